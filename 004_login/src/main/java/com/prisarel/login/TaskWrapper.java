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

public class TaskWrapper
implements TaskHandle {
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long cipherSeed;
    private static int startIndex;
    private static long startSalt;
    private static int delayIndex;
    private static long delaySalt;
    private static long delayMask;
    private static long entityDelayDivisor;
    private static long globalDelayDivisor;
    private static int repeatIndex;
    private static long repeatBase;
    private static long repeatMask;
    private static long entityInitialDivisor;
    private static long entityPeriodDivisor;
    private static long globalInitialDivisor;
    private static long globalPeriodDivisor;
    private static int cancelFlag;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int consumerFrameIndex;
    private static int stackDepth = 268435456 >>> 187 | 268435456 << ~187 + 1;
    private final boolean async;
    @Nullable
    private final Player player;
    private final Consumer<ScheduledTask> taskAction;
    private boolean cancelled;
    private ScheduledTask scheduledTask;
    private final String creationTrace;

    TaskWrapper(@Nullable Player player, boolean async, TaskContext taskContext, Runnable task) {
        // remembers the code location that created this task
        StackTraceElement[] stack = new Exception().getStackTrace();
        int traceIndex = stackDepth;
        this.creationTrace = stack[traceIndex].toString();
        this.async = async;
        this.player = player;
        this.taskAction = t -> {
            try {
                taskContext.enter(this);
                task.run();
            } finally {
                taskContext.exit(this);
            }
        };
    }

    TaskWrapper(@Nullable Player player, boolean async, TaskContext taskContext, Consumer<TaskHandle> task) {
        StackTraceElement[] stack = new Exception().getStackTrace();
        int traceIndex = consumerFrameIndex;
        this.creationTrace = stack[traceIndex].toString();
        this.async = async;
        this.player = player;
        this.taskAction = t -> {
            try {
                taskContext.enter(this);
                task.accept(this);
            } finally {
                taskContext.exit(this);
            }
        };
    }

    @Override
    public <T> T getTask() {
        return (T)this.scheduledTask;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void cancelTask() {
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
        }
        this.cancelled = cancelFlag != 0;
    }

    static void cancelAll(JavaPlugin plugin) {
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    // Looked up by name from c(); decrypts and caches the message at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x11L ^ 0x2a23e00bb53b205aL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 68, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (mixedKey << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskWrapper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70),
                    TaskWrapper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70) + name
                    + StringDecoder7.F("", (byte) 87, 70) + type.toString(), e);
        }
    }

    public TaskWrapper start(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (this.scheduledTask != null) {
                throw new IllegalStateException(TaskWrapper.startMessage(startIndex, startSalt));
            }
            this.scheduledTask = this.player != null ? this.player.getScheduler().run(plugin, this.taskAction, () -> this.taskAction.accept(null)) : (this.async ? Bukkit.getAsyncScheduler().runNow(plugin, this.taskAction) : Bukkit.getGlobalRegionScheduler().run(plugin, this.taskAction));
        }
        return this;
    }

    public TaskWrapper startDelayed(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.scheduledTask != null) {
                throw new IllegalStateException(TaskWrapper.delayMessage(delayIndex, delaySalt ^ delayMask));
            }
            // entity and global schedulers take ticks, so milliseconds are divided down
            this.scheduledTask = this.player != null ? this.player.getScheduler().runDelayed(plugin, this.taskAction, () -> this.taskAction.accept(null), unit.toMillis(delay) / entityDelayDivisor) : (this.async ? Bukkit.getAsyncScheduler().runDelayed(plugin, this.taskAction, delay, unit) : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, this.taskAction, unit.toMillis(delay) / globalDelayDivisor));
        }
        return this;
    }

    public TaskWrapper startRepeating(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.scheduledTask != null) {
                throw new IllegalStateException(TaskWrapper.repeatMessage(repeatIndex, repeatBase ^ repeatMask));
            }
            this.scheduledTask = this.player != null ? this.player.getScheduler().runAtFixedRate(plugin, this.taskAction, () -> this.taskAction.accept(null), unit.toMillis(delay) / entityInitialDivisor, unit.toMillis(period) / entityPeriodDivisor) : (this.async ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, this.taskAction, delay, period, unit) : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, this.taskAction, unit.toMillis(delay) / globalInitialDivisor, unit.toMillis(period) / globalPeriodDivisor));
        }
        return this;
    }

    @Override
    public String getCreationTrace() {
        return this.creationTrace;
    }

    private static void initStrings() {
        try {
            cipherSeed = 6278834754311888393L;
            long key = cipherSeed ^ 0x2a23e00bb53b205aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (key << pos * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 12, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 12, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 12, 66);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 12, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 12, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 12, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String startMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(TaskWrapper.bootstrapHandle(), MethodHandles.lookup(), "", TaskWrapper.messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(TaskWrapper.class, "", TaskWrapper.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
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

    private static String delayMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(TaskWrapper.bootstrapHandle(), MethodHandles.lookup(), "", TaskWrapper.messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String repeatMessage(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(TaskWrapper.bootstrapHandle(), MethodHandles.lookup(), "", TaskWrapper.messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        consumerFrameIndex = Integer.reverse(1073741824);
        startIndex = Integer.reverse(0);
        startSalt = Long.reverse(1763375293376447722L);
        delayIndex = Integer.reverse(Integer.MIN_VALUE);
        delaySalt = Long.reverse(-8036457495781751574L);
        delayMask = Long.reverse(-8646911284551352320L);
        entityDelayDivisor = Long.reverse(5476377146882523136L);
        globalDelayDivisor = Long.reverse(5476377146882523136L);
        repeatIndex = Integer.reverse(1073741824);
        repeatBase = Long.reverse(-8036457495781751574L);
        repeatMask = Long.reverse(-8646911284551352320L);
        entityInitialDivisor = Long.reverse(5476377146882523136L);
        entityPeriodDivisor = Long.reverse(5476377146882523136L);
        globalInitialDivisor = Long.reverse(5476377146882523136L);
        globalPeriodDivisor = Long.reverse(5476377146882523136L);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = (3 >>> 32 | 3 << ~32 + 1) & ~0;
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        TaskWrapper.initStrings();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle init, Object ... arguments) {
            try {
                if (init.type().parameterCount() < 2 || init.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(init.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            LinkageError result;
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
