package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountSource extends DatabaseQuery {

    private static int keyInt01;
    private static long keyLong01;
    private static int keyInt02;
    private static int keyInt03;
    private static int keyInt04;
    private static int keyInt05;
    private static int keyInt06;
    private static int keyInt07;
    private static int keyInt08;
    private static long keyLong02;
    private static int keyInt09;
    private static int keyInt10;
    private static long keyLong03;
    private static int keyInt11;
    private Boolean hasFlagA;
    private static int keyInt12;
    private static int keyInt13;
    private static long keyLong04;
    private static long keyLong05;
    private static int keyInt14;
    private static long keyLong06;
    private static int keyInt15;
    private static int keyInt16;
    private static int keyInt17;
    private static int keyInt18;
    private static int keyInt19;
    private static int keyInt20;
    private static int keyInt21;
    private static int keyInt22;
    private static long keyLong07;
    private static long keyLong08;
    private static int keyInt23;
    private static int keyInt24;
    private static int keyInt25;
    private static int keyInt26;
    private static int keyInt27;
    private static int keyInt28;
    private static int keyInt29;
    private static int keyInt30;
    private static int keyInt31;
    private static long keyLong09;
    private static int keyInt32;
    private static int keyInt33;
    private static long keyLong10;
    private static int keyInt34 = Integer.reverse(0);
    private static int keyInt35;
    private static int keyInt36;
    private static int keyInt37;
    private static long keyLong11;
    private static long keyLong12;
    private static int keyInt38;
    private static String[] encryptedStrings;
    private static long keyLong13;
    private static int keyInt39;
    private static long keyLong14;
    private static long keyLong15;
    private static int keyInt40;
    private static long keyLong16;
    private static long keyLong17;
    private static long keyLong18;
    private static long keyLong19;
    private static long keyLong20;
    private static int keyInt41;
    private static long keyLong21;
    private static long keyLong22;
    private static long keyLong23;
    private static int keyInt42;
    private static long keyLong24;
    private static long keyLong25;
    private static int keyInt43;
    private static long keyLong26;
    private static long keyLong27;
    private static int uuidVersion;
    private static long keyLong28;
    private static int keyInt45;
    private static long keyLong29;
    private static int keyInt46;
    private static int keyInt47;
    private static int keyInt48;
    private static long keyLong30;
    private static int keyInt49;
    private static int keyInt50;
    private static int keyInt51;
    private static long keyLong31;
    private static int keyInt52;
    private static long keyLong32;
    private static long keyLong33;
    private static int keyInt53;
    private static int keyInt54;
    private static int keyInt55;
    private static int keyInt56;
    private static int keyInt57;
    private static int keyInt58;
    private static long keySeed;
    private static int keyInt59;
    private static int keyInt60;
    private static int keyInt61;
    private static int keyInt62;
    private static int keyInt63;
    private static int keyInt64;
    private static int keyInt65;
    private static long keyLong34;
    private static long keyLong35;
    private static int keyInt66;
    private static long keyLong36;
    private static long keyLong37;
    private static int keyInt67;
    private static int keyInt68;
    private static long keyLong38;
    private static long keyLong39;
    private static long keyLong40;
    private static long keyLong41;
    private static final String PRELOADED_STRING;
    private static long keyLong42;
    private static int keyInt69;
    private static int keyInt70;
    private static long keyLong43;
    private static long keyLong44;
    private static int keyInt71;
    private static long keyLong45;
    private static int keyInt44;
    private static int keyInt72;
    private static int keyInt73;
    private static long keyLong46;
    private static long keyLong47;
    private static int keyInt74;
    private static long keyLong48;
    private static long keyLong49;
    private static long keyLong50;
    private static long keyLong51;
    private static long keyLong52;
    private static long keyLong53;
    private static long keyLong54;
    private static long keyLong55;
    private static int keyInt75;
    private static int keyInt76;
    private static int keyInt77;
    private static int keyInt78;
    private static long keyLong56;
    private static int keyInt82;
    private static long keyLong57;
    private static long keyLong58;
    private static int keyInt80;
    private static int keyInt81;
    private static long keyLong59;
    private static long keyLong60;
    private static int encryptedStringCount;
    private static int keyInt83;
    private static long keyLong61;
    private static long keyLong62;
    private static String[] decryptedStrings;
    private static long keyLong63;
    private static int keyInt84;
    private static int keyInt85;
    private static long keyLong64;
    private static long keyLong65;
    private static long keyLong66;
    private static int keyInt86;
    private static long keyLong67;
    private static int keyInt87;
    private static int keyInt79;
    private static int keyInt89;
    private static long keyLong68;
    private static int keyInt90;
    private static int keyInt91;
    private static long keyLong69;
    private static long keyLong70;
    private static long keyLong71;
    private static int keyInt92;
    private static int keyInt93;
    private static long keyLong72;
    private static int keyInt94;
    private static long keyLong73;
    private static int keyInt95;
    private static long keyLong74;
    private static int keyInt96;
    private static long keyLong75;
    private static long keyLong76;
    private static int keyInt98;
    private static int keyInt97;
    private static long keyLong77;
    private static int keyInt99;
    private static long keyLong78;
    private static long keyLong79;
    private static int keyInt100;
    private static int keyInt101;
    private static long keyLong80;
    private static long keyLong81;
    private static int keyInt102;
    private static long keyLong82;
    private static long keyLong83;
    private static int keyInt103;
    private static int keyInt104;
    private static int keyInt105;
    private static int keyInt106;
    private static int decryptedCacheSize;
    private static int keyInt108;
    private static int keyInt109;
    private static long keyLong84;
    private static int keyInt110;
    private static long keyLong85;
    private static int keyInt111;
    private static long keyLong86;
    private static long keyLong87;
    private static long keyLong88;
    private Boolean legacyHash;

    // String table indices and keys, kept in their scrambled form
    static {
        keyInt30 = Integer.reverse(-1);
        keyLong83 = Long.reverse(-4881141515083213322L);
        keyInt13 = (256 >>> 232 | 256 << -232) & ~0;
        keyInt44 = Integer.reverse(-1);
        keyLong42 = Long.reverse(-4881141515083213322L);
        keyInt61 = Integer.reverse(0);
        keyInt02 = Integer.reverse(1073741824);
        keyLong55 = Long.reverse(6359843154833544694L);
        keyLong05 = Long.reverse(-2017612633061982208L);
        keyInt14 = Integer.reverse(-1073741824);
        keyInt45 = Integer.reverse(-1);
        keyLong29 = Long.reverse(-4881141515083213322L);
        keyInt63 = Integer.reverse(536870912);
        keyLong47 = Long.reverse(-4881141515083213322L);
        keyInt86 = Integer.reverse(-1610612736);
        keyLong24 = Long.reverse(6359843154833544694L);
        keyLong33 = Long.reverse(-2017612633061982208L);
        keyInt38 = Integer.reverse(1610612736);
        keyLong53 = Long.reverse(6359843154833544694L);
        keyLong06 = Long.reverse(-2017612633061982208L);
        keyInt84 = Integer.reverse(-536870912);
        keyLong54 = Long.reverse(6359843154833544694L);
        keyLong67 = Long.reverse(-2017612633061982208L);
        keyInt23 = Integer.reverse(268435456);
        keyLong56 = Long.reverse(-4881141515083213322L);
        keyInt89 = (536870913 >>> 189 | 536870913 << ~189 + 1) & ~0;
        keyLong27 = Long.reverse(6359843154833544694L);
        keyLong14 = Long.reverse(-2017612633061982208L);
        keyInt10 = Integer.reverse(1342177280);
        keyLong81 = Long.reverse(6359843154833544694L);
        keyLong41 = Long.reverse(-2017612633061982208L);
        keyInt74 = Integer.reverse(1462763520);
        keyInt103 = 184549376 >>> 152 | 184549376 << -152;
        keyInt32 = Integer.reverse(-1);
        keyLong74 = Long.reverse(-4881141515083213322L);
        keyInt65 = Integer.reverse(805306368);
        keyLong66 = Long.reverse(6359843154833544694L);
        keyLong80 = Long.reverse(-2017612633061982208L);
        keyInt87 = Integer.reverse(-1342177280);
        keyLong48 = Long.reverse(-4881141515083213322L);
        keyInt29 = Integer.reverse(1879048192);
        keyInt104 = Integer.reverse(-1);
        keyLong64 = Long.reverse(-4881141515083213322L);
        keyInt77 = (960 >>> 70 | 960 << ~70 + 1) & ~0;
        keyLong30 = Long.reverse(-4881141515083213322L);
        keyInt106 = (67108864 >>> 58 | 67108864 << -58) & ~0;
        keyInt76 = (16384 >>> 42 | 16384 << ~42 + 1) & ~0;
        keyLong61 = Long.reverse(6359843154833544694L);
        keyLong75 = Long.reverse(-2017612633061982208L);
        keyInt90 = (268435457 >>> 188 | 268435457 << -188) & ~0;
        keyLong11 = Long.reverse(6359843154833544694L);
        keyLong03 = Long.reverse(-2017612633061982208L);
        keyInt05 = Integer.reverse(1207959552);
        keyLong79 = Long.reverse(-4881141515083213322L);
        keyInt24 = (-1073741820 >>> 190 | -1073741820 << ~190 + 1) & ~0;
        keyLong46 = Long.reverse(-4881141515083213322L);
        keyInt12 = 0 >>> 33 | 0 << -33;
        keyInt31 = (2560 >>> 135 | 2560 << ~135 + 1) & ~0;
        keyInt67 = -1 >>> 24 | -1 << ~24 + 1;
        keyLong07 = Long.reverse(-4881141515083213322L);
        keyInt56 = 1409286144 >>> 218 | 1409286144 << ~218 + 1;
        keyLong02 = Long.reverse(-4881141515083213322L);
        keyInt91 = Integer.reverse(1744830464);
        keyLong85 = Long.reverse(-4881141515083213322L);
        keyInt78 = -1207959552 >>> 219 | -1207959552 << ~219 + 1;
        keyLong69 = Long.reverse(6359843154833544694L);
        keyLong04 = Long.reverse(-2017612633061982208L);
        keyInt09 = 24 >>> 160 | 24 << -160;
        keyLong22 = Long.reverse(6359843154833544694L);
        keyLong57 = Long.reverse(-2017612633061982208L);
        keyInt48 = Integer.reverse(-1744830464);
        keyLong17 = Long.reverse(6359843154833544694L);
        keyLong76 = Long.reverse(-2017612633061982208L);
        keyInt08 = 0 >>> 158 | 0 << ~158 + 1;
        keyInt66 = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        keyInt41 = 139264 >>> 44 | 139264 << ~44 + 1;
        keyInt28 = 4456448 >>> 17 | 4456448 << ~17 + 1;
        keyInt70 = (10223616 >>> 18 | 10223616 << -18) & ~0;
        keyInt19 = Integer.reverse(-469762048);
        keyInt15 = 6656 >>> 104 | 6656 << -104;
        keyLong20 = Long.reverse(6359843154833544694L);
        keyLong43 = Long.reverse(-2017612633061982208L);
        keyInt06 = Integer.reverse(Integer.MIN_VALUE);
        keyInt72 = 2 >>> 1 | 2 << -1;
        keyInt95 = Integer.reverse(-671088640);
        keyInt75 = -1 >>> 231 | -1 << ~231 + 1;
        keyLong86 = Long.reverse(-4881141515083213322L);
        keyInt17 = (1792 >>> 70 | 1792 << ~70 + 1) & ~0;
        keyLong78 = Long.reverse(6359843154833544694L);
        keyLong51 = Long.reverse(-2017612633061982208L);
        keyInt94 = (30408704 >>> 212 | 30408704 << ~212 + 1) & ~0;
        keyInt81 = Integer.reverse(-1);
        keyLong25 = Long.reverse(-4881141515083213322L);
        keyInt25 = Integer.reverse(2013265920);
        keyLong13 = Long.reverse(6359843154833544694L);
        keyLong23 = Long.reverse(-2017612633061982208L);
        keyInt93 = Integer.reverse(-134217728);
        keyLong71 = Long.reverse(-4881141515083213322L);
        keyInt18 = Integer.reverse(67108864);
        keyLong65 = Long.reverse(6359843154833544694L);
        keyLong37 = Long.reverse(-2017612633061982208L);
        keyInt105 = Integer.reverse(-2080374784);
        keyLong08 = Long.reverse(-4881141515083213322L);
        keyInt42 = Integer.reverse(1140850688);
        keyInt54 = Integer.reverse(-1);
        keyLong12 = Long.reverse(-4881141515083213322L);
        keyInt92 = (402653185 >>> 123 | 402653185 << ~123 + 1) & ~0;
        keyLong26 = Long.reverse(-4881141515083213322L);
        keyInt47 = 36 >>> 160 | 36 << ~160 + 1;
        keyLong88 = Long.reverse(-4881141515083213322L);
        keyInt50 = Integer.reverse(-1543503872);
        keyLong87 = Long.reverse(-4881141515083213322L);
        keyInt53 = (1275068416 >>> 249 | 1275068416 << -249) & ~0;
        keyLong15 = Long.reverse(6359843154833544694L);
        keyLong84 = Long.reverse(-2017612633061982208L);
        keyInt55 = 40894464 >>> 148 | 40894464 << -148;
        keyLong72 = Long.reverse(-4881141515083213322L);
        keyInt57 = 5242880 >>> 241 | 5242880 << -241;
        keyLong28 = Long.reverse(-4881141515083213322L);
        keyInt96 = Integer.reverse(-1811939328);
        keyInt71 = -1 >>> 24 | -1 << ~24 + 1;
        keyLong70 = Long.reverse(-4881141515083213322L);
        keyInt20 = Integer.reverse(1409286144);
        keyLong52 = Long.reverse(-4881141515083213322L);
        keyInt101 = 1442840576 >>> 89 | 1442840576 << ~89 + 1;
        keyLong40 = Long.reverse(6359843154833544694L);
        keyLong59 = Long.reverse(-2017612633061982208L);
        keyInt97 = (0 >>> 198 | 0 << -198) & ~0;
        keyInt46 = Integer.reverse(872415232);
        keyLong19 = Long.reverse(-4881141515083213322L);
        keyInt79 = 33554432 >>> 89 | 33554432 << -89;
        keyInt80 = Integer.reverse(-1275068416);
        keyInt111 = (-1 >>> 30 | -1 << ~30 + 1) & ~0;
        keyLong39 = Long.reverse(-4881141515083213322L);
        keyInt04 = (23 >>> 127 | 23 << ~127 + 1) & ~0;
        keyInt99 = (-1 >>> 230 | -1 << -230) & ~0;
        keyLong62 = Long.reverse(-4881141515083213322L);
        keyInt109 = 1540096 >>> 143 | 1540096 << -143;
        keyLong73 = Long.reverse(-4881141515083213322L);
        keyInt108 = (192 >>> 34 | 192 << -34) & ~0;
        keyInt43 = Integer.reverse(-1);
        keyLong38 = Long.reverse(-4881141515083213322L);
        keyInt11 = Integer.reverse(0);
        keyInt39 = Integer.reverse(603979776);
        keyInt16 = 33554432 >>> 89 | 33554432 << -89;
        keyInt60 = (0 >>> 201 | 0 << ~201 + 1) & ~0;
        keyInt68 = (12544 >>> 104 | 12544 << -104) & ~0;
        keyInt58 = Integer.reverse(-1);
        keyLong45 = Long.reverse(-4881141515083213322L);
        keyInt102 = Integer.reverse(-1073741824);
        keyInt59 = 512 >>> 71 | 512 << ~71 + 1;
        keyInt22 = -1879048191 >>> 251 | -1879048191 << -251;
        keyInt33 = -1 >>> 220 | -1 << ~220 + 1;
        keyLong35 = Long.reverse(-4881141515083213322L);
        keyInt110 = 213909504 >>> 86 | 213909504 << -86;
        keyInt64 = -1 >>> 121 | -1 << -121;
        keyLong58 = Long.reverse(-4881141515083213322L);
        keyInt01 = Integer.reverse(738197504);
        keyInt100 = Integer.reverse(-1);
        keyLong44 = Long.reverse(-4881141515083213322L);
        keyInt36 = Integer.reverse(-1409286144);
        keyInt62 = Integer.reverse(-1);
        keyLong82 = Long.reverse(-4881141515083213322L);
        keyInt83 = Integer.reverse(1811939328);
        keyLong18 = Long.reverse(-4881141515083213322L);
        keyInt98 = Integer.reverse(-335544320);
        keyLong09 = Long.reverse(6359843154833544694L);
        keyLong21 = Long.reverse(-2017612633061982208L);
        keyInt69 = Integer.reverse(1073741824);
        keyInt40 = Integer.reverse(469762048);
        keyLong01 = Long.reverse(6359843154833544694L);
        keyLong31 = Long.reverse(-2017612633061982208L);
        keyInt82 = Integer.reverse(Integer.MIN_VALUE);
        keyInt37 = Integer.reverse(-1677721600);
        keyLong49 = Long.reverse(6359843154833544694L);
        keyLong60 = Long.reverse(-2017612633061982208L);
        keyInt07 = Integer.reverse(1543503872);
        keyLong68 = Long.reverse(-4881141515083213322L);
        keyInt27 = Integer.reverse(Integer.MIN_VALUE);
        keyInt26 = (3776 >>> 6 | 3776 << ~6 + 1) & ~0;
        keyLong63 = Long.reverse(6359843154833544694L);
        keyLong77 = Long.reverse(-2017612633061982208L);
        keyInt49 = Integer.reverse(1006632960);
        keyLong36 = Long.reverse(6359843154833544694L);
        keyLong50 = Long.reverse(-2017612633061982208L);
        keyInt03 = Integer.reverse(-1140850688);
        keyInt52 = (-1 >>> 198 | -1 << -198) & ~0;
        keyLong10 = Long.reverse(-4881141515083213322L);
        keyInt85 = Integer.reverse(2080374784);
        keyInt73 = (-1 >>> 127 | -1 << ~127 + 1) & ~0;
        keyLong32 = Long.reverse(-4881141515083213322L);
        keyInt21 = Integer.reverse(-67108864);
        keyInt51 = Integer.reverse(-1);
        keyLong16 = Long.reverse(-4881141515083213322L);
        uuidVersion = Integer.reverse(536870912);
        decryptedCacheSize = 4160 >>> 134 | 4160 << ~134 + 1;
        encryptedStringCount = -2113929216 >>> 89 | -2113929216 << -89;
        keyInt35 = Integer.reverse(33554432);
        keyLong34 = Long.reverse(-4881141515083213322L);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        PRELOADED_STRING = stringSite0(keyInt35, keyLong34);
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 8046156697838633498L;
            long key = keySeed ^ 0x6583f370e2d16c71L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[44] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[45] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[46] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[47] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[48] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[49] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[50] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[51] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[52] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[53] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[54] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[55] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[56] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[57] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[58] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[59] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[60] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[61] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[62] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[63] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[64] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[41] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[42] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[44] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[45] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[46] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[47] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[48] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[49] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[50] = StringDecoder7.F("", (byte) 67, 70);
                        encryptedStrings[51] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[52] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[53] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[54] = StringDecoder7.A("", (byte) 67, 65);
                        encryptedStrings[55] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[56] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[57] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[58] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[59] = StringDecoder7.D("", (byte) 67, 68);
                        encryptedStrings[60] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[61] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[62] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[63] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[64] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 67, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SqlAccountSource(BitMaskConstants2 plugin) {
        super(plugin, TableDescriptor.SQL_ACCOUNTS, stringSite63(keyInt34 & keyInt30, keyLong83), stringSite64(keyInt13 & keyInt44, keyLong42));
    }

    @Override
    protected void readSettings(AuthSettingsReader store) {
        try (LineReader reader = TextFiles.openReader(new File(getDataFolder(), sql))) {
            Map<CallerContext, StringCodec> typeMapping = new EnumMap<>(CallerContext.class);
            StateBuilder builder = null;
            CallerContext type = null;
            int count = keyInt61;
            String line;
            while ((line = reader.readLine()) != null) {
                String trim = line.trim();
                if (builder != null) {
                    if (trim.equals(stringSite3(keyInt02, keyLong55 ^ keyLong05))) {
                        StringCodec settings = builder.build();
                        typeMapping.put(settings.owner, settings);
                        builder = null;
                        continue;
                    }
                    if (trim.startsWith(stringSite4(keyInt14 & keyInt45, keyLong29))) {
                        builder.withStringA(stripPrefix(trim, stringSite5(keyInt63, keyLong47)));
                    } else if (trim.startsWith(stringSite6(keyInt86, keyLong24 ^ keyLong33))) {
                        builder.withStringB(stripPrefix(trim, stringSite7(keyInt38, keyLong53 ^ keyLong06)));
                    } else if (trim.startsWith(stringSite8(keyInt84, keyLong54 ^ keyLong67))) {
                        builder.withStringD(stripPrefix(trim, stringSite9(keyInt23, keyLong56)));
                    } else if (trim.startsWith(stringSite10(keyInt89, keyLong27 ^ keyLong14))) {
                        builder.withInt(StringDecryptor5.parseIntOr(stripPrefix(trim, stringSite11(keyInt10, keyLong81 ^ keyLong41)), keyInt74));
                    } else if (trim.startsWith(stringSite12(keyInt103 & keyInt32, keyLong74))) {
                        builder.withStringC(stripPrefix(trim, stringSite13(keyInt65, keyLong66 ^ keyLong80)));
                    } else if (trim.startsWith(stringSite14(keyInt87, keyLong48))) {
                        builder.withStringE(stripPrefix(trim, stringSite15(keyInt29 & keyInt104, keyLong64)));
                    }
                    continue;
                }
                if (trim.equals(stringSite16(keyInt77, keyLong30))) {
                    count = keyInt106;
                } else {
                    if (count != 0) {
                        if (trim.startsWith(stringSite17(keyInt76, keyLong61 ^ keyLong75))) {
                            String typeStr = stripPrefix(trim, stringSite18(keyInt90, keyLong11 ^ keyLong03));
                            type = CallerContext.fromName(typeStr);
                            if (type == null) {
                                throw new UnsupportedOperationException(stringSite19(keyInt05, keyLong79) + typeStr + stringSite20(keyInt24, keyLong46));
                            }
                            count = keyInt12;
                            continue;
                        }
                        CallerContext lineType = CallerContext.fromPrefix(trim);
                        if (lineType != null) {
                            builder = StringCodec.create().withContext(lineType);
                        }
                    }
                }
            }

            if (type == null) {
                throw new IllegalStateException(stringSite21(keyInt31 & keyInt67, keyLong07));
            }

            StringCodec settings = typeMapping.get(type);
            if (settings == null) {
                throw new IllegalStateException(stringSite22(keyInt56, keyLong02) + type + stringSite23(keyInt91, keyLong85));
            }

            switch (type) {
                case PLAYER:
                case CONSOLE:
                {
                    int port = settings.port;
                    String host = settings.host;
                    String username = settings.username;
                    String password = settings.password;
                    String tablePrefix = settings.labelSuffix;
                    Properties nprops = new Properties();
                    connection = type == CallerContext.CONSOLE ? DatabaseSettings.connect(plugin, ServerEndpoint.create(host, port, username, password, tablePrefix, nprops)) : HikariSettings.connect(plugin, ServerEndpoint.create(host, port, username, password, tablePrefix, nprops));
                    break;
                }
                case SERVER:
                {
                    String db = settings.databaseFile;
                    if (db == null) {
                        throw new IllegalStateException(stringSite24(keyInt78, keyLong69 ^ keyLong04) + type + stringSite25(keyInt09, keyLong22 ^ keyLong57));
                    }

                    File file = new File(getDataFolder(), db);
                    Properties nprops = new Properties();
                    connection = FileSqlConnector.create(plugin, file, nprops);
                    break;
                }
            }
        }
    }

    private String stripPrefix(String label, String prefix) {
        if (label.length() == prefix.length()) {
            return stringSite1(keyInt48, keyLong17 ^ keyLong76);
        }

        label = label.substring(prefix.length());

        char firstChar = label.charAt(keyInt08);
        char lastChar = label.charAt(label.length() - keyInt66);
        if (((firstChar == keyInt41 && lastChar == keyInt28) || (firstChar == keyInt70 && lastChar == keyInt19))) {
            switch (label.length()) {
                case 1:
                    return label;
                case 2:
                    return stringSite2(keyInt15, keyLong20 ^ keyLong43);
                default:
                    label = label.substring(keyInt06, label.length() - keyInt72);
                    break;
            }
        }

        return label;
    }

    @Override
    protected AuthSettingsReader buildQuery(String tableName) {
        return null;
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        if (hasFlagA == null) {
            hasFlagA = ColumnReader.readFlag(resultSet, stringSite26(keyInt95 & keyInt75, keyLong86));
        }

        if (legacyHash == null) {
            legacyHash = ColumnReader.readFlag(resultSet, stringSite27(keyInt17, keyLong78 ^ keyLong51));
        }

        label = resultSet.getString(stringSite28(keyInt94 & keyInt81, keyLong25));
        if (label == null) {
            return;
        }

        UUID onlineUUID = UuidCodec.fromLenientString(resultSet.getString(stringSite29(keyInt25, keyLong13 ^ keyLong23)));
        UUID uuid = UuidCodec.fromLenientString(resultSet.getString(stringSite30(keyInt93, keyLong71)));
        String password = resultSet.getString(stringSite31(keyInt18, keyLong65 ^ keyLong37));
        if (password != null && !password.isEmpty()) {
            if (hasFlagA) {
                String salt = resultSet.getString(stringSite32(keyInt105, keyLong08));
                StateKind kind;
                if (legacyHash) {
                    kind = StateKind.parse(resultSet.getString(stringSite33(keyInt42 & keyInt54, keyLong12)));
                } else {
                    switch (password.length()) {
                        case 64:
                            kind = StateKind.HEX64;
                            break;
                        case 128:
                            kind = StateKind.HEX128;
                            break;
                        default:
                            kind = null;
                            break;
                    }
                }

                if (kind == null) {
                    ErrorLogger.log(stringSite34(keyInt92, keyLong26) + table.getName() + stringSite35(keyInt47, keyLong88) + password + stringSite36(keyInt50, keyLong87) + salt);
                    return;
                } else {
                    switch (kind) {
                        case HEX64:
                        case HEX128:
                            password = stringSite37(keyInt53, keyLong15 ^ keyLong84) + kind.prefix + stringSite38(keyInt55, keyLong72) + password + stringSite39(keyInt57, keyLong28) + salt;
                            break;
                        case SPLIT_HEX64:
                        case SPLIT_HEX128:
                            String[] split = password.split(stringSite40(keyInt96 & keyInt71, keyLong70));
                            password = stringSite41(keyInt20, keyLong52) + kind.prefix + stringSite42(keyInt101, keyLong40 ^ keyLong59) + split[keyInt97] + stringSite43(keyInt46, keyLong19) + salt + split[keyInt79];
                            break;
                        default:
                            ErrorLogger.log(stringSite44(keyInt80 & keyInt111, keyLong39) + table.getName() + stringSite45(keyInt04 & keyInt99, keyLong62) + password + stringSite46(keyInt109, keyLong73) + salt + stringSite47(keyInt108 & keyInt43, keyLong38) + kind);
                            return;
                    }
                }
            } else {
                int index = password.charAt(keyInt11) == keyInt39 ? keyInt16 : keyInt60;

                String[] split = password.split(stringSite48(keyInt68 & keyInt58, keyLong45));
                if (split.length != keyInt102 && split.length != keyInt59) {
                    ErrorLogger.log(stringSite49(keyInt22 & keyInt33, keyLong35) + table.getName() + stringSite50(keyInt110 & keyInt64, keyLong58) + password);
                    return;
                }

                StateKind kind = StateKind.parse(split[index].toUpperCase(Locale.ENGLISH));
                if (kind == null) {
                    ErrorLogger.log(stringSite51(keyInt01 & keyInt100, keyLong44) + table.getName() + stringSite52(keyInt36 & keyInt62, keyLong82) + password);
                    return;
                } else {
                    switch (kind) {
                        case HEX64:
                        case HEX128:
                            if (split.length <= index + keyInt69) {
                                ErrorLogger.log(stringSite49(keyInt22 & keyInt33, keyLong35) + table.getName() + stringSite50(keyInt110 & keyInt64, keyLong58) + password);
                                return;
                            }
                            password = stringSite53(keyInt83, keyLong18) + kind.prefix + stringSite54(keyInt98, keyLong09 ^ keyLong21) + split[index + keyInt69] + stringSite55(keyInt40, keyLong01 ^ keyLong31) + split[index + keyInt82];
                            break;
                        case SPLIT_HEX64:
                        case SPLIT_HEX128:
                            password = stringSite56(keyInt37, keyLong49 ^ keyLong60) + kind.prefix + password.substring(stringSite57(keyInt07, keyLong68).length() + (index + keyInt27));
                            break;
                        default:
                            ErrorLogger.log(stringSite58(keyInt26, keyLong63 ^ keyLong77) + table.getName() + stringSite59(keyInt49, keyLong36 ^ keyLong50) + password + stringSite60(keyInt03 & keyInt52, keyLong10) + kind);
                            return;
                    }
                }
            }
        } else {
            password = null;
        }

        Timestamp registered = resultSet.getTimestamp(stringSite61(keyInt85 & keyInt73, keyLong32));
        Timestamp lastLogin = resultSet.getTimestamp(stringSite62(keyInt21 & keyInt51, keyLong16));

        Consumer<Account2> timestampUpdater = account -> account.updateTimestamps(registered != null ? registered.getTime() : null, lastLogin != null ? lastLogin.getTime() : null);
        if (uuid != null && uuid.version() != uuidVersion) {
            uuid = null;
        }
        if (uuid != null) {
            addAccountWithId(label, password, null, onlineUUID, uuid, timestampUpdater);
        } else {
            addAccount(label, password, null, onlineUUID, timestampUpdater);
        }
    }

    @Override
    protected File getDataFolder() {
        File file = super.getDataFolder();
        if (!file.exists()) {
            file = new File(plugin.getPluginFile().getParentFile(), table.getFolderName().toLowerCase(Locale.ENGLISH));
        }
        return file;
    }

    // Links each string call site to the decryptor method below
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountSource.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 83, 68), SqlAccountSource.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 83, 65) + name + StringDecoder7.F("", (byte) 83, 70)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x27L ^ 0x6583f370e2d16c71L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 111, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(0, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAccountSource.class, "", SqlAccountSource.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] signatureObject = {int.class, long.class};
        return MethodType.methodType(String.class, signatureObject);
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(3, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(4, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(5, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(6, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(7, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(8, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(9, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(10, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(11, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(12, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(13, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(14, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(15, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(16, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(17, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(18, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(19, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(20, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(21, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(22, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(23, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(24, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(25, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(26, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(27, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(28, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(29, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(30, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(31, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite31(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(32, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite32(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(33, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite33(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(34, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite34(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(35, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite35(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(36, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite36(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(37, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite37(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(38, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite38(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(39, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite39(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(40, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite40(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(41, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite41(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(42, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite42(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(43, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite43(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(44, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite44(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(45, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite45(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(46, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite46(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(47, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite47(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(48, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite48(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(49, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite49(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(50, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite50(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(51, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite51(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(52, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite52(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(53, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite53(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(54, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite54(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(55, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite55(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(56, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite56(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(57, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite57(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(58, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite58(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(59, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite59(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(60, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite60(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(61, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite61(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(62, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite62(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(63, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite63(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(64, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String stringSite64(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65, CallSiteLinker.site(SqlAccountSource.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountSource.stringSiteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(65, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(66);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle object, Object ... arrobject) {
            try {
                Object object2 = object.invokeWithArguments(arrobject);
                if (!(object2 instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object2).getTarget().type().equals(arrobject[2])) {
                    throw new WrongMethodTypeException();
                }
                return object2;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle object, Object ... arrobject) {
            try {
                if (object.type().parameterCount() < 2 || object.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arrobject[2]).invoke(object.invokeWithArguments(arrobject));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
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
            linkageError.initCause(reflectiveOperationException.getCause() == null ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
