package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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

/**
 * Asymmetric key encryption and decryption.
 */
public class RsaKeyCipher {

    /**
     * Stays null until getPublicKey succeeds. The ...Public helpers read this field directly and
     * see a key only after getPublicKey has been called.
     */
    private static PublicKey publicKey;

    /**
     * Encrypts the specified data using the loaded public key
     *
     * @param data the data
     * @return the encrypted data
     */
    public static byte[] encryptPublic(byte[] data) {
        return encryptRaw(data, publicKey);
    }

    /**
     * Encrypts the specified data using the loaded public key
     *
     * @param data the data
     * @return the encrypted data (string)
     */
    public static String encryptPublicBase64(byte[] data) {
        return encryptToBase64(data, publicKey);
    }

    /**
     * Parses a public key
     *
     * @param data the public key
     * @return a public key object
     */
    public static PublicKey parsePublicKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects an X.509 SubjectPublicKeyInfo encoding; malformed bytes raise
        // InvalidKeySpecException.
        return KeyFactory.getInstance(decodeString(2, stringKey ^ stringKeyMask)).generatePublic(new X509EncodedKeySpec(data));
    }

    /**
     * Parses a private key
     *
     * @param data the private key
     * @return the private key object
     */
    public static PrivateKey parsePrivateKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects a PKCS#8 encoding; malformed bytes raise InvalidKeySpecException.
        return KeyFactory.getInstance(decodeString(3, altStringKey)).generatePrivate(new PKCS8EncodedKeySpec(data));
    }

    /**
     * Gets the public key, loading it on first use
     *
     * @return the public key
     */
    public static PublicKey getPublicKey() {
        if (publicKey == null) {
            // The resource stream is closed by try-with-resources whether or not parsing succeeds.
            try (InputStream key = ResourceUtils.openResource(decodeString(0, stringKey ^ stringKeyMask))) {
                publicKey = parsePublicKey(ResourceUtils.readAllBytes(key));
            } catch (GeneralSecurityException | IOException e) {
                // On failure publicKey remains null, so the next call tries to load it again.
                throw new RuntimeException(decodeString(1, stringKey ^ stringKeyMask), e);
            }
        }
        return publicKey;
    }

    /**
     * Decrypts the specified data using the loaded public key
     *
     * @param data the encrypted data (string)
     * @return the decrypted data
     */
    public static byte[] decryptBase64Public(String data) {
        return decryptBase64(data, publicKey);
    }

    /**
     * Decrypts the specified data using the loaded public key
     *
     * @param data the encrypted data
     * @return the decrypted data
     */
    public static byte[] decryptPublic(byte[] data) {
        return decryptRaw(data, publicKey);
    }

    /**
     * Encrypts the specified data and returns the result as a base64 string
     *
     * @param data the data
     * @param key  the key
     * @return the encoded data
     */
    public static String encryptToBase64(byte[] data, Key key) {
        // Standard Base64 alphabet with padding and no line breaks, which is what decryptBase64
        // decodes.
        return Base64.getEncoder().encodeToString(encryptRaw(data, key));
    }

    /**
     * Encrypt and return the specified data.
     *
     * @param data the data
     * @param key  the key
     * @return the encrypted data
     */
    public static byte[] encryptRaw(byte[] data, Key key) {
        try {
            // Checked security exceptions are wrapped so callers need not declare them.
            return encryptPadded(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(decodeString(4, stringKey ^ stringKeyMask), e);
        }
    }

    /**
     * Decrypts and returns the specified encrypted data
     *
     * @param data the data
     * @param key  the key
     * @return the original data
     */
    public static byte[] decryptRaw(byte[] data, Key key) {
        try {
            // Checked security exceptions are wrapped, with the original kept as the cause.
            return decryptUnpadded(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(decodeString(6, stringKey ^ stringKeyMask), e);
        }
    }

    /**
     * Decrypts the specified base64 data.
     *
     * @param data the base64
     * @param key  the key
     * @return the raw bytes
     */
    public static byte[] decryptBase64(String data, Key key) {
        // Invalid Base64 throws IllegalArgumentException here, before decryptRaw runs, so it is
        // not wrapped.
        return decryptRaw(Base64.getDecoder().decode(data), key);
    }

    /**
     * Encrypt and return the specified data including random bytes as padding.
     *
     * @param data the data
     * @param key  the key
     * @return the encrypted data
     * @throws NoSuchAlgorithmException  if the cipher algorithm is not present in the system
     * @throws NoSuchPaddingException    if the padding is not present in the system
     * @throws InvalidKeyException       if the key is invalid
     * @throws BadPaddingException       if the padding is invalid
     * @throws IllegalBlockSizeException if the block size is invalid
     */
    public static byte[] encryptPadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The plaintext block is four bytes longer than the input. For example, 10 bytes of data
        // become 14 bytes before encryption, so the cipher's size limit applies to data.length +
        // 4. Null data throws NullPointerException here.
        byte[] decrypted = new byte[data.length + 4];

        byte[] iv = new byte[4];
        // Four fresh random bytes lead every block, so encrypting the same data twice gives
        // different output. decryptUnpadded relies on exactly this four-byte prefix.
        random.nextBytes(iv);
        System.arraycopy(iv, 0, decrypted, 0, iv.length);
        System.arraycopy(data, 0, decrypted, iv.length, data.length);

        // The whole prefixed block, not just data, is what gets encrypted.
        return doEncrypt(decrypted, key);
    }

    /**
     * Decrypts and returns the specified encrypted data, dropping the random padding bytes
     *
     * @param data the encrypted data
     * @param key  the key
     * @return the original data
     * @throws NoSuchAlgorithmException  if the cipher algorithm is not present in the system
     * @throws NoSuchPaddingException    if the padding is not present in the system
     * @throws InvalidKeyException       if the key is invalid
     * @throws BadPaddingException       if the padding is invalid
     * @throws IllegalBlockSizeException if the block size is invalid
     */
    public static byte[] decryptUnpadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decrypted = doDecrypt(data, key);
        // Drops the four-byte prefix written by encryptPadded. A 4-byte result gives an empty
        // array; anything shorter throws instead of returning.
        return Arrays.copyOfRange(decrypted, 4, decrypted.length);
    }

    /**
     * Encrypts the specified data
     *
     * @param data the data
     * @param key  the key
     * @return the processed data
     * @throws NoSuchAlgorithmException  if the cipher algorithm is not present in the system
     * @throws NoSuchPaddingException    if the padding is not present in the system
     * @throws InvalidKeyException       if the key is invalid
     * @throws BadPaddingException       if the padding is invalid
     * @throws IllegalBlockSizeException if the block size is invalid
     */
    public static byte[] doEncrypt(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is created per call, so no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(decodeString(5, altStringKey));
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Decrypts the specified data
     *
     * @param data the data
     * @param key  the key
     * @return the processed data
     * @throws NoSuchAlgorithmException  if the cipher algorithm is not present in the system
     * @throws NoSuchPaddingException    if the padding is not present in the system
     * @throws InvalidKeyException       if the key is invalid
     * @throws BadPaddingException       if the padding is invalid
     * @throws IllegalBlockSizeException if the block size is invalid
     */
    public static byte[] doDecrypt(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is created per call, as in doEncrypt.
        Cipher rsaCipher = Cipher.getInstance(decodeString(7, stringKey ^ stringKeyMask));
        rsaCipher.init(Cipher.DECRYPT_MODE, key);
        return rsaCipher.doFinal(data);
    }

    private static final SecureRandom random;

    private static String[] decodedStrings;

    private static String[] cipherStrings;

    private static long tableSeed;

    // seeds from which the string decryption keys are derived
    private static long stringKey;

    private static long stringKeyMask;

    private static long altStringKey;

    static {
        // Long.reverse mirrors the bit order of each constant. These fields and both arrays must
        // be set before initDecryptTables and any decodeString call, which read them.
        stringKey = Long.reverse(8139123348419620709L);
        stringKeyMask = Long.reverse(144115188075855872L);
        altStringKey = Long.reverse(8283238536495476581L);
        decodedStrings = new String[8];
        cipherStrings = new String[8];
        initDecryptTables();
        // Assigned last. No method that uses random runs during class initialization, so the late
        // assignment is not observed as null.
        random = new SecureRandom();
    }

    private static void initDecryptTables() {
        try {
            tableSeed = -6416004665936195826L;
            // Same derivation as decodeString's key, but without the 0x40 term.
            long key = tableSeed ^ 0x616e9a4841127494L;
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Same big-endian byte split as in decodeString.
                seedBytes[i] = (byte) (key << (i << 3) >>> 56);
            }
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            // only the first table is ever filled
            for (int i = 0, t = 1; i < t; i++) {
                switch (i) {
                    case 0: {
                        cipherStrings[0] = StringDecoder7.E("\u059c\u0586\u0596\u0596\u0563\u059e\u0567\u058c\u059f\u0568\u05a3\u0569\u0586\u0589\u0593\u059f\u057f\u05ab\u05a4\u0572\u05a7\u05aa\u0581\u0582", (byte) 114, 69);
                        cipherStrings[1] = StringDecoder7.A("\u01a8\u01d6\u019e\u01b7\u019f\u01c1\u01b6\u01a2\u01d6\u01da\u019d\u01d8\u01b5\u01c4\u01bf\u01ab\u01b6\u01be\u01dc\u01ef\u01cd\u01ea\u01f2\u01a5\u01ee\u01df\u01ef\u01cd\u01cb\u01ef\u01f7\u01b9\u01eb\u01d4\u01ea\u01fc\u01f1\u01ea\u01dc\u01d8\u01e1\u01bd\u01d2\u01cb", (byte) 114, 65);
                        cipherStrings[2] = StringDecoder7.C("\u053b\u0540\u057f\u055a\u0569\u0567\u0549\u058c\u0560\u056e\u054d\u0553", (byte) 114, 67);
                        cipherStrings[3] = StringDecoder7.E("\u055e\u0563\u05a2\u057d\u058c\u058a\u056c\u05af\u0583\u0591\u0570\u0576", (byte) 114, 69);
                        cipherStrings[4] = StringDecoder7.D("\u0550\u057e\u0546\u055f\u0547\u0569\u055e\u054a\u057e\u0582\u0545\u056e\u055e\u0571\u056a\u0587\u0585\u0583\u0569\u0578\u0597\u056d\u0598\u0592\u0552\u0558\u0570\u0590\u0552\u057e\u058c\u0597\u0597\u05a0\u057b\u0571\u0598\u0596\u055c\u059d\u057a\u0586\u057e\u0573", (byte) 114, 68);
                        cipherStrings[5] = StringDecoder7.F("\u055e\u0563\u05a2\u057d\u058c\u058a\u056c\u05af\u0583\u0591\u0570\u0576", (byte) 114, 70);
                        cipherStrings[6] = StringDecoder7.C("\u0550\u057e\u0546\u055f\u0547\u0569\u055e\u054a\u057e\u0582\u0546\u057f\u056e\u056a\u0561\u0592\u0595\u0580\u0554\u0554\u0573\u0570\u058c\u058a\u0585\u0556\u0550\u0575\u056b\u0590\u0576\u0579\u05a0\u0598\u05a1\u0564\u0587\u0594\u05a6\u0569\u0596\u05a3\u0569\u0573", (byte) 114, 67);
                        cipherStrings[7] = StringDecoder7.C("\u053b\u0540\u057f\u055a\u0569\u0567\u0549\u058c\u0560\u056e\u054d\u0553", (byte) 114, 67);
                        break;
                    }
                    case 1: {
                        cipherStrings[0] = StringDecoder7.E("\u059c\u0586\u0596\u0596\u0563\u059e\u0567\u058c\u059f\u0568\u05a6\u059d\u059f\u05a9\u058b\u0581\u05ae\u0581\u058e\u0590\u0593\u0594\u0581\u0582", (byte) 114, 69);
                        cipherStrings[1] = StringDecoder7.C("\u0550\u057e\u0546\u055f\u0547\u0569\u055e\u054a\u057e\u0582\u0545\u0580\u055d\u056c\u0567\u0553\u055e\u0566\u0584\u0597\u0575\u0592\u059a\u054d\u0596\u0587\u0597\u0575\u0573\u0597\u059f\u0561\u059e\u0593\u05a5\u058f\u0563\u0568\u0576\u059d\u056a\u05a4\u0589\u0598\u05a7\u05aa\u0570\u05af\u0591\u0584\u05b1\u05aa\u05b4\u05a7\u057e\u057f", (byte) 114, 67);
                        cipherStrings[2] = StringDecoder7.A("\u01af\u01d4\u01dd\u01c7\u01df\u01b8\u01bd\u01b9\u01b6\u01d4\u01a5\u01ab", (byte) 114, 65);
                        cipherStrings[3] = StringDecoder7.A("\u01cc\u01d8\u01de\u01ca\u01b4\u01aa\u01a2\u01d7\u019c\u01af\u01ae\u01ab", (byte) 114, 65);
                        cipherStrings[4] = StringDecoder7.C("\u0550\u057e\u0546\u055f\u0547\u0569\u055e\u054a\u057e\u0582\u0545\u056e\u055e\u0571\u056a\u0587\u0585\u0583\u0569\u0578\u0597\u056d\u0598\u0592\u0552\u0558\u0570\u0590\u0552\u057e\u058c\u0597\u059d\u05a3\u0586\u0563\u0566\u055f\u0560\u057a\u0575\u0582\u056d\u0573", (byte) 114, 67);
                        cipherStrings[5] = StringDecoder7.E("\u0590\u0567\u058a\u05a4\u059e\u0587\u0563\u059d\u05ad\u0580\u05a3\u0576", (byte) 114, 69);
                        cipherStrings[6] = StringDecoder7.A("\u01a8\u01d6\u019e\u01b7\u019f\u01c1\u01b6\u01a2\u01d6\u01da\u019e\u01d7\u01c6\u01c2\u01b9\u01ea\u01ed\u01d8\u01ac\u01ac\u01cb\u01c8\u01e4\u01e2\u01dd\u01ae\u01a8\u01cd\u01c3\u01e8\u01ce\u01d1\u01c9\u01ce\u01e6\u01d1\u01d4\u01d8\u01d8\u01de\u01d2\u01bb\u01d6\u01cb", (byte) 114, 65);
                        cipherStrings[7] = StringDecoder7.E("\u05a4\u059e\u05a0\u0578\u0568\u0588\u0581\u0587\u05ab\u057b\u057d\u0576", (byte) 114, 69);
                        break;
                    }
                    case 2: {
                        cipherStrings[0] = StringDecoder7.F("\u0582\u0592\u0588\u0595\u0566\u059f\u057b\u056a\u0581\u056a\u0567\u0590\u0565\u057d\u0570\u05a4\u0576\u058c\u05a6\u0588\u05a7\u05b2\u057a\u05a8\u059f\u0599\u05b6\u05b1\u057f\u0576\u05b4\u05bf", (byte) 114, 70);
                        break;
                    }
                    case 4: {
                        cipherStrings[0] = StringDecoder7.B("\u019c\u01b1\u01b6\u01d8\u01aa\u01be\u01e0\u01b0\u01e5\u01d1\u01a5\u01a4\u01b6\u01c0\u01a1\u01bf\u01aa\u01a9\u01bb\u01c6\u01ce\u01ef\u01b6\u01b7", (byte) 114, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any failure aborts class initialization, so no method of this class can be used
            // afterwards.
            throw rethrowUnchecked(e);
        }
    }

    private static String decodeString(int index, long seed) {
        long key = seed ^ 0x40L ^ 0x616e9a4841127494L;
        // Each index is decrypted at most once and then served from decodedStrings. The index must
        // be 0 to 7, the length of both arrays.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u0517\u04ea\u04ec\u0513\u051b\u04fb\u0514\u0521\u0519\u0526\u0513\u0507\u04f5", (byte) 99, 66));
            }
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Splits key into big-endian bytes: shifting left by 8*i and then unsigned right
                // by 56 isolates byte i. For example, 0x0102030405060708L gives {1, 2, 3, 4, 5, 6,
                // 7, 8}, the eight bytes DESKeySpec needs.
                seedBytes[i] = (byte) (key << (i << 3) >>> 56);
            }
            try {
                // Mode 2 is Cipher.DECRYPT_MODE.
                cipher.init(2, factory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
                decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherStrings[index])), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException e) {
                // passed on to the caller unchanged, without being declared
                throw rethrowUnchecked(e);
            }
        }
        return decodedStrings[index];
    }

    /**
     * The type parameter is inferred as RuntimeException at each call site, so checked exceptions
     * pass through without a throws clause. The RuntimeException return type lets callers write
     * "throw rethrowUnchecked(e)", so the compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so it never throws ClassCastException; the original
        // throwable reaches the caller as is.
        throw (T) thrown;
    }

}
