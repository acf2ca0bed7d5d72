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

public class TaskSubmitter implements AuthSession {
    private static String[] decryptCache;
    private static String[] encryptedStrings;
    private static int authMode2 = (64 >>> 69 | 64 << -69) & ~0;
    private static int originDepth = Integer.reverse(1073741824);
    private static int cancelFlag;
    private static int seedA;
    private static long keyMaskA;
    private static long keySeed;
    private static int stringCount;
    private static int encryptedCount;
    private static int stackIndex;
    private static int maskA;
    private final String origin;
    private final boolean async;
    private static long fixedDelayDivisorA;
    private static int maskB;
    private final Consumer<ScheduledTask> taskConsumer;
    private static long fixedPeriodDivisorA;
    @Nullable
    private final Player player;
    private static int maskC;
    private boolean active;
    private static long seedB;
    private static long periodDivisorA;
    private static long periodDivisorB;
    private static long keyMaskB;
    private static long delayDivisorB;
    private static long seedC;
    private ScheduledTask task;
    private static long periodDivisorC;

    static {
        seedA = 0;
        maskA = -1;
        seedB = Long.reverse(1115047071987217612L);
        maskB = 1;
        maskC = -1;
        seedC = Long.reverse(1115047071987217612L);
        periodDivisorA = 50L;
        periodDivisorB = 50L;
        stackIndex = 2;
        keyMaskA = Long.reverse(-1190795937226476340L);
        keyMaskB = 7L;
        fixedDelayDivisorA = 50L;
        fixedPeriodDivisorA = 50L;
        delayDivisorB = 50L;
        periodDivisorC = 50L;
        cancelFlag = 1;
        stringCount = 3;
        encryptedCount = 3;
        decryptCache = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    TaskSubmitter(
            @Nullable Player player,
            boolean async,
            PendingRegistry registry,
            Consumer<AuthSession> consumer) {
        origin = new Exception().getStackTrace()[authMode2].toString();
        this.async = async;
        this.player = player;
        this.taskConsumer = task -> {
            try {
                registry.register(this);
                consumer.accept(this);
            } finally {
                registry.unregister(this);
            }
        };
    }

    public TaskSubmitter runDelayed2(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(linkString0(maskB & maskC, seedC));
            }
            task = player != null ? player.getScheduler().runDelayed(plugin, taskConsumer, () -> taskConsumer.accept(null), unit.toMillis(delay) / periodDivisorA) : async ? Bukkit.getAsyncScheduler().runDelayed(plugin, taskConsumer, delay, unit) : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, taskConsumer, unit.toMillis(delay) / periodDivisorB);
        }
        return this;
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
        active = cancelFlag != 0;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskSubmitter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 16, 67), TaskSubmitter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 16, 68) + name + StringDecoder7.C("", (byte) 16, 67) + methodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get2() {
        return (T) task;
    }

    static void cancelAll(JavaPlugin plugin) {
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public TaskSubmitter runNow2(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(linkString11(seedA & maskA, seedB));
            }
            task = player != null ? player.getScheduler().run(plugin, taskConsumer, () -> taskConsumer.accept(null)) : async ? Bukkit.getAsyncScheduler().runNow(plugin, taskConsumer) : Bukkit.getGlobalRegionScheduler().run(plugin, taskConsumer);
        }
        return this;
    }

    @Override
    public String getLabel() {
        return origin;
    }

    // looked up by name from bootstrapCallSite
    private static String a(int index, long keySalt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySalt ^ 0x0000000000000007L ^ 0xbec7372a9668134eL;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    public TaskSubmitter runAtFixedRate2(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(linkString13(stackIndex, keyMaskA ^ keyMaskB));
            }
            task = player != null ? player.getScheduler().runAtFixedRate(plugin, taskConsumer, () -> taskConsumer.accept(null), unit.toMillis(delay) / fixedDelayDivisorA, unit.toMillis(period) / fixedPeriodDivisorA) : async ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, taskConsumer, delay, period, unit) : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, taskConsumer, unit.toMillis(delay) / delayDivisorB, unit.toMillis(period) / periodDivisorC);
        }
        return this;
    }

    private static void initStrings() {
        try {
            keySeed = 3687539481173204727L;
            long key = keySeed ^ 0xbec7372a9668134eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 66, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 66, 69);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    TaskSubmitter(
            @Nullable Player player,
            boolean async,
            PendingRegistry registry,
            Runnable runnable) {
        origin = new Exception().getStackTrace()[originDepth].toString();
        this.async = async;
        this.player = player;
        this.taskConsumer = task -> {
            try {
                registry.register(this);
                runnable.run();
            } finally {
                registry.unregister(this);
            }
        };
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkString0(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TaskSubmitter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkString11(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String linkString13(int id, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
