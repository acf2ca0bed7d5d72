/*
 * Rewrites text that carries formatting codes introduced by '&', '§' or '#'. The public methods do
 * four kinds of work: they replace regex matches, lower-case the character after a marker, rebuild
 * matched segments with separator characters, and upper-case the first ordinary character. Every
 * pattern, replacement string, character list and numeric parameter is set once in the static
 * initializer. Values come first from the keys array, then from a cipherTexts table of Base64
 * strings that decryptCipherText decrypts with DES and caches, then through method-handle call
 * sites that are linked on first use. The static initializer must finish before any public method
 * runs, and all callSite helpers share one CallSiteLinkage cell table that caches each linkage or
 * its failure.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextCaseUtils {
    /**
     * Set once in the static initializer from StringDecoder7 results; charC2, charA and charB
     * likewise take their values from keys[0], keys[1] and keys[2].
     */
    static final String decodedR;
    static final String decodedS;
    static final String decodedT;
    /**
     * Compiled at the end of the static initializer from the strings returned by callSite0 and
     * callSite1; patternD serves both replaceD and decodeSegments, so changing it changes both.
     */
    static final Pattern patternC;
    static final Pattern patternD;
    static final char charA;
    public static final char charB;
    public static final char charC2;

    /**
     * Filled by initKeys before anything else in the static initializer reads it; the derived
     * fields below, the DES key length (keys[49]) and the byte shift (keys[50]) all index into it.
     */
    static int[] keys;
    /**
     * Per-index memo of decrypted strings: decryptCipherText fills a slot on first use and returns
     * it afterwards, so its length must exceed every index passed in.
     */
    static String[] decodedCache;
    /**
     * Base64 texts written by initCipherTexts and decoded by decryptCipherText; the array is
     * cipherTextCount long.
     */
    static String[] cipherTexts;
    static int decodedCacheSize, cipherTextCount;
    /**
     * Assigned in initCipherTexts and XORed with the same constant that decryptCipherText applies,
     * giving the 64-bit seed from which the DES key bytes are cut.
     */
    static long cipherKeySeed;

    /**
     * Id and seed pairs passed to callSite0 and callSite1 to obtain the source text of patternC
     * and patternD.
     */
    static int patternCId, patternDId;
    static long patternCSeed, patternDSeed;

    /**
     * Arguments for the replacement strings of normalizeC (callSite2, with its two seeds XORed)
     * and replaceD (callSite3).
     */
    static int replaceCId;
    static long replaceCSeedA, replaceCSeedB;
    static int replaceDId;
    static long replaceDSeed;

    /**
     * For fixCaseA and for transformCaseB: the call-site id and seed that give the
     * allowed-character list, plus a marker and an alternate character; the two sets use keys[10]
     * and keys[11] in swapped roles.
     */
    static int caseAListId, caseAMarker, caseAAlt;
    static long caseASeed;
    static int caseBListId, caseBMarker, caseBAlt;
    static long caseBSeed;

    /**
     * Parameters of transformChars: the scan start, how many trailing characters it leaves out
     * (Integer.reverse(Integer.MIN_VALUE), which is 1), the look-ahead offset, the indexOf result
     * that counts as absent, and the character written over a marker.
     */
    static int transformStart, transformEndMargin, transformNextOffset, transformNotFound, transformReplacement;

    /**
     * Parameters of decodeSegments: extra StringBuffer capacity, the regex group read, the prefix
     * call-site id (segmentPrefixIdA & segmentPrefixIdB) and seed, and six group positions joined
     * by five separator characters.
     */
    static int segmentBufferExtra, segmentGroup, segmentPrefixIdA, segmentPrefixIdB;
    static long segmentPrefixSeed;
    static int segmentIndex1, segmentIndex2, segmentIndex3, segmentIndex4, segmentIndex5, segmentIndex6;
    static int segmentSeparator1, segmentSeparator2, segmentSeparator3, segmentSeparator4, segmentSeparator5;

    /**
     * Parameters of capitalizeWords for '&' and '§' codes and for the hex run; hexMinRemaining is
     * Integer.reverse(Integer.MIN_VALUE), which is 1.
     */
    static int colorStart, colorMinLength, colorCodeOffset, colorSkipChar;
    static int colorCodesId, colorCodesNotFound;
    static long colorCodesSeedA, colorCodesSeedB;
    static int hexEndOffset, hexMinRemaining, hexStartOffset;
    static int hexDigitsId, hexDigitsNotFound;
    static long hexDigitsSeedA, hexDigitsSeedB;

    public TextCaseUtils() {
    }

    /**
     * Replaces every patternC match with the string from callSite2 and returns null or empty input
     * as given. Matcher.replaceAll reads '$' and backslash in the replacement as group references
     * and escapes, so the call-site string is interpreted rather than copied literally.
     */
    public static String normalizeC(String s) {
        String result;
        if (s == null || s.isEmpty()) {
            return s;
        } else {
            result = patternC.matcher(s).replaceAll(callSite2(replaceCId, replaceCSeedA ^ replaceCSeedB));
            "".length();
            if (-StringDecoder7.C("", (byte) 72, 67).length()
                    == ((0x21 ^ 0x60) & ~(0x48 ^ 9) & ~((0x53 ^ 0x7d) & ~(0x76 ^ 0x58)))) {
                return null;
            } else {
                return result;
            }
        }
    }

    /**
     * Runs transformCaseB first and decodeSegments on its output, so patternD is matched against
     * the already transformed text, not against the input.
     */
    public static String fixCaseB(String s) {
        return decodeSegments(transformCaseB(s));
    }

    /**
     * Fills cipherTexts during static initialization. It derives an 8-byte DES key from
     * cipherKeySeed and initializes a Cipher, then runs a switch over part from keys[3] up to
     * keys[7], writing StringDecoder7 results into slots addressed through keys. Any Throwable,
     * including checked crypto exceptions, leaves through rethrow unwrapped; thrown from the
     * static initializer, it surfaces as ExceptionInInitializerError.
     */
    static void initCipherTexts() {
        try {
            cipherKeySeed = -3490644824734657843L;
            long keySeed = cipherKeySeed ^ 0xcd6633c1c2ffc04aL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 81, 66));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 81, 68));
            // Key bytes are taken from the seed, most significant byte first
            byte[] key = new byte[keys[49]];
            // keys[49] is 0xb4 ^ 0xbc = 8, the length DESKeySpec reads, and keys[50] is 0x86 ^
            // 0xbe = 56, so the byte stored here is keySeed >>> 56, the top byte.
            key[keys[3]] = (byte) (keySeed >>> keys[50]);
            int i = keys[7];
            while (i < keys[49]) {
                // Shifting left by i·8 bits and then unsigned-right by 56 keeps byte i counted
                // from the top; for i = 1 that is bits 55 to 48 of keySeed.
                key[i] = (byte) (keySeed << i * keys[49] >>> keys[50]);
                ++i;
                "".length();
                if (StringDecoder7.F("", (byte) 81, 70).length() > StringDecoder7.E("", (byte) 81, 69).length()) {
                    return;
                }
            }
            // The IV is keys[49] bytes, matching the 8-byte DES block size; the cipher mode comes
            // from keys[51].
            cipher.init(keys[51], skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[keys[49]]));

            // Which cases run depends on keys[3] and keys[7], both taken from StringDecoder7
            // lengths. Case 1 overwrites every slot case 0 wrote, while cases 2 and 4 replace only
            // slot keys[3], so the final table depends on the last part run.
            for (int part = keys[3]; part < keys[7]; ++part) {
                switch (part) {
                    case 0:
                        cipherTexts[keys[3]] = StringDecoder7.C("", (byte) 81, 67);
                        cipherTexts[keys[7]] = StringDecoder7.A("", (byte) 81, 65);
                        cipherTexts[keys[51]] = StringDecoder7.A("", (byte) 81, 65);
                        cipherTexts[keys[52]] = StringDecoder7.C("", (byte) 81, 67);
                        cipherTexts[keys[47]] = StringDecoder7.E("", (byte) 81, 69);
                        cipherTexts[keys[53]] = StringDecoder7.B("", (byte) 81, 66);
                        cipherTexts[keys[54]] = StringDecoder7.A("", (byte) 81, 65);
                        cipherTexts[keys[55]] = StringDecoder7.D("", (byte) 81, 68);
                        cipherTexts[keys[49]] = StringDecoder7.D("", (byte) 81, 68);
                        "".length();
                        if (StringDecoder7.A("", (byte) 81, 65).length()
                                == ((0xcb ^ 0xb6 ^ (0x12 ^ 0x45)) & (72 + 161 - 100 + 48 ^ 137 + 82 - 60 + 0
                                ^ -StringDecoder7.A("", (byte) 81, 65).length()))) {
                            return;
                        }
                        break;
                    case 1:
                        cipherTexts[keys[3]] = StringDecoder7.F("", (byte) 81, 70);
                        cipherTexts[keys[7]] = StringDecoder7.F("", (byte) 81, 70);
                        cipherTexts[keys[51]] = StringDecoder7.E("", (byte) 81, 69);
                        cipherTexts[keys[52]] = StringDecoder7.E("", (byte) 81, 69);
                        cipherTexts[keys[47]] = StringDecoder7.E("", (byte) 81, 69);
                        cipherTexts[keys[53]] = StringDecoder7.C("", (byte) 81, 67);
                        cipherTexts[keys[54]] = StringDecoder7.D("", (byte) 81, 68);
                        cipherTexts[keys[55]] = StringDecoder7.F("", (byte) 81, 70);
                        cipherTexts[keys[49]] = StringDecoder7.A("", (byte) 81, 65);
                        "".length();
                        if (StringDecoder7.C("", (byte) 81, 67).length()
                                == ((0xd9 ^ 0x85 ^ (0x2b ^ 0x41)) & (0x3f ^ 3 ^ (0x43 ^ 0x49)
                                ^ -StringDecoder7.A("", (byte) 81, 65).length()))) {
                            return;
                        }
                        break;
                    case 2:
                        cipherTexts[keys[3]] = StringDecoder7.D("", (byte) 81, 68);
                        "".length();
                        if (StringDecoder7.A("", (byte) 81, 65).length() < 0) {
                            return;
                        }
                        break;
                    case 4:
                        cipherTexts[keys[3]] = StringDecoder7.A("", (byte) 81, 65);
                        break;
                    default:
                        break;
                }

                "".length();
                if ((5 + 127 - 46 + 42 ^ 123 + 87 - 193 + 115) <= ((17 + 7 - -126 + 45 ^ 19 + 4 - 7 + 133) & (84 + 126
                        - 32 + 15 ^ 47 + 1 - -85 + 18 ^ -StringDecoder7.C("", (byte) 81, 67).length()))) {
                    return;
                }
            }

            "".length();
            if (StringDecoder7.C("", (byte) 81, 67).length() == StringDecoder7.C("", (byte) 81, 67).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow throws the original object, so callers see the same exception type rather
            // than a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Replaces every patternD match with the string from callSite3, with the same '$' and
     * backslash handling as normalizeC; null and empty input pass through.
     */
    public static String replaceD(String s) {
        String result;
        if (s == null || s.isEmpty()) {
            return s;
        } else {
            result = patternD.matcher(s).replaceAll(callSite3(replaceDId, replaceDSeed));
            "".length();
            if (StringDecoder7.A("", (byte) 55, 65).length() <= 0) {
                return null;
            } else {
                return result;
            }
        }
    }

    /**
     * Calls transformChars with the list from callSite4 and caseAMarker; transformCaseB uses the
     * same routine with marker and alternate exchanged, so the two act on different marker
     * characters.
     */
    public static String fixCaseA(String s) {
        return transformChars(s, callSite4(caseAListId, caseASeed), (char) caseAMarker, (char) caseAAlt);
    }

    public static String transformCaseB(String s) {
        return transformChars(s, callSite5(caseBListId, caseBSeed), (char) caseBMarker, (char) caseBAlt);
    }

    /**
     * Scans once: where the marker is followed, at transformNextOffset, by a character in allowed,
     * the marker becomes transformReplacement and the next character is lower-cased. Null and
     * empty input return unchanged, and the caller's string is left intact because toCharArray
     * returns a new array.
     */
    static String transformChars(String s, String allowed, char marker, char alternate) {
        if (s == null || s.isEmpty()) {
            return s;
        } else {
            char[] arr = s.toCharArray();
            int i = transformStart;

            // The bound leaves out the last transformEndMargin (1) characters, so the look-ahead
            // read stays inside the array as long as transformNextOffset does not exceed that
            // margin.
            while (i < arr.length - transformEndMargin) {
                if (arr[i] == marker && allowed.indexOf(arr[i + transformNextOffset]) > transformNotFound) {
                    arr[i] = (char) transformReplacement;
                    // The character lower-cased is always the one at i + 1, whatever
                    // transformNextOffset is; with this step and the one below, a marker at index
                    // 3 turns index 4 lower-case and the scan resumes at 5, so the lowered
                    // character is never tested as a marker.
                    ++i;
                    arr[i] = Character.toLowerCase(arr[i]);
                }

                ++i;
                "".length();
                if ((0x97 ^ 0x92) == 0) {
                    return null;
                }
            }

            return new String(arr);
        }
    }

    /**
     * Builds the 56-entry table of int constants from arithmetic on literals. Entries keys[3],
     * keys[6], keys[7], keys[27], keys[51] and keys[52] instead come from lengths of
     * StringDecoder7 results. The static initializer calls it first because every derived field
     * and the key handling read it.
     */
    static void initKeys() {
        keys = new int[56];
        keys[0] = 75 + 14 - 63 + 141;
        keys[1] = 0x7f ^ 0x5c;
        keys[2] = 0xbd ^ 0xb7 ^ (0x9d ^ 0xb1);
        keys[3] = (0x12 ^ 0x47 ^ (0x36 ^ 0x3f)) & (0xbd ^ 0x9a ^ (0x2e ^ 0x55)
                ^ -StringDecoder7.D("", (byte) 83, 68).length());
        keys[4] = 0x5b ^ 0x7b;
        keys[5] = 90 + 146 - 69 + 30;
        keys[6] = -StringDecoder7.C("", (byte) 83, 67).length();
        keys[7] = StringDecoder7.D("", (byte) 83, 68).length();
        // The form ~a & b clears the bits of a from b: 0x403cd0 with the 0x3cd0 bits removed is
        // 0x400000.
        keys[8] = ~0x3cd0 & 0x403cd0;
        keys[9] = 0x22 ^ 0x17;
        keys[10] = -(~0x6361 & 0x1b006361);
        keys[11] = -(~0x320 & 0x3bff) & (~0x4201 & 0x64007adf);
        keys[12] = -(~0x6d28 & 0x40006d28);
        keys[13] = -(~0x1450 & 0x5dfa) & (~0x3040 & 0x40079e9);
        keys[14] = 0x26 ^ 6 ^ (0x79 ^ 0x63);
        keys[15] = -(~0x103 & 0x3fbf) & (~0x104 & 0x10003fbf);
        keys[16] = 0 + 43 - -21 + 90;
        keys[17] = 0xd0 ^ 0xc1;
        keys[18] = -(-(~0x922 & 0x5fe3) & (~0x13c & 0x590057fc));
        keys[19] = 0x76 ^ 0x2e;
        keys[20] = 0x3f ^ 0x63;
        keys[21] = -(~0x42b4 & 0x66ff) & (~0x834 & 0x7ffe);
        keys[22] = ~0x3ae5 & 0x40003ae5;
        keys[23] = -(~1 & 0x63ffffff);
        keys[24] = 95 + 209 - 288 + 202;
        keys[25] = 0x71 ^ 0x54 ^ (0x59 ^ 0x60);
        keys[26] = -(~0x3c57 & 0x60003c57);
        keys[27] = StringDecoder7.F("", (byte) 83, 70).length()
                + (0xe ^ 0x4a) - -(0x77 ^ 0x7b) + (0xc2 ^ 0x91);
        keys[28] = 0x19 ^ 0x55 ^ (0xa1 ^ 0x97);
        keys[29] = ~0x3025 & 0x17e25;
        keys[30] = 42 + 17 - -88 + 54;
        keys[31] = -(~0x30ca & 0x76fe) & (~0x948 & 0x5f7b);
        keys[32] = (7 ^ 0x7a) + (0 ^ 0x54) - (141 + 111 - 137 + 32) + (0x31 ^ 0x7c);
        keys[33] = ~0x325f & 0x80325f;
        keys[34] = 0xa5 ^ 0x85 ^ (0xc2 ^ 0xb5);
        keys[35] = ~0x104 & 0x1180104;
        keys[36] = 140 + 110 - 153 + 50;
        keys[37] = -(~0x1ad1 & 0x20001ad1);
        keys[38] = -(~0x4040 & 0x4fcd) & (~0x5053 & 0x7fdf);
        keys[39] = 74 + 120 - 77 + 17 + (0xff ^ 0xad) - (91 + 12 - 53 + 122) + (0 + 83 - 78 + 156);
        keys[40] = ~0x435f & 0x60435f;
        keys[41] = 111 + 71 - 6 + 4;
        keys[42] = (0x62 ^ 0x10) + (0xa5 ^ 0xc4) - (61 + 95 - 37 + 20) + (4 ^ 0x75);
        keys[43] = 0x65 ^ 0x6c;
        keys[44] = 0x55 ^ 0x15;
        keys[45] = ~0x6126 & 0x4e126;
        keys[46] = 0xa ^ 0x65;
        keys[47] = 0xae ^ 0xb8 ^ (0x7f ^ 0x6d);
        keys[48] = 86 + 116 - 45 + 2;
        keys[49] = 0xb4 ^ 0xbc;
        keys[50] = 0x86 ^ 0xbe;
        keys[51] = StringDecoder7.A("", (byte) 83, 65).length();
        keys[52] = StringDecoder7.C("", (byte) 83, 67).length();
        keys[53] = 0x76 ^ 0x73;
        keys[54] = 0x49 ^ 0x4f;
        keys[55] = 0x3d ^ 0x3a;
    }

    /**
     * For each patternD match, appends the text before it and then a replacement: the callSite6
     * prefix followed by six characters of group segmentGroup separated by five fixed characters.
     * appendTail then adds what follows the last match. The group must be long enough for every
     * segmentIndex, or charAt throws StringIndexOutOfBoundsException. appendReplacement interprets
     * '$' and backslash, so such characters in the assembled text act as references.
     */
    public static String decodeSegments(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        } else {
            Matcher matcher = patternD.matcher(s);
            // appendReplacement and appendTail both write into this buffer, which starts at the
            // input length plus segmentBufferExtra.
            StringBuffer result = new StringBuffer(s.length() + segmentBufferExtra);

            while (matcher.find()) {
                String group = matcher.group(segmentGroup);
                matcher.appendReplacement(result, String.valueOf((new StringBuilder())
                        .append(callSite6(segmentPrefixIdA & segmentPrefixIdB, segmentPrefixSeed))
                        .append(group.charAt(segmentIndex1)).append((char) segmentSeparator1)
                        .append(group.charAt(segmentIndex2)).append((char) segmentSeparator2)
                        .append(group.charAt(segmentIndex3)).append((char) segmentSeparator3)
                        .append(group.charAt(segmentIndex4)).append((char) segmentSeparator4)
                        .append(group.charAt(segmentIndex5)).append((char) segmentSeparator5)
                        .append(group.charAt(segmentIndex6))));
                "".length();
                "".length();
                if (StringDecoder7.B("", (byte) 24, 66).length() < ((0x24 ^ 0xe) & ~(0xf ^ 0x25))) {
                    return null;
                }
            }

            return matcher.appendTail(result).toString();
        }
    }

    /**
     * Applies normalizeC and then replaceD, so patternD is matched against text already rewritten
     * through patternC; null or empty input passes both unchanged.
     */
    public static String normalizeAll(String s) {
        return replaceD(normalizeC(s));
    }

    /**
     * Walks the characters from colorStart, skipping spaces and the codes handled by the switch,
     * and upper-cases a single character before stopping; every character after it keeps its case.
     * Null and empty input return unchanged.
     */
    public static String capitalizeWords(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        } else {
            char[] chars = s.toCharArray();
            int i = colorStart;

            // Upper-cases the first character that is not part of a color code
            scan:
            while (i < chars.length) {
                dispatch:
                switch (chars[i]) {
                    case ' ': {
                        "".length();
                        if (-StringDecoder7.C("", (byte) 116, 67).length() >= 0) {
                            return null;
                        }
                        break;
                    }
                    case '&':
                    case '\u00a7': {
                        // Too few characters remain after this '&' or '§' for a code, so it is
                        // passed over like any ordinary skipped character and the scan continues
                        // at i + 1.
                        if (chars.length < i + colorMinLength) {
                            "".length();
                            if (StringDecoder7.F("", (byte) 116, 70).length() < 0) {
                                return null;
                            }
                            break;
                        }

                        char c = chars[i + colorCodeOffset];
                        // A code character equal to colorSkipChar ends this case without consuming
                        // anything extra; the scan continues at i + 1.
                        if (c == colorSkipChar) {
                            "".length();
                            if (-StringDecoder7.E("", (byte) 116, 69).length()
                                    < -StringDecoder7.C("", (byte) 116, 67).length()) {
                                return null;
                            }
                            break;
                        }

                        // A listed code character is consumed together with its introducer: this
                        // increment plus the one after the switch advances two positions, e.g.
                        // from index 0 to index 2.
                        if (callSite7(colorCodesId, colorCodesSeedA ^ colorCodesSeedB).indexOf(c) > colorCodesNotFound) {
                            ++i;
                            "".length();
                            if (StringDecoder7.C("", (byte) 116, 67).length()
                                    >= StringDecoder7.B("", (byte) 116, 66).length()) {
                                return null;
                            }
                            break;
                        }
                    }
                    // falls through to the hex color handling
                    case '#': {
                        // endIndex marks where the hex run ends; the bounds test demands endIndex
                        // + hexMinRemaining (1) characters, so endIndex itself must be a valid
                        // index.
                        int endIndex = i + hexEndOffset;
                        if (chars.length >= endIndex + hexMinRemaining) {
                            int j = i + hexStartOffset;
                            do {
                                // Every character from i + hexStartOffset up to endIndex was found
                                // in the hex-digit list, so the whole code is skipped: i grows by
                                // 6 here and by 1 after the switch.
                                if (j >= endIndex) {
                                    i += 6;
                                    "".length();
                                    if (-StringDecoder7.C("", (byte) 116, 67).length()
                                            != -StringDecoder7.F("", (byte) 116, 70).length()) {
                                        return null;
                                    }
                                    break dispatch;
                                }
                                char c = chars[j];
                                // The first character in the run that is not in the callSite8 list
                                // counts as ordinary text: it is upper-cased and break scan
                                // returns the string with only that change.
                                if (callSite8(hexDigitsId, hexDigitsSeedA ^ hexDigitsSeedB).indexOf(c) <= hexDigitsNotFound) {
                                    chars[j] = Character.toUpperCase(chars[j]);
                                    "".length();
                                    if (StringDecoder7.B("", (byte) 116, 66).length() <= 0) {
                                        return null;
                                    }
                                    break scan;
                                }
                                ++j;
                                "".length();
                            } while ((0xc7 ^ 0x8b ^ (0x48 ^ 0)) > StringDecoder7.E("", (byte) 116, 69).length());
                            return null;
                        }
                        "".length();
                        if (null != null) {
                            return null;
                        }
                        break;
                    }
                    // Any other character is the one to upper-case, and break scan ends the walk;
                    // if the walk reaches 'h' first in "hi there", the result is "Hi there".
                    default: {
                        chars[i] = Character.toUpperCase(chars[i]);
                        "".length();
                        if (null != null) {
                            return null;
                        }
                        break scan;
                    }
                }

                ++i;
                "".length();
                if (((0xf3 ^ 0xab) & ~(0x46 ^ 0x1e)) < 0) {
                    return null;
                }
            }

            return new String(chars);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It finds
     * a static method of this class whose name and descriptor come from StringDecoder7, then
     * adapts it with asType to callType and wraps it in a MutableCallSite, so the target type
     * check in CallSiteLinkage.site passes. Lookup or adaptation failures become a
     * RuntimeException that names the call-site name and type.
     */
    static Object bootstrapCall(MethodHandles.Lookup lookup, String name, MethodType callType) {
        try {
            MethodHandle mh = lookup.findStatic(TextCaseUtils.class, StringDecoder7.E("", (byte) 59, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 59, 70),
                    TextCaseUtils.class.getClassLoader()));
            return new MutableCallSite(mh.asType(callType));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf((new StringBuilder())
                    .append(StringDecoder7.C("", (byte) 59, 67)).append(name)
                    .append(StringDecoder7.D("", (byte) 59, 68)).append(callType.toString())), e);
        }
    }

    /**
     * Returns the decrypted text of cipherTexts[index]. The cache is checked before any key work,
     * so the first call decrypts and later calls return the stored string. The key seed is
     * keyVarLong XORed with 0x17 and with the constant initCipherTexts uses; the Base64-decoded
     * text goes through doFinal and is read as UTF-8.
     */
    private static String decryptCipherText(int index, long keyVarLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyVarLong ^ 0x17L ^ 0xcd6633c1c2ffc04aL;
        if (decodedCache[index] != null) {
            return decodedCache[index];
        } else {
            Cipher cipher = null;
            SecretKeyFactory skf = null;

            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 93, 68));
                skf = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 93, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 93, 70));
            }

            "".length();
            if (((0x35 ^ 0x32) & ~(0xb3 ^ 0xb4)) != 0) {
                return null;
            } else {
                byte[] keyBytes = new byte[keys[49]];
                // Same byte layout as in initCipherTexts; the two derivations must stay identical
                // for the same seed to yield the same key.
                keyBytes[keys[3]] = (byte) (key >>> keys[50]);
                int i = keys[7];

                while (i < keys[49]) {
                    keyBytes[i] = (byte) (key << i * keys[49] >>> keys[50]);
                    ++i;
                    "".length();
                    if (-StringDecoder7.A("", (byte) 93, 65).length() >= ((0x51 ^ 0x4e) & ~(0x9e ^ 0x81))) {
                        return null;
                    }
                }

                cipher.init(keys[51], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keys[49]]));
                decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
                return decodedCache[index];
            }
        }
    }

    /**
     * Throws its argument as-is: T is inferred as an unchecked type at the call site and the cast
     * is erased, so checked exceptions pass without being declared or wrapped. The
     * RuntimeException return type lets callers write throw rethrow(e) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use through the bootstrap handle, then invokes the call site's current
     * target with (callId, seed). invokeExact needs argument and return types exactly equal to
     * siteType, hence the String cast in the call expression. A LinkageError from linking is
     * stored in the cell, so later calls rethrow it without retrying; a Throwable from the target
     * leaves unchanged through pass.
     */
    private static String callSite0(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Resolves once, into cell 1, a static method of this class with bootstrapType. Reflective
     * failures are stored as the matching LinkageError built by failure, so every later caller
     * gets the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(TextCaseUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, String, MethodType) returning Object, the signature bootstrapCall has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String: the type every callSite target must have, both for invokeExact
     * and for the check in CallSiteLinkage.site.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as callSite0, in cell 2; the static initializer uses it for the
     * source text of patternD.
     */
    private static String callSite1(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 3; it supplies the replacement that normalizeC passes to
     * replaceAll.
     */
    private static String callSite2(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 4; it supplies the replacement for replaceD.
     */
    private static String callSite3(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 5; it supplies the allowed list that fixCaseA hands to
     * transformChars.
     */
    private static String callSite4(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 6; it supplies the allowed list for transformCaseB.
     */
    private static String callSite5(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 7; decodeSegments calls it once per match, so the target
     * runs again for each replacement.
     */
    private static String callSite6(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 8; capitalizeWords calls it each time an '&' or '§' code
     * reaches the list test.
     */
    private static String callSite7(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Same linking as callSite0, in cell 9; capitalizeWords calls it once for each hex-run
     * character examined.
     */
    private static String callSite8(int callId, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callId, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Holds, per cell of a ten-slot shared table, either a linked value or the LinkageError that
     * linking produced. The cells used are 0 to 9, so any new cell index must stay below 10.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a value only while the cell is still null, and the method
            // returns whatever the cell then holds, so a thread that lost the race uses the
            // winner's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals arguments[2]; otherwise it raises ClassCastException or
         * WrongMethodTypeException. Errors pass unchanged, and any other Throwable, including
         * those two, is wrapped in BootstrapMethodError, so callers catching LinkageError see
         * every failure.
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
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which converts or rejects the value for that type; errors are handled as
         * in site.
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
         * Returns the exception's own LinkageError cause if it has one. Otherwise it picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type, defaulting
         * to IncompatibleClassChangeError, and keeps the underlying cause.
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
         * Same unchecked rethrow as the outer rethrow; the callSite methods use it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Order matters: initKeys must run before any field derived from keys, decodedCache and
        // cipherTexts must exist before initCipherTexts writes to them, and patternC and patternD
        // are compiled last.
        initKeys();
        charC2 = (char) keys[0];
        decodedS = StringDecoder7.E("", (byte) 23, 69);
        decodedT = StringDecoder7.B("", (byte) 23, 66);
        charA = (char) keys[1];
        charB = (char) keys[2];
        decodedR = StringDecoder7.C("", (byte) 23, 67);
        // Integer.reverse and Long.reverse flip the bit order of the stored constant; e.g.
        // Integer.reverse(Integer.MIN_VALUE) is 1.
        replaceCId = Integer.reverse(keys[3]);
        replaceCSeedA = Long.reverse(-5527811143860653581L);
        replaceCSeedB = Long.reverse(-1729382256910270464L);
        replaceDId = (keys[4] >>> keys[5] | keys[4] << (keys[5] ^ keys[6]) + keys[7]) & keys[6];
        replaceDSeed = Long.reverse(6577864654511239667L);
        caseAListId = keys[8] >>> keys[9] | keys[8] << (keys[9] ^ keys[6]) + keys[7];
        caseASeed = Long.reverse(6577864654511239667L);
        caseAMarker = Integer.reverse(keys[10]);
        caseAAlt = Integer.reverse(keys[11]);
        caseBListId = Integer.reverse(keys[12]);
        caseBSeed = Long.reverse(6577864654511239667L);
        caseBMarker = Integer.reverse(keys[11]);
        caseBAlt = Integer.reverse(keys[10]);
        segmentBufferExtra = Integer.reverse(keys[13]);
        segmentGroup = (keys[13] >>> keys[14] | keys[13] << (keys[14] ^ keys[6]) + keys[7]) & keys[6];
        segmentPrefixIdA = (keys[15] >>> keys[16] | keys[15] << (keys[16] ^ keys[6]) + keys[7]) & keys[6];
        // x >>> n | x << -n is a 32-bit rotate right by n because Java masks int shift counts to
        // five bits; for n = 8 the second shift is x << 24.
        segmentPrefixIdB = keys[6] >>> keys[17] | keys[6] << -keys[17];
        segmentPrefixSeed = Long.reverse(6577864654511239667L);
        segmentIndex1 = Integer.reverse(keys[3]);
        segmentSeparator1 = (keys[18] >>> keys[19] | keys[18] << -keys[19]) & keys[6];
        segmentIndex2 = (keys[15] >>> keys[20] | keys[15] << (keys[20] ^ keys[6]) + keys[7]) & keys[6];
        segmentSeparator2 = keys[21] >>> keys[0] | keys[21] << -keys[0];
        segmentIndex3 = Integer.reverse(keys[22]);
        segmentSeparator3 = keys[23] >>> keys[24] | keys[23] << -keys[24];
        segmentIndex4 = Integer.reverse(keys[12]);
        segmentSeparator4 = (keys[23] >>> keys[16] | keys[23] << (keys[16] ^ keys[6]) + keys[7]) & keys[6];
        segmentIndex5 = keys[22] >>> keys[25] | keys[22] << -keys[25];
        segmentSeparator5 = Integer.reverse(keys[10]);
        segmentIndex6 = Integer.reverse(keys[26]);
        transformStart = keys[3] >>> keys[27] | keys[3] << -keys[27];
        transformEndMargin = Integer.reverse(Integer.MIN_VALUE);
        transformNextOffset = (keys[13] >>> keys[28] | keys[13] << (keys[28] ^ keys[6]) + keys[7]) & keys[6];
        transformNotFound = Integer.reverse(keys[6]);
        transformReplacement = keys[29] >>> keys[30] | keys[29] << (keys[30] ^ keys[6]) + keys[7];
        colorStart = Integer.reverse(keys[3]);
        colorMinLength = (keys[31] >>> keys[32] | keys[31] << (keys[32] ^ keys[6]) + keys[7]) & keys[6];
        colorCodeOffset = (keys[33] >>> keys[34] | keys[33] << (keys[34] ^ keys[6]) + keys[7]) & keys[6];
        colorSkipChar = (keys[35] >>> keys[36] | keys[35] << (keys[36] ^ keys[6]) + keys[7]) & keys[6];
        colorCodesId = Integer.reverse(keys[26]);
        colorCodesSeedA = Long.reverse(-5527811143860653581L);
        colorCodesSeedB = Long.reverse(-1729382256910270464L);
        colorCodesNotFound = Integer.reverse(keys[6]);
        hexEndOffset = Integer.reverse(keys[37]);
        hexMinRemaining = Integer.reverse(Integer.MIN_VALUE);
        hexStartOffset = keys[38] >>> keys[39] | keys[38] << (keys[39] ^ keys[6]) + keys[7];
        hexDigitsId = (keys[40] >>> keys[41] | keys[40] << -keys[41]) & keys[6];
        hexDigitsSeedA = Long.reverse(-5527811143860653581L);
        hexDigitsSeedB = Long.reverse(-1729382256910270464L);
        hexDigitsNotFound = (keys[6] >>> keys[42] | keys[6] << -keys[42]) & keys[6];
        decodedCacheSize = keys[43] >>> keys[44] | keys[43] << -keys[44];
        cipherTextCount = (keys[45] >>> keys[46] | keys[45] << (keys[46] ^ keys[6]) + keys[7]) & keys[6];
        patternCId = Integer.reverse(keys[37]);
        patternCSeed = Long.reverse(6577864654511239667L);
        patternDId = (keys[47] >>> keys[48] | keys[47] << -keys[48]) & keys[6];
        patternDSeed = Long.reverse(6577864654511239667L);
        // Both arrays are sized from keys-derived counts; every index used by initCipherTexts or
        // decryptCipherText must stay below these sizes.
        decodedCache = new String[decodedCacheSize];
        cipherTexts = new String[cipherTextCount];
        initCipherTexts();
        // A pattern string that fails to compile here makes class initialization fail, which
        // leaves every public method unusable.
        patternC = Pattern.compile(callSite0(patternCId, patternCSeed));
        patternD = Pattern.compile(callSite1(patternDId, patternDSeed));
    }
}
