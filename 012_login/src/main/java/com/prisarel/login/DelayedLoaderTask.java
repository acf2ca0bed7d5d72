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
public class DelayedLoaderTask implements LoaderFuture {

    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int ctorStackDepth = Integer.reverse(1073741824);
    private static int stackDepth;
    private static long msgKey;
    private static int initialDone;
    private static int encryptedCount;
    private static int msgIndexA;
    private static long periodKeyA;
    private static long periodKeyB;
    private static long delayKeyB;
    private static long delayKeyA;
    private static int msgIndexC;
    private static int msgIndexB;
    private static long cipherKey;
    private static int cacheSize;

    private final Runnable action;
    private final String origin;
    private boolean ready;
    private ScheduledTask task;

    static {
        stackDepth = (8388608 >>> 182 | 8388608 << ~182 + 1) & ~0;
        msgIndexC = 0 >>> 173 | 0 << -173;
        msgKey = Long.reverse(9158513750272447223L);
        msgIndexB = Integer.reverse(Integer.MIN_VALUE);
        delayKeyA = Long.reverse(-5397120245388995849L);
        delayKeyB = Long.reverse(-3891110078048108544L);
        msgIndexA = (524288 >>> 146 | 524288 << -146) & ~0;
        periodKeyA = Long.reverse(-5397120245388995849L);
        periodKeyB = Long.reverse(-3891110078048108544L);
        initialDone = 32768 >>> 47 | 32768 << -47;
        cacheSize = 192 >>> 102 | 192 << -102;
        encryptedCount = Integer.reverse(-1073741824);

        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = -1204535024825034579L;
            long keyBytes = cipherKey ^ 0x7196861693541dd8L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (keyBytes >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) ((keyBytes << (i * 8)) >>> 56);

            cipher.init(2, skf.generateSecret(new javax.crypto.spec.DESKeySpec(key)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int i = 1;
            for (int mode = 0; mode < i; mode++) {
                switch (mode) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x5B, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 0x5B, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 0x5B, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x5B, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0x5B, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 0x5B, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x5B, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x5B, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public <T> T getValue() {
        return (T) task;
    }

    @Override
    public String getName() {
        return origin;
    }

    @Override
    public void start() {
        if (task != null) {
            task.cancel();
        }
        ready = initialDone != 0;
    }

    public DelayedLoaderTask scheduleRepeating(VelocityLoader velocityLoader, long l, long l1, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(messageSite1(msgIndexA, periodKeyA ^ periodKeyB));
        }
        task = velocityLoader.getServer().getScheduler()
                .buildTask(velocityLoader, action)
                .delay(l, timeUnit)
                .repeat(l1, timeUnit)
                .schedule();
        return this;
    }

    public DelayedLoaderTask scheduleDelayed(VelocityLoader velocityLoader, long l, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(messageSite2(msgIndexB, delayKeyA ^ delayKeyB));
        }
        task = velocityLoader.getServer().getScheduler()
                .buildTask(velocityLoader, action)
                .delay(l, timeUnit)
                .schedule();
        return this;
    }

    public DelayedLoaderTask schedule(VelocityLoader velocityLoader) {
        if (task != null) {
            throw new IllegalStateException(messageSite0(msgIndexC, msgKey));
        }
        task = velocityLoader.getServer().getScheduler()
                .buildTask(velocityLoader, action)
                .schedule();
        return this;
    }

    DelayedLoaderTask(TaskState taskState, java.util.function.Consumer<LoaderFuture> consumer)
    {
        super();
        this.origin = new Exception().getStackTrace()[stackDepth].toString();
        this.action = () -> {
            try {
                taskState.addListener(this);
                consumer.accept(this);
            } finally {
                taskState.removeListener(this);
            }
        };
    }

    DelayedLoaderTask(TaskState taskState, Runnable runnable)
    {
        super();
        this.origin = new Exception().getStackTrace()[ctorStackDepth].toString();
        this.action = () -> {
            try {
                taskState.addListener(this);
                runnable.run();
            } finally {
                taskState.removeListener(this);
            }
        };
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap below.
    private static String a(int index, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        long seed = key ^ 0x53L ^ 0x7196861693541dd8L;

        if (decryptedCache[index] != null) {
            return decryptedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory skf;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x56, 65));
        }

        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; i++)
            keyBytes[i] = (byte) ((seed << (i * 8)) >>> 56);
        cipher.init(2, skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
        return decryptedCache[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[index])), java.nio.charset.StandardCharsets.UTF_8);
    }

    // Bootstrap that links the message call sites to the string decryption method.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
        Exception error;
        try {
            return new java.lang.invoke.MutableCallSite(caller.findStatic(
                    DelayedLoaderTask.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x3a, 66), DelayedLoaderTask.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            error = e;
        }
        throw new RuntimeException(StringDecoder7.E("", (byte) 0x3a, 69) + name + StringDecoder7.F("", (byte) 0x3a, 70) + type.toString(), error);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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
                        MethodHandles.lookup().findStatic(DelayedLoaderTask.class, "", bootstrapType()),
                        null);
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

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String messageSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    // Lazily linked call sites and handles, kept once per slot.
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
