/*
 * Reads files or streams either as a list of lines or as one joined string, with UTF-8 as the
 * default for each overload that omits a charset. Every read goes through openReader(InputStream,
 * Charset), which wraps the input in a LineReader. readLines drains that reader. readText joins
 * the lines with a separator kept encrypted in a static table filled by the static initializer.
 * The separator is fetched through a lazily linked MutableCallSite whose target decrypts one table
 * slot and caches the plaintext, while CallSiteCache memoizes each link result or failure for
 * later calls.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFiles {
    /**
     * Reversing the bits of 0 gives 0, so readText(File, Charset) uses table slot 0 as its
     * separator.
     */
    private static int firstSeparatorIndex
            = Integer.reverse(0);

    private static long firstSeparatorKey
            = Long.reverse(-3017330308922264310L);

    private static int encodedSlots;

    private static long firstSeparatorMask
            = Long.reverse(-1008806316530991104L);

    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1, so readText(InputStream, Charset)
     * uses slot 1.
     */
    private static int secondSeparatorIndex
            = Integer.reverse(-2147483648);

    private static String[] encryptedStrings;

    /**
     * Same constants as the first key and mask, so both readText variants pass the same derived
     * key and differ only in slot index.
     */
    private static long secondSeparatorKey
            = Long.reverse(-3017330308922264310L);

    private static long seed;

    private static long secondSeparatorMask
            = Long.reverse(-1008806316530991104L);

    /**
     * Integer.reverse(1 << 30) is 1 << 1, so the plaintext cache has 2 slots, matching
     * encodedSlots.
     */
    private static int decryptedSlots
            = Integer.reverse(1073741824);

    private static String[] decryptedStrings;

    static {
        // Shift distances keep only their low five bits: 119 becomes 23 and -119 becomes 9. So
        // 2^24 >>> 23 gives 2, 2^24 << 9 overflows to 0, and encodedSlots is 2.
        encodedSlots = 16777216 >>> 119 | 16777216 << ~119 + 1;
        // The field initializers above precede this block in text order, so decryptedSlots is
        // already set; both arrays must exist before initStrings writes them and before any
        // decrypt reads them.
        decryptedStrings = new String[decryptedSlots];
        encryptedStrings = new String[encodedSlots];
        // A failure here propagates out of class initialization, leaving TextFiles unusable.
        initStrings();
    }

    public static List<String> readLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream input) {
        return readText(input, StandardCharsets.UTF_8);
    }

    /**
     * A missing file yields an empty list; openReader(File, Charset) on its own would throw a
     * RuntimeException wrapping FileNotFoundException.
     */
    public static List<String> readLines(File file, Charset charset) {
        List<String> ret = new ArrayList<>();
        if (!file.exists()) {
            return ret;
        }
        // try-with-resources closes the reader even if readLine throws; with no catch present,
        // LineReader's readLine and close declare no checked exceptions.
        try (LineReader reader = openReader(file, charset)) {
            String line;
            // Reading stops at the first null from readLine, and lines are kept in file order.
            while ((line = reader.readLine()) != null) {
                ret.add(line);
            }
        }
        return ret;
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream input) {
        return openReader(input, StandardCharsets.UTF_8);
    }

    // Decrypts and caches an entry of the string table; looked up by name from the bootstrap method c.
    private static String a(int indexOne, long seedTwo)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The key mixes the call site's long argument with fixed constants; initStrings mixes its
        // own seed with the same second constant.
        long derivedKey = seedTwo ^ 79L ^ 0x672a66e12178abfL;
        // Only the first request for a slot decrypts, and later ones return the cached text;
        // indexOne must be 0 or 1, the table length, or the array access throws.
        if (decryptedStrings[indexOne] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (7 + 62),
                        (byte) (52 + 31), (byte) (24 + 23), (byte) (43 + 24), (byte) 66,
                        (byte) (15 + 52), (byte) 47, (byte) (27 + 53), (byte) (69 + 6),
                        (byte) (42 + 25), (byte) (74 + 9), (byte) (18 + 35),
                        (byte) (35 + 45), (byte) (15 + 82), (byte) (44 + 56), (byte) (4 + 96),
                        (byte) (16 + 89), (byte) (25 + 85), (byte) (27 + 76)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68,
                        (byte) 69, (byte) (74 + 9)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A provider lookup failure is replaced by a RuntimeException with a
                // StringDecoder7 message, and the original exception is not attached as cause.
                throw new RuntimeException(StringDecoder7.A("\u01ae\u01bb\u01ba\u017d\u01bd\u01b9\u01b4\u01bd\u01c8\u01b7\u0184\u01c2\u01c6\u01bf\u01c2\u01c8\u018a\u051e\u0522\u0501\u051a\u0522\u0507\u0528\u0529",
                        (byte) 102, 65));
            }
            byte[] decryptKeyBytes = new byte[8];
            // The key is split big-endian: byte 0 holds bits 63..56, and byte i shifts left by 8*i
            // and keeps the top eight bits, so 0x0102030405060708 yields bytes 01 through 08.
            decryptKeyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                decryptKeyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(decryptKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded, decrypted and read as UTF-8; a null slot makes the
            // decoder throw.
            decryptedStrings[indexOne] =
                    new String(
                            cipher.doFinal(
                                    Base64.getDecoder().decode(encryptedStrings[indexOne])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[indexOne];
    }

    @CheckReturnValue
    public static LineReader openReader(File file, Charset charset) {
        try {
            InputStream inputStream = new FileInputStream(file);
            return openReader(inputStream, charset);
        } catch (FileNotFoundException e) {
            // Wrapping keeps callers of this overload free of a throws clause.
            throw new RuntimeException(e);
        }
    }

    public static String readText(File file, Charset charset) {
        List<String> lines = readLines(file, charset);
        // Lines are joined with the slot 0 separator: lines a and b give a, separator, b, and an
        // empty or missing file gives an empty string.
        return String.join(decryptFirst(firstSeparatorIndex, firstSeparatorKey ^ firstSeparatorMask), lines);
    }

    @CheckReturnValue
    public static LineReader openReader(File file) {
        return openReader(file, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(InputStream input, Charset charset) {
        List<String> ret = new ArrayList<>();
        // Unlike the File overload, this one has no existence check and reads the stream as given.
        try (LineReader reader = openReader(input, charset)) {
            String line;
            while ((line = reader.readLine()) != null) {
                ret.add(line);
            }
        }
        return ret;
    }

    // Fills the encrypted string table; runs once from the static initializer.
    private static void initStrings() {
        try {
            // The seed is stored statically before the key is derived from it.
            seed = 5813255897254855787L;
            long privateKey = seed ^ 0x672a66e12178abfL;
            Cipher cipher =
                    Cipher.getInstance(
                            new String(new byte[]{(byte) (40 + 28), (byte) (2 + 67),
                                    (byte) (46 + 37), (byte) (41 + 6), (byte) (47 + 20),
                                    (byte) (11 + 55), (byte) (63 + 4), (byte) (40 + 7),
                                    (byte) (19 + 61), (byte) (48 + 27), (byte) (22 + 45),
                                    (byte) (16 + 67), (byte) (25 + 28), (byte) 80,
                                    (byte) (3 + 94), (byte) (75 + 25), (byte) 100,
                                    (byte) (96 + 9), (byte) (77 + 33), (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(new String(
                            new byte[]{(byte) 68, (byte) (33 + 36), (byte) 83}, StandardCharsets.UTF_8));
            byte[] initKeyBytes = new byte[8];
            initKeyBytes[0] = (byte) (privateKey >>> 56);
            for (int i = 1; i < 8; i++) {
                initKeyBytes[i] = (byte) (privateKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(initKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            // initLength is 1, so only seq 0 runs, and case 0 fills slots 0 and 1 from identical
            // StringDecoder7.D arguments.
            int initLength = 1;
            for (int seq = 0; seq < initLength; seq++) {
                switch (seq) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04d0\u04e0\u04d9\u04c5\u04d8\u04d8\u04bc\u04a7\u04c5\u04e2\u04ea\u04b1",
                                (byte) 60, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u04d0\u04e0\u04d9\u04c5\u04d8\u04d8\u04bc\u04a7\u04c5\u04e2\u04ea\u04b1",
                                (byte) 60, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04da\u04cf\u04d0\u049c\u04b9\u04c1\u04e2\u04df\u04db\u04a4\u04c4\u04b1",
                                (byte) 60, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u054c\u052e\u054e\u052c\u054d\u056f\u0566\u0554\u0532\u056b\u0536\u0540",
                                (byte) 60, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04cb\u04a1\u04e4\u04a0\u04d2\u04d4\u04bc\u04b6\u04da\u04dc\u04c6\u04db\u04ce\u04cb\u04db\u04b0\u04d2\u04eb\u04c1\u04c2\u04b1\u04ea\u04e1\u04f5\u04f5\u04b8\u04e5\u04d9\u04ff\u04bf\u04b6\u04fc",
                                (byte) 60, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u014a\u0123\u0144\u0170\u0148\u0163\u0143\u0170\u0166\u0161\u0154\u0137\u0155\u015c\u016d\u015e\u0173\u017f\u015d\u016e\u0178\u016f\u0166\u0180\u017b\u0179\u0155\u0184\u016a\u018c\u0167\u0186",
                                (byte) 60, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher setup escape without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    public static String readText(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(InputStream input) {
        return readLines(input, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream input, Charset charset) {
        List<String> lines = readLines(input, charset);
        // Uses slot 1 and its own call site, but the same key expression as readText(File,
        // Charset).
        return String.join(decryptSecond(secondSeparatorIndex, secondSeparatorKey ^ secondSeparatorMask), lines);
    }

    // Bootstrap method: binds a call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Finds a static method of TextFiles by a byte-built name and a descriptor resolved
            // with this class loader, then adapts it with asType to the requested type; a mismatch
            // fails here.
            MutableCallSite callSite =
                    new MutableCallSite(
                            lookup.findStatic(
                                    TextFiles.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5",
                                                    (byte) 64, 67),
                                            TextFiles.class.getClassLoader())).asType(methodType));
            return callSite;
        } catch (Exception ex) {
            // The name and method type are appended so the message identifies which link failed.
            throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0848\u084c\u082b\u0844\u084c\u0831\u0852\u0853\u04c8",
                    (byte) 64, 68) + name
                    + StringDecoder7.A("\u0139", (byte) 64, 65)
                    + methodType.toString(),
                    ex);
        }
    }

    @CheckReturnValue
    public static LineReader openReader(InputStream input, Charset charset) {
        return new LineReader(input, charset);
    }

    /**
     * T is inferred as RuntimeException, so any Throwable, checked or not, is thrown unchanged;
     * the return type only lets callers write throw rethrow(...), and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
        throw (T) error;
    }

    /**
     * Lazily links cache slot 0 to a call site built from bootstrapHandle, then invokes its target
     * with (index, key).
     */
    private static String decryptFirst(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The name argument reaches only c's error message; decryptType fixes the site
                // type at (int, long) returning String, which invokeExact below must match
                // exactly.
                cache =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                                null);
            } catch (LinkageError error) {
                // The linkage error is cached, so this call and each later call rethrow it without
                // retrying.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Checked exceptions from the target, such as the cipher exceptions a declares, pass
            // through unwrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Caches the handle to c in slot 1, shared by both decrypt paths; reflective failures become a
     * matching LinkageError through failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                TextFiles.class,
                                                "c",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Matches a's (int, long) parameters and String result, which both call sites use as their
     * type.
     */
    private static MethodType decryptType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Works like decryptFirst but caches in slot 2, so the two separators link independently.
     */
    private static String decryptSecond(int x, long y) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                2,
                                CallSiteCache.site(
                                        bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()),
                                null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(x, y);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds, for each slot of cells, either a lazily built value or the LinkageError from building
     * it: slot 0 is decryptFirst's site, 1 the bootstrap handle, 2 decryptSecond's site.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet from null keeps only the first entry; a thread losing the race drops
            // its own result and returns the winner's, so each slot is set at most once.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite back; Errors
         * pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A target of another type would make the callers' invokeExact throw, so it is
                // rejected at link time instead.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, invokes it with
         * args, and passes the result through identity of the class in args[2], which converts it
         * to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure to a LinkageError: a LinkageError cause is returned as is,
         * access, method and field lookups get their matching errors, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error =
                    new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when present, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as TextFiles.rethrow, used for failures of the linked targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
