/*
 * Creates and extracts zip archives through the bundled zip4j ZipFile, and deflates or inflates
 * byte arrays in memory with java.util.zip streams. Exception messages on the empty-list and I/O
 * failure paths come from resolveString6, resolveString8 and resolveString3. Each of these lazily
 * links a call site in a Linkage cell through the bootstrap handle, then invokes its target with
 * an index and a key. The target, a(), decrypts the stored text at that index with a DES key and
 * caches the result. The static initializer must run first, because it sets the key fields, sizes
 * both string arrays and fills encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.SneakyThrows;

public class ZipCompressUtils {

    /**
     * Uses cell 0 of Linkage.cache. On the first call it runs the bootstrap handle to get a call
     * site of type (int, long) -> String, and keep stores it. A LinkageError is stored instead of
     * a call site, so every later call rethrows that same error rather than retrying.
     */
    private static String resolveString6(int index, long key) {
        Linkage linked = Linkage.cache.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.setup(resolveMethod(), MethodHandles.lookup(), "", stringLookup()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match stringLookup() exactly: int and long
            // arguments and a String cast result. Otherwise it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // The throw only tells the compiler the method ends here; pass itself rethrows the
            // throwable unchanged, checked or not.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, a static method of this class with the bootstrapType
     * signature. A reflective failure is converted by failure, so the cell ends up holding either
     * a handle or a LinkageError.
     */
    private static MethodHandle resolveMethod() {
        Linkage linked = Linkage.cache.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ZipCompressUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) -> Object, the parameter shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the shape of a() and of every resolveString call site.
     */
    private static MethodType stringLookup() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as resolveString6, but on cell 2, so this call site is linked and cached
     * separately.
     */
    private static String resolveString8(int index, long key) {
        Linkage linked = Linkage.cache.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.setup(resolveMethod(), MethodHandles.lookup(), "", stringLookup()), null);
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

    /**
     * Same scheme as resolveString6, on cell 3.
     */
    private static String resolveString3(int index, long key) {
        Linkage linked = Linkage.cache.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.setup(resolveMethod(), MethodHandles.lookup(), "", stringLookup()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method named "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType(type) adapts the found handle to the requested type, so setup's exact type
            // check passes. Any failure becomes a RuntimeException whose message includes the
            // requested name and type.
            return new MutableCallSite(lookup.findStatic(ZipCompressUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 103, 67), ZipCompressUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 103, 66) + name
                    + StringDecoder7.C("", (byte) 103, 67)
                    + type.toString(), e);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked throwable escapes without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites and method handles, one cell each; a linkage failure is cached too
    @SuppressWarnings("ALL")
    private static final class Linkage {

        /**
         * Four cells: 0 for resolveString6, 1 for resolveMethod, 2 for resolveString8 and 3 for
         * resolveString3.
         */
        static final AtomicReferenceArray<Linkage> cache = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so the first writer wins. A thread that
         * lost the race returns the winner's value, which may be a success even if its own attempt
         * failed, or the reverse.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cache.compareAndSet(cell, null, new Linkage(value, error));
            return cache.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Rejects a bootstrap result that is not a CallSite or whose target type differs from the
         * requested one. Errors propagate unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static CallSite setup(MethodHandle bootstrap, MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                Object made = bootstrap.invokeWithArguments(lookup, name, type);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return (CallSite) made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first, and
                // arguments[2] must be a Class, which the identity handle uses to cast the result.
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
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError.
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
            // The cause is set to the original cause when present, else to the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * An empty list is rejected before any archive is opened. Each entry is added as a folder or a
     * file according to isDirectory. Try-with-resources closes the archive even when adding fails,
     * and SneakyThrows lets zip4j's checked exceptions escape undeclared.
     */
    @SneakyThrows
    public static void zipFiles(List<File> files, File output) {
        if (files.isEmpty()) {
            // offsetA is never assigned, so it keeps its default of 0 and selects slot 0; the key
            // is the XOR of the two long fields.
            throw new IllegalArgumentException(resolveString6(offsetA, keyHigh ^ keyB));
        }
        try (ZipFile zipFile = new ZipFile(output)) {
            for (File file : files) {
                if (file.isDirectory()) {
                    zipFile.addFolder(file);
                } else {
                    zipFile.addFile(file);
                }
            }
        }
    }

    /**
     * Pairs of these longs are XORed to form the key passed to a(), and the int offsets select the
     * string slot.
     */
    private static long keyA;
    private static long keyB;
    private static long keyC;
    private static long keyD;
    private static long keyE;
    private static long keyHigh;
    private static long keyLow;
    private static int offsetA;
    private static int offsetB;
    private static int shiftValue;
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        keyHigh = Long.reverse(-8323646013254946050L);
        keyB = Long.reverse(7638104968020361216L);
        offsetB = Integer.reverse(Integer.MIN_VALUE);
        keyA = Long.reverse(-8323646013254946050L);
        keyC = Long.reverse(7638104968020361216L);
        // A right rotation of 65536 by 111 bits; Java uses only the low five bits of each shift
        // count. The result is the slot inflate asks for.
        shiftValue = 65536 >>> 111 | 65536 << ~111 + 1;
        keyD = Long.reverse(-8323646013254946050L);
        keyE = Long.reverse(7638104968020361216L);
        decryptedCount = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(-1073741824);
        // Both arrays get the same length, which must cover every slot initStrings writes and
        // every index passed to a().
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must come after the arrays are allocated, since it writes into encryptedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            keyLow = 9173247452182887985L;
            long key = keyLow ^ 0xd8da92084d7f01dcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian: byte i is bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708L gives bytes 01 through 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << 8 * i >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            // count is 1, so the loop makes a single pass, and case 0 fills slots 0 to 2.
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 67, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 67, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 67, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Lets any failure escape the static initializer, where the JVM reports it as an
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Single-entry form of zipFiles, with the same folder-or-file choice and resource handling.
     */
    @SneakyThrows
    public static void zipFile(File file, File output) {
        try (ZipFile zipFile = new ZipFile(output)) {
            if (file.isDirectory()) {
                zipFile.addFolder(file);
            } else {
                zipFile.addFile(file);
            }
        }
    }

    /**
     * Closing the deflater finishes the zlib stream. It must close before toByteArray, or the
     * output would be incomplete. An empty input still yields a short non-empty stream.
     */
    public static byte[] deflate(byte[] input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(output)) {
                deflater.write(input);
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(resolveString8(offsetB, keyA ^ keyC), e);
        }
    }

    /**
     * Extracts every entry into the directory named by output.
     */
    @SneakyThrows
    public static void unzip(File input, File output) {
        try (ZipFile zipFile = new ZipFile(input)) {
            zipFile.extractAll(output.toString());
        }
    }

    /**
     * Expects zlib data such as deflate produces, so inflate(deflate(x)) returns x. Malformed data
     * raises a ZipException, an IOException, which is wrapped in a RuntimeException below.
     */
    public static byte[] inflate(byte[] input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InflaterOutputStream inflater = new InflaterOutputStream(output)) {
                inflater.write(input);
                inflater.flush();
            }
            return output.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(resolveString3(shiftValue, keyD ^ keyE), e);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key with the same mask initStrings uses, plus the extra constant 86.
        long derivedKey = key ^ 86L ^ 0xd8da92084d7f01dcL;
        // Each slot is decrypted once; later calls return the cached string without touching the
        // cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }

            byte[] dsc = new byte[8];
            dsc[0] = ((byte) ((int) (derivedKey >>> 56)));

            for (int i = 1; i < 8; ++i) {
                dsc[i] = ((byte) ((int) (derivedKey << 8 * i >>> 56)));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(dsc)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }
}
