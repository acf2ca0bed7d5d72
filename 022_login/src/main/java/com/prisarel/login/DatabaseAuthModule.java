/*
 * Sets up the login data source and reads login rows, with every column name, setting key and file
 * name produced at run time by decrypting text held in static tables. The static initializer fills
 * the index and key fields, sizes the two string tables and loads the Base64 ciphertexts, so it
 * must finish before any other member runs. Each decryptStringN method lazily links a CallSite,
 * cached in a shared CallSiteCache slot, whose target is the method `a`. That method
 * Base64-decodes and decrypts one table entry and memoizes the result. The constructor, dispatch
 * and mapRow read those strings to pass query settings up, build the JDBC source and map each
 * ResultSet row.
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

/**
 * Subclass of SqlQuery2 that supplies the row mapping and data-source selection; all text it needs
 * comes from the decryptStringN helpers below.
 */
public class DatabaseAuthModule extends SqlQuery2 {
    /**
     * Base64 ciphertexts indexed by string number; `a` reads entry `index` from here when
     * decryptedStrings has no value for it yet.
     */
    private static String[] encryptedStrings17;
    private static int indexCq;
    /**
     * The int fields are indexes into the two string tables; each is passed as the first argument
     * of one decryptStringN call.
     */
    private static int siteIndexS;
    /**
     * The long fields are key material; callers usually XOR two of them, for example keySeedN ^
     * keySeedAe, and `a` mixes the result further before building the key.
     */
    private static long keySeedN;
    /**
     * Memo of plaintexts, same indexing as encryptedStrings17; a null entry means that index has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int indexBq;
    private static long keySeedCi;
    /**
     * Length of encryptedStrings17; it must exceed every index written in initEncryptedStrings or
     * the static initializer fails with ArrayIndexOutOfBoundsException.
     */
    private static int encryptedCount5;
    private static int fieldIndexBf;
    private static long keySeedBs;
    private static long keySeedAt;
    private static long keySeedBz;
    private static int indexBr;
    private static long keySeedAc;
    private static int fileIndex;
    private static long keySeedCc;
    private static int keyIndexAx;
    private static int indexAm;
    private static long keySeedCt;
    private static long keySeedCl;
    private static long keySeedAd;
    /**
     * All-ones mask; see its assignment for why ANDing with it changes nothing.
     */
    private static int maskCs;
    private static int encryptedSize;
    private static long keySeedCo;
    private static long keySeedBb;
    private static int indexBv;
    private static long keySeedBw;
    private static int settingIndex;
    private static long keySeedCf;
    /**
     * Seed that initEncryptedStrings XORs with a constant to make the key for the cipher it sets
     * up.
     */
    private static long desKeySeed5;
    private static int indexCu;
    private static long keySeedBg;
    private static long keySeedBu;
    private static long keySeedBp;
    private static int stringIndexBk;
    private static long keySeedCw;
    private static long keySeedBm;
    private static long keySeedAr;
    private static int indexCe;
    private static int hostIndex;
    private static long keySeedBj;
    private static long keySeedAe;
    private static long keySeedBe;

    static {
        // Field assignments come first because the array sizes at the end of this block read
        // encryptedSize and encryptedCount5.
        DatabaseAuthModule.keySeedN = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedAe = Long.reverse(7349874591868649472L);
        // Integer.reverse and Long.reverse mirror the bit order, so the stored value is the
        // reversed constant, not the literal itself.
        DatabaseAuthModule.siteIndexS = Integer.reverse(Integer.MIN_VALUE);
        DatabaseAuthModule.keySeedAc = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedAd = Long.reverse(7349874591868649472L);
        // (x >>> n) | (x << -n) is a right rotation by n; Java uses only the low five bits of an
        // int shift distance, so 220 acts as 220 & 31 = 28, and the trailing & ~0 is a no-op
        // because ~0 is -1.
        DatabaseAuthModule.indexAm = ((536870912 >>> 220) | (536870912 << -220)) & ~0;
        DatabaseAuthModule.keySeedAr = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedAt = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.keyIndexAx = Integer.reverse(-1073741824);
        DatabaseAuthModule.keySeedBb = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedBe = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.fieldIndexBf = ((2048 >>> 233) | (2048 << -233)) & ~0;
        DatabaseAuthModule.keySeedBg = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedBj = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.stringIndexBk = Integer.reverse(-1610612736);
        DatabaseAuthModule.keySeedBm = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedBp = Long.reverse(7349874591868649472L);
        // Shift distance -2 becomes 30 after masking, so this rotates 13224 right by two bits; the
        // result is the default port in dispatch.
        DatabaseAuthModule.indexBq = (13224 >>> 2) | (13224 << -2);
        DatabaseAuthModule.indexBr = Integer.reverse(1610612736);
        DatabaseAuthModule.keySeedBs = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedBu = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.indexBv = Integer.reverse(-536870912);
        DatabaseAuthModule.keySeedBw = Long.reverse(-8396979670243141700L);
        DatabaseAuthModule.settingIndex = (0x80000000 >>> 252) | (0x80000000 << -252);
        DatabaseAuthModule.keySeedBz = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedCc = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.indexCe = Integer.reverse(-1879048192);
        DatabaseAuthModule.keySeedCf = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedCi = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.fileIndex = Integer.reverse(1342177280);
        DatabaseAuthModule.keySeedCl = Long.reverse(-1335335454526203972L);
        DatabaseAuthModule.keySeedCo = Long.reverse(7349874591868649472L);
        DatabaseAuthModule.indexCq = ((5632 >>> 233) | (5632 << (~233 + 1))) & ~0;
        // Rotating -1 by any distance leaves every bit set, so maskCs is -1 and indexCq & maskCs
        // in mapRow equals indexCq.
        DatabaseAuthModule.maskCs = ((-1 >>> 48) | (-1 << -48)) & ~0;
        DatabaseAuthModule.keySeedCt = Long.reverse(-8396979670243141700L);
        DatabaseAuthModule.indexCu = ((6291456 >>> 243) | (6291456 << (~243 + 1))) & ~0;
        DatabaseAuthModule.keySeedCw = Long.reverse(-8396979670243141700L);
        DatabaseAuthModule.encryptedSize = Integer.reverse(-1342177280);
        DatabaseAuthModule.encryptedCount5 = ((-805306368 >>> 156) | (-805306368 << -156)) & ~0;
        // The final & 0 forces the result to zero whatever the rotation gives, so hostIndex is 0.
        DatabaseAuthModule.hostIndex = ((0 >>> 154) | (0 << (~154 + 1))) & 0;
        // Both tables must be allocated before initEncryptedStrings writes to them and before any
        // decryptStringN call reaches `a`.
        DatabaseAuthModule.decryptedStrings = new String[DatabaseAuthModule.encryptedSize];
        DatabaseAuthModule.encryptedStrings17 = new String[DatabaseAuthModule.encryptedCount5];
        // Runs last so that the table it fills already exists.
        initEncryptedStrings();
    }

    public DatabaseAuthModule(final CallSiteStrings plugin) {
        // The two strings handed to SqlQuery2 are decrypted here, which first links call-site
        // slots 12 and 13 and needs the static initializer to have run.
        super(plugin, ConfigKeys2.queryKeys, decryptString11(DatabaseAuthModule.hostIndex, DatabaseAuthModule.keySeedN ^ DatabaseAuthModule.keySeedAe), decryptString12(DatabaseAuthModule.siteIndexS, DatabaseAuthModule.keySeedAc ^ DatabaseAuthModule.keySeedAd));
    }

    @Override
    protected void mapRow(final ResultSet set) throws SQLException {
        // Reads the label column whose name comes from decryptString0; the mask leaves indexCq
        // unchanged.
        this.label = set.getString(decryptString0(DatabaseAuthModule.indexCq & DatabaseAuthModule.maskCs, DatabaseAuthModule.keySeedCt));
        // The second column's value is Base64-decoded through StringCrypto before use, so b64pass
        // holds the decoded text.
        final String b64pass = StringCrypto.decodeBase64ToString(set.getString(decryptString1(DatabaseAuthModule.indexCu, DatabaseAuthModule.keySeedCw)));
        // The two trailing nulls are passed straight to configure for its remaining parameters.
        this.configure(this.label, b64pass, null, null);
    }

    private static void initEncryptedStrings() {
        try {
            DatabaseAuthModule.desKeySeed5 = 4461060645071613623L;
            // The cipher key is the seed XOR a fixed mask, split into eight bytes below.
            final long delayedWeakReference = DatabaseAuthModule.desKeySeed5 ^ 0x2EF500012F43182BL;
            // The Cipher and SecretKeyFactory come from the algorithm names given here; a lookup
            // failure reaches the catch at the end and is rethrown unchanged.
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: for 0x0102030405060708 byte 0 is 0x01, and
            // for i = 1 the left shift by 8 then unsigned shift by 56 leaves 0x02, and so on to
            // 0x08.
            keyBytes[0] = (byte)(delayedWeakReference >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(delayedWeakReference << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        // Each StringDecoder7 call yields the Base64 ciphertext stored at a fixed
                        // index; `a` later decodes and decrypts the entry whose index its caller
                        // passes.
                        DatabaseAuthModule.encryptedStrings17[0] = StringDecoder7.C("", (byte) 51, 67);
                        DatabaseAuthModule.encryptedStrings17[1] = StringDecoder7.F("", (byte) 51, 70);
                        DatabaseAuthModule.encryptedStrings17[2] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[3] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[4] = StringDecoder7.E("", (byte) 51, 69);
                        DatabaseAuthModule.encryptedStrings17[5] = StringDecoder7.A("", (byte) 51, 65);
                        DatabaseAuthModule.encryptedStrings17[6] = StringDecoder7.D("", (byte) 51, 68);
                        DatabaseAuthModule.encryptedStrings17[7] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[8] = StringDecoder7.E("", (byte) 51, 69);
                        DatabaseAuthModule.encryptedStrings17[9] = StringDecoder7.A("", (byte) 51, 65);
                        DatabaseAuthModule.encryptedStrings17[10] = StringDecoder7.C("", (byte) 51, 67);
                        DatabaseAuthModule.encryptedStrings17[11] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[12] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    }
                    case 1: {
                        DatabaseAuthModule.encryptedStrings17[0] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[1] = StringDecoder7.D("", (byte) 51, 68);
                        DatabaseAuthModule.encryptedStrings17[2] = StringDecoder7.C("", (byte) 51, 67);
                        DatabaseAuthModule.encryptedStrings17[3] = StringDecoder7.C("", (byte) 51, 67);
                        DatabaseAuthModule.encryptedStrings17[4] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[5] = StringDecoder7.C("", (byte) 51, 67);
                        DatabaseAuthModule.encryptedStrings17[6] = StringDecoder7.F("", (byte) 51, 70);
                        DatabaseAuthModule.encryptedStrings17[7] = StringDecoder7.D("", (byte) 51, 68);
                        DatabaseAuthModule.encryptedStrings17[8] = StringDecoder7.A("", (byte) 51, 65);
                        DatabaseAuthModule.encryptedStrings17[9] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[10] = StringDecoder7.B("", (byte) 51, 66);
                        DatabaseAuthModule.encryptedStrings17[11] = StringDecoder7.A("", (byte) 51, 65);
                        DatabaseAuthModule.encryptedStrings17[12] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    }
                    case 2: {
                        DatabaseAuthModule.encryptedStrings17[0] = StringDecoder7.A("", (byte) 51, 65);
                        break;
                    }
                    case 4: {
                        DatabaseAuthModule.encryptedStrings17[0] = StringDecoder7.D("", (byte) 51, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets a checked exception leave a static initializer helper without being
            // wrapped; inside class initialization it surfaces as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void dispatch(final LoginFileStore MessageRecipients) {
        // Reads one setting with a fallback, compares it ignoring case with a third string and
        // picks between a network connection and a file-based source.
        if (MessageRecipients.getOrDefault(decryptString3(DatabaseAuthModule.indexAm, DatabaseAuthModule.keySeedAr ^ DatabaseAuthModule.keySeedAt), decryptString4(DatabaseAuthModule.keyIndexAx, DatabaseAuthModule.keySeedBb ^ DatabaseAuthModule.keySeedBe)).equalsIgnoreCase(decryptString2(DatabaseAuthModule.fieldIndexBf, DatabaseAuthModule.keySeedBg ^ DatabaseAuthModule.keySeedBj))) {
            // If the setting is missing, getInt falls back to indexBq.
            final int port = MessageRecipients.getInt(decryptString5(DatabaseAuthModule.stringIndexBk, DatabaseAuthModule.keySeedBm ^ DatabaseAuthModule.keySeedBp), DatabaseAuthModule.indexBq);
            // Address, user, password and database name are each read through getDecodedString
            // under keys decrypted by slots 7 to 10.
            final String addr = MessageRecipients.getDecodedString(decryptString6(DatabaseAuthModule.indexBr, DatabaseAuthModule.keySeedBs ^ DatabaseAuthModule.keySeedBu));
            final String user = MessageRecipients.getDecodedString(decryptString7(DatabaseAuthModule.indexBv, DatabaseAuthModule.keySeedBw));
            final String pass = MessageRecipients.getDecodedString(decryptString8(DatabaseAuthModule.settingIndex, DatabaseAuthModule.keySeedBz ^ DatabaseAuthModule.keySeedCc));
            final String base = MessageRecipients.getDecodedString(decryptString9(DatabaseAuthModule.indexCe, DatabaseAuthModule.keySeedCf ^ DatabaseAuthModule.keySeedCi));
            // An empty Properties is passed, so no extra driver properties are set here.
            this.dataSource = JdbcSourceConfig.newInstance2(this.context, ConnectionConfig.create(addr, port, base, user, pass, new Properties()));
        } else {
            // The file lives in getFolder() under a decrypted name; PropertiesLoader builds the
            // source from it, again with empty extra Properties.
            final File file = new File(this.getFolder(), decryptString10(DatabaseAuthModule.fileIndex, DatabaseAuthModule.keySeedCl ^ DatabaseAuthModule.keySeedCo));
            this.dataSource = PropertiesLoader.load(this.context, file, new Properties());
        }
    }

    // Resolved by name from the call-site bootstrap.
    private static String a(final int index, final long input) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's key with 0x66 and the same mask initEncryptedStrings uses, so
        // a caller's long must match the one its ciphertext was made with.
        final long delayedWeakReference = input ^ 0x66L ^ 0x2EF500012F43182BL;
        // Work happens only on the first request for an index; later calls return the memoized
        // string without touching the cipher.
        if (DatabaseAuthModule.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception predicateResult) {
                // Failure to obtain the cipher or factory becomes an unchecked RuntimeException,
                // while init and doFinal failures propagate as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(delayedWeakReference >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(delayedWeakReference << i * 8 >>> 56);
            }
            // Key bytes are built exactly as in initEncryptedStrings, with decrypt mode and a zero
            // IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8; a wrong key usually
            // fails in doFinal with BadPaddingException before anything is cached.
            final byte[] result = cipher.doFinal(Base64.getDecoder().decode(DatabaseAuthModule.encryptedStrings17[index]));
            DatabaseAuthModule.decryptedStrings[index] = new String(result, StandardCharsets.UTF_8);
        }
        return DatabaseAuthModule.decryptedStrings[index];
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes and a descriptor
            // from StringDecoder7, then adapts it with asType to the requested type and wraps it
            // in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(DatabaseAuthModule.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 10, 65), DatabaseAuthModule.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped in a RuntimeException whose message
            // includes the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70) + name + StringDecoder7.B("", (byte) 10, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable exception) throws T {
        // The unchecked cast to T is erased at run time, so the original Throwable is thrown as-is
        // while callers need no throws clause.
        throw (T)exception;
    }

    private static String decryptString0(final int index, final long key) {
        // Slot 0 of CallSiteCache.cells belongs to this helper; slot 1 holds the bootstrap handle
        // and slots 2 to 13 belong to decryptString1 through decryptString12.
        CallSiteCache iid = CallSiteCache.cells.get(0);
        if (iid == null) {
            try {
                // The arguments become the Lookup, name and MethodType that the bootstrap handle
                // receives; site() checks the resulting target against decryptType.
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                // keep stores with compareAndSet and rereads, so when threads race every caller
                // ends up using the first stored CallSite.
                iid = CallSiteCache.keep(0, site, null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of trying to link again.
                iid = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which the site's target has
            // because site() checked it against decryptType.
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked exceptions from `a` included,
            // without wrapping.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, so each decryptStringN can fetch it with no repeated
        // reflective lookup.
        CallSiteCache iid = CallSiteCache.cells.get(1);
        if (iid == null) {
            try {
                // The handle's type must be (Lookup, String, MethodType)Object, the shape site()
                // invokes with its three arguments.
                final MethodHandle mh = MethodHandles.lookup().findStatic(DatabaseAuthModule.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType());
                iid = CallSiteCache.keep(1, mh, null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // get() keeps rethrowing it.
                iid = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)iid.get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap method's parameter and return types exactly, which findStatic
        // requires.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        // Every decrypt call site has this (int, long)String type, and the target returned by
        // bootstrap is adapted to it.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decryptString1(final int index, final long key) {
        // Slot 2; mapRow uses this for the column whose value is Base64-decoded.
        CallSiteCache iid = CallSiteCache.cells.get(2);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(2, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString2(final int index, final long key) {
        // Slot 3; dispatch compares the setting it reads against this string.
        CallSiteCache iid = CallSiteCache.cells.get(3);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(3, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString3(final int index, final long key) {
        // Slot 4; gives the setting key read with getOrDefault in dispatch.
        CallSiteCache iid = CallSiteCache.cells.get(4);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(4, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString4(final int index, final long key) {
        // Slot 5; gives the default passed to getOrDefault in dispatch.
        CallSiteCache iid = CallSiteCache.cells.get(5);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(5, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString5(final int index, final long key) {
        // Slot 6; gives the setting key for the port.
        CallSiteCache iid = CallSiteCache.cells.get(6);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(6, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString6(final int index, final long key) {
        // Slot 7; gives the setting key for the address.
        CallSiteCache iid = CallSiteCache.cells.get(7);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(7, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString7(final int index, final long key) {
        // Slot 8; gives the setting key for the user, and is called with keySeedBw alone rather
        // than an XOR of two seeds.
        CallSiteCache iid = CallSiteCache.cells.get(8);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(8, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString8(final int index, final long key) {
        // Slot 9; gives the setting key for the password.
        CallSiteCache iid = CallSiteCache.cells.get(9);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(9, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString9(final int index, final long key) {
        // Slot 10; gives the setting key for the database name.
        CallSiteCache iid = CallSiteCache.cells.get(10);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(10, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString10(final int index, final long key) {
        // Slot 11; gives the file name used when dispatch takes the file branch.
        CallSiteCache iid = CallSiteCache.cells.get(11);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(11, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString11(final int index, final long key) {
        // Slot 12; first string passed to the SqlQuery2 constructor.
        CallSiteCache iid = CallSiteCache.cells.get(12);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(12, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptString12(final int index, final long key) {
        // Slot 13; second string passed to the SqlQuery2 constructor.
        CallSiteCache iid = CallSiteCache.cells.get(13);
        if (iid == null) {
            try {
                final CallSite site = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decryptType());
                iid = CallSiteCache.keep(13, site, null);
            } catch (LinkageError linkageError) {
                iid = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)iid.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache
    {
        /**
         * Fourteen slots, each written at most once through compareAndSet from null.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        /**
         * Exactly one of value and error is set by the callers in this class: the linked object on
         * success, the LinkageError on failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object instance, final LinkageError error) {
            this.value = instance;
            this.error = error;
        }

        static CallSiteCache keep(final int n, final Object instance, final LinkageError error) {
            // A losing compareAndSet drops the new holder, and the reread returns whichever holder
            // won.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(instance, error));
            final AtomicReferenceArray<CallSiteCache> cells = CallSiteCache.cells;
            final int index = n;
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown on every access rather than returning null.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] must be the expected MethodType; the bootstrap result must be a CallSite whose
         * target has exactly that type.
         */
        static CallSite site(final MethodHandle mh, final Object... args) {
            try {
                final Object call = mh.invokeWithArguments(args);
                if (call instanceof CallSite) {
                    final CallSite site = (CallSite)call;
                    // A target of the wrong type is rejected here, before invokeExact would fail
                    // at the call.
                    if (!site.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                // Any non-CallSite result ends here and, caught below, is wrapped as
                // BootstrapMethodError.
                throw new ClassCastException();
            }
            catch (Error error) {
                // Errors pass through unwrapped, so a LinkageError reaches the caller's catch and
                // gets cached.
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle mh, final Object... args) {
            try {
                // Requires a handle taking a Lookup first plus at least one more parameter;
                // otherwise it fails with BootstrapMethodError.
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Object call = mh.invokeWithArguments(args);
                // An identity handle for the class in args[2] checks and converts the result to
                // that type through invoke.
                return MethodHandles.identity((Class<?>)args[2]).invoke(call);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException e) {
            // A LinkageError already inside the reflective exception is reused as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            // These exception types are distinct, so at most one branch replaces the
            // IncompatibleClassChangeError default.
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the reflective exception's own cause when present, or the exception
            // itself.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable cause) throws T {
            // Same erased-cast rethrow as sneakyThrow; callers write throw pass(t) so the compiler
            // sees the method end.
            throw (T)cause;
        }

        static {
            // The length must cover the highest slot in use, 13, or get and compareAndSet throw
            // IndexOutOfBoundsException.
            cells = new AtomicReferenceArray<CallSiteCache>(14);
        }
    }
}
