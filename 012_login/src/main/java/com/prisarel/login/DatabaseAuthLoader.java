/*
 * Loads connection settings and account rows for the login storage. load builds seedC from four
 * values in a cache file when that file holds a given key, and otherwise from a properties file in
 * getDataFolder(). loadFromResultSet checks one integer column of each row and passes accepted
 * rows to applyRecord. Every key, column name, file name and message piece comes from a
 * decodeTextN helper: each links a call site once into its CallSiteCache cell and then invokes it
 * with an int and a long. a(int, long) has that site shape; it decrypts one entry of a Base64
 * table with DES and keeps the result in memory. The static initializer must set all key fields
 * and fill the table through initMappings before any helper runs, and class initialization makes
 * sure it does.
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

public class DatabaseAuthLoader extends AbstractSqlStorage {

    /**
     * Picks one of two sources. If the cache file holds the decoded key, four stored values go to
     * DataSourceBuilder.parse along with an empty Properties and the default connection limit, and
     * ConnectionFactory.create wraps the result into seedC. Otherwise PropertiesFileLoader builds
     * seedC from a file. saltSize is passed through unchanged on both paths.
     */
    @Override
    protected void load(CacheFile cacheFile) {
        String strA;
        String strD;
        String strB;
        String strC;
        Properties properties;
        // cacheSize is Integer.reverse(-1), which is -1, so cacheKey & cacheSize equals cacheKey.
        // The user, pass, count and col masks are set the same way and leave their keys unchanged
        // too.
        if (cacheFile.exists(decodeText0(cacheKey & cacheSize, cacheSalt))) {
            strA = cacheFile.readValue(decodeText1(typeKey, typeSalt));
            strD = cacheFile.readValue(decodeText2(userKey & userMaskInt, userSalt));
            strB = cacheFile.readValue(decodeText3(passKey & passMask, passSalt));
            strC = cacheFile.readValue(decodeText4(hostKey, hostSeedA ^ hostSeedB));
            properties = new Properties();
            // The values are read as strA, strD, strB, strC, but parse receives them as strA,
            // strC, strD, strB. Moving a read without updating this call changes which value parse
            // gets in each position.
            this.seedC = ConnectionFactory.create(saltSize, DataSourceBuilder.parse(strA, strC, strD, strB, properties,
                    DatabaseConfig.DEFAULT.getConnectionLimit()));
            // This return keeps the properties-file branch below from replacing the seedC just
            // built.
            return;
        }
        // Fallback when the cache key is absent. The file name is decoded the same way and
        // resolved against getDataFolder(), and the loader gets a fresh, empty Properties.
        File file = new File(getDataFolder(), decodeText5(fileKey, fileSeedA ^ fileSeedB));
        Properties properties2 = new Properties();
        this.seedC = PropertiesFileLoader.create(saltSize, file, properties2);
    }

    /**
     * recordName is assigned before the check so the error text can name the row. expectedCount is
     * Integer.reverse(-536870912), which is 7, so a row holding 6 or 8 throws
     * UnsupportedOperationException with the record and the value found. Only a matching row reads
     * the two string columns and reaches applyRecord, with null as its last argument.
     */
    @Override
    protected void loadFromResultSet(ResultSet rs) throws SQLException {
        recordName = rs.getString(decodeText8(labelKey, labelSeedA ^ labelSeedB));
        int count = rs.getInt(decodeText9(countKey & countMask, countSalt));
        if (count != expectedCount) {
            throw new UnsupportedOperationException(decodeText10(msgKeyA, msgSeedA ^ msgSeedB) + recordName + decodeText11(msgKeyB, msgSalt) + count + decodeText12(msgKeyC, msgSeedC ^ msgSeedD));
        }
        String strA = rs.getString(decodeText13(colKeyA & colMask, colSalt));
        String strB = rs.getString(decodeText14(colKeyB, colSeedA ^ colSeedB));
        applyRecord(recordName, strA, strB, null);
    }

    /**
     * The two decodeText calls are static, so they can run as arguments before super. The class is
     * already initialized at that point, so their keys and table are set.
     */
    public DatabaseAuthLoader(AuthSession commandManager) {
        super(commandManager, CallSiteFlags.DEFAULT,
                decodeText6(baseKey & seedG, seedW),
                decodeText7(keyLow, keySeedA ^ keySeedB));
    }

    /**
     * Length of encryptedStrings; the static initializer computes 15.
     */
    private static int encryptedCount;

    private static int labelKey;

    private static int typeKey;

    private static long msgSeedC;

    private static int hostKey;

    private static int cacheSize;

    private static long labelSeedB;

    private static long keySeedB;

    private static int colKeyA;

    private static long seedW;

    private static long msgSeedD;

    private static long passSalt;

    /**
     * The only value loadFromResultSet accepts in a row's integer column.
     */
    private static int expectedCount;

    private static int cacheKey;

    private static int colKeyB;

    private static long fileSeedB;

    private static long fileSeedA;

    private static int msgKeyC;

    private static int msgKeyA;

    private static long hostSeedA;

    /**
     * Plaintext memo by index. An entry stays null until a(int, long) decrypts that index, and it
     * is never reset in this class.
     */
    private static String[] decryptedStrings;

    private static long msgSeedA;

    private static long labelSeedA;

    private static long colSeedA;

    private static long cacheSalt;

    /**
     * A mask that the static initializer sets to -1, so baseKey & seedG leaves baseKey unchanged.
     */
    private static int seedG;

    private static long userSalt;

    private static int countKey;

    private static long hostSeedB;

    /**
     * Assigned inside initMappings rather than in the static block, then XORed with a constant to
     * form that method's DES key.
     */
    private static long desKeySeed;

    private static int baseKey = Integer.reverse(0);

    private static int userMaskInt;

    private static int userKey;

    private static int fileKey;

    private static long msgSalt;

    private static long typeSalt;

    private static int passKey;

    private static int passMask;

    private static long countSalt;

    private static int msgKeyB;

    private static int countMask;

    /**
     * Base64 ciphertexts by index, filled by initMappings. a(int, long) decodes the entry at the
     * index it is given.
     */
    private static String[] encryptedStrings;

    private static long colSalt;

    private static long msgSeedB;

    private static long keySeedA;

    /**
     * Length of decryptedStrings. a(int, long) indexes both tables with the same value, so this
     * must be at least encryptedCount.
     */
    private static int decryptedCount;

    private static int colMask;

    private static long colSeedB;

    private static int keyLow;

    static {
        // x >>> n | x << -n (here -n is written ~n + 1) rotates x right by n mod 32. All-ones
        // rotated by any amount stays all-ones, so seedG is -1.
        seedG = -1 >>> 142 | -1 << ~142 + 1;
        seedW = Long.reverse(9061144085194544377L);
        // 256 >>> 8 is 1 and 256 << 24 overflows to 0, so keyLow is 1.
        keyLow = 256 >>> 8 | 256 << -8;
        keySeedA = Long.reverse(-6791526603149601543L);
        keySeedB = Long.reverse(-2594073385365405696L);
        cacheKey = Integer.reverse(1073741824);
        cacheSize = Integer.reverse(-1);
        // Long.reverse mirrors all 64 bits. The paired seeds, such as hostSeedA and hostSeedB, are
        // XORed together only at the call sites.
        cacheSalt = Long.reverse(9061144085194544377L);
        typeKey = 50331648 >>> 88 | 50331648 << -88;
        typeSalt = Long.reverse(9061144085194544377L);
        userKey = 4194304 >>> 180 | 4194304 << -180;
        userMaskInt = Integer.reverse(-1);
        userSalt = Long.reverse(9061144085194544377L);
        passKey = (1280 >>> 72 | 1280 << -72) & ~0;
        passMask = Integer.reverse(-1);
        passSalt = Long.reverse(9061144085194544377L);
        hostKey = Integer.reverse(1610612736);
        hostSeedA = Long.reverse(-6791526603149601543L);
        hostSeedB = Long.reverse(-2594073385365405696L);
        fileKey = (112 >>> 100 | 112 << -100) & ~0;
        fileSeedA = Long.reverse(-6791526603149601543L);
        fileSeedB = Long.reverse(-2594073385365405696L);
        labelKey = Integer.reverse(268435456);
        labelSeedA = Long.reverse(-6791526603149601543L);
        labelSeedB = Long.reverse(-2594073385365405696L);
        countKey = Integer.reverse(-1879048192);
        countMask = Integer.reverse(-1);
        countSalt = Long.reverse(9061144085194544377L);
        expectedCount = Integer.reverse(-536870912);
        msgKeyA = (163840 >>> 238 | 163840 << ~238 + 1) & ~0;
        msgSeedA = Long.reverse(-6791526603149601543L);
        msgSeedB = Long.reverse(-2594073385365405696L);
        msgKeyB = Integer.reverse(-805306368);
        msgSalt = Long.reverse(9061144085194544377L);
        msgKeyC = Integer.reverse(805306368);
        msgSeedC = Long.reverse(-6791526603149601543L);
        msgSeedD = Long.reverse(-2594073385365405696L);
        colKeyA = 54525952 >>> 150 | 54525952 << -150;
        colMask = Integer.reverse(-1);
        colSalt = Long.reverse(9061144085194544377L);
        colKeyB = Integer.reverse(1879048192);
        colSeedA = Long.reverse(-6791526603149601543L);
        colSeedB = Long.reverse(-2594073385365405696L);
        // Integer.reverse(0xF0000000) moves the four top bits to the bottom, giving 15.
        decryptedCount = Integer.reverse(-268435456);
        // 177 mod 32 is 17, and 1966080 is 15 times 2^17. The right shift gives 15, and the left
        // shift by 15 pushes every set bit past bit 31 to give 0. The result is 15, so both tables
        // hold indices 0 to 14.
        encryptedCount = 1966080 >>> 177 | 1966080 << -177;
        // Both arrays must exist before initMappings writes into encryptedStrings. Every key field
        // above must be set before any decodeText call reads it.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initMappings();
    }

    // Decrypts the encrypted string at the given index once and caches the result.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two constants are XORed into seed to form the 64-bit key. Once an index is in the memo,
        // the early return below ignores the seed of later calls.
        final long key = seed ^ 0x3bL ^ 0xce04362feb4f09f1L;
        if (DatabaseAuthLoader.decryptedStrings[index] != null) {
            return DatabaseAuthLoader.decryptedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory keyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        }
        catch (Exception ex) {
            // Provider lookup failures become unchecked here, so the checked exceptions declared
            // by this method come only from key setup and decryption.
            throw new RuntimeException(StringDecoder7.D("", (byte) 60, 68));
        }
        // Splits the key big-endian. Shifting left by 8·i and then unsigned right by 56 isolates
        // byte i, so key 0x0102030405060708 yields the bytes 01 through 08.
        final byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte)(key >>> 56);
        for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
        }
        // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
        cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8. The result is stored
        // before it is returned, so the next call with this index takes the early return.
        return DatabaseAuthLoader.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DatabaseAuthLoader.encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    // Links each call site to a(int, long), adapted to the requested type.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        // asType adapts the found handle to the exact type the site requested. linkSite then
        // compares the target type with that requested type and rejects any mismatch.
        Object o;
        try {
            o = new MutableCallSite(lookup.findStatic(DatabaseAuthLoader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 35, 70), DatabaseAuthLoader.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            // The site name and type are added to the message so a failed link can be traced to
            // the helper that asked for it.
            throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69) + name + StringDecoder7.E("", (byte) 35, 69) + methodType.toString(), ex);
        }
        return o;
    }

    /**
     * Through erasure the cast to T does nothing at run time, so any Throwable, checked or not,
     * leaves without a throws clause. The RuntimeException return type lets callers write throw
     * rethrowUnchecked(t).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Owns cell 0. On first use it links a site through the handle from decodeFactory, with this
     * class's lookup and the type (int, long)String. The stored cell is reused afterwards. load
     * uses this helper for the key it tests in the cache file.
     */
    private static String decodeText0(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(0)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(0, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is stored too, so later calls fail fast with the same error
                // instead of linking again.
                callSiteCache = CallSiteCache.storeCell(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact static types: an int and a long in and a String cast
            // out. Passing boxed values would fail with WrongMethodTypeException. If get() finds a
            // stored error, it throws here and rethrowChecked passes it on unchanged.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap shape (Lookup,
     * String, MethodType)Object. ReflectiveOperationException is converted by toLinkageError so it
     * can be stored the same way as a linkage error.
     */
    private static MethodHandle decodeFactory() {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(1)) == null) {
            try {
                callSiteCache = CallSiteCache.storeCell(1, MethodHandles.lookup().findStatic(DatabaseAuthLoader.class, "", decodeFactoryType()), null);
            }
            catch (ReflectiveOperationException error) {
                callSiteCache = CallSiteCache.storeCell(1, null, CallSiteCache.toLinkageError(error));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(1, null, linkageError);
            }
        }
        // Throws the stored error if the lookup failed. The calling decodeText helper catches it
        // as a LinkageError and records it in its own cell.
        return (MethodHandle)callSiteCache.get();
    }

    /**
     * The parameter and return types here must match the bootstrap signature exactly, or
     * findStatic fails.
     */
    private static MethodType decodeFactoryType() {
        final Class[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Same scheme as decodeText0 but in cell 2. Cell 1 belongs to decodeFactory, so from here
     * decodeTextN uses cell N + 1. load uses this helper for the key of the first value it reads.
     */
    private static String decodeText1(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(2)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(2, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 3. Decodes the key for the second value load reads; the key is masked with userMaskInt.
     */
    private static String decodeText2(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(3)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(3, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 4. The first parameter is named length but is passed through exactly like the others.
     * Decodes the key for the third value in load.
     */
    private static String decodeText3(int length, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(4)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(4, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(length, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 5. Decodes the key for the fourth value in load, with hostSeedA ^ hostSeedB as its
     * long.
     */
    private static String decodeText4(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(5)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(5, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 6. Decodes the file name for load's fallback branch.
     */
    private static String decodeText5(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(6)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(6, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 7. Supplies the first decoded string for the constructor.
     */
    private static String decodeText6(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(7)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(7, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 8. Supplies the second decoded string for the constructor.
     */
    private static String decodeText7(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(8)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(8, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 9. Decodes the name column read in loadFromResultSet.
     */
    private static String decodeText8(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(9)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(9, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 10. Decodes the integer column that is compared with expectedCount.
     */
    private static String decodeText9(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(10)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(10, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 11. Decodes the message fragment placed before the record name.
     */
    private static String decodeText10(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(11)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(11, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 12. Decodes the fragment between the record name and the count found.
     */
    private static String decodeText11(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(12)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(12, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 13. Decodes the closing fragment of the rejection message.
     */
    private static String decodeText12(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(13)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(13, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 14. Decodes the first string column passed to applyRecord.
     */
    private static String decodeText13(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(14)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(14, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    /**
     * Cell 15, the last of the sixteen cells. Decodes the second string column passed to
     * applyRecord.
     */
    private static String decodeText14(int sessionLimit, long zeroLength) {
        CallSiteCache callSiteCache;
        if ((callSiteCache = CallSiteCache.cells.get(15)) == null) {
            try {
                final MethodHandle decodeFactory = decodeFactory();
                final MethodHandles.Lookup lookup = MethodHandles.lookup();
                final String s = "";
                final MethodType type = MethodType.methodType(String.class, int.class, long.class);
                callSiteCache = CallSiteCache.storeCell(15, CallSiteCache.linkSite(decodeFactory, lookup, s, type), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.storeCell(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(sessionLimit, zeroLength);
        }
        catch (Throwable t) {
            throw CallSiteCache.rethrowChecked(t);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initMappings() {
        // Called from the static initializer after the tables exist. Any throwable, checked crypto
        // exceptions included, is rethrown unchecked. A non-Error thrown during class
        // initialization reaches callers as ExceptionInInitializerError.
        try {
            // The field is set only here, so it holds its value only after this method has run.
            desKeySeed = -6978075724634260091L;
            long key = desKeySeed ^ 0xce04362feb4f09f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in a(int, long).
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                switch (block) {
                    case 0:
                        // Fills indices 0 to 14, which covers the whole 15-slot table.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class CallSiteCache {
        /**
         * Sixteen cells: cell 1 holds decodeFactory's handle, and cells 0 and 2 to 15 hold the
         * sites of decodeText0 to decodeText14. Only storeCell writes a cell, and only while the
         * cell is still null.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        /**
         * Each cell holds either a linked object or the error that stopped linking, never both.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty. Re-reading the
         * cell makes a thread that lost a race use the winner's entry, so all threads share one
         * site per cell.
         */
        static CallSiteCache storeCell(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored LinkageError object on every call, so a failed site keeps
         * failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2]. Errors pass through unchanged; anything else is wrapped in
         * BootstrapMethodError. That is a LinkageError, so the decodeText catch blocks store it.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The value it
         * produces goes through an identity handle for the class in arguments[2], so invoke
         * converts it to that type or fails. Exceptions are wrapped the same way as in linkSite.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * If the cause is already a LinkageError, that cause is returned. Otherwise
         * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The new error keeps the message and takes the original
         * cause, or the exception itself if there is none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure-based rethrow as rethrowUnchecked. The decodeText helpers use it so
         * whatever invokeExact throws reaches their callers unwrapped.
         */
        static <T extends Throwable> RuntimeException rethrowChecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
