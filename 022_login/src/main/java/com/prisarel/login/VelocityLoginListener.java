/*
 * Gates player connections on a Velocity proxy by login state. Unauthenticated players are held on
 * configured limbo servers, and authenticated players go to their remembered server or a random
 * lobby. The three event handlers share per-player settings that they get from the plugin's
 * resolver and the core watchdog. onChooseInitialServer stores the authentication result under
 * SessionKeys.AUTH_KEY, and onServerPreConnect reads it back through lock. Message texts come from
 * an encrypted string table, reached through decodeSite helpers that link a call site once through
 * bootstrap, cache it in CallSiteCache, and end in method a, which decrypts each entry and keeps
 * the result.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.LoginType;
import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.PlayerChooseInitialServerEvent;
import com.velocitypowered.api.event.player.ServerPostConnectEvent;
import com.velocitypowered.api.event.player.ServerPreConnectEvent;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Keeps no per-player state of its own: all per-player data lives in the objects returned by
 * core.getWatchdog().forProfile, so one instance serves every connection.
 */
public class VelocityLoginListener implements PluginEventSource {

    /**
     * The static int and long fields below are slot indices, array sizes, flags and table keys.
     * Each is assigned once in the static initializer and named after the call site that reads it.
     */
    private static int onlineModeFlag;
    private static int sessionSlotCount;
    private static long loginNoticeKey;
    private static int slotUsername;
    private static int lobbyKickLoginMask;
    private static int slotAutoLogin;
    private static int pendingCount;
    private static int slotSession;
    private static long fallbackKeyMask;
    private static long lobbyKickLoginKey;
    private static long registerNoticeKeyMask;
    /**
     * Used to resolve players to profiles, look up registered servers, check blocked names and
     * reach the messenger.
     */
    private final nLoginVelocity plugin;
    private static long sessionArgKeyC;
    private static int limboKickLoginIndex;
    private static int limboFlag;
    private static long limboKickLoginKey;
    private static int lobbyKickArgCount;
    private static long sessionArgKeyB;
    private static int limboKickLimbosSlot;
    /**
     * Supplies the per-profile watchdog and the bridge services used for authentication and
     * first-join handling.
     */
    private final CallSiteStrings core;
    private static int sessionIndex;
    private static int encodedCount;
    /**
     * Base64 ciphertext per table index, filled by initEncodedStrings; entry i is decrypted into
     * decodedStrings[i].
     */
    private static String[] encodedStrings;
    private static int limboKickRegisterIndex;
    private static int sessionArgIndexB;
    private static int loginNoticeIndex;
    private static int lobbyKickLimbosSlot;
    private static long lastServerKey;
    private static int limboKickListSlot;
    private static int limboKickServerSlot;
    private static long limboKickRegisterKey;
    private static int sessionArgSlotC;
    private static int zeroIndex;
    private static int lobbyKickRegisterMask;
    private static long lobbyKickRegisterKey;
    private static int lobbyKickListSlot;
    private static long sessionArgKeyA;
    private static int lobbyKickLimboArgCount;
    private static int autoLoginFlag;
    private static int sessionArgSlotB;
    /**
     * Integer.reverse(0) is 0, so the fallback server name is read from table index 0.
     */
    private static int fallbackKey = Integer.reverse(0);
    private static int limboKickArgCount;
    private static int decodedCount;
    /**
     * Assigned in initEncodedStrings and XORed with a fixed constant there to form that method's
     * DES key.
     */
    private static long cipherSeed;
    private static int limboCheckArgCount;
    private static long registerNoticeKey;
    /**
     * Plaintext cache for the table. A null slot means entry i has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int sessionTypeSlot;
    private static int lobbyKickLoginIndex;
    private static int limboKickLimboArgCount;
    private static int sessionArgSlotA;
    private static int limboFlagA;
    private static int lobbyKickRegisterIndex;
    private static int onlineCheckFlag;
    private static long fallbackKeyLong = Long.reverse(4058923069976307764L);
    private static int lastServerIndex;
    private static int limboKickRegisterMask;
    private static int registerNoticeIndex;
    private static int sessionArgIndexA;

    // Indices and keys for the encrypted string table, computed at class load
    static {
        // Each x >>> n | x << -n expression rotates a 32-bit int right by n mod 32, and
        // Integer.reverse mirrors its bit order. For example, 12288 (3 << 12) rotated right by 12
        // gives 3, and Integer.reverse(1073741824) gives 2.
        fallbackKeyMask = Long.reverse(720575940379279360L);
        lastServerIndex = 512 >>> 9 | 512 << -9;
        lastServerKey = Long.reverse(3626577505748740148L);
        zeroIndex = Integer.reverse(0);
        lobbyKickLoginIndex = Integer.reverse(1073741824);
        lobbyKickLoginMask = Integer.reverse(-1);
        lobbyKickLoginKey = Long.reverse(3626577505748740148L);
        lobbyKickRegisterIndex = Integer.reverse(-1073741824);
        lobbyKickRegisterMask = Integer.reverse(-1);
        lobbyKickRegisterKey = Long.reverse(3626577505748740148L);
        // 12582912 is 3 << 22, so rotating it right by 22 gives 3. That is the lobby kick argument
        // count, matching slots 0, 1 and 2 from slotUsername, lobbyKickListSlot (256 rotated by
        // 200 mod 32 = 8, giving 1) and lobbyKickLimbosSlot (2).
        lobbyKickArgCount = (12582912 >>> 22 | 12582912 << ~22 + 1) & ~0;
        slotUsername = Integer.reverse(0);
        lobbyKickListSlot = (256 >>> 200 | 256 << -200) & ~0;
        lobbyKickLimbosSlot = Integer.reverse(1073741824);
        lobbyKickLimboArgCount = 0 >>> 171 | 0 << -171;
        pendingCount = Integer.reverse(0);
        limboKickLoginIndex = 268435456 >>> 26 | 268435456 << -26;
        limboKickLoginKey = Long.reverse(3626577505748740148L);
        limboKickRegisterIndex = -2147483646 >>> 191 | -2147483646 << -191;
        limboKickRegisterMask = (-1 >>> 233 | -1 << ~233 + 1) & ~0;
        limboKickRegisterKey = Long.reverse(3626577505748740148L);
        // Reversing 0xC0000000 sets bits 0 and 1, giving 3 limbo kick arguments. They are filled
        // at slots 0 (limboKickServerSlot), 1 (2^27 rotated by 27) and 2 (2^23 rotated by 22).
        limboKickArgCount = Integer.reverse(-1073741824);
        limboKickServerSlot = 0 >>> 52 | 0 << ~52 + 1;
        limboKickListSlot = 134217728 >>> 155 | 134217728 << -155;
        limboKickLimbosSlot = (8388608 >>> 86 | 8388608 << -86) & ~0;
        limboKickLimboArgCount = Integer.reverse(0);
        loginNoticeIndex = 1610612736 >>> 60 | 1610612736 << -60;
        loginNoticeKey = Long.reverse(3626577505748740148L);
        registerNoticeIndex = Integer.reverse(-536870912);
        registerNoticeKey = Long.reverse(4058923069976307764L);
        registerNoticeKeyMask = Long.reverse(720575940379279360L);
        sessionIndex = Integer.reverse(1073741824);
        // 402653184 is 6 << 26, and 218 mod 32 is 26, so the session message carries 6 arguments
        // in slots 0 through 5.
        sessionSlotCount = (402653184 >>> 218 | 402653184 << -218) & ~0;
        sessionArgSlotA = Integer.reverse(0);
        sessionArgIndexA = 8388608 >>> 116 | 8388608 << ~116 + 1;
        sessionArgKeyA = Long.reverse(3626577505748740148L);
        sessionTypeSlot = (262144 >>> 18 | 262144 << ~18 + 1) & ~0;
        sessionArgSlotB = Integer.reverse(1073741824);
        sessionArgIndexB = (9 >>> 128 | 9 << ~128 + 1) & ~0;
        sessionArgKeyB = Long.reverse(3626577505748740148L);
        slotAutoLogin = 12288 >>> 12 | 12288 << ~12 + 1;
        autoLoginFlag = 512 >>> 105 | 512 << -105;
        sessionArgSlotC = Integer.reverse(536870912);
        slotSession = 5120 >>> 233 | 5120 << -233;
        sessionArgKeyC = Long.reverse(3626577505748740148L);
        onlineCheckFlag = 160 >>> 229 | 160 << -229;
        // Integer.reverse(MIN_VALUE) is 1, so the online-mode argument sent after connect is true.
        onlineModeFlag = Integer.reverse(Integer.MIN_VALUE);
        limboCheckArgCount = (0 >>> 172 | 0 << ~172 + 1) & ~0;
        // limboFlagA evaluates to 1 and limboFlag to 0. The limbo-fallback filter therefore keeps
        // only names that are not limbo servers.
        limboFlagA = Integer.reverse(Integer.MIN_VALUE);
        limboFlag = (0 >>> 219 | 0 << ~219 + 1) & ~0;
        // Reversing 0xD0000000 gives 11, and 22528 (11 << 11) rotated by 11 also gives 11, so both
        // string tables hold eleven entries.
        decodedCount = Integer.reverse(-805306368);
        encodedCount = (22528 >>> 11 | 22528 << -11) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after both arrays are allocated, because it writes into encodedStrings.
        initEncodedStrings();
    }

    public VelocityLoginListener(nLoginVelocity plugin, CallSiteStrings core) {
        this.plugin = plugin;
        this.core = core;
    }

    /**
     * PostOrder.LAST runs this after listeners with earlier orders, so it sees their final result.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        // A connection another listener already denied is left untouched.
        if (!event.getResult().isAllowed()) return;

        var player = event.getPlayer();
        // The same resolve-then-forProfile lookup appears in each handler. They must agree so that
        // values stored by one handler are seen by the others.
        PlayerProfile2 resolved = ((VelocityAccess)this.plugin).enableScheduling().resolve(player);
        var authSettings = this.core.getWatchdog().forProfile(resolved);

        if (authSettings.getToken().matches(AuthState.AUTHENTICATED)) return;

        var serverOpt = event.getResult().getServer();
        // An unauthenticated player may still connect when the target is a limbo server or when
        // lock on AUTH_KEY returns true. If no server is set, neither check applies and the
        // connection is denied.
        if (serverOpt.isPresent() && (this.isLimboServer(serverOpt.get().getServerInfo().getName()) || authSettings.lock(SessionKeys.AUTH_KEY))) return;

        event.setResult(ServerPreConnectEvent.ServerResult.denied());

        // Only players already on a backend get a notice. On a first connection there is no
        // current server, so the denial is silent.
        if (player.getCurrentServer().isPresent()) {
            // hasLoginFlag picks between two stored templates, read from table slots 5 and 3 with
            // their own keys.
            String translated = authSettings.hasLoginFlag() ? decodeSite0(loginNoticeIndex, loginNoticeKey) : decodeSite1(registerNoticeIndex, registerNoticeKey ^ registerNoticeKeyMask);
            player.sendMessage(MessageFormatter.deserialize3(translated));
        }
    }

    /**
     * Builds a MutableCallSite around a static method of this class, adapted with asType to the
     * type the caller requested. CallSiteCache.site then checks that the target type matches that
     * request exactly.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(
                caller.findStatic(VelocityLoginListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 38, 69), VelocityLoginListener.class.getClassLoader()))
                    .asType(type)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 38, 70) + name + StringDecoder7.F("", (byte) 38, 70) + type.toString(), e);
        }
    }

    @Subscribe(order = PostOrder.LAST)
    public void onChooseInitialServer(PlayerChooseInitialServerEvent event) {
        var player = event.getPlayer();
        // Resolved the same way as in onServerPreConnect, so the AUTH_KEY value set below is the
        // one the pre-connect check reads later.
        PlayerProfile2 resolved = ((VelocityAccess)this.plugin).enableScheduling().resolve(player);
        var authSettings = this.core.getWatchdog().forProfile(resolved);

        if (authSettings.getToken().matches(AuthState.AUTHENTICATED)) return;

        var serverOpt = event.getInitialServer();
        // realServer is only used as the first argument of the kick messages. When the event has
        // no initial server, a table string stands in for the name.
        String realServer = serverOpt.map(val -> val.getServerInfo().getName()).orElse(decodeSite2(fallbackKey, fallbackKeyLong ^ fallbackKeyMask));

        AuthSession session = authSettings.getSession();
        // The bridge delegate decides from address, UUID, online mode and the stored session
        // whether the player counts as authenticated on join.
        boolean authed = this.core.getBridgeService().getDelegate().authenticate(player.getRemoteAddress(), player.getUniqueId(), player.isOnlineMode(), session);
        authSettings.set(SessionKeys.AUTH_KEY, authed);

        if (authed) {
            // Remember-last-server wins over lobbies. It needs a stored name that is not blocked
            // and is registered with the proxy; otherwise control falls through to the lobby
            // logic.
            if (ConfigValues.rememberLastServer.isEnabled()) {
                String lastServer = session.getStore().get(decodeSite3(lastServerIndex, lastServerKey));
                if (lastServer != null && !this.plugin.isBlocked(lastServer)) {
                    var optionalSrv = this.plugin.getProxy().getServer(lastServer);
                    if (optionalSrv.isPresent()) {
                        event.setInitialServer(optionalSrv.get());
                        return;
                    }
                }
            }

            if (ConfigValues.useLobbyServers.isEnabled()) {
                // Lobby names unknown to the proxy are dropped, so a config listing only
                // unregistered names acts like an empty list.
                List<RegisteredServer> lobbies = ConfigValues.lobbyServers.getList(new Object[zeroIndex]).stream()
                        .map(name -> this.plugin.getProxy().getServer(name))
                        .map(val -> val.orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                if (lobbies.isEmpty()) {
                    // Clearing the initial server before disconnecting leaves the player no server
                    // to be sent to.
                    event.setInitialServer(null);
                    String kickMsg = authSettings.hasLoginFlag() ? decodeSite4(lobbyKickLoginIndex & lobbyKickLoginMask, lobbyKickLoginKey) : decodeSite5(lobbyKickRegisterIndex & lobbyKickRegisterMask, lobbyKickRegisterKey);
                    Object[] formatArgs = new Object[lobbyKickArgCount];
                    formatArgs[slotUsername] = realServer;
                    formatArgs[lobbyKickListSlot] = lobbies;
                    formatArgs[lobbyKickLimbosSlot] = ConfigValues.limboServers.getList(new Object[lobbyKickLimboArgCount]);
                    // The template is formatted with the requested server name, the resolved lobby
                    // list and the raw limbo config list, in that order.
                    player.disconnect(MessageFormatter.deserialize3(String.format(kickMsg, formatArgs)));
                } else {
                    // Picks one registered lobby uniformly at random from the shared random
                    // source.
                    event.setInitialServer(lobbies.get(CipherStrings2.getRandom().nextInt(lobbies.size())));
                }
                return;
            } else if (serverOpt.isPresent() && this.isLimboServer(serverOpt.get().getServerInfo().getName())) {
                return;
            }
        }

        // Reached for unauthenticated players and for authenticated ones in neither branch above.
        // If the fallback is disabled, the event keeps whatever initial server it already had.
        var limboCfg = ConfigValues.useLimboFallback;
        if (limboCfg.isEnabled()) {
            // With limboFlag 0 and limboFlagA 1, the requested name is stored under NAME_KEY only
            // when it is not a limbo server. For example, requesting a lobby records the lobby
            // name, while requesting a limbo records nothing.
            serverOpt.map(val -> val.getServerInfo().getName())
                     .filter(val -> this.isLimboServer(val) ? (limboFlag & 1) != 0 : (limboFlagA & 1) != 0)
                     .ifPresent(val -> authSettings.set(SessionKeys.NAME_KEY, val));

            List<RegisteredServer> limbos = ConfigValues.limboServers.getList(new Object[pendingCount]).stream()
                    .map(val -> this.plugin.getProxy().getServer(val))
                    .map(val -> val.orElse(null))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            // Unlike the lobby branch, this path disconnects without clearing the initial server
            // first.
            if (limbos.isEmpty()) {
                String kickTemplate = authSettings.hasLoginFlag() ? decodeSite6(limboKickLoginIndex, limboKickLoginKey) : decodeSite7(limboKickRegisterIndex & limboKickRegisterMask, limboKickRegisterKey);
                Object[] formatArgs = new Object[limboKickArgCount];
                formatArgs[limboKickServerSlot] = realServer;
                formatArgs[limboKickListSlot] = limbos;
                formatArgs[limboKickLimbosSlot] = ConfigValues.limboServers.getList(new Object[limboKickLimboArgCount]);
                player.disconnect(MessageFormatter.deserialize3(String.format(kickTemplate, formatArgs)));
            } else {
                event.setInitialServer(limbos.get(CipherStrings2.getRandom().nextInt(limbos.size())));
            }
        }
    }

    /**
     * Compares names case-insensitively against the configured limbo list. limboCheckArgCount is
     * 0, so an empty argument array is passed to getList.
     */
    private boolean isLimboServer(String val) {
        return ConfigValues.limboServers.getList(new Object[limboCheckArgCount]).stream().anyMatch(item -> item.equalsIgnoreCase(val));
    }

    /**
     * Fills encodedStrings from StringDecoder7. The loop runs once, so only case 0 executes,
     * writing indices 0 through 10, which matches the table size of eleven.
     */
    private static void initEncodedStrings() {
        try {
            cipherSeed = 3176947826836646428L;
            long seed = cipherSeed ^ 0x42c27d9cbd013a42L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into eight big-endian key bytes. Byte 0 is the top eight
            // bits, and byte j is the value shifted left by 8*j and then right by 56; for example,
            // j = 1 takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (seed << (8 * idx) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int iterations = 1;
            for (int i = 0; i < iterations; i++) {
                switch (i) {
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 9, 66);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 9, 68);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                    case 4 -> encodedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                }
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows the original throwable unwrapped, so it escapes the static
            // initializer as itself rather than as a wrapper.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x50 and a fixed constant before use. Each decodeSite
        // caller passes its own key, so a wrong key yields a failed or garbled decryption for that
        // slot.
        long effectiveKey = key ^ 0x50L ^ 0x42c27d9cbd013a42L;
        // Decryption happens once per index. Later calls return the cached plaintext without
        // touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher decipher;
            SecretKeyFactory kf;
            try {
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is reported as a RuntimeException
                // with a table-derived message, and the cause is discarded.
                throw new RuntimeException(StringDecoder7.B("", (byte) 20, 66));
            }
            // Same big-endian split of the derived long into eight DES key bytes as in
            // initEncodedStrings.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (effectiveKey >>> 56);
            for (int j = 1; j < 8; j++) {
                bytes[j] = (byte) (effectiveKey << (8 * j) >>> 56);
            }
            decipher.init(2, kf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. Padding
            // or block-size errors propagate as the checked exceptions this method declares.
            decodedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Uses the default PostOrder, unlike the two handlers above.
     */
    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        var player = event.getPlayer();
        PlayerProfile2 resolved = ((VelocityAccess)this.plugin).enableScheduling().resolve(player);
        var authSettings = this.core.getWatchdog().forProfile(resolved);

        // Login status is sent for every successful backend connection, whatever the player's
        // state.
        this.plugin.getMessenger().sendLoginStatus(resolved);

        if (authSettings.getToken().matches(AuthState.AUTHENTICATED)) {
            var messenger = this.plugin.getMessenger();
            // Fills all six slots: three table strings at 0, 2 and 4, the SESSION ordinal at 1,
            // auto-login true at 3 and online mode true at 5. messenger.buildAndSend receives them
            // together with the message index sessionIndex (2).
            Object[] sessionArgs = new Object[sessionSlotCount];
            sessionArgs[sessionArgSlotA] = decodeSite8(sessionArgIndexA, sessionArgKeyA);
            sessionArgs[sessionTypeSlot] = LoginType.SESSION.ordinal();
            sessionArgs[sessionArgSlotB] = decodeSite9(sessionArgIndexB, sessionArgKeyB);
            sessionArgs[slotAutoLogin] = autoLoginFlag != 0;
            sessionArgs[sessionArgSlotC] = decodeSite10(slotSession, sessionArgKeyC);
            sessionArgs[onlineCheckFlag] = onlineModeFlag != 0;
            messenger.buildAndSend(resolved, sessionIndex, sessionArgs);
        } else {
            // A null previous server means this is the player's first backend after joining the
            // proxy, so onJoin runs once per join and not on later switches.
            if (event.getPreviousServer() == null) this.core.getBridge().onJoin(resolved);
        }

        // Runs on both branches, after any session message above has been queued.
        this.plugin.getMessenger().flushPending(resolved, authSettings);
    }

    /**
     * The cast to T is erased, so a checked throwable leaves without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T)exception;
    }

    /**
     * Links cell 0 on first use through bootstrapHandle and CallSiteCache.site. A LinkageError is
     * cached too, so later calls rethrow it instead of retrying.
     */
    private static String decodeSite0(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(0, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(0, null, err);
            }
        }

        try {
            // invokeExact needs the target to be exactly (int, long)String, which site already
            // checked against decodeSiteType.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            // pass rethrows anything from the call unwrapped, including the checked exceptions
            // from method a.
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all decodeSite helpers. Reflective failures are
     * turned into LinkageErrors by failure so that they can be cached in the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(VelocityLoginListener.class, "", bootstrapType());
                cached = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(1, null, err);
            }
        }

        return (MethodHandle) cached.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType)Object signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes;
        paramTypes = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * The (int, long)String type every decodeSite target must have.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] paramTypes;
        paramTypes = new Class<?>[] {int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Same as decodeSite0, but cached in cell 2.
     */
    private static String decodeSite1(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(2, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(2, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 3.
     */
    private static String decodeSite2(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(3, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(3, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 4.
     */
    private static String decodeSite3(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(4, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(4, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 5.
     */
    private static String decodeSite4(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(5, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(5, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 6.
     */
    private static String decodeSite5(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(6, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(6, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 7.
     */
    private static String decodeSite6(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(7, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(7, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 8.
     */
    private static String decodeSite7(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(8, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(8, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 9.
     */
    private static String decodeSite8(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(9, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(9, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 10.
     */
    private static String decodeSite9(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(10, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(10, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Same pattern, cached in cell 11, the last cell of the array.
     */
    private static String decodeSite10(int encoded, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                Object val = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType());
                cached = CallSiteCache.keep(11, val, null);
            } catch (LinkageError err) {
                cached = CallSiteCache.keep(11, null, err);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(encoded, key);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    /**
     * Stores either a linked value or the LinkageError that linking produced, so that the outcome
     * is decided once per cell.
     */
    private static final class CallSiteCache {
        /**
         * Twelve cells: 0 and 2 through 11 serve decodeSite0 to decodeSite10, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object object, LinkageError err) {
            this.value = object;
            this.error = err;
        }

        /**
         * compareAndSet lets only the first entry stick. Threads that race on the same cell all
         * return that winner, even if their own attempt gave a different result.
         */
        static CallSiteCache keep(int i, Object o, LinkageError err) {
            CallSiteCache entry = new CallSiteCache(o, err);
            cells.compareAndSet(i, null, entry);
            return cells.get(i);
        }

        /**
         * Rethrows a cached linkage failure on every use, so a cell that failed once keeps
         * failing.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args[2] is the requested MethodType. A result that is not a CallSite, or one whose
         * target type differs, is rejected before it can be cached.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A LinkageError already present as the cause is reused directly. Otherwise the exception
         * type picks the error class, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            // Each later check overwrites the earlier choice; in practice at most one of them
            // matches.
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is set to the original cause when one exists, and otherwise to the
            // exception itself.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same erasure trick as sneakyThrow, used to rethrow call-site failures unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
