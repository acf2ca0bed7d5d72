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

public class BukkitTaskRunner implements PluginModule {

    private final boolean async;
    private static long timerSyncDelayTickMillis;
    private static int timerMessageIndexMask;
    private static int timerMessageIndex;
    private static long laterSyncTickMillis;
    private static int syncReadyBits;
    private boolean flag;
    private static long laterAsyncTickMillis;
    private static long startMessageKey;
    private static long timerAsyncPeriodTickMillis;
    private static long cipherSeed;
    private static int cancelledBits;
    private BukkitTask task;
    private static int startMessageIndex = Integer.reverse(0);
    private static String[] encoded;
    private static int asyncReadyBits;
    private static long timerAsyncDelayTickMillis;
    private static long laterMessageKey;
    private static long laterMessageMask;
    private final Runnable runnable;
    private static long timerMessageKey;
    private static int decodedCacheSize;
    private static int encodedTableSize;
    private static int laterMessageIndex;
    private static long timerSyncPeriodTickMillis;
    private static long startMessageMask;
    private static String[] decoded;

    // values are stored bit-reversed or rotated; every tick length comes out as 50 ms
    static {
        startMessageKey = Long.reverse(1838522099408923898L);
        startMessageMask = Long.reverse(-8214565720323784704L);
        laterMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        laterMessageKey = Long.reverse(1838522099408923898L);
        laterMessageMask = Long.reverse(-8214565720323784704L);
        laterAsyncTickMillis = Long.reverse(5476377146882523136L);
        laterSyncTickMillis = Long.reverse(5476377146882523136L);
        timerMessageIndex = (2097152 >>> 244 | 2097152 << ~244 + 1) & ~0;
        timerMessageIndexMask = (-1 >>> 63 | -1 << ~63 + 1) & ~0;
        timerMessageKey = Long.reverse(-7528965125521707782L);
        timerAsyncDelayTickMillis = Long.reverse(5476377146882523136L);
        timerAsyncPeriodTickMillis = Long.reverse(5476377146882523136L);
        timerSyncDelayTickMillis = Long.reverse(5476377146882523136L);
        timerSyncPeriodTickMillis = Long.reverse(5476377146882523136L);
        syncReadyBits = Integer.reverse(Integer.MIN_VALUE);
        asyncReadyBits = Integer.reverse(0);
        cancelledBits = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        decodedCacheSize = Integer.reverse(-1073741824);
        encodedTableSize = Integer.reverse(-1073741824);
        decoded = new String[decodedCacheSize];
        encoded = new String[encodedTableSize];
        loadStrings();
    }

    /**
     * Bootstrap for the message call sites; links them to the string decrypting method
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BukkitTaskRunner.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 36, 69), BukkitTaskRunner.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 36, 67) + name + StringDecoder7.E("", (byte) 36, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Create a synchronous or asynchronous task runner
     *
     * @param async     true for async
     * @param runnable  the task runnable
     */
    BukkitTaskRunner(boolean async, Runnable runnable) {
        this.async = async;
        this.runnable = runnable;
    }

    /**
     * Start a bukkit task
     *
     * @param plugin    the plugin instance
     * @return          the runner instance
     */
    public BukkitTaskRunner start(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null)
                throw new IllegalStateException(resolveStartMessage(startMessageIndex, startMessageKey ^ startMessageMask));
            task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable)
                    : plugin.getServer().getScheduler().runTask(plugin, runnable);
        }
        return this;
    }

    /**
     * Decrypt and cache an entry of the encoded string table (DES, key derived from the seed)
     */
    private static String a(int index, long seed) throws InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException, InvalidKeyException {
        long key = seed ^ 0x71L ^ 0x561413395c2e0066L;
        if (decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67));
            }

            byte[] keyData = new byte[8];
            for (int j = 0; j < 8; j++) {
                keyData[j] = (byte)((key << (j * 8)) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)),
                    new IvParameterSpec(new byte[8]));

            decoded[index] = new String(cipher
                    .doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decoded[index];
    }

    /**
     * Get the runnable run by this task runner
     *
     * @return the runnable
     */
    @Override
    public Runnable getStartupTask() {
        return runnable;
    }

    private static void loadStrings(){
        try {
            cipherSeed = 6860846333528228248L;

            long key = cipherSeed ^ 0x561413395c2e0066L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyData = new byte[8];
            for (int j = 0; j < 8; j++) {
                keyData[j] = (byte) ((key << (j * 8)) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));

            for (int i = 0, total = 1; i < total; i++) {
                switch (i) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 113, 66);
                        encoded[1] = StringDecoder7.F("", (byte) 113, 70);
                        encoded[2] = StringDecoder7.F("", (byte) 113, 70);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.A("", (byte) 113, 65);
                        encoded[1] = StringDecoder7.B("", (byte) 113, 66);
                        encoded[2] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.E("", (byte) 113, 69);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.D("", (byte) 113, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th){
            throw sneakyThrow(th);
        }
    }

    /**
     * Cancel the running task, if any, and set the flag
     */
    @Override
    public void initialize() {
        if (task != null)
            task.cancel();
        flag = cancelledBits != 0;
    }

    /**
     * Start a bukkit task after a delay
     *
     * @param plugin    the plugin instance
     * @param delay     the delay time
     * @param timeUnit  the delay time unit
     * @return          the runner instance
     */
    public BukkitTaskRunner startLater(JavaPlugin plugin, long delay, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (task != null)
                throw new IllegalStateException(resolveLaterMessage(laterMessageIndex, laterMessageKey ^ laterMessageMask));
            task = async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, runnable, timeUnit.toMillis(delay) / laterAsyncTickMillis)
                    : plugin.getServer().getScheduler().runTaskLater(plugin, runnable, timeUnit.toMillis(delay) / laterSyncTickMillis);
        }
        return this;
    }

    @Override
    public boolean isEnabled() {
        return flag;
    }

    /**
     * Get a plugin task
     *
     * @param <T> the BukkitTask instance
     * @return the BukkitTask instance
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T supply() {
        return (T) task;
    }

    /**
     * Start a bukkit timer task
     *
     * @param plugin        the plugin instance
     * @param delay         the delay time
     * @param repeatTime    the repeat time
     * @param timeUnit      the delay and repeat time unit
     * @return              the runner instance
     */
    public BukkitTaskRunner startTimer(JavaPlugin plugin, long delay, long repeatTime, TimeUnit timeUnit) {
        if (plugin.isEnabled()) {
            if (task != null)
                throw new IllegalStateException(resolveTimerMessage(timerMessageIndex & timerMessageIndexMask,
                        BukkitTaskRunner.timerMessageKey));
            task = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin,
                    runnable, timeUnit.toMillis(delay) / timerAsyncDelayTickMillis, timeUnit.toMillis(repeatTime) / timerAsyncPeriodTickMillis)
                    : plugin.getServer().getScheduler().runTaskTimer(plugin, runnable,
                    timeUnit.toMillis(delay) / timerSyncDelayTickMillis, timeUnit.toMillis(repeatTime) / timerSyncPeriodTickMillis);
        }
        return this;
    }

    @Override
    public boolean isReady() {
        return !async ? (syncReadyBits & 1) != 0
                : (asyncReadyBits & 1) != 0;
    }

    /**
     * Create a synchronous or asynchronous task runner that passes itself to the consumer
     *
     * @param async                     true for async
     * @param bukkitTaskRunnerConsumer  the consumer
     */
    BukkitTaskRunner(boolean async, Consumer<PluginModule> bukkitTaskRunnerConsumer) {
        this.async = async;
        this.runnable = () -> bukkitTaskRunnerConsumer.accept(this);
    }

    /**
     * Stop all runner tasks running for the specific plugin
     *
     * @param plugin the plugin
     */
    static void cancelAll(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // the three message lookups below link a call site once and then invoke it
    private static String resolveStartMessage(int index, long key) {
        SelectorMemberFlipper linked = SelectorMemberFlipper.cache.get(0);
        if (linked == null) {
            try {
                linked = SelectorMemberFlipper.cacheImpl(0, SelectorMemberFlipper.linkDipper(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SelectorMemberFlipper.cacheImpl(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SelectorMemberFlipper.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        SelectorMemberFlipper linked = SelectorMemberFlipper.cache.get(1);
        if (linked == null) {
            try {
                linked = SelectorMemberFlipper.cacheImpl(1,
                        MethodHandles.lookup()
                        .findStatic(BukkitTaskRunner.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = SelectorMemberFlipper.cacheImpl(1, null, SelectorMemberFlipper.faulty(error));
            } catch (LinkageError error) {
                linked = SelectorMemberFlipper.cacheImpl(1, null, error);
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

    private static String resolveLaterMessage(int index, long key) {
        SelectorMemberFlipper linked = SelectorMemberFlipper.cache.get(2);
        if (linked == null) {
            try {
                linked = SelectorMemberFlipper.cacheImpl(2, SelectorMemberFlipper.linkDipper(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SelectorMemberFlipper.cacheImpl(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SelectorMemberFlipper.pass(thrown);
        }
    }

    private static String resolveTimerMessage(int index, long key) {
        SelectorMemberFlipper linked = SelectorMemberFlipper.cache.get(3);
        if (linked == null) {
            try {
                linked = SelectorMemberFlipper.cacheImpl(3, SelectorMemberFlipper.linkDipper(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SelectorMemberFlipper.cacheImpl(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SelectorMemberFlipper.pass(thrown);
        }
    }

    private static final class SelectorMemberFlipper {

        static final AtomicReferenceArray<SelectorMemberFlipper> cache = new AtomicReferenceArray<>(4);

        final Object selector;
        final LinkageError error;

        SelectorMemberFlipper(Object selector, LinkageError error) {
            this.selector = selector;
            this.error = error;
        }

        static SelectorMemberFlipper cacheImpl(int index, Object selector, LinkageError error) {
            cache.compareAndSet(index, null, new SelectorMemberFlipper(selector, error));
            return cache.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return selector;
        }

        static Object linkDipper(MethodHandle first, Object... second) {
            try {
                Object callSite = first.invokeWithArguments(second);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)callSite).getTarget().type().equals(second[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return callSite;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object linkDipperConstant(MethodHandle first, Object... second) {
            try {
                if (first.type().parameterCount() < 2 || first.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) second[2]).invoke(first.invokeWithArguments(second));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError faulty(ReflectiveOperationException e) {
            LinkageError error;
            if (e.getCause() instanceof LinkageError) {
                error = (LinkageError) e.getCause();
            } else {
                error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }
                error.initCause(e.getCause() != null ? e.getCause() : e);
            }
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
