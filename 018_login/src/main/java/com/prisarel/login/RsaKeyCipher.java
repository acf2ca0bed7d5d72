/*
 * Encrypts and decrypts byte arrays and Base64 text with a caller's key, or with a public key read
 * lazily from a bundled resource. Before encryption it prepends 4 random bytes, and after
 * decryption it strips 4 bytes. Algorithm names, the resource path and error messages are not
 * literals. Each comes by index from an eight-slot table filled in the static initializer and
 * decrypted on first use by a, which builds a DES key from a seed and caches the plaintext. Each
 * caller reaches a through a helper that lazily links a MutableCallSite via bootstrap c and keeps
 * it, or its linkage error, in one slot of Linkage.cells.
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
import java.util.Collections;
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
     * Each index/seed/mask group feeds one text lookup: the index picks a table slot, and the
     * seed, XORed with its mask where one exists, fixes the DES key that a builds for that slot.
     * All are assigned in the static block, except publicKeyPathIndex and publicKeyPathSeed, which
     * are set where declared and so before the block runs.
     */
    private static long loadErrorMask;
    private static long publicKeyAlgorithmSeed;
    private static long encryptErrorSeed;
    private static int publicKeyPathIndex = Integer.reverse(0);
    private static long publicKeyAlgorithmMask;
    private static long decryptTransformationSeed;
    /**
     * One instance supplies the random prefix for every encryption.
     */
    private static final SecureRandom secureRandom;
    private static int encodedStringCount;
    private static long stringKeySeed;
    /**
     * Plaintext cache parallel to encodedStrings; a null slot means a has not yet decrypted that
     * entry.
     */
    private static String[] decodedStrings;
    private static int streamIndex;
    /**
     * Stays null until getPublicKey succeeds; a failed load leaves it null, so the next call tries
     * again.
     */
    private static PublicKey publicKey;
    private static int dataSourceOffset;
    private static int publicKeyAlgorithmIndex;
    private static int paddingTargetOffset;
    private static int paddingSourceOffset;
    private static int dataTargetOffset;
    private static int decryptErrorIndex;
    private static long decryptTransformationMask;
    private static int paddingLength;
    private static long privateKeyAlgorithmMask;
    private static long encryptTransformationSeed;
    private static long publicKeyPathSeed = Long.reverse(3397187250161602470L);
    private static int failedStreamIndex;
    private static int privateKeyAlgorithmIndex;
    private static int encryptTransformationMask;
    private static int paddingSkip;
    private static int encryptTransformationIndex;
    /**
     * Holds the strings filled in by initStringTables; a Base64-decodes and decrypts the entry at
     * the same index.
     */
    private static String[] encodedStrings;
    private static int decodedStringCount;
    private static int encryptErrorIndex;
    private static long decryptErrorSeed;
    private static int loadErrorIndex;
    private static long privateKeyAlgorithmSeed;
    private static int encryptMode;
    private static int decryptTransformationIndex;
    private static int decryptMode;
    private static int paddedExtraLength;
    private static long loadErrorSeed;

    static {
        // Zero shifted either way stays zero, so both stream indices are 0, the only valid index
        // into the one-element list built in getPublicKey.
        streamIndex = (0 >>> 92 | 0 << ~92 + 1) & ~0;
        failedStreamIndex = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        // Integer.reverse mirrors the bit order, so MIN_VALUE (only bit 31 set) becomes 1. The
        // same rule gives the other table indices: 2 and 3 for the public and private key
        // algorithms, 4 for the encrypt error, 5 and 7 for the encrypt and decrypt
        // transformations, and 6 for the decrypt error.
        loadErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        loadErrorSeed = Long.reverse(947229052872052646L);
        loadErrorMask = Long.reverse(2449958197289549824L);
        publicKeyAlgorithmIndex = Integer.reverse(1073741824);
        publicKeyAlgorithmSeed = Long.reverse(947229052872052646L);
        publicKeyAlgorithmMask = Long.reverse(2449958197289549824L);
        privateKeyAlgorithmIndex = Integer.reverse(-1073741824);
        privateKeyAlgorithmSeed = Long.reverse(947229052872052646L);
        privateKeyAlgorithmMask = Long.reverse(2449958197289549824L);
        encryptErrorIndex = Integer.reverse(536870912);
        encryptErrorSeed = Long.reverse(3397187250161602470L);
        // Bit 29 reversed lands on bit 2, so the padded buffer is 4 bytes longer than the input.
        paddedExtraLength = Integer.reverse(536870912);
        // Java uses only the low five bits of an int shift distance, so 210 acts as 18 and -210 as
        // 14. 2^20 >>> 18 is 4, and 2^20 << 14 overflows to 0, giving paddingLength 4. The same
        // reduction gives dataTargetOffset 4 and paddingSkip 4; these must stay equal or
        // decryption keeps or drops the wrong bytes.
        paddingLength = 1048576 >>> 210 | 1048576 << ~210 + 1;
        paddingSourceOffset = Integer.reverse(0);
        paddingTargetOffset = (0 >>> 83 | 0 << ~83 + 1) & ~0;
        dataSourceOffset = 0 >>> 162 | 0 << ~162 + 1;
        dataTargetOffset = 65536 >>> 78 | 65536 << ~78 + 1;
        encryptTransformationIndex = Integer.reverse(-1610612736);
        // -1 >>> 30 is 3 and -1 << 2 is -4; their OR is -1, so the mask leaves index 5 unchanged
        // in encryptRaw.
        encryptTransformationMask = (-1 >>> 62 | -1 << -62) & ~0;
        encryptTransformationSeed = Long.reverse(3397187250161602470L);
        // 2^17 >>> 17 is 1 and 2^17 << 15 overflows to 0, giving 1 (Cipher.ENCRYPT_MODE).
        // decryptMode below is 2 (Cipher.DECRYPT_MODE).
        encryptMode = (131072 >>> 49 | 131072 << -49) & ~0;
        decryptErrorIndex = Integer.reverse(1610612736);
        decryptErrorSeed = Long.reverse(3397187250161602470L);
        paddingSkip = (4194304 >>> 116 | 4194304 << ~116 + 1) & ~0;
        decryptTransformationIndex = Integer.reverse(-536870912);
        decryptTransformationSeed = Long.reverse(947229052872052646L);
        decryptTransformationMask = Long.reverse(2449958197289549824L);
        decryptMode = 2 >>> 0 | 2 << -0;
        // Bit 28 reversed is bit 3, so both tables get 8 slots. They must exist before
        // initStringTables writes encodedStrings and before a reads either table.
        decodedStringCount = Integer.reverse(268435456);
        encodedStringCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initStringTables();
        secureRandom = new SecureRandom();
    }

    public static byte[] decryptWithPublicKey(byte[] bytes) {
        // The first use may load the key, so a load failure surfaces here as a RuntimeException,
        // as does any decryption failure.
        return decryptBytes(bytes, getPublicKey());
    }

    // Prepends random bytes to the data before encrypting it.
    public static byte[] encryptWithRandomPadding(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // For a 3-byte input this makes a 7-byte buffer: indexes 0 to 3 are random and 4 to 6 are
        // the input. A null input throws NullPointerException. Any size limit of the cipher
        // applies to this padded length, not to the input.
        byte[] padded = new byte[bytes.length + paddedExtraLength];
        byte[] padding = new byte[paddingLength];
        // A fresh prefix on every call means the cipher never sees the same plaintext block twice
        // for equal inputs.
        secureRandom.nextBytes(padding);
        System.arraycopy(padding, paddingSourceOffset, padded, paddingTargetOffset, padding.length);
        System.arraycopy(bytes, dataSourceOffset, padded, dataTargetOffset, bytes.length);
        return encryptRaw(padded, key);
    }

    private static void initStringTables() {
        try {
            stringKeySeed = 7346068668672681136L;
            // The two constants are XORed into the 64 bits that become the DES key bytes below.
            long keyBits = stringKeySeed ^ 0x605d1a062c894808L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (68 + 1), (byte) (78 + 5),
                    (byte) (33 + 14), (byte) (2 + 65), (byte) (27 + 39), (byte) (9 + 58), (byte) (10 + 37),
                    (byte) (56 + 24), (byte) (9 + 66), (byte) (61 + 6), (byte) (22 + 61), (byte) (16 + 37), 80,
                    (byte) (32 + 65), (byte) (36 + 64), (byte) (99 + 1), (byte) (81 + 24), (byte) (2 + 108),
                    (byte) (56 + 47)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (73 + 10)},
                    StandardCharsets.UTF_8));
            // Splits keyBits big-endian: byte i is bits (56 - 8i) to (63 - 8i). For example,
            // 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the 8-byte DES
            // block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop runs once with pass 0, and case 0 fills all eight slots
            // with the StringDecoder7 results.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("\u017f\u01a6\u01c4\u019c\u01a8\u01b5\u01ca\u019f\u018f\u01a5\u01bd\u01d3\u01bc\u01cf\u01b4\u0189\u01ad\u0195\u0192\u01d5\u0194\u01b5\u01a2\u01a3",
                                (byte) 104, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0592\u058b\u0592\u0595\u055c\u0559\u0574\u0591\u0571\u057f\u05a4\u0582\u0565\u058a\u059a\u05a4\u057c\u0568\u05a6\u05a0\u05ab\u0592\u058c\u0572\u0574\u05b5\u05ac\u0587\u0594\u0582\u058c\u0594\u058f\u0595\u059e\u05ba\u05b9\u05b6\u05b9\u05b2\u0595\u05a6\u05b1\u058c",
                                (byte) 104, 69);
                        encodedStrings[2] = StringDecoder7.A("\u0186\u017b\u01c2\u01c4\u0185\u01c4\u019f\u01c8\u01ca\u018a\u01c0\u0197",
                                (byte) 104, 65);
                        encodedStrings[3] = StringDecoder7.D("\u0524\u0519\u0560\u0562\u0523\u0562\u053d\u0566\u0568\u0528\u055e\u0535",
                                (byte) 104, 68);
                        encodedStrings[4] = StringDecoder7.A("\u01bd\u01b6\u01bd\u01c0\u0187\u0184\u019f\u01bc\u019c\u01aa\u01cc\u01a6\u01bd\u01d2\u01d5\u01c7\u01b7\u01cc\u01b5\u018d\u01a9\u01a6\u01aa\u01da\u01b1\u01df\u019b\u01d0\u01cc\u01d9\u01e3\u01d1\u01b4\u01c2\u01e1\u01d6\u01cb\u01c7\u01a6\u01c5\u01b8\u01eb\u01ec\u01b7",
                                (byte) 104, 65);
                        encodedStrings[5] = StringDecoder7.F("\u055b\u0550\u0597\u0599\u055a\u0599\u0574\u059d\u059f\u055f\u0595\u056c",
                                (byte) 104, 70);
                        encodedStrings[6] = StringDecoder7.C("\u055b\u0554\u055b\u055e\u0525\u0522\u053d\u055a\u053a\u0548\u056d\u053e\u0563\u0552\u0572\u0541\u0528\u0557\u0577\u0554\u0570\u056c\u055a\u057d\u0574\u0550\u057d\u0577\u0580\u0551\u055f\u057e\u053f\u0554\u0580\u0552\u0566\u0545\u0544\u056e\u054b\u055f\u0568\u0555",
                                (byte) 104, 67);
                        encodedStrings[7] = StringDecoder7.B("\u0186\u017b\u01c2\u01c4\u0185\u01c4\u019f\u01c8\u01ca\u018a\u01c0\u0197",
                                (byte) 104, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("\u0554\u057b\u0599\u0571\u057d\u058a\u059f\u0574\u0564\u057a\u0593\u0585\u05a4\u0593\u059a\u057a\u05ab\u0584\u0561\u0584\u0588\u05b0\u0577\u0578",
                                (byte) 104, 70);
                        encodedStrings[1] = StringDecoder7.C("\u055b\u0554\u055b\u055e\u0525\u0522\u053d\u055a\u053a\u0548\u056d\u054b\u052e\u0553\u0563\u056d\u0545\u0531\u056f\u0569\u0574\u055b\u0555\u053b\u053d\u057e\u0575\u0550\u055d\u054b\u0555\u055d\u0538\u0546\u0580\u0559\u0584\u057e\u0583\u0543\u057b\u055c\u057c\u055c\u0560\u0571\u054f\u056c\u057f\u0549\u0558\u054b\u054c\u0589\u0560\u0561",
                                (byte) 104, 67);
                        encodedStrings[2] = StringDecoder7.C("\u0556\u0554\u0556\u0557\u053b\u0549\u0534\u0564\u0538\u052e\u0538\u0535",
                                (byte) 104, 67);
                        encodedStrings[3] = StringDecoder7.F("\u0574\u0577\u059e\u058f\u055e\u0590\u059d\u058f\u0591\u0596\u0587\u056c",
                                (byte) 104, 70);
                        encodedStrings[4] = StringDecoder7.B("\u01bd\u01b6\u01bd\u01c0\u0187\u0184\u019f\u01bc\u019c\u01aa\u01cc\u01a6\u01bd\u01d2\u01d5\u01c7\u01b7\u01cc\u01b5\u018d\u01a9\u01a6\u01aa\u01da\u01b1\u01df\u019b\u01d0\u01cc\u01d9\u01e3\u01d1\u019a\u01db\u01e9\u01d6\u01d6\u01e6\u01e8\u01de\u01dc\u01ca\u01be\u01b7",
                                (byte) 104, 66);
                        encodedStrings[5] = StringDecoder7.D("\u0545\u0555\u0540\u0551\u053c\u0545\u053d\u052a\u056b\u054c\u0540\u0535",
                                (byte) 104, 68);
                        encodedStrings[6] = StringDecoder7.F("\u0592\u058b\u0592\u0595\u055c\u0559\u0574\u0591\u0571\u057f\u05a4\u0575\u059a\u0589\u05a9\u0578\u055f\u058e\u05ae\u058b\u05a7\u05a3\u0591\u05b4\u05ab\u0587\u05b4\u05ae\u05b7\u0588\u0596\u05b5\u05ac\u05be\u0579\u05a0\u05c1\u05ba\u0598\u05a4\u0580\u0593\u0582\u058c",
                                (byte) 104, 70);
                        encodedStrings[7] = StringDecoder7.C("\u053d\u0543\u0557\u0548\u0562\u0527\u055c\u0546\u055d\u0548\u0527\u0535",
                                (byte) 104, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u0593\u0554\u058b\u055d\u057b\u0572\u0578\u0581\u0591\u05a4\u056f\u0563\u0565\u0569\u0573\u059c\u0581\u0564\u058c\u05a0\u05a3\u05b0\u05b3\u057c\u0585\u058e\u0587\u0594\u05af\u0594\u05b1\u058c",
                                (byte) 104, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u054e\u0541\u0547\u0569\u0562\u0545\u053f\u052c\u0557\u0565\u0539\u055b\u052d\u056e\u0570\u054c\u0552\u0537\u052f\u0553\u0537\u053a\u057b\u0579\u0576\u0536\u055c\u0538\u0550\u0563\u0573\u0561",
                                (byte) 104, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged. That aborts class initialization:
            // the JVM wraps non-Error throwables in ExceptionInInitializerError, and later uses of
            // the class fail with NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    public static byte[] decryptBase64(String string) {
        return decryptBase64WithKey(string, getPublicKey());
    }

    public static byte[] encryptPaddedSafe(byte[] bytes, Key key) {
        try {
            // Every checked exception encryptWithRandomPadding declares is a
            // GeneralSecurityException, so the catch below covers all of them.
            return encryptWithRandomPadding(bytes, key);
        } catch (GeneralSecurityException e) {
            // Message text comes from table slot 4; the original exception is kept as the cause.
            throw new RuntimeException(encryptErrorText(encryptErrorIndex, encryptErrorSeed), e);
        }
    }

    public static byte[] decryptBase64WithKey(String string, Key key) {
        // The basic Base64 decoder throws IllegalArgumentException on malformed input, which is
        // not wrapped.
        return decryptBytes(Base64.getDecoder().decode(string), key);
    }

    // Loads the bundled public key once and caches it.
    public static PublicKey getPublicKey() {
        // Loading is lazy. The public-key helpers (decryptWithPublicKey, decryptBase64,
        // encodeBase64WithPublicKey, encryptWithPublicKey) call this method, so the key is
        // loaded on first use.
        if (publicKey == null) {
            try {
                // The resource path is table slot 0, and its seed is passed without a mask.
                InputStream inputStream = ResourceLoader.loadResource(publicKeyPathText(publicKeyPathIndex, publicKeyPathSeed));
                try {
                    // The resource bytes must be an X.509 SubjectPublicKeyInfo encoding, as
                    // loadPublicKey expects.
                    publicKey = loadPublicKey(ResourceLoader.readAllBytes(inputStream));
                } catch (Throwable e) {
                    // singletonList(inputStream).get(0) returns the stream itself, so this only
                    // closes a non-null stream before rethrowing the original failure.
                    if (Collections.singletonList(inputStream).get(failedStreamIndex) != null) {
                        inputStream.close();
                    }
                    throw e;
                }
                // Normal-path close; an IOException from it is wrapped by the catch below, and
                // publicKey stays set.
                if (Collections.singletonList(inputStream).get(streamIndex) != null) {
                    inputStream.close();
                }
            } catch (GeneralSecurityException | IOException e) {
                // The message is slot 1, decrypted with loadErrorSeed XOR loadErrorMask.
                throw new RuntimeException(loadErrorText(loadErrorIndex, loadErrorSeed ^ loadErrorMask), e);
            }
        }
        return publicKey;
    }

    public static byte[] decryptBytes(byte[] bytes, Key key) {
        try {
            return decryptWithOffset(bytes, key);
        } catch (GeneralSecurityException e) {
            // Message text comes from slot 6. An IllegalArgumentException from decryptWithOffset
            // is not a GeneralSecurityException and passes through unwrapped.
            throw new RuntimeException(decryptErrorText(decryptErrorIndex, decryptErrorSeed), e);
        }
    }

    public static String encodeBase64WithPublicKey(byte[] bytes) {
        return encodeBase64Encrypted(bytes, getPublicKey());
    }

    public static byte[] decryptRaw(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation name is slot 7; its seed is XORed with its mask before lookup.
        Cipher cipher = Cipher.getInstance(decryptTransformation(decryptTransformationIndex,
                decryptTransformationSeed ^ decryptTransformationMask));
        cipher.init(decryptMode, key);
        // A key that does not match the one used for encryption typically fails here with
        // BadPaddingException.
        return cipher.doFinal(bytes);
    }

    // Bootstrap that links the string call sites to the decoder method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by the built name and descriptor, then asType
            // adapts it to the requested site type; a type mismatch throws
            // WrongMethodTypeException, which the catch below wraps. name is used only in the
            // error message.
            return new MutableCallSite(lookup.findStatic(RsaKeyCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0479\u049b\u049d\u047d\u04a1\u04c0\u04b8\u04ce\u04ba\u0489\u04c7\u04bd\u04cb\u04c5\u048e\u04b3\u04d5\u04d4\u04cc\u04d2\u04cc\u04a1",
                    (byte) 52, 68), RsaKeyCipher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message appends the requested name and type so a failed link can be told apart
            // from other sites.
            throw new RuntimeException(StringDecoder7.C("\u04b4\u04c1\u04c0\u0483\u04c3\u04bf\u04ba\u04c3\u04ce\u04bd\u048a\u04c8\u04cc\u04c5\u04c8\u04ce\u0490\u081b\u080b\u082a\u0816\u0827\u081c\u0823\u080c\u0820\u080b\u0800\u0816\u04a8",
                    (byte) 52, 67) + name + StringDecoder7.A("\u0121", (byte) 52, 65)
                    + type.toString(), e);
        }
    }

    public static String encodeBase64Encrypted(byte[] bytes, Key key) {
        // Output is standard Base64 with padding, which decryptBase64WithKey reverses.
        return Base64.getEncoder().encodeToString(encryptPaddedSafe(bytes, key));
    }

    public static byte[] encryptRaw(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Index 5 (the mask is -1) selects the encryption transformation.
        Cipher cipher = Cipher.getInstance(encryptTransformation(encryptTransformationIndex & encryptTransformationMask,
                encryptTransformationSeed));
        // encryptMode is 1; with a public key from getPublicKey, only the matching private key can
        // reverse this.
        cipher.init(encryptMode, key);
        return cipher.doFinal(bytes);
    }

    public static PrivateKey loadPrivateKey(byte[] encodedPrivateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects PKCS#8 bytes; the algorithm name is slot 3, decrypted with seed XOR mask.
        return KeyFactory.getInstance(privateKeyAlgorithm(privateKeyAlgorithmIndex,
                privateKeyAlgorithmSeed ^ privateKeyAlgorithmMask)).generatePrivate(new PKCS8EncodedKeySpec(encodedPrivateKey));
    }

    public static PublicKey loadPublicKey(byte[] encodedPublicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects X.509 bytes; the algorithm name is slot 2.
        return KeyFactory.getInstance(publicKeyAlgorithm(publicKeyAlgorithmIndex,
                publicKeyAlgorithmSeed ^ publicKeyAlgorithmMask)).generatePublic(new X509EncodedKeySpec(encodedPublicKey));
    }

    // Decrypts the string table entry at the given index and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unlike initStringTables, the seed and 0x44 are also folded in, so each slot's key
        // depends on the seed its caller passes; passing a different seed gives a different key
        // and the entry no longer decrypts to its text.
        long keyBits = seed ^ 0x44L ^ 0x605d1a062c894808L;
        // Decrypts only on first request and caches the result. Without a lock, concurrent first
        // calls may both decrypt and store equal strings.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (39 + 30), (byte) (74 + 9),
                        47, (byte) (15 + 52), (byte) (33 + 33), (byte) (52 + 15), 47, (byte) (58 + 22),
                        (byte) (41 + 34), (byte) (18 + 49), (byte) (53 + 30), (byte) (32 + 21), (byte) (48 + 32),
                        (byte) (56 + 41), (byte) (52 + 48), (byte) (65 + 35), (byte) (25 + 80), (byte) (7 + 103),
                        (byte) (73 + 30)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (19 + 50), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to create the cipher or key factory becomes a RuntimeException without
                // a cause.
                throw new RuntimeException(StringDecoder7.B("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04e7\u04d7\u04f6\u04e2\u04f3\u04e8\u04ef\u04d8\u04ec\u04d7\u04cc\u04e2",
                        (byte) 79, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keyBits << i * 8 >>> 56);
            }
            // Same key layout, mode and zero IV as in initStringTables, but with the
            // seed-dependent keyBits.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decrypted bytes are read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static byte[] decryptWithOffset(byte[] bytes, Key key) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decrypted = decryptRaw(bytes, key);
        // Drops the 4-byte prefix added by encryptWithRandomPadding: a 7-byte plaintext yields
        // bytes 4 to 6. A plaintext shorter than 4 bytes makes copyOfRange throw
        // IllegalArgumentException.
        return Arrays.copyOfRange(decrypted, paddingSkip, decrypted.length);
    }

    public static byte[] encryptWithPublicKey(byte[] bytes) {
        return encryptPaddedSafe(bytes, getPublicKey());
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, and T is inferred as RuntimeException at call
        // sites, so checked throwables escape without a throws clause. It never returns; the
        // return type lets callers write throw.
        throw (T) thrown;
    }

    private static String encryptErrorText(int index, long seed) {
        // Cell 0 holds this site. The first caller links it, and Linkage.keep's compare-and-set
        // makes concurrent linkers all use whichever result was stored first.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which Linkage.site checked
            // against siteType; the target runs a(index, seed).
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Checked exceptions from a come out unchanged, through the same erasure trick as
            // sneakyThrow.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c. The name and bootstrapType must match c's declaration, or
        // every text lookup fails to link.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(RsaKeyCipher.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into matching LinkageErrors so they can be
                // stored and rethrown like the others.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Matches a's signature, (int, long) returning String, which every site must have.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String publicKeyPathText(int index, long seed) {
        // Same pattern as encryptErrorText, in cell 2. All eight site helpers depend on cell 1, so
        // a failed bootstrap lookup breaks all of them.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String loadErrorText(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // This site name differs from the others, but c uses the name only in its error
                // message.
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptErrorText(int index, long seed) {
        // Cell 4; same pattern as encryptErrorText.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptTransformation(int index, long seed) {
        // Cell 5; same pattern as encryptErrorText.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptTransformation(int index, long seed) {
        // Cell 6; same pattern as encryptErrorText.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String privateKeyAlgorithm(int index, long seed) {
        // Cell 7; same pattern as encryptErrorText.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String publicKeyAlgorithm(int index, long seed) {
        // Cell 8; same pattern as encryptErrorText.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Each instance records one link result, either a value or a LinkageError, so a link is
     * attempted at most once per cell once a result is stored.
     */
    private static final class Linkage {
        /**
         * Nine slots: cell 1 holds the bootstrap handle and cells 0 and 2 to 8 hold one call site
         * each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell, and the read-back returns whatever is
            // stored. A losing racer therefore adopts the winner's result, and a stored failure is
            // never replaced.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error takes precedence, so callers see the same LinkageError object
                // every time.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are (lookup, name, type), as passed by the site helpers; arguments[2]
                // is the type the target must have.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type is not exactly the requested type, since
                // invokeExact would otherwise fail later.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking a Lookup first and at least two parameters. The
                // result is passed through identity of the class in arguments[2], which casts it
                // to that class; a failed cast becomes a BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below pick a more specific
            // error for access, missing-method and missing-field failures.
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
            // The cause is the original cause if present, otherwise the reflective exception
            // itself, so its stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as sneakyThrow; it never returns normally.
            throw (T) thrown;
        }
    }
}
