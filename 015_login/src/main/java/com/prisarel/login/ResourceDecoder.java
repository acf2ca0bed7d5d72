/*
 * Provides stream helpers: copying one stream into another through a buffer, reading a whole
 * stream into a byte array, hashing a stream into a hex string, and opening a classpath resource
 * whose name prefix is an encrypted string. Encrypted strings are Base64 text that decryptString
 * decrypts with a Cipher keyed through DESKeySpec from a long, caching the plaintext per index.
 * openResource does not call decryptString directly; it goes through a MethodHandle call site that
 * is linked once and then stored in an atomic two-slot array. Decryption reads constantTable and
 * encryptedStrings, so initConstants and then initDecryptTables must run before the first string
 * is requested.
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

public class ResourceDecoder {

    private static int writeOffset;
    /**
     * Base64 ciphertext per index, read by decryptString; each slot pairs with the same index in
     * decryptedCache.
     */
    private static String[] encryptedStrings;
    private static int digestOffset;
    private static long seedPartA;
    /**
     * Plaintext per index; a slot stays null until its first successful decryption.
     */
    private static String[] decryptedCache;
    private static int errorCloseIndex;
    private static int hexSubstringStart;
    private static int defaultCopyBufferSize;
    private static int defaultReadBufferSize;
    private static long keySeed;
    private static long seedPartB;
    private static int readOffset;
    private static int closeIndex;
    private static int spareConstant;
    private static int endOfStream;
    private static int byteMask;
    private static int hexLoopStart;

    /**
     * The buffer size b sets how much is read per call; a negative b makes the array allocation
     * throw NegativeArraySizeException. Neither stream is closed here, so the caller owns both.
     */
    public static void copyStream(InputStream i, OutputStream o, int b) throws IOException {
        byte[] d = new byte[b];

        int l;

        // Only the l bytes actually read are written, because read may fill just part of the
        // buffer, for example 3 bytes of a 16-byte buffer.
        while ((l = i.read(d, StreamUtils.readOffset, d.length)) != StreamUtils.endOfStream) {
            o.write(d, StreamUtils.writeOffset, l);
            "".length();
            if (StringDecoderChi.decodeF("", (byte) 0x14, 70).length() <= 0) {
                return;
            }
        }

        // The flush runs once after the loop so that any buffered output reaches its destination
        // before the method returns.
        o.flush();
    }

    public static void copyStreamDefault(InputStream i, OutputStream o) throws IOException {
        StreamUtils.copyStream(i, o, StreamUtils.defaultCopyBufferSize);
    }

    // Fills the shared constant table used by the decryption routines
    private static void initConstants() {
        // Every index that decryptString and initDecryptTables read must be set here first; the
        // table has 24 slots, so indexes 0 to 23 are valid.
        StreamUtils.constantTable = new int[24];
        StreamUtils.constantTable[0] = -(~0x5490 & 0x75bf) & (~0x48d1 & 0x79ff);
        StreamUtils.constantTable[1] = ~0x57d8 & 0x857d8;
        StreamUtils.constantTable[2] = (0x1c ^ 0x30 ^ (0x4d ^ 0x39)) & (104 + 197 - 121 + 29 ^ 104 + 133 - 185 + 85 ^ -StringDecoder08.decodeB("", (byte)0x5c, 66).length());
        StreamUtils.constantTable[3] = StringDecoderA.decodeF("", (byte)0x5c, 70).length();
        StreamUtils.constantTable[4] = -StringDecoder62.decodeD("", (byte)0x5c, 68).length();
        StreamUtils.constantTable[5] = StringDecoder11.decodeF("", (byte)0x5c, 70).length();
        StreamUtils.constantTable[6] = (0x26 ^ 0x3b) - (0x75 ^ 0x65);
        StreamUtils.constantTable[7] = -(~0x6040 & 0x677f) & (~0x1840 & 0x3f7e);
        StreamUtils.constantTable[8] = (0x15 ^ 0x54);
        StreamUtils.constantTable[9] = 70 + 56 - 103 + 110 + (0xd8 ^ 0xb5) - (67 + 155 - 52 + 8) + (0x78 ^ 0x23);
        StreamUtils.constantTable[10] = 104 + 165 - 241 + 158 + (0x59 ^ 0x6f) - (77 + 120 - 183 + 159) + (0x7b ^ 0);
        StreamUtils.constantTable[11] = -(~0x1100 & 0x7972) & (~0x40c & 0x4006c7d);
        StreamUtils.constantTable[12] = 0x8b ^ 0xa8;
        StreamUtils.constantTable[13] = -(~0x4002 & 0x5fae) & (~0x4040 & 0x3fc5feb);
        StreamUtils.constantTable[14] = 4 + 75 - -50 + 39 + (0x4f ^ 0x1d) - (0x5d ^ 0x4f) + (0x23 ^ 0x29);
        StreamUtils.constantTable[15] = -(~0x5600 & 0x5efd) & (~0x1500 & 0x801dfc);
        StreamUtils.constantTable[16] = -(~0x1129 & 0x5ff9) & (~0x3110 & 0x8007fdf);
        StreamUtils.constantTable[17] = (2 ^ 0x15);
        StreamUtils.constantTable[18] = -(~0x814 & 0x5edf) & (~0x2105 & 0x7fcf);
        StreamUtils.constantTable[19] = (223 + 5 - 217 + 224);
        StreamUtils.constantTable[20] = (0x87 ^ 0xaf) + (0xb2 ^ 0xb6);
        StreamUtils.constantTable[21] = (0x28 ^ 0x20);
        StreamUtils.constantTable[22] = 0xc6 ^ 0xa4 ^ (7 ^ 0x5d);
        StreamUtils.constantTable[23] = StringDecoder08.decodeF("", (byte)0x5c, 70).length();
    }

    // Decrypts the string at the given index once and caches the result
    private static String decryptString(int decryptIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passes through two XORs, and the second uses the same 64-bit mask as
        // initDecryptTables, so both routines derive key bytes the same way.
        long longA = key ^ 0x5dL;

        long keyLong = longA ^ 0x681a2a77d25fa0afL;

        // The cache check means each index is decrypted at most once per successful call; a failed
        // decryption leaves the slot null, so a later call tries again.
        if (StreamUtils.decryptedCache[decryptIndex] == null) {
            Cipher instance;
            SecretKeyFactory svfactory;

            // Algorithm lookup failures are rethrown as RuntimeException, so only the key and
            // cipher exceptions in the throws clause reach callers as checked exceptions.
            try {
                instance = Cipher.getInstance(StringDecoderG.decodeD("", (byte) 0x3, 68));
                svfactory = SecretKeyFactory.getInstance(StringDecoder62.decodeD("", (byte) 0x3, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoderG3.decodeF("", (byte) 0x3, 70));
            }
            "".length();
            if (-(0x30 ^ 0x35) >= 0) {
                return null;
            }

            byte[] keybyte = new byte[StreamUtils.constantTable[21]];

            // The first key byte comes from shifting the whole long right. Each later byte i comes
            // from shifting left by i times constantTable[21] and then right again, and the byte
            // cast keeps the lowest eight bits.
            keybyte[StreamUtils.constantTable[2]] = (byte) (keyLong >>> StreamUtils.constantTable[22]);

            for (int i = StreamUtils.constantTable[5]; i < StreamUtils.constantTable[21]; i++) {
                keybyte[i] = (byte) ((keyLong << i * StreamUtils.constantTable[21]) >>> StreamUtils.constantTable[22]);
                "".length();
                if (((0xb3 ^ 0x9e) & ~(0x72 ^ 0x5f)) < 0) {
                    return null;
                }
            }

            // DESKeySpec throws InvalidKeyException when given fewer than 8 key bytes. The IV is a
            // fresh zero-filled array with the same length as the key.
            instance.init(StreamUtils.constantTable[23], svfactory.generateSecret(new DESKeySpec(keybyte)), new IvParameterSpec(new byte[StreamUtils.constantTable[21]]));

            // The ciphertext is Base64-decoded and run through doFinal, and the result is read as
            // UTF-8. Malformed Base64 throws IllegalArgumentException, and a wrong key usually
            // surfaces as BadPaddingException.
            StreamUtils.decryptedCache[decryptIndex] = new String(instance.doFinal(Base64.getDecoder().decode(StreamUtils.encryptedStrings[decryptIndex])), StandardCharsets.UTF_8);
        }

        return StreamUtils.decryptedCache[decryptIndex];
    }

    // Sets up the key seed and fills the encrypted string table
    private static void initDecryptTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        StreamUtils.keySeed = 1477931670736580178L;

        // This is the same mask as in decryptString, so a seed set here yields key bytes by the
        // same shifts.
        final long seed = StreamUtils.keySeed ^ 0x681a2a77d25fa0afL;

        final Cipher instance;
        final SecretKeyFactory svfactory;

        // Unlike decryptString, this method does not wrap the lookups, so NoSuchAlgorithmException
        // and NoSuchPaddingException reach the caller unchanged.
        instance = Cipher.getInstance(StringDecoderE.decodeF("", (byte) 0x7d, 70));

        svfactory = SecretKeyFactory.getInstance(StringDecoder3.decodeD("", (byte) 0x7d, 68));

        byte[] keyBytes = new byte[StreamUtils.constantTable[21]];

        keyBytes[StreamUtils.constantTable[2]] = (byte) (seed >>> StreamUtils.constantTable[22]);

        for (int i = StreamUtils.constantTable[5]; i < StreamUtils.constantTable[21]; i++) {
            keyBytes[i] = (byte)((seed << i * StreamUtils.constantTable[21]) >>> StreamUtils.constantTable[22]);
            "".length();
            if (-StringDecoder3.decodeB("", (byte) 0x7d, 66).length() >= StringDecoderTau.decodeF("", (byte) 0x7d, 70).length()) {
                return;
            }
        }

        instance.init(StreamUtils.constantTable[23], svfactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[StreamUtils.constantTable[21]]));

        // The loop index only selects which case runs. Every case stores into slot
        // constantTable[2], not slot i, and encryptedStrings must already be allocated or the
        // store throws NullPointerException.
        for (int i = StreamUtils.constantTable[2]; i < StreamUtils.constantTable[5]; i++) {
            switch (i) {
                case 2: {
                    StreamUtils.encryptedStrings[StreamUtils.constantTable[2]] = StringDecoder09.decodeF("", (byte) 0x7d, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 1: {
                    StreamUtils.encryptedStrings[StreamUtils.constantTable[2]] = StringDecoderG2.decodeD("", (byte) 0x7d, 68);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 0: {
                    StreamUtils.encryptedStrings[StreamUtils.constantTable[2]] = StringDecoder13.decodeD("", (byte) 0x7d, 68);
                    "".length();
                    if (((0x55 ^ 0x51 ^ (0x5c ^ 0x39)) & (0xb2 ^ 0xac ^ 90 + 20 - 33 + 50 ^ -StringDecoder62.decodeB("", (byte) 0x7d, 66).length())) > 0) {
                        return;
                    }
                    break;
                }
                case 4: {
                    StreamUtils.encryptedStrings[StreamUtils.constantTable[2]] = StringDecoder13.decodeA("", (byte) 0x7d, 65);
                    break;
                }
            }
            "".length();
            if (StringDecoderG3.decodeD("", (byte) 0x7d, 68).length() < 0) {
                return;
            }
        }
        "".length();
        if ((0x49 ^ 0x1d ^ (0x58 ^ 8)) < 0) {
            return;
        }
    }

    /**
     * Nullable because Class.getResourceAsStream returns null when no resource matches; the caller
     * must close any stream returned.
     */
    @Nullable
    @CheckReturnValue
    public static InputStream openResource(String name) {
        // The decrypted prefix and name are resolved relative to FileUtils3's package unless the
        // combined path starts with a slash. The mask is seedPartA XOR seedPartB, and it is passed
        // unchanged as the key argument of the linked target.
        return FileUtils3.class.getResourceAsStream(decryptViaCallSite(StreamUtils.resourcePrefixIndex, StreamUtils.seedPartA ^ StreamUtils.seedPartB) + name);
    }

    // Holds the lazily linked call site and bootstrap handle
    private static final class CallLinkage {
        /**
         * Slot 0 holds the linked call site and slot 1 the bootstrap handle; each slot is written
         * at most once.
         */
        private static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);

        private final Object value;
        private final LinkageError error;

        private CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot. Reading the slot back returns that
         * stored entry, so racing threads all end up with the same value or error.
         */
        private static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored LinkageError is rethrown on every call, so a failed link fails the same way
         * each time and is never retried.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are passed to the bootstrap as lookup, name and type, in that order. The result
         * must be a CallSite whose target type equals args[2], or linking fails.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) site;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with a Lookup first. Its result is
         * passed through an identity handle of the class in args[2], which rejects a value of the
         * wrong type.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() < 2 || type.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A reflective failure is mapped to the matching LinkageError; for example,
         * NoSuchMethodException becomes NoSuchMethodError. Any other kind falls back to
         * IncompatibleClassChangeError, and the cause is kept.
         */
        private static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    @CheckReturnValue
    public static byte[] readAllBytes(InputStream in) throws IOException {
        return StreamUtils.readBytes(in, StreamUtils.defaultReadBufferSize);
    }

    /**
     * The read loop stops on a read of zero bytes as well as at end of stream, and only the r
     * bytes read are fed to the digest. Calling digest() then finishes the hash and resets the
     * MessageDigest for reuse.
     */
    public static String digestToHex(InputStream i, MessageDigest instance) throws IOException {
        byte[] b = new byte[StreamUtils.digestBufferSize];
        int r;

        while ((r = i.read(b)) > 0) {
            instance.update(b, StreamUtils.digestOffset, r);
            "".length();
            if (StringDecoderTau.decodeB("", (byte) 0x18, 66).length() == -StringDecoderChi.decodeD("", (byte) 0x18, 68).length()) {
                return null;
            }
        }

        byte[] digest = instance.digest();
        StringBuilder hexCode = new StringBuilder();
        for (int index = StreamUtils.hexLoopStart; index < digest.length; index++) {
            // Each digest byte is masked to an unsigned value and offset before being formatted in
            // hexRadix, and the leading characters before hexSubstringStart are dropped, so every
            // byte contributes text of the same width.
            hexCode.append(Integer.toString((digest[index] & StreamUtils.byteMask) + StreamUtils.hexOffset, StreamUtils.hexRadix).substring(StreamUtils.hexSubstringStart));
            "".length();
            "".length();
            if (StringDecoderNu.decodeB("", (byte) 0x18, 66).length() > (0x9a ^ 0x9e)) {
                return null;
            }
        }

        return String.valueOf(hexCode);
    }

    @CheckReturnValue
    public static byte[] readBytes(InputStream in, int bufferSize) throws IOException {
        // try-with-resources closes only the ByteArrayOutputStream; the input stream stays open
        // for the caller.
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            StreamUtils.copyStream(in, stream, bufferSize);
            return stream.toByteArray();
        }
    }

    // Bootstrap method that links the decryption call site
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType invocationType) {
        try {
            // The method descriptor and name are decoded at runtime, and the class loader resolves
            // any class names inside the descriptor.
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder13.decodeB("", (byte) 0x5c, 66), StreamUtils.class.getClassLoader());
            // asType adapts the found handle to the requested invocation type and throws
            // WrongMethodTypeException if the types cannot be converted. MutableCallSite then
            // holds the adapted handle as its target.
            return new MutableCallSite(lookup.findStatic(StreamUtils.class, StringDecoder10.decodeC("", (byte) 0x5c, 67), mt).asType(invocationType));
        } catch (Exception e) {
            // Any failure during lookup is rethrown with the requested name and type in its
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoderG3.decodeB("", (byte) 0x5c, 66) + name + StringDecoderI.decodeC("", (byte) 0x5c, 67) + invocationType.toString(), e);
        }
    }

    /**
     * This type matches bootstrapCallSite's parameters, (Lookup, String, MethodType) returning
     * Object.
     */
    private static MethodType bootstrapMethodType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * This type matches decryptString's signature, (int, long) returning String, and it is the
     * type that site() checks the call site against.
     */
    private static MethodType decryptMethodType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 is filled on the first call. Lookup failures are stored as LinkageErrors, so
        // later calls rethrow the same error instead of retrying.
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StreamUtils.class, "", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static String decryptViaCallSite(int offset, long mask) {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                // Linking happens only while slot 0 is empty. Because site() converts everything
                // to Errors, catching LinkageError is enough to store a failure here.
                link = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError e) {
                link = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) returning String, so the String
            // cast and the primitive arguments must stay as written; changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(offset, mask);
        } catch (Throwable t) {
            // pass rethrows checked exceptions from the target, such as BadPaddingException,
            // unwrapped, even though this method declares none.
            throw CallLinkage.pass(t);
        }
    }

}
