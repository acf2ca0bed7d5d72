/*
 * Wraps one action as a LoginSession and registers it, at most once, with the BungeeCord proxy
 * scheduler as a delayed, repeating or async task, keeping the returned ScheduledTask for reset
 * and provide. When a handle is scheduled a second time, the IllegalStateException message comes
 * from a lazily linked call site. The messageSite methods ask the bootstrap method c for a
 * MutableCallSite over the decoder a, cache it in BootstrapCell slots, and invoke it with an index
 * and key. The decoder a decrypts Base64 text from encodedStrings and caches the plain text in
 * decodedStrings. The static initializer must run first, because it sizes both arrays and fills
 * encodedStrings.
 */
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

public class TaskHandle implements LoginSession {

    /**
     * Plain-text cache indexed like encodedStrings; a slot stays null until a decodes it, and
     * after that the cached string is returned without touching the cipher.
     */
    private static String[] decodedStrings;
    /**
     * Base64 cipher text, one entry per message index, filled by the static initializer before any
     * decode.
     */
    private static String[] encodedStrings;
    /**
     * Each Low/High pair is XORed at a messageSite call to form the key argument passed to a; the
     * three pairs get identical values in the static initializer, so all three sites pass the same
     * key.
     */
    private static long keyLowA;
    private static long keyHighA;
    private static long keyLowB;
    private static long keyHighB;
    private static long keyLowC;
    private static long keyHighC;
    private static long seed;
    /**
     * Indices into encodedStrings for the three scheduling methods; the static initializer sets A
     * to 1, B to 2 and C to 0, e.g. Integer.reverse(Integer.MIN_VALUE) moves the single top bit
     * down to bit 0.
     */
    private static int errorCodeA;
    private static int errorCodeB;
    private static int errorCodeC;
    /**
     * Set to 0 in the static initializer, so isPending reports false for every handle.
     */
    private static int activeFlag;
    /**
     * Set to 1 in the static initializer: int shifts use only the low five bits of the count, so
     * 1048576 >>> 52 is 1048576 >>> 20, which is 1, and the paired left shift by 12 overflows to
     * 0.
     */
    private static int cancelFlagValue;
    /**
     * Array lengths, both worked out to 3; e.g. 1572864 >>> 147 shifts by 19 and leaves 3, while
     * the paired left shift pushes every set bit out of the int.
     */
    private static int decodedCount;
    private static int encodedCount;

    /**
     * Runs on the proxy scheduler; for consumer-built handles this is a wrapper lambda, not the
     * consumer itself.
     */
    private final Runnable action;
    /**
     * Null until one of the schedule methods succeeds; once it is non-null, any further scheduling
     * of this handle throws.
     */
    private ScheduledTask task;
    /**
     * False until reset runs, then set from cancelFlagValue.
     */
    private boolean cancelled;

    TaskHandle(Runnable action) {
        this.action = action;
    }

    /**
     * The lambda captures this, so the consumer receives the same handle that the scheduler
     * returns to callers and can cancel itself through reset.
     */
    TaskHandle(Consumer<LoginSession> taskConsumer) {
        this.action = () -> taskConsumer.accept(this);
    }

    /**
     * Registers action once after the given delay; a second call on the same handle throws
     * IllegalStateException with the message decoded for index errorCodeA.
     */
    public TaskHandle schedule2(Plugin plugin, long duration, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(messageSite0(TaskHandle.errorCodeA, TaskHandle.keyLowB ^ TaskHandle.keyHighB));
        }
        this.task = plugin.getProxy().getScheduler().schedule(plugin, action, duration, timeUnit);
        return this;
    }

    /**
     * Like schedule2 but repeats every repeat units after the first delay; message index
     * errorCodeB guards against rescheduling.
     */
    public TaskHandle scheduleAtFixedRate(Plugin plugin, long duration, long repeat, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(messageSite1(TaskHandle.errorCodeB, TaskHandle.keyLowC ^ TaskHandle.keyHighC));
        }
        this.task = plugin.getProxy().getScheduler().schedule(plugin, action, duration, repeat, timeUnit);
        return this;
    }

    /**
     * Hands action to the proxy's async runner with no delay; rescheduling throws with message
     * index errorCodeC.
     */
    public TaskHandle runAsync2(Plugin plugin) {
        if (task != null) {
            throw new IllegalStateException(messageSite2(TaskHandle.errorCodeC, TaskHandle.keyLowA ^ TaskHandle.keyHighA));
        }
        this.task = plugin.getProxy().getScheduler().runAsync(plugin, action);
        return this;
    }

    @Override
    public boolean isPending() {
        // Reads only the shared static flag, not this handle's task, so the result is the same for
        // every handle.
        return (TaskHandle.activeFlag != 0);
    }

    @Override
    public boolean isAuthenticated() {
        // Returns the flag set by reset, so it is false for a fresh handle and true after reset.
        return cancelled;
    }

    @Override
    public void reset() {
        // The flag is set before cancelling, so it changes even when task is null because the
        // handle was never scheduled; in that case nothing is cancelled.
        cancelled = (TaskHandle.cancelFlagValue != 0);
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public Runnable getTask() {
        // Consumer-built handles return their wrapper, so running it again passes this handle to
        // the consumer once more.
        return action;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T provide() {
        // Unchecked cast of the ScheduledTask to whatever type the caller asks for; a mismatched T
        // fails with ClassCastException where the result is used, and the result is null before
        // scheduling.
        return (T) task;
    }

    // Resolves the bootstrap method "c" by name.
    private static MethodHandle bootstrap() {
        // Slot 1 of BootstrapCell.cells caches the handle for c, or the LinkageError from finding
        // it, so later calls reuse the first stored result and a cached error is rethrown by get
        // each time.
        final BootstrapCell cell = BootstrapCell.cells.get(1);
        if (cell != null) {
            return (MethodHandle)cell.get();
        }
        try {
            // findStatic needs the exact type from bootstrapType; keep stores a cell only if the
            // slot is still null, so concurrent first calls all return whichever cell was stored
            // first.
            return (MethodHandle)BootstrapCell.keep(1, MethodHandles.lookup().findStatic(TaskHandle.class, "c", bootstrapType()), null).get();
        }
        catch (final ReflectiveOperationException ex) {
            // Reflective failures are turned into the matching LinkageError by failure and cached,
            // so every later call rethrows that same error.
            return (MethodHandle)BootstrapCell.keep(1, null, BootstrapCell.failure(ex)).get();
        }
        catch (final LinkageError linkageError) {
            return (MethodHandle)BootstrapCell.keep(1, null, linkageError).get();
        }
    }

    /**
     * Type of the decoder call sites: (int index, long key) returning String, matching how the
     * messageSite methods invoke them with invokeExact.
     */
    private static MethodType messageType() {
        final Class[] parameterTypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Uses cell slot 3; after the first successful link, the cached CallSite's current target is
     * invoked directly.
     */
    private static String messageSite2(final int index, final long key) {
        final BootstrapCell cell = BootstrapCell.cells.get(3);
        if (cell != null) {
            final CallSite callSite = (CallSite) cell.get();
            try {
                // invokeExact needs the target type to be exactly (int, long) String; c adapts the
                // target with asType, and site checks the type before the site is cached.
                return (String)callSite.getTarget().invokeExact(index, key);
            }
            catch (final Throwable thrown) {
                // pass rethrows anything from the target unchanged, including checked exceptions
                // from a, without wrapping.
                throw BootstrapCell.pass(thrown);
            }
        }
        BootstrapCell linked;
        try {
            // Links through c with the name argument and messageType; site rejects a result that
            // is not a CallSite or whose target type differs.
            linked = BootstrapCell.keep(3, BootstrapCell.site(bootstrap(), MethodHandles.lookup(), "\u3e80", messageType()), null);
        }
        catch (final LinkageError linkageError) {
            // A linkage failure is cached in the slot, so this site keeps failing with the same
            // error rather than retrying.
            linked = BootstrapCell.keep(3, null, linkageError);
        }
        // Reads back the stored cell rather than a local result, so a concurrent linker's cell
        // wins if it was stored first.
        final CallSite callSite2 = (CallSite) linked.get();
        try {
            return (String)callSite2.getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            throw BootstrapCell.pass(thrown);
        }
    }

    // Decodes and caches an encrypted string; resolved by name as "a" from the bootstrap method.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants before use; the decoded string is cached by
        // index only, so a later call with the same index returns the cached text whatever key it
        // passes.
        final long desKey = key ^ 0x72L ^ 0xB4DD8040E68D5F8BL;
        // Cipher setup happens only on the first request for an index; the factory and cipher are
        // created again for each index decoded.
        if (TaskHandle.decodedStrings[index] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[] { (byte) (65 + 3), (byte) (34 + 35), (byte) (39 + 44),
                        (byte) (10 + 37), 67, (byte) (50 + 16), (byte) (48 + 19), 47, (byte) (34 + 46),
                        (byte) (11 + 64), (byte) (14 + 53), (byte) (81 + 2), (byte) (18 + 35), (byte) (52 + 28),
                        (byte) (77 + 20), (byte) (53 + 47), (byte) (54 + 46), (byte) (20 + 85), (byte) (25 + 85),
                        (byte) (96 + 7) }, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (48 + 20), 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Provider lookup failures are wrapped in an unchecked exception, so the throws
                // clause covers only key, parameter and padding errors.
                throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u082c\u083c\u0855\u0860\u082f\u0845\u0831\u0851\u0858\u0863\u0860\u085a", (byte)70, 68));
            }
            // Splits the long into eight bytes, most significant first: byte i is (desKey << 8i)
            // >>> 56, so 0x0102030405060708L gives 01, 02, up to 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight key bytes, and the
            // IV is eight zero bytes.
            instance.init(2, instance2.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; a padding or block-size failure
            // from doFinal propagates and leaves the slot null.
            TaskHandle.decodedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(TaskHandle.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return TaskHandle.decodedStrings[index];
    }

    /**
     * Same linking and invoking steps as messageSite2, but cached in cell slot 0; used by
     * schedule2.
     */
    private static String messageSite0(final int index, final long key) {
        final BootstrapCell cell = BootstrapCell.cells.get(0);
        if (cell != null) {
            final CallSite callSite = (CallSite) cell.get();
            try {
                return (String)callSite.getTarget().invokeExact(index, key);
            }
            catch (final Throwable thrown) {
                throw BootstrapCell.pass(thrown);
            }
        }
        BootstrapCell linked;
        try {
            linked = BootstrapCell.keep(0, BootstrapCell.site(bootstrap(), MethodHandles.lookup(), "\u3e80", messageType()), null);
        }
        catch (final LinkageError linkageError) {
            linked = BootstrapCell.keep(0, null, linkageError);
        }
        final CallSite callSite2 = (CallSite) linked.get();
        try {
            return (String)callSite2.getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            throw BootstrapCell.pass(thrown);
        }
    }

    /**
     * Same steps again with cell slot 2; used by scheduleAtFixedRate.
     */
    private static String messageSite1(final int index, final long key) {
        final BootstrapCell cell = BootstrapCell.cells.get(2);
        if (cell != null) {
            final CallSite callSite = (CallSite) cell.get();
            try {
                return (String)callSite.getTarget().invokeExact(index, key);
            }
            catch (final Throwable thrown) {
                throw BootstrapCell.pass(thrown);
            }
        }
        BootstrapCell linked;
        try {
            linked = BootstrapCell.keep(2, BootstrapCell.site(bootstrap(), MethodHandles.lookup(), "\u3e80", messageType()), null);
        }
        catch (final LinkageError linkageError) {
            linked = BootstrapCell.keep(2, null, linkageError);
        }
        final CallSite callSite2 = (CallSite) linked.get();
        try {
            return (String)callSite2.getTarget().invokeExact(index, key);
        }
        catch (final Throwable thrown) {
            throw BootstrapCell.pass(thrown);
        }
    }

    // Bootstrap method, resolved by name as "c"; links call sites to the string decoder.
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Builds a MutableCallSite whose target is a static method of TaskHandle found by a
            // name and descriptor built at run time, adapted by asType to the type the call site
            // requested; the name argument s is used only in the error message.
            return new MutableCallSite(lookup.findStatic(TaskHandle.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u015d\u017f\u0181\u0161\u0185\u01a4\u019c\u01b2\u019e\u016d\u01ab\u01a1\u01af\u01a9\u0172\u0197\u01b9\u01b8\u01b0\u01b6\u01b0\u0185", (byte)91, 65), TaskHandle.class.getClassLoader())).asType(methodType));
        }
        catch (final Exception cause) {
            // Any lookup or adaptation failure becomes a RuntimeException naming s and the
            // requested type, with the original failure as cause; site then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u04da\u04ea\u0503\u050e\u04dd\u04f3\u04df\u04ff\u0506\u0511\u050e\u0508\u018c", (byte)91, 66) + s + StringDecoder7.C("\u0500", (byte)91, 67) + methodType.toString(), cause);
        }
    }

    /**
     * Signature that bootstrap passes to findStatic for c: (Lookup, String, MethodType) returning
     * Object, matching the three arguments site supplies.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    static {
        // Keys are stored bit-reversed and restored with Long.reverse; all three pairs use the
        // same two values.
        TaskHandle.keyLowA = Long.reverse(-7467059320988595639L);
        TaskHandle.keyHighA = Long.reverse(5620492334958379008L);
        TaskHandle.errorCodeA = Integer.reverse(Integer.MIN_VALUE);
        TaskHandle.keyLowB = Long.reverse(-7467059320988595639L);
        TaskHandle.keyHighB = Long.reverse(5620492334958379008L);
        TaskHandle.errorCodeB = Integer.reverse(1073741824);
        TaskHandle.keyLowC = Long.reverse(-7467059320988595639L);
        TaskHandle.keyHighC = Long.reverse(5620492334958379008L);
        // Each shift pair uses int shifts masked to five bits; here both halves shift zero, so
        // errorCodeC is 0.
        TaskHandle.errorCodeC = ((0 >>> 102 | 0 << -102) & 0xFFFFFFFF);
        TaskHandle.activeFlag = (0 >>> 108 | 0 << ~108 + 1);
        TaskHandle.cancelFlagValue = (1048576 >>> 52 | 1048576 << ~52 + 1);
        decodedCount = (1572864 >>> 147 | 1572864 << -147);
        TaskHandle.encodedCount = ((49152 >>> 110 | 49152 << -110) & 0xFFFFFFFF);
        // The counts must be set before the arrays are sized, and the arrays must exist before the
        // try block fills encodedStrings.
        TaskHandle.decodedStrings = new String[TaskHandle.decodedCount];
        TaskHandle.encodedStrings = new String[TaskHandle.encodedCount];
        try {
            seed = -7903485395651397095L;
            // Derives this initializer's cipher key by XOR with the same constant that a uses.
            final long key = TaskHandle.seed ^ 0xB4DD8040E68D5F8BL;
            final Cipher instance = Cipher.getInstance(new String(new byte[] { (byte) (8 + 60), (byte) (21 + 48),
                    (byte) (43 + 40), (byte) (44 + 3), (byte) (40 + 27), (byte) (3 + 63), (byte) (15 + 52),
                    (byte) (36 + 11), (byte) (40 + 40), 75, (byte) (13 + 54), (byte) (17 + 66), (byte) (22 + 31),
                    (byte) (40 + 40), (byte) (84 + 13), (byte) (3 + 97), (byte) (40 + 60), 105, (byte) (78 + 32),
                    (byte) (3 + 100) }, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int n = 1; n < 8; ++n) {
                array[n] = (byte)(key << n * 8 >>> 56);
            }
            // Same eight-byte, most-significant-first split and decrypt-mode setup as in a.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // caseCount is 1, so the loop runs only step 0, which fills slots 0 to 2, matching the
            // indices the three schedule methods pass.
            for (int caseCount = 1, step = 0; step < caseCount; ++step) {
                switch (step) {
                    case 0: {
                        TaskHandle.encodedStrings[0] = StringDecoder7.A("\u013d\u00fb\u0104\u0112\u0132\u0117\u0121\u0127\u011e\u012e\u011c\u0109\u0131\u0123\u0111\u0140\u010f\u0127\u0136\u012d\u0125\u012c\u015b\u0129\u012e\u0119\u0128\u0132\u0118\u0152\u011a\u0152", (byte)38, 65);
                        TaskHandle.encodedStrings[1] = StringDecoder7.B("\u013d\u00fb\u0104\u0112\u0132\u0117\u0121\u0127\u011e\u012e\u011c\u0109\u0131\u0123\u0111\u0140\u010f\u0127\u0136\u012d\u0125\u012c\u015b\u0129\u012e\u0119\u0128\u0132\u0118\u0152\u011a\u0152", (byte)38, 66);
                        TaskHandle.encodedStrings[2] = StringDecoder7.C("\u0499\u0457\u0460\u046e\u048e\u0473\u047d\u0483\u047a\u048a\u0478\u0465\u048d\u047f\u046d\u049c\u046b\u0483\u0492\u0489\u0481\u0488\u04b7\u0485\u048a\u0475\u0484\u048e\u0474\u04ae\u0476\u04ae", (byte)38, 67);
                        continue;
                    }
                    case 1: {
                        TaskHandle.encodedStrings[0] = StringDecoder7.E("\u0554\u0512\u051b\u0529\u0549\u052e\u0538\u053e\u0535\u0545\u0533\u0520\u0548\u053a\u0528\u0557\u0526\u053e\u054d\u0544\u053c\u053a\u0563\u0551\u0574\u0530\u052c\u0556\u054a\u054d\u0574\u052c", (byte)38, 69);
                        TaskHandle.encodedStrings[1] = StringDecoder7.B("\u013d\u00fb\u0104\u0112\u0132\u0117\u0121\u0127\u011e\u012e\u011c\u0109\u0131\u0123\u0111\u0140\u010f\u0127\u0136\u012d\u0125\u0123\u0147\u013b\u0159\u0130\u012d\u011c\u015b\u011f\u014e\u0135\u014c\u0137\u0125\u015a\u0125\u0156\u0141\u013e\u0162\u015e\u0129\u0133", (byte)38, 66);
                        TaskHandle.encodedStrings[2] = StringDecoder7.C("\u0499\u0457\u0460\u046e\u048e\u0473\u047d\u0483\u047a\u048a\u0478\u0465\u048d\u047f\u046d\u049c\u046b\u0483\u0492\u0489\u0481\u0481\u0495\u0492\u0473\u048e\u049b\u0493\u0487\u0479\u048f\u04b9\u0498\u048e\u048f\u0475\u04c4\u049f\u04a3\u04b7\u04b6\u04b2\u04c0\u048f", (byte)38, 67);
                        continue;
                    }
                    case 2: {
                        TaskHandle.encodedStrings[0] = StringDecoder7.D("\u0499\u048b\u045f\u0462\u04a0\u0494\u045e\u0487\u0464\u0467\u048a\u046f", (byte)38, 68);
                        continue;
                    }
                    case 4: {
                        TaskHandle.encodedStrings[0] = StringDecoder7.D("\u0473\u0480\u0462\u0484\u0478\u04a1\u0479\u0471\u0467\u0485\u049a\u047b\u0494\u04a5\u0485\u0466\u04a9\u0483\u049e\u048e\u04a4\u04a3\u047a\u047b", (byte)38, 68);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        catch (final Throwable thrown) {
            // Any failure, including checked crypto exceptions, is rethrown here without wrapping,
            // so class initialization fails and later uses of TaskHandle fail too.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds one lazily linked value, or the LinkageError from linking it, in a shared array of
     * four slots: 0, 2 and 3 for the three message call sites and 1 for the handle to c.
     */
    private static final class BootstrapCell
    {
        private static final AtomicReferenceArray<BootstrapCell> cells;
        private final Object value;
        private final LinkageError error;
        
        private BootstrapCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        private static BootstrapCell keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet from null keeps the first cell stored and ignores later ones, so a
            // slot never changes once it is set.
            BootstrapCell.cells.compareAndSet(n, null, new BootstrapCell(o, linkageError));
            return BootstrapCell.cells.get(n);
        }
        
        /**
         * Rethrows a cached linkage error on every read instead of returning a value.
         */
        private Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target type equals array[2]; Errors pass through and other throwables
         * become BootstrapMethodError.
         */
        private static Object site(final MethodHandle methodHandle, final Object... array) {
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
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        private static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to the closest LinkageError, preferring an existing
         * LinkageError cause; e.g. a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        private static LinkageError failure(final ReflectiveOperationException ex) {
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
            // initCause uses the underlying cause when there is one, so the stack trace points at
            // the real failure.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // Four slots, each starting null; the indices used by bootstrap and the messageSite
            // methods must stay below this length.
            cells = new AtomicReferenceArray<BootstrapCell>(4);
        }
    }
}
