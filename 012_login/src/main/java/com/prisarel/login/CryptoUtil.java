/*
 * Encrypts and decrypts byte arrays with asymmetric keys loaded from encoded bytes or from a
 * bundled resource. Outgoing data gets a block of fresh random bytes in front of it before
 * encryption, and decryption cuts that block off again. Base64 helpers wrap both directions for
 * text transport. Algorithm names, the resource path and error messages are kept as encrypted
 * table entries, decrypted on first use with a DES key derived from a per-call seed, and cached.
 * The static initializer must fill those tables before any method runs, and the helpers without a
 * key argument read the cached public key, which only getPublicKey fills.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {
    private static int dataSourceOffset;
    private static int encryptedStringCount;
    private static long encryptAlgorithmKey;
    private static final SecureRandom random;
    private static int decryptErrorMask;
    private static int decryptMode;
    private static long publicAlgorithmKeyB;
    private static int privateAlgorithmIndex;
    private static long loadErrorKeyB;
    private static int paddingTargetOffset;
    private static long resourcePathKey;
    private static long decryptAlgorithmKeyA;
    private static long encryptErrorKeyA;
    private static int paddingSourceOffset;
    private static int dataTargetOffset;
    private static int decryptedStringCount;
    private static int paddingSize;
    private static long decryptErrorKey;
    private static int decryptErrorIndex;
    /**
     * Set at declaration, so it already holds its value when the static block below runs, since
     * static initializers run in textual order.
     */
    private static int resourcePathIndex = Integer.reverse(0);
    private static int decryptAlgorithmIndex;
    /**
     * Parallel to encryptedStrings: slot i caches the plaintext of encryptedStrings[i] once it has
     * been decrypted, and stays null until then.
     */
    private static String[] decryptedStrings;
    private static long stringKeySeed;
    private static int encryptAlgorithmMask;
    private static int encryptAlgorithmIndex;
    private static int payloadOffset;
    private static int publicAlgorithmIndex;
    private static long loadErrorKeyA;
    private static int encryptErrorIndex;
    private static int paddingLength;
    /**
     * Null until getPublicKey succeeds; encryptWithPublicKey, encryptToBase64, decrypt01 and
     * decrypt0 read this field directly, so getPublicKey must be called before them.
     */
    private static PublicKey publicKey;
    private static int encryptMode;
    private static long decryptAlgorithmKeyB;
    private static long encryptErrorKeyB;
    private static long publicAlgorithmKeyA;
    private static long privateAlgorithmKey;
    private static String[] encryptedStrings;
    private static int loadErrorIndex;

    static {
        // Each index/key pair set here is passed together to resolveString: the index picks a
        // table slot and the key, or the XOR of its A and B halves, seeds the DES key for that
        // slot.
        resourcePathKey = Long.reverse(-8317062272623306536L);
        loadErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        loadErrorKeyA = Long.reverse(-3849491442271774504L);
        loadErrorKeyB = Long.reverse(5044031582654955520L);
        publicAlgorithmIndex = Integer.reverse(1073741824);
        publicAlgorithmKeyA = Long.reverse(-3849491442271774504L);
        publicAlgorithmKeyB = Long.reverse(5044031582654955520L);
        privateAlgorithmIndex = Integer.reverse(-1073741824);
        privateAlgorithmKey = Long.reverse(-8317062272623306536L);
        encryptErrorIndex = Integer.reverse(536870912);
        encryptErrorKeyA = Long.reverse(-3849491442271774504L);
        encryptErrorKeyB = Long.reverse(5044031582654955520L);
        paddingLength = (4096 >>> 234 | 4096 << -234) & ~0;
        paddingSize = (4194304 >>> 84 | 4194304 << ~84 + 1) & ~0;
        paddingSourceOffset = Integer.reverse(0);
        paddingTargetOffset = Integer.reverse(0);
        dataSourceOffset = 0 >>> 204 | 0 << -204;
        dataTargetOffset = Integer.reverse(536870912);
        encryptAlgorithmIndex = (163840 >>> 79 | 163840 << -79) & ~0;
        encryptAlgorithmMask = -1 >>> 154 | -1 << -154;
        encryptAlgorithmKey = Long.reverse(-8317062272623306536L);
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        decryptErrorIndex = Integer.reverse(1610612736);
        decryptErrorMask = -1 >>> 121 | -1 << ~121 + 1;
        decryptErrorKey = Long.reverse(-8317062272623306536L);
        payloadOffset = Integer.reverse(536870912);
        decryptAlgorithmIndex = Integer.reverse(-536870912);
        decryptAlgorithmKeyA = Long.reverse(-3849491442271774504L);
        decryptAlgorithmKeyB = Long.reverse(5044031582654955520L);
        decryptMode = Integer.reverse(1073741824);
        decryptedStringCount = (4194304 >>> 243 | 4194304 << -243) & ~0;
        encryptedStringCount = 134217728 >>> 56 | 134217728 << ~56 + 1;
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings;
        // every later resolveString call depends on this ordering.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        // Assigned after initStrings, so code run from initStrings must not use random.
        random = new SecureRandom();
    }

    public static PrivateKey loadPrivateKey(byte[] bytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Bytes must be a PKCS#8 DER encoding; the algorithm name is resolved on each call but
        // decrypted only once, thanks to the cache.
        return KeyFactory.getInstance(CryptoUtil.resolveString(privateAlgorithmIndex, privateAlgorithmKey)).generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }

    public static PublicKey loadPublicKey(byte[] bytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        int index = CryptoUtil.publicAlgorithmIndex;
        // Unlike loadPrivateKey, the seed is split into two constants that are XORed here, so
        // neither field alone yields the key.
        long seed = CryptoUtil.publicAlgorithmKeyA ^ CryptoUtil.publicAlgorithmKeyB;
        String algorithm = CryptoUtil.resolveString(index, seed);
        KeyFactory factory = KeyFactory.getInstance(algorithm);
        // Expects the X.509 SubjectPublicKeyInfo DER encoding; other formats fail with
        // InvalidKeySpecException.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
        return factory.generatePublic(keySpec);
    }

    public static PublicKey getPublicKey() {
        // Lazy load with no locking: two threads arriving first may both read the resource, and
        // the last assignment wins.
        if (CryptoUtil.publicKey == null) {
            // Try-with-resources closes the stream even when key parsing throws.
            try (InputStream in = Serializer.openResource(CryptoUtil.resolveString(CryptoUtil.resourcePathIndex, CryptoUtil.resourcePathKey))) {
                CryptoUtil.publicKey = CryptoUtil.loadPublicKey(Serializer.readAllBytes(in));
            } catch (GeneralSecurityException | IOException e) {
                // I/O and key errors become one unchecked exception; publicKey stays null, so the
                // next call tries the load again.
                throw new RuntimeException(CryptoUtil.resolveString(CryptoUtil.loadErrorIndex, CryptoUtil.loadErrorKeyA ^ CryptoUtil.loadErrorKeyB), e);
            }
        }
        return CryptoUtil.publicKey;
    }

    public static byte[] encryptBytes(byte[] in, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher per call, so no Cipher instance is ever shared between threads.
        Cipher cipher = Cipher.getInstance(CryptoUtil.resolveString(CryptoUtil.encryptAlgorithmIndex & CryptoUtil.encryptAlgorithmMask, CryptoUtil.encryptAlgorithmKey));

        // encryptMode is passed as the Cipher operation mode; decryptBlock uses decryptMode the
        // same way.
        cipher.init(CryptoUtil.encryptMode, key);
        return cipher.doFinal(in);
    }

    public static byte[] decryptBlock(byte[] in, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(CryptoUtil.resolveString(CryptoUtil.decryptAlgorithmIndex, CryptoUtil.decryptAlgorithmKeyA ^ CryptoUtil.decryptAlgorithmKeyB));

        cipher.init(CryptoUtil.decryptMode, key);
        return cipher.doFinal(in);
    }

    // Decrypts and strips the random prefix added by encryptWithPaddings.
    public static byte[] decryptBytes(byte[] in, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] bytes = CryptoUtil.decryptBlock(in, key);
        // Drops the first payloadOffset bytes; this matches encryptWithPaddings because
        // dataTargetOffset and payloadOffset are set from the same expression and must stay equal.
        return Arrays.copyOfRange(bytes, CryptoUtil.payloadOffset, bytes.length);
    }

    // Prefixes the data with random bytes before encrypting it.
    public static byte[] encryptWithPaddings(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Output buffer holds the data plus paddingLength extra bytes; for 10 bytes of data it is
        // 10 + paddingLength long, and the ciphertext length follows from that.
        byte[] bytes = new byte[data.length + CryptoUtil.paddingLength];
        byte[] paddingBytes = new byte[CryptoUtil.paddingSize];

        // Fresh random bytes on every call, so encrypting the same data twice gives different
        // ciphertexts.
        random.nextBytes(paddingBytes);
        // Random bytes go first, then the data is copied in behind them at dataTargetOffset.
        System.arraycopy(paddingBytes, CryptoUtil.paddingSourceOffset, bytes, CryptoUtil.paddingTargetOffset, paddingBytes.length);
        System.arraycopy(data, CryptoUtil.dataSourceOffset, bytes, CryptoUtil.dataTargetOffset, data.length);
        return CryptoUtil.encryptBytes(bytes, key);
    }

    /**
     * Same result as encryptWithPaddings, but any GeneralSecurityException is wrapped in a
     * RuntimeException carrying a resolved message.
     */
    public static byte[] encryptWithPadding(byte[] data, Key key) {
        try {
            return CryptoUtil.encryptWithPaddings(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(CryptoUtil.resolveString(CryptoUtil.encryptErrorIndex, CryptoUtil.encryptErrorKeyA ^ CryptoUtil.encryptErrorKeyB), e);
        }
    }

    public static byte[] encryptWithPublicKey(byte[] data) {
        return CryptoUtil.encryptWithPadding(data, CryptoUtil.publicKey);
    }

    public static String encryptToString(byte[] data, Key key) {
        // Uses the standard Base64 alphabet with padding; decryptBase64 reverses it.
        return Base64.getEncoder().encodeToString(CryptoUtil.encryptWithPadding(data, key));
    }

    public static String encryptToBase64(byte[] data) {
        // Passes the cached publicKey field, so it fails unless getPublicKey has run.
        return CryptoUtil.encryptToString(data, CryptoUtil.publicKey);
    }

    public static byte[] decPubKey(byte[] bytes, Key key) {
        try {
            return CryptoUtil.decryptBytes(bytes, key);
        } catch (GeneralSecurityException e) {
            // The message index is masked before lookup, and the original exception is kept as the
            // cause.
            throw new RuntimeException(CryptoUtil.resolveString(CryptoUtil.decryptErrorIndex & CryptoUtil.decryptErrorMask, CryptoUtil.decryptErrorKey), e);
        }
    }

    public static byte[] decryptBase64(String base64, Key key) {
        // An invalid Base64 string throws IllegalArgumentException from the decoder before any
        // decryption starts.
        return CryptoUtil.decPubKey(Base64.getDecoder().decode(base64), key);
    }

    public static byte[] decrypt01(String data) {
        return CryptoUtil.decryptBase64(data, CryptoUtil.publicKey);
    }

    public static byte[] decrypt0(byte[] data) {
        return CryptoUtil.decPubKey(data, CryptoUtil.publicKey);
    }

    // Decrypts and caches the string constant at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the seed XORed with two fixed constants, so each caller's seed maps to
        // its own key.
        long key = seed ^ 0x62L ^ 0x59ac43420293c6c6L;

        // Decrypts only the first time an index is used; an index outside the arrays throws
        // ArrayIndexOutOfBoundsException.
        if (CryptoUtil.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 81, 69));
            }
            byte[] keyBytes = new byte[8];

            // Splits the long into eight bytes, high byte first: for key 0x0102030405060708 the
            // array becomes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < keyBytes.length; j++) {
                // Shifting left by j*8 moves byte j to the top, and >>> 56 brings it down to the
                // low eight bits.
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same key always
            // decrypts the same table entry the same way.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; it is decoded, decrypted and read as UTF-8 before
            // being cached.
            CryptoUtil.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(CryptoUtil.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return CryptoUtil.decryptedStrings[index];
    }

    // Passes on the checked exceptions of a(int, long) unchecked.
    private static String resolveString(int index, long seed) {
        try {
            // Callers of resolveString therefore need no throws clauses, yet still receive the
            // original checked exception unchanged.
            return a(index, seed);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void initStrings() {
        try {
            stringKeySeed = 1952379173911382355L;
            // Same derivation as in a, but the seed is a fixed field, not a parameter.
            long key = stringKeySeed ^ 0x59ac43420293c6c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Cipher set to decrypt mode with a zero IV, as in a.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // Fills slots 0 to 7 of encryptedStrings, which a later reads by index.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 124, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 124, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 124, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 124, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 124, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 124, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 124, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 124, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 124, 65);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 124, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 124, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 124, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 124, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here escapes from the static initializer, so the JVM reports it as
            // ExceptionInInitializerError and the class cannot be used afterwards.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap that binds a call site to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class and adapts it with asType to the call site's
            // type; a type that cannot be adapted throws, and the catch below wraps that.
            return new MutableCallSite(lookup.findStatic(CryptoUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 104, 67),
                            CryptoUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67) + name
                    + StringDecoder7.B("", (byte) 104, 66) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at each call site, and the cast is erased, so the given
     * Throwable is thrown as it is, checked or not.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees the path end.
        throw (T) thrown;
    }
}
