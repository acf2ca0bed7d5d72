/*
 * Provides static helpers that read streams into byte arrays, copy streams, decode Base64 text
 * into streams, hex-encode a message digest, build byte arrays through a BinaryWriter, and open
 * resources through the MemClassLoader that must have loaded this class. The static block computes
 * every constant once and sizes the string tables, and initEncodedStrings fills encodedStrings
 * before blockSize is set. Text that must be decrypted is fetched through linkSite. linkSite
 * lazily builds a MutableCallSite through the bootstrap method c and caches it in CallSiteLinker
 * cell 0, with the handle for c in cell 1. The call site's target is a, which decrypts an
 * encodedStrings entry on first use and caches it in decodedStrings.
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

public class ModuleFactory {

    private static int resourcePrefixChar;
    private static int decodedCacheSize;
    /**
     * Lazily filled cache that parallels encodedStrings; a null slot means that entry has not yet
     * been decrypted by a.
     */
    private static String[] decodedStrings;
    private static int encodedStringCount;
    private static int defaultBufferSizeAlt;
    private static long stringKey;
    /**
     * Base64 ciphertext entries written by initEncodedStrings and read by a through the same
     * index.
     */
    private static String[] encodedStrings;
    /**
     * Passed as the long argument through linkSite to a, where it is XORed with two constants to
     * form the DES key bytes.
     */
    private static long siteKey;
    private static int siteIndex;
    private static int readEndMarker;
    private static int defaultReadSize;
    /**
     * Assigned last in the static block, after the string tables are ready.
     */
    private static final int blockSize;
    private static int readOffset;
    private static int useParentLoader;
    private static int catchIndex;
    private static int writeOffset;
    private static int altPrefixChar;
    private static int digestSubstringStart;
    private static int digestBias;
    private static int digestBufferSize;
    private static int byteMask;
    private static int defaultBufferSize;
    private static int digestUpdateOffset;
    private static int digestStart;
    private static int nullIndex;
    private static int digestRadix;

    static {
        // Each constant is a bit reversal or rotation of a literal; for example, reversing 524288
        // (bit 19 set) gives bit 12, so the default read and copy buffer size is 4096.
        ModuleFactory.nullIndex = Integer.reverse(0);
        ModuleFactory.catchIndex = 0 >>> 123 | 0 << ~123 + 1;
        ModuleFactory.defaultReadSize = Integer.reverse(524288);
        ModuleFactory.defaultBufferSize = Integer.reverse(524288);
        ModuleFactory.readOffset = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        // Reversing -1 leaves -1, the value InputStream.read returns at end of stream, which ends
        // the loop in copyStream.
        ModuleFactory.readEndMarker = Integer.reverse(-1);
        ModuleFactory.writeOffset = (0 >>> 93 | 0 << -93) & ~0;
        ModuleFactory.digestBufferSize = 2097152 >>> 104 | 2097152 << -104;
        ModuleFactory.digestUpdateOffset = Integer.reverse(0);
        ModuleFactory.digestStart = (0 >>> 85 | 0 << -85) & ~0;
        // The shift distances 61 and -61 reduce to 29 and 3, so 0xE000001F is rotated left by 3,
        // giving 255, the mask that turns a signed byte into 0..255.
        ModuleFactory.byteMask = (-536870881 >>> 61 | -536870881 << ~61 + 1) & ~0;
        ModuleFactory.digestBias = Integer.reverse(8388608);
        ModuleFactory.digestRadix = 4096 >>> 8 | 4096 << -8;
        ModuleFactory.digestSubstringStart = Integer.reverse(Integer.MIN_VALUE);
        ModuleFactory.useParentLoader = Integer.reverse(0);
        ModuleFactory.siteIndex = Integer.reverse(0);
        ModuleFactory.siteKey = Long.reverse(-1091866103299100287L);
        ModuleFactory.altPrefixChar = (-536870907 >>> 29 | -536870907 << -29) & ~0;
        ModuleFactory.resourcePrefixChar = Integer.reverse(-201326592);
        // Both table sizes come out as 1, so each table has the single index 0, which is also the
        // value of siteIndex.
        ModuleFactory.decodedCacheSize = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
        ModuleFactory.encodedStringCount = (32768 >>> 143 | 32768 << -143) & ~0;
        ModuleFactory.defaultBufferSizeAlt = Integer.reverse(524288);
        ModuleFactory.decodedStrings = new String[ModuleFactory.decodedCacheSize];
        ModuleFactory.encodedStrings = new String[ModuleFactory.encodedStringCount];
        // Must run after both arrays are allocated, because it writes into encodedStrings.
        initEncodedStrings();
        blockSize = ModuleFactory.defaultBufferSizeAlt;
    }

    /**
     * Reads the whole stream in 4096-byte chunks; the caller still owns and must close the input.
     */
    @CheckReturnValue
    public static byte[] readStreamBytes(InputStream stream) throws IOException {
        return readStream(stream, ModuleFactory.defaultReadSize);
    }

    /**
     * Decodes the whole array in one step; malformed Base64 makes the JDK decoder throw
     * IllegalArgumentException.
     */
    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64(byte[] bytes) {
        return new ByteArrayInputStream(Base64.getDecoder().decode(bytes));
    }

    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64String(String text, Charset charset) {
        return decodeBase64(text.getBytes(charset));
    }

    /**
     * Any failure, including the checked crypto exceptions, goes through rethrow unchanged, so
     * while the class is being initialised it escapes the static block instead of being wrapped
     * here.
     */
    private static void initEncodedStrings() {
        try {
            stringKey = -9111757012175742114L;
            final long key = ModuleFactory.stringKey ^ 0xf2dd3c69d206509dL;
            final Cipher decryptCipher = Cipher.getInstance(new String(new byte[] { (byte) (14 + 54), (byte) (64 + 5), (byte) (8 + 75), (byte) (31 + 16), 67, 66, (byte) (25 + 42), (byte) (10 + 37), (byte) (26 + 54), (byte) (15 + 60), (byte) (64 + 3), (byte) (63 + 20), (byte) (33 + 20), (byte) (66 + 14), (byte) (5 + 92), (byte) (79 + 21), (byte) (19 + 81), (byte) (35 + 70), (byte) (106 + 4), (byte) (46 + 57) }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (31 + 37), 69, 83 }, StandardCharsets.UTF_8));
            final byte[] keyBytes;
            keyBytes = new byte[8];
            // The key is split big-endian: byte 0 is the top 8 bits, and shifting left by i*8 and
            // then right by 56 extracts byte i.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            decryptCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int objcount = 1;
            // With objcount set to 1 the loop runs once and takes case 0.
            for (int idx = 0; idx < objcount; idx++) {
                switch (idx) {

                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u00df\u00f6\u00c7\u00bb\u00c1\u00e7\u00cc\u00f7\u010b\u00dd\u00db\u00e3\u0100\u00ef\u00e4\u0102\u0100\u0107\u00f7\u0104\u0103\u0107\u00d4\u010d\u0114\u0114\u00d2\u011b\u011a\u010c\u010f\u010f", (byte) 7, 66);
                        break;
                    }

                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u00df\u00f6\u00c7\u00bb\u00c1\u00e7\u00cc\u00f7\u010b\u00dd\u00db\u00e3\u0100\u00ef\u00e4\u0102\u0100\u0107\u00f7\u0104\u0103\u00fb\u00d5\u0108\u00da\u00fa\u00f2\u0111\u00e0\u011b\u0110\u0113\u0102\u00f0\u00e7\u0100\u0115\u0127\u00fb\u00ff\u011f\u0119\u0110\u00f5", (byte) 7, 66);
                        break;
                    }

                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u03f9\u040c\u0431\u0402\u043a\u0424\u0442\u0422\u043b\u0403\u041f\u0406\u0442\u0440\u041c\u041f\u040b\u043e\u040e\u0427\u0444\u0456\u041d\u041e", (byte) 7, 68);
                        break;
                    }

                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("\u0435\u0437\u0410\u0436\u043a\u0424\u0421\u0435\u044b\u040c\u0423\u0429\u0407\u040c\u041c\u0427\u0410\u0449\u0443\u0431\u042a\u0446\u041d\u041e", (byte) 7, 68);
                        break;
                    }

                }
            }
        }
        catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Collects everything in memory; the input stream is left open and belongs to the caller.
     */
    @CheckReturnValue
    public static byte[] readStream(final InputStream input, final int bufferSize) throws IOException {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] byteArray;
        try {
            copyStream(input, output, bufferSize);
            byteArray = output.toByteArray();
        }
        catch (Throwable t) {
            // singletonList(output).get(0) is always output itself, so output is closed on both
            // the failure path and the normal path before the exception is rethrown unchanged.
            if (Collections.singletonList(output).get(ModuleFactory.catchIndex) != null) {
                output.close();
            }
            throw t;
        }
        if (Collections.singletonList(output).get(ModuleFactory.nullIndex) != null) {
            output.close();
        }
        return byteArray;
    }

    /**
     * bufferSize must be positive: a negative size fails when the array is allocated, and a
     * zero-length read returns 0 rather than -1, so the loop would never end.
     */
    public static void copyStream(final InputStream input, final OutputStream output, final int bufferSize) throws IOException {
        final byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = input.read(buffer, ModuleFactory.readOffset, bufferSize)) != ModuleFactory.readEndMarker) {
            output.write(buffer, ModuleFactory.writeOffset, read);
        }
        // Flushes output, but neither stream is closed here.
        output.flush();
    }

    // Target of the call site built in c(), found there by the name "a"
    private static String a(final int idx, final long objkey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Uses the same XOR constant as initEncodedStrings, plus 0x51, so the objkey passed
        // through linkSite determines the 8 key bytes.
        final long key = objkey ^ 0x51L ^ 0xf2dd3c69d206509dL;
        // Each index is decrypted only once; later calls return the cached string.
        if (decodedStrings[idx] == null) {
            Cipher decryptCipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] { (byte) (14 + 54), (byte) (67 + 2), (byte) (19 + 64), (byte) (7 + 40), (byte) (61 + 6), (byte) (46 + 20), (byte) (16 + 51), 47, (byte) (34 + 46), (byte) (62 + 13), (byte) (28 + 39), (byte) (69 + 14), (byte) (37 + 16), 80, (byte) (59 + 38), (byte) (49 + 51), (byte) (2 + 98), (byte) (61 + 44), (byte) (65 + 45), (byte) (70 + 33) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (23 + 45), 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.C("\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07ab\u07be\u07b5\u07a5\u07bd\u07b0\u07cf\u079d\u07bf\u07d4\u07ce\u07a1", (byte) 20, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            decryptCipher.init(2, secretKey, ivParameterSpec);
            // The entry is Base64-decoded and then decrypted; a wrong key usually shows up as the
            // declared BadPaddingException.
            final byte[] decryptedText = decryptCipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx]));
            decodedStrings[idx] = new String(decryptedText, StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(final String name) {
        // useParentLoader is 0, so this overload reads from the in-jar resources of
        // MemClassLoader.
        return openResource(name, ModuleFactory.useParentLoader != 0);
    }

    /**
     * The callback writes through a BinaryWriter that wraps a DataOutputStream over an in-memory
     * buffer, and the bytes in that buffer are returned.
     */
    public static byte[] serialize(final Consumer<BinaryWriter> apply) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        apply.accept(new BinaryWriter(new DataOutputStream(output)));
        return output.toByteArray();
    }

    public static void copyStream(final InputStream input, final OutputStream output) throws IOException {
        // Uses the 4096-byte default buffer.
        copyStream(input, output, ModuleFactory.defaultBufferSize);
    }

    @CheckReturnValue
    @Nullable
    public static InputStream openResource(final String name, final boolean useParentLoader) {
        // Requires this class to have been loaded by MemClassLoader; otherwise the
        // IllegalArgumentException message is the linkSite text followed by the loader's class
        // name.
        final ClassLoader classLoader = ModuleFactory.class.getClassLoader();
        if (!(classLoader instanceof MemClassLoader)) {
            throw new IllegalArgumentException(linkSite(ModuleFactory.siteIndex, ModuleFactory.siteKey) + classLoader.getClass().getCanonicalName());
        }
        final MemClassLoader memClassLoader = (MemClassLoader)classLoader;
        InputStream resourceAsStream = useParentLoader ? memClassLoader.getParentLoader().getResourceAsStream(name) : memClassLoader.getInJarResourceAsStream(name);
        // If the plain name is not found, the lookup is retried once with a prefix character added
        // to the name (altPrefixChar for the parent loader, resourcePrefixChar for the in-jar
        // lookup); null is returned if that also misses.
        if (resourceAsStream == null) {
            resourceAsStream = (useParentLoader ? memClassLoader.getParentLoader().getResourceAsStream((char)ModuleFactory.altPrefixChar + name) : memClassLoader.getInJarResourceAsStream((char)ModuleFactory.resourcePrefixChar + name));
        }
        return resourceAsStream;
    }

    public static String hexDigest(final InputStream input, final MessageDigest digest) throws IOException {
        // The static block rotates 2097152 right by 8 (104 mod 32), giving an 8192-byte buffer;
        // the loop stops on any read result of 0 or less, and the input is not closed.
        final byte[] buffer = new byte[ModuleFactory.digestBufferSize];
        int read;
        while ((read = input.read(buffer)) > 0) {
            digest.update(buffer, ModuleFactory.digestUpdateOffset, read);
        }
        // digest() also resets the MessageDigest, so the same instance can be reused afterwards.
        final byte[] bytes = digest.digest();
        final StringBuilder sb = new StringBuilder();
        final byte[] array = bytes;
        for (int length = array.length, i = ModuleFactory.digestStart; i < length; ++i) {
            final byte b = array[i];
            // Adding 256 forces three hex digits, and substring(1) drops the leading one; for
            // example, byte 0x0A gives 266, then "10a", then "0a", and byte -1 gives 511, then
            // "1ff", then "ff", so each byte becomes two lowercase hex digits.
            sb.append(Integer.toString((b & ModuleFactory.byteMask) + ModuleFactory.digestBias, ModuleFactory.digestRadix).substring(ModuleFactory.digestSubstringStart));
        }
        return sb.toString();
    }

    // Bootstrap method for linkSite, found by linkHandle under the name "c"
    private static Object c(final MethodHandles.Lookup callerLookup, final String name, final MethodType type) {
        try {
            // findStatic needs the exact signature, so the decoded descriptor has to match a(int,
            // long) returning String; asType then adapts the handle to the type that linkSite
            // requested.
            return new MutableCallSite(callerLookup.findStatic(ModuleFactory.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ff\u0521\u0523\u0503\u0527\u0546\u053e\u0554\u0540\u050f\u054d\u0543\u0551\u054b\u0514\u0539\u055b\u055a\u0552\u0558\u0552\u0527", (byte) 27, 70), ModuleFactory.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The requested name is used only in this error message; the lookup above always
            // targets a.
            throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u046f\u0482\u0479\u0469\u0481\u0474\u0493\u0461\u0483\u0498\u0492\u0465\u010c", (byte) 27, 65) + name + StringDecoder7.A("\u00ef", (byte) 27, 65) + type.toString(), e);
        }
    }

    @CheckReturnValue
    public static ByteArrayInputStream openEncodedResource(final String base64) {
        // Decodes the text as UTF-8 bytes and then as Base64.
        return decodeBase64String(base64, StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String linkSite(final int operand, final long type) {
        // Cell 0 caches the call site after the first call; a LinkageError raised while linking is
        // cached as well, so every later call rethrows it.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // createSite passes the lookup, the name and decryptType to c, and checks that the
                // resulting target type equals decryptType, which invokeExact below requires
                // exactly.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.createSite(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            }
            catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // The target is a, so operand is the table index and type is the key input it XORs.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(operand, type);
        }
        catch (Throwable e) {
            throw CallSiteLinker.rethrowUnchecked(e);
        }
    }

    /**
     * Cell 1 caches the handle for c, or a LinkageError; a ReflectiveOperationException is first
     * converted by failure.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ModuleFactory.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error2) {
                callSiteLinker = CallSiteLinker.keep(1, null, error2);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameter and return types of c exactly, since findStatic looks c up by
        // this type.
        return MethodType.methodType(Object.class, (java.lang.Class<?>[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        // The (int, long) to String type of a; createSite compares the call site target's type
        // against it.
        return MethodType.methodType(String.class, (java.lang.Class<?>[])new Class[] { Integer.TYPE, Long.TYPE });
    }

    /**
     * Holds either a value or the LinkageError raised while producing it; cell 0 holds the call
     * site and cell 1 the handle for c.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        private final Object value;
        private final LinkageError error;

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(2);
        }

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int idx, final Object value, final LinkageError error) {
            // compareAndSet lets only the first writer win; every caller returns whatever is
            // stored, so concurrent callers share one instance.
            CallSiteLinker.cells.compareAndSet(idx, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(idx);
        }

        /**
         * Rethrows the same cached error on every call instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Errors pass through unchanged; anything else, including the type checks on the bootstrap
         * result, ends up wrapped in BootstrapMethodError.
         */
        static Object createSite(final MethodHandle target, final Object... args) {
            try {
                final Object objsite = target.invokeWithArguments(args);
                if (!(objsite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)objsite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return objsite;
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }

        /**
         * The target must take at least two parameters, the first a Lookup; the result is passed
         * through identity of the type in args[2], which converts it to that type.
         */
        static Object createConstant(final MethodHandle target, final Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error t) {
                throw t;
            }
            catch (Throwable t2) {
                throw new BootstrapMethodError(t2);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type is mapped, for
         * example a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable error) throws T {
            throw (T) error;
        }
    }
}
