/*
 * Gates a Velocity proxy player's server connections until the player is logged in, and reports
 * the outcome to the backend server. Pre-connect denies moves to non-auth servers. Initial-server
 * choice tries auto-login, then sends the player to the last server, a random target server or a
 * random auth server, and disconnects the player when no candidate is registered. Post-connect
 * resets the server-bridge state, sends a session payload or starts the login timer, then updates
 * the bridge. All three handlers resolve the session and attribute holder the same way. Message
 * text and data keys come from static helpers: each helper lazily links a call site through the
 * `Boot` cell table to the caching DES-keyed decryptor `a`, whose ciphertext table the static
 * initializer fills before any handler runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityLoginListener implements VelocityListener {

    /**
     * Serves both as the proxy handle (server bridge, excluded servers, registered servers) and,
     * cast to PluginFacade, as the source of sessions; if the instance is not a PluginFacade,
     * every handler throws ClassCastException.
     */
    private final nLoginVelocity proxy;
    /**
     * Supplies the player manager, the auth manager's session login and the login timer used by
     * the handlers.
     */
    private final PluginHost pluginContext;

    /**
     * The static ints and longs below are fixed once at class load; each index/key pair feeds one
     * string helper, the ArgCount values size the Object[] handed to asStringList, and the Slot
     * values pick positions in format or payload arrays. Java masks shift distances to five bits,
     * so `~239 + 1` is -239; with a zero operand every shift stays 0, giving index 0.
     */
    private static int defaultServerNameIndex = 0 >>> 239 | 0 << ~239 + 1;
    private static long defaultServerNameKey;
    private static int lastServerAttributeIndex;
    private static int lastServerAttributeMask;
    private static long lastServerAttributeKey;
    private static int lastServerExcludedArgCount;
    private static int targetServersArgCount;
    private static int noTargetRegisteredIndex;
    private static long noTargetRegisteredKey;
    private static long noTargetRegisteredSalt;
    private static int noTargetUnregisteredIndex;
    private static long noTargetUnregisteredKey;
    private static long noTargetUnregisteredSalt;
    private static int targetArgCount;
    private static int targetServerNameSlot;
    private static int targetServerListSlot;
    private static int targetAuthServersSlot;
    private static int targetAuthServersArgCount;
    private static int authRedirectListArgCount;
    private static int noAuthServerRegisteredIndex;
    private static long noAuthServerRegisteredKey;
    private static long noAuthServerRegisteredSalt;
    private static int noAuthServerUnregisteredIndex;
    private static long noAuthServerUnregisteredKey;
    private static long noAuthServerUnregisteredSalt;
    private static int authRedirectArgCount;
    private static int authRedirectServerNameSlot;
    private static int authRedirectServerListSlot;
    private static int authRedirectAuthServersSlot;
    private static int authRedirectAuthServersArgCount;
    private static int deniedRegisteredIndex;
    private static int deniedRegisteredMask;
    private static long deniedRegisteredKey;
    private static int deniedUnregisteredIndex;
    private static long deniedUnregisteredKey;
    private static int loginPayloadId;
    private static int loginPayloadSize;
    private static int loginTypeFieldSlot;
    private static int loginTypeFieldIndex;
    private static long loginTypeFieldKey;
    private static int loginTypeValueSlot;
    private static int sessionFlagFieldSlot;
    private static int sessionFlagFieldIndex;
    private static long sessionFlagFieldKey;
    private static int sessionFlagValueSlot;
    private static int sessionFlagValue;
    private static int extraFlagFieldSlot;
    private static int extraFlagFieldIndex;
    private static int extraFlagFieldMask;
    private static long extraFlagFieldKey;
    private static int extraFlagValueSlot;
    private static int extraFlagValue;
    private static int authServerCheckArgCount;
    private static int nonAuthServerFlag;
    private static int authServerFlag;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    /**
     * Set inside loadEncryptedStrings, not in the static block.
     */
    private static long cipherStartupNonce;
    /**
     * Plaintext by id, filled lazily by `a`; a null entry means that id has not been decrypted
     * yet.
     */
    private static String[] cipherCachedValues;
    /**
     * Base64 ciphertext by id, filled once by loadEncryptedStrings; `a` reads the entry with the
     * same id.
     */
    private static String[] cipherCachedKeys;

    static {
        // Long.reverse and Integer.reverse mirror the bit order, so each value is a compile-time
        // constant rearranged; nothing here depends on runtime state.
        defaultServerNameKey = Long.reverse(1209226225291319933L);
        lastServerAttributeIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating all ones by any distance leaves all ones, and `& ~0` keeps every bit, so this
        // mask is -1 and `index & mask` later returns index unchanged; the same holds for
        // deniedRegisteredMask and extraFlagFieldMask.
        lastServerAttributeMask = (-1 >>> 182 | -1 << -182) & ~0;
        lastServerAttributeKey = Long.reverse(1209226225291319933L);
        lastServerExcludedArgCount = (0 >>> 90 | 0 << ~90 + 1) & ~0;
        targetServersArgCount = Integer.reverse(0);
        noTargetRegisteredIndex = Integer.reverse(1073741824);
        noTargetRegisteredKey = Long.reverse(2073917353746455165L);
        noTargetRegisteredSalt = Long.reverse(864691128455135232L);
        noTargetUnregisteredIndex = 24 >>> 3 | 24 << -3;
        noTargetUnregisteredKey = Long.reverse(2073917353746455165L);
        noTargetUnregisteredSalt = Long.reverse(864691128455135232L);
        targetArgCount = Integer.reverse(-1073741824);
        targetServerNameSlot = Integer.reverse(0);
        targetServerListSlot = 16777216 >>> 184 | 16777216 << ~184 + 1;
        targetAuthServersSlot = (1073741824 >>> 157 | 1073741824 << ~157 + 1) & ~0;
        targetAuthServersArgCount = 0 >>> 148 | 0 << ~148 + 1;
        authRedirectListArgCount = Integer.reverse(0);
        noAuthServerRegisteredIndex = (16777216 >>> 22 | 16777216 << -22) & ~0;
        noAuthServerRegisteredKey = Long.reverse(2073917353746455165L);
        noAuthServerRegisteredSalt = Long.reverse(864691128455135232L);
        noAuthServerUnregisteredIndex = Integer.reverse(-1610612736);
        noAuthServerUnregisteredKey = Long.reverse(2073917353746455165L);
        noAuthServerUnregisteredSalt = Long.reverse(864691128455135232L);
        authRedirectArgCount = -1073741824 >>> 94 | -1073741824 << ~94 + 1;
        authRedirectServerNameSlot = Integer.reverse(0);
        authRedirectServerListSlot = (2048 >>> 139 | 2048 << -139) & ~0;
        authRedirectAuthServersSlot = (4194304 >>> 245 | 4194304 << -245) & ~0;
        authRedirectAuthServersArgCount = Integer.reverse(0);
        deniedRegisteredIndex = Integer.reverse(1610612736);
        deniedRegisteredMask = (-1 >>> 133 | -1 << ~133 + 1) & ~0;
        deniedRegisteredKey = Long.reverse(1209226225291319933L);
        deniedUnregisteredIndex = 3584 >>> 73 | 3584 << ~73 + 1;
        deniedUnregisteredKey = Long.reverse(1209226225291319933L);
        loginPayloadId = Integer.reverse(1073741824);
        loginPayloadSize = Integer.reverse(1610612736);
        loginTypeFieldSlot = Integer.reverse(0);
        loginTypeFieldIndex = (4096 >>> 137 | 4096 << ~137 + 1) & ~0;
        loginTypeFieldKey = Long.reverse(1209226225291319933L);
        loginTypeValueSlot = 16777216 >>> 152 | 16777216 << -152;
        sessionFlagFieldSlot = 262144 >>> 113 | 262144 << -113;
        sessionFlagFieldIndex = (294912 >>> 79 | 294912 << -79) & ~0;
        sessionFlagFieldKey = Long.reverse(1209226225291319933L);
        sessionFlagValueSlot = Integer.reverse(-1073741824);
        sessionFlagValue = Integer.reverse(Integer.MIN_VALUE);
        extraFlagFieldSlot = Integer.reverse(536870912);
        extraFlagFieldIndex = Integer.reverse(1342177280);
        extraFlagFieldMask = Integer.reverse(-1);
        extraFlagFieldKey = Long.reverse(1209226225291319933L);
        extraFlagValueSlot = Integer.reverse(-1610612736);
        extraFlagValue = (134217728 >>> 251 | 134217728 << -251) & ~0;
        authServerCheckArgCount = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        nonAuthServerFlag = (536870912 >>> 29 | 536870912 << ~29 + 1) & ~0;
        authServerFlag = Integer.reverse(0);
        // 184549376 is 0x0B000000; `>>> 56` shifts by 24 giving 11, and `<< -56` shifts by 8 and
        // overflows to 0, so the cache holds 11 entries.
        stringCacheSize = 184549376 >>> 56 | 184549376 << -56;
        // Reversing the bits of 0xD0000000 gives 0x0000000B, so this is also 11, matching the
        // eleven entries, ids 0 to 10, that loadEncryptedStrings writes.
        encryptedStringCount = Integer.reverse(-805306368);
        // Both arrays must exist before loadEncryptedStrings runs, since it writes into
        // cipherCachedKeys; reversing the order would throw NullPointerException during class
        // init.
        cipherCachedValues = new String[stringCacheSize];
        cipherCachedKeys = new String[encryptedStringCount];
        // Any failure here escapes the static initializer, so the class fails to initialize and
        // every later use of it fails too.
        loadEncryptedStrings();
    }

    /**
     * No null checks; a null argument surfaces only when the first event arrives.
     */
    public VelocityLoginListener(nLoginVelocity nLoginVelocity, PluginHost pluginContext) {
        this.proxy = nLoginVelocity;
        this.pluginContext = pluginContext;
    }

    // Links each string call site to the static decryptor "a"
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String methodName, final MethodType methodType) {
        try {
            MethodHandle staticFactory = lookup
                    .findStatic(VelocityLoginListener.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 123, 69), VelocityLoginListener.class.getClassLoader()));
            // A MutableCallSite allows the target to be swapped later; Boot.site verifies that the
            // target's type equals the requested type before the site is used.
            return new MutableCallSite(staticFactory.asType(methodType));
        }
        catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65) + methodName + StringDecoder7.F("", (byte) 123, 70) + methodType.toString(), e);
        }
    }

    /**
     * Running last lets other subscribers decide first; their denial is respected at the next
     * check.
     */
    @Subscribe(order=PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        // Another listener already denied this move, so nothing is changed and no message is sent.
        if (!event.getResult().isAllowed()) {
            return;
        }

        Player player = event.getPlayer();
        // Every handler resolves the player to a session through the data folder, then to its
        // attribute holder through the player manager.
        RemoteSession session = ((PluginFacade) proxy).getDataFolder().getSession(player);
        AttributeHolder holder = pluginContext.getPlayerManager().get(session);
        if (holder.getStatus().is(AuthStatus2.LOGGED_IN)) {
            return;
        }

        Optional<RegisteredServer> optionalServer = event.getResult().getServer();
        // The move is allowed when the target is in AUTH_SERVERS or when
        // onPlayerChooseInitialServer flagged the player as auto-logged-in. Example: an unlogged
        // player heading to a server named in AUTH_SERVERS passes; the same player heading
        // elsewhere without the flag is denied. A result with no server always falls through to
        // the denial.
        if (optionalServer.isPresent() && (isRestrictedServer(optionalServer.get().getServerInfo().getName()) || holder.hasFlag(MessageKey.AUTO_LOGIN))) {
            return;
        }

        event.setResult(ServerPreConnectEvent.ServerResult.denied());
        // The explanation is sent only when the player is already on a server; a player without
        // one is denied silently.
        if (player.getCurrentServer().isPresent()) {
            // Registered players get one message and unregistered players another; the mask leaves
            // the index unchanged.
            player.sendMessage(LegacyComponents.parseLegacy(holder.isRegistered()
                    ? deniedRegisteredMessage(deniedRegisteredIndex & deniedRegisteredMask, deniedRegisteredKey)
                    : deniedUnregisteredMessage(deniedUnregisteredIndex, deniedUnregisteredKey)));
        }
    }

    @Subscribe(order=PostOrder.LAST)
    public void onPlayerChooseInitialServer(PlayerChooseInitialServerEvent event) {
        Player player = event.getPlayer();
        RemoteSession session = ((PluginFacade) this.proxy).getDataFolder().getSession(player);
        AttributeHolder holder = this.pluginContext.getPlayerManager().get(session);
        if (holder.getStatus().is(AuthStatus2.LOGGED_IN)) {
            return;
        }

        Optional<RegisteredServer> optionalServer = event.getInitialServer();
        // orElse evaluates its argument eagerly, so defaultServerName runs, and may link and
        // decrypt, on every call, even when a server was requested.
        String name = optionalServer.map(registeredServer -> registeredServer.getServerInfo().getName()).orElse(defaultServerName(defaultServerNameIndex, defaultServerNameKey));
        AccountRecord2 account = holder.getAccount();
        // The auto-login result is stored on the holder so the later pre-connect check can let the
        // player through without logging in.
        boolean autoLogin = this.pluginContext.getAuthManager().getSessionLogin().tryAutoLogin(session, holder, account, player.getUniqueId(), player.isOnlineMode(), player.getRemoteAddress());
        holder.setData(MessageKey.AUTO_LOGIN, autoLogin);
        if (autoLogin) {
            // The last-server route applies only when the stored name is non-null, not excluded by
            // the proxy, not in LAST_SERVER_EXCLUDED and still registered; any miss falls through
            // to the target-server route.
            if (RuntimeSettings.LAST_SERVER_ENABLED.asBoolean()) {
                // The stored attribute is cast to String, so a value of another type throws
                // ClassCastException here.
                String lastLobby = (String) account.getData().get(lastServerAttribute(lastServerAttributeIndex & lastServerAttributeMask, lastServerAttributeKey));
                if (lastLobby != null && !this.proxy.isExcludedServer(lastLobby) && !RuntimeSettings.LAST_SERVER_EXCLUDED.asStringList(new Object[lastServerExcludedArgCount]).contains(lastLobby)) {
                    Optional<RegisteredServer> registeredServer = this.proxy.getProxyServer().getServer(lastLobby);
                    if (registeredServer.isPresent()) {
                        event.setInitialServer(registeredServer.get());
                        return;
                    }
                }
            }

            if (RuntimeSettings.TARGET_SERVERS_ENABLED.asBoolean()) {
                // Configured names without a registered server are dropped. Example: targets [a,
                // b, c] with only b registered leaves one candidate, so b is always chosen.
                List<RegisteredServer> registeredServers = RuntimeSettings.TARGET_SERVERS.asStringList(new Object[targetServersArgCount])
                        .stream()
                        .map(serverName -> this.proxy.getProxyServer().getServer(serverName))
                        .map(op -> op.orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                if (registeredServers.isEmpty()) {
                    // Clears the initial server before disconnecting, so the player is not routed
                    // anywhere.
                    event.setInitialServer(null);
                    // The helper receives key XOR salt, not the key alone.
                    String message = holder.isRegistered() ? noTargetRegisteredMessage(noTargetRegisteredIndex, noTargetRegisteredKey ^ noTargetRegisteredSalt)
                            : noTargetUnregisteredMessage(noTargetUnregisteredIndex, noTargetUnregisteredKey ^ noTargetUnregisteredSalt);
                    // Each Slot value must be below the ArgCount length or an
                    // ArrayIndexOutOfBoundsException is thrown; String.format uses only the
                    // arguments the message's specifiers reference and ignores the rest.
                    Object[] args = new Object[targetArgCount];
                    args[targetServerNameSlot] = name;
                    args[targetServerListSlot] = registeredServers;
                    args[targetAuthServersSlot] = RuntimeSettings.AUTH_SERVERS.asStringList(new Object[targetAuthServersArgCount]);
                    player.disconnect(LegacyComponents.parseLegacy(String.format(message, args)));
                    return;
                }
                // nextInt(size) yields 0 to size-1, which is safe because the list was just
                // checked to be non-empty; with three candidates each has a one-in-three chance.
                event.setInitialServer(registeredServers.get(CryptoUtil.getRandom().nextInt(registeredServers.size())));
                return;
            }

            // An auto-logged-in player bound for an auth server keeps it when neither route above
            // applied; otherwise control continues to the forced auth-server redirect, as it does
            // for players without auto-login.
            if (optionalServer.isPresent() && isRestrictedServer(optionalServer.get().getServerInfo().getName())) {
                return;
            }
        }
        // When this setting is off, the event is left as is and the player joins whatever server
        // the proxy chose.
        if (RuntimeSettings.FORCE_AUTH_SERVERS.asBoolean()) {
            // Remember a requested non-auth server so the player can be sent there later
            optionalServer.map(registeredServer -> registeredServer.getServerInfo().getName())
                    .filter(s -> !isRestrictedServer(s) ? (nonAuthServerFlag & 1) != 0 : (authServerFlag & 1) != 0)
                    .ifPresent(serverName -> holder.setData(MessageKey.PENDING_SERVER, (Object) serverName));

            // Resolves auth servers the same way as the target list: unregistered names vanish and
            // an empty result means disconnect.
            List<RegisteredServer> registeredServers = RuntimeSettings.AUTH_SERVERS.asStringList(new Object[authRedirectListArgCount])
                    .stream()
                    .map(serverName -> this.proxy.getProxyServer().getServer(serverName))
                    .map(op -> op.orElse(null))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            if (registeredServers.isEmpty()) {
                String message = holder.isRegistered() ? noAuthServerRegisteredMessage(noAuthServerRegisteredIndex, noAuthServerRegisteredKey ^ noAuthServerRegisteredSalt)
                        : noAuthServerUnregisteredMessage(noAuthServerUnregisteredIndex, noAuthServerUnregisteredKey ^ noAuthServerUnregisteredSalt);
                // Same slot layout as the target-server disconnect, but sized and indexed by the
                // authRedirect values.
                Object[] args = new Object[authRedirectArgCount];
                args[authRedirectServerNameSlot] = name;
                args[authRedirectServerListSlot] = registeredServers;
                args[authRedirectAuthServersSlot] = RuntimeSettings.AUTH_SERVERS.asStringList(new Object[authRedirectAuthServersArgCount]);
                player.disconnect(LegacyComponents.parseLegacy(String.format(message, args)));
                return;
            }
            // Uniform random choice among the registered auth servers.
            event.setInitialServer(registeredServers.get(CryptoUtil.getRandom().nextInt(registeredServers.size())));
        }
    }

    /**
     * Case-insensitive membership test against AUTH_SERVERS; an empty list gives false, and a null
     * name gives false because equalsIgnoreCase(null) is false.
     */
    private boolean isRestrictedServer(String name) {
        return RuntimeSettings.AUTH_SERVERS.asStringList(new Object[authServerCheckArgCount])
                .stream()
                .anyMatch(it -> it.equalsIgnoreCase(name));
    }

    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        Player player = event.getPlayer();
        RemoteSession session = ((PluginFacade) proxy).getDataFolder().getSession(player);
        AttributeHolder holder = this.pluginContext.getPlayerManager().get(session);

        // Bridge state is reset at the start of every connect and refreshed by update at the end,
        // so the payload below is sent between the two.
        proxy.getServerBridge().reset(session);

        // The payload alternates field names from the string helpers with values: the
        // LoginType.SESSION ordinal and two booleans derived from int settings.
        if (holder.getStatus().is(AuthStatus2.LOGGED_IN)) {
            ServerBridge bridge = proxy.getServerBridge();
            int payloadId = loginPayloadId;
            Object[] payload = new Object[loginPayloadSize];
            payload[loginTypeFieldSlot] = loginTypeField(loginTypeFieldIndex, loginTypeFieldKey);
            payload[loginTypeValueSlot] = LoginType.SESSION.ordinal();
            payload[sessionFlagFieldSlot] = sessionFlagField(sessionFlagFieldIndex, sessionFlagFieldKey);
            // An int setting becomes a boolean by comparing with zero; any non-zero value sends
            // true.
            payload[sessionFlagValueSlot] = sessionFlagValue != 0;
            payload[extraFlagFieldSlot] = extraFlagField(extraFlagFieldIndex & extraFlagFieldMask, extraFlagFieldKey);
            payload[extraFlagValueSlot] = extraFlagValue != 0;
            bridge.send(session, payloadId, payload);
        } else if (event.getPreviousServer() == null) {
            this.pluginContext.getLoginTimer().start(session);
        }

        proxy.getServerBridge().update(session, holder);
    }

    // Decrypts and caches a string; the bootstrap looks this method up by the name "a"
    private static String a(int id, long startupSalt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key mixes the caller's salt with two constants; once an id is cached, later
        // calls return the cached text whatever salt they pass.
        long shufKey = startupSalt ^ 0x30L ^ 0xe2aa8f6759657b40L;
        if (cipherCachedValues[id] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ignored) {
                // The original lookup exception is not attached; only the new RuntimeException
                // reaches the caller.
                throw new RuntimeException(StringDecoder7.B("", (byte) 65, 66));
            }
            // The key is split big-endian: byte 0 is the top eight bits and byte i comes from
            // shifting left by 8*i and taking the top byte. Example: 0x0102030405060708 gives
            // bytes 01 through 08.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte)(shufKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte)(shufKey << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyArray));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64-decodes the stored ciphertext, decrypts it, reads the result as UTF-8 and
            // caches it under the same id.
            cipherCachedValues[id] = new String(desCipher.doFinal(Base64.getDecoder().decode(cipherCachedKeys[id])), StandardCharsets.UTF_8);
        }
        return cipherCachedValues[id];
    }

    /**
     * Builds a cipher from a fixed nonce with the same byte split as `a`, then fills the
     * ciphertext table; any Throwable, checked or not, leaves unchanged through rethrow.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherStartupNonce = -4730246520005192904L;
            long shufKey = cipherStartupNonce ^ 0xe2aa8f6759657b40L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte)(shufKey >>> 56);
            for (int ii = 1; ii < 8; ii++) {
                keyArray[ii] = (byte)(shufKey << ii * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int ii = 0; ii < passes; ii++) {
                switch (ii) {
                    case 0:
                        // Entries 0 to 10 are written here; the table holds 11 slots, so each id a
                        // helper can reach has an entry.
                        cipherCachedKeys[0] = StringDecoder7.E("", (byte) 23, 69);
                        cipherCachedKeys[1] = StringDecoder7.B("", (byte) 23, 66);
                        cipherCachedKeys[2] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[3] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[4] = StringDecoder7.A("", (byte) 23, 65);
                        cipherCachedKeys[5] = StringDecoder7.E("", (byte) 23, 69);
                        cipherCachedKeys[6] = StringDecoder7.F("", (byte) 23, 70);
                        cipherCachedKeys[7] = StringDecoder7.D("", (byte) 23, 68);
                        cipherCachedKeys[8] = StringDecoder7.D("", (byte) 23, 68);
                        cipherCachedKeys[9] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[10] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    case 1:
                        cipherCachedKeys[0] = StringDecoder7.B("", (byte) 23, 66);
                        cipherCachedKeys[1] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[2] = StringDecoder7.E("", (byte) 23, 69);
                        cipherCachedKeys[3] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[4] = StringDecoder7.B("", (byte) 23, 66);
                        cipherCachedKeys[5] = StringDecoder7.F("", (byte) 23, 70);
                        cipherCachedKeys[6] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[7] = StringDecoder7.C("", (byte) 23, 67);
                        cipherCachedKeys[8] = StringDecoder7.D("", (byte) 23, 68);
                        cipherCachedKeys[9] = StringDecoder7.D("", (byte) 23, 68);
                        cipherCachedKeys[10] = StringDecoder7.D("", (byte) 23, 68);
                        break;
                    case 2:
                        cipherCachedKeys[0] = StringDecoder7.F("", (byte) 23, 70);
                        break;
                    case 4:
                        cipherCachedKeys[0] = StringDecoder7.E("", (byte) 23, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked Throwable escapes without
     * a throws clause; returning RuntimeException lets callers write `throw rethrow(...)` so the
     * compiler sees the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and reuses it afterwards. invokeExact needs the exact static type
     * (int, long)String, which the parameters and the String cast supply; changing either gives
     * WrongMethodTypeException. A linkage error is stored in the cell, so later calls rethrow that
     * same error without relinking.
     */
    private static String deniedRegisteredMessage(int index, long key) {
        Boot linked = Boot.cells.get(0);
        if (linked == null) {
            try {
                linked = Boot.keep(0, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(0, null, error);
            }
        }
        try {
            // Boot.pass rethrows whatever the target threw, unchanged and unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the one bootstrap handle shared by all helpers, which is why the string helpers
     * use cells 0 and 2 to 11; reflective failures are converted to a LinkageError and kept.
     */
    private static MethodHandle bootstrapHandle() {
        Boot linked = Boot.cells.get(1);
        if (linked == null) {
            try {
                linked = Boot.keep(1,
                        MethodHandles.lookup()
                        .findStatic(VelocityLoginListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Boot.keep(1, null, Boot.failure(error));
            } catch (LinkageError error) {
                linked = Boot.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the same shape as bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, the shape of `a` and of every helper's invokeExact; Boot.site compares
     * the linked target against it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as deniedRegisteredMessage, on cell 2.
     */
    private static String deniedUnregisteredMessage(int index, long key) {
        Boot linked = Boot.cells.get(2);
        if (linked == null) {
            try {
                linked = Boot.keep(2, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 3.
     */
    private static String defaultServerName(int index, long key) {
        Boot linked = Boot.cells.get(3);
        if (linked == null) {
            try {
                linked = Boot.keep(3, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4.
     */
    private static String lastServerAttribute(int index, long key) {
        Boot linked = Boot.cells.get(4);
        if (linked == null) {
            try {
                linked = Boot.keep(4, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5.
     */
    private static String noTargetRegisteredMessage(int index, long key) {
        Boot linked = Boot.cells.get(5);
        if (linked == null) {
            try {
                linked = Boot.keep(5, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 6.
     */
    private static String noTargetUnregisteredMessage(int index, long key) {
        Boot linked = Boot.cells.get(6);
        if (linked == null) {
            try {
                linked = Boot.keep(6, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 7.
     */
    private static String noAuthServerRegisteredMessage(int index, long key) {
        Boot linked = Boot.cells.get(7);
        if (linked == null) {
            try {
                linked = Boot.keep(7, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 8.
     */
    private static String noAuthServerUnregisteredMessage(int index, long key) {
        Boot linked = Boot.cells.get(8);
        if (linked == null) {
            try {
                linked = Boot.keep(8, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 9.
     */
    private static String loginTypeField(int index, long key) {
        Boot linked = Boot.cells.get(9);
        if (linked == null) {
            try {
                linked = Boot.keep(9, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 10.
     */
    private static String sessionFlagField(int index, long key) {
        Boot linked = Boot.cells.get(10);
        if (linked == null) {
            try {
                linked = Boot.keep(10, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 11, the last of the table's 12 cells.
     */
    private static String extraFlagField(int index, long key) {
        Boot linked = Boot.cells.get(11);
        if (linked == null) {
            try {
                linked = Boot.keep(11, Boot.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Boot.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Boot.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class Boot {
        /**
         * Twelve cells: 0 and 2 to 11 for call sites, 1 for the bootstrap handle; each holds
         * either a value or an error.
         */
        static final AtomicReferenceArray<Boot> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Boot(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty cell wins; reading the cell back makes every racing
         * thread use that winner and drops the others' results.
         */
        static Boot keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Boot(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every read, so a failed link never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, name and type, so arguments[2] is the requested
         * MethodType. Errors pass through as they are; any other throwable becomes a
         * BootstrapMethodError, a LinkageError that the helpers catch and store.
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
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters; the result is checked against the Class in arguments[2] by invoking an
         * identity handle on it, so a mismatch ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Picks the LinkageError matching the reflective failure, defaulting to
         * IncompatibleClassChangeError; the later checks overwrite the earlier ones. A cause that
         * is already a LinkageError is returned as is, otherwise the cause or the exception itself
         * is chained.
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
         * Same unchecked rethrow as the outer rethrow, used after each invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
