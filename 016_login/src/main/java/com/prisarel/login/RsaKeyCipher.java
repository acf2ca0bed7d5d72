/*
 * Encrypts and decrypts byte arrays with a public or private key, putting four random bytes in
 * front of the data before encryption and stripping them after decryption. It also offers Base64
 * wrappers and a public key that is loaded from a bundled resource and then cached. Every
 * algorithm name, resource name and error message comes from an eight-slot string table. The
 * static initializer fills that table with Base64 ciphertext, and each lookup goes through a
 * method-handle call site that is linked on first use and then invoked with an index and a seed.
 * Linkage keeps each linked site, or its linking error, in one of nine atomic cells, and the first
 * stored result wins. The overloads without a key argument read the cached field directly, so
 * getPublicKey must have run before them.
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

public class RsaKeyCipher {

    /**
     * Shared source of the four random bytes that encryptPadded puts in front of every plaintext.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * Decrypted strings, filled lazily by {@link #a(int, long)}.
     */
    private static String[] decryptedStrings = new String[8];
    /**
     * Encrypted, base64 encoded strings.
     */
    private static String[] encryptedStrings = new String[8];
    /**
     * Assigned by initStrings; XORing it with the fixed constant there gives the 64-bit value that
     * the eight key bytes are taken from.
     */
    private static long stringKeySeed;
    /**
     * Caches the public key that was loaded by {@link #getPublicKey()}.
     *
     * @see #getPublicKey()
     */
    private static PublicKey publicKey;

    static {
        // Runs at class initialization, before any other static method can be entered, so the
        // encrypted table is filled before the first lookup. If it fails, sneakyThrow rethrows the
        // failure and class initialization fails.
        initStrings();
    }

    /**
     * Encrypt some data with a public key.
     *
     * @param data the data to encrypt
     * @param pubKey the pubkey to use
     * @return the encrypted data
     */
    public static byte[] encrypt(byte[] data, Key pubKey) {
        // Any GeneralSecurityException becomes an unchecked RuntimeException that keeps the
        // original as its cause; the message is string table entry 4.
        try {
            return encryptPadded(data, pubKey);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(stringSite0(4, Long.reverse(-103584331038420014L)), e);
        }
    }

    /**
     * Encrypt some data with the cached public key.
     *
     * @param data the data to encrypt
     * @return the encrypted data
     */
    public static byte[] encrypt(byte[] data) {
        // Reads the cached field instead of calling getPublicKey, so getPublicKey must already
        // have been called for the bundled key to be used here.
        return encrypt(data, publicKey);
    }

    /**
     * Encrypt some data with a public key and return a base64 encoded result.
     *
     * @param data the data to encrypt
     * @param pubKey the public key to use
     * @return the encrypted data
     */
    public static String encryptToBase64(byte[] data, Key pubKey) {
        // Only Base64-encodes the result of encrypt, so failures surface as that method's
        // RuntimeException.
        return Base64.getEncoder().encodeToString(encrypt(data, pubKey));
    }

    /**
     * Encrypt some data with the cached public key and return a base64 encoded result.
     *
     * @param data the data to encrypt
     * @return the encrypted data
     */
    public static String encryptToBase64(byte[] data) {
        // Like encrypt(byte[]), this relies on getPublicKey having filled the cached key.
        return encryptToBase64(data, publicKey);
    }

    /**
     * Prepend random padding bytes to some data and encrypt it with a public key.
     *
     * @param data the data to encrypt
     * @param pubKey the public key to use
     * @return the encrypted data and padding
     */
    public static byte[] encryptPadded(byte[] data, Key pubKey) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Worked example: a 10-byte input gives a 14-byte buffer, with bytes 0–3 random and bytes
        // 4–13 the data. decryptUnpadded reverses this by dropping the first RSA_PAD_BYTES bytes,
        // so both sides must use the same constant.
        byte[] paddedData = new byte[data.length + RSA_PAD_BYTES];
        byte[] randomBytes = new byte[RSA_PAD_BYTES];
        // New random bytes on each call, so encrypting the same data twice gives different
        // plaintext blocks going into the cipher.
        random.nextBytes(randomBytes);
        System.arraycopy(randomBytes, 0, paddedData, 0, randomBytes.length);
        System.arraycopy(data, 0, paddedData, RSA_PAD_BYTES, data.length);
        return doCipher(paddedData, pubKey);
    }

    /**
     * Decrypt some data with a key.
     *
     * @param data the data to decrypt
     * @param pubKey the public key to use
     * @return the decrypted data
     */
    public static byte[] decrypt(byte[] data, Key pubKey) {
        // Errors are wrapped the same way as in encrypt, with the message from string table entry
        // 6.
        try {
            return decryptUnpadded(data, pubKey);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(stringSite3(6, Long.reverse(-103584331038420014L)), e);
        }
    }

    /**
     * Decrypt a base64 encoded string with a key.
     *
     * @param data the string to decrypt
     * @param pubKey the public key to use
     * @return the decrypted data
     */
    public static byte[] decryptBase64(String data, Key pubKey) {
        // Base64 decoding throws IllegalArgumentException on malformed input before any
        // decryption, and decrypt does not catch it.
        return decrypt(Base64.getDecoder().decode(data), pubKey);
    }

    /**
     * Decrypt a base64 encoded string with the cached public key
     *
     * @param data the string to decrypt
     * @return the decrypted data
     */
    public static byte[] decryptBase64Key(String data) {
        // Uses the cached field, so getPublicKey must have run first.
        return decryptBase64(data, publicKey);
    }

    /**
     * Decrypt data with the cached public key
     *
     * @param data the data to decrypt
     * @return the decrypted data
     */
    public static byte[] decrypt(byte[] data) {
        // Same precondition as the other overloads without a key: the cached key must already be
        // loaded.
        return decrypt(data, publicKey);
    }

    /**
     * Parse a public key from raw bytes.
     *
     * @param key the bytes of the key
     * @return the key instance
     */
    public static PublicKey parsePublicKey(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is table entry 2. The bytes must be an X.509 SubjectPublicKeyInfo
        // encoding, or generatePublic throws InvalidKeySpecException.
        return KeyFactory.getInstance(stringSite2(2, Long.reverse(-103584331038420014L))).generatePublic(new X509EncodedKeySpec(key));
    }

    /**
     * Parse a private key from raw bytes.
     *
     * @param key the bytes of the key
     * @return the key instance
     */
    public static PrivateKey parsePrivateKey(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is table entry 3, with its seed computed at the call from two
        // reversed constants. The bytes must be PKCS#8 encoded.
        return KeyFactory.getInstance(stringSite6(3, Long.reverse(-1544736211796978734L)
                ^ Long.reverse(1441151880758558720L))).generatePrivate(new PKCS8EncodedKeySpec(key));
    }

    /**
     * Loads the public key from a bundled resource.
     * The result will be cached.
     *
     * @return the deserialized public key
     */
    public static PublicKey getPublicKey() {
        // Lazy cache: the first successful call parses and stores the key, and later calls return
        // that same instance. A failed load leaves the field null, so the next call tries again.
        if (publicKey != null) {
            return publicKey;
        }

        // The resource name is table entry 0. Try-with-resources closes the stream whether or not
        // parsing succeeds.
        try (
                InputStream publicKeyFile = ResourceLoader.open(stringSite4(0, Long.reverse(-103584331038420014L)))
        ) {
            publicKey = parsePublicKey(ResourceLoader.readAll(publicKeyFile));
        } catch (GeneralSecurityException | IOException e) {
            // I/O errors and key errors are both wrapped, with the message from table entry 1.
            throw new RuntimeException(stringSite5(1, Long.reverse(-103584331038420014L)), e);
        }
        return publicKey;
    }

    /**
     * Run a single encryption pass with the specified key
     *
     * @param data the data to encrypt
     * @param key the key to use
     * @return the cipher data
     */
    public static byte[] doCipher(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation is table entry 5. A new Cipher is created on each call, so no cipher
        // state is shared between callers.
        Cipher cipher = Cipher.getInstance(stringSite1(5, Long.reverse(-1544736211796978734L)
                ^ Long.reverse(1441151880758558720L)));
        // Always encrypt mode, whatever kind of key is passed in.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Decrypt some data and strip the leading padding bytes.
     */
    public static byte[] decryptUnpadded(byte[] data, Key pubKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] intermediate = transform(data, pubKey);
        // Example: 14 decrypted bytes become copyOfRange(4, 14), which gives the original 10. If
        // the decrypted result is shorter than four bytes, copyOfRange throws
        // IllegalArgumentException because the start is past the end.
        return Arrays.copyOfRange(intermediate, RSA_PAD_BYTES, intermediate.length);
    }

    /**
     * Run a single decryption pass with the specified key.
     */
    public static byte[] transform(byte[] data, Key pubKey) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Mirror of doCipher in decrypt mode, using transformation entry 7 and a new Cipher per
        // call.
        Cipher cipher = Cipher.getInstance(stringSite7(7, Long.reverse(-1544736211796978734L)
                ^ Long.reverse(1441151880758558720L)));
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        return cipher.doFinal(data);
    }

    /**
     * Number of random bytes placed in front of the data before encryption.
     */
    private static final int RSA_PAD_BYTES = 4;

    /**
     * Bootstrap for the string call sites; binds a static method of this class to the requested type.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Returns a MutableCallSite whose target is a static method of this class, found by a
            // name built from a one-byte array and a descriptor decoded by StringDecoder7.C.
            // asType converts it to the requested type so that Linkage.site's type check and
            // invokeExact accept it. The name argument is used only in the failure message.
            return new MutableCallSite(lookup.findStatic(RsaKeyCipher.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7
                            .C("\u04a0\u04c2\u04c4\u04a4\u04c8\u04e7\u04df\u04f5\u04e1\u04b0\u04ee\u04e4\u04f2\u04ec\u04b5\u04da\u04fc\u04fb\u04f3\u04f9\u04f3\u04c8", (byte) 65, 67), RsaKeyCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or conversion failure becomes a RuntimeException whose message includes the
            // requested name and type; Linkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(
                    (StringDecoder7.A("\u0164\u0171\u0170\u0133\u0173\u016f\u016a\u0173\u017e\u016d\u013a\u0178\u017c\u0175\u0178\u017e\u0140\u04c7\u04c5\u04cc\u04d0\u04c9\u04b2\u04df\u04d0\u04d6\u0155",
                            (byte) 65, 65)) + name
                            + (StringDecoder7.A("\u013b", (byte) 65, 65))
                            + type.toString(), e);
        }
    }

    /**
     * Decrypts and caches the bundled string at the given index.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the seed with two fixed constants XORed in. The callers' seeds are
        // computed at each call site.
        long key = seed ^ 0x28L ^ 0xc72578812375396L;
        // Per-index cache: once a slot is set it is returned without building a cipher, so each
        // entry is normally decrypted only once.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Cipher and key factory names are built from byte arrays. A failed lookup becomes
                // a RuntimeException, while key and padding errors propagate through the declared
                // checked exceptions.
                cipher = Cipher.getInstance(
                        new String(new byte[]{(byte) (23 + 45), (byte) (2 + 67), (byte) (10 + 73),
                                (byte) (9 + 38), (byte) (55 + 12), (byte) (50 + 16), (byte) (51 + 16), 47, (byte) (54 + 26), 75,
                                (byte) (19 + 48), (byte) (28 + 55), (byte) (26 + 27), (byte) (2 + 78), (byte) (84 + 13),
                                (byte) (47 + 53), (byte) (67 + 33), (byte) (100 + 5), (byte) (14 + 96), (byte) (37 + 66)},
                                StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (3 + 80)}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(
                        StringDecoder7.D("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07d8\u07d6\u07dd\u07e1\u07da\u07c3\u07f0\u07e1\u07e7",
                                (byte) 31, 68));
            }
            // Big-endian split of the 64-bit key: byte i holds bits 63−8i down to 56−8i. For
            // example, key 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // The left shift drops the higher bytes, and the unsigned shift by 56 moves byte i to
            // the bottom without sign extension.
            for (int position = 1; position < 8; position++)
                keyBytes[position] = (byte) (key << (position * 8) >>> 56);
            // DESKeySpec uses the first eight bytes of the array as the key material. The IV is
            // eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the plaintext as UTF-8. An index
            // outside 0–7 throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 5460918088985735511L;
            // Unlike a, this key omits the extra 0x28 XOR.
            long key = stringKeySeed ^ 0xc72578812375396L;
            // Same cipher and key factory setup as in a, built from the byte arrays below.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (52 + 16), (byte) (65 + 4),
                    (byte) (18 + 65), (byte) (39 + 8), (byte) (7 + 60), (byte) (44 + 22), (byte) (52 + 15), 47,
                    (byte) (9 + 71), (byte) (29 + 46), (byte) (24 + 43), (byte) (58 + 25), (byte) (32 + 21),
                    (byte) (9 + 71), (byte) (46 + 51), (byte) (53 + 47), (byte) (7 + 93), (byte) (44 + 61),
                    (byte) (12 + 98), (byte) (58 + 45)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (52 + 17),
                    (byte) (53 + 30)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (key << position * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int round = 0; round < count; round++) {
                switch (round) {
                    case 0:
                        // Round 0 fills all eight slots, which covers every index from 0 to 7 that
                        // the string call sites pass.
                        encryptedStrings[0] = StringDecoder7.C("\u0594\u0574\u059d\u05a4\u057c\u057d\u057e\u057e\u057a\u05ae\u0566\u056f\u05a8\u05a6\u05af\u057e\u05b4\u058c\u058a\u0582\u058b\u05a8\u057f\u0580",
                                (byte) 125, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u05a1\u057e\u0581\u0586\u0582\u0569\u058f\u05a6\u0589\u05b4\u05b9\u05ba\u057e\u059e\u0594\u05c1\u058c\u0598\u05ad\u05a0\u0584\u05bd\u059c\u0592\u0586\u0599\u0585\u059f\u05bd\u05ae\u05ac\u05ba\u058e\u05c7\u05c0\u05b6\u058e\u05b3\u05ce\u05b5\u05d4\u05cd\u05d6\u05a1",
                                (byte) 125, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u01aa\u01c0\u01c7\u01ef\u01f6\u01d3\u01f4\u01f3\u01f4\u01d8\u01dc\u01c1",
                                (byte) 125, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u056a\u0580\u0587\u05af\u05b6\u0593\u05b4\u05b3\u05b4\u0598\u059c\u0581",
                                (byte) 125, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u01e1\u01be\u01c1\u01c6\u01c2\u01a9\u01cf\u01e6\u01c9\u01f4\u01f9\u01e5\u01ed\u01bc\u01da\u01f7\u01bb\u01cf\u0204\u01bd\u01d1\u01e1\u01fd\u0209\u0202\u01c6\u020b\u01dd\u01ca\u01fe\u0207\u0207\u01cb\u020d\u01f5\u01e7\u01e5\u01e7\u01e7\u01f7\u01e6\u020d\u01fc\u01e1",
                                (byte) 125, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u055d\u0573\u057a\u05a2\u05a9\u0586\u05a7\u05a6\u05a7\u058b\u058f\u0574",
                                (byte) 125, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u01e1\u01be\u01c1\u01c6\u01c2\u01a9\u01cf\u01e6\u01c9\u01f4\u01f6\u01f2\u01ca\u01d6\u01d1\u01e1\u01bb\u01e3\u0200\u01e4\u01db\u01fd\u01fb\u01da\u0208\u01d5\u0200\u01f6\u01e8\u01e3\u01cf\u01f0\u01cc\u01e2\u01cf\u0200\u01f5\u01ef\u01cf\u01f5\u0207\u01e7\u020a\u01e1",
                                (byte) 125, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u056a\u0580\u0587\u05af\u05b6\u0593\u05b4\u05b3\u05b4\u0598\u059c\u0581",
                                (byte) 125, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u01e1\u01c1\u01ea\u01f1\u01c9\u01ca\u01cb\u01cb\u01c7\u01fb\u01b4\u01f6\u01fb\u01bc\u01e0\u01ca\u01e1\u0204\u01e5\u01f0\u01b8\u01cf\u01cc\u01cd",
                                (byte) 125, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u01e1\u01be\u01c1\u01c6\u01c2\u01a9\u01cf\u01e6\u01c9\u01f4\u01f9\u01fa\u01be\u01de\u01d4\u0201\u01cc\u01d8\u01ed\u01e0\u01c4\u01fd\u01dc\u01d2\u01c6\u01d9\u01c5\u01df\u01fd\u01ee\u01ec\u01fa\u020f\u0205\u01e3\u01e2\u01e3\u0207\u01ca\u0214\u0204\u01f8\u01d8\u0219\u021b\u020c\u01f6\u01e0\u01dc\u020c\u01f7\u0206\u01e2\u0225\u01ec\u01ed",
                                (byte) 125, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0584\u05a9\u058d\u056e\u05b4\u058d\u05af\u058b\u0585\u05a6\u05b6\u0581",
                                (byte) 125, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u0596\u0598\u05a5\u0561\u0573\u0566\u0576\u05a8\u0564\u058b\u0566\u0574",
                                (byte) 125, 67);
                        encryptedStrings[4] = StringDecoder7.E("\u05a1\u057e\u0581\u0586\u0582\u0569\u058f\u05a6\u0589\u05b4\u05b9\u05a5\u05ad\u057c\u059a\u05b7\u057b\u058f\u05c4\u057d\u0591\u05a1\u05bd\u05c9\u05c2\u0586\u05cb\u059d\u058a\u05be\u05c7\u05c7\u0591\u05c5\u05d2\u0590\u05ce\u05b3\u05c6\u0597\u0590\u0598\u05b4\u05a1",
                                (byte) 125, 69);
                        encryptedStrings[5] = StringDecoder7.B("\u01dc\u01c6\u01cf\u01c3\u01c1\u01c2\u01c6\u01d6\u01e4\u01ed\u01ee\u01c1",
                                (byte) 125, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u01e1\u01be\u01c1\u01c6\u01c2\u01a9\u01cf\u01e6\u01c9\u01f4\u01f6\u01f2\u01ca\u01d6\u01d1\u01e1\u01bb\u01e3\u0200\u01e4\u01db\u01fd\u01fb\u01da\u0208\u01d5\u0200\u01f6\u01e8\u01e3\u01cf\u01f0\u01f2\u01e1\u01cd\u01cd\u020a\u0216\u0219\u01ee\u01f0\u020d\u01f8\u01e1",
                                (byte) 125, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u01e6\u01df\u01ae\u01de\u01af\u01af\u01f2\u01f8\u01c5\u01f3\u01d0\u01c1",
                                (byte) 125, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u05a8\u056f\u0573\u058c\u057e\u0591\u05a9\u058c\u0588\u05b4\u059c\u05a5\u058a\u0594\u0598\u0581\u0591\u059e\u0596\u0590\u0599\u059f\u058c\u058d",
                                (byte) 125, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0564\u0599\u059e\u0598\u0584\u0588\u05aa\u057d\u05a5\u05a2\u059f\u05a9\u05aa\u05ab\u0586\u05a4\u05b3\u0587\u0585\u05a1\u0598\u0582\u057f\u0580",
                                (byte) 125, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, whether checked or not.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The generic T is inferred as RuntimeException at the call, so the compiler lets checked
     * exceptions through undeclared. The cast is unchecked and does nothing at run time, and the
     * caller's throw exists only to satisfy the compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each stringSiteN uses its own cell of Linkage.cells (0 or 2–8) and so links separately.
     * index picks the table entry and key is passed through unchanged.
     */
    private static String stringSite0(int index, long key) {
        return invokeStringSite(0, "\u3e80", index, key);
    }

    private static String stringSite1(int index, long key) {
        return invokeStringSite(2, "\u3e80", index, key);
    }

    private static String stringSite2(int index, long key) {
        return invokeStringSite(3, "\u3e80", index, key);
    }

    private static String stringSite3(int index, long key) {
        return invokeStringSite(4, "\u3e80", index, key);
    }

    private static String stringSite4(int index, long key) {
        return invokeStringSite(5, "\u3e80", index, key);
    }

    private static String stringSite5(int index, long key) {
        // This site passes a different name string; c uses the name only in its error message.
        return invokeStringSite(6, "\u3e83", index, key);
    }

    private static String stringSite6(int index, long key) {
        return invokeStringSite(7, "\u3e80", index, key);
    }

    private static String stringSite7(int index, long key) {
        return invokeStringSite(8, "\u3e80", index, key);
    }

    /**
     * Links the call site kept in the given cell on first use and invokes it.
     */
    private static String invokeStringSite(int cell, String name, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                // First use: calls c through Linkage.site with a lookup, the name and the (int,
                // long)String type, then stores the call site with keep. Concurrent first callers
                // may each link, but keep hands all of them whichever result was stored first.
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), name, siteType()), null);
            } catch (LinkageError error) {
                // Linking errors are stored as well, so later calls rethrow the same error from
                // get() instead of linking again.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // The String cast makes the invokeExact type (int, long)String. The target's type must
            // match this exactly, which is why c adapts the handle with asType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, including checked exceptions, propagates unwrapped
            // through pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method {@code c} once and keeps it.
     */
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is kept for the handle to c, apart from the string sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RsaKeyCipher.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are mapped to a LinkageError so they can be stored in the
                // cell and rethrown the same way as other linking errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature (Lookup, String, MethodType) returning Object; findStatic needs
        // this exact type.
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        // The type every string call site is linked to and later invoked with.
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds a linked value or the error that occurred while linking it.
     */
    private static final class Linkage {
        /**
         * Nine cells: indices 0 and 2–8 for the eight string sites and index 1 for the bootstrap
         * handle. Within this class a cell only ever changes once, from null to a Linkage, through
         * keep.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the result unless another thread stored one first.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is empty. Reading the cell again returns
            // the winner, whether that is this call's Linkage or another thread's.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linking failure is thrown again on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Invokes the bootstrap with (lookup, name, type); arguments[2] is the requested
                // MethodType.
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly; a mismatch is rejected
                // before the site is stored.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is passed through an identity handle of the class in arguments[2], which casts
                // or unboxes it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective failure into the matching linkage error.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError, replaced by a more specific error for
            // known reflective types. Example: a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError whose cause is that exception.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
