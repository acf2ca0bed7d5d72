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

public class TaskHandle implements AuthStateHandler {
    private static long messageKey;
    private final Runnable task;
    private ScheduledTask scheduledTask;
    private static long fadeInKey;
    private static String[] decodedStrings;
    private static long intervalKey;
    private static String[] titleConstructor;
    private static long xorKey;
    private static long cipherKey;
    private static int PluginHolder = Integer.reverse(0);
    private static int errorMask;
    private static int classNameKey;
    private static int timeoutIndex;
    private static int encodedCount;
    private static int intervalIndex;
    private static int decodedCount;
    private static int loginFlag;
    private boolean stopped;
    private static int loggedFlag;

    public TaskHandle runAsync(Plugin plugin) {
        // A handle can be scheduled only once. clearSession() cancels the task but leaves
        // scheduledTask set, so even a cancelled handle cannot be scheduled again.
        if (scheduledTask != null) {
            // PluginHolder is 0, so this index is 0. scheduleOnce() passes 1 & -1, which is 1, and
            // scheduleRepeating() passes intervalIndex, which is 2. Each message therefore reads
            // its own table slot.
            throw new IllegalStateException(runAsyncMessage(PluginHolder & classNameKey, messageKey));
        }
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    @Override
    public boolean isSync() {
        return loggedFlag != 0;
    }

    @Override
    public void clearSession() {
        // The flag is set before cancelling, so a run already in progress can see isStopped() turn
        // true even if cancel() cannot interrupt it.
        stopped = loginFlag != 0;
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    // Decrypts and caches the encoded string at the given index; linked by name from the bootstrap "c".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long seeds the eight key bytes, taken most significant byte first. For example,
        // 0x0102030405060708 gives the bytes 01 to 08 in order.
        long derivedKey = key ^ 9L ^ 0xc3373da253cab38dL;
        // Each index is decrypted at most once per stored result. Later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (39 + 29), (byte) (9 + 60), (byte) (70 + 13),
                        (byte) (24 + 23), (byte) (14 + 53), (byte) (25 + 41), (byte) (65 + 2), (byte) (4 + 43),
                        (byte) (51 + 29), (byte) (26 + 49), (byte) (13 + 54), (byte) (81 + 2), (byte) (16 + 37), 80,
                        (byte) (77 + 20), (byte) (65 + 35), (byte) (58 + 42), 105, (byte) (27 + 83), (byte) (55 + 48)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u085e\u0841\u0860\u0873\u0854\u0870\u086a\u084f\u0875\u0876",
                        (byte) 77, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (derivedKey << byteIndex * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. Failures from init or doFinal are not wrapped and
            // reach the caller as the checked exceptions declared above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(titleConstructor[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public <T> T getHandle() {
        // This is an unchecked cast, so a wrong T fails with a ClassCastException at the caller's
        // assignment, not here. Before any schedule call it returns null.
        return (T) scheduledTask;
    }

    public TaskHandle scheduleOnce(Plugin plugin, long delay, TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(scheduleOnceMessage(timeoutIndex & errorMask, fadeInKey));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, timeUnit);
        return this;
    }

    static {
        // Java masks int shift distances to their low five bits, so these expressions are
        // rotations. For example, 6291456 is 3 << 21, and rotating it right by 21 gives
        // decodedCount = 3. 1536 is 3 << 9, and 169 masks to 9, so encodedCount is also 3.
        classNameKey = (-1 >>> 135 | -1 << -135) & ~0;
        messageKey = Long.reverse(614036803830406605L);
        timeoutIndex = Integer.reverse(Integer.MIN_VALUE);
        errorMask = (-1 >>> 58 | -1 << ~58 + 1) & ~0;
        fadeInKey = Long.reverse(614036803830406605L);
        intervalIndex = (256 >>> 199 | 256 << -199) & ~0;
        xorKey = Long.reverse(-7456413728417522227L);
        intervalKey = Long.reverse(-8070450532247928832L);
        loggedFlag = Integer.reverse(0);
        // 112 masks to 16. 65536 >>> 16 is 1, and 65536 << 16 overflows to 0, so loginFlag is 1.
        // loggedFlag below is 0, so isSync() returns false and clearSession() sets stopped to
        // true.
        loginFlag = 65536 >>> 112 | 65536 << ~112 + 1;
        decodedCount = (6291456 >>> 21 | 6291456 << ~21 + 1) & ~0;
        encodedCount = (1536 >>> 169 | 1536 << -169) & ~0;
        // Both arrays must exist before initStrings() runs, because it writes slots 0 to 2
        // directly. Their size of 3 must not drop below the highest slot written.
        decodedStrings = new String[decodedCount];
        titleConstructor = new String[encodedCount];
        initStrings();
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherKey = -5495575985216642791L;
            long key = cipherKey ^ 0xc3373da253cab38dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (20 + 49),
                    (byte) (3 + 80), 47, (byte) (36 + 31), (byte) (55 + 11), (byte) (22 + 45), (byte) (28 + 19),
                    (byte) (62 + 18), (byte) (22 + 53), 67, (byte) (24 + 59), (byte) (20 + 33), (byte) (69 + 11),
                    (byte) (82 + 15), (byte) (50 + 50), (byte) (65 + 35), (byte) (58 + 47), (byte) (65 + 45),
                    (byte) (32 + 71)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (48 + 35)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        titleConstructor[0] = StringDecoder7.B("\u0112\u00ff\u0119\u00fa\u00d2\u00ed\u010e\u0108\u00ee\u00f5\u00d7\u0119\u0112\u0117\u0117\u00ed\u011a\u00de\u0120\u00e1\u00f2\u010c\u00ec\u00e7\u010e\u0126\u010b\u0100\u0101\u0131\u0132\u0104",
                                (byte) 15, 66);
                        titleConstructor[1] = StringDecoder7.F("\u0540\u052d\u0547\u0528\u0500\u051b\u053c\u0536\u051c\u0523\u0505\u0547\u0540\u0545\u0545\u051b\u0548\u050c\u054e\u050f\u0520\u053a\u051a\u0515\u053c\u0554\u0539\u052e\u052f\u055f\u0560\u0532",
                                (byte) 15, 70);
                        titleConstructor[2] = StringDecoder7.C("\u0457\u0444\u045e\u043f\u0417\u0432\u0453\u044d\u0433\u043a\u041c\u045e\u0457\u045c\u045c\u0432\u045f\u0423\u0465\u0426\u0437\u0451\u0431\u042c\u0453\u046b\u0450\u0445\u0446\u0476\u0477\u0449",
                                (byte) 15, 67);
                        break;
                    case 1:
                        titleConstructor[0] = StringDecoder7.B("\u0112\u00ff\u0119\u00fa\u00d2\u00ed\u010e\u0108\u00ee\u00f5\u00d7\u0119\u0112\u0117\u0117\u00ed\u011a\u00de\u0120\u00e1\u00f2\u0106\u010b\u0126\u011b\u0109\u0100\u0124\u012d\u011f\u0125\u0125\u0126\u0105\u00ef\u0114\u0105\u0132\u012e\u0126\u0135\u0117\u010c\u0105",
                                (byte) 15, 66);
                        titleConstructor[1] = StringDecoder7.E("\u0540\u052d\u0547\u0528\u0500\u051b\u053c\u0536\u051c\u0523\u0505\u0547\u0540\u0545\u0545\u051b\u0548\u050c\u054e\u050f\u0520\u0544\u051a\u0552\u052d\u0531\u0528\u054b\u0517\u0517\u0552\u0562\u054e\u0559\u0530\u0558\u0546\u0522\u055e\u056c\u055d\u053b\u0529\u0533",
                                (byte) 15, 69);
                        titleConstructor[2] = StringDecoder7.C("\u0457\u0444\u045e\u043f\u0417\u0432\u0453\u044d\u0433\u043a\u041c\u045e\u0457\u045c\u045c\u0432\u045f\u0423\u0465\u0426\u0437\u045b\u0445\u0444\u0440\u0444\u043e\u044e\u0452\u0442\u0444\u0432\u046d\u044e\u0469\u0451\u045e\u045e\u0456\u043a\u044c\u0479\u043c\u044a",
                                (byte) 15, 67);
                        break;
                    case 2:
                        titleConstructor[0] = StringDecoder7.F("\u0537\u0518\u053f\u0534\u051d\u0528\u0516\u0541\u0545\u0544\u051a\u0513",
                                (byte) 15, 70);
                        break;
                    case 4:
                        titleConstructor[0] = StringDecoder7.B("\u00cf\u00d6\u0101\u010c\u00ed\u0118\u011a\u00cf\u00fe\u00d7\u010f\u010f\u0119\u0100\u00f7\u00f7\u0121\u0103\u00f1\u0100\u00e9\u00f3\u00f0\u00f1",
                                (byte) 15, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure while filling the table escapes the static initializer unchanged. After
            // that, the class fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    public TaskHandle scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(scheduleRepeatingMessage(intervalIndex, xorKey ^ intervalKey));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, period, timeUnit);
        return this;
    }

    TaskHandle(Consumer<AuthStateHandler> consumer) {
        // The lambda passes this handle to the consumer, so the running task can stop or inspect
        // its own schedule.
        task = () -> consumer.accept(this);
    }

    TaskHandle(Runnable task) {
        this.task = task;
    }

    @Override
    public Runnable createTimeoutTask() {
        return task;
    }

    // Bootstrap for the string call sites; linked by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04be\u04e0\u04e2\u04c2\u04e6\u0505\u04fd\u0513\u04ff\u04ce\u050c\u0502\u0510\u050a\u04d3\u04f8\u051a\u0519\u0511\u0517\u0511\u04e6",
                    (byte) 75, 68), TaskHandle.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // The name and type of the failed site are appended so the error identifies which link
            // could not be made.
            throw new RuntimeException(StringDecoder7.E("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08c9\u08ac\u08cb\u08de\u08bf\u08db\u08d5\u08ba\u08e0\u08e1\u055c",
                    (byte) 75, 69) + string + StringDecoder7.F("\u0541", (byte) 75, 70) + methodType.toString(),
                    exception);
        }
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * This rethrows any Throwable, checked ones included, without wrapping it. The
     * RuntimeException return type lets callers write "throw sneakyThrow(...)" so the compiler
     * sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String runAsyncMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the site exactly: (int, long) in
            // and String out. Both the String cast and the primitive argument types are part of
            // that match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TaskHandle.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are stored as LinkageErrors, so every later
                // bootstrapHandle() call rethrows the same error.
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String scheduleOnceMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    private static String scheduleRepeatingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    // Lazily resolved call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * The cells are numbered 0, 2 and 3 for the three message sites and 1 for the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer wins the compare-and-set, and every caller returns the stored
            // cell, so threads racing to link the same cell all get one shared result. A cached
            // error is kept too, so every later call rethrows the same LinkageError instead of
            // retrying.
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
                // arguments[2] is the requested MethodType. A site whose target type differs would
                // fail the caller's invokeExact, so the mismatch is raised here as a
                // WrongMethodTypeException.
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
                // A bootstrap must take at least a Lookup and a name, so any other shape is
                // rejected before invocation.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the requested class, arguments[2], casts the bootstrap
                // result to that type. A mismatch surfaces as a ClassCastException wrapped in a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * This maps a reflective failure to the LinkageError subclass with the matching meaning. A
         * cause that is already a LinkageError is returned as is.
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
            // The original exception is kept as the cause when it has none of its own, so the
            // reflective detail is not lost.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
