package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor5 {
    private static String[] parts;
    private static int[] constants;
    private static String[] strings;

    static {
        // Order matters: initParts and initStrings index through constants, and initStrings reads
        // parts, which it then clears.
        initConstants();
        initParts();
        initStrings();
    }

    private static boolean isTrue(int value) {
        return value != 0;
    }

    public static String decryptIfPresent(String cipherText, String strKey, Object secret) {
        try {
            // A File made from "" has no parent, so this is null and the directory below resolves
            // against the working directory.
            File parentDir = (new File("")).getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // The key is the digest of secret + strKey, cut down to the cipher's key length
            SecretKeySpec hash = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest((secret + strKey).getBytes(StandardCharsets.UTF_8)), constants[9]), algorithm);
            File pluginsDir = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(algorithm);
            // constants[3] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[3], hash);
            if (isTrue(pluginsDir.exists() ? 1 : 0)) {
                // Only the piece after the first ':' is decrypted; text without ':' throws, which
                // ends in null.
                String[] split = cipherText.split("\\:");
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(split[constants[2]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, such as bad Base64, a wrong key or bad padding, is printed and turned
            // into null rather than thrown.
            e.printStackTrace();
            return null;
        }
        "".length();
        // Both branches return null, so a missing directory always yields null.
        if ((0x65 ^ 0x51 ^ (0x78 ^ 0x48)) < (77 + 81 - 143 + 127 ^ 51 + 55 - 95 + 127)) {
            return null;
        }
        return null;
    }

    public static String decryptString(String encryptedString, String randomString, Object nullObj) {
        try {
            File parentDir = (new File("")).getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String algorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // Unlike decryptIfPresent, the whole digest is used as the key, without truncation.
            byte[] bytesOfKey = MessageDigest.getInstance(digestAlgorithm)
                    .digest((nullObj + randomString).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec hash = new SecretKeySpec(bytesOfKey, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants[3], hash);
            String opponentKey = encryptedString.split("\\:")[constants[2]];
            File pluginsDirX = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = opponentKey.startsWith("T");
            String source = opponentKey;
            int length = opponentKey.length();
            // The payload ends with its own offset: two digits when it starts with 'T', otherwise one
            int suffixLength;
            if (isTrue(startsWithT ? 1 : 0)) {
                suffixLength = constants[3];
                "".length();
                if ((0x61 ^ 0x65) < 0) {
                    return null;
                }
            } else {
                suffixLength = constants[2];
            }
            String trimmedKey = source.substring(length - suffixLength);
            // A non-numeric suffix throws NumberFormatException and the method returns null.
            int offset = Integer.parseInt(trimmedKey);
            double filler = 25.6737373474;
            if (isTrue(pluginsDirX.exists() ? 1 : 0)) {
                // Example: a payload starting with 'T' and ending in "14" drops its first 14
                // characters here, then one more at the front and the two suffix digits at the
                // end.
                opponentKey = opponentKey.substring(offset);
                String payload = opponentKey;
                int start = constants[2];
                int payloadLength = opponentKey.length();
                int end;
                if (isTrue(startsWithT ? 1 : 0)) {
                    end = constants[3];
                    "".length();
                    if (("   ".length() & ("   ".length() ^ -" ".length())) != 0) {
                        return null;
                    }
                } else {
                    end = constants[2];
                }
                byte[] bytesOfEncryptedKey = payload.substring(start, payloadLength - end)
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(bytesOfEncryptedKey)),
                        StandardCharsets.UTF_8);
            }
            // "   ".length() ^ constants[5] is 3 ^ 4 = 7, so "7" is appended before trimming.
            String fromPrisaRel = opponentKey.substring(offset) + Integer.valueOf("   ".length() ^ constants[5]);
            int start = constants[0];
            int keyLength = fromPrisaRel.length();
            int end;
            if (isZero(startsWithT ? 1 : 0)) {
                end = constants[5];
                "".length();
                if (-"  ".length() >= 0) {
                    return null;
                }
            } else {
                end = constants[9];
            }
            byte[] keyBytes = fromPrisaRel.substring(start, keyLength - end).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(keyBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts one request and, for a missing or invalid answer, exactly one retry; the last response
     * and its kind are returned.
     */
    public Descriptor localize(String player, String server, TranslationKey key, MessageKey2 messageKey,
            PlatformInfo platform, String language) {
        ApiRequest req = new ApiRequest(strings[constants[0]]);
        // constants[1] is 14 and slots 0 to 13 are all filled: slots 0 to 2 take strings entries,
        // then each caller value in odd slots 3 to 13 follows a strings entry.
        Object[] params = new Object[constants[1]];
        params[constants[0]] = strings[constants[2]];
        params[constants[2]] = strings[constants[3]];
        params[constants[3]] = strings[constants[4]];
        params[constants[4]] = language;
        params[constants[5]] = strings[constants[5]];
        params[constants[6]] = key.code;
        params[constants[7]] = strings[constants[6]];
        params[constants[8]] = messageKey.code;
        params[constants[9]] = strings[constants[7]];
        params[constants[10]] = player;
        params[constants[11]] = strings[constants[8]];
        params[constants[12]] = server;
        params[constants[13]] = strings[constants[9]];
        params[constants[14]] = platform.name;
        String response = req.postParams(params).getResponse();
        Kind kind = Kind.parse(response);
        // Retry with the default message key when the first answer is one of the two failure kinds
        if (notSame(kind, Kind.OK)
                && (!notSame(kind, Kind.MISSING) || isSame(kind, Kind.INVALID))) {
            req = new ApiRequest(strings[constants[10]]);
            // constants[14] is 13: slots 0 and 1 take strings entries, then caller values sit in
            // even slots 2 to 12, each after a strings entry, with MessageKey2.DEFAULT in place of
            // messageKey.
            Object[] fallbackParams = new Object[constants[14]];
            fallbackParams[constants[0]] = strings[constants[11]];
            fallbackParams[constants[2]] = strings[constants[12]];
            fallbackParams[constants[3]] = language;
            fallbackParams[constants[4]] = strings[constants[13]];
            fallbackParams[constants[5]] = key.code;
            fallbackParams[constants[6]] = strings[constants[14]];
            fallbackParams[constants[7]] = MessageKey2.DEFAULT.code;
            fallbackParams[constants[8]] = strings[constants[1]];
            fallbackParams[constants[9]] = player;
            fallbackParams[constants[10]] = strings[constants[15]];
            fallbackParams[constants[11]] = server;
            fallbackParams[constants[12]] = strings[constants[16]];
            fallbackParams[constants[13]] = platform.name;
            response = req.postParams(fallbackParams).getResponse();
            kind = Kind.parse(response);
        }

        return new Descriptor(kind, response);
    }

    private static void initConstants() {
        // With these values constants[n] is n - 1 for n from 2 to 14, constants[1] is 14, and
        // constants[n] is n from 15 on; every index expression in this class depends on this
        // mapping.
        constants = new int[19];
        constants[0] = 0;
        constants[1] = 14;
        constants[2] = 1;
        constants[3] = 2;
        constants[4] = 3;
        constants[5] = 4;
        constants[6] = 5;
        constants[7] = 6;
        constants[8] = 7;
        constants[9] = 8;
        constants[10] = 9;
        constants[11] = 10;
        constants[12] = 11;
        constants[13] = 12;
        constants[14] = 13;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
    }

    private static void initParts() {
        // The encrypted fragments are carried in the source file name, between '\u00e4' and the last '\u00fc',
        // separated by '\u00f6'
        String fileName = (new Exception()).getStackTrace()[constants[0]].getFileName();
        parts = fileName.substring(fileName.indexOf("\u00e4") + constants[2], fileName.lastIndexOf("\u00fc"))
                .split("\u00f6");
    }

    private static void initStrings() {
        // constants[17] is 17; all slots 0 to 16 are filled below.
        strings = new String[constants[17]];
        // parts must hold at least 19 fragments, indices 0 to 18, or class loading fails.
        strings[constants[0]] = decryptIfPresent(parts[constants[0]], parts[constants[2]], parts[constants[3]]);
        strings[constants[2]] = decryptString(parts[constants[4]], parts[constants[5]], parts[constants[6]]);
        strings[constants[3]] = decryptString(parts[constants[7]], parts[constants[8]], parts[constants[9]]);
        strings[constants[4]] = decryptIfPresent(parts[constants[10]], parts[constants[11]], parts[constants[12]]);
        strings[constants[5]] = decryptString(parts[constants[13]], parts[constants[14]], parts[constants[1]]);
        strings[constants[6]] = decryptString(parts[constants[15]], parts[constants[16]], parts[constants[17]]);
        strings[constants[7]] = decryptIfPresent(parts[constants[18]], "dRuxt", "ZTdiZDhudWxsZTdiZDg=");
        strings[constants[8]] = decryptString("PRISAREL_OBF:FdoXHbVcQdRUfoZKiub8hQJ+L9egw==6", "uXrBe", "MjViYzhudWxsMjViYzg=");
        strings[constants[9]] = decryptString("PRISAREL_OBF:FCAFuuZaN3l2VVXcWux3E7l3aJqtJ7l8qSEA3Re6", "LcOKB", "NmNiYTRudWxsNmNiYTQ=");
        strings[constants[10]] = decryptIfPresent("PRISAREL_OBF:PQurI+y8e1+3Znk/3c2ip2u1HbyTbzKHCYQaGdQn/T6MvG58rAKKjg==", "UmNfs",
                "YWRkMjludWxsYWRkMjk=");
        strings[constants[11]] = decryptIfPresent("PRISAREL_OBF:H2y4M9fgtIu7zI1smRO4mAlbKdLQc2PD", "NnFdC", "ZGY1MmRudWxsZGY1MmQ=");
        strings[constants[12]] = decryptIfPresent("PRISAREL_OBF:ukbXkDFmYsWS8JMaSZB+4A==", "CjQVD", "YzQxNThudWxsYzQxNTg=");
        strings[constants[13]] = decryptIfPresent("PRISAREL_OBF:VQ0zFDj1Xy/OBSHNheQ2ZwRh5aTfM1GO", "qtwUT", "M2Y3YTVudWxsM2Y3YTU=");
        strings[constants[14]] = decryptString("PRISAREL_OBF:FoqCU99gE0nl/j9cW1Y6lIXj27UAJRN0qty2", "tXnND", "ZjBkODVudWxsZjBkODU=");
        strings[constants[1]] = decryptString("PRISAREL_OBF:TXdHAEdAPVymXybaTOqlmCgs4kaOvb6WoHxfA==14", "eHdRM", "NmU1YzNudWxsNmU1YzM=");
        strings[constants[15]] = decryptString("PRISAREL_OBF:FbEgwXAEqKtAuT3EiVsLDS+bZuHJ8hw==8", "BbojD", "MzEwNzNudWxsMzEwNzM=");
        strings[constants[16]] = decryptIfPresent("PRISAREL_OBF:8SSo3kgmMbiHx9yQm3BIDOdpkPHeTLFJ", "KKKBZ", "Mzk2YjJudWxsMzk2YjI=");
        // Clearing parts means the fragments are only reachable during class initialization.
        parts = null;
    }

    private static boolean notSame(Object first, Object second) {
        return first != second;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isSame(Object first, Object second) {
        return first == second;
    }
}
