/*
 * Cancels or rewrites player and console events while a player has not finished logging in, and
 * rejects pre-logins that arrive without a usable address. Most handlers ask the router (isLocked
 * or shouldBlock) for the decision and then cancel the event. Command, move, kick and respawn
 * handlers also consult the plugin's services and the session store. Text constants are kept as
 * Base64 ciphertext and DES-decrypted on first use by a(int, long). The lookup* methods reach
 * a(int, long) through call sites that are linked once and cached in Linkage. The static
 * initializer must finish, filling the flags, the string table and fallCheckMode, before any
 * handler can run.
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
import org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result;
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
 * Lombok generates a constructor taking the four final fields in declaration order: plugin,
 * sessions, router, silent.
 */
@RequiredArgsConstructor
public class LoginEventGuard implements EventRegistrar6 {

    /**
     * Source of the player manager and the services (command processor, access list, platform)
     * used by several handlers.
     */
    private final nLogin plugin;
    /**
     * Answers session and account-record questions for onKick and onMove.
     */
    private final AuthenticationService sessions;
    /**
     * Decides per event whether the player is still restricted; most handlers here only forward
     * its answer.
     */
    private final CommandHandler2 router;
    /**
     * When true, onCommandCancelled and onServerCommand return without touching the event.
     */
    private final boolean silent;

    /**
     * Length of the kick message array built in onPreLogin. The form x >>> n | x << ~n + 1 is a
     * right rotation by n mod 32, since ~n + 1 equals -n and int shifts use only the low five bits
     * of the distance.
     */
    private static int kickLineCount = 335544320 >>> 26 | 335544320 << ~26 + 1;
    private static long secondLineKey;
    private static int fifthLineSlot;
    private static long fourthLineKey;
    private static int consoleCommandCancel;
    private static long blockedCommandKey;
    /**
     * Per-id cache for a(int, long): a null entry means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int thirdLineId;
    private static int separatorId;
    private static long stringKey;
    private static int firstLineId;
    private static int cancelInventoryClick;
    private static long fifthLineKey;
    private static long gameModeKey;
    private static int cancelPickup;
    private static int fifthLineId;
    private static long kickReasonKey;
    private static int cancelFish;
    private static long otherKickReasonMask;
    private static int cancelConsume;
    private static int cancelBedEnter;
    private static int fourthLineSlot;
    private static int cancelInteract;
    private static long viewMethodKey;
    /**
     * Game mode in which falling is still blocked by onMove; it is null when the looked-up name is
     * not a GameMode constant.
     */
    private static final GameMode fallCheckMode;
    private static int viewErrorPrefixId;
    private static int viewMethodId;
    private static int noInvokeArguments;
    private static long separatorKey;
    private static int blockedCommandId;
    private static int minCommandParts;
    private static int gameModeId;
    private static int viewErrorPrefixIdMask;
    private static int defaultBlocked;
    private static int viewErrorSuffixId;
    private static int cancelKick;
    private static int cancelItemHeld;
    private static int kickIntercept;
    private static long blockedCommandMask;
    private static int prefixChar;
    private static long viewErrorSuffixMask;
    private static long viewMethodMask;
    private static int cancelInventoryOpen;
    private static int firstCharIndex;
    private static int decryptedStringCount;
    private static int separatorIdMask;
    private static int cancelShear;
    private static long viewErrorSuffixKey;
    private static int cancelDrop;
    private static int emptyWhitelistResult;
    /**
     * Base64 ciphertext for each string id, filled by loadStrings and read by a(int, long).
     */
    private static String[] encryptedStrings;
    private static int cancelEditBook;
    private static int playerCommandCancel;
    private static long gameModeMask;
    private static long thirdLineKey;
    private static int encryptedStringCount;
    private static int commandNameIndex;
    private static long otherKickReasonKey;
    private static int fourthLineId;
    private static int kickPassThrough;
    private static long firstLineKey;
    /**
     * Index of the first kick line; the other four slots are set in the static block.
     */
    private static int firstLineSlot = Integer.reverse(0);
    private static int commandPrefix;
    private static int nullViewResult;
    private static int noParameterTypes;
    private static int cancelRejectedCommand;
    private static long viewErrorPrefixKey;
    private static int noListArguments;
    private static int secondLineId;
    private static int secondLineSlot;
    private static int otherKickReasonId;
    private static int kickReasonId;
    private static int thirdLineSlot;
    private static int cancelInteractEntity;

    static {
        // These assignments run in textual order after the field initializers above. Every value
        // is fixed here, before any handler or lookup can read it.
        firstLineId = Integer.reverse(0);
        firstLineKey = Long.reverse(5353461351949056552L);
        // Same rotation idiom as kickLineCount: the shift distance is reduced mod 32, so a large
        // or negative count still gives a rotation within one int.
        secondLineSlot = 32 >>> 229 | 32 << -229;
        secondLineId = Integer.reverse(Integer.MIN_VALUE);
        secondLineKey = Long.reverse(5353461351949056552L);
        thirdLineSlot = 4194304 >>> 245 | 4194304 << -245;
        thirdLineId = Integer.reverse(1073741824);
        thirdLineKey = Long.reverse(5353461351949056552L);
        fourthLineSlot = Integer.reverse(-1073741824);
        fourthLineId = (6 >>> 225 | 6 << ~225 + 1) & ~0;
        fourthLineKey = Long.reverse(5353461351949056552L);
        fifthLineSlot = (2097152 >>> 147 | 2097152 << ~147 + 1) & ~0;
        fifthLineId = 16777216 >>> 214 | 16777216 << -214;
        fifthLineKey = Long.reverse(5353461351949056552L);
        // Each cancel* value is passed as flag != 0 to setCancelled, so these ints act as booleans
        // chosen once at class load.
        cancelRejectedCommand = (512 >>> 233 | 512 << ~233 + 1) & ~0;
        kickReasonId = 5242880 >>> 20 | 5242880 << ~20 + 1;
        kickReasonKey = Long.reverse(5353461351949056552L);
        otherKickReasonId = 25165824 >>> 86 | 25165824 << ~86 + 1;
        otherKickReasonKey = Long.reverse(-267030983009322456L);
        otherKickReasonMask = Long.reverse(-5332261958806667264L);
        // The two kick values are the branches of the ternary in onKick; which of them is nonzero
        // decides whether cancelKick is applied.
        kickIntercept = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63;
        kickPassThrough = (0 >>> 197 | 0 << -197) & ~0;
        cancelKick = (32 >>> 101 | 32 << ~101 + 1) & ~0;
        cancelInteract = Integer.reverse(Integer.MIN_VALUE);
        cancelInteractEntity = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        cancelShear = Integer.reverse(Integer.MIN_VALUE);
        cancelFish = Integer.reverse(Integer.MIN_VALUE);
        cancelBedEnter = Integer.reverse(Integer.MIN_VALUE);
        cancelEditBook = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
        cancelPickup = Integer.reverse(Integer.MIN_VALUE);
        cancelDrop = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        cancelItemHeld = Integer.reverse(Integer.MIN_VALUE);
        cancelConsume = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryOpen = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryClick = (33554432 >>> 89 | 33554432 << -89) & ~0;
        nullViewResult = 32 >>> 133 | 32 << -133;
        noListArguments = Integer.reverse(0);
        emptyWhitelistResult = Integer.reverse(Integer.MIN_VALUE);
        viewMethodId = (7340032 >>> 244 | 7340032 << ~244 + 1) & ~0;
        viewMethodKey = Long.reverse(-267030983009322456L);
        viewMethodMask = Long.reverse(-5332261958806667264L);
        noParameterTypes = (0 >>> 66 | 0 << -66) & ~0;
        noInvokeArguments = (0 >>> 100 | 0 << -100) & ~0;
        viewErrorPrefixId = (67108864 >>> 247 | 67108864 << -247) & ~0;
        viewErrorPrefixIdMask = (-1 >>> 185 | -1 << -185) & ~0;
        viewErrorPrefixKey = Long.reverse(5353461351949056552L);
        viewErrorSuffixId = Integer.reverse(-1879048192);
        viewErrorSuffixKey = Long.reverse(-267030983009322456L);
        viewErrorSuffixMask = Long.reverse(-5332261958806667264L);
        playerCommandCancel = Integer.reverse(0);
        consoleCommandCancel = 0 >>> 178 | 0 << -178;
        firstCharIndex = 0 >>> 59 | 0 << -59;
        commandPrefix = (48128 >>> 234 | 48128 << -234) & ~0;
        prefixChar = (12320768 >>> 50 | 12320768 << ~50 + 1) & ~0;
        separatorId = Integer.reverse(1342177280);
        separatorIdMask = (-1 >>> 245 | -1 << -245) & ~0;
        separatorKey = Long.reverse(5353461351949056552L);
        minCommandParts = 16777216 >>> 152 | 16777216 << ~152 + 1;
        commandNameIndex = 0 >>> 111 | 0 << -111;
        blockedCommandId = (2883584 >>> 82 | 2883584 << ~82 + 1) & ~0;
        blockedCommandKey = Long.reverse(-267030983009322456L);
        blockedCommandMask = Long.reverse(-5332261958806667264L);
        defaultBlocked = Integer.reverse(0);
        // Both counts must be set before the arrays below are sized from them.
        decryptedStringCount = Integer.reverse(-1342177280);
        encryptedStringCount = Integer.reverse(-1342177280);
        gameModeId = 768 >>> 70 | 768 << -70;
        gameModeKey = Long.reverse(-267030983009322456L);
        gameModeMask = Long.reverse(-5332261958806667264L);
        // Creates both tables before loadStrings fills encryptedStrings; a(int, long) indexes them
        // by id, so an id at or past the count would fail.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must run before lookupGameModeName, which ends in a(int, long) reading encryptedStrings.
        loadStrings();
        GameMode mode;
        try {
            // A name that matches no constant makes valueOf throw IllegalArgumentException; it is
            // caught so the class still loads, and the mode stays null.
            mode = GameMode.valueOf(lookupGameModeName(gameModeId, gameModeKey ^ gameModeMask));
        } catch (final IllegalArgumentException e) {
            mode = null;
        }
        // Assigned exactly once, as a static final field requires, from whichever branch ran.
        fallCheckMode = mode;
    }

    /**
     * MONITOR runs after all other priorities, so this sees the final cancelled state that other
     * listeners produced.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandCancelled(PlayerCommandPreprocessEvent event) {
        // The handler acts only on an event that is already cancelled and whose first word matches
        // the blocked command. It then sets the cancel state from playerCommandCancel.
        if (!silent && event.isCancelled() && isBlockedCommand(event.getMessage())) {
            event.setCancelled(playerCommandCancel != 0);
        }
    }

    /**
     * LOWEST with ignoreCancelled means this runs before other listeners and skips clicks that are
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (router.isLocked(event.getWhoClicked()) && isExcludedInstance(event.getView())) {
            event.setCancelled(cancelInventoryClick != 0);
        }
    }

    /**
     * Decides whether a command line's first word equals the configured blocked command. Empty
     * input goes straight to defaultBlocked.
     */
    private boolean isBlockedCommand(String cmd) {
        if (!cmd.isEmpty()) {
            // Lines typed without the expected leading character get prefixChar prepended, so the
            // comparison below sees one uniform form from players and console.
            if (cmd.charAt(firstCharIndex) != commandPrefix) {
                cmd = (char) prefixChar + cmd;
            }
            // String.split treats the looked-up separator as a regular expression. Trailing empty
            // pieces are dropped, which can shorten parts.
            final String[] parts = cmd.split(lookupSeparator(separatorId & separatorIdMask, separatorKey));
            // This bound is checked before parts is indexed; inputs with too few pieces fall
            // through to defaultBlocked.
            if (parts.length > minCommandParts) {
                // Locale.ENGLISH keeps lowercasing independent of the server locale (for example,
                // Turkish dotted and dotless i).
                return parts[commandNameIndex].toLowerCase(Locale.ENGLISH).equals(lookupBlockedCommand(blockedCommandId, blockedCommandKey ^ blockedCommandMask));
            }
        }
        // Also the result for empty input and for lines that split into too few pieces.
        return defaultBlocked != 0;
    }

    // Fills the table of encrypted strings used by a(int, long).
    private static void loadStrings() {
        try {
            // The working key is the stored value XOR a fixed mask; a(int, long) applies the same
            // mask.
            stringKey = 1467379194064982591L;
            long key = stringKey ^ 0x490bcb996b76351bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The key is split big-endian, top byte first: a key of 0x0102030405060708 gives bytes
            // 01, 02, … 08. Each loop step shifts the wanted byte to the top and then down to the
            // low eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            // DES takes an 8-byte IV; an all-zero array is passed each time.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 call and later Base64-decoded
                        // and decrypted by id in a(int, long).
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged through the unchecked cast. From the
            // static initializer, a non-Error becomes an ExceptionInInitializerError, and the
            // class then cannot be used.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs at HIGH, so earlier listeners have had their turn. It lets the command processor veto
     * or rewrite every command line a player sends.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        OnlinePlayer account = plugin.getPlayerManager().getPlayer(event.getPlayer());
        // The processor sees the trimmed text. If it returns that trimmed text unchanged, the
        // equals check below differs from the raw message only when the raw message has
        // surrounding spaces.
        String message = event.getMessage().trim();
        String processed = plugin.getServices().getCommandProcessor().process(account, message);
        // A null result means the processor rejected the line; the event's cancel state comes from
        // cancelRejectedCommand, and nothing is rewritten.
        if (processed == null) {
            event.setCancelled(cancelRejectedCommand != 0);
            return;
        }
        // The message is replaced only when the processor changed the trimmed text, so an
        // identical result leaves the event untouched.
        if (!message.equals(processed)) {
            event.setMessage(processed);
        }
    }

    /**
     * Same guard as onInventoryClick, applied when an inventory is opened rather than clicked.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity player = event.getPlayer();
        if (router.isLocked(player) && isExcludedInstance(event.getView())) {
            event.setCancelled(cancelInventoryOpen != 0);
        }
    }

    /**
     * Typical blocking handler: at LOWEST with ignoreCancelled, it asks the router about this
     * event and applies its own cancel flag.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelConsume != 0);
        }
    }

    /**
     * Same router check as onItemConsume, applied to item drops.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelDrop != 0);
        }
    }

    /**
     * Decides whether a kick is allowed to go ahead, based on its reason text and on whether the
     * player has a session.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        String reason = event.getReason();
        // The kickPassThrough branch is taken when the reason differs from the first looked-up
        // reason and either the player has a session or the reason also differs from the second
        // one. Matching the first reason, or matching the second without a session, selects
        // kickIntercept. Both comparisons ignore case.
        if ((!reason.equalsIgnoreCase(lookupKickReason(kickReasonId, kickReasonKey))
                && (sessions.hasSession(plugin.getPlayerManager().getPlayer(event.getPlayer()))
                        || !reason.equalsIgnoreCase(lookupOtherKickReason(otherKickReasonId, otherKickReasonKey ^ otherKickReasonMask)))
                ? kickPassThrough : kickIntercept) != 0) {
            event.setCancelled(cancelKick != 0);
        }
    }

    /**
     * Default priority is NORMAL; the event has no cancel state, so only the respawn location
     * changes.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Players found on the access list by name and UUID keep the location the server chose.
        if (plugin.getServices().getAccessList().contains(player.getName(), player.getUniqueId())) {
            return;
        }
        // The cast assumes the platform service is a BukkitPlatform; any other type makes this
        // throw ClassCastException on respawn.
        Location location = ((BukkitPlatform) plugin.getServices().getPlatform()).getSpawnSettings().getSpawnLocation();
        // With no configured spawn, the server's own respawn location stays in place.
        if (location != null) {
            event.setRespawnLocation(location);
        }
    }

    /**
     * Same router check as onItemConsume, applied to item pickups.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelPickup != 0);
        }
    }

    /**
     * Decrypts string id with the cipher and key factory named by the byte arrays, caching the
     * plaintext so each id is decrypted once. The key argument is combined with two constants
     * before use.
     */
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same XOR mask as loadStrings, plus one more constant, turns the caller's key into
        // the DES key material.
        long secret = key ^ 0x6dL ^ 0x490bcb996b76351bL;
        // Each id is decrypted at most once per successful call; there is no locking, so two
        // threads can both fill the same entry.
        if (decryptedStrings[id] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException,
            // with a message taken from StringDecoder7.
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68));
            }
            final byte[] keyBytes = new byte[8];
            // Same big-endian byte split as loadStrings: byte i is bits 63−8i down to 56−8i of
            // secret.
            keyBytes[0] = (byte) (secret >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (secret << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 first, then decryption, then UTF-8; a corrupt entry or wrong key shows up as
            // one of the declared padding or block-size exceptions.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelBedEnter != 0);
        }
    }

    // Bootstrap for the string lookups: binds a call site to the static decrypter a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the call site's type equals
            // type, which Linkage.site checks.
            return new MutableCallSite(lookup.findStatic(LoginEventGuard.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 108, 65),
                            LoginEventGuard.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            // Wraps any lookup failure with the requested name and type in the message, keeping
            // the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65) + name + StringDecoder7.E("", (byte) 108, 69)
                    + type.toString(), e);
        }
    }

    // True unless the view's reflected name matches one of the configured entries.
    private boolean isExcludedInstance(Object view) {
        // A null view returns a fixed flag without reading the settings list.
        if (view == null) {
            return nullViewResult != 0;
        }
        // The zero-length array fills getList's varargs parameter.
        List<String> list = Settings.INVENTORY_WHITELIST.getList(new Object[noListArguments]);
        // An empty list returns a fixed flag instead of running the stream, where noneMatch on
        // zero entries would be true.
        if (list.isEmpty()) {
            return emptyWhitelistResult != 0;
        }
        String name;
        try {
            // Calls a no-argument method, named by the lookup, on the view's runtime class and
            // uses its toString() as the name to match.
            name = ReflectionUtil.findMethod(view.getClass(), lookupViewMethodName(viewMethodId, viewMethodKey ^ viewMethodMask), new Class[noParameterTypes])
                    .invoke(view, new Object[noInvokeArguments]).toString();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, naming the view's class so the log shows which
            // inventory type failed.
            throw new RuntimeException(lookupViewErrorPrefix(viewErrorPrefixId & viewErrorPrefixIdMask, viewErrorPrefixKey)
                    + view.getClass().getCanonicalName() + lookupViewErrorSuffix(viewErrorSuffixId, viewErrorSuffixKey ^ viewErrorSuffixMask), e);
        }
        // Null entries are skipped. Each entry is formatted and then tested with contains, so a
        // match is a substring test: an entry "Chest Menu" matches the name "Chest".
        return list.stream().filter(Objects::nonNull)
                .noneMatch(entry -> TextUtil.format(entry).contains(name));
    }

    /**
     * Console counterpart of onCommandCancelled, with the same silent and blocked-command checks.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        // The instanceof Cancellable test guards isCancelled and setCancelled.
        if (!silent && event instanceof Cancellable && event.isCancelled() && isBlockedCommand(event.getCommand())) {
            event.setCancelled(consoleCommandCancel != 0);
        }
    }

    /**
     * LOW priority; all quit handling is delegated to the command processor.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent evt) {
        // The processor must be a CommandHandler2, or this cast throws ClassCastException; onJoin
        // casts the same way.
        CommandHandler2 handler = (CommandHandler2) plugin.getServices().getCommandProcessor();
        handler.handleQuit(evt);
    }

    /**
     * Bukkit fires this event off the main thread, so the code below must not need server state.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // A login already refused by another listener keeps its result and message.
        if (event.getLoginResult() != Result.ALLOWED) {
            return;
        }

        final InetAddress address = event.getAddress();
        // Refuses logins with no address or host string, so later steps do not receive a null
        // address.
        if (address == null || address.getHostAddress() == null) {
            Result result = Result.KICK_OTHER;
            // Five slots are filled by index; any other slots the array has stay null and go to
            // joinLines that way.
            String[] lines = new String[kickLineCount];
            lines[firstLineSlot] = lookupFirstKickLine(firstLineId, firstLineKey);
            lines[secondLineSlot] = lookupSecondKickLine(secondLineId, secondLineKey);
            lines[thirdLineSlot] = lookupThirdKickLine(thirdLineId, thirdLineKey);
            lines[fourthLineSlot] = lookupFourthKickLine(fourthLineId, fourthLineKey);
            lines[fifthLineSlot] = lookupFifthKickLine(fifthLineId, fifthLineKey);
            // KICK_OTHER with the joined lines becomes the disconnect message shown to the client.
            event.disallow(result, TextFormatUtils.joinLines(lines));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelShear != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelInteract != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelEditBook != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelFish != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelItemHeld != 0);
        }
    }

    /**
     * Runs at HIGH with ignoreCancelled; a blocked move is undone by setting the destination back
     * to the origin rather than by cancelling.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        // Movement blocking is a setting; when off, the handler does nothing.
        if (!Settings.BLOCK_MOVEMENT.getBoolean()) {
            return;
        }

        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();

        // Downward moves are let through so players can fall. A null fallCheckMode exempts every
        // fall; otherwise falls are exempt in all modes but that one. With a null destination, the
        // fall check is skipped.
        if (to != null && from.getY() > to.getY() && (fallCheckMode == null || player.getGameMode() != fallCheckMode)) {
            return;
        }

        // The account record decides the case; getRecord is expected to return a record for every
        // online player here.
        AccountRecord3 record = sessions.getRecord(plugin.getPlayerManager().getPlayer(player));
        // Logged-in players move freely unless their record carries the FROZEN flag.
        if (record.getState().matches(LoginResult.LOGGED_IN) && !record.hasFlag(CacheKind.FROZEN)) {
            return;
        }

        // Sets the destination to the start point, so the player stays where they were.
        event.setTo(from);
    }

    /**
     * LOW priority; join handling is delegated entirely, as in onQuit.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent evt) {
        CommandHandler2 handler = (CommandHandler2) plugin.getServices().getCommandProcessor();
        handler.handleJoin(evt);
    }

    /**
     * Same router check as onItemConsume, applied to clicks on entities.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(final PlayerInteractEntityEvent event) {
        if (router.shouldBlock(event)) {
            event.setCancelled(cancelInteractEntity != 0);
        }
    }

    /**
     * The unchecked cast lets a checked throwable escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(...), though the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first call, then invokes its target with (id, key). Every lookup* method
     * below follows this pattern with its own cell.
     */
    private static String lookupGameModeName(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets the lookup, a name, and the (int, long) to String type;
                // Linkage.site rejects any call site whose target type differs.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so later calls rethrow the same error instead
                // of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and String; changing the
            // parameter types or the cast here breaks the call with WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, including the checked crypto exceptions from
            // a(int, long), unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, which every other cell's first link shares.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginEventGuard.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Rethrows the cached error if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape, which c(...) has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type shared by every lookup*: (int, long) to String, which a(int, long) has.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; gives the regex that isBlockedCommand splits on.
     */
    private static String lookupSeparator(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the command name that isBlockedCommand compares against.
     */
    private static String lookupBlockedCommand(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; first reason compared in onKick.
     */
    private static String lookupKickReason(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; second reason compared in onKick, only when the player has no session.
     */
    private static String lookupOtherKickReason(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; name of the no-argument method isExcludedInstance calls on a view.
     */
    private static String lookupViewMethodName(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; message text placed before the class name when that reflective call fails.
     */
    private static String lookupViewErrorPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; message text placed after the class name in the same error.
     */
    private static String lookupViewErrorSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 9 to 13 supply the five kick lines of onPreLogin, one per method.
     */
    private static String lookupFirstKickLine(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupSecondKickLine(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupThirdKickLine(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupFourthKickLine(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lookupFifthKickLine(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches, per lookup, the linked call site or the linkage failure.
    private static final class Linkage {
        /**
         * Fourteen cells, indices 0 to 13, one for each lookup and one for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        /**
         * Holds either the linked object or, when linking failed, the error; get() checks the
         * error first.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet installs only into an empty cell, and re-reading
         * returns the winner, so racing threads all use one Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call when linking failed; otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks its result before it is cached.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns something other than a CallSite is reported as a
                // ClassCastException.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a differing target type would break
                // the later invokeExact.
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
         * Calls a bootstrap that must take a Lookup first and at least two parameters. It passes
         * the result through an identity handle for the Class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle's invoke casts the bootstrap's result to that class, so a
                // mismatch fails here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that resolution of the same member would
         * raise.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; each later instanceof test replaces it
            // with a more specific error.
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
            // Keeps the deepest available reason: the original cause, or the exception itself when
            // it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the lookup methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
