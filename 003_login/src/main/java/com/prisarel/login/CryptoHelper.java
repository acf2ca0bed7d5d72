/*
 * Encrypts and decrypts byte messages with asymmetric keys for the login module. Keys are parsed
 * from encoded bytes, and the public key is loaded once from an embedded resource into a static
 * field. Encryption puts four random bytes in front of the message before the cipher runs, and
 * decryption drops those four bytes again. Algorithm names, the resource name and error texts come
 * from an eight-entry string table. That table is filled during class initialization and decoded
 * lazily by a(), which is reached through eight siteString methods. Each siteString method links
 * its call site once and caches it in CallSiteLinker.cells.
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

/**
 * All members are static, so the public key, the string tables and the call-site cells are shared
 * by every caller in the class loader.
 */
public class CryptoHelper {

    /**
     * One generator is shared by every encryptWithPadding call to produce the random prefix bytes.
     */
    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * This stays null until loadPublicKey succeeds. The public-key wrappers read this field
     * directly, so they see null unless loadPublicKey ran first.
     */
    private static PublicKey publicKey;

    public static PrivateKey parsePrivateKey(byte[] privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is string-table entry 3, because keyFactoryIndexB evaluates to 3. The
        // key bytes must be PKCS#8 encoded, or generatePrivate throws InvalidKeySpecException.
        KeyFactory rsaKeyFactory = KeyFactory.getInstance(siteString0(keyFactoryIndexB, stringKeySeed ^ keySeedMask));
        return rsaKeyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
    }
    
    /**
     * Encrypts <i>message</i> with {@link #publicKey}.
     *
     * @param message the message.
     * @return bytes encoded with {@link #publicKey}.
     */
    public static byte[] encrypt(byte[] message) {
        // This uses the field without calling loadPublicKey, so the embedded key must already be
        // loaded. Any GeneralSecurityException surfaces as a RuntimeException from encryptSafe.
        return encryptSafe(message, publicKey);
    }

    public static byte[] encryptWithPadding(byte[] message, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // paddingLength, randomBytesLength and targetOffset all evaluate to 4, and both source
        // offsets evaluate to 0. So a 10-byte message yields a 14-byte buffer: bytes 0 to 3 are
        // random and bytes 4 to 13 are the message. The cipher's size limit applies to this padded
        // length.
        byte[] rand4096 = new byte[message.length + paddingLength];
        byte[] performanceTest = new byte[randomBytesLength];
        // New random bytes on each call make two encryptions of the same message differ.
        secureRandom.nextBytes(performanceTest);

        System.arraycopy(performanceTest, randomSourceOffset, rand4096, randomOffsetSource, performanceTest.length);
        System.arraycopy(message, sourceOffset, rand4096, targetOffset, message.length);
        // decryptTrimmed strips this same 4-byte prefix, because trimOffset also evaluates to 4.
        return applyCipher(rand4096, key);

    }

    public static PublicKey loadPublicKey() {
        // The first successful call stores the key, and later calls return it without touching the
        // resource. A failed load leaves the field null, so the next call tries again.
        if (publicKey == null) {
            try {
                // The resource name is table entry 0. try-with-resources closes the stream even
                // when parsing throws.
                try (InputStream stream = EmbeddedResources.openResource(siteString1(publicKeyResourceSeed, resourceNameSeed))) {
                    publicKey = parsePublicKey(EmbeddedResources.readStreamBytes(stream));
                }
            } catch (GeneralSecurityException | IOException e) {
                // Checked failures become unchecked and keep the original cause. The message is
                // table entry 1, since errorIndex & errorMask is 1 & -1.
                throw new RuntimeException(siteString2(errorIndex & errorMask, errorMessageSeed), e);
            }
        }
        return publicKey;
    }

    public static byte[] decryptTrimmed(byte[] message, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decrypted = decryptRaw(message, key);
        // This drops the 4-byte random prefix added by encryptWithPadding. A decrypted result of
        // exactly 4 bytes gives an empty array, and one shorter than 4 makes copyOfRange throw
        // IllegalArgumentException.
        return Arrays.copyOfRange(decrypted, trimOffset, decrypted.length);
    }

    public static String encryptToBase64(byte[] message, Key key) {
        // The output is the padded ciphertext in standard Base64, the form that decryptFromBase64
        // accepts.
        return Base64.getEncoder().encodeToString(encryptSafe(message, key));
    }

    public static byte[] encryptSafe(byte[] message, Key key) {
        try {
            return encryptWithPadding(message, key);
        } catch (GeneralSecurityException e) {
            // The message is table entry 4 (errorCodeIndex is 4), and the original exception is
            // kept as the cause.
            throw new RuntimeException(siteString3(errorCodeIndex, errorMessageSeedB), e);
        }
    }

    public static byte[] applyCipher(byte[] data, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation name is table entry 5, because cipherNameSeedA evaluates to 5. A new
        // Cipher is obtained on each call, so callers never share cipher state.
        Cipher cipher = Cipher.getInstance(siteString4(cipherNameSeedA, cipherNameSeedC ^ cipherNameKeyB));
        // encryptMode evaluates to 1, the value of Cipher.ENCRYPT_MODE.
        cipher.init(encryptMode, key);
        return cipher.doFinal(data);
    }

    public static byte[] decryptSafe(byte[] message, Key key) {
        try {
            return decryptTrimmed(message, key);
        } catch (GeneralSecurityException e) {
            // The message is table entry 6, since cipherNameIndex & cipherNameMaskB is 6 & -1.
            throw new RuntimeException(siteString5(cipherNameIndex & cipherNameMaskB, cipherNameSeedB), e);
        }
    }

    // ================= Wrappers =================
    
    public static String encryptWithPublicKeyToBase64(byte[] message) {
        // Like encrypt, these wrappers pass the static field as it is and never trigger
        // loadPublicKey.
        return encryptToBase64(message, publicKey);
    }

    public static byte[] decryptWithPublicKey(byte[] message) {
        return decryptSafe(message, publicKey);
    }

    // Bootstrap that links each string call site to the static decoder "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The decoder handle is adapted with asType to the site's (int, long)String type.
            // CallSiteLinker.site then checks that the target has exactly that type. A lookup
            // failure is wrapped with the site name and type in its message.
            return new MutableCallSite(lookup.findStatic(CryptoHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 98, 70), CryptoHelper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 98, 67) + name + StringDecoder7.F("", (byte) 98, 70)
                    + type.toString(), e);
        }
    }

    public static byte[] decryptBase64WithPublicKey(String b64) {
    	return decryptFromBase64(b64, publicKey);
    }

    public static byte[] decryptRaw(byte[] message, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation is table entry 7 (rawCipherSeed is 7). The seed XOR mask pair here
        // equals the one used in applyCipher and parsePrivateKey.
        Cipher cipher = Cipher.getInstance(siteString6(rawCipherSeed, rawCipherKeySeed ^ rawCipherKeyMask));
        // decryptMode evaluates to 2, the value of Cipher.DECRYPT_MODE. The output still carries
        // the 4-byte prefix, which decryptTrimmed removes.
        cipher.init(decryptMode, key);
        return cipher.doFinal(message);
    }

    /**
     * Parses an X.509-encoded public key.
     *
     * @param publicKey encoded key bytes.
     * @return parsed {@link PublicKey public key}.
     * @throws NoSuchAlgorithmException if the key algorithm is not available.
     * @throws InvalidKeySpecException  if the key spec is invalid.
     */
    public static PublicKey parsePublicKey(byte[] publicKey)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is table entry 2, since keyFactoryIndex is 2 and keyFactoryMask is
        // -1.
        KeyFactory keyFactory = KeyFactory.getInstance(siteString7(keyFactoryIndex & keyFactoryMask, keyFactorySeed));
        return keyFactory.generatePublic(new X509EncodedKeySpec(publicKey));
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The key argument is XORed with 41 and then with a fixed mask. The result is the 64-bit
        // value whose bytes become the DES key.
        key ^= 41;
        key ^= 0xd0fed038d1e19dbbL;
        // Each entry is decoded at most once per successful call and cached. This check-then-set
        // has no lock, so two threads may both decode an entry, and both store the same string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain either engine is reported as a RuntimeException that carries
                // no cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70));
            }
            // This splits the key big-endian: byte i holds bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708 gives the bytes 01 through 08.
            byte[] encodedDesKey = new byte[8];
            encodedDesKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < encodedDesKey.length; i++) {
                // Shifting left by i*8 moves byte i to the top, and >>> 56 brings it down to the
                // low byte.
                encodedDesKey[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same as in
            // initStringTable.
            cipher.init(2, factory.generateSecret(new DESKeySpec(encodedDesKey)), new IvParameterSpec(new byte[8]));
            // index must lie in 0..7, the size of both arrays. The stored entry is Base64 text
            // that is decoded before decryption.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static byte[] decryptFromBase64(String encoded, Key key) {
		// Malformed Base64 makes the decoder throw IllegalArgumentException before any decryption
		// is attempted.
		return decryptSafe(Base64.getDecoder().decode(encoded), key);
	}

    /**
     * This is called once from the static initializer after both arrays are allocated. It fills
     * the encodedStrings slots that a() decodes on demand.
     */
    private static void initStringTable() {
        try {
            desSeed = -2966074817887189094L;
            // The key is derived the same way as in a(), but only the mask is applied, not the XOR
            // with 41.
            long key = desSeed;
            key ^= 0xd0fed038d1e19dbbL;
            Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encodedDesKey = new byte[8];
            encodedDesKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < encodedDesKey.length; i++) {
                encodedDesKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(encodedDesKey)), new IvParameterSpec(new byte[8]));
            // The loop runs once with i equal to 0, so case 0 supplies all eight table entries.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 110, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 110, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 110, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 110, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 110, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 110, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 110, 68);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 110, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 110, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 110, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 110, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 110, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 110, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, propagates unwrapped through rethrow, which aborts
            // class initialization.
            throw rethrow(undeclared);
        }
    }

    //CallSite Methods
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so the throwable leaves unchanged even when it is checked. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) t;
    }

    private static String siteString0(int index, long key) {
        // Cell 0 caches this site. Cell 1 holds the bootstrap handle, and cells 2 to 8 belong to
        // siteString1 through siteString7.
        Object value = CallSiteLinker.cells.get(0);
        if (value == null) {
            try {
                // Linking failures are cached too, so every later call rethrows the same
                // LinkageError instead of retrying.
                value = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the static types int, long and String to match the target
            // exactly, which the type check in CallSiteLinker.site ensures.
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // The throwable is rethrown unchanged, so decoding exceptions reach the caller
            // unwrapped.
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Object value = CallSiteLinker.cells.get(1);
        if (value == null) {
            try {
                // This resolves a static method of this class with bootstrapType's signature.
                // Reflective failures are converted to LinkageErrors by failure before they are
                // cached.
                value = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CryptoHelper.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                value = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) ((CallSiteLinker) value).get();
    }

    private static MethodType bootstrapType() {
        // This must match bootstrap's parameter list and Object return, or findStatic fails.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // (int, long)String is both the decoder's signature and the type every siteString method
        // invokes with.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each instance holds either a resolved value or the LinkageError from resolving it. Instances
     * are immutable, and at most one is stored per slot.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // Only the first writer's instance is stored, and losers read back the winner, so all
            // threads see one outcome per slot.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every get, so a slot that failed once stays failed.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type), so args[2] is the expected MethodType, and the returned
         * target must equal it exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) value;
                if (!callSite.getTarget().type().equals((args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError((Throwable) t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // This requires at least two bootstrap parameters with a Lookup first. The result
                // is then cast through identity of the class in args[2], so a mismatched type
                // throws ClassCastException, which is wrapped below.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError((Throwable) t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is, without wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default, and it is replaced when the exception
            // is one of the three specific reflective kinds below.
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
            // The underlying cause is used when there is one; otherwise the reflective exception
            // itself becomes the cause.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // There are nine slots: one for the bootstrap handle plus eight for the string sites.
            cells = new AtomicReferenceArray<>(9);
        }
    }

    private static String siteString1(int index, long key) {
        // This follows the same pattern as siteString0, using cell 2.
        Object value = CallSiteLinker.cells.get(2);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static String siteString2(int index, long key) {
        Object value = CallSiteLinker.cells.get(3);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static String siteString3(int index, long key) {
        Object value = CallSiteLinker.cells.get(4);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static String siteString4(int index, long key) {
        Object value = CallSiteLinker.cells.get(5);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static String siteString5(int index, long key) {
        Object value = CallSiteLinker.cells.get(6);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static String siteString6(int index, long key) {
        Object value = CallSiteLinker.cells.get(7);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

    private static String siteString7(int index, long key) {
        Object value = CallSiteLinker.cells.get(8);
        if (value == null) {
            try {
                value = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError e) {
                value = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) ((CallSiteLinker) value).get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass((Throwable) t);
        }
    }

/**
 * This is the table index of the resource name used by loadPublicKey.
 */
private static final int publicKeyResourceSeed = 0;
/**
 * These Long.reverse seeds become DES key material inside a(), and several sites pass the same
 * seed.
 */
private static final long resourceNameSeed = Long.reverse(-3611225678767821973L);
/**
 * The blank finals below get their values in the static block, each from a rotate or bit-reverse
 * expression.
 */
private static final int errorIndex;
private static final int errorMask;
private static final long errorMessageSeed = Long.reverse(-3611225678767821973L);
private static final int keyFactoryIndex;
private static final int keyFactoryMask;
private static final long keyFactorySeed = Long.reverse(-3611225678767821973L);
private static final int keyFactoryIndexB;
private static final long stringKeySeed;
private static final long keySeedMask;
private static final int errorCodeIndex;
private static final long errorMessageSeedB;
private static final int paddingLength;
private static final int randomBytesLength;
private static final int randomSourceOffset;
private static final int randomOffsetSource;
private static final int sourceOffset;
private static final int targetOffset;
private static final int cipherNameSeedA;
private static final long cipherNameSeedB;
private static final long cipherNameSeedC;
private static final long cipherNameKeyB;
private static final int decryptMode;
private static final int encryptMode;
private static final int cipherNameIndex;
private static final int cipherNameMaskB;
private static final int trimOffset;
private static final int rawCipherSeed;
private static final long rawCipherKeySeed;
private static final long rawCipherKeyMask;

/**
 * This is assigned in initStringTable rather than where it is declared.
 */
private static long desSeed;
private static final int stringCacheSize;
private static String[] decodedStrings;
private static String[] encodedStrings;
private static final int encodedStringCount;
static {
// Java masks int shift counts to five bits, so 201 acts as 9 and -201 as 23. 512 >>> 9 is 1 and
// 512 << 23 overflows to 0, giving 1.
errorIndex = 512 >>> 201 | 512 << -201 & -1;
errorMask = Integer.reverse(-1);
keyFactoryIndex = Integer.reverse(1073741824);
keyFactoryMask = -1 >>> 180 | -1 << ~180 + 1;
// The bits of 0xC0000000 are reversed, which yields 3.
keyFactoryIndexB = Integer.reverse(-1073741824);
stringKeySeed = Long.reverse(6476837486542089067L);
keySeedMask = Long.reverse(-7782220156096217088L);
errorCodeIndex = 16 >>> 226 | 16 << -226;
errorMessageSeedB = Long.reverse(-3611225678767821973L);
// Here 170 acts as 10 and -170 as 22. 4096 >>> 10 is 4 and the left shift overflows to 0, so
// paddingLength is 4.
paddingLength = 4096 >>> 170 | 4096 << ~170 + 1;
// Reversing 2^29 gives 2^2, so 4 random bytes are produced.
randomBytesLength = Integer.reverse(536870912);
randomSourceOffset = Integer.reverse(0);
randomOffsetSource = 0 >>> 184 | 0 << -184;
sourceOffset = 0 >>> 198 | 0 << ~198 + 1 & -1;
// Here 182 acts as 22: 2^24 >>> 22 is 4, and the left shift by 10 overflows to 0.
targetOffset = 16777216 >>> 182 | 16777216 << -182 & -1;
cipherNameSeedA = 81920 >>> 174 | 81920 << -174 & -1;
cipherNameSeedB = Long.reverse(-3611225678767821973L);
cipherNameSeedC = Long.reverse(6476837486542089067L);
cipherNameKeyB = Long.reverse(-7782220156096217088L);
// Here 70 acts as 6, so 128 >>> 6 is 2; 132 on the next line acts as 4, so 16 >>> 4 is 1.
decryptMode = 128 >>> 70 | 128 << -70;
encryptMode = 16 >>> 132 | 16 << ~132 + 1;
cipherNameIndex = 768 >>> 167 | 768 << ~167 + 1 & -1;
cipherNameMaskB = -1 >>> 2 | -1 << ~2 + 1;
// Here 225 acts as 1 and -225 as 31: 8 >>> 1 is 4 and 8 << 31 is 0.
trimOffset = 8 >>> 225 | 8 << -225 & -1;
rawCipherSeed = Integer.reverse(-536870912);
rawCipherKeySeed = Long.reverse(6476837486542089067L);
rawCipherKeyMask = Long.reverse(-7782220156096217088L);
// Both table sizes evaluate to 8, one slot per string index used by the siteString calls.
stringCacheSize = Integer.reverse(268435456);
encodedStringCount = 131072 >>> 110 | 131072 << -110;
decodedStrings = new String[stringCacheSize];
encodedStrings = new String[encodedStringCount];
// This must run after both arrays are allocated, since it writes into encodedStrings.
initStringTable();
}
}
