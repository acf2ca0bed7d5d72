/*
 * Wraps java.util.Base64 for byte arrays and UTF-8 text. A null argument or a failing decode
 * throws an exception whose message comes from one of the link methods. Each link method builds a
 * call site once per slot of CallSiteCache and then invokes its target with an int and a long read
 * from the static fields. Private method a turns entries of encodedStrings into decodedStrings by
 * Base64-decoding and decrypting them, caching each result. The static initializer must fill
 * encodedStrings before a can run.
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

public final class Base64Codec {

    /**
     * Each int/long field here is read only as an argument pair for one link method: loginMode
     * goes with seedA ^ seedB to linkNullText, errorInt with accumulatorLong to linkBytesError,
     * textShift & textMask with textKey to linkTextEncode, and bytesShift with bytesKey to
     * linkBytesEncode.
     */
    private static int loginMode = (0 >>> 206) | (0 << ~206 + 1);
    private static long seedA = Long.reverse(6942061337394919017L);
    private static long seedB = Long.reverse(-3891110078048108544L);
    private static int errorInt = Integer.reverse(Integer.MIN_VALUE);
    private static long accumulatorLong = Long.reverse(-6172420777507965335L);
    private static int textShift = (65536 >>> 111) | (65536 << ~111 + 1);
    private static int textMask = (-1 >>> 119) | (-1 << -119);
    private static long textKey = Long.reverse(-6172420777507965335L);
    private static int bytesShift = Integer.reverse(-1073741824);
    private static long bytesKey = Long.reverse(-6172420777507965335L);
    /**
     * decodedCount sizes the cache written by a and encodedCount sizes its input table, so any
     * entryIndex passed to a must be below both lengths.
     */
    private static int decodedCount = ((134217728 >>> 217) | (134217728 << -217));
    private static int encodedCount = (2 >>> 127) | (2 << ~127 + 1);
    private static String[] decodedStrings = new String[decodedCount];
    private static String[] encodedStrings = new String[encodedCount];
    /**
     * Assigned inside initEncodedStrings rather than at declaration, so it holds its real value
     * only once the static initializer has run.
     */
    private static long seedC;

    static {
        // Runs once at class load. A checked exception escaping initEncodedStrings fails class
        // initialization, and the class cannot be used afterwards.
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            seedC = -7607241545630815738L;
            // Uses the same XOR constant that a applies, so both derive their 8-byte keys the same
            // way.
            long key = seedC ^ 0xe80386a3dc697c23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] realKey = new byte[8];
            // Splits the long into 8 bytes, most significant first. Shifting left by i*8 and then
            // right by 56 isolates byte i; for example, 0x0102030405060708 gives 01, 02, and so on
            // up to 08.
            realKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                realKey[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Wraps the key in a DESKeySpec and initializes decryption with a zero-filled 8-byte
            // IV, as a does.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(realKey)), new IvParameterSpec(new byte[8]));

            // With rounds at 1 the loop runs only for round 0, so only the case 0 branch executes
            // and fills encodedStrings[0] through [3].
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte)0x37, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte)0x37, 69);
                        encodedStrings[2] = StringDecoder7.C("", (byte)0x37, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte)0x37, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte)0x37, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte)0x37, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte)0x37, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte)0x37, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte)0x37, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte)0x37, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked Throwable leave the method without a throws clause; writing
            // it as a throw statement ends the catch block for the compiler.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrap, so the name must stay "a".
    private static String a(final int entryIndex, final long ek) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is ek XORed with 0x53 and the shared constant; which entry decrypts correctly
        // depends on the key the caller passes.
        final long decryptKey = ek ^ 0x53L ^ 0xe80386a3dc697c23L;
        // Decrypts only on the first request for an index. There is no lock, so two threads can
        // both decrypt the same entry, and each stores its own result.
        if ((decodedStrings[entryIndex] == null)) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are built for each decryption. If either lookup
                // fails, the error becomes a RuntimeException that does not carry the original as
                // its cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)0x30, 66));
            }

            byte[] realKey = new byte[8];
            realKey[0] = (byte) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                realKey[i] = (byte) (decryptKey << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(realKey);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored entry, decrypts it, and reads the result as UTF-8. A wrong
            // key or damaged data ends in a BadPaddingException or IllegalBlockSizeException.
            decodedStrings[entryIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[entryIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[entryIndex];
    }

    /**
     * Uses the basic Base64 alphabet. Any exception from decoding, such as one caused by an
     * illegal character, is wrapped in a RuntimeException that keeps it as the cause.
     */
    public static byte[] decodeBytes(final byte[] bytes) {
        try {
            return Base64.getDecoder().decode(bytes);
        } catch (Exception e) {
            throw new RuntimeException(linkBytesError(errorInt, accumulatorLong), e);
        }
    }

    /**
     * For example, "aGk=" becomes the bytes of "hi" and is returned as "hi". Null is rejected here
     * before getBytes could fail on it.
     */
    public static String decodeText(final String text) {
        if (text == null) {
            throw new IllegalArgumentException(linkNullText(loginMode, seedA ^ seedB));
        }
        byte[] bytes = decodeBytes(text.getBytes(StandardCharsets.UTF_8));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class and adapts it with asType to the requested
            // call-site type. It returns a MutableCallSite so the target could be replaced later.
            return new MutableCallSite(lookup.findStatic(Base64Codec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)0, 65), Base64Codec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type so a linkage problem can be
            // identified.
            throw new RuntimeException(StringDecoder7.E("", (byte)0, 69) + name + StringDecoder7.B("", (byte)0, 66) + type.toString(), e);
        }

    }

    /**
     * Goes through UTF-8 and then encodeBytes; for example, "hi" becomes "aGk=".
     */
    public static String encodeText(final String text) {
        if (text == null) {
            throw new IllegalArgumentException(linkTextEncode(textShift & textMask, textKey));
        }
        return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String encodeBytes(final byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException(linkBytesEncode(bytesShift, bytesKey));
        }
        // The encoder emits only ASCII characters, so building the String with the platform
        // default charset gives the same text on ASCII-compatible platforms.
        return new String(Base64.getEncoder().encode(bytes));
    }

    /**
     * T is inferred as an unchecked type at the call site, so the compiler requires no throws
     * clause even though any Throwable is rethrown.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0. The first call links the site and caches it. A LinkageError is cached as well,
     * so later calls rethrow the same error without trying to link again.
     */
    private static String linkBytesError(int errorInt, long accumulatorLong) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if ((cell == null)) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int,long)String, which site has
            // already checked against linkType.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(errorInt, accumulatorLong);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses slot 1 to cache the bootstrap handle shared by all four link methods. A reflective
     * failure is first converted to a LinkageError by failure so that it can be cached.
     */
    private static MethodHandle linkHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if ((cell == null)) {
            try {
                cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(Base64Codec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType linkType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same pattern as linkBytesError but uses slot 2.
     */
    private static String linkNullText(int loginMode, long textKey) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if ((cell == null)) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(loginMode, textKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Follows the same pattern but uses slot 3.
     */
    private static String linkTextEncode(int textShift, long textKey) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if ((cell == null)) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(textShift, textKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Follows the same pattern but uses slot 4.
     */
    private static String linkBytesEncode(int bytesShift, long bytesKey) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if ((cell == null)) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(bytesShift, bytesKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * Slot 0 holds the bytes-decode message site, slot 1 the bootstrap handle, and slots 2 to
         * 4 the null-text, text-encode and bytes-encode message sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty slot, and the slot is then read back. Racing
         * threads therefore all receive whichever cell was stored first.
         */
        static CallSiteCache keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if ((this.error != null)) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments. It rejects results that are not a
         * CallSite or whose target type differs from arguments[2]. Errors pass through unchanged
         * and any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if ((!(callSite instanceof CallSite))) {
                    throw new ClassCastException();
                }
                if ((!((CallSite) callSite).getTarget().type().equals(arguments[2]))) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It then runs
         * the bootstrap and passes the result through an identity handle of the class in
         * arguments[2], which casts it to that class.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2)) {
                    throw new BootstrapMethodError();
                }
                if ((bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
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
         * Returns a cause that is already a LinkageError as it is. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error, and anything else to IncompatibleClassChangeError. The new error's cause is the
         * original's cause, or the original itself when that cause is null.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if ((thrown.getCause() instanceof LinkageError)) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if ((thrown instanceof IllegalAccessException)) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if ((thrown instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like the outer rethrow: callers write throw pass(thrown) so that a Throwable
         * caught from invokeExact escapes without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
