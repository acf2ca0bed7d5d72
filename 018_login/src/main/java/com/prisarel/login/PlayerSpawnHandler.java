/*
 * Manages where a player stands and what state they are in around login on a Bukkit server. On
 * join it reuses or creates a PlayerSession under the holder's lock, loads it through
 * PlayerStateHandler either at once or after a scheduled delay, may start a background poll for
 * the client locale, and teleports the player to a chosen spawn. On leave it restores the saved
 * state, directly on the primary thread or deferred otherwise. Log and error texts come from an
 * encrypted string table that is decrypted lazily and reached through cached method-handle call
 * sites.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/**
 * Login handler bound to one plugin instance. It owns its own PlayerStateHandler, so every session
 * it creates or restores goes through that single manager.
 */
public class PlayerSpawnHandler extends AbstractLoginHandler {

    private final nLoginBukkit plugin;
    /**
     * Created once in the constructor and exposed via getLimboManager, so outside callers share
     * this handler's session state rather than building their own.
     */
    private final PlayerStateHandler limboManager;

    public PlayerSpawnHandler(nLoginBukkit plugin) {
        // The parent handler is built from the plugin's player handler before the plugin field is
        // set, so the super constructor cannot rely on this class's fields.
        super(plugin.getPlayerHandler());
        this.plugin = plugin;
        this.limboManager = new PlayerStateHandler(plugin);
    }

    @Override
    protected boolean assertNotMainThread(AttributeHolder holder, String msg) {
        if (plugin.getServer().isPrimaryThread()) {
            throw new IllegalStateException(msg + stringSite0(keyMaskA, xorKeyA ^ xorKeyB));
        }
        return super.assertNotMainThread(holder, msg);
    }

    @Nullable
    public Location getSpawnLocation(Location location, boolean restoreBack) {
        if (restoreBack) {
            Location backLocation = limboManager.getBackLocation();
            if (backLocation != null) {
                return backLocation;
            }
        }

        Location defaultLocation = limboManager.getDefaultLocation();
        if (defaultLocation != null) {
            return defaultLocation;
        }

        if (Settings.SPAWN.isHighestBlockEnabled()) {
            World world = location.getWorld();
            if (world != null) {
                // The offset of 0.5 on x and z centres the player on the block, and 1 on y puts
                // them on top of the highest block rather than inside it.
                return world.getHighestBlockAt(location).getLocation().add(0.5, 1, 0.5);
            }
        }

        return null;
    }

    @Override
    public void onPlayerJoin(RemoteSession remote, AttributeHolder holder, boolean restoreBack) {
        Player player = (Player) remote.getPlayer();
        String name = remote.getName();

        PlayerSession session;
        // Checking and creating inside holder.lock means two joins racing on the same holder get
        // the same session instead of each creating one.
        synchronized (holder.lock) {
            PlayerSession current = (PlayerSession) holder.getAttribute(AttributeKeys.SESSION);
            if (current == null) {
                current = limboManager.createSession(player, holder, restoreBack);
            }
            session = current;
        }

        // Read before any loading runs. It decides below whether the spawn teleport is skipped for
        // a player whose state was already restored.
        boolean restored = holder.hasAttribute(AttributeKeys.RESTORED_FLAG);
        // The configured delay is scaled by delayFactor and passed as milliseconds. A setting of
        // 0, or a result that is negative, runs the loader synchronously on the calling thread.
        int delay = Settings.DELAY.getValue() * delayFactor;

        //region Send session
        Runnable limboManagerLoader = () -> {
            try {
                // Any exception from loading is caught here so that a failed load only logs and
                // messages the player. The join flow goes on to the locale and spawn steps
                // regardless.
                limboManager.load(session);
            } catch (Exception e) {
                Logger2.error(stringSite1(msgIndexA, xorKeyC ^ xorKeyD) + remote.getName() + stringSite2(flagMaskA & countMask, msgSeedC), e);
                remote.sendMessage(stringSite3(msgIndexD, msgSeedD));
            }
        };

        TaskScheduler scheduler = this.plugin.getScheduler();
        if (delay <= 0) {
            new PlayerLimboClearTask(limboManagerLoader).run();
        } else {
            scheduler.scheduleOnce(taskFlag != 0, new DelayedPlayerLimboClearTask(limboManagerLoader), delay, TimeUnit.MILLISECONDS);
        }
        //endregion

        //region Wait for locale
        if (!this.plugin.isAuthRequired() && ((SourceProvider) this.plugin.getPlayerHandler().getSource()).find() == null) {
            this.waitForLocale(remote, holder);
        }
        //endregion

        //region Set spawn location
        if (restoreBack || !restored) {
            try {
                Location location = this.getSpawnLocation(player.getLocation(), restoreBack);
                if (location != null) {
                    player.teleport(location, TeleportCause.PLUGIN);
                }
            } catch (Exception e) {
                // A failed spawn lookup or teleport is logged as a warning with the player's name
                // and does not abort the join.
                Logger2.warn(stringSite4(msgIndexC & msgMaskB, msgSeedB) + name + stringSite5(msgIndexB, msgSeedA));
            }
        }
        //endregion
    }

    @Override
    public void onPlayerLeave(RemoteSession remote, AttributeHolder holder) {
        Player player = (Player) remote.getPlayer();
        holder.removeAttribute(AttributeKeys.REMOVE_SESSION);
        PlayerSession session = (PlayerSession) holder.getAttribute(AttributeKeys.SESSION);
        if (session != null) {
            Server server = (Server) this.plugin.getServiceHolder().getHandle();
            // restore runs inline only on the primary thread. Any other thread goes through
            // restoreLater, so world and inventory changes are not made off-thread from here.
            if (server.isPrimaryThread()) {
                limboManager.restore(session, holder, false);
            } else {
                limboManager.restoreLater(session, holder, false);
            }
        } else {
            player.updateInventory();
        }
    }

    public PlayerStateHandler getLimboManager() {
        return limboManager;
    }

    /**
     * Runs on the scheduler a loop that polls the client locale, sleeping retryDelay milliseconds
     * before each poll. It tries (maxWaitMs / retryDelay − startIndex) times and stops early once
     * a non-null code arrives.
     */
    private void waitForLocale(RemoteSession remote, AttributeHolder holder) {
        this.plugin.getScheduler().scheduleNow(true, new DelayedLocaleUpdateTask(() -> {
            String code = null;
            for (int i = startIndex; i < maxWaitMs / retryDelay; i++) {
                // A disconnected player ends the task with no attribute written.
                if (!remote.isConnected()) {
                    return;
                }
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                if ((code = remote.pollLocale()) != null) {
                    break;
                }
            }

            // code is still null if every poll failed. The LOCALE attribute is written only when
            // parse returns a non-null source, so an existing value is never cleared here.
            ConfigSource source = ConfigSource.parse(code);
            if (source != null) {
                holder.setAttribute(AttributeKeys.LOCALE, source);
            }
        }));
    }

    private static int flagMaskA;
    private static int msgIndexA;
    private static long msgSeedA;
    private static long msgSeedB;
    private static long xorKeyD;
    private static int fastFlag;
    private static int encryptedCount;
    private static long msgSeedC;
    private static int countMask;
    private static int updateFlag;
    private static double offsetX;
    private static int msgIndexB;
    private static int msgIndexC;
    private static int retryDelay;
    private static int localeFlag;
    private static int keyMaskA;
    private static double offsetZ;
    /**
     * Base64 ciphertexts indexed by string id, filled by initStrings. decryptedStrings caches the
     * plaintext for each slot so each one is decrypted at most once.
     */
    private static String[] encryptedStrings;
    private static int stringCount;
    private static int taskFlag;
    private static int msgMaskB;
    private static long msgSeedD;
    private static long xorKeyC;
    private static long cipherSeed;
    private static int maxWaitMs;
    private static long xorKeyA;
    private static long xorKeyB;
    private static String[] decryptedStrings;
    private static int delayFactor;
    private static int startIndex;
    private static int msgIndexD;

    static {
        taskFlag = (0 >>> 122 | 0 << ~122 + 1) & ~0;
        msgIndexC = Integer.reverse(Integer.MIN_VALUE);
        msgMaskB = Integer.reverse(-1);
        msgSeedB = Long.reverse(-1075848908203398776L);
        msgIndexB = Integer.reverse(1073741824);
        msgSeedA = Long.reverse(-1075848908203398776L);
        updateFlag = Integer.reverse(0);
        fastFlag = 0 >>> 46 | 0 << ~46 + 1;
        offsetX = Double.longBitsToDouble(Long.reverse(2044L));
        offsetZ = Double.longBitsToDouble(Long.reverse(2044L));
        localeFlag = Integer.reverse(Integer.MIN_VALUE);
        maxWaitMs = (-201326591 >>> 149 | -201326591 << ~149 + 1) & ~0;
        retryDelay = 256000 >>> 170 | 256000 << -170;
        startIndex = 0 >>> 160 | 0 << ~160 + 1;
        msgIndexA = (48 >>> 4 | 48 << ~4 + 1) & ~0;
        xorKeyC = Long.reverse(-1219964096279254648L);
        xorKeyD = Long.reverse(2161727821137838080L);
        flagMaskA = Integer.reverse(536870912);
        countMask = Integer.reverse(-1);
        msgSeedC = Long.reverse(-1075848908203398776L);
        msgIndexD = Integer.reverse(-1610612736);
        msgSeedD = Long.reverse(-1075848908203398776L);
        stringCount = (3145728 >>> 19 | 3145728 << ~19 + 1) & ~0;
        encryptedCount = Integer.reverse(1610612736);
        delayFactor = (-2147483636 >>> 94 | -2147483636 << ~94 + 1) & ~0;
        keyMaskA = Integer.reverse(0);
        xorKeyA = Long.reverse(-1219964096279254648L);
        xorKeyB = Long.reverse(2161727821137838080L);
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Resolved reflectively by name from bootstrapStatic.
    private static String a(int key, long index) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key is mixed from the index argument with fixed constants, so the same key
        // slot can only be decrypted with the matching index value.
        long mixed = index ^ 0x78 ^ 0x407c8e5d8f005595L;
        // A null slot means not yet decrypted. Concurrent callers may each decrypt and write the
        // same plaintext, which gives the same cached result.
        if (decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 33, 70));
            }
            byte[] keyBytes = new byte[8];
            // The eight key bytes are taken big-endian from the 64-bit value: byte 0 is the top 8
            // bits, and byte j is bits shifted left by 8·j then the top 8 bits.
            keyBytes[0] = (byte) (mixed >>> 56);
            for (int j = 1; j < keyBytes.length; ++j) {
                keyBytes[j] = (byte) ((mixed << j * 8) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The slot is Base64-decoded, decrypted, and read as UTF-8. An out-of-range key index
            // throws ArrayIndexOutOfBoundsException before any work is done.
            decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    /**
     * Fills encryptedStrings and prepares a cipher from the fixed cipherSeed. Any Throwable,
     * checked or not, is rethrown unchanged without being wrapped.
     */
    private static void initStrings() {
        try {
            cipherSeed = 1267430540240980215L;
            long key = cipherSeed ^ 0x407c8e5d8f005595L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < keyBytes.length; ++j) {
                keyBytes[j] = (byte) ((key << j * 8) >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int count = 1;
            // count is 1, so one pass runs with index 0 and fills slots 0 through 5.
            for (int index = 0; index < count; ++index) {
                switch (index) {
                case 0: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 62, 66);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 62, 65);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 62, 70);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 62, 68);
                    encryptedStrings[5] = StringDecoder7.F("", (byte) 62, 70);
                    break;
                }
                case 1: {
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 62, 65);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 62, 65);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 62, 65);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 62, 65);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 62, 65);
                    encryptedStrings[5] = StringDecoder7.D("", (byte) 62, 68);
                    break;
                }
                case 2: {
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 62, 70);
                    break;
                }
                case 4: {
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 62, 66);
                    break;
                }
                }
            }
        } catch (Throwable undeclared) {
            // rethrow declares RuntimeException as its type parameter, so the compiler accepts
            // this throw while the original Throwable propagates as it was.
            throw PlayerSpawnHandler.<RuntimeException>rethrow(undeclared);
        }
    }

    /**
     * Bootstrap that finds a static method of this class by name and descriptor, adapts it to
     * initType with asType, and wraps it in a MutableCallSite. Lookup failures become a
     * RuntimeException that names the requested site and type.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String initName, MethodType initType) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSpawnHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 118, 68),
                                    PlayerSpawnHandler.class.getClassLoader())).asType(initType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 118, 65)
                    + initName + StringDecoder7.B("", (byte) 118, 66) + initType.toString(), e);
        }
    }

    /**
     * Type erasure makes the cast unchecked, so any Throwable, checked or not, leaves this method
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Resolves string id callSiteId with key through call site cell 0. The first call links the
     * site via the bootstrap handle and caches the result; later calls reuse the cached call site.
     */
    private static String stringSite0(int callSiteId, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached in the cell too, so every later call rethrows the
                // same LinkageError from get() instead of retrying.
                callSite = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target type to match (int, long) → String exactly.
            // CallSiteLinkage.site checks this when the site is linked.
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(callSiteId, key);
        } catch (Throwable e) {
            throw (RuntimeException) CallSiteLinkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap method handle shared by every string site. The other cells (0
        // and 2–6) each hold one call site.
        CallSiteLinkage holder = CallSiteLinkage.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerSpawnHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective lookup failure is turned into the matching LinkageError before
                // caching, so get() can throw it unchecked.
                holder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                holder = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) holder.get();
    }

    /**
     * Matches the standard bootstrap signature (Lookup, String, MethodType) → Object, which is how
     * bootstrapStatic is declared.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * Shape of every string site's target: an int id and a long key, returning the decrypted
     * String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy link-then-invoke pattern as stringSite0, using its own cell 2 so each site is
     * linked separately.
     */
    private static String stringSite1(int callSiteId, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(2);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(callSiteId, key);
        } catch (Throwable e) {
            throw (RuntimeException) CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same pattern, backed by cell 3.
     */
    private static String stringSite2(int callSiteId, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(3);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(callSiteId, key);
        } catch (Throwable e) {
            throw (RuntimeException) CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same pattern, backed by cell 4.
     */
    private static String stringSite3(int callSiteId, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(4);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(callSiteId, key);
        } catch (Throwable e) {
            throw (RuntimeException) CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same pattern, backed by cell 5.
     */
    private static String stringSite4(int callSiteId, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(5);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(callSiteId, key);
        } catch (Throwable e) {
            throw (RuntimeException) CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same pattern, backed by cell 6.
     */
    private static String stringSite5(int callSiteId, long key) {
        CallSiteLinkage callSite = CallSiteLinkage.cells.get(6);
        if (callSite == null) {
            try {
                callSite = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSite.get()).getTarget().invokeExact(callSiteId, key);
        } catch (Throwable e) {
            throw (RuntimeException) CallSiteLinkage.pass(e);
        }
    }

    /**
     * One-shot cache cell. Each entry holds either a linked value or the LinkageError raised while
     * linking it, never replaced once set.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Seven slots: index 1 for the bootstrap handle and 0 and 2–6 for the six string sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cellId, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to finish linking wins. Losers
            // discard their result and return the stored one, so all callers see one outcome.
            cells.compareAndSet(cellId, null, new CallSiteLinkage(value, error));
            return cells.get(cellId);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a site that failed to link keeps
            // failing the same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap handle with (lookup, name, type). It requires a CallSite result whose
         * target type equals args[2]. Errors pass through as they are and any other Throwable
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Runs a bootstrap handle whose first parameter must be a Lookup and which takes at least
         * two parameters. The result passes through an identity handle for the class in args[2],
         * so a mismatched type fails there.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. An existing LinkageError cause is
         * returned directly; otherwise the later checks override earlier ones, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The error's cause is the original's cause when it has one, else the reflective
            // exception itself, so the underlying reason stays in the stack trace.
            if (e.getCause() != null) {
                error.initCause(e.getCause());
            } else {
                error.initCause(e);
            }
            return error;
        }

        /**
         * Throws any Throwable past the compiler's checked-exception rules, like the outer
         * rethrow. The callers' cast to RuntimeException is never reached.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
