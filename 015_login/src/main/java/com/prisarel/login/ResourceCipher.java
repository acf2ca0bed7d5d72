/*
 * Provides stream copying and reading helpers, plus opening of bundled resources under a path
 * prefix that is kept as an encrypted string. The static initializer runs first. It fills a table
 * of integer constants and derives named settings from it by bit rotation and reversal. It then
 * builds a DES cipher and fills the encrypted-string table, so every public method depends on it
 * having finished. openResource gets its prefix through resolveSite. resolveSite links a mutable
 * call site once, using a bootstrap handle cached in CallSiteLinker cells, then invokes the site's
 * target with an index and a long key. Decrypted strings are cached per index so a repeat request
 * skips the cipher.
 */
package com.prisarel.login;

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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceCipher {
    private static long resourceKeyHigh;

    private static int maskA;

    private static int flagBits;

    private static int maskB;

    private static int maskC;

    private static String[] encryptedStrings;

    private static int maskD;

    private static int maskE;

    private static int maskF;

    private static int stringCount;

    private static String[] decryptedStrings;

    private static int[] constants;

    private static int maskG;

    private static long resourceKeyLow;

    private static int shiftValue;

    private static int zeroOffset;

    private static int endOfStream;

    private static int bufferSizeFlag;

    private static int stringCapacity;

    private static long desKeySeed;

    static {
        // Every assignment below reads constantTable, so the table must be filled before any of
        // them runs.
        StreamUtils.initConstants();
        StreamUtils.FLAG_BITS = StreamUtils.constantTable[0];
        // Integer.reverse mirrors all 32 bits, so bit 0 of the table entry becomes bit 31 of the
        // result.
        StreamUtils.DEFAULT_BUFFER_SIZE = Integer.reverse(StreamUtils.constantTable[1]);
        // The form x >>> s | x << t is a right rotation by s when t is 32 minus s. Java uses only
        // the low five bits of an int shift count, so t may be any value congruent to that. For
        // example, rotating 0x00000001 right by 1 gives 0x80000000.
        StreamUtils.SHIFT_VALUE = StreamUtils.constantTable[2] >>> StreamUtils.constantTable[3] | StreamUtils.constantTable[2] << (StreamUtils.constantTable[3] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5];
        // Here the left shift count is -s. Because only the low five bits count, -s acts as 32
        // minus s. The rotated value is then masked with constantTable[4].
        StreamUtils.MASK_C = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[6] | StreamUtils.constantTable[2] << -StreamUtils.constantTable[6]) & StreamUtils.constantTable[4];
        StreamUtils.COPY_BUFFER_SIZE = StreamUtils.constantTable[7] >>> StreamUtils.constantTable[8] | StreamUtils.constantTable[7] << -StreamUtils.constantTable[8];
        StreamUtils.ZERO_OFFSET = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[9] | StreamUtils.constantTable[2] << -StreamUtils.constantTable[9]) & StreamUtils.constantTable[4];
        StreamUtils.EOF_MARKER = StreamUtils.constantTable[4] >>> StreamUtils.constantTable[10] | StreamUtils.constantTable[4] << (StreamUtils.constantTable[10] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5];
        StreamUtils.ZERO_WRITE_OFFSET = Integer.reverse(StreamUtils.constantTable[2]);
        StreamUtils.MASK_B = StreamUtils.constantTable[11] >>> StreamUtils.constantTable[6] | StreamUtils.constantTable[11] << -StreamUtils.constantTable[6];
        StreamUtils.MASK_D = StreamUtils.constantTable[2] >>> StreamUtils.constantTable[12] | StreamUtils.constantTable[2] << (StreamUtils.constantTable[12] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5];
        StreamUtils.MASK_E = Integer.reverse(StreamUtils.constantTable[2]);
        StreamUtils.MASK_A = (StreamUtils.constantTable[13] >>> StreamUtils.constantTable[14] | StreamUtils.constantTable[13] << (StreamUtils.constantTable[14] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        StreamUtils.MASK_F = Integer.reverse(StreamUtils.constantTable[15]);
        StreamUtils.MASK_G = (StreamUtils.constantTable[16] >>> StreamUtils.constantTable[17] | StreamUtils.constantTable[16] << (StreamUtils.constantTable[17] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        StreamUtils.MASK_H = (StreamUtils.constantTable[18] >>> StreamUtils.constantTable[19] | StreamUtils.constantTable[18] << (StreamUtils.constantTable[19] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        StreamUtils.RESOURCE_PREFIX_INDEX = (StreamUtils.constantTable[2] >>> StreamUtils.constantTable[20] | StreamUtils.constantTable[2] << (StreamUtils.constantTable[20] ^ StreamUtils.constantTable[4]) + StreamUtils.constantTable[5]) & StreamUtils.constantTable[4];
        // Long.reverse mirrors all 64 bits. openResource XORs this value with LONG_KEY_B to form
        // the key it passes to resolveSite.
        StreamUtils.LONG_KEY_A = Long.reverse(5365389369602818344L);
        StreamUtils.LONG_KEY_B = Long.reverse(-5044031582654955520L);
        // Reversing Integer.MIN_VALUE moves its single sign bit to bit 0, giving 1. Both string
        // arrays therefore hold one entry.
        StreamUtils.STRING_CAPACITY = Integer.reverse(Integer.MIN_VALUE);
        StreamUtils.STRING_COUNT = Integer.reverse(Integer.MIN_VALUE);
        // The cache and the encrypted table have the same length, so any index valid in one is
        // valid in the other.
        StreamUtils.decodedStrings = new String[StreamUtils.STRING_CAPACITY];
        StreamUtils.encodedStrings = new String[StreamUtils.STRING_COUNT];
        // a static initializer cannot declare checked exceptions; the failure still aborts class initialization
        try {
            StreamUtils.initCipher();
        }
        catch (Exception exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    /**
     * Fills all 24 slots from literal arithmetic and from lengths of decoded strings. Code
     * elsewhere refers to the slots only by position, so moving or removing an entry changes every
     * value derived from it.
     */
    private static void initConstants() {
        StreamUtils.constantTable = new int[24];
        StreamUtils.constantTable[0] = -(~0x5490 & 0x75bf) & (~0x48d1 & 0x79ff);
        StreamUtils.constantTable[1] = ~0x57d8 & 0x857d8;
        StreamUtils.constantTable[2] = (0x1c ^ 0x30 ^ (0x4d ^ 0x39)) & (104 + 197 - 121 + 29 ^ 104 + 133 - 185 + 85 ^ -StringDecoderH2.decode("\u052a", (byte)78, 70).length());
        StreamUtils.constantTable[3] = StringDecoderK.decode("\u04bf\u04c0\u04c1", (byte)78, 67).length();
        StreamUtils.constantTable[4] = -StringDecoderL.decode("\u052a", (byte)78, 69).length();
        StreamUtils.constantTable[5] = StringDecoderE2.decode("\u013b", (byte)78, 65).length();
        StreamUtils.constantTable[6] = 0x65 ^ 0x75 ^ (0x26 ^ 0x3b);
        StreamUtils.constantTable[7] = -(~0x6040 & 0x677f) & (~0x1840 & 0x3f7e);
        StreamUtils.constantTable[8] = 0x15 ^ 0x54;
        StreamUtils.constantTable[9] = 70 + 56 - 103 + 110 + (0xd8 ^ 0xb5) - (67 + 155 - 52 + 8) + (0x78 ^ 0x23);
        StreamUtils.constantTable[10] = 104 + 165 - 241 + 158 + (0x59 ^ 0x6f) - (77 + 120 - 183 + 159) + (0x7b ^ 0);
        StreamUtils.constantTable[11] = -(~0x1100 & 0x7972) & (~0x40c & 0x4006c7d);
        StreamUtils.constantTable[12] = 0x8b ^ 0xa8;
        StreamUtils.constantTable[13] = -(~0x4002 & 0x5fae) & (~0x4040 & 0x3fc5feb);
        StreamUtils.constantTable[14] = 4 + 75 - -50 + 39 + (0x4f ^ 0x1d) - (0x5d ^ 0x4f) + (0x23 ^ 0x29);
        StreamUtils.constantTable[15] = -(~0x5600 & 0x5efd) & (~0x1500 & 0x801dfc);
        StreamUtils.constantTable[16] = -(~0x1129 & 0x5ff9) & (~0x3110 & 0x8007fdf);
        StreamUtils.constantTable[17] = 0x15 ^ 2;
        StreamUtils.constantTable[18] = -(~0x814 & 0x5edf) & (~0x2105 & 0x7fcf);
        StreamUtils.constantTable[19] = 223 + 5 - 217 + 224;
        StreamUtils.constantTable[20] = 0xb2 ^ 0xb6 ^ (0x87 ^ 0xaf);
        StreamUtils.constantTable[21] = 0x28 ^ 0x20;
        StreamUtils.constantTable[22] = 0xc6 ^ 0xa4 ^ (7 ^ 0x5d);
        StreamUtils.constantTable[23] = StringDecoderM.decode("\u04bf\u04c0", (byte)78, 68).length();
    }

    /**
     * Looks up a static method of StreamUtils by a decoded name and descriptor, adapts it with
     * asType to the requested type, and wraps it in a MutableCallSite. Any lookup or adaptation
     * failure becomes a RuntimeException whose message includes the site name and type, with the
     * original exception as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StreamUtils.class, StringDecoderC2.decodeAlt("\u051e\u0520\u0527\u0527\u0527\u0527\u0526\u0527\u052c\u0528", (byte)49, 70), MethodType.fromMethodDescriptorString(StringDecoderH3.decode("\u0515\u0537\u0539\u0519\u053d\u055c\u0554\u056a\u0556\u0525\u0563\u0559\u0567\u0561\u052a\u054f\u0571\u0570\u0568\u056e\u0568\u053d", (byte)49, 69), StreamUtils.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            throw new RuntimeException(new StringBuilder().append(StringDecoderA.decode("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0813\u080b\u0801\u0812\u0815\u0816\u0824\u0825\u0816\u0828\u0809\u0817\u049f", (byte)49, 68)).append(string).append(StringDecoderD.decode("\u011b", (byte)49, 65)).append(type.toString()).toString(), exception);
        }
    }

    // Builds the DES key from the seed and fills the table of encrypted strings
    private static void initCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        long l;
        StreamUtils.KEY_SEED = 1477931670736580178L;
        // XORing the seed with a fixed mask gives the 64-bit value whose bytes become the key.
        l = StreamUtils.KEY_SEED ^ 0x681A2A77D25FA0AFL;
        Cipher cipher = Cipher.getInstance(StringDecoder11.decode("\u0438\u043a\u0449\u0426\u043b\u043b\u043d\u042a\u044c\u0448\u0441\u0452\u0435\u0451\u0463\u0467\u0468\u046e\u0474\u046e", (byte)21, 68));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder09.decode("\u0438\u043a\u0449", (byte)21, 68));
        // DESKeySpec reads the first 8 bytes and rejects shorter arrays, so constantTable[21] must
        // be at least 8. It computes to 8 from its literals.
        byte[] keyBytes = new byte[StreamUtils.constantTable[21]];
        // An unsigned right shift by constantTable[22], which computes to 56, isolates the highest
        // byte of l for position 0.
        keyBytes[StreamUtils.constantTable[2]] = (byte)(l >>> StreamUtils.constantTable[22]);
        int index = StreamUtils.constantTable[5];
        while (index < StreamUtils.constantTable[21]) {
            // Shifting left by 8 times index moves byte number index to the top before the same
            // shift by 56 isolates it. For index 1, (l << 8) >>> 56 is the second-highest byte, so
            // the key holds l in big-endian order.
            keyBytes[index] = (byte)(l << (StreamUtils.constantTable[21] * index) >>> StreamUtils.constantTable[22]);
            ++index;
            "".length();
            if (-StringDecoderC2.decode("\u00c9", (byte)21, 65).length() >= StringDecoderN.decode("\u0414\u0415\u0416", (byte)21, 67).length()) {
                return;
            }
        }
        // The IV is a zero-filled array with the same length as the key. The cipher mode comes
        // from constantTable[23].
        cipher.init(StreamUtils.constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StreamUtils.constantTable[21]]));
        // The loop runs slot from constantTable[2] up to constantTable[5] minus one. Only the
        // cases that slot actually reaches store anything.
        int count = StreamUtils.constantTable[5];
        int slot = StreamUtils.constantTable[2];
        while (slot < count) {
            switch (slot) {
                case 0: {
                    // Every case writes the same index, constantTable[2], so the last case reached
                    // decides the stored ciphertext. Case 3 and any unlisted slot leave it
                    // unchanged.
                    StreamUtils.encodedStrings[StreamUtils.constantTable[2]] = StringDecoder20.decode("\u045a\u0426\u0468\u044a\u0460\u042a\u0453\u0471\u0450\u046d\u0453\u043c", (byte)21, 67);
                    "".length();
                    if (((0x55 ^ 0x51 ^ (0x5c ^ 0x39)) & (0xb2 ^ 0xac ^ 90 + 20 - 33 + 50 ^ -StringDecoderB.decode("\u00c9", (byte)21, 66).length())) > 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StreamUtils.encodedStrings[StreamUtils.constantTable[2]] = StringDecoderB.decodeAlt("\u0119\u00f0\u00f4\u0115\u011e\u00fb\u0124\u011d\u0122\u00f9\u00e3\u00f1", (byte)21, 65);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 2: {
                    StreamUtils.encodedStrings[StreamUtils.constantTable[2]] = StringDecoder17.decode("\u0448\u043c\u0445\u045b\u0452\u046f\u042a\u044a\u0456\u0466\u046d\u0430\u0467\u0444\u0471\u0448\u046d\u047b\u045f\u043e\u0451\u0458\u0481\u0454\u0441\u046e\u0453\u047c\u047e\u0484\u0447\u045e", (byte)21, 67);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4:
                    StreamUtils.encodedStrings[StreamUtils.constantTable[2]] = StringDecoderA2.decodeAlt("\u0113\u0102\u0100\u0118\u0127\u0111\u00e2\u011d\u0124\u0114\u0128\u0123\u0118\u012e\u0124\u011d\u00ea\u00ed\u012f\u012c\u0114\u0125\u00fc\u00fd", (byte)21, 65);
                    break;
                default:
                    break;
            }
            ++slot;
            "".length();
            if (StringDecoderF.decode("\u04f1", (byte)21, 70).length() < 0) {
                return;
            }
        }
        "".length();
        if ((0x49 ^ 0x1d ^ (0x58 ^ 8)) < 0) {
            return;
        }
    }

    /**
     * Copies until read returns EOF_MARKER, writing exactly the number of bytes each read
     * returned. bufferSize must be positive; a negative size fails at the array allocation.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        while ((read = inputStream.read(buffer, StreamUtils.ZERO_OFFSET, buffer.length)) != StreamUtils.EOF_MARKER) {
            outputStream.write(buffer, StreamUtils.ZERO_WRITE_OFFSET, read);
            "".length();
            if (StringDecoderA2.decode("\u00f5\u00f6\u00f7", (byte)43, 66).length() <= 0) {
                return;
            }
        }
        // Flushes once, after the loop, and closes neither stream, so the caller keeps ownership
        // of both.
        outputStream.flush();
    }

    // Opens a bundled resource below the decrypted resource prefix
    @CheckReturnValue
    @Nullable
    public static InputStream openResource(String string) {
        // The prefix comes from resolveSite with index RESOURCE_PREFIX_INDEX and the XOR of the
        // two long keys. Class.getResourceAsStream resolves a path relative to FileUtils3's
        // package unless it starts with a slash, and returns null when nothing is found.
        return FileUtils3.class.getResourceAsStream(new StringBuilder().append(ResourceCipher.resolveSite(StreamUtils.RESOURCE_PREFIX_INDEX, StreamUtils.LONG_KEY_A ^ StreamUtils.LONG_KEY_B)).append(string).toString());
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed;
        // The DES seed is the argument XORed with 93 and the same mask used in initCipher. A
        // caller must pass the key that matches the ciphertext, or doFinal fails or yields
        // different text.
        seed = l ^ 93 ^ 0x681A2A77D25FA0AFL;
        // Only an empty cache slot goes through the cipher; later calls return the stored string
        // directly.
        if (StreamUtils.decodedStrings[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(StringDecoderF.decode("\u0525\u0527\u0536\u0513\u0528\u0528\u052a\u0517\u0539\u0535\u052e\u053f\u0522\u053e\u0550\u0554\u0555\u055b\u0561\u055b", (byte)37, 70));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoderC.decode("\u0525\u0527\u0536", (byte)37, 70));
            }
            catch (Exception exception) {
                // A failure to obtain the cipher or key factory is rethrown unchecked, and the
                // message does not carry the original exception.
                throw new RuntimeException(StringDecoder15.decode("\u0487\u0494\u0493\u0456\u0496\u0492\u048d\u0496\u04a1\u0490\u045d\u049b\u049f\u0498\u049b\u04a1\u0463\u07ef\u07e7\u07dd\u07ee\u07f1\u07f2\u0800\u0801\u07f2\u0804\u07e5\u07f3", (byte)37, 68));
            }
            "".length();
            if (-(0x30 ^ 0x35) >= 0) {
                return null;
            }
            // The key bytes are built exactly as in initCipher: big-endian bytes of the derived
            // seed.
            byte[] keyBytes = new byte[StreamUtils.constantTable[21]];
            keyBytes[StreamUtils.constantTable[2]] = (byte)(seed >>> StreamUtils.constantTable[22]);
            int i = StreamUtils.constantTable[5];
            while (i < StreamUtils.constantTable[21]) {
                keyBytes[i] = (byte)(seed << (StreamUtils.constantTable[21] * i) >>> StreamUtils.constantTable[22]);
                ++i;
                "".length();
                if (((0xb3 ^ 0x9e) & ~(0x72 ^ 0x5f)) < 0) {
                    return null;
                }
            }
            cipher.init(StreamUtils.constantTable[23], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StreamUtils.constantTable[21]]));
            // The stored ciphertext is Base64-decoded, run through doFinal, and read as UTF-8. If
            // doFinal throws, nothing is cached and a later call tries again.
            StreamUtils.decodedStrings[index] = new String(cipher.doFinal((Base64.getDecoder().decode(StreamUtils.encodedStrings[index]))), StandardCharsets.UTF_8);
        }
        return StreamUtils.decodedStrings[index];
    }

    public static void copyAll(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Delegates to StreamUtils.copyWithBuffer with the COPY_BUFFER_SIZE derived in the static
        // initializer.
        StreamUtils.copyWithBuffer(inputStream, outputStream, StreamUtils.COPY_BUFFER_SIZE);
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // Delegates to StreamUtils.readBytes with the DEFAULT_BUFFER_SIZE derived in the static
        // initializer.
        return StreamUtils.readBytes(inputStream, StreamUtils.DEFAULT_BUFFER_SIZE);
    }

    // Links the call site lazily on first use and invokes its target
    private static String resolveSite(int n, long l) {
        // Cell 0 caches the linked call site, or the LinkageError from the first attempt to link
        // it.
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // Invokes the bootstrap handle with this lookup, a site name and the
                // (int,long)String type. CallSiteLinker.site checks that the result is a CallSite
                // whose target has exactly that type.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(ResourceCipher.resolveHandle(), MethodHandles.lookup(), "-882824297", ResourceCipher.siteType()), null);
            }
            catch (LinkageError linkageError) {
                // The error is stored rather than thrown here. get then rethrows it on this call
                // and on every later call, without linking again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: an int and a long
            // in, a String out. The cast to String is part of that match.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows the throwable unchanged, checked exceptions included, without wrapping
            // it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle resolveHandle() {
        // Cell 1 caches the bootstrap method handle, or the LinkageError from the first lookup.
        CallSiteLinker callSiteLinker = (CallSiteLinker)CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // Finds a static method of StreamUtils by name, with the
                // (Lookup,String,MethodType)Object shape from bootstrapType.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StreamUtils.class, "_889108845", ResourceCipher.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective lookup failure is turned into the matching LinkageError before it
                // is stored, so get always throws an Error.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Builds (MethodHandles.Lookup, String, MethodType) returning Object, the same parameter shape
     * as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Builds (int, long) returning String, the type resolveSite passes to site and then uses with
     * invokeExact.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Holds a value or a LinkageError for one lazily resolved slot. Once a slot is set it never
     * changes, so a failed resolution is rethrown on every access instead of being retried.
     */
    private static final class CallSiteLinker {
        /**
         * Index 0 is used by resolveSite and index 1 by resolveHandle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);

        final LinkageError error;

        final Object value;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet installs a holder only when the slot is still empty. When two threads
         * race, both get back whichever holder was stored first.
         */
        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return (CallSiteLinker)cells.get(n);
        }

        /**
         * Throws the stored error when there is one; otherwise returns the value, which may be
         * null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * objectArray must contain the lookup, the name and the expected MethodType, in that
         * order; element 2 is compared with the target's type. An Error from the bootstrap passes
         * through unchanged, and any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object object;
            try {
                object = methodHandle.invokeWithArguments((Object[])objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments((Object[])objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise an
         * IncompatibleClassChangeError is the default, replaced by the Error matching the
         * exception's type. For example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError carrying its message, with the exception itself as the cause.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The cast to T is unchecked and erased at runtime, so the original throwable is thrown
         * whatever its type. The RuntimeException return type lets callers write throw pass(t) to
         * satisfy flow analysis.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
