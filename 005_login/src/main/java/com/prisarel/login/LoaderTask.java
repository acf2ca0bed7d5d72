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

public class LoaderTask implements LoginSession2 {

    private static int runnableStackIndex = 8388608 >>> 54 | 8388608 << -54;
    private static int consumerStackIndex;
    private static int immediateIndex;
    private static long immediateKeyA;
    private static long immediateKeyB;
    private static int delayedIndex;
    private static long delayedKeyA;
    private static long delayedKeyB;
    private static int repeatingIndex;
    private static long repeatingKeyA;
    private static long repeatingKeyB;
    private static int cancelledFlag;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private final String origin;
    private final Runnable taskBody;
    private ScheduledTask task;
    private boolean logged;

    static {
        consumerStackIndex = Integer.reverse(1073741824);
        immediateIndex = Integer.reverse(0);
        immediateKeyA = Long.reverse(-3573441919029129579L);
        immediateKeyB = Long.reverse(-6773413839565225984L);
        delayedIndex = (2 >>> 97 | 2 << -97) & ~0;
        delayedKeyA = Long.reverse(-3573441919029129579L);
        delayedKeyB = Long.reverse(-6773413839565225984L);
        repeatingIndex = Integer.reverse(1073741824);
        repeatingKeyA = Long.reverse(-3573441919029129579L);
        repeatingKeyB = Long.reverse(-6773413839565225984L);
        cancelledFlag = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = (24576 >>> 205 | 24576 << -205) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        stringInitialize();
    }

    /**
     * Decrypts the string at the given index and caches it. The bootstrap method looks this method up by its name.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x45L ^ 0xb7cdec5a9528f858L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 105, 69));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (derivedKey >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                bArr[i2] = (byte) (int) (derivedKey << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void stringInitialize() {
        try {
            keySeed = -6236672431538760077L;
            long key = keySeed ^ 0xb7cdec5a9528f858L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bArr[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 107, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 105, 68),
                            LoaderTask.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68) + name
                    + StringDecoder7.E("", (byte) 105, 69) + methodType.toString(), e);
        }
    }

    LoaderTask(TaskContext taskContext, Runnable runnable) {
        this.origin = new Exception().getStackTrace()[runnableStackIndex].toString();
        this.taskBody = () -> {
            try {
                taskContext.taskStarted(this);
                runnable.run();
            } finally {
                taskContext.taskFinished(this);
            }
        };
    }

    @Override
    public <T> T getTask() {
        return (T) this.task;
    }

    @Generated
    LoaderTask(Runnable taskBody, String origin) {
        this.taskBody = taskBody;
        this.origin = origin;
    }

    @Override
    public boolean isLogged() {
        return this.logged;
    }

    LoaderTask(TaskContext taskContext, Consumer<LoginSession2> consumer) {
        this.origin = new Exception().getStackTrace()[consumerStackIndex].toString();
        this.taskBody = () -> {
            try {
                taskContext.taskStarted(this);
                consumer.accept(this);
            } finally {
                taskContext.taskFinished(this);
            }
        };
    }

    public LoaderTask schedule(VelocityLoader velocityLoader) {
        if (this.task != null) {
            throw new IllegalStateException(decryptForImmediate(immediateIndex, immediateKeyA ^ immediateKeyB));
        }
        this.task = velocityLoader.getServer().getScheduler().buildTask(velocityLoader, this.taskBody).schedule();
        return this;
    }

    public LoaderTask scheduleDelayed(VelocityLoader velocityLoader, long j, TimeUnit timeUnit) {
        if (this.task != null) {
            throw new IllegalStateException(decryptForDelayed(delayedIndex, delayedKeyA ^ delayedKeyB));
        }
        this.task = velocityLoader.getServer().getScheduler().buildTask(velocityLoader, this.taskBody).delay(j, timeUnit).schedule();
        return this;
    }

    public LoaderTask scheduleRepeating(VelocityLoader velocityLoader, long j, long j2, TimeUnit timeUnit) {
        if (this.task != null) {
            throw new IllegalStateException(decryptForRepeating(repeatingIndex, repeatingKeyA ^ repeatingKeyB));
        }
        this.task = velocityLoader.getServer().getScheduler().buildTask(velocityLoader, this.taskBody).delay(j, timeUnit).repeat(j2, timeUnit).schedule();
        return this;
    }

    @Override
    public String getUsername() {
        return this.origin;
    }

    @Override
    public void open() {
        if (this.task != null) {
            this.task.cancel();
        }
        this.logged = cancelledFlag != 0;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    private static String decryptForRepeating(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(0, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.propagate(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(1,
                        MethodHandles.lookup().findStatic(LoaderTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e2) {
                callSiteCache = CallSiteCache.store(1, null, e2);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptForImmediate(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(2, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.propagate(th);
        }
    }

    private static String decryptForDelayed(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.store(3, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable th) {
            throw CallSiteCache.propagate(th);
        }
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LoaderTask.CallSiteCache> cells;

        CallSiteCache(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static LoaderTask.CallSiteCache store(int i, Object obj, LinkageError linkageError) {
            LoaderTask.CallSiteCache.cells.compareAndSet(i, null, new LoaderTask.CallSiteCache(obj, linkageError));
            return LoaderTask.CallSiteCache.cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle methodHandle, Object... objArr) {
            try {
                Object objInvokeWithArguments = methodHandle.invokeWithArguments(objArr);
                if (!(objInvokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) objInvokeWithArguments).getTarget().type().equals(objArr[2])) {
                    throw new WrongMethodTypeException();
                }
                return objInvokeWithArguments;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object bootstrapConstant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static <T extends Throwable> RuntimeException propagate(Throwable th) throws T {
            throw (T) th;
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        static {
            cells = new AtomicReferenceArray<>(4);
        }
    }
}
