/*
 * Byte and stream helpers: Base64 decoding into streams, stream copying and reading, hex digests
 * of streams, and resource lookup through a MemClassLoader. openResource gets its error message
 * text from decryptBySite, which links a MutableCallSite once through the bootstrap method c and
 * then calls a(int, long). Built call sites and bootstrap handles are cached in
 * CallSiteLinkage.cells, and a keeps decrypted text in decryptedCache. The static initializer must
 * allocate decryptedCache and encodedStrings before initStrings fills encodedStrings.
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

public class ByteCodec {

    /**
     * The returned array holds exactly what the consumer wrote through the DataWriter before
     * accept returned.
     */
    public static byte[] buildBytes(Consumer<DataWriter> consumer) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        consumer.accept(new DataWriter(new DataOutputStream(baos)));
        return baos.toByteArray();
    }

    /**
     * Uses copyBufferSize as the buffer length and leaves both streams open.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        copyStream(is, os, copyBufferSize);
    }

    /**
     * The bytes are read as Base64 text with the basic decoder, so invalid input makes decode
     * throw IllegalArgumentException before any stream is built.
     */
    @CheckReturnValue
    public static ByteArrayInputStream base64Stream(byte[] bytes) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
    }

    /**
     * Reads up to bufferSize bytes at a time and writes each chunk straight out, stopping when
     * read returns the eofValue sentinel. The flush runs once after the loop, and neither stream
     * is closed, so the caller still owns both.
     */
    public static void copyStream(InputStream is, OutputStream os, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int length;
        while ((length = is.read(buffer, readOffset, bufferSize)) != eofValue) {
            os.write(buffer, writeOffset, length);
        }
        os.flush();
    }

    /**
     * The string must itself be Base64 text; the stream yields the decoded bytes, not the UTF-8
     * bytes of the string.
     */
    @CheckReturnValue
    public static ByteArrayInputStream utf8Stream(String string) {
        return toStream(string, StandardCharsets.UTF_8);
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String path) {
        ClassLoader classLoader = ByteCodec.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            // The message prefix comes from decryptBySite with index siteOffset & siteMask and
            // prefix siteKey, followed by the actual loader's class name.
            throw new IllegalArgumentException(decryptBySite(siteOffset & siteMask, siteKey) + classLoader.getClass().getCanonicalName());
        }
        MemClassLoader memClassLoader = (MemClassLoader) classLoader;
        InputStream inputStream = memClassLoader.getInJarResourceAsStream(path);
        if (inputStream == null) {
            // On a miss the path is retried with the character from resourcePrefix put in front;
            // if that also misses, null is returned.
            inputStream = memClassLoader.getInJarResourceAsStream((char) resourcePrefix + path);
        }
        return inputStream;
    }

    @CheckReturnValue
    public static ByteArrayInputStream toStream(String string, Charset charset) {
        return base64Stream(string.getBytes(charset));
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream is) throws IOException {
        // Same as readBytes with readBufferSize as the chunk length.
        return readBytes(is, readBufferSize);
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream inputStream, int bufferLength) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes;
        try {
            // The input stream is not closed here, so the caller keeps ownership of it.
            copyStream(inputStream, baos, bufferLength);
            bytes = baos.toByteArray();
        } catch (Throwable e) {
            // On failure the buffer is closed and the same throwable is rethrown unchanged, so
            // partial data is discarded.
            if (Collections.singletonList(baos).get(zeroIndex) != null) {
                baos.close();
            }
            throw e;
        }
        if (Collections.singletonList(baos).get(firstIndex) != null) {
            baos.close();
        }
        return bytes;
    }

    /**
     * The caller must pass a fresh or reset digest, because every byte read is added to its state.
     * The loop also ends when read returns 0, not only at end of stream. digest() finishes the
     * hash and resets the digest object.
     */
    public static String hexDigest(InputStream inputStream, MessageDigest digest) {
        try {
            int bytesRead;
            byte[] buffer = new byte[digestBufferSize];
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                digest.update(buffer, digestOffset, bytesRead);
            }
            byte[] hash = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int index = startIndex; index < hash.length; index++) {
                // Each hash byte is masked with byteMask, offset by hexBias, written in base
                // hexRadix, and has its first hexSkip characters dropped before it is appended.
                sb.append(Integer.toString((hash[index] & byteMask) + hexBias, hexRadix).substring(hexSkip));
            }
            return sb.toString();
        } catch (Throwable e) {
            // Checked exceptions such as IOException leave unchanged and unwrapped, through
            // rethrow.
            throw rethrow(e);
        }
    }

    // Bootstrap method that links the string decryption call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the call-site type requested by the caller,
        // so invokeExact in decryptBySite matches it exactly. Any lookup or descriptor failure
        // becomes a RuntimeException naming the site and type.
        try {
            return new MutableCallSite(lookup.findStatic(
                    ByteCodec.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0500\u0522\u0524\u0504\u0528\u0547\u053f\u0555\u0541\u0510\u054e\u0544\u0552\u054c\u0515\u053a\u055c\u055b\u0553\u0559\u0553\u0528",
                            (byte) 28, 69), ByteCodec.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u0485\u0492\u047e\u046b\u0467\u0490\u048a\u048b\u0496\u0487\u048c\u0473\u010e",
                    (byte) 28, 66) + name + StringDecoder7.D("\u0443", (byte) 28, 68) + type.toString(), e);
        }
    }

    private static String a(int idx, long prefix)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's prefix is XORed with two fixed constants to give the 64-bit key material. A
        // call with a different prefix derives a different key.
        prefix = prefix ^ 0x4aL ^ 0x230e492bd8a8b092L;
        // Decryption happens once per index; later calls return the cached string whatever prefix
        // they pass.
        if (decryptedCache[idx] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0463\u0470\u045c\u0449\u0445\u046e\u0468\u0469\u0474\u0465\u046a\u0451",
                        (byte) 11, 65));
            }
            byte[] rawKey = new byte[8];
            // The key bytes are taken most significant first: byte i is (prefix << 8i) >>> 56. For
            // example, 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
            rawKey[0] = (byte) (prefix >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) ((prefix << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, then decrypted, and the plain bytes are read as
            // UTF-8.
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Runs from the static initializer after both arrays exist, and fills encodedStrings for later
     * use by a.
     */
    private static void initStrings() {
        try {
            decryptKey = -4037051925120853921L;
            // The key is derived the same way as in a, by XOR with the same constant.
            long dPfx = decryptKey ^ 0x230e492bd8a8b092L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    68, 69, 83, 47, 67, 66, 67, 47,
                    80, 75, 67, 83, 53, 80, 97, 100,
                    100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (dPfx >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) ((dPfx << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            // The loop runs only with n equal to 0, so encodedStrings[0] gets the case 0 value.
            for (int n = 0; n < 1; n++) {
                switch (n) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.F("\u0532\u055e\u0536\u055d\u055e\u0557\u053d\u0564\u053b\u0559\u0546\u0521\u0555\u0545\u0522\u0536\u0528\u0538\u0569\u0559\u0541\u053b\u0544\u055f\u0534\u0543\u0560\u0557\u0554\u0547\u0579\u0547",
                                (byte) 41, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u011e\u014a\u0122\u0149\u014a\u0143\u0129\u0150\u0127\u0145\u0132\u010d\u0141\u0131\u010e\u0122\u0114\u0124\u0155\u0145\u012d\u012c\u0128\u014a\u0152\u0153\u0134\u0125\u0133\u0154\u0138\u0155\u016a\u0133\u014b\u0135\u013d\u014f\u016b\u0164\u0171\u016f\u0166\u0139",
                                (byte) 41, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u04a5\u0498\u04a6\u0467\u046a\u0497\u0490\u04ac\u048e\u0491\u04b0\u04ad\u04b3\u0482\u04a2\u04a5\u0476\u04a3\u0479\u04bb\u04bb\u04ac\u04aa\u048e\u0489\u048c\u048c\u0476\u04a2\u049a\u0499\u0492",
                                (byte) 41, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u0555\u052d\u0512\u0550\u054c\u0523\u052f\u0545\u054e\u0547\u0561\u0527\u0521\u056c\u055a\u054d\u0520\u0547\u053a\u056e\u0562\u0553\u0534\u0554\u0547\u0544\u0576\u056c\u054f\u0558\u053b\u054c",
                                (byte) 41, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // A failure here escapes the static initializer and reaches the first user of the
            // class as ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * The unchecked cast lets a checked throwable leave a method that does not declare it. The
     * RuntimeException return type exists only so callers can write throw rethrow(e); the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Must match c's parameter list exactly, or findStatic in lookupHandle fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodHandle lookupHandle() {
        // Slot 1 caches either the handle to c or the LinkageError from finding it. A failure is
        // cached too, so every later call rethrows it through get without retrying.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ByteCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The (int, long) to String shape of a; site checks the bootstrapped target against it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }

    private static String decryptBySite(int idx, long prefix) {
        // Slot 0 caches the call site built by running c once, or the LinkageError from building
        // it.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(
                                ByteCodec.lookupHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decryptType()), null);
            } catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // Checked exceptions declared by a pass through pass unchanged and unwrapped.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(idx, prefix);
        } catch (Throwable th) {
            throw CallSiteLinkage.pass(th);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. cells has two slots: 0 for
     * the decryption call site and 1 for the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            // When threads race, compareAndSet keeps only the first result, and every caller gets
            // that stored winner back rather than its own instance.
            cells.compareAndSet(idx, null, new CallSiteLinkage(value, error));
            return cells.get(idx);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is thrown again on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. args[2] is
                // used as the result class, and identity(type).invoke converts the bootstrap
                // result to it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * args must be lookup, name and MethodType in that order, because args[2] is compared with
         * the returned site's target type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the error type matching the exception class,
         * and its cause is set to the exception's own cause, or to the exception itself when that
         * is null.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError linkageError;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;

        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow; used in decryptBySite.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * Chunk length that readAllBytes passes to readBytes.
     */
    private static int readBufferSize = 262144 >>> 102 | 262144 << ~102 + 1;
    /**
     * Assigned in initStrings before the cipher key is derived from it.
     */
    private static long decryptKey;
    private static int bufferSize;
    /**
     * One slot per index, filled lazily by a.
     */
    private static String[] decryptedCache;
    /**
     * Filled by initStrings and Base64-decoded by a.
     */
    private static String[] encodedStrings;
    private static int readOffset = Integer.reverse(0);
    /**
     * Value of read that ends the copyStream loop.
     */
    private static int eofValue = (-1 >>> 52 | -1 << -52) & ~0;
    private static int writeOffset = 0 >>> 49 | 0 << ~49 + 1;
    private static int digestBufferSize = (268435456 >>> 239 | 268435456 << ~239 + 1) & ~0;
    private static int digestOffset = 0 >>> 89 | 0 << ~89 + 1;
    private static int firstIndex = Integer.reverse(0);
    private static int zeroIndex = (0 >>> 117 | 0 << -117) & ~0;
    private static int byteMask = (261120 >>> 106 | 261120 << ~106 + 1) & ~0;
    private static int hexSkip = Integer.reverse(Integer.MIN_VALUE);
    private static int startIndex = Integer.reverse(0);
    private static int hexBias = Integer.reverse(8388608);
    private static int hexRadix = Integer.reverse(134217728);
    /**
     * Buffer length used by the two-argument copyStream.
     */
    private static int copyBufferSize = 4096 >>> 32 | 4096 << ~32 + 1;
    private static int siteOffset = (0 >>> 34 | 0 << -34) & ~0;
    private static int siteMask = (-1 >>> 49 | -1 << ~49 + 1) & ~0;
    /**
     * Prefix passed to decryptBySite from openResource.
     */
    private static long siteKey = Long.reverse(-6333544370599256093L);
    /**
     * Cast to char and put in front of the path on the second resource lookup.
     */
    private static int resourcePrefix = Integer.reverse(-201326592);
    private static int cacheSize = 2 >>> 97 | 2 << -97;
    private static int encodedCount = (524288 >>> 51 | 524288 << -51) & ~0;
    /**
     * Final copy of bufferSize, set at the end of the static initializer.
     */
    private static final int maxBufferSize;
    static {
        // These fields are declared above the static block, so their initializers have already
        // run. The arrays must exist before initStrings runs, because it writes encodedStrings.
        decryptedCache = new String[cacheSize];
        bufferSize = 1048576 >>> 200 | 1048576 << -200;
        encodedStrings = new String[encodedCount];
        initStrings();
        maxBufferSize = bufferSize;
    }
}
