/*
 * Moves a Bukkit player out of the login limbo state. It restores the player's saved auth state,
 * either at once or after a configured delay, and may teleport them to a spawn, default or
 * highest-block location. The text of its log lines and messages is built at run time: a base64
 * entry is DES-decrypted and cached per index, reached through method handles that are linked on
 * first use and kept per slot in CallSiteLinker. restoreSession and leaveLimbo read and write the
 * same LoginSessionCache keys, and checkSessionAccess refuses to run on the primary server thread.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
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

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Overrides three hooks of AbstractLimboHandler: restoreSession, checkSessionAccess and
 * leaveLimbo; findLimboLocation is the location policy that leaveLimbo uses.
 */
public class PlayerLimboController extends AbstractLimboHandler {
    /**
     * Decrypted text by index, filled lazily by a(); a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts that a() reads at the same index it caches in decryptedCache, filled by
     * initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static int encryptedSize;
    /**
     * Length of the Object array passed as varargs when logging a teleport failure.
     */
    private static int emptyVarargCount;
    /**
     * Length of the Object array passed as varargs when logging a restore failure.
     */
    private static int emptyVarargLength;
    /**
     * The index arguments below are passed to the linkedString methods; each is paired at the call
     * with a key built by XOR of two of the long fields.
     */
    private static int decryptIndex0;
    private static int decryptIndex1;
    private static int decryptIndex2;
    private static int decryptIndex3;
    private static int decryptIndex32;
    private static int decryptIndex4;
    private static int decryptIndex5;
    /**
     * Multiplier applied to the configured limbo delay to produce the value scheduled in
     * milliseconds.
     */
    private static int delayFactor;
    /**
     * Compared with zero in restoreSession to produce the boolean handed to restoreAuthState.
     */
    private static int asyncFlag;
    /**
     * Compared with zero in restoreSession to produce the boolean handed to resolveSession.
     */
    private static int syncFlag;
    private static long decryptKey0A;
    private static long decryptKey0B;
    private static long decryptKey1A;
    private static long decryptKey1B;
    private static long decryptKey2A;
    private static long decryptKey2B;
    private static long decryptKey3;
    private static long decryptKey4A;
    private static long decryptKey4B;
    private static long decryptKey5A;
    private static long decryptKey5B;
    /**
     * Added to the X and Z of the highest block's location in findLimboLocation.
     */
    private static double offsetX;
    private static double offsetZ;
    /**
     * Set by initEncryptedStrings and XORed with a fixed constant to form the 8-byte key material.
     */
    private static long initKey;

    static {
        // Order matters here: the two sizes are set before the arrays are allocated, and the
        // arrays exist before initEncryptedStrings writes into them.
        decryptKey0A = Long.reverse(285948157491794585L);
        decryptKey0B = Long.reverse(6917529027641081856L);
        delayFactor = Integer.reverse(1275068416);
        decryptIndex0 = Integer.reverse(0);
        decryptIndex4 = 16777216 >>> 56 | 16777216 << -56;
        decryptKey4A = Long.reverse(285948157491794585L);
        decryptKey4B = Long.reverse(6917529027641081856L);
        decryptIndex5 = Integer.reverse(1073741824);
        decryptKey5A = Long.reverse(285948157491794585L);
        decryptKey5B = Long.reverse(6917529027641081856L);
        emptyVarargCount = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        asyncFlag = 0 >>> 102 | 0 << ~102 + 1;
        syncFlag = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        offsetX = Double.longBitsToDouble(Long.reverse(2044L));
        offsetZ = Double.longBitsToDouble(Long.reverse(2044L));
        decryptIndex1 = Integer.reverse(-1073741824);
        decryptKey1A = Long.reverse(285948157491794585L);
        decryptKey1B = Long.reverse(6917529027641081856L);
        decryptIndex2 = 32 >>> 227 | 32 << ~227 + 1;
        decryptKey2A = Long.reverse(285948157491794585L);
        decryptKey2B = Long.reverse(6917529027641081856L);
        emptyVarargLength = Integer.reverse(0);
        decryptIndex3 = -1610612736 >>> 157 | -1610612736 << -157;
        decryptIndex32 = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
        decryptKey3 = Long.reverse(7203477185132876441L);
        cacheSize = Integer.reverse(1610612736);
        encryptedSize = Integer.reverse(1610612736);
        // a() uses one index for both arrays, so each index it receives must fit both cacheSize
        // and encryptedSize.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        // Any failure in here is rethrown unchanged, and the class then fails to initialise.
        initEncryptedStrings();
    }

    /**
     * Source of the server supplier, the server and the limbo plugin handed to the superclass.
     */
    private final nLoginBukkit plugin;
    /**
     * Resolves spawn and default locations and creates, applies and restores auth state; exposed
     * through a Lombok getter.
     */
    @Getter private final LimboSpawnResolver spawnResolver;

    /**
     * The resolver is built after super() because it needs the same plugin instance.
     */
    public PlayerLimboController(nLoginBukkit plugin) {
        super(plugin.getLimboPlugin());
        this.plugin = plugin;
        this.spawnResolver = new LimboSpawnResolver(plugin);
    }

    @Override
    public void restoreSession(ClientSession account, LoginSessionCache sessionCache) {
        // The session handle must be a Bukkit Player, or the cast throws ClassCastException.
        Player player = (Player) account.getHandle();
        // Drops the limbo marker first, so the session no longer counts as in limbo whichever
        // branch runs below.
        sessionCache.removeEntry(SessionKey.LIMBO_KEY);

        // With no saved auth state there is nothing to restore, and only the player's inventory
        // view is refreshed.
        PlayerAuthState authState = (PlayerAuthState) sessionCache.getEntry(SessionKey.AUTH_STATE);
        if (authState != null) {
            // On the primary thread, and when the compat flag is off, the state is restored
            // directly; otherwise resolveSession gets the account as well.
            if (((Server) plugin.getServerSupplier().get()).isPrimaryThread() && !BukkitCompat.hasBukkitFlag()) {
                spawnResolver.restoreAuthState(authState, sessionCache, asyncFlag != 0);
            } else {
                spawnResolver.resolveSession(account, authState, sessionCache, syncFlag != 0);
            }
        } else {
            player.updateInventory();
        }
    }

    /**
     * Chooses a location in priority order: the spawn location (only when forceSpawn is set), then
     * the default location, then the block above the highest block if enabled, else null.
     */
    @Nullable
    public Location findLimboLocation(Location currentLocation, boolean forceSpawn) {
        if (forceSpawn) {
            Location spawnLocation = spawnResolver.getSpawnLocation();
            if (spawnLocation != null) {
                return spawnLocation;
            }
        }
        Location defaultLocation = spawnResolver.getDefaultLocation();
        if (defaultLocation != null) {
            return defaultLocation;
        }

        // Only runs when neither resolver location exists and the setting is on; a null world also
        // ends in null.
        if (PluginSettings.INSTANCE.isHighestBlockEnabled()) {
            World world = currentLocation.getWorld();
            if (world != null) {
                Block blockAt = world.getHighestBlockAt(currentLocation);
                // add changes and returns the block's own Location copy; Y + 1 places the player
                // on top of the highest block rather than inside it.
                return blockAt.getLocation().add(offsetX, 1, offsetZ);
            }
        }
        // A null result makes leaveLimbo skip the teleport.
        return null;
    }

    /**
     * Refuses to run on the primary server thread and throws IllegalStateException, whose message
     * is the reason followed by a decrypted suffix; otherwise the superclass decides.
     */
    @Override
    protected boolean checkSessionAccess(LoginSessionCache sessionCache, String reason, boolean force) {
        if (plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(reason + linkedString0(decryptIndex0, decryptKey0A ^ decryptKey0B));
        }
        return super.checkSessionAccess(sessionCache, reason, force);
    }

    @Override
    public void leaveLimbo(ClientSession account, LoginSessionCache sessionCache, boolean forceSpawn) {
        Player player = (Player) account.getHandle();
        String playerName = account.getName();

        PlayerAuthState authState;
        // The read-or-create step holds sessionCache.lock, so it cannot interleave with other code
        // that synchronises on the same lock.
        synchronized (sessionCache.lock) {
            PlayerAuthState cachedState = (PlayerAuthState) sessionCache.getEntry(SessionKey.AUTH_STATE);
            authState = cachedState != null ? cachedState : spawnResolver.createAuthState(player, sessionCache, forceSpawn);
        }

        // Read before the restore is scheduled; when absent, or when forceSpawn is set, the player
        // is also teleported below.
        boolean authFlagPresent = sessionCache.hasEntry(SessionKey.AUTH_FLAG);
        // A configured delay of 0 or less gives delay <= 0 (for a positive multiplier) and the
        // restore runs at once; for example a setting of 2 schedules after 2 * delayFactor ms.
        int delay = PluginSettings.TIMINGS.getLimboDelay() * delayFactor;

        // Any exception while applying the state is logged with the player's name and reported to
        // the player, and is not passed on to the task that runs this.
        Runnable restoreTask = () -> {
            try {
                spawnResolver.applyAuthState(authState);
            } catch (Exception e) {
                PluginLogger.logError(
                        linkedString1(decryptIndex1, decryptKey1A ^ decryptKey1B)
                                + account.getName()
                                + linkedString2(decryptIndex2, decryptKey2A ^ decryptKey2B),
                        e,
                        new Object[emptyVarargLength]
                );
                // The message key is the AND of two index fields, decrypted with decryptKey3.
                account.sendMessageAsync(linkedString3(decryptIndex3 & decryptIndex32, decryptKey3));
            }
        };

        // With no delay the restore runs on the calling thread before the teleport; when
        // scheduled, the teleport below may happen first.
        if (delay <= 0) {
            new PlayerLimboClearTask(restoreTask).run();
        } else {
            account.getAccount().schedule(new DelayedPlayerLimboClearTask(restoreTask), delay, TimeUnit.MILLISECONDS);
        }

        // Teleport failures are logged and swallowed, so leaveLimbo returns normally even if the
        // move fails.
        if (forceSpawn || !authFlagPresent) {
            try {
                Location limboLocation = findLimboLocation(player.getLocation(), forceSpawn);
                if (limboLocation != null) {
                    // With the compat flag set the asynchronous teleport is started and its result
                    // is not awaited; otherwise the teleport is blocking.
                    if (BukkitCompat.hasBukkitFlag()) {
                        player.teleportAsync(limboLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
                    } else {
                        player.teleport(limboLocation, PlayerTeleportEvent.TeleportCause.PLUGIN);
                    }
                }
            } catch (Exception e) {
                PluginLogger.logError(
                        linkedString4(decryptIndex4, decryptKey4A ^ decryptKey4B) + playerName
                                + linkedString5(decryptIndex5, decryptKey5A ^ decryptKey5B),
                        e,
                        new Object[emptyVarargCount]
                );
            }
        }
    }

    /**
     * Turns initKey into an 8-byte DES key, big-endian, and sets up a cipher in mode 2
     * (Cipher.DECRYPT_MODE) with an all-zero IV. It then fills encryptedStrings through the
     * StringDecoder7 calls.
     */
    private static void initEncryptedStrings() {
        try {
            initKey = -7400646801874227264L;
            long initKey2 = initKey ^ 0x6b9094c7537b7a6fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (initKey2 >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i of the long from the most significant end: for i = 1 the shift left
                // by 8 drops the top byte, and >>> 56 keeps the next one.
                keyBytes[i] = (byte) (initKey2 << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With limit 1 only step 0 runs, so the case 0 assignments fill indexes 0 through 5.
            int limit = 1;
            for (int step = 0; step < limit; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 116, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 116, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets a checked Throwable leave this method without wrapping or declaring it.
            throw rethrow(t);
        }
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a fixed
     * name and descriptor and adapted to the requested type with asType. Lookup failures become a
     * RuntimeException that names the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerLimboController.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 24, 69), PlayerLimboController.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 24, 66) + name + StringDecoder7.B("", (byte) 24, 66) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap().
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the per-call DES key by XOR of the caller's key with two fixed constants; index
        // selects both the ciphertext and the cache slot.
        long keyValue = key ^ 6L ^ 0x6b9094c7537b7a6fL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string. No lock guards this check.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            // Same big-endian byte layout as in initEncryptedStrings, here built from keyValue.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the plaintext bytes as
            // UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Unchecked cast of the type variable makes the compiler accept throwing any Throwable as if
     * unchecked; the declared RuntimeException return is never reached.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links the call site for slot 0 on first use and caches it, or caches the LinkageError so
     * every later call rethrows the same error. It then invokes the site's target with the index
     * and key.
     */
    private static String linkedString0(int word0, long word1) {
        CallSite site;
        MethodHandle target;
        final int index = 0;
        CallSiteLinker cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object site1 = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkedType()
                );

                // keep uses compareAndSet, so when two threads race the first stored cell wins,
                // and both continue with that cell.
                cell = CallSiteLinker.keep(index, site1, null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(index, null, err);
            }
        }

        try {
            site = (CallSite) cell.get();
            target = site.getTarget();
            // invokeExact needs the target type to be exactly (int, long)String, which
            // CallSiteLinker.site checked against linkedType when the site was made.
            return ((String) target.invokeExact(word0, word1));
        } catch (Throwable t) {
            // Rethrows the Throwable unchanged, including checked exceptions and errors from the
            // target.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1, shared by every linkedString method.
     * Reflective failures are turned into the matching LinkageError before they are cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell;
        final int index = 1;
        cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object handle = MethodHandles.lookup().findStatic(
                        PlayerLimboController.class,
                        "",
                        bootstrapType()
                );

                cell = CallSiteLinker.keep(index, handle, null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinker.keep(index, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinker.keep(index, null, e);
            }
        }

        return (MethodHandle) cell.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] params = new Class<?>[3];
        params[0] = MethodHandles.Lookup.class;
        params[1] = String.class;
        params[2] = MethodType.class;
        MethodType result = MethodType.methodType(Object.class, params);
        return result;
    }

    /**
     * The (int, long)String type that every linkedString call site must have.
     */
    private static MethodType linkedType() {
        final Class<?>[] params = new Class<?>[2];
        params[0] = int.class;
        params[1] = long.class;
        MethodType result = MethodType.methodType(String.class, params);
        return result;
    }

    /**
     * Same link-once pattern as linkedString0, using slot 2.
     */
    private static String linkedString1(int word0, long word1) {
        CallSite site;
        MethodHandle target;
        final int index = 2;
        CallSiteLinker cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object site1 = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkedType()
                );

                cell = CallSiteLinker.keep(index, site1, null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(index, null, err);
            }
        }

        try {
            site = (CallSite) cell.get();
            target = site.getTarget();
            return ((String) target.invokeExact(word0, word1));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same link-once pattern as linkedString0, using slot 3.
     */
    private static String linkedString2(int word0, long word1) {
        CallSite site;
        MethodHandle target;
        final int index = 3;
        CallSiteLinker cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object site1 = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkedType()
                );

                cell = CallSiteLinker.keep(index, site1, null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(index, null, err);
            }
        }

        try {
            site = (CallSite) cell.get();
            target = site.getTarget();
            return ((String) target.invokeExact(word0, word1));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same link-once pattern as linkedString0, using slot 4.
     */
    private static String linkedString3(int word0, long word1) {
        CallSite site;
        MethodHandle target;
        final int index = 4;
        CallSiteLinker cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object site1 = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkedType()
                );

                cell = CallSiteLinker.keep(index, site1, null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(index, null, err);
            }
        }

        try {
            site = (CallSite) cell.get();
            target = site.getTarget();
            return ((String) target.invokeExact(word0, word1));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same link-once pattern as linkedString0, using slot 5.
     */
    private static String linkedString4(int word0, long word1) {
        CallSite site;
        MethodHandle target;
        final int index = 5;
        CallSiteLinker cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object site1 = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkedType()
                );

                cell = CallSiteLinker.keep(index, site1, null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(index, null, err);
            }
        }

        try {
            site = (CallSite) cell.get();
            target = site.getTarget();
            return ((String) target.invokeExact(word0, word1));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same link-once pattern as linkedString0, using slot 6.
     */
    private static String linkedString5(int word0, long word1) {
        CallSite site;
        MethodHandle target;
        final int index = 6;
        CallSiteLinker cell = CallSiteLinker.cells.get(index);
        if (cell == null) {
            try {
                final Object site1 = CallSiteLinker.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        linkedType()
                );

                cell = CallSiteLinker.keep(index, site1, null);
            } catch (LinkageError err) {
                cell = CallSiteLinker.keep(index, null, err);
            }
        }

        try {
            site = (CallSite) cell.get();
            target = site.getTarget();
            return ((String) target.invokeExact(word0, word1));
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Caches the linked call sites and handles, or the linkage error, per slot.
    private static final class CallSiteLinker {
        /**
         * Seven slots: 0 and 2 to 6 hold the linkedString call sites, and 1 holds the shared
         * bootstrap handle. An empty slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds,
         * which may be another thread's cell.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cell holding an error throws it on every get, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type). Index 2 is the requested MethodType, and
         * the returned CallSite's target must have exactly that type. Errors pass through
         * unchanged; any other Throwable is wrapped in BootstrapMethodError.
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
         * Maps a reflective exception to the matching LinkageError, keeping a LinkageError cause
         * as it is. For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError
         * whose cause is that exception; types not matched below become
         * IncompatibleClassChangeError.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
