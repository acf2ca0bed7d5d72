package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginHookProvider implements AuthEventHandler {

    private final PluginHost context;

    @Override
    public boolean isAllowed(EventDispatcher event, PlayerSession player, PlayerSession3 users) {
        Account account = event.getAccountContext().getAccount();
        String name = account.getName();
        LocalAccountSync ctx = event.getServices().getAccountSync();
        if (name == null) {
            ctx.setEnabled(LoginHookProvider.constantKey48 != 0);
            return LoginHookProvider.constantKey00 != 0;
        } else if (event.getServices().getSettings().getBoolean(site39(LoginHookProvider.constantKey94, LoginHookProvider.constantKey97 ^ LoginHookProvider.constantKey29), LoginHookProvider.constantKey16 != 0)) {
            return (LoginHookProvider.constantKey64 & 1) != 0;
        }
        if (!event.getAccountContext().getAccount().isDeleted() && (!account.isEnabled() || ctx.isSynced())) {
            return (LoginHookProvider.constantKey64 & 1) != 0;
        }
        return (LoginHookProvider.constantKey74 & 1) != 0;
    }

    @Override
    public StringDecryptor4[] buildHandlers(EventDispatcher event, PlayerSession player, PlayerSession3 users) {
        Account account = event.getAccountContext().getAccount();
        String name = account.getName();

        String url = event.getUrl();
        String login = account.getLogin();
        String command;
        if (url.equals(name)) {
            command = site0(LoginHookProvider.constantKey95, LoginHookProvider.constantKey65 ^ LoginHookProvider.constantKey128);
        } else {
            command = site1(LoginHookProvider.constantKey42, LoginHookProvider.constantKey83) + url
                    + site2(LoginHookProvider.constantKey54, LoginHookProvider.constantKey124 ^ LoginHookProvider.constantKey105) + name
                    + site3(LoginHookProvider.constantKey31, LoginHookProvider.constantKey06);
        }
        command += site4(LoginHookProvider.constantKey33, LoginHookProvider.constantKey101 ^ LoginHookProvider.constantKey23) + login;

        boolean del = event.getAccountContext().getAccount().isDeleted();
        if (users.isActive()) {
            player.showTitle(site5(LoginHookProvider.constantKey67 & LoginHookProvider.constantKey87, LoginHookProvider.constantKey57), site6(LoginHookProvider.constantKey08 & LoginHookProvider.constantKey96, LoginHookProvider.constantKey46), LoginHookProvider.constantKey19, LoginHookProvider.constantKey26, LoginHookProvider.constantKey30);
            if (del) {
                player.send2(site7(LoginHookProvider.constantKey98, LoginHookProvider.constantKey37));
                player.send2(site8(LoginHookProvider.constantKey91, LoginHookProvider.constantKey84 ^ LoginHookProvider.constantKey108) + command);
                player.send2(site9(LoginHookProvider.constantKey11, LoginHookProvider.constantKey122 ^ LoginHookProvider.constantKey81));
                player.send2(site10(LoginHookProvider.constantKey21, LoginHookProvider.constantKey69 ^ LoginHookProvider.constantKey104));
            } else {
                ChannelNames channel = ChannelNames.find(account.getChannelName());
                if (channel == null) channel = ChannelNames.FALLBACK;

                Dispatcher dp = Dispatcher.create(event, player);

                player.send2(site11(LoginHookProvider.constantKey32 & LoginHookProvider.constantKey45, LoginHookProvider.constantKey113));
                dp.append(site12(LoginHookProvider.constantKey43, LoginHookProvider.constantKey73 ^ LoginHookProvider.constantKey78) + command,
                        channel.getLabel(), site13(LoginHookProvider.constantKey61, LoginHookProvider.constantKey07 ^ LoginHookProvider.constantKey35));

                dp.append(site14(LoginHookProvider.constantKey85, LoginHookProvider.constantKey49 ^ LoginHookProvider.constantKey92),
                        site15(LoginHookProvider.constantKey109, LoginHookProvider.constantKey09 ^ LoginHookProvider.constantKey106),
                        site16(LoginHookProvider.constantKey116, LoginHookProvider.constantKey72 ^ LoginHookProvider.constantKey120));

                dp.append(site17(LoginHookProvider.constantKey115, LoginHookProvider.constantKey55 ^ LoginHookProvider.constantKey17) + (channel == ChannelNames.PRIMARY
                        ? site18(LoginHookProvider.constantKey76 & LoginHookProvider.constantKey110, LoginHookProvider.constantKey51)
                        : site19(LoginHookProvider.constantKey127 & LoginHookProvider.constantKey68, LoginHookProvider.constantKey66)),
                        site20(LoginHookProvider.constantKey121, LoginHookProvider.constantKey39 ^ LoginHookProvider.constantKey100),
                        site21(LoginHookProvider.constantKey12, LoginHookProvider.constantKey107 ^ LoginHookProvider.constantKey52));

                player.send2(site22(LoginHookProvider.constantKey10 & LoginHookProvider.constantKey53, LoginHookProvider.constantKey02));
            }
        } else {
            player.showTitle(site23(LoginHookProvider.constantKey123, LoginHookProvider.constantKey14 ^ LoginHookProvider.constantKey90), site24(LoginHookProvider.constantKey13, LoginHookProvider.constantKey131),
                    LoginHookProvider.constantKey41, LoginHookProvider.constantKey63, LoginHookProvider.constantKey05);

            if (del) {
                player.send2(site25(LoginHookProvider.constantKey70, LoginHookProvider.constantKey18 ^ LoginHookProvider.constantKey62));
                player.send2(site26(LoginHookProvider.constantKey50, LoginHookProvider.constantKey111) + command);
                player.send2(site27(LoginHookProvider.constantKey102, LoginHookProvider.constantKey75 ^ LoginHookProvider.constantKey36));
                player.send2(site28(LoginHookProvider.constantKey27, LoginHookProvider.constantKey56));
            } else {
                ChannelNames channel = ChannelNames.find(account.getChannelName());
                if (channel == null) channel = ChannelNames.FALLBACK;

                Dispatcher dp = Dispatcher.create(event, player);

                player.send2(site29(LoginHookProvider.constantKey20, LoginHookProvider.constantKey38 ^ LoginHookProvider.constantKey15));
                dp.append(site30(LoginHookProvider.constantKey71, LoginHookProvider.constantKey129 ^ LoginHookProvider.constantKey22) + command,
                        channel.getAlternateLabel(), site31(LoginHookProvider.constantKey03, LoginHookProvider.constantKey132));
                dp.appendPlain(site32(LoginHookProvider.constantKey103, LoginHookProvider.constantKey118 ^ LoginHookProvider.constantKey47),
                        site33(LoginHookProvider.constantKey126 & LoginHookProvider.constantKey112, LoginHookProvider.constantKey82));

                dp.appendPlain(site34(LoginHookProvider.constantKey01, LoginHookProvider.constantKey117 ^ LoginHookProvider.constantKey89) + (channel == ChannelNames.PRIMARY
                        ? site35(LoginHookProvider.constantKey79, LoginHookProvider.constantKey04 ^ LoginHookProvider.constantKey59)
                        : site36(LoginHookProvider.constantKey60, LoginHookProvider.constantKey40 ^ LoginHookProvider.constantKey86)),
                        site37(LoginHookProvider.constantKey119, LoginHookProvider.constantKey58 ^ LoginHookProvider.constantKey88));

                player.send2(site38(LoginHookProvider.constantKey114, LoginHookProvider.constantKey28 ^ LoginHookProvider.constantKey93));
            }
        }

        AccountStore2[] wrappedUpdates = new AccountStore2[LoginHookProvider.constantKey99];
        wrappedUpdates[LoginHookProvider.constantKey24] = AccountStore2.DEFAULT;

        return StringDecryptor4.resolveAll(player, wrappedUpdates);
    }

    @Override
    public PluginHost getContext() {
        return context;
    }

    private static final int constantKey00 = 0 >>> 33 | 0 << -33;
    private static final int constantKey94 = Integer.reverse(0);
    private static final long constantKey97 = Long.reverse(9190765017278119177L);
    private static final long constantKey29 = Long.reverse(-5044031582654955520L);
    private static final int constantKey16 = Integer.reverse(Integer.MIN_VALUE);
    private static final int constantKey74 = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
    private static final int constantKey64 = (0 >>> 21 | 0 << -21) & ~0;
    private static final int constantKey95 = Integer.reverse(Integer.MIN_VALUE);
    private static final long constantKey65 = Long.reverse(9190765017278119177L);
    private static final long constantKey128 = Long.reverse(-5044031582654955520L);
    private static final int constantKey42 = (4 >>> 1 | 4 << ~1 + 1) & ~0;
    private static final long constantKey83 = Long.reverse(-4211947473776476919L);
    private static final int constantKey54 = 3072 >>> 10 | 3072 << ~10 + 1;
    private static final long constantKey124 = Long.reverse(9190765017278119177L);
    private static final long constantKey105 = Long.reverse(-5044031582654955520L);
    private static final int constantKey31 = Integer.reverse(536870912);
    private static final long constantKey06 = Long.reverse(-4211947473776476919L);
    private static final int constantKey33 = Integer.reverse(-1610612736);
    private static final long constantKey101 = Long.reverse(9190765017278119177L);
    private static final long constantKey23 = Long.reverse(-5044031582654955520L);
    private static final int constantKey67 = Integer.reverse(1610612736);
    private static final int constantKey87 = -1 >>> 122 | -1 << ~122 + 1;
    private static final long constantKey57 = Long.reverse(-4211947473776476919L);
    private static final int constantKey08 = 7168 >>> 106 | 7168 << -106;
    private static final int constantKey96 = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
    private static final long constantKey46 = Long.reverse(-4211947473776476919L);
    private static final int constantKey19 = Integer.reverse(0);
    private static final int constantKey26 = 122880 >>> 10 | 122880 << ~10 + 1;
    private static final int constantKey30 = (147456 >>> 13 | 147456 << ~13 + 1) & ~0;
    private static final int constantKey98 = (32 >>> 226 | 32 << -226) & ~0;
    private static final long constantKey37 = Long.reverse(-4211947473776476919L);
    private static final int constantKey91 = 288 >>> 5 | 288 << -5;
    private static final long constantKey84 = Long.reverse(9190765017278119177L);
    private static final long constantKey108 = Long.reverse(-5044031582654955520L);
    private static final int constantKey11 = Integer.reverse(1342177280);
    private static final long constantKey122 = Long.reverse(9190765017278119177L);
    private static final long constantKey81 = Long.reverse(-5044031582654955520L);
    private static final int constantKey21 = (720896 >>> 48 | 720896 << -48) & ~0;
    private static final long constantKey69 = Long.reverse(9190765017278119177L);
    private static final long constantKey104 = Long.reverse(-5044031582654955520L);
    private static final int constantKey32 = Integer.reverse(805306368);
    private static final int constantKey45 = Integer.reverse(-1);
    private static final long constantKey113 = Long.reverse(-4211947473776476919L);
    private static final int constantKey43 = 832 >>> 230 | 832 << -230;
    private static final long constantKey73 = Long.reverse(9190765017278119177L);
    private static final long constantKey78 = Long.reverse(-5044031582654955520L);
    private static final int constantKey61 = Integer.reverse(1879048192);
    private static final long constantKey07 = Long.reverse(9190765017278119177L);
    private static final long constantKey35 = Long.reverse(-5044031582654955520L);
    private static final int constantKey85 = (31457280 >>> 181 | 31457280 << ~181 + 1) & ~0;
    private static final long constantKey49 = Long.reverse(9190765017278119177L);
    private static final long constantKey92 = Long.reverse(-5044031582654955520L);
    private static final int constantKey109 = 4194304 >>> 178 | 4194304 << -178;
    private static final long constantKey09 = Long.reverse(9190765017278119177L);
    private static final long constantKey106 = Long.reverse(-5044031582654955520L);
    private static final int constantKey116 = Integer.reverse(-2013265920);
    private static final long constantKey72 = Long.reverse(9190765017278119177L);
    private static final long constantKey120 = Long.reverse(-5044031582654955520L);
    private static final int constantKey115 = 1179648 >>> 208 | 1179648 << ~208 + 1;
    private static final long constantKey55 = Long.reverse(9190765017278119177L);
    private static final long constantKey17 = Long.reverse(-5044031582654955520L);
    private static final int constantKey76 = 77824 >>> 140 | 77824 << -140;
    private static final int constantKey110 = (-1 >>> 128 | -1 << ~128 + 1) & ~0;
    private static final long constantKey51 = Long.reverse(-4211947473776476919L);
    private static final int constantKey127 = Integer.reverse(671088640);
    private static final int constantKey68 = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
    private static final long constantKey66 = Long.reverse(-4211947473776476919L);
    private static final int constantKey121 = Integer.reverse(-1476395008);
    private static final long constantKey39 = Long.reverse(9190765017278119177L);
    private static final long constantKey100 = Long.reverse(-5044031582654955520L);
    private static final int constantKey12 = 1610612737 >>> 188 | 1610612737 << -188;
    private static final long constantKey107 = Long.reverse(9190765017278119177L);
    private static final long constantKey52 = Long.reverse(-5044031582654955520L);
    private static final int constantKey10 = Integer.reverse(-402653184);
    private static final int constantKey53 = -1 >>> 212 | -1 << ~212 + 1;
    private static final long constantKey02 = Long.reverse(-4211947473776476919L);
    private static final int constantKey123 = (1536 >>> 102 | 1536 << -102) & ~0;
    private static final long constantKey14 = Long.reverse(9190765017278119177L);
    private static final long constantKey90 = Long.reverse(-5044031582654955520L);
    private static final int constantKey13 = Integer.reverse(-1744830464);
    private static final long constantKey131 = Long.reverse(-4211947473776476919L);
    private static final int constantKey41 = 0 >>> 76 | 0 << -76;
    private static final int constantKey63 = Integer.reverse(503316480);
    private static final int constantKey05 = Integer.reverse(1207959552);
    private static final int constantKey70 = 13312 >>> 73 | 13312 << -73;
    private static final long constantKey18 = Long.reverse(9190765017278119177L);
    private static final long constantKey62 = Long.reverse(-5044031582654955520L);
    private static final int constantKey50 = -1073741818 >>> 222 | -1073741818 << -222;
    private static final long constantKey111 = Long.reverse(-4211947473776476919L);
    private static final int constantKey102 = Integer.reverse(939524096);
    private static final long constantKey75 = Long.reverse(9190765017278119177L);
    private static final long constantKey36 = Long.reverse(-5044031582654955520L);
    private static final int constantKey27 = Integer.reverse(-1207959552);
    private static final long constantKey56 = Long.reverse(-4211947473776476919L);
    private static final int constantKey20 = 983040 >>> 111 | 983040 << ~111 + 1;
    private static final long constantKey38 = Long.reverse(9190765017278119177L);
    private static final long constantKey15 = Long.reverse(-5044031582654955520L);
    private static final int constantKey71 = 124 >>> 130 | 124 << -130;
    private static final long constantKey129 = Long.reverse(9190765017278119177L);
    private static final long constantKey22 = Long.reverse(-5044031582654955520L);
    private static final int constantKey03 = Integer.MIN_VALUE >>> 250 | Integer.MIN_VALUE << ~250 + 1;
    private static final long constantKey132 = Long.reverse(-4211947473776476919L);
    private static final int constantKey103 = Integer.reverse(-2080374784);
    private static final long constantKey118 = Long.reverse(9190765017278119177L);
    private static final long constantKey47 = Long.reverse(-5044031582654955520L);
    private static final int constantKey126 = 536870914 >>> 60 | 536870914 << ~60 + 1;
    private static final int constantKey112 = -1 >>> 248 | -1 << ~248 + 1;
    private static final long constantKey82 = Long.reverse(-4211947473776476919L);
    private static final int constantKey01 = (18350080 >>> 83 | 18350080 << ~83 + 1) & ~0;
    private static final long constantKey117 = Long.reverse(9190765017278119177L);
    private static final long constantKey89 = Long.reverse(-5044031582654955520L);
    private static final int constantKey79 = Integer.reverse(603979776);
    private static final long constantKey04 = Long.reverse(9190765017278119177L);
    private static final long constantKey59 = Long.reverse(-5044031582654955520L);
    private static final int constantKey60 = Integer.reverse(-1543503872);
    private static final long constantKey40 = Long.reverse(9190765017278119177L);
    private static final long constantKey86 = Long.reverse(-5044031582654955520L);
    private static final int constantKey119 = (1275068416 >>> 121 | 1275068416 << ~121 + 1) & ~0;
    private static final long constantKey58 = Long.reverse(9190765017278119177L);
    private static final long constantKey88 = Long.reverse(-5044031582654955520L);
    private static final int constantKey114 = Integer.reverse(-469762048);
    private static final long constantKey28 = Long.reverse(9190765017278119177L);
    private static final long constantKey93 = Long.reverse(-5044031582654955520L);
    private static final int constantKey99 = Integer.reverse(Integer.MIN_VALUE);
    private static final int constantKey24 = 0 >>> 43 | 0 << ~43 + 1;
    private static final int constantKey25 = Integer.reverse(335544320);
    private static final int constantKey34 = Integer.reverse(335544320);

    private static int constantKey48 = Integer.reverse(Integer.MIN_VALUE);

    private static long constantKey130 = 0L;

    private static final String[] decodedStrings = new String[LoginHookProvider.constantKey25];

    private static final String[] encodedStrings = new String[LoginHookProvider.constantKey34];

    static {
        initStrings();
    }

    // Resolved by name ("a") from the bootstrap method; decrypts and caches one string table entry.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x5dL;
        key ^= 0xe7ae574f24ca015cL;

        String string = decodedStrings[id];
        if (string == null) {
            Cipher cipher;

            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 82, 70));
            }

            byte[] bytes = new byte[8];
            for (int i = 0; i < bytes.length; i++) {
                if (i == 0) {
                    bytes[i] = (byte) (key >>> 56);
                } else {
                    bytes[i] = (byte) (key << i * 8 >>> 56);
                }
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            string = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
            decodedStrings[id] = string;
        }

        return string;
    }

    private static void initStrings() {
        try {
            constantKey130 = -8016601789617655298L;
            long key = LoginHookProvider.constantKey130 ^ 0xe7ae574f24ca015cL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            for (int i = 0; i < bytes.length; i++) {
                if (i == 0) {
                    bytes[i] = (byte) (key >>> 56);
                } else {
                    bytes[i] = (byte) (key << i * 8 >>> 56);
                }
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            for (int i = 0; i < 1; i += 1) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[32] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[35] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[38] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[39] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 12, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 12, 66);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[29] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[32] = StringDecoder7.F("", (byte) 12, 70);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 12, 69);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[36] = StringDecoder7.A("", (byte) 12, 65);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[38] = StringDecoder7.C("", (byte) 12, 67);
                        encodedStrings[39] = StringDecoder7.C("", (byte) 12, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(127 ^ 86);

    private static final class CallLinkage {
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int idx, Object v, LinkageError e) {
            cells.compareAndSet(idx, null, new CallLinkage(v, e));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object cs = target.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return cs;
            } catch (Error x) {
                throw x;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage());
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType tt) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginHookProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 0, 69), LoginHookProvider.class.getClassLoader()))
                    .asType(tt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 0, 66) + name + StringDecoder7.D("", (byte) 0, 68) + tt.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage cell = cells.get(1);
        if (cell == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(LoginHookProvider.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType());
                cell = CallLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException e) {
                cell = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, (Class<?>[]) args);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] args = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, (Class<?>[]) args);
    }

    private static String site0(int id, long key) {
        CallLinkage cell = cells.get(0);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site1(int id, long key) {
        CallLinkage cell = cells.get(2);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site2(int id, long key) {
        CallLinkage cell = cells.get(3);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site3(int id, long key) {
        CallLinkage cell = cells.get(4);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site4(int id, long key) {
        CallLinkage cell = cells.get(5);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site5(int id, long key) {
        CallLinkage cell = cells.get(6);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site6(int id, long key) {
        CallLinkage cell = cells.get(7);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site7(int id, long key) {
        CallLinkage cell = cells.get(8);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site8(int id, long key) {
        CallLinkage cell = cells.get(9);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site9(int id, long key) {
        CallLinkage cell = cells.get(10);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site10(int id, long key) {
        CallLinkage cell = cells.get(11);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site11(int id, long key) {
        CallLinkage cell = cells.get(12);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site12(int id, long key) {
        CallLinkage cell = cells.get(13);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site13(int id, long key) {
        CallLinkage cell = cells.get(14);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site14(int id, long key) {
        CallLinkage cell = cells.get(15);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site15(int id, long key) {
        CallLinkage cell = cells.get(16);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site16(int id, long key) {
        CallLinkage cell = cells.get(17);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site17(int id, long key) {
        CallLinkage cell = cells.get(18);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(18, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site18(int id, long key) {
        CallLinkage cell = cells.get(19);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(19, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site19(int id, long key) {
        CallLinkage cell = cells.get(20);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(20, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site20(int id, long key) {
        CallLinkage cell = cells.get(21);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(21, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site21(int id, long key) {
        CallLinkage cell = cells.get(22);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(22, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site22(int id, long key) {
        CallLinkage cell = cells.get(23);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(23, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site23(int id, long key) {
        CallLinkage cell = cells.get(24);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(24, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site24(int id, long key) {
        CallLinkage cell = cells.get(25);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(25, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site25(int id, long key) {
        CallLinkage cell = cells.get(26);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(26, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site26(int id, long key) {
        CallLinkage cell = cells.get(27);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(27, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site27(int id, long key) {
        CallLinkage cell = cells.get(28);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(28, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site28(int id, long key) {
        CallLinkage cell = cells.get(29);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(29, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site29(int id, long key) {
        CallLinkage cell = cells.get(30);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(30, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site30(int id, long key) {
        CallLinkage cell = cells.get(31);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(31, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site31(int id, long key) {
        CallLinkage cell = cells.get(32);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(32, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site32(int id, long key) {
        CallLinkage cell = cells.get(33);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(33, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site33(int id, long key) {
        CallLinkage cell = cells.get(34);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(34, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site34(int id, long key) {
        CallLinkage cell = cells.get(35);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(35, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site35(int id, long key) {
        CallLinkage cell = cells.get(36);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(36, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site36(int id, long key) {
        CallLinkage cell = cells.get(37);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(37, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site37(int id, long key) {
        CallLinkage cell = cells.get(38);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(38, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site38(int id, long key) {
        CallLinkage cell = cells.get(39);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(39, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String site39(int id, long key) {
        CallLinkage cell = cells.get(40);
        if (cell == null) {
            try {
                cell = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringIntLongType()), null);
            } catch (LinkageError e) {
                cell = CallLinkage.keep(40, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
