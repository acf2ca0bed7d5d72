/*
 * Snapshots a player's inventory, armour, flight, speeds, game mode, health, food and location,
 * and writes that snapshot to a per-player EncryptedFileStore. It can then strip and freeze the
 * player during login and later put everything back. The constructor runs loadState, which fills
 * the fields from an existing file or from the live player and registers the instance in the
 * player's AccountCache entry under SessionKey.SESSION_STATE. enterLoginState saves the snapshot
 * and applies the config-selected restrictions; scheduleRestore queues restoreState, which
 * reverses them, teleports, clears the cache entry and deletes the file. Every key and message
 * comes from the static strings table, which is decrypted once at class load from embedded values
 * and from fragments of the source file name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class PlayerSessionState {
   private final Player player;
   private final nLoginBukkit plugin;
   /**
    * Set by loadState during construction; saveToFile builds it again only if it is still null at
    * that point.
    */
   private EncryptedFileStore dataFile;
   /**
    * Snapshot fields are captured once, in loadState, either from an earlier file or from the live
    * player at construction time, and are not refreshed later.
    */
   private ItemStack[] contents;
   private ItemStack helmet;
   private ItemStack chestplate;
   private ItemStack leggings;
   private ItemStack boots;
   private boolean allowFlight;
   /**
    * Held as double although Bukkit speeds are floats; restoreState casts back to float.
    */
   private double walkSpeed;
   private double flySpeed;
   private GameMode gameMode;
   private double health;
   private int foodLevel;
   private Location location;

   /**
    * Because loadState runs here, a new instance is already stored in the AccountCache entry of an
    * online player before enterLoginState is ever called.
    */
   public PlayerSessionState(nLoginBukkit plugin, Player player) {
      this.plugin = plugin;
      this.player = player;
      this.loadState();
   }

   /**
    * saveToFile runs before anything is cleared so the snapshot reaches disk first; if a file for
    * this player already exists, saveToFile keeps it untouched, so the earliest unrestored
    * snapshot wins over the current, possibly stripped, state.
    */
   public PlayerSessionState enterLoginState(Player player) {
      DebugLog.log(strings[39], player);
      // An offline player gets no file and no cache registration from this call.
      if (!player.isOnline()) {
         return this;
      } else {
         this.saveToFile();
         PlayerInventory inventory;
         if (PluginSetup.isConfigEnabled(SettingKey.CLEAR_INVENTORY)) {
            inventory = player.getInventory();
            // clear() is followed by explicit null armour slots so all four armour pieces are
            // emptied as well.
            inventory.clear();
            inventory.setHelmet(null);
            inventory.setChestplate(null);
            inventory.setLeggings(null);
            inventory.setBoots(null);
         }

         if (PluginSetup.isConfigEnabled(SettingKey.RESET_PLAYER_STATE)) {
            player.setAllowFlight(true);
            player.setGameMode(GameMode.ADVENTURE);
            try {
               // Health is only topped up when above zero, so a dead player is not set to full
               // health; any exception from these calls is swallowed and the remaining steps still
               // run.
               if (player.getHealth() > 0.0) {
                  player.setHealth(player.getMaxHealth());
               }
               // 20 is the full Minecraft food bar.
               player.setFoodLevel(20);
            } catch (Exception ignored) {
            }
         }

         if (PluginSetup.isConfigEnabled(SettingKey.FREEZE_MOVEMENT)) {
            // Both speeds go to zero; restoreState treats any saved speed of 0.1 or less as a
            // default, so a frozen value never comes back.
            player.setFlySpeed(0.0F);
            player.setWalkSpeed(0.0F);
         }

         if (PluginSetup.isConfigEnabled(SettingKey.HIDE_PLAYER)) {
            try {
               // Hides the player from every online player; if that throws, the failure is logged
               // and the instance is registered and returned exactly as on the normal path.
               ServerUtils.getOnlinePlayers2().forEach((p) -> p.hidePlayer(player));
            } catch (Exception e) {
               ErrorLogger.logFine(new StringBuilder().append(strings[40]).append(player.getName()).append(strings[41]).toString());
               AccountCache.getAccount(player).put(SessionKey.SESSION_STATE, this);
               return this;
            }
         }

         AccountCache.getAccount(player).put(SessionKey.SESSION_STATE, this);
         return this;
      }
   }

   /**
    * The restore runs later through the plugin's runTask; the online check here only avoids
    * queuing work for an offline player, and restoreState checks again because the player can
    * leave before the task runs.
    */
   public PlayerSessionState scheduleRestore(Player player) {
      DebugLog.log(strings[42], player);
      if (player.isOnline()) {
         this.plugin.runTask(false, () -> this.restoreState(player));
      }

      return this;
   }

   /**
    * Undoes enterLoginState. Each part is guarded by the config value at restore time, not at
    * entry time. The method ends by clearing the player's AccountCache entry and, unless the
    * inventory restore failed, deleting the snapshot file.
    */
   public void restoreState(Player player) {
      DebugLog.log(strings[43], player);
      if (!player.isOnline()) {
         return;
      }

      // Set when putting the inventory back throws; every exit then keeps the snapshot file so the
      // items are not lost with it.
      boolean inventoryFailed = false;
      if (PluginSetup.isConfigEnabled(SettingKey.CLEAR_INVENTORY)) {
         try {
            PlayerInventory inventory = player.getInventory();
            // Contents go back before the armour slots, and updateInventory then pushes the result
            // to the client.
            inventory.setContents(this.contents);
            inventory.setHelmet(this.helmet);
            inventory.setChestplate(this.chestplate);
            inventory.setLeggings(this.leggings);
            inventory.setBoots(this.boots);
            player.updateInventory();
         } catch (Exception ex) {
            ErrorLogger.logException(new StringBuilder().append(strings[44]).append(player.getName()).append(strings[45]).toString(), ex);
            inventoryFailed = true;
         }
      }

      if (PluginSetup.isConfigEnabled(SettingKey.RESET_PLAYER_STATE)) {
         player.setAllowFlight(this.allowFlight);
         // A null game mode leaves the player's current mode unchanged.
         if (this.gameMode != null) {
            player.setGameMode(this.gameMode);
         }

         try {
            player.setFoodLevel(this.foodLevel);
            // A saved health of zero or less is skipped, so a snapshot taken while dead does not
            // kill the player again.
            if (this.health > 0.0) {
               player.setHealth(this.health);
            }
         } catch (Exception ignored) {
         }

         // Worked values: a saved walk speed of 0.0 (taken while frozen) or exactly 0.1 becomes
         // 0.2, while 0.35 stays 0.35; a fly speed of 0.1 or less becomes 0.1.
         player.setWalkSpeed(this.walkSpeed <= 0.1 ? 0.2F : (float)this.walkSpeed);
         player.setFlySpeed(this.flySpeed <= 0.1 ? (float)0.1 : (float)this.flySpeed);
      } else {
         // Without RESET_PLAYER_STATE the snapshot speeds are ignored and the defaults are set,
         // which still lifts the zero speeds from FREEZE_MOVEMENT.
         player.setWalkSpeed(0.2F);
         player.setFlySpeed((float)0.1);
      }

      try {
         // Runs whether or not HIDE_PLAYER was on, making the player visible again to everyone
         // online.
         ServerUtils.getOnlinePlayers2().forEach((p) -> p.showPlayer(player));
      } catch (Exception e) {
         ErrorLogger.logFine(new StringBuilder().append(strings[46]).append(player.getName()).append(strings[47]).toString());
      }

      // When this setting holds a location string, its parsed location is used for every player,
      // and the saved location and RESTORE_LOCATION are not consulted.
      String hubLocation = this.plugin.getManagement().getSettings().getString(strings[48]);
      if (hubLocation == null) {
         // The saved location is used only when RESTORE_LOCATION is on, a location was captured,
         // and the boolean setting named by strings[49] is true; otherwise the player stays where
         // they are.
         if (PluginSetup.isConfigEnabled(SettingKey.RESTORE_LOCATION) && this.location != null && this.plugin.getManagement().getSettings().getBoolean(strings[49])) {
            try {
               player.teleport(this.location);
            } catch (Exception e) {
               ErrorLogger.logFine(new StringBuilder().append(strings[50]).append(player.getName()).append(strings[51]).toString());
               // A failed teleport still clears the cache entry and the file, then returns before
               // the shared cleanup at the end.
               AccountCache.getAccount(player).clear();
               if (!inventoryFailed) this.dataFile.delete();
               return;
            }
         }
      } else {
         try {
            player.teleport(ServerUtils.parseLocation(hubLocation));
         } catch (Exception e) {
            // Same cleanup and early return as the other teleport failure, here for an unparsable
            // or unusable configured location.
            ErrorLogger.logFine(new StringBuilder().append(strings[52]).append(player.getName()).append(strings[53]).toString());
            AccountCache.getAccount(player).clear();
            if (!inventoryFailed) this.dataFile.delete();
            return;
         }
      }

      // Deleting the file is what lets the next enterLoginState take a fresh snapshot; until it is
      // gone, saveToFile keeps the old one. Both teleport failure paths above end with this same
      // cleanup. The file is kept when the inventory could not be restored.
      AccountCache.getAccount(player).clear();
      if (!inventoryFailed) this.dataFile.delete();
   }

   /**
    * Writes the snapshot only when no file exists yet. The file is named after the lower-cased
    * player name plus a suffix, in a subfolder of the plugin data folder. The inventory and armour
    * are read live at save time, while the flight, speed, mode, health, food and location values
    * come from the fields captured in loadState.
    */
   private void saveToFile() {
      if (this.dataFile == null) {
         File path = new File(this.plugin.getDataFolder(), strings[0]);
         // mkdirs makes sure the folder exists before the store is created; it is harmless when
         // the folder is already there.
         path.mkdirs();
         this.dataFile = new EncryptedFileStore(new StringBuilder().append(this.player.getName().toLowerCase()).append(strings[1]).toString(), path);
      }

      if (this.dataFile.fileExists()) {
         // Keeps an existing snapshot; only restoreState's delete lets a later call write a new
         // one.
         return;
      }
      // Wall-clock time in milliseconds at the moment of saving.
      this.dataFile.setValue(strings[2], System.currentTimeMillis());
      PlayerInventory inventory = this.player.getInventory();
      this.dataFile.setValue(strings[3], ServerUtils.serializeItems(inventory.getContents()));
      // Each armour piece is wrapped in a one-element array so serializeItems can be reused;
      // loadState reads element [0] back out.
      this.dataFile.setValue(strings[4], ServerUtils.serializeItems(new ItemStack[]{inventory.getHelmet()}));
      this.dataFile.setValue(strings[5], ServerUtils.serializeItems(new ItemStack[]{inventory.getChestplate()}));
      this.dataFile.setValue(strings[6], ServerUtils.serializeItems(new ItemStack[]{inventory.getLeggings()}));
      this.dataFile.setValue(strings[7], ServerUtils.serializeItems(new ItemStack[]{inventory.getBoots()}));
      this.dataFile.setValue(strings[8], this.allowFlight);
      // The speed is formatted with a pattern from the strings table, has one substring replaced
      // and is parsed back to a double; a result Double.parseDouble rejects throws out of
      // enterLoginState before the player is stripped.
      this.dataFile.setValue(strings[9], Double.parseDouble(String.format(strings[10], this.walkSpeed).replace(strings[11], strings[12])));
      this.dataFile.setValue(strings[13], Double.parseDouble(String.format(strings[14], this.flySpeed).replace(strings[15], strings[16])));
      // Requires gameMode to be non-null; name() is what loadState later feeds to
      // GameMode.valueOf.
      this.dataFile.setValue(strings[17], this.gameMode.name());
      this.dataFile.setValue(strings[18], this.health);
      this.dataFile.setValue(strings[19], this.foodLevel);
      // A missing location is stored as null, and loadState maps null or empty back to null.
      this.dataFile.setValue(strings[20], this.location == null ? null : ServerUtils.serializeLocation(this.location));
      // Nothing reaches disk until saveData; the setValue calls above only stage the values.
      this.dataFile.saveData();
   }

   /**
    * The finally block registers an online player in AccountCache whatever happens. That includes
    * the file-read path, the live-capture fallback, and an exception thrown before the store is
    * created, which propagates out of the constructor after the registration.
    */
   private void loadState() {
      try {
         File file = new File(this.plugin.getDataFolder(), strings[21]);
         file.mkdirs();
         this.dataFile = new EncryptedFileStore(new StringBuilder().append(this.player.getName().toLowerCase()).append(strings[22]).toString(), file);
         // An existing file means an earlier snapshot was never cleaned up by restoreState, so its
         // values take priority over the player's present, possibly stripped, state.
         if (this.dataFile.fileExists()) {
            try {
               this.contents = ServerUtils.deserializeItems(this.dataFile.getString(strings[23]));
               this.helmet = ServerUtils.deserializeItems(this.dataFile.getString(strings[24]))[0];
               this.chestplate = ServerUtils.deserializeItems(this.dataFile.getString(strings[25]))[0];
               this.leggings = ServerUtils.deserializeItems(this.dataFile.getString(strings[26]))[0];
               this.boots = ServerUtils.deserializeItems(this.dataFile.getString(strings[27]))[0];
               this.allowFlight = this.dataFile.getBoolean(strings[28]);
               // Reads walk speed under one of two keys, chosen by whether the key strings[29] is
               // present in the file.
               this.walkSpeed = this.dataFile.getDouble(this.dataFile.contains(strings[29]) ? strings[30] : strings[31]);
               this.flySpeed = this.dataFile.getDouble(strings[32]);
               this.gameMode = GameMode.valueOf(this.dataFile.getString(strings[33]));
               this.health = this.dataFile.getDouble(strings[34]);
               this.foodLevel = this.dataFile.getInt(strings[35]);
               String rawLocation = this.dataFile.getString(strings[36]);
               this.location = rawLocation == null || rawLocation.isEmpty() ? null : ServerUtils.parseLocation(rawLocation);
               // The return skips the live capture below; the finally block still runs.
               return;
            } catch (Exception ex) {
               // Any failure while reading the file is logged with the file name and falls through
               // to a live capture. Fields already read from the file are overwritten, so no mix
               // of file and live values remains.
               ErrorLogger.logException(new StringBuilder().append(strings[37]).append(this.dataFile.getFile().getName()).append(strings[38]).toString(), ex);
            }
         }

         // Fallback when there is no file or it could not be read: every field is taken from the
         // live player.
         PlayerInventory inventory = this.player.getInventory();
         this.contents = inventory.getContents();
         this.helmet = inventory.getHelmet();
         this.chestplate = inventory.getChestplate();
         this.leggings = inventory.getLeggings();
         this.boots = inventory.getBoots();
         this.allowFlight = this.player.getAllowFlight();
         this.walkSpeed = this.player.getWalkSpeed();
         this.flySpeed = this.player.getFlySpeed();
         this.gameMode = this.player.getGameMode();
         this.health = this.player.getHealth();
         this.foodLevel = this.player.getFoodLevel();
         this.location = this.player.getLocation();
      } finally {
         // Offline players are never put into AccountCache from here.
         if (this.player.isOnline()) {
            AccountCache.getAccount(this.player).put(SessionKey.SESSION_STATE, this);
         }

      }

   }

   public nLoginBukkit getPlugin() {
      return this.plugin;
   }

   public Player getPlayer() {
      return this.player;
   }

   public EncryptedFileStore getDataFile() {
      return this.dataFile;
   }

   public ItemStack[] getContents() {
      return this.contents;
   }

   public ItemStack getHelmet() {
      return this.helmet;
   }

   public ItemStack getChestplate() {
      return this.chestplate;
   }

   public ItemStack getLeggings() {
      return this.leggings;
   }

   public ItemStack getBoots() {
      return this.boots;
   }

   public boolean isAllowFlight() {
      return this.allowFlight;
   }

   public double getWalkSpeed() {
      return this.walkSpeed;
   }

   public double getFlySpeed() {
      return this.flySpeed;
   }

   public GameMode getGameMode() {
      return this.gameMode;
   }

   public double getHealth() {
      return this.health;
   }

   public int getFoodLevel() {
      return this.foodLevel;
   }

   public Location getLocation() {
      return this.location;
   }

   /**
    * Each label comes from the strings table; contents go through Arrays.deepToString so item
    * entries print instead of the array reference.
    */
   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append(strings[54]).append(this.getPlugin()).append(strings[55]).append(this.getPlayer()).append(strings[56]).append(this.getDataFile()).append(strings[57]).append(Arrays.deepToString(this.getContents())).append(strings[58]).append(this.getHelmet()).append(strings[59]).append(this.getChestplate()).append(strings[60]).append(this.getLeggings()).append(strings[61]).append(this.getBoots()).append(strings[62]).append(this.isAllowFlight()).append(strings[63]).append(this.getWalkSpeed()).append(strings[64]).append(this.getFlySpeed()).append(strings[65]).append(this.getHealth()).append(strings[66]).append(this.getGameMode()).append(strings[67]).append(this.getLocation());
      return builder.append(strings[68]).append(this.getFoodLevel()).append(strings[69]).toString();
   }

   /**
    * Returns the Base64 payload after the first ':' in text, decrypted with a key made from the
    * first 8 bytes of a digest of keySource followed by salt; algorithm names come from the Base64
    * literals. It returns null when the marker file is missing, when text has no ':', or on any
    * crypto or decoding failure, after printing the stack trace.
    */
   public static String decryptConfigValue(String text, String salt, Object keySource) {
      try {
         // new File("") has no parent, so this is null and the marker file below is resolved
         // relative to the working directory.
         File parentDirectory = new File("").getParentFile();
         String hashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // keySource is appended through StringBuilder.append(Object), so a null keySource
         // contributes the text "null".
         byte[] keyMaterial = MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(new StringBuilder().append(keySource).append(salt)).getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyMaterial, 8), cipherName);
         File markerFile = new File(parentDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(Cipher.DECRYPT_MODE, secretKey);
         if (markerFile.exists()) {
            // Index 1 is the piece between the first and second ':'; for "X:abc" that is "abc",
            // and text with no ':' throws and ends in the catch.
            String encryptedValue = text.split("\\:")[1];
            byte[] decryptedValue = cipher.doFinal(Base64.getDecoder().decode(encryptedValue.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedValue, StandardCharsets.UTF_8);
         } else {
            return null;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Like decryptConfigValue, but keyed with the whole digest. The payload after ':' carries a
    * one-character flag, a prefix to skip, and trailing offset digits that are stripped before
    * Base64 decoding. The outcome also depends on whether the marker file exists, and any failure
    * prints the stack trace and returns null.
    */
   public static String decryptSuffixedValue(String text, String salt, Object keySource) {
      try {
         File parentDirectory = new File("").getParentFile();
         String hashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         byte[] keyMaterial = MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(new StringBuilder().append(keySource).append(salt)).getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKey = new SecretKeySpec(keyMaterial, cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(Cipher.DECRYPT_MODE, secretKey);
         String encryptedValue = text.split("\\:")[1];
         File markerFile = new File(parentDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         // A leading 'T' means the offset at the end has two digits and otherwise one; the same
         // flag sets how many characters each branch trims from the end.
         boolean paddingFlag = encryptedValue.startsWith("T");
         // the trailing digits give the offset of the payload
         int offset = Integer.parseInt(encryptedValue.substring(encryptedValue.length() - (paddingFlag ? 2 : 1)));
         double decoy = 25.6737373474;
         String cipherText;
         if (markerFile.exists()) {
            // Worked example: for the segment "Fxx_ABCD=3" the flag is off, the offset is 3,
            // substring(3) is "_ABCD=3", and dropping one leading and one trailing character
            // leaves "ABCD=" for Base64 decoding.
            cipherText = encryptedValue.substring(offset);
            cipherText = cipherText.substring(1, cipherText.length() - (paddingFlag ? 2 : 1));
            byte[] encryptedBytes = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedValue = cipher.doFinal(encryptedBytes);
            return new String(decryptedValue, StandardCharsets.UTF_8);
         } else {
            cipherText = encryptedValue.substring(offset);
            // 3 ^ 4 is 7, so "7" is appended; then 4 characters, or 8 with the flag, are cut, so
            // "_ABCD=3" becomes "_ABCD=37" and then "_ABC", with no leading character removed.
            cipherText = String.valueOf(new StringBuilder().append(cipherText).append(3 ^ 4));
            cipherText = cipherText.substring(0, cipherText.length() - (paddingFlag ? 8 : 4));
            byte[] encryptedBytes = cipherText.getBytes(StandardCharsets.UTF_8);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            byte[] decryptedValue = cipher.doFinal(decodedBytes);
            return new String(decryptedValue, StandardCharsets.UTF_8);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Key pieces split from the source file name by initKeyChunks, read only by initStrings, and
    * set to null once the strings table is built.
    */
   private static String[] fragments;

   static {
      // Order matters: initKeyChunks and initStrings index through intConstants, and initStrings
      // reads the fragments that initKeyChunks produces.
      initIntConstants();
      initKeyChunks();
      initStrings();
   }

   /**
    * Entry i holds the value i for i from 0 to 70; the table is used only as array indices.
    */
   private static int[] intConstants;

   private static void initIntConstants() {
      intConstants = new int[71];
      intConstants[0] = 0;
      intConstants[1] = 1;
      intConstants[2] = 2;
      intConstants[3] = 3;
      intConstants[4] = 4;
      intConstants[5] = 5;
      intConstants[6] = 6;
      intConstants[7] = 7;
      intConstants[8] = 8;
      intConstants[9] = 9;
      intConstants[10] = 10;
      intConstants[11] = 11;
      intConstants[12] = 12;
      intConstants[13] = 13;
      intConstants[14] = 14;
      intConstants[15] = 15;
      intConstants[16] = 16;
      intConstants[17] = 17;
      intConstants[18] = 18;
      intConstants[19] = 19;
      intConstants[20] = 20;
      intConstants[21] = 21;
      intConstants[22] = 22;
      intConstants[23] = 23;
      intConstants[24] = 24;
      intConstants[25] = 25;
      intConstants[26] = 26;
      intConstants[27] = 27;
      intConstants[28] = 28;
      intConstants[29] = 29;
      intConstants[30] = 30;
      intConstants[31] = 31;
      intConstants[32] = 32;
      intConstants[33] = 33;
      intConstants[34] = 34;
      intConstants[35] = 35;
      intConstants[36] = 36;
      intConstants[37] = 37;
      intConstants[38] = 38;
      intConstants[39] = 39;
      intConstants[40] = 40;
      intConstants[41] = 41;
      intConstants[42] = 42;
      intConstants[43] = 43;
      intConstants[44] = 44;
      intConstants[45] = 45;
      intConstants[46] = 46;
      intConstants[47] = 47;
      intConstants[48] = 48;
      intConstants[49] = 49;
      intConstants[50] = 50;
      intConstants[51] = 51;
      intConstants[52] = 52;
      intConstants[53] = 53;
      intConstants[54] = 54;
      intConstants[55] = 55;
      intConstants[56] = 56;
      intConstants[57] = 57;
      intConstants[58] = 58;
      intConstants[59] = 59;
      intConstants[60] = 60;
      intConstants[61] = 61;
      intConstants[62] = 62;
      intConstants[63] = 63;
      intConstants[64] = 64;
      intConstants[65] = 65;
      intConstants[66] = 66;
      intConstants[67] = 67;
      intConstants[68] = 68;
      intConstants[69] = 69;
      intConstants[70] = 70;
   }

   /**
    * Fills all 70 entries. Entries 0 to 7 take their text, salt and keySource from fragments 3k,
    * 3k+1 and 3k+2, so fragments 0 through 23 must exist or class initialisation fails. Later
    * entries use inline arguments. An entry is null wherever its decryption returned null.
    */
   private static void initStrings() {
      strings = new String[intConstants[70]];
      strings[0] = decryptSuffixedValue(fragments[intConstants[0]], fragments[intConstants[1]], fragments[intConstants[2]]);
      strings[1] = decryptSuffixedValue(fragments[intConstants[3]], fragments[intConstants[4]], fragments[intConstants[5]]);
      strings[2] = decryptConfigValue(fragments[intConstants[6]], fragments[intConstants[7]], fragments[intConstants[8]]);
      strings[3] = decryptSuffixedValue(fragments[intConstants[9]], fragments[intConstants[10]], fragments[intConstants[11]]);
      strings[4] = decryptSuffixedValue(fragments[intConstants[12]], fragments[intConstants[13]], fragments[intConstants[14]]);
      strings[5] = decryptConfigValue(fragments[intConstants[15]], fragments[intConstants[16]], fragments[intConstants[17]]);
      strings[6] = decryptConfigValue(fragments[intConstants[18]], fragments[intConstants[19]], fragments[intConstants[20]]);
      strings[7] = decryptConfigValue(fragments[intConstants[21]], fragments[intConstants[22]], fragments[intConstants[23]]);
      // From here the arguments are literals: the prefixed payload, then the salt, then the
      // keySource.
      strings[8] = decryptConfigValue("PRISAREL_OBF:EI9cZHwjYK8=", "EdOMt", "ZTFhYWNudWxsZTFhYWM=");
      strings[9] = decryptConfigValue("PRISAREL_OBF:edaqvp9hBl9I/QLNndIoYw==", "nuJRE", "YmJhZWVudWxsYmJhZWU=");
      strings[10] = decryptSuffixedValue("PRISAREL_OBF:TLLAFCgiLXAqyTNX9liVW0Vlx2o=15", "bZWKi", "MzI2OTFudWxsMzI2OTE=");
      strings[11] = decryptConfigValue("PRISAREL_OBF:JU9/w40AtR0=", "phDNV", "YjVmZDRudWxsYjVmZDQ=");
      strings[12] = decryptConfigValue("PRISAREL_OBF:teDXAUCt6Vs=", "vFcOx", "NjkzMmVudWxsNjkzMmU=");
      strings[13] = decryptSuffixedValue("PRISAREL_OBF:TEgENbouATZZAFLSiWkERpD4ODVaZ7gvUSFA==13", "VinoT", "ZTA3OGVudWxsZTA3OGU=");
      strings[14] = decryptConfigValue("PRISAREL_OBF:gBNsohTClPI=", "Kawdx", "NzFhZjJudWxsNzFhZjI=");
      strings[15] = decryptConfigValue("PRISAREL_OBF:2RdHWrE3C8M=", "jsWnX", "OGYwNWVudWxsOGYwNWU=");
      strings[16] = decryptConfigValue("PRISAREL_OBF:RPf0ILE8uNs=", "AMEOx", "MjRhZDludWxsMjRhZDk=");
      strings[17] = decryptSuffixedValue("PRISAREL_OBF:TAisiJFJJgqPNXTPVdmLKn0cwcmdIAX8hZP1h5vGAQ==19", "DbPMZ", "MWYzNGZudWxsMWYzNGY=");
      strings[18] = decryptConfigValue("PRISAREL_OBF:yfmysiudcgY=", "verZZ", "OWU1M2VudWxsOWU1M2U=");
      strings[19] = decryptConfigValue("PRISAREL_OBF:AJV1CI5H4tYtkLHt0OdgBw==", "ajvjy", "MjcwZjJudWxsMjcwZjI=");
      strings[20] = decryptConfigValue("PRISAREL_OBF:iZquXOzSCOU=", "fqDIj", "ZjczODJudWxsZjczODI=");
      strings[21] = decryptSuffixedValue("PRISAREL_OBF:FAoZCEZhp4dRlv1GV8=6", "kPubF", "NWEzYThudWxsNWEzYTg=");
      strings[22] = decryptSuffixedValue("PRISAREL_OBF:FyN56O5gV8h9IM=2", "yzWGT", "NzgxNGNudWxsNzgxNGM=");
      strings[23] = decryptSuffixedValue("PRISAREL_OBF:TiwHwJPRVZgADkmuXbMmyB0bkS6PxbFOgA==11", "GvFCC", "YjA5YjVudWxsYjA5YjU=");
      strings[24] = decryptConfigValue("PRISAREL_OBF:ETPBZaHSzaM=", "YyvHB", "ODE5MDVudWxsODE5MDU=");
      strings[25] = decryptConfigValue("PRISAREL_OBF:ncQ1gRL+9Sk9PAFirR7QOA==", "SBBUL", "NDE0NDdudWxsNDE0NDc=");
      strings[26] = decryptSuffixedValue("PRISAREL_OBF:TskTJwyARJiiqVyOaTEbrYqX+lJlXKDmYmpsQ==14", "wGWma", "MWU0OTVudWxsMWU0OTU=");
      strings[27] = decryptConfigValue("PRISAREL_OBF:w5dGG3mOe/c=", "KdYrf", "MjI5YmNudWxsMjI5YmM=");
      strings[28] = decryptConfigValue("PRISAREL_OBF:tUNqql1OhMk=", "gxdyQ", "ZDVhODludWxsZDVhODk=");
      strings[29] = decryptSuffixedValue("PRISAREL_OBF:TFARbPFLRgwPs9dh3g0fU3yTaTmQ1gPF5Q==11", "cVkfh", "ZWFkMDludWxsZWFkMDk=");
      strings[30] = decryptSuffixedValue("PRISAREL_OBF:FRPGr7FoXrojnCRfD70FFxMWw==2", "BXBpp", "MmIxNjVudWxsMmIxNjU=");
      strings[31] = decryptConfigValue("PRISAREL_OBF:CNHNA/b+N2lKZ7mFe3NJ8A==", "CLGJL", "NzFhMmNudWxsNzFhMmM=");
      strings[32] = decryptConfigValue("PRISAREL_OBF:nyny85BbS9M/Lqkh3qkIsg==", "ImTKn", "OTk4NDFudWxsOTk4NDE=");
      strings[33] = decryptConfigValue("PRISAREL_OBF:obHyWuwWfU21mkNrZww/Ow==", "XYjxz", "N2FjNDJudWxsN2FjNDI=");
      strings[34] = decryptConfigValue("PRISAREL_OBF:bMl3TQAcTGg=", "AgVPd", "NjgwYzJudWxsNjgwYzI=");
      strings[35] = decryptConfigValue("PRISAREL_OBF:ZiuKqtUedwP8+R/6/Sj5Yg==", "mATXF", "MjViN2RudWxsMjViN2Q=");
      strings[36] = decryptConfigValue("PRISAREL_OBF:6pmsg1v3hNg=", "XsFCY", "ZDEyZTRudWxsZDEyZTQ=");
      strings[37] = decryptSuffixedValue("PRISAREL_OBF:FNJXFqWD4HKtbwmgvvWNN6PhwUyQCjRWzQbM4E+z5zExDUV0=4", "eJnWx", "Y2ZlZWFudWxsY2ZlZWE=");
      strings[38] = decryptSuffixedValue("PRISAREL_OBF:FiuhF/KAVF3+wLvtXYi+x4qOJ//izcHovPdW4ZZjtA0rMmkKlt48S+YtaONrc2QorhDVJR4pw+Mf2oCgf9UUM/xFQ==2", "LTlHw", "Yjc5OTBudWxsYjc5OTA=");
      strings[39] = decryptConfigValue("PRISAREL_OBF:x2GNQjBMHHmCCA8/PBvEfhX1igazl6Un", "VUZmx", "NTAyMmZudWxsNTAyMmY=");
      strings[40] = decryptSuffixedValue("PRISAREL_OBF:FsHKvDPpFlPcFPm0uiIb9zsUvNqb6lj7e2PPJZnNGQu6s=1", "JxcTy", "ZDYzN2VudWxsZDYzN2U=");
      strings[41] = decryptConfigValue("PRISAREL_OBF:EGjBNlKugjZuJvEHu+leuw==", "ocATf", "NzY1ZDZudWxsNzY1ZDY=");
      strings[42] = decryptSuffixedValue("PRISAREL_OBF:FdJwcRewcGEhfMjdn+EB+5OBf5I3GGGcjw42", "DiHnp", "ZDFlYTJudWxsZDFlYTI=");
      strings[43] = decryptConfigValue("PRISAREL_OBF:sZoIPH+vnTKrfHOtsrBFQ1N7YCN26cWw", "IHcdk", "NjczYmVudWxsNjczYmU=");
      strings[44] = decryptConfigValue("PRISAREL_OBF:DreYhhm5NHR+EdG2RY6r4LbLsqb9cKGu+ffWcqfqpJeuXA2Vb78f8Q==", "EmEmC", "NjU2YjRudWxsNjU2YjQ=");
      strings[45] = decryptSuffixedValue("PRISAREL_OBF:FPAVSahLSS/HfVVQXUgQCcAzwiupq7A7fh5r3", "ygeLx", "NDMwY2FudWxsNDMwY2E=");
      strings[46] = decryptSuffixedValue("PRISAREL_OBF:TqEqqZsmEsCFRqJ1BGcr03FVyPzcakw/pP7ZlVQKV03NpCxgcsErOL0+qMpmEqkUm5bUQ==14", "LlISb", "YTk1NDFudWxsYTk1NDE=");
      strings[47] = decryptConfigValue("PRISAREL_OBF:DhrVkUJytWDKNcpsrn6Zpg==", "LgMlq", "ODE2YzhudWxsODE2Yzg=");
      strings[48] = decryptSuffixedValue("PRISAREL_OBF:FdPuhnqGaiMZMRpBdczh7yoA==1", "MfaCZ", "ZmZiMDJudWxsZmZiMDI=");
      strings[49] = decryptSuffixedValue("PRISAREL_OBF:FueS9myRwpgJQX8qnBolZeVA==1", "KcqiL", "YmE2N2RudWxsYmE2N2Q=");
      strings[50] = decryptConfigValue("PRISAREL_OBF:IYfiqDd2QFmF6mpxdfPjyHvMbLhxNoJR4mJtlY2uzX7gWiAQlJ9eNA==", "qJpOd", "MDZkN2FudWxsMDZkN2E=");
      strings[51] = decryptSuffixedValue("PRISAREL_OBF:FXRJyTHdCmb1KJ9Al/Y47VdMdVUMQzwR/A5zg3YfR8", "AIWGn", "NWEyNDFudWxsNWEyNDE=");
      strings[52] = decryptSuffixedValue("PRISAREL_OBF:TyEwVFiLEbCACErscILY3PSqa6CmW8U5m68pnUN3y1rl+U8jm6p0yY18FDwNWP4PjNdQ==13", "YUuxA", "ZWUxYWNudWxsZWUxYWM=");
      strings[53] = decryptSuffixedValue("PRISAREL_OBF:FsXHjgblFFJrnSqlIp16smA1/FHFf75JyHN2", "lRgsc", "OWVkMDZudWxsOWVkMDY=");
      strings[54] = decryptConfigValue("PRISAREL_OBF:uc8NyYyzP/ZvZ8kihOXxixJH6jUp3LVR", "qWSft", "OTBmYzdudWxsOTBmYzc=");
      strings[55] = decryptSuffixedValue("PRISAREL_OBF:TwFdNJiCbXCFHZ+rNlVUf2kD3+5wgsiXMA==11", "PyYKQ", "ZmU5OWJudWxsZmU5OWI=");
      strings[56] = decryptConfigValue("PRISAREL_OBF:M77q+9T3JBNnQFUgPYRb3A==", "DBwyV", "YzU0ZTdudWxsYzU0ZTc=");
      strings[57] = decryptSuffixedValue("PRISAREL_OBF:FLsEVce8iwnhlMAyubddBP/cLg==3", "fdGdh", "ZGFlODVudWxsZGFlODU=");
      strings[58] = decryptSuffixedValue("PRISAREL_OBF:Fyi4A9p5zO40Fjsl5ikpKfyOw==2", "ultPs", "ZjE1OGRudWxsZjE1OGQ=");
      strings[59] = decryptSuffixedValue("PRISAREL_OBF:FuNTdVLXFZ7QiXYrBllphpjSImdQJ9nQ==9", "Cbrbt", "YzkxNGRudWxsYzkxNGQ=");
      strings[60] = decryptSuffixedValue("PRISAREL_OBF:FXPLzDcxpSAytz1O0tPYtlpw==1", "DDKSv", "ODBhODFudWxsODBhODE=");
      strings[61] = decryptSuffixedValue("PRISAREL_OBF:TXmqLLbFRNuPkLVqj8lw5N5XMwYyPSrsDa356Q==15", "wTJWB", "NWVmZDBudWxsNWVmZDA=");
      strings[62] = decryptSuffixedValue("PRISAREL_OBF:FVZZEfQSL+e538rxiZIINTE9x0A==4", "OujrT", "ZDNhNjVudWxsZDNhNjU=");
      strings[63] = decryptSuffixedValue("PRISAREL_OBF:FZE5/dniT/KIY0zW214+i6rRg==2", "ftXHY", "NWFhYTJudWxsNWFhYTI=");
      strings[64] = decryptConfigValue("PRISAREL_OBF:4H2enLpH4We0L1UgJl5PiQ==", "Qzcaz", "YWRmYWFudWxsYWRmYWE=");
      strings[65] = decryptSuffixedValue("PRISAREL_OBF:FsC8oYS+C83EEr/23es8zscpA==2", "RLCHp", "NWM5MGNudWxsNWM5MGM=");
      strings[66] = decryptSuffixedValue("PRISAREL_OBF:TFsuFJkPATbimPwEC5m1qIF78luzGi895D4Tg==14", "bXwLQ", "YzhjMWFudWxsYzhjMWE=");
      strings[67] = decryptSuffixedValue("PRISAREL_OBF:Fm1+D+fpJ0z6wwrC2uAN+mzg==1", "AtRem", "MTk0OGJudWxsMTk0OGI=");
      strings[68] = decryptSuffixedValue("PRISAREL_OBF:TEZEJgssbgCRoVHoPPXHiz/S8WosLFmBlkhzK6pI7Q==19", "VLkAX", "M2VhZGNudWxsM2VhZGM=");
      strings[69] = decryptSuffixedValue("PRISAREL_OBF:FdRRA4r2LbSTow8=3", "erbEd", "NGJiMzNudWxsNGJiMzM=");

      // Drops the fragments once every entry that needs them has been built.
      fragments = null;
   }

   private static String[] strings;

   // The key fragments are embedded in the class's source file name.
   private static void initKeyChunks() {
      // Frame 0 of a fresh exception's stack trace is initKeyChunks itself, so getFileName returns
      // the source file name recorded for this class.
      String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      // Keeps the text strictly between the first 'ä' and the last 'ü' and splits it on 'ö'; for
      // example, "XäaöböcüY" gives the pieces "a", "b" and "c".
      fileName = fileName.substring(fileName.indexOf("ä") + intConstants[1], fileName.lastIndexOf("ü"));
      fragments = fileName.split("ö");
   }
}
