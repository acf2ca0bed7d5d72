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

public class PluginTaskScheduler implements ScheduledTask2 {

    private final String origin;
    private final boolean async;
    private final Runnable task;

    private BukkitTask bukkitTask;
    private boolean cancelled;

    PluginTaskScheduler(boolean async, ListenerLatch latch, Consumer<ScheduledTask2> taskConsumer) {
        this.origin = new Exception().getStackTrace()[consumerCallerIndex].toString();
        this.async = async;
        this.task = () -> {
            try {
                latch.addListener(this);
                taskConsumer.accept(this);
            } finally {
                latch.removeListener(this);
            }
        };
    }

    PluginTaskScheduler(boolean async, ListenerLatch latch, Runnable runnable) {
        this.origin = new Exception().getStackTrace()[callerFrameIndex].toString();
        this.async = async;
        this.task = () -> {
            try {
                latch.addListener(this);
                runnable.run();
            } finally {
                latch.removeListener(this);
            }
        };
    }

    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        if (bukkitTask != null) {
            bukkitTask.cancel();
        }
        cancelled = cancelledValue != 0;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getHandle() {
        return (T) bukkitTask;
    }

    public PluginTaskScheduler scheduleNow(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return this;
        if (bukkitTask != null) {
            throw new IllegalStateException(stringSite2(asyncMsgIndex, startedKeyA ^ startedKeyB));
        }
        bukkitTask = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, task) : plugin.getServer().getScheduler().runTask(plugin, task);
        return this;
    }

    public PluginTaskScheduler scheduleLater(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
        if (!plugin.isEnabled()) return this;
        if (bukkitTask != null) {
            throw new IllegalStateException(stringSite1(laterMsgIndex & laterMsgKey, startedKeyC));
        }

        bukkitTask = async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, task, timeUnit.toMillis(delay) / laterAsyncDivisor)
                : plugin.getServer().getScheduler().runTaskLater(plugin, task, timeUnit.toMillis(delay) / laterSyncDivisor);
        return this;
    }

    public PluginTaskScheduler scheduleRepeating(JavaPlugin plugin, long delayBeforeRepeat, long repeatDelay, TimeUnit timeUnit) {
        if (!plugin.isEnabled()) return this;
        if (bukkitTask != null) {
            throw new IllegalStateException(stringSite0(repeatMsgIndex & runningMsgIndex, runningMsgKey));
        }

        bukkitTask = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, task, timeUnit.toMillis(delayBeforeRepeat) / repeatAsyncDelayDivisor,
                timeUnit.toMillis(repeatDelay) / repeatAsyncPeriodDivisor)
                : plugin.getServer().getScheduler().runTaskTimer(plugin, task, timeUnit.toMillis(delayBeforeRepeat) / repeatSyncDelayDivisor,
                timeUnit.toMillis(repeatDelay) / repeatSyncPeriodDivisor);
        return this;
    }

    static {
        callerFrameIndex = Integer.reverse(1073741824);
        consumerCallerIndex = 2;
        asyncMsgIndex = 0;
        startedKeyA = Long.reverse(-2119783411929603918L);
        startedKeyB = 0x2FL;
        laterMsgIndex = 1;
        laterMsgKey = -1;
        startedKeyC = Long.reverse(1627211478042648754L);
        // 50 ms per server tick
        laterAsyncDivisor = 50L;
        laterSyncDivisor = 50L;
        runningMsgIndex = -1;
        repeatMsgIndex = 2;
        runningMsgKey = Long.reverse(1627211478042648754L);
        repeatAsyncDelayDivisor = 50L;
        repeatAsyncPeriodDivisor = 50L;
        repeatSyncDelayDivisor = 50L;
        repeatSyncPeriodDivisor = 50L;
        cancelledValue = 1;
        decryptCacheSize = 3;
        encryptedCacheSize = 3;
        decryptedStrings = new String[PluginTaskScheduler.decryptCacheSize];
        encryptedStrings = new String[PluginTaskScheduler.encryptedCacheSize];
        initTextTables();
    }
    private static int consumerCallerIndex;
    private static int asyncMsgIndex;
    private static long startedKeyA;
    private static long startedKeyB;
    private static int laterMsgIndex;
    private static int laterMsgKey;
    private static long startedKeyC;
    private static long laterAsyncDivisor;
    private static long laterSyncDivisor;
    private static int runningMsgIndex;
    private static int repeatMsgIndex;
    private static long runningMsgKey;
    private static long repeatAsyncDelayDivisor;
    private static long repeatAsyncPeriodDivisor;
    private static long repeatSyncDelayDivisor;
    private static long repeatSyncPeriodDivisor;
    private static int cancelledValue;
    private static int callerFrameIndex;
    private static int decryptCacheSize;
    private static int encryptedCacheSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long seed;

    private static void initTextTables() {
        try {
            seed = 5550076122468755783L;
            long key = seed ^ 0x813228b5206b73a2L;
            Cipher dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int bb = 1; bb < 8; bb++) {
                keyBytes[bb] = (byte)(key << (bb * 8) >>> 56);
            }
            dc.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Only table 0 is filled; the other cases are never reached.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 84, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 84, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 84, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 84, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 84, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class LinkageCell {

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int key, Object value, LinkageError error) {
            cells.compareAndSet(key, null, new LinkageCell(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... info) {
            try {
                Object result = handle.invokeWithArguments(info);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        @SuppressWarnings("cast")
        static Object constant(MethodHandle handle, Object... info) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)info[2]).invoke(handle.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError x = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                x = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                x = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                x = new NoSuchFieldError(e.getMessage());
            }
            x.initCause(e.getCause() == null ? e : e.getCause());
            return x;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }

    }

    // Links each string call site to a(int, long), found by its name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginTaskScheduler.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 105, 66), PluginTaskScheduler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 105, 66) + name + StringDecoder7.E("", (byte) 105, 69) + type.toString(), e);
        }
    }

    private static String stringSite0(int index, long k) {
        LinkageCell c = LinkageCell.cells.get(0);
        if (c == null) {
            try {
                c = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, k);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String stringSite1(int index, long k) {
        LinkageCell c = LinkageCell.cells.get(2);
        if (c == null) {
            try {
                c = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, k);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static String stringSite2(int index, long k) {
        LinkageCell c = LinkageCell.cells.get(3);
        if (c == null) {
            try {
                c = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                c = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(index, k);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
        BadPaddingException, IllegalBlockSizeException {
        k ^= 0x2fL;
        k ^= 0x813228b5206b73a2L;
        if (decryptedStrings[index] == null) {
            Cipher dc;
            SecretKeyFactory kf;
            try {
                dc = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 48, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(k >>> 56);
            for (int bb = 1; bb < 8; bb++) {
                keyBytes[bb] = (byte)(k << (bb * 8) >>> 56);
            }
            dc.init(Cipher.DECRYPT_MODE, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(dc.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if (c == null) {
            try {
                c = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PluginTaskScheduler.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                c = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                c = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

}
