/*
 * Supplies the login module's key and signature routines: it cuts a Base64 body out of
 * marker-delimited text, signs and verifies byte sequences, wraps keys back into marker-delimited
 * MIME text, generates key pairs, hashes a string with bytes and a public key into a radix string,
 * and runs a private-key cipher. The algorithm names, markers, separators, error messages and the
 * argument for ResourceCrypto all come from stringSite methods. Each of those lazily links a
 * MutableCallSite whose target is the static method a. That method decrypts one slot of
 * encryptedStrings and memoises it in decryptedCache. The static initialiser must allocate and
 * fill those arrays before it makes any string request, and it must build keyFactory before it
 * decodes the stored public key with it. Each call-site link, or the LinkageError from trying to
 * make it, is stored once per cell in CallSiteCache.cells and reused on every later call.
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

public class CryptoHelper {

    /**
     * Assigned once in the static block by running the bytes ResourceCrypto reads through
     * decodePublicKey, and returned by getPublicKey; the hashWithKey and verifySignature
     * parameters of the same name shadow it inside those methods.
     */
    private static final PublicKey publicKey;
    /**
     * The first element is the opening marker and the second the closing one; encodeKey chooses
     * this pair for any PrivateKey, and extractPayload can take it to cut the body back out.
     */
    public static final StringPair<String, String> privateMarkers;
    public static final String keyLabel;
    /**
     * Zero-length array, because emptyBytesCount is Integer.reverse(0), which is 0.
     */
    public static final byte[] emptyBytes;
    /**
     * Built once in the static block, so the stack trace it carries is the one captured at
     * construction time, not the one at any later throw site.
     */
    public static final GeneralSecurityException markerError;
    public static final GeneralSecurityException signError;
    /**
     * Marker pair that encodeKey chooses for any PublicKey; first opens the block, second closes
     * it.
     */
    public static final StringPair<String, String> publicMarkers;
    /**
     * Breaks output into lines of mimeLineLength (76) characters, joined by the separator from
     * stringSite8; one shared instance serves every encodeBase64 call, since a Base64.Encoder
     * keeps no per-call state.
     */
    private static final Base64.Encoder mimeEncoder;
    public static final String transformName;
    /**
     * Must be assigned in the static block before publicKey, because decodePublicKey reads it
     * while publicKey is being initialised.
     */
    private static final KeyFactory keyFactory;
    /**
     * Memo for a, one slot per string index; a null slot means that index has not been decrypted
     * yet. Its size is decryptedCacheSize, which evaluates to 27.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext for each string index; initEncryptedStrings fills it and a reads it, so it
     * must be filled before the first string-site call.
     */
    private static String[] encryptedStrings;
    /**
     * Set at the start of initEncryptedStrings and XORed with a fixed constant to form that
     * method's key.
     */
    private static long base;

    /**
     * Any rotation of 0 is still 0, so the index used by verifySignature's empty-input message is
     * 0.
     */
    private static int verifyEmptyIndex = (0 >>> 161 | 0 << -161) & ~0;
    /**
     * Each Index field picks a slot in encryptedStrings; its High and Low partners are XORed at
     * the call site into the long key handed to a, which XORs it again with fixed constants to get
     * its cipher key.
     */
    private static long emptyVerifyKeyHigh;
    private static long emptyVerifyKeyLow;
    private static int verifyErrorIndex;
    private static long verifyErrorKey;
    private static int emptySignIndex;
    private static long emptySignKeyHigh;
    private static long emptySignKeyLow;
    private static int signFailIndex;
    /**
     * Integer.reverse(-1) is still -1, so ANDing the index with this mask leaves it unchanged; the
     * same holds for keyLabelMask, privMarkerMask and failureMarkerMask.
     */
    private static int signFailMask;
    private static long signFailKey;
    /**
     * Evaluates to 8, the number of bytes toBigEndianBytes writes for each long.
     */
    private static int longByteLength;
    private static int extractErrorIndex;
    private static long extractErrorKeyHigh;
    private static long extractErrorKeyLow;
    /**
     * Evaluates to 1; extractPayload adds it to an indexOf result, so a missing closing marker
     * (-1) becomes 0 and is caught by the end <= 0 check.
     */
    private static int endOffset;
    private static int extractEmptyIndex;
    private static long extractEmptyKeyHigh;
    private static long extractEmptyKeyLow;
    private static int nullKeyIndex;
    private static long nullKeyHigh;
    private static long nullKeyLow;
    private static int unknownKeyIndex;
    private static long unknownKeyKeyHigh;
    private static long unknownKeyKeyLow;
    private static int encodeSeparatorIndex;
    private static long encodeSeparatorKeyHigh;
    private static long encodeSeparatorKeyLow;
    private static int separatorMaskOr;
    private static int separatorMask;
    private static long separatorKey;
    private static int closingIndex;
    private static long closingKey;
    private static int publicKeyErrorIndex;
    private static long publicKeyErrorKeyHigh;
    private static long publicKeyErrorKeyLow;
    private static int keyPairAlgorithmSeed;
    private static int keyPairAlgorithmMask;
    private static long keyPairAlgorithmKey;
    private static int keyPairErrorIndex;
    private static long keyPairErrorKeyHigh;
    private static long keyPairErrorKeyLow;
    /**
     * Evaluates to 16, the base toRadixString passes to BigInteger.toString.
     */
    private static int radix;
    private static int cipherNameIndex;
    private static long cipherNameKeyHigh;
    private static long cipherNameKeyLow;
    /**
     * Evaluates to 2, the value of Cipher.DECRYPT_MODE, and is passed to cipher.init in
     * transformWithKeyPair.
     */
    private static int cipherMode;
    private static int digestIndex;
    private static long digestNameKeyHigh;
    private static long digestNameKeyLow;
    /**
     * Evaluates to 27, matching encryptedStringCount so that every index a receives has both a
     * ciphertext slot and a cache slot.
     */
    private static int decryptedCacheSize;
    private static int encryptedStringCount;
    private static int transformIndex;
    private static long transformKeyHigh;
    private static long transformKeyLow;
    private static int keyLabelIndex;
    private static int keyLabelMask;
    private static long keyLabelKey;
    private static int pubMarkerIndex;
    private static long pubMarkerKeyHigh;
    private static long pubMarkerKeyLow;
    private static int pubMarkerIndex2;
    private static long pubMarker2KeyHigh;
    private static long pubMarker2KeyLow;
    private static int privMarkerIndex;
    private static long privMarkerKeyHigh;
    private static long privMarkerKeyLow;
    private static int privMarkerIndex2;
    private static int privMarkerMask;
    private static long privMarkerKey2;
    private static int failureMarkerIndex;
    private static int failureMarkerMask;
    private static long failureMarkerKey;
    private static int signErrorIndex;
    private static long signErrorKeyHigh;
    private static long signErrorKeyLow;
    private static int emptyBytesCount;
    /**
     * Evaluates to 76, the line length handed to Base64.getMimeEncoder.
     */
    private static int mimeLineLength;
    private static int mimeSeparatorIndex;
    private static long mimeSeparatorKey;
    private static int keyFactoryIndex;
    private static long keyFactoryKeyHigh;
    private static long keyFactoryKeyLow;
    private static int publicKeyIndex;
    private static long publicKeyEncodedKeyHigh;
    private static long publicKeyEncodedKeyLow;

    static {
        // Every assignment up to the array allocations below only sets plain numbers; none of them
        // may reach a string site, because a would index arrays that do not exist yet.
        emptyVerifyKeyHigh = Long.reverse(-7902306431163210386L);
        emptyVerifyKeyLow = Long.reverse(-4467570830351532032L);
        // Java masks int shift distances to their low five bits, so x >>> n | x << -n rotates x
        // right by n; here 69 & 31 = 5 gives 32 >>> 5 = 1, and -69 & 31 = 27 shifts the single bit
        // out of range, leaving 1 | 0 = 1.
        verifyErrorIndex = (32 >>> 69 | 32 << -69) & ~0;
        verifyErrorKey = Long.reverse(5788636436043097454L);
        emptySignIndex = (67108864 >>> 89 | 67108864 << ~89 + 1) & ~0;
        emptySignKeyHigh = Long.reverse(-7902306431163210386L);
        emptySignKeyLow = Long.reverse(-4467570830351532032L);
        signFailIndex = 196608 >>> 240 | 196608 << ~240 + 1;
        signFailMask = Integer.reverse(-1);
        signFailKey = Long.reverse(5788636436043097454L);
        // 2097152 is 2^21; 82 & 31 = 18 gives 2^21 >>> 18 = 8, while the left shift by 14 pushes
        // the bit past 32 bits to 0, so the length is 8.
        longByteLength = 2097152 >>> 82 | 2097152 << ~82 + 1;
        extractErrorIndex = (524288 >>> 49 | 524288 << ~49 + 1) & ~0;
        extractErrorKeyHigh = Long.reverse(-7902306431163210386L);
        extractErrorKeyLow = Long.reverse(-4467570830351532032L);
        // Reversing the bit order of Integer.MIN_VALUE, whose only set bit is bit 31, moves that
        // bit to bit 0 and gives 1.
        endOffset = Integer.reverse(Integer.MIN_VALUE);
        extractEmptyIndex = (2621440 >>> 83 | 2621440 << -83) & ~0;
        extractEmptyKeyHigh = Long.reverse(-7902306431163210386L);
        extractEmptyKeyLow = Long.reverse(-4467570830351532032L);
        nullKeyIndex = (201326592 >>> 153 | 201326592 << ~153 + 1) & ~0;
        nullKeyHigh = Long.reverse(-7902306431163210386L);
        nullKeyLow = Long.reverse(-4467570830351532032L);
        unknownKeyIndex = (57344 >>> 13 | 57344 << -13) & ~0;
        unknownKeyKeyHigh = Long.reverse(-7902306431163210386L);
        unknownKeyKeyLow = Long.reverse(-4467570830351532032L);
        encodeSeparatorIndex = Integer.reverse(268435456);
        encodeSeparatorKeyHigh = Long.reverse(-7902306431163210386L);
        encodeSeparatorKeyLow = Long.reverse(-4467570830351532032L);
        separatorMaskOr = Integer.reverse(-1879048192);
        separatorMask = -1 >>> 176 | -1 << ~176 + 1;
        separatorKey = Long.reverse(5788636436043097454L);
        closingIndex = Integer.reverse(1342177280);
        closingKey = Long.reverse(5788636436043097454L);
        publicKeyErrorIndex = 5632 >>> 9 | 5632 << -9;
        publicKeyErrorKeyHigh = Long.reverse(-7902306431163210386L);
        publicKeyErrorKeyLow = Long.reverse(-4467570830351532032L);
        keyPairAlgorithmSeed = Integer.reverse(805306368);
        keyPairAlgorithmMask = (-1 >>> 182 | -1 << ~182 + 1) & ~0;
        keyPairAlgorithmKey = Long.reverse(5788636436043097454L);
        keyPairErrorIndex = Integer.reverse(-1342177280);
        keyPairErrorKeyHigh = Long.reverse(-7902306431163210386L);
        keyPairErrorKeyLow = Long.reverse(-4467570830351532032L);
        // 16777216 is 2^24; 52 & 31 = 20 gives 2^24 >>> 20 = 16, and -52 & 31 = 12 gives 2^36,
        // which overflows to 0, so radix is 16.
        radix = 16777216 >>> 52 | 16777216 << -52;
        cipherNameIndex = (28672 >>> 43 | 28672 << -43) & ~0;
        cipherNameKeyHigh = Long.reverse(-7902306431163210386L);
        cipherNameKeyLow = Long.reverse(-4467570830351532032L);
        // 1073741824 is 2^30, and reversing its bits puts the single set bit at position 1, giving
        // 2.
        cipherMode = Integer.reverse(1073741824);
        digestIndex = (960 >>> 166 | 960 << -166) & ~0;
        digestNameKeyHigh = Long.reverse(-7902306431163210386L);
        digestNameKeyLow = Long.reverse(-4467570830351532032L);
        // 442368 is 27 * 2^14; 238 & 31 = 14 gives 27, and the left shift by 18 overflows to 0, so
        // the cache holds 27 entries.
        decryptedCacheSize = 442368 >>> 238 | 442368 << ~238 + 1;
        // 3456 is 27 * 2^7; 199 & 31 = 7 gives 27, and the shift by 25 overflows to 0, so the
        // count is also 27.
        encryptedStringCount = 3456 >>> 199 | 3456 << -199;
        transformIndex = 67108864 >>> 246 | 67108864 << -246;
        transformKeyHigh = Long.reverse(-7902306431163210386L);
        transformKeyLow = Long.reverse(-4467570830351532032L);
        keyLabelIndex = (-2147483640 >>> 223 | -2147483640 << -223) & ~0;
        keyLabelMask = Integer.reverse(-1);
        keyLabelKey = Long.reverse(5788636436043097454L);
        pubMarkerIndex = (36864 >>> 107 | 36864 << -107) & ~0;
        pubMarkerKeyHigh = Long.reverse(-7902306431163210386L);
        pubMarkerKeyLow = Long.reverse(-4467570830351532032L);
        pubMarkerIndex2 = (622592 >>> 15 | 622592 << -15) & ~0;
        pubMarker2KeyHigh = Long.reverse(-7902306431163210386L);
        pubMarker2KeyLow = Long.reverse(-4467570830351532032L);
        privMarkerIndex = (1342177280 >>> 154 | 1342177280 << ~154 + 1) & ~0;
        privMarkerKeyHigh = Long.reverse(-7902306431163210386L);
        privMarkerKeyLow = Long.reverse(-4467570830351532032L);
        privMarkerIndex2 = 11010048 >>> 83 | 11010048 << ~83 + 1;
        privMarkerMask = Integer.reverse(-1);
        privMarkerKey2 = Long.reverse(5788636436043097454L);
        failureMarkerIndex = 46137344 >>> 53 | 46137344 << -53;
        failureMarkerMask = Integer.reverse(-1);
        failureMarkerKey = Long.reverse(5788636436043097454L);
        signErrorIndex = -1207959552 >>> 91 | -1207959552 << ~91 + 1;
        signErrorKeyHigh = Long.reverse(-7902306431163210386L);
        signErrorKeyLow = Long.reverse(-4467570830351532032L);
        emptyBytesCount = Integer.reverse(0);
        // 79691776 is 76 * 2^20; >>> 20 leaves 76, and << 12 moves the value past 32 bits to 0.
        mimeLineLength = 79691776 >>> 20 | 79691776 << ~20 + 1;
        mimeSeparatorIndex = Integer.reverse(402653184);
        mimeSeparatorKey = Long.reverse(5788636436043097454L);
        keyFactoryIndex = Integer.reverse(-1744830464);
        keyFactoryKeyHigh = Long.reverse(-7902306431163210386L);
        keyFactoryKeyLow = Long.reverse(-4467570830351532032L);
        publicKeyIndex = (13 >>> 95 | 13 << ~95 + 1) & ~0;
        publicKeyEncodedKeyHigh = Long.reverse(-7902306431163210386L);
        publicKeyEncodedKeyLow = Long.reverse(-4467570830351532032L);
        // Both arrays are allocated here, after every number above is set and before the first
        // string-site call on the lines below, which would otherwise index a null array inside a.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Fills encryptedStrings; it has to finish before stringSite0 on the next line makes the
        // first call into a.
        initEncryptedStrings();
        // First string-site call, so it also links the bootstrap handle into cell 1 of
        // CallSiteCache.cells on its way.
        transformName = stringSite0(transformIndex, transformKeyHigh ^ transformKeyLow);
        keyLabel = stringSite1(keyLabelIndex & keyLabelMask, keyLabelKey);
        // Each marker comes from its own call site, and the pair is built once, so later encodeKey
        // calls simply concatenate the stored strings.
        publicMarkers = StringPair.of(stringSite2(pubMarkerIndex, pubMarkerKeyHigh ^ pubMarkerKeyLow),
                stringSite3(pubMarkerIndex2, pubMarker2KeyHigh ^ pubMarker2KeyLow));
        privateMarkers = StringPair.of(stringSite4(privMarkerIndex, privMarkerKeyHigh ^ privMarkerKeyLow),
                stringSite5(privMarkerIndex2 & privMarkerMask, privMarkerKey2));
        markerError = new GeneralSecurityException(stringSite6(failureMarkerIndex & failureMarkerMask, failureMarkerKey));
        signError = new GeneralSecurityException(stringSite7(signErrorIndex, signErrorKeyHigh ^ signErrorKeyLow));
        emptyBytes = new byte[emptyBytesCount];
        // Line length and separator are fixed here for every later encodeBase64 and encodeKey
        // call.
        mimeEncoder = Base64.getMimeEncoder(mimeLineLength,
                stringSite8(mimeSeparatorIndex, mimeSeparatorKey).getBytes(StandardCharsets.UTF_8));
        try {
            // A missing algorithm becomes a RuntimeException, which aborts class initialisation;
            // the JVM then reports ExceptionInInitializerError, and later uses of the class fail
            // with NoClassDefFoundError.
            keyFactory = KeyFactory.getInstance(stringSite9(keyFactoryIndex, keyFactoryKeyHigh ^ keyFactoryKeyLow));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // Reads the full byte content through ResourceCrypto and decodes it with keyFactory,
            // which is why keyFactory is assigned first; an InvalidKeySpecException surfaces here
            // as the IllegalArgumentException thrown by decodePublicKey.
            publicKey = decodePublicKey(ResourceCrypto.readAll(ResourceCrypto.openResource(
                    stringSite10(publicKeyIndex, publicKeyEncodedKeyHigh ^ publicKeyEncodedKeyLow))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the first opening marker, then searches for the closing marker only after it, and
     * decodes the text in between with the MIME decoder. It throws IllegalArgumentException if
     * either marker is absent; a null content or marker gives the NullPointerException from
     * String.indexOf.
     */
    public static byte[] extractPayload(String content, StringPair<String, String> markers) {
        // Only the first occurrence counts; later copies of the opening marker are treated as
        // ordinary body text.
        int start = content.indexOf(markers.first());
        if (start < 0) {
            throw new IllegalArgumentException(stringSite11(extractErrorIndex, extractErrorKeyHigh ^ extractErrorKeyLow));
        }
        int markerLen = markers.first().length();
        // The search starts just past the opening marker, so a closing marker that equals or
        // overlaps the opening one is not found at the opening position itself.
        int end = content.indexOf(markers.second(), markerLen + start) + endOffset;
        // indexOf returns -1 when the closing marker is missing, and endOffset (1) turns that into
        // 0, which this check rejects.
        if (end <= 0) {
            throw new IllegalArgumentException(stringSite12(extractEmptyIndex, extractEmptyKeyHigh ^ extractEmptyKeyLow));
        }
        // The MIME decoder skips characters outside the Base64 alphabet, such as line separators,
        // so multi-line bodies produced by encodeBase64 decode without pre-processing.
        return decodeBase64(content.substring(start + markerLen, end));
    }

    /**
     * The signature bytes to check go in message; parts are the signed data, fed to the verifier
     * in argument order, so they must match the order used in signWithPrivateKey. It returns false
     * on a mismatch. Empty parts, an unknown algorithm, an unsuitable key or a malformed signature
     * all end in IllegalArgumentException, and the original cause is not attached.
     */
    public static boolean verifySignature(String algorithm, PublicKey publicKey, byte[] message, byte[]... parts) {
        // Rejected up front, so verifying a signature over no data at all is never attempted.
        if (parts.length == 0) {
            throw new IllegalArgumentException(stringSite13(verifyEmptyIndex, emptyVerifyKeyHigh ^ emptyVerifyKeyLow));
        }
        try {
            // A new Signature is created on every call because Signature objects keep running
            // state between update and verify.
            Signature sig = Signature.getInstance(algorithm);
            sig.initVerify(publicKey);
            for (byte[] part : parts) {
                sig.update(part);
            }
            // verify throws SignatureException for badly encoded signature bytes; that is a
            // GeneralSecurityException and is turned into the IllegalArgumentException below
            // instead of a false return.
            return sig.verify(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(stringSite14(verifyErrorIndex, verifyErrorKey));
        }
    }

    /**
     * Parses X.509 SubjectPublicKeyInfo bytes with keyFactory, so the key algorithm is fixed by
     * that factory. Bytes it cannot parse give IllegalArgumentException without the underlying
     * cause; a null array makes X509EncodedKeySpec throw NullPointerException.
     */
    public static PublicKey decodePublicKey(byte[] encoded) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(stringSite15(publicKeyErrorIndex, publicKeyErrorKeyHigh ^ publicKeyErrorKeyLow));
        }
    }

    /**
     * Creates a generator for the algorithm from stringSite16 and makes one key pair of the
     * requested size. A size the provider rejects raises InvalidParameterException from
     * initialize, which is unchecked and passes out uncaught; only a missing algorithm is wrapped.
     */
    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance(stringSite16(keyPairAlgorithmSeed & keyPairAlgorithmMask, keyPairAlgorithmKey));
            gen.initialize(keySize);
            return gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(stringSite17(keyPairErrorIndex, keyPairErrorKeyHigh ^ keyPairErrorKeyLow), e);
        }
    }

    /**
     * Reads the bytes as a signed two's-complement big-endian number, so the result drops leading
     * zeros and can start with a minus sign: {0x01, 0x00} gives "100", and {(byte) 0xFF} gives
     * "-1".
     */
    public static String toRadixString(byte[] bytes) {
        return new BigInteger(bytes).toString(radix);
    }

    /**
     * A fresh MIME decoder ignores line breaks and any other non-alphabet characters; malformed
     * padding still causes IllegalArgumentException.
     */
    public static byte[] decodeBase64(String content) {
        return Base64.getMimeDecoder().decode(content);
    }

    /**
     * Feeds each part to the signer in argument order and returns the signature over their
     * concatenation, so the same parts must be passed in the same order to verifySignature. Empty
     * parts, an unknown algorithm or an unsuitable key end in IllegalArgumentException without the
     * cause.
     */
    public static byte[] signWithPrivateKey(String algorithm, PrivateKey privateKey, byte[]... parts) {
        if (parts.length == 0) {
            throw new IllegalArgumentException(stringSite18(emptySignIndex, emptySignKeyHigh ^ emptySignKeyLow));
        }
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initSign(privateKey);
            for (byte[] part : parts) {
                sig.update(part);
            }
            // sign resets the Signature object, but since it was created inside this call nothing
            // reuses it.
            return sig.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(stringSite19(signFailIndex & signFailMask, signFailKey));
        }
    }

    /**
     * Returns the key loaded during class initialisation; if that load failed, the class never
     * finished initialising and this method cannot be reached.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Result layout is opening marker, first separator, MIME Base64 of getEncoded, second
     * separator, closing marker and a trailing string. A null key or a key that is neither
     * PublicKey nor PrivateKey is rejected with IllegalArgumentException.
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(stringSite20(nullKeyIndex, nullKeyHigh ^ nullKeyLow));
        }
        StringPair<String, String> markers;
        // PublicKey is tested first, so an object implementing both interfaces is labelled with
        // the public markers.
        if (key instanceof PublicKey) {
            markers = publicMarkers;
        } else if (key instanceof PrivateKey) {
            markers = privateMarkers;
        } else {
            throw new IllegalArgumentException(stringSite21(unknownKeyIndex, unknownKeyKeyHigh ^ unknownKeyKeyLow));
        }
        // Each fixed piece comes from its own call site; after the first call each is served from
        // decryptedCache, so repeated encoding does not decrypt again.
        return markers.first() + stringSite22(encodeSeparatorIndex, encodeSeparatorKeyHigh ^ encodeSeparatorKeyLow)
                + encodeBase64(key.getEncoded())
                + stringSite23(separatorMaskOr & separatorMask, separatorKey)
                + markers.second() + stringSite24(closingIndex, closingKey);
    }

    // Bootstrap for the string call sites; binds each one to the static method "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic locates the method named by the one-byte array, with a type parsed from a
            // descriptor using this class's loader; asType adapts it to the type the site asked
            // for, and CallSiteCache.site then checks the result has exactly that type. The name
            // argument is used only in the error message below, so several sites sharing one name
            // still get separate call sites.
            return new MutableCallSite(lookup.findStatic(CryptoHelper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0524\u0546\u0548\u0528\u054c\u056b\u0563\u0579\u0565\u0534\u0572\u0568\u0576\u0570\u0539\u055e\u0580\u057f\u0577\u057d\u0577\u054c",
                    (byte) 64, 70), CryptoHelper.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose message carries the
            // requested site name and type.
            throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u082c\u0845\u0845\u084f\u0846\u0834\u084f\u0842\u0831\u0857\u0853\u0839\u0846\u0858\u0845\u04cf",
                    (byte) 64, 68) + name + StringDecoder7.B("\u0139", (byte) 64, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Runs the cipher from stringSite25 in mode 2, the value of Cipher.DECRYPT_MODE, with the
     * pair's private key, and returns the output of a single doFinal. A new Cipher is made per
     * call; all checked cipher exceptions go to the caller, and a null keyPair throws
     * NullPointerException.
     */
    public static byte[] transformWithKeyPair(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(stringSite25(cipherNameIndex, cipherNameKeyHigh ^ cipherNameKeyLow));
        cipher.init(cipherMode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    /**
     * Digests the UTF-8 bytes of the string, then the raw bytes, then the public key's encoded
     * form, in that order, and renders the digest with toRadixString, so the result is hexadecimal
     * and can start with a minus sign. Null arguments throw NullPointerException; a missing digest
     * algorithm becomes AssertionError.
     */
    public static String hashWithKey(String string, byte[] bytes, PublicKey publicKey) {
        try {
            MessageDigest md = MessageDigest.getInstance(stringSite26(digestIndex, digestNameKeyHigh ^ digestNameKeyLow));
            md.update(string.getBytes(StandardCharsets.UTF_8));
            md.update(bytes);
            md.update(publicKey.getEncoded());
            return toRadixString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    // Resolved by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives this string's cipher key from the site's long argument. initEncryptedStrings
        // XORs base with the same 0x9e52596f72672877 constant, so the two keys are equal when key
        // ^ 0x43 equals base.
        long decrPass = key ^ 0x43L ^ 0x9e52596f72672877L;
        // Decryption happens only on the first request for an index; later requests for the same
        // index return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // Both names are built from UTF-8 byte arrays on each cache miss, so a cipher and
                // factory are created only when a slot is first filled.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (50 + 19), (byte) (7 + 76),
                        (byte) (15 + 32), (byte) (27 + 40), (byte) (31 + 35), (byte) (34 + 33), (byte) (26 + 21), 80,
                        (byte) (15 + 60), (byte) (25 + 42), 83, (byte) (33 + 20), (byte) (60 + 20), (byte) (40 + 57),
                        (byte) (17 + 83), (byte) (42 + 58), (byte) (34 + 71), (byte) (8 + 102), (byte) (73 + 30)},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (53 + 16), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A provider failure here becomes an unchecked RuntimeException; it reaches the
                // string site as the target's Throwable and is thrown on through
                // CallSiteCache.pass.
                throw new RuntimeException(StringDecoder7.D("\u050e\u051b\u051a\u04dd\u051d\u0519\u0514\u051d\u0528\u0517\u04e4\u0522\u0526\u051f\u0522\u0528\u04ea\u0862\u087b\u087b\u0885\u087c\u086a\u0885\u0878\u0867\u088d\u0889\u086f\u087c\u088e\u087b", (byte) 82, 68));
            }
            // Splits the 64-bit value into 8 big-endian bytes, the length DESKeySpec reads; for
            // example 0x0102030405060708 yields bytes 01 through 08.
            byte[] decrKey = new byte[8];
            decrKey[0] = (byte) (decrPass >>> 56);
            for (int i = 1; i < 8; i++) {
                // The left shift by i * 8 drops the i higher bytes, and >>> 56 then leaves byte i
                // in the lowest position; for i = 1 and the value above that is 0x02.
                decrKey[i] = (byte) (decrPass << i * 8 >>> 56);
            }
            // Mode 2 is decryption, and the IV is eight zero bytes, so the same ciphertext and key
            // always give the same plaintext.
            cipher.init(2, skf.generateSecret(new DESKeySpec(decrKey)), new IvParameterSpec(new byte[8]));
            // The stored slot text is standard Base64, not MIME, so it must hold no line breaks;
            // the decrypted bytes are read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    /**
     * Uses the shared mimeEncoder, so lines are 76 characters long and joined by the separator
     * chosen during static initialisation.
     */
    public static String encodeBase64(byte[] bytes) {
        return mimeEncoder.encodeToString(bytes);
    }

    /**
     * Fills every slot of encryptedStrings with ciphertext text produced by StringDecoder7; a
     * reads those slots later. Any throwable is passed out unchanged, which fails class
     * initialisation because this method runs from the static block.
     */
    private static void initEncryptedStrings() {
        try {
            // Must be set before encrPass is derived on the next line.
            base = 8549762916041796169L;
            long encrPass = base ^ 0x9e52596f72672877L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (18 + 51),
                    (byte) (19 + 64), 47, (byte) (32 + 35), 66, (byte) (65 + 2), (byte) (46 + 1), (byte) (20 + 60),
                    (byte) (41 + 34), (byte) (54 + 13), (byte) (30 + 53), (byte) (44 + 9), (byte) (48 + 32),
                    (byte) (62 + 35), (byte) (63 + 37), (byte) (77 + 23), (byte) (18 + 87), (byte) (81 + 29),
                    (byte) (50 + 53)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19),
                    (byte) (15 + 54), 83}, StandardCharsets.UTF_8));
            // Same big-endian split as in a: byte i is taken from bits 63 - 8i down to 56 - 8i of
            // encrPass.
            byte[] encrKey = new byte[8];
            encrKey[0] = (byte) (encrPass >>> 56);
            for (int i = 1; i < 8; i++) {
                encrKey[i] = (byte) (encrPass << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(encrKey)), new IvParameterSpec(new byte[8]));
            // The loop bound is 1, so the body runs only for idx 0.
            int count = 1;
            for (int idx = 0; idx < count; idx++) {
                switch (idx) {
                case 0:
                    // Slots 0 through 26 are filled in order, one for each index a string site can
                    // pass to a; every slot must be set here, or a would Base64-decode a null
                    // entry.
                    encryptedStrings[0] = StringDecoder7.C("\u043a\u046f\u0452\u043d\u047b\u044b\u0458\u0458\u0441\u047a\u0477\u0455\u0479\u0443\u047e\u0443\u0483\u0479\u0461\u0461\u0491\u0472\u048d\u0484\u048e\u0475\u0473\u0475\u046e\u0468\u045a\u048f\u0469\u0469\u049a\u0476\u048b\u047e\u046e\u049e\u0498\u0482\u045d\u046b", (byte) 26, 67);
                    encryptedStrings[1] = StringDecoder7.F("\u0526\u0542\u0539\u054c\u054f\u0542\u0513\u050f\u0528\u0512\u0543\u0515\u0531\u0535\u0518\u053e\u054a\u054c\u051a\u0559\u0564\u052d\u0558\u0558\u051d\u053b\u0560\u0537\u0569\u052a\u0558\u056e\u0562\u0551\u0568\u056e\u0567\u054a\u055d\u054f\u0569\u0575\u0538\u053e", (byte) 26, 70);
                    encryptedStrings[2] = StringDecoder7.D("\u042e\u0469\u046e\u0469\u0449\u0450\u0434\u0451\u046e\u046f\u0479\u0484\u0470\u046a\u0487\u046a\u0467\u0482\u0463\u0468\u044d\u0480\u044e\u044c\u0462\u0481\u0469\u0467\u0464\u0466\u0488\u045b", (byte) 26, 68);
                    encryptedStrings[3] = StringDecoder7.B("\u0103\u011f\u0116\u0129\u012c\u011f\u00f0\u00ec\u0105\u00ef\u0120\u00f2\u010e\u0112\u00f5\u011b\u0127\u0129\u00f7\u0136\u0141\u010a\u0135\u0135\u00fa\u0118\u013d\u0114\u0146\u0107\u0135\u014b\u013f\u012e\u0145\u014b\u0144\u0127\u013a\u012c\u0146\u0152\u0115\u011b", (byte) 26, 66);
                    encryptedStrings[4] = StringDecoder7.F("\u0544\u0542\u0510\u0549\u0534\u0523\u0524\u052e\u0542\u0523\u054e\u051a\u055c\u055c\u0531\u054b\u053f\u052f\u0520\u0520\u055f\u051d\u053a\u0552\u055c\u0539\u0541\u0567\u0528\u055d\u055f\u053b\u052b\u0559\u053c\u0564\u0549\u0571\u0565\u0557\u0552\u0557\u0541\u053e", (byte) 26, 70);
                    encryptedStrings[5] = StringDecoder7.D("\u0466\u0479\u043b\u0435\u046d\u047e\u0452\u0462\u0475\u043d\u0465\u0445\u0441\u0455\u0478\u043d\u0487\u0458\u0465\u046f\u046f\u0492\u0487\u0460\u0484\u0490\u045f\u0492\u0493\u046b\u0463\u0451\u0465\u045c\u048d\u047f\u0459\u0479\u047b\u0484\u045d\u04a1\u0476\u046b", (byte) 26, 68);
                    encryptedStrings[6] = StringDecoder7.B("\u010d\u0116\u0124\u010e\u00f9\u0102\u012e\u00f1\u011d\u00ed\u012d\u00f3\u0136\u010f\u0108\u00f1\u0113\u00f5\u013e\u010c\u00f8\u0115\u00ff\u0133\u0130\u0125\u0136\u013d\u0129\u0106\u0109\u0115", (byte) 26, 66);
                    encryptedStrings[7] = StringDecoder7.F("\u0526\u0542\u0539\u054c\u054f\u0542\u0513\u050f\u0528\u0512\u0545\u0550\u0555\u0552\u054f\u051a\u0555\u0558\u0556\u0533\u0537\u052d\u053c\u0551\u0564\u0553\u0529\u0540\u0542\u0540\u0555\u0525", (byte) 26, 70);
                    encryptedStrings[8] = StringDecoder7.B("\u0103\u011c\u0122\u011d\u0118\u0108\u0113\u010e\u0100\u00fd\u0116\u00fb", (byte) 26, 66);
                    encryptedStrings[9] = StringDecoder7.D("\u0453\u046c\u0472\u046d\u0468\u0458\u0463\u045e\u0450\u044d\u0466\u044b", (byte) 26, 68);
                    encryptedStrings[10] = StringDecoder7.B("\u0103\u011c\u0122\u011d\u0118\u0108\u0113\u010e\u0100\u00fd\u0116\u00fb", (byte) 26, 66);
                    encryptedStrings[11] = StringDecoder7.F("\u0526\u0542\u0539\u054c\u054f\u0542\u0513\u050f\u0528\u0512\u0543\u0532\u055c\u0530\u055c\u0555\u051d\u055b\u0556\u0537\u0560\u0544\u051b\u055d\u0537\u051a\u0552\u051c\u0538\u0563\u0539\u0520", (byte) 26, 70);
                    encryptedStrings[12] = StringDecoder7.F("\u0524\u0502\u052c\u0504\u050c\u0554\u0541\u053e\u0535\u0530\u0539\u051e", (byte) 26, 70);
                    encryptedStrings[13] = StringDecoder7.F("\u0544\u052c\u050e\u053e\u0526\u0533\u0549\u0554\u050f\u0528\u0554\u0519\u0536\u0546\u0525\u0510\u0559\u051b\u052c\u051e\u0530\u051e\u053a\u0531\u0550\u0537\u053b\u053e\u0529\u053d\u0528\u0569\u054d\u0526\u0562\u056b\u052b\u054b\u053e\u056f\u056b\u0545\u056f\u053e", (byte) 26, 70);
                    encryptedStrings[14] = StringDecoder7.D("\u0451\u042f\u0459\u0431\u0439\u0481\u046e\u046b\u0462\u045d\u0466\u044b", (byte) 26, 68);
                    encryptedStrings[15] = StringDecoder7.A("\u010a\u0101\u00fa\u010e\u00eb\u00ff\u011d\u0104\u0113\u0128\u010e\u00fb", (byte) 26, 65);
                    encryptedStrings[16] = StringDecoder7.E("\u0523\u0502\u054f\u052f\u0526\u0512\u052b\u054e\u0520\u0549\u052a\u0554\u0555\u052b\u0539\u055f\u0547\u0512\u0519\u051f\u0563\u0552\u0529\u052a", (byte) 26, 69);
                    encryptedStrings[17] = StringDecoder7.D("\u0478\u0467\u0477\u0439\u0432\u0459\u047d\u0460\u045f\u0462\u046f\u0484\u0464\u0468\u044a\u0453\u0463\u044d\u044e\u045a\u0485\u048f\u0456\u0457", (byte) 26, 68);
                    encryptedStrings[18] = StringDecoder7.F("\u053a\u051c\u0522\u052e\u054b\u053c\u0551\u051f\u0530\u0522\u054b\u0548\u0515\u055c\u053c\u0529\u053f\u0532\u053d\u0557\u051a\u051d\u051d\u0547\u0522\u0565\u0535\u053f\u0523\u056d\u0559\u052b\u054b\u052b\u055c\u0552\u053e\u053f\u0569\u052d\u054f\u0577\u0559\u053e", (byte) 26, 70);
                    encryptedStrings[19] = StringDecoder7.C("\u044c\u0448\u0434\u0474\u0458\u046c\u0474\u0458\u0480\u044f\u0456\u047e\u0445\u0454\u0480\u0465\u0458\u0478\u0465\u045e\u0478\u044e\u045c\u0461\u044f\u0454\u0484\u046e\u0463\u047a\u045a\u0491\u0457\u047a\u045b\u0472\u047e\u049a\u047d\u04a0\u0474\u0484\u0482\u046b", (byte) 26, 67);
                    encryptedStrings[20] = StringDecoder7.F("\u053a\u051c\u0522\u052e\u054b\u053c\u0551\u051f\u0530\u0522\u054b\u0548\u0515\u055c\u053c\u0529\u053f\u0532\u053d\u0557\u051a\u051f\u053b\u051d\u0533\u0524\u0560\u0541\u0561\u0522\u056e\u052c\u053c\u055e\u056f\u0532\u0550\u0567\u0545\u0567\u0558\u054b\u0559\u053e", (byte) 26, 70);
                    encryptedStrings[21] = StringDecoder7.F("\u051f\u051b\u0507\u0547\u052b\u053f\u0547\u052b\u0553\u0522\u0529\u055b\u0515\u0525\u0558\u0510\u0540\u0533\u0532\u0514\u055d\u0534\u055e\u051f\u0539\u055a\u0552\u0526\u0569\u0525\u055b\u0543\u056f\u0522\u055a\u052e\u053e\u0545\u0569\u0565\u0533\u0571\u0538\u053e", (byte) 26, 70);
                    encryptedStrings[22] = StringDecoder7.D("\u0450\u047b\u0471\u047f\u046d\u045a\u0476\u043e\u043a\u0472\u0471\u047f\u0476\u0489\u045f\u045b\u0468\u0456\u0460\u046a\u0485\u0461\u0449\u0463\u0488\u0487\u0487\u0488\u0496\u0493\u0455\u0493\u0458\u047d\u0494\u045f\u049a\u0490\u045d\u048c\u049a\u0457\u0486\u046b", (byte) 26, 68);
                    encryptedStrings[23] = StringDecoder7.B("\u00fc\u00e5\u010e\u010e\u0127\u011c\u012f\u00f3\u00f3\u00eb\u0125\u0117\u0120\u0136\u0109\u010c\u00fb\u0128\u0108\u011f\u00f7\u00ff\u010d\u00fc\u0117\u012e\u0139\u0120\u0130\u0112\u0134\u0109\u0114\u011a\u012d\u0127\u013e\u010d\u013b\u0112\u0125\u0123\u0124\u0135\u0143\u0148\u0149\u014d\u013a\u011c\u014a\u015d\u0117\u0149\u011c\u0121\u0145\u0133\u0130\u014f\u0136\u011b\u0123\u015f", (byte) 26, 66);
                    encryptedStrings[24] = StringDecoder7.A("\u0103\u011c\u0122\u011d\u0118\u0108\u0113\u010e\u0100\u00fd\u0116\u00fb", (byte) 26, 65);
                    encryptedStrings[25] = StringDecoder7.C("\u0451\u042f\u0459\u0431\u0439\u0481\u046e\u046b\u0462\u045d\u0466\u044b", (byte) 26, 67);
                    encryptedStrings[26] = StringDecoder7.F("\u0526\u053c\u054d\u052a\u050c\u0513\u0525\u050e\u0533\u0546\u0539\u0533\u0523\u052c\u053d\u0551\u0540\u0532\u0542\u0538\u0535\u0551\u0537\u0520\u0522\u0563\u0539\u0569\u054c\u0569\u0559\u054b\u0541\u053a\u0563\u056f\u0551\u0554\u056b\u0542\u056c\u0554\u0538\u053e", (byte) 26, 70);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("\u050d\u0542\u0525\u0510\u054e\u051e\u052b\u052b\u0514\u054d\u054a\u0528\u054c\u0516\u0551\u0516\u0556\u054c\u0534\u0534\u0564\u0545\u0560\u0557\u0561\u0548\u0546\u0548\u0541\u053b\u052d\u0562\u052b\u0530\u0530\u052c\u0547\u0551\u0553\u0573\u0537\u0557\u0534\u053e", (byte) 26, 70);
                    encryptedStrings[1] = StringDecoder7.D("\u0453\u046f\u0466\u0479\u047c\u046f\u0440\u043c\u0455\u043f\u0470\u0442\u045e\u0462\u0445\u046b\u0477\u0479\u0447\u0486\u0491\u045a\u0485\u0485\u044a\u0468\u048d\u0464\u0496\u0457\u0485\u049b\u048a\u0472\u048b\u0474\u0492\u049b\u0477\u047b\u0460\u045b\u0474\u0497\u0483\u04a1\u0485\u0462\u047b\u04ad\u04ab\u046d\u0484\u049f\u0476\u0477", (byte) 26, 68);
                    encryptedStrings[2] = StringDecoder7.D("\u042e\u0469\u046e\u0469\u0449\u0450\u0434\u0451\u046e\u046f\u0479\u0484\u0470\u046a\u0487\u046a\u0467\u0482\u0463\u0468\u044d\u0481\u046d\u0464\u046d\u0493\u0455\u0451\u0451\u0470\u049b\u0453\u0488\u045d\u049c\u0491\u047e\u045e\u045e\u047c\u0484\u0499\u04a4\u046b", (byte) 26, 68);
                    encryptedStrings[3] = StringDecoder7.A("\u0103\u011f\u0116\u0129\u012c\u011f\u00f0\u00ec\u0105\u00ef\u0120\u00f2\u010e\u0112\u00f5\u011b\u0127\u0129\u00f7\u0136\u0141\u010a\u0135\u0135\u00fa\u0118\u013d\u0114\u0146\u0107\u0135\u014b\u014b\u013f\u0122\u012c\u0140\u0121\u014b\u0150\u012a\u0154\u014b\u0115\u0120\u0154\u0115\u0151\u0148\u015a\u015d\u0136\u013c\u015f\u0126\u0127", (byte) 26, 65);
                    encryptedStrings[4] = StringDecoder7.D("\u0471\u046f\u043d\u0476\u0461\u0450\u0451\u045b\u046f\u0450\u047b\u0447\u0489\u0489\u045e\u0478\u046c\u045c\u044d\u044d\u048c\u044a\u0467\u047f\u0489\u0466\u046e\u0494\u0455\u048a\u048c\u0468\u0486\u048b\u045c\u0467\u049e\u04a1\u046d\u046d\u047c\u0475\u048f\u04a5\u0463\u04a4\u0475\u04a7\u0487\u04a0\u0477\u04a7\u04aa\u049f\u0476\u0477", (byte) 26, 68);
                    encryptedStrings[5] = StringDecoder7.C("\u0466\u0479\u043b\u0435\u046d\u047e\u0452\u0462\u0475\u043d\u0465\u0445\u0441\u0455\u0478\u043d\u0487\u0458\u0465\u046f\u046f\u0492\u0487\u0460\u0484\u0490\u045f\u0492\u0493\u046b\u0463\u0451\u0464\u0498\u049d\u047a\u0481\u0480\u0478\u048b\u049f\u0479\u047e\u046b", (byte) 26, 67);
                    encryptedStrings[6] = StringDecoder7.F("\u0530\u0539\u0547\u0531\u051c\u0525\u0551\u0514\u0540\u0510\u0550\u0516\u0559\u0532\u052b\u0514\u0536\u0518\u0561\u052f\u051b\u0531\u0525\u052f\u0560\u0521\u0522\u053e\u0569\u0563\u0527\u0546", (byte) 26, 70);
                    encryptedStrings[7] = StringDecoder7.B("\u0103\u011f\u0116\u0129\u012c\u011f\u00f0\u00ec\u0105\u00ef\u0122\u012d\u0132\u012f\u012c\u00f7\u0132\u0135\u0133\u0110\u0114\u010a\u0140\u0138\u0119\u00fc\u00fc\u0120\u0125\u013e\u0125\u013b", (byte) 26, 66);
                    encryptedStrings[8] = StringDecoder7.B("\u0108\u011b\u010f\u0129\u00fa\u00fc\u00fd\u0126\u00ef\u0126\u00f1\u00fb", (byte) 26, 66);
                    encryptedStrings[9] = StringDecoder7.F("\u050b\u051c\u050f\u053f\u0551\u052f\u053f\u0529\u0513\u054e\u0514\u051e", (byte) 26, 70);
                    encryptedStrings[10] = StringDecoder7.D("\u0478\u0446\u0451\u043a\u0451\u046c\u044e\u0451\u043c\u047f\u045a\u044b", (byte) 26, 68);
                    encryptedStrings[11] = StringDecoder7.F("\u0526\u0542\u0539\u054c\u054f\u0542\u0513\u050f\u0528\u0512\u0543\u0532\u055c\u0530\u055c\u0555\u051d\u055b\u0556\u0537\u0560\u053c\u0556\u0543\u0553\u053b\u051f\u0520\u0528\u0540\u055b\u054f", (byte) 26, 70);
                    encryptedStrings[12] = StringDecoder7.D("\u042e\u046c\u046c\u045e\u046d\u0461\u047c\u0459\u0471\u047e\u0466\u044b", (byte) 26, 68);
                    encryptedStrings[13] = StringDecoder7.E("\u0544\u052c\u050e\u053e\u0526\u0533\u0549\u0554\u050f\u0528\u0554\u0519\u0536\u0546\u0525\u0510\u0559\u051b\u052c\u051e\u0530\u051e\u053a\u0531\u0550\u0537\u053b\u053e\u0529\u053d\u0528\u0569\u0560\u054f\u056a\u052c\u0565\u056e\u0568\u054f\u054d\u0573\u0530\u0572\u0565\u0574\u0539\u0556\u0577\u054c\u056c\u053f\u0539\u055c\u0549\u054a", (byte) 26, 69);
                    encryptedStrings[14] = StringDecoder7.D("\u0476\u046a\u0454\u045c\u047f\u043f\u043b\u0474\u0476\u043e\u044e\u044b", (byte) 26, 68);
                    encryptedStrings[15] = StringDecoder7.A("\u00fe\u011f\u00ed\u0123\u0121\u0130\u0106\u00fc\u0105\u0102\u0120\u00fb", (byte) 26, 65);
                    encryptedStrings[16] = StringDecoder7.A("\u0100\u00df\u012c\u010c\u0103\u00ef\u0108\u012b\u00fd\u0126\u0107\u010b\u0115\u0128\u0107\u010d\u0118\u010a\u011c\u0111\u0108\u013f\u0106\u0107", (byte) 26, 65);
                    encryptedStrings[17] = StringDecoder7.C("\u0478\u0467\u0477\u0439\u0432\u0459\u047d\u0460\u045f\u0462\u0467\u0457\u0488\u0453\u0477\u0483\u0442\u0443\u0464\u047b\u044f\u047f\u0456\u0457", (byte) 26, 67);
                    encryptedStrings[18] = StringDecoder7.E("\u053a\u051c\u0522\u052e\u054b\u053c\u0551\u051f\u0530\u0522\u054b\u0548\u0515\u055c\u053c\u0529\u053f\u0532\u053d\u0557\u051a\u051d\u051d\u0547\u0522\u0565\u0535\u053f\u0523\u056d\u0559\u052b\u0521\u052f\u052a\u054b\u054b\u052f\u0546\u054c\u0557\u0579\u0539\u056f\u0550\u053c\u057a\u056e\u0536\u0578\u0572\u053d\u056c\u0582\u0549\u054a", (byte) 26, 69);
                    encryptedStrings[19] = StringDecoder7.E("\u051f\u051b\u0507\u0547\u052b\u053f\u0547\u052b\u0553\u0522\u0529\u0551\u0518\u0527\u0553\u0538\u052b\u054b\u0538\u0531\u054b\u0521\u052f\u0534\u0522\u0527\u0557\u0541\u0536\u054d\u052d\u0564\u0566\u0569\u056a\u0529\u056b\u0573\u053f\u0564\u0548\u0564\u0551\u053e", (byte) 26, 69);
                    encryptedStrings[20] = StringDecoder7.A("\u0117\u00f9\u00ff\u010b\u0128\u0119\u012e\u00fc\u010d\u00ff\u0128\u0125\u00f2\u0139\u0119\u0106\u011c\u010f\u011a\u0134\u00f7\u00fc\u0118\u00fa\u0110\u0101\u013d\u011e\u013e\u00ff\u014b\u0109\u0145\u0108\u0121\u0128\u012f\u012f\u0145\u0150\u0111\u0120\u0131\u0158\u0145\u012c\u0137\u0154\u012b\u012b\u015f\u0157\u0138\u014f\u0126\u0127", (byte) 26, 65);
                    encryptedStrings[21] = StringDecoder7.F("\u051f\u051b\u0507\u0547\u052b\u053f\u0547\u052b\u0553\u0522\u0529\u055b\u0515\u0525\u0558\u0510\u0540\u0533\u0532\u0514\u055d\u0534\u055e\u051f\u0539\u055a\u0552\u0526\u0569\u0525\u055b\u0543\u0560\u055d\u0523\u055f\u0544\u052a\u053e\u0550\u0572\u0551\u0533\u0570\u056d\u0553\u0568\u0579\u057a\u055a\u0562\u0563\u053b\u054c\u0549\u054a", (byte) 26, 70);
                    encryptedStrings[22] = StringDecoder7.E("\u0523\u054e\u0544\u0552\u0540\u052d\u0549\u0511\u050d\u0545\u0544\u0552\u0549\u055c\u0532\u052e\u053b\u0529\u0533\u053d\u0558\u0534\u051c\u0536\u055b\u055a\u055a\u055b\u0569\u0566\u0528\u0566\u0541\u0530\u0569\u0542\u0530\u0526\u0566\u0532\u0558\u052a\u0557\u0554\u056c\u052e\u054c\u0570\u0571\u0558\u0562\u0582\u0582\u054c\u0549\u054a", (byte) 26, 69);
                    encryptedStrings[23] = StringDecoder7.D("\u044c\u0435\u045e\u045e\u0477\u046c\u047f\u0443\u0443\u043b\u0475\u0467\u0470\u0486\u0459\u045c\u044b\u0478\u0458\u046f\u0447\u044f\u045d\u044c\u0467\u047e\u0489\u0470\u0480\u0462\u0484\u0459\u0464\u046a\u047d\u0477\u048e\u045d\u048b\u0462\u0475\u0473\u0474\u0485\u0493\u0498\u0499\u049d\u048a\u046c\u049a\u04ad\u0467\u0499\u046d\u04af\u04a1\u046f\u046f\u0470\u046a\u04b9\u0498\u04b1\u04a7\u0490\u0493\u04b6\u048f\u0491\u0499\u04ab\u048f\u04b8\u0492\u048b", (byte) 26, 68);
                    encryptedStrings[24] = StringDecoder7.C("\u0450\u0445\u0437\u045b\u0439\u0462\u0475\u047e\u0479\u045d\u0470\u044b", (byte) 26, 67);
                    encryptedStrings[25] = StringDecoder7.C("\u0471\u0450\u046f\u045e\u0475\u0439\u0456\u047a\u043b\u0445\u0445\u044b", (byte) 26, 67);
                    encryptedStrings[26] = StringDecoder7.C("\u0453\u0469\u047a\u0457\u0439\u0440\u0452\u043b\u0460\u0473\u0466\u0460\u0450\u0459\u046a\u047e\u046d\u045f\u046f\u0465\u0462\u047e\u0464\u044d\u044f\u0490\u0466\u0496\u0479\u0496\u0486\u0478\u049c\u049d\u045b\u049d\u048e\u047d\u0474\u045c\u045d\u0482\u04a5\u0475\u0498\u049c\u0481\u0461\u0464\u0482\u0484\u0480\u04ab\u0489\u0476\u0477", (byte) 26, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.F("\u0543\u0526\u053c\u050f\u053c\u054a\u053d\u052e\u0509\u0547\u0537\u0516\u0555\u0516\u0536\u051e\u052b\u053b\u0517\u0552\u0551\u0552\u0529\u052a", (byte) 26, 70);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("\u0109\u00f5\u012e\u00fd\u0105\u0127\u00eb\u00f1\u0127\u00fd\u00e8\u0126\u010b\u012a\u0136\u00ed\u00fb\u0118\u0106\u011b\u0120\u012f\u0106\u0107", (byte) 26, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes the original throwable on, checked or not, without wrapping, so the
            // static initialiser sees the real failure as its cause.
            throw rethrow(throwable);
        }
    }

    /**
     * Writes each long as 8 big-endian bytes in argument order; (1L) gives {0,0,0,0,0,0,0,1}, and
     * no arguments give an empty array.
     */
    public static byte[] toBigEndianBytes(long... values) {
        // A heap ByteBuffer is sized exactly, so array() returns the backing array with no spare
        // bytes.
        ByteBuffer buffer = ByteBuffer.allocate(longByteLength * values.length).order(ByteOrder.BIG_ENDIAN);
        for (long value : values) {
            buffer.putLong(value);
        }
        return buffer.array();
    }

    /**
     * The unchecked cast to T is erased at runtime, so the throwable is thrown as is; the
     * RuntimeException return type lets callers write throw rethrow(t) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns the string for the given index and key by invoking a through call site cell 0; its
     * int argument arrives at a as index and its long as key. The site is linked on first use, and
     * both the link and any LinkageError are kept for every later call.
     */
    private static String stringSite0(int key, long seed) {
        // A non-null cell means linking was already attempted, whether it succeeded or failed.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // Invokes the bootstrap c with a lookup on this class, a site name and the (int,
                // long) String type; keep returns whichever entry won if two threads link at once.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                // A failed link is kept, so every later call rethrows the same LinkageError
                // instead of trying to link again.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String, which the
            // argument types and the String cast supply and which CallSiteCache.site has already
            // checked.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            // Whatever a throws, checked or not, passes through unchanged.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Looks up the bootstrap method c once and keeps the handle, or the mapped linkage failure, in
     * cell 1 for every string site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CryptoHelper.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError subtype so that
                // they are cached and rethrown like JVM link errors.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Type of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every string site requests, and the one CallSiteCache.site compares against the
     * linked target.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies keyLabel during static initialisation.
     */
    private static String stringSite1(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the opening public marker.
     */
    private static String stringSite2(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the closing public marker.
     */
    private static String stringSite3(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; supplies the opening private marker.
     */
    private static String stringSite4(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; supplies the closing private marker.
     */
    private static String stringSite5(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; supplies the message of markerError.
     */
    private static String stringSite6(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; supplies the message of signError.
     */
    private static String stringSite7(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; supplies the line separator for mimeEncoder.
     */
    private static String stringSite8(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10; supplies the algorithm name given to KeyFactory.getInstance.
     */
    private static String stringSite9(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11; supplies the argument passed to ResourceCrypto.openResource for the public key.
     */
    private static String stringSite10(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12; message for extractPayload when the opening marker is missing.
     */
    private static String stringSite11(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13; message for extractPayload when the closing marker is missing.
     */
    private static String stringSite12(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14; message for verifySignature when no parts are given.
     */
    private static String stringSite13(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 15; message for verifySignature when the Signature call fails.
     */
    private static String stringSite14(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 16; message for decodePublicKey when the bytes cannot be parsed.
     */
    private static String stringSite15(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 17; supplies the algorithm name for KeyPairGenerator.getInstance.
     */
    private static String stringSite16(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 18; message for generateKeyPair when the algorithm is unavailable.
     */
    private static String stringSite17(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 19; message for signWithPrivateKey when no parts are given.
     */
    private static String stringSite18(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 20; message for signWithPrivateKey when signing fails.
     */
    private static String stringSite19(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 21; message for encodeKey on a null key.
     */
    private static String stringSite20(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 22; message for encodeKey when the key is neither public nor private.
     */
    private static String stringSite21(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 23; separator placed after the opening marker in encodeKey.
     */
    private static String stringSite22(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 24; separator placed between the Base64 body and the closing marker.
     */
    private static String stringSite23(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 25; trailing text appended after the closing marker.
     */
    private static String stringSite24(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 26; supplies the transformation for Cipher.getInstance in transformWithKeyPair.
     */
    private static String stringSite25(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 27; supplies the algorithm for MessageDigest.getInstance in hashWithKey.
     */
    private static String stringSite26(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Immutable record of one link attempt: either a linked value or the LinkageError raised while
     * linking. Entries live in the shared cells array and are written at most once per slot.
     */
    private static final class CallSiteCache {
        /**
         * 28 slots: cell 1 holds the bootstrap handle, and cells 0 and 2 through 27 hold the call
         * sites of the 27 string-site methods.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs into an empty slot, so if two threads link at once the first
         * entry wins and both callers get that same entry back.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored link error on every access, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and insists on a CallSite whose
         * target type equals the requested type in arguments[2]. Errors from the bootstrap pass
         * through as they are; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object site = handle.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Without this check a mismatched target would only fail later, at the invokeExact
                // in the string-site method.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Uses the cause directly if it is already a LinkageError; otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * error, and any other type to IncompatibleClassChangeError. The cause of the new error is
         * the original cause when one exists, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the string sites so that any
         * throwable from a propagates unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
