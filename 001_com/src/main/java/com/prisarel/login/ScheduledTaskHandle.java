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

public class ScheduledTaskHandle implements LoginSession {
    private static int runnableFrameIndex = Integer.reverse(1073741824);
    private static int scheduleMessageKey;
    private static long keySeed;
    private static long scheduleMessageSeed;
    private static int encodedCount;
    private final Runnable task;
    private static int consumerFrameIndex = Integer.reverse(1073741824);
    private static String[] decodedStrings;
    private static long asyncMessageSeed;
    private static int messageIndexA;
    private static String[] encodedStrings;
    private boolean cancelled;
    private static int decodedCount;
    private static long messageSeed;
    private static int messageMaskB;
    private static int asyncMessageIndex = Integer.reverse(0);
    private final String callerLocation;
    private ScheduledTask scheduledTask;
    private static int cancelMarker;

    static {
        asyncMessageSeed = Long.reverse(3491308793702833280L);
        // x >>> n | x << -n is a right rotation by n mod 32, here 58 mod 32 = 26.
        scheduleMessageKey = (67108864 >>> 58 | 67108864 << -58) & ~0;
        scheduleMessageSeed = Long.reverse(3491308793702833280L);
        messageIndexA = Integer.reverse(1073741824);
        messageMaskB = Integer.reverse(-1);
        messageSeed = Long.reverse(3491308793702833280L);
        cancelMarker = Integer.reverse(Integer.MIN_VALUE);
        // ~154 + 1 is -154, so this is also a right rotation, by 154 mod 32 = 26.
        decodedCount = 201326592 >>> 154 | 201326592 << ~154 + 1;
        // Right rotation by 9, since -9 and 9 add to a multiple of 32.
        encodedCount = 1536 >>> 9 | 1536 << -9;
        // Both tables must exist before loadEncodedStrings writes into them; decodedStrings is the
        // cache that a() fills lazily.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    ScheduledTaskHandle(TaskLifecycle lifecycle, Runnable runnable) {
        // Frame 0 of a new exception is this constructor, so the index picks a frame further up
        // the calling chain; getName returns that frame as text.
        callerLocation = new Exception().getStackTrace()[runnableFrameIndex].toString();
        this.task = () -> {
            try {
                lifecycle.taskStarted(this);
                runnable.run();
            } finally {
                // taskFinished runs in finally, so the lifecycle hears of the end even when the
                // runnable throws; the exception still reaches the scheduler.
                lifecycle.taskFinished(this);
            }
        };
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() {
        try {
            keySeed = 88765247061085782L;
            long key = keySeed ^ 0xfbeb7756c93739e8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (55 + 13), (byte) (51 + 18),
                    (byte) (50 + 33), 47, (byte) (58 + 9), (byte) (47 + 19), 67, (byte) (29 + 18), (byte) (64 + 16),
                    (byte) (56 + 19), (byte) (24 + 43), (byte) (58 + 25), (byte) (17 + 36), (byte) (66 + 14),
                    (byte) (95 + 2), (byte) (66 + 34), (byte) (81 + 19), (byte) (2 + 103), (byte) (25 + 85),
                    (byte) (62 + 41)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69,
                    (byte) (66 + 17)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Key bytes are big-endian: byte i takes bits 63-8i down to 56-8i, so a key of
                // 0x0102030405060708 gives the bytes 01 02 ... 08.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u01b8\u0193\u017f\u0181\u0196\u0179\u0198\u01c0\u01b3\u01bf\u01c7\u017f\u0188\u01cb\u01c8\u0187\u01a6\u01af\u01c6\u01cd\u01c9\u01d7\u01c9\u01ab\u01a8\u01af\u01ac\u01ab\u01bc\u01b2\u01bc\u019d",
                                (byte) 101, 65);
                        encodedStrings[1] = StringDecoder7.A("\u01b8\u0193\u017f\u0181\u0196\u0179\u0198\u01c0\u01b3\u01bf\u01c7\u017f\u0188\u01cb\u01c8\u0187\u01a6\u01af\u01c6\u01cd\u01c9\u01d7\u01c9\u01ab\u01a8\u01af\u01ac\u01ab\u01bc\u01b2\u01bc\u019d",
                                (byte) 101, 65);
                        encodedStrings[2] = StringDecoder7.B("\u01b8\u0193\u017f\u0181\u0196\u0179\u0198\u01c0\u01b3\u01bf\u01c7\u017f\u0188\u01cb\u01c8\u0187\u01a6\u01af\u01c6\u01cd\u01c9\u01d7\u01c9\u01ab\u01a8\u01af\u01ac\u01ab\u01bc\u01b2\u01bc\u019d",
                                (byte) 101, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0590\u056b\u0557\u0559\u056e\u0551\u0570\u0598\u058b\u0597\u059f\u0557\u0560\u05a3\u05a0\u055f\u057e\u0587\u059e\u05a5\u05a1\u0569\u058e\u05a5\u057b\u056b\u056c\u0585\u056f\u0590\u0597\u0597\u05b2\u05a7\u058d\u0589\u05b2\u0575\u057a\u057d\u0590\u0596\u057b\u0589",
                                (byte) 101, 69);
                        encodedStrings[1] = StringDecoder7.E("\u0590\u056b\u0557\u0559\u056e\u0551\u0570\u0598\u058b\u0597\u059f\u0557\u0560\u05a3\u05a0\u055f\u057e\u0587\u059e\u05a5\u05a1\u056f\u0587\u056a\u05ae\u057c\u05a4\u0573\u05a0\u0584\u05ae\u05b5",
                                (byte) 101, 69);
                        encodedStrings[2] = StringDecoder7.E("\u0590\u056b\u0557\u0559\u056e\u0551\u0570\u0598\u058b\u0597\u059f\u0557\u0560\u05a3\u05a0\u055f\u057e\u0587\u059e\u05a5\u05a1\u05ae\u056e\u05b1\u05a0\u058e\u05a1\u05ab\u058f\u05b7\u058a\u0590\u05a6\u058c\u05a6\u05a8\u0599\u05a0\u059e\u05b0\u05a2\u0579\u05ba\u0589",
                                (byte) 101, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u017d\u01be\u01bb\u0193\u01b1\u01c4\u01b2\u0193\u01a5\u0199\u01c3\u01a8\u01a3\u01c0\u019a\u01a2\u01ac\u01ce\u01bd\u01b5\u01b4\u01c5\u019c\u019d",
                                (byte) 101, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0591\u058b\u056e\u055c\u058a\u0587\u059c\u059f\u0562\u059b\u0573\u057c\u055d\u0579\u0573\u0562\u057e\u057c\u0581\u058a\u05a9\u05ab\u05ac\u056e\u05af\u057c\u0583\u0572\u05b1\u058f\u0591\u0573",
                                (byte) 101, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked crypto exceptions leave the static initializer unwrapped; the
            // JVM then reports non-Error throwables as ExceptionInInitializerError and the class
            // cannot be used.
            throw rethrow(thrown);
        }
    }

    public ScheduledTaskHandle scheduleRepeating(Plugin plugin, long initialDelay, long delay, TimeUnit timeUnit) {
        // A handle is scheduled at most once; a second scheduling call throws
        // IllegalStateException with text from the string table.
        if (scheduledTask != null) {
            throw new IllegalStateException(indexMessageA(messageIndexA & messageMaskB, messageSeed));
        }
        this.scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, initialDelay, delay, timeUnit);
        // Returns this so scheduling can be chained onto construction.
        return this;
    }

    // Decrypts and caches the string at the given index; looked up by name from c().
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site argument is mixed with two constants to form the key, which is split into
        // bytes the same way as in loadEncodedStrings.
        long lv = l ^ 0x5aL ^ 0xfbeb7756c93739e8L;
        // Each entry is decrypted once and then cached; the index must lie within both
        // decodedStrings and encodedStrings.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (32 + 37),
                        (byte) (37 + 46), 47, (byte) (51 + 16), (byte) (23 + 43), (byte) (10 + 57), (byte) (4 + 43),
                        (byte) (69 + 11), (byte) (7 + 68), (byte) (40 + 27), (byte) (60 + 23), (byte) (19 + 34),
                        (byte) (48 + 32), (byte) (47 + 50), (byte) (69 + 31), (byte) (54 + 46), 105, (byte) (76 + 34),
                        (byte) (50 + 53)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (37 + 32), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0858\u0865\u085a\u0871\u0872\u0874\u086c\u086c\u085e\u086e\u087c\u0878\u0870\u087f",
                        (byte) 78, 67));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (int) (lv >>> 56);
            for (int n2 = 1; n2 < 8; n2++) {
                byArray[n2] = (byte) (int) (lv << n2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64; the decrypted bytes are read as UTF-8.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    @Override
    public void reload() {
        // Before any scheduling call there is no task to cancel, so only the flag is set.
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
        cancelled = cancelMarker != 0;
    }

    // Bootstrap for the string call sites; looked up by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType callSiteType) {
        try {
            // The static method is adapted with asType to the type the call site asks for; a
            // mismatch throws inside the try and is wrapped with the name and type appended.
            return new MutableCallSite(lookup.findStatic(ScheduledTaskHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0509\u052b\u052d\u050d\u0531\u0550\u0548\u055e\u054a\u0519\u0557\u054d\u055b\u0555\u051e\u0543\u0565\u0564\u055c\u0562\u055c\u0531",
                    (byte) 100, 68), ScheduledTaskHandle.class.getClassLoader()))
                    .asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01aa\u01b7\u01b6\u0179\u01b9\u01b5\u01b0\u01b9\u01c4\u01b3\u0180\u01be\u01c2\u01bb\u01be\u01c4\u0186\u0500\u050d\u0502\u0519\u051a\u051c\u0514\u0514\u0506\u0516\u0524\u0520\u0518\u0527\u01a0",
                    (byte) 100, 66) + name
                    + StringDecoder7.E("\u055a", (byte) 100, 69)
                    + callSiteType.toString(), e);
        }
    }

    public ScheduledTaskHandle runAsync2(Plugin plugin) {
        // Same single-use rule as scheduleRepeating; the task runs once through runAsync.
        if (scheduledTask != null) {
            throw new IllegalStateException(indexMessageB(asyncMessageIndex, asyncMessageSeed));
        }
        scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, task);
        return this;
    }

    public ScheduledTaskHandle scheduleDelayed(Plugin plugin, long delay, TimeUnit timeUnit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(indexMessageC(scheduleMessageKey, scheduleMessageSeed));
        }
        this.scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, task, delay, timeUnit);
        return this;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast: the caller picks T, and a T other than ScheduledTask fails with
        // ClassCastException where the result is used; null before scheduling.
        return (T) scheduledTask;
    }

    ScheduledTaskHandle(TaskLifecycle lifecycle, Consumer<LoginSession> runnable) {
        callerLocation = new Exception().getStackTrace()[consumerFrameIndex].toString();
        this.task = () -> {
            try {
                lifecycle.taskStarted(this);
                // The consumer receives this handle, so the task can reach its own session object
                // while running.
                runnable.accept(this);
            } finally {
                lifecycle.taskFinished(this);
            }
        };
    }

    @Override
    public String getName() {
        return callerLocation;
    }

    @Override
    public boolean isEnabled() {
        return cancelled;
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable is thrown without
     * a throws clause; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String indexMessageA(int i, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", indexCallType()), null);
            } catch (LinkageError bindError) {
                linked = Linkage.keep(0, null, bindError);
            }
        }
        try {
            // Linking happens at most once per cell; after that each call goes straight to the
            // cached call site's target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable callError) {
            throw Linkage.pass(callError);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cached = Linkage.cells.get(1);
        if (cached == null) {
            try {
                cached = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ScheduledTaskHandle.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException bootstrapError) {
                // A failed lookup is cached as a LinkageError, so later calls rethrow that same
                // error from get() instead of retrying the lookup.
                cached = Linkage.keep(1, null, Linkage.failure(bootstrapError));
            } catch (LinkageError bootstrapError) {
                cached = Linkage.keep(1, null, bootstrapError);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType indexCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String indexMessageB(int i, long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", indexCallType()), null);
            } catch (LinkageError bindError) {
                linked = Linkage.keep(2, null, bindError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable callError) {
            throw Linkage.pass(callError);
        }
    }

    private static String indexMessageC(int i, long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", indexCallType()), null);
            } catch (LinkageError bindError) {
                linked = Linkage.keep(3, null, bindError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, l);
        } catch (Throwable callError) {
            throw Linkage.pass(callError);
        }
    }

    // Holds a linked call site or bootstrap handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Cells 0, 2 and 3 hold the call sites for indexMessageA, B and C; cell 1 holds the
         * bootstrap handle all three share.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first linker store its result; a thread that loses the
            // race gets the winner's cell back, so every caller uses the same call site or the
            // same error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            // Errors pass through unchanged and any other throwable is wrapped in
            // BootstrapMethodError, so callers only see LinkageError subtypes, which keep() can
            // cache.
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // invokeExact in indexMessageA, B and C needs the target type to equal (int,
                // long)String exactly, so a bootstrap result of any other type is refused here
                // rather than failing on each call.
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
                // The bootstrap must take at least two parameters with a Lookup first; its result
                // is converted to the Class in arguments[2] through an identity handle.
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
            // A LinkageError cause is returned as is, keeping its own stack trace.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below are mutually
            // exclusive, so at most one replaces it.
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
            // The cause is the underlying cause when present, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows anything from invokeExact as is, without wrapping or declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
