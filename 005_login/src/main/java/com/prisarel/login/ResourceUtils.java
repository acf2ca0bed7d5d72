/*
 * Static helpers that read resources through the MemClassLoader that loaded this class, copy and
 * buffer streams, Base64-decode strings into streams, build byte arrays through SafeDataOutput,
 * and hex-encode a MessageDigest. Buffer sizes, offsets, the end-of-stream marker and similar
 * values are static fields set once in the static initializer, which also fills the encoded string
 * table. Error text comes from callSite, which links a MutableCallSite on first use, caches that
 * link or its LinkageError in CallSiteLinkage.cells, and targets method a, which DES-decrypts a
 * Base64 table entry and memoizes the plaintext in decodedStrings. readAllBytes and
 * copyStreamDefault both end up in copyStream.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceUtils {

    /**
     * Picks the loader from the useParentLoader field set in the static initializer; any nonzero
     * value selects the parent loader.
     */
    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String name) {
        return openResource(name, useParentLoader != 0);
    }

    /**
     * Throws IllegalArgumentException unless this class was loaded by a MemClassLoader; the
     * message is a string from callSite followed by the actual loader's class name. The name is
     * looked up in either the parent loader or the in-jar resources. If that yields null, it
     * retries once with a prefix character, and it returns null if both lookups fail.
     */
    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String name, boolean parentLoader) {
        ClassLoader loader = ResourceUtils.class.getClassLoader();
        if (!(loader instanceof MemClassLoader)) {
            throw new IllegalArgumentException(callSite(keyIndex, keySeed) + loader.getClass().getCanonicalName());
        }

        MemClassLoader memClassLoader = (MemClassLoader) loader;
        InputStream is = parentLoader ? memClassLoader.getParentLoader().getResourceAsStream(name) : memClassLoader.getInJarResourceAsStream(name);
        // The prefix is an int field cast to char, so only its low 16 bits become the single
        // leading character.
        if (is == null) {
            is = parentLoader ? memClassLoader.getParentLoader().getResourceAsStream((char) parentPrefix + name) :
                    memClassLoader.getInJarResourceAsStream((char) resourcePrefix + name);
        }
        return is;
    }

    /**
     * Same as copyStream, with the class-wide copyBufferSize as chunk size.
     */
    public static void copyStreamDefault(InputStream is, OutputStream os) throws IOException {
        copyStream(is, os, copyBufferSize);
    }

    /**
     * Reads into a fresh buffer until read returns endOfStream and writes only the count actually
     * read, so a short read never writes stale bytes. It flushes at the end. Neither stream is
     * closed, so the caller owns both. A negative bufferSize fails when the array is allocated.
     */
    public static void copyStream(InputStream is, OutputStream os, int bufferSize) throws IOException {
        int read;
        byte[] bytes = new byte[bufferSize];
        while ((read = is.read(bytes, readOffset, bufferSize)) != endOfStream) {
            os.write(bytes, writeOffset, read);
        }
        os.flush();
    }

    /**
     * The consumer writes through a SafeDataOutput over a DataOutputStream over an in-memory
     * buffer. The bytes it wrote are returned as a new array after accept returns, and any
     * exception from the consumer propagates instead.
     */
    public static byte[] writeBytes(Consumer<SafeDataOutput> consumer) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        consumer.accept(new SafeDataOutput(new DataOutputStream(baos)));
        return baos.toByteArray();
    }

    /**
     * The string is encoded with UTF-8 and then Base64-decoded, so the stream holds the decoded
     * payload rather than the string's own bytes.
     */
    @CheckReturnValue
    public static ByteArrayInputStream utf8Stream(String s) {
        return encodeToStream(s, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    public static ByteArrayInputStream encodeToStream(String s, Charset charset) {
        return decodeBase64Stream(s.getBytes(charset));
    }

    /**
     * Uses the basic Base64 decoder, which throws IllegalArgumentException on characters outside
     * the standard alphabet, line breaks included.
     */
    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Stream(byte[] bytes) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
    }

    /**
     * Reads to end of stream in chunks of defaultBufferSize and leaves the stream open.
     */
    @CheckReturnValue
    public static byte[] readAllBytes(InputStream is) throws IOException {
        return readBytes(is, defaultBufferSize);
    }

    /**
     * Drains the stream into an in-memory buffer in chunks of size bytes and returns the contents.
     * Any Throwable from copying is rethrown unchanged after the buffer is closed. Closing a
     * ByteArrayOutputStream has no effect, so bytes taken before the close stay valid. The close
     * on each path is guarded by reading baos back from a one-element list at catchIndex or
     * finallyIndex.
     */
    @CheckReturnValue
    public static byte[] readBytes(InputStream is, int size) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes;
        try {
            copyStream(is, baos, size);
            bytes = baos.toByteArray();
        } catch (Throwable t) {
            if (Collections.singletonList(baos).get(catchIndex) != null)
                baos.close();
            throw t;
        }
        if (Collections.singletonList(baos).get(finallyIndex) != null)
            baos.close();
        return bytes;
    }

    /**
     * Feeds the digest until read returns zero or less, then turns each digest byte into text.
     * Each byte is masked with byteMask, offset by byteBias, written in radix and cut from
     * substringStart. digest() resets the MessageDigest, so it can be reused, and the stream is
     * left open.
     */
    public static String digestHex(InputStream is, MessageDigest digest) throws IOException {
        int read;
        byte[] bytes = new byte[digestBufferSize];
        while ((read = is.read(bytes)) > 0)  {
            digest.update(bytes, digestOffset, read);
        }

        bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (int index = digestStart; index < bytes.length; index++) {
            sb.append(Integer.toString((bytes[index] & byteMask) + byteBias, radix).substring(substringStart));
        }
        return sb.toString();
    }

    /**
     * Arguments callSite receives for the loader-mismatch message: the table index and the masked
     * seed that method a turns into the DES key.
     */
    private static int keyIndex;
    private static long keySeed;

    /**
     * Parallel tables by string index. encodedStrings holds Base64 ciphertext written by
     * initStrings, and decodedStrings caches each plaintext the first time a produces it.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;

    /**
     * Values assigned once in the static initializer and read by the stream, resource and digest
     * methods above.
     */
    private static int defaultBufferSize;
    private static int encodedStringCount;
    private static int resourcePrefix;
    private static int decodedStringCount;
    private static int digestBufferSize;
    private static long cipherKey;
    private static int endOfStream;
    private static int radix;
    private static int readOffset;
    private static int byteBias;
    private static int copyBufferSize;
    private static int substringStart;
    private static int chunkSize;
    private static int writeOffset;
    private static int byteMask;
    private static int parentPrefix;
    private static int finallyIndex;
    private static int digestOffset;
    private static int digestStart;
    private static int useParentLoader;
    private static int catchIndex;
    /**
     * Final copy of chunkSize, taken as the last step of class initialization.
     */
    private static final int chunkSizeSnapshot;

    static {
        // Each value is a bit rotation (x >>> n | x << -n, with ~n + 1 equal to -n and & ~0
        // changing nothing) or a bit reversal of a literal. Changing a value means recomputing its
        // whole expression.
        radix = (524288 >>> 47 | 524288 << -47) & ~0;
        parentPrefix = (394264576 >>> 23 | 394264576 << ~23 + 1) & ~0;
        resourcePrefix = Integer.reverse(-201326592);
        useParentLoader = Integer.reverse(0);
        readOffset = (0 >>> 103 | 0 << ~103 + 1) & ~0;
        writeOffset = 0 >>> 218 | 0 << ~218 + 1;
        copyBufferSize = (65536 >>> 132 | 65536 << -132) & ~0;
        chunkSize = Integer.reverse(524288);
        defaultBufferSize = (16 >>> 120 | 16 << ~120 + 1) & ~0;
        endOfStream = -1 >>> 10 | -1 << ~10 + 1;
        byteMask = Integer.reverse(-16777216);
        byteBias = 8 >>> 123 | 8 << ~123 + 1;
        keyIndex = (0 >>> 176 | 0 << ~176 + 1) & ~0;
        keySeed = Long.reverse(-477333264760738619L);
        substringStart = Integer.reverse(Integer.MIN_VALUE);
        digestOffset = 0 >>> 248 | 0 << ~248 + 1;
        digestStart = 0 >>> 179 | 0 << -179;
        digestBufferSize = Integer.reverse(262144);
        decodedStringCount = Integer.reverse(Integer.MIN_VALUE);
        encodedStringCount = 536870912 >>> 157 | 536870912 << -157;
        catchIndex = (0 >>> 252 | 0 << -252) & ~0;
        finallyIndex = (0 >>> 234 | 0 << ~234 + 1) & ~0;
        // The tables are sized after their counts are assigned, and both exist before initStrings
        // runs, because initStrings writes into encodedStrings.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStrings();
        chunkSizeSnapshot = chunkSize;
    }

    /**
     * Keeps the outcome of one lookup, either a value or the LinkageError it failed with, so each
     * later call gets the same result. Slot 0 of cells holds the string call site and slot 1 holds
     * the bootstrap handle.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first writer wins: compareAndSet fills only an empty cell, and the cell's current
         * content is returned, so racing threads all use one linkage even if each built its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Replays a stored failure on every call instead of retrying the link.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals args[2]. Errors pass through as they are, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object r = boot.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error ignored) {
                throw ignored;
            } catch (Throwable ignored) {
                throw new BootstrapMethodError(ignored);
            }
        }

        /**
         * Rejects a handle without a leading Lookup parameter and at least two parameters. It then
         * runs the handle and passes the result through an identity handle for the class in
         * args[2], so a value of the wrong type fails there.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error ignored) {
                throw ignored;
            } catch (Throwable boot0) {
                throw new BootstrapMethodError(boot0);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, anything
         * else maps to IncompatibleClassChangeError, and the cause, or the exception itself, is
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) out = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) out = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) out = new NoSuchFieldError(error.getMessage());
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        /**
         * Throws any Throwable, checked or not, without declaring it; the return type only lets
         * callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

    }

    /**
     * Builds a DES decryptor from cipherKey XORed with a fixed mask and fills the encoded table.
     * count is 1, so only iteration 0 runs and only case 0 assigns. Any failure, checked crypto
     * exceptions included, is rethrown unchanged and aborts class initialization.
     */
    private static void initStrings() {
        try {
            cipherKey = -6685964881393088784L;
            long local = cipherKey ^ 0x7158129e97767047L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The 64-bit value is split big-endian: byte i is (local << 8*i) >>> 56, so
            // 0x0102030405060708 gives the bytes 01 through 08 in order.
            keyBytes[0] = (byte) (local >>> 56);
            for (int index = 1; index < keyBytes.length; ++index) {
                keyBytes[index] = (byte) (local << index * 8 >>> 56);
            }
            SecretKey DESKey = skf.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, used with an eight-byte IV.
            cipher.init(2, DESKey, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 115, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 115, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable anyThrow) {
            throw rethrow(anyThrow);
        }
    }

    /**
     * On first use, links slot 0 by running the bootstrap handle with this class's lookup and the
     * (int, long) -> String type. Later calls reuse the cached CallSite or the cached error. The
     * target is called with invokeExact, and anything it throws escapes unwrapped through pass.
     */
    private static String callSite(int index, long seed) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method once into slot 1. Reflective failures are turned into
     * LinkageErrors through failure, so they are cached and replayed like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ResourceUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex1) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex1));
            } catch (LinkageError ex2) {
                link = CallSiteLinkage.keep(1, null, ex2);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * The type findStatic looks for when it resolves the bootstrap handle: (Lookup, String,
     * MethodType) -> Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * invokeExact in callSite needs the target to have exactly this type, and site checks it when
     * linking.
     */
    private static MethodType callSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap for the string call site: binds it to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the requested type. Lookup or conversion
            // failures become a RuntimeException whose message includes the name and the type.
            CallSite obj = new MutableCallSite(lookup.findStatic(ResourceUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 0, 67), ResourceUtils.class.getClassLoader())).asType(type));
            return obj;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70) + name + StringDecoder7.B("", (byte) 0, 66) + type.toString(), e);
        }
    }

    /**
     * Same unchecked-throw pattern as CallSiteLinkage.pass, used by initStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable anyThrow) throws T {
        throw ((T) anyThrow);
    }

    // Call-site target (looked up by name): decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The seed goes through two XORs before it becomes the key, so callers pass a masked seed
        // rather than the key bytes.
        seed ^= 111;
        seed ^= 0x7158129e97767047L;
        // Decryption, Base64 decoding and UTF-8 conversion run only while decodedStrings[index] is
        // null, so each index is decoded at most once per successful store.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A missing algorithm or provider is reported as a RuntimeException that does not
                // carry the original exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // An index outside the table throws ArrayIndexOutOfBoundsException, and a null
            // encodedStrings entry makes the decoder throw NullPointerException.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

}
