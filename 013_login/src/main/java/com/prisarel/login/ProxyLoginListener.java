/*
 * Decides where a joining player is first sent, blocks later server switches, and reports session
 * logins once a connection completes, all as Velocity event handlers. Players whose stored
 * credential matches ACTIVE are passed through by every handler. Otherwise,
 * onPlayerChooseInitialServer authenticates the player and saves the result as the ALLOWED
 * attribute, which onServerPreConnect later reads to decide whether a switch is let through. Kick,
 * deny and session texts come from an encrypted string table. A per-site cache of MutableCallSites
 * routes each lookup to the static decrypt method, which decrypts each entry once and keeps the
 * plain text.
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
 * Each handler looks up the player's record and AuthContext the same way, so all three see the
 * same per-player attributes, such as ALLOWED and SERVER_NAME.
 */
public class ProxyLoginListener implements EventFilter {

    /**
     * Gives access to player records, the messenger, online checks and, when cast to
     * VelocityProxyProvider, the Velocity server registry.
     */
    private final nLoginVelocity proxy;
    /**
     * Supplies the per-player AuthContext, the authentication core and the player store used by
     * all three handlers.
     */
    private final AuthConfig sessionService;

    private static int listedServersArgs;
    private static int listKickListIndex;
    private static int fallbackKickFallbackIndex;
    private static int encodedStringCount;
    private static int inactiveDenyTextId;
    /**
     * Plain-text cache indexed by string id. The decrypt method fills an entry on first use and
     * returns the cached value after that.
     */
    private static String[] decodedStrings;
    private static int inactiveListKickTextId;
    /**
     * Rotating 0 by any distance gives 0, so the default server name is string id 0.
     */
    private static int defaultServerTextId = 0 >>> 152 | 0 << -152;
    private static long defaultServerTextSeed = Long.reverse(-3822313303103481861L);
    private static long inactiveListKickSeed;
    private static int sessionFirstFlagIndex;
    private static int sessionSecondTextId;
    private static int activeFallbackKickTextId;
    private static int sessionFirstFlag;
    private static long activeListKickSeed;
    private static int listKickArgCount;
    private static int fallbackKickArgCount;
    private static long cipherSeed;
    private static int sessionSecondFlagIndex;
    /**
     * Base64 ciphertexts indexed by string id, filled by initEncodedStrings during class
     * initialisation.
     */
    private static String[] encodedStrings;
    private static int notExcludedFlag;
    private static int sessionFirstTextIndex;
    private static long sessionFirstTextSeedMask;
    private static long inactiveDenySeed;
    private static int activeDenyTextId;
    private static int deniedServersArgs;
    private static int fallbackKickFallbackArgs;
    private static int sessionFirstTextId;
    private static int sessionTypeIndex;
    private static int fallbackKickListIndex;
    private static int activeListKickTextId;
    private static long activeDenySeedMask;
    private static int excludedServersArgs;
    private static int fallbackServersArgs;
    private static int excludedFlag;
    private static int inactiveFallbackKickTextId;
    private static long activeListKickSeedMask;
    private static int inactiveFallbackKickTextMask;
    private static int decodedStringCount;
    private static int sessionArgCount;
    private static int sessionSecondFlag;
    private static int sessionThirdTextId;
    private static int sessionEventId;
    private static int sessionSecondTextIndex;
    private static long sessionThirdTextSeed;
    private static int sessionThirdTextIdMask;
    private static int listKickFallbackArgs;
    private static int fallbackKickServerIndex;
    private static int listKickFallbackIndex;
    private static long allowedServerKeySeed;
    private static int allowedServerKeyMask;
    private static long sessionSecondTextSeedMask;
    private static int listKickServerIndex;
    /**
     * Integer.reverse(MIN_VALUE) is 1. Masked with allowedServerKeyMask (all bits set), id 1 stays
     * unchanged.
     */
    private static int allowedServerKeyId = Integer.reverse(Integer.MIN_VALUE);
    private static long activeDenySeed;
    private static long sessionFirstTextSeed;
    private static long activeFallbackKickSeed;
    private static long sessionSecondTextSeed;
    private static int sessionThirdTextIndex;
    private static long inactiveFallbackKickSeed;

    // Constants and the encrypted string table are set up when the class loads.
    static {
        // Rotating -1 by any distance gives -1. The mask therefore keeps every bit, so an id ANDed
        // with it is left as is.
        allowedServerKeyMask = -1 >>> 2 | -1 << ~2 + 1;
        allowedServerKeySeed = Long.reverse(-3822313303103481861L);
        deniedServersArgs = 0 >>> 22 | 0 << -22;
        listedServersArgs = Integer.reverse(0);
        // Integer.reverse(2^30) is 2, so the active list-kick text is id 2. The inactive variant
        // below rotates 0x18000 right by 15, which gives 3.
        activeListKickTextId = Integer.reverse(1073741824);
        activeListKickSeed = Long.reverse(-7569308193075734533L);
        activeListKickSeedMask = Long.reverse(6629298651489370112L);
        inactiveListKickTextId = 98304 >>> 239 | 98304 << -239;
        inactiveListKickSeed = Long.reverse(-3822313303103481861L);
        // The shift distance 65 is taken mod 32, so 6 is rotated right by 1, giving 3. That is the
        // size of the format argument array. The three indices below evaluate to 0, 1 and 2, one
        // per argument.
        listKickArgCount = 6 >>> 65 | 6 << -65;
        listKickServerIndex = 0 >>> 224 | 0 << ~224 + 1;
        // 2^26 rotated right by 122 mod 32 = 26 gives 1, the slot for the list of resolved
        // servers.
        listKickListIndex = (67108864 >>> 122 | 67108864 << ~122 + 1) & ~0;
        listKickFallbackIndex = Integer.reverse(1073741824);
        listKickFallbackArgs = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        fallbackServersArgs = 0 >>> 18 | 0 << ~18 + 1;
        activeFallbackKickTextId = (1024 >>> 232 | 1024 << ~232 + 1) & ~0;
        activeFallbackKickSeed = Long.reverse(-3822313303103481861L);
        // 0xA0000000 has bits 31 and 29 set. Reversed, these become bits 0 and 2, so the inactive
        // fallback text is id 5. The active one, 1024 rotated right by 8, is id 4.
        inactiveFallbackKickTextId = Integer.reverse(-1610612736);
        inactiveFallbackKickTextMask = Integer.reverse(-1);
        inactiveFallbackKickSeed = Long.reverse(-3822313303103481861L);
        // 0x80000001 rotated right by 31 equals a left rotation by 1, which gives 3 again. The
        // fallback kick uses the same three-slot layout as the list kick.
        fallbackKickArgCount = (-2147483647 >>> 223 | -2147483647 << ~223 + 1) & ~0;
        fallbackKickServerIndex = 0 >>> 250 | 0 << ~250 + 1;
        fallbackKickListIndex = (8192 >>> 77 | 8192 << -77) & ~0;
        fallbackKickFallbackIndex = Integer.reverse(1073741824);
        fallbackKickFallbackArgs = Integer.reverse(0);
        // 0x60000000 rotated right by 28 gives 6, the deny text used for active sessions. The
        // inactive one, reverse(0xE0000000), is 7.
        activeDenyTextId = (1610612736 >>> 220 | 1610612736 << ~220 + 1) & ~0;
        activeDenySeed = Long.reverse(-7569308193075734533L);
        activeDenySeedMask = Long.reverse(6629298651489370112L);
        inactiveDenyTextId = Integer.reverse(-536870912);
        inactiveDenySeed = Long.reverse(-3822313303103481861L);
        // 4 rotated right by 1 gives 2, the event id passed to sendQueued.
        sessionEventId = 4 >>> 193 | 4 << ~193 + 1;
        // 0x180000 rotated right by 18 gives 6 argument slots. The index fields below evaluate to
        // 0 to 5: texts at 0, 2 and 4, the login type at 1, and the flags at 3 and 5. The text ids
        // are 8, 9 and 10.
        sessionArgCount = (1572864 >>> 242 | 1572864 << ~242 + 1) & ~0;
        sessionFirstTextIndex = 0 >>> 175 | 0 << ~175 + 1;
        sessionFirstTextId = 16777216 >>> 53 | 16777216 << ~53 + 1;
        sessionFirstTextSeed = Long.reverse(-7569308193075734533L);
        sessionFirstTextSeedMask = Long.reverse(6629298651489370112L);
        sessionTypeIndex = (4194304 >>> 22 | 4194304 << ~22 + 1) & ~0;
        sessionSecondTextIndex = Integer.reverse(1073741824);
        sessionSecondTextId = 73728 >>> 13 | 73728 << ~13 + 1;
        sessionSecondTextSeed = Long.reverse(-7569308193075734533L);
        sessionSecondTextSeedMask = Long.reverse(6629298651489370112L);
        // 0x1800000 rotated right by 23 gives 3. Both flag values are reverse(MIN_VALUE) = 1, so
        // both booleans sent are true.
        sessionFirstFlagIndex = (25165824 >>> 215 | 25165824 << ~215 + 1) & ~0;
        sessionFirstFlag = Integer.reverse(Integer.MIN_VALUE);
        sessionThirdTextIndex = 524288 >>> 145 | 524288 << ~145 + 1;
        sessionThirdTextId = Integer.reverse(1342177280);
        sessionThirdTextIdMask = (-1 >>> 86 | -1 << ~86 + 1) & ~0;
        sessionThirdTextSeed = Long.reverse(-3822313303103481861L);
        sessionSecondFlagIndex = (2621440 >>> 115 | 2621440 << -115) & ~0;
        sessionSecondFlag = Integer.reverse(Integer.MIN_VALUE);
        excludedServersArgs = (0 >>> 188 | 0 << -188) & ~0;
        // 2^21 rotated right by 21 gives 1, while excludedFlag below is 0. In the fallback filter,
        // only names that are not excluded pass.
        notExcludedFlag = 2097152 >>> 117 | 2097152 << -117;
        excludedFlag = 0 >>> 150 | 0 << -150;
        // Both counts evaluate to 11 (bits 31, 30 and 28 reversed, and 0x16000000 rotated right by
        // 25), which covers string ids 0 to 10.
        decodedStringCount = Integer.reverse(-805306368);
        encodedStringCount = (369098752 >>> 57 | 369098752 << ~57 + 1) & ~0;
        // The arrays must be created before initEncodedStrings runs, because it writes straight
        // into encodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    /**
     * The target name is compared case-insensitively against every entry of Config.serverNames. An
     * empty list means no server counts as excluded.
     */
    private boolean isExcludedServer(String name) {
        return Config.serverNames.values(new Object[excludedServersArgs]).stream()
                .anyMatch(entry -> entry.equalsIgnoreCase(name));
    }

    /**
     * Bootstrap for every decrypt call site. It looks up a static method of this class by name and
     * descriptor, then adapts it with asType to the requested type (int, long)String.
     * CallSiteCache.site later checks that the target's type equals that request.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // A MutableCallSite is used so that the linked target is held by a CallSite object,
            // which CallSiteCache stores per slot.
            return new MutableCallSite(lookup.findStatic(ProxyLoginListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 36, 70),
                            ProxyLoginListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped so that the call-site name and type
            // appear in the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 36, 65) + name
                    + StringDecoder7.E("", (byte) 36, 69) + type.toString(), e);
        }
    }

    /**
     * Holds the two shared services. The constructor keeps no per-player state; that lives in the
     * AuthContext objects.
     */
    public ProxyLoginListener(nLoginVelocity proxy, AuthConfig sessionService) {
        this.proxy = proxy;
        this.sessionService = sessionService;
    }

    /**
     * PostOrder.LAST runs this after other subscribers, so the server chosen here overrides
     * earlier choices.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onPlayerChooseInitialServer(PlayerChooseInitialServerEvent event) {
        Player player = event.getPlayer();
        PlayerRecord record = this.proxy.getRecords().find(player);
        // The same record-to-context lookup is repeated in each handler, so attributes set here
        // are visible in onServerPreConnect.
        AuthContext session = this.sessionService.getSender().forPlayer(record);
        // Players whose stored credential matches ACTIVE keep whatever initial server Velocity
        // already chose.
        if (session.getStoredCredential().matches(SessionCredential.ACTIVE)) {
            return;
        }
        Optional<RegisteredServer> initialServer = event.getInitialServer();
        // Used only for the kick texts. When no initial server is set, string id 0 is substituted.
        String serverName = initialServer.map(info -> info.getServerInfo().getName())
                .orElse(decryptSite0(defaultServerTextId, defaultServerTextSeed));
        // The session record is needed both for authentication and for the stored allowed-server
        // key.
        ActiveSession activeSession = session.requireSessionRecord();

        AuthService core = sessionService.getAuth().getCore();
        // Authentication uses the player's UUID, online mode and remote address. The result
        // controls which branch runs below.
        boolean allowed = core.authenticate(record, session, activeSession, player.getUniqueId(), player.isOnlineMode(), player.getRemoteAddress());
        // Stored before any branch returns, so onServerPreConnect can let an authenticated player
        // switch servers later.
        session.setAttribute(MessageType.ALLOWED, allowed);

        if (allowed) {
            if (Config.allowedEnabled.isEnabled()) {
                // Id 1 masked with all bits set stays 1. The decrypted text is used as a key into
                // the session's store.
                String key = decryptSite1(allowedServerKeyId & allowedServerKeyMask, allowedServerKeySeed);
                String allowedServer = (String) activeSession.getStore().get(key);
                // The stored server is used only when it is non-null, isOnline returns false for
                // it, it is not in Config.deniedServers, and it is registered with the proxy.
                // Otherwise the list branch below is tried.
                if (allowedServer != null && !this.proxy.isOnline(allowedServer)
                        && !Config.deniedServers.values(new Object[deniedServersArgs]).contains(allowedServer)) {
                    // getServer returns empty for unknown names. In that case the code falls
                    // through to the list and exclusion checks.
                    Optional<RegisteredServer> server = ((VelocityProxyProvider) this.proxy).getProxy().getServer(allowedServer);
                    if (server.isPresent()) {
                        event.setInitialServer(server.get());
                        return;
                    }
                }
            }
            if (Config.listEnabled.isEnabled()) {
                // Listed names that are not registered with the proxy are dropped. For example, if
                // [a, b] are configured and only b is registered, the list is [b].
                List<RegisteredServer> servers = Config.listedServers.values(new Object[listedServersArgs]).stream()
                        .map(name -> ((VelocityProxyProvider) this.proxy).getProxy().getServer(name))
                        .map(found -> found.orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                // When no listed server resolves, the initial server is cleared and the player is
                // disconnected instead.
                if (servers.isEmpty()) {
                    // Active sessions get text 2. Others get text 3.
                    event.setInitialServer(null);
                    String message = session.isActive()
                            ? decryptSite2(activeListKickTextId, activeListKickSeed ^ activeListKickSeedMask)
                            : decryptSite3(inactiveListKickTextId, inactiveListKickSeed);
                    // With a size of 3, the slots are filled as 0 = requested name, 1 = the empty
                    // resolved list, 2 = the full Config.serverNames values.
                    Object[] args = new Object[listKickArgCount];
                    args[listKickServerIndex] = serverName;
                    args[listKickListIndex] = servers;
                    args[listKickFallbackIndex] = Config.serverNames.values(new Object[listKickFallbackArgs]);
                    // The format string decides which of the three arguments appear. Extra
                    // arguments are ignored by String.format.
                    message = String.format(message, args);
                    player.disconnect(LegacyText.deserializeDefault(message));
                    return;
                }
                // The emptiness check above guarantees a size of at least 1, so nextInt never gets
                // 0. For 3 servers, an index from 0 to 2 is picked.
                RegisteredServer target = servers.get(RandomSource.getRandom().nextInt(servers.size()));
                event.setInitialServer(target);
                return;
            }
            // With list mode off, an authenticated player bound for an excluded server keeps that
            // target and skips the fallback.
            if (initialServer.isPresent() && this.isExcludedServer(initialServer.get().getServerInfo().getName())) {
                return;
            }
        }
        // Reached by players who failed authentication, or who passed but were not placed above.
        // If fallback is disabled, the initial server stays as Velocity chose it.
        if (Config.fallbackEnabled.isEnabled()) {
            // The requested name is saved as SERVER_NAME only when it is not in
            // Config.serverNames. No name is saved when the initial server is absent.
            initialServer.map(server -> server.getServerInfo().getName())
                    .filter(name -> !this.isExcludedServer(name) ? (notExcludedFlag & 1) != 0 : (excludedFlag & 1) != 0)
                    .ifPresent(name -> session.setAttribute(MessageType.SERVER_NAME, (Object) name));
            // Candidates come from Config.serverNames, the same list isExcludedServer checks.
            // Unregistered names are dropped as in list mode.
            List<RegisteredServer> servers = Config.serverNames.values(new Object[fallbackServersArgs]).stream()
                    .map(name -> ((VelocityProxyProvider) this.proxy).getProxy().getServer(name))
                    .map(found -> found.orElse(null))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // With no registered candidate, the player is disconnected using text 4 or 5.
            if (servers.isEmpty()) {
                String message = session.isActive()
                        ? decryptSite4(activeFallbackKickTextId, activeFallbackKickSeed)
                        : decryptSite5(inactiveFallbackKickTextId & inactiveFallbackKickTextMask, inactiveFallbackKickSeed);
                // Uses the same three-slot layout as the list kick: name, resolved list,
                // configured names.
                Object[] args = new Object[fallbackKickArgCount];
                args[fallbackKickServerIndex] = serverName;
                args[fallbackKickListIndex] = servers;
                args[fallbackKickFallbackIndex] = Config.serverNames.values(new Object[fallbackKickFallbackArgs]);
                message = String.format(message, args);
                player.disconnect(LegacyText.deserializeDefault(message));
                return;
            }
            // A uniform random pick among the resolved servers, safe from zero size because of the
            // check above.
            RegisteredServer target = servers.get(RandomSource.getRandom().nextInt(servers.size()));
            event.setInitialServer(target);
        }
    }

    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        Player player = event.getPlayer();
        PlayerRecord record = this.proxy.getRecords().find(player);
        // The context is resolved before the first messenger call so that the session check below
        // can use it.
        AuthContext session = this.sessionService.getSender().forPlayer(record);
        // The record is stored once before branching and again with the session at the end, so
        // both calls run on every connect.
        this.proxy.getMessenger().store(record);
        // For ACTIVE sessions, a queued message with event id 2 and six arguments is sent to the
        // new server.
        if (session.getStoredCredential().matches(SessionCredential.ACTIVE)) {
            BridgeMessenger messenger = this.proxy.getMessenger();
            int eventId = sessionEventId;
            // All six slots are filled: the three decrypted texts (ids 8, 9 and 10), the SESSION
            // ordinal, and two true flags.
            Object[] args = new Object[sessionArgCount];
            args[sessionFirstTextIndex] = decryptSite8(sessionFirstTextId, sessionFirstTextSeed ^ sessionFirstTextSeedMask);
            // The ordinal is sent rather than the enum, so the receiver must use the same
            // LoginType order.
            args[sessionTypeIndex] = LoginType.SESSION.ordinal();
            args[sessionSecondTextIndex] = decryptSite9(sessionSecondTextId, sessionSecondTextSeed ^ sessionSecondTextSeedMask);
            // sessionFirstFlag is 1, so this stores true. The same holds for the second flag.
            args[sessionFirstFlagIndex] = sessionFirstFlag != 0;
            args[sessionThirdTextIndex] = decryptSite10(sessionThirdTextId & sessionThirdTextIdMask, sessionThirdTextSeed);
            args[sessionSecondFlagIndex] = sessionSecondFlag != 0;
            messenger.sendQueued(record, eventId, args);
        } else if (event.getPreviousServer() == null) {
            // Runs only when no previous server exists, meaning the first connection of a
            // non-ACTIVE player.
            this.sessionService.getPlayerStore().remember(record);
        }
        // The final store includes the session, after any queued message has been sent.
        this.proxy.getMessenger().store(record, session);
    }

    @Subscribe(order = PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        // Results already denied by another subscriber are left alone and get no extra message.
        if (!event.getResult().isAllowed()) {
            return;
        }
        Player player = event.getPlayer();
        PlayerRecord record = this.proxy.getRecords().find(player);
        AuthContext session = this.sessionService.getSender().forPlayer(record);
        // ACTIVE sessions may move anywhere.
        if (session.getStoredCredential().matches(SessionCredential.ACTIVE)) {
            return;
        }
        Optional<RegisteredServer> server = event.getResult().getServer();
        // A switch is allowed if the target is in Config.serverNames or if
        // onPlayerChooseInitialServer stored ALLOWED as true. An empty target is denied.
        if (server.isPresent() && (this.isExcludedServer(server.get().getServerInfo().getName()) || session.getBoolean(MessageType.ALLOWED))) {
            return;
        }
        // The deny is set before the message, so the switch is blocked even if building the
        // message throws.
        event.setResult(ServerPreConnectEvent.ServerResult.denied());
        // A text is sent only to players already on a server. A denied first connection gets none.
        if (player.getCurrentServer().isPresent()) {
            String message = session.isActive()
                    ? decryptSite6(activeDenyTextId, activeDenySeed ^ activeDenySeedMask)
                    : decryptSite7(inactiveDenyTextId, inactiveDenySeed);
            player.sendMessage(LegacyText.deserializeDefault(message));
        }
    }

    /**
     * Runs once from the static initialiser. Any failure is rethrown unchecked, which fails class
     * initialisation.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = -2311997909105234071L;
            // The long key comes from XOR-ing the seed with a fixed constant.
            long key = cipherSeed ^ 0xe6421ed2cc7f894aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first: each shift-left then >>>
            // 56 isolates one byte.
            byte[] keyBytes = new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)};
            // A zero IV of 8 bytes is used, matching the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sw;
            // The loop runs with sw = 0 only, so case 0 fills slots 0 to 10.
            for (sw = 0; sw < 1; ++sw) {
                switch (sw) {
                    case 0: {
                        // Each entry is one Base64 ciphertext, decoded later by the decrypt method
                        // when its id is first requested.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 72, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 72, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 72, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 72, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 72, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 72, 65);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked Throwable leave a method that declares none.
            throw ProxyLoginListener.rethrow(t);
        }
    }

    // Looked up by name from the call-site bootstrap; decrypts one table entry and caches it.
    private static String a(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call seed is XOR-ed with 0x3a and the same constant used in initEncodedStrings.
        // Only the first call for an id uses the seed, because later calls hit the cache.
        long key = seed ^ 0x3aL ^ 0xe6421ed2cc7f894aL;
        // A null slot means this id has not been decrypted yet.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 88, 70));
            }
            byte[] keyBytes = new byte[]{(byte) (key >>> 56), (byte) (key << 8 >>> 56), (byte) (key << 16 >>> 56), (byte) (key << 24 >>> 56), (byte) (key << 32 >>> 56), (byte) (key << 40 >>> 56), (byte) (key << 48 >>> 56), (byte) (key << 56 >>> 56)};
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, DES-decrypts it with the derived key and a zero IV,
            // then reads the bytes as UTF-8.
            decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        // Returns the cached text, so repeated calls give the same String instance.
        return decodedStrings[stringId];
    }

    /**
     * Generic erasure turns the cast into a no-op, so the original Throwable is thrown unchanged.
     * The declared return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Decrypts string id 0 through cell 0. Each decryptSiteN below follows the same pattern with
     * its own cell, so one failed link does not affect the others.
     */
    private static String decryptSite0(int arg0, long arg1) {
        // A null cell means the call site has not been linked yet.
        CallSiteCache site = CallSiteCache.cells.get(0);
        if (site == null) {
            try {
                // Links the site by calling the bootstrap with this class's lookup, an empty name
                // and the (int, long)String type. keep makes the first stored result win if
                // threads race.
                site = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                // A linkage failure is cached too, so each later call rethrows the same error
                // instead of retrying.
                site = CallSiteCache.keep(0, null, fault);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String signature, which asType in the
            // bootstrap guarantees.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the MethodHandle of the bootstrap method, shared by every decrypt site and
     * resolved once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache handle = CallSiteCache.cells.get(1);
        if (handle == null) {
            try {
                // The lookup uses bootstrapType, so it matches a static method taking Lookup,
                // String and MethodType and returning Object.
                handle = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ProxyLoginListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException fault) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so get() can throw them unchecked.
                handle = CallSiteCache.keep(1, null, CallSiteCache.failure(fault));
            } catch (LinkageError fault) {
                handle = CallSiteCache.keep(1, null, fault);
            }
        }
        return (MethodHandle) handle.get();
    }

    /**
     * Describes the bootstrap signature (Lookup, String, MethodType)Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] slots = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, slots);
    }

    /**
     * The shared signature of every decrypt target: an int string id and a long seed, returning
     * String.
     */
    private static MethodType decryptType() {
        Class<?>[] slots = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, slots);
    }

    /**
     * Decrypts string id 1, the allowed-server store key, through cell 2. Sites 2 to 10 use cells
     * 3 to 11 in the same way.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(2, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(3, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(4, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(5, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(6, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(7, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(8, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(9, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(10, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(int arg0, long arg1) {
        CallSiteCache site = CallSiteCache.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError fault) {
                site = CallSiteCache.keep(11, null, fault);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable cell per call-site slot, holding either a linked value or the LinkageError
     * from linking.
     */
    private static final class CallSiteCache {
        /**
         * Twelve slots: 0 and 2 to 11 for the eleven decrypt sites, and 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only when the slot is still empty, then returns whatever is
         * stored. A losing thread gets the winner's cell, not its own.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        /**
         * A cached error is rethrown on every call, so callers never receive a null value from a
         * failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and validates the result: a non-CallSite
         * result or a mismatched target type becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so the target must match it exactly for
                // invokeExact to succeed.
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType descriptor = bootstrap.type();
                if (descriptor.parameterCount() < 2 || descriptor.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>)args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the message is carried into a specific
         * LinkageError subtype.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            // Keeps the most specific error when reflection has already wrapped a linkage failure.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            // The checks run in sequence, so for a given exception the last matching subtype
            // decides the error type.
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is set to the underlying cause if there is one, otherwise to the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Uses the same erasure trick as rethrow, so a cached or invocation Throwable is thrown
         * without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
