package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the string constants kept in {@link ConstantPool}.
 */
public class StringCipher11 {

    private static String[] cachedNames;
    private static boolean ready;
    private static String[] cachedStrings;

    static {
        ConstantPool.initConstantTable();
        ConstantPool.initFileNameParts();
        ConstantPool.initStringTable();
    }

    public static String decryptAes(String encoded, String passkey, long uid) {
        try {
            byte[] b = new byte[ConstantPool.constants[8]];
            b[ConstantPool.constants[5]] = (byte) ConstantPool.constants[26];
            b[ConstantPool.constants[3]] = (byte) ConstantPool.constants[27];
            b[ConstantPool.constants[4]] = (byte) ConstantPool.constants[28];
            b[ConstantPool.constants[6]] = (byte) ConstantPool.constants[29];
            b[ConstantPool.constants[7]] = (byte) ConstantPool.constants[30];
            b[ConstantPool.constants[1]] = (byte) ConstantPool.constants[31];
            b[ConstantPool.constants[0]] = (byte) ConstantPool.constants[32];
            b[ConstantPool.constants[2]] = (byte) ConstantPool.constants[33];
            String transform = new String(b, StandardCharsets.UTF_8);

            b = new byte[ConstantPool.constants[3]];
            b[ConstantPool.constants[1]] = (byte) ConstantPool.constants[21];
            b[ConstantPool.constants[2]] = (byte) ConstantPool.constants[22];
            new String(b, StandardCharsets.UTF_8);

            String encodedText = encoded;
            b[ConstantPool.constants[0]] = (byte) ConstantPool.constants[23];
            String digestName = new String(b, StandardCharsets.UTF_8);

            MessageDigest md = MessageDigest.getInstance(digestName);

            StringBuilder salt = new StringBuilder().append(uid).append(passkey);
            byte[] hashBytes = md.digest(salt.toString().getBytes(StandardCharsets.UTF_8));

            SecretKeySpec skeyspec = new SecretKeySpec(hashBytes, transform);
            Cipher cipher = Cipher.getInstance(transform);
            cipher.init(ConstantPool.constants[2], skeyspec);

            int index = ConstantPool.constants[36];

            char[] arr = new char[ConstantPool.constants[2]];
            arr[ConstantPool.constants[0]] = (char) ConstantPool.constants[34];
            arr[ConstantPool.constants[1]] = (char) ConstantPool.constants[35];

            String secretChars = new String(arr);

            // The marker character decides how many trailing digits hold the prefix length
            boolean shouldCut;
            if (encodedText.charAt(encodedText.length() * ConstantPool.constants[20] + encodedText.length()) == (char) (ConstantPool.constants[37] / (Integer.parseInt(secretChars) + ConstantPool.constants[1]) * ConstantPool.constants[10] + ConstantPool.constants[9]) + index) {
                shouldCut = ConstantPool.constants[1] != 0;
                "".length();
                if (GuardStringDecoder.decodeGuard("", (byte) 33, 65).length() < 0) {
                    return null;
                }
            } else {
                shouldCut = ConstantPool.constants[0] != 0;
            }

            int toCut1 = ConstantPool.constants[2] - ConstantPool.constants[1];
            int toCut2 = ConstantPool.constants[2];
            int cut;
            if (shouldCut) {
                cut = toCut2;
                "".length();
                if ((0x2e ^ 0x56 ^ (0x4e ^ 0x32)) < (14 + 98 - 34 + 62 ^ 64 + 95 - 132 + 109)) {
                    return null;
                }
            } else {
                cut = toCut1;
            }
            String encodedText1 = encodedText.substring(encodedText.length() - cut);
            int toCut3 = Integer.parseInt(encodedText1);
            double filler = 25.6737373474;
            encodedText = encodedText.substring(toCut3);
            encoded.length();

            int substring1 = ConstantPool.constants[1];
            int tailCut;
            if (shouldCut) {
                tailCut = toCut2;
                "".length();
                if ((0x26 ^ 0x23) <= 0) {
                    return null;
                }
            } else {
                tailCut = toCut1;
            }
            int substring2 = encodedText.length() - tailCut;
            encodedText = encodedText.substring(substring1, substring2);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isRunning() {
        boolean v = ConstantPool.running;
        return v;
    }

    public static String decryptWithCallerClass(String encoded, String passkey, long uid) {
        try {
            byte[] b;
            Thread current = Thread.currentThread();
            StackTraceElement stackTraceElement = current.getStackTrace()[ConstantPool.constants[2]];

            int lineNumber = stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();

            long originalUid = uid;

            int i = encoded.length() % ConstantPool.constants[5];
            String v;
            if (className != null) {
                v = className;
                "".length();
                if (CallerGuardDecoder.decodeBranchGuard("", (byte) 10, 69).length() < 0) {
                    return null;
                }
            } else {
                v = "";
            }
            // The character mask depends on the calling class name
            uid ^= i + v.hashCode();

            char[] chars = new char[encoded.length()];
            char[] encydChar = encoded.toCharArray();

            int length = encydChar.length;
            int slot = ConstantPool.constants[20];
            int x = ConstantPool.constants[0];
            while (x < length) {
                chars[++slot] = (char) (encydChar[x] ^ slot ^ uid);
                ++x;
                "".length();
                if (-CallerGuardDecoder.decodeLoopGuard("", (byte) 10, 68).length() >= 0) {
                    return null;
                }
            }
            encoded = new String(chars);

            b = new byte[ConstantPool.constants[3]];
            b[ConstantPool.constants[1]] = (byte) ConstantPool.constants[21];
            b[ConstantPool.constants[2]] = (byte) ConstantPool.constants[22];
            new String(b, StandardCharsets.UTF_8);

            b[ConstantPool.constants[0]] = (byte) ConstantPool.constants[23];
            String digestName = new String(b, StandardCharsets.UTF_8);

            MessageDigest md = MessageDigest.getInstance(digestName);

            b = new byte[ConstantPool.constants[3]];
            b[ConstantPool.constants[2]] = (byte) ConstantPool.constants[24];
            b[ConstantPool.constants[0]] = (byte) ConstantPool.constants[21];
            b[ConstantPool.constants[1]] = (byte) ConstantPool.constants[25];
            String algorithm = new String(b, StandardCharsets.UTF_8);

            // The key uses the uid as passed in, before the class name mask
            StringBuilder salt = new StringBuilder().append(originalUid).append(passkey);
            byte[] hashBytes = md.digest(salt.toString().getBytes(StandardCharsets.UTF_8));
            hashBytes = Arrays.copyOf(hashBytes, ConstantPool.constants[8]);
            SecretKeySpec skeyspec = new SecretKeySpec(hashBytes, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(ConstantPool.constants[2], skeyspec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Fills the shared constant table
    private static void initConstantTable() {
        ConstantPool.constants = new int[38];
        ConstantPool.constants[0] = (19 + 30 - -3 + 201 ^ 88 + 185 - 162 + 75) & (0x77 ^ 0x23
                ^ (0 ^ 0x13) ^ -MaskStringDecoder.decodeMask("", (byte) 50, 69).length());
        ConstantPool.constants[1] = StepStringDecoder.decodeStep("", (byte) 50, 65).length();
        ConstantPool.constants[2] = ModeStringDecoder.decodeMode("", (byte) 50, 71).length();
        ConstantPool.constants[3] = LengthStringDecoder.decodeLength("", (byte) 50, 69).length();
        ConstantPool.constants[4] = 0x88 ^ 0x8c;
        ConstantPool.constants[5] = 95 + 101 - 99 + 31 ^ 126 + 33 - 55 + 29;
        ConstantPool.constants[6] = 0xce ^ 0xa2 ^ (0x2d ^ 0x47);
        ConstantPool.constants[7] = 87 + 0 - -48 + 3 ^ 65 + 34 - 10 + 52;
        ConstantPool.constants[8] = 0x2c ^ 0x31 ^ (0x2b ^ 0x3e);
        ConstantPool.constants[9] = 0x62 ^ 0x5b ^ (0x99 ^ 0xa9);
        ConstantPool.constants[10] = 139 + 186 - 202 + 65 ^ 108 + 97 - 68 + 45;
        ConstantPool.constants[11] = 0xcd ^ 0xb0 ^ (0x12 ^ 0x64);
        ConstantPool.constants[12] = 0x45 ^ 0x78 ^ (0xb ^ 0x3a);
        ConstantPool.constants[13] = 0x37 ^ 0x2a ^ (0x63 ^ 0x73);
        ConstantPool.constants[14] = 0x4b ^ 0x29 ^ (0xfc ^ 0x90);
        ConstantPool.constants[15] = 0x8b ^ 0x84;
        ConstantPool.constants[16] = 0xd1 ^ 0xc1;
        ConstantPool.constants[17] = 116 + 12 - 111 + 127 ^ 79 + 75 - 26 + 1;
        ConstantPool.constants[18] = 0x80 ^ 0xb6 ^ (0xa5 ^ 0x81);
        ConstantPool.constants[19] = 23 + 85 - -34 + 36 ^ 63 + 50 - 77 + 125;
        ConstantPool.constants[20] = -ByteStringDecoder2.decodeSign("", (byte) 50, 65).length();
        ConstantPool.constants[21] = 111 + 79 - 148 + 155 ^ 75 + 52 - 104 + 106;
        ConstantPool.constants[22] = 56 + 52 - -5 + 48 ^ 91 + 135 - 164 + 86;
        ConstantPool.constants[23] = 0x7f ^ 0x32;
        ConstantPool.constants[24] = 0xce ^ 0xb7 ^ (0xa5 ^ 0x8f);
        ConstantPool.constants[25] = 0xd5 ^ 0x90;
        ConstantPool.constants[26] = 0x14 ^ 0x7d;
        ConstantPool.constants[27] = 0xe6 ^ 0x91;
        ConstantPool.constants[28] = 0x62 ^ 0x59 ^ (0xc5 ^ 0x98);
        ConstantPool.constants[29] = 0xf ^ 0x7c;
        ConstantPool.constants[30] = 24 + 62 - 45 + 174 ^ 117 + 99 - 213 + 188;
        ConstantPool.constants[31] = 0x28 ^ 0x44;
        ConstantPool.constants[32] = 0x49 ^ 0xb;
        ConstantPool.constants[33] = 0xb9 ^ 0xb1 ^ (0x35 ^ 0x52);
        ConstantPool.constants[34] = 0x63 ^ 0x51;
        ConstantPool.constants[35] = 0x5f ^ 0x66;
        ConstantPool.constants[36] = 0x71 ^ 7 ^ (0x6f ^ 0x2e);
        ConstantPool.constants[37] = 66 + 61 - 5 + 5 ^ (0x2d ^ 0x6e);
    }

    private static void initStringTable() {
        ConstantPool.decryptedStrings = new String[ConstantPool.constants[13]];
        ConstantPool.decryptedStrings[ConstantPool.constants[0]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[0]],
                ConstantPool.encodedStrings[ConstantPool.constants[1]],
                -6577538745650217424L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[1]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[2]],
                ConstantPool.encodedStrings[ConstantPool.constants[3]],
                -2874963899377440881L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[2]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[4]],
                ConstantPool.encodedStrings[ConstantPool.constants[5]],
                1682784467524784206L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[3]] = ConstantPool.decryptWithCallerKey(
                ConstantPool.encodedStrings[ConstantPool.constants[6]],
                ConstantPool.encodedStrings[ConstantPool.constants[7]],
                -3031796829643632009L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[4]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[8]],
                ConstantPool.encodedStrings[ConstantPool.constants[9]],
                -5943226870939585003L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[5]] = ConstantPool.decryptWithCallerKey(
                ConstantPool.encodedStrings[ConstantPool.constants[10]],
                ConstantPool.encodedStrings[ConstantPool.constants[11]],
                8799054280754559054L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[6]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[12]],
                ConstantPool.encodedStrings[ConstantPool.constants[13]],
                -7624777856258269414L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[7]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[14]],
                ConstantPool.encodedStrings[ConstantPool.constants[15]],
                -5796834916281531361L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[8]] = ConstantPool.decryptWithKey(
                ConstantPool.encodedStrings[ConstantPool.constants[16]],
                ConstantPool.encodedStrings[ConstantPool.constants[17]],
                -9104237640700781748L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[9]] = ConstantPool.decryptWithCallerKey(
                ConstantPool.encodedStrings[ConstantPool.constants[18]],
                ConstantPool.encodedStrings[ConstantPool.constants[19]],
                1700937453990432341L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[10]] = ConstantPool.decryptWithKey(
                ByteStringDecoderH.decodeOffset949("", (byte) 3, 68),
                ByteStringDecoderI.decodeKeyPart("", (byte) 3, 68),
                -2216657568243696928L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[11]] = ConstantPool.decryptWithCallerKey(
                ByteStringDecoderJ.decodeCharsMinus949("", (byte) 3, 69),
                ByteStringDecoder2.decodeOffset127("", (byte) 3, 67),
                7911680897108405659L
        );
        ConstantPool.decryptedStrings[ConstantPool.constants[12]] = ConstantPool.decryptWithKey(
                ByteProbeD.decodeShift1212("", (byte) 3, 70),
                ByteProbeI.decryptShift127Copy("", (byte) 3, 67),
                -3401928051454664400L
        );
        ConstantPool.encodedStrings = null;
    }


    private static boolean isInTempPath(File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            String string = ConstantPool.decryptedStrings[ConstantPool.constants[12]];
            return canonicalPath.contains(string);
        } catch (IOException e) {
            e.printStackTrace();
            return ConstantPool.constants[1] != 0;
        }
    }

    // The encoded strings are stored in the source file name attribute
    private static void initFileNameParts() {
        Exception exception = new Exception();
        StackTraceElement[] stackTraceElement = exception.getStackTrace();
        String fileName = stackTraceElement[ConstantPool.constants[0]].getFileName();
        String s1 = FileNameMarkerDecoder.decodeStartMarker("", (byte) 6, 65);
        int start = fileName.indexOf(s1) + ConstantPool.constants[1];
        String s2 = ByteStringDecoder2.decodeEndMarker("", (byte) 6, 69);
        int end = fileName.lastIndexOf(s2);
        String filePart = fileName.substring(start, end);
        String s3 = FileNameMarkerDecoder.decodeSeparator("", (byte) 6, 67);
        ConstantPool.encodedStrings = filePart.split(s3);
    }
}
