/*
 * Reads player account rows from a database and passes them to an account-loading base class. The
 * data file name, the constructor's two strings and every column name come from encrypted strings
 * decrypted at run time, not from literals. The static initializer sets the key fields and fills
 * the encrypted string table. Each decryptSite method links a call site once through a
 * bootstrap-shaped handle and then invokes its target, meant to be the static method a, which
 * DES-decrypts and caches one table entry. CallSiteCache keeps each linked site, or the
 * LinkageError from linking, in one of nine atomic slots so linking is tried only once per slot.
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

public class PlayerRecord extends AbstractDatabaseLoader {

    /**
     * The int fields act as table indexes and the long fields as seeds in index and seed pairs
     * passed to the decryptSite methods. Some seeds are two longs XORed together at the call.
     */
    private static int maskShift;
    private static long keyLongC;
    private static int saltShift;
    private static long keyLongH;
    private static int indexShift;
    private static long keyLongG;
    private static long keyLongK;
    private static int sizeShift;
    private static long keyLongE;
    private static int maskB;
    private static int maskC;
    private static long keyLongF;
    private static int maskA;
    private static long keyLongB;
    private static long keyLongI;
    private static int maskD;
    private static long keyLongA;
    private static int blockCount;
    private static long keyLongD;
    private static long keyLongJ;
    private static int decryptedCacheSize;
    private static int encryptedStringCount;
    /**
     * Integer.reverse(0) is 0, so the expression reverseZero & maskShift used in the constructor
     * is 0 whatever maskShift holds. This initializer runs before the static block below.
     */
    private static int reverseZero = Integer.reverse(0);
    /**
     * Parallel to encryptedStrings by index; a null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long desKeyValue;

    static {
        // Each x >>> n | x << -n is a 32-bit right rotation by n mod 32, because Java masks int
        // shift counts to five bits; 88 acts as 24 and -88 as 8. Rotating -1 gives -1. ~n + 1
        // equals -n, and & ~0 changes nothing.
        maskShift = -1 >>> 88 | -1 << -88;
        keyLongC = Long.reverse(-597293640361761894L);
        saltShift = 2048 >>> 171 | 2048 << -171;
        keyLongH = Long.reverse(-597293640361761894L);
        indexShift = 2 >>> 128 | 2 << ~128 + 1;
        keyLongG = Long.reverse(-4920749282637438054L);
        keyLongK = Long.reverse(5476377146882523136L);
        sizeShift = (6144 >>> 75 | 6144 << -75) & ~0;
        keyLongE = Long.reverse(-597293640361761894L);
        maskB = Integer.reverse(536870912);
        maskC = (-1 >>> 204 | -1 << ~204 + 1) & ~0;
        keyLongF = Long.reverse(-597293640361761894L);
        maskA = Integer.reverse(-1610612736);
        keyLongB = Long.reverse(-4920749282637438054L);
        keyLongI = Long.reverse(5476377146882523136L);
        maskD = (3 >>> 31 | 3 << -31) & ~0;
        keyLongA = Long.reverse(-597293640361761894L);
        blockCount = 14 >>> 225 | 14 << ~225 + 1;
        keyLongD = Long.reverse(-4920749282637438054L);
        keyLongJ = Long.reverse(5476377146882523136L);
        decryptedCacheSize = Integer.reverse(268435456);
        encryptedStringCount = (67108864 >>> 55 | 67108864 << -55) & ~0;
        // Both arrays must be allocated before initEncryptedStrings runs, so this order inside the
        // block must stay.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    @Override
    protected void loadProperties(FileBackedStore RuntimeGuard) {
        // The file name is decrypted with the seed keyLongG ^ keyLongK, and the data source built
        // on that file replaces the inherited DatabaseConnection field.
        final File file = new File(getDataFile(), decryptSite0(indexShift, keyLongG ^ keyLongK));
        this.DatabaseConnection = YamlDataSourceFactory.create(plugin, file, new Properties());
    }

    public PlayerRecord(PluginContext RuntimeGuard) {
        // Both strings handed to the superclass are decrypted before the super call, which Java
        // allows because they are static calls in the argument list.
        super(RuntimeGuard, RequestOptions.DEFAULT, decryptSite1(reverseZero & maskShift, keyLongC), decryptSite2(saltShift, keyLongH));
    }

    @Override
    public File getDataFile() {
        return super.getDataFile();
    }

    @Override
    protected void loadRow(ResultSet r) throws SQLException {
        // Sets the inherited name field. The other four columns are read into locals and are also
        // named by decrypted strings.
        name = r.getString(decryptSite3(sizeShift, keyLongE));
        String p = r.getString(decryptSite4(maskB & maskC, keyLongF));
        String i = r.getString(decryptSite5(maskA, keyLongB ^ keyLongI));
        long l = r.getLong(decryptSite6(maskD, keyLongA));
        long ll = r.getLong(decryptSite7(blockCount, keyLongD ^ keyLongJ));
        // The lambda passes ll (the fifth column) first and l (the fourth) second to setTimes. The
        // fourth argument to addAccount is always null here.
        addAccount(name, p, i, null, (e) -> e.setTimes(ll, l));
    }

    // Decrypts and caches a string; the bootstrap method looks this up by the name "a".
    private static String a(int index, long seedValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs apply before the key is built, so the effective seed is the caller's seed XOR
        // 0x32 XOR the second constant.
        seedValue ^= 0x32L; seedValue ^= 0x19d4455219ec6a77L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException, not as one of the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 90, 69));
            }
            // Splits the seed into big-endian bytes; seed 0x0102030405060708 gives key bytes 01 02
            // 03 04 05 06 07 08, one byte per shift of 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedValue << (i * 8) >>> 56);
            }
            // The 8-byte all-zero IV matches DES's 8-byte block size; a different length would
            // make init throw InvalidAlgorithmParameterException.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, reads the result as UTF-8 and stores
            // it.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            desKeyValue = 6468512404396289501L;
            // Unlike a, only the second XOR constant is applied to this seed.
            long seedValue = desKeyValue;
            seedValue ^= 0x19d4455219ec6a77L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedValue << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With len set to 1, the loop runs only with i = 0.
            int len = 1;
            for (int i = 0; i < len; i++) {
                switch (i) {
                    // Fills slots 0 to 7, one for each of the eight decryptSite methods.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 111, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow raises the original throwable unchanged. Thrown from this static block, it
            // reaches class loading as an ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    /**
     * Finds static method a, adapts it with asType to the requested call type, and wraps it in a
     * MutableCallSite. Lookup or adaptation failures become a RuntimeException whose message
     * includes the invoked name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 84, 69), PlayerRecord.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 84, 70) + invokedName + StringDecoder7.F("", (byte) 84, 70) + invokedType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @SuppressWarnings("unchecked")
    private static final class CallSiteCache {
        /**
         * Nine slots: slot 0 and slots 2 to 8 serve decryptSite0 to decryptSite7, and slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry when threads race, and get returns
            // whichever entry won, so every caller sees one result per slot.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on every call, so a failed link fails the same way
            // each time without retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        @SuppressWarnings("null")
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) { throw new ClassCastException(); }
                // args[2] is the expected MethodType; a site whose target type differs is rejected
                // before anything can call invokeExact on it.
                if (!((CallSite) site).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Needs at least two parameters with a Lookup first; the bootstrap result then
                // goes through an identity handle for the class in args[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { le = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { le = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { le = new NoSuchFieldError(e.getMessage()); }

            // The cause is the exception's own cause when it has one, or else the exception
            // itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Slot 0. The first call links and stores the site, or stores the LinkageError from linking;
     * later calls reuse that entry.
     */
    private static String decryptSite0(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String shape, which matches decryptType,
            // the type site() checked.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 1 is shared by all decryptSite methods, so the handle is looked up once. Reflective
     * failures are stored as the matching LinkageError from failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerRecord.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of bootstrap: Lookup, String and MethodType in, Object out.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        // Matches the signature of a and the shape each decryptSite method exposes.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same steps as decryptSite0, cached in slot 2.
     */
    private static String decryptSite1(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as decryptSite0, cached in slot 3.
     */
    private static String decryptSite2(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as decryptSite0, cached in slot 4.
     */
    private static String decryptSite3(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as decryptSite0, cached in slot 5.
     */
    private static String decryptSite4(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as decryptSite0, cached in slot 6.
     */
    private static String decryptSite5(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as decryptSite0, cached in slot 7.
     */
    private static String decryptSite6(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same steps as decryptSite0, cached in slot 8, the last of the nine.
     */
    private static String decryptSite7(int index, long seedValue) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seedValue);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
