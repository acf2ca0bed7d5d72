/*
 * Moves bytes between streams: it copies with a fixed buffer, reads a whole stream into an array,
 * decodes Base64 into an in-memory stream, hashes a stream to hex, and opens resources through the
 * MemClassLoader that must have loaded this class. The message text for openResource comes from
 * linkSite. linkSite runs a bootstrap handle from linkHandle once, keeps the resulting call site
 * (or the linkage error) in CallSiteLinkage.cells, and invokes its (int, long) to String target.
 * The static initializer has to keep its order: sizes and counts first, then the two string
 * arrays, then initStrings, which fills the encryptedStrings array that a reads later.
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
import java.util.Collections;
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

public class ResourceStreams {

    private static int defaultCopyBufferSize;
    private static int pathSeparatorChar;
    private static int copyBufferSize;
    private static int closeIndex;
    private static int cacheIndexBase;
    /**
     * Seed for the key built in initStrings; it is assigned there, not in the static block.
     */
    private static long cipherKey;
    private static int digestBufferSize;
    private static int readBufferSize = (16384 >>> 226 | 16384 << -226) & ~0;
    private static int byteMask;
    private static long decryptSeed;
    private static int encryptedCount;
    /**
     * Final, so it must be assigned exactly once, which happens at the end of the static block.
     */
    private static final int bulkBufferSize;
    private static int writeOffset;
    private static int zeroIndex = Integer.reverse(0);
    private static int hexPrefixLength;
    private static int hexBias;
    private static int digestOffset;
    private static int digestStart;
    private static int endOfStream;
    private static int cacheCount;
    private static int indexMask;
    /**
     * Filled lazily by a: a null slot means that index has not been decrypted yet. Its size comes
     * from cacheCount.
     */
    private static String[] decryptedCache;
    private static int hexRadix;
    /**
     * Base64 ciphertexts, indexed the same way as decryptedCache; initStrings fills them and a
     * reads them.
     */
    private static String[] encryptedStrings;
    private static int readOffset;

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // The chunk size is copyBufferSize, which the static block sets.
        copyStream(input, output, copyBufferSize);
    }

    /**
     * Reads chunks until read returns endOfStream and writes exactly the count read each time,
     * because a read may return fewer bytes than requested. The output is flushed, but neither
     * stream is closed, so the caller still owns both. A negative bufferSize fails at the array
     * allocation.
     */
    public static void copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] chunk = new byte[bufferSize];
        int read;
        while ((read = input.read(chunk, readOffset, bufferSize)) != endOfStream) {
            output.write(chunk, writeOffset, read);
        }
        output.flush();
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64String(String encoded) {
        return decodeBase64String(encoded, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64String(String encoded, Charset charset) {
        byte[] bytes = encoded.getBytes(charset);
        return decodeBase64(bytes);
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64(byte[] encoded) {
        // The whole input is decoded up front. The basic decoder throws IllegalArgumentException
        // on characters outside the Base64 alphabet or on bad padding, so malformed text never
        // yields a stream.
        return new ByteArrayInputStream(Base64.getDecoder().decode(encoded));
    }

    @Nullable
    @CheckReturnValue
    public static InputStream openResource(String resourceName) {
        Object classLoader = ResourceStreams.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            throw new IllegalArgumentException(linkSite(cacheIndexBase & indexMask, decryptSeed) + classLoader.getClass().getCanonicalName());
        } else {
            MemClassLoader memClassLoader = (MemClassLoader) classLoader;
            InputStream stream = memClassLoader.getInJarResourceAsStream(resourceName);
            if (stream == null) {
                // The second attempt puts the char held in pathSeparatorChar in front of the same
                // name; for example, a name "x.yml" is looked up as given, then as that char
                // followed by "x.yml".
                stream = memClassLoader.getInJarResourceAsStream((char) pathSeparatorChar + resourceName);
            }

            return stream;
        }
    }

    @CheckReturnValue
    public static byte[] readAll(InputStream input) throws IOException {
        return readAll(input, readBufferSize);
    }

    @CheckReturnValue
    public static byte[] readAll(InputStream input, int bufferSize) throws IOException {
        // Collects everything from input into memory; the input stream itself is left open for the
        // caller.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] bytes;
        try {
            copyStream(input, output, bufferSize);
            bytes = output.toByteArray();
        } catch (Throwable e) {
            // On failure the buffer is closed and the original throwable is rethrown unchanged,
            // including checked exceptions.
            if (Collections.singletonList(output).get(closeIndex) != null) {
                output.close();
            }
            throw e;
        }
        // On success the buffer is closed only after toByteArray has already copied its contents.
        if (Collections.singletonList(output).get(zeroIndex) != null) {
            output.close();
        }

        return bytes;
    }

    /**
     * The consumer writes through a DataWriter that wraps a DataOutputStream backed by the byte
     * buffer. Whatever it has written when accept returns becomes the result; an exception from
     * the consumer propagates and nothing is returned.
     */
    public static byte[] writeToBytes(Consumer<DataWriter> writer) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(output);
        writer.accept(new DataWriter(out));
        return output.toByteArray();
    }

    /**
     * digest() resets the MessageDigest, so it can be reused afterwards, but any data fed into it
     * before this call is included in this hash. IOException and every other throwable are
     * rethrown unchecked.
     */
    public static String digestHex(InputStream input, MessageDigest digest) {
        try {
            byte[] buffer = new byte[digestBufferSize];
            int read;
            // The loop also stops on a read of 0, not just at end of stream, because it tests for
            // a positive count.
            while ((read = input.read(buffer)) > 0) {
                digest.update(buffer, digestOffset, read);
            }
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            byte[] hashBytes = hash;
            int length = hashBytes.length;

            for (int index = digestStart; index < length; ++index) {
                byte b = hashBytes[index];
                // Each byte is masked with byteMask, offset by hexBias and written in base
                // hexRadix, and its first hexPrefixLength characters are dropped. The pieces are
                // appended in digest order.
                hexString.append(Integer.toString((b & byteMask) + hexBias, hexRadix).substring(hexPrefixLength));
            }

            return hexString.toString();
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by the name "a" in bootstrapCallSite.
    private static String a(int index, long offset) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key material is offset XORed with two constants, so a different offset gives a different
        // key.
        long iv = offset ^ 0x13L ^ 0xc9338e56aff5f621L;
        // Decryption runs once per index; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 73, 66));
            }

            byte[] key = new byte[8];
            // Splits iv into eight bytes, most significant first, so key[i] is byte i counted from
            // the top; for example, iv 0x0102030405060708 gives key {1,2,3,4,5,6,7,8}.
            key[0] = (byte) ((int) (iv >>> (8 * 7)));

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (iv << (i * 8) >>> (8 * 7)));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Uses a zero-filled eight-byte IV, as initStrings does. The stored text is Base64
            // ciphertext and the plaintext is read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            cipherKey = -2901907896488880013L;
            // Uses the same XOR constant as a, without the extra 0x13 that a applies to its offset
            // argument.
            long iv = cipherKey ^ 0xc9338e56aff5f621L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) ((int) (iv >>> (8 * 7)));

            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) ((int) (iv << (i * 8) >>> (8 * 7)));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The values stored below stay as Base64 ciphertext; a decrypts each one on first use.
            int cases = 1;

            // With cases at 1, the loop runs only caseNumber 0, and that branch fills slot 0.
            for (int caseNumber = 0; caseNumber < cases; ++caseNumber) {
                switch (caseNumber) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 98, 69);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Any failure, including an unavailable algorithm, escapes the static initializer
            // unchecked and so fails class initialization.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Takes the bootstrap shape (Lookup, name, MethodType) and returns Object. It finds a static
     * method of this class using a descriptor from StringDecoder7.B, resolved with this class's
     * loader, adapts it to requestedType with asType, and wraps it in a MutableCallSite. Any
     * lookup or adaptation failure becomes a RuntimeException naming bootstrapName and
     * requestedType.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String bootstrapName, MethodType requestedType) {
        try {
            MethodHandle impl = caller.findStatic(ResourceStreams.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 121, 66), ResourceStreams.class.getClassLoader()));
            return new MutableCallSite(impl.asType(requestedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 121, 68) + bootstrapName + StringDecoder7.A("", (byte) 121, 65) + requestedType.toString(), e);
        }
    }

    /**
     * Throws its argument as-is. At each call site T is inferred as RuntimeException, so checked
     * exceptions pass without a throws clause. It never returns, which is why callers write "throw
     * rethrowUnchecked(...)": the compiler then treats that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        closeIndex = 0 >>> 81 | 0 << ~81 + 1;
        copyBufferSize = Integer.reverse(524288);
        readOffset = 0 >>> 214 | 0 << ~214 + 1;
        endOfStream = -1 >>> 97 | -1 << ~97 + 1;
        writeOffset = 0 >>> 179 | 0 << ~179 + 1;
        digestBufferSize = (131072 >>> 228 | 131072 << -228) & ~0;
        digestOffset = 0 >>> 85 | 0 << -85;
        digestStart = Integer.reverse(0);
        byteMask = (32640 >>> 103 | 32640 << ~103 + 1) & ~0;
        hexBias = 262144 >>> 170 | 262144 << -170;
        hexRadix = Integer.reverse(134217728);
        hexPrefixLength = 4096 >>> 236 | 4096 << ~236 + 1;
        cacheIndexBase = (0 >>> 117 | 0 << ~117 + 1) & ~0;
        indexMask = -1 >>> 239 | -1 << -239;
        decryptSeed = Long.reverse(439249694701018603L);
        pathSeparatorChar = Integer.reverse(-201326592);
        cacheCount = (536870912 >>> 157 | 536870912 << ~157 + 1) & ~0;
        encryptedCount = 4096 >>> 76 | 4096 << ~76 + 1;
        defaultCopyBufferSize = Integer.reverse(524288);
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings
        // and a later needs decryptedCache.
        decryptedCache = new String[cacheCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Takes the value defaultCopyBufferSize holds at this point.
        bulkBufferSize = defaultCopyBufferSize;
    }

    /**
     * Cell 0 holds the call site, or the LinkageError raised while making it; once an error is
     * stored, every later call rethrows it instead of retrying. invokeExact needs the target type
     * to be exactly (int, long) to String, which site checks against decryptType. Any throwable
     * from the target passes on unchanged.
     */
    private static String linkSite(int index, long offset) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, offset);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle found by a static lookup with bootstrapType. failure turns
     * reflective errors into the matching LinkageError, and get throws a cached error again on
     * every call.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ResourceStreams.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] spec = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, spec);
    }

    private static MethodType decryptType() {
        Class<?>[] spec = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, spec);
    }

    /**
     * Write-once result holder: either value or error is set. cells uses slot 0 for the call site
     * and slot 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race the first result
            // wins and every caller gets that stored result back instead of its own.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors propagate unchanged; any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The result goes
         * through an identity handle for the class in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned
         * directly. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException get their matching Error and anything else gets
         * IncompatibleClassChangeError, with the original cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError link = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                link = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(error.getMessage());
            }

            link.initCause(error.getCause() == null ? error : error.getCause());
            return link;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used for throwables raised while invoking
         * the call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
