/*
 * Wraps a Runnable or a CredentialStore consumer so that it runs on the Bukkit scheduler while
 * registered with a WaiterGroup, and records the stack frame that built it. Each instance can be
 * scheduled once through run, runLater or runTimer, and clear cancels it and marks it cancelled.
 * The exception messages for scheduling twice come from a small table of Base64 ciphertexts
 * decrypted on demand by a, reached through lazily linked MutableCallSites cached in
 * CallSiteLinker.cells. The static initializer fills the numeric constants and the ciphertext
 * table before any of this can run.
 */
package com.prisarel.login;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * One instance owns at most one BukkitTask; the task and cancelled fields are plain,
 * unsynchronized state.
 */
public class DelayedTask implements CredentialStore {
    /**
     * Holds the register, run, unregister wrapper built by a constructor, not the raw Runnable or
     * Consumer the caller passed.
     */
    private final Runnable wrappedRunnable;
    private final boolean async;
    /**
     * String form of one StackTraceElement captured in the constructor; getSecret hands it out
     * unchanged.
     */
    private final String creationSite;
    /**
     * Null until one of the run methods actually schedules; clear never sets it back, so a
     * scheduled instance cannot be scheduled again.
     */
    private BukkitTask task;
    /**
     * Starts false and becomes true through clear, because the static block sets cancelledFlag to
     * 1.
     */
    private boolean cancelled;

    @Override
    public <T> T getTask() {
        // Unchecked cast to whatever T the caller asks for, so a wrong T only fails at the
        // caller's assignment; the result is null before scheduling.
        return (T) task;
    }

    @Override
    public boolean isValid() {
        // Reports the cancelled field, so it returns true only after clear has run.
        return cancelled;
    }

    @Override
    public String getSecret() {
        return creationSite;
    }

    /**
     * When the plugin is disabled nothing is scheduled and the method still returns this with task
     * left null.
     */
    public DelayedTask run(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                // flagMask is 0, so flagMask & flagMaskAll is 0 and the message is slot 0 of the
                // decrypted table.
                throw new IllegalStateException(runMessage(flagMask & flagMaskAll, taskNameSeed));
            }
            // Chooses the async or main-thread scheduler call once, at scheduling time, from the
            // async flag fixed in the constructor.
            task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, wrappedRunnable) : plugin.getServer().getScheduler().runTask(plugin, wrappedRunnable);
        }
        return this;
    }

    public DelayedTask runLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                // errorSeedA is 1, so this message is slot 1 of the decrypted table.
                throw new IllegalStateException(runLaterMessage(errorSeedA, errorSeedB));
            }
            final BukkitScheduler scheduler = plugin.getServer().getScheduler();
            // Bukkit takes delays in ticks, so the millisecond delay is divided by a divisor the
            // static block sets to 50; 2 seconds become 2000 / 50 = 40 ticks. Integer division
            // truncates, so 30 ms becomes 0.
            task = async
                    ? scheduler.runTaskLaterAsynchronously(plugin, wrappedRunnable, unit.toMillis(delay) / asyncSingleDivisor)
                    : scheduler.runTaskLater(plugin, wrappedRunnable, unit.toMillis(delay) / syncSingleDivisor);
        }
        return this;
    }

    public DelayedTask runTimer(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                // periodErrorFlag is 2, so this message is slot 2 of the decrypted table.
                throw new IllegalStateException(runTimerMessage(periodErrorFlag, periodErrorSeed ^ periodSeed));
            }
            final BukkitScheduler scheduler = plugin.getServer().getScheduler();
            // Delay and period are each converted separately with the same divisor of 50; delay 1
            // s and period 500 ms give 20 and 10 ticks.
            task = async
                    ? scheduler.runTaskTimerAsynchronously(plugin, wrappedRunnable, unit.toMillis(delay) / asyncTimerDelayDivisor, unit.toMillis(period) / asyncTimerPeriodDivisor)
                    : scheduler.runTaskTimer(plugin, wrappedRunnable, unit.toMillis(delay) / syncTimerDelayDivisor, unit.toMillis(period) / syncTimerPeriodDivisor);
        }
        return this;
    }

    @Override
    public void clear() {
        if (task != null) {
            task.cancel();
        }
        // Marks the instance cancelled even when it was never scheduled, since cancelledFlag is 1
        // and the comparison yields true.
        cancelled = cancelledFlag != 0;
    }

    /**
     * Cancels every task the plugin has on the scheduler, including ones not made by this class,
     * and changes no instance's cancelled flag.
     */
    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    DelayedTask(boolean async, WaiterGroup authGroup, Runnable wrappedRunnable) {
        // Index 2 of a fresh trace skips this constructor frame and its direct caller, recording
        // the frame one level above that.
        final StackTraceElement[] trace = new Exception().getStackTrace();
        creationSite = trace[ownerStackIndex].toString();

        this.async = async;
        // The finally block keeps registration balanced: unregister runs even when the wrapped
        // work throws.
        this.wrappedRunnable = () -> {
            try {
                authGroup.register(this);
                wrappedRunnable.run();
            } finally {
                authGroup.unregister(this);
            }
        };
    }

    DelayedTask(boolean async, WaiterGroup authGroup, Consumer<CredentialStore> credentialTaskConsumer) {
        final StackTraceElement[] trace = new Exception().getStackTrace();
        // Uses callerStackIndex, which is also 2, so both constructors record the same relative
        // frame.
        creationSite = trace[callerStackIndex].toString();

        this.async = async;
        // Passes this instance to the consumer so the work can read its task, secret or state
        // while it runs.
        this.wrappedRunnable = () -> {
            try {
                authGroup.register(this);
                credentialTaskConsumer.accept(this);
            } finally {
                authGroup.unregister(this);
            }
        };
    }

    // Bootstrap for the encrypted string call sites; links them to a(int, long), which is looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            final Class<?> callerClass = DelayedTask.class;
            // The descriptor is itself decoded at run time and resolved with this class's loader;
            // a wrong descriptor makes findStatic fail and lands in the catch.
            final MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0467\u0489\u048b\u046b\u048f\u04ae\u04a6\u04bc\u04a8\u0477\u04b5\u04ab\u04b9\u04b3\u047c\u04a1\u04c3\u04c2\u04ba\u04c0\u04ba\u048f", (byte) 46, 68), callerClass.getClassLoader());
            final MethodHandle mh = lookup.findStatic(callerClass, new String(new byte[]{97}, StandardCharsets.UTF_8), mt);
            // Adapts the handle to the type the call site asked for, so asType throws if the two
            // signatures are incompatible.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // Any failure in lookup or adaptation is wrapped with the requested name and type
            // appended for context.
            throw new RuntimeException(StringDecoder7.B("\u013e\u014b\u014a\u010d\u014d\u0149\u0144\u014d\u0158\u0147\u0114\u0152\u0156\u014f\u0152\u0158\u011a\u04aa\u04ab\u04b6\u04a2\u04ae\u04b1\u04ab\u04bc\u012e", (byte) 46, 66) + name + StringDecoder7.A("\u0115", (byte) 46, 65) + type.toString(), e);
        }
    }

    /**
     * Generic sneaky throw: at the call site T is inferred as RuntimeException, so checked
     * exceptions pass through without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String runLaterMessage(int index, long seed) {
        // Cell 0 caches the linked call site or the error from linking it, so bootstrap runs at
        // most once per successful race.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Links by invoking the bootstrap with this class's lookup, a fixed name and the
                // (int, long) to String type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, and every later call rethrows that same error
                // instead of retrying.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which site has already checked
            // against messageType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, checked exceptions from a included, without
            // wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c shared by the three message methods.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DelayedTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Converts a reflective exception into the matching LinkageError so it can be
                // stored and rethrown like one.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: lookup, name and type in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String runMessage(int index, long seed) {
        // Same pattern as runLaterMessage, using cell 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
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

    private static String runTimerMessage(int index, long seed) {
        // Same pattern as runLaterMessage, using cell 3.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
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

    /**
     * Each cell holds either a value or an error; get either returns the value or throws the
     * error.
     */
    private static final class CallSiteLinker {
        /**
         * Four slots: 0, 2 and 3 are the message call sites and 1 is the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first writer win; a losing thread gets back the stored
            // winner, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args is lookup, name and type in that order, which is why args[2] is the expected type.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, so
                // invokeExact later cannot see a mismatch.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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
                Object result = bsm.invokeWithArguments(args);
                Class<? extends Object> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped inside the exception is reused directly.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // Falls back to IncompatibleClassChangeError, then narrows it to the specific error
            // for access, method or field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    private static long taskNameSeed;
    private static int cancelledFlag;
    private static int decodedCount;
    private static int encodedCount;

    static {
        // The static block assigns fields declared later without initializers; those with
        // initializers, such as ownerStackIndex, are assigned after this block in textual order.
        // Adding an initializer to errorSeedA or its neighbours would overwrite what is set here.
        taskNameSeed = Long.reverse(6423056340641598073L);
        errorSeedA = Integer.reverse(0x8000_0000);
        errorSeedB = Long.reverse(6423056340641598073L);
        // Bit-reversing this constant gives 50, the divisor used for every scheduler delay and
        // period.
        asyncSingleDivisor = Long.reverse(0x4c00_0000_0000_0000L);
        syncSingleDivisor = Long.reverse(0x4c00_0000_0000_0000L);
        periodErrorFlag = Integer.reverse(0x4000_0000);
        periodErrorSeed = Long.reverse(2964291826821057145L);
        periodSeed = Long.reverse(8070450532247928832L);
        asyncTimerDelayDivisor = Long.reverse(0x4c00_0000_0000_0000L);
        asyncTimerPeriodDivisor = Long.reverse(0x4c00_0000_0000_0000L);
        syncTimerDelayDivisor = Long.reverse(0x4c00_0000_0000_0000L);
        syncTimerPeriodDivisor = Long.reverse(0x4c00_0000_0000_0000L);
        // Rotates 16384 (2^14) right by 174 mod 32 = 14 bits, giving 1.
        cancelledFlag = (16384 >>> 174 | 16384 << -174) & ~0;
        // Rotates 0x80000001 left by one bit, giving 3; encodedCount below is also 3, so both
        // tables have three slots.
        decodedCount = -2147483647 >>> 191 | -2147483647 << ~191 + 1;
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must follow the two array allocations, since initStrings writes into encodedStrings.
        initStrings();
    }

    /**
     * Both stack indices reverse to 2.
     */
    private static int ownerStackIndex = Integer.reverse(0x4000_0000);
    private static int callerStackIndex = Integer.reverse(0x4000_0000);
    private static int flagMask = Integer.reverse(0x0000_0000);
    /**
     * Rotating all ones leaves all ones, so flagMask & flagMaskAll is simply flagMask, which is 0.
     */
    private static int flagMaskAll = (0xFFFFFFFF >>> 56 | 0xFFFFFFFF << -56) & ~0;

    private static int errorSeedA;
    private static int periodErrorFlag;
    private static long errorSeedB;
    private static long asyncSingleDivisor;
    private static long syncSingleDivisor;
    private static long periodErrorSeed;
    private static long periodSeed;
    private static long asyncTimerDelayDivisor;
    private static long asyncTimerPeriodDivisor;
    private static long syncTimerDelayDivisor;
    private static long syncTimerPeriodDivisor;

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs derive the key from the seed passed in, so each message slot can be paired
        // with its own seed.
        seed ^= 0xeL;
        seed ^= 0xcaad07479a4cd53L;
        // Decrypts only on the first request for a slot and then returns the cached plaintext;
        // concurrent first calls may each decrypt, but they store the same string.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (54 + 15), (byte) (25 + 58), 47, 67, (byte) (50 + 16), (byte) (47 + 20), (byte) (38 + 9), (byte) (14 + 66), (byte) (21 + 54), (byte) (30 + 37), (byte) (64 + 19), (byte) (21 + 32), (byte) (6 + 74), (byte) (21 + 76), (byte) (54 + 46), (byte) (53 + 47), (byte) (10 + 95), (byte) (43 + 67), (byte) (83 + 20)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (63 + 6), (byte) (24 + 59)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04bd\u04ca\u04c9\u048c\u04cc\u04c8\u04c3\u04cc\u04d7\u04c6\u0493\u04d1\u04d5\u04ce\u04d1\u04d7\u0499\u0829\u082a\u0835\u0821\u082d\u0830\u082a\u083b", (byte) 55, 67));
            }
            int shift;
            int i;
            final byte[] bytes = new byte[8];
            // Splits the 64-bit seed into eight big-endian bytes; a seed of 0x0102030405060708
            // gives bytes 1 through 8.
            bytes[0] = (byte) (seed >>> 56);
            for (i = 1; i < 8; ++i) {
                shift = i * 8;
                bytes[i] = (byte) ((seed << shift) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from DESKeySpec over those eight bytes.
            cipher.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // A slot must hold valid Base64 of a correctly padded ciphertext, or decode, doFinal
            // or padding checks throw.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static long cipherKeySeed;
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    private static void initStrings() {
        try {
            // Runs during class initialization, so any exception here makes the class fail to
            // initialize.
            cipherKeySeed = -7038349823088343916L;
            long seed = cipherKeySeed;
            seed ^= 0xcaad07479a4cd53L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), (byte) (65 + 4), (byte) (35 + 48), (byte) (7 + 40), (byte) (9 + 58), (byte) (46 + 20), (byte) (49 + 18), (byte) (30 + 17), (byte) (55 + 25), (byte) (60 + 15), (byte) (28 + 39), (byte) (80 + 3), (byte) (11 + 42), 80, (byte) (76 + 21), (byte) (34 + 66), (byte) (83 + 17), 105, (byte) (38 + 72), (byte) (99 + 4)}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5), 69, 83}, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte) (seed >>> 56);
            int shift;
            for (int i = 1; i < 8; ++i) {
                shift = i * 8;
                bytes[i] = (byte) ((seed << shift) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count at 1 the loop runs once, for i = 0, and the case 0 branch fills all three
            // slots.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.E("\u0560\u053d\u0530\u0527\u0565\u0523\u0527\u0549\u053d\u052c\u0568\u056f\u0569\u0548\u056e\u055e\u0550\u0532\u0544\u055f\u052f\u056d\u0554\u0570\u0558\u057c\u0549\u056e\u0554\u0559\u054e\u0550", (byte) 47, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0560\u053d\u0530\u0527\u0565\u0523\u0527\u0549\u053d\u052c\u0568\u056f\u0569\u0548\u056e\u055e\u0550\u0532\u0544\u055f\u052f\u056d\u0554\u0570\u0558\u057c\u0549\u056e\u0554\u0559\u054e\u0550", (byte) 47, 70);
                        encodedStrings[2] = StringDecoder7.A("\u0152\u012f\u0122\u0119\u0157\u0115\u0119\u013b\u012f\u011e\u015a\u0161\u015b\u013a\u0160\u0150\u0142\u0124\u0136\u0151\u0121\u015f\u0146\u0162\u014a\u016e\u013b\u0160\u0146\u014b\u0140\u0142", (byte) 47, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u04b7\u0494\u0487\u047e\u04bc\u047a\u047e\u04a0\u0494\u0483\u04bf\u04c6\u04c0\u049f\u04c5\u04b5\u04a7\u0489\u049b\u04b6\u0486\u04c9\u04cc\u04cb\u0491\u0490\u04d5\u04c2\u04c0\u04b5\u04af\u04d7", (byte) 47, 68);
                        encodedStrings[1] = StringDecoder7.B("\u0152\u012f\u0122\u0119\u0157\u0115\u0119\u013b\u012f\u011e\u015a\u0161\u015b\u013a\u0160\u0150\u0142\u0124\u0136\u0151\u0121\u0168\u0138\u0165\u015a\u0150\u014a\u015a\u013a\u0149\u0152\u014f", (byte) 47, 66);
                        encodedStrings[2] = StringDecoder7.C("\u04b7\u0494\u0487\u047e\u04bc\u047a\u047e\u04a0\u0494\u0483\u04bf\u04c6\u04c0\u049f\u04c5\u04b5\u04a7\u0489\u049b\u04b6\u0486\u04c6\u049d\u04c6\u04bc\u04c9\u04d4\u04d7\u04a5\u04d1\u04ab\u04a3\u04b8\u04d2\u04d5\u04c7\u04bf\u04b2\u049f\u04e1\u04e2\u04db\u049c\u04aa", (byte) 47, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("\u048a\u04b1\u0486\u0497\u0478\u047d\u049a\u0478\u0499\u04ac\u04a3\u049e\u04b2\u049c\u049e\u049d\u04c4\u04b4\u04a3\u04cb\u04ab\u0490\u04ca\u04c1\u04d2\u04ce\u04bd\u04a2\u04d6\u04cc\u04c7\u04d6", (byte) 47, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B("\u010c\u012a\u0128\u0156\u010c\u015b\u014f\u010f\u0110\u0129\u0112\u0142\u015b\u0130\u013c\u015a\u0164\u015c\u0136\u0147\u0164\u0159\u0130\u0131", (byte) 47, 66);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Propagates the original throwable unchanged through the static initializer.
            throw rethrow(t);
        }
    }
}
