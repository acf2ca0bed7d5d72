/*
 * Listens for BungeeCord server switch, connect and connected events, and steers each player
 * either to an authentication server or to a game server. A connect request from a player whose
 * isRegistered returns false goes through handleServerConnect: unauthenticated players have the
 * request cancelled according to a flag, and authenticated sessions may try auto login and then
 * choose a target from the last server, the configured main servers or the platform's own choice.
 * Each of those choices is offered to listeners through a SERVER_PRE_CONNECT event, and if none is
 * accepted the player can be redirected to an auth server picked through DEFINE_AUTH_SERVER. The
 * switch and connected handlers report the server the player landed on to BungeePlatform, split by
 * client protocol version. All log text, kick text and the last-server data key come from a lazily
 * filled string table that is read through cached call sites, so the static initializer must build
 * that table before any handler runs.
 */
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

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;

public class PlayerJoinListener implements BungeeListenerRegistrar {
    /**
     * Seed set by initEncryptedStrings and XORed with a fixed constant to derive the table key.
     */
    private static long tableSeed;
    /**
     * Proxy-side plugin object that supplies the player manager, the auth-server check and the
     * ProxyServer used to resolve server names.
     */
    private final nLoginBungee bungee;
    /**
     * Host that supplies the session manager, the platform, the authentication handler, and the
     * creation and dispatch of plugin events.
     */
    private final PluginHost plugin;
    /**
     * Protocol version bound for onServerSwitch, which acts only for clients whose version is
     * strictly below it.
     */
    private static int switchProtocolLimit;
    /**
     * The index, mask and key fields in each group below are combined at the call site (index &
     * mask, keyA ^ keyB) and passed into one decryptSite method to fetch one string.
     */
    private static int switchErrorPrefixIndex;
    private static int switchErrorPrefixMask;
    private static long switchErrorPrefixKey;
    private static int switchErrorMiddleIndex;
    private static long switchErrorMiddleKeyA;
    private static long switchErrorMiddleKeyB;
    private static int switchErrorSuffixIndex;
    private static int switchErrorSuffixMask;
    private static long switchErrorSuffixKey;
    private static int switchKickIndex;
    private static long switchKickKeyA;
    private static long switchKickKeyB;
    /**
     * Set by its own initializer, which runs before the static block because static initializers
     * run in textual order.
     */
    private static int connectErrorPrefixIndex = Integer.reverse(0);
    private static int connectErrorPrefixMask;
    private static long connectErrorPrefixKey;
    private static int connectErrorMiddleIndex;
    private static long connectErrorMiddleKeyA;
    private static long connectErrorMiddleKeyB;
    private static int connectErrorSuffixIndex;
    private static long connectErrorSuffixKeyA;
    private static long connectErrorSuffixKeyB;
    /**
     * Nonzero means onServerConnect cancels the event when handling throws; the int is turned into
     * the boolean passed to setCancelled.
     */
    private static int cancelOnErrorFlag;
    private static int connectKickIndex;
    private static long connectKickKey;
    /**
     * Protocol version bound for onServerConnected, which acts only for clients at or above it.
     */
    private static int connectedProtocolMin;
    private static int connectedErrorPrefixIndex;
    private static int connectedErrorPrefixMask;
    private static long connectedErrorPrefixKey;
    private static int connectedErrorMiddleIndex;
    private static long connectedErrorMiddleKeyA;
    private static long connectedErrorMiddleKeyB;
    private static int connectedErrorSuffixIndex;
    private static long connectedErrorSuffixKey;
    private static int connectedKickIndex;
    private static int connectedKickMask;
    private static long connectedKickKey;
    /**
     * Nonzero means connect requests from players who are not yet authenticated are cancelled.
     */
    private static int cancelUnauthenticatedFlag;
    /**
     * noServerState and hasServerState are the two values handleServerConnect compares with zero,
     * depending on whether the player already has a server connection, to pick between the
     * auth-server check and the full routing path.
     */
    private static int noServerState;
    private static int hasServerState;
    private static int cancelOutsideAuthServerFlag;
    private static int firstConnectionFlag;
    /**
     * Index and key pair for the account data key under which the last server name is stored.
     */
    private static int lastServerKeyIndex;
    private static long lastServerKeyA;
    private static long lastServerKeyB;
    private static int noMainServerReadyIndex;
    private static int noMainServerReadyMask;
    private static long noMainServerReadyKey;
    private static int noMainServerIndex;
    private static long noMainServerKeyA;
    private static long noMainServerKeyB;
    private static int cancelNoAuthServerFlag;
    private static int noAuthServerReadyIndex;
    private static long noAuthServerReadyKeyA;
    private static long noAuthServerReadyKeyB;
    private static int noAuthServerIndex;
    private static long noAuthServerKeyA;
    private static long noAuthServerKeyB;
    /**
     * Sizes of the two string arrays, set in the static block before either array is allocated.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * decryptedStrings caches plain text by index, filled lazily by a; encryptedStrings holds the
     * Base64 input filled by initEncryptedStrings. A given index must mean the same string in both
     * arrays.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * Runs on a server switch only while the player is still connected and the client protocol is
     * below switchProtocolLimit. It reports the new server name to BungeePlatform.onServerChanged.
     * Removing FIRST_CONNECTION from the session makes the first-connection flag a one-shot value,
     * and Boolean.TRUE.equals turns a missing attribute into false. Any failure is logged with the
     * event class and player name, and the player is kicked.
     */
    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (player.isConnected()) {
            try {
                if (player.getPendingConnection().getVersion() < switchProtocolLimit) {
                    AuthPlayer authPlayer = this.bungee.getPlayerManager().getPlayer(player);
                    if (!authPlayer.isRegistered()) {
                        ServerConnection2 session = this.plugin.getSessionManager().getSession(authPlayer);
                        ((BungeePlatform) this.plugin.getPlatform()).onServerChanged(authPlayer, player.getServer().getInfo().getName(), Boolean.TRUE.equals(session.removeAttribute(MessageKeys.FIRST_CONNECTION)));
                    }
                }
            } catch (Throwable thrown) {
                // The log line joins three table strings around the event class name and the
                // player name. If the string lookup itself throws here, that error escapes the
                // handler.
                Logger2.error(decryptSite0(switchErrorPrefixIndex & switchErrorPrefixMask, switchErrorPrefixKey) + event.getClass().getSimpleName() + decryptSite1(switchErrorMiddleIndex, switchErrorMiddleKeyA ^ switchErrorMiddleKeyB) + player.getName() + decryptSite2(switchErrorSuffixIndex & switchErrorSuffixMask, switchErrorSuffixKey), thrown, new Object[0]);
                player.disconnect(TextComponent.fromLegacyText(decryptSite3(switchKickIndex, switchKickKeyA ^ switchKickKeyB)));
            }
        }
    }

    /**
     * Runs at priority 32 and ignores events that an earlier handler has already cancelled. A
     * throwable from the routing logic is logged, the event is cancelled according to
     * cancelOnErrorFlag, and the player is disconnected, so a failure never lets the connection go
     * through unhandled.
     */
    @EventHandler(
            priority = 32
    )
    public void onServerConnect(ServerConnectEvent event) {
        if (!event.isCancelled()) {
            try {
                this.handleServerConnect(event);
            } catch (Throwable thrown) {
                Logger2.error(decryptSite4(connectErrorPrefixIndex & connectErrorPrefixMask, connectErrorPrefixKey) + event.getClass().getSimpleName() + decryptSite5(connectErrorMiddleIndex, connectErrorMiddleKeyA ^ connectErrorMiddleKeyB) + event.getPlayer().getName() + decryptSite6(connectErrorSuffixIndex, connectErrorSuffixKeyA ^ connectErrorSuffixKeyB), thrown, new Object[0]);
                event.setCancelled(cancelOnErrorFlag != 0);
                event.getPlayer().disconnect(TextComponent.fromLegacyText(decryptSite7(connectKickIndex, connectKickKey)));
            }

        }
    }

    /**
     * Decides whether a connect request proceeds, is cancelled or is redirected. Nothing happens
     * when isRegistered returns true or when the session carries the SKIP_CONNECT flag. Otherwise
     * the code picks one of two branches by whether the player already has a server. The first
     * branch only cancels requests that target something other than an auth server. The second
     * marks the session as a first connection and routes the player: after a successful auto login
     * it tries the last server, then the main servers, then the event's own target, and it falls
     * back to auth-server redirection when none of these returns early.
     */
    private void handleServerConnect(ServerConnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        AuthPlayer authPlayer = this.bungee.getPlayerManager().getPlayer(player);
        if (!authPlayer.isRegistered()) {
            if (!authPlayer.isAuthenticated()) {
                event.setCancelled(cancelUnauthenticatedFlag != 0);
            } else {
                ServerConnection2 session = this.plugin.getSessionManager().getSession(authPlayer);
                if (!session.getFlags().has(ActionKey.SKIP_CONNECT)) {
                    ServerInfo target = event.getTarget();
                    String name = target.getName();
                    // The null test on getServer is mapped onto one of two constants, and only a
                    // zero result takes the auth-server-only branch below.
                    int currentServerIs0 = player.getServer() == null ? noServerState : hasServerState;
                    if (currentServerIs0 == 0) {
                        if (!this.bungee.isAuthServer(session, name)) {
                            event.setCancelled(cancelOutsideAuthServerFlag != 0);
                        }

                    } else {
                        // Read back and removed by the switch and connected handlers, which pass
                        // it to onServerChanged.
                        session.setAttribute(MessageKeys.FIRST_CONNECTION, firstConnectionFlag != 0);
                        Account account = session.getScheduler();
                        // On a successful auto login the player gets a game server. Each candidate
                        // below is wrapped in a SERVER_PRE_CONNECT event, and the event's possibly
                        // changed server becomes the target only if callEvent returns true.
                        // Otherwise the code moves on to the next candidate.
                        if (this.plugin.getAuthentication().getAutoLoginHandler().tryAutoLogin(authPlayer, session, account, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress)player.getSocketAddress())) {
                            if (ConnectSettings.lastServerEnabled.asBoolean()) {
                                // The stored last server name is used only if it is present, is
                                // not an auth server, is not in the excluded list and resolves to
                                // a known ServerInfo.
                                String serverName = (String)account.getData().get(decryptSite12(lastServerKeyIndex, lastServerKeyA ^ lastServerKeyB));
                                if (serverName != null && !this.bungee.isAuthServer(session, serverName) && !ConnectSettings.lastServerExcluded.asList(new Object[0]).contains(serverName)) {
                                    ServerInfo serverInfo = this.bungee.getProxyServer().getServerInfo(serverName);
                                    if (serverInfo != null) {
                                        ServerPreConnectEvent preConnectEvent = (ServerPreConnectEvent)this.plugin.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{authPlayer, ServerConnectType.WITH_LAST_SERVER, serverInfo});
                                        if (this.plugin.callEvent(preConnectEvent)) {
                                            event.setTarget(preConnectEvent.getServer());
                                            return;
                                        }
                                    }
                                }
                            }

                            if (ConnectSettings.mainServersEnabled.asBoolean()) {
                                // Configured names that do not resolve to a ServerInfo are
                                // dropped. For example, a list of lobby1 and lobby2 where only
                                // lobby2 exists yields a single-element list.
                                List<ServerInfo> availableServers = (List)ConnectSettings.mainServers.asList(new Object[0]).stream().map((id) -> {
                                    return this.bungee.getProxyServer().getServerInfo(id);
                                }).filter(Objects::nonNull).collect(Collectors.toList());
                                // When main servers are enabled but none resolve, the player is
                                // disconnected instead of falling through. The message is picked
                                // by session readiness and formatted with the requested name, the
                                // empty resolved list and the configured list.
                                if (availableServers.isEmpty()) {
                                    String disconnectMessage = session.isReady() ? decryptSite13(noMainServerReadyIndex & noMainServerReadyMask, noMainServerReadyKey) : decryptSite14(noMainServerIndex, noMainServerKeyA ^ noMainServerKeyB);
                                    player.disconnect(TextComponent.fromLegacyText(String.format(disconnectMessage, name, availableServers, ConnectSettings.mainServers.asList(new Object[0]))));
                                    return;
                                }

                                // Picks uniformly at random from the resolved list; nextInt(size)
                                // returns 0 to size-1, and the list is non-empty at this point.
                                ServerInfo target2 = (ServerInfo)availableServers.get(RandomStrings.getRandom().nextInt(availableServers.size()));
                                ServerPreConnectEvent preConnectEvent = (ServerPreConnectEvent)this.plugin.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{authPlayer, ServerConnectType.WITH_CONFIGURED_SERVER, target2});
                                if (this.plugin.callEvent(preConnectEvent)) {
                                    event.setTarget(preConnectEvent.getServer());
                                    return;
                                }
                            }

                            // Last candidate: the server BungeeCord itself chose, offered under
                            // WITH_PLATFORM_SERVER.
                            ServerPreConnectEvent preConnectEvent = (ServerPreConnectEvent)this.plugin.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{authPlayer, ServerConnectType.WITH_PLATFORM_SERVER, target});
                            if (this.plugin.callEvent(preConnectEvent)) {
                                event.setTarget(preConnectEvent.getServer());
                                return;
                            }
                        }

                        // Reached when auto login failed or every pre-connect event was refused.
                        // With redirection disabled the original target is left untouched.
                        if (!ConnectSettings.authRedirectEnabled.asBoolean()) {
                            return;
                        }

                        // Remembers the server the player asked for, unless it was an auth server,
                        // so it can be used after authentication.
                        if (!this.bungee.isAuthServer(session, name)) {
                            session.setAttribute(MessageKeys.REQUESTED_SERVER, name);
                        }

                        List<ServerInfo> availableServers = (List)ConnectSettings.authServers.asList(new Object[0]).stream().map((id) -> {
                            return this.bungee.getProxyServer().getServerInfo(id);
                        }).filter(Objects::nonNull).collect(Collectors.toList());
                        // A random resolved auth server, or null when none resolve. Listeners of
                        // DEFINE_AUTH_SERVER may still supply or replace the server.
                        ServerInfo target2 = availableServers.isEmpty() ? null : (ServerInfo)availableServers.get(RandomStrings.getRandom().nextInt(availableServers.size()));
                        DefineAuthServerEvent defineAuthServerEvent = (DefineAuthServerEvent)this.plugin.createEvent(EventEnum.DEFINE_AUTH_SERVER, new Object[]{authPlayer, target2});
                        this.plugin.callEvent(defineAuthServerEvent);
                        ServerInfo init = (ServerInfo)defineAuthServerEvent.getServer().orElse(null);
                        // No auth server from configuration or listeners: the request is cancelled
                        // per the flag and the player is disconnected with a message chosen by
                        // session readiness.
                        if (init == null) {
                            event.setCancelled(cancelNoAuthServerFlag != 0);
                            String disconnectMessage = session.isReady() ? decryptSite15(noAuthServerReadyIndex, noAuthServerReadyKeyA ^ noAuthServerReadyKeyB) : decryptSite16(noAuthServerIndex, noAuthServerKeyA ^ noAuthServerKeyB);
                            player.disconnect(TextComponent.fromLegacyText(String.format(disconnectMessage, name, availableServers, ConnectSettings.authServers.asList(new Object[0]))));
                            return;
                        }

                        // Records which auth server the player was sent to before retargeting the
                        // connection.
                        session.setAttribute(MessageKeys.AUTH_SERVER, init.getName());
                        event.setTarget(init);
                    }
                }
            }
        }
    }

    /**
     * Stores the two collaborators; the handlers read them on every event and never change them.
     */
    public PlayerJoinListener(nLoginBungee bungee, PluginHost plugin) {
        this.bungee = bungee;
        this.plugin = plugin;
    }

    static {
        // The order matters: every constant must be set and both arrays allocated before
        // initEncryptedStrings writes into encryptedStrings, and any handler call needs all of
        // this done first.
        connectErrorPrefixMask = (-1 >>> 200 | -1 << -200) & ~0;
        connectErrorPrefixKey = Long.reverse(2075063826554810712L);
        connectErrorMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
        connectErrorMiddleKeyA = Long.reverse(6110289092678775128L);
        connectErrorMiddleKeyB = Long.reverse(5188146770730811392L);
        connectErrorSuffixIndex = Integer.reverse(1073741824);
        connectErrorSuffixKeyA = Long.reverse(6110289092678775128L);
        connectErrorSuffixKeyB = Long.reverse(5188146770730811392L);
        cancelOnErrorFlag = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
        connectKickIndex = 100663296 >>> 57 | 100663296 << ~57 + 1;
        connectKickKey = Long.reverse(2075063826554810712L);
        switchProtocolLimit = Integer.reverse(1061158912);
        switchErrorPrefixIndex = 131072 >>> 111 | 131072 << ~111 + 1;
        switchErrorPrefixMask = -1 >>> 46 | -1 << -46;
        switchErrorPrefixKey = Long.reverse(2075063826554810712L);
        switchErrorMiddleIndex = 1310720 >>> 146 | 1310720 << ~146 + 1;
        switchErrorMiddleKeyA = Long.reverse(6110289092678775128L);
        switchErrorMiddleKeyB = Long.reverse(5188146770730811392L);
        switchErrorSuffixIndex = Integer.reverse(1610612736);
        switchErrorSuffixMask = Integer.reverse(-1);
        switchErrorSuffixKey = Long.reverse(2075063826554810712L);
        switchKickIndex = Integer.reverse(-536870912);
        switchKickKeyA = Long.reverse(6110289092678775128L);
        switchKickKeyB = Long.reverse(5188146770730811392L);
        connectedProtocolMin = (382 >>> 191 | 382 << ~191 + 1) & ~0;
        connectedErrorPrefixIndex = (524288 >>> 16 | 524288 << ~16 + 1) & ~0;
        connectedErrorPrefixMask = (-1 >>> 4 | -1 << -4) & ~0;
        connectedErrorPrefixKey = Long.reverse(2075063826554810712L);
        connectedErrorMiddleIndex = Integer.reverse(-1879048192);
        connectedErrorMiddleKeyA = Long.reverse(6110289092678775128L);
        connectedErrorMiddleKeyB = Long.reverse(5188146770730811392L);
        connectedErrorSuffixIndex = Integer.reverse(1342177280);
        connectedErrorSuffixKey = Long.reverse(2075063826554810712L);
        connectedKickIndex = 1610612737 >>> 253 | 1610612737 << ~253 + 1;
        connectedKickMask = Integer.reverse(-1);
        connectedKickKey = Long.reverse(2075063826554810712L);
        cancelUnauthenticatedFlag = Integer.reverse(Integer.MIN_VALUE);
        noServerState = (65536 >>> 16 | 65536 << ~16 + 1) & ~0;
        hasServerState = (0 >>> 214 | 0 << -214) & ~0;
        cancelOutsideAuthServerFlag = Integer.reverse(Integer.MIN_VALUE);
        firstConnectionFlag = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
        lastServerKeyIndex = Integer.reverse(805306368);
        lastServerKeyA = Long.reverse(6110289092678775128L);
        lastServerKeyB = Long.reverse(5188146770730811392L);
        noMainServerReadyIndex = 109051904 >>> 151 | 109051904 << -151;
        noMainServerReadyMask = Integer.reverse(-1);
        noMainServerReadyKey = Long.reverse(2075063826554810712L);
        noMainServerIndex = 56 >>> 130 | 56 << -130;
        noMainServerKeyA = Long.reverse(6110289092678775128L);
        noMainServerKeyB = Long.reverse(5188146770730811392L);
        cancelNoAuthServerFlag = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        noAuthServerReadyIndex = Integer.reverse(-268435456);
        noAuthServerReadyKeyA = Long.reverse(6110289092678775128L);
        noAuthServerReadyKeyB = Long.reverse(5188146770730811392L);
        noAuthServerIndex = Integer.reverse(134217728);
        noAuthServerKeyA = Long.reverse(6110289092678775128L);
        noAuthServerKeyB = Long.reverse(5188146770730811392L);
        // The two counts size the caches. Any index later passed to a must be below decryptedCount
        // and must also be a valid index of encryptedStrings.
        decryptedCount = (142606336 >>> 215 | 142606336 << -215) & ~0;
        encryptedCount = Integer.reverse(-2013265920);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Called with (Lookup, name, type) from CallSiteLinkage.site. It looks up a static method of
     * this class by name and descriptor, adapts it to the requested type with asType, and wraps it
     * in a MutableCallSite. Any lookup failure becomes a RuntimeException whose message includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(PlayerJoinListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)99, 67), PlayerJoinListener.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)99, 67) + invokedName + StringDecoder7.B("", (byte)99, 66) + invokedType.toString(), e);
        }
    }

    // Resolved by name from the bootstrap method, so the name must stay "a".
    private static String a(int index, long finalKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Returns the plain string at index, decrypting it only on the first request and serving
        // it from decryptedStrings afterwards. The 64-bit key is derived from the caller's key and
        // split into eight bytes, most significant first. For example, 0x0102030405060708 becomes
        // the bytes 1 through 8, because shifting left by i*8 and then right by 56 isolates byte i
        // counted from the top. The Base64 text is decoded, decrypted in mode 2
        // (Cipher.DECRYPT_MODE) with a DES key, and read as UTF-8.
        long decryptionKey = finalKey ^ 18L ^ 0x7a69b2b905128d46L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)50, 65));
            }

            // key[0] takes the top byte directly, and the loop below fills bytes 1 to 7 the same
            // way.
            byte[] key = new byte[8];
            key[0] = (byte)((int)(decryptionKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte)((int)(decryptionKey << i * 8 >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Sets tableSeed, prepares a cipher from the derived seed in the same way as a, and fills
     * encryptedStrings entries 0 to 16 from StringDecoder7 calls. Any throwable, checked or not,
     * is rethrown unchanged through rethrow, so a failure here fails class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            tableSeed = 1914012500464513834L;
            long seed = tableSeed ^ 0x7a69b2b905128d46L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Same big-endian byte split as in a: key[0] is the top byte of seed.
            key[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                key[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs; the later cases are never reached.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)82, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)82, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)82, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)82, 68);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)82, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)82, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)82, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)82, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)82, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)82, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)82, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)82, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte)82, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)82, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)82, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)82, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)82, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)82, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)82, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)82, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)82, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)82, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)82, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)82, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)82, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)82, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)82, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)82, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw here lets the compiler treat the catch as
            // ending the method.
            throw rethrow(thrown);
        }
    }

    /**
     * Mirror of onServerSwitch for ServerConnectedEvent. It acts only for clients at or above
     * connectedProtocolMin and reads the server name from the event rather than from the player.
     * Like the switch handler, it consumes FIRST_CONNECTION, and any failure logs and kicks the
     * player.
     */
    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (player.isConnected()) {
            try {
                if (player.getPendingConnection().getVersion() >= connectedProtocolMin) {
                    AuthPlayer authPlayer = this.bungee.getPlayerManager().getPlayer(player);
                    if (!authPlayer.isRegistered()) {
                        ServerConnection2 session = this.plugin.getSessionManager().getSession(authPlayer);
                        ((BungeePlatform) this.plugin.getPlatform()).onServerChanged(authPlayer, event.getServer().getInfo().getName(), Boolean.TRUE.equals(session.removeAttribute(MessageKeys.FIRST_CONNECTION)));
                    }
                }
            } catch (Throwable thrown) {
                Logger2.error(decryptSite8(connectedErrorPrefixIndex & connectedErrorPrefixMask, connectedErrorPrefixKey) + event.getClass().getSimpleName() + decryptSite9(connectedErrorMiddleIndex, connectedErrorMiddleKeyA ^ connectedErrorMiddleKeyB) + player.getName() + decryptSite10(connectedErrorSuffixIndex, connectedErrorSuffixKey), thrown, new Object[0]);
                player.disconnect(TextComponent.fromLegacyText(decryptSite11(connectedKickIndex & connectedKickMask, connectedKickKey)));
            }
        }
    }

    /**
     * Rethrows any throwable without wrapping it and without declaring it: the unchecked cast to T
     * is erased, so checked exceptions pass through unchanged. The RuntimeException return type
     * exists only so callers can write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches one table string through call-site cell 0. On first use it links a call site via
     * bootstrap and caches either the site or the LinkageError, so later calls reuse the same site
     * or rethrow the same error. invokeExact needs the arguments to be exactly (int, long) and the
     * result to be cast to String, matching decryptType. Throwables from the call pass through
     * unwrapped.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it in cell 1, shared by every
     * decryptSite method. A ReflectiveOperationException is turned into the matching LinkageError
     * by failure, so every cached failure has one type and get can rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerJoinListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, which must match bootstrap's
     * parameters for the static lookup to succeed.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long) returning String. It must match both the invokeExact calls and the
     * type of the target produced by bootstrap, and site checks the latter.
     */
    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invoking as decryptSite0, using cell 2; each decryptSite method has its own
     * cell, numbered one above its site number.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 3.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 4; supplies the kick text for a failed server
     * switch.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 5; supplies the first part of the connect error log
     * line.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 8; supplies the kick text for a failed connect.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 9; supplies the first part of the connected-event
     * error log line.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 10.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 11.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 12; supplies the kick text for a failed connected
     * event.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 13; supplies the account data key for the last
     * server name.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 14; supplies the format used when the session is
     * ready and no main server resolves.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 15; supplies the format used when the session is not
     * ready and no main server resolves.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 16; supplies the format used when the session is
     * ready and no auth server is available.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decryptSite0, with cell 17, the last of the 18 cells.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLinkage linked = (CallSiteLinkage)CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * A one-time result of a link attempt: exactly one of value or error is meant to be set.
     * Results are stored per cell in a shared array, so each link is attempted until one result is
     * stored and is reused from then on.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * 18 cells: 0 and 2 to 17 belong to decryptSite0 to decryptSite16, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(18);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null makes the first stored result win. Re-reading the cell means
         * that threads racing on the same index all return that same winner, even if their own
         * attempt differed.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
        }

        /**
         * Rethrows a cached linkage failure on every access instead of returning null, so a failed
         * link fails each later call the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class)arguments[2]).invoke(made);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type, arguments[2]. Errors pass
         * through as they are, and any other throwable is wrapped in BootstrapMethodError. That is
         * a LinkageError, so the decryptSite catch blocks cache it.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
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

        /**
         * Maps a reflective lookup failure to a LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise it builds IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError for the matching exception type, or
         * IncompatibleClassChangeError for any other, keeping the message and chaining the
         * original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decryptSite methods to let
         * invokeExact's Throwable out without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
