/*
 * Loads a named YAML resource whose path prefix, path format and error text are kept as Base64
 * cipher text and decrypted on first use. The static block sizes the two string tables and fills
 * the encrypted one. loadResource then asks for strings by slot index through small wrappers, each
 * of which links a MutableCallSite once, via bootstrap, to the caching decryptor a. Each wrapper
 * owns one cell of CallSiteCache.cells, and the static initializer must finish before any wrapper
 * runs, because a reads encryptedStrings.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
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

class StringDecryptor4 {

    /**
     * Plaintext cache indexed by slot; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher text per slot, filled in initStrings and read by a.
     */
    private static String[] encryptedStrings;

    private static long keySeed;
    private static int encryptedCount;

    private static int decryptedCount;
    private static long prefixSeed;

    private static long prefixMask;

    private static int formatIndex;
    private static long formatKey;

    private static int selectorIndex;
    private static long suffixKey;

    private static int suffixIndex;
    private static int suffixMask;

    private static long prefixKey;
    private static int prefixIndex;

    private static int argumentIndex;
    private static int argumentCount;

    private static int openFlag;

    static {
        // Shift counts are taken modulo 32, so 161 acts as 1 and -161 as 31; this rotates 8 right
        // by one, giving 4, the number of encrypted slots.
        encryptedCount = 8 >>> 161 | 8 << -161;

        // 67108864 is 2^26, and a rotation by 24 (152 mod 32) leaves 4, so the cache has the same
        // four slots.
        decryptedCount = (67108864 >>> 152 | 67108864 << -152) & ~0;
        prefixSeed = Long.reverse(-6710978796711593570L);

        prefixMask = Long.reverse(2161727821137838080L);
        // 4096 is 2^12 and 140 mod 32 is 12, so formatIndex becomes 1.
        formatIndex = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;

        formatKey = Long.reverse(-4837481351725467234L);

        selectorIndex = (0 >>> 98 | 0 << -98) & ~0;

        suffixKey = Long.reverse(-4837481351725467234L);
        // 24 rotated right by 3 (67 mod 32) is 3, and suffixMask reverses to -1, so loadResource
        // reads slot 3 for the error suffix.
        suffixIndex = (24 >>> 67 | 24 << -67) & ~0;

        suffixMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-4837481351725467234L);

        // 2^19 rotated right by 18 (146 mod 32) gives 2, the slot of the error prefix.
        prefixIndex = 524288 >>> 146 | 524288 << -146;

        argumentIndex = Integer.reverse(0);
        // Reversing the sign bit yields 1, so loadResource builds a one-element argument array
        // with the name at index 0.
        argumentCount = Integer.reverse(Integer.MIN_VALUE);

        // Evaluates to 0, which loadResource turns into false for the YamlConfig flag.
        openFlag = (0 >>> 162 | 0 << -162) & ~0;
        decryptedStrings = new String[decryptedCount];

        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        int count;
        long key;
        try {
            StringDecryptor4.keySeed = 8763384118576397125L;
            key = keySeed ^ 0xC9D5F0556B69E4DFL;

            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            // Spreads the 64-bit key into 8 bytes, most significant first: key 0x0102030405060708
            // gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
                ++index;
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count 1 the loop runs once and takes case 0, which fills all four slots.
            count = 1;

            index = 0;
            while (index < count) {
                switch (index) {
                    case 0: {
                        encryptedStrings[0] = LogStrings.decode("", (byte) 13, 65);
                        encryptedStrings[1] = CipherStrings.unmask("", (byte) 13, 66);
                        encryptedStrings[2] = ErrorTextDecoder.decode("", (byte) 13, 65);
                        encryptedStrings[3] = ErrorTextDecoder.decode("", (byte) 13, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = TextDecoder.unscramble("", (byte) 13, 67);
                        encryptedStrings[1] = MaskedStrings.unmask("", (byte) 13, 66);
                        encryptedStrings[2] = MessageDecoderE.reveal("", (byte) 13, 68);
                        encryptedStrings[3] = ErrorTextDecoder.restore("", (byte) 13, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = EncodedTextTable.reveal("", (byte) 13, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = ScrambledStrings.unscramble("", (byte) 13, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++index;
            }
        } catch (Throwable throwable) {
            // Passes the original throwable on without wrapping, even a checked one.
            throw rethrow(throwable);
        }
    }

    /**
     * Opens the resource named by the decrypted format applied to name, optionally prefixed by the
     * slot 0 string, and parses it into a YamlConfig. An IOException inside the try block becomes
     * a RuntimeException.
     */
    public static YamlConfig loadResource(String name, boolean applyPrefix) {
        if (applyPrefix) {

            // The key is prefixSeed XOR prefixMask; a mixes in its own constants before decrypting
            // slot 0.
            String prefix = decryptSelector(selectorIndex, StringDecryptor4.prefixSeed ^ prefixMask);
            name = prefix + name;
        }
        try {

            String format = decryptFormat(StringDecryptor4.formatIndex, StringDecryptor4.formatKey);

            Object[] objectArray = new Object[argumentCount];
                objectArray[argumentIndex] = name;

                // try-with-resources closes the stream once the YamlConfig constructor returns or
                // throws.
                try (InputStream inputStream = ResourceOpener.openResource(String.format(format, objectArray))) {
                    return new YamlConfig(inputStream, openFlag != 0);
                }
        } catch (IOException iOException) {

            // The message wraps name, which already carries the prefix when applyPrefix was true.
            String prefix = decryptPrefix(prefixIndex, prefixKey);
            String suffix = decryptSuffix(suffixIndex & suffixMask, suffixKey);

            throw new RuntimeException(prefix + name + suffix, iOException);
        }
    }

    // Decrypts the string at the given index once and caches it; linked by name through the call sites
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants, and the result is the cipher key
        // built below.
        long resolvedKey = key ^ 0x78L ^ 0xC9D5F0556B69E4DFL;
        // Only the first call for a slot decrypts; later calls return the cached string. There is
        // no lock, so concurrent first calls may each decrypt and store.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // exception carrying a decoded message.
                RuntimeException exception2 = new RuntimeException(DescriptorParser.resolve("", (byte) 101, 70));
                throw exception2;
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (resolvedKey >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (resolvedKey << position * 8 >>> 56);
                ++position;
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it, and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor4.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Binds a call site to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the found handle to the type the caller requested, so linkSite's later
            // type check compares against that type.
            return new MutableCallSite(lookup.findStatic(StringDecryptor4.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(MessageDecoderE.resolve("", (byte) 119, 70), StringDecryptor4.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(MessageCatalog.restore("", (byte) 119, 69) + name + CommandDecryptor.unmask("", (byte) 119, 66) + methodType.toString(), exception);
        }
    }

    /**
     * The unchecked cast lets any throwable, checked or not, escape without a throws clause; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0: links a call site on first use and caches either it or the LinkageError. It then
     * invokes the target with an exact (int, long) to String type, and a cached error is rethrown
     * on every later call.
     */
    private static String decryptSelector(int index, long key) { CallSiteCache c = CallSiteCache.cells.get(0); if (c == null) { try { c = CallSiteCache.store(0, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { c = CallSiteCache.store(0, null, e); } } try { return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.<RuntimeException>rethrowThrowable(t); } }
    /**
     * Shared by all four wrappers; resolves the bootstrap handle once into cell 1, mapping
     * reflective failures to LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() { CallSiteCache c = CallSiteCache.cells.get(1); if (c == null) { try { c = CallSiteCache.store(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { c = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e)); } catch (LinkageError e) { c = CallSiteCache.store(1, null, e); } } return (MethodHandle) c.get(); }
    private static MethodType bootstrapType() { Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, p); }
    private static MethodType decryptType() { Class<?>[] p = { int.class, long.class }; return MethodType.methodType(String.class, p); }
    /**
     * Same pattern as decryptSelector but bound to cell 2; loadResource uses it for the path
     * format.
     */
    private static String decryptFormat(int index, long key) { CallSiteCache c = CallSiteCache.cells.get(2); if (c == null) { try { c = CallSiteCache.store(2, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { c = CallSiteCache.store(2, null, e); } } try { return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.<RuntimeException>rethrowThrowable(t); } }
    /**
     * Cell 3, used for the error message prefix.
     */
    private static String decryptPrefix(int index, long key) { CallSiteCache c = CallSiteCache.cells.get(3); if (c == null) { try { c = CallSiteCache.store(3, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { c = CallSiteCache.store(3, null, e); } } try { return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.<RuntimeException>rethrowThrowable(t); } }
    /**
     * Cell 4, used for the error message suffix.
     */
    private static String decryptSuffix(int index, long key) { CallSiteCache c = CallSiteCache.cells.get(4); if (c == null) { try { c = CallSiteCache.store(4, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError e) { c = CallSiteCache.store(4, null, e); } } try { return (String) ((CallSite) c.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteCache.<RuntimeException>rethrowThrowable(t); } }

    /**
     * Holds either a resolved value or the LinkageError from resolving it, one per cell in a
     * five-slot array.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache store(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, so racing threads all return the same
            // cell, even if one of them resolved a different value or an error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }
        Object get() {
            // A failed link stays failed: the same error is thrown on every access.
            if (error != null) throw error;
            return value;
        }
        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object c = bootstrap.invokeWithArguments(args);
                if (!(c instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; matching it is what makes the wrappers'
                // invokeExact calls valid.
                if (!((CallSite) c).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return c;
            } catch (Error e) {
                // Errors such as LinkageError pass through unchanged; other throwables are wrapped
                // as BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first, then
                // casts its result to the Class in args[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, defaulting to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        /**
         * Same unchecked rethrow as the outer rethrow, used by the wrappers when the invoked
         * target throws.
         */
        static <T extends Throwable> RuntimeException rethrowThrowable(Throwable t) throws T {
            throw (T) t;
        }
    }
}
