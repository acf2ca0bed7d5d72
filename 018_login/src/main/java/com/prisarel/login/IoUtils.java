/*
 * Provides stream helpers: copying and fully reading input streams, hashing a stream to lowercase
 * hex, Base64-decoding strings or bytes into in-memory streams, and collecting bytes written
 * through a DataOutputWriter callback. loadResource works only when this class was loaded by
 * MemClassLoader, and it builds its error message through stringSite. stringSite links a
 * MutableCallSite once, using the handle from bootstrapHandle, caches it in a Linkage cell and
 * invokes it with an index and key. Method a decrypts and caches entries of encrypted, which the
 * static initializer fills through initStrings before any other member runs.
 */
package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Miscellaneous I/O functions.
 */
public class IoUtils {

    private static final int BUFFER_SIZE = 4096;
    private static final int READ_ALL_CHUNK_SIZE = 4096;
    private static final int DIGEST_BUFFER_SIZE = 8192;

    /**
     * XORed with MESSAGE_KEY_MASK to form the key argument that loadResource passes to stringSite.
     */
    private static final long MESSAGE_KEY = Long.reverse(998443731627472516L);
    private static final long MESSAGE_KEY_MASK = 4L;

    /**
     * Assigned in initStrings. decrypted caches plaintext by index and encrypted holds Base64
     * ciphertext by index; both have length 1, so any index other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static long keySeed;
    private static String[] decrypted;
    private static String[] encrypted;

    static {
        // The arrays must exist before initStrings writes encrypted[0].
        decrypted = new String[1];
        encrypted = new String[1];
        initStrings();
    }

    // Decrypts and caches the encrypted string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants, and the eight bytes of the result
        // become the DES key material.
        long mixedKey = key ^ 4L ^ 0xb457f2f2f63497fcL;
        // Decryption runs only on the first call for an index; later calls return the cached
        // string without using key.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 17, 68));
            }
            // Splits the long big-endian: shifting left by i*8 and then unsigned right by 56 keeps
            // byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte zero IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted, and the plaintext bytes are read as
            // UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public static String digestToHex(InputStream in, MessageDigest digest) {
        try {
            int n;
            byte[] buf = new byte[DIGEST_BUFFER_SIZE];
            // Reads until read returns -1, since a non-empty buffer never yields 0; the stream is
            // left open.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                // Adding 0x100 gives three hex digits and substring(1) drops the leading one, so
                // each byte becomes exactly two digits: 0x0A becomes 0x10A, "10a", then "0a".
                String hex = Integer.toString(((b & 0xFF) + 0x100), 16);
                hexString.append(hex.substring(1));
            }
            return hexString.toString();
        } catch (Throwable thrown) {
            // Any failure, including a checked IOException, is rethrown unchanged without being
            // declared.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found static method is adapted with asType to the requested call-site type. The
            // descriptor is parsed with this class's loader. Lookup or adaptation failures become
            // a RuntimeException naming the site and type.
            return new MutableCallSite(lookup.findStatic(IoUtils.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) 61, 69), IoUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 61, 70) + name
                    + StringDecoder7.E("", (byte) 61, 69) + type.toString(), e);
        }
    }

    @CheckReturnValue
    public static ByteArrayInputStream utf8Stream(String s) {
        // The string's bytes are Base64-decoded rather than returned as text, so "aGk=" yields the
        // bytes of "hi" and invalid Base64 throws IllegalArgumentException.
        return encodeStream(s, StandardCharsets.UTF_8);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 4096-byte chunks.
        copy(in, out, BUFFER_SIZE);
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream in) throws IOException {
        // Reads in 4096-byte chunks.
        return readAll(in, READ_ALL_CHUNK_SIZE);
    }

    private static void initStrings() {
        try {
            keySeed = 2409280618181745584L;
            long key = keySeed ^ 0xb457f2f2f63497fcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with index 0 and takes case 0.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 58, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 58, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 58, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 58, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Exceptions raised during static initialization reach callers as
            // ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @CheckReturnValue
    public static ByteArrayInputStream base64DecodeStream(byte[] bytes) {
        // Throws IllegalArgumentException if the bytes are not valid Base64.
        return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
    }

    @CheckReturnValue
    @Nullable
    public static InputStream loadResource(String resourcePath) {
        ClassLoader cl = IoUtils.class.getClassLoader();
        // Any other loader class is rejected, and its canonical name is appended to the resolved
        // message.
        if (!(cl instanceof MemClassLoader)) {
            throw new IllegalArgumentException(
                    stringSite(0, MESSAGE_KEY ^ MESSAGE_KEY_MASK) +
                            cl.getClass().getCanonicalName());
        }
        MemClassLoader memCl = (MemClassLoader) cl;
        InputStream stream = memCl.getInJarResourceAsStream(resourcePath);
        if (stream == null) {
            // Retries with a leading slash when the plain path is not found; the result is still
            // null if neither form exists.
            stream = memCl.getInJarResourceAsStream('/' + resourcePath);
        }
        return stream;
    }

    public static byte[] writeBytes(Consumer<DataOutputWriter> consumer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The consumer writes into an in-memory buffer, and its full contents are returned once
        // the consumer finishes.
        consumer.accept(new DataOutputWriter(new DataOutputStream(out)));
        return out.toByteArray();
    }

    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        // bufferSize must be at least 1: a negative size throws NegativeArraySizeException, and
        // with 0 each read returns 0, so the loop never ends.
        byte[] buf = new byte[bufferSize];
        int n;
        while (((n = in.read(buf, 0, bufferSize))) != -1) {
            out.write(buf, 0, n);
        }
        // Flushes out but closes neither stream.
        out.flush();
    }

    @CheckReturnValue
    public static ByteArrayInputStream encodeStream(String s, Charset charset) {
        byte[] bytes = s.getBytes(charset);
        return base64DecodeStream(bytes);
    }

    @CheckReturnValue
    public static byte[] readAll(InputStream in, int chunkSize) throws IOException {
        // Closing a ByteArrayOutputStream has no effect; the input stream stays open.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copy(in, out, chunkSize);
            return out.toByteArray();
        }
    }

    /**
     * T is inferred as an unchecked type at call sites, so checked throwables pass through
     * undeclared. The return type lets callers write "throw sneakyThrow(...)" so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite(int index, long key) {
        // Cell 0 caches the linked call site, or the failure to link it, so linking is tried only
        // until one result is stored.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // argument types provide and which matches stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle; a reflective lookup failure is converted by failure
        // into the matching LinkageError and stored, then thrown by get.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(IoUtils.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches the result (or failure) of resolving a call site or method handle.
    private static final class Linkage {
        /**
         * Two cells: index 0 for the string call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first store into a cell wins; a thread that loses the race gets the stored
            // winner, so every caller shares one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType; the result must be a CallSite whose
                // target has exactly that type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in
                // BootstrapMethodError, following the JVM's invokedynamic linkage rules.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters and begin with a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is a Class here, and the identity handle checks or converts the
                // value to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned directly; otherwise the exception type
            // selects IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original cause, or the exception itself when it has
            // none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Rethrows unchanged in the same way as sneakyThrow.
            throw (T) thrown;
        }
    }

}
