/*
 * Verifies a password against a stored hash string. verifyHash trims and splits that string,
 * matches it against a regex built around the extracted part, reads an iteration value and a
 * URL-safe Base64 blob of salt followed by expected key bytes, and recomputes the key with
 * PBEKeySpec for each candidate suffix character. The text it needs (suffixes, delimiters, regex
 * pieces, the algorithm name, messages) comes from accessors that lazily bind a CallSite per slot
 * of CallSiteLinker.keyCache and invoke its target with an (int, long) pair. Method a decrypts
 * Base64 DES ciphertext from encodedCache and memoizes it in decryptedCache. The static block must
 * fill encodedCache before the static final fields call those accessors.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class LoginCipherUtil {

    /**
     * Java masks int shift distances to their low five bits, so the form x >>> n | x << -n (or <<
     * ~n + 1) rotates x right by n mod 32, and Integer.reverse flips the bit order; each constant
     * below is computed this way once, during class initialization.
     */
    private static int ZERO_SHIFT = 0 >>> 46 | 0 << ~46 + 1;
    private static int ALL_ONES_SHIFT = -1 >>> 1 | -1 << ~1 + 1;
    private static int MASK_BITS = (-1 >>> 25 | -1 << ~25 + 1) & ~0;
    private static int HASH_SHIFT = 536870912 >>> 92 | 536870912 << ~92 + 1;
    private static int HASH_MASK = Integer.reverse(-1);
    private static int CHECK_MASK = -134217729 >>> 18 | -134217729 << ~18 + 1;
    private static int TAIL_SHIFT = Integer.reverse(-536870912);
    private static int TAIL_MASK = Integer.reverse(-1);
    private static int GROUP_SHIFT = Integer.reverse(-1879048192);
    private static int GROUP_MASK = Integer.reverse(-1);
    private static int GROUP_INDEX_A = Integer.reverse(Integer.MIN_VALUE);
    private static int GROUP_INDEX_B = Integer.reverse(1073741824);
    private static int RANGE_START = Integer.reverse(0);
    private static int RANGE_END = Integer.reverse(8388608);
    private static int ERR_MSG_A = Integer.reverse(-1073741824);
    private static int SHIFT_B = (8192 >>> 45 | 8192 << ~45 + 1) & ~0;
    private static int START_OFFSET = Integer.reverse(0);
    private static int SUFFIX_SHIFT = (268435456 >>> 26 | 268435456 << ~26 + 1) & ~0;
    private static int SPLIT_SHIFT = 160 >>> 229 | 160 << -229;
    private static int SPLIT_INDEX = 64 >>> 134 | 64 << -134;
    private static int PATTERN_SHIFT = Integer.reverse(1610612736);
    private static int SHORT_LIMIT = Integer.reverse(Integer.MIN_VALUE);
    private static int SHORT_SHIFT = (1048576 >>> 145 | 1048576 << ~145 + 1) & ~0;
    private static int FAIL_LENGTH = Integer.reverse(Integer.MIN_VALUE);
    /**
     * verifyHash turns these into booleans by comparing with zero; Integer.reverse(0) is 0, so
     * failResult and noMatchResult both give false.
     */
    private static int failResult = Integer.reverse(0);
    private static int firstIndex = 0 >>> 231 | 0 << ~231 + 1;
    private static int zeroAccumulator = Integer.reverse(0);
    private static int startIndex = Integer.reverse(0);
    private static int matchResult = 33554432 >>> 185 | 33554432 << -185;
    private static int noMatchResult = Integer.reverse(0);
    private static int ARRAY_SIZE_A = Integer.reverse(-1342177280);
    private static int ARRAY_SIZE_B = 425984 >>> 47 | 425984 << ~47 + 1;
    private static int BYTE_SHIFT = 1408 >>> 7 | 1408 << -7;
    private static int BYTE_MASK = Integer.reverse(-1);
    private static int SHIFT_A = 320 >>> 37 | 320 << -37;
    private static int BLOCK_SHIFT = 768 >>> 38 | 768 << -38;
    private static int BLOCK_MASK = -1 >>> 177 | -1 << ~177 + 1;
    private static int ITER_COUNT = 4096 >>> 76 | 4096 << -76;
    /**
     * The long seeds are passed, alone or XORed with a key field, as the second argument of the
     * decode accessors, paired with the matching int constant above.
     */
    private static long seedHigh = Long.reverse(-5059390219015827605L);
    private static long seedLow = Long.reverse(272871739790839659L);
    private static long seedMix = Long.reverse(-5044031582654955520L);
    private static long seedTail = Long.reverse(-5059390219015827605L);
    /**
     * Set inside initConstants rather than here, so its value exists only once the static block
     * has run.
     */
    private static long seedValue;
    private static long errorSeed = Long.reverse(-5059390219015827605L);
    private static long blockSeed = Long.reverse(-5059390219015827605L);
    private static long byteSeed = Long.reverse(-5059390219015827605L);
    private static long splitKey = Long.reverse(-5044031582654955520L);
    private static long shortSeed = Long.reverse(272871739790839659L);
    private static long patternSeed = Long.reverse(272871739790839659L);
    private static long suffixSeed = Long.reverse(272871739790839659L);
    private static long tailSeed = Long.reverse(-5059390219015827605L);
    private static long suffixKey = Long.reverse(-5044031582654955520L);
    private static long splitSeed = Long.reverse(272871739790839659L);
    private static long patternKey = Long.reverse(-5044031582654955520L);
    private static long groupSeed = Long.reverse(-5059390219015827605L);
    private static long shortKey = Long.reverse(-5044031582654955520L);
    private static long prefixSeed = Long.reverse(-5059390219015827605L);
    private static int saltSize = (268435456 >>> 82 | 268435456 << ~82 + 1) & ~0;
    private static int keyLength = Integer.reverse(2097152);
    /**
     * Both arrays are read at the same index by a, so ARRAY_SIZE_A must cover every index used
     * with encodedCache.
     */
    private static String[] decryptedCache = new String[ARRAY_SIZE_A];
    private static String[] encodedCache = new String[ARRAY_SIZE_B];

    // The encoded entries must be filled before the decoded constants below are resolved.
    static {
        initConstants();
    }

    /**
     * These fields initialize in textual order after the static block; a failure in a decode call
     * here surfaces as an ExceptionInInitializerError and leaves the class unusable.
     */
    public static final String DECODED_PREFIX = decodeString0(SHIFT_A & ALL_ONES_SHIFT, prefixSeed);
    private static final int SALT_LENGTH = saltSize;
    private static final String DECODED_TEXT = decodeString1(BYTE_SHIFT & BYTE_MASK, byteSeed);
    /**
     * The candidate characters verifyHash appends to the password one at a time; if this array
     * were empty, every pattern match would still end in false.
     */
    private static final char[] VERIFY_CHARS = decodeString2(BLOCK_SHIFT & BLOCK_MASK, blockSeed).toCharArray();

    // Resolved by name through the bootstrap method; decrypts and caches one encoded entry.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends only on the seed, so each cache slot is decrypted at most once per
        // successful call and later calls return the cached String.
        long key = seed ^ 0x5dL ^ 0x6d06c783001b665cL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)19, 68));
            }
            // Splits the 64-bit key into eight big-endian bytes: key << i*8 >>> 56 isolates byte i
            // from the top, so 0x0102030405060708 yields bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching DES's 8-byte
            // block, so the ciphertext must have been produced with the same all-zero IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Returns true only when some candidate character appended to password reproduces the stored
     * key bytes; a null previousHash throws NullPointerException, and a malformed one can throw
     * index or number-format exceptions instead of returning false.
     */
    public static boolean verifyHash(String password, String previousHash) {
        int hashLen;
        int saltLen;
        int iterations;
        Matcher matcher;
        // Drops a trailing suffix whose length is that of a decoded string; START_OFFSET is
        // Integer.reverse(0), so nothing is cut from the front, and a previousHash shorter than
        // the suffix throws StringIndexOutOfBoundsException.
        String encodedData = previousHash.substring(START_OFFSET, previousHash.length() - decodeString3(SUFFIX_SHIFT, suffixSeed ^ suffixKey).length());
        // split takes a regex, so the decoded delimiter is read as a pattern; too few parts makes
        // the SPLIT_INDEX lookup throw ArrayIndexOutOfBoundsException.
        String dataPart = encodedData.split(decodeString4(SPLIT_SHIFT, splitSeed ^ splitKey))[SPLIT_INDEX];
        Pattern pattern = Pattern.compile(decodeString5(PATTERN_SHIFT, patternSeed ^ patternKey)
                + dataPart + decodeString6(TAIL_SHIFT & TAIL_MASK, tailSeed));
        // Short data parts replace the first pattern with one built from two other decoded pieces;
        // the choice only changes which regex encodedData must match.
        if (dataPart.length() <= SHORT_LIMIT) {
            pattern = Pattern.compile(decodeString7(SHORT_SHIFT, shortSeed ^ shortKey)
                    + dataPart + decodeString8(GROUP_SHIFT & GROUP_MASK, groupSeed));
        }
        // A non-matching string yields false rather than an exception, because failResult is 0.
        if (!(matcher = pattern.matcher(encodedData)).matches()) {
            return failResult != 0;
        }
        // The captured group goes through Integer.parseInt, which throws NumberFormatException on
        // non-digits, and then through checkedShift, which can throw IllegalArgumentException.
        iterations = LoginCipherUtil.checkedShift(Integer.parseInt(matcher.group(GROUP_INDEX_A)));
        // Uses the URL-safe Base64 alphabet; characters outside it make decode throw
        // IllegalArgumentException.
        byte[] combined = Base64.getUrlDecoder().decode(matcher.group(GROUP_INDEX_B));
        // RANGE_START is 0; if combined is shorter than RANGE_END, copyOfRange pads the salt with
        // zero bytes instead of failing.
        byte[] salt = Arrays.copyOfRange(combined, RANGE_START, RANGE_END);
        char[] charArray = VERIFY_CHARS;
        int securePanda = charArray.length;
        saltLen = firstIndex;
        // Tries each candidate suffix character and compares the derived bytes without early exit.
        while (saltLen < securePanda) {
            char hashIt = charArray[saltLen];
            // Each attempt reruns the full key derivation with the same salt and iteration count,
            // so the cost grows linearly with the number of candidate characters.
            byte[] checkBytes = LoginCipherUtil.deriveKey((password + hashIt).toCharArray(), salt, iterations);
            // A null result means deriveKey already logged a key-spec or algorithm failure; that
            // is reported as a mismatch.
            if (checkBytes == null) {
                return noMatchResult != 0;
            }
            hashLen = zeroAccumulator;
            int i = startIndex;
            while (i < checkBytes.length) {
                // XOR is zero only for equal bytes, and OR accumulates any difference over the
                // whole length: stored 3A 10 against derived 3A 11 gives 00 | 01 = 1, a mismatch.
                // combined must hold at least salt.length + checkBytes.length bytes, or this read
                // throws.
                hashLen |= combined[salt.length + i] ^ checkBytes[i];
                ++i;
            }
            // Only an accumulator of exactly zero counts as a match; matchResult is a rotated
            // constant that the comparison with zero turns into true.
            if (hashLen == 0) {
                return matchResult != 0;
            }
            ++saltLen;
        }
        // No candidate reproduced the stored bytes.
        return noMatchResult != 0;
    }

    /**
     * Finds a static method of this class by a name and descriptor built at run time, adapts it to
     * targetType and returns it in a MutableCallSite; lookup failures become a RuntimeException
     * carrying the requested name and type.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup handle, String name, MethodType targetType) {
        try {
            MutableCallSite site = new MutableCallSite(handle.findStatic(LoginCipherUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)87, 68), LoginCipherUtil.class.getClassLoader())).asType(targetType));
            return site;
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)87, 66) + name + StringDecoder7.A("", (byte)87, 65) + targetType.toString(), e);
        }
    }

    /**
     * Fills encodedCache from StringDecoder7 results; everything thrown here is rethrown
     * unchecked, so a failure aborts class initialization.
     */
    private static void initConstants() {
        try {
            seedValue = -2957845762010606656L;
            // Builds and initializes a DES decryptor the same way a does, from seedValue; a
            // missing algorithm or bad key throws here, before any entry is stored.
            long cipherKey = seedValue ^ 0x6d06c783001b665cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (cipherKey << k * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With securePanda set to 1 the loop body runs once with i equal to 0, so the case 0
            // branch fills entries 0 through 12.
            int i = 0;
            int securePanda = 1;
            while (i < securePanda) {
                switch (i) {
                    case 4: {
                        encodedCache[0] = StringDecoder7.E("", (byte)97, 69);
                        break;
                    }
                    case 2: {
                        encodedCache[0] = StringDecoder7.C("", (byte)97, 67);
                        break;
                    }
                    case 0: {
                        encodedCache[0] = StringDecoder7.B("", (byte)97, 66);
                        encodedCache[1] = StringDecoder7.C("", (byte)97, 67);
                        encodedCache[2] = StringDecoder7.B("", (byte)97, 66);
                        encodedCache[3] = StringDecoder7.C("", (byte)97, 67);
                        encodedCache[4] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[5] = StringDecoder7.B("", (byte)97, 66);
                        encodedCache[6] = StringDecoder7.C("", (byte)97, 67);
                        encodedCache[7] = StringDecoder7.E("", (byte)97, 69);
                        encodedCache[8] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[9] = StringDecoder7.F("", (byte)97, 70);
                        encodedCache[10] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[11] = StringDecoder7.A("", (byte)97, 65);
                        encodedCache[12] = StringDecoder7.B("", (byte)97, 66);
                        break;
                    }
                    case 1: {
                        encodedCache[0] = StringDecoder7.E("", (byte)97, 69);
                        encodedCache[1] = StringDecoder7.B("", (byte)97, 66);
                        encodedCache[2] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[3] = StringDecoder7.C("", (byte)97, 67);
                        encodedCache[4] = StringDecoder7.C("", (byte)97, 67);
                        encodedCache[5] = StringDecoder7.B("", (byte)97, 66);
                        encodedCache[6] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[7] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[8] = StringDecoder7.A("", (byte)97, 65);
                        encodedCache[9] = StringDecoder7.D("", (byte)97, 68);
                        encodedCache[10] = StringDecoder7.C("", (byte)97, 67);
                        encodedCache[11] = StringDecoder7.E("", (byte)97, 69);
                        encodedCache[12] = StringDecoder7.C("", (byte)97, 67);
                        break;
                    }
                }
                ++i;
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Derives keyLength bits of key material from password and salt; on either caught exception it
     * logs and returns null, which verifyHash treats as no match.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        // PBEKeySpec takes the key length in bits, so getEncoded returns keyLength / 8 bytes,
        // which sets how many stored bytes verifyHash compares.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            // The algorithm name comes from a decode accessor, so a failure to link slot 10
            // propagates as an unchecked throwable, not as NoSuchAlgorithmException.
            SecretKeyFactory factory = SecretKeyFactory.getInstance(decodeAlgorithmName(ZERO_SHIFT & MASK_BITS, seedHigh));
            return factory.generateSecret(spec).getEncoded();
        }
        catch (InvalidKeySpecException ex) {
            ErrorLogger.log(decodeKeySpecMessage(ITER_COUNT, seedLow ^ seedMix), ex);
        }
        catch (NoSuchAlgorithmException ex) {
            ErrorLogger.log(decodeAlgorithmMessage(HASH_SHIFT & HASH_MASK, seedTail), ex);
        }
        return null;
    }

    /**
     * Rejects any value with a bit set in CHECK_MASK, otherwise returns SHIFT_B << value; since
     * int shifts use value mod 32, a value of 10 gives SHIFT_B times 1024 as long as no bits
     * overflow.
     */
    private static int checkedShift(int value) {
        if ((value & CHECK_MASK) != 0) {
            throw new IllegalArgumentException(decodeIterationsMessage(ERR_MSG_A, errorSeed) + value);
        }
        return SHIFT_B << value;
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares none; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * On first use it binds a call site for slot 0 through the bootstrap handle and caches it;
     * later calls reuse the cached entry and invoke its target.
     */
    private static String decodeString0(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(0);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(0, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                // A link failure is cached as well, so every later call rethrows the same
                // LinkageError from get without retrying the bootstrap.
                securePanda = CallSiteLinker.makeFn(0, null, error);
            }
        }
        try {
            // invokeExact needs the call-site type to be exactly (int, long)String; the String
            // cast and the int and long arguments supply that type, and bootCallSite has already
            // checked the target against it.
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle that the accessors in slots 0 and 2 through 13 pass to
     * bootCallSite; its type comes from bootstrapMethodType.
     */
    private static MethodHandle bootstrapMethodHandle() {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(1);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(1, MethodHandles.lookup().findStatic(LoginCipherUtil.class, "", LoginCipherUtil.bootstrapMethodType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError subtype
                // so they can be cached like any other link error.
                securePanda = CallSiteLinker.makeFn(1, null, CallSiteLinker.generateFailure(error));
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(1, null, error);
            }
        }
        return (MethodHandle)securePanda.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape matches bootstrapStatic's parameters and
     * the arguments that bootCallSite passes.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] clsArr = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArr);
    }

    /**
     * The target type every decode accessor asks for and invokes with; bootCallSite compares the
     * returned call site's target against it.
     */
    private static MethodType genericCallSiteType() {
        Class<?>[] clsArr = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArr);
    }

    /**
     * Same lazy binding as decodeString0, on slot 2; each accessor needs its own slot, since
     * makeFn keeps the first entry stored in a slot.
     */
    private static String decodeString1(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(2);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(2, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(2, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString2(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(3);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(3, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(3, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString3(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(4);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(4, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(4, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString4(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(5);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(5, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(5, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString5(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(6);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(6, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(6, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString6(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(7);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(7, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(7, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString7(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(8);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(8, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(8, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeString8(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(9);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(9, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(9, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    /**
     * Slot 10; deriveKey passes its result to SecretKeyFactory.getInstance, so this text must name
     * an available key-derivation algorithm.
     */
    private static String decodeAlgorithmName(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(10);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(10, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(10, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeKeySpecMessage(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(11);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(11, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(11, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    private static String decodeAlgorithmMessage(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(12);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(12, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(12, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    /**
     * Slot 13; checkedShift prefixes this text to the rejected value in its exception message.
     */
    private static String decodeIterationsMessage(int n, long l) {
        CallSiteLinker securePanda = CallSiteLinker.keyCache.get(13);
        if (securePanda == null) {
            try {
                securePanda = CallSiteLinker.makeFn(13, CallSiteLinker.bootCallSite(LoginCipherUtil.bootstrapMethodHandle(), MethodHandles.lookup(), "", LoginCipherUtil.genericCallSiteType()), null);
            }
            catch (LinkageError error) {
                securePanda = CallSiteLinker.makeFn(13, null, error);
            }
        }
        try {
            return (String)((CallSite)securePanda.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.sneakyThrow(throwable);
        }
    }

    /**
     * One immutable slot entry holds either a linked value or the LinkageError from linking it,
     * never replaced once stored in keyCache.
     */
    private static final class CallSiteLinker {
        /**
         * Fourteen slots, indexes 0 through 13, one for each accessor above; a new accessor needs
         * a new index and a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinker> keyCache = new AtomicReferenceArray<CallSiteLinker>(14);
        final Object value;
        final LinkageError error;

        static LinkageError generateFailure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError already wrapped as the cause is returned unchanged rather than
            // wrapped again.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks narrow it for access,
            // missing-method and missing-field failures.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself, so the original stack trace is preserved.
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        /**
         * Rethrows the cached error on every call, so a slot that failed to link fails the same
         * way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * compareAndSet only stores into an empty slot, so when threads race the first entry wins
         * and every caller gets that winner from the re-read, even if its own entry was discarded.
         */
        static CallSiteLinker makeFn(int securePanda, Object object, LinkageError linkageError) {
            CallSiteLinker.keyCache.compareAndSet(securePanda, null, new CallSiteLinker(object, linkageError));
            return CallSiteLinker.keyCache.get(securePanda);
        }

        /**
         * Same generic trick as rethrow: propagates any Throwable unchecked so the accessors need
         * no throws clause.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
            throw (T) th;
        }

        /**
         * Requires a handle whose first of at least two parameters is a Lookup; it invokes it with
         * objArr and passes the result through identity on the class in objArr[2].
         */
        static Object bootstrapConstant(MethodHandle handle, Object ... objArr) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of that class converts the result to it, so a value of the wrong class
                // fails here instead of later.
                return MethodHandles.identity((Class<?>)objArr[2]).invoke(handle.invokeWithArguments(objArr));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type in objectArray[2].
         */
        static Object bootCallSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType methodType = ((CallSite)object).getTarget().type();
                // A mismatched target type would make the accessor's invokeExact fail, so it is
                // rejected here with WrongMethodTypeException at link time.
                if (!methodType.equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Checked failures from the bootstrap call become BootstrapMethodError, a
                // LinkageError, so the accessors' catch blocks cache them in the slot.
                throw new BootstrapMethodError(throwable);
            }
        }
    }
}
