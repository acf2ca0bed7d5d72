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

public class ScheduledPluginTask implements SchedulerTask {

    private static long repeatKeyMask;
    private static long runLaterKey;
    private static long syncLaterDivisor;
    private static int runLaterIndex;
    private static String[] cipherTexts;
    private static long repeatKey;
    private final boolean async;
    private static int repeatIndex;
    private static int cipherTextCount;
    private static long runTaskKey;
    private static long syncTimerDelayDivisor;
    private static String[] plainTexts;
    private static long keySeed;
    private static int runnableFrameIndex = Integer.reverse(1073741824);
    private boolean cancelled;
    private static long asyncTimerPeriodDivisor;
    private final String origin;
    private BukkitTask task;
    private static long syncTimerPeriodDivisor;
    private static int plainTextCount;
    private static int cancelFlag;
    private static int consumerFrameIndex = Integer.reverse(1073741824);
    private static int asyncFlag;
    private static int syncFlag;
    private static int runTaskIndex = Integer.reverse(0);
    private static long asyncTimerDelayDivisor;
    private static long asyncLaterDivisor;
    private final Runnable runnable;

    static {
        runTaskKey = Long.reverse(7656508809737046130L);
        runLaterIndex = (67108864 >>> 154 | 67108864 << -154) & ~0;
        runLaterKey = Long.reverse(7656508809737046130L);
        // the divisors below all evaluate to 50, the milliseconds per server tick
        asyncLaterDivisor = Long.reverse(5476377146882523136L);
        syncLaterDivisor = Long.reverse(5476377146882523136L);
        repeatIndex = Integer.reverse(1073741824);
        repeatKey = Long.reverse(594864594020108402L);
        repeatKeyMask = Long.reverse(7061644215716937728L);
        asyncTimerDelayDivisor = Long.reverse(5476377146882523136L);
        asyncTimerPeriodDivisor = Long.reverse(5476377146882523136L);
        syncTimerDelayDivisor = Long.reverse(5476377146882523136L);
        syncTimerPeriodDivisor = Long.reverse(5476377146882523136L);
        syncFlag = Integer.reverse(Integer.MIN_VALUE);
        asyncFlag = Integer.reverse(0);
        cancelFlag = 134217728 >>> 155 | 134217728 << -155;
        plainTextCount = (1536 >>> 169 | 1536 << ~169 + 1) & ~0;
        cipherTextCount = 1536 >>> 201 | 1536 << -201;
        plainTexts = new String[plainTextCount];
        cipherTexts = new String[cipherTextCount];
        loadCipherTexts();
    }

    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    ScheduledPluginTask(PendingWaiter pendingWaiter, boolean async, Runnable syncTask) {
        this.origin = new Exception().getStackTrace()[runnableFrameIndex].toString();
        this.async = async;
        runnable = () -> {
            try {
                pendingWaiter.register(this);
                syncTask.run();
            } finally {
                pendingWaiter.complete(this);
            }
        };
    }

    ScheduledPluginTask(PendingWaiter pendingWaiter, boolean async, Consumer<SchedulerTask> asyncTask) {
        this.origin = new Exception().getStackTrace()[consumerFrameIndex].toString();
        this.async = async;
        runnable = () -> {
            try {
                pendingWaiter.register(this);
                asyncTask.accept(this);
            } finally {
                pendingWaiter.complete(this);
            }
        };
    }

    public ScheduledPluginTask runSoon(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(runTaskMessage(runTaskIndex, runTaskKey));
            }

            task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable) :
                    plugin.getServer().getScheduler().runTask(plugin, runnable);
        }
        return this;
    }

    public ScheduledPluginTask runLater(JavaPlugin plugin, long time, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(runLaterMessage(runLaterIndex, runLaterKey));
            }

            task = async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, runnable, timeUnit.toMillis(time) / asyncLaterDivisor) :
                    plugin.getServer().getScheduler().runTaskLater(plugin, runnable, timeUnit.toMillis(time) / syncLaterDivisor);
        }
        return this;
    }

    public ScheduledPluginTask scheduleRepeating(JavaPlugin plugin, long delay, long repeat, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(repeatMessage(repeatIndex, repeatKey ^ repeatKeyMask));
            }

            task = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, runnable, timeUnit.toMillis(delay) / asyncTimerDelayDivisor, timeUnit.toMillis(repeat) / asyncTimerPeriodDivisor) :
                    plugin.getServer().getScheduler().runTaskTimer(plugin, runnable, timeUnit.toMillis(delay) / syncTimerDelayDivisor, timeUnit.toMillis(repeat) / syncTimerPeriodDivisor);
        }
        return this;
    }

    @Override
    public boolean isAuthenticated() {
        return !async ? (syncFlag & 1) != 0 : (asyncFlag & 1) != 0;
    }

    @Override
    public void logout() {
        if (task != null) {
            task.cancel();
        }
        cancelled = cancelFlag != 0;
    }

    @Override
    public String getName() {
        return origin;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T unwrap() {
        return (T) task;
    }

    // Call site bootstrap that links to the string decryption method below.
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledPluginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 55, 66), ScheduledPluginTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 55, 68) + name + StringDecoder7.E("", (byte) 55, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the text in the given slot; looked up by name from the bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyValue = key ^ 0x46L ^ 0xba9374aa95e497a1L;
        if (plainTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 37, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyValue >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (keyValue << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return plainTexts[index];
    }

    private static void loadCipherTexts() {
        try {
            keySeed = 5625383006908088848L;
            long key = keySeed ^ 0xba9374aa95e497a1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.F("",
                                (byte) 65, 70);
                        cipherTexts[1] = StringDecoder7.C("",
                                (byte) 65, 67);
                        cipherTexts[2] = StringDecoder7.A("",
                                (byte) 65, 65);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.B("",
                                (byte) 65, 66);
                        cipherTexts[1] = StringDecoder7.E("",
                                (byte) 65, 69);
                        cipherTexts[2] = StringDecoder7.F("",
                                (byte) 65, 70);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("",
                                (byte) 65, 68);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.A("",
                                (byte) 65, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String repeatMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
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
                        MethodHandles.lookup().findStatic(ScheduledPluginTask.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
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

    private static String runTaskMessage(int index, long key) {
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

    private static String runLaterMessage(int index, long key) {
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

    // Lazily linked call sites and bootstrap handles, each kept in its own cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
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
