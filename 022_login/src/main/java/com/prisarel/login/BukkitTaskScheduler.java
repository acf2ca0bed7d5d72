/*
 * Picks one of two task implementations for every scheduling call, based on a single flag set in
 * the constructor from a reflective lookup on the Bukkit class. The name used in that lookup comes
 * from a static table of encrypted strings. The static initializer sizes the tables and fills the
 * encoded slot. linkedDecrypt then reaches the DES routine a through a call site that is linked on
 * first use and cached in Linkage.cells. Each run and shutdown method passes the same loader to
 * ReflectiveTaskScheduler when the flag is set, and to ScheduledTaskHandle otherwise.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class BukkitTaskScheduler implements TaskScheduler {

    /**
     * Passed unchanged to every start and stop call in both branches.
     */
    private final BukkitLoader loader;
    // Whether Bukkit declares the method whose name is kept encrypted in this class
    private final boolean bukkitAvailable;

    /**
     * Static fields are set before any constructor runs, so nameIndex, nameKey and nameKeyMask
     * already hold their final values here.
     */
    public BukkitTaskScheduler(BukkitLoader loader) {
        this.loader = loader;
        // trueFlag is 1 and falseFlag is 0, so the ternary reduces to whether findMethod returned
        // non-null. nameIndex is Integer.reverse(0) = 0, so table slot 0 is decrypted.
        bukkitAvailable = MethodLookup.findMethod(Bukkit.class, linkedDecrypt(nameIndex, nameKey ^ nameKeyMask),
                new Class[emptyParameterCount]) != null
                ? (trueFlag & 1) != 0
                : (falseFlag & 1) != 0;
    }

    @Override
    public LoginSession runTask(boolean silent, Runnable runnable) {
        // Every call builds a new task object, and the returned LoginSession is whatever the
        // chosen start method returns.
        return bukkitAvailable
                ? new ReflectiveTaskScheduler(silent, runnable).startSyncTask(loader)
                : new ScheduledTaskHandle(silent, runnable).startTask(loader);
    }

    @Override
    public LoginSession runTaskLater(boolean silent, Runnable runnable, long delay, TimeUnit timeUnit) {
        // Delay and unit are forwarded exactly as given.
        return bukkitAvailable
                ? new ReflectiveTaskScheduler(silent, runnable).startDelayed(loader, delay, timeUnit)
                : new ScheduledTaskHandle(silent, runnable).startDelayed(loader, delay, timeUnit);
    }

    @Override
    public LoginSession runTaskTimer(boolean silent, Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        // The two implementations use different method names for repeating tasks: startRepeating
        // and startTimer.
        return bukkitAvailable
                ? new ReflectiveTaskScheduler(silent, runnable).startRepeating(loader, delay, period, timeUnit)
                : new ScheduledTaskHandle(silent, runnable).startTimer(loader, delay, period, timeUnit);
    }

    @Override
    public LoginSession runTask(boolean silent, Consumer<LoginSession> consumer) {
        // The Consumer overloads mirror the Runnable ones branch for branch.
        return bukkitAvailable
                ? new ReflectiveTaskScheduler(silent, consumer).startSyncTask(loader)
                : new ScheduledTaskHandle(silent, consumer).startTask(loader);
    }

    @Override
    public LoginSession runTaskLater(boolean silent, Consumer<LoginSession> consumer, long delay, TimeUnit timeUnit) {
        return bukkitAvailable
                ? new ReflectiveTaskScheduler(silent, consumer).startDelayed(loader, delay, timeUnit)
                : new ScheduledTaskHandle(silent, consumer).startDelayed(loader, delay, timeUnit);
    }

    @Override
    public LoginSession runTaskTimer(boolean silent, Consumer<LoginSession> consumer, long delay, long period, TimeUnit timeUnit) {
        return bukkitAvailable
                ? new ReflectiveTaskScheduler(silent, consumer).startRepeating(loader, delay, period, timeUnit)
                : new ScheduledTaskHandle(silent, consumer).startTimer(loader, delay,  period, timeUnit);
    }

    @Override
    public void shutdown() {
        // Tests the same flag used for scheduling, so the stop method called belongs to the
        // implementation that started the tasks.
        if (bukkitAvailable) {
            ReflectiveTaskScheduler.stopTasks(loader);
        } else {
            ScheduledTaskHandle.cancelTasks2(loader);
        }
    }

    /**
     * XORed with nameKey in the constructor to form the decryption key, so changing either value
     * changes the key.
     */
    private static long nameKeyMask;
    /**
     * Length of the parameter-type array given to findMethod; it is 0 after static init.
     */
    private static int emptyParameterCount;
    private static int encodedCount;
    /**
     * Cache of decrypted strings by index; a null slot means not yet decrypted.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text of DES-encrypted strings, read by a and written by initStrings.
     */
    private static String[] encodedStrings;
    private static int trueFlag;
    private static int nameIndex = Integer.reverse(0);
    private static int falseFlag;
    private static int decodedCount;
    private static long nameKey = Long.reverse(2518491686141710718L);
    /**
     * Set inside initStrings and XORed with the same constant that a applies to its key argument.
     */
    private static long stringKeySeed;

    static {
        // Order matters: both counts must be set before the arrays are created, and initStrings
        // writes into encodedStrings, so it runs last.
        nameKeyMask = Long.reverse(-5908722711110090752L);
        emptyParameterCount = 0 >>> 30 | 0 << -30;
        // Integer.reverse moves the sign bit to bit 0, giving 1.
        trueFlag = Integer.reverse(Integer.MIN_VALUE);
        // Every term is a shift of 0, so the result is 0.
        falseFlag = (0 >>> 128 | 0 << ~128 + 1) & ~0;
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are taken mod 32: 4194304 is 2^22, >>> 22 gives 1, and << 10 gives 2^32,
        // which wraps to 0 in an int, so the count is 1.
        encodedCount = 4194304 >>> 118 | 4194304 << -118;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    /**
     * Fills the table of encrypted strings that {@link #a(int, long)} decrypts.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 9118102912875024196L;
            final long key = stringKeySeed ^ 0x5121897310793d64L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first; for i = 1, << 8 then >>>
            // 56 isolates the second-highest byte.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is 8 zero bytes, matching the DES block size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs once with index 0 and fills slot 0 from the case 0
            // branch.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 35, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 35, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 35, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 35, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows unchanged; since this runs during static init, the JVM passes an Error
            // through as it is and wraps any other throwable in ExceptionInInitializerError.
            throw sneaky0(throwable);
        }
    }

    /**
     * Decrypts a string based on the given index and key and caches the result.
     *
     * @param index The index of the string to decrypt.
     * @param key   The key used for decryption.
     * @return The decrypted string.
     * @throws InvalidAlgorithmParameterException If the algorithm parameter is invalid.
     * @throws InvalidKeyException                If the key is invalid.
     * @throws InvalidKeySpecException            If the key specification is invalid.
     * @throws BadPaddingException                If a bad padding operation occurred.
     * @throws IllegalBlockSizeException          If an illegal block size operation occurred.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 0x75 and the shared constant before building the DES key.
        key = key ^ 0x75L ^ 0x5121897310793d64L;
        // Only a null slot triggers decryption. Later calls with the same index return the cached
        // text whatever key they pass, and an index of 1 or more throws
        // ArrayIndexOutOfBoundsException because both tables have length 1.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers handle only the declared crypto exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            String encoded = encodedStrings[index];
            // Base64 is decoded first, then decrypted, and the plaintext is read as UTF-8.
            byte[] decoded = Base64.getDecoder().decode(encoded);
            decodedStrings[index] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that links a call site to the static decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested call-site type, so an incompatible
            // type fails here and is reported with the name and type in the message.
            return new MutableCallSite(lookup.findStatic(BukkitTaskScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 88, 68),
                            BukkitTaskScheduler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 88, 66) + name
                    + StringDecoder7.E("", (byte) 88, 69) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, leaves without being declared;
     * the return type only lets callers write throw sneaky0(...).
     */
    private static <T extends Throwable> RuntimeException sneaky0(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts through a lazily linked call site
    private static String linkedDecrypt(int index, long key) {
        // Cell 0 holds the linked call site. A LinkageError from the first attempt is stored too,
        // so later calls rethrow it instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checked against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes along anything a throws, including checked crypto exceptions, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle, or the failure to find it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(BukkitTaskScheduler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like native linkage errors.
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

    // Caches the outcome of each linkage attempt so it is made only once
    private static final class Linkage {
        /**
         * Slot 0 holds the decrypt call site and slot 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first outcome stored, so threads racing to link all get back the
         * same winning Linkage rather than their own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Checks that the bootstrap returned a CallSite whose target type equals arguments[2].
         * Errors propagate as they are, and any other throwable becomes a BootstrapMethodError.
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
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters. Its result is passed through an identity handle of the class in
         * arguments[2], which converts it to that type.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Each later check overrides the default IncompatibleClassChangeError when the
            // exception type matches.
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
            // Chains the original cause if present, otherwise the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneaky0, available to the nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
