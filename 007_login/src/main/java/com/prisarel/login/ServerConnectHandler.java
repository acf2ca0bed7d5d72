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
public class ServerConnectHandler implements PluginListenerRegistrar {

    private final nLoginBungee plugin;
    private final PluginContext2 services;

    @EventHandler(priority = 32)
    public void onServerConnect(ServerConnectEvent event) {
        if (event.isCancelled()) return;
        try {
            handleServerConnect(event);
        } catch (Throwable throwable) {
            Logger2.error(decodeString0(site0Index, site0Key) + event.getClass().getSimpleName() + decodeString1(site1Index, site1KeyA ^ site1KeyB) + event.getPlayer().getName() + decodeString2(site2Index, site2Key), throwable, new Object[catchArgCount]);
            event.setCancelled(cancelOnError != 0);
            event.getPlayer().disconnect(TextComponent.fromLegacyText(decodeString3(site3IndexA & site3IndexB, site3Key)));
        }
    }

    private void handleServerConnect(ServerConnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(player);
        if (authPlayer.isExempt()) return;
        if (!authPlayer.isLoaded()) {
            event.setCancelled(cancelWhenNotLogged != 0);
            return;
        }
        ConnectionContext context = services.getContextManager().getContext(authPlayer);
        if (context.getState().matches(AuthState.AUTHENTICATED)) {
            return;
        }

        ServerInfo originalTarget = event.getTarget();
        String targetName = originalTarget.getName();
        if ((player.getServer() == null ? serverNullFlag : serverSetFlag) == 0) {
            if (!plugin.isAuthServer(context, targetName)) {
                event.setCancelled(cancelWhenBlocked != 0);
            }
            return;
        }

        context.putValue(SessionKey.FIRST_CONNECTION, sessionFlag != 0);
        PlayerSession session = context.getSession();
        boolean loggedInAutomatically = services.getLoginManager().getAutoLogin().tryLogin(
                authPlayer,
                context,
                session,
                player.getUniqueId(),
                player.getPendingConnection().isOnlineMode(),
                (InetSocketAddress) player.getSocketAddress()
        );

        if (loggedInAutomatically) {
            if (ServerSettings.LAST_SERVER_ENABLED.asBoolean()) {
                String lastServer = (String) session.getData().get(decodeString4(site4Index, site4KeyA ^ site4KeyB));
                if (lastServer != null
                        && !plugin.isAuthServer(context, lastServer)
                        && !ServerSettings.LAST_SERVER_IGNORED.asList(new Object[emptyArgs]).contains(lastServer)) {
                    ServerInfo server = plugin.getProxyServer().getServerInfo(lastServer);
                    if (server != null) {
                        Object[] eventArgs = new Object[preArgCount];
                        eventArgs[preIdxPlayer] = authPlayer;
                        eventArgs[preIdxType] = ServerConnectType.WITH_LAST_SERVER;
                        eventArgs[preIdxServer] = server;
                        ServerPreConnectEvent preConnect = (ServerPreConnectEvent) services.createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);
                        if (services.callEvent(preConnect)) {
                            event.setTarget(preConnect.getServer());
                            return;
                        }
                    }
                }
            }
            if (ServerSettings.CONFIGURED_SERVERS_ENABLED.asBoolean()) {
                List<ServerInfo> servers = ServerSettings.CONFIGURED_SERVERS.asList(new Object[emptyArgs2]).stream()
                        .map(name -> plugin.getProxyServer().getServerInfo(name))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                if (servers.isEmpty()) {
                    String msg = context.isRegistered() ? decodeString5(site5Index, site5KeyA ^ site5KeyB) : decodeString6(site6Index, site6KeyA ^ site6KeyB);
                    Object[] formatArgs = new Object[fmtArgCount];
                    formatArgs[idxName] = targetName;
                    formatArgs[idxList] = servers;
                    formatArgs[idxServers] = ServerSettings.CONFIGURED_SERVERS.asList(new Object[emptyArgs3]);
                    player.disconnect(TextComponent.fromLegacyText(String.format(msg, formatArgs)));
                    return;
                }
                ServerInfo server = servers.get(StringDecoder8.getRandom().nextInt(servers.size()));
                Object[] eventArgs = new Object[cfgArgCount];
                eventArgs[cfgIdxPlayer] = authPlayer;
                eventArgs[cfgIdxType] = ServerConnectType.WITH_CONFIGURED_SERVER;
                eventArgs[cfgIdxServer] = server;
                ServerPreConnectEvent preConnect = (ServerPreConnectEvent) services.createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);
                if (services.callEvent(preConnect)) {
                    event.setTarget(preConnect.getServer());
                    return;
                }
            }
            Object[] eventArgs = new Object[platArgCount];
            eventArgs[platIdxPlayer] = authPlayer;
            eventArgs[platIdxType] = ServerConnectType.WITH_PLATFORM_SERVER;
            eventArgs[platIdxTarget] = originalTarget;
            ServerPreConnectEvent preConnect = (ServerPreConnectEvent) services.createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);
            if (services.callEvent(preConnect)) {
                event.setTarget(preConnect.getServer());
                return;
            }
        }

        // Send the player to an auth server
        if (ServerSettings.AUTH_SERVERS_ENABLED.asBoolean()) {
            if (!plugin.isAuthServer(context, targetName)) {
                context.putValue(SessionKey.TARGET_SERVER, (Object) targetName);
            }
            List<ServerInfo> servers = ServerSettings.AUTH_SERVERS.asList(new Object[emptyArgs4]).stream()
                    .map(name -> plugin.getProxyServer().getServerInfo(name))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            ServerInfo pickedAuth = servers.isEmpty() ? null : servers.get(StringDecoder8.getRandom().nextInt(servers.size()));
            Object[] eventArgs = new Object[authArgCount];
            eventArgs[authIdxPlayer] = authPlayer;
            eventArgs[authIdxServer] = pickedAuth;
            DefineAuthServerEvent defineAuthServer = (DefineAuthServerEvent) services.createEvent(EventEnum.DEFINE_AUTH_SERVER, eventArgs);
            services.callEvent(defineAuthServer);
            ServerInfo authServer = defineAuthServer.getServer().orElse(null);
            if (authServer == null) {
                event.setCancelled(cancelWhenNoServer != 0);
                String msg = context.isRegistered() ? decodeString7(site7IndexA & site7IndexB, site7Key) : decodeString8(site8Index, site8KeyA ^ site8KeyB);
                Object[] formatArgs = new Object[errFmtArgCount];
                formatArgs[idxNameErr] = targetName;
                formatArgs[idxListErr] = servers;
                formatArgs[idxServersErr] = ServerSettings.AUTH_SERVERS.asList(new Object[emptyArgs5]);
                player.disconnect(TextComponent.fromLegacyText(String.format(msg, formatArgs)));
                return;
            }
            context.putValue(SessionKey.AUTH_SERVER, (Object) authServer.getName());
            event.setTarget(authServer);
        }
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!player.isConnected()) return;
        try {
            if (player.getPendingConnection().getVersion() >= legacyVersion) return;
            AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(player);
            if (authPlayer.isExempt()) return;
            ConnectionContext context = services.getContextManager().getContext(authPlayer);
            ((DefaultExecutionContext) services.getExecutionContext()).handleServerSwitch(
                    authPlayer, player.getServer().getInfo().getName(),
                    Boolean.TRUE.equals(context.remove(SessionKey.FIRST_CONNECTION))
            );
        } catch (Throwable throwable) {
            Logger2.error(decodeString9(site9Index, site9Key) + event.getClass().getSimpleName() + decodeString10(site10IndexA & site10IndexB, site10Key) + player.getName() + decodeString11(site11Index, site11KeyA ^ site11KeyB), throwable, new Object[switchErrArgCount]);
            player.disconnect(TextComponent.fromLegacyText(decodeString12(site12Index, site12KeyA ^ site12KeyB)));
        }
    }

    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!player.isConnected()) return;
        try {
            if (player.getPendingConnection().getVersion() < connectMinVersion) return;
            AuthPlayer authPlayer = plugin.getPlayerManager().getAuthPlayer(player);
            if (authPlayer.isExempt()) return;
            ConnectionContext context = services.getContextManager().getContext(authPlayer);
            ((DefaultExecutionContext) services.getExecutionContext()).handleServerSwitch(
                    authPlayer, event.getServer().getInfo().getName(),
                    Boolean.TRUE.equals(context.remove(SessionKey.FIRST_CONNECTION))
            );
        } catch (Throwable throwable) {
            Logger2.error(decodeString13(site13IndexA & site13IndexB, site13Key) + event.getClass().getSimpleName() + decodeString14(site14Index, site14KeyA ^ site14KeyB) + player.getName() + decodeString15(site15Index & site15IndexB, site15Key), throwable, new Object[errArgCount2]);
            player.disconnect(TextComponent.fromLegacyText(decodeString16(site16Index, site16KeyA ^ site16KeyB)));
        }
    }

    private static int cancelWhenBlocked;
    private static int platIdxTarget;
    private static int site15Index;
    private static long site3Key;
    private static int cancelOnError;
    private static int site3IndexB;
    private static long site15Key;
    private static long site16KeyB;
    private static int site0Index;
    private static long site5KeyA;
    private static int emptyArgs2;
    private static int serverNullFlag;
    private static int platIdxPlayer;
    private static int fmtArgCount;
    private static int legacyVersion;
    private static long site1KeyA;
    private static long site13Key;
    private static int emptyArgs4;
    private static int site16Index;
    private static int site11Index;
    private static int cancelWhenNoServer;
    private static long site4KeyB;
    private static int errFmtArgCount;
    private static long site16KeyA;
    private static int sessionFlag;
    private static int preArgCount;
    private static int emptyArgs3;
    private static int site12Index;
    private static int site3IndexA;
    private static int catchArgCount;
    private static int errArgCount2;
    private static long site11KeyA;
    private static int authIdxServer;
    private static int connectMinVersion;
    private static int cfgIdxType;
    private static int site14Index;
    private static long site12KeyA;
    private static int site4Index;
    private static int site8Index;
    private static int site6Index;
    private static int site15IndexB;
    private static long site14KeyB;
    private static int emptyArgs;
    private static long site8KeyA;
    private static long site0Key;
    private static int serverSetFlag;
    private static long stringKey;
    private static int site13IndexA;
    private static long site10Key;
    private static int authArgCount;
    private static int site1Index;
    private static long site2Key;
    private static String[] decryptedStrings;
    private static int idxList;
    private static int site10IndexB;
    private static int site13IndexB;
    private static long site8KeyB;
    private static long site9Key;
    private static int site2Index;
    private static int idxListErr;
    private static int preIdxServer;
    private static int idxServers;
    private static int cancelWhenNotLogged;
    private static int site7IndexA;
    private static int idxNameErr;
    private static int idxName;
    private static int cfgIdxPlayer;
    private static long site1KeyB;
    private static int cfgArgCount;
    private static long site6KeyA;
    private static long site7Key;
    private static long site5KeyB;
    private static int site10IndexA;
    private static int site9Index;
    private static int decryptedSize;
    private static int site7IndexB;
    private static int emptyArgs5;
    private static int authIdxPlayer;
    private static long site12KeyB;
    private static long site4KeyA;
    private static String[] encryptedStrings;
    private static int cfgIdxServer;
    private static int preIdxPlayer;
    private static long site11KeyB;
    private static long site6KeyB;
    private static int encryptedSize;
    private static int idxServersErr;
    private static long site14KeyA;
    private static int platArgCount;
    private static int switchErrArgCount;
    private static int platIdxType;
    private static int preIdxType;
    private static int site5Index;

    // Scrambled constants: string-table indices and keys, array sizes and indices, flags
    static {
        site0Index = (0 >>> 167 | 0 << -167) & ~0;
        site0Key = Long.reverse(-7372046527243831375L);
        site1Index = 8 >>> 163 | 8 << ~163 + 1;
        site1KeyA = Long.reverse(7904163408796891057L);
        site1KeyB = Long.reverse(-864691128455135232L);
        site2Index = Integer.reverse(1073741824);
        site2Key = Long.reverse(-7372046527243831375L);
        catchArgCount = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        cancelOnError = (256 >>> 8 | 256 << ~8 + 1) & ~0;
        site3IndexA = (96 >>> 37 | 96 << -37) & ~0;
        site3IndexB = Integer.reverse(-1);
        site3Key = Long.reverse(-7372046527243831375L);
        legacyVersion = Integer.reverse(1061158912);
        site9Index = Integer.reverse(536870912);
        site9Key = Long.reverse(-7372046527243831375L);
        site10IndexA = 1073741825 >>> 94 | 1073741825 << ~94 + 1;
        site10IndexB = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
        site10Key = Long.reverse(-7372046527243831375L);
        site11Index = Integer.reverse(1610612736);
        site11KeyA = Long.reverse(7904163408796891057L);
        site11KeyB = Long.reverse(-864691128455135232L);
        switchErrArgCount = Integer.reverse(0);
        site12Index = Integer.reverse(-536870912);
        site12KeyA = Long.reverse(7904163408796891057L);
        site12KeyB = Long.reverse(-864691128455135232L);
        connectMinVersion = Integer.reverse(1061158912);
        site13IndexA = Integer.reverse(268435456);
        site13IndexB = (-1 >>> 150 | -1 << -150) & ~0;
        site13Key = Long.reverse(-7372046527243831375L);
        site14Index = Integer.reverse(-1879048192);
        site14KeyA = Long.reverse(7904163408796891057L);
        site14KeyB = Long.reverse(-864691128455135232L);
        site15Index = Integer.reverse(1342177280);
        site15IndexB = Integer.reverse(-1);
        site15Key = Long.reverse(-7372046527243831375L);
        errArgCount2 = (0 >>> 118 | 0 << ~118 + 1) & ~0;
        site16Index = Integer.reverse(-805306368);
        site16KeyA = Long.reverse(7904163408796891057L);
        site16KeyB = Long.reverse(-864691128455135232L);
        cancelWhenNotLogged = 32768 >>> 175 | 32768 << -175;
        serverNullFlag = Integer.reverse(Integer.MIN_VALUE);
        serverSetFlag = Integer.reverse(0);
        cancelWhenBlocked = Integer.reverse(Integer.MIN_VALUE);
        sessionFlag = Integer.reverse(Integer.MIN_VALUE);
        site4Index = 48 >>> 34 | 48 << -34;
        site4KeyA = Long.reverse(7904163408796891057L);
        site4KeyB = Long.reverse(-864691128455135232L);
        emptyArgs = Integer.reverse(0);
        preArgCount = Integer.reverse(-1073741824);
        preIdxPlayer = 0 >>> 10 | 0 << ~10 + 1;
        preIdxType = (65536 >>> 112 | 65536 << -112) & ~0;
        preIdxServer = (16 >>> 131 | 16 << -131) & ~0;
        emptyArgs2 = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        site5Index = Integer.reverse(-1342177280);
        site5KeyA = Long.reverse(7904163408796891057L);
        site5KeyB = Long.reverse(-864691128455135232L);
        site6Index = Integer.reverse(1879048192);
        site6KeyA = Long.reverse(7904163408796891057L);
        site6KeyB = Long.reverse(-864691128455135232L);
        fmtArgCount = (12 >>> 130 | 12 << -130) & ~0;
        idxName = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        idxList = Integer.reverse(Integer.MIN_VALUE);
        idxServers = Integer.reverse(1073741824);
        emptyArgs3 = (0 >>> 129 | 0 << -129) & ~0;
        cfgArgCount = Integer.reverse(-1073741824);
        cfgIdxPlayer = 0 >>> 252 | 0 << -252;
        cfgIdxType = Integer.reverse(Integer.MIN_VALUE);
        cfgIdxServer = Integer.reverse(1073741824);
        platArgCount = Integer.reverse(-1073741824);
        platIdxPlayer = Integer.reverse(0);
        platIdxType = Integer.reverse(Integer.MIN_VALUE);
        platIdxTarget = 512 >>> 200 | 512 << -200;
        emptyArgs4 = Integer.reverse(0);
        authArgCount = Integer.reverse(1073741824);
        authIdxPlayer = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        authIdxServer = Integer.reverse(Integer.MIN_VALUE);
        cancelWhenNoServer = 33554432 >>> 89 | 33554432 << ~89 + 1;
        site7IndexA = Integer.reverse(-268435456);
        site7IndexB = (-1 >>> 38 | -1 << ~38 + 1) & ~0;
        site7Key = Long.reverse(-7372046527243831375L);
        site8Index = 32 >>> 1 | 32 << ~1 + 1;
        site8KeyA = Long.reverse(7904163408796891057L);
        site8KeyB = Long.reverse(-864691128455135232L);
        errFmtArgCount = 25165824 >>> 247 | 25165824 << ~247 + 1;
        idxNameErr = Integer.reverse(0);
        idxListErr = 64 >>> 38 | 64 << ~38 + 1;
        idxServersErr = (1073741824 >>> 253 | 1073741824 << ~253 + 1) & ~0;
        emptyArgs5 = Integer.reverse(0);
        decryptedSize = Integer.reverse(-2013265920);
        encryptedSize = Integer.reverse(-2013265920);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    // Bootstrap that links each string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ServerConnectHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66), ServerConnectHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 102, 66) + name + StringDecoder7.E("", (byte) 102, 69) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            stringKey = -8219808464539710026L;
            long key = stringKey ^ 0xB623E796F62B279CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory subKey = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (8 * 7));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> (8 * 7));
            }
            cipher.init(2, subKey.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int x = 0; x < i; ++x) {
                switch (x) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) { throw rethrow(undeclared); }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T { throw (T) throwable; }

    // Looked up by name from the bootstrap; decrypts and caches one string-table entry
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x2FL ^ 0xB623E796F62B279CL;
        String decrypted = decryptedStrings[index];
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory subKey;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                subKey = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 56, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (8 * 7));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << (i * 8) >>> (8 * 7));
            }
            cipher.init(2, subKey.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }
        return decrypted;
    }

    private static String decodeString0(int index, long seed) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try { cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(0, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try { cell = Linkage.keep(1, MethodHandles.lookup().findStatic(ServerConnectHandler.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null); }
            catch (java.lang.ReflectiveOperationException error) { cell = Linkage.keep(1, null, Linkage.failure(error)); }
            catch (LinkageError error) { cell = Linkage.keep(1, null, error); }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }

    private static MethodType callSiteType() { return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class}); }

    private static String decodeString1(int index, long seed) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try { cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(2, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString2(int index, long seed) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try { cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(3, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString3(int index, long seed) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try { cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(4, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString4(int index, long seed) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try { cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(5, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString5(int index, long seed) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try { cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(6, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString6(int index, long seed) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try { cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(7, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString7(int index, long seed) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try { cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(8, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString8(int index, long seed) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try { cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(9, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString9(int index, long seed) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try { cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(10, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString10(int index, long seed) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try { cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(11, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString11(int index, long seed) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try { cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(12, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString12(int index, long seed) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try { cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(13, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString13(int index, long seed) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try { cell = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(14, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString14(int index, long seed) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try { cell = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(15, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString15(int index, long seed) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try { cell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(16, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static String decodeString16(int index, long seed) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try { cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null); }
            catch (LinkageError error) { cell = Linkage.keep(17, null, error); }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed); }
        catch (Throwable thrown) { throw Linkage.pass(thrown); }
    }

    private static final class Linkage {
        private Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        private static Linkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new Linkage(value, error)); return cells.get(index); }

        private Object get() {
            if (error != null) throw error;
            return value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) { throw error; }
            catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) { throw error; }
            catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }

        private static LinkageError failure(java.lang.ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) converted = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) converted = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) converted = new NoSuchFieldError(error.getMessage());
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }

        private static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(18);

        private final Object value;

        private final LinkageError error;
    }
}
