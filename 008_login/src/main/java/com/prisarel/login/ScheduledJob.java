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

public class ScheduledJob implements SchedulerTask {

    private final String origin; // caller's stack frame, used as the task name
    private final Runnable task;
    private ScheduledTask scheduledTask;
    private boolean cancelled;

    private static int consumerFrameIndex;
    private static int runnableFrameIndex = Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << -190;
    private static int authenticatedFlag;
    private static int cancelledFlag;
    private static int encryptedCount;
    private static int decryptedCount;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long stringKey;
    private static int repeatingIndex;
    private static long repeatingKey;
    private static long repeatingKeyMask;
    private static int asyncIndex;
    private static int asyncMask;
    private static long asyncKey;
    private static int delayedIndex;
    private static int delayedMask;
    private static long delayedKey;

    static {
        consumerFrameIndex = Integer.reverse(1073741824);
        asyncIndex = (0 >>> 230 | 0 << ~230 + 1) & ~0;
        asyncMask = Integer.reverse(-1);
        asyncKey = Long.reverse(3822064906539207169L);
        delayedIndex = 8 >>> 131 | 8 << -131;
        delayedMask = -1 >>> 46 | -1 << ~46 + 1;
        delayedKey = Long.reverse(3822064906539207169L);
        repeatingIndex = Integer.reverse(1073741824);
        repeatingKey = Long.reverse(8577866113042450945L);
        repeatingKeyMask = Long.reverse(4755801206503243776L);
        authenticatedFlag = 0 >>> 78 | 0 << -78;
        cancelledFlag = 1048576 >>> 244 | 1048576 << ~244 + 1;
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    ScheduledJob(PendingWaiter pendingWaiter, Runnable task) {
        this.origin = new Exception().getStackTrace()[runnableFrameIndex].toString();
        this.task = () -> {
            try {
                pendingWaiter.register(this);
                task.run();
            } finally {
                pendingWaiter.complete(this);
            }
        };
    }

    ScheduledJob(PendingWaiter pendingWaiter, Consumer<SchedulerTask> task) {
        this.origin = new Exception().getStackTrace()[consumerFrameIndex].toString();
        this.task = () -> {
            try {
                pendingWaiter.register(this);
                task.accept(this);
            } finally {
                pendingWaiter.complete(this);
            }
        };
    }

    @Override
    public String getName() {
        return origin;
    }

    @Override
    public void logout() {
        this.cancelled = cancelledFlag != 0;
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    @Override
    public boolean isAuthenticated() {
        return authenticatedFlag != 0;
    }

    public ScheduledJob scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(repeatingMessage(repeatingIndex, repeatingKey ^ repeatingKeyMask));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, period, unit);
        return this;
    }

    public ScheduledJob scheduleDelayed(Plugin plugin, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(delayedMessage(delayedIndex & delayedMask, delayedKey));
        }
        scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, unit);
        return this;
    }

    public ScheduledJob runAsync2(Plugin plugin) {
        if (scheduledTask != null) {
            throw new IllegalStateException(asyncMessage(asyncIndex & asyncMask, asyncKey));
        }
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public <T> T unwrap() {
        return (T) scheduledTask;
    }

    private static void loadEncryptedStrings() {
        try {
            stringKey = -9200428106478956306L;
            long key = stringKey ^ 0x2a059af8f1bc0ce5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 45, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method, so it keeps its short name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x42L ^ 0x2a059af8f1bc0ce5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 20, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (mixedKey << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each message is resolved once through its own call site bound to the bootstrap method
    private static String repeatingMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String asyncMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String delayedMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ScheduledJob.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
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

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(ScheduledJob.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 91, 69),
                            ScheduledJob.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 91, 69) + name
                    + StringDecoder7.C("", (byte) 91, 67) + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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
