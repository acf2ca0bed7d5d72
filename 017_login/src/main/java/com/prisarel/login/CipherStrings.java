package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Loader whose one name string is recovered when the class loads, from pieces of this source
 * file's name.
 */
public class CipherStrings extends FileEntryLoader {
    static String[] strings3;
    static int[] constants9;
    static String[] fileParts;

    public CipherStrings(nLoginBukkit plugin) {
        // strings3[0] is always filled by the static block before any constructor can run, but it
        // may be null if decryption failed.
        super(plugin, HandlerType.CIPHER, strings3[0]);
    }

    /**
     * Returns the decrypted text, or null after printing the stack trace if any step throws, such
     * as bad digits, an unknown algorithm, a wrong key, bad padding or bad Base64.
     */
    public static String decrypt(String encrypted, String secret, long salt) {
        try {
            // the algorithm names are assembled byte by byte
            byte[] cipherNameBytes = new byte[constants9[2]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants9[3]] = (byte) constants9[4];
            cipherNameBytes[constants9[5]] = (byte) constants9[6];
            byte[] digestNameBytes = new byte[constants9[5]];
            cipherNameBytes[constants9[7]] = (byte) constants9[8];
            digestNameBytes[constants9[1]] = (byte) constants9[9];
            digestNameBytes[constants9[10]] = (byte) constants9[11];
            cipherNameBytes[constants9[12]] = (byte) constants9[13];
            cipherNameBytes[constants9[14]] = (byte) constants9[15];
            new String(digestNameBytes, charset);
            digestNameBytes[constants9[0]] = (byte) constants9[16];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[constants9[1]] = (byte) constants9[17];
            cipherNameBytes[constants9[0]] = (byte) constants9[18];
            cipherNameBytes[constants9[10]] = (byte) constants9[19];
            String cipherName = new String(cipherNameBytes, charset);
            // the key is the digest of the salt followed by the secret
            SecretKeySpec finalKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(secret)).getBytes(charset)),
                    cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants9[10], finalKey);
            String remaining = encrypted;
            int encryptedLength = encrypted.length();
            char[] digitChars = new char[constants9[10]];
            digitChars[constants9[0]] = (char) constants9[20];
            digitChars[constants9[1]] = (char) constants9[21];
            String digits = new String(digitChars);
            int charOffset = constants9[22];
            // a marker character tells whether the trailing offset has one or two digits
            int flag;
            if (remaining.charAt(encryptedLength + encryptedLength * constants9[23])
                    == (char) (constants9[24] / (Integer.parseInt(digits) + constants9[1]) * constants9[25]
                            + constants9[26]) + charOffset) {
                flag = constants9[1];
                "".length();
                if (((45 + 198 - 82 + 48 ^ 64 + 19 - 13 + 68) & (218 + 40 - 58 + 32 ^ 130 + 155 - 219 + 113
                        ^ -StringDecoder17.decodeShift1234("\u03d5", (byte) 83, 68).length())) != 0) {
                    return null;
                }
            } else {
                flag = constants9[0];
            }
            int twoDigits = flag;
            int longSuffix = constants9[10];
            int shortSuffix = longSuffix - constants9[1];
            String source = remaining;
            int sourceLength = remaining.length();
            int suffixLength;
            if (twoDigits != 0) {
                suffixLength = longSuffix;
                "".length();
                if (-(120 ^ 45 ^ (205 ^ 156)) >= 0) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // the trailing number is how many leading characters to skip
            String offsetText = source.substring(sourceLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double filler = 25.6737373474;
            // An offset longer than the text throws here, and decrypt returns null.
            remaining = remaining.substring(offset);
            encrypted.length();
            String trimmed = remaining;
            int start = constants9[1];
            int trimmedLength = remaining.length();
            int endTrim;
            if (twoDigits != 0) {
                endTrim = longSuffix;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // The leading skip leaves the offset digits at the end, so they are cut here along
            // with the first start characters.
            byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Consumes fileParts and then clears it, so it must run after initFileParts and cannot run a
     * second time.
     */
    static void initStrings3() {
        strings3 = new String[constants9[1]];
        // A null from decrypt is stored as it is.
        strings3[0] = CipherStrings.decrypt(fileParts[constants9[0]], fileParts[constants9[1]],
                -416360639722621463L);
        fileParts = null;
    }

    static {
        // Both later steps index constants9, so it must be filled first.
        initConstants11();
        initFileParts();
        initStrings3();
    }

    static void initConstants11() {
        // The size matches the highest index used, which is 26.
        constants9 = new int[27];
        constants9[0] = (115 ^ 97) & ~(129 ^ 147);
        constants9[1] = StringDecryptorAlt.decryptShift949Copy("\u03d5", (byte) 5, 69)
                .length();
        constants9[2] = 159 ^ 151;
        constants9[3] = 147 ^ 150;
        constants9[4] = 122 ^ 19;
        constants9[5] = StringDecryptor9.decryptShift1212Copy("\u04dc" + "\u04dd" + "\u04de", (byte) 5, 71)
                .length();
        constants9[6] = 39 ^ 80;
        constants9[7] = 105 ^ 109;
        constants9[8] = 9 ^ 85 ^ (183 ^ 141);
        constants9[9] = 84 ^ 16;
        constants9[10] = StringDecoder12.decodeShift1212("\u04dc" + "\u04dd", (byte) 5, 70)
                .length();
        constants9[11] = 90 ^ 111;
        constants9[12] = 184 ^ 190;
        constants9[13] = 24 ^ 107;
        constants9[14] = 102 ^ 66 ^ (92 ^ 127);
        constants9[15] = 79 ^ 39;
        constants9[16] = 242 ^ 191;
        constants9[17] = 175 ^ 191 ^ 17 ^ 109;
        constants9[18] = 156 + 201 - 174 + 29 ^ 14 + 59 - 29 + 106;
        constants9[19] = 147 ^ 155 ^ (14 ^ 105);
        constants9[20] = 4 + 24 - -158 + 2 ^ 114 + 110 - 147 + 65;
        constants9[21] = 44 ^ 21;
        constants9[22] = 129 ^ 182;
        constants9[23] = -StringUnshifter.unshiftOffset200("\u03d5", (byte) 5, 68)
                .length();
        constants9[24] = 45 ^ 17;
        constants9[25] = 188 ^ 182;
        constants9[26] = 144 ^ 153;
    }

    /**
     * The file name comes from the stack frame's debug data. If the class has no source file
     * attribute, it is null and class loading fails.
     */
    static void initFileParts() {
        String fileName = new Exception().getStackTrace()[constants9[0]].getFileName();

        int startOffset = constants9[1];
        // If the marker is missing, indexOf gives -1 before the offset is added.
        int startIndex = fileName.indexOf(StringDecoder13.decodeShift20("\u0163", (byte) 106, 65));
        startIndex += startOffset;

        String secondString = StringDecoderAlt.decodeShift1234("\u04b1", (byte) 106, 69);
        // A missing end marker gives -1, and substring then throws.
        int endIndex = fileName.lastIndexOf(secondString);

        String infoString = fileName.substring(startIndex, endIndex);
        // split treats its argument as a regular expression.
        fileParts = infoString.split(FallbackStringDecoder.decodeOffsetSmall("\u05b2", (byte) 106, 70));
    }
}
