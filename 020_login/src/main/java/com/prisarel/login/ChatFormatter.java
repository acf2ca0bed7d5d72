/*
 * Strips, converts, expands and capitalizes chat formatting codes in text. Regex patterns,
 * replacement texts and character sets are not written out here; each one is fetched by index
 * through a `linkedString` method. The first call of each such method links a `MutableCallSite`
 * via `bootstrap` to method `a`, which decrypts `encryptedStrings[index]` and caches the result.
 * `CallSiteLinkage` keeps one atomic slot per linked method, so every later call reuses the stored
 * call site or rethrows the stored linkage error. The static initializer must finish first: it
 * sizes the arrays, fills the encrypted table, and then compiles the four patterns through those
 * linked calls.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChatFormatter {

    /**
     * The int and long fields below are constants set once in the static block. The long ones are
     * keys, or seed and mask pairs, that are passed with an index to a `linkedString` method; the
     * int ones are indexes, offsets, flags or character codes read by the public methods.
     */
    private static int formatPatternIndex;
    private static int formatHexDefault;
    private static long colorHexPatternMask;
    /**
     * Compiled once at class init; chosen when the `format` flag is false in `stripFormatCodes`
     * and `expandFormatCodes`.
     */
    private static final Pattern formatCodePattern;
    private static int legacyCodesIndex;
    private static long colorPatternSeed;
    private static int ampersandHexFlag;
    private static int capitalizeCodeOffset;
    private static long stringKeySeed;
    private static int sectionCharValue;
    private static int secondaryTextIndexMask;
    private static int encryptedCount;
    private static int replaceHexMarker;
    /**
     * One slot per string index; a null slot means that index has not been decrypted yet, and
     * method `a` fills it on first use.
     */
    private static String[] decryptedCache;
    private static int hexCharValue;
    private static int colorHexPatternIndex;
    private static long secondaryTextKey;
    private static int replaceHexEnd;
    private static long colorHexPatternSeed;
    private static int capitalizeStartIndex;
    private static int capitalizeMissingIndex;
    private static int capitalizeHexSpan;
    private static long primaryTextMask;
    /**
     * Read as a boolean by `stripAllColors`: nonzero selects the hex-aware color pattern.
     */
    private static int stripAllHexDefault = Integer.reverse(0);
    private static int formatReplacementIndex;
    /**
     * Public char constants are cast from int fields computed in the static block, so they are
     * fixed once class init completes.
     */
    public static final char hexChar;
    private static int ampersandLowerFlag;
    private static int secondaryTextIndex;
    private static int replaceNextOffset;
    private static int legacyHexFlag;
    private static long expandPrefixSeed;
    public static final String secondaryText;
    private static long colorReplacementMask;
    private static int firstSeparator;
    private static long capitalizeCodesKey;
    private static long legacyCodesKey;
    private static int hexPrefixHexFlag;
    private static long colorReplacementSeed;
    private static int ampersandCharValue;
    private static long formatHexPatternMask;
    private static int hexDigitsIndexMask;
    private static int replaceHexLength;
    private static int fifthSeparator;
    private static int fifthDigitIndex;
    private static int formatHexPatternIndex;
    private static int colorsToChar;
    private static int firstDigitIndex;
    public static final char ampersandChar;
    private static int legacyToChar;
    /**
     * Hex-aware counterpart of `colorCodePattern`; `stripColorCodes` uses it when its flag is
     * true.
     */
    private static final Pattern colorCodeHexPattern;
    private static long formatHexPatternSeed;
    private static int expandPrefixIndex;
    private static int expandExtraCapacity;
    /**
     * Encoded source text for each index; method `a` Base64-decodes and decrypts an entry on first
     * request.
     */
    private static String[] encryptedStrings;
    private static int replaceHexStart;
    private static long formatReplacementSeed;
    private static int fourthDigitIndex;
    private static int hexDigitsIndex;
    private static int capitalizeUpperOffset;
    private static long expandPrefixMask;
    private static int decryptedCount;
    private static long formatReplacementMask;
    private static int capitalizeHexMarker;
    private static int colorsHexFlag;
    private static int ampersandFromChar;
    private static int capitalizeHexExtra;
    private static int thirdSeparator;
    private static int legacyCodesMinIndex;
    private static int primaryTextIndex;
    private static int hexPrefixFromChar;
    private static int expandGroupIndex;
    private static int capitalizeCodeLength;
    private static long formatPatternKey;
    private static int capitalizeCodesIndex;
    private static long primaryTextSeed;
    private static int hexPrefixToChar;
    private static int replaceStartIndex;
    private static int colorsFromChar;
    private static int legacyFromChar;
    private static int legacyLowerFlag;
    private static int colorsLowerFlag;
    private static final Pattern formatCodeHexPattern;
    private static int secondDigitIndex;
    private static int fourthSeparator;
    public static final String primaryText;
    private static int replaceMissingIndex;
    private static int sixthDigitIndex;
    private static int thirdDigitIndex;
    private static int hexPrefixLowerFlag;
    private static int secondSeparator;
    private static int replaceEndOffset;
    private static int capitalizeCodesMinIndex;
    private static int ampersandToChar;
    private static int colorPatternIndex;
    private static int capitalizeHexStart;
    private static final Pattern colorCodePattern;
    private static long capitalizeHexDigitsKey;
    private static long hexDigitsKey;
    private static long colorPatternMask;
    private static int capitalizeHexDigitsIndex;
    private static int colorReplacementIndex = Integer.reverse(0);
    public static final char sectionChar;

    static {
        // Each value is produced by a bit rotation or by `Integer.reverse`/`Long.reverse`, so the
        // number in the source is not the stored value. Edit these only by recomputing the
        // expression.
        colorReplacementSeed = Long.reverse(4930484995311385752L);
        colorReplacementMask = Long.reverse(-576460752303423488L);
        formatHexDefault = Integer.reverse(0);
        formatReplacementIndex = (4 >>> 34 | 4 << ~34 + 1) & ~0;
        formatReplacementSeed = Long.reverse(4930484995311385752L);
        formatReplacementMask = Long.reverse(-576460752303423488L);
        legacyFromChar = Integer.reverse(-452984832);
        legacyToChar = 2490368 >>> 16 | 2490368 << -16;
        legacyLowerFlag = 16 >>> 164 | 16 << -164;
        legacyHexFlag = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
        ampersandFromChar = Integer.reverse(1677721600);
        ampersandToChar = 1308622849 >>> 217 | 1308622849 << ~217 + 1;
        ampersandLowerFlag = (8 >>> 99 | 8 << -99) & ~0;
        ampersandHexFlag = Integer.reverse(Integer.MIN_VALUE);
        colorsFromChar = Integer.reverse(1677721600);
        colorsToChar = (171008 >>> 106 | 171008 << ~106 + 1) & ~0;
        colorsLowerFlag = Integer.reverse(Integer.MIN_VALUE);
        colorsHexFlag = 0 >>> 181 | 0 << -181;
        hexPrefixFromChar = 38 >>> 160 | 38 << -160;
        hexPrefixToChar = (668 >>> 2 | 668 << ~2 + 1) & ~0;
        hexPrefixLowerFlag = (0 >>> 33 | 0 << -33) & ~0;
        hexPrefixHexFlag = 256 >>> 72 | 256 << -72;
        expandExtraCapacity = (268435456 >>> 119 | 268435456 << ~119 + 1) & ~0;
        expandGroupIndex = (64 >>> 198 | 64 << -198) & ~0;
        expandPrefixIndex = (32 >>> 228 | 32 << ~228 + 1) & ~0;
        expandPrefixSeed = Long.reverse(4930484995311385752L);
        expandPrefixMask = Long.reverse(-576460752303423488L);
        firstDigitIndex = 0 >>> 64 | 0 << -64;
        firstSeparator = Integer.reverse(-452984832);
        secondDigitIndex = (32 >>> 5 | 32 << ~5 + 1) & ~0;
        secondSeparator = Integer.reverse(-452984832);
        thirdDigitIndex = 134217728 >>> 26 | 134217728 << ~26 + 1;
        thirdSeparator = (334 >>> 33 | 334 << ~33 + 1) & ~0;
        fourthDigitIndex = 805306368 >>> 60 | 805306368 << ~60 + 1;
        fourthSeparator = 1879048202 >>> 28 | 1879048202 << -28;
        fifthDigitIndex = Integer.reverse(536870912);
        fifthSeparator = Integer.reverse(-452984832);
        sixthDigitIndex = Integer.reverse(-1610612736);
        replaceStartIndex = Integer.reverse(0);
        replaceEndOffset = (1024 >>> 106 | 1024 << ~106 + 1) & ~0;
        replaceNextOffset = 4 >>> 162 | 4 << -162;
        replaceHexMarker = Integer.reverse(-1006632960);
        replaceHexLength = Integer.reverse(-536870912);
        replaceHexStart = Integer.reverse(1073741824);
        replaceHexEnd = Integer.reverse(-536870912);
        hexDigitsIndex = 805306368 >>> 188 | 805306368 << ~188 + 1;
        hexDigitsIndexMask = -1 >>> 161 | -1 << ~161 + 1;
        hexDigitsKey = Long.reverse(-4869347793846813544L);
        replaceMissingIndex = -1 >>> 241 | -1 << ~241 + 1;
        legacyCodesIndex = 64 >>> 4 | 64 << ~4 + 1;
        legacyCodesKey = Long.reverse(-4869347793846813544L);
        legacyCodesMinIndex = Integer.reverse(-1);
        capitalizeStartIndex = 0 >>> 136 | 0 << -136;
        capitalizeCodeLength = (32768 >>> 238 | 32768 << -238) & ~0;
        capitalizeCodeOffset = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        capitalizeHexMarker = Integer.reverse(-1006632960);
        capitalizeCodesIndex = 5 >>> 0 | 5 << -0;
        capitalizeCodesKey = Long.reverse(-4869347793846813544L);
        capitalizeCodesMinIndex = Integer.reverse(-1);
        capitalizeUpperOffset = 536870912 >>> 189 | 536870912 << ~189 + 1;
        capitalizeHexSpan = (117440512 >>> 248 | 117440512 << ~248 + 1) & ~0;
        capitalizeHexExtra = Integer.reverse(Integer.MIN_VALUE);
        capitalizeHexStart = (32768 >>> 79 | 32768 << -79) & ~0;
        capitalizeHexDigitsIndex = Integer.reverse(1610612736);
        capitalizeHexDigitsKey = Long.reverse(-4869347793846813544L);
        capitalizeMissingIndex = Integer.reverse(-1);
        decryptedCount = Integer.reverse(-1342177280);
        encryptedCount = 53248 >>> 172 | 53248 << ~172 + 1;
        hexCharValue = 805306370 >>> 220 | 805306370 << -220;
        sectionCharValue = 10944512 >>> 176 | 10944512 << -176;
        ampersandCharValue = Integer.reverse(1677721600);
        primaryTextIndex = Integer.reverse(-536870912);
        primaryTextSeed = Long.reverse(4930484995311385752L);
        primaryTextMask = Long.reverse(-576460752303423488L);
        secondaryTextIndex = Integer.reverse(268435456);
        secondaryTextIndexMask = (-1 >>> 4 | -1 << ~4 + 1) & ~0;
        secondaryTextKey = Long.reverse(-4869347793846813544L);
        colorPatternIndex = 73728 >>> 77 | 73728 << ~77 + 1;
        colorPatternSeed = Long.reverse(4930484995311385752L);
        colorPatternMask = Long.reverse(-576460752303423488L);
        colorHexPatternIndex = (335544320 >>> 121 | 335544320 << -121) & ~0;
        colorHexPatternSeed = Long.reverse(4930484995311385752L);
        colorHexPatternMask = Long.reverse(-576460752303423488L);
        formatPatternIndex = Integer.reverse(-805306368);
        formatPatternKey = Long.reverse(-4869347793846813544L);
        formatHexPatternIndex = Integer.reverse(805306368);
        formatHexPatternSeed = Long.reverse(4930484995311385752L);
        formatHexPatternMask = Long.reverse(-576460752303423488L);
        // Both arrays must exist before `initEncryptedStrings` writes into them and before method
        // `a` reads them. An index at or past either length throws
        // `ArrayIndexOutOfBoundsException`.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run before the `linkedString` calls below, because method `a` reads
        // `encryptedStrings` when it first decrypts an index.
        initEncryptedStrings();
        hexChar = (char) hexCharValue;
        sectionChar = (char) sectionCharValue;
        ampersandChar = (char) ampersandCharValue;
        // The key argument is the seed XOR the mask. Method `a` XORs it again with two constants
        // to derive the cipher key, so changing any one of the three changes the decrypted text.
        primaryText = linkedString0(primaryTextIndex, primaryTextSeed ^ primaryTextMask);
        // The index is ANDed with a mask before use, so the effective index is the masked value,
        // not `secondaryTextIndex` itself.
        secondaryText = linkedString1(secondaryTextIndex & secondaryTextIndexMask, secondaryTextKey);
        // Patterns compile during class init. If a decrypted pattern is not a valid regex,
        // `PatternSyntaxException` escapes the static block and the class fails to initialize.
        colorCodePattern = Pattern.compile(linkedString2(colorPatternIndex, colorPatternSeed ^ colorPatternMask));
        colorCodeHexPattern = Pattern.compile(linkedString3(colorHexPatternIndex, colorHexPatternSeed ^ colorHexPatternMask));
        formatCodePattern = Pattern.compile(linkedString4(formatPatternIndex, formatPatternKey));
        formatCodeHexPattern = Pattern.compile(linkedString5(formatHexPatternIndex, formatHexPatternSeed ^ formatHexPatternMask));
    }

    // Looked up by name from the bootstrap method; decrypts the string at the index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants; the 64-bit result supplies the eight key
        // bytes built below.
        long ff = key ^ 0x1fL ^ 0x18641963182af91aL;
        // Decryption and Base64 work happen once per index; after that, the cached string is
        // returned directly.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory names are built at run time. Any failure to obtain them
                // becomes an unchecked `RuntimeException`, so this step never throws a checked
                // exception.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65));
            }
            // The key bytes are taken big-endian. Byte 0 is the top eight bits; byte i is the
            // value shifted left i*8 and then down 56. For example, 0x0102030405060708 gives bytes
            // 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (ff >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((ff << (i * 8)) >>> 56);
            // A fresh cipher is initialized on every cache miss, so no cipher state is shared
            // between indexes or threads.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The order is Base64 decode, then decrypt, then read as UTF-8. A wrong key or corrupt
            // entry surfaces as `BadPaddingException` or `IllegalBlockSizeException`, which are
            // declared on the method.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Fills `encryptedStrings` with encoded entries from `StringDecoder7` during class init. Any
     * failure is rethrown unchanged, which makes class initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 1818811994537014818L;
            // The key is derived the same way as in method `a`: a fixed seed XORed with the shared
            // 64-bit constant, then split big-endian into eight bytes.
            long key = stringKeySeed ^ 0x18641963182af91aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int groups = 1;
            for (int group = 0; group < groups; group++) {
                switch (group) {
                    case 0: {
                        // Each slot gets the result of a `StringDecoder7` call chosen by letter,
                        // with a byte and an int argument. Slot indexes must stay below
                        // `encryptedCount` or the store throws.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 123, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 123, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 123, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 123, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 123, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 123, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // `rethrow` throws the original `Throwable` itself, not a wrapper. Called from the
            // static block, it reaches callers as `ExceptionInInitializerError` around that
            // original cause.
            throw rethrow(thrown);
        }
    }

    /**
     * Uses the flag preset in `stripAllHexDefault` to pick between the plain and hex-aware color
     * patterns.
     */
    public static String stripAllColors(String text) {
        return stripColorCodes(text, stripAllHexDefault != 0);
    }

    /**
     * Null and empty input are returned as given. Otherwise every match is replaced by one
     * decrypted string; since `replaceAll` treats `$` and `\` in the replacement as group syntax,
     * that string must stay free of them unless meant.
     */
    public static String stripColorCodes(String text, boolean format) {
        return text == null || text.isEmpty() ? text : (format ? colorCodeHexPattern : colorCodePattern).matcher(text).replaceAll(linkedString6(colorReplacementIndex, colorReplacementSeed ^ colorReplacementMask));
    }

    /**
     * Same as `stripAllColors`, but for format codes, with the flag taken from `formatHexDefault`.
     */
    public static String stripFormatDefault(String text) {
        return stripFormatCodes(text, formatHexDefault != 0);
    }

    /**
     * Null and empty input are returned as given; each match of the chosen format pattern is
     * replaced by a decrypted replacement string.
     */
    public static String stripFormatCodes(String text, boolean format) {
        return text == null || text.isEmpty() ? text : (format ? formatCodeHexPattern : formatCodePattern).matcher(text).replaceAll(linkedString7(formatReplacementIndex, formatReplacementSeed ^ formatReplacementMask));
    }

    /**
     * Each `convert` method is `replaceCodes` with its own fixed source char, target char and two
     * flags; the four differ only in those four field values.
     */
    public static String convertLegacyPrefix(String text) {
        return replaceCodes(text, (char) legacyFromChar, (char) legacyToChar, legacyLowerFlag != 0, legacyHexFlag != 0);
    }

    public static String convertAmpersandCodes(String text) {
        return replaceCodes(text, (char) ampersandFromChar, (char) ampersandToChar, ampersandLowerFlag != 0, ampersandHexFlag != 0);
    }

    public static String convertAmpersandColors(String text) {
        return replaceCodes(text, (char) colorsFromChar, (char) colorsToChar, colorsLowerFlag != 0, colorsHexFlag != 0);
    }

    public static String convertHexPrefix(String text) {
        return replaceCodes(text, (char) hexPrefixFromChar, (char) hexPrefixToChar, hexPrefixLowerFlag != 0, hexPrefixHexFlag != 0);
    }

    /**
     * Rewrites each match so the captured group's characters are spread out, each one preceded by
     * fixed separators, after a decrypted prefix.
     */
    public static String expandFormatCodes(String text, boolean format) {
        // Null and empty input return unchanged, so no matcher or buffer is built for them.
        if (text == null || text.isEmpty()) return text;
        Matcher m = (format ? formatCodeHexPattern : formatCodePattern).matcher(text);
        // Extra capacity is reserved because every match grows the text.
        StringBuffer buffer = new StringBuffer(text.length() + expandExtraCapacity);
        while (m.find()) {
            // `Locale.ROOT` keeps lowercasing independent of the JVM default locale.
            String value = m.group(expandGroupIndex).toLowerCase(Locale.ROOT);
            // Six characters are read from the lowercased group at six fixed indexes. A group
            // shorter than the largest index throws `StringIndexOutOfBoundsException`.
            // `appendReplacement` also treats `$` and `\` in this built string as group syntax.
            m.appendReplacement(buffer, linkedString10(expandPrefixIndex, expandPrefixSeed ^ expandPrefixMask) + value.charAt(firstDigitIndex) + (char) firstSeparator + value.charAt(secondDigitIndex) + (char) secondSeparator + value.charAt(thirdDigitIndex) + (char) thirdSeparator + value.charAt(fourthDigitIndex) + (char) fourthSeparator + value.charAt(fifthDigitIndex) + (char) fifthSeparator + value.charAt(sixthDigitIndex));
        }
        // Copies the text after the last match, or the whole text when nothing matched.
        m.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Colors are stripped first, then format codes, each with its own preset hex flag.
     */
    public static String normalizeText(String text) {
        return stripFormatDefault(stripAllColors(text));
    }

    /**
     * One flag drives both passes, so hex-aware matching is on or off for colors and formats
     * together.
     */
    public static String cleanColors(String text, boolean format) {
        return stripFormatCodes(stripColorCodes(text, format), format);
    }

    /**
     * Uppercases the first visible character, skipping spaces, hex color runs and code pairs. For
     * example, "hello" becomes "Hello" and "  hi" becomes "  Hi".
     */
    public static String capitalizeSentence(String text) {
        if (text == null || text.isEmpty()) return text;
        char[] chars = text.toCharArray();
        loop:
        for (int i = capitalizeStartIndex; i < chars.length; i++) {
            // Leading spaces are passed over without change.
            if (chars[i] == ' ') {
                continue;
            }
            // A `'#'` may start a hex run. If too few characters remain for the whole run,
            // `continue` just moves on, so "#ab" scans on to 'a' and becomes "#Ab".
            if (chars[i] == '#') {
                int end = i + capitalizeHexSpan;
                if (chars.length < end + capitalizeHexExtra) continue;
                // Each run character is checked against a decrypted digit set. The first one not
                // in the set is uppercased and the whole scan stops, so a letter inside a broken
                // run can be the one capitalized.
                for (int j = i + capitalizeHexStart; j < end; j++)
                    if (linkedString8(capitalizeHexDigitsIndex, capitalizeHexDigitsKey).indexOf(chars[j]) == capitalizeMissingIndex) {
                        chars[j] = Character.toUpperCase(chars[j]);
                        break loop;
                    }
                // Together with the loop's `i++`, this moves past the `'#'` and six characters,
                // landing seven positions after it.
                i += 6;
            } else if (chars[i] == '§' || chars[i] == '&') {
                if (chars.length >= i + capitalizeCodeLength) {
                    char nextChar = chars[i + capitalizeCodeOffset];
                    // A hex marker after the code char is not skipped as a pair; the next
                    // iteration examines the marker's position itself.
                    if (nextChar == capitalizeHexMarker) continue;
                    // If the next char is in the decrypted code set, `i++` plus the loop step
                    // skips both the code char and its code. Otherwise, that next char is the
                    // visible text and is uppercased.
                    if (linkedString9(capitalizeCodesIndex, capitalizeCodesKey).indexOf(nextChar) > capitalizeCodesMinIndex) {
                        i++;
                    } else {
                        chars[i + capitalizeUpperOffset] = Character.toUpperCase(nextChar);
                        break loop;
                    }
                }
            } else {
                // A plain character is uppercased. `break` here leaves the `for` directly, since
                // no inner loop encloses it.
                chars[i] = Character.toUpperCase(chars[i]);
                break;
            }
        }
        return new String(chars);
    }

    /**
     * Replaces the code char with `replacement` where a valid code follows it. With `hex`, a hex
     * run must be fully valid; with `lower`, a legacy code letter after it is lowercased. Other
     * characters are copied unchanged.
     */
    private static String replaceCodes(String text, char code, char replacement, boolean lower, boolean hex) {
        if (text == null || text.isEmpty()) return text;
        char[] chars = text.toCharArray();
        outer:
        for (int i = replaceStartIndex; i < chars.length - replaceEndOffset; i++) {
            if (chars[i] == code) {
                char next = chars[i + replaceNextOffset];
                // The hex branch needs three things: the flag, the marker right after the code
                // char, and enough length for the whole run.
                if (hex && next == replaceHexMarker && chars.length > i + replaceHexLength) {
                    // If any run character is outside the decrypted digit set, `continue outer`
                    // leaves `chars[i]` untouched and resumes at `i + 1`.
                    for (int j = i + replaceHexStart; j <= i + replaceHexEnd; j++) {
                        char c = chars[j];
                        if (linkedString11(hexDigitsIndex & hexDigitsIndexMask, hexDigitsKey).indexOf(c) == replaceMissingIndex) {
                            continue outer;
                        }
                    }
                    // Only the code char changes; the run itself is kept. `i += 7` plus the loop
                    // step resumes after the run.
                    chars[i] = replacement;
                    i += 7;
                } else if (lower && linkedString12(legacyCodesIndex, legacyCodesKey).indexOf(next) > legacyCodesMinIndex) {
                    chars[i] = replacement;
                    // Java evaluates the left side first: `++i` points at the following char, and
                    // the right side then reads that same slot. So a code char followed by 'C'
                    // becomes `replacement` then 'c', and the pair is not rechecked.
                    chars[++i] = Character.toLowerCase(chars[i]);
                }
            }
        }
        return new String(chars);
    }

    /**
     * The cast to a type variable is erased, so the original throwable, checked or not, is thrown
     * unchanged. The return type lets callers write `throw rethrow(t)` to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one lazy link: either a value or the `LinkageError` it raised. Cells
     * are indexed 0 to 13.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` installs a result only into an empty cell. Racing threads all read back
         * the first stored outcome, so every caller sees the same call site or the same error.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link fails the same way each time
         * instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a `CallSite`
         * whose target type equals `arguments[2]`. Errors pass through unchanged; anything else is
         * wrapped in `BootstrapMethodError`.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with `Lookup` first. The result
         * is passed through an identity handle for the class in `arguments[2]`; a mismatch there
         * throws, and the exception is wrapped as `BootstrapMethodError`.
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
         * Converts a reflective failure into the matching `LinkageError`. An existing
         * `LinkageError` cause is returned as is. Access, method and field failures map to their
         * `Error` counterparts, and anything else becomes `IncompatibleClassChangeError`, with the
         * root cause attached.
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

        /**
         * Like `rethrow`: throws the given throwable unchanged through an erased cast.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Finds a static method of this class by a runtime-built name and a descriptor from
     * `StringDecoder7`. It adapts the method with `asType` to the requested type and returns it
     * inside a `MutableCallSite`.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatFormatter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 88, 65), ChatFormatter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // On failure, the message embeds the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.C("", (byte) 88, 67) + name + StringDecoder7.C("", (byte) 88, 67) + type.toString(), e);
        }
    }

    /**
     * Signature (`Lookup`, `String`, `MethodType`) returning `Object`, matching `bootstrap`, so
     * `findStatic` in `linkedHandle` can resolve it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning `String` is the exact type `site` checks the target against and that
     * `invokeExact` in every `linkedString` method requires.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each linkedString method resolves its own call site once and invokes it with the string index and key.
    private static String linkedString0(int cell, long k) {
        // Cell 0 belongs to this method. The first call links and stores the call site; later
        // calls only read the cell.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                // The lookup, an empty name and `stringType()` become the three bootstrap
                // arguments; `stringType()` is also the type the call site target must match.
                cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(0, null, e);
            }
        }

        try {
            // `invokeExact` needs the exact (int, long)`String` shape. Changing the `String` cast
            // or the argument types would throw `WrongMethodTypeException`.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            // Checked exceptions from method `a`, such as `BadPaddingException`, are rethrown
            // unchanged even though this method declares none.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkedHandle() {
        // Cell 1 stores the bootstrap handle, shared by every `linkedString` method, so it is
        // looked up once.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatFormatter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective lookup failure is converted to a `LinkageError` first, because
                // `CallSiteLinkage` stores only that error type.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(1, null, e);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static String linkedString1(int cell, long k) {
        // Cells 2 to 13 belong to `linkedString1` through `linkedString12`. A new linked method
        // needs its own unused cell, and the array size of 14 would need to grow.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString2(int cell, long k) {
        // Called once during class init, to produce the source text of `colorCodePattern`.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString3(int cell, long k) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(4, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString4(int cell, long k) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(5, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString5(int cell, long k) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(6, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString6(int cell, long k) {
        // Called on every `stripColorCodes` call with non-empty text. After the first link, it
        // costs only a cell read and a cache hit in method `a`.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(7, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString7(int cell, long k) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(8, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString8(int cell, long k) {
        // Called inside the hex-run loop of `capitalizeSentence` for each character checked, so it
        // runs repeatedly, but only the first call links and decrypts.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(9, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString9(int cell, long k) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(10, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString10(int cell, long k) {
        // Supplies the prefix inserted before each expanded group in `expandFormatCodes`.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(11, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString11(int cell, long k) {
        // Called for each hex run character checked in `replaceCodes`. It is the digit set whose
        // `indexOf` result decides whether the run is valid.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(12, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString12(int cell, long k) {
        // Supplies the legacy code set; `replaceCodes` lowercases a following character only when
        // `indexOf` finds it there.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(13, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(cell, k);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
