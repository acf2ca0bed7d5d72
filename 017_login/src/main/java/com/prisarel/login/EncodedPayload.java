package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncodedPayload extends SessionTokenParser {
    static int[] constants;
    static String[] parts;
    static String[] decoded;
    final String prefix;
    final String version;
    final String key;
    final UUID uuid;

    static {
        initConstants();
        initParts();
        initDecoded();
    }

    public String prefix() {
        return this.prefix;
    }

    // Unmasks the characters with a key mixed from the caller's class name, then decrypts the Base64 result.
    public static String decryptPayload(String data, String key, long initKey) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            long msgHash = initKey;
            String checksum = caller.getClassName();
            int checksumHash;
            if (checksum != null) {
                "".length();
                if ((0xc9 ^ 0xc4) == 0) {
                    return null;
                }
                checksumHash = checksum.hashCode();
            } else {
                checksumHash = 0;
            }
            msgHash ^= data.length() % constants[5] + checksumHash;
            int i = constants[6];
            char[] dataChars = new char[data.length()];
            for (char c : data.toCharArray()) {
                i++;
                dataChars[i] = (char) (c ^ i ^ msgHash);
                "".length();
                if (((0x7a ^ 0x60) & ~(0 ^ 0x1a))
                        >= StringUnshifterAlt.unshiftOffsetHigh("", (byte) 85, 71).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[7];
            digestBytes[constants[2]] = (byte) constants[8];
            new String(digestBytes, charset);
            data = new String(dataChars);
            digestBytes[constants[0]] = (byte) constants[9];
            String digestName = new String(digestBytes, charset);
            byte[] cipherBytes = new byte[constants[3]];
            cipherBytes[constants[2]] = (byte) constants[10];
            cipherBytes[constants[0]] = (byte) constants[7];
            cipherBytes[constants[1]] = (byte) constants[11];
            String cipherName = new String(cipherBytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(initKey).append(key)).getBytes(charset)), constants[12]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(charset))), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        constants = new int[29];
        constants[0] = (13 + 133 - 26 + 104 ^ 143 + 17 - 126 + 126) & (0x7a ^ 0x52 ^ (0x79 ^ 0x11)
                ^ -StringDecoder17.decodeCharsMinus127("", (byte) 75, 67).length());
        constants[1] = StringDecoder6.unshiftBy1212("", (byte) 75, 71).length();
        constants[2] = StringDecoder7.decodeShift1212("", (byte) 75, 71).length();
        constants[3] = StringUnshifterAlt.unshiftOffset1212Copy("", (byte) 75, 65).length();
        constants[4] = 0x64 ^ 0x19 ^ (0x2e ^ 0x57);
        constants[5] = 94 + 96 - 148 + 86 ^ 35 + 62 - 28 + 64;
        constants[6] = -StringDecoder12.decodeShift949("", (byte) 75, 68).length();
        constants[7] = 172 + 145 - 240 + 133 ^ 127 + 73 - 129 + 79;
        constants[8] = 0x74 ^ 0x1c ^ (0xee ^ 0xb3);
        constants[9] = 0xc2 ^ 0x8f;
        constants[10] = 0x46 ^ 0x15;
        constants[11] = 0x3f ^ 0x7a;
        constants[12] = 0xa9 ^ 0x8e ^ (0xa2 ^ 0x8d);
        constants[13] = 87 + 37 - -51 + 28 ^ 47 + 28 - 1 + 88;
        constants[14] = 0xf0 ^ 0x87;
        constants[15] = 0xfd ^ 0x9b;
        constants[16] = 0x12 ^ 0x54 ^ (0xfb ^ 0xbb);
        constants[17] = 0x23 ^ 0x50;
        constants[18] = 0xe4 ^ 0x85 ^ (0xff ^ 0x99);
        constants[19] = 153 + 204 - 239 + 94 ^ 74 + 16 - 55 + 153;
        constants[20] = 0x26 ^ 0x34 ^ (0xbb ^ 0xc5);
        constants[21] = 0x64 ^ 0x26;
        constants[22] = 0x93 ^ 0xa9 ^ (0x34 ^ 0x61);
        constants[23] = 0x85 ^ 0xb7;
        constants[24] = 0x6f ^ 0x56;
        constants[25] = 48 + 78 - -2 + 38 ^ 87 + 99 - 115 + 74;
        constants[26] = 0x20 ^ 0x1c;
        constants[27] = 182 + 94 - 127 + 56 ^ 0 + 83 - 8 + 124;
        constants[28] = 0x36 ^ 0x3f;
    }

    public UUID uuid() {
        return this.uuid;
    }

    // The encoded parts are carried in the source file name.
    static void initParts() {
        String name = new Exception().getStackTrace()[constants[0]].getFileName();
        String partsAll = name.substring(name.indexOf(CharShiftCipher.unshiftChars1212("", (byte) 49, 70)) + constants[1], name.lastIndexOf(StringDecoderA.decodeBase("", (byte) 49, 65)));
        EncodedPayload.parts = partsAll.split(StringDecoder.decodeHighA("", (byte) 49, 71));
    }

    static void initDecoded() {
        EncodedPayload.decoded = new String[constants[3]];
        EncodedPayload.decoded[constants[0]] = EncodedPayload.decryptPayload(EncodedPayload.parts[constants[0]], EncodedPayload.parts[constants[1]], -5319706730633523786L);
        EncodedPayload.decoded[constants[1]] = EncodedPayload.decryptPayload(EncodedPayload.parts[constants[2]], EncodedPayload.parts[constants[3]], -7858905756897314115L);
        EncodedPayload.decoded[constants[2]] = EncodedPayload.decryptSegment(EncodedPayload.parts[constants[4]], EncodedPayload.parts[constants[5]], 4768429117142291790L);
        EncodedPayload.parts = null;
    }

    EncodedPayload(String prefix, String version, String key, UUID uuid) {
        this.prefix = prefix;
        this.version = version;
        this.key = key;
        this.uuid = uuid;
    }

    @Override
    public String compose() {
        return String.valueOf(new StringBuilder().append(this.prefix).append(EncodedPayload.decoded[constants[0]]).append(this.version).append(EncodedPayload.decoded[constants[1]]).append(this.uuid).append(EncodedPayload.decoded[constants[2]]).append(this.key));
    }

    // Strips the length-encoded padding around the Base64 text and decrypts what remains.
    public static String decryptSegment(String message, String key, long initKey) {
        try {
            byte[] cipherBytes = new byte[constants[12]];
            Charset charset = StandardCharsets.UTF_8;
            cipherBytes[constants[5]] = (byte) constants[13];
            cipherBytes[constants[3]] = (byte) constants[14];
            byte[] digestBytes = new byte[constants[3]];
            cipherBytes[constants[4]] = (byte) constants[15];
            digestBytes[constants[1]] = (byte) constants[7];
            digestBytes[constants[2]] = (byte) constants[8];
            cipherBytes[constants[16]] = (byte) constants[17];
            cipherBytes[constants[18]] = (byte) constants[19];
            new String(digestBytes, charset);
            digestBytes[constants[0]] = (byte) constants[9];
            String digestName = new String(digestBytes, charset);
            cipherBytes[constants[1]] = (byte) constants[20];
            cipherBytes[constants[0]] = (byte) constants[21];
            cipherBytes[constants[2]] = (byte) constants[22];
            String cipherName = new String(cipherBytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(initKey).append(key)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKeySpec);
            String stamp = message;
            int length = message.length();
            char[] markerChars = new char[constants[2]];
            markerChars[constants[0]] = (char) constants[23];
            markerChars[constants[1]] = (char) constants[24];
            String stampStr = new String(markerChars);
            int offset = constants[25];
            int stampResult;
            if (stamp.charAt(length + length * constants[6])
                    == (char) (constants[26] / (Integer.parseInt(stampStr) + constants[1]) * constants[27] + constants[28]) + offset) {
                stampResult = constants[1];
                "".length();
                if (StringDescrambler.descramble("", (byte) 98, 65).length()
                        <= -CharShiftCipher.unshiftCharsLow("", (byte) 98, 67).length()) {
                    return null;
                }
            } else {
                stampResult = constants[0];
            }
            int communicationResult = constants[2];
            int communicationBinder = communicationResult - constants[1];
            int size;
            if (stampResult != 0) {
                size = communicationResult;
                "".length();
                if (null != null) {
                    return null;
                }
            } else {
                size = communicationBinder;
            }
            String prefixLengthStr = stamp.substring(stamp.length() - size);
            int prefixLength = Integer.parseInt(prefixLengthStr);
            double unusedWeight = 25.6737373474;
            stamp = stamp.substring(prefixLength);
            message.length();
            int trailing;
            if (stampResult != 0) {
                trailing = communicationResult;
                "".length();
                if (((0xca ^ 0x83) & ~(0xdd ^ 0x94))
                        <= -StringRestorer.restore("", (byte) 98, 68).length()) {
                    return null;
                }
            } else {
                trailing = communicationBinder;
            }
            byte[] payload = stamp.substring(constants[1], stamp.length() - trailing).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String key() {
        return this.key;
    }

    @Override
    public String version() {
        return this.version;
    }
}
