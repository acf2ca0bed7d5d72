package com.prisarel.login;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginTask implements ConnectionHandler {

    private static long playerInitialDivisor;
    private boolean cancelled;
    private static long playerDelayDivisor;
    private ScheduledTask task;
    private static long globalDelayDivisor;
    private static long globalInitialDivisor;
    private final Consumer<ScheduledTask> runner;
    private final String MyClassName;
    private static int delayedMessageIndex;
    private static int consumerTraceDepth;
    private static int cacheSize;
    private static long delayedKeyHigh;
    private static String[] encrypted;
    private static long runKeyLow;
    private static long fixedRateKey;
    private static long seed;
    private static String[] decrypted;
    private static long runKeyHigh;
    private static int runnableTraceDepth = Integer.reverse(0x40000000);
    private final boolean Async;
    @Nullable private final Player player;
    private static long delayedKeyLow;
    private static int fixedRateIndex;
    private static int cancelledFlag;
    private static long playerPeriodDivisor;
    private static int runMessageIndex;
    private static int fixedRateMask;
    private static long globalPeriodDivisor;
    private static int encryptedCount;

    static {
        consumerTraceDepth = Integer.reverse(0x40000000);
        runMessageIndex = (0 >>> 225 | 0 << -225) & ~0;
        runKeyHigh = Long.reverse(-3259005067177424431L);
        runKeyLow = Long.reverse(6485183463413514240L);
        delayedMessageIndex = (128 >>> 7 | 128 << ~7 + 1) & ~0;
        delayedKeyHigh = Long.reverse(-3259005067177424431L);
        delayedKeyLow = Long.reverse(6485183463413514240L);
        // Every divisor below evaluates to 50, the milliseconds in one server tick.
        playerDelayDivisor = Long.reverse(5476377146882523136L);
        globalDelayDivisor = Long.reverse(5476377146882523136L);
        fixedRateIndex = 32768 >>> 206 | 32768 << ~206 + 1;
        fixedRateMask = -1 >>> 49 | -1 << ~49 + 1;
        fixedRateKey = Long.reverse(-8591267025984091695L);
        playerInitialDivisor = Long.reverse(5476377146882523136L);
        playerPeriodDivisor = Long.reverse(5476377146882523136L);
        globalInitialDivisor = Long.reverse(5476377146882523136L);
        globalPeriodDivisor = Long.reverse(5476377146882523136L);
        cancelledFlag = (16777216 >>> 88 | 16777216 << -88) & ~0;
        cacheSize = 12 >>> 226 | 12 << ~226 + 1;
        encryptedCount = Integer.reverse(0xC0000000);
        // cacheSize and encryptedCount both evaluate to 3; every index passed to the site helpers
        // (0, 1 and 2) must stay below that.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // Must run last, because it writes into encrypted, which has to exist already.
        loadStrings();
    }

    @Override
    public boolean isReady() {
        return cancelled;
    }

    static void cancelAll(JavaPlugin plugin) {
        // Only the async and global region schedulers are cleared; tasks started on a player's
        // scheduler are not cancelled by these calls.
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    @Override
    public String getName() {
        // Returns the creation frame as StackTraceElement.toString formats it.
        return MyClassName;
    }

    private static void loadStrings() {
        try {
            seed = -8390050451545021621L;
            long key = seed ^ 0x7f73e1bddf198601L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { 0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67 }, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] { 0x44, 0x45, 0x53 }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills all three slots, matching the three-slot tables.
                        encrypted[0] = StringDecoder7.D("\u041b\u03f9\u0441\u0449\u0440\u0420\u0446\u042c\u0407\u042c\u0410\u040b\u0424\u0451\u0428\u0425\u042d\u040d\u044f\u044f\u0428\u0412\u0453\u0413\u041d\u0440\u041c\u0442\u0440\u041f\u041d\u042d", (byte) 8, 68);
                        encrypted[1] = StringDecoder7.D("\u041b\u03f9\u0441\u0449\u0440\u0420\u0446\u042c\u0407\u042c\u0410\u040b\u0424\u0451\u0428\u0425\u042d\u040d\u044f\u044f\u0428\u0412\u0453\u0413\u041d\u0440\u041c\u0442\u0440\u041f\u041d\u042d", (byte) 8, 68);
                        encrypted[2] = StringDecoder7.B("\u00dd\u00bb\u0103\u010b\u0102\u00e2\u0108\u00ee\u00c9\u00ee\u00d2\u00cd\u00e6\u0113\u00ea\u00e7\u00ef\u00cf\u0111\u0111\u00ea\u00d4\u0115\u00d5\u00df\u0102\u00de\u0104\u0102\u00e1\u00df\u00ef", (byte) 8, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("\u0512\u04f0\u0538\u0540\u0537\u0517\u053d\u0523\u04fe\u0523\u0507\u0502\u051b\u0548\u051f\u051c\u0524\u0504\u0546\u0546\u051f\u0551\u0530\u0551\u0513\u053e\u0538\u0512\u054e\u053a\u0524\u0534\u0552\u0515\u0539\u055b\u0540\u0558\u0557\u051f\u0564\u0531\u0543\u052c", (byte) 8, 70);
                        encrypted[1] = StringDecoder7.E("\u0512\u04f0\u0538\u0540\u0537\u0517\u053d\u0523\u04fe\u0523\u0507\u0502\u051b\u0548\u051f\u051c\u0524\u0504\u0546\u0546\u051f\u0510\u052c\u050f\u0511\u054f\u054d\u0552\u0531\u0511\u053c\u054a", (byte) 8, 69);
                        encrypted[2] = StringDecoder7.C("\u041b\u03f9\u0441\u0449\u0440\u0420\u0446\u042c\u0407\u042c\u0410\u040b\u0424\u0451\u0428\u0425\u042d\u040d\u044f\u044f\u0428\u0418\u043d\u0457\u0415\u045d\u044a\u041d\u041f\u041e\u045c\u042f", (byte) 8, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u00e2\u00e4\u00f4\u0105\u00f5\u0106\u00dd\u00e8\u00c6\u0108\u00d1\u00d7", (byte) 8, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u0415\u041e\u0411\u041a\u0440\u042c\u0441\u0421\u0440\u0407\u040f\u0439\u044d\u041e\u044f\u043f\u0457\u0430\u040f\u0436\u0428\u0437\u0446\u0456\u044f\u0416\u0435\u0461\u045b\u0432\u0421\u0417", (byte) 8, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // The caller picks T, so a wrong choice fails with ClassCastException where the result is
        // used; the result is null before a successful start.
        return (T) task;
    }

    public PluginTask start(JavaPlugin plugin) {
        // A disabled plugin schedules nothing; the instance comes back with task still null, so
        // resolve() yields null.
        if (plugin.isEnabled()) {
            // Each instance schedules once; a second start of any kind throws.
            if (task != null) {
                throw new IllegalStateException(runSite(runMessageIndex, runKeyHigh ^ runKeyLow));
            }
            // A player task goes through the player's own scheduler, whose retired callback runs
            // the body with a null task if the player is gone before it fires; without a player,
            // Async chooses the async scheduler over the global region one.
            task = player != null ? player.getScheduler().run(plugin, runner, () -> runner.accept(null)) : Async ? Bukkit.getAsyncScheduler().runNow(plugin, runner) : Bukkit.getGlobalRegionScheduler().run(plugin, runner);
        }
        return this;
    }

    PluginTask(@Nullable Player player, boolean async, TaskRegistry taskRegistry, Consumer<ConnectionHandler> body) {
        // Index 2 of the trace skips this constructor's frame and its direct caller, so the name
        // is the frame two calls above; a shallower stack throws ArrayIndexOutOfBoundsException.
        MyClassName = new Exception().getStackTrace()[consumerTraceDepth].toString();
        this.Async = async;
        this.player = player;
        // finish sits in finally so the registry entry is closed even when the body throws; the
        // scheduler's task argument is ignored and this instance is handed to the body instead.
        this.runner = task -> {
            try {
                taskRegistry.begin(this);
                body.accept(this);
            } finally {
                taskRegistry.finish(this);
            }
        };
    }

    // === indy bootstrap ===
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Binds the call site to a, as noted on that method, then adapts it to the requested
            // type; asType throws if the two types are not convertible.
            return new MutableCallSite(caller.findStatic(PluginTask.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04b5\u04d7\u04d9\u04b9\u04dd\u04fc\u04f4\u050a\u04f6\u04c5\u0503\u04f9\u0507\u0501\u04ca\u04ef\u0511\u0510\u0508\u050e\u0508\u04dd", (byte) 72, 68), PluginTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type for diagnosis.
            throw new RuntimeException(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u0832\u0842\u085b\u0866\u0835\u084b\u0837\u0857\u085e\u0869\u0866\u0860\u04e4", (byte) 72, 68) + name + StringDecoder7.F("\u053e", (byte) 72, 70) + type.toString(), e);
        }
    }

    @Override
    public void start() {
        // Before any start, task is null and only the flag is set.
        if (task != null) {
            task.cancel();
        }
        // cancelledFlag evaluates to 1, so this always sets cancelled to true, which isReady()
        // then reports.
        this.cancelled = cancelledFlag != 0;
    }

    PluginTask(@Nullable Player player, boolean async, TaskRegistry taskRegistry, Runnable runnable) {
        // Same depth, 2, as the Consumer constructor; changing the call path into either
        // constructor changes which frame becomes the name.
        MyClassName = new Exception().getStackTrace()[runnableTraceDepth].toString();
        this.Async = async;
        this.player = player;
        this.runner = task -> {
            try {
                taskRegistry.begin(this);
                runnable.run();
            } finally {
                taskRegistry.finish(this);
            }
        };
    }

    /**
     * With a divisor of 50, a 1000 ms period becomes 20 ticks and anything under 50 ms rounds down
     * to 0; the async scheduler takes the TimeUnit directly and is not divided.
     */
    public PluginTask startAtFixedRate(JavaPlugin plugin, long initialDelay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                // fixedRateMask evaluates to all ones, so the index stays 2.
                throw new IllegalStateException(fixedRateSite(fixedRateIndex & fixedRateMask, fixedRateKey));
            }
            // the divisors convert milliseconds to server ticks
            task = player != null ? player.getScheduler().runAtFixedRate(plugin, runner, () -> runner.accept(null), unit.toMillis(initialDelay) / playerInitialDivisor, unit.toMillis(period) / playerPeriodDivisor) : Async ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, runner, initialDelay, period, unit) : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, runner, unit.toMillis(initialDelay) / globalInitialDivisor, unit.toMillis(period) / globalPeriodDivisor);
        }
        return this;
    }

    // decrypts and caches the string at the given index; looked up by name from c
    private static String a(int idx, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the eight bytes of localMask taken big-endian, so 0x0102030405060708 gives
        // 01, 02, up to 08.
        long localMask = mask ^ 0x5AL ^ 0x7f73e1bddf198601L;
        // Results are cached per index; concurrent first calls may each decrypt and store the same
        // text. An idx of 3 or more throws ArrayIndexOutOfBoundsException.
        if (decrypted[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67 }, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] { 0x44, 0x45, 0x53 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07c0\u07d0\u07e9\u07f4\u07c3\u07d9\u07c5\u07e5\u07ec\u07f7\u07f4\u07ee", (byte) 34, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localMask >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (localMask << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // encrypted[idx] holds Base64 text; a null entry fails here with NullPointerException.
            decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }
        return decrypted[idx];
    }

    public PluginTask startDelayed(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(delayedSite(delayedMessageIndex, delayedKeyHigh ^ delayedKeyLow));
            }
            // Player and global schedulers take ticks, so 1500 ms becomes 1500 / 50 = 30; the
            // async path passes delay and unit unchanged.
            task = player != null ? player.getScheduler().runDelayed(plugin, runner, () -> runner.accept(null), unit.toMillis(delay) / playerDelayDivisor) : Async ? Bukkit.getAsyncScheduler().runDelayed(plugin, runner, delay, unit) : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, runner, unit.toMillis(delay) / globalDelayDivisor);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String runSite(int idx, long mask) {
        // Slot 0 of cells belongs to this helper; slot 1 holds the bootstrap handle, slots 2 and 3
        // the fixed-rate and delayed helpers.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError throwable) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // without retrying.
                cache = CallSiteCache.keep(0, null, throwable);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String shape that siteType declares and
            // site() verifies; any other argument or result type throws WrongMethodTypeException.
            return (String) (((CallSite) cache.get()).getTarget()).invokeExact(idx, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PluginTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException throwable) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(throwable));
            } catch (LinkageError throwable) {
                cache = CallSiteCache.keep(1, null, throwable);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType siteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String fixedRateSite(int idx, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError throwable) {
                cache = CallSiteCache.keep(2, null, throwable);
            }
        }
        try {
            return (String) (((CallSite) cache.get()).getTarget()).invokeExact(idx, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String delayedSite(int idx, long mask) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError throwable) {
                cache = CallSiteCache.keep(3, null, throwable);
            }
        }
        try {
            return (String) (((CallSite) cache.get()).getTarget()).invokeExact(idx, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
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
            // compareAndSet keeps the first stored entry when threads race; the loser gets the
            // winner's entry back from the read below.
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
                // arguments[2] is the MethodType callers pass; a target of any other type is
                // rejected, as invokedynamic linkage would do.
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
                // The identity handle casts the bootstrap result to the requested class and fails
                // if it does not fit.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the reflective exception maps to
            // its matching error type, with IncompatibleClassChangeError when none fits.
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
