/*
 * Implements the DescriptionSource scheduling contract by wrapping each Runnable or LoginSession
 * consumer in a LoaderTask and handing it to the VelocityLoader given at construction, to run at
 * once, after a delay or repeatedly; every overload ignores the override flag. shutdown waits in a
 * bounded sleep loop for LoaderTask.runningThreads to empty, then logs a warning with the leftover
 * count and interrupts those threads. The warning text comes from two call sites that are linked
 * lazily through a bootstrap handle and read from a static string table that the static
 * initializer fills. Linkage caches each linked site, or its failure, in a shared three-slot
 * array, so each one is linked at most once.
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

public class PlayerAccessImpl
implements DescriptionSource {
    private static int encryptedCount;
    /**
     * Base64 text that a() decrypts, indexed by the same slot as decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;
    private static long firstMessageKey;
    private static long secondMessageKey;
    private final VelocityLoader loader;
    /**
     * Cache of decrypted text; a null slot means that slot has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * XORed with secondMessageKey before it is passed to secondMessagePart.
     */
    private static long secondMessageMask;
    /**
     * Evaluates to 0, because shifting 0 gives 0 and & ~0 leaves a value unchanged.
     */
    private static int loopStart = (0 >>> 237 | 0 << -237) & ~0;
    private static int secondMessageIndex;
    private static int firstMessageIndex;
    /**
     * Assigned in loadEncryptedStrings and XORed with a constant to form the key bytes there.
     */
    private static long cipherKey;
    /**
     * loopStart, loopEnd and sleepMillis bound the wait loop in shutdown.
     */
    private static int loopEnd = Integer.reverse(671088640);
    private static long sleepMillis = Long.reverse(2738188573441261568L);

    @Override
    public LoaderTask schedule(boolean override, Runnable runnable, long warmup, long delay, TimeUnit unit) {
        // warmup, delay and unit go unchanged to LoaderTask.scheduleRepeating.
        return new LoaderTask(runnable).scheduleRepeating(this.loader, warmup, delay, unit);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap
    private static String a(int inputLength, long inputKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // inputLength serves as the slot index into both arrays, and the same inputKey always
        // yields the same key; an index of 2 or more throws ArrayIndexOutOfBoundsException, since
        // both arrays have length 2.
        long key = inputKey ^ 0x74L ^ 0x7025376D2DCA907BL;
        // Only the first call for a slot decrypts; later calls return the cached string.
        if (PlayerAccessImpl.decryptedStrings[inputLength] == null) {
            SecretKeyFactory factory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Any failure to obtain the cipher or factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte)53, 65));
            }
            // Bytes are laid out big-endian, so a key of 0x0102030405060708 gives bytes 01, 02,
            // and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                // Shifting left by i*8 and then unsigned-right by 56 isolates the i-th byte from
                // the top.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the key comes from a DESKeySpec built from the
            // eight bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The steps run in order: Base64 decode, decrypt, then read the plaintext bytes as
            // UTF-8.
            PlayerAccessImpl.decryptedStrings[inputLength] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[inputLength])), StandardCharsets.UTF_8);
        }
        return PlayerAccessImpl.decryptedStrings[inputLength];
    }

    @Override
    public LoaderTask schedule(boolean override, Runnable runnable) {
        return new LoaderTask(runnable).schedule3(this.loader);
    }

    @Override
    public void shutdown() {
        // Each pass sleeps only while threads remain, so the total wait is at most (loopEnd -
        // loopStart) * sleepMillis; once the set empties, the remaining passes just continue
        // without sleeping.
        for (int i = PlayerAccessImpl.loopStart; i < loopEnd; ++i) {
            if (LoaderTask.runningThreads.isEmpty()) continue;
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException exception) {
                // If the caller is interrupted, shutdown aborts here and skips both the warning
                // and the interrupts.
                throw new RuntimeException(exception);
            }
        }
        // The count is read once, after the wait, and the same set is then interrupted.
        int n = LoaderTask.runningThreads.size();
        if (n > 0) {
            // The message is built as the first part, then the formatted count, then the second
            // part.
            PluginLogger.logWarning(firstMessagePart(PlayerAccessImpl.firstMessageIndex, firstMessageKey) + TextFormatter2.formatNumber(n) + secondMessagePart(secondMessageIndex, secondMessageKey ^ secondMessageMask));
            // Threads are interrupted, not stopped, so a thread that ignores interruption keeps
            // running.
            LoaderTask.runningThreads.forEach(Thread::interrupt);
        }
    }

    public PlayerAccessImpl(VelocityLoader loader) {
        this.loader = loader;
    }

    @Override
    public LoaderTask schedule(boolean override, Consumer<LoginSession> consumer) {
        return new LoaderTask(consumer).schedule3(this.loader);
    }

    @Override
    public LoaderTask schedule(boolean override, Runnable runnable, long delay, TimeUnit unit) {
        return new LoaderTask(runnable).scheduleDelayed(this.loader, delay, unit);
    }

    @Override
    public LoaderTask schedule(boolean override, Consumer<LoginSession> consumer, long delay, TimeUnit unit) {
        return new LoaderTask(consumer).scheduleDelayed(this.loader, delay, unit);
    }

    @Override
    public LoaderTask schedule(boolean override, Consumer<LoginSession> consumer, long warmup, long delay, TimeUnit unit) {
        return new LoaderTask(consumer).scheduleRepeating(this.loader, warmup, delay, unit);
    }

    /**
     * Rethrows any Throwable without a throws clause, because T is inferred as unchecked; the
     * return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstMessagePart(int index, long key) {
        // Slot 0 holds this site. A LinkageError is cached as well, so later calls rethrow the
        // same error instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // Linkage.site checks before the site is cached.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws propagates unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static String secondMessagePart(int index, long key) {
        // Works like firstMessagePart but uses slot 2, so each message part has its own linked
        // site.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle that both message-part sites share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerAccessImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError so it can be
                // cached like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Bootstrap that binds the call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String inputString, MethodType methodType) {
        try {
            // Looks up a static method of this class from a decoded descriptor and adapts it with
            // asType to the requested type, so the site's target type equals methodType.
            return new MutableCallSite(lookup.findStatic(PlayerAccessImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)1, 66), PlayerAccessImpl.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The failure message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.D("", (byte)1, 68) + inputString + StringDecoder7.F("", (byte)1, 70) + methodType.toString(), e);
        }
    }

    /**
     * Both message-part sites have the shape (int, long)String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] clsArray = {int.class, long.class};
        return MethodType.methodType(String.class, clsArray);
    }

    /**
     * This is the usual bootstrap shape: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] clsArray = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    static {
        PlayerAccessImpl.firstMessageIndex = Integer.reverse(0);
        PlayerAccessImpl.firstMessageKey = Long.reverse(8645206260237262256L);
        // Java masks int shift distances to 5 bits: 256 >>> 104 shifts by 8, giving 1, and 256 <<
        // -104 shifts by 24, overflowing to 0, so the index is 1.
        PlayerAccessImpl.secondMessageIndex = 256 >>> 104 | 256 << ~104 + 1;
        PlayerAccessImpl.secondMessageKey = Long.reverse(6483478439099424176L);
        PlayerAccessImpl.secondMessageMask = Long.reverse(3314649325744685056L);
        PlayerAccessImpl.cacheSize = Integer.reverse(1073741824);
        // 8192 >>> 44 shifts by 12, giving 2, and the left shift overflows to 0, so encryptedCount
        // is 2; Integer.reverse(1 << 30) likewise makes cacheSize 2.
        PlayerAccessImpl.encryptedCount = (8192 >>> 44 | 8192 << ~44 + 1) & ~0;
        PlayerAccessImpl.decryptedStrings = new String[PlayerAccessImpl.cacheSize];
        PlayerAccessImpl.encryptedStrings = new String[PlayerAccessImpl.encryptedCount];
        // This must come after both arrays are allocated, because it writes into encryptedStrings.
        PlayerAccessImpl.loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            cipherKey = 989444914583412634L;
            long l = cipherKey ^ 0x7025376D2DCA907BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With n2 fixed at 1, only case 0 runs, filling slots 0 and 1.
            int n2 = 1;
            for (int i = 0; i < n2; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)92, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)92, 65);
                        continue;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)92, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)92, 65);
                        continue;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)92, 65);
                        continue;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)92, 69);
                    }
                }
            }
        } catch (Throwable cause) {
            // Any failure escapes class initialization as-is; a non-Error is wrapped by the JVM in
            // ExceptionInInitializerError.
            throw sneakyThrow(cause);
        }
    }

    // Emulates lazily linked invokedynamic call sites
    private static final class Linkage {
        /**
         * Slot 0 holds the first message site, slot 1 the bootstrap handle and slot 2 the second
         * message site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        /**
         * When error is set, value is null and get() throws instead of returning it.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored; a thread that loses the race drops its
            // own entry and returns the winner's, so every caller sees one result.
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
                // The arguments are the lookup, name and type; the result must be a CallSite whose
                // target type equals arguments[2].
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
         * A cause that is already a LinkageError is returned as is. Otherwise the exception kind
         * picks the error, defaulting to IncompatibleClassChangeError; for example,
         * NoSuchMethodException becomes NoSuchMethodError, caused by the original exception or by
         * its cause.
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
         * Uses the same unchecked rethrow as sneakyThrow, so call-site failures surface as their
         * original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
