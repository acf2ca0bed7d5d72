/*
 * Routes players through a Velocity proxy according to their login state: while a player's name is
 * not authenticated in AuthCache, this listener picks their first server and blocks later moves to
 * servers outside the configured auth-server list. onChooseInitialServer decides the first server
 * from the access policy and the LAST_SERVER, TARGET_SERVER and AUTH_SERVER routing options.
 * onServerPreConnect guards later switches, and onServerPostConnect reports the player to the
 * backend through the plugin's ServerMessenger and flushes its queue. Message texts and keys come
 * from the linkedDecryptN helpers, which link a call site of the (int, long) to String shape of
 * method a and cache it in a CallSiteLinkage cell. The strings a reads are loaded by the static
 * initializer, so class initialization finishes before any handler can run.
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

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Velocity event listener; the instance holds the plugin and the auth registry, while string
 * tables, indices and link cells are static and shared by every instance.
 */
public class VelocityLoginListener implements VelocityListenerRegistrar {

    private static long seedLongA;
    private static long seedLongB;
    private static int defaultServerName = Integer.reverse(0);
    private static long masterKey = Long.reverse(3685267686848442676L);

    /**
     * The int fields below get their values in the static initializer and are read as string
     * indices, argument-array sizes, argument slots or bit flags; the seedLong fields are
     * XOR-combined into the key argument of the linkedDecrypt helpers.
     */
    private static int typeIndexLogin;
    private final nLoginVelocity plugin;
    private final VelocityAuthRegistry loginService;
    /**
     * Base64 ciphertexts filled by loadStrings, one per string index; the decrypt method a reads
     * the entry at the index it is given.
     */
    private static String[] encryptedStrings;

    private static int slotCount;

    private static int osLength;
    /**
     * Per-index cache of plaintexts written by a, so each entry is decrypted at most once per
     * successful first use; a null entry means not decrypted yet.
     */
    private static String[] decryptedStrings;

    private static int formatIndexB;

    private static int osArgCount;
    private static int sessionPlayerSlot;

    private static int loginTypeIndex;

    private static int kickStringIndex;

    private static int formatIndexC;

    private static int sessionArgIndex;

    private static int disconnectArgCount;
    private static int initialServerListSize;
    private static int loginIndexSlot;
    private static int slotIndexY;

    private static int boolSlotFlag;
    private static int kickStringIndexS;

    private static int kickMessageKeyA;
    private static int keyOffsetC;

    private static int sessionIndexZero;
    private static int kickMessageIndexA;
    private static int slotIndexZero;
    private static int sessionFlagIndex;

    private static int allowAltFlag;

    private static int excludedServersLength;
    private static int serverCountBlank;

    private static int flagMaskA;

    private static int defaultServerKeyOffset;
    private static int keyOffsetB;
    private static int denyFlagValue;

    private static int excludedServerCount;

    private static int serverListSize;

    private static int mixMask;

    private static int boolFlagE;

    private static int flagIndexB;
    private static int boolSlotB;

    private static int boolSlotC;

    private static int encryptedStringCount;

    private static int stringCapacity;

    private static long seedLongC;

    private static long seedLongD;

    private static long seedLongE;

    private static long seedLongF;

    private static long seedLongG;

    private static long seedLongH;

    private static long seedLongI;

    private static long seedLongJ;

    private static long seedLongK;

    private static long seedLongL;

    private static long seedLongM;

    private static long seedLongN;

    private static long seedLongO;

    private static long seedLongP;

    private static long seedLongQ;

    private static long seedLongR;

    private static long seedLongS;

    /**
     * Runs last so that denials from earlier listeners are seen and respected. Authenticated
     * players pass untouched; an unauthenticated player who is already on some server and asks for
     * a server outside the auth list is denied and told why. A player with no current server, that
     * is the first connection, is not blocked here, because onChooseInitialServer has already
     * chosen that target.
     */
    @Subscribe(order= PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }

        Player player = event.getPlayer();
        AuthPlayer authPlayer = OnlinePlayers.toPlayer(player);
        // The session is fetched before the auth check because its isActive state picks which
        // denial text is sent.
        SessionStore playerSession = loginService.getSessionManager().getSession(authPlayer);
        if (AuthCache.isAuthenticated(authPlayer.getName())) {
            return;
        }

        String serverName = event.getOriginalServer().getServerInfo().getName();
        // Both conditions are needed: switching between auth servers stays allowed, and so does
        // the very first connect.
        if (!isExcludedServer(serverName) && player.getCurrentServer().isPresent()) {
            event.setResult(ServerPreConnectEvent.ServerResult.denied());
            // isActive selects between two stored strings, each fetched by an index and a key
            // built from XOR of two seed fields.
            player.sendMessage(LegacyComponents.parseLegacy(playerSession.isActive() ? linkedDecrypt0(slotCount, seedLongI ^ seedLongO) : linkedDecrypt1(keyOffsetC, seedLongC ^ seedLongL)));
        }
    }

    // looked up by name from bootstrapStatic
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit DES key is the caller's key XOR two fixed constants; the same second constant
        // is used by loadStrings, so callers pass keys prepared for this mix.
        long doubleKey = key ^ 0x40L ^ 0x5d36726b42b1b5a4L;
        // Decrypt only on the first request for this index; later calls return the cached
        // plaintext. There is no locking, so two threads may both decrypt the same entry and store
        // equal results.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(
                        new byte[]{}, java.nio.charset.StandardCharsets.UTF_8
                ));
                factory = javax.crypto.SecretKeyFactory.getInstance(new String(
                        new byte[]{}, java.nio.charset.StandardCharsets.UTF_8
                ));
            }
            catch (Exception ex) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException, so callers see no checked exception from this step.
                throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66));
            }
            // Packs the key big-endian into 8 bytes: byte 0 is the top 8 bits, and for byte i the
            // left shift by i*8 brings byte i to the top before the unsigned shift by 56 isolates
            // it. For example 0x0102030405060708 becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (doubleKey >>> (7 * 8));
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (doubleKey << (i * 8) >>> (7 * 8));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so decrypting the
            // same ciphertext with the same key gives the same text.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the result for later calls.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Bootstrap of the (Lookup, String, MethodType) shape: finds a static method of this class by
     * name and descriptor, adapts it with asType to the requested call type and wraps it in a
     * MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrapStatic(java.lang.invoke.MethodHandles.Lookup lookup,
                                          String name,
                                          java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(
                            VelocityLoginListener.class,
                            new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8),
                            java.lang.invoke.MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 16, 67),
                                    VelocityLoginListener.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 16, 67)
                    + name + StringDecoder7.A("", (byte) 16, 65) + type.toString(), ex);
        }
    }

    /**
     * Case-insensitive membership test against the configured AUTH_SERVERS list; an empty list
     * yields false. The array handed to getValues has length excludedServersLength, which is
     * Integer.reverse(0), so zero.
     */
    private boolean isExcludedServer(String serverName) {
        return RoutingConfig.AUTH_SERVERS.getValues(new Object[excludedServersLength]).stream().anyMatch(entry -> entry.equalsIgnoreCase(serverName));

    }

    static {
        // Each value is either Integer or Long.reverse of a literal or a pair of opposite shifts.
        // Java uses only the low five bits of an int shift count, so for typeIndexLogin, `1 >>>
        // 192 | 1 << ~192 + 1` shifts by 192 mod 32 = 0 and by -192 mod 32 = 0, giving 1.
        defaultServerKeyOffset = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        seedLongB = Long.reverse(3541152498772586804L);

        seedLongJ = Long.reverse(144115188075855872L);

        initialServerListSize = Integer.reverse(0);
        kickMessageKeyA = 134217728 >>> 26 | 134217728 << -26;

        seedLongK = Long.reverse(3541152498772586804L);

        seedLongM = Long.reverse(144115188075855872L);
        kickMessageIndexA = Integer.reverse(-1073741824);
        seedLongG = Long.reverse(3541152498772586804L);
        seedLongE = Long.reverse(144115188075855872L);
        osLength = Integer.reverse(-1073741824);
        slotIndexZero = 0 >>> 115 | 0 << ~115 + 1;
        typeIndexLogin = 1 >>> 192 | 1 << ~192 + 1;
        formatIndexC = Integer.reverse(1073741824);
        serverCountBlank = 0 >>> 183 | 0 << -183;
        serverListSize = 0 >>> 74 | 0 << -74;
        kickStringIndexS = Integer.reverse(536870912);

        seedLongD = Long.reverse(3685267686848442676L);

        kickStringIndex = 20971520 >>> 118 | 20971520 << ~118 + 1;

        seedLongH = Long.reverse(3541152498772586804L);

        seedLongF = Long.reverse(144115188075855872L);
        disconnectArgCount = (3072 >>> 74 | 3072 << -74) & ~0;
        slotIndexY = Integer.reverse(0);
        sessionPlayerSlot = 536870912 >>> 221 | 536870912 << ~221 + 1;
        formatIndexB = 8192 >>> 204 | 8192 << -204;
        excludedServerCount = (0 >>> 71 | 0 << -71) & ~0;
        slotCount = Integer.reverse(1610612736);
        seedLongI = Long.reverse(3541152498772586804L);

        seedLongO = Long.reverse(144115188075855872L);
        keyOffsetC = 1835008 >>> 50 | 1835008 << ~50 + 1;
        seedLongC = Long.reverse(3541152498772586804L);
        seedLongL = Long.reverse(144115188075855872L);
        loginIndexSlot = Integer.reverse(1073741824);
        // Traced values for onServerPostConnect: osArgCount shifts 6 by 0 both ways, giving 6
        // slots; sessionIndexZero is 0, loginTypeIndex reverse(MIN_VALUE) is 1, sessionFlagIndex
        // reverse(1 << 30) is 2, boolSlotFlag 3, flagIndexB 4, boolSlotC 5, so each of the six
        // slots is filled once.
        osArgCount = (6 >>> 224 | 6 << ~224 + 1) & ~0;
        sessionIndexZero = Integer.reverse(0);
        sessionArgIndex = (1073741824 >>> 27 | 1073741824 << ~27 + 1) & ~0;
        seedLongS = Long.reverse(3541152498772586804L);

        seedLongP = Long.reverse(144115188075855872L);
        loginTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        sessionFlagIndex = Integer.reverse(1073741824);
        flagMaskA = Integer.reverse(-1879048192);
        mixMask = (-1 >>> 173 | -1 << -173) & ~0;

        seedLongN = Long.reverse(3685267686848442676L);

        boolSlotFlag = Integer.reverse(-1073741824);
        boolFlagE = Integer.reverse(Integer.MIN_VALUE);
        flagIndexB = Integer.reverse(536870912);
        keyOffsetB = 20480 >>> 107 | 20480 << ~107 + 1;
        seedLongR = Long.reverse(3541152498772586804L);
        seedLongQ = Long.reverse(144115188075855872L);
        boolSlotC = Integer.reverse(-1610612736);
        boolSlotB = Integer.reverse(Integer.MIN_VALUE);
        excludedServersLength = Integer.reverse(0);
        // allowAltFlag: 536870912 is 1 << 29; shifting right by 61 mod 32 = 29 gives 1, shifting
        // left by -61 mod 32 = 3 overflows to 0, so the value is 1. denyFlagValue is 0. The filter
        // in onChooseInitialServer therefore keeps only names that are not auth servers.
        allowAltFlag = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
        denyFlagValue = Integer.reverse(0);
        // reverse(-805306368) moves bits 31, 30 and 28 to bits 0, 1 and 3, giving 11, so both
        // arrays hold indices 0 to 10.
        stringCapacity = Integer.reverse(-805306368);
        encryptedStringCount = Integer.reverse(-805306368);
        decryptedStrings = new String[stringCapacity];
        encryptedStrings = new String[encryptedStringCount];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        loadStrings();
    }

    /**
     * Sets seedLongA and fills encryptedStrings. With taskCount 1 the loop body runs once, for i =
     * 0, and writes all 11 slots. Any Throwable is rethrown unchanged; thrown from the static
     * initializer, a non-Error surfaces as ExceptionInInitializerError and the class cannot be
     * used.
     */
    private static void loadStrings() {
        try {
            seedLongA = 3210445353040815244L;
            long fieldValue = seedLongA;
            long decKey = fieldValue ^ 0x5d36726b42b1b5a4L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(
                    new byte[]{}, java.nio.charset.StandardCharsets.UTF_8
            ));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(
                    new byte[]{}, java.nio.charset.StandardCharsets.UTF_8
            ));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(decKey << (i * 8) >>> 56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int taskCount = 1;
            for (int i = 0; i < taskCount; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 7, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it: the unchecked cast to T
     * is erased. The RuntimeException return type only lets callers write `throw rethrow(t)`; the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Default order. Player info is sent to the backend before the auth check. Authenticated
     * players then get a message of type 2 with six arguments, while unauthenticated ones on their
     * first connection (no previous server) go through handleFirstJoin. The queue flush at the end
     * runs on both paths.
     */
    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        Player player = event.getPlayer();
        AuthPlayer authPlayer = OnlinePlayers.toPlayer(player);
        SessionStore playerSession = loginService.getSessionManager().getSession(authPlayer);
        plugin.getServerMessenger().sendPlayerInfo(authPlayer);
        if (AuthCache.isAuthenticated(authPlayer.getName())) {
            ServerMessenger messenger = plugin.getServerMessenger();
            // loginIndexSlot is reverse(1 << 30), which is 2.
            int messageType = loginIndexSlot;
            Object[] args = new Object[osArgCount];
            // Slots 0, 2 and 4 carry stored strings, slot 1 the SESSION ordinal, and slots 3 and 5
            // are true because boolFlagE and boolSlotB are both 1.
            args[sessionIndexZero] = linkedDecrypt2(sessionArgIndex, seedLongS ^ seedLongP);
            args[loginTypeIndex] = LoginType.SESSION.ordinal();
            // flagMaskA is reverse(0x90000000), that is 9, and mixMask rotates -1 so stays -1, so
            // the index is 9; the key is seedLongN alone rather than an XOR pair.
            args[sessionFlagIndex] = linkedDecrypt3(flagMaskA & mixMask, seedLongN);
            args[boolSlotFlag] = boolFlagE != 0;
            args[flagIndexB] = linkedDecrypt4(keyOffsetB, seedLongR ^ seedLongQ);
            args[boolSlotC] = boolSlotB != 0;
            messenger.sendMessage(authPlayer, messageType, args);
        } else {
            // A null previous server marks the first backend this player has reached through the
            // proxy.
            if (event.getPreviousServer() == null) {
                loginService.getSessionManager().handleFirstJoin(authPlayer);
            }
        }
        plugin.getServerMessenger().flushQueue(authPlayer, playerSession);
    }

    /**
     * Runs last so it overrides earlier choices. Authenticated players keep whatever was chosen.
     * When the access policy passes, the last server, then a random target server, then an auth
     * server that was already requested are tried in turn. A policy failure, or passing with none
     * of these applying, falls through to the AUTH_SERVER routing below. If AUTH_SERVER is
     * disabled there, the event is left as it is.
     */
    @Subscribe(order=PostOrder.LAST)
    public void onChooseInitialServer(PlayerChooseInitialServerEvent event) {
        Player player = event.getPlayer();
        AuthPlayer authPlayer = OnlinePlayers.toPlayer(player);
        SessionStore playerSession = loginService.getSessionManager().getSession(authPlayer);
        if (AuthCache.isAuthenticated(authPlayer.getName())) {
            return;
        }

        Optional<RegisteredServer> initialServer = event.getInitialServer();
        // serverName is used only in the disconnect texts; with no initial server it falls back to
        // the stored string at index 0, since defaultServerName is 0.
        String serverName = initialServer.map(info -> info.getServerInfo().getName()).orElse(linkedDecrypt5(defaultServerName, masterKey));
        PlayerAccount accessResult = playerSession.getAccount();
        // The policy sees the remote address, UUID, online-mode flag and the session's account; a
        // false result skips every routing option except AUTH_SERVER.
        if (loginService.getAuthHandler().getPolicy().check(player.getRemoteAddress(), player.getUniqueId(), player.isOnlineMode(), accessResult)) {
            if (RoutingConfig.LAST_SERVER.isEnabled()) {
                // The stored string here is the key under which the account store holds the last
                // server name; the cast assumes the stored value is a String or null.
                String target = (String) accessResult.getStore().get(linkedDecrypt6(defaultServerKeyOffset, seedLongB ^ seedLongJ));
                // A remembered auth server, or a name no longer registered with the proxy, is
                // ignored and routing continues with TARGET_SERVER.
                if (target != null && !isExcludedServer(target)) {
                    Optional<RegisteredServer> targetServer = plugin.getProxy().getServer(target);
                    if (targetServer.isPresent()) {
                        event.setInitialServer(targetServer.get());
                        return;
                    }
                }
            }

            if (RoutingConfig.TARGET_SERVER.isEnabled()) {
                // Configured names that the proxy does not know are dropped, so the random pick
                // below only sees registered servers. With names ["lobby", "gone"] where only
                // lobby exists, the list is [lobby] and nextInt(1) returns 0.
                List<RegisteredServer> fallbackServers = RoutingConfig.TARGET_SERVERS.getValues(new Object[initialServerListSize]).stream().map(name -> plugin.getProxy().getServer(name)).map(opt -> opt.orElse(null)).filter(Objects::nonNull).collect(Collectors.toList());
                if (!fallbackServers.isEmpty()) {
                    RegisteredServer fallback = fallbackServers.get(RandomStringCipher.getRandom().nextInt(fallbackServers.size()));
                    event.setInitialServer(fallback);
                    return;
                }

                // With no usable target server, the initial server is cleared before
                // disconnecting, so the player is not sent to the original choice.
                event.setInitialServer(null);
                String message = playerSession.isActive() ? linkedDecrypt7(kickMessageKeyA, seedLongK ^ seedLongM) : linkedDecrypt8(kickMessageIndexA, seedLongG ^ seedLongE);
                // The chosen text is used as a format string with the requested server name, the
                // empty resolved list and the configured auth-server names as arguments.
                player.disconnect(LegacyComponents.parseLegacy(String.format(message, serverName, fallbackServers, RoutingConfig.AUTH_SERVERS.getValues(new Object[serverCountBlank]))));
                return;
            }

            // A player who already asked for an auth server keeps it, and the AUTH_SERVER step
            // below is skipped.
            if (initialServer.isPresent() && isExcludedServer(initialServer.get().getServerInfo().getName())) {
                return;
            }
        }

        if (RoutingConfig.AUTH_SERVER.isEnabled()) {
            // remember the requested server unless it is one of the auth servers
            initialServer
                    .map(info -> info.getServerInfo().getName())
                    .filter(name -> !isExcludedServer(name) ? (allowAltFlag & 1) != 0 : (denyFlagValue & 1) != 0)
                    .ifPresent(name -> playerSession.put(SessionKey.USERNAME_KEY, name));
            // Built the same way as the target list: unregistered names are dropped, then one
            // server is picked at random.
            List<RegisteredServer> authServers = RoutingConfig.AUTH_SERVERS.getValues(new Object[serverListSize]).stream()
                    .map(name -> plugin.getProxy().getServer(name))
                    .map(opt -> opt.orElse(null))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            if (!authServers.isEmpty()) {
                RegisteredServer authServer = authServers.get(RandomStringCipher.getRandom().nextInt(authServers.size()));
                event.setInitialServer(authServer);
                return;
            }

            // Reached only when no configured auth server is registered; the player is
            // disconnected, and the text depends on whether the session is active.
            String message = playerSession.isActive() ? linkedDecrypt9(kickStringIndexS, seedLongD) : linkedDecrypt10(kickStringIndex, seedLongH ^ seedLongF);
            player.disconnect(LegacyComponents.parseLegacy(String.format(message, serverName, authServers, RoutingConfig.AUTH_SERVERS.getValues(new Object[excludedServerCount]))));
        }
    }

    /**
     * Keeps the plugin, which supplies the proxy and messenger, and the registry, which supplies
     * sessions and the access policy, for use by the handlers.
     */
    public VelocityLoginListener(nLoginVelocity plugin, VelocityAuthRegistry loginService) {
        this.plugin = plugin;
        this.loginService = loginService;
    }

    /**
     * Resolves a static method of bootstrapType's shape once and caches it in cell 1. A reflective
     * failure is mapped to a LinkageError by failure and cached as well, so every later call
     * rethrows the same error instead of retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                VelocityLoginListener.class,
                                "",
                                bootstrapType()
                        ),
                        null);
            } catch (ReflectiveOperationException ex) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same parameter list bootstrapStatic
     * declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Lazily filled link cells: index 1 holds the bootstrap handle, and indices 0 and 2 to 11 hold
     * one CallSite each for linkedDecrypt0 to linkedDecrypt10. A cell holds either a value or the
     * LinkageError raised while creating it.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first stored cell wins; a thread that loses the race
         * gets the winner's cell, so every caller sees one outcome per index, including a stored
         * error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cell created from a failure rethrows the same error on each access, so a broken link
         * stays broken.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type, arguments[2]. Errors pass through
         * and other throwables become BootstrapMethodError, the same rule the JVM applies when a
         * bootstrap method fails.
         */
        static Object site(MethodHandle target, Object... arguments) {
            try {
                Object created = target.invokeWithArguments(arguments);
                if (!(created instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) created).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return created;
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle target, Object... arguments) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(target.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError and anything else to IncompatibleClassChangeError, with the cause set
         * to the original cause or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                result = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(ex.getMessage());
            }
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        /**
         * Same unchecked-rethrow technique as rethrow: it lets exceptions from invokeExact,
         * checked crypto exceptions included, escape the linkedDecrypt helpers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            throw (T) ex;
        }
    }

    /**
     * (int, long) returning String, the exact signature of a and of the invokeExact calls;
     * invokeExact fails unless the call-site target has exactly this type, which site checks at
     * link time.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                int.class, long.class
        });
    }

    /**
     * Links cell 0 on first use, then invokes the call site's current target with the index and
     * key. Used for the pre-connect denial text when the session is active.
     */
    private static String linkedDecrypt0(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // The target is read on every call, so a retarget of the MutableCallSite takes effect
            // on the next call; the String cast and the (int, long) arguments must match the call
            // type exactly.
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Same linking on cell 2; supplies the pre-connect denial text for an inactive session.
     */
    private static String linkedDecrypt1(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 3; supplies argument slot 0 of the post-connect message.
     */
    private static String linkedDecrypt2(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 4; supplies argument slot 2 of the post-connect message.
     */
    private static String linkedDecrypt3(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 5; supplies argument slot 4 of the post-connect message.
     */
    private static String linkedDecrypt4(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 6; supplies the fallback server name used when the event has no initial server.
     */
    private static String linkedDecrypt5(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 7; supplies the account-store key of the last server name.
     */
    private static String linkedDecrypt6(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 8; supplies the no-target-server disconnect text for an active session.
     */
    private static String linkedDecrypt7(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 9; supplies the no-target-server disconnect text for an inactive session.
     */
    private static String linkedDecrypt8(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 10; supplies the no-auth-server disconnect text for an active session.
     */
    private static String linkedDecrypt9(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

    /**
     * Cell 11, the last of the 12 cells; supplies the no-auth-server disconnect text for an
     * inactive session.
     */
    private static String linkedDecrypt10(int index, long key) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinkage.pass(ex);
        }
    }

}
