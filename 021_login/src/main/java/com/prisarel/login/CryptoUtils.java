/*
 * Provides the login code's key and signature helpers. They convert keys to and from
 * marker-wrapped MIME Base64 text, sign and verify byte chunks, hash a key string with a nonce and
 * a public key into radix text, generate key pairs and decrypt with a private key. The messages,
 * algorithm names and marker strings these helpers use are fetched at run time through
 * linkedString0 to linkedString26. Each of those lazily links its own MutableCallSite in a slot of
 * CallSiteLinker.cells and invokes it with an (index, key) pair that selects and unlocks one entry
 * of encryptedStrings. The static initializer must run in its written order: it sizes the two
 * string arrays, fills encryptedStrings, then resolves the public constants, the key factory and
 * last the server public key, which needs the key factory.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtils {
    /**
     * Bytes reserved per value in toBytes; multiplied by the number of arguments to size the
     * buffer that putLong fills.
     */
    private static int longByteCount;
    private static long verifyFailedMessageKey;
    private static long keyPairAlgorithmKey;
    /**
     * Built once in the static block and shared by every encodeBase64 call; Base64.Encoder
     * instances are thread-safe, so concurrent callers can share it.
     */
    private static final Base64.Encoder mimeEncoder;
    private static long privateEndKey;
    private static long footerSuffixKey;
    private static long endMissingMessageKey;
    private static int signFailedMessageIndexMask;
    private static long lineSeparatorKeyMask;
    private static int headerSuffixIndex;
    private static long lineSeparatorKey;
    private static long nullKeyMessageKey;
    private static long invalidKeyMessageKey;
    /**
     * Rotating 0 by any distance yields 0, and & ~0 changes nothing, so this index is 0; unlike
     * most index fields it is set at its declaration rather than in the static block.
     */
    private static int verifyNoDataMessageIndex = (0 >>> 162 | 0 << ~162 + 1) & ~0;
    private static int publicKeyResourceIndex;
    private static long stringKey;
    /**
     * Zero-length array shared by callers: emptyBytesLength is a rotation of 0, which is 0, so the
     * array holds no elements that could be changed.
     */
    public static final byte[] emptyBytes;
    private static long signatureErrorKey;
    private static int nullKeyMessageIndex;
    private static int decryptTransformationIndex;
    private static int cipherAlgorithmIndex;
    private static int beginMissingMessageIndex;
    private static long signFailedMessageKey;
    private static int signNoDataMessageIndex;
    private static long verifyFailedMessageKeyMask;
    /**
     * Per-index cache of decrypted text, filled lazily by the string decryption method; a null
     * slot means that entry has not been decrypted yet. It must be allocated before the first
     * linkedString call.
     */
    private static String[] decryptedCache;
    /**
     * Operation mode handed to Cipher.init in decryptWithPrivateKey.
     */
    private static int cipherMode;
    private static int unsupportedKeyErrorIndex;
    /**
     * Radix used by toRadixString; BigInteger.toString falls back to base 10 when this lies
     * outside Character.MIN_RADIX to Character.MAX_RADIX.
     */
    private static int radix;
    /**
     * Begin and end text that encodeKey wraps around an encoded PrivateKey, and that a caller can
     * pass to decodeMarkedKey to unwrap it again.
     */
    public static final Pair<String, String> privateKeyMarkers;
    private static long keyFactoryAlgorithmKeyMask;
    private static long decryptTransformationKeyMask;
    /**
     * Set at its declaration; XORed with verifyNoDataMessageKeyMask before being passed to
     * linkedString24.
     */
    private static long verifyNoDataMessageKey = Long.reverse(-1280533481913513524L);
    private static long privateEndKeyMask;
    /**
     * One exception instance created during class initialization and shared, so its stack trace
     * records the static initializer, not the place where it is later thrown.
     */
    public static final GeneralSecurityException unsupportedKeyError;
    private static int beginMissingMessageIndexMask;
    private static int signNoDataMessageIndexMask;
    private static long signatureAlgorithmKey;
    private static long invalidKeyMessageKeyMask;
    public static final String signatureAlgorithm;
    /**
     * Read by toPublicKey, so it must be assigned before serverPublicKey is built; the static
     * block creates it first for that reason.
     */
    private static final KeyFactory keyFactory;
    private static long nullKeyMessageKeyMask;
    private static long cipherAlgorithmKey;
    /**
     * Line length given to getMimeEncoder; the JDK rounds it down to a multiple of 4 and adds no
     * line breaks when the result is 0 or less.
     */
    private static int mimeLineLength;
    public static final String cipherAlgorithm;
    private static long headerSuffixKey;
    private static long publicEndKey;
    private static long signatureErrorKeyMask;
    private static long keyPairErrorMessageKey;
    private static int endMissingMessageIndex;
    private static int keyFactoryAlgorithmIndex;
    private static int signatureAlgorithmIndex;
    public static final Pair<String, String> publicKeyMarkers;
    private static int signatureErrorIndex;
    private static long privateBeginKey;
    private static long decryptTransformationKey;
    private static int toBytesLoopStart;
    /**
     * Base64 text of each encrypted entry, indexed the same way as decryptedCache; initStringTable
     * fills it before any lookup.
     */
    private static String[] encryptedStrings;
    private static int footerSuffixIndexMask;
    private static long digestAlgorithmKey;
    private static int publicBeginIndexMask;
    private static long publicEndKeyMask;
    private static long signNoDataMessageKey;
    private static long endMissingMessageKeyMask;
    private static long privateBeginKeyMask;
    private static int keyPairErrorMessageIndex;
    /**
     * Loaded from a bundled resource during class initialization; if loading or parsing fails,
     * class initialization fails and the class cannot be used afterwards.
     */
    private static final PublicKey serverPublicKey;
    private static int verifyLoopStart;
    private static long publicKeyResourceKey;
    /**
     * Length of decryptedCache; any index a linkedString call passes must be below it.
     */
    private static int decryptedCacheSize;
    public static final GeneralSecurityException signatureError;
    private static long keyPairErrorMessageKeyMask;
    private static long signatureAlgorithmKeyMask;
    private static int privateEndIndex;
    private static long digestAlgorithmKeyMask;
    private static long publicBeginKey;
    private static int publicKeyResourceIndexMask;
    private static long verifyNoDataMessageKeyMask = Long.reverse(2449958197289549824L);
    private static int emptyBytesLength;
    private static long unsupportedKeyErrorKeyMask;
    private static int verifyFailedMessageIndex;
    private static long footerPrefixKey;
    private static int lineSeparatorIndex;
    private static int signLoopStart;
    private static int signFailedMessageIndex;
    private static int keyPairAlgorithmIndex;
    private static int privateBeginIndex;
    private static int invalidKeyMessageIndex;
    private static long keyTypeMessageKey;
    /**
     * Length of encryptedStrings, which must match decryptedCache so that one index addresses both
     * arrays.
     */
    private static int encryptedStringsSize;
    private static int keyTypeMessageIndexMask;
    private static int digestAlgorithmIndex;
    /**
     * Added to the end-marker position in decodeMarkedKey before the end-of-payload check and the
     * substring.
     */
    private static int endMarkerOffset;
    private static int publicBeginIndex;
    private static int publicEndIndex;
    private static int footerPrefixIndex;
    private static long keyFactoryAlgorithmKey;
    private static long footerPrefixKeyMask;
    private static long unsupportedKeyErrorKey;
    private static int footerSuffixIndex;
    private static long beginMissingMessageKey;
    private static int keyTypeMessageIndex;

    static {
        // Each int field below comes from Integer.reverse or from the expression (x >>> n | x <<
        // -n), which rotates x right by n mod 32; ~n + 1 equals -n, and & ~0 leaves a value
        // unchanged.
        verifyLoopStart = Integer.reverse(0);
        verifyFailedMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        // Each long key is the Long.reverse of a constant; some call sites XOR it with its
        // matching mask before use, and others pass it unchanged.
        verifyFailedMessageKey = Long.reverse(-1280533481913513524L);
        verifyFailedMessageKeyMask = Long.reverse(2449958197289549824L);
        signNoDataMessageIndex = (262144 >>> 49 | 262144 << ~49 + 1) & ~0;
        // Rotating -1 gives -1 again, so this mask and the other rotated -1 masks keep every bit
        // of the index they are ANDed with; Integer.reverse(-1), used for keyTypeMessageIndexMask,
        // also gives -1.
        signNoDataMessageIndexMask = (-1 >>> 222 | -1 << -222) & ~0;
        signNoDataMessageKey = Long.reverse(-3730491679203063348L);
        // A rotation of 0, so this start value is 0.
        signLoopStart = 0 >>> 202 | 0 << -202;
        signFailedMessageIndex = 768 >>> 232 | 768 << ~232 + 1;
        signFailedMessageIndexMask = -1 >>> 178 | -1 << -178;
        signFailedMessageKey = Long.reverse(-3730491679203063348L);
        longByteCount = Integer.reverse(268435456);
        toBytesLoopStart = 0 >>> 49 | 0 << -49;
        beginMissingMessageIndex = Integer.reverse(536870912);
        beginMissingMessageIndexMask = (-1 >>> 138 | -1 << ~138 + 1) & ~0;
        beginMissingMessageKey = Long.reverse(-3730491679203063348L);
        endMarkerOffset = Integer.reverse(Integer.MIN_VALUE);
        endMissingMessageIndex = (10485760 >>> 245 | 10485760 << ~245 + 1) & ~0;
        endMissingMessageKey = Long.reverse(-1280533481913513524L);
        endMissingMessageKeyMask = Long.reverse(2449958197289549824L);
        nullKeyMessageIndex = (12582912 >>> 245 | 12582912 << ~245 + 1) & ~0;
        nullKeyMessageKey = Long.reverse(-1280533481913513524L);
        nullKeyMessageKeyMask = Long.reverse(2449958197289549824L);
        keyTypeMessageIndex = -1073741823 >>> 158 | -1073741823 << ~158 + 1;
        keyTypeMessageIndexMask = Integer.reverse(-1);
        keyTypeMessageKey = Long.reverse(-3730491679203063348L);
        headerSuffixIndex = Integer.reverse(268435456);
        headerSuffixKey = Long.reverse(-3730491679203063348L);
        footerPrefixIndex = 576 >>> 134 | 576 << ~134 + 1;
        footerPrefixKey = Long.reverse(-1280533481913513524L);
        footerPrefixKeyMask = Long.reverse(2449958197289549824L);
        footerSuffixIndex = (167772160 >>> 88 | 167772160 << -88) & ~0;
        footerSuffixIndexMask = (-1 >>> 20 | -1 << -20) & ~0;
        footerSuffixKey = Long.reverse(-3730491679203063348L);
        invalidKeyMessageIndex = Integer.reverse(-805306368);
        invalidKeyMessageKey = Long.reverse(-1280533481913513524L);
        invalidKeyMessageKeyMask = Long.reverse(2449958197289549824L);
        keyPairAlgorithmIndex = Integer.reverse(805306368);
        keyPairAlgorithmKey = Long.reverse(-3730491679203063348L);
        keyPairErrorMessageIndex = Integer.reverse(-1342177280);
        keyPairErrorMessageKey = Long.reverse(-1280533481913513524L);
        keyPairErrorMessageKeyMask = Long.reverse(2449958197289549824L);
        radix = Integer.reverse(134217728);
        decryptTransformationIndex = Integer.reverse(1879048192);
        decryptTransformationKey = Long.reverse(-1280533481913513524L);
        decryptTransformationKeyMask = Long.reverse(2449958197289549824L);
        cipherMode = Integer.reverse(1073741824);
        digestAlgorithmIndex = Integer.reverse(-268435456);
        digestAlgorithmKey = Long.reverse(-1280533481913513524L);
        digestAlgorithmKeyMask = Long.reverse(2449958197289549824L);
        decryptedCacheSize = (-671088640 >>> 187 | -671088640 << -187) & ~0;
        encryptedStringsSize = Integer.reverse(-671088640);
        cipherAlgorithmIndex = Integer.reverse(134217728);
        cipherAlgorithmKey = Long.reverse(-3730491679203063348L);
        signatureAlgorithmIndex = Integer.reverse(-2013265920);
        signatureAlgorithmKey = Long.reverse(-1280533481913513524L);
        signatureAlgorithmKeyMask = Long.reverse(2449958197289549824L);
        publicBeginIndex = Integer.reverse(1207959552);
        publicBeginIndexMask = (-1 >>> 141 | -1 << -141) & ~0;
        publicBeginKey = Long.reverse(-3730491679203063348L);
        publicEndIndex = Integer.reverse(-939524096);
        publicEndKey = Long.reverse(-1280533481913513524L);
        publicEndKeyMask = Long.reverse(2449958197289549824L);
        privateBeginIndex = (10 >>> 63 | 10 << ~63 + 1) & ~0;
        privateBeginKey = Long.reverse(-1280533481913513524L);
        privateBeginKeyMask = Long.reverse(2449958197289549824L);
        privateEndIndex = (344064 >>> 238 | 344064 << -238) & ~0;
        privateEndKey = Long.reverse(-1280533481913513524L);
        privateEndKeyMask = Long.reverse(2449958197289549824L);
        signatureErrorIndex = 1610612737 >>> 156 | 1610612737 << -156;
        signatureErrorKey = Long.reverse(-1280533481913513524L);
        signatureErrorKeyMask = Long.reverse(2449958197289549824L);
        unsupportedKeyErrorIndex = 736 >>> 69 | 736 << -69;
        unsupportedKeyErrorKey = Long.reverse(-1280533481913513524L);
        unsupportedKeyErrorKeyMask = Long.reverse(2449958197289549824L);
        emptyBytesLength = (0 >>> 168 | 0 << ~168 + 1) & ~0;
        mimeLineLength = Integer.reverse(838860800);
        lineSeparatorIndex = Integer.reverse(402653184);
        lineSeparatorKey = Long.reverse(-1280533481913513524L);
        lineSeparatorKeyMask = Long.reverse(2449958197289549824L);
        keyFactoryAlgorithmIndex = (50 >>> 225 | 50 << -225) & ~0;
        keyFactoryAlgorithmKey = Long.reverse(-1280533481913513524L);
        keyFactoryAlgorithmKeyMask = Long.reverse(2449958197289549824L);
        publicKeyResourceIndex = Integer.reverse(1476395008);
        publicKeyResourceIndexMask = (-1 >>> 126 | -1 << -126) & ~0;
        publicKeyResourceKey = Long.reverse(-3730491679203063348L);
        // Both arrays must exist before initStringTable fills encryptedStrings and before the
        // first linkedString call reads or writes decryptedCache, so these two lines come first.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Fills encryptedStrings; every linkedString call below depends on it.
        initStringTable();
        // Each linkedString method owns its own slot in CallSiteLinker.cells, so the first call
        // here links that site and later calls reuse it.
        cipherAlgorithm = linkedString0(cipherAlgorithmIndex, cipherAlgorithmKey);
        signatureAlgorithm = linkedString1(signatureAlgorithmIndex, signatureAlgorithmKey ^ signatureAlgorithmKeyMask);
        // Each Pair holds the begin marker first and the end marker second; encodeKey and
        // decodeMarkedKey read them in that order.
        publicKeyMarkers = Pair.of(linkedString2(publicBeginIndex & publicBeginIndexMask, publicBeginKey),
                linkedString3(publicEndIndex, publicEndKey ^ publicEndKeyMask));
        privateKeyMarkers = Pair.of(linkedString4(privateBeginIndex, privateBeginKey ^ privateBeginKeyMask),
                linkedString5(privateEndIndex, privateEndKey ^ privateEndKeyMask));
        signatureError = new GeneralSecurityException(linkedString6(signatureErrorIndex, signatureErrorKey ^ signatureErrorKeyMask));
        unsupportedKeyError = new GeneralSecurityException(linkedString7(unsupportedKeyErrorIndex, unsupportedKeyErrorKey ^ unsupportedKeyErrorKeyMask));
        emptyBytes = new byte[emptyBytesLength];
        // The line separator comes from the string table and is passed as UTF-8 bytes;
        // getMimeEncoder throws IllegalArgumentException if the separator contains a Base64
        // alphabet character, which would fail class initialization.
        mimeEncoder = Base64.getMimeEncoder(mimeLineLength, linkedString8(lineSeparatorIndex, lineSeparatorKey ^ lineSeparatorKeyMask).getBytes(StandardCharsets.UTF_8));
        try {
            // A JVM without this algorithm aborts class initialization, because the class cannot
            // parse public keys without it.
            keyFactory = KeyFactory.getInstance(linkedString9(keyFactoryAlgorithmIndex, keyFactoryAlgorithmKey ^ keyFactoryAlgorithmKeyMask));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        try {
            // Loads the named resource, turns it into bytes and parses them as an X.509 public
            // key. IOException and NullPointerException are wrapped in RuntimeException, while an
            // IllegalArgumentException from toPublicKey propagates unwrapped; either way class
            // initialization fails.
            serverPublicKey = CryptoUtils.toPublicKey(EmbeddedResources.toBytes(EmbeddedResources.load(linkedString10(publicKeyResourceIndex & publicKeyResourceIndexMask, publicKeyResourceKey))));
        } catch (IOException | NullPointerException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static byte[] decodeMarkedKey(String key, Pair<String, String> pair) {
        // indexOf returns -1 when the begin marker is absent, and that is the only case rejected
        // here.
        int begin = key.indexOf(pair.getFirst());
        if (begin < 0) {
            throw new IllegalArgumentException(linkedString11(beginMissingMessageIndex & beginMissingMessageIndexMask, beginMissingMessageKey));
        }
        int beginLength = pair.getFirst().length();
        // The end marker is searched only after the begin marker's text, so the begin marker
        // cannot match as its own end. Example with begin XX and end YY in XXabYY: begin is 0,
        // beginLength is 2, indexOf(YY, 2) is 4, and end is 4 plus endMarkerOffset.
        int end = key.indexOf(pair.getSecond(), begin + beginLength) + endMarkerOffset;
        // A missing end marker makes indexOf return -1; this check rejects any end value of 0 or
        // less.
        if (end <= 0) {
            throw new IllegalArgumentException(linkedString12(endMissingMessageIndex, endMissingMessageKey ^ endMissingMessageKeyMask));
        }
        // The text between the markers goes to the MIME decoder, which skips line separators and
        // other characters outside the Base64 alphabet, so the wrapped lines that encodeKey writes
        // decode back to the key bytes.
        return CryptoUtils.decodeBase64(key.substring(begin + beginLength, end));
    }

    /**
     * Parses DER bytes in X.509 SubjectPublicKeyInfo form with the shared keyFactory, so only keys
     * of the algorithm that keyFactory was created for can be produced.
     */
    public static PublicKey toPublicKey(byte[] key) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(key));
        } catch (InvalidKeySpecException ex) {
            // Bytes the factory cannot parse become IllegalArgumentException; the original
            // InvalidKeySpecException is not attached as the cause.
            throw new IllegalArgumentException(linkedString13(invalidKeyMessageIndex, invalidKeyMessageKey ^ invalidKeyMessageKeyMask));
        }
    }

    /**
     * Concatenates the longs in argument order, each written big-endian with the most significant
     * byte first; with no arguments the result is empty. For toBytes(1L), the last byte written is
     * 1 and the seven before it are 0.
     */
    public static byte[] toBytes(long... values) {
        // ByteBuffer.allocate zero-fills the array, and writing starts at position 0.
        ByteBuffer buffer = ByteBuffer.allocate(longByteCount * values.length).order(ByteOrder.BIG_ENDIAN);
        for (long value : values) {
            buffer.putLong(value);
        }
        return buffer.array();
    }

    /**
     * mimeEncoder wraps the output into lines and puts the separator only between lines, never
     * after the last one.
     */
    public static String encodeBase64(byte[] value) {
        return mimeEncoder.encodeToString(value);
    }

    /**
     * The algorithm name comes from the string table; a JVM without it raises RuntimeException
     * carrying the original cause. initialize throws InvalidParameterException for a size the
     * provider does not support.
     */
    public static KeyPair generateKeyPair(int keySize) {
        KeyPairGenerator generator;
        try {
            generator = KeyPairGenerator.getInstance(linkedString14(keyPairAlgorithmIndex, keyPairAlgorithmKey));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(linkedString15(keyPairErrorMessageIndex, keyPairErrorMessageKey ^ keyPairErrorMessageKeyMask), ex);
        }
        generator.initialize(keySize);
        return generator.generateKeyPair();
    }

    public static byte[] decodeBase64(String value) {
        // Creates a new MIME decoder for each call. As decodeMarkedKey relies on, it ignores line
        // breaks and non-alphabet characters, but it throws IllegalArgumentException for malformed
        // padding.
        return Base64.getMimeDecoder().decode(value);
    }

    /**
     * Produces the text that decodeMarkedKey reads back: the begin marker, the header suffix, the
     * MIME Base64 of key.getEncoded(), the footer prefix, the end marker and the footer suffix, in
     * that order.
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(linkedString16(nullKeyMessageIndex, nullKeyMessageKey ^ nullKeyMessageKeyMask));
        }
        final Pair<String, String> pair;
        // PublicKey is tested first, so a key object that implements both interfaces gets the
        // public markers.
        if (key instanceof PublicKey) {
            pair = CryptoUtils.publicKeyMarkers;
        } else if (key instanceof PrivateKey) {
            pair = CryptoUtils.privateKeyMarkers;
        } else {
            throw new IllegalArgumentException(linkedString17(keyTypeMessageIndex & keyTypeMessageIndexMask, keyTypeMessageKey));
        }

        // Because encodeBase64 adds no separator after its last line, the footer prefix directly
        // follows the final Base64 characters.
        return pair.getFirst() + linkedString18(headerSuffixIndex, headerSuffixKey) + CryptoUtils.encodeBase64(key.getEncoded()) + linkedString19(footerPrefixIndex, footerPrefixKey ^ footerPrefixKeyMask) + pair.getSecond() + linkedString20(footerSuffixIndex & footerSuffixIndexMask, footerSuffixKey);
    }

    /**
     * Feeds every chunk, in argument order, into one Signature, so the result covers their
     * concatenation: the chunks {ab},{c} and {a},{bc} give the same signature input. The algorithm
     * comes from the caller, not the string table.
     */
    public static byte[] sign(String algorithm, PrivateKey privateKey, byte[]... data) {
        // At least one chunk is required.
        if (data.length == 0) {
            throw new IllegalArgumentException(linkedString21(signNoDataMessageIndex & signNoDataMessageIndexMask, signNoDataMessageKey));
        }
        try {
            final Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            for (byte[] entry : data) {
                signature.update(entry);
            }
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(linkedString22(signFailedMessageIndex & signFailedMessageIndexMask, signFailedMessageKey));
        }
    }

    /**
     * The digest input is the UTF-8 bytes of key, then the nonce, then the encoded public key; any
     * other order gives a different hash, so every party computing it must use this order.
     */
    public static String hashKey(String key, byte[] nonce, PublicKey publicKey) {
        try {
            final MessageDigest digest = MessageDigest.getInstance(linkedString23(digestAlgorithmIndex, digestAlgorithmKey ^ digestAlgorithmKeyMask));
            digest.update(key.getBytes(StandardCharsets.UTF_8));
            digest.update(nonce);
            final byte[] encodedPublicKey = publicKey.getEncoded();
            digest.update(encodedPublicKey);
            // toRadixString reads the digest as a signed number, so the text may start with '-'
            // and has no digits for leading zero bytes.
            return CryptoUtils.toRadixString(digest.digest());
        } catch (NoSuchAlgorithmException ex) {
            // A missing digest algorithm is treated as impossible and raised as an AssertionError
            // instead of a checked exception.
            throw new AssertionError(ex);
        }
    }

    /**
     * Mirrors sign: the same chunks in the same order, checked with the matching public key and
     * algorithm, make verify return true.
     */
    public static boolean verifySignature(String algorithm, PublicKey publicKey, byte[] signature, byte[]... data) {
        // As in sign, at least one chunk is required.
        if (data.length == 0) {
            throw new IllegalArgumentException(linkedString24(verifyNoDataMessageIndex, verifyNoDataMessageKey ^ verifyNoDataMessageKeyMask));
        }
        try {
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            for (byte[] datum : data) {
                verifier.update(datum);
            }
            // A well-formed but wrong signature returns false; a malformed one makes verify throw
            // SignatureException, which the catch below turns into IllegalArgumentException.
            return verifier.verify(signature);
        } catch (GeneralSecurityException ex) {
            throw new IllegalArgumentException(linkedString25(verifyFailedMessageIndex, verifyFailedMessageKey ^ verifyFailedMessageKeyMask));
        }
    }

    /**
     * Decrypts data with only the private half of keyPair, using a transformation from the string
     * table; provider and padding exceptions reach the caller as checked exceptions and are not
     * wrapped.
     */
    public static byte[] decryptWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(linkedString26(decryptTransformationIndex, decryptTransformationKey ^ decryptTransformationKeyMask));
        // A new Cipher is created and initialized on every call, so calls share no cipher state.
        cipher.init(cipherMode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    // Decrypts the string table entry at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the DES key for this entry by XORing the caller's key with two constants.
        long desKey = key ^ 0x44L ^ 0x4fa926bd925836a3L;
        // Only the first lookup of an index decrypts; later lookups return the cached text.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70));
            }
            // Splits desKey into 8 bytes, most significant first: for position p, the value is
            // shifted left by 8p and then down by 56. For 0x0102030405060708 this yields the bytes
            // 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (desKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 zero bytes; DESKeySpec uses the first
            // 8 bytes of keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text; its decoded bytes are decrypted and read as UTF-8.
            // An index outside the arrays throws ArrayIndexOutOfBoundsException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the encrypted string table.
    private static void initStringTable() {
        try {
            // The key is kept in a static field as well as used below.
            stringKey = 3715665356954885239L;
            long desKey = stringKey ^ 0x4fa926bd925836a3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (desKey << position * 8 >>> 56);
            }
            // Prepares a decrypting cipher in the same way as the per-entry decryption method.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A count of 1 gives one pass, step 0, which selects case 0 below.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Case 0 fills slots 0 through 26, one for each index the linkedString
                        // calls can ask for.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 5, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 5, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 5, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 5, 65);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 5, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 5, 66);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 5, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through throwException and leaves
            // the static initializer as an initialization error.
            throw throwException(thrown);
        }
    }

    public static PublicKey getServerPublicKey() {
        return CryptoUtils.serverPublicKey;
    }

    // Bootstrap for the string call sites: binds them to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // Finds a static method of CryptoUtils by a name and descriptor built at run time,
            // adapts it with asType to the type the call site asked for, and wraps it in a
            // MutableCallSite whose target could later be replaced.
            return new MutableCallSite(lookup.findStatic(CryptoUtils.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 75, 66), CryptoUtils.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The failure message includes the requested name and type, so it shows which site
            // failed to link.
            throw new RuntimeException(StringDecoder7.C("", (byte) 75, 67) + str + StringDecoder7.F("", (byte) 75, 70) + methodType.toString(), e);
        }
    }

    public static String toRadixString(byte[] value) {
        // BigInteger(byte[]) reads the bytes as a big-endian two's-complement number: {0xFF}
        // becomes -1 and {0x00, 0x01} becomes 1, so inputs of equal length can give texts of
        // different lengths. An empty array throws NumberFormatException.
        return new BigInteger(value).toString(CryptoUtils.radix);
    }

    /**
     * Lets a checked Throwable leave a method without being declared: T is inferred as an
     * unchecked type at the call site and the cast is erased, so the original object is thrown
     * unchanged. The RuntimeException return type only lets callers write throw
     * throwException(...).
     */
    private static <T extends Throwable> RuntimeException throwException(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkedString0(int index, long key) {
        // Slot 0 of CallSiteLinker.cells caches the linked site that supplies cipherAlgorithm.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // Only the first call links; if two threads race, the compareAndSet in keep stores one
        // result and both threads use it.
        if (linked == null) {
            try {
                // Links by calling the bootstrap with this class's lookup, an empty name and the
                // (int, long) String type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored, so every later call rethrows that same error instead
                // of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to equal (int, long) String exactly; the String
            // cast and the argument types here make them match, and site already checked the
            // target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including checked ones, pass through unchanged via pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap handle, which is why the string sites use slot 0 and slots 2
        // to 27.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up the bootstrap by its (Lookup, String, MethodType) Object type; the one
                // handle is shared by all string sites.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CryptoUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection failures are converted to a matching LinkageError and cached just
                // like a linkage failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Returns the cached handle, or rethrows the cached error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameters of bootstrap: the lookup, the call-site name and the requested
        // type.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        // Every string site is linked and invoked with this type.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String linkedString1(int index, long key) {
        // Slot 2 supplies signatureAlgorithm; it is linked and invoked as in linkedString0.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        // Slot 3 supplies the begin marker of publicKeyMarkers.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        // Slot 4 supplies the end marker of publicKeyMarkers.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        // Slot 5 supplies the begin marker of privateKeyMarkers.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        // Slot 6 supplies the end marker of privateKeyMarkers.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        // Slot 7 supplies the message of signatureError.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        // Slot 8 supplies the message of unsupportedKeyError.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        // Slot 9 supplies the line separator of mimeEncoder.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        // Slot 10 supplies the algorithm name for keyFactory.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        // Slot 11 supplies the name of the resource holding the server public key.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        // Slot 12 supplies decodeMarkedKey's message for a missing begin marker.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString12(int index, long key) {
        // Slot 13 supplies decodeMarkedKey's message for a missing end marker.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString13(int index, long key) {
        // Slot 14 supplies toPublicKey's message for unparsable bytes.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString14(int index, long key) {
        // Slot 15 supplies the algorithm name used by generateKeyPair.
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString15(int index, long key) {
        // Slot 16 supplies generateKeyPair's message for a missing algorithm.
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString16(int index, long key) {
        // Slot 17 supplies encodeKey's message for a null key.
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString17(int index, long key) {
        // Slot 18 supplies encodeKey's message for a key that is neither public nor private.
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString18(int index, long key) {
        // Slot 19 supplies the text encodeKey places after the begin marker.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString19(int index, long key) {
        // Slot 20 supplies the text encodeKey places before the end marker.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString20(int index, long key) {
        // Slot 21 supplies the text encodeKey places after the end marker.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString21(int index, long key) {
        // Slot 22 supplies sign's message when no chunks are given.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString22(int index, long key) {
        // Slot 23 supplies sign's message when signing fails.
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString23(int index, long key) {
        // Slot 24 supplies the digest algorithm used by hashKey.
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString24(int index, long key) {
        // Slot 25 supplies verifySignature's message when no chunks are given.
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString25(int index, long key) {
        // Slot 26 supplies verifySignature's message when verification throws.
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString26(int index, long key) {
        // Slot 27, the last of the 28 slots, supplies decryptWithPrivateKey's transformation.
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        /**
         * One slot per linked item. A slot stays null until the first attempt to link it and is
         * never replaced afterwards.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(28);
        /**
         * The linked CallSite or MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * Non-null when linking failed; get rethrows it.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot, so the first stored result wins and a
            // racing thread's result is discarded.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            // Reads the slot back, so each caller gets the winning entry, which may not be the one
            // it built.
            return cells.get(cell);
        }

        Object get() {
            // A failed link throws the same error object on every call.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the type, in the order bootstrapType
                // declares them.
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that is not a CallSite, or whose target has another type, is rejected
                // before it can be cached.
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors such as LinkageError pass through unchanged; any other Throwable is
                // wrapped in BootstrapMethodError below.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Invokes a bootstrap whose first parameter is a Lookup and returns its result passed
         * through an identity handle of the class in arguments[2], which casts the value to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap with fewer than two parameters or whose first parameter type
                // is not Lookup.
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a failed reflective lookup into a LinkageError subtype chosen by the class of
         * the exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // Later checks override earlier ones: IncompatibleClassChangeError is the default and
            // is replaced by the error matching the exception's type; for example,
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause becomes the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked rethrow as throwException; every linkedString method throws
         * through it so that target exceptions keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
