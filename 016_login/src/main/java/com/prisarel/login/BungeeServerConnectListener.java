/*
 * Routes players between backend servers as they connect and switch, based on login state, saved
 * sessions and configured server lists. onServerConnect cancels connects for players whose
 * isLoggedIn is false and leaves connects alone under the LOGIN_REQUIRED lock. Otherwise it sends
 * a player joining the proxy with a valid session to a saved target or a random fallback server,
 * and sends other joining players to a random auth server when registration is enabled. A player
 * already on a server is blocked from moving to any server outside the auth list. onServerSwitch
 * refreshes the player's session entry and sends either a session message or the prompt. Message
 * texts and a store key come from a ten-entry ciphertext table that a decrypts lazily through call
 * sites cached in CallSiteLinkage.cells.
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
import net.md_5.bungee.event.EventPriority;

/**
 * All static fields are constants set once in the static block; the two instance fields are the
 * collaborators both handlers use.
 */
public class BungeeServerConnectListener implements BungeeListenerRegistrar {

    private static int fallbackConfigIndex;
    private static int fallbackArgCount;
    private static int authConfigArgCount;
    private static int fallbackListIndex;
    private static long keyLongA;
    private static int cacheLimit;
    private static int firstFlagIndex;
    /**
     * Source of task state, session checks and the message store.
     */
    private final AccountRegistry registry;
    private static int fallbackConfigArgCount;
    private static long file;
    private static int loginTypeKeyIndex;
    private static int encodedStrings;
    private static int secondFlagKeyIndex;
    private static long keyMaskA;
    private static long reloadResult;
    private static int authNameIndex;
    /**
     * Ten Base64 ciphertexts written by initStrings; a reads the entry whose index its caller
     * passes.
     */
    private static String[] stringTable;
    private static long maskG;
    private static int zeroCount;
    private static int deleteResultB;
    private static int secondFlagIndex;
    private static int switchArgsSize;
    private static int cacheSize;
    private static long keyCodeF;
    private static int keyCodeC;
    private static int containsFlagC;
    private static int CANCEL_FLAG;
    private static int authArgCount;
    private static int deniedMessageCode;
    private static long loginTypeKeySeed;
    private static int authConfigIndex;
    /**
     * Gives access to player lookups, the proxy, ignored server names and the session tracker.
     */
    private final nLoginBungee backend;
    private static int mode;
    private static long keyLongD;
    /**
     * Rotates 1024 right by 10 (234 mod 32), giving 1, so onServerConnect cancels the event for a
     * player whose isLoggedIn is false.
     */
    private static int backendCode = 1024 >>> 234 | 1024 << -234;
    private static int decodedCacheSize;
    private static long deleteResultC;
    private static int typeCode;
    private static int createdResult;
    private static int keyCodeA;
    private static int allowedArgCount;
    private static long containsFlagA;
    private static int authListIndex;
    private static int secondFlagCode;
    private static long saveResultA;
    private static int sizeB;
    private static int keyLongF;
    private static long keyLongK;
    private static int fallbackFormatSize;
    private static long authMessageMask;
    private static int fallbackNameIndex;
    private static int value;
    private static int authFormatSize;
    private static int keyLongG;
    private static long ensureFlagA;
    private static int loginTypeIndex;
    private static int keyLongJ;
    private static long loginTypeKeyMask;
    private static int firstFlagKeyIndex;
    /**
     * Plaintext cache parallel to stringTable; a fills a slot on first use.
     */
    private static String[] PluginProvider;
    private static int fileLoadFlag;

    // Constant pool used by the event handlers and the encrypted string table
    static {
        // Reverses to 1, while mode is 0: onServerConnect picks encodedStrings when the player has
        // no server, so firstJoin is true only then.
        encodedStrings = Integer.reverse(Integer.MIN_VALUE);
        // ~k + 1 equals -k and & ~0 changes nothing, so these expressions rotate x right by k mod
        // 32; rotating 0 always gives 0.
        mode = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        fileLoadFlag = 0 >>> 153 | 0 << ~153 + 1;
        // keyLongA, reloadResult, containsFlagA and loginTypeKeySeed share one literal, and their
        // masks share another. Sites 0, 1, 3 and 7 therefore pass a the same XORed seed, and the
        // other six sites pass one unmasked reversed literal.
        keyLongA = Long.reverse(1875578100505207362L);
        ensureFlagA = Long.reverse(-8935141660703064064L);
        fallbackArgCount = Integer.reverse(0);
        // 177 mod 32 is 17 and 131072 is 1 shifted left 17, so value is 1: the active-state
        // fallback message is entry 1.
        value = 131072 >>> 177 | 131072 << -177;
        reloadResult = Long.reverse(1875578100505207362L);
        saveResultA = Long.reverse(-8935141660703064064L);
        // Bit 30 reverses to bit 1, giving 2: the other fallback message is entry 2.
        keyCodeA = Integer.reverse(1073741824);
        keyMaskA = Long.reverse(-7059563560197856702L);
        // 0xC0000000 reverses to 3, the length of the fallback format arguments, whose indexes 0,
        // 1 and 2 are set by the next three fields.
        fallbackFormatSize = Integer.reverse(-1073741824);
        fallbackNameIndex = 0 >>> 76 | 0 << ~76 + 1;
        fallbackListIndex = Integer.reverse(Integer.MIN_VALUE);
        fallbackConfigIndex = Integer.reverse(1073741824);
        fallbackConfigArgCount = (0 >>> 82 | 0 << -82) & ~0;
        authArgCount = 0 >>> 42 | 0 << ~42 + 1;
        // Reverses to 1, so the auth-server branch cancels the event before disconnecting.
        CANCEL_FLAG = Integer.reverse(Integer.MIN_VALUE);
        // 73 mod 32 is 9 and 1536 is 3 shifted left 9, giving message entry 3.
        createdResult = 1536 >>> 73 | 1536 << ~73 + 1;
        containsFlagA = Long.reverse(1875578100505207362L);
        authMessageMask = Long.reverse(-8935141660703064064L);
        // Rotating 32 right by 3 gives 4; zeroCount reverses -1 to -1, so keyCodeC & zeroCount
        // stays 4.
        keyCodeC = 32 >>> 195 | 32 << -195;
        zeroCount = Integer.reverse(-1);
        keyLongD = Long.reverse(-7059563560197856702L);
        // 0x30000000 rotated right by 28 is 3, the length of the auth-server format arguments.
        authFormatSize = (805306368 >>> 188 | 805306368 << -188) & ~0;
        authNameIndex = 0 >>> 65 | 0 << -65;
        authListIndex = Integer.reverse(Integer.MIN_VALUE);
        authConfigIndex = Integer.reverse(1073741824);
        authConfigArgCount = 0 >>> 35 | 0 << -35;
        // Reverses to 1, so a move to a non-auth server from an existing server is cancelled.
        keyLongF = Integer.reverse(Integer.MIN_VALUE);
        // 327680 is 5 shifted left 16; rotating right by 16 gives message entry 5.
        keyLongG = 327680 >>> 144 | 327680 << -144;
        maskG = Long.reverse(-7059563560197856702L);
        // 0x60000000 reverses to 6, and deleteResultB rotates -1 into -1, so the denied message
        // uses entry 6.
        deniedMessageCode = Integer.reverse(1610612736);
        deleteResultB = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
        deleteResultC = Long.reverse(-7059563560197856702L);
        // Reverses to 2, the type code sent with the session message in onServerSwitch.
        typeCode = Integer.reverse(1073741824);
        // 0x18000000 rotated right by 26 is 6, the length of the session message arguments.
        switchArgsSize = 402653184 >>> 250 | 402653184 << ~250 + 1;
        loginTypeKeyIndex = Integer.reverse(0);
        // 0xE0000000 rotated right by 29 is 7, so entry 7 is the first key in the session message.
        containsFlagC = (-536870912 >>> 253 | -536870912 << -253) & ~0;
        loginTypeKeySeed = Long.reverse(1875578100505207362L);
        loginTypeKeyMask = Long.reverse(-8935141660703064064L);
        // The session message alternates keys and values: keys sit at 0, 2 and 4 (entries 7, 8 and
        // 9, via keyLongJ 8 and cacheLimit 9), and values at 1, 3 and 5. cacheSize and
        // secondFlagCode both reverse to 1, so both flags are true.
        loginTypeIndex = 64 >>> 38 | 64 << -38;
        firstFlagKeyIndex = (16384 >>> 45 | 16384 << -45) & ~0;
        keyLongJ = (2048 >>> 200 | 2048 << ~200 + 1) & ~0;
        keyCodeF = Long.reverse(-7059563560197856702L);
        firstFlagIndex = (25165824 >>> 119 | 25165824 << -119) & ~0;
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        secondFlagKeyIndex = 4096 >>> 138 | 4096 << -138;
        cacheLimit = 4718592 >>> 51 | 4718592 << -51;
        keyLongK = Long.reverse(-7059563560197856702L);
        secondFlagIndex = (81920 >>> 14 | 81920 << ~14 + 1) & ~0;
        secondFlagCode = Integer.reverse(Integer.MIN_VALUE);
        // 0, so Config.authServers.get receives an empty argument array, like every other Config
        // get here.
        allowedArgCount = (0 >>> 117 | 0 << -117) & ~0;
        // 0xA0000000 rotated right by 28 is 10, and sizeB rotates 0x5000000 right by 23 to 10, so
        // both tables hold ten entries, one per decrypt site.
        decodedCacheSize = -1610612736 >>> 156 | -1610612736 << -156;
        sizeB = (83886080 >>> 87 | 83886080 << ~87 + 1) & ~0;
        PluginProvider = new String[decodedCacheSize];
        stringTable = new String[sizeB];
        // Runs last because it writes into stringTable, allocated just above.
        initStrings();
    }

    /**
     * True when name equals any configured auth server name, ignoring case; an empty list gives
     * false.
     */
    private boolean isAllowedName(String name) {
        return Config.authServers.get(new Object[allowedArgCount])
                .stream()
                .anyMatch(entry -> entry.equalsIgnoreCase(name));
    }

    // Looked up by name from the bootstrap method, so it keeps its short name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORing the caller's seed with 0x21 and the mask shared with initStrings forms the key
        // material for entry index, which must be below 10.
        long keySeed = seed ^ 0x21L ^ 0x59e7043e4e8abaf8L;
        // Decrypts only while the slot is empty, so later calls return the cached string.
        if (PluginProvider[index] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher setup failure becomes an unchecked exception without a cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 63, 69));
            }

            byte[] bs = new byte[8];
            // 7 << 3 is 56, so bytes are taken most significant first; 0x0102030405060708 yields
            // 01 to 08.
            bs[0] = ((byte) (keySeed >>> (7 << 3)));
            for (int i = 1; i < 8; i++) {
                bs[i] = ((byte) (keySeed << i * 8 >>> (7 << 3)));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8.
            PluginProvider[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
        }

        return PluginProvider[index];
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onServerConnect(ServerConnectEvent event) {
        // Cancellation by earlier handlers is respected; at HIGH priority this runs after
        // default-priority handlers.
        if (event.isCancelled()) {
            return;
        }

        ProxiedPlayer player = event.getPlayer();
        LoginPlayer loginPlayer = backend.getPlayerManager().getLoginPlayer(player);
        // A player whose isLoggedIn is false may not connect anywhere; the event is cancelled and
        // nothing else is checked.
        if (!loginPlayer.isLoggedIn()) {
            event.setCancelled(backendCode != 0);
            return;
        }

        LoginPlayerState state = registry.getTaskManager().getState(loginPlayer);
        // Under the LOGIN_REQUIRED lock the connect proceeds as requested; the routing below runs
        // only without that lock.
        if (!state.getLock().has(AuthState.LOGIN_REQUIRED)) {
            String serverName = event.getTarget().getName();
            // With encodedStrings 1 and mode 0, this is true exactly when the player has no
            // current server, that is, on the first connect after joining the proxy.
            boolean firstJoin = (player.getServer() == null ? encodedStrings : mode) != 0;
            if (firstJoin) {
                AccountRecord accountRecord = state.getSessionState();
                // Checks the saved session against the player's address, UUID, online mode and the
                // account record held by the state.
                boolean isSessionAvailable = registry.getAuthManager().getSessionManager().checkSession(
                        (InetSocketAddress) player.getSocketAddress(), player.getUniqueId(),
                        player.getPendingConnection().isOnlineMode(), accountRecord);

                if (isSessionAvailable) {
                    if (Config.targetEnabled.isEnabled()) {
                        // Reads the saved target server name from the account store, under the key
                        // in entry 0.
                        String targetName = (String) accountRecord.getStore().get(decryptSite0(fileLoadFlag, keyLongA ^ ensureFlagA));
                        if (targetName != null) {
                            // The saved target is used only when the backend does not ignore it
                            // and the proxy still knows it; otherwise routing falls through to the
                            // fallback step.
                            if (!backend.isIgnored(targetName)) {
                                ServerInfo targetServer = backend.getProxy().getServerInfo(targetName);
                                if (targetServer != null) {
                                    event.setTarget(targetServer);
                                    return;
                                }
                            }
                        }
                    }

                    if (Config.fallbackEnabled.isEnabled()) {
                        // Configured names unknown to the proxy are dropped, so an empty list
                        // means none of the configured fallbacks exist on the proxy.
                        List<ServerInfo> fallbackServers = Config.fallbackServers.get(new Object[fallbackArgCount])
                                .stream()
                                .map(fallbackServerName -> backend.getProxy().getServerInfo(fallbackServerName))
                                .filter(Objects::nonNull)
                                .collect(Collectors.toList());

                        if (fallbackServers.isEmpty()) {
                            // Picks entry 1 or 2 by whether the state is active. The message is
                            // formatted with the target name, the empty resolved list and the
                            // configured names.
                            String message = state.isActive() ? decryptSite1(value, reloadResult ^ saveResultA) : decryptSite2(keyCodeA, keyMaskA);
                            Object[] formatArgs = new Object[fallbackFormatSize];
                            formatArgs[fallbackNameIndex] = serverName;
                            formatArgs[fallbackListIndex] = fallbackServers;
                            formatArgs[fallbackConfigIndex] = Config.fallbackServers.get(new Object[fallbackConfigArgCount]);
                            // fromLegacyText turns the formatted text, with its legacy colour
                            // codes, into chat components.
                            player.disconnect(TextComponent.fromLegacyText(String.format(message, formatArgs)));
                        } else {
                            // nextInt(size) picks a uniform index, 0 to 2 for three servers; size
                            // is at least 1 because the empty case is handled above.
                            ServerInfo serverInfo = fallbackServers.get(RandomHolder.random().nextInt(fallbackServers.size()));
                            event.setTarget(serverInfo);
                        }

                        // With fallback enabled, the handler ends here whether or not a server was
                        // found.
                        return;
                    }

                    // With fallback disabled, a session player heading for an auth server keeps
                    // that target; any other target goes on to the registration routing below.
                    if (isAllowedName(serverName)) {
                        return;
                    }
                }

                // Reached with no session, or with a session that neither the saved target nor
                // fallback settled.
                if (Config.registerEnabled.isEnabled()) {
                    if (!isAllowedName(serverName)) {
                        // Stores the requested non-auth server name in the state under
                        // USERNAME_KEY before redirecting.
                        state.set(MessageKey2.USERNAME_KEY, (Object) serverName);
                    }

                    List<ServerInfo> authServers = Config.authServers.get(new Object[authArgCount])
                            .stream()
                            .map(authServerName -> backend.getProxy().getServerInfo(authServerName))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList());

                    // When the proxy knows none of the auth servers, the event is cancelled and
                    // the player disconnected. The message is entry 3 or 4, formatted like the
                    // fallback message.
                    if (authServers.isEmpty()) {
                        event.setCancelled(CANCEL_FLAG != 0);
                        String message = state.isActive() ? decryptSite3(createdResult, containsFlagA ^ authMessageMask) : decryptSite4(keyCodeC & zeroCount, keyLongD);
                        Object[] formatArgs = new Object[authFormatSize];
                        formatArgs[authNameIndex] = serverName;
                        formatArgs[authListIndex] = authServers;
                        formatArgs[authConfigIndex] = Config.authServers.get(new Object[authConfigArgCount]);
                        player.disconnect(TextComponent.fromLegacyText(String.format(message, formatArgs)));
                    } else {
                        // Picks a random auth server, in the same way as for fallback servers.
                        ServerInfo serverInfo = authServers.get(RandomHolder.random().nextInt(authServers.size()));
                        event.setTarget(serverInfo);
                    }
                }
            } else if (!isAllowedName(serverName)) {
                event.setCancelled(keyLongF != 0);
                player.sendMessage(TextComponent.fromLegacyText(
                        state.isActive() ?
                                decryptSite5(keyLongG, maskG) :
                                decryptSite6(deniedMessageCode & deleteResultB, deleteResultC)
                ));
            }
        }
    }

    public BungeeServerConnectListener(nLoginBungee backend, AccountRegistry registry) {
        this.backend = backend;
        this.registry = registry;
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer proxiedPlayer = event.getPlayer();
        LoginPlayer loginPlayer = backend.getPlayerManager().getLoginPlayer(proxiedPlayer);
        // Switches by players whose isLoggedIn is false are ignored, and their session entry is
        // left untouched.
        if (!loginPlayer.isLoggedIn()) {
            return;
        }

        LoginPlayerState state = registry.getTaskManager().getState(loginPlayer);
        // The player's session entry is removed first; update at the end runs whichever branch
        // below applies, including neither.
        backend.getSessions().remove(loginPlayer);

        // Under the LOGIN_REQUIRED lock, the backend gets type 2 with six arguments: key entries
        // 7, 8 and 9 alternating with the SESSION ordinal and two true flags.
        if (state.getLock().has(AuthState.LOGIN_REQUIRED)) {
            Object[] messageArgs = new Object[switchArgsSize];
            messageArgs[loginTypeKeyIndex] = decryptSite7(containsFlagC, loginTypeKeySeed ^ loginTypeKeyMask);
            messageArgs[loginTypeIndex] = LoginType.SESSION.ordinal();
            messageArgs[firstFlagKeyIndex] = decryptSite8(keyLongJ, keyCodeF);
            messageArgs[firstFlagIndex] = cacheSize != 0;
            messageArgs[secondFlagKeyIndex] = decryptSite9(cacheLimit, keyLongK);
            messageArgs[secondFlagIndex] = secondFlagCode != 0;
            backend.getSessions().sendMessage(loginPlayer, typeCode, messageArgs);
        } else if (event.getFrom() == null) {
            registry.getMessageStore().sendPrompt(loginPlayer);
        }

        backend.getSessions().update(loginPlayer, state);
    }

    /**
     * Fills stringTable for a; the static block calls it once, after both arrays exist.
     */
    private static void initStrings() {
        try {
            file = 4775707564315172952L;
            // Key material is formed from the seed in file the same way a forms it.
            long keySeed = file ^ 0x59e7043e4e8abaf8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (keySeed >>> (7 << 3));
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (keySeed << i * 8 >>> (7 << 3));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Only the first table layout is loaded
            int passes = 0 << ((22 << 3 << 1) + 3);
            for (int pass = 0; pass < passes + 1; pass++) {
                switch (pass << ((23 << 3 >>> 2) - 2)) {
                    case 0:
                        // Writes all ten entries read by the decrypt sites.
                        stringTable[0] = StringDecoder7.A("", (byte) 80, 65);
                        stringTable[1] = StringDecoder7.D("", (byte) 80, 68);
                        stringTable[2] = StringDecoder7.D("", (byte) 80, 68);
                        stringTable[3] = StringDecoder7.A("", (byte) 80, 65);
                        stringTable[4] = StringDecoder7.E("", (byte) 80, 69);
                        stringTable[5] = StringDecoder7.E("", (byte) 80, 69);
                        stringTable[6] = StringDecoder7.B("", (byte) 80, 66);
                        stringTable[7] = StringDecoder7.B("", (byte) 80, 66);
                        stringTable[8] = StringDecoder7.B("", (byte) 80, 66);
                        stringTable[9] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.A("", (byte) 80, 65);
                        stringTable[1] = StringDecoder7.A("", (byte) 80, 65);
                        stringTable[2] = StringDecoder7.A("", (byte) 80, 65);
                        stringTable[3] = StringDecoder7.B("", (byte) 80, 66);
                        stringTable[4] = StringDecoder7.E("", (byte) 80, 69);
                        stringTable[5] = StringDecoder7.F("", (byte) 80, 70);
                        stringTable[6] = StringDecoder7.C("", (byte) 80, 67);
                        stringTable[7] = StringDecoder7.A("", (byte) 80, 65);
                        stringTable[8] = StringDecoder7.D("", (byte) 80, 68);
                        stringTable[9] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.E("", (byte) 80, 69);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.C("", (byte) 80, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows as is, so a failure aborts class initialisation.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string decryption call sites
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class, using a name from a one-byte array and a
            // descriptor from StringDecoder7. asType adapts it to the type the call site requests,
            // and MutableCallSite wraps it.
            return new MutableCallSite(lookup.findStatic(BungeeServerConnectListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 77, 65),
                            BungeeServerConnectListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The exception message joins StringDecoder7 text with the requested name and type,
            // and keeps the original exception as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66) + name
                    + StringDecoder7.C("", (byte) 77, 67) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets any throwable be thrown as is; the return type only lets callers
     * write throw rethrow(thrown).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long seed) {
        // Site 0 uses cell 0 and the bootstrap handle uses cell 1, so each later decryptSiteN uses
        // cell N + 1.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the call site's target has exactly the (int, long)String type,
                // so invokeExact below cannot fail on type.
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x0, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                // A failed link is cached, so later calls rethrow the same error without retrying.
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x0, null, ex);
            }
        }
        try {
            // Throws the cached error, or decrypts entry index with seed through a.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Lets the checked exceptions of a escape unwrapped.
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by all ten sites.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(BungeeServerConnectListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Converts a reflective failure into a LinkageError, so it is cached and rethrown
                // like any other link failure.
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x1, null, BungeeServerConnectListener.CallSiteLinkage.failure(ex));
            } catch (LinkageError ex2) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x1, null, ex2);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's (Lookup, String, MethodType)Object signature.
        Class[] array = new Class[0x3];
        array[0x0] = MethodHandles.Lookup.class;
        array[0x1] = String.class;
        array[0x2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType decryptType() {
        // Matches a's (int, long)String signature, which invokeExact requires exactly.
        Class[] array = new Class[0x2];
        array[0x0] = Integer.TYPE;
        array[0x1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    private static String decryptSite1(int index, long seed) {
        // Cell 2; callers pass entry 1 with the shared masked seed.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x2, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long seed) {
        // Cell 3; callers pass entry 2 with the unmasked seed.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x3, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long seed) {
        // Cell 4; callers pass entry 3.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x4, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long seed) {
        // Cell 5; callers pass entry 4.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x5, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long seed) {
        // Cell 6; callers pass entry 5.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x6, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long seed) {
        // Cell 7; callers pass entry 6.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x7, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long seed) {
        // Cell 8; callers pass entry 7, the first session key.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x8, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long seed) {
        // Cell 9; callers pass entry 8.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x9, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0x9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long seed) {
        // Cell 10, the last of the eleven cells; callers pass entry 9.
        BungeeServerConnectListener.CallSiteLinkage linked = BungeeServerConnectListener.CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0xa, BungeeServerConnectListener.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError ex) {
                linked = BungeeServerConnectListener.CallSiteLinkage.keep(0xa, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw BungeeServerConnectListener.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Write-once holder for a linked value or the LinkageError from linking it. Cells 0 and 2 to
     * 10 serve the decrypt sites, and cell 1 serves the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty cell, so when threads race the first stored result
            // wins and all of them return it.
            BungeeServerConnectListener.CallSiteLinkage.cells.compareAndSet(cell, null, new BungeeServerConnectListener.CallSiteLinkage(value, error));
            return BungeeServerConnectListener.CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type is
                // rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                // Errors pass through; anything else becomes a BootstrapMethodError, a
                // LinkageError that callers cache.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type()).parameterCount() < 2 || (bootstrap.type()).parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(((Class) arguments[2])).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below narrow it for access,
            // method and field failures.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when present, otherwise the reflective exception.
            incompatibleClassChangeError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError) incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
