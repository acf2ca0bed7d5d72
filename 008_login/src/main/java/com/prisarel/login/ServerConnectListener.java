/*
 * Decides which Velocity backend server a player may reach during login. When the initial server
 * is chosen, it leaves authenticated sessions alone and tries auto-login, storing the result in
 * the session. It then sends the player to their last server, a random lobby or a random auth
 * server, and disconnects them with a formatted message when no candidate is registered. Before
 * every server switch it denies unauthenticated players any target outside the auth-server list
 * unless the stored AUTO_LOGIN attribute is true. After each connection it either sends a session
 * message or starts the auth flow, then syncs the session. Texts and keys come from eleven
 * accessors that each link a call site on first use and cache it in Linkage.cells; the static
 * initializer fills the eleven-entry table that a() decodes per index.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.PlayerChooseInitialServerEvent;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.event.player.ServerPreConnectEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * onChooseInitialServer and onServerPreConnect both return early for a session flagged
 * AUTHENTICATED, so routing and denial apply only to players who are still logging in.
 */
public class ServerConnectListener implements VelocityEventRegistrar {
    /**
     * The static int and long fields are constants fixed in the static block. Each *Id is the
     * index passed to a string accessor, and each *Key goes with it, XORed with its *Mask at some
     * call sites. *Slot fields are positions in a format-argument array, and *ArgCount fields size
     * those arrays.
     */
    private static int noLobbyPrimaryId;
    private static long secondFlagNameKey;
    private static long noLobbyPrimaryKey;
    private static int decryptedCount;
    private static long lastServerPropertyMask;
    private static int noLobbyArgCount;
    private static long firstFlagNameKey;
    private static int deniedSecondaryId;
    private static int secondFlagNameId;
    private static int sessionArgCount;
    /**
     * Handlers cast this to LoginPlatform to get the player adapter, and also use it for the
     * messenger, the proxy server and isExcludedServer.
     */
    private final nLoginVelocity plugin;
    private static long noAuthPrimaryKey;
    private static int noLobbySecondaryId;
    private static int noAuthSecondaryId;
    /**
     * Integer.reverse(0) is 0, so the fallback name used when the event proposes no server is
     * fetched with id 0.
     */
    private static int defaultServerNameId = Integer.reverse(0);
    private static int noAuthPrimaryId;
    private static long typeFieldNameKey;
    private static int secondFlagValue;
    private static int noLobbyServerSlot;
    private static int firstFlagNameId;
    private static int firstFlagNameSlot;
    private static long defaultServerNameKey = Long.reverse(876660940597470723L);
    private static int secondFlagNameSlot;
    private static int noAuthSecondaryIdMask;
    private static long noLobbyPrimaryMask;
    /**
     * Supplies the session manager, the auth flow and the login handlers; every handler looks up
     * the player's session through it first.
     */
    private final ServiceRegistry services;
    private static int noLobbySecondaryIdMask;
    private static long deniedPrimaryKey;
    private static int noAuthListSlot;
    private static int noLobbyListSlot;
    private static int deniedPrimaryId;
    private static long deniedPrimaryMask;
    private static int firstFlagValue;
    private static long noAuthSecondaryKey;
    private static int authListArgCount;
    private static int typeFieldNameId;
    private static int encryptedCount;
    private static long noLobbySecondaryKey;
    private static int keepAuthServer;
    private static int restrictedListArgCount;
    private static int keepOtherServer;
    private static int typeFieldNameSlot;
    private static int sessionMessageId;
    private static int noAuthArgCount;
    private static int typeValueSlot;
    /**
     * Integer.reverse(MIN_VALUE) sets only bit 0, so the account-data key for the last server is
     * fetched with id 1.
     */
    private static int lastServerPropertyId = Integer.reverse(Integer.MIN_VALUE);
    private static int lobbyListArgCount;
    private static int noAuthServerSlot;
    /**
     * Per-index cache of decoded strings; an entry stays null until a() first decodes that index.
     */
    private static String[] decrypted;
    private static int secondFlagValueSlot;
    private static int noAuthAuthServersArgCount;
    private static long typeFieldNameMask;
    private static long deniedSecondaryKey;
    private static long deniedSecondaryMask;
    private static int noAuthPrimaryIdMask;
    private static int blacklistArgCount;
    /**
     * Base64 text for each index, written once by loadEncrypted and read by a().
     */
    private static String[] encrypted;
    private static int noLobbyAuthServersArgCount;
    /**
     * Assigned inside loadEncrypted before its key bytes are derived from it.
     */
    private static long seed;
    private static long lastServerPropertyKey = Long.reverse(6641268463631705603L);
    private static int noAuthAuthServersSlot;
    private static int firstFlagValueSlot;
    private static int noLobbyAuthServersSlot;

    static {
        // Every value here is either Integer.reverse or Long.reverse of a literal, or a rotation
        // written as x >>> n | x << -n. Java masks int shift counts to their low five bits, so
        // each rotation comes out as a small id, slot or count.
        lastServerPropertyMask = Long.reverse(5764607523034234880L);
        blacklistArgCount = Integer.reverse(0);
        // Shifting zero gives zero, so every list lookup that uses one of these counts passes an
        // empty Object[] to asStringList.
        lobbyListArgCount = (0 >>> 135 | 0 << ~135 + 1) & ~0;
        // reverse(1 << 30) moves the single set bit to position 1, giving id 2; noLobbySecondaryId
        // below reverses to 3.
        noLobbyPrimaryId = Integer.reverse(1073741824);
        noLobbyPrimaryKey = Long.reverse(6641268463631705603L);
        noLobbyPrimaryMask = Long.reverse(5764607523034234880L);
        noLobbySecondaryId = Integer.reverse(-1073741824);
        noLobbySecondaryIdMask = Integer.reverse(-1);
        noLobbySecondaryKey = Long.reverse(876660940597470723L);
        // Shift counts reduce mod 32, so 73 becomes 9 and -73 becomes 23. Since 1536 is 3 << 9,
        // the right shift gives 3 and the left shift pushes every bit out, leaving three format
        // arguments.
        noLobbyArgCount = 1536 >>> 73 | 1536 << -73;
        noLobbyServerSlot = (0 >>> 124 | 0 << ~124 + 1) & ~0;
        // 8388608 is 1 << 23 and 119 mod 32 is 23, so this is slot 1. Together with slot 0 above
        // and slot 2 below, the three slots fill the array exactly.
        noLobbyListSlot = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        noLobbyAuthServersSlot = Integer.reverse(1073741824);
        noLobbyAuthServersArgCount = (0 >>> 185 | 0 << ~185 + 1) & ~0;
        authListArgCount = Integer.reverse(0);
        noAuthPrimaryId = Integer.reverse(536870912);
        // Rotating all ones leaves -1, so ANDing the id with this mask leaves it unchanged at 4.
        noAuthPrimaryIdMask = (-1 >>> 230 | -1 << -230) & ~0;
        noAuthPrimaryKey = Long.reverse(876660940597470723L);
        // 671088640 is 5 << 27 and 59 mod 32 is 27, so the id is 5.
        noAuthSecondaryId = 671088640 >>> 59 | 671088640 << -59;
        noAuthSecondaryIdMask = Integer.reverse(-1);
        noAuthSecondaryKey = Long.reverse(876660940597470723L);
        noAuthArgCount = Integer.reverse(-1073741824);
        noAuthServerSlot = (0 >>> 172 | 0 << ~172 + 1) & ~0;
        noAuthListSlot = 16777216 >>> 88 | 16777216 << ~88 + 1;
        noAuthAuthServersSlot = Integer.reverse(1073741824);
        noAuthAuthServersArgCount = 0 >>> 122 | 0 << -122;
        // 50331648 is 6 << 23, so rotating right by 23 gives id 6; deniedSecondaryId below
        // reverses to 7.
        deniedPrimaryId = (50331648 >>> 23 | 50331648 << ~23 + 1) & ~0;
        deniedPrimaryKey = Long.reverse(6641268463631705603L);
        deniedPrimaryMask = Long.reverse(5764607523034234880L);
        deniedSecondaryId = Integer.reverse(-536870912);
        deniedSecondaryKey = Long.reverse(6641268463631705603L);
        deniedSecondaryMask = Long.reverse(5764607523034234880L);
        sessionMessageId = (4 >>> 193 | 4 << ~193 + 1) & ~0;
        // 0x80000001 rotated right by 30 (left by 2) gives 2 | 4 = 6. That sizes the
        // session-message argument array, whose slots 0 to 5 are all set in onServerPostConnect.
        sessionArgCount = (-2147483647 >>> 30 | -2147483647 << -30) & ~0;
        typeFieldNameSlot = 0 >>> 112 | 0 << -112;
        // reverse(1 << 28) sets bit 3, so the type field name uses id 8; the two flag names
        // further down reverse to 9 and 10.
        typeFieldNameId = Integer.reverse(268435456);
        typeFieldNameKey = Long.reverse(6641268463631705603L);
        typeFieldNameMask = Long.reverse(5764607523034234880L);
        // 32768 is 1 << 15 and 239 mod 32 is 15, so the type value goes into slot 1, right after
        // the type field name in slot 0.
        typeValueSlot = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
        firstFlagNameSlot = 524288 >>> 210 | 524288 << ~210 + 1;
        firstFlagNameId = Integer.reverse(-1879048192);
        firstFlagNameKey = Long.reverse(876660940597470723L);
        firstFlagValueSlot = Integer.reverse(-1073741824);
        // Reversing MIN_VALUE gives 1, so both flag values sent with the session message become
        // true.
        firstFlagValue = Integer.reverse(Integer.MIN_VALUE);
        secondFlagNameSlot = (524288 >>> 81 | 524288 << ~81 + 1) & ~0;
        secondFlagNameId = Integer.reverse(1342177280);
        secondFlagNameKey = Long.reverse(876660940597470723L);
        secondFlagValueSlot = 83886080 >>> 24 | 83886080 << -24;
        secondFlagValue = Integer.reverse(Integer.MIN_VALUE);
        restrictedListArgCount = (0 >>> 197 | 0 << ~197 + 1) & ~0;
        // MIN_VALUE rotated right by 31 is 1, while keepAuthServer is 0. As a result,
        // onChooseInitialServer remembers only proposed servers that are not auth servers.
        keepOtherServer = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
        keepAuthServer = Integer.reverse(0);
        // 5632 is 11 << 9 and 105 mod 32 is 9, so the cache holds 11 entries. encryptedCount
        // likewise comes to 11 from 11 << 24, which covers ids 0 to 10 used by the accessors.
        decryptedCount = 5632 >>> 105 | 5632 << -105;
        encryptedCount = 184549376 >>> 216 | 184549376 << ~216 + 1;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must run after both arrays are allocated, because it writes into encrypted.
        loadEncrypted();
    }

    /**
     * Runs after each successful backend connection. An authenticated player gets a session
     * message. An unauthenticated player starts the auth flow only when getPreviousServer() is
     * null, meaning the first connection of the login, so later switches do not restart it.
     */
    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        Player player = event.getPlayer();
        PlatformPlayer loginPlayer = ((LoginPlatform) plugin)
                .getPlayerAdapter().adapt(player);
        PlayerSession session = services.getSessionManager()
                .getSession(loginPlayer);
        // Called before send and sync, on every path through this handler.
        plugin.getMessenger().prepare(loginPlayer);
        if (session.getFlags().has(SessionFlag.AUTHENTICATED)) {
            ProxyMessenger messenger = plugin.getMessenger();
            int messageId = ServerConnectListener.sessionMessageId;
            // The names sit at slots 0, 2 and 4, each followed by its value at 1, 3 and 5, as
            // fixed in the static block.
            Object[] args = new Object[sessionArgCount];
            args[typeFieldNameSlot] = typeFieldName(typeFieldNameId, typeFieldNameKey ^ typeFieldNameMask);
            // Sends the enum's ordinal as an int rather than the constant itself.
            args[typeValueSlot] = LoginType.SESSION.ordinal();
            args[firstFlagNameSlot] = firstFlagName(firstFlagNameId, firstFlagNameKey);
            // The int flags become booleans here; both are 1, so both arguments are true.
            args[firstFlagValueSlot] = firstFlagValue != 0;
            args[secondFlagNameSlot] = secondFlagName(secondFlagNameId, secondFlagNameKey);
            args[secondFlagValueSlot] = secondFlagValue != 0;
            messenger.send(loginPlayer, messageId, args);
        } else if (event.getPreviousServer() == null) {
            // Reached only on the first connection, so an unauthenticated player switching servers
            // gets nothing here beyond the sync that follows.
            services.getAuthFlow().begin(loginPlayer);
        }
        // Runs on every path, after whichever branch applied.
        plugin.getMessenger().sync(loginPlayer, session);
    }

    /**
     * Runs last among listeners, so its choice overrides earlier ones. For a player still logging
     * in it picks the first applicable of last server, random lobby or random auth server. When
     * auto-login fails, or neither return nor lobby routing settles the choice, the
     * REDIRECT_TO_AUTH block decides.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onChooseInitialServer(PlayerChooseInitialServerEvent event) {
        Player player = event.getPlayer();
        PlatformPlayer loginPlayer = ((LoginPlatform) this.plugin)
                .getPlayerAdapter().adapt(player);
        PlayerSession session = services.getSessionManager()
                .getSession(loginPlayer);
        if (session.getFlags().has(SessionFlag.AUTHENTICATED)) {
            return;
        }
        Optional<RegisteredServer> initialServer = event.getInitialServer();
        // Used only in disconnect messages: the proxy's proposed server, or the name fetched with
        // id 0 when the event proposes none.
        String desiredName = initialServer.map(server -> server.getServerInfo()
                .getName()).orElse(defaultServerName(defaultServerNameId, defaultServerNameKey));
        UserAccount account = session.getAccount();
        // The handler bases its decision on the account, the UUID, the online-mode flag and the
        // remote address.
        boolean autoLogin = services.getLoginHandlers().getAutoLogin()
                .tryLogin(loginPlayer,
                session,
                account, player.getUniqueId(),
                player.isOnlineMode(), player.getRemoteAddress());
        // Written on every path past the authenticated check. onServerPreConnect reads it to let
        // auto-logged-in players reach non-auth servers.
        session.set(SessionAttribute.AUTO_LOGIN,
                autoLogin);
        if (autoLogin) {
            if (Settings.RETURN_TO_LAST_SERVER.asBoolean()) {
                // The data key is fetched with id 1. A missing value gives null, which skips this
                // branch.
                String lastServer = (String) account.getData()
                        .get(lastServerProperty(lastServerPropertyId, lastServerPropertyKey ^ lastServerPropertyMask));
                // The last server is used only if the plugin does not exclude it, it is not on
                // LAST_SERVER_BLACKLIST (an exact contains check) and the proxy still has it
                // registered. Otherwise control falls through to the lobby step.
                if (lastServer != null && !this.plugin.isExcludedServer(lastServer)
                        && !Settings.LAST_SERVER_BLACKLIST.asStringList(new Object[blacklistArgCount]).contains(lastServer)) {
                    Optional<RegisteredServer> server = this.plugin.getProxyServer().getServer(lastServer);
                    if (server.isPresent()) {
                        event.setInitialServer(server.get());
                        return;
                    }
                }
            }
            if (Settings.SEND_TO_LOBBY.asBoolean()) {
                // Names the proxy does not know map to empty Optionals, become null and are
                // filtered out. The list therefore holds only registered servers and may be empty.
                List<RegisteredServer> lobbyServers = Settings.LOBBY_SERVERS.asStringList(new Object[lobbyListArgCount]).stream()
                        .map(name -> this.plugin.getProxyServer().getServer(name)).map(optional -> optional.orElse(null))
                        .filter(Objects::nonNull).collect(Collectors.toList());
                if (lobbyServers.isEmpty()) {
                    // The initial server is cleared before the disconnect. The message text is
                    // picked by the session's locale.
                    event.setInitialServer(null);
                    String message = session.usesPrimaryLocale() ? noLobbyPrimaryMessage(noLobbyPrimaryId, noLobbyPrimaryKey ^ noLobbyPrimaryMask)
                            : noLobbySecondaryMessage(noLobbySecondaryId & noLobbySecondaryIdMask, noLobbySecondaryKey);
                    // Three arguments: the desired server at 0, the empty resolved lobby list at 1
                    // and the configured AUTH_SERVERS names at 2.
                    Object[] args = new Object[noLobbyArgCount];
                    args[noLobbyServerSlot] = desiredName;
                    args[noLobbyListSlot] = lobbyServers;
                    args[noLobbyAuthServersSlot] = Settings.AUTH_SERVERS.asStringList(new Object[noLobbyAuthServersArgCount]);
                    player.disconnect(LegacyComponents.parseLegacy(String.format(message, args)));
                    return;
                }
                // nextInt(size) returns 0 to size-1; with lobbies [a, b, c], a draw of 2 picks c.
                event.setInitialServer(lobbyServers.get(RandomUtil.getRandom()
                        .nextInt(lobbyServers.size())));
                return;
            }
            // An auto-logged-in player whose proposed server is an auth server keeps it. Every
            // other case falls through to the auth redirect below.
            if (initialServer.isPresent() && isRestrictedServer(initialServer.get().getServerInfo().getName())) {
                return;
            }
        }
        if (Settings.REDIRECT_TO_AUTH.asBoolean()) {
            // The filter keeps a name only when it is not an auth server, because keepOtherServer
            // is 1 and keepAuthServer is 0. For example, a proposed "survival" is stored as
            // TARGET_SERVER, but a proposed auth server is not.
            initialServer.map(server -> server.getServerInfo().getName())
                    .filter(name -> !isRestrictedServer(name) ? (keepOtherServer & 1) != 0 : (keepAuthServer & 1) != 0)
                    .ifPresent(name -> session.set(SessionAttribute.TARGET_SERVER,
                    name));
            // Resolved the same way as the lobby list: auth-server names the proxy does not know
            // are dropped.
            List<RegisteredServer> fallbackServers = Settings.AUTH_SERVERS.asStringList(new Object[ServerConnectListener.authListArgCount])
                    .stream().map(name -> this.plugin.getProxyServer().getServer(name)).map(optional -> optional.orElse(null))
                    .filter(Objects::nonNull).collect(Collectors.toList());
            // With no registered auth server the player is disconnected rather than routed. The
            // message arguments follow the same 0, 1, 2 layout as the no-lobby case.
            if (fallbackServers.isEmpty()) {
                String message = session.usesPrimaryLocale() ? noAuthPrimaryMessage(noAuthPrimaryId & noAuthPrimaryIdMask, noAuthPrimaryKey)
                        : noAuthSecondaryMessage(noAuthSecondaryId & noAuthSecondaryIdMask, noAuthSecondaryKey);
                Object[] args = new Object[noAuthArgCount];
                args[noAuthServerSlot] = desiredName;
                args[noAuthListSlot] = fallbackServers;
                args[noAuthAuthServersSlot] = Settings.AUTH_SERVERS.asStringList(new Object[noAuthAuthServersArgCount]);
                player.disconnect(LegacyComponents.parseLegacy(String.format(message, args)));
                return;
            }
            // Uniform random pick among the registered auth servers, as with the lobbies.
            event.setInitialServer(fallbackServers.get(RandomUtil.getRandom()
                    .nextInt(fallbackServers.size())));
        }
    }

    /**
     * Case-insensitive match against AUTH_SERVERS, so "Auth" matches a configured "auth"; an empty
     * list matches nothing. Both handlers use it to decide whether an unauthenticated player may
     * reach a server.
     */
    private boolean isRestrictedServer(String server) {
        return Settings.AUTH_SERVERS.asStringList(new Object[restrictedListArgCount]).stream()
                .anyMatch(name -> name.equalsIgnoreCase(server));
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is XORed with two constants; the index picks the entry and this key
        // unlocks it.
        long mixedKey = key ^ 0xaL ^ 0x907930d40a9f1b30L;
        // Only the first call for an index decodes; later calls return the cached string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is rethrown unchecked, so callers
                // see a RuntimeException.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 59, 69));
            }
            // The 64-bit key is split big-endian into 8 bytes. Byte 0 is bits 63 to 56, and
            // shifting left by pos*8 then right by 56 extracts byte pos. For example, key
            // 0x0102030405060708 yields bytes 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (mixedKey << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, using a DES key from those bytes and an 8-byte zero
            // IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each entry is Base64 text that is decoded to bytes, decrypted, and read as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Keeps the plugin and the service registry; no other state is per instance, since all tables
     * are static.
     */
    public ServerConnectListener(nLoginVelocity plugin,
            ServiceRegistry services) {
        this.plugin = plugin;
        this.services = services;
    }

    // Fills the table of encrypted strings.
    private static void loadEncrypted() {
        // Any failure, checked or not, is rethrown unchanged through sneakyThrow. Because this
        // runs from the static initializer, the JVM reports non-Error throwables as
        // ExceptionInInitializerError.
        try {
            seed = -4583077787293625286L;
            // Key bytes are derived the same way as in a(), but from seed XOR a single constant,
            // without the extra 0xa.
            long key = seed ^ 0x907930d40a9f1b30L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // batches is 1, so the loop body runs once, with batch 0.
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    // Fills indices 0 to 10, one entry for each id the accessors pass.
                    case 0:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[2] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[9] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encrypted[10] = StringDecoder7.D("",
                                (byte) 15, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 15, 70);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 15, 66);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encrypted[3] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 15, 69);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 15, 67);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 15, 65);
                        encrypted[7] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[8] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[9] = StringDecoder7.D("",
                                (byte) 15, 68);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 15, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 15, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 15, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs last so it sees the result other listeners left, and acts only while that result still
     * allows the connection.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }
        Player player = event.getPlayer();
        // A player no longer active on the proxy is denied any switch.
        if (!player.isActive()) {
            event.setResult(ServerPreConnectEvent.ServerResult.denied());
            return;
        }
        PlatformPlayer loginPlayer = ((LoginPlatform) plugin)
                .getPlayerAdapter().adapt(player);
        PlayerSession session = services.getSessionManager()
                .getSession(loginPlayer);
        if (session.getFlags().has(SessionFlag.AUTHENTICATED)) {
            return;
        }
        Optional<RegisteredServer> server = event.getResult().getServer();
        // && binds tighter than ||, so the switch is denied when there is no target, or when the
        // target is not an auth server and AUTO_LOGIN is false. For example, a lobby target is
        // denied if AUTO_LOGIN is false and allowed if it is true, while an auth-server target is
        // never denied here.
        if (!server.isPresent() || !isRestrictedServer(server.get().getServerInfo().getName())
                && !session.getBoolean(SessionAttribute.AUTO_LOGIN)) {
            event.setResult(ServerPreConnectEvent.ServerResult.denied());
            // During the first connection the player has no current server, so that denial is
            // silent; the message appears only on a later switch.
            if (player.getCurrentServer().isPresent()) {
                player.sendMessage(LegacyComponents.parseLegacy(session.usesPrimaryLocale()
                        ? deniedPrimaryMessage(deniedPrimaryId, deniedPrimaryKey ^ deniedPrimaryMask) : deniedSecondaryMessage(deniedSecondaryId, deniedSecondaryKey ^ deniedSecondaryMask)));
            }
        }
    }

    // Links a call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name built from bytes, using a descriptor
        // string obtained from StringDecoder7. It adapts the handle with asType to the requested
        // type and wraps it in a MutableCallSite, which Linkage.site then type-checks.
        try {
            return new MutableCallSite(lookup.findStatic(ServerConnectListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 46, 67), ServerConnectListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 46, 65) + name
                    + StringDecoder7.C("", (byte) 46, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as RuntimeException at the call
     * site, so checked exceptions pass the compiler. The declared return type lets callers write
     * throw sneakyThrow(x), though it never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use, then calls the site's target through invokeExact with (int, long)
     * arguments, so the target must have exactly decryptorType. A linking error is stored and
     * rethrown on every later call, and anything the target throws passes out unchanged through
     * Linkage.pass.
     */
    private static String typeFieldName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 the handle for a static (Lookup, String, MethodType) -> Object method. A
     * reflective failure is turned into a LinkageError by Linkage.failure and stored, so each
     * accessor that links afterwards stores and rethrows the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ServerConnectListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The three-parameter bootstrap signature, returning Object, that bootstrap itself declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String. Linkage.site rejects a call site whose target has any other type, and
     * the accessors' invokeExact relies on that exact match.
     */
    private static MethodType decryptorType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same link-and-invoke pattern as typeFieldName, on cell 2; onServerPostConnect calls it with
     * id 9.
     */
    private static String firstFlagName(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 3, called with id 10 for the second name in the session message.
     */
    private static String secondFlagName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4, called with id 0 only when the event proposes no initial server.
     */
    private static String defaultServerName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5, called with id 1 to read the last server from account data.
     */
    private static String lastServerProperty(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 6, called with id 2 for primary-locale players when no lobby is
     * registered.
     */
    private static String noLobbyPrimaryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 7, called with id 3 for secondary-locale players when no lobby is
     * registered.
     */
    private static String noLobbySecondaryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 8, called with id 4 for primary-locale players when no auth server is
     * registered.
     */
    private static String noAuthPrimaryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 9, called with id 5 for secondary-locale players when no auth server is
     * registered.
     */
    private static String noAuthSecondaryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 10, called with id 6 when a primary-locale player's switch is denied.
     */
    private static String deniedPrimaryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 11, called with id 7 when a secondary-locale player's switch is denied.
     */
    private static String deniedSecondaryMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a lazily linked call site or the error raised while linking it.
    private static final class Linkage {
        /**
         * Twelve cells: 0 and 2 to 11 for the eleven string accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first Linkage stored wins when threads race. The
         * loser's value is discarded, and both callers return the stored one.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType the caller asked for, and the site is accepted only if
         * its target has exactly that type. Errors pass through as they are; other throwables are
         * wrapped in BootstrapMethodError.
         */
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

        /**
         * Maps a reflective lookup exception to the matching LinkageError; a LinkageError cause is
         * returned as is. Otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError, with the
         * exception's cause, or the exception itself, attached.
         */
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

        /**
         * Same unchecked rethrow as sneakyThrow; the accessors use it for whatever invokeExact
         * throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
