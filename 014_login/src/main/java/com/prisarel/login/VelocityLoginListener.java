/*
 * Controls which backend servers a Velocity player may reach, based on their login state.
 * onChooseInitialServer runs the authenticator, stores the result under ALLOWED in the player's
 * session DataStore and picks the first server: a priority alias, a random fallback, or a random
 * listed server in strict mode. onServerPreConnect later denies connections to unlisted servers
 * for sessions that are not authenticated and have no ALLOWED entry. onServerPostConnect reports
 * status to the dispatcher and starts key setup on a first connection. Every handler resolves the
 * Player to a Player3 and then to the bridge helper's DataStore, which is the state they share.
 * Message texts come from an 11-entry table that is decrypted on demand through cached
 * method-handle call sites.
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
 * Each event handler looks up the session again rather than caching it in a field, so the listener
 * keeps no per-player state of its own.
 */
public class VelocityLoginListener implements PluginListener {

    /**
     * Supplies the bridge helper that maps a Player3 to its DataStore, the authenticator in
     * getConfig2 and the key starter in initKeys.
     */
    private final PluginContext context;
    /**
     * Also cast to PlayerAdapterProvider and VelocityPluginHost below, so the object passed in
     * must implement both, or those casts throw ClassCastException.
     */
    private final nLoginVelocity plugin;

    public VelocityLoginListener(nLoginVelocity plugin, PluginContext context) {
        this.plugin = plugin;
        this.context = context;
    }

    /**
     * Case-insensitive match against the SERVERS setting, read fresh on each call. An empty list
     * gives false, so in that case no server counts as listed.
     */
    private boolean isListedServer(String serverName) {
        return Settings.SERVERS.list(new Object[0]).stream().anyMatch(name -> name.equalsIgnoreCase(serverName));
    }

    /**
     * PostOrder.LAST lets this handler see the result that earlier listeners settled on.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onServerPreConnect(ServerPreConnectEvent event) {
        // A connection another listener already denied stays denied, and no message is sent.
        if (!event.getResult().isAllowed()) {
            return;
        }

        Player player = event.getPlayer();
        // Each handler uses the same resolve-then-sessionFor lookup, so all three read and write
        // the same DataStore for a player.
        Player3 p3 = ((PlayerAdapterProvider) plugin).getWeight().resolve(player);
        DataStore dataStore = context.getBridgeHelper().sessionFor(p3);

        // Authenticated sessions skip every other check below.
        if (dataStore.getComponentType().hasFlag(ComponentType.AUTHENTICATED)) {
            // Allowed
            return;
        }

        Optional<RegisteredServer> serverOpt = event.getResult().getServer();
        // Because && binds tighter than ||, the connection is denied when there is no target, or
        // when the target is unlisted and ALLOWED is not set. For example, a listed "lobby"
        // passes, while an unlisted "survival" passes only if ALLOWED is set.
        if (!serverOpt.isPresent() || !isListedServer(serverOpt.get().getServerInfo().getName()) && !dataStore.isSet(DataKey.ALLOWED)) {
            event.setResult(ServerPreConnectEvent.ServerResult.denied());
            // Only a player already on a backend gets the notice; a player with no current server
            // is denied silently. isReady picks which of two table entries is sent.
            if (player.getCurrentServer().isPresent()) {
                player.sendMessage(ComponentFactory.create(dataStore.isReady()
                        ? decodeString0(6, Long.reverse(4996985709258504956L))
                        : decodeString1(7, Long.reverse(4996985709258504956L))));
            }
        }
    }

    /**
     * Runs last among listeners, so it can replace an initial server that others chose.
     */
    @Subscribe(order = PostOrder.LAST)
    public void onChooseInitialServer(PlayerChooseInitialServerEvent event) {
        Player player = event.getPlayer();
        Player3 p3 = ((PlayerAdapterProvider) plugin).getWeight().resolve(player);
        DataStore dataStore = context.getBridgeHelper().sessionFor(p3);

        // An already authenticated session keeps the proxy's choice and skips the authenticator.
        if (dataStore.getComponentType().hasFlag(ComponentType.AUTHENTICATED)) {
            // Allowed
            return;
        }

        Optional<RegisteredServer> initialServerOpt = event.getInitialServer();
        // This name only feeds the disconnect messages below; with no initial server a table entry
        // stands in for it.
        String defaultServer = initialServerOpt.map(server -> server.getServerInfo().getName())
                .orElse(decodeString2(0, Long.reverse(4996985709258504956L)));

        AccountInfo accountInfo = dataStore.getAccountProfile();

        // The authenticator gets the player's unique id, online-mode flag and remote address. Its
        // result decides every branch that follows.
        boolean authenticated = context.getConfig2().getAuthenticator()
                .authenticate(p3, dataStore, accountInfo,
                        player.getUniqueId(), player.isOnlineMode(), player.getRemoteAddress());

        // Stored even when false, so onServerPreConnect can later see that the decision was made.
        dataStore.putValue(DataKey.ALLOWED, authenticated);
        if (authenticated) {
            // Player is authenticated
            if (Settings.PRIORITY_SERVER.enabled()) {
                String targetServer = (String) accountInfo.getAliases().get(decodeString3(1, Long.reverse(4996985709258504956L)));
                if (targetServer != null && !plugin.isBlockedServer(targetServer) && !Settings.PRIORITY_LIST.list(new Object[0]).contains(targetServer)) {
                    Optional<RegisteredServer> serverOpt = ((VelocityPluginHost) plugin).getProxy().getServer(targetServer);
                    if (serverOpt.isPresent()) {
                        event.setInitialServer(serverOpt.get());
                        return;
                    }
                }
            }

            // Fallback takes precedence over the listed-server and strict handling below, because
            // both of its outcomes return.
            if (Settings.FALLBACK.enabled()) {
                List<String> serversString = Settings.FALLBACK_LIST.list(new Object[0]);
                // Names the proxy does not know become empty Optionals, then null, and are
                // filtered out. So ["a","missing"] resolves to just server a.
                List<RegisteredServer> servers = serversString.stream().map(s -> ((VelocityPluginHost) plugin).getProxy().getServer(s))
                        .map(s -> s.orElse(null)).filter(Objects::nonNull).collect(Collectors.toList());

                // No usable fallback: the initial server is cleared and the player is
                // disconnected.
                if (servers.isEmpty()) {
                    event.setInitialServer(null);
                    String rawMessage = dataStore.isReady()
                            ? decodeString4(2, Long.reverse(4996985709258504956L))
                            : decodeString5(3, Long.reverse(4996985709258504956L));
                    // The format arguments are the default server name, the empty resolved list
                    // and the SERVERS list, in that order.
                    player.disconnect(ComponentFactory.create(String.format(rawMessage, defaultServer, servers, Settings.SERVERS.list(new Object[0]))));
                    return;
                }

                // nextInt(size) returns 0 to size-1, so each fallback server is equally likely.
                // With 3 servers the index is 0, 1 or 2.
                event.setInitialServer(servers.get(RandomUtil.getRandom().nextInt(servers.size())));
                return;
            }

            // An authenticated player whose requested server is listed keeps it. Otherwise control
            // falls through to the strict block.
            if (initialServerOpt.isPresent() && isListedServer(initialServerOpt.get().getServerInfo().getName())) {
                return;
            }
        }

        // Reached by players who were not authenticated, and by authenticated ones with no
        // priority or fallback result and an absent or unlisted initial server. With strict off,
        // those players keep the proxy's initial choice.
        if (Settings.STRICT.enabled()) {
            // Remember the requested server when it is not one of the listed servers.
            initialServerOpt.map(server -> server.getServerInfo().getName()).filter(name -> !isListedServer(name))
                    .ifPresent(name -> dataStore.putValue(DataKey.LAST_SERVER, name));

            // Resolves the SERVERS list the same way as the fallback list, dropping names the
            // proxy does not know.
            List<RegisteredServer> servers = Settings.SERVERS.list(new Object[0]).stream().map(s -> ((VelocityPluginHost) plugin).getProxy().getServer(s))
                    .map(s -> s.orElse(null)).filter(Objects::nonNull).collect(Collectors.toList());
            // Here, unlike the fallback branch, the initial server is left as is before the
            // disconnect.
            if (servers.isEmpty()) {
                String rawMessage = dataStore.isReady()
                        ? decodeString6(4, Long.reverse(4996985709258504956L))
                        : decodeString7(5, Long.reverse(4996985709258504956L));
                player.disconnect(ComponentFactory.create(String.format(rawMessage, defaultServer, servers, Settings.SERVERS.list(new Object[0]))));
                return;
            }

            // Picks a listed server uniformly at random, so a player in strict mode always starts
            // on a listed server.
            event.setInitialServer(servers.get(RandomUtil.getRandom().nextInt(servers.size())));
        }
    }

    /**
     * Default order, so this runs alongside other listeners with no ordering guarantee.
     */
    @Subscribe
    public void onServerPostConnect(ServerPostConnectEvent event) {
        Player player = event.getPlayer();
        Player3 p3 = ((PlayerAdapterProvider) plugin).getWeight().resolve(player);
        DataStore dataStore = context.getBridgeHelper().sessionFor(p3);

        // sendStatus runs before the branch and onStatus after it, whether or not the player is
        // authenticated.
        plugin.getDispatcher().sendStatus(p3);

        if (dataStore.getComponentType().hasFlag(ComponentType.AUTHENTICATED)) {
            // Authenticated players get message 2 with six values: two table strings, the SESSION
            // ordinal, a table string and two true flags, in that order.
            plugin.getDispatcher().send(p3, 2, new Object[]{
                    decodeString8(8, Long.reverse(6005792025789496060L) ^ Long.reverse(1585267068834414592L)),
                    LoginType.SESSION.ordinal(),
                    decodeString9(9, Long.reverse(4996985709258504956L)),
                    true,
                    decodeString10(10, Long.reverse(6005792025789496060L) ^ Long.reverse(1585267068834414592L)),
                    true
            });
        } else {
            // Velocity gives a null previous server on the first backend connection of a proxy
            // session.
            RegisteredServer previousServer = event.getPreviousServer();
            // Key setup starts only on that first connection; later server switches by an
            // unauthenticated player do not restart it.
            if (previousServer == null) {
                // Initial login:
                context.initKeys().start(p3);
            }
        }
        // Runs on every path, after any send or key start above.
        plugin.getDispatcher().onStatus(p3, dataStore);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int stringIndex, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's seed XOR two constants. The second constant also
        // appears in initEncryptedStrings.
        long key = seed ^ 0x68L ^ 0x55518760b0fbfcd9L;
        // Each entry is decrypted at most once; later calls return the cached text.
        if (decryptedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Algorithm names are built from byte arrays. Any failure to get the cipher or the
                // key factory becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 48, 69));
            }
            // 4*2+3-3 is 8, one byte per byte of the 64-bit key.
            byte[] keyBytes = new byte[4 * 2 + 3 - 3];
            // 8 bytes, 64 bits, long
            keyBytes[0] = (byte) (key >>> 8 * 7);
            // Shifting left by i*8 drops the higher bytes, and the unsigned shift right by 56
            // keeps byte i. For example, 0x0102030405060708 gives bytes 01 through 08.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 8 * 7);
            }
            // The key bytes form a DES key, with an IV of eight zero bytes.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 table entry, decrypts it and decodes the result as UTF-8 before
            // caching.
            decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringIndex];
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable, checked ones included, escapes
     * without being declared. The return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 of CallSiteCells caches this call site. Slot 1 belongs to bootstrapHandle, so
     * decodeString1 to decodeString10 use slots 2 to 11.
     */
    private static String decodeString0(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(0);
        // The first call links the site. A LinkageError is cached, so every later call throws that
        // same error again instead of retrying.
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(0,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which decodeType gives and site
            // checks. The String cast is part of that type.
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            // Errors from linking or the target pass through unwrapped.
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by name and
     * descriptor and adapted with asType to the requested type mt.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String s, MethodType mt) {
        try {
            return new MutableCallSite
                    (l.findStatic(VelocityLoginListener.class,
                            (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString((StringDecoder7.C("", (byte) 6, 67)), VelocityLoginListener.class.getClassLoader())
                    ).asType(mt));
        } catch (Exception ex) {
            // The message includes the requested name and type, so a bad lookup can be traced.
            throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68) + s + StringDecoder7.D("", (byte) 6, 68) + mt.toString(), ex);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in one of the shared cells
     * slots.
     */
    private static final class CallSiteCells {
        /**
         * 12 slots: 0 and 2 to 11 for decodeString0 to decodeString10, and 1 for the bootstrap
         * handle.
         */
        private static final AtomicReferenceArray<CallSiteCells> cells = new AtomicReferenceArray<>(12);
        private static CallSiteCells keep(int i, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot. Threads that race to link get the winning
            // cell from get(i), so all callers share one result.
            cells.compareAndSet(i, null, new CallSiteCells(value, error));
            return cells.get(i);
        }
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
        /**
         * Converts a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned as is.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with a more
            // specific error.
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if ((e instanceof IllegalAccessException)) {
                r = new IllegalAccessError(e.getMessage());
            }
            if ((e instanceof NoSuchMethodException)) {
                r = new NoSuchMethodError(e.getMessage());
            }
            if ((e instanceof NoSuchFieldException)) {
                r = new NoSuchFieldError(e.getMessage());
            }
            // For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }
        /**
         * args are the lookup, the name and the requested MethodType, so args[2] is the type that
         * is checked.
         */
        private static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object callSite = bootstrapMethod.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, or invokeExact would fail
                // later.
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Checks that the bootstrap takes at least two parameters and that the first is Lookup. It
         * then casts the result to the class in args[2] using an identity handle.
         */
        private static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if ((bootstrapMethod.type().parameterCount() < 2)
                        || (bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Null when error is set.
         */
        final Object value;
        final LinkageError error;
        CallSiteCells(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * Throws the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    /**
     * Caches the bootstrap MethodHandle, or the failure to find it, in slot 1. Every decodeString
     * call links through this.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCells cell = CallSiteCells.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(1,
                        MethodHandles.lookup().findStatic(VelocityLoginListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors first, so get() always throws
                // an unchecked error.
                cell = CallSiteCells.keep(1, null, CallSiteCells.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape bootstrap has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * (int, long)String, matching every decodeString signature and the cast at each invokeExact.
     */
    private static MethodType decodeType() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String decodeString1(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(2,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString2(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(3,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString3(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(4,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString4(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(5,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString5(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(6,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString6(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(7,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString7(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(8,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString8(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(9,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(9, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString9(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(10,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(10, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    private static String decodeString10(int a, long b) {
        CallSiteCells cell = CallSiteCells.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCells.keep(11,
                        CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCells.keep(11, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(a, b);
        } catch (Throwable thrown) {
            throw CallSiteCells.pass(thrown);
        }
    }

    /**
     * Index i caches the text of encryptedStrings[i]. The handlers use indices 0 to 10 once each.
     */
    private static String[] decryptedStrings = new String[11];

    /**
     * Base64 ciphertext for each index, filled during class initialization.
     */
    private static String[] encryptedStrings = new String[11];
    private static long cipherKey;

    static {
        // Runs once when the class initializes, so the table is filled before any event handler
        // can run.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 4566210358703495882L;
            // Same XOR constant as in the per-string decryption.
            long ikey = cipherKey ^ 0x55518760b0fbfcd9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[4 * 2 + 3 - 3];
            // 8 bytes, 64 bits, long
            keyBytes[0] = (byte) (ikey >>> 8 * 7);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (ikey << i * 8 >>> 8 * 7);
            }
            // Uses the same key-byte layout and zero IV as the per-string path.
            cipher.init(Cipher.DECRYPT_MODE, sKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // action bounds the loop; at 1 it runs once, with i at 0.
            int action = 1;
            for (int i = 0; i < action; i += 1) {
                switch (i) {
                    // Fills all 11 slots from StringDecoder7 helpers.
                    case 0x0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 0x01:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 0x02:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 76, 70);
                        break;
                    case 0x04:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

}
