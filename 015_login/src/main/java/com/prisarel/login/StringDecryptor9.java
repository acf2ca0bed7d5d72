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

public class StringDecryptor9 extends AbstractMessenger<nLogin> {
    // Unused fields
    private static long unusedLong1;
    private static int unusedInt1;
    private static long unusedLong2;
    private static int unusedInt2;
    private static int unusedInt3;
    private static int unusedInt4;
    private static int unusedInt5;
    private static long unusedLong3;
    private static float unusedFloat;
    private static int unusedInt6;
    private static long unusedLong4;
    private static long unusedLong5;
    private static int unusedInt7;
    private static long unusedLong6;
    private static long unusedLong7;
    private static long unusedLong8;
    private static int unusedInt8;
    private static int unusedInt9;
    private static int unusedInt10;
    private static int unusedInt11;
    private static int unusedInt12;
    private static int unusedInt13;
    private static long unusedLong9;
    private static long unusedLong10;
    private static long unusedLong11;
    private static int unusedInt14;
    private static int unusedInt15;
    private static int unusedInt16;
    private static long unusedLong12;
    private static int unusedInt17;
    private static int unusedInt18;
    private static int unusedInt19;
    private static int unusedInt20;
    private static int unusedInt21;
    private static long unusedLong13;
    private static long unusedLong14;
    private static int unusedInt22;
    private static long unusedLong15;
    private static long unusedLong16;
    private static int unusedInt23;
    private static int unusedInt24;
    private static long unusedLong17;
    private static long keySeed;
    private static int unusedInt25;
    private static int unusedInt26;
    private static long unusedLong18;
    private static long unusedLong19;
    private static int unusedInt27;
    private static long unusedLong20;
    private static long unusedLong21;
    private static long unusedLong22;
    private static int unusedInt28;
    private static long unusedLong23;
    private static long unusedLong24;
    private static int unusedInt29;
    private static int unusedInt30;
    private static int unusedInt31;
    private static long unusedLong25;
    private static long unusedLong26;
    private static int unusedInt32;
    private static int unusedInt33;
    private static long unusedLong27;
    private static long unusedLong28;
    private static int[] keyTable;
    private static long unusedLong29;
    private static int unusedInt34;
    private static long unusedLong30;
    private static long unusedLong31;
    private static long unusedLong32;
    private static int unusedInt35;
    private static int unusedInt36;
    private static long unusedLong33;
    private static long unusedLong34;
    private static int unusedInt37;
    private static int unusedInt38;
    private static long unusedLong35;
    private static int unusedInt39;
    private static long unusedLong36;
    private static long unusedLong37;
    private static int unusedInt40;
    private static int unusedInt41;
    private static int unusedInt42;
    private static int unusedInt43;
    private static int unusedInt44;
    private static long unusedLong38;
    private static String[] decryptedStrings;
    private static int unusedInt45;
    private static long unusedLong39;
    private static long unusedLong40;
    private static long unusedLong41;
    private static int unusedInt46;
    private static long unusedLong42;
    private static int unusedInt47;
    private static int unusedInt48;
    private static long unusedLong43;
    private static long unusedLong44;
    private static int unusedInt49;
    private static int unusedInt50;
    private static long unusedLong45;
    private static int unusedInt51;
    private static long unusedLong46;
    private static int unusedInt52;
    private static int unusedInt53;
    private static long unusedLong47;
    private static int unusedInt54;
    private static int unusedInt55;
    private static long unusedLong48;
    private static long unusedLong49;
    private static long unusedLong50;
    private static int unusedInt56;
    private static long unusedLong51;
    private static int unusedInt57;
    private static long unusedLong52;
    private static String[] encryptedStrings;
    private static long unusedLong53;
    private static long unusedLong54;
    private static int unusedInt58;
    private static int unusedInt59;
    private static long unusedLong55;
    private static long unusedLong56;
    private static long unusedLong57;
    private static long unusedLong58;
    private static long unusedLong59;
    private static long unusedLong60;
    private static int unusedInt60;
    private static int unusedInt61;
    private static long unusedLong61;
    private static int unusedInt62;
    private static int unusedInt63;
    private static int unusedInt64;
    private static int unusedInt65;
    private static long unusedLong62;
    private static long unusedLong63;
    private static long unusedLong64;
    private static long unusedLong65;
    private static long unusedLong66;
    private static int unusedInt66;
    private static long unusedLong67;
    private static long unusedLong68;
    private static long unusedLong69;
    private static int unusedInt67;
    private static int unusedInt68;
    private static int unusedInt69;
    private static long unusedLong70;
    private static long unusedLong71;
    private static int unusedInt70;

    private static String decryptString(final int id, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long derivedKey = seed ^ 0x32L ^ 0xe88591c47912764dL;
        if (StringDecryptor9.decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B((String)"", (byte)59, 66));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A((String)"", (byte)59, 65));
                "".length();
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F((String)"", (byte)59, 70));
            }
            if (-StringDecoder7.D((String)"", (byte)59, 68).length() > 0) {
                return null;
            }
            // DES key bytes are the derived key, most significant byte first
            final byte[] keyBytes = new byte[StringDecryptor9.keyTable[93]];
            keyBytes[StringDecryptor9.keyTable[0]] = (byte)(derivedKey >>> StringDecryptor9.keyTable[94]);
            for (int i = StringDecryptor9.keyTable[7]; i < StringDecryptor9.keyTable[93]; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * StringDecryptor9.keyTable[93] >>> StringDecryptor9.keyTable[94]);
                "".length();
                if (StringDecoder7.E((String)"", (byte)59, 69).length() == StringDecoder7.E((String)"", (byte)59, 69).length()) {
                    return null;
                }
            }
            cipher.init(StringDecryptor9.keyTable[95], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor9.keyTable[93]]));
            StringDecryptor9.decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(StringDecryptor9.encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return StringDecryptor9.decryptedStrings[id];
    }
    
    static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(StringDecryptor9.class, StringDecoder7.E((String)"", (byte)50, 69), MethodType.fromMethodDescriptorString(StringDecoder7.C((String)"", (byte)50, 67), StringDecryptor9.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.B((String)"", (byte)50, 66)).append(name).append(StringDecoder7.B((String)"", (byte)50, 66)).append(methodType.toString()).toString(), ex);
        }
    }
    
    private static void initKeyTable() {
        (StringDecryptor9.keyTable = new int[137])[0] = (7 ^ 0x2c) & ~(0x11 ^ 0x3a);
        StringDecryptor9.keyTable[1] = 0x25bf9 & ~0x5bf9;
        StringDecryptor9.keyTable[2] = 0xc4 ^ 0x95;
        StringDecryptor9.keyTable[3] = -StringDecoder7.D((String)"", (byte)83, 68).length();
        StringDecryptor9.keyTable[4] = 0x5f9b & ~0x5119;
        StringDecryptor9.keyTable[5] = 0x40 ^ 0x44;
        StringDecryptor9.keyTable[6] = (0xfb ^ 0xa7) ^ (0xd9 ^ 0xa7);
        StringDecryptor9.keyTable[7] = StringDecoder7.B((String)"", (byte)83, 66).length();
        StringDecryptor9.keyTable[8] = 4 ^ 0x3f ^ (0xa7 ^ 0x87);
        StringDecryptor9.keyTable[9] = 117 + 218 - 241 + 127 + (182 + 38 - 73 + 55) - (37 + 92 - 38 + 111) + (0x85 ^ 0x90);
        StringDecryptor9.keyTable[10] = 79 + 188 - 27 + 3;
        StringDecryptor9.keyTable[11] = -(~0x243 & 0x5eff) & (~0x2104 & 0x40007dbf);
        StringDecryptor9.keyTable[12] = -(-(~0x3041 & 0x774b) & (~0x3030 & 0x40007739));
        StringDecryptor9.keyTable[13] = 0x3e ^ 0x5c ^ (0x21 ^ 0x63);
        StringDecryptor9.keyTable[14] = (0x4c ^ 0x24) + (0xec ^ 0xb0) - (10 + 75 - -72 + 10) + (0xf5 ^ 0x93);
        StringDecryptor9.keyTable[15] = -(~0x412 & 0x37fb) & (~0x815 & 0xa3bfd);
        StringDecryptor9.keyTable[16] = 9 ^ 0x65;
        StringDecryptor9.keyTable[17] = 0x40060e0 & ~0x60e0;
        StringDecryptor9.keyTable[18] = 97 + 59 - 155 + 137 + (0x45 ^ 0xa) - (9 + 118 - -31 + 49) + (100 + 29 - 31 + 78);
        StringDecryptor9.keyTable[19] = 6 + 54 - 53 + 136 ^ 2 + 146 - -4 + 22;
        StringDecryptor9.keyTable[20] = -(~0x1523 & 0x57ef) & (~0x504 & 0x5fcf);
        StringDecryptor9.keyTable[21] = 0x74 ^ 0x7e;
        StringDecryptor9.keyTable[22] = -(~0x186a & 0x2000186a);
        StringDecryptor9.keyTable[23] = 105 + 40 - 48 + 30 + (0xbb ^ 0xb3) - (0x78 ^ 0x53) + (0x4b ^ 0x6d);
        StringDecryptor9.keyTable[24] = -(~0x258a & 0x7000258a);
        StringDecryptor9.keyTable[25] = -(~0x4142 & 0x697e) & (~0x6c0 & 0x50002efb);
        StringDecryptor9.keyTable[26] = -(~0x4235 & 0x30004235);
        StringDecryptor9.keyTable[27] = -(~0x4325 & 0x7baf) & (~0x4130 & 0xc079b9);
        StringDecryptor9.keyTable[28] = (3 ^ 0x6a) + (0x37 ^ 0x5e) - (0xcc ^ 0xb5) + (0x5f ^ 0x64);
        StringDecryptor9.keyTable[29] = -(~0xe50 & 0x6ffe) & (~0xa02 & 0x6ebaf);
        StringDecryptor9.keyTable[30] = 93 + 110 - 181 + 185;
        StringDecryptor9.keyTable[31] = 0xd6 ^ 0xc4 ^ (0xe ^ 0x72);
        StringDecryptor9.keyTable[32] = 0x70005546 & ~0x5546;
        StringDecryptor9.keyTable[33] = ~0xf6 & 0x78f6;
        StringDecryptor9.keyTable[34] = 78 + 6 - 11 + 130;
        StringDecryptor9.keyTable[35] = -(~0x2009 & 0x223d) & (~0x6d0c & 0x446f3f);
        StringDecryptor9.keyTable[36] = 53 + 2 - -31 + 92;
        StringDecryptor9.keyTable[37] = -(~0x520c & 0x5bff) & (~0x7004 & 0x480079f6);
        StringDecryptor9.keyTable[38] = -(~0x5a01 & 0x7f7f) & (~0x200 & 0xbf7d);
        StringDecryptor9.keyTable[39] = 0x28000eef & ~0xeef;
        StringDecryptor9.keyTable[40] = 0x29 ^ 0x4e ^ (0xf9 ^ 0xb4);
        StringDecryptor9.keyTable[41] = (0xe5 ^ 0xaf) + (0xbc ^ 0xb3) - (0x46 ^ 0x57) + (0x7e ^ 0x47);
        StringDecryptor9.keyTable[42] = 0x5f7dc & ~0x77dc;
        StringDecryptor9.keyTable[43] = (0x69 ^ 8) + (0x6f ^ 0x7e) - (0xe8 ^ 0xb6) + (0x1a ^ 0x60);
        StringDecryptor9.keyTable[44] = 0x2e0473c & ~0x473c;
        StringDecryptor9.keyTable[45] = (0x4d ^ 0x38) + (134 + 117 - 59 + 1) - (0xce ^ 0x99) + (0x3b ^ 0x2d);
        StringDecryptor9.keyTable[46] = 0x18005689 & ~0x5689;
        StringDecryptor9.keyTable[47] = -(~0x79d6 & 0x680079d6);
        StringDecryptor9.keyTable[48] = -(~0x4ac0 & 0x4bfa) & (~0x6040 & 0x1a6179);
        StringDecryptor9.keyTable[49] = 0x29 ^ 0x79;
        StringDecryptor9.keyTable[50] = 48 + 8 - -41 + 127;
        StringDecryptor9.keyTable[51] = -(~0x4050 & 0x7dff) & (~0x4041 & 0x38007def);
        StringDecryptor9.keyTable[52] = 0x75 ^ 0xf ^ (0x1a ^ 0xd);
        StringDecryptor9.keyTable[53] = -(~2 & 0x5fffffff);
        StringDecryptor9.keyTable[54] = (0x89 ^ 0xb2) + (140 + 121 - 185 + 87) - (0xa6 ^ 0x87) + (0x98 ^ 0xb8);
        StringDecryptor9.keyTable[55] = -(~0x100 & 0x417f) & (~0x2001 & 0x7e7f);
        StringDecryptor9.keyTable[56] = 0x45 ^ 0xd;
        StringDecryptor9.keyTable[57] = 0x3e06193 & ~0x6193;
        StringDecryptor9.keyTable[58] = (0x4f ^ 0x42) + (133 + 77 - 107 + 98) - (0x78 ^ 0x1e) + (0x53 ^ 0x36);
        StringDecryptor9.keyTable[59] = 0x400c30 & ~0xc30;
        StringDecryptor9.keyTable[60] = 107 + 63 - 41 + 16;
        StringDecryptor9.keyTable[61] = 0x2a ^ 0x67;
        StringDecryptor9.keyTable[62] = -(-(~0x5100 & 0x79d7) & (~0x4209 & 0x7c006adf));
        StringDecryptor9.keyTable[63] = 0x440006e2 & ~0x6e2;
        StringDecryptor9.keyTable[64] = -(-(~0xa00 & 0x4bfb) & (~0x3e04 & 0x3c007ffe));
        StringDecryptor9.keyTable[65] = ~0x5d5d & 0x125d5d;
        StringDecryptor9.keyTable[66] = 0x31 ^ 0x5e;
        StringDecryptor9.keyTable[67] = -(~0x74c3 & 0x5c0074c3);
        StringDecryptor9.keyTable[68] = 0x64001397 & ~0x1397;
        StringDecryptor9.keyTable[69] = -(~0x6074 & 0x1c006074);
        StringDecryptor9.keyTable[70] = -(~0x443f & 0x7c7f) & (~0 & 0x3abf);
        StringDecryptor9.keyTable[71] = 154 + 134 - 194 + 134;
        StringDecryptor9.keyTable[72] = -(-(0x5b ^ 0x49) & (~2 & 0x7fffffff));
        StringDecryptor9.keyTable[73] = (0x80 ^ 0x87) + (119 + 71 - 78 + 75) - (108 + 113 - 144 + 61) + (112 + 70 - 98 + 83);
        StringDecryptor9.keyTable[74] = -(~0x1f02 & 0x7ffb) & (~0x1205 & 0x1572fd);
        StringDecryptor9.keyTable[75] = (0x1b ^ 0x61) + (0x46 ^ 0x48) - -(0x51 ^ 0x17) + (0xd ^ 0x17);
        StringDecryptor9.keyTable[76] = -(~0x3e29 & 0x2c003e29);
        StringDecryptor9.keyTable[77] = -(~0x400 & 0x75c9) & (~0x434 & 0x340075fc);
        StringDecryptor9.keyTable[78] = ~0x480b & 0x4dab;
        StringDecryptor9.keyTable[79] = 180 + 33 - 182 + 198;
        StringDecryptor9.keyTable[80] = -(~0x810 & 0x1af9) & (~0x6d16 & 0x74007ffe);
        StringDecryptor9.keyTable[81] = -(~0x1aa3 & 0xc001aa3);
        StringDecryptor9.keyTable[82] = 0xc007235 & ~0x7235;
        StringDecryptor9.keyTable[83] = -(-(~0x82 & 0x77ff) & (~0x801 & 0x74007f7d));
        StringDecryptor9.keyTable[84] = -(~0x2882 & 0x3fef) & (~0x6883 & 0x4c007fef);
        StringDecryptor9.keyTable[85] = -(-(~0x1a & 0x149b) & (~0x602e & 0x340074ae));
        StringDecryptor9.keyTable[86] = -(~0x2002 & 0x257b) & (~0x85 & 0x6dfd);
        StringDecryptor9.keyTable[87] = 0x52 ^ 0x7b;
        StringDecryptor9.keyTable[88] = 0x66 ^ 0x55;
        StringDecryptor9.keyTable[89] = -(-(~0xf6 & 0x4fff) & (~0x20a7 & 0x54006faf));
        StringDecryptor9.keyTable[90] = 0x1b6d25 & ~0x6d25;
        StringDecryptor9.keyTable[91] = 128 + 87 - 208 + 131 + (0x57 ^ 0x2e) - (63 + 76 - 25 + 134) + (112 + 67 - 144 + 97);
        StringDecryptor9.keyTable[92] = -(~0x6947 & 0x7fff) & (~0x2908 & 0x6c003fbf);
        StringDecryptor9.keyTable[93] = (0x9 ^ 0x2f) ^ (0x11 ^ 0x3f);
        StringDecryptor9.keyTable[94] = (0xc1 ^ 0xb3) ^ (0x6a ^ 0x20);
        StringDecryptor9.keyTable[95] = StringDecoder7.B((String)"", (byte)83, 66).length();
        StringDecryptor9.keyTable[96] = StringDecoder7.D((String)"", (byte)83, 68).length();
        StringDecryptor9.keyTable[97] = (62 + 64 - -39 + 4) ^ (12 + 69 - 67 + 158);
        StringDecryptor9.keyTable[98] = 0x99 ^ 0x9f;
        StringDecryptor9.keyTable[99] = (70 + 123 - 51 + 11) ^ (45 + 98 - 111 + 126);
        StringDecryptor9.keyTable[100] = (20 + 144 - 63 + 47) ^ (38 + 117 - 154 + 156);
        StringDecryptor9.keyTable[101] = (110 + 20 - 116 + 132) ^ (152 + 54 - 183 + 130);
        StringDecryptor9.keyTable[102] = (0x2c ^ 0x56) ^ (0x4e ^ 0x38);
        StringDecryptor9.keyTable[103] = (143 + 9 - 68 + 60) ^ (38 + 140 - 121 + 100);
        StringDecryptor9.keyTable[104] = 0xbc ^ 0xb2;
        StringDecryptor9.keyTable[105] = (0x4a ^ 0x19) ^ (0x46 ^ 0x1a);
        StringDecryptor9.keyTable[106] = 0x47 ^ 0x57;
        StringDecryptor9.keyTable[107] = 0xd0 ^ 0xc1;
        StringDecryptor9.keyTable[108] = 0x7d ^ 0x6f;
        StringDecryptor9.keyTable[109] = 0x8f ^ 0x9c;
        StringDecryptor9.keyTable[110] = 0x10 ^ 4;
        StringDecryptor9.keyTable[111] = 0x4 ^ 0x11;
        StringDecryptor9.keyTable[112] = (104 + 95 - 158 + 122) ^ (167 + 111 - 159 + 62);
        StringDecryptor9.keyTable[113] = (96 + 22 - 11 + 25) ^ (82 + 75 - 78 + 68);
        StringDecryptor9.keyTable[114] = 0x27 ^ 0x3f;
        StringDecryptor9.keyTable[115] = 0x92 ^ 0x8b;
        StringDecryptor9.keyTable[116] = (0x24 ^ 0x7c) ^ (0x53 ^ 0x11);
        StringDecryptor9.keyTable[117] = 0x39 ^ 0x25;
        StringDecryptor9.keyTable[118] = (0x78 ^ 0x5a) ^ (0x1b ^ 0x24);
        StringDecryptor9.keyTable[119] = (156 + 167 - 166 + 26) ^ (119 + 81 - 33 + 2);
        StringDecryptor9.keyTable[120] = 0x4d ^ 0x52;
        StringDecryptor9.keyTable[121] = 0x2b ^ 0x8;
        StringDecryptor9.keyTable[122] = 0x98 ^ 0xbc;
        StringDecryptor9.keyTable[123] = (0xec ^ 0x8f) ^ (0x68 ^ 0x2e);
        StringDecryptor9.keyTable[124] = (0x3b ^ 0x16) ^ (0x81 ^ 0x8a);
        StringDecryptor9.keyTable[125] = 0xc ^ 0x2b;
        StringDecryptor9.keyTable[126] = (0x6d ^ 0x5e) ^ (0x3 ^ 0x18);
        StringDecryptor9.keyTable[127] = 0x5c ^ 0x77;
        StringDecryptor9.keyTable[128] = (0x6e ^ 0x6b) ^ (0x46 ^ 0x6f);
        StringDecryptor9.keyTable[129] = 0x67 ^ 0x4a;
        StringDecryptor9.keyTable[130] = 0xb8 ^ 0x96;
        StringDecryptor9.keyTable[131] = 0x20 ^ 0xf;
        StringDecryptor9.keyTable[132] = (0x3c ^ 0x30) ^ (0xa ^ 0x36);
        StringDecryptor9.keyTable[133] = 13 + 88 - -17 + 9 ^ (0x1d ^ 0x53);
        StringDecryptor9.keyTable[134] = 0x4e ^ 0x7c;
        StringDecryptor9.keyTable[135] = (59 + 27 - 39 + 82) ^ (175 + 136 - 244 + 114);
        StringDecryptor9.keyTable[136] = 0x72 ^ 0x47;
    }
    
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StringDecryptor9.keySeed = 2177743542384931685L;
        final long derivedKey = StringDecryptor9.keySeed ^ 0xe88591c47912764dL;
        final Cipher cipher = Cipher.getInstance(StringDecoder7.F((String)"", (byte)11, 70));
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E((String)"", (byte)11, 69));
        // DES key bytes are the derived key, most significant byte first
        final byte[] keyBytes = new byte[StringDecryptor9.keyTable[93]];
        keyBytes[StringDecryptor9.keyTable[0]] = (byte)(derivedKey >>> StringDecryptor9.keyTable[94]);
        for (int i = StringDecryptor9.keyTable[7]; i < StringDecryptor9.keyTable[93]; ++i) {
            keyBytes[i] = (byte)(derivedKey << i * StringDecryptor9.keyTable[93] >>> StringDecryptor9.keyTable[94]);
            "".length();
            if (StringDecoder7.C((String)"", (byte)11, 67).length() > StringDecoder7.A((String)"", (byte)11, 65).length()) {
                return;
            }
        }
        cipher.init(StringDecryptor9.keyTable[95], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StringDecryptor9.keyTable[93]]));
        final int stateCount = StringDecryptor9.keyTable[7];
        int state = StringDecryptor9.keyTable[0];
        while (state < stateCount) {
            switch (state) {
                case 0: {
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[0]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[7]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[95]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[96]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[5]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[97]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[98]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[99]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[93]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[100]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[21]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[101]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[102]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[103]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[104]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[105]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[106]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[107]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[108]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[109]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[110]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[111]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[112]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[113]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[114]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[115]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[116]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[8]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[117]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[118]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[119]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[120]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[13]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[19]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[6]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[121]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[122]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[123]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[124]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[125]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[126]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[87]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[40]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[127]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[128]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[129]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[130]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[131]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[132]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[133]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[134]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[88]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[135]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[136]] = StringDecoder7.B((String)"", (byte)11, 66);
                    "".length();
                    if (((24 + 125 - 113 + 201 ^ 13 + 16 - -20 + 125) & (104 + 103 - 120 + 44 ^ 61 + 150 - 40 + 21 ^ -StringDecoder7.E((String)"", (byte)11, 69).length())) >= StringDecoder7.D((String)"", (byte)11, 68).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[0]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[7]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[95]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[96]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[5]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[97]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[98]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[99]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[93]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[100]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[21]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[101]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[102]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[103]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[104]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[105]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[106]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[107]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[108]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[109]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[110]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[111]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[112]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[113]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[114]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[115]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[116]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[8]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[117]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[118]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[119]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[120]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[13]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[19]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[6]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[121]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[122]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[123]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[124]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[125]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[126]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[87]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[40]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[127]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[128]] = StringDecoder7.D((String)"", (byte)11, 68);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[129]] = StringDecoder7.B((String)"", (byte)11, 66);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[130]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[131]] = StringDecoder7.E((String)"", (byte)11, 69);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[132]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[133]] = StringDecoder7.C((String)"", (byte)11, 67);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[134]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[88]] = StringDecoder7.F((String)"", (byte)11, 70);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[135]] = StringDecoder7.A((String)"", (byte)11, 65);
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[136]] = StringDecoder7.A((String)"", (byte)11, 65);
                    "".length();
                    if (StringDecoder7.E((String)"", (byte)11, 69).length() < ((0x43 ^ 0x1e) & ~(0x58 ^ 0x5))) {
                        return;
                    }
                    break;
                }
                case 2: {
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[0]] = StringDecoder7.B((String)"", (byte)11, 66);
                    "".length();
                    if (-StringDecoder7.D((String)"", (byte)11, 68).length() > StringDecoder7.F((String)"", (byte)11, 70).length()) {
                        return;
                    }
                    break;
                }
                case 4: {
                    StringDecryptor9.encryptedStrings[StringDecryptor9.keyTable[0]] = StringDecoder7.F((String)"", (byte)11, 70);
                    break;
                }
                default:
                    break;
            }
            state++;
            "".length();
            if (StringDecoder7.E((String)"", (byte)11, 69).length() < StringDecoder7.C((String)"", (byte)11, 67).length()) {
                return;
            }
        }
        "".length();
        if (-StringDecoder7.F((String)"", (byte)11, 70).length() == (0x54 ^ 0x50)) {
            return;
        }
    }

    @Override
    protected void deliver(Nameable sender, String name, String[] args) {
        throw new AbstractMethodError();
    }
}
