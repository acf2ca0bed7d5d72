/*
 * Wraps one Runnable as a BungeeCord scheduled task and records the ScheduledTask it produces, so
 * the task can be cancelled later and given an id. Each schedule overload accepts the action only
 * once; a second call throws IllegalStateException with a message read from a string table. That
 * message comes through a hand-built call-site chain. linkTextN links a MutableCallSite via the
 * bootstrap c, and its target a decrypts an entry from encryptedStrings with a DES key taken from
 * the passed long and caches the result. The static initializer sets the masks and keys and then
 * fills the table, and it must finish before any message lookup.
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

public class ScheduledTaskWrapper implements AsyncTaskHandler {

    /**
     * The body handed to the scheduler; getTask returns this same object.
     */
    private final Runnable action;
    private boolean cancelled;
    /**
     * Null until a schedule overload succeeds; each overload checks it to refuse a second
     * scheduling.
     */
    private ScheduledTask task;

    ScheduledTaskWrapper(Runnable action) {
        this.action = action;
    }

    ScheduledTaskWrapper(Consumer<AsyncTaskHandler> action) {
        // The lambda captures this wrapper, so the consumer is handed its own wrapper each run and
        // can call execute on itself.
        this.action = () -> action.accept(this);
    }

    @Override
    public Runnable getTask() {
        return action;
    }

    @Override
    public boolean isEnabled() {
        // repeating is assigned only in the static initializer, where both shifts of 0 give 0, so
        // this comparison yields false.
        return repeating != 0;
    }

    @Override
    public boolean isActive() {
        return cancelled;
    }

    @Override
    public void execute() {
        // cancelFlag is Integer.reverse of the sign bit, which is 1, so the flag becomes true.
        // Called before any scheduling, only the flag changes, because task is still null.
        cancelled = cancelFlag != 0;
        if (task != null) {
            task.cancel();
        }
    }

    public ScheduledTaskWrapper schedule(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (task != null) {
            // The table index is repeatMaskA & repeatMaskB. Integer.reverse(1 << 30) is 2 and
            // Integer.reverse(-1) stays -1, so the index is 2.
            throw new IllegalStateException(linkText0(repeatMaskA & repeatMaskB, repeatKey));
        }
        // The BungeeCord scheduler first runs the action after delay and then repeats it every
        // period, both in unit.
        task = plugin.getProxy().getScheduler().schedule(plugin, action, delay, period, unit);
        return this;
    }

    public ScheduledTaskWrapper schedule(Plugin plugin) {
        if (task != null) {
            // runMaskA is Integer.reverse(0), which is 0, so this message uses table index 0.
            throw new IllegalStateException(linkText1(runMaskA & runMaskB, runKey));
        }
        // runAsync runs the action once on a scheduler thread with no delay.
        task = plugin.getProxy().getScheduler().runAsync(plugin, action);
        return this;
    }

    public ScheduledTaskWrapper schedule(Plugin plugin, long delay, TimeUnit unit) {
        if (task != null) {
            // delayedMaskA is Integer.reverse of the sign bit, which is 1, so this message uses
            // table index 1.
            throw new IllegalStateException(linkText2(delayedMaskA & delayedMaskB, delayedKey));
        }
        // This overload runs the action once after delay and does not repeat it.
        task = plugin.getProxy().getScheduler().schedule(plugin, action, delay, unit);
        return this;
    }

    @Override
    public <T> T getValue() {
        // The cast is unchecked; a caller asking for anything other than ScheduledTask gets a
        // ClassCastException at its own assignment. It returns null before scheduling.
        return (T) task;
    }

    @Override
    public int getId() {
        // System.identityHashCode(null) is 0, so every unscheduled wrapper reports 0, and identity
        // hashes are not guaranteed to be unique.
        return System.identityHashCode(task);
    }

    private static int repeating;
    private static int cancelFlag;
    private static int runMaskA, runMaskB;
    private static long runKey;
    private static int delayedMaskA, delayedMaskB;
    private static long delayedKey;
    private static int repeatMaskA, repeatMaskB;
    private static long repeatKey;
    private static long decryptKey;
    /**
     * Java uses only the low five bits of an int shift count, so the >>> and << pair forms a
     * 32-bit rotation; & ~0 keeps every bit.
     */
    private static final String[] encryptedStrings = new String[(100663296 >>> 153 | 100663296 << -153) & ~0];
    private static final String[] decryptedCache = new String[(-1073741824 >>> 94 | -1073741824 << ~94 + 1) & ~0];

    private static void initStringTables() {
        try {
            decryptKey = 5761351939319654747L;
            // This XOR uses the same constant that a applies to the key it receives.
            long key = decryptKey ^ 0x1e737cbc09017706L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (17 + 52),
                    (byte) (11 + 72), (byte) (35 + 12), (byte) (12 + 55), (byte) (64 + 2), (byte) (32 + 35), 47,
                    (byte) (2 + 78), (byte) (39 + 36), (byte) (14 + 53), (byte) (72 + 11), (byte) (26 + 27),
                    (byte) (17 + 63), (byte) (32 + 65), (byte) (40 + 60), (byte) (58 + 42), 105, (byte) (96 + 14),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian. For 0x0102030405060708, byte 0 is key >>> 56 =
            // 0x01, and byte i is key << 8i >>> 56; i = 1 gives 0x02, continuing through 0x08.
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            byte method = 0b00000001;
            // method is 1, so the loop body runs once, with i = 0, and only the case 0 branch
            // stores entries.
            for (int i = 0; i < method; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0522\u0520\u0537\u0522\u0513\u0503\u052a\u0543\u0543\u0523\u053f\u051c\u0509\u054d\u052a\u0510\u0514\u0535\u0552\u050e\u0551\u055a\u0558\u0554\u0517\u052d\u052b\u0561\u053d\u0530\u0555\u0565", (byte) 0b10000, 0b01000110);
                        encryptedStrings[1] = StringDecoder7.D("\u043b\u0439\u0450\u043b\u042c\u041c\u0443\u045c\u045c\u043c\u0458\u0435\u0422\u0466\u0443\u0429\u042d\u044e\u046b\u0427\u046a\u0473\u0471\u046d\u0430\u0446\u0444\u047a\u0456\u0449\u046e\u047e", (byte) 0b10000, 0b01000100);
                        encryptedStrings[2] = StringDecoder7.F("\u0522\u0520\u0537\u0522\u0513\u0503\u052a\u0543\u0543\u0523\u053f\u051c\u0509\u054d\u052a\u0510\u0514\u0535\u0552\u050e\u0551\u055a\u0558\u0554\u0517\u052d\u052b\u0561\u053d\u0530\u0555\u0565", (byte) 0b10000, 0b01000110);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0522\u0520\u0537\u0522\u0513\u0503\u052A\u0543\u0543\u0523\u053F\u051C\u0509\u054D\u052A\u0510\u0514\u0535\u0552\u050E\u0551\u0516\u0517\u055A\u0549\u0510\u0537\u0520\u0529\u0551\u051C\u0535", (byte) 0b10000, 0b01000110);
                        encryptedStrings[1] = StringDecoder7.C("\u043B\u0439\u0450\u043B\u042C\u041C\u0443\u045C\u045C\u043C\u0458\u0435\u0422\u0466\u0443\u0429\u042D\u044E\u046B\u0427\u046A\u0431\u044D\u0434\u0451\u044E\u0474\u0455\u046E\u045A\u0470\u0447\u046F\u0456\u047A\u044E\u043E\u0460\u0450\u0445\u0480\u046F\u0486\u044D", (byte) 0b10000, 0b01000011);
                        encryptedStrings[2] = StringDecoder7.A("\u00F5\u00F3\u010A\u00F5\u00E6\u00D6\u00FD\u0116\u0116\u00F6\u0112\u00EF\u00DC\u0120\u00FD\u00E3\u00E7\u0108\u0125\u00E1\u0124\u00DF\u00EB\u0119\u0127\u0120\u0113\u0131\u00FF\u010E\u0103\u012D", (byte) 0b10000, 0b01000001);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00F0\u00CB\u010A\u0105\u00ED\u011E\u00FA\u00DA\u0116\u0122\u00DC\u0123\u00F3\u010F\u0103\u00F6\u0112\u00E9\u010A\u00F3\u011B\u011B\u00F2\u00F3", (byte) 0b10000, 0b01000010);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u043A\u042A\u042E\u0458\u0436\u0443\u0423\u0457\u0465\u0460\u0458\u0452\u0424\u0460\u042B\u0424\u043F\u0464\u0428\u042C\u043F\u044B\u0438\u0439", (byte) 0b10000, 0b01000011);
                        break;
                }

            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked ones included, leave the static initializer
            // without being wrapped.
            throw rethrow(t);
        }
    }

    // Decrypts the table entry at the given index once and caches it; the bootstrap c finds it by the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0b11110 (30) and the shared constant before its eight
        // bytes become the DES key.
        key = key ^ 0b11110 ^ 0x1e737cbc09017706L;
        // An entry is decrypted only on its first request; later calls for the same index return
        // the cached String.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (34 + 35), 83,
                        (byte) (10 + 37), (byte) (64 + 3), (byte) (6 + 60), 67, (byte) (18 + 29), (byte) (77 + 3),
                        (byte) (32 + 43), (byte) (3 + 64), (byte) (25 + 58), (byte) (52 + 1), (byte) (23 + 57),
                        (byte) (62 + 35), (byte) (31 + 69), (byte) (29 + 71), (byte) (25 + 80), (byte) (29 + 81),
                        (byte) (54 + 49)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0180\u018D\u018C\u014F\u018F\u018B\u0186\u018F\u019A\u0189\u0156\u0194\u0198\u0191\u0194\u019A\u015C\u04DF\u04C2\u04E1\u04F4\u04D5\u04F1\u04EB\u04D0\u04F6\u04F7", (byte) 0b1001111, 0b01000010));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read back as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Call site bootstrap, found by the name "c": binds every site to the static method a
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            // asType adapts a's handle to the type the caller requests. A MutableCallSite lets its
            // target be replaced later.
            return new MutableCallSite(lookup.findStatic(ScheduledTaskWrapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("\u0530\u0552\u0554\u0534\u0558\u0577\u056F\u0585\u0571\u0540\u057E\u0574\u0582\u057C\u0545\u056A\u058C\u058B\u0583\u0589\u0583\u0558", (byte) 0b1110001, 0b1000011),
                            ScheduledTaskWrapper.class.getClassLoader()))
                    .asType(mt));
        } catch (Exception e) {
            // The failure message is extended with the requested name and method type, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u056B\u0578\u0577\u053A\u057A\u0576\u0571\u057A\u0585\u0574\u0541\u057F\u0583\u057C\u057F\u0585\u0547\u08CA\u08AD\u08CC\u08DF\u08C0\u08DC\u08D6\u08BB\u08E1\u08E2\u055D",
                    (byte) 0b1110001, 0b01000011) + name + StringDecoder7.D("\u0542", (byte) 0b1110001, 0b01000100) + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception passes
        // through without being declared. The caller writes throw rethrow(t) so the compiler sees
        // the branch end.
        throw (T) thrown;
    }

    private static String linkText0(int index, long key) {
        // Cell 0 holds linkText0's call site, or the error that linking it raised.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // site calls the bootstrap handle with a lookup, a name and the (int,long)String
                // type, in the same order the JVM uses for invokedynamic.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3E80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact type (int,long)String. The String cast and the int
            // and long arguments supply it, and site has already checked that the target has this
            // type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        // Cell 1 caches the bootstrap handle, which all three linkText methods share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ScheduledTaskWrapper.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so a failed
                // lookup is cached and rethrown like other linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // If the lookup failed, get rethrows the stored error on this call and every later one.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType textType() {
        Class[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String linkText1(int index, long key) {
        // Cell 2 belongs to linkText1; its logic matches linkText0.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3E80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkText2(int index, long key) {
        // Cell 3 belongs to linkText2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3E80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Cells 0, 2 and 3 hold the call sites for linkText0, linkText1 and linkText2; cell 1
         * holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first store into a cell succeeds. A thread that loses the race gets the
            // winner's entry back, so every caller sees one shared result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            // A cached failure is thrown again on every access instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                // invokeWithArguments spreads the array into the handle's parameters.
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                Object site = value;
                // args[2] is the requested MethodType; a site whose target has a different type is
                // rejected.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... names) {
            try {
                // The bootstrap must take at least two parameters, and its first must be a Lookup.
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // names[2] is expected to be a Class. Passing the bootstrap result through
                    // identity for that class converts it to that type.
                    return MethodHandles.identity((Class<?>) names[2]).invoke(bootstrapMethod.invokeWithArguments(names));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // If the cause is already a LinkageError, it is returned as is.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback; the checks below narrow it for
                // three known reflective exception types.
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                // The underlying cause is preferred; without one, the reflective exception itself
                // becomes the cause.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * This uses the same unchecked rethrow idiom as rethrow, kept inside the nested class for
         * the link paths.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        // All three keys are the same reversed constant; only the masks, and so the table indexes,
        // differ.
        repeatKey = Long.reverse(-6730659767855468558L);
        repeatMaskB = Integer.reverse(-1);
        repeatMaskA = Integer.reverse(1073741824);
        delayedKey = Long.reverse(-6730659767855468558L);
        delayedMaskB = Integer.reverse(-1);
        delayedMaskA = Integer.reverse(-2147483648);
        runKey = Long.reverse(-6730659767855468558L);
        runMaskB = Integer.reverse(-1);
        runMaskA = Integer.reverse(0);
        repeating = 0 >>> -211 + 1 | 0 << -211 + 1;
        cancelFlag = Integer.reverse(-2147483648);
        // This must run last, because the string table has to be filled before any schedule
        // overload can need a message.
        initStringTables();
    }
}
