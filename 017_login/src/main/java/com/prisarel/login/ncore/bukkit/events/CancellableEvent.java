package com.prisarel.login.ncore.bukkit.events;

import com.prisarel.login.ArgumentChecker;
import com.prisarel.login.StringDecoder7;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.Cancellable;

/**
 * Bukkit event that can be cancelled and also records whether callEvt has already returned.
 */
public abstract class CancellableEvent extends AbstractCustomEvent implements Cancellable {

    public boolean finished;
    public static int[] filterConstants;
    public boolean cancelled;
    public static String[] decodedStrings;
    public static String[] fileNameParts;

    static {
        // Order matters: the file-name step reads filterConstants, and the string step reads both
        // filterConstants and fileNameParts.
        initConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    // Key material for the encrypted strings is taken from the source file name in the stack trace
    public static void initFileNameParts() {
        // If the file name lacks the final delimiter, lastIndexOf gives -1 and substring throws,
        // so this class fails to initialize.
        String fileName = new Exception().getStackTrace()[filterConstants[1]].getFileName();
        fileNameParts = fileName.substring(fileName.indexOf(StringDecoder7.A("\u0163",
                (byte) 29, 65)) + filterConstants[0],
                fileName.lastIndexOf(StringDecoder7.A("\u017b", (byte) 29, 65)))
                .split(StringDecoder7.F("\u05b2", (byte) 29, 70));
    }

    @Override
    public boolean callEvt() {
        boolean result = super.callEvt();
        // This is set only after every handler has returned, so a handler calling setCancelled
        // during dispatch still sees the earlier value.
        finished = filterConstants[0] != 0;
        return result;
    }

    public CancellableEvent() {
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Other methods use these entries both as array indices and as byte values, so changing one
     * entry changes every name and index built from it.
     */
    public static void initConstants() {
        filterConstants = new int[27];
        filterConstants[0] = StringDecoder7.D("\u03d5", (byte) 113, 68).length();
        filterConstants[1] = (0x6e ^ 0x62 ^ (0xe5 ^ 0xa3)) & (0xcb ^ 0xa4 ^ (0x4f ^ 0x6a)
                ^ -StringDecoder7.F("\u04dc", (byte) 113, 70).length());
        filterConstants[2] = 0x67 ^ 0x6f;
        filterConstants[3] = 0x5e ^ 0x5b;
        filterConstants[4] = 0xa8 ^ 0xc1;
        filterConstants[5] = StringDecoder7.A("\u009f\u00a0\u00a1", (byte) 113, 65).length();
        filterConstants[6] = 0x72 ^ 5;
        filterConstants[7] = 0x4f ^ 0x55 ^ (0x80 ^ 0x9e);
        filterConstants[8] = 96 + 104 - 147 + 168 ^ 31 + 151 - 25 + 30;
        filterConstants[9] = 182 + 168 - 285 + 148 ^ 87 + 86 - 88 + 60;
        filterConstants[10] = StringDecoder7.F("\u04dc\u04dd", (byte) 113, 70).length();
        filterConstants[11] = 0x4a ^ 0x7f;
        filterConstants[12] = 0xa9 ^ 0xa7 ^ (0x27 ^ 0x2f);
        filterConstants[13] = 0xf5 ^ 0x88 ^ (0x49 ^ 0x47);
        filterConstants[14] = 0x2b ^ 0x2c;
        filterConstants[15] = 0x1b ^ 0x73;
        filterConstants[16] = 112 + 171 - 150 + 63 ^ 133 + 100 - 96 + 0;
        filterConstants[17] = 0x6c ^ 0xa ^ (0x74 ^ 0x7e);
        filterConstants[18] = 98 + 173 - 223 + 192 ^ 152 + 153 - 165 + 38;
        filterConstants[19] = 32 + 220 - 67 + 58 ^ 78 + 129 - 191 + 140;
        filterConstants[20] = 10 + 125 - 86 + 90 ^ 161 + 59 - 119 + 84;
        filterConstants[21] = 0xdf ^ 0x94 ^ (2 ^ 0x70);
        filterConstants[22] = 0xb0 ^ 0x87;
        filterConstants[23] = -StringDecoder7.D("\u03d5", (byte) 113, 68).length();
        filterConstants[24] = 0x93 ^ 0xaf;
        filterConstants[25] = 0xb ^ 1;
        filterConstants[26] = 0x6c ^ 0x65;
    }

    public CancellableEvent(boolean async) {
        super(async);
    }

    // Decrypts an encoded string with a key hashed from the seed and the given suffix
    public static String decodeString(String encoded, String keySuffix, long keySeed) {
        try {
            // The digest and cipher names are assembled here from table entries rather than
            // written as literals.
            byte[] cipherNameBytes = new byte[filterConstants[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[filterConstants[3]] = (byte) filterConstants[4];
            cipherNameBytes[filterConstants[5]] = (byte) filterConstants[6];
            byte[] digestNameBytes = new byte[filterConstants[5]];
            cipherNameBytes[filterConstants[7]] = (byte) filterConstants[8];
            digestNameBytes[filterConstants[0]] = (byte) filterConstants[9];
            digestNameBytes[filterConstants[10]] = (byte) filterConstants[11];
            cipherNameBytes[filterConstants[12]] = (byte) filterConstants[13];
            cipherNameBytes[filterConstants[14]] = (byte) filterConstants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[filterConstants[1]] = (byte) filterConstants[16];
            String digestAlgorithm = new String(digestNameBytes, charset);
            cipherNameBytes[filterConstants[0]] = (byte) filterConstants[17];
            cipherNameBytes[filterConstants[1]] = (byte) filterConstants[18];
            cipherNameBytes[filterConstants[10]] = (byte) filterConstants[19];
            String instanceAlgorithm = new String(cipherNameBytes, charset);
            // The key is the digest of the seed's decimal text followed by the suffix in UTF-8, so
            // seed 12 with suffix "ab" hashes "12ab".
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(keySeed).append(keySuffix)).getBytes(charset)),
                    instanceAlgorithm);
            Cipher cipher = Cipher.getInstance(instanceAlgorithm);
            // The mode is a table entry rather than a Cipher constant, so that entry decides which
            // way this cipher runs.
            cipher.init(filterConstants[10], key);
            String text = encoded;
            int textLength = encoded.length();
            char[] digitChars = new char[filterConstants[10]];
            digitChars[filterConstants[1]] = (char) filterConstants[20];
            digitChars[filterConstants[0]] = (char) filterConstants[21];
            String digits = new String(digitChars);
            int charOffset = filterConstants[22];
            int markerFound;
            if (text.charAt(textLength + textLength * filterConstants[23])
                    == (char) (filterConstants[24] / (Integer.parseInt(digits) + filterConstants[0])
                    * filterConstants[25] + filterConstants[26]) + charOffset) {
                markerFound = filterConstants[0];
                "".length();
                if ((56 + 56 - 18 + 77 ^ 155 + 41 - 138 + 117)
                        <= StringDecoder7.G("\u04dc", (byte) 15, 71).length()) {
                    return null;
                }
            } else {
                markerFound = filterConstants[1];
            }
            // The result of the last-character check selects how wide the trailing digit field is:
            // suffixLength, or one less.
            int hasMarker = markerFound;
            int suffixLength = filterConstants[10];
            int shortSuffixLength = suffixLength - filterConstants[0];
            String source = text;
            int sourceLength = text.length();
            int offsetLength;
            if (hasMarker != 0) {
                offsetLength = suffixLength;
                "".length();
                if (StringDecoder7.E("\u03d5\u03d6", (byte) 15, 69).length() == 0) {
                    return null;
                }
            } else {
                offsetLength = shortSuffixLength;
            }
            // The trailing digits give how many leading characters to drop. With a width of 2 and
            // an ending of "07", the first 7 characters go.
            String offsetDigits = source.substring(sourceLength - offsetLength);
            int offset = Integer.parseInt(offsetDigits);
            double filler = 25.6737373474;
            text = text.substring(offset);
            encoded.length();
            String payload = text;
            int start = filterConstants[0];
            int payloadLength = text.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = suffixLength;
                "".length();
                if (((0x37 ^ 0x2d) & ~(0x2e ^ 0x34)) != 0) {
                    return null;
                }
            } else {
                endTrim = shortSuffixLength;
            }
            // The same trailing field is cut off again before decoding, and decoding starts at
            // index filterConstants[0] of what remains.
            byte[] payloadBytes = payload.substring(start, payloadLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only one slot is filled: part filterConstants[1] is the ciphertext and part
     * filterConstants[0] is the key suffix.
     */
    public static void initDecodedStrings() {
        decodedStrings = new String[filterConstants[0]];
        decodedStrings[filterConstants[1]] = decodeString(fileNameParts[filterConstants[1]],
                fileNameParts[filterConstants[0]], 6755104411754757637L);
        // After this the parts are gone, so nothing later may read fileNameParts.
        fileNameParts = null;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // The check names the decoded text, which is null if decoding failed during class initialization.
        ArgumentChecker.checkNotNull(decodedStrings[filterConstants[1]], finished);
        cancelled = cancel;
    }
}
