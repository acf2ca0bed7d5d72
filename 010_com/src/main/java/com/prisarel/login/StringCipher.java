/*
 * Formatting helpers for numbers, hex colours, progress bars, joined lists, gendered labels and
 * marker stripping. Their literal text is read from a static table filled once at class load. The
 * static block builds an index table, splits pieces out of the class's recorded source file name,
 * decrypts each table slot from those pieces or from literals, and then compiles the strip
 * pattern. Each step reads what the previous one produced, so the order cannot change. If a
 * decryption fails it stores null, and every helper that uses that slot gets null as that piece of
 * text.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang.StringUtils;

public final class StringCipher {

    /**
     * Compiled once from a decrypted slot and reused by stripMarkers on every call.
     */
    private static final Pattern stripPattern;

    /**
     * Every table index and several numeric arguments are read through this array, so changing one
     * entry changes which piece each call reads.
     */
    private static int[] constants;
    /**
     * Holds the pieces only during class initialisation; initStrings sets it back to null.
     */
    private static String[] parts;
    private static String[] strings;

    static {
        // initParts and initStrings index through constants, and initStrings reads parts, so all
        // three must run before the pattern below reads its slot.
        initConstants();
        initParts();
        initStrings();
        stripPattern = Pattern.compile(strings[constants[33]]);
    }

    /**
     * The values are fixed at load time; entries 1, 2 and 3 come directly from string lengths 1, 2
     * and 3.
     */
    private static void initConstants() {
        constants = new int[35];
        constants[0] = (0xca ^ 0xbb ^ (0x2e ^ 0x5b)) & (0x63 ^ 0x6c ^ (0x4b ^ 0x40) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0xa6 ^ 0x97 ^ (0x19 ^ 0x2c);
        constants[5] = 149 + 122 - 161 + 78 ^ 130 + 153 - 217 + 119;
        constants[6] = 0x92 ^ 0x94;
        constants[7] = 0x8b ^ 0x8c;
        constants[8] = 0x90 ^ 0x98;
        constants[9] = 0x54 ^ 0x40;
        constants[10] = 133 + 45 - 25 + 3 ^ 94 + 20 - 99 + 134;
        constants[11] = 0x5f ^ 0x62 ^ (0x51 ^ 0x66);
        constants[12] = 0x89 ^ 0x82;
        constants[13] = " ".length() ^ (0x9a ^ 0x97);
        constants[14] = 0xcd ^ 0xc0;
        constants[15] = 0x24 ^ 0xc;
        constants[16] = 0x1d ^ 0x32 ^ (0x30 ^ 0x11);
        constants[17] = 0x2b ^ 0x15 ^ "  ".length();
        constants[18] = 0xb4 ^ 0xbb;
        constants[19] = 0x30 ^ 0x60;
        constants[20] = 0x22 ^ 0x64 ^ (0xc4 ^ 0x92);
        constants[21] = 0xf7 ^ 0x8e ^ (0x59 ^ 0x31);
        constants[22] = 0x30 ^ 0x22;
        constants[23] = 0x57 ^ 0x5f ^ (0x39 ^ 0x22);
        constants[24] = 0x48 ^ 0x2b ^ (0x55 ^ 0x23);
        constants[25] = 0x53 ^ 0x36 ^ (0x5b ^ 0x28);
        constants[26] = 0x4e ^ 0x2d ^ (0x76 ^ 2);
        constants[27] = 0x46 ^ 0x5e;
        constants[28] = 0x70 ^ 0x69;
        constants[29] = 0xa ^ 0x62 ^ (0x65 ^ 0x17);
        constants[30] = 0xb1 ^ 0xac ^ (0x7e ^ 0x78);
        constants[31] = 0x25 ^ 0x39;
        constants[32] = 0x75 ^ 0x56 ^ (5 ^ 0x3b);
        constants[33] = 0x37 ^ 0x29;
        constants[34] = 0x45 ^ 0x5a;
    }

    // The first encrypted pieces are embedded in the source file name, between "ä" and "ü", separated by "ö".
    private static void initParts() {
        // Reads the source file name recorded for the stack frame at index constants[0], so
        // renaming the source file changes everything parsed below.
        String className = new Exception().getStackTrace()[constants[0]].getFileName();
        // Adding constants[1] (one) skips the "ä" itself. If either marker is missing, the
        // substring bounds are invalid and class initialisation fails with an exception.
        className = className.substring(className.indexOf("ä") + constants[1], className.lastIndexOf("ü"));
        // initStrings reads the pieces by position, so their order in the name is fixed.
        parts = className.split("ö");
    }

    /**
     * Each slot is filled from a (payload, salt, seed) triple. The first nine payloads come from
     * the file-name pieces and the rest from literals.
     */
    private static void initStrings() {
        strings = new String[constants[34]];
        strings[constants[0]] = decryptTagged(parts[constants[0]], parts[constants[1]], parts[constants[2]]);
        strings[constants[1]] = decryptTagged(parts[constants[3]], parts[constants[4]], parts[constants[5]]);
        strings[constants[2]] = decrypt(parts[constants[6]], parts[constants[7]], parts[constants[8]]);
        strings[constants[3]] = decrypt(parts[constants[10]], parts[constants[11]], parts[constants[12]]);
        strings[constants[4]] = decrypt(parts[constants[13]], parts[constants[14]], parts[constants[16]]);
        strings[constants[5]] = decrypt(parts[constants[18]], parts[constants[20]], parts[constants[21]]);
        strings[constants[6]] = decryptTagged(parts[constants[22]], parts[constants[23]], parts[constants[9]]);
        strings[constants[7]] = decryptTagged(parts[constants[24]], parts[constants[25]], parts[constants[26]]);
        // Only the seed is a literal here; the payload and salt still come from the file-name
        // pieces.
        strings[constants[8]] = decryptTagged(parts[constants[27]], parts[constants[28]], "MjlkZjludWxsMjlkZjk=");
        strings[constants[10]] = decrypt("PRISAREL_OBF:CWCb7vAJrho=", "pBwxu", "MGJkMTJudWxsMGJkMTI=");
        strings[constants[11]] = decryptTagged("PRISAREL_OBF:FwdwEdPPZlgy+aVzZPkc=8", "xSlCS", "YTk2ZTRudWxsYTk2ZTQ=");
        strings[constants[12]] = decryptTagged("PRISAREL_OBF:FXNkRCiO7py5GiauQM=6", "OokzG", "M2U2MjVudWxsM2U2MjU=");
        strings[constants[13]] = decryptTagged("PRISAREL_OBF:TRdRFsEbLwNuigMOt4CvnYSwQ=13", "faHdd", "M2IxZWFudWxsM2IxZWE=");
        strings[constants[14]] = decrypt("PRISAREL_OBF:KJ1BsZWduas=", "YEVyQ", "Mjc4ZjBudWxsMjc4ZjA=");
        strings[constants[16]] = decrypt("PRISAREL_OBF:YyMVaaqSGmc=", "SVpeW", "N2JhZThudWxsN2JhZTg=");
        strings[constants[18]] = decrypt("PRISAREL_OBF:1VdqHVeXlqY=", "vfTJf", "OGUxMGVudWxsOGUxMGU=");
        strings[constants[20]] = decryptTagged("PRISAREL_OBF:TEoEmFwPPCXCAJYiXh+juG/R0=13", "yfjiM", "ZWQ1YzZudWxsZWQ1YzY=");
        strings[constants[21]] = decryptTagged("PRISAREL_OBF:TTECJNNJXoEqXVydoFmAnkIZSA=14", "hfYoX", "MGM2MWVudWxsMGM2MWU=");
        strings[constants[22]] = decryptTagged("PRISAREL_OBF:TLZPEHodERkobCNDdXJ6axc4g=13", "HUEzl", "Y2Q5OGFudWxsY2Q5OGE=");
        strings[constants[23]] = decryptTagged("PRISAREL_OBF:FXuLNgPPqlR1r8CjvdO4=8", "zTchl", "ZTRlMDJudWxsZTRlMDI=");
        strings[constants[9]] = decryptTagged("PRISAREL_OBF:TXTEHsbAPHEubs57YLEYF5qWw=13", "KWqVx", "YThjYjVudWxsYThjYjU=");
        strings[constants[24]] = decryptTagged("PRISAREL_OBF:FiXXXsoNPsV6K2bh5iEg=8", "EARlf", "YzcyZjhudWxsYzcyZjg=");
        strings[constants[25]] = decryptTagged("PRISAREL_OBF:FAHXGCf1o8EQLio=3", "WoVZp", "ODk2NjVudWxsODk2NjU=");
        strings[constants[26]] = decrypt("PRISAREL_OBF:QxwD7eu0Yrs=", "mfySb", "YTYwMGZudWxsYTYwMGY=");
        strings[constants[27]] = decrypt("PRISAREL_OBF:r7T/mkOYJPQ=", "kwzXJ", "YzdhM2JudWxsYzdhM2I=");
        strings[constants[28]] = decryptTagged("PRISAREL_OBF:FTiHRRJCbXzuz8VPPQ=6", "espYk", "ODg3YWNudWxsODg3YWM=");
        strings[constants[29]] = decryptTagged("PRISAREL_OBF:FbPNdVH8tTKVGUuluc=6", "YlNlC", "OWFlOWRudWxsOWFlOWQ=");
        strings[constants[30]] = decryptTagged("PRISAREL_OBF:TFAVPAuubmgNkwmIIwkzj3D6/g=14", "zzrhX", "M2ZlZDFudWxsM2ZlZDE=");
        strings[constants[31]] = decryptTagged("PRISAREL_OBF:TybukARHXwJZyFibxQAGvlQydc=14", "vOaVh", "YzVhOTNudWxsYzVhOTM=");
        strings[constants[32]] = decryptTagged("PRISAREL_OBF:FNkygokPsftJ1Jc/dtvA=8", "oscOj", "ZTJiZTdudWxsZTJiZTc=");
        strings[constants[33]] = decryptTagged("PRISAREL_OBF:FVEFyMdscbK2Ao3mnN82MnVWq0L+MZHb/+NdZW6Cgoai4=1", "dZJfV", "ZjRlM2ZudWxsZjRlM2Y=");
        // Nothing reads the pieces after this, so the reference is dropped once decryption is
        // done.
        parts = null;
    }

    public static String formatDecimal(double value) {
        // A new DecimalFormat is built on each call, and one table substring in its output is then
        // replaced with another.
        return new DecimalFormat(strings[constants[6]]).format(value).replace(strings[constants[7]], strings[constants[8]]);
    }

    public static String toHexUpper(int colour) {
        // Integer.toHexString gives the unpadded two's-complement form, so 255 gives "FF" and a
        // negative colour gives eight hex digits, all after the prefix.
        return strings[constants[0]] + Integer.toHexString(colour).toUpperCase();
    }

    public static String formatNumber(double number, int decimals) {
        // The format string is assembled as prefix, then the decimal count as digits, then suffix;
        // for example decimals 2 puts "2" between the two table pieces.
        return String.format(strings[constants[2]] + decimals + strings[constants[3]], number);
    }

    public static String labeledProgressBar(double value, double max, int bars, boolean skipEmpty) {
        // Both values are truncated toward zero. For value 3, max 8 and bars 10, progress is 30/8
        // = 3.75, which gives 3, and figure is 300/8 = 37.5, which gives 37.
        int progress = (int) ((value * bars) / max);
        int figure = (int) ((value * 100.0) / max);
        String figureFormat;
        // The first threshold that figure does not exceed chooses the format piece; above every
        // threshold, the last piece is used.
        if (lessOrEqual(figure, constants[9])) figureFormat = strings[constants[14]];
        else if (lessOrEqual(figure, constants[15])) figureFormat = strings[constants[16]];
        else if (lessOrEqual(figure, constants[17])) figureFormat = strings[constants[18]];
        else if (lessOrEqual(figure, constants[19])) figureFormat = strings[constants[20]];
        else figureFormat = strings[constants[21]];
        // The filled run and the empty run sum to bars. When value exceeds max, bars - progress is
        // negative and StringUtils.repeat returns an empty run.
        return strings[constants[22]] + figureFormat + StringUtils.repeat(strings[constants[23]], progress)
                + strings[constants[9]] + StringUtils.repeat(strings[constants[24]], bars - progress);
    }

    public static String progressBar(double value, double max, int bars) {
        // The truncation works as in labeledProgressBar; with max 0 the double division gives
        // infinity or NaN, and the int cast turns these into Integer.MAX_VALUE or 0.
        int progress = (int) ((value * bars) / max);
        return strings[constants[10]] + StringUtils.repeat(strings[constants[11]], progress)
                + strings[constants[12]] + StringUtils.repeat(strings[constants[13]], bars - progress);
    }

    public static String formatNumberReplaced(double number, int decimals, boolean replaceFullStop) {
        // Both branches format the number the same way; the flag only decides whether one table
        // substring is replaced afterwards.
        return replaceFullStop ? formatNumber(number, decimals).replace(strings[constants[4]], strings[constants[5]])
                : formatNumber(number, decimals);
    }

    public static double percentOf(int a, int b) {
        // Double arithmetic means b == 0 yields infinity or NaN instead of throwing.
        return a * 100.0 / b;
    }

    public static String capitalize(String word) {
        // The whole word is lowercased first, so only the uppercased leading slice keeps capitals;
        // "hELLO" becomes "Hello".
        word = word.toLowerCase();
        return word.substring(constants[0], constants[1]).toUpperCase() + word.substring(constants[1]);
    }

    public static String joinItems(Collection<String> items, String separator) {
        // Whether the affix is used comes from constants[0] != 0, not from the caller.
        return joinItemsWithAffix(items, constants[0] != 0, separator);
    }

    public static String progressBarDefault(double value, double max) {
        // The bar count constants[9] is also the first percentage threshold in labeledProgressBar.
        return progressBar(value, max, constants[9]);
    }

    public static String joinItemsWithAffix(Collection<String> collection, boolean affix, String separator) {
        StringBuilder builder = new StringBuilder();
        // rest counts down so that after the decrement it equals the number of items still to come
        // after the current one.
        int rest = collection.size();
        for (String item : collection) {
            // With the affix, each item is wrapped as a table prefix, the item, then the
            // separator, before the position rules below apply.
            String current = affix ? strings[constants[25]] + item + separator : item;
            // A single-item collection skips the countdown, because the first branch below handles
            // it directly.
            if (notEquals(collection.size(), constants[1])) rest--;
            // For items a, b, c: a has rest 2 and gives separator+a+piece28, b has rest 1 and
            // gives b+piece27, c has rest 0 and gives separator+piece26+c. An empty collection
            // returns "".
            builder.append(intsEqual(collection.size(), constants[1]) ? current
                    : isZero(rest) ? separator + strings[constants[26]] + current
                    : intsEqual(rest, constants[1]) ? current + strings[constants[27]]
                    : separator + current + strings[constants[28]]);
        }
        return builder.toString();
    }

    public static String pickDefault(boolean isFemale) {
        // constants[1] is one, so this always asks for the plural form.
        return pickLabel(isFemale, constants[1] != 0);
    }

    public static String pickLabel(boolean isFemale, boolean isPlural) {
        return pickByFlags(isFemale, isPlural, strings[constants[29]], strings[constants[30]]);
    }

    public static String pickByFlags(boolean female, boolean plural, String femaleLabel, String maleLabel) {
        // Plural prepends a different table prefix for each gender; singular returns the caller's
        // label unchanged.
        return plural ? female ? strings[constants[31]] + femaleLabel : strings[constants[32]] + maleLabel
                : female ? femaleLabel : maleLabel;
    }

    public static String stripMarkers(String input) {
        // Null input returns null; otherwise every pattern match is replaced with table slot 1.
        return isNull(input) ? null : stripPattern.matcher(input).replaceAll(strings[constants[1]]);
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean lessOrEqual(int a, int b) {
        return a <= b;
    }

    private static boolean intsEqual(int a, int b) {
        return a == b;
    }

    private static boolean notEquals(int a, int b) {
        return a != b;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    // DES with a key from the first 8 bytes of MD5(seed + salt); only decrypts when a "plugins" folder exists.
    public static String decrypt(String encryptedString, String salt, Object seed) {
        try {
            File dataFolder = new File("").getParentFile();
            String mdAlg = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlg = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // seed and salt are joined as text with the seed first, so a null seed contributes
            // "null" to the digest input.
            SecretKeySpec rawKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(mdAlg)
                    .digest(String.valueOf(seed + salt).getBytes(StandardCharsets.UTF_8)), constants[8]), cipherAlg);
            File testDir = new File(dataFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            Cipher cipher = Cipher.getInstance(cipherAlg);
            // Mode constants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[2], rawKey);

            // If the test directory is absent, the method skips decryption and returns null
            // without printing anything.
            if (isTrue(testDir.exists() ? 1 : 0)) {
                // Only the text after the first colon is decoded. A payload without a colon
                // throws, which the catch reports.
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encryptedString.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }

        } catch (Exception e) {
            // Any failure, such as bad Base64, padding or an unknown algorithm, is printed, and
            // null is returned into the caller's slot.
            e.printStackTrace();
        }
        return null;
    }

    // Blowfish with an MD5(seed + salt) key; the payload carries a numeric offset suffix that tells where the data starts.
    public static String decryptTagged(String encryptedString, String salt, Object seed) {
        try {
            File dataFolder = new File("").getParentFile();
            String mdAlg = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherAlg = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            // Unlike decrypt, the whole digest is used as the key rather than a truncated prefix.
            SecretKeySpec rawKey = new SecretKeySpec(MessageDigest.getInstance(mdAlg)
                    .digest(String.valueOf(seed + salt).getBytes(StandardCharsets.UTF_8)), cipherAlg);
            Cipher cipher = Cipher.getInstance(cipherAlg);
            cipher.init(constants[2], rawKey);

            encryptedString = encryptedString.split("\\:")[constants[1]];
            // a leading "T" means the offset suffix has two digits instead of one
            boolean tagged = encryptedString.startsWith("T");

            // For an untagged payload ending in "=8" the last character gives offset 8; for a "T"
            // payload ending in "=13" the last two give 13.
            int substring = Integer.parseInt(encryptedString.substring(encryptedString.length() - (tagged ? constants[2] : constants[1])));
            double number = 25.6737373474;

            File testDir = new File(dataFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            if (isTrue(testDir.exists() ? 1 : 0)) {
                // The first offset characters are dropped before anything is decoded.
                encryptedString = encryptedString.substring(substring);
                // Besides the offset, one more leading character and the trailing one or two
                // suffix digits are removed before Base64 decoding.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.substring(constants[1], encryptedString.length() - (tagged ? constants[2] : constants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }

            // When the directory is absent, a different slice is decoded: the digits of 3 ^
            // constants[4] are appended, and the end is cut by constants[8] or constants[4]
            // characters. Whether this decodes depends on those values; if not, it falls into the
            // catch.
            String text = encryptedString.substring(substring) + Integer.valueOf(3 ^ constants[4]);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.substring(constants[0], text.length() - (tagged ? constants[8] : constants[4])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been printed.
        return null;
    }

}
