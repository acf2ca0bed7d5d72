/*
 * Gates chat, commands, logins, joins, quits and respawns on a Bukkit server by passing each
 * event's player session to the plugin's login, session and limbo services, and cancelling,
 * rewriting or kicking based on what they return. Join and quit messages can be cleared when they
 * contain a filter text, and the pre-login kick message is another such text. These texts come
 * from an encrypted table filled in the static initializer and decrypted lazily by a(). Calls to
 * a() go through method handles that are linked once and kept in the shared CallSiteLinkage.cells
 * array.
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

public class AuthListener implements PluginEventRegistrar {

    /**
     * Owning plugin; every handler reaches the player manager, core, login manager and session
     * manager through it.
     */
    private final nLoginBukkit plugin;

    /**
     * Consulted first in the login, join and quit handlers so exempt players skip all login
     * handling.
     */
    private final AbstractLoginHandler exemptionChecker;

    public AuthListener(nLoginBukkit plugin, AbstractLoginHandler exemptionChecker) {
        this.plugin = plugin;
        this.exemptionChecker = exemptionChecker;
    }

    /**
     * Runs at HIGH priority, so listeners at HIGHEST and MONITOR see the cancellation decided
     * here.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onChat(AsyncPlayerChatEvent event) {
        LoginSession loginSession = plugin.getPlayerManager().getSession(event.getPlayer());
        String message = event.getMessage();
        // The login manager decides from the session and raw message; chat it does not block is
        // left untouched.
        if (plugin.getCore().getLoginManager().isChatBlocked(loginSession, message)) {
            event.setCancelled(chatCancelFlag != 0);
        }
    }

    /**
     * Command gate: processCommand returns null to block, a different string to rewrite, or the
     * same string to let it through.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        LoginSession loginSession = plugin.getPlayerManager().getSession(event.getPlayer());
        // Trimmed before the check, so surrounding whitespace cannot change the login manager's
        // decision.
        String message = event.getMessage().trim();
        String cancelled = plugin.getCore().getLoginManager().processCommand(loginSession, message);
        if (cancelled == null) {
            event.setCancelled(commandCancelFlag != 0);
        }
        else if (!message.equals(cancelled)) {
            event.setMessage(cancelled);
        }
    }

    /**
     * HIGHEST priority lets this run after most other listeners have set the login result.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent event) {
        // A login already refused by another listener keeps that result and message.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        Player player = event.getPlayer();
        if (exemptionChecker.isExempt(player)) {
            return;
        }
        // checkLogin returns a kick message or null; the second argument is passed as null and the
        // address comes from the event.
        String kick = plugin.getCore().getLoginManager().checkLogin(plugin.getCore().getPlayerManager().getSession(player), null, player.getName(), event.getAddress(), firstLoginFlag != 0, secondLoginFlag != 0);
        if (kick != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kick);
        }
    }

    /**
     * LOW priority makes this one of the first checks on the asynchronous pre-login thread.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        InetAddress address = event.getAddress();
        // A connection whose address cannot be resolved to a host string is refused before any
        // session work happens.
        if (address == null || address.getHostAddress() == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, preLoginKickString(preLoginKeyA & preLoginKeyB, preLoginKeyC));
        }
    }

    /**
     * Join handling skips exempt players and sessions the session manager reports as bypassed by
     * name and UUID.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (exemptionChecker.isExempt(player)) {
            return;
        }
        if (plugin.getCore().getSessionManager().isBypassed(player.getName(), player.getUniqueId())) {
            return;
        }
        // Lowercasing with Locale.ENGLISH keeps the result independent of the server's default
        // locale; a match is only possible if the filter text is itself lowercase.
        if (Settings.FILTER_JOIN_QUIT_MESSAGES.asBoolean()) {
            String joinMessage = event.getJoinMessage();
            // limpa a mensagem se ela contiver o texto decifrado
            if (joinMessage != null && joinMessage.toLowerCase(Locale.ENGLISH).contains(joinFilterString(joinKeyA & joinKeyB, joinKeyC))) {
                event.setJoinMessage(null);
            }
        }
        // Runs whether or not the join message was cleared.
        plugin.getCore().getLoginManager().handleJoin(plugin.getPlayerManager().getSession(player));
    }

    /**
     * Unlike onJoin, the quit path checks only the exemption, not the session bypass.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (exemptionChecker.isExempt(player)) {
            return;
        }
        if (Settings.FILTER_JOIN_QUIT_MESSAGES.asBoolean()) {
            String quitMessage = event.getQuitMessage();
            // limpa a mensagem se ela contiver o texto decifrado
            if (quitMessage != null && quitMessage.toLowerCase(Locale.ENGLISH).contains(quitFilterString(quitKeyA & quitKeyB, quitKeyC))) {
                event.setQuitMessage(null);
            }
        }
        // Hands the session to the login manager after the quit message has been filtered.
        plugin.getCore().getLoginManager().handleQuit(plugin.getPlayerManager().getSession(player));
    }

    /**
     * Default priority; exempt players are not checked here, only the session bypass.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        SessionManager sessionManager = plugin.getCore().getSessionManager();
        Player player = event.getPlayer();
        if (sessionManager.isBypassed(player.getName(), player.getUniqueId())) {
            return;
        }
        if (Settings.TELEPORT_ON_RESPAWN.asBoolean()) {
            // Assumes the core's limbo service is a BukkitLimboService; any other implementation
            // makes this cast throw ClassCastException.
            LimboPlayer limboPlayer = ((BukkitLimboService) plugin.getCore().getLimboService()).getLimboPlayer();
            Location location = limboPlayer.getLocation();
            // A null limbo location keeps the respawn point the server already chose.
            if (location != null) {
                event.setRespawnLocation(location);
            }
        }
    }

    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings; filled by initStrings().
     */
    private static String[] encryptedStrings;
    /**
     * Cache for a(): a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int chatCancelFlag;
    private static int joinKeyA;
    private static int encryptedCount;
    /**
     * Field initializers like this one run in textual order before the static block below.
     */
    private static int firstLoginFlag = (0 >>> 46 | 0 << -46) & ~0;
    private static long preLoginKeyC;
    private static long joinKeyC;
    private static int secondLoginFlag = (0 >>> 41 | 0 << -41) & ~0;
    private static int joinKeyB;
    private static int commandCancelFlag;
    private static int decryptedCount;
    private static long cipherSeed;
    private static long quitKeyC;
    private static int preLoginKeyB;
    private static int preLoginKeyA = 0 >>> 210 | 0 << -210;
    private static int quitKeyA;
    private static int quitKeyB;

    static {
        // The key parts are combined in the handlers as (A & B) for the index and C for the seed
        // passed to a().
        preLoginKeyB = Integer.reverse(-1);
        preLoginKeyC = Long.reverse(-3480086155945325337L);
        joinKeyA = Integer.reverse(Integer.MIN_VALUE);
        joinKeyB = Integer.reverse(-1);
        joinKeyC = Long.reverse(-3480086155945325337L);
        quitKeyA = (536870912 >>> 220 | 536870912 << -220) & ~0;
        quitKeyB = Integer.reverse(-1);
        quitKeyC = Long.reverse(-3480086155945325337L);
        commandCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        chatCancelFlag = (16384 >>> 238 | 16384 << -238) & ~0;
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = (100663296 >>> 121 | 100663296 << ~121 + 1) & ~0;
        // Both arrays must exist before initStrings() writes into encryptedStrings and before any
        // a() call reads the cache.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // método de bootstrap que liga a chamada dinâmica ao método "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        // Wraps the found static method in a MutableCallSite, using asType to adapt its handle to
        // the type the caller requested, so invokeExact on the target matches.
        try {
            return new MutableCallSite(lookup.findStatic(AuthListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 57, 67), AuthListener.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception ex) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 57, 70) + methodName + StringDecoder7.C("", (byte) 57, 67)
                    + type.toString(), ex);
        }
    }

    /**
     * Builds a decrypting cipher and fills encryptedStrings; any throwable escapes unchanged
     * through rethrow and aborts class initialization.
     */
    private static void initStrings() {
        try {
            cipherSeed = -1786810942558687808L;
            // The eight key bytes are taken from this 64-bit value, most significant byte first.
            long key = cipherSeed ^ 0x3255c17f0f6a3ab2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            // For i = 1 the left shift by 8 drops the top byte and the unsigned shift by 56 leaves
            // the second byte; i = 7 yields the lowest byte.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a new eight-byte array of zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The switch fills encryptedStrings slot by slot for each step below stepCount.
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 10, 68);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 10, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 10, 67);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 10, 70);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 10, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 10, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 10, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // decifra (DES) e guarda em cache a string do índice informado
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed, not the index, so every index decrypted with the same
        // seed shares one key.
        long key = seed ^ 0x33L ^ 0x3255c17f0f6a3ab2L;
        // Decrypts at most once per index while the slot is null; later calls return the cached
        // string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 58, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8 before
            // caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Generic throw lets a checked Throwable leave a method that does not declare it; the return
     * type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteLinkage.cells holds the linked call site for this lookup; the first caller
     * links it and later callers reuse it.
     */
    private static String quitFilterString(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                // A LinkageError is stored too, so every later call throws the same error instead
                // of retrying the link.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String, which the
            // cast and argument types supply and which linkSite has checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle shared by the three string lookups, so it is looked up
     * once per class.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthListener.class, "", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.linkFailure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType)Object, the parameter order that linkSite passes to
     * the bootstrap handle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type used both to link the call site and to check its target.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as quitFilterString, using slot 2 of the shared cells.
     */
    private static String joinFilterString(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }

    /**
     * Same scheme again, using slot 3; called from onPreLogin on the asynchronous pre-login
     * thread, which the atomic cells allow.
     */
    private static String preLoginKickString(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable thrown) {
            throw CallSiteLinkage.passThrough(thrown);
        }
    }
    
    /**
     * An immutable holder for either a linked value or the LinkageError from linking it.
     */
    private static final class CallSiteLinkage
    {
        /**
         * One slot per linked item; a slot changes only from null to its first stored holder.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError linkageError;
        
        CallSiteLinkage(final Object value, final LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }
        
        static CallSiteLinkage keep(final int index, final Object value, final LinkageError linkageError) {
            // compareAndSet from null means the first thread to store wins; a losing thread
            // discards its own holder and uses the winner's.
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(index);
        }
        
        /**
         * Rethrows the stored error on every call instead of returning a value.
         */
        Object get() {
            if (this.linkageError != null) {
                throw this.linkageError;
            }
            return this.value;
        }
        
        /**
         * Requires at least two parameters with Lookup first, invokes the bootstrap with the
         * arguments, and converts the result to the class in array[2].
         */
        static Object linkConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // MethodHandles.identity(type).invoke applies the usual invoke conversion to that
                // class, so a value of the wrong type fails here.
                return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Invokes the bootstrap with the arguments and accepts the result only if it is a CallSite
         * whose target type equals array[2].
         */
        static Object linkSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                // Thrown as a Throwable inside the try, so it reaches the caller wrapped in a
                // BootstrapMethodError.
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the MethodType argument; a mismatch would make the later invokeExact
                // fail.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        
        /**
         * Maps a reflective exception onto a LinkageError subclass: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, otherwise IncompatibleClassChangeError.
         */
        static LinkageError linkFailure(final ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original exception's own cause when it has one, else the exception
            // itself.
            initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return initCause;
        }
        
        /**
         * Same generic-throw trick as rethrow: a checked Throwable passes through without being
         * declared or wrapped.
         */
        static <T extends Throwable> RuntimeException passThrough(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Four slots: quit text, bootstrap handle, join text and pre-login text.
            cells = new AtomicReferenceArray<CallSiteLinkage>(4);
        }
    }
}
