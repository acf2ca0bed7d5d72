/*
 * Reads per-identity salt and optional pepper values from a YAML config and passes them to verify,
 * counting each entry it handles in maskC. handleEntry builds each config key by appending a
 * configured suffix to the identity, and it treats a pepper equal to a string from invokeDecrypt
 * as absent. invokeDecrypt finds a bootstrap handle by reflective lookup and uses it to link a
 * call site once. It then invokes that call site's (int, long) to String target. The two linkage
 * results are cached in a shared two-slot atomic array, and the static initializer must first
 * allocate the string arrays and fill the ciphertext slot.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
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

/**
 * Overrides handleEntry from BatchProcessor to do the per-identity salt and pepper handling.
 */
public class PasswordHashAuthenticator extends BatchProcessor {

    /**
     * Suffix appended to each identity to form the config key of its salt value.
     */
    private final String salt;
    /**
     * Suffix for the pepper key; when null, no pepper is read and verify gets null.
     */
    private final String pepper;

    public PasswordHashAuthenticator(
            CacheEventBridge callback,
            BootstrapSupplier bootstrap,
            String cacheSection,
            String messagePrefix,
            String saltField,
            String pepperField) {
        super(callback, bootstrap, cacheSection, messagePrefix);
        this.salt = saltField;
        this.pepper = pepperField;
    }

    @Override
    protected void handleEntry(YamlFileConfig data, String key, String identity) {
        // For example, identity "alice" with suffix ".salt" reads the key "alice.salt".
        String saltSeed = data.getString(identity + this.salt);
        String optionalPepper = null;
        if (this.pepper != null) {
            optionalPepper = data.getString(identity + this.pepper);
            // offset & keyMask is 0 & -1, which is 0, so the pepper is compared with the string
            // for index 0 and cleared to null on a match.
            if (invokeDecrypt(offset & keyMask, hashSeed).equals(optionalPepper)) {
                optionalPepper = null;
            }
        }
        verify(key, saltSeed, optionalPepper, null);
        // Incremented once per handled entry, after verify returns normally.
        maskC++;
    }

    /**
     * Shift counts on int use only their low five bits (122 & 31 = 26), and shifting 0 gives 0, so
     * offset starts at 0.
     */
    private static int offset = 0 >>> 122 | 0 << -122;
    private static long hashSeed;
    private static int cacheSize;
    private static int encodedCount;
    private static int keyMask;
    private static long cipherKey;
    private static String[] encodedStrings;
    private static String[] decryptedStrings;
    static {
        // The two shifts rotate -1 by 17 bits, and rotating all ones gives all ones, so keyMask is
        // -1 and masking leaves an index unchanged.
        keyMask = -1 >>> 81 | -1 << -81;
        hashSeed = Long.reverse(-2628747503762933757L);
        // Reversing the bits of Integer.MIN_VALUE moves its single set bit from position 31 to
        // position 0, giving 1. Both arrays therefore have one slot.
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays are allocated, because it writes encodedStrings[0].
        initCipherTexts();
    }
    private static void initCipherTexts() {
        try {
            cipherKey = -4602748855995653653L;
            long keySeed = cipherKey ^ 0x12e664b214d9c6dfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            // DES key bytes are taken from the 64-bit seed, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            // Shifting left by i * 8 drops the higher bytes, and the unsigned shift right by 56
            // keeps the next byte. For i = 1, this takes the seed's second-highest byte.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((keySeed << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count equal to 1, only case 0 runs, so slot 0 is the only one filled.
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unchanged without checked-exception wrapping. Out of a static
            // initializer, an Exception reaches callers inside ExceptionInInitializerError, while
            // an Error propagates as it is.
            throw sneakyThrow(thrown);
        }
    }
    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's seed, so a wrong seed builds a different DES key and
        // decryption fails or gives other text.
        long keySeed = (seed ^ 0x30L) ^ 0x12e664b214d9c6dfL;
        // Only the first call for an index decrypts, and later calls return the cached plaintext.
        if (decryptedStrings[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 38, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((keySeed << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to ciphertext bytes first, and the
            // decrypted bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }
    private static java.lang.Object bootstrap(java.lang.invoke.MethodHandles.Lookup l, java.lang.String requestName, java.lang.invoke.MethodType requestType) {
        try {
            // asType adapts the found static method to the requested type, and the result is
            // wrapped in a MutableCallSite.
            return new java.lang.invoke.MutableCallSite(l.findStatic(PasswordHashAuthenticator.class,new java.lang.String(new byte[] { (byte) 97 },java.nio.charset.StandardCharsets.UTF_8),java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 116, 69),PasswordHashAuthenticator.class.getClassLoader())).asType(requestType));
        } catch (java.lang.Exception e) {
            throw new java.lang.RuntimeException(StringDecoder7.E("", (byte) 116, 69)+requestName+StringDecoder7.C("", (byte) 116, 67)+requestType.toString(),e);
        }
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    // Links the decryption call site on first use and invokes it
    private static String invokeDecrypt(int method, long value) {
        // Slot 0 caches the linked call site, or the error from linking it.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                Object descriptor = CallSiteLinkage.site(lookupHandle(), MethodHandles.lookup(), "", decryptType());
                // keep stores with compareAndSet, so threads that race here all end up using the
                // first cell stored.
                cell = CallSiteLinkage.keep(0, descriptor, null);
            } catch (LinkageError e) {
                // The error is cached so every later call rethrows it instead of trying to link
                // again.
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            CallSite target = (CallSite) cell.get();
            // invokeExact needs the exact (int, long) to String type, which site checked against
            // decryptType when linking.
            return (String) target.getTarget().invokeExact(method, value);
        } catch (Throwable e) {
            // Rethrows any failure from the target unchanged, including checked exceptions.
            throw CallSiteLinkage.pass(e);
        }
    }
    private static MethodHandle lookupHandle() {
        // Slot 1 caches the bootstrap handle, or the error from looking it up.
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(PasswordHashAuthenticator.class, "", bootstrapType());
                cell = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageError so they fit the cell's error
                // field.
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) returning Object matches the parameter list of bootstrap.
        Class<?>[] types = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    private static final class CallSiteLinkage {
        /**
         * Slot 0 holds the call site and slot 1 holds the bootstrap handle, and each slot is set
         * at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Returns the cached value, or rethrows the cached linkage error on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object result = factory.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target must have exactly that
                // type.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle factory, Object... arguments) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle cast = MethodHandles.identity((Class<?>) arguments[2]);
                Object result = factory.invokeWithArguments(arguments);
                return cast.invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the exception's kind picks the
            // error, and IncompatibleClassChangeError is used when no kind matches.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when there is one, or the exception
            // itself when there is not.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so checked exceptions leave the caller
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
