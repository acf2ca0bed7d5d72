package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.event.bungee.connection.DefineAuthServerEvent;
import com.prisarel.login.api.event.bungee.connection.ServerPreConnectEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;

public class ServerConnectRouter implements ListenerRegistration {
    private final nLoginBungee plugin;
    private final PluginContext dispatcher;

    private static int zeroIndex = Integer.reverse(0);
    private static long connectKeyC = Long.reverse(-1144195735954687031L);
    private static long serverKeyA = Long.reverse(-2305843009213693952L);
    private static int signMask = Integer.reverse(Integer.MIN_VALUE);
    private static long serverKeyB = Long.reverse(1161647273259006921L);
    private static int serverFlagA = Integer.reverse(1073741824);
    private static long serverKeyC = Long.reverse(1161647273259006921L);
    private static int cancelOnTargetError = 1024 >>> 106 | 1024 << ~106 + 1;
    private static int cancelFlagC = Integer.reverse(-1073741824);
    private static long serverKeyD = Long.reverse(1161647273259006921L);
    private static int versionLimit = Integer.reverse(1061158912);
    private static int switchTypeCount = 1048576 >>> 50 | 1048576 << ~50 + 1;
    private static long disconnectKeyA = Long.reverse(-1144195735954687031L);
    private static long disconnectKeyB = Long.reverse(-2305843009213693952L);
    private static int switchMaskC = 163840 >>> 111 | 163840 << ~111 + 1;
    private static int switchMaskD = Integer.reverse(-1);
    private static long routeKey = Long.reverse(1161647273259006921L);
    private static int switchMaskA = Integer.reverse(1610612736);
    private static int switchMaskB = (-1 >>> 103 | -1 << ~103 + 1) & ~0;
    private static long disconnectKeyC = Long.reverse(1161647273259006921L);
    private static int switchMask = (28672 >>> 76 | 28672 << -76) & ~0;
    private static long switchKey = Long.reverse(1161647273259006921L);
    private static int versionFlag = Integer.reverse(1061158912);
    private static int connectKeyA = Integer.reverse(268435456);
    private static long nameKeyA = Long.reverse(-1144195735954687031L);
    private static long nameKeyB = Long.reverse(-2305843009213693952L);
    private static int connectFlag = Integer.reverse(-1879048192);
    private static long connectKeyB = Long.reverse(1161647273259006921L);
    private static int connectMask = (2621440 >>> 82 | 2621440 << ~82 + 1) & ~0;
    private static long routeKeyB = Long.reverse(-1144195735954687031L);
    private static long routeMask = Long.reverse(-2305843009213693952L);
    private static int connectFlagB = Integer.reverse(-805306368);
    private static long routeKeyD = Long.reverse(-1144195735954687031L);
    private static long routeKeyC = Long.reverse(-2305843009213693952L);
    private static int cancelOnNoAuth = Integer.reverse(Integer.MIN_VALUE);
    private static int noServerIndex = (8388608 >>> 119 | 8388608 << -119) & ~0;
    private static int serverSetIndex = Integer.reverse(0);
    private static int cancelOnMissingServer = 16384 >>> 206 | 16384 << -206;
    private static int initialConnectFlag = 16384 >>> 78 | 16384 << -78;
    private static int lastServerArgIndex = 192 >>> 228 | 192 << -228;
    private static long lastServerKey = Long.reverse(-1144195735954687031L);
    private static long lastServerMask = Long.reverse(-2305843009213693952L);
    private static int configuredMessageIndex = Integer.reverse(-1342177280);
    private static long disconnectKeyD = Long.reverse(-1144195735954687031L);
    private static long nameKeyC = Long.reverse(-2305843009213693952L);
    private static int listKeyIndex = 896 >>> 134 | 896 << -134;
    private static long listKey = Long.reverse(1161647273259006921L);
    private static int cancelOnNoInfo = Integer.reverse(Integer.MIN_VALUE);
    private static int cancelFlagA = Integer.reverse(-268435456);
    private static int cancelFlagB = Integer.reverse(-1);
    private static long cancelKey = Long.reverse(1161647273259006921L);
    private static int cancelCount = (1048576 >>> 112 | 1048576 << -112) & ~0;
    private static long cancelKeyB = Long.reverse(1161647273259006921L);
    private static int decryptedSize = 34816 >>> 75 | 34816 << -75;
    private static int decryptTableSize = Integer.reverse(-2013265920);
    private static long desKey;
    private static String[] decrypted = new String[decryptedSize];
    private static String[] decryptTable = new String[decryptTableSize];

    static {
        initStrings();
    }

    @Generated
    public ServerConnectRouter(nLoginBungee plugin, PluginContext context) {
        this.plugin = plugin;
        this.dispatcher = context;
    }

    @EventHandler(
            priority = 32
    )
    public void onServerConnect(ServerConnectEvent event) {
        if (event.isCancelled()) {
            return;
        }

        try {
            this.routePlayer(event);
        } catch (Throwable error) {
            Logger3.error(site0(zeroIndex, connectKeyC ^ serverKeyA) + event.getClass().getSimpleName() + site1(signMask, serverKeyB) + event.getPlayer().getName() + site2(serverFlagA, serverKeyC), error, new Object[0]);
            event.setCancelled(cancelOnTargetError != 0);
            event.getPlayer().disconnect(TextComponent.fromLegacyText(site3(cancelFlagC, serverKeyD)));
        }

    }

    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!player.isConnected()) {
            return;
        }

        try {
            if (player.getPendingConnection().getVersion() < versionFlag) {
                return;
            }

            PlayerConnection connection = this.plugin.getPlayerRegistry().getConnection(player);
            if (connection.isOnline()) {
                return;
            }

            ServerConnection2 session = this.dispatcher.getSessionManager().getSession(connection);
            ((ServerRouter)this.dispatcher.getRouter()).updateServer(connection, event.getServer().getInfo().getName(), Boolean.TRUE.equals(session.get(SessionDataKeys.INITIAL_CONNECT)));
        } catch (Throwable error) {
            Logger3.error(site4(connectKeyA, nameKeyA ^ nameKeyB) + event.getClass().getSimpleName() + site5(connectFlag, connectKeyB) + player.getName() + site6(connectMask, routeKeyB ^ routeMask), error, new Object[0]);
            player.disconnect(TextComponent.fromLegacyText(site7(connectFlagB, routeKeyD ^ routeKeyC)));
        }

    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!player.isConnected()) {
            return;
        }

        try {
            if (player.getPendingConnection().getVersion() >= versionLimit) {
                return;
            }

            PlayerConnection connection = this.plugin.getPlayerRegistry().getConnection(player);
            if (connection.isOnline()) {
                return;
            }

            ServerConnection2 session = this.dispatcher.getSessionManager().getSession(connection);
            ((ServerRouter)this.dispatcher.getRouter()).updateServer(connection, player.getServer().getInfo().getName(), Boolean.TRUE.equals(session.get(SessionDataKeys.INITIAL_CONNECT)));
        } catch (Throwable error) {
            Logger3.error(site8(switchTypeCount, disconnectKeyA ^ disconnectKeyB) + event.getClass().getSimpleName() + site9(switchMaskC & switchMaskD, routeKey) + player.getName() + site10(switchMaskA & switchMaskB, disconnectKeyC), error, new Object[0]);
            player.disconnect(TextComponent.fromLegacyText(site11(switchMask, switchKey)));
        }

    }

    // Bootstrap that links each call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerConnectRouter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 15, 65), ServerConnectRouter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 15, 67) + name + StringDecoder7.F("", (byte) 15, 70) + type.toString(), e);
        }
    }

    private void routePlayer(ServerConnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        PlayerConnection connection = this.plugin.getPlayerRegistry().getConnection(player);
        if (connection.isOnline()) {
            return;
        }

        if (!connection.isLoaded()) {
            event.setCancelled(cancelOnNoAuth != 0);
            return;
        }

        ServerConnection2 session = this.dispatcher.getSessionManager().getSession(connection);
        if (!session.getFlags().has(AuthFlags.SKIP_ROUTING)) {
            ServerInfo target = event.getTarget();
            String targetName = target.getName();
            if ((player.getServer() == null ? noServerIndex : serverSetIndex) == 0) {
                if (!this.plugin.isAuthServer(session, targetName)) {
                    event.setCancelled(cancelOnMissingServer != 0);
                }

            } else {
                session.set(SessionDataKeys.INITIAL_CONNECT, Boolean.valueOf(initialConnectFlag != 0));
                Account account = session.getAccount();
                if (this.dispatcher.getLoginServices().getAutoLogin().tryLogin(connection, session, account, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress)player.getSocketAddress())) {
                    ServerPreConnectEvent preConnect;
                    if (ServerInfo2.LAST_SERVER.asBoolean()) {
                        String lastServerName = (String)account.getData().get(site12(lastServerArgIndex, lastServerKey ^ lastServerMask));
                        if (lastServerName != null && !this.plugin.isAuthServer(session, lastServerName) && !ServerInfo2.LAST_SERVER_IGNORED.asList(new Object[0]).contains(lastServerName)) {
                            ServerInfo lastServer = this.plugin.getProxyServer().getServerInfo(lastServerName);
                            if (lastServer != null) {
                                preConnect = (ServerPreConnectEvent)this.dispatcher.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{connection, ServerConnectType.WITH_LAST_SERVER, lastServer});
                                if (this.dispatcher.callEvent(preConnect)) {
                                    event.setTarget(preConnect.getServer());
                                    return;
                                }
                            }
                        }
                    }

                    if (ServerInfo2.CONFIGURED_SERVER.asBoolean()) {
                        List<ServerInfo> list = ServerInfo2.CONFIGURED_SERVERS.asList(new Object[0]).stream().map((nxt) -> {
                            return this.plugin.getProxyServer().getServerInfo(nxt);
                        }).filter(Objects::nonNull).collect(Collectors.toList());
                        if (list.isEmpty()) {
                            String message;
                            if (session.usesAlternateMessages()) {
                                message = site13(configuredMessageIndex, disconnectKeyD ^ nameKeyC);
                            } else {
                                message = site14(listKeyIndex, listKey);
                            }

                            player.disconnect(TextComponent.fromLegacyText(String.format(message, targetName, list, ServerInfo2.CONFIGURED_SERVERS.asList(new Object[0]))));
                            return;
                        }

                        ServerInfo configServer = list.get(StringVault2.random().nextInt(list.size()));
                        preConnect = (ServerPreConnectEvent)this.dispatcher.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{connection, ServerConnectType.WITH_CONFIGURED_SERVER, configServer});
                        if (this.dispatcher.callEvent(preConnect)) {
                            event.setTarget(preConnect.getServer());
                            return;
                        }
                    }

                    preConnect = (ServerPreConnectEvent)this.dispatcher.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{connection, ServerConnectType.WITH_PLATFORM_SERVER, target});
                    if (this.dispatcher.callEvent(preConnect)) {
                        event.setTarget(preConnect.getServer());
                        return;
                    }
                }

                if (ServerInfo2.AUTH_SERVER.asBoolean()) {
                    if (!this.plugin.isAuthServer(session, targetName)) {
                        session.set(SessionDataKeys.ORIGINAL_TARGET, targetName);
                    }

                    List<ServerInfo> list = ServerInfo2.AUTH_SERVERS.asList(new Object[0]).stream().map((nxt) -> {
                        return this.plugin.getProxyServer().getServerInfo(nxt);
                    }).filter(Objects::nonNull).collect(Collectors.toList());
                    ServerInfo recommended = !list.isEmpty() ? list.get(StringVault2.random().nextInt(list.size())) : null;
                    DefineAuthServerEvent define = (DefineAuthServerEvent)this.dispatcher.createEvent(EventEnum.DEFINE_AUTH_SERVER, new Object[]{connection, recommended});
                    this.dispatcher.callEvent(define);
                    ServerInfo targetServer = (ServerInfo)define.getServer().orElse(null);
                    if (targetServer == null) {
                        event.setCancelled(cancelOnNoInfo != 0);
                        String message;
                        if (session.usesAlternateMessages()) {
                            message = site15(cancelFlagA & cancelFlagB, cancelKey);
                        } else {
                            message = site16(cancelCount, cancelKeyB);
                        }

                        player.disconnect(TextComponent.fromLegacyText(String.format(message, targetName, list, ServerInfo2.AUTH_SERVERS.asList(new Object[0]))));
                    } else {
                        session.set(SessionDataKeys.AUTH_SERVER, targetServer.getName());
                        event.setTarget(targetServer);
                    }
                }
            }
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 7L ^ 0x7b35a24bcf67ee0cL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 52, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 8 * (8 - 1)));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 8 * (8 - 1)));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptTable[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    private static void initStrings() {
        try {
            desKey = -7791536136387495921L;
            long mixedKey = desKey ^ 0x7b35a24bcf67ee0cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(mixedKey >>> 8 * (8 - 1)));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(mixedKey << i * 8 >>> 8 * (8 - 1)));
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int tableCount = 1;
            for (int i = 0; i < tableCount; i++) {
                switch (i) {
                    case 0:
                        decryptTable[0] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[1] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[2] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[3] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[4] = StringDecoder7.C("", (byte) 117, 67);
                        decryptTable[5] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[6] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[7] = StringDecoder7.E("", (byte) 117, 69);
                        decryptTable[8] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[9] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[10] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[11] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[12] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[13] = StringDecoder7.E("", (byte) 117, 69);
                        decryptTable[14] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[15] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[16] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    case 1:
                        decryptTable[0] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[1] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[2] = StringDecoder7.C("", (byte) 117, 67);
                        decryptTable[3] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[4] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[5] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[6] = StringDecoder7.E("", (byte) 117, 69);
                        decryptTable[7] = StringDecoder7.C("", (byte) 117, 67);
                        decryptTable[8] = StringDecoder7.E("", (byte) 117, 69);
                        decryptTable[9] = StringDecoder7.A("", (byte) 117, 65);
                        decryptTable[10] = StringDecoder7.F("", (byte) 117, 70);
                        decryptTable[11] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[12] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[13] = StringDecoder7.D("", (byte) 117, 68);
                        decryptTable[14] = StringDecoder7.C("", (byte) 117, 67);
                        decryptTable[15] = StringDecoder7.B("", (byte) 117, 66);
                        decryptTable[16] = StringDecoder7.A("", (byte) 117, 65);
                        break;
                    case 2:
                        decryptTable[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 4:
                        decryptTable[0] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site0(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(0, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(1, MethodHandles.lookup().findStatic(ServerConnectRouter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.set(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site1(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(2, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site2(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(3, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site3(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(4, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site4(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(5, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site5(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(6, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site6(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(7, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site7(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(8, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site8(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(9, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site9(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(10, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site10(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(11, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site11(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(12, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site12(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(13, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site13(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(14, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site14(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(15, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site15(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(16, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String site16(int index, long key) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.set(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.set(17, null, error);
            }
        }

        try {
            MethodHandle target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> CACHE = new AtomicReferenceArray<>(18);
        private final Object target;
        private final LinkageError failure;

        CallSiteLinker(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        static CallSiteLinker get(int cell) {
            return CACHE.get(cell);
        }

        static CallSiteLinker set(int cell, Object value, LinkageError error) {
            CACHE.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CACHE.get(cell);
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        Object get() {
            if (this.failure != null) {
                throw this.failure;
            } else {
                return this.target;
            }
        }
    }

}
