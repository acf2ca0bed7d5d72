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

public class ScheduledTask2 implements LoginSession {

    private static int messageIndex;
    private static long messageKeyA;
    private static long messageKeyB;

    private static int cancelMessageIndex;
    private static long cancelMessageKeyA;
    private static long cancelMessageKeyB;

    private static int timerIndex;
    private static long timerKey;
    private static long timerKeyMask;

    private static long asyncTickMillis;
    private static long tickMillis;

    private static long asyncDelayTickMillis;
    private static long asyncPeriodTickMillis;
    private static long delayTickMillis;
    private static long periodTickMillis;

    private static int stackTraceIndex = Integer.reverse(1073741824);
    private static int stackTraceIndexAlt;

    private static int cancelledFlag;

    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    private final String origin;
    private final Runnable task;
    private final boolean async;
    private BukkitTask bukkitTask;
    private boolean cancelled;

    static {
        stackTraceIndexAlt = Integer.reverse(1073741824);
        cancelMessageIndex = Integer.reverse(0);
        cancelMessageKeyA = Long.reverse(673468227892911669L);
        cancelMessageKeyB = Long.reverse(2017612633061982208L);
        messageIndex = Integer.reverse(Integer.MIN_VALUE);
        messageKeyA = Long.reverse(673468227892911669L);
        messageKeyB = Long.reverse(2017612633061982208L);
        asyncTickMillis = Long.reverse(5476377146882523136L);
        tickMillis = Long.reverse(5476377146882523136L);
        timerIndex = Integer.reverse(1073741824);
        timerKey = Long.reverse(673468227892911669L);
        timerKeyMask = Long.reverse(2017612633061982208L);
        asyncDelayTickMillis = Long.reverse(5476377146882523136L);
        asyncPeriodTickMillis = Long.reverse(5476377146882523136L);
        delayTickMillis = Long.reverse(5476377146882523136L);
        periodTickMillis = Long.reverse(5476377146882523136L);
        cancelledFlag = 8 >>> 163 | 8 << -163;
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    // The creation site is kept so the task's origin can be reported.
    ScheduledTask2(boolean async, ListenerRegistry registry, Runnable r) {
        origin = new Exception().getStackTrace()[stackTraceIndex].toString();
        this.async = async;
        task = () -> {
            try {
                registry.register(ScheduledTask2.this);
                r.run();
            } finally {
                registry.unregister(ScheduledTask2.this);
            }
        };
    }

    ScheduledTask2(boolean async, ListenerRegistry registry, Consumer<LoginSession> atomicTask) {
        origin = new Exception().getStackTrace()[stackTraceIndexAlt].toString();
        this.async = async;
        task = () -> {
            try {
                registry.register(ScheduledTask2.this);
                atomicTask.accept(ScheduledTask2.this);
            } finally {
                registry.unregister(ScheduledTask2.this);
            }
        };
    }

    public ScheduledTask2 scheduleLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (bukkitTask != null) {
                throw new IllegalStateException(decryptMessageA(messageIndex, messageKeyA ^ messageKeyB));
            }

            bukkitTask = async
                    ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, task, unit.toMillis(delay) / asyncTickMillis)
                    : plugin.getServer().getScheduler().runTaskLater(plugin, task, unit.toMillis(delay) / tickMillis);
        }
        return this;
    }

    // Decrypts the string at the given index once and caches it; bound through the call sites below.
    private static String a(int index, long callKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = callKey ^ 0x38L ^ 0xbff3c7137c52d207L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 94, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public ScheduledTask2 schedule(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (bukkitTask != null) {
                throw new IllegalStateException(decryptMessageB(cancelMessageIndex, cancelMessageKeyA ^ cancelMessageKeyB));
            }

            bukkitTask = async
                    ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, task)
                    : plugin.getServer().getScheduler().runTask(plugin, task);
        }
        return this;
    }

    public ScheduledTask2 scheduleTimer(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (bukkitTask != null) {
                throw new IllegalStateException(decryptMessageC(timerIndex, timerKey ^ timerKeyMask));
            }

            bukkitTask = async
                    ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, task, unit.toMillis(delay) / asyncDelayTickMillis, unit.toMillis(period) / asyncPeriodTickMillis)
                    : plugin.getServer().getScheduler().runTaskTimer(plugin, task, unit.toMillis(delay) / delayTickMillis, unit.toMillis(period) / periodTickMillis);
        }
        return this;
    }

    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    @Override
    public String getName() {
        return origin;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue() {
        return (T) bukkitTask;
    }

    @Override
    public boolean isEnabled() {
        return cancelled;
    }

    @Override
    public void reload() {
        if (bukkitTask != null) {
            bukkitTask.cancel();
        }

        cancelled = cancelledFlag != 0;
    }

    private static void loadEncryptedStrings() {
        try {
            cipherSeed = -6018628935313188208L;
            long key = cipherSeed ^ 0xbff3c7137c52d207L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 79, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 79, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 79, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 79, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 79, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type().equals(args[2])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptMessageA(int key, long callKey) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, callKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ScheduledTask2.class, "", bootstrapType());
                cached = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static String decryptMessageB(int key, long callKey) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, callKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decryptMessageC(int key, long callKey) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, callKey);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookups, String name, MethodType type) {
        try {
            return new MutableCallSite(lookups.findStatic(ScheduledTask2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 66, 65), ScheduledTask2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 66, 65) + name + StringDecoder7.E("", (byte) 66, 69) + type.toString(), e);
        }
    }
}
