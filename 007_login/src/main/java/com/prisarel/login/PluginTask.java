/*
 * Wraps a Runnable or an AccountHandle consumer in a task that reports its start and finish to a
 * TaskRegistry, and schedules it once on the plugin's proxy scheduler as async, delayed or
 * repeating. A second scheduling attempt throws an IllegalStateException. Its message is stored
 * Base64-encoded and DES-encrypted in encodedMessages, decrypted on first use through a method
 * handle call site, and cached in decodedMessages. Linkage keeps one linked object or link failure
 * per cell, so later calls reuse it. The static initializer must fill encodedMessages before any
 * message lookup runs.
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

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class PluginTask implements AccountHandle {

    // Stack frame that is recorded as the place where the task was created
    private static int originStackDepth = 2;
    /**
     * Index into the message arrays and the seed passed to the decoder for the error that runAsync
     * throws.
     */
    private static int asyncMessageIndex;
    private static long asyncMessageKey;
    private static int delayedMessageIndex;
    private static long delayedMessageKey;
    private static int repeatingMessageIndex;
    /**
     * The repeating-task seed is kept as two halves and XORed together only when the message is
     * requested.
     */
    private static long repeatingMessageKeyHigh;
    private static long repeatingMessageKeyLow;
    private static int decodedCount;
    private static int encodedCount;
    private static long keySeed;
    /**
     * Lazy cache written by a(); a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedMessages;
    /**
     * Base64 ciphertext written by loadEncodedMessages and read by a().
     */
    private static String[] encodedMessages;

    private final String creationSite;
    private final Runnable task;
    /**
     * Null until a schedule method succeeds; once set, every schedule method throws.
     */
    private ScheduledTask scheduledTask;
    /**
     * False until refresh is called; nothing else in this class changes it.
     */
    private boolean enabled;

    static {
        asyncMessageIndex = 0;
        asyncMessageKey = Long.reverse(3053523570337076061L);
        delayedMessageIndex = 1;
        delayedMessageKey = Long.reverse(3053523570337076061L);
        repeatingMessageIndex = 2;
        repeatingMessageKeyHigh = Long.reverse(27104620744102749L);
        repeatingMessageKeyLow = Long.reverse(3026418949592973312L);
        decodedCount = 3;
        encodedCount = 3;
        decodedMessages = new String[decodedCount];
        encodedMessages = new String[encodedCount];
        // Runs after both arrays are allocated, because it writes into encodedMessages.
        loadEncodedMessages();
    }

    PluginTask(TaskRegistry registry, Consumer<AccountHandle> consumer) {
        // In a fresh exception's trace, frame 0 is this constructor, 1 its caller and 2 the
        // caller's caller; a trace shorter than three frames throws
        // ArrayIndexOutOfBoundsException.
        creationSite = new Exception().getStackTrace()[originStackDepth].toString();
        // taskStarted sits inside the try, so taskFinished is reported even when taskStarted or
        // the consumer throws.
        task = () -> {
            try {
                registry.taskStarted(this);
                consumer.accept(this);
            } finally {
                registry.taskFinished(this);
            }
        };
    }

    PluginTask(TaskRegistry registry, Runnable runnable) {
        // Same frame choice as the other constructor, but written as a literal 2 rather than read
        // from originStackDepth.
        creationSite = new Exception().getStackTrace()[2].toString();
        task = () -> {
            try {
                registry.taskStarted(this);
                runnable.run();
            } finally {
                registry.taskFinished(this);
            }
        };
    }

    private static void loadEncodedMessages() {
        try {
            keySeed = -4987001210498054656L;
            // The key long is split big-endian into eight bytes: byte 0 is the top eight bits, and
            // byte i is what remains after shifting left by i*8. For 0x0102030405060708 this gives
            // 01 through 08.
            long key = keySeed ^ 0x689c48679510324fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte zero-filled IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encodedMessages[0] = StringDecoder7.A("", (byte) 94, 65);
                        encodedMessages[1] = StringDecoder7.D("", (byte) 94, 68);
                        encodedMessages[2] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    case 1:
                        encodedMessages[0] = StringDecoder7.A("", (byte) 94, 65);
                        encodedMessages[1] = StringDecoder7.A("", (byte) 94, 65);
                        encodedMessages[2] = StringDecoder7.C("", (byte) 94, 67);
                        break;
                    case 2:
                        encodedMessages[0] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    case 4:
                        encodedMessages[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave the initializer undeclared; the JVM then
            // reports any non-Error as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the message call sites; binds them to the decoding method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found static method is adapted with asType to the requested call-site type. A
            // MutableCallSite lets its target be replaced later.
            return new MutableCallSite(lookup.findStatic(PluginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 60, 67),
                            PluginTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or type failure becomes a RuntimeException carrying the site name and type,
            // with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69) + name
                    + StringDecoder7.D("", (byte) 60, 68) + type.toString(), e);
        }
    }

    public PluginTask runAsync(Plugin plugin) {
        if (scheduledTask != null) {
            // The check runs before the scheduler is touched, so a second call leaves the first
            // scheduled task in place.
            throw new IllegalStateException(resolveAsyncMessage(asyncMessageIndex, asyncMessageKey));
        }
        // The returned handle is kept so that getTask can expose it and refresh can cancel it.
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    public PluginTask schedule(Plugin plugin, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(resolveDelayedMessage(delayedMessageIndex, delayedMessageKey));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, unit);
        return this;
    }

    // Decrypts and caches the message at the given index; linked by name from the bootstrap
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This derivation adds an XOR with 0x54 that loadEncodedMessages does not use; the bytes
        // are then split big-endian in the same way.
        long key = seed ^ 0x54L ^ 0x689c48679510324fL;
        // Only the first request for an index decrypts. If two threads arrive together, both may
        // decrypt and the last write stays.
        if (decodedMessages[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The failure is replaced by a RuntimeException without the original cause
                // attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 13, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decode, then decrypt, then read the plaintext as UTF-8.
            decodedMessages[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedMessages[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedMessages[index];
    }

    public PluginTask scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            // The two stored halves are XORed here to form the single seed the decoder expects.
            throw new IllegalStateException(resolveRepeatingMessage(repeatingMessageIndex,
                    repeatingMessageKeyHigh ^ repeatingMessageKeyLow));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, period, unit);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void refresh() {
        // Cancels the current scheduled task but keeps the reference, so the schedule methods
        // still throw afterwards.
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        enabled = true;
    }

    @Override
    public <T> T getTask() {
        // Unchecked cast: the caller picks T, and a wrong choice fails only where the caller uses
        // the result. Returns null before any scheduling.
        return (T) scheduledTask;
    }

    @Override
    public String getName() {
        return creationSite;
    }

    /**
     * T is inferred as RuntimeException at call sites, so checked throwables pass undeclared. The
     * return type lets callers write throw rethrow(...) for flow analysis; the method itself never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveAsyncMessage(int index, long key) {
        // Cell 0 caches this message's call site. A racing thread's earlier result wins through
        // compareAndSet, and both threads use the stored value.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                // A link failure is stored, so every later call rethrows the same error without
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long) to String shape exactly; messageType produces that
            // shape and site() checks it at link time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by the three message sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PluginTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // being stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String resolveDelayedMessage(int index, long key) {
        // Same linking as resolveAsyncMessage, using cell 2.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String resolveRepeatingMessage(int index, long key) {
        // Same linking as resolveAsyncMessage, using cell 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    // Lazily linked call sites and handles, one cell per site; a failed link is kept and rethrown
    private static final class Linkage {
        /**
         * Cells 0, 2 and 3 hold call sites; cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell wins. The return value is whatever is stored, possibly
         * another thread's result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Arguments are lookup, name and type, so arguments[2] is the requested
                // MethodType; the site's target must match it exactly.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable from the bootstrap is wrapped
                // as BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with a Lookup first. The result goes
                // through identity on the class in arguments[2], which casts it to that type.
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
         * If the reflective exception already wraps a LinkageError, that error is returned
         * unchanged.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default. The three exception types are disjoint,
            // so at most one replacement applies.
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
            // The cause is the exception's own cause when present, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
