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
    private static int runnableOriginFrame = 2;
    private static int consumerOriginFrame = 2;
    private static int onceMessageIndex = 0;
    private static long onceMessageKey = Long.reverse(932431383061895603L);
    private static int laterMessageIndex = 1;
    private static long laterMessageKeyPart = Long.reverse(4823541461110004147L);
    private static long laterMessageKeyMask = Long.reverse(5620492334958379008L);
    private static long laterAsyncMillisPerTick = 50L;
    private static long laterSyncMillisPerTick = 50L;
    private static int repeatingMessageIndex = 2;
    private static long repeatingMessageKey = Long.reverse(932431383061895603L);
    private static long repeatingAsyncDelayMillisPerTick = 50L;
    private static long repeatingAsyncPeriodMillisPerTick = 50L;
    private static long repeatingSyncDelayMillisPerTick = 50L;
    private static long repeatingSyncPeriodMillisPerTick = 50L;
    private static int cancelledFlag = 1;
    private static int decryptedCount = 3;
    private static int encryptedCount = 3;
    private static long stringSeed;
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    private final Runnable taskBody;
    private final String origin;
    private final boolean async;
    private BukkitTask task;
    private boolean cancelled;

    static {
        loadEncryptedStrings();
    }

    @Override
    public void cancel() {
        if (this.task != null) {
            this.task.cancel();
        }
        this.cancelled = cancelledFlag != 0;
    }

    PluginTaskScheduler(boolean async, ListenerRegistry registry, Runnable runnable) {
        this.origin = new Exception().getStackTrace()[runnableOriginFrame].toString();
        this.async = async;
        this.taskBody = () -> {
            try {
                registry.register(this);
                runnable.run();
            } finally {
                registry.unregister(this);
            }
        };
    }

    PluginTaskScheduler(boolean async, ListenerRegistry registry, Consumer<ScheduledTask2> consumer) {
        this.origin = new Exception().getStackTrace()[consumerOriginFrame].toString();
        this.async = async;
        this.taskBody = () -> {
            try {
                registry.register(this);
                consumer.accept(this);
            } finally {
                registry.unregister(this);
            }
        };
    }

    // Decrypts an encrypted string on first use and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x72L ^ 0x85ca2f9d6fce7959L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = -3631824169830379710L;
            long seed = stringSeed ^ 0x85ca2f9d6fce7959L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public PluginTaskScheduler scheduleRepeating(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(messageSite0(repeatingMessageIndex, repeatingMessageKey));
            }

            this.task = this.async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this.taskBody,
                    unit.toMillis(delay) / repeatingAsyncDelayMillisPerTick,
                    unit.toMillis(period) / repeatingAsyncPeriodMillisPerTick)
                    : plugin.getServer().getScheduler().runTaskTimer(plugin, this.taskBody,
                    unit.toMillis(delay) / repeatingSyncDelayMillisPerTick,
                    unit.toMillis(period) / repeatingSyncPeriodMillisPerTick);
        }

        return this;
    }

    @Override
    public String getOrigin() {
        return this.origin;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    // Creates the call site that resolves encrypted messages through a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginTaskScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 76, 70),
                            PluginTaskScheduler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 76, 65) + name
                    + StringDecoder7.C("", (byte) 76, 67) + type.toString(), e);
        }
    }

    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    @Override
    public <T> T get2() {
        return (T) this.task;
    }

    public PluginTaskScheduler runOnce(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(messageSite1(onceMessageIndex, onceMessageKey));
            }

            this.task = this.async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this.taskBody)
                    : plugin.getServer().getScheduler().runTask(plugin, this.taskBody);
        }

        return this;
    }

    public PluginTaskScheduler runLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(messageSite2(laterMessageIndex, laterMessageKeyPart ^ laterMessageKeyMask));
            }

            this.task = this.async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, this.taskBody,
                    unit.toMillis(delay) / laterAsyncMillisPerTick)
                    : plugin.getServer().getScheduler().runTaskLater(plugin, this.taskBody,
                    unit.toMillis(delay) / laterSyncMillisPerTick);
        }

        return this;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String messageSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PluginTaskScheduler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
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
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String messageSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
