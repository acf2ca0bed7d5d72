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
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand5 extends AbstractCommand {
    private static int const01;
    private static int const02;
    private static long const03;
    private static int const04;
    private static int const05;
    private static int const06;
    private static int const07;
    private static int const08;
    private static int const09;
    private static int const10;
    private static int limitAv;
    private static int const12;
    private static int const13;
    private static int const14;
    private static long const15;
    private static int const16;
    private static int const17;
    private static int const18;
    private static long const19;
    private static int const20;
    private static int const21;
    private static int const22;
    private static long const23;
    private static long const24;
    private static int const25;
    private static long const26;
    private static long const27;
    private static int const28;
    private static long const29;
    private static long const30;
    private static int const31;
    private static long const32;
    private static int const33;
    private static long const34;
    private static long const35;
    private static long seedAx;
    private static long const37;
    private static int const38;
    private static long const39;
    private static int const40;
    private static int const41;
    private static int const42;
    private static String[] encryptedStrings;
    private static int const44;
    private static long const45;
    private static int const46;
    private static int const47;
    private static long stringKey;
    private static int const49;
    private static long const50;
    private static int const51;
    private static int argCount = 64 >>> 198 | 64 << -198;
    private static int const53;
    private static long const54;
    private static int const55;
    private static long const56;
    private static int const57;
    private static int const58;
    private static int const59;
    private static int const60;
    private static long const61;
    private static int const62;
    private static int const63;
    private static int const64;
    private static long const65;
    private static int const66;
    private static long const67;
    private static long seedAw;
    private static long const69;
    private static int const70;
    private static int const71;
    private static long const72;
    private static long const73;
    private static int const74;
    private static int const75;
    private static long const76;
    private static int const77;
    private static long const78;
    private static long const79;
    private static int const80;
    private static int const81;
    private static int const82;
    private static int const83;
    private static int const84;
    private static int const85;
    private static long const86;
    private static int const87;
    private static int const88;
    private static long const89;
    private static int const90;
    private static int seedAu;
    private static int const92;
    private static long const93;
    private static long const94;
    private static long const95;
    private static long const96;
    private static int const97;
    private static long const98;
    private static int const99;
    private static int const100;
    private static long const101;
    private static int const102;
    private static int const103;
    private static int limitAt = (8192 >>> 205 | 8192 << -205) & ~0;
    private static int const105;
    private static int const106;
    private static int const107;
    private static long const108;
    private static int const109;
    private static int const110;
    private static int const111;
    private static long const112;
    private static int const113;
    private static int const114;
    private static int const115;
    private static int const116;
    private static long const117;
    private static int const118;
    private static int const119;
    private static long const120;
    private static int const121;
    private static int const122;
    private static int const123;
    private static int const124;
    private static int const125;
    private static int const126;
    private static int const127;
    private static long const128;
    private static int const129;
    private static long const130;
    private static int const131;
    private static long const132;
    private static long const133;
    private static int const134;
    private static String[] decryptedStrings;
    private static int const136;
    private static long const137;

    static {
        seedAu = 0 >>> 20 | 0 << -20;
        limitAv = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        seedAw = Long.reverse(-7249641385682652205L);
        seedAx = Long.reverse(2161727821137838080L);
        const102 = 8192 >>> 237 | 8192 << ~237 + 1;
        const27 = Long.reverse(-7249641385682652205L);
        const32 = Long.reverse(2161727821137838080L);
        const06 = (0 >>> 53 | 0 << -53) & ~0;
        const13 = Integer.reverse(0);
        const10 = Integer.reverse(1073741824);
        const83 = -1 >>> 151 | -1 << ~151 + 1;
        const45 = Long.reverse(-8834908454517066797L);
        const71 = Integer.reverse(0);
        const53 = 0 >>> 204 | 0 << ~204 + 1;
        const111 = Integer.reverse(0);
        const17 = Integer.reverse(-1073741824);
        const98 = Long.reverse(-8834908454517066797L);
        const25 = (65536 >>> 206 | 65536 << -206) & ~0;
        const96 = Long.reverse(-7249641385682652205L);
        const61 = Long.reverse(2161727821137838080L);
        const74 = Integer.reverse(0);
        const118 = Integer.reverse(-1610612736);
        const29 = Long.reverse(-7249641385682652205L);
        const94 = Long.reverse(2161727821137838080L);
        const124 = Integer.reverse(1610612736);
        const05 = -1 >>> 122 | -1 << ~122 + 1;
        const112 = Long.reverse(-8834908454517066797L);
        const28 = Integer.reverse(0);
        const113 = 448 >>> 134 | 448 << ~134 + 1;
        const108 = Long.reverse(-7249641385682652205L);
        const93 = Long.reverse(2161727821137838080L);
        const47 = Integer.reverse(0);
        const58 = Integer.reverse(0);
        const127 = 2097152 >>> 84 | 2097152 << -84;
        const51 = Integer.reverse(0);
        const02 = Integer.reverse(Integer.MIN_VALUE);
        const75 = Integer.reverse(0);
        const115 = (4 >>> 95 | 4 << ~95 + 1) & ~0;
        const131 = -1 >>> 254 | -1 << -254;
        const56 = Long.reverse(-8834908454517066797L);
        const87 = Integer.reverse(0);
        const85 = 1073741826 >>> 222 | 1073741826 << ~222 + 1;
        const81 = -1 >>> 219 | -1 << ~219 + 1;
        const137 = Long.reverse(-8834908454517066797L);
        const66 = 0 >>> 157 | 0 << -157;
        const41 = Integer.reverse(1342177280);
        const72 = Long.reverse(-8834908454517066797L);
        const49 = (1408 >>> 167 | 1408 << ~167 + 1) & ~0;
        const54 = Long.reverse(-7249641385682652205L);
        const19 = Long.reverse(2161727821137838080L);
        const64 = Integer.reverse(0);
        const59 = (201326592 >>> 184 | 201326592 << ~184 + 1) & ~0;
        const129 = Integer.reverse(-1);
        const89 = Long.reverse(-8834908454517066797L);
        const44 = Integer.reverse(0);
        const106 = Integer.reverse(-1342177280);
        const114 = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
        const35 = Long.reverse(-8834908454517066797L);
        const121 = (0 >>> 153 | 0 << ~153 + 1) & ~0;
        const110 = Integer.reverse(1879048192);
        const65 = Long.reverse(-7249641385682652205L);
        const15 = Long.reverse(2161727821137838080L);
        const08 = (15728640 >>> 84 | 15728640 << ~84 + 1) & ~0;
        const128 = Long.reverse(-7249641385682652205L);
        const101 = Long.reverse(2161727821137838080L);
        const125 = (0 >>> 77 | 0 << -77) & ~0;
        const84 = 2 >>> 221 | 2 << ~221 + 1;
        const132 = Long.reverse(-8834908454517066797L);
        const126 = Integer.reverse(0);
        const42 = Integer.reverse(-2013265920);
        const133 = Long.reverse(-7249641385682652205L);
        const78 = Long.reverse(2161727821137838080L);
        const107 = (0 >>> 129 | 0 << -129) & ~0;
        const01 = 147456 >>> 173 | 147456 << ~173 + 1;
        const76 = Long.reverse(-7249641385682652205L);
        const130 = Long.reverse(2161727821137838080L);
        const04 = Integer.reverse(0);
        const63 = (19 >>> 32 | 19 << ~32 + 1) & ~0;
        const69 = Long.reverse(-8834908454517066797L);
        const62 = (2048 >>> 74 | 2048 << ~74 + 1) & ~0;
        const46 = Integer.reverse(671088640);
        const34 = Long.reverse(-7249641385682652205L);
        const95 = Long.reverse(2161727821137838080L);
        const21 = (0 >>> 153 | 0 << -153) & ~0;
        const99 = Integer.reverse(Integer.MIN_VALUE);
        const22 = 0 >>> 200 | 0 << ~200 + 1;
        const55 = 0 >>> 100 | 0 << -100;
        const31 = (-1476395008 >>> 27 | -1476395008 << ~27 + 1) & ~0;
        const73 = Long.reverse(-7249641385682652205L);
        const79 = Long.reverse(2161727821137838080L);
        const136 = Integer.reverse(0);
        const97 = Integer.reverse(1744830464);
        const50 = Long.reverse(-8834908454517066797L);
        const88 = (0 >>> 93 | 0 << -93) & ~0;
        const07 = 47104 >>> 75 | 47104 << -75;
        const23 = Long.reverse(-7249641385682652205L);
        const120 = Long.reverse(2161727821137838080L);
        const109 = (16777216 >>> 55 | 16777216 << ~55 + 1) & ~0;
        const105 = (1572864 >>> 16 | 1572864 << -16) & ~0;
        const37 = Long.reverse(-7249641385682652205L);
        const03 = Long.reverse(2161727821137838080L);
        const09 = Integer.reverse(0);
        const77 = 200 >>> 67 | 200 << -67;
        const67 = Long.reverse(-7249641385682652205L);
        const24 = Long.reverse(2161727821137838080L);
        const80 = Integer.reverse(536870912);
        const57 = Integer.reverse(0);
        const119 = Integer.reverse(1476395008);
        const39 = Long.reverse(-7249641385682652205L);
        const86 = Long.reverse(2161727821137838080L);
        const40 = 16384 >>> 238 | 16384 << -238;
        const90 = Integer.reverse(-671088640);
        const30 = Long.reverse(-8834908454517066797L);
        const82 = (2048 >>> 74 | 2048 << -74) & ~0;
        const18 = -2147483647 >>> 191 | -2147483647 << ~191 + 1;
        const70 = (-2147483645 >>> 29 | -2147483645 << -29) & ~0;
        const26 = Long.reverse(-7249641385682652205L);
        const117 = Long.reverse(2161727821137838080L);
        const116 = (2 >>> 128 | 2 << ~128 + 1) & ~0;
        const33 = 0 >>> 118 | 0 << -118;
        const92 = (131072 >>> 145 | 131072 << ~145 + 1) & ~0;
        const100 = Integer.reverse(0);
        const103 = Integer.reverse(Integer.MIN_VALUE);
        const122 = 0 >>> 179 | 0 << ~179 + 1;
        const14 = (0 >>> 236 | 0 << -236) & ~0;
        const60 = Integer.reverse(0);
        const134 = 0 >>> 196 | 0 << ~196 + 1;
        const123 = Integer.reverse(0);
        const12 = 768 >>> 136 | 768 << -136;
        const38 = Integer.reverse(0);
        const20 = Integer.reverse(-1207959552);
        const16 = (1900544 >>> 144 | 1900544 << -144) & ~0;
        decryptedStrings = new String[const20];
        encryptedStrings = new String[const16];
        initStrings();
    }

    // Resolved by name ("a") from bootstrap, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x78L ^ 0xb486ae9822b96acdL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 79, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (seed >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            stringKey = -3761536379912706343L;
            long seed = stringKey ^ 0xb486ae9822b96acdL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (seed >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public LoginCommand5(ConfigSource2 source) {
        super(source);
        initialize();
    }

    @Override
    protected void handleCommand(MessageSender CommandSender2, String label, String[] args) {
        if (!ConfigKey.commandEnabled.asBoolean()) {
            return;
        }
        if (ConfigKey.flagE.asBoolean()) {
            return;
        }

        // Console or other non-player sender: toggles the named account
        if (!(CommandSender2 instanceof ClientSession)) {
            if (args.length != argCount) {
                MessageKey usageKey = MessageKey.USAGE;
                Object[] usageArgs = new Object[limitAt];
                usageArgs[seedAu] = decodeSite0(limitAv, seedAw ^ seedAx) + label.toLowerCase(Locale.ENGLISH)
                        + decodeSite1(const102, const27 ^ const32);
                Messenger2.send(CommandSender2, usageKey, usageArgs);
                return;
            }

            Stopwatch stopwatch = new Stopwatch();
            String name = args[const06];
            AccountData2 account = plugin.getAccountManager().resolve(CommandSender2, source, args, name);

            if (account == null) {
                return;
            }

            if (!account.isRegistered()) {
                Messenger2.send(CommandSender2, MessageKey.NOT_REGISTERED, new Object[const13]);
                return;
            }

            if (account.getStatus() == AccountStatus.RESTRICTED) {
                Messenger2.sendRaw(CommandSender2, decodeSite2(const10 & const83, const45), new Object[const71]);
                return;
            }

            if (account.isPremium()) {
                AccountData2 existing = plugin.getAccountManager().search(name, null, null, const53 != 0);
                if (existing == null) {
                    Messenger2.send(CommandSender2, MessageKey.OPERATION_FAILED, new Object[const111]);
                    return;
                }

                if (existing.isVerified() && !Objects.equals(account.getIdentity(), existing.getIdentity())) {
                    if (Messenger2.isAlternateStyle()) {
                        Messenger2.sendRaw(CommandSender2, decodeSite3(const17, const98) + existing.getDisplayName()
                                + decodeSite4(const25, const96 ^ const61), new Object[const74]);
                    } else {
                        Messenger2.sendRaw(CommandSender2, decodeSite5(const118, const29 ^ const94) + existing.getDisplayName()
                                + decodeSite6(const124 & const05, const112), new Object[const28]);
                    }

                    Messenger2.sendRaw(CommandSender2, decodeSite7(const113, const108 ^ const93), new Object[const47]);
                    if (!plugin.getAccountManager().update(existing)) {
                        Messenger2.send(CommandSender2, MessageKey.OPERATION_FAILED, new Object[const58]);
                        return;
                    }
                }

                UUID mojangId = account.getMojangId();
                account.setMojangId(null);
                account.setCracked();
                AccountManager manager = plugin.getAccountManager();
                AccountField[] fields = new AccountField[const127];
                fields[const51] = AccountField.MOJANG_ID;
                fields[const02] = AccountField.PREMIUM;
                if (!manager.save(account, fields)) {
                    Messenger2.send(CommandSender2, MessageKey.OPERATION_FAILED, new Object[const75]);
                    return;
                }

                UUID uuid = account.getUniqueId();
                if (mojangId != null && mojangId.equals(uuid)) {
                    if (Messenger2.isAlternateStyle()) {
                        Messenger2.sendRaw(CommandSender2, decodeSite8(const115 & const131, const56), new Object[const87]);
                        Messenger2.sendRaw(CommandSender2, decodeSite9(const85 & const81, const137), new Object[const66]);
                        Messenger2.sendRaw(CommandSender2, decodeSite10(const41, const72) + uuid
                                + decodeSite11(const49, const54 ^ const19), new Object[const64]);
                    } else {
                        Messenger2.sendRaw(CommandSender2, decodeSite12(const59 & const129, const89), new Object[const44]);
                        Messenger2.sendRaw(CommandSender2, decodeSite13(const106 & const114, const35), new Object[const121]);
                        Messenger2.sendRaw(CommandSender2, decodeSite14(const110, const65 ^ const15) + uuid
                                + decodeSite15(const08, const128 ^ const101), new Object[const125]);
                    }

                    Messenger2.sendRaw(CommandSender2, decodeSite16(const84, const132), new Object[const126]);
                }

                Messenger2.sendRaw(CommandSender2, decodeSite17(const42, const133 ^ const78), new Object[const107]);
                Messenger2.sendRaw(CommandSender2, decodeSite18(const01, const76 ^ const130), new Object[const04]);
                Messenger2.sendRaw(CommandSender2, decodeSite19(const63, const69) + stopwatch.elapsed(TimeUnit.SECONDS, const62)
                        + decodeSite20(const46, const34 ^ const95), new Object[const21]);
                return;
            }

            account.setPremium();
            AccountManager manager = plugin.getAccountManager();
            AccountField[] fields = new AccountField[const99];
            fields[const22] = AccountField.PREMIUM;
            if (!manager.save(account, fields)) {
                Messenger2.send(CommandSender2, MessageKey.OPERATION_FAILED, new Object[const55]);
                return;
            }

            Messenger2.sendRaw(CommandSender2, decodeSite21(const31, const73 ^ const79), new Object[const136]);
            Messenger2.sendRaw(CommandSender2, decodeSite22(const97, const50), new Object[const88]);
            Messenger2.sendRaw(CommandSender2, decodeSite23(const07, const23 ^ const120) + stopwatch.elapsed(TimeUnit.SECONDS, const109)
                    + decodeSite24(const105, const37 ^ const03), new Object[const09]);
            return;
        }

        ClientSession player = (ClientSession) CommandSender2;
        AccountIndex index = plugin.getAccountIndex();
        if (!index.isLoggedIn(player)) {
            LoginSessionCache session = index.getSession(player);
            AuthState state = (AuthState) session.getAttribute(SessionKey.AUTH_STATE);
            if (state != null && state.getMode() == AuthConfig.LINKED) {
                ConfigSource2 fallback = ConfigSource2.FALLBACK;
                String commandLabel = decodeSite25(const77, const67 ^ const24);
                String[] commandArgs = new String[const80];
                commandArgs[const57] = decodeSite26(const119, const39 ^ const86);
                commandArgs[const40] = decodeSite27(const90, const30);
                commandArgs[const82] = Integer.toString(AuthConfig.LINKED.getId());
                commandArgs[const18] = Integer.toString(LoginMode2.DEFAULT.getId());
                fallback.execute(player, session, commandLabel, commandArgs);
            }
            return;
        }

        if (args.length == 0) {
            String format = decodeSite28(const70, const26 ^ const117);
            Object[] formatArgs = new Object[const116];
            formatArgs[const33] = label;
            formatArgs[const92] = Messenger2.format(MessageKey.ARGUMENT_NAME, player, new Object[const100]);
            String usage = String.format(format, formatArgs);
            MessageKey usageKey = MessageKey.USAGE;
            Object[] usageArgs = new Object[const103];
            usageArgs[const122] = usage;
            Messenger2.send(CommandSender2, usageKey, usageArgs);
            return;
        }

        LoginSessionCache session = index.getSession(player);
        AccountData2 account = session.getAccount();
        synchronized (account.lock) {
            if (!account.isRegistered()) {
                Messenger2.send(CommandSender2, MessageKey.NOT_REGISTERED, new Object[const14]);
                Messenger2.sendFeedback(player, MessageType.FAILURE);
                return;
            }

            if (account.isPremium()) {
                Messenger2.send(CommandSender2, MessageKey.ALREADY_PREMIUM, new Object[const60]);
                Messenger2.sendFeedback(player, MessageType.FAILURE);
                return;
            }

            String password = args[const134];
            if (!plugin.getAccountManager().checkPassword(account, password)) {
                Messenger2.send(player, MessageKey.WRONG_PASSWORD, new Object[const123]);
                Messenger2.sendFeedback(player, MessageType.FAILURE);
                return;
            }

            AuthActions.execute(plugin, session.getIdentifier(), const12);
            player.sendMessage(Messenger2.format(MessageKey.SUCCESS, player, new Object[const38]));
            return;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommand5.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 61, 68),
                            LoginCommand5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 61, 65) + name + StringDecoder7.B("", (byte) 61, 66)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int number, Object value, LinkageError error) {
            cells.compareAndSet(number, null, new CallSiteCache(value, error));
            return cells.get(number);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
