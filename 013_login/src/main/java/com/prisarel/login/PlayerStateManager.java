/*
 * Keeps a player's own state aside while they wait unauthenticated, then puts it back.
 * openPlayerState either loads an earlier snapshot from a per-player file or captures the live
 * player into a PlayerSession2, and marks the session ACTIVE. restorePlayerState makes sure that
 * snapshot is on disk and then applies the waiting limits to the player. scheduleRestore and
 * finishRestore later write the snapshot back, teleport the player, clear ACTIVE and delete the
 * file. reload reads five configured locations from the plugin's location cache, and every log
 * text and file name comes from a string table read through lazily linked call sites.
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
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * reload is its Handler2 method, and the constructor also schedules it. The player-facing methods
 * check for the Bukkit primary thread where it matters, and openPlayerState guards its
 * check-and-set with the session's lock.
 */
public class PlayerStateManager implements Handler2 {

    /**
     * Owning plugin. It supplies the task runner, configuration, server handle, player adapter and
     * location file cache.
     */
    private final nLoginBukkit plugin;
    /**
     * Reads and writes the per-player snapshot files. It is built with this manager as its
     * argument before the constructor does anything else.
     */
    private final PlayerStateStorage stateStorage;
    /**
     * Parent path for every per-player snapshot file. openPlayerState names each file inside it
     * after the player's UUID plus a fixed suffix.
     */
    private final File dataFile;

    /**
     * Only reload sets these, each from loadSavedLocation. Any of them may be null if the stored
     * entry is missing, broken or names a world the server has not loaded. All are null until the
     * reload task scheduled by the constructor has run.
     */
    private Location registerLocation, limboLocation, loginLocation, lobbyLocation,
            spawnLocation;

    public PlayerStateManager(nLoginBukkit plugin) {
        this.plugin = plugin;
        this.stateStorage = new PlayerStateStorage(this);
        // The folder name comes from the string table, which the static initializer fills during
        // class initialisation, before any instance can be built.
        this.dataFile = new File(plugin.getPluginFolder(), decryptString9(fileNameSalt, fileNameKey));

        // Locations are loaded through the task runner, not inline. The boolean tells the runner
        // how to execute the task, and SynchronizeWithServerThreadTask wraps the reload, so
        // callers must not expect the getters to be set right after construction.
        plugin.getTaskRunner().runTask(
                syncOnJoin != 0,
                new SynchronizeWithServerThreadTask(() -> reload(plugin.getLoginConfig()))
        );
    }

    /**
     * Puts an opened state into the waiting condition. It first makes sure the snapshot is written
     * to its file, then applies the configured limits to the player. The expected order is
     * openPlayerState, then this method, then scheduleRestore or finishRestore.
     */
    public void restorePlayerState(PlayerSession2 state) {
        Player player = state.player;
        // An offline player is skipped before anything happens, so no file is written and timedOut
        // is not touched.
        if (!player.isOnline()) return;

        // Players whom the configured sender reports as ignored keep their current state
        // completely.
        if (plugin.getLoginConfig().getSender().isIgnored(plugin.getPlayerAdapter().adapt(player))) return;

        // A null latch means no asynchronous load is outstanding, so the snapshot is written at
        // once. Otherwise the wait is bounded by awaitSeconds.
        CountDownLatch latch = state.getLoadLatch();
        if (latch != null) {
            try {
                // await returns false only on timeout. The snapshot is then written here so the
                // file check below can still succeed. When the latch opens in time, nothing is
                // written at this point.
                if (!latch.await(awaitSeconds, TimeUnit.SECONDS)) {
                    Logger2.warning(decryptString0(textIndex0, textKey0) + player.getName() + decryptString1(textIndex1, textKey1 ^ textKey1b));
                    loadPlayerState(state);
                }
            } catch (InterruptedException ignored) {
                return;
            }
        } else {
            loadPlayerState(state);
        }

        // loadPlayerState logs its own errors instead of throwing. A failed write therefore
        // surfaces here as this exception, because the file does not exist.
        if (!state.dataFile.exists())
            throw new IllegalStateException(decryptString2(textIndex2 & textMask2, textKey2));

        // The Bukkit player changes below need the primary thread. This check runs after the
        // possible wait and write, so those may already have happened on another thread.
        if (!plugin.getBukkitServer().isPrimaryThread())
            throw new IllegalStateException(decryptString3(textIndex3, textKey3));

        // getAndSet returns the previous value and stores timedOutFlag != 0. If timedOut was
        // already true, this state has passed here before and the call fails instead of applying
        // the limits again.
        if (state.timedOut.getAndSet(timedOutFlag != 0))
            throw new IllegalStateException(decryptString4(textIndex4 & textMask4, textKey4));

        // With RESET_STATE on, the player's live values are overwritten with fixed login values.
        // The earlier values remain in the snapshot fields, and applyPlayerState puts them back
        // only when authorized is true.
        if (PluginSettings.RESET_STATE.as()) {
            state.authorized = authorizedFlag != 0;
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.setGameMode(GameMode.ADVENTURE);
            player.setAllowFlight(PluginSettings.ALLOW_FLIGHT.as());
            player.setFlying(flyingOnLogin != 0);
            GlideController.applyGliding(player, glidingOnLogin != 0);
            player.setFoodLevel(foodLevelOnLogin);
            player.setTotalExperience(experienceOnLogin);
            // A player at zero health or below is left alone, so only a living player is healed to
            // full. For example, health 6.0 with a maximum of 20.0 becomes 20.0, while health 0.0
            // stays 0.0.
            if (player.getHealth() > 0.0)
                player.setHealth(player.getMaxHealth());
        }

        // Both speeds set to zero keep the player from walking or flying. applyPlayerState later
        // replaces speeds that are at or below its thresholds.
        if (PluginSettings.ALLOW_FLIGHT.as()) {
            player.setFlySpeed(0.f);
            player.setWalkSpeed(0.f);
        }

        if (PluginSettings.HIDE_PLAYERS.as()) {
            PlayerVisibility.hideFromAll(plugin, player);
        }

        // The constants are passed as PotionEffect's duration in ticks and amplifier.
        // finishRestore removes the same effect type when this setting is on.
        if (PluginSettings.BLINDNESS_EFFECT.as())
            player.addPotionEffect(
                    new PotionEffect(PotionEffectType.BLINDNESS, blindnessDuration, blindnessAmplifier));
    }

    /**
     * Despite its name, writes the state to its snapshot file through stateStorage.save. It never
     * throws and only logs, so a caller detects failure by checking the file afterwards, as
     * restorePlayerState does.
     */
    public void loadPlayerState(PlayerSession2 state) {
        try {
            // the storage may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            stateStorage.save(state);
        } catch (IOException ex) {
            Logger2.error(decryptString5(textIndex5, textKey5) + state.player.getName()
                    + decryptString6(textIndex6, textKey6), ex);
        } catch (Exception ex) {
            Logger2.error(decryptString7(textIndex7, textKey7 ^ textKey7b) + state.player.getName()
                    + decryptString8(textIndex8 & textMask8, textKey8) + state.dataFile, ex);
        }
    }

    /**
     * Reloads all five saved locations from the location cache, one lookup each; the dispatcher
     * argument is not read. An entry that fails to load becomes null, and loadSavedLocation
     * removes it from the cache.
     */
    @Override
    public void reload(EventDispatcher dispatcher) {
        nLoginBukkit bukkit = this.plugin;
        // Each name comes from the string table, and loadSavedLocation puts a shared prefix before
        // it to build the cache key.
        this.limboLocation = loadSavedLocation(bukkit, decryptString16(textIndex16 & textMask16, textKey16));
        this.registerLocation = loadSavedLocation(bukkit, decryptString17(textIndex17 & textMask17, textKey17));
        this.loginLocation = loadSavedLocation(bukkit, decryptString18(textIndex18, textKey18 ^ textKey18b));
        this.lobbyLocation = loadSavedLocation(bukkit, decryptString19(textIndex19, textKey19 ^ textKey19b));
        this.spawnLocation = loadSavedLocation(bukkit, decryptString20(textIndex20, textKey20));
    }

    /**
     * Each of the five getters returns whatever the last reload stored, so each may return null.
     */
    public Location getRegisterLocation() {
        return registerLocation;
    }

    public Location getLoginLocation() {
        return loginLocation;
    }

    public Location getLimboLocation() {
        return limboLocation;
    }

    public Location getLobbyLocation() {
        return lobbyLocation;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    /**
     * Opens a waiting state for a player, at most one per session, because ACTIVE must be unset on
     * entry and is set before the lock is released. Load or capture errors are logged, and the
     * state is still registered and returned, so the caller always gets a state object.
     */
    public PlayerSession2 openPlayerState(
            Player player,
            PlayerSession3 session,
            boolean godMode
    ) {
        // Holding session.lock makes the ACTIVE check and the later set atomic against another
        // openPlayerState on the same session. finishRestore removes ACTIVE without taking this
        // lock.
        synchronized (session.lock) {
            // A second open before finishRestore has removed ACTIVE throws, with the player's name
            // in the message.
            if (session.hasAttribute(MessageType.ACTIVE))
                throw new IllegalStateException(decryptString27(textIndex27, textKey27 ^ textKey27b) + player.getName()
                        + decryptString28(textIndex28, textKey28 ^ textKey28b));

            // The file name is built from the player's UUID plus a suffix from the string table.
            // The same player therefore maps to the same file every time, and a file left from an
            // earlier session is found again.
            String s = UuidUtil.uuidToString(player.getUniqueId()) + decryptString29(textIndex29 & textMask29, textKey29);
            File file = new File(dataFile, s);
            // The state starts with only the player and file; captureOrSavePlayerState fills the
            // rest.
            PlayerSession2 state = new PlayerSession2(player, file);
            try {
                // loading the stored state may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                captureOrSavePlayerState(state, session, godMode);
            } catch (IOException ex) {
                // As in loadPlayerState, an IOException is logged with the name only, and other
                // failures are also logged with the file path.
                Logger2.error(decryptString30(textIndex30 & textMask30, textKey30) + state.player.getName()
                        + decryptString31(textIndex31 & textMask31, textKey31), ex);
            } catch (Exception ex) {
                Logger2.error(decryptString32(textIndex32, textKey32 ^ textKey32b) + state.player.getName()
                        + decryptString33(textIndex33, textKey33 ^ textKey33b) + state.dataFile, ex);
            }
            // Registered even after a logged failure, so the session counts as ACTIVE until
            // finishRestore clears it.
            session.setAttribute(MessageType.ACTIVE, state);
            return state;
        }
    }

    /**
     * Hands finishRestore to the task runner, wrapped in PlayerLimboRestoreTask. Nothing is
     * scheduled for an offline player, and finishRestore checks again when it runs because the
     * player may leave in between.
     */
    public void scheduleRestore(PlayerSession2 state, PlayerSession3 session, boolean joinProtected) {
        if (state.player.isOnline())
            plugin.getTaskRunner().runTask(
                    restoreAsyncFlag != 0,
                    new PlayerLimboRestoreTask(() -> finishRestore(state, session, joinProtected))
            );
    }

    /**
     * Ends the waiting state. It writes the snapshot back, moves the player, lifts hiding and
     * blindness, clears ACTIVE and deletes the snapshot file. It must run on the primary thread
     * and is guarded by authPending.
     */
    public void finishRestore(
            PlayerSession2 state,
            PlayerSession3 session,
            boolean joinProtected
    ) {
        Player player = state.player;
        // A player who left before the task ran keeps the session ACTIVE and the file on disk,
        // because nothing below runs.
        if (!player.isOnline()) return;

        // A call from any other thread fails here before any player change.
        if (!plugin.getBukkitServer().isPrimaryThread())
            throw new IllegalStateException(decryptString15(textIndex15, textKey15 ^ textKey15b));

        // Swaps in authPendingFlag != 0 and returns if authPending was already true. A repeated
        // call for a state that already passed here therefore changes nothing.
        if (state.authPending.getAndSet(authPendingFlag != 0))
            return;

        // Values are restored before teleporting, so the player arrives with game mode and flight
        // state already set.
        applyPlayerState(state);
        // state.godMode decides whether the snapshot's spawnLocation is tried first;
        // teleportPlayer holds the fallback order.
        teleportPlayer(state, state.godMode);
        LoginService loginService = plugin.getLoginConfig().getSettings2();
        // The inventory is resent only when the configured login service is a ValueHolder holding
        // a non-null value.
        if (loginService instanceof ValueHolder && ((ValueHolder) loginService).getValue() != null) {
            player.updateInventory();
        }

        // The player is shown again when hiding was on, or when the join was protected.
        if (PluginSettings.HIDE_PLAYERS.as() || joinProtected) {
            PlayerVisibility.showToAll(plugin, player);
        }

        // Removes the effect that restorePlayerState added under the same setting.
        if (PluginSettings.BLINDNESS_EFFECT.as())
            player.removePotionEffect(PotionEffectType.BLINDNESS);

        // Removing ACTIVE allows openPlayerState to be called again for this session.
        session.removeAttribute(MessageType.ACTIVE);
        // The file is deleted through the task runner, with deleteFlag choosing how it runs. If
        // the file is still present later, the next openPlayerState for this player loads it
        // instead of capturing fresh values.
        plugin.getTaskRunner().runTask(deleteFlag != 0, state.dataFile::delete);
    }

    /**
     * Reads one named location from the location cache and returns it only when its world is
     * loaded on this server. Every other outcome except a null parse removes the cache entry and
     * returns null. A location whose world is missing at reload time is therefore dropped from the
     * cache rather than kept.
     */
    @Nullable
    private Location loadSavedLocation(nLoginBukkit bukkit, String name) {
        // The location cache is fetched from the plugin on each call, not stored.
        FileCache2 fileCache = this.plugin.getFiles().getLocations();
        String fullName = decryptString10(textIndex10 & textMask10, textKey10) + name;
        try {
            // When deserialize gives null, null is returned and nothing is removed.
            Location location = BukkitLocations.deserialize(fileCache.get(fullName));
            if (location != null) {
                World world = location.getWorld();
                // A location counts only if it has a world and the server has a loaded world of
                // that name. Otherwise the location is logged at info level, its entry removed,
                // and null returned.
                if (world == null || bukkit.getBukkitServer().getWorld(world.getName()) == null) {
                    Logger2.info(decryptString11(textIndex11, textKey11 ^ textKey11b) + name
                            + decryptString12(textIndex12, textKey12 ^ textKey12b));
                    fileCache.entry(fullName).remove();
                    location = null;
                }
            }
            return location;
        } catch (Exception ex) {
            Logger2.error(decryptString13(textIndex13 & textMask13, textKey13) + name
                    + decryptString14(textIndex14, textKey14 ^ textKey14b), ex);
            fileCache.entry(fullName).remove();
            return null;
        }
    }

    /**
     * Fills the state from its existing file or from the live player. Loading goes to
     * stateStorage.load with godMode. Capture copies live values into fields under these names:
     * frozen holds allow-flight, registered holds flying, muted holds gliding, loginAttempts holds
     * food level and failedLogins holds total experience. applyPlayerState reads them back with
     * the same pairing. Nothing is written to disk here; restorePlayerState does that.
     */
    private void captureOrSavePlayerState(
            PlayerSession2 state,
            PlayerSession3 session,
            boolean godMode
    ) {
        Player player = state.player;
        // An existing file wins over the live values. A player who returns while a file remains
        // gets the earlier snapshot, not their current and possibly limited state.
        if (state.dataFile.exists()) {
            stateStorage.load(state, godMode);
        } else {
            state.frozen = player.getAllowFlight();
            state.registered = player.isFlying();
            state.muted = GlideController.isGlidingAllowed(player);
            state.gameMode = player.getGameMode();
            state.loginAttempts = player.getFoodLevel();
            state.failedLogins = player.getTotalExperience();
            state.health = player.getHealth();
            state.walkSpeed = player.getWalkSpeed();
            state.flySpeed = player.getFlySpeed();
            state.godMode = godMode;
            // The LOCATION attribute is removed in every capture, so it is used at most once, even
            // when godMode or RESTORE means it is ignored.
            Location location = (Location) session.removeAttribute(MessageType.LOCATION);
            // With godMode, spawnLocation is the configured register location and lastLocation
            // stays unset. With RESTORE set, both become the player's current position. Otherwise
            // both take the session's LOCATION value, or the current position when that value is
            // null.
            if (godMode) {
                state.spawnLocation = registerLocation;
            } else if (session.isAttributeSet(MessageType.RESTORE)) {
                state.spawnLocation = state.lastLocation = player.getLocation();
            } else {
                state.spawnLocation = state.lastLocation = location == null ? player.getLocation() : location;
            }
        }
    }

    /**
     * Writes a snapshot back to the player. Only an authorized state restores the captured values.
     * Otherwise only the current speeds are corrected, so the other limits applied earlier stay on
     * the player.
     */
    private void applyPlayerState(PlayerSession2 state) {
        Player player = state.player;
        if (state.authorized) {
            GameMode gameMode = state.gameMode;
            // A snapshot without a game mode falls back to SURVIVAL.
            player.setGameMode(gameMode != null ? gameMode : GameMode.SURVIVAL);
            player.setAllowFlight(state.frozen);
            player.setFlying(state.registered);
            GlideController.applyGliding(player, state.muted);
            player.setFoodLevel(state.loginAttempts);
            int experience = state.failedLogins;
            // Zero or negative experience is not written, so the player's current experience is
            // kept.
            if (experience > 0)
                player.setTotalExperience(experience);
            double health = state.health;
            // Health is restored only when above zero, and it is capped at the player's maximum
            // clamped at zero. For example, a stored 30.0 with a maximum of 20.0 gives 20.0, a
            // stored 12.5 gives 12.5, and a stored 0.0 is skipped.
            if (health > 0.0)
                player.setHealth(Math.min(health, Math.max(player.getMaxHealth(), 0.0)));
            float walkSpeed = state.walkSpeed;
            // A stored walk speed at or below walkSpeedThreshold is replaced by walkSpeedFallback,
            // and fly speed is raised to at least flySpeedMinimum.
            player.setWalkSpeed(walkSpeed <= walkSpeedThreshold ? walkSpeedFallback : walkSpeed);
            player.setFlySpeed(Math.max(state.flySpeed, flySpeedMinimum));
        } else {
            // Without authorization, the live speeds, which restorePlayerState may have set to
            // zero, go through the same repair using the B limits.
            float walkSpeed = player.getWalkSpeed();
            player.setWalkSpeed(walkSpeed <= walkSpeedThresholdB ? walkSpeedFallbackB : walkSpeed);
            player.setFlySpeed(Math.max(player.getFlySpeed(), flySpeedMinimumB));
        }
    }

    /**
     * Moves the player after a restore. It tries the snapshot's spawnLocation when
     * useSpawnLocation is set, then the limbo location, then the snapshot's lastLocation when
     * USE_SAVED_LOCATION is on. The first branch whose location is present ends the method even if
     * its teleport throws: the failure is logged and no later location is tried.
     */
    private void teleportPlayer(PlayerSession2 state,
                                boolean useSpawnLocation) {
        Player player = state.player;
        if (useSpawnLocation && state.spawnLocation != null) {
            try {
                // Teleports use the PLUGIN cause, so event listeners can tell them apart from
                // other moves.
                player.teleport(state.spawnLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception ex) {
                Logger2.error(decryptString21(textIndex21 & textMask21, textKey21) + player.getName()
                        + decryptString22(textIndex22, textKey22), ex);
            }
            return;
        }
        // Without a usable spawn location, the limbo location, if it was loaded, is the next
        // destination.
        if (this.limboLocation != null) {
            try {
                player.teleport(this.limboLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception ex) {
                Logger2.error(decryptString23(textIndex23 & textMask23, textKey23) + player.getName()
                        + decryptString24(textIndex24, textKey24), ex);
            }
            return;
        }
        if (PluginSettings.USE_SAVED_LOCATION.as()) {
            // loginLocation is only tested for null here and is never the destination; both it and
            // lastLocation must be set. If this test fails as well, the player is not moved at
            // all.
            if (state.lastLocation != null && this.loginLocation != null) {
                try {
                    player.teleport(state.lastLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
                } catch (Exception ex) {
                    Logger2.error(decryptString25(textIndex25, textKey25 ^ textKey25b) + player.getName()
                            + decryptString26(textIndex26, textKey26 ^ textKey26b), ex);
                }
            }
        }
    }

    /**
     * Each textIndexN and textKeyN, together with its textMaskN or textKeyNb where present, forms
     * the arguments of decryptStringN at its single call site. The flags are compared with zero to
     * give booleans, and the rest are numeric player values.
     */
    private static final int fileNameSalt = Integer.reverse(0);
    private static final long fileNameKey = Long.reverse(-4551029377379398727L);
    /**
     * Compared with zero to give the boolean passed to runTask in the constructor.
     */
    private static final int syncOnJoin = (0 >>> 53 | 0 << -53) & ~0;

    private static final int textIndex27 = Integer.reverse(Integer.MIN_VALUE);
    private static final long textKey27 = Long.reverse(1790038897958259641L);
    private static final long textKey27b = Long.reverse(-2882303761517117440L);
    private static final int textIndex28 = Integer.reverse(1073741824);
    private static final long textKey28 = Long.reverse(1790038897958259641L);
    private static final long textKey28b = Long.reverse(-2882303761517117440L);
    private static final int textIndex29 = Integer.reverse(-1073741824);
    private static final int textMask29 = Integer.reverse(-1);
    private static final long textKey29 = Long.reverse(-4551029377379398727L);
    private static final int textIndex30 = Integer.reverse(536870912);
    private static final int textMask30 = (-1 >>> 255 | -1 << -255) & ~0;
    private static final long textKey30 = Long.reverse(-4551029377379398727L);
    private static final int textIndex31 = Integer.reverse(-1610612736);
    private static final int textMask31 = Integer.reverse(-1);
    private static final long textKey31 = Long.reverse(-4551029377379398727L);
    private static final int textIndex32 = (49152 >>> 237 | 49152 << ~237 + 1) & ~0;
    private static final long textKey32 = Long.reverse(1790038897958259641L);
    private static final long textKey32b = Long.reverse(-2882303761517117440L);
    private static final int textIndex33 = 939524096 >>> 219 | 939524096 << -219;
    private static final long textKey33 = Long.reverse(1790038897958259641L);
    private static final long textKey33b = Long.reverse(-2882303761517117440L);
    private static final int textIndex5 = Integer.reverse(268435456);
    private static final long textKey5 = Long.reverse(-4551029377379398727L);
    private static final int textIndex6 = (2359296 >>> 114 | 2359296 << -114) & ~0;
    private static final long textKey6 = Long.reverse(-4551029377379398727L);
    private static final int textIndex7 = (20480 >>> 107 | 20480 << ~107 + 1) & ~0;
    private static final long textKey7 = Long.reverse(1790038897958259641L);
    private static final long textKey7b = Long.reverse(-2882303761517117440L);
    private static final int textIndex8 = Integer.reverse(-805306368);
    private static final int textMask8 = Integer.reverse(-1);
    private static final long textKey8 = Long.reverse(-4551029377379398727L);
    /**
     * Upper bound, in seconds, that restorePlayerState waits on the load latch before writing the
     * snapshot itself.
     */
    private static final long awaitSeconds = Long.reverse(-6917529027641081856L);
    private static final int textIndex0 = Integer.reverse(805306368);
    private static final long textKey0 = Long.reverse(-4551029377379398727L);
    private static final int textIndex1 = Integer.reverse(-1342177280);
    private static final long textKey1 = Long.reverse(1790038897958259641L);
    private static final long textKey1b = Long.reverse(-2882303761517117440L);
    private static final int textIndex2 = Integer.reverse(1879048192);
    private static final int textMask2 = -1 >>> 65 | -1 << -65;
    private static final long textKey2 = Long.reverse(-4551029377379398727L);
    private static final int textIndex3 = -268435456 >>> 220 | -268435456 << ~220 + 1;
    private static final long textKey3 = Long.reverse(-4551029377379398727L);
    /**
     * Compared with zero to give the value restorePlayerState stores in timedOut.
     */
    private static final int timedOutFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int textIndex4 = Integer.reverse(134217728);
    private static final int textMask4 = Integer.reverse(-1);
    private static final long textKey4 = Long.reverse(-4551029377379398727L);
    /**
     * Compared with zero, this sets authorized under RESET_STATE, which decides whether
     * applyPlayerState restores the captured values.
     */
    private static final int authorizedFlag = 8192 >>> 13 | 8192 << ~13 + 1;
    /**
     * These four give the fixed flying, gliding, food level and total experience that RESET_STATE
     * applies.
     */
    private static final int flyingOnLogin = (0 >>> 109 | 0 << -109) & ~0;
    private static final int glidingOnLogin = 0 >>> 171 | 0 << -171;
    private static final int foodLevelOnLogin = 10240 >>> 233 | 10240 << ~233 + 1;
    private static final int experienceOnLogin = (0 >>> 38 | 0 << ~38 + 1) & ~0;
    /**
     * Duration and amplifier of the blindness effect added by restorePlayerState.
     */
    private static final int blindnessDuration = Integer.reverse(-253493248);
    private static final int blindnessAmplifier = Integer.reverse(-33554432);
    /**
     * Compared with zero to choose how the runner executes finishRestore.
     */
    private static final int restoreAsyncFlag = 0 >>> 232 | 0 << -232;
    private static final int textIndex15 = Integer.reverse(-2013265920);
    private static final long textKey15 = Long.reverse(1790038897958259641L);
    private static final long textKey15b = Long.reverse(-2882303761517117440L);
    /**
     * Compared with zero to give the value finishRestore stores in authPending.
     */
    private static final int authPendingFlag = 128 >>> 7 | 128 << -7;
    /**
     * Compared with zero to choose how the runner executes the snapshot file deletion.
     */
    private static final int deleteFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * These three are built from raw IEEE-754 bit patterns by Float.intBitsToFloat. They are the
     * authorized branch's walk-speed threshold, its fallback, and the minimum fly speed.
     */
    private static final float walkSpeedThreshold = Float.intBitsToFloat((859109171 >>> 82 | 859109171 << -82) & ~0);
    private static final float walkSpeedFallback = Float.intBitsToFloat((1777493606 >>> 187 | 1777493606 << -187) & ~0);
    private static final float flySpeedMinimum = Float.intBitsToFloat((1718001382 >>> 175 | 1718001382 << ~175 + 1) & ~0);
    /**
     * The same three limits for the unauthorized branch of applyPlayerState.
     */
    private static final float walkSpeedThresholdB = Float.intBitsToFloat((859000691 >>> 206 | 859000691 << -206) & ~0);
    private static final float walkSpeedFallbackB = Float.intBitsToFloat(-1479960167 >>> 61 | -1479960167 << -61);
    private static final float flySpeedMinimumB = Float.intBitsToFloat(Integer.reverse(-1288490052));
    private static final int textIndex21 = Integer.reverse(1207959552);
    private static final int textMask21 = (-1 >>> 80 | -1 << ~80 + 1) & ~0;
    private static final long textKey21 = Long.reverse(-4551029377379398727L);
    private static final int textIndex22 = Integer.reverse(-939524096);
    private static final long textKey22 = Long.reverse(-4551029377379398727L);
    private static final int textIndex23 = Integer.reverse(671088640);
    private static final int textMask23 = -1 >>> 197 | -1 << ~197 + 1;
    private static final long textKey23 = Long.reverse(-4551029377379398727L);
    private static final int textIndex24 = 5376 >>> 232 | 5376 << -232;
    private static final long textKey24 = Long.reverse(-4551029377379398727L);
    private static final int textIndex25 = Integer.reverse(1744830464);
    private static final long textKey25 = Long.reverse(1790038897958259641L);
    private static final long textKey25b = Long.reverse(-2882303761517117440L);
    private static final int textIndex26 = Integer.reverse(-402653184);
    private static final long textKey26 = Long.reverse(1790038897958259641L);
    private static final long textKey26b = Long.reverse(-2882303761517117440L);
    private static final int textIndex16 = 805306368 >>> 89 | 805306368 << -89;
    private static final int textMask16 = (-1 >>> 48 | -1 << ~48 + 1) & ~0;
    private static final long textKey16 = Long.reverse(-4551029377379398727L);
    private static final int textIndex17 = Integer.reverse(-1744830464);
    private static final int textMask17 = Integer.reverse(-1);
    private static final long textKey17 = Long.reverse(-4551029377379398727L);
    private static final int textIndex18 = Integer.reverse(1476395008);
    private static final long textKey18 = Long.reverse(1790038897958259641L);
    private static final long textKey18b = Long.reverse(-2882303761517117440L);
    private static final int textIndex19 = Integer.reverse(-671088640);
    private static final long textKey19 = Long.reverse(1790038897958259641L);
    private static final long textKey19b = Long.reverse(-2882303761517117440L);
    private static final int textIndex20 = Integer.reverse(939524096);
    private static final long textKey20 = Long.reverse(-4551029377379398727L);
    private static final int textIndex10 = (243269632 >>> 215 | 243269632 << -215) & ~0;
    private static final int textMask10 = (-1 >>> 217 | -1 << ~217 + 1) & ~0;
    private static final long textKey10 = Long.reverse(-4551029377379398727L);
    private static final int textIndex11 = Integer.reverse(2013265920);
    private static final long textKey11 = Long.reverse(1790038897958259641L);
    private static final long textKey11b = Long.reverse(-2882303761517117440L);
    private static final int textIndex12 = 7936 >>> 104 | 7936 << -104;
    private static final long textKey12 = Long.reverse(1790038897958259641L);
    private static final long textKey12b = Long.reverse(-2882303761517117440L);
    private static final int textIndex13 = 1048576 >>> 207 | 1048576 << -207;
    private static final int textMask13 = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
    private static final long textKey13 = Long.reverse(-4551029377379398727L);
    private static final int textIndex14 = Integer.reverse(-2080374784);
    private static final long textKey14 = Long.reverse(1790038897958259641L);
    private static final long textKey14b = Long.reverse(-2882303761517117440L);
    /**
     * Sizes of the decoded cache and the encoded table. Both come from the same expression, so the
     * two arrays are equal in length. They must cover index 33, the highest one initStringTable
     * writes.
     */
    private static final int decodedCacheSize = Integer.reverse(1140850688);
    private static final int encodedStringsSize = Integer.reverse(1140850688);

    /**
     * Assigned once in initStringTable and combined there with a fixed constant by XOR.
     */
    private static long cipherSeed;

    /**
     * Filled lazily with decoded text; a null slot means the entry at that index has not been
     * decoded yet.
     */
    private static final String[] decodedCache = new String[decodedCacheSize];

    /**
     * Encoded entries written by initStringTable and read by the decoding method at the same
     * index.
     */
    private static final String[] encodedStrings = new String[encodedStringsSize];

    static {
        // Static initializers run in textual order. This block must stay after the array and
        // constant declarations above; if moved earlier, it would find the arrays still null.
        initStringTable();
    }

    // Sets up the cipher and fills the table of encoded strings.
    private static void initStringTable() {
        try {
            cipherSeed = -7074883009362597096L;
            long salt = cipherSeed ^ 0x108f88be94a1e3bfL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, 0x0, 0x0, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits salt into 8 big-endian bytes for DESKeySpec. Byte 0 is the top byte; for i of
            // 1 or more, shifting left by 8i and then right by 56 isolates byte i. For example,
            // 0x1122334455667788 yields 0x11, 0x22 and so on up to 0x88.
            keyBytes[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (salt << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            c.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop body runs once with i equal to 0, and case 0 fills indices 0 to 33 of
            // encodedStrings.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[1] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[2] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[3] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[4] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[5] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[6] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[7] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[8] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[9] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[10] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[11] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[12] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[13] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[14] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[15] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[16] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[17] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[18] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[19] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[20] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[21] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[22] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[23] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[24] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[25] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[26] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[27] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[28] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[29] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[30] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[31] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[32] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[33] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[1] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[2] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[3] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[4] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[5] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[6] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[7] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[8] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[9] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[10] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[11] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[12] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[13] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[14] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[15] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[16] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[17] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[18] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[19] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[20] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[21] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[22] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[23] = StringDecoder7.E(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 69);
                        encodedStrings[24] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[25] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[26] = StringDecoder7.D(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 68);
                        encodedStrings[27] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[28] = StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 70);
                        encodedStrings[29] = StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 65);
                        encodedStrings[30] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[31] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        encodedStrings[32] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        encodedStrings[33] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x2a, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The Throwable is passed on unchanged through rethrow. Because this runs during
            // static initialization, the JVM reports a non-Error as ExceptionInInitializerError
            // and the class cannot be used.
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is mixed with two fixed constants by XOR before it becomes the DES
        // key, so the same index with a different key decrypts with a different key.
        long cipherKey = key ^ 0x1bL ^ 0x108f88be94a1e3bfL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // String.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70));
            }
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in initStringTable, applied to cipherKey.
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (cipherKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted and the result read
            // as UTF-8. A null entry makes Base64 decoding throw.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Has the (Lookup, String, MethodType) to Object shape that bootstrapType describes. It finds
     * a static method of this class by a fixed name and descriptor, not by the name argument,
     * which only appears in the error message. It then adapts that method to the requested type
     * with asType and wraps it in a MutableCallSite. Any failure becomes a RuntimeException naming
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateManager.class, new String(new byte[]{97}, 0, 1, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x03, 65), PlayerStateManager.class.getClassLoader())).asType(type));

        } catch (Exception p) {

            throw new RuntimeException(StringDecoder7.F(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x03, 70) + name + StringDecoder7.A(new String(new byte[]{}, 0, 0, StandardCharsets.UTF_8), (byte) 0x03, 65) + type.toString(), p);
        }
    }

    /**
     * Throws its argument unchanged. The unchecked cast to T lets checked exceptions escape
     * without a throws clause, and the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thowable) throws T {
        throw (T) thowable;
    }

    /**
     * Resolves text through a call site that is linked on first use and cached in slot 0 of
     * CallSiteLinker.cells. The site comes from invoking the bootstrap handle with this class's
     * lookup and decryptType. A linkage failure is cached too, so later calls rethrow the same
     * error instead of retrying. This method supplies the start of the latch-timeout warning in
     * restorePlayerState.
     */
    private static String decryptString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to match the target exactly, hence
            // the int and long parameters and the cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, checked crypto exceptions included, leaves unchanged
            // through pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and caches the handle in slot 1. A
     * ReflectiveOperationException is turned into the matching LinkageError by failure and cached
     * like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(PlayerStateManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape of the bootstrap method being looked up.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] p = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * The (int, long) to String shape that site checks each call site target against.
     */
    private static MethodType decryptType() {
        final Class<?>[] p = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    /**
     * Same linking as decryptString0, cached in slot 2. Supplies the text after the player's name
     * in the latch-timeout warning.
     */
    private static String decryptString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 3. Supplies the message thrown when the snapshot file is missing after the
     * write.
     */
    private static String decryptString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 4. Supplies the message for restorePlayerState called off the primary thread.
     */
    private static String decryptString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 5. Supplies the message thrown when timedOut was already true.
     */
    private static String decryptString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 6. Supplies the text before the player's name in loadPlayerState's
     * IOException log.
     */
    private static String decryptString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 7. Supplies the text after the name in that log.
     */
    private static String decryptString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 8. Supplies the text before the name in loadPlayerState's general error log.
     */
    private static String decryptString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 9. Supplies the text between the name and the file path in that log.
     */
    private static String decryptString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 10. Supplies the snapshot folder name under the plugin folder.
     */
    private static String decryptString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 11. Supplies the prefix of every location cache key.
     */
    private static String decryptString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 12. Supplies the text before the location name when its world is not loaded.
     */
    private static String decryptString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 13. Supplies the text after the location name in that message.
     */
    private static String decryptString12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 14. Supplies the text before the location name when loading it fails.
     */
    private static String decryptString13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 15. Supplies the text after the location name in that error.
     */
    private static String decryptString14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 16. Supplies the message for finishRestore called off the primary thread.
     */
    private static String decryptString15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 17. Supplies the name of the limbo location entry.
     */
    private static String decryptString16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 18. Supplies the name of the register location entry.
     */
    private static String decryptString17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 19. Supplies the name of the login location entry.
     */
    private static String decryptString18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 20. Supplies the name of the lobby location entry.
     */
    private static String decryptString19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 21. Supplies the name of the spawn location entry.
     */
    private static String decryptString20(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 22. Supplies the text before the player's name when the spawn-location
     * teleport fails.
     */
    private static String decryptString21(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 23. Supplies the text after the name in that error.
     */
    private static String decryptString22(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 24. Supplies the text before the player's name when the limbo teleport fails.
     */
    private static String decryptString23(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 25. Supplies the text after the name in that error.
     */
    private static String decryptString24(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 26. Supplies the text before the player's name when the saved-location
     * teleport fails.
     */
    private static String decryptString25(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 27. Supplies the text after the name in that error.
     */
    private static String decryptString26(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 28. Supplies the text before the player's name when the session is already
     * ACTIVE.
     */
    private static String decryptString27(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 29. Supplies the text after the name in that message.
     */
    private static String decryptString28(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 30. Supplies the suffix after the UUID in each per-player file name.
     */
    private static String decryptString29(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 31. Supplies the text before the player's name in openPlayerState's
     * IOException log.
     */
    private static String decryptString30(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 32. Supplies the text after the name in that log.
     */
    private static String decryptString31(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 33. Supplies the text before the player's name in openPlayerState's general
     * error log.
     */
    private static String decryptString32(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cached in slot 34, the last of the 35 slots. Supplies the text between the name and the file
     * path in that log.
     */
    private static String decryptString33(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * A one-time result cell that holds either a linked value or the LinkageError met while
     * linking it. Slot 1 of cells holds the bootstrap handle, and each other slot from 0 to 34
     * belongs to exactly one decryptString method.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first result stored for a slot. A thread that loses the
         * race gets the winner's cell back, so all threads share one call site, or one error, per
         * slot.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * A cached error is rethrown on every access, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2], the requested type. Errors pass through,
         * and any other Throwable, including the checks' own exceptions, is wrapped in
         * BootstrapMethodError. That is a LinkageError, so decryptString caches it.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object r = handle.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned directly.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * the matching Error, and anything else becomes IncompatibleClassChangeError. For example,
         * a NoSuchMethodException without a cause gives a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError v = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                v = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                v = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                v = new NoSuchFieldError(e.getMessage());
            }

            // The new Error has no cause yet, so initCause sets either the original exception's
            // cause or the exception itself.
            v.initCause(e.getCause() == null ? e : e.getCause());
            return v;
        }

        /**
         * Same unchanged rethrow as the outer rethrow, used by every decryptString method.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
