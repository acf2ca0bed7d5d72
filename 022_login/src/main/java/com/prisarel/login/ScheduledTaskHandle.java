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

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class ScheduledTaskHandle implements LoginSession {
    private static int decryptedCount, encryptedCount;
    private static String[] decryptedStrings, encryptedStrings;
    private static long stringKey;

    private static int errorOffset = (0 >>> 175 | 0 << -(175) + (-1) + 0 + 1) & (-1) | 0 & 0;
    private static int errorMask = Integer.reverse(-1);
    private static int errorCodeA = Integer.reverse(-2147483648);
    private static long errorCodeB = Long.reverse(7377797262639030678L);
    private static long errorCodeC = Long.reverse(432345564227567616L);
    private static long messageKey = Long.reverse(6945451698411463062L);
    private static long asyncDelayDivisor = Long.reverse(5476377146882523136L);
    private static long syncDelayDivisor = Long.reverse(5476377146882523136L);
    private static int errorMaskA = (1024 >>> 105 | 1024 << -(105) + (-1) + 0 + 1) & (-1) | 1024 & 0;
    private static int errorMaskB = Integer.reverse(-1);
    private static long lookupKey = Long.reverse(6945451698411463062L);
    private static long asyncTimerDelayDivisor = Long.reverse(5476377146882523136L);
    private static long asyncTimerPeriodDivisor = Long.reverse(5476377146882523136L);
    private static long syncTimerDelayDivisor = Long.reverse(5476377146882523136L);
    private static long syncTimerPeriodDivisor = Long.reverse(5476377146882523136L);
    private static int syncFlags = Integer.reverse(-2147483648);
    private static int asyncFlags = Integer.reverse(0);
    private boolean cancelled;
    private static int cancelMarker = Integer.reverse(-2147483648);
    private final boolean async;
    private final Runnable runnable;
    private BukkitTask task;
    public ScheduledTaskHandle startDelayed(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(startDelayedMessage(errorCodeA, errorCodeB ^ errorCodeC));
            }
            task = async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, runnable, timeUnit.toMillis(delay) / asyncDelayDivisor) : plugin.getServer().getScheduler().runTaskLater(plugin, runnable, timeUnit.toMillis(delay) / syncDelayDivisor);
        }

        return this;
    }

    @Override
    public boolean isAuthenticated() {
        return cancelled;
    }

    // Looked up by name from the call site bootstrap below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = key ^ 96L ^ 0x3ebe942fd0658648L;

        if (decryptedStrings[index] == null) {
            Cipher c; SecretKeyFactory sF;
            try {
                c = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                sF = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));

            } catch (Exception cE) { throw new RuntimeException(StringDecoder7.D("", (byte) 93, 68)); }

            byte[] k7 = new byte[8];
            k7[0] = (byte) (k >>> 56); for (int kI = 1; kI < 8; ++kI) k7[kI] = (byte) (k << kI * 8 >>> 56);

            c.init(2, sF.generateSecret(new DESKeySpec(k7)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public void reset() {
        if (task != null) {
            task.cancel();
        }

        cancelled = cancelMarker != 0;
    }

    @Override
    public boolean isPending() {
        return !async ? (syncFlags & 1) != 0 : (asyncFlags & 1) != 0;
    }

    // Bootstrap that links the message call sites to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledTaskHandle.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 88, 67), ScheduledTaskHandle.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 88, 66) + name + StringDecoder7.F("", (byte) 88, 70) + type.toString(), e);
        }
    }

    static void cancelTasks(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    public ScheduledTaskHandle startTask(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(startTaskMessage(errorOffset & errorMask, messageKey));
            }
            task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable) : plugin.getServer().getScheduler().runTask(plugin, runnable);
        }

        return this;
    }

    @Override
    public <T> T provide() {
        return (T) task;
    }

    ScheduledTaskHandle(boolean async, Runnable runnable) {
        this.async = async;
        this.runnable = runnable;
    }

    public ScheduledTaskHandle startTimer(JavaPlugin plugin, long delay, long period, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(startTimerMessage(errorMaskA & errorMaskB, lookupKey));
            }

            task = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, runnable, timeUnit.toMillis(delay) / asyncTimerDelayDivisor, timeUnit.toMillis(period) / asyncTimerPeriodDivisor) : plugin.getServer().getScheduler().runTaskTimer(plugin, runnable, timeUnit.toMillis(delay) / syncTimerDelayDivisor, timeUnit.toMillis(period) / syncTimerPeriodDivisor);
        }

        return this;
    }

    @Override
    public Runnable getTask() {
        return runnable;
    }

    ScheduledTaskHandle(boolean async, Consumer<LoginSession> consumer) {
        this.async = async;
        this.runnable = () -> consumer.accept(this);
    }

    static {
        try {
            decryptedStrings = new String[decryptedCount = (((3072 >>> 74 | 3072 << -(74) + (-1) + 0 + 1) & (-1) | 3072 & 0))]; encryptedStrings = new String[encryptedCount = (Integer.reverse(-1073741824))];
            stringKey = 7604132354949170790L;

            {
                    long k = stringKey ^ 0x3ebe942fd0658648L;

                    Cipher c = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
                    SecretKeyFactory sF = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));

                    byte[] k7 = new byte[8];
                    k7[0] = (byte) (k >>> 56); for (int kI = 1; kI < 8; ++kI) k7[kI] = (byte) (k << kI * 8 >>> 56);

                    c.init(2, sF.generateSecret(new DESKeySpec(k7)), new IvParameterSpec(new byte[8]));

                for (int index = 0, limit = 1; index < limit; ++index) {
                        switch (index) {
                            case 0: encryptedStrings[0] = StringDecoder7.B("", (byte) 47, 66); encryptedStrings[1] = StringDecoder7.F("", (byte) 47, 70); encryptedStrings[2] = StringDecoder7.C("", (byte) 47, 67); break;
                            case 1: encryptedStrings[0] = StringDecoder7.D("", (byte) 47, 68); encryptedStrings[1] = StringDecoder7.B("", (byte) 47, 66); encryptedStrings[2] = StringDecoder7.C("", (byte) 47, 67); break;
                            case 2: encryptedStrings[0] = StringDecoder7.F("", (byte) 47, 70); break;
                            case 4: encryptedStrings[0] = StringDecoder7.E("", (byte) 47, 69); break;
                            default: break;
                        }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String startTaskMessage(int index, long key) {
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
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ScheduledTaskHandle.class, "", bootstrapType()), null);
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

    private static String startDelayedMessage(int index, long key) {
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

    private static String startTimerMessage(int index, long key) {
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
