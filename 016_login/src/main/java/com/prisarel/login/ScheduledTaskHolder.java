package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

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

/**
 * Wraps one task for the Velocity scheduler. A holder schedules at most once: every schedule
 * method throws once scheduledTask is set, and initialize never clears it.
 */
public class ScheduledTaskHolder implements PluginModule {
    private final Runnable task;
    private static int delayFlags;
    private static long delayBits;
    private static int decryptedCount;
    private static int cancelledFlags;
    private static int minFlag;
    private static int api;
    private ScheduledTask scheduledTask;
    private static long delayMask;
    private static int encryptedCount;
    private static int maxFlag;
    private static long repeatBits;
    /**
     * The expression is a rotate of 0, so it is 0. ANDed with reversedFlags (-1) it gives index 0
     * for stringSite0.
     */
    private static int emptyFlags = 0 >>> 50 | 0 << ~50 + 1;
    private boolean cancelled;
    private static String[] decryptedCache;
    private static int reversedFlags = Integer.reverse(-1);
    private static String[] encryptedStrings;
    private static long seed;

    static {
        delayBits = Long.reverse(-2290482606126327600L);
        maxFlag = Integer.reverse(Integer.MIN_VALUE);
        minFlag = Integer.reverse(-1);
        delayMask = Long.reverse(-2290482606126327600L);
        // Rotates 64 right by 69, and the JVM masks int shifts to 5 bits. 64 >>> 5 is 2, and 64 <<
        // 27 overflows to 0, so delayFlags is 2.
        delayFlags = (64 >>> 69 | 64 << ~69 + 1) & ~0;
        repeatBits = Long.reverse(-2290482606126327600L);
        // Same rotate pattern: 128 >>> 7 is 1, and 128 << 25 overflows to 0, so api is 1 and
        // isReady returns true.
        api = (128 >>> 39 | 128 << -39) & ~0;
        // Integer.reverse(Integer.MIN_VALUE) is 1, so initialize sets cancelled to true.
        cancelledFlags = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(0xC0000000) is 3, so both string arrays hold 3 slots. Indexes 0 to 2 are
        // the only valid ones.
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        // The arrays must exist before loadEncryptedStrings writes into them.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
    }

    public ScheduledTaskHolder schedule2(VelocityLoader loader) {
        if (this.scheduledTask != null) {
            // Index 0 here, 2 in scheduleRepeating and 1 in scheduleDelayed, since maxFlag &
            // minFlag is 1 & -1.
            throw new IllegalStateException(stringSite0(emptyFlags & reversedFlags, delayBits));
        }
        this.scheduledTask = loader.getServer().getScheduler().buildTask(loader, this.task).schedule();
        return this;
    }

    @Override
    public void initialize() {
        // The value is 1, so this always sets cancelled to true, which isEnabled then reports.
        this.cancelled = cancelledFlags != 0;
        // This cancels the running task but keeps the reference, so a later schedule call on this
        // holder still throws.
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    public ScheduledTaskHolder scheduleRepeating(VelocityLoader loader, long delay, long period, TimeUnit unit) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(stringSite1(delayFlags, repeatBits));
        }
        this.scheduledTask = loader.getServer().getScheduler().buildTask(loader, this.task).delay(delay, unit).repeat(period, unit).schedule();
        return this;
    }

    @Override
    public Runnable getStartupTask() {
        return this.task;
    }

    public ScheduledTaskHolder scheduleDelayed(VelocityLoader loader, long delay, TimeUnit unit) {
        if (this.scheduledTask != null) {
            throw new IllegalStateException(stringSite2(maxFlag & minFlag, delayMask));
        }
        this.scheduledTask = loader.getServer().getScheduler().buildTask(loader, this.task).delay(delay, unit).schedule();
        return this;
    }

    @Override
    public boolean isEnabled() {
        // This returns the cancelled flag, which is set only by initialize.
        return this.cancelled;
    }

    ScheduledTaskHolder(Consumer<PluginModule> task) {
        // The consumer receives this holder itself, so the task can reach its own ScheduledTask
        // through supply.
        this.task = () -> task.accept(this);
    }

    ScheduledTaskHolder(Runnable task) {
        this.task = task;
    }

    // bootstrap method for the string call sites; links them to the static decrypt method
    private static Object c(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            // asType adapts the looked-up static method to the (int, long) String type that the
            // call site asks for. On failure, the message includes the invoked name and type.
            return new MutableCallSite(lookup.findStatic(ScheduledTaskHolder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u011f\u0141\u0143\u0123\u0147\u0166\u015e\u0174\u0160\u012f\u016d\u0163\u0171\u016b\u0134\u0159\u017b\u017a\u0172\u0178\u0172\u0147",
                    (byte) 60, 66), ScheduledTaskHolder.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u0830\u0816\u0832\u0837\u0833\u0822\u0814\u0842\u0834\u04bd",
                    (byte) 60, 68) + invokedName + StringDecoder7.B("\u0131", (byte) 60, 66) + invokedType.toString(),
                    e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            seed = 799535792418024516L;
            // The 64-bit key is split into 8 bytes, most significant first, to feed DESKeySpec.
            long key = seed ^ 0x7e05ac8a691d37a6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (21 + 48),
                    (byte) (54 + 29), (byte) (42 + 5), (byte) (39 + 28), (byte) (11 + 55), (byte) (7 + 60),
                    (byte) (33 + 14), (byte) (49 + 31), (byte) (74 + 1), (byte) (48 + 19), 83, (byte) (20 + 33),
                    (byte) (69 + 11), (byte) (24 + 73), (byte) (45 + 55), (byte) (90 + 10), 105, (byte) (92 + 18),
                    (byte) (68 + 35)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (60 + 23)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i bytes and then unsigned right by 56 isolates byte i, counting
                // from the top.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u0533\u0555\u054d\u0563\u0573\u055b\u0567\u057e\u0557\u0577\u057a\u0570\u0556\u0562\u0564\u0581\u057f\u055a\u054a\u0575\u058a\u0584\u0559\u0587\u054d\u0570\u058e\u0560\u0595\u054e\u0562\u058a",
                                (byte) 110, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0533\u0555\u054d\u0563\u0573\u055b\u0567\u057e\u0557\u0577\u057a\u0570\u0556\u0562\u0564\u0581\u057f\u055a\u054a\u0575\u058a\u0584\u0559\u0587\u054d\u0570\u058e\u0560\u0595\u054e\u0562\u058a",
                                (byte) 110, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u018f\u01b1\u01a9\u01bf\u01cf\u01b7\u01c3\u01da\u01b3\u01d3\u01d6\u01cc\u01b2\u01be\u01c0\u01dd\u01db\u01b6\u01a6\u01d1\u01e6\u01e0\u01b5\u01e3\u01a9\u01cc\u01ea\u01bc\u01f1\u01aa\u01be\u01e6",
                                (byte) 110, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u018f\u01b1\u01a9\u01bf\u01cf\u01b7\u01c3\u01da\u01b3\u01d3\u01d6\u01cc\u01b2\u01be\u01c0\u01dd\u01db\u01b6\u01a6\u01d1\u01e6\u01d9\u01a9\u01bf\u01c6\u01ee\u01eb\u01cd\u01aa\u01e8\u01ee\u01e2\u01ea\u01ca\u01c9\u01ad\u01b4\u01c9\u01d7\u01c8\u01db\u01d9\u01f4\u01c3",
                                (byte) 110, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u0533\u0555\u054d\u0563\u0573\u055b\u0567\u057e\u0557\u0577\u057a\u0570\u0556\u0562\u0564\u0581\u057f\u055a\u054a\u0575\u058a\u0588\u0556\u0582\u0542\u057e\u057f\u057c\u0593\u0562\u056e\u055f",
                                (byte) 110, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u018f\u01b1\u01a9\u01bf\u01cf\u01b7\u01c3\u01da\u01b3\u01d3\u01d6\u01cc\u01b2\u01be\u01c0\u01dd\u01db\u01b6\u01a6\u01d1\u01e6\u01e6\u01b5\u01e1\u01e0\u01ea\u01dd\u01e9\u01f0\u01e5\u01c8\u01c6\u01f4\u01cd\u01f2\u01d2\u01f0\u01ea\u01ea\u01eb\u01c6\u01b8\u01d2\u01c3",
                                (byte) 110, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0579\u0569\u057b\u0567\u056a\u0573\u0553\u0551\u0576\u053c\u057b\u057a\u0562\u054d\u0581\u0555\u0572\u0566\u0540\u0555\u054a\u058b\u0552\u0553",
                                (byte) 110, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0554\u0566\u0548\u055c\u0570\u055a\u0566\u0531\u057d\u055e\u0579\u0573\u0582\u055f\u0573\u0541\u0553\u0582\u0541\u0579\u0559\u0584\u0583\u0545\u057b\u058e\u0552\u0582\u0575\u054c\u0593\u0576",
                                (byte) 110, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave the static initializer without being
            // declared.
            throw rethrow(thrown);
        }
    }

    // looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long rawSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed from the caller's seed and two fixed constants. Callers must pass the
        // matching seed for their index, or doFinal fails with a padding error.
        long seedKey = rawSeed ^ 0x43L ^ 0x7e05ac8a691d37a6L;
        // Each index is decrypted once; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (45 + 24),
                        (byte) (16 + 67), (byte) (15 + 32), (byte) (19 + 48), (byte) (43 + 23), (byte) (17 + 50),
                        (byte) (5 + 42), (byte) (9 + 71), (byte) (31 + 44), (byte) (7 + 60), 83, 53, (byte) (62 + 18),
                        (byte) (24 + 73), (byte) (63 + 37), (byte) (79 + 21), (byte) (24 + 81), (byte) (104 + 6),
                        (byte) (97 + 6)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (39 + 29), 69, (byte) (39 + 44)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07dc\u07c2\u07de\u07e3\u07df\u07ce\u07c0\u07ee\u07e0",
                        (byte) 32, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decrypted, and read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public boolean isReady() {
        return api != 0;
    }

    @Override
    public <T> T supply() {
        // This is an unchecked cast to whatever type the caller expects. It returns null until one
        // of the schedule methods has run.
        return (T) this.scheduledTask;
    }

    /**
     * The generic throws clause lets any Throwable, including checked ones, be thrown from a
     * method that declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        // Cells 0, 2 and 3 hold the three string call sites, and cell 1 holds the bootstrap
        // handle.
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                // The invoked name is used only in the bootstrap error message.
                linked = LinkageCell.store(0, LinkageCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = LinkageCell.store(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long) String signature that siteType gives.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.propagate(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCell.store(1,
                        MethodHandles.lookup().findStatic(ScheduledTaskHolder.class, "c", decoderBasicType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCell.store(1, null, LinkageCell.toLinkageError(error));
            } catch (LinkageError error) {
                linked = LinkageCell.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType decoderBasicType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCell.store(2, LinkageCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.propagate(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCell.store(3, LinkageCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.propagate(thrown);
        }
    }

    // lazily linked call sites and handles, or the linkage error they failed with
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell store(int cell, Object value, LinkageError error) {
            // If two threads link at once, the first stored cell wins. The loser returns the
            // winner's cell, not its own.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cell holding an error rethrows it on every access.
                throw error;
            }
            return value;
        }

        static Object makeSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite, or whose target type differs from the
                // requested type (arguments[2]), is rejected. Other throwables are wrapped in
                // BootstrapMethodError, while Errors pass through unchanged.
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

        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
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

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the reflective exception is mapped
            // to the matching error, with IncompatibleClassChangeError as the fallback.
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
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
