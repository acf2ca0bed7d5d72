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

public class ScheduledTaskHandle implements AccountHandle {

    private static long repeatingKeyMask;
    private static int runnableFrameIndex = 2048 >>> 170 | 2048 << ~170 + 1;
    private static long periodMillisPerTick;
    private static int encryptedCount;
    private final String creationSite;
    private final boolean async;
    private static long delayMillisPerTick;
    private static String[] decrypted;
    private static String[] encrypted;
    private static int cancelledValue;
    private static long stringSeed;
    private static int decryptedCount;
    private static long nowMessageKey;
    private static int consumerFrameIndex = Integer.reverse(1073741824);
    private BukkitTask bukkitTask;
    private final Runnable taskBody;
    private static long laterMillisPerTick;
    private static long asyncLaterMillisPerTick;
    private static long laterMessageKey;
    private static long repeatingMessageKey;
    private static int laterMessageIndex;
    private static int repeatingMessageIndex;
    private static long asyncPeriodMillisPerTick;
    private boolean enabled;
    private static long asyncDelayMillisPerTick;
    private static int laterIndexMask;
    private static int nowMessageIndex = 0 >>> 32 | 0 << ~32 + 1;

    ScheduledTaskHandle(boolean async, AwaitableList awaitables, Runnable runnable) {
        // remembers the stack frame of the code that created this task
        this.creationSite = (new Exception()).getStackTrace()[runnableFrameIndex].toString();
        this.async = async;
        this.taskBody = () -> {
            try {
                awaitables.markStarted(this);
                runnable.run();
            } finally {
                awaitables.markFinished(this);
            }
        };
    }

    ScheduledTaskHandle(boolean async, AwaitableList awaitables, Consumer<AccountHandle> consumer) {
        this.creationSite = (new Exception()).getStackTrace()[consumerFrameIndex].toString();
        this.async = async;
        this.taskBody = () -> {
            try {
                awaitables.markStarted(this);
                consumer.accept(this);
            } finally {
                awaitables.markFinished(this);
            }

        };
    }

    public ScheduledTaskHandle scheduleLater(final JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.bukkitTask != null) {
                throw new IllegalStateException(resolveLater(laterMessageIndex & laterIndexMask, laterMessageKey));
            }

            // durations are converted from milliseconds to server ticks
            this.bukkitTask = this.async ? plugin.getServer().getScheduler()
                    .runTaskLaterAsynchronously(plugin, this.taskBody, unit.toMillis(delay) / asyncLaterMillisPerTick)
                    : plugin.getServer().getScheduler()
                    .runTaskLater(plugin, this.taskBody, unit.toMillis(delay) / laterMillisPerTick);
        }

        return this;
    }

    public ScheduledTaskHandle scheduleRepeating(final JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (this.bukkitTask != null) {
                throw new IllegalStateException(resolveRepeating(repeatingMessageIndex,
                        repeatingMessageKey ^ ScheduledTaskHandle.repeatingKeyMask));
            }

            this.bukkitTask =
                    this.async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this.taskBody,
                            unit.toMillis(delay) / asyncDelayMillisPerTick, unit.toMillis(period) / asyncPeriodMillisPerTick) :
                            plugin.getServer().getScheduler().runTaskTimer(plugin, this.taskBody,
                                    unit.toMillis(delay) / delayMillisPerTick, unit.toMillis(period) / periodMillisPerTick);
        }

        return this;
    }

    public ScheduledTaskHandle scheduleNow(final JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (this.bukkitTask != null) {
                throw new IllegalStateException(resolveNow(nowMessageIndex, nowMessageKey));
            }

            this.bukkitTask = this.async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this.taskBody) :
                    plugin.getServer().getScheduler().runTask(plugin, this.taskBody);
        }

        return this;
    }

    @Override
    public void refresh() {
        if (this.bukkitTask != null) {
            this.bukkitTask.cancel();
        }

        this.enabled = cancelledValue != 0;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public <T> T getTask() {
        return (T) this.bukkitTask;
    }

    @Override
    public String getName() {
        return this.creationSite;
    }

    static void cancelTasks2(final JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    static {
        nowMessageKey = Long.reverse(-5293570491699282134L);
        laterMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        laterIndexMask = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
        laterMessageKey = Long.reverse(-5293570491699282134L);
        asyncLaterMillisPerTick = Long.reverse(5476377146882523136L);
        laterMillisPerTick = Long.reverse(5476377146882523136L);
        repeatingMessageIndex = 16 >>> 3 | 16 << -3;
        repeatingMessageKey = Long.reverse(3785686357079637802L);
        repeatingKeyMask = Long.reverse(-9079256848778919936L);
        asyncDelayMillisPerTick = Long.reverse(5476377146882523136L);
        asyncPeriodMillisPerTick = Long.reverse(5476377146882523136L);
        delayMillisPerTick = Long.reverse(5476377146882523136L);
        periodMillisPerTick = Long.reverse(5476377146882523136L);
        cancelledValue = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = 768 >>> 168 | 768 << -168;
        encryptedCount = Integer.reverse(-1073741824);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ScheduledTaskHandle.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 3, 66), ScheduledTaskHandle.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 3, 69) + name
                    + StringDecoder7.B("", (byte) 3, 66) + type.toString(), e);
        }
    }

    // decrypts the string stored at the given index and caches the result
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x41L ^ 0xb38fe96e6123747aL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 64, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void loadEncryptedStrings() {
        try {
            stringSeed = 6123878500629647660L;
            long key = stringSeed ^ 0xb38fe96e6123747aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[1] = StringDecoder7.D("", (byte) 113, 68);
                        encrypted[2] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 113, 70);
                        encrypted[1] = StringDecoder7.E("", (byte) 113, 69);
                        encrypted[2] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ScheduledTaskHandle.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static String resolveLater(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveNow(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveRepeating(final int index, final long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // lazily links and caches the call sites used to look up messages
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<ScheduledTaskHandle.CallSiteLinker> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ScheduledTaskHandle.CallSiteLinker keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new ScheduledTaskHandle.CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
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

        static LinkageError failure(final ReflectiveOperationException thrown) {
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

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
