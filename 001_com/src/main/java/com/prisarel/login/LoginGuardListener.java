/*
 * Restricts players who are not yet logged in on a Bukkit server. It cancels interaction, item,
 * inventory, bed and book events for restricted players, and holds them in place while movement is
 * restricted. It also rewrites or refuses chat commands through the core command filter, and
 * refuses pre-logins that have no address. Join and quit events are passed to the command filter,
 * cast to LoginFilter. Fixed texts such as separators, command and kick texts, message lines, a
 * reflected method name and a game mode name come from per-text accessors. Each accessor lazily
 * links a MutableCallSite to a(int, long), which decrypts one textTable entry and caches it.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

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
 * Lombok builds the constructor from the four final instance fields, in declaration order. All
 * other state is static and set once in the class initializer. Each handler passes flag != 0 to
 * setCancelled instead of a literal, so whether a matched event ends up cancelled is decided by
 * that flag.
 */
@AllArgsConstructor
public class LoginGuardListener implements ListenerRegistrar {

    /**
     * Set inside initTexts before it is used. XORed with a fixed constant, it gives the 64-bit
     * value whose eight bytes form the DES key there.
     */
    private static long decodeKey;
    /**
     * Base64 cipher texts filled by initTexts. a(int, long) decodes entry idx, so an entry must be
     * filled before its slot is first read.
     */
    private static String[] textTable;
    /**
     * Decrypted texts indexed by slot. A null entry means the slot is not yet decoded; after the
     * first decode a(int, long) stores the result and returns it on later calls.
     */
    private static String[] decodedCache;
    /**
     * Read once from the decoded game-mode text. It is null when the text names no GameMode
     * constant, and then the game-mode test in onPlayerMove never matches.
     */
    private static final GameMode bypassGameMode;

    /**
     * Length of the kick message array built in onPreLogin. The five line indices below must each
     * fall inside it, or the assignment throws ArrayIndexOutOfBoundsException.
     */
    private static int messageArraySize = (10 >>> 33 | 10 << ~33 + 1) & ~0;
    private static int firstLineIndex = (0 >>> 149 | 0 << -149) & ~0;
    private static int firstLineSlot = Integer.reverse(0);
    /**
     * Each text is addressed by a slot (an index into textTable and decodedCache) and a key. Where
     * a mask field exists, the caller passes key ^ mask. The fourth and fifth lines instead AND
     * their slot with a mask and pass the key as is.
     */
    private static long firstLineKey;
    private static long firstLineKeyMask;
    private static int secondLineIndex;
    private static int secondLineSlot;
    private static long secondLineKey;
    private static long secondLineKeyMask;
    private static int thirdLineIndex;
    private static int thirdLineSlot;
    private static long thirdLineKey;
    private static long thirdLineKeyMask;
    private static int fourthLineIndex;
    private static int fourthLineSlot;
    private static int fourthLineSlotMask;
    private static long fourthLineKey;
    private static int fifthLineIndex;
    private static int fifthLineSlot;
    private static int fifthLineSlotMask;
    private static long fifthLineKey;

    /**
     * Cancel flags. A zero flag makes the matching handler call setCancelled(false), which leaves
     * a LOWEST-priority event uncancelled and uncancels an event at MONITOR priority.
     */
    private static int cancelCommandFlag;
    private static int kickSlot;
    private static long kickKey;
    private static long kickKeyMask;
    private static int secondKickSlot;
    private static long secondKickKey;
    private static long secondKickKeyMask;
    private static int cancelKickFlag;
    private static int cancelInteractFlag;
    private static int cancelInteractEntityFlag;
    private static int cancelShearFlag;
    private static int cancelFishFlag;
    private static int cancelBedFlag;
    private static int cancelEditBookFlag;
    private static int cancelPickupFlag;
    private static int cancelDropFlag;
    private static int cancelItemHeldFlag;
    private static int cancelConsumeFlag;
    private static int cancelInventoryOpenFlag;
    private static int cancelInventoryClickFlag;
    /**
     * Values isBlockedView returns when the view is null, or when no allowed inventories are
     * configured.
     */
    private static int nullViewFlag;
    private static int emptyViewFlag;
    private static int reflectNameSlot;
    private static long reflectNameKey;
    private static long reflectNameKeyMask;
    private static int viewErrorSlot;
    private static long viewErrorKey;
    private static long viewErrorKeyMask;
    private static int viewErrorSuffixSlot;
    private static long viewErrorSuffixKey;
    private static int cancelCommandMonitorFlag;
    private static int cancelServerCmdFlag;
    /**
     * Inputs to isGuardedCommand: the position and value of the expected leading character, the
     * character prepended when it differs, the split separator, the part count that must be
     * exceeded, and the index of the compared part.
     */
    private static int charIndexSlot;
    private static int charCheckValue;
    private static int charReplacement;
    private static int splitSlot;
    private static long splitKey;
    private static long splitKeyMask;
    private static int splitMinLength;
    private static int commandPartIndex;
    private static int commandSiteSlot;
    private static long commandKey;
    private static long commandKeyMask;
    /**
     * Result of isGuardedCommand when the command is empty or splits into too few parts.
     */
    private static int fallbackBlockFlag;
    /**
     * Sizes of decodedCache and textTable. initTexts writes indices 0 through 12, so textTable
     * must hold at least 13 entries.
     */
    private static int textTableSize;
    private static int textTableLength;
    private static int gameModeSlot;
    private static long gameModeKey;

    static {
        // Derived values are computed first, then the caches are allocated, then initTexts runs.
        // This order matters because initTexts writes into textTable, and the game-mode lookup at
        // the end already goes through a(int, long).
        firstLineKey = Long.reverse(-1696461338429648015L);
        firstLineKeyMask = Long.reverse(6773413839565225984L);
        secondLineIndex = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << -223) & ~0;
        secondLineSlot = Integer.reverse(Integer.MIN_VALUE);
        secondLineKey = Long.reverse(-1696461338429648015L);
        secondLineKeyMask = Long.reverse(6773413839565225984L);
        thirdLineIndex = (1 >>> 159 | 1 << -159) & ~0;
        thirdLineSlot = Integer.reverse(1073741824);
        thirdLineKey = Long.reverse(-1696461338429648015L);
        thirdLineKeyMask = Long.reverse(6773413839565225984L);
        fourthLineIndex = Integer.reverse(-1073741824);
        fourthLineSlot = 100663296 >>> 89 | 100663296 << -89;
        fourthLineSlotMask = (-1 >>> 228 | -1 << -228) & ~0;
        fourthLineKey = Long.reverse(-5299341040326044815L);
        fifthLineIndex = (262144 >>> 144 | 262144 << ~144 + 1) & ~0;
        fifthLineSlot = (2 >>> 95 | 2 << ~95 + 1) & ~0;
        fifthLineSlotMask = -1 >>> 166 | -1 << -166;
        fifthLineKey = Long.reverse(-5299341040326044815L);
        cancelCommandFlag = Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255;
        kickSlot = (327680 >>> 16 | 327680 << -16) & ~0;
        kickKey = Long.reverse(-1696461338429648015L);
        kickKeyMask = Long.reverse(6773413839565225984L);
        secondKickSlot = 196608 >>> 239 | 196608 << -239;
        secondKickKey = Long.reverse(-1696461338429648015L);
        secondKickKeyMask = Long.reverse(6773413839565225984L);
        cancelKickFlag = (2048 >>> 75 | 2048 << -75) & ~0;
        cancelInteractFlag = 8 >>> 227 | 8 << -227;
        cancelInteractEntityFlag = (4194304 >>> 182 | 4194304 << -182) & ~0;
        cancelShearFlag = 536870912 >>> 125 | 536870912 << ~125 + 1;
        cancelFishFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelBedFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelEditBookFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelPickupFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelDropFlag = (16 >>> 100 | 16 << ~100 + 1) & ~0;
        cancelItemHeldFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelConsumeFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryOpenFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryClickFlag = Integer.reverse(Integer.MIN_VALUE);
        nullViewFlag = Integer.reverse(Integer.MIN_VALUE);
        emptyViewFlag = (16 >>> 36 | 16 << ~36 + 1) & ~0;
        reflectNameSlot = 458752 >>> 144 | 458752 << -144;
        reflectNameKey = Long.reverse(-1696461338429648015L);
        reflectNameKeyMask = Long.reverse(6773413839565225984L);
        viewErrorSlot = Integer.reverse(268435456);
        viewErrorKey = Long.reverse(-1696461338429648015L);
        viewErrorKeyMask = Long.reverse(6773413839565225984L);
        viewErrorSuffixSlot = 2359296 >>> 18 | 2359296 << ~18 + 1;
        viewErrorSuffixKey = Long.reverse(-5299341040326044815L);
        cancelCommandMonitorFlag = (0 >>> 133 | 0 << -133) & ~0;
        cancelServerCmdFlag = Integer.reverse(0);
        charIndexSlot = Integer.reverse(0);
        charCheckValue = 6160384 >>> 209 | 6160384 << -209;
        charReplacement = (1540096 >>> 239 | 1540096 << ~239 + 1) & ~0;
        splitSlot = 2560 >>> 104 | 2560 << ~104 + 1;
        splitKey = Long.reverse(-1696461338429648015L);
        splitKeyMask = Long.reverse(6773413839565225984L);
        splitMinLength = Integer.reverse(Integer.MIN_VALUE);
        commandPartIndex = (0 >>> 186 | 0 << -186) & ~0;
        commandSiteSlot = Integer.reverse(-805306368);
        commandKey = Long.reverse(-1696461338429648015L);
        commandKeyMask = Long.reverse(6773413839565225984L);
        fallbackBlockFlag = Integer.reverse(0);
        textTableSize = Integer.reverse(-1342177280);
        textTableLength = 13312 >>> 234 | 13312 << ~234 + 1;
        gameModeSlot = Integer.reverse(805306368);
        gameModeKey = Long.reverse(-5299341040326044815L);
        // decodedCache is indexed by slot, so its size must exceed every slot any accessor is
        // called with.
        decodedCache = new String[textTableSize];
        textTable = new String[textTableLength];
        // Must run before gameModeText. a(int, long) Base64-decodes textTable[idx], and a null
        // entry would make that decode throw.
        initTexts();
        GameMode modeVal;
        try {
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
            // Catching it leaves bypassGameMode null instead of failing class loading.
            modeVal = GameMode.valueOf(gameModeText(gameModeSlot, gameModeKey));
        } catch (IllegalArgumentException e) {
            modeVal = null;
        }
        bypassGameMode = modeVal;
    }

    /**
     * plugin supplies the user manager and core, playerService maps users to sessions, and
     * sessionHandler decides whether an entity or event is restricted. skipCommandGuard turns off
     * both MONITOR command handlers.
     */
    private final nLoginBukkit plugin;
    private final LoginSessionCache playerService;
    private final LoginFilter sessionHandler;
    private final boolean skipCommandGuard;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent evt) {
        // With the config option off, no session lookup happens and every move passes.
        if (!ConfigSettings.RESTRICT_MOVEMENT.asBoolean()) {
            return;
        }

        Player player = evt.getPlayer();
        Location from = evt.getFrom();
        Location to = evt.getTo();
        // Downward moves pass unless the player is in bypassGameMode. For example, a player not in
        // that mode moving from y 64 to y 63 gives 64 <= 63 false, so the fall proceeds. Level or
        // upward moves, and moves with no destination, go on to the session check.
        if (to == null || from.getY() <= to.getY() || bypassGameMode != null && player.getGameMode() == bypassGameMode) {
            AuthSession session = playerService.getSession(plugin.getUserManager().getUser(player));
            // Either a missing ALLOW_MOVEMENT cookie or the RESTRICTED state holds the player.
            // Setting the destination back to from stops the motion without cancelling the event.
            if (!session.getCookies().has(CookieKeys.ALLOW_MOVEMENT) || session.hasState(SessionKey.RESTRICTED)) {
                evt.setTo(from);
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent evt) {
        // LOWEST priority runs this before higher-priority handlers, and ignoreCancelled skips
        // opens that are already cancelled.
        HumanEntity he = evt.getPlayer();
        if (sessionHandler.isRestricted(he)) {
            // Only views that are not matched by the allowed-inventories config are affected; see
            // isBlockedView.
            if (isBlockedView(evt.getView())) {
                evt.setCancelled(cancelInventoryOpenFlag != 0);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent evt) {
        LoginUser user = plugin.getUserManager().getUser(evt.getPlayer());
        // The filter sees the trimmed text. If it returns that text unchanged, the event keeps its
        // original untrimmed message.
        String message = evt.getMessage().trim();
        String alteredMessage = plugin.getCore().getCommandFilter().filter(user, message);
        // A null result from the filter means the command is refused. A different string replaces
        // the message.
        if (alteredMessage == null) {
            evt.setCancelled(cancelCommandFlag != 0);
        } else if (!message.equals(alteredMessage)) {
            evt.setMessage(alteredMessage);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent evt) {
        HumanEntity he = evt.getWhoClicked();
        if (sessionHandler.isRestricted(he)) {
            if (isBlockedView(evt.getView())) {
                evt.setCancelled(cancelInventoryClickFlag != 0);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent evt) {
        // Runs at MONITOR, and acts only when the guard is on, the event is Cancellable and
        // already cancelled, and the text names the guarded command. It then resets the cancel
        // state from cancelServerCmdFlag, which can reverse an earlier cancellation.
        if (skipCommandGuard
                || !(evt instanceof Cancellable)
                || !evt.isCancelled()
                || !isGuardedCommand(evt.getCommand())) {
            return;
        }

        evt.setCancelled(cancelServerCmdFlag != 0);
    }

    /**
     * The core command filter is cast to LoginFilter here and in onPlayerJoin. A filter of any
     * other type throws ClassCastException.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent evt) {
        ((LoginFilter) plugin.getCore().getCommandFilter()).handleQuit(evt);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent evt) {
        // Uses the event overload of isRestricted; the inventory handlers pass the HumanEntity
        // instead.
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelInteractEntityFlag != 0);
        }
    }

    /**
     * Returns true when the command names the guarded command. It normalises the leading
     * character, splits the text and compares one part, lower-cased, with the decoded command
     * name.
     */
    private boolean isGuardedCommand(String command) {
        if (!command.isEmpty()) {
            // When the character at charIndexSlot is not the expected value, the replacement
            // character is prepended. Inputs with and without that leading character then split
            // into the same parts.
            if (command.charAt(charIndexSlot) != charCheckValue) {
                command = ((char) charReplacement) + command;
            }

            // String.split treats the decoded separator as a regular expression, and trailing
            // empty parts are dropped before the length test.
            String[] parts = command.split(separatorText(splitSlot, splitKey ^ splitKeyMask));
            if (parts.length > splitMinLength) {
                // Locale.ENGLISH keeps lower-casing independent of the server's default locale, so
                // locale-specific case rules cannot change the comparison.
                return parts[commandPartIndex].toLowerCase(Locale.ENGLISH)
                        .equals(guardedCommandText(commandSiteSlot, commandKey ^ commandKeyMask));
            }
        }

        // Reached for an empty command, or for one that splits into too few parts.
        return fallbackBlockFlag != 0;
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent evt) {
        Player player = evt.getPlayer();
        // Authenticated players keep the respawn location the server chose.
        if (plugin.getCore().createModules().isAuthenticated(player.getName(), player.getUniqueId())) {
            return;
        }

        // The restore handler is cast to LimboRestoreListener. When toLocation gives null, the
        // server's own respawn location stays.
        Location loc = ((LimboRestoreListener) plugin.getCore().getRestoreHandler()).getSpawnPoint().toLocation();
        if (loc != null) {
            evt.setRespawnLocation(loc);
        }
    }

    private static void initTexts() {
        try {
            decodeKey = -8157727817917845993L;
            // XOR with a fixed constant gives the key material. a(int, long) repeats this
            // derivation with an extra 0x7a term.
            long k = decodeKey ^ 0xfef89cda2f837d61L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits k big-endian into eight bytes. Byte 0 is bits 63 to 56, and byte i shifts the
            // i-th byte to the top and then down by 56, so k = 0x0102030405060708 gives bytes 1,
            // 2, ... 8. DESKeySpec reads these eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            // The all-zero IV is eight bytes, matching the DES block size. a(int, long) builds the
            // same kind of IV for each decode.
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Only the first table variant is loaded.
            int rounds = 1;
            for (int idx = 0; idx < rounds; idx++) {
                switch (idx) {
                    case 0:
                        // Index i here is the slot later passed to a(int, long). Each entry must
                        // be Base64 text whose decrypted form is UTF-8.
                        textTable[0] = StringDecoder7.B("", (byte) 77, 66);
                        textTable[1] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[2] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[3] = StringDecoder7.C("", (byte) 77, 67);
                        textTable[4] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[5] = StringDecoder7.D("", (byte) 77, 68);
                        textTable[6] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[7] = StringDecoder7.B("", (byte) 77, 66);
                        textTable[8] = StringDecoder7.E("", (byte) 77, 69);
                        textTable[9] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[10] = StringDecoder7.A("", (byte) 77, 65);
                        textTable[11] = StringDecoder7.D("", (byte) 77, 68);
                        textTable[12] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    case 1:
                        textTable[0] = StringDecoder7.D("", (byte) 77, 68);
                        textTable[1] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[2] = StringDecoder7.C("", (byte) 77, 67);
                        textTable[3] = StringDecoder7.A("", (byte) 77, 65);
                        textTable[4] = StringDecoder7.C("", (byte) 77, 67);
                        textTable[5] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[6] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[7] = StringDecoder7.D("", (byte) 77, 68);
                        textTable[8] = StringDecoder7.E("", (byte) 77, 69);
                        textTable[9] = StringDecoder7.A("", (byte) 77, 65);
                        textTable[10] = StringDecoder7.F("", (byte) 77, 70);
                        textTable[11] = StringDecoder7.A("", (byte) 77, 65);
                        textTable[12] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    case 2:
                        textTable[0] = StringDecoder7.E("", (byte) 77, 69);
                        break;
                    case 4:
                        textTable[0] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable leave unwrapped. Thrown from the static initializer, it
            // surfaces to the JVM as ExceptionInInitializerError and the class fails to
            // initialize.
            throw rethrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent evt) {
        // Item pickup is cancelled from cancelPickupFlag for restricted players. The same pattern
        // serves fishing, consuming, interacting, book editing, hotbar changes, shearing, dropping
        // and bed entry.
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelPickupFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelFishFlag != 0);
        }
    }

    // Looked up by name from bootstrap(); decrypts and caches one entry of the text table.
    private static String a(int idx, long keyOffset) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // keyOffset arrives already XORed with the caller's mask. The effective key material is
        // therefore key ^ mask ^ 0x7a ^ the fixed constant, and it must match the key that
        // produced textTable[idx].
        long k = keyOffset ^ 0x7aL ^ 0xfef89cda2f837d61L;
        // Only a cache miss decrypts. Without locking, two threads may both decode the same slot;
        // decryption is deterministic, so both store equal text.
        if (decodedCache[idx] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception.
                // Key, padding and block-size failures propagate as the declared checked
                // exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(desKeySpec);
            c.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // Base64 decode, then decrypt, then UTF-8. A stored text of the wrong length or
            // padding fails in doFinal, and nothing is cached for that slot.
            byte[] encodedMessage = Base64.getDecoder().decode(textTable[idx]);
            byte[] decodedMessage = c.doFinal(encodedMessage);
            decodedCache[idx] = new String(decodedMessage, StandardCharsets.UTF_8);
        }

        return decodedCache[idx];
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelConsumeFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelInteractFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent evt) {
        String reason = evt.getReason();
        // && binds tighter than ||. The first reason cancels the kick for anyone; the second only
        // for players whose user playerService does not allow. Both comparisons ignore case.
        if (reason.equalsIgnoreCase(firstKickReasonText(kickSlot, kickKey ^ kickKeyMask))
                || !playerService.isAllowed(plugin.getUserManager().getUser(evt.getPlayer()))
                && reason.equalsIgnoreCase(secondKickReasonText(secondKickSlot, secondKickKey ^ secondKickKeyMask))) {
            evt.setCancelled(cancelKickFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandMonitor(PlayerCommandPreprocessEvent evt) {
        // Same rule as onServerCommand for player commands: only an already cancelled guarded
        // command has its cancel state reset, here from cancelCommandMonitorFlag.
        if (skipCommandGuard
                || !evt.isCancelled()
                || !isGuardedCommand(evt.getMessage())) {
            return;
        }

        evt.setCancelled(cancelCommandMonitorFlag != 0);
    }

    /**
     * Returns true when the view is not among the configured allowed inventories. Null views and
     * an empty config are answered by fixed flags before any reflection.
     */
    private boolean isBlockedView(Object inventoryView) {
        if (inventoryView == null) {
            return nullViewFlag != 0;
        }

        // Read on every call, so config changes apply without re-registering the listener.
        List<String> paths = ConfigSettings.ALLOWED_INVENTORIES.asList(new Object[0]);
        if (paths.isEmpty()) {
            return emptyViewFlag != 0;
        }

        String viewText;
        try {
            // Calls a no-argument method, looked up by name on the view's runtime class, and uses
            // the result's toString as the text to match. A null result would throw
            // NullPointerException at toString.
            viewText = ReflectionHelper.findDeclaredMethod(inventoryView.getClass(),
                            viewMethodText(reflectNameSlot, reflectNameKey ^ reflectNameKeyMask), new Class[0])
                    .invoke(inventoryView).toString();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception whose message names the view
            // class, so a server with an unexpected view type fails loudly here.
            throw new RuntimeException(
                    viewErrorPrefixText(viewErrorSlot, viewErrorKey ^ viewErrorKeyMask)
                            + inventoryView.getClass().getCanonicalName()
                            + viewErrorSuffixText(viewErrorSuffixSlot, viewErrorSuffixKey),
                    e
            );
        }

        // Blocked when no non-null configured entry, after LogFormatter.format, contains the view
        // text. For example, entries "chest" and "hopper" allow a view whose text is "hopper" and
        // block one whose text is "anvil".
        return paths.stream()
                .filter(Objects::nonNull)
                .noneMatch(path -> LogFormatter.format(path).contains(viewText));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelEditBookFlag != 0);
        }
    }

    // Binds each text call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static method a by name and descriptor, adapts it with asType to the
        // requested call-site type, and wraps it in a MutableCallSite. Linkage.site then checks
        // that the target type equals textSiteType.
        try {
            return new MutableCallSite(lookup.findStatic(LoginGuardListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 9, 67),
                            LoginGuardListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, so a failed link shows which site
            // asked for it.
            throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70) + name
                    + StringDecoder7.B("", (byte) 9, 66) + type.toString(), e);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelItemHeldFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelShearFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelDropFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent evt) {
        // Only logins still ALLOWED are checked, so an earlier refusal keeps its own result and
        // message.
        if (evt.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            InetAddress address = evt.getAddress();
            // A login with no address, or with no host string, is refused with KICK_OTHER and a
            // multi-line message.
            if (address == null || address.getHostAddress() == null) {
                AsyncPlayerPreLoginEvent.Result result = AsyncPlayerPreLoginEvent.Result.KICK_OTHER;
                // Array positions that no line index names stay null when the array is passed to
                // joinLines.
                String[] lines = new String[messageArraySize];
                lines[firstLineIndex] = firstLineText(firstLineSlot, firstLineKey ^ firstLineKeyMask);
                lines[secondLineIndex] = secondLineText(secondLineSlot, secondLineKey ^ secondLineKeyMask);
                lines[thirdLineIndex] = thirdLineText(thirdLineSlot, thirdLineKey ^ thirdLineKeyMask);
                // Here the slot, not the key, is masked: fourthLineSlot & fourthLineSlotMask picks
                // the entry, and the key is passed as is.
                lines[fourthLineIndex] = fourthLineText(fourthLineSlot & fourthLineSlotMask, fourthLineKey);
                lines[fifthLineIndex] = fifthLineText(fifthLineSlot & fifthLineSlotMask, fifthLineKey);
                evt.disallow(result, StringFormatter.joinLines(lines));
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent evt) {
        ((LoginFilter) plugin.getCore().getCommandFilter()).handleJoin(evt);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent evt) {
        if (sessionHandler.isRestricted(evt)) {
            evt.setCancelled(cancelBedFlag != 0);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged even when it is
     * checked. The RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler sees the path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String gameModeText(int slot, long key) {
        // Cell 0. The first call links the call site through bootstrapHandle and stores it, or
        // stores the LinkageError so every later call rethrows that same error. Later calls reuse
        // what is stored.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long argument types must match textSiteType, or WrongMethodTypeException is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            // Passes any failure, checked or not, to the caller unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all text cells. A failed lookup is converted by
     * Linkage.failure to the matching LinkageError and cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginGuardListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match the bootstrap method's (Lookup, String, MethodType)Object signature, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every text call site. Linkage.site compares the bootstrapped target against it, and
     * invokeExact in each accessor relies on it.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as gameModeText, on cell 2. The result is the split separator used by
     * isGuardedCommand.
     */
    private static String separatorText(int slot, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. The result is compared with the lower-cased command part in isGuardedCommand.
     */
    private static String guardedCommandText(int slot, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. The result is the kick reason that onKick cancels for every player.
     */
    private static String firstKickReasonText(int slot, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5. The result is the kick reason that onKick cancels only for players who are not
     * allowed.
     */
    private static String secondKickReasonText(int slot, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6. The result is the name of the method isBlockedView calls on an inventory view.
     */
    private static String viewMethodText(int slot, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 7 and 8 give the text placed before and after the view class name in isBlockedView's
     * error message.
     */
    private static String viewErrorPrefixText(int slot, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String viewErrorSuffixText(int slot, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cells 9 to 13 give the five pre-login message lines, in order.
     */
    private static String firstLineText(int slot, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondLineText(int slot, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdLineText(int slot, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthLineText(int slot, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13 is the last index of the 14-cell array.
     */
    private static String fifthLineText(int slot, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites and handles, one cell each; a linkage failure is kept and rethrown.
    private static final class Linkage {
        /**
         * Fourteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 13 hold the text
         * call sites. A new accessor needs its own index below the array length.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so the first stored result wins. Returning the stored
         * cell makes threads that race on the first link share one site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link is reported the same
         * way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with (lookup, name, type). Its result must be a CallSite whose
         * target type equals the requested type in arguments[2].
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
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map
         * to their Error counterparts, and anything else maps to IncompatibleClassChangeError.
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
            // The new error was built with a message only, so initCause may be called once. It
            // records the original cause, or the exception itself when there is none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased cast as rethrow: the throwable leaves unchanged, and the return type lets
         * accessors write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
