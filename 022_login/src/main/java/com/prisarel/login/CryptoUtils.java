/*
 * Supplies hashing, signing, signature checking, key-pair generation, Base64 and key-text helpers,
 * and loads a bundled public key when the class initialises. Labels, error messages and the names
 * passed to the digest, key-pair, key-factory and cipher lookups are held as Base64 ciphertext in
 * encodedStrings. Each named accessor links a call site once, via CallSiteLinker and c(...); its
 * target is a(...), which decrypts one slot and caches it in decryptedCache. The static block
 * derives the index and seed fields, allocates both tables and runs initStrings before the first
 * accessor. It then builds the constants, encoder, key factory and server key, in that order.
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

/**
 * All members are static, so the class keeps no per-instance state. Everything shared is set by
 * the static block, except decryptedCache and CallSiteLinker.cells, which fill lazily on first
 * use.
 */
public class CryptoUtils {

    /**
     * Decrypted from encodedStrings slot 16 during class initialisation.
     */
    public static final String PREFIX;
    /**
     * Decrypted from slot 17 during class initialisation.
     */
    public static final String LABEL;

    /**
     * Header from slot 18 and footer from slot 19. encodeKey places them around a public key's
     * Base64 body, and the pair has the shape decodeBetweenMarkers takes.
     */
    public static final Pair<String, String> publicKeyLabels;
    /**
     * Header from slot 20 and footer from slot 21; encodeKey uses them for private keys.
     */
    public static final Pair<String, String> privateKeyLabels;
    /**
     * Parsed from a class-path resource whose name comes from slot 26. It is assigned after
     * rsaKeyFactory because parsePublicKey needs that factory, and getPublicKey returns it as is.
     */
    private static final PublicKey serverPublicKey;
    /**
     * Created from the algorithm name in slot 25 and shared by every parsePublicKey call.
     */
    private static final KeyFactory rsaKeyFactory;

    /**
     * Message from slot 22. One instance is built at class load and shared, so its stack trace
     * records the static initialiser rather than whatever code later throws it.
     */
    public static final GeneralSecurityException NO_SUCH_ALGORITHM_ERROR;
    /**
     * Message from slot 23; shared the same way, with the same stack-trace behaviour.
     */
    public static final GeneralSecurityException INVALID_KEY_ERROR;

    /**
     * Its length comes from emptyBytesLength, which is 0, so the shared array has no element a
     * caller could change.
     */
    public static final byte[] EMPTY_BYTES;

    /**
     * MIME encoder with 76-character lines and a separator decrypted from slot 24; encodeBase64
     * and encodeKey share it.
     */
    private static final Base64.Encoder mimeEncoder;
    /**
     * Base64 ciphertext for 27 slots, written only by initStrings. a(...) reads slot idx with the
     * basic decoder, so an entry must not contain line breaks.
     */
    private static final String[] encodedStrings;
    /**
     * Parallel to encodedStrings. Slot idx stays null until a(...) first decrypts it, and the
     * plaintext is reused after that.
     */
    private static final String[] decryptedCache;

    /**
     * Set inside initStrings, which XORs it with a fixed constant to form its key bytes.
     */
    private static long stringKeySeed;

    /**
     * Both this and stringTableSize come out as 27. Integer.reverse moves bits 31, 30, 28 and 27
     * of -671088640 to bits 0, 1, 3 and 4, giving 1 + 2 + 8 + 16. The two arrays must have equal
     * length because a(...) indexes both with one idx.
     */
    private static int cacheSize;
    private static int stringTableSize;
    /**
     * Works out to 16, so encodeBigInteger prints hexadecimal digits.
     */
    private static int radix;
    /**
     * Works out to 8, the byte size of a long, which sizes the buffer in longsToBytes.
     */
    private static int longByteWidth;
    /**
     * Works out to 1; decodeBetweenMarkers adds it to the footer position.
     */
    private static int indexDelta;
    /**
     * Works out to 2, the value of Cipher.DECRYPT_MODE, and is passed to Cipher.init in
     * transformWithPrivateKey.
     */
    private static int rsaCipherMode;
    /**
     * Works out to 76, the encoder's line length.
     */
    private static int mimeLineLength;
    private static int emptyBytesLength;

    /**
     * Each of the three loop starts works out to 0, so each loop visits every element of its
     * array.
     */
    private static int signLoopStart;
    private static int verifyLoopStart;
    private static int longsLoopStart;

    /**
     * Each Index field selects an encodedStrings slot, and each Seed field feeds a(...). The
     * static block gives the indexes the values 0 through 26, one distinct slot each. The int
     * masks are -1, so & leaves an index unchanged; the long masks are 3.
     */
    private static int prefixIndex;
    private static int prefixIndexMask;
    private static long prefixSeed;
    private static int labelIndex;
    private static long labelSeed;
    private static int publicHeaderIndex;
    private static int publicHeaderIndexMask;
    private static long publicHeaderSeed;
    private static int publicFooterIndex;
    private static long publicFooterSeed;
    private static long publicFooterSeedMask;
    private static int privateHeaderIndex;
    private static long privateHeaderSeed;
    private static int privateFooterIndex;
    private static long privateFooterSeed;
    private static int noSuchAlgorithmIndex;
    private static long noSuchAlgorithmSeed;
    private static long noSuchAlgorithmSeedMask;
    private static int invalidKeyIndex;
    private static long invalidKeySeed;
    private static int lineSeparatorIndex;
    private static long lineSeparatorSeed;
    private static long lineSeparatorSeedMask;
    private static int keyFactoryIndex;
    private static long keyFactorySeed;
    private static long keyFactorySeedMask;
    private static int publicKeyResourceIndex;
    private static long publicKeyResourceSeed;
    private static int digestIndex;
    private static long digestSeed;
    private static long digestSeedMask;
    private static int keyPairIndex;
    private static long keyPairSeed;
    private static long keyPairSeedMask;
    private static int keyPairFailureIndex;
    private static long keyPairFailureSeed;
    private static long keyPairFailureSeedMask;
    private static int signNoDataIndex;
    private static long signNoDataSeed;
    private static long signNoDataSeedMask;
    private static int signFailureIndex;
    private static long signFailureSeed;
    private static long signFailureSeedMask;
    /**
     * Evaluates to 0, because shifting 0 either way yields 0. The static block does not assign
     * this field again, so verifyNoDataMessage reads slot 0.
     */
    private static int verifyNoDataIndex = 0 >>> 15 | 0 << ~15 + 1;
    private static long verifyNoDataSeed;
    private static long verifyNoDataSeedMask;
    private static int verifyFailureIndex;
    private static long verifyFailureSeed;
    private static long verifyFailureSeedMask;
    private static int missingHeaderIndex;
    private static long missingHeaderSeed;
    private static int missingFooterIndex;
    private static long missingFooterSeed;
    private static long missingFooterSeedMask;
    private static int nullKeyIndex;
    private static long nullKeySeed;
    private static long nullKeySeedMask;
    private static int unsupportedKeyIndex;
    private static long unsupportedKeySeed;
    private static int headerSuffixIndex;
    private static long headerSuffixSeed;
    private static long headerSuffixSeedMask;
    private static int bodySuffixIndex;
    private static int bodySuffixIndexMask;
    private static long bodySuffixSeed;
    private static int footerSuffixIndex;
    private static long footerSuffixSeed;
    private static long footerSuffixSeedMask;
    private static int invalidPublicKeyIndex;
    private static long invalidPublicKeySeed;
    private static long invalidPublicKeySeedMask;
    private static int cipherTransformationIndex;
    private static long cipherTransformationSeed;

    static {
        // Long.reverse of -4611686018427387904L is 3, because its two top bits move to the bottom.
        // -713977391282542784L is 3897708627144845120L with its top two bits set, so reversing it
        // gives the reverse of 3897708627144845120L plus 3. XOR with a mask of 3 removes that 3,
        // so every seed handed to an accessor equals the unmasked seeds.
        verifyNoDataSeed = Long.reverse(-713977391282542784L);
        verifyNoDataSeedMask = Long.reverse(-4611686018427387904L);
        // Integer.reverse(0) is 0.
        verifyLoopStart = Integer.reverse(0);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so the index is
        // 1.
        verifyFailureIndex = Integer.reverse(Integer.MIN_VALUE);
        verifyFailureSeed = Long.reverse(-713977391282542784L);
        verifyFailureSeedMask = Long.reverse(-4611686018427387904L);
        // Java uses only the low five bits of an int shift count, so << -3 shifts by 29 and pushes
        // 16 out entirely. 16 >>> 3 gives 2, which is slot 2.
        signNoDataIndex = 16 >>> 3 | 16 << -3;
        signNoDataSeed = Long.reverse(-713977391282542784L);
        signNoDataSeedMask = Long.reverse(-4611686018427387904L);
        signLoopStart = Integer.reverse(0);
        // -1073741824 is 0xC0000000, so >>> 30 gives 3. ~30 + 1 is -30, a left shift by 2 that
        // drops both bits, and & ~0 changes nothing, so this is slot 3.
        signFailureIndex = (-1073741824 >>> 30 | -1073741824 << ~30 + 1) & ~0;
        signFailureSeed = Long.reverse(-713977391282542784L);
        signFailureSeedMask = Long.reverse(-4611686018427387904L);
        // Bit 28 reversed is bit 3, so the width is 8.
        longByteWidth = Integer.reverse(268435456);
        longsLoopStart = Integer.reverse(0);
        // Bit 29 reversed is bit 2, so this is slot 4.
        missingHeaderIndex = Integer.reverse(536870912);
        missingHeaderSeed = Long.reverse(3897708627144845120L);
        // Works out to 1, as for verifyFailureIndex.
        indexDelta = Integer.reverse(Integer.MIN_VALUE);
        // Bits 31 and 29 become bits 0 and 2, so this is slot 5.
        missingFooterIndex = Integer.reverse(-1610612736);
        missingFooterSeed = Long.reverse(-713977391282542784L);
        missingFooterSeedMask = Long.reverse(-4611686018427387904L);
        // 67 & 31 is 3, so 48 >>> 3 gives 6. The shift by -67, which is 29, clears all of 48's
        // bits, leaving slot 6.
        nullKeyIndex = (48 >>> 67 | 48 << ~67 + 1) & ~0;
        nullKeySeed = Long.reverse(-713977391282542784L);
        nullKeySeedMask = Long.reverse(-4611686018427387904L);
        // Bits 31, 30 and 29 become bits 0, 1 and 2, so this is slot 7.
        unsupportedKeyIndex = Integer.reverse(-536870912);
        unsupportedKeySeed = Long.reverse(3897708627144845120L);
        // Slot 8, by the same reversal as longByteWidth.
        headerSuffixIndex = Integer.reverse(268435456);
        headerSuffixSeed = Long.reverse(-713977391282542784L);
        headerSuffixSeedMask = Long.reverse(-4611686018427387904L);
        // 235 & 31 is 11 and 18432 is 9 × 2048, so the right shift yields 9. The left shift by 21
        // clears everything, leaving slot 9.
        bodySuffixIndex = (18432 >>> 235 | 18432 << ~235 + 1) & ~0;
        bodySuffixIndexMask = Integer.reverse(-1);
        bodySuffixSeed = Long.reverse(3897708627144845120L);
        // 1342177280 has bits 30 and 28 set, which become bits 1 and 3, so this is slot 10.
        footerSuffixIndex = Integer.reverse(1342177280);
        footerSuffixSeed = Long.reverse(-713977391282542784L);
        footerSuffixSeedMask = Long.reverse(-4611686018427387904L);
        // 165 & 31 is 5 and 352 / 32 is 11. The left shift by 27 clears 352, leaving slot 11.
        invalidPublicKeyIndex = (352 >>> 165 | 352 << -165) & ~0;
        invalidPublicKeySeed = Long.reverse(-713977391282542784L);
        invalidPublicKeySeedMask = Long.reverse(-4611686018427387904L);
        // 1572864 is 12 × 131072, so >>> 17 gives 12 and the left shift by 15 clears it; this is
        // slot 12.
        keyPairIndex = (1572864 >>> 17 | 1572864 << -17) & ~0;
        keyPairSeed = Long.reverse(-713977391282542784L);
        keyPairSeedMask = Long.reverse(-4611686018427387904L);
        // 187 & 31 is 27 and 1744830464 is 13 × 2^27, which gives slot 13; the left shift by 5
        // clears the other half.
        keyPairFailureIndex = (1744830464 >>> 187 | 1744830464 << ~187 + 1) & ~0;
        keyPairFailureSeed = Long.reverse(-713977391282542784L);
        keyPairFailureSeedMask = Long.reverse(-4611686018427387904L);
        // 4194304 is 2^22 and 210 & 31 is 18, so the right shift gives 2^4 = 16 and the left shift
        // by 14 clears the other half.
        radix = 4194304 >>> 210 | 4194304 << -210;
        // Bits 30, 29 and 28 become bits 1, 2 and 3, so this is slot 14.
        cipherTransformationIndex = Integer.reverse(1879048192);
        cipherTransformationSeed = Long.reverse(3897708627144845120L);
        // 144 & 31 is 16 and 131072 is 2^17, so the result is 2.
        rsaCipherMode = (131072 >>> 144 | 131072 << -144) & ~0;
        // The four top bits become the four low bits, so this is slot 15.
        digestIndex = Integer.reverse(-268435456);
        digestSeed = Long.reverse(-713977391282542784L);
        digestSeedMask = Long.reverse(-4611686018427387904L);
        cacheSize = Integer.reverse(-671088640);
        stringTableSize = Integer.reverse(-671088640);
        // 76 & 31 is 12, so 65536 >>> 12 is 16. ~76 + 1 is -76, a left shift by 20 that clears
        // 65536, leaving slot 16.
        prefixIndex = 65536 >>> 76 | 65536 << ~76 + 1;
        prefixIndexMask = Integer.reverse(-1);
        prefixSeed = Long.reverse(3897708627144845120L);
        // -2013265920 is 0x88000000, and bits 31 and 27 become bits 0 and 4, so this is slot 17.
        labelIndex = Integer.reverse(-2013265920);
        labelSeed = Long.reverse(3897708627144845120L);
        // 150994944 is 18 × 2^23, which gives slot 18; the left shift by 9 clears the other half.
        publicHeaderIndex = 150994944 >>> 23 | 150994944 << ~23 + 1;
        publicHeaderIndexMask = Integer.reverse(-1);
        publicHeaderSeed = Long.reverse(3897708627144845120L);
        // 98 & 31 is 2 and 76 >>> 2 is 19, so this is slot 19.
        publicFooterIndex = (76 >>> 98 | 76 << -98) & ~0;
        publicFooterSeed = Long.reverse(-713977391282542784L);
        publicFooterSeedMask = Long.reverse(-4611686018427387904L);
        // Bits 29 and 27 become bits 2 and 4, so this is slot 20.
        privateHeaderIndex = Integer.reverse(671088640);
        privateHeaderSeed = Long.reverse(3897708627144845120L);
        // Bits 31, 29 and 27 become bits 0, 2 and 4, so this is slot 21.
        privateFooterIndex = Integer.reverse(-1476395008);
        privateFooterSeed = Long.reverse(3897708627144845120L);
        // 113 & 31 is 17 and 2883584 is 22 × 2^17, so this is slot 22.
        noSuchAlgorithmIndex = 2883584 >>> 113 | 2883584 << ~113 + 1;
        noSuchAlgorithmSeed = Long.reverse(-713977391282542784L);
        noSuchAlgorithmSeedMask = Long.reverse(-4611686018427387904L);
        // 227 & 31 is 3 and 184 >>> 3 is 23, so this is slot 23.
        invalidKeyIndex = (184 >>> 227 | 184 << ~227 + 1) & ~0;
        invalidKeySeed = Long.reverse(3897708627144845120L);
        // Every shift of 0 is 0, so EMPTY_BYTES gets length 0.
        emptyBytesLength = (0 >>> 1 | 0 << -1) & ~0;
        // 51 & 31 is 19 and 39845888 is 76 × 2^19, so the line length is 76; the left shift by 13
        // clears the other half. The MIME encoder rounds line lengths down to a multiple of 4, and
        // 76 already is one.
        mimeLineLength = (39845888 >>> 51 | 39845888 << ~51 + 1) & ~0;
        // Bits 28 and 27 become bits 3 and 4, so this is slot 24.
        lineSeparatorIndex = Integer.reverse(402653184);
        lineSeparatorSeed = Long.reverse(-713977391282542784L);
        lineSeparatorSeedMask = Long.reverse(-4611686018427387904L);
        // 1073741830 is 2^30 + 6. The right shift by 30 leaves 1 and the left shift by 2 turns 6
        // into 24, so the OR gives slot 25.
        keyFactoryIndex = (1073741830 >>> 126 | 1073741830 << ~126 + 1) & ~0;
        keyFactorySeed = Long.reverse(-713977391282542784L);
        keyFactorySeedMask = Long.reverse(-4611686018427387904L);
        // 212992 is 26 × 2^13 and 77 & 31 is 13, so this is slot 26.
        publicKeyResourceIndex = 212992 >>> 77 | 212992 << ~77 + 1;
        publicKeyResourceSeed = Long.reverse(3897708627144845120L);
        // Both tables must exist before initStrings writes the ciphertext and before any accessor
        // reaches a(...), which reads one and writes the other.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[stringTableSize];
        // Must run before the first accessor below, or a(...) would meet a null slot.
        initStrings();
        // This is the class's first accessor call; it links cell 0 and, through bootstrapHandle,
        // cell 1.
        PREFIX = prefixString(prefixIndex & prefixIndexMask, prefixSeed);
        LABEL = labelString(labelIndex, labelSeed);
        // The footer's seed is XORed with its mask here and the header's is not. By the derivation
        // above, both still reach a(...) with the same value.
        publicKeyLabels = Pair.of(publicKeyHeader(publicHeaderIndex & publicHeaderIndexMask, publicHeaderSeed),
                publicKeyFooter(publicFooterIndex, publicFooterSeed ^ publicFooterSeedMask));
        privateKeyLabels = Pair.of(privateKeyHeader(privateHeaderIndex, privateHeaderSeed),
                privateKeyFooter(privateFooterIndex, privateFooterSeed));
        // A failure inside these accessors during class initialisation escapes the static block,
        // so the class fails to initialise.
        NO_SUCH_ALGORITHM_ERROR = new GeneralSecurityException(noSuchAlgorithmMessage(noSuchAlgorithmIndex, noSuchAlgorithmSeed ^ noSuchAlgorithmSeedMask));
        INVALID_KEY_ERROR = new GeneralSecurityException(invalidKeyMessage(invalidKeyIndex, invalidKeySeed));
        EMPTY_BYTES = new byte[emptyBytesLength];
        // The separator is encoded as UTF-8. Base64.getMimeEncoder rejects a separator containing
        // Base64 alphabet characters with IllegalArgumentException, which would also abort
        // initialisation.
        mimeEncoder = Base64.getMimeEncoder(mimeLineLength,
                lineSeparator(lineSeparatorIndex, lineSeparatorSeed ^ lineSeparatorSeedMask).getBytes(StandardCharsets.UTF_8));
        try {
            // Must be assigned before the next try block, since parsePublicKey reads
            // rsaKeyFactory.
            rsaKeyFactory = KeyFactory.getInstance(keyFactoryAlgorithm(keyFactoryIndex, keyFactorySeed ^ keyFactorySeedMask));
        } catch (NoSuchAlgorithmException e) {
            // A RuntimeException leaving a static initialiser surfaces as
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw new RuntimeException(e);
        }
        try {
            // The resource name comes from slot 26, and ResourceLoader reads the whole resource.
            // Its bytes are parsed as an X.509-encoded public key; an IllegalArgumentException
            // from parsePublicKey is not caught here and also aborts initialisation.
            serverPublicKey = parsePublicKey(ResourceLoader.readAll(ResourceLoader.open(publicKeyResource(publicKeyResourceIndex,
                    publicKeyResourceSeed))));
        } catch (IOException | NullPointerException e) {
            // IOException and NullPointerException are wrapped so they leave the static block as
            // an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Hashes the UTF-8 bytes of ip, then salt, then the encoding of the given key, in that order,
     * and returns the digest as signed hexadecimal text. Changing the order changes every
     * fingerprint. The key parameter hides the field of the same name, so the caller's key is
     * hashed, not the bundled one.
     */
    public static String fingerprint(String ip, byte[] salt, PublicKey serverPublicKey) {
        try {
            // The digest name comes from slot 15. A new MessageDigest is created per call, so
            // concurrent calls share no digest state.
            MessageDigest messageDigest = MessageDigest.getInstance(digestAlgorithm(digestIndex, digestSeed ^ digestSeedMask));
            messageDigest.update(ip.getBytes(StandardCharsets.UTF_8));
            messageDigest.update(salt);
            messageDigest.update(serverPublicKey.getEncoded());
            // BigInteger reads the digest as two's complement, so a first byte of 0x80 or more
            // yields a leading minus sign. Leading zero bytes vanish and the text length varies:
            // the bytes 0x00 0x1F give "1f".
            return encodeBigInteger(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The digest name is fixed, so a missing algorithm is treated as impossible and
            // surfaces as AssertionError.
            throw new AssertionError(e);
        }
    }

    /**
     * The MIME decoder skips characters outside the Base64 alphabet, such as the line separators
     * encodeBase64 inserts. Bad padding or other malformed input throws IllegalArgumentException.
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    /**
     * Creates a generator for the algorithm in slot 12, sized by keysize. A size the provider does
     * not support makes initialize throw InvalidParameterException, which is not caught here.
     */
    public static KeyPair generateKeyPair(int keysize) {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyPairAlgorithm(keyPairIndex, keyPairSeed ^ keyPairSeedMask));
            keyGen.initialize(keysize);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // Only a missing algorithm is wrapped, with the message from slot 13 and the original
            // cause attached.
            throw new RuntimeException(keyPairFailureMessage(keyPairFailureIndex, keyPairFailureSeed ^ keyPairFailureSeedMask), e);
        }
    }

    /**
     * Signs the concatenation of the arrays in dataList. Updating with a and then b gives the same
     * signature as one update with a followed by b.
     */
    public static byte[] sign(String algorithm, PrivateKey privateKey, byte[]... dataList) {
        // An empty data list is rejected with the slot 2 message before any provider lookup.
        if (dataList.length == 0) {
            throw new IllegalArgumentException(signNoDataMessage(signNoDataIndex, signNoDataSeed ^ signNoDataSeedMask));
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            // signLoopStart is 0, so every array is fed in order.
            for (int index = signLoopStart; index < dataList.length; index++) {
                signature.update(dataList[index]);
            }
            return signature.sign();
        } catch (GeneralSecurityException e) {
            // Any security failure, such as an unknown algorithm name or a key of the wrong type,
            // becomes an IllegalArgumentException with the slot 3 message. The original exception
            // is not attached as the cause.
            throw new IllegalArgumentException(signFailureMessage(signFailureIndex, signFailureSeed ^ signFailureSeedMask));
        }
    }

    /**
     * Returns the key loaded once at class initialisation; every call returns the same object.
     */
    public static PublicKey getPublicKey() {
        return serverPublicKey;
    }

    /**
     * Mirrors sign: the arrays are fed in order and checked against signatureBytes. The verifier
     * must therefore pass the same arrays in the same order as the signer.
     */
    public static boolean verify(String algorithm, PublicKey publicKey, byte[] signatureBytes, byte[]... dataList) {
        // An empty data list is rejected with the slot 0 message.
        if (dataList.length == 0) {
            throw new IllegalArgumentException(verifyNoDataMessage(verifyNoDataIndex, verifyNoDataSeed ^ verifyNoDataSeedMask));
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(publicKey);
            for (int index = verifyLoopStart; index < dataList.length; index++) {
                signature.update(dataList[index]);
            }
            // Returns false for a well-formed signature that does not match. A malformed signature
            // makes verify throw SignatureException, which the catch below turns into an exception
            // rather than false.
            return signature.verify(signatureBytes);
        } catch (GeneralSecurityException e) {
            // Uses the slot 1 message; no cause is attached.
            throw new IllegalArgumentException(verifyFailureMessage(verifyFailureIndex, verifyFailureSeed ^ verifyFailureSeedMask));
        }
    }

    // Looked up by name from c(...); decrypts and caches the string at the given index.
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 3L and a fixed constant before it becomes key material. With the
        // seeds the static block passes, every slot is decrypted with one key.
        seed = seed ^ 3L ^ 0x614085f29a726ba1L;
        // Decryption happens only on the first request for a slot; later calls return the cached
        // plaintext.
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory names are assembled from byte sums at run time. A
                // failure to obtain either becomes a RuntimeException, so the checked exceptions
                // this method declares come only from key creation and decryption.
                cipher = Cipher.getInstance(new String(new byte[] {
                        (byte) (0x09 + 0x3b), (byte) (0x2b + 0x1a), (byte) (0x45 + 0x0e), 0x2f, (byte) (0x39 + 0x0a), (byte) (0x0e + 0x34), (byte) (0x02 + 0x41), (byte) (0x19 + 0x16),
                        (byte) (0x22 + 0x2e), (byte) (0x25 + 0x26), (byte) (0x34 + 0x0f), (byte) (0x24 + 0x2f), (byte) (0x18 + 0x1d), (byte) (0x0a + 0x46), (byte) (0x4e + 0x13), (byte) (0x64),
                        (byte) (0x5a + 0x0a), (byte) (0x04 + 0x65), (byte) (0x2d + 0x41), (byte) (0x09 + 0x5e)
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {
                        (byte) (0x41 + 0x03), (byte) (0x43 + 0x02), (byte) 0x53
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0479\u0465\u0472\u046a\u0472\u046e\u0449\u045a\u047e\u0461\u044e\u047c\u044f\u0450", (byte) 0x10, 0x41));
            }
            byte[] keyBytes = new byte[8];
            // The eight key bytes are the seed's bytes from most to least significant. seed << i *
            // 8 discards the top i bytes and >>> 56 keeps the next one, so a seed of
            // 0x0102030405060708 gives 1, 2, 3, 4, 5, 6, 7, 8.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array, which here is exactly eight
            // long.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The slot text is decoded with the basic Base64 decoder, decrypted in one doFinal
            // call, read as UTF-8 and cached. A corrupt slot lets doFinal throw
            // BadPaddingException or IllegalBlockSizeException to the caller.
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    /**
     * Converts bytes to signed hexadecimal text: {0x01, 0xFF} is 511 and prints as "1ff", while
     * {0xFF} is -1 and prints as "-1". An empty array makes the BigInteger constructor throw
     * NumberFormatException.
     */
    public static String encodeBigInteger(byte[] bytes) {
        return new BigInteger(bytes).toString(radix);
    }

    /**
     * Packs each long into eight big-endian bytes in argument order. longsToBytes(1L, 2L) returns
     * 16 bytes with 1 at index 7 and 2 at index 15, and no arguments give an empty array.
     */
    public static byte[] longsToBytes(long... longs) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(longByteWidth * longs.length).order(ByteOrder.BIG_ENDIAN);
        for (int index = longsLoopStart; index < longs.length; index++) {
            byteBuffer.putLong(longs[index]);
        }
        // The buffer was sized exactly, so the backing array has no unused tail.
        return byteBuffer.array();
    }

    /**
     * Finds the first occurrence of the first marker and the next occurrence of the second marker
     * after it. It then MIME-decodes the text between the end of the first marker and end.
     */
    public static byte[] decodeBetweenMarkers(String input, Pair<String, String> markers) {
        // A missing header, where indexOf returns -1, is rejected with the slot 4 message.
        int start = input.indexOf(markers.getFirst());
        if (start < 0) {
            throw new IllegalArgumentException(missingHeaderMessage(missingHeaderIndex, missingHeaderSeed));
        }
        int markerLength = markers.getFirst().length();
        // The footer search starts just past the header, so footer text that also appears inside
        // the header is not matched there. Adding indexDelta, which is 1, turns the -1 of a
        // missing footer into 0, which the next check catches; a found footer gives an end of at
        // least 1.
        int end = input.indexOf(markers.getSecond(), markerLength + start) + indexDelta;
        if (end <= 0) {
            throw new IllegalArgumentException(missingFooterMessage(missingFooterIndex, missingFooterSeed ^ missingFooterSeedMask));
        }
        // The MIME decoder ignores characters in the slice that fall outside the Base64 alphabet.
        return decodeBase64(input.substring(start + markerLength, end));
    }

    /**
     * Uses the shared MIME encoder, so output is split into 76-character lines joined by the slot
     * 24 separator, with no separator after the last line.
     */
    public static String encodeBase64(byte[] bytes) {
        return mimeEncoder.encodeToString(bytes);
    }

    /**
     * Builds a text block from six parts in order: the label header, the header suffix from slot
     * 8, the key's Base64 body, the body suffix from slot 9, the label footer, and the footer
     * suffix from slot 10.
     */
    public static String encodeKey(Key key) {
        // Null is rejected with the slot 6 message before any label is chosen.
        if (key == null) {
            throw new IllegalArgumentException(nullKeyMessage(nullKeyIndex, nullKeySeed ^ nullKeySeedMask));
        }
        Pair<String, String> labels;
        // PublicKey is tested first, so a key object implementing both interfaces gets the public
        // labels.
        if (key instanceof PublicKey) {
            labels = publicKeyLabels;
        } else if (key instanceof PrivateKey) {
            labels = privateKeyLabels;
        } else {
            // Keys that are neither public nor private, such as secret keys, are rejected with the
            // slot 7 message.
            throw new IllegalArgumentException(unsupportedKeyMessage(unsupportedKeyIndex, unsupportedKeySeed));
        }
        return labels.getFirst()
                + headerSuffix(headerSuffixIndex, headerSuffixSeed ^ headerSuffixSeedMask)
                + encodeBase64(key.getEncoded())
                + bodySuffix(bodySuffixIndex & bodySuffixIndexMask, bodySuffixSeed)
                + labels.getSecond()
                + footerSuffix(footerSuffixIndex, footerSuffixSeed ^ footerSuffixSeedMask);
    }

    /**
     * Bootstrap target with the (Lookup, String, MethodType) shape that bootstrapType describes.
     * It resolves a static method of this class by a fixed name and a descriptor from
     * StringDecoder7, adapts it to the requested type with asType, and wraps it in a
     * MutableCallSite. The name argument is used only in the failure message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CryptoUtils.class, new String(new byte[] {
                    0x61
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u050c\u052e\u0530\u0510\u0534\u0553\u054b\u0561\u054d\u051c\u055a\u0550\u055e\u0558\u0521\u0546\u0568\u0567\u055f\u0565\u055f\u0534", (byte) 0x28, 0x45), CryptoUtils.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure becomes a RuntimeException naming the requested site and type.
            // CallSiteLinker.site wraps it in BootstrapMethodError, which the accessor then
            // caches.
            throw new RuntimeException(StringDecoder7.D("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u0807\u07f3\u0800\u07f8\u0800\u07fc\u07d7\u07e8\u080c\u07ef\u07dc\u080a\u07dd\u07de\u0486", (byte) 0x28, 0x44) + name + StringDecoder7.A("\u0109", (byte) 0x28, 0x41) + type.toString(), e);
        }
    }

    /**
     * Fills the encodedStrings slots with the text StringDecoder7 derives from the literals below.
     * It must run after the array is allocated and before the first accessor, and any throwable
     * escapes unchanged through rethrow and aborts class initialisation.
     */
    private static void initStrings() {
        try {
            stringKeySeed = 208730695157082223L;
            long seed = stringKeySeed ^ 0x614085f29a726ba1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
                    0x44, (byte) (0x25 + 0x20), (byte) (0x52 + 0x01), (byte) (0x27 + 0x08), (byte) (0x35 + 0x0e), (byte) (0x18 + 0x2a), (byte) (0x35 + 0x0e), (byte) (0x0f + 0x20), (byte) (0x1e + 0x32),
                    (byte) (0x35 + 0x16), (byte) (0x3a + 0x09), (byte) (0x36 + 0x1d), (byte) (0x32 + 0x03), 0x50, (byte) (0x60 + 0x01), (byte) (0x17 + 0x4d), (byte) (0x44 + 0x20), (byte) (0x62 + 0x07),
                    (byte) (0x11 + 0x5d), (byte) (0x09 + 0x5e)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {
                    (byte) (0x22 + 0x22), (byte) (0x24 + 0x21), 0x53
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(desKeySpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // With tableSize 1 the loop makes a single pass with idx 0.
            int tableSize = 1;
            for (int idx = 0; idx < tableSize; idx++) {
                switch (idx) {
                    case 0:
                        // Case 0 writes every slot from 0 to 26, which a(...) later reads as
                        // Base64.
                        encodedStrings[0] = StringDecoder7.D("\u0512\u050b\u0534\u0547\u0549\u054b\u0553\u053b\u0544\u052e\u052f\u0537\u0535\u0529\u053a\u053e\u0522\u0532\u055c\u0522\u0537\u0567\u0536\u055c\u0560\u0557\u056f\u0549\u0542\u0527\u052b\u0571\u0549\u0535\u0562\u0554\u0553\u0543\u0558\u0558\u0532\u055d\u057c\u0543", (byte) 0x62, 0x44);
                        encodedStrings[1] = StringDecoder7.B("\u01b0\u0175\u0198\u01b6\u01ae\u017d\u019c\u0195\u01a0\u017c\u0196\u0182\u01c7\u01b3\u01a2\u01a3\u0189\u019a\u01c1\u01aa\u01a9\u0183\u0184\u01a0\u01c0\u0195\u01a0\u01a6\u0192\u01b7\u01d7\u01cd\u01b9\u01cd\u01d1\u019d\u01b3\u01d8\u01cf\u0199\u01ae\u01cf\u01d8\u01ab", (byte) 0x62, 0x42);
                        encodedStrings[2] = StringDecoder7.C("\u0531\u0555\u050f\u053f\u0523\u0534\u0526\u0517\u053c\u054c\u054f\u0530\u053c\u0541\u0543\u0564\u053c\u0522\u0520\u0558\u0532\u0543\u0533\u053f\u0557\u0541\u055c\u054f\u0547\u055d\u0573\u056c", (byte) 0x62, 0x43);
                        encodedStrings[3] = StringDecoder7.D("\u0548\u050d\u0530\u054e\u0546\u0515\u0534\u052d\u0538\u0514\u052e\u051a\u055f\u054b\u053a\u053b\u0521\u0532\u0559\u0542\u0541\u051b\u051c\u0538\u0558\u052d\u0538\u053e\u052a\u054f\u056f\u0565\u0551\u0565\u0569\u0535\u054b\u0570\u0567\u0531\u0546\u0567\u0570\u0543", (byte) 0x62, 0x44);
                        encodedStrings[4] = StringDecoder7.C("\u053f\u0549\u0513\u0523\u0517\u0547\u054b\u0547\u0514\u053b\u0531\u055d\u0558\u054c\u054c\u054b\u0540\u0557\u0533\u0546\u055b\u0540\u0559\u051d\u053a\u053a\u054c\u0562\u052f\u054d\u055d\u055f\u0573\u0562\u055f\u056a\u0548\u0554\u0546\u0550\u0549\u0569\u0556\u0543", (byte) 0x62, 0x43);
                        encodedStrings[5] = StringDecoder7.C("\u050d\u050f\u050f\u0542\u0531\u050b\u052e\u052d\u054e\u052a\u055f\u053a\u0541\u051e\u0536\u0557\u0545\u053a\u055e\u0548\u0541\u055b\u056a\u055a\u0541\u055d\u0538\u0525\u0570\u0569\u0529\u0573\u0555\u052f\u0571\u0541\u0573\u0549\u0558\u055b\u0553\u0559\u0570\u0543", (byte) 0x62, 0x43);
                        encodedStrings[6] = StringDecoder7.D("\u052e\u0542\u052f\u0554\u0513\u0558\u052d\u054d\u052a\u0549\u0530\u051c\u053a\u0559\u052a\u0519\u055d\u054f\u0558\u0536\u0562\u0555\u0524\u0547\u0536\u0568\u0540\u052f\u0565\u0560\u0552\u055f", (byte) 0x62, 0x44);
                        encodedStrings[7] = StringDecoder7.A("\u01b0\u0175\u0198\u01b6\u01ae\u017d\u019c\u0195\u01a0\u017c\u0198\u01a4\u0183\u0182\u01a8\u0189\u018b\u0196\u0199\u01cc\u01a9\u01ac\u01a4\u01c9\u01d2\u01a6\u01c6\u01a4\u01c8\u0198\u01b1\u01bb", (byte) 0x62, 0x41);
                        encodedStrings[8] = StringDecoder7.E("\u0596\u054a\u0597\u0595\u0577\u058f\u058a\u0569\u0595\u057c\u055c\u0566", (byte) 0x62, 0x45);
                        encodedStrings[9] = StringDecoder7.C("\u0553\u0507\u0554\u0552\u0534\u054c\u0547\u0526\u0552\u0539\u0519\u0523", (byte) 0x62, 0x43);
                        encodedStrings[10] = StringDecoder7.D("\u0553\u0507\u0554\u0552\u0534\u054c\u0547\u0526\u0552\u0539\u0519\u0523", (byte) 0x62, 0x44);
                        encodedStrings[11] = StringDecoder7.A("\u01b0\u0175\u0198\u01b6\u01ae\u017d\u019c\u0195\u01a0\u017c\u0199\u019e\u0186\u0185\u0189\u01a3\u01a4\u018a\u01a7\u0199\u018c\u01aa\u019b\u01c4\u018f\u01a8\u01b4\u01a3\u01ca\u01ac\u01ab\u018d", (byte) 0x62, 0x41);
                        encodedStrings[12] = StringDecoder7.C("\u0510\u050f\u0520\u0554\u0529\u0524\u054d\u0556\u050e\u0517\u052a\u0523", (byte) 0x62, 0x43);
                        encodedStrings[13] = StringDecoder7.A("\u0191\u0198\u017e\u0176\u01b0\u019d\u0191\u01bf\u0195\u019d\u01c1\u01b8\u01be\u01c6\u019e\u01a0\u01b7\u018b\u01c8\u01c2\u01c7\u019c\u01af\u01ce\u01c1\u01a6\u01d3\u01a9\u0195\u01ba\u0194\u01d6\u01c7\u01a7\u01dc\u01aa\u01ae\u01b8\u01d3\u01e4\u01b6\u01d8\u01e0\u01ab", (byte) 0x62, 0x41);
                        encodedStrings[14] = StringDecoder7.D("\u0510\u050f\u0520\u0554\u0529\u0524\u054d\u0556\u050e\u0517\u052a\u0523", (byte) 0x62, 0x44);
                        encodedStrings[15] = StringDecoder7.E("\u055f\u0587\u0550\u056d\u0564\u0594\u058f\u0571\u0556\u0599\u0560\u0566", (byte) 0x62, 0x45);
                        encodedStrings[16] = StringDecoder7.E("\u0584\u0596\u0598\u054c\u0576\u054e\u0570\u0596\u056d\u055f\u056d\u057d\u059c\u0585\u057f\u059d\u05a2\u0591\u0565\u0594\u0595\u0574\u0571\u0572", (byte) 0x62, 0x45);
                        encodedStrings[17] = StringDecoder7.E("\u058e\u0599\u0556\u0557\u056d\u055a\u0577\u0559\u058f\u055e\u058b\u0558\u058f\u0571\u056d\u058e\u059e\u0596\u0562\u05a3\u059e\u05aa\u0571\u0572", (byte) 0x62, 0x45);
                        encodedStrings[18] = StringDecoder7.C("\u054c\u053e\u0535\u0549\u0542\u0524\u054f\u0516\u052d\u0518\u0510\u0552\u0541\u0556\u0532\u0544\u051c\u053c\u0559\u0546\u053d\u0549\u056a\u0560\u054a\u056e\u052b\u055a\u0571\u0539\u053c\u0549\u0562\u0565\u0544\u052d\u0552\u056b\u0532\u057b\u057a\u0552\u0556\u0543", (byte) 0x62, 0x43);
                        encodedStrings[19] = StringDecoder7.A("\u01ab\u01b4\u01be\u01bb\u01b8\u0189\u019d\u01b5\u018e\u0193\u0186\u01c0\u01a5\u01a2\u0186\u01c2\u0195\u018c\u0198\u019a\u01ce\u01cf\u01a8\u01be\u019e\u01a8\u018e\u01b5\u01a9\u01b3\u01c5\u01c3\u01cf\u01b5\u01dd\u01ce\u01b9\u01b1\u01ab\u01d7\u01ad\u019e\u01b6\u01ab", (byte) 0x62, 0x41);
                        encodedStrings[20] = StringDecoder7.D("\u054c\u053e\u0535\u0549\u0542\u0524\u054f\u0516\u052d\u0518\u0510\u0552\u0541\u0556\u0532\u0544\u051c\u053c\u0559\u0546\u053d\u0543\u0543\u0540\u0567\u0569\u0546\u056e\u053c\u0567\u0562\u052f\u055d\u0562\u0561\u0536\u0550\u054a\u0543\u054a\u053a\u057b\u0535\u0543", (byte) 0x62, 0x44);
                        encodedStrings[21] = StringDecoder7.F("\u0586\u058f\u0599\u0596\u0593\u0564\u0578\u0590\u0569\u056e\u0553\u056b\u056b\u056d\u059a\u0581\u0560\u057d\u059c\u0574\u059b\u05a9\u057c\u0564\u0581\u05a0\u056a\u05b0\u0583\u056c\u0567\u0595\u05b5\u058b\u05ae\u0585\u0595\u059a\u05af\u0587\u0594\u05b7\u0578\u0586", (byte) 0x62, 0x46);
                        encodedStrings[22] = StringDecoder7.F("\u055f\u0590\u0586\u0574\u0598\u059a\u0599\u0593\u057b\u0579\u0560\u0595\u0561\u056e\u0583\u05a5\u0573\u05a0\u057d\u0588\u059f\u0569\u057d\u056d\u057a\u056b\u0568\u059f\u0593\u05a6\u05a0\u056d\u05a0\u0572\u05ba\u0574\u0571\u0572\u0592\u05ba\u0591\u058f\u05b7\u0586", (byte) 0x62, 0x46);
                        encodedStrings[23] = StringDecoder7.B("\u01ba\u0194\u019f\u01c0\u01a9\u01b5\u01ab\u018f\u017e\u01bb\u019c\u0179\u01c6\u01a8\u0183\u01c9\u0183\u01ac\u01ca\u01a3\u01a4\u01af\u018c\u01d2\u01aa\u01b5\u01d5\u01af\u01a9\u018f\u01ae\u01c3\u01d9\u01ad\u01b0\u01ce\u0196\u01be\u01b4\u01b1\u01d2\u01ce\u01d3\u01af\u01d3\u01a9\u01c6\u01ea\u01c8\u01bd\u01ce\u01cc\u01db\u01b0\u01d2\u01dc\u01e4\u01c2\u01e6\u01f1\u01c0\u01f4\u01d5\u01b8", (byte) 0x62, 0x42);
                        encodedStrings[24] = StringDecoder7.B("\u01bb\u016f\u01bc\u01ba\u019c\u01b4\u01af\u018e\u01ba\u01a1\u0181\u018b", (byte) 0x62, 0x42);
                        encodedStrings[25] = StringDecoder7.B("\u0178\u0177\u0188\u01bc\u0191\u018c\u01b5\u01be\u0176\u017f\u0192\u018b", (byte) 0x62, 0x42);
                        encodedStrings[26] = StringDecoder7.F("\u0563\u0557\u0586\u0593\u057c\u056b\u058c\u0554\u0567\u0591\u0578\u0562\u057d\u0577\u0584\u059c\u057f\u0571\u05a9\u059f\u0581\u058d\u0563\u057a\u056b\u0582\u056b\u0586\u0571\u0586\u0593\u0587\u05a1\u0574\u05b3\u0573\u059c\u0575\u0595\u058a\u058c\u059a\u05b3\u0586", (byte) 0x62, 0x46);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0512\u050b\u0534\u0547\u0549\u054b\u0553\u053b\u0544\u052e\u052f\u0537\u0535\u0529\u053a\u053e\u0522\u0532\u055c\u0522\u0537\u0567\u0536\u055c\u0560\u0557\u056f\u0549\u0542\u0527\u052b\u0571\u0547\u0572\u0562\u0548\u056d\u0534\u0542\u0577\u0536\u0534\u0552\u0543", (byte) 0x62, 0x43);
                        encodedStrings[1] = StringDecoder7.B("\u01b0\u0175\u0198\u01b6\u01ae\u017d\u019c\u0195\u01a0\u017c\u0196\u0182\u01c7\u01b3\u01a2\u01a3\u0189\u019a\u01c1\u01aa\u01a9\u0183\u0184\u01a0\u01c0\u0195\u01a0\u01a6\u0192\u01b7\u01d7\u01cd\u01c8\u01ac\u01ad\u01ad\u01b2\u01ad\u01d9\u01b3\u01d2\u01d8\u01e4\u01ab", (byte) 0x62, 0x42);
                        encodedStrings[2] = StringDecoder7.B("\u0199\u01bd\u0177\u01a7\u018b\u019c\u018e\u017f\u01a4\u01b4\u01b7\u0198\u01a4\u01a9\u01ab\u01cc\u01a4\u018a\u0188\u01c0\u019a\u01be\u01a1\u01a8\u01c3\u01a6\u01a5\u01a3\u01d8\u01a7\u01aa\u01a4\u0195\u01c7\u01b0\u0195\u01ba\u01ba\u0198\u01b8\u01d8\u01a5\u01b2\u01ab", (byte) 0x62, 0x42);
                        encodedStrings[3] = StringDecoder7.B("\u01b0\u0175\u0198\u01b6\u01ae\u017d\u019c\u0195\u01a0\u017c\u0196\u0182\u01c7\u01b3\u01a2\u01a3\u0189\u019a\u01c1\u01aa\u01a9\u0183\u0184\u01a0\u01c0\u0195\u01a0\u01a6\u0192\u01b7\u01d7\u01cd\u01aa\u019d\u01ab\u01b6\u01cc\u01bb\u01b8\u01cf\u01e5\u01d5\u01a4\u01dd\u01b8\u01a9\u01da\u01aa\u01a4\u01c7\u01b9\u01bb\u01ca\u01c9\u01b6\u01b7", (byte) 0x62, 0x42);
                        encodedStrings[4] = StringDecoder7.C("\u053f\u0549\u0513\u0523\u0517\u0547\u054b\u0547\u0514\u053b\u0531\u055d\u0558\u054c\u054c\u054b\u0540\u0557\u0533\u0546\u055b\u0540\u0559\u051d\u053a\u053a\u054c\u0562\u052f\u054d\u055d\u055f\u055c\u056c\u054a\u0543\u0561\u0545\u0563\u0577\u054d\u055a\u055a\u0543", (byte) 0x62, 0x43);
                        encodedStrings[5] = StringDecoder7.A("\u0175\u0177\u0177\u01aa\u0199\u0173\u0196\u0195\u01b6\u0192\u01c7\u01a2\u01a9\u0186\u019e\u01bf\u01ad\u01a2\u01c6\u01b0\u01a9\u01c3\u01d2\u01c2\u01a9\u01c5\u01a0\u018d\u01d8\u01d1\u0191\u01db\u0193\u01d6\u019e\u01b1\u01df\u01d3\u01bd\u01ac\u019b\u01ba\u01d8\u01ab", (byte) 0x62, 0x41);
                        encodedStrings[6] = StringDecoder7.E("\u0571\u0585\u0572\u0597\u0556\u059b\u0570\u0590\u056d\u058c\u0573\u055f\u057d\u059c\u056d\u055c\u05a0\u0592\u059b\u0579\u05a5\u0586\u05a2\u05ac\u058f\u05a2\u056f\u05ad\u0580\u0586\u0571\u05ae", (byte) 0x62, 0x45);
                        encodedStrings[7] = StringDecoder7.E("\u058b\u0550\u0573\u0591\u0589\u0558\u0577\u0570\u057b\u0557\u0573\u057f\u055e\u055d\u0583\u0564\u0566\u0571\u0574\u05a7\u0584\u0588\u0565\u056b\u056e\u0570\u05ab\u058d\u058f\u059d\u05b1\u05b6", (byte) 0x62, 0x45);
                        encodedStrings[8] = StringDecoder7.B("\u01a6\u0178\u01b5\u017f\u01be\u01ac\u01b6\u01c2\u01a2\u0182\u01a2\u018b", (byte) 0x62, 0x42);
                        encodedStrings[9] = StringDecoder7.D("\u0510\u052d\u0546\u0511\u0513\u0528\u052c\u0556\u0534\u055c\u053a\u0523", (byte) 0x62, 0x44);
                        encodedStrings[10] = StringDecoder7.E("\u058c\u0577\u0556\u055a\u0593\u0572\u0566\u056d\u055c\u058b\u0569\u0566", (byte) 0x62, 0x45);
                        encodedStrings[11] = StringDecoder7.A("\u01b0\u0175\u0198\u01b6\u01ae\u017d\u019c\u0195\u01a0\u017c\u0199\u019e\u0186\u0185\u0189\u01a3\u01a4\u018a\u01a7\u0199\u018c\u01bc\u01d1\u01d3\u0193\u0195\u01a7\u01d2\u01b2\u01d3\u0192\u01c6", (byte) 0x62, 0x41);
                        encodedStrings[12] = StringDecoder7.D("\u051c\u0546\u0549\u0554\u054c\u0543\u053a\u0515\u0518\u0548\u054c\u0523", (byte) 0x62, 0x44);
                        encodedStrings[13] = StringDecoder7.B("\u0191\u0198\u017e\u0176\u01b0\u019d\u0191\u01bf\u0195\u019d\u01c1\u01b8\u01be\u01c6\u019e\u01a0\u01b7\u018b\u01c8\u01c2\u01c7\u019c\u01af\u01ce\u01c1\u01a6\u01d3\u01a9\u0195\u01ba\u0194\u01d6\u01c7\u01a8\u01db\u01bd\u01a9\u01bb\u01ad\u01b8\u01a1\u01d8\u01d3\u01c8\u01a1\u01d7\u01db\u01b7\u01da\u01db\u01df\u01bc\u01f0\u01df\u01b6\u01b7", (byte) 0x62, 0x42);
                        encodedStrings[14] = StringDecoder7.E("\u0573\u056c\u0557\u0565\u0551\u0572\u0578\u0557\u058f\u057e\u059f\u0566", (byte) 0x62, 0x45);
                        encodedStrings[15] = StringDecoder7.A("\u0174\u01ba\u01b5\u017e\u018c\u01bf\u017d\u018e\u0182\u0191\u01c3\u0196\u017e\u0196\u01cb\u018b\u01c2\u01ac\u018a\u01c3\u01a9\u01a9\u0196\u0197", (byte) 0x62, 0x41);
                        encodedStrings[16] = StringDecoder7.F("\u0584\u0596\u0598\u054c\u0576\u054e\u0570\u0596\u056d\u055f\u056f\u059e\u057f\u059f\u059e\u059f\u0576\u0562\u0579\u059e\u057a\u0584\u0571\u0572", (byte) 0x62, 0x46);
                        encodedStrings[17] = StringDecoder7.E("\u058e\u0599\u0556\u0557\u056d\u055a\u0577\u0559\u058f\u055e\u058c\u059b\u0599\u0570\u0592\u0590\u0566\u0593\u05a9\u0586\u0565\u05aa\u0571\u0572", (byte) 0x62, 0x45);
                        encodedStrings[18] = StringDecoder7.A("\u01b4\u01a6\u019d\u01b1\u01aa\u018c\u01b7\u017e\u0195\u0180\u0178\u01ba\u01a9\u01be\u019a\u01ac\u0184\u01a4\u01c1\u01ae\u01a5\u01b1\u01d2\u01c8\u01b2\u01d6\u0193\u01c2\u01d9\u01a1\u01a4\u01b1\u01bc\u01cd\u01b0\u01bd\u01b2\u01c2\u01de\u01df\u01d5\u01a5\u01d3\u019d\u01c4\u01bc\u01e3\u01d7\u01a8\u01c1\u01a8\u01bc\u01a6\u01df\u01b6\u01b7", (byte) 0x62, 0x41);
                        encodedStrings[19] = StringDecoder7.B("\u01ab\u01b4\u01be\u01bb\u01b8\u0189\u019d\u01b5\u018e\u0193\u0186\u01c0\u01a5\u01a2\u0186\u01c2\u0195\u018c\u0198\u019a\u01ce\u01cf\u01a8\u01be\u019e\u01a8\u018e\u01b5\u01a9\u01b3\u01c5\u01c3\u01d9\u01a5\u01bd\u01cf\u01d5\u01ac\u01bb\u01b2\u01cc\u01b8\u01be\u01ab", (byte) 0x62, 0x42);
                        encodedStrings[20] = StringDecoder7.B("\u01b4\u01a6\u019d\u01b1\u01aa\u018c\u01b7\u017e\u0195\u0180\u0178\u01ba\u01a9\u01be\u019a\u01ac\u0184\u01a4\u01c1\u01ae\u01a5\u01ab\u01ab\u01a8\u01cf\u01d1\u01ae\u01d6\u01a4\u01cf\u01ca\u0197\u01cb\u01d3\u01b8\u01d2\u01bb\u01d0\u01bc\u01d2\u01cf\u01d0\u01d5\u01d6\u01d1\u01d8\u01b2\u01df\u01e6\u01a4\u01da\u01dc\u01c6\u01ef\u01b6\u01b7", (byte) 0x62, 0x42);
                        encodedStrings[21] = StringDecoder7.B("\u01ab\u01b4\u01be\u01bb\u01b8\u0189\u019d\u01b5\u018e\u0193\u0178\u0190\u0190\u0192\u01bf\u01a6\u0185\u01a2\u01c1\u0199\u01c0\u01ce\u01a1\u0189\u01a6\u01c5\u018f\u01d5\u01a8\u0191\u018c\u01ba\u0192\u01b8\u019e\u019f\u01bc\u01a1\u01d0\u01cb\u01bc\u01c1\u01be\u01ab", (byte) 0x62, 0x42);
                        encodedStrings[22] = StringDecoder7.A("\u0184\u01b5\u01ab\u0199\u01bd\u01bf\u01be\u01b8\u01a0\u019e\u0185\u01ba\u0186\u0193\u01a8\u01ca\u0198\u01c5\u01a2\u01ad\u01c4\u018e\u01a2\u0192\u019f\u0190\u018d\u01c4\u01b8\u01cb\u01c5\u0192\u01c9\u019c\u01b0\u019a\u01dd\u01bd\u019b\u01b2\u019a\u01c0\u01e7\u01a7\u01c7\u01dc\u01d7\u01cc\u01eb\u01bf\u01da\u01c3\u01da\u01df\u01b6\u01b7", (byte) 0x62, 0x41);
                        encodedStrings[23] = StringDecoder7.B("\u01ba\u0194\u019f\u01c0\u01a9\u01b5\u01ab\u018f\u017e\u01bb\u019c\u0179\u01c6\u01a8\u0183\u01c9\u0183\u01ac\u01ca\u01a3\u01a4\u01af\u018c\u01d2\u01aa\u01b5\u01d5\u01af\u01a9\u018f\u01ae\u01c3\u01d9\u01ad\u01b0\u01ce\u0196\u01be\u01b4\u01b1\u01d2\u01ce\u01d3\u01af\u01d3\u01a9\u01c6\u01ea\u01c8\u01bd\u01ce\u01cc\u01db\u01ac\u01de\u01b2\u01c4\u01e1\u01c2\u01a9\u01c9\u01e9\u01d6\u01cb\u01f1\u01f1\u01eb\u01f2\u01d0\u0202\u01fa\u01bf\u01d5\u01de\u01d2\u01cb", (byte) 0x62, 0x42);
                        encodedStrings[24] = StringDecoder7.F("\u0556\u0593\u059a\u0598\u0593\u056a\u058a\u056a\u0597\u0572\u0558\u0566", (byte) 0x62, 0x46);
                        encodedStrings[25] = StringDecoder7.D("\u052d\u0525\u0511\u054b\u0510\u055a\u050c\u052a\u054c\u051c\u0526\u0523", (byte) 0x62, 0x44);
                        encodedStrings[26] = StringDecoder7.C("\u0520\u0514\u0543\u0550\u0539\u0528\u0549\u0511\u0524\u054e\u0535\u051f\u053a\u0534\u0541\u0559\u053c\u052e\u0566\u055c\u053e\u054a\u0520\u0537\u0528\u053f\u0528\u0543\u052e\u0543\u0550\u0544\u053d\u0569\u0535\u054b\u0573\u0562\u0544\u0548\u0577\u055c\u0552\u0577\u0550\u057d\u0555\u056f\u056e\u055d\u057c\u0546\u0554\u0551\u054e\u054f", (byte) 0x62, 0x43);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0186\u017c\u01a8\u0175\u0180\u0197\u019c\u0183\u01c0\u0199\u018e\u018b", (byte) 0x62, 0x41);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0597\u0596\u0591\u056f\u0587\u0578\u0566\u058c\u057c\u0593\u0569\u059b\u0580\u058c\u0573\u0575\u056f\u05a8\u05a0\u0575\u0583\u05a4\u05ac\u05a7\u0599\u057f\u058e\u058c\u056b\u0573\u058f\u057f", (byte) 0x62, 0x46);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave without being declared or wrapped.
            throw rethrow(t);
        }
    }

    /**
     * Builds a public key from X.509-encoded bytes using the shared key factory; the static block
     * uses it for the bundled key.
     */
    public static PublicKey parsePublicKey(byte[] bytes) {
        try {
            return rsaKeyFactory.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (InvalidKeySpecException e) {
            // A malformed encoding becomes an IllegalArgumentException with the slot 11 message
            // and no cause.
            throw new IllegalArgumentException(invalidPublicKeyMessage(invalidPublicKeyIndex, invalidPublicKeySeed ^ invalidPublicKeySeedMask));
        }
    }

    /**
     * Runs input through a new Cipher named by slot 14, initialised with the pair's private key
     * and rsaCipherMode, which is 2 and equals Cipher.DECRYPT_MODE. A fresh Cipher per call means
     * calls share no cipher state, and padding or size errors reach the caller as the declared
     * checked exceptions.
     */
    public static byte[] transformWithPrivateKey(KeyPair keyPair, byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher2 = Cipher.getInstance(cipherTransformation(cipherTransformationIndex, cipherTransformationSeed));
        cipher2.init(rsaCipherMode, keyPair.getPrivate());
        return cipher2.doFinal(input);
    }

    /**
     * Casts to a type parameter, so the compiler lets checked throwables pass while the run time
     * throws the original object unchanged. It never returns; the RuntimeException return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each accessor below links its call site through c(...) once and returns the decrypted string.
    private static String prefixString(int index, long seed) {
        // Cell 0 caches either the call site or the LinkageError from linking it. A failed link is
        // not retried, and every later call throws the same error.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site calls c with this lookup, name and siteType, checks that the resulting
                // target has that type, and keep stores it. If another thread stored first, keep
                // returns that thread's cell instead.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String shape, which siteType and the asType
            // in c supply; a mismatch throws WrongMethodTypeException. The call reaches a(index,
            // seed).
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, leaves through pass unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c for all accessors, so the reflective lookup happens once
        // per class load.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs the exact signature from bootstrapType; a mismatch raises
                // NoSuchMethodException.
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(CryptoUtils.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become LinkageErrors through failure so they can be stored
                // in the same kind of cell.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the stored error when linking failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match the parameters and Object return of c exactly, since findStatic does not
        // convert types.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Shared by all accessors: the call site's target must have this (int, long) String type
        // for site to accept it and for invokeExact to succeed.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String labelString(int index, long seed) {
        // Cell 2; the static block calls it once with slot 17 for LABEL. Cell numbers and slot
        // numbers are counted separately and differ.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String publicKeyHeader(int index, long seed) {
        // Cell 3; the static block calls it with slot 18 for the public key header.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String publicKeyFooter(int index, long seed) {
        // Cell 4; slot 19, the public key footer.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String privateKeyHeader(int index, long seed) {
        // Cell 5; slot 20, the private key header.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String privateKeyFooter(int index, long seed) {
        // Cell 6; slot 21, the private key footer.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String noSuchAlgorithmMessage(int index, long seed) {
        // Cell 7; slot 22, the message for NO_SUCH_ALGORITHM_ERROR.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invalidKeyMessage(int index, long seed) {
        // Cell 8; slot 23, the message for INVALID_KEY_ERROR.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String lineSeparator(int index, long seed) {
        // Cell 9; slot 24, the encoder's line separator.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String keyFactoryAlgorithm(int index, long seed) {
        // Cell 10; slot 25, the key factory algorithm.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String publicKeyResource(int index, long seed) {
        // Cell 11; slot 26, the name of the resource holding the bundled public key.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String digestAlgorithm(int index, long seed) {
        // Cell 12; fingerprint calls it with slot 15 on every call. After the first call it costs
        // a cell read and a cache hit in a(...).
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String keyPairAlgorithm(int index, long seed) {
        // Cell 13; generateKeyPair passes slot 12.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String keyPairFailureMessage(int index, long seed) {
        // Cell 14; reached only when generateKeyPair finds no algorithm, with slot 13.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String signNoDataMessage(int index, long seed) {
        // Cell 15; the empty-list message for sign, slot 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String signFailureMessage(int index, long seed) {
        // Cell 16; the failure message for sign, slot 3.
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String verifyNoDataMessage(int index, long seed) {
        // Cell 17; the empty-list message for verify, slot 0.
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String verifyFailureMessage(int index, long seed) {
        // Cell 18; the failure message for verify, slot 1.
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingHeaderMessage(int index, long seed) {
        // Cell 19; the missing-header message for decodeBetweenMarkers, slot 4.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingFooterMessage(int index, long seed) {
        // Cell 20; the missing-footer message, slot 5.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nullKeyMessage(int index, long seed) {
        // Cell 21; the null-key message for encodeKey, slot 6.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String unsupportedKeyMessage(int index, long seed) {
        // Cell 22; the unsupported-key message for encodeKey, slot 7.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String headerSuffix(int index, long seed) {
        // Cell 23; the text encodeKey places after the label header, slot 8.
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String bodySuffix(int index, long seed) {
        // Cell 24; the text placed after the Base64 body, slot 9.
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String footerSuffix(int index, long seed) {
        // Cell 25; the text placed after the label footer, slot 10.
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String invalidPublicKeyMessage(int index, long seed) {
        // Cell 26; the failure message for parsePublicKey, slot 11.
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String cipherTransformation(int index, long seed) {
        // Cell 27, the last of the 28 cells; the cipher name for transformWithPrivateKey, slot 14.
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Write-once cache cell: value holds a linked object and error holds a LinkageError. Every
     * shown call sets exactly one of them.
     */
    private static final class CallSiteLinker {
        /**
         * There are 28 cells: 0 for prefixString, 1 for the bootstrap handle, and 2 to 27 for the
         * other accessors.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(28);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so the first stored result wins and
            // concurrent linkers all end up using it.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on each call, so a failed link fails the same way every
            // time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Calls the bootstrap with (lookup, name, type) and accepts the result only if it
                // is a CallSite whose target type equals args[2], the MethodType the accessor
                // passed.
                Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite && ((CallSite) callSite).getTarget().type().equals(args[2])) {
                    return callSite;
                }
                // A result that is not a CallSite raises ClassCastException, and a wrong type
                // raises WrongMethodTypeException; both are wrapped below.
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                throw new WrongMethodTypeException();
            } catch (Error e) {
                // Errors, including LinkageErrors, pass through unchanged. Any other throwable,
                // such as the RuntimeException from c, becomes BootstrapMethodError, which
                // accessors catch as a LinkageError.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                int param = 0;
                Class<?>[] params = bootstrap.type().parameterArray();
                if (params.length >= 2) {
                    if (params[param++] == MethodHandles.Lookup.class) {
                        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                    }
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // Converts a reflective exception into a LinkageError. A cause that is already a
            // LinkageError is returned as is; otherwise the error class follows the exception
            // type, falling back to IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Starts with the generic error and replaces it for each of the three specific
            // exception types.
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original exception's cause when it has one, and the
            // exception itself otherwise.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Uses the same unchecked-cast rethrow as rethrow, applied after invokeExact so
            // checked exceptions from a(...) reach callers without being wrapped.
            throw (T) t;
        }
    }
}
