/*
 * Routes players through a Velocity proxy according to whether they have logged in. When a player
 * who is not logged in first picks a server, onChooseInitialServer asks the verification service
 * whether they may reach the main server and stores the answer in their AuthState. It then sends
 * them to their last server, to a random lobby or to a random excluded server, and disconnects
 * them when no candidate is registered. onServerPreConnect reads that stored flag to deny later
 * moves, and onServerPostConnect sends session data or starts join handling once a connection
 * completes. Message texts come from an encrypted table that a() decrypts on first use and caches;
 * each decryptStringN reaches a() through a call site that is linked once and kept in a Linkage
 * cell.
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
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ServerSwitchListener implements VelocityRegistrar {
    /**
     * Index/key pairs such as this one are passed to the decryptStringN methods, and the index
     * selects the entry in both string tables. Every value is computed from a bit reversal or
     * rotation, either here or in the static block, so reading the literal does not give the
     * number in use.
     */
    private static int defaultServerIndex = Integer.reverse(0);
    private static long defaultServerKey;
    private static int storedServerIndex;
    private static int storedServerIndexMask;
    private static long storedServerKey;
    /**
     * Argument-array lengths handed to the RoutingSettings asList calls; the arrays are passed as
     * they are and hold only nulls.
     */
    private static int ignoredServersArgCount;
    private static int lobbyServersArgCount;
    private static int noLobbyMessageIndex;
    private static long noLobbyMessageKey;
    private static long noLobbyMessageKeyMask;
    private static int noLobbyAlternateMessageIndex;
    private static long noLobbyAlternateMessageKey;
    private static long noLobbyAlternateMessageKeyMask;
    /**
     * Length of the String.format argument array for the no-lobby message. The three slot fields
     * after it must be distinct and smaller than this length, or the assignments in
     * onChooseInitialServer throw ArrayIndexOutOfBoundsException.
     */
    private static int noLobbyFormatArgCount;
    private static int noLobbyServerSlot;
    private static int noLobbyListSlot;
    private static int noLobbyExcludedSlot;
    private static int noLobbyExcludedArgCount;
    private static int fallbackServersArgCount;
    private static int noFallbackMessageIndex;
    private static long noFallbackMessageKey;
    private static long noFallbackMessageKeyMask;
    private static int noFallbackAlternateMessageIndex;
    private static long noFallbackAlternateMessageKey;
    private static long noFallbackAlternateMessageKeyMask;
    /**
     * Same layout as the no-lobby fields, used when no excluded fallback server is registered.
     */
    private static int noFallbackFormatArgCount;
    private static int noFallbackServerSlot;
    private static int noFallbackListSlot;
    private static int noFallbackExcludedSlot;
    private static int noFallbackExcludedArgCount;
    /**
     * Texts for the message shown when a pre-connect is denied; the first is used for registered
     * players and the second for unregistered ones.
     */
    private static int deniedMessageIndex;
    private static long deniedMessageKey;
    private static long deniedMessageKeyMask;
    private static int deniedAlternateMessageIndex;
    private static int deniedAlternateMessageIndexMask;
    private static long deniedAlternateMessageKey;
    /**
     * Message type and payload layout sent by onServerPostConnect. Each slot field is a position
     * in an array of sessionPayloadSize entries, so the slots must be distinct and below that
     * size.
     */
    private static int sessionMessageType;
    private static int sessionPayloadSize;
    private static int sessionFirstTextSlot;
    private static int sessionFirstTextIndex;
    private static int sessionFirstTextIndexMask;
    private static long sessionFirstTextKey;
    private static int sessionLoginTypeSlot;
    private static int sessionSecondTextSlot;
    private static int sessionSecondTextIndex;
    private static long sessionSecondTextKey;
    private static long sessionSecondTextKeyMask;
    private static int sessionFirstFlagSlot;
    /**
     * Stored as ints and turned into booleans by comparing with zero when the payload is built.
     */
    private static int sessionFirstFlag;
    private static int sessionThirdTextSlot;
    private static int sessionThirdTextIndex;
    private static long sessionThirdTextKey;
    private static int sessionSecondFlagSlot;
    private static int sessionSecondFlag;
    private static int excludedServersArgCount;
    /**
     * Only the lowest bit of each flag is tested, in the REQUESTED_SERVER filter of
     * onChooseInitialServer. One flag applies to non-excluded names and the other to excluded
     * names.
     */
    private static int keepOtherServerFlag;
    private static int keepExcludedServerFlag;
    /**
     * Lengths of the decrypted cache and the encrypted source table. a() reads both tables at the
     * same index, so an index must be below both lengths.
     */
    private static int decodedCount2;
    private static int encodedCount;
    /**
     * Seed from which the static block derives its eight-byte key.
     */
    private static long keySeed;

    /**
     * Cache of plaintexts. A null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled once in the static block and read by a() on a cache miss.
     */
    private static String[] encryptedStrings;

    /**
     * Gives access to the state manager, the verification service and the join handler used by all
     * three listeners.
     */
    private final PluginContext sessions;

    /**
     * Supplies the player manager, the messenger and the server-blocked check. It is also cast to
     * VelocityBootstrap to look up registered servers by name.
     */
    private final nLoginVelocity plugin;

    static {
        // Runs once when the class loads, before any listener can fire, so the decryptStringN
        // calls always find their indices and keys set.
        defaultServerKey = Long.reverse(211265957138651267L);
        storedServerIndex = Integer.reverse(-2147483648);
        storedServerIndexMask = -1 >>> 127 | -1 << -127;
        storedServerKey = Long.reverse(211265957138651267L);
        ignoredServersArgCount = Integer.reverse(0);
        lobbyServersArgCount = Integer.reverse(0);
        noLobbyMessageIndex = Integer.reverse(1073741824);
        noLobbyMessageKey = Long.reverse(-8867990891640268669L);
        noLobbyMessageKeyMask = Long.reverse(-8791026472627208192L);
        noLobbyAlternateMessageIndex = 1610612736 >>> 157 | 1610612736 << -157;
        noLobbyAlternateMessageKey = Long.reverse(-8867990891640268669L);
        noLobbyAlternateMessageKeyMask = Long.reverse(-8791026472627208192L);
        noLobbyFormatArgCount = Integer.reverse(-1073741824);
        noLobbyServerSlot = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        noLobbyListSlot = Integer.reverse(-2147483648);
        noLobbyExcludedSlot = Integer.reverse(1073741824);
        noLobbyExcludedArgCount = Integer.reverse(0);
        fallbackServersArgCount = 0 >>> 60 | 0 << ~60 + 1;
        noFallbackMessageIndex = Integer.reverse(536870912);
        noFallbackMessageKey = Long.reverse(-8867990891640268669L);
        noFallbackMessageKeyMask = Long.reverse(-8791026472627208192L);
        noFallbackAlternateMessageIndex = Integer.reverse(-1610612736);
        noFallbackAlternateMessageKey = Long.reverse(-8867990891640268669L);
        noFallbackAlternateMessageKeyMask = Long.reverse(-8791026472627208192L);
        noFallbackFormatArgCount = Integer.reverse(-1073741824);
        noFallbackServerSlot = Integer.reverse(0);
        noFallbackListSlot = Integer.reverse(-2147483648);
        noFallbackExcludedSlot = Integer.reverse(1073741824);
        noFallbackExcludedArgCount = Integer.reverse(0);
        deniedMessageIndex = Integer.reverse(1610612736);
        deniedMessageKey = Long.reverse(-8867990891640268669L);
        deniedMessageKeyMask = Long.reverse(-8791026472627208192L);
        deniedAlternateMessageIndex = 28672 >>> 172 | 28672 << -172;
        deniedAlternateMessageIndexMask = (-1 >>> 1 | -1 << -1) & ~0;
        deniedAlternateMessageKey = Long.reverse(211265957138651267L);
        sessionMessageType = (1073741824 >>> 61 | 1073741824 << ~61 + 1) & ~0;
        sessionPayloadSize = Integer.reverse(1610612736);
        sessionFirstTextSlot = Integer.reverse(0);
        sessionFirstTextIndex = Integer.reverse(268435456);
        sessionFirstTextIndexMask = Integer.reverse(-1);
        sessionFirstTextKey = Long.reverse(211265957138651267L);
        sessionLoginTypeSlot = Integer.reverse(-2147483648);
        sessionSecondTextSlot = Integer.reverse(1073741824);
        sessionSecondTextIndex = (36 >>> 34 | 36 << -34) & ~0;
        sessionSecondTextKey = Long.reverse(-8867990891640268669L);
        sessionSecondTextKeyMask = Long.reverse(-8791026472627208192L);
        sessionFirstFlagSlot = Integer.reverse(-1073741824);
        sessionFirstFlag = Integer.reverse(-2147483648);
        sessionThirdTextSlot = 268435456 >>> 26 | 268435456 << -26;
        sessionThirdTextIndex = Integer.reverse(1342177280);
        sessionThirdTextKey = Long.reverse(211265957138651267L);
        sessionSecondFlagSlot = (1073741825 >>> 62 | 1073741825 << -62) & ~0;
        sessionSecondFlag = Integer.reverse(-2147483648);
        excludedServersArgCount = 0 >>> 81 | 0 << ~81 + 1;
        keepOtherServerFlag = (4 >>> 226 | 4 << ~226 + 1) & ~0;
        keepExcludedServerFlag = Integer.reverse(0);
        decodedCount2 = (88 >>> 99 | 88 << -99) & ~0;
        encodedCount = (2883584 >>> 50 | 2883584 << ~50 + 1) & ~0;
        // Both tables must exist before the try block below fills the encrypted one and before a()
        // runs.
        decryptedStrings = new String[decodedCount2];
        encryptedStrings = new String[encodedCount];
        // Fills the encrypted string table; only the first pass runs
        try {
            // XORing the seed with the same constant that a() uses yields a 64-bit key.
            keySeed = -4531881183276337375L;
            long desKey = keySeed ^ 0xaa0a6210544ab890L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into eight bytes, most significant first. The loop shifts byte i to
            // the top and then moves it down to the low byte, so 0x0102030405060708 gives the
            // bytes 01 to 08 in that order.
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // The zero IV is the same one a() uses, so both places set up the cipher the same way.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // passes is fixed at 1, so the loop body runs with pass equal to 0 and the other cases
            // are not reached.
            for (int passes = 1, pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 8, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 8, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 8, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 8, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 8, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 8, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 8, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 8, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked exceptions included, leaves the static initializer unwrapped.
            // Class initialization then fails and the listener cannot be used.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: links them to a(int, long)
    private static Object invoke(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        // Looks up a static method of this class by name and descriptor and adapts it with asType
        // to the type the caller asked for. The result is wrapped in a MutableCallSite whose
        // target can later be replaced.
        try {
            return new MutableCallSite(lookup
                    .findStatic(ServerSwitchListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 73, 69),
                                    ServerSwitchListener.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception ex) {
            // Any lookup or conversion failure is rethrown as a RuntimeException whose message
            // includes the requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 73, 65) + s
                    + StringDecoder7.B("", (byte) 73, 66) + methodType.toString(), ex);
        }
    }

    /**
     * Keeps both references for the listener methods; the constructor registers nothing itself.
     */
    public ServerSwitchListener(nLoginVelocity plugin, PluginContext sessions) {
        this.plugin = plugin;
        this.sessions = sessions;
    }

    /**
     * PostOrder.LAST lets this run after other listeners, so it sees and can override the result
     * they set.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        // A move that another listener has already denied is left alone, and no message is sent.
        if (!event.getResult().isAllowed()) return;
        final Player player = event.getPlayer();
        PlayerWrapper playerWrapper = plugin.getPlayerManager().getPlayer(player);
        AuthState authState = this.sessions.getStateManager().getState(playerWrapper);
        // Players who have logged in are never restricted here.
        if (!authState.getAuthStatus().is(AuthStatusKind.AUTHENTICATED)) {// If not logged-in
            Optional<RegisteredServer> server = event.getResult().getServer();
            // Reads as "no target, or (target not excluded and main server not allowed)". An
            // unauthenticated player may therefore always join an excluded server, and may join
            // any server once onChooseInitialServer has set MAIN_SERVER_ALLOWED to true.
            if (!server.isPresent() || !isExcludedServer(server.get().getServerInfo().getName())
                    && !authState.getBoolean(MessageKey.MAIN_SERVER_ALLOWED)) {
                event.setResult(ServerPreConnectEvent.ServerResult.denied());
                // The denial message is only sent to a player who is already on a backend server;
                // without one, the move is denied silently.
                if (player.getCurrentServer().isPresent()) {
                    player.sendMessage(ComponentParser.parse(authState.isRegistered()
                            ? decryptString0(deniedMessageIndex, deniedMessageKey ^ deniedMessageKeyMask)
                            : decryptString1(deniedAlternateMessageIndex & deniedAlternateMessageIndexMask,
                                    deniedAlternateMessageKey)));
                }
            }
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's key in two XOR steps. The key is computed on every
        // call, but it is only used when the cache entry is empty.
        long saltedKey = key ^ 0x61;
        long desKey = saltedKey ^ 0xaa0a6210544ab890L;
        // Decryption runs only on the first request for an index, and later calls return the
        // cached string. No lock is taken, so two threads that miss at the same moment both
        // decrypt and both store a result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to create the cipher or the key factory is reported as an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 30, 67));
            }
            byte[] keyBytes = new byte[8];
            // Builds the key bytes most significant first, in the same way as the static block.
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. An index with no
            // ciphertext makes the decoder throw instead of caching null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }


    /**
     * Also runs last, so the choice set here replaces the initial server picked by earlier
     * listeners.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onChooseInitialServer(PlayerChooseInitialServerEvent event) {
        final Player player = event.getPlayer();

        PlayerWrapper playerWrapper = plugin.getPlayerManager().getPlayer(player);
        AuthState authState = this.sessions.getStateManager().getState(playerWrapper);
        if (!authState.getAuthStatus().is(AuthStatusKind.AUTHENTICATED)) { // If not logged-in
            Optional<RegisteredServer> initialServer = event.getInitialServer();
            // This name is used only in the disconnect messages. When the event carries no server,
            // a decrypted default name is used.
            String serverName = initialServer
                    .map(registeredServer -> registeredServer.getServerInfo().getName()).orElse(decryptString2(defaultServerIndex, defaultServerKey));
            Account account = authState.getAccount();
            // The verification service decides from the account, the UUID, the online-mode flag
            // and the remote address whether the player may go straight to the main server.
            boolean allowMainServer = this.sessions.getServices().getVerificationService().canJoinMainServer(
                    playerWrapper, authState, account, player.getUniqueId(), player.isOnlineMode(),
                    player.getRemoteAddress());
            // Stored so that onServerPreConnect can allow or deny the player's later moves while
            // they are still unauthenticated.
            authState.set(MessageKey.MAIN_SERVER_ALLOWED, allowMainServer);
            if (allowMainServer) {
                if (RoutingSettings.LAST_SERVER_ENABLED.asBoolean()) {
                    // The last server comes from the account's property map under a decrypted key.
                    // It is only used when it is set, not blocked, not in the ignore list and
                    // still registered with the proxy; otherwise routing falls through to the
                    // lobby step.
                    String mainServerName = (String) account.getProperties().get(decryptString3(storedServerIndex & storedServerIndexMask, storedServerKey));
                    if (mainServerName != null && !this.plugin.isServerBlocked(mainServerName)
                            && !RoutingSettings.LAST_SERVER_IGNORED.asList(new Object[ignoredServersArgCount]).contains(mainServerName)) {
                        Optional<RegisteredServer> mainServer = ((VelocityBootstrap) plugin).getProxy().getServer(mainServerName);
                        if (mainServer.isPresent()) {
                            event.setInitialServer(mainServer.get());
                            return;
                        }
                    }
                }
                if (RoutingSettings.LOBBY_ENABLED.asBoolean()) {
                    // Names from the lobby setting that the proxy does not know map to empty
                    // Optionals, become null and are filtered out. Only registered lobbies remain.
                    List<RegisteredServer> lobbyServers = RoutingSettings.LOBBY_SERVERS.asList(new Object[lobbyServersArgCount])
                            .stream()
                            .map(maybeLobbyServer -> ((VelocityBootstrap) plugin).getProxy().getServer(maybeLobbyServer)).map(registerdOrNull -> registerdOrNull.orElse(null)).filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    // With lobbies enabled but none registered, the initial server is cleared and
                    // the player is disconnected, so routing never reaches the excluded-server
                    // step below.
                    if (lobbyServers.isEmpty()) {
                        event.setInitialServer(null);
                        String format = authState.isRegistered()
                                ? decryptString4(noLobbyMessageIndex, noLobbyMessageKey ^ noLobbyMessageKeyMask)
                                : decryptString5(noLobbyAlternateMessageIndex, noLobbyAlternateMessageKey ^ noLobbyAlternateMessageKeyMask);
                        // The format receives the requested server name, the list of lobbies
                        // (empty in this branch) and the configured excluded servers, each in its
                        // own slot.
                        Object[] formatArgs = new Object[noLobbyFormatArgCount];
                        formatArgs[noLobbyServerSlot] = serverName;
                        formatArgs[noLobbyListSlot] = lobbyServers;
                        formatArgs[noLobbyExcludedSlot] = RoutingSettings.EXCLUDED_SERVERS.asList(new Object[noLobbyExcludedArgCount]);
                        player.disconnect(ComponentParser.parse(String.format(format, formatArgs)));
                        return;
                    }
                    // Chooses one lobby at random; with three lobbies, nextInt(3) picks index 0, 1
                    // or 2. Every lobby branch returns, so with lobbies enabled the code below
                    // runs only for players who were not allowed.
                    event.setInitialServer(lobbyServers.get(RandomSource.current().nextInt(lobbyServers.size())));
                    return;
                }
                // When lobbies are disabled, an allowed player who asked for an excluded server
                // keeps that choice. Any other target falls through to the forced-excluded step.
                if (initialServer.isPresent() && isExcludedServer(initialServer.get().getServerInfo().getName()))
                    return;
            }
            // Reached by players who were not allowed, and by allowed players who got neither a
            // last server nor a lobby. When the setting is off, the event keeps its current
            // initial server.
            if (RoutingSettings.FORCE_EXCLUDED_SERVER.asBoolean()) {
                // Remember the requested server unless it is one of the excluded servers
                initialServer
                        .map((Function<RegisteredServer, String>) registeredServer -> registeredServer.getServerInfo().getName())
                        .filter(name -> !isExcludedServer(name) ? (keepOtherServerFlag & 1) != 0 : (keepExcludedServerFlag & 1) != 0)
                        .ifPresent(server -> authState.set(MessageKey.REQUESTED_SERVER, server));
                // Resolves the excluded-server names to registered servers; unknown names are
                // dropped.
                List<RegisteredServer> mainServers = RoutingSettings.EXCLUDED_SERVERS
                        .asList(new Object[fallbackServersArgCount])
                        .stream()
                        .map(mainServer -> ((VelocityBootstrap) this.plugin)
                                .getProxy()
                                .getServer(mainServer))
                        .map(registeredServerMaybeNull -> registeredServerMaybeNull.orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                // With no excluded server registered there is nowhere to send the player, so they
                // are disconnected with a formatted message, and the initial server set by earlier
                // listeners is left unchanged.
                if (mainServers.isEmpty()) {
                    String format = authState.isRegistered()
                            ? decryptString6(noFallbackMessageIndex, noFallbackMessageKey ^ noFallbackMessageKeyMask)
                            : decryptString7(noFallbackAlternateMessageIndex, noFallbackAlternateMessageKey ^ noFallbackAlternateMessageKeyMask);
                    Object[] formatArgs = new Object[noFallbackFormatArgCount];
                    formatArgs[noFallbackServerSlot] = serverName;
                    formatArgs[noFallbackListSlot] = mainServers;
                    formatArgs[noFallbackExcludedSlot] = RoutingSettings.EXCLUDED_SERVERS.asList(new Object[noFallbackExcludedArgCount]);
                    player.disconnect(ComponentParser.parse(String.format(format, formatArgs)));
                    return;
                }
                // Spreads players across the registered excluded servers at random, in the same
                // way as the lobby choice.
                event.setInitialServer(mainServers.get(RandomSource.current().nextInt(mainServers.size())));
            }
        }
    }


    /**
     * Compares names ignoring case, so "Auth" matches an entry "auth". It reads the setting on
     * every call, so configuration changes take effect immediately.
     */
    private boolean isExcludedServer(String serverName) {
        List<String> excludedServers = RoutingSettings.EXCLUDED_SERVERS.asList(new Object[excludedServersArgCount]);
        return excludedServers.stream().anyMatch(server -> server.equalsIgnoreCase(serverName));
    }

    /**
     * Uses the default event order, unlike the two routing listeners.
     */
    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        final Player player = event.getPlayer();

        PlayerWrapper playerWrapper = this.plugin.getPlayerManager().getPlayer(player);
        AuthState authState = this.sessions.getStateManager().getState(playerWrapper);
        // The messenger is prepared for this player on every connection, before any data is sent
        // to them or synchronized.
        this.plugin.getMessenger().prepare(playerWrapper);
        if (authState.getAuthStatus().is(AuthStatusKind.AUTHENTICATED)) {//Is logged in ..
            ServerMessenger messenger = this.plugin.getMessenger();
            // The payload holds three decrypted texts, the ordinal of LoginType.SESSION and two
            // booleans, each at its configured slot.
            int messageType = sessionMessageType;
            Object[] payload = new Object[sessionPayloadSize];
            payload[sessionFirstTextSlot] = decryptString8(sessionFirstTextIndex & sessionFirstTextIndexMask, sessionFirstTextKey);
            payload[sessionLoginTypeSlot] = LoginType.SESSION.ordinal();
            payload[sessionSecondTextSlot] = decryptString9(sessionSecondTextIndex, sessionSecondTextKey ^ sessionSecondTextKeyMask);
            payload[sessionFirstFlagSlot] = sessionFirstFlag != 0;
            payload[sessionThirdTextSlot] = decryptString10(sessionThirdTextIndex, sessionThirdTextKey);
            payload[sessionSecondFlagSlot] = sessionSecondFlag != 0;
            messenger.send(playerWrapper, messageType, payload);
        } else if (event.getPreviousServer() == null) {
            this.sessions.getJoinHandler().handleJoin(playerWrapper);
        }
        // Runs on every post-connect, whatever branch was taken above.
        plugin.getMessenger().synchronize(playerWrapper, authState);
    }

    /**
     * The unchecked cast lets any Throwable be thrown without declaring it, and the return type
     * lets callers write "throw rethrow(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Cell 0 holds this method's call site, or the LinkageError raised while linking it. A failed
     * link is therefore not retried: every later call throws the same error from linkage.get().
     */
    private static String decryptString0(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Asks the bootstrap handle for a call site of type (int, long) to String.
                // Linkage.site checks that the returned target has exactly that type.
                linkage =
                        Linkage.keep(
                                0,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the (int, long) to String signature to match exactly, which the
            // String cast and the argument types guarantee.
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            // Exceptions thrown through the call site are rethrown unchanged, without being
            // wrapped.
            throw Linkage.pass(e);
        }
    }


    /**
     * Cell 1 caches the bootstrap method handle that all eleven decryptStringN methods share, so
     * the lookup runs at most once per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                ServerSwitchListener.class,
                                                "",
                                                bootstrapType()),
                                null
                                );
            } catch (ReflectiveOperationException x) {
                // A reflective failure becomes the matching LinkageError and is cached like any
                // other linkage failure.
                linkage = Linkage.keep(1, null, Linkage.failure(x));
            } catch (LinkageError e) {
                linkage = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }


    private static MethodType bootstrapType() {
        // The bootstrap signature takes a Lookup, a name and a MethodType and returns Object,
        // matching invoke above.
        Class<?>[] varArgs = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, varArgs);
    }

    private static MethodType decryptType() {
        // The call-site type that every decryptStringN method links and invokes.
        Class<?>[] varArgs = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, varArgs);
    }


    /**
     * Same pattern as decryptString0, using cell 2; every decryptStringN method has its own cell.
     */
    private static String decryptString1(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                2,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 3. Used for the default server name when the event has no initial server.
     */
    private static String decryptString2(int index, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                3,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 4. Used for the account property key that holds the last server.
     */
    private static String decryptString3(int index, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                4,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 5. Used for the no-lobby message for registered players.
     */
    private static String decryptString4(int index, long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                5,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 6. Used for the no-lobby message for unregistered players.
     */
    private static String decryptString5(int index, long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                6,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 7. Used for the no-fallback message for registered players.
     */
    private static String decryptString6(int index, long key) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                7,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 8. Used for the no-fallback message for unregistered players.
     */
    private static String decryptString7(int index, long key) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                8,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 9. Used for the first session payload text.
     */
    private static String decryptString8(int index, long key) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                9,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 10. Used for the second session payload text.
     */
    private static String decryptString9(int index, long key) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                10,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    /**
     * Cell 11, the last of the twelve cells.
     */
    private static String decryptString10(int index, long key) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage =
                        Linkage.keep(
                                11,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);

            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }


    /**
     * Holds either a linked value or the LinkageError raised while linking it. Instances are
     * immutable and published through the shared cell array.
     */
    private static final class Linkage {
        /**
         * Twelve cells: 0 and 2 to 11 hold the call sites of the decryptStringN methods, and 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer store a value. Threads that lose a race get
            // the stored winner back, so every caller of an index uses the same linkage.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is thrown again on each access instead of linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments is (lookup, name, type), so arguments[2] is the expected MethodType
                // checked against the target type below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite && ((CallSite) made).getTarget().type().equals(arguments[2]))
                    return made;
                // Both exceptions thrown here are caught by the Throwable clause below and reach
                // the caller wrapped in a BootstrapMethodError.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                throw new WrongMethodTypeException();
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as it is. Otherwise it maps illegal access, missing method
         * and missing field to their Error counterparts, and uses IncompatibleClassChangeError for
         * any other reflective failure.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause();
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) error = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException) error = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException) error = new NoSuchFieldError(x.getMessage());
            // The cause is set to the inner cause when there is one, and to the original exception
            // otherwise.
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method; the decryptStringN methods use it to
         * propagate failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
