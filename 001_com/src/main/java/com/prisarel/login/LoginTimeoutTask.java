/*
 * Sends a repeating login countdown to one player. The constructor joins one text piece for each
 * non-hidden CountdownStep into a format string, then hands this task to the host's task runner.
 * Each run does one of two things. If the player is still pending, it reports the queue position
 * and fills that format with one formatted time per step. If the host is disabled, or the player
 * is offline or no longer in PendingLogins.cancelNoResultFlag, it calls reload on the scheduled
 * task. Every text piece comes from a decodeSite method, which links a call site on first use and
 * keeps it in LinkageCell's shared slot array.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance serves a single player; the host, registry, player and unit choice are fixed at
 * construction and only read afterwards.
 */
class LoginTimeoutTask implements Runnable {

    private final PluginHost scheduler;
    private final PlayerRegistry sessionStore;
    private final Player2 player;
    private final boolean useSecondaryUnit;

    /**
     * Handle returned by the runner's repeat call; run calls reload on it in both of its stopping
     * branches.
     */
    private final LoginSession scheduledTask;

    /**
     * Built once per instance; run fills it with String.format on every tick.
     */
    private final String messageFormat;

    public LoginTimeoutTask(PluginHost scheduler, Player2 player, boolean useSecondaryUnit) {
        // Builds one format string out of the visible steps, separated after the first one
        StringBuilder times = new StringBuilder();
        // The flag lets the separator go only between pieces, so three visible steps give piece,
        // separator, piece, separator, piece, with nothing trailing.
        boolean first = true;
        for (CountdownStep step : CountdownStep.values()) {
            if (!step.isHidden()) {
                if (first) {
                    first = false;
                } else {
                    times.append(decodeSite7(indexOffset, separatorKey ^ xorPartB));
                }
                // Each visible step adds a prefix piece, its label and a suffix piece; hidden
                // steps add nothing to the format.
                times.append(decodeSite9(stepFlagB, xorPartC ^ xorPartD)).append(step.label).append(decodeSite8(maskA & maskB, maskKey));
            }
        }
        messageFormat = times.toString();

        this.scheduler = scheduler;
        this.player = player;
        this.useSecondaryUnit = useSecondaryUnit;

        // Fields are assigned before the task is handed to the runner, so a later run reads them
        // already set.
        sessionStore = scheduler.playerRegistry();
        // The int repeatFlag is turned into the boolean the runner factory expects; delayMillis
        // and periodMillis are both read as milliseconds.
        scheduledTask = scheduler.taskRunner(repeatFlag != 0).repeat(this, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void run() {
        // Stop repeating once the host reports it is no longer enabled
        if (!scheduler.isEnabled()) {
            scheduledTask.reload();
            return;
        }

        // Player still pending: send the queue notice and the countdown text
        if (player.isOnline() && PendingLogins.cancelNoResultFlag.contains(player.getName())) {
            // Only a positive value produces the queue notice; zero or a negative count skips
            // straight to the countdown text.
            int queuePos = LoginMainQueueTask.activeTaskCount();
            if (queuePos > 0) {
                // The middle piece is one of two texts, chosen by whether queuePos equals
                // formatFlagC; the position number itself is concatenated between the first two
                // pieces.
                player.setSession(decodeSite0(lengthMask, timeoutSeedB), decodeSite1(formatFlagA, messageSeedA) + queuePos + decodeSite2(formatFlagB, messageSeedB) + ((queuePos == formatFlagC) ? decodeSite3(formatFlagD, messageSeedC) : decodeSite4(stepFlagC, timeoutSeedA)) + decodeSite5(bitMaskA & bitMaskB, bitKeyA), flagOne, flagTwo, flagThree);
            }

            CountdownStep[] values = CountdownStep.values();
            // The array has one slot per CountdownStep value, hidden ones included, unlike the
            // format built in the constructor.
            String[] times = new String[values.length];
            for (int i = 0; i < values.length; i++)
                times[i] = ((this.useSecondaryUnit ? values[i].formatSecondary(TimeUnit.MILLISECONDS, delayOne) : values[i].formatPrimary(TimeUnit.MILLISECONDS, delayTwo)) + decodeSite6(bitMaskC, tailKeyHigh ^ tailKeyLow));

            // Casting to Object[] makes the array itself the argument list, so each element fills
            // one format argument in order.
            player.unregister(String.format(this.messageFormat, (Object[]) times));
        } else {
            // Reached when the player is offline or no longer pending; the name is dropped before
            // the scheduled task's reload is called.
            PendingLogins.cancelNoResultFlag.remove(player.getName());
            scheduledTask.reload();
        }
    }

    /**
     * None of these statics is set at declaration; each holds its default of zero or null until
     * the static initializer assigns it.
     */
    private static long tailKeyLow;
    private static int maskA;
    private static long maskKey;
    private static long separatorKey;
    private static long timeoutSeedA;
    private static int repeatFlag;
    private static int formatFlagA;
    private static int stepFlagA;
    private static int stepFlagB;
    private static int indexStart;
    private static long xorPartC;
    private static int bitMaskA;
    private static int flagTwo;
    private static int formatFlagC;
    private static int formatFlagD;
    private static long messageSeedB;
    private static long messageSeedC;
    private static int decodeSize;
    private static long timeoutSeedB;
    private static int delayOne;
    private static int lengthMask;
    private static long cipherSeed;
    private static long messageSeedA;
    private static int bitMaskB;
    /**
     * Base64 text, one entry per index; method a reads it only when the same index of decodedTexts
     * is still null.
     */
    private static String[] cachedTexts;
    private static int indexBegin;
    private static int bitMaskC;
    private static int maskB;
    private static long delayMillis;
    private static int formatFlagB;
    private static int flagOne;
    private static int cacheSize;
    private static int flagThree;
    /**
     * Memo of decrypted text, filled lazily by method a; a null slot means not yet decrypted.
     */
    private static String[] decodedTexts;
    private static int loopStart;
    private static long bitKeyA;
    private static long xorPartB;
    private static int delayTwo;
    private static long xorPartD;
    private static long periodMillis;
    private static int stepFlagC;
    private static int indexOffset;
    private static long tailKeyHigh;
    /**
     * Builds a MutableCallSite whose target is a static method of this class. Its name comes from
     * a byte array and its type is parsed from a descriptor string, then adapted to the requested
     * type with asType. Any lookup or adaptation failure becomes a RuntimeException whose message
     * includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginTimeoutTask.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)119, 68), LoginTimeoutTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)119, 66) + name + StringDecoder7.D("", (byte)119, 68) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long xorPartA) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR undoes itself, so a caller passing X ^ 0xf396c3f4ca2f8b96L gets a key of X ^ 67.
        long key = xorPartA ^ 67L ^ 0xf396c3f4ca2f8b96L;
        // Decryption happens only on the first request for an index; later calls return the stored
        // string.
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The lookup exception is not attached as a cause, so only this message reaches
                // the caller.
                throw new RuntimeException(StringDecoder7.A("", (byte)80, 65));
            }
            byte[] bytes = new byte[8];
            // The key is split big-endian: for a key of 0x0102030405060708 the eight bytes are 01
            // through 08, with byte i taken by shifting it to the top and back down 56 bits.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted in a single doFinal, and read as UTF-8;
            // a malformed entry throws from decode or doFinal and leaves the slot null.
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cachedTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    private static void initTexts() {
        try {
            cipherSeed = 7608579932957415358L;
            // The same big-endian byte split as in method a is applied to this seed.
            long xorPartA = cipherSeed ^ 0xf396c3f4ca2f8b96L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (xorPartA >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (xorPartA << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        // Slots 0 through 9 are written here, so cachedTexts must already hold at
                        // least ten entries, which the static initializer allocates before calling
                        // this.
                        cachedTexts[0] = StringDecoder7.B("", (byte)6, 66);
                        cachedTexts[1] = StringDecoder7.A("", (byte)6, 65);
                        cachedTexts[2] = StringDecoder7.E("", (byte)6, 69);
                        cachedTexts[3] = StringDecoder7.E("", (byte)6, 69);
                        cachedTexts[4] = StringDecoder7.E("", (byte)6, 69);
                        cachedTexts[5] = StringDecoder7.D("", (byte)6, 68);
                        cachedTexts[6] = StringDecoder7.C("", (byte)6, 67);
                        cachedTexts[7] = StringDecoder7.B("", (byte)6, 66);
                        cachedTexts[8] = StringDecoder7.B("", (byte)6, 66);
                        cachedTexts[9] = StringDecoder7.F("", (byte)6, 70);
                        break;
                    }
                    case 1: {
                        cachedTexts[0] = StringDecoder7.B("", (byte)6, 66);
                        cachedTexts[1] = StringDecoder7.A("", (byte)6, 65);
                        cachedTexts[2] = StringDecoder7.E("", (byte)6, 69);
                        cachedTexts[3] = StringDecoder7.B("", (byte)6, 66);
                        cachedTexts[4] = StringDecoder7.C("", (byte)6, 67);
                        cachedTexts[5] = StringDecoder7.F("", (byte)6, 70);
                        cachedTexts[6] = StringDecoder7.C("", (byte)6, 67);
                        cachedTexts[7] = StringDecoder7.E("", (byte)6, 69);
                        cachedTexts[8] = StringDecoder7.E("", (byte)6, 69);
                        cachedTexts[9] = StringDecoder7.A("", (byte)6, 65);
                        break;
                    }
                    case 2: {
                        cachedTexts[0] = StringDecoder7.C("", (byte)6, 67);
                        break;
                    }
                    case 4: {
                        cachedTexts[0] = StringDecoder7.B("", (byte)6, 66);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves this method unchanged. Since it runs from the
            // static initializer, the JVM wraps it in ExceptionInInitializerError and the class
            // cannot be used.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable escapes without a throws clause.
     * The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of linking one slot: either a linked object or the LinkageError that
     * linking produced, never replaced once stored.
     */
    private static final class LinkageCell {

        /**
         * Eleven slots are used: slot 1 holds the bootstrap handle, and slots 0 and 2 to 10 hold
         * the call sites for decodeSite0 to decodeSite9.
         */
        static final AtomicReferenceArray<LinkageCell> callSiteCache = new AtomicReferenceArray<>(11);

        final Object callSite;
        final LinkageError error;

        LinkageCell(Object callSite, LinkageError error) {
            this.callSite = callSite;
            this.error = error;
        }

        static LinkageCell initialize(int i, Object callSite, LinkageError error) {
            // compareAndSet keeps the first stored cell. A thread that loses the race discards its
            // own cell and returns the winner's, so all callers see the same result for a slot.
            callSiteCache.compareAndSet(i, null, new LinkageCell(callSite, error));
            return callSiteCache.get(i);
        }

        Object get() {
            if (error != null) {
                // A failed link is remembered, so every later call through this slot rethrows the
                // same error instead of linking again.
                throw error;
            }
            return callSite;
        }

        static Object bootstrap(MethodHandle bootstrapMethod, Object... args) {
            try {
                // args[2] is expected to be the requested MethodType; the linked target must match
                // it exactly or linking fails.
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object getConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // The handle must take at least two parameters, the first being a Lookup;
                // otherwise the call fails before the handle is invoked.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] must be a Class; the identity handle for it casts the bootstrap result
                // to that class before it is returned.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError getThrowable(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is
            // the default, replaced by the error matching an IllegalAccessException,
            // NoSuchMethodException or NoSuchFieldException.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // The chained cause is the reflective exception's own cause when present, else the
            // exception itself.
            e.initCause((ex.getCause() == null ? ex : ex.getCause()));
            return e;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * On first use, slot 0 is linked with this class's lookup, an empty name and the (int, long)
     * to String type. A LinkageError is cached in the slot so later calls rethrow it.
     */
    private static String decodeSite0(int key, long value) {
        LinkageCell result = LinkageCell.callSiteCache.get(0);
        if (result == null) {
            try {
                result = LinkageCell.initialize(0, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(0, null, e);
            }
        }
        try {
            // invokeExact needs the int and long arguments and the String cast to match
            // decodeSiteType exactly, or it throws WrongMethodTypeException.
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Linked once and shared by every decodeSite method; a failed lookup is cached in slot 1
        // and rethrown on every later call.
        LinkageCell result = LinkageCell.callSiteCache.get(1);
        if (result == null) {
            try {
                result = LinkageCell.initialize(1, MethodHandles.lookup().findStatic(LoginTimeoutTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before caching, so
                // get() can throw them without a checked clause.
                result = LinkageCell.initialize(1, null, LinkageCell.getThrowable(e));
            } catch (LinkageError e) {
                result = LinkageCell.initialize(1, null, e);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * Type of the bootstrap lookup: Lookup, String and MethodType in, Object out, matching the
     * static bootstrap method's parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramClasses = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, paramClasses);
    }

    /**
     * The (int, long) to String shape that every decodeSite call site must have.
     */
    private static MethodType decodeSiteType() {
        Class<?>[] paramClasses = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, paramClasses);
    }
    private static String decodeSite1(int key, long value) {
        // Linked lazily like decodeSite0, but cached in slot 2.
        LinkageCell result = LinkageCell.callSiteCache.get(2);
        if (result == null) {
            try {
                result = LinkageCell.initialize(2, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }
    private static String decodeSite2(int key, long value) {
        // Uses slot 3; a link error stored here does not affect other slots.
        LinkageCell result = LinkageCell.callSiteCache.get(3);
        if (result == null) {
            try {
                result = LinkageCell.initialize(3, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }
    private static String decodeSite3(int key, long value) {
        // Uses slot 4, reached from run only when queuePos equals formatFlagC.
        LinkageCell result = LinkageCell.callSiteCache.get(4);
        if (result == null) {
            try {
                result = LinkageCell.initialize(4, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    private static String decodeSite4(int key, long value) {
        // Uses slot 5, the other branch of the queue-position choice in run.
        LinkageCell result = LinkageCell.callSiteCache.get(5);
        if (result == null) {
            try {
                result = LinkageCell.initialize(5, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    private static String decodeSite5(int key, long value) {
        // Uses slot 6, the final piece of the queue notice.
        LinkageCell result = LinkageCell.callSiteCache.get(6);
        if (result == null) {
            try {
                result = LinkageCell.initialize(6, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    private static String decodeSite6(int key, long value) {
        // Uses slot 7; called once per CountdownStep on every run to build each time's suffix.
        LinkageCell result = LinkageCell.callSiteCache.get(7);
        if (result == null) {
            try {
                result = LinkageCell.initialize(7, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }
    private static String decodeSite7(int key, long value) {
        // Uses slot 8, the separator placed between visible steps in the constructor.
        LinkageCell result = LinkageCell.callSiteCache.get(8);
        if (result == null) {
            try {
                result = LinkageCell.initialize(8, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    private static String decodeSite8(int key, long value) {
        // Uses slot 9, the suffix after each step label.
        LinkageCell result = LinkageCell.callSiteCache.get(9);
        if (result == null) {
            try {
                result = LinkageCell.initialize(9, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    private static String decodeSite9(int key, long value) {
        // Uses slot 10, the prefix before each step label.
        LinkageCell result = LinkageCell.callSiteCache.get(10);
        if (result == null) {
            try {
                result = LinkageCell.initialize(10, LinkageCell.bootstrap(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError e) {
                result = LinkageCell.initialize(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) result.get()).getTarget().invokeExact(key, value);
        } catch (Throwable t) {
            throw LinkageCell.rethrow(t);
        }
    }

    static {
        // Long.reverse and Integer.reverse mirror the bit order, so each field holds the mirror of
        // the literal written here.
        separatorKey = Long.reverse(9073038735869274518L);
        xorPartB = Long.reverse(-4467570830351532032L);
        // Shift distances use only the low five bits for int and the low six for long, so a
        // distance of 175 on an int acts as 15. Here both operands are zero, so the result is
        // zero.
        stepFlagA = 0 >>> 175 | 0 << 48;
        stepFlagB = Integer.reverse(Integer.MIN_VALUE);
        xorPartC = Long.reverse(9073038735869274518L);
        xorPartD = Long.reverse(-4467570830351532032L);
        maskA = 262144 >>> 113 | 262144 << 15;
        maskB = -1 >>> 160 | -1 << 96;
        maskKey = Long.reverse(-4617904131337033322L);
        repeatFlag = 32 >>> 101 | 32 << 27;
        delayMillis = Long.reverse(1711367858400788480L);
        periodMillis = Long.reverse(5476377146882523136L);
        lengthMask = 384 >>> 71 | 384 << 57;
        timeoutSeedB = Long.reverse(-4617904131337033322L);
        formatFlagA = Integer.reverse(536870912);
        messageSeedA = Long.reverse(-4617904131337033322L);
        formatFlagB = Integer.reverse(-1610612736);
        messageSeedB = Long.reverse(-4617904131337033322L);
        formatFlagC = Integer.reverse(Integer.MIN_VALUE);
        formatFlagD = 3 >>> 191 | 3 << 65;
        messageSeedC = Long.reverse(-4617904131337033322L);
        stepFlagC = 229376 >>> 111 | 229376 << 17;
        timeoutSeedA = Long.reverse(-4617904131337033322L);
        bitMaskA = Integer.reverse(268435456);
        bitMaskB = Integer.reverse(-1);
        bitKeyA = Long.reverse(-4617904131337033322L);
        flagOne = Integer.reverse(0);
        flagTwo = Integer.reverse(335544320);
        flagThree = Integer.reverse(671088640);
        loopStart = Integer.reverse(0);
        delayOne = 128 >>> 134 | 128 << 122;
        delayTwo = Integer.reverse(1073741824);
        bitMaskC = 37748736 >>> 150 | 37748736 << 106;
        tailKeyHigh = Long.reverse(9073038735869274518L);
        tailKeyLow = Long.reverse(-4467570830351532032L);
        indexBegin = 0 >>> 157 | 0 << 99;
        decodeSize = Integer.reverse(1342177280);
        cacheSize = Integer.reverse(1342177280);
        // Both arrays must exist before initTexts runs, since it writes into cachedTexts; moving
        // this below that call would throw NullPointerException during class initialization.
        decodedTexts = new String[LoginTimeoutTask.decodeSize];
        cachedTexts = new String[LoginTimeoutTask.cacheSize];
        indexStart = 8 >>> 227 | 8 << 29;
        indexOffset = 0 >>> 177 | 0 << 79;
        // Runs last, so every constant above is already set when the texts are loaded.
        initTexts();
    }
}
