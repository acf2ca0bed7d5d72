/*
 * Cancels or adjusts Bukkit player, inventory, command, kick, login and respawn events depending
 * on whether a player still counts as restricted, asking sessionListener, authManager and the
 * plugin's platform handlers on each event. Each cancel decision is an int static flag compared
 * with zero. Every string the handlers compare or show is fetched by index from a table that
 * a(int, long) decrypts once and caches. That method is reached through method-handle call sites
 * linked lazily in CallSiteLinkage cells. The static blocks rely on textual order: the first sets
 * the numeric fields, allocates both tables and fills encodedStrings, and only then can the second
 * block decrypt the game-mode name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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
 * Bukkit event listener that cancels player actions while the player is restricted.
 */
@RequiredArgsConstructor
public class PlayerRestrictionListener implements EventRegistrar6 {

    /**
     * Source of the client registry and of the platform, whose restriction handler, player
     * registry and limbo controller the handlers below fetch on every call.
     */
    private final nLoginBukkit plugin;
    /**
     * Turns a client from the registry into a login session; onPlayerMove reads its phase and
     * flags, and onKick asks it whether the client is valid.
     */
    private final SessionCache authManager;
    /**
     * Decides per event or per entity whether the acting player is restricted; every
     * LOWEST-priority cancel handler consults it before touching the event.
     */
    private final AirChecker sessionListener;
    /**
     * When true, both MONITOR command handlers return at once and isBlockedCommand is never
     * reached. Lombok builds the constructor from these four final fields in this order.
     */
    private final boolean commandGuardDisabled;

    // normalizes the command prefix and compares the first word with the guarded command name
    private boolean isBlockedCommand(String message) {
        // Starts from a flag value, so an empty message returns blankCommandResult != 0 without
        // any parsing.
        boolean blockedCommand = blankCommandResult != 0;

        if (!message.isEmpty()) {
            // Only position commandCharIndex is read, and the emptiness check keeps that in range
            // only when the index is zero. A message whose character there differs gets the prefix
            // character prepended, so prefixed and bare input reach the split in the same shape.
            if (message.charAt(commandCharIndex) != commandCharCheck) {
                message = (char) commandPrefixCode + message;
            }

            // String.split treats the decrypted separator as a regular expression; the two seeds
            // are XORed into the single key the table decryptor expects.
            String[] split = message.split(decryptString6(commandSplitKey, stringSeedQ ^ stringSeedP));
            // Messages that split into commandMinParts or fewer pieces are never matched, whatever
            // their first word is.
            if (split.length > commandMinParts) {
                // Locale.ENGLISH keeps lowercasing stable: under a Turkish default locale "I"
                // would become a dotless i, and an uppercase command would no longer equal the
                // stored name.
                String commandName = split[commandWordIndex].toLowerCase(Locale.ENGLISH);

                if (commandName.equals(decryptString7(commandNameKey, stringSeedM ^ stringSeedS))) {
                    blockedCommand = true;
                }
            }
        }
        return blockedCommand;
    }

    /**
     * MONITOR runs after every other priority, so this sees the cancellation state left by all
     * other listeners.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandGuard(PlayerCommandPreprocessEvent event) {
        if (commandGuardDisabled) return;
        // Only events that some earlier listener already cancelled are examined; uncancelled
        // commands pass untouched.
        if (!event.isCancelled()) return;

        // The cancelled state is overwritten with cancelCommandPreprocess != 0 instead of only
        // being set. For a matching command this can therefore reverse the earlier cancellation.
        if (isBlockedCommand(event.getMessage()))
            event.setCancelled(cancelCommandPreprocess != 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (commandGuardDisabled) return;
        // Returns unless the event can be cancelled, then applies the same already-cancelled and
        // matching-command rule as onCommandGuard, with its own flag.
        if (!(event instanceof Cancellable)) return;
        if (!event.isCancelled()) return;

        if (isBlockedCommand(event.getCommand()))
            event.setCancelled(cancelServerCommand != 0);
    }

    /**
     * LOWEST priority makes these restriction handlers run before other listeners, so later ones
     * already see the event cancelled. ignoreCancelled skips events that arrive cancelled. The
     * same shape repeats for each player event below, each with its own flag.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelBedEnter != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelShear != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelDropItem != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelItemHeld != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelItemConsume != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickupItem(PlayerPickupItemEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelPickupItem != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelInteract != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelInteractEntity != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelEditBook != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (sessionListener.isRestricted(event))
            event.setCancelled(cancelFish != 0);
    }

    /**
     * Inventory events carry a HumanEntity rather than a player event, so the entity check is
     * used. The view must also be judged blocked before anything is cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity player = event.getPlayer();
        if (sessionListener.isRestrictedEntity(player) && isBlockedView(event.getView()))
            event.setCancelled(cancelInventoryOpen != 0);
    }

    /**
     * Same two-part test as onInventoryOpen, applied to the entity that clicked.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (sessionListener.isRestrictedEntity(event.getWhoClicked()) && isBlockedView(event.getView()))
            event.setCancelled(cancelInventoryClick != 0);
    }

    /**
     * Decides whether an inventory view falls outside the configured list. It reads one string
     * from the view by reflection and returns true only when no listed entry contains that string.
     */
    private boolean isBlockedView(Object activeInventory) {
        // A missing view and an empty list each short-circuit to their own flag, before any
        // reflection is attempted.
        if (activeInventory == null) return nullViewResult != 0;

        // The list is fetched on every call rather than kept in a field.
        List<String> blocked = PluginSettings.inventoryWhitelist.asList(new Object[noArgCount]);
        if (blocked.isEmpty()) return emptyInventoryResult != 0;

        String viewValue;
        try {
            // Looks up a declared no-argument method, named by a decrypted string, on the view's
            // runtime class and calls it; the result's toString is the text compared below.
            viewValue = ReflectionUtils
                    .getAccessibleDeclaredMethod(
                            activeInventory.getClass(), decryptString10(reflectionKeyA, reflectionSeedA ^ reflectionSeedB),
                            new Class[noArgClassCount])
                    .invoke(activeInventory, new Object[noArgInvokeCount])
                    .toString();
        } catch (ReflectiveOperationException ex) {
            // A view class without that method makes the event handler throw, with the class's
            // canonical name in the message.
            throw new RuntimeException(
                    decryptString11(stringIndexD, stringSeedE) + activeInventory.getClass().getCanonicalName() + decryptString12(stringIndexC, stringSeedF ^ stringSeedR), ex);
        }
        // Null entries are skipped, and each remaining entry passes through
        // StringDecryptor10.format before the test. The substring test runs one way: a formatted
        // entry "Crafting Table" contains a view value "Crafting", so that view is not blocked,
        // but a view value "Crafting Table" would not match an entry "Crafting".
        return blocked.stream().filter(Objects::nonNull)
                .noneMatch(value -> StringDecryptor10.format(value).contains(viewValue));
    }

    /**
     * HIGH priority without ignoreCancelled, so every command reaches the restriction handler even
     * if an earlier listener cancelled it.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandRewrite(PlayerCommandPreprocessEvent event) {
        ClientSession session = plugin.getClientRegistry().get(event.getPlayer());

        // the handler returns null to block the command, or the message to run instead
        String original = event.getMessage().trim();
        // The trimmed text goes to the handler together with the player's client session.
        String rewritten = plugin.getPlatform().getRestrictionHandler().processCommand(session, original);
        // A null reply sets the cancelled state from the flag and leaves the message as it was.
        if (rewritten == null) {
            event.setCancelled(cancelNullCommandMessage != 0);
            return;
        }

        // The message is replaced only when the reply differs from the trimmed text, so " help "
        // answered with "help" keeps its original surrounding spaces.
        if (!original.equals(rewritten)) {
            event.setMessage(rewritten);
        }
    }

    /**
     * Holds players in place while they are unauthenticated or movement-locked, and only when the
     * limitZ setting is on.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!PluginSettings.limitZ.asBoolean()) return;

        Player player = event.getPlayer();
        Location movedFrom = event.getFrom();
        Location movedTo = event.getTo();

        // downward moves pass unless the player is in allowedGameMode
        if (movedTo == null || movedFrom.getY() <= movedTo.getY() || (allowedGameMode != null && player.getGameMode() == allowedGameMode)) {
            // Reached when there is no destination, when the move is level or upward, or when the
            // player is in allowedGameMode. A step from Y 64.0 to Y 63.5 in another mode skips
            // this block and the move stands, while a level step from 64.0 to 64.0 is checked. A
            // null allowedGameMode leaves only the first two cases.
            LoginSessionCache loginSession = authManager.requireSession(plugin.getClientRegistry().get(player));
            // The move is undone when the session lacks the AUTHENTICATED phase or carries
            // MOVEMENT_LOCK.
            if (!loginSession.getState().has(AuthPhase.AUTHENTICATED) || loginSession.hasFlag(SessionKey.MOVEMENT_LOCK)) {
                // Setting the destination back to the start stops the motion without cancelling
                // the event, so ignoreCancelled listeners still receive it.
                event.setTo(movedFrom);
            }
        }
    }

    /**
     * LOW priority, and only results still ALLOWED are examined, so a login already refused by an
     * earlier listener keeps its own reason.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != Result.ALLOWED) return;
        InetAddress address = event.getAddress();
        // A login whose address or host string is missing is refused with KICK_OTHER, and the
        // reason is built from five decrypted lines.
        if (address == null || address.getHostAddress() == null) {
            // errorArraySize must exceed every index stored below, or the assignments throw; slots
            // left unset stay null when passed to MessageJoiner.
            String[] lines = new String[errorArraySize];
            lines[zeroIndex] = decryptString1(stringIndexI & stringIndexL, stringSeedK);
            lines[stringIndexM] = decryptString2(kickTextKeyA & kickKeyMaskB, stringSeedJ);
            lines[stringIndexJ] = decryptString3(stringIndexA, stringSeedN);
            lines[stringIndexK] = decryptString4(stringIndexH & stringIndexG, stringSeedB);
            lines[stringIndexF] = decryptString5(stringIndexE, stringSeedC ^ stringSeedL);
            // AsyncPlayerPreLoginEvent runs off the main server thread, so string-table entries
            // may be decrypted for the first time from here.
            event.disallow(Result.KICK_OTHER, MessageJoiner.joinWithSeparator(lines));
        }
    }

    /**
     * Passes the join to the platform's restriction handler, which must be an AirChecker or the
     * cast throws ClassCastException.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        ((AirChecker) plugin.getPlatform().getRestrictionHandler()).handleJoin(event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        String msg = event.getReason();
        // A reason equal, ignoring case, to the first decrypted string counts as the exception
        // without consulting the session.
        boolean kickException = msg.equalsIgnoreCase(decryptString8(kickKeyPart & kickKeyMask, stringSeedD));
        if (!kickException) {
            // Only otherwise is the client's validity checked. An invalid client whose reason
            // matches the second string also counts as the exception.
            boolean isValid = authManager.isValid(plugin.getClientRegistry().get(event.getPlayer()));
            kickException = !isValid && msg.equalsIgnoreCase(decryptString9(stringIndexB, stringSeedG ^ stringSeedI));
        }

        // The matched and unmatched cases each pick their own flag. When that flag is set, the
        // cancelled state becomes cancelKick != 0.
        boolean cancel = kickException ? kickHandleFlag != 0 : kickIgnoreFlag != 0;
        if (cancel) {
            event.setCancelled(cancelKick != 0);
        }
    }

    /**
     * Mirrors onJoin for quits, with the same AirChecker cast.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        ((AirChecker) plugin.getPlatform().getRestrictionHandler()).handleQuit(event);
    }

    /**
     * Default NORMAL priority. Players found in the platform's player registry by name and UUID
     * keep whatever respawn location other code chose.
     */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (plugin.getPlatform().getPlayerRegistry().contains(player.getName(), player.getUniqueId())) return;

        // Other players are sent to the limbo controller's spawn location, which requires the
        // controller to be a PlayerLimboController; a null location leaves the respawn point
        // unchanged.
        Location location = ((PlayerLimboController)plugin.getPlatform().getLimboController()).getSettings().getSpawnLocation();
        if (location != null) {
            event.setRespawnLocation(location);
        }
    }

    /**
     * Ints named cancel..., or ending in Result or Flag, are read only through != 0, as booleans.
     * The other ints serve as string-table indexes and keys, character codes, array sizes and
     * positions. Some long seeds are passed alone as keys, and others are XORed in pairs first.
     */
    private static int errorArraySize = Integer.reverse(-1610612736);
    private static int zeroIndex = Integer.reverse(0);
    private static int stringIndexM;
    private static int kickTextKeyA;
    private static int kickKeyMaskB;
    private static long stringSeedJ;
    private static int stringIndexJ;
    private static int stringIndexA;
    private static long stringSeedN;
    private static int stringIndexK;
    private static int stringIndexH;
    private static int stringIndexG;
    private static long stringSeedB;
    private static int stringIndexF;
    private static int stringIndexE;
    private static long stringSeedC;
    private static long stringSeedL;
    private static int stringIndexI;
    private static int stringIndexL;
    private static long stringSeedK;
    private static int cancelNullCommandMessage;
    private static int kickKeyPart;
    private static int kickKeyMask;
    private static long stringSeedD;
    private static int stringIndexB;
    private static long stringSeedG;
    private static long stringSeedI;
    private static int kickHandleFlag;
    private static int kickIgnoreFlag;
    private static int cancelKick;
    private static int cancelInteract;
    private static int cancelInteractEntity;
    private static int cancelFish;
    private static int cancelShear;
    private static int cancelEditBook;
    private static int cancelBedEnter;
    private static int cancelPickupItem;
    private static int cancelDropItem;
    private static int cancelItemHeld;
    private static int cancelItemConsume;
    private static int cancelInventoryOpen;
    private static int cancelInventoryClick;
    private static int nullViewResult;
    private static int noArgCount;
    private static int emptyInventoryResult;
    private static int reflectionKeyA;
    private static long reflectionSeedA;
    private static long reflectionSeedB;
    private static int noArgClassCount;
    private static int noArgInvokeCount;
    private static int stringIndexD;
    private static long stringSeedE;
    private static int stringIndexC;
    private static long stringSeedF;
    private static long stringSeedR;
    private static int cancelCommandPreprocess;
    private static int cancelServerCommand;
    private static int commandCharIndex;
    private static int commandCharCheck;
    private static int commandPrefixCode;
    private static int commandSplitKey;
    private static long stringSeedQ;
    private static long stringSeedP;
    private static int commandMinParts;
    private static int commandWordIndex;
    private static int commandNameKey;
    private static long stringSeedM;
    private static long stringSeedS;
    private static int blankCommandResult;
    /**
     * stringTableLimit sizes decodedStrings and stringTableSize sizes encodedStrings; any index
     * passed to a must be below both.
     */
    private static int stringTableLimit;
    private static int stringTableSize;
    private static int gameModeKey;
    private static long stringSeedO;
    private static long stringSeedH;
    /**
     * Assigned inside initStrings rather than in the static block, and XORed there with a fixed
     * mask to form that method's cipher key.
     */
    private static long stringSeedA;
    /**
     * Cache of plaintexts, filled one slot at a time by a; a null slot means not yet decrypted.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text of each ciphertext, written by initStrings and read by a.
     */
    private static String[] encodedStrings;

    static {
        // The values come from Integer.reverse, Long.reverse and the idiom x >>> n | x << -n,
        // which equals Integer.rotateRight(x, n). Int shift distances use only their low five
        // bits, so 201 acts as 9. The form ~n + 1 is just -n (~88 + 1 is -88), and & ~0 changes
        // nothing.
        stringIndexI = (0 >>> 201 | (0 << -201)) & ~0;
        stringIndexL = -1 >>> 191 | (-1 << -191);
        stringSeedK = Long.reverse(1052465318173432365L);
        stringIndexM = Integer.reverse(Integer.MIN_VALUE);
        kickTextKeyA = Integer.reverse(Integer.MIN_VALUE);
        kickKeyMaskB = -1 >>> 19 | (-1 << -19);
        stringSeedJ = Long.reverse(1052465318173432365L);
        stringIndexJ = Integer.reverse(1073741824);
        stringIndexA = (33554432 >>> 88 | (33554432 << ~88 + 1)) & ~0;
        stringSeedN = Long.reverse(1052465318173432365L);
        stringIndexK = (1610612736 >>> 253 | (1610612736 << -253)) & ~0;
        stringIndexH = Integer.reverse(-1073741824);
        stringIndexG = -1 >>> 186 | (-1 << ~186 + 1);
        stringSeedB = Long.reverse(1052465318173432365L);
        stringIndexF = 1 >>> 222 | (1 << -222);
        stringIndexE = Integer.reverse(536870912);
        stringSeedC = Long.reverse(-7450330778302064083L);
        stringSeedL = Long.reverse(-7638104968020361216L);
        cancelNullCommandMessage = 67108864 >>> 186 | (67108864 << -186);
        kickKeyPart = 41943040 >>> 183 | (41943040 << ~183 + 1);
        kickKeyMask = Integer.reverse(-1);
        stringSeedD = Long.reverse(1052465318173432365L);
        stringIndexB = (24576 >>> 236 | (24576 << ~236 + 1)) & ~0;
        stringSeedG = Long.reverse(-7450330778302064083L);
        stringSeedI = Long.reverse(-7638104968020361216L);
        kickHandleFlag = Integer.reverse(Integer.MIN_VALUE);
        kickIgnoreFlag = (0 >>> 33 | (0 << ~33 + 1)) & ~0;
        cancelKick = (8388608 >>> 151 | (8388608 << ~151 + 1)) & ~0;
        cancelInteract = Integer.reverse(Integer.MIN_VALUE);
        cancelInteractEntity = (32768 >>> 47 | (32768 << -47)) & ~0;
        cancelShear = 524288 >>> 147 | (524288 << ~147 + 1);
        cancelFish = 134217728 >>> 59 | (134217728 << -59);
        cancelBedEnter = Integer.reverse(Integer.MIN_VALUE);
        cancelEditBook = (65536 >>> 240 | (65536 << -240)) & ~0;
        cancelPickupItem = Integer.reverse(Integer.MIN_VALUE);
        cancelDropItem = Integer.reverse(Integer.MIN_VALUE);
        cancelItemHeld = Integer.reverse(Integer.MIN_VALUE);
        cancelItemConsume = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryOpen = Integer.reverse(Integer.MIN_VALUE);
        cancelInventoryClick = Integer.reverse(Integer.MIN_VALUE);
        nullViewResult = Integer.reverse(Integer.MIN_VALUE);
        noArgCount = 0 >>> 17 | (0 << -17);
        emptyInventoryResult = Integer.reverse(Integer.MIN_VALUE);
        reflectionKeyA = Integer.reverse(-536870912);
        reflectionSeedA = Long.reverse(-7450330778302064083L);
        reflectionSeedB = Long.reverse(-7638104968020361216L);
        noArgClassCount = Integer.reverse(0);
        noArgInvokeCount = 0 >>> 50 | (0 << ~50 + 1);
        stringIndexD = Integer.reverse(268435456);
        stringSeedE = Long.reverse(1052465318173432365L);
        stringIndexC = Integer.reverse(-1879048192);
        stringSeedF = Long.reverse(-7450330778302064083L);
        stringSeedR = Long.reverse(-7638104968020361216L);
        cancelCommandPreprocess = Integer.reverse(0);
        cancelServerCommand = Integer.reverse(0);
        commandCharIndex = Integer.reverse(0);
        commandCharCheck = Integer.reverse(-201326592);
        commandPrefixCode = Integer.reverse(-201326592);
        commandSplitKey = Integer.reverse(1342177280);
        stringSeedQ = Long.reverse(-7450330778302064083L);
        stringSeedP = Long.reverse(-7638104968020361216L);
        commandMinParts = (1024 >>> 74 | (1024 << -74)) & ~0;
        commandWordIndex = 0 >>> 73 | (0 << -73);
        commandNameKey = 184549376 >>> 56 | (184549376 << -56);
        stringSeedM = Long.reverse(-7450330778302064083L);
        stringSeedS = Long.reverse(-7638104968020361216L);
        blankCommandResult = 0 >>> 37 | (0 << ~37 + 1);
        stringTableLimit = Integer.reverse(-1342177280);
        stringTableSize = (436207616 >>> 121 | (436207616 << -121)) & ~0;
        gameModeKey = Integer.reverse(805306368);
        stringSeedO = Long.reverse(-7450330778302064083L);
        stringSeedH = Long.reverse(-7638104968020361216L);
        // Both arrays must exist before initStrings runs, since it writes into encodedStrings and
        // a later reads and fills decodedStrings.
        decodedStrings = new String[stringTableLimit];
        encodedStrings = new String[stringTableSize];
        // This call ends the first static block, so the table is filled before the allowedGameMode
        // block below needs it.
        initStrings();
    }

    // fills the table of encoded strings that a(int, long) decrypts on demand
    private static void initStrings() {
        // The key for the cipher set up here is this seed XORed with a fixed mask.
        stringSeedA = -5450863879257532135L;
        long key = stringSeedA ^ 0x8c594685bca8f65cL;
        try {
            String suiteName = new String(new byte[] {}, StandardCharsets.UTF_8);
            String keyName = new String(new byte[] {}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(suiteName);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(keyName);
            // The 64-bit key is split big-endian into eight bytes: byte i takes bits 63-8i down to
            // 56-8i, so a key 0x0102030405060708 gives bytes 01, 02, and so on up to 08.
            // DESKeySpec needs at least eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            byte[] ivBytes = new byte[8];
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);
            int maxStrings = 1;
            for (int i = 0; i < maxStrings; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 to 12 are written, so stringTableSize must be at least 13. Each
                        // entry comes from StringDecoder7 and is later Base64-decoded and
                        // decrypted by a.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 47, 65);
                        encodedStrings[1] = (StringDecoder7.A("", (byte) 47, 65));
                        encodedStrings[2] = (StringDecoder7.C("", (byte) 47, 67));
                        encodedStrings[3] = (StringDecoder7.E("", (byte) 47, 69));
                        encodedStrings[4] = (StringDecoder7.F("", (byte) 47, 70));
                        encodedStrings[5] = (StringDecoder7.E("", (byte) 47, 69));
                        encodedStrings[6] = (StringDecoder7.B("", (byte) 47, 66));
                        encodedStrings[7] = (StringDecoder7.D("", (byte) 47, 68));
                        encodedStrings[8] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[11] = (StringDecoder7.F("", (byte) 47, 70));
                        encodedStrings[12] = (StringDecoder7.E("", (byte) 47, 69));
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[2] = (StringDecoder7.E("", (byte) 47, 69));
                        encodedStrings[3] = (StringDecoder7.E("", (byte) 47, 69));
                        encodedStrings[4] = (StringDecoder7.B("", (byte) 47, 66));
                        encodedStrings[5] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 47, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 47, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 47, 68);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 47, 66);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 47, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 47, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 47, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, including checked crypto exceptions. A non-Error
            // throwable escaping a static initializer reaches callers wrapped in
            // ExceptionInInitializerError, and the class then cannot be used.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Erasure makes the cast to T a no-op, so a checked throwable leaves without being declared;
     * the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable uncheckedThrowable) throws T {
        throw (T) uncheckedThrowable;
    }

    /**
     * The one game mode in which onPlayerMove also checks downward moves. It is null when the
     * decrypted name is not a GameMode constant, because valueOf throws IllegalArgumentException
     * for unknown names.
     */
    private static final GameMode allowedGameMode;
    static {
        GameMode mode;

        try {
            mode = GameMode.valueOf(decryptString0(gameModeKey, stringSeedO ^ stringSeedH));
        } catch (IllegalArgumentException e) {
            mode = null;
        }
        allowedGameMode = mode;
    }

    // links the string call sites to a(int, long)
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by name and descriptor through the caller's
            // lookup, adapts it with asType to the requested type, and wraps it in a
            // MutableCallSite.
            MutableCallSite site = new MutableCallSite(lookup.findStatic(PlayerRestrictionListener.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 84, 67), PlayerRestrictionListener.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the requested
            // call-site name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 84, 69) + name + StringDecoder7.F("", (byte) 84, 70) + type.toString(), e);
        }
    }

    /**
     * Links cell 0 on first use and then calls its target with the index and key. Each
     * decryptStringN method below repeats this pattern with its own cell.
     */
    private static String decryptString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Bootstraps with this class's lookup, an empty name and the (int, long)String
                // type. A LinkageError is stored in the cell instead, so every later call rethrows
                // it rather than retrying.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact demands the exact (int, long)String type, which the argument types and
            // the String cast supply; any other shape throws WrongMethodTypeException.
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, checked or not, pass through unwrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once into cell 1, the only cell not used by a decryptString
     * method. A failed lookup is kept as a LinkageError, which get rethrows on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerRestrictionListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are first turned into the matching LinkageError by failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) parameters of bootstrapCallSite, with an Object
     * return.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of a and of every call-site target: (int, long) returning String.
     */
    private static MethodType decryptStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // decrypts one entry of the string table once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        // The decryption key mixes the caller's key with two fixed masks; callers XOR their seed
        // pairs before passing key in.
        long k = key ^ 0x69L ^ 0x8c594685bca8f65cL;
        // A slot is decrypted only while still null, and every later call returns the cached
        // string. Two threads reaching an empty slot together may each decrypt it and write it.
        if (decodedStrings[index] == null) {
            try {
                String suiteName = new String(new byte[] {}, StandardCharsets.UTF_8);
                String keyName = new String(new byte[] {}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(suiteName);
                secretKeyFactory = SecretKeyFactory.getInstance(keyName);
            }
            catch (Exception e) {
                // A missing algorithm is reported as a RuntimeException with a fixed message,
                // without the original exception as cause.
                throw new RuntimeException(StringDecoder7.D("", (byte)11, 68));
            }
            // Same big-endian byte split as in initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(k << i * 8 >>> 56);
            }

            byte[] ivBytes = new byte[8];
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            cipher.init(2, secretKey, ivSpec);
            // The Base64 text is decoded, decrypted in one doFinal call and read as UTF-8; crypto
            // failures leave as the checked exceptions this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * One immutable linkage outcome per cell: either the linked object or the LinkageError that
     * linking raised.
     */
    private static final class CallSiteLinkage {
        /**
         * Fourteen cells: 0 and 2 to 13 for decryptString0 to decryptString12, and 1 for the
         * bootstrap handle.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(14);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win, and reading the cell back returns that
            // winner, so racing threads all use one outcome even if each built its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, never cleared.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and insists the result is a CallSite whose
         * target type equals the requested type. Errors pass through, and any other failure
         * becomes a BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType.
                if (!((java.lang.invoke.CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. Its result then
         * goes through an identity handle for the class in arguments[2], which casts it to that
         * class, and failures are wrapped as in site.
         */
        private static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is,
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError.
         */
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The new error's cause is the exception's own cause when there is one, else the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as sneakyThrow, letting the decryptString methods rethrow any
         * throwable unchanged.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    /**
     * Same lazy link-then-invoke pattern as decryptString0, using cell 2.
     */
    private static String decryptString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptString11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Last of these wrappers, using cell 13, the final slot of the fourteen.
     */
    private static String decryptString12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String)((java.lang.invoke.CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
