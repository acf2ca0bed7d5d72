/*
 * A custom event that carries a player and returns a static decrypted string from getPassword. Its
 * static setup follows the same order of int table, file-name parts, then decryption, but the
 * decryption does not use the caller's class. The key is the full digest of the long code's text
 * plus the key part. The ciphertext carries a trailing run of digits that gives a start offset,
 * and a marker character decides whether that run is the longer or the shorter length.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class AuthenticateEvent extends AbstractCustomEvent {
    public static int[] intConstants;

    public static String[] fileNameParts;
    public static String[] decodedStrings;
    static {
        initIntConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    public static void initIntConstants() {
        // All 27 entries must be set before initFileNameParts, because it and decryptString index
        // only through this table.
        intConstants = new int[27];
        intConstants[0] = (129 + 16 - -50 + 11 ^ 19 + 85 - 3 + 94) & (153 + 47 - 61 + 32 ^ 54 + 121 - 65 + 56 ^ -StringDecoder7.G("\u04dc", (byte) 93, 71).length());
        intConstants[1] = StringDecoder7.E("\u03d5", (byte) 93, 69).length();
        intConstants[2] = 0xbe ^ 0xb6;
        intConstants[3] = 0x98 ^ 0x9d;
        intConstants[4] = 0xcb ^ 0xa2;
        intConstants[5] = StringDecoder7.D("\u03d5\u03d6\u03d7", (byte) 93, 68).length();
        intConstants[6] = 0xd2 ^ 0xa5;
        intConstants[7] = 0x38 ^ 0x3c;
        intConstants[8] = 0x58 ^ 0x5d ^ (0x2f ^ 0x4c);
        intConstants[9] = 0x3e ^ 0x7a;
        intConstants[10] = StringDecoder7.E("\u03d5\u03d6", (byte) 93, 69).length();
        intConstants[11] = 0xa ^ 0x3f;
        intConstants[12] = 0x45 ^ 0x43;
        intConstants[13] = 0x75 ^ 6;
        intConstants[14] = 0x86 ^ 0x83 ^ StringDecoder7.G("\u04dc\u04dd", (byte) 93, 71).length();
        intConstants[15] = 0x25 ^ 0x4d;
        intConstants[16] = 0x9e ^ 0xa5 ^ (0x5e ^ 0x28);
        intConstants[17] = StringDecoder7.A("\u009f", (byte) 93, 65).length() ^ (0x25 ^ 0x48);
        intConstants[18] = 0xf0 ^ 0xb2;
        intConstants[19] = 0xe0 ^ 0x8f;
        intConstants[20] = 0xa2 ^ 0x8b ^ (0x20 ^ 0x3b);
        intConstants[21] = 0x3b ^ 7 ^ (0x98 ^ 0x9d);
        intConstants[22] = 3 ^ 0x46 ^ (0x6e ^ 0x1c);
        intConstants[23] = -StringDecoder7.E("\u03d5", (byte) 93, 69).length();
        intConstants[24] = 87 + 157 - 215 + 150 ^ 51 + 108 - 45 + 29;
        intConstants[25] = 0xbf ^ 0xb5;
        intConstants[26] = 3 ^ 0xa;
    }

    // Reads the encoded parts from this class's source file name
    public static void initFileNameParts() {
        String exceptionContent = new Exception().getStackTrace()[intConstants[0]].getFileName();
        int beginIndex = exceptionContent.indexOf(StringDecoder7.F("\u05a0", (byte) 51, 70)) + intConstants[1];
        int lastIndex = exceptionContent.lastIndexOf(StringDecoder7.C("\u017b", (byte) 51, 67));
        // substring fails if the begin index passes the last marker, and the split pattern is
        // decoded at call time.
        fileNameParts = exceptionContent.substring(beginIndex, lastIndex).split(StringDecoder7.E("\u04ab", (byte) 51, 69));
    }

    public static void initDecodedStrings() {
        decodedStrings = new String[intConstants[1]];
        // If decryption fails the slot stays null, and the parts array is still released.
        decodedStrings[intConstants[0]] = decryptString(fileNameParts[intConstants[0]], fileNameParts[intConstants[1]], -5899594582798165803L);
        fileNameParts = null;
    }

    // Strips the length-prefixed padding from an encoded string and decrypts it with the given key
    public static String decryptString(String string, String key, long code) {
        try {
            // Both algorithm names are assembled byte by byte from table entries, so their text is
            // fixed only by intConstants.
            byte[] cipherBytes = new byte[intConstants[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherBytes[intConstants[3]] = (byte) intConstants[4];
            cipherBytes[intConstants[5]] = (byte) intConstants[6];
            byte[] digestBytes = new byte[intConstants[5]];
            cipherBytes[intConstants[7]] = (byte) intConstants[8];
            digestBytes[intConstants[1]] = (byte) intConstants[9];
            digestBytes[intConstants[10]] = (byte) intConstants[11];
            cipherBytes[intConstants[12]] = (byte) intConstants[13];
            cipherBytes[intConstants[14]] = (byte) intConstants[15];
            new String(digestBytes, charset);
            digestBytes[intConstants[0]] = (byte) intConstants[16];
            String digestAlgorithm = new String(digestBytes, charset);
            cipherBytes[intConstants[1]] = (byte) intConstants[17];
            cipherBytes[intConstants[0]] = (byte) intConstants[18];
            cipherBytes[intConstants[10]] = (byte) intConstants[19];
            String cipherAlgorithm = new String(cipherBytes, charset);
            SecretKeySpec keyInstance = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(code).append(key)).getBytes(charset)), cipherAlgorithm);

            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // intConstants[10] serves as the cipher mode here and also as the char-array size and
            // the long suffix length below, so editing it changes all three.
            cipher.init(intConstants[10], keyInstance);

            String encoded = string;
            int length = string.length();
            char[] charArray = new char[intConstants[10]];
            charArray[intConstants[0]] = (char) intConstants[20];
            charArray[intConstants[1]] = (char) intConstants[21];
            String s2 = new String(charArray);
            int offset = intConstants[22];
            int marked;
            if (encoded.charAt(length + length * intConstants[23])
                    == (char) (intConstants[24] / (Integer.parseInt(s2) + intConstants[1]) * intConstants[25] + intConstants[26]) + offset) {
                marked = intConstants[1];
                "".length();
                if ((0x63 ^ 0x66) == 0) {
                    return null;
                }
            } else {
                marked = intConstants[0];
            }
            // The short suffix is one shorter than the long one, so the marker only chooses
            // between two adjacent digit counts.
            int longSuffix = intConstants[10];
            int shortSuffix = longSuffix - intConstants[1];
            String source = encoded;
            int sourceLength = encoded.length();
            int prefixDigits;
            if (marked != 0) {
                prefixDigits = longSuffix;
                "".length();
                if (StringDecoder7.F("\u04dc\u04dd", (byte) 124, 70).length() == 0) {
                    return null;
                }
            } else {
                prefixDigits = shortSuffix;
            }
            // The last prefixDigits characters are parsed as the start offset. For a source ending
            // in "12" with a two-digit suffix, start is 12 and the first 12 characters are
            // dropped.
            String startText = source.substring(sourceLength - prefixDigits);
            int start = Integer.parseInt(startText);
            double filler = 25.6737373474;
            encoded = encoded.substring(start);
            // The source length is read again here, but the result is discarded.
            string.length();
            String trimmed = encoded;
            int begin = intConstants[1];
            int trimmedLength = encoded.length();
            int endDigits;
            if (marked != 0) {
                endDigits = longSuffix;
                "".length();
                if (StringDecoder7.A("\u009f\u00a0", (byte) 124, 65).length()
                        == ((0xe8 ^ 0xbb) & ~(9 ^ 0x5a))) {
                    return null;
                }
            } else {
                endDigits = shortSuffix;
            }
            // After the offset cut, the payload runs from index intConstants[1] up to the trailing
            // digits, which are removed with the same long or short length. The indexes must fit,
            // or substring throws and null is returned.
            byte[] payload = trimmed.substring(begin, trimmedLength - endDigits).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception exception) {
            // Every exception, including NumberFormatException and cipher errors, is printed and
            // becomes null.
            exception.printStackTrace();
            return null;
        }
    }

    public final Player player;

    public AuthenticateEvent(Player player) {
        this.player = player;
    }

    @Deprecated
    public String getPassword() {
        // Every instance returns the same static value, which does not depend on the player.
        return decodedStrings[intConstants[0]];
    }

    public Player getPlayer() {
        return player;
    }
}
