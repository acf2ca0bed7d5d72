/*
 * Wraps a task so that a shared TaskContext is told when it starts and when it ends, and hands it
 * to the BungeeCord proxy scheduler to run once, run after a delay, or repeat. Each constructor
 * records a stack frame of its caller as the task's origin and builds the wrapping Runnable; one
 * of the three schedule methods then stores the returned ScheduledTask, and open() cancels it. The
 * error messages for scheduling twice come from an encrypted string table built in the static
 * initializer. Each one is decrypted on first use through a call site that is linked lazily and
 * cached in the Linkage cells.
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

public class DelayedTask implements LoginSession2 {

    private final String origin;
    private static long saltTwo;
    private static int stringCount;
    private static int flagTwo;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static long cipherKey;
    private boolean logged;
    private static long saltThree;
    private static int flagFive;
    private static long saltFour;
    private static int flagOne;
    private static int flagThree;
    private static long saltFive;
    /**
     * The rotation works out to 2: 67108864 is 2^26, a shift of 249 is taken mod 32 as 25 giving
     * 2, and the left shift by 7 pushes the bit out of the int giving 0. The value is used as the
     * stack-trace index in the Runnable constructor.
     */
    private static int stackIndex = (67108864 >>> 249 | 67108864 << ~249 + 1) & ~0;
    /**
     * The Runnable handed to the scheduler, which wraps the user's code with the context
     * callbacks.
     */
    private final Runnable action;
    private static long saltOne;
    private static String[] encodedStrings;
    private static int flagFour;
    /**
     * Null until one of the schedule methods succeeds; a non-null value is what blocks a second
     * scheduling.
     */
    private ScheduledTask task;

    static {
        // Integer.reverse moves bit 30 to bit 1, so flagOne is 2, the same frame index as
        // stackIndex.
        flagOne = Integer.reverse(1073741824);
        flagTwo = Integer.reverse(0);
        saltOne = Long.reverse(-5179759392889874869L);
        saltTwo = Long.reverse(3891110078048108544L);
        // Rotates 1048576 (2^20) right by 20, giving 1: the left shift by 12 overflows to 0.
        flagThree = 1048576 >>> 20 | 1048576 << ~20 + 1;
        saltThree = Long.reverse(-8206178342482848181L);
        flagFour = Integer.reverse(1073741824);
        saltFour = Long.reverse(-5179759392889874869L);
        saltFive = Long.reverse(3891110078048108544L);
        // Reversing MIN_VALUE moves bit 31 to bit 0, giving 1, so open() sets logged to true.
        flagFive = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 0xC0000000 gives 3, so both string tables hold three slots. The scheduling
        // error indices flagTwo (0), flagThree (1) and flagFour (2) all fall inside them.
        stringCount = Integer.reverse(-1073741824);
        encodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        // Must run after the arrays above are sized, because initStrings writes into
        // encodedStrings.
        DelayedTask.initStrings();
    }

    // Fills the table of encrypted strings that are decrypted on demand.
    private static void initStrings() {
        try {
            cipherKey = -3284686356634945507L;
            // The long is split big-endian into the eight key bytes below. The top byte comes from
            // >>> 56, and each later byte is shifted left by 8·i and then down by 56.
            long key = cipherKey ^ 0x48DF8D85D3356FADL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(30 + 38), (byte)(2 + 67), (byte)(34 + 49), (byte)(12 + 35), (byte)(60 + 7), (byte)(4 + 62), (byte)(4 + 63), (byte)(40 + 7), (byte)80, (byte)(17 + 58), (byte)(38 + 29), (byte)83, (byte)(47 + 6), (byte)(41 + 39), (byte)(48 + 49), (byte)(45 + 55), (byte)(68 + 32), (byte)(65 + 40), (byte)(28 + 82), (byte)(59 + 44)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)(8 + 61), (byte)(56 + 27)}, StandardCharsets.UTF_8));
            byte[] saltBytes = new byte[8];
            saltBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                saltBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(saltBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // With i fixed at 1 the loop runs once, for index 0, and fills all three
            // encodedStrings entries.
            for (int index = 0; index < i; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("\u04f0\u0518\u0525\u0531\u050b\u04fe\u0535\u053b\u0510\u0532\u04fe\u0543\u051e\u0505\u0534\u0507\u0538\u0505\u0501\u0506\u0528\u0508\u0522\u0510\u0520\u0504\u0552\u0551\u0524\u0531\u054a\u0529", (byte)4, 70);
                        encodedStrings[1] = StringDecoder7.A("\u00b7\u00df\u00ec\u00f8\u00d2\u00c5\u00fc\u0102\u00d7\u00f9\u00c5\u010a\u00e5\u00cc\u00fb\u00ce\u00ff\u00cc\u00c8\u00cd\u00ef\u00cf\u00e9\u00d7\u00e7\u00cb\u0119\u0118\u00eb\u00f8\u0111\u00f0", (byte)4, 65);
                        encodedStrings[2] = StringDecoder7.C("\u03f1\u0419\u0426\u0432\u040c\u03ff\u0436\u043c\u0411\u0433\u03ff\u0444\u041f\u0406\u0435\u0408\u0439\u0406\u0402\u0407\u0429\u0409\u0423\u0411\u0421\u0405\u0453\u0452\u0425\u0432\u044b\u042a", (byte)4, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u00b7\u00df\u00ec\u00f8\u00d2\u00c5\u00fc\u0102\u00d7\u00f9\u00c5\u010a\u00e5\u00cc\u00fb\u00ce\u00ff\u00cc\u00c8\u00cd\u00ef\u00d3\u00c8\u00e0\u0106\u00e1\u00d7\u010b\u00dc\u010d\u00de\u00dd\u0110\u00dc\u011c\u00f6\u011b\u0117\u00f1\u0118\u0127\u00f4\u00e9\u00ef", (byte)4, 66);
                        encodedStrings[1] = StringDecoder7.A("\u00b7\u00df\u00ec\u00f8\u00d2\u00c5\u00fc\u0102\u00d7\u00f9\u00c5\u010a\u00e5\u00cc\u00fb\u00ce\u00ff\u00cc\u00c8\u00cd\u00ef\u00d5\u00f1\u00f4\u00d1\u00f7\u0119\u00cd\u00fb\u0109\u00ff\u00de", (byte)4, 65);
                        encodedStrings[2] = StringDecoder7.F("\u04f0\u0518\u0525\u0531\u050b\u04fe\u0535\u053b\u0510\u0532\u04fe\u0543\u051e\u0505\u0534\u0507\u0538\u0505\u0501\u0506\u0528\u050d\u0550\u052d\u0549\u0532\u0513\u0551\u054b\u0536\u0558\u0528", (byte)4, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u0433\u03f1\u03f8\u0410\u03fb\u040f\u040e\u040d\u0433\u042e\u03fe\u0418\u0445\u0426\u0436\u042a\u0433\u0443\u040b\u0424\u0447\u040c\u041b\u0431\u0423\u043b\u0411\u0435\u0456\u0430\u0435\u0452", (byte)4, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("\u00f8\u00c0\u00dd\u00e3\u00e1\u00c4\u00da\u0101\u00f3\u0109\u00f9\u00fb\u0106\u0108\u0102\u00e1\u00db\u00ec\u00cf\u00fe\u00f4\u0113\u00da\u00db", (byte)4, 65);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, including checked exceptions, so a bad table stops
            // class initialization.
            throw DelayedTask.rethrow(throwable);
        }
    }

    @Override
    public String getUsername() {
        return this.origin;
    }

    DelayedTask(TaskContext context, Runnable runnable) {
        // Frame 0 is this constructor, so index 2 names a frame two levels up the caller chain.
        // Its toString() is kept as the origin that getUsername returns.
        this.origin = new Exception().getStackTrace()[stackIndex].toString();
        this.action = () -> {
            try {
                // taskFinished sits in the finally block, so the context is told the task ended
                // even when the runnable throws.
                context.taskStarted(this);
                runnable.run();
            } finally {
                context.taskFinished(this);
            }
        };
    }

    public DelayedTask runAsync2(Plugin plugin) {
        if (this.task != null) {
            // Index 0 and key saltOne ^ saltTwo pick the first table entry. scheduleRepeating
            // passes the same key, since saltFour and saltFive repeat saltOne and saltTwo.
            throw new IllegalStateException(DelayedTask.siteDecodeB(flagTwo, saltOne ^ saltTwo));
        }
        this.task = plugin.getProxy().getScheduler().runAsync(plugin, this.action);
        return this;
    }

    @Override
    public void open() {
        if (this.task != null) {
            // Cancels only when a task was scheduled. The task field stays set, so the object
            // cannot be rescheduled afterward.
            this.task.cancel();
        }
        // flagFive is 1, so this always stores true.
        this.logged = flagFive != 0;
    }

    public DelayedTask scheduleDelayed(Plugin plugin, long delay, TimeUnit unit) {
        if (this.task != null) {
            // Uses index 1 with saltThree as its key.
            throw new IllegalStateException(DelayedTask.siteDecodeC(flagThree, saltThree));
        }
        this.task = plugin.getProxy().getScheduler().schedule(plugin, this.action, delay, unit);
        return this;
    }

    public DelayedTask scheduleRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (this.task != null) {
            // Uses index 2 of the three-entry table.
            throw new IllegalStateException(DelayedTask.siteDecode(flagFour, saltFour ^ saltFive));
        }
        this.task = plugin.getProxy().getScheduler().schedule(plugin, this.action, delay, period, unit);
        return this;
    }

    DelayedTask(TaskContext context, Consumer<LoginSession2> consumer) {
        // Same frame choice as the Runnable constructor, through flagOne, which is also 2.
        this.origin = new Exception().getStackTrace()[flagOne].toString();
        this.action = () -> {
            try {
                context.taskStarted(this);
                // Passes this task itself to the consumer, so the callback can use the session
                // methods such as isLogged or getTask.
                consumer.accept(this);
            } finally {
                context.taskFinished(this);
            }
        };
    }

    // Bootstrap method, looked up by name, that binds call sites to the string decryption method.
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Finds a static method of this class, by a name built from a byte array and a
            // descriptor from StringDecoder7, then adapts it with asType to the type the caller
            // asked for. The result is wrapped in a MutableCallSite, the shape that Linkage.site
            // requires.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(DelayedTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u046d\u048f\u0491\u0471\u0495\u04b4\u04ac\u04c2\u04ae\u047d\u04bb\u04b1\u04bf\u04b9\u0482\u04a7\u04c9\u04c8\u04c0\u04c6\u04c0\u0495", (byte)48, 68), DelayedTask.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // The message includes the requested name and type to show which link failed.
            throw new RuntimeException(StringDecoder7.C("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u07fc\u07fd\u080c\u07ec\u0812\u07fe\u0813\u0812\u0804\u081f\u081f\u0828\u081a\u049d", (byte)48, 67) + s + StringDecoder7.E("\u0526", (byte)48, 69) + type.toString(), e);
        }
    }

    @Override
    public boolean isLogged() {
        return this.logged;
    }

    // Decrypts the string at the given index once and caches the result; looked up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before it becomes the eight DES key bytes,
        // so each call site can pass a key that differs from the one that is finally used.
        long mixedKey = key ^ 0x6CL ^ 0x48DF8D85D3356FADL;
        // The first call for an index decrypts the Base64 text and caches it; later calls return
        // the cached String without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(35 + 33), (byte)(49 + 20), (byte)(26 + 57), (byte)(16 + 31), (byte)(23 + 44), (byte)(28 + 38), (byte)(32 + 35), (byte)(14 + 33), (byte)(64 + 16), (byte)75, (byte)(5 + 62), (byte)83, (byte)(11 + 42), (byte)(39 + 41), (byte)(10 + 87), (byte)(59 + 41), (byte)(56 + 44), (byte)(78 + 27), (byte)(68 + 42), (byte)(66 + 37)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(23 + 45), (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07db\u07dc\u07eb\u07cb\u07f1\u07dd\u07f2\u07f1\u07e3\u07fe\u07fe\u0807\u07f9", (byte)37, 68));
            }
            byte[] saltBytes = new byte[8];
            saltBytes[0] = (byte)(mixedKey >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                saltBytes[idx] = (byte)(mixedKey << idx * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(saltBytes)), new IvParameterSpec(new byte[8]));
            DelayedTask.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return DelayedTask.decodedStrings[index];
    }

    @Override
    public <T> T getTask() {
        // Unchecked cast: the caller picks T, and a wrong choice fails with ClassCastException at
        // the caller's assignment, not here.
        return (T)this.task;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is erased, so the cast does nothing at run time and the throwable escapes as is,
        // checked or not, without a throws clause.
        throw (T)throwable;
    }

    private static String siteDecode(int index, long key) {
        // Cell 0 belongs to this method; siteDecodeB and siteDecodeC use cells 2 and 3, and cell 1
        // holds the bootstrap handle.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(DelayedTask.handleLookup(), MethodHandles.lookup(), "\u3e80", DelayedTask.stringIntType()), null);
            } catch (LinkageError error) {
                // A link failure is stored too, so every later call rethrows the same error
                // instead of retrying the bootstrap.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly, (int, long)
            // returning String. The cast to String and the primitive arguments supply that.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle handleLookup() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DelayedTask.class, "c", DelayedTask.lookupType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored LinkageError if finding method c failed.
        return (MethodHandle)linked.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteDecodeB(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Links through the same bootstrap as siteDecode but caches its own CallSite in
                // cell 2.
                linked = Linkage.keep(2, Linkage.site(DelayedTask.handleLookup(), MethodHandles.lookup(), "\u3e80", DelayedTask.stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String siteDecodeC(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // Same linking as siteDecode, kept in cell 3.
                linked = Linkage.keep(3, Linkage.site(DelayedTask.handleLookup(), MethodHandles.lookup(), "\u3e80", DelayedTask.stringIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one lazily linked value per cell, or the error from linking it, shared by all threads.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored. A thread that loses the race reads
            // back the winner's entry, so all callers see one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // Rethrowing the cached error makes a failed link fail in the same way on every
                // call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType that was asked for. A target of any other type is
                // rejected, because invokeExact in the callers would fail on it.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageErrors from the lookup, pass through unwrapped;
                // everything else becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap that takes a Lookup first and at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calls the bootstrap, then runs the result through an identity handle for the
                // class in arguments[2], which casts it to that type.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already carried as the cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // Picks the LinkageError subclass that matches the reflective failure. For example, a
            // NoSuchMethodException becomes a NoSuchMethodError, and any other kind falls back to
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
            // Attaches the deepest known cause: the wrapped cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
