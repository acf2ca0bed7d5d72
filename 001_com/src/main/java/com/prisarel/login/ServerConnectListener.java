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

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class ServerConnectListener implements BaseListener {

    private final nLoginBungee plugin;
    private final PluginHost host;

    private void routeConnection(ServerConnectEvent e) {
        ProxiedPlayer player = e.getPlayer();
        AuthSessionHolder entry = plugin.getPlayerManager().get(player);
        if (entry.isIgnored()) {
            return;
        }

        if (!entry.isReady()) {
            e.setCancelled(notVerifiedCancel != 0);
            return;
        }

        SessionStore store = host.getSessionManager().getSession(entry);
        if (store.getFlags().has(SessionFlags.SKIP_ROUTING)) {
            return;
        }

        ServerInfo targetServer = e.getTarget();
        String targetServerName = targetServer.getName();
        boolean reconnectionAttempt = player.getServer() == null ? noServerValue != 0 : hasServerValue != 0;
        if (!reconnectionAttempt) {
            if (!plugin.isAuthServer(store, targetServerName)) {
                e.setCancelled(notAllowedCancel != 0);
            }
            return;
        }

        store.set(SessionKey.FIRST_JOIN, Boolean.valueOf(authFlagTrue != 0));
        AccountProfile account = store.getAccount();
        if (host.getLoginManager().getSessionLogin().tryAutoLogin(entry, store, account, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress) player.getSocketAddress())) {
            if (ServerConfig.CONNECT_LAST_SERVER.asBoolean()) {
                String lastServerName = (String) account.getProperties().get(decryptSite0(lastServerKeyIndex, lastServerKeyMask));
                if (lastServerName != null) {
                    if (plugin.isAuthServer(store, lastServerName) || ServerConfig.LAST_SERVER_IGNORED.asList(new Object[emptyArgCount]).contains(lastServerName)) {
                        ;
                    } else {
                        ServerInfo lastServer = plugin.getProxyServer().getServerInfo(lastServerName);
                        if (lastServer != null) {
                            Object[] eventArgs = new Object[configuredArgCount];
                            eventArgs[pairIndexZero] = entry;
                            eventArgs[pairIndexOne] = ServerConnectType.WITH_LAST_SERVER;
                            eventArgs[pairIndexTwo] = lastServer;
                            ServerPreConnectEvent event = (ServerPreConnectEvent) host.createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);

                            if (host.callEvent(event)) {
                                e.setTarget(event.getServer());
                                return;
                            }
                        }
                    }
                }
            }

            if (ServerConfig.CONNECT_CONFIGURED_SERVER.asBoolean()) {
                List<ServerInfo> nonIgnored = ServerConfig.CONFIGURED_SERVERS.asList(new Object[authCountArg])
                        .stream()
                        .map(server -> plugin.getProxyServer().getServerInfo(server))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                if (nonIgnored.isEmpty()) {
                    String key = store.g() ? decryptSite1(serverListArgCount, serverListKey ^ serverListMask)
                            : decryptSite2(serverListArgCountB, (keyLongLow) ^ serverKeyMaskB);
                    Object[] formatArgs = new Object[pairArgCount];
                    formatArgs[pairIndexThree] = targetServerName;
                    formatArgs[pairIndexFour] = nonIgnored;
                    formatArgs[pairIndexFive] = ServerConfig.CONFIGURED_SERVERS.asList(new Object[emptyArgCountC]);
                    player.disconnect(TextComponent.fromLegacyText(String.format(key, formatArgs)));
                    return;
                }

                ServerInfo configuredServer = nonIgnored.get(CryptoStringUtil.getRandom().nextInt(nonIgnored.size()));
                Object[] eventArgs = new Object[configuredArgCountB];
                eventArgs[configuredIndexZero] = entry;
                eventArgs[configuredIndexOne] = ServerConnectType.WITH_CONFIGURED_SERVER;
                eventArgs[configuredIndexTwo] = configuredServer;
                ServerPreConnectEvent event = (ServerPreConnectEvent) host.createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);

                if (host.callEvent(event)) {
                    e.setTarget(event.getServer());
                    return;
                }
            }

            Object[] eventArgs = new Object[platformArgCount];
            eventArgs[platformIndexZero] = entry;
            eventArgs[platformIndexOne] = ServerConnectType.WITH_PLATFORM_SERVER;
            eventArgs[platformIndexTwo] = targetServer;
            ServerPreConnectEvent event = (ServerPreConnectEvent) host.createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);

            if (host.callEvent(event)) {
                e.setTarget(event.getServer());
                return;
            }
        }

        if (ServerConfig.AUTH_SERVER_REDIRECT.asBoolean()) {
            if (!plugin.isAuthServer(store, targetServerName))
                store.set(SessionKey.ORIGINAL_TARGET, (Object) targetServerName);

            List<ServerInfo> servers = ServerConfig.AUTH_SERVERS.asList(new Object[emptyArgCountB]).stream()
                    .map(server -> plugin.getProxyServer().getServerInfo(server))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            ServerInfo homeServer = !servers.isEmpty() ?
                    servers.get(CryptoStringUtil.getRandom().nextInt(servers.size()))
                    : null;

            Object[] eventArgs = new Object[authArgCount];
            eventArgs[authIndexZero] = entry;
            eventArgs[authIndexOne] = homeServer;
            DefineAuthServerEvent authServerEvent = (DefineAuthServerEvent) host.createEvent(EventEnum.DEFINE_AUTH_SERVER, eventArgs);
            host.callEvent(authServerEvent);
            ServerInfo authServer = (ServerInfo) authServerEvent.getServer().orElse(null);
            if (authServer == null) {
                e.setCancelled(noAuthServerCancel != 0);
                String key = store.g() ? decryptSite3(authMessageKeyHigh, authMessageKeyLow ^ keyLongHigh)
                        : decryptSite4(authMessageMask & authMessageMaskB, authMessageKeyB);
                Object[] formatArgs = new Object[authMessageCount];
                formatArgs[kickIndexZero] = targetServerName;
                formatArgs[kickIndexOne] = servers;
                formatArgs[kickIndexTwo] = ServerConfig.AUTH_SERVERS.asList(new Object[kickEmptyCount]);
                player.disconnect(TextComponent.fromLegacyText(String.format(key, formatArgs)));
                return;
            }

            store.set(SessionKey.AUTH_SERVER, (Object) authServer.getName());
            e.setTarget(authServer);
        }
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent e) {
        ProxiedPlayer p = e.getPlayer();
        if (!p.isConnected())
            return;
        try {
            if (p.getPendingConnection().getVersion() >= legacyVersionThreshold) {
                return;
            }
            AuthSessionHolder entry = plugin.getPlayerManager().get(p);
            if (entry.isIgnored())
                return;
            SessionStore store = host.getSessionManager().getSession(entry);
            ((ServerTracker) host.getServerTracker()).update(entry, p.getServer().getInfo().getName(),
                    Boolean.TRUE.equals(store.get(SessionKey.FIRST_JOIN)));
        } catch (Throwable th) {
            PluginLogger.error(decryptSite5(switchLogIndex, switchLogKey) + e.getClass().getSimpleName() + decryptSite6(switchLogMidIndex, switchLogMidKey ^ switchLogMidMask) + p.getName() + decryptSite7(switchLogEndIndex, switchLogEndKey), th, new Object[switchLogArgCount]);
            p.disconnect(TextComponent.fromLegacyText(decryptSite8(switchKickIndex & switchKickIndexMask, switchKickKey)));
        }
    }

    @EventHandler(priority = 32)
    public void onServerConnect(ServerConnectEvent e) {
        if (e.isCancelled())
            return;
        try {
            routeConnection(e);
        } catch (Throwable th) {
            PluginLogger.error(decryptSite9(indexZeroValue, keyLongMask ^ connectLogMask) + e.getClass().getSimpleName() + decryptSite10(ServerConnectListener.connectLogMidIndex, connectLogMidKey ^ connectLogMidMask) + e.getPlayer().getName() + decryptSite11(connectLogEndIndex, connectLogEndKey ^ connectLogEndMask), th, new Object[connectLogArgCount]);
            e.setCancelled(connectErrorCancel != 0);
            e.getPlayer().disconnect(TextComponent.fromLegacyText(decryptSite12(connectKickIndex, connectKickKey ^ connectKickMask)));
        }
    }

    @EventHandler
    public void onServerConnected(ServerConnectedEvent e) {
        ProxiedPlayer p = e.getPlayer();
        if (!p.isConnected())
            return;
        try {
            if (p.getPendingConnection().getVersion() < versionThreshold) {
                return;
            }
            AuthSessionHolder entry = plugin.getPlayerManager().get(p);
            if (entry.isIgnored())
                return;
            SessionStore store = host.getSessionManager().getSession(entry);
            ((ServerTracker) host.getServerTracker()).update(entry, e.getServer().getInfo().getName(),
                    Boolean.TRUE.equals(store.get(SessionKey.FIRST_JOIN)));
        } catch (Throwable th) {
            PluginLogger.error(decryptSite13(connectedLogIndex, connectedLogKey) + e.getClass().getSimpleName() + decryptSite14(connectedLogMidIndex, connectedLogMidKey ^ connectedLogMidMask) + p.getName() + decryptSite15(connectedLogEndIndex, connectedLogEndKey ^ connectedLogEndMask), th, new Object[connectedLogArgCount]);
            p.disconnect(TextComponent.fromLegacyText(decryptSite16(connectedKickIndex, connectedKickKey ^ connectedKickMask)));
        }
    }

    private static int indexZeroValue;
    private static long keyLongMask;
    private static long connectLogMask;
    private static int connectLogMidIndex;
    private static long connectLogMidKey;
    private static long connectLogMidMask;
    private static int connectLogEndIndex;
    private static long connectLogEndKey;
    private static long connectLogEndMask;
    private static int connectLogArgCount;
    private static int connectErrorCancel;
    private static int connectKickIndex;
    private static long connectKickKey;
    private static long connectKickMask;
    private static int legacyVersionThreshold;
    private static int switchLogIndex;
    private static long switchLogKey;
    private static int switchLogMidIndex;
    private static long switchLogMidKey;
    private static long switchLogMidMask;
    private static int switchLogEndIndex;
    private static long switchLogEndKey;
    private static int switchLogArgCount;
    private static int switchKickIndex;
    private static int switchKickIndexMask;
    private static long switchKickKey;
    private static int versionThreshold;
    private static int connectedLogIndex;
    private static long connectedLogKey;
    private static int connectedLogMidIndex;
    private static long connectedLogMidKey;
    private static long connectedLogMidMask;
    private static int connectedLogEndIndex;
    private static long connectedLogEndKey;
    private static long connectedLogEndMask;
    private static int connectedLogArgCount;
    private static int connectedKickIndex;
    private static long connectedKickKey;
    private static long connectedKickMask;
    private static int notVerifiedCancel;
    private static int noServerValue;
    private static int hasServerValue;
    private static int notAllowedCancel;
    private static int authFlagTrue;
    private static int lastServerKeyIndex;
    private static long lastServerKeyMask;
    private static int emptyArgCount;
    private static int configuredArgCount;
    private static int pairIndexZero;
    private static int pairIndexOne;
    private static int pairIndexTwo;
    private static int authCountArg;
    private static int serverListArgCount;
    private static long serverListKey;
    private static long serverListMask;
    private static int serverListArgCountB;
    private static long keyLongLow;
    private static long serverKeyMaskB;
    private static int pairArgCount;
    private static int pairIndexThree;
    private static int pairIndexFour;
    private static int pairIndexFive;
    private static int emptyArgCountC;
    private static int configuredArgCountB;
    private static int configuredIndexZero;
    private static int configuredIndexOne;
    private static int configuredIndexTwo;
    private static int platformArgCount;
    private static int platformIndexZero;
    private static int platformIndexOne;
    private static int platformIndexTwo;
    private static int emptyArgCountB;
    private static int authArgCount;
    private static int authIndexZero;
    private static int authIndexOne;
    private static int noAuthServerCancel;
    private static int authMessageKeyHigh;
    private static long authMessageKeyLow;
    private static long keyLongHigh;
    private static int authMessageMask;
    private static int authMessageMaskB;
    private static long authMessageKeyB;
    private static int authMessageCount;
    private static int kickIndexZero;
    private static int kickIndexOne;
    private static int kickIndexTwo;
    private static int kickEmptyCount;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long cipherSeed;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    // Decrypts and caches an encrypted string; reached through the bootstrapped call sites.
    private static String a(int encStrIndex, long mask)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = mask ^ 0x65L ^ 0x1b208cda7982613fL;
        if (decryptedStrings[encStrIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(
                        new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 89, 66));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[encStrIndex] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encStrIndex])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[encStrIndex];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name,
            MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerConnectListener.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 2, 68),
                            ServerConnectListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68) + name
                    + StringDecoder7.E("", (byte) 2, 69) + type.toString(), e);
        }
    }
    static {
        indexZeroValue = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        keyLongMask = Long.reverse(5439040557199023736L);
        connectLogMask = Long.reverse(-6485183463413514240L);
        connectLogMidIndex = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        connectLogMidKey = Long.reverse(5439040557199023736L);
        connectLogMidMask = Long.reverse(-6485183463413514240L);
        connectLogEndIndex = (128 >>> 70 | 128 << ~70 + 1) & ~0;
        connectLogEndKey = Long.reverse(5439040557199023736L);
        connectLogEndMask = Long.reverse(-6485183463413514240L);
        connectLogArgCount = 0 >>> 244 | 0 << -244;
        connectErrorCancel = Integer.reverse(Integer.MIN_VALUE);
        connectKickIndex = (100663296 >>> 217 | 100663296 << ~217 + 1) & ~0;
        connectKickKey = Long.reverse(5439040557199023736L);
        connectKickMask = Long.reverse(-6485183463413514240L);
        legacyVersionThreshold = Integer.reverse(1061158912);
        switchLogIndex = Integer.reverse(536870912);
        switchLogKey = Long.reverse(-1334373282366202248L);
        switchLogMidIndex = Integer.reverse(-1610612736);
        switchLogMidKey = Long.reverse(5439040557199023736L);
        switchLogMidMask = Long.reverse(-6485183463413514240L);
        switchLogEndIndex = Integer.reverse(1610612736);
        switchLogEndKey = Long.reverse(-1334373282366202248L);
        switchLogArgCount = Integer.reverse(0);
        switchKickIndex = Integer.reverse(-536870912);
        switchKickIndexMask = -1 >>> 221 | -1 << -221;
        switchKickKey = Long.reverse(-1334373282366202248L);
        versionThreshold = -1090519040 >>> 246 | -1090519040 << -246;
        connectedLogIndex = (4194304 >>> 115 | 4194304 << ~115 + 1) & ~0;
        connectedLogKey = Long.reverse(-1334373282366202248L);
        connectedLogMidIndex = 294912 >>> 79 | 294912 << -79;
        connectedLogMidKey = Long.reverse(5439040557199023736L);
        connectedLogMidMask = Long.reverse(-6485183463413514240L);
        connectedLogEndIndex = -1610612736 >>> 92 | -1610612736 << ~92 + 1;
        connectedLogEndKey = Long.reverse(5439040557199023736L);
        connectedLogEndMask = Long.reverse(-6485183463413514240L);
        connectedLogArgCount = Integer.reverse(0);
        connectedKickIndex = 2816 >>> 200 | 2816 << -200;
        connectedKickKey = Long.reverse(5439040557199023736L);
        connectedKickMask = Long.reverse(-6485183463413514240L);
        notVerifiedCancel = Integer.reverse(Integer.MIN_VALUE);
        noServerValue = Integer.reverse(Integer.MIN_VALUE);
        hasServerValue = Integer.reverse(0);
        notAllowedCancel = Integer.reverse(Integer.MIN_VALUE);
        authFlagTrue = Integer.reverse(Integer.MIN_VALUE);
        lastServerKeyIndex = (12288 >>> 42 | 12288 << -42) & ~0;
        lastServerKeyMask = Long.reverse(-1334373282366202248L);
        emptyArgCount = Integer.reverse(0);
        configuredArgCount = 3 >>> 32 | 3 << -32;
        pairIndexZero = 0 >>> 122 | 0 << ~122 + 1;
        pairIndexOne = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31) & ~0;
        pairIndexTwo = 512 >>> 104 | 512 << -104;
        authCountArg = Integer.reverse(0);
        serverListArgCount = 26624 >>> 75 | 26624 << -75;
        serverListKey = Long.reverse(5439040557199023736L);
        serverListMask = Long.reverse(-6485183463413514240L);
        serverListArgCountB = -2147483645 >>> 126 | -2147483645 << ~126 + 1;
        keyLongLow = Long.reverse(5439040557199023736L);
        serverKeyMaskB = Long.reverse(-6485183463413514240L);
        pairArgCount = (48 >>> 4 | 48 << -4) & ~0;
        pairIndexThree = 0 >>> 151 | 0 << -151;
        pairIndexFour = 64 >>> 230 | 64 << -230;
        pairIndexFive = Integer.reverse(1073741824);
        emptyArgCountC = 0 >>> 150 | 0 << -150;
        configuredArgCountB = (6144 >>> 235 | 6144 << ~235 + 1) & ~0;
        configuredIndexZero = Integer.reverse(0);
        configuredIndexOne = 134217728 >>> 251 | 134217728 << ~251 + 1;
        configuredIndexTwo = (8 >>> 226 | 8 << ~226 + 1) & ~0;
        platformArgCount = Integer.reverse(-1073741824);
        platformIndexZero = 0 >>> 242 | 0 << ~242 + 1;
        platformIndexOne = Integer.reverse(Integer.MIN_VALUE);
        platformIndexTwo = (16384 >>> 237 | 16384 << -237) & ~0;
        emptyArgCountB = Integer.reverse(0);
        authArgCount = Integer.reverse(1073741824);
        authIndexZero = Integer.reverse(0);
        authIndexOne = Integer.reverse(Integer.MIN_VALUE);
        noAuthServerCancel = Integer.reverse(Integer.MIN_VALUE);
        authMessageKeyHigh = Integer.reverse(-268435456);
        authMessageKeyLow = Long.reverse(5439040557199023736L);
        keyLongHigh = Long.reverse(-6485183463413514240L);
        authMessageMask = Integer.reverse(134217728);
        authMessageMaskB = Integer.reverse(-1);
        authMessageKeyB = Long.reverse(-1334373282366202248L);
        authMessageCount = Integer.reverse(-1073741824);
        kickIndexZero = (0 >>> 180 | 0 << -180) & ~0;
        kickIndexOne = Integer.reverse(Integer.MIN_VALUE);
        kickIndexTwo = 32768 >>> 110 | 32768 << -110;
        kickEmptyCount = Integer.reverse(0);
        decryptedCount = (278528 >>> 206 | 278528 << -206) & ~0;
        encryptedCount = 278528 >>> 110 | 278528 << -110;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        try {
            cipherSeed = 2196159386548362962L;
            long seed = cipherSeed ^ 0x1b208cda7982613fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory fac = SecretKeyFactory.getInstance(
                    new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(key);
            cipher.init(2, fac.generateSecret(spec), new IvParameterSpec(new byte[8]));
            for (int caseCount = 1, caseIndex = 0; caseIndex < caseCount; ++caseIndex) {
                switch (caseIndex) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[7] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[8] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[9] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[10] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[12] = StringDecoder7.C("", (byte) 60, 67);
                    encryptedStrings[13] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[14] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[15] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[16] = StringDecoder7.A("", (byte) 60, 65);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[2] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[6] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[7] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[8] = StringDecoder7.C("", (byte) 60, 67);
                    encryptedStrings[9] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[10] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[11] = StringDecoder7.B("", (byte) 60, 66);
                    encryptedStrings[12] = StringDecoder7.A("", (byte) 60, 65);
                    encryptedStrings[13] = StringDecoder7.F("", (byte) 60, 70);
                    encryptedStrings[14] = StringDecoder7.D("", (byte) 60, 68);
                    encryptedStrings[15] = StringDecoder7.E("", (byte) 60, 69);
                    encryptedStrings[16] = StringDecoder7.C("", (byte) 60, 67);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 60, 70);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                    break;
                }
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }


    private static String decryptSite0(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(0);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(0, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(1);
        if ($linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                $linkage = CallSiteLinkage.keep(1, lookup.findStatic(ServerConnectListener.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException $error) {
                $linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure($error));
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(1, null, $error);
            }
        }
        return (MethodHandle) $linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = (Class<?>[]) new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = (Class<?>[]) new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }


    private static String decryptSite1(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(2);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(2, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(3);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(3, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(4);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(4, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(5);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(5, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(6);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(6, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(7);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(7, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(8);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(8, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(9);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(9, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(10);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(10, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite10(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(11);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(11, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite11(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(12);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(12, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite12(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(13);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(13, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite13(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(14);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(14, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite14(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(15);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(15, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite15(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(16);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(16, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite16(int arg1, long arg2){
        CallSiteLinkage $linkage = CallSiteLinkage.cells.get(17);
        if ($linkage == null) {
            try {
                $linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError $error) {
                $linkage = CallSiteLinkage.keep(17, null, $error);
            }
        }
        try {
            Object $value = $linkage.get();
            return (String) ((CallSite) $value).getTarget().invokeExact((int) arg1, (long) arg2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> expected = (Class<?>) args[2];
                Object value = MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(args));
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) return (LinkageError) source.getCause();
            LinkageError result = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) result = new IllegalAccessError(source.getMessage());
            if (source instanceof NoSuchMethodException) result = new NoSuchMethodError(source.getMessage());
            if (source instanceof NoSuchFieldException) result = new NoSuchFieldError(source.getMessage());
            result.initCause(source.getCause() == null ? source : source.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
