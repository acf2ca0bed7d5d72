/*
 * Checks a password against a stored record by parsing the record, deriving one candidate key per
 * character of a fixed charset with SecretKeyFactory and PBEKeySpec, and comparing each candidate
 * with the stored bytes. Every text the checks use (separators, regex pieces, algorithm names,
 * messages) is fetched at run time. The static initializer fills a table of Base64 ciphertexts.
 * Each text helper then links one call site through bootstrap and invokes it with an int index and
 * a long key. CallSiteLinkage keeps each linked call site, or the error from linking it, in one of
 * fourteen atomic cells. The static block's order matters, because the final texts and the charset
 * are decrypted while the class is still initializing.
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
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PasswordVerifier2 {

    private static int matchFoundValue;
    private static long splitSeedLong;
    private static int splitMaskShift;
    private static long keySpecErrorKey;
    private static int errorSeedInt;
    private static int encodedGroupIndex;
    private static int cacheCapacity;
    private static long errorLongSeed;
    private static long decodeSeedLong;
    private static int primaryTextIndex;
    private static int noMatchValue;
    private static int decodeMask;
    /**
     * Base64 ciphertexts indexed by the first argument of a. Only initEncryptedStrings fills it,
     * so it must be allocated before that call.
     */
    private static String[] encryptedStrings;
    private static int substringStart;
    private static long shortSuffixSeed;
    private static long patternSuffixSeed;
    public static final String PRIMARY_TEXT;
    private static long keySeedLong;
    private static int shortPatternSeed;
    private static int diffStart;
    private static int encryptedTableSize;
    private static int digestGroupMask;
    private static int secondaryTextIndex;
    private static int emptyDigestSize;
    private static long keyHighSeed;
    private static long secondaryTextKey;
    private static long primaryTextKey;
    private static int maxShortLength;
    private static int startIndex;
    private static long suffixMaskLong;
    private static int algorithmSeed;
    private static int primaryTextMask;
    private static long keyMaskLong;
    private static int dataEndIndex;
    private static int digestLengthBits;
    private static int splitIndex;
    /**
     * Plaintext cache with one slot per index. a fills a slot on first use, so a valid index must
     * lie inside both this array and encryptedStrings.
     */
    private static String[] decryptedStrings;
    private static int cipherIterations;
    private static long patternMaskLong;
    private static int errorSeedMask;
    /**
     * Characters appended one at a time to the input in verifyPassword. Each character costs one
     * full key derivation, so a mismatch costs as many derivations as the array is long.
     */
    private static final char[] passwordCharset;
    private static long keyMixSeed;
    private static long patternSeedLong;
    private static int digestStart;
    private static long suffixSeedLong;
    private static int algorithmArgCount;
    private static int iterationIterationCount;
    private static int hashAlgorithmSeed;
    private static long errorMixLong;
    private static int shiftBase;
    /**
     * Set only inside initEncryptedStrings, where it is XORed with the same fixed mask that a uses
     * to form DES key material.
     */
    private static long lastCipherKeyLong;
    private static int matchGroupIndex;
    private static int keySpecArgCount;
    /**
     * Key length in bits passed to PBEKeySpec. Its own initializer runs before the static block
     * because it appears earlier in the class.
     */
    private static int keyLengthBits = Integer.reverse(2097152);
    private static int charsetStart;
    private static int shiftLimitMask;
    private static int noMatchFlag;
    private static final int cipherRounds;
    private static long iterationSeedLong;
    private static int shiftRadix;
    private static int digestAllBits;
    private static long keyMixLong;
    private static int splitMaskInt;
    private static int passwordOffset;
    private static final String SECONDARY_TEXT;

    // Constants are hidden behind bit reversals and rotations
    static {
        algorithmSeed = Integer.reverse(0);
        keySeedLong = Long.reverse(-7385346588209437755L);
        keyMixLong = Long.reverse(7638104968020361216L);
        errorSeedMask = Integer.reverse(Integer.MIN_VALUE);
        keySpecErrorKey = Long.reverse(-900163124795923515L);
        // In each (v >>> n | v << ~n + 1) form, ~n + 1 equals -n, and Java uses only the low five
        // bits of an int shift distance. The expression therefore rotates v right by n mod 32, and
        // & ~0 changes nothing. For v = 0 or -1 the result is v itself.
        keySpecArgCount = (0 >>> 26 | 0 << ~26 + 1) & ~0;
        shiftRadix = Integer.reverse(1073741824);
        decodeSeedLong = Long.reverse(-7385346588209437755L);
        keyMaskLong = Long.reverse(7638104968020361216L);
        algorithmArgCount = Integer.reverse(0);
        emptyDigestSize = (524288 >>> 51 | 524288 << ~51 + 1) & ~0;
        shiftLimitMask = (-17 >>> 123 | -17 << ~123 + 1) & ~0;
        errorSeedInt = Integer.reverse(-1073741824);
        errorLongSeed = Long.reverse(-7385346588209437755L);
        errorMixLong = Long.reverse(7638104968020361216L);
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        passwordOffset = (0 >>> 110 | 0 << ~110 + 1) & ~0;
        substringStart = Integer.reverse(536870912);
        suffixSeedLong = Long.reverse(-7385346588209437755L);
        suffixMaskLong = Long.reverse(7638104968020361216L);
        splitMaskInt = Integer.reverse(-1610612736);
        splitMaskShift = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
        splitSeedLong = Long.reverse(-900163124795923515L);
        splitIndex = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        digestGroupMask = (12288 >>> 203 | 12288 << ~203 + 1) & ~0;
        hashAlgorithmSeed = -1 >>> 247 | -1 << -247;
        patternSeedLong = Long.reverse(-900163124795923515L);
        digestLengthBits = 448 >>> 70 | 448 << ~70 + 1;
        patternSuffixSeed = Long.reverse(-7385346588209437755L);
        patternMaskLong = Long.reverse(7638104968020361216L);
        maxShortLength = Integer.reverse(Integer.MIN_VALUE);
        shortPatternSeed = Integer.reverse(268435456);
        keyMixSeed = Long.reverse(-7385346588209437755L);
        keyHighSeed = Long.reverse(7638104968020361216L);
        decodeMask = (576 >>> 230 | 576 << -230) & ~0;
        digestAllBits = Integer.reverse(-1);
        shortSuffixSeed = Long.reverse(-900163124795923515L);
        noMatchFlag = (0 >>> 247 | 0 << ~247 + 1) & ~0;
        matchGroupIndex = (33554432 >>> 185 | 33554432 << ~185 + 1) & ~0;
        encodedGroupIndex = (65536 >>> 79 | 65536 << -79) & ~0;
        startIndex = Integer.reverse(0);
        dataEndIndex = 4194304 >>> 14 | 4194304 << ~14 + 1;
        charsetStart = Integer.reverse(0);
        diffStart = 0 >>> 6 | 0 << -6;
        digestStart = (0 >>> 196 | 0 << -196) & ~0;
        matchFoundValue = Integer.reverse(Integer.MIN_VALUE);
        noMatchValue = 0 >>> 135 | 0 << -135;
        cacheCapacity = 872415232 >>> 154 | 872415232 << -154;
        encryptedTableSize = Integer.reverse(-1342177280);
        primaryTextIndex = Integer.reverse(1342177280);
        primaryTextMask = (-1 >>> 221 | -1 << -221) & ~0;
        primaryTextKey = Long.reverse(-900163124795923515L);
        secondaryTextIndex = Integer.reverse(-805306368);
        secondaryTextKey = Long.reverse(-900163124795923515L);
        cipherIterations = (4194304 >>> 140 | 4194304 << ~140 + 1) & ~0;
        iterationIterationCount = Integer.reverse(805306368);
        iterationSeedLong = Long.reverse(-900163124795923515L);
        // Both tables must exist before initEncryptedStrings fills one and before the text lookups
        // below reach a, which reads both.
        decryptedStrings = new String[cacheCapacity];
        encryptedStrings = new String[encryptedTableSize];
        initEncryptedStrings();
        // Each of these calls also links that helper's call site. A linking or decryption failure
        // here therefore aborts class initialization.
        PRIMARY_TEXT = primaryText(primaryTextIndex & primaryTextMask, primaryTextKey);
        SECONDARY_TEXT = secondaryText(secondaryTextIndex, secondaryTextKey);
        cipherRounds = cipherIterations;
        // Decoded into a char array once; verifyPassword reads this same array on every call.
        passwordCharset = charsetText(iterationIterationCount, iterationSeedLong).toCharArray();
    }

    /**
     * Resolves a static method of this class, named by a one-byte array, with a descriptor from
     * StringDecoder7.B. It wraps the handle in a MutableCallSite adapted by asType to the
     * requested type, so the target type equals the MethodType that CallSiteLinkage.site compares
     * against. A failure becomes a RuntimeException naming the name and type. Because that is not
     * an Error, site wraps it in BootstrapMethodError.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(PasswordVerifier2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 47, 66),
                            PasswordVerifier2.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 47, 66) + name
                    + StringDecoder7.A("", (byte) 47, 65) + type.toString(), e);
        }
    }

    /**
     * Turns the number parsed from the record into an iteration count. A value with any bit of
     * shiftLimitMask set is rejected, and the exception message ends with the value. Otherwise
     * shiftBase, which is Integer.reverse(Integer.MIN_VALUE) and so 1, is shifted left by value.
     * Only the low five bits of the shift distance count, so 10 gives 1024 and 33 gives 2.
     */
    private static int checkedShift(int value) {
        if ((value & shiftLimitMask) != 0) {
            throw new IllegalArgumentException(shiftErrorText(errorSeedInt, errorLongSeed ^ errorMixLong) + value);
        }
        return shiftBase << value;
    }

    /**
     * Returns true only when input plus some character of passwordCharset derives the stored
     * digest. A record that fails the pattern gives false. Other malformed records throw unchecked
     * exceptions, such as NumberFormatException from the count field or IllegalArgumentException
     * from Base64 decoding.
     */
    public static boolean verifyPassword(String input, String stored) {
        // Drops passwordOffset characters from the front and, from the end, as many characters as
        // the trailer text is long. Only the trailer's length is used, not its content. A record
        // shorter than both together makes substring throw StringIndexOutOfBoundsException.
        String shaPart = stored.substring(passwordOffset,
                stored.length() - trailerText(substringStart, suffixSeedLong ^ suffixMaskLong).length());
        // split treats the separator text as a regular expression. Indexing parts throws
        // ArrayIndexOutOfBoundsException when the record yields too few pieces.
        String[] parts = shaPart.split(separatorText(splitMaskInt & splitMaskShift, splitSeedLong));
        String salt = parts[splitIndex];

        // The whole-record pattern is built around the salt piece and matched against all of
        // shaPart, which still contains that salt. The groups read below, at matchGroupIndex and
        // encodedGroupIndex, come from the head and tail texts.
        Pattern pattern = Pattern.compile(patternHeadText(digestGroupMask & hashAlgorithmSeed, patternSeedLong) + salt
                + patternTailText(digestLengthBits, patternSuffixSeed ^ patternMaskLong));
        // Salts no longer than maxShortLength switch to the short variant, after the long one has
        // already been compiled. A variant lacking either group makes matcher.group throw
        // IndexOutOfBoundsException.
        if (salt.length() <= maxShortLength) {
            pattern = Pattern.compile(shortPatternHeadText(shortPatternSeed, keyMixSeed ^ keyHighSeed) + salt
                    + shortPatternTailText(decodeMask & digestAllBits, shortSuffixSeed));
        }

        Matcher matcher = pattern.matcher(shaPart);
        if (!matcher.matches()) {
            // noMatchFlag is a rotation of 0, so a record that does not fit the pattern yields
            // false.
            return noMatchFlag != 0;
        }

        // parseInt throws NumberFormatException for non-digits. It does the same for a null group,
        // which is what group returns when that group took no part in the match.
        int iterations = checkedShift(Integer.parseInt(matcher.group(matchGroupIndex)));
        // Uses the URL-safe Base64 alphabet. The decoded bytes hold the salt followed by the
        // expected digest.
        byte[] decoded = Base64.getUrlDecoder().decode(matcher.group(encodedGroupIndex));
        // copyOfRange pads with zero bytes when dataEndIndex passes the end of decoded. For
        // example, 10 decoded bytes and an end of 16 give a 16-byte salt, and the first digest
        // read, at decoded[16], then throws ArrayIndexOutOfBoundsException.
        byte[] saltBytes = Arrays.copyOfRange(decoded, startIndex, dataEndIndex);

        char[] charset = passwordCharset;
        int length = charset.length;
        // Tries every candidate suffix character; the digest comparison does not stop early
        for (int index = charsetStart; index < length; index++) {
            char uc = charset[index];
            // Each candidate builds a new String and char array. The salt and iteration count stay
            // the same for every candidate.
            byte[] digest = deriveKey((input + uc).toCharArray(), saltBytes, iterations);
            // deriveKey returns null only after logging a key-spec or algorithm failure. That
            // failure would recur for every character, so the loop stops with false at once.
            if (digest == null) {
                return noMatchValue != 0;
            }
            // diffStart and digestStart are rotations of 0. The scan therefore starts at the first
            // digest byte, compared against decoded[saltBytes.length].
            int diff = diffStart;
            for (int i = digestStart; i < digest.length; i++) {
                // Both bytes are sign-extended before the XOR. Equal bytes still give 0 and
                // unequal bytes leave a nonzero bit, so diff ends at 0 exactly when every compared
                // byte matches.
                diff |= decoded[saltBytes.length + i] ^ digest[i];
            }
            // matchFoundValue is 1, so the first matching character returns true and later
            // characters are not tried.
            if (diff == 0) {
                return matchFoundValue != 0;
            }
        }
        // Reached when no character matches. It is also reached when the charset is empty, in
        // which case no derivation runs at all.
        return noMatchValue != 0;
    }

    // Resolved by name through the bootstrap method
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument, XORed with two fixed masks, becomes the DES key bytes below. index
        // selects both the ciphertext and its cache slot.
        long marker = salt ^ 0x56L ^ 0x2637be05e7c8a6e5L;
        // The cache is keyed by index alone. The long argument therefore matters only on the first
        // call for each index, and later calls return the stored plaintext whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is not attached as the cause. The message comes from
                // StringDecoder7.D.
                throw new RuntimeException(StringDecoder7.D("", (byte) 71, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (marker >>> 56);
            // Splits marker into bytes, most significant first. Shifting left by 8·i and then
            // unsigned right by 56 leaves byte i, so 0x0102030405060708 gives 01 02 03 04 05 06 07
            // 08.
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (marker << i * 8 >>> 56);
            }
            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Uses the standard Base64 alphabet, unlike the URL-safe decoder in verifyPassword.
            // Padding and block-size failures leave as the declared checked exceptions.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            String tmp = new String(decryptedBytes, StandardCharsets.UTF_8);
            decryptedStrings[index] = tmp;
        }
        return decryptedStrings[index];
    }

    /**
     * Derives keyLengthBits bits with the factory named by algorithmText and returns the raw
     * encoded bytes. PBEKeySpec is built outside the try. An empty salt, or a count that is not
     * positive, therefore throws IllegalArgumentException to the caller instead of producing null.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLengthBits);
        try {
            return SecretKeyFactory.getInstance(algorithmText(algorithmSeed, keySeedLong ^ keyMixLong))
                    .generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Both handled failures are logged with an argument array sized by a rotation or
            // reversal of 0, so it is empty, and then fall through to null.
            Logger2.error(keySpecErrorText(errorSeedMask, keySpecErrorKey), e, new Object[keySpecArgCount]);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(algorithmErrorText(shiftRadix, decodeSeedLong ^ keyMaskLong), e, new Object[algorithmArgCount]);
        }
        return null;
    }

    /**
     * Any Throwable, checked or not, is rethrown unchanged through pass. Raised during static
     * initialization, it ends class loading either directly or wrapped in
     * ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() {
        try {
            lastCipherKeyLong = -6646110999946493543L;
            long key = lastCipherKeyLong ^ 0x2637be05e7c8a6e5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same most-significant-first byte layout as in a.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (key << k * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs only for i = 0, and case 0 sets the thirteen entries 0
            // to 12. encryptedTableSize must be at least 13.
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrwbl) {
            throw pass(thrwbl);
        }
    }

    /**
     * The cast to the type variable is unchecked and erased, so any Throwable escapes without a
     * throws declaration. The RuntimeException return type only lets callers write throw pass(t);
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Uses cell 0. The first call links the call site, and that site or its LinkageError is
     * cached. Every call then invokes the target with (x, key).
     */
    private static String primaryText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (Objects.isNull(linkage)) {
            try {
                // site returns BootstrapMethodError, a LinkageError, for any failed link. The
                // catch below stores that error so that every later call rethrows it.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's symbolic type to be exactly (int, long)String, which
            // the argument types and the String cast supply. Changing either makes it throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            // Checked throwables from the target, such as cipher exceptions, leave unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds a method handle with lookupType's signature rather than a call site. Every text
     * helper calls this method while linking, so a cached failure here makes each helper store the
     * same error in its own cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PasswordVerifier2.class, "", lookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure converts the reflective exception into a LinkageError, so this cell ends
                // up holding either a handle or an Error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Same parameter list that bootstrap declares. site reads the MethodType from args[2].
     */
    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The type requested for each call site, and the type site checks the linked target against.
     */
    private static MethodType stringIntLongType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same link-once scheme as primaryText, using cell 2.
     */
    private static String secondaryText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 3. Its result becomes passwordCharset.
     */
    private static String charsetText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4. Its text is the prefix of checkedShift's message, so a link failure here surfaces as
     * a LinkageError instead of the IllegalArgumentException.
     */
    private static String shiftErrorText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5. verifyPassword uses only the length of the result.
     */
    private static String trailerText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6. The result is used as a split regular expression.
     */
    private static String separatorText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7. Gives the text placed before the salt in the long pattern.
     */
    private static String patternHeadText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8. Gives the text placed after the salt in the long pattern.
     */
    private static String patternTailText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9. Head text for salts no longer than maxShortLength.
     */
    private static String shortPatternHeadText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10. Tail text for the short pattern.
     */
    private static String shortPatternTailText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11. The result is passed to SecretKeyFactory.getInstance on every derivation.
     */
    private static String algorithmText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12. Message logged for InvalidKeySpecException.
     */
    private static String keySpecErrorText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13, the last of the fourteen cells. Message logged for NoSuchAlgorithmException.
     */
    private static String algorithmErrorText(int x, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (Objects.isNull(linkage)) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Once a cell is set, its
     * entry is never replaced.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer store. A thread that loses the
            // race gets the winner's entry back, so all callers see one value or one error per
            // cell.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (Objects.nonNull(error)) {
                // The stored error is rethrown on every use, so a failed link fails the same way
                // each time instead of retrying.
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap handle with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2]. Errors pass through unchanged. Any other Throwable,
         * including the ClassCastException and WrongMethodTypeException raised by these checks, is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters and Lookup first. Its result then passes
         * through an identity handle for the class in args[2]. A result not convertible to that
         * class, or an args[2] that is not a Class, ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle token = MethodHandles.identity((Class<?>) args[2]);
                return token.invoke(target.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it stands. Otherwise the error type follows the
         * exception class, with IncompatibleClassChangeError as the default. The new error's cause
         * is the original cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(Objects.isNull(error.getCause()) ? error : error.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as the outer pass, here used for throwables from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }
}
