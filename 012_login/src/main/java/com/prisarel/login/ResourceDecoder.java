/*
 * Static stream and resource helpers sit beside a lazily linked string-decryption path.
 * readAllBytes calls readBytes, which drives copyStreamBuffered into an in-memory buffer; the
 * string helpers Base64-decode their input into a ByteArrayInputStream. Resources are served only
 * through a MemClassLoader. Error-message text comes from decryptLinked, which links a call site
 * once, caches it (or its linkage failure) in CallSiteCache, and invokes its target with a key id
 * and a long. The static initializer must run first because it sizes stringCache and
 * encryptedStrings and fills the latter.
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

public class ResourceDecoder {
    private static int hexMask;
    private static String[] stringCache;
    private static int eofValue;
    private static int zeroOffset;
    private static int substringStart;
    private static int defaultBufferSize;
    private static int resourceOffset;
    private static int defaultFlag;
    private static int keyIndex;
    private static long keyHigh;
    private static final int DEFAULT_CAPACITY;
    private static int zeroIndexB;
    private static int digestBufferSize;
    private static long keySeed;
    private static int encryptedCount;
    private static int cacheSize;
    private static int writeOffset;
    private static int capacityValue;
    private static int hexRadix;
    private static int resourceNamePrefix;
    private static int startIndex;
    private static int zeroIndexA;
    /**
     * Starting chunk size for readAllBytes, not a cap: copyStreamBuffered keeps reading until end
     * of stream whatever its value.
     */
    private static int readLimit = Integer.reverse(524288);
    private static int digitOffset;
    /**
     * Base64 ciphertexts indexed by key id. a() decrypts entry keyId and memoizes the result at
     * the same index of stringCache, so both arrays must be long enough for every key id used.
     */
    private static String[] encryptedStrings;
    private static int digestOffset;
    private static long keyLow;

    static {
        // cacheSize and encryptedCount must be computed before the two arrays are allocated below.
        // Both arrays must exist before initStrings writes into encryptedStrings.
        zeroIndexB = (0 >>> 223 | 0 << -223) & ~0;
        zeroIndexA = Integer.reverse(0);
        defaultBufferSize = 2 >>> 85 | 2 << ~85 + 1;
        zeroOffset = (0 >>> 120 | 0 << ~120 + 1) & ~0;
        eofValue = Integer.reverse(-1);
        writeOffset = Integer.reverse(0);
        digestBufferSize = Integer.reverse(262144);
        digestOffset = Integer.reverse(0);
        startIndex = (0 >>> 181 | 0 << ~181 + 1) & ~0;
        hexMask = Integer.reverse(-16777216);
        digitOffset = 2097152 >>> 13 | 2097152 << ~13 + 1;
        hexRadix = 524288 >>> 15 | 524288 << ~15 + 1;
        substringStart = Integer.reverse(Integer.MIN_VALUE);
        defaultFlag = (0 >>> 127 | 0 << ~127 + 1) & ~0;
        keyIndex = Integer.reverse(0);
        keyLow = Long.reverse(-6164088396492862199L);
        keyHigh = Long.reverse(-3458764513820540928L);
        resourceNamePrefix = Integer.reverse(-201326592);
        resourceOffset = (47 >>> 96 | 47 << ~96 + 1) & ~0;
        cacheSize = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        capacityValue = 16384 >>> 34 | 16384 << -34;
        stringCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // DEFAULT_CAPACITY is final, so it is assigned exactly once, here, after capacityValue is
        // known.
        DEFAULT_CAPACITY = capacityValue;
    }

    /**
     * Runs the writer synchronously on a DataOutputWriter over an in-memory stream and returns the
     * bytes present once accept returns.
     */
    public static byte[] buildBytes(Consumer<DataOutputWriter> writer) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(output);
        writer.accept(new DataOutputWriter(dos));
        return output.toByteArray();
    }

    /**
     * Resolves a static method of this class by a name built from a byte array and a descriptor
     * from StringDecoder7. It adapts that method to mt with asType and wraps it in a
     * MutableCallSite; any failure becomes a RuntimeException whose message includes name and mt.
     */
    private static Object makeCallSite(MethodHandles.Lookup lookup, String name, MethodType mt) {
        try {
            String dynname = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType dynMt = MethodType.fromMethodDescriptorString((StringDecoder7.D("", (byte) 119, 68)), ResourceDecoder.class.getClassLoader());
            return new MutableCallSite(lookup.findStatic(ResourceDecoder.class, dynname, dynMt).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException((StringDecoder7.F("", (byte) 119, 70)) + name + (StringDecoder7.D("", (byte) 119, 68)) + mt.toString(), e);
        }
    }

    @Nullable
    @CheckReturnValue
    public static InputStream openResource(String resource) {
        // Delegates with pl set by whether defaultFlag is nonzero.
        return openResourceFrom(resource, defaultFlag != 0);
    }

    @Nullable
    @CheckReturnValue
    public static InputStream openResourceFrom(String resource, boolean pl) {
        ClassLoader cl = ResourceDecoder.class.getClassLoader();
        // Only a MemClassLoader can serve resources. Any other loader fails at once with
        // IllegalArgumentException, whose message ends with that loader's canonical class name.
        if (!(cl instanceof MemClassLoader)) {
            throw new IllegalArgumentException((decryptLinked(keyIndex, keyLow ^ keyHigh)) + cl.getClass().getCanonicalName());
        }

        MemClassLoader clazzLoader = (MemClassLoader) cl;
        // pl true reads through the parent loader, false through the jar's own resources. If the
        // first lookup returns null, the same source is retried with a one-character prefix cast
        // from that branch's own int constant, and null is returned if that also fails.
        InputStream in = pl ? clazzLoader.getParentLoader().getResourceAsStream(resource) : clazzLoader.getInJarResourceAsStream(resource);
        if (in == null) {
            in = pl ?
                    clazzLoader.getParentLoader().getResourceAsStream((char) resourceNamePrefix + resource) :
                    clazzLoader.getInJarResourceAsStream((char) resourceOffset + resource);
        }
        return in;
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Stream(byte[] data) {
        // Decodes the whole array up front, so malformed Base64 throws IllegalArgumentException
        // before any stream is created.
        return new ByteArrayInputStream(Base64.getDecoder().decode(data));
    }

    public static String digestToHex(InputStream pubKey, MessageDigest digest) throws IOException {
        byte[] buf = new byte[digestBufferSize];
        int len;
        // Reading stops once read returns zero or less. The stream is left open, and digest()
        // resets the MessageDigest after producing the bytes.
        while ((len = pubKey.read(buf)) > 0) {
            digest.update(buf, digestOffset, len);
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (int index = startIndex; index < bytes.length; index++) {
            // Each byte is masked with hexMask, offset by digitOffset, written in radix hexRadix,
            // and then trimmed from index substringStart, one piece per digest byte.
            String hex = Integer.toString((bytes[index] & hexMask) + digitOffset, hexRadix);
            sb.append(hex.substring(substringStart));
        }
        return sb.toString();
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream stream) throws IOException {
        return readBytes(stream, readLimit);
    }

    public static void copyStream(InputStream src, OutputStream dst) throws IOException {
        // defaultBufferSize only sets the chunk size; copyStreamBuffered handles end of stream and
        // flushing.
        copyStreamBuffered(src, dst, defaultBufferSize);
    }

    @CheckReturnValue
    public static ByteArrayInputStream utf8Stream(String s) {
        // The result holds the Base64-decoded bytes of s's UTF-8 text, not that text itself.
        return encodeStream(s, StandardCharsets.UTF_8);
    }

    public static void copyStreamBuffered(InputStream src, OutputStream dst, int bufSize) throws IOException {
        byte[] buf = new byte[bufSize];
        // Copies chunks of at most bufSize until read reports eofValue, then flushes dst without
        // closing either stream. A bufSize of zero makes read return zero every time, so the loop
        // never ends, and a negative size fails when the buffer is allocated.
        for (int len; (len = src.read(buf, zeroOffset, bufSize)) != eofValue; ) {
            dst.write(buf, writeOffset, len);
        }

        dst.flush();
    }

    private static void initStrings() {
        try {
            keySeed = -8020357500781777323L;
            // The 8 key bytes come from seed most significant byte first, and mode 2 is
            // Cipher.DECRYPT_MODE with an all-zero IV.
            long seed = keySeed ^ 0x4d82b5ffe0e6b2ffL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((seed << (i * 8)) >>> 56);
            }
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // count is 1, so only case 0 runs, and encryptedStrings[0] is filled from
            // StringDecoder7.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 58, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave undeclared. The JVM then reports the failure
            // as ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(t);
        }
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream is, int startBufSize) throws IOException {
        // Buffers the entire stream in memory; startBufSize only sets the copy chunk size. The
        // buffer is closed on failure, before the original throwable is rethrown, and again on
        // success.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] result;
        try {
            copyStreamBuffered(is, baos, startBufSize);
            result = baos.toByteArray();
        } catch (Throwable t) {
            if (Collections.singletonList(baos).get(zeroIndexA) != null) {
                baos.close();
            }
            throw t;
        }
        if (Collections.singletonList(baos).get(zeroIndexB) != null) {
            baos.close();
        }
        return result;
    }

    @CheckReturnValue
    public static ByteArrayInputStream encodeStream(String s, Charset charset) {
        // Converts s to bytes in charset, then Base64-decodes them, so s must already be Base64
        // text.
        return decodeBase64Stream(s.getBytes(charset));
    }

    // looked up by name from makeCallSite
    private static String a(int keyId, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // l is XORed with two constants before its bytes become the DES key.
        l = l ^ 0xbL ^ 0x4d82b5ffe0e6b2ffL;
        // Decrypts at most once per keyId when calls are sequential. A cached entry is returned
        // even if a later call passes a different l, and with no locking, concurrent first calls
        // may each decrypt.
        if (stringCache[keyId] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException((StringDecoder7.B("", (byte) 63, 66)));
            }
            byte key[] = new byte[8];
            key[0] = (byte) (l >>> 56);
            // Each shift moves byte i to the top and >>> 56 keeps only that byte. For example, l =
            // 0x0102030405060708 gives key bytes 01 02 03 04 05 06 07 08.
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) ((l << (i * 8)) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(2, secretKey, iv);
            // The ciphertext is Base64-decoded, decrypted and read as UTF-8. A wrong key can make
            // doFinal throw BadPaddingException.
            stringCache[keyId] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyId])), StandardCharsets.UTF_8);
        }
        return stringCache[keyId];
    }

    /**
     * Throws t unchanged. The cast to T is erased, so checked throwables pass without being
     * declared; the return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptLinked(int keyId, long l) {
        // Slot 0 holds the linked call site. A LinkageError raised while linking is cached as
        // well, and get() rethrows it on every later call.
        CallSiteCache linked = CallSiteCache.cache.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(0, CallSiteCache.createSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError t) {
                linked = CallSiteCache.store(0, null, t);
            }
        }

        try {
            // invokeExact needs the exact type (int, long) returning String, which is why the
            // arguments stay primitive and the result is cast to String right in the call
            // expression.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyId, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowAny(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle. Reflective lookup failures are turned into the
        // matching LinkageError so that they are cached and rethrown the same way.
        CallSiteCache linked = CallSiteCache.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(ResourceDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError t) {
                linked = CallSiteCache.store(1, null, t);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This is the bootstrap shape (Lookup, String, MethodType) returning Object, matching the
        // three arguments decryptLinked passes to createSite.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static final class CallSiteCache {

        /**
         * Two slots: index 0 for the linked call site, index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int keyId, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot. When threads race, the first stored entry
            // wins, and every caller gets that same entry back.
            cache.compareAndSet(keyId, null, new CallSiteCache(value, error));
            return cache.get(keyId);
        }

        Object get() {
            // A cached failure is thrown on each access, so a failed link is never retried.
            if (error != null) throw error;
            return value;
        }

        /**
         * Accepts the bootstrap result only if it is a CallSite whose target type equals args[2].
         * Errors pass through unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return cs;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first being Lookup. The result is
         * then cast through an identity handle on the class in args[2], so a value of the wrong
         * type ends as BootstrapMethodError wrapping ClassCastException.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise the error defaults to
         * IncompatibleClassChangeError and is replaced by the matching type, so
         * NoSuchMethodException becomes NoSuchMethodError; the cause is set to the original cause,
         * or to the exception itself when there is none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError le = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    le = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    le = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    le = new NoSuchFieldError(e.getMessage());
                }

                le.initCause(e.getCause() == null ? e : e.getCause());
                return le;
            }
        }

        /**
         * Uses the same erasure-based throw as the outer rethrow, so the Throwable from
         * invokeExact leaves decryptLinked without being wrapped.
         */
        static <T extends Throwable> RuntimeException rethrowAny(Throwable t) throws T {
            throw (T) t;
        }
    }


}
