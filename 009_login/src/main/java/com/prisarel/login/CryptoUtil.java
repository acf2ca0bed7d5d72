/*
 * Provides static helpers for signing and verifying byte data, generating key pairs, decrypting
 * with a private key, turning keys into Base64 text framed by begin and end markers and back, and
 * hashing a string, bytes and a public key into a signed base-16 number. Every algorithm name,
 * marker, separator and error message comes from a linkedStringN method at run time. Each such
 * method lazily builds a MutableCallSite whose target a decrypts a Base64 constant chosen by slot
 * index and caches the plain text. The static initializer must run in its written order: slot
 * indices, then the ciphertext table, then the constants, the key factory and the public key read
 * from a bundled resource. The Linkage cells keep each call site, or the error from making it, so
 * later calls reuse the first outcome.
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
 * All members are static and the class keeps its shared state in static fields set once during
 * class initialization, so nothing here needs an instance.
 */
public class CryptoUtil {
    /**
     * The int fields named ...Index hold slot numbers into the two string tables, and each ...Key
     * field, or ...Seed XOR ...Mask pair, is the long handed to a with that slot. The ...IndexMask
     * fields all come out as -1 (a rotation or bit reversal of -1 is still -1), so index & mask
     * leaves the index unchanged.
     */
    private static long verifyErrorKey;
    private static long pairFailureMask;
    /**
     * Set to Integer.reverse(268435456); 268435456 is 2^28, and reversing moves bit 28 to bit 3,
     * giving 8, the byte count of one long written by ByteBuffer.putLong.
     */
    private static int longBytes;
    private static int privateEndIndexMask;
    /**
     * Shared exception instance built once with a message from slot 22; throwing the same object
     * from several places would reuse one stack trace captured at class load.
     */
    public static final GeneralSecurityException signError;
    private static int signErrorIndex;
    private static long mimeSeparatorMask;
    private static int pairAlgorithmIndexMask;
    private static int mimeSeparatorIndex;
    private static long publicBeginMask;
    private static long privateBeginSeed;
    private static long publicBeginSeed;
    private static int signStart;
    private static long publicEndSeed;
    private static int signEmptyIndex;
    public static final String KEY_ALGORITHM_DIGEST;
    private static int privateBeginIndex;
    private static long startMarkerMask;
    /**
     * Integer.reverse(-671088640) sets bits 0, 1, 3 and 4, giving 27, the length of
     * picoEncryptedStrings and one more than the highest slot index used (26).
     */
    private static int encryptedCount;
    private static long embeddedKeySeed;
    private static long nullKeySeed;
    private static int publicEndIndex;
    private static long signEmptyMask;
    private static long verifyFailKey;
    public static final GeneralSecurityException verifyError;
    private static int footerPrefixIndex;
    private static int pairFailureIndex;
    private static long keyTypeMask;
    private static long startMarkerSeed;
    private static long signErrorKey;
    private static long digestNameMask;
    private static long footerSuffixSeed;
    private static int publicBeginIndex;
    /**
     * Zero-length array (emptyLength is Integer.reverse(0), which is 0), shared by callers that
     * need an empty byte result.
     */
    public static final byte[] emptyBytes;
    /**
     * Built once with a 76-character line length and a separator decrypted from slot 24; Base64
     * MIME encoders put no separator after the last line.
     */
    private static final Base64.Encoder mimeEncoder;
    private static int keySpecIndex;
    /**
     * (-1073741820 >>> 252 | -1073741820 << -252) rotates 0xC0000004; shift counts are taken mod
     * 32, so it is a right rotation by 28, that is a left rotation by 4, giving 0x4C = 76.
     */
    private static int mimeLineLength;
    private static int verifyErrorIndexMask;
    private static int longsStart;
    /**
     * Integer.reverse(134217728) maps 2^27 to 2^4, so the radix is 16 and toBigIntegerString
     * yields base-16 digits.
     */
    private static int digestRadix;
    private static long keyAlgorithmMask;
    private static int verifyFailIndex;
    private static int endMarkerIndex;
    private static int endMarkerIndexMask;
    /**
     * Integer.reverse(1073741824) maps bit 30 to bit 1, giving 2, the value of
     * Cipher.DECRYPT_MODE, so decryptWithPrivateKey initializes its cipher for decryption.
     */
    private static int cipherMode;
    private static long factoryAlgorithmMask;
    public static final String KEY_ALGORITHM;
    private static long mimeSeparatorSeed;
    private static int verifyFailIndexMask;
    private static long keyTypeSeed;
    /**
     * Base64 ciphertext for each slot 0..26, filled by initDecryptedStrings before any constant is
     * resolved; a reads it by slot and never writes it.
     */
    private static String[] picoEncryptedStrings;
    /**
     * Begin and end markers for private keys, decrypted from slots 20 and 21; encodeKey writes
     * them and decodeBetweenMarkers looks for them.
     */
    public static final KeyValuePair<String, String> privateKeyMarkers;
    private static long factoryAlgorithmSeed;
    private static int keyTypeIndex;
    private static long nullKeyMask;
    /**
     * Cache of plain text per slot; a slot stays null until a decrypts it on first request, after
     * which the stored String is returned directly.
     */
    private static String[] picoDecryptedStrings;
    private static int keyAlgorithmIndex;
    /**
     * Stays 0 until initDecryptedStrings assigns it, and is only read there, right after the
     * assignment.
     */
    private static long stringKey;
    private static long verifyEmptyKey;
    private static long keySpecSeed;
    private static int emptyLength;
    private static int privateEndIndex;
    private static long transformKey;
    private static long embeddedKeyMask;
    private static long pairAlgorithmKey;
    private static int transformIndex;
    private static long pairFailureSeed;
    private static long footerSuffixMask;
    private static int startMarkerIndex;
    private static long keyAlgorithmSeed;
    private static int nullKeyIndex;
    private static int footerSuffixIndex;
    private static int headerSuffixIndex;
    private static long headerSuffixKey;
    private static long signEmptySeed;
    private static int digestAlgorithmIndexMask;
    private static long endMarkerKey;
    /**
     * Integer.reverse(0) is 0, so the message for an empty verify call comes from slot 0.
     */
    private static int verifyEmptyIndex = Integer.reverse(0);
    public static final KeyValuePair<String, String> publicKeyMarkers;
    private static int digestNameIndex;
    private static int factoryAlgorithmIndex;
    private static int verifyErrorIndex;
    private static int embeddedKeyIndex;
    private static long publicEndMask;
    private static long signFailKey;
    private static int digestAlgorithmIndex;
    private static long keySpecMask;
    private static long privateBeginMask;
    private static long digestAlgorithmKey;
    private static long digestNameSeed;
    private static int signFailIndexMask;
    private static long privateEndKey;
    /**
     * (4194304 >>> 214 | 4194304 << -214) rotates 2^22 right by 22 (214 mod 32), giving 1;
     * decodeBetweenMarkers adds it to the end-marker position so a missing marker (-1) becomes 0.
     */
    private static int endMarkerOffset;
    private static int signFailIndex;
    /**
     * Built in the static initializer before embeddedPublicKey, because parsePublicKey calls it;
     * if the order were swapped, parsing would hit a null factory.
     */
    private static final KeyFactory factory;
    private static int pairAlgorithmIndex;
    private static int verifyStart;
    /**
     * 7077888 is 27 * 2^18; rotating right by 18 (210 mod 32) gives 27, and the bits shifted left
     * overflow to 0, so the plain-text cache has the same 27 slots as the ciphertext table.
     */
    private static int decryptedCount;
    /**
     * Parsed once while the class loads and handed out unchanged by getPublicKey; a failure here
     * makes class initialization fail, so no helper in the class can be used.
     */
    private static final PublicKey embeddedPublicKey;
    private static long footerPrefixKey;

    static {
        // Values are computed with Integer.reverse, Long.reverse or a rotation written as (x >>> n
        // | x << -n), where Java takes shift counts mod 32 for int. For example, verifyFailIndex
        // is Integer.reverse(MIN_VALUE): bit 31 moves to bit 0, giving slot 1.
        verifyEmptyKey = Long.reverse(-4226637218816938451L);
        verifyStart = Integer.reverse(0);
        verifyFailIndex = Integer.reverse(Integer.MIN_VALUE);
        verifyFailIndexMask = Integer.reverse(-1);
        verifyFailKey = Long.reverse(-4226637218816938451L);
        // 68 mod 32 is 4, and 32 >>> 4 is 2, while 32 << 28 overflows to 0, so the empty-data
        // message for signData comes from slot 2.
        signEmptyIndex = (32 >>> 68 | 32 << ~68 + 1) & ~0;
        signEmptySeed = Long.reverse(9176075272237657645L);
        signEmptyMask = Long.reverse(-5044031582654955520L);
        signStart = 0 >>> 217 | 0 << ~217 + 1;
        // 6144 is 3 * 2^11; a right shift by 11 (139 mod 32) gives 3, and the left shift by 21
        // (-139 mod 32) overflows to 0, so signFailIndex is 3.
        signFailIndex = (6144 >>> 139 | 6144 << -139) & ~0;
        signFailIndexMask = (-1 >>> 253 | -1 << ~253 + 1) & ~0;
        signFailKey = Long.reverse(-4226637218816938451L);
        longBytes = Integer.reverse(268435456);
        longsStart = (0 >>> 239 | 0 << -239) & ~0;
        // 2048 >>> 9 is 4 and 2048 << 23 overflows to 0, so the missing start marker message comes
        // from slot 4.
        startMarkerIndex = (2048 >>> 9 | 2048 << ~9 + 1) & ~0;
        startMarkerSeed = Long.reverse(9176075272237657645L);
        startMarkerMask = Long.reverse(-5044031582654955520L);
        endMarkerOffset = (4194304 >>> 214 | 4194304 << -214) & ~0;
        // 167772160 is 5 * 2^25; a right shift by 25 (249 mod 32) gives 5, so the missing end
        // marker message comes from slot 5.
        endMarkerIndex = 167772160 >>> 249 | 167772160 << -249;
        endMarkerIndexMask = -1 >>> 75 | -1 << ~75 + 1;
        endMarkerKey = Long.reverse(-4226637218816938451L);
        // Integer.reverse(1610612736) maps bits 30 and 29 to bits 1 and 2, giving slot 6 for the
        // null-key message; the reversals below work the same way, each landing on a distinct slot
        // from 0 to 26.
        nullKeyIndex = Integer.reverse(1610612736);
        nullKeySeed = Long.reverse(9176075272237657645L);
        nullKeyMask = Long.reverse(-5044031582654955520L);
        keyTypeIndex = 117440512 >>> 152 | 117440512 << -152;
        keyTypeSeed = Long.reverse(9176075272237657645L);
        keyTypeMask = Long.reverse(-5044031582654955520L);
        headerSuffixIndex = 16384 >>> 43 | 16384 << -43;
        headerSuffixKey = Long.reverse(-4226637218816938451L);
        footerPrefixIndex = (294912 >>> 79 | 294912 << -79) & ~0;
        footerPrefixKey = Long.reverse(-4226637218816938451L);
        footerSuffixIndex = Integer.reverse(1342177280);
        footerSuffixSeed = Long.reverse(9176075272237657645L);
        footerSuffixMask = Long.reverse(-5044031582654955520L);
        keySpecIndex = Integer.reverse(-805306368);
        keySpecSeed = Long.reverse(9176075272237657645L);
        keySpecMask = Long.reverse(-5044031582654955520L);
        pairAlgorithmIndex = Integer.reverse(805306368);
        pairAlgorithmIndexMask = Integer.reverse(-1);
        pairAlgorithmKey = Long.reverse(-4226637218816938451L);
        pairFailureIndex = Integer.reverse(-1342177280);
        pairFailureSeed = Long.reverse(9176075272237657645L);
        pairFailureMask = Long.reverse(-5044031582654955520L);
        digestRadix = Integer.reverse(134217728);
        // 939524096 is 14 * 2^26; shifting right by 26 (250 mod 32) gives 14, the slot of the
        // cipher transformation used by decryptWithPrivateKey.
        transformIndex = (939524096 >>> 250 | 939524096 << -250) & ~0;
        transformKey = Long.reverse(-4226637218816938451L);
        cipherMode = Integer.reverse(1073741824);
        digestAlgorithmIndex = Integer.reverse(-268435456);
        digestAlgorithmIndexMask = Integer.reverse(-1);
        digestAlgorithmKey = Long.reverse(-4226637218816938451L);
        decryptedCount = 7077888 >>> 210 | 7077888 << -210;
        encryptedCount = Integer.reverse(-671088640);
        keyAlgorithmIndex = Integer.reverse(134217728);
        keyAlgorithmSeed = Long.reverse(9176075272237657645L);
        keyAlgorithmMask = Long.reverse(-5044031582654955520L);
        digestNameIndex = Integer.reverse(-2013265920);
        digestNameSeed = Long.reverse(9176075272237657645L);
        digestNameMask = Long.reverse(-5044031582654955520L);
        publicBeginIndex = (147456 >>> 237 | 147456 << ~237 + 1) & ~0;
        publicBeginSeed = Long.reverse(9176075272237657645L);
        publicBeginMask = Long.reverse(-5044031582654955520L);
        publicEndIndex = (-1744830464 >>> 155 | -1744830464 << -155) & ~0;
        publicEndSeed = Long.reverse(9176075272237657645L);
        publicEndMask = Long.reverse(-5044031582654955520L);
        // 1073741825 is 0x40000001; a right shift by 28 gives 4 and a left shift by 4 gives 16, so
        // the OR is 20, the slot of the private key begin marker.
        privateBeginIndex = (1073741825 >>> 252 | 1073741825 << ~252 + 1) & ~0;
        privateBeginSeed = Long.reverse(9176075272237657645L);
        privateBeginMask = Long.reverse(-5044031582654955520L);
        privateEndIndex = 5505024 >>> 18 | 5505024 << ~18 + 1;
        privateEndIndexMask = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
        privateEndKey = Long.reverse(-4226637218816938451L);
        signErrorIndex = Integer.reverse(1744830464);
        signErrorKey = Long.reverse(-4226637218816938451L);
        verifyErrorIndex = Integer.reverse(-402653184);
        verifyErrorIndexMask = Integer.reverse(-1);
        verifyErrorKey = Long.reverse(-4226637218816938451L);
        emptyLength = Integer.reverse(0);
        mimeLineLength = (-1073741820 >>> 252 | -1073741820 << ~252 + 1) & ~0;
        mimeSeparatorIndex = Integer.reverse(402653184);
        mimeSeparatorSeed = Long.reverse(9176075272237657645L);
        mimeSeparatorMask = Long.reverse(-5044031582654955520L);
        factoryAlgorithmIndex = (6400 >>> 40 | 6400 << -40) & ~0;
        factoryAlgorithmSeed = Long.reverse(9176075272237657645L);
        factoryAlgorithmMask = Long.reverse(-5044031582654955520L);
        embeddedKeyIndex = Integer.reverse(1476395008);
        embeddedKeySeed = Long.reverse(9176075272237657645L);
        embeddedKeyMask = Long.reverse(-5044031582654955520L);
        // Both tables must exist before initDecryptedStrings writes ciphertext and before any
        // linkedStringN call reaches a, which indexes both.
        picoDecryptedStrings = new String[decryptedCount];
        picoEncryptedStrings = new String[encryptedCount];
        // Must run before the constant assignments below: a decodes picoEncryptedStrings[index],
        // and an unfilled slot would make Base64 decoding fail on null.
        initDecryptedStrings();
        // Resolves slot 16. The first linkedString0 call also builds the bootstrap handle in cell
        // 1 and the call site in cell 0.
        KEY_ALGORITHM = linkedString0(keyAlgorithmIndex, keyAlgorithmSeed ^ keyAlgorithmMask);
        KEY_ALGORITHM_DIGEST = linkedString1(digestNameIndex, digestNameSeed ^ digestNameMask);
        // Begin marker from slot 18 and end marker from slot 19; encodeKey and
        // decodeBetweenMarkers must use the same pair for text to round-trip.
        publicKeyMarkers = KeyValuePair.of(linkedString2(publicBeginIndex, publicBeginSeed ^ publicBeginMask),
                linkedString3(publicEndIndex, publicEndSeed ^ publicEndMask));
        privateKeyMarkers = KeyValuePair.of(linkedString4(privateBeginIndex, privateBeginSeed ^ privateBeginMask),
                linkedString5(privateEndIndex & privateEndIndexMask, privateEndKey));
        signError = new GeneralSecurityException(linkedString6(signErrorIndex, signErrorKey));
        verifyError = new GeneralSecurityException(linkedString7(verifyErrorIndex & verifyErrorIndexMask, verifyErrorKey));
        // emptyLength is 0, so this is an empty array.
        emptyBytes = new byte[emptyLength];
        // The separator text is turned into UTF-8 bytes because Base64.getMimeEncoder takes the
        // separator as bytes; getMimeEncoder rejects separators that contain Base64 alphabet
        // characters.
        mimeEncoder = Base64.getMimeEncoder(mimeLineLength,
                linkedString8(mimeSeparatorIndex, mimeSeparatorSeed ^ mimeSeparatorMask).getBytes(StandardCharsets.UTF_8));
        try {
            // The algorithm name comes from slot 25; an unknown name is rethrown unchecked, which
            // fails class initialization.
            factory = KeyFactory.getInstance(linkedString9(factoryAlgorithmIndex, factoryAlgorithmSeed ^ factoryAlgorithmMask));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // The resource name comes from slot 26; the whole stream is read into bytes and parsed
            // as an X.509 encoded public key by the factory set just above.
            embeddedPublicKey = parsePublicKey(ResourceStreams.readAll(ResourceStreams.open(linkedString10(embeddedKeyIndex,
                    embeddedKeySeed ^ embeddedKeyMask))));
        } catch (IOException | NullPointerException throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Returns true only when signature matches the concatenation of every array in data, in the
     * order given, under the named algorithm and publicKey. Splitting the data differently gives
     * the same result: {"ab","c"} and {"a","bc"} feed identical bytes.
     */
    public static boolean verifySignature(String algorithm, PublicKey publicKey, byte[] signature, byte[]... data) {
        // At least one data array is required; a call with none is rejected with the message from
        // slot 0 before any Signature is created.
        if (data.length == 0) {
            throw new IllegalArgumentException(linkedString11(verifyEmptyIndex, verifyEmptyKey));
        }

        try {
            // A fresh Signature object is made on each call, so no signing state is shared between
            // calls.
            Signature sign = Signature.getInstance(algorithm);
            sign.initVerify(publicKey);
            for (byte[] array : data) {
                sign.update(array);
            }
            // Signature.verify returns false for a well-formed but non-matching signature; a
            // malformed signature raises SignatureException, which the catch below turns into an
            // IllegalArgumentException.
            return sign.verify(signature);
        } catch (GeneralSecurityException e) {
            // Covers an unknown algorithm, an unsuitable key and a malformed signature alike; the
            // message comes from slot 1.
            throw new IllegalArgumentException(linkedString12(verifyFailIndex & verifyFailIndexMask, verifyFailKey));
        }
    }

    /**
     * Returns the Base64 MIME-decoded text found after the first occurrence of markers' key and
     * before the next occurrence of markers' value. This is the reverse of encodeKey when given
     * the same marker pair.
     */
    public static byte[] decodeBetweenMarkers(String s, KeyValuePair<String, String> markers) {
        // Only the first begin marker counts; text before it is ignored.
        int start = s.indexOf(markers.getKey());
        if (start < 0) {
            throw new IllegalArgumentException(linkedString13(startMarkerIndex, startMarkerSeed ^ startMarkerMask));
        }
        int length = markers.getKey().length();
        // The search for the end marker starts just past the begin marker, so the two cannot
        // overlap. endMarkerOffset is 1, so a missing end marker (indexOf returns -1) gives end =
        // 0.
        int end = s.indexOf(markers.getValue(), length + start) + endMarkerOffset;
        // end is 0 only when no end marker follows the begin marker; such input is rejected with
        // the message from slot 5.
        if (end <= 0) {
            throw new IllegalArgumentException(linkedString14(endMarkerIndex & endMarkerIndexMask, endMarkerKey));
        }
        // The MIME decoder ignores line separators, so line-wrapped text from base64Encode decodes
        // back.
        return CryptoUtil.base64Decode(s.substring(start + length, end));
    }

    // Bootstrap of the string call sites; looked up by name in bootstrapHandle.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static target method in this class by a name and descriptor built at run
        // time, then adapts it with asType to the requested call type (int, long) returning
        // String. The name argument is used only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(CryptoUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0528\u054a\u054c\u052c\u0550\u056f\u0567\u057d\u0569\u0538\u0576\u056c\u057a\u0574\u053d\u0562\u0584\u0583\u057b\u0581\u057b\u0550",
                    (byte) 68, 70), CryptoUtil.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure in lookup or type adaptation becomes a RuntimeException whose message
            // includes the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.B("\u016a\u0177\u0176\u0139\u0179\u0175\u0170\u0179\u0184\u0173\u0140\u017e\u0182\u017b\u017e\u0184\u0146\u04cc\u04db\u04dd\u04e0\u04e0\u04e0\u04e4\u04e8\u04e2\u04dc\u04e8\u04be\u04c4\u04e4\u04e1\u0161",
                    (byte) 68, 66) + name
                    + StringDecoder7.D("\u04bb", (byte) 68, 68)
                    + type.toString(), e);
        }
    }

    // Target of the string call sites, looked up by name in c: decrypts and caches a constant.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Example of the byte loop below: if derived were 0x0102030405060708, keyBytes would
        // become {1,2,3,4,5,6,7,8}, most significant byte first.
        long derived = key ^ 0x5dL ^ 0xba454cc5881bae9aL;
        // Only the first request for a slot builds a cipher and decrypts; later requests return
        // the cached String. Two threads can both miss the cache and decrypt the same slot, and
        // each stores an equal result.
        if (picoDecryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // The cipher and key factory are created on each cache miss. Their names come from
                // byte arrays, so neither a missing algorithm nor a decrypted string is needed to
                // name them.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (49 + 20),
                        (byte) (50 + 33), (byte) (41 + 6), (byte) (52 + 15), 66, 67, (byte) (30 + 17), (byte) (68 + 12),
                        (byte) (49 + 26), (byte) (12 + 55), (byte) (79 + 4), (byte) (47 + 6), (byte) (50 + 30),
                        (byte) (81 + 16), (byte) (19 + 81), (byte) (37 + 63), (byte) (2 + 103), (byte) (32 + 78),
                        (byte) (37 + 66)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (25 + 58)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049a\u04a9\u04ab\u04ae\u04ae\u04ae\u04b2\u04b6\u04b0\u04aa\u04b6\u048c\u0492\u04b2\u04af",
                        (byte) 43, 65));
            }
            // A DESKeySpec reads the first eight bytes of the array, so exactly eight bytes of the
            // long are used.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 leaves byte i of derived, counted from
                // the most significant end.
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            // The IV is a freshly made eight-byte array, the block size DESKeySpec keys work with.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Ciphertext is Base64 decoded, decrypted in one doFinal, and read as UTF-8 text;
            // padding or key mismatch surfaces as the checked exceptions this method declares.
            picoDecryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(picoEncryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return picoDecryptedStrings[index];
    }

    /**
     * Fills picoEncryptedStrings with the Base64 ciphertext that a later decrypts by slot. It runs
     * once during class initialization and builds its key the same way a does.
     */
    private static void initDecryptedStrings() {
        try {
            // stringKey is assigned here, then XORed with the same 64-bit constant a uses when
            // deriving its key.
            stringKey = -5443409820068615426L;
            long key = stringKey;
            key ^= 0xBA454CC5881BAE9AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (48 + 21),
                    (byte) (28 + 55), (byte) (20 + 27), (byte) (34 + 33), (byte) (16 + 50), (byte) (49 + 18),
                    (byte) (43 + 4), (byte) (45 + 35), (byte) (32 + 43), (byte) (36 + 31), (byte) (45 + 38),
                    (byte) (41 + 12), (byte) (48 + 32), 97, 100, (byte) (9 + 91), (byte) (50 + 55), (byte) (23 + 87),
                    (byte) (21 + 82)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, 83}, StandardCharsets.UTF_8));
            // Key bytes are taken most significant first, as in a: byte i is (key << 8*i) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // With j fixed at 1 the body runs for i = 0, whose case fills every slot from 0 to 26.
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        // Slot numbers here must match the ...Index fields: for example slot 16 is
                        // read for KEY_ALGORITHM and slot 26 for the resource name of the embedded
                        // key.
                        picoEncryptedStrings[0] = StringDecoder7.A("\u00f9\u00f8\u00dd\u00dd\u00d9\u00f9\u00c9\u00d5\u00d8\u010a\u00f6\u00fe\u00fa\u00c7\u0111\u00ff\u00e7\u0100\u00e1\u00eb\u00ee\u00f7\u00d4\u0113\u0117\u010b\u00d0\u00fb\u00f1\u0114\u00f4\u00fd\u00f9\u0105\u0106\u00f6\u00df\u00df\u0100\u0121\u012b\u0118\u00f6\u00f3",
                                (byte) 6, 65);
                        picoEncryptedStrings[1] = StringDecoder7.C("\u0421\u03fc\u03fd\u0437\u041f\u0435\u041e\u0430\u043d\u0433\u0426\u0404\u041e\u0417\u0446\u0429\u0442\u043a\u0421\u0421\u041d\u0426\u044d\u0449\u0457\u044d\u0451\u0459\u0449\u0417\u0430\u041f\u0458\u0449\u045e\u0451\u043b\u0444\u0460\u0459\u0446\u0461\u0460\u042f",
                                (byte) 6, 67);
                        picoEncryptedStrings[2] = StringDecoder7.E("\u0527\u0516\u0532\u04f5\u04fd\u0530\u0542\u0516\u053b\u051e\u0545\u0534\u0545\u0518\u0539\u0506\u050b\u0545\u0542\u0537\u054c\u0524\u053d\u052e\u054e\u051c\u053d\u0514\u054c\u0532\u052a\u0558",
                                (byte) 6, 69);
                        picoEncryptedStrings[3] = StringDecoder7.E("\u051c\u04f7\u04f8\u0532\u051a\u0530\u0519\u052b\u0538\u052e\u0521\u04ff\u0519\u0512\u0541\u0524\u053d\u0535\u051c\u051c\u0518\u0521\u0548\u0544\u0552\u0548\u054c\u0554\u0544\u0512\u052b\u051a\u0553\u0544\u0559\u054c\u0536\u053f\u055b\u0554\u0541\u055c\u055b\u052a",
                                (byte) 6, 69);
                        picoEncryptedStrings[4] = StringDecoder7.D("\u040a\u03fb\u0419\u0444\u042f\u042f\u041d\u03fd\u0437\u0443\u0428\u0414\u0440\u0424\u0421\u042b\u042d\u0447\u041f\u044d\u0446\u043e\u042a\u043f\u0452\u0436\u044f\u0433\u0437\u0447\u045d\u0438\u0448\u0418\u041e\u0423\u0457\u043d\u0452\u0436\u0441\u0432\u0464\u042f",
                                (byte) 6, 68);
                        picoEncryptedStrings[5] = StringDecoder7.A("\u00de\u00fb\u00f6\u00e1\u00c1\u00fd\u00c1\u010c\u0107\u00d9\u0109\u00dc\u00ec\u00f2\u010c\u00cd\u0104\u0108\u0104\u00e4\u00e4\u00e3\u010c\u0116\u0109\u00fb\u0116\u00f5\u0118\u011d\u00d8\u011f\u00ff\u0119\u0120\u00e3\u0108\u0112\u0126\u0120\u0108\u0122\u00fa\u00f3",
                                (byte) 6, 65);
                        picoEncryptedStrings[6] = StringDecoder7.E("\u0523\u050a\u050b\u0528\u053e\u051f\u0510\u0501\u052f\u0543\u04fc\u0544\u0531\u0531\u0522\u054b\u0507\u051e\u0515\u052e\u050b\u0547\u0547\u0523\u0525\u050e\u0546\u0554\u052e\u0521\u0518\u0536",
                                (byte) 6, 69);
                        picoEncryptedStrings[7] = StringDecoder7.A("\u00e5\u00c0\u00c1\u00fb\u00e3\u00f9\u00e2\u00f4\u0101\u00f7\u00eb\u00c6\u0111\u00e6\u00de\u00ea\u010f\u00f0\u00cd\u0113\u00f3\u0114\u00d1\u011c\u00db\u011c\u00fd\u00fd\u00f1\u00f3\u0100\u011b",
                                (byte) 6, 65);
                        picoEncryptedStrings[8] = StringDecoder7.E("\u0532\u0515\u051e\u052f\u053e\u0511\u04f7\u0514\u0519\u0502\u051d\u050a",
                                (byte) 6, 69);
                        picoEncryptedStrings[9] = StringDecoder7.B("\u00fb\u00de\u00e7\u00f8\u0107\u00da\u00c0\u00dd\u00e2\u00cb\u00e6\u00d3",
                                (byte) 6, 66);
                        picoEncryptedStrings[10] = StringDecoder7.C("\u0437\u041a\u0423\u0434\u0443\u0416\u03fc\u0419\u041e\u0407\u0422\u040f",
                                (byte) 6, 67);
                        picoEncryptedStrings[11] = StringDecoder7.E("\u051c\u04f7\u04f8\u0532\u051a\u0530\u0519\u052b\u0538\u052e\u0521\u0537\u051e\u053c\u053f\u0529\u0546\u0542\u054d\u052a\u051f\u050e\u0526\u050b\u0526\u052b\u0524\u050f\u0556\u0552\u052f\u053a",
                                (byte) 6, 69);
                        picoEncryptedStrings[12] = StringDecoder7.E("\u052b\u0529\u052e\u0532\u04f5\u0512\u0501\u052e\u0542\u0502\u0521\u050a",
                                (byte) 6, 69);
                        picoEncryptedStrings[13] = StringDecoder7.B("\u00d4\u0102\u00fa\u0101\u00f3\u00e2\u00f9\u00ff\u0100\u0104\u00db\u00d8\u00ec\u00dd\u00d0\u00fe\u00c6\u0113\u00e2\u00f6\u00f9\u010a\u00e7\u00d1\u00fa\u00d8\u00fb\u00f8\u00de\u00dc\u0115\u00f8\u00e2\u011c\u00d8\u0104\u0117\u00e5\u0109\u0104\u0102\u012a\u0120\u00f3",
                                (byte) 6, 66);
                        picoEncryptedStrings[14] = StringDecoder7.B("\u00f4\u00f2\u00f7\u00fb\u00be\u00db\u00ca\u00f7\u010b\u00cb\u00ea\u00d3",
                                (byte) 6, 66);
                        picoEncryptedStrings[15] = StringDecoder7.C("\u03fa\u0409\u03f8\u040d\u0419\u03fe\u043e\u03ff\u03fa\u0416\u0434\u040f",
                                (byte) 6, 67);
                        picoEncryptedStrings[16] = StringDecoder7.C("\u0433\u03f9\u0401\u0435\u0424\u0417\u03fe\u0403\u0413\u0425\u0428\u0407\u042b\u0424\u040c\u044d\u044d\u0424\u040b\u0453\u044c\u0443\u041a\u041b",
                                (byte) 6, 67);
                        picoEncryptedStrings[17] = StringDecoder7.C("\u03ff\u043a\u043d\u03fa\u043b\u0425\u043c\u0435\u043d\u0425\u0406\u040b\u040b\u041f\u042f\u0438\u0429\u0431\u0442\u043e\u040b\u041d\u041a\u041b",
                                (byte) 6, 67);
                        picoEncryptedStrings[18] = StringDecoder7.A("\u00d0\u00fb\u00d9\u00ef\u00d3\u00f8\u00d5\u00da\u00d4\u00e6\u00da\u00e6\u00e9\u010e\u00f1\u00f1\u0112\u0110\u00e8\u00cd\u00f2\u00f3\u010a\u00e4\u010c\u00ef\u00ff\u00f5\u00f6\u00f0\u00e0\u00ee\u011e\u00d7\u00dc\u011a\u00f6\u011a\u0124\u0106\u0125\u0115\u00e9\u00f3",
                                (byte) 6, 65);
                        picoEncryptedStrings[19] = StringDecoder7.E("\u050f\u0510\u0511\u04f4\u0529\u051c\u051c\u051d\u04f9\u053c\u0546\u0500\u0513\u0523\u04fb\u0540\u0529\u0547\u053e\u0508\u0539\u0509\u054c\u0551\u054a\u052e\u0524\u054a\u0556\u050f\u0533\u0536\u0546\u055a\u0552\u052c\u0553\u055a\u053d\u054a\u055a\u0557\u0539\u052a",
                                (byte) 6, 69);
                        picoEncryptedStrings[20] = StringDecoder7.E("\u0507\u0532\u0510\u0526\u050a\u052f\u050c\u0511\u050b\u051d\u0511\u051d\u0520\u0545\u0528\u0528\u0549\u0547\u051f\u0504\u0529\u053c\u051c\u050c\u0532\u0541\u0525\u0536\u052d\u0543\u052d\u0556\u052e\u0550\u052a\u051c\u055b\u0558\u0552\u0552\u0522\u0560\u0520\u052a",
                                (byte) 6, 69);
                        picoEncryptedStrings[21] = StringDecoder7.C("\u0414\u0415\u0416\u03f9\u042e\u0421\u0421\u0422\u03fe\u0441\u0448\u0408\u040a\u0409\u043b\u044f\u0448\u042d\u0442\u0413\u043f\u0456\u0434\u0443\u0431\u040f\u0447\u044b\u0453\u0413\u042c\u0417\u0435\u0434\u0462\u0458\u0462\u0457\u045f\u0435\u0433\u043f\u0464\u042f",
                                (byte) 6, 67);
                        picoEncryptedStrings[22] = StringDecoder7.E("\u0535\u0515\u050c\u051c\u04fd\u053b\u04fd\u052e\u053d\u050f\u0524\u04fd\u0535\u0540\u051d\u0520\u051e\u0547\u0537\u0537\u0517\u0526\u052e\u0530\u0531\u0555\u052b\u0549\u0533\u0527\u052b\u0557\u054e\u0538\u054b\u0519\u0532\u053f\u053e\u0555\u051e\u054c\u0539\u052a",
                                (byte) 6, 69);
                        picoEncryptedStrings[23] = StringDecoder7.B("\u00e2\u00d4\u00f5\u00e5\u00f4\u0101\u00d6\u00e9\u00be\u00ea\u010d\u00f9\u00e0\u00cb\u00cc\u0110\u0100\u00ff\u0117\u00f3\u0110\u00e2\u00fa\u011a\u010d\u00cf\u0111\u00ea\u00d6\u00fb\u011d\u011b\u0124\u00fc\u00e2\u0127\u00f1\u00e0\u0118\u00e5\u0102\u00e3\u00fc\u0122\u011f\u00ea\u00f2\u010f\u012b\u00ec\u0105\u00f5\u0134\u0112\u0119\u0123\u0124\u00f6\u00f9\u0139\u0100\u0140\u012c\u0122",
                                (byte) 6, 66);
                        picoEncryptedStrings[24] = StringDecoder7.E("\u0532\u0515\u051e\u052f\u053e\u0511\u04f7\u0514\u0519\u0502\u051d\u050a",
                                (byte) 6, 69);
                        picoEncryptedStrings[25] = StringDecoder7.D("\u0430\u042e\u0433\u0437\u03fa\u0417\u0406\u0433\u0447\u0407\u0426\u040f",
                                (byte) 6, 68);
                        picoEncryptedStrings[26] = StringDecoder7.F("\u04f9\u0508\u0537\u0511\u052d\u0500\u051c\u04f8\u051e\u050c\u04ff\u04f8\u0520\u053f\u0527\u0502\u050a\u054a\u0515\u052d\u051d\u0526\u0543\u0523\u052e\u050c\u0553\u0543\u0516\u054c\u0531\u0519\u0545\u0529\u051c\u0532\u052f\u0561\u053c\u0556\u0552\u052c\u0539\u052a",
                                (byte) 6, 70);
                        break;
                    case 1:
                        picoEncryptedStrings[0] = StringDecoder7.E("\u0530\u052f\u0514\u0514\u0510\u0530\u0500\u050c\u050f\u0541\u052d\u0535\u0531\u04fe\u0548\u0536\u051e\u0537\u0518\u0522\u0525\u052e\u050b\u054a\u054e\u0542\u0507\u0532\u0528\u054b\u052b\u0534\u0551\u0537\u051c\u055e\u0551\u0549\u0559\u0558\u053f\u051c\u055b\u052a",
                                (byte) 6, 69);
                        picoEncryptedStrings[1] = StringDecoder7.E("\u051c\u04f7\u04f8\u0532\u051a\u0530\u0519\u052b\u0538\u052e\u0521\u04ff\u0519\u0512\u0541\u0524\u053d\u0535\u051c\u051c\u0518\u0521\u0548\u0544\u0552\u0548\u054c\u0554\u0544\u0512\u052b\u051a\u0550\u0533\u055b\u0549\u0533\u0528\u053b\u0534\u053a\u0545\u052d\u0559\u0542\u0568\u0555\u0555\u0537\u052c\u053d\u055d\u0521\u056e\u0535\u0536",
                                (byte) 6, 69);
                        picoEncryptedStrings[2] = StringDecoder7.B("\u00f0\u00df\u00fb\u00be\u00c6\u00f9\u010b\u00df\u0104\u00e7\u010e\u00fd\u010e\u00e1\u0102\u00cf\u00d4\u010e\u010b\u0100\u0115\u00ef\u0114\u00e4\u00da\u0113\u00de\u0113\u011b\u0112\u00ed\u00db\u0121\u0105\u011b\u011a\u00fe\u0102\u0113\u00fa\u011a\u011f\u00e9\u00f3",
                                (byte) 6, 66);
                        picoEncryptedStrings[3] = StringDecoder7.F("\u051c\u04f7\u04f8\u0532\u051a\u0530\u0519\u052b\u0538\u052e\u0521\u04ff\u0519\u0512\u0541\u0524\u053d\u0535\u051c\u051c\u0518\u0521\u0548\u0544\u0552\u0548\u054c\u0554\u0544\u0512\u052b\u051a\u0514\u0517\u0514\u0555\u052d\u0539\u055a\u054a\u052b\u0565\u0557\u052a",
                                (byte) 6, 70);
                        picoEncryptedStrings[4] = StringDecoder7.E("\u0505\u04f6\u0514\u053f\u052a\u052a\u0518\u04f8\u0532\u053e\u0523\u050f\u053b\u051f\u051c\u0526\u0528\u0542\u051a\u0548\u0541\u0539\u0525\u053a\u054d\u0531\u054a\u052e\u0532\u0542\u0558\u0533\u0552\u054d\u0539\u0515\u0550\u052d\u0541\u0563\u053c\u0556\u0552\u0544\u0555\u0540\u053e\u056b\u0528\u0538\u0560\u054d\u0527\u056e\u0535\u0536",
                                (byte) 6, 69);
                        picoEncryptedStrings[5] = StringDecoder7.F("\u0515\u0532\u052d\u0518\u04f8\u0534\u04f8\u0543\u053e\u0510\u0540\u0513\u0523\u0529\u0543\u0504\u053b\u053f\u053b\u051b\u051b\u051a\u0543\u054d\u0540\u0532\u054d\u052c\u054f\u0554\u050f\u0556\u054a\u0514\u0538\u055e\u051e\u0539\u0519\u055f\u0523\u0545\u052d\u052a",
                                (byte) 6, 70);
                        picoEncryptedStrings[6] = StringDecoder7.F("\u0523\u050a\u050b\u0528\u053e\u051f\u0510\u0501\u052f\u0543\u04fc\u0544\u0531\u0531\u0522\u054b\u0507\u051e\u0515\u052e\u050b\u054d\u053c\u0522\u0511\u050d\u0530\u0508\u0547\u052a\u0515\u0549",
                                (byte) 6, 70);
                        picoEncryptedStrings[7] = StringDecoder7.C("\u0421\u03fc\u03fd\u0437\u041f\u0435\u041e\u0430\u043d\u0433\u0427\u0402\u044d\u0422\u041a\u0426\u044b\u042c\u0409\u044f\u042f\u0452\u0446\u042a\u0412\u0449\u044c\u042e\u0454\u044c\u044d\u0451",
                                (byte) 6, 67);
                        picoEncryptedStrings[8] = StringDecoder7.B("\u00bc\u00d4\u00d7\u00f5\u00c1\u00c9\u00c2\u00c3\u00c4\u00cb\u00e2\u00d3",
                                (byte) 6, 66);
                        picoEncryptedStrings[9] = StringDecoder7.E("\u04f3\u0529\u053d\u04fd\u0511\u0516\u04fe\u04ff\u052b\u0530\u052f\u050a",
                                (byte) 6, 69);
                        picoEncryptedStrings[10] = StringDecoder7.F("\u0527\u0532\u0538\u052b\u0538\u04fb\u0520\u0535\u04f9\u053c\u050d\u050a",
                                (byte) 6, 70);
                        picoEncryptedStrings[11] = StringDecoder7.E("\u051c\u04f7\u04f8\u0532\u051a\u0530\u0519\u052b\u0538\u052e\u0521\u0537\u051e\u053c\u053f\u0529\u0546\u0542\u054d\u052a\u051f\u054f\u051a\u0510\u052f\u052f\u054f\u0542\u054a\u0538\u052e\u0553",
                                (byte) 6, 69);
                        picoEncryptedStrings[12] = StringDecoder7.F("\u0535\u0506\u0509\u053c\u0539\u052b\u052d\u0520\u050d\u053b\u0543\u050a",
                                (byte) 6, 70);
                        picoEncryptedStrings[13] = StringDecoder7.D("\u0410\u043e\u0436\u043d\u042f\u041e\u0435\u043b\u043c\u0440\u0417\u0414\u0428\u0419\u040c\u043a\u0402\u044f\u041e\u0432\u0435\u0446\u0423\u040d\u0436\u0414\u0437\u0434\u041a\u0418\u0451\u0434\u042b\u0433\u045d\u045a\u0453\u043c\u0450\u0466\u0447\u045d\u0445\u0459\u045d\u042c\u0438\u046f\u045f\u045f\u043b\u045b\u0451\u0463\u043a\u043b",
                                (byte) 6, 68);
                        picoEncryptedStrings[14] = StringDecoder7.A("\u00e2\u00e1\u00c0\u00d0\u00f5\u0104\u00f8\u00d3\u00e7\u0104\u00c5\u00d3",
                                (byte) 6, 65);
                        picoEncryptedStrings[15] = StringDecoder7.A("\u00d5\u0100\u00db\u00ff\u0109\u00c7\u00d2\u00e7\u00e3\u00e2\u0108\u010f\u00e8\u00df\u00e1\u00e6\u00dc\u0104\u00d2\u00f8\u0119\u0107\u00de\u00df",
                                (byte) 6, 65);
                        picoEncryptedStrings[16] = StringDecoder7.D("\u0433\u03f9\u0401\u0435\u0424\u0417\u03fe\u0403\u0413\u0425\u0426\u041b\u0446\u043e\u043d\u0430\u042a\u044f\u0441\u0422\u042e\u042d\u041a\u041b",
                                (byte) 6, 68);
                        picoEncryptedStrings[17] = StringDecoder7.E("\u04fa\u0535\u0538\u04f5\u0536\u0520\u0537\u0530\u0538\u0520\u0503\u053f\u053d\u053c\u0537\u050a\u0515\u053b\u0540\u050a\u053d\u053b\u054a\u051d\u051d\u0549\u0536\u054d\u0546\u0513\u054a\u0510",
                                (byte) 6, 69);
                        picoEncryptedStrings[18] = StringDecoder7.F("\u0507\u0532\u0510\u0526\u050a\u052f\u050c\u0511\u050b\u051d\u0511\u051d\u0520\u0545\u0528\u0528\u0549\u0547\u051f\u0504\u0529\u052a\u0541\u051b\u0543\u0526\u0536\u052c\u052d\u0527\u0517\u0525\u0543\u054c\u0546\u054e\u0539\u0518\u0530\u0536\u052f\u055b\u0559\u0563\u052f\u0532\u053f\u0553\u053b\u0562\u0556\u052a\u0527\u0538\u0535\u0536",
                                (byte) 6, 70);
                        picoEncryptedStrings[19] = StringDecoder7.C("\u0414\u0415\u0416\u03f9\u042e\u0421\u0421\u0422\u03fe\u0441\u044b\u0405\u0418\u0428\u0400\u0445\u042e\u044c\u0443\u040d\u043e\u040e\u0451\u0456\u044f\u0433\u0429\u044f\u045b\u0414\u0438\u043b\u045e\u041b\u044c\u0461\u043c\u0442\u045c\u0443\u0468\u0437\u046a\u041d\u0425\u043d\u0448\u0437\u043b\u0443\u043c\u044a\u0470\u044d\u043a\u043b",
                                (byte) 6, 67);
                        picoEncryptedStrings[20] = StringDecoder7.B("\u00d0\u00fb\u00d9\u00ef\u00d3\u00f8\u00d5\u00da\u00d4\u00e6\u00da\u00e6\u00e9\u010e\u00f1\u00f1\u0112\u0110\u00e8\u00cd\u00f2\u0105\u00e5\u00d5\u00fb\u010a\u00ee\u00ff\u00f6\u010c\u00f6\u011f\u0115\u0106\u010e\u0105\u011c\u0100\u011a\u0104\u00ff\u011b\u011d\u00ec\u0121\u012b\u00fa\u00fd\u0115\u00f1\u00f2\u0117\u0101\u0111\u00fe\u00ff",
                                (byte) 6, 66);
                        picoEncryptedStrings[21] = StringDecoder7.F("\u050f\u0510\u0511\u04f4\u0529\u051c\u051c\u051d\u04f9\u053c\u0543\u0503\u0505\u0504\u0536\u054a\u0543\u0528\u053d\u050e\u053a\u0551\u052f\u053e\u052c\u050a\u0542\u0546\u054e\u050e\u0527\u0512\u0514\u0539\u052b\u054a\u0519\u0554\u0535\u0534\u0560\u0556\u055d\u055a\u052f\u0568\u0537\u0523\u052a\u055e\u053e\u056a\u052b\u0548\u0535\u0536",
                                (byte) 6, 70);
                        picoEncryptedStrings[22] = StringDecoder7.F("\u0535\u0515\u050c\u051c\u04fd\u053b\u04fd\u052e\u053d\u050f\u0524\u04fd\u0535\u0540\u051d\u0520\u051e\u0547\u0537\u0537\u0517\u0526\u052e\u0530\u0531\u0555\u052b\u0549\u0533\u0527\u052b\u0557\u051b\u0553\u0514\u0528\u055c\u0529\u0539\u0518\u0536\u0555\u051b\u0557\u0526\u0546\u0538\u0552\u0528\u056c\u0559\u0544\u0567\u0548\u0535\u0536",
                                (byte) 6, 70);
                        picoEncryptedStrings[23] = StringDecoder7.B("\u00e2\u00d4\u00f5\u00e5\u00f4\u0101\u00d6\u00e9\u00be\u00ea\u010d\u00f9\u00e0\u00cb\u00cc\u0110\u0100\u00ff\u0117\u00f3\u0110\u00e2\u00fa\u011a\u010d\u00cf\u0111\u00ea\u00d6\u00fb\u011d\u011b\u0124\u00fc\u00e2\u0127\u00f1\u00e0\u0118\u00e5\u0102\u00e3\u00fc\u0122\u011f\u00ea\u00f2\u010f\u012b\u00ec\u0105\u00f5\u0134\u0123\u011a\u0138\u0125\u0105\u013e\u012e\u011b\u0122\u0114\u012f\u012d\u0105\u0104\u0121\u00fe\u0135\u0142\u0133\u0141\u011b\u0138\u0113",
                                (byte) 6, 66);
                        picoEncryptedStrings[24] = StringDecoder7.B("\u0101\u0106\u00db\u00c6\u00c5\u00c3\u00f4\u00f8\u0105\u00f9\u00d6\u00d3",
                                (byte) 6, 66);
                        picoEncryptedStrings[25] = StringDecoder7.D("\u042c\u03fb\u043b\u0410\u0425\u040e\u0405\u0414\u043f\u0433\u0448\u040f",
                                (byte) 6, 68);
                        picoEncryptedStrings[26] = StringDecoder7.F("\u04f9\u0508\u0537\u0511\u052d\u0500\u051c\u04f8\u051e\u050c\u04ff\u04f8\u0520\u053f\u0527\u0502\u050a\u054a\u0515\u052d\u051d\u0526\u0543\u0523\u052e\u050c\u0553\u0543\u0516\u054c\u0531\u0519\u053a\u0553\u0531\u053b\u0533\u0559\u0536\u053e\u052f\u0522\u054f\u052a",
                                (byte) 6, 70);
                        break;
                    case 2:
                        picoEncryptedStrings[0] = StringDecoder7.B("\u00ed\u0106\u00de\u00d1\u00d2\u00c8\u00d3\u00dd\u00cc\u00ec\u00ea\u0108\u00c8\u00e7\u0112\u0101\u0103\u00f4\u00e8\u0102\u00e5\u0117\u00de\u00df",
                                (byte) 6, 66);
                        break;
                    case 4:
                        picoEncryptedStrings[0] = StringDecoder7.B("\u00dd\u0103\u00c3\u00f8\u00e3\u00fa\u00f5\u010a\u0105\u010b\u00dc\u00df\u010d\u010c\u00e4\u00e6\u010d\u00f1\u0113\u00f0\u00cf\u0107\u00de\u00df",
                                (byte) 6, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, including checked ones, leave this method without a
            // throws clause, so class initialization fails with the original exception.
            throw rethrow(t);
        }
    }

    /**
     * Writes each long as eight big-endian bytes, in argument order. For example, longsToBytes(1L,
     * 2L) gives 16 bytes with byte 7 equal to 1 and byte 15 equal to 2. No arguments give an empty
     * array.
     */
    public static byte[] longsToBytes(long... longs) {
        // longBytes is 8, so the buffer is exactly big enough for every long; ByteBuffer already
        // defaults to big-endian, and the explicit order keeps the layout fixed.
        ByteBuffer buffer = ByteBuffer.allocate(longBytes * longs.length).order(ByteOrder.BIG_ENDIAN);
        for(long lng: longs) {
            buffer.putLong(lng);
        }
        // array() returns the buffer's whole backing array, which is full after the loop, so no
        // trailing bytes are left unset.
        return buffer.array();
    }

    /**
     * Signs the concatenation of every array in data, in order, with privateKey under the named
     * algorithm. Output from this method verifies with verifySignature when given the same arrays,
     * algorithm and matching public key.
     */
    public static byte[] signData(String algorithm, PrivateKey privateKey, byte[]... data) {
        // At least one data array is required; the message comes from slot 2.
        if (data.length == 0) {
            throw new IllegalArgumentException(linkedString15(signEmptyIndex, signEmptySeed ^ signEmptyMask));
        }

        try {
            Signature sign = Signature.getInstance(algorithm);
            sign.initSign(privateKey);
            // Each update appends to the signed message, so the order of the arrays matters but
            // their boundaries do not.
            for(byte[] array: data) {
                sign.update(array);
            }
            // sign() returns the signature and resets the Signature object, which is discarded
            // after this call anyway.
            return sign.sign();
        } catch (GeneralSecurityException e) {
            // An unknown algorithm, an unsuitable key or a signing failure all become
            // IllegalArgumentException with the message from slot 3.
            throw new IllegalArgumentException(linkedString16(signFailIndex & signFailIndexMask, signFailKey));
        }
    }

    /**
     * Returns the key parsed once at class load, so every caller gets the same PublicKey object.
     */
    public static PublicKey getPublicKey() {
        return embeddedPublicKey;
    }

    /**
     * The MIME decoder skips characters outside the Base64 alphabet, including line breaks, so
     * text wrapped by base64Encode decodes back; illegal padding still throws
     * IllegalArgumentException.
     */
    public static byte[] base64Decode(String data) {
        return Base64.getMimeDecoder().decode(data);
    }

    /**
     * Decrypts data in one doFinal with the private half of keyPair; the public half is not used.
     * The transformation name comes from slot 14.
     */
    public static byte[] decryptWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(linkedString17(transformIndex, transformKey));
        // cipherMode is 2, which equals Cipher.DECRYPT_MODE.
        cipher.init(cipherMode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    /**
     * Creates a new key pair of keysize bits with the algorithm named in slot 12. A key size the
     * generator does not support raises InvalidParameterException, which is not caught here.
     */
    public static KeyPair generateKeyPair(int keysize) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(linkedString19(pairAlgorithmIndex & pairAlgorithmIndexMask, pairAlgorithmKey));
            // initialize only sets the size; a fresh KeyPairGenerator is made per call, so calls
            // do not share generator state.
            keyPairGenerator.initialize(keysize);
            return keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm is rethrown unchecked with the message from slot 13 and the
            // original exception as cause.
            throw new RuntimeException(linkedString20(pairFailureIndex, pairFailureSeed ^ pairFailureMask), e);
        }
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes into a PublicKey using the shared factory. The
     * static initializer uses it for the embedded key, so factory must already be set when it
     * runs.
     */
    public static PublicKey parsePublicKey(byte[] encodedKey) {
        try {
            return factory.generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (InvalidKeySpecException e) {
            // Malformed or mismatched key bytes become IllegalArgumentException with the message
            // from slot 11.
            throw new IllegalArgumentException(linkedString18(keySpecIndex, keySpecSeed ^ keySpecMask));
        }
    }

    /**
     * Builds text from the begin marker, a header suffix (slot 8), the MIME Base64 of
     * key.getEncoded(), a footer prefix (slot 9), the end marker and a footer suffix (slot 10).
     * decodeBetweenMarkers reads this text back.
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(linkedString21(nullKeyIndex, nullKeySeed ^ nullKeyMask));
        }

        KeyValuePair<String, String> markers;
        // Public keys are checked first, so a key object that is both a PublicKey and a PrivateKey
        // gets the public markers.
        if (key instanceof PublicKey) {
            markers = CryptoUtil.publicKeyMarkers;
        } else if (key instanceof PrivateKey) {
            markers = CryptoUtil.privateKeyMarkers;
        } else {
            // Any other Key, such as a SecretKey, is rejected with the message from slot 7.
            throw new IllegalArgumentException(linkedString22(keyTypeIndex, keyTypeSeed ^ keyTypeMask));
        }

        // The Base64 body uses mimeEncoder, so long keys are split into 76-character lines joined
        // by the separator from slot 24.
        return markers.getKey() + linkedString23(headerSuffixIndex, headerSuffixKey) + base64Encode(key.getEncoded()) + linkedString24(footerPrefixIndex, footerPrefixKey) + markers.getValue() + linkedString25(footerSuffixIndex, footerSuffixSeed ^ footerSuffixMask);
    }

    /**
     * Reads bytes as a signed two's-complement big-endian number and prints it in base 16. For
     * example, {0x01,0x00} gives "100", {0xFF} gives "-1", and {0x00,0x0A} gives "a", because
     * leading zero bytes vanish.
     */
    public static String toBigIntegerString(byte[] bytes) {
        return new BigInteger(bytes).toString(digestRadix);
    }

    /**
     * The result has no trailing separator after the last line, because Base64 MIME encoders add
     * separators only between lines.
     */
    public static String base64Encode(byte[] bytes) {
        return mimeEncoder.encodeToString(bytes);
    }

    /**
     * Hashes first as UTF-8, then second, then third's encoded form, in that fixed order, and
     * prints the digest through toBigIntegerString. A digest whose first byte has the top bit set
     * comes out with a leading minus sign.
     */
    public static String digestHex(String first, byte[] second, PublicKey third) {
        try {
            MessageDigest md = MessageDigest.getInstance(linkedString26(digestAlgorithmIndex & digestAlgorithmIndexMask, digestAlgorithmKey));
            // The order of the three updates is part of the result; swapping any two changes the
            // digest.
            md.update(first.getBytes(StandardCharsets.UTF_8));
            md.update(second);
            md.update(third.getEncoded());
            return CryptoUtil.toBigIntegerString(md.digest());
        } catch (NoSuchAlgorithmException f) {
            // An unknown digest algorithm (named in slot 15) is raised as an AssertionError, not a
            // checked exception.
            throw new AssertionError(f);
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so the original Throwable is thrown as is while
     * callers need no throws clause; the RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves a constant through a call site cached in cell 0; this method serves KEY_ALGORITHM
     * with slot 16. The siteNonce is passed to a as its key.
     */
    private static String linkedString0(int siteId, long siteNonce) {
        // An empty cell means no call site has been built yet; after keep the cell holds either a
        // call site or the LinkageError that blocked linking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap gets (lookup, name, type), the same arguments the JVM passes to an
                // invokedynamic bootstrap; the name is used only in c's error message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored, so each later call rethrows the same error from
                // get() and does not retry.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which c's asType and
            // Linkage.site's type check guarantee; the cast to String is part of that exact
            // signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            // Exceptions thrown by a, including its checked cipher exceptions, pass through
            // unchanged.
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Returns the handle for c, made once and cached in cell 1; every linkedStringN call uses it
     * to build its own call site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // c is private, but MethodHandles.lookup() here has private access to this class,
                // so findStatic can reach it.
                linked = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(CryptoUtil.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError, so a
                // failed lookup is stored and rethrown like any other linking error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() throws the stored error if linking failed, so callers never receive a null handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type every string site is linked to: (int slot, long key) returning String, the
     * parameters a takes.
     */
    private static MethodType stringLinkType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy pattern as linkedString0, cached in cell 2; serves KEY_ALGORITHM_DIGEST from slot
     * 17.
     */
    private static String linkedString1(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 3; serves the public key begin marker from slot 18.
     */
    private static String linkedString2(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 4; serves the public key end marker from slot 19.
     */
    private static String linkedString3(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 5; serves the private key begin marker from slot 20.
     */
    private static String linkedString4(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 6; serves the private key end marker from slot 21, with the index passed
     * through its all-ones mask.
     */
    private static String linkedString5(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 7; supplies the signError message from slot 22.
     */
    private static String linkedString6(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 8; supplies the verifyError message from slot 23.
     */
    private static String linkedString7(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 9; supplies the MIME line separator from slot 24.
     */
    private static String linkedString8(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 10; supplies the KeyFactory algorithm name from slot 25.
     */
    private static String linkedString9(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 11; supplies the resource name of the embedded public key from slot 26.
     */
    private static String linkedString10(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 12; supplies the empty-data message of verifySignature from slot 0.
     */
    private static String linkedString11(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 13; supplies the failure message of verifySignature from slot 1.
     */
    private static String linkedString12(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 14; supplies the missing start marker message from slot 4.
     */
    private static String linkedString13(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 15; supplies the missing end marker message from slot 5.
     */
    private static String linkedString14(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 16; supplies the empty-data message of signData from slot 2.
     */
    private static String linkedString15(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 17; supplies the failure message of signData from slot 3.
     */
    private static String linkedString16(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 18; supplies the cipher transformation for decryptWithPrivateKey from slot
     * 14.
     */
    private static String linkedString17(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 19; supplies the invalid key spec message from slot 11.
     */
    private static String linkedString18(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 20; supplies the key pair algorithm name from slot 12.
     */
    private static String linkedString19(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 21; supplies the key pair failure message from slot 13.
     */
    private static String linkedString20(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 22; supplies the null-key message of encodeKey from slot 6.
     */
    private static String linkedString21(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 23; supplies the unsupported key type message from slot 7.
     */
    private static String linkedString22(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 24; supplies the text written after the begin marker from slot 8.
     */
    private static String linkedString23(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 25; supplies the text written before the end marker from slot 9.
     */
    private static String linkedString24(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 26; supplies the text written after the end marker from slot 10.
     */
    private static String linkedString25(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

    /**
     * Cached in cell 27, the last of the 28 cells; supplies the MessageDigest algorithm name from
     * slot 15.
     */
    private static String linkedString26(int siteId, long siteNonce) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringLinkType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteId, siteNonce);
        } catch (Throwable unlinked) {
            throw Linkage.pass(unlinked);
        }
    }

/**
 * Holds one linking outcome, either a value (a call site or method handle) or the LinkageError
 * that prevented it, so each cell links at most once.
 */
private static final class Linkage {
    /**
     * 28 cells: cell 1 for the bootstrap handle and cells 0 and 2 to 27 for the 27 string sites.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
    final Object value;
    final LinkageError error;

    /**
     * Exactly one of value and error is expected to be non-null; get() checks error first.
     */
    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet only stores when the cell is still empty, so when threads race, the first
     * stored outcome wins and every caller gets that one from the following get.
     */
    static Linkage keep(int id, Object value, LinkageError error) {
        cells.compareAndSet(id, null, new Linkage(value, error));
        return cells.get(id);
    }

    /**
     * Rethrows the stored error on every call, so a failed link fails the same way each time.
     */
    Object get() {
        if (this.error != null) {
            throw this.error;
        }
        return this.value;
    }

    /**
     * Runs bootstrap with args and checks that it returned a CallSite whose target type equals
     * args[2], the call type requested.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
        try {
            Object result = bootstrap.invokeWithArguments(args);
            // A result that is not a CallSite is treated as a bootstrap failure; the
            // ClassCastException is wrapped by the catch below.
            if (!(result instanceof CallSite)) {
                throw new ClassCastException();
            }
            // args[2] is the requested MethodType; a target of any other type would make
            // invokeExact fail later, so it is rejected here.
            if (!((CallSite) result).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return result;
        } catch (Error failed) {
            throw failed;
        } catch (Throwable failed) {
            throw new BootstrapMethodError(failed);
        }
    }

    /**
     * Runs a bootstrap that must take a Lookup first and at least two parameters, and returns its
     * result after passing it through an identity handle for the Class in args[2], which checks or
     * converts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            // invoke (not invokeExact) lets the identity handle adapt the Object result, so a
            // value of the wrong type fails with a ClassCastException that the catch below wraps.
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error failed) {
            throw failed;
        } catch (Throwable failed) {
            throw new BootstrapMethodError(failed);
        }
    }

    /**
     * Converts a reflective lookup exception into the LinkageError subtype with the same meaning.
     * For example, a NoSuchMethodException without a cause becomes a NoSuchMethodError with its
     * message and the exception itself as cause.
     */
    static LinkageError failure(ReflectiveOperationException error) {
        // A cause that is already a LinkageError is returned unchanged, with no new wrapper.
        if (error.getCause() instanceof LinkageError) {
            return (LinkageError) error.getCause();
        }
        // IncompatibleClassChangeError is the default; the checks below replace it for access,
        // missing method and missing field cases.
        LinkageError result = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
            result = new IllegalAccessError(error.getMessage());
        }
        if (error instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(error.getMessage());
        }
        if (error instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(error.getMessage());
        }
        // The cause is the original exception's cause when it has one, else the exception itself,
        // so the reflective detail stays in the chain.
        result.initCause(error.getCause() == null ? error : error.getCause());
        return result;
    }

    /**
     * The unchecked cast to T lets checked throwables escape without a throws clause; the method
     * never returns, so callers write throw pass(t) only to satisfy the compiler.
     */
    static <T extends Throwable> RuntimeException pass(Throwable failed) throws T {
        throw (T) failed;
    }
}
}
