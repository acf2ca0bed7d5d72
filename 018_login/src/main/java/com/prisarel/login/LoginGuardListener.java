/*
 * Guards a login: it cancels player actions and reverts movement for players who are not
 * authenticated, and it swallows certain kick reasons. Bukkit calls the event handlers. Each
 * handler asks PlayerAuthListener or PermissionManager whether the player is still gated, then
 * applies a static cancel flag. The flags, a game mode and two kick-reason strings are prepared
 * once in the static initializer. The strings are Base64 DES ciphertext, decrypted lazily into a
 * cache. They are reached through call sites that are linked on first use and kept in a shared
 * atomic slot array.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.InventoryView;

public class LoginGuardListener implements EventRegistrar6 {

    /**
     * Each string lookup uses an index plus a key and a mask, and the caller XORs the key with the
     * mask to form the seed passed to the linked lookup.
     */
    private static int firstReasonIndex = Integer.reverse(0);
    private static long firstReasonKey = Long.reverse(-2801691387058506655L);
    private static long firstReasonMask = Long.reverse(8935141660703064064L);
    private static int secondReasonIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long secondReasonKey;
    private static long secondReasonMask;
    private static int gameModeIndex;
    private static long gameModeKey;
    private static long gameModeMask;
    private static long stringKey;

    // Each cancel flag evaluates to 1.
    private static int cancelKick;
    private static int cancelInteract;
    private static int cancelInteractEntity;
    private static int cancelShear;
    private static int cancelFish;
    private static int cancelBedEnter;
    private static int cancelEditBook;
    private static int cancelPickup;
    private static int cancelDrop;
    private static int cancelItemHeld;
    private static int cancelConsume;
    private static int cancelInventoryOpen;
    private static int cancelInventoryClick;

    private static int blockWithoutView;
    private static int titleArgCount;
    private static int blockWithoutTitles;
    private static int titleMatchFlag;
    private static int titleMissFlag;

    /**
     * decryptedCount sizes the decrypted cache and encryptedCount sizes the ciphertext table, so
     * every index passed to a must be below both.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Holds plaintext per index; null means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Game mode that players must be in to keep a downward move, or null when the configured name
     * is not a GameMode constant, which turns the fall check off.
     */
    private static final GameMode FALL_CHECK_MODE;

    /**
     * Collaborators supplied by the constructor; the handlers use them to resolve accounts and
     * decide whether a player is still gated.
     */
    private final nLoginBukkit plugin;
    private final PermissionManager authService;
    private final PlayerAuthListener eventGate;

    static {
        secondReasonKey = Long.reverse(-2801691387058506655L);
        secondReasonMask = Long.reverse(8935141660703064064L);
        cancelKick = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223;
        cancelInteract = (262144 >>> 242 | 262144 << -242) & ~0;
        cancelInteractEntity = 536870912 >>> 253 | 536870912 << -253;
        cancelShear = 8 >>> 3 | 8 << ~3 + 1;
        cancelFish = Integer.reverse(Integer.MIN_VALUE);
        cancelBedEnter = 2048 >>> 235 | 2048 << -235;
        cancelEditBook = 8388608 >>> 119 | 8388608 << ~119 + 1;
        cancelPickup = 67108864 >>> 90 | 67108864 << -90;
        cancelDrop = (2048 >>> 107 | 2048 << ~107 + 1) & ~0;
        cancelItemHeld = Integer.reverse(Integer.MIN_VALUE);
        cancelConsume = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryOpen = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryClick = (268435456 >>> 28 | 268435456 << -28) & ~0;
        blockWithoutView = Integer.reverse(Integer.MIN_VALUE);
        titleArgCount = (0 >>> 84 | 0 << ~84 + 1) & ~0;
        blockWithoutTitles = Integer.reverse(Integer.MIN_VALUE);
        titleMatchFlag = Integer.reverse(Integer.MIN_VALUE);
        titleMissFlag = (0 >>> 96 | 0 << ~96 + 1) & ~0;
        decryptedCount = 24 >>> 131 | 24 << ~131 + 1;
        encryptedCount = Integer.reverse(-1073741824);
        gameModeIndex = Integer.reverse(1073741824);
        gameModeKey = Long.reverse(-2801691387058506655L);
        gameModeMask = Long.reverse(8935141660703064064L);
        // The arrays must be allocated before init writes the ciphertext and before linkString at
        // the end reads through the cache; otherwise both would hit null arrays.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        init();
        GameMode mode;
        try {
            // GameMode.valueOf throws IllegalArgumentException for an unknown name, and that case
            // is caught to leave FALL_CHECK_MODE null.
            mode = GameMode.valueOf(linkString(gameModeIndex, gameModeKey ^ gameModeMask));
        } catch (IllegalArgumentException e) {
            mode = null;
        }
        FALL_CHECK_MODE = mode;
    }

    // Loads the encrypted string table; only the first case runs.
    private static void init() {
        try {
            stringKey = -8778404006643468133L;
            // The 64-bit seed is XORed with a fixed constant, and the eight bytes of the result
            // become the DES key.
            long sv = stringKey ^ 0xafb5d9120fc1f335L;
            Cipher ci = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] k = new byte[8];
            // Big-endian split: for sv = 0x0102030405060708, k becomes {01, 02, 03, 04, 05, 06,
            // 07, 08}, because byte i is taken by shifting left 8*i bits and then right 56 bits.
            k[0] = (byte) ((long) (sv >>> 56 & 0x0000_0000_0000_00FFL));
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) ((long) (sv << 8 * i >>> 56 & 0x0000_0000_0000_00FFL));
            }
            // The IV is eight zero bytes, so decryption depends only on the key derived above.
            ci.init(Cipher.DECRYPT_MODE, sf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 38, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 38, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 38, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 38, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked or not, leave unwrapped, and the throw keyword
            // keeps the compiler's flow analysis satisfied.
            throw rethrow(t);
        }
    }

    public LoginGuardListener(nLoginBukkit plugin, PermissionManager authService, PlayerAuthListener eventGate) {
        this.plugin = plugin;
        this.authService = authService;
        this.eventGate = eventGate;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent e) {
        if (!Settings.RESTRICT_MOVEMENT.asBoolean()) {
            return;
        }

        Player p = e.getPlayer();
        Location from = e.getFrom();
        // A downward move, where from.getY() is greater than to.getY(), by a player whose game
        // mode differs from FALL_CHECK_MODE returns early, so the player keeps the move. Moves
        // with a null destination skip this test.
        if (FALL_CHECK_MODE != null) {
            Location to = e.getTo();
            if (to != null && from.getY() > to.getY()) {
                if (p.getGameMode() != FALL_CHECK_MODE) return;
            }
        }

        EventPayload payload = authService.requireSession(plugin.getAccountResolver().resolve(p));
        // Only a session flagged REQUIRED whose lock call returns false keeps its move; every
        // other case reaches the reset below.
        if (payload.getSession().has(AuthStatus2.REQUIRED)) {
            if (!payload.lock(MessageKey.MOVEMENT)) {
                return;
            }
        }

        e.setTo(from);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent e) {
        String message = e.getReason();
        if (message.equalsIgnoreCase(linkReasonA(firstReasonIndex, firstReasonKey ^ firstReasonMask)) || (!authService.isLoggedIn(plugin.getAccountResolver().resolve(e.getPlayer())) && message.equalsIgnoreCase(linkReasonB(secondReasonIndex, secondReasonKey ^ secondReasonMask)))) {
            e.setCancelled(cancelKick != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelItemHeld != 0);
        }
    }

    /**
     * Decrypts the ciphertext at i_index on the first call and caches it, so later calls return
     * the cached string without touching the cipher.
     */
    private static String a(int i_index, long i_seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x3e and the same constant used in init, so the key here comes
        // from i_seed rather than from stringKey.
        long sv = i_seed ^ 0x3eL ^ 0xafb5d9120fc1f335L;
        if (decryptedStrings[i_index] == null) {
            Cipher ci;
            SecretKeyFactory sf;
            try {
                ci = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 28, 68));
            }

            byte[] k = new byte[8];
            k[0] = (byte) ((long) (sv >>> 56 & 0x0000_0000_0000_00FFL));
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) ((long) (sv << 8 * i >>> 56 & 0x0000_0000_0000_00FFL));
            }
            SecretKey sk = sf.generateSecret(new DESKeySpec(k));
            ci.init(Cipher.DECRYPT_MODE, sk, new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and read as UTF-8 before being stored
            // in the cache.
            byte[] result = ci.doFinal(Base64.getDecoder().decode(encryptedStrings[i_index]));
            decryptedStrings[i_index] = new String(result, StandardCharsets.UTF_8);
        }

        return decryptedStrings[i_index];
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity entity = event.getPlayer();
        if (eventGate.isProtectedEntity(entity)) {
            if (isBlockedView(event.getView())) {
                event.setCancelled(cancelInventoryOpen != 0);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (eventGate.isProtectedEntity(event.getWhoClicked())) {
            if (isBlockedView(event.getView())) {
                event.setCancelled(cancelInventoryClick != 0);
            }
        }
    }

    // A view is blocked unless its title contains one of the allowed titles.
    private boolean isBlockedView(InventoryView view) {
        // A null view and an empty title list each return their own static flag instead of
        // reaching the title scan.
        if (view == null) return blockWithoutView != 0;
        // The argument array passed to asList has titleArgCount elements.
        List<String> conditions = Settings.ALLOWED_INVENTORY_TITLES.asList(new Object[titleArgCount]);
        if (conditions.isEmpty()) {
            return blockWithoutTitles != 0;
        }
        // noneMatch returns true when the predicate is false for every entry. With titles ["Menu"]
        // and a view titled "Main Menu", the stripped title contains "Menu", so that entry yields
        // the low bit of titleMatchFlag. Null entries always take the miss branch.
        return conditions.stream().noneMatch(x -> {
            if (x != null && EncryptedStringTable4.stripAllFormatting(view.getTitle()).contains(x)) {
                return (titleMatchFlag & 1) != 0;
            } else {
                return (titleMissFlag & 1) != 0;
            }
        });
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelEditBook != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelDrop != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelPickup != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelConsume != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelBedEnter != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelInteractEntity != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelFish != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShearEntity(PlayerShearEntityEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelShear != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (eventGate.isProtectedPlayerEvent(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    /**
     * Resolves a static method of this class using a name built from bytes and a descriptor from
     * StringDecoder7. It wraps the result in a MutableCallSite adapted with asType to the
     * requested type, so the type check in site passes.
     */
    private static Object bootstrap(MethodHandles.Lookup cs_lookup, String cs_bootstrapMethodName, MethodType cs_type) {
        try {
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String methodType = StringDecoder7.A("", (byte) 65, 65);
            MethodHandle handle = cs_lookup.findStatic(LoginGuardListener.class, methodName, MethodType.fromMethodDescriptorString(methodType, LoginGuardListener.class.getClassLoader()));
            return new MutableCallSite(handle.asType(cs_type));
        } catch (Exception e) {
            String s1 = StringDecoder7.F("", (byte) 65, 70);
            String s2 = StringDecoder7.D("", (byte) 65, 68);
            // The error message carries the requested name and type, and the original exception is
            // kept as its cause.
            throw new RuntimeException(s1 + cs_bootstrapMethodName + s2 + cs_type.toString(), e);
        }
    }

    /**
     * Throws its argument unchanged while the compiler treats it as unchecked. The
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkString(int callsiteId, long sv) {
        // Slot 0 holds the call site for linkString. A null slot means it has not been linked yet,
        // and a failed link is stored so later calls rethrow the same error.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                MethodType type = stringSiteType();
                // site receives (lookup, "", type), and it checks the call site's target against
                // args[2], the type built here.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            // invokeExact needs the exact (int, long) to String signature, and site has already
            // verified that the target has it.
            return (String) callSite.getTarget().invokeExact(callsiteId, sv);
        } catch (Throwable t) {
            // pass rethrows whatever the target or get throws, without wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle that all three link methods share, so the reflective
     * lookup runs at most once successfully.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodType type = bootstrapType();
                MethodHandle target = MethodHandles.lookup().findStatic(LoginGuardListener.class, "", type);
                linkage = CallSiteLinkage.keep(1, target, null);
            } catch (ReflectiveOperationException roe) {
                // Reflective exceptions are converted into the matching LinkageError so they can
                // be cached and rethrown like other link failures.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(1, null, le);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * Signature of a bootstrap method: it takes (Lookup, String, MethodType) and returns Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Signature that every string call site must expose: it takes (int, long) and returns String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same scheme as linkString but in slot 2, so the first kick reason has its own call site.
     */
    private static String linkReasonA(int callsiteId, long sv) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                MethodType type = stringSiteType();
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(callsiteId, sv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same scheme as linkString but in slot 3, so the second kick reason has its own call site.
     */
    private static String linkReasonB(int callsiteId, long sv) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                MethodType type = stringSiteType();
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", type), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(callsiteId, sv);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * A write-once holder for one linked value or the LinkageError that prevented linking.
     */
    private static final class CallSiteLinkage {

        /**
         * Four slots: 0 for linkString, 1 for the bootstrap handle, 2 for linkReasonA, and 3 for
         * linkReasonB.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            CallSiteLinkage fresh = new CallSiteLinkage(value, error);
            // Only the first publication to a slot sticks. A thread that loses the race drops its
            // own holder and returns the winner's, so every caller sees one result, whether
            // success or failure.
            cells.compareAndSet(index, null, fresh);
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call when linking failed, instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * Runs a bootstrap handle and checks that it produced a CallSite whose target type equals
         * args[2].
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite callSite)) {
                    throw new ClassCastException();
                }

                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap of at least two parameters whose first is Lookup. It returns the
         * bootstrap's result after passing it through the identity handle for the class in
         * args[2]; any other shape throws BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }

                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException roe) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error.
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError) roe.getCause();
            }

            // The checks run in order, and each later match overwrites the default
            // IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) {
                error = new IllegalAccessError(roe.getMessage());
            }

            if (roe instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(roe.getMessage());
            }

            if (roe instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(roe.getMessage());
            }

            // The cause chain points at the original cause when there is one, else at the
            // reflective exception itself.
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so callers can write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
