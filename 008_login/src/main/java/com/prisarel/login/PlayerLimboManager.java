/*
 * Holds a player in a restricted "limbo" state and later puts the player back. createState
 * snapshots the player's game mode, flight, food, experience, health, speeds and target location
 * into a PlayerLimboState stored in the PlayerSession. applyLimbo then resets, freezes, hides or
 * blinds the player according to the LimboOption flags, and restore (normally reached through
 * scheduleRestore) writes the snapshot back, teleports the player and deletes the per-player state
 * file. Snapshots are persisted by PlayerStateFile under a folder of the plugin data directory,
 * and accept loads five configured locations from the location store. Log and path strings come
 * from the linkedString helpers, which link call sites lazily through method c and cache them in
 * CallSiteCache.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;
import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

import java.io.File;
import java.io.IOException;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Acts as a ValueAcceptor so that accept can reload the configured locations. Every instance
 * shares the static string tables, while the location fields and the state file helper belong to
 * each instance.
 */
public class PlayerLimboManager implements ValueAcceptor<BitMaskConstants2> {

    /**
     * Index into the string tables for the name of the data subfolder. Like every index field
     * here, it is passed (ANDed with its mask field when one exists) to a linkedString helper
     * together with a long key.
     */
    private static int folderNameIndex = (0 >>> 160 | 0 << -160) & ~0;
    private static int folderNameIndexMask;
    /**
     * The key fields travel with the index fields. Where a matching KeyMask field exists, the two
     * are XORed at the call site before being passed on, so both fields of a pair must change
     * together.
     */
    private static long folderNameKey;
    /**
     * Read as a boolean (nonzero means true) and passed as the first argument to the task runner
     * when the constructor schedules the location load.
     */
    private static int syncTaskAsync;
    private static int stateExistsPrefixIndex;
    private static long stateExistsPrefixKey;
    private static long stateExistsPrefixKeyMask;
    private static int stateExistsSuffixIndex;
    private static int stateExistsSuffixIndexMask;
    private static long stateExistsSuffixKey;
    private static int stateFileSuffixIndex;
    private static long stateFileSuffixKey;
    private static int captureIoPrefixIndex;
    private static long captureIoPrefixKey;
    private static long captureIoPrefixKeyMask;
    private static int captureIoSuffixIndex;
    private static long captureIoSuffixKey;
    private static long captureIoSuffixKeyMask;
    private static int captureErrorPrefixIndex;
    private static long captureErrorPrefixKey;
    private static long captureErrorPrefixKeyMask;
    private static int captureErrorMiddleIndex;
    private static long captureErrorMiddleKey;
    private static long captureErrorMiddleKeyMask;
    private static int saveIoPrefixIndex;
    private static long saveIoPrefixKey;
    private static int saveIoSuffixIndex;
    private static int saveIoSuffixIndexMask;
    private static long saveIoSuffixKey;
    private static int saveErrorPrefixIndex;
    private static int saveErrorPrefixIndexMask;
    private static long saveErrorPrefixKey;
    private static int saveErrorMiddleIndex;
    private static long saveErrorMiddleKey;
    private static long saveErrorMiddleKeyMask;
    /**
     * Number of seconds applyLimbo waits on a state's load latch before it gives up, logs a
     * warning and saves the state itself.
     */
    private static long loadTimeoutSeconds;
    private static int loadTimeoutPrefixIndex;
    private static long loadTimeoutPrefixKey;
    private static int loadTimeoutSuffixIndex;
    private static long loadTimeoutSuffixKey;
    private static long loadTimeoutSuffixKeyMask;
    private static int missingFileIndex;
    private static long missingFileKey;
    private static long missingFileKeyMask;
    private static int wrongThreadIndex;
    private static long wrongThreadKey;
    /**
     * Value written into PlayerLimboState.applied by applyLimbo. The method throws if the flag
     * already held true before that write.
     */
    private static int appliedFlag;
    private static int alreadyAppliedIndex;
    private static long alreadyAppliedKey;
    private static long alreadyAppliedKeyMask;
    /**
     * Value given to state.stateChanged when RESET_STATE is enabled. restorePlayerAttributes uses
     * it to choose between writing back the snapshot and only repairing the speeds.
     */
    private static int stateChangedFlag;
    private static int limboFlyingFlag;
    private static int limboToggleFlag;
    /**
     * limboFoodLevel and limboTotalExperience are the food level and total experience forced on a
     * player by applyLimbo when RESET_STATE is on.
     */
    private static int limboFoodLevel;
    private static int limboTotalExperience;
    /**
     * Duration and amplifier of the blindness PotionEffect added by applyLimbo when the BLINDNESS
     * option is enabled.
     */
    private static int blindnessDuration;
    private static int blindnessAmplifier;
    /**
     * Read as a boolean and passed to the task runner when scheduleRestore queues restore.
     */
    private static int restoreTaskAsync;
    private static int restoreThreadIndex;
    private static long restoreThreadKey;
    private static long restoreThreadKeyMask;
    private static int restoredFlag;
    /**
     * Read as a boolean and passed to the task runner when restore queues deletion of the state
     * file.
     */
    private static int deleteTaskAsync;
    /**
     * The three savedX fields adjust a snapshot when it is written back. A saved walk speed at or
     * below the threshold is replaced by the fallback, and a saved fly speed is raised to at least
     * the floor.
     */
    private static float savedWalkSpeedThreshold;
    private static float savedWalkSpeedFallback;
    private static float savedFlySpeedFloor;
    /**
     * The same kind of adjustment as the savedX fields, used when no snapshot is written back. It
     * is applied to the player's current speeds, for instance speeds that applyLimbo set to zero.
     */
    private static float walkSpeedThreshold;
    private static float walkSpeedFallback;
    private static float flySpeedFloor;
    private static int redirectFailPrefixIndex;
    private static long redirectFailPrefixKey;
    private static long redirectFailPrefixKeyMask;
    private static int redirectFailSuffixIndex;
    private static long redirectFailSuffixKey;
    private static int limboTeleportFailPrefixIndex;
    private static long limboTeleportFailPrefixKey;
    private static long limboTeleportFailPrefixKeyMask;
    private static int limboTeleportFailSuffixIndex;
    private static long limboTeleportFailSuffixKey;
    private static int returnFailPrefixIndex;
    private static int returnFailPrefixIndexMask;
    private static long returnFailPrefixKey;
    private static int returnFailSuffixIndex;
    private static long returnFailSuffixKey;
    private static int limboLocationNameIndex;
    private static int limboLocationNameIndexMask;
    private static long limboLocationNameKey;
    private static int lobbyLocationNameIndex;
    private static long lobbyLocationNameKey;
    private static long lobbyLocationNameKeyMask;
    private static int spawnPointNameIndex;
    private static long spawnPointNameKey;
    private static int fallbackLocationNameIndex;
    private static long fallbackLocationNameKey;
    private static long fallbackLocationNameKeyMask;
    private static int loginLocationNameIndex;
    private static long loginLocationNameKey;
    private static long loginLocationNameKeyMask;
    private static int locationPathPrefixIndex;
    private static int locationPathPrefixIndexMask;
    private static long locationPathPrefixKey;
    private static int missingWorldPrefixIndex;
    private static long missingWorldPrefixKey;
    private static int missingWorldSuffixIndex;
    private static long missingWorldSuffixKey;
    private static long missingWorldSuffixKeyMask;
    private static int locationErrorPrefixIndex;
    private static long locationErrorPrefixKey;
    private static int locationErrorSuffixIndex;
    private static int locationErrorSuffixIndexMask;
    private static long locationErrorSuffixKey;
    /**
     * Length of the decryptedStrings cache. It must be greater than every index that reaches
     * method a, or that method throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCacheSize;
    /**
     * Length of encryptedStrings. initStrings writes slots 0 to 33, so it must be at least 34.
     */
    private static int encryptedTableSize;
    /**
     * Set inside initStrings before anything else there uses it, and combined there with a fixed
     * constant to form a cipher key.
     */
    private static long cipherKey;
    /**
     * Table of Base64 text that method a decrypts. It is filled once by initStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Lazily filled cache, parallel by index to encryptedStrings. A null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;

    /**
     * Reads and writes each player's state file. It is built with this manager as its argument,
     * before dataFolder is assigned.
     */
    private final PlayerStateFile stateFile;
    private final nLoginBukkit plugin;
    /**
     * Folder that holds the per-player state files. createState names each file after the player's
     * UUID plus a fixed suffix.
     */
    private final File dataFolder;
    /**
     * The five location fields start out null. They are set only by accept, and each one stays
     * null if the store has no valid entry or the entry names a world that is not loaded.
     */
    private Location limboLocation;
    private Location lobbyLocation;
    private Location spawnPoint;
    private Location fallbackLocation;
    private Location loginLocation;

    // Constants are stored in scrambled form and recomputed at class load
    static {
        folderNameIndexMask = Integer.reverse(-1);
        folderNameKey = Long.reverse(-4553545947888194263L);
        syncTaskAsync = (0 >>> 177 | 0 << -177) & ~0;
        stateExistsPrefixIndex = (1024 >>> 138 | 1024 << -138) & ~0;
        stateExistsPrefixKey = Long.reverse(8849166543166401833L);
        stateExistsPrefixKeyMask = Long.reverse(-5044031582654955520L);
        stateExistsSuffixIndex = Integer.reverse(1073741824);
        stateExistsSuffixIndexMask = Integer.reverse(-1);
        stateExistsSuffixKey = Long.reverse(-4553545947888194263L);
        stateFileSuffixIndex = (384 >>> 167 | 384 << ~167 + 1) & ~0;
        stateFileSuffixKey = Long.reverse(-4553545947888194263L);
        captureIoPrefixIndex = 33554432 >>> 183 | 33554432 << -183;
        captureIoPrefixKey = Long.reverse(8849166543166401833L);
        captureIoPrefixKeyMask = Long.reverse(-5044031582654955520L);
        captureIoSuffixIndex = Integer.reverse(-1610612736);
        captureIoSuffixKey = Long.reverse(8849166543166401833L);
        captureIoSuffixKeyMask = Long.reverse(-5044031582654955520L);
        captureErrorPrefixIndex = (25165824 >>> 86 | 25165824 << -86) & ~0;
        captureErrorPrefixKey = Long.reverse(8849166543166401833L);
        captureErrorPrefixKeyMask = Long.reverse(-5044031582654955520L);
        captureErrorMiddleIndex = Integer.reverse(-536870912);
        captureErrorMiddleKey = Long.reverse(8849166543166401833L);
        captureErrorMiddleKeyMask = Long.reverse(-5044031582654955520L);
        saveIoPrefixIndex = Integer.reverse(268435456);
        saveIoPrefixKey = Long.reverse(-4553545947888194263L);
        saveIoSuffixIndex = Integer.reverse(-1879048192);
        saveIoSuffixIndexMask = (-1 >>> 17 | -1 << ~17 + 1) & ~0;
        saveIoSuffixKey = Long.reverse(-4553545947888194263L);
        saveErrorPrefixIndex = (2560 >>> 136 | 2560 << -136) & ~0;
        saveErrorPrefixIndexMask = -1 >>> 116 | -1 << ~116 + 1;
        saveErrorPrefixKey = Long.reverse(-4553545947888194263L);
        saveErrorMiddleIndex = Integer.reverse(-805306368);
        saveErrorMiddleKey = Long.reverse(8849166543166401833L);
        saveErrorMiddleKeyMask = Long.reverse(-5044031582654955520L);
        loadTimeoutSeconds = Long.reverse(-6917529027641081856L);
        loadTimeoutPrefixIndex = (-2147483647 >>> 253 | -2147483647 << -253) & ~0;
        loadTimeoutPrefixKey = Long.reverse(-4553545947888194263L);
        loadTimeoutSuffixIndex = Integer.reverse(-1342177280);
        loadTimeoutSuffixKey = Long.reverse(8849166543166401833L);
        loadTimeoutSuffixKeyMask = Long.reverse(-5044031582654955520L);
        missingFileIndex = Integer.reverse(1879048192);
        missingFileKey = Long.reverse(8849166543166401833L);
        missingFileKeyMask = Long.reverse(-5044031582654955520L);
        wrongThreadIndex = Integer.reverse(-268435456);
        wrongThreadKey = Long.reverse(-4553545947888194263L);
        appliedFlag = Integer.reverse(Integer.MIN_VALUE);
        alreadyAppliedIndex = Integer.reverse(134217728);
        alreadyAppliedKey = Long.reverse(8849166543166401833L);
        alreadyAppliedKeyMask = Long.reverse(-5044031582654955520L);
        stateChangedFlag = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
        limboFlyingFlag = Integer.reverse(0);
        limboToggleFlag = (0 >>> 249 | 0 << -249) & ~0;
        limboFoodLevel = (327680 >>> 174 | 327680 << -174) & ~0;
        limboTotalExperience = (0 >>> 2 | 0 << ~2 + 1) & ~0;
        blindnessDuration = (-536869663 >>> 189 | -536869663 << ~189 + 1) & ~0;
        blindnessAmplifier = 260096 >>> 107 | 260096 << -107;
        restoreTaskAsync = (0 >>> 125 | 0 << ~125 + 1) & ~0;
        restoreThreadIndex = 570425344 >>> 57 | 570425344 << ~57 + 1;
        restoreThreadKey = Long.reverse(8849166543166401833L);
        restoreThreadKeyMask = Long.reverse(-5044031582654955520L);
        restoredFlag = Integer.reverse(Integer.MIN_VALUE);
        deleteTaskAsync = Integer.reverse(Integer.MIN_VALUE);
        // Float constants are rebuilt from int bit patterns with Float.intBitsToFloat, so any
        // replacement value must be supplied as its IEEE 754 bit pattern.
        savedWalkSpeedThreshold = Float.intBitsToFloat(Integer.reverse(-1288490052));
        savedWalkSpeedFallback = Float.intBitsToFloat(Integer.reverse(-1288490372));
        savedFlySpeedFloor = Float.intBitsToFloat((2073663898 >>> 193 | 2073663898 << ~193 + 1) & ~0);
        walkSpeedThreshold = Float.intBitsToFloat((1718001382 >>> 79 | 1718001382 << -79) & ~0);
        walkSpeedFallback = Float.intBitsToFloat(Integer.reverse(-1288490372));
        flySpeedFloor = Float.intBitsToFloat(1718218342 >>> 147 | 1718218342 << ~147 + 1);
        redirectFailPrefixIndex = (603979776 >>> 25 | 603979776 << -25) & ~0;
        redirectFailPrefixKey = Long.reverse(8849166543166401833L);
        redirectFailPrefixKeyMask = Long.reverse(-5044031582654955520L);
        redirectFailSuffixIndex = (622592 >>> 239 | 622592 << ~239 + 1) & ~0;
        redirectFailSuffixKey = Long.reverse(-4553545947888194263L);
        limboTeleportFailPrefixIndex = (10485760 >>> 19 | 10485760 << -19) & ~0;
        limboTeleportFailPrefixKey = Long.reverse(8849166543166401833L);
        limboTeleportFailPrefixKeyMask = Long.reverse(-5044031582654955520L);
        limboTeleportFailSuffixIndex = 176160768 >>> 119 | 176160768 << -119;
        limboTeleportFailSuffixKey = Long.reverse(-4553545947888194263L);
        returnFailPrefixIndex = 2883584 >>> 145 | 2883584 << -145;
        returnFailPrefixIndexMask = -1 >>> 242 | -1 << -242;
        returnFailPrefixKey = Long.reverse(-4553545947888194263L);
        returnFailSuffixIndex = Integer.reverse(-402653184);
        returnFailSuffixKey = Long.reverse(-4553545947888194263L);
        limboLocationNameIndex = (25165824 >>> 84 | 25165824 << ~84 + 1) & ~0;
        limboLocationNameIndexMask = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        limboLocationNameKey = Long.reverse(-4553545947888194263L);
        lobbyLocationNameIndex = Integer.reverse(-1744830464);
        lobbyLocationNameKey = Long.reverse(8849166543166401833L);
        lobbyLocationNameKeyMask = Long.reverse(-5044031582654955520L);
        spawnPointNameIndex = Integer.reverse(1476395008);
        spawnPointNameKey = Long.reverse(-4553545947888194263L);
        fallbackLocationNameIndex = Integer.reverse(-671088640);
        fallbackLocationNameKey = Long.reverse(8849166543166401833L);
        fallbackLocationNameKeyMask = Long.reverse(-5044031582654955520L);
        loginLocationNameIndex = Integer.reverse(939524096);
        loginLocationNameKey = Long.reverse(8849166543166401833L);
        loginLocationNameKeyMask = Long.reverse(-5044031582654955520L);
        locationPathPrefixIndex = Integer.reverse(-1207959552);
        locationPathPrefixIndexMask = Integer.reverse(-1);
        locationPathPrefixKey = Long.reverse(-4553545947888194263L);
        missingWorldPrefixIndex = (503316480 >>> 88 | 503316480 << ~88 + 1) & ~0;
        missingWorldPrefixKey = Long.reverse(-4553545947888194263L);
        missingWorldSuffixIndex = 8126464 >>> 178 | 8126464 << -178;
        missingWorldSuffixKey = Long.reverse(8849166543166401833L);
        missingWorldSuffixKeyMask = Long.reverse(-5044031582654955520L);
        locationErrorPrefixIndex = Integer.reverse(67108864);
        locationErrorPrefixKey = Long.reverse(-4553545947888194263L);
        locationErrorSuffixIndex = 270336 >>> 109 | 270336 << -109;
        locationErrorSuffixIndexMask = Integer.reverse(-1);
        locationErrorSuffixKey = Long.reverse(-4553545947888194263L);
        // Both arrays must be allocated before initStrings runs, because it writes into
        // encryptedStrings directly and a later lookup reads decryptedStrings.
        decryptedCacheSize = Integer.reverse(1140850688);
        encryptedTableSize = (139264 >>> 204 | 139264 << -204) & ~0;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Runs last in the static block. Any failure inside it is rethrown, so class
        // initialization fails and no instance can be created.
        initStrings();
    }

    /**
     * Wires the manager to the plugin and starts an asynchronous reload of the configured
     * locations. Callers must allow for the location getters returning null until that queued task
     * has run accept.
     */
    public PlayerLimboManager(nLoginBukkit plugin) {
        this.plugin = plugin;
        // Built before dataFolder is set, so PlayerStateFile's constructor must not depend on this
        // manager's folder.
        stateFile = new PlayerStateFile(this);
        dataFolder = new File(plugin.getDataDirectory(), linkedString25(folderNameIndex & folderNameIndexMask, folderNameKey));
        // The location load goes through SynchronizeWithServerThreadTask, and accept reads the
        // location store, resolves worlds and logs. The constants object passed in is read at the
        // moment the lambda runs, not when the task is created.
        plugin.getTaskRunner().run(syncTaskAsync != 0, new SynchronizeWithServerThreadTask(() -> accept(plugin.getConstants())));
    }

    /**
     * Puts a captured player into limbo. Expected order: createState first, then this method, then
     * restore. The method returns early, doing nothing, for offline players and for players whose
     * account is already in the session registry.
     */
    public void applyLimbo(PlayerLimboState state) {
        Player player = state.player;
        if (!player.isOnline()) {
            return;
        }
        // A player whose account the session registry already contains is left alone. No latch
        // wait, no save and no attribute change happens.
        if (plugin.getConstants().getSessionRegistry().contains(plugin.getAccountAdapter().toAccount(player))) {
            return;
        }
        // A non-null latch means a snapshot may still be loading elsewhere. The method waits up to
        // loadTimeoutSeconds; on timeout it saves the current state itself so the file check below
        // can succeed.
        CountDownLatch latch = state.getLoadLatch();
        if (latch != null) {
            try {
                if (!latch.await(loadTimeoutSeconds, TimeUnit.SECONDS)) {
                    PluginLogger.warn(linkedString0(loadTimeoutPrefixIndex, loadTimeoutPrefixKey) + player.getName()
                            + linkedString1(loadTimeoutSuffixIndex, loadTimeoutSuffixKey ^ loadTimeoutSuffixKeyMask));
                    // On timeout the state is saved as it stands. The snapshot may then hold
                    // whatever values had been captured so far.
                    saveState(state);
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting abandons applyLimbo completely. The player gets no
                // limbo effects and the applied flag stays unset, so a later call can still apply.
                return;
            }
        } else {
            // Without a latch the snapshot is written to disk right away, before any attribute is
            // changed. The file therefore always records the pre-limbo values.
            saveState(state);
        }
        // Requires the state file to exist, from the save above or from an earlier run. If
        // saveState only logged a failure, the method throws here and nothing is applied.
        if (!state.file.exists()) {
            throw new IllegalStateException(linkedString2(missingFileIndex, missingFileKey ^ missingFileKeyMask));
        }
        // Player attributes are changed only on the primary server thread. This check comes after
        // the latch wait, so the wait itself happens on whatever thread called in.
        if (!plugin.getBukkitServer().isPrimaryThread()) {
            throw new IllegalStateException(linkedString3(wrongThreadIndex, wrongThreadKey));
        }
        // getAndSet reads the previous value and stores the new one in a single atomic step, so of
        // two racing callers on the same state only one can get past this line. A repeated call
        // throws instead of applying twice.
        if (state.applied.getAndSet(appliedFlag != 0)) {
            throw new IllegalStateException(linkedString4(alreadyAppliedIndex, alreadyAppliedKey ^ alreadyAppliedKeyMask));
        }
        // RESET_STATE replaces the player's live attributes with the limbo defaults and marks the
        // state as changed, so that restore writes the snapshot back.
        if (LimboOption.RESET_STATE.isEnabled()) {
            state.stateChanged = stateChangedFlag != 0;
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.setGameMode(GameMode.ADVENTURE);
            // Flight is allowed exactly when FREEZE_MOVEMENT is enabled, and the flying state
            // comes from limboFlyingFlag.
            player.setAllowFlight(LimboOption.FREEZE_MOVEMENT.isEnabled());
            player.setFlying(limboFlyingFlag != 0);
            PlayerToggle.setEnabled(player, limboToggleFlag != 0);
            player.setFoodLevel(limboFoodLevel);
            player.setTotalExperience(limboTotalExperience);
            // Health is raised to max health only for a living player; one at zero health or below
            // keeps that value.
            if (player.getHealth() > 0.0) {
                player.setHealth(player.getMaxHealth());
            }
        }
        // Zero speeds hold the player still. restorePlayerAttributes later raises speeds back
        // through the threshold, fallback and floor fields, whichever branch it takes.
        if (LimboOption.FREEZE_MOVEMENT.isEnabled()) {
            player.setFlySpeed(0.0F);
            player.setWalkSpeed(0.0F);
        }
        // LimboVisibility.apply here is paired with LimboVisibility.remove in restore.
        if (LimboOption.HIDE_PLAYER.isEnabled()) {
            LimboVisibility.apply(plugin, player);
        }
        // Uses the configured duration and amplifier. restore removes every blindness effect, not
        // only this one, when the option is on.
        if (LimboOption.BLINDNESS.isEnabled()) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, blindnessDuration, blindnessAmplifier));
        }
    }

    /**
     * Queues restore through the task runner, but only while the player is online. restore throws
     * if it is not on the primary thread, so the runner and PlayerLimboRestoreTask must end up
     * running it there.
     */
    public void scheduleRestore(PlayerLimboState state, PlayerSession session, boolean forceReveal) {
        if (state.player.isOnline()) {
            plugin.getTaskRunner().run(restoreTaskAsync != 0,
                    new PlayerLimboRestoreTask(() -> restore(state, session, forceReveal)));
        }
    }

    /**
     * Fills a fresh state either from an existing state file or from the player's live attributes.
     * Only the live path consumes the session's JOIN_LOCATION entry.
     */
    private void captureState(PlayerLimboState state, PlayerSession session, boolean redirect) {
        Player player = state.player;
        // A state file that already exists takes priority over live values, because the live ones
        // may already be limbo values left by an earlier applyLimbo. stateFile.load is given the
        // redirect flag.
        if (state.file.exists()) {
            stateFile.load(state, redirect);
        } else {
            state.allowFlight = player.getAllowFlight();
            state.flying = player.isFlying();
            state.toggleEnabled = PlayerToggle.isEnabled(player);
            state.gameMode = player.getGameMode();
            state.foodLevel = player.getFoodLevel();
            state.totalExperience = player.getTotalExperience();
            state.health = player.getHealth();
            state.walkSpeed = player.getWalkSpeed();
            state.flySpeed = player.getFlySpeed();
            state.redirect = redirect;
            // The join location is always removed from the session on this path, even when the
            // branch below ignores it, so it cannot leak into a later capture.
            Location location = (Location) session.remove(SessionKey.JOIN_LOCATION);
            // Target choice. A redirect aims at lobbyLocation and leaves origin untouched.
            // USE_CURRENT_LOCATION uses the current position for both fields. Otherwise the join
            // location is used, or the current position when none was recorded.
            if (redirect) {
                // lobbyLocation may still be null here, for example before accept has run;
                // teleportBack then skips the redirect branch.
                state.target = lobbyLocation;
            } else if (session.isSet(SessionKey.USE_CURRENT_LOCATION)) {
                state.target = state.origin = player.getLocation();
            } else {
                state.target = state.origin = location == null ? player.getLocation() : location;
            }
        }
    }

    public Location getSpawnPoint() {
        return spawnPoint;
    }

    /**
     * Picks a single teleport in priority order: the redirect target, then limboLocation, then the
     * captured origin. Teleport exceptions are logged with the player name and never rethrown.
     */
    private void teleportBack(PlayerLimboState state, boolean redirect) {
        Player player = state.player;
        // A redirect with a null target does not return here; it falls through to the
        // limboLocation and origin checks below.
        if (redirect && state.target != null) {
            try {
                player.teleport(state.target, TeleportCause.PLUGIN);
            } catch (Exception e) {
                PluginLogger.error(linkedString5(redirectFailPrefixIndex, redirectFailPrefixKey ^ redirectFailPrefixKeyMask)
                        + player.getName() + linkedString6(redirectFailSuffixIndex, redirectFailSuffixKey), e);
            }
            return;
        }
        // Whenever limboLocation is configured and no redirect applies, the player is sent there
        // and the origin branch is never reached.
        if (limboLocation != null) {
            try {
                player.teleport(limboLocation, TeleportCause.PLUGIN);
            } catch (Exception e) {
                PluginLogger.error(linkedString7(limboTeleportFailPrefixIndex, limboTeleportFailPrefixKey ^ limboTeleportFailPrefixKeyMask)
                        + player.getName() + linkedString8(limboTeleportFailSuffixIndex, limboTeleportFailSuffixKey), e);
            }
            return;
        }
        // Returning to the origin needs TELEPORT_BACK, a captured origin and a non-null
        // spawnPoint. The spawn point is checked but is not the teleport destination.
        if (LimboOption.TELEPORT_BACK.isEnabled() && state.origin != null && spawnPoint != null) {
            try {
                player.teleport(state.origin, TeleportCause.PLUGIN);
            } catch (Exception e) {
                PluginLogger.error(linkedString9(returnFailPrefixIndex & returnFailPrefixIndexMask, returnFailPrefixKey)
                        + player.getName() + linkedString10(returnFailSuffixIndex, returnFailSuffixKey), e);
            }
        }
    }

    /**
     * Writes the state through PlayerStateFile and logs any failure instead of throwing it. I/O
     * errors log the player name; other exceptions also log the state file.
     */
    public void saveState(PlayerLimboState state) {
        try {
            if (false) {
                throw (IOException) null;
            }
            stateFile.save(state);
        } catch (IOException e) {
            PluginLogger.error(linkedString11(saveIoPrefixIndex, saveIoPrefixKey)
                    + state.player.getName() + linkedString12(saveIoSuffixIndex & saveIoSuffixIndexMask, saveIoSuffixKey), e);
        } catch (Exception e) {
            PluginLogger.error(linkedString13(saveErrorPrefixIndex & saveErrorPrefixIndexMask, saveErrorPrefixKey)
                    + state.player.getName() + linkedString14(saveErrorMiddleIndex, saveErrorMiddleKey ^ saveErrorMiddleKeyMask)
                    + state.file, e);
        }
    }

    /**
     * Returns the decrypted string for a table index and caches it, so only the first call for
     * each index touches the cipher. Because the cache is keyed only by index, the key given on
     * that first call decides what every later call for the same index receives.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is XORed with two fixed constants before it is used. Callers therefore
        // pass a pre-mixed value, not the raw key.
        key ^= 0x5DL ^ 0xD18C701AD32AFBD6L;
        // There is no locking. Two threads that miss the cache at the same moment each decrypt and
        // store their own result in the same slot.
        if (decryptedStrings[index] == null) {
            // Initialise ciphers
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and key factory names are assembled from byte arrays at run
                // time and decoded as UTF-8.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (52 + 17), (byte) (26 + 57),
                        (byte) (18 + 29), (byte) (61 + 6), 66, (byte) (60 + 7), (byte) (24 + 23), (byte) (42 + 38),
                        (byte) (36 + 39), (byte) (36 + 31), (byte) (38 + 45), (byte) (20 + 33), (byte) (2 + 78),
                        (byte) (41 + 56), (byte) (28 + 72), (byte) (93 + 7), (byte) (6 + 99), (byte) (96 + 14),
                        (byte) (60 + 43)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (22 + 47), (byte) (74 + 9)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either the Cipher or the SecretKeyFactory is wrapped in a
                // RuntimeException, so callers see an unchecked error rather than the lookup
                // exception.
                throw new RuntimeException(StringDecoder7.A("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u04fc\u050d\u050c\u0511\u0515\u0505\u050a\u0508\u0512\u0505\u0511",
                        (byte) 93, 65));
            }

            // Generate DES key
            byte[] merged = new byte[8];
            // Splits the 64-bit key into eight big-endian bytes: the top byte goes first, and each
            // (key << 8*i) >>> 56 isolates the next byte down. For a key of 0x0102030405060708 the
            // array becomes {1,2,3,4,5,6,7,8}.
            merged[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                merged[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The DESKeySpec takes the eight derived bytes as the
            // key material.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(merged)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, then decrypted, then decoded as UTF-8. The result
            // is stored before it is returned, so later calls are served from the cache.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings with the text each
     * StringDecoder7 call returns. The cipher variables at the top are local and are discarded
     * when the method returns.
     */
    private static void initStrings() {
        try {
            cipherKey = -7730941337206164642L;
            // Derives the key by XORing cipherKey with the same constant that method a also mixes
            // into its key.
            long key = cipherKey ^ 0xD18C701AD32AFBD6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (17 + 51), (byte) (28 + 41),
                    (byte) (25 + 58), (byte) (22 + 25), (byte) (9 + 58), (byte) (19 + 47), (byte) (15 + 52),
                    (byte) (18 + 29), (byte) (78 + 2), (byte) (70 + 5), 67, (byte) (35 + 48), (byte) (20 + 33),
                    (byte) (10 + 70), 97, (byte) (30 + 70), (byte) (63 + 37), (byte) (94 + 11), (byte) (38 + 72),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (62 + 21)},
                    StandardCharsets.UTF_8));
            byte[] merged = new byte[8];
            // Same big-endian byte split as in method a: byte i is bits 63-8i down to 56-8i of the
            // key.
            merged[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                merged[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(merged)), new IvParameterSpec(new byte[8]));
            // groupSize controls how many switch cases the loop visits; with a value of 1 only
            // group 0 runs.
            int groupSize = 1;
            for (int group = 0; group < groupSize; group++) {
                switch (group) {
                    case 0:
                        // Each entry comes from a StringDecoder7 variant (A to F) called with the
                        // same byte argument and a small int. The slot number is the index later
                        // passed to method a.
                        encryptedStrings[0] = StringDecoder7.A("\u0172\u01a1\u01a1\u019a\u019d\u0180\u0184\u0176\u0191\u0171\u01a8\u016f",
                                (byte) 84, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u04f8\u04fb\u0525\u04eb\u0527\u0503\u04e2\u0508\u04e8\u0507\u0521\u04fd\u04ff\u04f6\u04ea\u0538\u0528\u053a\u0525\u053a\u0519\u04f6\u0519\u0537\u04f9\u0523\u04fb\u0543\u053a\u0500\u051d\u0522\u0542\u0539\u0544\u051f\u051e\u050a\u054f\u050b\u052c\u050f\u0526\u0521\u0537\u0532\u0524\u0558\u0527\u054b\u053c\u052f\u053f\u055d\u0524\u0525",
                                (byte) 84, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u0194\u0195\u0191\u0175\u0175\u019f\u0175\u019c\u019c\u0163\u017b\u0180\u018b\u019e\u0168\u0190\u01a6\u01a5\u0183\u01b4\u01aa\u016d\u0196\u0194\u0188\u0182\u0185\u01b3\u0194\u01ac\u017c\u01bc",
                                (byte) 84, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u0541\u055a\u0577\u0545\u056b\u0565\u056d\u058a\u0591\u056b\u0552\u0558",
                                (byte) 84, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u04ff\u0503\u052d\u052c\u04ea\u04e6\u0505\u0525\u050f\u04ef\u0531\u04f1\u0520\u04f3\u0501\u0527\u0511\u053c\u0530\u053c\u0533\u0535\u051b\u051d\u052c\u0517\u050c\u0531\u052e\u0528\u0546\u051b\u0536\u0507\u0519\u051d\u0541\u0527\u053a\u0543\u053b\u0549\u051e\u050f\u054d\u054e\u0554\u0532\u051a\u051a\u0512\u052e\u0555\u054d\u0524\u0525",
                                (byte) 84, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0589\u0562\u0579\u0583\u057e\u058d\u058f\u0547\u0563\u055f\u0570\u054a\u0567\u0571\u0578\u0562\u0563\u058e\u0590\u056e\u0565\u0593\u057c\u0568\u0560\u057a\u0572\u0573\u057b\u0563\u057f\u0598",
                                (byte) 84, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0175\u0179\u01a3\u01a2\u0160\u015c\u017b\u019b\u0185\u0165\u01a7\u0167\u0196\u0169\u0177\u019d\u0187\u01b2\u01a6\u01b2\u01a9\u01ab\u0191\u0193\u01a2\u018d\u0182\u01a7\u01a4\u019e\u01bc\u0191\u01ac\u017d\u018f\u0193\u01b7\u019d\u01b0\u01b9\u01b1\u01bf\u0194\u0185\u01c3\u01c4\u01ca\u01a8\u0190\u0190\u0188\u01a4\u01cb\u01c3\u019a\u019b",
                                (byte) 84, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u0556\u0577\u0564\u0564\u0589\u057c\u055f\u056a\u056b\u054b\u0552\u0558",
                                (byte) 84, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u0175\u0179\u01a3\u01a2\u0160\u015c\u017b\u019b\u0185\u0165\u01a4\u01a6\u0194\u0187\u0198\u0183\u016a\u01a3\u01ac\u01a4\u018b\u0182\u0191\u0174\u0182\u01af\u018f\u01b1\u01a7\u0187\u0175\u01b6\u01b4\u018b\u019b\u0175\u019b\u019e\u01bf\u0187\u01bd\u01c3\u01b2\u01c9\u018b\u01cc\u01c0\u01a7\u01af\u019e\u01ad\u01d1\u01a6\u01c3\u019a\u019b",
                                (byte) 84, 66);
                        encryptedStrings[9] = StringDecoder7.A("\u018a\u0190\u01a2\u01a4\u0178\u019d\u0199\u0196\u0174\u01a8\u017f\u0163\u017c\u0183\u0186\u0178\u0168\u0181\u019f\u0192\u01ac\u018a\u017e\u01a0\u018b\u01b9\u0171\u017b\u01b8\u01a8\u0191\u01b1\u019c\u01b5\u01c3\u01b6\u017f\u0199\u01c2\u01b5\u0198\u0189\u01c8\u018f",
                                (byte) 84, 65);
                        encryptedStrings[10] = StringDecoder7.A("\u0175\u0179\u01a3\u01a2\u0160\u015c\u017b\u019b\u0185\u0165\u01a4\u01a6\u0194\u0187\u0198\u0183\u016a\u01a3\u01ac\u01a4\u018b\u0182\u0191\u0174\u0182\u01af\u018f\u01b1\u01a7\u0187\u0175\u01b6\u01b4\u018b\u019b\u0175\u019b\u019e\u01bf\u0187\u01bd\u01c3\u01b2\u01c9\u018b\u01cc\u01c0\u01a7\u01af\u019e\u01ad\u01d1\u01a6\u01c3\u019a\u019b",
                                (byte) 84, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u0556\u0577\u0564\u0564\u0589\u057c\u055f\u056a\u056b\u054b\u0552\u0558",
                                (byte) 84, 70);
                        encryptedStrings[12] = StringDecoder7.A("\u0174\u019d\u017f\u0196\u0191\u016f\u0175\u018f\u0161\u019f\u0168\u016b\u017d\u0180\u016a\u01a0\u01a9\u018f\u01a2\u01ae\u018c\u0190\u0187\u0189\u0174\u01b6\u018e\u0176\u0192\u018d\u0195\u019b\u017a\u0192\u0199\u01be\u01a4\u01a5\u0180\u01a1\u01c1\u0191\u01bc\u01c6\u01a2\u01ae\u01c5\u0185\u01c3\u01bb\u01a8\u0192\u019f\u01a7\u0190\u01c5\u01d7\u01c9\u0190\u01b9\u01cb\u01b0\u01a8\u01b4\u01b1\u01cc\u01a1\u01ac\u01df\u01e4\u01a3\u01bc\u01b0\u01e0\u01b9\u01e1\u01be\u01a8\u01c0\u01c8\u01d8\u01af\u01a8\u01db\u01b1\u01c5\u01d6\u01f1\u01e1\u01f3\u01b5\u01ca\u01da\u01d0\u01e9\u01f5\u01b9\u01d7\u0201\u01ef\u0204\u01e0\u01da\u0200\u01ba\u01e2\u01de\u01cf",
                                (byte) 84, 65);
                        encryptedStrings[13] = StringDecoder7.A("\u019a\u0160\u0191\u01a2\u017f\u015f\u0193\u0192\u0173\u0174\u0169\u016f",
                                (byte) 84, 65);
                        encryptedStrings[14] = StringDecoder7.D("\u04f8\u04e3\u052c\u04f5\u0503\u0501\u052d\u0527\u050e\u051b\u04f1\u052a\u0526\u052f\u0523\u0501\u04f4\u0505\u052e\u04fa\u04fb\u051b\u050c\u04f3\u04fc\u0500\u0530\u053b\u0502\u050f\u0526\u0533\u0518\u0523\u0546\u054d\u0500\u054a\u053b\u0522\u052b\u0547\u054e\u0519",
                                (byte) 84, 68);
                        encryptedStrings[15] = StringDecoder7.B("\u017a\u0190\u0179\u01a4\u0178\u0183\u0173\u0188\u01a1\u01a9\u0198\u0168\u018a\u018a\u01a1\u01a0\u0188\u017f\u0188\u01b2\u0189\u01ac\u018b\u016d\u0181\u0195\u01b1\u01b0\u0197\u0186\u018c\u018c\u01be\u0193\u0191\u01b9\u017b\u019e\u0193\u0185\u0197\u01a8\u01ab\u0183\u018b\u0184\u0180\u01b9\u019a\u01a1\u01be\u01cd\u018b\u0194\u01d3\u0195\u01cf\u01ad\u018c\u01c4\u01dd\u01ba\u0196\u01b6",
                                (byte) 84, 66);
                        encryptedStrings[16] = StringDecoder7.A("\u016e\u0171\u019b\u0161\u019d\u0179\u0158\u017e\u015e\u017d\u0197\u0173\u0175\u016c\u0160\u01ae\u019e\u01b0\u019b\u01b0\u018f\u0167\u018a\u01b5\u0181\u0177\u0185\u0188\u018c\u01b9\u0175\u01b9\u017e\u01b4\u017d\u01a3\u01a3\u01b8\u01c1\u0184\u0197\u0183\u019f\u01b9\u01cb\u0197\u01bf\u01b8\u01d1\u01be\u01ae\u01a4\u01d3\u019d\u01cf\u01ad\u01c9\u01b3\u0190\u01ce\u01c7\u01cc\u01b4\u0197",
                                (byte) 84, 65);
                        encryptedStrings[17] = StringDecoder7.D("\u0506\u04e4\u0507\u051d\u0507\u0528\u04e9\u051e\u050d\u04f0\u052e\u0503\u0503\u0505\u0538\u052f\u0522\u0538\u0504\u052e\u04f0\u051e\u0538\u04fb\u04fa\u04fa\u053e\u0519\u0544\u0540\u051e\u0543\u053e\u0543\u0522\u0527\u0537\u053e\u0530\u053f\u0512\u0531\u0511\u0553\u050f\u054b\u0518\u0528\u0523\u0528\u050e\u0517\u0527\u0538\u051f\u051a\u0530\u0523\u0558\u0521\u0562\u0552\u0522\u0532",
                                (byte) 84, 68);
                        encryptedStrings[18] = StringDecoder7.B("\u0174\u019d\u017f\u0196\u0191\u016f\u0175\u018f\u0161\u019f\u0167\u0198\u019b\u01a9\u0178\u0189\u0184\u01a9\u018d\u0190\u0190\u0187\u01a5\u016e\u01aa\u0190\u01ae\u01b7\u01b1\u0196\u018a\u017a\u01a8\u019c\u017c\u0198\u01b3\u01c4\u01ba\u01c2\u01b0\u019c\u01c0\u018f",
                                (byte) 84, 66);
                        encryptedStrings[19] = StringDecoder7.B("\u0199\u0176\u0190\u0160\u017e\u01a5\u01a6\u017b\u015a\u0180\u0197\u0177\u0169\u0166\u0184\u01a3\u01aa\u0184\u019e\u01a3\u01af\u01b5\u01b6\u0195\u0171\u0178\u01b0\u01b4\u0197\u0179\u0197\u01bc",
                                (byte) 84, 66);
                        encryptedStrings[20] = StringDecoder7.E("\u055d\u0586\u0568\u057f\u057a\u0558\u055e\u0578\u054a\u0588\u0550\u0581\u0584\u0592\u0561\u0572\u056d\u0592\u0576\u0579\u0579\u0570\u058e\u0557\u0593\u0579\u0597\u05a0\u059a\u057f\u0573\u0563\u0591\u0585\u0565\u0581\u059c\u05ad\u05a3\u05ab\u0599\u0585\u05a9\u0578",
                                (byte) 84, 69);
                        encryptedStrings[21] = StringDecoder7.A("\u0172\u0196\u0176\u017f\u016f\u0195\u0199\u0164\u0192\u01a4\u0193\u0164\u01a8\u0168\u019c\u0199\u0190\u0192\u016a\u0173\u01b5\u01a3\u017a\u017b",
                                (byte) 84, 65);
                        encryptedStrings[22] = StringDecoder7.C("\u04fe\u0527\u0509\u0520\u051b\u04f9\u04ff\u0519\u04eb\u0529\u04f1\u0522\u0525\u0533\u0502\u0513\u050e\u0533\u0517\u051a\u051a\u0511\u052f\u04f8\u0534\u051a\u0538\u0541\u053b\u0520\u0514\u0504\u0532\u0526\u0506\u0522\u053d\u054e\u0544\u054c\u053a\u0526\u054a\u0519",
                                (byte) 84, 67);
                        encryptedStrings[23] = StringDecoder7.D("\u0518\u04fe\u0500\u04fa\u052e\u050c\u04e7\u051a\u04f2\u0521\u04f2\u050f\u0530\u0521\u0522\u0538\u0517\u052e\u0508\u050f\u0526\u0533\u0529\u04fc\u0502\u0531\u0533\u053f\u051c\u051a\u0517\u0525",
                                (byte) 84, 68);
                        encryptedStrings[24] = StringDecoder7.F("\u055b\u0573\u058c\u0581\u0580\u058b\u054a\u0567\u0561\u0585\u0585\u0558",
                                (byte) 84, 70);
                        encryptedStrings[25] = StringDecoder7.B("\u015d\u0153\u0183\u015e\u016d\u01a5\u017f\u0166\u0194\u0178\u01ab\u015d\u0178\u0177\u0197\u019f\u01a6\u017d\u0168\u019b\u0173\u017d\u017a\u017b",
                                (byte) 84, 66);
                        encryptedStrings[26] = StringDecoder7.E("\u057a\u0588\u0576\u0579\u0579\u0580\u0590\u0558\u0590\u055c\u057d\u0558",
                                (byte) 84, 69);
                        encryptedStrings[27] = StringDecoder7.B("\u0173\u0180\u0179\u019b\u0196\u0164\u019b\u0187\u0180\u0194\u0166\u016a\u0179\u016d\u017b\u0169\u017a\u01a9\u0172\u017d\u01b2\u018d\u017a\u017b",
                                (byte) 84, 66);
                        encryptedStrings[28] = StringDecoder7.B("\u015e\u0178\u018e\u0172\u0180\u01a6\u0184\u0162\u01a2\u0189\u0172\u016f",
                                (byte) 84, 66);
                        encryptedStrings[29] = StringDecoder7.F("\u0572\u0559\u0565\u0556\u0558\u057a\u055e\u0578\u057a\u0591\u0581\u0558",
                                (byte) 84, 70);
                        encryptedStrings[30] = StringDecoder7.D("\u04f8\u0524\u050d\u04e8\u0525\u050a\u04ea\u0530\u051a\u0522\u04f3\u0505\u052a\u0515\u04f3\u04eb\u0505\u0509\u0534\u0519\u04f8\u052d\u0504\u0505",
                                (byte) 84, 68);
                        encryptedStrings[31] = StringDecoder7.B("\u01a0\u0195\u018c\u016e\u0164\u0157\u0175\u01a5\u0191\u0198\u01a8\u019e\u017e\u01ab\u019a\u01b0\u01a2\u018c\u01a9\u0181\u0180\u019e\u01ac\u01af\u0178\u01ad\u01b4\u0172\u01bc\u01bd\u017b\u01b5\u0177\u017c\u0178\u01bf\u01af\u01be\u019e\u01b9\u0187\u01c5\u019c\u01bf\u0196\u01a9\u01c6\u0181\u0198\u0183\u01bd\u01b1\u01b3\u01ad\u019a\u019b",
                                (byte) 84, 66);
                        encryptedStrings[32] = StringDecoder7.D("\u04f8\u0524\u050d\u04e8\u0525\u050a\u04ea\u0530\u051a\u0522\u04f3\u0505\u052a\u0515\u04f3\u04eb\u0505\u0509\u0534\u0519\u04f8\u052d\u0504\u0505",
                                (byte) 84, 68);
                        encryptedStrings[33] = StringDecoder7.D("\u052a\u051f\u0516\u04f8\u04ee\u04e1\u04ff\u052f\u051b\u0522\u0535\u0504\u04ff\u0531\u0504\u04eb\u0505\u051a\u052a\u0506\u052e\u0518\u04f2\u050c\u052d\u051b\u04fe\u0541\u0526\u053a\u0546\u053e",
                                (byte) 84, 68);
                        // After slot 33 is filled, control leaves the switch and the loop ends.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0563\u0573\u056c\u056d\u057e\u0562\u057f\u056c\u0586\u054e\u054a\u0558",
                                (byte) 84, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u04f8\u04fb\u0525\u04eb\u0527\u0503\u04e2\u0508\u04e8\u0507\u0521\u04fd\u04ff\u04f6\u04ea\u0538\u0528\u053a\u0525\u053a\u0519\u04f6\u0519\u0537\u04f9\u0523\u04fb\u0543\u053a\u0500\u051d\u0522\u0542\u0539\u0544\u051f\u051e\u050a\u054f\u050b\u052c\u050f\u0526\u0545\u0524\u0526\u0552\u052e\u0538\u0526\u0519\u0536\u052e\u0539\u0552\u055c\u054e\u0557\u054d\u0556\u0540\u0523\u0551\u0543",
                                (byte) 84, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u0194\u0195\u0191\u0175\u0175\u019f\u0175\u019c\u019c\u0163\u017b\u0180\u018b\u019e\u0168\u0190\u01a6\u01a5\u0183\u01b4\u01aa\u0170\u01a1\u0187\u0196\u0198\u0196\u0171\u01b5\u018d\u01b9\u0187",
                                (byte) 84, 66);
                        encryptedStrings[3] = StringDecoder7.E("\u0545\u057c\u0553\u0581\u0545\u0585\u056b\u055f\u055a\u0552\u056f\u0566\u058b\u0571\u0572\u0587\u0587\u0555\u0584\u0590\u059e\u0576\u0563\u0564",
                                (byte) 84, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u055e\u0562\u058c\u058b\u0549\u0545\u0564\u0584\u056e\u054e\u0590\u0550\u057f\u0552\u0560\u0586\u0570\u059b\u058f\u059b\u0592\u0594\u057a\u057c\u058b\u0576\u056b\u0590\u058d\u0587\u05a5\u057a\u0595\u0566\u0578\u057c\u05a0\u0586\u0599\u05a2\u059a\u05a8\u057d\u05a3\u058a\u0582\u0580\u05af\u056b\u0573\u05ac\u058f\u05ba\u0596\u0583\u0584",
                                (byte) 84, 69);
                        encryptedStrings[5] = StringDecoder7.C("\u052a\u0503\u051a\u0524\u051f\u052e\u0530\u04e8\u0504\u0500\u0511\u04eb\u0508\u0512\u0519\u0503\u0504\u052f\u0531\u050f\u0506\u0537\u0512\u052e\u0520\u053b\u051f\u04f7\u051a\u053d\u0518\u0508",
                                (byte) 84, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u0175\u0179\u01a3\u01a2\u0160\u015c\u017b\u019b\u0185\u0165\u01a7\u0167\u0196\u0169\u0177\u019d\u0187\u01b2\u01a6\u01b2\u01a9\u01ab\u0191\u0193\u01a2\u018d\u0182\u01a7\u01a4\u019e\u01bc\u0191\u01ac\u017d\u018f\u0193\u01b7\u019d\u01b0\u01b9\u01b1\u01bf\u0193\u01a3\u01b5\u01a2\u019d\u019a\u018f\u01c2\u01c8\u01d3\u01a2\u01c2\u01c2\u01d5\u01d0\u01ad\u01db\u01a5\u01b6\u01cf\u0194\u01d3",
                                (byte) 84, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u0504\u04e1\u04f4\u0526\u0518\u0509\u04f9\u0501\u052a\u0531\u050c\u04f9",
                                (byte) 84, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u055e\u0562\u058c\u058b\u0549\u0545\u0564\u0584\u056e\u054e\u058d\u058f\u057d\u0570\u0581\u056c\u0553\u058c\u0595\u058d\u0574\u056b\u057a\u055d\u056b\u0598\u0578\u059a\u0590\u0570\u055e\u059f\u059d\u0574\u0584\u055e\u0584\u0587\u05a8\u0570\u05a6\u05ac\u059b\u0570\u05a9\u0572\u05b8\u05a9\u0598\u05a8\u0585\u057b\u05a8\u057c\u0598\u05ad\u059c\u05b8\u057e\u05ba\u05c6\u05c2\u0598\u05b2",
                                (byte) 84, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u0514\u051a\u052c\u052e\u0502\u0527\u0523\u0520\u04fe\u0532\u0509\u04ed\u0506\u050d\u0510\u0502\u04f2\u050b\u0529\u051c\u0536\u0514\u0508\u052a\u0515\u0543\u04fb\u0505\u0542\u0532\u051b\u053b\u0532\u0505\u0549\u051d\u051e\u051d\u0544\u053c\u052b\u0511\u0543\u0552\u0545\u052e\u0530\u050b\u0522\u052e\u054d\u0559\u0515\u054d\u0524\u0525",
                                (byte) 84, 67);
                        encryptedStrings[10] = StringDecoder7.D("\u04ff\u0503\u052d\u052c\u04ea\u04e6\u0505\u0525\u050f\u04ef\u052e\u0530\u051e\u0511\u0522\u050d\u04f4\u052d\u0536\u052e\u0515\u050c\u051b\u04fe\u050c\u0539\u0519\u053b\u0531\u0511\u04ff\u0540\u053e\u0515\u0525\u04ff\u0525\u0528\u0549\u0511\u0547\u054d\u053d\u0550\u0532\u0546\u0521\u054d\u0542\u0531\u052e\u054a\u0514\u054d\u0524\u0525",
                                (byte) 84, 68);
                        encryptedStrings[11] = StringDecoder7.D("\u04fb\u04f7\u04e7\u04e3\u0503\u0526\u04ea\u050b\u0525\u04eb\u0532\u04f9",
                                (byte) 84, 68);
                        encryptedStrings[12] = StringDecoder7.A("\u0174\u019d\u017f\u0196\u0191\u016f\u0175\u018f\u0161\u019f\u0168\u016b\u017d\u0180\u016a\u01a0\u01a9\u018f\u01a2\u01ae\u018c\u0190\u0187\u0189\u0174\u01b6\u018e\u0176\u0192\u018d\u0195\u019b\u017a\u0192\u0199\u01be\u01a4\u01a5\u0180\u01a1\u01c1\u0191\u01bc\u01c6\u01a2\u01ae\u01c5\u0185\u01c3\u01bb\u01a8\u0192\u019f\u01a7\u0190\u01c5\u01d7\u01c9\u0190\u01b9\u01cb\u01b0\u01a8\u01b4\u01b1\u01cc\u01a1\u01ac\u01df\u01e4\u01a3\u01bc\u01b0\u01e0\u01b9\u01e1\u01be\u01a8\u01c0\u01c8\u01d8\u01af\u01a8\u01db\u01b1\u01c5\u01d6\u01f1\u01e1\u01f3\u01b5\u01ca\u01da\u01d0\u01e9\u01f5\u01cd\u01d6\u01f4\u01c2\u01f6\u01db\u01da\u01fd\u01d4\u01c9\u01c5\u01cf",
                                (byte) 84, 65);
                        encryptedStrings[13] = StringDecoder7.C("\u051b\u050c\u04f5\u050b\u0502\u04e9\u0502\u050f\u0532\u0507\u050c\u04f9",
                                (byte) 84, 67);
                        encryptedStrings[14] = StringDecoder7.B("\u016e\u0159\u01a2\u016b\u0179\u0177\u01a3\u019d\u0184\u0191\u0167\u01a0\u019c\u01a5\u0199\u0177\u016a\u017b\u01a4\u0170\u0171\u0191\u0182\u0169\u0172\u0176\u01a6\u01b1\u0178\u0185\u019c\u01a9\u01bc\u01b8\u0190\u01b8\u019c\u01a2\u01c3\u01bc\u01c6\u0187\u019e\u018f",
                                (byte) 84, 66);
                        encryptedStrings[15] = StringDecoder7.A("\u017a\u0190\u0179\u01a4\u0178\u0183\u0173\u0188\u01a1\u01a9\u0198\u0168\u018a\u018a\u01a1\u01a0\u0188\u017f\u0188\u01b2\u0189\u01ac\u018b\u016d\u0181\u0195\u01b1\u01b0\u0197\u0186\u018c\u018c\u01be\u0193\u0191\u01b9\u017b\u019e\u0193\u0185\u0197\u01a8\u01ab\u0183\u018b\u0184\u0180\u01b9\u019a\u01a1\u01be\u01cd\u018b\u0187\u01ca\u018d\u01a4\u01ce\u01ce\u01d5\u01b6\u01de\u01c8\u01bf",
                                (byte) 84, 65);
                        encryptedStrings[16] = StringDecoder7.C("\u04f8\u04fb\u0525\u04eb\u0527\u0503\u04e2\u0508\u04e8\u0507\u0521\u04fd\u04ff\u04f6\u04ea\u0538\u0528\u053a\u0525\u053a\u0519\u04f1\u0514\u053f\u050b\u0501\u050f\u0512\u0516\u0543\u04ff\u0543\u0508\u053e\u0507\u052d\u052d\u0542\u054b\u050e\u0521\u050d\u0529\u0543\u0555\u0521\u0549\u0542\u055b\u0548\u0538\u052e\u055d\u052b\u054f\u053f\u055c\u0523\u0532\u0556\u0544\u0522\u053b\u055b\u0547\u0528\u054a\u053d\u0528\u0559\u056b\u0547\u0542\u0530\u055e\u0539",
                                (byte) 84, 67);
                        encryptedStrings[17] = StringDecoder7.B("\u017c\u015a\u017d\u0193\u017d\u019e\u015f\u0194\u0183\u0166\u01a4\u0179\u0179\u017b\u01ae\u01a5\u0198\u01ae\u017a\u01a4\u0166\u0194\u01ae\u0171\u0170\u0170\u01b4\u018f\u01ba\u01b6\u0194\u01b9\u01b4\u01b9\u0198\u019d\u01ad\u01b4\u01a6\u01b5\u0188\u01a7\u0187\u01c9\u0185\u01c1\u018e\u019e\u0199\u019e\u0184\u018d\u019d\u01bf\u01c8\u01d0\u01c7\u01b3\u01b5\u0191\u01c9\u01d6\u01b5\u01dc\u01b4\u01b3\u01ab\u01b4\u01c5\u01d9\u019f\u01dc\u01b1\u01b1\u01be\u01af",
                                (byte) 84, 66);
                        encryptedStrings[18] = StringDecoder7.E("\u055d\u0586\u0568\u057f\u057a\u0558\u055e\u0578\u054a\u0588\u0550\u0581\u0584\u0592\u0561\u0572\u056d\u0592\u0576\u0579\u0579\u0570\u058e\u0557\u0593\u0579\u0597\u05a0\u059a\u057f\u0573\u0563\u0596\u05a9\u0564\u056b\u0579\u05ab\u05a3\u056c\u05a3\u05aa\u058b\u0578",
                                (byte) 84, 69);
                        encryptedStrings[19] = StringDecoder7.B("\u0199\u0176\u0190\u0160\u017e\u01a5\u01a6\u017b\u015a\u0180\u0197\u0177\u0169\u0166\u0184\u01a3\u01aa\u0184\u019e\u01a3\u01af\u016f\u0196\u0175\u018c\u01a6\u01a3\u019b\u0194\u019d\u01a8\u017a",
                                (byte) 84, 66);
                        encryptedStrings[20] = StringDecoder7.A("\u0174\u019d\u017f\u0196\u0191\u016f\u0175\u018f\u0161\u019f\u0167\u0198\u019b\u01a9\u0178\u0189\u0184\u01a9\u018d\u0190\u0190\u0187\u01a5\u016e\u01aa\u0190\u01ae\u01b7\u01b1\u0196\u018a\u017a\u0195\u01b3\u01b3\u017d\u0183\u01bc\u01b1\u019e\u01c9\u0189\u01a2\u018f",
                                (byte) 84, 65);
                        encryptedStrings[21] = StringDecoder7.E("\u055b\u057f\u055f\u0568\u0558\u057e\u0582\u054d\u057b\u058d\u057b\u0593\u058b\u0591\u0581\u0588\u0594\u0595\u0585\u0578\u0594\u0592\u059d\u0597\u057f\u055f\u057e\u0585\u0594\u0570\u0572\u0585",
                                (byte) 84, 69);
                        encryptedStrings[22] = StringDecoder7.C("\u04fe\u0527\u0509\u0520\u051b\u04f9\u04ff\u0519\u04eb\u0529\u04f1\u0522\u0525\u0533\u0502\u0513\u050e\u0533\u0517\u051a\u051a\u0511\u052f\u04f8\u0534\u051a\u0538\u0541\u053b\u0520\u0514\u0504\u053f\u0516\u051e\u0542\u054c\u052b\u0508\u0527\u052e\u0532\u0520\u0519",
                                (byte) 84, 67);
                        encryptedStrings[23] = StringDecoder7.E("\u0577\u055d\u055f\u0559\u058d\u056b\u0546\u0579\u0551\u0580\u0551\u056e\u058f\u0580\u0581\u0597\u0576\u058d\u0567\u056e\u0585\u058f\u0598\u0572\u058e\u0599\u0574\u05a2\u0577\u0596\u0565\u0598",
                                (byte) 84, 69);
                        encryptedStrings[24] = StringDecoder7.E("\u0551\u0587\u0561\u0587\u0563\u0546\u0583\u0571\u0559\u0582\u056d\u058f\u0583\u0572\u0588\u0593\u0574\u056a\u0564\u0577\u0597\u0576\u0563\u0564",
                                (byte) 84, 69);
                        encryptedStrings[25] = StringDecoder7.B("\u015d\u0153\u0183\u015e\u016d\u01a5\u017f\u0166\u0194\u0178\u01a9\u0175\u0197\u018c\u01a6\u0185\u0191\u0163\u0192\u017e\u0187\u018d\u017a\u017b",
                                (byte) 84, 66);
                        encryptedStrings[26] = StringDecoder7.B("\u0173\u0159\u0159\u015c\u0156\u01a6\u019b\u0183\u01a5\u01a3\u0182\u016f",
                                (byte) 84, 66);
                        encryptedStrings[27] = StringDecoder7.D("\u04fd\u050a\u0503\u0525\u0520\u04ee\u0525\u0511\u050a\u051e\u04ef\u04eb\u04ef\u0517\u04ee\u0504\u0504\u0538\u0515\u04f7\u051d\u052d\u0504\u0505",
                                (byte) 84, 68);
                        encryptedStrings[28] = StringDecoder7.A("\u018e\u019d\u016c\u0193\u0196\u0195\u019f\u0166\u0161\u0184\u0162\u01ac\u0184\u0168\u017e\u01a6\u0182\u01a4\u017f\u019c\u01a7\u018d\u017a\u017b",
                                (byte) 84, 65);
                        encryptedStrings[29] = StringDecoder7.A("\u0179\u0170\u0170\u0195\u0179\u0179\u0178\u019b\u015f\u0171\u0169\u018a\u01a1\u018a\u018d\u0161\u01b1\u019a\u0189\u0171\u019e\u01b3\u017a\u017b",
                                (byte) 84, 65);
                        encryptedStrings[30] = StringDecoder7.E("\u0557\u0583\u056c\u0547\u0584\u0569\u0549\u058f\u0579\u0581\u0549\u0572\u0586\u0560\u0598\u0551\u0585\u0556\u0569\u058f\u058f\u0566\u0563\u0564",
                                (byte) 84, 69);
                        encryptedStrings[31] = StringDecoder7.C("\u052a\u051f\u0516\u04f8\u04ee\u04e1\u04ff\u052f\u051b\u0522\u0532\u0528\u0508\u0535\u0524\u053a\u052c\u0516\u0533\u050b\u050a\u0528\u0536\u0539\u0502\u0537\u053e\u04fc\u0546\u0547\u0505\u053f\u0501\u0506\u0502\u0549\u0539\u0548\u0528\u0543\u0511\u054f\u0524\u0543\u0532\u0510\u0558\u0533\u0518\u0543\u0533\u0554\u054b\u0527\u0524\u0525",
                                (byte) 84, 67);
                        encryptedStrings[32] = StringDecoder7.A("\u016e\u019a\u0183\u015e\u019b\u0180\u0160\u01a6\u0190\u0198\u015c\u019a\u0169\u01ae\u0197\u0186\u0166\u0179\u0169\u016f\u0172\u018d\u017a\u017b",
                                (byte) 84, 65);
                        encryptedStrings[33] = StringDecoder7.A("\u01a0\u0195\u018c\u016e\u0164\u0157\u0175\u01a5\u0191\u0198\u01ab\u017a\u0175\u01a7\u017a\u0161\u017b\u0190\u01a0\u017c\u01a4\u019d\u018f\u0173\u0184\u01b4\u01af\u01b8\u0172\u0192\u017b\u01a9",
                                (byte) 84, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04fd\u052c\u0520\u0528\u0529\u04e6\u04e8\u0527\u0529\u0526\u0513\u04f3\u04f1\u0514\u04f5\u0531\u0530\u050c\u052a\u04f4\u04f5\u053d\u0504\u0505",
                                (byte) 84, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u019d\u018b\u018d\u0196\u017c\u0198\u0198\u0170\u0192\u0175\u0186\u016f",
                                (byte) 84, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, including checked exceptions, escape a method that
            // declares none. Called from the static block, it makes class initialization fail.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the stored location for a name, or null when it is missing, unreadable or in an
     * unloaded world. In the last two cases the stored entry is also removed.
     */
    @Nullable
    private Location loadLocation(nLoginBukkit bukkit, String name) {
        // Reads from the plugin's location store, while the world check below goes through the
        // bukkit argument's server.
        DataStore store = plugin.getStorage().getLocationStore();
        // The store path is a fixed prefix plus the location name, for example prefix plus the
        // name given by accept.
        String path = linkedString15(locationPathPrefixIndex & locationPathPrefixIndexMask, locationPathPrefixKey) + name;
        try {
            // The return value of LocationSerializer.deserialize is checked for null just below,
            // and a null result is returned as is without removing anything.
            Location location = LocationSerializer.deserialize(store.getValue(path));
            if (location != null) {
                World world = location.getWorld();
                // Rejects a location whose world is null or whose world name the server cannot
                // resolve. Checking by name catches a World reference whose world is no longer
                // loaded.
                if (world == null || bukkit.getBukkitServer().getWorld(world.getName()) == null) {
                    PluginLogger.info(linkedString16(missingWorldPrefixIndex, missingWorldPrefixKey) + name
                            + linkedString17(missingWorldSuffixIndex, missingWorldSuffixKey ^ missingWorldSuffixKeyMask));
                    // Removes the entry so later loads do not read the same unusable location
                    // again; null is then returned.
                    store.getNode(path).remove();
                    location = null;
                }
            }
            return location;
        } catch (Exception e) {
            // Any exception while reading or checking is logged with the name. The node is then
            // removed and null returned, so one bad entry cannot break accept.
            PluginLogger.error(linkedString18(locationErrorPrefixIndex, locationErrorPrefixKey) + name
                    + linkedString19(locationErrorSuffixIndex & locationErrorSuffixIndexMask, locationErrorSuffixKey), e);
            store.getNode(path).remove();
            return null;
        }
    }

    /**
     * Bootstrap for the linkedString call sites. It finds a static method of this class from a
     * name and descriptor built at run time, adapts it with asType to the requested type and wraps
     * it in a MutableCallSite; the name argument is used only in the error message.
     */
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // asType is required because the helpers call invokeExact, which demands a target type
            // of exactly (int,long)String. CallSiteCache.site also verifies that type.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(PlayerLimboManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f", (byte) (96 - 29), 70), PlayerLimboManager.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException carrying the requested name and type;
            // CallSiteCache.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0841\u0852\u0851\u0856\u085a\u084a\u084f\u084d\u0857\u084a\u0856\u04d4", (byte) (97 - 30), 68) + name + StringDecoder7.D("\u04b8", (byte) (130 - 63), 68) + type.toString(), e);
        }
    }

    /**
     * Loads all five configured locations through loadLocation, each of which may come back null.
     * The constants argument is not read, so the result depends only on the location store and the
     * loaded worlds.
     */
    @Override
    public void accept(BitMaskConstants2 constants) {
        // The local copy of plugin is passed to loadLocation as its server source for the world
        // check.
        nLoginBukkit plugin = this.plugin;
        limboLocation = loadLocation(plugin, linkedString20(limboLocationNameIndex & limboLocationNameIndexMask, limboLocationNameKey));
        lobbyLocation = loadLocation(plugin, linkedString21(lobbyLocationNameIndex, lobbyLocationNameKey ^ lobbyLocationNameKeyMask));
        spawnPoint = loadLocation(plugin, linkedString22(spawnPointNameIndex, spawnPointNameKey));
        fallbackLocation = loadLocation(plugin, linkedString23(fallbackLocationNameIndex, fallbackLocationNameKey ^ fallbackLocationNameKeyMask));
        loginLocation = loadLocation(plugin, linkedString24(loginLocationNameIndex, loginLocationNameKey ^ loginLocationNameKeyMask));
    }

    public Location getLoginLocation() {
        return loginLocation;
    }

    public Location getFallbackLocation() {
        return fallbackLocation;
    }

    /**
     * Creates and registers the limbo state for a player whose session has none yet, keyed in the
     * session by LIMBO_STATE. The existence check and the put are both inside session.lock, so
     * other code that locks the session cannot see or create a second state in between.
     */
    public PlayerLimboState createState(Player player, PlayerSession session, boolean redirect) {
        PlayerLimboState state;
        synchronized (session.lock) {
            // A second call for a session that still holds a state throws, which means restore
            // must have removed the old state first.
            if (session.has(SessionKey.LIMBO_STATE)) {
                throw new IllegalStateException(linkedString26(stateExistsPrefixIndex, stateExistsPrefixKey ^ stateExistsPrefixKeyMask)
                        + player.getName() + linkedString27(stateExistsSuffixIndex & stateExistsSuffixIndexMask, stateExistsSuffixKey));
            }
            // The file name is the formatted UUID plus a fixed suffix, so each player has exactly
            // one state file in dataFolder.
            String fileName = UuidStrings.format(player.getUniqueId()) + linkedString28(stateFileSuffixIndex, stateFileSuffixKey);
            File file = new File(dataFolder, fileName);
            state = new PlayerLimboState(player, file);
            try {
                if (false) {
                    throw (IOException) null;
                }
                // Capture failures are only logged. The state is still stored in the session even
                // if it holds only some of the captured values.
                captureState(state, session, redirect);
            } catch (IOException e) {
                PluginLogger.error(linkedString29(captureIoPrefixIndex, captureIoPrefixKey ^ captureIoPrefixKeyMask)
                        + state.player.getName()
                        + linkedString30(captureIoSuffixIndex, captureIoSuffixKey ^ PlayerLimboManager.captureIoSuffixKeyMask), e);
            } catch (Exception e) {
                PluginLogger.error(linkedString31(captureErrorPrefixIndex, captureErrorPrefixKey ^ captureErrorPrefixKeyMask)
                        + state.player.getName() + linkedString32(captureErrorMiddleIndex, captureErrorMiddleKey ^ captureErrorMiddleKeyMask)
                        + state.file, e);
            }
            // The put happens on every path that gets this far, including after logged capture
            // errors; only the throw above skips it.
            session.put(SessionKey.LIMBO_STATE, state);
        }
        return state;
    }

    /**
     * With stateChanged set, writes the snapshot back. Otherwise it only lifts speeds that
     * applyLimbo may have zeroed. Speed correction runs in both branches, so a frozen player can
     * always move again.
     */
    private void restorePlayerAttributes(PlayerLimboState state) {
        Player player = state.player;
        if (state.stateChanged) {
            GameMode gameMode = state.gameMode;
            // A snapshot without a game mode restores the player to SURVIVAL.
            player.setGameMode(gameMode != null ? gameMode : GameMode.SURVIVAL);
            player.setAllowFlight(state.allowFlight);
            player.setFlying(state.flying);
            PlayerToggle.setEnabled(player, state.toggleEnabled);
            player.setFoodLevel(state.foodLevel);
            int totalExperience = state.totalExperience;
            // Experience is written only when the saved total is positive; a saved 0 leaves the
            // player's current experience alone.
            if (totalExperience > 0) {
                player.setTotalExperience(totalExperience);
            }
            double health = state.health;
            if (health > 0.0) {
                // Saved health is capped at the current max health, never below 0. A saved 30 with
                // a max of 20 restores 20, and a saved 0 or less skips the call.
                player.setHealth(Math.min(health, Math.max(player.getMaxHealth(), 0.0)));
            }
            float walkSpeed = state.walkSpeed;
            // A saved walk speed at or below savedWalkSpeedThreshold is replaced by
            // savedWalkSpeedFallback. The saved fly speed is raised to at least
            // savedFlySpeedFloor.
            player.setWalkSpeed(walkSpeed <= savedWalkSpeedThreshold ? savedWalkSpeedFallback : walkSpeed);
            player.setFlySpeed(Math.max(state.flySpeed, savedFlySpeedFloor));
        } else {
            // No snapshot is applied here, so the current speeds are corrected with the separate
            // walkSpeed and flySpeed constants.
            float walkSpeed = player.getWalkSpeed();
            player.setWalkSpeed(walkSpeed <= walkSpeedThreshold ? walkSpeedFallback : walkSpeed);
            player.setFlySpeed(Math.max(player.getFlySpeed(), flySpeedFloor));
        }
    }

    /**
     * Ends limbo for one state. It does nothing for offline players, throws off the primary thread
     * and returns silently on repeat calls. The steps after the guards run in a fixed order:
     * attributes, teleport, inventory, visibility, blindness, session removal and file deletion.
     */
    public void restore(PlayerLimboState state, PlayerSession session, boolean forceReveal) {
        Player player = state.player;
        if (!player.isOnline()) {
            return;
        }
        if (!plugin.getBukkitServer().isPrimaryThread()) {
            throw new IllegalStateException(linkedString33(restoreThreadIndex, restoreThreadKey ^ restoreThreadKeyMask));
        }
        // The restored flag works like applied in applyLimbo, with one difference: a second
        // restore for the same state returns quietly instead of throwing.
        if (state.restored.getAndSet(restoredFlag != 0)) {
            return;
        }
        restorePlayerAttributes(state);
        // Attributes are restored before the teleport, so game mode and flight are already back to
        // normal when the player arrives.
        teleportBack(state, state.redirect);
        LimboHandler handler = plugin.getConstants().getLimboHandler();
        // The inventory is resent to the client only when the limbo handler is an
        // InventoryLimboHandler that holds a snapshot.
        if (handler instanceof InventoryLimboHandler
                && ((InventoryLimboHandler) handler).getSnapshot() != null) {
            player.updateInventory();
        }
        // forceReveal removes limbo visibility even when HIDE_PLAYER is currently off, which
        // covers a player hidden while the option was still on.
        if (LimboOption.HIDE_PLAYER.isEnabled() || forceReveal) {
            LimboVisibility.remove(plugin, player);
        }
        if (LimboOption.BLINDNESS.isEnabled()) {
            player.removePotionEffect(PotionEffectType.BLINDNESS);
        }
        // After this removal, createState can create a new state for the session.
        session.remove(SessionKey.LIMBO_STATE);
        // The file is deleted through the task runner after the session entry is gone. If
        // createState runs for the player before the deletion, captureState finds the old file and
        // loads it.
        plugin.getTaskRunner().run(deleteTaskAsync != 0, state.file::delete);
    }

    public Location getLimboLocation() {
        return limboLocation;
    }

    public Location getLobbyLocation() {
        return lobbyLocation;
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased. The
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns table text for (index, key) through an invokedynamic-style call site linked once and
     * kept in CallSiteCache cell 0. A linking error is cached as well and rethrown by get on every
     * later call.
     */
    private static String linkedString0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null)
            try {
                // Calls bootstrap method c with this class's lookup, a name and the
                // (int,long)String type. keep keeps whichever site is stored first, so racing
                // threads share one site.
                linked = CallSiteCache.keep(0, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(0, null, e);
            }
        try {
            // invokeExact needs the exact static type (int,long)String, which is why index and key
            // are passed unboxed and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 2; cell 1 is reserved for the bootstrap handle.
     */
    private static String linkedString1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e83", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 3.
     */
    private static String linkedString2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e86", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(3, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 4.
     */
    private static String linkedString3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e89", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(4, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 5.
     */
    private static String linkedString4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(5, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 6.
     */
    private static String linkedString5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(6, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 7.
     */
    private static String linkedString6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e83", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(7, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 8.
     */
    private static String linkedString7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e86", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(8, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 9.
     */
    private static String linkedString8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e89", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(9, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 10.
     */
    private static String linkedString9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(10, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 11.
     */
    private static String linkedString10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(11, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 12.
     */
    private static String linkedString11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(12, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 13.
     */
    private static String linkedString12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e83", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(13, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 14.
     */
    private static String linkedString13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e86", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(14, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 15.
     */
    private static String linkedString14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e89", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(15, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 16.
     */
    private static String linkedString15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(16, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 17.
     */
    private static String linkedString16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e83", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(17, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 18.
     */
    private static String linkedString17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e86", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(18, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 19.
     */
    private static String linkedString18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e89", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(19, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 20.
     */
    private static String linkedString19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(20, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 21.
     */
    private static String linkedString20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(21, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 22.
     */
    private static String linkedString21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e83", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(22, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 23.
     */
    private static String linkedString22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e86", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(23, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 24.
     */
    private static String linkedString23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e89", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(24, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 25.
     */
    private static String linkedString24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(25, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 26; the constructor uses it for the data folder
     * name.
     */
    private static String linkedString25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(26, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 27.
     */
    private static String linkedString26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(27, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 28.
     */
    private static String linkedString27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e83", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(28, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 29; createState uses it for the state file
     * suffix.
     */
    private static String linkedString28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e86", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(29, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 30.
     */
    private static String linkedString29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e89", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(30, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 31.
     */
    private static String linkedString30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(31, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 32.
     */
    private static String linkedString31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(32, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 33.
     */
    private static String linkedString32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e92", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(33, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same linking as linkedString0, kept in cell 34, the last of the 35 cells.
     */
    private static String linkedString33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null)
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site($bootstrapHandle(), MethodHandles.lookup(), "\u3e80", $decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(34, null, e);
            }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Write-once store of linking results: either a linked value or the LinkageError raised while
     * linking, never both. Cell 1 holds the bootstrap handle and cells 0 and 2 to 34 hold the
     * string call sites.
     */
    private static final class CallSiteCache {
        /**
         * Thirty-five cells, one for the bootstrap handle and one for each of the 34 linkedString
         * helpers.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty cell, so the first result stored wins and the one
         * returned may come from another thread. Failed links are cached too and are never
         * retried.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached linking error on every use, so a failed link fails the same way each
         * time instead of being attempted again.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, invokes it,
         * and passes the result through an identity handle of type args[2], which casts it to that
         * class. Failures follow the same Error-or-BootstrapMethodError rule as site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into the matching LinkageError. A cause that is
         * already a LinkageError is returned as is; otherwise NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, IllegalAccessException
         * becomes IllegalAccessError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError translated = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) translated = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) translated = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) translated = new NoSuchFieldError(e.getMessage());
            // The original cause is kept when there is one, and the reflective exception itself
            // otherwise.
            translated.initCause(e.getCause() == null ? e : e.getCause());
            return translated;
        }

        /**
         * Same unchecked rethrow as rethrow, so the linkedString helpers can end their catch
         * blocks with throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            //noinspection unchecked
            throw (T) t;
        }
    }

    /**
     * Finds bootstrap method c once and caches its handle in cell 1. Lookup failures are converted
     * by failure, stored, and rethrown by get for every helper that needs linking afterwards.
     */
    private static MethodHandle $bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // findStatic needs the exact type from bootstrapType, which must match the
                // signature of c.
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerLimboManager.class, "c", $bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * The (Lookup, String, MethodType) returning Object shape matches method c.
     */
    private static MethodType $bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) returning String shape is both the call site type and the type that
     * invokeExact in every linkedString helper depends on.
     */
    private static MethodType $decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }
}
