/*
 * Puts a player into a holding state at login and takes them back out: applyLimbo creates or
 * reuses a LimboSession under the session manager's lock, schedules its clearing, may start a
 * locale poll and teleports the player to a resolved spawn, while restorePlayer hands the stored
 * session back to the PlayerStateManager. Log and error texts come from a string table filled when
 * the class loads and decrypted on first use. Each linkedString method links a call site once,
 * keeps it in a shared LinkageCell slot and then calls through it with an index and a key. The
 * static initializer must run initStringTable after both string arrays exist.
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

public class LimboPlayerHandler extends BaseModule {

    /**
     * Assigned in initStringTable and XORed with a fixed mask to build the key bytes there.
     */
    private static long stringKeySeed;

    private static long desKeyLong;

    /**
     * The siteKeyLong fields are passed to the linkedString methods, either alone or XORed in
     * pairs, as the key argument.
     */
    private static long siteKeyLongA;

    private static long siteKeyLongB;

    private static long siteKeyLongC;

    private static long siteKeyLongD;

    private static long siteKeyLongE;

    /**
     * Multiplier applied to the LIMBO_CLEAR_DELAY setting in applyLimbo; a result of zero or less
     * makes the clear run at once.
     */
    private static int pollFactor;

    /**
     * Any nonzero value makes applyLimbo pass true as the first argument of scheduler.schedule.
     */
    private static int scheduleAsyncFlag;

    /**
     * The siteIndex and siteMask fields are the index arguments of the linkedString calls;
     * siteMaskA and siteMaskC are ANDed to form one index.
     */
    private static int siteIndexA;

    private static int siteIndexB;

    private static int siteMaskA;

    private static int siteIndexC;

    private static int siteMaskB = 0 >>> 170 | 0 << -171 + 1 & ~0;

    private static int siteIndexD;

    private static int siteMaskC;

    private final nLoginBukkit plugin;

    private final PlayerStateManager limboStore;

    /**
     * syncFlag and asyncFlag become the boolean third argument of restoreSync and restoreAsync,
     * true when nonzero.
     */
    private static int syncFlag;

    private static int asyncFlag;

    /**
     * offsetX and offsetZ are added to the X and Z of the highest block in resolveLocation; Y is
     * always raised by exactly 1.0.
     */
    private static double offsetX;

    private static double offsetZ;

    /**
     * Nonzero means scheduleLocaleUpdate passes true as the first argument to the task scheduler's
     * execute.
     */
    private static int localeUpdateFlag;

    /**
     * The locale poll runs localeRetryLimit / localeRetryDelay times counting up from
     * localeRetryStart, sleeping localeRetryDelay milliseconds each time; with a limit of 3000 and
     * a delay of 500, at most six sleeps happen.
     */
    private static int localeRetryLimit;

    private static int localeRetryDelay;

    private static int localeRetryStart;

    /**
     * Base64 text for each string index; a() decodes and decrypts the entry with the same index.
     */
    private static String[] encryptedStrings;

    /**
     * Cache of decrypted strings by index; a null entry means it has not been decrypted yet.
     */
    private static String[] decryptedStrings;

    private static int stringTableSize;

    private static int stringCacheSize;

    private static long siteKeyLongF;

    private static long siteKeyLongG;

    private static long siteKeyLongH;

    private static long siteKeyLongI;

    static {
        // Every constant here is computed once at class load from bit reversals and shifts.
        desKeyLong = Long.reverse(3507599114098412444L);
        siteKeyLongA = Long.reverse(864691128455135232L);
        pollFactor = 6400 >>> 231 | 6400 << ~231 + 1 & ~0;
        scheduleAsyncFlag = 0 >>> 72 | 0 << ~72 + 1;
        siteMaskA = Integer.reverse(Integer.MIN_VALUE);
        siteMaskC = -1 >>> 61 | -1 << -62 + 1;
        siteKeyLongH = Long.reverse(4372290242553547676L);
        siteIndexC = Integer.reverse(1073741824);
        siteKeyLongC = Long.reverse(3507599114098412444L);
        siteKeyLongE = Long.reverse(864691128455135232L);
        syncFlag = Integer.reverse(0);
        asyncFlag = 0 >>> 119 | 0 << ~119 + 1;
        offsetX = Double.longBitsToDouble(Long.reverse(2044L));
        offsetZ = Double.longBitsToDouble(Long.reverse(2044L));
        localeUpdateFlag = Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1 & ~0;
        localeRetryLimit = -402653181 >>> 118 | -402653181 << ~118 + 1 & ~0;
        localeRetryDelay = Integer.reverse(1593835520);
        localeRetryStart = Integer.reverse(0);
        siteIndexA = 24 >>> 35 | 24 << ~35 + 1;
        siteKeyLongI = Long.reverse(4372290242553547676L);
        siteIndexB = Integer.reverse(536870912);
        siteKeyLongB = Long.reverse(3507599114098412444L);
        siteKeyLongD = Long.reverse(864691128455135232L);
        siteIndexD = Integer.reverse(-1610612736);
        siteKeyLongG = Long.reverse(3507599114098412444L);
        siteKeyLongF = Long.reverse(864691128455135232L);
        stringCacheSize = Integer.reverse(1610612736);
        stringTableSize = 12582912 >>> 21 | 12582912 << ~21 + 1;
        // Both arrays must exist before initStringTable runs, because it writes into
        // encryptedStrings and a() later reads and fills these arrays.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringTableSize];
        initStringTable();
    }

    public LimboPlayerHandler(nLoginBukkit plugin) {
        super(plugin.getCore());
        this.plugin = plugin;
        limboStore = new PlayerStateManager(plugin);
    }

    private static void initStringTable() {
        try {
            stringKeySeed = 4166377585560696076L;
            // Key bits are the seed XOR a fixed mask; a() uses the same mask, so both paths share
            // one key scheme.
            long keyBits = stringKeySeed ^ 0xD69148D65CDB710FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first: for keyBits
            // 0x0102030405060708 the array becomes 1, 2, 3, 4, 5, 6, 7, 8.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop runs once, so the switch takes case 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Case 0 stores six entries, into slots 0 through 5 of encryptedStrings.
                        encryptedStrings[0] = StringDecoder7.E(""
                                , (byte) 31, 69);
                        encryptedStrings[1] = StringDecoder7.F(""
                                , (byte) 31, 70);
                        encryptedStrings[2] = StringDecoder7.A(""
                                , (byte) 31, 65);
                        encryptedStrings[3] = StringDecoder7.E(""
                                , (byte) 31, 69);
                        encryptedStrings[4] = StringDecoder7.E(""
                                , (byte) 31, 69);
                        encryptedStrings[5] = StringDecoder7.F(""
                                , (byte) 31, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D(""
                                , (byte) 31, 68);
                        encryptedStrings[1] = StringDecoder7.A(""
                                , (byte) 31, 65);
                        encryptedStrings[2] = StringDecoder7.B(""
                                , (byte) 31, 66);
                        encryptedStrings[3] = StringDecoder7.B(""
                                , (byte) 31, 66);
                        encryptedStrings[4] = StringDecoder7.A(""
                                , (byte) 31, 65);
                        encryptedStrings[5] = StringDecoder7.E(""
                                , (byte) 31, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C(""
                                , (byte) 31, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F(""
                                , (byte) 31, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchanged, including checked ones, so class
            // initialization fails with the real cause.
            throw (rethrow(throwable));
        }
    }

    @Override
    public void restorePlayer(AuthPlayer authPlayer, SessionManager sessionManager) {
        Player player = (Player) authPlayer.getHandle();
        // The pending marker is removed before the stored limbo state is read, whether or not a
        // session exists.
        sessionManager.remove(CommandPermission.LIMBO_PENDING);
        LimboSession session = (LimboSession) sessionManager.get(CommandPermission.LIMBO_STATE);

        if (session != null) {
            // On the server's primary thread the session is restored synchronously; any other
            // thread uses the async path.
            if (((Server) plugin.getPlatform().getHandle()).isPrimaryThread()) {
                limboStore.restoreSync(session, sessionManager, syncFlag != 0);
            } else {
                limboStore.restoreAsync(session, sessionManager, asyncFlag != 0);
            }
        } else {
            // With no stored session there is nothing to restore, so only the client's inventory
            // view is resent.
            player.updateInventory();
        }
    }

    private void scheduleLocaleUpdate(AuthPlayer authPlayer, SessionManager sessionManager) {
        plugin.getTaskScheduler().execute(localeUpdateFlag != 0, new DelayedLocaleUpdateTask(() -> {
            String locale = null;
            // Polls the client locale until it is known, the player leaves or the retries run out
            for (int retryLimit = localeRetryLimit, retryDelay = localeRetryDelay, attempt = localeRetryStart; attempt < retryLimit / retryDelay; attempt++) {
                if (!authPlayer.isOnline()) {
                    return;
                }

                try {
                    // The sleep comes before each locale read, so even a known locale is picked up
                    // only after one delay; an interrupt is printed and polling continues.
                    Thread.sleep(retryDelay);
                } catch (InterruptedException interrupted) {
                    interrupted.printStackTrace();
                }
                if ((locale = authPlayer.getLocale()) != null) {
                    break;
                }
            }

            // If every attempt returned null, locale stays null here; state is stored only when
            // fromLocale returns non-null.
            AuthState state = AuthState.fromLocale(locale);
            if (state != null) {
                sessionManager.set(CommandPermission.LOCALE, state);
            }
        }));
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches a string constant
    private static String a(int index, long key) throws InvalidAlgorithmParameterException
            , InvalidKeyException, InvalidKeySpecException, BadPaddingException
            , IllegalBlockSizeException {
        // Derives the DES key from the caller's key by XORing 0x30 and the same mask that
        // initStringTable uses.
        long keyBits = key ^ 0x30L ^ 0xD69148D65CDB710FL;

        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B(""
                        , (byte) 104, 66));
            }

            byte[] keyBytes = new byte[8];
            // Same most-significant-first split of the 64 key bits into an eight-byte DES key as
            // in initStringTable.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, read as UTF-8 and cached under the
            // same index.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Nullable
    public Location resolveLocation(Location location, boolean firstJoin) {
        // Priority order: the first-join spawn (only when firstJoin is true), then the general
        // spawn, then the highest block at the given location.
        if (firstJoin) {
            Location firstJoinSpawn = limboStore.getFirstJoinSpawn();
            if (firstJoinSpawn != null) {
                return firstJoinSpawn;
            }
        }
        Location spawn = limboStore.getSpawn();
        if (spawn != null) {
            return spawn;
        }
        // The highest-block fallback is used only when the setting is on and the location has a
        // world; otherwise null tells the caller not to teleport.
        if (PluginSettings.TELEPORT_TO_HIGHEST_BLOCK.asBoolean()) {
            World world = location.getWorld();
            if (world != null) {
                return (world.getHighestBlockAt(location).getLocation().add(offsetX, 1.0, offsetZ));
            }
        }

        return null;
    }

    @Override
    public void applyLimbo(AuthPlayer authPlayer, SessionManager sessionManager, boolean firstJoin) {
        Player player = (Player) authPlayer.getHandle();
        String name = authPlayer.getName();
        LimboSession session;

        // Holding the session manager's lock makes the lookup and creation one step, so two
        // concurrent calls for the same player end up with one shared session.
        synchronized (sessionManager.lock) {
            LimboSession existing = (LimboSession) sessionManager.get(CommandPermission.LIMBO_STATE);
            if (existing == null) {
                existing = limboStore.createSession(player, sessionManager, firstJoin);
            }
            session = existing;
        }
        // Read once before scheduling, so a later change to the flag does not affect this call's
        // teleport choice.
        boolean skipTeleport = sessionManager.has(CommandPermission.SKIP_SPAWN_TELEPORT);
        // Setting is in ticks, converted to milliseconds
        int delay = PluginSettings.LIMBO_CLEAR_DELAY.asInt() * pollFactor;
        TaskScheduler scheduler = plugin.getTaskScheduler();
        // If clearing fails, the error is logged with the player's name and the player is kicked
        // rather than left in the holding state.
        Runnable clearTask = () -> {
            try {
                limboStore.clear(session);
            } catch (Exception exception) {
                ErrorLogger.error(linkedString0(siteIndexA, siteKeyLongI)
                        + authPlayer.getName() + linkedString1(siteIndexB, siteKeyLongB ^ siteKeyLongD)
                        , exception);
                authPlayer.kick(linkedString2(siteIndexD, siteKeyLongG ^ siteKeyLongF));
            }
        };
        // A delay of zero or less runs the clear task at once on the calling thread; otherwise it
        // runs later through the scheduler, in milliseconds.
        if (delay <= 0) {
            new PlayerLimboClearTask(clearTask).run();
        } else {
            scheduler.schedule(scheduleAsyncFlag != 0, new DelayedPlayerLimboClearTask(clearTask)
                    , delay, TimeUnit.MILLISECONDS);
        }
        // The locale poll starts only when getEnabled() is false and the core's locale entry has
        // no value.
        if (!plugin.getEnabled() && ((ConfigEntry) plugin.getCore().getLocaleEntry()).getValue() == null) {
            scheduleLocaleUpdate(authPlayer, sessionManager);
        }
        // A first join teleports even when the skip marker is set; otherwise the marker suppresses
        // the teleport.
        if (firstJoin || !skipTeleport) {
            try {
                Location target = resolveLocation(player.getLocation(), firstJoin);
                if (target != null) {
                    player.teleport(target, PlayerTeleportEvent.TeleportCause.PLUGIN);
                }
            } catch (Exception exception) {
                // Teleport failures are logged as warnings and not rethrown, so the rest of limbo
                // setup stands.
                ErrorLogger.warn(linkedString3(siteMaskA & siteMaskC, siteKeyLongH) + name + linkedString4(siteIndexC, siteKeyLongC ^ siteKeyLongE));
            }
        }
    }

    public PlayerStateManager getLimboStore() {
        return limboStore;
    }

    /**
     * Finds a static method of this class, adapts its handle to the requested call-site type and
     * wraps it in a MutableCallSite; any lookup failure becomes a RuntimeException whose message
     * includes the name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LimboPlayerHandler.class
                    , new String(new byte[]{97}, StandardCharsets.UTF_8)
                    , MethodType.fromMethodDescriptorString(StringDecoder7.D(""
                            , (byte) 102, 68)
                            , LimboPlayerHandler.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C(""
                    , (byte) 102, 67) + name
                    + StringDecoder7.F(""
                    , (byte) 102, 70) + type.toString(), exception);
        }
    }

    @Override
    protected boolean checkSessionAccess(SessionManager sessionManager, String action) {
        // Session access is refused on the primary thread with an IllegalStateException; other
        // threads go through the parent's check.
        if (plugin.getBukkitServer().isPrimaryThread()) {
            throw new IllegalStateException(action + linkedString5(siteMaskB, desKeyLong ^ siteKeyLongA));
        }

        return super.checkSessionAccess(sessionManager, action);
    }

    /**
     * The unchecked cast lets any throwable, checked or not, escape unchanged, while the
     * RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <L extends Throwable> RuntimeException rethrow(Throwable throwable) throws L {
        throw (L) throwable;
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, so a failed link fails the
     * same way on every later call.
     */
    private static final class LinkageCell {

        /**
         * Slot 1 holds the bootstrap method handle; slots 0 and 2 to 6 each hold the call site of
         * one linkedString method.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored cell, so when threads race every caller gets
         * back the same winning cell.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * Rethrows a stored linkage error instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with args, which are lookup, name and type, and accepts the result
         * only if it is a CallSite whose target type equals args[2]; non-Error failures are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being a Lookup, and returns
         * its result converted to the class given in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: an existing LinkageError
         * cause is returned as is, otherwise the type is chosen from the exception and the cause
         * is attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError substitute = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                substitute = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                substitute = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                substitute = new NoSuchFieldError(error.getMessage());
            }
            substitute.initCause(error.getCause() == null ? error : error.getCause());
            return substitute;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow, used after calls through a call
         * site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Links its call site on first use in slot 0 and stores any linkage failure there, then calls
     * the target with index and key.
     */
    private static String linkedString0(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle()
                        , MethodHandles.lookup(), ""
                        , decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // LinkageCell.site has already checked against decryptType.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method once, caching the handle or the linkage error in slot 1 so
     * every call-site slot reuses it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LimboPlayerHandler.class
                        , ""
                        , bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are converted into a LinkageError before being
                // cached.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the shape of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape of a(); every linkedString call site is required to
     * have this type.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and call pattern as linkedString0, kept in slot 2.
     */
    private static String linkedString1(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle()
                        , MethodHandles.lookup(), ""
                        , decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same pattern, kept in slot 3.
     */
    private static String linkedString2(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle()
                        , MethodHandles.lookup(), ""
                        , decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same pattern, kept in slot 4.
     */
    private static String linkedString3(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle()
                        , MethodHandles.lookup(), ""
                        , decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same pattern, kept in slot 5.
     */
    private static String linkedString4(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle()
                        , MethodHandles.lookup(), ""
                        , decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same pattern, kept in slot 6.
     */
    private static String linkedString5(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle()
                        , MethodHandles.lookup(), ""
                        , decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }
}
