package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import lombok.RequiredArgsConstructor;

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

@RequiredArgsConstructor
public class LoaderScheduler implements Scheduler {

    private static int encryptedCount;
    private static int waitRounds;
    private static String[] encrypted;
    private static long suffixKey;
    private static int prefixIndex;
    private static long suffixMask;
    private static int suffixIndex;
    private static long waitMillis;
    private static String[] decrypted;
    private static long prefixKey;
    private static int decryptedCount;
    private static long seed;
    private static int waitStart = (0 >>> 231 | 0 << ~231 + 1) & ~0;

    private final VelocityLoader loader;

    static {
        waitRounds = Integer.reverse(671088640);
        waitMillis = Long.reverse(2738188573441261568L);
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(3830072749975453944L);
        suffixIndex = 64 >>> 198 | 64 << -198;
        suffixKey = Long.reverse(371308236154913016L);
        suffixMask = Long.reverse(3458764513820540928L);
        decryptedCount = 268435456 >>> 59 | 268435456 << -59;
        encryptedCount = (1048576 >>> 51 | 1048576 << ~51 + 1) & ~0;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
    }

    @Override
    public ScheduledJob runTask(boolean async, Consumer<AuthStateHandler> taskConsumer) {
        return new ScheduledJob(taskConsumer).schedule2(loader);
    }

    @Override
    public ScheduledJob runRunnable(boolean async, Runnable runnable) {
        return new ScheduledJob(runnable).schedule2(loader);
    }

    @Override
    public ScheduledJob scheduleDelayedRunnable(boolean async, 
                                                Consumer<AuthStateHandler> taskConsumer, 
                                                long initialDelay, 
                                                TimeUnit unit) {
        return new ScheduledJob(taskConsumer).scheduleDelayed(loader, initialDelay, unit);
    }

    @Override
    public ScheduledJob scheduleDelayed(boolean async, 
                                        Runnable runnable, 
                                        long initialDelay, 
                                        TimeUnit unit) {
        return new ScheduledJob(runnable).scheduleDelayed(loader, initialDelay, unit);
    }

    @Override
    public ScheduledJob scheduleRepeating(boolean async, 
                                          Consumer<AuthStateHandler> taskConsumer, 
                                          long delay, 
                                          long period, 
                                          TimeUnit unit) {
        return new ScheduledJob(taskConsumer).scheduleRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledJob scheduleRepeatingRunnable(boolean async, 
                                                  Runnable runnable, 
                                                  long delay, 
                                                  long period, 
                                                  TimeUnit unit) {
        return new ScheduledJob(runnable).scheduleRepeating(loader, delay, period, unit);
    }

    // Gives pending jobs a few rounds to finish, then interrupts whatever is left.
    @Override
    public void cancelAll() {
        for (int round = waitStart; round < waitRounds; round++) {
            if (!ScheduledJob.JOBS.isEmpty()) {
                try {
                    Thread.sleep(waitMillis);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        int jobs = ScheduledJob.JOBS.size();
        if (jobs <= 0) {
            return;
        }

        LoginLogger.debug(messageStart(prefixIndex, prefixKey) + Numbers.formatNumber(jobs)
                + messageEnd(suffixIndex, suffixKey ^ suffixMask));
        ScheduledJob.JOBS.forEach(Thread::interrupt);
    }

    // Bootstrap method linking a call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoaderScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 4, 65), LoaderScheduler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 4, 68) + name + StringDecoder7.C("", (byte) 4, 67)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keySeed ^ 0xcL ^ 0x4ae4e3ebd07c75cfL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 59, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadEncrypted() {
        try {
            seed = 2234643558154167456L;
            long key = seed ^ 0x4ae4e3ebd07c75cfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 87, 67);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 87, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 87, 67);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 87, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 87, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 87, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageStart(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1,
                        MethodHandles.lookup().findStatic(LoaderScheduler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageEnd(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;
        CallSiteCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCell keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new CallSiteCell(value, error));
            return cells.get(key);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) out = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) out = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) out = new NoSuchFieldError(error.getMessage());
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) out).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }
        static <X extends Throwable> RuntimeException pass(Throwable error) throws X { throw (X) error; }
    }

}
