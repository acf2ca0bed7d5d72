/*
 * Wraps one Runnable so it can be put on the Bukkit scheduler once, after a delay or repeatedly,
 * on the main thread or asynchronously. The returned BukkitTask is kept so that clearSession can
 * cancel it and mark the wrapper done. A second scheduling attempt throws IllegalStateException,
 * whose message comes from messageSite0/1/2. On first use, those methods link a call site through
 * bootstrapHandle and c, cache it in CallSiteCell, and call a(int, long), which decrypts one entry
 * of encodedStrings with DES and caches it in decodedStrings. The static initializer must fill
 * both arrays before any of this runs.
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

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * A class that represents a scheduled (sync/async) task for a state
 */
public class ScheduledTask2 implements AuthStateHandler {

    private static int flagA = 0;
    private static int flagB;
    /**
     * After static init, seedLong and prefixSaltLong are 1, subtitleSeedIndex is 0 and
     * subtitleKeyLo is 1; they serve as string indices and as fixed boolean results.
     */
    private static int seedLong;
    private static int prefixSaltLong;
    private static int subtitleSeedIndex;
    private static int subtitleKeyLo;
    private static int argArrayLen;
    private static int sendTitleMethod;
    private static long keySeed;
    private static long keyAltLong;
    private static long classNameKey;
    private static long keyLong;
    private static long decryptKeyLo;
    private static long encodedKey;
    private static long fadeInParamIndex;
    /**
     * Every field from methodParamLen through fadeOutParamIndex is set to 50 and divides
     * milliseconds into server ticks.
     */
    private static long methodParamLen;
    private static long emptyArgCount;
    private static long textSeedIndex;
    private static long queryPrefixKey;
    private static long staysParamIndex;
    private static long fadeOutParamIndex;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    /**
     * Runs on the chosen thread once scheduled; createTimeoutTask also hands it out.
     */
    private final Runnable task;
    private final boolean async;
    /**
     * Set only by clearSession and never reset.
     */
    private boolean done;
    /**
     * Stays null until a schedule call succeeds on an enabled plugin. clearSession cancels it but
     * leaves it set, so this wrapper can be scheduled at most once.
     */
    private BukkitTask handle;

    ScheduledTask2(boolean async, Runnable task) {
        this.async = async;
        this.task = task;
    }

    /**
     * Cancels every task the plugin owns on the scheduler, not only the tasks wrapped here.
     */
    static void cancelTasks2(JavaPlugin instance) {
        Server s = instance.getServer();
        BukkitScheduler scheduler = s.getScheduler();

        scheduler.cancelTasks(instance);
    }

    @Override
    public Runnable createTimeoutTask() {
        // For a wrapper built from a Consumer, this is the lambda that passes the wrapper itself
        // to the consumer.
        return task;
    }

    /**
     * Schedules this task to be run repeatedly in the future
     *
     * @param instance the plugin instance
     * @param delay    The time to initially wait
     * @param period   The time to wait between each iteration
     * @param time     The unit of delay and period
     * @return This task wrapper instance
     */
    public ScheduledTask2 scheduleRepeating(JavaPlugin instance, long delay, long period, TimeUnit time) {
        // A disabled plugin gets nothing scheduled; the call still returns this, and handle stays
        // null.
        if (instance.isEnabled()) {
            if (handle != null) {
                // Index 2 (flagB) with keyAltLong ^ 24 selects the third decrypted string as the
                // message.
                throw new IllegalStateException(ScheduledTask2.messageSite0(flagB, keyAltLong ^ decryptKeyLo));
            }

            // Delay and period are converted to milliseconds and divided by 50, the length of one
            // server tick. For example, 5 seconds becomes 5000 / 50 = 100 ticks, and anything
            // under 50 ms rounds down to 0 ticks.
            handle = async ?
                    instance.getServer().getScheduler().runTaskTimerAsynchronously(instance, task, time.toMillis(delay) / methodParamLen, time.toMillis(period) / emptyArgCount) :
                    instance.getServer().getScheduler().runTaskTimer(instance, task, time.toMillis(delay) / textSeedIndex, time.toMillis(period) / queryPrefixKey)
            ;
        }

        return this;
    }

    /**
     * Schedules this task to run once
     *
     * @param instance the plugin instance
     * @return This task wrapper instance
     */
    public ScheduledTask2 scheduleOnce(JavaPlugin instance) {
        if (instance.isEnabled()) {
            if (handle != null) {
                // Uses index 0 (flagA) with classNameKey ^ 24.
                throw new IllegalStateException(ScheduledTask2.messageSite1(flagA, classNameKey ^ encodedKey));
            }

            handle = async ?
                    instance.getServer().getScheduler().runTaskAsynchronously(instance, task) :
                    instance.getServer().getScheduler().runTask(instance, task);
        }

        return this;
    }

    /**
     * Schedules this to run after the specified delay
     *
     * @param instance the plugin instance
     * @param delay    Time to wait
     * @param time     The unit of delay
     * @return This task wrapper instance
     */
    public ScheduledTask2 scheduleLater(JavaPlugin instance, long delay, TimeUnit time) {
        if (instance.isEnabled()) {
            if (handle != null) {
                // Uses index 1 (seedLong) with keyLong ^ 24.
                throw new IllegalStateException(ScheduledTask2.messageSite2(seedLong, keyLong ^ fadeInParamIndex));
            }

            // Converts milliseconds to ticks the same way as scheduleRepeating, dividing by
            // staysParamIndex or fadeOutParamIndex, both 50.
            handle = async ?
                    instance.getServer().getScheduler().runTaskLaterAsynchronously(instance, task, time.toMillis(delay) / staysParamIndex) :
                    instance.getServer().getScheduler().runTaskLater(instance, task, time.toMillis(delay) / fadeOutParamIndex);
        }

        return this;
    }

    @Override
    public boolean isLoggedIn() {
        // Traced through the static values: a sync task gives 1 & 1 = 1, so true; an async task
        // gives 0 & 1 = 0, so false.
        return !async ? (prefixSaltLong & 1) != 0 : (subtitleSeedIndex & 1) != 0;
    }

    @Override
    public <T> T resolve() {
        // Unchecked cast: returns the BukkitTask, or null before scheduling, as whatever type the
        // caller asks for; a wrong type fails with ClassCastException at the caller.
        return (T) handle;
    }

    ScheduledTask2(boolean async, Consumer<AuthStateHandler> task) {
        this.async = async;
        // The lambda captures this, so the consumer receives the wrapper that is running it.
        this.task = () -> task.accept(this);
    }

    // Bootstrap that links the message call sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method a by its name and by a descriptor built at run time, then
            // adapts it with asType to the requested call-site type. A MutableCallSite is returned
            // so that CallSiteCell.site can check its target type.
            return new MutableCallSite(lookup.findStatic(ScheduledTask2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0461\u0483\u0485\u0465\u0489\u04a8\u04a0\u04b6\u04a2\u0471\u04af\u04a5\u04b3\u04ad\u0476\u049b\u04bd\u04bc\u04b4\u04ba\u04b4\u0489",
                    (byte) 44, 68), ScheduledTask2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type appended to the
            // message; name is used nowhere else.
            throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u080e\u0802\u07f5\u080a\u0800\u07ef\u0801\u0806\u0810\u080e\u080e\u0819\u0490",
                    (byte) 44, 68) + name + StringDecoder7.D("\u0473", (byte) 44, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string stored at the given index
    private static String a(int paramIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass one of the key fields XORed with 24. XORing with 0x18 (24) again cancels
        // that, leaving keySeed ^ 0x8134f2384d559c1cL, the same key value initEncodedStrings uses.
        seed = seed ^ 0x18L ^ 0x8134f2384d559c1cL;

        // Decryption happens only on a cache miss; later calls with the same index return the
        // stored string.
        if (decodedStrings[paramIndex] == null) {
            Cipher des;
            SecretKeyFactory secretKeyFactory;

            try {
                des = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0454\u0448\u043b\u0450\u0446\u0435\u0447\u044c\u0456\u0454\u0454\u045f", (byte) 0, 65));
            }

            // The eight key bytes are the long's bytes from most to least significant: byte i is
            // the long shifted left by 8*i and then right by 56.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);

            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) (seed << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The Base64 text at paramIndex is decoded, decrypted
            // and read as UTF-8.
            des.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[paramIndex] = new String(des.doFinal(Base64.getDecoder().decode(encodedStrings[paramIndex])), StandardCharsets.UTF_8);
        }

        return decodedStrings[paramIndex];
    }

    @Override
    public void clearSession() {
        if (handle != null) {
            handle.cancel();
        }

        // subtitleKeyLo is 1, so done always becomes true, whether or not a task was ever
        // scheduled.
        this.done = subtitleKeyLo != 0;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * Must run before initEncodedStrings, which writes into encodedStrings, and before any message
     * lookup, which reads both arrays sized here to 3.
     */
    private static void initConstants() {
        subtitleSeedIndex = 0;
        subtitleKeyLo = 1;

        keyAltLong = 1937893660389697646L;
        classNameKey = 1937893660389697646L;
        keyLong = 1937893660389697646L;

        decryptKeyLo = 24L;
        flagB = 2;
        encodedKey = 24L;
        fadeInParamIndex = 24L;
        methodParamLen = 50L;
        emptyArgCount = 50L;
        textSeedIndex = 50L;
        queryPrefixKey = 50L;
        staysParamIndex = 50L;
        fadeOutParamIndex = 50L;
        seedLong = 1;
        prefixSaltLong = 1;
        argArrayLen = 3;
        sendTitleMethod = 3;

        decodedStrings = new String[sendTitleMethod];

        encodedStrings = new String[argArrayLen];
    }

    static {
        // Order matters: initConstants allocates the arrays before initEncodedStrings fills them.
        initConstants();
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 1937893660389697646L;
            // Derives the key the same way as a(int, long), from keySeed directly.
            long key = keySeed ^ 0x8134f2384d559c1cL;
            Cipher des = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] desKey = new byte[8];
            desKey[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) (key << i * 8 >>> 56);
            }

            des.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

            // only the first round is ever reached
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // These three entries are what a(int, long) decrypts for indices 0, 1 and
                        // 2.
                        encodedStrings[0] = StringDecoder7.D("\u0417\u0424\u043f\u040b\u0446\u040d\u0444\u0425\u042c\u0435\u044e\u0445\u045c\u042b\u041b\u043f\u041b\u0416\u0430\u041d\u045d\u043e\u0430\u043e\u041e\u043e\u045b\u0433\u045e\u0445\u0455\u043c", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.C("\u0417\u0424\u043f\u040b\u0446\u040d\u0444\u0425\u042c\u0435\u044e\u0445\u045c\u042b\u041b\u043f\u041b\u0416\u0430\u041d\u045d\u043e\u0430\u043e\u041e\u043e\u045b\u0433\u045e\u0445\u0455\u043c", (byte) 11, 67);
                        encodedStrings[2] = StringDecoder7.F("\u0508\u0515\u0530\u04fc\u0537\u04fe\u0535\u0516\u051d\u0526\u053f\u0536\u054d\u051c\u050c\u0530\u050c\u0507\u0521\u050e\u054e\u052f\u0521\u052f\u050f\u052f\u054c\u0524\u054f\u0536\u0546\u052d", (byte) 11, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0508\u0515\u0530\u04fc\u0537\u04fe\u0535\u0516\u051d\u0526\u053f\u0536\u054d\u051c\u050c\u0530\u050c\u0507\u0521\u050e\u054e\u053f\u0510\u0544\u050f\u0532\u054d\u0546\u0534\u0514\u0558\u0559\u0548\u0538\u054c\u0531\u0516\u0559\u055d\u0564\u0547\u0546\u0529\u052f", (byte) 11, 69);
                        encodedStrings[1] = StringDecoder7.B("\u00d6\u00e3\u00fe\u00ca\u0105\u00cc\u0103\u00e4\u00eb\u00f4\u010d\u0104\u011b\u00ea\u00da\u00fe\u00da\u00d5\u00ef\u00dc\u011c\u00fd\u0119\u011e\u00f4\u00fe\u0124\u00e5\u00e6\u00ea\u0115\u010b", (byte) 11, 66);
                        encodedStrings[2] = StringDecoder7.C("\u0417\u0424\u043f\u040b\u0446\u040d\u0444\u0425\u042c\u0435\u044e\u0445\u045c\u042b\u041b\u043f\u041b\u0416\u0430\u041d\u045d\u0440\u043f\u042f\u045d\u0446\u045f\u0421\u0467\u0463\u0429\u0463\u042b\u043d\u0440\u0471\u0449\u046e\u0463\u0454\u044b\u0468\u0455\u043e", (byte) 11, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0409\u0441\u043b\u0428\u0453\u042b\u0442\u043f\u0448\u0454\u0448\u040c\u0423\u044d\u041d\u0431\u041a\u045c\u0460\u0463\u041d\u0452\u0429\u042a", (byte) 11, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0516\u04f3\u0539\u0533\u04fe\u051e\u051d\u0519\u053f\u0548\u0537\u0546\u0543\u0508\u053e\u0547\u0522\u0528\u053f\u052e\u052d\u0533\u0534\u0538\u052e\u0531\u054a\u0534\u0535\u055d\u055f\u052a", (byte) 11, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed, including checked exceptions, without wrapping, so a
            // failure aborts class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the result of one link attempt, either a value or the LinkageError the attempt caused,
     * so later calls replay the same outcome.
     */
    private static final class CallSiteCell {
        // fields
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int key, Object value, LinkageError error) {
            // Only the first cell stored in a slot is kept. A thread that loses the race gets the
            // winner's cell back, so all threads share one outcome.
            cells.compareAndSet(key, null, new CallSiteCell(value, error));
            return cells.get(key);
        }

        Object get() {
            if (error != null) {
                // A failed link throws the same error on every later use instead of retrying.
                throw error;
            }

            return value;
        }

        static Object site(MethodHandle  bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested MethodType; that check is what lets messageSite callers use
                // invokeExact.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                // Errors pass through unchanged; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle  bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters, the first a Lookup. Its
                // result is passed through identity for the class in args[2], which casts it to
                // that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for anything else.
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

            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // The same unchecked rethrow as rethrow, used to surface whatever invokeExact throws
            // without wrapping it.
            throw (T) error;
        }

    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature (Lookup, String, MethodType) returning Object; findStatic fails if
        // these differ.
        return MethodType.methodType(Object.class, types);
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Reflective failures are cached as LinkageErrors through failure, so every later
                // call throws the same error.
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ScheduledTask2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType messageType() {
        Class<?>[] types = {int.class, long.class};
        // (int, long) returning String is the signature of a; CallSiteCell.site rejects a target
        // of any other type.
        return MethodType.methodType(String.class, types);
    }

    private static String messageSite0(int indexKey, long seedKey) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The first call links the site; a link failure is cached in slot 0 and thrown
                // again by cell.get().
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the call's types to be exactly (int, long)String, which the
            // parameter types and the String cast provide. A checked exception from a is rethrown
            // unchanged.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(indexKey, seedKey);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String messageSite1(int indexKey, long seedKey) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                // Works like messageSite0, but caches in slot 2.
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(indexKey, seedKey);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String messageSite2(int indexKey, long seedKey) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                // Works like messageSite0, but caches in slot 3.
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(indexKey, seedKey);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }
}
