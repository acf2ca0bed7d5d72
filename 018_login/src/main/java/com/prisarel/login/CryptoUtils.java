/*
 * Provides static public-key helpers: signing and verifying across several byte arrays, parsing
 * X.509-encoded public keys, generating key pairs, wrapping a key's encoding between text markers
 * with MIME Base64 and cutting it back out, and hashing an algorithm name, salt and key into a
 * radix string. Error messages, algorithm names and markers come from the linkedStringN methods.
 * Each of these links a MutableCallSite once through a bootstrap handle, then invokes its target
 * with an int index and a long key. The static initializer must assign the seed fields and fill
 * the encrypted-string table before the first such call. It then loads and parses a bundled public
 * key resource, which getPublicKey returns.
 */
package com.prisarel.login;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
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

public class CryptoUtils {
    /**
     * Both exceptions are built once in the static initializer, each with a message from a
     * linkedString call. Their stack traces therefore record class initialization rather than any
     * later point where they are thrown.
     */
    public static final GeneralSecurityException keyEncodingError;
    public static final GeneralSecurityException keyFormatError;

    /**
     * In each pair, getFirst is the text placed before the Base64 body and getSecond is the text
     * placed after it. encodeKeyPem chooses one of these pairs by key type, and
     * decodeBetweenMarkers accepts a pair to locate the body again.
     */
    public static final Pair<String, String> publicKeyMarkers;
    public static final Pair<String, String> privateKeyMarkers;

    /**
     * Both values are read from linkedString0 and linkedString1 during class initialization.
     */
    public static final String keyAlgorithmName;
    public static final String labelText;

    /**
     * Zero-length array: emptyBytesLength is computed from shifts of 0, and every shift of 0 is 0.
     */
    public static final byte[] emptyBytes;

    /**
     * MIME encoder whose line length is decodeIntSeed15 and whose line separator is the UTF-8
     * bytes of a linkedString8 result. Base64.getMimeEncoder rounds the length down to a multiple
     * of 4 and inserts no separators when that result is not positive.
     */
    private static final Base64.Encoder base64Encoder;
    /**
     * The algorithm name comes from linkedString9. parsePublicKey depends on this factory, so the
     * factory must be assigned before the bundled key is parsed at the end of the static
     * initializer.
     */
    private static final KeyFactory rsaKeyFactory;
    /**
     * Parsed once from a bundled resource during class initialization; getPublicKey hands out this
     * shared instance.
     */
    private static final PublicKey publicKey;

    /**
     * Base64 ciphertexts filled by loadEncryptedStrings and read by index in a. The array is sized
     * from decodeIntSeed4, so it must have room for every index that loadEncryptedStrings writes.
     */
    private static String[] encryptedStrings;
    /**
     * Parallel to encryptedStrings and sized from decodeIntSeed3. A null slot means that index has
     * not been decrypted yet; a filled slot is returned as is on later calls.
     */
    private static String[] decryptedCache;

    /**
     * Set inside loadEncryptedStrings, then XORed with a fixed constant to form the eight DES key
     * bytes used there.
     */
    private static long desKeySeed;

    /**
     * Always 0, because every shift of 0 is 0. verifySignature passes it as the index for its
     * empty-input message.
     */
    private static int zeroFlag = 0 >>> 38 | 0 << -38;

    /**
     * Eight bytes per long; longsToBytes multiplies this by the number of longs to size its
     * buffer.
     */
    private static final int longByteWidth = Long.BYTES;

    /**
     * These ints and longs feed the index and key arguments of particular linkedString calls, or
     * the sizes and modes passed to library calls. Each is assigned once in the static
     * initializer.
     */
    private static int emptyBytesLength;
    private static int rootPrefix;
    private static int cacheSize;
    private static int keyGenSeedInt;
    private static long keyGenSeedHigh;
    private static long keyGenSeedLow;
    /**
     * Radix passed to BigInteger.toString in toRadixString. If the value falls outside 2 to 36,
     * BigInteger uses radix 10 instead.
     */
    private static int bigIntRadix;
    /**
     * Passed to Cipher.init as the operation mode in transformWithKeyPair, so it must equal one of
     * the Cipher mode constants.
     */
    private static int rsaCipherMode;
    private static int digestSeedInt;
    private static int signErrorSeedInt;
    private static long signErrorSeedLong;

    /**
     * Long keys for linkedString calls. Many are passed as the XOR of two fields, such as
     * decodeLongSeed3 ^ decodeLongSeed4, so the key a call receives is that combination and not
     * either field alone.
     */
    private static long decodeLongSeed1;
    private static long decodeLongSeed2;
    private static long decodeLongSeed3;
    private static long decodeLongSeed4;
    private static long decodeLongSeed5;
    private static long decodeLongSeed6;
    private static long decodeLongSeed7;
    private static long decodeLongSeed8;
    private static long decodeLongSeed9;
    private static long decodeLongSeed10;
    private static long decodeLongSeed11;
    private static long decodeLongSeed12;
    private static long decodeLongSeed13;
    private static long decodeLongSeed14;
    private static long decodeLongSeed15;
    private static long decodeLongSeed16;
    private static long decodeLongSeed17;
    private static long decodeLongSeed18;
    private static long decodeLongSeed19;
    private static long decodeLongSeed20;
    private static long decodeLongSeed21;
    private static long decodeLongSeed22;
    private static long decodeLongSeed23;
    private static long decodeLongSeed24;
    private static long decodeLongSeed25;
    private static long decodeLongSeed26;
    private static long decodeLongSeed27;
    private static long decodeLongSeed28;
    private static long decodeLongSeed29;
    private static long decodeLongSeed30;
    private static long decodeLongSeed31;
    private static long decodeLongSeed32;
    private static long decodeLongSeed33;
    private static long decodeLongSeed34;
    private static long decodeLongSeed35;
    private static long decodeLongSeed36;
    private static long decodeLongSeed37;
    private static long decodeLongSeed38;

    /**
     * Int indexes for linkedString calls. Some are ANDed with a second field before use. The
     * numbering skips several values.
     */
    private static int decodeIntSeed1;
    private static int decodeIntSeed2;
    private static int decodeIntSeed3;
    private static int decodeIntSeed4;
    private static int decodeIntSeed5;
    private static int decodeIntSeed6;
    private static int decodeIntSeed7;
    private static int decodeIntSeed8;
    private static int decodeIntSeed9;
    private static int decodeIntSeed10;
    private static int decodeIntSeed11;
    private static int decodeIntSeed12;
    private static int decodeIntSeed13;
    private static int decodeIntSeed14;
    private static int decodeIntSeed15;
    private static int decodeIntSeed16;
    private static int decodeIntSeed17;
    private static int decodeIntSeed18;
    private static int decodeIntSeed19;
    private static int decodeIntSeed20;
    private static int decodeIntSeed21;
    private static int decodeIntSeed22;
    private static int decodeIntSeed23;
    private static int decodeIntSeed24;
    private static int decodeIntSeed25;
    private static int decodeIntSeed26;
    private static int decodeIntSeed27;
    private static int decodeIntSeed29;
    private static int decodeIntSeed30;
    private static int decodeIntSeed34;
    private static int decodeIntSeed35;

    static {
        // Ints and longs are set by Integer.reverse, Long.reverse or the pattern x >>> n | x << ~n
        // + 1. Because ~n + 1 equals -n, and Java uses only the low five bits of an int shift,
        // this pattern rotates x right by n mod 32. For example, 4 >>> 98 | 4 << -98 rotates 4
        // right by 2 and gives 1. All seeds are assigned before the first decoding call below.
        decodeLongSeed1 = Long.reverse(-7028258433471539933L);
        decodeIntSeed29 = (4 >>> 98 | 4 << ~98 + 1) & ~0;
        decodeLongSeed28 = Long.reverse(-5875336928864692957L);
        decodeLongSeed29 = Long.reverse(3458764513820540928L);
        // Integer.reverse flips the bit order, so 1073741824 (bit 30 set) becomes 2 (bit 1 set).
        decodeIntSeed1 = Integer.reverse(1073741824);
        decodeLongSeed30 = Long.reverse(-5875336928864692957L);
        decodeLongSeed31 = Long.reverse(3458764513820540928L);
        signErrorSeedInt = (24 >>> 67 | 24 << ~67 + 1) & ~0;
        signErrorSeedLong = Long.reverse(-7028258433471539933L);
        decodeIntSeed30 = Integer.reverse(536870912);
        decodeLongSeed32 = Long.reverse(-7028258433471539933L);
        rootPrefix = Integer.reverse(-1610612736);
        cacheSize = -1 >>> 198 | -1 << ~198 + 1;
        decodeLongSeed33 = Long.reverse(-7028258433471539933L);
        decodeIntSeed34 = Integer.reverse(1610612736);
        decodeLongSeed34 = Long.reverse(-5875336928864692957L);
        decodeLongSeed35 = Long.reverse(3458764513820540928L);
        decodeIntSeed35 = 28672 >>> 204 | 28672 << ~204 + 1;
        decodeLongSeed36 = Long.reverse(-5875336928864692957L);
        decodeLongSeed37 = Long.reverse(3458764513820540928L);
        decodeIntSeed27 = Integer.reverse(268435456);
        decodeLongSeed18 = Long.reverse(-5875336928864692957L);
        decodeLongSeed19 = Long.reverse(3458764513820540928L);
        decodeIntSeed20 = 1073741826 >>> 222 | 1073741826 << ~222 + 1;
        decodeIntSeed21 = (-1 >>> 71 | -1 << ~71 + 1) & ~0;
        decodeLongSeed20 = Long.reverse(-7028258433471539933L);
        decodeIntSeed22 = Integer.reverse(1342177280);
        decodeLongSeed21 = Long.reverse(-5875336928864692957L);
        decodeLongSeed22 = Long.reverse(3458764513820540928L);
        decodeIntSeed23 = Integer.reverse(-805306368);
        decodeIntSeed24 = Integer.reverse(-1);
        decodeLongSeed23 = Long.reverse(-7028258433471539933L);
        decodeIntSeed25 = (402653184 >>> 121 | 402653184 << ~121 + 1) & ~0;
        decodeLongSeed24 = Long.reverse(-5875336928864692957L);
        decodeLongSeed25 = Long.reverse(3458764513820540928L);
        keyGenSeedInt = Integer.reverse(-1342177280);
        keyGenSeedHigh = Long.reverse(-5875336928864692957L);
        keyGenSeedLow = Long.reverse(3458764513820540928L);
        bigIntRadix = Integer.reverse(134217728);
        decodeIntSeed26 = Integer.reverse(1879048192);
        decodeLongSeed26 = Long.reverse(-5875336928864692957L);
        decodeLongSeed27 = Long.reverse(3458764513820540928L);
        rsaCipherMode = 67108864 >>> 57 | 67108864 << ~57 + 1;
        digestSeedInt = 15 >>> 224 | 15 << -224;
        decodeIntSeed2 = Integer.reverse(-1);
        decodeLongSeed38 = Long.reverse(-7028258433471539933L);
        decodeIntSeed3 = (6912 >>> 40 | 6912 << ~40 + 1) & ~0;
        decodeIntSeed4 = Integer.reverse(-671088640);
        decodeIntSeed5 = (4 >>> 30 | 4 << ~30 + 1) & ~0;
        decodeLongSeed2 = Long.reverse(-7028258433471539933L);
        decodeIntSeed6 = 8912896 >>> 83 | 8912896 << -83;
        decodeLongSeed3 = Long.reverse(-5875336928864692957L);
        decodeLongSeed4 = Long.reverse(3458764513820540928L);
        decodeIntSeed7 = Integer.reverse(1207959552);
        decodeLongSeed5 = Long.reverse(-7028258433471539933L);
        decodeIntSeed8 = Integer.reverse(-939524096);
        decodeLongSeed6 = Long.reverse(-5875336928864692957L);
        decodeLongSeed7 = Long.reverse(3458764513820540928L);
        decodeIntSeed9 = 5120 >>> 136 | 5120 << ~136 + 1;
        decodeLongSeed8 = Long.reverse(-5875336928864692957L);
        decodeLongSeed9 = Long.reverse(3458764513820540928L);
        decodeIntSeed10 = Integer.reverse(-1476395008);
        decodeLongSeed10 = Long.reverse(-5875336928864692957L);
        decodeLongSeed11 = Long.reverse(3458764513820540928L);
        decodeIntSeed11 = 704 >>> 133 | 704 << ~133 + 1;
        decodeIntSeed12 = (-1 >>> 228 | -1 << -228) & ~0;
        decodeLongSeed12 = Long.reverse(-7028258433471539933L);
        decodeIntSeed13 = Integer.reverse(-402653184);
        decodeIntSeed14 = Integer.reverse(-1);
        decodeLongSeed13 = Long.reverse(-7028258433471539933L);
        emptyBytesLength = (0 >>> 59 | 0 << -59) & ~0;
        decodeIntSeed15 = 4864 >>> 230 | 4864 << -230;
        decodeIntSeed16 = 24576 >>> 170 | 24576 << -170;
        decodeLongSeed14 = Long.reverse(-7028258433471539933L);
        decodeIntSeed17 = Integer.reverse(-1744830464);
        decodeLongSeed15 = Long.reverse(-5875336928864692957L);
        decodeLongSeed16 = Long.reverse(3458764513820540928L);
        decodeIntSeed18 = Integer.reverse(1476395008);
        decodeIntSeed19 = -1 >>> 105 | -1 << -105;
        decodeLongSeed17 = Long.reverse(-7028258433471539933L);
        // Both tables must exist before loadEncryptedStrings writes the ciphertexts and before any
        // linkedString call reads through them. Moving these lines lower would cause a
        // NullPointerException during class initialization.
        decryptedCache = new String[decodeIntSeed3];
        encryptedStrings = new String[decodeIntSeed4];
        // Must run before the first linkedString call below, because the strings those calls
        // return depend on this table.
        loadEncryptedStrings();
        // Each linkedStringN call passes an index and a key. Calls that need a combined key XOR
        // two seed fields first.
        keyAlgorithmName = linkedString0(decodeIntSeed5, decodeLongSeed2);
        labelText = linkedString1(decodeIntSeed6, decodeLongSeed3 ^ decodeLongSeed4);
        publicKeyMarkers = Pair.of(linkedString2(decodeIntSeed7, decodeLongSeed5), linkedString3(decodeIntSeed8, decodeLongSeed6 ^ decodeLongSeed7));
        privateKeyMarkers = Pair.of(linkedString4(decodeIntSeed9, decodeLongSeed8 ^ decodeLongSeed9), linkedString5(decodeIntSeed10, decodeLongSeed10 ^ decodeLongSeed11));
        // Messages are fixed here. Throwing these shared instances repeats the same message and
        // the same stack trace.
        keyEncodingError = new GeneralSecurityException(linkedString6(decodeIntSeed11 & decodeIntSeed12, decodeLongSeed12));
        keyFormatError = new GeneralSecurityException(linkedString7(decodeIntSeed13 & decodeIntSeed14, decodeLongSeed13));
        emptyBytes = new byte[emptyBytesLength];
        // The separator string is turned into UTF-8 bytes because getMimeEncoder takes the
        // separator as a byte array.
        base64Encoder = Base64.getMimeEncoder(decodeIntSeed15, linkedString8(decodeIntSeed16, decodeLongSeed14).getBytes(StandardCharsets.UTF_8));
        try {
            // A missing algorithm is turned into an unchecked exception, because a static
            // initializer cannot throw checked exceptions.
            rsaKeyFactory = KeyFactory.getInstance(linkedString9(decodeIntSeed17, decodeLongSeed15 ^ decodeLongSeed16));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // Reads the bundled resource named by linkedString10 and parses it with
            // parsePublicKey. This must be the last step, since it needs rsaKeyFactory and, on
            // failure, linkedString13. Any exception here, including an IllegalArgumentException
            // from parsing, fails class initialization. Later attempts to use the class then
            // receive NoClassDefFoundError.
            publicKey = parsePublicKey(ResourceUtil.readAllBytes(ResourceUtil.loadResource(linkedString10(decodeIntSeed18 & decodeIntSeed19, decodeLongSeed17))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the same instance on every call.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Output is wrapped into lines by the MIME encoder configured above, not by the basic encoder.
     */
    public static String encodeBase64(byte[] bytes) {
        return base64Encoder.encodeToString(bytes);
    }

    /**
     * Feeds the arrays to one Signature in the order given, so {A, B} verifies exactly as the
     * single concatenation A+B would. An empty argument list is rejected before any provider
     * lookup. An unknown algorithm, an unusable key, or a signature the provider cannot parse all
     * become IllegalArgumentException, whereas a well-formed signature that does not match returns
     * false.
     */
    public static boolean verifySignature(String algorithm, PublicKey publicKey, byte[] signature, byte[]... messages) {
        if (messages.length == 0) {
            throw new IllegalArgumentException(linkedString11(zeroFlag, decodeLongSeed1));
        }
        try {
            // Gets a fresh Signature on every call, so concurrent callers share no signing state.
            Signature signatureInstance = Signature.getInstance(algorithm);
            signatureInstance.initVerify(publicKey);
            for (byte[] message : messages) {
                signatureInstance.update(message);
            }
            // verify resets the instance after use; because the instance is local, that reset has
            // no effect on other calls.
            return signatureInstance.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(linkedString12(decodeIntSeed29, decodeLongSeed28 ^ decodeLongSeed29));
        }
    }

    /**
     * Decodes X.509 SubjectPublicKeyInfo bytes with the shared key factory. Bytes that factory
     * cannot decode are reported as IllegalArgumentException carrying the linkedString13 message.
     */
    public static PublicKey parsePublicKey(byte[] bytes) {
        try {
            return rsaKeyFactory.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(linkedString13(decodeIntSeed23 & decodeIntSeed24, decodeLongSeed23));
        }
    }

    // Decrypts the stored string at the given index once and caches it; looked up by name from createCallSite
    private static String a(int idx, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with a fixed value before it becomes DES key bytes, so a given
        // index decrypts correctly only with the key paired with it.
        key ^= 12L ^ 0x60be7a5f92577f39L;
        // Decryption runs only on the first request for an index. Later calls return the cached
        // String without touching the cipher.
        if (decryptedCache[idx] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // If either engine cannot be obtained, a RuntimeException is thrown and the cache
                // slot stays null.
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first. keySpec[0] takes
            // bits 63 to 56; for i2 = 1, shifting left by 8 and then unsigned right by 56 takes
            // bits 55 to 48, and so on down to bits 7 to 0.
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keySpec[i2] = (byte) (key << (i2 * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keySpec, which is exactly the length built
            // above.
            SecretKey key2 = secretKeyFactory.generateSecret(new DESKeySpec(keySpec));
            AlgorithmParameterSpec iv = new IvParameterSpec(new byte[8]);
            desCipher.init(Cipher.DECRYPT_MODE, key2, iv);
            // The stored text is decoded with the basic Base64 decoder, decrypted with an all-zero
            // eight-byte IV, and read back as UTF-8.
            decryptedCache[idx] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Mirrors verifySignature. The arrays are signed in order as one stream, an empty argument
     * list is rejected, and provider or key failures become IllegalArgumentException with the
     * linkedString15 message.
     */
    public static byte[] signData(String algorithm, PrivateKey privateKey, byte[]... messages) {
        if (messages.length == 0) {
            throw new IllegalArgumentException(linkedString14(decodeIntSeed1, decodeLongSeed30 ^ decodeLongSeed31));
        }
        try {
            Signature signatureInstance = Signature.getInstance(algorithm);
            signatureInstance.initSign(privateKey);
            for (byte[] message : messages) {
                signatureInstance.update(message);
            }
            return signatureInstance.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(linkedString15(signErrorSeedInt, signErrorSeedLong));
        }
    }

    /**
     * BigInteger reads the bytes as a signed, big-endian two's-complement number. A digest whose
     * first byte has its top bit set therefore prints with a leading minus sign; for example,
     * {0xFF} becomes -1. Leading zero bytes do not appear in the output.
     */
    public static String toRadixString(byte[] bytes) {
        return new BigInteger(bytes).toString(bigIntRadix);
    }

    /**
     * The MIME decoder skips characters outside the Base64 alphabet, including the line separators
     * that encodeBase64 inserts.
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    // Fills the table of encrypted strings that the decryption method reads from
    private static void loadEncryptedStrings() {
        try {
            // Builds the DES key from desKeySeed with the same byte split as in a. Any failure in
            // this method is rethrown unchanged through sneakyThrow.
            desKeySeed = -4276006404604989835L;
            long key = desKeySeed ^ 0x60be7a5f92577f39L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keySpec = new byte[8];
            keySpec[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keySpec[i2] = (byte) (key << (i2 * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keySpec)),
                    new IvParameterSpec(new byte[8]));
            // max is 1, so the loop runs a single pass with i2 = 0, and case 0 writes table
            // entries 0 through 26. encryptedStrings must therefore have at least 27 slots.
            for (int i2 = 0, max = 1; i2 < max; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 50, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 50, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 50, 66);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 50, 68);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 50, 70);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 50, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 50, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 50, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 50, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // A checked exception thrown here reaches the static initializer unchanged. The JVM
            // then wraps any non-Error throwable in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Encrypts or decrypts with the pair's private key, using the transformation from
     * linkedString16 and the mode in rsaCipherMode. Everything passes through a single doFinal, so
     * the input must be small enough for that transformation to accept in one call.
     */
    public static byte[] transformWithKeyPair(KeyPair keyPair, byte[] bytes)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        final Cipher cipher = Cipher.getInstance(linkedString16(decodeIntSeed26, decodeLongSeed26 ^ decodeLongSeed27));
        cipher.init(rsaCipherMode, keyPair.getPrivate());
        return cipher.doFinal(bytes);
    }

    /**
     * Builds the text as: opening marker, separator, MIME Base64 of key.getEncoded(), separator,
     * closing marker, trailing text. A null key, or a key that is neither a PublicKey nor a
     * PrivateKey, is rejected with its own IllegalArgumentException.
     */
    public static String encodeKeyPem(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(linkedString17(decodeIntSeed34, decodeLongSeed34 ^ decodeLongSeed35));
        }
        final Pair<String, String> pair;
        // The PublicKey test comes first, so an object implementing both interfaces receives the
        // public markers.
        if (key instanceof PublicKey) {
            pair = publicKeyMarkers;
        } else if (key instanceof PrivateKey) {
            pair = privateKeyMarkers;
        } else {
            throw new IllegalArgumentException(linkedString18(decodeIntSeed35, decodeLongSeed36 ^ decodeLongSeed37));
        }
        // The three linkedString pieces are fixed strings placed between the markers and the body.
        // decodeBetweenMarkers relies on the MIME decoder skipping them.
        return pair.getFirst() + linkedString19(decodeIntSeed27, decodeLongSeed18 ^ decodeLongSeed19)
                + encodeBase64(key.getEncoded())
                + linkedString20(decodeIntSeed20 & decodeIntSeed21, decodeLongSeed20)
                + pair.getSecond() + linkedString21(decodeIntSeed22, decodeLongSeed21 ^ decodeLongSeed22);
    }

    /**
     * Writes each long as eight big-endian bytes. For example, (1L, -1L) gives seven zero bytes,
     * then 0x01, then eight 0xFF bytes, 16 bytes in total. No arguments yields an empty array.
     * More than 268435455 longs overflows the int size, and ByteBuffer.allocate then rejects the
     * negative capacity.
     */
    public static byte[] longsToBytes(long... longs) {
        ByteBuffer bb = ByteBuffer.allocate(longByteWidth * longs.length).order(ByteOrder.BIG_ENDIAN);
        for (long l : longs) {
            bb.putLong(l);
        }
        return bb.array();
    }

    /**
     * Bootstrap with the (Lookup, String, MethodType) shape. It parses a method descriptor from a
     * decoded string, finds a static method of this class by a name built from bytes, and adapts
     * that handle to the requested type with asType. Any lookup or adaptation failure, including
     * WrongMethodTypeException, becomes a RuntimeException naming the requested name and type.
     */
    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodType mt = MethodType
                    .fromMethodDescriptorString(StringDecoder7.D("", (byte) 86, 68), CryptoUtils.class.getClassLoader());
            MethodHandle target = caller.findStatic(CryptoUtils.class, new String(new byte[] {97},
                    StandardCharsets.UTF_8), mt);
            // MutableCallSite allows the target to be replaced later. The adapted type must equal
            // the requested type, or Linkage.site rejects it.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 86, 68) + name
                    + StringDecoder7.A("", (byte) 86, 65) + type.toString(), e);
        }
    }

    /**
     * Hashes, in this order, the UTF-8 bytes of the algorithm argument, the salt, and the public
     * key's encoded form, using the digest named by linkedString22. Reordering these updates
     * changes every result. The digest is rendered through toRadixString, so the output may be
     * negative.
     */
    public static String computeDigest(String algorithm, byte[] salt, PublicKey publicKey) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(linkedString22(digestSeedInt & decodeIntSeed2, decodeLongSeed38));
            messageDigest.update(algorithm.getBytes(StandardCharsets.UTF_8));
            messageDigest.update(salt);
            messageDigest.update(publicKey.getEncoded());
            // digest() also resets the local MessageDigest, which is discarded afterwards.
            return toRadixString(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Finds the opening marker, then searches for the closing marker only after the opening marker
     * ends. Because endIndex is the closing match position plus 1, the slice includes the closing
     * marker's first character, and the MIME decoder skips it. With markers "<A>" and "<B>" and
     * entry "<A>QUJD<B>": startIndex 0, prefixLength 3, the closing marker is found at 7, endIndex
     * 8, so "QUJD<" is decoded to the bytes of "ABC".
     */
    public static byte[] decodeBetweenMarkers(String entry, Pair<String, String> pair) {
        int startIndex = entry.indexOf(pair.getFirst());
        if (startIndex < 0) {
            throw new IllegalArgumentException(linkedString23(decodeIntSeed30, decodeLongSeed32));
        }
        int prefixLength = pair.getFirst().length();
        // When the closing marker is missing, indexOf returns -1 and endIndex becomes 0, which the
        // check below catches.
        int endIndex = entry.indexOf(pair.getSecond(), startIndex + prefixLength) + 1;
        if (endIndex <= 0) {
            throw new IllegalArgumentException(linkedString24(rootPrefix & cacheSize, decodeLongSeed33));
        }
        return decodeBase64(entry.substring(startIndex + prefixLength, endIndex));
    }

    /**
     * The algorithm comes from linkedString25. A missing algorithm becomes a RuntimeException that
     * keeps the cause. An unsupported keyLength makes initialize throw InvalidParameterException,
     * which passes through unchanged.
     */
    public static KeyPair generateKeyPair(int keyLength) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(linkedString25(decodeIntSeed25, decodeLongSeed24 ^ decodeLongSeed25));
            generator.initialize(keyLength);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(linkedString26(keyGenSeedInt, keyGenSeedHigh ^ keyGenSeedLow), e);
        }
    }

    /**
     * Because the cast to T is erased, the throwable is rethrown unchanged while the compiler sees
     * no checked exception. The RuntimeException return type lets callers write throw
     * sneakyThrow(x) so the compiler knows control does not continue.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each linkedString method links its call site once through the bootstrap method and caches it
    private static String linkedString0(int index, long key) {
        // Cell 0 holds this method's linked call site. On the first call it is linked through
        // bootstrapHandle with this class's lookup and the (int, long)String type. Later calls
        // skip linking and reuse the stored entry.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep uses compareAndSet, so when threads race, the first stored entry
                // wins and every caller uses that same call site.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too, so later calls rethrow the same error from
                // linked.get() rather than retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types (int, long)String to match the target exactly.
            // Linkage.site has already checked the target's type against linkedStringType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches, in cell 1, a handle to a static method of this class whose type is bootstrapType.
     * The linkedString methods share it. Reflective lookup failures are converted by
     * Linkage.failure into matching LinkageErrors and stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CryptoUtils.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The same parameter and return shape as createCallSite: Lookup, name and MethodType,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every linkedStringN requests this type and invokes its target with an int and a long.
     */
    private static MethodType linkedStringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as linkedString0, using cell 2; supplies labelText.
     */
    private static String linkedString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the opening marker for public keys.
     */
    private static String linkedString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the closing marker for public keys.
     */
    private static String linkedString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the opening marker for private keys.
     */
    private static String linkedString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the closing marker for private keys.
     */
    private static String linkedString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the message of keyEncodingError.
     */
    private static String linkedString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the message of keyFormatError.
     */
    private static String linkedString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the line separator for the MIME encoder.
     */
    private static String linkedString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the key factory algorithm name.
     */
    private static String linkedString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the name of the bundled public key resource.
     */
    private static String linkedString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the message verifySignature uses when given no data.
     */
    private static String linkedString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the message verifySignature uses on provider or key failure.
     */
    private static String linkedString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the message parsePublicKey uses for bytes it cannot decode.
     */
    private static String linkedString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the message signData uses when given no data.
     */
    private static String linkedString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the message signData uses on provider or key failure.
     */
    private static String linkedString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the Cipher transformation for transformWithKeyPair.
     */
    private static String linkedString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the message encodeKeyPem uses for a null key.
     */
    private static String linkedString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the message encodeKeyPem uses for an unsupported key type.
     */
    private static String linkedString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the text placed after the opening marker.
     */
    private static String linkedString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the text placed after the Base64 body.
     */
    private static String linkedString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the text placed after the closing marker.
     */
    private static String linkedString21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the MessageDigest algorithm for computeDigest.
     */
    private static String linkedString22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the message used when the opening marker is absent.
     */
    private static String linkedString23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the message used when the closing marker is absent.
     */
    private static String linkedString24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the KeyPairGenerator algorithm.
     */
    private static String linkedString25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, the last slot in cells; supplies the message used when key generation fails.
     */
    private static String linkedString26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site, method handle or the error raised while linking it
    private static final class Linkage {
        /**
         * Cells 0 to 27 are used: linkedString0 uses cell 0, bootstrapHandle uses cell 1, and
         * linkedStringN uses cell N + 1. Adding a linkedString method means enlarging this array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only if the slot is still empty, then returns whatever the slot
         * holds. A caller that loses a race therefore receives the winner's entry, and its own is
         * discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on each call, so a failed link fails the same way every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with a lookup, a name and a type, in that order. It requires a
         * CallSite whose target type equals arguments[2], the requested type. Errors pass through
         * unchanged; any other throwable, including the ClassCastException or
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares against the requested MethodType, which is the third argument after the
                // lookup and the name.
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
         * Accepts only a bootstrap whose first of at least two parameters is a Lookup. It invokes
         * the bootstrap, then passes the result through an identity handle for the class given as
         * arguments[2], so a result of the wrong type raises ClassCastException. That exception is
         * then wrapped in BootstrapMethodError.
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
         * Turns a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is. Otherwise IllegalAccessException maps to IllegalAccessError, NoSuchMethodException
         * to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. The new error's cause is the original cause, or the
         * exception itself when it has none.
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
         * Same erased-cast rethrow as sneakyThrow, so the target's exceptions reach the caller of
         * a linkedString method unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
