package com.prisarel.login;

import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class EncryptedStringLoader {

    static long textKey14;

    static int textIdMask13;

    static int cacheCloseChar;

    static long textKey5;

    static long textKey10;

    static int splitKeyIndex;

    static int[] constTable;

    static long textMask9;

    static long textKey8;

    static int textId10;

    static int subEntryLoopStart;

    static int flagDefault;

    static int cacheRejected;

    static int textId2;

    static int arrayOpenChar;

    static int textId4;

    static long textKey13;

    static int textId9;

    static int encodedEntryFlag;

    static long textKey6;

    static int arrayFirstIndex;

    static int textId6;

    static long textMask10;

    static long textKey17;

    static int textIdMask1;

    static int subKeyIndex;

    static long textKey0;

    static long textKey18;

    static long keySeed;

    static int textId14;

    static long textKey3;

    static int flagQueryId;

    static int textId13;

    static int textId1;

    static long textMask3;

    static int cacheLoaded;

    static int cacheLastOffset;

    static int textIdMask6;

    static long textKey15;

    static long textKey4;

    static int flagUnverified;

    static int textId16;

    static int textId12;

    static int textId18;

    static long textMask17;

    static int flagDisabled;

    static long textKey2;

    static long textKey12;

    static int textId3;

    static int cacheLoopStart;

    static long textKey1;

    static String[] encryptedStrings;

    static int textId15;

    static int splitValueIndex;

    static int subValueIndex;

    static long textMask5;

    static int entryLoopStart;

    static long textMask12;

    static int minCacheLength;

    static int cacheFirstIndex;

    static int arrayLoopStart;

    static long textMask0;

    static long textKey11;

    static int arrayCloseChar;

    static int textId0;

    static String[] decryptedStrings;

    static int decodedValueIndex;

    static int arrayMinLength;

    static int textIdMask8;

    static int decodedKeyIndex;

    static int textId7;

    static long textKey9;

    static int splitEntryFlag;

    static int textId11;

    static int flagVerified;

    static int textId8;

    static long textKey16;

    static int cacheOpenChar;

    static int flagEnabled;

    static int decryptedCount;

    static long textMask7;

    static long textKey7;

    static long textMask4;

    static int textId5;

    static int encryptedCount;

    static int arrayLastOffset;

    static int textId17;

    static {
        initConstants();

        minCacheLength = Integer.reverse(constTable[0]);
        cacheFirstIndex = Integer.reverse(constTable[1]);
        cacheOpenChar = constTable[2] >>> constTable[3] | constTable[2] << (constTable[3] ^ constTable[4]) + constTable[5];
        cacheLastOffset = constTable[6] >>> constTable[7] | constTable[6] << (constTable[7] ^ constTable[4]) + constTable[5];
        cacheCloseChar = Integer.reverse(constTable[8]);
        textId10 = Integer.reverse(constTable[1]);
        textKey10 = Long.reverse(6816493338892883237L);
        textMask10 = Long.reverse(4179340454199820288L);
        cacheLoopStart = Integer.reverse(constTable[1]);
        textId11 = constTable[9] >>> constTable[10] | constTable[9] << (constTable[10] ^ constTable[4]) + constTable[5];
        textKey11 = Long.reverse(7248838903120450853L);
        textId12 = constTable[0] >>> constTable[11] | constTable[0] << (constTable[11] ^ constTable[4]) + constTable[5];
        textKey12 = Long.reverse(6816493338892883237L);
        textMask12 = Long.reverse(4179340454199820288L);
        textId13 = (constTable[12] >>> constTable[13] | constTable[12] << -constTable[13]) & constTable[4];
        textIdMask13 = Integer.reverse(constTable[4]);
        textKey13 = Long.reverse(7248838903120450853L);
        cacheLoaded = constTable[6] >>> constTable[7] | constTable[6] << -constTable[7];
        cacheRejected = (constTable[1] >>> constTable[14] | constTable[1] << -constTable[14]) & constTable[4];
        arrayMinLength = Integer.reverse(constTable[0]);
        arrayFirstIndex = Integer.reverse(constTable[1]);
        arrayOpenChar = constTable[15] >>> constTable[16] | constTable[15] << (constTable[16] ^ constTable[4]) + constTable[5];
        arrayLastOffset = Integer.reverse(Integer.MIN_VALUE);
        arrayCloseChar = Integer.reverse(constTable[17]);
        arrayLoopStart = Integer.reverse(constTable[1]);
        textId17 = constTable[18] >>> constTable[19] | constTable[18] << (constTable[19] ^ constTable[4]) + constTable[5];
        textKey17 = Long.reverse(6816493338892883237L);
        textMask17 = Long.reverse(4179340454199820288L);
        textId18 = (constTable[20] >>> constTable[21] | constTable[20] << -constTable[21]) & constTable[4];
        textKey18 = Long.reverse(7248838903120450853L);
        textId0 = constTable[22] >>> constTable[23] | constTable[22] << -constTable[23];
        textKey0 = Long.reverse(6816493338892883237L);
        textMask0 = Long.reverse(4179340454199820288L);
        textId1 = (constTable[24] >>> constTable[25] | constTable[24] << -constTable[25]) & constTable[4];
        textIdMask1 = constTable[4] >>> constTable[5] | constTable[4] << (constTable[5] ^ constTable[4]) + constTable[5];
        textKey1 = Long.reverse(7248838903120450853L);
        entryLoopStart = (constTable[1] >>> constTable[26] | constTable[1] << (constTable[26] ^ constTable[4]) + constTable[5]) & constTable[4];
        textId2 = constTable[27] >>> constTable[28] | constTable[27] << -constTable[28];
        textKey2 = Long.reverse(7248838903120450853L);
        encodedEntryFlag = (constTable[29] >>> constTable[30] | constTable[29] << -constTable[30]) & constTable[4];
        splitEntryFlag = Integer.reverse(constTable[1]);
        textId3 = constTable[31] >>> constTable[13] | constTable[31] << -constTable[13];
        textKey3 = Long.reverse(6816493338892883237L);
        textMask3 = Long.reverse(4179340454199820288L);
        decodedKeyIndex = Integer.reverse(constTable[1]);
        decodedValueIndex = (constTable[32] >>> constTable[33] | constTable[32] << (constTable[33] ^ constTable[4]) + constTable[5]) & constTable[4];
        textId4 = Integer.reverse(constTable[34]);
        textKey4 = Long.reverse(6816493338892883237L);
        textMask4 = Long.reverse(4179340454199820288L);
        splitKeyIndex = constTable[1] >>> constTable[35] | constTable[1] << -constTable[35];
        splitValueIndex = Integer.reverse(Integer.MIN_VALUE);
        textId5 = (constTable[36] >>> constTable[37] | constTable[36] << (constTable[37] ^ constTable[4]) + constTable[5]) & constTable[4];
        textKey5 = Long.reverse(6816493338892883237L);
        textMask5 = Long.reverse(4179340454199820288L);
        textId6 = Integer.reverse(constTable[38]);
        textIdMask6 = (constTable[4] >>> constTable[39] | constTable[4] << (constTable[39] ^ constTable[4]) + constTable[5]) & constTable[4];
        textKey6 = Long.reverse(7248838903120450853L);
        textId7 = Integer.reverse(constTable[40]);
        textKey7 = Long.reverse(6816493338892883237L);
        textMask7 = Long.reverse(4179340454199820288L);
        subEntryLoopStart = Integer.reverse(constTable[1]);
        textId8 = Integer.reverse(constTable[41]);
        textIdMask8 = (constTable[4] >>> constTable[42] | constTable[4] << -constTable[42]) & constTable[4];
        textKey8 = Long.reverse(7248838903120450853L);
        textId9 = (constTable[43] >>> constTable[44] | constTable[43] << (constTable[44] ^ constTable[4]) + constTable[5]) & constTable[4];
        textKey9 = Long.reverse(6816493338892883237L);
        textMask9 = Long.reverse(4179340454199820288L);
        subKeyIndex = (constTable[1] >>> constTable[45] | constTable[1] << (constTable[45] ^ constTable[4]) + constTable[5]) & constTable[4];
        subValueIndex = Integer.reverse(Integer.MIN_VALUE);
        flagQueryId = (constTable[46] >>> constTable[47] | constTable[46] << (constTable[47] ^ constTable[4]) + constTable[5]) & constTable[4];
        textId14 = (constTable[48] >>> constTable[49] | constTable[48] << (constTable[49] ^ constTable[4]) + constTable[5]) & constTable[4];
        textKey14 = Long.reverse(7248838903120450853L);
        textId15 = (constTable[50] >>> constTable[51] | constTable[50] << -constTable[51]) & constTable[4];
        textKey15 = Long.reverse(7248838903120450853L);
        flagVerified = Integer.reverse(Integer.MIN_VALUE);
        flagUnverified = (constTable[4] >>> constTable[52] | constTable[4] << -constTable[52]) & constTable[4];
        textId16 = (constTable[53] >>> constTable[30] | constTable[53] << -constTable[30]) & constTable[4];
        textKey16 = Long.reverse(7248838903120450853L);
        flagEnabled = (constTable[18] >>> constTable[54] | constTable[18] << -constTable[54]) & constTable[4];
        flagDisabled = Integer.reverse(constTable[4]);
        flagDefault = Integer.reverse(constTable[4]);
        decryptedCount = Integer.reverse(constTable[55]);
        encryptedCount = constTable[56] >>> constTable[57] | constTable[56] << (constTable[57] ^ constTable[4]) + constTable[5];

        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
    }

    static void loadEntries(SessionEntry inSessionEntry, String encryptedCache)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String value = CipherUtil.encryptSafe(encryptedCache, AccountManager.cacheKey);
        if (value.contains(linkedText0(textId0, textKey0 ^ textMask0))) {
            String[] entries = value.split(linkedText1(textId1 & textIdMask1, textKey1));
            int length = entries.length;
            int i = entryLoopStart;
            while (i < length) {
                String entry = entries[i];
                int flag;
                if (!entry.contains(linkedText2(textId2, textKey2))) {
                    flag = encodedEntryFlag;
                    "".length();
                    if (StringDecoder7.E("", (byte) 39, 69).length() == 0) {
                        return;
                    }
                } else {
                    flag = splitEntryFlag;
                }
                int encoded = flag;
                entryBlock: {
                    String key;
                    String data;
                    if (encoded != 0) {
                        String decoded = StringCipher.decode(entry);
                        if (decoded == null) {
                            "".length();
                            if (-StringDecoder7.E("", (byte) 39, 69).length()
                                    > StringDecoder7.C("", (byte) 39, 67).length()) {
                                return;
                            }
                            break entryBlock;
                        }
                        String[] tokens = decoded.split(linkedText3(textId3, textKey3 ^ textMask3));
                        key = tokens[decodedKeyIndex];
                        data = tokens[decodedValueIndex];
                        "".length();
                        if (((44 + 128 - 49 + 13 ^ 114 + 141 - 96 + 3) & (112 + 100 - 114 + 58 ^ 22 + 166 - 130 + 124
                                ^ -StringDecoder7.F("", (byte) 39, 70).length()))
                                > StringDecoder7.F("", (byte) 39, 70).length()) {
                            return;
                        }
                    } else {
                        String[] tokens = entry.split(linkedText4(textId4, textKey4 ^ textMask4));
                        key = StringCipher.decode(tokens[splitKeyIndex]);
                        data = StringCipher.decode(tokens[splitValueIndex]);
                        if (key == null) {
                            break entryBlock;
                        }
                        if (data == null) {
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break entryBlock;
                        }
                    }
                    inSessionEntry.getLoginHandler().getEntries().put(key, data);
                    "".length();
                    if (key.equals(linkedText5(textId5, textKey5 ^ textMask5))
                            && data.contains(linkedText6(textId6 & textIdMask6, textKey6))) {
                        String[] dataArray = data.split(linkedText7(textId7, textKey7 ^ textMask7));
                        int length2 = dataArray.length;
                        int j = subEntryLoopStart;
                        while (j < length2) {
                            String entry2 = dataArray[j];
                            if (!entry2.contains(linkedText8(textId8 & textIdMask8, textKey8))) {
                                "".length();
                                if ((0x64 ^ 0x60) < -StringDecoder7.F("", (byte) 39, 70).length()) {
                                    return;
                                }
                            } else {
                                String[] dataTokens = entry2.split(linkedText9(textId9, textKey9 ^ textMask9));
                                inSessionEntry.getState().getValues().getValues()
                                        .put(StringCipher.decode(dataTokens[subKeyIndex]),
                                                StringCipher.decode(dataTokens[subValueIndex]));
                                "".length();
                            }
                            j++;
                            "".length();
                            if (StringDecoder7.C("", (byte) 39, 67).length()
                                    != StringDecoder7.A("", (byte) 39, 65).length()) {
                                return;
                            }
                        }
                    }
                }
                i++;
                "".length();
                if (StringDecoder7.E("", (byte) 39, 69).length() <= 0) {
                    return;
                }
            }
        }
    }

    static boolean loadJsonCache(SessionEntry session, String in) {
        if (in.length() >= minCacheLength && in.charAt(cacheFirstIndex) == cacheOpenChar
                && in.charAt(in.length() - cacheLastOffset) == cacheCloseChar) {
            JSONObject jsonObject = new JSONObject(in);
            JSONArray jsonArray = jsonObject.getJSONArray(linkedText10(textId10, textKey10 ^ textMask10));
            EntryCache fastCache = session.getLoginHandler();
            int i = cacheLoopStart;
            while (i < jsonArray.length()) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                String string = jsonObject1.getString(linkedText11(textId11, textKey11));
                String string1 = jsonObject1.getString(linkedText12(textId12, textKey12 ^ textMask12));
                if (linkedText13(textId13 & textIdMask13, textKey13).equals(string)) {
                    loadJsonArray(session, string1);
                    "".length();
                    if (StringDecoder7.D("", (byte) 115, 68).length()
                            <= StringDecoder7.D("", (byte) 115, 68).length()) {
                        return ((0x23 ^ 0x10 ^ (0x9d ^ 0x84)) & (77 + 101 - 70 + 25 ^ 134 + 25 - 135 + 151
                                ^ -StringDecoder7.B("", (byte) 115, 66).length())
                                & 1) != 0;
                    }
                } else {
                    fastCache.getEntries().put(string, string1);
                    "".length();
                }
                i++;
                "".length();
                if (null != null) {
                    return ((153 + 1 - 60 + 138 ^ 90 + 24 - -18 + 32) & (0xd7 ^ 0xb2 ^ (0x53 ^ 0x7a)
                            ^ -StringDecoder7.C("", (byte) 115, 67).length()) & 1)
                            != 0;
                }
            }
            return cacheLoaded != 0;
        }
        return cacheRejected != 0;
    }

    // Lazily decrypts and caches the string stored at the given index.
    private static String decryptString(int i, long obfKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = obfKey ^ 0x5cL ^ 0x6c18176e28de2596L;

        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 94, 69));
                factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 94, 69));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68));
            }
            "".length();
            if (null != null) {
                return null;
            }

            byte[] keyBytes = new byte[constTable[46]];

            keyBytes[constTable[1]] = (byte) (int) (key >>> constTable[58]);

            int i0 = constTable[5];
            while (i0 < constTable[46]) {
                keyBytes[i0] = (byte) (int) (key << i0 * constTable[46] >>> constTable[58]);
                i0++;
                "".length();
                if (-StringDecoder7.D("", (byte) 94, 68).length() >= 0) {
                    return null;
                }
            }

            cipher.init(constTable[54], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constTable[46]]));

            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    static byte resolveFlag(SessionEntry sessionEntry, int i) {
        if (i == flagQueryId) {
            EntryCache cache = sessionEntry.getLoginHandler();
            String string = sessionEntry.getUsername();
            if (cache.getValue(linkedText14(textId14, textKey14)) == null) {
                int result;
                if (sessionEntry.verifyPassword(linkedText15(textId15, textKey15) + string.toUpperCase())) {
                    result = flagVerified;
                    "".length();
                    if (((1 ^ 0x4e) & ~(0xff ^ 0xb0)) >= (0x33 ^ 0x37)) {
                        return (byte) ((0x95 ^ 0x88) & ~(0x40 ^ 0x5d));
                    }
                } else {
                    result = flagUnverified;
                }
                return (byte) result;
            }
            int result;
            if (string != null && Boolean.parseBoolean(cache.getValue(linkedText16(textId16, textKey16)))) {
                result = flagEnabled;
                "".length();
                if (StringDecoder7.D("", (byte) 84, 68).length() == (0x34 ^ 0x30)) {
                    return (byte) ((0x55 ^ 0x5a) & ~(0x43 ^ 0x4c));
                }
            } else {
                result = flagDisabled;
            }
            return (byte) result;
        }
        switch (i) {
            case 0:
            case 1:
                return (byte) i;
            default:
                return (byte) flagDefault;
        }
    }

    static void initConstants() {
        constTable = new int[71];
        constTable[0] = -(~0x1180 & 0x5fdd) & (~0x3022 & 0x40007e7e);
        constTable[1] = (0x4f ^ 0x4b ^ (0x65 ^ 0x78)) & (46 + 110 - 75 + 46 ^ (0x61 ^ 7)
                ^ -StringDecoder7.C("", (byte) 114, 67).length());
        constTable[2] = -(-StringDecoder7.C("", (byte) 114, 67).length()
                & (~2 & 0x27ffffff));
        constTable[3] = 0x47 ^ 0x5c;
        constTable[4] = -StringDecoder7.C("", (byte) 114, 67).length();
        constTable[5] = StringDecoder7.D("", (byte) 114, 68).length();
        constTable[6] = ~0x3159 & 0x20003159;
        constTable[7] = (0x44 ^ 0xb) + (0x1b ^ 0x32) - -(0x25 ^ 0x62) + (0x7c ^ 0x62);
        constTable[8] = -(~0x1637 & 0x42001637);
        constTable[9] = ~0x21dc & 0x29dc;
        constTable[10] = 193 + 187 - 282 + 144 ^ 66 + 64 - -36 + 19;
        constTable[11] = 49 + 158 - 52 + 98;
        constTable[12] = ~0x4abf & 0x184abf;
        constTable[13] = 0x69 ^ 0x5a;
        constTable[14] = 127 + 75 - 123 + 50;
        constTable[15] = -(~0x510 & 0x5f77) & (~0x2100 & 0x6c007b67);
        constTable[16] = 0xc9 ^ 0x93;
        constTable[17] = -(~0x7cd1 & 0x46007cd1);
        constTable[18] = 15 + 150 - 131 + 117 ^ 44 + 77 - 45 + 71;
        constTable[19] = 0x5d ^ 0x3d;
        constTable[20] = ~0x39dd & 0x140039dd;
        constTable[21] = 0x4b ^ 0x71;
        constTable[22] = (0x11 ^ 0x5b) + (0x44 ^ 0x73) - -(0x45 ^ 0x74) + (0x15 ^ 0x1b);
        constTable[23] = 95 + 64 - 119 + 182 + (148 + 137 - 207 + 78) - (~0x4292 & 0x43de) + (133 + 151 - 277 + 176);
        constTable[24] = -(~0x3000 & 0x7532) & (~0x3a42 & 0x707f73);
        constTable[25] = 42 + 132 - 139 + 113;
        constTable[26] = 67 + 227 - 278 + 238;
        constTable[27] = -(~0x114 & 0x6b3f) & (~0x1595 & 0x407fbf);
        constTable[28] = 172 + 88 - 69 + 22 ^ 19 + 101 - 112 + 126;
        constTable[29] = (0xe2 ^ 0xbc) + (0x67 ^ 0x30) - (0x11 ^ 0x5f) + (0x9a ^ 0x83);
        constTable[30] = 0x37 ^ 0x30;
        constTable[31] = ~0x21fe & 0x4821fe;
        constTable[32] = -(~0 & 0x26cf) & (~0x5811 & 0x27edf);
        constTable[33] = 10 + 9 - -77 + 145;
        constTable[34] = ~0x2540 & 0x50002540;
        constTable[35] = 90 + 73 - 110 + 106 ^ 108 + 63 - 123 + 135;
        constTable[36] = ~0x3976 & 0x2c003976;
        constTable[37] = 0x2d ^ 0x1a ^ (0xb ^ 0x26);
        constTable[38] = -(~0x42 & 0x1fcf) & (~0x4050 & 0x30005fdc);
        constTable[39] = 143 + 6 - 75 + 108;
        constTable[40] = -(~0x6373 & 0x50006373);
        constTable[41] = -(~0x408 & 0x364e) & (~0x4530 & 0x70007775);
        constTable[42] = 0xb9 ^ 0xa1;
        constTable[43] = 0xda ^ 0xa2;
        constTable[44] = StringDecoder7.F("", (byte) 114, 70).length();
        constTable[45] = 65 + 114 - 158 + 170 ^ 80 + 32 - 110 + 153;
        constTable[46] = 1 ^ 9;
        constTable[47] = 90 + 128 - 178 + 90;
        constTable[48] = ~0x1088 & 0x11088;
        constTable[49] = 0x57 ^ 0x3b;
        constTable[50] = ~0x53ef & 0x8d3ef;
        constTable[51] = 0xc2 ^ 0xa8 ^ (0x40 ^ 0x45);
        constTable[52] = 0xe2 ^ 0xb5 ^ (0x34 ^ 0x1a);
        constTable[53] = -(~0x4382 & 0x77ee) & (~0x4210 & 0x7f7b);
        constTable[54] = StringDecoder7.A("", (byte) 114, 65).length();
        constTable[55] = -(-(~0x411 & 0x77d7) & (~0xc08 & 0x38007fcd));
        constTable[56] = -(~7 & 0x7ad7) & (~0 & 0x7bff);
        constTable[57] = StringDecoder7.D("", (byte) 114, 68).length()
                + (88 + 23 - 24 + 131) - (92 + 126 - 209 + 133) + (130 + 72 - 125 + 73);
        constTable[58] = 0x71 ^ 0x23 ^ (0x55 ^ 0x3f);
        constTable[59] = 56 + 135 - 58 + 22 ^ 80 + 32 - 24 + 70;
        constTable[60] = 0x43 ^ 0x45;
        constTable[61] = 0x3d ^ 0xc ^ (0x9e ^ 0xa6);
        constTable[62] = 0xa8 ^ 0xb5 ^ (0x4a ^ 0x5d);
        constTable[63] = 0x19 ^ 0x12;
        constTable[64] = 0xf1 ^ 0x8a ^ (0x27 ^ 0x50);
        constTable[65] = 0x7f ^ 0x21 ^ (0x71 ^ 0x22);
        constTable[66] = 44 + 14 - -55 + 64 ^ 40 + 153 - 154 + 152;
        constTable[67] = 0x86 ^ 0x89;
        constTable[68] = 0x2a ^ 0x3a;
        constTable[69] = 123 + 70 - 86 + 80 ^ 102 + 20 - -31 + 17;
        constTable[70] = 0x4d ^ 0x4b ^ (0xab ^ 0xbf);
    }

    static void initEncryptedStrings() {
        try {
            keySeed = -6581059289137243782L;

            long key = keySeed ^ 0x6c18176e28de2596L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 52, 66));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 52, 70));

            byte[] keyBytes = new byte[constTable[46]];

            keyBytes[constTable[1]] = (byte) (int) (key >>> constTable[58]);

            int i = constTable[5];
            while (i < constTable[46]) {
                keyBytes[i] = (byte) (int) (key << i * constTable[46] >>> constTable[58]);
                i++;
                "".length();
                if (null != null) {
                    return;
                }
            }

            cipher.init(constTable[54], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constTable[46]]));

            int count = constTable[5];
            int step = constTable[1];
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings[constTable[1]] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[constTable[5]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[54]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[44]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[18]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[59]] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[constTable[60]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[30]] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[constTable[46]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[61]] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[constTable[62]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[63]] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[constTable[64]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[65]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[66]] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[constTable[67]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[68]] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[constTable[69]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[70]] = StringDecoder7.A("", (byte) 52, 65);
                        "".length();
                        if (((0x31 ^ 0x74 ^ (0x58 ^ 0x11)) & (0x86 ^ 0xac ^ (0x73 ^ 0x55)
                                ^ -StringDecoder7.E("", (byte) 52, 69).length())) != 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constTable[1]] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[constTable[5]] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[constTable[54]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[44]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[18]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[59]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[60]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[30]] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings[constTable[46]] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[constTable[61]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[62]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[63]] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[constTable[64]] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings[constTable[65]] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings[constTable[66]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[67]] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings[constTable[68]] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings[constTable[69]] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings[constTable[70]] = StringDecoder7.D("", (byte) 52, 68);
                        "".length();
                        if (-StringDecoder7.B("", (byte) 52, 66).length() > 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constTable[1]] = StringDecoder7.A("", (byte) 52, 65);
                        "".length();
                        if (((0x77 ^ 0x47) & ~(0x4d ^ 0x7d))
                                == -StringDecoder7.D("", (byte) 52, 68).length()) {
                            return;
                        }
                        break;
                    }
                    case 4:
                        encryptedStrings[constTable[1]] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static void loadJsonArray(SessionEntry sessionEntry, String jsonString) {
        if (jsonString.length() > arrayMinLength && jsonString.charAt(arrayFirstIndex) == arrayOpenChar
                && jsonString.charAt(jsonString.length() - arrayLastOffset) == arrayCloseChar) {
            JSONArray jsonArray = new JSONArray(jsonString);
            ValueStore valueStore = sessionEntry.getState().getValues();
            int i = arrayLoopStart;
            while (i < jsonArray.length()) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String key = jsonObject.getString(linkedText17(textId17, textKey17 ^ textMask17));
                String value = jsonObject.getString(linkedText18(textId18, textKey18));
                valueStore.getValues().put(key, value);
                "".length();
                i++;
                "".length();
                if (-StringDecoder7.B("", (byte) 85, 66).length() >= 0) {
                    return;
                }
            }
        }
    }

    // Bootstrap for the string call sites: links each site to the lazily decrypting string lookup.
    static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(EncryptedStringLoader.class, StringDecoder7.E("", (byte) 102, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66),
                            EncryptedStringLoader.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 102, 67) + name
                    + StringDecoder7.C("", (byte) 102, 67) + type.toString(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedText0(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup()
                        .findStatic(EncryptedStringLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(exception));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkedText1(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText2(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText3(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText4(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText5(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText6(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText7(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText8(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText9(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText10(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText11(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText12(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText13(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText14(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText15(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText16(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText17(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String linkedText18(int id, long lane) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, lane);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Caches the linked call site (or the linkage failure) for each site slot.
    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(20);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... arg) {
            try {
                Object result = boot.invokeWithArguments(arg);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arg[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle boot, Object... arg) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arg[2]).invoke(boot.invokeWithArguments(arg));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
