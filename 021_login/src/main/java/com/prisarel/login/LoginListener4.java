package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SaltSignature;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientEncryptionResponse;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerEncryptionRequest;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Generated;

public class LoginListener4 implements PacketListener, PacketSendListener {

    private static final long PRIMARY_KEY = Long.reverse(3177725355593315310L) ^ Long.reverse(-1585267068834414592L);
    private static final long SECONDARY_KEY = Long.reverse(-4172149236275334162L);
    private static long seed;
    private static String[] decoded;
    private static String[] encoded;
    final EncryptionHandler plugin;

    static {
        decoded = new String[36];
        encoded = new String[36];
        loadStrings();
    }

    @Generated
    LoginListener4(final EncryptionHandler EncryptionHandler) {
        super();
        this.plugin = EncryptionHandler;
    }

    private static void loadStrings() {
        try {
            seed = 8632318188172974132L;
            long key = seed ^ 0x77fbbe2ec1185762L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        encoded[0] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[1] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[2] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[3] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[4] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[5] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[6] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[7] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[8] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[9] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[10] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[11] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[12] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[13] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[14] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[15] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[16] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[17] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[18] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[19] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[20] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[21] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[22] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[23] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[24] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[25] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[26] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[27] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[28] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[29] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[30] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[31] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[32] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[33] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[34] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[35] = StringDecoder7.E("", (byte) 29, 69);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[1] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[2] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[3] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[4] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[5] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[6] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[7] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[8] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[9] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[10] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[11] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[12] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[13] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[14] = StringDecoder7.E("", (byte) 29, 69);
                        encoded[15] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[16] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[17] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[18] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[19] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[20] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[21] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[22] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[23] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[24] = StringDecoder7.F("", (byte) 29, 70);
                        encoded[25] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[26] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[27] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[28] = StringDecoder7.C("", (byte) 29, 67);
                        encoded[29] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[30] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[31] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[32] = StringDecoder7.B("", (byte) 29, 66);
                        encoded[33] = StringDecoder7.D("", (byte) 29, 68);
                        encoded[34] = StringDecoder7.A("", (byte) 29, 65);
                        encoded[35] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("", (byte) 29, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw extractErrorType(t);
        }
    }

    @Override
    public void onPacketReceive(final PacketReceiveEvent packetReceiveEvent) {
        final User user = packetReceiveEvent.getUser();
        final Channel channel = (Channel)packetReceiveEvent.getChannel();
        final LoginPacketData loginPacketData = (LoginPacketData)channel.attr(LoginPacketData.LOGIN_ATTRIBUTE).getAndSet(null);
        if (loginPacketData == null) {
            PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(0, 0, PRIMARY_KEY));
            return;
        }
        packetReceiveEvent.setCancelled(true);
        final WrapperLoginClientEncryptionResponse wrapperLoginClientEncryptionResponse = new WrapperLoginClientEncryptionResponse(packetReceiveEvent);
        final boolean booleanValue = this.plugin.platform.getServer().getOnlineMode();
        this.plugin.platform.getScheduler(true).run(() -> {
            try {
                if (!channel.isOpen() || !channel.isActive()) {
                    return;
                }
                this.completeLogin(user, channel, wrapperLoginClientEncryptionResponse, loginPacketData, booleanValue);
            }
            catch (Throwable t) {
                PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(2, 33, PRIMARY_KEY));
                Logger2.error(resolveString(3, 34, SECONDARY_KEY) + loginPacketData.getUsername() + resolveString(4, 35, PRIMARY_KEY), t, new Object[0]);
            }
        });
    }

    // Decrypts a string table entry on first use; found reflectively by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x57L ^ 0x77fbbe2ec1185762L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 44, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    private boolean verifyEncryptionResponse(final User user, final WrapperLoginClientEncryptionResponse wrapperLoginClientEncryptionResponse, final LoginPacketData loginPacketData) {
        try {
            final SignatureVerifier lastServerID_ToSave = loginPacketData.getSignatureVerifier();
            if (lastServerID_ToSave != null) {
                final SaltSignature saltSignature = (SaltSignature)wrapperLoginClientEncryptionResponse.getSaltSignature().orElse(null);
                if (saltSignature == null) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(5, 17, PRIMARY_KEY));
                    Logger2.warn(resolveString(6, 18, SECONDARY_KEY) + loginPacketData.getUsername() + resolveString(7, 19, PRIMARY_KEY) + user.getAddress() + resolveString(8, 20, PRIMARY_KEY), new Object[0]);
                    return false;
                }
                if (!lastServerID_ToSave.verify(saltSignature.getSignature(), loginPacketData.getVerifyToken(), saltSignature.getSalt())) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(9, 21, PRIMARY_KEY));
                    return false;
                }
                return true;
            }
            else {
                final byte[] array = (byte[])wrapperLoginClientEncryptionResponse.getEncryptedVerifyToken().orElse(null);
                if (array == null) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(10, 22, PRIMARY_KEY));
                    Logger2.warn(resolveString(11, 23, PRIMARY_KEY) + loginPacketData.getUsername() + resolveString(12, 24, SECONDARY_KEY) + user.getAddress() + resolveString(13, 25, PRIMARY_KEY), new Object[0]);
                    return false;
                }
                final byte[] verifyToken = loginPacketData.getVerifyToken();
                if (!Arrays.equals(verifyToken, CryptoUtils.decrypt(this.plugin.keyPair, array))) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(14, 26, SECONDARY_KEY));
                    Logger2.warn(resolveString(15, 27, PRIMARY_KEY) + loginPacketData.getUsername() + resolveString(16, 28, PRIMARY_KEY) + user.getAddress() + resolveString(17, 29, SECONDARY_KEY) + Arrays.toString(verifyToken) + resolveString(18, 30, PRIMARY_KEY) + Arrays.toString(array), new Object[0]);
                    return false;
                }
                return true;
            }
        }
        catch (Exception ex) {
            PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(19, 31, PRIMARY_KEY));
            if (!(ex instanceof GeneralSecurityException)) {
                Logger2.severe(resolveString(20, 32, SECONDARY_KEY), new Object[0]);
            }
            return false;
        }
    }

    protected void completeLogin(final User user, final Channel channel, final WrapperLoginClientEncryptionResponse wrapperLoginClientEncryptionResponse, final LoginPacketData loginPacketData, final boolean onlineMode) {
        if (!this.verifyEncryptionResponse(user, wrapperLoginClientEncryptionResponse, loginPacketData)) {
            return;
        }
        final byte[] sharedSecret;
        final SecretKeySpec secretKeySpec;
        try {
            sharedSecret = CryptoUtils.decrypt(this.plugin.keyPair, wrapperLoginClientEncryptionResponse.getEncryptedSharedSecret());
            secretKeySpec = new SecretKeySpec(sharedSecret, resolveString(21, 2, SECONDARY_KEY));
        }
        catch (GeneralSecurityException e) {
            user.closeConnection();
            return;
        }
        final Object networkManager = loginPacketData.getNetworkManager();
        if (!onlineMode) {
            this.enableEncryption(networkManager, secretKeySpec);
        }
        final boolean separateAccounts = ConfigKey.SEPARATE_ACCOUNTS.isEnabled();
        final PasswordVerifierHolder verifierHolder = this.plugin.dataManager.getVerifierHolder();
        final Account storedAccount = loginPacketData.getAccount();
        final String username = loginPacketData.getUsername();
        final String serverId = CryptoUtils.generateServerId(resolveString(22, 3, SECONDARY_KEY), sharedSecret, this.plugin.keyPair.getPublic());
        final EncryptedStrings5 sessionResponse = ProfileFetcher.fetchSession(this.plugin.platform, username, serverId, null);
        switch (sessionResponse.getStatusCode()) {
            case 0: {
                PacketDisconnector.kick(user, resolveString(23, 10, PRIMARY_KEY));
                Logger2.severe(resolveString(24, 11, PRIMARY_KEY) + username + resolveString(25, 12, SECONDARY_KEY) + sessionResponse.getStatusCode() + resolveString(26, 13, SECONDARY_KEY), new Object[0]);
                break;
            }
            case 200: {
                final PlayerProfile2 profile = ProfileFetcher.parseProfile(sessionResponse.getBody());
                final String name = profile.getName();
                if (name == null) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(27, 4, SECONDARY_KEY) + username);
                    break;
                }
                final String s = name;
                final UUID uuid = profile.getUniqueId();
                if (uuid == null) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(28, 5, SECONDARY_KEY) + s);
                    break;
                }
                Account account = storedAccount;
                if (storedAccount == null && (account = verifierHolder.createAccount(s, uuid, null, false)) == null) {
                    PacketDisconnector.disconnectWithDecryptedKey(user, Messenger2.format(MessageKey.LOGIN_ERROR, new Object[0]));
                    break;
                }
                String sessionName = s;
                final InetAddress address = user.getAddress().getAddress();
                final String hostAddress = address.getHostAddress();
                if (separateAccounts) {
                    sessionName = CallSiteStrings3.formatName(s, true);
                    if (!verifierHolder.checkPremium(account, uuid, s, hostAddress)) {
                        PacketDisconnector.disconnectWithDecryptedKey(user, Messenger2.format(MessageKey.LOGIN_ERROR, new Object[0]));
                        break;
                    }
                }
                else {
                    account = verifierHolder.resolvePremium(account, hostAddress, profile, s2 -> PacketDisconnector.disconnectWithDecryptedKey(user, s2));
                    if (account == null) {
                        break;
                    }
                }
                final ClientSession existingSession = this.plugin.platform.getPlayerRegistry().getPlayer(sessionName);
                if (existingSession != null && existingSession.isOnline()) {
                    existingSession.kick(Messenger2.format(MessageKey.ALREADY_ONLINE, new Object[0]));
                }
                final ChannelPair[] properties = profile.getProperties();
                final ChannelPair property = (properties.length > 0) ? properties[0] : null;
                final Runnable patch = ProfileFieldPatcher.createPatch(networkManager, sessionName, account.getProfileData(), property);
                final PlayerSession playerSession = new PlayerSession(user, account, s, account.getProfileData(), false, patch, channel, property);
                channel.attr(PlayerSession.SESSION_ATTRIBUTE).set(playerSession);
                com.prisarel.login.bukkit.PlayerSession.register(sessionName, loginPacketData.getSessionData(), address, playerSession);
                if (onlineMode) {
                    user.receivePacketSilently((PacketWrapper)wrapperLoginClientEncryptionResponse);
                    break;
                }
                EncryptionHandler.sendLoginSuccess(user, loginPacketData.getLoginContext(), sessionName);
                break;
            }
            case 429: {
                PacketDisconnector.kick(user, resolveString(29, 6, PRIMARY_KEY));
                Logger2.severe(resolveString(30, 7, PRIMARY_KEY) + username + resolveString(31, 8, PRIMARY_KEY) + sessionResponse.getStatusCode() + resolveString(32, 9, PRIMARY_KEY), new Object[0]);
                break;
            }
            case 204: {
                PacketDisconnector.disconnectWithDecryptedKey(user, separateAccounts || (storedAccount != null && storedAccount.isPremium()) ? Messenger2.format(MessageKey.PREMIUM_SESSION_INVALID, new Object[0]) : Messenger2.format(MessageKey.INVALID_SESSION, new Object[0]));
                break;
            }
            default: {
                PacketDisconnector.kick(user, resolveString(33, 14, PRIMARY_KEY));
                Logger2.severe(resolveString(34, 15, PRIMARY_KEY) + sessionResponse.getStatusCode() + resolveString(35, 16, SECONDARY_KEY), new Object[0]);
                break;
            }
        }
    }

    private void enableEncryption(final Object o, final SecretKey secretKey) {
        try {
            if (EncryptionHandler.encryptMethod != null) {
                final Method encryptMethod = EncryptionHandler.encryptMethod;
                final Object[] array = new Object[2];
                array[0] = 2;
                array[1] = secretKey;
                final Object invoke = encryptMethod.invoke(null, array);
                final Method encryptMethod2 = EncryptionHandler.encryptMethod;
                final Object[] array2 = new Object[2];
                array2[0] = 1;
                array2[1] = secretKey;
                final Object invoke2 = encryptMethod2.invoke(null, array2);
                final Method keyMethod = EncryptionHandler.keyMethod;
                final Object[] array3 = new Object[2];
                array3[0] = invoke;
                array3[1] = invoke2;
                keyMethod.invoke(o, array3);
            }
            else {
                final Method keyMethod = EncryptionHandler.keyMethod;
                final Object[] array4 = new Object[1];
                array4[0] = secretKey;
                keyMethod.invoke(o, array4);
            }
        }
        catch (Throwable t) {
            throw extractErrorType(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginListener4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 60, 68),
                    LoginListener4.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 60, 66) + name
                    + StringDecoder7.B("", (byte) 60, 66) + type.toString(), e);
        }
    }

    @Override
    public void onPacketSend(final PacketSendEvent packetSendEvent) {
        final WrapperLoginServerEncryptionRequest wrapperLoginServerEncryptionRequest = new WrapperLoginServerEncryptionRequest(packetSendEvent);
        final User user = packetSendEvent.getUser();
        final Channel channel = (Channel)packetSendEvent.getChannel();
        final LoginPacketData loginPacketData = (LoginPacketData)channel.attr(LoginPacketData.LOGIN_ATTRIBUTE).get();
        if (loginPacketData == null) {
            PacketDisconnector.disconnectWithDecryptedKey(user, resolveString(36, 1, PRIMARY_KEY));
            return;
        }
        channel.attr(LoginPacketData.LOGIN_ATTRIBUTE).set(loginPacketData.withPayload(wrapperLoginServerEncryptionRequest.getVerifyToken()));
    }

    private static <T extends Throwable> RuntimeException extractErrorType(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each cell links its own call site once, then decrypts through its target.
    private static String resolveString(int cell, int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginListener4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
