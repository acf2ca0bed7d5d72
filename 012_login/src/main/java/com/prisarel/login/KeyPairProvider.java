/*
 * Loads one public key from a classpath resource when the class initializes, converts keys to and
 * from marker-delimited MIME Base64 text, and signs, verifies, hashes and generates key pairs.
 * Algorithm names, markers, the resource name and error messages are not literals: each comes from
 * a stringSiteN method that reaches method a through a call site built once by bootstrap and kept
 * in the shared Linkage cells. Method a decrypts a slot of encryptedStrings and caches the result
 * in decryptedCache. The static block must therefore allocate both arrays and call
 * loadEncryptedStrings before the first site call. It must also set keyFactory before
 * decodePublicKey runs.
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

/**
 * All members are static, so the class is used without instances and its state is shared by every
 * caller; the int and long fields below are the slot numbers and seeds passed to the string sites,
 * or small constants derived in the static block.
 */
public class KeyPairProvider {
    private static int missingStartIndex;
    private static int digestRadix;
    private static int cipherTransformationIndex;
    private static int signErrorIndex;
    private static long publicKeySourceSeedMask;
    private static int nullKeyIndex;
    private static int endOffset;
    private static int privateStartIndex;
    private static long invalidSpecSeed;
    private static int cipherMode;
    private static long privateStartSeed;
    private static int publicKeySourceIndex;
    private static int mimeLineLength;
    private static long publicStartSeed;
    private static int keyFactoryAlgorithmIndexMask;
    /**
     * Zero-length array shared by callers; its length comes from emptyBytesLength, which works out
     * to 0 in the static block.
     */
    public static final byte[] EMPTY_BYTES;
    private static int toBytesLoopStart;
    private static long afterBodySeedMask;
    private static long lineSeparatorSeedMask;
    private static int emptyBytesLength;
    private static int verifyErrorIndex;
    private static long afterHeaderSeed;
    private static int keyPairAlgorithmIndex;
    private static long nullKeySeedMask;
    private static int digestAlgorithmIndex;
    private static int missingEndIndexMask;
    private static long cipherTransformationSeed;
    /**
     * Shared exception instance built once during initialization; a shared Throwable keeps the
     * stack trace captured when it was constructed, not where it is later thrown.
     */
    public static final GeneralSecurityException SECONDARY_FAILURE;
    private static int afterFooterIndex;
    private static long secondaryFailureSeed;
    private static int verifyErrorIndexMask;
    /**
     * Rotating 0 by any distance gives 0; this initializer runs before the static block because
     * field initializers and static blocks execute in textual order.
     */
    private static int verifyEmptyIndex = 0 >>> 253 | 0 << -253;
    /**
     * Set once in the static block and used by encodeBase64; a Base64.Encoder holds no per-call
     * state, so one instance serves every call.
     */
    private static final Base64.Encoder MIME_ENCODER;
    private static long privateEndSeed;
    private static int afterBodyIndex;
    /**
     * Decoded from the classpath resource during initialization and returned unchanged by
     * getPublicKey.
     */
    private static final PublicKey publicKey;
    private static int keyFactoryAlgorithmIndex;
    private static long nullKeySeed;
    private static long lineSeparatorSeed;
    private static long keyPairAlgorithmSeed;
    private static long publicKeySourceSeed;
    private static long missingStartSeed;
    private static long publicEndSeed;
    private static long primaryTextSeedMask;
    private static int publicEndIndex;
    private static int secondaryTextIndex;
    private static int invalidSpecIndex;
    /**
     * Per-slot cache of decrypted text filled lazily by method a; a null entry means that slot has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static long afterFooterSeed;
    private static int cipherTransformationIndexMask;
    private static long afterFooterSeedMask;
    private static long missingEndSeed;
    private static long signErrorSeedMask;
    private static int longByteCount;
    private static long signEmptySeed;
    public static final GeneralSecurityException PRIMARY_FAILURE;
    private static int lineSeparatorIndex;
    /**
     * Header and footer strings used by encodeKey for public keys; the pair is also usable as the
     * markers argument of extractSegment.
     */
    public static final Pair<String, String> publicMarkers;
    private static long afterBodySeed;
    private static int publicStartIndex;
    private static long verifyEmptySeed = Long.reverse(-3702544346371534424L);
    private static long primaryTextSeed;
    private static long unsupportedKeySeed;
    private static long secondaryTextSeed;
    /**
     * Base64 ciphertext per slot, filled by loadEncryptedStrings and read by method a; its 27
     * slots match the 27 assignments in stage 0.
     */
    private static String[] encryptedStrings;
    private static long digestAlgorithmSeedMask;
    private static int encryptedStringsSize;
    private static long digestAlgorithmSeed;
    private static int primaryTextIndex;
    private static long stringKeySeed;
    public static final String SECONDARY_TEXT;
    private static int unsupportedKeyIndex;
    /**
     * Shared by decodePublicKey; it must be assigned before the publicKey block runs, since that
     * block calls decodePublicKey.
     */
    private static final KeyFactory keyFactory;
    private static int afterHeaderIndex;
    public static final String PRIMARY_TEXT;
    private static int primaryFailureIndex;
    /**
     * Header and footer strings used by encodeKey for private keys.
     */
    public static final Pair<String, String> privateMarkers;
    private static long signErrorSeed;
    private static int secondaryFailureIndexMask;
    private static long verifyErrorSeed;
    private static int verifyLoopStart;
    private static long missingAlgorithmSeed;
    private static int secondaryTextIndexMask;
    private static int missingEndIndex;
    private static long verifyEmptySeedMask = Long.reverse(-8070450532247928832L);
    private static long primaryFailureSeed;
    private static int missingAlgorithmIndex;
    private static long invalidSpecSeedMask;
    private static int secondaryFailureIndex;
    private static int signEmptyIndex;
    private static int signLoopStart;
    private static int privateEndIndex;
    private static long missingAlgorithmSeedMask;
    private static long keyFactoryAlgorithmSeed;
    private static int decryptedCacheSize;

    static {
        // The form x >>> n | x << -n, also written with ~n + 1, rotates an int right by n mod 32,
        // and Integer.reverse and Long.reverse flip the bit order; rotating 0 gives 0, so the
        // verify loop starts at the first element.
        verifyLoopStart = 0 >>> 26 | 0 << -26;
        verifyErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        verifyErrorIndexMask = (-1 >>> 179 | -1 << -179) & ~0;
        verifyErrorSeed = Long.reverse(6673749195090088360L);
        signEmptyIndex = Integer.reverse(1073741824);
        signEmptySeed = Long.reverse(6673749195090088360L);
        // Rotates 0, giving 0, so the sign loop also starts at the first element.
        signLoopStart = (0 >>> 143 | 0 << -143) & ~0;
        signErrorIndex = (768 >>> 8 | 768 << ~8 + 1) & ~0;
        signErrorSeed = Long.reverse(-3702544346371534424L);
        signErrorSeedMask = Long.reverse(-8070450532247928832L);
        // 181 mod 32 is 21, so 2^24 rotated right by 21 gives 8, the byte width of a long that
        // toBytes multiplies by the count.
        longByteCount = 16777216 >>> 181 | 16777216 << ~181 + 1;
        // Integer.reverse(0) is 0, so toBytes writes every long from the first one.
        toBytesLoopStart = Integer.reverse(0);
        missingStartIndex = 128 >>> 37 | 128 << -37;
        missingStartSeed = Long.reverse(6673749195090088360L);
        // 42 mod 32 is 10, so 1024 rotated right by 10 gives 1; extractSegment adds this to
        // indexOf, turning a missing end marker (-1) into 0, which its check rejects.
        endOffset = 1024 >>> 42 | 1024 << -42;
        missingEndIndex = Integer.reverse(-1610612736);
        missingEndIndexMask = Integer.reverse(-1);
        missingEndSeed = Long.reverse(6673749195090088360L);
        nullKeyIndex = (98304 >>> 142 | 98304 << ~142 + 1) & ~0;
        nullKeySeed = Long.reverse(-3702544346371534424L);
        nullKeySeedMask = Long.reverse(-8070450532247928832L);
        unsupportedKeyIndex = Integer.reverse(-536870912);
        unsupportedKeySeed = Long.reverse(6673749195090088360L);
        afterHeaderIndex = Integer.reverse(268435456);
        afterHeaderSeed = Long.reverse(6673749195090088360L);
        afterBodyIndex = 73728 >>> 205 | 73728 << ~205 + 1;
        afterBodySeed = Long.reverse(-3702544346371534424L);
        afterBodySeedMask = Long.reverse(-8070450532247928832L);
        afterFooterIndex = 41943040 >>> 86 | 41943040 << -86;
        afterFooterSeed = Long.reverse(-3702544346371534424L);
        afterFooterSeedMask = Long.reverse(-8070450532247928832L);
        invalidSpecIndex = 5767168 >>> 211 | 5767168 << -211;
        invalidSpecSeed = Long.reverse(-3702544346371534424L);
        invalidSpecSeedMask = Long.reverse(-8070450532247928832L);
        keyPairAlgorithmIndex = Integer.reverse(805306368);
        keyPairAlgorithmSeed = Long.reverse(6673749195090088360L);
        missingAlgorithmIndex = Integer.reverse(-1342177280);
        missingAlgorithmSeed = Long.reverse(-3702544346371534424L);
        missingAlgorithmSeedMask = Long.reverse(-8070450532247928832L);
        // 36 mod 32 is 4, so 256 rotated right by 4 gives 16, the radix used by toBigIntString.
        digestRadix = 256 >>> 36 | 256 << ~36 + 1;
        cipherTransformationIndex = Integer.reverse(1879048192);
        cipherTransformationIndexMask = (-1 >>> 47 | -1 << ~47 + 1) & ~0;
        cipherTransformationSeed = Long.reverse(6673749195090088360L);
        cipherMode = (8192 >>> 236 | 8192 << -236) & ~0;
        digestAlgorithmIndex = Integer.reverse(-268435456);
        digestAlgorithmSeed = Long.reverse(-3702544346371534424L);
        digestAlgorithmSeedMask = Long.reverse(-8070450532247928832L);
        // 194 mod 32 is 2, so 108 rotated right by 2 gives 27, the size of decryptedCache; the
        // trailing & ~0 leaves the value unchanged.
        decryptedCacheSize = (108 >>> 194 | 108 << -194) & ~0;
        // -671088640 has bits 31, 30, 28 and 27 set; reversing them gives bits 0, 1, 3 and 4,
        // which is 27, matching decryptedCacheSize so both arrays cover the same slots.
        encryptedStringsSize = Integer.reverse(-671088640);
        primaryTextIndex = Integer.reverse(134217728);
        primaryTextSeed = Long.reverse(-3702544346371534424L);
        primaryTextSeedMask = Long.reverse(-8070450532247928832L);
        secondaryTextIndex = Integer.reverse(-2013265920);
        secondaryTextIndexMask = (-1 >>> 191 | -1 << ~191 + 1) & ~0;
        secondaryTextSeed = Long.reverse(6673749195090088360L);
        publicStartIndex = Integer.reverse(1207959552);
        publicStartSeed = Long.reverse(6673749195090088360L);
        publicEndIndex = Integer.reverse(-939524096);
        publicEndSeed = Long.reverse(6673749195090088360L);
        privateStartIndex = (-2147483646 >>> 189 | -2147483646 << -189) & ~0;
        privateStartSeed = Long.reverse(6673749195090088360L);
        privateEndIndex = Integer.reverse(-1476395008);
        privateEndSeed = Long.reverse(6673749195090088360L);
        primaryFailureIndex = (5767168 >>> 210 | 5767168 << -210) & ~0;
        primaryFailureSeed = Long.reverse(6673749195090088360L);
        secondaryFailureIndex = (736 >>> 133 | 736 << ~133 + 1) & ~0;
        secondaryFailureIndexMask = Integer.reverse(-1);
        secondaryFailureSeed = Long.reverse(6673749195090088360L);
        // Rotating 0 gives 0, so EMPTY_BYTES has length zero.
        emptyBytesLength = 0 >>> 201 | 0 << ~201 + 1;
        // 838860800 has bits 29, 28 and 25 set; reversed they become bits 2, 3 and 6, which is 76,
        // the line length passed to the MIME encoder.
        mimeLineLength = Integer.reverse(838860800);
        lineSeparatorIndex = 24 >>> 128 | 24 << -128;
        lineSeparatorSeed = Long.reverse(-3702544346371534424L);
        lineSeparatorSeedMask = Long.reverse(-8070450532247928832L);
        keyFactoryAlgorithmIndex = 800 >>> 69 | 800 << ~69 + 1;
        keyFactoryAlgorithmIndexMask = -1 >>> 252 | -1 << -252;
        keyFactoryAlgorithmSeed = Long.reverse(6673749195090088360L);
        publicKeySourceIndex = Integer.reverse(1476395008);
        publicKeySourceSeed = Long.reverse(-3702544346371534424L);
        publicKeySourceSeedMask = Long.reverse(-8070450532247928832L);
        // Both arrays must exist before loadEncryptedStrings fills one and before any string site
        // runs, because method a indexes both of them.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Must run before the first stringSite call below; method a decrypts from encryptedStrings
        // and would otherwise decode a null entry.
        loadEncryptedStrings();
        // Some sites receive seed ^ mask and others the bare seed, and some indexes are masked
        // with & before the call; each combination only reshapes the value handed to method a.
        PRIMARY_TEXT = stringSite0(primaryTextIndex, primaryTextSeed ^ primaryTextSeedMask);
        SECONDARY_TEXT = stringSite1(secondaryTextIndex & secondaryTextIndexMask, secondaryTextSeed);
        // Each marker pair takes its header from one site and its footer from another, so the two
        // strings can differ.
        publicMarkers = Pair.of(stringSite2(publicStartIndex, publicStartSeed), stringSite3(publicEndIndex, publicEndSeed));
        privateMarkers = Pair.of(stringSite4(privateStartIndex, privateStartSeed), stringSite5(privateEndIndex, privateEndSeed));
        // The two failure exceptions are built here, after the string table is ready, so their
        // messages come from decrypted slots.
        PRIMARY_FAILURE = new GeneralSecurityException(stringSite6(primaryFailureIndex, primaryFailureSeed));
        SECONDARY_FAILURE = new GeneralSecurityException(stringSite7(secondaryFailureIndex & secondaryFailureIndexMask, secondaryFailureSeed));
        EMPTY_BYTES = new byte[emptyBytesLength];
        // Base64.getMimeEncoder throws IllegalArgumentException when the separator contains Base64
        // alphabet characters, which would abort class initialization; the separator text comes
        // from site 8.
        MIME_ENCODER = Base64.getMimeEncoder(mimeLineLength, stringSite8(lineSeparatorIndex, lineSeparatorSeed ^ lineSeparatorSeedMask).getBytes(StandardCharsets.UTF_8));
        try {
            // A missing algorithm is wrapped in a RuntimeException, which fails class
            // initialization with ExceptionInInitializerError, so later uses of the class then
            // fail with NoClassDefFoundError.
            keyFactory = KeyFactory.getInstance(stringSite9(keyFactoryAlgorithmIndex & keyFactoryAlgorithmIndexMask, keyFactoryAlgorithmSeed));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // The resource name comes from site 10; its bytes are read whole and handed to
            // decodePublicKey as X.509 encoded key data.
            byte[] keyBytes = EmbeddedResources.readAllBytes(EmbeddedResources.openClasspathResource(stringSite10(publicKeySourceIndex, publicKeySourceSeed ^ publicKeySourceSeedMask)));
            publicKey = decodePublicKey(keyBytes);
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes X.509 SubjectPublicKeyInfo bytes with the shared keyFactory; an
     * InvalidKeySpecException is replaced by an IllegalArgumentException whose message comes from
     * a string site and which does not carry the original exception as its cause.
     */
    public static PublicKey decodePublicKey(byte[] buf) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(buf));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(stringSite11(invalidSpecIndex, invalidSpecSeed ^ invalidSpecSeedMask));
        }
    }

    /**
     * Returns the Base64 body between the first occurrence of the start marker and the next end
     * marker after it, decoded to bytes; a missing start marker or a missing end marker each raise
     * IllegalArgumentException.
     */
    public static byte[] extractSegment(String data, Pair<String, String> markers) {
        int startIndex = data.indexOf(markers.getFirst());
        if (startIndex < 0) {
            throw new IllegalArgumentException(stringSite12(missingStartIndex, missingStartSeed));
        }

        int markerLength = markers.getFirst().length();
        // The end search begins just past the start marker, so an end marker that appears earlier
        // in the text is ignored; because endOffset is 1, a result of -1 from indexOf becomes 0,
        // which is what the next check catches.
        int endIndex = data.indexOf(markers.getSecond(), markerLength + startIndex) + endOffset;
        if (endIndex <= 0) {
            throw new IllegalArgumentException(stringSite13(missingEndIndex & missingEndIndexMask, missingEndSeed));
        }

        // The slice can still hold line breaks or stray non-Base64 characters; decodeBase64 uses
        // the MIME decoder, which skips characters outside the Base64 alphabet.
        String base64 = data.substring(startIndex + markerLength, endIndex);
        return decodeBase64(base64);
    }

    // Fills the table of encrypted strings; only the first stage is ever run.
    private static void loadEncryptedStrings() {
        try {
            // The fixed seed is XORed with the same constant that method a mixes into its key.
            stringKeySeed = 1552377055689554227L;
            long key = stringKeySeed ^ 0xd56b02401dbdac86L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: byte 0 is the top eight bits, and for each later i,
            // shifting left by 8*i and then unsigned right by 56 isolates the i-th byte from the
            // top, so 0x0102030405060708 gives bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The IV is eight zero bytes and the key material is the eight bytes just built,
            // matching the setup in method a.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stageCount = 1;
            // The loop selects switch cases by stage number; with stageCount at 1, only case 0
            // fills all 27 slots.
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 70, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 70, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 70, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the key decoded once during class initialization; each call yields the same
     * instance.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Wraps a key's encoded bytes as text: header marker, a separator string, MIME Base64 of
     * getEncoded(), another separator, footer marker, and a closing string, with each separator
     * taken from its own string site.
     */
    public static String encodeKey(Key key) {
        // Null is rejected before the type checks so it gets its own message rather than the
        // unsupported-key one.
        if (key == null) {
            throw new IllegalArgumentException(stringSite14(nullKeyIndex, nullKeySeed ^ nullKeySeedMask));
        }

        Pair<String, String> markers;

        // PublicKey is tested first, so an object implementing both PublicKey and PrivateKey is
        // written with the public markers; any other Key type is rejected.
        if (key instanceof PublicKey) {
            markers = publicMarkers;
        } else if (key instanceof PrivateKey) {
            markers = privateMarkers;
        } else {
            throw new IllegalArgumentException(stringSite15(unsupportedKeyIndex, unsupportedKeySeed));
        }

        // The MIME encoder inserts its separator every 76 output characters, so a long key body is
        // wrapped across lines between the markers.
        return markers.getFirst() + stringSite16(afterHeaderIndex, afterHeaderSeed) + encodeBase64(key.getEncoded())
                + stringSite17(afterBodyIndex, afterBodySeed ^ afterBodySeedMask) + markers.getSecond()
                + stringSite18(afterFooterIndex, afterFooterSeed ^ afterFooterSeedMask);
    }

    /**
     * Encodes with the shared 76-column MIME encoder; an empty array yields an empty string.
     */
    public static String encodeBase64(byte[] buf) {
        return MIME_ENCODER.encodeToString(buf);
    }

    /**
     * Packs each long into eight bytes, most significant first, in argument order; toBytes(1L)
     * gives seven zero bytes then 01, and no arguments give an empty array.
     */
    public static byte[] toBytes(long... longs) {
        // The capacity is exactly eight bytes per long, so the putLong calls fill the buffer with
        // no spare bytes and array() returns it whole.
        ByteBuffer byteBuffer = ByteBuffer.allocate(longByteCount * longs.length).order(ByteOrder.BIG_ENDIAN);

        for (int index = toBytesLoopStart; index < longs.length; index++) {
            byteBuffer.putLong(longs[index]);
        }

        return byteBuffer.array();
    }

    /**
     * The transformation name comes from site 19 and the mode from cipherMode; the whole data
     * array goes through doFinal in one call, and checked cipher exceptions propagate to the
     * caller.
     */
    public static byte[] encryptWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(stringSite19(cipherTransformationIndex & cipherTransformationIndexMask, cipherTransformationSeed));
        cipher.init(cipherMode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    /**
     * new BigInteger(byte[]) reads the bytes as signed two's complement, so a leading byte of 0x80
     * or more gives a negative number with a minus sign, and leading zeros are dropped; {0xFF}
     * gives "-1" and {0x01, 0x00} gives "100" in radix 16.
     */
    public static String toBigIntString(byte[] input) {
        return new BigInteger(input).toString(digestRadix);
    }

    /**
     * The algorithm name comes from site 20; an unsupported keySize makes initialize throw
     * InvalidParameterException, which is unchecked and not caught here.
     */
    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(stringSite20(keyPairAlgorithmIndex, keyPairAlgorithmSeed));
            keyPairGenerator.initialize(keySize);
            return keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // Unlike the other wrappers, this one keeps the NoSuchAlgorithmException as the cause.
            throw new RuntimeException(stringSite21(missingAlgorithmIndex, missingAlgorithmSeed ^ missingAlgorithmSeedMask), e);
        }
    }

    /**
     * The MIME decoder ignores line separators and other characters outside the Base64 alphabet,
     * but still throws IllegalArgumentException on bad padding.
     */
    public static byte[] decodeBase64(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    // Bootstrap for the string call sites: binds them to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found with findStatic using a descriptor string and this class's
            // loader; asType then adapts it to the type the site asked for, and fails if the two
            // types are not compatible.
            MethodHandle mh = lookup.findStatic(KeyPairProvider.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 60, 69), KeyPairProvider.class.getClassLoader()));
            // A MutableCallSite lets the target be swapped later; the sites here only read it
            // through getTarget.
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, so a linking error shows which site failed.
            throw new RuntimeException(StringDecoder7.D("", (byte) 60, 68) + name + StringDecoder7.D("", (byte) 60, 68) + type.toString(), e);
        }
    }

    /**
     * Hashes three inputs in a fixed order, the algorithm argument as UTF-8, then env, then the
     * key's encoded form, and renders the digest with toBigIntString; the digest algorithm itself
     * comes from site 22, not from the algorithm parameter.
     */
    public static String computeDigest(String algorithm, byte[] env, PublicKey pub) {
        try {
            MessageDigest md = MessageDigest.getInstance(stringSite22(digestAlgorithmIndex, digestAlgorithmSeed ^ digestAlgorithmSeedMask));
            md.update(algorithm.getBytes(StandardCharsets.UTF_8));
            md.update(env);
            md.update(pub.getEncoded());
            return toBigIntString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // An unavailable digest algorithm is treated as impossible and raised as
            // AssertionError rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Verifies sig over the content parts fed in order, which is the same as verifying their
     * concatenation; a mismatch returns false, while an unknown algorithm, a bad key or a
     * malformed signature all become IllegalArgumentException without the original cause.
     */
    public static boolean verifySignature(String algorithm, PublicKey pub, byte[] sig, byte[]... content) {
        // At least one content part is required, so calling with only the signature is rejected
        // instead of checking a signature over empty input.
        if (content.length == 0) {
            throw new IllegalArgumentException(stringSite23(verifyEmptyIndex, verifyEmptySeed ^ verifyEmptySeedMask));
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(pub);
            // Each part is passed to update in argument order; reordering the parts changes the
            // signed data and makes verification fail.
            for (int index = verifyLoopStart; index < content.length; index++) {
                signature.update(content[index]);
            }
            return signature.verify(sig);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(stringSite24(verifyErrorIndex & verifyErrorIndexMask, verifyErrorSeed));
        }
    }

    // Decrypts and caches the string at the given table slot; its name is looked up by the bootstrap.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // The per-call key is the seed XORed with 9 and with the fixed constant; it is computed
        // before the cache check but only used on a cache miss.
        long key = seed ^ 9L ^ 0xd56b02401dbdac86L;

        // The cache check has no locking, so two threads may both decrypt the same slot; each then
        // stores its own result, and later calls read whatever is cached for that slot.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Setup failures become a RuntimeException with a fixed message, dropping the
                // original exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 51, 69));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian byte split as in loadEncryptedStrings: byte 0 is the top eight bits
            // of the key and byte 7 the lowest.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            // The slot text is Base64-decoded, decrypted in one doFinal call and read as UTF-8; an
            // index outside 0 to 26 throws ArrayIndexOutOfBoundsException at the cache lookup.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    /**
     * Signs the parts in order, like verifySignature, so a signature made from parts A and B
     * verifies only when A and B are passed in that same order.
     */
    public static byte[] sign(String algorithm, PrivateKey privateKey, byte[]... contents) {
        if (contents.length == 0) {
            throw new IllegalArgumentException(stringSite25(signEmptyIndex, signEmptySeed));
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            for (int index = signLoopStart; index < contents.length; index++) {
                signature.update(contents[index]);
            }
            return signature.sign();
        } catch (GeneralSecurityException e) {
            // Any GeneralSecurityException, such as an unknown algorithm or a key that does not
            // fit it, becomes IllegalArgumentException; the original exception is not attached.
            throw new IllegalArgumentException(stringSite26(signErrorIndex, signErrorSeed ^ signErrorSeedMask));
        }
    }

    /**
     * Because T is inferred as RuntimeException at the call site, the compiler accepts throwing a
     * checked Throwable without a throws clause; the declared return type only lets callers write
     * throw rethrow(x) so the method ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each string site is linked once through the bootstrap and then invoked with its slot and seed.
    private static String stringSite0(int index, long seed) {
        // Cell 0 belongs to this site; the fast path is a plain read of the cell once it is set.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site calls the bootstrap with a lookup, a name and the (int, long)
                // String type, and keep stores the result only if no other thread has stored one
                // first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell, so every later call to this site throws
                // the same error instead of retrying the link.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and return types to match the handle exactly, which
            // is why the result is cast to String and index and seed are passed as int and long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Any failure from the target, including the checked cipher exceptions of method a, is
            // rethrown unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method handle once and stores it in cell 1, which no string site
     * uses; later calls read the stored handle or rethrow the stored error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(KeyPairProvider.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are first converted to the matching LinkageError so the cell
                // only ever holds LinkageError instances.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds the (Lookup, String, MethodType) Object signature that findStatic must match in
     * bootstrapHandle.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type shared by every site; Linkage.site checks the returned call
     * site's target against this exact type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2, because cell 1 holds the bootstrap handle; this site supplies SECONDARY_TEXT.
     */
    private static String stringSite1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 3 and supplies the public header marker.
     */
    private static String stringSite2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 4 and supplies the public footer marker.
     */
    private static String stringSite3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 5 and supplies the private header marker.
     */
    private static String stringSite4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 6 and supplies the private footer marker.
     */
    private static String stringSite5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 7 and supplies the message of PRIMARY_FAILURE.
     */
    private static String stringSite6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Uses cell 8 and supplies the message of SECONDARY_FAILURE.
     */
    private static String stringSite7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Uses cell 9 and supplies the MIME line separator, which must contain no Base64 alphabet
     * characters.
     */
    private static String stringSite8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 10 and supplies the KeyFactory algorithm name.
     */
    private static String stringSite9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 11 and supplies the classpath resource name of the public key.
     */
    private static String stringSite10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 12 and supplies the message for an invalid key spec in decodePublicKey.
     */
    private static String stringSite11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 13 and supplies the missing-start-marker message of extractSegment.
     */
    private static String stringSite12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14 and supplies the missing-end-marker message of extractSegment.
     */
    private static String stringSite13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15 and supplies the null-key message of encodeKey.
     */
    private static String stringSite14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 16 and supplies the unsupported-key-type message of encodeKey.
     */
    private static String stringSite15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 17 and supplies the text placed between the header marker and the Base64 body.
     */
    private static String stringSite16(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 18 and supplies the text placed between the Base64 body and the footer marker.
     */
    private static String stringSite17(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 19 and supplies the text appended after the footer marker.
     */
    private static String stringSite18(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20 and supplies the cipher transformation of encryptWithPrivateKey.
     */
    private static String stringSite19(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21 and supplies the KeyPairGenerator algorithm name.
     */
    private static String stringSite20(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 22 and supplies the message for a missing key pair algorithm.
     */
    private static String stringSite21(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23 and supplies the MessageDigest algorithm name of computeDigest.
     */
    private static String stringSite22(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 24 and supplies the empty-content message of verifySignature.
     */
    private static String stringSite23(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 25 and supplies the verification failure message.
     */
    private static String stringSite24(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 26 and supplies the empty-contents message of sign.
     */
    private static String stringSite25(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 27, the last of the 28 cells, and supplies the signing failure message.
     */
    private static String stringSite26(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site (or the error from linking it) once per slot.
    private static final class Linkage {
        /**
         * 28 cells: cell 0 and cells 2 to 27 hold the 27 string sites, and cell 1 holds the
         * bootstrap handle; the atomic array makes a stored entry visible to every thread.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces a null cell, so the first thread to link wins, and every
         * racing thread then returns that same stored entry, even if it linked its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a site or handle that once failed to
         * link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type, which is arguments[2].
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
         * Requires a bootstrap taking a Lookup first and at least two parameters, invokes it, and
         * passes the result through an identity handle of the class in arguments[2], which casts
         * it to that type.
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
         * Maps a reflective exception to the matching LinkageError, keeping an existing
         * LinkageError cause as is; the checks run in sequence, so a later matching subtype
         * replaces the IncompatibleClassChangeError default.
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
            // The cause is the original exception's own cause when present, otherwise that
            // exception itself, so the trace still reaches the failing lookup.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so site calls can propagate checked
         * exceptions from method a unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
