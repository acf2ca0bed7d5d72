/*
 * Static string helpers that format doubles, decimals, hex values and booleans, fill placeholders,
 * join and repeat strings, and draw text progress bars. Most literal texts they emit are not
 * written in the source. Each one comes from a linkedCall method that passes an id and a seed to a
 * call site, which is linked once and then reused. The static initializer must run in a fixed
 * order: it builds the int constant table, derives every configuration field from that table,
 * allocates the two string tables, and then loads the encoded strings. decryptString turns an
 * entry of the encoded table into text with a DES key built from a seed, and caches the result by
 * index.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CipherStrings {
    /**
     * Every static field below is assigned only in the static initializer. The id, seed and mask
     * groups are the arguments one linkedCall site receives: either the id is masked with an int
     * mask, or the seed is XORed with a long mask, before the call.
     */
    private static int thirdThreshold;
    private static int defaultBarSymbolId;
    private static int hexPrefixId;
    private static int defaultBarLength;
    private static long decimalSearchSeed;
    /**
     * Public constants filled from StringDecoder7 in the static initializer. Any class that reads
     * them triggers the full initialization of this class, including the crypto setup in
     * loadEncodedStrings.
     */
    public static final String decodedStringTwo;
    private static int spareKeyId;
    private static int spareLabelId;
    private static int joinLastOffset;
    private static long trimReplacementSeed;
    private static long spareTextSeed;
    private static int upperCaseIndex;
    private static int trueTextId;
    private static int joinSeparatorId;
    private static int spareSiteMask;
    private static int thirdSymbol;
    private static int joinCollectionFlag;
    private static int formatArgIndex;
    private static int falseTextId;
    private static long hexPrefixSeed;
    private static int spareArgCount;
    private static int joinSeparatorMask;
    private static long trimReplacementMask;
    private static long spareSiteSeed;
    private static int formatPrefixId;
    private static int formatSuffixMask;
    private static long coloredBarPrefixMask;
    private static long barMiddleMask;
    public static final String decodedStringOne;
    private static long falseTextSeed;
    private static int negativePrefixId;
    private static int encodedTableSize;
    private static long trimSearchSeed;
    private static int trimReplacementId;
    private static int secondSymbol;
    private static int barPrefixMask;
    private static int barPrefixId;
    private static int positivePrefixId;
    private static double percentScale;
    private static int decimalReplacementId;
    private static long decimalPatternSeed;
    private static int coloredBarMiddleId;
    private static int formatArgCount;
    private static int repeatStartIndex;
    private static int firstSymbol;
    private static double ratioScale;
    private static long trueTextMask;
    private static long barMiddleSeed;
    private static long coloredBarPrefixSeed;
    private static int coloredBarPrefixId;
    private static int fourthThreshold;
    private static long spareKeySeed;
    private static int decimalReplacementMask;
    private static int spareTextId;
    private static long decimalReplacementSeed;
    private static int joinStartIndex;
    private static int spareSiteId;
    private static int decodedCacheSize;
    private static long coloredBarMiddleSeed;
    private static long formatPrefixSeed;
    private static long hexPrefixMask;
    private static long formatPrefixMask;
    /**
     * Holds 79 ints computed once by initIntConstants. Every index, size, threshold and shift used
     * elsewhere in this class is derived from these entries, so the table must be filled before
     * any other field is computed.
     */
    private static int[] intConstantTable;
    private static long negativePrefixMask;
    private static long spareLabelMask;
    private static long negativePrefixSeed;
    private static long positivePrefixMask;
    private static int fourthSymbol;
    private static long joinSeparatorSeed;
    private static int sourceCharIndex;
    private static int fifthSymbol;
    private static int barMiddleId;
    private static long barPrefixSeed;
    private static int secondThreshold;
    private static long positivePrefixSeed;
    private static long defaultBarSymbolSeed;
    private static int decimalPatternId;
    private static int booleanTextFlag;
    private static int trimSearchId;
    private static long trueTextSeed;
    public static final String emptyStringConstant;
    private static int formatSuffixId;
    private static long formatSuffixSeed;
    private static int decimalSearchId;
    private static int decimalSearchMask;
    private static int firstThreshold;
    private static long spareLabelSeed;
    // Decrypted strings, filled lazily by index
    private static String[] decodedStrings;
    // Base64 encoded DES cipher texts
    private static String[] encodedStrings;
    /**
     * Set at the start of loadEncodedStrings and then XORed with a fixed constant to form the DES
     * key for that method.
     */
    private static long keySeed;

    /**
     * The second flag of selectBooleanText comes from booleanTextFlag, so whether the hidden
     * prefixes are added is fixed when the class initializes, not by the caller.
     */
    public static String booleanText(boolean value) {
        return selectBooleanText(value, booleanTextFlag != 0);
    }

    /**
     * Returns an empty string unchanged, and a null string throws a NullPointerException from
     * isEmpty. Otherwise it works on a char array copy, so the caller's string is not changed.
     */
    public static String capitalizeFirst(String text) {
        if (text.isEmpty()) {
            return text;
        } else {
            char[] chars = text.toCharArray();
            // upperCaseIndex and sourceCharIndex are computed by the same expression in the static
            // initializer, so one character is uppercased in place and the rest are copied
            // unchanged.
            chars[upperCaseIndex] = Character.toUpperCase(chars[sourceCharIndex]);
            return new String(chars);
        }
    }

    /**
     * Puts the arguments into the template's placeholders ({0}, {1} ...); a placeholder past the
     * arguments stays, and an unclosed one ends the text. Moved from 003's StringFormatUtils (a copy
     * of this class), for its MethodChooserCommand; its error texts are hidden and left out.
     */
    public static String formatTemplate(String template, Object... arguments) {
        // The template comes back as it is when no arguments are given, even when it is null. With
        // arguments present, a null template throws from length().
        if (arguments == null || arguments.length <= 0) {
            return template;
        }

        int templateLength = template.length();
        StringBuilder builder = new StringBuilder(templateLength);
        templateLoop:
        for (int i = 0; i < templateLength; i++) {
            char ch = template.charAt(i);
            literal:
            {
                // On an opening brace, the code scans forward for the closing brace. It stops
                // early as soon as a character fails IntParser.containsChar, and the brace is then
                // kept as a literal.
                if (ch == '{') {
                    for (int j = i + 1; j < templateLength; j++) {
                        char c = template.charAt(j);
                        if (c == '}') {
                            // alength is the distance from the opening brace to the closing brace.
                            // For "{12}" starting at i = 5, the closing brace is at j = 8, so
                            // alength = 3.
                            int alength = j - i;
                            // With an alength of 1, the braces are "{}" with nothing between them,
                            // so they fall through to break literal and are copied as plain text.
                            if (alength >= 2) {
                                String placemarker = template.substring(i + 1, j);
                                Integer index = IntParser.parseInteger(placemarker);
                                // The text between the braces passed containsChar character by
                                // character but could still not be parsed, so it is an error. The
                                // message joins the placeholder, the template and the brace
                                // position with no separators.
                                if (index == null) {
                                    throw new IllegalArgumentException(placemarker + template + i);
                                }
                                // An index at or past arguments.length skips this branch, so the
                                // brace is copied and scanning goes on from the next character.
                                // That is how an unmatched placeholder stays in the output.
                                if (index < arguments.length) {
                                    Object argument = arguments[index];
                                    builder.append(argument);
                                    // This moves i onto the closing brace, and the loop's i++ then
                                    // steps past it. For "{0}x" with i = 0, i becomes 2, the next
                                    // pass reads 'x' at 3, and the appended argument replaces all
                                    // three placeholder characters.
                                    i += alength;
                                    continue templateLoop;
                                }
                            }
                            // A closing brace that did not lead to an argument leaves the labeled
                            // block, so only the opening brace is appended. The inner characters
                            // are handled by the following iterations of the outer loop.
                            break literal;
                        }
                        if (!IntParser.containsChar(c)) {
                            break literal;
                        }
                    }
                    // unclosed placeholder: the rest is copied unchanged
                    builder.append(template.substring(i));
                    break templateLoop;
                }
            }
            // This is reached for ordinary characters and for any opening brace that turned out to
            // be literal.
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * Builds a format string from a hidden prefix, the precision number and a hidden suffix, then
     * formats the value with String.format. A precision the built pattern cannot accept makes
     * String.format throw.
     */
    public static String formatDouble(double value, int precision) {
        String format = String.valueOf(new StringBuilder()
                .append(linkedCall1(formatPrefixId, formatPrefixSeed ^ formatPrefixMask)).append(precision)
                .append(linkedCall0(formatSuffixId & formatSuffixMask, formatSuffixSeed)));
        // formatArgCount is Integer.reverse(Integer.MIN_VALUE), which is 1, so the value is passed
        // as the single format argument at formatArgIndex.
        Object[] args = new Object[formatArgCount];
        args[formatArgIndex] = value;
        return String.format(format, args);
    }

    /**
     * Creates a new DecimalFormat on every call, so concurrent callers do not share formatter
     * state. Afterwards one hidden text in the output is replaced with another hidden text.
     */
    public static String formatDecimal(double value) {
        return (new DecimalFormat(linkedCall16(decimalPatternId, decimalPatternSeed))).format(value)
                .replace(linkedCall14(decimalSearchId & decimalSearchMask, decimalSearchSeed),
                        linkedCall15(decimalReplacementId & decimalReplacementMask, decimalReplacementSeed));
    }

    /**
     * Draws a bar rather than returning a number. It passes the value and total to
     * buildReverseProgressBar along with the class's default length and the hidden default symbol.
     */
    public static String formatPercent(double value, double total) {
        return buildReverseProgressBar(value, total, defaultBarLength,
                linkedCall17(defaultBarSymbolId, defaultBarSymbolSeed));
    }

    /**
     * When hideIntDecimals is set, the formatted text has one hidden search text replaced with a
     * hidden replacement. Otherwise the formatDouble result is returned as it is.
     */
    public static String formatOptionalDouble(double value, int precision, boolean hideIntDecimals) {
        String result;
        if (hideIntDecimals) {
            result = formatDouble(value, precision).replace(linkedCall9(trimSearchId, trimSearchSeed),
                    linkedCall10(trimReplacementId, trimReplacementSeed ^ trimReplacementMask));
            if (StringDecoder7.B("", (byte) 102, 66).length() > StringDecoder7.F("", (byte) 102, 70).length()) {
                return null;
            }
        } else {
            result = formatDouble(value, precision);
        }
        return result;
    }

    /**
     * Integer.toHexString treats the value as unsigned, so negative inputs show their two's
     * complement form. For example, -1 gives "FFFFFFFF" after the hidden prefix.
     */
    public static String formatHex(int value) {
        return linkedCall11(hexPrefixId, hexPrefixSeed ^ hexPrefixMask) + Integer.toHexString(value).toUpperCase();
    }

    /**
     * Appends each string from joinStartIndex onward, and adds the hidden separator after every
     * element except the one at index length - joinLastOffset. When that offset is 1, "a", "b",
     * "c" become a, separator, b, separator, c. An empty array gives an empty string, and null
     * elements are appended as "null".
     */
    public static String joinStrings(String... strings) {
        StringBuilder builder = new StringBuilder();

        for (int i = joinStartIndex; i < strings.length; ++i) {
            builder.append(strings[i]);
            // The position is compared for equality, not for "less than", so only the one index
            // given by joinLastOffset is left without a separator.
            if (i != strings.length - joinLastOffset) {
                builder.append(linkedCall2(joinSeparatorId & joinSeparatorMask, joinSeparatorSeed));
            }
        }

        return String.valueOf(builder);
    }

    /**
     * Picks one of four results from the two flags. If both are true, the result is the positive
     * prefix plus firstValue. If only secondCondition is true, it is the negative prefix plus
     * secondValue. If only firstCondition is true, it is firstValue alone. If neither is true, it
     * is secondValue alone. secondCondition therefore decides only whether a prefix is added.
     */
    public static String selectStringForFlags(boolean firstCondition, boolean secondCondition, String firstValue, String secondValue) {
        String result;
        if (secondCondition) {
            if (firstCondition) {
                result = linkedCall12(positivePrefixId, positivePrefixSeed ^ positivePrefixMask) + firstValue;
                if (StringDecoder7.D("", (byte) 84, 68).length()
                        != StringDecoder7.E("", (byte) 84, 69).length()) {
                    return null;
                }
            } else {
                result = linkedCall13(negativePrefixId, negativePrefixSeed ^ negativePrefixMask) + secondValue;
                if (StringDecoder7.D("", (byte) 84, 68).length() != StringDecoder7.F("", (byte) 84, 70).length()) {
                    return null;
                }
            }
        } else if (firstCondition) {
            result = firstValue;
            if (-StringDecoder7.E("", (byte) 84, 69).length() == (0xc3 ^ 0xc7)) {
                return null;
            }
        } else {
            result = secondValue;
        }

        return result;
    }

    /**
     * Passes the hidden true and false texts as the two candidate values, so firstValue chooses
     * between them and secondValue chooses whether the matching prefix is added.
     */
    public static String selectBooleanText(boolean firstValue, boolean secondValue) {
        return selectStringForFlags(firstValue, secondValue, linkedCall3(trueTextId, trueTextSeed ^ trueTextMask),
                linkedCall4(falseTextId, falseTextSeed));
    }

    /**
     * Fills a char array of length textLength * count by cycling through the text. For "ab" and 3,
     * positions 0 to 5 read indices 0,1,0,1,0,1. An empty text makes a zero-length array, so the
     * modulo never runs. A negative count, or a product that overflows to a negative number,
     * throws NegativeArraySizeException.
     */
    public static String repeatString(String text, int count) {
        int textLength = text.length();
        char[] result = new char[textLength * count];
        char[] textChars = text.toCharArray();

        for (int i = repeatStartIndex; i < result.length; ++i) {
            // i % textLength wraps back to the start of the text, so the last copy can be partial
            // only if the array length is not a whole multiple of the text length. Here it always
            // is.
            result[i] = textChars[i % textLength];
        }

        return new String(result);
    }

    /**
     * Whether each item gets the opening text and trailing delimiter depends on
     * joinCollectionFlag, which is fixed when the class initializes.
     */
    public static String joinCollection(Collection<String> collection, String delimiter) {
        return joinCollection(collection, joinCollectionFlag != 0, delimiter);
    }

    /**
     * Joins the items into a list: a single item stands bare; otherwise each item but the last is
     * preceded by the delimiter and followed by a closing text, the one before the last ends with
     * another text, and the last is preceded by the delimiter and a joining text. With affix set,
     * each item first gets an opening text before it and the delimiter after it. The four texts are
     * the class's hidden strings that no other member reads (the sites 010's and 017's copies of
     * this method use).
     */
    public static String joinCollection(Collection<String> collection, boolean affix, String delimiter) {
        StringBuilder builder = new StringBuilder();
        // rest counts the items still to come after the current one. It decides which of the four
        // hidden texts wraps each item.
        int rest = collection.size();
        for (String item : collection) {
            String current = affix ? linkedCall18(spareSiteId & spareSiteMask, spareSiteSeed) + item + delimiter : item;
            // A single-item collection never decrements rest, and the size check in the append
            // picks the bare item before rest is looked at.
            if (collection.size() != 1) {
                rest--;
            }
            // For the items a, b, c: a has rest 2, giving delimiter + a + closing text. b has rest
            // 1, giving b + its ending text. c has rest 0, giving delimiter + joining text + c. An
            // empty collection leaves the builder empty, and the result is an empty string.
            builder.append(collection.size() == 1 ? current
                    : rest == 0 ? delimiter + linkedCall19(spareKeyId, spareKeySeed) + current
                    : rest == 1 ? current + linkedCall20(spareLabelId, spareLabelSeed ^ spareLabelMask)
                    : delimiter + current + linkedCall21(spareTextId, spareTextSeed));
        }
        return builder.toString();
    }

    /**
     * Builds a coloured prefix, one status symbol chosen by percentage, then filledChar repeated
     * for the filled part, a middle marker, and filledChar repeated again for the rest of the
     * width.
     */
    public static String buildProgressBar(double current, double total, int width, String filledChar) {
        // The ratio is scaled by percentScale and truncated toward zero. A zero total gives
        // infinity or NaN. The int cast turns NaN into 0 and positive infinity into
        // Integer.MAX_VALUE.
        int percentage = (int) (current * percentScale / total);
        int symbol;
        // The thresholds are checked from the lowest upward with <=, so a percentage equal to a
        // threshold picks that band's symbol. Anything above the fourth threshold gets
        // fifthSymbol.
        if (percentage <= firstThreshold) {
            symbol = firstSymbol;
        } else if (percentage <= secondThreshold) {
            symbol = secondSymbol;
            if (-StringDecoder7.A("", (byte) 80, 65).length() != -StringDecoder7.C("", (byte) 80, 67).length()) {
                return null;
            }
        } else if (percentage <= thirdThreshold) {
            symbol = thirdSymbol;
            if (-StringDecoder7.E("", (byte) 80, 69).length() > 0) {
                return null;
            }
        } else if (percentage <= fourthThreshold) {
            symbol = fourthSymbol;
            if (-StringDecoder7.A("", (byte) 80, 65).length() >= StringDecoder7.A("", (byte) 80, 65).length()) {
                return null;
            }
        } else {
            symbol = fifthSymbol;
        }

        // With current 3, total 10 and width 20, filledLength is 6 and the remaining part is 14. A
        // current above total makes width - filledLength negative, and repeatString then throws
        // NegativeArraySizeException.
        int filledLength = (int) (current * (double) width / total);
        return String.valueOf((new StringBuilder())
            .append(linkedCall6(coloredBarPrefixId, coloredBarPrefixSeed ^ coloredBarPrefixMask)).append((char) symbol)
            .append(repeatString(filledChar, filledLength))
            .append(linkedCall5(coloredBarMiddleId, coloredBarMiddleSeed))
            .append(repeatString(filledChar, width - filledLength))
        );
    }

    /**
     * Same layout as buildProgressBar, but with a plain prefix, no status symbol, and a
     * caller-chosen bar string for both parts.
     */
    public static String buildReverseProgressBar(double value, double maxValue, int barLength, String bar) {
        // The filled length is truncated toward zero. A value of 0 gives an empty filled part, and
        // a value equal to maxValue fills the whole barLength.
        int filledLength = (int) (value * (double) barLength / maxValue);
        return String.valueOf((new StringBuilder())
            .append(linkedCall8(barPrefixId & barPrefixMask, barPrefixSeed))
            .append(repeatString(bar, filledLength))
            .append(linkedCall7(barMiddleId, barMiddleSeed ^ barMiddleMask))
            .append(repeatString(bar, barLength - filledLength)));
    }

    /**
     * Each entry is a constant expression or the length of a StringDecoder7 result. Entries 2, 3,
     * 17, 42, 63 and 64 depend on StringDecoder7, so their values are known only at run time.
     */
    private static void initIntConstants() {
        intConstantTable = new int[79];
        intConstantTable[0] = (0x70 ^ 0x3d) & ~(0x16 ^ 0x5b);
        intConstantTable[1] = 193 + 71 - 75 + 20;
        intConstantTable[2] = -StringDecoder7.C("", (byte) 60, 67).length();
        intConstantTable[3] = StringDecoder7.B("", (byte) 60, 66).length();
        intConstantTable[4] = (0xf5 ^ 0xa7) + (0x5d ^ 0x31) - -(0xbe ^ 0xa3) + (0x91 ^ 0x98);
        intConstantTable[5] = ~0x6251 & 0x6351;
        intConstantTable[6] = 131 + 8 - 3 + 43 ^ 82 + 100 - 112 + 85;
        intConstantTable[7] = ~0x357e & 0x3d7e;
        intConstantTable[8] = 10 + 134 - 116 + 111;
        intConstantTable[9] = -(~0x4610 & 0x5e33) & (~0x6614 & 0x40007e36);
        intConstantTable[10] = 0x53 ^ 0x13 ^ (0x58 ^ 0);
        intConstantTable[11] = 225 + 12 - 103 + 93;
        intConstantTable[12] = 105 + 78 - 91 + 102 ^ 103 + 10 - -13 + 52;
        intConstantTable[13] = 16 + 36 - -5 + 89;
        intConstantTable[14] = -(~0xb41 & 0x4b7d) & (~0x2400 & 0x2000643b);
        intConstantTable[15] = -(~0x2880 & 0x3bbc) & (~0x6000 & 0x14733b);
        intConstantTable[16] = 0x5f ^ 8 ^ (0xfb ^ 0xbe);
        intConstantTable[17] = -(-StringDecoder7.D("", (byte) 60, 68).length() & (~0 & 0x7fffffff));
        intConstantTable[18] = 5 + 16 - -15 + 218;
        intConstantTable[19] = ~0x1d46 & 0x3801d46;
        intConstantTable[20] = 84 + 38 - -80 + 13;
        intConstantTable[21] = -(~0x12c6 & 0x7aff) & (~0x1182 & 0x100079ba);
        intConstantTable[22] = (0x4a ^ 4) + (0x61 ^ 0x20) - (0x21 ^ 0x4e) + (0xcf ^ 0xa0);
        intConstantTable[23] = -(~0x1889 & 0x1bbb) & (~0x4080 & 0x543b1);
        intConstantTable[24] = (0xd ^ 0x33) + (18 + 33 - -84 + 31) - (161 + 72 - 121 + 98) + (176 + 17 - 128 + 155);
        intConstantTable[25] = -(-(~0xd22 & 0x6f67) & (~0x11a9 & 0x700073ed));
        intConstantTable[26] = ~0x1c2d & 0x50001c2d;
        intConstantTable[27] = -(-(~0x34c0 & 0x7fef) & (~0x1450 & 0x30005f7e));
        intConstantTable[28] = ~0x42a5 & 0x140042a5;
        intConstantTable[29] = 0x53 ^ 0x6b;
        intConstantTable[30] = ~0x28cf & 0xc228cf;
        intConstantTable[31] = 63 + 27 - -20 + 98 ^ 101 + 24 - -34 + 2;
        intConstantTable[32] = -(~0x44c0 & 0x7ff9) & (~0x482 & 0x40003fbb);
        intConstantTable[33] = 0xc9 ^ 0x92;
        intConstantTable[34] = ~0x1f77 & 0x4c001f77;
        intConstantTable[35] = ~0x4fb6 & 0x3c004fb6;
        intConstantTable[36] = -(~0x305 & 0x7b5f) & (~0x606 & 0x6c007e5f);
        intConstantTable[37] = -(~0xa1 & 0x6eeb) & (~0x1192 & 0xa007fdb);
        intConstantTable[38] = -(~0x4940 & 0x7f79) & (~0x4005 & 0x18c763d);
        intConstantTable[39] = 215 + 98 - 285 + 214;
        intConstantTable[40] = -(~0x104a & 0x34de) & (~0x920 & 0x2c002db3);
        intConstantTable[41] = ~0x3a82 & 0x30003a82;
        intConstantTable[42] = -(-StringDecoder7.F("", (byte) 60, 70).length() & (~0 & 0x7ffffffb));
        intConstantTable[43] = 178 + 17 - 98 + 158;
        intConstantTable[44] = -(-(~0x7000 & 0x7ebd) & (~0x5003 & 0x20005ebf));
        intConstantTable[45] = 78 + 9 - 56 + 157;
        intConstantTable[46] = -(-(~0x801 & 0x3db5) & (~0x4840 & 0x10007df3));
        intConstantTable[47] = 0xc1 ^ 0xb4 ^ (0x7a ^ 0x1f);
        intConstantTable[48] = 104 + 14 - 45 + 55;
        intConstantTable[49] = -(-(~0x37 & 0x7fbf) & (~0x50 & 0x78007fd7));
        intConstantTable[50] = ~0x44b4 & 0x4044b4;
        intConstantTable[51] = 106 + 90 - -9 + 9;
        intConstantTable[52] = -(~0xac4 & 0x3efc) & (~0x8c8 & 0x48003cff);
        intConstantTable[53] = -(~0x295 & 0x7fb7) & (~0x8c & 0x2607dad);
        intConstantTable[54] = 18 + 41 - 2 + 156;
        intConstantTable[55] = -(~0x1411 & 0x1c37) & (~0x6d8 & 0xa00efd);
        intConstantTable[56] = 93 + 116 - 102 + 104;
        intConstantTable[57] = -(~0x60c3 & 0x75ef) & (~0x40 & 0x54156b);
        intConstantTable[58] = 0x24 ^ 0x56;
        intConstantTable[59] = ~0x7fa9 & 0x2c07fa9;
        intConstantTable[60] = 0x19 ^ 0xc;
        intConstantTable[61] = -(~0x8a0 & 0x5ff6) & (~0x28a8 & 0x68007ffd);
        intConstantTable[62] = 0x4d ^ 0x45;
        intConstantTable[63] = StringDecoder7.D("", (byte) 60, 68).length();
        intConstantTable[64] = StringDecoder7.E("", (byte) 60, 69).length();
        intConstantTable[65] = 0x49 ^ 0x4d;
        intConstantTable[66] = 0x2c ^ 0x29;
        intConstantTable[67] = 0x99 ^ 0x8a ^ (0x7b ^ 0x6e);
        intConstantTable[68] = 0x31 ^ 0x36;
        intConstantTable[69] = 0x3c ^ 0x35;
        intConstantTable[70] = 0x38 ^ 0x10 ^ (9 ^ 0x2b);
        intConstantTable[71] = 0 + 145 - 77 + 119 ^ 59 + 123 - 180 + 174;
        intConstantTable[72] = 0x18 ^ 0x59 ^ (0xf0 ^ 0xbd);
        intConstantTable[73] = 0xe8 ^ 0xb4 ^ (0x59 ^ 8);
        intConstantTable[74] = 0x1b ^ 0x15;
        intConstantTable[75] = 0x96 ^ 0x99;
        intConstantTable[76] = 0x1f ^ 0xe;
        intConstantTable[77] = 0x81 ^ 0x92;
        intConstantTable[78] = 101 + 3 - -7 + 19 ^ 82 + 16 - 42 + 94;
    }

    // Decrypts the encoded string at the given index with a DES key derived from the seed, caching the result
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long is the seed XORed with two fixed constants, so each caller's seed selects a
        // different DES key.
        long key = seed ^ 0x6fL ^ 0xec15ffd511220963L;
        // A non-null cache slot is returned without running the cipher again. Entries are never
        // cleared, so each index is decrypted at most once unless two threads race on the same
        // empty slot.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are looked up by name on every cache miss. Any lookup
                // failure becomes an unchecked RuntimeException that carries a fixed message
                // instead of the cause.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 107, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 107, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69));
            }
            if (StringDecoder7.B("", (byte) 107, 66).length() == 0) {
                return null;
            }
            // The key buffer and the IV are both sized by table entry 62. DESKeySpec reads only
            // the first 8 bytes of the buffer and throws if there are fewer.
            byte[] keyBytes = new byte[intConstantTable[62]];
            // The byte at index table[0] gets the key shifted unsigned right by table[29]. The
            // loop below fills each later byte by shifting left by i times table[62] first, so
            // each byte is cut from a different part of the long.
            keyBytes[intConstantTable[0]] = (byte) (key >>> intConstantTable[29]);
            int i = intConstantTable[3];
            while (i < intConstantTable[62]) {
                keyBytes[i] = (byte) (key << i * intConstantTable[62] >>> intConstantTable[29]);
                i++;
                if (StringDecoder7.C("", (byte) 107, 67).length() <= ((0x21 ^ 0x59 ^ (0x71 ^ 0x33))
                        & (0xd ^ 0x2b ^ (0x27 ^ 0x3b) ^ -StringDecoder7.A("", (byte) 107, 65).length()))) {
                    return null;
                }
            }
            // The cipher mode comes from table entry 63, and the IV is a zero-filled array of the
            // same length as the key buffer.
            cipher.init(intConstantTable[63], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intConstantTable[62]]));
            // The cached text is the UTF-8 decoding of the cipher output for the Base64-decoded
            // table entry. Bad padding or a bad block size propagates as the checked exceptions
            // this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Prepares the DES cipher and fills the table of encoded strings
    private static void loadEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // Stored in the static field and not in a local, so the seed stays available after this
        // method returns.
        keySeed = -1604098659668508740L;
        // Unlike decryptString, this key does not include the extra 0x6f term, so it is derived
        // from keySeed alone.
        long key = keySeed ^ 0xec15ffd511220963L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 79, 65));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 79, 67));
        byte[] keyBytes = new byte[intConstantTable[62]];
        keyBytes[intConstantTable[0]] = (byte) (key >>> intConstantTable[29]);
        int i = intConstantTable[3];
        while (i < intConstantTable[62]) {
            keyBytes[i] = (byte) (key << i * intConstantTable[62] >>> intConstantTable[29]);
            i++;
        }
        cipher.init(intConstantTable[63], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[intConstantTable[62]]));
        // The loop runs pass from table[0] up to, but not including, table[3]. Every pass that
        // hits a case overwrites slots written by earlier passes, so the last executed case
        // decides the final contents.
        int passCount = intConstantTable[3];
        int pass = intConstantTable[0];
        while (pass < passCount) {
            // A pass value of 3, or any value above 4, matches no case that writes, so such passes
            // leave encodedStrings as it is.
            switch (pass) {
                case 0:
                    {
                        encodedStrings[intConstantTable[0]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[3]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[63]] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[intConstantTable[64]] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[intConstantTable[65]] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[intConstantTable[66]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[67]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[68]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[62]] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[intConstantTable[69]] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[intConstantTable[70]] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[intConstantTable[71]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[72]] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[intConstantTable[73]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[74]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[75]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[47]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[76]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[16]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[77]] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[intConstantTable[78]] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[intConstantTable[60]] = StringDecoder7.C("", (byte) 79, 67);
                        break;
                    }
                case 1:
                    {
                        encodedStrings[intConstantTable[0]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[3]] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[intConstantTable[63]] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[intConstantTable[64]] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[intConstantTable[65]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[66]] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[intConstantTable[67]] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[intConstantTable[68]] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[intConstantTable[62]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[69]] = StringDecoder7.D("", (byte) 79, 68);
                        encodedStrings[intConstantTable[70]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[71]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[72]] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[intConstantTable[73]] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[intConstantTable[74]] = StringDecoder7.B("", (byte) 79, 66);
                        encodedStrings[intConstantTable[75]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[47]] = StringDecoder7.E("", (byte) 79, 69);
                        encodedStrings[intConstantTable[76]] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[intConstantTable[16]] = StringDecoder7.F("", (byte) 79, 70);
                        encodedStrings[intConstantTable[77]] = StringDecoder7.A("", (byte) 79, 65);
                        encodedStrings[intConstantTable[78]] = StringDecoder7.C("", (byte) 79, 67);
                        encodedStrings[intConstantTable[60]] = StringDecoder7.C("", (byte) 79, 67);
                        if ((140 + 35 - 130 + 142 ^ 83 + 156 - 215 + 167) <= ((28 + 200 - 195 + 176
                                ^ 119 + 82 - 102 + 29) & (0x3a ^ 0x27 ^ (0x5d ^ 0x11)
                                ^ -StringDecoder7.B("", (byte) 79, 66).length()))) {
                            return;
                        }
                        break;
                    }
                case 2:
                    {
                        encodedStrings[intConstantTable[0]] = StringDecoder7.F("", (byte) 79, 70);
                        if (StringDecoder7.D("", (byte) 79, 68).length() <= 0) {
                            return;
                        }
                        break;
                    }
                // Case 4 writes only the first slot, and every other slot keeps what earlier
                // passes stored.
                case 4:
                    encodedStrings[intConstantTable[0]] = StringDecoder7.D("", (byte) 79, 68);
                    break;
                default:
                    break;
            }
            pass++;
        }
        if (((0xe9 ^ 0x95 ^ (0xed ^ 0xba)) & (0x79 ^ 0x42 ^ (0xb9 ^ 0xa9)
                ^ -StringDecoder7.C("", (byte) 79, 67).length())) != 0) {
            return;
        }
    }

    static {
        // Must come first: every field below, including the sizes of both string tables, is
        // computed from intConstantTable.
        initIntConstants();

        decodedStringOne = StringDecoder7.A("", (byte) 53, 65);
        decodedStringTwo = StringDecoder7.F("", (byte) 53, 70);
        emptyStringConstant = "";
        // Integer.reverse of the same table entry gives these fields one shared value, which
        // capitalizeFirst depends on to uppercase a character in place.
        upperCaseIndex = Integer.reverse(intConstantTable[0]);
        sourceCharIndex = Integer.reverse(intConstantTable[0]);
        hexPrefixId = (intConstantTable[0] >>> intConstantTable[1]
                | intConstantTable[0] << (intConstantTable[1] ^ intConstantTable[2]) + intConstantTable[3])
                & intConstantTable[2];
        // Each seed goes through Long.reverse at run time. Seeds that have a matching mask are
        // XORed with it only where the linkedCall is made.
        hexPrefixSeed = Long.reverse(4466695246022491543L);
        hexPrefixMask = Long.reverse(-720575940379279360L);
        repeatStartIndex = (intConstantTable[0] >>> intConstantTable[4]
                | intConstantTable[0] << -intConstantTable[4]) & intConstantTable[2];
        joinStartIndex = Integer.reverse(intConstantTable[0]);
        // This rotates table entry 5 right by table entry 6, written as two shifts. Java masks
        // shift distances to 0 to 31, so a negative left shift acts as the complementary rotation.
        joinLastOffset = intConstantTable[5] >>> intConstantTable[6] | intConstantTable[5] << -intConstantTable[6];
        joinSeparatorId = (intConstantTable[7] >>> intConstantTable[8]
                | intConstantTable[7] << -intConstantTable[8]) & intConstantTable[2];
        joinSeparatorMask = Integer.reverse(intConstantTable[2]);
        joinSeparatorSeed = Long.reverse(-3747870474301293161L);
        // ratioScale and percentScale are built by the same expression, so ratio and
        // buildProgressBar scale by the same factor.
        ratioScale = Double.longBitsToDouble(Long.reverse(39426L));
        formatPrefixId = Integer.reverse(intConstantTable[9]);
        formatPrefixSeed = Long.reverse(4466695246022491543L);
        formatPrefixMask = Long.reverse(-720575940379279360L);
        formatSuffixId = intConstantTable[10] >>> intConstantTable[11]
                | intConstantTable[10] << (intConstantTable[11] ^ intConstantTable[2]) + intConstantTable[3];
        formatSuffixMask = (intConstantTable[2] >>> intConstantTable[12]
                | intConstantTable[2] << (intConstantTable[12] ^ intConstantTable[2]) + intConstantTable[3])
                & intConstantTable[2];
        formatSuffixSeed = Long.reverse(-3747870474301293161L);
        // Integer.reverse moves the sign bit to bit 0, so this is 1, the length of the format
        // argument array.
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = (intConstantTable[0] >>> intConstantTable[13]
                | intConstantTable[0] << -intConstantTable[13]) & intConstantTable[2];
        trimSearchId = Integer.reverse(intConstantTable[14]);
        trimSearchSeed = Long.reverse(-3747870474301293161L);
        trimReplacementId = intConstantTable[15] >>> intConstantTable[16]
                | intConstantTable[15] << (intConstantTable[16] ^ intConstantTable[2]) + intConstantTable[3];
        trimReplacementSeed = Long.reverse(4466695246022491543L);
        trimReplacementMask = Long.reverse(-720575940379279360L);
        decimalPatternId = (intConstantTable[17] >>> intConstantTable[18]
                | intConstantTable[17] << -intConstantTable[18]) & intConstantTable[2];
        decimalPatternSeed = Long.reverse(-3747870474301293161L);
        decimalSearchId = (intConstantTable[19] >>> intConstantTable[20]
                | intConstantTable[19] << -intConstantTable[20]) & intConstantTable[2];
        decimalSearchMask = Integer.reverse(intConstantTable[2]);
        decimalSearchSeed = Long.reverse(-3747870474301293161L);
        decimalReplacementId = Integer.reverse(intConstantTable[21]);
        decimalReplacementMask = intConstantTable[2] >>> intConstantTable[22]
                | intConstantTable[2] << -intConstantTable[22];
        decimalReplacementSeed = Long.reverse(-3747870474301293161L);
        defaultBarLength = (intConstantTable[23] >>> intConstantTable[24]
                | intConstantTable[23] << -intConstantTable[24]) & intConstantTable[2];
        defaultBarSymbolId = Integer.reverse(intConstantTable[25]);
        defaultBarSymbolSeed = Long.reverse(-3747870474301293161L);
        barPrefixId = Integer.reverse(intConstantTable[26]);
        barPrefixMask = Integer.reverse(intConstantTable[2]);
        barPrefixSeed = Long.reverse(-3747870474301293161L);
        barMiddleId = Integer.reverse(intConstantTable[27]);
        barMiddleSeed = Long.reverse(4466695246022491543L);
        barMiddleMask = Long.reverse(-720575940379279360L);
        percentScale = Double.longBitsToDouble(Long.reverse(39426L));
        firstThreshold = (intConstantTable[28] >>> intConstantTable[29]
                | intConstantTable[28] << (intConstantTable[29] ^ intConstantTable[2]) + intConstantTable[3])
                & intConstantTable[2];
        firstSymbol = intConstantTable[30] >>> intConstantTable[31] | intConstantTable[30] << -intConstantTable[31];
        secondThreshold = (intConstantTable[32] >>> intConstantTable[33]
                | intConstantTable[32] << (intConstantTable[33] ^ intConstantTable[2]) + intConstantTable[3])
                & intConstantTable[2];
        secondSymbol = Integer.reverse(intConstantTable[34]);
        thirdThreshold = Integer.reverse(intConstantTable[35]);
        thirdSymbol = Integer.reverse(intConstantTable[36]);
        fourthThreshold = Integer.reverse(intConstantTable[37]);
        fourthSymbol = (intConstantTable[38] >>> intConstantTable[39]
                | intConstantTable[38] << (intConstantTable[39] ^ intConstantTable[2]) + intConstantTable[3])
                & intConstantTable[2];
        fifthSymbol = Integer.reverse(intConstantTable[40]);
        coloredBarPrefixId = Integer.reverse(intConstantTable[41]);
        coloredBarPrefixSeed = Long.reverse(4466695246022491543L);
        coloredBarPrefixMask = Long.reverse(-720575940379279360L);
        coloredBarMiddleId = intConstantTable[42] >>> intConstantTable[43]
                | intConstantTable[42] << (intConstantTable[43] ^ intConstantTable[2]) + intConstantTable[3];
        coloredBarMiddleSeed = Long.reverse(-3747870474301293161L);
        joinCollectionFlag = Integer.reverse(intConstantTable[0]);
        spareSiteId = intConstantTable[44] >>> intConstantTable[45] | intConstantTable[44] << -intConstantTable[45];
        spareSiteMask = Integer.reverse(intConstantTable[2]);
        spareSiteSeed = Long.reverse(-3747870474301293161L);
        spareArgCount = Integer.reverse(Integer.MIN_VALUE);
        spareKeyId = Integer.reverse(intConstantTable[46]);
        spareKeySeed = Long.reverse(-3747870474301293161L);
        spareLabelId = (intConstantTable[47] >>> intConstantTable[48]
                | intConstantTable[47] << -intConstantTable[48]) & intConstantTable[2];
        spareLabelSeed = Long.reverse(4466695246022491543L);
        spareLabelMask = Long.reverse(-720575940379279360L);
        spareTextId = Integer.reverse(intConstantTable[49]);
        spareTextSeed = Long.reverse(-3747870474301293161L);
        booleanTextFlag = (intConstantTable[50] >>> intConstantTable[51]
                | intConstantTable[50] << -intConstantTable[51]) & intConstantTable[2];
        trueTextId = Integer.reverse(intConstantTable[52]);
        trueTextSeed = Long.reverse(4466695246022491543L);
        trueTextMask = Long.reverse(-720575940379279360L);
        falseTextId = intConstantTable[53] >>> intConstantTable[54]
                | intConstantTable[53] << (intConstantTable[54] ^ intConstantTable[2]) + intConstantTable[3];
        falseTextSeed = Long.reverse(-3747870474301293161L);
        positivePrefixId = (intConstantTable[55] >>> intConstantTable[56]
                | intConstantTable[55] << (intConstantTable[56] ^ intConstantTable[2]) + intConstantTable[3])
                & intConstantTable[2];
        positivePrefixSeed = Long.reverse(4466695246022491543L);
        positivePrefixMask = Long.reverse(-720575940379279360L);
        negativePrefixId = intConstantTable[57] >>> intConstantTable[58]
                | intConstantTable[57] << -intConstantTable[58];
        negativePrefixSeed = Long.reverse(4466695246022491543L);
        negativePrefixMask = Long.reverse(-720575940379279360L);
        decodedCacheSize = intConstantTable[59] >>> intConstantTable[60]
                | intConstantTable[59] << -intConstantTable[60];
        encodedTableSize = Integer.reverse(intConstantTable[61]);
        // Both arrays must exist before loadEncodedStrings runs, because that method writes into
        // encodedStrings by index.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        // Checked crypto failures surface as an initializer error, as they would from the class initializer
        try {
            // The class initializer cannot throw checked exceptions, so security failures are
            // wrapped here. After that, the class is unusable in this JVM, and any later use
            // throws NoClassDefFoundError.
            loadEncodedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Scales before dividing, so the product is computed as a double. A zero total gives infinity,
     * or NaN when the value is also zero, rather than an exception.
     */
    public static double ratio(int value, int total) {
        return (double) value * ratioScale / (double) total;
    }

    /**
     * Each linkedCall method owns one slot of CallSiteLinker.cells. This one uses slot 0, slot 1
     * holds the shared bootstrap handle, and linkedCall1 to linkedCall21 use slots 2 to 22.
     */
    private static String linkedCall0(int id, long seed) {
        // A slot that is already filled means linking was tried before. The stored call site or
        // the stored error is reused, so bootstrap runs at most once per slot unless threads race.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                // A failed link is recorded in the slot, so every later call throws the same
                // LinkageError instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the (int, long) to String shape, which CallSiteLinker.site checked
            // against callSiteType when it linked the site.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            // pass rethrows the original Throwable unchanged, checked or not. The throw keyword is
            // there only so the compiler treats this path as ending the method.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in slot 1. Every linkedCall method
     * passes this handle to CallSiteLinker.site.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the bootstrap type, which receives a
                // Lookup, a name and a MethodType and returns an Object.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CipherStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are mapped to the matching LinkageError, so callers
                // only ever see LinkageError from this slot.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * This is the standard invokedynamic bootstrap shape, with the return type widened to Object.
     * CallSiteLinker.site checks afterwards that the result really is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every linkedCall site has this exact type. A bootstrap result whose target type differs is
     * rejected while linking.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedCall1(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall2(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall3(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall4(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall5(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall6(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall7(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall8(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall9(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall10(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall11(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall12(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall13(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall14(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall15(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall16(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall17(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall18(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall19(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall20(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedCall21(int id, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds one link attempt: either a resolved value or the LinkageError it failed with.
     * Instances are stored once per slot and never replaced.
     */
    private static final class CallSiteLinker {
        /**
         * Its 23 slots match the 22 linkedCall methods plus the bootstrap handle. The atomic array
         * gives each slot a single winner under concurrent first use.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored result. A thread that loses the race returns the
         * winner's entry, so all threads see the same handle or the same error.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A failed entry throws its stored error on every call, and the same error object is
         * thrown again each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args are the lookup, the name and the expected type. The bootstrap result must be a
         * CallSite whose target type equals args[2].
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object made = handle.invokeWithArguments(args);
                // The ClassCastException and WrongMethodTypeException thrown here are not Errors,
                // so the catch below wraps them in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap handle that takes a Lookup first and at least two parameters. The
         * result is passed through identity typed by the class in args[2], so a value of the wrong
         * type fails the cast.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = handle.invokeWithArguments(args);
                    // The BootstrapMethodError thrown in the else branch is an Error, so it leaves
                    // through the first catch clause without being wrapped again.
                    return MethodHandles.identity((Class<?>) args[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the LinkageError that linking would have thrown. If the
         * cause already wraps a LinkageError, that error is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The three checks below replace it
                // with a more specific error, and since the exception types are separate classes,
                // at most one of them applies.
                LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    error = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(cause.getMessage());
                }

                // The cause's own cause is preferred when there is one, otherwise the reflective
                // exception itself. Either way the original trace stays reachable.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * Because of generic erasure the cast to T is unchecked, so any Throwable is thrown
         * without being wrapped, checked exceptions included. The method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable value) throws T {
            throw (T) value;
        }
    }
}
