/*
 * Cancels player actions that the AuthExemptListener check selects, and handles kicks and movement
 * using the session state held by QueueContext. Most handlers cancel the event when that check
 * returns true. The two inventory handlers also require shouldBlockInventory, which lets through
 * inventories whose normalized title is in the allowed-titles list. The move handler runs only
 * when the freeze flag is set. It snaps the player back unless their session is authenticated and
 * not frozen, with a downward-move exception tied to noFallGameMode. The kick reasons and that
 * game mode are strings decrypted from a table the static initializer fills, reached through call
 * sites linked lazily and cached in CallSiteLinkage.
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
 * All handlers read the static flags and indices set in the static initializer rather than
 * literals. Each cancel flag computes to 1, so setCancelled receives true. Setting one of them to
 * 0 would make that handler pass false instead of cancelling.
 */
public class UnauthenticatedActionListener implements EventRegistrar6 {

    private static int gameModeIndex;
    private final nLoginBukkit plugin;
    private static int cancelFish;
    /**
     * Integer.reverse(0) is 0, the slot in decodedStrings holding the text the kick handler always
     * compares against.
     */
    private static int kickReasonIndex = Integer.reverse((int)0);
    private static int blockWithoutView;
    private static int cancelPickup;
    private static int blockWithoutTitles;
    private static int cancelEditBook;
    /**
     * Cache of decrypted texts, filled one slot at a time by a(). The static initializer sizes it
     * to 3.
     */
    private static String[] decodedStrings;
    private static int cancelKick;
    private static long loginKickKey;
    /**
     * Its two predicates decide, per event or entity, whether the handlers below cancel.
     */
    private final AuthExemptListener authExemptListener;
    private static int blockListedTitle;
    private static long gameModeKey;
    private static int cancelInventoryClick;
    private static int cancelShear;
    private static int cancelInteract;
    private static int titleArgumentCount;
    private static int cancelDrop;
    /**
     * Null when the decrypted name is not a GameMode constant. In that case onMove skips the
     * falling exception entirely.
     */
    private static final GameMode noFallGameMode;
    private static int loginKickIndexMask;
    private static int encodedStringCount;
    private static int blockUnlistedTitle;
    private static long kickReasonKey = Long.reverse((long)1994640401742284361L);
    /**
     * Base64 ciphertexts indexed the same way as decodedStrings. loadStrings writes slots 0 to 2.
     */
    private static String[] encodedStrings;
    private static int decodedStringCount;
    /**
     * Rotation of 2^27 right by 27 (59 mod 32) gives 1, and the left shift by 5 drops the bit. The
     * result is 1, the slot for the text checked only for unauthenticated players.
     */
    private static int loginKickIndex = (134217728 >>> 59 | 134217728 << ~59 + 1) & ~0;
    private static int cancelInventoryOpen;
    private static int cancelItemHeld;
    private static long gameModeKeyMask;
    private static int cancelBedEnter;
    private static long cipherSeed;
    private static int cancelConsume;
    /**
     * Supplies isAuthenticated for the kick check and requireSession for the move check.
     */
    private final QueueContext queueContext;
    private static int cancelInteractEntity;

    /**
     * Fills encodedStrings before anything reads them, so it must run after the arrays are
     * allocated in the static initializer.
     */
    private static void loadStrings() {
        try {
            cipherSeed = -7898260306772199974L;
            long key = cipherSeed ^ 0xca1ef569e3d784d0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The long is split big-endian into the 8-byte DES key: byte 0 is bits 63 to 56. Byte
            // i is produced by shifting left i*8 bits and then keeping the top 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int n2 = 1;
            while (n2 < 8) {
                keyBytes[n2] = (byte)(key << n2 * 8 >>> 56);
                ++n2;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With the bound set to 1 the loop runs once with n3 = 0, so only case 0 executes and
            // fills slots 0, 1 and 2. The other cases are never reached.
            n2 = 1;
            int n3 = 0;
            while (n3 < n2) {
                switch (n3) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)25, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte)25, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte)25, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)25, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte)25, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte)25, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte)25, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)25, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++n3;
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged without a throws clause, so a failure here
            // aborts class initialization.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * LOWEST priority lets this cancel before other plugins see the event. With ignoreCancelled,
     * Bukkit skips the handler for events that are already cancelled.
     */
    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onFish(PlayerFishEvent playerFishEvent) {
        // The same pattern repeats in every single-event handler below: the event is cancelled
        // exactly when isExemptPlayerEvent returns true, and it is otherwise left untouched.
        if (this.authExemptListener.isExemptPlayerEvent(playerFishEvent)) {
            playerFishEvent.setCancelled(cancelFish != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onPickupItem(PlayerPickupItemEvent playerPickupItemEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerPickupItemEvent)) {
            playerPickupItemEvent.setCancelled(cancelPickup != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onInventoryClick(InventoryClickEvent inventoryClickEvent) {
        // Both conditions must hold: the clicking entity passes isExemptEntity and the open view
        // is one shouldBlockInventory rejects.
        if (this.authExemptListener.isExemptEntity(inventoryClickEvent.getWhoClicked()) && shouldBlockInventory(inventoryClickEvent.getView())) {
            inventoryClickEvent.setCancelled(cancelInventoryClick != 0);
        }
    }

    /**
     * HIGH priority runs after lower-priority plugins have had a chance to change or cancel the
     * kick.
     */
    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onKick(PlayerKickEvent playerKickEvent) {
        String string = playerKickEvent.getReason();
        // The comparison ignores case. A kick is cancelled if its reason matches text 0 for
        // anyone, or matches text 1 while the player's session is not authenticated. The session
        // lookup happens only when the first comparison fails.
        if (string.equalsIgnoreCase(UnauthenticatedActionListener.decodeKickReason(kickReasonIndex, kickReasonKey)) || !this.queueContext.isAuthenticated(this.plugin.getPlayerAdapter().adapt(playerKickEvent.getPlayer())) && string.equalsIgnoreCase(UnauthenticatedActionListener.decodeLoginKickReason(loginKickIndex & loginKickIndexMask, loginKickKey))) {
            playerKickEvent.setCancelled(cancelKick != 0);
        }
    }

    @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
    public void onMove(PlayerMoveEvent playerMoveEvent) {
        // When freezing is turned off in configuration, movement is never touched.
        if (!ConfigFlags.FREEZE_UNAUTHENTICATED.asBoolean()) {
            return;
        }
        Player player = playerMoveEvent.getPlayer();
        Location location = playerMoveEvent.getFrom();
        // The falling exception applies only when a game mode was decoded. The target is
        // null-checked because getTo can be null.
        if (noFallGameMode != null) {
            Location location2 = playerMoveEvent.getTo();
            // falling is allowed unless the player is in the configured game mode
            if (location2 != null && (location.getY() > location2.getY() && player.getGameMode() != noFallGameMode)) {
                return;
            }
        }
        // requireSession is called for every non-exempt move, so a session must already exist for
        // the adapted player.
        LoginPlayerState loginPlayerState = this.queueContext.requireSession(this.plugin.getPlayerAdapter().adapt(player));
        // Movement passes only when both hold: the lock is in AUTHENTICATED and the FROZEN flag is
        // absent. For example, an authenticated player with FROZEN set is still held in place.
        if (loginPlayerState.getLock().isIn(AuthState.AUTHENTICATED) && !loginPlayerState.hasFlag(SessionKey.FROZEN)) {
            return;
        }
        // Setting the destination to the start location keeps the player where the move began,
        // including the from location's orientation.
        playerMoveEvent.setTo(location);
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onDropItem(PlayerDropItemEvent playerDropItemEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerDropItemEvent)) {
            playerDropItemEvent.setCancelled(cancelDrop != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onItemHeld(PlayerItemHeldEvent playerItemHeldEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerItemHeldEvent)) {
            playerItemHeldEvent.setCancelled(cancelItemHeld != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onInteractEntity(PlayerInteractEntityEvent playerInteractEntityEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerInteractEntityEvent)) {
            playerInteractEntityEvent.setCancelled(cancelInteractEntity != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onInteract(PlayerInteractEvent playerInteractEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerInteractEvent)) {
            playerInteractEvent.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onBedEnter(PlayerBedEnterEvent playerBedEnterEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerBedEnterEvent)) {
            playerBedEnterEvent.setCancelled(cancelBedEnter != 0);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onEditBook(PlayerEditBookEvent playerEditBookEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerEditBookEvent)) {
            playerEditBookEvent.setCancelled(cancelEditBook != 0);
        }
    }

    // inventories whose title is in the configured list are left open
    private boolean shouldBlockInventory(InventoryView inventoryView) {
        if (inventoryView == null) {
            // With no view to inspect, the flag (1) makes this return true, so the inventory is
            // blocked.
            return blockWithoutView != 0;
        }
        // titleArgumentCount is 0, so asList receives an empty argument array.
        List list = ConfigFlags.ALLOWED_INVENTORY_TITLES.asList(new Object[titleArgumentCount]);
        if (list.isEmpty()) {
            // An empty allowed list blocks every inventory, since blockWithoutTitles is 1.
            return blockWithoutTitles != 0;
        }
        // The title is normalized before lookup, so list entries must be stored in normalized
        // form. An unlisted title yields true (flag 1) and a listed one yields false (flag 0). For
        // example, a chest whose normalized title is in the list stays usable.
        return !list.contains(ValueMapper.normalize(inventoryView.getTitle())) ? (blockUnlistedTitle & 1) != 0 : (blockListedTitle & 1) != 0;
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onItemConsume(PlayerItemConsumeEvent playerItemConsumeEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerItemConsumeEvent)) {
            playerItemConsumeEvent.setCancelled(cancelConsume != 0);
        }
    }

    // links a call site to the string decryptor, which is looked up by name
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The static method is found on this class with a descriptor from StringDecoder7.
            // asType then adapts it to the call site's requested type, which is (int, long) String
            // here. The returned MutableCallSite is checked by CallSiteLinkage.site.
            return new MutableCallSite(lookup.findStatic(UnauthenticatedActionListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)53, 69), UnauthenticatedActionListener.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure is reported with the requested name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.C("", (byte)53, 67) + string + StringDecoder7.F("", (byte)53, 70) + methodType.toString(), exception);
        }
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onShearEntity(PlayerShearEntityEvent playerShearEntityEvent) {
        if (this.authExemptListener.isExemptPlayerEvent(playerShearEntityEvent)) {
            playerShearEntityEvent.setCancelled(cancelShear != 0);
        }
    }

    /**
     * Only stores collaborators. Every piece of static state is already prepared by the time an
     * instance exists.
     */
    public UnauthenticatedActionListener(nLoginBukkit plugin, QueueContext queueContext, AuthExemptListener authExemptListener) {
        this.plugin = plugin;
        this.queueContext = queueContext;
        this.authExemptListener = authExemptListener;
    }

    @EventHandler(priority=EventPriority.LOWEST, ignoreCancelled=true)
    public void onInventoryOpen(InventoryOpenEvent inventoryOpenEvent) {
        HumanEntity humanEntity = inventoryOpenEvent.getPlayer();
        // Mirrors onInventoryClick, but uses the entity that opened the inventory.
        if (this.authExemptListener.isExemptEntity(humanEntity) && shouldBlockInventory(inventoryOpenEvent.getView())) {
            inventoryOpenEvent.setCancelled(cancelInventoryOpen != 0);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int n2, long l2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key from the caller's long. Each of the three decode paths passes its
        // own long.
        long l3 = l2 ^ 2L ^ 0xca1ef569e3d784d0L;
        // Decryption happens once per slot, and later calls return the cached text. An index of 3
        // or more fails on the array access.
        if (decodedStrings[n2] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)99, 69));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in loadStrings.
            keyBytes[0] = (byte)(l3 >>> 56);
            int n3 = 1;
            while (n3 < 8) {
                keyBytes[n3] = (byte)(l3 << n3 * 8 >>> 56);
                ++n3;
            }
            // Decrypt mode with a zero IV, matching loadStrings.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, and reads the plaintext as UTF-8.
            decodedStrings[n2] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n2])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n2];
    }

    /**
     * Generic erasure turns the cast into a no-op, so checked throwables escape without being
     * declared. The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeGameMode(int n2, long l2) {
        // Cell 0 caches this call site. Cell 1 holds the shared bootstrap handle, and cells 2 and
        // 3 belong to the kick decoders.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // The call site is built by invoking the bootstrap handle with a lookup, a name
                // and the (int, long) String type.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", advloadMethodType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static argument types to match exactly: int, long and a String
            // result. That is why the cast and the primitive parameters matter.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shared by all three decoders. It resolves the static bootstrap method once and caches the
     * handle or the failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UnauthenticatedActionListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective exceptions are converted into LinkageErrors so they can be cached and
                // rethrown like errors from normal linkage.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The type every decoder call site must have. CallSiteLinkage.site rejects a target of any
     * other type.
     */
    private static MethodType advloadMethodType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same flow as decodeGameMode, but cached in cell 2. onKick calls it on every kick.
     */
    private static String decodeKickReason(int n2, long l2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", advloadMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same flow again, cached in cell 3, and reached only when the first kick comparison fails.
     */
    private static String decodeLoginKickReason(int n2, long l2) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", advloadMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n2, l2);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds one resolved value or one LinkageError per cell, in the manner of call-site linkage in
     * the JVM: resolution is attempted once and its outcome is reused.
     */
    private static final class CallSiteLinkage {
        /**
         * Four cells: 0 for the game-mode site, 1 for the bootstrap handle, 2 and 3 for the
         * kick-reason sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry when threads race. Re-reading the cell
            // returns the winner, so every caller sees the same value or error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap result must be a CallSite whose target type equals arguments[2],
                // the requested type. Otherwise a ClassCastException or WrongMethodTypeException
                // is raised and wrapped below.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the exception type chooses the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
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
            // The cause is the original exception's cause when it has one, and the exception
            // itself otherwise.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-rethrow technique as sneakyThrow, used by the decoders' catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Rotating all ones gives -1, so masking loginKickIndex with it leaves the index at 1.
        loginKickIndexMask = (-1 >>> 79 | -1 << -79) & ~0;
        loginKickKey = Long.reverse((long)1994640401742284361L);
        // Integer.reverse moves the single top bit of MIN_VALUE to bit 0, giving 1. The other
        // flags built this way are also 1.
        cancelKick = Integer.reverse((int)Integer.MIN_VALUE);
        cancelInteract = Integer.reverse((int)Integer.MIN_VALUE);
        cancelInteractEntity = Integer.reverse((int)Integer.MIN_VALUE);
        cancelShear = Integer.reverse((int)Integer.MIN_VALUE);
        // Each shift pair is a rotation, because Java takes shift distances mod 32. Here 228 mod
        // 32 is 4, so 16 >>> 4 gives 1, and 16 << 28 overflows to 0, giving 1 in all.
        cancelFish = 16 >>> 228 | 16 << -228;
        cancelBedEnter = Integer.reverse((int)Integer.MIN_VALUE);
        cancelEditBook = Integer.reverse((int)Integer.MIN_VALUE);
        cancelPickup = 32768 >>> 79 | 32768 << ~79 + 1;
        cancelDrop = (16384 >>> 174 | 16384 << -174) & ~0;
        cancelItemHeld = Integer.reverse((int)Integer.MIN_VALUE);
        cancelConsume = Integer.reverse((int)Integer.MIN_VALUE);
        cancelInventoryOpen = (67108864 >>> 154 | 67108864 << -154) & ~0;
        cancelInventoryClick = (134217728 >>> 27 | 134217728 << -27) & ~0;
        blockWithoutView = Integer.reverse((int)Integer.MIN_VALUE);
        // 0, so the title list lookup receives no arguments.
        titleArgumentCount = Integer.reverse((int)0);
        blockWithoutTitles = Integer.reverse((int)Integer.MIN_VALUE);
        blockUnlistedTitle = Integer.reverse((int)Integer.MIN_VALUE);
        // Zero stays zero under any shift, so listed titles are not blocked.
        blockListedTitle = 0 >>> 80 | 0 << ~80 + 1;
        // 0xC0000000 rotated right by 30 gives 3. The encoded count below also works out to 3
        // (3072 >>> 10).
        decodedStringCount = (-1073741824 >>> 190 | -1073741824 << -190) & ~0;
        encodedStringCount = (3072 >>> 170 | 3072 << ~170 + 1) & ~0;
        // 8 >>> 2 gives 2, the slot holding the game-mode name.
        gameModeIndex = (8 >>> 226 | 8 << -226) & ~0;
        gameModeKey = Long.reverse((long)6606326420169672265L);
        gameModeKeyMask = Long.reverse((long)4611686018427387904L);
        // Both arrays must exist before loadStrings writes to them and before decodeGameMode reads
        // from them, so this order cannot change.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // The string table is filled before the game-mode lookup, which decrypts slot 2 from it.
        UnauthenticatedActionListener.loadStrings();
        GameMode gameMode;
        try {
            gameMode = GameMode.valueOf(UnauthenticatedActionListener.decodeGameMode(gameModeIndex, gameModeKey ^ gameModeKeyMask));
        }
        catch (IllegalArgumentException illegalArgumentException) {
            gameMode = null;
        }
        noFallGameMode = gameMode;
    }
}
