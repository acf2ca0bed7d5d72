/*
 * Encrypts and decrypts byte arrays with a public key that getPublicKey parses once from an
 * X.509-encoded resource and then caches. Encryption puts random bytes in front of the data, and
 * decryption drops the same count of leading bytes; the Base64 variants wrap the byte-array
 * methods. Each cipher transformation, key algorithm, resource name and error message is fetched
 * as a string through a small per-string method. That method lazily links a MutableCallSite via
 * the bootstrap method c to a(int, long), which decrypts one entry of a table filled by the static
 * initializer. Linked call sites, or the error from linking them, are cached in
 * CallSiteLinker.cells, so each string call site is linked at most once.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RsaCipherHelper {

    /**
     * Set on first successful call to getPublicKey and reused afterwards; stays null if loading
     * fails, so the next call tries again.
     */
    private static PublicKey publicKey;

    public static PublicKey getPublicKey() {
        if (publicKey == null) {
            // The resource name is fetched with the index and the XOR of two seed longs;
            // try-with-resources closes the stream whether parsing succeeds or not.
            try (InputStream resource = ResourceCrypto.openResource(publicKeyResource(cacheKeyIndex, desKeySeedB ^ desKeySeed))) {
                publicKey = loadPublicKey(ResourceCrypto.readAll(resource));
            } catch (GeneralSecurityException | IOException exception) {
                // Both read errors and parse errors end up as an unchecked RuntimeException whose
                // message is fetched from the string table, with the original kept as cause.
                throw new RuntimeException(publicKeyFailureMessage(streamIndex, errorKeyHigh), exception);
            }
        }
        return publicKey;
    }

    public static byte[] decryptPublic(byte[] value) {
        // Goes through getPublicKey, so the key is loaded on first use.
        return decryptWithKey(value, getPublicKey());
    }

    public static byte[] decryptBase64(String encoded) {
        // Malformed Base64 makes Base64.Decoder throw IllegalArgumentException, which
        // decryptWithKey does not catch, so it reaches the caller as is.
        return decryptBase64WithKey(encoded, getPublicKey());
    }

    /**
     * Turns the checked GeneralSecurityException family into a RuntimeException so that callers
     * need no throws clause; any key may be passed, not only the cached public key.
     */
    public static byte[] decryptWithKey(byte[] value, Key key) {
        try {
            return decryptRaw(value, key);
        } catch (GeneralSecurityException exception) {
            throw new RuntimeException(decryptFailureMessage(decryptErrorIndex, stringKeyLow ^ stringKeyMid), exception);
        }
    }

    public static byte[] decryptBase64WithKey(String encoded, Key key) {
        return decryptWithKey(Base64.getDecoder().decode(encoded), key);
    }

    public static byte[] encryptPublic(byte[] value) {
        // Like decryptPublic, this loads the key through getPublicKey when needed.
        return encryptWithKey(value, getPublicKey());
    }

    public static String encryptPublicBase64(byte[] value) {
        // Same as encryptPublic, but the ciphertext comes back as standard Base64 text.
        return encryptBase64(value, getPublicKey());
    }

    /**
     * Goes through encryptPadded, so the ciphertext always covers the random prefix plus the
     * caller's bytes.
     */
    public static byte[] encryptWithKey(byte[] value, Key key) {
        try {
            return encryptPadded(value, key);
        } catch (GeneralSecurityException exception) {
            throw new RuntimeException(encryptFailureMessage(errorKeyIndex, errorKeyLow), exception);
        }
    }

    public static String encryptBase64(byte[] value, Key key) {
        return Base64.getEncoder().encodeToString(encryptWithKey(value, key));
    }

    public static PrivateKey loadPrivateKey(byte[] value) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name comes from the string table; the bytes must be a PKCS#8 encoding or
        // generatePrivate throws InvalidKeySpecException.
        KeyFactory keyFactory = KeyFactory.getInstance(privateKeyAlgorithm(privateKeyAlgIndex, keyAlgKeySeed ^ stringKeySeed));
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(value));
    }

    public static PublicKey loadPublicKey(byte[] value) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects X.509 SubjectPublicKeyInfo bytes, such as those read from the resource in
        // getPublicKey.
        KeyFactory keyFactory = KeyFactory.getInstance(publicKeyAlgorithm(publicKeyAlgIndex, publicKeyAlgSeed));
        return keyFactory.generatePublic(new X509EncodedKeySpec(value));
    }

    /**
     * Builds a buffer of random prefix followed by the data, then encrypts it in one doFinal call.
     * With the static values traced below the prefix is 4 bytes: a 10-byte value gives a 14-byte
     * buffer, with bytes 0 to 3 random and bytes 4 to 13 the value.
     */
    public static byte[] encryptPadded(byte[] value, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] buffer = new byte[value.length + randomPadLength];
        byte[] seed = new byte[randomLength];
        // A fresh SecureRandom draw per call, so the same input encrypts to different ciphertexts.
        secureRandom.nextBytes(seed);
        // randomSourceOffset and randomPadOffset are both 0 and dataOffset is 4, so the random
        // bytes and the value do not overlap in the buffer.
        System.arraycopy(seed, randomSourceOffset, buffer, randomPadOffset, seed.length);
        System.arraycopy(value, plainSourceOffset, buffer, dataOffset, value.length);
        return encryptRaw(buffer, key);
    }

    public static byte[] encryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A new Cipher is created per call rather than shared, so no Cipher state is kept between
        // calls.
        Cipher encryptor = Cipher.getInstance(encryptTransformation(transformIndex2, transformSeed ^ transformKeySeed));
        // encryptMode evaluates to 1, the value of Cipher.ENCRYPT_MODE.
        encryptor.init(encryptMode, key);
        return encryptor.doFinal(data);
    }

    public static byte[] decryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The whole plaintext including the prefix comes back from cipherDoFinal before the prefix
        // is cut off.
        byte[] decrypted = cipherDoFinal(data, key);
        // headerLength is 4, the same length encryptPadded prepends; a plaintext shorter than 4
        // bytes makes copyOfRange throw IllegalArgumentException, since from would exceed to.
        return Arrays.copyOfRange(decrypted, headerLength, decrypted.length);
    }

    public static byte[] cipherDoFinal(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses its own transformation string, fetched through a different call site and index than
        // encryptRaw.
        Cipher cipher = Cipher.getInstance(decryptTransformation(transformIndex, transformKeyLow ^ transformKeyHigh));
        // decryptMode evaluates to 2, the value of Cipher.DECRYPT_MODE.
        cipher.init(decryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Shared by every encryptPadded call; SecureRandom can be used from several threads.
     */
    private static final SecureRandom secureRandom = new SecureRandom();

    // DES-encrypted string table
    private static long desSeedCache;
    /**
     * Cache of plaintext strings, one slot per encrypted entry; a null slot means not yet
     * decrypted.
     */
    private static String[] decodedStrings;
    /**
     * Encrypted Base64 entries written once by initStringCache and read by a(int, long).
     */
    private static String[] encodedStrings;
    private static int transformIndex2;
    private static long transformKeySeed;
    private static long transformSeed;
    private static int transformIndex;
    private static int decryptMode;
    private static int decryptErrorIndex;
    private static int encryptMode;
    private static int errorKeyIndex;
    private static int headerLength;
    private static int plainSourceOffset;
    private static int dataOffset;
    private static int randomPadLength;
    private static int randomLength;
    private static int randomSourceOffset;
    private static int randomPadOffset;
    private static int privateKeyAlgIndex;
    private static long keyAlgKeySeed;
    private static long stringKeySeed;
    private static int cacheKeyIndex;
    private static long desKeySeed;
    private static long desKeySeedB;
    private static int streamIndex;
    private static int publicKeyAlgIndex;
    private static long publicKeyAlgSeed;
    private static long errorKeyLow;
    private static long errorKeyHigh;
    private static long transformKeyHigh;
    private static long transformKeyLow;
    private static int stringCacheSize;
    private static int stringArraySize;
    private static long stringKeyMid;
    private static long stringKeyLow;

    // Fills the encrypted string table read by a(int, long)
    private static void initStringCache() {
        try {
            desSeedCache = -7494466075180875896L;
            long key = desSeedCache ^ 0xcf18b67d28f3ed67L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (39 + 30), 83,
                    (byte) (16 + 31), (byte) (45 + 22), (byte) (24 + 42), (byte) (27 + 40), (byte) (42 + 5),
                    (byte) (55 + 25), (byte) (3 + 72), (byte) (24 + 43), 83, (byte) (31 + 22), (byte) (4 + 76),
                    (byte) (19 + 78), (byte) (9 + 91), (byte) (88 + 12), (byte) (45 + 60), (byte) (102 + 8),
                    (byte) (65 + 38)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) ((key >>> 56));
            desKeyBytes[1] = (byte) ((key << 8 >>> 56));
            desKeyBytes[2] = (byte) ((key << 16 >>> 56));
            desKeyBytes[3] = (byte) ((key << 24 >>> 56));
            desKeyBytes[4] = (byte) ((key << 32 >>> 56));
            desKeyBytes[5] = (byte) ((key << 40 >>> 56));
            desKeyBytes[6] = (byte) ((key << 48 >>> 56));
            desKeyBytes[7] = (byte) ((key << 56 >>> 56));
            SecretKey desKey = factory.generateSecret(new DESKeySpec(desKeyBytes));
            javax.crypto.spec.IvParameterSpec ivParameterSpec = new javax.crypto.spec.IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            // Mode 2 is decryption, with an all-zero 8-byte IV.
            cipher.init(2, desKey, ivParameterSpec);
            // The loop runs only for i equal to 0, so only the first case fills the table.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Entries 0 to 7 are filled here, one per slot of the 8-entry arrays built
                        // in the static block.
                        encodedStrings[0] = StringDecoder7.B("\u01de\u019e\u01be\u01d2\u01a3\u01a4\u01d5\u01c0\u01ba\u01ca\u01b8\u01a7\u01be\u01bd\u01ac\u01dd\u01e7\u01a9\u01e3\u01f4\u01f7\u01f9\u01c0\u01c1",
                                (byte) 119, 66);
                        encodedStrings[1] = StringDecoder7.E("\u059e\u0589\u057b\u05a8\u057d\u0583\u057d\u058a\u0584\u0573\u0584\u0590\u058e\u05a6\u05b0\u0595\u05b9\u05b5\u0574\u05bd\u0590\u058c\u05c3\u0596\u05a0\u05a4\u05b2\u05b4\u05c8\u059a\u05bb\u059f\u059a\u059b\u05cc\u05c8\u05ab\u05af\u05c3\u05c9\u05a5\u05c7\u05d4\u059b",
                                (byte) 119, 69);
                        encodedStrings[2] = StringDecoder7.D("\u056b\u0587\u0551\u0555\u0572\u0583\u0581\u0556\u0551\u058d\u0558\u0562",
                                (byte) 119, 68);
                        encodedStrings[3] = StringDecoder7.F("\u0584\u05a0\u056a\u056e\u058b\u059c\u059a\u056f\u056a\u05a6\u0571\u057b",
                                (byte) 119, 70);
                        encodedStrings[4] = StringDecoder7.E("\u059e\u0589\u057b\u05a8\u057d\u0583\u057d\u058a\u0584\u0573\u0585\u05b4\u0570\u0595\u05b2\u0579\u05a9\u0598\u05a6\u0597\u05b0\u0573\u0595\u05bf\u05c2\u05b0\u059c\u0595\u05c5\u05a5\u059a\u05cc\u05bf\u05c1\u05c1\u05c9\u0586\u05b1\u05a6\u05b1\u05c2\u05c0\u05aa\u059b",
                                (byte) 119, 69);
                        encodedStrings[5] = StringDecoder7.C("\u056b\u0587\u0551\u0555\u0572\u0583\u0581\u0556\u0551\u058d\u0558\u0562",
                                (byte) 119, 67);
                        encodedStrings[6] = StringDecoder7.D("\u0585\u0570\u0562\u058f\u0564\u056a\u0564\u0571\u056b\u055a\u0569\u055c\u056e\u0596\u058e\u0590\u0561\u0575\u0583\u0560\u0566\u0577\u059f\u0587\u0587\u059d\u0583\u058a\u057b\u0582\u0581\u059d\u058c\u056a\u056d\u05b2\u0576\u058b\u05a2\u0572\u059b\u0574\u05af\u0582",
                                (byte) 119, 68);
                        encodedStrings[7] = StringDecoder7.B("\u01be\u01da\u01a4\u01a8\u01c5\u01d6\u01d4\u01a9\u01a4\u01e0\u01ab\u01b5",
                                (byte) 119, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u01de\u019e\u01be\u01d2\u01a3\u01a4\u01d5\u01c0\u01ba\u01ca\u01b9\u01dd\u01ac\u01ee\u01f4\u01f0\u01e2\u01ae\u01d0\u01cc\u01b9\u01d3\u01c0\u01c1",
                                (byte) 119, 66);
                        encodedStrings[1] = StringDecoder7.D("\u0585\u0570\u0562\u058f\u0564\u056a\u0564\u0571\u056b\u055a\u056b\u0577\u0575\u058d\u0597\u057c\u05a0\u059c\u055b\u05a4\u0577\u0573\u05aa\u057d\u0587\u058b\u0599\u059b\u05af\u0581\u05a2\u0586\u0569\u0573\u05b2\u0596\u05b0\u0596\u058b\u05ab\u058e\u05b5\u05b7\u0582",
                                (byte) 119, 68);
                        encodedStrings[2] = StringDecoder7.F("\u05a2\u057c\u0567\u0582\u05a7\u0580\u0568\u0586\u0570\u05a5\u057e\u057b",
                                (byte) 119, 70);
                        encodedStrings[3] = StringDecoder7.D("\u054c\u0586\u0580\u0560\u056b\u0574\u0591\u0584\u0558\u0553\u0558\u0562",
                                (byte) 119, 68);
                        encodedStrings[4] = StringDecoder7.C("\u0585\u0570\u0562\u058f\u0564\u056a\u0564\u0571\u056b\u055a\u056c\u059b\u0557\u057c\u0599\u0560\u0590\u057f\u058d\u057e\u0597\u055a\u057c\u05a6\u05a9\u0597\u0583\u057c\u05ac\u058c\u0581\u05b3\u059b\u059c\u056f\u0595\u0570\u058a\u05ae\u0583\u0579\u05bd\u0589\u0582",
                                (byte) 119, 67);
                        encodedStrings[5] = StringDecoder7.D("\u0566\u058f\u058d\u057e\u055f\u0553\u057a\u0584\u0576\u0589\u058b\u0562",
                                (byte) 119, 68);
                        encodedStrings[6] = StringDecoder7.F("\u059e\u0589\u057b\u05a8\u057d\u0583\u057d\u058a\u0584\u0573\u0582\u0575\u0587\u05af\u05a7\u05a9\u057a\u058e\u059c\u0579\u057f\u0590\u05b8\u05a0\u05a0\u05b6\u059c\u05a3\u0594\u059b\u059a\u05b6\u05b6\u05cd\u0598\u0598\u05a1\u059d\u0591\u05c1\u059f\u05b6\u05a6\u059b",
                                (byte) 119, 70);
                        encodedStrings[7] = StringDecoder7.F("\u057f\u0581\u05a5\u057c\u059b\u05ac\u0591\u059c\u059d\u0584\u0592\u057b",
                                (byte) 119, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u01ae\u01e2\u01dd\u01a2\u01a5\u01c2\u01d9\u01de\u01cf\u01a7\u01d1\u01e7\u01ae\u01c8\u01cc\u01f4\u01b6\u01b5\u01ae\u01f8\u01da\u01f9\u01c0\u01c1",
                                (byte) 119, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0583\u0563\u05a6\u0584\u0569\u056c\u059a\u059f\u0581\u0591\u0585\u057f\u0589\u05ba\u0596\u05a7\u0591\u05a5\u05be\u05a8\u05c1\u05bf\u0586\u0587",
                                (byte) 119, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Passes the original Throwable on unwrapped; as this runs inside the static
            // initializer, the JVM reports it as an initialization error of the class.
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string table entry at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived from the caller's long, so index and key must be passed in the
        // matching pairs held by the static fields.
        long desKeySource = key ^ 0x17L ^ 0xcf18b67d28f3ed67L;
        // Decrypts only on the first request for an index; later calls return the cached string
        // without any cipher work.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (45 + 23), (byte) (56 + 13), 83,
                        (byte) (8 + 39), (byte) (39 + 28), (byte) (59 + 7), (byte) (47 + 20), (byte) (21 + 26),
                        (byte) (18 + 62), (byte) (3 + 72), (byte) (32 + 35), (byte) (60 + 23), (byte) (22 + 31),
                        (byte) (34 + 46), (byte) (77 + 20), (byte) (81 + 19), 100, (byte) (90 + 15), (byte) (36 + 74),
                        (byte) (97 + 6)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception with a fixed message.
                throw new RuntimeException(StringDecoder7.B("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u04f9\u0501\u050d\u04f7\u0509\u04f0\u050f\u0504\u04fe",
                        (byte) 89, 66));
            }
            byte[] desKeyBytes = new byte[8];
            // The long is split big-endian: byte 0 is the top 8 bits.
            desKeyBytes[0] = (byte) (desKeySource >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i and then unsigned right by 56 isolates byte i; for i = 1
                // the shift by 8 drops the top byte and the shift by 56 leaves bits 55 to 48.
                desKeyBytes[i] = (byte) (desKeySource << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and the result read as UTF-8 before it is
            // cached.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Throws any Throwable without wrapping: the cast to T is erased, so checked exceptions pass
     * through undeclared. The RuntimeException return type lets callers write throw rethrow(t) so
     * the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Each field is fixed here by Integer.reverse, Long.reverse or a bit rotation, and these
        // assignments must come before the array creation and initStringCache at the end of the
        // block.
        cacheKeyIndex = Integer.reverse(0);
        desKeySeedB = Long.reverse(1296198847431868393L);
        desKeySeed = Long.reverse(-1729382256910270464L);
        // An unsigned right shift and a left shift by the negated distance form a rotate right,
        // with Java taking shift distances mod 32. For 524288 (2^19) >>> 51 the shift is 19,
        // giving 1, while << -51 shifts by 13 and overflows to 0, so streamIndex is 1; the & ~0 is
        // a no-op.
        streamIndex = (524288 >>> 51 | 524288 << -51) & ~0;
        errorKeyHigh = Long.reverse(-433183409478402071L);
        publicKeyAlgIndex = 16777216 >>> 87 | 16777216 << ~87 + 1;
        publicKeyAlgSeed = Long.reverse(-433183409478402071L);
        privateKeyAlgIndex = Integer.reverse(-1073741824);
        keyAlgKeySeed = Long.reverse(1296198847431868393L);
        stringKeySeed = Long.reverse(-1729382256910270464L);
        errorKeyIndex = Integer.reverse(536870912);
        errorKeyLow = Long.reverse(-433183409478402071L);
        // 101 mod 32 is 5, so 128 >>> 5 gives 4 and the left half shifts by 27 to 0; the prefix
        // length is 4.
        randomPadLength = 128 >>> 101 | 128 << -101;
        randomLength = (128 >>> 229 | 128 << ~229 + 1) & ~0;
        randomSourceOffset = (0 >>> 30 | 0 << ~30 + 1) & ~0;
        randomPadOffset = (0 >>> 38 | 0 << ~38 + 1) & ~0;
        plainSourceOffset = Integer.reverse(0);
        dataOffset = (524288 >>> 81 | 524288 << -81) & ~0;
        transformIndex2 = Integer.reverse(-1610612736);
        transformSeed = Long.reverse(1296198847431868393L);
        transformKeySeed = Long.reverse(-1729382256910270464L);
        // Reversing the bits of Integer.MIN_VALUE, which has only bit 31 set, gives 1.
        encryptMode = Integer.reverse(Integer.MIN_VALUE);
        decryptErrorIndex = (-1073741824 >>> 221 | -1073741824 << ~221 + 1) & ~0;
        stringKeyLow = Long.reverse(1296198847431868393L);
        stringKeyMid = Long.reverse(-1729382256910270464L);
        // Bit 29 reversed lands on bit 2, so headerLength is 4, matching randomPadLength.
        headerLength = Integer.reverse(536870912);
        transformIndex = 57344 >>> 109 | 57344 << ~109 + 1;
        transformKeyHigh = Long.reverse(1296198847431868393L);
        transformKeyLow = Long.reverse(-1729382256910270464L);
        // 178 mod 32 is 18, so 2^19 >>> 18 gives 2, and the left half shifts 2^19 by 14 to 0.
        decryptMode = (524288 >>> 178 | 524288 << ~178 + 1) & ~0;
        stringCacheSize = Integer.reverse(268435456);
        // Both sizes evaluate to 8: reverse of 2^28 is 2^3, and 2^29 rotated right by 26 is 2^3.
        stringArraySize = (536870912 >>> 58 | 536870912 << -58) & ~0;
        // The arrays must exist before initStringCache writes into encodedStrings, or it would
        // fail with a NullPointerException during class initialization.
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[stringArraySize];
        initStringCache();
    }

    // Bootstrap for the string call sites; links each of them to a(int, long)
    private static Object c(MethodHandles.Lookup handle, String name, MethodType methodType) {
        try {
            return new MutableCallSite(handle.findStatic(RsaCipherHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04af\u04d1\u04d3\u04b3\u04d7\u04f6\u04ee\u0504\u04f0\u04bf\u04fd\u04f3\u0501\u04fb\u04c4\u04e9\u050b\u050a\u0502\u0508\u0502\u04d7",
                    (byte) 70, 67), RsaCipherHelper.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The failure message names the requested call site and type, and the reflective
            // exception is kept as cause.
            throw new RuntimeException(StringDecoder7.C("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u084f\u0857\u0863\u084d\u085f\u0846\u0865\u085a\u0854\u04db",
                    (byte) 70, 67) + name + StringDecoder7.B("\u0145", (byte) 70, 66)
                    + methodType.toString(), exception);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle itself; cells 0 and 2 to 8 hold one linked call site
        // each.
        CallSiteLinker resolution = CallSiteLinker.cells.get(1);
        if (resolution == null) {
            try {
                // c is looked up by name with the bootstrap type (Lookup, String, MethodType)
                // returning Object, which CallSiteLinker.site then invokes.
                resolution = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(RsaCipherHelper.class, "c", CallSiteLinker.bootstrapType),
                        null);
            } catch (ReflectiveOperationException exception) {
                // A reflective lookup failure is converted into the matching LinkageError and
                // stored, so each later call throws the same error without looking up again.
                resolution = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        // get() throws the stored error if linking failed, otherwise hands back the MethodHandle.
        return (MethodHandle) resolution.get();
    }

    // Each of the following methods is one lazily linked string call site with its own cell
    private static String decryptTransformation(int index, long key) {
        // Every call site below follows this pattern: read the cell, link on first use, store the
        // outcome with keep, then call the target.
        CallSiteLinker resolution = CallSiteLinker.cells.get(0);
        if (resolution == null) {
            try {
                // The bootstrap is given this class's Lookup, a name, and the (int, long) to
                // String type, which site() checks against the returned target.
                resolution = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                // A LinkageError while linking is cached so that every later call throws it too.
                resolution = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String; the
            // int and long arguments and the String cast supply that, and without the cast the
            // call would fail with WrongMethodTypeException.
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Passes the target's exceptions on unwrapped, including the checked ones a(int, long)
            // declares.
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String decryptFailureMessage(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(2);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String privateKeyAlgorithm(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(3);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String publicKeyResource(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(4);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String publicKeyFailureMessage(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(5);
        if (resolution == null) {
            try {
                // The name passed here differs from the other sites, but c reads the name only
                // when building its error message.
                resolution = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String publicKeyAlgorithm(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(6);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String encryptFailureMessage(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(7);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String encryptTransformation(int index, long key) {
        CallSiteLinker resolution = CallSiteLinker.cells.get(8);
        if (resolution == null) {
            try {
                resolution = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CallSiteLinker.requestType), null);
            } catch (LinkageError linkageError) {
                resolution = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) resolution.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds one outcome of linking per cell: either a site or handle, or the LinkageError met
     * while creating it.
     */
    private static final class CallSiteLinker
    {
        final Object site;
        final LinkageError linkageError;
        /**
         * Nine cells, indexed 0 to 8: one for the bootstrap handle and eight for the string call
         * sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        static final MethodType requestType = MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
        static final MethodType bootstrapType = MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
        
        CallSiteLinker(final Object site, final LinkageError linkageError) {
            this.site = site;
            this.linkageError = linkageError;
        }
        
        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            // compareAndSet stores only into an empty cell, so when threads race the first stored
            // outcome wins and get(n) returns that one to every caller.
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }
        
        Object get() {
            if (this.linkageError != null) {
                // A stored error is thrown again on each access rather than retried.
                throw this.linkageError;
            }
            return this.site;
        }
        
        /**
         * Runs a bootstrap handle with the given arguments and checks that the result is a
         * CallSite whose target type equals the third argument.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType; c adapts its target with asType to that
                // type, so a match is expected.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors such as a LinkageError pass through unchanged, while any other Throwable
                // is wrapped in BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Only handles whose first of at least two parameters is a Lookup are accepted.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The third argument is used as a Class; the identity handle for that class checks
                // the bootstrap result against it and returns it unchanged.
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        
        /**
         * Maps a reflective exception to the LinkageError subtype of the same kind; a cause that
         * is already a LinkageError is returned as is.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the default when the exception is none of the three
            // kinds checked below.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Same unwrapped rethrow as rethrow in the outer class, used by the call-site methods.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
