/*
 * Checks a login value against a digest stored in JSON. verify joins four parts in order: a
 * per-instance prefix, the caller's hash bytes, a reworked copy of the input and a per-instance
 * suffix. It digests the result with TextFileReader.DEFAULT and compares it with a JSON string.
 * The JSON key is held encrypted: the static initializer sizes the shared string arrays and
 * initStrings fills the encrypted slot. invokeLinked then lazily links a MutableCallSite through
 * bootstrap and calls the decrypting method a through it, and LinkageCache keeps each linked
 * handle or linkage failure once so later calls reuse it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import lombok.Getter;

/**
 * Lombok generates getPrefix and getSuffix for the two instance fields; the static fields get no
 * getters.
 */
@Getter
public class HashChecker {

    private static int inputOffset;
    private static int encryptedCount;
    private static long keySeed;
    private static int inputSrcPos;
    private static int decryptedCount;
    /**
     * Evaluates to 0, since both shifts of 0 give 0 and masking with ~0 keeps every bit; verify
     * passes it with jsonKeyMask to pick and key the JSON field name.
     */
    private static int jsonKeyIndex = (0 >>> 42 | 0 << -42) & ~0;
    private final String prefix;
    private final String suffix;
    private static int prefixSrcPos;
    private static int suffixSrcPos;
    private static int prefixDestPos;
    private static String[] encryptedStrings;
    /**
     * Mixed into the decryption key inside a, so it must stay paired with jsonKeyIndex.
     */
    private static long jsonKeyMask = Long.reverse(-6683162034535671034L);
    private static int hashSrcPos;
    /**
     * verify casts this to char, so only its low 16 bits become the single character placed before
     * the trimmed input.
     */
    private static int inputPrefix = Integer.reverse(-570425344);
    /**
     * Per-index cache filled lazily by a; a null slot means that string has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;

    static {
        inputOffset = Integer.reverse(167772160);
        // Integer.reverse(0) is 0, so verify copies each source array from its first byte.
        prefixSrcPos = Integer.reverse(0);
        prefixDestPos = Integer.reverse(0);
        hashSrcPos = 0 >>> 2 | 0 << -2;
        inputSrcPos = Integer.reverse(0);
        suffixSrcPos = Integer.reverse(0);
        decryptedCount = (16777216 >>> 56 | 16777216 << ~56 + 1) & ~0;
        encryptedCount = (268435456 >>> 92 | 268435456 << -92) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, because initStrings writes encryptedStrings
        // and a later reads and fills decryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            keySeed = 6979445669467849395L;
            // Same derivation as in a, but with keySeed standing in for the mask term.
            long key = keySeed ^ 0xae9432be3902b92bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first; for 0x0102030405060708,
            // index 3 shifts left 24 bits and then right 56, giving 0x04.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop runs only step 0, so encryptedStrings[0] comes from
            // StringDecoder7.B, which a later Base64-decodes and decrypts.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave without a throws clause; any failure
            // here stops class initialization.
            throw rethrow(thrown);
        }
    }

    public boolean verify(JSONObject json, String input, byte[] hash) {
        // The field name is decrypted on first use and cached in decryptedStrings for later calls.
        String expected = json.getString(invokeLinked(jsonKeyIndex, jsonKeyMask));
        // Drops the first inputOffset characters of input and prepends one char; substring throws
        // StringIndexOutOfBoundsException when input is shorter than inputOffset.
        byte[] inputBytes = ((char) inputPrefix + input.substring(inputOffset)).getBytes(StandardCharsets.UTF_8);
        byte[] prefixBytes = prefix.getBytes(StandardCharsets.UTF_8);
        byte[] suffixBytes = suffix.getBytes(StandardCharsets.UTF_8);
        // Layout is prefix | hash | input | suffix; with a 2-byte prefix, 32-byte hash, 5-byte
        // input and 1-byte suffix the array is 40 bytes, the hash starts at 2, the input at 34 and
        // the suffix at 39.
        byte[] combined = new byte[prefixBytes.length + hash.length + inputBytes.length + suffixBytes.length];
        System.arraycopy(prefixBytes, prefixSrcPos, combined, prefixDestPos, prefixBytes.length);
        System.arraycopy(hash, hashSrcPos, combined, prefixBytes.length, hash.length);
        System.arraycopy(inputBytes, inputSrcPos, combined, prefixBytes.length + hash.length, inputBytes.length);
        System.arraycopy(suffixBytes, suffixSrcPos, combined, prefixBytes.length + hash.length + inputBytes.length, suffixBytes.length);
        // Matches only when the digest of this exact byte sequence equals the stored string, so
        // changing the order of the four parts changes the result.
        return TextFileReader.DEFAULT.digest(combined).equals(expected);
    }

    /**
     * Builds the call site used by invokeLinked: it finds a static method of this class whose
     * descriptor comes from StringDecoder7, adapts it to the requested type with asType and wraps
     * it in a MutableCallSite; lookup failures become a RuntimeException that carries the name and
     * the type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HashChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 105, 65),
                            HashChecker.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 105, 67) + name
                    + StringDecoder7.F("", (byte) 105, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name through bootstrap
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Same derivation as initStrings, with mask ^ 0x76 in place of keySeed, so the mask passed
        // in decides the key.
        long key = mask ^ 0x76L ^ 0xae9432be3902b92bL;
        // Decryption happens at most once per index under normal flow; later calls return the
        // cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored slot text is Base64-decoded, decrypted and read back as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public HashChecker(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * The unchecked cast to T lets any Throwable be thrown undeclared; it never returns normally,
     * and the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the call site made by running bootstrap through linkHandle with this class's
     * lookup and the (int, long)String type; a LinkageError is cached instead and rethrown by get
     * on every later call.
     */
    private static String invokeLinked(int index, long mask) {
        LinkageCache am = LinkageCache.cells.get(0);
        if (am == null) {
            try {
                am = LinkageCache.keep(0, LinkageCache.site(HashChecker.linkHandle(), MethodHandles.lookup(), "", HashChecker.decryptType()), null);
            } catch (LinkageError linkageError) {
                am = LinkageCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site
            // verifies before the call site is cached.
            return (String) ((CallSite) am.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            // pass rethrows checked exceptions from a unchanged.
            throw LinkageCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to a static method of bootstrapType's shape; reflective failures
     * are turned into LinkageErrors by failure and cached, so the lookup runs once.
     */
    private static MethodHandle linkHandle() {
        LinkageCache am = LinkageCache.cells.get(1);
        if (am == null) {
            try {
                am = LinkageCache.keep(1, MethodHandles.lookup().findStatic(HashChecker.class, "", HashChecker.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                am = LinkageCache.keep(1, null, LinkageCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                am = LinkageCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) am.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] kp = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, kp);
    }

    private static MethodType decryptType() {
        Class<?>[] kp = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, kp);
    }

    /**
     * Holds either a value or the LinkageError from producing it; cells has one slot per linked
     * item, 0 for the call site and 1 for the bootstrap handle.
     */
    private static final class LinkageCache {

        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkageCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps only the first stored entry, so racing threads all get back the
            // same value or error from cells.get.
            cells.compareAndSet(n, null, new LinkageCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type) and accepts only a CallSite whose
         * target type equals that type argument; Errors pass through and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters, the first a Lookup; its result goes
         * through an identity handle for the class in objectArray[2], so a value of another class
         * fails and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching error and anything
         * else to IncompatibleClassChangeError, with the original cause or the exception itself
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null
                    ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
