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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class ScheduledLoaderTask implements TaskHandle {

    private final Runnable task;
    private final String creationTrace;
    private boolean cancelled;
    private ScheduledTask scheduledTask;

    private static int frameIndex = Integer.MIN_VALUE >>> 158 | Integer.MIN_VALUE << ~158 + 1;
    private static int frameOffset = (16 >>> 67 | 16 << ~67 + 1) & ~0;
    private static int scheduleIndex;
    private static long scheduleKey;
    private static long scheduleKeyMask;
    private static int delayedIndex;
    private static long delayedKey;
    private static long delayedKeyMask;
    private static int repeatingIndex;
    private static int repeatingIndexMask;
    private static long repeatingKey;
    private static int cancelFlag;
    private static int cacheSize;
    private static int stringCount;
    private static String[] decodedCache;
    private static String[] decodedStrings;
    private static long cipherKey;

    ScheduledLoaderTask(TaskRegistry registry, Runnable task) {
        // The registry is notified before and after every run of the task.
        this.task = () -> {
            try {
                registry.markRunning(this);
                task.run();
            } finally {
                registry.markFinished(this);
            }
        };
        StackTraceElement caller = new Exception().getStackTrace()[frameIndex];
        creationTrace = caller.toString();
    }

    ScheduledLoaderTask(TaskRegistry registry, Consumer<TaskHandle> task) {
        this.task = () -> {
            try {
                registry.markRunning(this);
                task.accept(this);
            } finally {
                registry.markFinished(this);
            }
        };
        StackTraceElement caller = new Exception().getStackTrace()[frameOffset];
        creationTrace = caller.toString();
    }

    public ScheduledLoaderTask schedule2(VelocityLoader velocityLoader) {
        if (this.scheduledTask != null) throw new IllegalStateException(scheduleSite(scheduleIndex, scheduleKey ^ scheduleKeyMask));
        this.scheduledTask = velocityLoader.getServer().getScheduler().buildTask(velocityLoader, task).schedule();
        return this;
    }

    public ScheduledLoaderTask scheduleDelayed(VelocityLoader velocityLoader, long delay, TimeUnit timeUnit) {
        if (this.scheduledTask != null) throw new IllegalStateException(scheduleDelayedSite(delayedIndex, delayedKey ^ delayedKeyMask));
        this.scheduledTask = velocityLoader.getServer().getScheduler().buildTask(velocityLoader, task).delay(delay, timeUnit).schedule();
        return this;
    }

    public ScheduledLoaderTask scheduleRepeating(VelocityLoader velocityLoader, long delay, long repeat, TimeUnit timeUnit) {
        if (this.scheduledTask != null) throw new IllegalStateException(scheduleRepeatingSite(repeatingIndex & repeatingIndexMask, repeatingKey));
        this.scheduledTask = velocityLoader.getServer().getScheduler().buildTask(velocityLoader, task).delay(delay, timeUnit).repeat(repeat, timeUnit).schedule();
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getScheduledTask() {
        return (T) scheduledTask;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        cancelled = cancelFlag != 0;
    }

    @Override
    public String getCreationTrace() {
        return creationTrace;
    }

    // Links a call site to the static string lookup of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledLoaderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66), ScheduledLoaderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 120, 66) + name + StringDecoder7.C("", (byte) 120, 67) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x2eL ^ 0xb434c4f59b347cebL;
        SecretKeyFactory keyFactory;
        Cipher cipher;
        if (decodedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << 8 * i >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    static {
        scheduleIndex = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        scheduleKey = Long.reverse(-6130035412554262099L);
        scheduleKeyMask = Long.reverse(8358680908399640576L);
        delayedIndex = 16384 >>> 206 | 16384 << -206;
        delayedKey = Long.reverse(-6130035412554262099L);
        delayedKeyMask = Long.reverse(8358680908399640576L);
        repeatingIndex = (1048576 >>> 243 | 1048576 << ~243 + 1) & ~0;
        repeatingIndexMask = Integer.reverse(-1);
        repeatingKey = Long.reverse(-2383040522582009427L);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(-1073741824);
        stringCount = Integer.reverse(-1073741824);
        decodedCache = new String[cacheSize];
        decodedStrings = new String[stringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = -5360756478514972843L;
            long key = cipherKey ^ 0xb434c4f59b347cebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << 8 * i >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                        decodedStrings[1] = StringDecoder7.D("", (byte) 77, 68);
                        decodedStrings[2] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        decodedStrings[1] = StringDecoder7.C("", (byte) 77, 67);
                        decodedStrings[2] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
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

    // Resolves the call site on first use and looks the message up through it.
    private static String scheduleSite(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(0);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(0, BootstrapCache.create(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        BootstrapCache linked = BootstrapCache.cells.get(1);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(1, MethodHandles.lookup().findStatic(ScheduledLoaderTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = BootstrapCache.keep(1, null, BootstrapCache.failure(error));
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String scheduleRepeatingSite(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(2);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(2, BootstrapCache.create(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapCache.pass(thrown);
        }
    }

    private static String scheduleDelayedSite(int index, long key) {
        BootstrapCache linked = BootstrapCache.cells.get(3);
        if (linked == null) {
            try {
                linked = BootstrapCache.keep(3, BootstrapCache.create(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = BootstrapCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw BootstrapCache.pass(thrown);
        }
    }

    private static final class BootstrapCache {

        static final AtomicReferenceArray<BootstrapCache> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        BootstrapCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Object create(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static BootstrapCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new BootstrapCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
    }

}
