/*
 * Keeps a static table of strings recovered when the class loads, plus a decrypt routine, beneath
 * the command base that subclasses extend. The static block runs in a fixed order. Numeric
 * constants come first, since every later step indexes into them. The source file name is then cut
 * into parts, and two pairs of those parts are decrypted into decryptedStrings before the parts
 * are dropped. An exception outside decrypt aborts class initialization, while decrypt itself
 * prints failures and returns null.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class EncryptedStrings4 extends AbstractCommand<nLoginBukkit> {

    /**
     * Set once by initStringsData, which sizes the array to constants[2] but fills only slots
     * constants[0] and constants[1].
     */
    private static String[] decryptedStrings;
    /**
     * Pieces of this class's source file name; null once initStringsData has consumed them.
     */
    private static String[] fileParts;
    /**
     * Index and byte table read by every other member, so it has to be filled before anything
     * else.
     */
    private static int[] constants;

    private static void initFileParts() {
        // Index constants[0] is zero, so this reads this method's own frame; a frame without a
        // file name makes the next line throw.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text from constants[1] characters past the first marker up to the last
        // occurrence of the second marker, then splits it on a delimiter.
        fileParts = fileName.substring(fileName.indexOf(StringDecryptor9.decode("\u05a0", (byte) 7, 70)) +
                constants[1], fileName.lastIndexOf(StringDecoder5.decode("\u04b1",
                (byte) 7, 68))).split(StringDecoder10.decode("\u05b2", (byte) 7, 71));
    }

    private static void initIntConstants() {
        constants = new int[27];
        constants[0] = 0;
        constants[1] = StringDecoder11.decode("\u009f",
                (byte) 113, 67).length();
        constants[2] = StringUnshifter.decode("\u03d5\u03d6",
                (byte) 113, 68).length();
        constants[3] = StringDecoder14.decode("\u03d5\u03d6\u03d7",
                (byte) 113, 68).length();
        constants[4] = 8;
        constants[5] = 5;
        constants[6] = 105;
        constants[7] = 119;
        constants[8] = 4;
        constants[9] = 102;
        constants[10] = 68;
        constants[11] = 53;
        constants[12] = 6;
        constants[13] = 115;
        constants[14] = 7;
        constants[15] = 104;
        constants[16] = 77;
        constants[17] = 108;
        constants[18] = 66;
        constants[19] = 111;
        constants[20] = 50;
        constants[21] = 57;
        constants[22] = 55;
        constants[23] = -StringDecoderA.decode("\u009f", (byte) 113,
                65).length();
        constants[24] = 60;
        constants[25] = 10;
        constants[26] = 9;
    }

    private static void initStringsData() {
        // Each call pairs an encrypted part with the next part as its key and uses its own fixed
        // seed.
        decryptedStrings = new String[constants[2]];
        decryptedStrings[constants[0]] = decrypt(fileParts[constants[0]],
                fileParts[constants[1]], 7486379109841540787L);
        decryptedStrings[constants[1]] = decrypt(fileParts[constants[2]],
                fileParts[constants[3]], -9108572159575068294L);
        // Cleared after use, so a second call would fail on the null array.
        fileParts = null;
    }

    // The payload carries an optional marker char, leading padding whose length is given
    // by its trailing digits, and the Base64 cipher text in between.
    public static String decrypt(String encrypted, String key, long seed) {
        try {
            // Both algorithm names are assembled byte by byte from the constants table, with the
            // writes to the two arrays interleaved.
            byte[] cipherNameBytes = new byte[constants[4]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[6];
            cipherNameBytes[constants[3]] = (byte) constants[7];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[8]] = (byte) constants[9];
            digestNameBytes[constants[1]] = (byte) constants[10];
            digestNameBytes[constants[2]] = (byte) constants[11];
            cipherNameBytes[constants[12]] = (byte) constants[13];
            cipherNameBytes[constants[14]] = (byte) constants[15];
            new String(digestNameBytes, charset);
            digestNameBytes[constants[0]] = (byte) constants[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[constants[1]] = (byte) constants[17];
            cipherNameBytes[constants[0]] = (byte) constants[18];
            cipherNameBytes[constants[2]] = (byte) constants[19];
            String cipherName = new String(cipherNameBytes, charset);
            // The secret is the digest of the seed's decimal text followed by key, so the seed
            // 7486379109841540787 with a key "ab" hashes "7486379109841540787ab". The same key
            // with another seed gives a different secret.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is constants[2], the same value that sizes decryptedStrings.
            cipher.init(constants[2], keySpec);
            String payload = encrypted;
            int encryptedLength = encrypted.length();
            char[] offsetChars = new char[constants[2]];
            offsetChars[constants[0]] = (char) constants[20];
            offsetChars[constants[1]] = (char) constants[21];
            String offsetText = new String(offsetChars);
            int charOffset = constants[22];
            int markerFlag;
            // Compares one payload character, at an index derived from its length, with a marker
            // character computed from the constants and offsetText. An empty input makes charAt
            // throw, which ends in a null result.
            if (payload.charAt(encryptedLength + encryptedLength * constants[23])
                    == (char) (constants[24]
                    / (Integer.parseInt(offsetText) + constants[1])
                    * constants[25]
                    + constants[26]) + charOffset) {
                markerFlag = constants[1];
                "".length();
                if (-GuardStringDecoder.decode("\u04dc\u04dd\u04de", (byte) 63, 71).length() > 0) {
                    return null;
                }
            } else {
                markerFlag = constants[0];
            }
            int marked = markerFlag;
            // The marked case reads one more trailing digit, and trims one more trailing
            // character, than the unmarked case.
            int wideSuffix = constants[2];
            int narrowSuffix = wideSuffix - constants[1];
            String source = payload;
            int sourceLength = payload.length();
            int digitsLength;
            if (marked != 0) {
                digitsLength = wideSuffix;
                "".length();
                if (CheckStringDecoder.decode("\u04dc\u04dd", (byte) 63, 70).length()
                        < CompareStringDecoder.decode("\u009f", (byte) 63, 65).length()) {
                    return null;
                }
            } else {
                digitsLength = narrowSuffix;
            }
            // If the last digitsLength characters read "12", paddingLength is 12 and substring(12)
            // drops the first twelve characters. Non-numeric text there makes parseInt throw,
            // which yields null.
            String paddingText = source.substring(sourceLength - digitsLength);
            int paddingLength = Integer.parseInt(paddingText);
            double filler = 25.6737373474;
            payload = payload.substring(paddingLength);
            encrypted.length();
            String body = payload;
            int bodyStart = constants[1];
            int bodyLength = payload.length();
            int suffixLength;
            if (marked != 0) {
                suffixLength = wideSuffix;
                "".length();
                if (((19 + 17 - -39 + 111 ^ 79 + 170 - 165 + 91) & (165 + 113 - 187 + 79 ^ 19 + 22 - -141 + 9
                        ^ -MaskStringDecoder.decode("\u03d5", (byte) 63, 69).length())) != ((0x5f ^ 0xd
                        ^ (0xaf ^ 0xa1)) & (200 + 136 - 292 + 192 ^ 153 + 77 - 209 + 155
                        ^ -OffsetStringDecoder.decode("\u009f", (byte) 63, 67).length()))) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // suffixLength always equals digitsLength, so the trailing digit text is cut off along
            // with constants[1] leading characters before Base64 decoding.
            byte[] cipherText = body.substring(bodyStart, bodyLength - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), charset);
        } catch (Exception e) {
            // Every failure, whether an unknown algorithm, bad Base64 or wrong padding, is printed
            // here and returned as null.
            e.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initFileParts();
        initStringsData();
    }

    public EncryptedStrings4(String name) {
        super(name);
    }

    /**
     * Each subclass implements this to handle the command for the given sender, message and args.
     */
    protected abstract void sendMessage(CommandSender3 sender, String message, String[] args);

    /**
     * Returns null unless a subclass overrides it.
     */
    protected List<String> tabComplete(CommandSender3 sender, String message, String[] args) {
        return null;
    }
}
