/*
 * Saves a player's inventory, movement, health, game mode and location to an encrypted per-player
 * file, applies a restricted state while the player is unauthenticated, and puts the saved state
 * back later. The constructor loads state from an existing file if there is one, otherwise from
 * the live player. save() writes the file and then schedules applyDeferredState, and
 * scheduleRestore() schedules restorePlayerState, which finally deletes the file. Every storage
 * key, log message and the two reflected method names come from the static strings table, so the
 * static block must finish before any instance is built. It runs initConstants, initFileNameParts
 * and initStrings in that order because each reads what the one before it produced.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.PlayerStatsRestoreTask;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

/**
 * One instance per player, holding the captured state between the restricted period and its
 * restoration; the fields are package-private and filled by loadFromStorage.
 */
public class PlayerSession {

    boolean allowFlight;
    /**
     * Encrypted per-player file; if it exists, it takes priority over the live player when
     * loading, and restorePlayerState deletes it once restoration is done.
     */
    final EncryptedFileConfig storage;
    double walkSpeed, flySpeed, health;
    int foodLevel, totalExperience;
    /**
     * Null when the stored location was null or empty, in which case teleportToSavedLocation skips
     * the personal teleport.
     */
    Location location;
    GameMode gameMode;
    /**
     * Stays null when the stored inventory keys are missing or the snapshot condition in
     * loadFromStorage is false; null means the inventory is neither cleared nor restored.
     */
    InventorySnapshot inventorySnapshot;

    final nLoginBukkit plugin;
    final Player player;

    /**
     * Builds the file name from the lowercased player name plus a suffix from the table, so names
     * that differ only in case share one file; loading runs at once, so the fields are set when
     * the constructor returns.
     */
    public PlayerSession(nLoginBukkit plugin, Player owner) {
        this.plugin = plugin;
        this.player = owner;

        File dir = new File(plugin.getDataFolder(), strings[0]);
        this.storage = new EncryptedFileConfig(new StringBuilder(owner.getName().toLowerCase()).append(strings[1]).toString(), dir);

        loadFromStorage();
    }

    final void loadFromStorage() {
        // Fetched before the try so the finally block can register this session even if loading
        // throws.
        PlayerSession2 session = SessionManager.getAccount(player);
        try {
            if (storage.exists()) {
                try {
                    // The five snapshot parts are rebuilt only when every key in this check is
                    // present; otherwise inventorySnapshot keeps its earlier value.
                    if (storage.contains2(strings[17]) && storage.contains2(strings[18]) && storage.contains2(strings[19]) && storage.contains2(strings[20]) && storage.contains2(strings[21])) {
                        ItemStack[] contents = OnlinePlayers.deserializeItems(storage.getString(strings[22]));
                        // Each armour slot is stored as a serialized array, and only its first
                        // element is used.
                        ItemStack helmet = OnlinePlayers.deserializeItems(storage.getString(strings[23]))[0];
                        ItemStack chestplate = OnlinePlayers.deserializeItems(storage.getString(strings[24]))[0];
                        ItemStack leggings = OnlinePlayers.deserializeItems(storage.getString(strings[25]))[0];
                        ItemStack boots = OnlinePlayers.deserializeItems(storage.getString(strings[26]))[0];
                        this.inventorySnapshot = new InventorySnapshot(contents, helmet, chestplate, leggings, boots);
                    }

                    this.allowFlight = storage.getFlag(strings[27]);
                    // The walk speed is read from one of two keys, chosen by whether a third key
                    // is present.
                    this.walkSpeed = storage.getDouble(storage.contains2(strings[28]) ? strings[29] : strings[30]);
                    this.flySpeed = storage.getDouble(strings[31]);
                    // An unknown or missing mode name makes valueOf throw, which sends control to
                    // the catch below and then to the live-player capture.
                    this.gameMode = GameMode.valueOf(storage.getString(strings[32]));
                    this.health = storage.getDouble(strings[33]);
                    this.foodLevel = storage.getInt(strings[34]);
                    this.totalExperience = storage.getInt(strings[35]);
                    String serializedLocation = storage.getString(strings[36]);
                    this.location = serializedLocation == null || serializedLocation.isEmpty() ? null : OnlinePlayers.deserializeLocation(serializedLocation);
                    // Returning here skips the live capture; the finally block still registers the
                    // session.
                    return;
                } catch (Exception e) {
                    // After logging with the file path, execution falls through, so fields that
                    // were set before the failure are overwritten by live values below
                    // (inventorySnapshot only when the snapshot condition holds).
                    MessageLogger2.logError(new StringBuilder(strings[37]).append(storage.getFile().getPath()).append(strings[38]).toString(), e);
                }
            }

            // Live inventory is snapshotted only when the feature is enabled and ProtocolLib is
            // either absent or turned off by its flag.
            if (FeatureFlags.snapshotInventory.isEnabled() && (plugin.getProtocolLib() == null || !FeatureFlags.useProtocolLib.isEnabled())) {
                PlayerInventory playerInventory = player.getInventory();
                this.inventorySnapshot = new InventorySnapshot(playerInventory.getContents(), playerInventory.getHelmet(), playerInventory.getChestplate(), playerInventory.getLeggings(), playerInventory.getBoots());
            }
            this.allowFlight = player.getAllowFlight();
            this.walkSpeed = player.getWalkSpeed();
            this.flySpeed = player.getFlySpeed();
            this.gameMode = player.getGameMode();
            this.health = player.getHealth();
            this.foodLevel = player.getFoodLevel();
            this.totalExperience = player.getTotalExperience();
            // A location kept in the account record wins over the player's current position; it is
            // removed right after reading, so it is consumed only once.
            String serializedLocation = session.readLocation(AccessLevel.READ);
            this.location = serializedLocation == null ? player.getLocation() : OnlinePlayers.deserializeLocation(serializedLocation);
            session.removeLocation(AccessLevel.READ);
        } finally {
            // Only online players get this session attached to their account with WRITE access.
            if (player.isOnline()) {
                session.updateAccess(AccessLevel.WRITE, this);
            }
        }
    }

    /**
     * Restoration always runs later as a scheduled task, never inline; offline players get nothing
     * scheduled. Returns this for chaining.
     */
    public PlayerSession scheduleRestore() {
        DebugLog.send(strings[39], player);
        if (player.isOnline()) {
            plugin.runTask(false, new PlayerStatsRestoreTask(this::restorePlayerState));
        }
        return this;
    }

    /**
     * Does nothing for offline or already authenticated players. The file is written synchronously
     * before the lock-down task is queued, so it holds the state from before the restrictions.
     */
    public PlayerSession save() {
        if (player.isOnline() && !SessionManager.authenticatePlayer(player)) {
            saveToStorage();
            plugin.runTask(false, this::applyDeferredState);
        }
        return this;
    }

    /**
     * Rechecks online and authentication status because the player may have logged in or left
     * between scheduling and running.
     */
    final void applyDeferredState() {
        if (player.isOnline() && !SessionManager.authenticatePlayer(player)) {
            if (inventorySnapshot != null) {
                // Empties the live inventory; the items survive in the snapshot and the file.
                inventorySnapshot.clearInventory(player);
            }
            if (FeatureFlags.applyStats.isEnabled()) {
                player.setAllowFlight(true);
                player.setGameMode(GameMode.ADVENTURE);
                try {
                    // Only living players are healed: health 0.0 compares as 0 and NaN as -1, so
                    // neither is changed.
                    if (compareDescendingAlt(player.getHealth(), 0.0) > 0)
                        player.setHealth(player.getMaxHealth());
                    player.setFoodLevel(20);
                    player.setTotalExperience(0);
                } catch (Exception ignored) {
                }
            }
            if (FeatureFlags.freezeMovement.isEnabled()) {
                // Zero speeds pin the player in place; applyPlayerStats, or the 0.2/0.1 defaults
                // in restorePlayerState, undo this.
                player.setFlySpeed(0f);
                player.setWalkSpeed(0f);
            }
            if (FeatureFlags.showToOthers.isEnabled()) {
                // With this flag enabled, the player is hidden from everyone online until
                // showToOnlinePlayers runs during restoration.
                hideFromOnlinePlayers(player);
            }
            // Re-attaches this session to the account after the state has changed.
            SessionManager.getAccount(player).updateAccess(AccessLevel.WRITE, this);
        }
    }

    /**
     * Order: inventory, then stats, visibility, teleport, end of the account session, and deletion
     * of the file last. If an earlier step throws, the file remains for the next load.
     */
    public void restorePlayerState() {
        DebugLog.send(strings[40], player);
        if (player.isOnline()) {
            if (inventorySnapshot != null) {
                inventorySnapshot.restoreInventory(player);
            }
            if (FeatureFlags.applyStats.isEnabled()) {
                applyPlayerStats();
            } else {
                // With stats disabled, only the default speeds are set, which still lifts the
                // zero-speed freeze.
                player.setWalkSpeed(.2f);
                player.setFlySpeed(.1f);
            }
            showToOnlinePlayers(player);
            teleportToSavedLocation();
            SessionManager.getAccount(player).endSession();
            storage.deleteFile();
        }
    }

    @Override
    public String toString() {
        // Joins label strings from the table with each getter's value.
        return new StringBuilder().append(strings[51]).append(getPlugin()).append(strings[52]).append(getPlayer()).append(strings[53]).append(getStorage()).append(strings[54]).append(getInventorySnapshot()).append(strings[55]).append(getGameMode()).append(strings[56]).append(getLocation()).append(strings[57]).append(getAllowFlight()).append(strings[58]).append(getWalkSpeed()).append(strings[59]).append(getFlySpeed()).append(strings[60]).append(getHealth()).append(strings[61]).append(getFoodLevel()).append(strings[62]).append(getTotalExperience()).append(strings[63]).toString();
    }

    /**
     * Writes only when no file exists yet, so the first capture is kept; a second save after
     * lock-down cannot overwrite the original stats with frozen zeros.
     */
    final void saveToStorage() {
        if (!this.storage.exists()) {
            // Timestamp of the capture, in epoch milliseconds.
            this.storage.put(strings[2], System.currentTimeMillis());
            player.getInventory();
            if (inventorySnapshot != null) {
                // Lets the snapshot write its own inventory entries into storage.
                inventorySnapshot.sendItems(storage);
            }
            this.storage.put(strings[3], allowFlight);
            // The speed goes through String.format with a pattern from the table and a character
            // replacement before being parsed back; if the text is not a valid double, parseDouble
            // throws out of save().
            this.storage.put(strings[4], Double.parseDouble(String.format(strings[5], walkSpeed).replace(strings[6], strings[7])));
            this.storage.put(strings[8], Double.parseDouble(String.format(strings[9], flySpeed).replace(strings[10], strings[11])));
            this.storage.put(strings[12], gameMode.name());
            this.storage.put(strings[13], health);
            this.storage.put(strings[14], foodLevel);
            this.storage.put(strings[15], totalExperience);
            // A null location is stored as null, which loadFromStorage reads back as no location.
            this.storage.put(strings[16], location == null ? null : OnlinePlayers.serializeLocation(location));
            // Nothing reaches disk until this call, so an exception in any put above leaves no
            // file.
            this.storage.save();
        }
    }

    /**
     * A configured location overrides the player's own. Without one, the player returns to the
     * saved location only when teleportOnJoin is enabled, a location was captured and the config
     * contains the gating key.
     */
    final void teleportToSavedLocation() {
        String serializedLocation = plugin.getManagement().getConfig().getString(strings[41]);
        if (serializedLocation == null) {
            if (FeatureFlags.teleportOnJoin.isEnabled() && location != null && plugin.getManagement().getConfig().contains(strings[42])) {
                try {
                    // Teleport failures are logged by player name and not rethrown, so restoration
                    // continues.
                    player.teleport(location);
                } catch (Exception e) {
                    MessageLogger2.logSevere(new StringBuilder(strings[43]).append(player.getName()).append(strings[44]).toString());
                }
            }
        } else {
            try {
                Location loc = OnlinePlayers.deserializeLocation(serializedLocation);
                if (loc != null) {
                    World world = loc.getWorld();
                    // Teleports only when the location's world is loaded on this server; otherwise
                    // the teleport is skipped without a message.
                    if (world != null && plugin.getServer().getWorld(world.getName()) != null) {
                        player.teleport(loc);
                    }
                }
            } catch (Exception e) {
                MessageLogger2.logSevere(new StringBuilder(strings[45]).append(player.getName()).append(strings[46]).toString());
            }
        }
    }

    /**
     * Puts back the captured values; the game mode is skipped when null, experience when 0 or
     * less, and health unless it is above zero.
     */
    final void applyPlayerStats() {
        player.setAllowFlight(allowFlight);
        if (gameMode != null) {
            player.setGameMode(gameMode);
        }
        // Any setter failure skips the remaining stat setters but not the speed lines after the
        // try.
        try {
            player.setFoodLevel(foodLevel);
            if (totalExperience > 0) {
                player.setTotalExperience(totalExperience);
            }
            if (compareDescending(health, 0.0) > 0) {
                player.setHealth(health);
            }
        } catch (Exception ignored) {
        }
        // Speeds at or below 0.1 fall back to the defaults: 0.0 (frozen) becomes 0.2 walk, exactly
        // 0.1 compares as 0 and also falls back, and 0.3 is kept as 0.3f.
        player.setWalkSpeed(compareAscending(walkSpeed, 0.1) <= 0 ? .2f : (float) walkSpeed);
        player.setFlySpeed(compareAscending(flySpeed, 0.1) <= 0 ? .1f : (float) flySpeed);
    }

    /**
     * Uses the two-argument showPlayer(Plugin, Player) found by reflection when it exists,
     * otherwise the one-argument form through showPlayerTo.
     */
    final void showToOnlinePlayers(Player targetPlayer) {
        try {
            if (showPlayerMethod != null) {
                for (Player onlinePlayer : OnlinePlayers.getOnlinePlayers()) {
                    try {
                        // Each online player (including the target) is told to show targetPlayer
                        // under this plugin.
                        showPlayerMethod.invoke(onlinePlayer, plugin, targetPlayer);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        // A reflective failure prints the trace and stops the loop, so the players
                        // after it in the iteration are not updated.
                        return;
                    }
                }
            } else {
                // Elements are cast to Player one by one before being passed on.
                OnlinePlayers.getOnlinePlayers().forEach(o -> showPlayerTo(targetPlayer, (Player) o));
            }
        } catch (Exception e) {
            MessageLogger2.logSevere(new StringBuilder(strings[49]).append(targetPlayer.getName()).append(strings[50]).toString());
        }
    }

    /**
     * Mirror of showToOnlinePlayers; hiding is tied to this plugin when the reflective method is
     * used.
     */
    final void hideFromOnlinePlayers(Player targetPlayer) {
        try {
            if (hidePlayerMethod != null) {
                for (Player onlinePlayer : OnlinePlayers.getOnlinePlayers()) {
                    try {
                        hidePlayerMethod.invoke(onlinePlayer, plugin, targetPlayer);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                        // As in showing, the first reflective failure ends the loop early.
                        return;
                    }
                }
            } else {
                OnlinePlayers.getOnlinePlayers().forEach(o -> hidePlayerFrom(targetPlayer, (Player) o));
            }
        } catch (Exception e) {
            MessageLogger2.logSevere(new StringBuilder(strings[47]).append(targetPlayer.getName()).append(strings[48]).toString());
        }
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public double getWalkSpeed() {
        return walkSpeed;
    }

    public double getFlySpeed() {
        return flySpeed;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public double getHealth() {
        return health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getLocation() {
        return location;
    }

    public EncryptedFileConfig getStorage() {
        return storage;
    }

    public nLoginBukkit getPlugin() {
        return plugin;
    }

    public InventorySnapshot getInventorySnapshot() {
        return inventorySnapshot;
    }

    // Blowfish decryption keyed by an MD5 digest of salt and key; the payload is framed by a numeric trailer
    public static String decryptWithKey(String str, String userKey, long salt) {
        // Both algorithm names are assembled from the numeric table at run time and never appear
        // as literals.
        try {
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[68];
            cipherNameBytes[constants[3]] = (byte) constants[69];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[70];
            digestNameBytes[constants[1]] = (byte) constants[71];
            digestNameBytes[constants[2]] = (byte) constants[53];
            cipherNameBytes[constants[6]] = (byte) constants[72];
            cipherNameBytes[constants[7]] = (byte) constants[73];
            new String(digestNameBytes, charset);
            digestNameBytes[constants[0]] = (byte) constants[74];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[constants[1]] = (byte) constants[75];
            cipherNameBytes[constants[0]] = (byte) constants[66];
            cipherNameBytes[constants[2]] = (byte) constants[76];
            String cipherName = new String(cipherNameBytes, charset);
            // The key bytes are the digest of the salt's decimal text followed by userKey; for
            // example, salt -5 and key "ab" digest the text "-5ab".
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(new StringBuilder().append(salt).append(userKey).toString().getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The mode argument is taken from the numeric table.
            cipher.init(constants[2], secretKey);

            String data = str;
            int length = str.length();
            char[] divisorChars = new char[constants[2]];
            divisorChars[constants[0]] = (char) constants[50];
            divisorChars[constants[1]] = (char) constants[57];
            String divisor = new String(divisorChars);
            // The trailer test compares one character of the input against a value derived from
            // the table and this offset.
            int markerOffset = constants[55];
            // The first character decides whether the trailer holds two digits or one
            boolean wideTrailer = data.charAt(length + length * constants[77]) == (char) (constants[60] / (Integer.parseInt(divisor) + constants[1]) * constants[10] + constants[9]) + markerOffset;
            int wideLength = constants[2];
            int narrowLength = wideLength - constants[1];
            // The trailer is the last wideLength or narrowLength characters of the input, read as
            // a decimal start offset.
            String trailer = data.substring(data.length() - (wideTrailer ? wideLength : narrowLength));
            int start = Integer.parseInt(trailer);
            // Everything before the start offset is discarded.
            data = data.substring(start);
            str.length();
            // After the offset, the first character and the trailer are removed, and what remains
            // is the Base64 text of the ciphertext.
            byte[] payload = data.substring(constants[1], data.length() - (wideTrailer ? wideLength : narrowLength)).getBytes(charset);

            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // DES decryption after unmasking the characters with a salt mixed with the calling class name
    public static String decryptWithClassName(String str, String userKey, long salt) {
        try {
            // Reads the class name of a frame a fixed depth up the stack, so the mask depends on
            // where this method is called from; calling it from a different class gives a
            // different salt.
            StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
            element.getLineNumber();
            String codeClassName = element.getClassName();
            long originalSalt = salt;
            int remainder = str.length() % constants[5];
            String source = codeClassName != null ? codeClassName : "";

            // The mask salt mixes the original salt with the input length modulo a table value and
            // the class name's hash; the original is kept for the key.
            salt = originalSalt ^ (remainder + source.hashCode());

            char[] chars = new char[str.length()];
            int index = constants[77];
            char[] cs = str.toCharArray();
            int length = cs.length;
            int j = constants[0];

            // Each character is XORed with a running counter and the mixed salt, and the same
            // counter gives its position in the output.
            while (j < length) {
                char c = cs[j];
                index++;
                chars[index] = (char) (int) (c ^ index ^ salt);
                j++;
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[71];
            digestNameBytes[constants[2]] = (byte) constants[53];
            new String(digestNameBytes, charset);
            String masked = new String(chars);
            digestNameBytes[constants[0]] = (byte) constants[74];
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[78];
            cipherNameBytes[constants[0]] = (byte) constants[71];
            cipherNameBytes[constants[1]] = (byte) constants[79];
            String cipherName = new String(cipherNameBytes, charset);

            // The digest is cut to a fixed byte count from the table before being used as the key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(new StringBuilder().append(originalSalt).append(userKey).toString().getBytes(charset)), constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants[2], secretKey);
            // The unmasked text is Base64-decoded and then decrypted; failures return null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(masked.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String[] fileNameParts;
    static String[] strings;

    static {
        initConstants();
        initFileNameParts();
        initStrings();
    }

    static int[] constants;

    // Lookup table; except for the last entries and the computed ones, each value equals its index
    static void initConstants() {
        // Entries 1–3 and 77 are computed at class load from decoder calls, so loading this class
        // also loads those decoder classes.
        constants = new int[80];
        constants[0] = 0;
        constants[1] = StringDecoder21.decode127("", (byte) 110, 67).length();
        constants[2] = StringDecoder18.decode949Alt("", (byte) 110, 69).length();
        constants[3] = StringDecoder7.decode1212("", (byte) 110, 70).length();
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 10;
        constants[11] = 11;
        constants[12] = 12;
        constants[13] = 13;
        constants[14] = 14;
        constants[15] = 15;
        constants[16] = 16;
        constants[17] = 17;
        constants[18] = 18;
        constants[19] = 19;
        constants[20] = 20;
        constants[21] = 21;
        constants[22] = 22;
        constants[23] = 23;
        constants[24] = 24;
        constants[25] = 25;
        constants[26] = 26;
        constants[27] = 27;
        constants[28] = 28;
        constants[29] = 29;
        constants[30] = 30;
        constants[31] = 31;
        constants[32] = 32;
        constants[33] = 33;
        constants[34] = 34;
        constants[35] = 35;
        constants[36] = 36;
        constants[37] = 37;
        constants[38] = 38;
        constants[39] = 39;
        constants[40] = 40;
        constants[41] = 41;
        constants[42] = 42;
        constants[43] = 43;
        constants[44] = 44;
        constants[45] = 45;
        constants[46] = 46;
        constants[47] = 47;
        constants[48] = 48;
        constants[49] = 49;
        constants[50] = 50;
        constants[51] = 51;
        constants[52] = 52;
        constants[53] = 53;
        constants[54] = 54;
        constants[55] = 55;
        constants[56] = 56;
        constants[57] = 57;
        constants[58] = 58;
        constants[59] = 59;
        constants[60] = 60;
        constants[61] = 61;
        constants[62] = 62;
        constants[63] = 63;
        constants[64] = 64;
        constants[65] = 65;
        constants[66] = 66;
        constants[67] = 67;
        constants[68] = 105;
        constants[69] = 119;
        constants[70] = 102;
        constants[71] = 68;
        constants[72] = 115;
        constants[73] = 104;
        constants[74] = 77;
        constants[75] = 108;
        constants[76] = 111;
        constants[77] = -StringDecoder20.decode949("", (byte) 110, 68).length();
        constants[78] = 83;
        constants[79] = 69;
    }

    static void initStrings() {
        // The table size comes from the numeric table and matches the 67 assignments below.
        strings = new String[constants[67]];
        // The first 17 entries use consecutive pairs of file-name parts as ciphertext and key,
        // alternating between the two decryptors with a salt per entry.
        strings[constants[0]] = decryptWithKey(fileNameParts[constants[0]], fileNameParts[constants[1]], -6718078152285858388L);
        strings[constants[1]] = decryptWithKey(fileNameParts[constants[2]], fileNameParts[constants[3]], 3024207040592684132L);
        strings[constants[2]] = decryptWithKey(fileNameParts[constants[4]], fileNameParts[constants[5]], -6184761352646641541L);
        strings[constants[3]] = decryptWithKey(fileNameParts[constants[6]], fileNameParts[constants[7]], -3377277552791753863L);
        strings[constants[4]] = decryptWithClassName(fileNameParts[constants[8]], fileNameParts[constants[9]], 4529111217093836134L);
        strings[constants[5]] = decryptWithClassName(fileNameParts[constants[10]], fileNameParts[constants[11]], 4760378208436229921L);
        strings[constants[6]] = decryptWithClassName(fileNameParts[constants[12]], fileNameParts[constants[13]], 3206911647258780873L);
        strings[constants[7]] = decryptWithKey(fileNameParts[constants[14]], fileNameParts[constants[15]], 5775915541180360299L);
        strings[constants[8]] = decryptWithClassName(fileNameParts[constants[16]], fileNameParts[constants[17]], -7959322015329270793L);
        strings[constants[9]] = decryptWithClassName(fileNameParts[constants[18]], fileNameParts[constants[19]], 1417077627402051308L);
        strings[constants[10]] = decryptWithClassName(fileNameParts[constants[20]], fileNameParts[constants[21]], -2645182992097875812L);
        strings[constants[11]] = decryptWithClassName(fileNameParts[constants[22]], fileNameParts[constants[23]], 1692582775647608642L);
        strings[constants[12]] = decryptWithClassName(fileNameParts[constants[24]], fileNameParts[constants[25]], -3918741357147078415L);
        strings[constants[13]] = decryptWithKey(fileNameParts[constants[26]], fileNameParts[constants[27]], 2789454657768033953L);
        strings[constants[14]] = decryptWithClassName(fileNameParts[constants[28]], fileNameParts[constants[29]], -8622380169473525429L);
        strings[constants[15]] = decryptWithKey(fileNameParts[constants[30]], fileNameParts[constants[31]], -2134603278297656075L);
        strings[constants[16]] = decryptWithClassName(fileNameParts[constants[32]], fileNameParts[constants[33]], -8839051114233682253L);
        // From here on, ciphertexts and keys come from decoder classes instead of the file name.
        strings[constants[17]] = decryptWithKey(CharShiftCipher.decode949("", (byte) 25, 68), ShiftDecoder.decode1212("", (byte) 25, 70), -1112363199781614021L);
        strings[constants[18]] = decryptWithKey(StringDecoder.decode1212("", (byte) 25, 70), StringDecoder18.decode949("", (byte) 25, 68), 7670041854755229434L);
        strings[constants[19]] = decryptWithClassName(StringDecoder15.decode949Alt("", (byte) 25, 69), StringDecoder12.decode1212Alt("", (byte) 25, 71), -8732005077908338945L);
        strings[constants[20]] = decryptWithClassName(StringDecoder15.decode949Alt("", (byte) 25, 69), StringDecoderB.decode1212Alt("", (byte) 25, 71), -3974976780677215852L);
        strings[constants[21]] = decryptWithKey(LookupStringDecoder.decode949("", (byte) 25, 68), StringDecoder7.decode1212("", (byte) 25, 70), 8385571879976642560L);
        strings[constants[22]] = decryptWithKey(CharShiftCipher.decode949Alt("", (byte) 25, 69), StringDecoder12.decode949("", (byte) 25, 68), 4858937997855842696L);
        strings[constants[23]] = decryptWithClassName(StringDecoder22.decode1212Alt("", (byte) 25, 71), StringDecrypter2.decode1212Alt("", (byte) 25, 71), -5889690184265942412L);
        strings[constants[24]] = decryptWithKey(StringDecoder7.decode949("", (byte) 25, 68), LookupStringDecoder.decode949("", (byte) 25, 68), -245909850941411492L);
        strings[constants[25]] = decryptWithClassName(StringDecoder21.decode949("", (byte) 25, 68), StringDecoder13.decode127("", (byte) 25, 67), -2023131733774113009L);
        strings[constants[26]] = decryptWithKey(StringDecoder10.decode127("", (byte) 25, 67), StringDecoder12.decode127("", (byte) 25, 67), 8979974166287519817L);
        strings[constants[27]] = decryptWithClassName(StringUnshifter.decode949("", (byte) 25, 68), StringDecoder13.decode1212("", (byte) 25, 70), -8878272600959866713L);
        strings[constants[28]] = decryptWithKey(StringDecoder12.decode949("", (byte) 25, 68), StringDecoder20.decode949("", (byte) 25, 68), 1261477343266624944L);
        strings[constants[29]] = decryptWithClassName(StringDecoder13.decode949("", (byte) 25, 68), StringDecoder22.decode1212Alt("", (byte) 25, 71), 7251429163639954453L);
        strings[constants[30]] = decryptWithClassName(StringDecoder18.decode949("", (byte) 25, 68), FallbackStringDecoder.decode949("", (byte) 25, 68), -8578262031498071601L);
        strings[constants[31]] = decryptWithClassName(StringDecoderA.decode1212Alt("", (byte) 25, 71), StringDecoder11.decode949("", (byte) 25, 68), -3961684722971131414L);
        strings[constants[32]] = decryptWithKey(StringDecoder17.decode127("", (byte) 25, 67), StringDecoder12.decode127("", (byte) 25, 67), -787508125636387966L);
        strings[constants[33]] = decryptWithClassName(StringDecoder13.decode1212("", (byte) 25, 70), StringDecoder23.decode949Alt("", (byte) 25, 69), 1062802826397377305L);
        strings[constants[34]] = decryptWithClassName(StringDecoder5.decode127Alt("", (byte) 25, 65), StringDecoder19.decode1212Alt("", (byte) 25, 71), 2636571485248369574L);
        strings[constants[35]] = decryptWithClassName(StringDecoder5.decode1212("", (byte) 25, 70), StringUnshifter.decode127Alt("", (byte) 25, 65), -360976422969595488L);
        strings[constants[36]] = decryptWithClassName(StringDecoder22.decode949("", (byte) 25, 68), StringDecoder4.decode949Alt("", (byte) 25, 69), 3484773132090072141L);
        strings[constants[37]] = decryptWithKey(StringDecoder8.decode949("", (byte) 25, 68), LookupStringDecoder.decode127Alt("", (byte) 25, 65), -8901275027247825225L);
        strings[constants[38]] = decryptWithKey(CharShiftCipher.decode949("", (byte) 25, 68), StringDecoder19.decode949("", (byte) 25, 68), -1486373364008277711L);
        strings[constants[39]] = decryptWithKey(StringUnshifter.decode1212("", (byte) 25, 70), StringDecoder15.decode949Alt("", (byte) 25, 69), -1130374728753131451L);
        strings[constants[40]] = decryptWithKey(StringDecoder1.decode127Alt("", (byte) 25, 65), StringDecoder21.decode949Alt("", (byte) 25, 69), 3594666441409536596L);
        strings[constants[41]] = decryptWithKey(StringDecoder1.decode1212Alt("", (byte) 25, 71), StringDecoder20.decode1212Alt("", (byte) 25, 71), -5800553959272572372L);
        strings[constants[42]] = decryptWithClassName(StringUnshifter.decode1212Alt("", (byte) 25, 71), StringUnshifter.decode1212Alt("", (byte) 25, 71), 5893384431237286069L);
        strings[constants[43]] = decryptWithKey(StringDecoder9.decode127("", (byte) 25, 67), CharShiftCipher.decode1212("", (byte) 25, 70), 8349471088727845816L);
        strings[constants[44]] = decryptWithKey(StringDecoder13.decode1212("", (byte) 25, 70), StringDecoder5.decode127("", (byte) 25, 67), -5997069038162837623L);
        strings[constants[45]] = decryptWithClassName(StringDecoder17.decode949("", (byte) 25, 68), StringDecoder6.decode127("", (byte) 25, 67), -2737573453250251080L);
        strings[constants[46]] = decryptWithKey(StringDecoder10.decode949Alt("", (byte) 25, 69), StringDecoder10.decode127Alt("", (byte) 25, 65), 8447863833532028443L);
        strings[constants[47]] = decryptWithClassName(StringDecoder6.decode1212("", (byte) 25, 70), StringDecoder8.decode1212("", (byte) 25, 70), 8523193523038710369L);
        strings[constants[48]] = decryptWithClassName(StringDecoder12.decode949("", (byte) 25, 68), StringUnshifter.decode1212Alt("", (byte) 25, 71), -3103586531400462329L);
        strings[constants[49]] = decryptWithClassName(StringDecoder4.decode127Alt("", (byte) 25, 65), FallbackStringDecoder.decode949("", (byte) 25, 68), 8438908504561845420L);
        strings[constants[50]] = decryptWithKey(StringDecoder1.decode949Alt("", (byte) 25, 69), StringDecoder5.decode1212Alt("", (byte) 25, 71), 3279528814405636384L);
        strings[constants[51]] = decryptWithClassName(ShiftDecoder.decode949Alt("", (byte) 25, 69), StringDecoder3.decode949Alt("", (byte) 25, 69), 1471019889208355505L);
        strings[constants[52]] = decryptWithClassName(ShiftDecoder.decode127("", (byte) 25, 67), StringDecoder11.decode127("", (byte) 25, 67), -6863175480745615629L);
        strings[constants[53]] = decryptWithKey(StringDecoder13.decode1212("", (byte) 25, 70), StringDecoder9.decode127Alt("", (byte) 25, 65), -7294001605588987129L);
        strings[constants[54]] = decryptWithClassName(StringDecoder19.decode127Alt("", (byte) 25, 65), StringDecoder4.decode949("", (byte) 25, 68), 4633950873053774687L);
        strings[constants[55]] = decryptWithKey(StringDecoder11.decode1212Alt("", (byte) 25, 71), StringDecoder.decode949Alt("", (byte) 25, 69), -6838355450444366333L);
        strings[constants[56]] = decryptWithKey(StringDecoder6.decode127("", (byte) 25, 67), StringDecoder18.decode127Alt("", (byte) 25, 65), 8802168277648475035L);
        strings[constants[57]] = decryptWithClassName(StringDecryptor9.decode949("", (byte) 25, 68), StringDecoder20.decode949Alt("", (byte) 25, 69), -6261991963075290251L);
        strings[constants[58]] = decryptWithKey(StringDecoder17.decode949Alt("", (byte) 25, 69), StringDecoder7.decode949("", (byte) 25, 68), -6070061097782359823L);
        strings[constants[59]] = decryptWithKey(ShiftDecoder.decode949Alt("", (byte) 25, 69), StringDecoder11.decode949("", (byte) 25, 68), -3042909969838190352L);
        strings[constants[60]] = decryptWithKey(StringUnshifter.decode949("", (byte) 25, 68), StringDecoder.decode1212("", (byte) 25, 70), 949662284931174789L);
        strings[constants[61]] = decryptWithKey(StringDecoder21.decode1212Alt("", (byte) 25, 71), StringDecoder22.decode949Alt("", (byte) 25, 69), 2027425005051175672L);
        strings[constants[62]] = decryptWithClassName(StringDecoder4.decode127("", (byte) 25, 67), StringDecoder23.decode949Alt("", (byte) 25, 69), -1262641439830527311L);
        strings[constants[63]] = decryptWithKey(StringUnshifter.decode1212Alt("", (byte) 25, 71), StringDecoderA.decode1212Alt("", (byte) 25, 71), 7202872425503570028L);
        strings[constants[64]] = decryptWithKey(StringDecoderB.decode127("", (byte) 25, 67), StringDecoder7.decode127("", (byte) 25, 67), 6931784394403232760L);
        strings[constants[65]] = decryptWithClassName(StringDecoder5.decode1212("", (byte) 25, 70), StringDecoder20.decode949Alt("", (byte) 25, 69), -5252794092822351530L);
        strings[constants[66]] = decryptWithClassName(StringDecrypter2.decode1212("", (byte) 25, 70), StringDecrypter2.decode127Alt("", (byte) 25, 65), 78553166613117280L);

        // Released after use, so initStrings cannot run a second time without initFileNameParts
        // running first.
        fileNameParts = null;
    }

    // The encrypted string table is read from this class's source file name
    static void initFileNameParts() {
        // Frame 0 is this method, so the name is this class's recorded source file name; the table
        // text lies between two marker strings and is split on a third.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        int startIndex = fileName.indexOf(StringDecoder7.decode949("", (byte) 48, 68)) + constants[1];
        int endIndex = fileName.lastIndexOf(StringDecoder1.decode949Alt("", (byte) 48, 69));
        fileNameParts = fileName.substring(startIndex, endIndex).split(StringDecoderA.decode949("", (byte) 48, 68));
    }

    /**
     * Resolved once at class load; null when Player has no matching method, which sends hiding to
     * the one-argument fallback. It works only because static initializers run in textual order
     * after the static block.
     */
    static final Method hidePlayerMethod = ReflectionHelper2.findMethod(Player.class, strings[constants[65]], new Class[]{Plugin.class, Player.class});

    static final Method showPlayerMethod = ReflectionHelper2.findMethod(Player.class, strings[constants[66]], new Class[]{Plugin.class, Player.class});

    /**
     * Argument order: the first player is hidden from the second.
     */
    static void hidePlayerFrom(Player player, Player player2) {
        player2.hidePlayer(player);
    }

    /**
     * Argument order: the first player becomes visible to the second.
     */
    static void showPlayerTo(Player player, Player players) {
        players.showPlayer(player);
    }

    /**
     * Like the reflected methods, this depends on the static block having filled strings first.
     */
    static final String statsKey = strings[constants[64]];

    // Returns -1 when either value is NaN
    static int compareDescending(double a, double b) {
        // For example, (20.0, 0.0) gives 1 and (0.0, 0.0) gives 0; the health checks treat only 1
        // as "alive".
        return a > b ? 1 : a == b ? 0 : -1;
    }

    // Returns -1 when either value is NaN
    static int compareDescendingAlt(double a, double b) {
        // Same comparison as compareDescending, used by the lock-down healing check.
        return a > b ? 1 : a == b ? 0 : -1;
    }

    // Returns 1 when either value is NaN
    static int compareAscending(double a, double b) {
        // For example, (0.1, 0.1) gives 0 and (0.05, 0.1) gives -1; both count as too slow in
        // applyPlayerStats.
        return a < b ? -1 : a == b ? 0 : 1;
    }
}
