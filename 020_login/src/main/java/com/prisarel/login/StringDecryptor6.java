/*
 * Builds a login handler whose constructor passes three strings to BaseLoginHandler, each produced
 * at runtime by decrypting a Base64 entry from a static table. Each decryptSite method lazily
 * builds a CallSite through a cached bootstrap method handle, stores it in a shared
 * AtomicReferenceArray slot, and invokes its target with an index and a long seed. The static
 * initializer fills encodedStrings before any constructor can run. The decryption method derives a
 * DES key from the seed, decrypts one entry and caches the text in decodedStrings, so later calls
 * with the same index skip the cipher work.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Has no instance state of its own; all linkage and string state is static and shared by every
 * instance.
 */
public class StringDecryptor6 extends BaseLoginHandler {

    /**
     * Uses slot 0 of CallSiteLinkage.cells; slot 1 holds the bootstrap handle, so the three sites
     * take slots 0, 2 and 3.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // A linking failure is cached like a success, so every later call rethrows the same
        // LinkageError from get() instead of retrying.
        if (linked == null) {
            try {
                // keep uses compareAndSet, so when two threads race, the loser drops its own
                // CallSite and continues with the one already stored.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type, (int, long) returning String, to equal the
            // target type exactly; site() has already checked the target against decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable without wrapping, so the checked exceptions declared by
            // the decryption method reach the caller unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, cached in slot 2.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, cached in slot 3.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Every call site's target must have this type; site() compares the bootstrap result against
     * it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Resolves the bootstrap method once and caches it in cell 1.
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor6.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts the reflective exception into the matching LinkageError, so the
                // cell only ever holds a LinkageError for get() to throw.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // If resolution failed, get() throws the cached error here, and the calling decryptSite
        // method catches it and caches it in its own slot as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, name and type in, Object out, matching the bootstrap method below.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Holds either a linked value or the error raised while linking it; the four cells are indexed
     * as described at decryptSite0.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a slot is ever kept; the return value is whatever the
         * slot holds afterwards, possibly another thread's result.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Expects the arguments as lookup, name and type, with index 2 the MethodType the target
         * must match. Errors pass through unchanged; anything else, including the
         * ClassCastException for a non-CallSite result or the WrongMethodTypeException for a type
         * mismatch, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or without a leading Lookup, then
         * runs the result through an identity handle on the class at arguments[2], which casts it
         * to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Prefers a LinkageError cause as is; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts and any other
         * type to IncompatibleClassChangeError. The new error's cause is the original cause if
         * there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Static fields are initialized in textual order before the static block below, so both arrays
     * exist when initStringTables runs.
     */
    private static int maskA = -1 >>> 8 | -1 << -8 & 0xffffffff;
    private static long keySeedA = Long.reverse(3945044356169627592L);
    private static int indexOffset = 32 >>> 5 | 32 << ~5 + 1 & 0xffffffff;
    private static long keySeedD = Long.reverse(3945044356169627592L);
    private static int cacheOffset = 16 >>> 163 | 16 << -163;
    private static long keySeedC = Long.reverse(3945044356169627592L);
    private static int cacheSize = 1536 >>> 169 | 1536 << ~169 + 1;
    private static int encodedSize = (Integer.reverse(-1073741824));
    private static int maskB = 0 >>> 103 | 0 << -103 & 0xffffffff;
    /**
     * Left at zero here and assigned inside initStringTables.
     */
    private static long keySeedB;
    private static String[] encodedStrings = new String[encodedSize];
    private static String[] decodedStrings = new String[cacheSize];

    /**
     * Arguments are evaluated left to right, so the three sites link and decrypt in the order 0,
     * 1, 2; the last argument to super is null.
     */
    public StringDecryptor6(LoginPlugin plugin) {
        super(plugin, HandlerConstants.DEFAULT_ID, decryptSite0(maskA & maskB, keySeedA), decryptSite1(indexOffset, keySeedD), decryptSite2(cacheOffset, keySeedC), null);
    }

    static {
        initStringTables();
    }

    // Bootstrap for the dynamic call sites; binds them to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(StringDecryptor6.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.D("", (byte) 122, 68), StringDecryptor6.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 122, 67) + name + StringDecoder7.B("", (byte) 122, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the seed with 0x02 and a fixed constant, unlike initStringTables, which XORs
        // keySeedB with the constant alone.
        long key = seed ^ 0x02L ^ 0x21B6CAB5ECF85170L;

        // The cache check is unsynchronized, so two threads may both decrypt the same entry; each
        // writes the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69));
            }

            // Splits the key big-endian: for key 0x0102030405060708, key >>> 56 gives raw[0] =
            // 0x01, at i = 1 key << 8 >>> 56 gives 0x02, and so on up to raw[7] = 0x08.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(raw);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // Base64 is decoded before decryption, and the plaintext bytes are read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Derives the key from keySeedB with the same byte split as the decryption method, then fills
     * encodedStrings.
     */
    private static void initStringTables() {
        try {
            keySeedB = 0x13F7AA59DAA54EAEL;
            long key = keySeedB ^ 0x21B6CAB5ECF85170L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(raw);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // With mode set to 1, the loop runs once with block 0, so only the first case fills
            // the table.
            int mode = 1;
            for (int block = 0; block < mode; block++) {
                switch (block) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.A("", (byte) 0x44, 65);
                    encodedStrings[1] = StringDecoder7.E("", (byte) 0x44, 69);
                    encodedStrings[2] = StringDecoder7.F("", (byte) 0x44, 70);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.E("", (byte) 0x44, 69);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 0x44, 68);
                    encodedStrings[2] = StringDecoder7.B("", (byte) 0x44, 66);
                    break;
                }
                case 2: {
                    encodedStrings[0] = StringDecoder7.D("", (byte) 0x44, 68);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.F("", (byte) 0x44, 70);
                    break;
                }
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked crypto exceptions included, leaves unchanged; because this runs
            // in the static initializer, the JVM wraps anything that is not an Error in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
