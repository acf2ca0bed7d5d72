/*
 * Blocks most actions of players that the auth gate restricts, keeps unauthenticated players in
 * place and at the controller's spawn, and turns away pre-logins whose address cannot be read. The
 * LOWEST-priority handlers pass each event to AirCheck and cancel it on its verdict. Command
 * handling has two passes: a HIGH-priority filter that may block or rewrite the line, then MONITOR
 * handlers that may clear a cancel on an auth command. Every literal string is stored as Base64
 * ciphertext, decrypted and cached on first use by a, which is reached through lazily linked call
 * sites kept in Linkage.cells.
 */
package com.prisarel.login;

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
import java.util.List;
import java.util.Locale;
import java.util.Objects;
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
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.server.ServerCommandEvent;

/**
 * Lombok builds the constructor from the three instance fields in their declared order (plugin,
 * authGate, keepCancelledCommands); static fields are not part of it.
 */
@lombok.AllArgsConstructor
public class BukkitAuthListener implements BukkitListenerRegistrar {
    /**
     * Each string accessor is passed either DIRECT_KEY or MASKED_KEY ^ KEY_MASK, and a mixes that
     * key further before decrypting; the bit reversals run once at class initialization.
     */
    private static final long DIRECT_KEY = Long.reverse(3467508676797971869L);
    private static final long MASKED_KEY = Long.reverse(-7485245616967074403L);
    private static final long KEY_MASK = Long.reverse(-6341068275337658368L);
    /**
     * Cache filled by a, one slot per entry of encryptedStrings; a slot stays null until its
     * string is first asked for. Writes are not synchronized, so two threads may both decrypt one
     * slot, but both store the same text.
     */
    private static final String[] decryptedStrings = new String[13];
    private static final String[] encryptedStrings = new String[13];
    /**
     * Assigned once in loadEncryptedStrings, where it is XORed with a constant to form that
     * method's key.
     */
    private static long cipherSeed;
    /**
     * Null when the decrypted name is not a GameMode constant on this server; onMove then applies
     * its falling exception to every game mode.
     */
    private static final GameMode CHECKED_GAME_MODE;

    private final nLogin plugin;
    private final AirCheck authGate;
    /**
     * When true, the MONITOR handlers leave a cancelled auth command cancelled instead of clearing
     * the cancel.
     */
    private final boolean keepCancelledCommands;

    static {
        // Must run before anything else in this block, because a reads encryptedStrings and
        // gameModeName below decrypts index 12.
        loadEncryptedStrings();
        GameMode mode;
        try {
            // valueOf throws IllegalArgumentException for an unknown name, so a missing constant
            // leaves the mode null instead of failing class initialization.
            mode = GameMode.valueOf(gameModeName(12, DIRECT_KEY));
        } catch (IllegalArgumentException e) {
            mode = null;
        }
        CHECKED_GAME_MODE = mode;
    }

    /**
     * LOWEST priority runs this before other listeners, and ignoreCancelled skips events that are
     * already cancelled; the decision is left wholly to AirCheck.shouldCancel. The handlers below
     * for entity interaction, shearing, fishing, beds, books, pickup, dropping, held items and
     * eating follow the same pattern.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEntityEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerShearEntityEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    /**
     * Cancels only when both tests hold: the clicker is restricted and the open view is not on the
     * allow list. isRestrictedView treats a null view or an empty list as restricted.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (authGate.isRestricted(event.getWhoClicked()) && isRestrictedView(event.getView())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickup(PlayerPickupItemEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (authGate.shouldCancel(event)) {
            event.setCancelled(true);
        }
    }

    /**
     * Same double test as the click handler, applied to the player who opens the inventory, so a
     * restricted player can still open an allowed inventory.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity player = event.getPlayer();
        if (authGate.isRestricted(player) && isRestrictedView(event.getView())) {
            event.setCancelled(true);
        }
    }

    /**
     * Has no ignoreCancelled, so it also sees commands that earlier listeners cancelled.
     * filterCommand returns null to block the command, or a text that replaces the message only
     * when it differs from the trimmed input. For example, " /help " is trimmed to "/help"; if the
     * filter returns "/help" unchanged, the original message with its spaces is kept.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        AuthPlayer authPlayer = OnlinePlayers.toPlayer(event.getPlayer());
        String message = event.getMessage().trim();
        String sanitize = authGate.filterCommand(authPlayer, message);
        if (sanitize == null) {
            event.setCancelled(true);
        } else if (!message.equals(sanitize)) {
            event.setMessage(sanitize);
        }
    }

    /**
     * MONITOR runs after every other priority, so a cancel placed by any listener on an auth
     * command is cleared here unless keepCancelledCommands is set.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandMonitor(PlayerCommandPreprocessEvent event) {
        if (!keepCancelledCommands && event.isCancelled() && isAuthCommand(event.getMessage())) {
            event.setCancelled(false);
        }
    }

    /**
     * Applies the player rule to console commands: a cancelled auth command is let through again
     * unless keepCancelledCommands is set.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (!keepCancelledCommands && event instanceof Cancellable && event.isCancelled()
                && isAuthCommand(event.getCommand())) {
            event.setCancelled(false);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        String reason = event.getReason();
        // The kick stands unless the reason equals, ignoring case, the first decrypted reason
        // (blocked for everyone) or the second one (blocked only for players who are not authed).
        // An authed player can therefore be kicked with the second reason, while an
        // unauthenticated player with that reason has the kick cancelled.
        boolean allowKick = !reason.equalsIgnoreCase(blockedKickReason(5, MASKED_KEY ^ KEY_MASK))
                && (AccountManager.isAuthed(event.getPlayer())
                || !reason.equalsIgnoreCase(guestBlockedKickReason(6, MASKED_KEY ^ KEY_MASK)));
        if (!allowKick) {
            event.setCancelled(true);
        }
    }

    /**
     * Returns true only for an auth command that has at least one argument. The input gets a
     * leading slash if it lacks one, is split by the decrypted separator pattern (String.split
     * treats it as a regex), and its first part is lowercased and compared with the decrypted
     * command name. A command with no arguments splits into a single part and gives false.
     */
    private boolean isAuthCommand(String command) {
        // Returning early on an empty string keeps charAt(0) from throwing
        // StringIndexOutOfBoundsException.
        if (command.isEmpty()) {
            return false;
        }

        String line = command;
        if (line.charAt(0) != '/') {
            line = '/' + command;
        }
        String[] parts = line.split(commandSeparator(10, MASKED_KEY ^ KEY_MASK));
        if (parts.length > 1) {
            // Locale.ENGLISH keeps the lowercasing the same whatever the server's default locale
            // is, so letters such as 'I' do not change under Turkish rules.
            return parts[0].toLowerCase(Locale.ENGLISH).equals(authCommandName(11, MASKED_KEY ^ KEY_MASK));
        }
        return false;
    }

    /**
     * Runs at default priority and touches only players who are not authed. The controller gets
     * the respawn point the event would use and may return a replacement; a null return keeps the
     * original.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (AccountManager.isAuthed(player)) {
            return;
        }
        Location l = plugin.getController().getSpawnLocation(event.getRespawnLocation());
        if (l != null) {
            event.setRespawnLocation(l);
        }
    }

    /**
     * Does nothing unless movement restriction is enabled in the config. Otherwise an
     * unauthenticated player is sent back to the from location, which undoes head turning as well
     * as walking.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!ConfigSetting.RESTRICT_MOVEMENT.asBoolean()) {
            return;
        }
        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();
        // Falling is let through unless the player is in the checked game mode
        if (to != null && from.getY() > to.getY()
                && (CHECKED_GAME_MODE == null || player.getGameMode() != CHECKED_GAME_MODE)) {
            return;
        }
        // Authed players are tested only after the cheaper config and falling checks have passed.
        if (AccountManager.isAuthed(player)) {
            return;
        }
        event.setTo(from);
    }

    /**
     * Join and quit are passed straight to AirCheck, which owns the per-player state; LOW priority
     * runs it early but after LOWEST listeners.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        authGate.handleJoin(event);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        authGate.handleQuit(event);
    }

    /**
     * Runs on the async login thread. A login that another listener has already refused is left
     * alone.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        // A null address or a null host text both lead to the disallow below.
        String host = address != null ? address.getHostAddress() : null;
        if (host == null) {
            // The kick message is five decrypted parts with alternating keys (indices 0 to 4),
            // joined by CipherStrings.joinStrings. Decrypting here, off the main thread, can race
            // with other callers of a, but each race writes the same text.
            String s = CipherStrings.joinStrings(new String[]{
                    firstMissingAddressLine(0, DIRECT_KEY),
                    secondMissingAddressLine(1, DIRECT_KEY),
                    thirdMissingAddressLine(2, MASKED_KEY ^ KEY_MASK),
                    fourthMissingAddressLine(3, DIRECT_KEY),
                    fifthMissingAddressLine(4, MASKED_KEY ^ KEY_MASK)
            });
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, s);
        }
    }

    /**
     * Returns true, meaning the view is blocked, when there is no view, when the config allow list
     * is empty, or when no allow-list entry contains the view's title. The title comes from a
     * method, named by a decrypted string, that is called by reflection on the view's runtime
     * class; its result's toString is used.
     */
    private boolean isRestrictedView(Object view) {
        if (view == null)
            return true;

        List titles = ConfigSetting.ALLOWED_INVENTORIES.asList();
        if (titles.isEmpty()) {
            return true;
        }

        String title;
        try {
            title = ReflectionHelper.findDeclaredMethod(view.getClass(), titleMethodName(7, DIRECT_KEY), new Class[0])
                    .invoke(view, new Object[0]).toString();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an unchecked exception whose message names the view
            // class, so the event handler fails instead of silently allowing the view.
            throw new RuntimeException(reflectionErrorPrefix(8, MASKED_KEY ^ KEY_MASK)
                    + view.getClass().getCanonicalName() + reflectionErrorSuffix(9, DIRECT_KEY), e);
        }

        // The test is whether the stripped allow-list entry contains the title, not the other way
        // round. If an entry strips to "Shop Menu", a view titled "Shop" is allowed and one titled
        // "Shop Menu 2" is not. Null entries are skipped.
        return titles.stream().filter(Objects::nonNull).noneMatch((titlePart) -> {
            return StringDecryptor28.stripPattern((String) titlePart).contains(title);
        });
    }

    // Bootstrap for the string call sites; binds them to the decryptor "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static decryptor, adapts its handle to the requested site type with asType,
        // and wraps it in a MutableCallSite; any failure is rethrown as RuntimeException with the
        // site name and type in the message.
        try {
            return new MutableCallSite(lookup.findStatic(BukkitAuthListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 14, 70), BukkitAuthListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 14, 65) + name + StringDecoder7.E("", (byte) 14, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every index is decrypted with this one derived key; the cache check below means the key
        // is only used on a cache miss.
        long mixedKey = key ^ 0x15L ^ 0xc5ac65c6d8e57220L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 124, 70));
            }
            // Splits the 64-bit key into eight bytes, most significant first. Byte pos is got by
            // shifting left pos*8 bits and then taking the top 8 bits: for 0x0102030405060708, pos
            // 2 shifts to 0x0304050607080000 and >>> 56 gives 0x03.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (mixedKey << pos * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the DES key comes from the eight bytes above, and the
            // IV is fixed.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, read as UTF-8 and cached, so later
            // calls for this index return the same String object.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Called from the static initializer before any string is read; it fills all 13 slots of
     * encryptedStrings from StringDecoder7 in case 0.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -5062885902233569255L;
            long key = cipherSeed ^ 0xc5ac65c6d8e57220L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stages set to 1, the loop runs once and takes only case 0.
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 87, 67);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 87, 69);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 87, 69);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 87, 69);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 87, 66);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 87, 70);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 87, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 87, 69);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 87, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 87, 65);
                        encryptedStrings[4] = StringDecoder7.A("",
                                (byte) 87, 65);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 87, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 87, 67);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 87, 69);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 87, 68);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 87, 67);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 87, 70);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 87, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 87, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 87, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The generic cast is erased at runtime, so a checked throwable leaves without a throws
     * clause; the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites, each resolving to the string decryptor
    private static String firstMissingAddressLine(int index, long key) {
        // Each accessor owns one cell: gameModeName 0, commandSeparator 2 through
        // reflectionErrorSuffix 8, and the five message parts 9 to 13, with cell 1 holding the
        // bootstrap handle. The caller's index picks the string and is a separate number from the
        // cell.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                // If linking fails with a LinkageError, the error itself is cached, so every later
                // call rethrows it without trying to link again.
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which siteType gives and
            // bootstrap ensures with asType. Exceptions from decryption leave unchanged through
            // Linkage.pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondMissingAddressLine(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdMissingAddressLine(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthMissingAddressLine(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthMissingAddressLine(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameModeName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Resolves the static bootstrap method once. A ReflectiveOperationException is turned into the
     * matching LinkageError by Linkage.failure and cached, like the errors cached by the string
     * accessors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BukkitAuthListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type of bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string call site must have: (int index, long key) returning String, the same as
     * a.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String commandSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String authCommandName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String blockedKickReason(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String guestBlockedKickReason(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String titleMethodName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String reflectionErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String reflectionErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A one-time link result that holds either a value or the LinkageError from linking. cells has
     * 14 slots, one per accessor cell from 0 to 13.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the cell is then read back, so threads
         * that link at the same time all use whichever result was stored first.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on every call rather than once.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals the requested type (arguments[2]). Errors pass through; any other throwable is
         * wrapped in BootstrapMethodError, matching the JVM's invokedynamic linkage rules.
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
         * Requires a bootstrap of at least two parameters whose first is Lookup, and passes its
         * result through an identity handle of the requested class (arguments[2]), which casts it
         * to that class.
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
         * Maps a reflection exception to the LinkageError the JVM would raise: a LinkageError
         * cause is returned as is, IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError.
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
            // The cause is set to the exception's own cause when it has one, otherwise to the
            // exception itself, so the original stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow, so the accessors can pass on any
         * throwable from invokeExact without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
