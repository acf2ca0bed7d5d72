package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public enum CallFrame {
    ;

    private String key;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long seed;
    private static int searchStart;
    private static int spareIndex;
    private static int spareOffset;
    private static int spareLimit;
    private static long spareKey;
    private static long spareMark;
    private static int spareMask;
    private static int spareShift;
    private static long spareStamp;
    private static long spareWord;
    private static int spareFlags;
    private static int spareCount;
    private static int[] intConstants;

    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        seed = 8774461882870861035L;
        long oldSeed = seed;
        long newSeed = oldSeed ^ 0xc6fc084ceb13dc2L;

        SecretKeyFactory secretKeyFactory;
        Cipher cipher;
        byte[] keyBytes;
        cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 6, 65));
        secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 6, 69));
        // 8-byte DES key taken from the seed, most significant byte first
        keyBytes = new byte[intConstants[8]];
        keyBytes[intConstants[0]] = (byte) (newSeed >>> intConstants[9]);
        for (int i = intConstants[3]; i < intConstants[8]; i++) {
            keyBytes[i] = (byte) (newSeed << i * intConstants[8] >>> intConstants[9]);
            "".length();
            if (StringDecoder7.F("", (byte) 6, 70).length() <= 0) {
                return;
            }
        }
        cipher.init(intConstants[1],
                secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[intConstants[8]]));

        for (int i = intConstants[0]; i < intConstants[3]; i++) {
            switch (i) {
                case 0: {
                    encodedStrings[intConstants[0]] =
                            StringDecoder7.A("", (byte) 6, 65);
                    encodedStrings[intConstants[3]] =
                            StringDecoder7.B("", (byte) 6, 66);
                    "".length();
                    if (StringDecoder7.F("", (byte) 6, 70).length()
                            != StringDecoder7.C("", (byte) 6, 67).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encodedStrings[intConstants[0]] =
                            StringDecoder7.F("", (byte) 6, 70);
                    encodedStrings[intConstants[3]] =
                            StringDecoder7.E("", (byte) 6, 69);
                    "".length();
                    if (StringDecoder7.C("", (byte) 6, 67).length()
                            <= -StringDecoder7.A("", (byte) 6, 65).length()) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encodedStrings[intConstants[0]] =
                            StringDecoder7.A("", (byte) 6, 65);
                    "".length();
                    if (((0xd ^ 0x6d) & ~(0x32 ^ 0x52)) >= (0x2a ^ 0x2e)) {
                        return;
                    }
                    break;
                }
                case 4: {
                    encodedStrings[intConstants[0]] =
                            StringDecoder7.F("", (byte) 6, 70);
                    break;
                }
                default:
                    break;
            }
            "".length();
            if ((0xd4 ^ 0x95 ^ (0x30 ^ 0x75)) < 0) {
                return;
            }
        }
        "".length();
        if (-StringDecoder7.C("", (byte) 6, 67).length()
                == StringDecoder7.E("", (byte) 6, 69).length()) {
            return;
        }
    }

    private static void initIntConstants() {
        intConstants = new int[10];
        intConstants[0] = (0x21 ^ 0xb) & ~(0xa5 ^ 0x8f);
        intConstants[1] = StringDecoder7.F("", (byte) 67, 70).length();
        intConstants[2] = -StringDecoder7.A("", (byte) 67, 65).length();
        intConstants[3] = StringDecoder7.C("", (byte) 67, 67).length();
        intConstants[4] = -(~0x1204 & 0x57dc) & (~0x2028 & 0x400065ff);
        intConstants[5] = (1 ^ 0x3d) + (175 + 80 - 134 + 67)
                - (16 + 208 - 92 + 115) + (48 + 0 - 29 + 191);
        intConstants[6] = 192 + 33 - 30 + 13 ^ 136 + 29 - 160 + 134;
        intConstants[7] = 0x79 ^ 0xc ^ (0xe ^ 0x5d);
        intConstants[8] = 105 + 6 - -69 + 20 ^ 116 + 6 - 114 + 184;
        intConstants[9] = 0x68 ^ 0x50;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            return new MutableCallSite(lookup.findStatic(CallFrame.class, StringDecoder7.F("", (byte) 57, 70), MethodType
                    .fromMethodDescriptorString(StringDecoder7.D("",
                    (byte) 57, 68), CallFrame.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 57, 69) + name + StringDecoder7.F("", (byte) 57, 70) + mt.toString(), e);
        }
    }

    private static String decryptString(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long newKey = key ^ 0x35L ^ 0xc6fc084ceb13dc2L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            byte[] keyBytes;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 79, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 79, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65));
            }
            "".length();
            if (-StringDecoder7.F("", (byte) 79, 70).length()
                    > StringDecoder7.E("", (byte) 79, 69).length()) {
                return null;
            }
            // 8-byte DES key taken from the key, most significant byte first
            keyBytes = new byte[intConstants[8]];
            keyBytes[intConstants[0]] = (byte) (newKey >>> intConstants[9]);
            for (int i = intConstants[3]; i < intConstants[8]; i++) {
                keyBytes[i] = (byte) (newKey << i * intConstants[8] >>> intConstants[9]);
                "".length();
                if (((0xd6 ^ 0xaa ^ (0xd8 ^ 0x81)) & (5 ^ 0x60 ^ (0x5c ^ 0x1c)
                        ^ -StringDecoder7.E("", (byte) 79, 69).length()))
                        > 0) {
                    return null;
                }
            }
            cipher.init(intConstants[1],
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intConstants[8]]));
            decodedStrings[id] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    public static CallFrame byKey(String key) {
        CallFrame callFrame;
        CallFrame[] callFrames = values();
        int length = callFrames.length;

        int i = searchStart;
        while (i < length) {
            callFrame = callFrames[i];
            String callKey = callFrame.key;

            if (callKey.equals(key)) return callFrame;

            i++;
            "".length();
            if ((0x5f ^ 0x1d ^ (0x7e ^ 0x38))
                    <= -StringDecoder7.E("", (byte) 52, 69).length()) {
                return null;
            }
        }
        return null;
    }

}
