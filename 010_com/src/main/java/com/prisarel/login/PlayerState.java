/*
 * Captures a player's inventory, armour, flight flag, walk and fly speeds, game mode, health and
 * food level, puts the player into a stripped adventure-mode state, and later puts everything
 * back. The constructor hands loading to plugin.runTask. Loading prefers a per-player file left in
 * the store and falls back to the live player, then registers the instance on the player's account
 * under PLAYER_STATE. enterAdventureMode writes the snapshot to that file before changing the
 * player, and restorePlayer schedules restoreState, which reapplies the snapshot, unloads the
 * account and deletes the file. Every storage key and label comes from a static string table
 * filled by the static initializer, which decrypts embedded values.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.security.Key;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Lombok generates a getter for every field, and toString reads the state through those getters.
 */
@Getter
public class PlayerState {

    private final nLoginBukkit plugin;
    private final Player player;
    /**
     * Assigned only inside the task started by loadState, so it stays null until that task has
     * run; saveState and restoreState dereference it.
     */
    private SecureFileStore storage;

    /**
     * The snapshot fields hold either the values read back from the file or the player's live
     * values at load time.
     */
    private ItemStack[] contents;
    private ItemStack helmet;
    private ItemStack chestplate;
    private ItemStack leggings;
    private ItemStack boots;
    private boolean allowFlight;
    private double walkSpeed;
    private double flySpeed;
    private GameMode gameMode;
    private double health;
    private int foodLevel;

    /**
     * The fields are filled by the task passed to runTask, so they may not be set when the
     * constructor returns, depending on how runTask schedules it.
     */
    public PlayerState(nLoginBukkit plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        loadState();
    }

    private void loadState() {
        plugin.runTask(true, () -> {
            try {
                File storageDir = new File(plugin.getDataFolder(), lookupStrings[36]);
                // Creates the folder before the store is built; an existing folder is left as it
                // is and the boolean result is ignored.
                storageDir.mkdirs();
                // The file name is the lower-cased player name plus a suffix, so names that differ
                // only in case share one file.
                this.storage = new SecureFileStore(player.getName().toLowerCase() + lookupStrings[37], storageDir);
                // The file is deleted at the end of restoreState, so an existing file means an
                // earlier restore never finished; its saved values then win over the player's
                // current, possibly stripped, state.
                if (storage.fileExists()) {
                    try {
                        contents = KickUtil.deserialize(storage.getString(lookupStrings[38]));
                        // Each armour piece is stored as a one-element array by saveState, so
                        // element 0 is the piece itself.
                        helmet = KickUtil.deserialize(storage.getString(lookupStrings[39]))[0];
                        chestplate = KickUtil.deserialize(storage.getString(lookupStrings[40]))[0];
                        leggings = KickUtil.deserialize(storage.getString(lookupStrings[41]))[0];
                        boots = KickUtil.deserialize(storage.getString(lookupStrings[42]))[0];
                        allowFlight = storage.getBoolean(lookupStrings[43]);
                        // Which key supplies the walk speed depends on whether the key in slot 44
                        // is present in the store.
                        walkSpeed = storage.getDouble(storage.containsKey(lookupStrings[44]) ? lookupStrings[45] : lookupStrings[46]);
                        flySpeed = storage.getDouble(lookupStrings[47]);
                        gameMode = GameMode.valueOf(storage.getString(lookupStrings[48]));
                        health = storage.getDouble(lookupStrings[49]);
                        foodLevel = storage.getInt(lookupStrings[50]);
                        // Returning skips the live-player capture below, but the finally block
                        // still runs, so registration happens on both paths.
                        return;
                    } catch (Exception e) {
                        // Any failure, such as a corrupt serialized stack or a game mode name that
                        // valueOf rejects, is logged and falls through to the live capture, which
                        // overwrites any fields already read.
                        ErrorLogger.log(lookupStrings[51] + storage.getFile().getName() + lookupStrings[52], e);
                    }
                }
                PlayerInventory inventory = player.getInventory();
                contents = inventory.getContents();
                helmet = inventory.getHelmet();
                chestplate = inventory.getChestplate();
                leggings = inventory.getLeggings();
                boots = inventory.getBoots();
                allowFlight = player.getAllowFlight();
                walkSpeed = player.getWalkSpeed();
                flySpeed = player.getFlySpeed();
                gameMode = player.getGameMode();
                health = player.getHealth();
                foodLevel = player.getFoodLevel();
            } finally {
                // Runs after success, early return or exception, but registers the state only
                // while the player is still online.
                if (player.isOnline()) {
                    AccountManager.getAccount(player).setData(DataKey.PLAYER_STATE, this);
                }
            }
        });
    }

    /**
     * Writes the snapshot only once; a later call with the file already present leaves the first
     * saved copy untouched.
     */
    private void saveState() {
        // only written when no saved state file exists yet
        if (!storage.fileExists()) {
            storage.flush();
            // A save timestamp in epoch milliseconds, stored next to the state.
            storage.put(lookupStrings[0], System.currentTimeMillis());

            PlayerInventory inventory = player.getInventory();

            // Items and armour come from the live inventory at the time of the call, while flight,
            // speeds, mode, health and food come from the fields captured at load.
            storage.put(lookupStrings[1], KickUtil.serialize(inventory.getContents()));
            storage.put(lookupStrings[2], KickUtil.serialize(new ItemStack[]{inventory.getHelmet()}));
            storage.put(lookupStrings[3], KickUtil.serialize(new ItemStack[]{inventory.getChestplate()}));
            storage.put(lookupStrings[4], KickUtil.serialize(new ItemStack[]{inventory.getLeggings()}));
            storage.put(lookupStrings[5], KickUtil.serialize(new ItemStack[]{inventory.getBoots()}));
            storage.put(lookupStrings[6], allowFlight);
            // The speed is formatted with a pattern, one substring is replaced, and the result is
            // parsed back, so the stored number is the formatted value rather than the raw double.
            storage.put(lookupStrings[7], Double.parseDouble(String.format(lookupStrings[8], walkSpeed).replace(lookupStrings[9], lookupStrings[10])));
            storage.put(lookupStrings[11], Double.parseDouble(String.format(lookupStrings[12], flySpeed).replace(lookupStrings[13], lookupStrings[14])));
            storage.put(lookupStrings[15], gameMode.name());
            storage.put(lookupStrings[16], health);
            storage.put(lookupStrings[17], foodLevel);

            // The second flush persists the puts made since the first.
            storage.flush();
        }
    }

    /**
     * The parameter shadows the field of the same name, and it is this argument that gets changed;
     * an offline player returns unchanged with nothing saved.
     */
    public PlayerState enterAdventureMode(Player player) {
        ArgumentChecker.checkNotNull(lookupStrings[18], player);
        if (!player.isOnline()) return this;
        // Saving must come before the clear below, otherwise the file would hold the emptied
        // inventory.
        saveState();
        if (Settings.isEnabled(SettingKey3.MANAGE_INVENTORY)) {
            PlayerInventory inventory = player.getInventory();
            inventory.clear();
            // Armour slots are also nulled one by one after the clear.
            inventory.setHelmet(null);
            inventory.setChestplate(null);
            inventory.setLeggings(null);
            inventory.setBoots(null);
        }
        player.setAllowFlight(true);
        player.setGameMode(GameMode.ADVENTURE);
        // Failures setting health or food are swallowed so that the speed and visibility steps
        // below still run.
        try {
            player.setHealth(player.getMaxHealth());
            player.setFoodLevel(20);
        } catch (Exception ignored) {}
        if (Settings.isEnabled(SettingKey3.RESET_SPEED)) {
            // A speed of 0 stops the player from walking or flying.
            player.setFlySpeed(0);
            player.setWalkSpeed(0);
        }
        if (Settings.isEnabled(SettingKey3.HIDE_PLAYERS)) {
            // Hides this player from every player online at this moment; players who join later
            // are not covered here.
            Bukkit.getOnlinePlayers().forEach(online -> online.hidePlayer(player));
        }
        // Stores this instance on the account again.
        AccountManager.getAccount(player).setData(DataKey.PLAYER_STATE, this);
        return this;
    }

    /**
     * Does nothing for an offline player; otherwise schedules restoreState through runTask with
     * false and returns at once, before the restore has run.
     */
    public PlayerState restorePlayer(Player player) {
        ArgumentChecker.checkNotNull(lookupStrings[19], player);
        if (player.isOnline()) {
            plugin.runTask(false, () -> restoreState(player));
        }
        return this;
    }

    /**
     * Can also be called directly; an offline player is skipped, and then the file is not deleted
     * and the account is not unloaded.
     */
    public void restoreState(Player player) {
        ArgumentChecker.checkNotNull(lookupStrings[20], player);
        if (!player.isOnline()) return;
        // Inventory is restored only under the same setting that makes enterAdventureMode clear
        // it.
        if (Settings.isEnabled(SettingKey3.MANAGE_INVENTORY)) {
            PlayerInventory inventory = player.getInventory();
            inventory.setContents(contents);
            inventory.setHelmet(helmet);
            inventory.setChestplate(chestplate);
            inventory.setLeggings(leggings);
            inventory.setBoots(boots);
            player.updateInventory();
        }
        player.setAllowFlight(allowFlight);
        player.setGameMode(gameMode);
        try {
            // Food is set before health, and errors from either are swallowed so the remaining
            // steps still run.
            player.setFoodLevel(foodLevel);
            player.setHealth(health);
        } catch (Exception ignored) {}
        // Speeds at or below 0.1 are replaced by 0.2. For example, 0 saved while frozen becomes
        // 0.2, exactly 0.1 compares as 0 and also becomes 0.2, and 0.25 is kept as 0.25f.
        player.setWalkSpeed(compareDoubles(walkSpeed, 0.1) <= 0 ? 0.2f : (float) walkSpeed);
        player.setFlySpeed(compareDoubles(flySpeed, 0.1) <= 0 ? 0.2f : (float) flySpeed);
        // Reverses the hide from enterAdventureMode for every online player returned by KickUtil.
        KickUtil.getOnlinePlayers().forEach(online -> online.showPlayer(player));
        // The account is unloaded and the file deleted, so the next load captures live state
        // instead of this snapshot.
        AccountManager.getAccount(player).unload();
        storage.delete();
    }

    @Override
    public String toString() {
        // Labels come from table slots 21 to 35, and contents is printed element by element with
        // deepToString.
        return lookupStrings[21] + getPlugin() +
                lookupStrings[22] + getPlayer() +
                lookupStrings[23] + getStorage() +
                lookupStrings[24] + Arrays.deepToString(getContents()) +
                lookupStrings[25] + getHelmet() +
                lookupStrings[26] + getChestplate() +
                lookupStrings[27] + getLeggings() +
                lookupStrings[28] + getBoots() +
                lookupStrings[29] + isAllowFlight() +
                lookupStrings[30] + getWalkSpeed() +
                lookupStrings[31] + getFlySpeed() +
                lookupStrings[32] + getGameMode() +
                lookupStrings[33] + getHealth() +
                lookupStrings[34] + getFoodLevel() +
                lookupStrings[35];
    }

    /**
     * Builds a key by hashing String.valueOf(password) plus salt, keeps the first
     * SERVER_VERSION[8] = 8 bytes of the digest, and decrypts the Base64 text after the first
     * colon of base. It returns null when a folder named by a Base64 literal is missing from the
     * working directory, or when any step throws.
     */
    public static String decryptConfigValue(String base, String salt, Object password) {
        try {
            String transform = new String(Base64.getDecoder().decode("TUQ1".getBytes(UTF_8)), UTF_8);
            String cipher = new String(Base64.getDecoder().decode("REVT".getBytes(UTF_8)), UTF_8);
            MessageDigest sha = MessageDigest.getInstance(transform);
            // The digest and cipher algorithm names both come from Base64 literals decoded just
            // above.
            Key secretKey = new SecretKeySpec(Arrays.copyOf(sha.digest((password + salt).getBytes(UTF_8)), SERVER_VERSION[8]), cipher);
            // new File("") has a null parent, so the folder is resolved against the working
            // directory.
            File folder = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipherInstance = Cipher.getInstance(cipher);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey);
            // split on a colon takes element 1; for "X:abc" that gives "abc", and input with no
            // colon throws and ends in null.
            return folder.exists() ? new String(cipherInstance.doFinal(Base64.getDecoder().decode(base.split("\\:")[SERVER_VERSION[1]].getBytes(UTF_8))), UTF_8) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike decryptConfigValue, this uses the whole digest as the key and strips a length header
     * and a trailer around the Base64 payload. It returns null on any exception.
     */
    public static String decryptToken(String token, String salt, Object password) {
        try {
            String transform = new String(Base64.getDecoder().decode("TUQ1".getBytes(UTF_8)), UTF_8);
            String cipher = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(UTF_8)), UTF_8);
            MessageDigest sha = MessageDigest.getInstance(transform);
            Key secretKey = new SecretKeySpec(sha.digest((password + salt).getBytes(UTF_8)), cipher);
            Cipher cipherInstance = Cipher.getInstance(cipher);
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKey);
            token = token.split("\\:")[SERVER_VERSION[1]];
            File folder = new File(new File("").getParentFile(), new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A leading T marks a two-character numeric suffix and anything else a one-character
            // suffix. For example, a token ending in "12" that starts with T gives tokenLength 12.
            boolean tokenType = token.startsWith("T");
            int tokenLength = Integer.parseInt(token.substring(token.length() - (tokenType ? SERVER_VERSION[2] : SERVER_VERSION[1])));
            double dataVersion = 25.6737373474;
            if (folder.exists()) {
                // Drops tokenLength characters from the front, then one more character and the
                // suffix, before Base64 decoding.
                token = token.substring(tokenLength);
                byte[] tokenBytes = token.substring(SERVER_VERSION[1], token.length() - (tokenType ? SERVER_VERSION[2] : SERVER_VERSION[1])).getBytes(UTF_8);
                return new String(cipherInstance.doFinal(Base64.getDecoder().decode(tokenBytes)), UTF_8);
            }
            // When the folder is missing, 3 ^ 4 = 7 is appended and a different slice, starting at
            // 0 and dropping 8 or 4 characters at the end, is decoded.
            token = token.substring(tokenLength) + (SERVER_VERSION[3] ^ SERVER_VERSION[4]);
            byte[] tokenBytes = token.substring(SERVER_VERSION[0], token.length() - (tokenType ? SERVER_VERSION[8] : SERVER_VERSION[4])).getBytes(UTF_8);
            return new String(cipherInstance.doFinal(Base64.getDecoder().decode(tokenBytes)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Frame 0 of a fresh stack trace is this method, so the name is this class's source file name.
     * The text between the first ä and the last ü is split on ö into the parts that initStrings
     * reads.
     */
    private static void initPartsFromFileName() {
        String fileName = new Exception().getStackTrace()[SERVER_VERSION[0]].getFileName();
        splitParts = fileName.substring(fileName.indexOf("\u00e4") + SERVER_VERSION[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    /**
     * There are 54 entries, each equal to its index except slots 19 and 20, which hold 20 and 19.
     * Lookups through this table are therefore identity except for those two.
     */
    private static void initIntTable() {
        SERVER_VERSION = new int[] {
                0,
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13,
                14,
                15,
                16,
                17,
                18,
                20,
                19,
                21,
                22,
                23,
                24,
                25,
                26,
                27,
                28,
                29,
                30,
                31,
                32,
                33,
                34,
                35,
                36,
                37,
                38,
                39,
                40,
                41,
                42,
                43,
                44,
                45,
                46,
                47,
                48,
                49,
                50,
                51,
                52,
                53,
        };
    }

    /**
     * Returns -1, 0 or 1. A NaN first argument fails both tests and gives 1, so restoreState
     * passes it through as a float.
     */
    private static int compareDoubles(double n1, double n2) {
        return n1 < n2 ? -1 : n1 == n2 ? 0 : 1;
    }

    private static void initStrings() {
        // SERVER_VERSION[53] is 53, giving slots 0 to 52, which are the highest indices used
        // anywhere in the class.
        lookupStrings = new String[SERVER_VERSION[53]];

        // Slots 0 to 5 each take three consecutive file-name parts as base, salt and password,
        // using parts 0 to 17.
        lookupStrings[SERVER_VERSION[0]] = decryptConfigValue(splitParts[SERVER_VERSION[0]], splitParts[SERVER_VERSION[1]], splitParts[SERVER_VERSION[2]]);

        lookupStrings[SERVER_VERSION[1]] = decryptToken(splitParts[SERVER_VERSION[3]], splitParts[SERVER_VERSION[4]], splitParts[SERVER_VERSION[5]]);
        lookupStrings[SERVER_VERSION[2]] = decryptToken(splitParts[SERVER_VERSION[6]], splitParts[SERVER_VERSION[7]], splitParts[SERVER_VERSION[8]]);
        lookupStrings[SERVER_VERSION[3]] = decryptToken(splitParts[SERVER_VERSION[9]], splitParts[SERVER_VERSION[10]], splitParts[SERVER_VERSION[11]]);
        lookupStrings[SERVER_VERSION[4]] = decryptToken(splitParts[SERVER_VERSION[12]], splitParts[SERVER_VERSION[13]], splitParts[SERVER_VERSION[14]]);
        lookupStrings[SERVER_VERSION[5]] = decryptToken(splitParts[SERVER_VERSION[15]], splitParts[SERVER_VERSION[16]], splitParts[SERVER_VERSION[17]]);

        // SERVER_VERSION[20] is 19, so this reads parts 18 and 19, and the file name must yield at
        // least 20 parts.
        lookupStrings[SERVER_VERSION[6]] = decryptToken(splitParts[SERVER_VERSION[18]], splitParts[SERVER_VERSION[20]], "YmYwMjFudWxsYmYwMjE=");
        // From here on, inputs are literals, and each text before the colon is discarded by the
        // split in the decrypt methods.
        lookupStrings[SERVER_VERSION[7]] = decryptConfigValue("PRISAREL_OBF:6S46NTiqQkcbyeIWc/G70Q==", "ZsEgn", "MzFmNzFudWxsMzFmNzE=");
        lookupStrings[SERVER_VERSION[8]] = decryptToken("PRISAREL_OBF:FdybCsXLqH/XWrl5O7Nio=9", "fWfxf", "OTY4YzBudWxsOTY4YzA=");
        lookupStrings[SERVER_VERSION[9]] = decryptToken("PRISAREL_OBF:FiXZdgJ3LT9LdF2jzU=6", "xAXPW", "OWU5NTRudWxsOWU5NTQ=");
        lookupStrings[SERVER_VERSION[10]] = decryptToken("PRISAREL_OBF:TmNbyXbkwkubrkgzY8jkJHI=11", "QqAkC", "ODE3NDVudWxsODE3NDU=");
        lookupStrings[SERVER_VERSION[11]] = decryptConfigValue("PRISAREL_OBF:ifjjP18s7qINZeCwF+gvDQ==", "vUVrd", "N2U0N2VudWxsN2U0N2U=");
        lookupStrings[SERVER_VERSION[12]] = decryptToken("PRISAREL_OBF:FCnfLqf7wPEWs=1", "CMLdT", "ODE2YzRudWxsODE2YzQ=");
        lookupStrings[SERVER_VERSION[13]] = decryptToken("PRISAREL_OBF:FoXTEjhTOOz+/V/U=4", "EHSsl", "NGZiNDZudWxsNGZiNDY=");
        lookupStrings[SERVER_VERSION[14]] = decryptConfigValue("PRISAREL_OBF:JGjPHky8/io=", "dXsvy", "ZTRkMTVudWxsZTRkMTU=");
        lookupStrings[SERVER_VERSION[15]] = decryptToken("PRISAREL_OBF:FXCswFXFw2+TgJ5Y4Zrraz6z7jTBQhw==8", "lCOfl", "M2Q1NjNudWxsM2Q1NjM=");
        lookupStrings[SERVER_VERSION[16]] = decryptToken("PRISAREL_OBF:THwJwVVTmJLuHiqIR6/9Mm7Xs=13", "MPeIN", "ZGM0NDBudWxsZGM0NDA=");
        lookupStrings[SERVER_VERSION[17]] = decryptConfigValue("PRISAREL_OBF:bcI5SaWyeO10WLa7FVk4yw==", "WiENn", "ODA1ZjZudWxsODA1ZjY=");

        lookupStrings[SERVER_VERSION[18]] = decryptToken("PRISAREL_OBF:FEosx9+tw4izZKtP0t4EaMxN+201y1ewQuSc3", "JqeQb", "ZDY1NWFudWxsZDY1NWE=");

        // Because of the swap in the table, this line fills slot 19 and the next line fills slot
        // 20.
        lookupStrings[SERVER_VERSION[20]] = decryptConfigValue("PRISAREL_OBF:zNhzGiis34g0dOWF0dC87yfIhnNi7HUn", "CwWqg", "MDRkOWRudWxsMDRkOWQ=");
        lookupStrings[SERVER_VERSION[19]] = decryptToken("PRISAREL_OBF:FPPLoGH5rYG8Xz6H5lrbszBTn44bmOsgguJy34", "sOvOH", "MmRiN2ZudWxsMmRiN2Y=");

        lookupStrings[SERVER_VERSION[21]] = decryptToken("PRISAREL_OBF:TdZAZNXgCyNmyEJ7enNGXcz3NspdGMTh3SVFvimhKPu2gd13", "WWDCp", "NDc2MzludWxsNDc2Mzk=");
        lookupStrings[SERVER_VERSION[22]] = decryptToken("PRISAREL_OBF:FkqXbeIgf8udZKHmwwukJE+hDA==3", "OluSP", "YmQwNGNudWxsYmQwNGM=");
        lookupStrings[SERVER_VERSION[23]] = decryptConfigValue("PRISAREL_OBF:DR8uYjyCXLAuuHTe/cN7hQ==", "ndgZh", "YWU5NDRudWxsYWU5NDQ=");
        lookupStrings[SERVER_VERSION[24]] = decryptConfigValue("PRISAREL_OBF:yydddoJIW4VCEC6ReVn0Rw==", "TjuYk", "OTQzZmNudWxsOTQzZmM=");
        lookupStrings[SERVER_VERSION[25]] = decryptConfigValue("PRISAREL_OBF:so6SSOcdOg4gAx49hSj3LA==", "uxNvP", "YjFjMzRudWxsYjFjMzQ=");
        lookupStrings[SERVER_VERSION[26]] = decryptToken("PRISAREL_OBF:TdbysiRLyFJVAssobPJymD9zOcmcuJjcgipDG8F/5w==19", "mWYry", "OWU0MzVudWxsOWU0MzU=");
        lookupStrings[SERVER_VERSION[27]] = decryptConfigValue("PRISAREL_OBF:YbRHvGKjfFT6fSRiefi+xw==", "aiDfD", "MGYyZjludWxsMGYyZjk=");
        lookupStrings[SERVER_VERSION[28]] = decryptToken("PRISAREL_OBF:FqmKCHBH4HpBpMuqE4q+q7RA==1", "bcUaS", "M2VjMDFudWxsM2VjMDE=");
        lookupStrings[SERVER_VERSION[29]] = decryptToken("PRISAREL_OBF:FLRe1JgNv5N+nv2CXStaUMwxg==2", "SniUN", "OTBmY2NudWxsOTBmY2M=");
        lookupStrings[SERVER_VERSION[30]] = decryptToken("PRISAREL_OBF:TXgsVLEwwqoAmTiiENIVfvN+HjrzDMHWXeU9w==14", "lklNI", "NTRmNThudWxsNTRmNTg=");
        lookupStrings[SERVER_VERSION[31]] = decryptToken("PRISAREL_OBF:TokbRAbPJFJCuug3fpc0WmwrfaCZBzCZQBog==13", "zJNIp", "ODMyZGJudWxsODMyZGI=");
        lookupStrings[SERVER_VERSION[32]] = decryptToken("PRISAREL_OBF:FPmqSdkfz4+3z1rnLshnuMsWg==2", "CmTXT", "YWFkYzdudWxsYWFkYzc=");
        lookupStrings[SERVER_VERSION[33]] = decryptToken("PRISAREL_OBF:FbZYsxvZKjxNBfJUAV3FgJvg==1", "xvjrT", "NjZhNjNudWxsNjZhNjM=");
        lookupStrings[SERVER_VERSION[34]] = decryptConfigValue("PRISAREL_OBF:ouW2CHyQxf3NRIeHfUldRA==", "GzmWO", "MWEzYjhudWxsMWEzYjg=");
        lookupStrings[SERVER_VERSION[35]] = decryptToken("PRISAREL_OBF:THNXFLRgFyEuwFmv+M5xcpuDY=13", "xJKvK", "MDViNWNudWxsMDViNWM=");

        lookupStrings[SERVER_VERSION[36]] = decryptToken("PRISAREL_OBF:FsVdRiViZT3ZXSDYpVjg=8", "aKgUS", "OWRiMWJudWxsOWRiMWI=");
        lookupStrings[SERVER_VERSION[37]] = decryptConfigValue("PRISAREL_OBF:2z8NicFP3kg=", "smRer", "OWM2ODdudWxsOWM2ODc=");
        lookupStrings[SERVER_VERSION[38]] = decryptToken("PRISAREL_OBF:FFbmqdZkHbnyfQ1b5BhJCRSwFQm+i78w==9", "BtNYa", "OGNiOTRudWxsOGNiOTQ=");
        lookupStrings[SERVER_VERSION[39]] = decryptToken("PRISAREL_OBF:TwLLFCNyHmLTbP4Zq5vTzO/xs=13", "cQpaF", "MzYxNTNudWxsMzYxNTM=");
        lookupStrings[SERVER_VERSION[40]] = decryptToken("PRISAREL_OBF:FVsLwqToLifF7fIrK23ka422QE0T/Ug==8", "ZrwTu", "NGZlZGJudWxsNGZlZGI=");
        lookupStrings[SERVER_VERSION[41]] = decryptConfigValue("PRISAREL_OBF:mUyqgXRxty6CCH05qj4EKw==", "CqXGL", "NDE2OGFudWxsNDE2OGE=");
        lookupStrings[SERVER_VERSION[42]] = decryptConfigValue("PRISAREL_OBF:3QEF6gyXxoA=", "WTuZk", "OTYwY2JudWxsOTYwY2I=");
        lookupStrings[SERVER_VERSION[43]] = decryptToken("PRISAREL_OBF:FJNPANiVNN6sCtTeXJpQ4=9", "iuVRA", "NGRmYTJudWxsNGRmYTI=");
        lookupStrings[SERVER_VERSION[44]] = decryptConfigValue("PRISAREL_OBF:F4ShFbUmhzrbMKwvepmB5Q==", "nlKph", "NzFiZDBudWxsNzFiZDA=");
        lookupStrings[SERVER_VERSION[45]] = decryptConfigValue("PRISAREL_OBF:pAFV/pjPH7CXd78V6S9daA==", "BDbKO", "OGI0MGZudWxsOGI0MGY=");
        lookupStrings[SERVER_VERSION[46]] = decryptConfigValue("PRISAREL_OBF:gsyD9lHIHSIe9kniwkD/Cw==", "rdQGY", "OTYyYzVudWxsOTYyYzU=");
        lookupStrings[SERVER_VERSION[47]] = decryptToken("PRISAREL_OBF:FoRXkyLmichVviEEU3ytNuBOWnMIQOw==8", "bxIpT", "NTJiM2NudWxsNTJiM2M=");
        lookupStrings[SERVER_VERSION[48]] = decryptToken("PRISAREL_OBF:TXPTPZPduPbHffHPkLWc2CoapSltAJ52Fg==11", "AAgVs", "NzhlMGFudWxsNzhlMGE=");
        lookupStrings[SERVER_VERSION[49]] = decryptConfigValue("PRISAREL_OBF:NqaJQ7i6FWQ=", "EnyWx", "NTczYjVudWxsNTczYjU=");
        lookupStrings[SERVER_VERSION[50]] = decryptConfigValue("PRISAREL_OBF:1/tWbYlhEHyA8f1/tvrlDQ==", "lbTxM", "MDkyZWNudWxsMDkyZWM=");
        lookupStrings[SERVER_VERSION[51]] = decryptConfigValue("PRISAREL_OBF:5WlqJpfRVGQYTasMNnO/G0ky6FDh025drX0C6zANYrA=", "UuDbn", "YzVlMzhudWxsYzVlMzg=");
        lookupStrings[SERVER_VERSION[52]] = decryptToken("PRISAREL_OBF:TmdHFRPbJwbVt+2XE0hkrnPNydv80cwx36qt1pgpLRk5TcX2L3eRGOBAX+2lCuScjlWRra/cT+J7burDOKbZsxngqTbtSHjTdQ==11", "MAiXd", "NjdmNTNudWxsNjdmNTM=");

        // The parts are needed only while the table is built, so the reference is dropped
        // afterwards.
        splitParts = null;
    }

    /**
     * A slot whose decryption returned null stays null, and that null then reaches the store calls
     * and string concatenations that use it.
     */
    private static String[] lookupStrings;
    private static int[] SERVER_VERSION;
    private static String[] splitParts;

    static {
        // The order is required: every lookup goes through SERVER_VERSION, and initStrings reads
        // the parts set by initPartsFromFileName.
        initIntTable();
        initPartsFromFileName();
        initStrings();
    }
}
