/*
 * Rewrites formatted text: it swaps escape triggers for replacement chars, lower-cases or
 * upper-cases code chars, capitalises the first visible character, and rewrites regex matches,
 * including six-digit hex runs spread out with separators. The pattern sources, replacement
 * strings and character sets are not literals; each is fetched by table index and key from an
 * encrypted table. The static initializer sets the numeric fields, fills encodedStrings, and then
 * decrypts the public constants and compiles four patterns. At run time each siteString method
 * links a MutableCallSite through the bootstrap method c, caches it in a CallSiteLinkage cell, and
 * calls a(), which decrypts an entry once and keeps the text in cipherCache. Class initialization
 * must finish before any method runs, because every string lookup reads encodedStrings and the
 * shared cells.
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

/**
 * All members are static and no instance state exists; the public methods depend on fields that
 * the static initializer assigns once, so the initializer's order decides what is ready when.
 */
public class Encoder {

    /**
     * The numeric fields below are assigned only in the static initializer; they hold offsets,
     * flags, trigger chars, and index/key/mask triples that select and unlock entries of the
     * encrypted table.
     */
    private static int hashSpan;
    private static int cacheSize;
    private static int altReplacement;
    private static int otherReplacement;
    private static long plainPatternKey;
    private static int altTrigger;
    private static int digitIndex1;
    private static long caseReplaceKey;
    private static int digitIndex3;
    private static int caseInsensitiveBIndex;
    private static int bufferExtra;
    private static int charBaseCode;
    private static int reverseTrigger;
    private static int hyphenFlag;
    /**
     * Compiled once at class load; both replaceWithPattern and mapMatchesLower use it when their
     * flag is false, so a change here affects both.
     */
    private static final Pattern matchPatternPlain;
    private static int capitalizeStart;
    private static int plainPatternIndex;
    private static int hexCheckStart;
    private static int hashCheckStart;
    private static int useRegexFlag;
    private static long codeCharsKey;
    private static long encryptedKeyLong;
    private static int digitSeparator4;
    private static int patternLowerIndex;
    private static int digitSeparator5;
    private static int indexB;
    private static int caseInsensitiveBMask;
    private static long stringConstVKey;
    /**
     * These public constants are final and assigned only in the static initializer, after the
     * table is loaded, by narrowing int codes to char or by decrypting table entries.
     */
    public static final char charU;
    private static long caseInsensitiveKey;
    private static int flagR;
    private static int caseInsensitiveIndex;
    private static int digitIndex4;
    private static int escapeStart;
    private static long hexPrefixKey;
    private static int ampersandFlag;
    private static int hexCheckEnd;
    private static int hexMarker;
    private static int hexPrefixIndex;
    private static long formatCharsMask;
    /**
     * The case-insensitive counterpart of matchPatternPlain, chosen by the same boolean in
     * replaceWithPattern and mapMatchesLower.
     */
    private static final Pattern patternCaseInsensitive;
    private static long hexCharsKey;
    private static int hexCharsIndex;
    private static int digitIndex6;
    private static int digitSeparator2;
    private static int codeUpperOffset;
    /**
     * Holds one decrypted string per table index; a slot stays null until a() first decrypts it,
     * and later calls return the cached text without using the cipher.
     */
    private static String[] cipherCache;
    private static int hexMinLength;
    private static int codeCharsIndex;
    private static long formatCharsKey;
    private static int hashExtra;
    private static long caseInsensitiveBKey;
    private static int formatCharsIndex;
    private static long versionStringKey;
    private static int digitIndex5;
    private static int codeMinLength;
    private static int checkCharB;
    private static long patternLowerKey;
    private static int charUCode;
    private static long patternReplaceKey;
    private static int groupIndex;
    private static int caseReplaceIndex;
    /**
     * Integer.reverse(0) is 0, so decodeCaseless passes false and uses patternLower.
     */
    private static int caseFlag = Integer.reverse(0);
    private static int minusOne;
    private static int caseReplaceMask;
    private static int nextCharOffset;
    private static int stringConstVIndex;
    private static int otherTrigger;
    private static int digitIndex2;
    private static int flagO;
    private static int hashCharsMissing;
    public static final char charBase;
    private static int patternReplaceIndex;
    /**
     * Holds Base64 ciphertext per table index, filled by initEncodedStrings; a() can only decrypt
     * an index that was filled there.
     */
    private static String[] encodedStrings;
    private static int encodedStringsSize;
    private static int lowerReplacement;
    public static final String versionString;
    /**
     * replaceCasePattern chooses between this pattern and patternLower by its boolean argument.
     */
    private static final Pattern patternCaseInsensitiveB;
    private static int lowerFlag;
    private static int digitSeparator1;
    private static int hashCharsMask;
    private static long hexPrefixMask;
    private static long hashCharsKey;
    private static int escapeTail;
    private static int check2;
    private static int hashCharsIndex;
    private static final Pattern patternLower;
    private static int reverseReplacement;
    private static long plainPatternMask;
    public static final char cipherKey;
    private static int digitSeparator3;
    private static int lowerTrigger;
    private static int patternLowerMask;
    private static int cipherKeyCode;
    private static long hexCharsMask;
    private static int flagS;
    private static int versionStringIndex;
    private static int codeOffset;
    private static int formatCharsMin;
    public static final String stringConstV;
    private static int indexK;

    static {
        // Each value is produced by a bit reverse or by a rotate written as x >>> n | x << -n, so
        // the literal alone is not the value in use; for example 8 >>> 2 | 8 << -2 gives 2,
        // because Java uses only the low five bits of an int shift count and 8 << 30 overflows to
        // 0.
        caseReplaceIndex = Integer.reverse(0);
        caseReplaceMask = Integer.reverse(-1);
        // Long keys are bit-reversed at load time; several fields share this literal and therefore
        // the same key, and they differ only in the index and mask they are combined with.
        caseReplaceKey = Long.reverse(-1014997853424855882L);
        useRegexFlag = Integer.reverse(0);
        patternReplaceIndex = 4 >>> 2 | 4 << -2;
        patternReplaceKey = Long.reverse(-1014997853424855882L);
        reverseTrigger = Integer.reverse(-452984832);
        reverseReplacement = Integer.reverse(1677721600);
        // ~n + 1 equals -n, so this form and the -n form below rotate by the same amount.
        indexB = 67108864 >>> 154 | 67108864 << ~154 + 1;
        indexK = Integer.reverse(Integer.MIN_VALUE);
        otherTrigger = Integer.reverse(1677721600);
        otherReplacement = Integer.reverse(-452984832);
        ampersandFlag = Integer.reverse(Integer.MIN_VALUE);
        flagO = Integer.reverse(Integer.MIN_VALUE);
        // & ~0 masks with all ones and leaves the rotated value unchanged.
        lowerTrigger = (76 >>> 65 | 76 << ~65 + 1) & ~0;
        lowerReplacement = 1336 >>> 195 | 1336 << -195;
        flagR = Integer.reverse(Integer.MIN_VALUE);
        flagS = Integer.reverse(0);
        altTrigger = Integer.reverse(1677721600);
        altReplacement = (175112192 >>> 20 | 175112192 << -20) & ~0;
        hyphenFlag = 0 >>> 165 | 0 << ~165 + 1;
        checkCharB = Integer.reverse(Integer.MIN_VALUE);
        bufferExtra = Integer.reverse(67108864);
        groupIndex = 4194304 >>> 54 | 4194304 << ~54 + 1;
        hexPrefixIndex = 8388608 >>> 86 | 8388608 << ~86 + 1;
        hexPrefixKey = Long.reverse(-1591458605728279370L);
        hexPrefixMask = Long.reverse(1729382256910270464L);
        digitIndex1 = (0 >>> 36 | 0 << ~36 + 1) & ~0;
        digitSeparator1 = Integer.reverse(-452984832);
        digitIndex2 = Integer.reverse(Integer.MIN_VALUE);
        digitSeparator2 = 171008 >>> 74 | 171008 << ~74 + 1;
        digitIndex3 = (134217728 >>> 26 | 134217728 << ~26 + 1) & ~0;
        digitSeparator3 = Integer.reverse(-452984832);
        digitIndex4 = (49152 >>> 78 | 49152 << -78) & ~0;
        digitSeparator4 = (175112192 >>> 52 | 175112192 << -52) & ~0;
        digitIndex5 = (131072 >>> 207 | 131072 << -207) & ~0;
        digitSeparator5 = Integer.reverse(-452984832);
        digitIndex6 = 320 >>> 70 | 320 << ~70 + 1;
        escapeStart = (0 >>> 152 | 0 << ~152 + 1) & ~0;
        escapeTail = Integer.reverse(Integer.MIN_VALUE);
        nextCharOffset = 65536 >>> 144 | 65536 << ~144 + 1;
        hexMarker = -1946157056 >>> 122 | -1946157056 << -122;
        hexMinLength = Integer.reverse(-536870912);
        hexCheckStart = Integer.reverse(1073741824);
        hexCheckEnd = 469762048 >>> 186 | 469762048 << -186;
        hexCharsIndex = Integer.reverse(-1073741824);
        hexCharsKey = Long.reverse(-1591458605728279370L);
        hexCharsMask = Long.reverse(1729382256910270464L);
        minusOne = (-1 >>> 129 | -1 << ~129 + 1) & ~0;
        codeCharsIndex = 131072 >>> 207 | 131072 << -207;
        codeCharsKey = Long.reverse(-1014997853424855882L);
        lowerFlag = Integer.reverse(-1);
        capitalizeStart = (0 >>> 104 | 0 << ~104 + 1) & ~0;
        codeMinLength = 134217728 >>> 90 | 134217728 << ~90 + 1;
        codeOffset = 524288 >>> 243 | 524288 << -243;
        check2 = Integer.reverse(-1006632960);
        formatCharsIndex = 20 >>> 194 | 20 << ~194 + 1;
        formatCharsKey = Long.reverse(-1591458605728279370L);
        formatCharsMask = Long.reverse(1729382256910270464L);
        formatCharsMin = -1 >>> 255 | -1 << -255;
        codeUpperOffset = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
        hashSpan = Integer.reverse(-536870912);
        hashExtra = 128 >>> 231 | 128 << -231;
        hashCheckStart = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
        hashCharsIndex = 768 >>> 135 | 768 << -135;
        hashCharsMask = Integer.reverse(-1);
        hashCharsKey = Long.reverse(-1014997853424855882L);
        hashCharsMissing = Integer.reverse(-1);
        cacheSize = Integer.reverse(-1342177280);
        encodedStringsSize = Integer.reverse(-1342177280);
        charUCode = Integer.reverse(-452984832);
        charBaseCode = Integer.reverse(-1006632960);
        cipherKeyCode = Integer.reverse(1677721600);
        versionStringIndex = Integer.reverse(-536870912);
        versionStringKey = Long.reverse(-1014997853424855882L);
        stringConstVIndex = 1 >>> 157 | 1 << ~157 + 1;
        stringConstVKey = Long.reverse(-1014997853424855882L);
        patternLowerIndex = Integer.reverse(-1879048192);
        patternLowerMask = (-1 >>> 237 | -1 << -237) & ~0;
        patternLowerKey = Long.reverse(-1014997853424855882L);
        caseInsensitiveBIndex = (40 >>> 34 | 40 << -34) & ~0;
        caseInsensitiveBMask = Integer.reverse(-1);
        caseInsensitiveBKey = Long.reverse(-1014997853424855882L);
        plainPatternIndex = Integer.reverse(-805306368);
        plainPatternKey = Long.reverse(-1591458605728279370L);
        plainPatternMask = Long.reverse(1729382256910270464L);
        caseInsensitiveIndex = 25165824 >>> 53 | 25165824 << ~53 + 1;
        caseInsensitiveKey = Long.reverse(-1014997853424855882L);

        // Both arrays must exist before initEncodedStrings and the siteString calls below; a()
        // indexes both with the same index, and both sizes come from the same literal, so they
        // match.
        cipherCache = new String[cacheSize];
        encodedStrings = new String[encodedStringsSize];
        // This must run before the first siteString call, because a() Base64-decodes
        // encodedStrings[index] and needs the entry filled.
        initEncodedStrings();
        // Each cast keeps only the low 16 bits of the int code.
        charU = (char) charUCode;
        charBase = (char) charBaseCode;
        cipherKey = (char) cipherKeyCode;
        // These are the first lookups, so they also link the bootstrap handle in cell 1 and the
        // sites in cells 0 and 2; any decryption or linking error raised here fails class
        // initialization.
        versionString = siteString0(versionStringIndex, versionStringKey);
        stringConstV = siteString1(stringConstVIndex, stringConstVKey);
        // Index & mask and key ^ mask combine two fields into the index and key passed to a(); a
        // syntax error in a decrypted source would make Pattern.compile throw here and fail class
        // initialization.
        patternLower = Pattern.compile(siteString2(patternLowerIndex & patternLowerMask, patternLowerKey));
        patternCaseInsensitiveB = Pattern.compile(siteString3(caseInsensitiveBIndex & caseInsensitiveBMask, caseInsensitiveBKey));
        matchPatternPlain = Pattern.compile(siteString4(plainPatternIndex, plainPatternKey ^ plainPatternMask));
        patternCaseInsensitive = Pattern.compile(siteString5(caseInsensitiveIndex, caseInsensitiveKey));
    }

    /**
     * Delegates with its own trigger/replacement pair; the int flags become booleans via != 0, and
     * they choose which of the two rewrite modes in replaceEscapes may fire.
     */
    public static String unescapeLower(String text) {
        return replaceEscapes(text, (char) lowerTrigger, (char) lowerReplacement, flagR != 0, flagS != 0);
    }

    /**
     * Works on a char copy, so the input string itself is untouched; null and empty input are
     * returned as given. At each triggerChar it inspects the following char, applies at most one
     * rewrite, then resumes after whatever that rewrite consumed.
     */
    private static String replaceEscapes(String text, char triggerChar, char escapeChar, boolean useIndexChar, boolean useSpecialChar) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        char[] chars = text.toCharArray();
        // The end bound stops escapeTail short of the array end, which limits how far the
        // lookahead at i + nextCharOffset reaches past a trigger.
        for (int i = escapeStart; i < chars.length - escapeTail; i++) {
            if (chars[i] != triggerChar)
                continue;

            char next = chars[i + nextCharOffset];

            // hex mode: replace only when all following chars are valid
            if (useSpecialChar && next == hexMarker && chars.length > i + hexMinLength) {
                boolean shouldReplace = true;

                for (int j = i + hexCheckStart; j <= i + hexCheckEnd; j++) {
                    char check = chars[j];
                    // A char is valid when the decrypted set contains it; the set is fetched on
                    // each iteration, but a() returns the cached text after the first decryption.
                    if (siteString6(hexCharsIndex, hexCharsKey ^ hexCharsMask).indexOf(check) != minusOne)
                        continue;

                    shouldReplace = false;
                    break;
                }

                if (shouldReplace) {
                    // Only the trigger char is replaced and the following characters stay as they
                    // are; i += 7 plus the loop's i++ moves eight places, so with a trigger at 0
                    // the next check is at 8 and the checked run is not rescanned.
                    chars[i] = escapeChar;
                    i += 7;
                }

            // standard mode: lowercase codes
            } else if (useIndexChar
                    && siteString7(codeCharsIndex, codeCharsKey).indexOf(next) > lowerFlag) {
                // Replaces the trigger, then moves i onto the code char and lower-cases it; with
                // the loop's i++ the scan resumes two places after the trigger. For example, with
                // the trigger at 3, chars[3] is replaced, chars[4] is lower-cased and the next
                // check is at 5.
                chars[i] = escapeChar;
                i++;
                chars[i] = Character.toLowerCase(chars[i]);
            }
        }
        return new String(chars);
    }


    /**
     * Same delegation as unescapeLower with a different trigger/replacement pair and flag pair.
     */
    public static String replaceHashEscapes(String text) {
        return replaceEscapes(text, (char) reverseTrigger, (char) reverseReplacement, indexB != 0, indexK != 0);
    }

    /**
     * The case rewrite runs first and the pattern rewrite works on its output, so the second pass
     * sees text the first pass has already changed.
     */
    public static String decodeAll(String text) {
        return applyDefaultPattern(decodeCaseless(text));
    }

    /**
     * Null or empty input is returned unchanged and the patterns are never touched. Because
     * replaceAll parses its replacement, any $ or backslash in the decrypted replacement is read
     * as a group reference or an escape.
     */
    public static String replaceWithPattern(String text, boolean caseInsensitive) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        Pattern pattern = caseInsensitive
                ? patternCaseInsensitive
                : matchPatternPlain;
        return pattern.matcher(text).replaceAll(siteString8(patternReplaceIndex, patternReplaceKey));
    }

    // decrypts and caches the encoded string at index; reached through the string call sites
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with a fixed mask before use. The cache check comes after
        // this, so once an index is cached its first decrypted text is returned whatever key a
        // later caller passes.
        key ^= 0x18L ^ 0x3e6f44211f511e38L;

        if (cipherCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                // The cipher and key factory are looked up on each cache miss; a lookup failure
                // becomes an unchecked RuntimeException instead of one of the checked exceptions
                // declared.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (13 + 55), (byte) (41 + 28),
                        (byte) (30 + 53), 47, (byte) (9 + 58), (byte) (27 + 39), (byte) (26 + 41), (byte) (29 + 18),
                        (byte) (63 + 17), (byte) (31 + 44), (byte) (9 + 58), 83, (byte) (38 + 15), (byte) (55 + 25),
                        (byte) (31 + 66), (byte) (91 + 9), (byte) (97 + 3), (byte) (57 + 48), (byte) (73 + 37),
                        (byte) (78 + 25)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (21 + 48), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u0844\u0868\u0863\u085b\u086b\u0863\u0868\u084b\u0864\u0862\u0856",
                        (byte) 74, 67));
            }

            // Splits the long into 8 bytes, most significant first: byte 0 is the top 8 bits, and
            // for i from 1 to 7 the left shift by i*8 drops the bytes already taken before >>> 56
            // keeps the next one. For example, 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            // The IV comes from a new eight-byte array, so the same key and entry always decrypt
            // to the same text, which is what lets the result be cached per index.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text and the decrypted bytes are read as UTF-8. A wrong key or a
            // damaged entry makes doFinal throw BadPaddingException or IllegalBlockSizeException;
            // the slot then stays null, so the next call tries again.
            cipherCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return cipherCache[index];
    }

    /**
     * useRegexFlag is Integer.reverse(0), which is 0, and the initializer is its only assignment,
     * so this passes false and rewrites with matchPatternPlain.
     */
    public static String applyDefaultPattern(String input) {
        return replaceWithPattern(input, useRegexFlag != 0);
    }

    /**
     * Runs the same two passes as decodeAll, but both use the caller's flag, so the
     * case-insensitive pair of patterns or the plain pair is chosen together.
     */
    public static String decodeWithPattern(String text, boolean caseInsensitive) {
        String fixed = replaceCasePattern(text, caseInsensitive);
        return replaceWithPattern(fixed, caseInsensitive);
    }

    /**
     * Any failure here, checked or not, escapes unwrapped through rethrow; since the static
     * initializer calls this method, such a failure fails class loading.
     */
    private static void initEncodedStrings() {
        try {
            encryptedKeyLong = 7866604779441510295L;
            // The key is derived as in a(): the stored long is XORed with the same mask and then
            // split into 8 bytes, most significant first.
            long adjustedKey = encryptedKeyLong ^ 0x3e6f44211f511e38L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (7 + 62),
                    (byte) (66 + 17), (byte) (6 + 41), (byte) (4 + 63), (byte) (30 + 36), (byte) (18 + 49),
                    (byte) (25 + 22), (byte) (79 + 1), (byte) (36 + 39), (byte) (13 + 54), (byte) (49 + 34), 53,
                    (byte) (71 + 9), (byte) (50 + 47), 100, (byte) (32 + 68), (byte) (77 + 28), (byte) (12 + 98),
                    (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (25 + 58)}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(adjustedKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte)(adjustedKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // only the first table is loaded; the other cases never run
            for (int stringIndex = 0, d = 1; stringIndex < d; stringIndex++) {
                switch (stringIndex) {
                    case 0 -> {
                        // Case 0 fills indices 0 through 12, thirteen entries. Entries 3 and 6 are
                        // built from identical arguments, as are entries 4 and 5.
                        encodedStrings[0] = StringDecoder7.E("\u0528\u054a\u0551\u0559\u055d\u0549\u0521\u053e\u0541\u0555\u053e\u052b",
                                (byte) 39, 69);
                        encodedStrings[1] = StringDecoder7.D("\u046f\u0491\u0498\u04a0\u04a4\u0490\u0468\u0485\u0488\u049c\u0485\u0472",
                                (byte) 39, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0550\u055c\u0528\u051b\u0520\u0541\u054a\u0515\u0557\u0536\u053a\u052b",
                                (byte) 39, 69);
                        encodedStrings[3] = StringDecoder7.E("\u0555\u0526\u0514\u0537\u054c\u054b\u051a\u051c\u0554\u055e\u0566\u0552\u0554\u0523\u0523\u0560\u0526\u0524\u0567\u0544\u055c\u0539\u053b\u0549\u0575\u0566\u0535\u0563\u0559\u0565\u054b\u0567",
                                (byte) 39, 69);
                        encodedStrings[4] = StringDecoder7.D("\u049c\u046d\u045b\u047e\u0493\u0492\u0461\u0463\u049b\u04a5\u04ad\u0499\u049b\u046a\u046a\u04a7\u046d\u046b\u04ae\u048b\u04a3\u0480\u0483\u0493\u0476\u048b\u04aa\u048a\u04bf\u04ac\u04b0\u047d\u047c\u04c5\u04b3\u048f\u04bf\u0487\u04bd\u049c\u04bb\u0494\u048a\u049f\u04c8\u049b\u048d\u04c6\u04b0\u04cb\u04b3\u04cb\u04d0\u04a0\u049d\u049e",
                                (byte) 39, 68);
                        encodedStrings[5] = StringDecoder7.D("\u049c\u046d\u045b\u047e\u0493\u0492\u0461\u0463\u049b\u04a5\u04ad\u0499\u049b\u046a\u046a\u04a7\u046d\u046b\u04ae\u048b\u04a3\u0480\u0483\u0493\u0476\u048b\u04aa\u048a\u04bf\u04ac\u04b0\u047d\u047c\u04c5\u04b3\u048f\u04bf\u0487\u04bd\u049c\u04bb\u0494\u048a\u049f\u04c8\u049b\u048d\u04c6\u04b0\u04cb\u04b3\u04cb\u04d0\u04a0\u049d\u049e",
                                (byte) 39, 68);
                        encodedStrings[6] = StringDecoder7.E("\u0555\u0526\u0514\u0537\u054c\u054b\u051a\u051c\u0554\u055e\u0566\u0552\u0554\u0523\u0523\u0560\u0526\u0524\u0567\u0544\u055c\u0539\u053b\u0549\u0575\u0566\u0535\u0563\u0559\u0565\u054b\u0567",
                                (byte) 39, 69);
                        encodedStrings[7] = StringDecoder7.B("\u013f\u0110\u00fe\u0121\u0136\u0135\u0104\u0106\u013e\u0148\u0150\u013c\u013e\u010d\u010d\u014a\u0110\u010e\u0151\u012e\u0146\u0123\u0126\u0136\u0119\u012e\u014d\u012d\u0162\u014f\u0153\u0120\u011f\u0168\u0156\u0132\u0162\u012a\u0160\u013f\u015e\u0137\u012d\u0142\u016b\u013e\u0130\u0169\u0153\u016e\u0156\u016e\u0173\u0143\u0140\u0141",
                                (byte) 39, 66);
                        encodedStrings[8] = StringDecoder7.A("\u013f\u0110\u00fe\u0121\u0136\u0135\u0104\u0106\u013e\u0148\u0150\u013c\u013e\u010d\u010d\u014a\u0110\u010e\u0151\u012e\u0146\u0123\u0125\u0133\u015f\u0150\u011f\u014d\u0143\u014f\u0135\u0151",
                                (byte) 39, 65);
                        encodedStrings[9] = StringDecoder7.A("\u013e\u00f9\u0104\u0126\u0106\u0139\u00fe\u0117\u014d\u010d\u012a\u012f\u0128\u0120\u0114\u014c\u0130\u012a\u0146\u014f\u013b\u0119\u0150\u0154\u0148\u0151\u0151\u015f\u0135\u014d\u0133\u013b\u013d\u013a\u0136\u013a\u0146\u015b\u0169\u0140\u0160\u012f\u015f\u0165\u0149\u0132\u015f\u0170\u016c\u0149\u0167\u0133\u0179\u0169\u0140\u0141",
                                (byte) 39, 65);
                        encodedStrings[10] = StringDecoder7.D("\u0455\u0456\u0491\u04a7\u0475\u045a\u0498\u049b\u0487\u0481\u0478\u047b\u04a5\u04af\u04b0\u0483\u04a8\u04b5\u047e\u04b6\u0487\u0489\u04b3\u048c\u0477\u047b\u0477\u0477\u04ae\u04a1\u0493\u049e\u04b6\u04b1\u04b9\u04c4\u048f\u0498\u0492\u049d\u0499\u048c\u04cb\u0492",
                                (byte) 39, 68);
                        encodedStrings[11] = StringDecoder7.E("\u0517\u052f\u054b\u0555\u0550\u055e\u054d\u055b\u0539\u054e\u0545\u0553\u0533\u0564\u0534\u0568\u0529\u052b\u054f\u053e\u0558\u0542\u0565\u054d\u0571\u055e\u0547\u0540\u0579\u0536\u056b\u054f",
                                (byte) 39, 69);
                        encodedStrings[12] = StringDecoder7.F("\u0536\u052c\u0533\u052d\u053a\u054f\u055a\u0533\u0554\u0551\u055a\u051e\u053c\u0531\u053c\u0526\u054a\u052c\u053d\u0521\u052a\u052a\u0528\u0561\u0568\u0575\u054c\u0529\u0533\u0551\u0553\u055c",
                                (byte) 39, 70);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.B("\u011e\u0135\u0101\u00fb\u0105\u010b\u0126\u0106\u0122\u010d\u014a\u0115",
                                (byte) 39, 66);
                        encodedStrings[1] = StringDecoder7.F("\u052e\u0530\u0552\u052a\u0533\u0558\u054e\u0532\u0552\u0520\u0558\u052b",
                                (byte) 39, 70);
                        encodedStrings[2] = StringDecoder7.D("\u0473\u046d\u049e\u04a5\u0497\u0471\u047e\u0460\u0477\u046a\u04ac\u04a2\u04a6\u04a2\u049e\u049f\u0494\u0494\u0472\u04b2\u04a9\u04b6\u047d\u047e",
                                (byte) 39, 68);
                        encodedStrings[3] = StringDecoder7.F("\u0555\u0526\u0514\u0537\u054c\u054b\u051a\u051c\u0554\u055e\u0566\u0552\u0554\u0523\u0523\u0560\u0526\u0524\u0567\u0544\u055c\u0547\u053c\u0554\u056d\u052b\u056f\u052f\u0554\u0555\u0536\u053b\u054a\u0570\u0536\u055d\u055f\u0559\u0561\u0580\u053f\u057e\u0545\u054b",
                                (byte) 39, 70);
                        encodedStrings[4] = StringDecoder7.B("\u013f\u0110\u00fe\u0121\u0136\u0135\u0104\u0106\u013e\u0148\u0150\u013c\u013e\u010d\u010d\u014a\u0110\u010e\u0151\u012e\u0146\u0123\u0126\u0136\u0119\u012e\u014d\u012d\u0162\u014f\u0153\u0120\u011f\u0168\u0156\u0132\u0162\u012a\u0160\u013f\u015e\u0137\u012c\u015d\u012e\u0132\u0140\u0130\u0151\u0154\u0132\u0134\u0131\u0153\u0140\u0141",
                                (byte) 39, 66);
                        encodedStrings[5] = StringDecoder7.B("\u013f\u0110\u00fe\u0121\u0136\u0135\u0104\u0106\u013e\u0148\u0150\u013c\u013e\u010d\u010d\u014a\u0110\u010e\u0151\u012e\u0146\u0123\u0126\u0136\u0119\u012e\u014d\u012d\u0162\u014f\u0153\u0120\u011f\u0168\u0156\u0132\u0162\u012a\u0160\u013f\u015e\u0137\u012d\u0169\u016e\u0125\u016d\u0135\u014c\u0148\u0179\u016a\u0134\u0143\u0140\u0141",
                                (byte) 39, 66);
                        encodedStrings[6] = StringDecoder7.F("\u0555\u0526\u0514\u0537\u054c\u054b\u051a\u051c\u0554\u055e\u0566\u0552\u0554\u0523\u0523\u0560\u0526\u0524\u0567\u0544\u055c\u053a\u0545\u052b\u056f\u056b\u0576\u054e\u054d\u0563\u0538\u0548\u0533\u053d\u0567\u0580\u0540\u0581\u0550\u054e\u054e\u0570\u0545\u054b",
                                (byte) 39, 70);
                        encodedStrings[7] = StringDecoder7.E("\u0555\u0526\u0514\u0537\u054c\u054b\u051a\u051c\u0554\u055e\u0566\u0552\u0554\u0523\u0523\u0560\u0526\u0524\u0567\u0544\u055c\u0539\u053c\u054c\u052f\u0544\u0563\u0543\u0578\u0565\u0569\u0536\u0535\u057e\u056c\u0548\u0578\u0540\u0576\u0555\u0574\u054d\u0541\u0580\u0587\u0587\u0565\u057d\u0579\u0544\u0546\u0585\u054b\u0569\u0556\u0557",
                                (byte) 39, 69);
                        encodedStrings[8] = StringDecoder7.B("\u013f\u0110\u00fe\u0121\u0136\u0135\u0104\u0106\u013e\u0148\u0150\u013c\u013e\u010d\u010d\u014a\u0110\u010e\u0151\u012e\u0146\u0132\u0152\u0136\u012f\u0118\u014a\u0136\u0135\u0132\u013c\u0123\u0150\u0150\u0131\u0140\u013a\u011d\u0138\u012a\u014a\u013a\u0148\u0135",
                                (byte) 39, 66);
                        encodedStrings[9] = StringDecoder7.D("\u049b\u0456\u0461\u0483\u0463\u0496\u045b\u0474\u04aa\u046a\u0487\u048c\u0485\u047d\u0471\u04a9\u048d\u0487\u04a3\u04ac\u0498\u0476\u04ad\u04b1\u04a5\u04ae\u04ae\u04bc\u0492\u04aa\u0490\u0498\u049a\u0497\u0493\u0497\u04a3\u04b8\u04c6\u049d\u04bd\u048c\u04bc\u04b7\u04b7\u049e\u04bf\u04a3\u048a\u0493\u04d2\u04c9\u0490\u04a0\u049d\u049e",
                                (byte) 39, 68);
                        encodedStrings[10] = StringDecoder7.F("\u050e\u050f\u054a\u0560\u052e\u0513\u0551\u0554\u0540\u053a\u0531\u0534\u055e\u0568\u0569\u053c\u0561\u056e\u0537\u056f\u0540\u0542\u056c\u0545\u0530\u0534\u0530\u0530\u0567\u055a\u054c\u0557\u054d\u055c\u054f\u0559\u0558\u0538\u0561\u055f\u0580\u056f\u057f\u0550\u0556\u0568\u0577\u055b\u0554\u055a\u0568\u0585\u0588\u0569\u0556\u0557",
                                (byte) 39, 70);
                        encodedStrings[11] = StringDecoder7.E("\u0517\u052f\u054b\u0555\u0550\u055e\u054d\u055b\u0539\u054e\u0545\u0553\u0533\u0564\u0534\u0568\u0529\u052b\u054f\u053e\u0558\u053a\u054e\u055c\u0545\u053e\u0545\u0541\u0565\u0576\u052c\u0563\u056e\u0568\u053e\u0535\u0556\u054e\u0571\u0581\u0564\u053e\u055a\u054b",
                                (byte) 39, 69);
                        encodedStrings[12] = StringDecoder7.C("\u047d\u0473\u047a\u0474\u0481\u0496\u04a1\u047a\u049b\u0498\u04a1\u0465\u0483\u0478\u0483\u046d\u0491\u0473\u0484\u0468\u0471\u0477\u04ad\u0476\u048a\u04b6\u0474\u04bb\u0477\u049c\u0479\u04b7\u04c0\u048e\u0481\u049b\u04c2\u047e\u0499\u04bd\u04c7\u04a9\u04bf\u0492",
                                (byte) 39, 67);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.A("\u0115\u0130\u0140\u0142\u012a\u0120\u0106\u011d\u0143\u011f\u013e\u0109\u0140\u0109\u0132\u0114\u0108\u0141\u0124\u0134\u0126\u0123\u0120\u0121",
                            (byte) 39, 65);
                    case 4 -> encodedStrings[0] = StringDecoder7.F("\u0539\u051b\u052a\u0527\u0517\u0518\u0555\u0560\u0516\u0562\u055e\u0550\u0535\u0568\u051c\u0565\u0562\u053a\u0566\u0542\u055a\u055f\u0536\u0537",
                            (byte) 39, 70);
                    default -> {
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow throws t itself, so callers see the original exception type rather than a
            // wrapper.
            throw rethrow(t);
        }
    }

    /**
     * Same delegation as unescapeLower with its own trigger/replacement chars and its own pair of
     * mode flags.
     */
    public static String unescapeAltStart(String text) {
        return replaceEscapes(text, (char) altTrigger, (char) altReplacement, hyphenFlag != 0, checkCharB != 0);
    }

    /**
     * Same delegation again, with the fourth trigger/replacement pair and flag pair.
     */
    public static String unescapeOther(String text) {
        return replaceEscapes(text, (char) otherTrigger, (char) otherReplacement, ampersandFlag != 0, flagO != 0);
    }

    /**
     * Passes the fixed caseFlag, so it always uses patternLower, unlike replaceCasePattern, which
     * takes the flag from its caller.
     */
    public static String decodeCaseless(String text) {
        return replaceCasePattern(text, caseFlag != 0);
    }

    // bootstrap for the string call sites, looked up by name in bootstrapHandle(); binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Encoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
                            (byte) 70, 70), Encoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0838\u085c\u0857\u084f\u085f\u0857\u085c\u083f\u0858\u0856\u084a\u04dd",
                    (byte) 70, 68) + name + StringDecoder7.D("\u04c1", (byte) 70, 68) + type.toString(), e);
        }
    }

    /**
     * Picks patternCaseInsensitiveB or patternLower by the flag and replaces every match with one
     * decrypted string, read under replaceAll's $ and backslash rules. caseReplaceMask is
     * Integer.reverse(-1), which is all ones, so the & leaves the index unchanged.
     */
    public static String replaceCasePattern(String text, boolean caseInsensitive) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        Pattern pattern = caseInsensitive
                ? patternCaseInsensitiveB
                : patternLower;
        return pattern.matcher(text).replaceAll(siteString9(caseReplaceIndex & caseReplaceMask, caseReplaceKey));
    }

    // upper-cases the first visible char, skipping leading spaces and format codes
    public static String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        char[] chars = text.toCharArray();
        for (int i = capitalizeStart; i < chars.length; i++) {
            // Each case either skips something that holds no letter to capitalise and keeps
            // scanning, or upper-cases one char and ends the scan by setting i to the array
            // length.
            switch (chars[i]) {
                case '&':
                case '\u00a7':
                    // When the text is too short to hold a code after the marker, the marker is
                    // passed over and the loop moves to the next char, which gets its own switch.
                    if (chars.length < i + codeMinLength) {
                        break;
                    }

                    char next = chars[i + codeOffset];
                    // A next char equal to check2 leaves the marker alone; that char is then
                    // handled on the following iteration.
                    if (next == check2) {
                        break;
                    }

                    // formatCharsMin rotates all ones, giving -1, so > formatCharsMin means the
                    // char was found in the set. A format code is skipped whole: i++ here plus the
                    // loop's i++ moves past both marker and code, so a marker at 0 resumes the
                    // scan at 2.
                    if (siteString11(formatCharsIndex, formatCharsKey ^ formatCharsMask).indexOf(next) > formatCharsMin) {
                        i++;
                        break;
                    }

                    // Any other code char is upper-cased in place at i + codeUpperOffset, and
                    // setting i to the length stops the scan.
                    chars[i + codeUpperOffset] = Character.toUpperCase(next);
                    i = chars.length;
                    break;
                case '#':
                    // The run checked after '#' ends at endIndex; hashExtra extends the required
                    // length past that run, and shorter text treats the '#' as skippable.
                    int endIndex = i + hashSpan;
                    if (chars.length < endIndex + hashExtra) {
                        break;
                    }

                    boolean allHex = true;
                    for (int j = i + hashCheckStart; j < endIndex; j++) {
                        char hex = chars[j];
                        // hashCharsMask is all ones, so it leaves hashCharsIndex unchanged, and
                        // hashCharsMissing is -1, so != means the char is in the set.
                        if (siteString10(hashCharsIndex & hashCharsMask, hashCharsKey).indexOf(hex) != hashCharsMissing) {
                            continue;
                        }

                        // The first char outside the set counts as visible text; it is upper-cased
                        // and the scan stops, even though that char sits inside the run.
                        chars[j] = Character.toUpperCase(chars[j]);
                        allHex = false;
                        break;
                    }

                    if (allHex) {
                        // A full run is skipped: i += 6 plus the loop's i++ moves seven places, so
                        // a '#' at 2 resumes the scan at 9.
                        i += 6;
                    } else {
                        i = chars.length;
                    }
                    break;
                // Spaces are passed over and the scan continues.
                case ' ':
                    break;
                default:
                    // The first other char ends the scan whether or not toUpperCase changes it;
                    // for "  1abc" the digit stops the scan and nothing is changed.
                    chars[i] = Character.toUpperCase(chars[i]);
                    i = chars.length;
            }
        }
        return new String(chars);
    }

    // rewrites each matched hex code as its lowercase digits joined by separator chars
    public static String mapMatchesLower(String text, boolean caseInsensitive) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        Pattern pattern = caseInsensitive
                ? patternCaseInsensitive
                : matchPatternPlain;
        Matcher matcher = pattern.matcher(text);
        // The extra capacity only sizes the buffer; appendReplacement and appendTail grow it as
        // needed.
        StringBuffer buffer = new StringBuffer(text.length() + bufferExtra);
        while (matcher.find()) {
            // The group is lower-cased with Locale.ROOT so the result does not depend on the
            // default locale; the group must be long enough for the six charAt reads below, or
            // StringIndexOutOfBoundsException is thrown.
            String matched = matcher.group(groupIndex).toLowerCase(Locale.ROOT);
            // The replacement is the decrypted prefix followed by six chars of the match, with a
            // separator after each but the last: prefix d1 s1 d2 s2 d3 s3 d4 s4 d5 s5 d6.
            // appendReplacement parses $ and backslash in this text as replacement syntax.
            matcher.appendReplacement(buffer, siteString12(hexPrefixIndex, hexPrefixKey ^ hexPrefixMask)
                    + matched.charAt(digitIndex1) + (char) digitSeparator1 + matched.charAt(digitIndex2) + (char) digitSeparator2
                    + matched.charAt(digitIndex3) + (char) digitSeparator3 + matched.charAt(digitIndex4) + (char) digitSeparator4
                    + matched.charAt(digitIndex5) + (char) digitSeparator5 + matched.charAt(digitIndex6));
        }
        // appendTail copies the text after the last match; when nothing matched, the result equals
        // the input.
        return matcher.appendTail(buffer).toString();
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, leave a method that
     * declares none. The RuntimeException return type lets callers write throw rethrow(t), so the
     * compiler sees that branch end.
     */
    private static <T extends Throwable>RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Links cell 0 on the first call, which also forces bootstrapHandle, and then invokes the
     * site's target. A LinkageError during linking is stored in the cell, so every later call
     * rethrows that same error instead of linking again.
     */
    private static String siteString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs a target type of exactly (int, long)String, which
            // CallSiteLinkage.site checked at link time; exceptions from the target, including
            // a()'s checked crypto exceptions, pass through pass() unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }
    /**
     * Cell 1 holds the handle to c, shared by every siteString method. Reflective lookup failures
     * become the matching LinkageError through failure() and are stored, so a failed lookup is not
     * retried.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Encoder.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }
    /**
     * Must match c's parameter list exactly, or findStatic fails with NoSuchMethodException, which
     * bootstrapHandle stores as NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class,
                String.class, MethodType.class);
    }

    /**
     * The shape that every siteString method invokes; the target's type after asType must equal
     * this, or site() rejects the link.
     */
    private static MethodType siteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same linking and invocation as siteString0, using cell 2. The cells map siteString0 to 0 and
     * siteStringN to N+1 for N from 1 to 12, and cell 1 holds the bootstrap handle, which is why
     * the array has fourteen cells.
     */
    private static String siteString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 3.
     */
    private static String siteString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 4.
     */
    private static String siteString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 5.
     */
    private static String siteString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 6.
     */
    private static String siteString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Passes the same site name as siteString0, but links its own call site in cell 7, since each
     * method keeps its own cell.
     */
    private static String siteString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 8.
     */
    private static String siteString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 9.
     */
    private static String siteString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 10.
     */
    private static String siteString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 11.
     */
    private static String siteString10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 12.
     */
    private static String siteString11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Same as siteString0, using cell 13, the last cell in the array.
     */
    private static String siteString12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable exceptionTemp) {
            throw CallSiteLinkage.pass(exceptionTemp);
        }
    }

    /**
     * Each cell records, once, either a linked value or the LinkageError raised while linking it;
     * cells are written only through keep.
     */
    private static final class CallSiteLinkage {
        /**
         * AtomicReferenceArray gives each cell volatile read and write semantics, so a value one
         * thread stores is visible to the others.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The parameter is used as the cell index. compareAndSet installs an entry only into an
         * empty cell; if another thread got there first, its entry is kept and returned, so all
         * callers end up with the same site or error.
         */
        static CallSiteLinkage keep(int cellCount, Object value, LinkageError error) {
            cells.compareAndSet(cellCount, null, new CallSiteLinkage(value, error));
            return cells.get(cellCount);
        }

        /**
         * Throws the stored error instead of returning a value, so a failed link fails every use
         * of that cell.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * params are lookup, name and type, in that order, and params[2] is compared with the new
         * site's target type. Errors pass through unchanged; any other throwable, including the
         * ClassCastException and WrongMethodTypeException thrown here, becomes a
         * BootstrapMethodError, which the siteString methods catch as a LinkageError.
         */
        static Object site(MethodHandle handle, Object... params) {
            try {
                Object sites = handle.invokeWithArguments(params);
                if (!(sites instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) sites).getTarget().type().equals(params[2])) throw new WrongMethodTypeException();
                return sites;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... params) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) params[2]).invoke(handle.invokeWithArguments(params));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError and NoSuchFieldException
         * to NoSuchFieldError, and anything else falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) return (LinkageError) reflectiveOperationException.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            // The cause is the original's cause when there is one, otherwise the original
            // exception itself, so the reflective detail is kept.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Works like rethrow: it throws the given throwable unchanged, and the return type exists
         * only so call sites can write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
