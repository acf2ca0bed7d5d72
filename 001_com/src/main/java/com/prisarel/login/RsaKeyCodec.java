/*
 * Supplies public-key helpers for a login flow: generating key pairs, signing and verifying byte
 * sequences, encrypting with a private key, hashing inputs into a number string, and converting
 * keys to and from marker-framed Base64 text. Every text constant the class uses is fetched
 * through a stringSiteN helper: algorithm names, markers, messages and a resource path. Each
 * helper links a call site whose target is the static method a, which decrypts one entry of
 * encryptedStrings and caches it in decodedStrings. The static block must fill the index and seed
 * fields and encryptedStrings before any stringSite call. It then builds the public constants, the
 * MIME encoder and keyFactory, and last the bundled publicKey, which needs keyFactory.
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

/**
 * Holds only static state and static methods, so every caller shares the same key factory,
 * encoder, bundled key and string caches.
 */
public class RsaKeyCodec {

    /**
     * Opening and closing markers for public keys; encodeKey picks this pair for PublicKey
     * instances, and decodePemBody reads getKey as the opening marker and getValue as the closing
     * one.
     */
    public static final Pair<String, String> publicMarkers;
    /**
     * Same layout as publicMarkers, chosen by encodeKey for PrivateKey instances.
     */
    public static final Pair<String, String> privateMarkers;

    /**
     * Decrypted once at class load through stringSite0, before the marker pairs are built.
     */
    public static final String headerText;

    /**
     * Decrypted once at class load through stringSite1.
     */
    public static final String footerText;

    /**
     * A single exception instance created at class load; because it is shared, its stack trace
     * records class initialization rather than wherever it is later thrown.
     */
    public static final GeneralSecurityException encodingError;

    /**
     * Shared like encodingError, with its own decrypted message from stringSite7.
     */
    public static final GeneralSecurityException signingError;

    /**
     * Bundled public key read from a classpath resource during class load; getPublicKey hands out
     * this same instance every time.
     */
    private static final PublicKey publicKey;
    /**
     * Used by parsePublicKey; assigned in the static block before publicKey, whose parsing depends
     * on it.
     */
    private static final KeyFactory keyFactory;
    /**
     * MIME Base64 encoder configured with mimeLineLength and a decrypted line separator;
     * base64Encode and therefore encodeKey use it.
     */
    private static final Base64.Encoder mimeEncoder;
    /**
     * Shared zero-length array built from emptyLength; having no elements, it holds nothing a
     * caller could change.
     */
    public static final byte[] emptyBytes;

    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means not yet decrypted, and a
     * fills the slot on first request.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts written once in the static block; a decodes the slot named by its index
     * argument.
     */
    private static String[] encryptedStrings;
    /**
     * Seed read in the static block to derive a key for the cipher set up there.
     */
    private static long lastKeySeed;

    /**
     * Each Index field, or the AND of an IndexA/IndexB pair, names a slot in encryptedStrings, and
     * each Seed field, or the XOR of a SeedA/SeedB pair, is the seed a turns into its key; all
     * except this one are set in the static block.
     */
    private static int noPartsVerifyIndex = Integer.reverse(0);
    private static long noPartsVerifySeedA;
    private static long noPartsVerifySeedB;
    /**
     * Loop start used by verifySignature; set in the static block.
     */
    private static int zero;
    private static int verifyFailedIndex;
    private static long verifyFailedSeedA;
    private static long verifyFailedSeedB;
    private static int noPartsSignIndex;
    private static long noPartsSignSeedA;
    private static long noPartsSignSeedB;
    /**
     * Loop start used by signData.
     */
    private static int zeroIndex;
    private static int signFailedIndex;
    private static long signFailedSeedA;
    private static long signFailedSeedB;
    /**
     * Bytes reserved per long in longsToBytes; it must match the eight bytes ByteBuffer.putLong
     * writes, or the buffer overflows or keeps trailing zero bytes.
     */
    private static int longByteSize;
    /**
     * Loop start used by longsToBytes.
     */
    private static int zeroOffset;
    private static int missingBeginIndexA;
    private static int missingBeginIndexB;
    private static long missingBeginSeed;
    /**
     * Added in decodePemBody to the position where the closing marker begins, shifting the end of
     * the cut by this many characters.
     */
    private static int markerTailLength;
    private static int missingEndIndex;
    private static long missingEndSeedA;
    private static long missingEndSeedB;
    private static int nullKeyIndex;
    private static long nullKeySeed;
    private static int keyTypeIndex;
    private static long keyTypeSeedA;
    private static long keyTypeSeedB;
    private static int headerSuffixIndex;
    private static long headerSuffixSeedA;
    private static long headerSuffixSeedB;
    private static int footerPrefixIndex;
    private static long footerPrefixSeedA;
    private static long footerPrefixSeedB;
    private static int footerSuffixIndex;
    private static long footerSuffixSeedA;
    private static long footerSuffixSeedB;
    private static int invalidKeyIndex;
    private static long invalidKeySeedA;
    private static long invalidKeySeedB;
    private static int keyPairAlgorithmIndexA;
    private static int keyPairAlgorithmIndexB;
    private static long keyPairAlgorithmSeed;
    private static int keyPairErrorIndex;
    private static long keyPairErrorSeedA;
    private static long keyPairErrorSeedB;
    /**
     * Radix given to BigInteger.toString in toBigIntegerString; BigInteger falls back to base 10
     * for values outside Character.MIN_RADIX to Character.MAX_RADIX.
     */
    private static int radix;
    private static int cipherAlgorithmIndex;
    private static long cipherAlgorithmSeed;
    /**
     * Passed to Cipher.init as the operation mode in encryptWithPrivateKey, so it has to equal one
     * of Cipher's mode constants.
     */
    private static int encryptMode;
    private static int digestAlgorithmIndex;
    private static long digestAlgorithmSeedA;
    private static long digestAlgorithmSeedB;
    /**
     * Length of decodedStrings; every index passed to a must be below it.
     */
    private static int bufferSize;
    /**
     * Length of encryptedStrings; the static block writes slots 0 to 26, so it must be at least
     * 27.
     */
    private static int arraySize;
    private static int headerTextIndex;
    private static long headerTextSeed;
    private static int footerTextIndex;
    private static long footerTextSeedA;
    private static long footerTextSeedB;
    private static int publicBeginIndex;
    private static long publicBeginSeedA;
    private static long publicBeginSeedB;
    private static int publicEndIndexA;
    private static int publicEndIndexB;
    private static long publicEndSeed;
    private static int privateBeginIndex;
    private static long privateBeginSeedA;
    private static long privateBeginSeedB;
    private static int privateEndIndex;
    private static long privateEndSeed;
    private static int encodingErrorIndex;
    private static long encodingErrorSeed;
    private static int signingErrorIndexA;
    private static int signingErrorIndexB;
    private static long signingErrorSeed;
    /**
     * Length used for emptyBytes.
     */
    private static int emptyLength;
    /**
     * Line length for the MIME encoder; Base64.getMimeEncoder rounds it down to a multiple of four
     * and stops splitting lines when the result is not positive.
     */
    private static int mimeLineLength;
    /**
     * ANDed with lineSeparatorIndexB to pick the slot holding the encoder's line separator.
     */
    private static int lineSeparatorIndexA;
    private static int lineSeparatorIndexB;
    private static long lineSeparatorSeed;
    /**
     * Slot of the algorithm name given to KeyFactory.getInstance.
     */
    private static int keyAlgorithmIndex;
    private static long keyAlgorithmSeedA;
    private static long keyAlgorithmSeedB;
    /**
     * ANDed with publicKeyResourceIndexB to pick the slot holding the resource name read for
     * publicKey.
     */
    private static int publicKeyResourceIndexA;
    private static int publicKeyResourceIndexB;
    private static long publicKeyResourceSeed;

    /**
     * Creates a generator for the algorithm decrypted through stringSite11, sizes it with keySize
     * and returns a new pair on each call. An unknown algorithm becomes a RuntimeException with a
     * decrypted message and the original cause. A size the provider rejects raises
     * InvalidParameterException from initialize, which is unchecked and passes through uncaught.
     */
    public static KeyPair generateKeyPair(int keySize) {
        try {
            // The slot index is the AND of two fields, so both must carry every bit of the
            // intended slot.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(stringSite11(keyPairAlgorithmIndexA & keyPairAlgorithmIndexB, keyPairAlgorithmSeed));
            keyGen.initialize(keySize);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // The cause is kept here, unlike the signing and verifying paths, so the provider's
            // message stays reachable.
            throw new RuntimeException(stringSite12(keyPairErrorIndex, keyPairErrorSeedA ^ keyPairErrorSeedB), e);
        }
    }

    /**
     * Bootstrap for every stringSite call site: it finds the static method a, whose descriptor
     * comes from StringDecoder7.F, and adapts it to the requested type inside a MutableCallSite.
     * Any lookup or adaptation failure becomes a RuntimeException whose message carries the site
     * name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType lets a's declared signature be converted to the (int, long) to String type
            // from stringSiteType; a type that cannot be converted throws here and reaches the
            // catch below.
            return new MutableCallSite(lookup.findStatic(RsaKeyCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)17, 70), RsaKeyCodec.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)17, 69) + name + StringDecoder7.E("", (byte)17, 69) + type.toString(), e);
        }
    }

    /**
     * Feeds every part, in order, into one Signature for sigAlgo and checks the result against
     * signature. Because update appends, only the concatenated bytes matter, not where the parts
     * split. A well-formed signature that does not match returns false. Unknown algorithms,
     * unsuitable keys and malformed signature bytes all raise GeneralSecurityException subtypes,
     * and these become IllegalArgumentException.
     */
    public static boolean verifySignature(String sigAlgo, PublicKey publicKey, byte[] signature, byte[]... parts) {
        int len = parts.length;
        // Rejects a call with no parts before any provider work, so empty input cannot verify.
        if (len == 0) {
            throw new IllegalArgumentException(stringSite13(noPartsVerifyIndex, noPartsVerifySeedA ^ noPartsVerifySeedB));
        } else {
            try {
                Signature sig = Signature.getInstance(sigAlgo);
                sig.initVerify(publicKey);
                // Iterates over a local alias of the varargs array; the loop reads the array
                // length once into count.
                byte[][] allParts = parts;
                int count = parts.length;

                for(int index = zero; index < count; ++index) {
                    byte[] data = allParts[index];
                    sig.update(data);
                }

                return sig.verify(signature);
            } catch (GeneralSecurityException e) {
                // The cause is dropped, so callers see only the decrypted message and cannot tell
                // a bad key from a malformed signature.
                throw new IllegalArgumentException(stringSite14(verifyFailedIndex, verifyFailedSeedA ^ verifyFailedSeedB));
            }
        }
    }

    static {
        // Assigns the index, seed and size fields from bit-manipulated literals; these must all
        // run before the stringSite calls lower in this block, which read them.
        noPartsVerifySeedA = Long.reverse(4829456960194773173L);
        noPartsVerifySeedB = Long.reverse(-8070450532247928832L);
        zero = Integer.reverse(0);
        verifyFailedIndex = (1024 >>> 74 | 1024 << -74) & ~0;
        verifyFailedSeedA = Long.reverse(4829456960194773173L);
        verifyFailedSeedB = Long.reverse(-8070450532247928832L);
        noPartsSignIndex = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254;
        noPartsSignSeedA = Long.reverse(4829456960194773173L);
        noPartsSignSeedB = Long.reverse(-8070450532247928832L);
        zeroIndex = Integer.reverse(0);
        signFailedIndex = 1536 >>> 105 | 1536 << -105;
        signFailedSeedA = Long.reverse(4829456960194773173L);
        signFailedSeedB = Long.reverse(-8070450532247928832L);
        longByteSize = Integer.reverse(268435456);
        zeroOffset = Integer.reverse(0);
        missingBeginIndexA = Integer.reverse(536870912);
        missingBeginIndexB = (-1 >>> 233 | -1 << ~233 + 1) & ~0;
        missingBeginSeed = Long.reverse(-3240993572053155659L);
        markerTailLength = 8192 >>> 205 | 8192 << -205;
        missingEndIndex = 1342177280 >>> 92 | 1342177280 << ~92 + 1;
        missingEndSeedA = Long.reverse(4829456960194773173L);
        missingEndSeedB = Long.reverse(-8070450532247928832L);
        nullKeyIndex = Integer.reverse(1610612736);
        nullKeySeed = Long.reverse(-3240993572053155659L);
        keyTypeIndex = Integer.reverse(-536870912);
        keyTypeSeedA = Long.reverse(4829456960194773173L);
        keyTypeSeedB = Long.reverse(-8070450532247928832L);
        headerSuffixIndex = (16 >>> 225 | 16 << -225) & ~0;
        headerSuffixSeedA = Long.reverse(4829456960194773173L);
        headerSuffixSeedB = Long.reverse(-8070450532247928832L);
        footerPrefixIndex = Integer.reverse(-1879048192);
        footerPrefixSeedA = Long.reverse(4829456960194773173L);
        footerPrefixSeedB = Long.reverse(-8070450532247928832L);
        footerSuffixIndex = Integer.reverse(1342177280);
        footerSuffixSeedA = Long.reverse(4829456960194773173L);
        footerSuffixSeedB = Long.reverse(-8070450532247928832L);
        invalidKeyIndex = (180224 >>> 238 | 180224 << ~238 + 1) & ~0;
        invalidKeySeedA = Long.reverse(4829456960194773173L);
        invalidKeySeedB = Long.reverse(-8070450532247928832L);
        keyPairAlgorithmIndexA = Integer.reverse(805306368);
        keyPairAlgorithmIndexB = -1 >>> 154 | -1 << -154;
        keyPairAlgorithmSeed = Long.reverse(-3240993572053155659L);
        keyPairErrorIndex = Integer.reverse(-1342177280);
        keyPairErrorSeedA = Long.reverse(4829456960194773173L);
        keyPairErrorSeedB = Long.reverse(-8070450532247928832L);
        radix = 16777216 >>> 148 | 16777216 << -148;
        cipherAlgorithmIndex = Integer.reverse(1879048192);
        cipherAlgorithmSeed = Long.reverse(-3240993572053155659L);
        encryptMode = (8 >>> 226 | 8 << -226) & ~0;
        digestAlgorithmIndex = Integer.reverse(-268435456);
        digestAlgorithmSeedA = Long.reverse(4829456960194773173L);
        digestAlgorithmSeedB = Long.reverse(-8070450532247928832L);
        bufferSize = 110592 >>> 76 | 110592 << ~76 + 1;
        arraySize = Integer.reverse(-671088640);
        headerTextIndex = (32 >>> 97 | 32 << ~97 + 1) & ~0;
        headerTextSeed = Long.reverse(-3240993572053155659L);
        footerTextIndex = Integer.reverse(-2013265920);
        footerTextSeedA = Long.reverse(4829456960194773173L);
        footerTextSeedB = Long.reverse(-8070450532247928832L);
        publicBeginIndex = 294912 >>> 110 | 294912 << ~110 + 1;
        publicBeginSeedA = Long.reverse(4829456960194773173L);
        publicBeginSeedB = Long.reverse(-8070450532247928832L);
        publicEndIndexA = -2147483639 >>> 95 | -2147483639 << -95;
        publicEndIndexB = (-1 >>> 215 | -1 << ~215 + 1) & ~0;
        publicEndSeed = Long.reverse(-3240993572053155659L);
        privateBeginIndex = Integer.reverse(671088640);
        privateBeginSeedA = Long.reverse(4829456960194773173L);
        privateBeginSeedB = Long.reverse(-8070450532247928832L);
        privateEndIndex = Integer.reverse(-1476395008);
        privateEndSeed = Long.reverse(-3240993572053155659L);
        encodingErrorIndex = Integer.reverse(1744830464);
        encodingErrorSeed = Long.reverse(-3240993572053155659L);
        signingErrorIndexA = Integer.reverse(-402653184);
        signingErrorIndexB = -1 >>> 200 | -1 << -200;
        signingErrorSeed = Long.reverse(-3240993572053155659L);
        emptyLength = 0 >>> 53 | 0 << -53;
        mimeLineLength = Integer.reverse(838860800);
        lineSeparatorIndexA = Integer.reverse(402653184);
        lineSeparatorIndexB = Integer.reverse(-1);
        lineSeparatorSeed = Long.reverse(-3240993572053155659L);
        keyAlgorithmIndex = Integer.reverse(-1744830464);
        keyAlgorithmSeedA = Long.reverse(4829456960194773173L);
        keyAlgorithmSeedB = Long.reverse(-8070450532247928832L);
        publicKeyResourceIndexA = Integer.reverse(1476395008);
        publicKeyResourceIndexB = Integer.reverse(-1);
        publicKeyResourceSeed = Long.reverse(-3240993572053155659L);
        // Both tables are allocated only after bufferSize and arraySize are set just above;
        // allocating them earlier would see the default zero sizes.
        decodedStrings = new String[bufferSize];
        encryptedStrings = new String[arraySize];

        // Assigned before the try so the keySeed computed inside can read it.
        lastKeySeed = -5980412719806439230L;

        try {
            long keySeed = lastKeySeed ^ 0xf2bacac1cc380ac3L;

            // initialize cipher
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Splits keySeed into eight big-endian bytes: byte 0 is the top byte, and byte i
            // shifts i bytes left and keeps the top eight bits. For keySeed 0x0102030405060708 the
            // array becomes 01 02 03 04 05 06 07 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((keySeed << (i * 8)) >>> 56);
            }
            // DESKeySpec takes the first eight bytes of keyData as key material.
            javax.crypto.SecretKey key = skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyData));
            // The IV is a fresh eight-byte array, so every string decrypted this way uses the same
            // IV.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the value returned by StringDecoder7; a later
                        // Base64-decodes and decrypts a slot on its first request.
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[17] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[20] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte)47, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)47, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)47, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[21] = StringDecoder7.A("", (byte)47, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[25] = StringDecoder7.C("", (byte)47, 67);
                        encryptedStrings[26] = StringDecoder7.A("", (byte)47, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any checked exception from cipher setup leave the static block
            // unchanged; the JVM then reports it to the first user of the class as
            // ExceptionInInitializerError.
            throw rethrow(t);
        }

        // From here on every constant is decrypted through a stringSite, so encryptedStrings must
        // already be filled.
        headerText = stringSite0(headerTextIndex, headerTextSeed);
        footerText = stringSite1(footerTextIndex, footerTextSeedA ^ footerTextSeedB);
        // Each pair's halves are the opening and closing markers, decrypted in that order.
        publicMarkers = Pair.of(stringSite2(publicBeginIndex, publicBeginSeedA ^ publicBeginSeedB), stringSite3(publicEndIndexA & publicEndIndexB, publicEndSeed));
        privateMarkers = Pair.of(stringSite4(privateBeginIndex, privateBeginSeedA ^ privateBeginSeedB), stringSite5(privateEndIndex, privateEndSeed));
        encodingError = new GeneralSecurityException(stringSite6(encodingErrorIndex, encodingErrorSeed));
        signingError = new GeneralSecurityException(stringSite7(signingErrorIndexA & signingErrorIndexB, signingErrorSeed));
        emptyBytes = new byte[emptyLength];
        // getMimeEncoder takes the separator as bytes and rejects one containing Base64 alphabet
        // characters with IllegalArgumentException, which would abort class loading.
        mimeEncoder = Base64.getMimeEncoder(mimeLineLength, stringSite8(lineSeparatorIndexA & lineSeparatorIndexB, lineSeparatorSeed).getBytes(StandardCharsets.UTF_8));

        try {
            // An unknown algorithm aborts class initialization, so no method can run with
            // keyFactory unset.
            keyFactory = KeyFactory.getInstance(stringSite9(keyAlgorithmIndex, keyAlgorithmSeedA ^ keyAlgorithmSeedB));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        try {
            // Runs after keyFactory is set because parsePublicKey uses it. An IOException or
            // NullPointerException while reading the resource aborts initialization. So does an
            // IllegalArgumentException from a malformed key, which is not caught here.
            publicKey = parsePublicKey(ResourceUtil.readAll(ResourceUtil.openResource(stringSite10(publicKeyResourceIndexA & publicKeyResourceIndexB, publicKeyResourceSeed))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method resolves it by the name "a".
    private static String a(int index, long seed) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // compute key parts
        long keySeed = seed ^ 9L ^ 0xf2bacac1cc380ac3L;
        
        // Only the first request per index decrypts; later ones return the cached plaintext. Two
        // threads that both see null both decrypt, and each stores a result derived from the same
        // inputs.
        if (decodedStrings[index] == null) {
            // initialize cipher
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures become an unchecked exception with a message from
                // StringDecoder7; the original cause is not attached.
                throw new RuntimeException(StringDecoder7.B("", (byte)39, 66));
            }
            
            // Same big-endian split of keySeed into eight bytes as the static block uses.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) ((keySeed << (i * 8)) >>> 56);
            }
            
            // Checked crypto exceptions from key creation, init and doFinal are declared on a
            // rather than caught, and the stringSite callers rethrow them through Linkage.pass.
            javax.crypto.SecretKey key = skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyData));
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key, new javax.crypto.spec.IvParameterSpec(new byte[8]));
            
            // The stored text is basic Base64, not MIME, so it must hold no line breaks; the
            // decrypted bytes are read as UTF-8.
            decodedStrings[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    /**
     * Returns the key parsed at class load; it cannot be null here because a failed parse aborts
     * initialization.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Reads bytes as a signed, big-endian two's-complement number, so a leading byte of 0x80 or
     * higher prints with a minus sign; {0x01, 0x00} is 256. An empty array makes the BigInteger
     * constructor throw NumberFormatException.
     */
    public static String toBigIntegerString(byte[] bytes) {
        return (new BigInteger(bytes)).toString(radix);
    }

    /**
     * Writes each long big-endian, in argument order, into one array; for two longs the first
     * long's top byte lands at index 0 and the second long starts at index longByteSize. With no
     * arguments the result is an empty array.
     */
    public static byte[] longsToBytes(long... longs) {
        int len = longs.length;
        // The buffer is sized exactly, and array() returns its backing array directly.
        ByteBuffer buffer = ByteBuffer.allocate(len * longByteSize).order(ByteOrder.BIG_ENDIAN);
        long[] values = longs;
        int count = longs.length;

        for(int index = zeroOffset; index < count; ++index) {
            long l = values[index];
            buffer.putLong(l);
        }

        return buffer.array();
    }

    /**
     * Frames key.getEncoded() as MIME Base64 between the markers chosen by key kind. The output
     * joins the opening marker, a header suffix, the body, a footer prefix, the closing marker and
     * a footer suffix. The suffixes and prefix are decrypted on each call. A null key, or one that
     * is neither public nor private, is rejected with IllegalArgumentException.
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(stringSite15(nullKeyIndex, nullKeySeed));
        } else {
            Pair<String, String> markers;
            // The public test comes first, so a key object implementing both interfaces gets the
            // public markers.
            if (key instanceof PublicKey) {
                markers = publicMarkers;
            } else {
                if (!(key instanceof PrivateKey)) {
                    throw new IllegalArgumentException(stringSite16(keyTypeIndex, keyTypeSeedA ^ keyTypeSeedB));
                }

                markers = privateMarkers;
            }

            return (String)markers.getKey() + stringSite17(headerSuffixIndex, headerSuffixSeedA ^ headerSuffixSeedB) + base64Encode(key.getEncoded()) + stringSite18(footerPrefixIndex, footerPrefixSeedA ^ footerPrefixSeedB) + (String)markers.getValue() + stringSite19(footerSuffixIndex, footerSuffixSeedA ^ footerSuffixSeedB);
        }
    }

    /**
     * Finds the first opening marker, then searches for the closing marker only after it, so a
     * closing marker placed earlier in data is ignored. The text between the two cut points goes
     * to the MIME decoder, which skips line separators and other characters outside the Base64
     * alphabet.
     */
    public static byte[] decodePemBody(String data, Pair<String, String> markers) {
        int startIdx = data.indexOf((String)markers.getKey());
        // indexOf returns -1 when the opening marker is absent.
        if (startIdx < 0) {
            throw new IllegalArgumentException(stringSite20(missingBeginIndexA & missingBeginIndexB, missingBeginSeed));
        } else {
            int contentStart = startIdx + ((String)markers.getKey()).length();
            // markerTailLength moves the end of the cut relative to where the closing marker
            // begins.
            int contentEnd = data.indexOf((String)markers.getValue(), contentStart) + markerTailLength;
            // A non-positive end is reported as a missing closing marker; otherwise substring
            // throws StringIndexOutOfBoundsException if the end falls before contentStart or past
            // the end of data.
            if (contentEnd <= 0) {
                throw new IllegalArgumentException(stringSite21(missingEndIndex, missingEndSeedA ^ missingEndSeedB));
            } else {
                String base64Portion = data.substring(contentStart, contentEnd);
                return base64Decode(base64Portion);
            }
        }
    }

    /**
     * Uses the shared MIME encoder, so output is split into lines of mimeLineLength with the
     * configured separator between lines and none after the last.
     */
    public static String base64Encode(byte[] data) {
        return mimeEncoder.encodeToString(data);
    }

    /**
     * Builds a MIME decoder on each call; it accepts the line-wrapped text base64Encode produces
     * and throws IllegalArgumentException on malformed padding.
     */
    public static byte[] base64Decode(String encoded) {
        return Base64.getMimeDecoder().decode(encoded);
    }

    /**
     * Encrypts data with the pair's private key, using the transformation decrypted through
     * stringSite22 and the mode in encryptMode. doFinal processes all of data in one step.
     * Provider and size failures reach the caller through the declared checked exceptions.
     */
    public static byte[] encryptWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(stringSite22(cipherAlgorithmIndex, cipherAlgorithmSeed));
        cipher.init(encryptMode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    /**
     * The cast targets an inferred unchecked type, so a checked Throwable can be thrown without
     * being declared; the return type only lets callers write throw rethrow(t), and the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Counterpart of verifySignature: the same algorithm and the same parts in the same order must
     * be passed there for the result to check. An empty data array is rejected first. Provider,
     * key and signing failures become IllegalArgumentException without their cause.
     */
    public static byte[] signData(String sigAlgo, PrivateKey privateKey, byte[]... data) {
        int len = data.length;
        if (len == 0) {
            throw new IllegalArgumentException(stringSite23(noPartsSignIndex, noPartsSignSeedA ^ noPartsSignSeedB));
        } else {
            try {
                Signature sig = Signature.getInstance(sigAlgo);
                sig.initSign(privateKey);
                byte[][] allParts = data;
                int count = data.length;

                // Starts at zeroIndex, set in the static block; any other start would skip leading
                // parts and produce a signature over fewer bytes.
                for(int index = zeroIndex; index < count; ++index) {
                    byte[] d = allParts[index];
                    sig.update(d);
                }

                return sig.sign();
            } catch (GeneralSecurityException e) {
                throw new IllegalArgumentException(stringSite24(signFailedIndex, signFailedSeedA ^ signFailedSeedB));
            }
        }
    }

    /**
     * Digests input as UTF-8, then data, then the key's encoding, in that order, into one digest,
     * and returns it through toBigIntegerString; changing the order changes the result. An
     * unsupported digest algorithm is treated as impossible and raised as AssertionError.
     */
    public static String hashWithKey(String input, byte[] data, PublicKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance(stringSite25(digestAlgorithmIndex, digestAlgorithmSeedA ^ digestAlgorithmSeedB));
            digest.update(input.getBytes(StandardCharsets.UTF_8));
            digest.update(data);
            digest.update(key.getEncoded());
            // The digest is read as a signed number, so a result whose first byte has its top bit
            // set prints with a leading minus sign.
            return toBigIntegerString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes with the shared keyFactory. Malformed bytes become
     * IllegalArgumentException with a decrypted message, and the original cause is not attached.
     */
    public static PublicKey parsePublicKey(byte[] encoded) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(stringSite26(invalidKeyIndex, invalidKeySeedA ^ invalidKeySeedB));
        }
    }

    /**
     * Each stringSiteN follows this pattern with its own cell. On first use it links a call site
     * through bootstrapHandle and stores the site, or the LinkageError, in Linkage.cells. It then
     * invokes the site's target with index and seed. A stored error is rethrown on every later
     * call, so a failed link is never retried. This site uses cell 0 and supplies headerText.
     */
    private static String stringSite0(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(0);
        if (site == null)
            try {
                // keep uses compareAndSet, so when two threads link at once the first stored cell
                // wins and both return it.
                site = Linkage.keep(0, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(0, null, error);
            }
        try {
            // invokeExact requires the call's static types, int and long returning String, to
            // match the target exactly; the String cast is part of that call type.
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            // pass rethrows the target's exception unchanged, including the checked crypto
            // exceptions a declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap handle and caches it in cell 1. A reflective failure is converted by
     * failure into the matching LinkageError and cached, so every later call rethrows it instead
     * of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage bootstrap = Linkage.cells.get(1);
        if (bootstrap == null)
            try {
                bootstrap = Linkage.keep(1, MethodHandles.lookup().findStatic(RsaKeyCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                bootstrap = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                bootstrap = Linkage.keep(1, null, error);
            }
        return (MethodHandle) bootstrap.get();
    }

    /**
     * Describes bootstrap's signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    /**
     * Call type every string site links to: an int index and a long seed returning String;
     * createCallSite checks the site's target against it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Cell 2; supplies footerText during class load.
     */
    private static String stringSite1(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(2);
        if (site == null)
            try {
                site = Linkage.keep(2, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(2, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the public opening marker.
     */
    private static String stringSite2(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(3);
        if (site == null)
            try {
                site = Linkage.keep(3, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(3, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the public closing marker.
     */
    private static String stringSite3(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(4);
        if (site == null)
            try {
                site = Linkage.keep(4, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(4, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the private opening marker.
     */
    private static String stringSite4(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(5);
        if (site == null)
            try {
                site = Linkage.keep(5, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(5, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the private closing marker.
     */
    private static String stringSite5(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(6);
        if (site == null)
            try {
                site = Linkage.keep(6, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(6, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies encodingError's message.
     */
    private static String stringSite6(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(7);
        if (site == null)
            try {
                site = Linkage.keep(7, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(7, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies signingError's message.
     */
    private static String stringSite7(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(8);
        if (site == null)
            try {
                site = Linkage.keep(8, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(8, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the MIME line separator.
     */
    private static String stringSite8(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(9);
        if (site == null)
            try {
                site = Linkage.keep(9, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(9, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the KeyFactory algorithm name, so a link failure here aborts class
     * loading.
     */
    private static String stringSite9(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(10);
        if (site == null)
            try {
                site = Linkage.keep(10, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(10, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the resource name read for publicKey.
     */
    private static String stringSite10(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(11);
        if (site == null)
            try {
                site = Linkage.keep(11, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(11, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the key pair algorithm name. This is the first site used only after class
     * load, so a cached LinkageError shows up on each generateKeyPair call.
     */
    private static String stringSite11(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(12);
        if (site == null)
            try {
                site = Linkage.keep(12, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(12, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the message for an unknown key pair algorithm.
     */
    private static String stringSite12(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(13);
        if (site == null)
            try {
                site = Linkage.keep(13, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(13, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the message for verifySignature with no parts.
     */
    private static String stringSite13(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(14);
        if (site == null)
            try {
                site = Linkage.keep(14, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(14, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the message for a failed verification.
     */
    private static String stringSite14(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(15);
        if (site == null)
            try {
                site = Linkage.keep(15, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(15, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the message for a null key in encodeKey.
     */
    private static String stringSite15(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(16);
        if (site == null)
            try {
                site = Linkage.keep(16, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(16, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the message for an unsupported key kind.
     */
    private static String stringSite16(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(17);
        if (site == null)
            try {
                site = Linkage.keep(17, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(17, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the text placed after the opening marker in encodeKey.
     */
    private static String stringSite17(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(18);
        if (site == null)
            try {
                site = Linkage.keep(18, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(18, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the text placed before the closing marker.
     */
    private static String stringSite18(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(19);
        if (site == null)
            try {
                site = Linkage.keep(19, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(19, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the text placed after the closing marker.
     */
    private static String stringSite19(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(20);
        if (site == null)
            try {
                site = Linkage.keep(20, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(20, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the message for a missing opening marker.
     */
    private static String stringSite20(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(21);
        if (site == null)
            try {
                site = Linkage.keep(21, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(21, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the message for a missing closing marker.
     */
    private static String stringSite21(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(22);
        if (site == null)
            try {
                site = Linkage.keep(22, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(22, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the cipher transformation for encryptWithPrivateKey.
     */
    private static String stringSite22(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(23);
        if (site == null)
            try {
                site = Linkage.keep(23, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(23, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the message for signData with no parts.
     */
    private static String stringSite23(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(24);
        if (site == null)
            try {
                site = Linkage.keep(24, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(24, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the message for a failed signing.
     */
    private static String stringSite24(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(25);
        if (site == null)
            try {
                site = Linkage.keep(25, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(25, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the digest algorithm name for hashWithKey.
     */
    private static String stringSite25(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(26);
        if (site == null)
            try {
                site = Linkage.keep(26, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(26, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, the last slot; supplies the message for unparsable public key bytes.
     */
    private static String stringSite26(int index, long seed) {
        Linkage site;
        site = Linkage.cells.get(27);
        if (site == null)
            try {
                site = Linkage.keep(27, Linkage.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = Linkage.keep(27, null, error);
            }
        try {
            return (String) (((CallSite) site.get()).getTarget().invokeExact(index, seed));
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and bootstrap handle, one cell per site.
    private static final class Linkage {
        /**
         * 28 slots: cell 0 holds stringSite0's call site, cell 1 the bootstrap handle, and cell
         * N+1 the site for stringSiteN from 1 to 26, so a new site needs a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        /**
         * Stores either a linked value or the LinkageError raised while linking it; get decides
         * which one the caller sees.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty and returns whatever the slot holds
         * afterwards, so a cell once set is never replaced.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error when there is one, otherwise returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then checks that it returned a
         * CallSite whose target type equals the requested type. A wrong result raises
         * ClassCastException or WrongMethodTypeException, which the Throwable catch wraps in
         * BootstrapMethodError. Errors from the bootstrap pass through unwrapped.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the stringSite callers pass third, so this check
                // depends on the order lookup, name, type.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Links a value instead of a call site. The bootstrap must take at least two parameters
         * with a Lookup first. Its result is passed through an identity handle for the class in
         * args[2], so invoke casts it to that type. A failed cast surfaces wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as is.
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException become their
         * matching Error, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The new Error was built with only a message, so this first initCause succeeds; it
            // links the inner cause when there is one, else the exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow; the stringSite methods use it to let
         * a's checked exceptions escape methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
