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

public class RepeatingBukkitTask implements LoginHandler {

    private static long startKey;
    private static long startKeyMask;
    private static long laterKey;
    private static long laterKeyMask;
    private static long repeatingKey;
    private static long repeatingKeyMask;
    private static long cipherSeed;
    private static String[] decrypted;
    private static String[] encrypted;
    private BukkitTask task;
    private final boolean async;
    private final Runnable runnable;
    private final String creationSite;
    private boolean cancelled;

    static {
        startKey = Long.reverse(1384307623746569590L);
        startKeyMask = Long.reverse(4035225266123964416L);
        laterKey = Long.reverse(1384307623746569590L);
        laterKeyMask = Long.reverse(4035225266123964416L);
        repeatingKey = Long.reverse(1384307623746569590L);
        repeatingKeyMask = Long.reverse(4035225266123964416L);
        decrypted = new String[3];
        encrypted = new String[3];
        loadEncryptedStrings();
    }

    RepeatingBukkitTask(boolean async, ListenerRegistry listenerRegistry, Consumer<LoginHandler> func) {
        // Records the frame two levels above this constructor. Index 0 is the constructor itself,
        // so a stack with fewer than three frames throws ArrayIndexOutOfBoundsException.
        creationSite = new Exception().getStackTrace()[2].toString();
        this.async = async;
        runnable = () -> {
            // taskStarted sits inside the try, so taskFinished runs even when taskStarted or the
            // callback throws.
            try {
                listenerRegistry.taskStarted(this);
                func.accept(this);
            } finally {
                listenerRegistry.taskFinished(this);
            }
        };
    }

    RepeatingBukkitTask(boolean async, ListenerRegistry listenerRegistry, Runnable runnable) {
        creationSite = new Exception().getStackTrace()[2].toString();
        this.async = async;
        this.runnable = () -> {
            try {
                listenerRegistry.taskStarted(this);
                runnable.run();
            } finally {
                listenerRegistry.taskFinished(this);
            }
        };
    }

    public RepeatingBukkitTask startRepeating(JavaPlugin javaPlugin, long initialDelay, long period, TimeUnit timeUnit) {
        // When the plugin is disabled nothing is scheduled, and the same instance is returned with
        // no task.
        if (javaPlugin.isEnabled()) {
            // Only one scheduler task per instance. A second start call on an enabled plugin
            // throws instead of leaking the first task.
            if (task != null) throw new IllegalStateException(linkedRepeatingMessage(2, repeatingKey ^ repeatingKeyMask));
            // Bukkit counts in ticks of 50 ms, so 1 second becomes 1000 / 50 = 20 ticks. Anything
            // under 50 ms truncates to 0 ticks.
            task = async ?
                    javaPlugin.getServer().getScheduler().runTaskTimerAsynchronously(javaPlugin, runnable,
                            timeUnit.toMillis(initialDelay) / 50L, timeUnit.toMillis(period) / 50L) :
                    javaPlugin.getServer().getScheduler().runTaskTimer(javaPlugin, runnable,
                            timeUnit.toMillis(initialDelay) / 50L, timeUnit.toMillis(period) / 50L);
        }
        return this;
    }

    public RepeatingBukkitTask startLater(JavaPlugin javaPlugin, long delay, TimeUnit timeUnit) {
        if (javaPlugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedLaterMessage(1, laterKey ^ laterKeyMask));
            // Delay is converted to ticks the same way, e.g. 250 ms gives 5 ticks.
            task = async ?
                    javaPlugin.getServer().getScheduler().runTaskLaterAsynchronously(javaPlugin, runnable, timeUnit.toMillis(delay) / 50L) :
                    javaPlugin.getServer().getScheduler().runTaskLater(javaPlugin, runnable, timeUnit.toMillis(delay) / 50L);
        }
        return this;
    }

    public RepeatingBukkitTask start(JavaPlugin javaPlugin) {
        if (javaPlugin.isEnabled()) {
            if (task != null) throw new IllegalStateException(linkedStartMessage(0, startKey ^ startKeyMask));
            task = async ?
                    javaPlugin.getServer().getScheduler().runTaskAsynchronously(javaPlugin, runnable) :
                    javaPlugin.getServer().getScheduler().runTask(javaPlugin, runnable);
        }
        return this;
    }

    static void cancelAll(JavaPlugin javaPlugin) {
        // Cancels every task the plugin owns, including ones not created through this class.
        javaPlugin.getServer().getScheduler().cancelTasks(javaPlugin);
    }

    @Override
    public void reset() {
        // Works before any start call: with no task, only the flag is set.
        if (task != null) {
            task.cancel();
        }
        cancelled = true;
    }

    @Override
    public boolean isEnabled() {
        return cancelled;
    }

    @Override
    public <T> T provide() {
        // Unchecked cast. It is null until a start method schedules something, and the caller's T
        // must fit BukkitTask or the cast fails at the caller.
        return (T) task;
    }

    @Override
    public String getName() {
        return creationSite;
    }

    // Fills the encrypted message table; only the first set is ever selected.
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 7971902064423890120L;
            // The DES key is the seed XORed with a fixed mask, so changing either constant breaks
            // decryption of every entry.
            long desKey = cipherSeed ^ 0x35cf58af5d8561cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (46 + 22), (byte) (52 + 17),
                    (byte) (40 + 43), (byte) (11 + 36), (byte) (64 + 3), (byte) (39 + 27), (byte) (31 + 36),
                    (byte) (33 + 14), (byte) (38 + 42), (byte) (59 + 16), (byte) (41 + 26), (byte) (67 + 16),
                    (byte) (10 + 43), (byte) (70 + 10), 97, (byte) (92 + 8), (byte) (43 + 57), 105, (byte) (61 + 49),
                    (byte) (61 + 42)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44), 83},
                    StandardCharsets.UTF_8));
            // Big-endian split: byte i is bits 63-8i down to 56-8i. For 0x0102030405060708 the key
            // is {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (desKey << shift * 8 >>> 56);
            }
            // The zero IV is 8 bytes because DES has an 8-byte block. Encryption must use the same
            // IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("\u01a6\u01ac\u0191\u01a1\u01b1\u0193\u01ad\u0173\u01ab\u01b9\u01bd\u01c0\u018d\u01c1\u01b5\u0175\u01a0\u01a1\u01b3\u01c1\u0198\u0196\u01c3\u01c6\u019e\u01ba\u01a8\u01a1\u01b8\u01b9\u01a8\u01c7",
                                (byte) 94, 65);
                        encrypted[1] = StringDecoder7.A("\u01a6\u01ac\u0191\u01a1\u01b1\u0193\u01ad\u0173\u01ab\u01b9\u01bd\u01c0\u018d\u01c1\u01b5\u0175\u01a0\u01a1\u01b3\u01c1\u0198\u0196\u01c3\u01c6\u019e\u01ba\u01a8\u01a1\u01b8\u01b9\u01a8\u01c7",
                                (byte) 94, 65);
                        encrypted[2] = StringDecoder7.D("\u053a\u0540\u0525\u0535\u0545\u0527\u0541\u0507\u053f\u054d\u0551\u0554\u0521\u0555\u0549\u0509\u0534\u0535\u0547\u0555\u052c\u052a\u0557\u055a\u0532\u054e\u053c\u0535\u054c\u054d\u053c\u055b",
                                (byte) 94, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("\u01a6\u01ac\u0191\u01a1\u01b1\u0193\u01ad\u0173\u01ab\u01b9\u01bd\u01c0\u018d\u01c1\u01b5\u0175\u01a0\u01a1\u01b3\u01c1\u0198\u0194\u0186\u01bb\u0194\u01ad\u01a0\u01a1\u018e\u01ba\u018a\u01a5\u019c\u01d2\u01c1\u01d2\u01ce\u01c5\u01b9\u01b4\u01a5\u01cc\u01aa\u01a3",
                                (byte) 94, 66);
                        encrypted[1] = StringDecoder7.E("\u0585\u058b\u0570\u0580\u0590\u0572\u058c\u0552\u058a\u0598\u059c\u059f\u056c\u05a0\u0594\u0554\u057f\u0580\u0592\u05a0\u0577\u057c\u0571\u0592\u0563\u05a5\u0580\u059c\u0588\u0579\u0591\u056a\u05b3\u05a3\u056c\u05b4\u0580\u0572\u0592\u0573\u05b6\u0578\u05b3\u0582",
                                (byte) 94, 69);
                        encrypted[2] = StringDecoder7.C("\u053a\u0540\u0525\u0535\u0545\u0527\u0541\u0507\u053f\u054d\u0551\u0554\u0521\u0555\u0549\u0509\u0534\u0535\u0547\u0555\u052c\u0528\u0518\u0527\u0554\u053a\u0521\u055d\u0557\u0559\u0539\u0540\u0553\u0547\u0562\u0569\u0543\u0542\u053e\u055e\u054c\u054f\u0568\u0537",
                                (byte) 94, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("\u056e\u0581\u058d\u0588\u0575\u058e\u058f\u0586\u0586\u0588\u054f\u058d\u0558\u0575\u0575\u0559\u0577\u0596\u05a2\u0596\u0581\u05a6\u056d\u056e",
                                (byte) 94, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("\u0170\u016f\u01b4\u0198\u0190\u01b5\u0174\u0187\u019d\u017d\u01bc\u0183",
                                (byte) 94, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows without wrapping. A failure here escapes the static initializer, which
            // leaves the class unusable.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches a message; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x1c and the same mask as the loader, so a caller must
        // pass a value that lands on the loader's key.
        long desKey = key ^ 0x1cL ^ 0x35cf58af5d8561cdL;
        // Each index is decrypted once and then served from the cache. index must be 0 to 2, the
        // length of both arrays.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (39 + 30), (byte) (21 + 62),
                        47, (byte) (25 + 42), (byte) (28 + 38), (byte) (42 + 25), (byte) (30 + 17), (byte) (44 + 36),
                        (byte) (57 + 18), (byte) (8 + 59), (byte) (40 + 43), (byte) (45 + 8), (byte) (38 + 42), 97,
                        (byte) (22 + 78), (byte) (69 + 31), (byte) (40 + 65), (byte) (45 + 65), (byte) (82 + 21)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (52 + 17), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e1\u08dc\u08db\u08b6\u08c6\u08dd\u08db\u08e7\u08c2\u08e6\u08d1\u08e3\u08e3\u08f2\u08cd",
                        (byte) 82, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (desKey << shift * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A null table entry makes the Base64 decoder throw here.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap for the message call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the site's requested type. A mismatch throws
            // WrongMethodTypeException, which the catch turns into RuntimeException.
            return new MutableCallSite(lookup.findStatic(RepeatingBukkitTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u041f\u0441\u0443\u0423\u0447\u0466\u045e\u0474\u0460\u042f\u046d\u0463\u0471\u046b\u0434\u0459\u047b\u047a\u0472\u0478\u0472\u0447",
                    (byte) 22, 68), RepeatingBukkitTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07ca\u07c5\u07c4\u079f\u07af\u07c6\u07c4\u07d0\u07ab\u07cf\u07ba\u07cc\u07cc\u07db\u07b6\u0451",
                    (byte) 22, 67) + name + StringDecoder7.D("\u0431", (byte) 22, 68)
                    + type.toString(), e);
        }
    }

    /**
     * Sneaky throw: T is inferred as RuntimeException, so checked exceptions pass undeclared. It
     * never returns; the return type only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedRepeatingMessage(int index, long key) {
        // Cell 0 holds this site. Cells 1, 2 and 3 belong to the bootstrap handle and the other
        // two messages.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments follow the bootstrap signature (Lookup, String, MethodType), and
                // Linkage.site compares the target against the third.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A link failure is cached, so later calls rethrow the same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, so both the argument types and
            // the String cast must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RepeatingBukkitTask.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so that one
                // cached type covers every failure.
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

    private static String linkedStartMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedLaterMessage(int index, long key) {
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

    // Lazily linked call sites and handles, caching a link failure as well.
    private static final class Linkage {
        /**
         * Four cells for indices 0 to 3. A new linked site needs a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result when threads race. Every caller then
            // reads back the single winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown on every access, never replaced.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap may return any Object, so the type is checked here rather than
                // trusted.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. The target must match it exactly for
                // invokeExact callers.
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
                // Requires a Lookup first parameter and at least two parameters. arguments[2] must
                // be the Class that the result is cast to.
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
            // An existing LinkageError cause is reused as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks override earlier ones, so the most specific subtype wins. Anything
            // unmatched stays IncompatibleClassChangeError.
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
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
