/*
 * Keeps a table of Base64-encoded ciphertexts and decrypts each entry on first request with an
 * 8-byte DES key derived from a long, caching the plaintext by index. The static initializer fills
 * the encrypted table before any lookup can happen. The public helpers wrap java.util.Base64 for
 * byte and String conversion, and they take their error messages from the table. Each message is
 * fetched through a decodeSite method. That method links a MutableCallSite via bootstrapHandle and
 * bootstrapCallSite, caches the result or its LinkageError in CallSiteLinkage.cells, and invokes
 * the call site with an index and a key.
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

public final class StringDecryptor {
    /**
     * Each Index and Key group, plus a Mask where one exists, feeds one error-message lookup. The
     * index picks the table slot, and the key, XORed with its mask where the call site does so,
     * becomes the long handed to the decrypting method.
     */
    private static int decodeNullIndex = 0 >>> 194 | 0 << -194;
    private static long decodeNullKey = Long.reverse(4581556617974818781L);
    private static int base64ErrorIndex = 16384 >>> 46 | 16384 << ~46 + 1;
    private static long base64ErrorKey = Long.reverse(4005095865671395293L);
    private static long base64ErrorMask = Long.reverse(576460752303423488L);
    private static int encodeNullIndex = 536870912 >>> 124 | 536870912 << ~124 + 1;
    private static long encodeNullKey = Long.reverse(4005095865671395293L);
    private static long encodeNullMask = Long.reverse(576460752303423488L);
    private static int bytesNullIndex = Integer.reverse(-1073741824);
    private static long bytesNullKey = Long.reverse(4581556617974818781L);
    private static int decryptedCount = 268435456 >>> 250 | 268435456 << -250;
    private static int encryptedCount = Integer.reverse(536870912);
    /**
     * decryptedStrings is the lazy cache that a fills in. encryptedStrings is written by
     * initStrings at slots 0 to 3, so its length must cover those slots.
     */
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];
    private static long keySeed;

    static {
        // Runs once at class initialization, so encryptedStrings is filled before any public
        // helper can reach the decrypting method.
        initStrings();
    }

    // Decrypts and caches the entry at the given index; looked up by name from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the incoming key with the same fixed constant that initStrings applies to keySeed,
        // so both paths derive their key bytes the same way.
        key ^= 16 ^ 0x8e2f5f98be095d56L;
        // A null slot means the entry has not been decrypted yet. Later calls return the cached
        // plaintext without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65));
            }
            // Spread the long key over 8 bytes, most significant first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            // The 8-byte zero IV matches the 8-byte DES block size. initStrings repeats the same
            // key and IV setup.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Stored entries are Base64 text of the ciphertext, so they are decoded before
            // doFinal, and the plaintext bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static byte[] base64Decode(byte[] data) {
        try {
            return Base64.getDecoder().decode(data);
        } catch (Exception e) {
            // Any decoder failure, such as IllegalArgumentException on malformed input, is
            // rethrown as a RuntimeException. The original exception is kept as the cause, and the
            // message is fetched from the table.
            throw new RuntimeException(decodeSite0(base64ErrorIndex, base64ErrorKey ^ base64ErrorMask), e);
        }
    }

    /**
     * Rejects null before decoding. Otherwise the text is read as UTF-8 Base64 and the result is
     * read as UTF-8, so "aGk=" yields "hi".
     */
    public static String decodeString(String text) {
        if (text == null)
            throw new IllegalArgumentException(decodeSite1(decodeNullIndex, decodeNullKey));
        byte[] decoded = base64Decode(text.getBytes(StandardCharsets.UTF_8));
        return new String(decoded, StandardCharsets.UTF_8);
    }

    /**
     * The inverse of decodeString, so "hi" yields "aGk=". Null is rejected with a message from a
     * different table slot.
     */
    public static String encodeString(String text) {
        if (text == null)
            throw new IllegalArgumentException(decodeSite2(encodeNullIndex, encodeNullKey ^ encodeNullMask));
        return base64Encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Bootstrap method reached through bootstrapHandle. It resolves the static decrypting method
     * by name, adapts it with asType to the requested call-site type, and wraps it in a
     * MutableCallSite. Any reflective or type failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 124, 70), StringDecryptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 124, 65) + name + StringDecoder7.A("", (byte) 124, 65) + type.toString(), e);
        }
    }

    /**
     * Derives a DES key from keySeed the same way a does and initializes a cipher, then fills
     * encryptedStrings from StringDecoder7. Any throwable is rethrown unchanged through
     * rethrowUnchecked, so checked crypto exceptions need no throws clause.
     */
    private static void initStrings() {
        try {
            keySeed = -4907413749105743380L;
            long seed = keySeed ^ 0x8e2f5f98be095d56L;
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) (seed << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop makes a single pass with i = 0, so only the first
            // branch sets slots 0 to 3.
            for (int i = 0, count = 1; i < count; ++i)
                switch (i) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 65, 70);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 65, 67);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Rejects null with IllegalArgumentException before encoding. An empty array yields an empty
     * string.
     */
    public static String base64Encode(byte[] data) {
        if (data == null)
            throw new IllegalArgumentException(decodeSite3(bytesNullIndex, bytesNullKey));
        return new String(Base64.getEncoder().encode(data));
    }

    /**
     * The cast to T is erased, so the original throwable, checked or not, propagates unchanged.
     * The RuntimeException return type lets callers write throw rethrowUnchecked(t) so the
     * compiler sees the flow end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 of cells on the first call and caches either the CallSite or the LinkageError,
     * so later calls repeat the same outcome without relinking. It then invokes the target with
     * the exact (int, long) to String type.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null)
            try {
                // link checks that the bootstrap returned a CallSite whose target type equals
                // stringSiteType, because invokeExact below fails on any other type.
                linkage = CallSiteLinkage.cache(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                // The cached error is thrown by getValue on this call and on every later one.
                linkage = CallSiteLinkage.cache(0, null, linkageError);
            }
        try {
            MethodHandle target = ((CallSite) linkage.getValue()).getTarget();
            Object result = target.invokeExact(index, key);
            return (String) result;
        } catch (Throwable throwable) {
            // Passes any throwable from the target through unchanged, including the
            // RuntimeExceptions raised in the decrypting method.
            throw CallSiteLinkage.rethrowLinked(throwable);
        }
    }

    /**
     * Slot 1 caches the bootstrap MethodHandle shared by all four decodeSite methods. Reflective
     * failures are converted through linkFailure, so a cached failure is always a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null)
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(StringDecryptor.class, "", bootstrapType());
                linkage = CallSiteLinkage.cache(1, handle, null);
            } catch (ReflectiveOperationException reflective) {
                linkage = CallSiteLinkage.cache(1, null, CallSiteLinkage.linkFailure(reflective));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.cache(1, null, linkageError);
            }
        Object value = linkage.getValue();
        return (MethodHandle) value;
    }

    /**
     * Matches the signature of bootstrapCallSite: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        MethodType mtype = MethodType.methodType(Object.class, ptypes);
        return mtype;
    }

    /**
     * The shape of every string call site: an int index and a long key in, a String out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] ptypes = new Class[]{int.class, long.class};
        MethodType mtype = MethodType.methodType(String.class, ptypes);
        return mtype;
    }

    /**
     * Same steps as decodeSite0, using slot 2. Each decodeSite method owns a distinct slot, so the
     * call sites link and fail independently.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.cache(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.cache(2, null, linkageError);
            }
        try {
            MethodHandle target = ((CallSite) linkage.getValue()).getTarget();
            Object result = target.invokeExact(index, key);
            return (String) result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowLinked(throwable);
        }
    }

    /**
     * Same steps as decodeSite0, using slot 3.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.cache(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.cache(3, null, linkageError);
            }
        try {
            MethodHandle target = ((CallSite) linkage.getValue()).getTarget();
            Object result = target.invokeExact(index, key);
            return (String) result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowLinked(throwable);
        }
    }

    /**
     * Same steps as decodeSite0, using slot 4.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallSiteLinkage.cache(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.cache(4, null, linkageError);
            }
        try {
            MethodHandle target = ((CallSite) linkage.getValue()).getTarget();
            Object result = target.invokeExact(index, key);
            return (String) result;
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowLinked(throwable);
        }
    }

    private final static class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 hold the call sites of decodeSite0 to decodeSite3, and slot 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage cache(int index, Object value, LinkageError error) {
            // compareAndSet installs the outcome only while the slot is still null. If several
            // first calls race, the first stored outcome wins, and every caller returns that one
            // through the re-read.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object getValue() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires args[2], the type, to equal
         * the target's type. Errors pass through as they are, and other throwables are wrapped in
         * BootstrapMethodError, as invokedynamic linkage does.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. It invokes the
         * bootstrap and passes the result through identity for the class in args[2], which checks
         * the result against that class.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error linkageError) {
                throw linkageError;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. For example,
         * NoSuchMethodException becomes NoSuchMethodError, and anything unlisted becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         */
        static LinkageError linkFailure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            // Chains the inner cause when there is one, otherwise the reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as rethrowUnchecked, so the throwable from the call
         * site reaches callers unchanged.
         */
        static <T extends Throwable> RuntimeException rethrowLinked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
