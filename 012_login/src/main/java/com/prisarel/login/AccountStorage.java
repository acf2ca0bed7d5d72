/*
 * Loads and saves login accounts on top of AbstractAccountStore, and gets each literal string it
 * looks up (column names, configuration keys, a file name) at run time from a table of Base64 text
 * decrypted with DES. The static initializer fills encryptedStrings before any instance or decode
 * call exists. Each decodeSiteN links a MutableCallSite once, whose target is the static method
 * a(), and a() decrypts and caches the entry at the requested index. CallSiteCache keeps the
 * linked sites and the bootstrap handle in a shared 14-slot atomic array, so each slot keeps only
 * its first stored result, including a link failure that is then rethrown on every later call.
 * saveRecord chooses a remote or a file-based connection provider from configuration, and
 * loadRecord turns one result row into a stored entry.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountStorage extends AbstractAccountStore {

    /**
     * Each int field below is a table index and each long field is a key, alone or XORed with a
     * partner, passed to one decodeSiteN call; none of them is reassigned after its initializer.
     */
    private static int defaultIndex = 0 >>> 173 | 0 << -173;
    private static long defaultKeyHigh = Long.reverse(-4151173048313993830L);
    private static int lengthIndex = 2097152 >>> 213 | 2097152 << -213;
    private static int mainIndex = Integer.reverse(-1);
    private static long defaultKeyLow = Long.reverse(-4151173048313993830L);
    private static int tableIndexA = 16777216 >>> 215 | 16777216 << -215;
    private static long ownerKeyHigh = Long.reverse(-4151173048313993830L);
    private static int ownerIndex = Integer.reverse(-1073741824);
    private static long ownerKeyLow = Long.reverse(-4151173048313993830L);
    private static int flagIndex = (268435456 >>> 218 | 268435456 << -218) & ~0;
    private static long stringKeyHigh = Long.reverse(-8618743878665525862L);
    private static long keyMaskFlag = Long.reverse(5620492334958379008L);
    private static int ruleIndex = Integer.reverse(-1610612736);
    private static long valueKeyHigh = Long.reverse(-8618743878665525862L);
    private static long sessionKeyHigh = Long.reverse(5620492334958379008L);
    private static int roleKeyIndex = Integer.reverse(1462763520);
    private static int saltIndex = (1572864 >>> 82 | 1572864 << ~82 + 1) & ~0;
    private static long keyMaskHigh = Long.reverse(-8618743878665525862L);
    private static long nameKeyMask = Long.reverse(5620492334958379008L);
    private static int roleIndex = Integer.reverse(-536870912);
    private static int maskIndex = (-1 >>> 96 | -1 << ~96 + 1) & ~0;
    private static long valueKeyIndex = Long.reverse(-4151173048313993830L);
    private static int rowIndex = Integer.reverse(268435456);
    private static long sessionKeyLow = Long.reverse(-8618743878665525862L);
    private static long nameKeyLow = Long.reverse(5620492334958379008L);
    private static int countIndex = 9 >>> 192 | 9 << -192;
    private static long hashKeyHigh = Long.reverse(-8618743878665525862L);
    private static long hashKeyLow = Long.reverse(5620492334958379008L);
    private static int fileNameIndex = 2560 >>> 104 | 2560 << ~104 + 1;
    private static long fileNameSalt = Long.reverse(-4151173048313993830L);
    private static int idColumnIndex = Integer.reverse(-805306368);
    private static long nameKeyHigh = Long.reverse(-8618743878665525862L);
    private static long passKeyLow = Long.reverse(5620492334958379008L);
    private static int passIndex = Integer.reverse(805306368);
    private static long passColumnIndex = Long.reverse(-4151173048313993830L);
    private static int tableLength = Integer.reverse(-1342177280);
    private static int stringTableSize = Integer.reverse(-1342177280);
    /**
     * Assigned inside decryptStringTable before it is read; XORed with the fixed constant there,
     * it gives the key used to set up the table cipher.
     */
    private static long stringKeySeed;

    // decrypted values, filled lazily from the encrypted table below
    private static String[] decryptedStrings = new String[tableLength];
    /**
     * Holds one Base64 ciphertext per index; a() reads from it, so it must be filled before the
     * first decodeSite call, which the static block below ensures.
     */
    private static String[] encryptedStrings = new String[stringTableSize];

    static {
        // Runs during class initialization, before the constructor or any static decode call; an
        // exception here is rethrown unchanged and surfaces as a failed class initialization.
        decryptStringTable();
    }

    /**
     * mainIndex is Integer.reverse(-1), which has all bits set, so lengthIndex & mainIndex leaves
     * lengthIndex unchanged as the index of the second decoded string.
     */
    public AccountStorage(Player2 session) {
        super(session, CallSiteFlags.DEFAULT, decodeSite0(defaultIndex, defaultKeyHigh), decodeSite1(lengthIndex & mainIndex, defaultKeyLow));
    }

    // bootstrap for the string call sites: binds them to the static decrypt method
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // Finds a static method of this class by a name and descriptor that are both decoded,
        // adapts it to the requested type with asType, and wraps it in a MutableCallSite.
        // CallSiteCache.site later requires the target type to equal the requested type, which
        // asType provides. Any failure becomes a RuntimeException whose message includes the
        // requested name and type.
        try {
            return new MutableCallSite(caller.findStatic(AccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 124, 67), AccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65) + name + StringDecoder7.F("", (byte) 124, 70) + type.toString(), ex);
        }
    }

    @Override
    protected void loadRecord(ResultSet rs) throws SQLException {
        // The column name is a decoded string; the same value becomes this.label and the first
        // argument to storeEntry.
        String rawKey = rs.getString(decodeSite2(idColumnIndex, nameKeyHigh ^ passKeyLow));
        this.label = rawKey;
        // The second column goes through EncodingUtils.decodeString before it is stored; the two
        // trailing nulls leave storeEntry's remaining arguments empty.
        String val = EncodingUtils.decodeString(rs.getString(decodeSite3(passIndex, passColumnIndex)));
        storeEntry(rawKey, val, null, null);
    }

    @Override
    protected void saveRecord(CacheFile file) {
        // A configuration value, read with a decoded key and a decoded default, is compared
        // case-insensitively to a third decoded string; a match builds a remote connection, and
        // any other value falls back to a file inside dataFolder().
        if (file.getStringOrDefault(decodeSite5(tableIndexA, ownerKeyHigh), decodeSite6(ownerIndex, ownerKeyLow)).equalsIgnoreCase(decodeSite4(flagIndex, stringKeyHigh ^ keyMaskFlag))) {
            // roleKeyIndex is passed as the default value for the port lookup.
            int port = file.getIntOrDefault(decodeSite7(ruleIndex, valueKeyHigh ^ sessionKeyHigh), roleKeyIndex);
            String host = file.getString(decodeSite8(saltIndex, keyMaskHigh ^ nameKeyMask));
            String database = file.getString(decodeSite9(roleIndex & maskIndex, valueKeyIndex));
            String username = file.getString(decodeSite10(rowIndex, sessionKeyLow ^ nameKeyLow));
            String password = file.getString(decodeSite11(countIndex, hashKeyHigh ^ hashKeyLow));
            // Arguments reach RemoteConnectionSettings.of in the order host, port, password,
            // database, username; keep this order in step with that method's parameters if either
            // changes. The result replaces seedC.
            this.seedC = RemoteConnectionProvider.create(saltSize, RemoteConnectionSettings.of(host, port, password, database, username, new Properties()));
        } else {
            // The file name is decoded and resolved against dataFolder(); this branch also assigns
            // seedC, so seedC is set on both paths.
            File file2 = new File(dataFolder(), decodeSite12(fileNameIndex, fileNameSalt));
            this.seedC = DatabaseConnectionProvider.create(saltSize, file2, new Properties());
        }
    }

    /**
     * Builds a DES cipher from a key derived from stringKeySeed and fills encryptedStrings with
     * ciphertext; the actual decryption is left to a() on demand.
     */
    private static void decryptStringTable() {
        try {
            stringKeySeed = 6459719310318773777L;
            // a() uses the same XOR constant, but it first XORs its seed argument with 0x72.
            long key = stringKeySeed ^ 0xe7fa93a8636f00efL;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The key is split big-endian: with key 0x0102030405060708, byte 0 is key >>> 56 =
            // 0x01, and for i = 3, key << 24 is 0x0405060708000000, whose top byte after >>> 56 is
            // 0x04.
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                secretKeyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec takes the eight bytes as the key, and the IV is eight zero bytes.
            decipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            // With phases fixed at 1 the loop runs only phase 0, so only the case 0 assignments
            // take effect, filling indexes 0 through 12.
            int phases = 1;
            for (int phase = 0; phase < phases; phase++) {
                switch (phase) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 86, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 86, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 86, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 86, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 86, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 86, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 86, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 86, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 86, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 86, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 86, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 86, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 86, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 86, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 86, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 86, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 86, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 86, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 86, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 86, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 86, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 86, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught throwable as it is, checked exceptions included, instead
            // of wrapping it.
            throw rethrow(thrown);
        }
    }

    // target of the string call sites, resolved by name in bootstrap
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Results are cached per index, so the seed matters only on the first call for that index;
        // a later call with a different seed gets back the cached string without decrypting again.
        long key = seed ^ 0x72L ^ 0xe7fa93a8636f00efL;
        // A null slot means the entry was never decrypted, or an earlier attempt threw before its
        // assignment, so that attempt is repeated on the next call.
        if (decryptedStrings[i] == null) {
            Cipher deciphers;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are made on each cache miss; failing to obtain
                // either becomes a RuntimeException with a decoded message.
                deciphers = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65));
            }
            byte[] secretKeyBytes = new byte[8];
            secretKeyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; ++j) {
                secretKeyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            deciphers.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8; any decryption
            // exception declared on this method reaches the caller and leaves the slot null.
            decryptedStrings[i] = new String(deciphers.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];

    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(...) so the compiler sees
     * the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0. On the first call it links a site through bootstrapHandle and
     * CallSiteCache.site; a LinkageError is stored in the slot instead, so every later call
     * rethrows it from get() and never links again.
     */
    private static String decodeSite0(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null)
            try {
                site = CallSiteCache.keep(0, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(0, null, err);
            }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which is
            // why the result is cast to String and both arguments stay primitive; it matches
            // stringSiteType.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            // pass throws t itself, so the cast to RuntimeException never runs and callers see the
            // target's original exception.
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 holds the one bootstrap handle shared by all decode sites. Reflective failures are
     * turned into LinkageErrors by failure so they can be cached and rethrown like other link
     * errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache site = CallSiteCache.cells.get(1);
        if (site == null)
            try {
                site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                site = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
            } catch (LinkageError err) {
                site = CallSiteCache.keep(1, null, err);
            }
        return (MethodHandle) site.get();
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType)Object, which the lookup in
     * bootstrapHandle needs to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * Every string site is linked with this type, and CallSiteCache.site checks the linked target
     * against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] p = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * decodeSite1 through decodeSite12 repeat decodeSite0 exactly, except that decodeSiteN uses
     * cache slot N + 1, so slots 2 to 13 are taken and slot 1 stays with the bootstrap handle.
     */
    private static String decodeSite1(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null)
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(2, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite2(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null)
            try {
                site = CallSiteCache.keep(3, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(3, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite3(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null)
            try {
                site = CallSiteCache.keep(4, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(4, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite4(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null)
            try {
                site = CallSiteCache.keep(5, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(5, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite5(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null)
            try {
                site = CallSiteCache.keep(6, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(6, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite6(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null)
            try {
                site = CallSiteCache.keep(7, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(7, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite7(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if (site == null)
            try {
                site = CallSiteCache.keep(8, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(8, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite8(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if (site == null)
            try {
                site = CallSiteCache.keep(9, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(9, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite9(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if (site == null)
            try {
                site = CallSiteCache.keep(10, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(10, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite10(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(11);
        if (site == null)
            try {
                site = CallSiteCache.keep(11, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(11, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite11(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(12);
        if (site == null)
            try {
                site = CallSiteCache.keep(12, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(12, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    private static String decodeSite12(int encryptedIndex, long secretKey) {
        CallSiteCache site = CallSiteCache.cells.get(13);
        if (site == null)
            try {
                site = CallSiteCache.keep(13, CallSiteCache.site((MethodHandle) bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError err) {
                site = CallSiteCache.keep(13, null, err);
            }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(encryptedIndex, secretKey);
        } catch (Throwable t) {
            throw (RuntimeException) CallSiteCache.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it; every keep call in this
     * class passes one of the two and null for the other.
     */
    private static final class CallSiteCache {
        /**
         * Slot layout: 0 and 2 to 13 are the decode sites, and 1 is the bootstrap handle, fourteen
         * slots in all.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty slot, so when threads link at once the first
            // stored cell wins; the others drop their own result and return the stored one, so all
            // callers share one site or one error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored link error is rethrown on every access; the slot is never cleared, so
            // linking is not retried.
            if (error != null)
                throw error;
            return value;
        }

        /**
         * args are the lookup, the name and the MethodType, in that order, so args[2] is the type
         * the returned site's target must have.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                // A non-CallSite result gives a ClassCastException, and a target of the wrong type
                // gives a WrongMethodTypeException, both wrapped below.
                if (!(out instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) out).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return out;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first, calls the bootstrap,
         * then converts the result to the class in args[2] through an identity handle; a value
         * that cannot be converted fails there and is wrapped as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            // A cause that is already a LinkageError is returned as it is.
            if (err.getCause() instanceof LinkageError)
                return (LinkageError) err.getCause();

            // The fallback is IncompatibleClassChangeError, replaced by the matching error for
            // access, missing-method and missing-field failures; the cause is err's own cause, or
            // err when it has none.
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException)
                out = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException)
                out = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException)
                out = new NoSuchFieldError(err.getMessage());
            out.initCause(err.getCause() == null ? err : err.getCause());
            return out;
        }

        /**
         * Same unchecked throw as rethrow, used by the decode sites to pass on whatever the linked
         * target threw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
