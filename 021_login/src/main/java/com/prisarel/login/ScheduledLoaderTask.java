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

import lombok.Generated;

public class ScheduledLoaderTask implements LoginSession {
    private static int delayedKeyBits;
    private static long repeatingSeed;
    private static int repeatingKey;
    private static long scheduleSeed;
    private static long desKey;
    private static int encryptedCount2;
    private static String[] encryptedStrings2;
    private final String origin2;
    private boolean cancelled;
    private static String[] encryptedStrings0;
    private static int scheduleKey;
    private static int encryptedCount0;
    private static long repeatingSeedMask;
    private ScheduledTask scheduledTask;
    private final Runnable task;
    private static long delayedSeed;
    private static int consumerCallerSkip;
    private static int cancelFlagBits;
    private static int delayedKeyMask;
    private static int callerSkip = (64 >>> 197 | 64 << -197) & ~0;

    static {
        consumerCallerSkip = 2 >>> 224 | 2 << ~224 + 1;
        scheduleKey = Integer.reverse(0);
        scheduleSeed = Long.reverse(2655024999505208626L);
        delayedKeyBits = (2 >>> 97 | 2 << ~97 + 1) & ~0;
        delayedKeyMask = (-1 >>> 93 | -1 << ~93 + 1) & ~0;
        delayedSeed = Long.reverse(2655024999505208626L);
        repeatingKey = 16777216 >>> 55 | 16777216 << ~55 + 1;
        repeatingSeed = Long.reverse(8419632522539443506L);
        repeatingSeedMask = Long.reverse(5764607523034234880L);
        cancelFlagBits = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
        encryptedCount0 = Integer.reverse(-1073741824);
        encryptedCount2 = Integer.reverse(-1073741824);
        encryptedStrings0 = new String[encryptedCount0];
        encryptedStrings2 = new String[encryptedCount2];
        loadStrings();
    }

    private static void loadStrings() {
        try {
            desKey = 5522629966796233518L;
            long key = desKey ^ 0x4e42e0082d8e292eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = (new byte[8]);
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings2[0] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings2[1] = StringDecoder7.A("", (byte) 0, 65);
                        encryptedStrings2[2] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    case 1:
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 0, 69);
                        encryptedStrings2[1] = StringDecoder7.D("", (byte) 0, 68);
                        encryptedStrings2[2] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    case 2:
                        encryptedStrings2[0] = StringDecoder7.E("", (byte) 0, 69);
                        break;
                    case 4:
                        encryptedStrings2[0] = StringDecoder7.A("", (byte) 0, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    ScheduledLoaderTask(ListenerRegistry listenerRegistry, Consumer<LoginSession> callback) {
        this.origin2 = (new Exception()).getStackTrace()[consumerCallerSkip].toString();
        this.task = () -> {
            try {
                listenerRegistry.markRunning(this);
                callback.accept(this);
            } finally {
                listenerRegistry.markFinished(this);
            }
        };
    }

    @Override
    public String getOrigin() {
        return this.origin2;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0xaL ^ 0x4e42e0082d8e292eL;
        if (encryptedStrings0[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 17, 70));
            }

            byte[] keyBytes = (new byte[8]);
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            encryptedStrings0[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
        }

        return encryptedStrings0[index];
    }

    ScheduledLoaderTask(ListenerRegistry listenerRegistry, Runnable runnable) {
        this.origin2 = (new Exception()).getStackTrace()[callerSkip].toString();
        this.task = () -> {
            try {
                listenerRegistry.markRunning(this);
                runnable.run();
            } finally {
                listenerRegistry.markFinished(this);
            }
        };
    }

    @Generated
    ScheduledLoaderTask(Runnable task, String origin) {
        this.task = task;
        this.origin2 = origin;
    }

    public ScheduledLoaderTask schedule2(VelocityLoader loader) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(message0(scheduleKey, scheduleSeed));
        } else {
            this.scheduledTask = loader.getServer().getScheduler().buildTask(loader, this.task).schedule();
            return this;
        }
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    public ScheduledLoaderTask scheduleDelayed(VelocityLoader loader, long delay, TimeUnit unit) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(message1(delayedKeyBits & delayedKeyMask, delayedSeed));
        } else {
            this.scheduledTask = loader.getServer().getScheduler().buildTask(loader, this.task).delay(delay, unit).schedule();
            return this;
        }
    }

    @Override
    public void cancel() {
        if (this.scheduledTask != null) {
            this.scheduledTask.cancel();
        }

        this.cancelled = cancelFlagBits != 0;
    }

    public ScheduledLoaderTask scheduleRepeating(VelocityLoader loader, long delay, long period, TimeUnit unit) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(message2(repeatingKey, repeatingSeed ^ repeatingSeedMask));
        } else {
            this.scheduledTask = loader.getServer().getScheduler().buildTask(loader, this.task).delay(delay, unit).repeat(period, unit).schedule();
            return this;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledLoaderTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 1, 66), ScheduledLoaderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 1, 70) + name + StringDecoder7.D("", (byte) 1, 68) + type.toString(), e);
        }
    }

    @Override
    public <T> T get2() {
        return (T) this.scheduledTask;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String message0(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), (LinkageError) null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ScheduledLoaderTask.class, "", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, (Object) null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, (Object) null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String message1(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), (LinkageError) null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String message2(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), (LinkageError) null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, (Object) null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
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

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (CallSiteCache) (null), new CallSiteCache(value, error));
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
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                Object expected = arguments[2];
                if (!site.getTarget().type().equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expected = (Class<?>) arguments[2];
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity(expected).invoke(result);
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError wrapper = new IncompatibleClassChangeError(error.getMessage());

            if (error instanceof IllegalAccessException) {
                wrapper = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                wrapper = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                wrapper = new NoSuchFieldError(error.getMessage());
            }

            wrapper.initCause(error.getCause() == null ? error : error.getCause());
            return wrapper;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
