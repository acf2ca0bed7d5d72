package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedValueDecoder {
    private static int[] constants;
    private static String[] stringParts;
    private static String[] decryptedStrings;
    private static Database currentConnection;

    static {
        initConstants();
        parseStringParts();
        initDecryptedStrings();
    }

    // The encrypted parts are carried in this class's source file name, between "ä" and "ü", separated by "ö".
    private static void parseStringParts() {
        final String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        stringParts = fileName.substring(fileName.indexOf("\u00e4") + constants[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = 0;
        constants[1] = 1;
        constants[2] = 2;
        constants[3] = 4;
        constants[4] = 8;
    }

    public static String decrypt(final String encoded, final String keySuffix, final Object keyPrefix) {
        try {
            final File parentDirectory = new File("").getParentFile();
            final MessageDigest digest = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            final String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final SecretKeySpec secretKeySpec = new SecretKeySpec(digest.digest(String.valueOf(new StringBuilder().append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), algorithm);
            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[2], secretKeySpec);
            String payload = encoded.split("\\:")[constants[1]];
            final File checkedDirectory = new File(parentDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean startsWithT = payload.startsWith("T");
            final String original = payload;
            final int length = payload.length();
            int suffixLength;
            if (isNonZero(startsWithT ? 1 : 0)) {
                suffixLength = constants[2];
                "".length();
                if ("  ".length() <= 0) {
                    return null;
                }
            } else {
                suffixLength = constants[1];
            }
            final String offsetText = original.substring(length - suffixLength);
            final int offset = Integer.parseInt(offsetText);
            final double ignored = 25.6737373474;
            if (isNonZero(checkedDirectory.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                final String trimmed = payload;
                final int begin = constants[1];
                final int end = payload.length();
                int tail;
                if (isNonZero(startsWithT ? 1 : 0)) {
                    tail = constants[2];
                    "".length();
                    if (-(0x49 ^ 0x4D) > 0) {
                        return null;
                    }
                } else {
                    tail = constants[1];
                }
                return new String(cipher.doFinal(Base64.getDecoder().decode(trimmed.substring(begin, end - tail).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            final String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf("   ".length() ^ constants[3])));
            final int begin = constants[0];
            final int end = padded.length();
            int tail;
            if (isZero(startsWithT ? 1 : 0)) {
                tail = constants[3];
                "".length();
                if (" ".length() == 0) {
                    return null;
                }
            }
            else {
                tail = constants[4];
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(begin, end - tail).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Database getCurrentConnection() {
        return currentConnection;
    }

    public static void close() throws SQLException {
        if (isNotNull(currentConnection)) {
            currentConnection.commit();
            currentConnection = null;
        }
    }

    public static void setCurrentConnection(final Database currentConnection) {
        DebugLog.log(EncryptedValueDecoder.decryptedStrings[constants[0]], currentConnection);
        currentConnection.reset();
        EncryptedValueDecoder.currentConnection = currentConnection;
    }

    private static void initDecryptedStrings() {
        decryptedStrings = new String[constants[1]];
        decryptedStrings[constants[0]] = decrypt(stringParts[constants[0]], stringParts[constants[1]], stringParts[constants[2]]);
        stringParts = null;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }
}
