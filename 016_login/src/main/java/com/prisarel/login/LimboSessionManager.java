/*
 * Moves players into a restricted login state and back out. createSession captures a player's
 * state into a LoginSession2 and keeps it in the SessionStore under LIMBO_SESSION. releasePlayer
 * then applies the limbo state, and scheduleRestore or finishLimboRestore later puts the saved
 * state back, teleports the player and removes the session and its file. Five configured locations
 * are read once, through handle, in a task the constructor schedules, and they stay null until
 * that task runs. Message and key texts come from decodeString, which decrypts entries of a static
 * table filled at class init and caches each result.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;
import com.prisarel.login.tasks.limbo.PlayerLimboRestoreTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.bukkit.potion.PotionEffectType;

public class LimboSessionManager implements Module {

    // every string of this class is decrypted with the same key
    private static final long STRING_KEY = Long.reverse(-5420201163091645449L);
    /**
     * Set inside readEncodedStrings during class initialisation.
     */
    private static long keySeed;
    /**
     * Cache of decrypted texts. It uses the same indices as encodedStrings, and decryptString
     * fills each slot on first use.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text for each index, filled once by the static initializer before any decodeString
     * call can run.
     */
    private static String[] encodedStrings;

    private final nLoginBukkit plugin;
    private final File limboDataFolder;
    private final PlayerDataStore dataStore;
    /**
     * These five stay null until handle runs. A location also stays null if it was never stored,
     * cannot be read, or names a world the server does not have.
     */
    private Location spawnLocation;
    private Location registerLocation;
    private Location loginLocation;
    private Location authLocation;
    private Location fallbackLocation;


    static {
        // Both arrays have 34 slots because indices 0 to 33 are used across the class.
        decodedStrings = new String[34];
        encodedStrings = new String[34];
        readEncodedStrings();
    }

    /**
     * Fills encodedStrings before any instance exists.
     */
    private static void readEncodedStrings() {
        try {
            keySeed = -1164528575277571265L;
            long key = keySeed ^ 0x6bf294faea5127adL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[29] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[32] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 22, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[33] = StringDecoder7.F("", (byte) 22, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged. Thrown from a static
            // initializer, an exception that is not an Error reaches callers as
            // ExceptionInInitializerError, and the class cannot be used after that.
            throw sneakyThrow(thrown);
        }
    }

    public LimboSessionManager(nLoginBukkit plugin) {

        this.plugin = plugin;
        this.dataStore = new PlayerDataStore(this);
        // Every limbo file for a player is created inside this folder, under the plugin's data
        // directory.
        this.limboDataFolder = new File(plugin.getDataDirectory(), decodeString(0, STRING_KEY));
        // Locations are loaded in a scheduled task, not inline. Any code that reads the location
        // getters before that task runs sees null.
        plugin.getScheduler().runTask(false, new SynchronizeWithServerThreadTask(
                () -> handle(plugin.getContext())
        ));
    }

    /**
     * Returns at once for an offline player; otherwise it defers the actual restore to a task. All
     * of the restore rules live in finishLimboRestore.
     */
    public void scheduleRestore(
            LoginSession2 session,
            SessionStore store,
            boolean limboChat
    ) {

        Player player = session.player;

        if (!player.isOnline()) {
            return;
        }

        plugin.getScheduler().runTask(false, new PlayerLimboRestoreTask(
                () -> finishLimboRestore(session, store, limboChat)
        ));
    }

    public void finishLimboRestore(
            LoginSession2 session,
            SessionStore store,
            boolean limboChat
    ) {

        Player player = session.player;

        if (!player.isOnline()) {
            return;
        }

        if (!plugin.getBukkitServer().isPrimaryThread()) {
            // Player state changes here must happen on the server's main thread. Any other thread
            // causes an exception before anything changes.
            throw new IllegalStateException(decodeString(17, STRING_KEY));
        }

        // a session is restored only once
        if (session.kickFlag.getAndSet(true)) {

            return;
        }

        // Saved state is put back before the teleport.
        restorePlayerState(session);

        // Passes session.isPending, which saveLimboState set from isRegistered, so the target is
        // chosen by the state captured at creation time.
        teleportPlayer(session, session.isPending);

        PlayerAccess playerAccess = plugin.getContext().getPlayerAccess();
        // The inventory is resent to the client only when the server access type exposes an
        // inventory hook.
        if (playerAccess instanceof ServerPlayerAccess2
                && ((ServerPlayerAccess2) playerAccess).getInventoryHook() != null) {

            player.updateInventory();
        }


        // This undoes the hide from releasePlayer, and also runs when limbo chat is active.
        if (ConfigFlags.HIDE_PLAYERS.isEnabled() || limboChat) {

            PlayerVisibility.show(plugin, player);
        }

        // Clearing the key allows a later createSession for the same store. createSession throws
        // while this key is present.
        store.removeValue(SessionKey.LIMBO_SESSION);

        // Deleting the file makes the next createSession capture fresh state instead of loading
        // this stale one.
        plugin.getScheduler().runTask(true, session.dataFile::delete);
    }

    /**
     * Applies the limbo state. The player is skipped if offline or already logged in.
     */
    public void releasePlayer(LoginSession2 session) {

        Player player = session.player;

        if (!player.isOnline()) {
            return;
        }

        if (plugin.getContext().getSessions().isLoggedIn(plugin.getPlayerAdapter().adapt(player))) {
            return;
        }

        // When a latch is present, the wait lasts at most 5 seconds. If it times out, the data is
        // saved here instead. The wait happens on the calling thread, before the primary-thread
        // check below.
        CountDownLatch syncSignal = session.getLatch();
        if (syncSignal != null) {

            try {
                if (!syncSignal.await(5L, TimeUnit.SECONDS)) {

                    Logger2.warn(decodeString(12, STRING_KEY) + player.getName() + decodeString(13, STRING_KEY));

                    savePlayerData(session);
                }
            } catch (InterruptedException e) {

                // An interrupt ends the call with no limbo state applied. Catching
                // InterruptedException also clears the thread's interrupt status.
                return;
            }
        } else {

            savePlayerData(session);
        }

        // Saving only logs its errors, so a failed save shows up here as a missing file and an
        // exception.
        if (!session.dataFile.exists()) {
            throw new IllegalStateException(decodeString(14, STRING_KEY));
        }

        if (!plugin.getBukkitServer().isPrimaryThread()) {
            throw new IllegalStateException(decodeString(15, STRING_KEY));
        }


        // Works like kickFlag: a second release of the same session throws instead of applying the
        // state twice.
        if (session.loginFlag.getAndSet(true)) {

            throw new IllegalStateException(decodeString(16, STRING_KEY));
        }

        if (ConfigFlags.LIMBO_STATE.isEnabled()) {

            // This flag tells restorePlayerState to write the saved values back. Without
            // LIMBO_STATE, only the speeds are repaired on restore.
            session.isRegistered = true;
            player.removePotionEffect(PotionEffectType.BLINDNESS);
            player.setGameMode(GameMode.ADVENTURE);

            // Flight is allowed only while freezing is on.
            player.setAllowFlight(ConfigFlags.FREEZE_PLAYER.isEnabled());

            player.setFlying(false);

            GlideController.setGliding(player, false);

            player.setFoodLevel(20);

            player.setTotalExperience(0);

            // Only a player above 0 health is healed to maximum.
            if (player.getHealth() > 0) {
                player.setHealth(player.getMaxHealth());
            }
        }

        if (ConfigFlags.FREEZE_PLAYER.isEnabled()) {

            // Zero speeds stop all movement. restorePlayerState later raises speeds of 0.1 or less
            // back to usable values.
            player.setFlySpeed(0);

            player.setWalkSpeed(0);
        }


        if (ConfigFlags.HIDE_PLAYERS.isEnabled()) {


            PlayerVisibility.hide(plugin, player);
        }
    }

    /**
     * Runs under store.lock, so two calls on one store cannot both pass the duplicate check.
     */
    public LoginSession2 createSession(
            Player player,
            SessionStore store,
            boolean isRegistered
    ) {
        LoginSession2 session;
        synchronized (store.lock) {

            if (store.has(SessionKey.LIMBO_SESSION)) {
                throw new IllegalStateException(decodeString(1, STRING_KEY) + player.getName() + decodeString(2, STRING_KEY));
            }

            // The file name is the formatted player UUID followed by a fixed suffix, so each
            // player maps to exactly one limbo file.
            String uuid = UuidUtils.format(player.getUniqueId()) + decodeString(3, STRING_KEY);

            File newSessionFile = new File(limboDataFolder, uuid);
            session = new LoginSession2(player, newSessionFile);

            // Load and save failures are logged, not thrown. The session is still stored, but its
            // fields may be left unset.
            try {
                prepareSession(session, store, isRegistered);
            } catch (IOException e) {
                Logger2.error(decodeString(4, STRING_KEY) + session.player.getName() + decodeString(5, STRING_KEY), e);
            } catch (Exception e) {
                Logger2.error(decodeString(6, STRING_KEY) + session.player.getName() + decodeString(7, STRING_KEY) + session.dataFile, e);
            }

            store.put(SessionKey.LIMBO_SESSION, session);
        }
        return session;

    }

    // reuses the stored data if the player still has a limbo file, otherwise captures the current state
    private void prepareSession(
            LoginSession2 session,
            SessionStore store,
            boolean isRegistered
    ) throws IOException {
        // An existing file means an earlier limbo state was never restored, so that saved data is
        // used instead of the current state.
        if (session.dataFile.exists()) {
            dataStore.load(session, isRegistered);
        } else {
            saveLimboState(session, store, isRegistered);
        }
    }

    /**
     * Errors are logged, and the IOException case gets its own message. Callers cannot tell that
     * saving failed except by checking that session.dataFile exists.
     */
    public void savePlayerData(LoginSession2 session) {
        try {
            dataStore.save(session);
        } catch (IOException e) {
            Logger2.error(decodeString(8, STRING_KEY) + session.player.getName() + decodeString(9, STRING_KEY), e);
        } catch (Exception e) {
            Logger2.error(decodeString(10, STRING_KEY) + session.player.getName() + decodeString(11, STRING_KEY) + session.dataFile, e);
        }
    }

    private void saveLimboState(
            LoginSession2 session,
            SessionStore store,
            boolean isRegistered
    ) {

        Player player = session.player;

        // The session fields are used as stored: isFrozen holds allow-flight, isLocked holds
        // flying, isAuthenticated holds gliding, loginAttempts holds food level, failedAttempts
        // holds total experience, distance holds health, pitch holds walk speed and yaw holds fly
        // speed.
        session.isFrozen = player.getAllowFlight();
        session.isLocked = player.isFlying();
        session.isAuthenticated = GlideController.isGliding(player);
        session.gameMode = player.getGameMode();


        session.loginAttempts = player.getFoodLevel();
        session.failedAttempts = player.getTotalExperience();
        session.distance = player.getHealth();

        session.pitch = player.getWalkSpeed();
        session.yaw = player.getFlySpeed();

        session.isPending = isRegistered;


        // The pending location is removed whichever branch runs below, so it cannot carry over
        // into a later session.
        Location cached = (Location) store.removeValue(SessionKey.PENDING_LOCATION);

        // For isRegistered, homeLocation is not assigned here. In the other cases, KEEP_LOCATION
        // wins over a cached pending location, and the current location is used when no cached one
        // exists.
        if (isRegistered) {
            session.lastLocation = registerLocation;
        } else if (store.contains(SessionKey.KEEP_LOCATION)) {
            session.lastLocation = session.homeLocation = player.getLocation();
        } else {
            session.lastLocation = session.homeLocation = cached == null ? player.getLocation() : cached;
        }
    }

    /**
     * Tries three targets in order and stops after the first that applies: lastLocation when
     * isRegistered, then spawnLocation, then homeLocation. The last one is used only when
     * TELEPORT_BACK is on and loginLocation is set. Example: isRegistered false, spawnLocation
     * null, TELEPORT_BACK on, homeLocation set but loginLocation null gives no teleport at all.
     */
    private void teleportPlayer(LoginSession2 session, boolean isRegistered) {

        Player player = session.player;

        if (isRegistered && session.lastLocation != null) {
            try {
                // A failed teleport is logged and still ends the method, so the later targets are
                // never tried.
                player.teleport(session.lastLocation, TeleportCause.PLUGIN);
            } catch (Exception e) {
                Logger2.error(decodeString(18, STRING_KEY) + player.getName() + decodeString(19, STRING_KEY), e);
            }
            return;
        }

        if (spawnLocation != null) {
            try {
                player.teleport(spawnLocation, TeleportCause.PLUGIN);
            } catch (Exception e) {
                Logger2.error(decodeString(20, STRING_KEY) + player.getName() + decodeString(21, STRING_KEY), e);
            }
            return;
        }

        if (ConfigFlags.TELEPORT_BACK.isEnabled() && session.homeLocation != null && loginLocation != null) {
            try {
                player.teleport(session.homeLocation, TeleportCause.PLUGIN);
            } catch (Exception e) {
                Logger2.error(decodeString(22, STRING_KEY) + player.getName() + decodeString(23, STRING_KEY), e);
            }
        }
    }

    private void restorePlayerState(LoginSession2 session) {

        Player player = session.player;

        // isRegistered is true only after releasePlayer applied LIMBO_STATE, so only then are the
        // captured values written back.
        if (session.isRegistered) {
            GameMode gameMode = session.gameMode;
            // A session loaded or created without a game mode falls back to SURVIVAL.
            player.setGameMode(gameMode != null ? gameMode : GameMode.SURVIVAL);

            player.setAllowFlight(session.isFrozen);
            player.setFlying(session.isLocked);

            GlideController.setGliding(player, session.isAuthenticated);
            player.setFoodLevel(session.loginAttempts);

            // Experience and health are restored only when the saved value is positive, so 0
            // leaves the current value unchanged.
            if (session.failedAttempts > 0) {
                player.setTotalExperience(session.failedAttempts);
            }

            if (session.distance > 0) {
                // Clamps to the current maximum. Example: saved 30 with a maximum of 20 sets 20.
                player.setHealth(Math.min(session.distance, Math.max(player.getMaxHealth(), 0)));
            }

            // A saved walk speed of 0.1 or less, such as 0 from freezing, becomes 0.2. A fly speed
            // below 0.1, such as 0.05, is raised to 0.1.
            player.setWalkSpeed(session.pitch <= 0.1f ? 0.2f : session.pitch);
            player.setFlySpeed(Math.max(session.yaw, 0.1f));
        } else {

            // Without saved state, only the current speeds are repaired, using the same thresholds
            // as above.
            float originalSpeed = player.getWalkSpeed();

            player.setWalkSpeed(originalSpeed <= 0.1f ? 0.2f : originalSpeed);
            player.setFlySpeed(Math.max(player.getFlySpeed(), 0.1f));
        }
    }

    // loads a saved location; entries whose world is gone or that cannot be read are removed
    @Nullable
    private Location loadLocation(
            nLoginBukkit plugin,
            String name
    ) {

        // This local dispatcher hides the dataStore field. The field is not used in this method.
        Dispatcher dataStore = ((PluginDelegate) this.plugin).getDataManager().getDispatcher();
        // Stored entries are read under a fixed prefix followed by the location name.
        String fullKey = decodeString(29, STRING_KEY) + name;


        try {
            Location result = LocationSerializer2.deserialize(dataStore.read(fullKey));

            if (result != null) {
                World world = result.getWorld();

                // A world that is missing from the location, or unknown to the server by name,
                // counts as gone. The entry is then deleted and committed so the warning does not
                // repeat on the next load.
                if (world == null || plugin.getBukkitServer().getWorld(world.getName()) == null) {
                    Logger2.alert(decodeString(30, STRING_KEY) + name + decodeString(31, STRING_KEY));

                    dataStore.remove(fullKey).commit();
                    result = null;
                }
            }
            return result;


        } catch (Exception e) {
            // Any failure, including one from deserialize, deletes the entry the same way and
            // returns null.
            Logger2.error(decodeString(32, STRING_KEY) + name + decodeString(33, STRING_KEY), e);

            dataStore.remove(fullKey).commit();
            return null;
        }

    }

    /**
     * Lets callers in methods without throws clauses use decryptString, rethrowing its checked
     * exceptions unchanged.
     */
    private static String decodeString(int index, long key) {
        try {
            return decryptString(index, key);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants to give the key for decryption.
        long mixedKey = key ^ 0x12L ^ 0x6bf294faea5127adL;
        // Decryption happens once per index. Later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66));
            }
            // Splits the long into 8 bytes, most significant byte first: byte i is (key << 8i) >>>
            // 56. Example: 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in one doFinal call, and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The location getters return null before handle has run, or when the stored location was
     * missing or removed.
     */
    public Location getSpawnLocation() {
        return this.spawnLocation;
    }

    public Location getRegisterLocation() {
        return this.registerLocation;
    }

    public Location getLoginLocation() {
        return this.loginLocation;
    }

    public Location getAuthLocation() {
        return this.authLocation;
    }

    public Location getFallbackLocation() {
        return this.fallbackLocation;
    }

    @Override
    public void handle(IndyTextLinks context) {
        nLoginBukkit plugin = this.plugin;
        this.spawnLocation = this.loadLocation(plugin, decodeString(24, STRING_KEY));
        this.registerLocation = this.loadLocation(plugin, decodeString(25, STRING_KEY));
        this.loginLocation = this.loadLocation(plugin, decodeString(26, STRING_KEY));
        this.authLocation = this.loadLocation(plugin, decodeString(27, STRING_KEY));
        this.fallbackLocation = this.loadLocation(plugin, decodeString(28, STRING_KEY));
    }
}
