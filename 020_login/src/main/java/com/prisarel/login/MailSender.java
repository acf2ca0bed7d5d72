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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class MailSender implements LoginHandler {

    private static long longValue1;
    private static int intValue2;
    private static long longValue3;
    private static int intValue4;
    private static final String cachedName;
    private static int intValue6;
    private static int intValue7;
    private static long longValue8;
    private static int intValue9;
    private static long longValue10;
    private static long longValue11;
    private static int intValue12;
    private static long longValue13;
    private static int intValue14;
    private static int intValue15;
    private static int intValue16;
    private static long longValue17;
    private static int intValue18;
    private static int intValue19;
    private static int intValue20;
    private static long longValue21;
    private static long longValue22;
    private static long longValue23;
    private static int intValue24;
    private static long longValue25;
    private static long longValue26;
    private boolean enabled;
    private static int intValue27;
    private static int intValue28;
    private static long longValue29;
    private static long longValue30;
    private static long longValue31;
    private static long longValue32;
    private static int intValue33;
    private static int intValue34;
    private static int intValue35;
    private static long longValue36;
    private static int intValue37;
    private static long longValue38;
    private static int intValue39;
    private static int intValue40;
    private static int intValue41;
    private static int intValue42;
    private static int intValue43;
    private static int intValue44;
    private static long longValue45;
    private static long longValue46;
    private static long longValue47;
    private static int intValue48;
    private static int intValue49;
    private static long longValue50;
    private static long keySeed;
    private static long longValue52;
    private static long longValue53;
    private static int intValue54;
    private static long longValue55;
    private static int intValue56;
    private static long longValue57;
    private static long longValue58;
    private static int intValue59;
    private static long longValue60;
    private static int intValue61;
    private static int intValue62;
    private static int intValue63;
    private static int intValue64;
    private static long longValue65;
    private static long longValue66;
    private static long longValue67;
    private static long longValue68;
    private static long longValue69;
    private static long longValue70;
    private final PluginHost2 host;
    private LoginRecord2 config;
    private static String[] strings;
    private static int intValue72;
    private static int intValue73;
    private static int intValue74;
    private static long longValue75;
    private static long longValue76;
    private static int intValue77;
    private static int intValue78;
    private static int intValue79;
    private static int intValue80;
    private static int intValue81;
    private static int intValue82;
    private static int intValue83;
    private static int intValue84;
    private static long longValue85;
    private static int intValue86;
    private static long longValue87;
    private static int intValue88;
    private static int intValue89;
    private static int intValue90;
    private static long longValue91;
    private static int intValue92;
    private static long longValue93;
    private static long longValue94;
    private static int intValue95;
    private static int intValue96;
    private static int intValue97;
    private static long longValue98;
    private static long longValue99;
    private static int intValue100;
    private static long longValue101;
    private static long longValue102;
    private static long longValue103;
    private static long longValue104;
    private static long longValue105;
    private static int intValue106;
    private static int intValue107;
    private static long longValue108;
    private static int intValue109;
    private static int intValue110;
    private static int intValue111;
    private static int intValue112;
    private static int intValue113;
    private static int intValue114;
    private static int intValue115;
    private static int intValue116;
    private static int intValue117;
    private static int intValue118;
    private static long longValue119;
    private static int intValue120;
    private static int intValue121;
    private static int intValue122;
    private static long longValue123;
    private static int intValue124;
    private final PluginHost scheduler;
    private static String[] encryptedStrings;
    private static long longValue127;
    private static int intValue126;
    private static long longValue128;
    private static long longValue129;
    private static int zeroValue = Integer.reverse(0);
    private static long longValue131;
    private static int intValue132;
    private static long longValue133;
    private static int intValue134;
    private static int intValue135;
    private static long longValue136;
    private static long longValue137;
    private static int intValue138;
    private static long longValue139;
    private static int intValue140;
    private static int intValue141;
    private static int intValue142;
    private static int intValue143;
    private static int intValue144;
    private static long longValue145;
    private static long longValue146;
    private static final String cachedLabel;

    static {
        longValue13 = Long.reverse(3991665614290272172L);
        intValue110 = 524288 >>> 19 | 524288 << ~19 + 1;
        longValue45 = Long.reverse(8459236444641804204L);
        longValue67 = Long.reverse(4755801206503243776L);
        intValue44 = Integer.reverse(1073741824);
        longValue104 = Long.reverse(3991665614290272172L);
        intValue14 = Integer.reverse(-1073741824);
        longValue52 = Long.reverse(8459236444641804204L);
        longValue26 = Long.reverse(4755801206503243776L);
        intValue9 = 2097152 >>> 83 | 2097152 << -83;
        longValue25 = Long.reverse(8459236444641804204L);
        longValue50 = Long.reverse(4755801206503243776L);
        intValue73 = 9392 >>> 228 | 9392 << -228;
        intValue88 = 5242880 >>> 116 | 5242880 << ~116 + 1;
        longValue53 = Long.reverse(3991665614290272172L);
        intValue100 = -1073741824 >>> 253 | -1073741824 << -253;
        longValue128 = Long.reverse(8459236444641804204L);
        longValue10 = Long.reverse(4755801206503243776L);
        intValue15 = Integer.reverse(-536870912);
        longValue58 = Long.reverse(8459236444641804204L);
        longValue65 = Long.reverse(4755801206503243776L);
        intValue33 = Integer.reverse(268435456);
        longValue3 = Long.reverse(8459236444641804204L);
        longValue17 = Long.reverse(4755801206503243776L);
        intValue35 = Integer.reverse(-1879048192);
        intValue28 = -1 >>> 165 | -1 << -165 & ~0;
        longValue1 = Long.reverse(3991665614290272172L);
        intValue124 = 1342177280 >>> 123 | 1342177280 << ~123 + 1;
        intValue92 = Integer.reverse(-1);
        longValue108 = Long.reverse(3991665614290272172L);
        intValue135 = 45056 >>> 204 | 45056 << -204;
        longValue136 = Long.reverse(8459236444641804204L);
        longValue23 = Long.reverse(4755801206503243776L);
        intValue79 = Integer.reverse(805306368);
        longValue85 = Long.reverse(8459236444641804204L);
        longValue123 = Long.reverse(4755801206503243776L);
        intValue86 = Integer.reverse(-1342177280);
        longValue36 = Long.reverse(8459236444641804204L);
        longValue98 = Long.reverse(4755801206503243776L);
        intValue140 = Integer.reverse(1879048192);
        longValue47 = Long.reverse(3991665614290272172L);
        intValue122 = 7864320 >>> 243 | 7864320 << ~243 + 1;
        longValue38 = Long.reverse(8459236444641804204L);
        longValue129 = Long.reverse(4755801206503243776L);
        intValue6 = Integer.reverse(0);
        intValue72 = 4194304 >>> 182 | 4194304 << ~182 + 1;
        intValue19 = 25165824 >>> 150 | 25165824 << ~150 + 1 & ~0;
        intValue120 = 536870912 >>> 185 | 536870912 << -185;
        intValue109 = -1 >>> 153 | -1 << ~153 + 1 & ~0;
        longValue68 = Long.reverse(3991665614290272172L);
        intValue115 = Integer.reverse(0);
        intValue74 = 17 >>> 32 | 17 << ~32 + 1;
        longValue8 = Long.reverse(3991665614290272172L);
        intValue107 = 72 >>> 194 | 72 << ~194 + 1 & ~0;
        longValue93 = Long.reverse(8459236444641804204L);
        longValue137 = Long.reverse(4755801206503243776L);
        intValue62 = Integer.reverse(0);
        intValue78 = Integer.reverse(-939524096);
        intValue118 = Integer.reverse(-1);
        longValue75 = Long.reverse(3991665614290272172L);
        intValue142 = 163840 >>> 45 | 163840 << -45 & ~0;
        longValue119 = Long.reverse(8459236444641804204L);
        longValue101 = Long.reverse(4755801206503243776L);
        intValue106 = 1572864 >>> 18 | 1572864 << ~18 + 1 & ~0;
        intValue89 = 22020096 >>> 180 | 22020096 << -180;
        longValue29 = Long.reverse(8459236444641804204L);
        longValue11 = Long.reverse(4755801206503243776L);
        intValue96 = Integer.reverse(0);
        intValue64 = 1441792 >>> 144 | 1441792 << -144;
        longValue76 = Long.reverse(8459236444641804204L);
        longValue102 = Long.reverse(4755801206503243776L);
        intValue16 = Integer.reverse(-402653184);
        intValue95 = Integer.reverse(-1);
        longValue30 = Long.reverse(3991665614290272172L);
        intValue18 = 0 >>> 217 | 0 << -217 & ~0;
        intValue112 = Integer.reverse(402653184);
        longValue69 = Long.reverse(8459236444641804204L);
        longValue60 = Long.reverse(4755801206503243776L);
        intValue43 = Integer.reverse(-1744830464);
        intValue24 = Integer.reverse(-1);
        longValue146 = Long.reverse(3991665614290272172L);
        intValue111 = 49152 >>> 77 | 49152 << ~77 + 1 & ~0;
        intValue63 = Integer.reverse(1476395008);
        longValue21 = Long.reverse(8459236444641804204L);
        longValue66 = Long.reverse(4755801206503243776L);
        intValue82 = Integer.reverse(0);
        intValue4 = Integer.reverse(-671088640);
        intValue20 = -1 >>> 186 | -1 << -186;
        longValue46 = Long.reverse(3991665614290272172L);
        intValue90 = 469762048 >>> 120 | 469762048 << ~120 + 1;
        intValue114 = Integer.reverse(-1);
        longValue131 = Long.reverse(3991665614290272172L);
        intValue132 = Integer.reverse(0);
        intValue2 = 475136 >>> 78 | 475136 << ~78 + 1;
        longValue103 = Long.reverse(3991665614290272172L);
        intValue54 = 125829120 >>> 182 | 125829120 << -182;
        longValue94 = Long.reverse(8459236444641804204L);
        longValue133 = Long.reverse(4755801206503243776L);
        intValue138 = 2080374784 >>> 58 | 2080374784 << ~58 + 1 & ~0;
        longValue70 = Long.reverse(8459236444641804204L);
        longValue57 = Long.reverse(4755801206503243776L);
        intValue117 = Integer.reverse(-2147483648);
        intValue81 = Integer.reverse(0);
        intValue113 = Integer.reverse(-2147483648);
        intValue134 = 0 >>> 20 | 0 << ~20 + 1 & ~0;
        intValue12 = 65536 >>> 235 | 65536 << ~235 + 1;
        longValue31 = Long.reverse(8459236444641804204L);
        longValue139 = Long.reverse(4755801206503243776L);
        intValue144 = 1073741824 >>> 222 | 1073741824 << -222;
        intValue143 = 0 >>> 26 | 0 << ~26 + 1 & ~0;
        intValue39 = Integer.reverse(-2147483648);
        intValue116 = 0 >>> 156 | 0 << ~156 + 1 & ~0;
        intValue121 = 0 >>> 227 | 0 << ~227 + 1 & ~0;
        intValue83 = Integer.reverse(0);
        intValue27 = 540672 >>> 110 | 540672 << ~110 + 1 & ~0;
        intValue37 = -1 >>> 201 | -1 << ~201 + 1 & ~0;
        longValue55 = Long.reverse(3991665614290272172L);
        intValue7 = 32768 >>> 142 | 32768 << -142;
        intValue97 = 278528 >>> 45 | 278528 << ~45 + 1;
        intValue141 = -1 >>> 28 | -1 << ~28 + 1 & ~0;
        longValue32 = Long.reverse(3991665614290272172L);
        intValue77 = 4587520 >>> 81 | 4587520 << ~81 + 1 & ~0;
        longValue99 = Long.reverse(3991665614290272172L);
        intValue48 = Integer.reverse(603979776);
        longValue105 = Long.reverse(3991665614290272172L);
        intValue56 = Integer.reverse(-2147483648);
        intValue42 = Integer.reverse(-2147483648);
        intValue40 = 512 >>> 9 | 512 << ~9 + 1 & ~0;
        intValue61 = Integer.reverse(-1543503872);
        longValue145 = Long.reverse(8459236444641804204L);
        longValue87 = Long.reverse(4755801206503243776L);
        intValue80 = Integer.reverse(0);
        intValue59 = Integer.reverse(0);
        intValue126 = 262144 >>> 242 | 262144 << ~242 + 1;
        intValue41 = 5242880 >>> 81 | 5242880 << -81 & ~0;
        intValue34 = -2147483646 >>> 220 | -2147483646 << ~220 + 1 & ~0;
        intValue49 = Integer.reverse(1677721600);
        longValue91 = Long.reverse(8459236444641804204L);
        longValue127 = Long.reverse(4755801206503243776L);
        intValue84 = Integer.reverse(-469762048);
        longValue22 = Long.reverse(3991665614290272172L);
        strings = new String[intValue41];
        encryptedStrings = new String[intValue34];
        initStrings();
        cachedLabel = decrypt0(intValue49, longValue91 ^ longValue127);
        cachedName = decrypt1(intValue84, longValue22);
    }

    // Looked up by name ("a") from bootstrap, so the name must stay.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        l = l ^ 0x42L ^ 0x5359533f3ddec6c7L;
        if (strings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            strings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return strings[n];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MailSender.class, new String(new byte[]{97 /* a */ }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 13, 69), MailSender.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 13, 67) + string + StringDecoder7.C("", (byte) 13, 67) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 3890432350957119150L;
            long l = keySeed ^ 0x5359533f3ddec6c7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[33] = StringDecoder7.B("", (byte) 82, 66);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 82, 70);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 82, 67);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 82, 65);
                        encryptedStrings[37] = StringDecoder7.D("", (byte) 82, 68);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 82, 69);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw MailSender.rethrow(throwable);
        }
    }

    @Override
    public void onCommand(Account account, Player2 player, String to) {
        String playerName = player.getName();
        String password = RandomStrings.randomString(ConfigKeys.DEFAULT, intValue19);
        Argon2Mode.codes.put(account, password, ListenerKindEnum.PASSWORD);
        String content = String.join(decrypt4(intValue120 & intValue109, longValue68),
                Messages.translateList(MessageKey2.PASSWORD_MAIL_BODY, new Object[intValue115])).replace(decrypt3(intValue74, longValue8), playerName).replace(decrypt2(intValue107, longValue93 ^ longValue137), password);
        String subject = Messages.translate(MessageKey2.PASSWORD_MAIL_SUBJECT, new Object[intValue62]).replace(decrypt6(intValue78 & intValue118, longValue75), playerName).replace(decrypt5(intValue142, longValue119 ^ longValue101), password);
        sendMail(to, subject, content, success -> {
            if (!success.booleanValue()) {
                Argon2Mode.codes.put(account, null, null);
            }
        });
    }

    @Override
    public void reset() {
        Object object = this.host;
        ConfigSection configSection = ((PluginHost2)object).getConfigSection();
        if (configSection == null) {
            throw new IllegalStateException(this + decrypt7(zeroValue, longValue13));
        }
        String hostName = configSection.get(decrypt8(intValue110, longValue45 ^ longValue67));
        if (hostName == null) {
            return;
        }
        String alternative = configSection.getString(decrypt9(intValue44, longValue104), decrypt10(intValue14, longValue52 ^ longValue26));
        if (alternative.isEmpty()) {
            alternative = hostName;
        }
        int n = configSection.getInt(decrypt11(intValue9, longValue25 ^ longValue50), intValue73);
        String string = configSection.getString(decrypt12(intValue88, longValue53), decrypt13(intValue100, longValue128 ^ longValue10));
        AuthSettings settings = AuthSettings.resolve(string, n);
        this.config = new LoginRecord2(
                hostName,
                configSection.get(decrypt14(intValue15, longValue58 ^ longValue65)),
                alternative,
                configSection.get(decrypt15(intValue33, longValue3 ^ longValue17)),
                configSection.getString(decrypt16(intValue35 & intValue28, longValue1), decrypt17(intValue124 & intValue92, longValue108)),
                configSection.getString(decrypt18(intValue135, longValue136 ^ longValue23), decrypt19(intValue79, longValue85 ^ longValue123)),
                configSection.getString(decrypt20(intValue86,  longValue36 ^ longValue98), decrypt21(intValue140,  longValue47)),
                n,
                settings,
                configSection.getBoolean(decrypt22(intValue122,  longValue38 ^ longValue129), intValue6 != 0)
        );
        this.enabled = intValue72 != 0 ? true : false;
    }

    @Override
    public void onTabComplete(Account account, Player2 player, String to) {
        String from = account.getProfile().getEmail();
        String sender = decrypt23(intValue12, longValue31 ^ longValue139);
        String content = String.join(sender, Messages.formatLinesFor(MessageKey2.NOTICE_MAIL_BODY, player, new Object[] {
                to
        }));
        String localizedSubject = Messages.translateFor(MessageKey2.NOTICE_MAIL_SUBJECT, player, new Object[] {
                to
        });
        String subject = localizedSubject;
        sendMail(from, subject, content, null);
    }

    @Override
    @Generated
    public boolean isPending() {
        return this.enabled;
    }

    @Override
    public void onSuccess(Account account, Player2 player) {
        String playerName = player.getName();
        String to = account.getProfile().getEmail();
        boolean bl = Argon2Mode.codes.contains(account, ListenerKindEnum.CONFIRMATION);
        if (!bl) {
            String code = RandomStrings.randomString(ConfigKeys.DEFAULT, intValue106);
            Argon2Mode.codes.put(account, code, ListenerKindEnum.CONFIRMATION);
            String content = String.join(decrypt26(intValue89, longValue29 ^ longValue11), Messages.translateList(MessageKey2.CONFIRMATION_MAIL_BODY, new Object[intValue96])).replace(decrypt25(intValue64, longValue76 ^ longValue102), playerName).replace(decrypt24(intValue16 & intValue95, longValue30), code);
            String subject = Messages.translate(MessageKey2.CONFIRMATION_MAIL_SUBJECT, new Object[intValue18]).replace(decrypt28(intValue112, longValue69 ^ longValue60), playerName).replace(decrypt27(intValue43 & intValue24, longValue146), code);
            sendMail(to, subject, content, success -> {
                if (!success.booleanValue()) {
                    Argon2Mode.codes.put(account, null, null);
                }
            });
        }
    }

    @Override
    public void onNotify(Account account, Player2 player, String argument) {
        String email = account.getProfile().getEmail();
        String separator = decrypt29(intValue138, longValue70 ^ longValue57);
        String content = String.join(separator, Messages.formatLinesFor(MessageKey2.ALERT_MAIL_BODY, player, new Object[] {
                argument
        }));
        String subject = Messages.translateFor(MessageKey2.ALERT_MAIL_SUBJECT, player, new Object[] {
                argument
        });
        sendMail(email, subject, content, null);
    }

    @Override
    public void onRequest(Account account, Player2 player) {
        String playerName = player.getName();
        String to = account.getProfile().getEmail();
        boolean bl = Argon2Mode.codes.contains(account, ListenerKindEnum.VERIFICATION);
        if (!bl) {
            String code = RandomStrings.randomString(ConfigKeys.DEFAULT, intValue111);
            Argon2Mode.codes.put(account, code, ListenerKindEnum.VERIFICATION);
            String content = String.join(decrypt32(intValue63, longValue21 ^ longValue66), Messages.translateList(MessageKey2.VERIFICATION_MAIL_BODY, new Object[intValue82])).replace(decrypt31(intValue4 & intValue20, longValue46), playerName).replace(decrypt30(intValue90 & intValue114, longValue131), code);
            String subject = Messages.translate(MessageKey2.VERIFICATION_MAIL_SUBJECT, new Object[intValue132]).replace(decrypt34(intValue2, longValue103), playerName).replace(decrypt33(intValue54, longValue94 ^ longValue133), code);
            sendMail(to, subject, content, success -> {
                if (!success.booleanValue()) {
                    Argon2Mode.codes.put(account, null, null);
                }
            });
        }
    }

    public void sendMail(String to, String subject, String content, @Nullable Consumer<Boolean> consumer) {
        PluginHost4 source = this.scheduler.schedule(intValue126 != 0 ? true : false);
        source.execute(() -> {
            boolean bl = this.sendEmail(to, subject, content);
            if (consumer != null) {
                consumer.accept(bl);
            }
        });
    }

    private boolean sendEmail(String to, String subject, String content) {
        if (!this.enabled) {
            return intValue121 != 0 ? true : false;
        }
        LoginRecord2 loginRecord2 = this.config;
        if (loginRecord2 == null) {
            return intValue83 != 0 ? true : false;
        }
        int length2 = to.split(decrypt35(intValue27 & intValue37, longValue55)).length;
        if (length2 != intValue7) {
            throw new IllegalArgumentException(decrypt36(intValue97 & intValue141, longValue32) + to);
        }
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(decrypt39(intValue77, longValue99));
        }
        if (content == null || content.isEmpty()) {
            throw new IllegalArgumentException(decrypt38(intValue48, longValue105));
        }
        HtmlEmail htmlEmail = new HtmlEmail();
        htmlEmail.setHostName(this.config.hostName);
        htmlEmail.setAuthenticator(new DefaultAuthenticator(this.config.username, this.config.password));
        htmlEmail.setSmtpPort(this.config.port);
        htmlEmail.setCharset(this.config.charset);
        htmlEmail.setDebug(this.config.debug);
        htmlEmail.setSSLCheckServerIdentity(true);
        switch (this.config.settings.ordinal()) {
            case 1: {
                htmlEmail.setStartTLSEnabled(intValue42 != 0);
                break;
            }
            case 2: {
                htmlEmail.setSSLOnConnect(intValue56 != 0);
                htmlEmail.setSslSmtpPort(Integer.toString(this.config.port));
                break;
            }
        }
        try {
            htmlEmail.setFrom(this.config.fromEmail, this.config.fromName);
            htmlEmail.addTo(to);
            htmlEmail.setSubject(subject);
            htmlEmail.setContent(content, this.config.contentType);
            htmlEmail.send();
            return intValue40 != 0 ? true : false;
        } catch (EmailException e) {
            EmailException throwable = e;
            Logger2.error(decrypt37(intValue61, longValue145 ^ longValue87), (Throwable)throwable, new Object[intValue80]);
            return intValue59 != 0 ? true : false;
        }
    }

    @Generated
    public PluginHost getScheduler() {
        return this.scheduler;
    }

    @Generated
    public LoginRecord2 getConfig() {
        return this.config;
    }

    @Generated
    public PluginHost2 getHost() {
        return this.host;
    }

    @Generated
    public MailSender(PluginHost commandSourceStack2, PluginHost2 authPlugin2) {
        this.scheduler = commandSourceStack2;
        this.host = authPlugin2;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decrypt0(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(0, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(MailSender.class, "", MailSender.bootstrapType());
                callSiteCache = CallSiteCache.keep(1, methodHandle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String decrypt1(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(2, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt2(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(3, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt3(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(4, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt4(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(5, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt5(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(6, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt6(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(7, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt7(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(8, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt8(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(9, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt9(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(10, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt10(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(11, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt11(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(12, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt12(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(13, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt13(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(14, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt14(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(15, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt15(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(16, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt16(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(17, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt17(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(18, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt18(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(19, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt19(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(20, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt20(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(21, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt21(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(22, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt22(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(23);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(23, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt23(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(24);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(24, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt24(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(25);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(25, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt25(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(26);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(26, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt26(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(27);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(27, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt27(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(28);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(28, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt28(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(29);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(29, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt29(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(30);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(30, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt30(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(31);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(31, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt31(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(32);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(32, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt32(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(33);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(33, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt33(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(34);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(34, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt34(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(35);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(35, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt35(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(36);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(36, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt36(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(37);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(37, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(37, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt37(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(38);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(38, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(38, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt38(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(39);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(39, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(39, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decrypt39(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(40);
        if (callSiteCache == null) {
            try {
                Object object = CallSiteCache.site(MailSender.decryptHandle(), MethodHandles.lookup(), "", MailSender.decryptType());
                callSiteCache = CallSiteCache.keep(40, object, null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(40, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(41);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object result = methodHandle.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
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
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
