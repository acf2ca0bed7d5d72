/*
 * Reads text from files and input streams into lists of lines or single joined strings, always by
 * way of LineReader, and uses UTF-8 when no charset is given. The separators used by readFileText
 * and readStreamText are not literals. Each one comes from a lazily linked call site whose target
 * is the static decoder a. That decoder decrypts one entry of stringKeyA with a key derived from
 * its long argument and caches the result in decodedCache. The static initializer must run
 * initStrings before any separator lookup. CallSiteCache keeps the first linking result stored in
 * each slot and reuses it.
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
    private static int cacheSize;
    private static int encodedSize;
    private static String[] decodedCache;
    private static String[] stringKeyA;
    private static long stringKeyB;
    private static long stringKeyC;
    private static long keySeed;
    private static long stringKeyD;
    private static int joinKey = Integer.reverse(0);
    private static int prefixKey;

    // Keys and tables used by the encrypted string lookups below
    static {
        keySeed = Long.reverse(-3671793836120289679L);
        // This comes to 1: the shift distances 224 and -224 both mask to 0, so both halves are 1.
        prefixKey = 1 >>> 224 | 1 << ~224 + 1;
        stringKeyC = Long.reverse(-933605262679028111L);
        stringKeyD = Long.reverse(4467570830351532032L);
        // This comes to 2: 8>>>34 is 8>>>2, which is 2, and 8<<-34 is 8<<30, which overflows to 0.
        cacheSize = (8 >>> 34 | 8 << ~34 + 1) & ~0;
        // Reversing the single bit at position 30 moves it to position 1, giving 2, so both tables
        // hold indexes 0 and 1.
        encodedSize = Integer.reverse(1073741824);
        decodedCache = new String[cacheSize];
        stringKeyA = new String[encodedSize];
        // This must run after the arrays are allocated, because initStrings writes into
        // stringKeyA.
        initStrings();
    }

    /**
     * Reads the stream as UTF-8 and joins its lines with the stream separator.
     */
    public static String readText(InputStream is) {
        return readStreamText(is, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static LineReader openLineReader(InputStream stream) {
        return openLineReader(stream, StandardCharsets.UTF_8);
    }

    /**
     * A missing file gives an empty list rather than an error. A file that exists but cannot be
     * opened still throws the RuntimeException from openFileLineReader.
     */
    public static List<String> readLines(File file, Charset charset) {
        List<String> list = new ArrayList<>();
        if (file.exists()) {
            try (LineReader lineReader = openFileLineReader(file, charset)) {
                String line;
                while ((line = lineReader.readLine()) != null) {
                    list.add(line);
                }
            }
        }
        return list;
    }

    @CheckReturnValue
    public static LineReader openLineReader(InputStream stream, Charset charset) {
        return new LineReader(stream, charset);
    }

    // Bootstrap method, looked up by name; links call sites to the string decoder a(int, long)
    private static Object c(MethodHandles.Lookup lookupClass, String methodName, MethodType methodType) {
        try {
            // The target method's name and descriptor are built at run time. asType adapts the
            // found handle to the type the caller requested, and the MutableCallSite keeps that
            // handle as its target.
            MethodHandle getStaticHandle = lookupClass.findStatic(TextFiles.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0557\u0579\u057b\u055b\u057f\u059e\u0596\u05ac\u0598\u0567\u05a5\u059b\u05a9\u05a3\u056c\u0591\u05b3\u05b2\u05aa\u05b0\u05aa\u057f", (byte) 115, 70), TextFiles.class.getClassLoader()));
            return new MutableCallSite(getStaticHandle.asType(methodType));
        } catch (Exception e) {
            // Any failure in the lookup is wrapped, with the requested name and method type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.D("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e8\u08e2\u08d5\u08eb\u08de\u08df\u08e2\u08da\u08db\u0562", (byte) 115, 68) + methodName + StringDecoder7.D("\u0548", (byte) 115, 68) + methodType.toString(), e);
        }
    }

    public static String readFileText(File file, Charset charset) {
        List<String> list = readLines(file, charset);
        // joinSeparator(joinKey, keySeed) resolves to a(0, keySeed), so file lines are joined with
        // decrypted table entry 0.
        return String.join(joinSeparator(joinKey, keySeed), list);
    }

    public static String readStreamText(InputStream stream, Charset charset) {
        List<String> list = readStreamLines(stream, charset);
        // prefixKey is 1, so stream lines are joined with table entry 1, decrypted with key
        // stringKeyC ^ stringKeyD.
        return String.join(streamSeparator(prefixKey, stringKeyC ^ stringKeyD), list);
    }

    @CheckReturnValue
    public static LineReader openFileLineReader(File file, Charset charset) {
        try {
            return openLineReader(new FileInputStream(file), charset);
        } catch (FileNotFoundException exception) {
            // The checked exception is wrapped so that callers need not declare it.
            throw new RuntimeException(exception);
        }
    }

    public static List<String> readStreamLines(InputStream stream) {
        return readStreamLines(stream, StandardCharsets.UTF_8);
    }

    public static String readFileText(File file) {
        return readFileText(file, StandardCharsets.UTF_8);
    }

    // Looked up by name from c; decrypts an entry of the string table and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is derived from the argument by two XORs. The eight key bytes below
        // are this long's bytes, from most to least significant.
        long partsKey = (key ^ 0x7cL) ^ 0x103a51347a5a8795L;
        byte[] keyBytes;
        Cipher cipher;
        SecretKeyFactory factory;
        // Only the first call for an index decrypts. Later calls return the cached string and
        // ignore their key argument.
        if (decodedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (14 + 55),
                        (byte) (28 + 55), (byte) (46 + 1), (byte) (17 + 50), 66, (byte) (29 + 38), (byte) (26 + 21),
                        (byte) (15 + 65), 75, (byte) (54 + 13), (byte) (52 + 31), (byte) (17 + 36), (byte) (36 + 44),
                        (byte) (78 + 19), (byte) (7 + 93), (byte) (87 + 13), (byte) (18 + 87), (byte) (28 + 82),
                        (byte) (47 + 56)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (68 + 1), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // If the cipher or key factory cannot be obtained, this fails with an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.D("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08df\u08d9\u08cc\u08e2\u08d5\u08d6\u08d9\u08d1\u08d2", (byte) 112, 68));
            }
            keyBytes = new byte[8]; keyBytes[0] = (byte) (partsKey >>>56);
            for (int i = 1; i < 8; i++) {
                // For i = 1, shifting left by 8 drops the top byte and >>>56 brings the next byte
                // down to the low position. For i = 7, it yields the lowest byte.
                keyBytes[i] = (byte)(partsKey << (i * 8) >>>56);
            }
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and stored. Any index outside 0..1
            // throws ArrayIndexOutOfBoundsException, since both arrays have length 2.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringKeyA[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initStrings() {
        try {
            stringKeyB = -8182150315004079921L;
            long seed = stringKeyB ^ 0x103a51347a5a8795L;
            Cipher initialCipher = Cipher.getInstance(new String(new byte[]{68, (byte) (9 + 60), (byte) (22 + 61),
                    (byte) (45 + 2), (byte) (66 + 1), (byte) (33 + 33), (byte) (30 + 37), (byte) (6 + 41),
                    (byte) (33 + 47), (byte) (41 + 34), (byte) (61 + 6), (byte) (33 + 50), (byte) (41 + 12),
                    (byte) (39 + 41), (byte) (30 + 67), (byte) (9 + 91), (byte) (68 + 32), (byte) (69 + 36),
                    (byte) (21 + 89), (byte) (6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory initialFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8]; keyBytes[0] = (byte) (seed >>>56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << (i * 8) >>>56);
            }
            initialCipher.init(javax.crypto.Cipher.DECRYPT_MODE, initialFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stringCount at 1, the loop body runs only for i = 0, so only case 0 executes
            // and fills both table slots.
            int stringCount = 1;
            for (int i = 0; i < stringCount; i++) {
                switch (i) {
                    case 0:
                        stringKeyA[0] = StringDecoder7.D("\u043b\u0444\u0445\u043f\u0471\u0471\u0448\u044c\u0446\u043f\u044f\u043c", (byte) 21, 68);
                        stringKeyA[1] = StringDecoder7.B("\u00f0\u00f9\u00fa\u00f4\u0126\u0126\u00fd\u0101\u00fb\u00f4\u0104\u00f1", (byte) 21, 66);
                        break;

                    case 1:
                        stringKeyA[0] = StringDecoder7.A("\u00ef\u011a\u00da\u00e0\u00f3\u011f\u00e3\u00f2\u00dc\u00f5\u011a\u00f1", (byte) 21, 65);
                        stringKeyA[1] = StringDecoder7.D("\u046a\u0463\u042a\u042f\u0429\u042a\u046d\u0466\u0433\u0435\u0475\u043c", (byte) 21, 68);
                        break;

                    case 2:
                        stringKeyA[0] = StringDecoder7.A("\u011d\u0116\u0114\u00e3\u00fc\u011f\u0101\u0116\u00f6\u0113\u011e\u010c\u011c\u00e6\u0122\u0100\u00fd\u0124\u0129\u0132\u0104\u010f\u00fc\u00fd", (byte) 21, 65);
                        break;

                    case 4:
                        stringKeyA[0] = StringDecoder7.A("\u00de\u00ee\u00f6\u0124\u011e\u0105\u00f4\u00e7\u0128\u0103\u0108\u00f1", (byte) 21, 65);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the Throwable on as it is, without wrapping it or declaring it.
            throw rethrow(thrown);
        }
    }

    public static List<String> readFileLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    /**
     * Reads until readLine returns null. Try-with-resources closes the reader on normal completion
     * and on failure.
     */
    public static List<String> readStreamLines(InputStream stream, Charset charset) {
        List<String> list = new ArrayList<>();
        try (LineReader lineReader = openLineReader(stream, charset)) {
            String line;
            while ((line = lineReader.readLine()) != null) {
                list.add(line);
            }
        }
        return list;
    }

    @CheckReturnValue
    public static LineReader openFileLineReader(File file) {
        return openFileLineReader(file, StandardCharsets.UTF_8);
    }

    /**
     * The cast to T is unchecked, so checked exceptions escape without being declared. The
     * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String joinSeparator(int keyPart1, long keyPart2) {
        // Slot 0 holds the file separator's call site, and the first caller links it. A
        // LinkageError is stored as well, so later calls rethrow it instead of relinking.
        CallSiteCache holder = CallSiteCache.cells.get(0);
        if (holder == null) {
            try {
                holder = CallSiteCache.keepFirst(0, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", separatorType()), null);
            } catch (LinkageError e) {
                holder = CallSiteCache.keepFirst(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String, which matches
            // separatorType. That is why the result is cast directly to String.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(keyPart1, keyPart2);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the bootstrap method c. Reflective failures are turned into
        // LinkageErrors by ensureLinkage and cached like values.
        CallSiteCache holder = CallSiteCache.cells.get(1);
        if (holder == null) {
            try {
                return (MethodHandle)CallSiteCache.keepFirst(1, MethodHandles.lookup().findStatic(TextFiles.class, "c", bootstrapType()), null).get();
            } catch (ReflectiveOperationException ex) {
                return (MethodHandle)CallSiteCache.keepFirst(1, null, CallSiteCache.ensureLinkage(ex)).get();
            } catch (LinkageError ex2) {
                return (MethodHandle)CallSiteCache.keepFirst(1, null, ex2).get();
            }
        }
        return (MethodHandle)holder.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list and Object return type of c.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType separatorType() {
        // Matches a(int, long), which returns String.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String streamSeparator(int keyPart1, long keyPart2) {
        // Works like joinSeparator but uses slot 2, the stream separator's call site.
        CallSiteCache holder = CallSiteCache.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteCache.keepFirst(2, CallSiteCache.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", separatorType()), null);
            } catch (LinkageError e) {
                holder = CallSiteCache.keepFirst(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(keyPart1, keyPart2);
        } catch (Throwable error) {
            throw CallSiteCache.rethrowUnchecked(error);
        }
    }

    private static final class CallSiteCache {
        /**
         * Has three slots: 0 for the file separator site, 1 for the bootstrap handle, and 2 for
         * the stream separator site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<TextFiles.CallSiteCache>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keepFirst(int index, Object value, LinkageError error) {
            // The compare-and-set fills only an empty slot. If another thread stored first, this
            // new object is discarded and the stored one is returned.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every access, not just the first.
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle factory, Object... args) {
            try {
                // The args are lookup, name and type, and args[2] is the type that the new site's
                // target must equal exactly.
                Object created = (Object) factory.invokeWithArguments(args);
                if (!(created instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) created).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return created;
            } catch (Error e) {
                // Errors pass through unchanged, and every other Throwable is wrapped in a
                // BootstrapMethodError.
                throw e;
            } catch (Throwable t) {
                BootstrapMethodError bme = new BootstrapMethodError(t);
                throw bme;
            }
        }

        static Object bootstrapValue(MethodHandle factory, Object... args) {
            try {
                // Requires at least two parameters, the first of type Lookup. The factory's result
                // is then passed through an identity handle for the class in args[2].
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                BootstrapMethodError bme = new BootstrapMethodError(t);
                throw bme;
            }
        }

        static LinkageError ensureLinkage(ReflectiveOperationException ex) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the matching error, defaulting to IncompatibleClassChangeError, and the
            // original cause, or the exception itself, is chained.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            return error;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            // Uses the same unchecked-cast throw as rethrow, letting checked throwables escape
            // undeclared.
            throw (T) throwable;
        }
    }
}
