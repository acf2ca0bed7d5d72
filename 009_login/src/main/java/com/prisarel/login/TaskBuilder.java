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

public class TaskBuilder implements ScheduledTask2 {
    private static int delayKey;
    private static int repeatKey;
    private static int doneFlag;
    private static long delaySalt;
    private static long singleSalt;
    private static String[] decodedStrings;
    private static long cipherSeed;
    private static int singleKey;
    private static long repeatSalt;
    private static int singleMask;
    private static int originFrameIndex = Integer.reverse(1073741824);
    private static int encodedCount;
    private static int repeatMask;
    private static int decodedCapacity;
    private static int repeatStackFrameIndex;
    private static String[] encodedStrings;
    private final Runnable action;
    private final String origin;
    @Generated TaskBuilder(final Runnable action, final String origin) {
        this.action = action;
        this.origin = origin;
    }
    private ScheduledTask scheduledTask;
    private boolean cancelled;
    @Override
    public boolean isEnabled() {
        return cancelled;
    }
    public TaskBuilder scheduleAfter(final VelocityLoader loader, final long delay, final TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(linkOne(delayKey, delaySalt));
        }
        scheduledTask = loader.getServer().getScheduler()
                .buildTask(loader, action)
                .delay(delay, unit)
                .schedule();
        return this;
    }
    @Override
    public void reset() {
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        cancelled = doneFlag != 0;
    }
    // Bootstrap that links the call sites to the string decoder "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TaskBuilder.class,
                            new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                                    (byte) 'f',
                                    66), TaskBuilder.class.getClassLoader()))
                    .asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 'f',
                    69) + name + StringDecoder7.A("",
                    (byte) 'f',
                    65) + type.toString(), e);
        }
    }
    public TaskBuilder scheduleRepeating(final VelocityLoader loader) {
        if (scheduledTask != null) {
            throw new IllegalStateException(linkTwo(singleKey & singleMask, singleSalt));
        }
        scheduledTask = loader.getServer().getScheduler()
                .buildTask(loader, action)
                .schedule();
        return this;
    }
    TaskBuilder(final TaskTracker tracker, final Runnable runnable) {
        origin = new Exception().getStackTrace()[originFrameIndex].toString();
        action = () -> {
            try {
                tracker.begin(this);
                runnable.run();
            } finally {
                tracker.end(this);
            }
        };
    }
    // Decrypts the encoded string at the given index once and caches it.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long stringKey = key ^ 4L ^ 0xb04244da2e196aceL;
        if (decodedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skf;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 39, 68));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (stringKey << (i * 8) >>> 56);
            }
            decryptCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }
    @Override
    public String getName() {
        return origin;
    }
    @Override
    public <T> T getHandle() {
        return (T) scheduledTask;
    }
    static {
        repeatStackFrameIndex = Integer.reverse(1073741824);
        singleKey = Integer.reverse(0);
        singleMask = -1 >>> 188 | -1 << -188;
        singleSalt = Long.reverse(-5798686465179719645L);
        delayKey = (4096 >>> 76 | 4096 << -76) & ~0;
        delaySalt = Long.reverse(-5798686465179719645L);
        repeatKey = Integer.reverse(1073741824);
        repeatMask = -1 >>> 43 | -1 << -43;
        repeatSalt = Long.reverse(-5798686465179719645L);
        doneFlag = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~0;
        decodedCapacity = 3072 >>> 170 | 3072 << ~170 + 1;
        encodedCount = (24 >>> 163 | 24 << ~163 + 1) & ~0;
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCount];
        initStrings();
    }
    public TaskBuilder scheduleRepeating(final VelocityLoader loader, final long delay, final long period, final TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(linkThree(repeatKey & repeatMask, repeatSalt));
        }
        scheduledTask = loader.getServer().getScheduler()
                .buildTask(loader, action)
                .delay(delay, unit)
                .repeat(period, unit)
                .schedule();
        return this;
    }
    private static void initStrings() {
        try {
            cipherSeed = -4316954300774915599L;
            final long initKey = cipherSeed ^ 0xb04244da2e196aceL;
            final Cipher decryptCipher = Cipher.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(
                    new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (initKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (initKey << (i * 8) >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            decryptCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            final int limit = (~1) ^ ~0;
            for (int iter = 0; iter < limit; iter++) {
                switch (iter) {
                    case 0: encodedStrings[0] = StringDecoder7.E("", (byte) 'w', 69); encodedStrings[1] = StringDecoder7.B("", (byte) 'w', 66); encodedStrings[2] = StringDecoder7.A("", (byte) 'w', 65); break;
                    case 1: encodedStrings[0] = StringDecoder7.B("", (byte) 'w', 66); encodedStrings[1] = StringDecoder7.B("", (byte) 'w', 66); encodedStrings[2] = StringDecoder7.C("", (byte) 'w', 67); break;
                    case 2: encodedStrings[0] = StringDecoder7.B("", (byte) 'w', 66); break;
                    case 4: encodedStrings[0] = StringDecoder7.A("", (byte) 'w', 65); break;
                    default: break;
                }
            }
        } catch (final Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }
    TaskBuilder(final TaskTracker tracker, final Consumer<ScheduledTask2> consumer) {
        origin = new Exception().getStackTrace()[repeatStackFrameIndex].toString();
        action = () -> {
            try {
                tracker.begin(this);
                consumer.accept(this);
            } finally {
                tracker.end(this);
            }
        };
    }

    private static String linkOne(int key, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TaskBuilder.class, "", bootstrapType()), null);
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

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkTwo(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkThree(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or the error raised while linking it.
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
