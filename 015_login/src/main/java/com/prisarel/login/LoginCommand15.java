package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand15
extends BukkitCommandBase {
    static String[] encryptedStrings;
    static long keyLong01;
    static int keyInt01;
    static int keyInt02;
    static long keyLong02;
    static long keyLong03;
    static int keyInt03;
    static int stringCount;
    static long keyLong04;
    static int keyInt05;
    static int keyInt06;
    static int keyInt07;
    static long keyLong05;
    static long keyLong06;
    static long keyLong07;
    static long keyLong08;
    static int keyInt08;
    static long keyLong09;
    static long keyLong10;
    static long keyLong11;
    static long keyLong12;
    static long keyLong13;
    static int keyInt09;
    static int keyInt10;
    static int expectedArgCount;
    static long keyLong14;
    static long keyLong15;
    static long keyLong16;
    static int keyInt11;
    static long keyLong17;
    static long keyLong18;
    static long keyLong19;
    static long keyLong20;
    static int keyInt12;
    static int keyInt13;
    static int keyInt14;
    static int keyInt15;
    static int keyInt16;
    static long keyLong21;
    static int keyInt17;
    static long cipherSeed;
    static int keyInt18;
    static int keyInt19;
    static int keyInt20;
    static long keyLong22;
    static int argIndex;
    static int keyInt21;
    static long keyLong23;
    static int keyInt22;
    static long keyLong24;
    static int keyInt23;
    static int keyInt24;
    static int decodedStringCount;
    static int[] keyTable;
    static int keyInt25;
    static int keyInt26;
    static int keyInt27;
    static int keyInt28;
    static int keyInt29;
    static int keyInt30;
    static long keyLong25;
    static int keyInt31;
    static String[] decodedStrings;
    static int aliasCount;
    static long keyLong26;
    static long keyLong27;
    static int keyInt32;
    static long keyLong28;
    static int keyInt33;
    static int keyInt34;
    static int keyInt35;
    static int keyInt36;
    static long keyLong29;
    static int keyInt37;
    static int keyInt38;
    static int keyInt39;
    static long keyLong30;
    static int keyInt40;
    static long keyLong31;

    static void initKeyTable() {
        keyTable = new int[75];
        LoginCommand15.keyTable[0] = (0x2C ^ 5 ^ (0x7B ^ 6)) & (43 + 221 - 151 + 131 ^ 71 + 49 - 25 + 65 ^ -StringDecoder7.F("", (byte)1, 70).length());
        LoginCommand15.keyTable[1] = -StringDecoder7.A("", (byte)1, 65).length();
        LoginCommand15.keyTable[2] = ~0x7C00 & 0xFC00;
        LoginCommand15.keyTable[3] = (0x71 ^ 0x64) + (4 + 122 - 42 + 69) - (0x56 ^ 6) + (0 + 9 - -123 + 13);
        LoginCommand15.keyTable[4] = StringDecoder7.E("", (byte)1, 69).length();
        LoginCommand15.keyTable[5] = 38 ^ 72;
        LoginCommand15.keyTable[6] = ~0x4AF & 0x400004AF;
        LoginCommand15.keyTable[7] = 233 + 99 - 260 + 180 ^ 70 + 68 - 103 + 126;
        LoginCommand15.keyTable[8] = 223 ^ 157 ^ (0x54 ^ 0x45);
        LoginCommand15.keyTable[9] = 106 ^ 57 ^ (0x61 ^ 0x3A);
        LoginCommand15.keyTable[10] = -(~0x4053 & 0x5D77) & (~0x628C & 0x27FAF);
        LoginCommand15.keyTable[11] = 151 ^ 134 ^ (0x97 ^ 0xB6);
        LoginCommand15.keyTable[12] = 84 + 79 - 13 + 12 ^ 173 + 22 - 128 + 121;
        LoginCommand15.keyTable[13] = ~0x18C8 & 0x6018C8;
        LoginCommand15.keyTable[14] = 179 + 138 - 280 + 208;
        LoginCommand15.keyTable[15] = -(~0x460B & 0x77DF) & (~0x422C & 0x173FF);
        LoginCommand15.keyTable[16] = 190 + 29 - 127 + 106;
        LoginCommand15.keyTable[17] = 141 + 81 - 172 + 145;
        LoginCommand15.keyTable[18] = -(~0x4081 & 0x77ED) & (~0x4094 & 0x50077FF);
        LoginCommand15.keyTable[19] = 127 + 56 - 41 + 10;
        LoginCommand15.keyTable[20] = (0x4D ^ 0x51) + (0xC2 ^ 0x90) - -(0x11 ^ 0x27) + (0xB2 ^ 0x98);
        LoginCommand15.keyTable[21] = 44 + 0 - -62 + 32 ^ 119 + 37 - 93 + 83;
        LoginCommand15.keyTable[22] = 61 ^ 95;
        LoginCommand15.keyTable[23] = -(-(~0x60C3 & 0x7CE7) & (~0x6214 & 0x20007E37));
        LoginCommand15.keyTable[24] = 29 ^ 44 ^ (0xA4 ^ 0xB5);
        LoginCommand15.keyTable[25] = 165 + 129 - 184 + 84;
        LoginCommand15.keyTable[26] = 86 ^ 68;
        LoginCommand15.keyTable[27] = ~0x4232 & 0x504232;
        LoginCommand15.keyTable[28] = 68 ^ 119;
        LoginCommand15.keyTable[29] = ~0x13C2 & 0x580013C2;
        LoginCommand15.keyTable[30] = 120 + 96 - 169 + 98 ^ 61 + 79 - 53 + 51;
        LoginCommand15.keyTable[31] = -(~0x834 & 0x3F3F) & (~0x4830 & 0x187F3A);
        LoginCommand15.keyTable[32] = (0xAD ^ 0xB5) + (0x33 ^ 0x24) - -(2 ^ 0x2E) + (0x6C ^ 0x1A);
        LoginCommand15.keyTable[33] = ~0x7EC0 & 0x6807EC0;
        LoginCommand15.keyTable[34] = 81 ^ 102;
        LoginCommand15.keyTable[35] = ~0x1EF & 0x700001EF;
        LoginCommand15.keyTable[36] = (0x7E ^ 0x4E) + (0xD8 ^ 0xBE) - (84 + 18 - -20 + 8) + (155 + 44 - 19 + 18);
        LoginCommand15.keyTable[37] = -(~0x600 & 0x367D) & (~0x4702 & 0x780777E);
        LoginCommand15.keyTable[38] = 53 ^ 66;
        LoginCommand15.keyTable[39] = -(~0x6180 & 0x7DF5) & (~0x4300 & 0x805F74);
        LoginCommand15.keyTable[40] = 97 ^ 18;
        LoginCommand15.keyTable[41] = ~0x527C & 0x44527C;
        LoginCommand15.keyTable[42] = (0x6D ^ 0x53) + (0xE1 ^ 0xA0) - (0xD6 ^ 0x9F) + (0xDD ^ 0x81);
        LoginCommand15.keyTable[43] = ~0x3339 & 0x37B9;
        LoginCommand15.keyTable[44] = 57 + 102 - 63 + 38;
        LoginCommand15.keyTable[45] = -(~0x6259 & 0x38006259);
        LoginCommand15.keyTable[46] = -(~0x4004 & 0x757D) & (~4 & 0x37FC);
        LoginCommand15.keyTable[47] = 24 + 103 - -9 + 29;
        LoginCommand15.keyTable[48] = ~0xAC6 & 0x1FC6;
        LoginCommand15.keyTable[49] = 91 ^ 51;
        LoginCommand15.keyTable[50] = (0x52 ^ 0x46) + (184 + 54 - 151 + 118) - (1 ^ 0x5D) + (0x79 ^ 0x18);
        LoginCommand15.keyTable[51] = ~0x574C & 0x6800574C;
        LoginCommand15.keyTable[52] = -(~4 & 0x3FFFFFFF);
        LoginCommand15.keyTable[53] = (0x8E ^ 0xB4) + (0x4B ^ 0x24) - -(0x58 ^ 0x57) + (0x7F ^ 0x59);
        LoginCommand15.keyTable[54] = -(-(~0x202 & 0x5E9E) & (~0x2020 & 0x18007CBB));
        LoginCommand15.keyTable[55] = 198 ^ 179 ^ (0xD1 ^ 0x9C);
        LoginCommand15.keyTable[56] = StringDecoder7.E("", (byte)1, 69).length();
        LoginCommand15.keyTable[57] = StringDecoder7.B("", (byte)1, 66).length();
        LoginCommand15.keyTable[58] = 110 ^ 106;
        LoginCommand15.keyTable[59] = 106 ^ 111;
        LoginCommand15.keyTable[60] = 52 ^ 50;
        LoginCommand15.keyTable[61] = 102 ^ 17 ^ (0xDE ^ 0xAE);
        LoginCommand15.keyTable[62] = 152 ^ 144 ^ StringDecoder7.C("", (byte)1, 67).length();
        LoginCommand15.keyTable[63] = 70 ^ 2 ^ (0x53 ^ 0x1D);
        LoginCommand15.keyTable[64] = 152 ^ 147;
        LoginCommand15.keyTable[65] = 191 + 43 - 58 + 31 ^ 72 + 20 - -9 + 94;
        LoginCommand15.keyTable[66] = 181 ^ 184;
        LoginCommand15.keyTable[67] = 133 + 37 - 98 + 74 ^ 60 + 124 - 59 + 31;
        LoginCommand15.keyTable[68] = 134 + 90 - 110 + 72 ^ 127 + 72 - 43 + 25;
        LoginCommand15.keyTable[69] = 43 ^ 59;
        LoginCommand15.keyTable[70] = 92 ^ 0 ^ (0x28 ^ 0x65);
        LoginCommand15.keyTable[71] = 169 ^ 186;
        LoginCommand15.keyTable[72] = 94 ^ 59 ^ (0xDA ^ 0xAB);
        LoginCommand15.keyTable[73] = 27 ^ 104 ^ (0xF2 ^ 0x94);
        LoginCommand15.keyTable[74] = 206 ^ 188 ^ (0xE2 ^ 0x86);
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        if (args.length != expectedArgCount) {
            MessageKey key = MessageKey.USAGE;
            Object[] placeholders = new Object[LoginCommand15.keyInt33];
            placeholders[LoginCommand15.keyInt38] = String.valueOf(new StringBuilder().append(this.linkedString1(LoginCommand15.keyInt18, LoginCommand15.keyLong12 ^ LoginCommand15.keyLong24)).append(this.getName().toLowerCase()).append(this.linkedString0(LoginCommand15.keyInt16 & LoginCommand15.keyInt19, LoginCommand15.keyLong20)));
            sender.add(MessageService.format(key, placeholders));
            return;
        }
        String name = args[LoginCommand15.argIndex];
        AddressChecker checker = new AddressChecker(name);
        if (checker.isValid()) {
            String address = checker.getAddress();
            String cacheKey = String.valueOf(new StringBuilder().append(address).append(this.linkedString2(LoginCommand15.keyInt26 & LoginCommand15.keyInt29, LoginCommand15.keyLong26)));
            Object cached = AccountManager.ipCache.getIfPresent(cacheKey);
            if (cached == null) {
                String message;
                if (this.isAllowed()) {
                    message = this.linkedString3(LoginCommand15.keyInt24, LoginCommand15.keyLong29 ^ LoginCommand15.keyLong07);
                    "".length();
                    if (StringDecoder7.F("", (byte)40, 70).length() < ((0x10 ^ 0x4A) & ~(0xD4 ^ 0x8E))) {
                        return;
                    }
                } else {
                    message = this.linkedString4(LoginCommand15.keyInt11, LoginCommand15.keyLong15);
                }
                sender.add(message);
                return;
            }
            AccountManager.ipCache.invalidate(String.valueOf(new StringBuilder().append(address).append(this.linkedString5(LoginCommand15.keyInt25, LoginCommand15.keyLong18 ^ LoginCommand15.keyLong08))));
            String message;
            if (this.isAllowed()) {
                message = String.valueOf(new StringBuilder().append(this.linkedString7(LoginCommand15.keyInt40 & LoginCommand15.keyInt10, LoginCommand15.keyLong02)).append(address).append(this.linkedString6(LoginCommand15.keyInt07 & LoginCommand15.keyInt34, LoginCommand15.keyLong11)));
                "".length();
                if (StringDecoder7.A("", (byte)40, 65).length() <= 0) {
                    return;
                }
            } else {
                message = String.valueOf(new StringBuilder().append(this.linkedString9(LoginCommand15.keyInt09, LoginCommand15.keyLong31 ^ LoginCommand15.keyLong09)).append(address).append(this.linkedString8(LoginCommand15.keyInt37, LoginCommand15.keyLong21)));
            }
            sender.add(message);
            "".length();
            if (((0x70 ^ 0x75 ^ (0xE6 ^ 0xB1)) & (0xBD ^ 0xAD ^ (0xD3 ^ 0x91) ^ -StringDecoder7.D("", (byte)40, 68).length())) < ((0 + 67 - -48 + 30 ^ 93 + 40 - -13 + 49) & (0xA2 ^ 0x87 ^ (0xD4 ^ 0xA3) ^ -StringDecoder7.F("", (byte)40, 70).length()))) {
                return;
            }
        } else {
            AccountRecord loginSession = AccountManager.getSession(name).getAccount();
            if (!loginSession.isRegistered()) {
                sender.add(MessageService.format(MessageKey.NOT_LOGGED_IN, new Object[LoginCommand15.keyInt02]));
                return;
            }
            String token = loginSession.getAddress();
            Object cached = AccountManager.ipCache.getIfPresent(String.valueOf(new StringBuilder().append(token).append(this.linkedString10(LoginCommand15.keyInt13 & LoginCommand15.keyInt35, LoginCommand15.keyLong01))));
            if (cached == null) {
                String message;
                if (this.isAllowed()) {
                    message = this.linkedString11(LoginCommand15.keyInt12 & LoginCommand15.keyInt28, LoginCommand15.keyLong10);
                    "".length();
                    if (((222 + 147 - 205 + 73 ^ 67 + 143 - 164 + 152) & (0x72 ^ 0x4B ^ (0x26 ^ 0x34) ^ -StringDecoder7.F("", (byte)40, 70).length())) > 0) {
                        return;
                    }
                } else {
                    message = this.linkedString12(LoginCommand15.keyInt08 & LoginCommand15.keyInt17, LoginCommand15.keyLong03);
                }
                sender.add(message);
                return;
            }
            AccountManager.ipCache.invalidate(String.valueOf(new StringBuilder().append(token).append(this.linkedString13(LoginCommand15.keyInt23, LoginCommand15.keyLong04))));
            String message;
            if (this.isAllowed()) {
                message = String.valueOf(new StringBuilder().append(this.linkedString16(LoginCommand15.keyInt20, LoginCommand15.keyLong22 ^ LoginCommand15.keyLong23)).append(token).append(this.linkedString15(LoginCommand15.keyInt39 & LoginCommand15.keyInt27, LoginCommand15.keyLong28)).append(loginSession.getName()).append(this.linkedString14(LoginCommand15.keyInt15, LoginCommand15.keyLong16 ^ LoginCommand15.keyLong06)));
                "".length();
                if (StringDecoder7.E("", (byte)40, 69).length() != StringDecoder7.F("", (byte)40, 70).length()) {
                    return;
                }
            } else {
                message = String.valueOf(new StringBuilder().append(this.linkedString19(LoginCommand15.keyInt21, LoginCommand15.keyLong27)).append(token).append(this.linkedString18(LoginCommand15.keyInt14 & LoginCommand15.keyInt32, LoginCommand15.keyLong19)).append(loginSession.getName()).append(this.linkedString17(LoginCommand15.keyInt22, LoginCommand15.keyLong13 ^ LoginCommand15.keyLong14)));
            }
            sender.add(message);
        }
    }

    // Links each string call site to the string decryption method.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand15.class, StringDecoder7.D("", (byte)105, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)105, 69), LoginCommand15.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte)105, 65)).append(name).append(StringDecoder7.C("", (byte)105, 67)).append(type.toString())), e);
        }
    }

    static {
        LoginCommand15.initKeyTable();
        LoginCommand15.keyInt36 = Integer.reverse(LoginCommand15.keyTable[0]);
        LoginCommand15.keyInt06 = Integer.reverse(LoginCommand15.keyTable[1]);
        LoginCommand15.keyLong30 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt05 = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand15.keyLong05 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong17 = Long.reverse(8646911284551352320L);
        LoginCommand15.aliasCount = (LoginCommand15.keyTable[2] >>> LoginCommand15.keyTable[3] | LoginCommand15.keyTable[2] << (LoginCommand15.keyTable[3] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt01 = LoginCommand15.keyTable[0] >>> LoginCommand15.keyTable[5] | LoginCommand15.keyTable[0] << (LoginCommand15.keyTable[5] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.keyInt31 = LoginCommand15.keyTable[6] >>> LoginCommand15.keyTable[7] | LoginCommand15.keyTable[6] << -LoginCommand15.keyTable[7];
        LoginCommand15.keyLong25 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt03 = (LoginCommand15.keyTable[0] >>> LoginCommand15.keyTable[8] | LoginCommand15.keyTable[0] << (LoginCommand15.keyTable[8] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt30 = LoginCommand15.keyTable[0] >>> LoginCommand15.keyTable[9] | LoginCommand15.keyTable[0] << (LoginCommand15.keyTable[9] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.expectedArgCount = LoginCommand15.keyTable[10] >>> LoginCommand15.keyTable[11] | LoginCommand15.keyTable[10] << -LoginCommand15.keyTable[11];
        LoginCommand15.keyInt33 = LoginCommand15.keyTable[6] >>> LoginCommand15.keyTable[12] | LoginCommand15.keyTable[6] << (LoginCommand15.keyTable[12] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.keyInt38 = Integer.reverse(LoginCommand15.keyTable[0]);
        LoginCommand15.keyInt18 = (LoginCommand15.keyTable[13] >>> LoginCommand15.keyTable[14] | LoginCommand15.keyTable[13] << (LoginCommand15.keyTable[14] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong12 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong24 = Long.reverse(8646911284551352320L);
        LoginCommand15.keyInt16 = LoginCommand15.keyTable[15] >>> LoginCommand15.keyTable[5] | LoginCommand15.keyTable[15] << (LoginCommand15.keyTable[5] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.keyInt19 = (LoginCommand15.keyTable[1] >>> LoginCommand15.keyTable[16] | LoginCommand15.keyTable[1] << (LoginCommand15.keyTable[16] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong20 = Long.reverse(-4856744102503299254L);
        LoginCommand15.argIndex = LoginCommand15.keyTable[9] >>> LoginCommand15.keyTable[17] | LoginCommand15.keyTable[9] << -LoginCommand15.keyTable[17];
        LoginCommand15.keyInt26 = (LoginCommand15.keyTable[18] >>> LoginCommand15.keyTable[19] | LoginCommand15.keyTable[18] << -LoginCommand15.keyTable[19]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt29 = LoginCommand15.keyTable[1] >>> LoginCommand15.keyTable[20] | LoginCommand15.keyTable[1] << (LoginCommand15.keyTable[20] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.keyLong26 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt24 = (LoginCommand15.keyTable[21] >>> LoginCommand15.keyTable[22] | LoginCommand15.keyTable[21] << (LoginCommand15.keyTable[22] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong29 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong07 = Long.reverse(8646911284551352320L);
        LoginCommand15.keyInt11 = Integer.reverse(LoginCommand15.keyTable[23]);
        LoginCommand15.keyLong15 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt25 = LoginCommand15.keyTable[24] >>> LoginCommand15.keyTable[25] | LoginCommand15.keyTable[24] << (LoginCommand15.keyTable[25] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.keyLong18 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong08 = Long.reverse(8646911284551352320L);
        LoginCommand15.keyInt40 = (LoginCommand15.keyTable[26] >>> LoginCommand15.keyTable[4] | LoginCommand15.keyTable[26] << (LoginCommand15.keyTable[4] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt10 = Integer.reverse(LoginCommand15.keyTable[1]);
        LoginCommand15.keyLong02 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt07 = (LoginCommand15.keyTable[27] >>> LoginCommand15.keyTable[28] | LoginCommand15.keyTable[27] << -LoginCommand15.keyTable[28]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt34 = Integer.reverse(LoginCommand15.keyTable[1]);
        LoginCommand15.keyLong11 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt09 = (LoginCommand15.keyTable[29] >>> LoginCommand15.keyTable[30] | LoginCommand15.keyTable[29] << -LoginCommand15.keyTable[30]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong31 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong09 = Long.reverse(8646911284551352320L);
        LoginCommand15.keyInt37 = (LoginCommand15.keyTable[31] >>> LoginCommand15.keyTable[32] | LoginCommand15.keyTable[31] << -LoginCommand15.keyTable[32]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong21 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt02 = Integer.reverse(LoginCommand15.keyTable[0]);
        LoginCommand15.keyInt13 = (LoginCommand15.keyTable[33] >>> LoginCommand15.keyTable[34] | LoginCommand15.keyTable[33] << (LoginCommand15.keyTable[34] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt35 = Integer.reverse(LoginCommand15.keyTable[1]);
        LoginCommand15.keyLong01 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt12 = Integer.reverse(LoginCommand15.keyTable[35]);
        LoginCommand15.keyInt28 = (LoginCommand15.keyTable[1] >>> LoginCommand15.keyTable[36] | LoginCommand15.keyTable[1] << -LoginCommand15.keyTable[36]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong10 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt08 = (LoginCommand15.keyTable[37] >>> LoginCommand15.keyTable[38] | LoginCommand15.keyTable[37] << -LoginCommand15.keyTable[38]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt17 = Integer.reverse(LoginCommand15.keyTable[1]);
        LoginCommand15.keyLong03 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt23 = LoginCommand15.keyTable[39] >>> LoginCommand15.keyTable[40] | LoginCommand15.keyTable[39] << (LoginCommand15.keyTable[40] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4];
        LoginCommand15.keyLong04 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt20 = (LoginCommand15.keyTable[41] >>> LoginCommand15.keyTable[42] | LoginCommand15.keyTable[41] << (LoginCommand15.keyTable[42] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong22 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong23 = Long.reverse(8646911284551352320L);
        LoginCommand15.keyInt39 = (LoginCommand15.keyTable[43] >>> LoginCommand15.keyTable[44] | LoginCommand15.keyTable[43] << -LoginCommand15.keyTable[44]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt27 = Integer.reverse(LoginCommand15.keyTable[1]);
        LoginCommand15.keyLong28 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt15 = Integer.reverse(LoginCommand15.keyTable[45]);
        LoginCommand15.keyLong16 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong06 = Long.reverse(8646911284551352320L);
        LoginCommand15.keyInt21 = (LoginCommand15.keyTable[46] >>> LoginCommand15.keyTable[47] | LoginCommand15.keyTable[46] << (LoginCommand15.keyTable[47] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong27 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt14 = (LoginCommand15.keyTable[48] >>> LoginCommand15.keyTable[49] | LoginCommand15.keyTable[48] << -LoginCommand15.keyTable[49]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyInt32 = (LoginCommand15.keyTable[1] >>> LoginCommand15.keyTable[50] | LoginCommand15.keyTable[1] << (LoginCommand15.keyTable[50] ^ LoginCommand15.keyTable[1]) + LoginCommand15.keyTable[4]) & LoginCommand15.keyTable[1];
        LoginCommand15.keyLong19 = Long.reverse(-4856744102503299254L);
        LoginCommand15.keyInt22 = Integer.reverse(LoginCommand15.keyTable[51]);
        LoginCommand15.keyLong13 = Long.reverse(-4280283350199875766L);
        LoginCommand15.keyLong14 = Long.reverse(8646911284551352320L);
        LoginCommand15.decodedStringCount = LoginCommand15.keyTable[52] >>> LoginCommand15.keyTable[53] | LoginCommand15.keyTable[52] << -LoginCommand15.keyTable[53];
        LoginCommand15.stringCount = Integer.reverse(LoginCommand15.keyTable[54]);
        LoginCommand15.decodedStrings = new String[LoginCommand15.decodedStringCount];
        LoginCommand15.encryptedStrings = new String[LoginCommand15.stringCount];
        LoginCommand15.initStringTable();
    }

    private static String[] aliases(String string) {
        String[] aliases = new String[LoginCommand15.aliasCount];
        aliases[LoginCommand15.keyInt01] = string;
        return aliases;
    }

    // Fills the table of encrypted string constants.
    static void initStringTable() {
        try {
            long seed;
            LoginCommand15.cipherSeed = seed = 5972488549181069603L;
            long l2 = seed ^ 0xD51BED3A5B985C97L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte)53, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)53, 69));
            byte[] keyBytes = new byte[LoginCommand15.keyTable[9]];
            keyBytes[LoginCommand15.keyTable[0]] = (byte)(l2 >>> LoginCommand15.keyTable[55]);
            int n = LoginCommand15.keyTable[4];
            while (n < LoginCommand15.keyTable[9]) {
                keyBytes[n] = (byte)(l2 << n * LoginCommand15.keyTable[9] >>> LoginCommand15.keyTable[55]);
                ++n;
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(LoginCommand15.keyTable[56], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginCommand15.keyTable[9]]));
            int n2 = LoginCommand15.keyTable[4];
            int i = LoginCommand15.keyTable[0];
            while (i < n2) {
                switch (i) {
                    case 0: {
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[0]] = StringDecoder7.C("", (byte)53, 67);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[4]] = StringDecoder7.A("", (byte)53, 65);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[56]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[57]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[58]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[59]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[60]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[61]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[9]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[62]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[63]] = StringDecoder7.A("", (byte)53, 65);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[64]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[65]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[66]] = StringDecoder7.C("", (byte)53, 67);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[67]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[68]] = StringDecoder7.C("", (byte)53, 67);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[69]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[70]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[26]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[71]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[72]] = StringDecoder7.C("", (byte)53, 67);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[73]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[74]] = StringDecoder7.B("", (byte)53, 66);
                        "".length();
                        if (StringDecoder7.A("", (byte)53, 65).length() < ((120 + 198 - 100 + 2 ^ 8 + 138 - 135 + 136) & (0x2E ^ 0x55 ^ (0x64 ^ 0x50) ^ -StringDecoder7.E("", (byte)53, 69).length()))) return;
                        break;
                    }
                    case 1: {
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[0]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[4]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[56]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[57]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[58]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[59]] = StringDecoder7.A("", (byte)53, 65);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[60]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[61]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[9]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[62]] = StringDecoder7.A("", (byte)53, 65);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[63]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[64]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[65]] = StringDecoder7.A("", (byte)53, 65);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[66]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[67]] = StringDecoder7.F("", (byte)53, 70);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[68]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[69]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[70]] = StringDecoder7.D("", (byte)53, 68);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[26]] = StringDecoder7.B("", (byte)53, 66);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[71]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[72]] = StringDecoder7.A("", (byte)53, 65);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[73]] = StringDecoder7.E("", (byte)53, 69);
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[74]] = StringDecoder7.F("", (byte)53, 70);
                        "".length();
                        if (StringDecoder7.D("", (byte)53, 68).length() <= StringDecoder7.C("", (byte)53, 67).length()) return;
                        break;
                    }
                    case 2: {
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[0]] = StringDecoder7.F("", (byte)53, 70);
                        "".length();
                        if (StringDecoder7.C("", (byte)53, 67).length() == 0) return;
                        break;
                    }
                    case 4: {
                        LoginCommand15.encryptedStrings[LoginCommand15.keyTable[0]] = StringDecoder7.A("", (byte)53, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++i;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-(0x5E ^ 0x5A) > 0) {
                return;
            }
        }
        catch (Throwable throwable) {
            throw LoginCommand15.rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = key ^ 0x1EL ^ 0xD51BED3A5B985C97L;
        if (LoginCommand15.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte)92, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)92, 70));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)92, 67));
            }
            "".length();
            if (StringDecoder7.F("", (byte)92, 70).length() == 0) {
                return null;
            }
            byte[] keyBytes = new byte[LoginCommand15.keyTable[9]];
            keyBytes[LoginCommand15.keyTable[0]] = (byte)(l2 >>> LoginCommand15.keyTable[55]);
            int n2 = LoginCommand15.keyTable[4];
            while (n2 < LoginCommand15.keyTable[9]) {
                keyBytes[n2] = (byte)(l2 << n2 * LoginCommand15.keyTable[9] >>> LoginCommand15.keyTable[55]);
                ++n2;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            cipher.init(LoginCommand15.keyTable[56], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[LoginCommand15.keyTable[9]]));
            LoginCommand15.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand15.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommand15.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public LoginCommand15(nLogin plugin) {
        super(plugin, LoginCommand15.linkedString20(LoginCommand15.keyInt36 & LoginCommand15.keyInt06, LoginCommand15.keyLong30), LoginCommand15.linkedString21(LoginCommand15.keyInt05, LoginCommand15.keyLong05 ^ LoginCommand15.keyLong17), Arrays.asList(LoginCommand15.aliases(LoginCommand15.linkedString22(LoginCommand15.keyInt31, LoginCommand15.keyLong25))), LoginCommand15.keyInt03 != 0, LoginCommand15.keyInt30 != 0);
    }

    private static String linkedString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand15.class, "", LoginCommand15.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String linkedString22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.createCallSite(LoginCommand15.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand15.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object obj, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteCache(obj, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }

        static {
            cells = new AtomicReferenceArray<>(24);
        }
    }

}
