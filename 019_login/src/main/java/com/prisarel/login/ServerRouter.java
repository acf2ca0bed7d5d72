/*
 * Routes players through a BungeeCord proxy until they authenticate, sending them to an auth
 * server or, once authorized, to a last, configured or requested server. onServerConnect rewrites
 * or cancels every connect, letting listeners veto or change the choice through
 * ServerPreConnectEvent and DefineAuthServerEvent. onServerSwitch and onServerConnected split
 * players by protocol version, so each player is passed to the server-change handler by one of
 * them. Log and disconnect text comes from lookupString, which links a call site per cell on first
 * use and then decrypts and caches the text by index.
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
import java.util.concurrent.ThreadLocalRandom;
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
 * Lombok generates a constructor taking the two final fields, plugin and eventManager, in
 * declaration order.
 */
@RequiredArgsConstructor
public class ServerRouter implements BungeeListenerRegistrar {

    // Key handed to every encrypted string lookup
    private static final long STRING_KEY = Long.reverse(2847434060594435567L);

    // Clients below this protocol are handled on switch, the others once connected
    private static final int CONNECTED_EVENT_PROTOCOL = 764;

    private final nLoginBungee plugin;
    /**
     * Supplies registries, event creation and dispatch, the auth manager and the server-change
     * handler, so every routing decision passes through it.
     */
    private final ConnectionSettings eventManager;

    @EventHandler(priority = EventPriority.HIGH)
    public void onServerConnect(ServerConnectEvent event) {
        // A connect already refused by another listener stays refused and gets no routing.
        if (event.isCancelled()) {
            return;
        }

        // Any failure while routing is caught, so a player whose routing broke is cancelled and
        // disconnected instead of reaching the requested server.
        try {
            processServerConnect(event);
        } catch (Throwable e) {
            LoginLogger.logException(lookupString(6, 0, STRING_KEY) + event.getClass().getSimpleName() + lookupString(7, 1, STRING_KEY) + event.getPlayer().getName() + lookupString(8, 2, STRING_KEY), e);
            event.setCancelled(true);

            event.getPlayer().disconnect(TextComponent.fromLegacyText(lookupString(9, 3, STRING_KEY)));
        }
    }

    /**
     * Steps 1 to 3 run only when authorize returns true; step 4 runs when authorize is false or
     * when no pre-connect event was accepted.
     */
    private void processServerConnect(ServerConnectEvent event) {
        ProxiedPlayer player = event.getPlayer();

        AuthPlayer loginTask = OnlinePlayers.toPlayer(player);
        // Authenticated players keep whatever target they asked for.
        if (AuthCache.isAuthenticated(loginTask.getName())) {
            return;
        }

        // When isRegistered is false the connect is cancelled outright.
        if (!loginTask.isRegistered()) {
            event.setCancelled(true);
            return;
        }

        ChannelRegistry registry = eventManager.getRegistration().registryFor(loginTask);
        // Holders of the bypass permission are never rerouted.
        if (registry.getPermissions().has(BypassPermission.BYPASS_ROUTING)) {
            return;
        }

        ServerInfo target = event.getTarget();
        String name = target.getName();

        // A current server means a switch rather than the first join, and an unauthenticated
        // player may then only move to an auth server.
        if (player.getServer() != null) {
            if (!registry.isAuthServer(name)) {
                event.setCancelled(true);
            }
            return;
        }

        // Marks the first join; the switch and connected handlers read this flag back and pass it
        // to handleServerChange.
        registry.set(ChatChannelKeys.FIRST_CONNECTION, true);

        PlayerAccount account = registry.getAccount();
        if (eventManager.getSessionManager().getAuthManager().authorize(loginTask, registry, account, player.getUniqueId(), player.getPendingConnection().isOnlineMode(), (InetSocketAddress) player.getSocketAddress())) {
            if (RoutingConfig.LAST_SERVER.isEnabled()) {
                // (1) PERSISTENT SERVER
                String s = (String) account.getStore().get(lookupString(0, 12, STRING_KEY));
                // The stored name is skipped when absent, when it names an auth server, or when it
                // is in the exclusion list.
                if (s != null && !registry.isAuthServer(s) && !RoutingConfig.LAST_SERVER_EXCLUDED.get().contains(s)) {
                    ServerInfo serverInfo = plugin.getProxy().getServerInfo(s);
                    if (serverInfo != null) {
                        // A listener can refuse through callEvent returning false or swap the
                        // server, so the target is read back from event0 rather than serverInfo.
                        ServerPreConnectEvent event0 = (ServerPreConnectEvent) eventManager.createEvent(EventEnum.SERVER_PRE_CONNECT, loginTask, ServerConnectType.WITH_LAST_SERVER, serverInfo);
                        if (eventManager.callEvent(event0)) {
                            event.setTarget(event0.getServer());
                            return;
                        }
                    }
                }
            }

            if (RoutingConfig.TARGET_SERVER.isEnabled()) {
                // (2) CONFIGURED SERVER
                List<ServerInfo> list = RoutingConfig.TARGET_SERVERS.get().stream().map(s -> plugin.getProxy().getServerInfo(s)).filter(Objects::nonNull).collect(Collectors.toList());
                // Configured names with no matching proxy server were filtered out; with none left
                // the player is disconnected, with the requested name, resolved list and
                // configured names formatted into a verbose or short message.
                if (list.isEmpty()) {
                    String message = registry.isVerbose() ? lookupString(2, 13, STRING_KEY) : lookupString(3, 14, STRING_KEY);
                    player.disconnect(TextComponent.fromLegacyText(String.format(message, name, list, RoutingConfig.TARGET_SERVERS.get())));
                    return;
                }

                // Uniform random pick, e.g. three resolved servers give nextInt(3), an index from
                // 0 to 2.
                ServerInfo anyServer = list.get(ThreadLocalRandom.current().nextInt(list.size()));

                ServerPreConnectEvent event0 = (ServerPreConnectEvent) eventManager.createEvent(EventEnum.SERVER_PRE_CONNECT, loginTask, ServerConnectType.WITH_CONFIGURED_SERVER, anyServer);
                if (eventManager.callEvent(event0)) {
                    event.setTarget(event0.getServer());
                    return;
                }
            }

            // (3) PLATFORM SERVER
            ServerPreConnectEvent event0 = (ServerPreConnectEvent) eventManager.createEvent(EventEnum.SERVER_PRE_CONNECT, loginTask, ServerConnectType.WITH_PLATFORM_SERVER, target);
            // Last resort before auth: the server the player originally requested, still subject
            // to listener refusal.
            if (eventManager.callEvent(event0)) {
                event.setTarget(event0.getServer());
                return;
            }
        }

        // When this setting is off and the earlier steps did not return, the requested target is
        // left unchanged.
        if (RoutingConfig.AUTH_SERVER.isEnabled()) {
            // (4) AUTH SERVER
            if (!registry.isAuthServer(name)) {
                // An auth server is never recorded as the previous server.
                registry.set(ChatChannelKeys.PREVIOUS_SERVER, name);
            }

            List<ServerInfo> list = RoutingConfig.AUTH_SERVERS.get().stream().map(s -> plugin.getProxy().getServerInfo(s)).filter(Objects::nonNull).collect(Collectors.toList());
            // Null when no configured auth server resolves; DefineAuthServerEvent listeners may
            // still supply one.
            ServerInfo anyServer = list.isEmpty() ? null : list.get(ThreadLocalRandom.current().nextInt(list.size()));

            DefineAuthServerEvent defineEvent = (DefineAuthServerEvent) eventManager.createEvent(EventEnum.DEFINE_AUTH_SERVER, loginTask, anyServer);
            eventManager.callEvent(defineEvent);

            ServerInfo serverInfo = defineEvent.getServer().orElse(null);
            // With no auth server from either source, the connect is cancelled and the player
            // disconnected with the same formatting as step 2.
            if (serverInfo == null) {
                event.setCancelled(true);

                String message = registry.isVerbose() ? lookupString(4, 15, STRING_KEY) : lookupString(5, 16, STRING_KEY);
                player.disconnect(TextComponent.fromLegacyText(String.format(message, name, list, RoutingConfig.AUTH_SERVERS.get())));
                return;
            }

            // The chosen auth server's name is stored before the connect is redirected to it.
            registry.set(ChatChannelKeys.AUTH_SERVER, serverInfo.getName());
            event.setTarget(serverInfo);
        }
    }

    @EventHandler
    public void onServerSwitch(ServerSwitchEvent event) {
        ProxiedPlayer player = event.getPlayer();
        // A player who has already left gets no handling.
        if (!player.isConnected()) {
            return;
        }

        try {
            // Clients at or above protocol 764 are handled in onServerConnected instead; e.g.
            // version 763 continues here and 764 returns, so each player is handled once.
            if (player.getPendingConnection().getVersion() >= CONNECTED_EVENT_PROTOCOL) {
                return;
            }

            AuthPlayer loginTask = OnlinePlayers.toPlayer(player);
            // The handler is told the joined server's name and whether step FIRST_CONNECTION was
            // set during the first join.
            if (!AuthCache.isAuthenticated(loginTask.getName())) {
                ChannelRegistry registry = eventManager.getRegistration().registryFor(loginTask);
                ((ServerChangeHandler) eventManager.getServerHandler()).handleServerChange(loginTask, player.getServer().getInfo().getName(), Boolean.TRUE.equals(registry.get(ChatChannelKeys.FIRST_CONNECTION)));
            }
        } catch (Throwable e) {
            // Failures are logged with the event type and player name, then the player is
            // disconnected; a switch has already happened, so there is nothing to cancel.
            LoginLogger.logException(lookupString(10, 4, STRING_KEY) + event.getClass().getSimpleName() + lookupString(11, 5, STRING_KEY) + player.getName() + lookupString(12, 6, STRING_KEY), e);
            player.disconnect(TextComponent.fromLegacyText(lookupString(13, 7, STRING_KEY)));
        }
    }

    @EventHandler
    public void onServerConnected(ServerConnectedEvent event) {
        ProxiedPlayer player = event.getPlayer();
        if (!player.isConnected()) {
            return;
        }

        try {
            // Mirror of the switch handler's test: only protocol 764 and above are handled here.
            if (player.getPendingConnection().getVersion() < CONNECTED_EVENT_PROTOCOL) {
                return;
            }

            AuthPlayer loginTask = OnlinePlayers.toPlayer(player);
            if (!AuthCache.isAuthenticated(loginTask.getName())) {
                // The server name is taken from the event, which carries the server just joined.
                ChannelRegistry registry = eventManager.getRegistration().registryFor(loginTask);
                ((ServerChangeHandler) eventManager.getServerHandler()).handleServerChange(loginTask, event.getServer().getInfo().getName(), Boolean.TRUE.equals(registry.get(ChatChannelKeys.FIRST_CONNECTION)));
            }
        } catch (Throwable e) {
            // Same log-and-disconnect handling as the switch handler, using its own message cells.
            LoginLogger.logException(lookupString(14, 8, STRING_KEY) + event.getClass().getSimpleName() + lookupString(15, 9, STRING_KEY) + player.getName() + lookupString(16, 10, STRING_KEY), e);
            player.disconnect(TextComponent.fromLegacyText(lookupString(17, 11, STRING_KEY)));
        }
    }

    static {
        // Seventeen slots cover the indices 0 to 16 that lookupString passes to a.
        decryptedStrings = new String[17];
        encryptedStrings = new String[17];
        initStrings();
    }

    /**
     * Declared after the static block but without initializers, so the arrays assigned there are
     * not reset.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static long desKeySeed;

    private static void initStrings() {
        try {
            desKeySeed = -600622621046332943L;
            // The seed mixes the stored value with a constant before its bytes become the key.
            long seed = desKeySeed ^ 0xaf4723b7e63e70f3L;

            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory skf = SecretKeyFactory.getInstance("");

            // Bytes are taken most significant first: for a seed of 0x0102030405060708 the shift
            // by k*8 then >>> 56 yields 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (seed << k * 8 >>> 56);
            }
            // An all-zero 8-byte IV is used here and in a.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int i = 0;
            int rounds = 1;
            // Fills encryptedStrings with the Base64 text that a later decodes by index.
            for (; i < rounds; ) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 45, 70);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 45, 67);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 45, 67);
                        break;

                }
                i = i + 1;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so a failure here surfaces from the
            // class's static initialization.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the call-site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 0x15 and the same constant used in initStrings before its
        // bytes become the DES key.
        long seed = key ^ 0x15L ^ 0xaf4723b7e63e70f3L;
        // Each index is decrypted only when its slot is still null; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance("");
                skf = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69));
            }
            // Same most-significant-first byte extraction as initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (seed << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Call-site bootstrap, looked up reflectively; links each string site to the decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method a by name and adapts it with asType to the requested site
            // type before wrapping it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ServerRouter.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 89, 68), ServerRouter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException carrying the site name and type, with the
            // original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68) + name
                    + StringDecoder7.D("", (byte) 89, 68) + type.toString(), e);
        }
    }

    // Resolves an encrypted string through a call site linked once per cell
    private static String lookupString(int cell, int index, long key) {
        // lookupString callers use cells 0 and 2 to 17; cell 1 holds the bootstrap handle for
        // bootstrapHandle.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // A linkage failure is cached as an error, so every later call on that cell
                // rethrows the same error instead of linking again.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which Linkage.site checks
            // before the site is kept.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, without wrapping checked exceptions.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Reflective failures are turned into the matching LinkageError by Linkage.failure
                // so they can be cached like other link errors.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ServerRouter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Parameters a call-site bootstrap receives: lookup, site name and site type, returning the
     * site as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string site: an index and a key in, the string out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Erasure lets a checked throwable escape undeclared; the RuntimeException return type lets
     * callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * A cached link result per cell, holding either the linked value or the error from linking it.
     */
    private static final class Linkage {
        /**
         * Eighteen cells, indices 0 to 17, matching the highest cell lookupString uses.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // First writer wins; a thread that loses the race gets the winner's entry back, so all
            // callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link rethrows its stored error on every read.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments are the lookup, site name and site type; the result must be a CallSite
                // whose target type equals that site type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks the
            // error, with later checks overriding the IncompatibleClassChangeError default.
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
            // The cause is the exception's own cause when present, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used when invoking a linked call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
