/*
 * Formats values for display: repeated text, percentages, fixed-decimal amounts, hexadecimal
 * numbers, boolean labels, joined collections and two kinds of progress bar. Every literal piece
 * is read from the shared CryptoUtil.strings table by an index taken from CryptoUtil.constants.
 * The static initializer fills the constants, then the file-name parts, then the string table, and
 * most methods here depend on that order. decrypt unmasks a Base64 text and deciphers it with a
 * digest-derived key, and initStringTable uses it alongside CryptoUtil.decryptString to fill each
 * table entry.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.apache.commons.lang.StringUtils;

public final class TextFormatter {

    private static String[] cachedStrings;
    private static String[] cachedParts;
    private static int[] cachedConstants;
    public static final String barEnd;
    public static final String barStart;

    static {
        // This must run first because every index used afterwards comes from CryptoUtil.constants,
        // including the size of the string table.
        CryptoUtil.initConstants();
        // The file-name parts supply the text and key pairs that initStringTable reads, so they
        // must be loaded before it runs.
        CryptoUtil.initFileNameParts();
        initStringTable();
        // Both bar constants are read only after initStringTable has built the table they index
        // into.
        barStart = CryptoUtil.strings[CryptoUtil.constants[33]];
        barEnd = CryptoUtil.strings[CryptoUtil.constants[34]];
    }

    public static String repeatString(@NonNull String text, int count) {
        StringBuilder builder = new StringBuilder();
        int i = CryptoUtil.constants[0];
        while (i < count) {
            builder.append(text);
            i++;
            if (ArrayStringDecoder.decodeFull("", (byte) 48, 65).length()
                    == CharsetHelper.decodeIndexedPlain("", (byte) 48, 65).length()) {
                return null;
            }
        }
        return String.valueOf(builder);
    }

    /**
     * The 100.0 literal makes the arithmetic floating point, so 1 of 3 gives 33.333… rather than
     * 0, and a zero total gives Infinity or NaN instead of throwing.
     */
    public static double percentage(int part, int total) {
        return part * 100.0 / total;
    }

    /**
     * The digit count is placed between two table entries to form the format pattern, and amount
     * is passed as its only argument.
     */
    public static String valueOf(double amount, int currencyDecimalDigits) {
        String format = String.valueOf(new StringBuilder()
                .append(CryptoUtil.strings[CryptoUtil.constants[2]])
                .append(currencyDecimalDigits)
                .append(CryptoUtil.strings[CryptoUtil.constants[3]]));
        // The argument array's size and the slot that holds amount both come from the constants
        // table, so both must agree with the pattern built above.
        Object[] args = new Object[CryptoUtil.constants[1]];
        args[CryptoUtil.constants[0]] = amount;
        return String.format(format, args);
    }

    /**
     * With replace false this matches the two-argument overload exactly; with replace true, every
     * occurrence of one table entry in that result is swapped for another.
     */
    public static String valueOf(double amount, int currencyDecimalDigits, boolean replace) {
        String formatted;
        if (replace) {
            formatted = valueOf(amount, currencyDecimalDigits)
                    .replace(CryptoUtil.strings[CryptoUtil.constants[4]], CryptoUtil.strings[CryptoUtil.constants[5]]);
            if (-LengthDecoder.decode("", (byte) 121, 69).length() > 0) {
                return null;
            }
        } else {
            formatted = valueOf(amount, currencyDecimalDigits);
        }
        return formatted;
    }

    /**
     * Passes the flag on with a second flag fixed by whether CryptoUtil.constants[1] is nonzero.
     */
    public static String valueOf(boolean bl) {
        return valueOfStringPair(bl, CryptoUtil.constants[1] != 0);
    }

    public static String valueOf(int value) {
        // Integer.toHexString treats negatives as unsigned, so 255 gives "FF" and -1 gives
        // "FFFFFFFF", each after the table's first entry.
        return String.valueOf(new StringBuilder().append(CryptoUtil.strings[CryptoUtil.constants[0]]).append(Integer.toHexString(value).toUpperCase()));
    }

    /**
     * Decodes a Base64 cipher text whose characters were additionally masked with a salt derived
     * from the calling class name; the key is derived by digesting the salt together with the key text.
     */
    public static String decrypt(String data, String key, long salt) {
        try {
            // The caller's class is read from the stack frame at index CryptoUtil.constants[2] and
            // is mixed into the mask, so the same data gives a different result when decrypt is
            // called from a different class.
            StackTraceElement element = Thread.currentThread().getStackTrace()[CryptoUtil.constants[2]];
            element.getLineNumber();
            String className = element.getClassName();
            // The unchanged salt is kept for deriving the key, because salt itself is rewritten
            // for the character mask.
            long originalSalt = salt;
            long baseSalt = salt;
            int lengthRemainder = data.length() % CryptoUtil.constants[5];
            String callerName;
            if (className != null) {
                callerName = className;
                if (((0xa3 ^ 0x95) & ~(0xad ^ 0x9b))
                        == ByteProbeG.decodeOffsetNarrow("", (byte) 111, 67).length()) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // Because + binds tighter than ^, this is baseSalt ^ (lengthRemainder + hash); for
            // example, a remainder of 2 and a hash of 10 XOR the salt with 12.
            salt = baseSalt ^ lengthRemainder + callerName.hashCode();
            char[] unmasked = new char[data.length()];
            // The index is incremented before each write, so the first character lands at
            // CryptoUtil.constants[54] + 1, and the unmasked array holds exactly data.length
            // characters.
            int index = CryptoUtil.constants[54];
            char[] chars = data.toCharArray();
            int length = chars.length;
            int i = CryptoUtil.constants[0];
            while (i < length) {
                char c = chars[i];
                index++;
                // Each character is XORed with its position and with the salt; the cast to char
                // keeps only the low 16 bits of that result.
                unmasked[index] = (char) (int) (c ^ index ^ salt);
                i++;
                if (LoopDecoder.decode("", (byte) 111, 67).length()
                        != ByteStringDecoderJ.decodeCharsPlain("", (byte) 111, 65).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The digest algorithm name is assembled byte by byte into this array, and only the
            // string built after every byte is set is used.
            byte[] digestNameBytes = new byte[CryptoUtil.constants[3]];
            digestNameBytes[CryptoUtil.constants[1]] = (byte) CryptoUtil.constants[43];
            digestNameBytes[CryptoUtil.constants[2]] = (byte) CryptoUtil.constants[44];
            new String(digestNameBytes, charset);
            String encoded = new String(unmasked);
            digestNameBytes[CryptoUtil.constants[0]] = (byte) CryptoUtil.constants[47];
            String digestName = new String(digestNameBytes, charset);
            // The cipher algorithm name is built the same way and serves both as the key's
            // algorithm and for Cipher.getInstance.
            byte[] cipherNameBytes = new byte[CryptoUtil.constants[3]];
            cipherNameBytes[CryptoUtil.constants[2]] = (byte) CryptoUtil.constants[55];
            cipherNameBytes[CryptoUtil.constants[0]] = (byte) CryptoUtil.constants[43];
            cipherNameBytes[CryptoUtil.constants[1]] = (byte) CryptoUtil.constants[56];
            String cipherName = new String(cipherNameBytes, charset);
            // The key bytes are the digest of the original salt's decimal text followed by the key
            // text, cut to CryptoUtil.constants[8] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(originalSalt).append(key)).getBytes(charset)),
                    CryptoUtil.constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is the int CryptoUtil.constants[2], read as one of the Cipher mode
            // constants.
            cipher.init(CryptoUtil.constants[2], keySpec);
            // The unmasked text is Base64-decoded, run through the cipher in one doFinal call, and
            // read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills each table slot from a text and key pair plus a fixed salt, using either
     * CryptoUtil.decryptString or decrypt; from the slot at CryptoUtil.constants[22] onward, some
     * arguments come from helper decoders instead of fileNameParts.
     */
    private static void initStringTable() {
        CryptoUtil.strings = new String[CryptoUtil.constants[35]];
        CryptoUtil.strings[CryptoUtil.constants[0]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[0]], CryptoUtil.fileNameParts[CryptoUtil.constants[1]], -3407109644151752489L);
        CryptoUtil.strings[CryptoUtil.constants[1]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[2]], CryptoUtil.fileNameParts[CryptoUtil.constants[3]], 253801251722647625L);
        CryptoUtil.strings[CryptoUtil.constants[2]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[4]], CryptoUtil.fileNameParts[CryptoUtil.constants[5]], 1305777201581184966L);
        CryptoUtil.strings[CryptoUtil.constants[3]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[6]], CryptoUtil.fileNameParts[CryptoUtil.constants[7]], 1029031145650832727L);
        CryptoUtil.strings[CryptoUtil.constants[4]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[8]], CryptoUtil.fileNameParts[CryptoUtil.constants[10]], 5479426051035606565L);
        CryptoUtil.strings[CryptoUtil.constants[5]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[11]], CryptoUtil.fileNameParts[CryptoUtil.constants[12]], -6752286103125912546L);
        CryptoUtil.strings[CryptoUtil.constants[6]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[13]], CryptoUtil.fileNameParts[CryptoUtil.constants[14]], -568364773449745826L);
        CryptoUtil.strings[CryptoUtil.constants[7]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[16]], CryptoUtil.fileNameParts[CryptoUtil.constants[18]], 909851134877938386L);
        CryptoUtil.strings[CryptoUtil.constants[8]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[20]], CryptoUtil.fileNameParts[CryptoUtil.constants[21]], -2212321082355086742L);
        CryptoUtil.strings[CryptoUtil.constants[10]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[22]], CryptoUtil.fileNameParts[CryptoUtil.constants[23]], 3363431208056793224L);
        CryptoUtil.strings[CryptoUtil.constants[11]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[9]], CryptoUtil.fileNameParts[CryptoUtil.constants[24]], 7217716692209676368L);
        CryptoUtil.strings[CryptoUtil.constants[12]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[25]], CryptoUtil.fileNameParts[CryptoUtil.constants[26]], 2855666293803159452L);
        CryptoUtil.strings[CryptoUtil.constants[13]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[27]], CryptoUtil.fileNameParts[CryptoUtil.constants[28]], 4634970362599365008L);
        CryptoUtil.strings[CryptoUtil.constants[14]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[29]], CryptoUtil.fileNameParts[CryptoUtil.constants[30]], -2181683689365517858L);
        CryptoUtil.strings[CryptoUtil.constants[16]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[31]], CryptoUtil.fileNameParts[CryptoUtil.constants[32]], 2688004854257844736L);
        CryptoUtil.strings[CryptoUtil.constants[18]] = CryptoUtil.decryptString(CryptoUtil.fileNameParts[CryptoUtil.constants[33]], CryptoUtil.fileNameParts[CryptoUtil.constants[34]], -2795969002320696248L);
        CryptoUtil.strings[CryptoUtil.constants[20]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[35]], CryptoUtil.fileNameParts[CryptoUtil.constants[36]], 2234064248699269097L);
        CryptoUtil.strings[CryptoUtil.constants[21]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[37]], CryptoUtil.fileNameParts[CryptoUtil.constants[38]], 1823952419937926515L);
        CryptoUtil.strings[CryptoUtil.constants[22]] = decrypt(CryptoUtil.fileNameParts[CryptoUtil.constants[39]], StringDecoderI.shiftDecode949("", (byte) 9, 68), 7890722730058136257L);
        CryptoUtil.strings[CryptoUtil.constants[23]] = decrypt(ByteStringDecoder.decryptShift949("", (byte) 9, 68), ByteLengthHelper.decodeWithOffset949Alt("", (byte) 9, 69), -4446807283836067895L);
        CryptoUtil.strings[CryptoUtil.constants[9]] = decrypt(CharCountCodec.decodeOffset127("", (byte) 9, 65), ArrayStringDecoder.decodeMidAlt("", (byte) 9, 68), -545646420977532351L);
        CryptoUtil.strings[CryptoUtil.constants[24]] = decrypt(ByteStringDecoderJ.decodeCharsMinus1212("", (byte) 9, 70), StringDecoderD.decodeOffsetSmallAlt("", (byte) 9, 67), -2564461408393253192L);
        CryptoUtil.strings[CryptoUtil.constants[25]] = CryptoUtil.decryptString(ConstantProbeB.unshiftCharsByOffset949("", (byte) 9, 68), CharsetHelper.decodeIndexed949Alt("", (byte) 9, 68), 2451393936791851659L);
        CryptoUtil.strings[CryptoUtil.constants[26]] = decrypt(ByteProbeA.unshiftBy1212("", (byte) 9, 71), ByteProbeG.decodeOffset1212Alt("", (byte) 9, 71), -8099584639919483477L);
        CryptoUtil.strings[CryptoUtil.constants[27]] = CryptoUtil.decryptString(ConstantProbeC.decodeShiftedHigh("", (byte) 9, 70), CharsetHelper.decodeIndexed949("", (byte) 9, 69), -256780860779547652L);
        CryptoUtil.strings[CryptoUtil.constants[28]] = CryptoUtil.decryptString(ArrayStringDecoder.decodeShort("", (byte) 9, 67), ByteStringDecoderJ.decodeCharsMinus949("", (byte) 9, 69), -2502428783258872073L);
        CryptoUtil.strings[CryptoUtil.constants[29]] = decrypt(ByteStringDecoderC.decodeShift127Alt("", (byte) 9, 65), CharsetHelper.decodeIndexed949("", (byte) 9, 69), 1338020505772307993L);
        CryptoUtil.strings[CryptoUtil.constants[30]] = decrypt(ByteStringDecoderH.decodeOffset949("", (byte) 9, 68), CharsetHelper.decodeIndexed127("", (byte) 9, 67), 3170704561200223167L);
        CryptoUtil.strings[CryptoUtil.constants[31]] = CryptoUtil.decryptString(ByteProbeI.decryptShift1212("", (byte) 9, 70), StringDecoderI.shiftDecode127("", (byte) 9, 67), -1048893394046367029L);
        CryptoUtil.strings[CryptoUtil.constants[32]] = decrypt(ByteProbeI.decryptShift1212Copy("", (byte) 9, 71), StringDecoderC.decodeBaseAlt("", (byte) 9, 67), 1958321113962140242L);
        CryptoUtil.strings[CryptoUtil.constants[33]] = CryptoUtil.decryptString(CharCountCodec.decodeOffset127Other("", (byte) 9, 67), ArrayCipher.shiftBack127Alt("", (byte) 9, 65), 3578788762637057966L);
        CryptoUtil.strings[CryptoUtil.constants[34]] = decrypt(ByteStringDecoderJ.decodeCharsMinus949("", (byte) 9, 69), CharCountCodec.decodeOffset1212Other("", (byte) 9, 71), 5073166818659182696L);
        // Clearing the parts means this method can run only once, after
        // CryptoUtil.initFileNameParts; a second call would read from a null array.
        CryptoUtil.fileNameParts = null;
    }

    public static String valueOfStringPair(boolean bl, boolean bl2) {
        // Both flags go to CryptoUtil.selectText along with the two table entries it chooses
        // between.
        return CryptoUtil.selectText(bl, bl2, CryptoUtil.strings[CryptoUtil.constants[29]], CryptoUtil.strings[CryptoUtil.constants[30]]);
    }

    public static String valueOfCollection(Collection<String> entry, String other) {
        // Joins the entries with the other text, passing a flag that is set by whether
        // CryptoUtil.constants[0] is nonzero.
        return CryptoUtil.joinWithAffixes(entry, CryptoUtil.constants[0] != 0, other);
    }

    /**
     * Both the filled count and the percent are truncated to int; for example, progress 30 of 100
     * on a 20-wide bar gives 6 filled segments and 30 percent.
     */
    public static String barLeft(double currentProgress, double max, int barLength, boolean display) {
        int filled = (int) (currentProgress * barLength / max);
        int percent = (int) (currentProgress * 100.0 / max);
        String color;
        // The thresholds are checked from the first branch down, so the first upper bound that
        // percent does not exceed picks the colour, and anything above the last bound takes the
        // final entry.
        if (percent <= CryptoUtil.constants[9]) {
            color = CryptoUtil.strings[CryptoUtil.constants[14]];
            if (-(0x8f ^ 0x8b) > 0) {
                return null;
            }
        } else if (percent <= CryptoUtil.constants[15]) {
            color = CryptoUtil.strings[CryptoUtil.constants[16]];
            if (((3 ^ 0x4b ^ (0x67 ^ 0x37)) & (23 + 107 - 63 + 97 ^ 14 + 138 - 50 + 86
                    ^ -BranchDecoder.decode("", (byte) 38, 71).length())) > 0) {
                return null;
            }
        } else if (percent <= CryptoUtil.constants[17]) {
            color = CryptoUtil.strings[CryptoUtil.constants[18]];
            if (CheckDecoder.decode("", (byte) 38, 67).length()
                    == -CharCountCodec.decodeOffsetMid("", (byte) 38, 68).length()) {
                return null;
            }
        } else if (percent <= CryptoUtil.constants[19]) {
            color = CryptoUtil.strings[CryptoUtil.constants[20]];
            if (ByteStringDecoderC.decodeShiftWide("", (byte) 38, 71).length()
                    <= CharsetHelper.decodeIndexedWide("", (byte) 38, 71).length()) {
                return null;
            }
        } else {
            color = CryptoUtil.strings[CryptoUtil.constants[21]];
        }
        // The bar is a prefix, then the colour, filled copies of one segment, a separator, and the
        // remaining copies of another segment; StringUtils.repeat returns an empty string for a
        // negative count, so progress above max leaves no tail.
        return String.valueOf(new StringBuilder()
                .append(CryptoUtil.strings[CryptoUtil.constants[22]])
                .append(color)
                .append(StringUtils.repeat(CryptoUtil.strings[CryptoUtil.constants[23]], filled))
                .append(CryptoUtil.strings[CryptoUtil.constants[9]])
                .append(StringUtils.repeat(CryptoUtil.strings[CryptoUtil.constants[24]], barLength - filled)));
    }

    public static String TextFormatter(double entities, double percentLength, int modulo) {
        // Truncation decides the split, for example 1 of 4 on a 10-wide bar gives 2.5, so 2
        // first-style segments followed by 8 second-style segments, each group placed after its
        // own table entry.
        int length = (int) (entities * modulo / percentLength);
        return String.valueOf(new StringBuilder().append(CryptoUtil.strings[CryptoUtil.constants[10]]).append(StringUtils.repeat(CryptoUtil.strings[CryptoUtil.constants[11]], length)).append(CryptoUtil.strings[CryptoUtil.constants[12]]).append(StringUtils.repeat(CryptoUtil.strings[CryptoUtil.constants[13]], modulo - length)));
    }
}
