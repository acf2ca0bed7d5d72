/*
 * Bukkit listener for the login plugin that holds back unauthenticated players, filters and
 * rewrites their commands, refuses pre-logins with no resolvable address, cancels some kicks and
 * sends players without an active session to a configured spawn on respawn. Handlers leave
 * decisions to the plugin's services, the AccountManager and the AuthenticationFlow, then cancel
 * or uncancel an event by testing an int flag against zero. The static initializer computes those
 * flags and sizes, fills the encoded string table and resolves the restricted game mode, all
 * before any handler runs. Literal texts such as kick lines, kick reasons and command names come
 * from decryptSiteN methods. Each one lazily links a MutableCallSite to method a through a shared
 * Linkage cell, and a Base64-decodes, DES-decrypts and caches the entry.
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

import lombok.RequiredArgsConstructor;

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
 * Lombok generates a constructor taking the four final instance fields in declaration order:
 * plugin, authManager, restrictionManager, monitorDisabled. Reordering those fields changes the
 * constructor's parameter order.
 */
@RequiredArgsConstructor
public class LoginEventListener implements EventRegistrar6 {

    // region Constants
    private static final GameMode restrictedGameMode;

    // kick message lines
    private static int kickLineCount;
    /**
     * Each kick line has an index into the lines array built in onPreLogin and an int/long pair
     * for its own decryptSite call. Where a line has two masks they are ANDed, and where it has
     * two salts they are XORed before the call.
     */
    private static int kickLine0Index;
    private static int kickLine0MaskB;
    private static int kickLine0Mask;
    private static long kickLine0Salt;
    private static int kickLine1Index;
    private static int kickLine1Mask;
    private static long kickLine1Salt;
    private static int kickLine2Index;
    private static int kickLine2MaskA;
    private static int kickLine2MaskB;
    private static long kickLine2Salt;
    private static int kickLine3Index;
    private static int kickLine3Mask;
    private static long kickLine3SaltA;
    private static long kickLine3SaltB;
    private static int kickLine4Index;
    private static int kickLine4Mask;
    private static long kickLine4Salt;

    /**
     * Tested against zero in onCommandPreprocess; a nonzero value cancels a command the filter
     * rejected by returning null.
     */
    private static int noCommandCancelFlag;

    // kick reasons
    private static int kickReason1Mask;
    private static long kickReason1Key;
    private static int kickReason2Mask;
    private static long kickReason2KeyA;
    private static long kickReason2KeyB;
    /**
     * onKick picks kickAllowedFlag or kickDeniedFlag from its condition and cancels only when the
     * picked value is nonzero. The static initializer sets these to 0 and 1, so a true condition
     * leaves the kick alone.
     */
    private static int kickDeniedFlag;
    private static int kickAllowedFlag;
    private static int kickCancelFlag;

    // cancel flags of the restricted actions
    private static int interactCancelFlag;
    /**
     * Each restriction handler passes flag != 0 to setCancelled, and the static initializer sets
     * each of these flags to 1, so a blocked event is cancelled. A flag of 0 would make its
     * handler clear the cancelled state instead.
     */
    private static int interactEntityCancelFlag;
    private static int shearCancelFlag;
    private static int fishCancelFlag;
    private static int bedCancelFlag;
    private static int editBookCancelFlag;
    private static int pickupCancelFlag;
    private static int dropCancelFlag;
    private static int heldCancelFlag;
    private static int consumeCancelFlag;
    private static int inventoryOpenCancelFlag;
    private static int inventoryClickCancelFlag;

    // inventory view checks
    private static int nullObjectFlag;
    /**
     * Length of the empty Object array handed to getList, 0 after static init. nullObjectFlag and
     * emptyListFlag are both 1, so matchesExcludedView returns true for a null view and for an
     * empty configured list.
     */
    private static int listArgCount;
    private static int emptyListFlag;
    // endregion

    // region Reflection helpers
    private static int reflectionMask;
    private static long reflectionKey;

    /**
     * Length of the Class array given to getDeclaredMethod; 0 looks up a method with no
     * parameters. noArgsCount likewise sizes the empty argument array for invoke.
     */
    private static int emptyClassArrayLength;

    private static int noArgsCount;
    // endregion

    // region Exception handling helpers
    private static int exceptionMaskA;
    /**
     * Masks and keys for the two message fragments placed around the class name in
     * matchesExcludedView's exception; each pair of masks is ANDed before decryptSite2 and
     * decryptSite3.
     */
    private static int exceptionMaskB;
    private static long exceptionKeyA;

    private static int exceptionMaskC;
    private static int exceptionMaskD;
    private static long exceptionKeyB;
    // endregion

    // region Configuration: cancel and monitor flags
    private static int commandMonitorCancelFlag;

    /**
     * commandMonitorCancelFlag and serverCommandCancelFlag are both 0, so the monitor handlers
     * call setCancelled(false) on a protected command, clearing a cancellation made by earlier
     * handlers.
     */
    private static int serverCommandCancelFlag;

    /**
     * Position of the character tested in isProtectedCommand, 0 after static init. That is the
     * first character, which is why an empty command must be ruled out before charAt.
     */
    private static int commandCharIndex;

    private static int commandCharExpected;

    private static int commandPrefixChar;

    private static int commandSplitMask;

    private static int commandSplitMask2;

    private static long commandSplitKey;

    /**
     * commandSplitMinLength is 1 and commandSplitIndex is 0. A command is compared only when
     * splitting yields at least two parts, and then only its first part is compared.
     */
    private static int commandSplitMinLength;

    private static int commandSplitIndex;

    private static int comparisonMaskA;

    private static int comparisonMaskB;

    private static long comparisonKey;

    /**
     * Result of isProtectedCommand for empty commands and for those that split into a single part;
     * it is 0, so neither counts as protected.
     */
    private static int commandAllowedFlag;
    // endregion

    // region Encrypted String Data
    private static int decodedStringsCount;

    /**
     * Both string arrays get 13 slots at static init, matching encodedStrings[0] through
     * encodedStrings[12] written by initEncryptedStrings.
     */
    private static int encodedStringsLength;

    private static int gameModeMask;
    private static long gameModeKeyA;
    private static long gameModeKeyB;

    /**
     * encodedStrings holds Base64 ciphertext per index. decodedStrings caches the decrypted text
     * at the same index and stays null until method a first decrypts that entry.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long decryptionKey;
    // endregion

    static {
        // Expressions of the form x >>> n | x << -n (and << ~n + 1, which equals << -n) rotate x
        // right by n mod 32. Here 118 mod 32 is 22, so 20971520 (5 * 2^22) >>> 22 gives 5 and
        // 20971520 << 10 overflows to 0. That makes kickLineCount 5, matching the five line
        // indices 0 to 4 below.
        kickLineCount = 20971520 >>> 118 | 20971520 << ~118 + 1;
        // Integer.reverse flips the bit order. reverse(0) is 0, and reverse(Integer.MIN_VALUE),
        // with only the top bit set, is 1; many flags below are made this way.
        kickLine0Index = Integer.reverse(0);
        kickLine0MaskB = (0 >>> 81 | 0 << ~81 + 1) & ~0;
        kickLine0Mask = (-1 >>> 28 | -1 << ~28 + 1) & ~0;
        kickLine0Salt = Long.reverse(9203555984052355843L);
        kickLine1Index = Integer.reverse(Integer.MIN_VALUE);
        kickLine1Mask = (134217728 >>> 91 | 134217728 << ~91 + 1) & ~0;
        kickLine1Salt = Long.reverse(9203555984052355843L);
        kickLine2Index = 8388608 >>> 150 | 8388608 << ~150 + 1;
        kickLine2MaskA = (536870912 >>> 188 | 536870912 << -188) & ~0;
        kickLine2MaskB = -1 >>> 70 | -1 << -70;
        kickLine2Salt = Long.reverse(9203555984052355843L);
        kickLine3Index = Integer.reverse(-1073741824);
        kickLine3Mask = (6144 >>> 235 | 6144 << -235) & ~0;
        kickLine3SaltA = Long.reverse(4880100341776679683L);
        kickLine3SaltB = Long.reverse(4323455642275676160L);
        kickLine4Index = Integer.reverse(536870912);
        kickLine4Mask = Integer.reverse(536870912);
        kickLine4Salt = Long.reverse(9203555984052355843L);
        noCommandCancelFlag = 1 >>> 160 | 1 << ~160 + 1;
        kickReason1Mask = Integer.reverse(-1610612736);
        kickReason1Key = Long.reverse(9203555984052355843L);
        kickReason2Mask = 100663296 >>> 56 | 100663296 << ~56 + 1;
        kickReason2KeyA = Long.reverse(4880100341776679683L);
        kickReason2KeyB = Long.reverse(4323455642275676160L);
        kickDeniedFlag = Integer.reverse(Integer.MIN_VALUE);
        kickAllowedFlag = Integer.reverse(0);
        kickCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        // Worked rotation: 132 mod 32 is 4, so 16 >>> 4 is 1 and 16 << 28 overflows to 0, giving
        // 1. The & ~0 keeps every bit and changes nothing.
        interactCancelFlag = (16 >>> 132 | 16 << -132) & ~0;
        interactEntityCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        shearCancelFlag = 1024 >>> 74 | 1024 << -74;
        fishCancelFlag = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        bedCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        editBookCancelFlag = (67108864 >>> 218 | 67108864 << ~218 + 1) & ~0;
        pickupCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        dropCancelFlag = 65536 >>> 208 | 65536 << -208;
        heldCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        consumeCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        inventoryOpenCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        inventoryClickCancelFlag = 65536 >>> 80 | 65536 << -80;
        nullObjectFlag = Integer.reverse(Integer.MIN_VALUE);
        listArgCount = (0 >>> 166 | 0 << -166) & ~0;
        emptyListFlag = 2097152 >>> 117 | 2097152 << ~117 + 1;
        reflectionMask = (229376 >>> 47 | 229376 << ~47 + 1) & ~0;
        reflectionKey = Long.reverse(9203555984052355843L);
        emptyClassArrayLength = (0 >>> 134 | 0 << -134) & ~0;
        noArgsCount = 0 >>> 162 | 0 << ~162 + 1;
        exceptionMaskA = Integer.reverse(268435456);
        exceptionMaskB = Integer.reverse(-1);
        exceptionKeyA = Long.reverse(9203555984052355843L);
        exceptionMaskC = Integer.reverse(-1879048192);
        exceptionMaskD = Integer.reverse(-1);
        exceptionKeyB = Long.reverse(9203555984052355843L);
        commandMonitorCancelFlag = 0 >>> 84 | 0 << -84;
        serverCommandCancelFlag = Integer.reverse(0);
        commandCharIndex = Integer.reverse(0);
        commandCharExpected = (197132288 >>> 86 | 197132288 << -86) & ~0;
        commandPrefixChar = 6016 >>> 199 | 6016 << ~199 + 1;
        commandSplitMask = 10240 >>> 138 | 10240 << ~138 + 1;
        commandSplitMask2 = Integer.reverse(-1);
        commandSplitKey = Long.reverse(9203555984052355843L);
        commandSplitMinLength = Integer.reverse(Integer.MIN_VALUE);
        commandSplitIndex = Integer.reverse(0);
        comparisonMaskA = Integer.reverse(-805306368);
        comparisonMaskB = Integer.reverse(-1);
        comparisonKey = Long.reverse(9203555984052355843L);
        commandAllowedFlag = Integer.reverse(0);
        // 6815744 is 13 * 2^19. Rotating right by 19 gives 13 and the left shift by 13 overflows
        // to 0, so the decoded cache has 13 slots.
        decodedStringsCount = 6815744 >>> 19 | 6815744 << ~19 + 1;
        encodedStringsLength = 109051904 >>> 87 | 109051904 << ~87 + 1;
        gameModeMask = (384 >>> 197 | 384 << ~197 + 1) & ~0;
        gameModeKeyA = Long.reverse(4880100341776679683L);
        gameModeKeyB = Long.reverse(4323455642275676160L);
        // Both arrays must exist before initEncryptedStrings writes encodedStrings and before
        // decryptSite0 below reaches method a, which indexes both.
        decodedStrings = new String[decodedStringsCount];
        encodedStrings = new String[encodedStringsLength];
        initEncryptedStrings();
        GameMode gameMode;
        try {
            // GameMode.valueOf throws IllegalArgumentException for a name that is not a constant
            // of this server's enum. Only that exception is caught, leaving restrictedGameMode
            // null so that onMove lets every downward move through.
            gameMode = GameMode.valueOf(decryptSite0(gameModeMask, gameModeKeyA ^ gameModeKeyB));
        } catch (IllegalArgumentException ignore) {
            // the game mode does not exist on this server version
            gameMode = null;
        }
        restrictedGameMode = gameMode;
    }

    /**
     * Source of the player adapter and of the services (command filter, session cache, spawn
     * service) that most handlers use.
     */
    private final nLoginBukkit plugin;
    /**
     * Queried for login state in onKick and for the per-player session object in onMove.
     */
    private final AccountManager authManager;
    /**
     * Answers isBlocked for the action events and isRestricted for the inventory events.
     */
    private final AuthenticationFlow restrictionManager;
    /**
     * When true, both MONITOR handlers return at once and never touch the cancelled state.
     */
    private final boolean monitorDisabled;

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandMonitor(PlayerCommandPreprocessEvent event) {
        if (monitorDisabled) {
            return;
        }
        // Only commands that are already cancelled are considered; an uncancelled one needs no
        // change.
        if (!event.isCancelled()) {
            return;
        }
        // Running at MONITOR, this sees the state left by every other priority. A protected
        // command cancelled there is set back to uncancelled.
        if (isProtectedCommand(event.getMessage())) {
            event.setCancelled(commandMonitorCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (monitorDisabled) {
            return;
        }
        // Acts only when the console event is Cancellable and already cancelled; a protected
        // command is then uncancelled as in onCommandMonitor.
        if (event instanceof Cancellable) {
            if (!event.isCancelled()) {
                return;
            }
            String command = event.getCommand();
            if (isProtectedCommand(command)) {
                event.setCancelled(serverCommandCancelFlag != 0);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        Player2 gPlayer = plugin.getPlayerAdapter().adapt(player);
        // The filter sees the trimmed text. A result equal to that trimmed text keeps the
        // original, untrimmed message as it was.
        String original = event.getMessage().trim();
        // The filter receives the adapted player and returns the command to run, a replacement, or
        // null to reject it.
        String command = plugin.getServices().getCommandFilter().filter(gPlayer, original);

        // A null result is a rejection; the command is cancelled because noCommandCancelFlag is 1.
        if (command == null) {
            event.setCancelled(noCommandCancelFlag != 0);
            return;
        }

        // Only a changed result is written back. If the filter turns /a b into /c b the message is
        // replaced; an identical result skips setMessage.
        if (!original.equals(command)) {
            event.setMessage(command);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // A login that an earlier handler already disallowed keeps its result.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        // A missing address or host string cannot be checked, so the login is refused with
        // KICK_OTHER.
        if (address == null || address.getHostAddress() == null) {
            AsyncPlayerPreLoginEvent.Result result = AsyncPlayerPreLoginEvent.Result.KICK_OTHER;
            // Five slots, indices 0 to 4 after static init. Each line comes from its own
            // decryptSite method, and TextUtil.joinWith merges them into one kick message.
            String[] lines = new String[kickLineCount];
            lines[kickLine0Index] = decryptSite8(kickLine0MaskB & kickLine0Mask, kickLine0Salt);
            lines[kickLine1Index] = decryptSite9(kickLine1Mask, kickLine1Salt);
            lines[kickLine2Index] = decryptSite10(kickLine2MaskA & kickLine2MaskB, kickLine2Salt);
            lines[kickLine3Index] = decryptSite11(kickLine3Mask, kickLine3SaltA ^ kickLine3SaltB);
            lines[kickLine4Index] = decryptSite12(kickLine4Mask, kickLine4Salt);
            event.disallow(result, TextUtil.joinWith(lines));
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        ((AuthenticationFlow) plugin.getServices().getCommandFilter()).handleJoin(event);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        ((AuthenticationFlow) plugin.getServices().getCommandFilter()).handleQuit(event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        // Reasons are compared ignoring case. Because of short-circuit evaluation, the login state
        // is only queried when the reason differs from the first string.
        String kickReason = event.getReason();

        // cancel the kick for the first reason, or for the second one while the player is not logged in
        if ((!kickReason.equalsIgnoreCase(decryptSite4(kickReason1Mask, kickReason1Key))
                && (authManager.isLoggedIn(plugin.getPlayerAdapter().adapt(event.getPlayer()))
                || !kickReason.equalsIgnoreCase(decryptSite5(kickReason2Mask, kickReason2KeyA ^ kickReason2KeyB)))
                ? kickAllowedFlag : kickDeniedFlag) != 0) {
            // Cancelling keeps the player connected. With ignoreCancelled, kicks that other
            // handlers already cancelled never reach this handler.
            event.setCancelled(kickCancelFlag != 0);
        }
    }

    // region Player
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // Movement blocking is a config toggle; when it is off, no one is held in place.
        if (!Clock.blockMovement.isEnabled()) {
            return;
        }

        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();

        // Downward moves pass unless the player is in restrictedGameMode; from y 70 to y 65 in any
        // other mode returns here. Level, upward and horizontal moves, and a null destination, go
        // on to the auth check.
        if (to != null && from.getY() > to.getY()) {
            if (restrictedGameMode == null || player.getGameMode() != restrictedGameMode) {
                return;
            }
        }

        // The session object is looked up on every move event that reaches this line.
        Player2 pl = plugin.getPlayerAdapter().adapt(player);
        ActionSource authPlayer = authManager.getAuthPlayer(pl);

        // The player is held when not yet AUTHENTICATED, or when authenticated but carrying
        // MOVE_RESTRICTED.
        if (!authPlayer.getState().is(SessionState.AUTHENTICATED) || authPlayer.has(MessageKeys.MOVE_RESTRICTED)) {
            // setTo(from) puts the player back at the start location, including its yaw and pitch,
            // rather than cancelling the event.
            event.setTo(from);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Runs at LOWEST with ignoreCancelled, so this check comes before later priorities and
        // skips events already cancelled. Every other action handler follows the same pattern with
        // its own flag set to 1.
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(interactCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(interactEntityCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(shearCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(fishCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(bedCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(editBookCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemPickup(PlayerPickupItemEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(pickupCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemDrop(PlayerDropItemEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(dropCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(heldCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (restrictionManager.isBlocked(event)) {
            event.setCancelled(consumeCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity entity = event.getPlayer();
        // Cancelled only for a restricted player whose view passes matchesExcludedView, which
        // returns true when no configured entry contains the view's string; the click handler uses
        // the same test.
        if (restrictionManager.isRestricted(entity) && matchesExcludedView(event.getView())) {
            event.setCancelled(inventoryOpenCancelFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        HumanEntity entity = event.getWhoClicked();
        if (restrictionManager.isRestricted(entity) && matchesExcludedView(event.getView())) {
            event.setCancelled(inventoryClickCancelFlag != 0);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // A player with an active cached session for this name and UUID keeps the default respawn
        // location.
        if (plugin.getServices().getSessionCache().isActive(player.getName(), player.getUniqueId())) {
            return;
        }

        // The spawn service is cast to PluginContext4 to reach its storage; a service of any other
        // type throws ClassCastException here.
        Location spawn = ((PluginContext4) plugin.getServices().getSpawnService()).getStorage().getSpawnLocation();
        // With no stored spawn location, the server's own respawn point is kept.
        if (spawn != null) {
            event.setRespawnLocation(spawn);
        }
    }

    private boolean matchesExcludedView(Object obj) {
        // A null view counts as a match because nullObjectFlag is 1.
        if (obj == null) {
            return nullObjectFlag != 0;
        }
        // getList is called with an empty Object array, since listArgCount is 0.
        List<String> excluded = Clock.inventoryTitles.getList(new Object[listArgCount]);
        // An empty configured list matches every view, because emptyListFlag is 1.
        if (excluded.isEmpty()) {
            return emptyListFlag != 0;
        }
        String objTitle;
        try {
            // Calls a parameterless declared method, named by decryptSite1, on the view's runtime
            // class and takes toString of its result as the string to match.
            objTitle = ReflectionHelper.getDeclaredMethod(
                    obj.getClass(),
                    decryptSite1(reflectionMask, reflectionKey),
                    new Class[emptyClassArrayLength]
            ).invoke(obj, new Object[noArgsCount]).toString();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an unchecked exception whose message puts the view's
            // canonical class name between two fetched fragments, with the original exception as
            // cause.
            throw new RuntimeException(decryptSite2(exceptionMaskA & exceptionMaskB, exceptionKeyA)
                    + obj.getClass().getCanonicalName()
                    + decryptSite3(exceptionMaskC & exceptionMaskD, exceptionKeyB), e);
        }
        // Null entries are skipped, and each remaining entry is normalized and tested for
        // containing the view string. An entry Main Menu contains Menu, so the method returns
        // false and the event goes ahead.
        return excluded.stream()
                .filter(Objects::nonNull)
                .noneMatch(xObj -> LogFormatter.normalizeText(xObj).contains(objTitle));
    }
    // endregion

    // region Command
    private boolean isProtectedCommand(String command) {
        // An empty command is never protected and never reaches charAt, which would throw at index
        // 0.
        if (!command.isEmpty()) {
            // When the first character is not commandCharExpected, commandPrefixChar is put in
            // front before splitting.
            if (command.charAt(commandCharIndex) != commandCharExpected) {
                command = (char) commandPrefixChar + command;
            }
            // String.split treats the fetched separator as a regular expression and drops trailing
            // empty parts.
            String[] split = command.split(decryptSite6(commandSplitMask & commandSplitMask2, commandSplitKey));
            // A command split into three parts is compared on split[0], while a single-part
            // command falls through to false.
            if (split.length > commandSplitMinLength) {
                // Locale.ENGLISH keeps lowercasing independent of the server's default locale,
                // such as the Turkish dotted and dotless i.
                return split[commandSplitIndex].toLowerCase(Locale.ENGLISH)
                        .equals(decryptSite7(comparisonMaskA & comparisonMaskB, comparisonKey));
            }
        }
        return commandAllowedFlag != 0;
    }
    // endregion

    // region String decryption
    private static void initEncryptedStrings() {
        // Any failure, checked or not, is rethrown unchanged through rethrow. Coming from the
        // static initializer, it surfaces as a failure to initialize this class.
        try {
            decryptionKey = -4557295558039331390L;
            // XORing with the fixed constant yields the 64-bit value whose bytes become the DES
            // key below.
            long key = decryptionKey ^ 0x175eb7e8bc72e692L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long big-endian: key 0x1122334455667788 gives keyBytes 0x11, 0x22 through
            // 0x88. For i = 3, key << 24 moves 0x44 to the top byte and >>> 56 extracts it.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first 8 bytes of keyBytes as the
            // key.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // Each round selects a branch by its number; round 0 fills all 13 encodedStrings
            // entries.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 103, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 103, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 103, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 103, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 103, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 103, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 103, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // bootstrap of the string call sites; binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds static method a through the given lookup, with a type parsed from a fetched
        // descriptor string. It adapts the handle to the requested call site type with asType and
        // wraps it in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(LoginEventListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 54, 70),
                            LoginEventListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup becomes a RuntimeException whose message includes the requested name
            // and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70) + name
                    + StringDecoder7.E("", (byte) 54, 69)
                    + type.toString(), e);
        }
    }

    // decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call site's long argument is XORed with 0x3c and a fixed constant to form this
        // entry's 64-bit DES key, so each index can use its own key.
        long key = mask ^ 0x3cL ^ 0x175eb7e8bc72e692L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // decodedStrings entry.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException with a
                // fixed message and no cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65));
            }
            byte[] keyBytes = new byte[8];
            // The key is split big-endian into 8 bytes here, the same way as in
            // initEncryptedStrings.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted in one doFinal call and read as UTF-8. A wrong
            // key or bad padding throws one of the declared exceptions.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Throws t unchecked: the generic T is erased, so checked exceptions pass through without
     * wrapping. The RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    // endregion

    // region Call sites
    private static String decryptSite0(int p0, long p1) {
        // Cell 0 holds this site's linkage. bootstrapHandle uses cell 1 and decryptSite1 to
        // decryptSite12 use cells 2 to 13, which accounts for all 14 Linkage cells.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // On first use the site is linked by running the bootstrap with this class's
                // lookup, an empty name and the (int, long)String type. keep stores the result
                // only if no other thread stored one first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached as well, so every later call rethrows the same error
                // instead of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which Linkage.site has already
            // checked on the target. p0 becomes a's index and p1 its key argument.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Any throwable from the target, including a's checked crypto exceptions, is rethrown
            // unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves a static method of this class with the (Lookup, String, MethodType)Object signature
     * from bootstrapType and caches it in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginEventListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A lookup failure is turned into the matching LinkageError and cached, so it
                // fails the same way on every call.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a cached error and otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * The parameters match the bootstrap method's: lookup, name and type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decrypt site expects, which site() checks against the linked target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as decryptSite0, using cell 2; supplies the method name invoked in
     * matchesExcludedView.
     */
    private static String decryptSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text placed before the class name in matchesExcludedView's exception.
     */
    private static String decryptSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text placed after the class name in that exception.
     */
    private static String decryptSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the first kick reason tested in onKick.
     */
    private static String decryptSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the second kick reason, which onKick acts on only for players not logged
     * in.
     */
    private static String decryptSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the separator regex used by isProtectedCommand.
     */
    private static String decryptSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the lowercase command name that isProtectedCommand compares against.
     */
    private static String decryptSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call site or the linkage error it failed with
    private static final class Linkage {
        /**
         * One slot per linked item: slots 0 and 2 to 13 hold call sites and slot 1 holds the
         * bootstrap handle. Each slot stays null until its first use.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored linkage wins. A thread that lost the
            // race returns the winner's entry, so all callers share one linkage per cell.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence, so a failed link is rethrown on each use.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in the order of the bootstrap's
                // parameters.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must have exactly the requested type in arguments[2]; a mismatch is
                // reported here instead of at invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through as they are. Everything else, including the
                // ClassCastException and WrongMethodTypeException above, is wrapped in
                // BootstrapMethodError, a LinkageError that callers cache.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. Its
                // result is passed through identity of arguments[2] taken as a Class, which casts
                // the result to that class.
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
            // A LinkageError cause is returned as it is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below replace it with the
            // matching error. A NoSuchMethodException, for example, becomes a NoSuchMethodError
            // with the same message.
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
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the decrypt sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion
}
