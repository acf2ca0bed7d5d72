/*
 * Encrypts and decrypts byte arrays with asymmetric keys, and loads a public key once from a
 * resource. encryptPadded puts 4 random bytes in front of the data before encryptRaw runs.
 * decryptRaw runs applyCipher and removes those 4 bytes again. Other public entry points wrap
 * these two paths, add Base64, or use the cached publicKey. Cipher transformations, key algorithm
 * names, the resource path and error messages come from an eight-slot string table. Each lookup
 * goes through a site$N method that links a MutableCallSite on first use and caches it in
 * Linkage$.cells.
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

public class PublicKeyCipher {

    /**
     * Holds 0 after the static block. getPublicKey uses it on its error path, so
     * Collections.singletonList(inputStream).get(0) is the stream itself.
     */
    private static int streamIndexOnError;
    private static long encryptTransformationMask;
    private static long publicKeyAlgorithmMask;
    private static long privateKeyAlgorithmMask;
    private static long publicKeyPathKey;
    /**
     * Holds the encoded strings in eight slots, filled by initStrings. method a decodes each slot
     * with Base64 and decrypts it on its first lookup.
     */
    private static String[] decodedStrings;
    /**
     * Java masks int shift distances to five bits, so 239 shifts by 15 and ~239 + 1 (-239) shifts
     * by 17. Both shifts of 0 give 0, which makes the resource-path slot 0.
     */
    private static int publicKeyPathIndex = (0 >>> 239 | 0 << ~239 + 1) & ~0;
    private static int paddingLength;
    /**
     * Holds decrypted plaintexts, one per slot of decodedStrings, filled lazily by a. A non-null
     * entry is returned as is, whatever seed later callers pass.
     */
    private static String[] decryptedCache;
    private static int maxStrCount;
    private static int strCount;
    /**
     * One generator, shared by every encryptPadded call, that produces the random prefix bytes.
     */
    private static final SecureRandom SECURE_RANDOM;
    private static long privateKeyAlgorithmKey;
    private static int dataTargetOffset;
    private static long encryptErrorKey;
    private static int privateKeyAlgorithmIndex;
    /**
     * Stays null until getPublicKey loads it. encryptPublic, decryptPublic, encryptToBase64Public
     * and decryptBase64Public read this field directly, so getPublicKey must run first.
     */
    private static PublicKey publicKey;
    private static int decryptErrorIndexMask;
    private static long decryptTransformationKey;
    private static long decryptTransformationMask;
    private static int randomLength;
    private static int publicKeyAlgorithmIndex;
    private static int randomTargetOffset;
    private static long encryptErrorMask;
    private static long publicKeyAlgorithmKey;
    private static int randomSourceOffset;
    private static int dataSourceOffset;
    private static long decryptErrorKey;
    private static int paddingOffset;
    private static long keyLoadErrorKey;
    private static long encryptTransformationKey;
    private static int encryptMode;
    private static long stringKeySeed;
    private static int decryptErrorIndex;
    private static int encryptTransformationIndex;
    private static long publicKeyPathMask;
    private static int keyLoadErrorIndex;
    private static int encryptErrorIndex;
    private static int streamIndex;
    private static int decryptTransformationIndex;
    private static int decryptMode;

    static {
        publicKeyPathKey = Long.reverse(-7962386021659936457L);
        publicKeyPathMask = Long.reverse(-432345564227567616L);
        streamIndex = Integer.reverse(0);
        streamIndexOnError = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so the key-load error message
        // uses slot 1.
        keyLoadErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        keyLoadErrorKey = Long.reverse(7746169478608353591L);
        // Reversing bit 30 gives bit 1, so the public-key algorithm uses slot 2.
        publicKeyAlgorithmIndex = Integer.reverse(1073741824);
        publicKeyAlgorithmKey = Long.reverse(-7962386021659936457L);
        publicKeyAlgorithmMask = Long.reverse(-432345564227567616L);
        // A shift of 53 acts as 21: 0x600000 >>> 21 is 3. The left shift by 11 pushes both bits
        // past bit 31, so it adds nothing, and the private-key algorithm uses slot 3.
        privateKeyAlgorithmIndex = 6291456 >>> 53 | 6291456 << -53;
        privateKeyAlgorithmKey = Long.reverse(-7962386021659936457L);
        privateKeyAlgorithmMask = Long.reverse(-432345564227567616L);
        // 64 >>> 4 is 4, and 64 << 28 overflows to 0, so the encryption error message uses slot 4.
        encryptErrorIndex = (64 >>> 4 | 64 << ~4 + 1) & ~0;
        encryptErrorKey = Long.reverse(-7962386021659936457L);
        encryptErrorMask = Long.reverse(-432345564227567616L);
        // Bit 29 reversed becomes bit 2, so paddingLength and randomLength are both 4. The padded
        // buffer is the data length plus 4, and all 4 extra bytes are random.
        paddingLength = Integer.reverse(536870912);
        randomLength = Integer.reverse(536870912);
        // Both shifts of 0 give 0, so the random bytes are copied from the start of their array
        // into the start of the padded buffer.
        randomSourceOffset = 0 >>> 57 | 0 << ~57 + 1;
        randomTargetOffset = Integer.reverse(0);
        dataSourceOffset = 0 >>> 22 | 0 << -22;
        // 268435456 >>> 26 (250 masked to five bits) is 4, and the left shift by 6 overflows to 0.
        // So the data is copied to offset 4, directly after the random prefix.
        dataTargetOffset = (268435456 >>> 250 | 268435456 << ~250 + 1) & ~0;
        // 0xA0000000 has bits 31 and 29 set; reversed they become bits 0 and 2. So the encryption
        // transformation uses slot 5.
        encryptTransformationIndex = Integer.reverse(-1610612736);
        encryptTransformationKey = Long.reverse(-7962386021659936457L);
        encryptTransformationMask = Long.reverse(-432345564227567616L);
        // 4096 >>> 12 is 1 and 4096 << 20 overflows to 0, giving 1. That equals
        // Cipher.ENCRYPT_MODE, which encryptRaw passes to cipher.init.
        encryptMode = (4096 >>> 44 | 4096 << ~44 + 1) & ~0;
        // 0x300000 >>> 19 is 6, and the left shift by 13 overflows, so the decryption error
        // message uses slot 6.
        decryptErrorIndex = 3145728 >>> 147 | 3145728 << -147;
        // Integer.reverse(-1) is -1, so decrypt's index & mask leaves the index at 6.
        decryptErrorIndexMask = Integer.reverse(-1);
        decryptErrorKey = Long.reverse(7746169478608353591L);
        // 512 >>> 7 is 4 and the left shift overflows, so decryptRaw removes the first 4 bytes.
        // This matches the 4-byte prefix written by encryptPadded.
        paddingOffset = 512 >>> 231 | 512 << -231;
        // 0x1C00000 >>> 22 is 7, so the decryption transformation uses slot 7.
        decryptTransformationIndex = 29360128 >>> 54 | 29360128 << ~54 + 1;
        decryptTransformationKey = Long.reverse(-7962386021659936457L);
        decryptTransformationMask = Long.reverse(-432345564227567616L);
        // Reversing bit 30 gives 2, which equals Cipher.DECRYPT_MODE, used by applyCipher.
        decryptMode = Integer.reverse(1073741824);
        // Reversing bit 28 gives 8, so both string arrays have eight slots, indexed 0 through 7 by
        // the fields above.
        strCount = Integer.reverse(268435456);
        maxStrCount = Integer.reverse(268435456);
        // Both arrays must exist before initStrings runs, because it writes decodedStrings.
        // Reordering these lines would raise a NullPointerException during class initialization.
        decryptedCache = new String[strCount];
        decodedStrings = new String[maxStrCount];
        initStrings();
        SECURE_RANDOM = new SecureRandom();
    }

    /**
     * Sets stringKeySeed and prepares a Cipher in decrypt mode (2). It then fills decodedStrings
     * through StringDecoder7 calls that take a byte and an int selector. Any Throwable is rethrown
     * unchanged through rethrow$, and because it happens in the static block, class initialization
     * fails.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -1396618972925264247L;
            long key = stringKeySeed ^ 0x266f67a2996c3d3fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (45 + 24),
                    (byte) (9 + 74), (byte) (28 + 19), (byte) (42 + 25), (byte) (52 + 14), (byte) (55 + 12),
                    (byte) (36 + 11), (byte) (24 + 56), (byte) (54 + 21), (byte) (40 + 27), (byte) (63 + 20), 53,
                    (byte) (14 + 66), (byte) (31 + 66), (byte) (34 + 66), (byte) (50 + 50), (byte) (89 + 16), 110,
                    (byte) (88 + 15)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (14 + 55), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. key << 8p >>> 56
            // isolates byte p, so 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop runs once with step 0. That pass fills all eight slots,
            // 0 through 7.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.E("\u051d\u0563\u053b\u054d\u0552\u0561\u0551\u0560\u0546\u0563\u0539\u055a\u0549\u056a\u0564\u0550\u052d\u0572\u0532\u0574\u0540\u054e\u053b\u053c",
                                (byte) 44, 69);
                        decodedStrings[1] = StringDecoder7.B("\u014c\u013d\u013f\u0127\u0133\u0144\u0129\u0132\u0141\u014f\u0154\u014f\u0144\u010f\u014a\u011b\u0160\u0130\u0121\u012d\u0122\u012f\u0146\u0119\u011e\u015c\u0164\u0160\u0144\u0162\u0147\u0148\u013b\u012c\u0166\u0150\u012a\u0131\u0143\u014e\u0130\u0172\u014e\u013f",
                                (byte) 44, 66);
                        decodedStrings[2] = StringDecoder7.B("\u013e\u0108\u0133\u0111\u0128\u0133\u0122\u0148\u012d\u012c\u0115\u011f",
                                (byte) 44, 66);
                        decodedStrings[3] = StringDecoder7.D("\u04a0\u046a\u0495\u0473\u048a\u0495\u0484\u04aa\u048f\u048e\u0477\u0481",
                                (byte) 44, 68);
                        decodedStrings[4] = StringDecoder7.B("\u014c\u013d\u013f\u0127\u0133\u0144\u0129\u0132\u0141\u014f\u0156\u0145\u0128\u0156\u015d\u014f\u0160\u0152\u015e\u015f\u0160\u015b\u0159\u0156\u0150\u015b\u0153\u0156\u0124\u015f\u016f\u0164\u0151\u012c\u016c\u0133\u012c\u0152\u0157\u0152\u0135\u0169\u015a\u013f",
                                (byte) 44, 66);
                        decodedStrings[5] = StringDecoder7.E("\u054f\u0519\u0544\u0522\u0539\u0544\u0533\u0559\u053e\u053d\u0526\u0530",
                                (byte) 44, 69);
                        decodedStrings[6] = StringDecoder7.C("\u04ae\u049f\u04a1\u0489\u0495\u04a6\u048b\u0494\u04a3\u04b1\u04b8\u0489\u0470\u047d\u0489\u0497\u04b9\u049a\u04b5\u047c\u047f\u04b8\u049b\u0484\u04ca\u04b7\u04b5\u04ba\u049c\u04c3\u04a3\u049d\u0484\u0492\u04c6\u04bf\u04cb\u04c4\u04aa\u04d2\u04c9\u04b6\u04bc\u04a1",
                                (byte) 44, 67);
                        decodedStrings[7] = StringDecoder7.F("\u054f\u0519\u0544\u0522\u0539\u0544\u0533\u0559\u053e\u053d\u0526\u0530",
                                (byte) 44, 70);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.D("\u046e\u04b4\u048c\u049e\u04a3\u04b2\u04a2\u04b1\u0497\u04b4\u0488\u0494\u04a9\u04a8\u04ba\u047f\u04b0\u049b\u049c\u04a5\u04b5\u049f\u048c\u048d",
                                (byte) 44, 68);
                        decodedStrings[1] = StringDecoder7.C("\u04ae\u049f\u04a1\u0489\u0495\u04a6\u048b\u0494\u04a3\u04b1\u04b6\u04b1\u04a6\u0471\u04ac\u047d\u04c2\u0492\u0483\u048f\u0484\u0491\u04a8\u047b\u0480\u04be\u04c6\u04c2\u04a6\u04c4\u04a9\u04aa\u04c9\u04c1\u04a5\u04a5\u04a3\u04a3\u04b1\u04ac\u04ba\u048d\u04b4\u04d6\u04d8\u04d4\u04bb\u04b4\u04d6\u04e2\u04e3\u04b2\u04c7\u04bf\u04ac\u04ad",
                                (byte) 44, 67);
                        decodedStrings[2] = StringDecoder7.B("\u0125\u011a\u014e\u0131\u0126\u0156\u010f\u0137\u0120\u014f\u0144\u011f",
                                (byte) 44, 66);
                        decodedStrings[3] = StringDecoder7.F("\u0554\u055d\u055e\u0559\u0525\u0543\u0522\u0536\u0565\u055e\u054b\u0530",
                                (byte) 44, 70);
                        decodedStrings[4] = StringDecoder7.D("\u04ae\u049f\u04a1\u0489\u0495\u04a6\u048b\u0494\u04a3\u04b1\u04b8\u04a7\u048a\u04b8\u04bf\u04b1\u04c2\u04b4\u04c0\u04c1\u04c2\u04bd\u04bb\u04b8\u04b2\u04bd\u04b5\u04b8\u0486\u04c1\u04d1\u04c6\u04cf\u04c6\u04cc\u048f\u04d7\u04d6\u04af\u04cb\u04c6\u04c9\u04d2\u04a1",
                                (byte) 44, 68);
                        decodedStrings[5] = StringDecoder7.F("\u052e\u053d\u0551\u0535\u0533\u055e\u053e\u0554\u053f\u0544\u0559\u0530",
                                (byte) 44, 70);
                        decodedStrings[6] = StringDecoder7.F("\u055d\u054e\u0550\u0538\u0544\u0555\u053a\u0543\u0552\u0560\u0567\u0538\u051f\u052c\u0538\u0546\u0568\u0549\u0564\u052b\u052e\u0567\u054a\u0533\u0579\u0566\u0564\u0569\u054b\u0572\u0552\u054c\u053a\u0572\u0563\u057a\u0581\u0538\u0576\u057b\u0588\u055e\u0581\u0550",
                                (byte) 44, 70);
                        decodedStrings[7] = StringDecoder7.B("\u012c\u0122\u0144\u014e\u0134\u0149\u0144\u0158\u012f\u0136\u0111\u011f",
                                (byte) 44, 66);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.B("\u0125\u011c\u0109\u0121\u0153\u0152\u0114\u0147\u010a\u0132\u014d\u0134\u013d\u0150\u012e\u013d\u015d\u0151\u015e\u0156\u013e\u0145\u0135\u0163\u0123\u015b\u0163\u013d\u012b\u014d\u014c\u014a",
                                (byte) 44, 66);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.D("\u048f\u04a5\u0490\u0494\u0485\u04b0\u04a3\u0491\u04a8\u0471\u04a6\u0481",
                                (byte) 44, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ throws the original Throwable without wrapping. The throw keyword only
            // satisfies the compiler's need for a returned exception.
            throw rethrow$(undeclared$);
        }
    }

    // Decrypts the stored string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two constants to get the DES key. The result is used only
        // when this slot is not cached yet.
        long key = seed ^ 0x5fL ^ 0x266f67a2996c3d3fL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (12 + 57), (byte) (60 + 23),
                        (byte) (6 + 41), (byte) (31 + 36), (byte) (62 + 4), (byte) (23 + 44), 47, (byte) (55 + 25),
                        (byte) (30 + 45), (byte) (41 + 26), (byte) (27 + 56), (byte) (34 + 19), 80, (byte) (64 + 33),
                        (byte) (59 + 41), (byte) (71 + 29), (byte) (27 + 78), (byte) (105 + 5), (byte) (91 + 12)},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (25 + 43), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Fails with a RuntimeException if the cipher or key factory is not available on
                // the platform. The key is not built in that case.
                throw new RuntimeException(StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u0502\u04dc\u04f0\u0508\u0506\u0514\u0500\u0503",
                        (byte) 92, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key is built through DESKeySpec from the 8 bytes
            // above, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the slot with Base64, decrypts it and reads the bytes as UTF-8. Two threads
            // can both reach this line for the same slot; each stores a string computed the same
            // way.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Encrypts with the cached publicKey field, which is null unless getPublicKey has already run.
     */
    public static byte[] encryptPublic(byte[] data) {
        return encrypt(data, publicKey);
    }

    /**
     * Decrypts in one pass with a new Cipher for each call. The transformation comes from slot 7
     * and the mode is decryptMode (2). Nothing is removed from the output here, so decryptRaw
     * removes the random prefix.
     */
    public static byte[] applyCipher(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(site$0(decryptTransformationIndex, decryptTransformationKey ^ decryptTransformationMask));
        cipher.init(decryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Decrypts with the cached public key. This only gives the plaintext for data encrypted under
     * the matching private key, which parsePrivateKey can load.
     */
    public static byte[] decryptPublic(byte[] data) {
        return decrypt(data, publicKey);
    }

    /**
     * Encrypts through encrypt, so it also adds the random prefix and converts checked failures to
     * RuntimeException, then returns standard Base64 text.
     */
    public static String encryptToBase64(byte[] data, Key key) {
        return Base64.getEncoder().encodeToString(encrypt(data, key));
    }

    /**
     * Turns any GeneralSecurityException from the padded encryption into a RuntimeException. Its
     * message comes from slot 4 and the original exception is kept as the cause.
     */
    public static byte[] encrypt(byte[] data, Key key) {
        try {
            return encryptPadded(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(site$1(encryptErrorIndex, encryptErrorKey ^ encryptErrorMask), e);
        }
    }

    // Prepends random bytes to the data before encrypting it.
    public static byte[] encryptPadded(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With a 10-byte input this allocates 14 bytes. Bytes 0 to 3 get random values and bytes 4
        // to 13 get the input. A null data argument throws NullPointerException at data.length.
        byte[] paddedData = new byte[data.length + paddingLength];
        byte[] randomBytes = new byte[randomLength];
        // Fresh random bytes on each call make two encryptions of the same input differ.
        SECURE_RANDOM.nextBytes(randomBytes);
        System.arraycopy(randomBytes, randomSourceOffset, paddedData, randomTargetOffset, randomBytes.length);
        System.arraycopy(data, dataSourceOffset, paddedData, dataTargetOffset, data.length);
        return encryptRaw(paddedData, key);
    }

    /**
     * Turns checked failures from decryptRaw into a RuntimeException. The message comes from slot
     * 6 and the original exception is kept as the cause.
     */
    public static byte[] decrypt(byte[] data, Key key) {
        try {
            return decryptRaw(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(site$2(decryptErrorIndex & decryptErrorIndexMask, decryptErrorKey), e);
        }
    }

    /**
     * Reads X.509 SubjectPublicKeyInfo bytes, with the algorithm name taken from slot 2. Malformed
     * bytes throw InvalidKeySpecException.
     */
    public static PublicKey parsePublicKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(site$3(publicKeyAlgorithmIndex, publicKeyAlgorithmKey ^ publicKeyAlgorithmMask)).generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    /**
     * Adds the random prefix, encrypts with the cached publicKey field and returns Base64 text.
     * getPublicKey must have run first.
     */
    public static String encryptToBase64Public(byte[] data) {
        return encryptToBase64(data, publicKey);
    }

    // Bootstrap for the string lookups; it is found by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class whose name and descriptor are built at run time,
            // then adapts it to the requested type. The name argument is used only in the failure
            // message.
            return new MutableCallSite(lookup.findStatic(PublicKeyCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0169\u018b\u018d\u016d\u0191\u01b0\u01a8\u01be\u01aa\u0179\u01b7\u01ad\u01bb\u01b5\u017e\u01a3\u01c5\u01c4\u01bc\u01c2\u01bc\u0191",
                    (byte) 97, 66), PublicKeyCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u050c\u04e6\u04fa\u0512\u0510\u051e\u050a\u050d\u0194",
                    (byte) 97, 65) + name + StringDecoder7.F("\u0557", (byte) 97, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Encrypts data as given, with a new Cipher for each call so no Cipher instance is shared
     * between threads. The transformation comes from slot 5 and the mode is encryptMode (1).
     */
    public static byte[] encryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(site$4(encryptTransformationIndex, encryptTransformationKey ^ encryptTransformationMask));
        cipher.init(encryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Reads PKCS#8 private key bytes, with the algorithm name taken from slot 3.
     */
    public static PrivateKey parsePrivateKey(byte[] keyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return KeyFactory.getInstance(site$5(privateKeyAlgorithmIndex, privateKeyAlgorithmKey ^ privateKeyAlgorithmMask)).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    // Decrypts and drops the random prefix.
    public static byte[] decryptRaw(byte[] data, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] paddedData = applyCipher(data, key);
        // Keeps everything after the first 4 bytes, so a decrypted 14-byte buffer becomes the
        // original 10 bytes. If the decrypted buffer is shorter than 4 bytes, copyOfRange throws
        // IllegalArgumentException because its start is past its end.
        return Arrays.copyOfRange(paddedData, paddingOffset, paddedData.length);
    }

    /**
     * Decodes standard Base64 first; malformed text throws IllegalArgumentException before any
     * decryption. Then it decrypts and removes the random prefix.
     */
    public static byte[] decryptBase64(String encodedData, Key key) {
        return decrypt(Base64.getDecoder().decode(encodedData), key);
    }

    /**
     * Decrypts with the cached publicKey field, which getPublicKey must have set beforehand.
     */
    public static byte[] decryptBase64Public(String encodedData) {
        return decryptBase64(encodedData, publicKey);
    }

    /**
     * Loads the key only once, on first use, from the resource path in slot 0. Calls are not
     * synchronized, so threads that race here may each parse the key, and the last assignment is
     * kept.
     */
    public static PublicKey getPublicKey() {
        if (publicKey == null) {
            try {
                // ResourceUtils supplies both the stream and its byte content. The stream is
                // closed on both the success path and the failure path below.
                InputStream inputStream = ResourceUtils.getUtf8Stream(site$6(publicKeyPathIndex, publicKeyPathKey ^ publicKeyPathMask));
                try {
                    publicKey = parsePublicKey(ResourceUtils.readStream(inputStream));
                } catch (Throwable e) {
                    // The list holds only inputStream and index 0 picks it, so this is a null
                    // check before closing. The original Throwable is then rethrown.
                    if (Collections.singletonList(inputStream).get(streamIndexOnError) != null) {
                        inputStream.close();
                    }
                    throw e;
                }
                if (Collections.singletonList(inputStream).get(streamIndex) != null) {
                    inputStream.close();
                }
            } catch (GeneralSecurityException | IOException e) {
                // Security and I/O failures become a RuntimeException with the slot-1 message.
                // publicKey stays null, so a later call tries the load again.
                throw new RuntimeException(site$7(keyLoadErrorIndex, keyLoadErrorKey), e);
            }
        }
        return publicKey;
    }

    /**
     * Lets a checked Throwable pass through a method that declares none. The unchecked cast to T
     * is erased, so the original object is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads the string slot through cell 0. On first use it links a call site by calling the
     * bootstrap handle from cell 1. If linking fails, the LinkageError is cached and thrown again
     * on every later call. invokeExact needs the exact (int, long)String type, which Linkage$.site
     * checks.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method c once and keeps it in cell 1, which every site$N method
     * shares. Reflective failures are converted to LinkageError first, so they are cached the same
     * way.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(PublicKeyCipher.class, "c", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as site$0, but in cell 2; used for the encryption error message.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, in cell 3, for the decryption error message.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, in cell 4, for the public-key algorithm name.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, in cell 5, for the encryption transformation.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, in cell 6, for the private-key algorithm name.
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, in cell 7, for the public-key resource path.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Same linking as site$0, in cell 8, for the key-load error message. The name it passes
     * appears only in a bootstrap failure message.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static final class Linkage$ {
        /**
         * Nine cells: cell 1 holds the bootstrap handle, and cells 0 and 2 through 8 hold the call
         * sites of site$0 through site$7.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored entry. A thread that loses the race gets the
         * winner's entry back, so every caller of a cell sees one value or one error.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with its lookup, name and type arguments. It rejects a result that is
         * not a CallSite, or whose target type differs from arguments[2]. Errors pass through
         * unchanged and anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. It passes the bootstrap result through an identity handle for the class in
         * arguments[2], which casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
         * A LinkageError cause is returned as is. Otherwise the exception type decides the error:
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error forms, and anything else becomes IncompatibleClassChangeError. The cause is the
         * original cause, or the exception itself if it has none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        /**
         * Rethrows any Throwable unchanged, so invokeExact failures leave the site$N methods as
         * they were thrown, with no wrapping or checked declaration.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
