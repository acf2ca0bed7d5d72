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

public class ScheduledTaskHandle implements AuthManager {
    private static int errorSeedInt = Integer.reverse(0);
    private static long errorSeedLong;
    private static long mixKeyLong;
    private static int seedInt;
    private static int maskInt;
    private static long seedLong;
    private static int rangeKeyInt;
    private static long keyLong;
    private static int startedFlag;
    private static int cancelMarker;

    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static long cipherKeyLong;
    private static int encodedCount;
    private static int decodedCount;

    static {
        errorSeedLong = Long.reverse(-4955926759193711888L);
        mixKeyLong = Long.reverse(4755801206503243776L);
        seedInt = Integer.reverse(Integer.MIN_VALUE);
        maskInt = Integer.reverse(-1);
        seedLong = Long.reverse(-488355928842179856L);
        rangeKeyInt = 65536 >>> 47 | 65536 << -47;
        keyLong = Long.reverse(-488355928842179856L);
        startedFlag = Integer.reverse(0);
        cancelMarker = 64 >>> 230 | 64 << ~230 + 1;
        decodedCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private ScheduledTask scheduledTask;
    private boolean cancelled;
    private final Runnable task;

    ScheduledTaskHandle(Runnable task) {
        this.task = task;
    }

    ScheduledTaskHandle(Consumer<AuthManager> task) {
        this.task = () -> {
            task.accept(this);
        };
    }

    public ScheduledTaskHandle runAsync2(Plugin plugin) {
        if (scheduledTask != null) {
            throw new IllegalStateException(siteMessage1(errorSeedInt, errorSeedLong ^ mixKeyLong));
        }
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    public ScheduledTaskHandle scheduleDelayed(Plugin plugin, long timeout, TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(siteMessage0(seedInt & maskInt, seedLong));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, timeout, timeUnit);
        return this;
    }

    public ScheduledTaskHandle scheduleRepeating(Plugin plugin, long delay, long timeout, TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(siteMessage2(rangeKeyInt, keyLong));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, timeout, timeUnit);
        return this;
    }

    @Override
    public boolean isReady() {
        return startedFlag != 0;
    }

    @Override
    public void reset() {
        cancelled = cancelMarker != 0;
        if (scheduledTask != null) scheduledTask.cancel();
    }

    @Override
    public <T> T getScheduledTask() {
        return (T) scheduledTask;
    }

    @Override
    public Runnable getTask() {
        return task;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts and caches the string at the given index; looked up by the name "a" from bootstrap
    private static String a(int key1, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key3 = key2 ^ 0x42L ^ 0x1653f43c393a17a5L;
        if (decodedStrings[key1] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68));
            }

            byte[] key5 = new byte[8];
            key5[0] = (byte) (int) (key3 >>> 56);

            for (int i = 1; i < 8; ++i) {
                key5[i] = (byte) (int) (key3 << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key5)), new IvParameterSpec(new byte[8]));
            decodedStrings[key1] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[key1])), StandardCharsets.UTF_8);
        }

        return decodedStrings[key1];
    }

    private static void initStrings() {
        try {
            cipherKeyLong = 1105605685925682397L;
            long key1 = cipherKeyLong ^ 0x1653f43c393a17a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key2 = new byte[8];
            key2[0] = (byte) (int) (key1 >>> 56);

            for (int i = 1; i < 8; ++i) {
                key2[i] = (byte) (int) (key1 << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Caches a resolved call site or method handle, or the linkage error raised while resolving it
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> slots = new AtomicReferenceArray<LinkageCache>(4);
        final Object resolved;
        final LinkageError failure;

        LinkageCache(Object resolved, LinkageError failure) {
            this.resolved = resolved;
            this.failure = failure;
        }

        static LinkageCache cache(int slot, Object resolved, LinkageError failure) {
            slots.compareAndSet(slot, null, new LinkageCache(resolved, failure));
            return slots.get(slot);
        }

        Object value() {
            if (failure != null) {
                throw failure;
            }
            return resolved;
        }

        static Object bootstrap(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object value = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2]).invoke(value);
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError withCause(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledTaskHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 89, 67),
                            ScheduledTaskHandle.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + name + StringDecoder7.F("", (byte) 89, 70) + type.toString(), exception);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.slots.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.cache(1, MethodHandles.lookup().findStatic(ScheduledTaskHandle.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cache = LinkageCache.cache(1, null, LinkageCache.withCause(error));
            } catch (LinkageError error) {
                cache = LinkageCache.cache(1, null, error);
            }
        }
        return (MethodHandle) cache.value();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = new Class<?>[]{
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteMessage0(int index, long seed) {
        LinkageCache cache = LinkageCache.slots.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.cache(0, LinkageCache.bootstrap(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        messageType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.cache(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(index, seed);
        } catch (Throwable err) {
            throw LinkageCache.sneakyThrow(err);
        }
    }

    private static String siteMessage1(int index, long seed) {
        LinkageCache cache = LinkageCache.slots.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.cache(2, LinkageCache.bootstrap(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        messageType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.cache(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(index, seed);
        } catch (Throwable err) {
            throw LinkageCache.sneakyThrow(err);
        }
    }

    private static String siteMessage2(int index, long seed) {
        LinkageCache cache = LinkageCache.slots.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.cache(3, LinkageCache.bootstrap(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        messageType()), null);
            } catch (LinkageError error) {
                cache = LinkageCache.cache(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.value()).getTarget().invokeExact(index, seed);
        } catch (Throwable err) {
            throw LinkageCache.sneakyThrow(err);
        }
    }
}
