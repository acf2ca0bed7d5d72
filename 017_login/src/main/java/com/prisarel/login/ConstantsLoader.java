/*
 * Builds an integer table from constant expressions and string lengths, then uses it for array
 * sizes, positions and byte values when turning stored text back into plain strings.
 * initConstants11 must run before initStrings3, the constructor or decrypt, since all of them read
 * CipherStrings.constants9. decrypt hashes the secret and salt into a key, cuts a prefix and a
 * numeric suffix from the content, then Base64-decodes the rest and runs it through a cipher.
 * initStrings3 fills one strings3 slot and then clears fileParts.
 */
package com.prisarel.login;

import static com.prisarel.login.CipherStrings.constants9;
import static com.prisarel.login.CipherStrings.strings3;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConstantsLoader extends FileEntryLoader {

    private static String[] textTable;
    private static String[] cipherTable;
    private static int[] indexTable;

    /**
     * Each entry is either an XOR of literals or the length of a string returned by a shift
     * helper, so a length-based entry depends only on how many characters that helper returns.
     */
    private static void initConstants11() {
        CipherStrings.constants9 = new int[27];
        CipherStrings.constants9[0] = (0x73 ^ 0x61) & ~(0x81 ^ 0x93);
        // unshiftCharsBy127 returns one character per input character, so this entry is 1, the
        // length of the one-character argument.
        CipherStrings.constants9[1] = StringCipherUtils.unshiftCharsBy127("\u009f", (byte) 95, 65).length();
        CipherStrings.constants9[2] = 0x97 ^ 0x9f;
        CipherStrings.constants9[3] = 0x96 ^ 0x93;
        CipherStrings.constants9[4] = 0x7a ^ 0x13;
        CipherStrings.constants9[5] = StringDecoderA.unshiftBy1212Alt("\u04dc\u04dd\u04de", (byte) 95, 70).length();
        CipherStrings.constants9[6] = 0x27 ^ 0x50;
        CipherStrings.constants9[7] = 0x69 ^ 0x6d;
        CipherStrings.constants9[8] = 9 ^ 0x55 ^ (0xb7 ^ 0x8d);
        CipherStrings.constants9[9] = 0x54 ^ 0x10;
        CipherStrings.constants9[10] = FallbackStringDecoder.unshiftBy1212Alt("\u04dc\u04dd", (byte) 95, 70).length();
        CipherStrings.constants9[11] = 0x5a ^ 0x6f;
        CipherStrings.constants9[12] = 0xb8 ^ 0xbe;
        CipherStrings.constants9[13] = 0x18 ^ 0x6b;
        CipherStrings.constants9[14] = 0x66 ^ 0x42 ^ (0x5c ^ 0x7f);
        CipherStrings.constants9[15] = 0x4f ^ 0x27;
        CipherStrings.constants9[16] = 0xf2 ^ 0xbf;
        CipherStrings.constants9[17] = 0xaf ^ 0xbf ^ (0x11 ^ 0x6d);
        CipherStrings.constants9[18] = (156 + 201 - 174 + 29) ^ (14 + 59 - 29 + 106);
        CipherStrings.constants9[19] = (0x93 ^ 0x9b) ^ (0xe ^ 0x69);
        CipherStrings.constants9[20] = (4 + 24 - -158 + 2) ^ (114 + 110 - 147 + 65);
        CipherStrings.constants9[21] = 0x2c ^ 0x15;
        CipherStrings.constants9[22] = 0x81 ^ 0xb6;
        CipherStrings.constants9[23] = -ShiftDecoder.unshiftCharsBy127("\u009f", (byte) 95, 65).length();
        CipherStrings.constants9[24] = 0x2d ^ 0x11;
        CipherStrings.constants9[25] = 0xbc ^ 0xb6;
        CipherStrings.constants9[26] = 0x90 ^ 0x99;
    }

    /**
     * Reads strings3 through constants9, so initConstants11 and initStrings3 must have filled both
     * before any instance is built.
     */
    public ConstantsLoader(nLoginBukkit plugin) {
        super(plugin, PluginConstants.CONSTANTS_ENTRY, strings3[constants9[0]]);
    }
    /**
     * Sizes strings3 from entry 1, which is 1, and decrypts the first two fileParts with a fixed
     * secret. Because fileParts is nulled afterwards, a second call would fail on the null array.
     */
    private static void initStrings3() {
        CipherStrings.strings3 = new String[CipherStrings.constants9[1]];
        CipherStrings.strings3[CipherStrings.constants9[0]] = CipherStrings.decrypt(CipherStrings.fileParts[CipherStrings.constants9[0]], CipherStrings.fileParts[CipherStrings.constants9[1]], -416360639722621463L);
        CipherStrings.fileParts = null;
    }
    
    /**
     * When any step throws, it prints the stack trace and returns null. Causes include an unknown
     * digest or cipher name, a non-numeric suffix, an offset past the end, and bad Base64 or
     * padding.
     */
    public static String decrypt(String content, String salt, long secret) {
        try {
            // The name arrays are filled slot by slot from the table in an interleaved order, and
            // each must be complete before it becomes a String.
            byte[] aesKeyBytes = new byte[constants9[2]];
            Charset utf8 = StandardCharsets.UTF_8;
            aesKeyBytes[constants9[3]] = (byte) constants9[4];
            aesKeyBytes[constants9[5]] = (byte) constants9[6];
            byte[] sha256Bytes = new byte[constants9[5]];

            aesKeyBytes[constants9[7]] = (byte) constants9[8];
            sha256Bytes[constants9[1]] = (byte) constants9[9];
            sha256Bytes[constants9[10]] = (byte) constants9[11];

            aesKeyBytes[constants9[12]] = (byte) constants9[13];

            aesKeyBytes[constants9[14]] = (byte) constants9[15];

            new String(sha256Bytes, utf8);
            sha256Bytes[constants9[0]] = (byte) constants9[16];
            String sha256 = new String(sha256Bytes, utf8);
            aesKeyBytes[constants9[1]] = (byte) constants9[17];
            aesKeyBytes[constants9[0]] = (byte) constants9[18];
            aesKeyBytes[constants9[10]] = (byte) constants9[19];

            String aesEcbPkcs5 = new String(aesKeyBytes, utf8);

            // The key is the digest of the secret's decimal text followed by the salt, so the same
            // pair always gives the same key. The key algorithm and the cipher transformation
            // share one assembled name.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(sha256).digest((secret + salt).getBytes(utf8)), aesEcbPkcs5);
            Cipher aes = Cipher.getInstance(aesEcbPkcs5);
            // The mode is an int from the table and must match one of Cipher's mode constants.
            aes.init(constants9[10], key);

            String isoStr = content;
            int contentLength = content.length();

            // This two-character text is parsed inside the marker test, and if it is not digits,
            // parseInt throws and the method returns null.
            char[] isoChars = new char[constants9[10]];
            isoChars[constants9[0]] = (char) constants9[20];
            isoChars[constants9[1]] = (char) constants9[21];
            String isoTable = new String(isoChars);
            int markerOffset = constants9[22];

            // A marker in the first character selects the longer numeric suffix
            int trim;
            // On a match trim takes entry 1, otherwise entry 0; the code below only checks whether
            // trim is zero.
            if (isoStr.charAt(contentLength + contentLength * constants9[23]) == (char) (constants9[24] / (Integer.parseInt(isoTable) + constants9[1]) * constants9[25] + constants9[26]) + markerOffset) {
                trim = constants9[1];
                "".length();
                if (((45 + 198 - 82 + 48 ^ 64 + 19 - 13 + 68) & (218 + 40 - 58 + 32 ^ 130 + 155 - 219 + 113
                        ^ -StringShifter.unshiftChars("\u009f", (byte) 103, 67).length())) != 0) {
                    return null;
                }
            } else {
                trim = constants9[0];
            }

            // narrowSuffix is always one less than wideSuffix, so marked content carries one more
            // suffix digit.
            int wideSuffix = constants9[10];
            int narrowSuffix = wideSuffix - constants9[1];
            int suffixLength;
            if (trim != 0) {
                suffixLength = wideSuffix;
                "".length();
                if (-(0x78 ^ 0x2d ^ (0xcd ^ 0x9c)) >= 0) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }

            // The numeric suffix gives the offset where the payload starts
            int offset = Integer.parseInt(isoStr.substring(isoStr.length() - suffixLength));
            double filler = 25.6737373474;
            isoStr = isoStr.substring(offset);
            content.length();

            int endTrim;
            if (trim != 0) {
                endTrim = wideSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                endTrim = narrowSuffix;
            }

            // Drops one leading character, since constants9[1] is 1, and strips the suffix with
            // the same length used to read it. What remains must be Base64 text.
            byte[] jsonBytes = isoStr.substring(constants9[1], isoStr.length() - endTrim).getBytes(utf8);
            // A wrong key or bad padding makes doFinal throw, and the catch below handles it.
            return new String(aes.doFinal(Base64.getDecoder().decode(jsonBytes)), utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
