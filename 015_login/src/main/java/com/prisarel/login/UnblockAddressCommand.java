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

public class UnblockAddressCommand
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
        UnblockAddressCommand.keyTable[0] = (0x2C ^ 5 ^ (0x7B ^ 6)) & (43 + 221 - 151 + 131 ^ 71 + 49 - 25 + 65 ^ -StringDecoder7.F("", (byte)1, 70).length());
        UnblockAddressCommand.keyTable[1] = -StringDecoder7.A("", (byte)1, 65).length();
        UnblockAddressCommand.keyTable[2] = ~0x7C00 & 0xFC00;
        UnblockAddressCommand.keyTable[3] = (0x71 ^ 0x64) + (4 + 122 - 42 + 69) - (0x56 ^ 6) + (0 + 9 - -123 + 13);
        UnblockAddressCommand.keyTable[4] = StringDecoder7.E("", (byte)1, 69).length();
        UnblockAddressCommand.keyTable[5] = 38 ^ 72;
        UnblockAddressCommand.keyTable[6] = ~0x4AF & 0x400004AF;
        UnblockAddressCommand.keyTable[7] = 233 + 99 - 260 + 180 ^ 70 + 68 - 103 + 126;
        UnblockAddressCommand.keyTable[8] = 223 ^ 157 ^ (0x54 ^ 0x45);
        UnblockAddressCommand.keyTable[9] = 106 ^ 57 ^ (0x61 ^ 0x3A);
        UnblockAddressCommand.keyTable[10] = -(~0x4053 & 0x5D77) & (~0x628C & 0x27FAF);
        UnblockAddressCommand.keyTable[11] = 151 ^ 134 ^ (0x97 ^ 0xB6);
        UnblockAddressCommand.keyTable[12] = 84 + 79 - 13 + 12 ^ 173 + 22 - 128 + 121;
        UnblockAddressCommand.keyTable[13] = ~0x18C8 & 0x6018C8;
        UnblockAddressCommand.keyTable[14] = 179 + 138 - 280 + 208;
        UnblockAddressCommand.keyTable[15] = -(~0x460B & 0x77DF) & (~0x422C & 0x173FF);
        UnblockAddressCommand.keyTable[16] = 190 + 29 - 127 + 106;
        UnblockAddressCommand.keyTable[17] = 141 + 81 - 172 + 145;
        UnblockAddressCommand.keyTable[18] = -(~0x4081 & 0x77ED) & (~0x4094 & 0x50077FF);
        UnblockAddressCommand.keyTable[19] = 127 + 56 - 41 + 10;
        UnblockAddressCommand.keyTable[20] = (0x4D ^ 0x51) + (0xC2 ^ 0x90) - -(0x11 ^ 0x27) + (0xB2 ^ 0x98);
        UnblockAddressCommand.keyTable[21] = 44 + 0 - -62 + 32 ^ 119 + 37 - 93 + 83;
        UnblockAddressCommand.keyTable[22] = 61 ^ 95;
        UnblockAddressCommand.keyTable[23] = -(-(~0x60C3 & 0x7CE7) & (~0x6214 & 0x20007E37));
        UnblockAddressCommand.keyTable[24] = 29 ^ 44 ^ (0xA4 ^ 0xB5);
        UnblockAddressCommand.keyTable[25] = 165 + 129 - 184 + 84;
        UnblockAddressCommand.keyTable[26] = 86 ^ 68;
        UnblockAddressCommand.keyTable[27] = ~0x4232 & 0x504232;
        UnblockAddressCommand.keyTable[28] = 68 ^ 119;
        UnblockAddressCommand.keyTable[29] = ~0x13C2 & 0x580013C2;
        UnblockAddressCommand.keyTable[30] = 120 + 96 - 169 + 98 ^ 61 + 79 - 53 + 51;
        UnblockAddressCommand.keyTable[31] = -(~0x834 & 0x3F3F) & (~0x4830 & 0x187F3A);
        UnblockAddressCommand.keyTable[32] = (0xAD ^ 0xB5) + (0x33 ^ 0x24) - -(2 ^ 0x2E) + (0x6C ^ 0x1A);
        UnblockAddressCommand.keyTable[33] = ~0x7EC0 & 0x6807EC0;
        UnblockAddressCommand.keyTable[34] = 81 ^ 102;
        UnblockAddressCommand.keyTable[35] = ~0x1EF & 0x700001EF;
        UnblockAddressCommand.keyTable[36] = (0x7E ^ 0x4E) + (0xD8 ^ 0xBE) - (84 + 18 - -20 + 8) + (155 + 44 - 19 + 18);
        UnblockAddressCommand.keyTable[37] = -(~0x600 & 0x367D) & (~0x4702 & 0x780777E);
        UnblockAddressCommand.keyTable[38] = 53 ^ 66;
        UnblockAddressCommand.keyTable[39] = -(~0x6180 & 0x7DF5) & (~0x4300 & 0x805F74);
        UnblockAddressCommand.keyTable[40] = 97 ^ 18;
        UnblockAddressCommand.keyTable[41] = ~0x527C & 0x44527C;
        UnblockAddressCommand.keyTable[42] = (0x6D ^ 0x53) + (0xE1 ^ 0xA0) - (0xD6 ^ 0x9F) + (0xDD ^ 0x81);
        UnblockAddressCommand.keyTable[43] = ~0x3339 & 0x37B9;
        UnblockAddressCommand.keyTable[44] = 57 + 102 - 63 + 38;
        UnblockAddressCommand.keyTable[45] = -(~0x6259 & 0x38006259);
        UnblockAddressCommand.keyTable[46] = -(~0x4004 & 0x757D) & (~4 & 0x37FC);
        UnblockAddressCommand.keyTable[47] = 24 + 103 - -9 + 29;
        UnblockAddressCommand.keyTable[48] = ~0xAC6 & 0x1FC6;
        UnblockAddressCommand.keyTable[49] = 91 ^ 51;
        UnblockAddressCommand.keyTable[50] = (0x52 ^ 0x46) + (184 + 54 - 151 + 118) - (1 ^ 0x5D) + (0x79 ^ 0x18);
        UnblockAddressCommand.keyTable[51] = ~0x574C & 0x6800574C;
        UnblockAddressCommand.keyTable[52] = -(~4 & 0x3FFFFFFF);
        UnblockAddressCommand.keyTable[53] = (0x8E ^ 0xB4) + (0x4B ^ 0x24) - -(0x58 ^ 0x57) + (0x7F ^ 0x59);
        UnblockAddressCommand.keyTable[54] = -(-(~0x202 & 0x5E9E) & (~0x2020 & 0x18007CBB));
        UnblockAddressCommand.keyTable[55] = 198 ^ 179 ^ (0xD1 ^ 0x9C);
        UnblockAddressCommand.keyTable[56] = StringDecoder7.E("", (byte)1, 69).length();
        UnblockAddressCommand.keyTable[57] = StringDecoder7.B("", (byte)1, 66).length();
        UnblockAddressCommand.keyTable[58] = 110 ^ 106;
        UnblockAddressCommand.keyTable[59] = 106 ^ 111;
        UnblockAddressCommand.keyTable[60] = 52 ^ 50;
        UnblockAddressCommand.keyTable[61] = 102 ^ 17 ^ (0xDE ^ 0xAE);
        UnblockAddressCommand.keyTable[62] = 152 ^ 144 ^ StringDecoder7.C("", (byte)1, 67).length();
        UnblockAddressCommand.keyTable[63] = 70 ^ 2 ^ (0x53 ^ 0x1D);
        UnblockAddressCommand.keyTable[64] = 152 ^ 147;
        UnblockAddressCommand.keyTable[65] = 191 + 43 - 58 + 31 ^ 72 + 20 - -9 + 94;
        UnblockAddressCommand.keyTable[66] = 181 ^ 184;
        UnblockAddressCommand.keyTable[67] = 133 + 37 - 98 + 74 ^ 60 + 124 - 59 + 31;
        UnblockAddressCommand.keyTable[68] = 134 + 90 - 110 + 72 ^ 127 + 72 - 43 + 25;
        UnblockAddressCommand.keyTable[69] = 43 ^ 59;
        UnblockAddressCommand.keyTable[70] = 92 ^ 0 ^ (0x28 ^ 0x65);
        UnblockAddressCommand.keyTable[71] = 169 ^ 186;
        UnblockAddressCommand.keyTable[72] = 94 ^ 59 ^ (0xDA ^ 0xAB);
        UnblockAddressCommand.keyTable[73] = 27 ^ 104 ^ (0xF2 ^ 0x94);
        UnblockAddressCommand.keyTable[74] = 206 ^ 188 ^ (0xE2 ^ 0x86);
    }

    @Override
    public void execute(Nameable sender, String[] args) {
        if (args.length != expectedArgCount) {
            MessageKey key = MessageKey.USAGE;
            Object[] placeholders = new Object[UnblockAddressCommand.keyInt33];
            placeholders[UnblockAddressCommand.keyInt38] = String.valueOf(new StringBuilder().append(this.linkedString1(UnblockAddressCommand.keyInt18, UnblockAddressCommand.keyLong12 ^ UnblockAddressCommand.keyLong24)).append(this.getName().toLowerCase()).append(this.linkedString0(UnblockAddressCommand.keyInt16 & UnblockAddressCommand.keyInt19, UnblockAddressCommand.keyLong20)));
            sender.add(MessageService.format(key, placeholders));
            return;
        }
        String name = args[UnblockAddressCommand.argIndex];
        AddressChecker checker = new AddressChecker(name);
        if (checker.isValid()) {
            String address = checker.getAddress();
            String cacheKey = String.valueOf(new StringBuilder().append(address).append(this.linkedString2(UnblockAddressCommand.keyInt26 & UnblockAddressCommand.keyInt29, UnblockAddressCommand.keyLong26)));
            Object cached = AccountManager.ipCache.getIfPresent(cacheKey);
            if (cached == null) {
                String message;
                if (this.isAllowed()) {
                    message = this.linkedString3(UnblockAddressCommand.keyInt24, UnblockAddressCommand.keyLong29 ^ UnblockAddressCommand.keyLong07);
                    "".length();
                    if (StringDecoder7.F("", (byte)40, 70).length() < ((0x10 ^ 0x4A) & ~(0xD4 ^ 0x8E))) {
                        return;
                    }
                } else {
                    message = this.linkedString4(UnblockAddressCommand.keyInt11, UnblockAddressCommand.keyLong15);
                }
                sender.add(message);
                return;
            }
            AccountManager.ipCache.invalidate(String.valueOf(new StringBuilder().append(address).append(this.linkedString5(UnblockAddressCommand.keyInt25, UnblockAddressCommand.keyLong18 ^ UnblockAddressCommand.keyLong08))));
            String message;
            if (this.isAllowed()) {
                message = String.valueOf(new StringBuilder().append(this.linkedString7(UnblockAddressCommand.keyInt40 & UnblockAddressCommand.keyInt10, UnblockAddressCommand.keyLong02)).append(address).append(this.linkedString6(UnblockAddressCommand.keyInt07 & UnblockAddressCommand.keyInt34, UnblockAddressCommand.keyLong11)));
                "".length();
                if (StringDecoder7.A("", (byte)40, 65).length() <= 0) {
                    return;
                }
            } else {
                message = String.valueOf(new StringBuilder().append(this.linkedString9(UnblockAddressCommand.keyInt09, UnblockAddressCommand.keyLong31 ^ UnblockAddressCommand.keyLong09)).append(address).append(this.linkedString8(UnblockAddressCommand.keyInt37, UnblockAddressCommand.keyLong21)));
            }
            sender.add(message);
            "".length();
            if (((0x70 ^ 0x75 ^ (0xE6 ^ 0xB1)) & (0xBD ^ 0xAD ^ (0xD3 ^ 0x91) ^ -StringDecoder7.D("", (byte)40, 68).length())) < ((0 + 67 - -48 + 30 ^ 93 + 40 - -13 + 49) & (0xA2 ^ 0x87 ^ (0xD4 ^ 0xA3) ^ -StringDecoder7.F("", (byte)40, 70).length()))) {
                return;
            }
        } else {
            AccountRecord loginSession = AccountManager.getSession(name).getAccount();
            if (!loginSession.isRegistered()) {
                sender.add(MessageService.format(MessageKey.NOT_LOGGED_IN, new Object[UnblockAddressCommand.keyInt02]));
                return;
            }
            String token = loginSession.getAddress();
            Object cached = AccountManager.ipCache.getIfPresent(String.valueOf(new StringBuilder().append(token).append(this.linkedString10(UnblockAddressCommand.keyInt13 & UnblockAddressCommand.keyInt35, UnblockAddressCommand.keyLong01))));
            if (cached == null) {
                String message;
                if (this.isAllowed()) {
                    message = this.linkedString11(UnblockAddressCommand.keyInt12 & UnblockAddressCommand.keyInt28, UnblockAddressCommand.keyLong10);
                    "".length();
                    if (((222 + 147 - 205 + 73 ^ 67 + 143 - 164 + 152) & (0x72 ^ 0x4B ^ (0x26 ^ 0x34) ^ -StringDecoder7.F("", (byte)40, 70).length())) > 0) {
                        return;
                    }
                } else {
                    message = this.linkedString12(UnblockAddressCommand.keyInt08 & UnblockAddressCommand.keyInt17, UnblockAddressCommand.keyLong03);
                }
                sender.add(message);
                return;
            }
            AccountManager.ipCache.invalidate(String.valueOf(new StringBuilder().append(token).append(this.linkedString13(UnblockAddressCommand.keyInt23, UnblockAddressCommand.keyLong04))));
            String message;
            if (this.isAllowed()) {
                message = String.valueOf(new StringBuilder().append(this.linkedString16(UnblockAddressCommand.keyInt20, UnblockAddressCommand.keyLong22 ^ UnblockAddressCommand.keyLong23)).append(token).append(this.linkedString15(UnblockAddressCommand.keyInt39 & UnblockAddressCommand.keyInt27, UnblockAddressCommand.keyLong28)).append(loginSession.getName()).append(this.linkedString14(UnblockAddressCommand.keyInt15, UnblockAddressCommand.keyLong16 ^ UnblockAddressCommand.keyLong06)));
                "".length();
                if (StringDecoder7.E("", (byte)40, 69).length() != StringDecoder7.F("", (byte)40, 70).length()) {
                    return;
                }
            } else {
                message = String.valueOf(new StringBuilder().append(this.linkedString19(UnblockAddressCommand.keyInt21, UnblockAddressCommand.keyLong27)).append(token).append(this.linkedString18(UnblockAddressCommand.keyInt14 & UnblockAddressCommand.keyInt32, UnblockAddressCommand.keyLong19)).append(loginSession.getName()).append(this.linkedString17(UnblockAddressCommand.keyInt22, UnblockAddressCommand.keyLong13 ^ UnblockAddressCommand.keyLong14)));
            }
            sender.add(message);
        }
    }

    // Links each string call site to the string decryption method.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UnblockAddressCommand.class, StringDecoder7.D("", (byte)105, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)105, 69), UnblockAddressCommand.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.A("", (byte)105, 65)).append(name).append(StringDecoder7.C("", (byte)105, 67)).append(type.toString())), e);
        }
    }

    static {
        UnblockAddressCommand.initKeyTable();
        UnblockAddressCommand.keyInt36 = Integer.reverse(UnblockAddressCommand.keyTable[0]);
        UnblockAddressCommand.keyInt06 = Integer.reverse(UnblockAddressCommand.keyTable[1]);
        UnblockAddressCommand.keyLong30 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt05 = Integer.reverse(Integer.MIN_VALUE);
        UnblockAddressCommand.keyLong05 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong17 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.aliasCount = (UnblockAddressCommand.keyTable[2] >>> UnblockAddressCommand.keyTable[3] | UnblockAddressCommand.keyTable[2] << (UnblockAddressCommand.keyTable[3] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt01 = UnblockAddressCommand.keyTable[0] >>> UnblockAddressCommand.keyTable[5] | UnblockAddressCommand.keyTable[0] << (UnblockAddressCommand.keyTable[5] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.keyInt31 = UnblockAddressCommand.keyTable[6] >>> UnblockAddressCommand.keyTable[7] | UnblockAddressCommand.keyTable[6] << -UnblockAddressCommand.keyTable[7];
        UnblockAddressCommand.keyLong25 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt03 = (UnblockAddressCommand.keyTable[0] >>> UnblockAddressCommand.keyTable[8] | UnblockAddressCommand.keyTable[0] << (UnblockAddressCommand.keyTable[8] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt30 = UnblockAddressCommand.keyTable[0] >>> UnblockAddressCommand.keyTable[9] | UnblockAddressCommand.keyTable[0] << (UnblockAddressCommand.keyTable[9] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.expectedArgCount = UnblockAddressCommand.keyTable[10] >>> UnblockAddressCommand.keyTable[11] | UnblockAddressCommand.keyTable[10] << -UnblockAddressCommand.keyTable[11];
        UnblockAddressCommand.keyInt33 = UnblockAddressCommand.keyTable[6] >>> UnblockAddressCommand.keyTable[12] | UnblockAddressCommand.keyTable[6] << (UnblockAddressCommand.keyTable[12] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.keyInt38 = Integer.reverse(UnblockAddressCommand.keyTable[0]);
        UnblockAddressCommand.keyInt18 = (UnblockAddressCommand.keyTable[13] >>> UnblockAddressCommand.keyTable[14] | UnblockAddressCommand.keyTable[13] << (UnblockAddressCommand.keyTable[14] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong12 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong24 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.keyInt16 = UnblockAddressCommand.keyTable[15] >>> UnblockAddressCommand.keyTable[5] | UnblockAddressCommand.keyTable[15] << (UnblockAddressCommand.keyTable[5] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.keyInt19 = (UnblockAddressCommand.keyTable[1] >>> UnblockAddressCommand.keyTable[16] | UnblockAddressCommand.keyTable[1] << (UnblockAddressCommand.keyTable[16] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong20 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.argIndex = UnblockAddressCommand.keyTable[9] >>> UnblockAddressCommand.keyTable[17] | UnblockAddressCommand.keyTable[9] << -UnblockAddressCommand.keyTable[17];
        UnblockAddressCommand.keyInt26 = (UnblockAddressCommand.keyTable[18] >>> UnblockAddressCommand.keyTable[19] | UnblockAddressCommand.keyTable[18] << -UnblockAddressCommand.keyTable[19]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt29 = UnblockAddressCommand.keyTable[1] >>> UnblockAddressCommand.keyTable[20] | UnblockAddressCommand.keyTable[1] << (UnblockAddressCommand.keyTable[20] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.keyLong26 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt24 = (UnblockAddressCommand.keyTable[21] >>> UnblockAddressCommand.keyTable[22] | UnblockAddressCommand.keyTable[21] << (UnblockAddressCommand.keyTable[22] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong29 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong07 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.keyInt11 = Integer.reverse(UnblockAddressCommand.keyTable[23]);
        UnblockAddressCommand.keyLong15 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt25 = UnblockAddressCommand.keyTable[24] >>> UnblockAddressCommand.keyTable[25] | UnblockAddressCommand.keyTable[24] << (UnblockAddressCommand.keyTable[25] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.keyLong18 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong08 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.keyInt40 = (UnblockAddressCommand.keyTable[26] >>> UnblockAddressCommand.keyTable[4] | UnblockAddressCommand.keyTable[26] << (UnblockAddressCommand.keyTable[4] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt10 = Integer.reverse(UnblockAddressCommand.keyTable[1]);
        UnblockAddressCommand.keyLong02 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt07 = (UnblockAddressCommand.keyTable[27] >>> UnblockAddressCommand.keyTable[28] | UnblockAddressCommand.keyTable[27] << -UnblockAddressCommand.keyTable[28]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt34 = Integer.reverse(UnblockAddressCommand.keyTable[1]);
        UnblockAddressCommand.keyLong11 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt09 = (UnblockAddressCommand.keyTable[29] >>> UnblockAddressCommand.keyTable[30] | UnblockAddressCommand.keyTable[29] << -UnblockAddressCommand.keyTable[30]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong31 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong09 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.keyInt37 = (UnblockAddressCommand.keyTable[31] >>> UnblockAddressCommand.keyTable[32] | UnblockAddressCommand.keyTable[31] << -UnblockAddressCommand.keyTable[32]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong21 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt02 = Integer.reverse(UnblockAddressCommand.keyTable[0]);
        UnblockAddressCommand.keyInt13 = (UnblockAddressCommand.keyTable[33] >>> UnblockAddressCommand.keyTable[34] | UnblockAddressCommand.keyTable[33] << (UnblockAddressCommand.keyTable[34] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt35 = Integer.reverse(UnblockAddressCommand.keyTable[1]);
        UnblockAddressCommand.keyLong01 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt12 = Integer.reverse(UnblockAddressCommand.keyTable[35]);
        UnblockAddressCommand.keyInt28 = (UnblockAddressCommand.keyTable[1] >>> UnblockAddressCommand.keyTable[36] | UnblockAddressCommand.keyTable[1] << -UnblockAddressCommand.keyTable[36]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong10 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt08 = (UnblockAddressCommand.keyTable[37] >>> UnblockAddressCommand.keyTable[38] | UnblockAddressCommand.keyTable[37] << -UnblockAddressCommand.keyTable[38]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt17 = Integer.reverse(UnblockAddressCommand.keyTable[1]);
        UnblockAddressCommand.keyLong03 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt23 = UnblockAddressCommand.keyTable[39] >>> UnblockAddressCommand.keyTable[40] | UnblockAddressCommand.keyTable[39] << (UnblockAddressCommand.keyTable[40] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4];
        UnblockAddressCommand.keyLong04 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt20 = (UnblockAddressCommand.keyTable[41] >>> UnblockAddressCommand.keyTable[42] | UnblockAddressCommand.keyTable[41] << (UnblockAddressCommand.keyTable[42] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong22 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong23 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.keyInt39 = (UnblockAddressCommand.keyTable[43] >>> UnblockAddressCommand.keyTable[44] | UnblockAddressCommand.keyTable[43] << -UnblockAddressCommand.keyTable[44]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt27 = Integer.reverse(UnblockAddressCommand.keyTable[1]);
        UnblockAddressCommand.keyLong28 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt15 = Integer.reverse(UnblockAddressCommand.keyTable[45]);
        UnblockAddressCommand.keyLong16 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong06 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.keyInt21 = (UnblockAddressCommand.keyTable[46] >>> UnblockAddressCommand.keyTable[47] | UnblockAddressCommand.keyTable[46] << (UnblockAddressCommand.keyTable[47] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong27 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt14 = (UnblockAddressCommand.keyTable[48] >>> UnblockAddressCommand.keyTable[49] | UnblockAddressCommand.keyTable[48] << -UnblockAddressCommand.keyTable[49]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyInt32 = (UnblockAddressCommand.keyTable[1] >>> UnblockAddressCommand.keyTable[50] | UnblockAddressCommand.keyTable[1] << (UnblockAddressCommand.keyTable[50] ^ UnblockAddressCommand.keyTable[1]) + UnblockAddressCommand.keyTable[4]) & UnblockAddressCommand.keyTable[1];
        UnblockAddressCommand.keyLong19 = Long.reverse(-4856744102503299254L);
        UnblockAddressCommand.keyInt22 = Integer.reverse(UnblockAddressCommand.keyTable[51]);
        UnblockAddressCommand.keyLong13 = Long.reverse(-4280283350199875766L);
        UnblockAddressCommand.keyLong14 = Long.reverse(8646911284551352320L);
        UnblockAddressCommand.decodedStringCount = UnblockAddressCommand.keyTable[52] >>> UnblockAddressCommand.keyTable[53] | UnblockAddressCommand.keyTable[52] << -UnblockAddressCommand.keyTable[53];
        UnblockAddressCommand.stringCount = Integer.reverse(UnblockAddressCommand.keyTable[54]);
        UnblockAddressCommand.decodedStrings = new String[UnblockAddressCommand.decodedStringCount];
        UnblockAddressCommand.encryptedStrings = new String[UnblockAddressCommand.stringCount];
        UnblockAddressCommand.initStringTable();
    }

    private static String[] aliases(String string) {
        String[] aliases = new String[UnblockAddressCommand.aliasCount];
        aliases[UnblockAddressCommand.keyInt01] = string;
        return aliases;
    }

    // Fills the table of encrypted string constants.
    static void initStringTable() {
        try {
            long seed;
            UnblockAddressCommand.cipherSeed = seed = 5972488549181069603L;
            long l2 = seed ^ 0xD51BED3A5B985C97L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte)53, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)53, 69));
            byte[] keyBytes = new byte[UnblockAddressCommand.keyTable[9]];
            keyBytes[UnblockAddressCommand.keyTable[0]] = (byte)(l2 >>> UnblockAddressCommand.keyTable[55]);
            int n = UnblockAddressCommand.keyTable[4];
            while (n < UnblockAddressCommand.keyTable[9]) {
                keyBytes[n] = (byte)(l2 << n * UnblockAddressCommand.keyTable[9] >>> UnblockAddressCommand.keyTable[55]);
                ++n;
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(UnblockAddressCommand.keyTable[56], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[UnblockAddressCommand.keyTable[9]]));
            int n2 = UnblockAddressCommand.keyTable[4];
            int i = UnblockAddressCommand.keyTable[0];
            while (i < n2) {
                switch (i) {
                    case 0: {
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[0]] = StringDecoder7.C("", (byte)53, 67);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[4]] = StringDecoder7.A("", (byte)53, 65);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[56]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[57]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[58]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[59]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[60]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[61]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[9]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[62]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[63]] = StringDecoder7.A("", (byte)53, 65);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[64]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[65]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[66]] = StringDecoder7.C("", (byte)53, 67);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[67]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[68]] = StringDecoder7.C("", (byte)53, 67);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[69]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[70]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[26]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[71]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[72]] = StringDecoder7.C("", (byte)53, 67);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[73]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[74]] = StringDecoder7.B("", (byte)53, 66);
                        "".length();
                        if (StringDecoder7.A("", (byte)53, 65).length() < ((120 + 198 - 100 + 2 ^ 8 + 138 - 135 + 136) & (0x2E ^ 0x55 ^ (0x64 ^ 0x50) ^ -StringDecoder7.E("", (byte)53, 69).length()))) return;
                        break;
                    }
                    case 1: {
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[0]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[4]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[56]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[57]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[58]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[59]] = StringDecoder7.A("", (byte)53, 65);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[60]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[61]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[9]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[62]] = StringDecoder7.A("", (byte)53, 65);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[63]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[64]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[65]] = StringDecoder7.A("", (byte)53, 65);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[66]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[67]] = StringDecoder7.F("", (byte)53, 70);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[68]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[69]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[70]] = StringDecoder7.D("", (byte)53, 68);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[26]] = StringDecoder7.B("", (byte)53, 66);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[71]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[72]] = StringDecoder7.A("", (byte)53, 65);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[73]] = StringDecoder7.E("", (byte)53, 69);
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[74]] = StringDecoder7.F("", (byte)53, 70);
                        "".length();
                        if (StringDecoder7.D("", (byte)53, 68).length() <= StringDecoder7.C("", (byte)53, 67).length()) return;
                        break;
                    }
                    case 2: {
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[0]] = StringDecoder7.F("", (byte)53, 70);
                        "".length();
                        if (StringDecoder7.C("", (byte)53, 67).length() == 0) return;
                        break;
                    }
                    case 4: {
                        UnblockAddressCommand.encryptedStrings[UnblockAddressCommand.keyTable[0]] = StringDecoder7.A("", (byte)53, 65);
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
            throw UnblockAddressCommand.rethrow(throwable);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = key ^ 0x1EL ^ 0xD51BED3A5B985C97L;
        if (UnblockAddressCommand.decodedStrings[index] == null) {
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
            byte[] keyBytes = new byte[UnblockAddressCommand.keyTable[9]];
            keyBytes[UnblockAddressCommand.keyTable[0]] = (byte)(l2 >>> UnblockAddressCommand.keyTable[55]);
            int n2 = UnblockAddressCommand.keyTable[4];
            while (n2 < UnblockAddressCommand.keyTable[9]) {
                keyBytes[n2] = (byte)(l2 << n2 * UnblockAddressCommand.keyTable[9] >>> UnblockAddressCommand.keyTable[55]);
                ++n2;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            cipher.init(UnblockAddressCommand.keyTable[56], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[UnblockAddressCommand.keyTable[9]]));
            UnblockAddressCommand.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(UnblockAddressCommand.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return UnblockAddressCommand.decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public UnblockAddressCommand(nLogin plugin) {
        super(plugin, UnblockAddressCommand.linkedString20(UnblockAddressCommand.keyInt36 & UnblockAddressCommand.keyInt06, UnblockAddressCommand.keyLong30), UnblockAddressCommand.linkedString21(UnblockAddressCommand.keyInt05, UnblockAddressCommand.keyLong05 ^ UnblockAddressCommand.keyLong17), Arrays.asList(UnblockAddressCommand.aliases(UnblockAddressCommand.linkedString22(UnblockAddressCommand.keyInt31, UnblockAddressCommand.keyLong25))), UnblockAddressCommand.keyInt03 != 0, UnblockAddressCommand.keyInt30 != 0);
    }

    private static String linkedString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(UnblockAddressCommand.class, "", UnblockAddressCommand.bootstrapType()), null);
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
                linked = CallSiteCache.keep(2, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(3, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(4, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(5, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(6, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(7, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(8, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(9, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(10, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(11, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(12, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(13, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(14, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(15, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(16, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(17, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(18, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(19, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(20, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(21, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(22, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
                linked = CallSiteCache.keep(23, CallSiteCache.createCallSite(UnblockAddressCommand.bootstrapHandle(), MethodHandles.lookup(), "", UnblockAddressCommand.stringSiteType()), null);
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
