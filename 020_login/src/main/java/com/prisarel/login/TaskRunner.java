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

public class TaskRunner implements ManagedTask {

    private static final int stackIndex;
    private static final int stackIndexAlt;
    private static final int decryptedCount;
    private static final int encryptedCount;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;
    private static final long cipherKey;
    private static final long keyLong, xorKey, lockKey;
    private static final int intKey;
    private static final long laterDivisor, laterKeyLong;
    private static final int laterKeyInt;
    private static final long asyncLaterDivisor;
    private static final long asyncDelayDivisor, asyncPeriodDivisor, syncDelayDivisor, syncPeriodDivisor;
    private static final int enabledFlag;
    private static final int maskInt, baseInt;

    static {
        stackIndex = (2048 >>> 74 | 2048 << -74) & ~0;
        stackIndexAlt = (524288 >>> 18 | 524288 << -18) & ~0;
        laterDivisor = Long.reverse(5476377146882523136L);
        cipherKey = Long.valueOf(String.valueOf(-1538394210493510040L)).longValue();
        maskInt = (-1 >>> 95 | -1 << -95) & ~0;
        baseInt = 0 >>> 197 | 0 << ~197 + 1;
        keyLong = Long.reverse(608585062088271191L);
        laterKeyInt = Integer.reverse(Integer.MIN_VALUE);
        laterKeyLong = Long.reverse(608585062088271191L);
        asyncLaterDivisor = Long.reverse(5476377146882523136L);
        intKey = (2048 >>> 74 | 2048 << -74) & ~0;
        xorKey = Long.reverse(1617391378619262295L);
        lockKey = Long.reverse(2161727821137838080L);
        asyncDelayDivisor = Long.reverse(5476377146882523136L);
        asyncPeriodDivisor = Long.reverse(5476377146882523136L);
        syncDelayDivisor = Long.reverse(5476377146882523136L);
        syncPeriodDivisor = Long.reverse(5476377146882523136L);
        enabledFlag = (67108864 >>> 186 | 67108864 << -186) & ~0;
        decryptedCount = (384 >>> 103 | 384 << -103) & ~0;
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private final Runnable runnable;
    private final boolean async;
    private final String origin;
    private BukkitTask task;
    private boolean enabled;

    private static void initStrings() {
        try {
            long chainedKey = cipherKey ^ 0xcbfeca0b4394cf58L;
            String cipherAlgorithm = new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8);
            String keyAlgorithm = new String(new byte[0], java.nio.charset.StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(keyAlgorithm);

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (chainedKey >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (chainedKey << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            byte operation_index = 1;
            for (int i = 0; i < operation_index; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 87, 66);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 87, 69);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 87, 66);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        continue;
                    }
                    default:
                        continue;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    TaskRunner(boolean async, TaskManager ctx, Consumer<ManagedTask> consumer) {
        this.origin = new Exception().getStackTrace()[stackIndexAlt].toString();
        this.async = async;
        this.runnable = () -> {
            try {
                ctx.register(this);
                consumer.accept(this);
            } finally {
                ctx.unregister(this);
            }
        };
    }

    TaskRunner(boolean async, TaskManager ctx, Runnable runnable) {
        this.origin = new Exception().getStackTrace()[stackIndex].toString();
        this.async = async;
        this.runnable = () -> {
            try {
                ctx.register(this);
                runnable.run();
            } finally {
                ctx.unregister(this);
            }
        };
    }

    // Linked by name from the call-site bootstrap below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskRunner.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 84, 69),
                            TaskRunner.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 84, 65) + name
                    + StringDecoder7.D("", (byte) 84, 68) + type.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x78L ^ 0xcbfeca0b4394cf58L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 110, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public <T> T getTask() {
        return (T) this.task;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public TaskRunner start(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(startFailureMessage(baseInt & maskInt, keyLong));
            }

            this.task = this.async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable) : plugin.getServer().getScheduler().runTask(plugin, runnable);
        }

        return this;
    }

    public TaskRunner startRepeating(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(repeatFailureMessage(intKey, xorKey ^ lockKey));
            }

            this.task = this.async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, runnable, unit.toMillis(delay) / asyncDelayDivisor, unit.toMillis(period) / asyncPeriodDivisor) : plugin.getServer().getScheduler().runTaskTimer(plugin, runnable, unit.toMillis(delay) / syncDelayDivisor, unit.toMillis(period) / syncPeriodDivisor);
        }

        return this;
    }

    public TaskRunner startLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(laterFailureMessage(laterKeyInt, laterKeyLong));
            }

            this.task = this.async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, runnable, unit.toMillis(delay) / asyncLaterDivisor) : plugin.getServer().getScheduler().runTaskLater(plugin, runnable, unit.toMillis(delay) / laterDivisor);
        }

        return this;
    }

    @Override
    public String getName() {
        return this.origin;
    }

    @Override
    public void reload() {
        if (this.task != null) {
            this.task.cancel();
        }

        this.enabled = enabledFlag != 0;
    }

    static void cancelAllTasks(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String startFailureMessage(int code, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TaskRunner.class, "", bootstrapType()), null);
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

    private static String repeatFailureMessage(int code, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String laterFailureMessage(int code, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily resolved call sites and handles, cached once per cell together with any linkage failure.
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
