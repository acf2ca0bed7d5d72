/*
 * Formats progress bars, level bars, percentages, decimals, hex numbers, capitalized words,
 * repeated strings, joined lists and on/off texts, taking every fixed piece of text from a static
 * strings table. Three static initializers run in order when the class loads. initConstants fills
 * the int table that every other member uses for indexes and sizes, initFileNameParts splits the
 * class's source file name into pieces, and initStrings turns pairs of pieces or helper-decoder
 * results into plain text through decryptString or decryptWithKey. The second static block then
 * reads barLeft and barRight from that table. A failed decryption leaves a null entry, which later
 * shows up as "null" text or an exception.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.apache.commons.lang.StringUtils;

/**
 * All members are static, and the class is final, so it is used only through its static methods
 * and fields.
 */
public final class ProgressBarFormatter {

    /**
     * Holds pieces split out of the source file name. It is only valid between initFileNameParts
     * and the end of initStrings, which sets it back to null.
     */
    static String[] fileNameParts;
    /**
     * Index and size table shared by every method. Its values are computed once at class load and
     * never changed afterwards.
     */
    static int[] constants;
    /**
     * Text table filled by initStrings. Slots are addressed through constants, and any slot whose
     * decryption failed holds null.
     */
    static String[] strings;

    static {
        // The order is required: the other two initializers index through constants, and
        // initStrings reads fileNameParts.
        initConstants();
        initFileNameParts();
        initStrings();
    }

    /**
     * These are final static fields, assigned in the next static block rather than at declaration
     * because strings does not exist until the block above has run.
     */
    public final static String barLeft;
    public final static String barRight;

    static {
        barLeft = strings[constants[33]];
        barRight = strings[constants[34]];
    }

    /**
     * The filled count is truncated toward zero. For example, progress 3, max 10, length 20 gives
     * (int) 6.0 = 6 filled cells and 14 empty ones.
     */
    public static String barWithFill(double progress, double max, int length) {
        // If progress exceeds max, filledLength exceeds length and the second repeat count goes
        // negative, for which StringUtils.repeat returns an empty string. With max 0 the double
        // division gives Infinity, which casts to Integer.MAX_VALUE, or NaN, which casts to 0.
        int filledLength = (int) (progress * length / max);
        return strings[constants[10]] + StringUtils.repeat(strings[constants[11]], filledLength) + strings[constants[12]] + StringUtils.repeat(strings[constants[13]], length - filledLength);
    }

    /**
     * Same as barWithFill, but the length is fixed by a table constant instead of being passed in.
     */
    public static String progressBar(double progress, double max) {
        return barWithFill(progress, max, constants[9]);
    }

    /**
     * Bar with a prefix chosen by percentage band. The thresholds are tested in ascending order,
     * so the first band whose limit the percentage does not exceed wins, and anything above the
     * last limit gets the final prefix.
     */
    public static String levelBar(double progress, double max, int length, boolean appendPercent) {
        int filledLength = (int) (progress * length / max);
        // The percentage is truncated before the band tests. For example, progress 45 and max 60
        // give (int) 75.0 = 75.
        int percent = (int) (progress * 100.0 / max);

        String prefix;
        if (percent <= constants[9]) {
            prefix = strings[constants[14]];
        } else if (percent <= constants[15]) {
            prefix = strings[constants[16]];
            if (((3 ^ 0x4b ^ (0x67 ^ 0x37)) & (23 + 107 - 63 + 97 ^ 14 + 138 - 50 + 86
                    ^ -StringDecoder5.decodeOffset127("", (byte) 97, 67).length())) > 0) {
                return null;
            }
        } else if (percent <= constants[17]) {
            prefix = strings[constants[18]];
            if (MaskStringDecoder.decodeMask1212("", (byte) 97, 71).length()
                    == -StringDecoder4.decodeOffset949("", (byte) 97, 69).length()) {
                return null;
            }
        } else if (percent <= constants[19]) {
            prefix = strings[constants[20]];
            if (StringDecoder.decodeAsciiA("", (byte) 97, 67).length()
                    <= StringDecoder6.unshiftBy127Alt("", (byte) 97, 65).length()) {
                return null;
            }
        } else {
            prefix = strings[constants[21]];
        }

        // Index constants[9] serves here as the separator slot in strings, while in this method's
        // first test it is a percentage threshold and in progressBar it is the bar length.
        return strings[constants[22]] + prefix + StringUtils.repeat(strings[constants[23]], filledLength) + strings[constants[9]] + StringUtils.repeat(strings[constants[24]], length - filledLength);
    }

    /**
     * Multiplying by 100.0 first forces floating-point division. For example, part 1 and whole 3
     * give 33.333…, and whole 0 gives Infinity or NaN instead of throwing.
     */
    public static double percentage(int part, int whole) {
        return part * 100.0 / whole;
    }

    /**
     * A new DecimalFormat is built on each call from the pattern in the table, so no formatter
     * instance is shared between threads. One table substring in the result is then swapped for
     * another.
     */
    public static String formatDecimal(double number) {
        return new DecimalFormat(strings[constants[6]]).format(number).replace(strings[constants[7]], strings[constants[8]]);
    }

    public static String formatPercent(double value, int decimalPlaces) {
        // The argument array is sized by constants[1], and the value is stored at index
        // constants[0].
        Object[] args = new Object[constants[1]];
        args[constants[0]] = value;
        // The format string is assembled at run time by placing decimalPlaces between two table
        // pieces, so the precision is part of the pattern text itself.
        return String.format(strings[constants[2]] + decimalPlaces + strings[constants[3]], args);
    }

    /**
     * With replace false, this returns exactly what formatPercent returns. With replace true, one
     * table substring is swapped for another.
     */
    public static String formatPercentReplaced(double value, int decimalPlaces, boolean replace) {
        if (replace) {
            String replaced = formatPercent(value, decimalPlaces).replace(strings[constants[4]], strings[constants[5]]);
            if (-OffsetStringDecoder.decodeOffset949("", (byte) 19, 69).length() > 0) {
                return null;
            }
            return replaced;
        } else {
            return formatPercent(value, decimalPlaces);
        }
    }

    /**
     * Integer.toHexString treats negative numbers as unsigned, so -1 becomes "FFFFFFFF" after
     * upper-casing, and it is then prefixed with a table string.
     */
    public static String toHex(int num) {
        return strings[constants[0]] + Integer.toHexString(num).toUpperCase();
    }

    /**
     * Splits the string at index constants[1] and upper-cases only the head. A string shorter than
     * that index makes substring throw StringIndexOutOfBoundsException.
     */
    public static String capitalize(String string) {
        return string.substring(constants[0], constants[1]).toUpperCase() + string.substring(constants[1]);
    }

    public static String repeat(@NonNull String s, int l) {
        StringBuilder sb = new StringBuilder();
        for (int i = constants[0]; i < l; i++) {
            sb.append(s);
            if (StringDecryptor9.decryptShift1212("", (byte) 43, 70).length()
                    == StringDecrypter2.decodeShift949("", (byte) 43, 69).length()) {
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * Here the parameter named strings hides the static table, but it is only passed on. The affix
     * flag comes from testing a table constant against zero.
     */
    public static String joinStrings(Collection<String> strings, String separator) {
        return joinWithAffixes(strings, constants[0] != 0, separator);
    }

    /**
     * Places each element by its position from the end. The countdown i starts at the collection
     * size and is decremented before the branches, so it equals the number of elements still to
     * come: the last element takes the i == 0 branch and the one before it the i == constants[1]
     * branch. An empty collection yields an empty string.
     */
    public static String joinWithAffixes(Collection<String> collection, boolean addAffix, String separator) {
        StringBuilder sb = new StringBuilder();

        int i = collection.size();
        for (String string : collection) {
            if (addAffix) {
                // With addAffix set, each element is first wrapped as a table prefix, then the
                // element, then the separator, before the position rules below add their own
                // pieces.
                string = strings[constants[25]] + string + separator;
                if (StringDecoderA.decodeLow("", (byte) 88, 65).length() <= 0) {
                    return null;
                }
            }

            // A collection whose size equals constants[1] never decrements i, and the next branch
            // appends its element unchanged.
            if (collection.size() != constants[1]) {
                --i;
            }

            if (collection.size() == constants[1]) {
                sb.append(string);
            } else if (i == 0) {
                // The final element is preceded by the separator and a table connector string.
                sb.append(separator).append(strings[constants[26]]).append(string);
            } else if (i == constants[1]) {
                if (StringDecoder12.decodeShift127Alt("", (byte) 88, 67).length() <= 0) {
                    return null;
                }
                sb.append(string).append(strings[constants[27]]);
            } else {
                // Middle elements get the separator before them and a table string after them.
                sb.append(separator).append(string).append(strings[constants[28]]);
            }

            if (-StringDecrypter2.decodeShift127B("", (byte) 88, 67).length() > 0) {
                return null;
            }
        }

        return sb.toString();
    }

    /**
     * The enable flag decides whether a table prefix is put in front of the chosen text, and the
     * input flag decides whether textOnOn or textOnOff is chosen.
     */
    public static String selectText(boolean input, boolean enable, String textOnOn, String textOnOff) {
        String text;
        if (enable) {
            if (input) {
                text = strings[constants[31]] + textOnOn;
            } else {
                text = strings[constants[32]] + textOnOff;
                if (StringDecoder20.decodeOffset1212("", (byte) 101, 71).length() == 0) {
                    return null;
                }
            }
        } else if (input) {
            text = textOnOn;
            if (-StringDecoder12.decodeShift127("", (byte) 101, 65).length() >= ((0xbe ^ 0xb7
                    ^ (0x5e ^ 0x1d)) & (0xc4 ^ 0x90 ^ (0x35 ^ 0x2b)
                    ^ -StringDecoderA.decodeMid("", (byte) 101, 68).length()))) {
                return null;
            }
        } else {
            text = textOnOff;
        }
        return text;
    }

    public static String selectDefaultText(boolean enable) {
        // The status flag is fixed by testing a table constant against zero.
        return selectTextFor(enable, constants[1] != 0);
    }

    /**
     * The argument order is easy to misread: this method's enable is passed as selectText's input,
     * and status is passed as selectText's enable.
     */
    public static String selectTextFor(boolean enable, boolean status) {
        return selectText(enable, status, strings[constants[29]], strings[constants[30]]);
    }

    /**
     * Must run before anything else in the class, since every index and array size below reads
     * from this table. Some entries are lengths of helper-decoder results, so those helpers run
     * during class loading.
     */
    static void initConstants() {
        constants = new int[57];
        constants[0] = (0xae ^ 0xa2 ^ (0x34 ^ 0x7f)) & (0x28 ^ 0x54 ^ (0xac ^ 0x97)
                ^ -StringDecoderB.decodeBaseAlt("", (byte) 18, 67).length());
        constants[1] = StringDecoder12.decodeShift127("", (byte) 18, 65).length();
        constants[2] = StringDecoder14.decodeOffset1212("", (byte) 18, 71).length();
        constants[3] = StringDecoder11.decodeOffset949("", (byte) 18, 68).length();
        constants[4] = 63 + 159 - 61 + 0 ^ 103 + 27 - -21 + 14;
        constants[5] = 0x55 ^ 0x1b ^ (0x7c ^ 0x37);
        constants[6] = 0x30 ^ 0x36;
        constants[7] = 4 ^ 3;
        constants[8] = 0x3e ^ 0x36;
        constants[9] = 4 ^ 0x10;
        constants[10] = 0xa6 ^ 0x96 ^ (0x54 ^ 0x6d);
        constants[11] = 0x8a ^ 0xa3 ^ (0xa5 ^ 0x86);
        constants[12] = 0x8e ^ 0x85;
        constants[13] = StringDecoder8.shiftBack127("", (byte) 18, 67).length()
                ^ (0x26 ^ 0x28);
        constants[14] = 81 + 65 - 12 + 2 ^ 70 + 89 - 103 + 77;
        constants[15] = 0xfe ^ 0xbc ^ (0xf9 ^ 0x93);
        constants[16] = 0xb9 ^ 0xb7;
        constants[17] = 0xa4 ^ 0x98;
        constants[18] = 0x9b ^ 0x9c ^ (0x75 ^ 0x7d);
        constants[19] = 0x5c ^ 0xc;
        constants[20] = 0x43 ^ 0xd ^ (0x57 ^ 9);
        constants[21] = 4 ^ 0x75 ^ (0xe ^ 0x6e);
        constants[22] = 0x78 ^ 0x6a;
        constants[23] = 0xba ^ 0xa9;
        constants[24] = 0xb7 ^ 0xa2;
        constants[25] = (0x5d ^ 0xd) & ~(0x60 ^ 0x30) ^ (0xa ^ 0x1c);
        constants[26] = 0x40 ^ 0x57;
        constants[27] = 0xd ^ 0x15;
        constants[28] = 0x69 ^ 0xb ^ (0x28 ^ 0x53);
        constants[29] = 0x15 ^ 0xf;
        constants[30] = 0x71 ^ 0x6a;
        constants[31] = 0x78 ^ 0x3c ^ (0x25 ^ 0x7d);
        constants[32] = 0 ^ 0x1d;
        constants[33] = 0xbe ^ 0xa0;
        constants[34] = 0xd ^ 0x12;
        constants[35] = 0x17 ^ 0x37;
        constants[36] = 0x7d ^ 0x5c;
        constants[37] = 0x50 ^ 0x72;
        constants[38] = 0x29 ^ 0x3e ^ (0x9b ^ 0xaf);
        constants[39] = 0x7d ^ 0x59;
        constants[40] = 0x66 ^ 0x3d ^ (0xbc ^ 0x8e);
        constants[41] = 0x25 ^ 0x52;
        constants[42] = 0x78 ^ 0x1e;
        constants[43] = 0x1d ^ 0x32 ^ (0xfc ^ 0x97);
        constants[44] = 0x3d ^ 0x3b ^ (0x31 ^ 2);
        constants[45] = 0xc0 ^ 0xb3;
        constants[46] = 0x4a ^ 0x6f ^ (0xc8 ^ 0x85);
        constants[47] = 0xaf ^ 0xb9 ^ (0xd6 ^ 0x8d);
        constants[48] = 0x46 ^ 0x2a;
        constants[49] = 140 + 151 - 103 + 43 ^ 15 + 162 - 28 + 16;
        constants[50] = 0x1c ^ 0x73;
        constants[51] = 82 + 166 - 218 + 147 ^ 39 + 2 - -22 + 68;
        constants[52] = 0x6a ^ 0x53;
        constants[53] = 0x7c ^ 0x4b;
        constants[54] = -StringDecryptorAlt.decryptShift1212("", (byte) 18, 70).length();
        constants[55] = 0x21 ^ 0x72;
        constants[56] = 0x3a ^ 0x7f;
    }

    // The encrypted string data is carried in this class's source file name.
    static void initFileNameParts() {
        // The stack frame at index constants[0] names the source file of the running code.
        // getFileName returns null when that information is missing, and the next line then
        // throws.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps only the text between the first occurrence of one marker, skipping constants[1]
        // characters past it, and the last occurrence of another.
        String code = fileName.substring(fileName.indexOf(StringDecoder13.decodeIndexedAlt("", (byte) 89, 70)) + constants[1], fileName.lastIndexOf(StringDecoder22.decodeMid("", (byte) 89, 69)));
        // String.split treats its argument as a regular expression.
        fileNameParts = code.split(LookupStringDecoder.shiftBack1212("", (byte) 89, 70));
    }

    static void initStrings() {
        // The table is sized by constants[35]. Slots constants[15], [17] and [19] are never filled
        // here, since levelBar uses those constants only as thresholds.
        strings = new String[constants[35]];
        strings[constants[0]] = decryptString(fileNameParts[constants[0]], fileNameParts[constants[1]], -3407109644151752489L);
        strings[constants[1]] = decryptWithKey(fileNameParts[constants[2]], fileNameParts[constants[3]], 253801251722647625L);
        strings[constants[2]] = decryptWithKey(fileNameParts[constants[4]], fileNameParts[constants[5]], 1305777201581184966L);
        strings[constants[3]] = decryptString(fileNameParts[constants[6]], fileNameParts[constants[7]], 1029031145650832727L);
        strings[constants[4]] = decryptString(fileNameParts[constants[8]], fileNameParts[constants[10]], 5479426051035606565L);
        strings[constants[5]] = decryptWithKey(fileNameParts[constants[11]], fileNameParts[constants[12]], -6752286103125912546L);
        strings[constants[6]] = decryptString(fileNameParts[constants[13]], fileNameParts[constants[14]], -568364773449745826L);
        strings[constants[7]] = decryptWithKey(fileNameParts[constants[16]], fileNameParts[constants[18]], 909851134877938386L);
        strings[constants[8]] = decryptString(fileNameParts[constants[20]], fileNameParts[constants[21]], -2212321082355086742L);
        strings[constants[10]] = decryptString(fileNameParts[constants[22]], fileNameParts[constants[23]], 3363431208056793224L);
        strings[constants[11]] = decryptWithKey(fileNameParts[constants[9]], fileNameParts[constants[24]], 7217716692209676368L);
        strings[constants[12]] = decryptString(fileNameParts[constants[25]], fileNameParts[constants[26]], 2855666293803159452L);
        strings[constants[13]] = decryptWithKey(fileNameParts[constants[27]], fileNameParts[constants[28]], 4634970362599365008L);
        strings[constants[14]] = decryptWithKey(fileNameParts[constants[29]], fileNameParts[constants[30]], -2181683689365517858L);
        strings[constants[16]] = decryptString(fileNameParts[constants[31]], fileNameParts[constants[32]], 2688004854257844736L);
        strings[constants[18]] = decryptString(fileNameParts[constants[33]], fileNameParts[constants[34]], -2795969002320696248L);
        strings[constants[20]] = decryptWithKey(fileNameParts[constants[35]], fileNameParts[constants[36]], 2234064248699269097L);
        strings[constants[21]] = decryptWithKey(fileNameParts[constants[37]], fileNameParts[constants[38]], 1823952419937926515L);
        // From this entry on, the ciphertext and key come from helper decoders instead of
        // fileNameParts.
        strings[constants[22]] = decryptWithKey(fileNameParts[constants[39]], StringDecoder20.decodeOffset949Alt("", (byte) 95, 69), 7890722730058136257L);
        strings[constants[23]] = decryptWithKey(StringDecoder8.shiftBack949Alt("", (byte) 95, 68), StringDecoder.decodeAsciiA("", (byte) 95, 67), -4446807283836067895L);
        strings[constants[9]] = decryptWithKey(StringDecoder6.unshiftBy127("", (byte) 95, 67), StringDecoder8.shiftBack949("", (byte) 95, 69), -545646420977532351L);
        strings[constants[24]] = decryptWithKey(StringDecoder13.decodeIndexed1212("", (byte) 95, 71), StringDecoder15.decodeWithOffset949("", (byte) 95, 68), -2564461408393253192L);
        strings[constants[25]] = decryptString(StringDecryptor9.decryptShift127("", (byte) 95, 65), StringUnshifter.unshiftOffset1212Alt("", (byte) 95, 70), 2451393936791851659L);
        strings[constants[26]] = decryptWithKey(StringDecrypter2.decodeShift127B("", (byte) 95, 67), StringDecoder15.decodeWithOffset949("", (byte) 95, 68), -8099584639919483477L);
        strings[constants[27]] = decryptString(StringDecoder4.decodeOffset1212("", (byte) 95, 70), StringDecoder5.decodeOffset127Alt("", (byte) 95, 65), -256780860779547652L);
        strings[constants[28]] = decryptString(StringDecrypter2.decodeShift1212A("", (byte) 95, 71), CharShiftCipher.unshiftBytes127("", (byte) 95, 67), -2502428783258872073L);
        strings[constants[29]] = decryptWithKey(StringDecoder4.decodeOffset949("", (byte) 95, 69), StringDecryptorAlt.decryptShift127("", (byte) 95, 65), 1338020505772307993L);
        strings[constants[30]] = decryptWithKey(StringDecoder14.decodeOffset1212("", (byte) 95, 71), StringDecryptor9.decryptShift1212Copy("", (byte) 95, 71), 3170704561200223167L);
        strings[constants[31]] = decryptString(StringDecoderB.decodeBase("", (byte) 95, 65), StringDecoderA.decodeLowAlt("", (byte) 95, 69), -1048893394046367029L);
        strings[constants[32]] = decryptWithKey(FallbackStringDecoder.decodeOffsetLarge("", (byte) 95, 68), StringDecoder9.decodeOffsetXL("", (byte) 95, 70), 1958321113962140242L);
        strings[constants[33]] = decryptString(CharShiftCipher.unshiftChars1212("", (byte) 95, 70), StringDecoderA.decodeHigh("", (byte) 95, 70), 3578788762637057966L);
        strings[constants[34]] = decryptWithKey(ShiftDecoder.decodeShift949("", (byte) 95, 68), StringDecoder12.decodeShift1212("", (byte) 95, 70), 5073166818659182696L);
        // Releasing the pieces means the file-name data cannot be read again after loading.
        fileNameParts = null;
    }

    /**
     * Decrypts s with a key derived from hashing the decimal text of l followed by k. The
     * algorithm names are assembled from byte tables below. The payload carries its own start
     * offset in a trailing numeric field, and its body is Base64.
     */
    public static String decryptString(String s, String k, long l) {
        try {
            byte[] bArr = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            bArr[constants[5]] = (byte) constants[40];
            bArr[constants[3]] = (byte) constants[41];
            byte[] bArr2 = new byte[constants[3]];
            bArr[constants[4]] = (byte) constants[42];
            bArr2[constants[1]] = (byte) constants[43];
            bArr2[constants[2]] = (byte) constants[44];
            bArr[constants[6]] = (byte) constants[45];
            bArr[constants[7]] = (byte) constants[46];
            new String(bArr2, charset);
            bArr2[constants[0]] = (byte) constants[47];
            String str = new String(bArr2, charset);
            bArr[constants[1]] = (byte) constants[48];
            bArr[constants[0]] = (byte) constants[49];
            bArr[constants[2]] = (byte) constants[50];
            String str2 = new String(bArr, charset);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(str).digest((l + k).getBytes(charset)), str2);
            Cipher cipher = Cipher.getInstance(str2);
            cipher.init(constants[2], keySpec);
            String str3 = s;
            int length = s.length();
            char[] cArr = new char[constants[2]];
            cArr[constants[0]] = (char) constants[51];
            cArr[constants[1]] = (char) constants[52];
            String digits = new String(cArr);
            int offset = constants[53];
            // Whether the payload starts with a marker character decides how long the trailing length field is
            int hasMarker;
            // The character tested sits at a position computed from the length and constants[54],
            // and it is compared with a value derived from the two-digit string above.
            if (str3.charAt(length + length * constants[54])
                    == (char) (constants[17] / (Integer.parseInt(digits) + constants[1]) * constants[11] + constants[10]) + offset) {
                hasMarker = constants[1];
                if (-ShiftDecoder.decodeShift127("", (byte) 95, 65).length() >= 0) {
                    return null;
                }
            } else {
                hasMarker = constants[0];
            }
            int suffixLength = constants[2];
            int shortSuffixLength = suffixLength - constants[1];
            int cut;
            if (hasMarker != 0) {
                cut = suffixLength;
                if (-ShiftStringDecoder.decodeShift949("", (byte) 95, 68).length()
                        != -StringDecoder9.decodeOffsetXLAlt("", (byte) 95, 68).length()) {
                    return null;
                }
            } else {
                cut = shortSuffixLength;
            }
            // The trailing cut characters are parsed as the offset where the payload starts.
            // Non-digits there raise NumberFormatException, which the catch turns into null.
            int start = Integer.parseInt(str3.substring(str3.length() - cut));
            str3 = str3.substring(start);
            s.length();
            int end;
            if (hasMarker != 0) {
                end = suffixLength;
                if ((44 + 127 - 38 + 52 ^ 20 + 85 - -49 + 35)
                        == -FallbackStringDecoder.decodeOffsetLargeAlt("", (byte) 95, 69).length()) {
                    return null;
                }
            } else {
                end = shortSuffixLength;
            }
            // Drops the first character of the sliced payload and the trailing field, leaving only
            // the Base64 body.
            byte[] bytes = str3.substring(constants[1], str3.length() - end).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), charset);
        } catch (Exception e) {
            // Every failure, whether bad Base64, a wrong key or a parse error, is printed to
            // standard error and reported as null, never rethrown.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The result depends on the calling class. The frame at constants[2] is read as the caller, so
     * calling this method through an extra wrapper method or from another class changes the seed
     * and produces different text.
     */
    public static String decryptWithKey(String s, String k, long l) {
        try {
            StackTraceElement callerInfo = Thread.currentThread().getStackTrace()[constants[2]];
            callerInfo.getLineNumber();
            String key;
            String className = callerInfo.getClassName();
            // With no class name, an empty key is used, whose hashCode is 0.
            if (className != null) {
                key = className;
                if (((0xa3 ^ 0x95) & ~(0xad ^ 0x9b))
                        == IndexedStringDecoder.decodeIndexed949("", (byte) 77, 69).length()) {
                    return null;
                }
            } else {
                key = "";
            }
            int hash = key.hashCode();

            // The seed depends on the calling class's name
            long seed = l ^ (s.length() % constants[5]) + hash;

            // The seed above is l XOR ((s.length() % constants[5]) + hash), because + binds
            // tighter than ^.
            char[] out = new char[s.length()];
            // The counter is incremented before each use, so it serves both as the write index
            // into out and as part of the XOR mask.
            int counter = constants[54];
            char[] chars = s.toCharArray();
            for (int i = constants[0]; i < chars.length; i++) {
                char c = chars[i];
                counter++;
                // The cast to char keeps only the low 16 bits of the combined long mask.
                out[counter] = (char) (c ^ counter ^ seed);
                if (StringDecoder13.decodeIndexed949("", (byte) 77, 69).length()
                        != StringDecoder5.decodeOffset127Alt("", (byte) 77, 65).length()) {
                    return null;
                }
            }
            String s2 = new String(out);

            Charset charset = StandardCharsets.UTF_8;
            byte[] bArr = new byte[constants[3]];
            bArr[constants[1]] = (byte) constants[43];
            bArr[constants[2]] = (byte) constants[44];
            new String(bArr, charset);
            String s3 = new String(s2);
            bArr[constants[0]] = (byte) constants[47];
            String str = new String(bArr, charset);
            byte[] bArr2 = new byte[constants[3]];
            bArr2[constants[2]] = (byte) constants[55];
            bArr2[constants[0]] = (byte) constants[43];
            bArr2[constants[1]] = (byte) constants[56];
            String s4 = new String(bArr2, charset);
            // Arrays.copyOf cuts the digest down to constants[8] bytes, or pads it with zeros, to
            // give the key length.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(str).digest((String.valueOf(l) + k).getBytes(charset)), constants[8]), s4);
            Cipher cipher = Cipher.getInstance(s4);
            cipher.init(constants[2], keySpec);
            // The text unscrambled by the XOR pass above must itself be valid Base64, or decoding
            // throws and the method returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(s3.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
