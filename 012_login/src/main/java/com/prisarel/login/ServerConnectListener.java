/*
 * Steers players who have not logged in on a BungeeCord proxy. onServerConnect hands each
 * uncancelled ServerConnectEvent to routeConnection, which leaves authenticated players alone and
 * blocks unregistered ones. After an auto-login attempt it retargets the connection to a last,
 * lobby or platform server, and otherwise to an auth server chosen through a
 * DefineAuthServerEvent. onServerConnected and onServerSwitch report a finished server change to
 * the login context, each for its own range of client protocol versions. Message and log texts
 * come from the siteString methods, which link one call site per string on first use and cache it
 * in CallSiteCache. The static block must set the numeric fields and allocate both string tables
 * before initStringTables fills the encrypted table.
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
 * Lombok generates a constructor taking the final fields in declaration order, so callers pass the
 * plugin first and the proxy context second.
 */
@RequiredArgsConstructor
public class ServerConnectListener implements ListenerRegistrar {

    /**
     * Source of the player registry, the proxy server used to resolve server names, and the
     * isAuthServer checks.
     */
    private final nLoginBungee plugin;
    /**
     * Source of sessions, the auto-login service and the login context; it also creates and fires
     * the plugin's own events.
     */
    private final Player2 proxyContext;

    // String table indices, keys, array sizes and argument slots; all but the first three are set in the static block.
    private static int strIdx0 = Integer.reverse(0);
    /**
     * Declaration initializers run before the static block, in text order, so these values are
     * ready when the block starts; each "a" key is XORed with its "b" partner at the call site, so
     * only the combined value reaches the linked target.
     */
    private static long keyLong0a = Long.reverse(-7143961148496943661L);
    private static long keyLong0b = Long.reverse(-576460752303423488L);
    private static int strIdx1;
    private static long keyLong1a;
    private static long keyLong1b;
    private static int strIdx2a;
    private static int strIdx2b;
    private static long keyLong2;
    /**
     * Length of the trailing Object array passed to Logger2.error in onServerConnect's catch
     * block.
     */
    private static int catchArgsSize0;
    /**
     * The event is cancelled when this is nonzero; cancelUnregistered, cancelDenied and
     * cancelNoAuthServer follow the same nonzero-means-cancel rule.
     */
    private static int cancelOnError;
    private static int strIdx3;
    private static long keyLong3;
    /**
     * onServerSwitch returns early for protocol versions at or above this value; it is set by the
     * same expression as minVersion.
     */
    private static int versionLimit;
    private static int strIdx13;
    private static long keyLong13a;
    private static long keyLong13b;
    private static int strIdx14;
    private static long keyLong14a;
    private static long keyLong14b;
    private static int strIdx15;
    private static long keyLong15a;
    private static long keyLong15b;
    private static int catchArgsSize2;
    private static int strIdx16a;
    private static int strIdx16b;
    private static long keyLong16;
    /**
     * onServerConnected returns early for protocol versions below this value, so with versionLimit
     * equal to it each player version is handled by exactly one of the two server-change handlers.
     */
    private static int minVersion;
    private static int strIdx9;
    private static long keyLong9a;
    private static long keyLong9b;
    private static int strIdx10a;
    private static int strIdx10b;
    private static long keyLong10;
    private static int strIdx11;
    private static long keyLong11a;
    private static long keyLong11b;
    private static int catchArgsSize1;
    private static int strIdx12;
    private static long keyLong12a;
    private static long keyLong12b;
    /**
     * routeConnection picks this field when the player has no server yet and serverFlag otherwise;
     * a zero result sends the player down the allowed-server check.
     */
    private static int cancelUnregistered;
    private static int nullServerFlag;
    private static int serverFlag;
    private static int cancelDenied;
    /**
     * Stored as a Boolean under REDIRECTED before auto login; the server-change handlers later
     * remove it and read it.
     */
    private static int redirectedFlag;
    private static int strIdx4;
    private static long keyLong4a;
    private static long keyLong4b;
    /**
     * Each ...ArgsSize field sizes an Object array and each ...Slot field indexes into one, so
     * every slot must be below its array size or the assignment throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int blacklistArgsSize;
    /**
     * Array handed to createEvent for the last-server ServerPreConnectEvent; the three slot fields
     * decide where the player, connect type and ServerInfo sit.
     */
    private static int lastServerArgsSize;
    private static int lastServerPlayerSlot;
    private static int lastServerTypeSlot;
    private static int lastServerInfoSlot;
    private static int lobbyListArgsSize;
    private static int strIdx5;
    private static long keyLong5a;
    private static long keyLong5b;
    private static int strIdx6;
    private static long keyLong6a;
    private static long keyLong6b;
    /**
     * Slots decide the position of the requested name, the resolved lobby list and the configured
     * list in String.format's arguments, and so which format specifier prints each.
     */
    private static int lobbyMessageArgsSize;
    private static int lobbyNameSlot;
    private static int lobbyFoundSlot;
    private static int lobbyConfiguredSlot;
    private static int lobbyConfiguredArgsSize;
    private static int configuredArgsSize;
    private static int configuredPlayerSlot;
    private static int configuredTypeSlot;
    private static int configuredInfoSlot;
    private static int platformArgsSize;
    private static int platformPlayerSlot;
    private static int platformTypeSlot;
    private static int platformTargetSlot;
    private static int authListArgsSize;
    private static int defineArgsSize;
    private static int definePlayerSlot;
    private static int defineInfoSlot;
    private static int cancelNoAuthServer;
    private static int strIdx7a;
    private static int strIdx7b;
    private static long keyLong7;
    private static int strIdx8;
    private static long keyLong8a;
    private static long keyLong8b;
    /**
     * Same layout as the lobby message, used for the disconnect text when no auth server is found.
     */
    private static int authMessageArgsSize;
    private static int authNameSlot;
    private static int authFoundSlot;
    private static int authConfiguredSlot;
    private static int authConfiguredArgsSize;
    /**
     * a indexes both tables with the same idx, so every index it is called with must be below both
     * decryptedCount and encryptedCount.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Assigned in initStringTables and mixed with a fixed constant to build the table key.
     */
    private static long keySeed;
    /**
     * Base64 text per index, filled once by initStringTables and read by a.
     */
    private static String[] encryptedStrings;
    /**
     * Lazily filled cache of plain strings; a null entry means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;

    static {
        // Each "x >>> n | x << -n" form (where "~n + 1" equals -n) is a 32-bit rotate right by n
        // mod 32, the same as Integer.rotateRight, "& ~0" leaves a value unchanged, and
        // Integer.reverse flips bit order. For example 16 >>> 36 | 16 << -36 shifts by 36 mod 32 =
        // 4 one way and 28 the other, giving 1 | 0 = 1.
        strIdx1 = Integer.reverse(Integer.MIN_VALUE);
        keyLong1a = Long.reverse(-7143961148496943661L);
        keyLong1b = Long.reverse(-576460752303423488L);
        strIdx2a = (16384 >>> 45 | 16384 << ~45 + 1) & ~0;
        strIdx2b = -1 >>> 189 | -1 << -189;
        keyLong2 = Long.reverse(7267557659088643539L);
        catchArgsSize0 = (0 >>> 225 | 0 << -225) & ~0;
        cancelOnError = 4 >>> 66 | 4 << ~66 + 1;
        strIdx3 = (12 >>> 226 | 12 << -226) & ~0;
        keyLong3 = Long.reverse(7267557659088643539L);
        versionLimit = Integer.reverse(1061158912);
        strIdx13 = 64 >>> 4 | 64 << ~4 + 1;
        keyLong13a = Long.reverse(-7143961148496943661L);
        keyLong13b = Long.reverse(-576460752303423488L);
        strIdx14 = Integer.reverse(-1610612736);
        keyLong14a = Long.reverse(-7143961148496943661L);
        keyLong14b = Long.reverse(-576460752303423488L);
        strIdx15 = Integer.reverse(1610612736);
        keyLong15a = Long.reverse(-7143961148496943661L);
        keyLong15b = Long.reverse(-576460752303423488L);
        catchArgsSize2 = Integer.reverse(0);
        strIdx16a = 7340032 >>> 116 | 7340032 << ~116 + 1;
        strIdx16b = Integer.reverse(-1);
        keyLong16 = Long.reverse(7267557659088643539L);
        minVersion = Integer.reverse(1061158912);
        strIdx9 = Integer.reverse(268435456);
        keyLong9a = Long.reverse(-7143961148496943661L);
        keyLong9b = Long.reverse(-576460752303423488L);
        strIdx10a = Integer.reverse(-1879048192);
        strIdx10b = Integer.reverse(-1);
        keyLong10 = Long.reverse(7267557659088643539L);
        strIdx11 = (10240 >>> 106 | 10240 << ~106 + 1) & ~0;
        keyLong11a = Long.reverse(-7143961148496943661L);
        keyLong11b = Long.reverse(-576460752303423488L);
        catchArgsSize1 = Integer.reverse(0);
        strIdx12 = Integer.reverse(-805306368);
        keyLong12a = Long.reverse(-7143961148496943661L);
        keyLong12b = Long.reverse(-576460752303423488L);
        cancelUnregistered = Integer.reverse(Integer.MIN_VALUE);
        nullServerFlag = Integer.reverse(Integer.MIN_VALUE);
        serverFlag = Integer.reverse(0);
        cancelDenied = Integer.reverse(Integer.MIN_VALUE);
        redirectedFlag = Integer.reverse(Integer.MIN_VALUE);
        strIdx4 = (805306368 >>> 58 | 805306368 << ~58 + 1) & ~0;
        keyLong4a = Long.reverse(-7143961148496943661L);
        keyLong4b = Long.reverse(-576460752303423488L);
        blacklistArgsSize = 0 >>> 60 | 0 << -60;
        lastServerArgsSize = Integer.reverse(-1073741824);
        lastServerPlayerSlot = 0 >>> 117 | 0 << ~117 + 1;
        lastServerTypeSlot = Integer.reverse(Integer.MIN_VALUE);
        lastServerInfoSlot = Integer.reverse(1073741824);
        lobbyListArgsSize = 0 >>> 96 | 0 << -96;
        strIdx5 = (26624 >>> 107 | 26624 << -107) & ~0;
        keyLong5a = Long.reverse(-7143961148496943661L);
        keyLong5b = Long.reverse(-576460752303423488L);
        strIdx6 = (-536870912 >>> 60 | -536870912 << ~60 + 1) & ~0;
        keyLong6a = Long.reverse(-7143961148496943661L);
        keyLong6b = Long.reverse(-576460752303423488L);
        lobbyMessageArgsSize = Integer.reverse(-1073741824);
        lobbyNameSlot = 0 >>> 50 | 0 << -50;
        lobbyFoundSlot = Integer.reverse(Integer.MIN_VALUE);
        lobbyConfiguredSlot = Integer.reverse(1073741824);
        lobbyConfiguredArgsSize = (0 >>> 142 | 0 << ~142 + 1) & ~0;
        configuredArgsSize = 48 >>> 100 | 48 << ~100 + 1;
        configuredPlayerSlot = 0 >>> 231 | 0 << ~231 + 1;
        configuredTypeSlot = 16384 >>> 206 | 16384 << ~206 + 1;
        configuredInfoSlot = 4194304 >>> 213 | 4194304 << -213;
        platformArgsSize = Integer.reverse(-1073741824);
        platformPlayerSlot = 0 >>> 222 | 0 << -222;
        platformTypeSlot = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
        platformTargetSlot = Integer.reverse(1073741824);
        authListArgsSize = 0 >>> 200 | 0 << ~200 + 1;
        defineArgsSize = Integer.reverse(1073741824);
        definePlayerSlot = 0 >>> 124 | 0 << ~124 + 1;
        defineInfoSlot = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        cancelNoAuthServer = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        strIdx7a = (30 >>> 193 | 30 << ~193 + 1) & ~0;
        strIdx7b = Integer.reverse(-1);
        keyLong7 = Long.reverse(7267557659088643539L);
        strIdx8 = (67108864 >>> 246 | 67108864 << -246) & ~0;
        keyLong8a = Long.reverse(-7143961148496943661L);
        keyLong8b = Long.reverse(-576460752303423488L);
        authMessageArgsSize = 6291456 >>> 149 | 6291456 << -149;
        authNameSlot = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        authFoundSlot = Integer.reverse(Integer.MIN_VALUE);
        authConfiguredSlot = 2048 >>> 42 | 2048 << ~42 + 1;
        authConfiguredArgsSize = Integer.reverse(0);
        decryptedCount = (8912896 >>> 179 | 8912896 << ~179 + 1) & ~0;
        encryptedCount = Integer.reverse(-2013265920);
        // Both arrays must exist before initStringTables runs, because it writes into
        // encryptedStrings.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Any failure here escapes the static initializer, so class initialization fails and the
        // listener cannot be used.
        initStringTables();
    }

    /**
     * BungeeCord runs lower priorities first, so this handler sees cancellations and target
     * changes made by listeners at lower priorities.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onServerConnect(ServerConnectEvent event) {
        // A connection another listener already cancelled is left untouched.
        if (event.isCancelled()) {
            return;
        }
        // Any Throwable from routing, including errors, lands in the catch block below instead of
        // reaching the event bus.
        try {
            routeConnection(event);
        } catch (Throwable error) {
            // The log text joins three table strings around the event's class name and the
            // player's name.
            Logger2.error(
                    siteString0(strIdx0, keyLong0a ^ keyLong0b) + event.getClass().getSimpleName() + siteString1(strIdx1, keyLong1a ^ keyLong1b) + event.getPlayer().getName()
                            + siteString2((strIdx2a & strIdx2b), keyLong2),
                    error,
                    new Object[catchArgsSize0]);
            // Cancel the connection first, then drop the player, so a failed routing decision
            // never lets the original target through.
            event.setCancelled(cancelOnError != 0);
            event.getPlayer().disconnect(TextComponent.fromLegacyText(siteString3(strIdx3, keyLong3)));
        }
    }

    /**
     * Fills encryptedStrings once during class initialization; decryption itself happens later,
     * per index, in a.
     */
    private static void initStringTables() {
        try {
            keySeed = -3771864254044316871L;
            // Table key: the stored seed XORed with the same constant that a also mixes into its
            // key.
            long key = keySeed ^ 0x7ca4fae61bf5c6a2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The long is split big-endian into eight bytes: byte i holds bits 63-8i down to
            // 56-8i, so 0x0102030405060708L becomes 01, 02, ... 08.
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, the same mode a uses, with the same eight-byte IV
            // construction.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)),
                    new IvParameterSpec(new byte[8]));

            // With count fixed at 1 the loop body runs once, for index 0, so case 0 is the branch
            // that fills the table.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Case 0 writes indices 0 through 16, so encryptedCount must be at least
                        // 17 or this throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.E(
                                "", (byte) 74, 69);

                        encryptedStrings[1] = StringDecoder7.E(
                                "", (byte) 74, 69);

                        encryptedStrings[2] = StringDecoder7.B(
                                "", (byte) 74, 66);

                        encryptedStrings[3] = StringDecoder7.D(
                                "", (byte) 74, 68);

                        encryptedStrings[4] = StringDecoder7.E(
                                "", (byte) 74, 69);

                        encryptedStrings[5] = StringDecoder7.D(
                                "", (byte) 74, 68);

                        encryptedStrings[6] = StringDecoder7.F(
                                "", (byte) 74, 70);

                        encryptedStrings[7] = StringDecoder7.B(
                                "", (byte) 74, 66);

                        encryptedStrings[8] = StringDecoder7.D(
                                "", (byte) 74, 68);

                        encryptedStrings[9] = StringDecoder7.C(
                                "", (byte) 74, 67);

                        encryptedStrings[10] = StringDecoder7.C(
                                "", (byte) 74, 67);

                        encryptedStrings[11] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[12] = StringDecoder7.B(
                                "", (byte) 74, 66);

                        encryptedStrings[13] = StringDecoder7.F(
                                "", (byte) 74, 70);

                        encryptedStrings[14] = StringDecoder7.F(
                                "", (byte) 74, 70);
                        encryptedStrings[15] = StringDecoder7.C(
                                "", (byte) 74, 67);

                        encryptedStrings[16] = StringDecoder7.D(
                                "", (byte) 74, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D(
                                "", (byte) 74, 68);

                        encryptedStrings[1] = StringDecoder7.D(
                                "", (byte) 74, 68);

                        encryptedStrings[2] = StringDecoder7.B(
                                "", (byte) 74, 66);

                        encryptedStrings[3] = StringDecoder7.C(
                                "", (byte) 74, 67);

                        encryptedStrings[4] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[5] = StringDecoder7.F(
                                "", (byte) 74, 70);

                        encryptedStrings[6] = StringDecoder7.B(
                                "", (byte) 74, 66);

                        encryptedStrings[7] = StringDecoder7.C(
                                "", (byte) 74, 67);

                        encryptedStrings[8] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[9] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[10] = StringDecoder7.E(
                                "", (byte) 74, 69);

                        encryptedStrings[11] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[12] = StringDecoder7.E(
                                "", (byte) 74, 69);

                        encryptedStrings[13] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[14] = StringDecoder7.C(
                                "", (byte) 74, 67);

                        encryptedStrings[15] = StringDecoder7.A(
                                "", (byte) 74, 65);

                        encryptedStrings[16] = StringDecoder7.D(
                                "", (byte) 74, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A(
                                "", (byte) 74, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A(
                                "", (byte) 74, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, checked or not, instead of wrapping it.
            throw rethrow(thrown);
        }
    }

    /**
     * Decides where a not-yet-authenticated player's connection goes; every path either returns
     * with the event untouched, cancels it, retargets it, or disconnects the player.
     */
    private void routeConnection(ServerConnectEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // The registry maps the proxy player to the plugin's LoginPlayer, whose login and
        // registration state drive the rest.
        LoginPlayer loginPlayer = plugin.getPlayerRegistry().getPlayer(player);
        // Logged-in players connect wherever they asked; no routing applies.
        if (loginPlayer.isAuthenticated()) {
            return;
        }

        // Unregistered players have the connection cancelled per cancelUnregistered and nothing
        // else happens.
        if (!loginPlayer.isRegistered()) {
            event.setCancelled(cancelUnregistered != 0);
            return;
        }

        AuthSession session = proxyContext.getSessionManager().getSession(loginPlayer);
        // A session flagged SKIP_SERVER_ROUTING keeps its requested target with no further checks.
        if (session.getFlags().has(AccountFlags.SKIP_SERVER_ROUTING)) {
            return;
        }

        ServerInfo target = event.getTarget();
        // The requested server's name is reused for the allowed-server check, the REQUESTED_SERVER
        // attribute and both disconnect messages.
        String name = target.getName();
        // Players already on a server may only move between allowed servers.
        if ((player.getServer() == null ? nullServerFlag : serverFlag) == 0) {
            // In this branch the only check is isAuthServer: a non-auth target is cancelled per
            // cancelDenied, an auth target goes through, and routing stops either way.
            if (!plugin.isAuthServer(session, name)) {
                event.setCancelled(cancelDenied != 0);
            }
            return;
        }

        // The flag is stored before auto login so the later server-change handlers can read it
        // however the connection is routed.
        session.setAttribute(AttributeKey2.REDIRECTED, Boolean.valueOf(redirectedFlag != 0));
        Account2 account = session.getAccount();
        // Auto login gets the player's UUID, online-mode state and socket address; if it returns
        // false, routing skips straight to the auth-server block.
        if (proxyContext.getAuthService().getAutoLogin().tryAutoLogin(loginPlayer, session, account, player.getUniqueId(),
                player.getPendingConnection().isOnlineMode(),
                (InetSocketAddress) player.getSocketAddress())) {
            // First choice after auto login: the server the account last used, when that feature
            // is on.
            if (FeatureFlags.LAST_SERVER_ENABLED.asBoolean()) {
                // The account data key comes from the string table; a missing entry yields null
                // and skips this step.
                String lastServer = (String) account.getData().get(siteString4(strIdx4, keyLong4a ^ keyLong4b));
                if (lastServer != null) {
                    // A last server that is itself an auth server is ignored, so a player is never
                    // sent back there.
                    if (!plugin.isAuthServer(session, lastServer)) {
                        // Blacklisted names are also skipped and fall through to the lobby step.
                        List<String> blacklist = FeatureFlags.LAST_SERVER_BLACKLIST.asList(new Object[blacklistArgsSize]);
                        if (!blacklist.contains(lastServer)) {
                            // A name the proxy does not know resolves to null and is skipped.
                            ServerInfo info = plugin.getProxyServer().getServerInfo(lastServer);
                            if (info != null) {
                                Object[] eventArgs = new Object[lastServerArgsSize];
                                eventArgs[lastServerPlayerSlot] = loginPlayer;
                                eventArgs[lastServerTypeSlot] = ServerConnectType.WITH_LAST_SERVER;
                                eventArgs[lastServerInfoSlot] = info;
                                ServerPreConnectEvent preConnectEvent = (ServerPreConnectEvent) proxyContext
                                        .createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);
                                // callEvent returning true means listeners accepted the redirect;
                                // the target is taken from the event, so a listener that changed
                                // its server wins.
                                if (proxyContext.callEvent(preConnectEvent)) {
                                    event.setTarget(preConnectEvent.getServer());
                                    return;
                                }
                            }
                        }
                    }
                }
            }

            // Second choice: a random lobby server from the configured list.
            if (FeatureFlags.LOBBY_SERVERS_ENABLED.asBoolean()) {
                // Configured names the proxy cannot resolve are dropped, so only live ServerInfo
                // objects remain.
                List<ServerInfo> validServers = FeatureFlags.LOBBY_SERVERS.asList(new Object[lobbyListArgsSize]).stream()
                        .map(sv -> plugin.getProxyServer().getServerInfo(sv))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                // If no configured lobby resolves, the player is disconnected with a message
                // listing the requested name, the resolved list and the configured list.
                if (validServers.isEmpty()) {
                    // The session's locale setting selects which of two format strings is used.
                    String format = session.isAlternateLocale() ? siteString5(strIdx5, keyLong5a ^ keyLong5b) : siteString6(strIdx6, keyLong6a ^ keyLong6b);
                    Object[] formatArgs = new Object[lobbyMessageArgsSize];
                    formatArgs[lobbyNameSlot] = name;
                    formatArgs[lobbyFoundSlot] = validServers;
                    formatArgs[lobbyConfiguredSlot] = FeatureFlags.LOBBY_SERVERS.asList(new Object[lobbyConfiguredArgsSize]);
                    player.disconnect(TextComponent.fromLegacyText(String.format(format, formatArgs)));
                    return;
                }

                // nextInt(size) returns 0 to size-1, so with three lobbies each index 0, 1 or 2 is
                // equally likely; the list is non-empty here, so the bound is valid.
                ServerInfo info = validServers.get(StringCipher.getRandom().nextInt(validServers.size()));
                Object[] eventArgs = new Object[configuredArgsSize];
                eventArgs[configuredPlayerSlot] = loginPlayer;
                eventArgs[configuredTypeSlot] = ServerConnectType.WITH_CONFIGURED_SERVER;
                eventArgs[configuredInfoSlot] = info;
                ServerPreConnectEvent preConnectEvent = (ServerPreConnectEvent) proxyContext
                        .createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);
                // A refused lobby redirect falls through to the platform step instead of
                // disconnecting.
                if (proxyContext.callEvent(preConnectEvent)) {
                    event.setTarget(preConnectEvent.getServer());
                    return;
                }
            }

            // Last choice after auto login: offer the originally requested target as a
            // WITH_PLATFORM_SERVER pre-connect event.
            Object[] eventArgs = new Object[platformArgsSize];
            eventArgs[platformPlayerSlot] = loginPlayer;
            eventArgs[platformTypeSlot] = ServerConnectType.WITH_PLATFORM_SERVER;
            eventArgs[platformTargetSlot] = target;
            ServerPreConnectEvent preConnectEvent = (ServerPreConnectEvent) proxyContext
                    .createEvent(EventEnum.SERVER_PRE_CONNECT, eventArgs);
            if (proxyContext.callEvent(preConnectEvent)) {
                event.setTarget(preConnectEvent.getServer());
                return;
            }
        }

        // Reached when auto login failed or every pre-connect event was refused; if auth servers
        // are disabled the event keeps its original target.
        if (FeatureFlags.AUTH_SERVERS_ENABLED.asBoolean()) {
            // Remembers where the player wanted to go, but only when that was not an auth server.
            if (!plugin.isAuthServer(session, name)) {
                session.setAttribute(AttributeKey2.REQUESTED_SERVER, name);
            }

            ServerInfo defaultServer;
            List<ServerInfo> authServers = FeatureFlags.AUTH_SERVERS.asList(new Object[authListArgsSize]).stream()
                    .map(sv -> plugin.getProxyServer().getServerInfo(sv))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // An empty resolved list gives a null default; listeners of DefineAuthServerEvent can
            // still supply a server.
            if (!authServers.isEmpty()) {
                defaultServer = authServers.get(StringCipher.getRandom().nextInt(authServers.size()));
            } else {
                defaultServer = null;
            }

            // The player and the default auth server, possibly null, are passed in the slots
            // definePlayerSlot and defineInfoSlot.
            Object[] eventArgs = new Object[defineArgsSize];
            eventArgs[definePlayerSlot] = loginPlayer;
            eventArgs[defineInfoSlot] = defaultServer;
            DefineAuthServerEvent authServerEvent = (DefineAuthServerEvent) proxyContext
                    .createEvent(EventEnum.DEFINE_AUTH_SERVER, eventArgs);
            // The return value is ignored; only the server left on the event counts.
            proxyContext.callEvent(authServerEvent);

            // An empty Optional means no listener and no default supplied a server.
            ServerInfo authServer = authServerEvent.getServer().orElse(null);
            if (authServer != null) {
                // The chosen auth server's name is recorded in the session before the target is
                // changed.
                session.setAttribute(AttributeKey2.AUTH_SERVER, authServer.getName());
                event.setTarget(authServer);
            } else {
                // With no auth server the connection is cancelled per cancelNoAuthServer and the
                // player is disconnected with a formatted explanation.
                event.setCancelled(cancelNoAuthServer != 0);
                String loginCommand = session.isAlternateLocale() ? siteString7(strIdx7a & strIdx7b, keyLong7) : siteString8(strIdx8, keyLong8a ^ keyLong8b);
                Object[] formatArgs = new Object[authMessageArgsSize];
                formatArgs[authNameSlot] = name;
                formatArgs[authFoundSlot] = authServers;
                formatArgs[authConfiguredSlot] = FeatureFlags.AUTH_SERVERS.asList(new Object[authConfiguredArgsSize]);
                player.disconnect(TextComponent.fromLegacyText(
                        String.format(loginCommand, formatArgs)));
            }
        }
    }

    // Call-site bootstrap; binds each string site to the decryption method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the site's type, which link then compares
            // exactly against the requested type.
            return new MutableCallSite(lookup.findStatic(ServerConnectListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 30, 68),
                            ServerConnectListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message carries the requested name and method type, with the original
            // exception as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 30, 68) + name
                    + StringDecoder7.D("", (byte) 30, 68) + type.toString(), e);
        }
    }

    /**
     * Runs after a player joins a backend server and tells the login context where an
     * unauthenticated player now is.
     */
    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // Players who already left are ignored.
        if (player.isConnected()) {
            try {
                // Versions below minVersion are handled by onServerSwitch instead, so each version
                // is reported from exactly one handler.
                if (player.getPendingConnection().getVersion() < minVersion) {
                    return;
                }
                LoginPlayer loginPlayer = plugin.getPlayerRegistry().getPlayer(player);
                if (!loginPlayer.isAuthenticated()) {
                    // removeAttribute consumes the REDIRECTED flag, so it affects one server
                    // change only; Boolean.TRUE.equals reads a missing or false value as false.
                    AuthSession session = proxyContext.getSessionManager().getSession(loginPlayer);
                    ((LoginContextImpl) proxyContext.getLoginContext()).onServerChange(loginPlayer, event.getServer().getInfo().getName(),
                            Boolean.TRUE.equals(session.removeAttribute(AttributeKey2.REDIRECTED)));
                }
            } catch (Throwable error) {
                // On any failure the error is logged with event class and player name, and the
                // player is disconnected with a table message.
                Logger2.error(siteString9(strIdx9, keyLong9a ^ keyLong9b) + event.getClass().getSimpleName() + siteString10((strIdx10a
                                & strIdx10b), keyLong10) + player.getName() + siteString11(strIdx11, keyLong11a ^ keyLong11b),
                        error, new Object[catchArgsSize1]);
                player.disconnect(TextComponent.fromLegacyText(siteString12(strIdx12, keyLong12a ^ keyLong12b)));
            }
        }
    }

    /**
     * Counterpart of onServerConnected for protocol versions below versionLimit, run after a
     * server switch completes.
     */
    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (player.isConnected()) {
            try {
                // Versions at or above versionLimit were already handled in onServerConnected.
                if (player.getPendingConnection().getVersion() >= versionLimit) {
                    return;
                }
                LoginPlayer loginPlayer = plugin.getPlayerRegistry().getPlayer(player);
                if (!loginPlayer.isAuthenticated()) {
                    // The server name is read from the player's current connection, since this
                    // event is raised once the switch is done.
                    AuthSession session = proxyContext.getSessionManager().getSession(loginPlayer);
                    ((LoginContextImpl) proxyContext.getLoginContext()).onServerChange(loginPlayer, player.getServer().getInfo().getName(),
                            Boolean.TRUE.equals(session.removeAttribute(AttributeKey2.REDIRECTED)));
                }
            } catch (Throwable error) {
                Logger2.error(siteString13(strIdx13, keyLong13a ^ keyLong13b) + event.getClass().getSimpleName()
                                + siteString14(strIdx14, keyLong14a ^ keyLong14b) + player.getName() + siteString15(strIdx15, keyLong15a ^ keyLong15b),
                        error, new Object[catchArgsSize2]);
                player.disconnect(TextComponent.fromLegacyText(siteString16((strIdx16a & strIdx16b), keyLong16)));
            }
        }
    }

    // Looked up by name from the call-site bootstrap c.
    private static String a(int idx, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-string key mixes the caller's value with 0x1F and the same constant used in
        // initStringTables.
        long key1 = key ^ 0x1FL ^ 0x7CA4FAE61BF5C6A2L;
        // Only the first request for an index does cipher work; later requests return the cached
        // string.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C(
                        "", (byte) 118, 67));
            }

            // Same big-endian byte layout as in initStringTables: key1's top byte goes first.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (key1 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key1 << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8
            // before being cached.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * The unchecked cast to T lets any Throwable leave without a throws clause; the
     * RuntimeException return type only lets callers write "throw rethrow(x)", and no value is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Lazily links the string call site kept in cell 0, then invokes it with the index and
     * combined key.
     */
    private static String siteString0(int p0, long p1) {
        // Cells are shared: siteString0 uses cell 0, bootstrapHandle cell 1, and siteStringK cell
        // K+1 for K from 1 to 16.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // link runs the bootstrap with a lookup, name and the (int,long)String type; keep
                // stores the result only if no other thread stored one first.
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so every later call rethrows the same
                // LinkageError instead of relinking.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, which the int and long
            // parameters and the String cast supply.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Finds, once, the static method in this class with the bootstrap signature and caches its
     * handle in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ServerConnectListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // caching.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter list that link passes to the
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string site: takes an int index and a long key and returns a String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link and invoke as siteString0, using cell 2.
     */
    private static String siteString1(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 3.
     */
    private static String siteString2(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 4; supplies the error disconnect text of onServerConnect.
     */
    private static String siteString3(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 5; supplies the account data key for the last server.
     */
    private static String siteString4(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 6; supplies one of the two lobby disconnect formats.
     */
    private static String siteString5(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 7; the other lobby disconnect format.
     */
    private static String siteString6(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 8; one of the two auth-server disconnect formats.
     */
    private static String siteString7(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 9; the other auth-server disconnect format.
     */
    private static String siteString8(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 10; first piece of onServerConnected's log text.
     */
    private static String siteString9(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 11.
     */
    private static String siteString10(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 12.
     */
    private static String siteString11(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 13; onServerConnected's disconnect text.
     */
    private static String siteString12(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 14; first piece of onServerSwitch's log text.
     */
    private static String siteString13(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 15.
     */
    private static String siteString14(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 16.
     */
    private static String siteString15(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 17, the last of the 18 cells.
     */
    private static String siteString16(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one linked value or one linking error per cell; an entry is immutable once published.
     */
    private static final class CallSiteCache {
        /**
         * One slot for bootstrapHandle plus one for each of the 17 siteString methods.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
        /**
         * The CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first entry stored; re-reading the cell returns that winner, so
         * racing threads all use the same value.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access rather than returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap and accepts the result only if it is a CallSite whose target type
         * equals the requested type in args[2].
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs the bootstrap and converts its result through an identity handle for the class in
         * args[2], which casts the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters and start with a Lookup, or
                // linking fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise, preferring a
         * LinkageError it already wraps.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below replace it for the
            // three reflective types, and since those types are distinct at most one applies.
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
            // The cause is the wrapped cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class, used by the siteString methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
