package com.prisarel.login;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Per-player snapshot of allow-flight, walk and fly speed, game mode, health, food, experience,
 * location and optionally inventory. loadState fills it from the data store or the live player,
 * and saveState writes it to the store.
 */
public class CallSiteText {

    final nLogin plugin;

    final EncryptedFileStore dataStore;
    final Player player;

    InventorySnapshot listener;
    /**
     * Holds the allow-flight flag.
     */
    boolean active;
    double health;
    int foodLevel;
    /**
     * Holds total experience, not a level.
     */
    int count;
    /**
     * Holds the walk speed, despite its name.
     */
    double offsetX;
    double flySpeed;
    GameMode gameMode;
    Location location;
    Location lastLocation;
    boolean restored;

    // Reflective hide method, or null when hidePlayerFrom is used instead
    static final Method hookMethod;

    static long experienceWriteKeySeed;
    static int allowFlightWriteKeyId;
    static int flySpeedFormatArgCount;
    static long gameModeWriteKeySeed;
    static int hideErrorPrefixId;
    static long bootsKeySeed;
    static long healthReadKeySeed;
    static long walkSpeedFormatSeed;
    static long primaryWalkSpeedKeySeedMask;
    static int helmetKeyId;
    static long allowFlightReadKeySeed;
    static long fifthInventoryCheckKeySeed;
    static long experienceWriteKeySeedMask;
    static int hideArgCount;
    static long locationReadKeySeedMask;
    static int flySpeedFormatId;
    static int flySpeedWriteKeyId;
    static long flySpeedWriteKeySeedMask;
    static int fifthInventoryCheckKeyId;
    static int fallbackWalkSpeedKeyId;
    static long leggingsKeySeed;
    static int loadErrorPrefixId;
    static int hidePlayerArgIndex;
    static int flySpeedFormatArgIndex;
    static int lastLocationReadKeyId;
    static int experienceWriteKeyId;
    static int flySpeedReadKeyId;
    static int walkSpeedReplacementId;
    static long foodLevelReadKeySeed;
    static long hideErrorSuffixSeed;
    static int hideErrorSuffixIdMask;
    static int firstInventoryCheckKeyId;
    static int flySpeedReplaceTargetId;
    static int bootsIndex;
    static int secondInventoryCheckKeyIdMask;
    static long contentsKeySeed;
    static long gameModeReadKeySeed;
    static int saveTimeWriteKeyId;
    static int allowFlightReadKeyId;
    static long helmetKeySeed;
    static int chestplateKeyId;
    static int healthReadKeyId;
    static long healthWriteKeySeed;
    static double defaultHealth;
    static int flySpeedReadKeyIdMask;
    static int fourthInventoryCheckKeyId;
    static long saveTimeWriteKeySeedMask;
    static long walkSpeedWriteKeySeed;
    static int walkSpeedReplaceTargetId;
    static long loadErrorSuffixSeedMask;
    static long flySpeedFormatSeed;
    static long firstInventoryCheckKeySeed;
    static long walkSpeedReplaceTargetSeedMask;
    static long flySpeedReplaceTargetSeed;
    static long healthWriteKeySeedMask;
    static int thirdInventoryCheckKeyId;
    static long fourthInventoryCheckKeySeed;
    static long flySpeedWriteKeySeed;
    static long fourthInventoryCheckKeySeedMask;
    static int helmetIndex;
    static int healthWriteKeyId;
    static long hideErrorPrefixSeed;
    static long loadErrorPrefixSeed;
    static int leggingsIndex;
    static long thirdInventoryCheckKeySeed;
    static int fallbackLastLocationKeyId;
    static long lastLocationReadKeySeedMask;
    static long lastLocationReadKeySeed;
    static int foodLevelWriteKeyIdMask;
    static int leggingsKeyId;
    static int firstInventoryCheckKeyIdMask;
    static long walkSpeedWriteKeySeedMask;
    static int walkSpeedCheckKeyIdMask;
    static long chestplateKeySeed;
    static long walkSpeedCheckKeySeed;
    static long walkSpeedReplaceTargetSeed;
    static int thirdInventoryCheckKeyIdMask;
    static long flySpeedReplaceTargetSeedMask;
    static long experienceReadKeySeed;
    static int contentsKeyId;
    static long fallbackWalkSpeedKeySeed;
    static long fallbackLastLocationKeySeed;
    static long allowFlightWriteKeySeed;
    static long walkSpeedFormatSeedMask;
    static long flySpeedReplacementSeed;
    static int contentsKeyIdMask;
    static int gameModeWriteKeyId;
    static long loadErrorSuffixSeed;
    static long chestplateKeySeedMask;
    static int bootsKeyId;
    static int walkSpeedFormatArgCount;
    static int walkSpeedCheckKeyId;
    static int loadErrorSuffixId;
    static int helmetKeyIdMask;
    static long foodLevelWriteKeySeed;
    static int walkSpeedFormatArgIndex;
    static long allowFlightWriteKeySeedMask;
    static long fallbackWalkSpeedKeySeedMask;
    static int fifthInventoryCheckKeyIdMask;
    static int loadErrorPrefixIdMask;
    static long locationWriteKeySeed;
    static long locationWriteKeySeedMask;
    static int walkSpeedWriteKeyId;
    static long saveTimeWriteKeySeed;
    static int locationReadKeyId;
    static int hidePluginArgIndex;
    static long secondInventoryCheckKeySeed;
    static int experienceReadKeyId;
    static long locationReadKeySeed;
    static long allowFlightReadKeySeedMask;
    static int primaryWalkSpeedKeyId;
    static int gameModeReadKeyId;
    static long flySpeedFormatSeedMask;
    static int walkSpeedFormatId;
    static int secondInventoryCheckKeyId;
    static long flySpeedReadKeySeed;
    static int flySpeedReplacementId;
    static long flySpeedReplacementSeedMask;
    static long fallbackLastLocationKeySeedMask;
    static int hideErrorSuffixId;
    static long walkSpeedReplacementSeed;
    static long primaryWalkSpeedKeySeed;
    static int chestplateIndex;
    static int foodLevelWriteKeyId;
    static int foodLevelReadKeyId;
    static int locationWriteKeyId;

    /**
     * Fields set before a failure in the stored-data path are overwritten by the live-player path
     * below. The one exception is listener, which is replaced only when the snapshot condition
     * holds.
     */
    private void loadState(boolean restored) {
        CacheStore cache = AccountManager.getCache(player);
        try {
            if (dataStore.exists()) {
                try {
                    // The inventory is rebuilt only when all five check keys exist; otherwise
                    // listener is left as it was.
                    if (dataStore.contains(CallSiteText.firstInventoryCheckKey(firstInventoryCheckKeyId & firstInventoryCheckKeyIdMask, firstInventoryCheckKeySeed))
                            && dataStore.contains(CallSiteText.secondInventoryCheckKey(secondInventoryCheckKeyId & secondInventoryCheckKeyIdMask, secondInventoryCheckKeySeed))
                            && dataStore.contains(CallSiteText.thirdInventoryCheckKey(thirdInventoryCheckKeyId & thirdInventoryCheckKeyIdMask, thirdInventoryCheckKeySeed))
                            && dataStore.contains(CallSiteText.fourthInventoryCheckKey(fourthInventoryCheckKeyId, fourthInventoryCheckKeySeed ^ fourthInventoryCheckKeySeedMask))
                            && dataStore.contains(CallSiteText.fifthInventoryCheckKey(fifthInventoryCheckKeyId & fifthInventoryCheckKeyIdMask, fifthInventoryCheckKeySeed))) {
                        ItemStack[] storage = OnlinePlayers.deserializeItems(dataStore.getString(CallSiteText.contentsKey(contentsKeyId & contentsKeyIdMask, contentsKeySeed)));
                        // Each armour piece is deserialized from its own string and indexed. An
                        // array too short for the index throws, and the catch sends loading to the
                        // live-player path.
                        ItemStack helmet = OnlinePlayers.deserializeItems(dataStore.getString(CallSiteText.helmetKey(helmetKeyId & helmetKeyIdMask, helmetKeySeed)))[helmetIndex];
                        ItemStack chestplate = OnlinePlayers.deserializeItems(dataStore.getString(CallSiteText.chestplateKey(chestplateKeyId, chestplateKeySeed ^ chestplateKeySeedMask)))[chestplateIndex];
                        ItemStack leggings = OnlinePlayers.deserializeItems(dataStore.getString(CallSiteText.leggingsKey(leggingsKeyId, leggingsKeySeed)))[leggingsIndex];
                        ItemStack boots = OnlinePlayers.deserializeItems(dataStore.getString(CallSiteText.bootsKey(bootsKeyId, bootsKeySeed)))[bootsIndex];
                        listener = new InventorySnapshot(storage, helmet, chestplate, leggings, boots);
                    }

                    active = dataStore.getBoolean(CallSiteText.allowFlightReadKey(allowFlightReadKeyId, allowFlightReadKeySeed ^ allowFlightReadKeySeedMask));
                    // The walk speed is read from the primary key when the check key is present
                    offsetX = dataStore.getDouble(dataStore.contains(CallSiteText.walkSpeedCheckKey(walkSpeedCheckKeyId & walkSpeedCheckKeyIdMask, walkSpeedCheckKeySeed))
                            ? CallSiteText.primaryWalkSpeedKey(primaryWalkSpeedKeyId, primaryWalkSpeedKeySeed ^ primaryWalkSpeedKeySeedMask)
                            : CallSiteText.fallbackWalkSpeedKey(fallbackWalkSpeedKeyId, fallbackWalkSpeedKeySeed ^ fallbackWalkSpeedKeySeedMask));
                    flySpeed = dataStore.getDouble(CallSiteText.flySpeedReadKey(flySpeedReadKeyId & flySpeedReadKeyIdMask, flySpeedReadKeySeed));
                    // An unknown stored name makes valueOf throw, which also falls back to the
                    // live player; a missing key yields SURVIVAL.
                    gameMode = GameMode.valueOf(dataStore.getString(CallSiteText.gameModeReadKey(gameModeReadKeyId, gameModeReadKeySeed), GameMode.SURVIVAL.name()));
                    health = dataStore.getDouble(CallSiteText.healthReadKey(healthReadKeyId, healthReadKeySeed), defaultHealth);
                    foodLevel = dataStore.getInt(CallSiteText.foodLevelReadKey(foodLevelReadKeyId, foodLevelReadKeySeed));
                    count = dataStore.getInt(CallSiteText.experienceReadKey(experienceReadKeyId, experienceReadKeySeed));

                    // Both returns below skip the SAVED_LOCATION eviction further down; only the
                    // live-player path evicts it.
                    this.restored = restored;
                    if (restored) {
                        // On a restore, only lastLocation is read; location keeps whatever it
                        // held.
                        lastLocation = OnlinePlayers.deserializeLocation(dataStore.getString(CallSiteText.lastLocationReadKey(lastLocationReadKeyId, lastLocationReadKeySeed ^ lastLocationReadKeySeedMask)));
                        return;
                    }

                    String loc0 = dataStore.getString(CallSiteText.locationReadKey(locationReadKeyId, locationReadKeySeed ^ locationReadKeySeedMask));
                    // A missing or empty location string gives a null location, which saveState
                    // writes back as null.
                    location = loc0 == null || loc0.isEmpty() ? null : OnlinePlayers.deserializeLocation(loc0);
                    lastLocation = location;
                    return;
                } catch (Exception e) {
                    LoginLogger.error(String.valueOf(new StringBuilder(CallSiteText.loadErrorPrefix(loadErrorPrefixId & loadErrorPrefixIdMask, loadErrorPrefixSeed)).append(dataStore.getFile().getPath()).append(
                            CallSiteText.loadErrorSuffix(loadErrorSuffixId, loadErrorSuffixSeed ^ loadErrorSuffixSeedMask))), e);
                }
            }

            // The live inventory is captured only when snapshots are enabled and either no
            // integration is active or the override is off.
            if (Config.INVENTORY_SNAPSHOT.isEnabled() && ((plugin.getIntegrations().getActive() == null || !Config.INVENTORY_SNAPSHOT_OVERRIDE.isEnabled()))) {
                PlayerInventory inv = player.getInventory();
                this.listener = new InventorySnapshot(inv.getContents(), inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots());
            }

            active = player.getAllowFlight();
            offsetX = player.getWalkSpeed();
            flySpeed = player.getFlySpeed();
            gameMode = player.getGameMode();
            health = player.getHealth();
            foodLevel = player.getFoodLevel();
            count = player.getTotalExperience();

            this.restored = restored;
            if (restored) {
                // Even on this path the last location comes from the store, not from the player.
                lastLocation = OnlinePlayers.deserializeLocation(dataStore.getString(CallSiteText.fallbackLastLocationKey(fallbackLastLocationKeyId, fallbackLastLocationKeySeed ^ fallbackLastLocationKeySeedMask)));
            } else {
                String loc2 = cache.get(AuthFlag.SAVED_LOCATION);
                // A location saved in the cache wins over the player's current position.
                this.location = loc2 == null ? player.getLocation() : OnlinePlayers.deserializeLocation(loc2);
                this.lastLocation = this.location;
            }
            cache.evict(AuthFlag.SAVED_LOCATION);
        } finally {
            // Runs after every return and after errors, so the cache gets this object even when
            // loading failed partway. It is skipped for players who are no longer online.
            if (player.isOnline()) {
                cache.store(AuthFlag.PLAYER_STATE, this);
            }
        }
    }

    private void notifyHook(Player player) {
        try {
            // With the reflective method, arguments go into an array of hideArgCount slots at the
            // configured indices. A bad index throws outside the inner catch and is handled by the
            // outer one.
            if (CallSiteText.hookMethod != null) {
                for (Player online : OnlinePlayers.getOnlinePlayers()) {
                    try {
                        Object[] hideArgs = new Object[hideArgCount];
                        hideArgs[hidePluginArgIndex] = plugin.getPlugin();
                        hideArgs[hidePlayerArgIndex] = player;
                        CallSiteText.hookMethod.invoke(online, hideArgs);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        // An access or invocation failure stops hiding from all remaining viewers,
                        // not just this one.
                        break;
                    }
                }
            } else {
                OnlinePlayers.getOnlinePlayers().forEach(viewer -> hidePlayerFrom(player, (Player) viewer));
            }
        } catch (Exception e) {
            // The stack trace is printed only in debug mode; the warning naming the player is
            // always logged.
            if (LoginLogger.isDebug()) e.printStackTrace();
            LoginLogger.warn(String.valueOf(new StringBuilder(CallSiteText.hideErrorPrefix(hideErrorPrefixId, hideErrorPrefixSeed)).append(player.getName()).append(CallSiteText.hideErrorSuffix(hideErrorSuffixId & hideErrorSuffixIdMask, hideErrorSuffixSeed))));
        }
    }

    /**
     * Any NaN compares as 1 because both tests are false: compareDoubles(NaN, 0) and
     * compareDoubles(0, NaN) both return 1. Unlike Double.compare, 0.0 and -0.0 are equal here.
     */
    static int compareDoubles(double x, double y) {
        return x < y ? -1 : x == y ? 0 : 1;
    }

    /**
     * Writes only when the store does not exist yet, so the first saved state is never overwritten
     * by later calls.
     */
    final void saveState() {
        if (!dataStore.exists()) {
            dataStore.set(
                    CallSiteText.saveTimeWriteKey(saveTimeWriteKeyId, saveTimeWriteKeySeed ^ saveTimeWriteKeySeedMask), System.currentTimeMillis());
            player.getInventory();
            // The inventory is written only when a snapshot was taken during loading.
            if (listener != null) {
                listener.sendInventory(dataStore);
            }

            dataStore.set(CallSiteText.allowFlightWriteKey(allowFlightWriteKeyId, allowFlightWriteKeySeed ^ allowFlightWriteKeySeedMask), active);
            String walkSpeedKey = CallSiteText.walkSpeedWriteKey(walkSpeedWriteKeyId, walkSpeedWriteKeySeed ^ walkSpeedWriteKeySeedMask);
            String walkSpeedPattern = CallSiteText.walkSpeedFormat(walkSpeedFormatId, walkSpeedFormatSeed ^ walkSpeedFormatSeedMask);
            Object[] walkSpeedArgs = new Object[walkSpeedFormatArgCount];
            walkSpeedArgs[walkSpeedFormatArgIndex] = offsetX;
            // The speed is formatted with the pattern, edited with replace, then parsed back.
            // Double.parseDouble accepts only '.' as the decimal separator, so the edited text
            // must be in that form. Otherwise a NumberFormatException leaves this method and
            // save() below is never reached.
            dataStore.set(walkSpeedKey,
                    Double.parseDouble(
                            String.format(walkSpeedPattern, walkSpeedArgs).replace(CallSiteText.walkSpeedReplaceTarget(walkSpeedReplaceTargetId, walkSpeedReplaceTargetSeed ^ walkSpeedReplaceTargetSeedMask), CallSiteText.walkSpeedReplacement(walkSpeedReplacementId, walkSpeedReplacementSeed))));
            String flySpeedKey = CallSiteText.flySpeedWriteKey(flySpeedWriteKeyId, flySpeedWriteKeySeed ^ flySpeedWriteKeySeedMask);
            String flySpeedPattern = CallSiteText.flySpeedFormat(flySpeedFormatId, flySpeedFormatSeed ^ flySpeedFormatSeedMask);
            Object[] flySpeedArgs = new Object[flySpeedFormatArgCount];
            flySpeedArgs[flySpeedFormatArgIndex] = flySpeed;
            // Same format, replace and parse round trip as the walk speed, with the same failure
            // behaviour.
            dataStore.set(flySpeedKey,
                    Double.parseDouble(
                            String.format(flySpeedPattern, flySpeedArgs).replace(CallSiteText.flySpeedReplaceTarget(flySpeedReplaceTargetId, flySpeedReplaceTargetSeed ^ flySpeedReplaceTargetSeedMask), CallSiteText.flySpeedReplacement(flySpeedReplacementId, flySpeedReplacementSeed ^ flySpeedReplacementSeedMask))));
            dataStore.set(CallSiteText.gameModeWriteKey(gameModeWriteKeyId, gameModeWriteKeySeed), gameMode.name());
            dataStore.set(CallSiteText.healthWriteKey(healthWriteKeyId, healthWriteKeySeed ^ healthWriteKeySeedMask), health);
            dataStore.set(CallSiteText.foodLevelWriteKey(foodLevelWriteKeyId & foodLevelWriteKeyIdMask, foodLevelWriteKeySeed), foodLevel);
            dataStore.set(CallSiteText.experienceWriteKey(experienceWriteKeyId, experienceWriteKeySeed ^ experienceWriteKeySeedMask), count);
            dataStore.set(CallSiteText.locationWriteKey(locationWriteKeyId, locationWriteKeySeed ^ locationWriteKeySeedMask), location == null ? null : OnlinePlayers.serializeLocation(location));

            // Everything set above is flushed in this one call, so any exception before it skips
            // the flush.
            dataStore.save(); // Flush data
        }
    }

}
