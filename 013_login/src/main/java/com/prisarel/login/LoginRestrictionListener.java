/*
 * Cancels a fixed set of player and inventory events for players that eventFilter reports as
 * protected, sends players back to their starting point on a move while their session is not
 * authenticated or still has a prompt pending, and cancels kicks whose reason matches one of two
 * stored strings. Each cancel decision reads a static int flag and compares it with zero; the
 * static initializer computes these flags and allocates the two string arrays. Stored strings are
 * read through decryptSite, decryptKickReason and decryptKickReasonAlt. Each of these builds a
 * MutableCallSite once from a bootstrap handle, keeps it in its own CallSiteCache slot and invokes
 * its target with an (int, long) pair. Method a turns one Base64 entry of encryptedStrings into
 * text with DES and keeps the result in decryptedStrings. The static initializer has to fill the
 * arrays before it calls decryptSite for the game-mode name.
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

/**
 * Every handler has ignoreCancelled set, so Bukkit skips it for events that are already cancelled.
 * onKick and onMove run at HIGH priority. All other handlers run at LOWEST priority, which is the
 * first group Bukkit dispatches.
 */
public class LoginRestrictionListener implements EventListener {

    /**
     * Assigned once in the static initializer with GameMode.valueOf on a decrypted name. It is
     * null when that name matches no constant, and then onMove gives no exemption for downward
     * moves.
     */
    private static final GameMode restrictedGameMode;

    /**
     * Written in initEncryptedStrings and XORed there with a fixed mask to form the eight DES key
     * bytes.
     */
    private static long desSeed;

    /**
     * This pair is passed as the (int, long) arguments to decryptKickReason in onKick to get the
     * first kick reason to compare.
     */
    private static int kickReasonIndex = Integer.reverse(0);
    private static long kickReasonSeed = Long.reverse(4310884688939170876L);
    /**
     * This pair goes to decryptKickReasonAlt. The static initializer assigns kickReasonSeedB with
     * the same Long.reverse expression used for kickReasonSeed.
     */
    private static int kickReasonSeedInt;
    private static long kickReasonSeedB;

    /**
     * Used in onKick and onMove, and only for getIdentityResolver, which maps a Bukkit player to
     * the value authService expects.
     */
    private final nLoginBukkit plugin;
    /**
     * Answers isAuthenticated in onKick and supplies the PlayerSession checked in onMove.
     */
    private final VisibilityFilter authService;
    /**
     * Most handlers ask this filter first and leave the event untouched when the player is not
     * protected.
     */
    private final ProtectionListener eventFilter;

    // Non-zero values cancel the corresponding event.
    private static int kickCancel;
    private static int interactCancel;
    private static int interactEntityCancel;
    private static int shearCancel;
    private static int fishCancel;
    private static int bedEnterCancel;
    private static int editBookCancel;
    private static int pickupCancel;
    private static int dropItemCancel;
    private static int itemHeldCancel;
    private static int consumeCancel;
    private static int openViewCancel;
    private static int inventoryClickCancel;
    /**
     * viewNullDefault is what isRestrictedView returns for a null view. viewNullCancel is the
     * length of the Object array passed to asList. viewEmptyCancel is returned when the
     * allowed-title list is empty.
     */
    private static int viewNullDefault;
    private static int viewNullCancel;
    private static int viewEmptyCancel;
    /**
     * isRestrictedView reads only bit 0 of these two values.
     */
    private static int titleMatchFlags;
    private static int titleNoMatchFlags;

    /**
     * stringCacheSize sets the length of decryptedStrings and decryptedCount sets the length of
     * encryptedStrings. encryptedStringCount is the index passed to decryptSite for the game-mode
     * name.
     */
    private static int stringCacheSize;
    private static int decryptedCount;
    private static int encryptedStringCount;
    /**
     * The static initializer XORs stringKeySeedB with gameModeSeed to form the long passed to
     * decryptSite.
     */
    private static long stringKeySeedB;
    private static long gameModeSeed;
    /**
     * Filled lazily by a. A null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Holds the Base64 text that a decodes. The static initializer fills it through
     * initEncryptedStrings before any decryption runs.
     */
    private static String[] encryptedStrings;

    /**
     * The three collaborators are stored without checks, so a null one only fails at the first
     * event that uses it.
     */
    public LoginRestrictionListener(nLoginBukkit logger, VisibilityFilter provider, ProtectionListener listener) {
        this.plugin = logger;
        this.authService = provider;
        this.eventFilter = listener;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        // setCancelled runs only for protected players, so events of other players keep whatever
        // state earlier handlers gave them.
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(editBookCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(pickupCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShearEntity(PlayerShearEntityEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(shearCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // InventoryClickEvent is not a player event, so protection is checked on getWhoClicked.
        // The && short-circuit skips reading the title settings for unprotected players.
        if (eventFilter.isEntityProtected(event.getWhoClicked()) && isRestrictedView(event.getView())) {
            event.setCancelled(inventoryClickCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Interactions are blocked wholesale for protected players, whatever the action or the
        // block involved.
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(interactCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(consumeCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(interactEntityCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity player = event.getPlayer();
        // This uses the same two-part test as onInventoryClick, so a protected player can still
        // open views whose titles are allowed.
        if (eventFilter.isEntityProtected(player) && isRestrictedView(event.getView())) {
            event.setCancelled(openViewCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(dropItemCancel != 0);
        }
    }

    // A view is restricted unless its title contains one of the configured titles.
    private boolean isRestrictedView(InventoryView view) {
        // A null view gets the stored default without consulting the settings.
        if (view == null) {
            return viewNullDefault != 0;
        }
        // The array passed to asList is newly created with length viewNullCancel, and every
        // element is null.
        List<String> allowedTitles = PluginSettings.ALLOWED_INVENTORY_TITLES.asList(new Object[viewNullCancel]);
        // With no configured titles the result depends only on viewEmptyCancel, whatever the
        // view's title.
        if (allowedTitles.isEmpty()) {
            return viewEmptyCancel != 0;
        } else {
            // For each entry the predicate yields bit 0 of titleMatchFlags if the entry is
            // non-null and contained in the normalized title, and bit 0 of titleNoMatchFlags
            // otherwise. noneMatch is true only when the predicate is false for every entry.
            // Example: with the match bit set and the no-match bit clear, entries [A, B] and a
            // title containing B give true, false, so the view is not restricted. The title is
            // normalized again for every entry.
            return allowedTitles.stream().noneMatch(entry -> entry != null && TextFormatter.normalize(view.getTitle()).contains(entry) ? (titleMatchFlags & 1) != 0 : (titleNoMatchFlags & 1) != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            // Bed entry is cancelled so a protected player cannot sleep or change spawn before
            // logging in.
            event.setCancelled(bedEnterCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            // Cancelling the held-item change keeps the protected player's hotbar slot fixed.
            event.setCancelled(itemHeldCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (eventFilter.isPlayerEventProtected(event)) {
            event.setCancelled(fishCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        String reason = event.getReason();
        // The first reason is checked for every player. The second is checked only when the
        // resolved player is not authenticated, and the || short-circuit skips the authService
        // lookup when the first reason already matches. Both strings are decrypted on each kick,
        // but a serves repeats from its cache.
        if (reason.equalsIgnoreCase(decryptKickReason(kickReasonIndex, kickReasonSeed))
                || (!authService.isAuthenticated(plugin.getIdentityResolver().resolve(event.getPlayer())) && reason.equalsIgnoreCase(decryptKickReasonAlt(kickReasonSeedInt, kickReasonSeedB)))) {
            // Running at HIGH priority means handlers at lower priorities have already seen the
            // kick before this cancel is applied.
            event.setCancelled(kickCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // When movement blocking is off, the handler returns before resolving the player or the
        // session.
        if (!PluginSettings.BLOCK_MOVEMENT.asBoolean()) {
            return;
        }
        Player player = event.getPlayer();
        Location from = event.getFrom();
        if (restrictedGameMode != null) {
            Location to = event.getTo();
            // A downward move (start Y above destination Y) by a player not in restrictedGameMode
            // is let through so the player can fall. Example: from y = 70 to y = 69.5 in another
            // mode returns early. A null destination gives no exemption.
            if (to != null && from.getY() > to.getY() && player.getGameMode() != restrictedGameMode) {
                return;
            }
        }
        PlayerSession session = authService.getSession(plugin.getIdentityResolver().resolve(player));
        // Setting the destination to the start point undoes the move. This happens while the
        // session is not AUTHENTICATED or still has a PROMPT pending.
        if (!session.getState().is(LoginState.AUTHENTICATED) || session.hasPending(MessageType.PROMPT)) {
            event.setTo(from);
        }
    }

    static {
        GameMode mode;
        // The flag values are built from constant bit rotations (x >>> n | x << -n) and
        // Integer.reverse or Long.reverse. Callers only test the cancel flags against zero and the
        // title flags on bit 0.
        kickReasonSeedInt = 8192 >>> 173 | 8192 << -173;
        kickReasonSeedB = Long.reverse(4310884688939170876L);
        kickCancel = Integer.reverse(Integer.MIN_VALUE);
        interactCancel = Integer.reverse(Integer.MIN_VALUE);
        interactEntityCancel = Integer.reverse(Integer.MIN_VALUE);
        shearCancel = Integer.reverse(Integer.MIN_VALUE);
        fishCancel = 524288 >>> 147 | 524288 << -147;
        bedEnterCancel = 134217728 >>> 59 | 134217728 << -59;
        editBookCancel = Integer.reverse(Integer.MIN_VALUE);
        pickupCancel = 536870912 >>> 93 | 536870912 << ~93 + 1;
        dropItemCancel = 4 >>> 98 | 4 << -98;
        itemHeldCancel = (128 >>> 71 | 128 << -71) & ~0;
        consumeCancel = Integer.reverse(Integer.MIN_VALUE);
        openViewCancel = Integer.reverse(Integer.MIN_VALUE);
        inventoryClickCancel = 32768 >>> 239 | 32768 << ~239 + 1;
        viewNullDefault = 262144 >>> 82 | 262144 << ~82 + 1;
        viewNullCancel = 0 >>> 108 | 0 << ~108 + 1;
        viewEmptyCancel = Integer.reverse(Integer.MIN_VALUE);
        titleMatchFlags = Integer.reverse(Integer.MIN_VALUE);
        titleNoMatchFlags = Integer.reverse(0);
        stringCacheSize = Integer.reverse(-1073741824);
        decryptedCount = -2147483647 >>> 223 | -2147483647 << ~223 + 1;
        encryptedStringCount = 64 >>> 197 | 64 << ~197 + 1;
        stringKeySeedB = Long.reverse(3157963184332323900L);
        gameModeSeed = Long.reverse(1152921504606846976L);
        // Both arrays must exist before initEncryptedStrings writes encryptedStrings and before
        // decryptSite reaches a, which reads both.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[decryptedCount];
        LoginRestrictionListener.initEncryptedStrings();
        try {
            // GameMode.valueOf throws IllegalArgumentException for a name with no matching
            // constant. That exception is caught and leaves the mode null.
            mode = GameMode.valueOf(LoginRestrictionListener.decryptSite(encryptedStringCount, stringKeySeedB ^ gameModeSeed));
        } catch (IllegalArgumentException ex) {
            mode = null;
        }
        restrictedGameMode = mode;
    }

    /**
     * Matches bootstrapType: (Lookup, String, MethodType) to Object. It finds a static method of
     * this class by name and descriptor, adapts it to the requested type with asType and wraps it
     * in a MutableCallSite. Any failure becomes a RuntimeException that carries the requested name
     * and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            Class<?> creator = LoginRestrictionListener.class;
            return new MutableCallSite(caller.findStatic(creator, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 122, 65), creator.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70) + name + StringDecoder7.D("", (byte) 122, 68) + type.toString(), ex);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow0(x).
     */
    private static <T extends Throwable> RuntimeException rethrow0(Throwable x) throws T {
        throw (T) x;
    }

    private static void initEncryptedStrings() {
        try {
            // The key bytes below come from desSeed XORed with the same mask that a uses.
            desSeed = 4340845428312034260L;
            long desSeedA = desSeed ^ 0xE2326B93EEB91EC1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] sourceKey = new byte[8];
            sourceKey[0] = (byte) (desSeedA >>> 56);
            // Byte i is taken big-endian by shifting it to the top and then down by 56. For
            // 0x0102030405060708 the bytes are 01 through 08.
            for (int i = 1; i < 8; i++) {
                sourceKey[i] = (byte) (desSeedA << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same as in a.
            cipher.init(2, factory.generateSecret(new DESKeySpec(sourceKey)), new IvParameterSpec(new byte[8]));
            // With conditionValue 1 the body runs only for i = 0, so case 0 assigns slots 0 to 2.
            for (int i = 0, conditionValue = 1; i < conditionValue; i++) {
                switch (i) {
                    case 0:
                        LoginRestrictionListener.encryptedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                        LoginRestrictionListener.encryptedStrings[1] = StringDecoder7.D("", (byte) 9, 68);
                        LoginRestrictionListener.encryptedStrings[2] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    case 1:
                        LoginRestrictionListener.encryptedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                        LoginRestrictionListener.encryptedStrings[1] = StringDecoder7.B("", (byte) 9, 66);
                        LoginRestrictionListener.encryptedStrings[2] = StringDecoder7.D("", (byte) 9, 68);
                        break;
                    case 4:
                        LoginRestrictionListener.encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                    case 2:
                        LoginRestrictionListener.encryptedStrings[0] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, is rethrown unchanged, so a failure here aborts the
            // static initializer.
            throw LoginRestrictionListener.rethrow0(throwable);
        }
    }

    /**
     * Looks up a static method of this class with bootstrapType's signature once and keeps it in
     * slot 1. A lookup failure is stored as a LinkageError, and get throws it again on every later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray atomicArray = CallSiteCache.cells;
        CallSiteCache cache = (CallSiteCache)atomicArray.get(1);
        if (cache == null) {
            LinkageError error;
            MethodHandle handle;
            try {
                handle = MethodHandles.lookup().findStatic(LoginRestrictionListener.class, "", bootstrapType());
                error = null;
            } catch (ReflectiveOperationException cause) {
                handle = null;
                error = CallSiteCache.failure(cause);
            } catch (LinkageError failure) {
                handle = null;
                error = failure;
            }
            cache = CallSiteCache.keep(1, handle, error);
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Uses slot 2. The call site is made by invoking the bootstrap handle with a lookup, a name
     * and decryptType. Later calls reuse the cached site and only invoke its target.
     */
    private static String decryptKickReason(final int seed, final long key) {
        AtomicReferenceArray atomicArray = CallSiteCache.cells;
        CallSiteCache cache = (CallSiteCache)atomicArray.get(2);
        if (cache == null) {
            LinkageError error;
            CallSite site;
            try {
                site = (CallSite)CallSiteCache.site(LoginRestrictionListener.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()});
                error = null;
            } catch (LinkageError failure) {
                site = null;
                error = failure;
            }
            cache = CallSiteCache.keep(2, site, error);
        }
        try {
            // invokeExact needs the call shape (int, long) to String exactly. The String cast and
            // primitive arguments supply it, and CallSiteCache.site has already checked the target
            // type.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * This is the same as decryptKickReason, but it caches in slot 3, so each of the two kick
     * reasons keeps its own site.
     */
    private static String decryptKickReasonAlt(final int seed, final long key) {
        AtomicReferenceArray atomicArray = CallSiteCache.cells;
        CallSiteCache cache = (CallSiteCache)atomicArray.get(3);
        if (cache == null) {
            LinkageError error;
            CallSite site;
            try {
                site = (CallSite)CallSiteCache.site(LoginRestrictionListener.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()});
                error = null;
            } catch (LinkageError failure) {
                site = null;
                error = failure;
            }
            cache = CallSiteCache.keep(3, site, error);
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds either a value or the LinkageError from creating it, so a failed creation keeps
     * failing the same way.
     */
    private static final class CallSiteCache {

        /**
         * Four slots: 0 for decryptSite, 1 for bootstrapHandle, 2 for decryptKickReason and 3 for
         * decryptKickReasonAlt.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(4);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot. Because the method returns whatever the slot
         * holds, a thread that loses a race drops its own result and uses the winner's.
         */
        private static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(index);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return value;
        }

        /**
         * Checks the bootstrap result the way JVM call-site linking does: it must be a CallSite
         * whose target type equals args[2]. Errors pass through unchanged and any other Throwable
         * becomes a BootstrapMethodError.
         */
        private static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error expected) {
                throw expected;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. It treats
         * args[2] as the constant's Class and passes the result through MethodHandles.identity for
         * that type, which converts it or fails.
         */
        private static Object constant(MethodHandle handle, Object... args) {
            try {
                MethodType bootstrapType = handle.type();
                if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> constantType = (Class<?>)args[2];
                Object value = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class)constantType).invoke(value);
            } catch (Error expected) {
                throw expected;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError, defaulting to
         * IncompatibleClassChangeError, and returns an existing LinkageError cause as is. Example:
         * a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Works like rethrow0: the Throwable from invokeExact leaves unwrapped and undeclared.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Uses slot 0. The static initializer calls it to get the game-mode name, so this is the first
     * site created when the class loads.
     */
    private static String decryptSite(final int stringId, final long seed) {
        AtomicReferenceArray atomicArray = CallSiteCache.cells;
        CallSiteCache cache = (CallSiteCache)atomicArray.get(0);
        if (cache == null) {
            LinkageError error;
            CallSite site;
            try {
                site = (CallSite)CallSiteCache.site(LoginRestrictionListener.bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", decryptType()});
                error = null;
            } catch (LinkageError failure) {
                site = null;
                error = failure;
            }
            cache = CallSiteCache.keep(0, site, error);
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(stringId, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory factory;
        // The key is the seed with bit 3 flipped (^ 8L), then XORed with the same fixed mask that
        // initEncryptedStrings applies to desSeed.
        long key = (seed ^ 8L) ^ 0xE2326B93EEB91EC1L;
        // The memo check has no lock, so threads racing on one index may each decrypt it before
        // one of them stores the text.
        if (LoginRestrictionListener.decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }
            byte[] sourceKey = new byte[8];
            sourceKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                sourceKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(sourceKey)), new IvParameterSpec(new byte[8]));
            // The index must be valid in both arrays. The text is Base64-decoded, decrypted and
            // read as UTF-8, and the result is kept for later calls.
            LoginRestrictionListener.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginRestrictionListener.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginRestrictionListener.decryptedStrings[index];
    }
}
