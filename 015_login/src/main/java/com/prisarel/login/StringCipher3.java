package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public enum StringCipher3 {

    ;

    private String keyName;

    private static StringCipher3[] valuesCache;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long paramLong1;
    private static int paramInt1, paramInt2, paramInt3;
    private static long paramLong2, paramLong3;
    private static int paramInt4, paramInt5, paramInt6;
    private static long paramLong4;
    private static int paramInt7;
    private static long paramLong5;
    private static int paramInt8;
    private static long paramLong6;
    private static int paramInt9;
    private static long paramLong7;
    private static int paramInt10, paramInt11;
    private static long paramLong8, paramLong9;
    private static int paramInt12;
    private static long paramLong10;
    private static int paramInt13;
    private static long paramLong11;
    private static int paramInt14;
    private static long paramLong12;
    private static int paramInt15;
    private static long paramLong13, paramLong14;
    private static int paramInt16, paramInt17;
    private static long paramLong15;
    private static int paramInt18, paramInt19;
    private static long paramLong16;
    private static int paramInt20;
    private static long paramLong17;
    private static int paramInt21, paramInt22;
    private static long paramLong18;
    private static int paramInt23;
    private static long paramLong19;
    private static int paramInt24, paramInt25;
    private static long paramLong20;
    private static int paramInt26;
    private static long paramLong21, paramLong22;
    private static int paramInt27, paramInt28;
    private static long paramLong23;
    private static int paramInt29, paramInt30, paramInt31, paramInt32, paramInt33, paramInt34, paramInt35, paramInt36;
    private static int[] keyTable;

    private static void initKeyTable() {
        keyTable = new int[0x42];
        keyTable[0] = 0x4800071d & ~0x71d;
        keyTable[1] = 0xd1 ^ 0xb6 ^ 0x4c ^ 0x63;
        keyTable[2] = 51 + 54 - 89 + 218 ^ 150 + 29 - 18 + 7;
        keyTable[3] = -StringDecoder7.E("", (byte) 119, 69).length();
        keyTable[4] = StringDecoder7.F("", (byte) 119, 70).length();
        keyTable[5] = (0x72 ^ 0x7b) & ~(0x50 ^ 0x59);
        keyTable[6] = 0x87 ^ 0xb5;
        keyTable[7] = 0x7f ^ 0x62 ^ 0x3a ^ 0x34;
        keyTable[8] = 0x40007b7b & ~0x1a48 & -(0x6934 & ~0x800);
        keyTable[9] =
                78 + 48 - 20 + 48 + (0xcd ^ 0x9b) - (0x17 ^ 0x6e) + (103 + 9 - -8 + 16);
        keyTable[10] = 0x180246b & ~0x246b;
        keyTable[11] = 0xe0 ^ 0xb6 ^ 0x85 ^ 0xc4;
        keyTable[12] = 0x869b8 & ~0x6188 & -(0xe35  & ~0x604);
        keyTable[13] = 140 + 121 - 146 + 30;
        keyTable[14] = -(0x6000359d & ~0x359d);
        keyTable[15] = 0x600076fd & ~0x3409 & -(0x67fd & ~0x2508);
        keyTable[16] = 0x303a3f & -(0x3e58 & ~0x450) & ~0x38;
        keyTable[17] = 0x83 ^ 0xb7;
        keyTable[18] = 0xe7ff & -(0x277f & ~0x2100) & ~0x181;
        keyTable[19] = 71 + 116 - 32 + 50;
        keyTable[20] = 0x10007bd7 & -(0x7d55 & ~0x4c54) & ~0x4ad7;
        keyTable[21] = 0x13abf & -(0x3bbc & ~0x100) & ~4;
        keyTable[22] =
                (0x6f ^ 0x70) + (0xf3 ^ 0x81) - (0x8d ^ 0x9f) + (0xbc ^ 0xb3);
        keyTable[23] = 0xd2 ^ 0xc0;
        keyTable[24] = (2 ^ 0x51) + (102 + 97 - 153 + 102)
                - (108 + 144 - 201 + 148) + (113 + 145 - 128 + 63);
        keyTable[25] = 0x50003fab & ~0x3fab;
        keyTable[26] =
                63 + 72 - 53 + 108 + (199 + 27 - 167 + 179) - (~0x5e80 & 0x5fff) + (137 + 61 - 83 + 94);
        keyTable[27] = -(0x3000317e & ~0x317e);
        keyTable[28] = 0xf3 ^ 0xc6;
        keyTable[29] = 0xae ^ 0xb6;
        keyTable[30] = 11 + 149 - 150 + 184;
        keyTable[31] = -(0x3e79 & ~0x3c19) & (0x367f & ~0x20);
        keyTable[32] = 0xf8 ^ 0xb7 ^ (0x4d ^ 8);
        keyTable[33] = -(0x6fed & ~0x2848) & (0x7faf & ~0xb);
        keyTable[34] = (0x57 ^ 0x2a) + (0x5b ^ 0x46) - (0xdf ^ 0x89) + (0xeb ^ 0xad);
        keyTable[35] = -(0x2000586d & ~0x586d);
        keyTable[36] = -(0x10001ac7 & ~0x1ac7);
        keyTable[37] = 0x800452c & ~0x452c;
        keyTable[38] = -(0x5eb7 & ~0x4080) & 0x8803e7e & ~0x2048;
        keyTable[39] = 0x22 ^ 0x15;
        keyTable[40] = -(0x6f7f & ~0x4272) & (0xfddc & ~0x40d0);
        keyTable[41] = 0x33 ^ 0x26 ^ (0x2b ^ 0x52);
        keyTable[42] = 159 + 124 - 116 + 11;
        keyTable[43] = -(0x7fff & ~0x17ac) & (0x6006bf7 & ~0x3a5);
        keyTable[44] = 0x1d ^ 0x24;
        keyTable[45] = 0x20005507 & ~0x5507;
        keyTable[46] = 0xe288f & ~0x288f;
        keyTable[47] = 0x90 ^ 0xc1;
        keyTable[48] = 0x26c0e & ~0x6c0e;
        keyTable[49] = 137 + 170 - 289 + 188;
        keyTable[50] =
                158 + 8 - 49 + 63 ^ 10 + 78 - -99 + 1;
        keyTable[51] = 0x32 ^ 0x52 ^ (0x3e ^ 0x66);
        keyTable[52] = StringDecoder7.D("", (byte) 119, 68).length();
        keyTable[53] = StringDecoder7.D("", (byte) 119, 68).length();
        keyTable[54] = 0xbd ^ 0xb9;
        keyTable[55] = 0x2e ^ 0x2b;
        keyTable[56] = 0x35 ^ 0x33;
        keyTable[57] = (0 ^ 6) ^ StringDecoder7.C("", (byte) 119, 67).length();
        keyTable[58] = 0x1d ^ 0x5b ^ (0x1c ^ 0x53);
        keyTable[59] = 0x94 ^ 0x9f;
        keyTable[60] = 74 + 54 - 119 + 141 ^ 146 + 16 - 77 + 69;
        keyTable[61] = 0x22 ^ 0x1f ^ (0x44 ^ 0x74);
        keyTable[62] = 74 + 68 - 115 + 110 ^ 48 + 1 - 25 + 111;
        keyTable[63] = 0x9a ^ 0x95;
        keyTable[64] = 0xde ^ 0x97 ^ (0x6c ^ 0x35);
        keyTable[65] = 0x7 ^ 0x17 ^ StringDecoder7.C("", (byte) 119, 67).length();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ 51L ^ 0x6d2fb48525c92450L;
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 93, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 93, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69));
            }
            "".length();
            if (-StringDecoder7.F("", (byte) 93, 70).length()
                    > StringDecoder7.A("", (byte) 93, 65).length()) {
                return null;
            }
            final byte[] array = new byte[keyTable[50]];
            array[keyTable[5]] = (byte) (key >>> keyTable[51]);
            int i = keyTable[4];
            while (i < keyTable[50]) {
                array[i] = (byte) ((key << i * keyTable[50]) >>> keyTable[51]);
                ++i;
                "".length();
                if (-(0xa5 ^ 0xa1) > 0) {
                    return null;
                }
            }
            cipher.init(keyTable[52], keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[keyTable[50]]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }
}
