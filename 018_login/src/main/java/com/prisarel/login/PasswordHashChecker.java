/*
 * Checks a plain password against a stored hash string made of four separated parts, using key
 * derivation from the inherited PasswordHasher. The static initializer decrypts a small table of
 * strings with DES, then resolves the separator, algorithm name, key text and suffix characters
 * through call sites cached in CallSiteCell slots. verifyPassword2 takes the round-count exponent
 * from part 2 and salt plus expected key from part 3. It then tries the password with each suffix
 * character appended. Every resolved value is cached after first use, so the static block must
 * finish before any check runs.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordHashChecker extends PasswordHasher {

    private static long desKeySeed;
    private static int encryptedCount;
    /**
     * Base64 ciphertexts filled by initStrings and read by index in the lazy decryptor; indices 0
     * to 3 are valid.
     */
    private static String[] encryptedStrings;
    /**
     * Plain-text results of decrypting encryptedStrings, same length and index; a null slot means
     * not yet decrypted.
     */
    private static String[] stringCache2;
    private static int separatorIndex;
    private static long separatorKeySeed;
    private static long separatorMask;
    private static int expectedPartCount;
    private static int cipherPartIndex;
    private static int shiftPartIndex;
    private static int shiftBase;
    /**
     * Salt occupies bytes [hashStart, hashEnd) of the decoded part, so it is always 256 bytes
     * long.
     */
    private static int hashStart;
    private static int hashEnd;
    private static int startIndex;
    private static long saltMaskA;
    private static long saltMaskB;
    private static int algorithmIndex;
    /**
     * Passed as the fifth argument of deriveKey; it is separate from the round count read out of
     * the hash string.
     */
    private static int iterationCount;
    private static int zero;
    private static int zeroOffset;
    private static int mismatchResult2;
    private static int matchResult;
    private static final String keyText;
    private static long keySeed;
    private static int keyFlagMask;
    private static int allBitsMask;
    private static int invalidFormatResult;
    private static long charsetMaskB;
    private static long charsetSeed;
    private static int charsetIndex;
    private static final char[] suffixChars;
    private static final int unusedOffset;
    private static int cacheSize;
    private static int offsetBase;

    static {
        // Each xor key below pairs two bit-reversed constants; the separator, algorithm and suffix
        // pairs use identical constants, so those three lookups get the same xor key.
        separatorIndex = 0;
        separatorKeySeed = Long.reverse(2864941269733482988L);
        separatorMask = Long.reverse(-7493989779944505344L);
        expectedPartCount = 4;
        cipherPartIndex = 3;
        shiftPartIndex = 2;
        shiftBase = 1;
        hashStart = 0;
        hashEnd = 256;
        startIndex = 0;
        algorithmIndex = 1;
        saltMaskA = Long.reverse(2864941269733482988L);
        saltMaskB = Long.reverse(-7493989779944505344L);
        iterationCount = 1024;
        zero = 0;
        zeroOffset = 0;
        mismatchResult2 = 0;
        matchResult = 1;
        keySeed = Long.reverse(-4629048510211022356L);
        keyFlagMask = 2;
        allBitsMask = -1;
        invalidFormatResult = 0;
        charsetSeed = Long.reverse(2864941269733482988L);
        charsetMaskB = Long.reverse(-7493989779944505344L);
        charsetIndex = 3;
        cacheSize = 4;
        encryptedCount = 4;
        offsetBase = 1024;
        // Both arrays must exist before initStrings runs, since it writes encryptedStrings, and
        // before any decode step reads from stringCache2.
        stringCache2 = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        unusedOffset = offsetBase;
        // 2 & -1 is 2, so the key text is looked up at index 2; the separator uses 0, the
        // algorithm 1 and the suffix set 3.
        keyText = decodeKeyText(keyFlagMask & allBitsMask, keySeed);
        suffixChars = decodeSuffixChars(charsetIndex, charsetSeed ^ charsetMaskB).toCharArray();
    }

    /**
     * Returns false at once when the split does not give exactly four parts, and false when no
     * suffix character yields a matching key. A null hashed string, a non-numeric part 2 or
     * invalid Base64 in part 3 throws instead.
     */
    public static boolean verifyPassword2(String password, String hashed) {
        String[] parts = hashed.split(decodeSeparator(separatorIndex, separatorKeySeed ^ separatorMask));
        if (parts.length != expectedPartCount) {
            return invalidFormatResult != 0;
        }

        // The round count is 2 raised to the parsed exponent, e.g. part "10" gives 1 << 10 = 1024;
        // Java shifts use only the low five bits, so exponents 0 to 30 give positive counts.
        int iterations = shiftBase << Integer.parseInt(parts[shiftPartIndex]);
        byte[] combined = Base64.getUrlDecoder().decode(parts[cipherPartIndex]);
        // Arrays.copyOfRange pads with zero bytes when the decoded data is shorter than 256; the
        // expected key starts right after the salt at offset 256.
        byte[] salt = Arrays.copyOfRange(combined, hashStart, hashEnd);

        // Each suffix character is tried in turn and the first match returns; an empty suffix set
        // makes every check fail.
        for (char suffix : suffixChars) {
            byte[] key = deriveKey(decodeAlgorithm(algorithmIndex, saltMaskA ^ saltMaskB), (password + suffix).toCharArray(), salt, iterations, iterationCount);
            int diff = zero;
            // OR-ing the XOR of every byte keeps going after a mismatch, so the time spent on one
            // candidate does not depend on where the first differing byte is; combined needs at
            // least 256 + key.length bytes or indexing throws.
            for (int j = zeroOffset; j < key.length; j++) {
                diff |= combined[salt.length + j] ^ key[j];
            }
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        return mismatchResult2 != 0;
    }

    /**
     * Set up a DES cipher and fill the table of encrypted strings.
     */
    private static void initStrings() {
        try {
            desKeySeed = 4000405089663206372L;
            // The 64-bit DES key is split big-endian into eight bytes: byte i is (key << 8i) >>>
            // 56, so byte 0 holds the top eight bits and byte 7 the lowest.
            long key = desKeySeed ^ 0x4f917dd1a0cbaab3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With a single pass, i is only 0, so case 0 is what fills all four slots.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0, 69); break;
                    case 1: encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 0, 70); break;
                    case 2: encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70); break;
                    case 4: encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66); break;
                    default: break;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions leave the static initializer unwrapped here, so the JVM reports
            // them as an ExceptionInInitializerError when the class loads.
            throw rethrow(t);
        }
    }

    /**
     * Decrypt a cached string by its index.
     */
    private static String a(int index, long keySuffix) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Lazily decrypts the ciphertext at index and caches the UTF-8 text; the check-then-set is
        // unsynchronized, so two threads may both decrypt, each writing the same result. The DES
        // key is the caller's value xored with 0x19 and a fixed constant.
        long key = keySuffix ^ 0x19L ^ 0x4f917dd1a0cbaab3L;
        if (stringCache2[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 52, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                keyBytes[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Unlike the hash part, these ciphertexts use the standard Base64 alphabet, not the
            // URL-safe one.
            stringCache2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache2[index];
    }

    /**
     * Create a call site bound to the static string decoder.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The target is a static method of this class named by a one-byte array, adapted with
            // asType to the requested type; a mutable call site lets its target be replaced later.
            return new MutableCallSite(lookup.findStatic(PasswordHashChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 104, 69), PasswordHashChecker.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 104, 70) + methodName + StringDecoder7.C("", (byte) 104, 67) + methodType.toString(), e);
        }
    }

    /**
     * Rethrow any throwable without declaring it.
     */
    @SuppressWarnings ("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // Erasure makes the cast a no-op, so the original throwable, checked or not, propagates
        // without being declared; the return type lets callers write throw rethrow(t).
        throw (T) t;
    }

    /**
     * Decode the key text through its call site.
     */
    private static String decodeKeyText(int index, long xorKey) {
        // Slot 0 holds the call site for the key text; the first call builds it, and a
        // LinkageError is cached so every later call rethrows that same error.
        @SuppressWarnings ("unchecked")
        CallSiteCell cachedCallSite = (CallSiteCell) CallSiteCell.cells.get(0);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeMethodType()), null);
            } catch (LinkageError e) {
                cachedCallSite = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which site
            // checked against decodeMethodType when linking.
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, xorKey);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Resolve the private static decoder bootstrap callsite method handle.
     */
    private static MethodHandle bootstrapHandle() {
        @SuppressWarnings ("unchecked")
        CallSiteCell cachedHandle = (CallSiteCell) CallSiteCell.cells.get(1);
        if (cachedHandle == null) {
            try {
                // A reflective failure is turned into a LinkageError so it is cached in slot 1
                // like any other linkage failure.
                cachedHandle = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(PasswordHashChecker.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                cachedHandle = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cachedHandle = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cachedHandle.get();
    }

    /**
     * Return the MethodType of the call site bootstrap method.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Return the MethodType of the string decoder: (int, long) to String.
     */
    private static MethodType decodeMethodType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Decode the characters appended to the password when checking a hash.
     */
    private static String decodeSuffixChars(int index, long xorKey) {
        // Slot 2 caches the call site for the suffix character set, built and cached the same way
        // as slot 0.
        @SuppressWarnings ("unchecked")
        CallSiteCell cachedCallSite = (CallSiteCell) CallSiteCell.cells.get(2);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeMethodType()), null);
            } catch (LinkageError e) {
                cachedCallSite = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, xorKey);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Decrypt the hash separator string.
     */
    private static String decodeSeparator(int index, long xorKey) {
        // Slot 3 caches the call site for the separator passed to String.split, so the separator
        // is treated as a regular expression.
        @SuppressWarnings ("unchecked")
        CallSiteCell cachedCallSite = (CallSiteCell) CallSiteCell.cells.get(3);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeMethodType()), null);
            } catch (LinkageError e) {
                cachedCallSite = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, xorKey);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Decode the key derivation algorithm name.
     */
    private static String decodeAlgorithm(int index, long xorKey) {
        // Slot 4 caches the call site for the algorithm name given to deriveKey.
        @SuppressWarnings ("unchecked")
        CallSiteCell cachedCallSite = (CallSiteCell) CallSiteCell.cells.get(4);
        if (cachedCallSite == null) {
            try {
                cachedCallSite = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeMethodType()), null);
            } catch (LinkageError e) {
                cachedCallSite = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSite.get()).getTarget().invokeExact(index, xorKey);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Holds either a resolved value or a LinkageError for one of five slots, so a lookup is
     * resolved once and later calls reuse the result.
     */
    private static final class CallSiteCell {

        private static final AtomicReferenceArray<CallSiteCell> cells =
                new AtomicReferenceArray<CallSiteCell>(5);
        private final Object value;
        private final LinkageError error;

        private CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot; under a race the first stored cell wins
         * and every caller gets that one back.
         */
        private static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return (CallSiteCell) cells.get(index);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * pass0 always throws, so the AssertionError is never reached; it exists only so the
         * compiler sees this method end in a throw.
         */
        private static RuntimeException pass(Throwable t) {
            CallSiteCell.<RuntimeException>pass0(t);
            throw new AssertionError();
        }

        @SuppressWarnings ("unchecked")
        private static <T extends Throwable> void pass0(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Follows invokedynamic linking rules: the bootstrap result must be a CallSite whose
         * target type equals the requested type at arguments[2]. Errors pass through and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // The bootstrap handle must take at least a Lookup and a name; its result is
                // passed through an identity handle for the class in arguments[2], which converts
                // it to that type.
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain points to the exception's own cause when it has one, else to the
            // exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
    }
}
