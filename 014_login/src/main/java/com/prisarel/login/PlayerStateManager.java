/*
 * Captures a player's game mode, flight, food, experience, health, speeds and position into a
 * PlayerState backed by one file per player. It then holds the player in a limited state and later
 * puts the captured values back and teleports them. createSession runs first and stores the state
 * in the LoginSession under SESSION_KEY. restorePlayer makes sure the file exists and applies the
 * limits (adventure mode, no flying, optional hiding, blindness and zero speeds). restoreLimbo
 * schedules finishRestore, which restores the values, teleports the player, clears SESSION_KEY and
 * deletes the file. Five configured locations are read once, after construction, and every log
 * text, file name and config key comes from a 34-entry string table that is decrypted on first use
 * and reached through cached MethodHandle call sites.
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
import javax.crypto.SecretKey;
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
 * Implements PluginLifecycle through loadLocations and keeps no per-player data itself; each
 * player's values live in the PlayerState that createSession returns and stores in the session.
 */
public class PlayerStateManager implements PluginLifecycle {
   // Key passed to every string table lookup.
   private static final long STRING_KEY = 0xE20E3D977D78602DL;
   /**
    * Base value for the table key, set at the start of initStringTable and mixed there with the
    * same constant that a() applies.
    */
   private static long decryptKeyC;
   /**
    * Per-index cache filled by a(); a null slot means that entry has not been decrypted yet.
    */
   private static String[] decryptedStringsC;
   /**
    * Base64 text for each table entry, filled once by initStringTable; a() reads a slot only while
    * the matching cache slot is still empty.
    */
   private static String[] encryptedStringsC;

   private final nLoginBukkit plugin;
   /**
    * Reads and writes the per-player state files; built in the constructor with this manager
    * passed in.
    */
   private final PlayerStateStore stateStorage;
   /**
    * Directory that holds the state files; createSession names each file from the player's UUID
    * plus a fixed suffix.
    */
   private final File dataFile;
   /**
    * All five locations are null until the scheduled loadLocations runs, and each stays null when
    * its config entry is missing, fails to decode or names a world this server does not have.
    */
   private Location spawnLocation;
   private Location lobbyLocation;
   private Location registerLocation;
   private Location loginLocation;
   /**
    * When set, teleportPlayer sends every player without a login target here, ahead of any saved
    * location.
    */
   private Location fallbackLocation;

   static {
      // Both arrays must exist before initStringTable writes into encryptedStringsC; the 34 slots
      // match indices 0 to 33, which the call sites in this class use.
      decryptedStringsC = new String[34];
      encryptedStringsC = new String[34];
      initStringTable();
   }

   /**
    * Builds the storage and state directory right away, but leaves the locations for a scheduled
    * task.
    */
   public PlayerStateManager(nLoginBukkit plugin) {
      this.plugin = plugin;
      this.stateStorage = new PlayerStateStore(this);
      // Table entry 0 names the child of the plugin data folder used as the state directory.
      this.dataFile = new File(plugin.getDataFolder(), decodeSite33(0, STRING_KEY));
      // Loading is handed to the dispatcher instead of running here, so the location getters
      // return null until that task has run.
      plugin.getDispatcher().schedule(false, new SynchronizeWithServerThreadTask(() -> this.loadLocations(plugin.getContext())));
   }

   @Override
   public void loadLocations(Context context) {
      nLoginBukkit plugin = this.plugin;
      this.fallbackLocation = this.loadLocation(plugin, decodeSite0(24, STRING_KEY));
      this.spawnLocation = this.loadLocation(plugin, decodeSite1(25, STRING_KEY));
      this.registerLocation = this.loadLocation(plugin, decodeSite2(26, STRING_KEY));
      this.loginLocation = this.loadLocation(plugin, decodeSite3(27, STRING_KEY));
      this.lobbyLocation = this.loadLocation(plugin, decodeSite4(28, STRING_KEY));
   }

   @Nullable
   private Location loadLocation(nLoginBukkit plugin, String key) {
      // The config store is taken from this.plugin, not the argument; from loadLocations both are
      // the same object.
      ConfigFileStore config = ((PluginWrapper)this.plugin).getDelay().getWeight();
      // Full key is a shared prefix (table entry 29) followed by the per-location name, e.g.
      // prefix plus the fallback name from entry 24.
      String configKey = decodeSite5(29, STRING_KEY) + key;

      try {
         Location loc = LocationSerializer.decodeLocation(config.getString(configKey));
         if (loc != null) {
            World world = loc.getWorld();
            // A location whose world is null, or whose world name the server no longer finds,
            // counts as invalid.
            if (world == null || plugin.getServer().getWorld(world.getName()) == null) {
               ErrorLogger.warn(decodeSite6(30, STRING_KEY) + key + decodeSite7(31, STRING_KEY));
               // Removing and saving drops the broken entry, so the next load finds nothing under
               // that key instead of warning again.
               config.remove(configKey).save();
               loc = null;
            }
         }

         return loc;
      } catch (Exception e) {
         // Any decode failure also drops the entry and yields null, so one malformed value does
         // not stop the remaining locations from loading.
         ErrorLogger.error(decodeSite8(32, STRING_KEY) + key + decodeSite9(33, STRING_KEY), e);
         config.remove(configKey).save();
         return null;
      }
   }

   /**
    * The five getters return the cached values without reloading; any of them may be null.
    */
   public Location getLobbyLocation() {
      return this.lobbyLocation;
   }

   public Location getRegisterLocation() {
      return this.registerLocation;
   }

   public Location getLoginLocation() {
      return this.loginLocation;
   }

   public Location getSpawnLocation() {
      return this.spawnLocation;
   }

   public Location getFallbackLocation() {
      return this.fallbackLocation;
   }

   /**
    * Despite its name, this puts an online, non-blocked player into the limited state after making
    * sure their captured state is on disk.
    */
   public void restorePlayer(PlayerState state) {
      Player player = state.player;
      if (player.isOnline()) {
         // Players that the bridge helper reports as blocked, looked up by resolved UUID, are left
         // untouched.
         if (!this.plugin.getContext().getBridgeHelper().isBlocked(this.plugin.getUuidResolver().getUuid(player))) {
            // If a latch is present and released within five seconds, nothing is saved here; on a
            // timeout the state is saved directly so that the file check below can still pass.
            CountDownLatch waitForFile = state.getLoginLatch();
            if (waitForFile != null) {
               try {
                  if (!waitForFile.await(5L, TimeUnit.SECONDS)) {
                     ErrorLogger.info(decodeSite10(12, STRING_KEY) + player.getName() + decodeSite11(13, STRING_KEY));
                     this.saveState(state);
                  }
               } catch (InterruptedException e) {
                  // An interrupted wait abandons the whole step, with no checks and no changes to
                  // the player.
                  return;
               }
            } else {
               // With no latch to wait for, the state is written at once.
               this.saveState(state);
            }

            // These three checks come after any waiting and saving, and each failure raises
            // IllegalStateException: no state file, a call off the primary thread, or a repeated
            // call for the same state.
            if (!state.stateFile.exists()) {
               throw new IllegalStateException(decodeSite12(14, STRING_KEY));
            } else if (!this.plugin.getServer().isPrimaryThread()) {
               throw new IllegalStateException(decodeSite13(15, STRING_KEY));
            } else if (state.quitting.getAndSet(true)) {
               throw new IllegalStateException(decodeSite14(16, STRING_KEY));
            } else {
               // wasSaved tells applyPlayerState to write the captured values back; without this
               // setting only the speed floors are applied later.
               if (LoginSettings.SAVE_PLAYER_STATE.isEnabled()) {
                  state.wasSaved = true;
                  // Blindness is cleared first and only added again below when BLIND_PLAYERS is
                  // on.
                  player.removePotionEffect(PotionEffectType.BLINDNESS);
                  player.setGameMode(GameMode.ADVENTURE);
                  player.setAllowFlight(LoginSettings.FLIGHT_MODE.isEnabled());
                  player.setFlying(false);
                  GlidingGuard.apply(player, false);
                  player.setFoodLevel(20);
                  player.setTotalExperience(0);
                  // Only a living player is healed to maximum; at 0 health the value is left as it
                  // is.
                  if (player.getHealth() > 0.0) {
                     player.setHealth(player.getMaxHealth());
                  }
               }

               // Zero speeds hold the player in place; applyPlayerState lifts any speed at or
               // below 0.1 back to a usable value.
               if (LoginSettings.FLIGHT_MODE.isEnabled()) {
                  player.setFlySpeed(0.0F);
                  player.setWalkSpeed(0.0F);
               }

               if (LoginSettings.HIDE_PLAYERS.isEnabled()) {
                  PlayerVisibility.hideFromAll(this.plugin, player);
               }

               if (LoginSettings.BLIND_PLAYERS.isEnabled()) {
                  // Blindness for 9999 ticks at amplifier 127; finishRestore removes it when
                  // BLIND_PLAYERS is on.
                  player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 9999, 127));
               }

            }
         }
      }
   }

   /**
    * Hands finishRestore to a scheduled task; the online check here only skips scheduling, which
    * is why finishRestore checks again.
    */
   public void restoreLimbo(PlayerState state, LoginSession session, boolean forced) {
      Player player = state.player;
      if (player.isOnline()) {
         nLoginBukkit plugin = this.plugin;
         plugin.getDispatcher().schedule(false, new PlayerLimboRestoreTask(() -> {
            this.finishRestore(state, session, forced);
         }));
      }
   }

   /**
    * Undoes restorePlayer once per state on the primary thread: values, position, visibility,
    * blindness, session key and state file.
    */
   public void finishRestore(PlayerState state, LoginSession session, boolean forced) {
      Player player = state.player;
      if (player.isOnline()) {
         // Must run on the primary thread; otherwise it throws before touching the player.
         if (!this.plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(decodeSite15(17, STRING_KEY));
         } else if (!state.busy.getAndSet(true)) {
            this.applyPlayerState(state);
            // isSavedLocationUsed was copied from isLoginProcess in captureState, so it chooses
            // the teleport branch here.
            this.teleportPlayer(state, state.isSavedLocationUsed);
            TaskRunner taskRunner = this.plugin.getContext().getTaskRunner();
            // The inventory is resent only when the task runner is a BukkitTaskRunner with a voice
            // chat handler; any other runner skips this.
            if (taskRunner instanceof BukkitTaskRunner && ((BukkitTaskRunner)taskRunner).getVoiceChatHandler() != null) {
               player.updateInventory();
            }

            // forced makes the player visible again even when HIDE_PLAYERS is off.
            if (LoginSettings.HIDE_PLAYERS.isEnabled() || forced) {
               PlayerVisibility.showToAll(this.plugin, player);
            }

            if (LoginSettings.BLIND_PLAYERS.isEnabled()) {
               player.removePotionEffect(PotionEffectType.BLINDNESS);
            }

            // Clearing SESSION_KEY lets createSession run again for this session; while the key is
            // present, createSession throws.
            session.removeValue(DataKey.SESSION_KEY);
            // File deletion goes through the dispatcher; once the file is gone, the next
            // captureState reads live values instead of the file.
            this.plugin.getDispatcher().schedule(true, state.stateFile::delete);
         }
      }
   }

   /**
    * Writes the captured values back if restorePlayer marked them as saved; otherwise it only
    * fixes speeds that are too low.
    */
   private void applyPlayerState(PlayerState state) {
      Player player = state.player;
      if (state.wasSaved) {
         GameMode gameMode = state.gameMode;
         // A missing game mode falls back to SURVIVAL.
         player.setGameMode(gameMode != null ? gameMode : GameMode.SURVIVAL);
         player.setAllowFlight(state.allowFlight);
         player.setFlying(state.flying);
         // Passes the flag that GlidingGuard.check read in captureState, undoing the false that
         // restorePlayer applied.
         GlidingGuard.apply(player, state.hadInvulnerable);
         player.setFoodLevel(state.foodLevel);
         int exp = state.totalExperience;
         // Zero experience is not written, so a player saved with 0 keeps their current total
         // (restorePlayer set it to 0).
         if (exp > 0) {
            player.setTotalExperience(exp);
         }

         double health = state.health;
         if (health > 0.0) {
            // Health is capped at the current maximum, e.g. saved 30 with a maximum of 20 gives
            // 20; a saved value of 0 or less is skipped.
            player.setHealth(Math.min(health, Math.max(player.getMaxHealth(), 0.0)));
         }

         float ws = state.walkSpeed;
         // Walk speed at or below 0.1 becomes 0.2, e.g. the 0.0 set under FLIGHT_MODE; 0.15 stays
         // 0.15.
         player.setWalkSpeed(ws <= 0.1F ? 0.2F : ws);
         // Fly speed is raised to at least 0.1, e.g. 0.0 becomes 0.1 and 0.3 stays.
         player.setFlySpeed(Math.max(state.flySpeed, 0.1F));
      } else {
         // Without saved values the same floors are applied to the live speeds, which still undoes
         // the zeros from FLIGHT_MODE.
         float currentWalkSpeed = player.getWalkSpeed();
         player.setWalkSpeed(currentWalkSpeed <= 0.1F ? 0.2F : currentWalkSpeed);
         player.setFlySpeed(Math.max(player.getFlySpeed(), 0.1F));
      }

   }

   /**
    * Picks one target in order: the login target, then the fallback location, then the saved
    * location; if none applies the player stays where they are.
    */
   private void teleportPlayer(PlayerState state, boolean isLoginProcess) {
      Player player = state.player;
      if (isLoginProcess && state.targetLocation != null) {
         try {
            player.teleport(state.targetLocation, TeleportCause.PLUGIN);
         } catch (Exception e) {
            ErrorLogger.error(decodeSite16(18, STRING_KEY) + player.getName() + decodeSite17(19, STRING_KEY), e);
         }

      } else if (this.fallbackLocation != null) {
         try {
            player.teleport(this.fallbackLocation, TeleportCause.PLUGIN);
         } catch (Exception e) {
            ErrorLogger.error(decodeSite18(20, STRING_KEY) + player.getName() + decodeSite19(21, STRING_KEY), e);
         }

      } else if (LoginSettings.TELEPORT_SAVED.isEnabled() && state.savedLocation != null && this.registerLocation != null) {
         try {
            player.teleport(state.savedLocation, TeleportCause.PLUGIN);
         } catch (Exception e) {
            ErrorLogger.error(decodeSite20(22, STRING_KEY) + player.getName() + decodeSite21(23, STRING_KEY), e);
         }

      }
   }

   /**
    * Writes the state through the store and never lets an exception out; callers learn of a
    * failure only from the missing file, as restorePlayer does.
    */
   public void saveState(PlayerState state) {
      try {
         this.stateStorage.saveState(state);
      } catch (IOException e) {
         ErrorLogger.error(decodeSite22(8, STRING_KEY) + state.player.getName() + decodeSite23(9, STRING_KEY), e);
      } catch (Exception e) {
         // Non-I/O failures are logged with the state file path appended.
         ErrorLogger.error(decodeSite24(10, STRING_KEY) + state.player.getName() + decodeSite25(11, STRING_KEY) + state.stateFile, e);
      }

   }

   /**
    * Creates, fills and registers the PlayerState for one session; fails if the session already
    * has one.
    */
   public PlayerState createSession(Player player, LoginSession session, boolean isLoginProcess) {
      // Locking on session.lock makes the SESSION_KEY check and the put below one step, so two
      // calls on one session cannot both create a state.
      synchronized(session.lock) {
         if (session.hasKey(DataKey.SESSION_KEY)) {
            throw new IllegalStateException(decodeSite26(1, STRING_KEY) + player.getName() + decodeSite27(2, STRING_KEY));
         } else {
            // One file per player, named from the compact UUID plus the suffix in table entry 3.
            String fileName = UuidHelper.toCompactString(player.getUniqueId()) + decodeSite28(3, STRING_KEY);
            File stateFile = new File(this.dataFile, fileName);
            PlayerState state = new PlayerState(player, stateFile);

            // A capture failure is logged, and the partly filled state is still stored and
            // returned.
            try {
               this.captureState(state, session, isLoginProcess);
            } catch (IOException e) {
               ErrorLogger.error(decodeSite29(4, STRING_KEY) + state.player.getName() + decodeSite30(5, STRING_KEY), e);
            } catch (Exception e) {
               ErrorLogger.error(decodeSite31(6, STRING_KEY) + state.player.getName() + decodeSite32(7, STRING_KEY) + state.stateFile, e);
            }

            session.putValue(DataKey.SESSION_KEY, state);
            return state;
         }
      }
   }

   /**
    * Fills the state either from an existing file or from the live player, and chooses the target
    * and saved locations.
    */
   private void captureState(PlayerState state, LoginSession session, boolean isLoginProcess) throws IOException {
      Player player = state.player;
      // An existing file means an earlier state was not finished and deleted; loading it keeps the
      // values captured then instead of live ones that restorePlayer may have changed.
      if (state.stateFile.exists()) {
         this.stateStorage.loadState(state, isLoginProcess);
      } else {
         state.allowFlight = player.getAllowFlight();
         state.flying = player.isFlying();
         state.hadInvulnerable = GlidingGuard.check(player);
         state.gameMode = player.getGameMode();
         state.foodLevel = player.getFoodLevel();
         state.totalExperience = player.getTotalExperience();
         state.health = player.getHealth();
         state.walkSpeed = player.getWalkSpeed();
         state.flySpeed = player.getFlySpeed();
         // teleportPlayer later reads this as its isLoginProcess flag.
         state.isSavedLocationUsed = isLoginProcess;
         // LOCATION_KEY is removed from the session in every branch, so a stored location is used
         // at most once.
         Location savedLocation = (Location)session.removeValue(DataKey.LOCATION_KEY);
         if (isLoginProcess) {
            // A login process targets spawnLocation and leaves savedLocation unset.
            state.targetLocation = this.spawnLocation;
         } else if (session.hasFlag(DataKey.FLAG_KEY)) {
            state.targetLocation = state.savedLocation = player.getLocation();
         } else {
            // Otherwise the stored location is used if present, else the current position.
            state.targetLocation = state.savedLocation = savedLocation == null ? player.getLocation() : savedLocation;
         }
      }

   }

   /**
    * Fills encryptedStringsC during class setup; any failure stops the class from initializing.
    */
   private static void initStringTable() {
      try {
         decryptKeyC = -2157719450609491911L;
         // Same masking constant as in a(), applied to decryptKeyC.
         long key = decryptKeyC ^ 0x2a85693005958fe6L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Key bytes go most significant first; e.g. a key of 0x0102030405060708 yields the bytes
         // 1 to 8 in that order.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int j = 1; j < 8; ++j) {
            // Shifting left by 8 times j drops the j higher bytes, and the unsigned shift by 56
            // keeps the next one.
            keyBytes[j] = (byte)((int)(key << j * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, secretKey, ivSpec);
         // count is 1, so the loop body runs once with i equal to 0, which fills all 34 slots.
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
            case 0:
               // Each slot stores text from StringDecoder7 that a() later decodes as Base64 before
               // decrypting.
               encryptedStringsC[0] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[1] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[2] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[3] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[4] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[5] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[6] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[7] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[8] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[9] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[10] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[11] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[12] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[13] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[14] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[15] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[16] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[17] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[18] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[19] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[20] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[21] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[22] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[23] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[24] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[25] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[26] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[27] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[28] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[29] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[30] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[31] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[32] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[33] = StringDecoder7.A("", (byte)1, 65);
               break;
            case 1:
               encryptedStringsC[0] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[1] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[2] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[3] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[4] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[5] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[6] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[7] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[8] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[9] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[10] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[11] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[12] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[13] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[14] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[15] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[16] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[17] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[18] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[19] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[20] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[21] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[22] = StringDecoder7.C("", (byte)1, 67);
               encryptedStringsC[23] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[24] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[25] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[26] = StringDecoder7.A("", (byte)1, 65);
               encryptedStringsC[27] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[28] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[29] = StringDecoder7.D("", (byte)1, 68);
               encryptedStringsC[30] = StringDecoder7.B("", (byte)1, 66);
               encryptedStringsC[31] = StringDecoder7.E("", (byte)1, 69);
               encryptedStringsC[32] = StringDecoder7.F("", (byte)1, 70);
               encryptedStringsC[33] = StringDecoder7.B("", (byte)1, 66);
               break;
            case 2:
               encryptedStringsC[0] = StringDecoder7.A("", (byte)1, 65);
               break;
            case 4:
               encryptedStringsC[0] = StringDecoder7.C("", (byte)1, 67);
               break;
            default:
               break;
            }
         }
      } catch (Throwable e) {
         // Throwing from here fails class initialization; rethrow lets checked exceptions through
         // without declaring them.
         throw rethrow(e);
      }
   }

   /**
    * The unchecked cast to T, inferred as RuntimeException where it is called, lets a checked
    * exception leave a method that does not declare it; the return type only lets callers write
    * throw rethrow(e).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   // Decrypts the string table entry at the given index once and caches it; resolved by name through the call sites.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Callers pass STRING_KEY, and both masks are applied here before the key bytes are taken.
      key ^= 20L;
      key ^= 0x2a85693005958fe6L;
      // Only the first call for an index decrypts; e.g. two calls with index 5 run the cipher once
      // and then return the cached string.
      if (decryptedStringsC[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Failing to obtain the cipher or key factory becomes an unchecked exception, so no
            // entry is cached.
            throw new RuntimeException(StringDecoder7.E("", (byte)100, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, ivSpec);
         // The stored text is Base64-decoded, decrypted, and read as UTF-8 into the cache slot.
         decryptedStringsC[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStringsC[index])), StandardCharsets.UTF_8);
      }

      return decryptedStringsC[index];
   }

   /**
    * Looks up a static method of this class, whose name is built from bytes and whose type is
    * parsed from a descriptor, adapts it to the requested type with asType, and wraps it in a
    * MutableCallSite.
    */
   private static Object bootstrap(MethodHandles.Lookup callerLookup, String name, MethodType type) {
      try {
         MethodHandle handle = callerLookup.findStatic(PlayerStateManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)80, 65), PlayerStateManager.class.getClassLoader()));
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         // The message includes the requested name and type to identify which link failed.
         throw new RuntimeException(StringDecoder7.B("", (byte)80, 66) + name + StringDecoder7.C("", (byte)80, 67) + type.toString(), e);
      }
   }

   /**
    * Links one call site on first use, caches it in cell 0, then calls its target with the index
    * and key; loadLocations uses it for the fallback name at index 24.
    */
   private static String decodeSite0(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            // site() runs the bootstrap handle with this class's lookup, a name and decodeType(),
            // and checks the result's type.
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            // A link failure is cached too, so every later call rethrows the same error instead of
            // retrying.
            linkage = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call to match (int, long) to String exactly, hence the String
         // cast and the unboxed arguments; any difference throws WrongMethodTypeException.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         // Any Throwable from the target, including checked ones, is passed on unchanged.
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Returns the bootstrap handle, cached in cell 1 and shared by every decodeSite method.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            // Found by a static lookup with the type from bootstrapType.
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateManager.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup errors are turned into the matching LinkageError so that get() can
            // throw them.
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   /**
    * Type a bootstrap method must have: a Lookup, a name and a MethodType in, an Object out.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Uses cell 2; from here on each cell number is one above the site number, since cell 1 holds
    * the bootstrap handle. Used for the spawn name, index 25.
    */
   private static String decodeSite1(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * The (int, long) to String type every decodeSite site is linked with and checked against in
    * site().
    */
   private static MethodType decodeType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 3; register location name, index 26.
    */
   private static String decodeSite2(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 4; login location name, index 27.
    */
   private static String decodeSite3(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 5; lobby location name, index 28.
    */
   private static String decodeSite4(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 6; config key prefix, index 29.
    */
   private static String decodeSite5(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 7; start of the invalid-world warning, index 30.
    */
   private static String decodeSite6(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 8; end of that warning, index 31.
    */
   private static String decodeSite7(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 9; start of the load-failure message, index 32.
    */
   private static String decodeSite8(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 10; its end, index 33.
    */
   private static String decodeSite9(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 11; start of restorePlayer's latch-timeout log, index 12.
    */
   private static String decodeSite10(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 12; end of that log, index 13.
    */
   private static String decodeSite11(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 13; message for a missing state file, index 14.
    */
   private static String decodeSite12(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 14; off-primary-thread message in restorePlayer, index 15.
    */
   private static String decodeSite13(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 15; message for a repeated restorePlayer call, index 16.
    */
   private static String decodeSite14(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 16; off-primary-thread message in finishRestore, index 17.
    */
   private static String decodeSite15(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 17; start of the login-target teleport error, index 18.
    */
   private static String decodeSite16(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 18; its end, index 19.
    */
   private static String decodeSite17(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 19; start of the fallback teleport error, index 20.
    */
   private static String decodeSite18(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 20; its end, index 21.
    */
   private static String decodeSite19(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 21; start of the saved-location teleport error, index 22.
    */
   private static String decodeSite20(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 22; its end, index 23.
    */
   private static String decodeSite21(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 23; start of saveState's I/O error, index 8.
    */
   private static String decodeSite22(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(23, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 24; its end, index 9.
    */
   private static String decodeSite23(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(24, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 25; start of saveState's other error, index 10.
    */
   private static String decodeSite24(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(25, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 26; text placed before the file path in that error, index 11.
    */
   private static String decodeSite25(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(26, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 27; start of createSession's existing-state message, index 1.
    */
   private static String decodeSite26(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(27, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 28; its end, index 2.
    */
   private static String decodeSite27(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(28, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 29; state file name suffix, index 3.
    */
   private static String decodeSite28(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(29, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 30; start of createSession's I/O error, index 4.
    */
   private static String decodeSite29(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(30, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 31; its end, index 5.
    */
   private static String decodeSite30(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(31, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 32; start of createSession's other error, index 6.
    */
   private static String decodeSite31(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(32, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 33; text before the file path in that error, index 7.
    */
   private static String decodeSite32(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(33, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Cell 34, the last of the 35 cells; name of the state directory, index 0, used by the
    * constructor.
    */
   private static String decodeSite33(int index, long key) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linkage = CallSiteLinkage.keep(34, null, error);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteLinkage.pass(throwable);
      }
   }

   /**
    * Holds either a linked value or the LinkageError from linking it; cell 1 is the bootstrap
    * handle, and cells 0 and 2 to 34 are the decodeSite call sites.
    */
   private static final class CallSiteLinkage {
      /**
       * 35 slots: one for each of the 34 decodeSite methods plus one for the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(35);
      final Object value;
      final LinkageError error;

      /**
       * Callers in this class set exactly one of value and error.
       */
      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first linkage stored; a thread that loses the race gets the
       * winner back, so all callers of a slot share one result.
       */
      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         CallSiteLinkage linkage = new CallSiteLinkage(value, error);
         cells.compareAndSet(index, null, linkage);
         return cells.get(index);
      }

      /**
       * Rethrows the cached error on every call, so a slot that failed to link stays failed.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * args are the lookup, the name and the type; the returned call site's target must have
       * exactly that type (args[2]), otherwise WrongMethodTypeException is thrown.
       */
      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)result).getTarget().type().equals(args[2])) {
               return result;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Runs a bootstrap that must have at least two parameters with a Lookup first, then converts
       * its result to the class in args[2] through an identity handle, which throws if the value
       * does not fit.
       */
      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }

            Object value = bootstrap.invokeWithArguments(args);
            return MethodHandles.identity((Class<?>)args[2]).invoke(value);
         } catch (Error error) {
            throw error;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      /**
       * Maps a reflective exception to a LinkageError; a LinkageError cause is returned as is.
       */
      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            // The checks run in turn and the last match wins; the three exception types are
            // separate classes, so at most one applies, and anything else stays
            // IncompatibleClassChangeError.
            if (error instanceof IllegalAccessException) {
               linkage = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               linkage = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               linkage = new NoSuchFieldError(error.getMessage());
            }

            // The new error's cause is the original's cause when it has one, else the original
            // exception itself.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
         }
      }

      /**
       * Same unchecked-throw pattern as rethrow; the decodeSite methods use it to pass any
       * Throwable from invokeExact straight through.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
