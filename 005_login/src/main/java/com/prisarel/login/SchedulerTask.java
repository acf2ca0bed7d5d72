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

public class SchedulerTask implements LoginSession2 {

    final private Consumer<ScheduledTask> runner;

    private static int creatorFrameIndex = Integer.reverse(1073741824);
    private static int callerFrameIndex = (2048 >>> 170 | 2048 << -170) & ~0;
    private final @Nullable Player player;
    private final boolean async;
    private final String origin;
    private boolean logged;
    private ScheduledTask task;
    private static long stringSeed;
    private static int startedMessageIndex;
    private static long startedMessageKey;
    private static int delayedMessageIndex;
    private static long delayKeyA;
    private static long delayKeyB;
    private static long delayDivisor;
    private static long globalDelayDivisor;
    private static int fixedRateMessageIndex;
    private static int fixedRateMessageMask;
    private static long fixedRateMessageKey;
    private static long fixedRateDelayDivisor;
    private static long fixedRatePeriodDivisor;
    private static long globalFixedRateDelayDivisor;
    private static long globalPeriodDivisor;
    private static int cancelledFlagValue;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        startedMessageIndex = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        startedMessageKey = Long.reverse(4675684996129124264L);
        delayedMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        delayKeyA = Long.reverse(-8582912306849615960L);
        delayKeyB = Long.reverse(-4035225266123964416L);
        // the divisors convert milliseconds into server ticks
        delayDivisor = Long.reverse(5476377146882523136L);
        globalDelayDivisor = Long.reverse(5476377146882523136L);
        fixedRateMessageIndex = Integer.reverse(1073741824);
        fixedRateMessageMask = -1 >>> 51 | -1 << -51;
        fixedRateMessageKey = Long.reverse(4675684996129124264L);
        fixedRateDelayDivisor = Long.reverse(5476377146882523136L);
        fixedRatePeriodDivisor = Long.reverse(5476377146882523136L);
        globalFixedRateDelayDivisor = Long.reverse(5476377146882523136L);
        globalPeriodDivisor = Long.reverse(5476377146882523136L);
        cancelledFlagValue = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    static void cancelAll(JavaPlugin plugin) {
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    SchedulerTask(@Nullable Player player, boolean async, TaskExecutor utils, Runnable runnable) {
        this.origin = new Exception().getStackTrace()[creatorFrameIndex].toString();
        this.async = async;
        this.player = player;
        this.runner = (task) -> {
            try {
                utils.register(this);
                runnable.run();
            } finally {
                utils.release(this);
            }
        };
    }

    SchedulerTask(@Nullable Player player, boolean async, TaskExecutor utils, Consumer<LoginSession2> task) {
        this.origin = new Exception().getStackTrace()[callerFrameIndex].toString();
        this.async = async;
        this.player = player;
        this.runner = (_task) -> {
            try {
                utils.register(this);
                task.accept(this);
            } finally {
                utils.release(this);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getTask() {
        return (T) task;
    }

    @Override
    public boolean isLogged() {
        return logged;
    }

    public SchedulerTask start(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(startedMessage(startedMessageIndex, startedMessageKey));

            task = player != null
                    ? player.getScheduler().run(plugin, runner, () -> runner.accept(null))
                    : async
                    ? Bukkit.getAsyncScheduler().runNow(plugin, runner)
                    : Bukkit.getGlobalRegionScheduler().run(plugin, runner);
        }
        return this;
    }

    @Override
    public String getUsername() {
        return origin;
    }

    public SchedulerTask startAtFixedRate(JavaPlugin plugin, long initialDelayTime, long periodTime, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(fixedRateMessage(fixedRateMessageIndex & fixedRateMessageMask, fixedRateMessageKey));

            task = player != null
                    ? player.getScheduler().runAtFixedRate(plugin, runner, () -> runner.accept(null), unit.toMillis(initialDelayTime) / fixedRateDelayDivisor, unit.toMillis(periodTime) / fixedRatePeriodDivisor)
                    : async
                    ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, runner, initialDelayTime, periodTime, unit)
                    : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, runner, unit.toMillis(initialDelayTime) / globalFixedRateDelayDivisor, unit.toMillis(periodTime) / globalPeriodDivisor);
        }
        return this;
    }

    @Override
    public void open() {
        if (task != null) task.cancel();
        logged = cancelledFlagValue != 0;
    }

    public SchedulerTask startDelayed(JavaPlugin plugin, long initialDelayTime, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(delayedMessage(delayedMessageIndex, delayKeyA ^ delayKeyB));

            task = player != null
                    ? player.getScheduler().runDelayed(plugin, runner, () -> runner.accept(null), unit.toMillis(initialDelayTime) / delayDivisor)
                    : async
                    ? Bukkit.getAsyncScheduler().runDelayed(plugin, runner, initialDelayTime, unit)
                    : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, runner, unit.toMillis(initialDelayTime) / globalDelayDivisor);
        }
        return this;
    }

    private static void initStrings() {
        try {
            stringSeed = 1582566483013846801L;
            long key = stringSeed ^ 0xd9fc78aec0dcd9d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 36, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 36, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 36, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 36, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the message at the given index once and caches it; looked up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x13L ^ 0xd9fc78aec0dcd9d6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 11, 68));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (derivedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a message call site to the static method named "a".
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SchedulerTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 95, 70),
                            SchedulerTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 95, 67) + name
                    + StringDecoder7.A("", (byte) 95, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String startedMessage(int index, long key) {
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
                        MethodHandles.lookup().findStatic(SchedulerTask.class, "", bootstrapType()),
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

    private static String fixedRateMessage(int index, long key) {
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

    private static String delayedMessage(int index, long key) {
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
