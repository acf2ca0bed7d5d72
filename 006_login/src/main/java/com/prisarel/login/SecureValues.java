/*
 * Groups null-tolerant number parsers with a delimiter test and a ratio scaler, and these read
 * values that the static block sets up. Text such as the delimiter set is made by Base64-decoding
 * an entry, decrypting it with DES and caching the result under its index. Callers reach that text
 * through a call site built from a looked-up bootstrap handle. Linkage keeps each handle or call
 * site, or the error from building it, in a shared three-slot array so later calls reuse it. The
 * static block must size both string arrays and fill the encoded entries before the first decode
 * runs.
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

public class SecureValues {

    /**
     * Key passed with tableIndex & tableMask to decodeCharacters when isDelimiter builds its
     * character table.
     */
    private static long tableSeed;
    private static long cipherKey;
    /**
     * Integer.reverse(0) is 0, and tableMask below is Integer.reverse(-1) = -1, so isDelimiter
     * always reads table index 0.
     */
    private static int tableIndex = Integer.reverse(0);
    private static int secretMask;
    private static int secretIndex;
    private static int tableMask = Integer.reverse(-1);
    private static final String delimiters;
    private static int cacheSize;
    private static int encodedCount;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    /**
     * The static block sets this to 1, so the low bit makes isDelimiter return true when the
     * character is found.
     */
    private static int foundFlag;
    private static int minIndex;
    private static double scaleFactor;
    /**
     * The static block sets this to 0, so a character missing from the table gives false.
     */
    private static int missingFlag;
    private static long secretSeed;

    /**
     * Short.valueOf also throws for numbers outside -32768..32767, so "40000" gives defaultValue
     * just as "abc" or null do.
     */
    public static Short parseShort(String value, Short defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Short.valueOf(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Double.valueOf accepts forms like "1e3", "NaN" and surrounding whitespace, so those parse
     * instead of falling back to defaultValue.
     */
    public static Double parseDouble(String value, Double defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Null stands for both missing and malformed text, so callers must check before unboxing.
     */
    @Nullable
    public static Double parseDouble(String value) {
        return parseDouble(value, null);
    }

    /**
     * Unlike parseDouble, surrounding spaces or an out-of-range value such as "2147483648" make
     * Integer.valueOf throw, so defaultValue comes back.
     */
    public static Integer parseInteger(String value, Integer defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    @Nullable
    public static Integer parseInteger(String value) {
        return parseInteger(value, null);
    }

    /**
     * Parse the long value of a string, return the default value if the string is null or not a number
     *
     * @param value        String value
     * @param defaultValue Default
     * @return The long value or the default value
     */
    public static Long parseLong(String value, Long defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Parse the long value of a string, return null if the string is null or not a number
     *
     * @param value String value
     * @return The long value or null
     */
    @Nullable
    public static Long parseLong(String value) {
        return parseLong(value, null);
    }

    @Nullable
    public static Short parseShort(String value) {
        return parseShort(value, null);
    }

    /**
     * The static values give index 0 & -1 = 0, minIndex -1, foundFlag 1 and missingFlag 0. So this
     * returns true exactly when c occurs in the decoded table, and each call goes through
     * decodeCharacters again.
     */
    public static boolean isDelimiter(char c) {
        return decodeCharacters(tableIndex & tableMask, tableSeed).indexOf(c) > minIndex ? (foundFlag & 1) != 0 : (missingFlag & 1) != 0;
    }

    public static double scaleRatio(long numerator, long denominator) {
        // The long numerator is widened to double before it is multiplied, so it cannot overflow
        // as long arithmetic would, and a zero denominator yields infinity or NaN instead of
        // throwing.
        return (numerator * scaleFactor) / denominator;
    }

    // Looked up by name "a" from bootstrapCallSite
    private static String a(final int cacheValue, final long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's mask with two fixed constants into the 64-bit value whose eight bytes
        // become the DES key.
        long maskKey = mask ^ 0x20L ^ 0x8414761c7360b233L;
        // Decrypts only on the first request for an index, and later calls return the cached text.
        // The index must be below cacheSize (2), and encodedStrings must hold an entry there.
        if (decodedCache[cacheValue] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Turns a failed cipher or key-factory lookup into an unchecked exception, so the
                // method signature need not list it.
                throw new RuntimeException(StringDecoder7.F("", (byte) 116, 70));
            }

            // Splits maskKey into bytes, most significant first: byte i is (maskKey << 8*i) >>>
            // 56. For example, 0x0102030405060708 gives the key bytes 01 02 03 04 05 06 07 08.
            byte[] key = new byte[8];
            key[0] = (byte) (maskKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (maskKey << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded to raw bytes before doFinal
            // decrypts it and checks the padding.
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[cacheValue]);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            decodedCache[cacheValue] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedCache[cacheValue];
    }

    /**
     * Fills encodedStrings, which a decrypts on demand. The static block calls it after allocating
     * the array and before any decode.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -4233299193489653068L;
            // Derives the key value the same way a does, with the same fixed constant, then splits
            // it into bytes in the same most-significant-first order.
            long keyValue = cipherKey ^ 0x8414761c7360b233L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKey[i] = (byte) (keyValue << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));

            // cycleCount is 1, so the loop runs once with i = 0, and case 0 fills both entries,
            // index 0 and index 1.
            int cycleCount = 1;
            for (int i = 0; i < cycleCount; i++) {
                switch (i) {
                    case 0: encodedStrings[0] = StringDecoder7.F("", (byte) 75, 70); encodedStrings[1] = StringDecoder7.D("", (byte) 75, 68); break;
                    case 1: encodedStrings[0] = StringDecoder7.A("", (byte) 75, 65); encodedStrings[1] = StringDecoder7.D("", (byte) 75, 68); break;
                    case 2: encodedStrings[0] = StringDecoder7.E("", (byte) 75, 69); break;
                    case 4: encodedStrings[0] = StringDecoder7.F("", (byte) 75, 70); break;
                    default: break;
                }
            }
        } catch (Throwable undeclared) {
            // Passes the throwable on unchanged, whether checked or not, instead of wrapping it.
            throw rethrow(undeclared);
        }
    }

    /**
     * Finds the static method a using the descriptor from StringDecoder7 and adapts it to the
     * requested type with asType. It then wraps it in a MutableCallSite, and any lookup or
     * adaptation failure becomes a RuntimeException carrying the site name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SecureValues.class, "a",
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 7, 66), SecureValues.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 7, 68) + name + StringDecoder7.F("", (byte) 7, 70) + type.toString(), ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the call site once and keeps it in cell 0. A LinkageError during building is stored
     * too, so every later call rethrows it instead of retrying.
     */
    private static String decodeString(int i, long key) {
        Linkage linkage0 = (Linkage) Linkage.cells.get(0);
        if (linkage0 == null) {
            try {
                linkage0 = Linkage.keep(0, 
                        Linkage.createSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage0 = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to match stringSiteType exactly, and the int and
            // long arguments with the String cast provide that; anything the target throws passes
            // through unwrapped.
            return (String) ((CallSite) linkage0.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with bootstrapType's signature. A
     * failed lookup is stored as a LinkageError in the same way, so the failure is remembered.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage1 = (Linkage) Linkage.cells.get(1);
        if (linkage1 == null) {
            try {
                linkage1 = Linkage.keep(1, 
                        MethodHandles.lookup().findStatic(
                                SecureValues.class, 
                                "", 
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                // Maps the reflective exception to the matching LinkageError subtype so that get
                // can throw it without a checked declaration.
                linkage1 = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linkage1 = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage1.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{ MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * Shape of the decode call sites, (int, long) returning String; createSite compares each
     * target's type against this.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    /**
     * Same steps as decodeString but with its own cell 2, so the delimiter table and the
     * delimiters string link separately.
     */
    private static String decodeCharacters(int i, long key) {
        Linkage linkage2 = (Linkage) Linkage.cells.get(2);
        if (linkage2 == null) {
            try {
                linkage2 = Linkage.keep(2, 
                        Linkage.createSite(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringSiteType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                linkage2 = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage2.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the error from linking it, and each slot of cells is written
     * at most once.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);

        final Object value;
        final LinkageError error;

        static Linkage keep(int i, Object o, LinkageError error) {
            // compareAndSet installs only into an empty slot, so when threads race, all of them
            // return whichever Linkage was stored first.
            Linkage.cells.compareAndSet(i, null, new Linkage(o, error));
            return Linkage.cells.get(i);
        }

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals types[2]. Errors pass through as they are, and any
         * other throwable becomes a BootstrapMethodError.
         */
        static Object createSite(MethodHandle boot, Object... types) {
            try {
                final Object target = boot.invokeWithArguments(types);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) target).getTarget().type().equals(types[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return target;
                }
            } catch (Error t) {
                throw t;
            } catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }

        static Object createConstant(MethodHandle boot,
                Object... types) {
            try {
                // Calls the bootstrap only when it takes a Lookup first and has at least two
                // parameters, then passes the result through an identity handle for the class in
                // types[2].
                if (boot.type().parameterCount() >= 2 && boot.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object bootstrapped = boot.invokeWithArguments(types);
                    return MethodHandles.identity((Class<?>) types[2]).invoke(bootstrapped);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Uses a LinkageError cause as it is. Otherwise it picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception kind, falls back to
         * IncompatibleClassChangeError, and attaches the cause, or the exception itself when there
         * is none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ret = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(e.getMessage());
            }
            ret.initCause((e.getCause() == null) ? e : e.getCause());
            return ret;
        }
    }

    static {
        tableSeed = Long.reverse(2972472511275598499L);
        // Int shift distances use only their low five bits, so 241 acts as 17, and -1 >>> 17 | -1
        // << 17 is -1.
        minIndex = -1 >>> 241 | -1 << 241;
        // 192 & 31 is 0, which gives 1 | 1 = 1; the & ~0 changes nothing.
        foundFlag = (1 >>> 192 | 1 << 192) & ~0;
        missingFlag = (0 >>> 195 | 0 << 195) & ~0;
        scaleFactor = Double.longBitsToDouble(Long.reverse(39426L));
        // Shift 213 acts as 21: 4194304 (2^22) >>> 21 is 2, and << 21 overflows to 0, so the cache
        // has 2 slots.
        cacheSize = (4194304 >>> 213 | 4194304 << 213) & ~0;
        // Reversing bit 30 gives bit 1, so there are 2 encoded entries, matching cacheSize.
        encodedCount = Integer.reverse(1073741824);
        // The reversed sign bit is 1, and secretMask is -1 because shift 46 acts as 14, so
        // delimiters comes from index 1.
        secretIndex = Integer.reverse(-2147483648);
        secretMask = -1 >>> 46 | -1 << 46;
        secretSeed = Long.reverse(2972472511275598499L);
        // Both arrays must exist before initEncodedStrings writes to them and before decodeString
        // reads them.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        delimiters = decodeString(secretIndex & secretMask, secretSeed);
    }
}
