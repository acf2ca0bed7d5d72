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

public class ClickActionListener implements PacketListener2 {

    // Key passed to every encrypted string lookup
    private static final long STRING_KEY = Long.reverse(1306591680508309060L);

    private static final String[] encryptedStrings = new String[24];
    private static final String[] decryptedStrings = new String[24];
    private static long stringSeed;

    static {
        initStrings();
    }

    final DialogManager dialogManager;

    public ClickActionListener(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    // Handles a dialog click; returns the disconnect message, or null when the click was accepted or ignored
    private String handleClick(User user, ResourceLocation location, NBT payload, @Nullable Object player, Channel channel, boolean playPhase) {
        if (!(payload instanceof NBTCompound)) {
            return decryptSite0(7, STRING_KEY);
        }
        NBTCompound compound = (NBTCompound)payload;
        PlatformPlayer platformPlayer = player != null ? dialogManager.plugin.getPlayerAdapter().adapt(player) : null;
        if (playPhase && platformPlayer == null) {
            return decryptSite1(8, STRING_KEY);
        }
        if (platformPlayer != null
                && dialogManager.plugin.getSessionManager().getSession(platformPlayer).getFlags().has(SessionFlag.AUTHENTICATED)) {
            return null;
        }
        String key = location.getKey();
        int action = -1;
        switch (key.hashCode()) {
            case -2133333843:
                if (key.equals(decryptSite2(12, STRING_KEY))) {
                    action = 3;
                }
                break;
            case -1720368319:
                if (key.equals(decryptSite3(9, STRING_KEY))) {
                    action = 0;
                }
                break;
            case -1708829317:
                if (key.equals(decryptSite4(11, STRING_KEY))) {
                    action = 2;
                }
                break;
            case 2022713895:
                if (key.equals(decryptSite5(10, STRING_KEY))) {
                    action = 1;
                }
                break;
            default:
                break;
        }
        switch (action) {
            case 0:
            case 1: {
                if (!decryptSite6(13, STRING_KEY).equals(location.getKey())) {
                    if (playPhase) {
                        dialogManager.plugin.getSessionManager().getSession(platformPlayer)
                                .setAttribute(SessionAttribute.DIALOG_CLOSED, Boolean.TRUE);
                    }
                    return null;
                }
                PendingAuth pendingAuth = dialogManager.findPendingAuth(user, channel);
                if (pendingAuth == null) {
                    return null;
                }
                String password = compound.getStringTagValueOrNull(decryptSite7(14, STRING_KEY));
                if (password == null) {
                    return decryptSite8(15, STRING_KEY);
                }
                Account account = pendingAuth.getAccount();
                if (!account.isRegistered()) {
                    return MessageFormatter.format(Message.NOT_REGISTERED, new Object[0]);
                }
                if (account.isPremium() && LoginSetting.SKIP_PREMIUM.asBoolean()) {
                    return null;
                }
                if (!dialogManager.plugin.getAccountService().checkPassword(account, password)) {
                    Long cooldown = dialogManager.plugin.getAccountService()
                            .recordFailedLogin(account, account.getId(), user.getAddress().getAddress().getHostAddress());
                    if (cooldown != null) {
                        Object[] args = new Object[1];
                        args[0] = TimeFormatter.format(cooldown);
                        return MessageFormatter.format(Message.LOGIN_COOLDOWN, args);
                    }
                    return MessageFormatter.format(Message.WRONG_PASSWORD, new Object[0]);
                }
                if (playPhase) {
                    PlayerSession session = dialogManager.plugin.getSessionManager().getSession(platformPlayer);
                    dialogManager.plugin.getAuthService().login(account, platformPlayer, session, password, true, false);
                } else {
                    pendingAuth.complete(password, null);
                }
                return null;
            }
            case 2:
            case 3: {
                if (!decryptSite9(16, STRING_KEY).equals(location.getKey())) {
                    if (playPhase) {
                        dialogManager.plugin.getSessionManager().getSession(platformPlayer)
                                .setAttribute(SessionAttribute.DIALOG_CLOSED, Boolean.TRUE);
                        return null;
                    }
                    return null;
                }
                PendingAuth pendingAuth = dialogManager.findPendingAuth(user, channel);
                if (pendingAuth == null) {
                    return null;
                }
                String password = compound.getStringTagValueOrNull(decryptSite10(17, STRING_KEY));
                if (password == null) {
                    return decryptSite11(18, STRING_KEY);
                }
                String confirmation = compound.getStringTagValueOrNull(decryptSite12(19, STRING_KEY));
                if (confirmation == null) {
                    return decryptSite13(20, STRING_KEY);
                }
                int length = password.length();
                if (length < RegisterSetting.MIN_PASSWORD_LENGTH.asInt()) {
                    return MessageFormatter.format(Message.PASSWORD_TOO_SHORT, new Object[0]);
                }
                if (length > RegisterSetting.MAX_PASSWORD_LENGTH.asInt()) {
                    return MessageFormatter.format(Message.PASSWORD_TOO_LONG, new Object[0]);
                }
                if (RegisterSetting.CHECK_PASSWORD_PATTERN.asBoolean()
                        && !AuthManager.getPasswordPattern().matcher(password).matches()) {
                    return MessageFormatter.format(Message.PASSWORD_NOT_ALLOWED, new Object[0]);
                }
                if (!password.equals(confirmation)) {
                    return MessageFormatter.format(Message.PASSWORD_MISMATCH, new Object[0]);
                }
                Account account = pendingAuth.getAccount();
                if (account.isRegistered()) {
                    return MessageFormatter.format(Message.ALREADY_REGISTERED, new Object[0]);
                }
                AccountType accountType = account.getAccountType();
                if (accountType != AccountType.VERIFIED && accountType != AccountType.TRUSTED) {
                    String hostAddress = ((InetSocketAddress)channel.remoteAddress()).getAddress().getHostAddress();
                    if (RegisterSetting.LIMIT_ACCOUNTS_PER_ADDRESS.asBoolean()
                            && !RegisterSetting.ADDRESS_WHITELIST.asList(new Object[0]).contains(hostAddress)) {
                        AddressAccounts addressAccounts = dialogManager.plugin.getAccountService().getAddressAccounts(hostAddress);
                        if (addressAccounts == null) {
                            return MessageFormatter.format(Message.ADDRESS_UNAVAILABLE, new Object[0]);
                        }
                        if (addressAccounts.exceeds(RegisterSetting.MAX_ACCOUNTS_PER_ADDRESS.asInt())) {
                            Object[] args = new Object[1];
                            args[0] = addressAccounts.getAccounts().stream()
                                    .map(StoredAccount::getName)
                                    .collect(Collectors.joining(decryptSite14(21, STRING_KEY)));
                            return MessageFormatter.format(Message.ACCOUNT_LIMIT, args);
                        }
                    }
                }
                String hash = AuthManager.getHasher().hash(password);
                if (playPhase) {
                    PlayerSession session = dialogManager.plugin.getSessionManager().getSession(platformPlayer);
                    dialogManager.plugin.getAuthService().register(account, platformPlayer, session, password, hash, true, false);
                } else {
                    pendingAuth.complete(password, hash);
                }
                return null;
            }
            default:
                return decryptSite15(22, STRING_KEY) + location.getKey() + decryptSite16(23, STRING_KEY);
        }
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        PacketTypeCommon packetType = event.getPacketType();
        if (packetType == PacketType.Play.Client.CUSTOM_CLICK_ACTION) {
            if (AuthManager.getAuthConfig() != SessionPhase.PLAY) {
                return;
            }
            WrapperPlayClientCustomClickAction wrapper = new WrapperPlayClientCustomClickAction(event);
            ResourceLocation resourceLocation = wrapper.getId();
            if (!decryptSite17(0, STRING_KEY).equals(resourceLocation.getNamespace())) {
                return;
            }
            Channel channel = (Channel)event.getChannel();
            ChannelState channelState = channel.hasAttr(ChannelState.DECODER_KEY) ? (ChannelState)channel.attr(ChannelState.DECODER_KEY).get() : null;
            User user = event.getUser();
            if (user == null) {
                return;
            }
            if (channelState == null) {
                dialogManager.clearDialog(user);
                PlayerDisconnector.disconnectLiteral(user, decryptSite18(1, STRING_KEY));
                return;
            }
            Object player = event.getPlayer();
            if (player == null) {
                dialogManager.clearDialog(user);
                PlayerDisconnector.disconnectLiteral(user, decryptSite19(2, STRING_KEY));
                return;
            }
            event.setCancelled(true);
            dialogManager.plugin.getExecutor(true).execute(() -> {
                if (!channel.isActive()) {
                    return;
                }
                String message = handleClick(user, resourceLocation, wrapper.getPayload(), player, (Channel)event.getChannel(), true);
                if (message != null) {
                    dialogManager.clearDialog(user);
                    PlayerDisconnector.disconnectLiteral(user, message);
                } else {
                    dialogManager.clearDialog(user);
                }
            });
        } else if (packetType == PacketType.Configuration.Client.CUSTOM_CLICK_ACTION) {
            if (AuthManager.getAuthConfig() != SessionPhase.CONFIGURATION) {
                return;
            }
            WrapperConfigClientCustomClickAction wrapper = new WrapperConfigClientCustomClickAction(event);
            ResourceLocation resourceLocation = wrapper.getId();
            if (!decryptSite21(3, STRING_KEY).equals(resourceLocation.getNamespace())) {
                return;
            }
            User user = event.getUser();
            if (user == null) {
                return;
            }
            final Channel channel = (Channel)event.getChannel();
            ChannelState channelState = channel.hasAttr(ChannelState.DECODER_KEY) ? (ChannelState)channel.attr(ChannelState.DECODER_KEY).get() : null;
            if (channelState == null) {
                dialogManager.clearDialog(user);
                PlayerDisconnector.disconnectLiteral(user, decryptSite22(4, STRING_KEY));
                return;
            }
            if (channelState.owner == null) {
                dialogManager.clearDialog(user);
                PlayerDisconnector.disconnectLiteral(user, decryptSite23(5, STRING_KEY));
                return;
            }
            event.setCancelled(true);
            dialogManager.plugin.getExecutor(true).execute(() -> {
                if (!channel.isActive()) {
                    return;
                }
                String message = handleClick(user, resourceLocation, wrapper.getPayload(), null, channel, false);
                if (message != null) {
                    dialogManager.clearDialog(user);
                    PlayerDisconnector.disconnectLiteral(user, message);
                } else {
                    channel.attr(ChannelState.DECODER_KEY).set(null);
                    channelState.owner.resume(channelState);
                    dialogManager.clearDialog(user);
                }
            });
        } else {
            throw new IllegalArgumentException(decryptSite20(6, STRING_KEY) + event.getPacketType());
        }
    }

    // Looked up by the name "a" from bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixed = seed ^ 39 ^ 0x9E10642FC4A217E6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)35, 66));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(mixed >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte)(mixed << i * 8 >>> 56);
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStrings() {
        try {
            ClickActionListener.stringSeed = 2483089711045772399L;
            long mixed = stringSeed ^ 0x9E10642FC4A217E6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(mixed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)48, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)48, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[17] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)48, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)48, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)48, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte)48, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)48, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)48, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte)48, 66);
                        encryptedStrings[23] = StringDecoder7.A("", (byte)48, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)48, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)48, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw ClickActionListener.rethrowUnchecked(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClickActionListener.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)83, 69), ClickActionListener.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)83, 69) + name + StringDecoder7.B("", (byte)83, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle lookupHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ClickActionListener.class, "", ClickActionListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] args = new Class[2];
        args[0] = Integer.TYPE;
        args[1] = Long.TYPE;
        return MethodType.methodType(String.class, args);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite15(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite16(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite17(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite18(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite19(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite20(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite21(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite22(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptSite23(int index, long key) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.createSite(ClickActionListener.lookupHandle(), MethodHandles.lookup(), "", ClickActionListener.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linker = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String)((CallSite)linker.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle bootstrap, Object ... args) {
            try {
                Object created = bootstrap.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
