package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Wraps one task for the Velocity scheduler. Each instance can be scheduled only once, and the
 * handle is kept so reset can cancel it.
 */
public class ScheduledLoginTask implements PluginSession {

    private final Runnable task;

    private boolean cancelled;
    private ScheduledTask scheduledTask;

    /**
     * Holds threads that are currently running a Consumer-based task, shared across all instances.
     * It is a concurrent set because scheduler threads add and remove entries at the same time.
     */
    static Set<Thread> runningThreads = ConcurrentHashMap.newKeySet();

    private static int decodedCount;
    private static int encodedCount;
    private static long cipherSeed;
    private static long repeatingMessageKey;
    private static long delayedMessageMask;
    private static int delayedMessageIndex;
    private static int repeatingMessageIndex;
    /**
     * Integer.reverse(0) is 0, so the message for an immediate schedule reads slot 0.
     */
    private static int immediateMessageIndex = Integer.reverse(0);
    private static long immediateMessageKey = Long.reverse(-1823506799251742368L);
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long delayedMessageKey;
    private static int indexMask;

    static {
        // x >>> n | x << -n rotates x right by n mod 32. Here 16777216 is 1<<24 and 88 mod 32 is
        // 24, so the index is 1.
        delayedMessageIndex = 16777216 >>> 88 | 16777216 << ~88 + 1;
        delayedMessageKey = Long.reverse(3941100723782492512L);
        delayedMessageMask = Long.reverse(-3458764513820540928L);
        // Rotating 1<<24 right by 23 gives 2. indexMask is Integer.reverse(-1), which is -1, so
        // the mask applied later leaves 2 unchanged.
        repeatingMessageIndex = 16777216 >>> 23 | 16777216 << -23;
        indexMask = Integer.reverse(-1);
        repeatingMessageKey = Long.reverse(-1823506799251742368L);
        // 3145728 is 3<<20 and 212 mod 32 is 20, so this gives 3 slots. Slots 0 to 2 must exist
        // for the indices above.
        decodedCount = 3145728 >>> 212 | 3145728 << ~212 + 1;
        // 1536 is 3<<9 and 105 mod 32 is 9, so this gives 3. The & ~0 changes nothing.
        encodedCount = (1536 >>> 105 | 1536 << ~105 + 1) & ~0;
        // Both arrays must be allocated before initStrings runs, because it writes into
        // encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // If this throws, the class fails with ExceptionInInitializerError and cannot be used
        // afterwards.
        initStrings();
    }

    ScheduledLoginTask(Runnable task) {
        this.task = task;
    }

    ScheduledLoginTask(Consumer<PluginSession> task) {
        this.task = () -> {
            try {
                // The thread is registered only while the consumer runs. The finally block removes
                // it even when the consumer throws. Tasks built from the Runnable constructor are
                // never registered.
                runningThreads.add(Thread.currentThread());
                task.accept(this);
            } finally {
                runningThreads.remove(Thread.currentThread());
            }
        };
    }

    @Override
    public void reset() {
        // The flag is set even when nothing has been scheduled yet, so a task that polls
        // isCancelled still sees it.
        cancelled = true;
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getScheduledTask() {
        // This is null until a schedule method has run. T is unchecked, so a wrong type fails with
        // ClassCastException at the caller.
        return (T) scheduledTask;
    }

    @Override
    public Runnable getTask() {
        return task;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public ScheduledLoginTask schedule2(VelocityLoader loader) {
        // Only one schedule is allowed per instance. A second call to any schedule method throws.
        if (scheduledTask != null) {
            throw new IllegalStateException(scheduledMessage(immediateMessageIndex, immediateMessageKey));
        }

        scheduledTask = loader.getServer().getScheduler().buildTask(loader, task).schedule();
        return this;
    }

    public ScheduledLoginTask scheduleRepeating(VelocityLoader loader, long delay, long repeat, TimeUnit time) {
        if (scheduledTask != null) {
            throw new IllegalStateException(repeatingMessage(repeatingMessageIndex & indexMask, repeatingMessageKey));
        }

        // delay and repeat share the same TimeUnit. The first run comes after delay, then one run
        // every repeat.
        scheduledTask = loader.getServer().getScheduler().buildTask(loader, task).delay(delay, time).repeat(repeat, time).schedule();
        return this;
    }

    public ScheduledLoginTask scheduleDelayed(VelocityLoader loader, long delay, TimeUnit time) {
        if (scheduledTask != null) {
            throw new IllegalStateException(delayedMessage(delayedMessageIndex, delayedMessageKey ^ delayedMessageMask));
        }

        scheduledTask = loader.getServer().getScheduler().buildTask(loader, task).delay(delay, time).schedule();
        return this;
    }

    // Bootstrap for the message call sites; it is looked up by the name "c" and links to the decoder named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledLoginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c",
                    (byte) 16, 70), ScheduledLoginTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0479\u0457\u0465\u046a\u046b\u0476\u044a\u0468\u046f\u046a\u00f4",
                    (byte) 16, 65) + name
                    + StringDecoder7.D("\u041f", (byte) 16, 68)
                    + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherSeed = 469756019415289196L;
            long seed = cipherSeed ^ 0xc59b4d59c4dfee3fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (3 + 66),
                    (byte) (15 + 68), (byte) (11 + 36), (byte) (64 + 3), (byte) (39 + 27), (byte) (15 + 52), 47, 80,
                    (byte) (74 + 1), (byte) (42 + 25), (byte) (81 + 2), (byte) (6 + 47), (byte) (52 + 28),
                    (byte) (62 + 35), (byte) (4 + 96), (byte) (32 + 68), (byte) (96 + 9), (byte) (20 + 90),
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (25 + 58)},
                    StandardCharsets.UTF_8));
            // The key bytes are taken big-endian from seed. For example, 0x0102030405060708 gives
            // bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int entryCount = 1;
            for (int entry = 0; entry < entryCount; entry++) {
                switch (entry) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("\u01cf\u01d5\u01be\u01ce\u01c9\u01ba\u01b1\u01d2\u01db\u01da\u01d3\u01bc\u01d5\u019c\u01c3\u01b3\u01b3\u01ba\u01e2\u01a6\u01de\u01bb\u01ba\u01a4\u01b5\u01db\u01ef\u01a1\u01bf\u01bf\u01ad\u01cf",
                                (byte) 110, 66);
                        encodedStrings[1] = StringDecoder7.A("\u01cf\u01d5\u01be\u01ce\u01c9\u01ba\u01b1\u01d2\u01db\u01da\u01d3\u01bc\u01d5\u019c\u01c3\u01b3\u01b3\u01ba\u01e2\u01a6\u01de\u01bb\u01ba\u01a4\u01b5\u01db\u01ef\u01a1\u01bf\u01bf\u01ad\u01cf",
                                (byte) 110, 65);
                        encodedStrings[2] = StringDecoder7.C("\u0573\u0579\u0562\u0572\u056d\u055e\u0555\u0576\u057f\u057e\u0577\u0560\u0579\u0540\u0567\u0557\u0557\u055e\u0586\u054a\u0582\u055f\u055e\u0548\u0559\u057f\u0593\u0545\u0563\u0563\u0551\u0573",
                                (byte) 110, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u01cf\u01d5\u01be\u01ce\u01c9\u01ba\u01b1\u01d2\u01db\u01da\u01d3\u01bc\u01d5\u019c\u01c3\u01b3\u01b3\u01ba\u01e2\u01a6\u01de\u01bf\u01ca\u01b3\u01c4\u01a9\u01bb\u01b9\u01ee\u01e2\u01bd\u01f2\u01b1\u01f4\u01bf\u01b7\u01f6\u01cb\u01ef\u01f9\u01d8\u01f5\u01fc\u01c3",
                                (byte) 110, 66);
                        encodedStrings[1] = StringDecoder7.E("\u059e\u05a4\u058d\u059d\u0598\u0589\u0580\u05a1\u05aa\u05a9\u05a2\u058b\u05a4\u056b\u0592\u0582\u0582\u0589\u05b1\u0575\u05ad\u0584\u0576\u0594\u058c\u0573\u0573\u0577\u058c\u0598\u05c1\u05a0\u0596\u05bc\u05a3\u057c\u057e\u057e\u05a2\u059a\u05b3\u05ca\u0588\u0592",
                                (byte) 110, 69);
                        encodedStrings[2] = StringDecoder7.D("\u0573\u0579\u0562\u0572\u056d\u055e\u0555\u0576\u057f\u057e\u0577\u0560\u0579\u0540\u0567\u0557\u0557\u055e\u0586\u054a\u0582\u0555\u0582\u0545\u054a\u0569\u058e\u0580\u054e\u0547\u0574\u0588\u0567\u0567\u0568\u059a\u0590\u058b\u0559\u055a\u058f\u055c\u0598\u0567",
                                (byte) 110, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u05a4\u057c\u0572\u0564\u059f\u0567\u059f\u058b\u055d\u05a3\u059b\u05aa\u05a3\u05a9\u057d\u057a\u0583\u05ad\u056c\u059f\u05a1\u05a6\u057d\u057e",
                                (byte) 110, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0593\u057f\u057c\u0584\u059f\u0565\u0587\u0560\u0596\u0588\u0583\u0577\u058b\u05b1\u056e\u058e\u05a0\u056d\u05a0\u0570\u0581\u0590\u057d\u057e",
                                (byte) 110, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping it or declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches an encoded message; it is looked up by the name "a" from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed constants before it becomes the DES key.
        long desKey = key ^ 0xbL ^ 0xc59b4d59c4dfee3fL;
        // Each index is decrypted once and then cached. The index must be 0 to 2, and its
        // encodedStrings slot must hold Base64 text, or this throws.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (44 + 25), (byte) (7 + 76),
                        47, (byte) (45 + 22), (byte) (29 + 37), (byte) (51 + 16), (byte) (8 + 39), (byte) (21 + 59),
                        (byte) (55 + 20), (byte) (11 + 56), 83, (byte) (10 + 43), (byte) (14 + 66), (byte) (80 + 17),
                        (byte) (23 + 77), (byte) (47 + 53), (byte) (35 + 70), (byte) (90 + 20), (byte) (83 + 20)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69, (byte) (73 + 10)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key factory lookup is reported as an unchecked exception.
                throw new RuntimeException(StringDecoder7.B("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u047d\u045b\u0469\u046e\u046f\u047a\u044e\u046c\u0473\u046e",
                        (byte) 18, 66));
            }

            byte[] keyBytes = new byte[8];
            // The key bytes are extracted big-endian here, in the same way as in initStrings.
            keyBytes[0] = (byte) (int) (desKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String scheduledMessage(int index, long key) {
        // Cell 0 holds this message's call site. The first call links it and later calls reuse it.
        // A linkage failure is also cached and rethrown on every call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature. messageType supplies
            // it, and Linkage.site rejects any site whose target differs.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap "c", which is shared by all three message methods.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ScheduledLoginTask.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // The reflective failure is converted to a matching LinkageError so that it is
                // cached the same way.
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

    private static String repeatingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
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

    private static String delayedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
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

    // Lazily linked call sites and handles, each kept once per cell together with any linkage failure.
    private static final class Linkage {
        /**
         * Cells: 0 for scheduled, 1 for the bootstrap handle, 2 for repeating, 3 for delayed.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // The first writer wins. Racing threads read back the stored entry, so every caller
            // sees the same site or the same error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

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
                // arguments[2] is the requested MethodType. A site whose target type differs is
                // rejected.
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
            // A LinkageError cause is returned as it is. Otherwise the later checks override the
            // default IncompatibleClassChangeError with the more specific matching subclass.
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
