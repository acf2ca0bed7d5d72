/*
 * Runs the limbo phase of a Bukkit login and restores the player afterward. onLoginStart takes or
 * creates a PlayerSession snapshot in the SessionStore under the store's lock. It then schedules
 * that snapshot's restore, may start a background username poll that stores a GameProfile, and may
 * teleport the player to a login, register or ground location. onLoginEnd sets the store state and
 * restores the snapshot by a path that depends on whether the caller is on the server's primary
 * thread. Log and prompt texts come from static helpers that link a MutableCallSite in
 * CallSiteCache to the decrypting method a, which reads the table filled by the static
 * initializer.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.DelayedLocaleUpdateTask;
import com.prisarel.login.tasks.limbo.DelayedPlayerLimboClearTask;
import com.prisarel.login.tasks.limbo.PlayerLimboClearTask;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerLimboHandler extends AbstractAuthListener {

    private final nLoginBukkit plugin;
    private final PlayerStateManager authManager;

    /**
     * Schedules a task that polls loginPlayer for a username, sleeping delayCountAk milliseconds
     * before each check. The attempt count is the integer quotient delayTotalAj / delayCountAk
     * counted from keyMaskAM, so any remainder shorter than one step is dropped. The task gives up
     * silently as soon as the player reports not registered. A found username, or null if none was
     * found, goes to GameProfile.parse, and only a non-null result is stored under
     * CacheKey.PROFILE.
     */
    private void scheduleLocaleUpdate(LoginPlayer loginPlayer, SessionStore store) {
        plugin.getTaskScheduler().schedule(flagAh != 0, new DelayedLocaleUpdateTask(() -> {
            String username = null;

            for (int i = keyMaskAM; i < delayTotalAj / delayCountAk; i++) {
                if (!loginPlayer.isRegistered()) {
                    return;
                }

                try {
                    // Catching InterruptedException clears the thread's interrupt flag, so an
                    // interrupt only prints a trace and polling goes on.
                    Thread.sleep(delayCountAk);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                username = loginPlayer.getUsername();
                if (username != null) {
                    break;
                }
            }
            GameProfile profile = GameProfile.parse(username);
            if (profile != null) {
                store.put(CacheKey.PROFILE, profile);
            }
        }));
    }

    /**
     * Returns where the player should be placed during the limbo phase, or null if no location applies.
     */
    @Nullable
    public Location resolveLocation(Location initialLocation, boolean firstSpawn) {
        // The login location is used only on first spawn. A later spawn therefore skips it even
        // when it is set, and falls to the register location.
        if (firstSpawn) {
            Location loginLocation = authManager.getLoginLocation();
            if (loginLocation != null) {
                return loginLocation;
            }
        }
        Location registerLocation = authManager.getRegisterLocation();
        if (registerLocation != null) {
            return registerLocation;
        }

        // Ground placement applies only when both configured locations are null and the feature is
        // on. It also needs a world, or the method returns null.
        if (BuildFlags.features.teleportToGround()) {
            World world = initialLocation.getWorld();
            if (world != null) {
                // Takes the highest block under the start position and adds keyMaskAF and
                // keyMaskAG horizontally and 1.0 vertically. That puts the player one block above
                // that block's location, so they stand on top of it.
                return world.getHighestBlockAt(initialLocation).getLocation().add(keyMaskAF, 1.0, keyMaskAG);
            }
        }
        return null;
    }

    @Override
    public void onLoginStart(LoginPlayer loginPlayer, SessionStore store, boolean firstSpawn) {
        // Assumes the platform object is a Bukkit Player; any other type fails this cast.
        Player player = (Player) loginPlayer.provide();
        String username = loginPlayer.getName();

        PlayerSession session;
        // Checking for a snapshot and creating one happen under a single hold of store.lock. Two
        // concurrent starts for one store therefore cannot both see null at the same moment.
        synchronized (store.lock) {
            PlayerSession current = (PlayerSession) store.getValue(CacheKey.SESSION);
            if (current == null) {
                current = authManager.createSnapshot(player, store, firstSpawn);
            }
            session = current;
        }

        // Read before any restore or teleport is scheduled; the teleport decision below uses this
        // early value.
        boolean authenticated = store.hasFlag(CacheKey.AUTHENTICATED);
        // Configured delay scaled by keyMaskO; it is passed to the scheduler as milliseconds.
        int delay = BuildFlags.timeouts.getDelay() * keyMaskO;

        TaskScheduler scheduler = plugin.getTaskScheduler();
        // Restore failures are logged with the player's name and answered with a prompt to the
        // player. They are not thrown out of the task.
        Runnable restore = () -> {
            try {
                authManager.restorePlayer(session);
            } catch (Exception ex) {
                ErrorLogger.logError(errorPrefix(keyMaskAP & keyMaskAR, keyMaskAT) + loginPlayer.getName() +
                        errorSuffix(decodedStringCount & encodedStringCount, sessionKeyAw), ex);
                loginPlayer.sendRequest(promptMessage(maskAz, keyBb));
            }
        };

        // A zero or negative delay runs the restore at once on the calling thread, before the
        // teleport step below. A positive delay hands it to the scheduler.
        if (delay <= 0) {
            new PlayerLimboClearTask(restore).run();
        } else {
            scheduler.schedule(keyMaskR != 0, new DelayedPlayerLimboClearTask(restore), delay, TimeUnit.MILLISECONDS);
        }

        // The profile poll starts only for a server that is not premium and whose session provider
        // returns no session.
        if (!plugin.isPremium() && ((SessionProvider) plugin.getCore2().getSessionProvider()).getSession2() == null) {
            scheduleLocaleUpdate(loginPlayer, store);
        }

        // Teleports on first spawn or when the store lacks the authenticated flag. A teleport
        // error only logs a warning with the name read at the start.
        if (firstSpawn || !authenticated) {
            try {
                Location dest = resolveLocation(player.getLocation(), firstSpawn);
                if (dest != null) {
                    player.teleport(dest, PlayerTeleportEvent.TeleportCause.PLUGIN);
                }
            } catch (Exception ex) {
                ErrorLogger.logWarning(warnPrefix(keyMaskU, keyMaskV ^ keyMaskY) + username + warnSuffix(keyMaskZ & keyMaskAB, keyMaskAC));
            }
        }
    }

    /**
     * Constants fixed at class load by bit reversal and rotation. The code uses them as call
     * arguments, flags compared with zero, a delay multiplier and location offsets.
     */
    private static long keyMaskM = Long.reverse(6577297760664032669L);
    private static int keyMaskO = (-1879048191 >>> 123 | -1879048191 << ~123 + 1) & ~0;
    private static int keyMaskR = (0 >>> 1 | 0 << -1) & ~0;
    private static int keyMaskU = Integer.reverse(Integer.MIN_VALUE);

    private static long keyMaskV = Long.reverse(-7978336234997410403L);
    private static long keyMaskY = Long.reverse(-3891110078048108544L);
    private static int keyMaskZ = 1048576 >>> 19 | 1048576 << -19;
    private static int keyMaskAB = Integer.reverse(-1);
    private static long keyMaskAC = Long.reverse(6577297760664032669L);
    private static int keyMaskAD = Integer.reverse(0);
    private static int keyMaskAE = (0 >>> 144 | 0 << ~144 + 1) & ~0;

    /**
     * keyMaskAF and keyMaskAG are the horizontal offsets added in resolveLocation.
     */
    private static double keyMaskAF = Double.longBitsToDouble(Long.reverse(2044L));

    private static double keyMaskAG = Double.longBitsToDouble(Long.reverse(2044L));
    private static int flagAh = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Polling budget and step for scheduleLocaleUpdate; the step is used directly as the sleep in
     * milliseconds.
     */
    private static int delayTotalAj = (-402653181 >>> 118 | -402653181 << ~118 + 1) & ~0;
    private static int delayCountAk = (64000 >>> 72 | 64000 << ~72 + 1) & ~0;
    private static int keyMaskAM = Integer.reverse(0);
    private static int keyMaskAP = Integer.reverse(-1073741824);
    private static int keyMaskAR = Integer.reverse(-1);
    private static long keyMaskAT = Long.reverse(6577297760664032669L);

    /**
     * Links cell 0 on first use through the handle from bootstrapHandle, then calls its target
     * with (index, initKey) to get a String. A link failure is stored in the cell, so later calls
     * rethrow that same error rather than retrying.
     */
    private static String errorPrefix(int index, long initKey) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, initKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int decodedStringCount = Integer.reverse(536870912);
    private static int encodedStringCount = -1 >>> 12 | -1 << ~12 + 1;
    private static long sessionKeyAw = Long.reverse(6577297760664032669L);

    /**
     * Same lazy pattern on cell 2; cell 1 holds the bootstrap handle itself.
     */
    private static String errorSuffix(int index, long initKey) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, initKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int maskAz = (1073741825 >>> 158 | 1073741825 << -158) & ~0;
    private static long keyBb = Long.reverse(6577297760664032669L);

    /**
     * Same pattern on cell 3; its text is the prompt sent when a restore fails.
     */
    private static String promptMessage(int index, long initKey) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, initKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 4; its text opens the teleport warning.
     */
    private static String warnPrefix(int index, long initKey) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, initKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 5; its text closes the teleport warning.
     */
    private static String warnSuffix(int index, long initKey) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, initKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static int keyMaskK = Integer.reverse(0);
    private static int keyMaskL = Integer.reverse(-1);

    /**
     * Same pattern on cell 6, the last of the seven cells; checkMessage appends its text.
     */
    private static String primaryThreadSuffix(int index, long initKey) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, initKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1. A ReflectiveOperationException is mapped
     * through failure to a LinkageError, so every failure is stored and rethrown by get the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PlayerLimboHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, matching a. CallSiteCache.site rejects a call site whose target type
     * differs from this.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    public PlayerLimboHandler(nLoginBukkit plugin) {
        super(plugin.getCore2());
        this.plugin = plugin;
        this.authManager = new PlayerStateManager(plugin);
    }

    @Override
    public void onLoginEnd(LoginPlayer loginPlayer, SessionStore store) {
        Player player = (Player) loginPlayer.provide();
        // Sets the store state before the snapshot is restored.
        store.setState(CacheKey.STATE);
        PlayerSession session = (PlayerSession) store.getValue(CacheKey.SESSION);
        if (session != null) {
            // Picks restorePlayerAsync when called on the primary thread and restorePlayerDelayed
            // otherwise, each with a flag taken from a constant compared with zero. Without a
            // snapshot, only the client inventory is resent.
            if (((Server) plugin.getPlatform().getServer()).isPrimaryThread()) {
                authManager.restorePlayerAsync(session, store, keyMaskAD != 0);
            } else {
                authManager.restorePlayerDelayed(session, store, keyMaskAE != 0);
            }
        } else {
            player.updateInventory();
        }
    }

    @Override
    protected boolean checkMessage(SessionStore store, String message) {
        // Refuses to run on the primary thread and throws with the message plus a fixed suffix.
        // Off that thread it defers to the superclass.
        if (plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(message + primaryThreadSuffix(keyMaskK & keyMaskL, keyMaskM));
        }
        return super.checkMessage(store, message);
    }

    public PlayerStateManager getAuthManager() {
        return authManager;
    }

    /**
     * Both table sizes come from rotations at class load. decryptedStrings caches plain text by
     * index, and encryptedStrings holds the Base64 ciphertext for the same index.
     */
    private static int stringTableSize = 12288 >>> 203 | 12288 << ~203 + 1;
    private static int encryptedTableSize = 24576 >>> 76 | 24576 << -76;
    private static long decryptKey;

    private static String[] decryptedStrings = new String[stringTableSize];
    private static String[] encryptedStrings = new String[encryptedTableSize];

    // Prepares the cipher and fills the encrypted string table.
    private static void initStrings() {
        try {
            decryptKey = -5068701905161362807L;
            // The key is split into eight bytes, most significant first. For example
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}. For n = 3, shifting left by 24 and then
            // right by 56 leaves 0x04.
            long key = decryptKey ^ 0xf454ff1514148d43L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 105, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes checked exceptions out of the static initializer without declaring them.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0x53 changes only the lowest byte. Against key ^ 0xf454ff1514148d43 alone, only
        // keyBytes[7] differs.
        long mixedKey = key ^ 0x53L ^ 0xf454ff1514148d43L;
        // Decrypts on the first request for an index and caches the result; later calls return the
        // cached String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (mixedKey << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        // Runs after the table fields, since static initializers run in text order, so both arrays
        // exist when initStrings fills one.
        PlayerLimboHandler.initStrings();
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // Finds a static method of this class by a built name and descriptor, and adapts it with
        // asType to the requested type. The result is wrapped in a MutableCallSite; any failure
        // becomes a RuntimeException carrying the name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PlayerLimboHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 27, 69),
                            PlayerLimboHandler.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 27, 68) + name
                    + StringDecoder7.C("", (byte) 27, 67) + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One cell for each helper, indexes 0 to 6. Each cell holds either a linked value or the
     * LinkageError from linking.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet lets the first writer win, and the method then returns whatever the cell
         * holds. Racing linkers therefore all use one stored result.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        /**
         * A stored error is thrown again on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * Runs the bootstrap and requires a CallSite whose target type equals arguments[2], the
         * requested type. Errors pass through, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception maps
         * by type, for example NoSuchMethodException to NoSuchMethodError with the same message,
         * and IncompatibleClassChangeError covers the rest. The cause is set to the original cause
         * or the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }
}
