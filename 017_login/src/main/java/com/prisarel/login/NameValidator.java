package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * On class load, decrypts two warning messages from parts of this class's source file name;
 * instances only hold the two strings passed in.
 */
public abstract class NameValidator {

    public final String encryptedText, key;
    long lastPay;

    public NameValidator(String encryptedText, String key) {
        this.encryptedText = encryptedText;
        this.key = key;
    }

    /**
     * Returns null when anything throws, including an empty or too short clazz, a non-numeric
     * offset, or bad cipher input. The key is a digest of v joined with suffix, so v=5, suffix "a"
     * gives "5a".
     */
    public static String decrypt(String clazz, String suffix, long v) {
        try {
            byte[] xorKey = new byte[3];
            Charset charset = StandardCharsets.UTF_8;
            xorKey[0] = (byte) 0x4D;
            xorKey[1] = (byte) 0x44;
            xorKey[2] = (byte) 0x35;
            String xorKeyStr = new String(xorKey, charset);

            byte[] algorithm = new byte[8];
            Charset charset2 = StandardCharsets.UTF_8;
            algorithm[0] = (byte) 0x42;
            algorithm[1] = (byte) 0x6C;
            algorithm[2] = (byte) 0x6F;
            algorithm[3] = (byte) 0x77;
            algorithm[4] = (byte) 0x66;
            algorithm[5] = (byte) 0x69;
            algorithm[6] = (byte) 0x73;
            algorithm[7] = (byte) 0x68;
            String algorithmStr = new String(algorithm, charset2);

            byte[] md5Key = MessageDigest.getInstance(xorKeyStr).digest(String.valueOf(v + suffix).getBytes(charset));
            SecretKeySpec key = new SecretKeySpec(md5Key, algorithmStr);
            Cipher cipher = Cipher.getInstance(algorithmStr);
            cipher.init(Cipher.DECRYPT_MODE, key);

            String base64Data = clazz;

            // A leading 'T' means the trailing offset has two digits, otherwise one
            boolean twoDigits = clazz.charAt(0) == 'T';
            int suffixLength = twoDigits ? 2 : 1;

            String timestampStr = clazz.substring(clazz.length() - suffixLength);
            int offset = Integer.parseInt(timestampStr);

            // Keeps the chars from offset, then drops one more and the trailing offset digits.
            // With a 20-char clazz ending "12", 8 chars remain and 5 go to the decoder.
            base64Data = base64Data.substring(offset);
            base64Data = base64Data.substring(1, base64Data.length() - suffixLength);
            byte[] bytes = base64Data.getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Returns false and restarts the timer once a second has passed since the last restart, true otherwise
    public boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastPay;
        // lastPay starts at 0, so the first call always restarts the timer.
        if (compareLongs(elapsed, 1000L) >= 0) {
            lastPay = now;
            return 0x00 == 0 ^ 1 == 1;
        }
        return 2 == 1 ^ 2 == 2;
    }

    static int compareLongs(long lhs, long rhs) {
         if(lhs < rhs) {
            // This is -1, so results match Long.compare.
            return 0xFFFFFFFF;
        }
        else
            return (lhs == rhs)?0:1;
    }



    static String[] fileNameParts;
    static String[] deObfuscatedStrings;
    static int[] intConstants;

    // The encrypted strings are carried in the source file name; they are cut out and decrypted here
    static {
        // Must run first, because every later step indexes intConstants.
        initIntConstants();
        {
            // Frame 0 is this static initializer, so the name is this class's source file.
            String fileName = (new Exception()).getStackTrace()[intConstants[1]].getFileName();
            fileNameParts = fileName.substring(fileName.indexOf(StringDecoder.decode("\u0499", (byte) 31, 69)) + intConstants[2], fileName.lastIndexOf(TextDecoder.decode("\u017b", (byte) 31, 65))).split(SymbolDecoder.decode("\u05b2", (byte) 31, 71));
        }
        {
            deObfuscatedStrings = new String[intConstants[3]];

            deObfuscatedStrings[intConstants[1]] = decrypt(fileNameParts[intConstants[1]], fileNameParts[intConstants[2]], 8451083786533743519l);
            deObfuscatedStrings[intConstants[2]] = decrypt(fileNameParts[intConstants[3]], fileNameParts[intConstants[4]], -1611122820694882181l);
            // fileNameParts needs at least four entries.
            fileNameParts = null;
        }
    }

    public static boolean isWhitelisted(String pName) {
        int length = pName.length();
        // Only 64-char names are looked up. Any other length returns false, and an empty name also
        // logs a warning. A null name throws.
        if (length != intConstants[0]) {
            if (length == 0) {
                String reason;
                if (AuthManager.getCurrentState() == AuthState.PRIMARY)
                    reason = deObfuscatedStrings[intConstants[1]];
                else
                    reason = deObfuscatedStrings[intConstants[2]];
                MessageLogger.logWarning(reason);
            }
            return intConstants[1] != 0;
        }
        return FeatureFlags.instance.getEntries().contains(pName);
    }

    static void initIntConstants() {
        intConstants = new int[28];
        intConstants[0] = 64;
        intConstants[1] = 0;
        intConstants[2] = 1;
        intConstants[3] = 2;
        intConstants[4] = 3;
        intConstants[5] = 8;
        intConstants[6] = 5;
        intConstants[7] = 0x69;
        intConstants[8] = 0x77;
        intConstants[9] = 4;
        intConstants[10] = 0x66;
        intConstants[11] = 0x44;
        intConstants[12] = 0x35;
        intConstants[13] = 6;
        intConstants[14] = 0x73;
        intConstants[15] = 7;
        intConstants[16] = 0x68;
        intConstants[17] = 0x4D;
        intConstants[18] = 0x6C;
        intConstants[19] = 0x42;
        intConstants[20] = 0x6F;
        intConstants[21] = 0x32;
        intConstants[22] = 0x39;
        intConstants[23] = 55;
        intConstants[24] = -1;
        intConstants[25] = 60;
        intConstants[26] = 10;
        intConstants[27] = 9;
    }

}
