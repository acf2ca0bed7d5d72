/*
 * Manages a player's limbo session around join and quit. On join, handleJoin reuses or creates the
 * limbo session under the session lock, releases it through the LimboSessionManager either at once
 * or after a configured delay, may start a background poll for the client's locale, and may
 * teleport the player to a point chosen by findSpawnLocation. On quit, handleQuit restores the
 * stored limbo session, either directly on the server's primary thread or by scheduling it from
 * other threads. Log and error texts come from encrypted strings, decrypted lazily by a through
 * call sites that are linked once and cached in Linkage.cells.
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
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class LimboLocationHandler extends ConfigHolder2 {
    private static long kickMessageKey;
    private static long teleportErrorSuffixMask;
    private static long teleportErrorSuffixKey;
    /**
     * Added to the x coordinate of the highest-block spawn; it is rebuilt from raw long bits in
     * the static initializer.
     */
    private static double spawnOffsetX;
    private static int decryptedCount;
    /**
     * Base64 ciphertext for each string index, filled by initStrings; decryptedStrings caches the
     * plaintext at the same index.
     */
    private static String[] encryptedStrings;
    private static int kickMessageIndex;
    private static int asyncFlag;
    private static int forceFlag;
    /**
     * Multiplies the LIMBO_CLEAR_DELAY setting to give the delay, in milliseconds, that is handed
     * to the scheduler.
     */
    private static int delayMultiplier;
    private static int siteKeyIndex;
    private static long decryptKey;
    private final nLoginBukkit plugin;
    private static String[] decryptedStrings;
    /**
     * Owns limbo sessions and stored locations; each handler creates its own in the constructor
     * and exposes it through getLocationCache.
     */
    private final LimboSessionManager locationCache;
    private static long threadErrorMask;
    private static int localeFlag;
    private static long releaseErrorMask;
    private static int teleportErrorIndexMask;
    private static long releaseErrorSuffixKey;
    private static long teleportErrorKey;
    private static int releaseErrorIndex;
    private static long threadErrorKey;
    private static int localeInterval;
    private static int teleportErrorIndexBits;
    private static int teleportErrorSuffixIndex;
    private static int releaseErrorSuffixIndex;
    private static int localeStart;
    /**
     * Together with localeInterval, sets the poll bound localeCount / localeInterval; each poll
     * sleeps localeInterval milliseconds.
     */
    private static int localeCount;
    private static int encryptedCount;
    private static double spawnOffsetZ;
    private static long releaseErrorKey;
    private static long releaseErrorSuffixMask;
    private static int updateInventoryFlag;

    /**
     * Starts a task, async when localeFlag is nonzero, that polls getName2 until it returns
     * non-null, then parses the value into a ClientMarker and stores it under SessionKey.LOCALE.
     */
    private void scheduleLocaleUpdate(AuthPlayer player, SessionStore session) {
        TaskScheduler taskScheduler = plugin.getScheduler();
        boolean async = localeFlag != 0;
        taskScheduler.schedule(async, new DelayedLocaleUpdateTask(() -> {
            String name = null;
            // Uses integer division, so a count of 10 with an interval of 3 gives a bound of 3,
            // and the loop runs from localeStart up to that bound.
            int loops = localeCount / localeInterval;
            for (int i = localeStart; i < loops; i++) {
                // Stops polling, without storing anything, once the player is no longer logged in.
                if (!player.isLoggedIn()) {
                    return;
                }
                try {
                    Thread.sleep(localeInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if ((name = player.getName2()) != null) {
                    break;
                }
            }

            // If every poll returned null, name is still null here and is passed to parse
            // unchanged; only a non-null parse result is stored.
            ClientMarker info = ClientMarker.parse(name);
            if (info != null) {
                session.put(SessionKey.LOCALE, info);
            }
        }));
    }

    // Bootstrap for the linked string call sites: binds them to the static method named "a".
    private static Object linkSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method type comes from a descriptor string resolved with this class's loader,
            // and asType adapts the handle to the type the call site requests.
            return new MutableCallSite(lookup.findStatic(LimboLocationHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 79, 66), LimboLocationHandler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 79, 68) + name + StringDecoder7.D("", (byte) 79, 68)
                    + type.toString(), e);
        }
    }

    public LimboSessionManager getLocationCache() {
        return locationCache;
    }

    /**
     * Passes the plugin handler to ConfigHolder2 and gives this handler its own
     * LimboSessionManager.
     */
    public LimboLocationHandler(nLoginBukkit plugin) {
        super(plugin.getPluginHandler());
        this.plugin = plugin;
        this.locationCache = new LimboSessionManager(plugin);
    }

    /**
     * Picks the destination in priority order: the cached auth location (only when careCache is
     * true), then the login location, then the top of the fallback's column. A null result means
     * no teleport.
     */
    @Nullable
    public Location findSpawnLocation(Location fallback, boolean careCache) {
        if (careCache) {
            Location cached = locationCache.getAuthLocation();
            if (cached != null) {
                return cached;
            }
        }

        Location loginLocation = locationCache.getLoginLocation();
        if (loginLocation != null) {
            return loginLocation;
        }

        if (Settings.SPAWN_AT_HIGHEST_BLOCK.asBoolean()) {
            World world = fallback.getWorld();
            if (world != null) {
                // getHighestBlockAt finds the top block at the fallback's x and z; adding 1 to y
                // puts the player on that block instead of inside it, shifted by spawnOffsetX and
                // spawnOffsetZ.
                return world.getHighestBlockAt(fallback).getLocation().add(spawnOffsetX, 1, spawnOffsetZ);
            }
        }
        // Reached when highest-block spawning is off or when the fallback has no world.
        return null;
    }

    @Override
    protected boolean checkThread(SessionStore session, String from) {
        if (plugin.getBukkitServer().isPrimaryThread()) {
            throw new IllegalStateException(from + threadErrorMessage(siteKeyIndex, threadErrorKey ^ threadErrorMask));
        } else {
            return super.checkThread(session, from);
        }
    }

    @Override
    public void handleJoin(AuthPlayer authPlayer, SessionStore session, boolean careCache) {
        Player player = (Player) authPlayer.supply();
        String name = authPlayer.getName();
        LoginSession2 lc;
        // Holds session.lock while it either reuses the LIMBO_SESSION value or creates a new one,
        // so code that locks on the same object cannot interleave with this step.
        synchronized (session.lock) {
            LoginSession2 existing = (LoginSession2) session.get(SessionKey.LIMBO_SESSION);
            if (existing == null) {
                existing = locationCache.createLimboSession(player, session, careCache);
            }
            lc = existing;
        }

        // The key is read once, before any scheduling, and the teleport decision below uses that
        // value.
        boolean loadPerms = session.hasKey(SessionKey.LOAD_PERMS);
        // With made-up values, a setting of 2 and a multiplier of 1000 would give 2000 ms. A
        // result of zero or less runs the release immediately.
        int delay = Settings.LIMBO_CLEAR_DELAY.asInt() * delayMultiplier;
        TaskScheduler taskScheduler = plugin.getScheduler();
        // Release failures are not propagated. They are logged with the player's name, and the
        // profile is then loaded with the text returned by kickMessage.
        Runnable task = () -> {
            try {
                locationCache.releasePlayer(lc);
            } catch (Exception e) {
                LoginLogger.logException(releaseErrorPrefix(releaseErrorIndex, releaseErrorKey ^ releaseErrorMask)
                        + authPlayer.getName() + releaseErrorSuffix(releaseErrorSuffixIndex,
                        releaseErrorSuffixKey ^ releaseErrorSuffixMask), e);
                authPlayer.loadProfileAsync(kickMessage(kickMessageIndex, kickMessageKey));
            }
        };
        if (delay <= 0) {
            // Runs synchronously on the calling thread instead of going through the scheduler.
            new PlayerLimboClearTask(task).run();
        } else {
            // asyncFlag chooses the async or sync scheduler path; the delay unit is milliseconds.
            taskScheduler.schedule(asyncFlag != 0, new DelayedPlayerLimboClearTask(task),
                    delay, TimeUnit.MILLISECONDS);
        }

        // The locale poll starts only when the plugin is not restricted and the handler's provider
        // returns null from get3.
        if (!plugin.isRestricted() && ((NullableProvider) plugin.getPluginHandler().getProvider()).get3() == null) {
            scheduleLocaleUpdate(authPlayer, session);
        }

        // Teleports when careCache is set or when the session has no LOAD_PERMS key; otherwise the
        // player stays where they joined.
        if (careCache || !loadPerms) {
            try {
                Location spawnLocation = findSpawnLocation(player.getLocation(), careCache);
                if (spawnLocation != null) {
                    // The PLUGIN cause marks this teleport for event listeners as coming from a
                    // plugin.
                    player.teleport(spawnLocation, TeleportCause.PLUGIN);
                }
            } catch (Exception e) {
                // A failed teleport is only logged as a warning that names the player, and the
                // join continues.
                LoginLogger.logWarning(teleportErrorPrefix(teleportErrorIndexBits & teleportErrorIndexMask, teleportErrorKey)
                        + name + teleportErrorSuffix(teleportErrorSuffixIndex,
                        teleportErrorSuffixKey ^ teleportErrorSuffixMask));
            }
        }
    }

    // Decrypts and caches the string at the given index; reached through the linked call sites.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the seed with two fixed constants; the resulting 64 bits become the DES key
        // material.
        seed = seed ^ 0x75L;
        seed = seed ^ 0xbc673430bc65a384L;
        // Once an index has been decrypted, its plaintext is cached and returned on later calls.
        if (decryptedStrings[index] == null) {
            Cipher cipher1;
            SecretKeyFactory secretKeyFactory1;
            try {
                cipher1 = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory1 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 86, 70));
            }

            // Splits the key big-endian: byte 0 is the top 8 bits, and shifting left by i*8 and
            // then right by 56 takes the i-th byte, so 0x0102030405060708 gives bytes 1 through 8.
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher1.init(2, secretKeyFactory1.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored ciphertext is Base64, decoded before decryption; the plaintext is read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher1.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings with the Base64 ciphertext that a later reads by index. It must run
     * after both string arrays are allocated.
     */
    private static void initStrings() {
        try {
            decryptKey = 5565848620623631132L;
            long seed = decryptKey ^ 0xbc673430bc65a384L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 57, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 57, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 57, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 57, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or unchecked, leaves the static initializer through rethrow
            // without being wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public void handleQuit(AuthPlayer authPlayer, SessionStore session) {
        Player player = (Player) authPlayer.supply();
        session.removeValue(SessionKey.LIMBO_MARKER);
        LoginSession2 lc = (LoginSession2) session.get(SessionKey.LIMBO_SESSION);
        if (lc != null) {
            // On the primary thread the restore finishes immediately with forceFlag; on any other
            // thread it is handed to scheduleRestore with updateInventoryFlag.
            if (((Server)plugin.getPlatform().getHandle()).isPrimaryThread()) {
                locationCache.finishLimboRestore(lc, session, forceFlag != 0);
            } else {
                locationCache.scheduleRestore(lc, session, updateInventoryFlag != 0);
            }
        } else {
            player.updateInventory();
        }
    }

    static {
        // The constants are rebuilt here from bit-reversed or rotated literals with Long.reverse,
        // Integer.reverse and shifts.
        threadErrorKey = Long.reverse(4091937574107200690L);
        threadErrorMask = Long.reverse(-5908722711110090752L);
        teleportErrorKey = Long.reverse(-7581392660037124942L);
        teleportErrorSuffixKey = Long.reverse(4091937574107200690L);
        teleportErrorSuffixMask = Long.reverse(-5908722711110090752L);
        // Zero stays zero under any shift and under the & ~0 mask, so restores on the primary
        // thread pass false.
        forceFlag = (0 >>> 130 | 0 << -130) & ~0;
        updateInventoryFlag = Integer.reverse(0);
        // Both offsets are doubles rebuilt from raw IEEE 754 bit patterns.
        spawnOffsetX =
                Double.longBitsToDouble(Long.reverse(2044L));
        spawnOffsetZ =
                Double
                        .longBitsToDouble(Long.reverse(2044L));
        localeFlag = Integer.reverse(-2147483648);
        // ~211 + 1 equals -211, and int shift distances use only their low 5 bits, so this rotates
        // right by 211 & 31 = 19 bits; & ~0 leaves the value unchanged.
        localeCount = (2097152000 >>> 211 | 2097152000 << ~
                211 + 1) & ~0;
        localeInterval = 4096000 >>> 238 | 4096000 << -238;
        localeStart = (0 >>> 244 | 0 << ~244 + 1) & ~0;
        releaseErrorIndex =
                Integer.reverse(-1073741824);
        releaseErrorKey =
                Long.reverse(4091937574107200690L);
        releaseErrorMask =
                Long.reverse(-5908722711110090752L);
        releaseErrorSuffixIndex =
                Integer.reverse(536870912);
        releaseErrorSuffixKey =
                Long.reverse(4091937574107200690L);
        releaseErrorSuffixMask =
                Long.reverse(-5908722711110090752L);
        kickMessageIndex =
                (5242880 >>> 116 | 5242880 << -116) &
                        ~0;
        kickMessageKey =
                Long.reverse(-7581392660037124942L);
        decryptedCount = Integer.reverse(1610612736);
        encryptedCount = Integer.reverse(1610612736);








        // Both arrays must exist before initStrings writes into encryptedStrings and before a
        // reads decryptedStrings. Their sizes come from the reversed counts above.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs once during class initialization, before any string lookup can happen.
        initStrings();
        siteKeyIndex = 0 >>> 82 | 0 << ~82 + 1;
        delayMultiplier = Integer.reverse(1275068416);
        asyncFlag = 0 >>> 162 | 0 << ~162 + 1;
        teleportErrorIndexBits = Integer.reverse(-2147483648);
        teleportErrorIndexMask = Integer.reverse(-1);
        teleportErrorSuffixIndex = (1024 >>> 9 | 1024 << ~9 + 1);
    }

    /**
     * The generic cast is erased, so the original throwable, even a checked one, is thrown without
     * being declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves cell 0 once. It builds the call site through the bootstrap handle and caches it, or
     * it caches the LinkageError so that every later call rethrows that same error.
     */
    private static String threadErrorMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match siteType exactly, (int, long) returning
            // String, which is why the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the decryption target are passed on unchanged through Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap method handle shared by all string sites; Linkage.failure turns
     * reflective lookup failures into LinkageErrors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LimboLocationHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap shape takes a lookup, a name and a type, and returns the call site as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every string site: an int index and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses the same lazy linking as threadErrorMessage, on cell 2.
     */
    private static String releaseErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same lazy linking as threadErrorMessage, on cell 3.
     */
    private static String releaseErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same lazy linking as threadErrorMessage, on cell 4.
     */
    private static String kickMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same lazy linking as threadErrorMessage, on cell 5.
     */
    private static String teleportErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses the same lazy linking as threadErrorMessage, on cell 6.
     */
    private static String teleportErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown.
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2 through 6 hold string call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first Linkage stored in a cell. A thread that loses the
         * race returns the winner's entry, so every caller sees the same outcome.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached linkage failure is rethrown on every access; the link is not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with a lookup, a name and a type. It requires a CallSite whose
         * target type equals the requested type in arguments[2], and wraps any non-Error throwable
         * in BootstrapMethodError.
         */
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

        /**
         * Runs a bootstrap that yields a value. The bootstrap must take at least two parameters
         * with a Lookup first; the result is then converted to the class in arguments[2] through
         * an identity handle.
         */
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

        /**
         * Maps a reflective failure to a matching LinkageError. A LinkageError cause is returned
         * as is; access, missing-method and missing-field failures get their own error types, and
         * anything else becomes IncompatibleClassChangeError.
         */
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
            // The cause is the original exception's cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast rethrow as rethrow, so throwables from invokeExact reach callers
         * without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
