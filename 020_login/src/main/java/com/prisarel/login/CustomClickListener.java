package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBT;
import com.prisarel.login.lib.packetevents.api.protocol.nbt.NBTCompound;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.resources.ResourceLocation;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCustomClickAction;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientCustomClickAction;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CustomClickListener implements PacketListener {
    private static long key1;
    private static long key2;
    private static long key3;
    private static int val1;
    private static int val2;
    private static int val3;
    private static int val4;
    private static int val5;
    private static int val6;
    private static long key4;
    private static int val7;
    private static int val8;
    private static int val9;
    private static int val10;
    private static int val11;
    private static int val12;
    private static long key5;
    private static int val13;
    private static String[] strings;
    private static int val14;
    private static int val15;
    private static int val16;
    private static long key6;
    private static long key7;
    private static long key8;
    private static long key9;
    private static int val17;
    private static long key10;
    private static long key11;
    private static int val18;
    private static int val19;
    private static int val20;
    private static long key12;
    private static long key13;
    private static long key14;
    private static int val21;
    private static long key15;
    private static int val22;
    private static int val23;
    private static long key16;
    final LoginDialogHandler authManager;
    private static int val24;
    private static int val25;
    private static int val26;
    private static int val27;
    private static int val28;
    private static long key17;
    private static int val29;
    private static long key18;
    private static int val30;
    private static int val31;
    private static int val32;
    private static int val33;
    private static int val34;
    private static long key45;
    private static int val35;
    private static int val36;
    private static long key19;
    private static long key20;
    private static int val37;
    private static int val38;
    private static long key21;
    private static int val39;
    private static int val40;
    private static long key22;
    private static int val41;
    private static long key23;
    private static long key24;
    private static int val42;
    private static int val43;
    private static long key25;
    private static long key26;
    private static long key27;
    private static int val44;
    private static int val45;
    private static int val46;
    private static int val47;
    private static int val48;
    private static int val49;
    private static int val50;
    private static int val51;
    private static int val52;
    private static int val53;
    private static long key28;
    private static int val54;
    private static long key29;
    private static long key30;
    private static int val55;
    private static int val56;
    private static int val57;
    private static long key31;
    private static long key32;
    private static long key33;
    private static long key34;
    private static long key35;
    private static long key36;
    private static int val58;
    private static int val59;
    private static int val60;
    private static long key37;
    private static long key38;
    private static long key39;
    private static String[] encryptedStrings;
    private static int namespaceIndex = Integer.reverse(0);
    private static long key40;
    private static long key41;
    private static int val61;
    private static int val62;
    private static long key42;
    private static long key43;
    private static long key44;
    private static int val63;
    private static int val64;
    private static int val65;

    private String handleClick(User user, ResourceLocation clickLocation, NBT payload, @Nullable Object player, Channel channel, boolean dialog) {
        if (!(payload instanceof NBTCompound)) {
            return decryptSite0(val21, key43 ^ key9);
        }

        // payload
        NBTCompound payloadCompound = (NBTCompound) payload;

        AuthPlayer authPlayer;
        if (player != null) {
            authPlayer = authManager.context.getPlayerRegistry().findPlayer(player);
        } else {
            authPlayer = null;
        }

        if (dialog && authPlayer == null) {
            return decryptSite1(val64, key34 ^ key15);
        }

        // nothing to do when the connection is already in the active state
        if (authPlayer != null) {
            ServerConnection2 connection = authManager.context.getConnections().getConnection(authPlayer);
            if (connection.getCurrentHandler().isState(ActionKey.ACTIVE)) {
                return null;
            }
        }

        int op = val28;
        String key = clickLocation.getKey();
        // the key's hash selects the candidate action, the decrypted name confirms it
        switch (key.hashCode()) {
            case -1792388092: {
                if (key.equals(decryptSite2(val12, key17 ^ key12))) {
                    op = val56;
                }
                break;
            }

            case -1434679030: {
                if (key.equals(decryptSite3(val55, key4 ^ key14))) {
                    op = val23;
                }
                break;
            }

            case 266377754: {
                if (key.equals(decryptSite4(val25 & val49, key19))) {
                    op = val17;
                }
                break;
            }

            case 397861054: {
                if (key.equals(decryptSite5(val38, key2 ^ key13))) {
                    op = val40;
                }
                break;
            }

            case 963182420: {
                if (key.equals(decryptSite6(val36, key6 ^ key7))) {
                    op = val59;
                }
                break;
            }

            default:
                break;
        }

        String name;
        switch (op) {
            case 0:
            case 1: {
                name = decryptSite7(val14, key20);
                if (name.equals(clickLocation.getKey())) {
                    AuthService authService = authManager.getSession(user, channel);
                    if (authService == null) return null;

                    String texts = payloadCompound.getStringTagValueOrNull(decryptSite9(val39, key35 ^ key1));
                    if (texts == null) {
                        return decryptSite10(val58, key29 ^ key27);
                    }

                    Account account = authService.getAccountInfo();
                    if (!account.isRegistered()) {
                        return Messages.translate(MessageKey2.NOT_REGISTERED, new Object[val43]);
                    } else if (account.isLocked() && Settings.loginRules.isEnabled()) {
                        // cancel if account locked and login-rules enabled
                        return null;
                    } else if (!authManager.context.getRegistry().checkPassword(account, texts)) {
                        // check password failure
                        Long ts = authManager.context.getRegistry().findAccountId(account, account.getKey(), user.getAddress().getAddress().getHostAddress());
                        if (ts != null) {
                            Object[] args = new Object[val16];
                            args[val27] = DurationParts.formatSince(ts);
                            return Messages.translate(MessageKey2.WRONG_PASSWORD_TIMED, args);
                        }
                        return Messages.translate(MessageKey2.WRONG_PASSWORD, new Object[val34]);
                    }

                    // login with success
                    if (dialog) {
                        ServerConnection2 connection = authManager.context.getConnections().getConnection(authPlayer);
                        authManager.context.getSessionManager().startSession(account, authPlayer, connection, texts, val24 != 0, val45 != 0);
                    } else {
                        authService.login(texts, null);
                    }
                    return null;
                }

                if (dialog) {
                    ServerConnection2 connection = authManager.context.getConnections().getConnection(authPlayer);
                    connection.setAttribute(AttributeKey2.FLAG_ONE, Boolean.valueOf(val63 != 0));
                } else {
                    return decryptSite8(val62 & val30, key8);
                }
                return null;
            }

            case 2: {
                if (dialog) {
                    ServerConnection2 connection = authManager.context.getConnections().getConnection(authPlayer);
                    connection.setAttribute(AttributeKey2.FLAG_ONE, Boolean.valueOf(val1 != 0));
                    connection.setAttribute(AttributeKey2.FLAG_TWO, Boolean.valueOf(val26 != 0));
                } else {
                    AuthService authService = authManager.getSession(user, channel);
                    if (authService == null) return null;

                    authService.onStart();
                }
                return null;
            }

            case 3:
            case 4: {
                name = decryptSite11(val15, key10 ^ key36);
                if (name.equals(clickLocation.getKey())) {
                    AuthService authService = authManager.getSession(user, channel);
                    if (authService == null) return null;

                    // data
                    String password = payloadCompound.getStringTagValueOrNull(decryptSite13(val22, key25));
                    if (password == null) {
                        return decryptSite14(val42, key11 ^ key24);
                    }

                    String repeat = payloadCompound.getStringTagValueOrNull(decryptSite15(val5, key32 ^ key37));
                    if (repeat == null) {
                        return decryptSite16(val32, key39);
                    }

                    // validation
                    int passwordLength = password.length();
                    if (passwordLength < Clock.MIN_LENGTH.getValue()) {
                        return Messages.translate(MessageKey2.PASSWORD_TOO_SHORT, new Object[val8]);
                    } else if (passwordLength > Clock.MAX_LENGTH.getValue()) {
                        return Messages.translate(MessageKey2.PASSWORD_TOO_LONG, new Object[val52]);
                    } else if (Clock.PATTERN.isEnabled() && !CallSiteBootstrap.getPattern().matcher(password).matches()) {
                        return Messages.translate(MessageKey2.PASSWORD_PATTERN, new Object[val65]);
                    } else if (!password.equals(repeat)) {
                        return Messages.translate(MessageKey2.PASSWORD_MISMATCH, new Object[val53]);
                    }

                    Account account = authService.getAccountInfo();
                    if (account.isRegistered()) {
                        return Messages.translate(MessageKey2.ALREADY_REGISTERED, new Object[val18]);
                    } else {
                        LoginAction action = account.getAction();
                        if (action != LoginAction.LOGIN && action != LoginAction.REGISTER) {
                            // cross-account check
                            String address = ((InetSocketAddress) channel.remoteAddress()).getAddress().getHostAddress();
                            if (Clock.IP_CHECK.isEnabled() && !Clock.IP_WHITELIST.getList(new Object[val2]).contains(address)) {
                                AuthGroup group = authManager.context.getRegistry().getGroup(address);
                                if (group == null) {
                                    return Messages.translate(MessageKey2.HOST_NOT_ALLOWED, new Object[val11]);
                                } else if (group.hasCapacity(Clock.GROUP_LIMIT.getValue())) {
                                    Object[] args = new Object[val61];
                                    args[val10] = group.getMembers().stream()
                                            .map(AuthMember::getName)
                                            .collect(Collectors.joining(decryptSite17(val7, key21 ^ key44)));
                                    return Messages.translate(MessageKey2.GROUP_MEMBERS, args);
                                }
                            }
                        }
                    }

                    String trimmed = CallSiteBootstrap.getSettings().trimToLimit(password);

                    if (dialog) {
                        ServerConnection2 connection = authManager.context.getConnections().getConnection(authPlayer);
                        authManager.context.getSessionManager().startRegistration(account, authPlayer, connection, password, trimmed, val29 != 0, val57 != 0);
                    } else {
                        authService.login(password, trimmed);
                    }
                    return null;
                }

                if (dialog) {
                    ServerConnection2 connection = authManager.context.getConnections().getConnection(authPlayer);
                    connection.setAttribute(AttributeKey2.FLAG_ONE, Boolean.valueOf(val20 != 0));
                } else {
                    return decryptSite12(val6 & val35, key38);
                }
                return null;
            }
            default: {
                return decryptSite18(val31, key22) + clickLocation.getKey() + decryptSite19(val54 & val48, key28);
            }
        }
    }

    static {
        key45 = Long.reverse(-4827633290006274515L);
        key30 = Long.reverse(4755801206503243776L);
        val41 = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
        key5 = Long.reverse(-71832083503030739L);
        val46 = 256 >>> 135 | 256 << ~135 + 1;
        key23 = Long.reverse(-4827633290006274515L);
        key42 = Long.reverse(4755801206503243776L);
        val3 = (32768 >>> 143 | 32768 << -143) & ~0;
        val60 = Integer.reverse(-2147483648);
        val33 = Integer.reverse(-1073741824);
        key26 = Long.reverse(-71832083503030739L);
        val51 = 32768 >>> 141 | 32768 << -141;
        key18 = Long.reverse(-4827633290006274515L);
        key3 = Long.reverse(4755801206503243776L);
        val9 = (671088640 >>> 59 | 671088640 << ~59 + 1) & ~0;
        key40 = Long.reverse(-4827633290006274515L);
        key16 = Long.reverse(4755801206503243776L);
        val13 = Integer.reverse(-2147483648);
        val19 = Integer.reverse(-2147483648);
        val47 = Integer.reverse(1610612736);
        key41 = Long.reverse(-4827633290006274515L);
        key31 = Long.reverse(4755801206503243776L);
        val21 = (58720256 >>> 55 | 58720256 << ~55 + 1) & ~0;
        key43 = Long.reverse(-4827633290006274515L);
        key9 = Long.reverse(4755801206503243776L);
        val64 = Integer.reverse(268435456);
        key34 = Long.reverse(-4827633290006274515L);
        key15 = Long.reverse(4755801206503243776L);
        val28 = Integer.reverse(-1);
        val25 = Integer.reverse(-1879048192);
        val49 = -1 >>> 189 | -1 << -189;
        key19 = Long.reverse(-71832083503030739L);
        val17 = 0 >>> 193 | 0 << -193;
        val12 = 40960 >>> 12 | 40960 << ~12 + 1;
        key17 = Long.reverse(-4827633290006274515L);
        key12 = Long.reverse(4755801206503243776L);
        val56 = Integer.reverse(-2147483648);
        val38 = Integer.reverse(-805306368);
        key2 = Long.reverse(-4827633290006274515L);
        key13 = Long.reverse(4755801206503243776L);
        val40 = Integer.reverse(1073741824);
        val36 = 402653184 >>> 121 | 402653184 << ~121 + 1;
        key6 = Long.reverse(-4827633290006274515L);
        key7 = Long.reverse(4755801206503243776L);
        val59 = Integer.reverse(-1073741824);
        val55 = (-805306368 >>> 220 | -805306368 << -220) & ~0;
        key4 = Long.reverse(-4827633290006274515L);
        key14 = Long.reverse(4755801206503243776L);
        val23 = Integer.reverse(536870912);
        val14 = Integer.reverse(1879048192);
        key20 = Long.reverse(-71832083503030739L);
        val63 = (-2147483648 >>> 159 | -2147483648 << ~159 + 1) & ~0;
        val62 = Integer.reverse(-268435456);
        val30 = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
        key8 = Long.reverse(-71832083503030739L);
        val39 = Integer.reverse(134217728);
        key35 = Long.reverse(-4827633290006274515L);
        key1 = Long.reverse(4755801206503243776L);
        val58 = (4352 >>> 72 | 4352 << -72) & ~0;
        key29 = Long.reverse(-4827633290006274515L);
        key27 = Long.reverse(4755801206503243776L);
        val43 = Integer.reverse(0);
        val16 = (8 >>> 163 | 8 << ~163 + 1) & ~0;
        val27 = (0 >>> 49 | 0 << -49) & ~0;
        val34 = 0 >>> 64 | 0 << ~64 + 1;
        val24 = -2147483648 >>> 31 | -2147483648 << -31;
        val45 = Integer.reverse(0);
        val1 = (67108864 >>> 26 | 67108864 << ~26 + 1) & ~0;
        val26 = (2048 >>> 75 | 2048 << ~75 + 1) & ~0;
        val15 = 9437184 >>> 83 | 9437184 << -83;
        key10 = Long.reverse(-4827633290006274515L);
        key36 = Long.reverse(4755801206503243776L);
        val20 = 1073741824 >>> 62 | 1073741824 << -62;
        val6 = 76 >>> 194 | 76 << ~194 + 1;
        val35 = Integer.reverse(-1);
        key38 = Long.reverse(-71832083503030739L);
        val22 = Integer.reverse(671088640);
        key25 = Long.reverse(-71832083503030739L);
        val42 = (43008 >>> 203 | 43008 << -203) & ~0;
        key11 = Long.reverse(-4827633290006274515L);
        key24 = Long.reverse(4755801206503243776L);
        val5 = Integer.reverse(1744830464);
        key32 = Long.reverse(-4827633290006274515L);
        key37 = Long.reverse(4755801206503243776L);
        val32 = Integer.reverse(-402653184);
        key39 = Long.reverse(-71832083503030739L);
        val8 = 0 >>> 198 | 0 << ~198 + 1;
        val52 = Integer.reverse(0);
        val65 = Integer.reverse(0);
        val53 = 0 >>> 55 | 0 << -55;
        val18 = Integer.reverse(0);
        val2 = Integer.reverse(0);
        val11 = (0 >>> 221 | 0 << -221) & ~0;
        val61 = 2 >>> 97 | 2 << -97;
        val10 = Integer.reverse(0);
        val7 = 393216 >>> 14 | 393216 << -14;
        key21 = Long.reverse(-4827633290006274515L);
        key44 = Long.reverse(4755801206503243776L);
        val29 = (4194304 >>> 22 | 4194304 << -22) & ~0;
        val57 = 0 >>> 160 | 0 << ~160 + 1;
        val31 = Integer.reverse(-1744830464);
        key22 = Long.reverse(-71832083503030739L);
        val54 = (109051904 >>> 22 | 109051904 << ~22 + 1) & ~0;
        val48 = -1 >>> 209 | -1 << -209;
        key28 = Long.reverse(-71832083503030739L);
        val37 = 0 >>> 28 | 0 << -28;
        val50 = 16 >>> 36 | 16 << -36;
        val44 = Integer.reverse(-671088640);
        val4 = Integer.reverse(-671088640);
        strings = new String[val44];
        encryptedStrings = new String[val4];
        initStrings();
    }

    private static void initStrings() {
        try {
            key33 = -5441814258294521667L;
            long key = key33 ^ 0x1de59af168ff0a6aL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] keys = new byte[8];
            keys[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));

            int stringId = 1;
            for (int i = 0; i < stringId; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    }

                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    }

                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    }

                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable e1) {
            throw rethrow(e1);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // links the call site to the static method named "a"
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String descriptor = StringDecoder7.F("", (byte) 110, 70);
            return new MutableCallSite(lookup.findStatic(CustomClickListener.class, methodName, MethodType.fromMethodDescriptorString(descriptor, CustomClickListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 110, 67) + name + StringDecoder7.D("", (byte) 110, 68) + type.toString(), e);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int ridx, long lldx) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = lldx ^ 0x42L ^ 0x1de59af168ff0a6aL;

        if (strings[ridx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 119, 65));
            }

            final byte[] keys = new byte[8];
            keys[0] = (byte) ((key) >>> 56);
            for (int i = 1; i < 8; i++) {
                keys[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            strings[ridx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[ridx])), StandardCharsets.UTF_8);
        }
        return strings[ridx];
    }

    public CustomClickListener(LoginDialogHandler authManager) {
        this.authManager = authManager;
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        PacketTypeCommon type = event.getPacketType();
        if (type == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            if (CallSiteBootstrap.getMode() != AuthMode2.PLAY) return;
            WrapperPlayClientCustomClickAction clickAction = new WrapperPlayClientCustomClickAction(event);
            ResourceLocation clickLocation = clickAction.getId();
            if (!decryptSite20(namespaceIndex, key45 ^ key30).equals(clickLocation.getNamespace())) return;

            Channel channel = (Channel) event.getChannel();
            StringCipherHelper helper;
            if (channel.hasAttr(StringCipherHelper.sessionKey)) {
                helper = channel.attr(StringCipherHelper.sessionKey).get();
            } else {
                helper = null;
            }

            User user = event.getUser();
            if (user == null) return;

            if (helper == null) {
                authManager.clearDialog(user);
                DisconnectHelper.sendPlainDisconnect(user, decryptSite21(val41, key5));
                return;
            }

            Object player = event.getPlayer();
            if (player == null) {
                authManager.clearDialog(user);
                DisconnectHelper.sendPlainDisconnect(user, decryptSite22(val46, key23 ^ key42));
                return;
            }

            event.setCancelled(val3 != 0);
            authManager.context.schedule(val60 != 0).execute(() -> {
                if (!channel.isActive()) return;

                String string = this.handleClick(user, clickLocation, clickAction.getPayload(), player, (Channel) event.getChannel(), val50 != 0);
                if (string != null) {
                    authManager.clearDialog(user);
                    DisconnectHelper.sendPlainDisconnect(user, string);
                } else {
                    authManager.clearDialog(user);
                }
            });
        } else if (type == PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
            if (CallSiteBootstrap.getMode() != AuthMode2.CONFIGURATION) return;
            WrapperConfigClientCustomClickAction clickAction = new WrapperConfigClientCustomClickAction(event);
            ResourceLocation clickLocation = clickAction.getId();
            if (!decryptSite24(val33, key26).equals(clickLocation.getNamespace())) return;

            User user = event.getUser();
            if (user == null) return;

            Channel channel = (Channel) event.getChannel();
            StringCipherHelper helper;
            if (channel.hasAttr(StringCipherHelper.sessionKey)) {
                helper = channel.attr(StringCipherHelper.sessionKey).get();
            } else {
                helper = null;
            }

            if (helper == null) {
                authManager.clearDialog(user);
                DisconnectHelper.sendPlainDisconnect(user, decryptSite25(val51, key18 ^ key3));
                return;
            }

            if (helper.session == null) {
                authManager.clearDialog(user);
                DisconnectHelper.sendPlainDisconnect(user, decryptSite26(val9, key40 ^ key16));
                return;
            }

            event.setCancelled(val13 != 0);
            authManager.context.schedule(val19 != 0).execute(() -> {
                if (!channel.isActive()) return;

                String string = this.handleClick(user, clickLocation, clickAction.getPayload(), null, channel, val37 != 0);
                if (string != null) {
                    authManager.clearDialog(user);
                    if (!string.isEmpty()) {
                        DisconnectHelper.sendPlainDisconnect(user, string);
                    } else {
                        authManager.clearDialog(user);
                        user.closeConnection();
                    }
                } else {
                    channel.attr(StringCipherHelper.sessionKey).set(null);
                    helper.session.resume(helper);
                    authManager.clearDialog(user);
                }
            });
        } else {
            throw new IllegalArgumentException(decryptSite23(val47, key41 ^ key31) + event.getPacketType());
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(CustomClickListener.class, "", CallSiteLinkage.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptSite1(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite14(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite15(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite16(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite17(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite18(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite19(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite20(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite21(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite22(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite23(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite24(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite25(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite26(int a, long b) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(28);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int cacheSite, Object value, LinkageError error) {
            cells.compareAndSet(cacheSite, null, new CallSiteLinkage(value, error));
            return cells.get(cacheSite);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                MethodHandle lookupHandle = handle;
                if (lookupHandle.type().parameterCount() < 2 || lookupHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(lookupHandle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }

            e2.initCause(e.getCause() == null? e : e.getCause());
            return e2;
        }

        static MethodType bootstrapType() {
            return MethodType.methodType(Object.class, (Class<?>[]) new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
        }

        static MethodType decryptType() {
            return MethodType.methodType(String.class, (Class<?>[]) new Class<?>[]{int.class, long.class});
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
