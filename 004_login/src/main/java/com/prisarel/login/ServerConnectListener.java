/*
 * Routes BungeeCord players between backend servers around login. The connect handler checks
 * authentication and session state. It then either sends an auto-logged-in player on to a
 * remembered, configured or requested server through ServerPreConnectEvent, or redirects them to
 * an auth server chosen through DefineAuthServerEvent, kicking them if none is left. The connected
 * handler later passes the session's cached server-switch flag to the auth handler. Flags, array
 * sizes and slot indices come from the IX table, and kick messages and a property key come from
 * strings decrypted on demand by a() through lazily linked call sites held in CallSiteCache.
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

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerConnectedEvent;
import net.md_5.bungee.event.EventHandler;
import net.md_5.bungee.event.EventPriority;

/**
 * Lombok builds a constructor taking proxy and pluginHost in declaration order; the static fields
 * are set only by the static initializer.
 */
@AllArgsConstructor
public class ServerConnectListener implements BungeeListener {
    /**
     * Integer constants computed once in the static block. The handlers read them as cancel and
     * cache flags, as lengths of the argument arrays passed to createEvent and asList, and as the
     * slots those arrays are filled at, so changing an entry changes event arguments.
     */
    private static final int[] IX;
    /**
     * Long constants from the static block; pairs of entries are XORed, or one entry is used as
     * is, to form the key argument that goes with an index to the string helpers.
     */
    private static final long[] LX;
    // decrypted string cache
    private static final String[] SX;
    // encrypted strings, filled by loadStrings()
    private static final String[] ENCRYPTED;
    /**
     * Written once by loadStrings and used there to derive its DES key.
     */
    private static long seed;
    private final nLoginBungee proxy;
    private final PluginHost pluginHost;

    /**
     * Runs after the player has reached a backend server.
     */
    @EventHandler
    public void accept(ServerConnectedEvent e) {
        ProxiedPlayer player = e.getPlayer();
        // A player who dropped during the switch gets no further handling.
        if (!player.isConnected()) return;
        AuthPlayer info = proxy.getPlayerManager().getPlayer(player);
        // Boolean.TRUE.equals makes a missing SERVER_SWITCH entry count as false; the cast
        // requires the host's auth handler to be a BungeeAuthHandler, otherwise a
        // ClassCastException is thrown.
        AuthSession session = pluginHost.getSessionManager().getSession(info);
        ((BungeeAuthHandler) pluginHost.getAuthHandler())
                .handleServerSwitch(info, Boolean.TRUE.equals(session.getCached(CacheKind.SERVER_SWITCH)));
    }

    /**
     * Decides where a connecting player goes; each path ends by leaving the event alone,
     * cancelling it, retargeting it or disconnecting the player.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void accept(ServerConnectEvent e) {
        // Respects a cancellation made by another handler.
        if (e.isCancelled()) return;

        ProxiedPlayer player = e.getPlayer();
        AuthPlayer info = proxy.getPlayerManager().getPlayer(player);
        // Player state comes from the proxy's player manager; this branch ends handling with the
        // cancel flag taken from IX[0].
        if (!info.isAuthenticated()) {
            e.setCancelled(IX[0] != 0);
            return;
        }

        AuthSession session = pluginHost.getSessionManager().getSession(info);
        // A session already in LOGGED_IN needs no routing, so the requested target stands.
        if (session.getState().is(LoginResult.LOGGED_IN)) return;

        ServerInfo target = e.getTarget();
        String serverName = target.getName();

        // Picks one of two IX flags depending on whether the player is already on a server. When
        // the chosen flag is zero, the request is only checked against this session's auth servers
        // and cancelled with IX[3] if the target is not one.
        if ((player.getServer() == null ? IX[1] : IX[2]) == 0) {
            if (!proxy.isAuthServer(session, serverName)) e.setCancelled(IX[3] != 0);
            return;
        }

        // Records the flag read later by the connected handler; it is set before auto-login is
        // tried, so it holds whatever the outcome.
        session.setCached(CacheKind.SERVER_SWITCH, Boolean.valueOf(IX[4] != 0));
        ClassFilter classFilter = session.getProfile();
        // When auto-login succeeds, three destinations are tried in order: the remembered last
        // server, a random configured server, then the requested target. The first whose
        // ServerPreConnectEvent call returns true becomes the target. If auto-login fails, or
        // every event returns false, control falls through to the auth-server block.
        if (pluginHost.getLoginManager().getAutoLogin().tryAutoLogin(
                info, session, classFilter, player.getUniqueId(), player.getPendingConnection().isOnlineMode(),
                (InetSocketAddress) player.getSocketAddress()
        )) {
            if (ServerGroups.USE_LAST_SERVER.asBoolean()) {
                // The last server name is read from the profile properties under the key returned
                // by lastServerKey; a missing property skips this step.
                Object backendValue = classFilter.getProperties().get(lastServerKey(IX[5] & IX[6], LX[0]));
                if (backendValue != null) {
                    String backendName = (String) backendValue;
                    // Auth servers and names in the exclusion list are never used as the last
                    // server.
                    if (!proxy.isAuthServer(session, backendName)
                            && !ServerGroups.LAST_SERVER_EXCLUSIONS.asList(new Object[IX[7]]).contains(backendName)) {
                        ServerInfo backendInfo = proxy.getProxy().getServerInfo(backendName);
                        // A name the proxy no longer knows gives null here, and the step is
                        // skipped.
                        if (backendInfo != null) {
                            // The pre-connect event gets player, connect type and server at slots
                            // taken from IX. Listeners may replace the server, so the target is
                            // read back from the event rather than from backendInfo.
                            Object[] lastServerArgs = new Object[IX[8]];
                            lastServerArgs[IX[9]] = info;
                            lastServerArgs[IX[10]] = ServerConnectType.WITH_LAST_SERVER;
                            lastServerArgs[IX[11]] = backendInfo;
                            ServerPreConnectEvent event = (ServerPreConnectEvent) pluginHost.createEvent(
                                    EventEnum.SERVER_PRE_CONNECT, lastServerArgs
                            );
                            if (pluginHost.callEvent(event)) {
                                e.setTarget(event.getServer());
                                return;
                            }
                        }
                    }
                }
            }

            if (ServerGroups.USE_CONFIGURED_SERVERS.asBoolean()) {
                // Configured names unknown to the proxy are dropped, so the list can be empty even
                // when names are configured.
                List<ServerInfo> serverInfoCollection = ServerGroups.CONFIGURED_SERVERS.asList(new Object[IX[12]]).stream()
                        .map(name -> proxy.getProxy().getServerInfo(name))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

                // With no usable server the player is disconnected rather than sent on to the
                // requested target.
                if (serverInfoCollection.isEmpty()) {
                    // The template depends on the session's alternative-message setting.
                    // String.format fills it with the requested server name, the resolved
                    // ServerInfo list and the raw configured names, in that order.
                    String kickMessage = session.useAlternativeMessage()
                            ? missingServersMessageAlt(IX[13], LX[1] ^ LX[2])
                            : missingServersMessage(IX[14], LX[3] ^ LX[4]);
                    Object[] formatArgs = new Object[IX[15]];
                    formatArgs[IX[16]] = serverName;
                    formatArgs[IX[17]] = serverInfoCollection;
                    formatArgs[IX[18]] = ServerGroups.CONFIGURED_SERVERS.asList(new Object[IX[19]]);
                    player.disconnect(TextComponent.fromLegacyText(String.format(kickMessage, formatArgs)));
                    return;
                } else {
                    // nextInt(size) picks an index evenly from 0 to size-1, so with three servers
                    // any of indices 0, 1 or 2; the list is known to be non-empty here.
                    ServerInfo configuredInfo = serverInfoCollection.get(RandomSource.current().nextInt(serverInfoCollection.size()));
                    Object[] configuredArgs = new Object[IX[20]];
                    configuredArgs[IX[21]] = info;
                    configuredArgs[IX[22]] = ServerConnectType.WITH_CONFIGURED_SERVER;
                    configuredArgs[IX[23]] = configuredInfo;
                    ServerPreConnectEvent configuredEvent = (ServerPreConnectEvent) pluginHost.createEvent(
                            EventEnum.SERVER_PRE_CONNECT, configuredArgs
                    );
                    if (pluginHost.callEvent(configuredEvent)) {
                        e.setTarget(configuredEvent.getServer());
                        return;
                    }
                }
            }

            // Last fallback for an auto-logged-in player: offer the originally requested target as
            // WITH_PLATFORM_SERVER.
            Object[] platformArgs = new Object[IX[24]];
            platformArgs[IX[25]] = info;
            platformArgs[IX[26]] = ServerConnectType.WITH_PLATFORM_SERVER;
            platformArgs[IX[27]] = target;
            ServerPreConnectEvent connectEvent = (ServerPreConnectEvent) pluginHost.createEvent(
                    EventEnum.SERVER_PRE_CONNECT, platformArgs
            );

            if (pluginHost.callEvent(connectEvent)) {
                e.setTarget(connectEvent.getServer());
                return;
            }
        }

        // Without USE_AUTH_SERVERS, a player who reaches this point keeps the requested target
        // unchanged.
        if (ServerGroups.USE_AUTH_SERVERS.asBoolean()) {
            // A requested non-auth destination is remembered as TARGET_SERVER; requests for an
            // auth server are not stored.
            if (!proxy.isAuthServer(session, serverName)) {
                session.setCached(CacheKind.TARGET_SERVER, (Object) serverName);
            }

            List<ServerInfo> allowedServers = ServerGroups.AUTH_SERVERS.asList(new Object[IX[28]]).stream()
                    .map(name -> proxy.getProxy().getServerInfo(name))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            // An empty resolved list gives a null suggestion, and listeners of
            // DefineAuthServerEvent can still supply a server.
            ServerInfo configuredInfo = allowedServers.isEmpty()
                    ? null
                    : allowedServers.get(RandomSource.current().nextInt(allowedServers.size()));
            Object[] authArgs = new Object[IX[29]];
            authArgs[IX[30]] = info;
            authArgs[IX[31]] = configuredInfo;
            DefineAuthServerEvent defineAuthServerEvent = (DefineAuthServerEvent) pluginHost.createEvent(
                    EventEnum.DEFINE_AUTH_SERVER, authArgs
            );

            // The return value is ignored; only the server the event holds afterwards counts, and
            // an empty result becomes null.
            pluginHost.callEvent(defineAuthServerEvent);
            ServerInfo defined = (ServerInfo) defineAuthServerEvent.getServer().orElse(null);
            // With no auth server the connection is cancelled using IX[32], and the player is
            // kicked with a message formatted the same way as the configured-server one, from the
            // auth server lists.
            if (defined == null) {
                e.setCancelled(IX[32] != 0);
                String kickMessage = session.useAlternativeMessage()
                        ? missingAuthServerMessageAlt(IX[33], LX[5] ^ LX[6])
                        : missingAuthServerMessage(IX[34], LX[7] ^ LX[8]);
                Object[] formatArgs = new Object[IX[35]];
                formatArgs[IX[36]] = serverName;
                formatArgs[IX[37]] = allowedServers;
                formatArgs[IX[38]] = ServerGroups.AUTH_SERVERS.asList(new Object[IX[39]]);
                player.disconnect(TextComponent.fromLegacyText(String.format(kickMessage, formatArgs)));
                return;
            }

            // The chosen auth server name is cached as AUTH_SERVER before retargeting.
            session.setCached(CacheKind.AUTH_SERVER, (Object) defined.getName());
            e.setTarget(defined);
        }
    }

    /**
     * Holds one lazily linked value per slot in a six-cell array: slots 0 and 2 to 5 hold the call
     * sites of the string helpers, and slot 1 holds the bootstrap method handle. Each entry holds
     * either a value or the LinkageError from the failed attempt.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when threads race, the first entry
         * stored wins, and each caller gets that entry back from the re-read rather than its own.
         */
        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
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
         * Runs the bootstrap handle with lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type in args[2]. Errors pass through, and any other
         * throwable becomes a BootstrapMethodError, which callers catch as a LinkageError and
         * cache.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object result = factory.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. A LinkageError cause
         * is returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else maps to
         * IncompatibleClassChangeError, with the cause, or the exception itself, attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkageError = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(e.getMessage());
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable without declaring it, because the cast to T is erased; the
         * RuntimeException return type lets callers write throw pass(t) so the compiler sees the
         * branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // Sizes the tables first, then fills IX and LX from fixed bit expressions. The last two IX
        // entries size SX and ENCRYPTED, so they must be set before those arrays are created and
        // before loadStrings runs.
        IX = new int[42];
        LX = new long[9];
        IX[0] = Integer.reverse(Integer.MIN_VALUE);
        IX[1] = Integer.reverse(Integer.MIN_VALUE);
        IX[2] = Integer.reverse(0);
        // x >>> n | x << -n rotates x right by n; int shift counts are taken mod 32, so 95 acts as
        // 31.
        IX[3] = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        IX[4] = Integer.reverse(Integer.MIN_VALUE);
        // ~n + 1 equals -n, so this is the same rotate pattern.
        IX[5] = 0 >>> 146 | 0 << ~146 + 1;
        IX[6] = (-1 >>> 248 | -1 << -248) & ~0;
        // Long.reverse reverses all 64 bits of the literal.
        LX[0] = Long.reverse(2304137611158244297L);
        IX[7] = (0 >>> 178 | 0 << -178) & ~0;
        IX[8] = 201326592 >>> 250 | 201326592 << -250;
        IX[9] = Integer.reverse(0);
        IX[10] = Integer.reverse(Integer.MIN_VALUE);
        IX[11] = Integer.reverse(1073741824);
        IX[12] = Integer.reverse(0);
        IX[13] = (262144 >>> 82 | 262144 << -82) & ~0;
        LX[1] = Long.reverse(8356975510344190921L);
        LX[2] = Long.reverse(7782220156096217088L);
        IX[14] = Integer.reverse(1073741824);
        LX[3] = Long.reverse(8356975510344190921L);
        LX[4] = Long.reverse(7782220156096217088L);
        IX[15] = Integer.reverse(-1073741824);
        IX[16] = (0 >>> 10 | 0 << ~10 + 1) & ~0;
        IX[17] = 4194304 >>> 214 | 4194304 << -214;
        IX[18] = (1073741824 >>> 221 | 1073741824 << ~221 + 1) & ~0;
        IX[19] = 0 >>> 105 | 0 << ~105 + 1;
        IX[20] = (402653184 >>> 123 | 402653184 << -123) & ~0;
        IX[21] = Integer.reverse(0);
        IX[22] = (536870912 >>> 61 | 536870912 << -61) & ~0;
        IX[23] = Integer.reverse(1073741824);
        IX[24] = Integer.reverse(-1073741824);
        IX[25] = 0 >>> 137 | 0 << -137;
        IX[26] = (8388608 >>> 87 | 8388608 << -87) & ~0;
        IX[27] = 1024 >>> 233 | 1024 << -233;
        IX[28] = (0 >>> 21 | 0 << ~21 + 1) & ~0;
        IX[29] = 2048 >>> 138 | 2048 << ~138 + 1;
        IX[30] = 0 >>> 111 | 0 << -111;
        IX[31] = 67108864 >>> 58 | 67108864 << ~58 + 1;
        IX[32] = 4194304 >>> 182 | 4194304 << ~182 + 1;
        IX[33] = (6291456 >>> 245 | 6291456 << -245) & ~0;
        LX[5] = Long.reverse(8356975510344190921L);
        LX[6] = Long.reverse(7782220156096217088L);
        IX[34] = 4096 >>> 138 | 4096 << -138;
        LX[7] = Long.reverse(8356975510344190921L);
        LX[8] = Long.reverse(7782220156096217088L);
        IX[35] = (384 >>> 199 | 384 << ~199 + 1) & ~0;
        IX[36] = Integer.reverse(0);
        IX[37] = Integer.reverse(Integer.MIN_VALUE);
        IX[38] = 8 >>> 2 | 8 << ~2 + 1;
        IX[39] = Integer.reverse(0);
        IX[40] = Integer.reverse(-1610612736);
        IX[41] = (20971520 >>> 214 | 20971520 << -214) & ~0;
        SX = new String[IX[40]];
        ENCRYPTED = new String[IX[41]];
        loadStrings();
    }

    /**
     * Derives an eight-byte DES key from seed and fills ENCRYPTED with the Base64 text that a()
     * later decodes; any throwable is rethrown unchecked, so a failure here aborts class
     * initialization.
     */
    private static void loadStrings() {
        try {
            seed = -7795118214290104370L;
            long key = seed ^ 0x1c4e0f90921c2df4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are the long in big-endian order: byte i holds bits 63-8i down to 56-8i,
            // so a key of 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        ENCRYPTED[0] = StringDecoder7.C("", (byte) 2, 67);
                        ENCRYPTED[1] = StringDecoder7.C("", (byte) 2, 67);
                        ENCRYPTED[2] = StringDecoder7.A("", (byte) 2, 65);
                        ENCRYPTED[3] = StringDecoder7.F("", (byte) 2, 70);
                        ENCRYPTED[4] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 1:
                        ENCRYPTED[0] = StringDecoder7.C("", (byte) 2, 67);
                        ENCRYPTED[1] = StringDecoder7.D("", (byte) 2, 68);
                        ENCRYPTED[2] = StringDecoder7.B("", (byte) 2, 66);
                        ENCRYPTED[3] = StringDecoder7.C("", (byte) 2, 67);
                        ENCRYPTED[4] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 2:
                        ENCRYPTED[0] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    case 4:
                        ENCRYPTED[0] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow lets checked cipher exceptions leave the static initializer without a
            // throws clause.
            throw sneakyThrow(t);
        }
    }

    // Target of the string call sites; the bootstrap looks this method up by its name.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the XOR with 0x36 and the fixed mask to get the DES key; callers pass the key
        // already combined from LX entries.
        long key = seedKey ^ 0x36L ^ 0x1c4e0f90921c2df4L;
        // Each entry is decrypted once and cached in SX; there is no lock, so two first calls may
        // both decrypt and store the text.
        if (SX[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 28, 65));
            }

            // Same big-endian split of the key as in loadStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // ENCRYPTED[index] is Base64-decoded before decryption, and the resulting bytes are
            // read as UTF-8; an index outside SX or ENCRYPTED throws
            // ArrayIndexOutOfBoundsException.
            SX[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED[index])), StandardCharsets.UTF_8);
        }

        return SX[index];
    }

    /**
     * Bootstrap with the (Lookup, name, type) shape that bootstrapType describes. It looks up a
     * static method of this class by the name built from the byte array, typed by the descriptor
     * parsed from the StringDecoder7.E result. It adapts that method to the call site's type with
     * asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException naming the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    ServerConnectListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 39, 69), ServerConnectListener.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68) + name + StringDecoder7.F("", (byte) 39, 70) + type.toString(), e);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteCache.pass.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site in cell 0 on first use, then calls the target with index and key.
     * invokeExact needs the static types int, long and String to match the target exactly, which
     * site already checked against decryptType. Any failure, including a cached LinkageError,
     * reaches the caller unchecked.
     */
    private static String lastServerKey(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            return (java.lang.String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle for the bootstrap of type bootstrapType; reflective failures are
     * turned into LinkageErrors by failure and cached as well.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ServerConnectListener.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the signature of bootstrap.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * (int, long)String, the signature of a.
     */
    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] parameters = new Class[]{java.lang.Integer.TYPE, java.lang.Long.TYPE};
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Same pattern as lastServerKey, using cell 2.
     */
    private static String missingServersMessageAlt(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as lastServerKey, using cell 3.
     */
    private static String missingServersMessage(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as lastServerKey, using cell 4.
     */
    private static String missingAuthServerMessageAlt(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as lastServerKey, using cell 5.
     */
    private static String missingAuthServerMessage(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
