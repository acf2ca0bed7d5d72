package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Console log filter. A record whose message matches any ConsoleLogger handler gets messages[0] as
 * its message and is rejected. All other records pass, including null ones and ones with a null
 * message.
 */
public final class LogMessageFilter implements Filter {

    private static int[] intConstants;
    private static String[] encodedParts;
    private static String[] messages;

static {
// Order matters: the later initializers index through intConstants, and initMessages reads
// encodedParts before clearing it.
initIntConstants();
initEncodedParts();
initMessages();
}

    /**
     * Returns null if any step throws (the trace is printed) or if pluginsFolder does not exist.
     * The key is the digest of secretKeyAlgorithm followed by cipherAlgorithm, cut to
     * intConstants[3] = 0x61 ^ 0x69 = 8 bytes.
     */
    public static String decryptAes(String text, String cipherAlgorithm, Object secretKeyAlgorithm) {
        try {
            // The empty path has no parent, so this is null and pluginsFolder resolves against the
            // working directory.
            File serverFolder = new File("").getParentFile();
            String messageDigestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherString = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            MessageDigest sha512Digest = MessageDigest.getInstance(messageDigestAlgorithm);
            byte[] keyData = sha512Digest.digest(String.valueOf(new StringBuilder().append(secretKeyAlgorithm).append(cipherAlgorithm)).getBytes(StandardCharsets.UTF_8));
            byte[] trimmedKeyData = Arrays.copyOf(keyData, intConstants[3]);
            SecretKeySpec secretKey = new SecretKeySpec(trimmedKeyData, cipherString);

            File pluginsFolder = new File(serverFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherString);
            // intConstants[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);

            if (isTrue(pluginsFolder.exists() ? 1 : 0)) {
                // Only the text after the first colon is decoded. Text without a colon throws here
                // and yields null.
                byte[] decodedCipherText = Base64.getDecoder().decode(text.split("\\:")[intConstants[0]].getBytes(StandardCharsets.UTF_8));
                byte[] decryptedData = cipher.doFinal(decodedCipherText);
                return new String(decryptedData, StandardCharsets.UTF_8);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // A negated noneMatch means at least one handler matched.
        if (isNotNull(record) &&
                isNotNull(record.getMessage()) &&
                !isTrue(
                        ConsoleLogger.getHandlers().stream().noneMatch(
                                matcher -> matcher.matches(record.getMessage())) ? 1 : 0
                )
        ) {
            record.setMessage(messages[intConstants[1]]);
            // intConstants[1] is 0, so a matched record returns false and every other record
            // returns true.
            return (intConstants[1] != 0);
        } else {
            return (intConstants[0] != 0);
        }
    }

    private static void initIntConstants() {
        intConstants = new int[4];
        intConstants[0] = " ".length();
        // Each half ANDs a value with its own complement (44 & ~44), so the result is 0.
        intConstants[1] = (0xc ^ 0xa ^ (0xd ^ 0x27)) & (0x5b ^ 0x34 ^ (1 ^ 0x42) ^ -" ".length()) & ((2 + 67 - 4 + 98
                ^ 10 + 29 - -85 + 48) & (0x55 ^ 0x20 ^ (0x38 ^ 0x42) ^ -" ".length()) ^ -" ".length());
        intConstants[2] = 2;
        intConstants[3] = 0x61 ^ 0x69;

    }

    private static void initMessages() {
        messages = new String[intConstants[0]];
        // decryptAes hashes its third argument before its second, so swapping these changes the
        // key.
        messages[intConstants[1]] = decryptAes(encodedParts[intConstants[1]], encodedParts[intConstants[0]], encodedParts[intConstants[2]]);
        encodedParts = null;

    }

    private static void initEncodedParts() {
        // Frame 0 is this method. The parts are read from its recorded source-file name, between
        // the first "ä" and the last "ü", split on "ö".
        String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
        int startIndex = fileName.indexOf("ä") + intConstants[0];
        int endIndex = fileName.lastIndexOf("ü");
        encodedParts = fileName.substring(startIndex, endIndex).split("ö");
    }
}
