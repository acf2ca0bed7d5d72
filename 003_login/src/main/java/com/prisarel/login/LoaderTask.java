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

public class LoaderTask implements AuthSession {
    private static int runnableFrameIndex = Integer.reverse(1073741824);
    private static int consumerFrameIndex = (2097152 >>> 212 | 2097152 << ~212 + 1) & ~0;
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int encryptedCount;
    private static int decryptedCacheSize;

    private static int delayKeyInt;
    private static long delayKeyLong;
    private static long delayKeyMask;
    private static int repeatKeyInt;
    private static long repeatKeyLong;
    private static long repeatKeyMask;
    private static int cancelFlag;
    private static int lookupKeyInt = (0 >>> 155 | 0 << -155) & ~0;
    private static long lookupKeyLong;

    private final String creationSite;
    private ScheduledTask task;
    private final Runnable taskBody;
    private boolean active;


    static {
        lookupKeyLong = Long.reverse(-6567015313586973905L);
        delayKeyInt = (256 >>> 40 | 256 << ~40 + 1) & ~0;
        delayKeyLong = Long.reverse(5971006049012486959L);
        delayKeyMask = Long.reverse(-720575940379279360L);
        repeatKeyInt = 67108864 >>> 89 | 67108864 << ~89 + 1;
        repeatKeyLong = Long.reverse(5971006049012486959L);
        repeatKeyMask = Long.reverse(-720575940379279360L);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedCacheSize = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Looked up by the name "a" from the bootstrap method.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x6fL ^ 0x672b3442cc86328L;
        if (decryptedCache[i] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 4, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xFF);
            for (int kk = 1; kk < 8; kk++) {
                keyBytes[kk] = (byte) (key << (kk * 8) >>> 56 & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[i]);
            byte[] obfuscatedBytes = cipher.doFinal(encryptedBytes);
            decryptedCache[i] = new String(obfuscatedBytes, StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    public LoaderTask schedule2(VelocityLoader loader) {
        if (task != null) {
            throw new IllegalStateException(stringSite0(lookupKeyInt, lookupKeyLong));
        }

        task = loader.getServer().getScheduler()
                .buildTask(loader, taskBody)
                .schedule();
        return this;
    }

    @Override
    public <T> T get2() {
        //noinspection unchecked
        return (T) task;
    }

    @Override
    public void reset() {
        ScheduledTask currentTask = this.task;
        if (currentTask != null) {
            currentTask.cancel();
        }
        active = cancelFlag != 0;
    }

    @Override
    public String getLabel() {
        return creationSite;
    }

    public LoaderTask scheduleDelayed(VelocityLoader loader, long i, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(stringSite1(delayKeyInt, delayKeyLong ^ delayKeyMask));
        }
        task = loader.getServer().getScheduler()
                .buildTask(loader, taskBody)
                .delay(i, timeUnit)
                .schedule();
        return this;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    public LoaderTask scheduleRepeating(VelocityLoader loader, long l, long l1, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(stringSite2(repeatKeyInt, repeatKeyLong ^ repeatKeyMask));
        }
        task = loader.getServer().getScheduler()
                .buildTask(loader, taskBody)
                .delay(l, timeUnit)
                .repeat(l1, timeUnit)
                .schedule();
        return this;
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -808228020671038646L;
            long key = cipherKey ^ 0x672b3442cc86328L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56 & 0xFF);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> 56 & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int idx = 1, i = 0; i < idx; i++)
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 28, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    default:
                        break;
                }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(caller.findStatic(LoaderTask.class, new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 90, 69), LoaderTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 90, 67) + name + StringDecoder7.C("", (byte) 90, 67) + type.toString(), e);
        }
    }

    @Generated
    LoaderTask(Runnable taskBody, String creationSite) {
        this.taskBody = taskBody;
        this.creationSite = creationSite;
    }

    LoaderTask(TaskTracker taskTracker, Runnable task) {
        final var frame = new Exception().getStackTrace()[runnableFrameIndex];
        this.creationSite = frame.toString();
        this.taskBody = () -> {
            try {
                taskTracker.markRunning(this);
                task.run();
            } finally {
                taskTracker.markDone(this);
            }
        };
    }

    LoaderTask(TaskTracker taskTracker, Consumer<AuthSession> task) {
        final var frame = new Exception().getStackTrace()[consumerFrameIndex];
        this.creationSite = frame.toString();
        this.taskBody = () -> {
            try {
                taskTracker.markRunning(this);
                task.accept(this);
            } finally {
                taskTracker.markDone(this);
            }
        };
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoaderTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(p0, p1);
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
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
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
