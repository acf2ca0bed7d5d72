/*
 * Formatting helpers for text: placeholder substitution, default and fixed-place number formats,
 * plain and gradient progress bars, word capitalization, case-insensitive replacement, joining,
 * repeating and hex tags. Each fixed text piece these helpers use (separators, bar ends, prefixes,
 * number patterns, error text) comes from a linkedCallN helper. On first use, that helper builds a
 * call site through the bootstrap method, caches it in a Linkage.cells slot, and then invokes its
 * target with an index and a seed. The method a has the matching (int, long) to String shape; it
 * Base64-decodes and decrypts entries of encryptedStrings into the decryptedStrings cache. The
 * static initializer must allocate both arrays and run initStrings before paddedFormats and
 * numberFormat are built, because building them already fetches pattern text.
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

/**
 * String and number formatting helpers
 */
public class StringFormatUtil {

    private static long barSeparatorSeed;
    private static int replaceStart;
    private static long argumentErrorTextKey;
    private static int formatDigitIndex;
    private static long cipherSeed;
    private static int argumentErrorIndex;
    private static long joinSeparatorKey;
    private static long gradientStartSeed;
    private static int secondLevelCode;
    private static int targetIndex;
    private static long joinSeparatorSeed;
    private static int argumentErrorTextIndex;
    /**
     * Declaration initializers run in textual order before the static block, so this field and
     * formatPrefixSeed are already set when createFormats first calls createFormat, which reads
     * them.
     */
    private static int formatPrefixIndex = Integer.reverse(0);
    private static int fourthLevel;
    private static long formatDigitKey;
    private static int wordSplitIndex;
    private static int barSeparatorIndex;
    private static int secondLevel;
    private static long numberPatternSeed;
    private static long defaultPartSeed;
    private static long barSeparatorKey;
    private static int sourceIndex;
    private static int keyOffset;
    private static int fifthLevelCode;
    private static int openBrace;
    private static int wordJoinIndex;
    /**
     * Cache of decoded texts by index; a null slot means a has not decoded that index yet, and
     * once filled the stored string is returned on every later call.
     */
    private static String[] decryptedStrings;
    private static long barStartSeed;
    private static int wordsStart;
    /**
     * Built with the one-argument DecimalFormat constructor, so its symbols follow the JVM default
     * locale, unlike the English-symbol formats from createFormat; formatLong and formatNumber
     * share it.
     */
    private static final DecimalFormat numberFormat;
    /**
     * Subtracted from decimalPlaces in formatFixed to find a cache slot; it is set by the same
     * expression as formatOffset, so the slot chosen for d places is the one createFormats built
     * for d places.
     */
    private static int formatIndexOffset;
    private static int argumentErrorPositionIndex;
    private static int lastOffset;
    /**
     * Formats built once by createFormats, slot i holding the pattern for i + formatOffset decimal
     * places.
     */
    private static final DecimalFormat[] paddedFormats;
    private static long hexPrefixSeed;
    /**
     * Base64 text filled by initStrings and read by a, which decodes and decrypts only the slot it
     * is asked for.
     */
    private static String[] encryptedStrings;
    private static long formatDigitSeed;
    private static long gradientSeparatorKey;
    private static int fourthLevelCode;
    private static int closeBrace;
    private static int joinStart;
    private static long argumentErrorPositionSeed;
    private static int decryptedCount;
    private static long wordSplitSeed;
    private static long emptyRepeatKey;
    private static long formatPrefixSeed = Long.reverse(-4467371956959703861L);
    private static long emptyRepeatSeed;
    private static int gradientStartIndex;
    private static int argumentsStart;
    private static int firstLevelCode;
    private static int emptyRepeatIndex;
    private static int hexPrefixMask;
    private static int hexPrefixIndex;
    private static int barStartIndex;
    private static int defaultPartIndex;
    private static long wordSplitKey;
    private static int scanOffset;
    private static long argumentErrorTextSeed;
    private static int firstLevel;
    private static int joinSeparatorIndex;
    private static long argumentErrorKey;
    private static long argumentErrorSeed;
    private static int gradientSeparatorIndex;
    private static int formatOffset;
    private static int thirdLevelCode;
    private static int numberPatternIndex;
    private static int minPlaceholderLength;
    private static int cachedFormatCount;
    /**
     * Multiplier applied to the value-to-max ratio in gradientBar before the result is compared
     * with the level bounds; the static block reads it from raw long bits.
     */
    private static double doubleScale;
    private static int encryptedCount;
    private static int defaultPartMask;
    private static long gradientStartKey;
    private static int thirdLevel;
    private static long wordJoinSeed;
    private static int numberPatternMask;
    private static int notFound;
    private static long argumentErrorPositionKey;
    private static int repeatStart;
    private static long gradientSeparatorSeed;
    private static int defaultBarWidth;
    private static int formatsStart;

    static {
        // Each text use gets an index and a seed, and most also a key or a mask; call sites pass
        // seed ^ key or index & mask, so only the combined value reaches the linked call and the
        // fields of one group must change together.
        formatDigitIndex = Integer.reverse(Integer.MIN_VALUE);
        formatDigitSeed = Long.reverse(-143916314684027701L);
        formatDigitKey = Long.reverse(4323455642275676160L);
        formatsStart = (0 >>> 182 | 0 << ~182 + 1) & ~0;
        formatOffset = Integer.reverse(Integer.MIN_VALUE);
        targetIndex = (0 >>> 184 | 0 << ~184 + 1) & ~0;
        sourceIndex = Integer.reverse(0);
        wordSplitIndex = (33554432 >>> 216 | 33554432 << ~216 + 1) & ~0;
        wordSplitSeed = Long.reverse(-143916314684027701L);
        wordSplitKey = Long.reverse(4323455642275676160L);
        wordsStart = Integer.reverse(0);
        wordJoinIndex = 24576 >>> 45 | 24576 << ~45 + 1;
        wordJoinSeed = Long.reverse(-4467371956959703861L);
        argumentsStart = 0 >>> 75 | 0 << -75;
        openBrace = (1968 >>> 164 | 1968 << -164) & ~0;
        scanOffset = 16777216 >>> 184 | 16777216 << ~184 + 1;
        closeBrace = Integer.reverse(-1107296256);
        minPlaceholderLength = Integer.reverse(1073741824);
        keyOffset = Integer.reverse(Integer.MIN_VALUE);
        argumentErrorIndex = Integer.reverse(536870912);
        argumentErrorSeed = Long.reverse(-143916314684027701L);
        argumentErrorKey = Long.reverse(4323455642275676160L);
        argumentErrorTextIndex = 5242880 >>> 148 | 5242880 << -148;
        argumentErrorTextSeed = Long.reverse(-143916314684027701L);
        argumentErrorTextKey = Long.reverse(4323455642275676160L);
        argumentErrorPositionIndex = (6 >>> 32 | 6 << -32) & ~0;
        argumentErrorPositionSeed = Long.reverse(-143916314684027701L);
        argumentErrorPositionKey = Long.reverse(4323455642275676160L);
        hexPrefixIndex = Integer.reverse(-536870912);
        hexPrefixMask = -1 >>> 52 | -1 << -52;
        hexPrefixSeed = Long.reverse(-4467371956959703861L);
        emptyRepeatIndex = 256 >>> 229 | 256 << -229;
        emptyRepeatSeed = Long.reverse(-143916314684027701L);
        emptyRepeatKey = Long.reverse(4323455642275676160L);
        repeatStart = 0 >>> 250 | 0 << ~250 + 1;
        replaceStart = (0 >>> 124 | 0 << -124) & ~0;
        notFound = Integer.reverse(-1);
        joinStart = (0 >>> 241 | 0 << -241) & ~0;
        lastOffset = Integer.reverse(Integer.MIN_VALUE);
        joinSeparatorIndex = (36864 >>> 76 | 36864 << -76) & ~0;
        joinSeparatorSeed = Long.reverse(-143916314684027701L);
        joinSeparatorKey = Long.reverse(4323455642275676160L);
        formatIndexOffset = Integer.reverse(Integer.MIN_VALUE);
        defaultBarWidth = Integer.reverse(671088640);
        defaultPartIndex = Integer.reverse(1342177280);
        defaultPartMask = -1 >>> 91 | -1 << -91;
        defaultPartSeed = Long.reverse(-4467371956959703861L);
        barStartIndex = (-1342177280 >>> 156 | -1342177280 << -156) & ~0;
        barStartSeed = Long.reverse(-4467371956959703861L);
        barSeparatorIndex = Integer.reverse(805306368);
        barSeparatorSeed = Long.reverse(-143916314684027701L);
        barSeparatorKey = Long.reverse(4323455642275676160L);
        doubleScale = Double.longBitsToDouble(Long.reverse(39426L));
        firstLevel = Integer.reverse(671088640);
        firstLevelCode = (406847488 >>> 182 | 406847488 << -182) & ~0;
        secondLevel = Integer.reverse(335544320);
        secondLevelCode = Integer.reverse(1275068416);
        thirdLevel = Integer.reverse(1006632960);
        thirdLevelCode = (108 >>> 33 | 108 << -33) & ~0;
        fourthLevel = Integer.reverse(167772160);
        fourthLevelCode = Integer.reverse(-973078528);
        fifthLevelCode = Integer.reverse(738197504);
        gradientStartIndex = Integer.reverse(-1342177280);
        gradientStartSeed = Long.reverse(-143916314684027701L);
        gradientStartKey = Long.reverse(4323455642275676160L);
        gradientSeparatorIndex = (58720256 >>> 86 | 58720256 << -86) & ~0;
        gradientSeparatorSeed = Long.reverse(-143916314684027701L);
        gradientSeparatorKey = Long.reverse(4323455642275676160L);
        decryptedCount = 16 >>> 32 | 16 << -32;
        encryptedCount = (512 >>> 101 | 512 << -101) & ~0;
        cachedFormatCount = 40 >>> 99 | 40 << ~99 + 1;
        numberPatternIndex = 1920 >>> 199 | 1920 << ~199 + 1;
        numberPatternMask = Integer.reverse(-1);
        numberPatternSeed = Long.reverse(-4467371956959703861L);
        // Both arrays must exist before initStrings fills encryptedStrings and before any linked
        // call reads or caches text.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before the two lines below, since createFormats and the numberFormat pattern
        // already fetch text through linkedCall7, linkedCall8 and linkedCall0.
        initStrings();
        // cachedFormatCount sets how many decimal-place formats are built up front; counts outside
        // this cache are built per call in formatFixed.
        paddedFormats = createFormats(cachedFormatCount);
        numberFormat = new DecimalFormat(linkedCall0(numberPatternIndex & numberPatternMask, numberPatternSeed));
    }

    /**
     * Creates a progress bar using the default width and part
     *
     * @param value the current value
     * @param maxValue the maximum value
     * @return the generated progress bar
     */
    public static String progressBar(double value, double maxValue) {
        // Delegates with defaultBarWidth and a part string fetched through linkedCall1 with the
        // masked index, so the result differs from the four-argument form only in those two
        // inputs.
        return progressBar(value, maxValue, defaultBarWidth, linkedCall1(defaultPartIndex & defaultPartMask, defaultPartSeed));
    }

    /**
     * Prepares encryptedStrings for a. It derives a key from cipherSeed, initializes a cipher for
     * decryption, then fills the table slots. Any failure is thrown on unchanged through rethrow;
     * from the static initializer, a failure that is not an Error surfaces as
     * ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            cipherSeed = -3229072635028766593L;
            // The key is the seed XORed with a fixed constant; a derives its key from its own seed
            // argument with the same constant and an extra XOR with 0x3c.
            long decryptionKey = cipherSeed ^ 0x89072ba57941468dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are the long in big-endian order: byte 0 takes bits 63 to 56, and for i =
            // 1 a left shift by 8 followed by an unsigned right shift by 56 leaves bits 55 to 48,
            // and so on down to byte 7.
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of keyBytes, which is exactly the array built
            // above.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int cipherTextLength = 1;
            for (int k = 0; k < cipherTextLength; k++) {
                switch (k) {
                    case 0:
                        // Slots 0 through 15 receive StringDecoder7 results; a later decodes them
                        // as Base64, so a slot that is not valid Base64 makes the decoder throw
                        // IllegalArgumentException on first use of that index.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 99, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 99, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 99, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 99, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 99, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 99, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 99, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 99, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 99, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The throw in front of the call tells the compiler this path ends, while rethrow
            // itself throws the caught Throwable without wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * Capitalizes the specified string
     *
     * @param value string to be capitalized
     * @return capitalized string
     */
    public static String capitalize(String value) {
        // Empty input returns early because indexing into an empty char array would throw;
        // capitalizeWords relies on this for empty pieces produced by split.
        if (value.isEmpty()) {
            return value;
        }
        // Works on a copy so the input String is untouched; only one UTF-16 char is uppercased.
        char[] chars = value.toCharArray();
        // Only the first char will be capitalized
        chars[targetIndex] = Character.toUpperCase(chars[sourceIndex]);
        return new String(chars);
    }

    /**
     * Bootstrap for the linked calls. It finds a static method of this class by a name and a
     * descriptor, wraps it in a MutableCallSite, and adapts it with asType to the requested
     * methodType, which Linkage.site then checks against siteType. Any exception here, such as a
     * missing method, becomes a RuntimeException naming the requested name and type. Linkage.site
     * turns that into a BootstrapMethodError, which the calling linkedCallN caches as its cell's
     * failure.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringFormatUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 99, 68), StringFormatUtil.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + name + StringDecoder7.C("", (byte) 99, 67) + methodType.toString(), exception);
        }
    }

    /**
     * Formats a number using the default format
     *
     * @param value the base number
     * @return formatted number
     */
    public static String formatLong(long value) {
        // Uses the shared default-locale numberFormat; DecimalFormat formats a long without
        // converting it to double, so large values keep every digit.
        return numberFormat.format(value);
    }

    /**
     * Returns the string formatted using the specified arguments
     *
     * @param value the base string
     * @param args array for formatting
     * @return formatted string
     */
    public static String formatArgs(String value, Object... args) {
        // Null or empty args skip all scanning and return value itself; a null value with
        // non-empty args throws NullPointerException at value.length().
        if (args != null && args.length > 0) {
            int length = value.length();
            StringBuilder output = new StringBuilder(length);
            chars:
            for (int index = argumentsStart; index < length; index++) {
                char current = value.charAt(index);
                placeholder:
                {
                    // A candidate placeholder starts at openBrace; the scan begins scanOffset
                    // chars later and stops at closeBrace, at a non-digit or at the end of the
                    // text.
                    if (current == openBrace) {
                        for (int end = index + scanOffset; end < length; end++) {
                            char inner = value.charAt(end);
                            if (inner == closeBrace) {
                                // Spans shorter than minPlaceholderLength are not substituted;
                                // break placeholder then writes the opening char as plain text and
                                // scanning resumes after it.
                                if (end - index >= minPlaceholderLength) {
                                    // The key runs from keyOffset past the opening char up to the
                                    // closing char; if MemoryFormatter.parseInteger returns null
                                    // for it, the call fails with a message holding the key, the
                                    // whole text and the start index.
                                    String key = value.substring(index + keyOffset, end);
                                    Integer indexValue = MemoryFormatter.parseInteger(key);
                                    if (indexValue == null) {
                                        throw new IllegalArgumentException(linkedCall2(argumentErrorIndex, argumentErrorSeed ^ argumentErrorKey) + key + linkedCall3(argumentErrorTextIndex, argumentErrorTextSeed ^ argumentErrorTextKey) + value + linkedCall4(argumentErrorPositionIndex, argumentErrorPositionSeed ^ argumentErrorPositionKey) + index);
                                    }
                                    // An index at or beyond args.length is not an error: the
                                    // placeholder is kept as literal text. A null argument is
                                    // appended as "null" by StringBuilder.
                                    if (indexValue.intValue() < args.length) {
                                        output.append(args[indexValue.intValue()]);
                                        // Equivalent to index = end; the continue then lets the
                                        // for loop's increment move to the char after the closing
                                        // one.
                                        index += end - index;
                                        continue chars;
                                    }
                                }
                                break placeholder;
                            }
                            // A non-digit before the closing char means this is not a placeholder,
                            // so the opening char is written as it is and the following chars are
                            // scanned normally.
                            if (!MemoryFormatter.isDigit(inner)) {
                                break placeholder;
                            }
                        }
                        // unterminated placeholder: keep the rest as it is
                        output.append(value.substring(index));
                        // This unlabeled break leaves the outer chars loop, since the rest of the
                        // text has already been appended.
                        break;
                    }
                }
                // Reached for ordinary chars and for every rejected placeholder start, where
                // current is the opening char.
                output.append(current);
            }
            return output.toString();
        }
        return value;
    }

    /**
     * Formats the base number using the specified number of decimal places
     *
     * @param number base number
     * @param decimalPlaces number of decimal places
     * @return formatted number
     */
    public static String formatFixed(double number, int decimalPlaces) {
        // Cached formats are used when decimalPlaces is at least formatIndexOffset and below
        // paddedFormats.length; otherwise a new DecimalFormat is built for this call only. With
        // offset o, d places maps to slot d - o, which createFormats built as createFormat((d - o)
        // + o), the same d.
        return (decimalPlaces < formatIndexOffset || paddedFormats.length <= decimalPlaces ? createFormat(decimalPlaces) : paddedFormats[decimalPlaces - formatIndexOffset]).format(number);
    }

    /**
     * Creates a simple and static progress bar
     *
     * @param value the current value
     * @param maxValue the maximum value
     * @param width the progress bar width
     * @param part the string that will be used to print the progress
     * @return the generated progress bar
     */
    public static String progressBar(double value, double maxValue, int width, String part) {
        // The cast truncates toward zero: value 3, maxValue 10 and width 20 give 60 / 10 = 6
        // filled parts and 14 after the separator, and value 3.3 gives 6.6, still 6. A value above
        // maxValue makes width - progress negative, and repeat then returns its empty-case text
        // for that side.
        int progress = (int) (value * width / maxValue);
        return linkedCall5(barStartIndex, barStartSeed) + repeat(part, progress) + linkedCall6(barSeparatorIndex, barSeparatorSeed ^ barSeparatorKey) + repeat(part, width - progress);
    }

    // Decrypts and caches a string; named "a" because the bootstrap method looks it up by that name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is computed on every call, but it is only used when the slot has not been
        // decoded yet.
        long decryptionKey = seed ^ 0x3cL ^ 0x89072ba57941468dL;
        // Null means not decoded yet; afterwards the cached string is returned without touching
        // the cipher or the key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                // A new cipher and key factory are created for each decode; if either cannot be
                // obtained, a RuntimeException is thrown without the underlying exception as its
                // cause.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 119, 66));
            }
            // Same big-endian byte split as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) ((decryptionKey << (i * 8)) >>> 56);
            DESKeySpec kspec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, kf.generateSecret(kspec), iv);
            // Decodes the Base64, decrypts, then reads the bytes as UTF-8. Invalid Base64 throws
            // IllegalArgumentException, and a failed decrypt throws one of the declared checked
            // exceptions; both happen before the assignment, so nothing is cached and a later call
            // tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The pattern is a prefix text followed by the digit text repeated decimalPlaces times, and
     * for zero or fewer places by repeat's empty-case text. English symbols fix the decimal and
     * grouping characters regardless of the default locale.
     */
    private static DecimalFormat createFormat(int decimalPlaces) {
        String value = linkedCall7(formatPrefixIndex, formatPrefixSeed);
        return new DecimalFormat(value + repeat(linkedCall8(formatDigitIndex, formatDigitSeed ^ formatDigitKey), decimalPlaces), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    /**
     * Returns the int value as uppercase hex with a prefix
     *
     * @param colorHex int value
     * @return prefixed uppercase hex of the integer value
     */
    public static String toHexTag(int colorHex) {
        // Integer.toHexString gives the unsigned two's-complement form without padding: 255 yields
        // FF, 0x00FF00 yields FF00 and -1 yields FFFFFFFF. Locale.ENGLISH keeps the uppercasing
        // independent of the default locale.
        return linkedCall9(hexPrefixIndex & hexPrefixMask, hexPrefixSeed) + Integer.toHexString(colorHex).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Formats the number using the default format
     *
     * @param number number to be formatted
     * @return formatted number result
     */
    public static String formatNumber(double number) {
        // Same shared format as formatLong; a double is rounded to the pattern's fraction digits
        // with DecimalFormat's default HALF_EVEN mode.
        return numberFormat.format(number);
    }

    /**
     * Joins all strings using a separator
     *
     * @param values values for join
     * @return values joined as string
     */
    public static String joinWith(String... values) {
        // An empty values array returns an empty string, and null elements are appended as "null".
        StringBuilder builder = new StringBuilder();
        for (int i = joinStart; i < values.length; i++) {
            builder.append(values[i]);
            // Add a separator after each value except the last
            if (i != values.length - lastOffset) {
                // The separator text is fetched through linkedCall10 on each pass; only the
                // call-site setup is cached after the first call.
                builder.append(linkedCall10(joinSeparatorIndex, joinSeparatorSeed ^ joinSeparatorKey));
            }
        }
        return builder.toString();
    }

    /**
     * Replaces string ignoring the case
     *
     * @param in base string
     * @param search string for searching
     * @param replace what will be placed instead of the searched string
     */
    public static String replaceIgnoreCase(String in, String search, String replace) {
        // Matching uses lower-cased copies while output starts from the unchanged input, so text
        // outside the matches keeps its case.
        String originalString = in.toLowerCase();
        String lowerCaseTarget = search.toLowerCase();
        int index = replaceStart;
        int shift = 0;
        StringBuilder output = new StringBuilder(in);
        // Matches never overlap: after a match at p, the search resumes at p plus the search
        // length.
        while ((index = originalString.indexOf(lowerCaseTarget, index)) != notFound) {
            // Positions come from the lower-cased copy and are moved by shift into output; for
            // example, replacing cat with tiger adds 2 to shift per match, so after one earlier
            // replacement a match found at 8 is written at 10.
            output.replace(index + shift, index + shift + lowerCaseTarget.length(), replace);
            // keeps later matches aligned with the already modified output
            shift += replace.length() - lowerCaseTarget.length();
            index += lowerCaseTarget.length();
        }
        return output.toString();
    }

    // Cached formats, one per number of decimal places
    private static DecimalFormat[] createFormats(int amount) {
        // Every entry is built eagerly during class initialization, so the cost of
        // cachedFormatCount patterns is paid once.
        DecimalFormat[] formats = new DecimalFormat[amount];
        for (int i = formatsStart; i < amount; i++)
            formats[i] = createFormat(i + formatOffset);
        return formats;
    }

    /**
     * Creates a gradient progress bar
     *
     * @param value the current value
     * @param maxValue the maximum value
     * @param width the progress bar width
     * @param part the string that will be used to print the progress
     * @return the generated progress bar
     */
    public static String gradientBar(double value, double maxValue, int width, String part) {
        // currentWidth is the ratio scaled by doubleScale and truncated; it only picks the level
        // code, while the bar length below uses width exactly as progressBar does.
        int currentWidth = (int) (value * doubleScale / maxValue);
        int levelCode;
        // The tests run in order, and the first bound that currentWidth does not exceed picks the
        // code; anything above fourthLevel gets fifthLevelCode.
        if (currentWidth <= firstLevel) {
            levelCode = firstLevelCode;
        } else if (currentWidth <= secondLevel) {
            levelCode = secondLevelCode;
        } else if (currentWidth <= thirdLevel) {
            levelCode = thirdLevelCode;
        } else if (currentWidth <= fourthLevel) {
            levelCode = fourthLevelCode;
        } else {
            levelCode = fifthLevelCode;
        }
        int progress = (int) (value * width / maxValue);
        // The level code is inserted as a single char right after the start text, ahead of the
        // filled parts; the rest is built like progressBar but with the gradient's own start and
        // separator texts.
        return linkedCall11(gradientStartIndex, gradientStartSeed ^ gradientStartKey) + (char) levelCode + repeat(part, progress) + linkedCall12(gradientSeparatorIndex, gradientSeparatorSeed ^ gradientSeparatorKey) + repeat(part, width - progress);
    }

    /**
     * Capitalizes each word of the specified string
     *
     * @param value string to be capitalized
     * @return each word capitalized
     */
    public static String capitalizeWords(String value) {
        // Empty input returns before split, which would otherwise produce a single empty piece.
        if (value.isEmpty()) {
            return value;
        }
        // The separator is a regular expression; a leading separator gives an empty first piece,
        // which capitalize returns unchanged, and split drops trailing empty pieces.
        String[] words = value.split(linkedCall13(wordSplitIndex, wordSplitSeed ^ wordSplitKey));
        // Text made only of separator matches splits into no pieces and is returned as given.
        if (words.length == 0) {
            return value;
        }
        for (int i = wordsStart; i < words.length; i++) {
            words[i] = capitalize(words[i]);
        }
        // Pieces are rejoined with the text from linkedCall14 rather than with the separators that
        // were matched, and trailing separators dropped by split do not come back.
        return String.join(linkedCall14(wordJoinIndex, wordJoinSeed), words);
    }

    /**
     * Repeats a string N times
     *
     * @param text the string to be repeated
     * @param times how many times to repeat
     * @return the resulting string repeated the specified number of times
     */
    public static String repeat(String text, int times) {
        // Zero or negative counts return the linked empty-case text before any array is sized.
        if (times <= 0) {
            return linkedCall15(emptyRepeatIndex, emptyRepeatSeed ^ emptyRepeatKey);
        }
        int length = text.length();
        // length * times is computed in int, so the product must stay within int range. Empty text
        // with a positive count gives a zero-length array and the loop never runs, so the modulo
        // by zero is never reached.
        char[] newChar = new char[length * times];
        char[] textChars = text.toCharArray();
        // Each position copies textChars[i % length]; for "ab" and times 3, the array has 6 chars
        // and position 4 gets 'a'.
        for (int i = repeatStart; i < newChar.length; i++)
            newChar[i] = textChars[i % length];
        return new String(newChar);
    }

    /**
     * Throws any Throwable, checked or not, without wrapping: T is inferred as RuntimeException at
     * the call site and the cast is erased, so the caught object itself propagates.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every linkedCallN. It reads its Linkage cell; if the cell is empty, it
     * gets the bootstrap handle, lets Linkage.site build and type-check a call site with this
     * class's lookup and siteType, and keeps that site or the LinkageError. It then invokes the
     * site's current target with index and seed. This helper serves the numberFormat pattern from
     * cell 0.
     */
    private static String linkedCall0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // keep stores a result only if the cell is still empty, so racing threads all end
                // up using the first stored result.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too: every later call rethrows the same error from get
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which the cast and the
            // argument types supply and which Linkage.site has already checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Anything the target throws, including checked exceptions, propagates unchanged
            // through pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap handle of this class with bootstrapType and caches it in cell 1.
     * A ReflectiveOperationException is turned into a matching LinkageError by Linkage.failure, so
     * it can be cached like other link failures.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringFormatUtil.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String; Linkage.site requires the call-site target to have exactly this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the default part for the two-argument progressBar.
     */
    private static String linkedCall1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; first piece of the formatArgs error message, placed before the key.
     */
    private static String linkedCall2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; error text placed between the key and the whole input.
     */
    private static String linkedCall3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; error text placed between the input and the start index.
     */
    private static String linkedCall4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; text written before the filled part in progressBar.
     */
    private static String linkedCall5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; separator between the filled and empty parts in progressBar.
     */
    private static String linkedCall6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; pattern prefix used by createFormat.
     */
    private static String linkedCall7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; digit text repeated once per decimal place in createFormat.
     */
    private static String linkedCall8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; prefix placed before the hex digits in toHexTag.
     */
    private static String linkedCall9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; separator placed between values in joinWith.
     */
    private static String linkedCall10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; start text of gradientBar, written before the level code.
     */
    private static String linkedCall11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; separator between the filled and empty parts in gradientBar.
     */
    private static String linkedCall12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; regular expression that capitalizeWords splits on.
     */
    private static String linkedCall13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; text that capitalizeWords joins the pieces with.
     */
    private static String linkedCall14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the last of the 17 cells; text returned by repeat for zero or negative counts.
     */
    private static String linkedCall15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links each call site once and remembers the result or the linkage error
    private static final class Linkage {
        /**
         * Slots by number: 0 for linkedCall0, 1 for the bootstrap handle, and 2 through 16 for
         * linkedCall1 through linkedCall15; a null slot means the call is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        /**
         * A successful link stores its value with a null error; a failed link stores a null value
         * and the error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored result wins and is never replaced;
         * reading the cell back returns that winner even if this thread's value lost.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed slot keeps failing in the
         * same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]; anything else is rejected.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; this equality check is what lets
                // invokeExact in the linkedCallN helpers match the target.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other Throwable, including the ClassCastException and
                // WrongMethodTypeException above and exceptions from bootstrap, is wrapped in
                // BootstrapMethodError, which is a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with Lookup first, invokes it,
         * and converts the result to the class in arguments[2] through an identity handle; a
         * result that does not fit that class raises an exception that is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * Maps a reflective failure to a matching LinkageError. A LinkageError cause is returned
         * as it is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their own error kinds, and any other exception becomes
         * IncompatibleClassChangeError.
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
            // The cause is set to the exception's own cause when it has one, and to the exception
            // itself otherwise, so the reflective failure stays reachable from the error.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
