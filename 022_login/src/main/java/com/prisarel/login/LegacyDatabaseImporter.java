/*
 * Imports accounts from a legacy database by mapping each result row to an account name, a stored
 * hash and an extra column, then handing them to importAccount. Every literal it needs (file name,
 * constructor arguments, column names, algorithm names, hash prefix and separator, error text) is
 * fetched at run time by slot index and key from a table of Base64 ciphertexts decrypted with DES
 * and cached. Each fetch goes through a per-purpose accessor that links a MutableCallSite through
 * a bootstrap method on first use and stores the result, or the linkage error, in a shared atomic
 * cell array. The static initializer must fill the slot indices and the ciphertext table before
 * any accessor runs.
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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LegacyDatabaseImporter extends SqlQuery2 {
    /**
     * Slot indices, key halves and algorithm type codes are all assigned in the static
     * initializer; the XOR of each KeyA/KeyB pair is the key passed to the matching accessor.
     */
    private static int hashColumnIndex;
    private static long fourthAlgorithmKeyA;
    private static long hashSeparatorKeyB;
    private static long fileNameKeyB;
    private static int hashPrefixIndex;
    private static long secondSuperArgKeyA;
    private static long fourthAlgorithmKeyB;
    private static int secondSuperArgIndex;
    private static long algorithmColumnKey;
    private static int noAlgorithmType;
    private static int fourthAlgorithmIndex;
    private static String[] encryptedStrings2;
    private static int stringCount;
    private static int cacheSize;
    private static long nameColumnKeyB;
    private static int unsupportedMessageIndexBits;
    private static long firstAlgorithmKeyA;
    private static int algorithmColumnMask;
    private static long firstAlgorithmKeyB;
    private static long thirdAlgorithmKeyA;
    private static int nameColumnIndex;
    private static long thirdAlgorithmKeyB;
    private static int fourthAlgorithmType;
    private static long rawKey;
    private static int firstAlgorithmType;
    private static long hashColumnKeyA;
    private static long secondAlgorithmKeyA;
    /**
     * Integer.reverse(0) is 0, so the first constructor argument reads slot 0.
     */
    private static int firstSuperArgIndex = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static long extraColumnKeyA;
    private static long hashPrefixKeyA;
    private static int fileNameIndex;
    private static int unsupportedMessageMask;
    private static long unsupportedMessageKey;
    private static int secondAlgorithmType;
    private static long hashSeparatorKeyA;
    private static long fileNameKeyA;
    private static long extraColumnKeyB;
    private static long firstSuperArgKey = Long.reverse(9132711831928028745L);
    private static long nameColumnKeyA;
    private static int extraColumnIndex;
    private static int hashSeparatorIndex;
    private static long secondSuperArgKeyB;
    private static int secondAlgorithmIndex;
    private static long hashPrefixKeyB;
    private static long hashColumnKeyB;
    private static int thirdAlgorithmIndex;
    private static long secondAlgorithmKeyB;
    private static int thirdAlgorithmType;
    private static int algorithmColumnIndexBits;
    private static int firstAlgorithmIndex;

    static {
        // Java masks int shift distances to their low five bits, so 102 becomes 6 and -102 becomes
        // 26: 64 >>> 6 is 1 and 64 << 26 overflows to 0, giving slot 1.
        secondSuperArgIndex = 64 >>> 102 | 64 << -102;
        secondSuperArgKeyA = Long.reverse(6394523258486767177L);
        secondSuperArgKeyB = Long.reverse(2738188573441261568L);
        // ~30 + 1 is -30, which masks to 2: MIN_VALUE >>> 30 is 2 and MIN_VALUE << 2 is 0, so the
        // file name reads slot 2; & ~0 leaves the value unchanged.
        fileNameIndex = (Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << ~30 + 1) & ~0;
        fileNameKeyA = Long.reverse(6394523258486767177L);
        fileNameKeyB = Long.reverse(2738188573441261568L);
        // Reversing 0xC0000000 moves its two top bits to the bottom, giving 3 for the name column;
        // the same reversal gives type code 3 for the fourth algorithm.
        nameColumnIndex = Integer.reverse(-1073741824);
        nameColumnKeyA = Long.reverse(6394523258486767177L);
        nameColumnKeyB = Long.reverse(2738188573441261568L);
        // 262144 is 2^18 and both distances mask to 16, so the result is 4 | 0 = 4 for the hash
        // column.
        hashColumnIndex = (262144 >>> 176 | 262144 << -176) & ~0;
        hashColumnKeyA = Long.reverse(6394523258486767177L);
        hashColumnKeyB = Long.reverse(2738188573441261568L);
        // Reversing 0xA0000000 gives 5; algorithmColumnMask is reverse(-1) = -1, so the AND in
        // mapRow leaves 5 unchanged.
        algorithmColumnIndexBits = Integer.reverse(-1610612736);
        algorithmColumnMask = Integer.reverse(-1);
        algorithmColumnKey = Long.reverse(9132711831928028745L);
        // reverse(-1) is -1, which matches no case of the type switch in mapRow and therefore
        // takes its throwing default.
        noAlgorithmType = Integer.reverse(-1);
        thirdAlgorithmIndex = (24 >>> 34 | 24 << ~34 + 1) & ~0;
        thirdAlgorithmKeyA = Long.reverse(6394523258486767177L);
        thirdAlgorithmKeyB = Long.reverse(2738188573441261568L);
        thirdAlgorithmType = 0 >>> 129 | 0 << ~129 + 1;
        firstAlgorithmIndex = (1835008 >>> 82 | 1835008 << -82) & ~0;
        firstAlgorithmKeyA = Long.reverse(6394523258486767177L);
        firstAlgorithmKeyB = Long.reverse(2738188573441261568L);
        firstAlgorithmType = Integer.reverse(Integer.MIN_VALUE);
        secondAlgorithmIndex = Integer.reverse(268435456);
        secondAlgorithmKeyA = Long.reverse(6394523258486767177L);
        secondAlgorithmKeyB = Long.reverse(2738188573441261568L);
        secondAlgorithmType = 4 >>> 65 | 4 << -65;
        // Reversing 0x90000000 gives 9 for the fourth algorithm name.
        fourthAlgorithmIndex = Integer.reverse(-1879048192);
        fourthAlgorithmKeyA = Long.reverse(6394523258486767177L);
        fourthAlgorithmKeyB = Long.reverse(2738188573441261568L);
        fourthAlgorithmType = Integer.reverse(-1073741824);
        hashPrefixIndex = Integer.reverse(1342177280);
        hashPrefixKeyA = Long.reverse(6394523258486767177L);
        hashPrefixKeyB = Long.reverse(2738188573441261568L);
        hashSeparatorIndex = 46137344 >>> 54 | 46137344 << -54;
        hashSeparatorKeyA = Long.reverse(6394523258486767177L);
        hashSeparatorKeyB = Long.reverse(2738188573441261568L);
        unsupportedMessageIndexBits = Integer.reverse(805306368);
        unsupportedMessageMask = Integer.reverse(-1);
        unsupportedMessageKey = Long.reverse(9132711831928028745L);
        extraColumnIndex = Integer.reverse(-1342177280);
        extraColumnKeyA = Long.reverse(6394523258486767177L);
        extraColumnKeyB = Long.reverse(2738188573441261568L);
        // 1792 is 7 << 8 and ~135 + 1 is -135; the distances mask to 7 and 25, so 1792 >>> 7 is 14
        // and the left shift overflows to 0, giving 14.
        cacheSize = (1792 >>> 135 | 1792 << ~135 + 1) & ~0;
        // 14336 is 14 << 10 with distances masked to 10 and 22, again 14, so both tables hold
        // exactly the fourteen slots 0 to 13.
        stringCount = (14336 >>> 74 | 14336 << -74) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings2 = new String[stringCount];
        // Must follow the two allocations above, since it writes into encryptedStrings2 and a()
        // later reads from both arrays.
        initEncryptedStrings();
    }

    @Override
    protected void dispatch(LoginFileStore loginFileStore) {
        // Resolves the file inside the plugin folder by the name in slot 2 and loads it into the
        // inherited properties field through PropertiesLoader.
        File file = new File(getFolder(), fileNameString(fileNameIndex, fileNameKeyA ^ fileNameKeyB));
        properties = PropertiesLoader.load(plugin, file, new Properties());
    }

    public LegacyDatabaseImporter(PluginInstance plugin) {
        // The config key is passed directly; the other two constructor arguments come from slots 0
        // and 1, resolved before the superclass constructor runs, which is why every accessor is
        // static.
        super(plugin, ConfigKeys2.LEGACY_IMPORT,
                firstSuperArgString(firstSuperArgIndex, firstSuperArgKey),
                secondSuperArgString(secondSuperArgIndex, secondSuperArgKeyA ^ secondSuperArgKeyB));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key0) throws InvalidAlgorithmParameterException,
                                                         InvalidKeyException,
                                                         InvalidKeySpecException,
                                                         BadPaddingException,
                                                         IllegalBlockSizeException {
        // The key is derived before the cache check, so a cache hit ignores key0 entirely and
        // returns whatever was decrypted for that index first.
        long maskedKey = key0 ^ 0x64L ^ 0xd2af7a4a141d50f0L;
        if (decryptedStrings[index] != null) return decryptedStrings[index];

        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            // Any failure to obtain the cipher or key factory becomes an unchecked
            // RuntimeException whose message comes from StringDecoder7.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 41, 66));
        }

        // Each shift pair isolates one byte of the 64-bit key, most significant first; for example
        // 0x0102030405060708 yields the bytes 1, 2, 3 through 8 in order.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (maskedKey >>> 56);
        keyBytes[1] = (byte) (maskedKey << 8 >>> 56);
        keyBytes[2] = (byte) (maskedKey << 16 >>> 56);
        keyBytes[3] = (byte) (maskedKey << 24 >>> 56);
        keyBytes[4] = (byte) (maskedKey << 32 >>> 56);
        keyBytes[5] = (byte) (maskedKey << 40 >>> 56);
        keyBytes[6] = (byte) (maskedKey << 48 >>> 56);
        keyBytes[7] = (byte) (maskedKey << 56 >>> 56);

        // Decryption uses a DES key built from those eight bytes and an all-zero eight-byte IV, so
        // equal index and key inputs always yield the same plaintext.
        cipher.init(Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8]));

        // Ciphertext is Base64 text from encryptedStrings2, decoded to bytes, decrypted, and read
        // back as UTF-8; the plain array cache means concurrent first calls may both decrypt and
        // store the same value.
        decryptedStrings[index] = new String(cipher.doFinal(
                Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
        return decryptedStrings[index];
    }

    /**
     * Bootstrap for the call sites: it looks up a static method of this class by a name built from
     * bytes and a descriptor from StringDecoder7, adapts it to the requested call-site type with
     * asType, and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller,
                                    String opName,
                                    MethodType callSiteType) {
        try {
            return new MutableCallSite(
                    caller.findStatic(LegacyDatabaseImporter.class,
                                      new String(new byte[]{97}, StandardCharsets.UTF_8),
                                      MethodType.fromMethodDescriptorString(
                                              StringDecoder7.B("", (byte) 123, 66),
                                              LegacyDatabaseImporter.class.getClassLoader()
                                      )
                    ).asType(callSiteType)
            );
        }
        catch (Exception e) {
            // Lookup or adaptation failures are rethrown unchecked with the operation name and
            // call-site type in the message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 123, 67)
                    + opName
                    + StringDecoder7.C("", (byte) 123, 67)
                    + callSiteType.toString(),
                    e);
        }
    }

    private static void initEncryptedStrings() {
        byte[] keyBytes;
        SecretKeyFactory keyFactory;
        Cipher cipher;
        try {
            // The raw key is stored in a static field and masked with the same constant that a()
            // also applies, though a() additionally XORs in 0x64.
            rawKey = -7890930776079352550L;
            long maskedKey = rawKey ^ 0xd2af7a4a141d50f0L;
            cipher = Cipher.getInstance(new String(
                    new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{}, StandardCharsets.UTF_8));

            keyBytes = new byte[8];
            keyBytes[0] = (byte) (maskedKey >>> 56); // 1st byte (shift by 56 bits)
            keyBytes[1] = (byte) (maskedKey << 8 >>> 56); // 2nd byte (shift by 48 bits)
            keyBytes[2] = (byte) (maskedKey << 16 >>> 56); // 3rd byte (shift by 40 bits)
            keyBytes[3] = (byte) (maskedKey << 24 >>> 56); // 4th byte (shift by 32 bits)
            keyBytes[4] = (byte) (maskedKey << 32 >>> 56); // 5th byte (shift by 24 bits)
            keyBytes[5] = (byte) (maskedKey << 40 >>> 56); // 6th byte (shift by 16 bits)
            keyBytes[6] = (byte) (maskedKey << 48 >>> 56); // 7th byte (shift by 8 bits)
            keyBytes[7] = (byte) (maskedKey << 56 >>> 56);
            // 8th byte (shift by 0 bits)
            // Явно инициализируем cipher
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // numStrings is 1, so the loop body runs once with i equal to 0 and only the first
            // case assigns entries.
            int numStrings = 1;
            for (int i = 0; i < numStrings; i++) {
                switch (i) {
                    case 0: {
                        // Case 0 fills all fourteen slots with the Base64 ciphertexts that a()
                        // decodes by index.
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings2[1] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings2[2] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[3] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings2[4] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[5] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings2[6] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[7] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings2[8] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[9] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings2[10] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings2[11] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings2[12] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[13] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings2[0] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings2[1] = StringDecoder7.D("", (byte) 80, 68);
                        encryptedStrings2[2] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[3] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings2[4] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings2[5] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[6] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings2[7] = StringDecoder7.E("", (byte) 80, 69);
                        encryptedStrings2[8] = StringDecoder7.F("", (byte) 80, 70);
                        encryptedStrings2[9] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings2[10] = StringDecoder7.A("", (byte) 80, 65);
                        encryptedStrings2[11] = StringDecoder7.B("", (byte) 80, 66);
                        encryptedStrings2[12] = StringDecoder7.C("", (byte) 80, 67);
                        encryptedStrings2[13] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 80, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings2[0] = StringDecoder7.A("", (byte) 80, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, propagates unchanged out of the static initializer,
            // where the JVM reports it as an initialization error for this class.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void mapRow(ResultSet rs) throws SQLException {
        // accountName is an inherited field; the column name comes from slot 3, and the hash
        // column from slot 4 on the next line.
        accountName = rs.getString(nameColumnString(nameColumnIndex, nameColumnKeyA ^ nameColumnKeyB));
        String hash = rs.getString(hashColumnString(hashColumnIndex, hashColumnKeyA ^ hashColumnKeyB));
        // ResultSet.getString returns null for SQL NULL, so a row without an algorithm value fails
        // here with a NullPointerException; Locale.ENGLISH keeps upper-casing independent of the
        // default locale.
        String algorithm = rs.getString(algorithmColumnString(algorithmColumnIndexBits & algorithmColumnMask,
                algorithmColumnKey)).toUpperCase(Locale.ENGLISH);
        String selector = algorithm;
        int algorithmType = LegacyDatabaseImporter.noAlgorithmType;
        // Dispatch first on the string hash code and then confirm with equals, so a different
        // value sharing a hash code still falls back to noAlgorithmType (-1).
        switch (selector.hashCode()) {
            case -1850268089:
                if (selector.equals(firstAlgorithmString(firstAlgorithmIndex, firstAlgorithmKeyA ^ firstAlgorithmKeyB))) {
                    // The four matches map slot 7 to type 1, slot 8 to type 2, slot 6 to type 0
                    // and slot 9 to type 3.
                    algorithmType = firstAlgorithmType;
                }
                break;
            case -1850265334:
                if (selector.equals(secondAlgorithmString(secondAlgorithmIndex, secondAlgorithmKeyA ^ secondAlgorithmKeyB))) {
                    algorithmType = secondAlgorithmType;
                }
                break;
            case 76158:
                if (selector.equals(thirdAlgorithmString(thirdAlgorithmIndex, thirdAlgorithmKeyA ^ thirdAlgorithmKeyB))) {
                    algorithmType = thirdAlgorithmType;
                }
                break;
            case 1953930828:
                if (selector.equals(fourthAlgorithmString(fourthAlgorithmIndex, fourthAlgorithmKeyA ^ fourthAlgorithmKeyB))) {
                    algorithmType = fourthAlgorithmType;
                }
                break;
            default:
                break;
        }
        // Types 0, 1 and 2 get the hash rewritten as prefix (slot 10) + upper-cased algorithm +
        // separator (slot 11) + original hash; type 3 keeps the stored hash unchanged.
        switch (algorithmType) {
            case 0:
            case 1:
            case 2:
                hash = hashPrefixString(hashPrefixIndex, hashPrefixKeyA ^ hashPrefixKeyB) + algorithm
                        + hashSeparatorString(hashSeparatorIndex, hashSeparatorKeyA ^ hashSeparatorKeyB) + hash;
                break;
            case 3:
                break;
            default:
                // Any unrecognised algorithm, including one that fails the equals check, aborts
                // this row with the slot 12 message followed by the algorithm name.
                throw new UnsupportedOperationException(
                        unsupportedMessageString(unsupportedMessageIndexBits & unsupportedMessageMask,
                                unsupportedMessageKey) +
                                algorithm);
        }
        // The extra column comes from slot 13 and the account is handed on with null as the last
        // argument.
        String extra = rs.getString(extraColumnString(extraColumnIndex, extraColumnKeyA ^ extraColumnKeyB));
        importAccount(accountName, hash, extra, null);
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables pass through
     * undeclared; the RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site below is linked lazily to the string decryptor through the bootstrap method.
    private static String fileNameString(int index, long key0) {
        // Cell 0 belongs to this accessor alone; a null cell means not yet linked, and linking
        // happens at most once per cell even under races because Linkage.keep installs only into
        // an empty cell.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored instead of a call site, so every later call rethrows
                // the same error rather than retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type: the int and long arguments
            // and the String cast must match stringSiteType or a WrongMethodTypeException results.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by every accessor, so it is resolved once for
        // all fourteen call sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LegacyDatabaseImporter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached in the cell like any other linkage error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The bootstrap signature takes a lookup, a name and a MethodType and returns Object,
        // matching the parameters of bootstrap.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // The call-site type every accessor links and invokes: an int slot index and a long key
        // returning a String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String firstSuperArgString(int index, long key0) {
        // Cell 2, used for the first superclass constructor argument with slot 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondSuperArgString(int index, long key0) {
        // Cell 3, used for the second constructor argument with slot 1.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameColumnString(int index, long key0) {
        // Cell 4, used for the account name column with slot 3.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashColumnString(int index, long key0) {
        // Cell 5, used for the hash column with slot 4.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmColumnString(int index, long key0) {
        // Cell 6, used for the algorithm column with slot 5 and the unmodified key from
        // algorithmColumnKey.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String firstAlgorithmString(int index, long key0) {
        // Cell 7, used for the name that selects algorithm type 1.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondAlgorithmString(int index, long key0) {
        // Cell 8, used for the name that selects algorithm type 2.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdAlgorithmString(int index, long key0) {
        // Cell 9, used for the name that selects algorithm type 0.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthAlgorithmString(int index, long key0) {
        // Cell 10, used for the name that selects algorithm type 3, the one whose hash is imported
        // unchanged.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashPrefixString(int index, long key0) {
        // Cell 11, used for the text placed before the algorithm name when a hash is rewritten.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashSeparatorString(int index, long key0) {
        // Cell 12, used for the text placed between the algorithm name and the original hash.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedMessageString(int index, long key0) {
        // Cell 13, used for the unsupported-algorithm message prefix.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String extraColumnString(int index, long key0) {
        // Cell 14, the last cell, used for the extra column passed to importAccount.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error for one call site slot.
    private static final class Linkage {
        /**
         * Fifteen cells: cell 1 holds the bootstrap handle and cells 0 and 2 to 14 each hold one
         * accessor's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only into an empty cell, and reading the cell back gives
            // every racing thread the entry that won.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown as the same instance on each access, so a failed link
                // fails the same way on every call.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested MethodType, otherwise linking fails here rather than at
                // invokeExact.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through untouched while any other throwable is wrapped in
                // BootstrapMethodError, keeping every failure a LinkageError that keep can cache.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or whose first
                // parameter is not a Lookup, then runs it and passes the result through an
                // identity handle of the class in arguments[2], which casts it to that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as it is instead of being
            // wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, then narrows to the error matching an
            // illegal-access, missing-method or missing-field exception.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow above, used by every accessor so failures from
         * invokeExact reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
