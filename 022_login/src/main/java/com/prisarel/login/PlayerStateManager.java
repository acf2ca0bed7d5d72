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

public class PlayerStateManager implements EventListener {

    private final nLoginBukkit plugin;
    private final PlayerSettingsStore limboController;
    private final File playerDataFolder;
    private Location limboLocation;
    private Location lobbyLocation;
    private Location registerLocation;
    private Location loginLocation;
    private Location spawnLocation;

    public PlayerStateManager(nLoginBukkit plugin) {
        this.plugin = plugin;
        this.limboController = new PlayerSettingsStore(this);
        this.playerDataFolder = new File(plugin.getDataFolder(),
                linkedString(27, dataFolderNameIndex, dataFolderNameKey ^ dataFolderNameKeyMask));
        plugin.getScheduler().schedule(syncFlag != 0,
                new SynchronizeWithServerThreadTask(() -> handle(plugin.getCore2())));
    }

    public PlayerSession createSnapshot(Player player, SessionStore memory, boolean cacheLoginLocation) {
        PlayerSession playerInfo;
        synchronized (memory.lock) {
            if (memory.has(SessionKeys.keyMaskS)) {
                throw new IllegalStateException(
                        linkedString(0, duplicatePrefixIndex, duplicatePrefixKey ^ duplicatePrefixKeyMask)
                                + player.getName()
                                + linkedString(2, duplicateSuffixIndex & duplicateSuffixIndexMask, duplicateSuffixKey));
            }
            String uuid = UuidConverter.convert(player.getUniqueId());
            String fileName = uuid + linkedString(3, fileSuffixIndex, fileSuffixKey);
            File file = new File(playerDataFolder, fileName);
            playerInfo = new PlayerSession(player, file);
            try {
                if (false) {
                    throw (IOException) null;
                }
                storePlayerState(playerInfo, memory, cacheLoginLocation);
            } catch (IOException e) {
                ErrorLogger.error(
                        linkedString(4, loadIoErrorPrefixIndex & loadIoErrorPrefixIndexMask, loadIoErrorPrefixKey)
                                + playerInfo.player.getName()
                                + linkedString(5, loadIoErrorSuffixIndex, loadIoErrorSuffixKey ^ loadIoErrorSuffixKeyMask), e);
            } catch (Exception e) {
                ErrorLogger.error(
                        linkedString(6, loadErrorPrefixIndex & loadErrorPrefixIndexMask, loadErrorPrefixKey)
                                + playerInfo.player.getName()
                                + linkedString(7, loadErrorSeparatorIndex & loadErrorSeparatorIndexMask, loadErrorSeparatorKey)
                                + playerInfo.dataFile, e);
            }
            memory.put(SessionKeys.keyMaskS, playerInfo);
        }
        return playerInfo;
    }

    public Location getLimboLocation() {
        return limboLocation;
    }

    public Location getLoginLocation() {
        return loginLocation;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public Location getRegisterLocation() {
        return registerLocation;
    }

    public Location getLobbyLocation() {
        return lobbyLocation;
    }

    private void storePlayerState(PlayerSession info, SessionStore memory, boolean cacheLoginLocation) {
        Player player = info.player;

        if (info.dataFile.exists()) {
            // load the state saved in the existing file
            limboController.loadSettings(info, cacheLoginLocation);
        } else {
            // no player settings were found
            info.muted = player.getAllowFlight();
            info.blind = player.isFlying();
            info.invulnerable = ElytraCheck.isPlayerGliding(player);
            info.gameMode = player.getGameMode();
            info.failedAttempts = player.getFoodLevel();
            info.attempts = player.getTotalExperience();
            info.distance = player.getHealth();
            info.walkSpeed = player.getWalkSpeed();
            info.flySpeed = player.getFlySpeed();
            info.frozen = cacheLoginLocation;
            Location loginLoc = (Location) memory.get(SessionKeys.keyMaskT);
            if (cacheLoginLocation) {
                info.targetLocation = lobbyLocation;
            } else if (memory.isFlagSet(SessionKeys.keyMaskU)) {
                info.targetLocation = info.location = player.getLocation();
            } else {
                info.targetLocation = info.location = loginLoc == null ? player.getLocation() : loginLoc;
            }
        }
    }

    private void applySnapshot(PlayerSession info) {
        Player player = info.player;
        if (info.registered) {
            GameMode gameMode = info.gameMode != null ? info.gameMode : GameMode.SURVIVAL;
            player.setGameMode(gameMode);
            player.setAllowFlight(info.muted); // setAllowFlight() must be called before setFlying()
            player.setFlying(info.blind);

            ElytraCheck.setPlayerGliding(player, info.invulnerable);
            player.setFoodLevel(info.failedAttempts);

            int attempts = info.attempts;
            if (attempts > 0) {
                player.setTotalExperience(attempts);
            }

            double distance = info.distance;
            if (distance > 0D) {
                player.setHealth(Math.min(distance, Math.max(player.getMaxHealth(), 0D)));
            }

            float walkSpeed = info.walkSpeed;
            player.setWalkSpeed(walkSpeed <= WALK_SPEED_EPSILON ? WALK_SPEED_RESET : walkSpeed);
            player.setFlySpeed(Math.max(info.flySpeed, FLY_SPEED_FLOOR));
        } else {
            float walkSpeed = player.getWalkSpeed();
            player.setWalkSpeed(walkSpeed <= WALK_SPEED_THRESHOLD ? WALK_SPEED_FLOOR : walkSpeed);
            player.setFlySpeed(Math.max(player.getFlySpeed(), FLY_SPEED_MINIMUM));
        }
    }

    public void restorePlayer(PlayerSession info) {
        Player player = info.player;
        if (!player.isOnline()) {
            return;
        }

        if (plugin.getCore2().getWatchdog().contains(plugin.getUuids().toKey(player))) {
            return;
        }

        CountDownLatch rfl = info.getLoginLatch();
        if (rfl != null) {
            try {
                if (!rfl.await(latchTimeoutSeconds, TimeUnit.SECONDS)) {
                    ErrorLogger.warn(
                            linkedString(8, latchTimeoutPrefixIndex & latchTimeoutPrefixIndexMask, latchTimeoutPrefixKey)
                                    + player.getName()
                                    + linkedString(9, latchTimeoutSuffixIndex, latchTimeoutSuffixKey));
                    saveSnapshot(info);
                }
            } catch (InterruptedException e) {
                return;
            }
        } else {
            saveSnapshot(info);
        }

        if (!info.dataFile.exists()) {
            throw new IllegalStateException(linkedString(10, missingFileMessageIndex, missingFileMessageKey));
        }

        if (!plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(linkedString(11, wrongThreadMessageIndex, wrongThreadMessageKey));
        }

        boolean updated = info.authenticated.getAndSet(true);
        if (updated) {
            throw new IllegalStateException(
                    linkedString(12, alreadyAppliedMessageIndex, alreadyAppliedMessageKey ^ alreadyAppliedMessageKeyMask));
        }

        if (BuildFlags.resetStateFlag.isEnabled()) {
            info.registered = true;
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.setGameMode(GameMode.ADVENTURE);
            player.setAllowFlight(BuildFlags.flightFlag.isEnabled());
            player.setFlying(false);
            ElytraCheck.setPlayerGliding(player, false);
            player.setFoodLevel(20);
            player.setTotalExperience(0);
            if (player.getHealth() > 0D) {
                player.setHealth(player.getMaxHealth());
            }
        }

        if (BuildFlags.flightFlag.isEnabled()) {
            player.setFlySpeed(0F);
            player.setWalkSpeed(0F);
        }
        if (BuildFlags.hidePlayersFlag.isEnabled()) {
            PlayerVisibility.hideFromPlayers(plugin, player);
        }

        if (BuildFlags.blindnessFlag.isEnabled()) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, blindnessDuration, blindnessAmplifier));
        }
    }

    public void saveSnapshot(PlayerSession info) {
        try {
            if (false) {
                throw (IOException) null;
            }
            limboController.saveSettings(info);
        } catch (IOException e) {
            ErrorLogger.error(
                    linkedString(23, saveIoErrorPrefixIndex, saveIoErrorPrefixKey ^ saveIoErrorPrefixKeyMask)
                            + info.player.getName()
                            + linkedString(24, saveIoErrorSuffixIndex, saveIoErrorSuffixKey ^ saveIoErrorSuffixKeyMask), e);
        } catch (Exception e) {
            ErrorLogger.error(
                    linkedString(25, saveErrorPrefixIndex, saveErrorPrefixKey)
                            + info.player.getName()
                            + linkedString(26, saveErrorSeparatorIndex, saveErrorSeparatorKey)
                            + info.dataFile, e);
        }
    }

    public void restorePlayerDelayed(PlayerSession info, SessionStore memory, boolean cacheLoginLocation) {
        if (info.player.isOnline()) {
            plugin.getScheduler().schedule(limboFlag != 0, new PlayerLimboRestoreTask(() -> {
                PlayerStateManager.this.restorePlayerAsync(info, memory, cacheLoginLocation);
            }));
        }
    }

    public void restorePlayerAsync(PlayerSession info, SessionStore memory, boolean cacheLoginLocation) {
        Player player = info.player;
        if (!player.isOnline()) {
            return;
        }

        if (!plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(linkedString(34, asyncWrongThreadMessageIndex, asyncWrongThreadMessageKey));
        }

        boolean updated = info.processing.getAndSet(true);
        if (updated) {
            return;
        }

        applySnapshot(info);
        applyTeleport(info, info.frozen);

        SchedulerBridge checker = plugin.getCore2().getChecker();
        if (checker instanceof SessionProvider && ((SessionProvider) checker).getSession2() != null) {
            player.updateInventory();
        }

        // show the player to the others
        if (BuildFlags.hidePlayersFlag.isEnabled() || cacheLoginLocation) {
            PlayerVisibility.showToPlayers(plugin, player);
        }

        // remove blindness
        if (BuildFlags.blindnessFlag.isEnabled()) {
            player.removePotionEffect(PotionEffectType.BLINDNESS);
        }

        memory.get(SessionKeys.keyMaskS);

        // delete the session file
        plugin.getScheduler().schedule(deleteFlag != 0, info.dataFile::delete);
    }

    private void applyTeleport(PlayerSession info, boolean cacheLoginLocation) {
        Player player = info.player;

        if (cacheLoginLocation && info.targetLocation != null) {
            try {
                player.teleport(info.targetLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception e) {
                ErrorLogger.error(
                        linkedString(28, teleportTargetErrorPrefixIndex, teleportTargetErrorPrefixKey)
                                + player.getName()
                                + linkedString(29, teleportTargetErrorSuffixIndex,
                                teleportTargetErrorSuffixKey ^ teleportTargetErrorSuffixKeyMask), e);
            }
            return;
        }

        if (limboLocation != null) {
            try {
                player.teleport(limboLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception e) {
                ErrorLogger.error(
                        linkedString(30, teleportLimboErrorPrefixIndex,
                                teleportLimboErrorPrefixKey ^ teleportLimboErrorPrefixKeyMask)
                                + player.getName()
                                + linkedString(31, teleportLimboErrorSuffixIndex,
                                teleportLimboErrorSuffixKey ^ teleportLimboErrorSuffixKeyMask), e);
            }
            return;
        }

        if (BuildFlags.restoreLocationFlag.isEnabled() && info.location != null && registerLocation != null) {
            try {
                player.teleport(info.location, PlayerTeleportEvent.TeleportCause.PLUGIN);
            } catch (Exception e) {
                ErrorLogger.error(
                        linkedString(32, teleportBackErrorPrefixIndex & teleportBackErrorPrefixIndexMask,
                                teleportBackErrorPrefixKey)
                                + player.getName()
                                + linkedString(33, teleportBackErrorSuffixIndex,
                                teleportBackErrorSuffixKey ^ teleportBackErrorSuffixKeyMask), e);
            }
        }
    }

    @Override
    public void handle(CallSiteStrings event) {
        nLoginBukkit plugin = this.plugin;
        limboLocation = loadLocation(plugin,
                linkedString(13, limboLocationNameIndex, limboLocationNameKey ^ limboLocationNameKeyMask));
        lobbyLocation = loadLocation(plugin, linkedString(14, lobbyLocationNameIndex, lobbyLocationNameKey));
        registerLocation = loadLocation(plugin,
                linkedString(15, registerLocationNameIndex, registerLocationNameKey ^ registerLocationNameKeyMask));
        loginLocation = loadLocation(plugin,
                linkedString(16, loginLocationNameIndex, loginLocationNameKey ^ loginLocationNameKeyMask));
        spawnLocation = loadLocation(plugin, linkedString(17, spawnLocationNameIndex, spawnLocationNameKey));
    }

    @Nullable
    private Location loadLocation(nLoginBukkit plugin, String name) {
        PlayerFileStore stringManager = this.plugin.getFileStores().getPlayerFiles();
        String fileName = linkedString(18, locationKeyPrefixIndex, locationKeyPrefixKey ^ locationKeyPrefixKeyMask) + name;
        try {
            Location location = LocationSerializer2.fromBase64(stringManager.resolve(fileName));
            if (location != null) {
                World world = location.getWorld();
                if (world == null || plugin.getServer().getWorld(world.getName()) == null) {
                    ErrorLogger.info(
                            linkedString(19, invalidWorldPrefixIndex, invalidWorldPrefixKey ^ invalidWorldPrefixKeyMask)
                                    + name
                                    + linkedString(20, invalidWorldSuffixIndex,
                                    invalidWorldSuffixKey ^ invalidWorldSuffixKeyMask));
                    stringManager.fileOf(fileName).delete();
                    location = null;
                }
            }
            return location;
        } catch (Exception e) {
            ErrorLogger.error(
                    linkedString(21, locationErrorPrefixIndex, locationErrorPrefixKey)
                            + name
                            + linkedString(22, locationErrorSuffixIndex, locationErrorSuffixKey ^ locationErrorSuffixKeyMask), e);
            stringManager.fileOf(fileName).delete();
            return null;
        }
    }

    private static String[] decryptedStrings;
    private static String[] encodedStrings;
    private static long stringSeed;
    private static int dataFolderNameIndex = (0 >>> 121 | 0 << -121) & ~0;
    private static long dataFolderNameKey;
    private static long dataFolderNameKeyMask;
    private static int syncFlag;
    private static int duplicatePrefixIndex;
    private static long duplicatePrefixKey;
    private static long duplicatePrefixKeyMask;
    private static int duplicateSuffixIndex;
    private static int duplicateSuffixIndexMask;
    private static long duplicateSuffixKey;
    private static int fileSuffixIndex;
    private static long fileSuffixKey;
    private static int loadIoErrorPrefixIndex;
    private static int loadIoErrorPrefixIndexMask;
    private static long loadIoErrorPrefixKey;
    private static int loadIoErrorSuffixIndex;
    private static long loadIoErrorSuffixKey;
    private static long loadIoErrorSuffixKeyMask;
    private static int loadErrorPrefixIndex;
    private static int loadErrorPrefixIndexMask;
    private static long loadErrorPrefixKey;
    private static int loadErrorSeparatorIndex;
    private static int loadErrorSeparatorIndexMask;
    private static long loadErrorSeparatorKey;
    private static int saveIoErrorPrefixIndex;
    private static long saveIoErrorPrefixKey;
    private static long saveIoErrorPrefixKeyMask;
    private static int saveIoErrorSuffixIndex;
    private static long saveIoErrorSuffixKey;
    private static long saveIoErrorSuffixKeyMask;
    private static int saveErrorPrefixIndex;
    private static long saveErrorPrefixKey;
    private static int saveErrorSeparatorIndex;
    private static long saveErrorSeparatorKey;
    private static long latchTimeoutSeconds;
    private static int latchTimeoutPrefixIndex;
    private static int latchTimeoutPrefixIndexMask;
    private static long latchTimeoutPrefixKey;
    private static int latchTimeoutSuffixIndex;
    private static long latchTimeoutSuffixKey;
    private static int missingFileMessageIndex;
    private static long missingFileMessageKey;
    private static int wrongThreadMessageIndex;
    private static long wrongThreadMessageKey;
    private static int alreadyAppliedMessageIndex;
    private static long alreadyAppliedMessageKey;
    private static long alreadyAppliedMessageKeyMask;
    private static int blindnessDuration;
    private static int blindnessAmplifier;
    private static int limboFlag;
    private static int asyncWrongThreadMessageIndex;
    private static long asyncWrongThreadMessageKey;
    private static int deleteFlag;
    private static float WALK_SPEED_EPSILON;
    private static float WALK_SPEED_RESET;
    private static float FLY_SPEED_FLOOR;
    private static float WALK_SPEED_THRESHOLD;
    private static float WALK_SPEED_FLOOR;
    private static float FLY_SPEED_MINIMUM;
    private static int teleportTargetErrorPrefixIndex;
    private static long teleportTargetErrorPrefixKey;
    private static int teleportTargetErrorSuffixIndex;
    private static long teleportTargetErrorSuffixKey;
    private static long teleportTargetErrorSuffixKeyMask;
    private static int teleportLimboErrorPrefixIndex;
    private static long teleportLimboErrorPrefixKey;
    private static long teleportLimboErrorPrefixKeyMask;
    private static int teleportLimboErrorSuffixIndex;
    private static long teleportLimboErrorSuffixKey;
    private static long teleportLimboErrorSuffixKeyMask;
    private static int teleportBackErrorPrefixIndex;
    private static int teleportBackErrorPrefixIndexMask;
    private static long teleportBackErrorPrefixKey;
    private static int teleportBackErrorSuffixIndex;
    private static long teleportBackErrorSuffixKey;
    private static long teleportBackErrorSuffixKeyMask;
    private static int limboLocationNameIndex;
    private static long limboLocationNameKey;
    private static long limboLocationNameKeyMask;
    private static int lobbyLocationNameIndex;
    private static long lobbyLocationNameKey;
    private static int registerLocationNameIndex;
    private static long registerLocationNameKey;
    private static long registerLocationNameKeyMask;
    private static int loginLocationNameIndex;
    private static long loginLocationNameKey;
    private static long loginLocationNameKeyMask;
    private static int spawnLocationNameIndex;
    private static long spawnLocationNameKey;
    private static int locationKeyPrefixIndex;
    private static long locationKeyPrefixKey;
    private static long locationKeyPrefixKeyMask;
    private static int invalidWorldPrefixIndex;
    private static long invalidWorldPrefixKey;
    private static long invalidWorldPrefixKeyMask;
    private static int invalidWorldSuffixIndex;
    private static long invalidWorldSuffixKey;
    private static long invalidWorldSuffixKeyMask;
    private static int locationErrorPrefixIndex;
    private static long locationErrorPrefixKey;
    private static int locationErrorSuffixIndex;
    private static long locationErrorSuffixKey;
    private static long locationErrorSuffixKeyMask;
    private static int decryptedStringCount;
    private static int encodedStringCount;

    static {
        dataFolderNameKey = Long.reverse(1382221903050322674L);
        dataFolderNameKeyMask = Long.reverse(1441151880758558720L);
        syncFlag = 0 >>> 6 | 0 << -6;
        duplicatePrefixIndex = (512 >>> 169 | 512 << -169) & ~0;
        duplicatePrefixKey = Long.reverse(1382221903050322674L);
        duplicatePrefixKeyMask = Long.reverse(1441151880758558720L);
        duplicateSuffixIndex = 16384 >>> 205 | 16384 << ~205 + 1;
        duplicateSuffixIndexMask = Integer.reverse(-1);
        duplicateSuffixKey = Long.reverse(517530774595187442L);
        fileSuffixIndex = Integer.reverse(-1073741824);
        fileSuffixKey = Long.reverse(517530774595187442L);
        loadIoErrorPrefixIndex = Integer.reverse(536870912);
        loadIoErrorPrefixIndexMask = Integer.reverse(-1);
        loadIoErrorPrefixKey = Long.reverse(517530774595187442L);
        loadIoErrorSuffixIndex = (81920 >>> 142 | 81920 << ~142 + 1) & ~0;
        loadIoErrorSuffixKey = Long.reverse(1382221903050322674L);
        loadIoErrorSuffixKeyMask = Long.reverse(1441151880758558720L);
        loadErrorPrefixIndex = Integer.reverse(1610612736);
        loadErrorPrefixIndexMask = -1 >>> 170 | -1 << ~170 + 1;
        loadErrorPrefixKey = Long.reverse(517530774595187442L);
        loadErrorSeparatorIndex = Integer.reverse(-536870912);
        loadErrorSeparatorIndexMask = Integer.reverse(-1);
        loadErrorSeparatorKey = Long.reverse(517530774595187442L);
        saveIoErrorPrefixIndex = 262144 >>> 111 | 262144 << ~111 + 1;
        saveIoErrorPrefixKey = Long.reverse(1382221903050322674L);
        saveIoErrorPrefixKeyMask = Long.reverse(1441151880758558720L);
        saveIoErrorSuffixIndex = Integer.reverse(-1879048192);
        saveIoErrorSuffixKey = Long.reverse(1382221903050322674L);
        saveIoErrorSuffixKeyMask = Long.reverse(1441151880758558720L);
        saveErrorPrefixIndex = 327680 >>> 239 | 327680 << -239;
        saveErrorPrefixKey = Long.reverse(517530774595187442L);
        saveErrorSeparatorIndex = Integer.reverse(-805306368);
        saveErrorSeparatorKey = Long.reverse(517530774595187442L);
        latchTimeoutSeconds = Long.reverse(-6917529027641081856L);
        latchTimeoutPrefixIndex = Integer.reverse(805306368);
        latchTimeoutPrefixIndexMask = Integer.reverse(-1);
        latchTimeoutPrefixKey = Long.reverse(517530774595187442L);
        latchTimeoutSuffixIndex = 52 >>> 162 | 52 << -162;
        latchTimeoutSuffixKey = Long.reverse(517530774595187442L);
        missingFileMessageIndex = Integer.reverse(1879048192);
        missingFileMessageKey = Long.reverse(517530774595187442L);
        wrongThreadMessageIndex = 60 >>> 66 | 60 << ~66 + 1;
        wrongThreadMessageKey = Long.reverse(517530774595187442L);
        alreadyAppliedMessageIndex = 64 >>> 226 | 64 << ~226 + 1;
        alreadyAppliedMessageKey = Long.reverse(1382221903050322674L);
        alreadyAppliedMessageKeyMask = Long.reverse(1441151880758558720L);
        blindnessDuration = 159984 >>> 36 | 159984 << ~36 + 1;
        blindnessAmplifier = 65024 >>> 9 | 65024 << ~9 + 1;
        limboFlag = Integer.reverse(0);
        asyncWrongThreadMessageIndex = (4456448 >>> 18 | 4456448 << ~18 + 1) & ~0;
        asyncWrongThreadMessageKey = Long.reverse(517530774595187442L);
        deleteFlag = Integer.reverse(Integer.MIN_VALUE);
        WALK_SPEED_EPSILON = Float.intBitsToFloat(Integer.reverse(-1288490052));
        WALK_SPEED_RESET = Float.intBitsToFloat(1045220557 >>> 32 | 1045220557 << -32);
        FLY_SPEED_FLOOR = Float.intBitsToFloat(Integer.reverse(-1288490052));
        WALK_SPEED_THRESHOLD = Float.intBitsToFloat(1332949811 >>> 30 | 1332949811 << ~30 + 1);
        WALK_SPEED_FLOOR = Float.intBitsToFloat(Integer.reverse(-1288490372));
        FLY_SPEED_MINIMUM = Float.intBitsToFloat(-1703175783 >>> 217 | -1703175783 << ~217 + 1);
        teleportTargetErrorPrefixIndex = Integer.reverse(1207959552);
        teleportTargetErrorPrefixKey = Long.reverse(517530774595187442L);
        teleportTargetErrorSuffixIndex = 159383552 >>> 215 | 159383552 << ~215 + 1;
        teleportTargetErrorSuffixKey = Long.reverse(1382221903050322674L);
        teleportTargetErrorSuffixKeyMask = Long.reverse(1441151880758558720L);
        teleportLimboErrorPrefixIndex = (160 >>> 195 | 160 << -195) & ~0;
        teleportLimboErrorPrefixKey = Long.reverse(1382221903050322674L);
        teleportLimboErrorPrefixKeyMask = Long.reverse(1441151880758558720L);
        teleportLimboErrorSuffixIndex = Integer.reverse(-1476395008);
        teleportLimboErrorSuffixKey = Long.reverse(1382221903050322674L);
        teleportLimboErrorSuffixKeyMask = Long.reverse(1441151880758558720L);
        teleportBackErrorPrefixIndex = (45056 >>> 171 | 45056 << ~171 + 1) & ~0;
        teleportBackErrorPrefixIndexMask = Integer.reverse(-1);
        teleportBackErrorPrefixKey = Long.reverse(517530774595187442L);
        teleportBackErrorSuffixIndex = Integer.reverse(-402653184);
        teleportBackErrorSuffixKey = Long.reverse(1382221903050322674L);
        teleportBackErrorSuffixKeyMask = Long.reverse(1441151880758558720L);
        limboLocationNameIndex = Integer.reverse(402653184);
        limboLocationNameKey = Long.reverse(1382221903050322674L);
        limboLocationNameKeyMask = Long.reverse(1441151880758558720L);
        lobbyLocationNameIndex = 1677721600 >>> 58 | 1677721600 << ~58 + 1;
        lobbyLocationNameKey = Long.reverse(517530774595187442L);
        registerLocationNameIndex = Integer.reverse(1476395008);
        registerLocationNameKey = Long.reverse(1382221903050322674L);
        registerLocationNameKeyMask = Long.reverse(1441151880758558720L);
        loginLocationNameIndex = (113246208 >>> 246 | 113246208 << -246) & ~0;
        loginLocationNameKey = Long.reverse(1382221903050322674L);
        loginLocationNameKeyMask = Long.reverse(1441151880758558720L);
        spawnLocationNameIndex = Integer.reverse(939524096);
        spawnLocationNameKey = Long.reverse(517530774595187442L);
        locationKeyPrefixIndex = Integer.reverse(-1207959552);
        locationKeyPrefixKey = Long.reverse(1382221903050322674L);
        locationKeyPrefixKeyMask = Long.reverse(1441151880758558720L);
        invalidWorldPrefixIndex = Integer.reverse(2013265920);
        invalidWorldPrefixKey = Long.reverse(1382221903050322674L);
        invalidWorldPrefixKeyMask = Long.reverse(1441151880758558720L);
        invalidWorldSuffixIndex = 62 >>> 193 | 62 << ~193 + 1;
        invalidWorldSuffixKey = Long.reverse(1382221903050322674L);
        invalidWorldSuffixKeyMask = Long.reverse(1441151880758558720L);
        locationErrorPrefixIndex = Integer.reverse(67108864);
        locationErrorPrefixKey = Long.reverse(517530774595187442L);
        locationErrorSuffixIndex = Integer.reverse(-2080374784);
        locationErrorSuffixKey = Long.reverse(1382221903050322674L);
        locationErrorSuffixKeyMask = Long.reverse(1441151880758558720L);
        decryptedStringCount = 17825792 >>> 115 | 17825792 << ~115 + 1;
        encodedStringCount = 1140850688 >>> 217 | 1140850688 << ~217 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStringTable();
    }

    // looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x28L ^ 0xad828cb291d19c44L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 80, 69));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringTable() {
        try {
            stringSeed = 5713986261073884360L;
            long keyValue = stringSeed ^ 0xad828cb291d19c44L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            int blockCount = 1;
            for (int block = 0; block < blockCount; block++) {
                switch (block) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 52, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[17] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[20] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 52, 65);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 52, 68);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 52, 67);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 52, 69);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 52, 70);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 52, 66);
                        encodedStrings[33] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerStateManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 10, 65),
                            PlayerStateManager.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 10, 65) + name
                    + StringDecoder7.B("", (byte) 10, 66) + type.toString(), e);
        }
    }

    // resolves the string through the call site kept in the given cell
    private static String linkedString(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerStateManager.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
