/*
 * Steers players across backend servers on a BungeeCord proxy according to their login state.
 * onServerConnect handles each connection attempt by a player not yet authenticated: on the first
 * connection it tries automatic login and then picks the last server, a random lobby or a random
 * auth server, while later attempts to leave the auth servers are cancelled. onServerSwitch runs
 * after a ready player lands on a server; it sends a session event for authenticated players or
 * starts the join handler on their first server, then syncs tracker state. Message texts and data
 * keys are fetched through call sites cached in LinkageCell, each invoked with an int slot and a
 * long seed. Both handlers share the injected plugin and host objects.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;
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
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.event.EventHandler;

/**
 * Instance state is only the two injected collaborators; every other field is static, computed
 * once in the static initializer and shared by all listener instances.
 */
public class BungeeLoginListener implements ListenerRegistrar {
    private static long firstFlagKeySalt;
    private static int lobbyConfiguredIndex;
    private static int authActiveSiteMask;
    private static int firstFlagValue;
    private static int authConfiguredIndex;
    private static int authArgCount;
    private static int lobbyActiveSite;
    private static int lobbyListIndex;
    /**
     * Base64 ciphertexts indexed by slot, filled in loadEncryptedStrings and read by a the first
     * time a slot is requested.
     */
    private static String[] encryptedStrings;
    private static int secondFlagKeySite;
    private static long blockedInactiveSalt;
    private static int excludedArgCount;
    /**
     * Evaluates to 1 in the static initializer, so the auto-login and forced-auth branch of
     * onServerConnect runs when the player has no current server; laterConnectionFlag evaluates to
     * 0, so later connections skip that branch.
     */
    private static int firstConnectionFlag;
    /**
     * Cache parallel to encryptedStrings; a null entry means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int blockedActiveSite;
    private static int listedArgCount;
    private static long lastServerKeySalt;
    private static long lobbyActiveSalt;
    private static int lobbyConfiguredArgCount;
    private static int laterConnectionFlag;
    private static long loginTypeKeyMask;
    /**
     * Evaluates to 1, so setCancelled receives true when no configured auth server resolves.
     */
    private static int cancelNoAuthServer;
    private static long secondFlagKeySalt;
    private static int authFormatSize;
    private static int lobbyFormatSize;
    private static int firstFlagKeySite;
    private static int authListIndex;
    private static int authInactiveSiteMask;
    private static long lobbyInactiveSalt;
    /**
     * Evaluates to 1 (16384 is 2^14, rotated right by 110 mod 32 = 14), so blocked connections are
     * cancelled.
     */
    private static int cancelBlocked;
    private static long firstFlagKeyMask;
    private static int blockedInactiveSite;
    /**
     * Set at the start of loadEncryptedStrings and XORed with a constant there to form the 64-bit
     * DES key.
     */
    private static long stringKey;
    private static int firstFlagKeyIndex;
    private static int lastServerKeySite;
    /**
     * Evaluates to 6: Integer.reverse moves bits 30 and 29 to bits 1 and 2, giving three key/value
     * pairs in the payload built by onServerSwitch.
     */
    private static int switchPayloadSize;
    private static int lobbyTargetIndex;
    private static int lobbyArgCount;
    /**
     * Supplies the player manager, login tracker, proxy server and the excluded-server check used
     * by both handlers.
     */
    private final nLoginBungee plugin;
    /**
     * Supplies the attribute store, join handler and the services object that performs automatic
     * login.
     */
    private final PluginHost pluginContext;
    private static int authTargetIndex;
    private static int loginTypeKeySite;
    private static long secondFlagKeyMask;
    private static int blockedActiveSiteMask;
    private static int lastServerKeySiteMask;
    private static int switchEventId;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, so this is 1 and not-ready
     * players have their connection cancelled.
     */
    private static int cancelNotReady = Integer.reverse(Integer.MIN_VALUE);
    private static int secondFlagIndex;
    private static int secondFlagValue;
    private static long blockedActiveSalt;
    private static int loginTypeKeyIndex;
    /**
     * Evaluates to 10, matching the ten slots assigned in case 0 of loadEncryptedStrings.
     */
    private static int encryptedCount;
    private static long authActiveSalt;
    private static long lobbyInactiveMask;
    private static int authInactiveSite;
    private static int authConfiguredArgCount;
    private static int secondFlagKeyIndex;
    private static int authActiveSite;
    private static int lobbyInactiveSite;
    private static long authInactiveSalt;
    private static long loginTypeKeySalt;
    private static int loginTypeIndex;
    private static int firstFlagIndex;
    private static int decryptedCount;

    static {
        // Each x >>> n | x << -n expression rotates x right by n, since Java uses only the low
        // five bits of an int shift distance; here 16777216 (2^24) with n = 152 rotates by 24 and
        // gives 1, while the << part shifts its bit out to 0. ~n + 1 is just -n in two's
        // complement.
        firstConnectionFlag = 16777216 >>> 152 | 16777216 << ~152 + 1;
        laterConnectionFlag = 0 >>> 107 | 0 << ~107 + 1;
        lastServerKeySite = (0 >>> 99 | 0 << ~99 + 1) & ~0;
        lastServerKeySiteMask = (-1 >>> 120 | -1 << -120) & ~0;
        lastServerKeySalt = Long.reverse(-5168629841525119502L);
        excludedArgCount = Integer.reverse(0);
        lobbyArgCount = Integer.reverse(0);
        lobbyActiveSite = Integer.reverse(Integer.MIN_VALUE);
        lobbyActiveSalt = Long.reverse(-5168629841525119502L);
        lobbyInactiveSite = 131072 >>> 208 | 131072 << -208;
        lobbyInactiveMask = Long.reverse(-9203855107649083918L);
        lobbyInactiveSalt = Long.reverse(4035225266123964416L);
        lobbyFormatSize = Integer.reverse(-1073741824);
        lobbyTargetIndex = Integer.reverse(0);
        lobbyListIndex = (256 >>> 72 | 256 << -72) & ~0;
        lobbyConfiguredIndex = (4096 >>> 139 | 4096 << -139) & ~0;
        lobbyConfiguredArgCount = Integer.reverse(0);
        authArgCount = Integer.reverse(0);
        cancelNoAuthServer = Integer.reverse(Integer.MIN_VALUE);
        authActiveSite = Integer.reverse(-1073741824);
        authActiveSiteMask = -1 >>> 197 | -1 << -197;
        authActiveSalt = Long.reverse(-5168629841525119502L);
        authInactiveSite = 4 >>> 32 | 4 << ~32 + 1;
        authInactiveSiteMask = Integer.reverse(-1);
        authInactiveSalt = Long.reverse(-5168629841525119502L);
        authFormatSize = 49152 >>> 46 | 49152 << -46;
        authTargetIndex = (0 >>> 220 | 0 << ~220 + 1) & ~0;
        authListIndex = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
        authConfiguredIndex = (2 >>> 192 | 2 << -192) & ~0;
        authConfiguredArgCount = Integer.reverse(0);
        cancelBlocked = 16384 >>> 110 | 16384 << -110;
        blockedActiveSite = (10 >>> 225 | 10 << -225) & ~0;
        blockedActiveSiteMask = Integer.reverse(-1);
        blockedActiveSalt = Long.reverse(-5168629841525119502L);
        blockedInactiveSite = Integer.reverse(1610612736);
        blockedInactiveSalt = Long.reverse(-5168629841525119502L);
        switchEventId = Integer.reverse(1073741824);
        switchPayloadSize = Integer.reverse(1610612736);
        loginTypeKeyIndex = Integer.reverse(0);
        loginTypeKeySite = (448 >>> 38 | 448 << ~38 + 1) & ~0;
        loginTypeKeyMask = Long.reverse(-9203855107649083918L);
        loginTypeKeySalt = Long.reverse(4035225266123964416L);
        loginTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        firstFlagKeyIndex = (8 >>> 162 | 8 << ~162 + 1) & ~0;
        firstFlagKeySite = 67108864 >>> 55 | 67108864 << ~55 + 1;
        firstFlagKeyMask = Long.reverse(-9203855107649083918L);
        firstFlagKeySalt = Long.reverse(4035225266123964416L);
        firstFlagIndex = Integer.reverse(-1073741824);
        firstFlagValue = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        secondFlagKeyIndex = Integer.reverse(536870912);
        secondFlagKeySite = (18432 >>> 171 | 18432 << -171) & ~0;
        secondFlagKeyMask = Long.reverse(-9203855107649083918L);
        secondFlagKeySalt = Long.reverse(4035225266123964416L);
        secondFlagIndex = (1280 >>> 232 | 1280 << -232) & ~0;
        secondFlagValue = Integer.reverse(Integer.MIN_VALUE);
        listedArgCount = Integer.reverse(0);
        decryptedCount = 163840 >>> 46 | 163840 << ~46 + 1;
        encryptedCount = 5 >>> 63 | 5 << -63;
        // Both arrays get 10 entries (163840 is 10·2^14, rotated by 14), and loadEncryptedStrings
        // must run after these allocations because it writes slots 0..9.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer pp = event.getPlayer();
        Player2 player = this.plugin.getPlayerManager().getPlayer(pp);
        // Players the manager reports as not ready are ignored entirely, so neither the tracker
        // nor the join handler sees them.
        if (!player.isReady()) {
            return;
        }
        AttributeHolder attributeHolder = this.pluginContext.getAttributeStore().get(player);
        // prepare runs on every switch of a ready player, before the status check and before send,
        // the join handler or sync.
        this.plugin.getLoginTracker().prepare(player);
        if (attributeHolder.getStatus().has(AuthStatus2.AUTHENTICATED)) {
            LoginTracker tracker = this.plugin.getLoginTracker();
            int eventId = switchEventId;
            // From the static values the layout is keys at 0, 2 and 4 and values at 1, 3 and 5;
            // index 1 gets the SESSION ordinal, and indices 3 and 5 get true because
            // firstFlagValue and secondFlagValue both evaluate to 1.
            Object[] payload = new Object[switchPayloadSize];
            payload[loginTypeKeyIndex] = loginTypeKey(loginTypeKeySite, loginTypeKeyMask ^ loginTypeKeySalt);
            payload[loginTypeIndex] = LoginType.SESSION.ordinal();
            payload[firstFlagKeyIndex] = firstFlagKey(firstFlagKeySite, firstFlagKeyMask ^ firstFlagKeySalt);
            payload[firstFlagIndex] = firstFlagValue != 0;
            payload[secondFlagKeyIndex] = secondFlagKey(secondFlagKeySite, secondFlagKeyMask ^ secondFlagKeySalt);
            payload[secondFlagIndex] = secondFlagValue != 0;
            // The event id is switchEventId, which evaluates to 2 (Integer.reverse of 2^30).
            tracker.send(player, eventId, payload);
        } else if (event.getFrom() == null) {
            this.pluginContext.getJoinHandler().handle(player);
        }
        // sync runs for authenticated and unauthenticated ready players alike, after any send or
        // join handling.
        this.plugin.getLoginTracker().sync(player, attributeHolder);
    }

    /**
     * Both references are kept for the listener's lifetime and read on each handler call.
     */
    public BungeeLoginListener(nLoginBungee plugin, PluginHost pluginContext) {
        this.plugin = plugin;
        this.pluginContext = pluginContext;
    }

    // Prepares the DES cipher and fills the table of encoded strings
    private static void loadEncryptedStrings() {
        try {
            // The key bytes come from stringKey XOR a constant, taken big-endian so keyBytes[0]
            // holds the most significant byte.
            stringKey = 5739439756927476225L;
            long keyBits = stringKey ^ 0x69732cc9098402f4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by index*8 and then right by 56 isolates byte number index counted
                // from the top; index 1 takes bits 55..48.
                keyBytes[index] = (byte) (int) (keyBits << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes as in a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // passes is 1, so only case 0 executes, and it writes all ten slots from
            // StringDecoder7 results.
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 68, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the static initializer unchanged; the JVM
            // reports any non-Error there as ExceptionInInitializerError and the class fails to
            // initialise.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs at priority 32; a connect already cancelled by another listener is left untouched.
     */
    @EventHandler(
        priority = 32
    )
    public void onServerConnect(ServerConnectEvent event) {
        if (event.isCancelled()) {
            return;
        }
        ProxiedPlayer pp = event.getPlayer();
        Player2 player = this.plugin.getPlayerManager().getPlayer(pp);
        if (!player.isReady()) {
            event.setCancelled(cancelNotReady != 0);
            return;
        }

        AttributeHolder attributeHolder = this.pluginContext.getAttributeStore().get(player);
        // Authenticated players connect wherever they asked; the rest of the method only deals
        // with players not yet logged in.
        if (attributeHolder.getStatus().has(AuthStatus2.AUTHENTICATED)) {
            return;
        }

        String targetServer = event.getTarget().getName();
        // With firstConnectionFlag 1 and laterConnectionFlag 0, this is true only when the player
        // has no current server, that is on the initial connection after joining the proxy.
        if ((pp.getServer() == null ? firstConnectionFlag : laterConnectionFlag) != 0) {
            BedrockLinkState session = attributeHolder.getSession();
            // tryLogin gets the stored session, UUID, online-mode flag and socket address; only a
            // true result leads to last-server or lobby routing.
            if (this.pluginContext.getServices().getAutoLogin()
                    .tryLogin(player, attributeHolder, session, pp.getUniqueId(),
                    pp.getPendingConnection().isOnlineMode(), (InetSocketAddress) pp.getSocketAddress())) {
                if (RuntimeSettings.SEND_TO_LAST_SERVER.asBoolean()) {
                    // The last server name is read from the session data under the key returned by
                    // lastServerKey, and the cast requires the stored value to be a String or
                    // null.
                    String lastServer = (String) session.getData()
                            .get(lastServerKey(lastServerKeySite & lastServerKeySiteMask, lastServerKeySalt));
                    // The last server is used only if it is set, not excluded by the plugin, not
                    // in LAST_SERVER_EXCLUDED and known to the proxy; otherwise control falls
                    // through to the lobby rule.
                    if (lastServer != null && !this.plugin.isExcludedServer(lastServer)
                            && !RuntimeSettings.LAST_SERVER_EXCLUDED.asStringList(new Object[excludedArgCount])
                            .contains(lastServer)) {
                        ServerInfo serverInfo = this.plugin.getProxyServer().getServerInfo(lastServer);
                        if (serverInfo != null) {
                            event.setTarget(serverInfo);
                            return;
                        }
                    }
                }
                if (RuntimeSettings.SEND_TO_LOBBY.asBoolean()) {
                    // Configured lobby names the proxy cannot resolve are dropped, so the list
                    // holds only existing servers.
                    List<ServerInfo> lobbyServers = RuntimeSettings.LOBBY_SERVERS.asStringList(new Object[lobbyArgCount])
                            .stream().map(sn -> this.plugin.getProxyServer().getServerInfo(sn)).filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    if (lobbyServers.isEmpty()) {
                        // The message text depends on isActive; its format arguments are 0 =
                        // requested target, 1 = resolved lobbies (empty here), 2 = configured
                        // lobby names, per lobbyTargetIndex, lobbyListIndex and
                        // lobbyConfiguredIndex.
                        String msg = attributeHolder.isActive() ? lobbyMissingActiveMessage(lobbyActiveSite, lobbyActiveSalt)
                                : lobbyMissingInactiveMessage(lobbyInactiveSite, lobbyInactiveMask ^ lobbyInactiveSalt);
                        Object[] formatArgs = new Object[lobbyFormatSize];
                        formatArgs[lobbyTargetIndex] = targetServer;
                        formatArgs[lobbyListIndex] = lobbyServers;
                        formatArgs[lobbyConfiguredIndex] = RuntimeSettings.LOBBY_SERVERS.asStringList(new Object[lobbyConfiguredArgCount]);
                        pp.disconnect(TextComponent.fromLegacyText(String.format(msg, formatArgs)));
                        return;
                    }
                    // A random index in 0..size-1 picks the lobby; size is at least 1 because the
                    // empty case returned above.
                    ServerInfo lobby = lobbyServers.get(CryptoUtil.getRandom().nextInt(lobbyServers.size()));
                    event.setTarget(lobby);
                    return;
                }
                // With neither last-server nor lobby routing enabled, a logged-in player heading
                // to a non-auth server is let through, while one heading to an auth server
                // continues into the forced-auth block.
                if (!this.isListedServer(targetServer)) {
                    return;
                }
            }
            // Reached after failed auto login, or after auto login toward an auth server; if
            // FORCE_AUTH_SERVER is off, the connection proceeds to its requested target.
            if (RuntimeSettings.FORCE_AUTH_SERVER.asBoolean()) {
                if (!this.isListedServer(targetServer)) {
                    // The requested target is stored as TARGET_SERVER only when it is not itself
                    // an auth server.
                    attributeHolder.setAttribute(MessageKey.TARGET_SERVER, (Object) targetServer);
                }
                List<ServerInfo> availableServers = RuntimeSettings.AUTH_SERVERS.asStringList(new Object[authArgCount])
                        .stream().map(sn -> this.plugin.getProxyServer().getServerInfo(sn)).filter(Objects::nonNull)
                        .collect(Collectors.toList());
                if (availableServers.isEmpty()) {
                    // The connect is cancelled first, then the player is disconnected with a
                    // message whose arguments at 0, 1 and 2 are target, resolved auth servers
                    // (empty) and configured names.
                    event.setCancelled(cancelNoAuthServer != 0);
                    String msg = attributeHolder.isActive()
                            ? authMissingActiveMessage(authActiveSite & authActiveSiteMask, authActiveSalt)
                            : authMissingInactiveMessage(authInactiveSite & authInactiveSiteMask, authInactiveSalt);
                    Object[] formatArgs = new Object[authFormatSize];
                    formatArgs[authTargetIndex] = targetServer;
                    formatArgs[authListIndex] = availableServers;
                    formatArgs[authConfiguredIndex] = RuntimeSettings.AUTH_SERVERS.asStringList(new Object[authConfiguredArgCount]);
                    pp.disconnect(TextComponent.fromLegacyText(String.format(msg, formatArgs)));
                    return;
                }
                // Chosen uniformly like the lobby; the list is non-empty here because the empty
                // case returned.
                ServerInfo availableServer = availableServers.get(CryptoUtil.getRandom().nextInt(availableServers.size()));
                event.setTarget(availableServer);
            }
        } else if (!this.isListedServer(targetServer)) {
            event.setCancelled(cancelBlocked != 0);
            pp.sendMessage(TextComponent.fromLegacyText(attributeHolder.isActive()
                    ? blockedActiveMessage(blockedActiveSite & blockedActiveSiteMask, blockedActiveSalt)
                    : blockedInactiveMessage(blockedInactiveSite, blockedInactiveSalt)));
        }
    }

    // Bootstrap for the string call sites; binds them to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        // asType adapts the found handle to the call site's requested type, so a type mismatch
        // fails here; any lookup failure becomes a RuntimeException whose message includes the
        // requested name and type.
        try {
            return new MutableCallSite(caller.findStatic(BungeeLoginListener.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 72, 68),
                    BungeeLoginListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 72, 68) + name
                    + StringDecoder7.D("", (byte) 72, 68) + type.toString(), e);
        }
    }

    /**
     * Case-insensitive match against the configured AUTH_SERVERS names; an empty list yields
     * false, so every target counts as unlisted.
     */
    private boolean isListedServer(String serverName) {
        return RuntimeSettings.AUTH_SERVERS.asStringList(new Object[listedArgCount]).stream()
                .anyMatch(sv -> sv.equalsIgnoreCase(serverName));
    }

    // Decrypts the string in the given slot once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x1c and the same constant used in loadEncryptedStrings, and the
        // result becomes the DES key bytes in the same big-endian order.
        long key = seed ^ 0x1cL ^ 0x69732cc9098402f4L;
        // The check is the cache: only a slot's first call decrypts, and later calls return the
        // stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become an unchecked RuntimeException; key and
                // decryption failures escape as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 87, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8 before caching.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler allows throwing any
     * Throwable unchecked; the RuntimeException return type lets callers write throw rethrow(...),
     * though it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this accessor's call site: the first call links it through bootstrapHandle and
     * site, and a LinkageError is stored instead so every later call rethrows that error without
     * retrying. Supplies the payload key at index 0 in onServerSwitch.
     */
    private static String loginTypeKey(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call site type to be exactly (int, long) to String, which
            // site already checked against siteType; any throwable is passed on unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the single bootstrap handle shared by all string accessors; reflective lookup
     * failures become a matching LinkageError through failure and are cached like other linkage
     * errors.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(BungeeLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }

        // get rethrows a cached error, so a failed lookup makes every accessor's first linkage
        // fail with that same error.
        return (MethodHandle) cell.get();
    }

    /**
     * Matches bootstrap's parameters, a Lookup, a String and a MethodType, with an Object return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string call site has type (int, long) to String; site rejects a bootstrap result whose
     * target type differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-and-invoke pattern as loginTypeKey, using cell 2; supplies the payload key at
     * index 2.
     */
    private static String firstFlagKey(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 3; supplies the payload key at index 4.
     */
    private static String secondFlagKey(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4; supplies the session-data key under which onServerConnect looks up
     * the last server.
     */
    private static String lastServerKey(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5; gives the lobby-missing format text for active holders.
     */
    private static String lobbyMissingActiveMessage(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 6; gives the lobby-missing format text for inactive holders.
     */
    private static String lobbyMissingInactiveMessage(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 7; gives the auth-server-missing format text for active holders.
     */
    private static String authMissingActiveMessage(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 8; gives the auth-server-missing format text for inactive holders.
     */
    private static String authMissingInactiveMessage(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 9; gives the blocked-server message for active holders.
     */
    private static String blockedActiveMessage(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 10, the last of the eleven slots; gives the blocked-server message for
     * inactive holders.
     */
    private static String blockedInactiveMessage(int slot, long seed) {
        LinkageCell linked = LinkageCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it; the callers here
     * pass a value with a null error, or null with an error.
     */
    private static final class LinkageCell {
        /**
         * Eleven slots: 0 and 2..10 for the string accessors, 1 for the shared bootstrap handle.
         */
        static final AtomicReferenceArray<BungeeLoginListener.LinkageCell> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BungeeLoginListener.LinkageCell keep(int slot, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when two threads link at once the
            // first cell wins and both return it, keeping each slot stable.
            cells.compareAndSet(slot, null, new BungeeLoginListener.LinkageCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored error is thrown again on every get, so a failed linkage is permanent for
            // that slot.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the expected MethodType passed by the
                // accessors, so args[2] is the type the target must have.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error bootstrap_failure) {
                throw bootstrap_failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Requires a bootstrap handle taking at least two parameters with a Lookup first, invokes
         * it and passes the result through an identity handle for class args[2], which casts it to
         * that type; any other shape raises BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error bootstrap_failure) {
                throw bootstrap_failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error,
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, anything else
         * IncompatibleClassChangeError, with the cause set to the underlying cause or the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }

                if (failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }

                if (failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }

                error.initCause(failure.getCause() == null ? failure : failure.getCause());
                return error;
            }
        }

        /**
         * Same unchecked-throw technique as rethrow, so the accessors can rethrow invocation
         * failures without declaring them.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
