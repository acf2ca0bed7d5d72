package com.prisarel.login;

import com.prisarel.login.loader.MemClassLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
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

/**
 * Utility functions to read, decrypt, hash and convert resources.
 */
public class ResourceCrypto {

    private static final int defaultBufferSize;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static int resourcePrefixIndex;
    private static String[] encryptedStrings;
    private static int readBufferSize = Integer.reverse(524288);
    private static int useParentLoader;
    private static int bufferSizeConstant;
    private static int stringTableSize;
    private static int startIndex;
    private static int errorSeed;
    private static int byteMask;
    private static int zeroWriteOffset;
    private static int zeroIndex;
    private static int zeroCheckIndex = Integer.reverse(0);
    private static int zeroDigestOffset;
    private static int hexSubstringStart;
    private static int decryptedTableSize;
    private static int digestBufferSize;
    private static int zeroOffset;
    private static int copyBufferSize;
    private static int hexRadix;
    private static long desKeyBits;
    private static int hexBase;
    private static int resourcePrefixChar;
    private static int eofMarker;

    private static final class CallSiteLinker {
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        private final Object value;
        private final java.lang.LinkageError error;

        private CallSiteLinker(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty slot, so the first result to arrive wins.
         * Threads that lost the race get that stored result back, not their own.
         */
        private static CallSiteLinker keep(int slot, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType passed to the bootstrap, so the site's target must
                // already have exactly the type the caller will invoke with.
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned unchanged. Otherwise the error becomes the matching
         * LinkageError subtype, with IncompatibleClassChangeError as the fallback, and the
         * original cause (or the exception itself) is kept as the cause.
         */
        private static java.lang.LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) error.getCause();
            }
            java.lang.LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * The unchecked cast rethrows any Throwable, checked ones included, without wrapping it.
         * The RuntimeException return type lets callers write "throw pass(e)" so the compiler
         * treats that path as ending.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

    /**
     * Bootstrap method, looked up by name; links the call site to the static method named "a" of this class.
     */
    private static Object c(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asked for. This is the type
            // that site() later compares against decryptType().
            return new MutableCallSite(caller.findStatic(ResourceCrypto.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("\u0545\u0567\u0569\u0549\u056d\u058c\u0584\u059a\u0586\u0555\u0593\u0589\u0597\u0591\u055a\u057f\u05a1\u05a0\u0598\u059e\u0598\u056d", (byte) 97, 70), ResourceCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type so that a failed link can be traced
            // to its call site.
            throw new RuntimeException(StringDecoder7.B("\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u0508\u04ee\u050a\u050f\u050b\u04fa\u04ec\u051a\u050c\u0195", (byte) 97, 66) + name + StringDecoder7.A("\u017b", (byte) 97, 65) + type.toString(), e);
        }
    }

    /**
     * Decrypts a string and caches it in a string table for subsequent use.
     * Keeps the name "a" because the bootstrap method looks it up by that name.
     */
    private static String a(int index, long keyMaterial) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The two XORs turn the caller's key material into the 64-bit value whose bytes become the
        // DES key.
        long key = keyMaterial;
        key ^= 0x1a;
        key = key ^ 0xb68199c46a230dd0L;

        // Each slot is decrypted at most once and then served from the table. index must be in
        // range for both decryptedStrings and encryptedStrings, or an
        // ArrayIndexOutOfBoundsException follows.
        if (decryptedStrings[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0878\u085e\u087a\u087f\u087b\u086a\u085c\u088a\u087c", (byte) 84, 68));
            }

            // The key bytes are laid out big-endian. For example, a key of 0x0102030405060708
            // gives bytes 01, 02, 03, 04, 05, 06, 07, 08. Each "<< n >>> 56" isolates one byte.
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (key >>> 56);
            encodedKey[1] = (byte) (key << 8 >>> 56);
            encodedKey[2] = (byte) (key << 16 >>> 56);
            encodedKey[3] = (byte) (key << 24 >>> 56);
            encodedKey[4] = (byte) (key << 32 >>> 56);
            encodedKey[5] = (byte) (key << 40 >>> 56);
            encodedKey[6] = (byte) (key << 48 >>> 56);
            encodedKey[7] = (byte) (key << 56 >>> 56);

            DESKeySpec keySpec = new DESKeySpec(encodedKey);
            SecretKey desKey = secretKeyFactory.generateSecret(keySpec);
            // The IV is all zero bytes, so decrypting here only matches data encrypted with that
            // same IV.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, ivSpec);

            // A malformed Base64 entry throws IllegalArgumentException, and wrong key or padding
            // throws BadPaddingException. In both cases the slot stays null.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] plainText = desCipher.doFinal(decoded);
            decryptedStrings[index] = new String(plainText, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringTable() {
        try {
            desKeyBits = 6893629848128444906L;
            // This uses the same key derivation as a(), but starts from the fixed desKeyBits
            // value.
            long key = desKeyBits ^ 0xb68199c46a230dd0L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] { 0x44, 0x45, 0x53, 0x2F, 0x43, 0x42, 0x43, 0x2F, 0x50, 0x4B, 0x43, 0x53, 0x35, 0x50, 0x61, 0x64, 0x64, 0x69, 0x6E, 0x67 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 0x44, 0x45, 0x53 }, StandardCharsets.UTF_8));
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (key >>> 56);
            encodedKey[1] = (byte) (key << 8 >>> 56);
            encodedKey[2] = (byte) (key << 16 >>> 56);
            encodedKey[3] = (byte) (key << 24 >>> 56);
            encodedKey[4] = (byte) (key << 32 >>> 56);
            encodedKey[5] = (byte) (key << 40 >>> 56);
            encodedKey[6] = (byte) (key << 48 >>> 56);
            encodedKey[7] = (byte) (key << 56 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(encodedKey);
            SecretKey desKey = secretKeyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, desKey, ivSpec);

            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01bc\u01c5\u01e1\u01ef\u01ea\u01bf\u01c5\u01ef\u01ad\u01d1\u01b1\u01b1\u01e3\u01d8\u01f2\u01f8\u01db\u01dd\u01ca\u01de\u01d7\u01fd\u01bb\u0203\u01c1\u01bd\u01fd\u01f2\u01be\u01c3\u01e1\u01cb\u020d\u01dc\u0209\u01e2\u0210\u01f1\u0207\u0203\u0203\u01de\u01f2\u01db", (byte) 122, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u058e\u0591\u0568\u056c\u058a\u056f\u056d\u05b1\u05b1\u0593\u0584\u0596\u0576\u0593\u057d\u0577\u0575\u05b8\u05a9\u05b4\u05a0\u058c\u0589\u058a", (byte) 122, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0598\u0555\u0595\u059c\u0590\u0575\u0578\u056e\u0575\u05a1\u0598\u0560\u05a2\u05a4\u0562\u05aa\u057a\u0589\u05a4\u0599\u059f\u0579\u0576\u0577", (byte) 122, 67);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u056c\u0575\u0591\u059f\u059a\u056f\u0575\u059f\u055d\u0581\u0561\u0561\u0593\u0588\u05a2\u05a8\u058b\u058d\u057a\u058e\u0587\u05ac\u05ad\u0593\u056c\u058a\u058b\u05ae\u0578\u05a6\u0587\u05b7", (byte) 122, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // This runs from the static initializer. Any non-Error thrown here reaches class
            // initialization and comes out as ExceptionInInitializerError, which leaves the class
            // unusable.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Tries to open the given resource as an {@link InputStream}.
     *
     * @param resourceName The resource name.
     * @param useParent Whether the resource should be loaded from the parent loader or from our jar.
     * @return The opened {@link InputStream} or {@code null} if not found.
     */
    @CheckReturnValue
    public @Nullable static InputStream openResource(String resourceName, boolean useParent) {
        ClassLoader classLoader = ResourceCrypto.class.getClassLoader();
        // Resources can only be read through MemClassLoader. Any other loader fails fast, and the
        // message includes the loader's class name, which prints as "null" for classes without a
        // canonical name.
        if (!(classLoader instanceof MemClassLoader)) {
            throw new IllegalArgumentException(linkSite(errorSeed, keySeed) + (classLoader.getClass().getCanonicalName()));
        }

        MemClassLoader memClassLoader = (MemClassLoader) classLoader;
        InputStream is = useParent ? memClassLoader.getParentLoader().getResourceAsStream(resourceName)
                : memClassLoader.getInJarResourceAsStream(resourceName);
        // If the plain name is not found, one retry is made with a single prefix character. The
        // parent and in-jar paths take their prefix from different fields. If the retry also
        // fails, null is returned.
        if (is == null) {
            is = useParent ? memClassLoader.getParentLoader().getResourceAsStream((char) resourcePrefixChar + resourceName)
                    : memClassLoader.getInJarResourceAsStream((char) resourcePrefixIndex + resourceName);
        }
        return is;
    }

    /**
     * Reads all the bytes from the given {@link InputStream} with a custom buffer size.
     *
     * @param is The {@link InputStream} to read.
     * @return The read bytes.
     * @throws IOException Any errors with reading.
     */
    @CheckReturnValue
    public static byte[] readAllBytes(InputStream is, int bufferSize) throws IOException {
        // Closing the ByteArrayOutputStream has no effect on "is", which stays open for the
        // caller.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            copyStream(is, baos, bufferSize);
            return baos.toByteArray();
        }
    }

    /**
     * Decodes the given Base64 bytes into a {@link ByteArrayInputStream}.
     *
     * @param encodedData The bytes to decode.
     * @return A {@link ByteArrayInputStream} over the decoded bytes.
     */
    @CheckReturnValue
    public static ByteArrayInputStream decodeBase64Stream(byte[] encodedData) {
        byte[] decodedData = Base64.getDecoder().decode(encodedData);
        return new ByteArrayInputStream(decodedData);
    }

    /**
     * Redirects all the bytes from the given {@link InputStream} to the given {@link OutputStream} with a custom
     * buffer size.
     *
     * @param is The {@link InputStream}.
     * @param os The {@link OutputStream}.
     * @param bufferSize The buffer size to read.
     * @throws IOException Any errors with reading.
     */
    public static void copyStream(InputStream is, OutputStream os, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // Reading continues until read returns eofMarker. Neither stream is closed here, so the
        // caller keeps ownership of both. os is flushed once, after the last write.
        while ((read = is.read(buffer, zeroOffset, bufferSize)) != eofMarker) {
            os.write(buffer, zeroWriteOffset, read);
        }
        os.flush();
    }

    /**
     * Tries to open the given resource as an {@link InputStream}, using the default source.
     *
     * @param resourceName The resource name.
     * @return The opened {@link InputStream} or {@code null} if not found.
     */
    @CheckReturnValue
    public @Nullable static InputStream openResource(String resourceName) {
        // A non-zero useParentLoader selects the parent loader.
        return openResource(resourceName, useParentLoader != 0);
    }

    /**
     * Makes a {@link ByteArrayInputStream} from the given Base64 {@link String}.
     *
     * @param inputString The {@link String} to convert.
     * @param charset Your preferred {@link Charset}.
     * @return A {@link ByteArrayInputStream}, not in Base64.
     */
    @CheckReturnValue
    public static ByteArrayInputStream encodeToStream(String inputString, Charset charset) {
        // Despite the name, this decodes inputString as Base64. Invalid Base64 throws
        // IllegalArgumentException.
        byte[] inputBytes = inputString.getBytes(charset);
        return decodeBase64Stream(inputBytes);
    }

    /**
     * Writes data through a {@link SafeDataOutput} and returns the written bytes.
     */
    public static byte[] writeData(Consumer<SafeDataOutput> callback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The bytes are collected once the callback returns. Anything the callback keeps and
        // writes later is not included in the result.
        callback.accept(new SafeDataOutput(dos));
        return baos.toByteArray();
    }

    /**
     * Makes a {@link ByteArrayInputStream} from the given input.
     *
     * @param inputEncoded The {@link String} to convert.
     * @return A {@link ByteArrayInputStream}, not in Base64.
     */
    @CheckReturnValue
    public static ByteArrayInputStream openUtf8Stream(String inputEncoded) {
        return encodeToStream(inputEncoded, StandardCharsets.UTF_8);
    }

    /**
     * Redirects all the bytes from the given {@link InputStream} to the given {@link OutputStream}.
     *
     * @param is The {@link InputStream}.
     * @param os The {@link OutputStream}.
     * @throws IOException Any errors with reading.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        copyStream(is, os, copyBufferSize);
    }

    /**
     * Reads all the bytes from the given {@link InputStream}.
     *
     * @param is The {@link InputStream} to read.
     * @return The read bytes.
     * @throws IOException Any errors with reading.
     */
    @CheckReturnValue
    public static byte[] readAll(InputStream is) throws IOException {
        return readAllBytes(is, readBufferSize);
    }

    /**
     * Uses the given {@link MessageDigest} to hash the given {@link InputStream} and then convert the hash to
     * {@link String}.
     *
     * @param is The {@link InputStream}.
     * @param digest The {@link MessageDigest} algorithm.
     * @return The resultant hash in hexadecimal format.
     * @throws IOException Any errors with reading.
     */
    public static String digestToHex(InputStream is, MessageDigest digest) throws IOException {
        byte[] buffer = new byte[digestBufferSize];
        int read;
        // The loop stops on any read of zero or less, not only at end of stream. Bytes already fed
        // into the digest before this call are part of the hash.
        while ((read = is.read(buffer)) > 0) {
            digest.update(buffer, zeroDigestOffset, read);
        }

        // digest() also resets the MessageDigest, so the same instance can be reused after this
        // call.
        byte[] dig = digest.digest();
        StringBuilder hex = new StringBuilder();
        for (byte bt : dig) {
            // Every digest byte adds one substring of Integer.toString. The resulting length
            // depends on byteMask, hexBase, hexRadix and hexSubstringStart together.
            hex.append(Integer.toString((bt & byteMask) + hexBase, hexRadix).substring(hexSubstringStart));
        }
        return hex.toString();
    }

    static {
        zeroIndex = 0 >>> 78 | 0 << (~78 + 1);
        copyBufferSize = (1 << 28) >>> 176 | (1 << 28) << (176);
        zeroOffset = Integer.reverse(0);
        eofMarker = (-1 >>> 16 | -1 << (-16)) & ~0;
        zeroWriteOffset = (0 >>> 245 | 0 << (-245)) & ~0;
        digestBufferSize = (1 >>> 179 | 1 << (~179 + 1)) & ~0;
        zeroDigestOffset = Integer.reverse(0);
        startIndex = 0 >>> 70 | 0 << (~70 + 1);
        byteMask = -1073741761 >>> 126 | -1073741761 << (~126 + 1);
        hexBase = (1 << 18) >>> 42 | (1 << 18) << (-42);
        hexRadix = (1 << 20) >>> 176 | (1 << 20) << (-176);
        hexSubstringStart = ((1 << 20) >>> 212 | (1 << 20) << (~212 + 1)) & ~0;
        useParentLoader = 0 >>> 53 | 0 << (~53 + 1);
        errorSeed = 0 >>> 235 | 0 << (-235);
        keySeed = Long.reverse(1124665590349878778L);
        resourcePrefixChar = Integer.reverse(-201326592);
        resourcePrefixIndex = Integer.reverse(-201326592);
        decryptedTableSize = Integer.reverse(0x80_00_00_00);
        stringTableSize = (2 >>> 129 | 2 << (-129));
        bufferSizeConstant = Integer.reverse(1024 << 9);
        decryptedStrings = new String[decryptedTableSize];
        encryptedStrings = new String[stringTableSize];
        initStringTable();
        defaultBufferSize = bufferSizeConstant;
    }

    private static String linkSite(int slot, long key) {
        // Slot 0 holds the linked call site. It is built at most once. A LinkageError from linking
        // is cached as well, so every later call rethrows that same error instead of retrying.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(),
                                "\u3e80", decryptType()), null);
            } catch (java.lang.LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long)String, matching
            // decryptType(). Changing the String cast or the int/long argument types here throws
            // WrongMethodTypeException at run time.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(slot, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to c, or the failure to find it. ReflectiveOperationExceptions are
     * turned into LinkageErrors first so they can be cached and rethrown the same way.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(ResourceCrypto.class,
                                "c",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (java.lang.LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * This must match the parameter list of c exactly. Otherwise findStatic fails and a
     * NoSuchMethodError is cached in slot 1 for good.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class
        };
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {
                int.class,
                long.class
        };
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

}
