/*
 * Gives the login code its public-key helpers: signing and verifying data split into chunks,
 * hashing a name, salt and public key into a radix string, generating key pairs, applying a cipher
 * with a pair's private key, and framing keys as MIME Base64 text between labels. Algorithm names,
 * labels, messages and a resource name come from the linkedStringN helpers: each links a call site
 * once through bootstrapHandle and bootstrapSite, keeps it in a CallSiteCache cell, then invokes
 * it with an index and a key. The static initializer sets those indices and keys, fills
 * encryptedStrings, resolves the public constants and parses the embedded public key, so a failure
 * at any step leaves the class uninitialized.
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
 * Holds only static members; fields set during class initialization are not written afterwards,
 * and the state that changes later is the decryptedStringCache entries and the CallSiteCache
 * cells, both filled lazily on first use.
 */
public class LoginCrypto {

    // Indices and key material of the encrypted string constants, grouped by the place that uses them.
    private static int verifyEmptyIndex = (0 >>> 131 | 0 << ~131 + 1) & ~0;
    /**
     * Seeds come in pairs: where a SeedMask field exists the call passes seed ^ mask as the key,
     * and where an IndexMask exists the call passes index & mask, so changing either field of a
     * pair changes the key or slot the lookup sees.
     */
    private static long verifyEmptySeed;
    private static long verifyEmptySeedMask;
    /**
     * First chunk position fed to the verifier; verify passes dataArrays from here to the end, so
     * any chunk below this index is left out of the check.
     */
    private static int verifyLoopStart;
    /**
     * Slot and key of the message verify throws when the signature machinery fails; passed without
     * a mask.
     */
    private static int verifyFailIndex;
    private static long verifyFailSeed;

    /**
     * Inputs for the two messages sign can throw, one for an empty chunk list and one for a failed
     * signing; both keys are passed as seed ^ mask.
     */
    private static int signEmptyIndex;
    private static long signEmptySeed;
    private static long signEmptySeedMask;
    /**
     * Same role as verifyLoopStart, for the chunk loop in sign.
     */
    private static int signLoopStart;
    private static int signFailIndex;
    private static long signFailSeed;
    private static long signFailSeedMask;

    /**
     * Bytes reserved per value in longsToBytes; ByteBuffer.putLong writes eight bytes each, so
     * this times the count must leave room for eight per value.
     */
    private static int longByteSize;
    /**
     * Start index of the loop in longsToBytes; values before it are not written, though their
     * space is still allocated.
     */
    private static int toBytesLoopStart;

    /**
     * Message inputs for decodeBetweenMarkers when the start label is absent.
     */
    private static int noStartIndex;
    private static long noStartSeed;
    private static long noStartSeedMask;
    /**
     * Added to the end label's position to give the exclusive end of the Base64 body passed to
     * substring; the not-found check is made on the sum, not on the raw indexOf result.
     */
    private static int endMarkerOffset;
    /**
     * Message inputs for decodeBetweenMarkers when the end label is absent.
     */
    private static int noEndIndex;
    private static long noEndSeed;
    private static long noEndSeedMask;

    /**
     * Message inputs for a null key in encodeKey.
     */
    private static int nullKeyIndex;
    private static long nullKeySeed;
    private static long nullKeySeedMask;
    /**
     * Message inputs for a key that is neither public nor private; the slot passed is badKeyIndex
     * & badKeyIndexMask.
     */
    private static int badKeyIndex;
    private static int badKeyIndexMask;
    private static long badKeySeed;
    /**
     * Slot and key of the text placed between the header label and the Base64 body in encodeKey.
     */
    private static int afterHeaderIndex;
    private static int afterHeaderIndexMask;
    private static long afterHeaderSeed;
    /**
     * Slot and key of the text placed between the Base64 body and the footer label.
     */
    private static int beforeFooterIndex;
    private static int beforeFooterIndexMask;
    private static long beforeFooterSeed;
    /**
     * Slot and key of the text appended after the footer label, passed as seed ^ mask.
     */
    private static int afterFooterIndex;
    private static long afterFooterSeed;
    private static long afterFooterSeedMask;

    /**
     * Message inputs for parsePublicKey when the bytes do not form a valid X.509 key spec.
     */
    private static int badKeySpecIndex;
    private static long badKeySpecSeed;
    private static long badKeySpecSeedMask;

    /**
     * Algorithm name and failure message inputs for generateKeyPair.
     */
    private static int keyPairAlgorithmIndex;
    private static long keyPairAlgorithmSeed;
    private static int keyPairFailIndex;
    private static long keyPairFailSeed;

    /**
     * Base passed to BigInteger.toString in toRadixString; BigInteger falls back to base ten when
     * the value lies outside Character.MIN_RADIX to Character.MAX_RADIX.
     */
    private static int radix;

    /**
     * Slot and key of the Cipher transformation used by cipherWithPrivateKey; the slot passed is
     * index & mask.
     */
    private static int transformationIndex;
    private static int transformationIndexMask;
    private static long transformationSeed;
    /**
     * Operation mode given to Cipher.init in cipherWithPrivateKey, so this value decides what that
     * method does to its data.
     */
    private static int cipherMode;

    /**
     * Digest algorithm name inputs for fingerprint.
     */
    private static int digestAlgorithmIndex;
    private static long digestAlgorithmSeed;
    private static long digestAlgorithmSeedMask;

    /**
     * Length of decryptedStringCache; every index a receives must be below it as well as below
     * encryptedCount, or the array access throws.
     */
    private static int cacheSize;
    /**
     * Length of encryptedStrings; loadEncryptedStrings writes slots 0 to 26, which must fit.
     */
    private static int encryptedCount;

    /**
     * Inputs for the two public name strings resolved in the static initializer.
     */
    private static int decodedNameOneIndex;
    private static long decodedNameOneSeed;
    private static int decodedNameTwoIndex;
    private static long decodedNameTwoSeed;
    private static long decodedNameTwoSeedMask;

    /**
     * Inputs for the header and footer labels of public and private keys; encodeKey reads the
     * resulting pairs.
     */
    private static int publicHeaderIndex;
    private static long publicHeaderSeed;
    private static int publicFooterIndex;
    private static long publicFooterSeed;
    private static int privateHeaderIndex;
    private static long privateHeaderSeed;
    private static long privateHeaderSeedMask;
    private static int privateFooterIndex;
    private static long privateFooterSeed;

    /**
     * Message inputs of the two shared GeneralSecurityException constants.
     */
    private static int signingErrorIndex;
    private static int signingErrorIndexMask;
    private static long signingErrorSeed;
    private static int verificationErrorIndex;
    private static long verificationErrorSeed;

    /**
     * Length of emptyBytes.
     */
    private static int emptyLength;

    /**
     * Line length handed to Base64.getMimeEncoder; the encoder rounds it down to a multiple of
     * four, and a result of zero or less means no line breaks at all.
     */
    private static int lineLength;
    /**
     * Slot and key of the line separator text; the slot passed is index & mask, and getMimeEncoder
     * rejects a separator containing Base64 alphabet characters.
     */
    private static int lineSeparatorIndex;
    private static int lineSeparatorIndexMask;
    private static long lineSeparatorSeed;

    /**
     * Algorithm name inputs of the shared KeyFactory.
     */
    private static int keyFactoryAlgorithmIndex;
    private static long keyFactoryAlgorithmSeed;

    /**
     * Inputs for the resource name the embedded public key is read from.
     */
    private static int embeddedKeyIndex;
    private static long embeddedKeySeed;
    private static long embeddedKeySeedMask;

    /**
     * Written by loadEncryptedStrings and XORed there with a fixed constant to form eight key
     * bytes; no other method reads it.
     */
    private static long desKeySeed;

    /**
     * Table of Base64 entries that a deciphers by index; written only while the class initializes.
     */
    private static String[] encryptedStrings;
    /**
     * Plain-text results of a, indexed like encryptedStrings; a null slot means that entry has not
     * been deciphered yet.
     */
    private static String[] decryptedStringCache;

    /**
     * Shared KeyFactory behind parsePublicKey; it has to be assigned before the embedded key is
     * parsed, which the initializer's order provides.
     */
    private static final KeyFactory keyFactory;

    /**
     * Byte array sized by emptyLength, created once and shared by every reader.
     */
    public static final byte[] emptyBytes;
    /**
     * Public string resolved once through linked string slot 0; decodedNameTwo below comes from
     * slot 2.
     */
    public static final String decodedNameOne;
    public static final String decodedNameTwo;
    /**
     * Header (key) and footer (value) labels that encodeKey wraps around a public key's Base64
     * text.
     */
    public static final Pair<String, String> publicKeyLabels;
    /**
     * Same layout, for private keys.
     */
    public static final Pair<String, String> privateKeyLabels;
    /**
     * Single instances created at class initialization; anyone throwing them reuses the one
     * object, whose stack trace was captured when it was built.
     */
    public static final GeneralSecurityException signingError;

    public static final GeneralSecurityException verificationError;

    /**
     * MIME encoder configured once from lineLength and the resolved separator; encodeBase64 uses
     * it.
     */
    private static final Base64.Encoder mimeEncoder;
    /**
     * Public key parsed once from a bundled resource and handed out as the same object by
     * getEmbeddedPublicKey.
     */
    private static final PublicKey embeddedPublicKey;

    static {
        // Every index, mask and seed field is set first, because the array sizes and the lookups
        // further down read them.
        verifyEmptySeed = Long.reverse(-92384308779411930L);
        verifyEmptySeedMask = Long.reverse(-288230376151711744L);
        verifyLoopStart = Integer.reverse(0);
        verifyFailIndex = Integer.reverse(Integer.MIN_VALUE);
        verifyFailSeed = Long.reverse(195846067372299814L);
        signEmptyIndex = (65536 >>> 175 | 65536 << -175) & ~0;
        signEmptySeed = Long.reverse(-92384308779411930L);
        signEmptySeedMask = Long.reverse(-288230376151711744L);
        signLoopStart = Integer.reverse(0);
        signFailIndex = (1572864 >>> 83 | 1572864 << ~83 + 1) & ~0;
        signFailSeed = Long.reverse(-92384308779411930L);
        signFailSeedMask = Long.reverse(-288230376151711744L);
        longByteSize = (268435456 >>> 249 | 268435456 << -249) & ~0;
        toBytesLoopStart = Integer.reverse(0);
        noStartIndex = 4 >>> 128 | 4 << -128;
        noStartSeed = Long.reverse(-92384308779411930L);
        noStartSeedMask = Long.reverse(-288230376151711744L);
        endMarkerOffset = (4194304 >>> 54 | 4194304 << ~54 + 1) & ~0;
        noEndIndex = (5120 >>> 234 | 5120 << ~234 + 1) & ~0;
        noEndSeed = Long.reverse(-92384308779411930L);
        noEndSeedMask = Long.reverse(-288230376151711744L);
        nullKeyIndex = 50331648 >>> 215 | 50331648 << -215;
        nullKeySeed = Long.reverse(-92384308779411930L);
        nullKeySeedMask = Long.reverse(-288230376151711744L);
        badKeyIndex = Integer.reverse(-536870912);
        badKeyIndexMask = (-1 >>> 171 | -1 << -171) & ~0;
        badKeySeed = Long.reverse(195846067372299814L);
        afterHeaderIndex = Integer.reverse(268435456);
        afterHeaderIndexMask = Integer.reverse(-1);
        afterHeaderSeed = Long.reverse(195846067372299814L);
        beforeFooterIndex = Integer.reverse(-1879048192);
        beforeFooterIndexMask = (-1 >>> 103 | -1 << -103) & ~0;
        beforeFooterSeed = Long.reverse(195846067372299814L);
        afterFooterIndex = Integer.reverse(1342177280);
        afterFooterSeed = Long.reverse(-92384308779411930L);
        afterFooterSeedMask = Long.reverse(-288230376151711744L);
        badKeySpecIndex = Integer.reverse(-805306368);
        badKeySpecSeed = Long.reverse(-92384308779411930L);
        badKeySpecSeedMask = Long.reverse(-288230376151711744L);
        keyPairAlgorithmIndex = (-2147483647 >>> 157 | -2147483647 << -157) & ~0;
        keyPairAlgorithmSeed = Long.reverse(195846067372299814L);
        keyPairFailIndex = 6815744 >>> 179 | 6815744 << -179;
        keyPairFailSeed = Long.reverse(195846067372299814L);
        radix = Integer.reverse(134217728);
        transformationIndex = (1879048192 >>> 219 | 1879048192 << ~219 + 1) & ~0;
        transformationIndexMask = (-1 >>> 201 | -1 << -201) & ~0;
        transformationSeed = Long.reverse(195846067372299814L);
        cipherMode = (4096 >>> 139 | 4096 << -139) & ~0;
        digestAlgorithmIndex = 120 >>> 3 | 120 << ~3 + 1;
        digestAlgorithmSeed = Long.reverse(-92384308779411930L);
        digestAlgorithmSeedMask = Long.reverse(-288230376151711744L);
        cacheSize = Integer.reverse(-671088640);
        encryptedCount = (-1073741818 >>> 62 | -1073741818 << -62) & ~0;
        decodedNameOneIndex = Integer.reverse(134217728);
        decodedNameOneSeed = Long.reverse(195846067372299814L);
        decodedNameTwoIndex = 1073741828 >>> 222 | 1073741828 << -222;
        decodedNameTwoSeed = Long.reverse(-92384308779411930L);
        decodedNameTwoSeedMask = Long.reverse(-288230376151711744L);
        publicHeaderIndex = Integer.reverse(1207959552);
        publicHeaderSeed = Long.reverse(195846067372299814L);
        publicFooterIndex = (152 >>> 131 | 152 << -131) & ~0;
        publicFooterSeed = Long.reverse(195846067372299814L);
        privateHeaderIndex = Integer.reverse(671088640);
        privateHeaderSeed = Long.reverse(-92384308779411930L);
        privateHeaderSeedMask = Long.reverse(-288230376151711744L);
        privateFooterIndex = 1073741829 >>> 30 | 1073741829 << -30;
        privateFooterSeed = Long.reverse(195846067372299814L);
        signingErrorIndex = (5767168 >>> 178 | 5767168 << -178) & ~0;
        signingErrorIndexMask = Integer.reverse(-1);
        signingErrorSeed = Long.reverse(195846067372299814L);
        verificationErrorIndex = Integer.reverse(-402653184);
        verificationErrorSeed = Long.reverse(195846067372299814L);
        emptyLength = 0 >>> 21 | 0 << ~21 + 1;
        lineLength = Integer.reverse(838860800);
        lineSeparatorIndex = Integer.reverse(402653184);
        lineSeparatorIndexMask = -1 >>> 180 | -1 << -180;
        lineSeparatorSeed = Long.reverse(195846067372299814L);
        keyFactoryAlgorithmIndex = Integer.reverse(-1744830464);
        keyFactoryAlgorithmSeed = Long.reverse(195846067372299814L);
        embeddedKeyIndex = Integer.reverse(1476395008);
        embeddedKeySeed = Long.reverse(-92384308779411930L);
        embeddedKeySeedMask = Long.reverse(-288230376151711744L);
        // The cache must exist before any lookup, since a reads a slot of it on every call.
        decryptedStringCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        // Must run before the first linked string below: a decodes encryptedStrings[index], and an
        // unfilled slot would be null.
        loadEncryptedStrings();
        // First lookup of the class; it links slot 0 and, through bootstrapHandle, fills slot 1
        // with the bootstrap handle that every later slot reuses.
        decodedNameOne = linkedString0(decodedNameOneIndex, decodedNameOneSeed);
        decodedNameTwo = linkedString1(decodedNameTwoIndex, decodedNameTwoSeed ^ decodedNameTwoSeedMask);
        // The pair's key is the header label and its value the footer label; encodeKey reads them
        // in that order, and the same order fits the markers parameter of decodeBetweenMarkers.
        publicKeyLabels = Pair.of(linkedString2(publicHeaderIndex, publicHeaderSeed),
                linkedString3(publicFooterIndex, publicFooterSeed));
        privateKeyLabels = Pair.of(linkedString4(privateHeaderIndex, privateHeaderSeed ^ privateHeaderSeedMask),
                linkedString5(privateFooterIndex, privateFooterSeed));
        // Messages are fixed here, so every throw of these constants carries the same text.
        signingError = new GeneralSecurityException(linkedString6(signingErrorIndex & signingErrorIndexMask, signingErrorSeed));
        verificationError = new GeneralSecurityException(linkedString7(verificationErrorIndex, verificationErrorSeed));
        emptyBytes = new byte[emptyLength];
        // The separator string is turned into UTF-8 bytes because getMimeEncoder takes it as a
        // byte array.
        mimeEncoder = Base64.getMimeEncoder(lineLength,
                linkedString8(lineSeparatorIndex & lineSeparatorIndexMask, lineSeparatorSeed).getBytes(StandardCharsets.UTF_8));
        // Created before the embedded key is parsed, because parsePublicKey goes through
        // keyFactory.
        try {
            keyFactory = KeyFactory.getInstance(linkedString9(keyFactoryAlgorithmIndex, keyFactoryAlgorithmSeed));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is fatal: the RuntimeException escapes the initializer, so the
            // class never finishes loading.
            throw new RuntimeException(e);
        }
        // Reads the whole named resource and parses it as X.509 key bytes; an
        // IllegalArgumentException from parsePublicKey is not caught here and also aborts
        // initialization.
        try {
            embeddedPublicKey = parsePublicKey(ResourceReader.readAll(
                    ResourceReader.open(linkedString10(embeddedKeyIndex, embeddedKeySeed ^ embeddedKeySeedMask))));
        } catch (IOException | NullPointerException e) {
            // IOException and NullPointerException from reading or parsing are wrapped the same
            // way.
            throw new RuntimeException(e);
        }
    }

    /**
     * Extracts and Base64-decodes the text between a start label (markers key) and an end label
     * (markers value). Example with start "<S>" and end "<E>" on "x<S>QUJD<E>": the start is found
     * at 1, the body begins at 1 + 3 = 4, the end label is searched from 4 and found at 8, and the
     * body ends at 8 + endMarkerOffset.
     */
    public static byte[] decodeBetweenMarkers(String str, Pair<String, String> markers) {
        // Only the first occurrence of the start label is used.
        int iOf = str.indexOf(markers.getKey());
        if (iOf < 0) {
            throw new IllegalArgumentException(linkedString11(noStartIndex, noStartSeed ^ noStartSeedMask));
        }
        int iKeyLength = markers.getKey().length();
        // The end label is searched only after the start label, so an end label earlier in the
        // text is ignored.
        int iOf1 = str.indexOf(markers.getValue(), iOf + iKeyLength) + endMarkerOffset;
        // indexOf gives -1 for a missing end label; the test is made on that value after
        // endMarkerOffset is added.
        if (iOf1 <= 0) {
            throw new IllegalArgumentException(linkedString12(noEndIndex, noEndSeed ^ noEndSeedMask));
        }
        // substring throws StringIndexOutOfBoundsException if the computed end lies past the
        // string or before the body start; the MIME decoder skips line breaks and other
        // non-alphabet characters inside the body.
        return decodeBase64(str.substring(iOf + iKeyLength, iOf1));
    }

    /**
     * Signs data with a private key using the specified algorithm.
     *
     * @param algorithm the signature algorithm
     * @param privateKey the private key
     * @param dataArrays the data chunks to sign
     * @return the signature bytes
     */
    public static byte[] sign(String algorithm, PrivateKey privateKey, byte[]... dataArrays) {
        // At least one chunk is required; an empty varargs call is rejected before any provider
        // lookup.
        if (dataArrays.length == 0) {
            throw new IllegalArgumentException(linkedString13(signEmptyIndex, signEmptySeed ^ signEmptySeedMask));
        } else {
            try {
                // A new Signature per call, so concurrent callers share no signing state.
                Signature signature = Signature.getInstance(algorithm);
                signature.initSign(privateKey);
                int length = dataArrays.length;
                // Chunks are fed in order and concatenate: signing "ab" and "c" as two chunks
                // signs the same input as one chunk "abc".
                for (int i = signLoopStart; i < length; i++) {
                    signature.update(dataArrays[i]);
                }

                return signature.sign();
            } catch (GeneralSecurityException e) {
                // Any GeneralSecurityException, from an unknown algorithm, an unsuitable key or
                // the signing step itself, becomes an IllegalArgumentException with one fixed
                // message.
                throw new IllegalArgumentException(linkedString14(signFailIndex, signFailSeed ^ signFailSeedMask));
            }
        }
    }

    /**
     * Hashes a name, salt bytes and the encoded form of a public key.
     *
     * @param username the name to hash
     * @param salt the salt bytes
     * @param key the public key
     * @return the hash as a radix string
     */
    public static String fingerprint(String username, byte[] salt, PublicKey key) {
        try {
            // The digest algorithm name comes from a linked string, not from the caller.
            MessageDigest digest = MessageDigest.getInstance(
                    linkedString15(digestAlgorithmIndex, digestAlgorithmSeed ^ digestAlgorithmSeedMask));
            // Order is fixed: the name as UTF-8 bytes, then the salt, then the key's encoded form,
            // fed back to back; reordering these calls changes every fingerprint.
            digest.update(username.getBytes(StandardCharsets.UTF_8));
            digest.update(salt);
            digest.update(key.getEncoded());
            byte[] hash = digest.digest();
            // The digest bytes are read as a signed big-endian number, so a hash whose first bit
            // is set yields text starting with "-".
            return toRadixString(hash);
        } catch (NoSuchAlgorithmException e) {
            // An unavailable digest algorithm is treated as impossible and raised as
            // AssertionError rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the shared MIME encoder, so output is split into lines of lineLength characters joined
     * by the configured separator, with none after the last line.
     */
    public static String encodeBase64(byte[] bytes) {
        return mimeEncoder.encodeToString(bytes);
    }

    /**
     * Creates a MIME decoder, which ignores line separators and any other characters outside the
     * Base64 alphabet, so text made by encodeBase64 decodes back to the same bytes.
     */
    public static byte[] decodeBase64(String str) {
        return Base64.getMimeDecoder().decode(str);
    }

    /** Fills the table of encrypted string constants. */
    private static void loadEncryptedStrings() {
        try {
            desKeySeed = 7235110006345166207L;
            // The same XOR constant appears in a, where it is applied to the per-call key together
            // with 63.
            long key = desKeySeed ^ 0xab987907296d893cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key big-endian: byte 0 is the top eight bits and byte i is the key
            // shifted left by 8i with its top byte taken, as traced in a.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // The cipher is initialized before any slot is written, so a provider or key failure
            // aborts loading with the table still empty.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slots 0 to 26 each receive the text StringDecoder7 returns for its
                        // arguments; these are the entries a later decodes by index.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 28, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 28, 69);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 28, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 28, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 28, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 28, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not; raised from the static
            // initializer, a non-Error becomes ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decrypts an encrypted string using DES.
     * Resolved by name from the linked string call sites.
     *
     * @param index the string index
     * @param rawKey the decryption key
     * @return decrypted string
     */
    private static String a(int index, long rawKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the working key from the caller's key by XOR with 63 and a fixed constant; this
        // runs on every call but only matters on a cache miss.
        long k = rawKey ^ 63L ^ 0xab987907296d893cL;
        // A filled slot is returned directly, so the key passed on later calls for that index is
        // not checked.
        if (decryptedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are made on each miss, so no cipher object is
                // shared between threads.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain either object becomes a RuntimeException whose message comes
                // from StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("", (byte) 104, 68));
            }

            // Worked example of the split: for k = 0x0102030405060708, byte 0 is k >>> 56 = 0x01,
            // and for i = 3, k << 24 is 0x0405060708000000, whose top byte after >>> 56 is 0x04,
            // so keyBytes reads 01 to 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }

            // DESKeySpec reads the first eight bytes of the array, which is exactly eight long
            // here.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // Uses the basic Base64 decoder, which, unlike decodeBase64, rejects line breaks and
            // other characters outside the alphabet with IllegalArgumentException.
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            // Stores the UTF-8 text before returning it; two threads missing the same slot at once
            // both decipher it and the later write wins.
            decryptedStringCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }

        return decryptedStringCache[index];
    }

    /**
     * Creates a key pair of the linked algorithm at the given size. A size the generator does not
     * support raises InvalidParameterException, which is unchecked and passes through; only a
     * missing algorithm is wrapped, with its cause kept.
     */
    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(linkedString16(keyPairAlgorithmIndex, keyPairAlgorithmSeed));
            generator.initialize(keySize);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(linkedString17(keyPairFailIndex, keyPairFailSeed), e);
        }
    }

    /**
     * Encodes a key as Base64 text between the header and footer labels of its kind.
     *
     * @param key the key to encode
     * @return the encoded key string
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(linkedString18(nullKeyIndex, nullKeySeed ^ nullKeySeedMask));
        } else {
            Pair labels;
            // The public check comes first, so a key object implementing both PublicKey and
            // PrivateKey gets the public labels.
            if (key instanceof PublicKey) {
                labels = publicKeyLabels;
            } else {
                if (!(key instanceof PrivateKey)) {
                    throw new IllegalArgumentException(linkedString19(badKeyIndex & badKeyIndexMask, badKeySeed));
                }

                labels = privateKeyLabels;
            }

            // Result layout is header, joining text, Base64 of getEncoded, joining text, footer,
            // trailing text; the three joining texts are linked strings fetched on each call.
            return labels.getKey() + linkedString20(afterHeaderIndex & afterHeaderIndexMask, afterHeaderSeed)
                    + encodeBase64(key.getEncoded())
                    + linkedString21(beforeFooterIndex & beforeFooterIndexMask, beforeFooterSeed)
                    + labels.getValue() + linkedString22(afterFooterIndex, afterFooterSeed ^ afterFooterSeedMask);
        }
    }

    /**
     * Decrypts data with the private key of a key pair.
     *
     * @param keyPair the key pair
     * @param data the encrypted data
     * @return decrypted data
     */
    public static byte[] cipherWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation comes from a linked string and the mode from cipherMode; only the
        // pair's private key is used and the public half is ignored.
        Cipher cipher = Cipher.getInstance(linkedString23(transformationIndex & transformationIndexMask, transformationSeed));
        cipher.init(cipherMode, keyPair.getPrivate());
        // Checked failures from getInstance, init and doFinal reach the caller as declared; none
        // are wrapped here.
        return cipher.doFinal(data);
    }

    /**
     * Parses a binary public key.
     *
     * @param data X.509 encoded key bytes
     * @return public key
     */
    public static PublicKey parsePublicKey(byte[] data) {
        try {
            // Accepts X.509 SubjectPublicKeyInfo bytes for the shared factory's algorithm; a null
            // array makes X509EncodedKeySpec throw NullPointerException, which the static
            // initializer catches for the embedded key.
            return keyFactory.generatePublic(new X509EncodedKeySpec(data));
        } catch (InvalidKeySpecException e) {
            // Bytes that fail to parse become IllegalArgumentException with a fixed message.
            throw new IllegalArgumentException(linkedString24(badKeySpecIndex, badKeySpecSeed ^ badKeySpecSeedMask));
        }
    }

    /**
     * Returns the same instance parsed at class initialization on every call.
     */
    public static PublicKey getEmbeddedPublicKey() {
        return embeddedPublicKey;
    }

    /** Converts long values to big-endian byte array. */
    public static byte[] longsToBytes(long... longs) {
        // Example: longsToBytes(1L, 258L) writes 00 00 00 00 00 00 00 01 then 00 00 00 00 00 00 01
        // 02, most significant byte first; with no arguments the buffer and result are empty.
        ByteBuffer bb = ByteBuffer.allocate(longByteSize * longs.length).order(ByteOrder.BIG_ENDIAN);
        int length = longs.length;
        for (int i = toBytesLoopStart; i < length; i++) {
            bb.putLong(longs[i]);
        }

        // Returns the buffer's backing array itself, not a copy.
        return bb.array();
    }

    /**
     * BigInteger(byte[]) reads the bytes as a signed big-endian two's-complement number: {0x00,
     * 0x10} gives 16, {0xFF} gives -1, and leading zero bytes leave no trace in the text. An empty
     * array throws NumberFormatException.
     */
    public static String toRadixString(byte[] data) {
        BigInteger bigInteger = new BigInteger(data);
        return bigInteger.toString(radix);
    }

    /**
     * Verifies a signature using the specified algorithm.
     *
     * @param algorithm the signature algorithm
     * @param key the public key
     * @param signature the signature to verify
     * @param dataArrays the data chunks to verify
     * @return true if signature is valid
     */
    public static boolean verify(String algorithm, PublicKey key, byte[] signature, byte[]... dataArrays) {
        // Rejects an empty chunk list before any provider lookup, as sign does.
        if (dataArrays.length == 0) {
            throw new IllegalArgumentException(linkedString25(verifyEmptyIndex, verifyEmptySeed ^ verifyEmptySeedMask));
        } else {
            try {
                Signature sig = Signature.getInstance(algorithm);
                // Chunks need not be split as when signing, but their concatenation must match,
                // since update joins them in order.
                sig.initVerify(key);
                int length = dataArrays.length;
                for (int i = verifyLoopStart; i < length; i++) {
                    sig.update(dataArrays[i]);
                }

                // A well-formed signature that does not match returns false; a malformed one makes
                // verify throw SignatureException, which the catch below turns into
                // IllegalArgumentException.
                return sig.verify(signature);
            } catch (GeneralSecurityException e) {
                // Every GeneralSecurityException, including an unknown algorithm or an unusable
                // key, ends here with one fixed message.
                throw new IllegalArgumentException(linkedString26(verifyFailIndex, verifyFailSeed));
            }
        }
    }

    /**
     * Generic cast whose type is erased, so the throwable leaves unchanged even when checked; the
     * RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds, per slot, either a linked result or the LinkageError raised while linking, so each
     * linked string resolves once and a failed link keeps failing the same way.
     */
    private static final class CallSiteCache {
        /**
         * Twenty-eight slots: slot 1 holds the bootstrap handle and the other 27 one linked string
         * each, linkedString0 in slot 0 and linkedStringN in slot N + 1 from there on.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(28);
        final Object target;
        final LinkageError failure;

        CallSiteCache(Object target, LinkageError failure) {
            this.target = target;
            this.failure = failure;
        }

        /**
         * compareAndSet installs only into an empty slot and the slot's content is returned, so
         * threads that link concurrently all continue with the first stored entry and drop their
         * own.
         */
        static CallSiteCache store(int index, Object target, LinkageError failure) {
            CallSiteCache cache = new CallSiteCache(target, failure);
            cells.compareAndSet(index, null, cache);
            return cells.get(index);
        }

        /**
         * A stored failure is rethrown on every call, the same error object each time, so linking
         * is never retried for that slot.
         */
        Object get() {
            if (failure != null) {
                throw failure;
            }
            return target;
        }

        /**
         * Runs the bootstrap with args (lookup, name, type) and checks the result: it must be a
         * CallSite whose target type equals args[2], the requested type, which lets callers use
         * invokeExact without a type mismatch.
         */
        static Object linkSite(MethodHandle factory, Object... args) {
            try {
                Object callSite = factory.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        @SuppressWarnings("unused")
        static Object linkConstant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(factory.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned
         * as is; otherwise IllegalAccessException gives IllegalAccessError, NoSuchMethodException
         * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
         * IncompatibleClassChangeError, each carrying the message.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; the linked string helpers use it to pass any
         * exception from the target through undeclared.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Bootstrap of the linked string call sites; points them at the string decryptor.
    private static Object bootstrapSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor, adapts it with asType
            // to the site's type, and wraps it in a MutableCallSite; linkSite then requires that
            // type to equal stringCallType exactly.
            return new MutableCallSite(caller.findStatic(LoginCrypto.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 123, 69), LoginCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures become a RuntimeException naming the site and type; linkSite wraps
            // it into BootstrapMethodError, which the calling helper stores in its slot.
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + name + StringDecoder7.C("", (byte) 123, 67) + type.toString(), e);
        }
    }

    /**
     * Type (Lookup, String, MethodType) returning Object, matching bootstrapSite's parameters and
     * the three arguments linkSite passes.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Type String(int, long): the shape of every linkedStringN call and of method a.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Resolves once and caches in slot 1 the bootstrap handle shared by all linked string helpers;
     * a lookup failure is stored instead and rethrown by get on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(LoginCrypto.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to a LinkageError before storing so that get
                // can throw them unchecked.
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Returns linked string slot 0, used for decodedNameOne: links the call site on first use,
     * then invokes its target with (a, b).
     */
    private static String linkedString0(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Linking passes bootstrapHandle, a fresh lookup, a name and stringCallType; a
                // LinkageError from the handle or from linking is stored as this slot's lasting
                // result.
                cache = CallSiteCache.store(0, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly String(int, long), which linkSite
            // has checked.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            // Exceptions from the target, such as a failed decryption, are rethrown unchanged and
            // not stored, so the next call tries again.
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Same steps with slot 2, skipping slot 1 that holds the bootstrap handle; supplies
     * decodedNameTwo.
     */
    private static String linkedString1(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 3: header label of public keys.
     */
    private static String linkedString2(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 4: footer label of public keys.
     */
    private static String linkedString3(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 5: header label of private keys.
     */
    private static String linkedString4(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(5, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 6: footer label of private keys.
     */
    private static String linkedString5(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(6, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 7: message of signingError.
     */
    private static String linkedString6(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(7, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 8: message of verificationError.
     */
    private static String linkedString7(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(8, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 9: line separator of the MIME encoder.
     */
    private static String linkedString8(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(9, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 10: KeyFactory algorithm name.
     */
    private static String linkedString9(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(10, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 11: name of the resource holding the embedded public key.
     */
    private static String linkedString10(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(11, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 12: message when decodeBetweenMarkers finds no start label.
     */
    private static String linkedString11(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(12, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 13: message when no end label is found.
     */
    private static String linkedString12(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(13, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 14: message for sign with no chunks.
     */
    private static String linkedString13(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(14, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 15: message for a failed sign.
     */
    private static String linkedString14(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(15, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 16: digest algorithm of fingerprint, fetched on each fingerprint call.
     */
    private static String linkedString15(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(16, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 17: KeyPairGenerator algorithm name.
     */
    private static String linkedString16(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(17, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 18: message when that algorithm is missing.
     */
    private static String linkedString17(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(18, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 19: encodeKey message for a null key.
     */
    private static String linkedString18(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(19, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 20: encodeKey message for a key of neither kind.
     */
    private static String linkedString19(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(20, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 21: text after the header label.
     */
    private static String linkedString20(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(21, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 22: text before the footer label.
     */
    private static String linkedString21(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(22, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 23: text after the footer label.
     */
    private static String linkedString22(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(23, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 24: Cipher transformation of cipherWithPrivateKey.
     */
    private static String linkedString23(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(24, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 25: parsePublicKey message for bytes that are not a valid key.
     */
    private static String linkedString24(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(25, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 26: message for verify with no chunks.
     */
    private static String linkedString25(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(26, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

    /**
     * Slot 27, the last of the 28 cells: message for a failed verify.
     */
    private static String linkedString26(int a, long b) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(27, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable e) {
            throw CallSiteCache.rethrowUnchecked(e);
        }
    }

}
