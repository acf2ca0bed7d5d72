/*
 * Text helpers for the login module: placeholder substitution in templates, case-insensitive
 * replacement, joining, repeating, text progress bars, fixed and grouped number formatting, and
 * word capitalisation. Each fixed piece of text these helpers emit comes from a linkedStringN
 * method. That method links a call site once through bootstrap and then calls its target with an
 * int index and a long seed. The target, a, turns the seed into a DES key, decrypts the Base64
 * entry at that index in encryptedStrings, and caches the plain text in decryptedStrings. The
 * static initializer has to fill encryptedStrings before it builds any DecimalFormat, because
 * building the patterns already goes through this path.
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormatUtils {

    /**
     * Formatters built once in the static initializer. numberFormat serves formatNumber and
     * formatLong, and formatCache holds patterns for one to five decimal places, at index places
     * minus one.
     */
    private static final DecimalFormat numberFormat, formatCache[];
    /**
     * The two keys are XORed together at the call in createFormat to give the seed for the format
     * prefix string. Long.reverse runs once at class load.
     */
    private static final long formatPatternKey = Long.reverse(2024115704739831934L), formatKeyHigh = Long.reverse(-4467570830351532032L);
    private static long formatKeyLow, errorKeyHigh, errorKeyC, paddingKeyHigh, separatorKeyHigh, separatorKeyLow, barKeyLow, joinKeyLow, prefixKeyLow, maskKeyLow, barSuffixKeyLow, levelKeyLow;
    private static int defaultBarWidth, level0Limit, level0Code, level1Limit, level1Code, level2Limit, level2Code, level3Limit, level3Code, levelDefaultCode, siteMaskB, errorMessageCode, noMatchIndex, zeroIndex, levelMaskA, joinKeyHigh;
    private static long errorKeyLowB, errorKeyHighB;
    private static int argKeyMask, lineKey, formatMask;
    private static long errorKeyMid, errorKeyLow, paddingKeyLow;
    private static int emptyKey, separatorKey, formatOffset, barWidthMask, barPrefixKey, searchStart, barSuffixMask, siteMaskA, siteMaskC, formatStartIndex;
    private static long barKeyHigh, joinKey;
    private static long decryptKey;
    private static int arrayLength, firstCharIndex, loopStartIndex, encryptedCount, firstCharSource, formatCount, splitKeyHigh, joinLength;
    /**
     * Parallel sixteen-entry tables. encryptedStrings holds Base64 ciphertext and decryptedStrings
     * caches the plain text at the same index, with null meaning not yet decrypted.
     */
    private static String[] decryptedStrings, encryptedStrings;
    private static int zeroValueKey, splitLoopStart, formatLoopStart, scanStartIndex, patternMask, openMarkerChar, placeholderScanStart, placeholderEndChar, minPlaceholderLength, placeholderOpenOffset, joinMask, prefixKeyMask, patternKey;
    /**
     * Multiplies the progress ratio into a 0 to 100 scale so renderColoredBar can compare it
     * against the level limits of 20, 40, 60 and 80.
     */
    private static double levelScale;
    private static long patternKeyLow, splitKeyLow;

    static {
        // Every constant below must be set before initStringTables and createFormats run at the
        // end of this block, because those calls read them. Many ints are later ANDed with -1,
        // which leaves them unchanged, so 7 & -1 is still 7.
        patternMask = 1;
        patternKey = -1;
        patternKeyLow = Long.reverse(-2443455125611700098L);
        zeroIndex = 0;
        formatStartIndex = 1;
        firstCharIndex = 0;
        firstCharSource = 0;
        splitKeyHigh = 2;
        splitKeyLow = Long.reverse(-2443455125611700098L);
        splitLoopStart = 0;
        joinMask = 3;
        joinKey = Long.reverse(-2443455125611700098L);
        scanStartIndex = 0;
        openMarkerChar = '{';
        placeholderScanStart = 1;
        placeholderEndChar = '}';
        minPlaceholderLength = 2;
        placeholderOpenOffset = 1;
        errorMessageCode = 4;
        errorKeyLowB = Long.reverse(2024115704739831934L);
        errorKeyHighB = Long.reverse(-4467570830351532032L);
        argKeyMask = 5;
        errorKeyHigh = Long.reverse(2024115704739831934L);
        errorKeyMid = Long.reverse(-4467570830351532032L);
        lineKey = 6;
        errorKeyC = Long.reverse(2024115704739831934L);
        errorKeyLow = Long.reverse(-4467570830351532032L);
        prefixKeyMask = 7;
        formatMask = -1;
        prefixKeyLow = Long.reverse(-2443455125611700098L);
        emptyKey = 8;
        paddingKeyHigh = Long.reverse(2024115704739831934L);
        paddingKeyLow = Long.reverse(-4467570830351532032L);
        formatLoopStart = 0;
        searchStart = 0;
        noMatchIndex = -1;
        loopStartIndex = 0;
        joinLength = 1;
        separatorKey = 9;
        separatorKeyHigh = Long.reverse(2024115704739831934L);
        separatorKeyLow = Long.reverse(-4467570830351532032L);
        formatOffset = 1;
        defaultBarWidth = 20;
        barWidthMask = 10;
        maskKeyLow = Long.reverse(-2443455125611700098L);
        barPrefixKey = 11;
        barKeyHigh = Long.reverse(2024115704739831934L);
        barKeyLow = Long.reverse(-4467570830351532032L);
        barSuffixMask = 12;
        barSuffixKeyLow = Long.reverse(-2443455125611700098L);
        levelScale = 100.0;
        level0Limit = 20;
        level0Code = 'a';
        level1Limit = 40;
        level1Code = '2';
        level2Limit = 60;
        level2Code = '6';
        level3Limit = 80;
        level3Code = 'c';
        levelDefaultCode = '4';
        siteMaskB = 13;
        levelMaskA = -1;
        levelKeyLow = Long.reverse(-2443455125611700098L);
        joinKeyHigh = 14;
        joinKeyLow = Long.reverse(-2443455125611700098L);
        arrayLength = 16;
        encryptedCount = 16;
        formatCount = 5;
        siteMaskA = 15;
        siteMaskC = -1;
        formatKeyLow = Long.reverse(-2443455125611700098L);
        zeroValueKey = 0;
        // Both tables have sixteen slots. The int ids passed to the linkedString methods run from
        // 0 to 15, so each id falls inside them.
        decryptedStrings = new String[arrayLength];
        encryptedStrings = new String[encryptedCount];
        // Must run before createFormats and the numberFormat line. Those call createFormat and
        // linkedString0, which need encryptedStrings to be filled.
        initStringTables();
        formatCache = createFormats(formatCount);
        // Built without a DecimalFormatSymbols argument, so grouping and decimal signs follow the
        // default locale, unlike the English symbols used by createFormat. The id passed is 15 &
        // -1, which is 15.
        numberFormat = new DecimalFormat(linkedString0(siteMaskA & siteMaskC, formatKeyLow));
    }

    /**
     * Prefixes the uppercase hex form of i. For example, 255 gives FF after the prefix, and a
     * negative value such as -1 prints its 32-bit two's complement, FFFFFFFF. Locale.ENGLISH keeps
     * the uppercasing independent of the default locale.
     */
    public static String hexCode(int i) {
        return linkedString1(prefixKeyMask & formatMask, prefixKeyLow) + Integer.toHexString(i).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Bootstrap for the linked string sites. It finds a static method of this class whose name is
     * built from a byte array and whose descriptor comes from StringDecoder7. It wraps that method
     * in a MutableCallSite after asType adapts it to invokedType. Any lookup or adaptation failure
     * is rethrown as a RuntimeException whose message carries the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(TextFormatUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString((StringDecoder7.C("", (byte) 25, 67)), TextFormatUtils.class.getClassLoader())).asType(invokedType));
        } catch (Exception exception) {
            throw new RuntimeException((StringDecoder7.A("", (byte) 25, 65)) + invokedName + (StringDecoder7.D("", (byte) 25, 68)) + invokedType.toString(), exception);
        }
    }

    // Replaces {n} placeholders with the matching argument
    public static String formatTemplate(String s, Object... objects) {
        // A null or empty argument array returns the template untouched, so braces are then never
        // inspected.
        if (objects != null && objects.length > 0) {
            int i;
            int length = s.length();
            StringBuilder builder = new StringBuilder(length);

            scan:
            for (i = TextFormatUtils.scanStartIndex; i < length; ++i) {
                char charAt = s.charAt(i);
                literal:
                {
                    if (charAt == TextFormatUtils.openMarkerChar) {
                        // Scans from the character after the opening marker. Each character before
                        // the closing marker must pass IntParser.containsChar, or the opening
                        // marker is copied as plain text.
                        for (int j = TextFormatUtils.placeholderScanStart + i; j < length; ++j) {
                            char c = s.charAt(j);
                            if (c == TextFormatUtils.placeholderEndChar) {
                                // Requires at least one character between the markers. An empty
                                // pair has j - i equal to 1, so it is copied literally.
                                if (j - i >= TextFormatUtils.minPlaceholderLength) {
                                    String key = s.substring(i + TextFormatUtils.placeholderOpenOffset, j);
                                    Integer index = IntParser.parseInteger(key);
                                    if (index == null) {
                                        // A key that IntParser cannot turn into an Integer is an
                                        // error, not literal text. The message joins three fixed
                                        // strings with the key, the whole template and the opening
                                        // position.
                                        throw new IllegalArgumentException((linkedString2(errorMessageCode, (errorKeyLowB ^ errorKeyHighB))) + key + (linkedString3(argKeyMask, (errorKeyHigh ^ errorKeyMid))) + s + (linkedString4(lineKey, (errorKeyC ^ errorKeyLow))) + i);
                                    }

                                    // An index at or beyond the argument count is left in the
                                    // output as written, because control falls to break literal.
                                    // For example, with one argument, a reference to index 3 stays
                                    // as it is.
                                    if (index < objects.length) {
                                        builder.append(objects[index]);
                                        // Sets i to j, the closing marker, so the loop increment
                                        // resumes after it. For example, "Hi {0}!" with argument
                                        // Bob opens at 3, closes at 5, appends Bob, and continues
                                        // at 6, giving "Hi Bob!".
                                        i += j - i;
                                        continue scan;
                                    }
                                }
                                // Leaves the labelled block so the opening marker itself is
                                // appended below, and scanning resumes at the next character. Any
                                // digits and the closing marker are then copied as ordinary text.
                                break literal;
                            }

                            if (!IntParser.containsChar(c)) {
                                break literal;
                            }
                        }

                        // unterminated placeholder: copy the rest as it is
                        builder.append(s.substring(i));
                        // Leaves the outer loop, since the rest of the template has already been
                        // copied.
                        break;
                    }
                }

                // Reached for ordinary characters and for every opening marker that did not become
                // a substitution.
                builder.append(charAt);
            }

            return builder.toString();
        } else {
            return s;
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's seed by XORing it with two constants. The index
        // only selects the table entry, so the same index with different seeds would give
        // different keys.
        long transform = (salt ^ (long) 0x43) ^ 0x50E9CF337EDD0BCCL;
        // Decrypts at most once per index while the cache holds a value. Later calls return the
        // cached String directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException((StringDecoder7.D("", (byte)125, 68)));
            }
            byte[] array = new byte[8];
            array[0] = (byte) (transform >>> 56);
            // Splits the 64-bit value into eight big-endian key bytes. For idx equal to 1,
            // shifting left by 8 and then right by 56 leaves the second-highest byte.
            for (int idx = 1; idx < 8; idx++) array[idx] = (byte) (transform << (idx << 3) >>> 56);
            // Uses an all-zero eight-byte IV with the derived key, so the result depends only on
            // the ciphertext and the seed.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64 decoding, decryption and UTF-8 decoding happen in that order, and the result
            // is stored so that the cache check above is satisfied next time.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Concatenates the parts with a fixed separator between neighbours but not after the last one.
     * An empty array gives an empty string, and a single part is returned without any separator.
     */
    public static String joinAll(String... parts) {
        StringBuilder builder = new StringBuilder();

        for (int i = TextFormatUtils.loopStartIndex; i < parts.length; ++i) {
            builder.append(parts[i]);
            // joinLength is 1, so this compares i with the last index and skips the separator only
            // there.
            if (i != parts.length - TextFormatUtils.joinLength) {
                builder.append(linkedString5(separatorKey, (separatorKeyHigh ^ separatorKeyLow)));
            }
        }

        return builder.toString();
    }

    /**
     * Finds matches in lowercased copies of both strings but edits a builder over the original
     * text, so characters outside the matches keep their case.
     */
    public static String replaceIgnoreCase(String text, String s, String replacement) {
        String s2 = text.toLowerCase();
        String lowSearch = s.toLowerCase();

        int index;
        int index2;
        StringBuilder sb = new StringBuilder(text);
        // positions found in the lowercased text shift in the builder after each replacement
        int offset = 0;
        // After each match the search resumes just past it in the lowercased text, so matches
        // never overlap. For example, "aaa" searched for "aa" yields only the match at 0.
        for (index = TextFormatUtils.searchStart; (index2 = s2.indexOf(lowSearch, index)) != noMatchIndex; index = index2 + lowSearch.length()) {
            // Applies the running offset. For example, replacing foo with four-character text in
            // "Foo foo" first edits 0 to 3 and makes offset 1, so the second match found at 4 is
            // edited at 5 to 8.
            sb.replace(index2 + offset, index2 + offset + lowSearch.length(), replacement);
            offset += replacement.length() - lowSearch.length();
        }

        return sb.toString();
    }

    /**
     * Prepares a DES cipher from a fixed key, then fills encryptedStrings with Base64 ciphertext
     * produced by StringDecoder7. Any Throwable, checked or not, leaves through rethrow unchanged,
     * so a failure here fails class initialisation.
     */
    private static void initStringTables() {

        try {
            long key;
            decryptKey = 9080790367948302392L;
            key = 0x50E9CF337EDD0BCCL ^ decryptKey;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (key >>> 56);
            // Same big-endian byte split as in a, taking byte k from the top of the 64-bit key.
            for (int k = 1; k < 8; k++) keyArr[k] = (byte) (key << (k << 3) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            int decodeMask1 = 1;
            // The bound is 1, so the loop runs once with p equal to 0, and the case 0 branch
            // assigns all sixteen entries.
            for (int p = 0; p < decodeMask1; ++p) {
                switch (p) {
                    case 0:
                        TextFormatUtils.encryptedStrings[0] = StringDecoder7.C("", (byte)89, 67);
                        TextFormatUtils.encryptedStrings[1] = StringDecoder7.F("", (byte)89, 70);
                        TextFormatUtils.encryptedStrings[2] = StringDecoder7.C("", (byte)89, 67);
                        TextFormatUtils.encryptedStrings[3] = StringDecoder7.A("", (byte)89, 65);
                        TextFormatUtils.encryptedStrings[4] = StringDecoder7.E("", (byte)89, 69);
                        TextFormatUtils.encryptedStrings[5] = StringDecoder7.A("", (byte)89, 65);
                        TextFormatUtils.encryptedStrings[6] = StringDecoder7.F("", (byte)89, 70);
                        TextFormatUtils.encryptedStrings[7] = StringDecoder7.B("", (byte)89, 66);
                        TextFormatUtils.encryptedStrings[8] = StringDecoder7.D("", (byte)89, 68);
                        TextFormatUtils.encryptedStrings[9] = StringDecoder7.B("", (byte)89, 66);
                        TextFormatUtils.encryptedStrings[10] = StringDecoder7.C("", (byte)89, 67);
                        TextFormatUtils.encryptedStrings[11] = StringDecoder7.C("", (byte)89, 67);
                        TextFormatUtils.encryptedStrings[12] = StringDecoder7.E("", (byte)89, 69);
                        TextFormatUtils.encryptedStrings[13] = StringDecoder7.E("", (byte)89, 69);
                        TextFormatUtils.encryptedStrings[14] = StringDecoder7.E("", (byte)89, 69);
                        TextFormatUtils.encryptedStrings[15] = StringDecoder7.F("", (byte)89, 70);
                        break;
                    case 1:
                        TextFormatUtils.encryptedStrings[0] = StringDecoder7.F("", (byte)89, 70);
                        TextFormatUtils.encryptedStrings[1] = StringDecoder7.A("", (byte)89, 65);
                        TextFormatUtils.encryptedStrings[2] = StringDecoder7.E("", (byte)89, 69);
                        TextFormatUtils.encryptedStrings[3] = StringDecoder7.D("", (byte)89, 68);
                        TextFormatUtils.encryptedStrings[4] = StringDecoder7.B("", (byte)89, 66);
                        TextFormatUtils.encryptedStrings[5] = StringDecoder7.D("", (byte)89, 68);
                        TextFormatUtils.encryptedStrings[6] = StringDecoder7.D("", (byte)89, 68);
                        TextFormatUtils.encryptedStrings[7] = StringDecoder7.D("", (byte)89, 68);
                        TextFormatUtils.encryptedStrings[8] = StringDecoder7.E("", (byte)89, 69);
                        TextFormatUtils.encryptedStrings[9] = StringDecoder7.C("", (byte)89, 67);
                        TextFormatUtils.encryptedStrings[10] = StringDecoder7.A("", (byte)89, 65);
                        TextFormatUtils.encryptedStrings[11] = StringDecoder7.F("", (byte)89, 70);
                        TextFormatUtils.encryptedStrings[12] = StringDecoder7.D("", (byte)89, 68);
                        TextFormatUtils.encryptedStrings[13] = StringDecoder7.B("", (byte)89, 66);
                        TextFormatUtils.encryptedStrings[14] = StringDecoder7.C("", (byte)89, 67);
                        TextFormatUtils.encryptedStrings[15] = StringDecoder7.B("", (byte)89, 66);
                        break;
                    case 2:
                        TextFormatUtils.encryptedStrings[0] = StringDecoder7.E("", (byte)89, 69);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        TextFormatUtils.encryptedStrings[0] = StringDecoder7.A("", (byte)89, 65);
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    /**
     * Builds count formatters, where slot i gets i + 1 decimal places, so slot 0 has one place and
     * slot 4 has five.
     */
    private static DecimalFormat[] createFormats(int count) {
        DecimalFormat[] formats = new DecimalFormat[count];

        for (int i = TextFormatUtils.zeroIndex; i < count; ++i) {
            formats[i] = createFormat(i + TextFormatUtils.formatStartIndex);
        }

        return formats;
    }

    public static String formatNumber(double item) {
        // Shares the single numberFormat built in the static initializer, the same instance
        // formatLong uses.
        return numberFormat.format(item);
    }

    /**
     * Renders a twenty-chunk bar with a fixed chunk string, delegating the split to renderBar.
     */
    public static String progressBar(double progress, double max) {
        return renderBar(progress, max, defaultBarWidth, (linkedString6(barWidthMask, maskKeyLow)));
    }

    public static String renderBar(double progress, double max, int length, String chunk) {
        // The filled count is truncated toward zero. For example, progress 5 of max 10 at length
        // 20 gives 10 filled and 10 unfilled chunks, while progress 3 of 7 at length 20 gives 8
        // filled.
        int i = (int) (progress * (double) length / max);
        // Builds the bar as a fixed prefix, the filled chunks, a fixed divider and the remaining
        // chunks. When progress exceeds max, length - i is negative and repeat returns its
        // amount-zero result for the tail.
        return (linkedString7(barPrefixKey, (barKeyHigh ^ barKeyLow))) + repeat(chunk, i) + (linkedString8(barSuffixMask, barSuffixKeyLow)) + repeat(chunk, length - i);
    }

    public static String formatFixed(double number, int decimalPlaces) {
        // Reuses a cached formatter only when decimalPlaces is at least 1 and below
        // formatCache.length. For example, 2 uses formatCache[1], which was built with two places,
        // while 0 or any larger value builds a new formatter on each call.
        DecimalFormat format = decimalPlaces >= TextFormatUtils.formatOffset && decimalPlaces < formatCache.length ? formatCache[decimalPlaces - TextFormatUtils.formatOffset] : createFormat(decimalPlaces);
        return format.format(number);
    }

    public static String renderColoredBar(double progress, double max, int length, String chunk) {
        int color;
        // Converts progress to a truncated 0 to 100 level. For example, 3 of 4 gives 75, which
        // falls at or below 80 and selects level3Code.
        int i = (int) ((double) (levelScale) * progress / max);
        // Thresholds are checked from the lowest upward and each is inclusive. For example,
        // exactly 20 picks level0Code and 21 picks level1Code, and anything above 80, including
        // overshoot past max, takes levelDefaultCode.
        if (i <= level0Limit) color = TextFormatUtils.level0Code;
        else if (i <= level1Limit) color = level1Code;
        else if (i <= level2Limit) color = level2Code;
        else if (i <= level3Limit) color = level3Code;
        else color = levelDefaultCode;

        // The split between filled and unfilled chunks is computed as in renderBar, independent of
        // the colour level.
        int sponge = (int) ((double) length * progress / max);
        // The selected code character goes right after the fixed prefix, and the rest of the
        // layout matches renderBar.
        return (linkedString9((siteMaskB & levelMaskA), levelKeyLow)) + (char) color + repeat(chunk, sponge) + (linkedString10(joinKeyHigh, joinKeyLow)) + repeat(chunk, length - sponge);
    }

    private static DecimalFormat createFormat(int decimalPlaces) {
        // The pattern is a fixed prefix followed by one fixed piece repeated decimalPlaces times,
        // so zero places adds no pieces. English symbols keep the output the same whatever the
        // default locale is.
        return new DecimalFormat((linkedString11(zeroValueKey, (formatPatternKey ^ formatKeyHigh))) + repeat((linkedString12((patternMask & patternKey), patternKeyLow)), decimalPlaces), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    /**
     * Capitalises the first character of each piece between separators and rejoins the pieces with
     * a fixed joiner. An empty text is returned as it is.
     */
    public static String capitalizeWords(String text) {
        String toReturn = text;
        if (!toReturn.isEmpty()) {
            // String.split takes a regular expression and drops trailing empty strings. A text
            // made only of separators therefore yields zero pieces and is returned unchanged
            // below.
            String[] split = toReturn.split((linkedString13(splitKeyHigh, splitKeyLow)));
            if (split.length == 0) {
                return toReturn;
            } else {
                for (int i = TextFormatUtils.splitLoopStart; i < split.length; ++i) split[i] = capitalizeFirst(split[i]);
                return String.join((linkedString14(joinMask, joinKey)), split);
            }
        } else return toReturn;
    }

    /**
     * Uppercases only the first char and leaves the rest as it is. For example, "hELLO" becomes
     * "HELLO" and an empty string is returned directly.
     */
    public static String capitalizeFirst(String text) {
        if (!text.isEmpty()) {
            char[] array = text.toCharArray();
            array[TextFormatUtils.firstCharIndex] = Character.toUpperCase(array[TextFormatUtils.firstCharSource]);
            return new String(array);
        } else return text;
    }

    /**
     * Same shared formatter as formatNumber, so both use default-locale grouping and decimal
     * signs.
     */
    public static String formatLong(long item) {
        return numberFormat.format(item);
    }

    /**
     * Builds amount copies of chars by cycling through its characters. For example, "ab" with 3
     * fills six slots as a, b, a, b, a, b.
     */
    public static String repeat(String chars, int amount) {
        // A zero or negative amount returns a fixed string instead of building an array, which
        // also covers a negative remainder passed from the bar methods.
        if (amount <= 0) {
            return (linkedString15(emptyKey, (paddingKeyHigh ^ paddingKeyLow)));
        } else {
            int length = chars.length();
            // An empty chars gives a zero-length array, so the loop below never runs and never
            // computes i % 0.
            char[] array = new char[amount * length];
            char[] charArray = chars.toCharArray();

            for (int i = TextFormatUtils.formatLoopStart; i < array.length; ++i) {
                array[i] = charArray[i % length];
            }

            return new String(array);
        }
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is unchecked. The
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static  <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links and calls the string site held in cells slot 0. The first call, or a race of calls,
     * links via bootstrapHandle, and every later call reuses the stored CallSite. A LinkageError
     * from linking is stored and rethrown by get on every call.
     */
    private static String linkedString0(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) returning String, matching
            // stringLinkType. Changing the cast or argument types raises WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            // Passes any failure from the target on unchanged, including checked exceptions from
            // decryption, without wrapping.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Resolves the bootstrap method handle once into cells slot 1, shared by all linkedString
     * methods. Reflective failures are converted to LinkageError so they can be cached and
     * rethrown the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TextFormatUtils.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters of bootstrap, a Lookup, a String and a MethodType, returning
        // Object, or findStatic will not find it.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringLinkType() {
        // Shape each linked string site must have. CallSiteCache.site checks the bootstrapped
        // target against it before caching.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Same scheme as linkedString0, stored in cells slot 2.
     */
    private static String linkedString1(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 3, used for the first fixed part of the template error message.
     */
    private static String linkedString2(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 4, used for the middle part of the template error message.
     */
    private static String linkedString3(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 5, used for the last part of the template error message.
     */
    private static String linkedString4(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 6, supplying the joinAll separator.
     */
    private static String linkedString5(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 7, supplying the default chunk for progressBar.
     */
    private static String linkedString6(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 8, supplying the renderBar prefix.
     */
    private static String linkedString7(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 9, supplying the divider between filled and unfilled parts in
     * renderBar.
     */
    private static String linkedString8(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 10, supplying the renderColoredBar prefix placed before the code
     * character.
     */
    private static String linkedString9(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 11, supplying the renderColoredBar divider.
     */
    private static String linkedString10(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 12, supplying the leading part of every createFormat pattern.
     */
    private static String linkedString11(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 13, supplying the piece createFormat repeats once per decimal place.
     */
    private static String linkedString12(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 14, supplying the regular expression capitalizeWords splits on.
     */
    private static String linkedString13(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 15, supplying the text capitalizeWords joins with.
     */
    private static String linkedString14(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same scheme, cells slot 16, supplying the result repeat gives for non-positive amounts.
     */
    private static String linkedString15(int callsiteId, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringLinkType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(callsiteId, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Write-once holder for a linking result, either a value or the LinkageError that replaced it.
     * The static array has seventeen slots: slot 0 for linkedString0, slot 1 for the bootstrap
     * handle, and slots 2 to 16 for linkedString1 to linkedString15.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(17);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first stored holder wins. A thread that loses the race gets the winner's
            // holder back, so all callers share one CallSite or one error per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error, so a failed link fails every later call the same way without
         * retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls bootstrap with args ordered as lookup, name and expected type. It requires a
         * CallSite whose target type equals args[2]. Errors pass through as they are, and any
         * other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calls bootstrap and casts its result through an identity handle for the class in
                // args[2].
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // Prefers a LinkageError that is already the cause. Otherwise it picks an error type
            // matching the reflective exception, with the later checks overriding the
            // IncompatibleClassChangeError default.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // Chains the original cause when there is one, otherwise the reflective exception
            // itself, so the stack trace keeps the lookup failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow, used by the linkedString methods so any Throwable from
         * invokeExact leaves unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
