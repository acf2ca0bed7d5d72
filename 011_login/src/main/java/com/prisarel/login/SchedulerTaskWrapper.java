package com.prisarel.login;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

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
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Wraps one unit of work for Paper's region-aware schedulers. A non-null player routes it to that
 * entity's scheduler; otherwise async picks the async scheduler over the global region scheduler.
 */
public class SchedulerTaskWrapper implements CredentialStore {

    private final boolean async;

    @Nullable
    private final Player player;

    private final Consumer<ScheduledTask> task;

    private ScheduledTask scheduledTask;

    private boolean cleared;
    private final String creationSite;

    SchedulerTaskWrapper(@Nullable Player player, boolean async, WaiterGroup group, Runnable runnable) {
        // Element 0 of this trace is this constructor, so the index steps outward toward the
        // caller. The chosen frame's text is what getSecret returns. If the index exceeds the
        // trace length, construction throws.
        this.creationSite = new Exception().getStackTrace()[creationStackIndex].toString();

        this.async = async;
        this.player = player;
        // Registers before running and unregisters in finally, so the group's view stays balanced
        // even when the runnable throws. The ScheduledTask argument is ignored, which is why the
        // retired callbacks can pass null.
        this.task = (t) -> {
            try {
                group.register(this);
                runnable.run();
            } finally {
                group.unregister(this);
            }
        };
    }

    /**
     * Same as the Runnable form, but the consumer receives this wrapper, so the work can reach its
     * own handle or cancel itself.
     */
    SchedulerTaskWrapper(@Nullable Player player, boolean async, WaiterGroup group, Consumer<CredentialStore> consumer) {
        this.creationSite = new Exception().getStackTrace()[consumerStackIndex].toString();

        this.async = async;
        this.player = player;
        this.task = (t) -> {
            try {
                group.register(this);
                consumer.accept(this);
            } finally {
                group.unregister(this);
            }
        };
    }

    /**
     * A disabled plugin schedules nothing; the handle stays null and the wrapper is still returned
     * for chaining.
     */
    public SchedulerTaskWrapper scheduleNow(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            // Each wrapper schedules at most once. clear does not reset the handle, so a cleared
            // wrapper cannot be rescheduled either.
            if (scheduledTask != null) throw new IllegalStateException(messageForNow(runNowIndex, runNowKey ^ runNowSalt));

            // The retired callback runs the same task when the entity is removed first, so the
            // work still happens even if the player is gone.
            scheduledTask = player != null
                ? player.getScheduler().run(plugin, task, () -> task.accept(null))
                : async ? Bukkit.getAsyncScheduler().runNow(plugin, task) : Bukkit.getGlobalRegionScheduler().run(plugin, task);
        }
        return this;
    }

    public SchedulerTaskWrapper scheduleDelayed(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (scheduledTask != null) throw new IllegalStateException(messageForDelayed(delayedIndex, delayedKey));

            // The async scheduler takes the delay in its own unit. The entity and global
            // schedulers take ticks, derived from milliseconds by integer division, so any
            // remainder below one divisor is dropped.
            scheduledTask = player != null
                ? player.getScheduler().runDelayed(plugin, task, () -> task.accept(null), unit.toMillis(delay) / delayDivisorEntity)
                : async ? Bukkit.getAsyncScheduler().runDelayed(plugin, task, delay, unit) : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, task, unit.toMillis(delay) / delayDivisorGlobal);
        }
        return this;
    }

    public SchedulerTaskWrapper scheduleRepeating(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (scheduledTask != null) throw new IllegalStateException(messageForRepeating(repeatIndex, repeatKey ^ repeatSalt));

            // Delay and period are converted separately with the same truncation as
            // scheduleDelayed. The async branch keeps the caller's unit.
            scheduledTask = player != null
                ? player.getScheduler().runAtFixedRate(plugin, task, () -> task.accept(null), unit.toMillis(delay) / entityDelayDivisor, unit.toMillis(period) / entityPeriodDivisor)
                : async ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, task, delay, period, unit)
                  : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, task, unit.toMillis(delay) / globalDelayDivisor, unit.toMillis(period) / globalPeriodDivisor);
        }
        return this;
    }

    /**
     * Only the async and global region schedulers are swept here. Entity-scheduled tasks belong to
     * their entity's scheduler.
     */
    static void cancelAll(JavaPlugin plugin) {
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHandle() {
        // The cast is unchecked, so a wrong T fails at the caller's assignment. The result is null
        // while nothing has been scheduled.
        return (T) scheduledTask;
    }

    @Override
    public void clear() {
        // Before any schedule call there is nothing to cancel.
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        this.cleared = clearedMarker != 0;
    }

    @Override
    public boolean isValid() {
        return this.cleared;
    }

    @Override
    public String getSecret() {
        return creationSite;
    }

    private static String[] encryptedStrings;
    private static String[] decodedStrings;

    // Decrypts the message at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyMix = seed ^ 0x76L ^ 0xcd16433c2d4bf7d6L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0838\u083a\u082d\u0832\u0828\u082f\u082b\u0830\u081c\u0842\u0832", (byte)57, 67));
            }
            // Lays keyMix out big-endian: byte 0 is the top byte, and byte i is the i-th byte
            // counting from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMix >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (keyMix << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static long keySeed;
    private static int encryptedCount;
    private static int decodedCount;

    /**
     * Bootstrap for the message call sites. The invoked name is used only in the failure message.
     * The target is adapted with asType to the requested type, and any lookup failure is wrapped
     * with that name and type.
     */
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(SchedulerTaskWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04dc\u04fe\u0500\u04e0\u0504\u0523\u051b\u0531\u051d\u04ec\u052a\u0520\u052e\u0528\u04f1\u0516\u0538\u0537\u052f\u0535\u052f\u0504", (byte)85, 67), SchedulerTaskWrapper.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e9\u08eb\u08de\u08e3\u08d9\u08e0\u08dc\u08e1\u08cd\u08f3\u08e3\u0567", (byte)85, 70) + invokedName + StringDecoder7.D("\u04ee", (byte)85, 68) + invokedType.toString(), e);
        }
    }

    private static long runNowKey;

    private static int delayedIndex;

    private static int repeatIndex;
    private static long runNowSalt;

    private static long delayedKey;
    private static long delayDivisorGlobal;
    private static int runNowIndex;

    private static long delayDivisorEntity;
    private static long repeatKey;
    private static long repeatSalt;
    private static int creationStackIndex = Integer.reverse(1073741824);
    private static long entityPeriodDivisor;
    private static long entityDelayDivisor;
    private static long globalDelayDivisor;
    private static long globalPeriodDivisor;
    private static int clearedMarker;
    private static int consumerStackIndex;

    static {
        consumerStackIndex = Integer.reverse(1073741824);
        runNowIndex = Integer.reverse(0);
        runNowKey = Long.reverse(6999496374650733563L);
        runNowSalt = Long.reverse(7926335344172072960L);
        delayedIndex = (256 >>> 232 | 256 << ~232 + 1) & ~(0);
        delayedKey = Long.reverse(1090773663540642811L);
        delayDivisorEntity = Long.reverse(5476377146882523136L);
        delayDivisorGlobal = Long.reverse(5476377146882523136L);
        repeatIndex = (16777216 >>> 183 | 16777216 << ~183 + 1) & ~(0);
        repeatKey = Long.reverse(6999496374650733563L);
        repeatSalt = Long.reverse(7926335344172072960L);
        entityDelayDivisor = Long.reverse(5476377146882523136L);
        entityPeriodDivisor = Long.reverse(5476377146882523136L);
        globalDelayDivisor = Long.reverse(5476377146882523136L);
        globalPeriodDivisor = Long.reverse(5476377146882523136L);
        clearedMarker = 4096 >>> 76 | 4096 << -76;
        decodedCount = (50331648 >>> 120 | 50331648 << -120) & ~(0);
        encryptedCount = (100663296 >>> 57 | 100663296 << -57) & ~(0);
        // Both arrays must exist before initStrings runs, because it stores into encryptedStrings.
        // The encrypted array needs at least three slots, since case 0 writes indexes 0 to 2.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Links and caches the call sites that decode the error messages.
    private static final class CallSiteLinker {
        /**
         * Cell 0 caches the repeating message site, 1 the bootstrap handle, 2 the delayed site and
         * 3 the now site.
         */
        static final AtomicReferenceArray<SchedulerTaskWrapper.CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SchedulerTaskWrapper.CallSiteLinker keep(int i, Object value, LinkageError error) {
            // The first stored result wins. Racing threads all get that same instance, and a
            // cached failure is rethrown on every later call instead of retried.
            cells.compareAndSet(i, null, new SchedulerTaskWrapper.CallSiteLinker(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Mirrors JVM linkage rules: the site's target must have exactly the requested
                // type, which is args[2].
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, preferring an existing
         * LinkageError cause. The fallback is IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return ((LinkageError) e.getCause());
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * T is inferred as an unchecked type at the call site, so a checked throwable escapes
         * without being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static void initStrings() {
        try {
            keySeed = -2323701738861968250L;
            long keyMix = keySeed ^ 0xcd16433c2d4bf7d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMix >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyMix << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u053d\u0524\u0553\u0522\u052c\u0546\u055c\u0540\u0530\u053a\u054d\u0554\u0546\u055d\u0549\u0568\u0564\u0568\u0551\u054d\u0546\u057a\u054c\u056f\u0573\u0540\u053a\u057e\u0573\u0559\u053e\u0560",
                                (byte) 51, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u049c\u0483\u04b2\u0481\u048b\u04a5\u04bb\u049f\u048f\u0499\u04ac\u04b3\u04a5\u04bc\u04a8\u04c7\u04c3\u04c7\u04b0\u04ac\u04a5\u04d9\u04ab\u04ce\u04d2\u049f\u0499\u04dd\u04d2\u04b8\u049d\u04bf",
                                (byte) 51, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u049c\u0483\u04b2\u0481\u048b\u04a5\u04bb\u049f\u048f\u0499\u04ac\u04b3\u04a5\u04bc\u04a8\u04c7\u04c3\u04c7\u04b0\u04ac\u04a5\u04d9\u04ab\u04ce\u04d2\u049f\u0499\u04dd\u04d2\u04b8\u049d\u04bf",
                                (byte) 51, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u053d\u0524\u0553\u0522\u052c\u0546\u055c\u0540\u0530\u053a\u054d\u0554\u0546\u055d\u0549\u0568\u0564\u0568\u0551\u054d\u0546\u056b\u0547\u055d\u054a\u0580\u0534\u054d\u0540\u0550\u0565\u057d\u0584\u0556\u0554\u0556\u058b\u058d\u0558\u0582\u0558\u055f\u0572\u0557",
                                (byte) 51, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u053d\u0524\u0553\u0522\u052c\u0546\u055c\u0540\u0530\u053a\u054d\u0554\u0546\u055d\u0549\u0568\u0564\u0568\u0551\u054d\u0546\u0577\u0575\u057d\u0568\u057a\u0559\u055a\u0550\u0580\u057c\u0571\u0559\u0545\u055f\u057f\u0581\u055e\u0546\u055c\u0580\u0581\u058c\u0557",
                                (byte) 51, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u049c\u0483\u04b2\u0481\u048b\u04a5\u04bb\u049f\u048f\u0499\u04ac\u04b3\u04a5\u04bc\u04a8\u04c7\u04c3\u04c7\u04b0\u04ac\u04a5\u04d2\u04d2\u04c9\u0491\u0497\u04db\u04cc\u04df\u04a4\u04b5\u04e3\u0499\u04c6\u04a0\u04d7\u04a9\u04e7\u04cd\u04d8\u04ed\u04c3\u04a8\u04b6",
                                (byte) 51, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0537\u0541\u055d\u055e\u0535\u0542\u052d\u0521\u053a\u0523\u055a\u0542\u0547\u052e\u056e\u0552\u0558\u054b\u0577\u0579\u0548\u056b\u0542\u0543",
                                (byte) 51, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u055e\u0540\u0545\u0524\u0558\u0545\u0539\u0560\u054e\u0543\u053e\u0568\u0550\u0573\u0576\u0549\u0550\u052f\u055b\u0557\u057c\u057b\u0542\u0543",
                                (byte) 51, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The throwable is rethrown as is. Out of the static initializer it surfaces as
            // ExceptionInInitializerError, and later uses of the class then fail.
            throw rethrow(t);
        }
    }

    /**
     * Declared to return RuntimeException so callers can write "throw rethrow(t)" and the compiler
     * treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily resolves the handle to c and caches it, including any lookup failure, in cell 1.
     */
    private static MethodHandle createSite() {
        SchedulerTaskWrapper.CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SchedulerTaskWrapper.class, "c", createType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c exactly: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType createType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class });
    }

    /**
     * Must match a: (int, long) returning String.
     */
    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String messageForRepeating(int index, long seed) {
        SchedulerTaskWrapper.CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(createSite(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact checks the call's static type, so the int and long arguments and the
            // String cast are required. Changing any of them throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageForDelayed(int index, long seed) {
        SchedulerTaskWrapper.CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(createSite(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String messageForNow(int index, long seed) {
        SchedulerTaskWrapper.CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(createSite(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
}
