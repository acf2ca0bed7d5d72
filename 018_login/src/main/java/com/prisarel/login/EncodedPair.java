/*
 * Holds a name and an optional extra value and builds its text form from three strings that are
 * decrypted on demand. Each string is stored Base64-encoded in a table, decrypted with DES in CBC
 * mode under a zero IV and a key derived from a long, and kept in a cache by index. toString
 * reaches the decoder through three call sites, which are made by calling a bootstrap-shaped
 * static method through a cached handle. Each linked site, and any linkage error, is kept in one
 * slot of a shared atomic array, so every site is linked at most once and a failure repeats on
 * later calls.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncodedPair {

    /**
     * Index and key arguments for the three decoded pieces; the static block below sets them
     * through bit reversal, so their literal values differ from the ones actually used.
     */
    private static int secondIndex;
    private static long firstKey;
    /**
     * Integer.reverse(0) is 0, and the mask on the next line rotates -1, which stays -1, so
     * decodeFirst gets index 0.
     */
    private static int firstIndex = Integer.reverse(0);
    private static int firstIndexMask = -1 >>> 38 | -1 << -38;
    private static String[] decodedCache;
    private static String[] encodedTable;
    private static long tableKey;
    private static long thirdKey;
    private static int thirdIndex;
    private static long secondKeyPart;
    private static long secondKeyMask;
    private static int tableSize;
    private static int cacheSize;

    static {
        firstKey = Long.reverse(-2781236061645415791L);
        // Reversing MIN_VALUE (only the top bit set) gives 1, and reversing 1073741824 two lines
        // below gives 2, so the three pieces use table slots 0, 1 and 2.
        secondIndex = Integer.reverse(Integer.MIN_VALUE);
        secondKeyPart = Long.reverse(533413264099269265L);
        secondKeyMask = Long.reverse(-2449958197289549824L);
        thirdIndex = Integer.reverse(1073741824);
        thirdKey = Long.reverse(-2781236061645415791L);

        // Table and cache sizes
        cacheSize = Integer.reverse(-1073741824);
        tableSize = (25165824 >>> 87 | 25165824 << -87) & ~0;

        // Initialize tables
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        // Must run after both arrays exist, since it writes into encodedTable; an exception thrown
        // here fails class initialization.
        initTables();
    }

    // Links a call site to the static string decoder of this class
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(EncodedPair.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C(""     , (byte)0x67, 67), EncodedPair.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so a failed link can be traced to
            // its call site.
            throw new RuntimeException(StringDecoder7.F(""     , (byte)0x67, 70)+name+StringDecoder7.E(""     , (byte)0x67, 69)+type.toString(), e);
        }
    }

    private final String name;
    /**
     * May be null; toString then inserts the text null for it through string concatenation.
     */
    @Nullable
    private final String extra;

    public String getName() {
        return this.name;
    }

    @Nullable
    public String getExtra() {
        return this.extra;
    }

    // Decrypts and caches the table entry at the given index
    private static String a(int n, long argument) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same constant is XORed into the table key in initTables, so each caller passes its
        // key still masked.
        argument ^= 0x7bL ^ 0x8a3655d96182e72dL;

        // Each slot is decrypted once; later calls with the same index return the cached String
        // without touching the cipher.
        if (decodedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D(""     , (byte)0x5b, 68));
            }

            byte[] keyBuffer = new byte[8];

            // The key bytes are taken big-endian: for an argument of 0x0102030405060708 the buffer
            // becomes 01 02 03 04 05 06 07 08, and DESKeySpec uses these eight bytes.
            keyBuffer[0] = (byte)(argument >>> 56);

            for (int keyPos = 1; keyPos < 8; ++keyPos) {
                keyBuffer[keyPos] = (byte)(argument << (keyPos * 8) >>> 56);
            }

            // The IV is eight zero bytes, so the first block of every entry is decrypted with no
            // per-entry variation.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));

            // A table slot that is still null, or text that is not valid Base64 or not correctly
            // padded ciphertext, makes this call throw instead of filling the cache.
            decodedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[n])), StandardCharsets.UTF_8);
        }

        return decodedCache[n];
    }

    public EncodedPair(String name, @Nullable String extra) {
        this.name = name;
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Joins piece 0, the name, piece 1, the extra value and piece 2; the second key is
        // recovered by XORing its two stored halves.
        return decodeFirst(firstIndex & firstIndexMask, firstKey) + this.getName() + decodeSecond(secondIndex, secondKeyPart ^ secondKeyMask) + getExtra() + decodeThird(thirdIndex, thirdKey);
    }

    private static void initTables() {
        try {
            tableKey = -8549388204211902752L;
            // The key is built and the cipher set up in the same way as in method a.
            long key = tableKey ^ 0x8a3655d96182e72dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBuffer = new byte[8];

            keyBuffer[0] = (byte)(key >>> 56);

            for (int keyPos = 1; keyPos < 8; ++keyPos) {
                keyBuffer[keyPos] = (byte)(key << (keyPos * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));

            // With l fixed at 1 the loop runs once, for n equal to 0, and that case fills all
            // three table slots.
            for (int n = 0, l = 1; n < l; ++n) {
                switch (n) {
                    case 0:
                        encodedTable[0] = StringDecoder7.D(""     , (byte)0x4d, 68);
                        encodedTable[1] = StringDecoder7.C(""     , (byte)0x4d, 67);
                        encodedTable[2] = StringDecoder7.C(""     , (byte)0x4d, 67);

                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.B(""     , (byte)0x4d, 66);
                        encodedTable[1] = StringDecoder7.F(""     , (byte)0x4d, 70);
                        encodedTable[2] = StringDecoder7.B(""     , (byte)0x4d, 66);

                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.F(""     , (byte)0x4d, 70);

                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A(""     , (byte)0x4d, 65);

                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged; from the static initializer an
            // Error propagates as-is and any other exception is wrapped in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause, since T is
        // inferred as a runtime type at each caller.
        throw (T) thrown;
    }

    private static String decodeFirst(int index, long key) {
        // Slot 0 holds the call site for the first piece; slot 1 holds the bootstrap handle, and
        // slots 2 and 3 hold the other two sites.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets a lookup, a name and the (int, long) to String type, matching
                // the parameters of bootstrapType.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which site has already
            // checked against the target type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the stored LinkageError or any error from the decoder unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncodedPair.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective exception is turned into the matching LinkageError so that later
                // calls rethrow it from the slot.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSecond(int index, long key) {
        // Same path as decodeFirst, but cached in slot 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeThird(int index, long key) {
        // Same path again, cached in slot 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, or the error that linking raised
    private static final class CallSiteLinkage {
        /**
         * Four slots, one for each of the three call sites and one for the bootstrap handle.
         */
        static final AtomicReferenceArray<EncodedPair.CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static EncodedPair.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a slot is kept; a thread that loses the race gets the
            // winner's entry back from the next line.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A failed link is kept, so every later use of that slot throws the same error
                // instead of retrying.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType; a site whose target has another type is
                // refused.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, while other throwables are wrapped in
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a Lookup as the first of at least two parameters, then passes the
                // bootstrap result through an identity handle of the class given in arguments[2],
                // which casts it to that class.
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
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // more specific error for access, method and field failures.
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
            // The cause chain keeps the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked cast as rethrow in the outer class, so callers can write throw
            // pass(t) and satisfy the compiler.
            throw (T) thrown;
        }
    }
}
