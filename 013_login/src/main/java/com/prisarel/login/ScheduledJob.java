/*
 * Wraps one Runnable as a job that can be put on the Velocity scheduler once, to run at once,
 * after a delay, or repeatedly, and implements AuthStateHandler so callers can read its task, stop
 * it and fetch its runnable. Jobs built from a Consumer record their running thread in the shared
 * activeThreads set while each run lasts. Scheduling a job a second time throws
 * IllegalStateException. Its message comes from a three-entry string table: the static block fills
 * it, and each linkSite method links a call site once, through bootstrap c, to a, which decrypts
 * and caches the requested entry.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.scheduler.ScheduledTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ScheduledJob implements AuthStateHandler {

    private static int enabled;

    private static long keyMaskD;

    private static int bitMaskF;

    private static int bitMaskE;

    private static int encryptedCount;

    /**
     * Shared by every schedule method and returned by createTimeoutTask; set once by a
     * constructor.
     */
    private final Runnable runnable;

    private static long keyMaskJ;

    /**
     * Becomes true only through clearSession.
     */
    private boolean stopped;

    private static int stopFlag;

    /**
     * Concurrent set of threads currently inside a Consumer-built job's run; each thread is
     * removed again in a finally block, even if the consumer throws.
     */
    static Set<Thread> activeThreads;

    private static long keyMaskG;

    /**
     * Plaintext per table index, filled lazily by a; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;

    /**
     * Encoded input per index, written by initStrings and read by a.
     */
    private static String[] encryptedStrings;

    /**
     * Null until one schedule method succeeds; clearSession does not set it back to null, so a job
     * cannot be scheduled again after it.
     */
    private ScheduledTask task;

    private static int bitMaskH;

    private static int zeroValue = Integer.reverse(0);

    private static int cacheSize;

    private static long keyMaskB;

    private static int bitMaskI;

    private static long keyBase;

    static {
        // Constants are kept in scrambled form and unpacked here
        keyMaskB = Long.reverse(6315113686533777494L);
        keyMaskD = Long.reverse(5620492334958379008L);
        // Reversing Integer.MIN_VALUE, which has only bit 31 set, gives 1.
        bitMaskE = Integer.reverse(Integer.MIN_VALUE);
        // Shift counts are taken mod 32: 100 becomes 4 and -100 becomes 28, so this ORs 0x0FFFFFFF
        // with 0xF0000000 and yields -1; bitMaskE & bitMaskF is therefore 1.
        bitMaskF = (-1 >>> 100 | -1 << ~100 + 1) & ~0;
        keyMaskG = Long.reverse(1847542856182245462L);
        // The counts reduce to 15 and 17: 65536 >>> 15 is 2 and 65536 << 17 overflows to 0, so
        // bitMaskH is 2.
        bitMaskH = 65536 >>> 239 | 65536 << ~239 + 1;
        // Rotating -1 by any amount leaves -1, so bitMaskH & bitMaskI is 2.
        bitMaskI = -1 >>> 230 | -1 << -230;
        keyMaskJ = Long.reverse(1847542856182245462L);
        // Both shifts of 1 reduce to a count of 0, so enabled is 1.
        enabled = (1 >>> 32 | 1 << -32) & ~0;
        // The counts reduce to 22 and 10: 4194304 (bit 22) >>> 22 is 1, and << 10 pushes the bit
        // past bit 31 to give 0, so stopFlag is 1.
        stopFlag = 4194304 >>> 214 | 4194304 << -214;
        // Reversing bits 31 and 30 sets bits 0 and 1, giving 3; both tables must be sized before
        // initStrings writes indices 0 to 2.
        cacheSize = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        try {
            // Fill the encrypted string table
            initStrings();
        } catch (Exception e) {
            // A failure here leaves the class unusable, and later uses of it fail with
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }

        activeThreads = ConcurrentHashMap.newKeySet();
    }

    /**
     * Returns the scheduled task through an unchecked cast to whatever type the caller expects, or
     * null before scheduling; a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    @Override
    public <T> T resolve() {
        return (T) task;
    }

    @Override
    public boolean isLoggedIn() {
        // Reads only the static field, so every instance gives the same answer, true while enabled
        // holds 1.
        return enabled != 0;
    }

    /**
     * Each schedule method first refuses a job that already holds a task. This one takes its
     * message from table index 2 (bitMaskH & bitMaskI), starts the runnable after initialDelay and
     * reruns it every period, both in timeUnit, and returns this for chaining.
     */
    public ScheduledJob scheduleRepeating(VelocityLoader plugin, long initialDelay, long period, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(linkSite0(bitMaskH & bitMaskI, keyMaskJ));
        }

        task = plugin.getServer().getScheduler().buildTask(plugin, this.runnable)
                .delay(initialDelay, timeUnit)
                .repeat(period, timeUnit)
                .schedule();
        return this;
    }

    /**
     * The wrapper registers the scheduler thread before it passes this job to the consumer and
     * removes the thread in finally, so activeThreads holds only threads that are running one at
     * that moment.
     */
    ScheduledJob(Consumer<AuthStateHandler> consumer) {
        this.runnable = () -> {
            try {
                activeThreads.add(Thread.currentThread());
                consumer.accept(this);
            } finally {
                activeThreads.remove(Thread.currentThread());
            }
        };
    }

    /**
     * Hands out the same runnable the scheduler uses, so running it directly also does the thread
     * tracking of a Consumer-built job.
     */
    @Override
    public Runnable createTimeoutTask() {
        return this.runnable;
    }

    /**
     * Runs once after delay; its already-scheduled message uses index 1 (bitMaskE & bitMaskF).
     */
    public ScheduledJob scheduleDelayed(VelocityLoader plugin, long delay, TimeUnit timeUnit) {
        if (task != null) {
            throw new IllegalStateException(linkSite2(bitMaskE & bitMaskF, keyMaskG));
        }

        task = plugin.getServer().getScheduler().buildTask(plugin, this.runnable)
                .delay(delay, timeUnit)
                .schedule();
        return this;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /**
     * Runs as soon as the scheduler allows; its message uses index 0, and keyMaskB ^ keyMaskD
     * forms the key passed along.
     */
    public ScheduledJob schedule2(VelocityLoader plugin) {
        if (task != null) {
            throw new IllegalStateException(linkSite1(zeroValue, keyMaskB ^ keyMaskD));
        }

        task = plugin.getServer().getScheduler().buildTask(plugin, this.runnable).schedule();
        return this;
    }

    /**
     * A plain Runnable is used as given, with no activeThreads registration.
     */
    ScheduledJob(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void clearSession() {
        // stopFlag is 1, so this sets stopped to true; it may be called before scheduling, because
        // cancel is reached only when a task exists.
        stopped = stopFlag != 0;
        if (task != null) {
            task.cancel();
        }
    }

    private static void initStrings() throws Exception {
        // Derives a DES key from keyBase and splits it into bytes the same way a does; the single
        // pass of the loop then runs case 0, which writes indices 0, 1 and 2.
        keyBase = 7644209757465855466L;
        long key = keyBase ^ 0x77878CEC481B7A45L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (65 + 3), 69, (byte) (80 + 3),
                (byte) (39 + 8), (byte) (33 + 34), (byte) (28 + 38), (byte) (56 + 11), (byte) (13 + 34),
                (byte) (41 + 39), (byte) (49 + 26), (byte) (39 + 28), (byte) (80 + 3), (byte) (31 + 22),
                (byte) (28 + 52), (byte) (25 + 72), (byte) (18 + 82), (byte) (58 + 42), (byte) (4 + 101), 110,
                (byte) (68 + 35) }, StandardCharsets.UTF_8));
        SecretKeyFactory skFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
        byte[] keyBytes = new byte[8];
        // Bytes are taken most significant first: (key << 8i) >>> 56 isolates byte i, so
        // 0x0102030405060708 gives 01, 02, ... 08.
        keyBytes[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
        int count = 1;
        // Only the first case is reached
        for (int step = 0; step < count; step++) {
            switch (step) {
                case 0:
                    // Each slot receives the StringDecoder7 result for its literal, which a later
                    // Base64-decodes and decrypts.
                    encryptedStrings[0] = StringDecoder7.B("\u00ed\u00b8\u00c8\u00c0\u00de\u00d8\u00cc\u00e5\u00d8\u00fa\u00dd\u00fd\u0109\u00e3\u00e6\u0105\u010c\u00ec\u00eb\u00cf\u00cd\u00f3\u0105\u010c\u00f5\u0109\u00ea\u010d\u00fb\u00d9\u00f3\u00f9",
                            (byte) 3, 66);
                    encryptedStrings[1] = StringDecoder7.D("\u0426\u03f1\u0401\u03f9\u0417\u0411\u0405\u041e\u0411\u0433\u0416\u0436\u0442\u041c\u041f\u043e\u0445\u0425\u0424\u0408\u0406\u042c\u043e\u0445\u042e\u0442\u0423\u0446\u0434\u0412\u042c\u0432",
                            (byte) 3, 68);
                    encryptedStrings[2] = StringDecoder7.E("\u0527\u04f2\u0502\u04fa\u0518\u0512\u0506\u051f\u0512\u0534\u0517\u0537\u0543\u051d\u0520\u053f\u0546\u0526\u0525\u0509\u0507\u052d\u053f\u0546\u052f\u0543\u0524\u0547\u0535\u0513\u052d\u0533",
                            (byte) 3, 69);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.B("\u00ed\u00b8\u00c8\u00c0\u00de\u00d8\u00cc\u00e5\u00d8\u00fa\u00dd\u00fd\u0109\u00e3\u00e6\u0105\u010c\u00ec\u00eb\u00cf\u00cd\u00f4\u00cb\u00e1\u0107\u0104\u00e3\u00ed\u00f2\u00d4\u00f8\u0114\u0113\u0100\u00fa\u010f\u0111\u0112\u00ed\u0110\u00ee\u00e7\u011a\u00ed",
                            (byte) 3, 66);
                    encryptedStrings[1] = StringDecoder7.A("\u00ed\u00b8\u00c8\u00c0\u00de\u00d8\u00cc\u00e5\u00d8\u00fa\u00dd\u00fd\u0109\u00e3\u00e6\u0105\u010c\u00ec\u00eb\u00cf\u00cd\u00f3\u0113\u0106\u00d2\u00e8\u00cf\u00e1\u0110\u011a\u00f1\u00fc",
                            (byte) 3, 65);
                    encryptedStrings[2] = StringDecoder7.A("\u00ed\u00b8\u00c8\u00c0\u00de\u00d8\u00cc\u00e5\u00d8\u00fa\u00dd\u00fd\u0109\u00e3\u00e6\u0105\u010c\u00ec\u00eb\u00cf\u00cd\u0100\u00dd\u00ce\u010c\u0105\u0116\u0117\u010d\u00ee\u00f9\u0108",
                            (byte) 3, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.E("\u0538\u0515\u0535\u053c\u052c\u051c\u0530\u0509\u0513\u0522\u0500\u0511\u0518\u0515\u0527\u0510\u0524\u0506\u054a\u0527\u0547\u0525\u0512\u0513",
                            (byte) 3, 69);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.C("\u03ef\u03f2\u0421\u03ec\u0410\u042e\u042a\u041b\u03f8\u043c\u0429\u040e\u040b\u0425\u0415\u0417\u0440\u0444\u0412\u042b\u0409\u044a\u0411\u0412",
                            (byte) 3, 67);
                    break;
                default:
                    break;
            }
        }
    }

    // Looked up by name from the bootstrap method c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Removes the caller's mixing from key before the DES key is built. The decrypted text is
        // cached per index, so the cipher work happens once per entry and later calls only read
        // the array. index must be 0 to 2, or the array access throws.
        key = (key ^ 0x72L) ^ 0x77878CEC481B7A45L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (25 + 43), (byte) (56 + 13), (byte) (5 + 78),
                        (byte) (20 + 27), 67, (byte) (2 + 64), (byte) (55 + 12), (byte) (28 + 19), (byte) (62 + 18),
                        (byte) (27 + 48), (byte) (52 + 15), (byte) (28 + 55), (byte) (44 + 9), (byte) (50 + 30),
                        (byte) (21 + 76), (byte) (66 + 34), (byte) (29 + 71), (byte) (82 + 23), (byte) (85 + 25), 103 },
                        StandardCharsets.UTF_8));
                skFactory = SecretKeyFactory.getInstance(new String(new byte[] { 'D', 'E', 'S' }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup is rethrown unchecked with a fixed
                // message.
                throw new RuntimeException(StringDecoder7.A("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u0505\u04e3\u04f1\u04f6\u04f7\u0502\u04d6\u04f4\u04fb\u04f6", (byte) 86, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same most-significant-first split as in initStrings.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A key that does not match the one used to encrypt makes doFinal throw, typically
            // BadPaddingException, which this method declares.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Looked up by name from linkHandle0
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            // Finds static method a with a type parsed from a descriptor string, adapts it with
            // asType to the type the call site asks for, (int, long) returning String in every
            // linkSite, and wraps it in a MutableCallSite.
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(ScheduledJob.class, new String(new byte[] { 'a' }, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.D("\u046a\u048c\u048e\u046e\u0492\u04b1\u04a9\u04bf\u04ab\u047a\u04b8\u04ae\u04bc\u04b6\u047f\u04a4\u04c6\u04c5\u04bd\u04c3\u04bd\u0492", (byte) 47, 68), ScheduledJob.class.getClassLoader())).asType(type));
        } catch (Exception msg) {
            // A lookup or adaptation failure is reported with the requested name and type
            // appended.
            throw new RuntimeException(StringDecoder7.C("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u081c\u07fa\u0808\u080d\u080e\u0819\u07ed\u080b\u0812\u080d\u0497", (byte) 47, 67) + name + StringDecoder7.D("\u047c", (byte) 47, 68) + type.toString(), msg);
        }
    }

    /**
     * Cell 0 caches this site. On first use the site is built from bootstrap c with a fixed name
     * and linkType1, and a LinkageError is stored, so later calls rethrow that same error instead
     * of linking again.
     */
    private static String linkSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long)String exactly, which the cast to
            // String supplies; any throwable, checked or not, is rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to c; failure turns a reflective exception into the matching
     * LinkageError before it is stored.
     */
    private static MethodHandle linkHandle0() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(ScheduledJob.class, "c", linkType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, matching c.
     */
    private static MethodType linkType0() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call site signature (int, long) returning String, matching the parameters of a.
     */
    private static MethodType linkType1() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as linkSite0, cached in cell 2.
     */
    private static String linkSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same lazy linking again, cached in cell 3.
     */
    private static String linkSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle0(), MethodHandles.lookup(), "\u3e80", linkType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in one of four cells shared
     * by linkHandle0 and the linkSite methods.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored for a cell, so when threads race, each of
         * them returns that one winner and all callers see the same object.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call rather than linking again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks that it returned a CallSite
         * whose target type equals arguments[2]; Errors pass through, and any other throwable
         * becomes BootstrapMethodError.
         */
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

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. It then
         * passes the bootstrap's result through identity for the class in arguments[2], so invoke
         * casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is the
         * default, replaced by the closer error for an access, missing method or missing field
         * failure, and the original cause is kept when there is one.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

        /**
         * Rethrows any throwable without declaring it: the cast to T is unchecked under erasure,
         * and the RuntimeException return type lets callers write throw pass(...) so the compiler
         * sees the path end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
