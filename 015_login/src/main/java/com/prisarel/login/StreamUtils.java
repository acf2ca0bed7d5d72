/*
 * Static helpers copy, read and hash input streams and open class-path resources under a prefix
 * string. Every buffer size, offset and sentinel they use is a static field that the static
 * initializer derives from the integer table filled by initConstantTable, so that initializer must
 * finish before any helper runs. Text is kept Base64-encoded and encrypted in encodedStrings;
 * decryptString decrypts an entry on first use and caches it in decodedStrings. getResourceStream
 * gets its prefix through callSite, which links a MutableCallSite once and keeps the linked site,
 * or the LinkageError that linking raised, in the shared CallSiteLinkage cells.
 */
package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StreamUtils {
    /**
     * copyWithBuffer stops reading when InputStream.read returns this value.
     */
    static int EOF_MARKER;
    static int ZERO_OFFSET;
    /**
     * Buffer size that readAllBytes passes to readBytes.
     */
    static int DEFAULT_BUFFER_SIZE;
    static int ZERO_INDEX;
    static long LONG_KEY_A;
    static int ENCODED_CACHE_SIZE;
    /**
     * Holds 24 entries filled by initConstantTable. The key code uses entry 21 as the key length
     * and IV length, entry 22 as a shift, entry 23 as the Cipher.init mode, and entries 2 and 5 as
     * loop bounds.
     */
    static int[] constantTable;
    /**
     * Cache that runs parallel to encodedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    static String[] decodedStrings;
    static int HEX_RADIX;
    static int ZERO_INDEX_ALT;
    static int HEX_BYTE_FLAG;
    /**
     * Base64 text of encrypted entries, read by decryptString at the same index.
     */
    static String[] encodedStrings;
    /**
     * First argument that getResourceStream passes to callSite.
     */
    static int RESOURCE_PREFIX_INDEX;
    static int ZERO_WRITE_OFFSET;
    static int DECODED_CACHE_SIZE;
    static final int BASE_KEY;
    /**
     * Reassigned inside initEncodedStrings before it is read, so its default value never reaches
     * the key.
     */
    static long KEY_SEED;
    static int ZERO_UPDATE_OFFSET;
    /**
     * Chunk size that digestToHex uses when it feeds the digest.
     */
    static int HASH_BUFFER_SIZE;
    /**
     * Buffer size that copy passes to copyWithBuffer.
     */
    static int COPY_BUFFER_SIZE;
    static int ZERO_START;
    static long LONG_KEY_B;
    /**
     * BYTE_MASK, HEX_BYTE_FLAG, HEX_RADIX and HEX_PREFIX_LENGTH work together to turn one digest
     * byte into text in digestToHex.
     */
    static int BYTE_MASK;
    static int HEX_PREFIX_LENGTH;

    /**
     * Adds to whatever the caller's digest already holds, so a pre-fed MessageDigest hashes that
     * data and then this stream. The loop ends on any read result of zero or less. The stream is
     * not closed.
     */
    public static String digestToHex(InputStream data, MessageDigest messageDigest) throws IOException {
        byte[] buf = new byte[HASH_BUFFER_SIZE];
        int len;
        while ((len = data.read(buf)) > 0) {
            messageDigest.update(buf, ZERO_UPDATE_OFFSET, len);
            "".length();
            if (StringDecoder7.B("", (byte) 3, 66).length()
                    == -StringDecoder7.F("", (byte) 3, 70).length()) {
                return null;
            }
        }

        // digest() completes the hash and resets the MessageDigest, so the caller can reuse the
        // same instance.
        byte[] bytes = messageDigest.digest();
        StringBuilder sb = new StringBuilder();
        final byte[] array = bytes;
        final int length = array.length;
        int i = ZERO_START;
        while (i < length) {
            // Each byte is masked with BYTE_MASK, HEX_BYTE_FLAG is added, the sum is written in
            // base HEX_RADIX, and the first HEX_PREFIX_LENGTH characters are dropped before the
            // rest is appended.
            sb.append(Integer.toString((array[i] & BYTE_MASK) + HEX_BYTE_FLAG, HEX_RADIX).substring(HEX_PREFIX_LENGTH));
            "".length();
            ++i;
            "".length();
            if (StringDecoder7.A("", (byte) 3, 65).length() > (0x9a ^ 0x9e)) {
                return null;
            }
        }

        return String.valueOf(sb);
    }

    /**
     * Copies from to to with a COPY_BUFFER_SIZE buffer. Neither stream is closed, and the output
     * is flushed at the end.
     */
    public static void copy(InputStream from, OutputStream to) throws IOException {
        copyWithBuffer(from, to, COPY_BUFFER_SIZE);
    }

    /**
     * Reads the stream to its end into memory using a copy buffer of i bytes; a negative i fails
     * with NegativeArraySizeException. The input stream stays open, and closing the
     * ByteArrayOutputStream has no effect on the returned array.
     */
    @CheckReturnValue
    public static byte[] readBytes(InputStream inputStream, int i) throws IOException {
        try (final ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            copyWithBuffer(inputStream, out, i);
            return out.toByteArray();
        }
    }

    /**
     * Writes each chunk exactly as long as read reported, so a short read never writes stale bytes
     * from an earlier pass.
     */
    public static void copyWithBuffer(InputStream from, OutputStream to, int bufferSize) throws IOException {
        final byte[] buf = new byte[bufferSize];

        int read;
        // Each read asks for a full buffer starting at ZERO_OFFSET. The loop exits only when read
        // returns EOF_MARKER.
        while ((read = from.read(buf, ZERO_OFFSET, buf.length)) != EOF_MARKER) {
            to.write(buf, ZERO_WRITE_OFFSET, read);

            "".length();
            if (StringDecoder7.D("", (byte) 39, 68).length() <= 0) {
                return;
            }
        }

        // Flushes once, after the last chunk, rather than after each write.
        to.flush();
    }

    /**
     * Builds the resource name as the callSite prefix followed by path, then resolves it relative
     * to StreamUtils through Class.getResourceAsStream, which returns null when nothing matches.
     */
    @CheckReturnValue
    @Nullable
    public static InputStream getResourceStream(String path) {
        return StreamUtils.class.getResourceAsStream(String.valueOf(new StringBuilder()
                .append(callSite(RESOURCE_PREFIX_INDEX, LONG_KEY_A ^ LONG_KEY_B)).append(path)));
    }

    // Fills the table of encrypted strings that decryptString reads from.
    static void initEncodedStrings() {
        // The key material n is KEY_SEED XORed with a mask, and decryptString uses the same mask.
        // The static initializer calls this method only after it has allocated encodedStrings.
        try {
            KEY_SEED = 1477931670736580178L;
            long n = KEY_SEED ^ 0x681a2a77d25fa0afL;

            final Cipher instance = Cipher.getInstance(StringDecoder7.F("", (byte) 55, 70));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 55, 69));
            // The key has constantTable[21] bytes. Byte 0 comes from n shifted right by
            // constantTable[22]. Each later byte j comes from n shifted left by j times
            // constantTable[21] and then right again, so each byte takes a different slice of the
            // 64-bit value.
            final byte[] array = new byte[constantTable[21]];
            array[constantTable[2]] = (byte) (n >>> constantTable[22]);

            int j = constantTable[5];
            while (j < constantTable[21]) {
                array[j] = (byte) (n << j * constantTable[21] >>> constantTable[22]);
                ++j;

                "".length();
                if (-StringDecoder7.B("", (byte) 55, 66).length()
                        >= StringDecoder7.B("", (byte) 55, 66).length()) {
                    return;
                }
            }

            // Builds a DES key from the byte array through SecretKeyFactory and pairs it with an
            // all-zero IV of the same length.
            instance.init(constantTable[23], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[constantTable[21]]));

            final int k = constantTable[5];

            int index = constantTable[2];
            while (index < k) {
                // Every case stores into slot constantTable[2] of encodedStrings, so whichever
                // case runs last decides what that slot holds.
                switch (index) {
                    case 0:
                        {
                            encodedStrings[constantTable[2]] = StringDecoder7.B("", (byte) 55, 66);
                            "".length();
                            if (((0x55 ^ 0x51 ^ (0x5c ^ 0x39)) & (0xb2 ^ 0xac ^ 90 + 20 - 33 + 50
                                    ^ -StringDecoder7.D("", (byte) 55, 68).length()))
                                    > 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encodedStrings[constantTable[2]] = StringDecoder7.E("", (byte) 55, 69);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encodedStrings[constantTable[2]] = StringDecoder7.C("", (byte) 55, 67);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encodedStrings[constantTable[2]] = StringDecoder7.F("", (byte) 55, 70);
                        break;
                    default:
                        break;
                }

                ++index;
                "".length();
                if (StringDecoder7.B("", (byte) 55, 66).length() < 0) {
                    return;
                }
            }
            "".length();
            if ((0x49 ^ 0x1d ^ (0x58 ^ 8)) < 0) {
                return;
            }
        } catch (Throwable t) {
            // rethrow passes any throwable out unchanged, including checked ones, without wrapping
            // it.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String decryptString(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // l is XORed with 0x5d and then with the same mask that initEncodedStrings uses, which
        // gives the 64-bit key material.
        final long n = l ^ 0x5dL ^ 0x681a2a77d25fa0afL;
        // The cache check has no lock, so two threads may both decrypt one slot; each computes the
        // same string from the same inputs.
        if (decodedStrings[i] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(StringDecoder7.A("", (byte) 31, 65));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 31, 70));
            }
            catch (Exception s) {
                // Failing to get the cipher or key factory becomes a RuntimeException with a fixed
                // message, and the original exception is not kept as its cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }

            "".length();
            if (-(0x30 ^ 0x35) >= 0) {
                return null;
            }
            // The key bytes are built exactly as in initEncodedStrings, so the two methods agree
            // on the key for the same n.
            final byte[] array = new byte[constantTable[21]];
            array[constantTable[2]] = (byte) (n >>> constantTable[22]);

            int j = constantTable[5];
            while (j < constantTable[21]) {
                array[j] = (byte) (n << j * constantTable[21] >>> constantTable[22]);
                ++j;

                "".length();
                if (((0xb3 ^ 0x9e) & ~(0x72 ^ 0x5f)) < 0) {
                    return null;
                }
            }

            instance.init(constantTable[23], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[constantTable[21]]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. A null entry fails in the
            // decoder, and a wrong key usually surfaces as BadPaddingException.
            decodedStrings[i] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }

        return decodedStrings[i];
    }

    /**
     * Reads the whole stream with a DEFAULT_BUFFER_SIZE buffer and returns a new array; the stream
     * is left open.
     */
    @CheckReturnValue
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        return readBytes(inputStream, DEFAULT_BUFFER_SIZE);
    }

    // Bootstrap method that links a call site to a static method of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Looks up a static method of StreamUtils by a stored name and descriptor, resolving the
        // descriptor with this class's loader. asType adapts the handle to the requested type, and
        // the result is wrapped in a MutableCallSite. The name s appears only in the error
        // message.
        try {
            return new MutableCallSite(lookup.findStatic(StreamUtils.class,
                    StringDecoder7.C("", (byte) 122, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 122, 66),
                    StreamUtils.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException that names s and the
            // type and keeps the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.D("", (byte) 122, 68)).append(s)
                    .append(StringDecoder7.C("", (byte) 122, 67))
                    .append(type.toString())), e);
        }
    }

    static {
        // Order matters here. Every derived field reads constantTable, so it is filled first, and
        // both arrays must exist before initEncodedStrings writes into encodedStrings.
        initConstantTable();
        BASE_KEY = StreamUtils.constantTable[0];
        DEFAULT_BUFFER_SIZE = Integer.reverse(StreamUtils.constantTable[1]);
        // Expressions shaped like x >>> a | x << -a rotate x right by a bits, because Java masks
        // int shift counts to five bits. Integer.reverse reverses the bit order.
        ZERO_INDEX = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[3] | StreamUtils.constantTable[2] << (StreamUtils.constantTable[3] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]);
        ZERO_INDEX_ALT = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[6] | StreamUtils.constantTable[2] << -StreamUtils.constantTable[6]) & StreamUtils.constantTable[4];
        COPY_BUFFER_SIZE = (StreamUtils.constantTable[7] >>> StreamUtils.constantTable[8] | StreamUtils.constantTable[7] << -StreamUtils.constantTable[8]);
        ZERO_OFFSET = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[9] | StreamUtils.constantTable[2] << -StreamUtils.constantTable[9]) & StreamUtils.constantTable[4];
        EOF_MARKER = (StreamUtils.constantTable[4] >>> StreamUtils.constantTable[10] | StreamUtils.constantTable[4] << (StreamUtils.constantTable[10] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]);
        ZERO_WRITE_OFFSET = Integer.reverse(StreamUtils.constantTable[2]);
        HASH_BUFFER_SIZE = (StreamUtils.constantTable[11] >>> StreamUtils.constantTable[6] | StreamUtils.constantTable[11] << -StreamUtils.constantTable[6]);
        ZERO_UPDATE_OFFSET = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[12] | StreamUtils.constantTable[2] << (StreamUtils.constantTable[12] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]);
        ZERO_START = Integer.reverse(StreamUtils.constantTable[2]);
        BYTE_MASK = (StreamUtils.constantTable[13] >>> StreamUtils.constantTable[14] | StreamUtils.constantTable[13] << (StreamUtils.constantTable[14] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        HEX_BYTE_FLAG = Integer.reverse(StreamUtils.constantTable[15]);
        HEX_RADIX = (StreamUtils.constantTable[16] >>> StreamUtils.constantTable[17] | StreamUtils.constantTable[16] << (StreamUtils.constantTable[17] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        HEX_PREFIX_LENGTH = (StreamUtils.constantTable[18] >>> StreamUtils.constantTable[19] | StreamUtils.constantTable[18] << (StreamUtils.constantTable[19] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        RESOURCE_PREFIX_INDEX = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[20] | StreamUtils.constantTable[2] << (StreamUtils.constantTable[20] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        // The XOR of these two reversed longs is the key that getResourceStream passes to
        // callSite.
        LONG_KEY_A = Long.reverse(5365389369602818344L);
        LONG_KEY_B = Long.reverse(-5044031582654955520L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing its bits sets only bit 0, giving 1.
        // Both caches therefore hold a single slot, and 0 is the only valid index.
        DECODED_CACHE_SIZE = Integer.reverse(Integer.MIN_VALUE);
        ENCODED_CACHE_SIZE = Integer.reverse(Integer.MIN_VALUE);
        decodedStrings = new String[DECODED_CACHE_SIZE];
        encodedStrings = new String[ENCODED_CACHE_SIZE];
        initEncodedStrings();
    }

    /**
     * Fills every entry from bit and arithmetic expressions and from StringDecoder7 string
     * lengths. The static initializer calls this before it derives any field.
     */
    static void initConstantTable() {
        constantTable = new int[24];
        constantTable[0] = -(~0x5490 & 0x75bf) & (~0x48d1 & 0x79ff);
        constantTable[1] = ~0x57d8 & 0x857d8;
        constantTable[2] = (0x1c ^ 0x30 ^ (0x4d ^ 0x39)) & (104 + 197 - 121 + 29 ^ 104 + 133 - 185 + 85
                ^ -StringDecoder7.B("", (byte) 67, 66).length());
        constantTable[3] = StringDecoder7.A("", (byte) 67, 65).length();
        constantTable[4] = -StringDecoder7.C("", (byte) 67, 67).length();
        constantTable[5] = StringDecoder7.E("", (byte) 67, 69).length();
        constantTable[6] = 0x65 ^ 0x75 ^ (0x26 ^ 0x3b);
        constantTable[7] = -(~0x6040 & 0x677f) & (~0x1840 & 0x3f7e);
        constantTable[8] = 0x15 ^ 0x54;
        constantTable[9] = 70 + 56 - 103 + 110 + (0xd8 ^ 0xb5) - (67 + 155 - 52 + 8) + (0x78 ^ 0x23);
        constantTable[10] = 104 + 165 - 241 + 158 + (0x59 ^ 0x6f) - (77 + 120 - 183 + 159) + (0x7b ^ 0);
        constantTable[11] = -(~0x1100 & 0x7972) & (~0x40c & 0x4006c7d);
        constantTable[12] = 0x8b ^ 0xa8;
        constantTable[13] = -(~0x4002 & 0x5fae) & (~0x4040 & 0x3fc5feb);
        constantTable[14] = 4 + 75 - -50 + 39 + (0x4f ^ 0x1d) - (0x5d ^ 0x4f) + (0x23 ^ 0x29);
        constantTable[15] = -(~0x5600 & 0x5efd) & (~0x1500 & 0x801dfc);
        constantTable[16] = -(~0x1129 & 0x5ff9) & (~0x3110 & 0x8007fdf);
        constantTable[17] = 0x15 ^ 2;
        constantTable[18] = -(~0x814 & 0x5edf) & (~0x2105 & 0x7fcf);
        constantTable[19] = 223 + 5 - 217 + 224;
        constantTable[20] = 0xb2 ^ 0xb6 ^ (0x87 ^ 0xaf);
        constantTable[21] = 0x28 ^ 0x20;
        constantTable[22] = 0xc6 ^ 0xa4 ^ (7 ^ 0x5d);
        constantTable[23] = StringDecoder7.C("", (byte) 67, 67).length();
    }

    /**
     * Because of erasure the cast is unchecked, and T is inferred as RuntimeException at the call
     * site, so a checked throwable leaves without a declaration. The return type lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    // Resolves a string through a lazily linked call site.
    private static String callSite(int n, long l) {
        // Cell 0 holds either the linked call site or the LinkageError from linking. Only an empty
        // cell triggers linking, and a stored error is thrown again by get on every later call.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) String; site checks
            // this against decryptType when it links.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable t) {
            // pass rethrows the throwable unchanged, whether it came from the target or from
            // linkage.
            throw CallSiteLinkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of the bootstrapType shape. Reflective failures
     * are turned into LinkageErrors, so each later call fails with the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StreamUtils.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            }
            catch (LinkageError linkageError2) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError2);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Shape that a call-site bootstrap must have: it takes a Lookup, a name and a MethodType, and
     * returns Object.
     */
    private static MethodType bootstrapType() {
        final Class[] parameterTypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        final Class[] types = parameterTypes;
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Type that the linked call site's target must match: it takes int and long and returns
     * String.
     */
    private static MethodType decryptType() {
        final Class[] parameterTypes = { Integer.TYPE, Long.TYPE };
        final Class[] types = parameterTypes;
        return MethodType.methodType(String.class, types);
    }

    /**
     * Each instance holds either a linked value or the LinkageError raised while linking; get
     * throws the error whenever one is present.
     */
    private static final class CallSiteLinkage
    {
        /**
         * Two slots: index 0 for the call site used by callSite, index 1 for the handle from
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<>(2);
        }
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet installs a new cell only into an empty slot, and the slot is then read
         * back. A thread that loses a race therefore gets the winner's cell, never its own.
         */
        static CallSiteLinkage keep(final int n, final Object value, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(value, linkageError));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Runs the bootstrap handle with array, which holds the lookup, the name and the type. The
         * result must be a CallSite whose target type equals array[2]. Errors pass through, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters whose first is a Lookup. It invokes the
         * handle with array and passes the result through MethodHandles.identity for the class in
         * array[2], which converts it to that class.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the exception type
         * picks the error: for example, NoSuchMethodException gives NoSuchMethodError with the
         * same message, and any other type falls back to IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError2 = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError2 = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError2 = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError2 = new NoSuchFieldError(ex.getMessage());
            }
            // The cause becomes the original exception's cause when it has one, and otherwise the
            // exception itself.
            linkageError2.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError2;
        }
        
        /**
         * Same unchecked-throw approach as rethrow, so callSite can rethrow a target's checked
         * exception without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
