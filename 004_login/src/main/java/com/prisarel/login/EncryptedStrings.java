/*
 * Hands a superclass three strings that are stored as Base64 ciphertext and decrypted only when
 * first requested. The static initializer computes table sizes, slot indices and seeds, then fills
 * the ciphertext table. The constructor asks three helper methods for slots 0, 1 and 2. Each
 * helper links a MutableCallSite once through a bootstrap method handle, then invokes its target
 * with an (int index, long seed) pair, which reaches the caching decryptor a. The nested
 * CallSiteCache keeps the bootstrap handle and the linked sites in four atomic cells, and stores
 * either each result or its LinkageError so that later calls reuse the outcome.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings extends BaseHandler {
    private static long baseSeed;
    private static int cacheSize;
    private static int tableSize;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    /**
     * Both shifts of zero give 0, so this is slot 0.
     */
    private static int baseIndex = (0 >>> 112 | 0 << -112) & ~0;
    private static long seedB;
    private static long seedA;
    private static int indexMask;
    private static long seedD;
    private static long seedC;
    private static int secondMask;
    private static int offsetB;
    private static int offsetA;

    static {
        // Java uses only the low five bits of an int shift distance, so 140 acts as 12 and -140
        // acts as 20; rotating -1 gives -1, an all-ones mask that leaves any index unchanged.
        indexMask = (-1 >>> 140 | -1 << ~140 + 1) & ~0;
        seedA = Long.reverse(-5246039983840027337L);
        // The distances act as 14 and 18, so 16384 (2^14) shifted right gives 1, the left shift
        // overflows to 0, and offsetA becomes 1.
        offsetA = (16384 >>> 110 | 16384 << ~110 + 1) & ~0;
        // Reversing -1 keeps every bit set, so this is also an all-ones mask.
        secondMask = Integer.reverse(-1);
        seedB = Long.reverse(-5246039983840027337L);
        // The distances act as 25 and 7, so 2^26 becomes 2, the third slot index.
        offsetB = (67108864 >>> 89 | 67108864 << -89) & ~0;
        seedC = Long.reverse(-7840113369205433033L);
        seedD = Long.reverse(2594073385365405696L);
        // 100663296 is 3 × 2^25; shifting it right by 25 gives 3 and the left shift overflows to
        // 0, so the cache has three entries for indices 0 to 2.
        cacheSize = 100663296 >>> 89 | 100663296 << ~89 + 1;
        // 786432 is 3 × 2^18, and distances of 18 and 14 give 3 in the same way.
        tableSize = (786432 >>> 18 | 786432 << -18) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // This must run after both arrays are allocated, because it writes into encryptedStrings.
        EncryptedStrings.initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            baseSeed = -1389327810169254711L;
            long key = baseSeed ^ 0x54a5589924e2677L;
            // Because count is 1, the dispatch loop runs only step 0, and that step fills all
            // three slots.
            int count = 1;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is packed big-endian: (key << 8·position) >>> 56 isolates byte number
            // position counting from the top, so a key of 0x0102030405060708 gives the bytes 01
            // through 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
                ++position;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int step = 0;
            while (step < count) {
                switch (step) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 30, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                ++step;
            }
        } catch (Throwable throwable) {
            // Any failure is rethrown unchanged without being declared; because it escapes a
            // static initializer, the JVM wraps a non-Error in ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    public EncryptedStrings(ConfigEntry configEntry) {
        // The arguments trace to slot 0 (0 & -1) with seedA, slot 1 (1 & -1) with seedB, and slot
        // 2 with seedC ^ seedD, and each pair ends up in a.
        super(configEntry, HandlerMode.DEFAULT, EncryptedStrings.callSiteA(baseIndex & indexMask, seedA), EncryptedStrings.callSiteB(offsetA & secondMask, seedB), EncryptedStrings.callSiteC(offsetB, seedC ^ seedD), null);
    }

    // Bootstrap that links a call site to the string decryption method "a"
    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested type, so the target type equals what
            // CallSiteCache.site checks against.
            CallSite callSite = new MutableCallSite(lookup.findStatic(EncryptedStrings.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)79, 68), EncryptedStrings.class.getClassLoader())).asType(methodType));
            return callSite;
        } catch (Exception exception) {
            // The message joins the requested name and type, and the original exception stays
            // attached as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte)79, 65) + string + StringDecoder7.C("", (byte)79, 67) + methodType.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is built from the seed the same way the initializer builds its key, using an
        // extra XOR with 0x24 before the shared constant.
        long key = seed ^ 0x24L ^ 0x54a5589924e2677L;
        // Decryption runs only on the first request for an index, and later calls return the
        // stored plaintext; an index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failed lookup is reported without the original exception as its cause.
                throw new RuntimeException(StringDecoder7.F("", (byte)29, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; a wrong key normally
            // surfaces as one of the declared BadPaddingException or IllegalBlockSizeException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause, and the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSiteA(int index, long seed) {
        // Cell 0 holds the call site for this helper, and it is linked on the first call.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a lookup, an empty name and the (int, long)String type; a
                // LinkageError is cached so that later calls rethrow it instead of linking again.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String; the parameters already have those
            // types, and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by all three helpers, so the bootstrap handle is looked up at most once
        // after a successful store.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into the matching LinkageError so that one field
                // type can cache every failure.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // These are the parameter and return types of a.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSiteB(int index, long seed) {
        // Cell 2 works like cell 0.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSiteC(int index, long seed) {
        // Cell 3 works like cell 0.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Each instance holds a successful value or the LinkageError that replaced it.
     */
    private static final class CallSiteCache {
        /**
         * The cells are 0 for callSiteA, 1 for the bootstrap handle, 2 for callSiteB and 3 for
         * callSiteC.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError linkageError) {
            // compareAndSet installs a value only into an empty cell, and the re-read makes racing
            // threads agree on whichever store won.
            cells.compareAndSet(cell, null, new CallSiteCache(value, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is rethrown on every call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments((Object[]) arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; the ClassCastException and
                // WrongMethodTypeException thrown here are wrapped below in BootstrapMethodError.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke, unlike invokeExact, converts the bootstrap result to the class in
                // arguments[2] through the identity handle, so a result of the wrong type fails
                // here.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments((Object[]) arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            IncompatibleClassChangeError incompatibleClassChangeError;
            // A cause that is already a LinkageError is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it with
            // the subtype that matches the exception.
            incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause becomes the underlying cause if there is one, and otherwise the reflective
            // exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Like sneakyThrow, this rethrows any Throwable without wrapping it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
