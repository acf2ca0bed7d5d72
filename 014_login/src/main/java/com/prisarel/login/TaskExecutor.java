package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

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

public class TaskExecutor implements TaskScheduler {
    private static int encryptedCount;
    private static int startIndex = (0 >>> 84 | 0 << ((~0 - 0) & 31)) & 0xFFFFFFFF;
    private static long logKey;
    private static String[] decryptedStrings;
    private static long key;
    private static int decryptedCount;
    private static int retryCount = Integer.reverse(671088640);
    private static long sleepMillis = Long.reverse(2738188573441261568L);
    private static long messageMask;
    private static long logMask;
    private static int messageIndex = Integer.reverse(0);
    private static long messageKey = Long.reverse(-4934163621489549393L);
    private static String[] encryptedStrings;
    private static int logIndex;

    private final VelocityLoader loader;

    @Override
    public ScheduledLoginTask schedule(boolean async,
                                  Runnable runnable) {
        return new ScheduledLoginTask(runnable).schedule2(loader);
    }

    @Override
    public ScheduledLoginTask schedule(boolean async,
                                  Runnable runnable,
                                  long delay,
                                  TimeUnit unit) {
        return new ScheduledLoginTask(runnable).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledLoginTask schedule(boolean async,
                                  Runnable runnable,
                                  long delay,
                                  long period,
                                  TimeUnit unit) {
        return new ScheduledLoginTask(runnable).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledLoginTask schedule(boolean async,
                                  Consumer<PluginSession> consumer) {
        return new ScheduledLoginTask(consumer).schedule2(loader);
    }

    @Override
    public ScheduledLoginTask schedule(boolean async,
                                       Consumer<PluginSession> consumer,
                                       long delay,
                                       TimeUnit unit) {
        return new ScheduledLoginTask(consumer).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledLoginTask schedule(boolean async,
                                       Consumer<PluginSession> consumer,
                                       long delay,
                                       long period,
                                       TimeUnit unit) {
        return new ScheduledLoginTask(consumer).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public void shutdown() {
        // give running tasks a bounded amount of time before interrupting them
        int index = startIndex;
        while (index < retryCount) {
            if (!ScheduledLoginTask.runningThreads.isEmpty()) {
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            index++;
        }

        int panicCount = ScheduledLoginTask.runningThreads.size();
        if (panicCount > 0) {
            ErrorLogger.log(linkedDecrypt(messageIndex, messageKey ^ messageMask) +
                    MessageFormatter.formatLong(panicCount) +
                    linkedDecryptAlt(logIndex, logKey ^ logMask)
            );
            ScheduledLoginTask.runningThreads.forEach(Thread::interrupt);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 2L ^ 0xef89f8f46aeeb3faL;
        String decrypted = decryptedStrings[index];
        if (decrypted == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }

            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(ks);

            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
            decrypted = new String(plainText, StandardCharsets.UTF_8);
            decryptedStrings[index] = decrypted;
        }
        return decrypted;
    }


    static {
        messageMask = Long.reverse(4611686018427387904L);
        logIndex = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << (95 & 31));
        logKey = Long.reverse(-4934163621489549393L);
        logMask = Long.reverse(4611686018427387904L);
        decryptedCount = (4096 >>> 203 | 4096 << ((~0 - 203) & 31)) & 0xFFFFFFFF;
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initTables();
    }

    public TaskExecutor(VelocityLoader loader) {
        this.loader = loader;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup,
                                            String name,
                                            MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(TaskExecutor.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 28, 65),
                            TaskExecutor.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 28, 66) + name + StringDecoder7.B("", (byte) 28, 66) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            key = -721791209258196515L;
            long mixedKey = key ^ 0xef89f8f46aeeb3faL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            int stage = 1;
            int i = 0;
            while (i < stage) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 117, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 117, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        break;
                }
                i++;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkedDecrypt(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(TaskExecutor.bootstrapHandle(), MethodHandles.lookup(), "", TaskExecutor.decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            MethodHandle delegate = target;
            return (String) delegate.invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle candidate = MethodHandles.lookup().findStatic(TaskExecutor.class, "", TaskExecutor.bootstrapType());
                linkage = CallSiteLinkage.keep(1, candidate, null);
            } catch (ReflectiveOperationException failure) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decryptType() {
        Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    private static String linkedDecryptAlt(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", TaskExecutor.decryptType()), null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            MethodHandle delegate = target;
            return (String) delegate.invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object value = target.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    if (!((CallSite) value).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return value;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
                    Object bsmResult = bootstrap.invokeWithArguments(args);
                    return identity.invoke(bsmResult);
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            } else {
                LinkageError mapped = new IncompatibleClassChangeError(source.getMessage());
                if (source instanceof IllegalAccessException) {
                    mapped = new IllegalAccessError(source.getMessage());
                }

                if (source instanceof NoSuchMethodException) {
                    mapped = new NoSuchMethodError(source.getMessage());
                }

                if (source instanceof NoSuchFieldException) {
                    mapped = new NoSuchFieldError(source.getMessage());
                }

                mapped.initCause(source.getCause() == null ? source : source.getCause());
                return mapped;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
