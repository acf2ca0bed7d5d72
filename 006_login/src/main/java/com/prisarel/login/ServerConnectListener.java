/*
 * Routes BungeeCord players as they connect to backend servers, based on their stored login state.
 * onServerConnect loads the player's AuthState through the bridge's storage provider. On a first
 * connection it tries automatic authentication and, depending on RoutingSettings, sends the player
 * to a saved server, a random server or a random login server. Later connections to servers
 * outside the login list are cancelled. onServerSwitch reports session or active state through the
 * plugin's event bus after each switch, while texts and lookup keys are kept encrypted in
 * encodedStrings and decrypted on first use through call sites cached in CallSiteLinkage.cells.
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
 * Both handlers depend on the session registry giving a valid entry for the player; invalid
 * entries are cancelled on connect and ignored on switch.
 */
public class ServerConnectListener implements PluginEventRegistrar {

    /**
     * Shift counts use only their low five bits, so 248 acts as 24 and 16777216 (2^24) >>> 24
     * gives 1, while the left shift by 8 overflows to 0; the value is 1 and the cancel below
     * passes true.
     */
    private static int cancelFlag = 16777216 >>> 248 | 16777216 << ~248 + 1;
    private static int nullServerValue = (1024 >>> 202 | 1024 << ~202 + 1) & ~0;
    /**
     * Integer.reverse(0) is 0, so a player already on a server takes the else branch of the
     * first-connection test in onServerConnect.
     */
    private static int connectedServerValue = Integer.reverse(0);
    private static int lastServerIndex = Integer.reverse(0);
    /**
     * Passed with lastServerIndex to decryptSite0; a(int, long) turns the salt into the key for
     * that one string, so each index needs its own matching salt.
     */
    private static long lastServerSalt = Long.reverse(-2322951508190597071L);
    /**
     * This and every other ...ArgCount field evaluate to 0, so getServers always receives an empty
     * Object array.
     */
    private static int excludedArgCount = Integer.reverse(0);
    private static int randomArgCount = 0 >>> 236 | 0 << ~236 + 1;
    /**
     * 8 >>> 3 is 1 and 8 << 29 overflows to 0, so this index is 1; every index field must fall
     * within the ten slots of encodedStrings.
     */
    private static int noRandomActiveIndex = 8 >>> 3 | 8 << -3;
    private static long noRandomActiveSalt = Long.reverse(-2322951508190597071L);
    private static int noRandomInactiveIndex = Integer.reverse(1073741824);
    private static long noRandomInactiveSalt = Long.reverse(-1314145191659605967L);
    /**
     * XORed with noRandomInactiveSalt at the call site, so the salt that a(int, long) sees is the
     * combination, not either field alone.
     */
    private static long noRandomInactiveMask = Long.reverse(3602879701896396800L);
    private static int noRandomListArgCount = (0 >>> 17 | 0 << -17) & ~0;
    private static int loginArgCount = (0 >>> 1 | 0 << ~1 + 1) & ~0;
    private static int cancelNoLoginServer = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
    private static int noLoginActiveIndex = (6144 >>> 139 | 6144 << -139) & ~0;
    private static long noLoginActiveSalt = Long.reverse(-1314145191659605967L);
    private static long noLoginActiveMask = Long.reverse(3602879701896396800L);
    private static int noLoginInactiveIndex = Integer.reverse(536870912);
    /**
     * Integer.reverse(-1) is still -1, so masking noLoginInactiveIndex with it leaves the index
     * unchanged.
     */
    private static int noLoginInactiveIndexMask = Integer.reverse(-1);
    private static long noLoginInactiveSalt = Long.reverse(-2322951508190597071L);
    private static int noLoginListArgCount = Integer.reverse(0);
    private static int cancelBlocked = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
    private static int deniedActiveIndex = Integer.reverse(-1610612736);
    private static long deniedActiveSalt = Long.reverse(-1314145191659605967L);
    private static long deniedActiveMask = Long.reverse(3602879701896396800L);
    private static int deniedInactiveIndex = Integer.reverse(1610612736);
    private static long deniedInactiveSalt = Long.reverse(-2322951508190597071L);
    private static int sessionMessageType = (131072 >>> 240 | 131072 << -240) & ~0;
    private static int sessionFirstKeyIndex = 58720256 >>> 119 | 58720256 << -119;
    private static long sessionFirstKeySalt = Long.reverse(-2322951508190597071L);
    private static int sessionSecondKeyIndex = Integer.reverse(268435456);
    private static long sessionSecondKeySalt = Long.reverse(-1314145191659605967L);
    private static long sessionSecondKeyMask = Long.reverse(3602879701896396800L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1, so the flag sent in the session message is true;
     * sessionThirdValue works out the same way.
     */
    private static int sessionSecondValue = Integer.reverse(Integer.MIN_VALUE);
    private static int sessionThirdKeyIndex = Integer.reverse(-1879048192);
    private static long sessionThirdKeySalt = Long.reverse(-1314145191659605967L);
    private static long sessionThirdKeyMask = Long.reverse(3602879701896396800L);
    private static int sessionThirdValue = Integer.reverse(Integer.MIN_VALUE);
    private static int loginCheckArgCount = 0 >>> 9 | 0 << ~9 + 1;
    /**
     * 83886080 is 5 times 2^24; rotating right by 23 (183 mod 32) gives 10 and the left shift by 9
     * overflows to 0, so the cache has 10 slots.
     */
    private static int decryptedCacheSize = (83886080 >>> 183 | 83886080 << -183) & ~0;
    /**
     * 1342177280 has bits 30 and 28 set; reversing moves them to bits 1 and 3, giving 10, the same
     * as decryptedCacheSize, so each encoded index has a cache slot.
     */
    private static int encodedStringsSize = Integer.reverse(1342177280);

    /**
     * Holds each string after its first decryption, indexed like encodedStrings; a null slot means
     * it has not been decrypted yet.
     */
    private static String[] decryptedCache = new String[decryptedCacheSize];
    /**
     * Base64 ciphertext for each string, filled once by initStrings during class initialization.
     */
    private static String[] encodedStrings = new String[encodedStringsSize];
    /**
     * Assigned at the start of initStrings and XORed with a constant there to form the key the
     * startup cipher is initialised with.
     */
    private static long cipherKey;

    static {
        // Runs during class initialization, before any handler or lookup, so encodedStrings is
        // populated before a(int, long) reads it.
        initStrings();
    }

    // Fills the table of encoded strings that are decrypted lazily by a(int, long).
    private static void initStrings() {
        try {
            cipherKey = -8354480960411221065L;
            long k = cipherKey ^ 0x7d9909b6116c56baL;
            Cipher rawCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits k into eight key bytes, most significant first; for i = 1, shifting left 8
            // then right 56 isolates bits 48 to 55.
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            // Creating and initialising the cipher here makes a key or algorithm failure surface
            // while the class loads.
            rawCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch(i) {
                    case 0: {
                        // Slot order must agree with the index fields above, since a(int, long)
                        // finds each string by its position.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 57, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 57, 69);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 57, 65);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 57, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow lets any failure, checked or not, leave the static initializer unwrapped,
            // where the JVM reports it as an initialization error.
            throw rethrow(ex);
        }
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from the call site bootstrap.
    private static String a(int n, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's salt with two constants into 64 bits of key material, so each string
        // can be decrypted with its own key.
        long k = salt ^ 0x4cL ^ 0x7d9909b6116c56baL;
        // Decryption happens once per index; later calls return the cached text without building a
        // cipher.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Turns a failed cipher or key factory lookup into an unchecked exception so
                // callers need not handle it.
                throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the resulting bytes as UTF-8.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    // Tells whether the given server is one of the configured login servers.
    private boolean containsIgnoreCase(String input) {
        // Compares with the configured login server names ignoring case, so a target named in
        // different case still matches; an empty list gives false.
        return RoutingSettings.loginServers.getServers(new Object[loginCheckArgCount])
                .stream()
                .anyMatch(server -> server.equalsIgnoreCase(input));
    }

    /**
     * Supplies the session registry, proxy server lookups, exclusion checks and event bus.
     */
    private final nLoginBungee plugin;
    /**
     * Gives access to stored auth state, the auth handler and account records.
     */
    private final CacheEventBridge bridge;

    public ServerConnectListener(nLoginBungee plugin, CacheEventBridge bridge) {
        this.plugin = plugin;
        this.bridge = bridge;
    }

    /**
     * Priority 32 places this handler after those registered with lower values, so it sees any
     * target they have already set.
     */
    @EventHandler(priority = 32)
    public void onServerConnect(ServerConnectEvent event) {
        // Leaves a cancellation made by an earlier handler in place.
        if (event.isCancelled()) return;

        ProxiedPlayer player = event.getPlayer();
        Player2 playerInfo = this.plugin.getSessionRegistry().getEntry(player);
        // Connections for players without a valid registry entry are blocked outright.
        if (!playerInfo.isValid()) {
            event.setCancelled(cancelFlag != 0);
            return;
        }

        AuthState state = this.bridge.getStorageProvider().load(playerInfo);
        // Players whose session carries AuthFlag.timeout2 keep whatever target they asked for.
        if (state.getSession().hasFlag(AuthFlag.timeout2)) return;

        String targetName = event.getTarget().getName();
        // The player is not on any server yet, so this is the first connection.
        if ((player.getServer() == null ? nullServerValue : connectedServerValue) != 0) {
            RowCallback record = state.getSettings();

            // tryAuthenticate gets the unique id, online-mode flag and socket address; on true the
            // player is routed onward, otherwise control drops to the login-server fallback below.
            if (this.bridge.getDataStore().getAuthHandler().tryAuthenticate(playerInfo, state, record, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress) player.getSocketAddress())) {
                if (RoutingSettings.useTargetServer.isEnabled()) {
                    // The saved server name is read with a decrypted key; a missing entry, an
                    // excluded name or a name the proxy cannot resolve leaves the normal routing
                    // to run.
                    String savedServer = (String) record.getListener().lookup(decryptSite0(lastServerIndex, lastServerSalt));
                    // Unlike containsIgnoreCase, the excluded list here is matched by exact
                    // string.
                    if (savedServer != null && !this.plugin.isExcluded(savedServer) && !RoutingSettings.excludedServers.getServers(new Object[excludedArgCount]).contains(savedServer)) {
                        ServerInfo target = this.plugin.getProxy().getServerInfo(savedServer);
                        if (target != null) {
                            event.setTarget(target);
                            return;
                        }
                    }
                }

                // Without random routing, a target outside the login list is kept as requested,
                // while a target on the list continues to the fallback code below.
                if (!RoutingSettings.useRandomServer.isEnabled()) {
                    if (!this.containsIgnoreCase(targetName)) {
                        return;
                    }
                } else {
                    // Names the proxy cannot resolve are dropped, so the pool can be empty even
                    // when names are configured.
                    List<ServerInfo> pool = RoutingSettings.randomServers.getServers(new Object[randomArgCount]).stream()
                            .map(s -> this.plugin.getProxy().getServerInfo(s))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    if (pool.isEmpty()) {
                        // The message text depends on state.isActive(); it is formatted with the
                        // target name, the empty resolved pool and the configured names, in that
                        // order.
                        String noServerMsg = state.isActive() ? decryptSite1(noRandomActiveIndex, noRandomActiveSalt) : decryptSite2(noRandomInactiveIndex, noRandomInactiveSalt ^ noRandomInactiveMask);
                        player.disconnect(TextComponent.fromLegacyText(String.format(noServerMsg, targetName, pool, RoutingSettings.randomServers.getServers(new Object[noRandomListArgCount]))));
                        return;
                    }
                    // pool.size() is at least 1 here, so nextInt has a valid bound and any
                    // resolved server can be picked.
                    ServerInfo randomTarget = pool.get(CipherStrings.getRandom().nextInt(pool.size()));
                    event.setTarget(randomTarget);
                    return;
                }
            }

            // Reached when authentication failed, or when an authenticated player asked for a
            // login server without random routing; with fallback off, the requested target stands.
            if (!RoutingSettings.useLobbyFallback.isEnabled()) return;
            if (!this.containsIgnoreCase(targetName)) {
                // Stores the originally requested server under MessageKey.keyJ before the target
                // is replaced with a login server.
                state.setValue(MessageKey.keyJ, targetName);
            }

            List<ServerInfo> loginPool = RoutingSettings.loginServers.getServers(new Object[loginArgCount])
                    .stream()
                    .map(s -> this.plugin.getProxy().getServerInfo(s))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // With no resolvable login server the connection is cancelled and the player
            // disconnected, using the same format argument order as the random-server case.
            if (loginPool.isEmpty()) {
                event.setCancelled(cancelNoLoginServer != 0);
                String errorMsg = state.isActive() ? decryptSite3(noLoginActiveIndex, noLoginActiveSalt ^ noLoginActiveMask) : decryptSite4(noLoginInactiveIndex & noLoginInactiveIndexMask, noLoginInactiveSalt);
                player.disconnect(TextComponent.fromLegacyText(String.format(errorMsg, targetName, loginPool, RoutingSettings.loginServers.getServers(new Object[noLoginListArgCount]))));
                return;
            }
            // Picks a resolved login server at random; the requested target is discarded.
            ServerInfo loginTarget = loginPool.get(CipherStrings.getRandom().nextInt(loginPool.size()));
            event.setTarget(loginTarget);
        } else if (!this.containsIgnoreCase(targetName)) {
            event.setCancelled(cancelBlocked != 0);
            String denialMsg = state.isActive() ? decryptSite5(deniedActiveIndex, deniedActiveSalt ^ deniedActiveMask) : decryptSite6(deniedInactiveIndex, deniedInactiveSalt);
            player.sendMessage(TextComponent.fromLegacyText(denialMsg));
        }
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();

        Player2 playerInfo = this.plugin.getSessionRegistry().getEntry(player);
        // An invalid entry is simply skipped here, since ServerSwitchEvent fires after the switch
        // has happened.
        if (!playerInfo.isValid()) {
            return;
        }

        AuthState state = this.bridge.getStorageProvider().load(playerInfo);
        // trackSwitch runs for every valid player before the state checks and trackState after
        // them, so both see each switch.
        this.plugin.getEventBus().trackSwitch(playerInfo);

        if (state.getSession().hasFlag(AuthFlag.timeout2)) {
            // The payload is three key/value pairs: the first key maps to the ordinal of
            // LoginType.SESSION and the other two to boolean flags that both work out to true.
            this.plugin.getEventBus().send(playerInfo, sessionMessageType, new Object[]{
                    decryptSite7(sessionFirstKeyIndex, sessionFirstKeySalt),
                    LoginType.SESSION.ordinal(),
                    decryptSite8(sessionSecondKeyIndex, sessionSecondKeySalt ^ sessionSecondKeyMask),
                    sessionSecondValue != 0,
                    decryptSite9(sessionThirdKeyIndex, sessionThirdKeySalt ^ sessionThirdKeyMask),
                    sessionThirdValue != 0});
        } else if (event.getFrom() == null) {
            // getFrom() is null on the first server a proxied connection joins, so only that
            // initial join calls markActive.
            this.bridge.getAccountRecord().markActive(playerInfo);
        }

        this.plugin.getEventBus().trackState(playerInfo, state);
    }

    // Bootstrap that links the string decryption call sites to a(int, long).
    private static Object linkDecryptSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerConnectListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 122, 67),
                            ServerConnectListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error text carries the requested name and type, showing which link failed.
            throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65) + name + StringDecoder7.C("", (byte) 122, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown unchanged; the
     * RuntimeException return type only lets callers write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links its call site on first use and caches it in cell 0; a failed link is cached too, so
     * later calls rethrow the same LinkageError without retrying.
     */
    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // CallSiteLinkage.site has already compared against siteType().
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, including checked exceptions from
            // decryption, without wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all ten decryptSite methods; reflective failures
     * are turned into LinkageError by failure and cached like link errors.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage handle = CallSiteLinkage.cells.get(1);
        if (handle == null) {
            try {
                handle = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                ServerConnectListener.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                handle = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                handle = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) handle.get();
    }

    /**
     * Must match the parameter list the bootstrap method declares, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class}
        );
    }

    /**
     * Every decryptSite method uses this type, which is also the type site() demands of the linked
     * target.
     */
    private static MethodType siteType() {
        return MethodType.methodType(
                String.class,
                new Class<?>[] {int.class, long.class}
        );
    }

    /**
     * Same as decryptSite0 but cached in cell 2; supplies the no-random-server message for active
     * players, and decryptSite2 to decryptSite9 use cells 3 to 10 in turn.
     */
    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the no-random-server message for players who are not active.
     */
    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the no-login-server message for active players; the caller combines salt and mask
     * before the call.
     */
    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the no-login-server message for players who are not active.
     */
    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the chat message sent to an active player denied a non-login server.
     */
    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the same denial message for players who are not active.
     */
    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the first key of the session payload built in onServerSwitch.
     */
    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the second key of that payload, paired with a true flag.
     */
    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Supplies the third key of the payload, also paired with a true flag.
     */
    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds one lazily filled entry per call site plus one for the bootstrap handle, storing
     * either a value or the LinkageError that prevented it.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: 0 and 2 to 10 for the ten decryptSite methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first thread fill a cell; a thread that loses the race
            // returns the winner's entry, so all callers share one site or one error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // The bootstrap must return a CallSite whose target type equals the requested type
                // in args[2]; anything else fails the link.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two bootstrap parameters with Lookup first; the result is then
                // passed through an identity handle for the class in args[2], which checks its
                // type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // matching error, with IncompatibleClassChangeError as the default, so
            // NoSuchMethodException becomes NoSuchMethodError.
            if ((e.getCause() instanceof LinkageError)) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the cause for diagnostics, using the exception itself when it has none.
            error.initCause((e.getCause() == null ? e : e.getCause()));
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used after invoking a linked target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
