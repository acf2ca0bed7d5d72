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

/**
 * Wraps one task body for Paper's entity, async and global region schedulers. Each handle holds at
 * most one scheduled task, and scheduling is skipped while the plugin is disabled.
 */
public class SchedulerTaskHandle implements SessionHandler {

    private final Consumer<ScheduledTask> taskBody;
    private final String creationSite;

    private final boolean async;
    @Nullable
    private final Player player;

    private ScheduledTask task;
    private boolean cancelled;

    /**
     * The body registers this handle before the consumer runs and unregisters it in finally, so
     * the registry entry is removed even when the consumer throws. tracedFrameIndex must be less
     * than the stack depth, or construction throws ArrayIndexOutOfBoundsException.
     */
    SchedulerTaskHandle(@Nullable Player player, boolean async, ListenerRegistry registry, Consumer<SessionHandler> consumer) {
        // Records the stack frame that created this task
        StackTraceElement[] trace = new Exception().getStackTrace();
        this.creationSite = trace[tracedFrameIndex].toString();
        this.async = async;
        this.player = player;
        this.taskBody = task -> {
            try {
                registry.register(this);
                consumer.accept(this);
            } finally {
                registry.unregister(this);
            }
        };
    }

    /**
     * Same contract as the consumer form, but the creation site comes from frameIndex.
     */
    SchedulerTaskHandle(@Nullable Player player, boolean async, ListenerRegistry registry, Runnable runnable) {
        StackTraceElement[] trace = new Exception().getStackTrace();
        this.creationSite = trace[frameIndex].toString();
        this.async = async;
        this.player = player;
        this.taskBody = task -> {
            try {
                registry.register(this);
                runnable.run();
            } finally {
                registry.unregister(this);
            }
        };
    }

    /**
     * Returns this for chaining. When the plugin is disabled, task stays null and a later call may
     * still schedule.
     */
    public SchedulerTaskHandle scheduleNow(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(callSite1(nowMessageIndex, nowMessageKey ^ nowMessageMask));
            }
            // With a player, the retired callback runs the body with a null task, so register and
            // unregister still pair up when the entity goes away. Without a player, async picks
            // the async scheduler over the global region one.
            task = player != null
                    ? player.getScheduler().run(plugin, taskBody, () -> taskBody.accept(null))
                    : async
                    ? Bukkit.getAsyncScheduler().runNow(plugin, taskBody)
                    : Bukkit.getGlobalRegionScheduler().run(plugin, taskBody);
        }
        return this;
    }

    /**
     * The entity and global schedulers take ticks, so milliseconds are divided by a per-tick
     * divisor. Integer division truncates: a delay below one divisor becomes 0, and a divisor of 0
     * throws ArithmeticException. The async scheduler receives delay and unit unconverted.
     */
    public SchedulerTaskHandle scheduleDelayed(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(callSite0(delayedMessageIndex, delayedMessageKey));
            }
            // unit.toMillis saturates at Long.MAX_VALUE rather than overflowing, so very long
            // delays clamp instead of wrapping negative.
            task = player != null
                    ? player.getScheduler().runDelayed(plugin, taskBody, () -> taskBody.accept(null), unit.toMillis(delay) / entityDelayMillisPerTick)
                    : async ? Bukkit.getAsyncScheduler().runDelayed(plugin, taskBody, delay, unit)
                    : Bukkit.getGlobalRegionScheduler().runDelayed(plugin, taskBody, unit.toMillis(delay) / globalDelayMillisPerTick);
        }
        return this;
    }

    /**
     * Delay and period are each converted and truncated on their own. Like the other schedule
     * methods, a second call throws IllegalStateException once a task is held.
     */
    public SchedulerTaskHandle scheduleAtFixedRate(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(callSite2(fixedRateMessageIndex, fixedRateMessageKey ^ fixedRateMessageMask));
            }
            task = player != null
                    ? player.getScheduler().runAtFixedRate(plugin, taskBody, () -> taskBody.accept(null),
                        unit.toMillis(delay) / entityRateDelayMillisPerTick, unit.toMillis(period) / entityRatePeriodMillisPerTick)
                    : async ? Bukkit.getAsyncScheduler().runAtFixedRate(plugin, taskBody, delay, period, unit)
                    : Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, taskBody,
                    unit.toMillis(delay) / globalRateDelayMillisPerTick, unit.toMillis(period) / globalRatePeriodMillisPerTick);
        }
        return this;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller. The result
     * is null if nothing was scheduled.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getTask() {
        return (T) task;
    }

    @Override
    public String getName() {
        return creationSite;
    }

    @Override
    public boolean isLocked() {
        return cancelled;
    }

    /**
     * The task reference is kept after cancel, so a later schedule call on this handle still
     * throws IllegalStateException. cancelled becomes true whenever cancelledMarker is nonzero.
     */
    @Override
    public void reset() {
        if (task != null) {
            task.cancel();
        }
        cancelled = cancelledMarker != 0;
    }

    /**
     * Only async and global region tasks are cancelled here; tasks on a player's entity scheduler
     * are not touched.
     */
    static void cancelAllTasks(JavaPlugin plugin) {
        Bukkit.getAsyncScheduler().cancelTasks(plugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(plugin);
    }

    private static int nowMessageIndex;
    private static long nowMessageKey;
    private static long nowMessageMask;
    private static int delayedMessageIndex;
    private static long delayedMessageKey;
    private static int fixedRateMessageIndex;
    private static long fixedRateMessageKey;
    private static long fixedRateMessageMask;
    private static long entityDelayMillisPerTick;
    private static long globalDelayMillisPerTick;
    private static long entityRateDelayMillisPerTick;
    private static long entityRatePeriodMillisPerTick;
    private static long globalRateDelayMillisPerTick;
    private static long globalRatePeriodMillisPerTick;
    private static int cancelledMarker;
    /**
     * These initializers run before the static block because static initialization follows textual
     * order. The same holds for the counts below, which the block uses to size the arrays.
     */
    private static int tracedFrameIndex = ((64 >>> 133 | 64 << ~133 + 1) & ~0);
    private static int frameIndex = ((1024 >>> 233 | 1024 << -233) & ~0);

    private static int decryptedStringCount = ((3145728 >>> 52 | 3145728 << (-52)) & ~0);
    private static int encryptedStringCount = Integer.reverse(-1073741824);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKeySeed;

    static {

        nowMessageIndex = ((0 >>> 228 | 0 << ~228 + 1) & ~0);
        nowMessageKey = Long.reverse(-7052424686037601951L);
        nowMessageMask = Long.reverse(-576460752303423488L);
        delayedMessageIndex = ((4 >>> 2 | 4 << ~2 + 1) & ~0);
        delayedMessageKey = Long.reverse(7359094121547985249L);
        entityDelayMillisPerTick = Long.reverse(5476377146882523136L);
        globalDelayMillisPerTick = Long.reverse(5476377146882523136L);
        fixedRateMessageIndex = ((268435456 >>> 155 | 268435456 << (-155)));
        fixedRateMessageKey = Long.reverse(-7052424686037601951L);
        fixedRateMessageMask = Long.reverse(-576460752303423488L);
        entityRateDelayMillisPerTick = Long.reverse(5476377146882523136L);
        entityRatePeriodMillisPerTick = Long.reverse(5476377146882523136L);
        globalRateDelayMillisPerTick = Long.reverse(5476377146882523136L);
        globalRatePeriodMillisPerTick = Long.reverse(5476377146882523136L);
        cancelledMarker = Integer.reverse(Integer.MIN_VALUE);
        // The arrays must exist before initStrings fills encryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    /**
     * Any failure here is rethrown unchecked, which fails class initialization with
     * ExceptionInInitializerError.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -8751037369068354439L;

            long keyMaterial =
                    (stringKeySeed ^
                            0x30c285ce248dd49eL
                    );
            Cipher des = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian: byte i is bits 63-8i down to 56-8i, so
            // 0x0102030405060708 yields bytes 01 through 08.
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int bytePos = 1; bytePos < 8; bytePos++) {
                // Shifting left drops the higher bytes, and the unsigned shift right by 56 leaves
                // exactly one byte.
                keyBytes[bytePos] = (byte) (keyMaterial << (8 * bytePos) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            des.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8]));

            for (int i = 0, len = 1; i < len; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0534\u053c\u052a\u0542\u052d\u053e\u0538\u0543\u050e\u054b\u0531\u0550\u051e\u0547\u052e\u0541\u0559\u0541\u054e\u0515\u0546\u0519\u055a\u0557\u0554\u052d\u0530\u053f\u0562\u055c\u051e\u051e", (byte) 94, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u0534\u053c\u052a\u0542\u052d\u053e\u0538\u0543\u050e\u054b\u0531\u0550\u051e\u0547\u052e\u0541\u0559\u0541\u054e\u0515\u0546\u0519\u055a\u0557\u0554\u052d\u0530\u053f\u0562\u055c\u051e\u051e", (byte) 94, 67);
                        encryptedStrings[2] = StringDecoder7.D("\u0534\u053c\u052a\u0542\u052d\u053e\u0538\u0543\u050e\u054b\u0531\u0550\u051e\u0547\u052e\u0541\u0559\u0541\u054e\u0515\u0546\u0519\u055a\u0557\u0554\u052d\u0530\u053f\u0562\u055c\u051e\u051e", (byte) 94, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u057f\u0587\u0575\u058d\u0578\u0589\u0583\u058e\u0559\u0596\u057c\u059b\u0569\u0592\u0579\u058c\u05a4\u058c\u0599\u0560\u0591\u0564\u05a5\u0592\u0574\u058c\u05a9\u05ad\u056e\u0562\u0571\u057e", (byte) 94, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u01a0\u01a8\u0196\u01ae\u0199\u01aa\u01a4\u01af\u017a\u01b7\u019d\u01bc\u018a\u01b3\u019a\u01ad\u01c5\u01ad\u01ba\u0181\u01b2\u0184\u0196\u01c0\u01cc\u0187\u01ab\u01c4\u0199\u01c0\u0184\u018e\u01cb\u01d6\u01ae\u0195\u01c7\u01b8\u01da\u01c9\u01b6\u018f\u01d8\u01a3", (byte) 94, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u01a0\u01a8\u0196\u01ae\u0199\u01aa\u01a4\u01af\u017a\u01b7\u019d\u01bc\u018a\u01b3\u019a\u01ad\u01c5\u01ad\u01ba\u0181\u01b2\u017f\u01b2\u01cc\u01a4\u01bd\u01c0\u01ba\u01ad\u01ac\u01be\u019f\u019f\u01b6\u01b5\u01d3\u01b1\u01b2\u0198\u01c3\u01bb\u01dc\u01a6\u01a3", (byte) 94, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u058f\u058b\u0583\u0569\u0586\u056e\u056d\u056c\u0597\u055a\u0569\u0589\u0573\u0557\u0559\u0598\u055d\u057f\u0585\u0576\u0566\u05a6\u056d\u056e", (byte) 94, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0567\u0575\u0561\u056b\u0591\u0556\u0570\u0598\u057c\u0573\u056d\u0562", (byte) 94, 70);
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The generic cast is erased, so a checked exception leaves without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(th) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches the string at the given index; looked up by name from the call-site bootstrap
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This key adds 0x1f to the mix used in initStrings, so the two derive different keys from
        // the same seed.
        long keyMaterial =
                (seed ^
                        0x1fL ^
                        0x30c285ce248dd49eL
                );
        // Each index is decrypted once and then served from decryptedStrings. There is no locking,
        // so concurrent first calls may both decrypt and store the same result.
        if (decryptedStrings[index] == null) {
            Cipher des;
            SecretKeyFactory skf;
            try {
                des = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u084d\u084f\u0842\u0847\u083d\u0844\u0840\u0845\u0831\u0857\u0847", (byte)64, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int bytePos = 1; bytePos < 8; bytePos++) {
                keyBytes[bytePos] = (byte) (keyMaterial << (8 * bytePos) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            des.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(keySpec),
                    new IvParameterSpec(new byte[8])
            );
            // A null encryptedStrings entry makes the Base64 decoder throw NullPointerException.
            decryptedStrings[index] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Call-site bootstrap, looked up by name
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            return new MutableCallSite(l.findStatic(SchedulerTaskHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) 73, 69),
                            SchedulerTaskHandle.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e9\u04eb\u04de\u04e3\u04d9\u04e0\u04dc\u04e1\u04cd\u04f3\u04e3\u0167", (byte) 73, 66) + n + StringDecoder7.C("\u04ca", (byte) 73, 67) + t.toString(), e);
        }
    }

    /**
     * Slot 0 links once. A LinkageError is stored too, so later calls rethrow the same error
     * instead of retrying.
     */
    private static String callSite0(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0,
                        LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, hence the String cast and these
            // argument types. Changing them throws WrongMethodTypeException.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Slot 1 is shared by all three call sites. Reflective failures are converted to LinkageError
     * before caching, so get() only ever throws errors.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1,
                        MethodHandles.lookup().findStatic(
                                SchedulerTaskHandle.class,
                                "c",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(e));
            } catch (LinkageError e) {
                cache = LinkageCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Must match the parameters and return type of c exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Must match a, and it is also the type that site checks the returned target against.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Identical to callSite0 but cached in slot 2.
     */
    private static String callSite1(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2,
                        LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Identical to callSite0 but cached in slot 3; slots 0 to 3 fit the array length of 4.
     */
    private static String callSite2(int index, long seed) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3,
                        LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                cache = LinkageCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw LinkageCache.pass(e);
        }
    }

    /**
     * Holds either a linked value or the error from linking, never retried.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet makes the first stored result win when threads race, and every caller
         * reads back that same winner.
         */
        static LinkageCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args is laid out as lookup, name, type, so args[2] is the requested MethodType the
         * target must equal. Errors pass through unchanged, and anything else becomes
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Later checks override earlier ones, so the most specific LinkageError subtype is
         * returned. The original cause is kept where there is one.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
