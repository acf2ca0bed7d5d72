/*
 * Encrypts byte arrays after prefixing four random bytes, decrypts them and strips that prefix
 * again, parses PKCS#8 private and X.509 public keys, and loads and caches a public key read from
 * a resource. Algorithm names, cipher transformations, the resource name and error messages come
 * from an eight-entry table of encrypted strings that the static initializer fills. Each lookup
 * goes through a linkedCall method. It links a call site once through the bootstrap method c and
 * calls its target a, which DES-decrypts one table entry with a key derived from a seed and caches
 * the result. Linkage keeps the linked sites, the bootstrap handle and any linking error in a
 * nine-cell atomic array. Methods that use the publicKey field need loadPublicKey to have run
 * first, because nothing else sets that field.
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

public class RsaDesCodec {

    private static final SecureRandom random;
    /**
     * Integer.reverse moves bit 28 to bit 3, so the table has 8 slots, which covers indexes 0–7
     * used by the code fields below.
     */
    private static final int decodedStringCount = Integer.reverse(268435456);
    private static final int encryptedStringCount = Integer.reverse(268435456);
    /**
     * Plain-text cache filled by a, one slot per table index; a null slot means that entry has not
     * been decrypted yet.
     */
    private static final String[] decodedStrings = new String[decodedStringCount];
    /**
     * Base64 ciphertext for each index, set in initTables before any lookup can run.
     */
    private static final String[] encryptedStrings = new String[encryptedStringCount];
    /**
     * Reverses to 0, so Collections.singletonList(is).get(nullCheckIndex) is the stream itself and
     * the test reduces to is != null.
     */
    private static final int nullCheckIndex = Integer.reverse(0);
    /**
     * Rotating 0 gives 0, so this is the same index 0 as nullCheckIndex.
     */
    private static final int streamCloseIndex = (0 >>> 50 | 0 << -50) & ~0;
    /**
     * Reverse of the sign bit is 1, the table index of the key-loading error message.
     */
    private static final int loadErrorCode = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Rotating all ones gives -1, so the AND with loadErrorCode leaves 1.
     */
    private static final int loadErrorMask = -1 >>> 75 | -1 << -75;
    private static final long loadErrorSeed = Long.reverse(-1183662524688711451L);
    /**
     * An int shift uses its distance & 31, so 88 becomes 24: 2^25 >>> 24 = 2 and 2^25 << 8
     * overflows to 0, giving table index 2.
     */
    private static final int publicKeyAlgoCode = 33554432 >>> 88 | 33554432 << ~88 + 1;
    private static final long publicKeyAlgoMaskA = Long.reverse(2275101989131829477L);
    private static final long publicKeyAlgoMaskB = Long.reverse(-1152921504606846976L);
    /**
     * 0x80000001 >>> 31 gives 1 and << 1 gives 2; OR gives table index 3.
     */
    private static final int privateKeyAlgoCode = (-2147483647 >>> 159 | -2147483647 << ~159 + 1) & ~0;
    private static final long privateKeyAlgoSeedA = Long.reverse(2275101989131829477L);
    private static final long privateKeyAlgoSeedB = Long.reverse(-1152921504606846976L);
    /**
     * 247 & 31 = 23, so 2^25 >>> 23 = 4 and the left shift overflows, giving table index 4.
     */
    private static final int encryptErrorCode = 33554432 >>> 247 | 33554432 << ~247 + 1;
    private static final int encryptErrorMask = Integer.reverse(-1);
    private static final long encryptErrorSeed = Long.reverse(-1183662524688711451L);
    /**
     * 65 & 31 = 1, so 8 >>> 1 = 4 and 8 << 31 overflows to 0: four extra bytes per encrypted
     * message.
     */
    private static final int paddingLength = (8 >>> 65 | 8 << -65) & ~0;
    /**
     * Reverse of 2^29 is 4, the number of random prefix bytes; it must equal paddingLength so the
     * buffer holds prefix plus data exactly.
     */
    private static final int randomLength = Integer.reverse(536870912);
    private static final int randomSourceOffset = (0 >>> 242 | 0 << ~242 + 1) & ~0;
    private static final int randomDestOffset = Integer.reverse(0);
    private static final int dataSourceOffset = Integer.reverse(0);
    /**
     * 71 & 31 = 7, so 512 >>> 7 = 4: the data starts right after the four random bytes.
     */
    private static final int dataDestOffset = 512 >>> 71 | 512 << ~71 + 1;
    /**
     * 0x28000000 >>> 27 = 5, and the left part overflows, giving table index 5.
     */
    private static final int encryptTransformCode = (671088640 >>> 187 | 671088640 << -187) & ~0;
    private static final long transformSeedA = Long.reverse(2275101989131829477L);
    private static final long transformSeedB = Long.reverse(-1152921504606846976L);
    /**
     * 2^27 >>> 27 = 1, which is the value of Cipher.ENCRYPT_MODE.
     */
    private static final int encryptMode = 134217728 >>> 155 | 134217728 << ~155 + 1;
    /**
     * Reverse of 0x60000000 sets bits 1 and 2, giving table index 6.
     */
    private static final int decryptErrorCode = Integer.reverse(1610612736);
    private static final long decryptErrorSeedA = Long.reverse(2275101989131829477L);
    private static final long decryptErrorSeedB = Long.reverse(-1152921504606846976L);
    /**
     * Reverses to 4, so decryptAndTrim drops exactly the random prefix that
     * encryptWithRandomPadding adds.
     */
    private static final int decryptedOffset = Integer.reverse(536870912);
    /**
     * Reverse of 0xE0000000 sets bits 0–2, giving table index 7; the all-ones mask leaves it
     * unchanged.
     */
    private static final int rawTransformCode = Integer.reverse(-536870912);
    private static final int rawTransformMask = (-1 >>> 195 | -1 << -195) & ~0;
    private static final long rawTransformSeed = Long.reverse(-1183662524688711451L);
    /**
     * 128 >>> 6 = 2, which is the value of Cipher.DECRYPT_MODE.
     */
    private static final int rawDecryptMode = 128 >>> 102 | 128 << ~102 + 1;
    private static long desKeySeed;
    /**
     * Table index 0, the name of the resource read by loadPublicKey.
     */
    private static int resourceCode = Integer.reverse(0);
    private static long resourceSeed = Long.reverse(-1183662524688711451L);
    /**
     * Null until loadPublicKey succeeds; every public-key helper reads this field directly.
     */
    private static PublicKey publicKey;

    public static PrivateKey parsePrivateKey(byte[] key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name comes from table index 3. The bytes must be a PKCS#8 DER encoding, or
        // generatePrivate throws InvalidKeySpecException.
        KeyFactory keyFactory = KeyFactory.getInstance(linkedCall0(privateKeyAlgoCode, privateKeyAlgoSeedA ^ privateKeyAlgoSeedB));
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        return keyFactory.generatePrivate(keySpec);
    }

    // Decrypts a table entry on first use and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long seed) 
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends only on the seed, so the seed each caller passes must match the one
        // the table entry was encrypted for.
        long v = seed ^ 0xfL ^ 0xae1de03b7abb55afL;
        // Only a cache miss builds a cipher; later calls for the same index return the stored
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Any failure to obtain the cipher or key factory is rethrown as a
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (21 + 48), (byte) (56 + 27),
                        (byte) (31 + 16), (byte) (15 + 52), (byte) (12 + 54), (byte) (63 + 4), (byte) (5 + 42),
                        (byte) (41 + 39), (byte) (57 + 18), (byte) (17 + 50), (byte) (76 + 7), (byte) (5 + 48), 80,
                        (byte) (32 + 65), (byte) (43 + 57), (byte) (98 + 2), (byte) (70 + 35), (byte) (78 + 32), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), 69, (byte) (31 + 52)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04f0\u04fd\u04fc\u04bf\u04ff\u04fb\u04f6\u04ff\u050a\u04f9\u04c6\u0504\u0508\u0501\u0504\u050a\u04cc\u0847\u0852\u083b\u085f\u085b\u086a\u0857\u0869", (byte) 72, 68));
            }
            // Big-endian split of v into 8 key bytes: v = 0x0102030405060708 gives bytes 01, 02, …
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i and then right by 56 isolates the i-th byte from the top.
                keyBytes[i] = (byte) ((v << (i * 8)) >>> 56);
            }
            // The IV is eight zero bytes, so a given entry and key always decrypt to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A null table entry would make the Base64 decoder throw; a key that does not fit the
            // entry makes doFinal throw or gives different text.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static byte[] applyCipher(byte[] data, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation comes from table index 5, and encryptMode is 1, so this cipher only
        // encrypts. The whole buffer goes through a single doFinal call.
        Cipher cipher = Cipher.getInstance(linkedCall1(encryptTransformCode, transformSeedA ^ transformSeedB));
        cipher.init(encryptMode, key);
        return cipher.doFinal(data);
    }

    /**
     * Returns the Base64 text of encryptUnchecked's output; cipher failures arrive as
     * RuntimeException.
     */
    public static String encryptToBase64(byte[] source, Key key) {
        byte[] encoded = encryptUnchecked(source, key);
        return Base64.getEncoder().encodeToString(encoded);
    }

    /**
     * Unchecked form of decryptAndTrim: a GeneralSecurityException is wrapped with the message at
     * table index 6. An IllegalArgumentException from a result shorter than four bytes is not
     * wrapped.
     */
    public static byte[] decryptUnchecked(byte[] ciphertext, Key key) {
        try {
            return decryptAndTrim(ciphertext, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(linkedCall2(decryptErrorCode, decryptErrorSeedA ^ decryptErrorSeedB), e);
        }
    }

    /**
     * Unchecked form of encryptWithRandomPadding: a GeneralSecurityException is wrapped with the
     * message at table index 4.
     */
    public static byte[] encryptUnchecked(byte[] data, Key key) {
        try {
            return encryptWithRandomPadding(data, key);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(linkedCall3(encryptErrorCode & encryptErrorMask, encryptErrorSeed), e);
        }
    }

    public static byte[] encryptWithRandomPadding(byte[] data, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A 10-byte input gives a 14-byte buffer: bytes 0–3 are random and bytes 4–13 hold the
        // input. Equal inputs therefore encrypt differently.
        byte[] buffer = new byte[data.length + paddingLength];
        byte[] randomBytes = new byte[randomLength];
        // random is assigned in the static block after initTables, so it is set before any caller
        // can reach this line.
        random.nextBytes(randomBytes);
        System.arraycopy(randomBytes, randomSourceOffset, buffer, randomDestOffset, randomBytes.length);
        System.arraycopy(data, dataSourceOffset, buffer, dataDestOffset, data.length);
        return applyCipher(buffer, key);
    }

    public static PublicKey loadPublicKey() {
        // Loads only while the field is null; after a successful parse, later calls return the
        // cached key.
        if (publicKey == null) {
            try {
                // The resource name comes from table index 0; all of its bytes are parsed as an
                // X.509 public key.
                InputStream is = ResourceCodec.openResource(linkedCall4(resourceCode, resourceSeed));
                try {
                    publicKey = parsePublicKey(ResourceCodec.readAllBytes(is));
                } catch (Throwable thrown) {
                    // get(0) returns the stream itself, so the stream is closed when non-null, and
                    // then the original throwable is rethrown.
                    if (Collections.singletonList(is).get(streamCloseIndex) != null) {
                        is.close();
                    }
                    throw thrown;
                }
                if (Collections.singletonList(is).get(nullCheckIndex) != null) {
                    is.close();
                }
            } catch (GeneralSecurityException | IOException e) {
                // Read and parse failures become a RuntimeException with the message at table
                // index 1, keeping the cause.
                throw new RuntimeException(linkedCall5(loadErrorCode & loadErrorMask, loadErrorSeed), e);
            }
        }
        return publicKey;
    }

    // Bootstrap for the linked lookups; looked up by name and binds them to the static method a.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // The found handle is adapted by asType to the requested call-site type. Linkage.site
            // then rejects the site if its target type differs from callSiteType().
            MethodHandle handle = lookup.findStatic(RsaDesCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u053e\u0560\u0562\u0542\u0566\u0585\u057d\u0593\u057f\u054e\u058c\u0582\u0590\u058a\u0553\u0578\u059a\u0599\u0591\u0597\u0591\u0566", (byte) 90, 69), RsaDesCodec.class.getClassLoader()));
            // The site's target is the decoding method, so every invocation through this site
            // returns a table string for its (index, seed) arguments.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            // name is used only in this message, together with the requested type, to identify the
            // failing lookup.
            throw new RuntimeException(StringDecoder7.A("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04ed\u04f8\u04e1\u0505\u0501\u0510\u04fd\u050f\u0186", (byte) 90, 65) + name + StringDecoder7.D("\u04fd", (byte) 90, 68) + methodType.toString(), e);
        }
    }

    public static byte[] decryptWithPublicKey(byte[] ciphertext) {
        // Uses the publicKey field, which stays null until loadPublicKey has run.
        return decryptUnchecked(ciphertext, publicKey);
    }

    public static byte[] decryptAndTrim(byte[] ciphertext, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A 14-byte decryption yields bytes 4–13. A result shorter than four bytes makes
        // copyOfRange throw IllegalArgumentException.
        byte[] decrypted = decryptRaw(ciphertext, key);
        return Arrays.copyOfRange(decrypted, decryptedOffset, decrypted.length);
    }

    public static byte[] decryptRaw(byte[] ciphertext, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation comes from table index 7, and rawDecryptMode is 2, so this cipher
        // only decrypts; no prefix is removed here.
        Cipher cipher = Cipher.getInstance(linkedCall6(rawTransformCode & rawTransformMask, rawTransformSeed));
        cipher.init(rawDecryptMode, key);
        return cipher.doFinal(ciphertext);
    }

    private static void initTables() {
        try {
            // The seed for the DES key, combined by XOR with the same constant that a uses.
            desKeySeed = -6412211620414273032L;
            long v = desKeySeed ^ 0xae1de03b7abb55afL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (20 + 49),
                    (byte) (56 + 27), (byte) (8 + 39), 67, (byte) (11 + 55), (byte) (66 + 1), (byte) (17 + 30),
                    (byte) (58 + 22), (byte) (9 + 66), (byte) (27 + 40), (byte) (7 + 76), (byte) (24 + 29),
                    (byte) (67 + 13), 97, (byte) (86 + 14), (byte) (50 + 50), (byte) (32 + 73), (byte) (17 + 93),
                    (byte) (79 + 24)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (48 + 21),
                    (byte) (57 + 26)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((v << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int s = 0; s < 1; s++) {
                switch (s) {
                    // Fills slots 0–7: resource name, load error, public key algorithm, private
                    // key algorithm, encrypt error, encrypt transformation, decrypt error and
                    // decrypt transformation.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("\u04cf\u04da\u04d8\u04d6\u04fa\u0503\u0501\u04de\u04ca\u04de\u04f6\u04e8\u04e6\u04ef\u04d9\u0512\u04d3\u050b\u0515\u04e5\u04e2\u04f0\u04dd\u04de", (byte) 71, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u0545\u0551\u053a\u0538\u0573\u057e\u055a\u053f\u055a\u0541\u053f\u0582\u0565\u0543\u0543\u0556\u054c\u057d\u0545\u0541\u0582\u058e\u0570\u0568\u0571\u055d\u0570\u057f\u0571\u0587\u056a\u0588\u057c\u057e\u0557\u058d\u058e\u0571\u056f\u0597\u0579\u0578\u057a\u056b", (byte) 71, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u0143\u0142\u0188\u018a\u0160\u0156\u0178\u0167\u015e\u017b\u0147\u0155", (byte) 71, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u0143\u0142\u0188\u018a\u0160\u0156\u0178\u0167\u015e\u017b\u0147\u0155", (byte) 71, 65);
                        encryptedStrings[4] = StringDecoder7.A("\u014f\u015b\u0144\u0142\u017d\u0188\u0164\u0149\u0164\u014b\u0148\u018b\u0182\u0193\u0189\u0154\u018a\u0167\u0186\u0165\u0155\u0159\u0171\u0197\u015a\u0198\u017c\u01a2\u01a2\u0196\u01a5\u0197\u0190\u0193\u0182\u017f\u0183\u019a\u0182\u01ad\u0198\u016f\u01ae\u0175", (byte) 71, 65);
                        encryptedStrings[5] = StringDecoder7.A("\u0143\u0142\u0188\u018a\u0160\u0156\u0178\u0167\u015e\u017b\u0147\u0155", (byte) 71, 65);
                        encryptedStrings[6] = StringDecoder7.F("\u0545\u0551\u053a\u0538\u0573\u057e\u055a\u053f\u055a\u0541\u0540\u0541\u055a\u0560\u0548\u058c\u0586\u056a\u0586\u0570\u055e\u0587\u0592\u056e\u055f\u058a\u0560\u056e\u0556\u0587\u0582\u0557\u0578\u0597\u059a\u058c\u0597\u0580\u056f\u0577\u055e\u0557\u0572\u056b", (byte) 71, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u0143\u0142\u0188\u018a\u0160\u0156\u0178\u0167\u015e\u017b\u0147\u0155", (byte) 71, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0548\u0553\u0551\u054f\u0573\u057c\u057a\u0557\u0543\u0557\u056e\u0580\u0558\u0580\u0544\u053d\u0549\u0586\u0565\u056d\u0580\u0569\u0556\u0557", (byte) 71, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u04cc\u04d8\u04c1\u04bf\u04fa\u0505\u04e1\u04c6\u04e1\u04c8\u04c6\u0509\u04ec\u04ca\u04ca\u04dd\u04d3\u0504\u04cc\u04c8\u0509\u0515\u04f7\u04ef\u04f8\u04e4\u04f7\u0506\u04f8\u050e\u04f1\u050f\u051b\u04ff\u04f8\u0503\u04df\u04f0\u0509\u052b\u04f8\u04e3\u0500\u050d\u050a\u04e8\u0511\u04fb\u0520\u051e\u0527\u0509\u0536\u0500\u04fd\u04fe", (byte) 71, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u015d\u0147\u0176\u0188\u015e\u0144\u016c\u0158\u0159\u0141\u0186\u0155", (byte) 71, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u015e\u016f\u0176\u0174\u0165\u0188\u015d\u0177\u0156\u0146\u0164\u0155", (byte) 71, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u0545\u0551\u053a\u0538\u0573\u057e\u055a\u053f\u055a\u0541\u053e\u0581\u0578\u0589\u057f\u054a\u0580\u055d\u057c\u055b\u054b\u054f\u0567\u058d\u0550\u058e\u0572\u0598\u0598\u058c\u059b\u058d\u0572\u055b\u059d\u0572\u059a\u057a\u0592\u0559\u057f\u057f\u0594\u056b", (byte) 71, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u04da\u04d8\u04f0\u04be\u0507\u0509\u04d1\u04ea\u04cb\u0503\u04fb\u04d2", (byte) 71, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u04cc\u04d8\u04c1\u04bf\u04fa\u0505\u04e1\u04c6\u04e1\u04c8\u04c7\u04c8\u04e1\u04e7\u04cf\u0513\u050d\u04f1\u050d\u04f7\u04e5\u050e\u0519\u04f5\u04e6\u0511\u04e7\u04f5\u04dd\u050e\u0509\u04de\u04dd\u0504\u0523\u0502\u0508\u04f0\u0515\u051f\u0518\u04e2\u0505\u04f2", (byte) 71, 68);
                        encryptedStrings[7] = StringDecoder7.A("\u0142\u0161\u017c\u0159\u0158\u0177\u015d\u015e\u014a\u016c\u018e\u0155", (byte) 71, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04c3\u04e3\u04fd\u04c5\u04d7\u04d0\u04ea\u04dc\u04d8\u04de\u0507\u04fa\u0501\u04c6\u04f9\u050d\u04ef\u0508\u04d0\u04e6\u04e1\u0507\u04ef\u04d2\u0517\u04f4\u04fb\u050a\u04f7\u04fe\u0522\u04fc", (byte) 71, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0187\u0173\u0168\u0174\u0173\u018a\u015c\u014b\u015e\u0189\u0171\u016d\u0168\u0188\u0182\u0154\u0150\u016b\u014a\u017a\u0153\u0173\u0160\u0161", (byte) 71, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable target) {
            // Rethrows the throwable unchanged, so a failure here makes class initialization fail
            // and no lookup can run afterwards.
            throw rethrowUnchecked(target);
        }
    }

    static {
        // initTables must run first, because lookups need encryptedStrings filled.
        initTables();
        random = new SecureRandom();
    }

    public static String decryptToString(byte[] ciphertext) {
        return encryptToBase64(ciphertext, publicKey);
    }

    /**
     * Malformed Base64 makes the decoder throw IllegalArgumentException before any decryption;
     * otherwise this behaves like decryptBase64WithKey with the publicKey field.
     */
    public static byte[] decryptBase64(String encoded) {
        return decryptBase64WithKey(encoded, publicKey);
    }

    /**
     * Decodes with the basic Base64 alphabet, then decrypts and drops the four-byte prefix; cipher
     * failures arrive as RuntimeException.
     */
    public static byte[] decryptBase64WithKey(String encoded, Key key) {
        byte[] bytes = Base64.getDecoder().decode(encoded);
        return decryptUnchecked(bytes, key);
    }

    public static PublicKey parsePublicKey(byte[] key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name comes from table index 2. The bytes must be an X.509
        // SubjectPublicKeyInfo encoding, or generatePublic throws InvalidKeySpecException.
        KeyFactory keyFactory = KeyFactory.getInstance(linkedCall7(publicKeyAlgoCode, publicKeyAlgoMaskA ^ publicKeyAlgoMaskB));
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] encryptWithPublicKey(byte[] data) {
        // Uses the publicKey field, so loadPublicKey must have run first.
        return encryptUnchecked(data, publicKey);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so a checked throwable leaves unwrapped. The RuntimeException
        // return type only lets callers write throw before the call.
        throw (T) thrown;
    }

    private static MethodType callSiteType() {
        // The exact (int, long) → String shape that every linkedCall invokes with invokeExact and
        // that Linkage.site checks.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static MethodType bootstrapType() {
        // The signature findStatic requires of c: lookup, name and requested type in, call site
        // out.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c, shared by all eight linkedCall methods.
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.<MethodHandle>keep(1, MethodHandles.lookup().findStatic(RsaDesCodec.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException miss) {
                // A reflective failure is turned into a LinkageError and cached, so every later
                // call rethrows that same error from link.get().
                link = Linkage.<MethodHandle>keep(1, null, Linkage.failure(miss));
            } catch (LinkageError missError) {
                link = Linkage.<MethodHandle>keep(1, null, missError);
            }
        }
        return link.get();
    }

    private static String linkedCall0(int value, long seed) {
        // Cell 0 belongs to this site. On the first call it is linked through c, and later calls
        // reuse the cached CallSite or its cached error.
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                // If two threads link at once, keep stores only the first result, and both then
                // use that one site.
                link = Linkage.keep(0, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(0, null, miss);
            }
        }
        try {
            // invokeExact needs exactly an int and a long returning String; the cast and argument
            // types here match callSiteType().
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            // Anything thrown by the target, including checked cipher exceptions from a,
            // propagates unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall1(int value, long seed) {
        // Same linking scheme as linkedCall0, using cell 2.
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(2, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall2(int value, long seed) {
        // Same linking scheme, using cell 3.
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(3, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall3(int value, long seed) {
        // Same linking scheme, using cell 4.
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(4, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall4(int value, long seed) {
        // Same linking scheme, using cell 5.
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(5, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall5(int value, long seed) {
        // Same linking scheme, using cell 6; the different name string only changes c's error
        // message.
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e83", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(6, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall6(int value, long seed) {
        // Same linking scheme, using cell 7.
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(7, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedCall7(int value, long seed) {
        // Same linking scheme, using cell 8.
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(bootstrapHandle(), (Object) MethodHandles.lookup(), (Object) "\u3e80", (Object) callSiteType()), null);
            } catch (LinkageError miss) {
                link = Linkage.keep(8, null, miss);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(value, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. Cells 0 and 2–8 hold the
     * linkedCall sites and cell 1 holds the bootstrap handle, so nine cells are needed.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static <T> Linkage keep(int key, T value, LinkageError error) {
            // compareAndSet only replaces null, and the reread returns whichever entry won,
            // possibly another thread's error entry.
            cells.compareAndSet(key, null, new Linkage(value, error));
            return cells.get(key);
        }

        @SuppressWarnings("unchecked")
        <T> T get() {
            // A cached error is thrown on every call, so a failed link is never retried.
            if (error != null) throw error;
            return (T) value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are passed as lookup, name and type. The result must be a CallSite whose
                // target type equals args[2], otherwise linking fails.
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException miss) {
            // A LinkageError cause is returned directly. Otherwise the reflective exception type
            // picks the error class, with IncompatibleClassChangeError as the default.
            if (miss.getCause() instanceof LinkageError) return (LinkageError) miss.getCause();
            LinkageError failure = new IncompatibleClassChangeError(miss.getMessage());
            if (miss instanceof IllegalAccessException) failure = new IllegalAccessError(miss.getMessage());
            if (miss instanceof NoSuchMethodException) failure = new NoSuchMethodError(miss.getMessage());
            if (miss instanceof NoSuchFieldException) failure = new NoSuchFieldError(miss.getMessage());
            // The cause is the original cause when there is one, else the reflective exception
            // itself.
            failure.initCause(miss.getCause() == null ? miss : miss.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
