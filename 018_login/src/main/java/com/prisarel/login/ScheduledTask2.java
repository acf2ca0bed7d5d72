/*
 * Wraps the Bukkit scheduler so a Runnable, or a Consumer that receives this task as its
 * TaskContext, can be run once, run after a delay, or run repeatedly, synchronously or
 * asynchronously. Each instance holds at most one BukkitTask: the run methods store it, and
 * start() cancels it. The error messages and several numeric arguments come from static fields set
 * in the static initializer. Messages are produced by DES-decrypting Base64 strings from a table,
 * through call sites that are built lazily and cached in CallSiteLinkage slots.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class ScheduledTask2 implements TaskContext {
    /**
     * Base64 ciphertexts filled by initStrings; a() reads entry i when string i is first
     * requested.
     */
    private static String[] encodedStrings;
    /**
     * Cache of decrypted strings, filled lazily by a(); a null entry means the string has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;

    @SuppressWarnings("unused")
    private static long cipherKey;

    // Bootstrap that links the encrypted-string call sites to the static decoder "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String callSiteName, MethodType callSiteType) {
        try {
            // The found method is adapted with asType to the requested call-site type, so the
            // later invokeExact with (int, long) matches exactly; a MutableCallSite wraps it.
            return new MutableCallSite(caller.findStatic(ScheduledTask2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte) 35, 66), ScheduledTask2.class.getClassLoader())).asType(callSiteType));
        } catch (Exception exception) {
            // Any lookup or type failure is rethrown unchecked, with the call-site name and type
            // added to the message.
            throw new RuntimeException(StringDecoder7.B("",(byte) 35, 66) + callSiteName + StringDecoder7.C("",(byte) 35, 67) + callSiteType.toString(), exception);
        }
    }
    /**
     * Fields from here to keyU are set only in the static initializer and are used as message
     * indices, decryption keys, time divisors, state bits and table sizes.
     */
    private static int messageIdF;
    private static int messageIdE;
    private static int messageIdJ;
    private static int errorCodeA;
    private static long errorKeyK;
    private static long errorKeyB;
    private static long errorKeyD;
    private static long periodKeyL;
    private static int stateQ;
    private static int stateR;
    private static int cancelFlagS;
    private static long delayDivisorG;
    private static long asyncDelayDivisorH;
    private static long syncDelayDivisorI;
    private static long timerInitialDivisorM;
    private static long timerPeriodDivisorN;
    private static long syncTimerInitialDivisorO;
    private static long syncTimerPeriodDivisorP;
    private static int keyT;
    private static int keyU;

    static {
        errorCodeA = (0 >>> 7 | 0 << ~7 + 1) & ~0;
        errorKeyB = Long.reverse(-4013795428594518327L);
        errorKeyD = Long.reverse(-864691128455135232L);
        messageIdE = (4096 >>> 140 | 4096 << -140) & ~0;
        messageIdF = Integer.reverse(-1);
        delayDivisorG = Long.reverse(4344885479805122249L);
        asyncDelayDivisorH = Long.reverse(5476377146882523136L);
        syncDelayDivisorI = Long.reverse(5476377146882523136L);
        messageIdJ = Integer.reverse(1073741824);
        errorKeyK = Long.reverse(-4013795428594518327L);
        periodKeyL = Long.reverse(-864691128455135232L);
        timerInitialDivisorM = Long.reverse(5476377146882523136L);
        timerPeriodDivisorN = Long.reverse(5476377146882523136L);
        syncTimerInitialDivisorO = Long.reverse(5476377146882523136L);
        syncTimerPeriodDivisorP = Long.reverse(5476377146882523136L);
        stateQ = Integer.reverse(Integer.MIN_VALUE);
        stateR = (0 >>> 104 | 0 << -104) & ~0;
        cancelFlagS = Integer.reverse(Integer.MIN_VALUE);
        keyT = Integer.reverse(-1073741824);
        keyU = (393216 >>> 17 | 393216 << -17) & ~0;
        // The two tables are sized from keyT and keyU and must exist before initStrings runs,
        // because it writes into encodedStrings.
        decodedStrings = new String[keyT];
        encodedStrings = new String[keyU];
        initStrings();
    }
    private final Runnable runnable;
    private final boolean async;

    private BukkitTask task;
    private boolean cancelled;

    /**
     * The Runnable is stored as given and is what the scheduler later runs.
     */
    ScheduledTask2(boolean async, Runnable runnable) {
        this.async = async;
        this.runnable = runnable;
    }

    ScheduledTask2(boolean async, Consumer<TaskContext> consumer) {
        this.async = async;
        // The lambda captures this, so the consumer gets this same instance as its TaskContext and
        // can cancel itself or read its state from inside the run.
        this.runnable = () -> consumer.accept(this);
    }

    /**
     * Schedules the runnable for the next tick, or at once on an async thread. If the plugin is
     * disabled, nothing is scheduled, task stays null and the same instance is returned.
     */
    public ScheduledTask2 runNow(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            // An instance can be scheduled only once; a second call to any run method throws
            // IllegalStateException with a decrypted message.
            if (task != null) throw new IllegalStateException(linkedDecode1(errorCodeA, errorKeyB ^ errorKeyD));
            task = async
                    ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this.runnable)
                    : plugin.getServer().getScheduler().runTask(plugin, this.runnable);
        }
        return this;
    }

    /**
     * The scheduler takes its delay in ticks. The delay is turned into milliseconds and divided by
     * a fixed divisor, and integer division drops any remainder, so a delay shorter than one
     * divisor becomes 0.
     */
    public ScheduledTask2 runLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedDecode0(messageIdE & messageIdF,delayDivisorG));
            task = async
                    ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, this.runnable, unit.toMillis(delay) / asyncDelayDivisorH)
                    : plugin.getServer().getScheduler().runTaskLater(plugin, this.runnable, unit.toMillis(delay) / syncDelayDivisorI);
        }
        return this;
    }

    /**
     * Delay and period are each turned into milliseconds and divided by their own divisor. The
     * async and sync paths read separate fields, so they can be changed independently.
     */
    public ScheduledTask2 runTimer(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedDecode2(messageIdJ,errorKeyK ^ periodKeyL));
            task = async
                    ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this.runnable, unit.toMillis(delay) / timerInitialDivisorM, unit.toMillis(period) / timerPeriodDivisorN)
                    : plugin.getServer().getScheduler().runTaskTimer(plugin, this.runnable, unit.toMillis(delay) / syncTimerInitialDivisorO, unit.toMillis(period) / syncTimerPeriodDivisorP);
        }
        return this;
    }

    /**
     * Cancels every task the scheduler holds for this plugin, including tasks not made through
     * this class.
     */
    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    @Override
    public void start() {
        // Cancels the underlying BukkitTask if one was scheduled; before scheduling this only sets
        // the flag.
        if (task != null) task.cancel();
        // The flag comes from cancelFlagS, not from the BukkitTask, so isCancelled reports that
        // field's value once this method has run.
        cancelled = cancelFlagS != 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        // The caller chooses T and the cast is unchecked. It returns null before scheduling or
        // when the plugin was disabled, and a wrong T fails with ClassCastException at the
        // caller's assignment.
        return (T) task;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isRunning() {
        // The result depends only on the mode: the low bit of stateQ for sync tasks and of stateR
        // for async tasks. The BukkitTask is never consulted.
        return !async
                ? (stateQ & 1) != 0
                : (stateR & 1) != 0;
    }

    @Override
    public Runnable createRunnable() {
        return runnable;
    }
    // Fills the table of encrypted, Base64-encoded strings.
    private static void initStrings() {
        try {
            cipherKey = -7823155269105077741L;
            // The long is split into 8 big-endian key bytes below: byte i is (x << 8i) >>> 56. For
            // example, 0x0102030405060708 gives the bytes 01 through 08.
            long keyBytesEnc = cipherKey ^ 0x4db8aab887c8f970L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBytesEnc >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBytesEnc << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, used with an 8-byte zero-filled IV.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            String[] methodNames = new String[1];
            int methodCounter = 0;
            // Each pass takes the case matching methodCounter, and the counter is advanced after
            // the switch.
            for (String methodName : methodNames) {
                switch (methodCounter) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",(byte) 11, 67);
                        encodedStrings[1] = StringDecoder7.D("",(byte) 11, 68);
                        encodedStrings[2] = StringDecoder7.B("",(byte) 11, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("",(byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.D("",(byte) 11, 68);
                        encodedStrings[2] = StringDecoder7.D("",(byte) 11, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",(byte) 11, 67);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("",(byte) 11, 65);
                        break;
                }
                ++methodCounter;
            }

        } catch (Throwable throwable) {
            // Rethrows the original Throwable, checked or not, without wrapping it, so a failure
            // here surfaces from class initialization.
            throw sneakyThrow(throwable);
        }
    }
    // Looked up by name from bootstrapCallSite; decrypts and caches one string.
    private static String a(int stringIndex, long keyBytesEnc) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants to get the 64-bit DES key for this
        // index.
        long keyBytes = keyBytesEnc ^ 0x2fL ^ 0x4db8aab887c8f970L;
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("",(byte) 121, 70));
            }
            byte[] keyBytesArray = new byte[8];
            // Uses the same big-endian byte split as initStrings.
            keyBytesArray[0] = (byte) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytesArray[i] = (byte) (keyBytes << i * 8 >>> 56);
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytesArray));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // The stored string is Base64-decoded, decrypted and read as UTF-8. A wrong key or
            // corrupt text surfaces as the declared BadPaddingException or
            // IllegalBlockSizeException, and nothing is cached then.
            decodedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedDecode0(int stringIndex, long keyBytes) {
        // Slot 0 holds this method's call site; the first call builds it through bootstrapHandle
        // and the bootstrap.
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(0);
        if (linkage0 == null) try {
            linkage0 = CallSiteLinkage.keep(
                    0,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                    null);
        } catch (LinkageError linkageError) {
            // A linkage failure is stored in the slot, so every later call rethrows the same error
            // instead of retrying.
            linkage0 = CallSiteLinkage.keep(0, null, linkageError);
        }
        try {
            // site() has already checked that the target type equals decodeType(), so invokeExact
            // with (int, long) returning String matches.
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(stringIndex, keyBytes);
        } catch (Throwable throwable) {
            // Rethrows whatever the decoder threw, checked exceptions included, unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle for all three linkedDecode methods, so the lookup
        // happens once.
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(1);
        if (linkage0 == null) try {
            linkage0 = CallSiteLinkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(ScheduledTask2.class, "", bootstrapType()),
                    null);
        } catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective lookup failures are turned into the matching LinkageError before being
            // stored.
            linkage0 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
        } catch (LinkageError linkageError) {
            linkage0 = CallSiteLinkage.keep(1, null, linkageError);
        }
        return (MethodHandle) linkage0.get();
    }

    private static MethodType bootstrapType() {
        // These parameters match bootstrapCallSite's (Lookup, String, MethodType) signature, with
        // an Object return.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedDecode1(int stringIndex, long keyBytes) {
        // Same as linkedDecode0, but uses slot 2, so its call site is separate.
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(2);
        if (linkage0 == null) try {
            linkage0 = CallSiteLinkage.keep(
                    2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                    null);
        } catch (LinkageError linkageError) {
            linkage0 = CallSiteLinkage.keep(2, null, linkageError);
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(stringIndex, keyBytes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkedDecode2(int stringIndex, long keyBytes) {
        // Same as linkedDecode0, but uses slot 3.
        CallSiteLinkage linkage0 = CallSiteLinkage.cells.get(3);
        if (linkage0 == null) try {
            linkage0 = CallSiteLinkage.keep(
                    3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()),
                    null);
        } catch (LinkageError linkageError) {
            linkage0 = CallSiteLinkage.keep(3, null, linkageError);
        }
        try {
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(stringIndex, keyBytes);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Four slots: 0, 2 and 3 for the call sites of linkedDecode0, 1 and 2, and slot 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry when threads race, and the stored entry is
         * returned, so every caller sees the same value or error.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * Returns the cached value, or throws the cached LinkageError each time it is read.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2], the requested type. Errors pass through, and anything else
         * is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rejects handles with fewer than two parameters or without a Lookup first. The bootstrap
         * result is passed through an identity handle of class args[2], which checks its type.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Reuses a cause that is already a LinkageError. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falls back to
         * IncompatibleClassChangeError, and chains the original's cause, or the exception itself
         * if there is none.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same throw-without-declaring technique as sneakyThrow, used to rethrow decoder failures
         * from linkedDecode0, 1 and 2.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
