/*
 * Wraps a Runnable so the Bukkit scheduler can run it once now, once after a delay, or repeatedly,
 * either on the main thread or asynchronously depending on the async flag. The BukkitTask that the
 * scheduler returns is kept in task, which makes a second start throw and lets execute cancel it.
 * Messages for that exception come from linkedMessage0/1/2, which each link a call site on first
 * use and then call through it with an index and a seed. Method a decrypts DES-encrypted Base64
 * text from encryptedStrings and caches it, so the static block must fill that table through
 * initStrings first.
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
import org.bukkit.scheduler.BukkitTask;

public class PluginTask implements AsyncTaskHandler {

    /**
     * Seeds and divisors, each set once in the static block. The divisors turn milliseconds into
     * the scheduler's tick counts in the start overloads, and errorKey, keyMask and delayMask ^
     * delayKey are the seeds for the message lookups.
     */
    private static long errorKey, delayKey, keyMask,
            timerDivisor, timerDivisor2, timerPeriodDivisor,
            laterDivisor, asyncLaterDivisor, asyncPeriod, delayMask;
    /**
     * arrayLength and decryptedLength size the two string tables. startMask, nullMask & mask and
     * errorMask are the message indexes passed by the three start overloads, and the flag words
     * feed isEnabled and execute.
     */
    private static int errorMask, cancelFlag, syncFlags, mask, nullMask,
            arrayLength, decryptedLength, asyncFlags, startMask;
    private static long keyBits;
    /**
     * encryptedStrings holds Base64 ciphertext written by initStrings. Each decryptedStrings slot
     * stays null until a decrypts that index.
     */
    private static String[] encryptedStrings, decryptedStrings;

    static {
        startMask = Integer.reverse(0);
        errorKey = Long.reverse(-508163056694015L);
        errorMask = Integer.reverse(Integer.MIN_VALUE);
        delayMask = Long.reverse(-4900424557635793663L);
        delayKey = Long.reverse(4899916394579099648L);
        asyncLaterDivisor = Long.reverse(5476377146882523136L);
        laterDivisor = Long.reverse(5476377146882523136L);
        nullMask = Integer.reverse(1073741824);
        mask = (-1 >>> 97 | -1 << -97) & ~0;
        keyMask = Long.reverse(-508163056694015L);
        timerDivisor = Long.reverse(5476377146882523136L);
        asyncPeriod = Long.reverse(5476377146882523136L);
        timerDivisor2 = Long.reverse(5476377146882523136L);
        timerPeriodDivisor = Long.reverse(5476377146882523136L);
        asyncFlags = 67108864 >>> 154 | 67108864 << -154;
        syncFlags = Integer.reverse(0);
        cancelFlag = 1073741824 >>> 126 | 1073741824 << -126;
        decryptedLength = -2147483647 >>> 31 | -2147483647 << -31;
        arrayLength = Integer.reverse(-1073741824);
        // Both tables are allocated before initStrings because it writes into encryptedStrings, so
        // that call has to stay last.
        decryptedStrings = new String[decryptedLength];
        encryptedStrings = new String[arrayLength];
        initStrings();
    }

    /**
     * Selects the scheduler's asynchronous methods when true and its main-thread methods when
     * false.
     */
    private final boolean async;
    private final Runnable runnable;
    /**
     * Null until a start runs on an enabled plugin. execute never clears it, so a cancelled
     * PluginTask cannot be started again.
     */
    private BukkitTask task;
    private boolean cancelled;

    /**
     * The wrapping lambda hands this PluginTask to the consumer each time it runs, so the body can
     * reach methods such as execute.
     */
    PluginTask(boolean async, Consumer<AsyncTaskHandler> runnable) {
        this.async = async;
        this.runnable = () -> runnable.accept(this);
    }

    PluginTask(boolean async, Runnable runnable) {
        this.async = async;
        this.runnable = runnable;
    }

    @Override
    public boolean isEnabled() {
        // Returns bit 0 of asyncFlags for a main-thread task and bit 0 of syncFlags for an
        // asynchronous one; both words are fixed in the static block.
        return !async ? (asyncFlags & 1) != 0 : (syncFlags & 1) != 0;
    }

    @Override
    public boolean isActive() {
        // Reports the flag that execute sets, not whether the scheduler still holds the task.
        return cancelled;
    }

    /**
     * If the plugin is disabled, nothing is scheduled and task stays null, so a later start can
     * still succeed.
     */
    public PluginTask start(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedMessage0(startMask, errorKey));
            task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable) : plugin.getServer().getScheduler().runTask(plugin, runnable);
        }
        return this;
    }

    public PluginTask start(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedMessage1(nullMask & mask, keyMask));
            // unit.toMillis gives milliseconds, and integer division by the divisor gives ticks. A
            // delay or period shorter than one divisor therefore truncates to 0.
            task = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, runnable, unit.toMillis(delay) / timerDivisor, unit.toMillis(period) / asyncPeriod) :
                    plugin.getServer().getScheduler().runTaskTimer(plugin, runnable, unit.toMillis(delay) / timerDivisor2, unit.toMillis(period) / timerPeriodDivisor);
        }
        return this;
    }

    public PluginTask start(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedMessage2(errorMask, delayMask ^ delayKey));
            // Same conversion as the repeating form, using a single delay.
            task = async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, runnable, unit.toMillis(delay) / asyncLaterDivisor) :
                    plugin.getServer().getScheduler().runTaskLater(plugin, runnable, unit.toMillis(delay) / laterDivisor);
        }
        return this;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast to whatever T the caller expects. A wrong T fails with ClassCastException
        // at the caller's assignment, and the result is null before start.
        return (T) task;
    }

    @Override
    public Runnable getTask() {
        // For the Consumer constructor this is the wrapping lambda, not the consumer itself.
        return runnable;
    }

    /** Bukkit's task number is not asked for here: the scheduled task's identity stands for it. */
    @Override
    public int getId() {
        // Before start, task is null, and identityHashCode(null) returns 0.
        return System.identityHashCode(task);
    }

    @Override
    public void execute() {
        // Calling execute before start only sets the flag, since there is nothing to cancel yet.
        if (task != null) {
            task.cancel();
        }
        this.cancelled = (cancelFlag != 0);
    }

    /**
     * Cancels every task this plugin has with the scheduler, including ones not created through
     * PluginTask.
     */
    static void cancelTasks(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    // Resolved by name from the call-site bootstrap; decrypts and caches a string by index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cached path still computes the key first, but uses it only when the slot is empty.
        long derived = seed ^ 0x22L ^ 0xb3d4679bad45c1e9L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory =
                        SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either engine becomes a RuntimeException carrying a message
                // from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 81, 70));
            }
            // Key bytes are taken most significant first. Example: derived 0x0102030405060708
            // gives bytes 01, 02, up to 08, because shifting left by 8*i and then right by 56
            // isolates byte i.
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (derived >>> 56);
            for (int i = 1; i < encodedKey.length; ++i) {
                encodedKey[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new
                    DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and caches
            // it, so each index is decrypted once.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.C("", (byte) 55, 67), PluginTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 55, 70) + name + StringDecoder7.E("", (byte) 55, 69) + type.toString(), e);
        }
    }

    /**
     * Derives the key the same way as a, but from the fixed keyBits. Since count is 1, the loop
     * runs only for i = 0 and fills slots 0 to 2 from StringDecoder7.
     */
    private static void initStrings() {
        try {
            keyBits = -9173514097247092771L;
            long derived = keyBits ^ 0xb3d4679bad45c1e9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (derived >>> 56);
            for (int i = 1; i < encodedKey.length; ++i) {
                encodedKey[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new
                    DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Thrown from the static block, an exception surfaces as ExceptionInInitializerError
            // and an error propagates unchanged, either way leaving the class unusable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the erased cast rethrows the
     * original throwable unchanged, checked or not. The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Message lookups dispatched through a lazily linked call site.
    private static String linkedMessage1(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Caches, in slot 1, a static method of this class with the bootstrap signature. A reflective
     * failure is first mapped to a LinkageError by failure and then cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(PluginTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as linkedMessage1, but in slot 2, so each start overload keeps its own call
     * site.
     */
    private static String linkedMessage2(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Same linking again, in slot 3.
     */
    private static String linkedMessage0(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class CallSiteCell {
        /**
         * Slots 0, 2 and 3 hold the call sites for linkedMessage1, linkedMessage2 and
         * linkedMessage0, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so among racing threads the first cell
         * wins. The return value is whatever the slot holds, which may be another thread's cell.
         */
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A cell built with an error has no usable value and throws that same error on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are the lookup, the name and the requested MethodType. A result that is not a
         * CallSite, or whose target type differs from arguments[2], raises a runtime exception
         * that is wrapped in BootstrapMethodError, while Errors pass through unchanged.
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
         * If the cause is already a LinkageError, that cause is returned. Otherwise the default is
         * IncompatibleClassChangeError, replaced by the matching error type for access, method or
         * field failures. Example: a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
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

        /**
         * Same erased-cast rethrow as sneakyThrow, used to pass call-site failures out of the
         * linkedMessage methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
