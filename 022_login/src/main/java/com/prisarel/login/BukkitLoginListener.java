/*
 * Connects Bukkit player events to the login core that the plugin exposes. Login and pre-login
 * checks can reject a connection, join and quit add players to the auth service or remove them,
 * commands and chat go through its filters, and respawns can be moved to a spawn point. Texts used
 * to reject a pre-login or to blank join and quit messages come from a static table. Each text is
 * fetched through a call site that is linked once and kept in a Linkage cell; its target decrypts
 * one Base64 entry with DES and caches the plaintext for that index.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class BukkitLoginListener implements EventRegistrar6 {

    /**
     * The only instance state; every handler reaches the core, the registry and the auth service
     * through it.
     */
    private final nLoginBukkit plugin;

    public BukkitLoginListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGHEST runs after lower-priority handlers, so this check sees the result they left behind.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent evt) {
        // A login Bukkit or another plugin has already denied keeps its own result and message.
        if (evt.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = evt.getPlayer();
        // A non-null return is used as the kick message; null lets the login go on.
        String error = plugin.getCore2().getAuthService().authorize(
                plugin.getCore2().getRegistry().wrap(player),
                null,
                player.getName(),
                evt.getAddress(),
                false,
                false
        );
        if (error != null) {
            evt.disallow(PlayerLoginEvent.Result.KICK_OTHER, error);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommand(PlayerCommandPreprocessEvent evt) {
        LoginPlayer loginPlayer = plugin.getRegistry().wrap(evt.getPlayer());
        // The trimmed text is compared with the filter's output. For " /login x " trimmed to
        // "/login x", a filter returning "/login x" leaves the original text, spaces included,
        // untouched.
        String msg = evt.getMessage().trim();
        String filtredMessage = plugin.getCore2().getAuthService().filterCommand(loginPlayer, msg);
        // A null result from the filter cancels the command; any other differing text replaces it.
        if (filtredMessage == null) {
            evt.setCancelled(true);
        } else if (!msg.equals(filtredMessage)) {
            evt.setMessage(filtredMessage);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent evt) {
        LoginPlayer loginPlayer = plugin.getRegistry().wrap(evt.getPlayer());
        String msg = evt.getMessage();
        // This event may fire off the main server thread, so filterChat can run concurrently with
        // other handlers.
        if (plugin.getCore2().getAuthService().filterChat(loginPlayer, msg)) {
            evt.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent evt) {
        // Only pre-logins that are still allowed are checked here.
        if (evt.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = evt.getAddress();
        // A connection with no address, or no textual host address, is refused before any login
        // logic runs. The reason text is fetched from table slot preLoginIndex.
        if (address == null || address.getHostAddress() == null) {
            evt.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
                    decryptPreLogin(preLoginIndex, preLoginKey));
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent evt) {
        Player player = evt.getPlayer();
        // Excluded names skip both join-message handling and registration with the auth service.
        if (this.plugin.getCore2().getHelper().isExcluded(player.getName())) {
            return;
        }

        // The QUIT_MESSAGE switch controls join-message suppression as well as quit-message
        // suppression.
        if (LengthLimits.QUIT_MESSAGE.isEnabled()) {
            String joinMessage = evt.getJoinMessage();
            // ENGLISH lower-casing makes the match independent of the server's default locale. The
            // fetched fragment is matched against lower-cased text, so only its lower-case form
            // can match.
            if (joinMessage != null && joinMessage.toLowerCase(Locale.ENGLISH).contains(decryptJoin(joinIndex & joinIndexMask, joinKey))) {
                evt.setJoinMessage(null);
            }
        }

        // Registration runs after the join message has been handled, for every player who is not
        // excluded.
        this.plugin.getCore2().getAuthService().addPlayer(this.plugin.getRegistry().wrap(player));
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent evt) {
        // Quit has no exclusion check, so removePlayer is called for every departing player.
        if (LengthLimits.QUIT_MESSAGE.isEnabled()) {
            String quitMessage = evt.getQuitMessage();
            if (quitMessage != null && quitMessage.toLowerCase(Locale.ENGLISH).contains(decryptQuit(quitIndex & quitIndexMask, quitKey))) {
                evt.setQuitMessage(null);
            }
        }

        this.plugin.getCore2().getAuthService().removePlayer(this.plugin.getRegistry().wrap(evt.getPlayer()));
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent evt) {
        if (this.plugin.getCore2().getHelper().isExcluded(evt.getPlayer().getName())) {
            return;
        }
        if (LengthLimits.RESPAWN_LOCATION.isEnabled()) {
            // The spawn provider is cast to PlayerLimboHandler, and any other type throws
            // ClassCastException. A null location leaves Bukkit's own respawn point in place.
            Location location = ((PlayerLimboHandler) this.plugin.getCore2().getSpawnProvider()).getSpawnPoint().getLocation();
            if (location != null) {
                evt.setRespawnLocation(location);
            }
        }
    }

    /**
     * Wraps a static method of this class in a MutableCallSite whose target is adapted by asType
     * to the requested type. Any lookup or descriptor failure becomes a RuntimeException that
     * carries the site name and type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String methodName, java.lang.invoke.MethodType methodType) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(BukkitLoginListener.class, new String(new byte[]{(byte)97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)82, 66), BukkitLoginListener.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)82, 68) + methodName + StringDecoder7.F("", (byte)82, 70) + methodType.toString(), e);
        }
    }

    /**
     * Decrypts and caches the string at index {@code k}. Looked up by this name from {@link #bootstrap}.
     */
    private static String a(int k, long Stringbytes) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The per-call key is Stringbytes xor 84 xor a fixed constant. Callers in this class pass
        // a long from the static key fields.
        long key = (Stringbytes ^ 84L) ^ 0x60e76ba87bc49175L;
        // Only the first request for an index decrypts; later calls return the cached plaintext.
        if (decryptedStrings[k] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory secretkf;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                secretkf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)44, 69));
            }
            byte[] key_value = new byte[8];
            key_value[0] = (byte)(key >>> 56);
            for (int i=1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, and >>>56 keeps the next one, so
                // the bytes come out most significant first. For 0x0102030405060708 the array is
                // {1,2,...,8}.
                key_value[i] = (byte)(key << (i*8) >>> 56);
            }
            javax.crypto.spec.DESKeySpec keysp = new javax.crypto.spec.DESKeySpec(key_value);
            javax.crypto.SecretKey secret_key = secretkf.generateSecret(keysp);
            // The IV is a fresh zeroed array, so every entry is decrypted with the same IV.
            byte[] iv = new byte[8];
            
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secret_key, new javax.crypto.spec.IvParameterSpec(iv));
            
            // k must be within both decodedStrings and decryptedStrings, or this throws
            // ArrayIndexOutOfBoundsException. Crypto failures escape as the checked exceptions
            // declared above.
            decryptedStrings[k] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(decodedStrings[k])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedStrings[k];
    }

    private static String decryptQuit(int k, long Stringbytes) {
        // Cell 0 belongs to this method. A link failure is stored too, so every later call
        // rethrows the same error instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site runs the bootstrap with a fresh lookup, a name and the (int,long)String
                // type, and accepts only a CallSite whose target has that exact type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, which the String cast and
            // the int and long arguments supply and site has already verified.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, Stringbytes);
        } catch (Throwable thrown) {
            // pass rethrows anything unchecked, including the checked crypto exceptions from the
            // target.
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptJoin(int k, long Stringbytes) {
        // Same linking pattern as decryptQuit, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, Stringbytes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptPreLogin(int k, long Stringbytes) {
        // Same linking pattern again, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(k, Stringbytes);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that the three fetch methods share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(BukkitLoginListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so they can be stored in
                // the cell like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every fetch call site and its target must have.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Plaintext cache with one slot per index, filled lazily by a.
     */
    private static String[] decryptedStrings;

    /**
     * Integer.reverse(0) is 0, so the pre-login text uses slot 0.
     */
    private static int preLoginIndex;

    private static long preLoginKey;

    /**
     * int shift distances use only their low five bits, so x >>> n | x << -n is a right rotation
     * by n mod 32; here 58 acts as 26.
     */
    private static int joinIndex;

    /**
     * Rotating -1 leaves -1, so the mask keeps every bit of joinIndex.
     */
    private static int joinIndexMask;

    private static long joinKey;

    private static int quitIndex;

    /**
     * Integer.reverse(-1) is -1, so this mask also keeps the index unchanged.
     */
    private static int quitIndexMask;

    /**
     * All three key fields are Long.reverse of the same constant, so the three texts share one
     * key.
     */
    private static long quitKey;

    private static int cacheSize;

    private static int decodedSize;

    private static String[] decodedStrings;

    /**
     * Set by initStrings; a derives its own key from its argument, not from this field.
     */
    private static long cipherSeed;

    static {
        preLoginIndex = Integer.reverse(0);
        preLoginKey = Long.reverse(-282846940088281585L);
        // The same rotation pattern as the other index fields.
        joinIndex = 67108864 >>> 58 | 67108864 << -58;
        joinIndexMask = -1 >>> 213 | -1 << ~213 + 1;
        joinKey = Long.reverse(-282846940088281585L);
        quitIndex = Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1;
        quitIndexMask = Integer.reverse(-1);
        quitKey = Long.reverse(-282846940088281585L);
        // & ~0 keeps every bit, so cacheSize is just the rotated value.
        cacheSize = (6144 >>> 11 | 6144 << ~11 + 1) & ~0;
        decodedSize = 48 >>> 132 | 48 << ~132 + 1;
        // Both arrays must exist before initStrings runs, because it writes into decodedStrings.
        decryptedStrings = new String[cacheSize];
        decodedStrings = new String[decodedSize];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherSeed = -1122842958836217749L;
            long mask = cipherSeed ^ 0x60e76ba87bc49175L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretkf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] key_value = new byte[8];
            key_value[0] = (byte)(mask >>> 56);
            for (int i=1; i < 8; i++) {
                key_value[i] = (byte)(mask << (i*8) >>> 56);
            }
            javax.crypto.spec.DESKeySpec keysp = new javax.crypto.spec.DESKeySpec(key_value);
            javax.crypto.SecretKey secret_key = secretkf.generateSecret(keysp);
            byte[] iv = new byte[8];
            
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secret_key, new javax.crypto.spec.IvParameterSpec(iv));
            // With steps set to 1, only case 0 runs, so entries 0 to 2 are filled.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                    decodedStrings[0] = StringDecoder7.D("", (byte)105, 68);
                    decodedStrings[1] = StringDecoder7.F("", (byte)105, 70);
                    decodedStrings[2] = StringDecoder7.B("", (byte)105, 66);
                    break;
                    case 1:
                    decodedStrings[0] = StringDecoder7.D("", (byte)105, 68);
                    decodedStrings[1] = StringDecoder7.A("", (byte)105, 65);
                    decodedStrings[2] = StringDecoder7.C("", (byte)105, 67);
                    break;
                    case 2:
                    decodedStrings[0] = StringDecoder7.E("", (byte)105, 69);
                    break;
                    case 4:
                    decodedStrings[0] = StringDecoder7.B("", (byte)105, 66);
                    break;
                }
            }
        } catch (Throwable undeclared) {
            // Anything thrown escapes the static initializer, where the JVM wraps any non-Error in
            // ExceptionInInitializerError and the class fails to initialize.
            throw rethrow(undeclared);
        }
    }

    /**
     * T is erased, so the cast is unchecked and checked exceptions pass without being declared.
     * Returning RuntimeException lets callers write throw rethrow(x) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and handles, one cell per use.
    private static final class Linkage {
        /**
         * Cells 0 to 3 hold the quit site, the bootstrap handle, the join site and the pre-login
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry. A thread that loses the race gets the
            // winner's entry, so every thread shares one call site per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holds either a value or an error. The error is rethrown on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Error subclasses pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError. arguments[2] must be the expected MethodType.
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. Its result goes through identity of the class in arguments[2], which casts
         * or converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception kind picks
         * IllegalAccessError, NoSuchMethodError, NoSuchFieldError or, by default,
         * IncompatibleClassChangeError.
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
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, so Linkage users need no declared
         * exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
