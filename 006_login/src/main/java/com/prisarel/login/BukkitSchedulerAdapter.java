/*
 * Implements TaskScheduler by sending each one-shot, delayed or repeating request, for both
 * Runnable and Consumer<AuthController> actions, to LoginScheduler when a reflective lookup on
 * Bukkit finds a method, and to PluginTask otherwise. The lookup's method name comes from
 * decryptString, which links a MutableCallSite through the bootstrap method c on first use and
 * then calls a, which decrypts one entry of encryptedStrings and caches it in decryptedStrings.
 * The static block must size both tables and run initStrings before any instance is built, because
 * the bukkitAvailable initializer reads them. CallSiteLinker memoizes the linked call site and the
 * bootstrap handle, or the error raised while linking either.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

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

import org.bukkit.Bukkit;

public class BukkitSchedulerAdapter implements TaskScheduler {

    private final BukkitLoader loader;
    /**
     * Evaluated per instance, after static initialization. keyFlagsD is 1 and keyFlagsE is 0, so
     * the flag is true exactly when findAccessibleMethod returns non-null for the decrypted name
     * with no parameter types (new Class[0], since zeroIndex is 0).
     */
    private final boolean bukkitAvailable = ReflectionUtils.findAccessibleMethod(Bukkit.class,
            decryptString(ZeroHash, Seed), new Class[zeroIndex]) != null
            ? (keyFlagsD & 1) != 0
            : (keyFlagsE & 1) != 0;

    public BukkitSchedulerAdapter(BukkitLoader loader) {
        this.loader = loader;
    }

    @Override
    public AuthController schedule(boolean async, Runnable action) {
        // The flag is final and set at construction, so every call on one adapter picks the same
        // backend; each call wraps the action in a fresh task object and returns that backend's
        // AuthController.
        if (bukkitAvailable) {
            return new LoginScheduler(async, action).scheduleOnce(loader);
        }
        return new PluginTask(async, action).runTask2(loader);
    }

    @Override
    public AuthController schedule(boolean async, Runnable action, long delay, TimeUnit unit) {
        if (bukkitAvailable) {
            return new LoginScheduler(async, action).scheduleDelayed(loader, delay, unit);
        }
        return new PluginTask(async, action).runLater(loader, delay, unit);
    }

    @Override
    public AuthController schedule(boolean async, Runnable action, long delay, long period, TimeUnit unit) {
        if (bukkitAvailable) {
            return new LoginScheduler(async, action).scheduleRepeating(loader, delay, period, unit);
        }
        return new PluginTask(async, action).runTimerAsync(loader, delay, period, unit);
    }

    @Override
    public AuthController schedule(boolean async, Consumer<AuthController> action) {
        if (bukkitAvailable) {
            return new LoginScheduler(async, action).scheduleOnce(loader);
        }
        return new PluginTask(async, action).runTask2(loader);
    }

    @Override
    public AuthController schedule(boolean async, Consumer<AuthController> action, long delay, TimeUnit unit) {
        if (bukkitAvailable) {
            return new LoginScheduler(async, action).scheduleDelayed(loader, delay, unit);
        }
        return new PluginTask(async, action).runLater(loader, delay, unit);
    }

    @Override
    public AuthController schedule(boolean async, Consumer<AuthController> action, long delay, long period, TimeUnit unit) {
        if (bukkitAvailable) {
            return new LoginScheduler(async, action).scheduleRepeating(loader, delay, period, unit);
        }
        return new PluginTask(async, action).runTimerAsync(loader, delay, period, unit);
    }

    @Override
    public void shutdown() {
        // Cancels through the same backend that schedule used, since both read the same final
        // flag.
        if (bukkitAvailable) {
            LoginScheduler.cancelAll(loader);
        } else {
            PluginTask.cancelTasks2(loader);
        }
    }

    /**
     * Integer.reverse(0) is 0, so decryptString is asked for entry 0.
     */
    private static int ZeroHash = Integer.reverse(0);
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int keyFlagsD;
    private static int stringCount;
    private static int cacheSize;
    private static long cipherSeed;
    private static int zeroIndex;
    private static long Seed = Long.reverse(-5469132214863691359L);
    private static int keyFlagsE;

    static {
        // Integer.reverse(0) is 0, and Integer.reverse(Integer.MIN_VALUE) is 1 because its only
        // set bit moves from position 31 to position 0. That makes zeroIndex and keyFlagsE 0 and
        // keyFlagsD 1.
        zeroIndex = Integer.reverse(0);
        keyFlagsD = Integer.reverse(Integer.MIN_VALUE);
        keyFlagsE = Integer.reverse(0);
        // Int shift distances are taken mod 32, so this is 128 >>> 7, which is 1, OR 128 << 25,
        // which overflows to 0. cacheSize is therefore 1.
        cacheSize = 128 >>> 39 | 128 << -39;
        // Also 1, so both tables hold a single slot at index 0.
        stringCount = Integer.reverse(Integer.MIN_VALUE);

        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        // Must follow the array allocations, since initStrings writes into encryptedStrings.
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            cipherSeed = -8826519857467123648L;
            long seed = cipherSeed ^ 0xc98d346619e2f40dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (17 + 52),
                    (byte) (79 + 4), (byte) (5 + 42), (byte) (61 + 6), (byte) (46 + 20), (byte) (36 + 31),
                    (byte) (31 + 16), (byte) (45 + 35), (byte) (2 + 73), (byte) (38 + 29), (byte) (22 + 61), 53,
                    (byte) (7 + 73), 97, (byte) (47 + 53), (byte) (39 + 61), (byte) (96 + 9), (byte) (37 + 73),
                    (byte) (86 + 17)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69,
                    (byte) (25 + 58)}, StandardCharsets.UTF_8));
            // Unpacks the 64-bit seed into 8 bytes, most significant first. Shifting left by i*8
            // and then right by 56 leaves byte i in the low bits.
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((seed << i * 8) >>> 56);
            }
            // Mode 2 is the value of Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only case 0 runs, filling slot 0.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04cc\u04c1\u04b2\u04a6\u04d7\u0492\u04ce\u0497\u04a8\u04a4\u04d6\u04d9\u04dd\u04b1\u04d6\u04bd\u04d1\u04b0\u04c2\u04e2\u04bf\u04bb\u04d8\u04e8\u04ba\u04df\u04da\u04a0\u04d7\u04eb\u04f2\u04ec\u04f1\u04bf\u04ad\u04c2\u04cf\u04b2\u04b0\u04b2\u04d8\u04d5\u04d5\u04c2",
                                (byte) 55, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0565\u055a\u054b\u053f\u0570\u052b\u0567\u0530\u0541\u053d\u056f\u0572\u0576\u054a\u056f\u0556\u056a\u0549\u055b\u057b\u0558\u0554\u0571\u0581\u0553\u0578\u0573\u0539\u0570\u0584\u058b\u0585\u0588\u0565\u055e\u0582\u057d\u057d\u055b\u055f\u055d\u0586\u054d\u055b",
                                (byte) 55, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0490\u048f\u04bd\u048c\u04a5\u04b8\u0493\u0492\u04bc\u04bc\u04bd\u04a2",
                                (byte) 55, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u053a\u054d\u0565\u0565\u055b\u0529\u052c\u054d\u056d\u054c\u0567\u054c\u054b\u056c\u0565\u057b\u0548\u0552\u0538\u053e\u054d\u056f\u0546\u0547",
                                (byte) 55, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Throws the caught Throwable unwrapped, checked types included. In a static
            // initializer a non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    //// Decrypter

    // Decrypts the string at the given index with a DES key derived from the seed and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        SecretKeyFactory secretKeyFactory;
        // The two XORs turn the caller's seed into the key seed. A different seed gives a
        // different key, so decryption either fails or yields other text.
        seed ^= 0x6dL;
        seed ^= 0xc98d346619e2f40dL;
        // Decryption runs only while the cache slot is null; later calls return the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (18 + 51),
                        (byte) (39 + 44), (byte) (15 + 32), (byte) (5 + 62), (byte) (46 + 20), (byte) (63 + 4),
                        (byte) (45 + 2), (byte) (18 + 62), (byte) (40 + 35), (byte) (34 + 33), (byte) (79 + 4),
                        (byte) (49 + 4), 80, (byte) (10 + 87), (byte) (46 + 54), 100, (byte) (55 + 50),
                        (byte) (44 + 66), (byte) (42 + 61)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (21 + 48), (byte) (63 + 20)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0855\u0857\u082d\u0864\u0830\u0831\u0851\u085a\u085a\u085d",
                        (byte) 70, 67));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                desKey[i] = (byte) ((seed << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and read as
            // UTF-8.
            byte[] cipherTextBytes = Base64.getDecoder().decode(encryptedStrings[index]);
            decryptedStrings[index] = new String(cipher.doFinal(cipherTextBytes), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method that links the call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<BukkitSchedulerAdapter> declaringClass = BukkitSchedulerAdapter.class;
            // Resolves the target's type from a descriptor string against this class's loader,
            // then looks up a static method of this class with that type.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00df\u0101\u0103\u00e3\u0107\u0126\u011e\u0134\u0120\u00ef\u012d\u0123\u0131\u012b\u00f4\u0119\u013b\u013a\u0132\u0138\u0132\u0107",
                    (byte) 28, 65), declaringClass.getClassLoader());
            MethodHandle handle = lookup.findStatic(declaringClass, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
            // asType adapts the handle to the type the linker requested. CallSiteLinker.site later
            // checks that the target type equals that requested type.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.C("\u046c\u0479\u0478\u043b\u047b\u0477\u0472\u047b\u0486\u0475\u0442\u0480\u0484\u047d\u0480\u0486\u0448\u07d7\u07d9\u07af\u07e6\u07b2\u07b3\u07d3\u07dc\u07dc\u07df\u045e",
                    (byte) 28, 67) + name + StringDecoder7.A("\u00f1", (byte) 28, 65) + type.toString(), e);
        }
    }

    private static String decryptString(int index, long seed) {
        // Cell 0 holds the linked call site, or the LinkageError from linking it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // On first use the bootstrap handle runs with this class's lookup, a name and
                // decryptType(). A LinkageError is stored too, so later calls rethrow the same
                // error instead of relinking.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which the type check in
            // CallSiteLinker.site guarantees.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Rethrows the target's Throwable unchanged, checked types included.
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c. A ReflectiveOperationException from findStatic is mapped
        // to a matching LinkageError by CallSiteLinker.failure.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(BukkitSchedulerAdapter.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The cast to T is erased, so any Throwable leaves unwrapped. The RuntimeException return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Memoizes one linking result per cell, either a value or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteLinker {

        /**
         * Two cells: 0 holds the decrypt call site and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first entry stored in a cell. A thread that loses the race
         * reads back the winner's entry, so all callers share one result.
         */
        static CallSiteLinker keep(int cell, Object callable, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(callable, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, not only the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and MethodType. The result must be a CallSite whose target
         * type equals args[2]; Errors pass through, and any other Throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object value = bootstrapMethod.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                // Rejects a bootstrap with fewer than two parameters or whose first parameter is
                // not a Lookup.
                if (bootstrapMethod.type().parameterCount() < 2 ||
                        bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of the class in args[2] casts the bootstrap's result to that type.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is;
         * otherwise later instanceof checks override earlier ones, and the cause is set to the
         * original cause, or to the exception itself when that is null.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
