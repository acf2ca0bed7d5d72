/*
 * Moves a player into a held limbo state on login and back out on restore, through a
 * PlayerStateManager built once from the plugin. enterLimbo opens or reuses the LimboPlayer stored
 * on the AuthSession. It then schedules a task that calls the manager's restorePlayerState, or
 * runs it at once when the delay is zero or less, may start a background locale poll, and finally
 * teleports the player to the spot findLimboLocation picks. restorePlayerState clears
 * RESTORE_PENDING and hands the stored LimboPlayer to the manager, choosing finishRestore on the
 * server's primary thread and scheduleRestore elsewhere. Log and error texts come from a six-slot
 * string table filled by the static initializer and read by index and key through method handles
 * that are linked lazily and cached in a seven-slot array.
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

/**
 * Controls player limbo state and teleportation.
 */
public class LimboTeleporter extends AbstractListener {

    /**
     * Source of the login config, scheduler, platform server and Bukkit server used by every
     * method below.
     */
    private final nLoginBukkit plugin;
    /**
     * Created once in the constructor, so every open and restore for this listener goes through
     * the same manager.
     */
    private final PlayerStateManager limboManager;

    public LimboTeleporter(nLoginBukkit plugin) {
        // The login config reaches the superclass before either field is assigned, so the
        // superclass constructor cannot rely on them.
        super(plugin.getLoginConfig());
        this.plugin = plugin;
        this.limboManager = new PlayerStateManager(plugin);
    }

    @Override
    public void restorePlayerState(PlayerSession session, AuthSession authSession) {
        // Assumes the session resolves to a Bukkit Player; any other object throws
        // ClassCastException here.
        Player p = (Player) session.resolve();

        // The pending flag is cleared whether or not a LimboPlayer snapshot exists.
        authSession.removeAttribute(AuthPermission.RESTORE_PENDING);

        LimboPlayer limboPlayer = (LimboPlayer) authSession.getAttribute(AuthPermission.LIMBO_PLAYER);
        if (limboPlayer != null) {
            // primaryThreadFlag and asyncFlag are both 0, so each branch passes false as its third
            // argument; only the thread decides between finishing now and scheduling.
            if (((Server) plugin.getPlatformServer().resolve()).isPrimaryThread())
                limboManager.finishRestore(limboPlayer, authSession, primaryThreadFlag != 0);
            else
                limboManager.scheduleRestore(limboPlayer, authSession, asyncFlag != 0);
        } else {
            // With no stored snapshot there is nothing to restore, so only the client's inventory
            // view is resent.
            p.updateInventory();
        }
    }

    /**
     * Picks in order: the lobby spawn when seted is true, then the login spawn, then, if the
     * feature flag is on, the top of the highest block under the player. Example: the player
     * stands at x=10.3, z=-4.7 and the highest block there is (10, 64, -5), so the result is
     * (10.5, 65, -4.5), the centre of that block's top face. Returns null when nothing applies.
     */
    @Nullable
    public Location findLimboLocation(Location location, boolean seted) {
        if (seted) {
            Location lobbyLocation = this.limboManager.getLobbyLocation();
            if (lobbyLocation != null)
                return lobbyLocation;
        }

        // Reached when seted is false or no lobby spawn is set.
        Location loginLocation = this.limboManager.getLoginLocation();
        if (loginLocation != null)
            return loginLocation;

        // When the flag is off or the location has no world, the method falls through to null and
        // the caller skips the teleport.
        if (PluginSettings.FeatureFlags.asBoolean()) {
            World world = location.getWorld();
            if (world != null)
                return world.getHighestBlockAt(location).getLocation()
                        .add(teleportOffsetX,
                                1D,
                                teleportOffsetZ);
        }

        return null;
    }

    @Override
    protected boolean verifyNotPrimaryThread(AuthSession session, String operation) {
        // Refuses to run on the main thread: the message is the operation name plus table entry
        // decoderStartIndex (0), read with key primaryThreadKey ^ primaryThreadMask. Off the main
        // thread the superclass check decides.
        if (this.plugin.getBukkitServer().isPrimaryThread())
            throw new IllegalStateException(operation + threadErrorText(decoderStartIndex, primaryThreadKey ^ primaryThreadMask));
        return super.verifyNotPrimaryThread(session, operation);
    }

    public PlayerStateManager getLimboManager() {
        return this.limboManager;
    }

    /**
     * Runs a task (localeDelayFlag is 1, so the first argument is true) that polls for the
     * client's locale. With loopLimit 4000 and sleepMillis 250 it makes at most 4000 / 250 = 16
     * attempts, about four seconds. If the player leaves it returns without touching the session.
     */
    private void scheduleLocaleLookup(PlayerSession session, AuthSession authSession) {
        this.plugin.getScheduler().runRunnable(localeDelayFlag != 0, new DelayedLocaleUpdateTask(() -> {
            String localeValue = null;
            // Poll for the client locale while the player stays online
            int loopLimit = LimboTeleporter.loopLimit, sleep = LimboTeleporter.sleepMillis;
            for (int i = loopStart; i < loopLimit / sleep; ++i) {
                if (!session.isOnline())
                    return;

                try {
                    // The sleep comes before each read, so the first read happens 250 ms after the
                    // task starts. After an interrupt the trace is printed and polling goes on.
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                localeValue = session.getLocale();
                if (localeValue != null)
                    break;
            }

            // localeValue is still null here when all 16 reads came back empty. The attribute is
            // set only when parse returns a non-null value.
            CommandState localeSetting = CommandState.parse(localeValue);
            if (localeSetting != null)
                authSession.setAttribute(AuthPermission.LOCALE, localeSetting);
        }));
    }

    /**
     * Puts a player into limbo and schedules the limbo task after the configured delay.
     * The player is teleported to the limbo location unless the session was already
     * restored and {@code seted} is false.
     *
     * @param session     player hook associated with this session
     * @param authSession auth session of the player
     * @param seted       whether to prefer the configured lobby spawn over the login spawn
     */
    @Override
    public void enterLimbo(PlayerSession session, AuthSession authSession, boolean seted) {
        // Same Player cast as in restorePlayerState; name is read now for the teleport warning at
        // the end.
        Player player = (Player) session.resolve();
        String name = session.getName();

        LimboPlayer limboPlayer;
        // The check and the open happen under the session lock, so another caller holding the same
        // lock cannot slip in between them.
        synchronized (authSession.lock) {
            limboPlayer = (LimboPlayer) authSession.getAttribute(AuthPermission.LIMBO_PLAYER);
            if (limboPlayer == null)
                limboPlayer = limboManager.openPlayerState(player, authSession, seted);
        }

        final LimboPlayer finalLimboPlayer = limboPlayer;
        // Read before any task runs, so the teleport skip further down uses the state the session
        // had on entry.
        final boolean sessionRestored = authSession.hasAttribute(AuthPermission.SESSION_RESTORED);
        // The configured value is scaled by 50 to get milliseconds. Example: a setting of 20 gives
        // 20 * 50 = 1000 ms.
        final int limboDelayMs = PluginSettings.SettingsValues.asInt() * delayMultiplier;

        Scheduler scheduler = plugin.getScheduler();
        // The task restores the snapshot. On failure it logs the player's name between two table
        // texts (slots 3 and 4) and runs the table command (slot 5) for the player asynchronously,
        // so the exception never reaches the scheduler.
        Runnable task = () -> {
            try {
                limboManager.restorePlayerState(finalLimboPlayer);
            } catch (Exception ex) {
                PluginLogger.error(restoreErrorPrefix(restoreErrorIndex, restoreErrorKey) + session.getName() + restoreErrorSuffix(restoreSuffixIndex & restoreSuffixMask, restoreSuffixKey), ex);
                session.runCommandAsync(restoreFailureText(restoreCommandIndex & restoreCommandMask, restoreCommandKey));
            }
        };

        // A delay of zero or less runs the restore right away on the calling thread, before the
        // teleport below.
        if (limboDelayMs <= 0) {
            new PlayerLimboClearTask(task).run();
        } else {
            // delayFlag is 0, so false is passed along with the millisecond delay.
            scheduler.scheduleDelayedRunnable(delayFlag != 0, new DelayedPlayerLimboClearTask(task), limboDelayMs, TimeUnit.MILLISECONDS);
        }

        // The locale poll starts only when login is disabled and no language value is configured.
        if (!this.plugin.isLoginEnabled() && ((LanguageSetting) this.plugin.getLoginConfig().getLanguage()).getValue() == null) {
            scheduleLocaleLookup(session, authSession);
        }

        // A restored session that does not ask for the lobby keeps its position. The restore task
        // is already scheduled at this point.
        if (!seted && sessionRestored) {
            return;
        }

        // A failed teleport is only logged as a warning with the player's name; it does not undo
        // the limbo state or the scheduled restore.
        try {
            Location limboLocation = findLimboLocation(player.getLocation(), seted);
            if (limboLocation != null) {
                player.teleport(limboLocation, TeleportCause.PLUGIN);
            }
        } catch (Exception ex) {
            PluginLogger.warn(teleportErrorPrefix(teleportErrorIndex, teleportErrorKey ^ teleportErrorMask) + name + teleportErrorSuffix(teleportSuffixIndex & teleportSuffixMask, teleportSuffixKey));
        }
    }

    /**
     * Assigned in initDecoderTables before any table entry is read.
     */
    private static long cipherKey = 0L;
    /**
     * Parallel to decodedStrings: slot i holds the Base64 form that a(i, key) turns into
     * decodedStrings[i].
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    /**
     * Caches per id. Only the first call for an id uses its key; later calls return the cached
     * text whatever key they pass. The key is mixed as key ^ 0x2D ^ the class constant before the
     * eight key bytes are built.
     */
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mix = 0x2DL;
        long effective = key ^ mix ^ 0xC8B7C8AB04828171L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70));
            }
            // Splits effective into bytes, most significant first. Shifting left by byteIndex * 8
            // and then unsigned-right by 56 isolates one byte; for example 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effective >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (effective << (byteIndex * 8) >>> 56);
            }
            // The IV is eight zero bytes, and the key bytes pass through a DESKeySpec.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }
    /**
     * Fills encodedStrings; it must run after both arrays are allocated in the static block. Any
     * failure is rethrown unchanged, which fails class initialization.
     */
    private static void initDecoderTables() {
        try {
            cipherKey = 3380033944583589778L;
            long key = cipherKey ^ 0xC8B7C8AB04828171L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (key << (byteIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // tableCount is 1, so the loop runs once with table 0, which fills slots 0 to 5.
            int tableCount = 1;
            for (int table = 0; table < tableCount; ++table) {
                switch (table) {
                    case 0x0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 22, 70);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 22, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 22, 66);
                        break;
                    case 0x2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    case 0x4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 22, 68);
                        break;
                    case 0x3:
                    case 0x5:
                        break;
                    case 0x1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 22, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 22, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 22, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 22, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 22, 70);
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable out without wrapping, checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions escape without a
     * throws clause. The RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One cached link result per slot: slot 1 holds the bootstrap handle, and slots 0 and 2 to 6
     * hold the call site used by one text method each.
     */
    private static final class CallSiteLinkage {

        /**
         * Seven cells, matching slots 0 to 6.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer for a cell wins; reading back after the compare-and-set makes
            // racing threads share one stored result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (this.error != null) {
                // A failed link keeps its error, so every later use of that slot throws the same
                // error again rather than retrying.
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2],
         * the expected MethodType. Errors pass through unchanged; any other throwable becomes a
         * BootstrapMethodError.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters; the result
                // is then run through an identity handle of the class in arguments[2], which casts
                // it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. An existing LinkageError cause is
         * returned as is; otherwise the error starts as IncompatibleClassChangeError and is
         * narrowed for access, missing-method and missing-field failures. The underlying cause, or
         * the exception itself, is attached.
         */
        private static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(cause.getMessage());
            }
            linkageError.initCause(cause.getCause() == null ? cause : cause.getCause());
            return linkageError;
        }

        /**
         * Same unchecked throw as rethrow, used by the text methods.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap that links each decoding call site to the static decoder a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The looked-up handle is adapted with asType to the requested type and wrapped in a
        // MutableCallSite. Any lookup failure becomes a RuntimeException whose message carries the
        // name and type.
        try {
            return new MutableCallSite(lookup.findStatic(LimboTeleporter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 54, 67),
                            LimboTeleporter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 54, 67) + name
                    + StringDecoder7.B("", (byte) 54, 66) + type.toString(), e);
        }
    }

    /**
     * Slot 0. The first call links a call site through bootstrapHandle and caches either the site
     * or the LinkageError; later calls reuse it. invokeExact needs the exact (int, long) to String
     * shape, which decodeType supplies.
     */
    private static String threadErrorText(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern on slot 2; used for the text before the player's name in the restore
     * failure log.
     */
    private static String restoreErrorPrefix(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 3; used for the text after the player's name in the restore failure
     * log.
     */
    private static String restoreErrorSuffix(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 4; used for the command run after a failed restore.
     */
    private static String restoreFailureText(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 5; used for the text before the player's name in the teleport warning.
     */
    private static String teleportErrorPrefix(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern on slot 6; used for the text after the player's name in the teleport warning.
     */
    private static String teleportErrorSuffix(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1. The lookup is done once; a reflective failure is converted by failure() and cached,
     * so later callers get the same error from get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LimboTeleporter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that the bootstrap lookup and site()
     * expect.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape of the decoder, also the type site() compares the call
     * site's target against.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * These int flags become booleans through != 0: 0 gives false, 1 gives true.
     */
    private static final int delayFlag = 0;
    private static final int asyncFlag = 0;
    private static final int localeDelayFlag = 1;
    private static final int loopStart = 0;
    /**
     * Divided by sleepMillis to get the poll count: 4000 / 250 = 16.
     */
    private static final int loopLimit = 4_000;
    private static final int sleepMillis = 250;

    private static int decoderStartIndex = 0;
    /**
     * Turns the configured limbo delay into milliseconds.
     */
    private static int delayMultiplier = 50;

    private static final int primaryThreadFlag = 0;
    /**
     * Adding 0.5 on X and Z moves the target from the block corner to its centre.
     */
    private static final double teleportOffsetX = 0.5D;
    private static final double teleportOffsetZ = 0.5D;

    // Indices and keys passed to the string decoder
    private static final int restoreErrorIndex = 3;
    private static final int restoreSuffixIndex = 4;
    /**
     * A mask of -1 keeps every bit, so restoreSuffixIndex & restoreSuffixMask stays 4; the other
     * -1 masks work the same way.
     */
    private static final int restoreSuffixMask = -1;
    private static final int restoreCommandIndex = 5;
    private static final int restoreCommandMask = -1;
    private static final int teleportErrorIndex = 1;
    private static final int teleportSuffixIndex = 2;
    private static final int teleportSuffixMask = -1;
    /**
     * Sizes of the two string arrays allocated in the static block; both must cover every index
     * passed to the text methods.
     */
    private static final int decodedCount = 6;
    private static final int encodedCount = 6;

    /**
     * Each key is bit-reversed once at class load; pairs with a mask are XORed together at the
     * call.
     */
    private static final long primaryThreadKey = Long.reverse(5328697099163932532L);
    private static final long primaryThreadMask = Long.reverse(-5476377146882523136L);
    private static final long teleportErrorKey = Long.reverse(5328697099163932532L);
    private static final long teleportErrorMask = Long.reverse(-5476377146882523136L);
    private static final long teleportSuffixKey = Long.reverse(-147680047718590604L);
    private static final long restoreErrorKey = Long.reverse(-147680047718590604L);
    private static final long restoreSuffixKey = Long.reverse(-147680047718590604L);
    private static final long restoreCommandKey = Long.reverse(-147680047718590604L);

    static {
        // The arrays must exist before initDecoderTables writes to them, so these two lines have
        // to stay ahead of that call.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initDecoderTables();
    }
}
