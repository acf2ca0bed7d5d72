/*
 * Checks a message against a stored rule string of three or four parts, builds new rule strings
 * from a name and a key, and transforms text, using sixteen constant strings that stay
 * Base64-encoded and encrypted until first needed. The static initializer computes slot numbers
 * and keys, fills encodedStrings through initStrings, then resolves linkedText. Each linkedStringN
 * method owns one CallSiteLinkage cell. On first use it links a MutableCallSite through bootstrap
 * to a(int, long), which decrypts one slot and caches it in decodedCache. Every later call reuses
 * the cached call site and the cached plaintext.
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
 * Calls to hash are unqualified and not declared here, so they resolve to a static method
 * inherited from StringDecoder5.
 */
public final class ObfuscatedStrings extends StringDecoder5 {

    /**
     * The int fields ending in Index are either slot numbers into encodedStrings/decodedCache or
     * positions in a split rule. The long fields are keys passed to a(). Where a matching Mask
     * field exists, callers combine it with & (ints) or ^ (longs) before the call.
     */
    private static int formatInnerIndex;
    private static long formatPrefixKey;
    private static long plainMiddleKey;
    private static int firstPartIndex;
    private static int saltLength;
    private static int plainMiddleIndex;
    private static final String linkedText;
    private static long cipherKey;
    /**
     * Shifting 0 in any direction gives 0, so the split separator lives in slot 0.
     */
    private static int splitIndex = (0 >>> 62 | 0 << ~62 + 1) & ~0;
    private static int plainPrefixIndex;
    private static long formatMiddleKey;
    private static int errorIndexMask;
    private static long messageHashKeyMask;
    private static int encodedStringsSize;
    private static int formatOuterIndex;
    private static int saltIndex;
    private static long saltedHashKey;
    private static int storedSaltIndex;
    /**
     * Holds plaintext per slot, written lazily by a(); a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decodedCache;
    private static int saltSplitIndex;
    private static long plainPrefixKeyMask;
    private static int minParts;
    private static int decodedCacheSize;
    private static long errorKey;
    private static int messageHashIndex;
    private static long splitKey = Long.reverse(4558192782696082259L);
    private static long storedSaltHashKey;
    private static int decodeIndex;
    private static int formatMiddleIndex;
    private static long saltedHashKeyMask;
    private static long saltedSuffixKey;
    private static int formatPrefixIndex;
    private static int formatInnerIndexMask;
    private static long plainPrefixKey;
    private static int storedSaltHashIndex;
    private static int errorIndex;
    private static int storedSaltHashIndexMask;
    /**
     * Base64 text per slot, filled once by initStrings and read by a().
     */
    private static String[] encodedStrings;
    private static int saltedSuffixIndex;
    private static int maxParts;
    private static int nameIndex;
    private static long decodeKey;
    private static int linkedTextIndex;
    private static long formatInnerKey;
    private static long formatPrefixKeyMask;
    private static int saltPartCount;
    private static int falseFlag;
    private static int nameCheckIndexMask;
    private static long messageHashKey;
    private static int saltedHashIndex;
    private static int falseFlagB;
    private static long saltSplitKey;
    private static int formatOuterIndexMask;
    private static long formatOuterKey;
    private static int nameCheckIndex;
    private static long linkedTextKey;
    private static int valueIndex;
    private static long nameCheckKey;

    static {
        // Rotation worked out: 0x03000000 >>> 24 (216 mod 32) is 3, and << 8 pushes every bit out,
        // so minParts is 3. The next line rotates 4096 right by 10 to give maxParts 4, matching
        // the two cases of the switch in matches.
        minParts = 50331648 >>> 216 | 50331648 << ~216 + 1;
        maxParts = (4096 >>> 234 | 4096 << -234) & ~0;
        // Reversing 0 gives 0, so the early exits in matches return false; falseFlagB below is 0
        // for the same reason.
        falseFlag = Integer.reverse(0);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1. Both the name position in
        // the split rule and the slot of the name to compare against are 1.
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        nameCheckIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 leaves -1, so the & with this mask keeps nameCheckIndex unchanged.
        nameCheckIndexMask = -1 >>> 78 | -1 << -78;
        nameCheckKey = Long.reverse(4558192782696082259L);
        falseFlagB = 0 >>> 211 | 0 << -211;
        // 2^30 reversed is 2^1, so the message transform uses slot 2.
        messageHashIndex = Integer.reverse(1073741824);
        messageHashKey = Long.reverse(6431690227682208595L);
        messageHashKeyMask = Long.reverse(7349874591868649472L);
        // Java masks int shift distances to five bits, so a shift by 32 is a shift by 0 and
        // valueIndex is 2, the checksum position in the rule.
        valueIndex = 2 >>> 32 | 2 << -32;
        // 0x01800000 >>> 23 is 3 and << 9 overflows to 0, so the second split uses slot 3.
        saltSplitIndex = (25165824 >>> 119 | 25165824 << ~119 + 1) & ~0;
        saltSplitKey = Long.reverse(4558192782696082259L);
        // Reversing 2^30 gives 2, the part count that selects the salted branch; saltIndex on the
        // next line is 1.
        saltPartCount = Integer.reverse(1073741824);
        saltIndex = Integer.reverse(Integer.MIN_VALUE);
        saltedHashIndex = Integer.reverse(536870912);
        saltedHashKey = Long.reverse(6431690227682208595L);
        saltedHashKeyMask = Long.reverse(7349874591868649472L);
        // 0xA0000000 has bits 31 and 29 set; reversed they become bits 0 and 2, so the salted
        // suffix is slot 5.
        saltedSuffixIndex = Integer.reverse(-1610612736);
        saltedSuffixKey = Long.reverse(4558192782696082259L);
        firstPartIndex = (0 >>> 216 | 0 << -216) & ~0;
        // 0xC0000000 >>> 29 is 6 and << 3 overflows to 0, giving slot 6 for the plain prefix;
        // plainMiddleIndex below is 7.
        plainPrefixIndex = (-1073741824 >>> 253 | -1073741824 << -253) & ~0;
        plainPrefixKey = Long.reverse(6431690227682208595L);
        plainPrefixKeyMask = Long.reverse(7349874591868649472L);
        plainMiddleIndex = 7 >>> 0 | 7 << ~0 + 1;
        plainMiddleKey = Long.reverse(4558192782696082259L);
        // Reversing 0xC0000000 gives 3, the position of the stored salt in a four-part rule.
        storedSaltIndex = Integer.reverse(-1073741824);
        storedSaltHashIndex = Integer.reverse(268435456);
        // Integer.reverse(-1) is -1, so this mask, like errorIndexMask and formatOuterIndexMask,
        // leaves its index as is.
        storedSaltHashIndexMask = Integer.reverse(-1);
        storedSaltHashKey = Long.reverse(4558192782696082259L);
        errorIndex = Integer.reverse(-1879048192);
        errorIndexMask = Integer.reverse(-1);
        errorKey = Long.reverse(4558192782696082259L);
        // 0x18000000 has bits 28 and 27 set; reversed they become bits 3 and 4, so saltLength is
        // 24.
        saltLength = Integer.reverse(402653184);
        formatPrefixIndex = Integer.reverse(1342177280);
        formatPrefixKey = Long.reverse(6431690227682208595L);
        formatPrefixKeyMask = Long.reverse(7349874591868649472L);
        // 0xB00 >>> 8 is 11 and << 24 overflows to 0, so the outer format string is slot 11; the
        // inner one below works out to 1536 >>> 7 = 12.
        formatOuterIndex = (2816 >>> 136 | 2816 << ~136 + 1) & ~0;
        formatOuterIndexMask = Integer.reverse(-1);
        formatOuterKey = Long.reverse(4558192782696082259L);
        formatInnerIndex = (1536 >>> 7 | 1536 << -7) & ~0;
        formatInnerIndexMask = -1 >>> 249 | -1 << -249;
        formatInnerKey = Long.reverse(4558192782696082259L);
        formatMiddleIndex = Integer.reverse(-1342177280);
        formatMiddleKey = Long.reverse(4558192782696082259L);
        // With formatPrefix 10, formatMiddle 13, decode 14 and linkedText 15, each slot from 0 to
        // 15 is used by exactly one caller.
        decodeIndex = Integer.reverse(1879048192);
        decodeKey = Long.reverse(4558192782696082259L);
        // 1 >>> 28 is 0 and 1 << 4 is 16; the next line gives 2^26 >>> 22 = 16, so both arrays
        // have one entry per slot.
        decodedCacheSize = (1 >>> 220 | 1 << ~220 + 1) & ~0;
        encodedStringsSize = 67108864 >>> 22 | 67108864 << ~22 + 1;
        linkedTextIndex = Integer.reverse(-268435456);
        linkedTextKey = Long.reverse(4558192782696082259L);
        // Both arrays must exist before initStrings fills encodedStrings and before any
        // linkedString call reaches a(), which reads both.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedStringsSize];
        initStrings();
        // This runs last because it goes through the full chain bootstrapHandle, bootstrap, a(),
        // which needs every field above and the filled encodedStrings.
        linkedText = linkedString0(linkedTextIndex, linkedTextKey);
    }

    /**
     * Applies the inherited hash to the input, with the plaintext of slot 14 as its first
     * argument.
     */
    public static String decodeText(String encrypted) {
        return hash(linkedString1(decodeIndex, decodeKey), encrypted);
    }

    /**
     * Builds a cipher and key from cipherKey the same way a() does, then stores the Base64 text
     * for all sixteen slots. Any failure is passed on unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            cipherKey = -3830704562978717030L;
            // This constant is the same one a() XORs into its key, so both derive key bytes the
            // same way.
            long keyBits = cipherKey ^ 0x22ac393890c4d2d1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            int keySize = 8;
            byte[] keyBytes = new byte[keySize];
            keyBytes[0] = (byte) (keyBits >>> 56);
            // Byte i is the i-th most significant byte of keyBits: shifting left by 8*i moves it
            // to the top, and >>> 56 brings it down. For 0x0102030405060708 the bytes are 01
            // through 08.
            for (int i = 1; i < keySize; i++) {
                keyBytes[i] = (byte) (keyBits << (8 * i) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The loop body runs once with i = 0, so the case 0 branch fills slots 0 to 15.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 70, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 70, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 70, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 70, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 70, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 70, 66);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 70, 66);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 70, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 70, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 70, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 70, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 70, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 70, 68);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 70, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 70, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 70, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 70, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 70, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 70, 65);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 70, 65);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 70, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
                        break;
                    default:
                        break;
                }

            }

        } catch (Throwable cause) {
            // rethrow lets a checked Throwable escape a method that declares none; the leading
            // throw only satisfies the compiler.
            throw rethrow(cause);
        }

    }

    /**
     * Concatenates four parts. First the slot 10 text. Then hash(slot 11, hash(slot 12,
     * displayName) + key). Then the slot 13 text. Last the key itself, so a later check can read
     * the key back from the string.
     */
    public static String format(String displayName, String key) {
        return linkedString2(formatPrefixIndex, formatPrefixKey ^ formatPrefixKeyMask) + hash(linkedString3(formatOuterIndex & formatOuterIndexMask, formatOuterKey), hash(linkedString4(formatInnerIndex & formatInnerIndexMask, formatInnerKey), displayName) + key)
                + linkedString5(formatMiddleIndex, formatMiddleKey) + key;
    }

    /**
     * Passes ConfigKeys.saltSource and saltLength (24) to CryptoUtil.randomStringFrom and uses the
     * result as the key for format.
     */
    public static String formatWithSalt(String name) {
        return format(name, CryptoUtil.randomStringFrom(ConfigKeys.saltSource, saltLength));
    }

    // Bootstrap method linking each call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the exact type the call site requests;
            // linkedStringN later calls it with invokeExact, and that needs the type to match.
            return new MutableCallSite(lookup.findStatic(ObfuscatedStrings.class, new String(new byte[]{'\u0061'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 39, 67), ObfuscatedStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // includes the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70) + name + StringDecoder7.A("", (byte) 39, 65) + type.toString(), e);
        }
    }

    /**
     * Returns true only if the rule string, split on the slot 0 separator, is consistent with the
     * message. The check runs in a fixed order: part count (3 or 4), then the name in part 1
     * compared case-insensitively with slot 1, then a comparison that depends on the count. A null
     * rule fails at split.
     */
    public static boolean matches(String message, String rule) {
        String[] rules = rule.split(linkedString6(splitIndex, splitKey));
        // Any part count other than 3 or 4 returns false without reading any part, so the later
        // rules[n] reads stay in range.
        if (rules.length != minParts && rules.length != maxParts) {
            return falseFlag != 0;
        }
        String name = rules[nameIndex];
        if (!name.equalsIgnoreCase(linkedString7(nameCheckIndex & nameCheckIndexMask, nameCheckKey))) {
            return falseFlagB != 0;
        }
        // The transformed message is computed once and reused in every branch below.
        String randomizedMessage = hash(linkedString8(messageHashIndex, messageHashKey ^ messageHashKeyMask), message);
        String checksum = rules[valueIndex];
        // Three parts compare in one of three ways, chosen by how the rule splits again; four
        // parts carry the salt in part 3.
        switch (rules.length) {
            case 3: {
                // The whole rule is split again on the slot 3 separator, not just the checksum
                // part.
                String[] saltRules = rule.split(linkedString9(saltSplitIndex, saltSplitKey));
                // With exactly two pieces, piece 1 is the salt. The expected value is hash(slot 4,
                // message + salt) + slot 5 text + salt. This has the same layout as the output of
                // format.
                if (saltRules.length == saltPartCount) {
                    String salt = saltRules[saltIndex];
                    return checksum.equals(hash(linkedString10(saltedHashIndex, saltedHashKey ^ saltedHashKeyMask), randomizedMessage + salt) + linkedString11(saltedSuffixIndex, saltedSuffixKey) + salt);
                }
                // With one or more than two pieces, piece 0 must equal the slot 6 text + name +
                // slot 7 text + transformed message.
                if (saltRules.length > 0) {
                    return saltRules[firstPartIndex].equals(linkedString12(plainPrefixIndex, plainPrefixKey ^ plainPrefixKeyMask) + name + linkedString13(plainMiddleIndex, plainMiddleKey) + randomizedMessage);
                }
                // Reached only when the second split yields no pieces; the checksum must then
                // equal the transformed message itself.
                return checksum.equals(randomizedMessage);
            }
            case 4: {
                String salt = rules[storedSaltIndex];
                // The expected checksum is hash(slot 8, transformed message + stored salt), with
                // no suffix or salt appended.
                return checksum.equals(hash(linkedString14(storedSaltHashIndex & storedSaltHashIndexMask, storedSaltHashKey), randomizedMessage + salt));
            }
            default:
                // The error text from slot 9 is followed by the part count.
                throw new IllegalArgumentException(linkedString15(errorIndex & errorIndexMask, errorKey) + rules.length);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int cacheId, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x66 and the same constant initStrings uses, so keys
        // passed by the linkedString methods must already include that 0x66 term to land on the
        // intended key.
        long keyBits = key ^ 0x66L ^ 0x22ac393890c4d2d1L;
        // Cache check: only the first call per slot decrypts; every later call returns the stored
        // plaintext and ignores the key.
        if (decodedCache[cacheId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is reported as an unchecked
                // exception without the original cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 45, 67));
            }
            int keySize = 8;
            byte[] keyBytes = new byte[keySize];
            // Same big-endian byte split as in initStrings, giving the eight bytes DESKeySpec
            // expects.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < keySize; i++) {
                keyBytes[i] = (byte) (keyBits << (8 * i) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, the same as in initStrings.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded first, then decrypted, and the plaintext bytes are read
            // as UTF-8.
            decodedCache[cacheId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[cacheId])), StandardCharsets.UTF_8);
        }
        return decodedCache[cacheId];
    }

    /**
     * Generic unchecked cast: T is inferred as RuntimeException at the call site, so checked
     * exceptions pass through undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds a resolved value or the LinkageError from resolving it. Once stored, a failure is
     * rethrown on every later use rather than retried.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 16 hold the call sites of
         * linkedString0 to linkedString15.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet only writes into an empty cell, so when threads race the first stored
         * result wins. Each caller gets back what the cell actually holds, not necessarily its own
         * object.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage next = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, next);
            return cells.get(cell);
        }
        /**
         * Throws the stored error if resolution failed; otherwise returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Expects arguments as (lookup, name, type). The bootstrap result must be a CallSite whose
         * target type equals the requested type, or linking fails.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check guarantees that the later invokeExact with (int, long) returning
                // String matches the target exactly.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. Its result is
         * passed through an identity handle of the type in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        /**
         * Converts a reflective failure into a LinkageError. A LinkageError already present as the
         * cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            // The checks run in order and each later match overwrites the earlier choice; an
            // exception matching none of them stays IncompatibleClassChangeError.
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Attaches the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    /**
     * Resolves the static method of this class with the bootstrapType signature once and caches it
     * in cell 1. A reflective failure is mapped through failure and cached, so every later call
     * throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType) -> Object shape a bootstrap method must have.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // (int, long) -> String, the shape of a(); site compares each call site's target against
        // this.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }


    /**
     * Links the call site in cell 0 on first use, caches it, and then calls it with the slot and
     * key; only the static initializer calls this, for linkedText. A linking failure is cached in
     * the cell, and every later call rethrows it.
     */
    private static String linkedString0(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly; cacheId is int, keyBits is
            // long, and the (String) cast supplies the return type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            // Throwables from the target, including the checked ones a() declares, propagate
            // unchanged through pass.
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 2; decodeText calls it with slot 14.
     */
    private static String linkedString1(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 3; format calls it with slot 10 and the key masked by formatPrefixKeyMask.
     */
    private static String linkedString2(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 4; format calls it with slot 11 for the outer hash.
     */
    private static String linkedString3(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 5; format calls it with slot 12 for the inner hash of the display name.
     */
    private static String linkedString4(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 6; format calls it with slot 13, the text placed between the hash and the key.
     */
    private static String linkedString5(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 7; matches calls it with slot 0 to get the first split separator.
     */
    private static String linkedString6(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 8; matches calls it with slot 1, the name compared case-insensitively.
     */
    private static String linkedString7(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 9; matches calls it with slot 2 to transform the message.
     */
    private static String linkedString8(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 10; matches calls it with slot 3, the separator for the second split of a three-part
     * rule.
     */
    private static String linkedString9(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 11; matches calls it with slot 4 for the salted hash.
     */
    private static String linkedString10(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 12; matches calls it with slot 5, the text between salted hash and salt.
     */
    private static String linkedString11(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 13; matches calls it with slot 6, the prefix before the name.
     */
    private static String linkedString12(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 14; matches calls it with slot 7, the text between name and transformed message.
     */
    private static String linkedString13(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 15; matches calls it with slot 8 for the four-part salted hash.
     */
    private static String linkedString14(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

    /**
     * Cell 16, the last of the 17; matches calls it with slot 9 for the part-count error message.
     */
    private static String linkedString15(int cacheId, long keyBits) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheId, keyBits);
        } catch (Throwable cause) {
            throw CallSiteLinkage.<RuntimeException>pass(cause);
        }
    }

}
