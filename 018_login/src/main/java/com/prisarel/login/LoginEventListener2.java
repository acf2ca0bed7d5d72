/*
 * Bukkit listener that applies the login plugin's checks to player events: command and chat
 * filtering, login and pre-login kicks, respawn placement, and join/quit handling with optional
 * hiding of the default messages. Each handler wraps the Bukkit player through the plugin's player
 * factory and leaves the decision to the command handler or session manager. The login, join and
 * quit handlers first skip players that joinGuard reports as pending. Texts the listener needs
 * itself come from a three-slot table of encrypted strings filled during class initialisation.
 * These are reached through lazily linked call sites cached in CallSiteLinker.SITES, and each
 * decrypted result is cached in cache.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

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

public class LoginEventListener2 implements EventRegistrar6 {
    /**
     * Index into table and cache for the quit-message text; the static block sets it to 2.
     */
    private static int quitMessageIndex;
    /**
     * Decrypted plaintexts, filled lazily by a, one slot per table entry.
     */
    private static String[] cache;
    private static int tableSize;
    /**
     * Passed as the last boolean to checkLogin; the static block leaves it 0, so checkLogin
     * receives false.
     */
    private static int allowRegisterFlag;
    private static int joinMessageIndex;
    /**
     * A player this guard reports as pending is ignored by the login, join and quit handlers.
     */
    private final PlayerAuthListener joinGuard;
    private static int chatCancelFlag;
    /**
     * Zero shifted either way stays zero, so this is 0 and checkLogin receives false for this
     * argument.
     */
    private static int nameCheckEnabled = (0 >>> 73 | 0 << -73) & ~0;
    private static int cacheSize;
    private static int commandCancelFlag;
    private static int kickIndex;
    private final nLoginBukkit plugin;
    /**
     * XORed with joinKeyLow to form the key for decryptJoinText; the quit pair is built from the
     * same two constants, so join and quit texts use one key.
     */
    private static long joinKeyHigh;
    private static long joinKeyLow;
    /**
     * Base64 ciphertexts: index 0 holds the kick reason, 1 the join text and 2 the quit text.
     */
    private static String[] table;
    /**
     * Integer.reverse(-1) is -1, so kickIndex & kickMask leaves kickIndex (0) unchanged.
     */
    private static int kickMask;
    private static long quitKeyHigh;
    private static long quitKeyLow;
    private static long kickKey;
    private static long cipherSeed;

    static {
        // Order matters: the sizes must be computed before the arrays are allocated, and table
        // must exist before initEncryptedStrings writes into it.
        allowRegisterFlag = 0 >>> 167 | 0 << ~167 + 1;
        kickIndex = (0 >>> 105 | 0 << -105) & ~0;
        kickMask = Integer.reverse(-1);
        kickKey = Long.reverse(-5051144103061420072L);
        joinMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        joinKeyLow = Long.reverse(-1880609965392590888L);
        joinKeyHigh = Long.reverse(6629298651489370112L);
        // Shift distances are taken mod 32, so 246 acts as 22 and -246 as 10; 2^23 >>> 22 gives 2
        // and 2^23 << 10 overflows to 0, leaving 2.
        quitMessageIndex = (8388608 >>> 246 | 8388608 << -246) & ~0;
        quitKeyLow = Long.reverse(-1880609965392590888L);
        quitKeyHigh = Long.reverse(6629298651489370112L);
        commandCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        // 4 >>> 2 is 1 and 4 << 30 overflows to 0, so the flag is 1 and blocked chat is cancelled
        // with true.
        chatCancelFlag = 4 >>> 226 | 4 << -226;
        // 1572864 is 3·2^19, so >>> 19 gives 3 and << 13 drops to 0; tableSize reverses 0xC0000000
        // to 3 as well, giving both arrays three slots.
        cacheSize = 1572864 >>> 243 | 1572864 << ~243 + 1;
        tableSize = Integer.reverse(-1073741824);
        cache = new String[cacheSize];
        table = new String[tableSize];
        initEncryptedStrings();
    }

    /**
     * A null result from processCommand cancels the command (commandCancelFlag is 1), a different
     * string replaces it, and an unchanged one leaves the event alone.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        Player2 player = plugin.getPlayerFactory().wrap(event.getPlayer());
        // The handler sees the trimmed text, so a command whose only change would be stripped
        // whitespace compares equal and is left exactly as sent.
        String original = event.getMessage().trim();
        String modified = plugin.getPlayerHandler().getCommandHandler().processCommand(player, original);
        if (modified == null) {
            event.setCancelled(commandCancelFlag != 0);
        } else if (!original.equals(modified)) {
            event.setMessage(modified);
        }
    }

    /**
     * HIGHEST runs after lower-priority listeners, so their denials are seen first; only ALLOWED
     * logins are checked, and a non-null message becomes a KICK_OTHER reason.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
        Player player = event.getPlayer();
        if (joinGuard.isPendingAuth(player)) return;
        String message = plugin.getPlayerHandler().getCommandHandler()
                .checkLogin(plugin.getPlayerHandler().getPlayerFactory().wrap(player), null, player.getName(),
                        event.getAddress(), nameCheckEnabled != 0, allowRegisterFlag != 0);
        if (message != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, message);
        }
    }

    /**
     * Bukkit can fire this event off the main thread, so isBlockedChat may run there too.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        Player2 player = plugin.getPlayerFactory().wrap(event.getPlayer());
        String message = event.getMessage();
        if (plugin.getPlayerHandler().getCommandHandler().isBlockedChat(player, message)) {
            event.setCancelled(chatCancelFlag != 0);
        }
    }

    /**
     * Derives an 8-byte key from cipherSeed and initialises a cipher, then fills table. The loop
     * runs once, so only case 0 executes, writing slots 0 to 2. Any failure is rethrown unchecked,
     * which aborts class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 2008866923443218343L;
            long k = cipherSeed ^ 0x898c0bc82d5946afL;
            Cipher cipher = Cipher.getInstance(new String(
                    new byte[] {},
                    StandardCharsets.UTF_8
            ));
            SecretKeyFactory factory =
                    SecretKeyFactory.getInstance(new String(
                            new byte[] {},
                            StandardCharsets.UTF_8
                    ));
            byte[] keyData = new byte[8];
            // Splits k big-endian: byte 0 is the top 8 bits, and for i from 1 to 7 shifting left
            // by 8i then right by 56 isolates byte i; 0x0102030405060708 yields 01 through 08.
            keyData[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (k << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0: {
                        table[0] = StringDecoder7.E("", (byte) 32, 69);
                        table[1] = StringDecoder7.F("", (byte) 32, 70);
                        table[2] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    }
                    case 1: {
                        table[0] = StringDecoder7.E("", (byte) 32, 69);
                        table[1] = StringDecoder7.B("", (byte) 32, 66);
                        table[2] = StringDecoder7.F("", (byte) 32, 70);
                        break;
                    }
                    case 2: {
                        table[0] = StringDecoder7.D("", (byte) 32, 68);
                        break;
                    }
                    case 4: {
                        table[0] = StringDecoder7.E("", (byte) 32, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked exception escape without a throws clause; its return type
            // only lets the call be written with throw.
            throw rethrow(t);
        }
    }

    /**
     * Rejects an otherwise allowed pre-login whose address or host string is null, using the
     * decrypted text at index 0 as the reason.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;
        InetAddress address = event.getAddress();
        if (address == null || address.getHostAddress() == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, decryptKickReason(kickIndex & kickMask, kickKey));
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        PermissionManager permissionManager = plugin.getPlayerHandler().getSessionManager();
        Player player = event.getPlayer();
        // Players the session manager reports as reserved, by name and UUID, keep Bukkit's respawn
        // location.
        if (permissionManager.isNameReserved(player.getName(), player.getUniqueId())) return;
        if (Settings.respawnOverride.isEnabled()) {
            // Requires the spawn handler to be a PlayerSpawnHandler, otherwise the cast throws; a
            // null location leaves the default respawn point.
            Location respawnLocation = ((PlayerSpawnHandler) plugin.getPlayerHandler().getSpawnHandler()).getLimboManager().getRespawnLocation();
            if (respawnLocation != null) {
                event.setRespawnLocation(respawnLocation);
            }
        }
    }

    /**
     * Pending players and reserved names return early; others may have their join message hidden
     * and then reach the command handler's onJoin.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (joinGuard.isPendingAuth(player)) return;
        PermissionManager permissionManager = plugin.getPlayerHandler().getSessionManager();
        if (permissionManager.isNameReserved(player.getName(), player.getUniqueId())) return;
        if (Settings.hideJoinQuitMessages.isEnabled()) {
            String message = event.getJoinMessage();
            if (message != null) {
                // Locale.ENGLISH keeps lower-casing independent of the server's default locale, so
                // the match against the index-1 text behaves the same on every server.
                String text = message.toLowerCase(Locale.ENGLISH);
                if (text.contains(decryptJoinText(joinMessageIndex, joinKeyLow ^ joinKeyHigh))) {
                    event.setJoinMessage(null);
                }
            }
        }
        plugin.getPlayerHandler().getCommandHandler().onJoin(plugin.getPlayerFactory().wrap(player));
    }

    /**
     * Links the decrypt call sites: finds a static method of this class by name and decoded
     * descriptor, adapts it to the requested type with asType and wraps it in a MutableCallSite. A
     * failure becomes a RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    LoginEventListener2.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 39, 69),
                            LoginEventListener2.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70) + name + StringDecoder7.C("", (byte) 39, 67) + type.toString(), e);
        }
    }

    /**
     * Every handler except pre-login dereferences plugin, and the login, join and quit handlers
     * dereference joinGuard.
     */
    public LoginEventListener2(nLoginBukkit plugin, PlayerAuthListener joinGuard) {
        this.plugin = plugin;
        this.joinGuard = joinGuard;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Unlike the join handler, no isNameReserved check is made, so reserved names still reach
        // onQuit.
        if (joinGuard.isPendingAuth(player)) return;
        if (Settings.hideJoinQuitMessages.isEnabled()) {
            String message = event.getQuitMessage();
            if (message != null) {
                String text = message.toLowerCase(Locale.ENGLISH);
                if (text.contains(decryptQuitText(quitMessageIndex, quitKeyLow ^ quitKeyHigh))) {
                    event.setQuitMessage(null);
                }
            }
        }
        plugin.getPlayerHandler().getCommandHandler().onQuit(plugin.getPlayerFactory().wrap(player));
    }

    // Named "a" because the bootstrap method resolves it by that name.
    private static String a(int index, long param) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // A fixed constant is folded into param before the key bytes are taken, so the caller's
        // value is not the key itself.
        param ^= 58L ^ (0x898c0bc82d5946afL);
        // Decrypts at most once per index on this path; later calls return the cached text. An
        // index above 2 falls outside both three-slot arrays.
        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 34, 65));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (param >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (param << (i * 8) >>> 56);
            }
            // The key uses the same big-endian byte split as initEncryptedStrings, with a zero IV;
            // the ciphertext is Base64-decoded from table and the plaintext read as UTF-8.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(table[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links slot 0 on first use through getBootstrap and site with type (int,long)String, caching
     * the call site or its LinkageError. invokeExact requires the arguments to match that type
     * exactly; failures propagate unwrapped through switchPoint.
     */
    private static String decryptKickReason(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.SITES.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(0, CallSiteLinker.site(getBootstrap(), MethodHandles.lookup(), "", MT_String_int_long()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.switchPoint(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into slot 1; makeError converts reflective failures to
     * LinkageErrors, which are cached so later calls rethrow them from get().
     */
    private static MethodHandle getBootstrap() {
        CallSiteLinker linked = CallSiteLinker.SITES.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(1,
                        MethodHandles.lookup()
                                .findStatic(LoginEventListener2.class, "", MT_Object_Lookup_String_MethodType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.store(1, null, CallSiteLinker.makeError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType MT_Object_Lookup_String_MethodType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType MT_String_int_long() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same linking and invocation as decryptKickReason, cached in slot 2.
     */
    private static String decryptJoinText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.SITES.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(2, CallSiteLinker.site(getBootstrap(), MethodHandles.lookup(), "", MT_String_int_long()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.switchPoint(thrown);
        }
    }

    /**
     * Same linking and invocation as decryptKickReason, cached in slot 3.
     */
    private static String decryptQuitText(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.SITES.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(3, CallSiteLinker.site(getBootstrap(), MethodHandles.lookup(), "", MT_String_int_long()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.switchPoint(thrown);
        }
    }

    // Caches each lazily linked call site or bootstrap handle, or the linkage error it produced.
    private static final class CallSiteLinker {
        /**
         * Slots: 0 kick reason site, 1 bootstrap handle, 2 join site, 3 quit site.
         */
        static final AtomicReferenceArray<CallSiteLinker> SITES = new AtomicReferenceArray<>(4);
        final Object methodhandle;
        final LinkageError throwable;

        CallSiteLinker(Object methodhandle, LinkageError throwable) {
            this.methodhandle = methodhandle;
            this.throwable = throwable;
        }

        static CallSiteLinker store(int index, Object methodhandle, LinkageError throwable) {
            // compareAndSet only fills an empty slot, so when two threads link at once the later
            // one drops its result and both return the first stored entry.
            SITES.compareAndSet(index, null, new CallSiteLinker(methodhandle, throwable));
            return SITES.get(index);
        }

        Object get() {
            // A cached linkage failure is rethrown on every call rather than retried.
            if (throwable != null) {
                throw throwable;
            }
            return methodhandle;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a site whose target type differs is
                // rejected here rather than failing later in invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two arguments with Lookup first, then passes its
         * result through an identity handle for the class in args[2], which checks the value
         * against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * An existing LinkageError cause is returned as is; otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, defaulting to
         * IncompatibleClassChangeError, with the original cause chained.
         */
        static LinkageError makeError(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Like rethrow, the cast to T is erased, so any throwable, checked or not, leaves without
         * a throws clause.
         */
        static <T extends Throwable> RuntimeException switchPoint(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
