/*
 * Routes BungeeCord server connections so players who have not authenticated end up on an auth
 * server, and players that auto-login accepts go to their last, a configured or the default
 * server. onServerConnect guards handleServerConnect, which looks up the player's session, marks
 * the first connection and then retargets or cancels the event. onServerConnected and
 * onServerSwitch later report each finished server change to the login result, split between them
 * by client protocol version. Message texts come from stringSite methods, which link a call site
 * once per cell in Linkage and pass it a string index and key argument. The static initializer
 * must fill the encrypted string table before any of these methods run.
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

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

/**
 * Lombok builds a constructor from the two final fields, so both collaborators are supplied by
 * whoever registers the listener.
 */
@RequiredArgsConstructor
public class ServerConnectListener implements BungeeListenerRegistrar {

    /**
     * Gives access to the player manager, the proxy server and the auth-server check used during
     * routing.
     */
    private final nLoginBungee plugin;
    /**
     * Gives access to sessions, auto-login, the event factory and dispatcher, and the login result
     * that server changes are reported to.
     */
    private final PluginContext services;

    /**
     * Lazily filled cache: a slot stays null until its index is first resolved, and later calls
     * return the stored string.
     */
    private static String[] decryptedStrings;
    /**
     * One encoded entry per message index, 0 to 16, filled once by loadEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Seed that loadEncryptedStrings stores before deriving its key from it.
     */
    private static long keySeed;

    // key arguments passed along with the string indices
    private static final long stringKey = Long.reverse(-6665151028325814286L);
    /**
     * Built by XOR of two bit-reversed constants; it is passed for some indices and stringKey for
     * others, so each index must keep the key it is used with.
     */
    private static final long splitStringKey = Long.reverse(-5368114335643111438L) ^ Long.reverse(1585267068834414592L);

    // onServerConnected handles clients from this protocol version on, onServerSwitch those below it
    private static final int connectedEventProtocol = 764;

    static {
        // Both arrays have 17 slots, matching indices 0 to 16 used by the handlers below.
        decryptedStrings = new String[17];
        encryptedStrings = new String[17];
        // Runs during class initialization, so a failure here stops the class from loading and no
        // handler can run.
        loadEncryptedStrings();
    }

    /**
     * HIGH priority runs this before listeners at lower priorities, so they see the target as
     * retargeted here.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onServerConnect(ServerConnectEvent event) {
        // Leaves alone a connection another listener has already refused.
        if (event.isCancelled()) return;
        // Any failure in routing, including a RuntimeException from the config or session layer,
        // is turned into a refused connection instead of letting the player through unrouted.
        try {
            handleServerConnect(event);
        } catch (Throwable e) {
            // The log text joins message index 0, the event's class name, index 1, the player name
            // and index 2 in that order.
            ErrorLogger.error(
                    stringSite4(0, stringKey) + event.getClass().getSimpleName()
                            + stringSite5(1, stringKey) + event.getPlayer().getName()
                            + stringSite6(2, splitStringKey),
                    e, new Object[0]);
            // Cancelling before the disconnect keeps the proxy from still opening the connection
            // to the original target.
            event.setCancelled(true);
            // Index 3 supplies the kick message, parsed from legacy colour-code text.
            event.getPlayer().disconnect(TextComponent.fromLegacyText(stringSite7(3, stringKey)));
        }
    }

    /**
     * Tries, in order, the last server, a random configured target and the platform default for
     * players that auto-login lets through; if none of those pre-connect events is accepted, or
     * auto-login refuses, it falls through to choosing an auth server. Each return leaves the
     * event's target as it was set at that point.
     */
    private void handleServerConnect(ServerConnectEvent event) {
        final ProxiedPlayer player = event.getPlayer();

        // The player record is assumed to exist for every connected player; a null here would land
        // in the catch of onServerConnect.
        AuthPlayer authPlayer = plugin.getPlayerManager().getPlayer(player);

        // Exempt players connect wherever they ask, with no session checks.
        if (authPlayer.isExempt()) {
            return;
        }

        // Until the account data has loaded, connections are refused so nothing is routed on
        // incomplete data.
        if (!authPlayer.isLoaded()) {
            event.setCancelled(true);
            return;
        }

        // ignore authenticated players
        final ServerSession session = services.getSessionManager().getSession(authPlayer);
        // Players already flagged authenticated keep their chosen target.
        if (session.getFlags()
                .has(AccountFlag.AUTHENTICATED)) {
            return;
        }

        ServerInfo target = event.getTarget();
        String serverName = target.getName();
        // A non-null current server means this is a switch after joining rather than the first
        // connection from login.
        boolean isReconnecting = player.getServer() != null;

        // On a switch the unauthenticated player may only move to an auth server; any other target
        // is cancelled, and either way no redirect logic runs.
        if (isReconnecting) {
            // The session is passed because the auth-server check may depend on per-session state
            // such as the recorded auth server.
            if (!plugin.isAuthServer(session, serverName)) {
                event.setCancelled(true);
            }
            return;
        }

        // Marks the session as coming from its first connection; the server-change handlers read
        // this flag and pass it to handleServerChange.
        session.setAttribute(LocaleKey.INITIAL_CONNECT, Boolean.valueOf(true));

        AccountRecord account = session.getAccount();

        // True when auto-login lets the player skip the auth server; false sends control straight
        // to the auth-server section.
        boolean protectServer = services.getLoginServices()
                .getAutoLogin()
                .tryLogin(authPlayer,
                        session,
                        account,
                        player.getUniqueId(),
                        player.getPendingConnection().isOnlineMode(),
                        (InetSocketAddress) player.getSocketAddress());
        if (protectServer) {

            // redirect to the last server
            if (ServerConfig.LAST_SERVER_ENABLED.asBoolean()) {
                // The last server name is read from account metadata under the key at index 12; a
                // missing entry yields null and skips this step.
                String redirect = (String) account.getMetadata().get(stringSite12(12, splitStringKey));
                // The last server is used only if it is not an auth server and is not in the
                // ignored list, so an account can't be sent back to an auth server or a barred
                // server.
                if (redirect != null && !plugin.isAuthServer(session, redirect) && !ServerConfig.LAST_SERVER_IGNORED.asStringList(new Object[0]).contains(redirect)) {
                    // A name the proxy no longer knows resolves to null and skips this step.
                    ServerInfo serverInfo = plugin.getProxyServer().getServerInfo(redirect);
                    if (serverInfo != null) {
                        // The event carries the player, the kind of redirect and the proposed
                        // server, so listeners can veto it or substitute another server.
                        ServerPreConnectEvent serverPreConnectEvent = (ServerPreConnectEvent) services.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{authPlayer, ServerConnectType.WITH_LAST_SERVER, serverInfo});
                        // A true result means the redirect was accepted; false falls through to
                        // the configured targets.
                        if (services.callEvent(serverPreConnectEvent)) {
                            // The target is taken from the event, not serverInfo, so a listener's
                            // substitution wins.
                            event.setTarget(serverPreConnectEvent.getServer());
                            return;
                        }
                    }
                }
            }

            // send to pre-configured server
            if (ServerConfig.TARGET_SERVERS_ENABLED.asBoolean()) {
                // Configured names the proxy doesn't know are dropped, so only resolvable servers
                // remain.
                List<ServerInfo> servers = ServerConfig.TARGET_SERVERS.asStringList(new Object[0])
                        .stream()
                        .map(name -> plugin.getProxyServer().getServerInfo(name))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                // With no resolvable target the player is kicked using index 13 for players with
                // an account or 14 for those without.
                if (servers.isEmpty()) {
                    String msg = session.hasAccount()
                            ? stringSite13(13, splitStringKey)
                            : stringSite14(14, stringKey);
                    // The format arguments are the requested server, the empty resolved list and
                    // the raw configured names, in that order.
                    player.disconnect(TextComponent.fromLegacyText(String.format(msg, serverName, servers, ServerConfig.TARGET_SERVERS.asStringList(new Object[0]))));
                    return;
                }

                // nextInt(size) gives a uniform index from 0 to size minus 1; with three resolved
                // servers it picks index 0, 1 or 2.
                ServerInfo info = servers.get(RandomProvider.get().nextInt(servers.size()));
                // Same veto-or-substitute event as above, tagged as a configured-server redirect.
                ServerPreConnectEvent serverPreConnectEvent = (ServerPreConnectEvent) services.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{authPlayer, ServerConnectType.WITH_CONFIGURED_SERVER, info});
                if (services.callEvent(serverPreConnectEvent)) {
                    event.setTarget(serverPreConnectEvent.getServer());
                    return;
                }
            }

            // send to platform default server
            ServerPreConnectEvent serverPreConnectEvent = (ServerPreConnectEvent) services.createEvent(EventEnum.SERVER_PRE_CONNECT, new Object[]{authPlayer, ServerConnectType.WITH_PLATFORM_SERVER, target});
            // Last fallback for auto-logged-in players: the original target tagged as a platform
            // redirect; if this is refused too, the player is routed to an auth server below.
            if (services.callEvent(serverPreConnectEvent)) {
                event.setTarget(serverPreConnectEvent.getServer());
                return;
            }
        }

        // send to auth server
        if (ServerConfig.AUTH_SERVER_ENABLED.asBoolean()) {
            // The originally requested server is remembered only when it is not itself an auth
            // server.
            if (!plugin.isAuthServer(session, serverName)) {
                session.setAttribute(LocaleKey.REQUESTED_SERVER, (Object) serverName);
            }

            // retrieve an auth server
            List<ServerInfo> servers = ServerConfig.AUTH_SERVERS.asStringList(new Object[0])
                    .stream()
                    .map(name -> plugin.getProxyServer().getServerInfo(name))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // No resolvable auth server leaves info null, and the DEFINE_AUTH_SERVER listeners get
            // the chance to supply one.
            ServerInfo info = servers.isEmpty() ? null : servers.get(RandomProvider.get().nextInt(servers.size()));
            DefineAuthServerEvent defineAuthServerEvent = (DefineAuthServerEvent) services.createEvent(EventEnum.DEFINE_AUTH_SERVER, new Object[]{authPlayer, info});
            // The result of the call is ignored; only the server left on the event counts.
            services.callEvent(defineAuthServerEvent);
            // An empty Optional from the event becomes null here.
            ServerInfo authServerInfo = (ServerInfo) defineAuthServerEvent.getServer().orElse(null);
            // With no auth server at all the connection is cancelled and the player kicked, using
            // index 15 or 16 by account presence.
            if (authServerInfo == null) {
                event.setCancelled(true);
                String msg = session.hasAccount()
                        ? stringSite15(15, stringKey)
                        : stringSite16(16, splitStringKey);
                player.disconnect(TextComponent.fromLegacyText(String.format(msg, serverName, servers, ServerConfig.AUTH_SERVERS.asStringList(new Object[0]))));
                return;
            }

            // The chosen auth server's name is stored on the session before retargeting, so later
            // auth-server checks can match it.
            session.setAttribute(LocaleKey.AUTH_SERVER, (Object) authServerInfo.getName());
            // When auth servers are disabled this block is skipped and the player proceeds to the
            // original target.
            event.setTarget(authServerInfo);
        }
    }

    /**
     * Handles a finished server change for clients at or above connectedEventProtocol;
     * onServerSwitch covers the rest, so each change is reported once.
     */
    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // Players that dropped during the switch are not processed.
        if (!player.isConnected()) return;

        try {
            // Example: a client with protocol 763 returns here and is handled by onServerSwitch
            // instead; 764 continues.
            if (player.getPendingConnection().getVersion() < connectedEventProtocol) return;

            // Exempt players are never reported to the login result.
            AuthPlayer authPlayer = plugin.getPlayerManager().getPlayer(player);
            if (authPlayer.isExempt()) return;

            ServerSession session = services.getSessionManager().getSession(authPlayer);
            ((LoginResultImpl) services.getLoginResult()).handleServerChange(authPlayer, event.getServer().getInfo().getName(), Boolean.TRUE.equals(session.getAttribute(LocaleKey.INITIAL_CONNECT)));
        } catch (Throwable e) {
            // Logged with indices 8, 9 and 10 around the event class name and player name; this
            // event is not cancellable, so the player is only kicked, with index 11.
            ErrorLogger.error(
                    stringSite0(8, stringKey) + event.getClass().getSimpleName()
                            + stringSite1(9, splitStringKey) + player.getName()
                            + stringSite2(10, splitStringKey),
                    e, new Object[0]);
            event.getPlayer().disconnect(TextComponent.fromLegacyText(stringSite3(11, stringKey)));
        }
    }

    /**
     * Mirror of onServerConnected for clients below connectedEventProtocol; the server name is
     * read from the player, whose current server is already the new one when this event fires.
     */
    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // As above, a disconnected player is skipped.
        if (!player.isConnected()) return;

        try {
            // Clients at 764 or above were already handled by onServerConnected and return here.
            if (player.getPendingConnection().getVersion() >= connectedEventProtocol) return;

            AuthPlayer authPlayer = plugin.getPlayerManager().getPlayer(player);
            if (authPlayer.isExempt()) return;

            ServerSession session = services.getSessionManager().getSession(authPlayer);
            ((LoginResultImpl) services.getLoginResult()).handleServerChange(authPlayer, player.getServer().getInfo().getName(), Boolean.TRUE.equals(session.getAttribute(LocaleKey.INITIAL_CONNECT)));
        } catch (Throwable e) {
            // Uses indices 4 to 6 for the log text and 7 for the kick message.
            ErrorLogger.error(
                    stringSite8(4, splitStringKey) + event.getClass().getSimpleName()
                            + stringSite9(5, splitStringKey) + player.getName()
                            + stringSite10(6, splitStringKey),
                    e, new Object[0]);
            event.getPlayer().disconnect(TextComponent.fromLegacyText(stringSite11(7, splitStringKey)));
        }
    }

    // looked up by name from the bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The working key is the seed XORed with two constants, so the same index with a different
        // seed argument yields a different key.
        long key = seed ^ 0x68L ^ 0xfaba534d2f8756ecL;
        // Resolution happens once per index; a second call with the same index returns the cached
        // string whatever seed it receives.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Lookup failures are turned into a RuntimeException, which surfaces as the
                // handler's caught error.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 1, 66));
            }
            // The 64-bit key is split big-endian into eight bytes for the key spec.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Shifting left by 8i and then unsigned right by 56 isolates byte i from the top; for
            // a key of 0x0102030405060708, byte 3 is 0x04.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings for indices 0 to 16; on any failure the throwable escapes unchanged
     * through rethrow and class initialization fails.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 5762059268169990573L;
            // Derived the same way as in the lookup method but without its extra XOR with 0x68.
            long key = keySeed ^ 0xfaba534d2f8756ecL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first pass runs
            int passes = 1;
            // With passes fixed at 1, only case 0 assigns the entries; the later cases never
            // execute.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow never returns; the throw only satisfies the compiler that this path ends.
            throw rethrow(throwable);
        }
    }

    /**
     * Links a MutableCallSite to a static method of this class, found by a name and descriptor
     * built at run time, and adapts it with asType to the requested type; lookup failures become a
     * RuntimeException naming the call and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerConnectListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 14, 70),
                            ServerConnectListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 14, 66) + name
                    + StringDecoder7.D("", (byte) 14, 68) + type.toString(), exception);
        }
    }

    /**
     * The unchecked cast lets a checked exception leave a method that does not declare it; the
     * RuntimeException return type lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links its call site once through linkHandle and Linkage.site, caches it in cell 0, then
     * invokes the target with the index and key argument; a linkage error is cached too, so later
     * calls rethrow it without retrying.
     */
    private static String stringSite0(int site, long seed) {
        // Cells 0 and 2 to 17 belong to the sixteen-plus-one stringSite methods, cell 1 to
        // linkHandle, so each method must keep its own cell.
        Linkage cache = Linkage.cells.get(0);
        if (cache == null) {
            try {
                cache = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which Linkage.site has already
            // checked against the call site's target type.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            // Passes any failure on unchanged, checked or not.
            throw Linkage.pass(error);
        }
    }

    /**
     * Resolves and caches in cell 1 the handle that the stringSite methods call to link their call
     * sites; reflective failures are converted to a matching LinkageError and cached.
     */
    private static MethodHandle linkHandle() {
        Linkage cache = Linkage.cells.get(1);
        if (cache == null) {
            try {
                cache = Linkage.keep(1, MethodHandles.lookup().findStatic(ServerConnectListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cache = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Type of a bootstrap: Lookup, name and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type each string call site must have.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as stringSite0, cached in cell 2; used for index 9.
     */
    private static String stringSite1(int site, long seed) {
        Linkage cache = Linkage.cells.get(2);
        if (cache == null) {
            try {
                cache = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 3; used for index 10.
     */
    private static String stringSite2(int site, long seed) {
        Linkage cache = Linkage.cells.get(3);
        if (cache == null) {
            try {
                cache = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 4; used for the kick text at index 11.
     */
    private static String stringSite3(int site, long seed) {
        Linkage cache = Linkage.cells.get(4);
        if (cache == null) {
            try {
                cache = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 5; used for index 0 in onServerConnect.
     */
    private static String stringSite4(int site, long seed) {
        Linkage cache = Linkage.cells.get(5);
        if (cache == null) {
            try {
                cache = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 6; used for index 1.
     */
    private static String stringSite5(int site, long seed) {
        Linkage cache = Linkage.cells.get(6);
        if (cache == null) {
            try {
                cache = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 7; used for index 2.
     */
    private static String stringSite6(int site, long seed) {
        Linkage cache = Linkage.cells.get(7);
        if (cache == null) {
            try {
                cache = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 8; used for the kick text at index 3.
     */
    private static String stringSite7(int site, long seed) {
        Linkage cache = Linkage.cells.get(8);
        if (cache == null) {
            try {
                cache = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 9; used for index 4 in onServerSwitch.
     */
    private static String stringSite8(int site, long seed) {
        Linkage cache = Linkage.cells.get(9);
        if (cache == null) {
            try {
                cache = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 10; used for index 5.
     */
    private static String stringSite9(int site, long seed) {
        Linkage cache = Linkage.cells.get(10);
        if (cache == null) {
            try {
                cache = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 11; used for index 6.
     */
    private static String stringSite10(int site, long seed) {
        Linkage cache = Linkage.cells.get(11);
        if (cache == null) {
            try {
                cache = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 12; used for the kick text at index 7.
     */
    private static String stringSite11(int site, long seed) {
        Linkage cache = Linkage.cells.get(12);
        if (cache == null) {
            try {
                cache = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 13; used for the metadata key at index 12.
     */
    private static String stringSite12(int site, long seed) {
        Linkage cache = Linkage.cells.get(13);
        if (cache == null) {
            try {
                cache = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 14; used for index 13.
     */
    private static String stringSite13(int site, long seed) {
        Linkage cache = Linkage.cells.get(14);
        if (cache == null) {
            try {
                cache = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 15; used for index 14.
     */
    private static String stringSite14(int site, long seed) {
        Linkage cache = Linkage.cells.get(15);
        if (cache == null) {
            try {
                cache = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 16; used for index 15.
     */
    private static String stringSite15(int site, long seed) {
        Linkage cache = Linkage.cells.get(16);
        if (cache == null) {
            try {
                cache = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Same scheme, cell 17, the last of the 18 cells; used for index 16.
     */
    private static String stringSite16(int site, long seed) {
        Linkage cache = Linkage.cells.get(17);
        if (cache == null) {
            try {
                cache = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so a failed link is
     * remembered as well as a successful one.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null keeps the first result stored; a racing thread gets back that
         * same entry, not its own.
         */
        static Linkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new Linkage(value, error));
            return cells.get(site);
        }

        /**
         * A cached error is thrown again on each call, so a call site that failed to link never
         * works later in this run.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type, the third argument.
         */
        static Object site(MethodHandle bridge, Object... arguments) {
            try {
                Object result = bridge.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bridge, Object... arguments) {
            try {
                if (bridge.type().parameterCount() < 2 || bridge.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bridge.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as is, IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and anything else
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                e = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when present, otherwise the original
            // exception itself.
            e.initCause(error.getCause() == null ? error : error.getCause());
            return e;
        }

        /**
         * Same unchecked-rethrow scheme as rethrow, used by the stringSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
