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

public final class StringDecryptor20 extends CipherBase {
    private static long keySeed;
    private static String[] encodedTable;
    private static long reversedSeedCopy;
    private static long reversedMask;
    private static int rotatedZeroWide;
    private static int rotatedBits;
    private static String initText;
    private static int rotatedZero;
    private static int maskedRotation;
    private static int reversedZero;
    private static long reversedKeyCopy;
    private static int reversedNegative;
    private static int[] constants;
    private static long reversedMaskCopy;
    private static long reversedSeed;
    private static int encodedCount;
    private static int shiftedBits;
    private static int reversedHighBit;
    private static int reversedMinValue;

    static {
        StringCipher7.initConstants();
        StringCipher7.initText = StringDecoder7.C("", (byte) 76, 67);
        StringCipher7.reversedZero = Integer.reverse(StringCipher7.constants[0]);
        StringCipher7.reversedSeed = Long.reverse(-177494473512583402L);
        StringCipher7.rotatedBits = StringCipher7.constants[1] >>> StringCipher7.constants[2]
                | StringCipher7.constants[1] << -StringCipher7.constants[2];
        StringCipher7.reversedKey = Long.reverse(5587113049521651478L);
        StringCipher7.reversedMask = Long.reverse(-5764607523034234880L);
        StringCipher7.reversedHighBit = Integer.reverse(StringCipher7.constants[3]);
        StringCipher7.reversedKeyCopy = Long.reverse(5587113049521651478L);
        StringCipher7.reversedMaskCopy = Long.reverse(-5764607523034234880L);
        StringCipher7.rotatedZero = StringCipher7.constants[0] >>> StringCipher7.constants[4]
                | StringCipher7.constants[0]
                << (StringCipher7.constants[4]
                ^ StringCipher7.constants[5])
                + StringCipher7.constants[6];
        StringCipher7.reversedMinValue = Integer.reverse(Integer.MIN_VALUE);
        StringCipher7.rotatedZeroWide = StringCipher7.constants[0] >>> StringCipher7.constants[7]
                | StringCipher7.constants[0]
                << (StringCipher7.constants[7]
                ^ StringCipher7.constants[5])
                + StringCipher7.constants[6];
        StringCipher7.shiftedBits = StringCipher7.constants[8] >>> StringCipher7.constants[9]
                | StringCipher7.constants[8]
                << (StringCipher7.constants[9]
                ^ StringCipher7.constants[5])
                + StringCipher7.constants[6];
        StringCipher7.reversedSeedCopy = Long.reverse(-177494473512583402L);
        StringCipher7.maskedRotation = (StringCipher7.constants[6] >>> StringCipher7.constants[10]
                | StringCipher7.constants[6] << -StringCipher7.constants[10])
                & StringCipher7.constants[5];
        StringCipher7.reversedNegative = Integer.reverse(StringCipher7.constants[5]);
        StringCipher7.reversedSeedMirror = Long.reverse(-177494473512583402L);
        StringCipher7.decodedCount = Integer.reverse(StringCipher7.constants[11]);
        StringCipher7.encodedCount = Integer.reverse(StringCipher7.constants[11]);
        StringCipher7.decodedCache = new String[StringCipher7.decodedCount];
        StringCipher7.encodedTable = new String[StringCipher7.encodedCount];
        StringCipher7.loadEncodedStrings();
    }

    private static String decrypt(final int index, final long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        long key = seed ^ 0xDL ^ 0x68280D69EF84E9A9L;
        if (StringCipher7.decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 96, 69));
                keyFactory = SecretKeyFactory
                        .getInstance(StringDecoder7.C("", (byte) 96, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70));
            }
            "".length();
            if (((92 + 190 - 275 + 196 ^ 121 + 22 - 142 + 131) & (119 + 58 - 88 + 154 ^ 71 + 34 - -69 + 14
                    ^ -StringDecoder7.B("", (byte) 96, 66).length())) > 0) {
                return null;
            }

            // Spread the key bits over the DES key bytes.
            byte[] keyBytes = new byte[StringCipher7.constants[12]];
            keyBytes[StringCipher7.constants[0]] = (byte) (int) (key >>> StringCipher7.constants[13]);

            for (int i = StringCipher7.constants[6]; i < StringCipher7.constants[12]; ++i) {
                keyBytes[i] = (byte) (int) (key << i * StringCipher7.constants[12]
                        >>> StringCipher7.constants[13]);
                "".length();
                if (StringDecoder7.F("", (byte) 96, 70).length() < 0) {
                    return null;
                }
            }

            cipher.init(
                    StringCipher7.constants[14],
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[StringCipher7.constants[12]]));
            StringCipher7.decodedCache[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder()
                                    .decode(StringCipher7.encodedTable[index])),
                    StandardCharsets.UTF_8);
        }

        return StringCipher7.decodedCache[index];
    }

    private static Object bootstrap(
            final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(StringCipher7.class, StringRegistry
                                    .restore("", (byte) 41, 70),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.A("", (byte) 41, 65),
                                    StringCipher7.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69)
                            + name + StringDecoder7.F("", (byte) 41, 70) + type.toString(),
                    e);
        }
    }

    private static void initConstants() {
        StringCipher7.constants = new int[17];
        StringCipher7.constants[0] = (74 ^ 80 ^ (244 ^ 178)) & (247 ^ 143 ^ (86 ^ 114)
                ^ -StringDecoder7.C("", (byte) 63, 67).length());
        StringCipher7.constants[1] = 2048;
        StringCipher7.constants[2] = 101 + 149 - 99 + 33
                ^ 137 + 19 - 13 + 4;
        StringCipher7.constants[3] = 1073741824;
        StringCipher7.constants[4] = 125 + 21 - 100 + 102;
        StringCipher7.constants[5] = -StringDecoder7.E("", (byte) 63, 69)
                .length();
        StringCipher7.constants[6] = StringDecoder7.F("", (byte) 63, 70)
                .length();
        StringCipher7.constants[7] = 19 + 128 - 19 + 2 + (199 ^ 134)
                - (69 + 133 - 147 + 86) + (36 ^ 116);
        StringCipher7.constants[8] = 384;
        StringCipher7.constants[9] = 37 + 51 - 83 + 194;
        StringCipher7.constants[10] = 33 + 152 - 106 + 79;
        StringCipher7.constants[11] = -1610612736;
        StringCipher7.constants[12] = 154 ^ 146;
        StringCipher7.constants[13] = 79 + 37 - -13 + 11
                ^ 40 + 73 - 18 + 85;
        StringCipher7.constants[14] = StringDecoder7.F("", (byte) 63, 70)
                .length();
        StringCipher7.constants[15] = StringDecoder7.F("", (byte) 63, 70)
                .length();
        StringCipher7.constants[16] = StringDecoder7.F("", (byte) 63, 70)
                .length() ^ (61 ^ 56);
    }

    private static void loadEncodedStrings()
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        StringCipher7.keySeed = 7566035549628567986L;
        long key = StringCipher7.keySeed ^ 0x68280D69EF84E9A9L;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 74, 69));
        SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance(StringDecoder7.E("", (byte) 74, 69));
        byte[] keyBytes = new byte[StringCipher7.constants[12]];
        keyBytes[StringCipher7.constants[0]] = (byte) (int) (key >>> StringCipher7.constants[13]);

        for (int i = StringCipher7.constants[6]; i < StringCipher7.constants[12]; i++) {
            keyBytes[i] = (byte) (int) (key << i * StringCipher7.constants[12]
                    >>> StringCipher7.constants[13]);
            "".length();
            if (-StringDecoder7.F("", (byte) 74, 70).length()
                    > StringDecoder7.B("", (byte) 74, 66).length()) {
                return;
            }
        }

        cipher.init(
                StringCipher7.constants[14],
                keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[StringCipher7.constants[12]]));
        int count = StringCipher7.constants[6];
        int step = StringCipher7.constants[0];
        while (step < count) {
            switch (step) {
                case 0 -> {
                    StringCipher7.encodedTable[StringCipher7.constants[0]] = StringCellar
                            .unmask("", (byte) 74, 67);
                    StringCipher7.encodedTable[StringCipher7.constants[6]] = StringPool
                            .decipher("", (byte) 74, 66);
                    StringCipher7.encodedTable[StringCipher7.constants[14]] = StringBank
                            .unmask("", (byte) 74, 67);
                    StringCipher7.encodedTable[StringCipher7.constants[15]] = StringShelf
                            .reveal("", (byte) 74, 69);
                    StringCipher7.encodedTable[StringCipher7.constants[16]] = StringCatalog
                            .decipher("", (byte) 74, 66);
                    "".length();
                    if (StringDecoder7.D("", (byte) 74, 68).length() >= (0x72 ^ 0x76)) {
                        return;
                    }
                }
                case 1 -> {
                    StringCipher7.encodedTable[StringCipher7.constants[0]] = StringDrawer
                            .decipher("", (byte) 74, 66);
                    StringCipher7.encodedTable[StringCipher7.constants[6]] = StringVault
                            .unscramble("", (byte) 74, 68);
                    StringCipher7.encodedTable[StringCipher7.constants[14]] = StringSafe
                            .unscramble("", (byte) 74, 68);
                    StringCipher7.encodedTable[StringCipher7.constants[15]] = StringShelf
                            .restore("", (byte) 74, 70);
                    StringCipher7.encodedTable[StringCipher7.constants[16]] = StringCabinet
                            .unmask("", (byte) 74, 67);
                    "".length();
                    if (((0x35 ^ 4) & ~(0x1a ^ 0x2b)) >= (0x26 ^ 0x22)) {
                        return;
                    }
                }
                case 2 -> {
                    StringCipher7.encodedTable[StringCipher7.constants[0]] = StringBank
                            .unmask("", (byte) 74, 67);
                    "".length();
                    if ((82 + 107 - 51 + 43 ^ 15 + 152 - 62 + 72) < ((0xa7 ^ 0x9c ^ (0x4e ^ 0x43)) & (0x3b ^ 0x4a
                            ^ (0x40 ^ 7)
                            ^ -StringDecoder7.E("", (byte) 74, 69).length()))) {
                        return;
                    }
                }
                case 4 -> {
                    StringCipher7.encodedTable[StringCipher7.constants[0]] = StringTrunk
                            .restore("", (byte) 74, 70);
                }
                default -> {
                }
            }
            step++;
            "".length();
            if (-StringDecoder7.B("", (byte) 74, 66).length()
                    != -StringDecoder7.C("", (byte) 74, 67).length()) {
                return;
            }
        }
        "".length();
        if (StringDecoder7.F("", (byte) 74, 70).length()
                == -StringDecoder7.A("", (byte) 74, 65).length()) {
            return;
        }
    }
}
