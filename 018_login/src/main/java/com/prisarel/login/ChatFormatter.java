/*
 * Rewrites chat text that contains two-character formatting codes: it replaces or strips regex
 * matches, rewrites code prefixes with case changes, expands matched codes into a prefixed,
 * separated sequence, and upper-cases the first visible letter. Its patterns, replacement texts
 * and character sets are not literals; they are produced at class load and on demand by a DES
 * decrypter that caches results in a string table. Each decodeLinked method reaches that decrypter
 * through a call site that is linked once and stored in a CallSiteCell slot. The static
 * initializer must size both tables and fill the encoded one before any decode runs, because every
 * public method depends on the patterns it compiles.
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
import java.util.Locale;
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

/**
 * Every member is static, so all callers share the compiled patterns, the string tables and the
 * call-site slots.
 */
public class ChatFormatter {
    /**
     * Set once in the static initializer from a decoded table entry; exposed for callers but not
     * read by the methods here.
     */
    public static final String PRIMARY_TEXT;
    /**
     * Like the other public char constants, assigned in the static initializer by casting an int
     * code field to char.
     */
    public static final char UPPER_SECTION_CHAR;
    public static final char LOWER_SECTION_CHAR;
    public static final String SECONDARY_TEXT;
    public static final char SECTION_SIGN;
    /**
     * Each int and long field from here down is computed once at class load through Integer or
     * Long reverse and rotateRight calls, and the methods use them as table indices, offsets,
     * characters, flags and key parts. Integer.rotateRight uses only the low five bits of its
     * distance, so negative or very large distances are valid. Pairs named KEY_A and KEY_B are
     * combined with XOR at the call site, and pairs named SEED_A and SEED_B with AND, so both
     * halves matter.
     */
    private static int PATTERN_REPLACEMENT_ID = Integer.reverseBytes(0);
    private static long PATTERN_REPLACEMENT_KEY = Long.reverse(-6580713232882461911L);
    private static int REPLACE_FORMAT_FLAG = Integer.rotateRight(0, 0xFFFFFFDD);
    private static int FORMAT_REPLACEMENT_ID = Integer.reverse(0x80000000);
    private static long FORMAT_KEY_A = Long.reverse(-3986639847517056215L);
    private static long FORMAT_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int LOWER_CASE_TRIGGER = Integer.reverse(0xE5000000);
    private static int LOWER_CASE_REPLACEMENT = Integer.reverse(0x64000000);
    private static int LOWER_CASE_FLAG_A = Integer.reverse(0x80000000);
    private static int LOWER_CASE_FLAG_B = Integer.reverse(0x80000000);
    private static int UPPER_CASE_TRIGGER = Integer.rotateRight(311296, 0xFFFFFFCD);
    private static int UPPER_CASE_REPLACEMENT = Integer.reverse(0xE5000000);
    private static int UPPER_CASE_FLAG_A = Integer.rotateRight(32, 0xFFFFFFA5);
    private static int UPPER_CASE_FLAG_B = Integer.reverse(0x80000000);
    private static int UPPER_AFTER_AMP_TRIGGER = Integer.rotateRight(9961472, 50);
    private static int UPPER_AFTER_AMP_REPLACEMENT = Integer.rotateRight(43778048, 82);
    private static int UPPER_AFTER_AMP_FLAG_A = Integer.rotateRight(0x10000000, 0xFFFFFFBC);
    private static int UPPER_AFTER_AMP_FLAG_B = Integer.rotateRight(0, 0xFFFFFF7D);
    private static int LOWER_AFTER_AMP_TRIGGER = Integer.reverse(0x64000000);
    private static int LOWER_AFTER_AMP_REPLACEMENT = Integer.rotateRight(21889024, 209);
    private static int LOWER_AFTER_AMP_FLAG_A = Integer.rotateRight(0, 0xFFFFFFCD);
    private static int LOWER_AFTER_AMP_FLAG_B = Integer.reverse(0x80000000);
    private static int BUFFER_PADDING = Integer.rotateRight(256, 67);
    private static int MATCH_GROUP = Integer.reverse(0x80000000);
    private static int COLOR_PREFIX_ID = Integer.reverse(0x40000000);
    private static long COLOR_PREFIX_KEY_A = Long.reverse(-3986639847517056215L);
    private static long COLOR_PREFIX_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int GROUP_INDEX_0 = Integer.rotateRight(0, 0xFFFFFF10);
    private static int GROUP_SEP_0 = Integer.reverse(0xE5000000);
    private static int GROUP_INDEX_1 = Integer.rotateRight(16777216, 56);
    private static int GROUP_SEP_1 = Integer.reverse(0xE5000000);
    private static int GROUP_INDEX_2 = Integer.rotateRight(256, 199);
    private static int GROUP_SEP_2 = Integer.rotateRight(87556096, 83);
    private static int GROUP_INDEX_3 = Integer.rotateRight(100663296, 89);
    private static int GROUP_SEP_3 = Integer.rotateRight(87556096, 115);
    private static int GROUP_INDEX_4 = Integer.reverse(0x20000000);
    private static int GROUP_SEP_4 = Integer.reverse(0xE5000000);
    private static int GROUP_INDEX_5 = Integer.rotateRight(40960, 205);
    private static int REPLACE_START = Integer.rotateRight(0, 0xFFFFFF4B);
    private static int REPLACE_END_OFFSET = Integer.reverse(0x80000000);
    private static int REPLACE_NEXT_OFFSET = Integer.reverse(0x80000000);
    private static int REPLACE_NEXT_CHAR = Integer.rotateRight(-1073741816, 94);
    private static int REPLACE_MIN_LENGTH_OFFSET = Integer.rotateRight(3670016, 243);
    private static int REPLACE_SCAN_START_OFFSET = Integer.reverse(0x40000000);
    private static int REPLACE_SCAN_END_OFFSET = Integer.reverse(0xE0000000);
    private static int REPLACE_SKIP_SEED = Integer.rotateRight(1572864, 83);
    private static long REPLACE_SKIP_KEY_A = Long.reverse(-3986639847517056215L);
    private static long REPLACE_SKIP_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int REPLACE_SKIP_NOT_FOUND = Integer.reverse(-1);
    private static int REPLACE_SET_SEED = Integer.rotateRight(32, 35);
    private static long REPLACE_SET_KEY_A = Long.reverse(-3986639847517056215L);
    private static long REPLACE_SET_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int REPLACE_SET_THRESHOLD = Integer.reverse(-1);
    private static int CAPITALIZE_START = Integer.rotateRight(0, 0xFFFFFF58);
    private static int AMP_MIN_LENGTH_OFFSET = Integer.reverse(0x40000000);
    private static int AMP_CHAR_OFFSET = Integer.rotateRight(16777216, 184);
    private static int AMP_SKIP_CHAR = Integer.reverse(0xC4000000);
    private static int AMP_SET_SEED_A = Integer.rotateRight(20480, 12);
    private static int AMP_SET_SEED_B = Integer.rotateRight(-1, 41);
    private static long AMP_SET_KEY = Long.reverse(-6580713232882461911L);
    private static int AMP_SET_THRESHOLD = Integer.rotateRight(-1, 108);
    private static int AMP_TARGET_OFFSET = Integer.rotateRight(8388608, 87);
    private static int HASH_SCAN_END_OFFSET = Integer.reverse(0xE0000000);
    private static int HASH_MIN_LENGTH_OFFSET = Integer.rotateRight(0x10000000, 28);
    private static int HASH_SCAN_START_OFFSET = Integer.rotateRight(4096, 236);
    private static int HASH_SET_SEED_A = Integer.rotateRight(384, 166);
    private static int HASH_SET_SEED_B = Integer.reverse(-1);
    private static long HASH_SET_KEY = Long.reverse(-6580713232882461911L);
    private static int HASH_NOT_FOUND = Integer.reverse(-1);
    private static int DECODED_COUNT = Integer.reverse(0xB0000000);
    private static int ENCODED_COUNT = Integer.rotateRight(212992, 238);
    private static int PRIMARY_TEXT_ID = Integer.reverse(0xE0000000);
    private static long PRIMARY_TEXT_KEY_A = Long.reverse(-3986639847517056215L);
    private static long PRIMARY_TEXT_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int UPPER_SECTION_CHAR_CODE = Integer.reverse(0x64000000);
    private static int LOWER_SECTION_CHAR_CODE = Integer.reverse(0xC4000000);
    private static int SECONDARY_TEXT_ID = Integer.rotateRight(134217728, 152);
    private static long SECONDARY_TEXT_KEY_A = Long.reverse(-3986639847517056215L);
    private static long SECONDARY_TEXT_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int SECTION_SIGN_CODE = Integer.reverse(0xE5000000);
    private static int COLOR_STRIP_FLAG = Integer.rotateRight(0, 0xFFFFFF7D);
    private static int COLOR_PATTERN_ID = Integer.rotateRight(301989888, 0xFFFFFFB9);
    private static long COLOR_PATTERN_KEY = Long.reverse(-6580713232882461911L);
    private static int UPPER_PATTERN_ID = Integer.rotateRight(5, 223);
    private static long UPPER_PATTERN_KEY_A = Long.reverse(-3986639847517056215L);
    private static long UPPER_PATTERN_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int LOWER_PATTERN_ID = Integer.rotateRight(180224, 46);
    private static long LOWER_PATTERN_KEY_A = Long.reverse(-3986639847517056215L);
    private static long LOWER_PATTERN_KEY_B = Long.reverse(0x6C00000000000000L);
    private static int FORMAT_PATTERN_ID_A = Integer.rotateRight(24576, 171);
    private static int FORMAT_PATTERN_ID_B = Integer.reverse(-1);
    private static long FORMAT_PATTERN_KEY = Long.reverse(-6580713232882461911L);
    /**
     * Written at the start of initStringTables and then mixed with a second constant to form that
     * method's DES key.
     */
    private static long CIPHER_KEY_SEED;
    /**
     * Cache of decrypted texts, indexed like encodedStrings; a null entry means it has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 cipher texts filled by initStringTables; method a reads an entry only when the
     * matching cache slot is still null.
     */
    private static String[] encodedStrings;
    /**
     * The four patterns are compiled from decrypted text in the static initializer, so a decrypt
     * failure there stops the class from loading.
     */
    private static final Pattern COLOR_CODE_PATTERN;
    private static final Pattern UPPER_CODE_PATTERN;
    private static final Pattern LOWER_CODE_PATTERN;
    private static final Pattern FORMAT_CODE_PATTERN;

    /**
     * Holds no state; there is nothing to set up per instance.
     */
    public ChatFormatter() {
    }

    // Links each call site to the static decoder method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The lookup finds a static method on this class whose type comes from a descriptor
        // string, then adapts it with asType to the type the caller asked for. A MutableCallSite
        // is returned so its target could be replaced later. Any failure, such as a missing method
        // or a type that cannot be adapted, is wrapped in a RuntimeException whose message
        // includes the requested name and type.
        try {
            MethodHandle handle = lookup.findStatic(ChatFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)14, 67), ChatFormatter.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)14, 70) + name + StringDecoder7.F("", (byte)14, 70) + type.toString(), e);
        }
    }

    /**
     * Prepares a DES decrypt cipher from a fixed seed and fills encodedStrings. It must run after
     * both arrays are allocated and before any decodeLinked call, since method a reads
     * encodedStrings.
     */
    private static void initStringTables() {
        try {
            CIPHER_KEY_SEED = -7725878352250587885L;
            long keySeed = CIPHER_KEY_SEED ^ 0xbbb3290c75520bd3L;
            // The algorithm names come from the byte arrays passed in, so the cipher and key
            // factory must be compatible with the DESKeySpec built below or generateSecret fails.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            // The 64-bit seed is split big-endian into eight key bytes: byte 0 is the top byte,
            // and byte i is the i-th byte from the top. For example, a seed of 0x0102030405060708
            // gives the bytes 01 through 08.
            keyBytes[0] = (byte)((int)(keySeed >>> 56));
            for (int i = 1; i < 8; i += 1) {
                // Shifting left by 8*i drops the higher bytes, and the unsigned shift right by 56
                // keeps the next byte as the low 8 bits.
                keyBytes[i] = (byte)((int)(keySeed << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            // The loop index selects which switch branch fills the encoded table; the number of
            // passes is set by num.
            int num = 1;
            for (int i = 0; i < num; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[9] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[10] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[11] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte)11, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte)11, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte)11, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte)11, 68);
                }
            }
        } catch (Throwable t) {
            // Rethrows whatever failed, including checked crypto exceptions, without wrapping, so
            // the static initializer fails with the original cause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Delegates to replaceFormatCodes with a boolean derived from a constant, which picks between
     * FORMAT_CODE_PATTERN and LOWER_CODE_PATTERN.
     */
    public static String stripFormatting(String text) {
        return replaceFormatCodes(text, REPLACE_FORMAT_FLAG != 0);
    }

    /**
     * Expands each match into a decoded prefix followed by six characters of the matched group,
     * with a fixed separator char after each of the first five. Null or empty input is returned as
     * given.
     */
    public static String replaceColorCodes(String input, boolean isUpperCase) {
        if (input != null && !input.isEmpty()) {
            // The flag selects FORMAT_CODE_PATTERN when true and LOWER_CODE_PATTERN otherwise;
            // this is the same choice replaceFormatCodes makes.
            Pattern pattern = isUpperCase ? FORMAT_CODE_PATTERN : LOWER_CODE_PATTERN;
            Matcher matcher = pattern.matcher(input);
            // The buffer is presized to the input length plus BUFFER_PADDING because each
            // expansion is expected to grow the text; a wrong estimate only costs a resize.
            StringBuffer result = new StringBuffer(input.length() + BUFFER_PADDING);

            while (matcher.find()) {
                String code = matcher.group(MATCH_GROUP).toLowerCase(Locale.ROOT);
                // appendReplacement copies the text between matches and then the built
                // replacement. The replacement is parsed, so a '$' or '\' coming from the decoded
                // prefix or the matched characters is read as a group reference or escape, not as
                // a literal.
                matcher.appendReplacement(result, decodeLinked6(COLOR_PREFIX_ID, COLOR_PREFIX_KEY_A ^ COLOR_PREFIX_KEY_B) + code.charAt(GROUP_INDEX_0) + (char)GROUP_SEP_0 + code.charAt(GROUP_INDEX_1) + (char)GROUP_SEP_1 + code.charAt(GROUP_INDEX_2) + (char)GROUP_SEP_2 + code.charAt(GROUP_INDEX_3) + (char)GROUP_SEP_3 + code.charAt(GROUP_INDEX_4) + (char)GROUP_SEP_4 + code.charAt(GROUP_INDEX_5));
            }

            // Copies whatever follows the last match. Without this step the tail of the input
            // would be lost.
            matcher.appendTail(result);
            return result.toString();
        } else {
            return input;
        }
    }

    /**
     * Upper-cases the first visible letter and returns at once, skipping over spaces, code pairs
     * that start with '&' or '§', and '#' sequences. If no such letter is found, it returns an
     * unchanged copy of the input; null or empty input is returned as given.
     */
    public static String capitalizeFirstLetter(String input) {
        if (input != null && !input.isEmpty()) {
            char[] chars = input.toCharArray();

            // Each break below leaves only the switch, so the scan carries on at the next index.
            for (int i = CAPITALIZE_START; i < chars.length; i += 1) {
                switch (chars[i]) {
                    case '&':
                    case '§':
                        // If too few characters follow the marker, it is left alone and the scan
                        // moves on to the next index.
                        if (chars.length < i + AMP_MIN_LENGTH_OFFSET) {
                            break;
                        }

                        char nextChar = chars[i + AMP_CHAR_OFFSET];
                        // When the following char equals AMP_SKIP_CHAR, the marker is passed over,
                        // and that next char is examined on its own in the next iteration.
                        if (nextChar == AMP_SKIP_CHAR) {
                            break;
                        }

                        // If the char after the marker is in the decoded code set, the pair is
                        // treated as a code and i++ jumps past it. Any other char counts as the
                        // first letter, and the char at i + AMP_TARGET_OFFSET is upper-cased.
                        if (decodeLinked8(AMP_SET_SEED_A & AMP_SET_SEED_B, AMP_SET_KEY).indexOf(nextChar) > AMP_SET_THRESHOLD) {
                            i++;
                        } else {
                            chars[i + AMP_TARGET_OFFSET] = Character.toUpperCase(nextChar);
                            return new String(chars);
                        }
                        break;
                    case '#':
                        // A '#' opens a run of characters ending just before endIndex, and the
                        // length check makes sure the whole run fits in the array.
                        int endIndex = i + HASH_SCAN_END_OFFSET;
                        if (chars.length < endIndex + HASH_MIN_LENGTH_OFFSET) {
                            break;
                        }

                        for (int j = i + HASH_SCAN_START_OFFSET; j < endIndex; j += 1) {
                            char charAtJ = chars[j];
                            // The first char in the run that is missing from the decoded set is
                            // upper-cased, and the method returns. If every char is in the set,
                            // the run is treated as a code and skipped.
                            if (decodeLinked7(HASH_SET_SEED_A & HASH_SET_SEED_B, HASH_SET_KEY).indexOf(charAtJ) == HASH_NOT_FOUND) {
                                chars[j] = Character.toUpperCase(chars[j]);
                                return new String(chars);
                            }
                        }

                        // Together with the loop's own increment, this moves the scan seven places
                        // past the '#'.
                        i += 6;
                        break;
                    case ' ':
                        break;
                    default:
                        // Any other char is the first visible one, so it is upper-cased and the
                        // method stops.
                        chars[i] = Character.toUpperCase(chars[i]);
                        return new String(chars);
                }
            }

            return new String(chars);
        } else {
            return input;
        }
    }

    // Decrypts and caches the string table entry at the given index.
    private static String a(int index, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's mask XORed with two fixed values, so a wrong mask gives a
        // wrong key and doFinal fails with BadPaddingException. The index must be valid for both
        // tables.
        long key = keyMask ^ 54L ^ 0xbbb3290c75520bd3L;
        // Only the first request for an index decrypts; later calls return the cached string.
        // There is no locking, so two threads may decrypt the same entry at once and both store
        // the result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory is unavailable, the original exception is not
                // attached to the RuntimeException thrown here.
                throw new RuntimeException(StringDecoder7.B("", (byte)80, 66));
            }

            byte[] keyBytes = new byte[8];
            // The same big-endian split as in initStringTables: byte i is the i-th byte of the
            // 64-bit key counted from the top.
            keyBytes[0] = (byte)((int)(key >>> 56));
            for (int i = 1; i < 8; i += 1) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and then read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Replaces every match of the selected pattern with a single decoded replacement. Null or
     * empty text is returned as given.
     */
    public static String replaceFormatCodes(String text, boolean isUpperCase) {
        if (text != null && !text.isEmpty()) {
            Pattern pattern = isUpperCase ? FORMAT_CODE_PATTERN : LOWER_CODE_PATTERN;
            Matcher matcher = pattern.matcher(text);
            // replaceAll parses the replacement, so any '$' or '\' in the decoded text acts as a
            // group reference or escape.
            return matcher.replaceAll(decodeLinked9(FORMAT_REPLACEMENT_ID, FORMAT_KEY_A ^ FORMAT_KEY_B));
        } else {
            return text;
        }
    }

    /**
     * The replacePatternMatches-based stripping runs first, so the second pass only sees its
     * output.
     */
    public static String stripAllFormatting(String input) {
        return stripFormatting(stripColorCodes(input));
    }

    /**
     * Generics are erased, so the cast never checks anything, and a checked Throwable leaves
     * without being declared or wrapped. The RuntimeException return type lets callers write throw
     * sneakyThrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Both passes receive the same flag, but they choose patterns differently: the first picks
     * UPPER or COLOR, the second FORMAT or LOWER.
     */
    public static String applyFormatting(String text, boolean isUpperCase) {
        String replaced = replacePatternMatches(text, isUpperCase);
        return replaceFormatCodes(replaced, isUpperCase);
    }

    /**
     * Scans for fromChar and rewrites it to toChar in two cases. When checkLength is set and the
     * next char is REPLACE_NEXT_CHAR, the following run must consist only of chars in the decoded
     * skip set. When convertNext is set, the next char must be in another decoded set, and in that
     * case it is lower-cased. Null or empty input is returned as given.
     */
    private static String replaceCharPairs(String input, char fromChar, char toChar, boolean convertNext, boolean checkLength) {
        if (input != null && !input.isEmpty()) {
            char[] chars = input.toCharArray();

            // The upper bound leaves room for the look-ahead read at i + REPLACE_NEXT_OFFSET;
            // changing only one of these two offsets can read past the end of the array.
            scan:
            for (int i = REPLACE_START; i < chars.length - REPLACE_END_OFFSET; i += 1) {
                if (chars[i] == fromChar) {
                    char nextChar = chars[i + REPLACE_NEXT_OFFSET];
                    // The length check makes sure the whole scanned run lies inside the array
                    // before any char of it is read.
                    if (checkLength && nextChar == REPLACE_NEXT_CHAR && chars.length > i + REPLACE_MIN_LENGTH_OFFSET) {
                        for (int j = i + REPLACE_SCAN_START_OFFSET; j <= i + REPLACE_SCAN_END_OFFSET; j += 1) {
                            char scanChar = chars[j];
                            if (decodeLinked10(REPLACE_SKIP_SEED, REPLACE_SKIP_KEY_A ^ REPLACE_SKIP_KEY_B).indexOf(scanChar) == REPLACE_SKIP_NOT_FOUND) {
                                // A single char outside the set abandons this candidate: the
                                // labelled continue moves on to the next i and leaves chars[i]
                                // unchanged.
                                continue scan;
                            }
                        }

                        chars[i] = toChar;
                        // With the loop increment, this jumps past the whole run that was just
                        // accepted, so its chars are not scanned again as triggers.
                        i += 7;
                    } else if (convertNext && decodeLinked11(REPLACE_SET_SEED, REPLACE_SET_KEY_A ^ REPLACE_SET_KEY_B).indexOf(nextChar) > REPLACE_SET_THRESHOLD) {
                        chars[i] = toChar;
                        // Skips the char after the marker, so the lower-cased char is not checked
                        // as a new trigger.
                        i++;
                        chars[i] = Character.toLowerCase(chars[i]);
                    }
                }
            }

            return new String(chars);
        } else {
            return input;
        }
    }

    /**
     * Like the other convert methods, this only supplies replaceCharPairs with a trigger char, a
     * replacement char and two flags, each flag being true when its constant is non-zero.
     */
    public static String convertUpperCaseAfterAmp(String input) {
        return replaceCharPairs(input, (char) UPPER_AFTER_AMP_TRIGGER, (char) UPPER_AFTER_AMP_REPLACEMENT, UPPER_AFTER_AMP_FLAG_A != 0, UPPER_AFTER_AMP_FLAG_B != 0);
    }

    /**
     * Replaces every match with one decoded text. The flag picks UPPER_CODE_PATTERN when true and
     * COLOR_CODE_PATTERN otherwise.
     */
    public static String replacePatternMatches(String text, boolean isUpperCase) {
        if (text != null && !text.isEmpty()) {
            Pattern pattern = isUpperCase ? UPPER_CODE_PATTERN : COLOR_CODE_PATTERN;
            Matcher matcher = pattern.matcher(text);
            return matcher.replaceAll(decodeLinked12(PATTERN_REPLACEMENT_ID, PATTERN_REPLACEMENT_KEY));
        } else {
            return text;
        }
    }

    public static String convertLowerAfterAmp(String input) {
        return replaceCharPairs(input, (char) LOWER_AFTER_AMP_TRIGGER, (char) LOWER_AFTER_AMP_REPLACEMENT, LOWER_AFTER_AMP_FLAG_A != 0, LOWER_AFTER_AMP_FLAG_B != 0);
    }

    public static String convertLowerCaseCodes(String input) {
        return replaceCharPairs(input, (char) LOWER_CASE_TRIGGER, (char) LOWER_CASE_REPLACEMENT, LOWER_CASE_FLAG_A != 0, LOWER_CASE_FLAG_B != 0);
    }

    /**
     * Uses replacePatternMatches with a boolean taken from COLOR_STRIP_FLAG.
     */
    public static String stripColorCodes(String input) {
        return replacePatternMatches(input, COLOR_STRIP_FLAG != 0);
    }

    public static String convertUpperCaseCodes(String input) {
        return replaceCharPairs(input, (char) UPPER_CASE_TRIGGER, (char) UPPER_CASE_REPLACEMENT, UPPER_CASE_FLAG_A != 0, UPPER_CASE_FLAG_B != 0);
    }

    /**
     * Each decodeLinked method owns one CallSiteCell slot; this one uses slot 0. Slot 1 holds the
     * shared bootstrap handle. On the first call, the call site is linked through that handle and
     * stored, and a LinkageError is stored too, so every later call rethrows the same error
     * instead of linking again.
     */
    private static String decodeLinked0(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String; CallSiteCell.site
            // checks this at link time.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Exceptions from the target leave unwrapped, including checked ones.
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    /**
     * Looks up a static method of bootstrapType on this class once and caches it in slot 1. A
     * reflective failure is converted into the matching LinkageError and cached as well, so every
     * caller sees that error from then on.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ChatFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape matches the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is the exact type that every decode call site must have for its invokeExact to succeed.
     */
    private static MethodType decodeSiteType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeLinked1(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked2(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked3(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked4(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked5(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked6(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked7(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked8(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked9(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked10(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked11(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeLinked12(int id, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.<RuntimeException>pass(thrown);
        }
    }

    static {
        // The arrays must exist before initStringTables writes encodedStrings and before any
        // decode reads the two tables, so the order of these steps matters.
        decodedStrings = new String[DECODED_COUNT];
        encodedStrings = new String[ENCODED_COUNT];
        initStringTables();
        // Each decode uses its own call-site slot, but they all reach the same decrypter and share
        // its cache.
        PRIMARY_TEXT = decodeLinked0(PRIMARY_TEXT_ID, PRIMARY_TEXT_KEY_A ^ PRIMARY_TEXT_KEY_B);
        UPPER_SECTION_CHAR = (char) UPPER_SECTION_CHAR_CODE;
        LOWER_SECTION_CHAR = (char) LOWER_SECTION_CHAR_CODE;
        SECONDARY_TEXT = decodeLinked1(SECONDARY_TEXT_ID, SECONDARY_TEXT_KEY_A ^ SECONDARY_TEXT_KEY_B);
        SECTION_SIGN = (char) SECTION_SIGN_CODE;
        // Pattern.compile throws PatternSyntaxException if the decoded text is not a valid regex,
        // which would make class loading fail.
        COLOR_CODE_PATTERN = Pattern.compile(decodeLinked2(COLOR_PATTERN_ID, COLOR_PATTERN_KEY));
        UPPER_CODE_PATTERN = Pattern.compile(decodeLinked3(UPPER_PATTERN_ID, UPPER_PATTERN_KEY_A ^ UPPER_PATTERN_KEY_B));
        LOWER_CODE_PATTERN = Pattern.compile(decodeLinked4(LOWER_PATTERN_ID, LOWER_PATTERN_KEY_A ^ LOWER_PATTERN_KEY_B));
        FORMAT_CODE_PATTERN = Pattern.compile(decodeLinked5(FORMAT_PATTERN_ID_A & FORMAT_PATTERN_ID_B, FORMAT_PATTERN_KEY));
    }

    /**
     * A slot that holds either a linked value or the LinkageError raised while linking it, so each
     * slot is linked at most once.
     */
    private static final class CallSiteCell {
        /**
         * Fourteen slots: 0 and 2 to 13 are used by the decodeLinked methods, and 1 by
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(14);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet keeps only the first cell stored; a thread that loses the race gets the
         * winner's cell back, so all callers share one result.
         */
        static CallSiteCell keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCell(object, linkageError));
            return cells.get(n);
        }

        /**
         * A stored error is thrown again on every access, not only the first one.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap handle with lookup, name and type, where the type is the third
         * argument. The result must be a CallSite whose target has exactly that type. Errors pass
         * through unchanged, and any other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error object) {
                throw object;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It then casts
         * the handle's result to the class passed as the third argument, using an identity handle.
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the exception
         * type picks the error: IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. The cause is set
         * to the original cause, or to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, so a checked Throwable from invokeExact
         * leaves the decodeLinked methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
