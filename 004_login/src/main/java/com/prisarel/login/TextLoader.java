/*
 * Reads text from files and input streams into line lists or one joined string; every read goes
 * through openReader and TextLineReader, with UTF-8 as the default charset. The separator that
 * readText puts between lines is not a literal. It is fetched at run time by separatorA or
 * separatorB, which lazily link a MutableCallSite built by bootstrap and call it with an index and
 * a seed taken from static fields. The static initializer must run first, because it sets those
 * seeds, sizes the caches and fills encodedStrings for decryption. Each linking outcome, success
 * or LinkageError, is stored once per slot in CallSiteCache, so later calls reuse it.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

public class TextLoader {

    /**
     * Per-index cache for a: a slot stays null until its string is first decrypted, then serves
     * every later call.
     */
    private static String[] decryptedStrings;
    private static int intSeedA;
    private static long cipherKey;
    private static int encodedSize;
    private static long longSeedA;
    private static int cacheSize;
    /**
     * Evaluates to 0, since both shifts act on zero.
     */
    private static int intSeedC = 0 >>> 32 | 0 << ~32 + 1;
    /**
     * Reversing -1 (all bits set) still gives -1, so intSeedC & intSeedD in readText(File,
     * Charset) yields index 0.
     */
    private static int intSeedD = Integer.reverse(-1);
    private static String[] encodedStrings;
    /**
     * Same expression as longSeedA, so both separator paths pass the same seed and differ only in
     * index.
     */
    private static long longSeedB = Long.reverse(6579152531602922239L);
    private static int intSeedB;

    static {
        // Reversing the lone top bit moves it to bit 0, giving 1.
        intSeedA = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances of 160 and -160 reduce to 0 mod 32, so both halves are -1 and intSeedB
        // is -1; intSeedA & intSeedB is then 1, the index readText(InputStream, Charset) uses.
        intSeedB = (-1 >>> 160 | -1 << -160) & ~0;
        longSeedA = Long.reverse(6579152531602922239L);
        // 2^30 reversed lands on bit 1, so cacheSize is 2; encodedSize gets the same 2, giving one
        // cache slot per encoded string.
        cacheSize = Integer.reverse(1073741824);
        encodedSize = Integer.reverse(1073741824);
        decryptedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];

        // init encoded strings
        {
            try {
                cipherKey = -46247084808228140L;
                long key = cipherKey ^ 0x3677f77368b96258L;
                Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (key >>> 56);

                // Splits the key most significant byte first: shifting left by i*8 and then right
                // by 56 isolates byte i, so key 0x0102030405060708 gives bytes 01 through 08.
                for (int i = 1; i < 8; ++i) {
                    keyBytes[i] = (byte) (key << i * 8 >>> 56);
                }

                cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                // count is 1, so only case 0 runs; it fills slots 0 and 1, the two indexes the
                // separator methods read.
                byte count = 1;

                for (int n = 0; n < count; ++n) {
                    switch (n) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 34, 70);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 34, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 34, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 34, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 34, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 34, 69);
                    }
                }
            } catch (Throwable undeclared$) {
                // rethrow lets a checked exception leave the static block unchanged; anything
                // thrown here fails class initialization.
                throw rethrow(undeclared$);
            }
        }
    }

    public static List<String> readLines(InputStream inputStream) {
        return readLines(inputStream, StandardCharsets.UTF_8);
    }

    public static String readText(InputStream inputStream) {
        return readText(inputStream, StandardCharsets.UTF_8);
    }

    /**
     * Collects lines until readLine returns null; try-with-resources closes the reader even if
     * reading throws. An empty stream yields an empty list.
     */
    public static List<String> readLines(InputStream inputStream, Charset charset) {
        List lines = new ArrayList();

        try (TextLineReader reader = openReader(inputStream, charset)) {
            while (true) {
                String line;
                if ((line = reader.readLine()) == null) {
                    break;
                }

                lines.add(line);
            }
        }

        return lines;
    }

    @CheckReturnValue
    public static TextLineReader openReader(File file, Charset charset) {
        try {
            // FileInputStream opens the file right away, so a missing or unreadable file fails
            // here as a RuntimeException wrapping the FileNotFoundException.
            return openReader(new FileInputStream(file), charset);
        } catch (FileNotFoundException fileNotFoundException) {
            throw new RuntimeException(fileNotFoundException);
        }
    }

    // Links a call site to the static method "a" of this class.
    private static Object bootstrap(Lookup lookup, String name, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested type; CallSiteCache.site then
            // rejects the site unless its target type equals that request.
            return new MutableCallSite(lookup.findStatic(TextLoader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 51, 69), TextLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names the requested
            // call and type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 51, 66) + name + StringDecoder7.C("", (byte) 51, 67) + methodType.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache below is keyed by index alone, so once a slot is filled, later calls return it
        // whatever seed they pass; the seed matters only on the first call.
        long key = seed ^ 14L ^ 0x3677f77368b96258L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 88, 68));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian split of the 64-bit key as in the static initializer.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded before doFinal; the resulting
            // bytes are read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public static String readText(File file) {
        return readText(file, StandardCharsets.UTF_8);
    }

    public static List<String> readLines(File file, Charset charset) {
        List lines = new ArrayList();
        // A missing file yields an empty list rather than an error; if the file vanishes between
        // this check and the open, openReader throws.
        if (file.exists()) {
            try (TextLineReader reader = openReader(file, charset)) {
                while (true) {
                    String line;
                    if ((line = reader.readLine()) == null) {
                        break;
                    }

                    lines.add(line);
                }
            }
        }

        return lines;
    }

    public static List<String> readLines(File file) {
        return readLines(file, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static TextLineReader openReader(InputStream inputStream) {
        return openReader(inputStream, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static TextLineReader openReader(InputStream inputStream, Charset charset) {
        // The reader is returned open and the caller owns it; @CheckReturnValue flags calls that
        // drop it unclosed.
        return new TextLineReader(inputStream, charset);
    }

    public static String readText(File file, Charset charset) {
        List lines = readLines(file, charset);
        // Joins with the separator from call-site slot 0 and index 0; no trailing separator is
        // added, and an empty list gives an empty string.
        return String.join(separatorA(intSeedC & intSeedD, longSeedB), lines);
    }

    public static String readText(InputStream inputStream, Charset charset) {
        List lines = readLines(inputStream, charset);
        // Same join, but through call-site slot 2 and index 1.
        return String.join(separatorB(intSeedA & intSeedB, longSeedA), lines);
    }

    @CheckReturnValue
    public static TextLineReader openReader(File file) {
        return openReader(file, StandardCharsets.UTF_8);
    }

    /**
     * The cast to T is unchecked after erasure, so any Throwable escapes without a throws clause;
     * the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String separatorA(int index, long seed) {
        CallSiteCache linked;
        // Links on first use; a LinkageError is stored as well, so later calls rethrow that same
        // error instead of retrying.
        if ((linked = CallSiteCache.cells.get(0)) == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static types to match the site exactly: (int, long)
            // returning String, hence the String cast.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows unchanged, including the checked exceptions that a declares.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked;
        // Slot 1 caches the handle both separator methods bootstrap with; failure turns reflective
        // exceptions into LinkageErrors so they can be cached like linking errors.
        if ((linked = CallSiteCache.cells.get(1)) == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TextLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] { Lookup.class, String.class, MethodType.class };
        // (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[] { int.class, long.class };
        // (int, long) returning String, matching the index and seed the separator methods pass and
        // the descriptor check in site.
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorB(int index, long seed) {
        CallSiteCache linked;
        if ((linked = CallSiteCache.cells.get(2)) == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one linking outcome per slot of cells, either a value or a LinkageError: slots 0 and 2
     * hold the call sites of separatorA and separatorB, slot 1 the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<TextLoader.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static TextLoader.CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first result wins,
            // and each caller returns what is stored rather than its own attempt.
            cells.compareAndSet(cell, null, new TextLoader.CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error wins over the value, so a failed slot throws on every access.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Arguments come as lookup, name and type, so arguments[2] is the expected
                // MethodType compared below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through as they are; any other throwable from the bootstrap is
                // wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Prefers an existing LinkageError cause; otherwise maps each reflective exception to
            // its matching LinkageError subclass, falling back to IncompatibleClassChangeError,
            // and keeps the underlying cause.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error;
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                } else if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                } else if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                } else {
                    error = new IncompatibleClassChangeError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as TextLoader.rethrow, so callers can write throw pass(...).
            throw (T) thrown;
        }
    }
}
