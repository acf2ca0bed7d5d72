/*
 * Provides asymmetric encrypt and decrypt helpers for the login code, with Base64 wrappers, key
 * loading from encoded bytes, and a public key that is read lazily from a classpath resource.
 * Encryption puts a block of SecureRandom bytes in front of the data before the cipher runs, and
 * decryption drops a fixed-length prefix after it. Algorithm names, transformations and error
 * messages are not literals: each comes from a decodeSiteN call that passes an index and a seed
 * through a lazily linked MutableCallSite. That call site targets the cached string-table lookup
 * a(int, long). The static initializer must finish building the string table before any of these
 * calls run.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class KeyCipherUtil {
    /**
     * Shared across all calls and used only by encryptPadded to fill the random prefix.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Filled only by getPublicKey. encryptWithPublicKey, encryptWithPublicKeyToBase64,
     * decryptWithPublicKey and decryptFromBase64 read this field directly and never load it, so
     * getPublicKey must run before any of them.
     */
    private static PublicKey publicKey;
    /**
     * The fields below are computed once at class initialization. Each decodeSiteN call passes one
     * int field as the table index and one long field, or two longs XORed together, as the seed.
     * Some int fields also act as cipher modes, array lengths or offsets in the padding code.
     */
    private static final long resourceSeed = Long.reverse(1612160809857286308L);
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int resourceIndex = Integer.reverse(0);
    private static final long publicFormatSeed = Long.reverse(1612160809857286308L);
    private static int messageIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long publicSeedLow = Long.reverse(-7034750474694066012L);
    private static long publicSeedHigh = Long.reverse(-8646911284551352320L);
    /**
     * An expression of the form x >>> n | x << -n is a 32-bit rotate right by n mod 32, and & ~0
     * leaves the value unchanged.
     */
    private static int publicAlgoIndex = 16384 >>> 205 | 16384 << -205;
    private static int privateAlgoIndex = Integer.reverse(-1073741824);
    private static long keySeedHigh = Long.reverse(-7034750474694066012L);
    private static long keySeedLow = Long.reverse(-8646911284551352320L);
    private static int seedMaskHigh = (268435456 >>> 250 | 268435456 << -250) & ~0;
    private static long messageSeedHigh = Long.reverse(-8646911284551352320L);
    private static long messageSeedLow = Long.reverse(-7034750474694066012L);
    private static int paddingLength = Integer.reverse(536870912);
    private static int randomLength = (4096 >>> 74 | 4096 << ~74 + 1) & ~0;
    private static int randomSrcOffset = 0 >>> 100 | 0 << ~100 + 1;
    private static int randomDstOffset = 0 >>> 9 | 0 << ~9 + 1;
    private static int copySrcOffset = Integer.reverse(0);
    private static int copyDestOffset = (8192 >>> 171 | 8192 << ~171 + 1) & ~0;
    private static int transformIndexB = (5120 >>> 42 | 5120 << -42) & ~0;
    private static long cipherSeedLow = Long.reverse(-7034750474694066012L);
    private static long cipherSeedHigh = Long.reverse(-8646911284551352320L);
    private static int encryptMode = Integer.reverse(Integer.MIN_VALUE);
    private static int errorIndex = Integer.reverse(1610612736);
    private static long messageIvSeed = Long.reverse(1612160809857286308L);
    private static int ivOffset = Integer.reverse(536870912);
    private static int transformIndex = 112 >>> 100 | 112 << ~100 + 1;
    private static int paddingIndex = Integer.reverse(-1);
    private static long paddingSeedHigh = Long.reverse(1612160809857286308L);
    private static int decryptMode = Integer.reverse(1073741824);
    private static int stringCacheSize = Integer.reverse(268435456);
    private static int stringTableSize = Integer.reverse(268435456);

    static {
        // Both array sizes come from the static fields above, which Java initializes in text order
        // before this block. The arrays therefore have their lengths before initEncodedStrings
        // writes into encodedStrings.
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[stringTableSize];
        initEncodedStrings();
    }

    /**
     * Prepares a DES cipher in CBC-style decrypt mode with a zero IV and a key taken from a fixed
     * long, then fills the encoded string table. Any exception, checked or not, is rethrown
     * unchanged so that class initialization fails with the original cause.
     */
    private static void initEncodedStrings() {
        try {
                long desKeySeed = 2666581851880159865L;
                long desKey = desKeySeed ^ 0xb54b87275bdecc5L;
                Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Splits the 64-bit key big-endian into 8 bytes. For example, 0x0102030405060708 gives
            // bytes 01, 02, …, 08: shifting left by i*8 and then unsigned-right by 56 isolates
            // byte i.
            bytes[0] = (byte) (desKey >>> 56);

            for (int index = 1; index < bytes.length; index++) {
                bytes[index] = (byte) (desKey << (index * 8) >>> 56);
            }

            // DESKeySpec reads the first 8 bytes of the array. The IV is eight zero bytes, so the
            // same key and input always give the same output.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // Populate encoded strings
            int rounds = 1;
            // Because rounds is 1, only i = 0 runs, so case 0 alone decides the table contents.
            // The other cases run only if rounds is raised.
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow always throws, and its RuntimeException return type lets the compiler treat
            // this line as ending the catch block.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
            // The per-call DES key is the caller's seed XORed with two fixed constants. Each call
            // site therefore needs the exact seed paired with its index to get readable text.
            long salt = seed ^ 0x11L ^ 0xb54b87275bdecc5L;
            // Each entry is decrypted once and kept in decodedStrings. Later calls with the same
            // index return the cached string, whatever seed they pass. The index must be below
            // stringCacheSize and must refer to a filled encodedStrings slot.
            if (decodedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                    secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Lookup failures are turned into an unchecked exception, so this method
                    // declares only the init and doFinal exceptions.
                    throw new RuntimeException(StringDecoder7.F("", (byte) 39, 70));
                }

                // Builds the 8 key bytes from salt big-endian, the same way initEncodedStrings
                // builds its key.
                byte[] keyField = new byte[8];
                keyField[0] = (byte) (salt >>> 56);
                for (int i = 1; i < keyField.length; i++) {
                    keyField[i] = (byte) (salt << (i * 8) >>> 56);
                }
                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyField)), new IvParameterSpec(new byte[8]));
                // The table entry is Base64 text. It is decoded to bytes, DES-decrypted, and the
                // plaintext is read as UTF-8.
                decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            }
            return decodedStrings[index];

    }

    /**
     * Single-shot cipher operation with no padding added by this class. The transformation name
     * comes from decodeSite0, and the mode comes from the encryptMode field rather than a Cipher
     * constant.
     */
    public static byte[] encryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(decodeSite0(transformIndexB, cipherSeedLow ^ cipherSeedHigh));
        cipher.init(encryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Decodes the Base64 text and decrypts it with the cached publicKey, so getPublicKey must have
     * been called first.
     */
    public static byte[] decryptFromBase64(String base64) {
        return decryptBase64(base64, publicKey);
    }

    /**
     * Parses PKCS#8 DER bytes. The KeyFactory algorithm name comes from decodeSite1, and a
     * mismatch between bytes and algorithm surfaces as InvalidKeySpecException.
     */
    public static PrivateKey loadPrivateKey(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory
                .getInstance(decodeSite1(privateAlgoIndex, keySeedHigh ^ keySeedLow))
                .generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }

    /**
     * Pads and encrypts through encryptSafe, so failures arrive unchecked, then returns standard
     * Base64 with padding characters.
     */
    public static String encryptToBase64(byte[] bytes, Key key) {
        return Base64.getEncoder().encodeToString(encryptSafe(bytes, key));
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo DER bytes, using the algorithm name from decodeSite2.
     */
    public static PublicKey loadPublicKey(byte[] bytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory
                .getInstance(decodeSite2(publicAlgoIndex, publicFormatSeed))
                .generatePublic(new X509EncodedKeySpec(bytes));
    }

    /**
     * Inverse of encryptRaw. It returns the plaintext with the random prefix still in place, and
     * decryptPadded removes that prefix.
     */
    public static byte[] decryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(decodeSite3(transformIndex & paddingIndex, paddingSeedHigh));
        cipher.init(decryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Unchecked wrapper over decryptPadded. Every GeneralSecurityException becomes a
     * RuntimeException with a table message and the original exception as its cause.
     */
    public static byte[] decrypt(byte[] data, Key key) {
        try {
            return decryptPadded(data, key);
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(decodeSite4(errorIndex, messageIvSeed), ex);
        }
    }

    /**
     * The output holds data.length + paddingLength bytes before encryption. For 10 input bytes,
     * the array has 10 + paddingLength bytes: randomLength random bytes start at randomDstOffset
     * and the 10 data bytes start at copyDestOffset. copyDestOffset + data.length must not exceed
     * the array length, or arraycopy throws IndexOutOfBoundsException.
     */
    public static byte[] encryptPadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] paddedData = new byte[data.length + paddingLength];

        byte[] padding = new byte[randomLength];
        random.nextBytes(padding);
        // Copies the whole random block into the prefix region. Bytes outside both copied regions
        // stay zero.
        System.arraycopy(padding, randomSrcOffset, paddedData, randomDstOffset, padding.length);

        // The data is copied after the random bytes. If the regions overlapped, this copy would
        // overwrite part of the random prefix.
        System.arraycopy(data, copySrcOffset, paddedData, copyDestOffset, data.length);
        return encryptRaw(paddedData, key);
    }

    /**
     * The Base64 decoder throws IllegalArgumentException on malformed text before any decryption
     * starts.
     */
    public static byte[] decryptBase64(String base64, Key key) {
        return decrypt(Base64.getDecoder().decode(base64), key);
    }

    /**
     * Uses the cached publicKey without loading it, so getPublicKey must have run first.
     */
    public static String encryptWithPublicKeyToBase64(byte[] data) {
        return encryptToBase64(data, publicKey);
    }

    /**
     * Same precondition as above: publicKey is read directly and may be null if getPublicKey has
     * not run.
     */
    public static byte[] encryptWithPublicKey(byte[] data) {
        return encryptSafe(data, publicKey);
    }

    /**
     * Call-site factory that bootstrapHandle looks up by the (Lookup, String, MethodType) shape.
     * It resolves a static method of this class, using a name built from bytes and a descriptor
     * from StringDecoder7.D. asType then adapts that method to the requested type, and the result
     * is wrapped in a MutableCallSite whose target every decodeSiteN invokes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    KeyCipherUtil.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D("", (byte) 25, 68),
                            KeyCipherUtil.class.getClassLoader()
                    )
            ).asType(type));
        } catch (Exception e) {
            // Any lookup or type-adaptation failure is reported with the requested name and type
            // appended to the message. CallSiteLinkage.site then wraps this exception in
            // BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.C("", (byte) 25, 67) + name +
                            StringDecoder7.D("", (byte) 25, 68) + type.toString(), e);
        }
    }

    /**
     * Unchecked wrapper over encryptPadded, mirroring decrypt. Checked crypto failures become a
     * RuntimeException that keeps the cause.
     */
    public static byte[] encryptSafe(byte[] data, Key key) {
        try {
            return encryptPadded(data, key);
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException(decodeSite5(seedMaskHigh, messageSeedLow ^ messageSeedHigh), ex);
        }
    }

    public static byte[] decryptPadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decryptedBytes = decryptRaw(data, key);
        // Drops the first ivOffset bytes of the plaintext. A round trip returns the input only if
        // ivOffset equals copyDestOffset, the position where encryptPadded placed the data, and
        // the data runs to the end of the array.
        return Arrays.copyOfRange(decryptedBytes, ivOffset, decryptedBytes.length);
    }

    public static PublicKey getPublicKey() {
        // Loads the key only on the first successful call. If loading fails, the field stays null
        // and the next call tries again.
        if (publicKey == null) {
            // try-with-resources closes the resource stream whether parsing succeeds or throws.
            try (final InputStream inputStream = EmbeddedResources.openClasspathResource(decodeSite6(resourceIndex, resourceSeed))){
                publicKey = loadPublicKey(EmbeddedResources.readAllBytes(inputStream));
            } catch (GeneralSecurityException | IOException ex) {
                // IO and parsing failures are both reported as one unchecked exception, with a
                // message taken from the table.
                throw new RuntimeException(decodeSite7(messageIndex, publicSeedLow ^ publicSeedHigh), ex);
            }
        }

        return publicKey;
    }

    /**
     * Takes raw ciphertext bytes, not Base64, and decrypts them with the cached publicKey.
     */
    public static byte[] decryptWithPublicKey(byte[] data) {
        return decrypt(data, publicKey);
    }

    /**
     * Generic sneaky throw: T is erased, so the cast never fails and checked exceptions pass
     * through without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Links the call site for slot 0 on first use, then invokes its target with (index, seed).
     * invokeExact needs the call to match decodeType, (int, long)String, exactly, which the String
     * cast and primitive arguments provide.
     */
    private static String decodeSite0(int index, long seed) {
        CallSiteLinkage link0 = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if(link0 == null) {
            try {
                // site checks that the bootstrap returned a CallSite of the expected type. If
                // several threads race here, keep stores only the first result, and every thread
                // uses that stored entry.
                link0 = CallSiteLinkage.keep(0, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of linking again.
                link0 = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)link0.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, including checked crypto exceptions from a,
            // without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle of the static bootstrap method once and caches it in slot 1. Every
     * decodeSiteN shares it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link1 = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if(link1 == null) {
            try {
                link1 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(KeyCipherUtil.class, "", bootstrapType()), null);
            } catch(ReflectiveOperationException error) {
                // Reflective lookup failures are first converted to the matching LinkageError so
                // that they can be cached and rethrown like the others.
                link1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch(LinkageError error) {
                link1 = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)link1.get();
    }

    /**
     * Holds one lazily computed result per slot: either a value or the LinkageError raised while
     * computing it. get returns the value or rethrows the error.
     */
    private static final class CallSiteLinkage {
        /**
         * Nine slots in total: slot 1 holds the bootstrap handle, and slots 0 and 2 through 8 hold
         * the call sites of decodeSite0 through decodeSite7.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
        final LinkageError error;
        final Object value;

        CallSiteLinkage(Object v, LinkageError e) { this.value = v; this.error = e; }

        /**
         * compareAndSet writes only into an empty slot, so the first stored result wins. The
         * method returns the slot's current entry, which may come from another thread.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(cell);
        }

        Object get() {
            // A failed link keeps failing: the stored error is rethrown on every access.
            if(error != null) { throw error; }
            return value;
        }

        /**
         * Runs a bootstrap handle with (Lookup, name, MethodType) and checks its result, much as
         * the JVM does when it links a call site.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object obj = handle.invokeWithArguments(args);
                if(!(obj instanceof CallSite)) { throw new ClassCastException(); }
                // args[2] is the requested MethodType. A call site whose target has a different
                // type would break the later invokeExact, so it is rejected here.
                if(!((CallSite)obj).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return obj;
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                // Errors pass through unchanged, and any other throwable is wrapped as a
                // BootstrapMethodError, which is a LinkageError and can therefore be cached by
                // keep.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch(Error error) {
                throw error;
            } catch(Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the checks run in order, so a later
         * matching instanceof replaces an earlier mapping, and IncompatibleClassChangeError is the
         * default.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if(error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if(error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if(error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if(error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original cause if there is one, otherwise the reflective exception
            // itself.
            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
        }

        /**
         * Same sneaky-throw pattern as rethrow, used by the decodeSiteN methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

    /**
     * Signature (Lookup, String, MethodType)Object, which must match bootstrap for findStatic to
     * succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long)String. It must match a's parameters for asType and invokeExact to line
     * up.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[2]; parameters[0] = Integer.TYPE; parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeSite0, using slot 2. It supplies the private-key algorithm
     * name.
     */
    private static String decodeSite1(int index, long seed) {
        CallSiteLinkage link2 = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
        if(link2 == null) {
            try {
                link2 = CallSiteLinkage.keep(2, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link2 = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)link2.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 3, used for the public-key algorithm name.
     */
    private static String decodeSite2(int index, long seed) {
        CallSiteLinkage link3 = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
        if(link3 == null) {
            try {
                link3 = CallSiteLinkage.keep(3, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link3 = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)link3.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 4. Its index is transformIndex & paddingIndex, and it supplies the
     * decryptRaw transformation.
     */
    private static String decodeSite3(int index, long seed) {
        CallSiteLinkage link4 = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
        if(link4 == null) {
            try {
                link4 = CallSiteLinkage.keep(4, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link4 = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)link4.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 5, used for the message of the decrypt failure.
     */
    private static String decodeSite4(int index, long seed) {
        CallSiteLinkage link5 = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
        if(link5 == null) {
            try {
                link5 = CallSiteLinkage.keep(5, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link5 = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)link5.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 6, used for the message of the encryptSafe failure.
     */
    private static String decodeSite5(int index, long seed) {
        CallSiteLinkage link6 = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
        if(link6 == null) {
            try {
                link6 = CallSiteLinkage.keep(6, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link6 = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)link6.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 7, used for the name of the public-key resource.
     */
    private static String decodeSite6(int index, long seed) {
        CallSiteLinkage link7 = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
        if(link7 == null) {
            try {
                link7 = CallSiteLinkage.keep(7, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link7 = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)link7.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 8, used for the message when the public key fails to load.
     */
    private static String decodeSite7(int index, long seed) {
        CallSiteLinkage link8 = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
        if(link8 == null) {
            try {
                link8 = CallSiteLinkage.keep(8, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch(LinkageError error) {
                link8 = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)link8.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
