/*
 * Blocks actions by players that a login filter flags, until they are cleared, by cancelling
 * Bukkit events at LOWEST priority and snapping flagged players back on move. Each cancellation
 * flag, table index and key part is a static computed once in the static initializer, which also
 * fills an encrypted string table and resolves an optional GameMode from it. Kick reasons and the
 * GameMode name come from that table through lazily linked MutableCallSites. Each site resolves to
 * method a, which decrypts one Base64 entry with a DES key built from a long and caches the plain
 * text. Linkage stores each linked handle, or its failure, once per slot, so later calls reuse it.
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
 * Plugin wiring lives in the instance fields; the flags, string tables and linkage cells are
 * shared statics.
 */
public class AuthRestrictionListener implements EventRegistrar6 {

    /**
     * Flags read as booleans: any non-zero value makes the matching handler cancel its event, and
     * zero lets it through.
     */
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
    /**
     * Index and key for the first kick reason. Field initializers run in text order before the
     * static block, so these are ready when that block starts.
     */
    private static int kickSeedA = Integer.reverse(0);
    private static long kickKeyA = Long.reverse(104499560071504700L);
    private static long keyPartA;
    private static long keyPartB;
    /**
     * Null when the decrypted name matches no GameMode constant, which turns off the falling check
     * in onPlayerMove.
     */
    private static final GameMode fallMode;

    /**
     * Flags for isRestrictedView; the two title flags are read only through their lowest bit.
     */
    private static int cancelNullView;
    /**
     * Length of the Object array passed to asList in isRestrictedView.
     */
    private static int filterArgCount;
    private static int cancelEmptyList;
    private static int cancelTitleMatch;
    private static int cancelTitleMiss;
    /**
     * Index and key for the second kick reason, checked only for players who are not
     * authenticated.
     */
    private static int kickSeedB;
    private static long kickKeyB;
    /**
     * Sizes of the two string tables; every index passed to a must fall below both.
     */
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static int missingGameModeIndex;
    /**
     * Base value that initStrings XORs with a constant to build its key.
     */
    private static long stringKeySeed;
    /**
     * Cache of plain texts by index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts filled by initStrings; a reads the slot whose index it is given.
     */
    private static String[] encryptedStrings;

    /**
     * Used to adapt Bukkit players before session lookups.
     */
    private final nLoginBukkit plugin;
    /**
     * Supplies the sessions for movement checks and the authentication test for kicks.
     */
    private final SessionManager2 authManager;
    /**
     * Decides which events and entities the cancelling handlers act on.
     */
    private final LoginGuardListener eventFilter;

    public AuthRestrictionListener(nLoginBukkit plugin, SessionManager2 authManager,
                                   LoginGuardListener eventFilter) {
        this.plugin = plugin;
        this.authManager = authManager;
        this.eventFilter = eventFilter;
    }

    static {
        // Each expression evaluates to a fixed flag, count, index or key part
        kickSeedB = Integer.reverse(Integer.MIN_VALUE);
        kickKeyB = Long.reverse(104499560071504700L);
        cancelKick = Integer.reverse(Integer.MIN_VALUE);
        // Java uses only the low five bits of an int shift distance, so each shift pair is a
        // rotation. Here 112 and -112 both become 16, so 65536 >>> 16 is 1 and 65536 << 16
        // overflows to 0, giving 1.
        cancelInteract = (65536 >>> 112 | 65536 << -112) & ~0;
        cancelInteractEntity = (4096 >>> 140 | 4096 << ~140 + 1) & ~0;
        cancelShear = Integer.reverse(Integer.MIN_VALUE);
        cancelFish = Integer.reverse(Integer.MIN_VALUE);
        cancelBedEnter = 1048576 >>> 20 | 1048576 << ~20 + 1;
        cancelEditBook = Integer.reverse(Integer.MIN_VALUE);
        cancelPickup = Integer.reverse(Integer.MIN_VALUE);
        cancelDrop = Integer.reverse(Integer.MIN_VALUE);
        cancelItemHeld = (4 >>> 98 | 4 << ~98 + 1) & ~0;
        cancelConsume = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryOpen = (33554432 >>> 185 | 33554432 << -185) & ~0;
        cancelInventoryClick = (16384 >>> 46 | 16384 << ~46 + 1) & ~0;
        cancelNullView = Integer.reverse(Integer.MIN_VALUE);
        filterArgCount = Integer.reverse(0);
        cancelEmptyList = 134217728 >>> 155 | 134217728 << -155;
        cancelTitleMatch = Integer.reverse(Integer.MIN_VALUE);
        cancelTitleMiss = (0 >>> 204 | 0 << ~204 + 1) & ~0;
        decryptedStringCount = Integer.reverse(-1073741824);
        encryptedStringCount = (100663296 >>> 153 | 100663296 << ~153 + 1) & ~0;
        missingGameModeIndex = Integer.reverse(1073741824);
        keyPartA = Long.reverse(536845124299072316L);
        keyPartB = Long.reverse(432345564227567616L);
        // Both tables must exist before initStrings writes into encryptedStrings and before any
        // decrypt call reads them.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        GameMode mode;
        try {
            // This call needs the tables, the strings and both key parts to be ready, so it must
            // stay after them in this block.
            mode = GameMode.valueOf(decryptSite0(missingGameModeIndex, keyPartA ^ keyPartB));
        } catch (IllegalArgumentException ignore) {
            // An unknown name is not fatal; fallMode just stays null.
            mode = null;
        }
        fallMode = mode;
    }

    /**
     * Fills encryptedStrings. A Throwable from key setup or a decoder is rethrown unchecked, so a
     * failure here aborts class initialization.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 4378902552629137120L;
            // The same constant is XORed into the key inside a, so both derive their keys the same
            // way.
            long key = stringKeySeed ^ 0x4a9b9cc02094c672L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBuffer = new byte[8];
            // Splits the long into eight bytes, most significant first: 0x0102030405060708 gives
            // 01, 02 and so on up to 08.
            keyBuffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the higher bytes, then >>> 56 brings byte i down to
                // the low end.
                keyBuffer[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBuffer)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slots 0 to 2 are written here, so encryptedStringCount must be at least
                        // three.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Decides whether an inventory view should be blocked. A null view or an empty title list
     * returns the matching flag directly. Otherwise it returns true only when the per-entry test
     * is false for every listed string, as noneMatch does.
     */
    private boolean isRestrictedView(InventoryView view) {
        if (view == null) {
            return cancelNullView != 0;
        }

        // The array length sets how many arguments asList gets; it comes from filterArgCount.
        List<String> views = LengthLimits.ALLOWED_INVENTORY_TITLES.asList(new Object[filterArgCount]);
        if (views.isEmpty()) {
            return cancelEmptyList != 0;
        }

        // Non-null entries found in the normalized title take the match flag; null entries and
        // misses take the miss flag. The title is normalized again for each entry.
        return views.stream().noneMatch(s -> s != null && TextFormatter.normalize(view.getTitle()).contains(s)
                ? (cancelTitleMatch & 1) != 0 : (cancelTitleMiss & 1) != 0);
    }

    /**
     * LOWEST runs before other listeners, and ignoreCancelled skips events that are already
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // The same pattern repeats down to onItemConsume: the filter gate passes, then a non-zero
        // flag cancels. Events the filter rejects are left unchanged.
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelInteractEntity != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShearEntity(PlayerShearEntityEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelShear != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelFish != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelBedEnter != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelEditBook != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelPickup != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelDrop != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelItemHeld != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (eventFilter.isEventAuthorized(event)) {
            event.setCancelled(cancelConsume != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        // Inventory events test the player entity, not the event, and also need isRestrictedView;
        // && skips the view test when the entity check fails.
        if (eventFilter.isEntityAuthorized(event.getPlayer()) && isRestrictedView(event.getView())) {
            event.setCancelled(cancelInventoryOpen != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // Uses the clicking entity, which getWhoClicked returns.
        if (eventFilter.isEntityAuthorized(event.getWhoClicked()) && isRestrictedView(event.getView())) {
            event.setCancelled(cancelInventoryClick != 0);
        }
    }

    /**
     * Runs at HIGH, after the LOWEST cancel handlers, and does nothing while the RESTRICT_MOVEMENT
     * setting is off.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!LengthLimits.RESTRICT_MOVEMENT.asBoolean()) {
            return;
        }

        Player player = event.getPlayer();
        Location from = event.getFrom();
        // Downward moves (from higher than to) end here for players not in fallMode. Players in
        // fallMode, moves that are not downward and a null destination all go on to the session
        // check.
        if (fallMode != null) {
            Location to = event.getTo();
            if (to != null && from.getY() > to.getY()) {
                if (player.getGameMode() != fallMode) {
                    return;
                }
            }
        }

        SessionStore session = authManager.getSession(plugin.getPlayerAdapter().adapt(player));
        // Authenticated sessions without the MOVEMENT_LOCKED flag move freely; anyone else falls
        // through to be snapped back.
        if (session.getToken().is(Token.AUTHENTICATED) && !session.hasFlag(SessionKeys.MOVEMENT_LOCKED)) {
            return;
        }

        // Setting the destination to the start cancels the move without cancelling the event.
        event.setTo(from);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        // Both reason checks ignore case; the authentication lookup runs only when the first
        // reason does not match.
        String reason = event.getReason();
        if (reason.equalsIgnoreCase(decryptSite1(kickSeedA, kickKeyA)) || (
                !authManager.isAuthenticated(plugin.getPlayerAdapter().adapt(event.getPlayer()))
                        && reason.equalsIgnoreCase(decryptSite2(kickSeedB, kickKeyB))
        )) {
            // Cancelling keeps the player connected, as long as cancelKick is non-zero.
            event.setCancelled(cancelKick != 0);
        }
    }

    /* Cipher-related utils */

    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Called through the bootstrap handle with the lookup, the name and the wanted type. It
        // returns a MutableCallSite whose target is a, adapted to that type with asType.
        try {
            return new MutableCallSite(lookup.findStatic(AuthRestrictionListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65),
                            AuthRestrictionListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception that carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65) + name
                    + StringDecoder7.D("", (byte) 114, 68)
                    + type.toString(), e);
        }
    }

    // Found by name from bootstrapDecrypt, so the name has to stay "a"
    private static String a(int position, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
                                                            InvalidKeySpecException, BadPaddingException,
                                                            IllegalBlockSizeException {
        // Mixes the caller's key with two constants before building the DES key, so callers pass a
        // pre-mixed value.
        key = key ^ 0x60L ^ 0x4a9b9cc02094c672L;
        // Decrypts once per index; later calls return the cached text. Two threads may both
        // decrypt the same slot, but they write the same text.
        if (decryptedStrings[position] == null) {
            long lkey = key;
            SecretKeyFactory factory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The original exception is dropped, and only the decoded message is kept.
                throw new RuntimeException(StringDecoder7.E("", (byte) 106, 69));
            }
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBuffer[i] = (byte) (lkey << i * 8 >>> 56);
            }

            DESKeySpec keyspec = new DESKeySpec(keyBuffer);
            SecretKey key_ = factory.generateSecret(keyspec);
            cipher.init(Cipher.DECRYPT_MODE, key_, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A bad
            // index throws ArrayIndexOutOfBoundsException, and a null slot fails in the Base64
            // decoder.
            decryptedStrings[position] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[position])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[position];
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it. The RuntimeException
     * return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use, then reuses the cached site or rethrows its cached linkage error.
     * invokeExact needs the target to be exactly (int, long) to String, which Linkage.site checks.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Only LinkageError is cached; other errors from bootstrapHandle or site escape
                // without filling the slot.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle shared by all three decrypt sites. A failed lookup is
     * stored as a LinkageError, so every later call throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthRestrictionListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like the rest.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The shape a bootstrap must have: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape that every decrypt site must expose.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decryptSite0, but cached in slot 2 and used for the first kick reason.
     */
    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same scheme again, in slot 3, for the second kick reason.
     */
    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, cached per slot together with any linkage failure
    private static final class Linkage {
        /**
         * Slot 0 holds decryptSite0's site, slot 1 the bootstrap handle, slot 2 decryptSite1's and
         * slot 3 decryptSite2's.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored, and re-reading the slot gives every racing
         * caller that same entry, even if its own attempt lost.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on each access, so a slot that failed to link never
         * retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then checks the result is a
         * CallSite whose target type equals arguments[2]. Errors pass through unchanged; any other
         * Throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters whose first is Lookup. Its result goes
         * through an identity handle for the class in arguments[2], which casts it to that type.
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
         * A LinkageError cause is returned as is. Otherwise the later type checks override earlier
         * ones: IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, and NoSuchFieldException becomes NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else.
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
            // The new error's cause is the inner cause when there is one, else the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by the decrypt sites so failures from
         * invokeExact reach the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
