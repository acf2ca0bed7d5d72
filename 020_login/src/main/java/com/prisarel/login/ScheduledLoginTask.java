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

public class ScheduledLoginTask implements ManagedTask {

    private static String[] cipherTexts;

    private static int runnableFrameIndex;
    private static int consumerFrameIndex;

    private static int scheduleIndex;
    private static long scheduleKey;
    private static long scheduleMask;
    private static int repeatingIndex;
    private static long repeatingKey;
    private static long repeatingMask;
    private static int delayedIndex;
    private static int delayedMask;
    private static long delayedKey;
    private static int cancelFlag;
    private static int plainTextCount;
    private static int cipherTextCount;
    private static String[] plainTexts;
    private static long seed;
    private final Runnable body;
    private final String origin;
    private ScheduledTask task;
    private boolean cancelled;

    static {
        runnableFrameIndex = 2;
        consumerFrameIndex = 2;
        scheduleIndex = 0;
        scheduleKey = Long.reverse(2971703866891173614L);
        scheduleMask = Long.reverse(-6341068275337658368L);
        delayedIndex = 1;
        delayedMask = -1;
        delayedKey = Long.reverse(-9133971931480719634L);
        repeatingIndex = 2;
        repeatingKey = Long.reverse(2971703866891173614L);
        repeatingMask = Long.reverse(-6341068275337658368L);
        cancelFlag = 1;
        plainTextCount = 3;
        cipherTextCount = 3;
        plainTexts = new String[plainTextCount];
        cipherTexts = new String[cipherTextCount];
        initCipherTexts();
    }


    @Generated
    ScheduledLoginTask(Runnable body, String origin) {
        this.body = body;
        this.origin = origin;
    }

    ScheduledLoginTask(TaskContext context, Runnable task) {
        this.origin = new Exception().getStackTrace()[runnableFrameIndex].toString();
        this.body = () -> {
            try {
                context.register(this);
                task.run();
            } finally {
                context.unregister(this);
            }
        };
    }

    ScheduledLoginTask(TaskContext context, Consumer<ManagedTask> taskConsumer) {
        this.origin = new Exception().getStackTrace()[consumerFrameIndex].toString();
        this.body = () -> {
            try {
                context.register(this);
                taskConsumer.accept(this);
            } finally {
                context.unregister(this);
            }
        };
    }

    @Override
    public void reload() {
        if (task != null) {
            task.cancel();
        }
        cancelled = cancelFlag != 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getTask() {
        return (T) task;
    }

    @Override
    public String getName() {
        return origin;
    }

    public ScheduledLoginTask schedule(VelocityLoader loader) {
        if (task != null) {
            throw new IllegalStateException(scheduleSiteText(scheduleIndex, scheduleKey ^ scheduleMask));
        }
        task = loader.getServer().getScheduler()
                .buildTask(loader, body)
                .schedule();
        return this;
    }

    @Override
    public boolean isEnabled() {
        return cancelled;
    }

    public ScheduledLoginTask scheduleRepeating(VelocityLoader loader, long initialDelay, long delay, TimeUnit unit) {
        if (task != null) {
            throw new IllegalStateException(repeatingSiteText(repeatingIndex, repeatingKey ^ repeatingMask));
        }
        task = loader.getServer().getScheduler()
                .buildTask(loader, body)
                .delay(initialDelay, unit)
                .repeat(delay, unit)
                .schedule();
        return this;
    }

    public ScheduledLoginTask scheduleDelayed(VelocityLoader loader, long delay, TimeUnit unit) {
        if (task != null) {
            throw new IllegalStateException(delayedSiteText(delayedIndex & delayedMask, delayedKey));
        }
        task = loader.getServer().getScheduler()
                .buildTask(loader, body)
                .delay(delay, unit)
                .schedule();
        return this;
    }

    private static void initCipherTexts() {
        try {
            seed = 8610827272359361684L;
            long key = seed ^ 0x442fffc024813f86L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.E("", (byte) 30, 69);
                        cipherTexts[1] = StringDecoder7.D("", (byte) 30, 68);
                        cipherTexts[2] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 30, 68);
                        cipherTexts[1] = StringDecoder7.C("", (byte) 30, 67);
                        cipherTexts[2] = StringDecoder7.C("", (byte) 30, 67);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 30, 70);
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

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x15L ^ 0x442fffc024813f86L;
        if (plainTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 85, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])),
                    StandardCharsets.UTF_8);
        }
        return plainTexts[index];
    }

    // Links a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledLoginTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 34, 70),
                            ScheduledLoginTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + name
                    + StringDecoder7.B("", (byte) 34, 66) + type.toString(), e);
        }
    }

    private static String scheduleSiteText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ScheduledLoginTask.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String repeatingSiteText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String delayedSiteText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches linked call sites, or the error raised while linking them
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
