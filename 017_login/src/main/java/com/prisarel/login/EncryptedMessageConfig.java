/*
 * Builds a config entry whose constructor arguments come from a shared table of strings prepared
 * at startup, and offers a static routine that turns a wrapped, Base64-encoded ciphertext back
 * into text. decryptString assembles the digest and cipher algorithm names from byte values held
 * in BukkitAesStringModule.intTable. It derives the key by hashing the nonce joined to the key
 * string, then strips a prefix whose length is counted by trailing digits, and a fixed-length
 * suffix, before decoding and decrypting. The private static initializers fill
 * BukkitAesStringModule's intTable, stringParts and decodedStrings. intTable must be filled first,
 * because every index elsewhere reads from it, and stringParts must exist before initStrings13
 * consumes and clears it.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedMessageConfig extends AuthHashSyncTask {
    private static String[] strings;
    private static int[] numbers;

    /**
     * Passes the plugin, its ENCRYPTED_MESSAGE_CONFIG constant, three entries of decodedStrings
     * and null to AuthHashSyncTask, so decodedStrings must already be filled when an instance is
     * created or the indexing throws.
     */
    public EncryptedMessageConfig(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.ENCRYPTED_MESSAGE_CONFIG, BukkitAesStringModule.decodedStrings[BukkitAesStringModule.intTable[0]], BukkitAesStringModule.decodedStrings[BukkitAesStringModule.intTable[1]], BukkitAesStringModule.decodedStrings[BukkitAesStringModule.intTable[2]], null);
    }

    /**
     * Decrypt a {@link String}.
     *
     * @param encrypted to decrypt
     * @param key to decrypt
     * @param nonce combined with the key before hashing
     * @return a {@link String} with the decrypted message.
     */
    public static String decryptString(String encrypted, String key, long nonce) {
        // Every failure is caught below, printed and turned into a null return: an unknown
        // algorithm, a bad key, malformed Base64, a string too short to cut or a suffix that is
        // not digits.
        try {
            // Two byte buffers are filled out of order from intTable and only become strings once
            // every slot is set, so both algorithm names depend on intTable already holding its
            // values.
            byte[] aesBytes = new byte[BukkitAesStringModule.intTable[6]];
            Charset utf8 = StandardCharsets.UTF_8;
            aesBytes[BukkitAesStringModule.intTable[5]] = (byte) BukkitAesStringModule.intTable[7];
            aesBytes[BukkitAesStringModule.intTable[3]] = (byte) BukkitAesStringModule.intTable[8];
            byte[] shaBytes = new byte[BukkitAesStringModule.intTable[3]];
            aesBytes[BukkitAesStringModule.intTable[4]] = (byte) BukkitAesStringModule.intTable[9];
            shaBytes[BukkitAesStringModule.intTable[1]] = (byte) BukkitAesStringModule.intTable[10];
            shaBytes[BukkitAesStringModule.intTable[2]] = (byte) BukkitAesStringModule.intTable[11];
            aesBytes[BukkitAesStringModule.intTable[12]] = (byte) BukkitAesStringModule.intTable[13];
            aesBytes[BukkitAesStringModule.intTable[14]] = (byte) BukkitAesStringModule.intTable[15];
            new String(shaBytes, utf8);
            shaBytes[BukkitAesStringModule.intTable[0]] = (byte) BukkitAesStringModule.intTable[16];
            String shaAlgorithm = new String(shaBytes, utf8);
            aesBytes[BukkitAesStringModule.intTable[1]] = (byte) BukkitAesStringModule.intTable[17];
            aesBytes[BukkitAesStringModule.intTable[0]] = (byte) BukkitAesStringModule.intTable[18];
            aesBytes[BukkitAesStringModule.intTable[2]] = (byte) BukkitAesStringModule.intTable[19];
            String aesAlgorithm = new String(aesBytes, utf8);
            MessageDigest sha = MessageDigest.getInstance(shaAlgorithm);
            // The hashed input is the decimal nonce text followed by the key, e.g. nonce 5 and key
            // "ab" hash the bytes of "5ab". The digest becomes the raw key, so its length must
            // suit the cipher.
            byte[] keyDigest = sha.digest(String.valueOf(nonce + key).getBytes(utf8));
            SecretKeySpec secretKey = new SecretKeySpec(keyDigest, aesAlgorithm);
            Cipher aes = Cipher.getInstance(aesAlgorithm);
            // The operation mode is read from intTable rather than a Cipher constant, so that
            // table entry decides which way this cipher runs.
            aes.init(BukkitAesStringModule.intTable[2], secretKey);

            String str = encrypted;
            int encryptedLength = encrypted.length();
            // Two characters from intTable form a numeric string that Integer.parseInt reads
            // below; if they were not digits the parse would throw and the method would return
            // null.
            char[] digitChars = new char[BukkitAesStringModule.intTable[2]];
            digitChars[BukkitAesStringModule.intTable[0]] = (char) BukkitAesStringModule.intTable[20];
            digitChars[BukkitAesStringModule.intTable[1]] = (char) BukkitAesStringModule.intTable[21];
            String digits = new String(digitChars);
            int charOffset = BukkitAesStringModule.intTable[22];
            int markerFound;
            // A single character at a computed position decides whether the long or short suffix
            // applies. Both the index and the compared character come from intTable, so changing
            // those entries changes which inputs count as marked.
            if (str.charAt(encryptedLength + encryptedLength * BukkitAesStringModule.intTable[23]) == (char) (BukkitAesStringModule.intTable[24] / (Integer.parseInt(digits) + BukkitAesStringModule.intTable[1]) * BukkitAesStringModule.intTable[25] + BukkitAesStringModule.intTable[26]) + charOffset) {
                markerFound = BukkitAesStringModule.intTable[1];
                "".length();
                if (LookupStringDecoder.decodeShifted("\u03d5\u03d6", (byte) 42, 68).length() <= ExceptionDecoder.decodeReflect("\u04dc", (byte) 42, 70).length()) {
                    return null;
                }
            } else {
                markerFound = BukkitAesStringModule.intTable[0];
            }
            int hasMarker = markerFound;
            int longSuffix = BukkitAesStringModule.intTable[2];
            // The short suffix is intTable[1] characters shorter than the long one, and the marker
            // check picks between them.
            int shortSuffix = longSuffix - BukkitAesStringModule.intTable[1];
            String source = str;
            int sourceLength = str.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = longSuffix;
                "".length();
                if (-TextDecoder.decode("\u03d5", (byte) 42, 68).length() > ((0xe6 ^ 0xad) & ~(0xe ^ 0x45))) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // the trailing digits tell how many leading characters to drop
            String skipDigits = source.substring(sourceLength - suffixLength);
            // parseInt needs the whole suffix to be digits. For example, a suffix "07" gives a
            // skipCount of 7, so the first seven characters are dropped; a count larger than the
            // string makes substring throw.
            int skipCount = Integer.parseInt(skipDigits);
            double padding = 25.6737373474;
            // Only the working copy loses its prefix; encrypted keeps its full text.
            str = str.substring(skipCount);
            encrypted.length();
            String payload = str;
            // The payload begins at intTable[1] and ends before the same suffix length, measured
            // on the shortened string. This keeps both a leading portion and the trailing digits
            // out of the Base64 text.
            int payloadStart = BukkitAesStringModule.intTable[1];
            int payloadLength = str.length();
            int trailingLength;
            if (hasMarker != 0) {
                trailingLength = longSuffix;
                "".length();
                if (LocalUtilWrapper.shiftBytes29769("\u03d5\u03d6\u03d7", (byte) 42, 69).length() == 0) {
                    return null;
                }
            } else {
                trailingLength = shortSuffix;
            }
            // If the shortened string has 20 characters, the start is 1 and the suffix is 2, then
            // substring(1, 18) passes characters 1 through 17 to the Base64 decoder.
            byte[] bytes = payload.substring(payloadStart, payloadLength - trailingLength).getBytes(utf8);
            byte[] decoded = Base64.getDecoder().decode(bytes);
            // doFinal processes all the decoded bytes at once, and a wrong key or bad padding
            // raises an exception that ends as null.
            byte[] decrypted = aes.doFinal(decoded);
            return new String(decrypted, utf8);
        } catch (Exception ex) {
            // The stack trace goes to standard error and is not rethrown, so callers only ever see
            // the null result.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Sizes decodedStrings by intTable[3] and fills three entries, each from a pair of stringParts
     * entries chosen through intTable and a fixed nonce. It then sets stringParts to null, so it
     * needs intTable and stringParts set first and can only run once with real input.
     */
    private static void initStrings13() {
        BukkitAesStringModule.decodedStrings = new String[BukkitAesStringModule.intTable[3]];
        BukkitAesStringModule.decodedStrings[BukkitAesStringModule.intTable[0]] = BukkitAesStringModule.decryptString(BukkitAesStringModule.stringParts[BukkitAesStringModule.intTable[0]], BukkitAesStringModule.stringParts[BukkitAesStringModule.intTable[1]], -2361115841855498311L);
        BukkitAesStringModule.decodedStrings[BukkitAesStringModule.intTable[1]] = BukkitAesStringModule.encryptString(BukkitAesStringModule.stringParts[BukkitAesStringModule.intTable[2]], BukkitAesStringModule.stringParts[BukkitAesStringModule.intTable[3]], 4706520123073696101L);
        BukkitAesStringModule.decodedStrings[BukkitAesStringModule.intTable[2]] = BukkitAesStringModule.encryptString(BukkitAesStringModule.stringParts[BukkitAesStringModule.intTable[4]], BukkitAesStringModule.stringParts[BukkitAesStringModule.intTable[5]], -8345339752302858973L);
        BukkitAesStringModule.stringParts = null;
    }


    /**
     * Takes the file name from the first frame of a fresh exception's stack trace, cuts the text
     * between one delimiter (the start index being the match plus intTable[1]) and the last
     * occurrence of another, and splits the result into stringParts.
     */
    private static void initResourceParts() {
        StackTraceElement[] trace = new Exception().getStackTrace();
        String resourcePackPath = trace[BukkitAesStringModule.intTable[0]].getFileName();
        BukkitAesStringModule.stringParts = resourcePackPath.substring(resourcePackPath.indexOf(LookupStringDecoder.shiftBack127("\u0163", (byte) 36, 65)) + BukkitAesStringModule.intTable[1], resourcePackPath.lastIndexOf(StringDecoder20.decodeOffset1212Alt("\u05b8", (byte) 36, 70))).split(ShiftDecoder.decode("\u04ab", (byte) 36, 68));
    }

    /**
     * Allocates a 29-entry table and fills it from XOR and sum arithmetic and from lengths of
     * decoded strings. Every other method here indexes this table, so it must run before them, and
     * entries must keep their positions.
     */
    private static void initConstants23() {
        BukkitAesStringModule.intTable = new int[29];
        BukkitAesStringModule.intTable[0] = (0x24 ^ 0x17 ^ (0x35 ^ 0x1b)) & (0x3c ^ 0x14 ^ (0x98 ^ 0xad) ^ -StringDecoder14.decodeOffset127Alt("\u009f", (byte) 13, 65).length());
        BukkitAesStringModule.intTable[1] = StringDecoderA.decodeLowAlt("\u03d5", (byte) 13, 69).length();
        BukkitAesStringModule.intTable[2] = CharShiftCipher.unshiftBytes127("\u009f\u00a0", (byte) 13, 67).length();
        BukkitAesStringModule.intTable[3] = StringCipherUtils.unshiftCharsBy949("\u03d5\u03d6\u03d7", (byte) 13, 69).length();
        BukkitAesStringModule.intTable[4] = 0x9f ^ 0xc6 ^ (0x4b ^ 0x16);
        BukkitAesStringModule.intTable[5] = (117 + 115 - 207 + 132) ^ (114 + 36 - 126 + 128);
        BukkitAesStringModule.intTable[6] = (32 + 49 - 35 + 88) ^ (25 + 7 - -48 + 62);
        BukkitAesStringModule.intTable[7] = 0xc3 ^ 0xaa;
        BukkitAesStringModule.intTable[8] = (56 + 108 - 89 + 104) ^ (73 + 155 - 122 + 90);
        BukkitAesStringModule.intTable[9] = 0xd3 ^ 0xb5;
        BukkitAesStringModule.intTable[10] = 0x2c ^ 0x68;
        BukkitAesStringModule.intTable[11] = 0x9e ^ 0x8b ^ (0x20 ^ 0);
        BukkitAesStringModule.intTable[12] = 0x37 ^ 0x31;
        BukkitAesStringModule.intTable[13] = 0xdc ^ 0xaf;
        BukkitAesStringModule.intTable[14] = (117 + 68 - 77 + 50) ^ (100 + 88 - 81 + 46);
        BukkitAesStringModule.intTable[15] = 0xf7 ^ 0x9f;
        BukkitAesStringModule.intTable[16] = 0x53 ^ 0x69 ^ (0x16 ^ 0x61);
        BukkitAesStringModule.intTable[17] = 0x84 ^ 0x90 ^ (0x1a ^ 0x62);
        BukkitAesStringModule.intTable[18] = 0xf5 ^ 0xb7;
        BukkitAesStringModule.intTable[19] = (124 + 116 - 148 + 105) ^ (82 + 18 - -36 + 34);
        BukkitAesStringModule.intTable[20] = (135 + 122 - 122 + 56) ^ (24 + 131 - 127 + 113);
        BukkitAesStringModule.intTable[21] = 0x51 ^ 0x30 ^ (5 ^ 0x5d);
        BukkitAesStringModule.intTable[22] = 0x2c ^ 0x1b;
        BukkitAesStringModule.intTable[23] = -LookupStringDecoder.shiftBack949("\u03d5", (byte) 13, 69).length();
        BukkitAesStringModule.intTable[24] = (167 + 21 - 124 + 121) ^ (88 + 18 - 83 + 110);
        BukkitAesStringModule.intTable[25] = (87 + 85 - 103 + 79) ^ (93 + 152 - 156 + 69);
        BukkitAesStringModule.intTable[26] = 0xcc ^ 0xc5;
        BukkitAesStringModule.intTable[27] = 90 ^ 9;
        BukkitAesStringModule.intTable[28] = 78 ^ 0xB;
    }

}
