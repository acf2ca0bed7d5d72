/*
 * Wraps one unit of work and hands it once to Paper's entity, async or global region scheduler,
 * picked by whether a player is given and by the async flag. The work is wrapped so the
 * ListenerRegistry sees it marked running before it starts and finished after it ends, even if it
 * throws. Each scheduling method refuses a second scheduling of the same instance, and reset
 * cancels whatever was scheduled. Exception messages come from a string table filled in the static
 * initializer and read lazily through method-handle call sites whose results are cached in
 * Linkage.
 */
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

public class PluginTask implements LoginHandler {

    /**
     * Text form of one stack frame of the constructing call, captured at construction and returned
     * by getName.
     */
    private final String callerLocation;
    private static long keyOne;
    private static int sizeB;
    private static long cipherKey;
    private static int limitA;
    private static long delayD;
    private static long delayA;
    private static int flagBits;
    /**
     * Per-index cache of decoded strings, filled lazily by a; holds sizeA slots.
     */
    private static String[] stringCache;
    private static int indexA;
    private static long keyTwo;
    private static long periodE;
    private static int limitB;
    private static long delayC;
    /**
     * Handle of the scheduled work; null until a run method schedules it, and the guard against
     * scheduling twice.
     */
    private ScheduledTask task;
    private static int sizeA;
    /**
     * Body handed to every scheduler; it ignores the ScheduledTask argument so the same consumer
     * can also serve as the retired callback with null.
     */
    private final Consumer<ScheduledTask> taskBody;
    /**
     * Base64 input read by a, filled by initStrings at class load; holds sizeB slots.
     */
    private static String[] encryptedStrings;
    private static int indexB;
    /**
     * Chooses the async scheduler over the global region scheduler, and only when no player is
     * given.
     */
    private final boolean async;
    /**
     * Evaluates to 2: 8388608 is 2^23, >>> 22 leaves 2, and << -22 shifts by 10 because int shift
     * counts use their low five bits, which pushes the bit out and adds 0.
     */
    private static int stackFrameIndex = 8388608 >>> 22 | 8388608 << -22;
    private static long periodA;
    private static long periodC;
    @Nullable
    private final Player player;
    private static long periodD;
    private static long delayB;
    private static long periodB;
    /**
     * Set only by reset and read back by isEnabled.
     */
    private boolean cancelled;

    
    /**
     * Called once from the static block after both arrays exist, so the stores into
     * encryptedStrings cannot hit a null array.
     */
    private static void initStrings() {
        try {
            PluginTask.cipherKey = 8161359894584749720L;
            // Folds a second constant into the key; the eight bytes below are taken from this
            // result, not from cipherKey itself.
            final long key = PluginTask.cipherKey ^ 0xC385D00DAD4590F4L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            // Splits the long into eight bytes, most significant first: each later byte is shifted
            // to the top and then down by 56.
            array[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        PluginTask.encryptedStrings[0] = StringDecoderE.decode("", (byte)106, 65);
                        PluginTask.encryptedStrings[1] = StringDecoderF2.decode("", (byte)106, 69);
                        PluginTask.encryptedStrings[2] = StringDecoderF.decode("", (byte)106, 66);
                        continue;
                    }
                    case 1: {
                        PluginTask.encryptedStrings[0] = StringDecoder102.decode("", (byte)106, 70);
                        PluginTask.encryptedStrings[1] = StringDecoderE.decodeAlternate("", (byte)106, 66);
                        PluginTask.encryptedStrings[2] = StringDecoderF2.decodeAlternate("", (byte)106, 70);
                        continue;
                    }
                    case 2: {
                        PluginTask.encryptedStrings[0] = StringDecoderB.decode("", (byte)106, 68);
                        continue;
                    }
                    case 4: {
                        PluginTask.encryptedStrings[0] = StringDecoderE2.decode("", (byte)106, 67);
                        continue;
                    }
                }
            }
        } catch (Throwable unexpectedException) {
            // Hands any failure out unchanged, checked or not, so the class initializer fails with
            // the original throwable.
            throw rethrow(unexpectedException);
        }
    }

    // Decrypts and caches the string at the given index; linked through the bootstrap below by name
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with fixed constants here, so callers pass a key that
        // already differs from the one the cipher uses.
        final long derivedKey = key ^ 0x59L ^ 0xC385D00DAD4590F4L;
        // Work happens only on the first request per index; later calls return the cached string
        // without touching the cipher.
        if (PluginTask.stringCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // A failure to get the cipher or key factory is wrapped in an unchecked exception
                // with a decoded message.
                throw new RuntimeException(ErrorStringDecoder.decode("", (byte)45, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the result under the same index.
            PluginTask.stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginTask.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PluginTask.stringCache[index];
    }

    // Bootstrap that binds a call site to the static string decryption method
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Looks up a static method of this class by the single-byte name, with a descriptor
            // built by DescriptorStringDecoder, adapts it to the requested type and returns it in
            // a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PluginTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(DescriptorStringDecoder.decode("", (byte)124, 66), PluginTask.class.getClassLoader()))
                    .asType(type));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message names
            // the requested name and type.
            throw new RuntimeException(StringDecoderE2.decodeAlternate("", (byte)124, 66) + name + MessageStringDecoder.decode("", (byte)124, 70)
                    + type.toString(), ex);
        }
    }
    
    /**
     * Slot 0 of Linkage holds this method's call site; it is built on first use and reused
     * afterwards.
     */
    private static String linkMessageA(final int n, final long key) {
        Linkage linkage2;
        final Linkage linkage = linkage2 = Linkage.cells.get(0);
        // Two threads may both build a call site here; keep stores only the first, and both go on
        // to use that one.
        if (linkage == null) {
            try {
                linkage2 = Linkage.keep(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            }
            catch (LinkageError linkageError) {
                // A link failure is cached too, so later calls rethrow the same error rather than
                // retrying.
                linkage2 = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which messageType supplies
            // and createCallSite checks.
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw Linkage.rethrowChecked(throwable);
        }
    }
    
    /**
     * Slot 1 caches the bootstrap handle shared by all three message call sites; a reflective
     * failure is stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage2;
        final Linkage linkage = linkage2 = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage2 = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveException) {
                linkage2 = Linkage.keep(1, null, Linkage.toLinkageError(reflectiveException));
            }
            catch (LinkageError linkageError) {
                linkage2 = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage2.get();
    }
    
    /**
     * Signature (Lookup, String, MethodType) to Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, array);
    }
    
    /**
     * Does nothing on a disabled plugin and still returns this, so chained calls go on with task
     * left null.
     */
    public PluginTask run(final JavaPlugin javaPlugin) {
        if (javaPlugin.isEnabled()) {
            // An instance can be scheduled only once; a second call throws with the message at
            // index 0.
            if (this.task != null) {
                throw new IllegalStateException(linkMessageA(PluginTask.indexB, PluginTask.delayA));
            }
            if (player != null) {
                // The entity scheduler gets a retired callback that runs the body with null, so
                // the registry marks still happen if the player's entity is removed first.
                task = player.getScheduler().run(javaPlugin, taskBody, () -> taskBody.accept(null));
            } else if (async) {
                // runNow starts the body on the async scheduler without delay.
                task = Bukkit.getAsyncScheduler().runNow(javaPlugin, taskBody);
            } else {
                task = Bukkit.getGlobalRegionScheduler().run(javaPlugin, taskBody);
            }
        }
        return this;
    }
    
    /**
     * The caller's frame is taken from a fresh exception's stack trace at index 2; the array must
     * be deep enough or the constructor throws.
     */
    PluginTask(@Nullable final Player player, final boolean async, final ListenerRegistry listenerRegistry, final Runnable runnable) {
        this.callerLocation = new Exception().getStackTrace()[stackFrameIndex].toString();
        this.async = async;
        this.player = player;
        // finally guarantees markFinished follows markRunning even when the runnable throws.
        this.taskBody = ignore -> {
            try {
                listenerRegistry.markRunning(this);
                runnable.run();
            }
            finally {
                listenerRegistry.markFinished(this);
            }
        };
    }

    /**
     * Same as the Runnable form, but the body receives this instance, so it can reach reset and
     * provide on the very task that runs it.
     */
    PluginTask(@Nullable final Player player, final boolean async, final ListenerRegistry listenerRegistry, final Consumer<LoginHandler> consumer) {
        // indexA is 2 as well: 65536 >>> 15 gives 2, and the left shift by 17 moves the bit past
        // bit 31.
        this.callerLocation = new Exception().getStackTrace()[indexA].toString();
        this.async = async;
        this.player = player;
        this.taskBody = ignore -> {
            try {
                listenerRegistry.markRunning(this);
                consumer.accept(this);
            }
            finally {
                listenerRegistry.markFinished(this);
            }
        };
    }
    
    /**
     * Cancels only tasks on the async and global region schedulers; tasks on a player's entity
     * scheduler are not reached by these two calls.
     */
    static void cancelAll(final org.bukkit.plugin.java.JavaPlugin javaPlugin) {
        Bukkit.getAsyncScheduler().cancelTasks(javaPlugin);
        Bukkit.getGlobalRegionScheduler().cancelTasks(javaPlugin);
    }
    
    /**
     * Same guards as run; a second call throws with the message at index 1.
     */
    public PluginTask runDelayed(final JavaPlugin javaPlugin, final long delay, final TimeUnit timeUnit) {
        if (javaPlugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(linkMessageC(PluginTask.limitB, PluginTask.delayB ^ PluginTask.periodA));
            }
            if (player != null) {
                // The entity and global region schedulers take a tick count, so the delay is
                // turned into milliseconds and divided by a divisor from the static block; integer
                // division truncates toward zero.
                task = player.getScheduler().runDelayed(javaPlugin, taskBody, () -> taskBody.accept(null), timeUnit.toMillis(delay) / PluginTask.delayC);
            } else if (async) {
                // The async scheduler takes the delay and unit directly, so no conversion is done
                // here.
                task = Bukkit.getAsyncScheduler().runDelayed(javaPlugin, taskBody, delay, timeUnit);
            } else {
                task = Bukkit.getGlobalRegionScheduler().runDelayed(javaPlugin, taskBody, timeUnit.toMillis(delay) / PluginTask.delayD);
            }
        }
        return this;
    }

    /**
     * A second call throws with the message at index 2; both the delay and the period go through
     * the same millisecond conversion as runDelayed.
     */
    public PluginTask runAtFixedRate(final JavaPlugin javaPlugin, final long delay, final long period, final TimeUnit timeUnit) {
        if (javaPlugin.isEnabled()) {
            if (this.task != null) {
                throw new IllegalStateException(linkMessageB(PluginTask.limitA, PluginTask.keyTwo ^ PluginTask.keyOne));
            }
            if (player != null) {
                // Each of the two values is divided by its own static divisor, so changing one
                // divisor changes only the delay or only the period.
                task = player.getScheduler().runAtFixedRate(javaPlugin, taskBody, () -> taskBody.accept(null),
                        timeUnit.toMillis(delay) / PluginTask.periodB, timeUnit.toMillis(period) / PluginTask.periodC);
            } else if (async) {
                task = Bukkit.getAsyncScheduler().runAtFixedRate(javaPlugin, taskBody, delay, period, timeUnit);
            } else {
                task = Bukkit.getGlobalRegionScheduler().runAtFixedRate(javaPlugin, taskBody,
                        timeUnit.toMillis(delay) / PluginTask.periodD, timeUnit.toMillis(period) / PluginTask.periodE);
            }
        }
        return this;
    }
    
    /**
     * Returns the flag set by reset; before reset runs it is false.
     */
    @Override
    public boolean isEnabled() {
        return this.cancelled;
    }
    
    /**
     * Unchecked cast of the scheduled handle: null before scheduling, and a mismatched T fails
     * only where the caller uses the result.
     */
    @Override
    public <T> T provide() {
        return (T)this.task;
    }

    /**
     * Lets any throwable, checked or not, escape without a throws clause; the RuntimeException
     * return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Cancels the scheduled handle if there is one; a task never scheduled only updates the flag.
     */
    @Override
    public void reset() {
        if (this.task != null) {
            this.task.cancel();
        }
        // flagBits is Integer.reverse(Integer.MIN_VALUE), which moves the sign bit to bit 0 and
        // gives 1, so the flag becomes true.
        this.cancelled = (PluginTask.flagBits != 0);
    }
    
    @Override
    public String getName() {
        return this.callerLocation;
    }
    
    /**
     * Signature (int, long) to String, matching a and the shape each message call site must have.
     */
    private static MethodType messageType() {
        final Class<?>[] array = { int.class, long.class };
        return MethodType.methodType(String.class, array);
    }
    
    /**
     * Same pattern as linkMessageA, but cached in slot 2.
     */
    private static String linkMessageB(final int n, final long key) {
        Linkage linkage2;
        final Linkage linkage = linkage2 = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage2 = Linkage.keep(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            }
            catch (LinkageError linkageError) {
                linkage2 = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw Linkage.rethrowChecked(throwable);
        }
    }
    
    /**
     * Same pattern as linkMessageA, but cached in slot 3.
     */
    private static String linkMessageC(final int n, final long key) {
        Linkage linkage2;
        final Linkage linkage = linkage2 = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage2 = Linkage.keep(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            }
            catch (LinkageError linkageError) {
                linkage2 = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linkage2.get()).getTarget().invokeExact(n, key);
        } catch (Throwable throwable) {
            throw Linkage.rethrowChecked(throwable);
        }
    }
    
    static {
        // The order matters: all values are set before the arrays are built, and both arrays exist
        // before initStrings writes into them.
        PluginTask.keyOne = Long.reverse(-7349874591868649472L);
        PluginTask.delayA = Long.reverse(-8973445232764960114L);
        PluginTask.delayB = Long.reverse(1835193872924230286L);
        PluginTask.delayC = Long.reverse(5476377146882523136L);
        PluginTask.delayD = Long.reverse(5476377146882523136L);
        PluginTask.periodA = Long.reverse(-7349874591868649472L);
        PluginTask.periodB = Long.reverse(5476377146882523136L);
        PluginTask.periodC = Long.reverse(5476377146882523136L);
        PluginTask.periodD = Long.reverse(5476377146882523136L);
        PluginTask.periodE = Long.reverse(5476377146882523136L);
        PluginTask.keyTwo = Long.reverse(1835193872924230286L);
        // Shift counts use only their low five bits: >>> 207 shifts by 15 and << -207 by 17,
        // giving 2; limitA works out to 2, indexB to 0 and limitB to 1 in the same way.
        PluginTask.indexA = (65536 >>> 207 | 65536 << ~207 + 1) & ~0;
        PluginTask.limitA = 2048 >>> 170 | 2048 << ~170 + 1;
        PluginTask.indexB = 0 >>> 141 | 0 << ~141 + 1;
        PluginTask.flagBits = Integer.reverse(Integer.MIN_VALUE);
        // 3072 >>> 10 is 3 and the shift by 22 drops every bit, so sizeA is 3; Integer.reverse of
        // 0xC0000000 also gives 3 for sizeB.
        PluginTask.sizeA = 3072 >>> 10 | 3072 << -10;
        PluginTask.sizeB = Integer.reverse(-1073741824);
        PluginTask.stringCache = new String[PluginTask.sizeA];
        PluginTask.encryptedStrings = new String[PluginTask.sizeB];
        PluginTask.limitB = (4 >>> 194 | 4 << ~194 + 1) & ~0;
        initStrings();
    }
    
    /**
     * Holds one lazily computed link result, a value or the error from computing it, in one of
     * four shared slots.
     */
    private static final class Linkage
    {
        /**
         * Four slots: 0, 2 and 3 for the message call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int n, final Object value, final LinkageError error) {
            // compareAndSet against null means the first stored result wins, and the value read
            // back is whatever that slot now holds.
            Linkage.cells.compareAndSet(n, null, new Linkage(value, error));
            return Linkage.cells.get(n);
        }
        
        /**
         * A cached error is thrown again on every call, so a failed link fails each time it is
         * used.
         */
        Object get() {
            if (this.error != null) {
                throw error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target has exactly the type in array[2].
         */
        static Object createCallSite(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error ex) {
                throw ex;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters, then passes its result through an identity handle of the class in array[2].
         */
        static Object createConstant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error ex) {
                throw ex;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A LinkageError cause is returned as is; otherwise the error type follows the exception
         * type, falling back to IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same unchecked rethrow as PluginTask.rethrow, used for failures from invokeExact.
         */
        static <T extends Throwable> RuntimeException rethrowChecked(final Throwable throwable) throws T {
            throw (T) throwable;
        }
        
        static {
            // Four slots, one per cached link result.
            cells = new AtomicReferenceArray<Linkage>(4);
        }
    }
}
