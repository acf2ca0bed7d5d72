/*
 * Bukkit event listener that hands player commands, chat, logins, joins, quits and respawns to the
 * plugin's auth manager, player filter and location handler, then cancels, rewrites or kicks
 * according to what they return. The kick reason and the substrings used to hide join and quit
 * messages come from a three-slot table of Base64 DES texts, which a() decrypts once per slot and
 * caches. Each of the three resolve methods reaches a() through its own call site, built on first
 * use by the bootstrap method and kept, with the bootstrap handle, in a four-cell atomic array.
 * The static initializer sets every flag, index and key and fills the encrypted table before any
 * handler can run.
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

public class BukkitPlayerAuthListener implements EventRegistrar6 {

    private static int quitMaskBits;
    private static long joinKeyPart;
    private static long joinKeyMask;
    private static long preLoginKeyPart;
    private static int skipNameCheck;
    private static int cancelCommandFlag;
    private static int encryptedCount;
    private static long preLoginKeyMask;
    /**
     * Only the instance handlers read this, and they fetch every adapter and manager from it again
     * on each event.
     */
    private final nLoginBukkit plugin;
    private static long quitKey;
    /**
     * encryptedStrings and decryptedStrings are parallel arrays indexed by slot 0 to 2. A slot in
     * decryptedStrings stays null until a() first decrypts it.
     */
    private static String[] encryptedStrings;
    private static long desKeyBits;
    private static int preLoginIndex;
    private static int strictFlag;
    private static int decryptedCount;
    private static String[] decryptedStrings;
    private static int joinIndex;
    private static int cancelChatFlag;
    private static int quitIndex;

    static {
        // Each of these three shifts zero, so strictFlag, skipNameCheck and preLoginIndex are all
        // 0, and the two flags pass false to checkLogin.
        strictFlag = 0 >>> 19 | 0 << -19 & ~0;
        skipNameCheck = 0 >>> 81 | 0 << ~81 + 1;
        preLoginIndex = 0 >>> 78 | 0 << -78 & ~0;
        // The pre-login and join key parts and masks reverse from identical constants, so both
        // handlers pass the same XOR result to a().
        BukkitPlayerAuthListener.preLoginKeyPart = Long.reverse(-4465288110105604016L);
        BukkitPlayerAuthListener.preLoginKeyMask = Long.reverse(8358680908399640576L);
        // Int shifts use only the low five bits, so 182 becomes 22 and -182 becomes 10. 4194304 (2
        // to the 22nd) >>> 22 gives 1, << 10 overflows to 0, and joinIndex is 1.
        joinIndex = (4194304 >>> 182 | 4194304 << -182);
        BukkitPlayerAuthListener.joinKeyPart = Long.reverse(-4465288110105604016L);
        BukkitPlayerAuthListener.joinKeyMask = Long.reverse(8358680908399640576L);
        // 34 becomes 2 and -34 becomes 30, so 8 >>> 2 is 2 and 8 << 30 overflows to 0, making
        // quitIndex 2. quitMaskBits reverses all ones to -1, so the mask in onPlayerQuit keeps it
        // at 2.
        quitIndex = 8 >>> 34 | 8 << -34;
        quitMaskBits = Integer.reverse(-1);
        quitKey = Long.reverse(-5329979238560739248L);
        // 35 becomes 3 and -35 becomes 29, giving 8 >>> 3 = 1 and 8 << 29 = 0, so
        // cancelCommandFlag is 1. cancelChatFlag also comes out as 1, from 2 to the 21st shifted
        // right by 21.
        cancelCommandFlag = (8 >>> 35 | 8 << ~35 + 1) & ~0;
        cancelChatFlag = (2097152 >>> 181 | 2097152 << ~181 + 1);
        // 0xC0000000 reversed is 3. The encrypted count rotates 0x80000001 by one bit to 1 | 2 =
        // 3, so both tables hold slots 0 to 2, the indices the handlers use.
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = (-2147483647 >>> 127 | -2147483647 << ~127 + 1) & ~0;
        // These allocations must follow the count assignments and come before
        // initEncryptedStrings, which writes into encryptedStrings.
        BukkitPlayerAuthListener.decryptedStrings = new String[BukkitPlayerAuthListener.decryptedCount];
        BukkitPlayerAuthListener.encryptedStrings = new String[BukkitPlayerAuthListener.encryptedCount];
        initEncryptedStrings();
    }

    public BukkitPlayerAuthListener(nLoginBukkit plugin) {
        this.plugin = plugin;
    }

    @EventHandler(
            priority = EventPriority.HIGH
    )
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        final AuthPlayer authPlayer = this.plugin.getPlayerAdapter().adapt(event.getPlayer());
        // The message is trimmed before filtering, so if the filter returns the trimmed text
        // unchanged, the original untrimmed message stays in place.
        final String s = event.getMessage().trim();
        final String filtered = this.plugin.getPluginHandler().getAuthManager().filterCommand(authPlayer, s);
        // A null result refuses the command, and since cancelCommandFlag is 1 the event is
        // cancelled. Otherwise the message is replaced only when the filter changed it.
        if (filtered != null) {
            if (!s.equals(filtered)) {
                event.setMessage(filtered);
            }
        } else {
            event.setCancelled(BukkitPlayerAuthListener.cancelCommandFlag != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.HIGH
    )
    public void onAsyncChat(AsyncPlayerChatEvent event) {
        final AuthPlayer authPlayer = this.plugin.getPlayerAdapter().adapt(event.getPlayer());
        final String message = event.getMessage();
        // cancelChatFlag is 1, so a blocked chat is cancelled. An unblocked chat is left as it is
        // and is never uncancelled here.
        if (this.plugin.getPluginHandler().getAuthManager().shouldBlockChat(authPlayer, message)) {
            event.setCancelled(BukkitPlayerAuthListener.cancelChatFlag != 0);
        }
    }

    @EventHandler(
            priority = EventPriority.LOW
    )
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // Runs at LOW priority and only on logins still allowed, so a result another listener
        // already set is not overwritten.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        final InetAddress address = event.getAddress();
        // A player without a usable address is kicked with slot 0's text, resolved through cell 3
        // with the shared pre-login key.
        if (address == null || address.getHostAddress() == null) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, resolveKickString(BukkitPlayerAuthListener.preLoginIndex, BukkitPlayerAuthListener.preLoginKeyPart ^ BukkitPlayerAuthListener.preLoginKeyMask));
        }
    }

    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onPlayerLogin(PlayerLoginEvent event) {
        // At HIGHEST priority this runs after lower-priority listeners, and only if the login is
        // still allowed.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            return;
        }
        final Player player = event.getPlayer();
        // The player is adapted through the player provider, not the plugin's player adapter that
        // the other handlers use. The second argument is null and both flags are false. A non-null
        // return is the kick message.
        final String kickMessage = this.plugin.getPluginHandler().getAuthManager().checkLogin(this.plugin.getPluginHandler().getPlayerProvider().adapt(player), null, player.getName(), event.getAddress(), BukkitPlayerAuthListener.strictFlag != 0, BukkitPlayerAuthListener.skipNameCheck != 0);
        if (kickMessage != null) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
        }
    }

    @EventHandler(
            priority = EventPriority.LOW
    )
    public void onPlayerJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();
        // Excluded names skip both message hiding and handleJoin.
        if (this.plugin.getPluginHandler().getPlayerFilter().isExcluded(player.getName())) {
            return;
        }
        if (ConfigFlags.HIDE_JOIN_QUIT_MESSAGES.isEnabled()) {
            final String joinMessage = event.getJoinMessage();
            // The join message is lowercased with the English locale before it is tested for slot
            // 1's text. On a match the message is removed entirely.
            if (joinMessage != null && joinMessage.toLowerCase(Locale.ENGLISH).contains(resolveJoinString(BukkitPlayerAuthListener.joinIndex, BukkitPlayerAuthListener.joinKeyPart ^ BukkitPlayerAuthListener.joinKeyMask))) {
                event.setJoinMessage(null);
            }
        }
        this.plugin.getPluginHandler().getAuthManager().handleJoin(this.plugin.getPlayerAdapter().adapt(player));
    }

    @EventHandler(
            priority = EventPriority.LOW
    )
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Unlike join, quit is not checked against the player filter, so handleQuit runs for every
        // player.
        if (ConfigFlags.HIDE_JOIN_QUIT_MESSAGES.isEnabled()) {
            final String quitMessage = event.getQuitMessage();
            // quitIndex & quitMaskBits is 2 & -1 = 2, so slot 2's text is resolved through cell 0
            // with quitKey.
            if (quitMessage != null && quitMessage.toLowerCase(Locale.ENGLISH).contains(resolveQuitString(BukkitPlayerAuthListener.quitIndex & BukkitPlayerAuthListener.quitMaskBits, BukkitPlayerAuthListener.quitKey))) {
                event.setQuitMessage(null);
            }
        }
        this.plugin.getPluginHandler().getAuthManager().handleQuit(this.plugin.getPlayerAdapter().adapt(event.getPlayer()));
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        if (this.plugin.getPluginHandler().getPlayerFilter().isExcluded(event.getPlayer().getName())) {
            return;
        }
        // The respawn location changes only when the option is on and the cache holds a non-null
        // spawn location. Otherwise the server's choice stands.
        if (ConfigFlags.RESPAWN_AT_SPAWN.isEnabled()) {
            final Location location = ((LimboLocationHandler) this.plugin.getPluginHandler().getLocationHandler()).getLocationCache().getSpawnLocation();
            if (location != null) {
                event.setRespawnLocation(location);
            }
        }
    }

    private static void initEncryptedStrings() {
        try {
            BukkitPlayerAuthListener.desKeyBits = 723538698883829827L;
            // The stored field is XORed with a constant to form the 64-bit value that the next
            // lines split into eight DES key bytes.
            long desKeyBits = BukkitPlayerAuthListener.desKeyBits ^ 0xa1abfaef33c3f1ffL;
            Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // The split is big-endian, so 0x1122334455667788 gives 11 22 33 44 55 66 77 88. The
            // first byte comes from >>> 56, and each later byte from shifting the higher bytes off
            // first.
            array[0] = (byte) (desKeyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (desKeyBits << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(array);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, as in a().
            instance.init(2, instance2.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // n is 1, so the loop runs once, with j = 0, and fills all three slots.
            final int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0: {
                        BukkitPlayerAuthListener.encryptedStrings[0] = StringDecoder7.D("", (byte) 96, 68);
                        BukkitPlayerAuthListener.encryptedStrings[1] = StringDecoder7.C("", (byte) 96, 67);
                        BukkitPlayerAuthListener.encryptedStrings[2] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    }
                    case 1: {
                        BukkitPlayerAuthListener.encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        BukkitPlayerAuthListener.encryptedStrings[1] = StringDecoder7.E("", (byte) 96, 69);
                        BukkitPlayerAuthListener.encryptedStrings[2] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    }
                    case 2: {
                        BukkitPlayerAuthListener.encryptedStrings[0] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    }
                    case 4: {
                        BukkitPlayerAuthListener.encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // The throwable is rethrown unwrapped. Because this runs during static initialization,
            // a non-Error leaves as ExceptionInInitializerError and the class fails to initialize.
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a".
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's long with two constants. Callers pass preLoginKeyPart ^
        // preLoginKeyMask, the identical join pair, or quitKey.
        final long n3 = n2 ^ 0x2eL ^ 0xa1abfaef33c3f1ffL;
        // Each slot is decrypted at most once unless first calls overlap, in which case several
        // threads may decrypt and store the same text. An index outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException here, before any cipher work.
        if (BukkitPlayerAuthListener.decryptedStrings[n] == null) {
            Cipher instance = null;
            SecretKeyFactory instance2 = null;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n3 << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(array);
            instance.init(2, instance2.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            BukkitPlayerAuthListener.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(BukkitPlayerAuthListener.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return BukkitPlayerAuthListener.decryptedStrings[n];
    }

    /**
     * Matches bootstrapType's (Lookup, String, MethodType) shape. It finds the static decrypt
     * method, adapts it with asType to the requested type and wraps it in a MutableCallSite. The
     * String argument appears only in the error message.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPlayerAuthListener.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 43, 70), BukkitPlayerAuthListener.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 43, 67) + s + StringDecoder7.D("", (byte) 43, 68) + methodType.toString(), ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle. The first outcome, either the handle or a
        // LinkageError, is kept and reused by later calls, and reflective failures are converted
        // by failure before being stored.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BukkitPlayerAuthListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        // This must match bootstrapCallSite's parameter list exactly, or findStatic fails and cell
        // 1 caches the error.
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        // site rejects any target whose type differs from this (int, long)String type, which is
        // what lets invokeExact in the resolve methods match.
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    // Calls the string decryptor through a lazily bootstrapped call site.
    private static String resolveQuitString(final int n, final long n2) {
        // Cell 0 caches the quit call site. If creating it throws a LinkageError, that error is
        // cached and thrown by every later call instead of retrying.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static type to be exactly (int, long)String, which the cast
            // and argument types supply. Anything thrown, including checked exceptions from a(),
            // is rethrown unchanged by pass.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String resolveJoinString(final int n, final long n2) {
        // Same as resolveQuitString but with its own cell, 2. Each resolve method builds a
        // separate call site bound to the same target.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String resolveKickString(final int n, final long n2) {
        // Cell 3 serves the pre-login kick text.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * The unchecked cast lets a checked throwable leave undeclared. The return type lets callers
     * write throw sneakyThrow(t), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each entry holds either a linked value or the LinkageError raised while linking it. Cells 0,
     * 2 and 3 hold call sites, and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(4);
        }

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int n, Object o, LinkageError throwable) {
            // compareAndSet from null keeps only the first stored outcome. A thread that loses the
            // race gets the winner's entry back, even if its own attempt turned out differently.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(o, throwable));
            return CallSiteCache.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                // A stored error is thrown again on every call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                // Errors from the bootstrap pass through unchanged. Any other throwable, including
                // the ClassCastException and WrongMethodTypeException raised here, is wrapped in
                // BootstrapMethodError.
                final Object made = methodHandle.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target's type must equal it
                // exactly.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                // The bootstrap needs at least two parameters with Lookup first, and the index
                // expression evaluates to 0. Otherwise control falls to the BootstrapMethodError
                // with no cause. The identity handle of class arguments[2] checks the bootstrap
                // result against that class.
                final Class<?>[] parameterArray = methodHandle.type().parameterArray();
                if (parameterArray.length >= 2) {
                    if (parameterArray[(0 >>> 106 | 0 << -106) & ~0] == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            throw new BootstrapMethodError();
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            LinkageError error;
            // A cause that is already a LinkageError is returned as is. Otherwise the most
            // specific matching error replaces the default IncompatibleClassChangeError.
            if (ex.getCause() instanceof LinkageError) {
                error = (LinkageError) ex.getCause();
            } else {
                error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }
                // The new error's cause is the exception's own cause, or the exception itself when
                // it has none.
                error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Works like sneakyThrow, letting call-site invocation failures leave the resolve
            // methods unwrapped.
            throw (T) t;
        }
    }
}
