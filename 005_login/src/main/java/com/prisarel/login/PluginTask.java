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

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class PluginTask implements LoginSession2 {

    private final String origin;
    private final boolean async;
    private final Runnable runnable;
    private BukkitTask task;
    private boolean logged;

    /**
     * Cancels any scheduled task but keeps the reference; logged comes from comparing cancelMarker
     * with zero.
     */
    @Override
    public void open() {
        if (task != null) {
            task.cancel();
        }
        logged = cancelMarker != 0;
    }

    @Override
    public String getUsername() {
        return origin;
    }

    /**
     * Does nothing and leaves task null while the plugin is disabled; the caller still gets this
     * back, so check getTask() for null when that matters.
     */
    public PluginTask runNow(JavaPlugin plugin) {
        if (plugin.isEnabled()) {
            if (task != null) {
                // Each instance can be scheduled only once; a second run call throws, and open()
                // does not clear task, so a cancelled instance cannot be run again either.
                throw new IllegalStateException(decryptSiteC(runMsgId, runMsgKey ^ runMsgMask));
            }

            task = async ? plugin.getServer().getScheduler().runTaskAsynchronously(plugin, runnable) : plugin.getServer().getScheduler().runTask(plugin, runnable);
        }
        return this;
    }

    public PluginTask runLater(JavaPlugin plugin, long delay, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(decryptSiteA(runLaterMsgId, runLaterMsgKey ^ runLaterMsgMask));
            }

            // Integer division truncates, so any delay shorter than the divisor in milliseconds
            // becomes zero and runs on the next tick.
            task = async ? plugin.getServer().getScheduler().runTaskLaterAsynchronously(plugin, runnable, unit.toMillis(delay) / asyncDelayTicks) : plugin.getServer().getScheduler().runTaskLater(plugin, runnable, unit.toMillis(delay) / syncDelayTicks);
        }
        return this;
    }

    public PluginTask runTimer(JavaPlugin plugin, long delay, long period, TimeUnit unit) {
        if (plugin.isEnabled()) {
            if (task != null) {
                throw new IllegalStateException(decryptSiteB(runTimerMsgId, runTimerMsgKey ^ runTimerMsgMask));
            }

            // Delay and period are each converted to milliseconds and divided separately, so both
            // truncate on their own.
            task = async ? plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, runnable, unit.toMillis(delay) / asyncInitialDelayTicks, unit.toMillis(period) / asyncPeriodTicks)
                    : plugin.getServer().getScheduler().runTaskTimer(plugin, runnable, unit.toMillis(delay) / syncInitialDelayTicks, unit.toMillis(period) / syncPeriodTicks);
        }
        return this;
    }

    PluginTask(boolean async, TaskExecutor executor, Consumer<LoginSession2> consumer) {
        // The stack frame index is fixed, so origin names the right caller only while the call
        // depth from the caller to this constructor stays the same; a shallower stack throws
        // ArrayIndexOutOfBoundsException.
        this.origin = new Exception().getStackTrace()[consumerFrameIndex].toString();
        this.async = async;
        // release runs in finally, so the executor drops this task even when register or the
        // consumer throws.
        this.runnable = () -> {
            try {
                executor.register(this);
                consumer.accept(this);
            } finally {
                executor.release(this);
            }
        };
    }

    PluginTask(boolean async, TaskExecutor executor, Runnable runnable) {
        // Same fixed-depth rule as the consumer constructor; moving this call behind another
        // helper shifts which frame becomes origin.
        this.origin = new Exception().getStackTrace()[stackFrameIndex].toString();
        this.async = async;
        this.runnable = () -> {
            try {
                executor.register(this);
                runnable.run();
            } finally {
                executor.release(this);
            }
        };
    }

    @Override
    public boolean isLogged() {
        return logged;
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment. Returns
     * null before scheduling or when the plugin was disabled.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getTask() {
        return (T) task;
    }

    /**
     * Cancels every task the plugin owns, not only those made through this class.
     */
    static void cancelTasks2(JavaPlugin plugin) {
        plugin.getServer().getScheduler().cancelTasks(plugin);
    }

    private static final int stackFrameIndex = 256>>> 167|256<< ~167+1;
    /**
     * Cell 2 belongs to this site; cells 0 and 3 hold the other sites and cell 1 the bootstrap
     * handle, so two sites must never share a cell.
     */
    private static String decryptSiteB(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        // A linkage failure is stored too, and every later call rethrows that same error instead
        // of retrying.
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which Linkage.site checked
            // at link time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final int consumerFrameIndex = 536870912>>> 156|536870912<< -156;
    private static String decryptSiteC(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptSiteA(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final int runMsgId;
    private static final long runMsgKey;
    private static final long runMsgMask;
    static {
        runMsgId = 0>>> 119|0<< ~119+1;
        runMsgKey = Long.reverse(9185167465577721527L);
        runMsgMask = Long.reverse(3170534137668829184L);
    }

    private static final int runLaterMsgId;
    private static final long runLaterMsgKey;
    private static final long runLaterMsgMask;
    static {
        runLaterMsgId = Integer.reverse(-2147483648);
        runLaterMsgKey = Long.reverse(9185167465577721527L);
        runLaterMsgMask = Long.reverse(3170534137668829184L);
    }

    private static final long asyncDelayTicks;
    static {
        asyncDelayTicks = Long.reverse(5476377146882523136L);
    }

    private static final long syncDelayTicks;
    static {
        syncDelayTicks = Long.reverse(5476377146882523136L);
    }

    private static final int runTimerMsgId;
    private static final long runTimerMsgKey;
    private static final long runTimerMsgMask;
    static {
        runTimerMsgId = Integer.reverse(1073741824);
        runTimerMsgKey = Long.reverse(9185167465577721527L);
        runTimerMsgMask = Long.reverse(3170534137668829184L);
    }

    private static final long asyncInitialDelayTicks;
    static {
        asyncInitialDelayTicks = Long.reverse(5476377146882523136L);
    }

    private static final long asyncPeriodTicks;
    static {
        asyncPeriodTicks = Long.reverse(5476377146882523136L);
    }

    private static final long syncInitialDelayTicks;
    static {
        syncInitialDelayTicks = Long.reverse(5476377146882523136L);
    }

    private static final long syncPeriodTicks;
    static {
        syncPeriodTicks = Long.reverse(5476377146882523136L);
    }

    private static final int cancelMarker;
    static {
        cancelMarker = Integer.reverse(-2147483648);
    }

    private static final int decryptedStringCount = 48>>> 36|48<< -36;
    private static final int encryptedStringCount = 3072>>> 106|3072<< -106;
    private static final String[] decryptedStrings = new String[decryptedStringCount];
    private static final String[] encryptedStrings = new String[encryptedStringCount];
    static {
        initStrings();
    }

    /**
     * Runs from the static initializer, after the array fields above exist; any failure escapes
     * unchecked and fails class initialization.
     */
    private static void initStrings() {
        try {
            long cipherKey = -1336377044163748098L;
            long key = cipherKey ^ 0x97ea7cacd8434919L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {37+31, 2+67, 62+21, 34+13, 42+25, 5+61, 55+12, 5+42, 46+34, 72+3, 59+8, 83, 28+25, 60+20, 14+83, 77+23, 14+86, 22+83, 80+30, 94+9}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));

            // Splits the long big-endian into eight bytes; 0x0102030405060708L gives {1, 2, 3, 4,
            // 5, 6, 7, 8}.
            byte[] cipherKeyBytes = new byte[8];
            cipherKeyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherKeyBytes[i] = (byte) (key << (i*8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(cipherKeyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u057f\u0562\u057b\u053a\u0565\u0554\u0564\u0546\u0562\u0587\u056a\u054a\u058e\u0567\u0565\u0580\u0593\u0563\u0576\u0573\u0591\u058d\u055a\u058b\u058d\u058e\u0568\u0597\u056e\u058a\u0573\u0578", (byte) 80, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u0192\u0175\u018e\u014d\u0178\u0167\u0177\u0159\u0175\u019a\u017d\u015d\u01a1\u017a\u0178\u0193\u01a6\u0176\u0189\u0186\u01a4\u01a0\u016d\u019e\u01a0\u01a1\u017b\u01aa\u0181\u019d\u0186\u018b", (byte) 80, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u057f\u0562\u057b\u053a\u0565\u0554\u0564\u0546\u0562\u0587\u056a\u054a\u058e\u0567\u0565\u0580\u0593\u0563\u0576\u0573\u0591\u058d\u055a\u058b\u058d\u058e\u0568\u0597\u056e\u058a\u0573\u0578", (byte) 80, 69);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u0192\u0175\u018e\u014d\u0178\u0167\u0177\u0159\u0175\u019a\u017d\u015d\u01a1\u017a\u0178\u0193\u01a6\u0176\u0189\u0186\u01a4\u019b\u01a7\u0167\u0182\u017f\u019c\u01ad\u01a8\u0171\u01a1\u0195", (byte) 80, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0518\u04fb\u0514\u04d3\u04fe\u04ed\u04fd\u04df\u04fb\u0520\u0503\u04e3\u0527\u0500\u04fe\u0519\u052c\u04fc\u050f\u050c\u052a\u0527\u051d\u050d\u04f1\u04f4\u0520\u052b\u050b\u050c\u0511\u050a\u04f8\u053b\u051e\u0518\u050f\u0544\u053d\u04ff\u04fd\u0547\u053e\u050d", (byte) 80, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u0192\u0175\u018e\u014d\u0178\u0167\u0177\u0159\u0175\u019a\u017d\u015d\u01a1\u017a\u0178\u0193\u01a6\u0176\u0189\u0186\u01a4\u01a0\u017f\u01a8\u0190\u019a\u0188\u017b\u018a\u016c\u01aa\u01b3\u01a3\u01b8\u0179\u01a3\u01b7\u0193\u01ad\u019a\u01ad\u01b3\u018a\u0187", (byte) 80, 66);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u051d\u04f3\u04fc\u0501\u0510\u051f\u04e1\u04fb\u0527\u04f1\u0510\u0518\u04fc\u0527\u0504\u04ff\u050f\u0527\u050b\u04ec\u0510\u0521\u04f8\u04f9", (byte) 80, 68);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u054d\u0554\u0556\u055c\u0554\u0565\u0564\u0588\u0566\u054c\u0570\u054a\u0564\u054a\u0593\u058e\u0591\u0597\u0555\u0573\u0598\u0588\u055f\u0560", (byte) 80, 69);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Decrypts and caches a string constant; found by name through the call-site bootstrap "c".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long knownSalt = 52;
        long salt = 0x97ea7cacd8434919L;
        // Callers pass key already combined with a mask, so both XORs here must stay paired with
        // those masks.
        long mixedKey = key ^ knownSalt ^ salt;

        // An out-of-range index throws ArrayIndexOutOfBoundsException, and a null encrypted slot
        // makes the Base64 decode fail.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {45+23, 62+7, 77+6, 15+32, 39+28, 14+52, 5+62, 19+28, 76+4, 58+17, 67, 83, 21+32, 27+53, 64+33, 98+2, 29+71, 68+37, 20+90, 97+6}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {45+23, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u081d\u0830\u0849\u0835\u0830\u083f\u0842\u084b\u0849\u0847\u0826\u0846\u085c", (byte) 65, 68));
            }

            byte[] cipherKeyBytes = new byte[8];
            cipherKeyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                cipherKeyBytes[i] = (byte) (mixedKey << (i*8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(cipherKeyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Call-site bootstrap, found by name; links the call site to the string decryptor "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0107\u0129\u012b\u010b\u012f\u014e\u0146\u015c\u0148\u0117\u0155\u014b\u0159\u0153\u011c\u0141\u0163\u0162\u015a\u0160\u015a\u012f", (byte) 48, 65), PluginTask.class.getClassLoader());
            MethodHandle methodHandle = lookup.findStatic(PluginTask.class, new String(new byte[] {97}, StandardCharsets.UTF_8), methodType);
            methodHandle = methodHandle.asType(type);
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            // The message carries the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.D("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u07ea\u07fd\u0816\u0802\u07fd\u080c\u080f\u0818\u0816\u0814\u07f3\u0813\u0829\u049d", (byte) 48, 68) + name + StringDecoder7.C("\u047f", (byte) 48, 67) + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it; the RuntimeException return type
     * only lets callers write "throw rethrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cached in cell 1; a failed lookup is turned into a LinkageError and rethrown on every later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginTask.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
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

    // Lazily linked call sites and bootstrap handle, each kept in its own cell.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first value stored, so threads racing here all get back the same
         * winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType; a bootstrap that returns something other than
         * a CallSite, or a target of another type, is rejected.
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
         * Needs a Lookup as first parameter and at least two parameters; the result is cast to the
         * Class given in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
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

        /**
         * Maps a reflective exception to the matching LinkageError subtype, keeping its cause, or
         * the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it stands.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
