/*
 * Static helpers for copying, reading, digesting and Base64-decoding streams, and for opening
 * resources through the MemClassLoader that loaded this class. Stream copies all go through
 * pipeBuffered, which reads until end of stream and flushes but never closes either stream.
 * Message text is held encrypted in stringTable, which the static initializer fills. It is
 * decrypted lazily by a(), reached through decodeCall via a MutableCallSite that is linked on
 * first use. Linkage caches the linked site, the bootstrap handle, or the LinkageError from
 * linking, so later calls reuse or rethrow the same outcome.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceStreams {
    /**
     * Evaluates to 1, the number of leading characters dropped from each three-digit hex string in
     * digestToHex.
     */
    private static int hexPrefixLength = Integer.reverse(Integer.MIN_VALUE);
    private static int hexOffset = Integer.reverse(8388608);
    /**
     * Evaluates to 1, so stringTable has a single slot, matching the one entry loadStringTable
     * fills.
     */
    private static int stringCount = (2 >>> 129 | 2 << ~129 + 1);
    private static String[] stringTable;
    /**
     * One slot per stringTable entry, filled by a() on first decryption so later calls skip the
     * cipher work.
     */
    private static String[] decryptedCache;
    /**
     * Evaluates to 0xFF, which turns a signed byte into 0..255 before it is formatted as hex.
     */
    private static int byteMask = (267386880 >>> 148 | 267386880 << ~148 + 1) & ~0;
    private static int digestChunkSize = Integer.reverse(262144);
    private static int readBufferSize = Integer.reverse(524288);
    private static long linkKeyHigh = Long.reverse(7065876750027537225L);
    private static long linkKeyLow = Long.reverse(8646911284551352320L);
    /**
     * Evaluates to -1, the end-of-stream result of InputStream.read that stops pipeBuffered.
     */
    private static int readDataOffset = (-1 >>> 238 | -1 << -238) & ~0;
    private static int chunkSize = ((131072 >>> 101 | 131072 << ~101 + 1) & ~0);
    private static int offset = (0 >>> 187 | 0 << ~187 + 1) & ~0;
    private static int readableResourceArg = 1048576 >>> 40 | 1048576 << ~40 + 1;
    private static int writeOffset = (0 >>> 161 | 0 << -161) & ~0;
    /**
     * Evaluates to 0, so openResource searches the in-jar resources rather than the parent loader.
     */
    private static int useParentFirstLoader = Integer.reverse(0);
    /**
     * Cast to a char and put in front of the resource name when the lookup through the parent
     * loader finds nothing; it has the same value as inJarPrefix.
     */
    private static int port = ((24064 >>> 9 | 24064 << -9) & ~0);
    private static int readStartOffset = Integer.reverse(0);
    private static int inJarPrefix = 98566144 >>> 149 | 98566144 << ~149 + 1;
    private static int cacheCount = Integer.reverse(Integer.MIN_VALUE);
    private static long encryptionKey;
    private static int messageIndex = Integer.reverse(0);
    /**
     * Assigned in the static block after loadStringTable, so it is set only if that call returns
     * normally.
     */
    private static final int defaultChunkSize;
    private static int hexRadix = (Integer.MIN_VALUE >>> 27 | Integer.MIN_VALUE << ~27 + 1) & ~0;
    private static int digestStart = (0 >>> 55 | 0 << ~55 + 1) & ~0;

    static {
        // Both arrays must exist before loadStringTable writes stringTable[0] and before a() reads
        // decryptedCache; any throwable from loadStringTable escapes the initializer and fails
        // class initialization.
        decryptedCache = new String[cacheCount];
        stringTable = new String[stringCount];
        loadStringTable();
        defaultChunkSize = chunkSize;
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String name) {
        // Passes false, since useParentFirstLoader is 0, so the default lookup uses
        // getInJarResourceAsStream and then its prefixed fallback.
        return openResourceOf(name, useParentFirstLoader != 0);
    }

    public static void pipeStream(InputStream in, OutputStream out) throws IOException {
        // Copies with a 4096-byte buffer; neither stream is closed, so the caller still owns both.
        pipeBuffered(in, out, readableResourceArg);
    }

    public static String digestToHex(InputStream in, MessageDigest digest) throws IOException {
        byte[] buf = new byte[digestChunkSize];
        int read;
        // Stops on a return of 0 as well as on -1, so a stream that returns 0 ends the digest
        // early.
        while ((read = in.read(buf)) > 0) {
            digest.update(buf, offset, read);
        }

        // digest() also resets the MessageDigest, so the same instance can be reused for a later
        // stream.
        byte[] digested = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (int index = digestStart; index < digested.length; index++) {
            // Adding 256 forces exactly three hex digits, and the first is dropped; for byte 0x0A,
            // (10 & 0xFF) + 256 = 266 gives "10a", which yields "0a", so the result has two
            // characters per digest byte.
            sb.append(Integer.toString((digested[index] & byteMask) + hexOffset, hexRadix).substring(hexPrefixLength));
        }
        return sb.toString();
    }

    @CheckReturnValue
    public static ByteArrayInputStream stringToStream(String str, Charset charset) {
        // Despite the name, the string's bytes are Base64-decoded, so input that is not valid
        // Base64 makes the JDK decoder throw IllegalArgumentException.
        return decodeBase64Stream(str.getBytes(charset));
    }

    @CheckReturnValue
    public static byte[] readStreamBytes(InputStream in) throws IOException {
        return readStreamBytes(in, readBufferSize);
    }

    @CheckReturnValue
    public static ByteArrayInputStream utf8Stream(String content) {
        return stringToStream(content, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static byte[] readStreamBytes(InputStream in, int bufferSize) throws IOException {
        // The try-with-resources block closes only the byte buffer and leaves the input stream
        // open.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            pipeBuffered(in, out, bufferSize);
            return out.toByteArray();
        }
    }

    /**
     * Collects whatever the consumer writes through the DataWriter and returns the bytes once
     * accept returns.
     */
    public static byte[] buildBytes(Consumer<DataWriter> writer) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.accept(new DataWriter(new DataOutputStream(out)));
        return out.toByteArray();
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResourceOf(String name, boolean parentFirst) {
        ClassLoader classLoader = ResourceStreams.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            // The message text comes from decodeCall with entry 0, followed by the loader's class
            // name; any loader other than MemClassLoader is rejected before a lookup.
            throw new IllegalArgumentException(decodeCall(messageIndex, linkKeyHigh ^ linkKeyLow) + classLoader.getClass().getCanonicalName());
        }
        MemClassLoader mem = (MemClassLoader) classLoader;
        InputStream stream = parentFirst
                ? mem.getParentLoader().getResourceAsStream(name)
                : mem.getInJarResourceAsStream(name);
        if (stream == null) {
            // Retries once with a single character put in front of the name, using the same loader
            // as the first try; this result may still be null, hence @Nullable.
            return parentFirst ? mem.getParentLoader().getResourceAsStream((char) port + name) : mem.getInJarResourceAsStream((char) inJarPrefix + name);
        }
        return stream;
    }

    private static void loadStringTable() {
        try {
            encryptionKey = -7864226071505211322L;
            // The stored long is XORed with a fixed mask to get the 64-bit key, whose bytes become
            // the DES key.
            long key = encryptionKey ^ 0xa088c48ff1a4bd4aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key big-endian: byte i is the key shifted left by 8*i bits and then right
            // by 56, so index 0 holds the most significant byte and index 7 the least.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypt mode with an all-zero 8-byte IV; the same key and IV scheme is used by a().
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Only the first entry is ever loaded; the other cases are never reached.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        stringTable[0] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.B("", (byte) 116, 66);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.D("", (byte) 116, 68);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception escape undeclared, so the original throwable
            // reaches the static initializer unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * bufferSize must be positive: with 0, each read of length 0 returns 0, never -1, and the loop
     * would not end.
     */
    public static void pipeBuffered(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buf = new byte[bufferSize];
        int read;
        // Each chunk starts at offset 0, and only the count actually read is written, so a short
        // read never copies stale bytes from an earlier pass.
        while ((read = in.read(buf, readStartOffset, bufferSize)) != readDataOffset) {
            out.write(buf, writeOffset, read);
        }
        out.flush();
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Stream(byte[] value) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(value));
    }

    // Resolved by name through the bootstrap method below.
    private static String a(int index, long callSiteId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the call-site id XORed with 0x1e and with the same mask
        // loadStringTable uses, so callers must pass an id matching the key the entry was
        // encrypted with.
        long callSiteKey = callSiteId ^ 0x1eL ^ 0xa088c48ff1a4bd4aL;
        // Only the first call for an index does the cipher work; later calls return the cached
        // text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (callSiteKey >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (callSiteKey << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec IV = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IV);
            // The table entry is Base64 text whose decoded bytes are the ciphertext; a wrong key
            // typically shows up here as BadPaddingException.
            byte[] origin = cipher.doFinal(Base64.getDecoder().decode(stringTable[index]));
            decryptedCache[index] = new String(origin, StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any throwable, checked or not, is thrown as-is while
        // the signature declares nothing.
        throw (T) thrown;
    }

    // Links the call site on first use and invokes its target.
    private static String decodeCall(int i, long j) {
        // Cell 0 holds the linked call site, or the LinkageError from linking it, so linking is
        // tried at most once per stored outcome.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError ex) {
                linkage = Linkage.keep(0, null, ex);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // invokeExact needs the (int, long)String type exactly; Linkage.site has already
            // checked that the target has that type.
            return (String) target.invokeExact(i, j);
        } catch (Throwable ex) {
            throw Linkage.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle, or the error from looking it up.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(ResourceStreams.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflection failures are turned into the matching LinkageError so get() can
                // rethrow them unchecked.
                linkage = Linkage.keep(1, null, Linkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = Linkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        Class<?> returnClass = Object.class;
        return MethodType.methodType(returnClass, parameterTypes);
    }

    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        Class<?> returnClass = String.class;
        return MethodType.methodType(returnClass, parameterTypes);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle impl = caller.findStatic(ResourceStreams.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 81, 68), ResourceStreams.class.getClassLoader()));
            // The found method is adapted to the requested type and wrapped in a MutableCallSite;
            // decodeCall's cast and invokeExact rely on that result.
            return new MutableCallSite(impl.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 81, 65) + name + StringDecoder7.E("", (byte) 81, 69) + type.toString(), ex);
        }
    }

    /**
     * Holds a cached value or a LinkageError; exactly one of them is set by the callers shown
     * here.
     */
    private static final class Linkage {
        final LinkageError error;
        final Object value;
        /**
         * Index 0 is the decode call site and index 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps only the first outcome stored for a cell, so racing threads all
            // return the winner's Linkage rather than their own.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                // A failed link is never retried; every later use rethrows the same stored error.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type is rejected
                // before the site is cached.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                // Errors pass through unchanged, while other throwables are wrapped as
                // BootstrapMethodError, which is a LinkageError that the caller can cache.
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as-is; otherwise the exception type picks the
            // error, e.g. NoSuchMethodException becomes NoSuchMethodError and
            // IllegalAccessException becomes IllegalAccessError.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the reflective exception, or its own cause, as the cause so the stack trace is
            // not lost.
            e.initCause(ex.getCause() != null ? ex.getCause() : ex);
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
            // Same unchecked-cast rethrow as rethrow(), used so decodeCall can pass on any
            // throwable from invokeExact undeclared.
            throw (T) ex;
        }
    }
}
