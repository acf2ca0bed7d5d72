package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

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

public class CallSiteText {

    final nLogin plugin;
    final Player player;
    final EncryptedFileStore dataStore;
    InventorySnapshot listener;

    double health;
    double offsetX;
    double flySpeed;
    Location location;
    boolean active;
    int foodLevel;
    int count;
    GameMode gameMode;
    Location lastLocation;
    boolean restored;

    // Index and key values passed to the encrypted string lookups.
    static long savedLocationErrorSuffixKey;
    static String[] encryptedStrings;
    static int stateKey23;
    static int stateKey19;
    static int gameModeLabelIndex;
    static long foodLevelLabelKey;
    static int locationCheckTextIndexMask;
    static int handlerLabelIndex;
    static double minWalkSpeed;
    static long locationPathTextKeyMask;
    static long lastLocationErrorSuffixKey;
    static long locationCheckTextKey;
    static long dataFolderNameKey;
    static int locationLabelIndex;
    static int playerLabelIndexMask;
    static long foodLevelLabelKeyMask;
    static long gameModeLabelKey;
    static int restoredLabelIndex;
    static int playerLabelIndex;
    static long locationLabelKeyMask;
    static long flySpeedLabelKey;
    static int healthLabelIndexMask;
    static float defaultWalkSpeed;
    static int savedLocationErrorPrefixIndex;
    static long storeLabelKeyMask;
    static long gameModeLabelKeyMask;
    static int locationCheckTextIndex;
    static long walkSpeedLabelKey;
    static int stateKey16;
    static final Method hookMethod;
    static long healthLabelKey;
    static long activeLabelKey;
    static long lastLocationErrorPrefixKey;
    static float resetWalkSpeed;
    static int configLocationErrorPrefixIndex;
    static int[] intConstants;
    static float resetFlySpeed;
    static int flySpeedLabelIndex;
    static int dataFolderNameIndex;
    static long restoredLabelKey;
    static long handlerLabelKey;
    static long locationLabelKey;
    static long configLocationErrorPrefixKey;
    static String[] decryptedStrings;
    static int healthLabelIndex;
    static int savedLocationErrorSuffixIndex;
    static long pluginLabelKeyMask;
    static long dataFileSuffixKey;
    static long savedLocationLabelKey;
    static int foodLevelLabelIndex;
    static long flySpeedLabelKeyMask;
    static long playerLabelKey;
    static long savedLocationErrorSuffixKeyMask;
    static int lastLocationErrorSuffixIndex;
    static long walkSpeedLabelKeyMask;
    static int countLabelIndex;
    static long pluginLabelKey;
    static final Method auxiliaryMethod;
    static long lastLocationErrorPrefixKeyMask;
    static long countLabelKey;
    static long toStringSuffixKey;
    static int dataFileSuffixIndex;
    static long savedLocationErrorPrefixKey;
    static int storeLabelIndex;
    static int toStringSuffixIndex;
    static int savedLocationLabelIndex;
    static int walkSpeedLabelIndex;
    static long locationPathTextKey;
    static int activeLabelIndex;
    static long countLabelKeyMask;
    static long savedLocationLabelKeyMask;
    static long dataFileSuffixKeyMask;
    static int configLocationErrorSuffixIndex;
    static long storeLabelKey;
    static long configLocationErrorSuffixKey;
    static long handlerLabelKeyMask;
    static int locationPathTextIndex;
    static double minFlySpeed;
    static int pluginLabelIndex;
    static float defaultFlySpeed;
    static int lastLocationErrorPrefixIndex;
    static long lastLocationErrorSuffixKeyMask;
    static long configLocationErrorPrefixKeyMask;
    static int scheduleFlag;

    public CallSiteText(nLogin plugin, Player player, boolean mayRestore) {
        this.plugin = plugin;
        this.player = player;

        File cache = new File(plugin.getStorageFolder(), dataFolderName(dataFolderNameIndex, dataFolderNameKey));
        this.dataStore = new EncryptedFileStore(player.getName().toLowerCase()
                + dataFileSuffix(dataFileSuffixIndex, dataFileSuffixKey ^ dataFileSuffixKeyMask), cache);

        loadState(mayRestore);
    }

    public CallSiteText scheduleRestore() {
        if (player.isOnline() && !AccountManager.isAuthenticated(player)) {
            prepareState();
            WorkerQueue workerQueue = plugin.getTaskQueue();
            workerQueue.submit(scheduleFlag != 0, this::applyLoginState);
            return this;
        }
        return this;
    }

    // Resolves an invokedynamic call site to one of the static string lookups of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                CallSiteText.class,
                StringDecoder.decode("", (byte) 117, 66),
                MethodType.fromMethodDescriptorString(
                    DescriptorDecoder.decode("", (byte) 117, 67),
                    CallSiteText.class.getClassLoader()
                )
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(MessageDecoder.decode("", (byte) 117, 65) + name
                    + TextDecoder.decode("", (byte) 117, 70) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index, using a DES key derived from the given value.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x70L ^ 0x12f5b842d480fa1bL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(CipherNameDecoder.decode("", (byte) 46, 69));
                keyFactory = SecretKeyFactory.getInstance(AlgorithmNameDecoder.decode("", (byte) 46, 67));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder.decode("", (byte) 46, 66));
            }
            byte[] keyBytes = new byte[intConstants[129]];
            keyBytes[intConstants[0]] = (byte) (mixedKey >>> intConstants[130]);
            int i = intConstants[3];
            while (i < intConstants[129]) {
                keyBytes[i] = (byte) (mixedKey << i * intConstants[129] >>> intConstants[130]);
                i++;
            }
            cipher.init(intConstants[131], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intConstants[129]]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    final void applyLoginState() {
        if (player.isOnline() && !AccountManager.isAuthenticated(player)) {
            if (listener != null) {
                listener.clearArmor(player);
            }

            if (ConfigHolder2.RESTRICT_PLAYER_STATE.isEnabled()) {
                player.setAllowFlight(CallSiteText.stateKey16 != 0);
                player.setGameMode(GameMode.ADVENTURE);
                try {
                    if (compareHealthValues(player.getHealth(), 0.0) > 0) {
                        player.setHealth(player.getMaxHealth());
                    }

                    player.setFoodLevel(CallSiteText.stateKey19);
                    player.setTotalExperience(CallSiteText.stateKey23);
                } catch (Exception ignored) {
                }
            }

            if (ConfigHolder2.FREEZE_PLAYER.isEnabled()) {
                this.player.setFlySpeed(0.0F);
                this.player.setWalkSpeed(0.0F);
            }

            if (ConfigHolder2.HIDE_PLAYER.isEnabled()) {
                hideFromOthers(player);
            }

            AccountManager.getAccount(player).setState(AuthFlag.WAITING, this);
        }
    }

    static int compareDoubles(double d, double d1) {
        return d > d1 ? 1 : d == d1 ? 0 : -1;
    }

    final void restoreState() {
        this.player.setAllowFlight(this.active);

        if (this.gameMode != null) {
            this.player.setGameMode(this.gameMode);
        }

        try {
            this.player.setFoodLevel(this.foodLevel);
            if (this.count > 0) {
                this.player.setTotalExperience(this.count);
            }

            if (compareDoubles(this.health, 0.0) > 0) {
                this.player.setHealth(this.health);
            }
        } catch (Exception ignored) {
        }

        this.player.setWalkSpeed(
            compareSpeedValues(this.offsetX, minWalkSpeed) <= 0 ? defaultWalkSpeed : (float) this.offsetX
        );
        this.player.setFlySpeed(
            compareSpeedValues(this.flySpeed, minFlySpeed) <= 0 ? defaultFlySpeed : (float) this.flySpeed
        );
    }

    public void restore() {
        if (this.player != null && this.player.isOnline()) {
            if (this.listener != null) {
                this.listener.restoreInventory(this.player);
            }

            if (ConfigHolder2.RESTRICT_PLAYER_STATE.isEnabled()) {
                this.restoreState();
            } else {
                this.player.setWalkSpeed(resetWalkSpeed);
                this.player.setFlySpeed(resetFlySpeed);
            }

            this.broadcastJoin(this.player);
            this.restoreLocation();
            AccountManager.getAccount(this.player).complete();
            this.dataStore.deleteFile();
        }
    }

    final void restoreLocation() {
        if (this.restored && this.lastLocation != null) {
            try {
                this.player.teleport(this.lastLocation);
            } catch (Exception e) {
                ConsoleLogger.error(
                    lastLocationErrorPrefix(lastLocationErrorPrefixIndex, lastLocationErrorPrefixKey ^ lastLocationErrorPrefixKeyMask)
                        + this.player.getName()
                        + lastLocationErrorSuffix(lastLocationErrorSuffixIndex, lastLocationErrorSuffixKey ^ lastLocationErrorSuffixKeyMask)
                );
            }
        } else {
            String savedLocation = this.plugin.getListenerRegistry().getConfig()
                    .getString(locationPathText(locationPathTextIndex, locationPathTextKey ^ locationPathTextKeyMask));
            if (savedLocation == null) {
                if (ConfigHolder2.RESTORE_LOCATION.isEnabled() && this.location != null
                        && this.plugin.getListenerRegistry().getConfig()
                        .contains(locationCheckText(locationCheckTextIndex & locationCheckTextIndexMask, locationCheckTextKey))) {
                    try {
                        this.player.teleport(this.location);
                    } catch (Exception e) {
                        ConsoleLogger.error(
                            savedLocationErrorPrefix(savedLocationErrorPrefixIndex, savedLocationErrorPrefixKey)
                                + this.player.getName()
                                + savedLocationErrorSuffix(savedLocationErrorSuffixIndex, savedLocationErrorSuffixKey ^ savedLocationErrorSuffixKeyMask)
                        );
                    }
                }
            } else {
                try {
                    Location parsedLocation = OnlinePlayers.parseLocation(savedLocation);
                    if (parsedLocation != null) {
                        World world = parsedLocation.getWorld();
                        if (world != null && plugin.getCorePlugin().getWorld(world.getName()) != null) {
                            this.player.teleport(parsedLocation);
                        }
                    }
                } catch (Exception e) {
                    ConsoleLogger.error(
                        configLocationErrorPrefix(configLocationErrorPrefixIndex, configLocationErrorPrefixKey ^ configLocationErrorPrefixKeyMask)
                            + this.player.getName()
                            + configLocationErrorSuffix(configLocationErrorSuffixIndex, configLocationErrorSuffixKey)
                    );
                }
            }
        }
    }

    static void showTo(Player player, Player observer) {
        observer.showPlayer(player);
    }

    public InventorySnapshot getHandler() {
        return this.listener;
    }

    public EncryptedFileStore getStore() {
        return this.dataStore;
    }

    public int getFoodLevel() {
        return this.foodLevel;
    }

    public double getHealth() {
        return this.health;
    }

    public double getWalkSpeed() {
        return this.offsetX;
    }

    public double getFlySpeed() {
        return this.flySpeed;
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public Location getSavedLocation() {
        return this.lastLocation;
    }

    public nLogin getPlugin() {
        return this.plugin;
    }

    @Override
    public String toString() {
        return pluginLabel(pluginLabelIndex, pluginLabelKey ^ pluginLabelKeyMask) + this.getPlugin()
                + playerLabel(playerLabelIndex & playerLabelIndexMask, playerLabelKey) + this.getPlayer()
                + storeLabel(storeLabelIndex, storeLabelKey ^ storeLabelKeyMask) + this.getStore()
                + handlerLabel(handlerLabelIndex, handlerLabelKey ^ handlerLabelKeyMask) + this.getHandler()
                + gameModeLabel(gameModeLabelIndex, gameModeLabelKey ^ gameModeLabelKeyMask) + this.getGameMode()
                + locationLabel(locationLabelIndex, locationLabelKey ^ locationLabelKeyMask) + this.getLocation()
                + savedLocationLabel(savedLocationLabelIndex, savedLocationLabelKey ^ savedLocationLabelKeyMask) + this.getSavedLocation()
                + restoredLabel(restoredLabelIndex, restoredLabelKey) + this.isRestored()
                + activeLabel(activeLabelIndex, activeLabelKey) + this.isActive()
                + walkSpeedLabel(walkSpeedLabelIndex, walkSpeedLabelKey ^ walkSpeedLabelKeyMask) + this.getWalkSpeed()
                + flySpeedLabel(flySpeedLabelIndex, flySpeedLabelKey ^ flySpeedLabelKeyMask) + this.getFlySpeed()
                + healthLabel(healthLabelIndex & healthLabelIndexMask, healthLabelKey) + this.getHealth()
                + foodLevelLabel(foodLevelLabelIndex, foodLevelLabelKey ^ foodLevelLabelKeyMask) + this.getFoodLevel()
                + countLabel(countLabelIndex, countLabelKey ^ countLabelKeyMask) + this.getCount()
                + toStringSuffix(toStringSuffixIndex, toStringSuffixKey);
    }
}
