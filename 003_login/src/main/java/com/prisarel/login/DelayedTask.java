/*
 * Wraps a Runnable or an AuthSession callback so a BungeeCord plugin scheduler can run it once,
 * after a delay or repeatedly, and registers the task with a TaskTracker only while the body runs.
 * Each instance records a caller stack frame as its label and holds at most one ScheduledTask,
 * which reset cancels and getHandle exposes. Scheduling a second time fails with an
 * IllegalStateException whose message comes from decrypting a stored Base64 string with a DES key
 * derived from a long. That decryption is reached through a MutableCallSite that a bootstrap
 * method builds lazily, and the site, or any linkage failure, is cached in a four-slot atomic
 * array.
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

public class DelayedTask implements AuthSession {

    /**
     * The static initializer assigns these fields; each index, key and mask triple feeds one
     * message helper, which receives key XOR mask.
     */
    private static long delayedMask;
    private static long asyncKey;
    private static long repeatingKey;
    private static String[] encodedStrings;
    private static int decodedCount;
    private static long cipherSeed;
    private static String[] decodedStrings;
    private static int consumerTraceDepth;
    private static int delayedMessageIndex;
    private static long repeatingMask;
    private static long asyncMask;
    private static int asyncMessageIndex;
    private static int resetFlag;
    private static int repeatingMessageIndex;
    private static int encodedCount;
    private static long delayedKey;
    /**
     * Together with consumerTraceDepth, this picks which stack frame becomes the label for the
     * Runnable constructor.
     */
    private static int runnableTraceDepth = Integer.reverse(1073741824);

    /**
     * Text of one stack frame captured at construction, returned by getLabel to show where the
     * task was created.
     */
    private final String creationTrace;
    private final Runnable task;
    /**
     * Null until one of the three scheduling methods runs and never cleared, so an instance can be
     * scheduled only once, even after reset.
     */
    private ScheduledTask scheduledTask;
    /**
     * Only reset writes this, so it stays false from construction until reset is called.
     */
    private boolean active;

    DelayedTask(TaskTracker tracker, Consumer<AuthSession> consumer) {
        // A fresh Exception's trace has this constructor at index 0, so the depth selects a frame
        // further up the caller chain; a depth past the end of the trace throws
        // ArrayIndexOutOfBoundsException.
        this.creationTrace = new Exception().getStackTrace()[consumerTraceDepth].toString();
        this.task = () -> {
            try {
                // register sits inside the try, so unregister runs even if register or the
                // callback throws, and the tracker never keeps this task after the body ends.
                tracker.register(this);
                // The callback receives this task as its AuthSession, so it can cancel itself
                // through reset or read its handle.
                consumer.accept(this);
            } finally {
                tracker.unregister(this);
            }
        };
    }

    DelayedTask(TaskTracker tracker, Runnable runnable) {
        // Same frame capture as the Consumer constructor, but the depth comes from its own field.
        this.creationTrace = new Exception().getStackTrace()[runnableTraceDepth].toString();
        this.task = () -> {
            try {
                tracker.register(this);
                runnable.run();
            } finally {
                tracker.unregister(this);
            }
        };
    }

    @Override
    public void reset() {
        if (scheduledTask != null) {
            // Cancelling does not null the handle, so the scheduling methods still refuse this
            // instance afterwards.
            scheduledTask.cancel();
        }
        // active becomes true only when resetFlag is nonzero; it does not depend on whether a task
        // was cancelled.
        active = resetFlag != 0;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHandle() {
        // Unchecked cast that returns null before scheduling and the ScheduledTask after; a T that
        // is not a supertype of its class fails with ClassCastException at the caller's
        // assignment.
        return (T) scheduledTask;
    }

    @Override
    public String getLabel() {
        return creationTrace;
    }

    public DelayedTask runAsync(Plugin plugin) {
        // All three scheduling methods use this guard: a second schedule throws rather than
        // replacing the first ScheduledTask, which reset could then no longer cancel.
        if (scheduledTask != null) {
            throw new IllegalStateException(asyncTaskMessage(asyncMessageIndex, asyncKey ^ asyncMask));
        }
        // The scheduler runs the wrapped task once on its thread pool, with no delay.
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    public DelayedTask scheduleDelayed(Plugin plugin, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(delayedTaskMessage(delayedMessageIndex, delayedKey ^ delayedMask));
        }
        // Runs once after the delay; for example, delay 5 with TimeUnit.SECONDS starts the body
        // five seconds later.
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, unit);
        return this;
    }

    public DelayedTask scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(repeatingTaskMessage(repeatingMessageIndex, repeatingKey ^ repeatingMask));
        }
        // The first run comes after delay and then one every period until reset cancels it; each
        // run registers with and unregisters from the tracker again.
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, period, unit);
        return this;
    }

    /**
     * Decrypts the string at the given index once and caches it.
     */
    private static String a(int entryIndex, long digest) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's digest XORed with two constants; callers pass key XOR mask
        // taken from the static fields.
        long key = digest ^ 0x52L ^ 0x19f61f3046f7f310L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[entryIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (32 + 37), (byte) (5 + 78),
                        (byte) (13 + 34), (byte) (19 + 48), (byte) (16 + 50), (byte) (42 + 25), (byte) (3 + 44), 80,
                        (byte) (72 + 3), 67, (byte) (23 + 60), (byte) (29 + 24), (byte) (67 + 13), (byte) (85 + 12),
                        (byte) (21 + 79), (byte) (79 + 21), (byte) (22 + 83), (byte) (37 + 73), (byte) (2 + 101)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (61 + 8), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or the key factory is rethrown unchecked, with
                // an encoded message.
                throw new RuntimeException(StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07e1\u07e2\u07f1\u07d1\u07f7\u07e3\u07f8\u07f7\u07e9\u0804\u0804\u080d\u07ff",
                        (byte) 39, 67));
            }

            // Splits the long into eight big-endian bytes: byte 0 is the top eight bits and byte i
            // is (key << 8i) >>> 56, so key 0x0102030405060708 yields 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64; it is decoded to bytes, decrypted and read as UTF-8
            // before caching.
            decodedStrings[entryIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[entryIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[entryIndex];
    }

    /**
     * Bootstrap that links a call site to {@link #a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // findStatic resolves the decryptor in this class from a descriptor string, and asType
            // adapts it to the requested type, so the site's target has exactly that type.
            return new MutableCallSite(lookup.findStatic(DelayedTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u040a\u042c\u042e\u040e\u0432\u0451\u0449\u045f\u044b\u041a\u0458\u044e\u045c\u0456\u041f\u0444\u0466\u0465\u045d\u0463\u045d\u0432",
                    (byte) 15, 68), DelayedTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The failure message appends the requested name and type to an encoded prefix and
            // keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0454\u0455\u0464\u0444\u046a\u0456\u046b\u046a\u045c\u0477\u0477\u0480\u0472\u00f5",
                    (byte) 15, 66) + methodName
                    + StringDecoder7.F("\u0505", (byte) 15, 70)
                    + type.toString(), e);
        }
    }

    static {
        // Values are stored bit-reversed and restored with Integer.reverse and Long.reverse when
        // the class loads.
        consumerTraceDepth = Integer.reverse(1073741824);
        asyncMessageIndex = Integer.reverse(0);
        asyncKey = Long.reverse(-4647386231813737087L);
        asyncMask = Long.reverse(5332261958806667264L);
        delayedMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        delayedKey = Long.reverse(-4647386231813737087L);
        delayedMask = Long.reverse(5332261958806667264L);
        // Java masks int shift distances to their low five bits, so this is 4096 >>> 11 | 4096 <<
        // 21, a rotation right by eleven.
        repeatingMessageIndex = 4096 >>> 203 | 4096 << -203;
        repeatingKey = Long.reverse(-4647386231813737087L);
        repeatingMask = Long.reverse(5332261958806667264L);
        resetFlag = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must exist before initEncodedStrings writes into encodedStrings, which is
        // why they are created first.
        decodedCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            // The seed is XORed with the same constant used in a, then split into DES key bytes in
            // the same way.
            cipherSeed = -9102111941260443139L;
            long key = cipherSeed ^ 0x19f61f3046f7f310L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (54 + 15),
                    (byte) (5 + 78), (byte) (44 + 3), 67, (byte) (13 + 53), (byte) (4 + 63), 47, (byte) (58 + 22),
                    (byte) (2 + 73), (byte) (9 + 58), (byte) (21 + 62), (byte) (20 + 33), (byte) (56 + 24),
                    (byte) (8 + 89), (byte) (17 + 83), (byte) (39 + 61), (byte) (102 + 3), (byte) (55 + 55),
                    (byte) (82 + 21)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (6 + 63), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        // Case 0 fills slots 0 to 2, so encodedStrings must hold at least three
                        // entries.
                        encodedStrings[0] = StringDecoder7.E("\u0532\u056a\u0551\u0575\u0563\u056b\u0535\u0570\u053b\u0555\u0580\u0541\u0555\u0576\u057a\u0540\u0567\u057b\u0577\u0559\u055b\u056c\u0583\u055a\u056a\u0589\u055d\u055e\u0580\u0573\u0569\u0588",
                                (byte) 66, 69);
                        encodedStrings[1] = StringDecoder7.F("\u0532\u056a\u0551\u0575\u0563\u056b\u0535\u0570\u053b\u0555\u0580\u0541\u0555\u0576\u057a\u0540\u0567\u057b\u0577\u0559\u055b\u056c\u0583\u055a\u056a\u0589\u055d\u055e\u0580\u0573\u0569\u0588",
                                (byte) 66, 70);
                        encodedStrings[2] = StringDecoder7.F("\u0532\u056a\u0551\u0575\u0563\u056b\u0535\u0570\u053b\u0555\u0580\u0541\u0555\u0576\u057a\u0540\u0567\u057b\u0577\u0559\u055b\u056c\u0583\u055a\u056a\u0589\u055d\u055e\u0580\u0573\u0569\u0588",
                                (byte) 66, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0137\u016f\u0156\u017a\u0168\u0170\u013a\u0175\u0140\u015a\u0185\u0146\u015a\u017b\u017f\u0145\u016c\u0180\u017c\u015e\u0160\u0170\u017c\u016e\u014d\u0189\u0183\u0185\u0187\u018a\u0188\u0175",
                                (byte) 66, 66);
                        encodedStrings[1] = StringDecoder7.A("\u0137\u016f\u0156\u017a\u0168\u0170\u013a\u0175\u0140\u015a\u0185\u0146\u015a\u017b\u017f\u0145\u016c\u0180\u017c\u015e\u0160\u016c\u0164\u016f\u0168\u0175\u015e\u0154\u016b\u0192\u015a\u0191",
                                (byte) 66, 65);
                        encodedStrings[2] = StringDecoder7.F("\u0532\u056a\u0551\u0575\u0563\u056b\u0535\u0570\u053b\u0555\u0580\u0541\u0555\u0576\u057a\u0540\u0567\u057b\u0577\u0559\u055b\u056b\u0560\u055a\u0564\u0584\u0590\u055a\u056c\u0580\u0593\u0589\u0588\u0558\u0554\u0556\u0566\u056c\u056b\u0599\u056e\u0589\u055c\u0566",
                                (byte) 66, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04e0\u04b2\u04e6\u04f4\u04b5\u04f1\u04f1\u04bb\u04f5\u04c5\u04dd\u04fd\u04c8\u04fc\u04b9\u04cd\u04fd\u0502\u04bf\u04fd\u04fa\u04d1\u04ce\u04cf",
                                (byte) 66, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0147\u014d\u0156\u016a\u013e\u0151\u0140\u0157\u015e\u015d\u0179\u0150\u017c\u016a\u0158\u0182\u0183\u0145\u0161\u0157\u0184\u0188\u0185\u0152\u0192\u0183\u0161\u0182\u0173\u0166\u0159\u015b",
                                (byte) 66, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable on without wrapping it; if it is not an Error,
            // the JVM reports the failed class initialization as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String repeatingTaskMessage(int index, long key) {
        // Cell 0 caches this helper's call site, and cells 1, 2 and 3 hold the bootstrap handle
        // and the delayed and async sites; the first caller links it, and Linkage.keep keeps
        // whichever result reached the cell first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site checked during
            // linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the decryptor, including its checked crypto exceptions, propagate
            // unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, which all three message helpers share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DelayedTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions are converted to the matching LinkageError before caching.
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String delayedTaskMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Same linking as repeatingTaskMessage, cached in cell 2.
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    private static String asyncTaskMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // Same linking as repeatingTaskMessage, cached in cell 3.
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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

    /**
     * Lazily links and caches the call sites of the string decryptor.
     */
    private static final class Linkage {
        /**
         * One slot per linked item, and each slot is filled at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot, so when two threads link at once, both
            // return the first stored result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each get.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Checks that the bootstrap returned a CallSite whose target type equals
                // arguments[2], the requested MethodType; Errors pass through, and other
                // throwables are wrapped in BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is reused as it is; otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the default, and the original is kept as the cause.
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
