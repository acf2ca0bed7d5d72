/*
 * Adapts a task-scheduling interface to a VelocityLoader: each schedule method wraps the Runnable
 * or Consumer in a new ScheduledTask2 and starts it at once, after a delay or repeatedly, and none
 * of them reads the async flag. shutdown sleeps in fixed steps while ScheduledTask2.runningThreads
 * is non-empty, then logs a message built from two decrypted strings around the remaining thread
 * count and interrupts those threads. The message parts are held as Base64 ciphertext in
 * encryptedStrings, filled by initStrings during class initialization, and decrypted on first use
 * by a(int, long), which caches the plaintext in decryptedStrings. Calls to a go through call
 * sites made by the bootstrap c and cached in Linkage cells.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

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

import lombok.RequiredArgsConstructor;

/**
 * Generates a constructor taking only the final loader field, since every other field is static.
 */
@RequiredArgsConstructor
public class VelocityScheduler implements TaskScheduler {

    /**
     * Assigned in initStrings; XORed with a fixed constant there to derive the key bytes.
     */
    private static long cipherKey;
    private static long seedF;
    private static int flagH;
    private static long seedJ;
    private static int encryptedCount;
    private static int startIndex = 0;
    private static long seedG;

    /**
     * Passed to every ScheduledTask2 start call, so each task is started through this loader.
     */
    private final VelocityLoader loader;

    /**
     * Slot i caches the plaintext of encryptedStrings[i]; null means not yet decrypted.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int bannerId;
    /**
     * Upper bound of the shutdown wait loop; with startIndex 0 shutdown sleeps at most 20 times.
     */
    private static int spinLimit = 20;
    private static int maskI;
    /**
     * Per-iteration sleep used by shutdown, derived by bit reversal at class load.
     */
    private static long sleepMillis = Long.reverse(2738188573441261568L);

    static {
        bannerId = 0;
        seedF = Long.reverse(6397333331768907382L);
        seedG = 2L;
        flagH = 1;
        maskI = -1;
        seedJ = Long.reverse(1785647313341519478L);
        decryptedCount = 2;
        encryptedCount = 2;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays are allocated, because initStrings writes into
        // encryptedStrings.
        initStrings();
    }

    // Bootstrap for the string call sites; binds them to the static method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the returned site's target
            // has exactly that type, which Linkage.site then checks.
            return new MutableCallSite(lookup.findStatic(VelocityScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f5\u0517\u0519\u04f9\u051d\u053c\u0534\u054a\u0536\u0505\u0543\u0539\u0547\u0541\u050a\u052f\u0551\u0550\u0548\u054e\u0548\u051d",
                    (byte) 17, 70), VelocityScheduler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message ends with
            // the requested name and type; name is otherwise unused by this method.
            throw new RuntimeException(StringDecoder7.C("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07ae\u07c1\u07c2\u07ba\u07b8\u07c5\u079f\u07a0\u07a1\u079d\u07a6\u07b6\u07b7\u07cd\u07aa\u0442",
                    (byte) 17, 67) + name + StringDecoder7.C("\u0422", (byte) 17, 67)
                    + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key part is unmasked here; shutdown passes seedF ^ seedG with seedG = 2, so
        // the two XORs with 2 cancel and the key becomes seedF ^ 0x3f79254e48eb7e38L.
        long fullKey = keyPart ^ 2L ^ 0x3f79254e48eb7e38L;
        // Decryption happens at most once per index in single-threaded use; later calls return the
        // cached string.
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory skf;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[]{68, (byte) (67 + 2), (byte) (61 + 22),
                        (byte) (27 + 20), (byte) (52 + 15), (byte) (23 + 43), (byte) (27 + 40), (byte) (42 + 5),
                        (byte) (22 + 58), (byte) (2 + 73), (byte) (35 + 32), (byte) (3 + 80), (byte) (51 + 2),
                        (byte) (63 + 17), (byte) (63 + 34), (byte) (21 + 79), 100, (byte) (25 + 80), (byte) (87 + 23),
                        (byte) (34 + 69)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (36 + 33), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked without the
                // original exception as cause.
                throw new RuntimeException(StringDecoder7.A("\u01de\u01eb\u01ea\u01ad\u01ed\u01e9\u01e4\u01ed\u01f8\u01e7\u01b4\u01f2\u01f6\u01ef\u01f2\u01f8\u01ba\u0541\u0554\u0555\u054d\u054b\u0558\u0532\u0533\u0534\u0530\u0539\u0549\u054a\u0560\u053d",
                        (byte) 126, 65));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into eight bytes: for 0x0102030405060708 the array
            // becomes {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) (fullKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the higher bytes and the unsigned shift by 56 keeps
                // the next one, so i = 1 yields the second-highest byte.
                keyBytes[i] = (byte) (fullKey << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, and the key factory turns the eight bytes into a secret
            // key through DESKeySpec.
            decryptCipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the result as UTF-8; a
            // wrong key surfaces as BadPaddingException to the caller.
            decryptedStrings[index] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public ScheduledTask2 scheduleOnce(boolean async, Runnable task, long delay, TimeUnit unit) {
        // Runs the task once after the given delay.
        return new ScheduledTask2(task).startDelayed(loader, delay, unit);
    }

    @Override
    public ScheduledTask2 scheduleRepeating(boolean async, Runnable task, long delay, long period, TimeUnit unit) {
        // Starts after delay and then repeats every period in the given unit.
        return new ScheduledTask2(task).startRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledTask2 scheduleConsumerRepeating(boolean async, Consumer<TaskContext> task, long delay, long period, TimeUnit unit) {
        // Same as scheduleRepeating but the consumer receives a TaskContext on each run.
        return new ScheduledTask2(task).startRepeating(loader, delay, period, unit);
    }

    @Override
    public ScheduledTask2 scheduleConsumerNow(boolean async, Consumer<TaskContext> task) {
        // Starts the consumer without a delay.
        return new ScheduledTask2(task).start(loader);
    }

    private static void initStrings() {
        try {
            cipherKey = 7955709564549587738L;
            // Same masking constant as in a, so the key bytes follow the same derivation as there.
            long seedK = cipherKey ^ 0x3f79254e48eb7e38L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (40 + 29),
                    (byte) (41 + 42), (byte) (12 + 35), (byte) (4 + 63), 66, (byte) (47 + 20), (byte) (2 + 45),
                    (byte) (12 + 68), (byte) (36 + 39), (byte) (19 + 48), (byte) (16 + 67), 53, (byte) (30 + 50),
                    (byte) (38 + 59), (byte) (43 + 57), (byte) (24 + 76), (byte) (95 + 10), (byte) (13 + 97),
                    (byte) (7 + 96)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (34 + 34), 69,
                    (byte) (80 + 3)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in a.
            keyBytes[0] = (byte) (seedK >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedK << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i = 0, so case 0 supplies both entries that shutdown later
            // reads through indexes 0 and 1.
            int total = 1;
            for (int i = 0; i < total; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u04f7\u051f\u050e\u052f\u0539\u0510\u0512\u0524\u0533\u0500\u0521\u0526\u0529\u052d\u051c\u054a\u0527\u0549\u052c\u051f\u0542\u0545\u0527\u0533\u0535\u0538\u0527\u0534\u052c\u0533\u0555\u0550\u051c\u054a\u053b\u0562\u054e\u0532\u0517\u0539\u0567\u055e\u0551\u0563\u0525\u0569\u052c\u0528\u0568\u0558\u053a\u0544\u052d\u053f\u0568\u056b\u0546\u0561\u0556\u0533\u056e\u0556\u0566\u053b\u0531\u057e\u0540\u0562\u053f\u0558\u0551\u057e\u053e\u055e\u0556\u055d\u0587\u0587\u0559\u0559\u0587\u0560\u0561\u058e\u0588\u055c\u0559\u055a",
                                (byte) 10, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u00be\u00f6\u00e3\u0104\u00fd\u00dd\u00ce\u00ca\u010e\u00ea\u010c\u00db",
                                (byte) 10, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u00c4\u00ec\u00db\u00fc\u0106\u00dd\u00df\u00f1\u0100\u00cd\u00ee\u00f3\u00f6\u00fa\u00e9\u0117\u00f4\u0116\u00f9\u00ec\u010f\u0112\u00f4\u0100\u0102\u0105\u00f4\u0101\u00f9\u0100\u0122\u011d\u00e9\u0117\u0108\u012f\u011b\u00ff\u00e4\u0106\u0134\u012b\u011e\u0130\u00f2\u0136\u00f9\u00f5\u0135\u0125\u0107\u0111\u00fa\u010c\u0135\u0138\u0113\u012e\u0123\u0100\u013b\u0123\u0133\u0108\u00fe\u014b\u010d\u012f\u010c\u0125\u011e\u014b\u010b\u012b\u0125\u0123\u014a\u0147\u0129\u012b\u014d\u013d\u012d\u0140\u014e\u015b\u012f\u0153\u0165\u0141\u0131\u013b\u0161\u0127\u0140\u0133",
                                (byte) 10, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u042b\u040d\u041b\u044d\u0427\u0445\u043b\u044b\u0410\u042b\u0454\u041b",
                                (byte) 10, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0403\u0406\u042a\u0441\u0444\u043e\u040e\u040d\u0451\u0434\u0452\u0426\u0456\u0446\u0433\u0434\u044b\u0413\u0429\u0417\u0459\u045f\u0426\u0427",
                                (byte) 10, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0449\u0449\u0441\u0423\u0448\u041c\u0443\u0430\u040e\u0441\u0422\u041b",
                                (byte) 10, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, including checked crypto exceptions; escaping the
            // static initializer it reaches callers as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public ScheduledTask2 scheduleNow(boolean async, Runnable task) {
        return new ScheduledTask2(task).start(loader);
    }

    @Override
    public ScheduledTask2 scheduleConsumer(boolean async, Consumer<TaskContext> task, long delay, TimeUnit unit) {
        // Delayed single run of a consumer, mirroring scheduleOnce.
        return new ScheduledTask2(task).startDelayed(loader, delay, unit);
    }

    @Override
    public void shutdown() {
        // The loop always counts to spinLimit; once no threads remain it skips the sleep, so the
        // total wait is at most spinLimit sleeps.
        for (int i = startIndex; i < spinLimit; i++) {
            if (ScheduledTask2.runningThreads.isEmpty()) {
                continue;
            }
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                // An interrupt during the wait aborts shutdown with an unchecked exception, so the
                // logging and interrupts below are skipped.
                throw new RuntimeException(e);
            }
        }
        // Threads still registered after the wait are reported and then interrupted.
        int size = ScheduledTask2.runningThreads.size();
        if (size > 0) {
            // bannerId 0 selects string 0, and flagH & maskI is 1 & -1 = 1, selecting string 1;
            // the count sits between them.
            Logger2.log(decryptLinked(bannerId, seedF ^ seedG) + TextFormatter.format(size) + decryptLinkedAlt(flagH & maskI, seedJ));
            ScheduledTask2.runningThreads.forEach(Thread::interrupt);
        }
    }

    /**
     * The generic cast is erased, so a checked Throwable is thrown without being declared; the
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily links a dynamic call site through the bootstrap method c and invokes it.
    private static String decryptLinked(int arg0, long arg1) {
        // Cell 0 holds this call site, cell 1 the bootstrap handle and cell 2 the site for
        // decryptLinkedAlt.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name string only reaches c's error message; the type fixes the site's target
                // to (int, long)String.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A linking failure is cached too, so each later call rethrows the same error
                // through get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which Linkage.site has already
            // verified for this target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            // Exceptions from a, including checked ones, propagate unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(VelocityScheduler.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted so that every cached failure is a
                // LinkageError.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if finding c failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptLinkedAlt(int arg0, long arg1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it, one cell per call site.
    private static final class Linkage {
        /**
         * One slot per lazily linked value: two call sites and the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored; if two threads race, both return the
            // winner read back from the cell.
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
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the requested MethodType, so the bootstrap must return a
                // CallSite whose target has exactly that type.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through; any other throwable is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap and passes the result through identity on the class in
                // arguments[2], which casts it to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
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
            // The cause is the original's cause when present, otherwise the original exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used when invoking a call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
