/*
 * Provides static text helpers: bars built from a repeated symbol (plain, or with a
 * level-dependent character), DecimalFormat-based number output, indexed placeholder substitution,
 * case-insensitive replacement, camel casing, capitalizing, joining and hex output. Every literal
 * text these helpers use, including separators, format patterns and error messages, is fetched at
 * run time through the linkedString methods. Each of those methods links one MutableCallSite to
 * the decryption method on first use, and each decrypted string is then kept in decryptedCache.
 * The static initializer fixes the order of setup: it sets the index and key fields, allocates
 * decryptedCache and stringTable, and fills stringTable. Only after that does it build formatCache
 * and defaultFormat, because both already need decrypted patterns.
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

public class DurationFormatter {

    /**
     * Prebuilt formats: entry i was built by createFormat with i + formatDecimalsOffset decimals,
     * and formatWithIndex reads entry index - formatIndexOffset.
     */
    private static final DecimalFormat[] formatCache;
    private static final DecimalFormat defaultFormat;

    /**
     * Per-id memo of decrypted text, filled lazily by a; a null slot means that id has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts indexed by the same id as decryptedCache, written once by
     * initStringTable.
     */
    private static String[] stringTable;
    /**
     * Set in initStringTable and XORed with a constant there to form that method's cipher key.
     */
    private static long stringTableSeed;

    /**
     * Each index and key pair below goes to a linkedString method and on to the decryption method,
     * where the index selects a stringTable slot and the key derives the cipher key; KeyA and KeyB
     * fields are XORed together at the call, and Mask fields are ANDed with their index.
     */
    private static int decimalPrefixIndex = Integer.reverse(0);
    private static long decimalPrefixKey = Long.reverse(-3787682478494676975L);
    private static int decimalDigitIndex;
    private static long decimalDigitKeyA;
    private static long decimalDigitKeyB;
    private static int formatLoopStart;
    private static int formatDecimalsOffset;
    private static int upperIndex;
    private static int upperSourceIndex;
    private static int splitPatternIndex;
    private static long splitPatternKeyA;
    private static long splitPatternKeyB;
    private static int wordLoopStart;
    private static int wordJoinerIndex;
    private static long wordJoinerKeyA;
    private static long wordJoinerKeyB;
    private static int templateLoopStart;
    private static int openBraceCode;
    private static int placeholderScanOffset;
    private static int closeBraceCode;
    private static int minPlaceholderSpan;
    private static int placeholderNameOffset;
    private static int invalidIndexMessageIndex;
    private static long invalidIndexMessageKeyA;
    private static long invalidIndexMessageKeyB;
    private static int templateMessageIndex;
    private static int templateMessageMask;
    private static long templateMessageKey;
    private static int positionMessageIndex;
    private static int positionMessageMask;
    private static long positionMessageKey;
    private static int hexPrefixIndex;
    private static long hexPrefixKey;
    private static int emptyRepeatIndex;
    private static long emptyRepeatKeyA;
    private static long emptyRepeatKeyB;
    private static int repeatLoopStart;
    private static int replaceSearchStart;
    private static int notFound;
    private static int joinLoopStart;
    private static int lastElementOffset;
    private static int joinSeparatorIndex;
    private static long joinSeparatorKey;
    private static int formatIndexOffset;
    private static int defaultBarLength;
    private static int defaultBarSymbolIndex;
    private static long defaultBarSymbolKeyA;
    private static long defaultBarSymbolKeyB;
    private static int barPrefixIndex;
    private static long barPrefixKey;
    private static int barSeparatorIndex;
    private static int barSeparatorMask;
    private static long barSeparatorKey;
    /**
     * Multiplier that turns the firstValue to totalValue ratio into the level coloredBar compares
     * against the limits below.
     */
    private static double percentScale;
    /**
     * The limits are tested in order with <=, so each later limit must be larger than the one
     * before it or its band can never be chosen.
     */
    private static int firstLevelLimit;
    private static int firstLevelColor;
    private static int secondLevelLimit;
    private static int secondLevelColor;
    private static int thirdLevelLimit;
    private static int thirdLevelColor;
    private static int fourthLevelLimit;
    private static int fourthLevelColor;
    private static int topLevelColor;
    private static int coloredBarPrefixIndex;
    private static long coloredBarPrefixKeyA;
    private static long coloredBarPrefixKeyB;
    private static int coloredBarSeparatorIndex;
    private static long coloredBarSeparatorKeyA;
    private static long coloredBarSeparatorKeyB;
    /**
     * Every id passed to a must be below both decryptedCacheSize and stringTableSize, or the array
     * access throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCacheSize;
    private static int stringTableSize;
    /**
     * Number of formats createFormats prebuilds, which becomes formatCache.length.
     */
    private static int cachedFormatCount;
    private static int defaultPatternIndex;
    private static int defaultPatternMask;
    private static long defaultPatternKey;

    static {
        // All index, key and limit fields are assigned before the arrays are allocated, because
        // the string fetches made later in this block read them.
        decimalDigitIndex = Integer.reverse(Integer.MIN_VALUE);
        decimalDigitKeyA = Long.reverse(968118728008566801L);
        decimalDigitKeyB = Long.reverse(-4179340454199820288L);
        formatLoopStart = 0 >>> 20 | 0 << -20;
        formatDecimalsOffset = 1 >>> 160 | 1 << -160;
        upperIndex = Integer.reverse(0);
        upperSourceIndex = Integer.reverse(0);
        splitPatternIndex = 512 >>> 72 | 512 << -72;
        splitPatternKeyA = Long.reverse(968118728008566801L);
        splitPatternKeyB = Long.reverse(-4179340454199820288L);
        wordLoopStart = Integer.reverse(0);
        wordJoinerIndex = 786432 >>> 114 | 786432 << ~114 + 1;
        wordJoinerKeyA = Long.reverse(968118728008566801L);
        wordJoinerKeyB = Long.reverse(-4179340454199820288L);
        templateLoopStart = Integer.reverse(0);
        openBraceCode = (128974848 >>> 20 | 128974848 << ~20 + 1) & ~0;
        placeholderScanOffset = Integer.reverse(Integer.MIN_VALUE);
        closeBraceCode = Integer.reverse(-1107296256);
        minPlaceholderSpan = Integer.reverse(1073741824);
        placeholderNameOffset = Integer.reverse(Integer.MIN_VALUE);
        invalidIndexMessageIndex = 16 >>> 98 | 16 << -98;
        invalidIndexMessageKeyA = Long.reverse(968118728008566801L);
        invalidIndexMessageKeyB = Long.reverse(-4179340454199820288L);
        templateMessageIndex = (671088640 >>> 155 | 671088640 << -155) & ~0;
        templateMessageMask = Integer.reverse(-1);
        templateMessageKey = Long.reverse(-3787682478494676975L);
        positionMessageIndex = Integer.reverse(1610612736);
        positionMessageMask = (-1 >>> 189 | -1 << -189) & ~0;
        positionMessageKey = Long.reverse(-3787682478494676975L);
        hexPrefixIndex = 917504 >>> 177 | 917504 << -177;
        hexPrefixKey = Long.reverse(-3787682478494676975L);
        emptyRepeatIndex = (128 >>> 36 | 128 << -36) & ~0;
        emptyRepeatKeyA = Long.reverse(968118728008566801L);
        emptyRepeatKeyB = Long.reverse(-4179340454199820288L);
        repeatLoopStart = Integer.reverse(0);
        replaceSearchStart = (0 >>> 72 | 0 << -72) & ~0;
        notFound = Integer.reverse(-1);
        joinLoopStart = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        lastElementOffset = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        joinSeparatorIndex = (4608 >>> 73 | 4608 << ~73 + 1) & ~0;
        joinSeparatorKey = Long.reverse(-3787682478494676975L);
        formatIndexOffset = (67108864 >>> 218 | 67108864 << -218) & ~0;
        defaultBarLength = (671088640 >>> 121 | 671088640 << ~121 + 1) & ~0;
        defaultBarSymbolIndex = Integer.reverse(1342177280);
        defaultBarSymbolKeyA = Long.reverse(968118728008566801L);
        defaultBarSymbolKeyB = Long.reverse(-4179340454199820288L);
        barPrefixIndex = (11264 >>> 234 | 11264 << ~234 + 1) & ~0;
        barPrefixKey = Long.reverse(-3787682478494676975L);
        barSeparatorIndex = Integer.reverse(805306368);
        barSeparatorMask = Integer.reverse(-1);
        barSeparatorKey = Long.reverse(-3787682478494676975L);
        percentScale = Double.longBitsToDouble(Long.reverse(39426L));
        firstLevelLimit = 20971520 >>> 52 | 20971520 << -52;
        firstLevelColor = 268435462 >>> 220 | 268435462 << -220;
        secondLevelLimit = 41943040 >>> 20 | 41943040 << -20;
        secondLevelColor = Integer.reverse(1275068416);
        thirdLevelLimit = 60 >>> 192 | 60 << ~192 + 1;
        thirdLevelColor = (14155776 >>> 114 | 14155776 << -114) & ~0;
        fourthLevelLimit = Integer.reverse(167772160);
        fourthLevelColor = Integer.reverse(-973078528);
        topLevelColor = (6656 >>> 71 | 6656 << ~71 + 1) & ~0;
        coloredBarPrefixIndex = Integer.reverse(-1342177280);
        coloredBarPrefixKeyA = Long.reverse(968118728008566801L);
        coloredBarPrefixKeyB = Long.reverse(-4179340454199820288L);
        coloredBarSeparatorIndex = 28672 >>> 203 | 28672 << -203;
        coloredBarSeparatorKeyA = Long.reverse(968118728008566801L);
        coloredBarSeparatorKeyB = Long.reverse(-4179340454199820288L);
        decryptedCacheSize = Integer.reverse(134217728);
        stringTableSize = (131072 >>> 141 | 131072 << ~141 + 1) & ~0;
        cachedFormatCount = -2147483646 >>> 31 | -2147483646 << ~31 + 1;
        defaultPatternIndex = (-1073741821 >>> 94 | -1073741821 << -94) & ~0;
        defaultPatternMask = (-1 >>> 47 | -1 << ~47 + 1) & ~0;
        defaultPatternKey = Long.reverse(-3787682478494676975L);
        // Both arrays must exist before initStringTable fills stringTable and before any string is
        // fetched, since a reads and writes them by id.
        decryptedCache = new String[decryptedCacheSize];
        stringTable = new String[stringTableSize];
        // Must come before createFormats and the defaultFormat pattern: building a format fetches
        // its pattern pieces through linkedString14, linkedString15 and linkedString0, which
        // decrypt entries of stringTable.
        initStringTable();
        formatCache = createFormats(cachedFormatCount);
        defaultFormat = new DecimalFormat(linkedString0(defaultPatternIndex & defaultPatternMask, defaultPatternKey));
    }

    /**
     * Puts the separator only between neighbours; it is skipped after the element at array.length
     * - lastElementOffset, so with an offset of 1 three elements get two separators. An empty
     * array gives an empty string, and a null element appends "null" as StringBuilder does.
     */
    public static String join(String ... array) {
        StringBuilder sb = new StringBuilder();
        for (int i = joinLoopStart; i < array.length; i++) {
            sb.append(array[i]);
            if (i != array.length - lastElementOffset) {
                sb.append(linkedString1(joinSeparatorIndex, joinSeparatorKey));
            }
        }
        return sb.toString();
    }

    /**
     * Shortcut for bar with defaultBarLength and a corner text fetched through linkedString13; the
     * counting rules are those of bar.
     */
    public static String formatFromDoubles(double firstValue, double totalValue) {
        return bar(firstValue, totalValue, defaultBarLength, linkedString13(defaultBarSymbolIndex, defaultBarSymbolKeyA ^ defaultBarSymbolKeyB));
    }

    /**
     * Truncates firstValue * length / totalValue toward zero to get the filled count, then emits
     * the prefix, that many copies of corner, the separator and the remaining copies. When
     * firstValue exceeds totalValue the filled count passes length and the remaining count goes
     * negative, which repeat answers with its times <= 0 result. With both values zero the
     * division is NaN, which the int cast turns into 0 filled.
     */
    public static String bar(double firstValue, double totalValue, int length, String corner) {
        // Example: firstValue 3, totalValue 10, length 20 gives 60 / 10 = 6 filled copies and 20 -
        // 6 = 14 remaining copies.
        int barBlocks = (int) ((firstValue * length) / totalValue);
        return linkedString2(barPrefixIndex, barPrefixKey)
                + repeat(corner, barBlocks)
                + linkedString3(barSeparatorIndex & barSeparatorMask, barSeparatorKey)
                + repeat(corner, length - barBlocks);
    }

    /**
     * Indices from formatIndexOffset up to below the cache size reuse a prebuilt format. Others
     * build a new format on every call and do not store it.
     */
    public static String formatWithIndex(double value, int index) {
        // A cached entry equals what createFormat(index) would build only when formatIndexOffset
        // equals formatDecimalsOffset, since entry i was built with i + formatDecimalsOffset
        // decimals. A fresh format built for a negative index repeats the digit unit zero times
        // and gets repeat's times <= 0 result instead.
        return (index < formatIndexOffset || formatCache.length <= index ? createFormat(index) : formatCache[index - formatIndexOffset])
                .format(value);
    }

    /**
     * Emits the prefix, then the chosen color as a single char, then the filled and remaining
     * parts counted exactly as in bar. A level above fourthLevelLimit falls through to
     * topLevelColor.
     */
    public static String coloredBar(double firstValue, double totalValue, int length, String corner) {
        // color code chosen by the filled percentage
        int colorLevel = (int) ((firstValue * percentScale) / totalValue);
        int color;
        // Checks run from the first limit up and the first true one wins, so a level equal to a
        // limit belongs to that limit's band.
        if (colorLevel <= firstLevelLimit) {
            color = firstLevelColor;
        } else if (colorLevel <= secondLevelLimit) {
            color = secondLevelColor;
        } else if (colorLevel <= thirdLevelLimit) {
            color = thirdLevelColor;
        } else if (colorLevel <= fourthLevelLimit) {
            color = fourthLevelColor;
        } else {
            color = topLevelColor;
        }
        int barBlocks = (int) ((firstValue * length) / totalValue);
        // The (char) cast keeps only the low 16 bits of the chosen int.
        return linkedString11(coloredBarPrefixIndex, coloredBarPrefixKeyA ^ coloredBarPrefixKeyB)
                + (char) color + repeat(corner, barBlocks) +
                linkedString12(coloredBarSeparatorIndex, coloredBarSeparatorKeyA ^ coloredBarSeparatorKeyB)
                + repeat(corner, length - barBlocks);
    }

    /**
     * Formats through the shared defaultFormat built in the static initializer, using the double
     * overload.
     */
    public static String format2(double value) {
        return defaultFormat.format(value);
    }

    /**
     * Fills a char array of length * times by cycling through the characters of string with i %
     * length. Example, with the loop starting at slot 0: "ab" three times gives a six-slot array
     * filled a, b, a, b, a, b. An empty string with a positive count yields an empty result
     * because the array has no slots.
     */
    public static String repeat(String string, int times) {
        if (times <= 0) {
            // Returned without touching string, so string is not read when times is zero or
            // negative.
            return linkedString4(emptyRepeatIndex, emptyRepeatKeyA ^ emptyRepeatKeyB);
        }
        final int length = string.length();

        final char[] strArray = new char[length * times];
        final char[] charArray = string.toCharArray();

        for (int i = repeatLoopStart; i < strArray.length; i++) {
            strArray[i] = charArray[i % length];
        }
        return new String(strArray);
    }

    /**
     * Copies template char by char and replaces each marked placeholder whose body parses as an
     * integer below args.length with that argument's string form. With null or empty args the
     * template comes back unchanged, placeholders included. A body that does not parse throws
     * IllegalArgumentException naming the body, the template and the start position.
     */
    public static String applyTemplate(String template, Object ... args) {
        if (args != null && args.length > 0) {
            int length = template.length();
            StringBuilder builder = new StringBuilder(length);
            outer:
            for (int index = templateLoopStart; index < length; index++) {
                char current = template.charAt(index);
                // Leaving this block by break falls through to append the opening char as plain
                // text, and scanning resumes at the next char.
                literal: {
                    if (current == openBraceCode) {
                        // The closing marker is searched for from placeholderScanOffset past the
                        // opening one.
                        for (int end = index + placeholderScanOffset; end < length; end++) {
                            char next = template.charAt(end);
                            if (next == closeBraceCode) {
                                // Placeholders spanning fewer than minPlaceholderSpan chars from
                                // opening to closing marker stay as literal text.
                                if (end - index >= minPlaceholderSpan) {
                                    // The body starts placeholderNameOffset after the opening
                                    // marker and ends before the closing one; a null result from
                                    // SizeFormatter.parseIntegerOrNull is treated as an unparsable
                                    // index.
                                    String name = template.substring(index + placeholderNameOffset, end);
                                    Integer argIndex = SizeFormatter.parseIntegerOrNull(name);
                                    if (argIndex == null) {
                                        throw new IllegalArgumentException(linkedString6(invalidIndexMessageIndex, invalidIndexMessageKeyA ^ invalidIndexMessageKeyB)
                                                + name + linkedString7(templateMessageIndex & templateMessageMask, templateMessageKey)
                                                + template + linkedString8(positionMessageIndex & positionMessageMask, positionMessageKey)
                                                + index);
                                    }
                                    // Indexes at or beyond args.length leave the placeholder as
                                    // literal text instead of failing.
                                    if (argIndex.intValue() < args.length) {
                                        builder.append(args[argIndex.intValue()]);
                                        // Sets index to end, the closing marker, and the loop
                                        // increment then moves past it; an opening marker at 4 and
                                        // closing at 7 makes index 7, and copying resumes at 8.
                                        index += end - index;
                                        continue outer;
                                    }
                                }
                                break literal;
                            }
                            // Only chars SizeFormatter.isDelimiter accepts may sit between the
                            // markers; any other ends the attempt and keeps the opening char as
                            // text.
                            if (!SizeFormatter.isDelimiter(next)) {
                                break literal;
                            }
                        }
                        // unterminated placeholder: the rest is copied as it is
                        builder.append(template.substring(index));
                        break;
                    }
                }
                builder.append(current);
            }
            return builder.toString();
        }
        return template;
    }

    /**
     * Works on a copy and replaces the char at upperIndex with the uppercase form of the char at
     * upperSourceIndex; Character.toUpperCase maps one char to one char, so the length never
     * changes. Empty strings are returned before any index is read.
     */
    public static String capitalize(String string) {
        if (string.isEmpty()) {
            return string;
        }
        char[] charArray = string.toCharArray();
        charArray[upperIndex] = Character.toUpperCase(charArray[upperSourceIndex]);
        return new String(charArray);
    }

    // Decrypts a string constant; looked up by name from the call-site bootstrap
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key from the linkedString methods is XORed with two constants to give the 64-bit
        // value that becomes the DES key bytes.
        long keyValue = key ^ 0x63L ^ 0xa2ff375c69ef5bebL;
        // Decryption runs once per id; later calls return the cached text and ignore their key, so
        // only the first key given for an id is used.
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The cipher and key factory names are built from byte arrays; failing to obtain
                // either ends in a RuntimeException with a message from StringDecoder7.D.
                cipher = Cipher.getInstance(new String(new byte[] { (byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)68, (byte)69, (byte)83 }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0870\u087d\u0861\u085d\u0881\u0867\u086e\u0886\u085b\u088c\u0871\u088c", (byte)83, 68));
            }
            byte[] keyData = new byte[8];
            // Splits keyValue big-endian into eight bytes: byte i is (keyValue << 8i) >>> 56, so
            // for i = 1 the shift drops the top byte and brings the next one down, and keyData[7]
            // ends up with the bottom byte.
            keyData[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            // Each first decryption uses a new cipher, the key built from keyData and a new
            // eight-byte IvParameterSpec.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // stringTable[id] is Base64-decoded, decrypted and read as UTF-8; padding and
            // block-size failures leave through the declared exceptions, and no cache entry is
            // written then.
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    /**
     * Fills stringTable from StringDecoder7 results and sets stringTableSeed. The slot ids written
     * here must be the ones the index fields later pass to a, and stringTable must be large enough
     * for every slot written. Any failure escapes unwrapped through rethrow, so it makes class
     * initialisation fail.
     */
    private static void initStringTable() {
        try {
            stringTableSeed = -8642026389080443216L;
            long key = stringTableSeed ^ 0xa2ff375c69ef5bebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)68, (byte)69, (byte)83 }, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int tableCount = 1;
            for (int i = 0; i < tableCount; i++) {
                switch (i) {
                    case 0:
                        stringTable[0] = StringDecoder7.F("\u056f\u056a\u054d\u0564\u0569\u0568\u055d\u0548\u0574\u0573\u053e\u0548", (byte)68, 70);
                        stringTable[1] = StringDecoder7.C("\u04ce\u04d3\u04d0\u04d7\u04b0\u04d4\u04b8\u04b3\u0503\u04f7\u04e0\u04c9", (byte)68, 67);
                        stringTable[2] = StringDecoder7.F("\u056b\u0565\u057c\u0534\u0547\u055f\u0560\u0555\u055e\u054e\u055f\u0548", (byte)68, 70);
                        stringTable[3] = StringDecoder7.E("\u056b\u0565\u057c\u0534\u0547\u055f\u0560\u0555\u055e\u054e\u055f\u0548", (byte)68, 69);
                        stringTable[4] = StringDecoder7.E("\u0546\u0535\u057c\u0571\u057e\u0578\u0557\u054e\u055e\u0553\u0556\u0581\u0577\u0576\u0546\u0571\u0554\u057a\u0559\u0589\u0576\u0582\u0549\u0580\u0561\u0567\u0592\u058c\u0566\u0574\u0567\u0563\u056d\u0570\u0587\u0559\u059a\u058d\u0592\u0577\u059c\u05a1\u056e\u0595\u0561\u057a\u0576\u055e\u0593\u05a0\u059e\u056a\u057e\u057b\u05aa\u057e\u058e\u0568\u0586\u057f\u0581\u0594\u0585\u0572", (byte)68, 69);
                        stringTable[5] = StringDecoder7.F("\u0565\u0557\u052d\u0552\u054c\u0554\u0539\u0551\u057a\u054a\u0577\u056e\u0554\u0572\u0562\u0574\u058a\u0573\u0569\u0586\u054a\u0556\u0553\u0554", (byte)68, 70);
                        stringTable[6] = StringDecoder7.E("\u0578\u054c\u0574\u0579\u055a\u055a\u0531\u054e\u0533\u0539\u0553\u0548", (byte)68, 69);
                        stringTable[7] = StringDecoder7.C("\u04f4\u04b2\u04d4\u04bd\u04be\u04ec\u04f6\u0500\u04ff\u04df\u04bb\u04c9", (byte)68, 67);
                        stringTable[8] = StringDecoder7.A("\u016c\u014a\u0159\u0161\u0175\u0180\u0160\u0176\u0166\u0159\u0180\u014f", (byte)68, 65);
                        stringTable[9] = StringDecoder7.C("\u04d0\u04ea\u04e4\u04ce\u04c9\u04b7\u04ce\u04eb\u04d0\u04bc\u04d0\u04c9", (byte)68, 67);
                        stringTable[10] = StringDecoder7.C("\u04ec\u04d7\u04d8\u04b7\u04cd\u04bc\u04ec\u04b3\u04c0\u04c2\u04dc\u04c9", (byte)68, 67);
                        stringTable[11] = StringDecoder7.E("\u0542\u0572\u0548\u0564\u0551\u0573\u053e\u0555\u056b\u0572\u057d\u0548", (byte)68, 69);
                        stringTable[12] = StringDecoder7.F("\u0543\u057b\u056e\u0558\u0552\u057b\u0575\u0579\u055f\u053d\u053e\u0548", (byte)68, 70);
                        stringTable[13] = StringDecoder7.E("\u0572\u0571\u0547\u057c\u0536\u0577\u0547\u0580\u053a\u056b\u054b\u0548", (byte)68, 69);
                        stringTable[14] = StringDecoder7.F("\u0543\u057b\u056e\u0558\u0552\u057b\u0575\u0579\u055f\u053d\u053e\u0548", (byte)68, 70);
                        stringTable[15] = StringDecoder7.C("\u04b8\u04e7\u04f4\u04bb\u04d0\u04f8\u04d1\u04cb\u04da\u04cf\u04d4\u04c9", (byte)68, 67);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.B("\u0139\u0175\u0177\u017a\u016c\u017d\u0187\u017d\u0181\u0181\u0166\u014f", (byte)68, 66);
                        stringTable[1] = StringDecoder7.B("\u0153\u017f\u015e\u0170\u0180\u015b\u0140\u0140\u017d\u0186\u0156\u014f", (byte)68, 66);
                        stringTable[2] = StringDecoder7.A("\u0157\u0153\u0173\u017e\u0152\u017b\u0171\u0147\u0143\u0167\u0149\u014f", (byte)68, 65);
                        stringTable[3] = StringDecoder7.D("\u04f6\u04ea\u04da\u04d9\u04f5\u04be\u04f0\u04ba\u04b8\u04d8\u04fe\u04c9", (byte)68, 68);
                        stringTable[4] = StringDecoder7.B("\u014d\u013c\u0183\u0178\u0185\u017f\u015e\u0155\u0165\u015a\u015d\u0188\u017e\u017d\u014d\u0178\u015b\u0181\u0160\u0190\u017d\u0189\u0150\u0187\u0168\u016e\u0199\u0193\u016d\u017b\u016e\u016a\u0174\u0177\u018e\u0160\u01a1\u0194\u0199\u017e\u01a3\u01a8\u0175\u019c\u0168\u0181\u017d\u0165\u019a\u01a7\u01a5\u0171\u0185\u017f\u017e\u01b8\u0172\u01ba\u0173\u0197\u0195\u0197\u0193\u0188\u018c\u0198\u0180\u01b5\u01c3\u017f\u019d\u01a7\u019a\u0195\u01b8\u018f", (byte)68, 66);
                        stringTable[5] = StringDecoder7.B("\u016c\u015e\u0134\u0159\u0153\u015b\u0140\u0158\u0181\u0151\u017f\u0181\u017d\u0184\u015d\u015e\u0149\u0147\u016d\u0170\u0163\u016d\u015a\u015b", (byte)68, 66);
                        stringTable[6] = StringDecoder7.F("\u0542\u057b\u054b\u056f\u054d\u057b\u0568\u057a\u0537\u0551\u055b\u053d\u0543\u055e\u0555\u0563\u0541\u056b\u0577\u055d\u0544\u058c\u0553\u0554", (byte)68, 70);
                        stringTable[7] = StringDecoder7.B("\u016f\u013c\u0161\u0153\u014f\u0161\u0151\u0171\u0176\u017f\u016a\u014f", (byte)68, 66);
                        stringTable[8] = StringDecoder7.C("\u04c6\u04f2\u04b4\u04ea\u04d4\u04b7\u04ca\u04d9\u04ee\u0501\u04f6\u04c9", (byte)68, 67);
                        stringTable[9] = StringDecoder7.A("\u0179\u0176\u014f\u0172\u0163\u015b\u0171\u0142\u0185\u0152\u0153\u0185\u0156\u017c\u0147\u014c\u0146\u0160\u0191\u017f\u0182\u016d\u015a\u015b", (byte)68, 65);
                        stringTable[10] = StringDecoder7.D("\u04e7\u04ea\u04b6\u04f8\u04fb\u04fe\u04d0\u04cf\u04c1\u04f6\u04f2\u04c9", (byte)68, 68);
                        stringTable[11] = StringDecoder7.B("\u0152\u0149\u0174\u0153\u017e\u0165\u0155\u015c\u0167\u0177\u0162\u014f", (byte)68, 66);
                        stringTable[12] = StringDecoder7.C("\u04d2\u04d9\u04f7\u04e7\u04d0\u04b9\u04db\u04e1\u04ce\u04dc\u04e0\u04c9", (byte)68, 67);
                        stringTable[13] = StringDecoder7.A("\u015c\u0162\u0179\u0160\u0154\u015c\u0183\u0150\u0171\u0163\u0162\u014f", (byte)68, 65);
                        stringTable[14] = StringDecoder7.B("\u0181\u0174\u0159\u015d\u0151\u0176\u0172\u0158\u0186\u0185\u016a\u014f", (byte)68, 66);
                        stringTable[15] = StringDecoder7.B("\u016f\u0153\u015d\u014f\u0172\u016d\u0153\u0173\u0185\u0166\u0149\u014f", (byte)68, 66);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.E("\u0558\u0569\u0537\u0576\u0533\u053c\u0539\u0540\u0562\u0583\u053a\u0548", (byte)68, 69);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.D("\u04d1\u04d1\u04d6\u04da\u04cf\u04c8\u04ce\u04cf\u04d7\u04bc\u04f6\u04f8\u04e1\u04df\u04c3\u0501\u04f9\u0507\u04d9\u04ee\u04fe\u04c9\u050a\u04df\u04f1\u04ff\u04dd\u04cc\u04fe\u04e2\u04eb\u04d5", (byte)68, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions from the cipher setup leave this method without
            // being declared or wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Uses the same shared defaultFormat as format2, but through the long overload, so the value
     * is not converted to double first.
     */
    public static String formatLong(long time) {
        return defaultFormat.format(time);
    }

    /**
     * Entry index is built with index + formatDecimalsOffset decimals, so each prebuilt format has
     * a different digit count. Each build fetches the pattern pieces again; decryptedCache serves
     * them after the first.
     */
    private static DecimalFormat[] createFormats(int numberOfFormats) {
        DecimalFormat[] formats = new DecimalFormat[numberOfFormats];
        for (int index = formatLoopStart; index < numberOfFormats; index++) {
            formats[index] = createFormat(index + formatDecimalsOffset);
        }
        return formats;
    }

    /**
     * Finds matches in a lowercased copy but edits a StringBuilder over the original, so unmatched
     * text keeps its case and the replacement is inserted as given. The search continues after
     * each match, so matches never overlap and inserted text is never searched. Both lowercase
     * calls use the default locale.
     */
    public static String replaceIgnoreCase(final String string, final String searchString, final String replacement) {
        String search = string.toLowerCase();
        String find = searchString.toLowerCase();

        int start = replaceSearchStart;
        // positions are found in the original text, so earlier replacements shift them
        int shift = 0;
        StringBuilder stringBuilder = new StringBuilder(string);
        int index;
        for (; (index = search.indexOf(find, start)) != notFound; start = index + find.length()) {
            // Example: replacing "x" with "yy" in "aXbX": the match at 1 replaces 1..2 in the
            // builder and shift becomes 1; the match at 3 in the copy is applied at 4..5, giving
            // "ayybyy".
            stringBuilder.replace(index + shift, index + shift + find.length(), replacement);
            shift += replacement.length() - find.length();
        }
        return stringBuilder.toString();
    }

    /**
     * Splits text on the regular expression from linkedString9, capitalizes each piece and joins
     * them with the linkedString10 text. String.split drops trailing empty pieces, so text made
     * only of separators yields no words and is returned unchanged. A leading separator still
     * leaves an empty first word, which capitalize returns as it is.
     */
    public static String toCamelCase(String text) {
        if (text.isEmpty()) {
            return text;
        }
        String[] words = text.split(linkedString9(splitPatternIndex, splitPatternKeyA ^ splitPatternKeyB));
        if (words.length == 0) {
            return text;
        }
        for (int i = wordLoopStart; i < words.length; i++) {
            words[i] = capitalize(words[i]);
        }
        return String.join(linkedString10(wordJoinerIndex, wordJoinerKeyA ^ wordJoinerKeyB), words);
    }

    /**
     * Integer.toHexString treats the int as unsigned, so -1 gives FFFFFFFF and 255 gives FF, each
     * after the linkedString16 prefix; Locale.ENGLISH keeps the uppercasing independent of the
     * default locale.
     */
    public static String toHex(int value) {
        return linkedString16(hexPrefixIndex, hexPrefixKey) + Integer.toHexString(value).toUpperCase(Locale.ENGLISH);
    }

    /**
     * The pattern is the linkedString14 text followed by the linkedString15 text repeated decimals
     * times. English symbols fix the decimal and grouping characters whatever the default locale
     * is.
     */
    private static DecimalFormat createFormat(int decimals) {
        return new DecimalFormat(linkedString14(decimalPrefixIndex, decimalPrefixKey) + repeat(linkedString15(decimalDigitIndex, decimalDigitKeyA ^ decimalDigitKeyB), decimals), DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    /**
     * The cast to T is erased, so the Throwable is thrown as it is, checked ones included; the
     * RuntimeException return type only lets callers write throw rethrow(t) so the compiler sees
     * the path end. It never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one lazy lookup: either a value or the LinkageError it failed with.
     * Cells 0 to 16 each belong to exactly one caller, cell 1 to bootstrapHandle and each other
     * cell to one linkedString method.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a result only if the cell is still empty, then returns whatever the cell
         * holds. When threads race, every caller uses the first stored outcome, even a thread that
         * computed its own.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache next = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, next);
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link keeps failing the same
         * way instead of being retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks that it returned a CallSite
         * whose target type equals the requested MethodType in arguments[2]. Errors pass through
         * unchanged. Any other Throwable, including the ClassCastException and
         * WrongMethodTypeException thrown here, is wrapped in BootstrapMethodError, which the
         * linkedString methods cache as a LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A cause that already is one is
         * returned as it is. Otherwise the type is chosen by exception class: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError for any other. The
         * new error's cause is the exception's cause when present, else the exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Unchecked rethrow like rethrow: lets the linkedString methods hand exceptions from the
         * target, such as the crypto exceptions a declares, to their callers unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Bootstrap for the string call sites; binds them to the decryption method
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method whose name and descriptor are built here and adapts it to the
        // requested type with asType. It then wraps the method in a MutableCallSite, and name is
        // used only in the error message. The asType step makes the target type equal the
        // requested one, which site checks. A lookup failure becomes a RuntimeException carrying
        // name and type, which site wraps in BootstrapMethodError.
        try {
            return new MutableCallSite(lookup.findStatic(DurationFormatter.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0514\u0536\u0538\u0518\u053c\u055b\u0553\u0569\u0555\u0524\u0562\u0558\u0566\u0560\u0529\u054e\u0570\u056f\u0567\u056d\u0567\u053c", (byte)48, 69),
                            DurationFormatter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u04a1\u04ae\u0492\u048e\u04b2\u0498\u049f\u04b7\u048c\u04bd\u04a2\u04bd\u0136", (byte)48, 65) + name + StringDecoder7.F("\u0526", (byte)48, 70) + type.toString(),
                    ex);
        }
    }

    /**
     * Resolves c once with the type from bootstrapType and keeps the handle, or the error, in cell
     * 1. Each linkedString method comes through here whenever its own cell is still empty.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(DurationFormatter.class, "c", bootstrapType());
                cached = CallSiteCache.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException t) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(t));
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Lookup, String and MethodType returning Object, matching c's parameters; findStatic fails if
     * the two stop matching.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * int and long returning String: the type each call site is requested with, and the exact type
     * invokeExact is called with in the linkedString methods.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Links its call site on first use, caches it in cell 0 and then calls the target, the
     * decryption method, with the index and key. invokeExact needs the call's static type to be
     * exactly int and long returning String, which the String cast and the parameter types
     * provide. A linking failure is stored and thrown again on every later call. This method
     * fetches the defaultFormat pattern.
     */
    private static String linkedString0(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(0, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 2; fetches the separator join places between elements.
     */
    private static String linkedString1(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(2, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3; fetches the text bar puts before the filled part.
     */
    private static String linkedString2(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(3, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4; fetches the text bar puts between the filled and remaining parts. The site name
     * differs from some other sites, but c uses names only in error messages.
     */
    private static String linkedString3(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()
                );
                cached = CallSiteCache.keep(4, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5; fetches what repeat returns for zero or negative counts, so each such call reaches
     * the cache in a.
     */
    private static String linkedString4(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(5, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6; fetches the opening of the message applyTemplate throws for an unparsable
     * placeholder body.
     */
    private static String linkedString6(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(6, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7; fetches the text between the placeholder body and the template in that message.
     */
    private static String linkedString7(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()
                );
                cached = CallSiteCache.keep(7, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8; fetches the text placed before the start position in that message.
     */
    private static String linkedString8(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", stringSiteType()
                );
                cached = CallSiteCache.keep(8, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9; fetches the regular expression toCamelCase splits on.
     */
    private static String linkedString9(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(9, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10; fetches the text toCamelCase joins the capitalized words with.
     */
    private static String linkedString10(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()
                );
                cached = CallSiteCache.keep(10, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11; fetches the text coloredBar puts before the color character.
     */
    private static String linkedString11(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(11, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12; fetches the text coloredBar puts between its filled and remaining parts.
     */
    private static String linkedString12(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()
                );
                cached = CallSiteCache.keep(12, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13; fetches the default corner text formatFromDoubles hands to bar.
     */
    private static String linkedString13(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(13, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14; fetches the leading part of every createFormat pattern.
     */
    private static String linkedString14(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(14, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15; fetches the unit createFormat repeats once per decimal.
     */
    private static String linkedString15(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()
                );
                cached = CallSiteCache.keep(15, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16, the last of the 17 cells; fetches the prefix toHex places before the digits.
     */
    private static String linkedString16(int a, long b) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                Object site = CallSiteCache.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()
                );
                cached = CallSiteCache.keep(16, site, null);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
