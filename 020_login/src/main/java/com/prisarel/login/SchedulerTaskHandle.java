/*
 * Wraps one unit of work so it can be scheduled once on a Folia-style Paper scheduler. The choice
 * of scheduler depends on the constructor arguments: a player's entity scheduler if a player is
 * given, otherwise the async scheduler or the global region scheduler. Each constructor wraps the
 * caller's body so that a ReplyWaiter holds this handle for as long as the body runs. One of the
 * schedule methods must then be called exactly once. The static tail lazily builds the exception
 * message texts: call sites that are linked on first use feed a cached decryptor.
 */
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
 * Task handle running on Paper's entity, async or global region scheduler.
 *
 */
public class SchedulerTaskHandle implements StorageBridge {

    /**
     * When non-null, the work is bound to this player's entity scheduler and follows the player
     * between regions; the async flag is then ignored.
     */
    private final @Nullable
    Player entity;
    /**
     * The wrapped body handed to Paper; Paper passes in its ScheduledTask, but the wrapper ignores
     * it.
     */
    private final Consumer<ScheduledTask> taskBody;
    /**
     * Consulted only when entity is null, to pick the async scheduler over the global region
     * scheduler.
     */
    private final boolean async;
    /**
     * The stack frame of whoever built this handle, captured once so getName can identify the
     * task's origin.
     */
    private final String creationLocation;
    /**
     * Null until a schedule method succeeds; a second scheduling attempt is rejected while it is
     * set.
     */
    private ScheduledTask task;
    /**
     * Set only by reload, after cancellation has been requested.
     */
    private boolean stopped;

    /**
     * The body receives this handle, so it can reach getTask or reload from inside its own run,
     * for example to stop a repeating task.
     */
    SchedulerTaskHandle(@Nullable Player entity, boolean async, ReplyWaiter statusTracker, Consumer<StorageBridge> taskBody) {
        // Extract creation location (calling class, method, line) from stack trace
        StackTraceElement caller = new Exception().getStackTrace()[consumerFrameDepth];
        // A throwaway Exception is the cheapest way to read the call stack; the fixed depth
        // assumes this constructor is called directly from the code that should be named.
        this.creationLocation = caller.toString();

        this.async = async;
        this.entity = entity;
        // The finally block unregisters even when the body throws, so the tracker never keeps a
        // handle whose run has ended.
        this.taskBody = task -> {
            try {
                // Registration happens on every run, so a repeating task registers and unregisters
                // once per execution, not once in total.
                statusTracker.register(this);
                taskBody.accept(this);
            } finally {
                statusTracker.unregister(this);
            }
        };
    }

    /**
     * Same as the Consumer variant, but for bodies that need no access to their handle; it uses
     * its own stack depth because it is called through a different path.
     */
    SchedulerTaskHandle(@Nullable Player entity, boolean async, ReplyWaiter statusTracker, Runnable taskBody) {
        // Extract creation location (calling class, method, line) from stack trace
        StackTraceElement caller = new Exception().getStackTrace()[runnableFrameDepth];
        this.creationLocation = caller.toString();

        this.async = async;
        this.entity = entity;
        this.taskBody = task -> {
            try {
                statusTracker.register(this);
                taskBody.run();
            } finally {
                statusTracker.unregister(this);
            }
        };
    }

    /**
     * Unchecked cast to whatever the caller expects; a mismatch only fails at the caller's use
     * site. It returns null before scheduling or when the plugin was disabled at schedule time.
     */
    @Override
    public <T> T getTask() {
        return (T) task;
    }

    @Override
    public boolean isEnabled() {
        return stopped;
    }

    /**
     * Cancels before setting the flag, so observers of stopped can assume cancellation was already
     * requested; a handle that was never scheduled is just marked stopped.
     */
    @Override
    public void reload() {
        if (task != null) {
            task.cancel();
        }
        stopped = true;
    }

    /**
     * Returns the caller frame text captured at construction, not a user-chosen name.
     */
    @Override
    public String getName() {
        return creationLocation;
    }

    /**
     * Schedules a repeating task at a fixed rate.
     *
     * @param plugin The plugin to which the task belongs.
     * @param delay  The delay before the task first runs.
     * @param period The period between task executions.
     * @param unit   The time unit of the delay and period.
     * @return A SchedulerTaskHandle representing the scheduled task.
     * @throws IllegalStateException If a task is already scheduled.
     */

    public SchedulerTaskHandle scheduleAtFixedRate(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        // On a disabled plugin nothing is scheduled and the handle is returned with task still
        // null, so callers cannot tell by the return value alone.
        if (plugin.isEnabled()) {
            // A handle schedules at most once; reuse after reload still throws because task is
            // never cleared.
            if (task != null) {
                throw new IllegalStateException(decryptViaSiteA(messageKeyA, seedA ^ seedB));
            }
            // The entity and global region schedulers take tick counts, so the delay and period
            // are converted to milliseconds and divided. The async scheduler takes the original
            // values and unit directly. The entity's retired callback runs the body once with a
            // null task.
            this.task = entity != null
                    ? entity.getScheduler().runAtFixedRate(plugin, taskBody, () -> taskBody.accept(null), unit.toMillis(delay) / entityRateDelayDivisor, unit.toMillis(period) / entityRatePeriodDivisor)
                    : async
                    ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, taskBody, delay, period, unit)
                    : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, taskBody, unit.toMillis(delay) / globalRateDelayDivisor, unit.toMillis(period) / globalRatePeriodDivisor);
        }
        // Returning this lets construction and scheduling be chained in one expression.
        return this;
    }

    /**
     * Executes a delayed task once after a specified delay.
     *
     * @param plugin The plugin to which the task belongs.
     * @param delay  The delay before the task is executed.
     * @param unit   The time unit of the delay.
     * @return A SchedulerTaskHandle representing the scheduled task.
     * @throws IllegalStateException If a task is already scheduled.
     */

    public SchedulerTaskHandle scheduleDelayed(JavaPlugin plugin, long delay, TimeUnit unit) {
        // Same enabled and single-use rules as scheduleAtFixedRate, with only a delay.
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(decryptViaSiteC(messageKeyB, keyMaskC ^ keyMaskD));
            }
            // The same millisecond-to-tick conversion applies here for the entity and global
            // paths; the async path keeps the caller's unit.
            this.task = entity != null
                    ? entity.getScheduler().runDelayed(plugin, taskBody, () -> taskBody.accept(null), unit.toMillis(delay) / entityDelayDivisor)
                    : async ? Bukkit.getAsyncScheduler().runDelayed(plugin, taskBody, delay, unit)
                    : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, taskBody, unit.toMillis(delay) / globalDelayDivisor);
        }
        return this;
    }

    /**
     * Executes a task immediately, once.
     *
     * @param plugin The plugin to which the task belongs.
     * @return A SchedulerTaskHandle representing the scheduled task.
     * @throws IllegalStateException If a task is already scheduled.
     */

    public SchedulerTaskHandle scheduleNow(JavaPlugin plugin) {
        // Runs as soon as the chosen scheduler allows; no time conversion is involved.
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(decryptViaSiteB(messageKeyC, keyMaskA ^ keyMaskB));
            }
            // For a player the body may still run later, on the region that owns the entity, and
            // it falls back to the retired callback if the entity is gone.
            this.task = entity != null
                    ? entity.getScheduler().run(plugin, taskBody, () -> taskBody.accept(null))
                    : async ? Bukkit.getAsyncScheduler().runNow(plugin, taskBody)
                    : Bukkit.getGlobalRegionScheduler().run(plugin, taskBody);
        }
        return this;
    }

    /**
     * Cancels all scheduled tasks on the asynchronous and global region schedulers for the given plugin.
     *
     * @param plugin The plugin whose tasks are to be canceled.
     */

    static void cancelAllTasks(JavaPlugin plugin) {
        // Only the async and global region schedulers are cleared; tasks on a player's entity
        // scheduler are not touched here, and each such handle needs its own reload.
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    /**
     * Stack index used by the Runnable constructor to pick its caller frame.
     */
    private static final int runnableFrameDepth =
            (67108864 >>> 121 | 67108864 << ~121 + 1) & ~0;

    /**
     * Stack index used by the Consumer constructor; it differs from runnableFrameDepth because the
     * two constructors sit at different depths below the caller.
     */
    private static final int consumerFrameDepth =
            Integer.reverse(1073741824);

    // region Call-site-backed strings

    private static String decryptViaSiteA(int k1, long k2) { try { return (String) ((CallSite) Key.siteA().get()).getTarget().invokeExact(k1, k2); } catch (Error e) { throw e; } catch (Throwable t) { throw Key.pass(t); } }
    /**
     * Like decryptViaSiteA but through the second cached call site; checked throwables escape
     * unchanged via Key.pass, and Errors are rethrown as they are.
     */
    private static String decryptViaSiteB(int k1, long k2) { try { return (String) ((CallSite) Key.siteB().get()).getTarget().invokeExact(k1, k2); } catch (Error e) { throw e; } catch (Throwable t) { throw Key.pass(t); } }
    /**
     * Third call-site variant, used by scheduleDelayed; each site is linked independently on first
     * use.
     */
    private static String decryptViaSiteC(int k1, long k2) { try { return (String) ((CallSite) Key.siteC().get()).getTarget().invokeExact(k1, k2); } catch (Error e) { throw e; } catch (Throwable t) { throw Key.pass(t); } }

    // Bootstrap for the call sites above; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is adapted with asType to the exact (int, long)String shape, because the
            // callers use invokeExact and would fail on any mismatch.
            return new MutableCallSite(lookup.findStatic(SchedulerTaskHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 49, 66),
                            SchedulerTaskHandle.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type in the message, which
            // helps tell the call sites apart.
            throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68) + name
                    + StringDecoder7.E("", (byte) 49, 69) + type.toString(), e);
        }
    }

    /**
     * Memoizes linkage results per slot so each call site and the bootstrap handle are resolved
     * once per class load.
     */
    private static final class Key {

        /**
         * Slot 0 is site A, slot 1 the bootstrap handle, slot 2 site B and slot 3 site C.
         */
        static final AtomicReferenceArray<Key> sites = new AtomicReferenceArray<>(4);
        /**
         * The linked object, or null when linking failed.
         */
        final Object result;
        /**
         * Stored so every later use of a failed slot rethrows the same error instead of retrying.
         */
        final LinkageError failure;

        Key(Object result, LinkageError failure) {
            this.result = result;
            this.failure = failure;
        }

        /**
         * compareAndSet only fills an empty slot, so under a race the first stored Key wins and
         * every thread gets back that same value.
         */
        static Key keep(int slot, Object result, LinkageError failure) {
            sites.compareAndSet(slot, null, new Key(result, failure));
            return sites.get(slot);
        }

        /**
         * Rethrows a cached link failure or returns the cached result; a slot never holds both.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return result;
        }

        /**
         * args[2] must be the expected MethodType; the bootstrap's result is rejected unless it is
         * a CallSite whose target has exactly that type.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // This check catches a bootstrap that links a target of the wrong shape here,
                // before invokeExact would fail later at the use site.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective lookup failures to matching linkage errors, so they can be cached and
         * rethrown like JVM link errors. An existing LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the fallback when the exception is of none of the
            // three recognized kinds.
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) le = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) le = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) le = new NoSuchFieldError(e.getMessage());
            // The cause chain keeps the deepest available cause, or else the reflective exception
            // itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        /**
         * Throws any Throwable without declaring it, relying on unchecked generic erasure; the
         * declared return type only lets callers write throw.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
        /**
         * Resolves site A on first call; a LinkageError from boot or site is cached in the slot
         * instead of being thrown immediately.
         */
        static Key siteA() {
            Key cs = sites.get(0);
            if (cs == null) {
                try {
                    cs = keep(0, site(boot(), MethodHandles.lookup(), "", siteType()), null);
                } catch (LinkageError e) {
                    cs = keep(0, null, e);
                }
            }
            return cs;
        }
        /**
         * Looks up the bootstrap method once, converting reflective failures to linkage errors
         * before caching them.
         */
        static MethodHandle boot() {
            Key cs = sites.get(1);
            if (cs == null) {
                try {
                    cs = keep(1, MethodHandles.lookup().findStatic(SchedulerTaskHandle.class, "", bootstrapType()), null);
                } catch (ReflectiveOperationException e) {
                    cs = keep(1, null, failure(e));
                } catch (LinkageError e) {
                    cs = keep(1, null, e);
                }
            }
            // Throws the cached failure here, which site-building callers catch and store in their
            // own slot.
            return (MethodHandle) cs.get();
        }
        static MethodType bootstrapType() {
            Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
            return MethodType.methodType(Object.class, params);
        }
        /**
         * Matches the (int, long) arguments passed by the decryptViaSite helpers.
         */
        static MethodType siteType() {
            Class<?>[] params = {int.class, long.class};
            return MethodType.methodType(String.class, params);
        }
        /**
         * Same first-use linking as siteA, for slot 2.
         */
        static Key siteB() {
            Key cs = sites.get(2);
            if (cs == null) {
                try {
                    cs = keep(2, site(boot(), MethodHandles.lookup(), "", siteType()), null);
                } catch (LinkageError e) {
                    cs = keep(2, null, e);
                }
            }
            return cs;
        }
        /**
         * Same first-use linking as siteA, for slot 3.
         */
        static Key siteC() {
            Key cs = sites.get(3);
            if (cs == null) {
                try {
                    cs = keep(3, site(boot(), MethodHandles.lookup(), "", siteType()), null);
                } catch (LinkageError e) {
                    cs = keep(3, null, e);
                }
            }
            return cs;
        }
    }

    // endregion

    // region Lazy-decoded string engine

    private static final class Secrets {

        /**
         * Cache of plaintext texts; a null entry means not yet decrypted.
         */
        static final String[] decrypted = new String[decodedTableSize];
        /**
         * Base64 ciphertexts filled by initStrings when the class loads.
         */
        static final String[] encrypted = new String[encodedTableSize];
    }

    /**
     * Decrypts entry idx on first request and caches it. k2 is first unmasked, and its eight
     * bytes, most significant first, form a DES key. The cipher is then initialized in decrypt
     * mode with a zero IV.
     */
    private static String a(int idx, long k2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the XOR of two masks; this extra XOR recovers the key material.
        k2 ^= 0x25L ^ 0x39D13B7C3CFCA775L;
        // The cache check is unsynchronized; two threads may both decrypt the same entry, but they
        // produce the same string.
        if (Secrets.decrypted[idx] == null) {
            Cipher des;
            SecretKeyFactory sk;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 111, 0X41));
            }
            // The shift pair isolates byte i: shifting left by i*8 and then right by 56 leaves
            // bits 63-8i down to 56-8i as the low byte.
            byte[] bs = new byte[8];
            bs[0] = (byte) (k2 >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (k2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            des.init(2, sk.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // An idx outside the table, or an unfilled entry, fails here with an array or decode
            // error, not a message.
            Secrets.decrypted[idx] = new String(des.doFinal(Base64.getDecoder().decode(Secrets.encrypted[idx])), StandardCharsets.UTF_8);
        }
        return Secrets.decrypted[idx];
    }

    private static final long keyMaskA = Long.reverse(2563147078454702651L);

    private static final long keyMaskB = Long.reverse(-6629298651489370112L);

    private static final int messageKeyA = (4 >>> 161 | 4 << ~161 + 1) & ~0;

    private static final int messageKeyB = (32768 >>> 207 | 32768 << -207) & ~0;

    private static final int messageKeyC = (0 >>> 76 | 0 << -76) & ~0;

    private static final long keyMaskC = Long.reverse(2563147078454702651L);

    private static final long keyMaskD = Long.reverse(-6629298651489370112L);

    private static final long seedA = Long.reverse(2563147078454702651L);

    private static final long seedB = Long.reverse(-6629298651489370112L);

    private static final long entityDelayDivisor = Long.reverse(5476377146882523136L);

    private static final long globalDelayDivisor = Long.reverse(5476377146882523136L);

    private static final long entityRateDelayDivisor = Long.reverse(5476377146882523136L);

    private static final long entityRatePeriodDivisor = Long.reverse(5476377146882523136L);

    private static final long globalRateDelayDivisor = Long.reverse(5476377146882523136L);

    private static final long globalRatePeriodDivisor = Long.reverse(5476377146882523136L);

    /**
     * Written once by initStrings during class initialization.
     */
    private static long cipherKey;

    /**
     * Length of the decrypted cache; an idx must fall below it.
     */
    private static final int decodedTableSize = Integer.reverse(-1073741824);

    /**
     * Length of the ciphertext table filled by initStrings.
     */
    private static final int encodedTableSize = (98304 >>> 15 | 98304 << -15) & ~0;

    static {
        // Runs at class load, so a failure in initStrings makes initialization of this class fail.
        initStrings();
    }

    // endregion

    // region Init engine

    private static void initStrings() {
        // Every throwable is passed through rethrow unchanged, so checked crypto exceptions
        // surface without declaration.
        try {
            cipherKey = -2571842978020308540L;
            long k2 = cipherKey ^ 0x39D13B7C3CFCA775L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (k2 >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (k2 << i * 8 >>> 56);
            }
            des.init(2, sk.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Each phase fills the ciphertext table through the StringDecoder7 helpers.
            for (int phase = 0; phase < 1; phase++) {
                switch (phase) {
                    case 0: {
                        Secrets.encrypted[0] = StringDecoder7.B("", (byte) 7, 0X42);
                        Secrets.encrypted[1] = StringDecoder7.A("", (byte) 7, 0X41);
                        Secrets.encrypted[2] = StringDecoder7.D("", (byte) 7, 0X44);
                        break;
                    }
                    case 1: {
                        Secrets.encrypted[0] = StringDecoder7.E("", (byte) 7, 0X45);
                        Secrets.encrypted[1] = StringDecoder7.D("", (byte) 7, 0X44);
                        Secrets.encrypted[2] = StringDecoder7.A("", (byte) 7, 0X41);
                        break;
                    }
                    case 2: {
                        Secrets.encrypted[0] = StringDecoder7.E("", (byte) 7, 0X45);
                        break;
                    }
                    case 4: {
                        Secrets.encrypted[0] = StringDecoder7.E("", (byte) 7, 0X45);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler.
            throw rethrow(t);
        }
    }

    /**
     * Same unchecked rethrow technique as Key.pass, available to the outer class's static code.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // endregion
}
