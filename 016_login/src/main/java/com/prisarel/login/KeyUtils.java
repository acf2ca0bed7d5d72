/*
 * Provides helpers for keys, signatures, digests and Base64 text, whose fixed texts are not
 * written as literals: key headers and footers, algorithm names, error messages, a resource name
 * and a line separator. Each text comes from one decodeStringN wrapper, which links a CallSite
 * once through a bootstrap-shaped handle and caches it in CallSiteLinkage.cells, then invokes it
 * with an int index and a long key. The static initializer has a required order: allocate both
 * string tables, fill encodedStrings, decode the constant texts, build the MIME encoder and key
 * factory, then read and parse the bundled public key. After that, the public methods share these
 * values and only read them.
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
 * Utility methods for keys, signatures and Base64 encoding.
 */
public class KeyUtils {

    /**
     * Decoded once in the static initializer from one table entry, through decodeString0.
     */
    public static final String primaryText;

    /**
     * The header and footer surrounding an encoded public key.
     */
    public static final Pair<String, String> PUBLIC_KEY_PARTS;

    /**
     * Decoded once in the static initializer through decodeString1, after primaryText.
     */
    public static final String secondaryText;

    /**
     * The header and footer surrounding an encoded private key.
     */
    public static final Pair<String, String> PRIVATE_KEY_PARTS;

    /**
     * Built once during class initialization, so its stack trace records the initializer, not the
     * place where it is later thrown.
     */
    public static final GeneralSecurityException firstSecurityError;

    /**
     * Built once like firstSecurityError, with its message from decodeString7.
     */
    public static final GeneralSecurityException secondSecurityError;

    /**
     * Shared zero-or-more-length array whose length comes from emptyBytesLength; callers share the
     * same instance.
     */
    public static final byte[] EMPTY_BYTES;

    /**
     * Used by parsePublicKey, so it must be assigned before the initializer parses PUBLIC_KEY.
     */
    private static final KeyFactory KEY_FACTORY;
    /**
     * Configured with a line length and separator chosen at initialization; encodeBase64 and
     * therefore keyToString wrap their output with it.
     */
    private static final Base64.Encoder MIME_ENCODER;
    /**
     * Parsed once from a bundled resource; getPublicKey returns this same instance on every call.
     */
    private static final PublicKey PUBLIC_KEY;

    /**
     * Encrypted string table and its decrypted cache.
     */
    private static String[] encodedStrings;
    /**
     * Parallel to encodedStrings by index: a null slot means the entry has not been decrypted yet,
     * and a filled slot is returned as is by a.
     */
    private static String[] decryptedStrings;

    /**
     * Arguments passed to the string decoding call sites.
     */
    private static int verifyEmptyIndex = (0 >>> 87 | 0 << -87) & ~0;
    /**
     * Each text uses an index and a key, sometimes with a mask; the caller combines them as index
     * & mask or key ^ mask before passing them to its decodeStringN wrapper.
     */
    private static long verifyEmptyKey, verifyEmptyKeyMask;
    private static int verifyErrorIndex;
    private static long verifyErrorKey;
    private static int signEmptyIndex;
    private static long signEmptyKey;
    private static int signErrorIndex;
    private static long signErrorKey, signErrorKeyMask;
    private static int sectionStartErrorIndex;
    private static long sectionStartErrorKey;
    private static int sectionEndOffset;
    private static int sectionEndErrorIndex;
    private static long sectionEndErrorKey;
    private static int nullKeyErrorIndex;
    private static long nullKeyErrorKey, nullKeyErrorKeyMask;
    private static int keyTypeErrorIndex, keyTypeErrorIndexMask;
    private static long keyTypeErrorKey;
    private static int bodyPrefixIndex;
    private static long bodyPrefixKey, bodyPrefixKeyMask;
    private static int bodySuffixIndex, bodySuffixIndexMask;
    private static long bodySuffixKey;
    private static int keyTextEndIndex;
    private static long keyTextEndKey, keyTextEndKeyMask;
    private static int invalidKeySpecIndex;
    private static long invalidKeySpecKey, invalidKeySpecKeyMask;
    private static int keyPairAlgorithmIndex;
    private static long keyPairAlgorithmKey;
    private static int keyPairErrorIndex;
    private static long keyPairErrorKey;
    private static int cipherAlgorithmIndex, cipherAlgorithmIndexMask;
    private static long cipherAlgorithmKey;
    private static int digestAlgorithmIndex, digestAlgorithmIndexMask;
    private static long digestAlgorithmKey;
    /**
     * Sizes of the two string tables; bootstrapInit writes slots 0 through 26 of encodedStrings,
     * so encodedStringsSize must be at least 27 or initialization fails with an index error.
     */
    private static int decryptedStringsSize, encodedStringsSize;
    private static int primaryTextIndex, primaryTextIndexMask;
    private static long primaryTextKey;
    private static int secondaryTextIndex, secondaryTextIndexMask;
    private static long secondaryTextKey;
    private static int publicHeaderIndex;
    private static long publicHeaderKey, publicHeaderKeyMask;
    private static int publicFooterIndex;
    private static long publicFooterKey, publicFooterKeyMask;
    private static int privateHeaderIndex, privateHeaderIndexMask;
    private static long privateHeaderKey;
    private static int privateFooterIndex;
    private static long privateFooterKey, privateFooterKeyMask;
    private static int firstErrorIndex;
    private static long firstErrorKey, firstErrorKeyMask;
    private static int secondErrorIndex;
    private static long secondErrorKey, secondErrorKeyMask;
    private static int emptyBytesLength;
    private static int mimeLineLength;
    private static int lineSeparatorIndex, lineSeparatorIndexMask;
    private static long lineSeparatorKey;
    private static int keyFactoryAlgorithmIndex;
    private static long keyFactoryAlgorithmKey, keyFactoryAlgorithmKeyMask;
    private static int publicKeySourceIndex;
    private static long publicKeySourceKey;
    /**
     * Set by bootstrapInit and combined there with the same fixed long constant that a uses for
     * its key mixing.
     */
    private static long tableSeed;

    /**
     * Base passed to BigInteger.toString in toRadixString; it is 0 until the static initializer
     * assigns it, so it must not be read earlier.
     */
    private static int radix;

    static {
        // Long.reverse reverses the bit order of its argument, so each stored key is the
        // bit-reversed form of the literal.
        verifyEmptyKey = Long.reverse(-3099561163269369489L);
        verifyEmptyKeyMask = Long.reverse(2017612633061982208L);
        // An expression of the form x >>> n | x << ~n + 1 is an int rotate right of x by n mod 32,
        // since ~n + 1 equals -n and shift counts use only their low five bits; the & ~0 used
        // elsewhere keeps every bit.
        verifyErrorIndex = 1024 >>> 42 | 1024 << ~42 + 1;
        verifyErrorKey = Long.reverse(-3964252291724504721L);
        // Integer.reverse reverses the 32 bits of the literal, just as Long.reverse does for the
        // keys.
        signEmptyIndex = Integer.reverse(1073741824);
        signEmptyKey = Long.reverse(-3964252291724504721L);
        signErrorIndex = 12288 >>> 140 | 12288 << ~140 + 1;
        signErrorKey = Long.reverse(-3099561163269369489L);
        signErrorKeyMask = Long.reverse(2017612633061982208L);
        sectionStartErrorIndex = 16777216 >>> 118 | 16777216 << ~118 + 1;
        sectionStartErrorKey = Long.reverse(-3964252291724504721L);
        // Added to the footer position in decodeSection; it decides where the Base64 body ends
        // relative to the start of the footer.
        sectionEndOffset = 4096 >>> 12 | 4096 << -12;
        sectionEndErrorIndex = Integer.reverse(-1610612736);
        sectionEndErrorKey = Long.reverse(-3964252291724504721L);
        nullKeyErrorIndex = Integer.reverse(1610612736);
        nullKeyErrorKey = Long.reverse(-3099561163269369489L);
        nullKeyErrorKeyMask = Long.reverse(2017612633061982208L);
        keyTypeErrorIndex = Integer.reverse(-536870912);
        keyTypeErrorIndexMask = -1 >>> 168 | -1 << ~168 + 1;
        keyTypeErrorKey = Long.reverse(-3964252291724504721L);
        bodyPrefixIndex = Integer.reverse(268435456);
        bodyPrefixKey = Long.reverse(-3099561163269369489L);
        bodyPrefixKeyMask = Long.reverse(2017612633061982208L);
        bodySuffixIndex = 72 >>> 67 | 72 << -67;
        bodySuffixIndexMask = -1 >>> 19 | -1 << ~19 + 1;
        bodySuffixKey = Long.reverse(-3964252291724504721L);
        keyTextEndIndex = (2560 >>> 168 | 2560 << ~168 + 1) & ~0;
        keyTextEndKey = Long.reverse(-3099561163269369489L);
        keyTextEndKeyMask = Long.reverse(2017612633061982208L);
        invalidKeySpecIndex = (360448 >>> 47 | 360448 << ~47 + 1) & ~0;
        invalidKeySpecKey = Long.reverse(-3099561163269369489L);
        invalidKeySpecKeyMask = Long.reverse(2017612633061982208L);
        keyPairAlgorithmIndex = (3145728 >>> 178 | 3145728 << -178) & ~0;
        keyPairAlgorithmKey = Long.reverse(-3964252291724504721L);
        keyPairErrorIndex = 1664 >>> 7 | 1664 << ~7 + 1;
        keyPairErrorKey = Long.reverse(-3964252291724504721L);
        // Must be set before any call to toRadixString, which computeDigest uses.
        radix = 32 >>> 161 | 32 << -161;
        cipherAlgorithmIndex = 917504 >>> 208 | 917504 << -208;
        cipherAlgorithmIndexMask = Integer.reverse(-1);
        cipherAlgorithmKey = Long.reverse(-3964252291724504721L);
        digestAlgorithmIndex = Integer.reverse(-268435456);
        digestAlgorithmIndexMask = Integer.reverse(-1);
        digestAlgorithmKey = Long.reverse(-3964252291724504721L);
        decryptedStringsSize = (56623104 >>> 181 | 56623104 << -181) & ~0;
        encodedStringsSize = Integer.reverse(-671088640);
        primaryTextIndex = (33554432 >>> 149 | 33554432 << ~149 + 1) & ~0;
        primaryTextIndexMask = Integer.reverse(-1);
        primaryTextKey = Long.reverse(-3964252291724504721L);
        secondaryTextIndex = Integer.reverse(-2013265920);
        secondaryTextIndexMask = Integer.reverse(-1);
        secondaryTextKey = Long.reverse(-3964252291724504721L);
        publicHeaderIndex = (18432 >>> 170 | 18432 << -170) & ~0;
        publicHeaderKey = Long.reverse(-3099561163269369489L);
        publicHeaderKeyMask = Long.reverse(2017612633061982208L);
        publicFooterIndex = 637534208 >>> 89 | 637534208 << ~89 + 1;
        publicFooterKey = Long.reverse(-3099561163269369489L);
        publicFooterKeyMask = Long.reverse(2017612633061982208L);
        privateHeaderIndex = Integer.reverse(671088640);
        privateHeaderIndexMask = Integer.reverse(-1);
        privateHeaderKey = Long.reverse(-3964252291724504721L);
        privateFooterIndex = Integer.reverse(-1476395008);
        privateFooterKey = Long.reverse(-3099561163269369489L);
        privateFooterKeyMask = Long.reverse(2017612633061982208L);
        firstErrorIndex = 1476395008 >>> 250 | 1476395008 << ~250 + 1;
        firstErrorKey = Long.reverse(-3099561163269369489L);
        firstErrorKeyMask = Long.reverse(2017612633061982208L);
        secondErrorIndex = Integer.reverse(-402653184);
        secondErrorKey = Long.reverse(-3099561163269369489L);
        secondErrorKeyMask = Long.reverse(2017612633061982208L);
        emptyBytesLength = Integer.reverse(0);
        mimeLineLength = 608 >>> 163 | 608 << -163;
        lineSeparatorIndex = Integer.reverse(402653184);
        lineSeparatorIndexMask = Integer.reverse(-1);
        lineSeparatorKey = Long.reverse(-3964252291724504721L);
        keyFactoryAlgorithmIndex = Integer.reverse(-1744830464);
        keyFactoryAlgorithmKey = Long.reverse(-3099561163269369489L);
        keyFactoryAlgorithmKeyMask = Long.reverse(2017612633061982208L);
        publicKeySourceIndex = 52 >>> 161 | 52 << ~161 + 1;
        publicKeySourceKey = Long.reverse(-3964252291724504721L);
        // Both tables must exist before bootstrapInit writes encodedStrings and before any
        // decodeStringN call, which reads and fills these arrays.
        decryptedStrings = new String[decryptedStringsSize];
        encodedStrings = new String[encodedStringsSize];
        // Fills encodedStrings; every decode call below depends on this having run first.
        bootstrapInit();
        // The index is masked and the key passed as is; other texts instead XOR the key with its
        // mask, and each pair must match the form its entry was stored with.
        primaryText = decodeString0(primaryTextIndex & primaryTextIndexMask, primaryTextKey);
        secondaryText = decodeString1(secondaryTextIndex & secondaryTextIndexMask, secondaryTextKey);
        // Header and footer come from two separate wrappers, so each part has its own table entry
        // and its own call-site cell.
        PUBLIC_KEY_PARTS = Pair.of(decodeString2(publicHeaderIndex, publicHeaderKey ^ publicHeaderKeyMask),
                decodeString3(publicFooterIndex, publicFooterKey ^ publicFooterKeyMask));
        PRIVATE_KEY_PARTS = Pair.of(decodeString4(privateHeaderIndex & privateHeaderIndexMask, privateHeaderKey),
                decodeString5(privateFooterIndex, privateFooterKey ^ privateFooterKeyMask));
        // Both messages are decoded here, once, rather than each time the exceptions are used.
        firstSecurityError = new GeneralSecurityException(decodeString6(firstErrorIndex, firstErrorKey ^ firstErrorKeyMask));
        secondSecurityError = new GeneralSecurityException(decodeString7(secondErrorIndex, secondErrorKey ^ secondErrorKeyMask));
        // The length is computed, not written as a literal; the array is shared through the public
        // field.
        EMPTY_BYTES = new byte[emptyBytesLength];
        // Base64.getMimeEncoder rounds the line length down to a multiple of four and uses no line
        // breaks if the result is zero or less; the separator text is decoded and turned into
        // UTF-8 bytes.
        MIME_ENCODER = Base64.getMimeEncoder(mimeLineLength,
                decodeString8(lineSeparatorIndex & lineSeparatorIndexMask, lineSeparatorKey).getBytes(StandardCharsets.UTF_8));
        try {
            // A missing algorithm turns into a RuntimeException, which fails class initialization,
            // so no method of this class can run afterwards.
            KEY_FACTORY = KeyFactory.getInstance(decodeString9(keyFactoryAlgorithmIndex, keyFactoryAlgorithmKey ^ keyFactoryAlgorithmKeyMask));
        } catch (NoSuchAlgorithmException e) {
            // Any exception thrown in this initializer surfaces as ExceptionInInitializerError on
            // first use, and later uses of the class fail with NoClassDefFoundError.
            throw new RuntimeException(e);
        }

        try {
            // Reads the whole named resource into memory; the resource name is itself a decoded
            // table entry.
            byte[] publicKeyBytes = StreamUtils.readAllBytes(StreamUtils.openResource(decodeString10(publicKeySourceIndex, publicKeySourceKey)));
            // Runs after KEY_FACTORY is assigned, since parsePublicKey reads that field.
            PUBLIC_KEY = parsePublicKey(publicKeyBytes);
        } catch (IOException | NullPointerException e) {
            // Only IOException and NullPointerException are caught here; an
            // IllegalArgumentException from parsePublicKey escapes directly and still fails
            // initialization.
            throw new RuntimeException(e);
        }
    }

    /**
     * Parses a public key from its encoded data.
     *
     * @param keyBytes the encoded key data.
     * @return the public key.
     */
    public static PublicKey parsePublicKey(byte[] keyBytes) {
        try {
            // The bytes must hold a DER-encoded SubjectPublicKeyInfo (X.509 form) for the
            // algorithm of KEY_FACTORY; PEM text with header lines must be unwrapped first, for
            // example with decodeSection.
            return KEY_FACTORY.generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (InvalidKeySpecException e) {
            // Turns the checked InvalidKeySpecException into an unchecked IllegalArgumentException
            // with a decoded message, so callers need no throws clause.
            throw new IllegalArgumentException(decodeString11(invalidKeySpecIndex, invalidKeySpecKey ^ invalidKeySpecKeyMask));
        }
    }

    /**
     * Decodes a {@link String} in Base64.
     *
     * @param base64 the encoded data.
     * @return the data bytes.
     */
    public static byte[] decodeBase64(String base64) {
        // The MIME decoder ignores line separators and other characters outside the Base64
        // alphabet, so wrapped text from encodeBase64 decodes back to the same bytes.
        return Base64.getMimeDecoder().decode(base64);
    }

    /**
     * Splits a {@code long[]} into a {@code byte[]}.
     *
     * @param longs the long values.
     * @return the same data values in a byte array.
     */
    public static byte[] toBytes(long... longs) {
        // Allocates exactly eight bytes per value; for no arguments the result is an empty array,
        // and toBytes(1L) gives seven zero bytes followed by 0x01.
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES * longs.length).order(ByteOrder.BIG_ENDIAN);
        // Big-endian order puts the most significant byte of each long first, and values follow in
        // argument order.
        for (long value : longs) buffer.putLong(value);
        return buffer.array();
    }

    /**
     * Encodes a {@code byte[]} into its {@link String} representation by Base64.
     *
     * @param data the bytes.
     * @return the encoded bytes converted into a mime {@link String}.
     */
    public static String encodeBase64(byte[] data) {
        // Output is split into lines by the configured MIME encoder, so it is not a single-line
        // Base64 string.
        return MIME_ENCODER.encodeToString(data);
    }

    /**
     * Returns the public key loaded during class initialization.
     *
     * @return the PublicKey.
     */
    public static PublicKey getPublicKey() {
        // No copy is made; every caller receives the key parsed during class initialization.
        return PUBLIC_KEY;
    }

    /**
     * Gets the {@link String} representation based on the {@link #radix} of a {@code byte[]}.
     *
     * @param data the data.
     * @return the data converted to its {@link String} representation.
     */
    public static String toRadixString(byte[] data) {
        // BigInteger reads the bytes as signed two's complement, so a first byte with its high bit
        // set gives a negative number with a leading minus sign; for example {0x01, 0x00} gives
        // 256 in base ten and {0xFF} gives -1, and leading zero bytes leave no trace in the text.
        return new BigInteger(data).toString(radix);
    }

    /**
     * Computes a digest of the given secrets and the encoded key.
     *
     * @param secret1 the first secret.
     * @param secret2 the second secret.
     * @param key     the key whose encoded form is included.
     * @return the computed digest.
     */
    public static String computeDigest(String secret1, byte[] secret2, PublicKey key) {
        try {
            // A new MessageDigest is created on each call, so the method keeps no state between
            // calls; the algorithm name is a decoded table entry.
            MessageDigest digest = MessageDigest.getInstance(decodeString12(digestAlgorithmIndex & digestAlgorithmIndexMask, digestAlgorithmKey));
            // The three inputs are hashed in this fixed order with no separators, so the same
            // bytes split differently between secret1 and secret2 give the same digest; secret1 is
            // taken as UTF-8.
            digest.update(secret1.getBytes(StandardCharsets.UTF_8));
            digest.update(secret2);
            // Hashes the key's standard encoding, so two key objects with the same encoding give
            // the same digest.
            digest.update(key.getEncoded());
            byte[] encryptedSecret1 = digest.digest();
            // The text form depends on radix and on the sign rule of toRadixString, so any code
            // that compares digests must use this same conversion.
            return toRadixString(encryptedSecret1);
        } catch (NoSuchAlgorithmException e) {
            // A missing digest algorithm is treated as impossible and raised as an AssertionError,
            // not as a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Converts the specified Key into a readable string.
     *
     * @param key the key to apply the conversion.
     * @return the generated {@link String} of the key.
     */
    public static String keyToString(Key key) {
        // Rejects null before any type check, with its own decoded message.
        if (key == null) {
            throw new IllegalArgumentException(decodeString13(nullKeyErrorIndex, nullKeyErrorKey ^ nullKeyErrorKeyMask));
        }
        Pair<String, String> parts;

        // PublicKey is tested first, so a key object that implements both interfaces is given the
        // public header and footer.
        if (key instanceof PublicKey) {
            parts = PUBLIC_KEY_PARTS;
        } else if (key instanceof PrivateKey) {
            parts = PRIVATE_KEY_PARTS;
        } else {
            // Any key that is neither public nor private, such as a secret key, is rejected here.
            throw new IllegalArgumentException(decodeString14(keyTypeErrorIndex & keyTypeErrorIndexMask, keyTypeErrorKey));
        }
        // The result is header, a decoded prefix, the MIME Base64 of the key's encoding, a decoded
        // suffix, footer and a decoded ending, in that order; decodeSection can recover the key
        // bytes when given the matching header and footer pair.
        return parts.getKey() + decodeString15(bodyPrefixIndex, bodyPrefixKey ^ bodyPrefixKeyMask) + encodeBase64(key.getEncoded())
                + decodeString16(bodySuffixIndex & bodySuffixIndexMask, bodySuffixKey) + parts.getValue()
                + decodeString17(keyTextEndIndex, keyTextEndKey ^ keyTextEndKeyMask);
    }

    /**
     * Decodes the Base64 section that follows a header in the data.
     *
     * @param data the data.
     * @param keys the header and footer of the section.
     * @return the decoded bytes into the section.
     */
    public static byte[] decodeSection(String data, Pair<String, String> keys) {
        // Finds the first occurrence of the header anywhere in the text; later occurrences are
        // ignored.
        int beginningIndex = data.indexOf(keys.getKey());
        // A missing header is reported with its own decoded message before any footer search.
        if (beginningIndex < 0) throw new IllegalArgumentException(decodeString25(sectionStartErrorIndex, sectionStartErrorKey));

        int headerLength = keys.getKey().length();
        // The footer search starts just after the header, so a footer text that also appears
        // inside the header is not taken as the end; sectionEndOffset then moves the end relative
        // to the footer's start.
        int closingIndex = data.indexOf(
                keys.getValue(),
                headerLength + beginningIndex
        ) + sectionEndOffset;
        // indexOf returns -1 when no footer follows the header, and this check rejects any end
        // position that is not positive once the offset has been added.
        if (closingIndex <= 0) throw new IllegalArgumentException(decodeString26(sectionEndErrorIndex, sectionEndErrorKey));

        // For a text whose 4-character header sits at position 0, the body starts at position 4
        // and runs up to the end position; a header of length h at position p always gives p + h
        // as the start.
        byte[] bytes = decodeBase64(
                data.substring(
                        beginningIndex + headerLength,
                        closingIndex
                )
        );
        return bytes;
    }

    /**
     * Signs data with the given key.
     *
     * @param algorithm the signature algorithm.
     * @param key       the parsed private key.
     * @param data      the input data.
     * @return the signature of the input data.
     */
    public static byte[] sign(String algorithm, PrivateKey key, byte[]... data) {
        // Signing needs at least one input array; a call with no data arguments is rejected before
        // any Signature is created.
        if (data.length == 0) throw new IllegalArgumentException(decodeString18(signEmptyIndex, signEmptyKey));
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(key);
            // Each array is fed in order, so the signature covers their concatenation; verify must
            // be given the same arrays in the same order.
            for (byte[] bytes : data) signature.update(bytes);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            // Every GeneralSecurityException, whether from an unknown algorithm, an unfit key or
            // the signing step, leads to the same IllegalArgumentException with a decoded message.
            throw new IllegalArgumentException(decodeString19(signErrorIndex, signErrorKey ^ signErrorKeyMask));
        }
    }

    /**
     * Runs the data through a cipher in decrypt mode with the private key of the pair.
     *
     * @param keyPair the key pair.
     * @param data    the input data.
     * @return the processed data.
     */
    public static byte[] decryptWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation name is a decoded table entry; a new Cipher is made on each call.
        Cipher cipher = Cipher.getInstance(decodeString20(cipherAlgorithmIndex & cipherAlgorithmIndexMask, cipherAlgorithmKey));
        // Only the private half of the pair is used; the public key in the pair plays no part
        // here.
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        // All checked exceptions from the cipher are declared and passed straight to the caller,
        // unlike sign and verify, which wrap them.
        return cipher.doFinal(data);
    }

    /**
     * Generates a KeyPair with an specified size.
     *
     * @param bits the size of the key.
     * @return the generated key pair.
     */
    public static KeyPair generateKeyPair(int bits) {
        try {
            // The generator algorithm is a decoded table entry; a missing one becomes a
            // RuntimeException with a decoded message and the cause attached.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(decodeString21(keyPairAlgorithmIndex, keyPairAlgorithmKey));
            // A size the provider does not accept throws InvalidParameterException, which is
            // unchecked and not caught here.
            generator.initialize(bits);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // The original NoSuchAlgorithmException is kept as the cause.
            throw new RuntimeException(decodeString22(keyPairErrorIndex, keyPairErrorKey), e);
        }
    }

    /**
     * Verifies a signed data.
     *
     * @param algorithm the algorithm to verify the signature.
     * @param key       the parsed public key.
     * @param signature the data signature.
     * @param data      the signed data.
     * @return {@code true} whether the signature is valid, else, {@code false}.
     */
    public static boolean verify(String algorithm, PublicKey key, byte[] signature, byte[]... data) {
        // Like sign, it needs at least one data array, and rejects an empty call before any
        // Signature is created.
        if (data.length == 0) throw new IllegalArgumentException(decodeString23(verifyEmptyIndex, verifyEmptyKey ^ verifyEmptyKeyMask));
        try {
            Signature instance = Signature.getInstance(algorithm);
            instance.initVerify(key);
            for (byte[] bytes : data) instance.update(bytes);
            // Returns false for a well-formed signature that does not match; a signature that
            // cannot be parsed makes the library throw SignatureException, which the catch below
            // turns into an exception instead.
            return instance.verify(signature);
        } catch (GeneralSecurityException e) {
            // Any GeneralSecurityException, from the algorithm name, the key or a malformed
            // signature, is reported as the same IllegalArgumentException.
            throw new IllegalArgumentException(decodeString24(verifyErrorIndex, verifyErrorKey));
        }
    }

    /**
     * Decrypts and caches an entry of the encrypted string table.
     * Looked up by this name from the bootstrap method.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants; the second is the same constant
        // bootstrapInit combines with tableSeed.
        final long mixedKey = key ^ 0x38L ^ 0x602AB61DAA2CAD55L;
        // Each slot is decrypted once, on its first request; later requests for the same index
        // skip straight to the return.
        if (KeyUtils.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69));
            }
            // Splits the mixed key into eight big-endian bytes for the DESKeySpec below.
            final byte[] array = new byte[8];
            // The first byte is the top eight bits; then shifting left by 8n and unsigned right by
            // 56 takes the nth byte from the top, so 0x0102030405060708 gives the bytes 01 through
            // 08 in order.
            array[0] = (byte) (mixedKey >>> 56);
            for (int n = 1; n < 8; ++n)
                array[n] = (byte) (mixedKey << n * 8 >>> 56);
            // Each call builds a new key from the caller's long, so two entries stored with
            // different keys can share this method.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The table entry is read with the basic Base64 decoder, which rejects line breaks,
            // then decrypted and read as UTF-8 before it is stored in the cache slot.
            KeyUtils.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(KeyUtils.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached string, so every caller asking for one index gets the same String
        // instance.
        return KeyUtils.decryptedStrings[index];
    }

    /**
     * Fills the encrypted string table.
     */
    private static void bootstrapInit() {
        try {
            // tableSeed is set here, and not where it is declared, so it holds its value only once
            // this method has run.
            tableSeed = -681769833600893141L;
            // Splits the combined key into eight big-endian bytes, just as a does.
            long key = tableSeed ^ 0x602AB61DAA2CAD55L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; ++n)
                array[n] = (byte) (key << n * 8 >>> 56);
            // Prepares a cipher in decrypt mode with the derived key; the table entries below are
            // assigned after this set-up.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With count fixed at one, the loop body runs once, with step 0.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Each of the 27 slots, 0 through 26, receives one string; a later call to
                        // a reads these slots by index.
                        encodedStrings[0] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[12] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 36, 65);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 36, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 36, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 36, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 36, 70);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 36, 69);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 36, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any throwable on without wrapping it, so a checked exception leaves
            // this void method undeclared and fails class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap method linking call sites to a static method of this class.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String callsiteName, MethodType callsiteMethodType) {
        try {
            // Builds a MutableCallSite whose target is a static method of this class resolved by
            // name and descriptor, then adapted with asType to the type the call site asks for.
            return new MutableCallSite(lookup.findStatic(KeyUtils.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 54, 69), KeyUtils.class.getClassLoader())).asType(callsiteMethodType));
        } catch (Exception e) {
            // The message includes the requested name and the call-site type, so a failed link
            // shows which site could not be resolved.
            throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66) + callsiteName + StringDecoder7.F("", (byte) 54, 70) + callsiteMethodType.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The unchecked cast to T is erased, so the throwable is thrown as it is, checked or not;
        // the declared RuntimeException return only lets callers write throw rethrow(x).
        throw (T) throwable;
    }

    @SuppressWarnings("unchecked")
    private static final class CallSiteLinkage {
        /**
         * Holds one linkage result per slot: slot 1 keeps the shared bootstrap handle, slot 0
         * keeps decodeString0's call site, and slot N+1 keeps decodeStringN's call site for N from
         * 1 to 26.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(28);

        /**
         * Exactly one of value and error is used: get throws error when it is set and otherwise
         * returns value.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only if the slot is still empty, so when two threads race, both get
         * back the first result stored and the other is dropped; a stored error is never replaced,
         * so failed linking is never retried.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a site that failed to link fails the
         * same way each time it is used.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap handle with the lookup, name and expected type, then checks the
         * result before it is cached.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object result = handle.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite is rejected at link time, not when the
                // site is first invoked.
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                CallSite callSite = (CallSite) result;
                // The target type must equal the requested type, arguments[2], exactly; this keeps
                // the later invokeExact(int, long) calls from failing with a type mismatch.
                if (!callSite.getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: a LinkageError cause is returned as
         * it is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            // Prefers the exception's own cause and falls back to the exception, so the new error
            // points at the deepest known reason.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow; the wrappers use it so checked exceptions from the
         * call-site target reach callers without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Supplies primaryText; links through cell 0, and every other wrapper below follows the same
     * steps with its own cell.
     */
    private static String decodeString0(int seed, long key) {
        // A null slot means this site has not been linked yet; after the first attempt, the cached
        // linkage or cached error is reused.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // A fresh lookup from this class, the bootstrap handle from cell 1 and the (int,
                // long) to String type are the three bootstrap arguments that site checks.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // Caches the LinkageError so the error is thrown again on each later call through
                // get.
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly, which is why the result is cast
            // to String and the arguments stay an int and a long.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            // Any throwable from the target, including checked ones, is thrown on unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves and caches in cell 1 one handle of the bootstrap type that all 27 wrappers share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic resolves against this class using bootstrapType, so the method it
                // finds must be static and match that type exactly.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(KeyUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into LinkageErrors through failure before
                // caching, so get always throws an unchecked error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // If cell 1 holds an error, get throws it here, and the calling wrapper caches that error
        // in its own cell.
        return (MethodHandle) linkage.get();
    }

    /**
     * The type of a bootstrap method: a Lookup, a name and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type all wrappers request and site checks: an int and a long in, a String out.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Supplies secondaryText; uses cell 2, since cell 1 holds the bootstrap handle.
     */
    private static String decodeString1(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the public key header; cell 3.
     */
    private static String decodeString2(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the public key footer; cell 4.
     */
    private static String decodeString3(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the private key header; cell 5.
     */
    private static String decodeString4(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the private key footer; cell 6.
     */
    private static String decodeString5(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the message of firstSecurityError; cell 7.
     */
    private static String decodeString6(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the message of secondSecurityError; cell 8.
     */
    private static String decodeString7(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the MIME line separator text; cell 9.
     */
    private static String decodeString8(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the KeyFactory algorithm name; cell 10.
     */
    private static String decodeString9(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the name of the resource holding the public key; cell 11.
     */
    private static String decodeString10(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the message for an unreadable public key in parsePublicKey; cell 12.
     */
    private static String decodeString11(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the digest algorithm name for computeDigest; cell 13.
     */
    private static String decodeString12(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the null-key message for keyToString; cell 14.
     */
    private static String decodeString13(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the unsupported-key-type message for keyToString; cell 15.
     */
    private static String decodeString14(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the text placed between the header and the Base64 body in keyToString; cell 16.
     */
    private static String decodeString15(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the text placed between the Base64 body and the footer in keyToString; cell 17.
     */
    private static String decodeString16(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the final text appended after the footer in keyToString; cell 18.
     */
    private static String decodeString17(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies sign's message for a call with no data arrays; cell 19.
     */
    private static String decodeString18(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies sign's message for a failed signing; cell 20.
     */
    private static String decodeString19(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the cipher transformation for decryptWithPrivateKey; cell 21.
     */
    private static String decodeString20(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the KeyPairGenerator algorithm name; cell 22.
     */
    private static String decodeString21(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies the message used when that algorithm is missing; cell 23.
     */
    private static String decodeString22(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies verify's message for a call with no data arrays; cell 24.
     */
    private static String decodeString23(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies verify's message for a failed verification; cell 25.
     */
    private static String decodeString24(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies decodeSection's missing-header message; cell 26.
     */
    private static String decodeString25(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Supplies decodeSection's missing-footer message; cell 27, the last of the 28 cells.
     */
    private static String decodeString26(int seed, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

}
