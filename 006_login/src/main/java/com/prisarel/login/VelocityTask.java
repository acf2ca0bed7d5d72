/*
 * Wraps a Runnable as a task on the Velocity proxy scheduler, and one of three start overloads
 * schedules it once: right away, after a delay, or after a delay and then repeatedly. The instance
 * keeps the returned ScheduledTask; execute cancels it, and getValue and getId expose it. The
 * Consumer constructor wraps a callback that receives this handler, and it records the running
 * thread in the shared runningThreads set while the call lasts. The messages for the
 * already-started errors come through lazily linked method-handle call sites that end in a. That
 * method decrypts a Base64 string from encryptedStrings with a key derived from two masks and
 * caches the plain text.
 */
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

public class VelocityTask implements AsyncTaskHandler {
    private final Runnable runnable;
    private ScheduledTask task;
    private boolean cancelled;
    /**
     * Holds the threads now inside a Consumer-built task. It is a concurrent key set because
     * scheduler threads add and remove themselves on their own; it is created last in the static
     * block, after initStrings.
     */
    static Set<Thread> runningThreads;
    private static int messageIndex = 0 >>> 107 | 0 << ~107 + 1;
    private static long maskB;
    private static long maskC;
    private static long maskD;
    private static int stateCodeE;
    private static long maskF;
    private static long maskG;
    private static long maskI;
    private static long maskJ;
    private static int flagH;
    private static int enabledFlag;
    private static int stopFlag;
    private static int cacheSize;
    private static int encryptedCount;
    /**
     * Plain text for each index, filled on first request by a; null means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 cipher text for each index, written by initStrings; each index is the message index
     * passed by a start method.
     */
    private static String[] encryptedStrings;

    static {
        maskB = Long.reverse(-8629979918382780369L);
        maskD = Long.reverse(3314649325744685056L);
        stateCodeE = Integer.reverse(Integer.MIN_VALUE);
        maskF = Long.reverse(-8629979918382780369L);
        maskG = Long.reverse(3314649325744685056L);
        flagH = Integer.reverse(1073741824);
        maskI = Long.reverse(-8629979918382780369L);
        maskJ = Long.reverse(3314649325744685056L);
        enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        stopFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (3145728 >>> 148 | 3145728 << -148) & ~0;
        encryptedCount = 48 >>> 4 | 48 << ~4 + 1;
        // Both arrays must exist before initStrings writes into encryptedStrings, so these
        // allocations come before that call.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        runningThreads = ConcurrentHashMap.newKeySet();
    }

    // Bootstrap for the string call sites; resolved by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String siteName, MethodType type) {
        try {
            // Looks up the static target on this class and adapts it with asType to the type the
            // call site asked for. siteName is used only in the error message below.
            return new MutableCallSite(lookup.findStatic(VelocityTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04f5\u0517\u0519\u04f9\u051d\u053c\u0534\u054a\u0536\u0505\u0543\u0539\u0547\u0541\u050a\u052f\u0551\u0550\u0548\u054e\u0548\u051d", (byte) 17, 70), VelocityTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u047b\u0459\u0467\u046c\u046d\u0478\u044c\u046a\u0471\u046c\u00f6", (byte) 17, 66) + siteName + StringDecoder7.A("\u00db", (byte) 17, 65) + type.toString(), e);
        }
    }

    @Override
    public void execute() {
        // stopFlag is never zero, so execute always marks the task cancelled. The task reference is
        // kept, so the schedule methods still refuse afterwards.
        this.cancelled = stopFlag != 0;
        if (this.task != null) {
            this.task.cancel();
        }
    }

    private static void initStrings() {
        try {
            maskC = -861225161798173679L;
            // Derives the 64-bit key from maskC and the same constant that a mixes into its seed.
            long key = maskC ^ 0xD3A54A603447B6CDL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(25 + 43), (byte)(38 + 31), (byte)(76 + 7), (byte)(5 + 42), (byte)(28 + 39), (byte)(35 + 31), (byte)(21 + 46), (byte)(32 + 15), (byte)(20 + 60), (byte)(33 + 42), (byte)(61 + 6), (byte)(50 + 33), 53, 80, (byte)(20 + 77), (byte)(13 + 87), (byte)(87 + 13), (byte)(103 + 2), (byte)(30 + 80), (byte)(97 + 6)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(24 + 59)}, StandardCharsets.UTF_8));
            // Splits the key into eight bytes, most significant first: shifting left by 8*i and
            // then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01, 02, ...,
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte IV, set up the same way as in a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop makes a single pass with step 0, so the first case fills encryptedStrings
            // entries 0 to 2, one for each start method's message.
            for (int step = 0; step < 1; ++step) {
                switch (step) {
                    case 0: {
                        VelocityTask.encryptedStrings[0] = StringDecoder7.C("\u0582\u0562\u0567\u054b\u0565\u0585\u058b\u0586\u056e\u0580\u0594\u0560\u058a\u0563\u0594\u057a\u056b\u0569\u055a\u056a\u0588\u055f\u0591\u05a0\u055a\u056e\u0564\u0599\u055f\u059e\u057e\u059c", (byte) 116, 67);
                        VelocityTask.encryptedStrings[1] = StringDecoder7.E("\u05a1\u0581\u0586\u056a\u0584\u05a4\u05aa\u05a5\u058d\u059f\u05b3\u057f\u05a9\u0582\u05b3\u0599\u058a\u0588\u0579\u0589\u05a7\u057e\u05b0\u05bf\u0579\u058d\u0583\u05b8\u057e\u05bd\u059d\u05bb", (byte) 116, 69);
                        VelocityTask.encryptedStrings[2] = StringDecoder7.F("\u05a1\u0581\u0586\u056a\u0584\u05a4\u05aa\u05a5\u058d\u059f\u05b3\u057f\u05a9\u0582\u05b3\u0599\u058a\u0588\u0579\u0589\u05a7\u057e\u05b0\u05bf\u0579\u058d\u0583\u05b8\u057e\u05bd\u059d\u05bb", (byte) 116, 70);
                        break;
                    }
                    case 1: {
                        VelocityTask.encryptedStrings[0] = StringDecoder7.F("\u05a1\u0581\u0586\u056a\u0584\u05a4\u05aa\u05a5\u058d\u059f\u05b3\u057f\u05a9\u0582\u05b3\u0599\u058a\u0588\u0579\u0589\u05a7\u057b\u0596\u0596\u0591\u059f\u05c3\u059a\u059d\u0583\u057d\u05b6\u05c1\u059e\u0596\u05c5\u05c5\u05bc\u0588\u05ab\u059b\u05cf\u05a7\u0598", (byte) 116, 70);
                        VelocityTask.encryptedStrings[1] = StringDecoder7.A("\u01d8\u01b8\u01bd\u01a1\u01bb\u01db\u01e1\u01dc\u01c4\u01d6\u01ea\u01b6\u01e0\u01b9\u01ea\u01d0\u01c1\u01bf\u01b0\u01c0\u01de\u01f4\u01e1\u01e5\u01b5\u01c6\u01e2\u01b8\u01dd\u01ec\u01f9\u01dc", (byte) 116, 65);
                        VelocityTask.encryptedStrings[2] = StringDecoder7.F("\u05a1\u0581\u0586\u056a\u0584\u05a4\u05aa\u05a5\u058d\u059f\u05b3\u057f\u05a9\u0582\u05b3\u0599\u058a\u0588\u0579\u0589\u05a7\u057d\u05b3\u05bd\u05c2\u0598\u059f\u058e\u0594\u05b2\u05c3\u0596\u0581\u059e\u0588\u0585\u05c7\u059c\u05c4\u05af\u05a6\u058b\u05c1\u0598", (byte) 116, 70);
                        break;
                    }
                    case 2: {
                        VelocityTask.encryptedStrings[0] = StringDecoder7.C("\u0577\u054b\u0548\u056a\u0561\u056c\u056e\u0586\u058a\u0549\u0590\u0585\u0588\u0574\u0564\u0555\u0554\u056f\u0566\u0596\u056d\u0557\u0559\u056d\u0583\u058c\u059a\u0570\u0582\u0560\u0578\u0567", (byte) 116, 67);
                        break;
                    }
                    case 4: {
                        VelocityTask.encryptedStrings[0] = StringDecoder7.C("\u056a\u053d\u0587\u0546\u056d\u058a\u0542\u0543\u055c\u0545\u0592\u0559", (byte) 116, 67);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown as it is through rethrow, so class
            // initialization fails.
            throw VelocityTask.rethrow(throwable);
        }
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast: the caller chooses T, and a wrong choice fails with ClassCastException
        // at the caller's assignment. Before any start call this returns null.
        return (T)this.task;
    }

    // Decrypts and caches the string at the given index; resolved by name in c()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the seed with 0x74 and the constant used in initStrings to get the key.
        long key = seed ^ 0x74L ^ 0xD3A54A603447B6CDL;
        // Only the first request for an index decrypts; later calls return the cached string. Two
        // threads racing here may each decrypt and store.
        if (VelocityTask.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(46 + 22), (byte)(39 + 30), (byte)(2 + 81), (byte)(26 + 21), 67, (byte)(31 + 35), 67, (byte)(19 + 28), (byte)(21 + 59), (byte)(11 + 64), (byte)(30 + 37), (byte)(6 + 77), (byte)(25 + 28), (byte)(9 + 71), (byte)(88 + 9), (byte)(72 + 28), (byte)(60 + 40), (byte)(24 + 81), (byte)(82 + 28), (byte)(6 + 97)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(62 + 7), (byte)(11 + 72)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u0525\u0503\u0511\u0516\u0517\u0522\u04f6\u0514\u051b\u0516", (byte) 102, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the resulting bytes as UTF-8.
            VelocityTask.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(VelocityTask.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return VelocityTask.decryptedCache[index];
    }

    @Override
    public Runnable getTask() {
        return this.runnable;
    }

    @Override
    public boolean isEnabled() {
        // enabledFlag is Integer.reverse(Integer.MIN_VALUE), which is 1, so this returns true.
        return enabledFlag != 0;
    }

    /**
     * Plain constructor: the runnable is scheduled as given and runningThreads is not touched.
     */
    VelocityTask(Runnable runnable) {
        this.runnable = runnable;
    }

    /** Velocity's scheduled tasks carry no number of their own: the scheduled task's identity stands for it. */
    @Override
    public int getId() {
        // Before start, task is null, and System.identityHashCode(null) returns 0.
        return System.identityHashCode(this.task);
    }

    public VelocityTask start(VelocityLoader loader) {
        // An instance schedules at most once. The message index is 0 here, and 1 and 2 in the
        // other two start methods.
        if (this.task != null) {
            throw new IllegalStateException(VelocityTask.dynamicString0(messageIndex, maskB ^ maskD));
        }
        // The loader is passed to buildTask as the owning plugin; with no delay or repeat, the
        // runnable runs once as soon as the scheduler allows.
        this.task = loader.getServer().getScheduler().buildTask((Object)loader, this.runnable).schedule();
        return this;
    }

    @Override
    public boolean isActive() {
        return this.cancelled;
    }

    public VelocityTask start(VelocityLoader loader, long delay, TimeUnit unit) {
        if (this.task != null) {
            throw new IllegalStateException(VelocityTask.dynamicString1(stateCodeE, maskF ^ maskG));
        }
        // The delay and unit set when the single run happens.
        this.task = loader.getServer().getScheduler().buildTask((Object)loader, this.runnable).delay(delay, unit).schedule();
        return this;
    }

    public VelocityTask start(VelocityLoader loader, long delay, long period, TimeUnit unit) {
        if (this.task != null) {
            throw new IllegalStateException(VelocityTask.dynamicString2(flagH, maskI ^ maskJ));
        }
        // Delay and period share one unit: for example, delay 5, period 20 and SECONDS run at 5 s,
        // 25 s, 45 s and so on until cancelled.
        this.task = loader.getServer().getScheduler().buildTask((Object)loader, this.runnable).delay(delay, unit).repeat(period, unit).schedule();
        return this;
    }

    VelocityTask(Consumer<AsyncTaskHandler> consumer) {
        // The lambda captures this, so the consumer receives the handler and can call execute to
        // cancel its own repeating task.
        this.runnable = () -> {
            try {
                runningThreads.add(Thread.currentThread());
                consumer.accept(this);
            } finally {
                // The finally block removes the thread even when the consumer throws, so the set
                // holds only threads still inside a callback.
                runningThreads.remove(Thread.currentThread());
            }
        };
    }

    /**
     * Casts to an inferred type variable that erases to Throwable, so checked exceptions leave
     * without being declared or wrapped. It never returns; the RuntimeException return type only
     * lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String dynamicString0(int index, long mask) {
        // Cell 0 holds this method's linked call site. The first call links it through c and
        // stores either the success or the failure, and later calls reuse that outcome.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The site's type must be (int, long) -> String, which site checks against the
                // target that c returns.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(VelocityTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityTask.stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type, which the argument types and
            // the String cast supply.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. failure turns a reflective error into a LinkageError, so
        // get rethrows it on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityTask.class, "c", VelocityTask.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String dynamicString1(int index, long mask) {
        // Same as dynamicString0, but the linked site is kept in cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(VelocityTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityTask.stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String dynamicString2(int index, long mask) {
        // Same as dynamicString0, but the linked site is kept in cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(VelocityTask.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityTask.stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One cached linkage outcome: either a value to return or the LinkageError to throw.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        /**
         * Four slots: 0, 2 and 3 for the three string call sites, and 1 for the handle to c.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored outcome, and a thread that loses the race
            // returns the winner's, so every caller sees the same site.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown each time, so linking is never retried.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The arguments are the lookup, the name and the type, in the order c takes them.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target's type must equal it.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError, as the JVM does for failing bootstrap methods.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped inside the reflective exception is returned as it is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // Otherwise the matching Error is chosen: IllegalAccessException becomes
            // IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
            // NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
            // IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer class's, used for throwables from the invoked
         * call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
