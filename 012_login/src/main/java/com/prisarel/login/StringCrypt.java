/*
 * Decrypts Base64 strings held in a static table and serves them through a call site built with
 * method handles. The static initializer fills the encoded table and then resolves sessionTag
 * through siteDecode. On first use, siteDecode calls a handle of bootstrap type (Lookup, String,
 * MethodType) returning Object, checks that the result is a CallSite of the requested type, and
 * stores it in an atomic slot. The site's target derives an eight-byte key from a long secret,
 * decrypts one entry and caches the text by index. Initializer order matters, because both arrays
 * must exist before siteDecode runs.
 */
package com.prisarel.login;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCrypt {

    /**
     * Set once in the static initializer by decoding entry keyIndex, with the XOR of keyHigh and
     * keyLow as the secret.
     */
    public static final String sessionTag;
    // Sizes and seeds are written as bit rotations
    private static int cacheSize = 2097152 >>> 149 | 2097152 << ~149 + 1;
    /**
     * Stored bit-reversed; only its XOR with keyLow is ever used, as the secret for sessionTag.
     */
    private static long keyHigh;
    private static int limitValue;
    public static final int MODE;
    private static long seed;
    private static long keyLow;
    /**
     * Length of encoded; any index given to a must be below both this and cacheSize, or the array
     * access throws ArrayIndexOutOfBoundsException.
     */
    private static int textSize = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
    public static final int LIMIT;
    private static int keyIndex;
    private static int mode;
    public static final long startTime;
    /**
     * Decrypted text per index, null until its first decode; there is no lock, so concurrent first
     * calls may each decrypt and store the same result.
     */
    private static String[] cache;
    private static String[] encoded;

    static {
        // Masking with ~0 keeps every bit, and a shift of -150 equals one of ~150 + 1, so this is
        // the same rotation pattern as above.
        StringCrypt.limitValue = (25165824 >>> 150 | 25165824 << -150) & ~0;
        StringCrypt.keyIndex = 0 >>> 190 | 0 << ~190 + 1;
        StringCrypt.keyHigh = Long.reverse(-3373377405695183304L);
        StringCrypt.keyLow = Long.reverse(5908722711110090752L);
        StringCrypt.mode = Integer.reverse(1073741824);
        StringCrypt.cache = new String[StringCrypt.cacheSize];
        StringCrypt.encoded = new String[StringCrypt.textSize];
        // Must run before siteDecode on the next lines, because the decoder reads encoded[index].
        initEncoded();
        LIMIT = StringCrypt.limitValue;
        sessionTag = siteDecode(StringCrypt.keyIndex, StringCrypt.keyHigh ^ StringCrypt.keyLow);
        MODE = StringCrypt.mode;
        startTime = System.currentTimeMillis();
    }

    private static void initEncoded() {
        try {
            StringCrypt.seed = 2048482637367669899L;
            long secret = StringCrypt.seed ^ 0x51bd4725ee27e3f0L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits secret into eight bytes, most significant first: a left shift by 8k followed
            // by an unsigned right shift by 56 isolates byte k, so 0x0102030405060708 gives {1, 2,
            // 3, 4, 5, 6, 7, 8}.
            final byte[] keyData = { (byte)(secret >>> 56), (byte)(secret << 8 >>> 56), (byte)(secret << 16 >>> 56), (byte)(secret << 24 >>> 56), (byte)(secret << 32 >>> 56), (byte)(secret << 40 >>> 56), (byte)(secret << 48 >>> 56), (byte)(secret << 56 >>> 56) };
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        // With count at 1 the loop body runs once, for i = 0, so this case sets
                        // encoded[0].
                        StringCrypt.encoded[0] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    }
                    case 1: {
                        StringCrypt.encoded[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    }
                    case 2: {
                        StringCrypt.encoded[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                    }
                    case 4: {
                        StringCrypt.encoded[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, final long secret) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same constant as in initEncoded; XOR with 0x4a also flips bits in the low byte of the
        // caller's secret before the key bytes are cut.
        long xSecret = secret ^ 0x4aL ^ 0x51bd4725ee27e3f0L;
        // Only the first call for an index pays for cipher setup and decryption; later calls
        // return the cached string.
        if (StringCrypt.cache[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 85, 67));
            }
            final byte[] keyData = { (byte)(xSecret >>> 56), (byte)(xSecret << 8 >>> 56), (byte)(xSecret << 16 >>> 56), (byte)(xSecret << 24 >>> 56), (byte)(xSecret << 32 >>> 56), (byte)(xSecret << 40 >>> 56), (byte)(xSecret << 48 >>> 56), (byte)(xSecret << 56 >>> 56) };
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8; bad
            // padding or a bad length throws before anything is cached.
            StringCrypt.cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringCrypt.encoded[index])), StandardCharsets.UTF_8);
        }
        return StringCrypt.cache[index];
    }

    /**
     * Throws the given throwable through an unchecked generic cast, so checked exceptions escape
     * without wrapping; it never returns, and callers write throw only to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One stored link outcome per slot, either a value or a LinkageError; slot 0 holds the decoder
     * call site and slot 1 the bootstrap handle.
     */
    private static final class CallSiteCache {

        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null lets only the first outcome stick, and every racer then
            // reads that stored outcome, failures included.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows a stored error on every call, so a failed link keeps failing the same way
         * instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the handle with args and accepts only a CallSite whose target type equals args[2];
         * Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object ... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                // Requires a handle whose first parameter is a Lookup and that takes at least two
                // arguments.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity for the class in args[2] converts it to that
                // type, so a mismatch throws and is wrapped below.
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError; the checks run in order and
         * the later ones replace the default IncompatibleClassChangeError, while an existing
         * LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T)e;
        }
    }

    /**
     * Finds the static method a using a descriptor from StringDecoder7 and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle decoder = caller
                .findStatic(
                    StringCrypt.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType
                        .fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 11, 68),
                            StringCrypt.class.getClassLoader()
                        )
                );
            // asType adapts the handle to the requested type and throws if it cannot, which the
            // catch below turns into a RuntimeException naming the call.
            return new MutableCallSite(decoder.asType(type));
        }
        catch (Exception e2) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 11, 67) + name + StringDecoder7.A("", (byte) 11, 65) + type.toString(), e2);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Both reflective and linkage failures are stored in slot 1, so later calls rethrow the
        // same error from get.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    1,
                    MethodHandles.lookup()
                        .findStatic(
                            StringCrypt.class,
                            "",
                            bootstrapType()
                        ),
                    null
                );
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameter = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameter);
    }

    /**
     * Matches the (int, long) to String signature of a.
     */
    private static MethodType decodeType() {
        Class<?>[] parameter = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameter);
    }

    // Links the decoder through a cached call site on first use
    private static String siteDecode(int index, long secret) {
        // Slot 0 holds the linked site; a LinkageError from linking is stored there and rethrown
        // on every later call.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(
                    0,
                    CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decodeType()
                    ),
                    null
                );
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String, which the String cast
            // and primitive arguments supply; changing either throws WrongMethodTypeException.
            return (String)((CallSite) cache.get()).getTarget().invokeExact(index, secret);
        } catch (Throwable e) {
            // Rethrows checked crypto exceptions from a unchanged.
            throw CallSiteCache.pass(e);
        }
    }

}
