/*
 * Supplies public-key helpers: signing and verifying sequences of byte arrays, parsing an
 * X.509-encoded public key, writing a key as MIME Base64 between a pair of marker strings and
 * reading such a section back, hashing text, bytes and a key into a signed hexadecimal string,
 * generating key pairs and running a cipher with a private key. Every algorithm name, marker and
 * error message is fetched at run time through a linkedString helper. Each helper caches a call
 * site in a LinkageCache cell; the call site is built by the bootstrap method c and invoked with
 * an int selector and a long seed to return a String. The static initializer fills the encrypted
 * string table first, then resolves the strings, then creates the KeyFactory, and only then loads
 * the bundled public key with it.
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

public class KeyCrypto {

    /**
     * Each int and long field below is fixed by its own expression, and most are passed as a
     * selector or seed to a linkedString helper. Integer.reverse mirrors the bit order, and x >>>
     * n | x << ~n + 1 rotates x right by n mod 32, because ~n + 1 equals -n and shifts bind looser
     * than addition; & ~0 leaves a value unchanged.
     */
    private static int zeroValue = Integer.reverse(0);
    private static long signatureSeedA = Long.reverse(2671487841276623036L);
    private static long signatureSeedB = Long.reverse(2305843009213693952L);
    /**
     * Works out to 0 and starts the update loop in verifySignature at the first part.
     */
    private static int zeroIndex = 0 >>> 56 | 0 << ~56 + 1;
    private static int keyIndexA = Integer.reverse(Integer.MIN_VALUE);
    private static long keyAlgorithmSeedA = Long.reverse(2671487841276623036L);
    private static long keyNameSeedC = Long.reverse(2305843009213693952L);
    private static int cipherModeA = Integer.reverse(1073741824);
    private static int allOnesMask = -1 >>> 190 | -1 << ~190 + 1;
    private static long base64Seed = Long.reverse(365644832062929084L);
    /**
     * Works out to 0, the first index of the signing loop in signData.
     */
    private static int loopStartIndex = Integer.reverse(0);
    private static int paddingMask = 6291456 >>> 245 | 6291456 << ~245 + 1;
    private static long signatureSeedC = Long.reverse(2671487841276623036L);
    private static long signatureSeedD = Long.reverse(2305843009213693952L);
    /**
     * Integer.reverse moves the single set bit of 268435456 (bit 28) to bit 3, giving 8, the byte
     * count of one long, which longsToBytes allocates per element.
     */
    private static int blockSizeLong = Integer.reverse(268435456);
    /**
     * Works out to 0, the first element written by longsToBytes.
     */
    private static int arrayStartIndex = Integer.reverse(0);
    private static int verifyIndexA = (33554432 >>> 215 | 33554432 << ~215 + 1) & ~0;
    private static long pemOffsetSeed = Long.reverse(2671487841276623036L);
    private static long pemOffsetB = Long.reverse(2305843009213693952L);
    /**
     * Integer.reverse(Integer.MIN_VALUE) is 1; decodeMarkedSection adds it to the end-marker
     * index, which turns a not-found -1 into 0.
     */
    private static int pemLengthAdjust = Integer.reverse(Integer.MIN_VALUE);
    private static int pemOffsetA = (10485760 >>> 213 | 10485760 << ~213 + 1) & ~0;
    private static long messageSeedC = Long.reverse(2671487841276623036L);
    private static long digestSeedC = Long.reverse(2305843009213693952L);
    private static int keyLengthA = Integer.reverse(1610612736);
    private static long messageSeedD = Long.reverse(2671487841276623036L);
    private static long messageSeedB = Long.reverse(2305843009213693952L);
    private static int errorIndexB = 458752 >>> 80 | 458752 << ~80 + 1;
    private static long digestSeedB = Long.reverse(2671487841276623036L);
    private static long messageSeedE = Long.reverse(2305843009213693952L);
    private static int keySeedB2 = Integer.reverse(268435456);
    private static long signSeedA = Long.reverse(2671487841276623036L);
    private static long keySeedA = Long.reverse(2305843009213693952L);
    private static int signKeyMaskA = Integer.reverse(-1879048192);
    private static int keyMaskA = (8192 >>> 169 | 8192 << -169) & ~0;
    private static long keyNameSeedB = Long.reverse(2671487841276623036L);
    private static long keyNameSeedD = Long.reverse(2305843009213693952L);
    private static int separatorLength = 10 >>> 0 | 10 << ~0 + 1;
    private static long keyNameSeedL = Long.reverse(2671487841276623036L);
    private static long keyNameSeedI = Long.reverse(2305843009213693952L);
    private static int keyIndex = 720896 >>> 112 | 720896 << -112;
    private static long cipherSeedA = Long.reverse(2671487841276623036L);
    private static long cipherSeedB = Long.reverse(2305843009213693952L);
    private static int keyMaskC = Integer.reverse(805306368);
    private static long keyPairSeedA = Long.reverse(2671487841276623036L);
    private static long keyPairSeedD = Long.reverse(2305843009213693952L);
    private static int keyPairSeedB = Integer.reverse(-1342177280);
    private static long keyPairSeedE = Long.reverse(2671487841276623036L);
    private static long keyPairSeedC = Long.reverse(2305843009213693952L);
    /**
     * Rotating Integer.MIN_VALUE right by 27 (251 mod 32) gives 16, and the left shift by 5 (-251
     * mod 32) contributes 0, so toRadixString prints base 16.
     */
    private static int radixValue = Integer.MIN_VALUE >>> 251 | Integer.MIN_VALUE << -251;
    private static int errorIndexA = 57344 >>> 76 | 57344 << ~76 + 1;
    private static int signatureModeA = Integer.reverse(-1);
    private static long base64SeedA = Long.reverse(365644832062929084L);
    /**
     * Integer.reverse(1073741824), which is 2^30, gives 2, the value of Cipher.DECRYPT_MODE passed
     * to init in cipherWithPrivateKey.
     */
    private static int privateCipherMode = Integer.reverse(1073741824);
    private static int digestLength = (1920 >>> 103 | 1920 << -103) & ~0;
    private static long digestNameSeedHigh = Long.reverse(2671487841276623036L);
    private static long digestSeedD = Long.reverse(2305843009213693952L);
    /**
     * Integer.reverse of 0xD8000000 sets bits 0, 1, 3 and 4, giving 27, the length of both string
     * tables and one more than the highest index initStringTables writes. Static initializers run
     * in text order, so these fields must stay above the array declarations; placed below them,
     * they would still be 0 when the arrays are created.
     */
    private static int stringTableCount = Integer.reverse(-671088640);
    private static int stringTableSize = Integer.reverse(-671088640);
    private static long nameSeedOne = Long.reverse(2671487841276623036L);
    private static long keyNameSeedG = Long.reverse(2305843009213693952L);
    private static int stringIndexA = Integer.reverse(-2013265920);
    private static long keyNameSeedK = Long.reverse(2671487841276623036L);
    private static long keyNameSeedE = Long.reverse(2305843009213693952L);
    private static int nameMask = 603979776 >>> 121 | 603979776 << -121;
    private static long digestSeedE = Long.reverse(2671487841276623036L);
    private static long keyNameSeedH = Long.reverse(2305843009213693952L);
    private static int keyLengthB = 1216 >>> 134 | 1216 << ~134 + 1;
    private static int cipherModeB = -1 >>> 17 | -1 << ~17 + 1;
    private static long keySeedB = Long.reverse(365644832062929084L);
    private static int pemMaskA = (2621440 >>> 241 | 2621440 << -241) & ~0;
    private static int messageOffsetMask = (-1 >>> 39 | -1 << ~39 + 1) & ~0;
    private static long base64SeedC = Long.reverse(365644832062929084L);
    private static int pemIndexA = (84 >>> 2 | 84 << ~2 + 1) & ~0;
    private static int signMaskA = Integer.reverse(-1);
    private static long crossCheckSeedA = Long.reverse(365644832062929084L);
    private static int labelIndexA = Integer.reverse(1744830464);
    private static int labelIndexB = Integer.reverse(-1);
    private static long messageSeedA = Long.reverse(365644832062929084L);
    private static int modulusMaskA = Integer.reverse(-402653184);
    private static long base64SeedD = Long.reverse(365644832062929084L);
    /**
     * Integer.reverse(0) is 0, so emptyBytes is a shared zero-length array that no caller can
     * alter.
     */
    private static int emptyLength = Integer.reverse(0);
    /**
     * 0xC0000004 rotated right by 28 gives 12 | 64 = 76, the line length handed to the MIME
     * encoder; 76 is a multiple of 4, so the encoder keeps it as given.
     */
    private static int mimeLineLength = (-1073741820 >>> 220 | -1073741820 << ~220 + 1) & ~0;
    private static int pemMaskB = (96 >>> 226 | 96 << ~226 + 1) & ~0;
    private static int base64Mask = (-1 >>> 24 | -1 << ~24 + 1) & ~0;
    private static long base64SeedB = Long.reverse(365644832062929084L);
    private static int keyMaskB = 1638400 >>> 48 | 1638400 << -48;
    private static long keyNameSeedF = Long.reverse(2671487841276623036L);
    private static long keyNameSeedJ = Long.reverse(2305843009213693952L);
    private static int seedMaskE = 218103808 >>> 87 | 218103808 << -87;
    private static int maskC = Integer.reverse(-1);
    private static long pemIndexB = Long.reverse(365644832062929084L);
    /**
     * Assigned inside initStringTables instead of at the declaration.
     */
    private static long stringKeySeed;
    /**
     * Cache of decrypted entries filled lazily by a; a null slot means the entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings = new String[stringTableCount];
    /**
     * Base64 text of each encrypted entry, written by initStringTables during class
     * initialization.
     */
    private static String[] encryptedStrings = new String[stringTableSize];
    public static final String signatureAlgorithmName;
    public static final String keyAlgorithmName;
    public static final Pair<String, String> publicPemMarkers;
    public static final Pair<String, String> privateKeyPem;
    /**
     * These exception instances are shared and capture their stack trace when the class
     * initializes, so throwing one later shows the initializer's frames, not the throw site.
     */
    public static final GeneralSecurityException initFailure;
    public static final GeneralSecurityException keyFailure;
    public static final byte[] emptyBytes;
    private static final Base64.Encoder base64Encoder;
    private static final KeyFactory keyFactory;
    /**
     * Loaded once from a bundled resource during class initialization and handed out by
     * getPublicKey.
     */
    private static final PublicKey publicKey;

    static {
        // Runs first, so encryptedStrings is populated before any of the string lookups that
        // follow.
        initStringTables();
        // Each string comes from its own linkedString helper; the seed argument is the XOR of two
        // long fields, so both fields of a pair must keep their values.
        signatureAlgorithmName = linkedString0(keyMaskA, nameSeedOne ^ keyNameSeedG);
        keyAlgorithmName = linkedString1(stringIndexA, keyNameSeedK ^ keyNameSeedE);
        // Begin and end markers for public keys, which encodeKey wraps around the Base64 body.
        publicPemMarkers = Pair.of(linkedString2(nameMask, digestSeedE ^ keyNameSeedH), linkedString3(keyLengthB & cipherModeB, keySeedB));
        // The private-key counterparts of publicPemMarkers, chosen by encodeKey for PrivateKey
        // instances.
        privateKeyPem = Pair.of(linkedString4(pemMaskA & messageOffsetMask, base64SeedC), linkedString5(pemIndexA & signMaskA, crossCheckSeedA));
        initFailure = new GeneralSecurityException(linkedString6(labelIndexA & labelIndexB, messageSeedA));
        keyFailure = new GeneralSecurityException(linkedString7(modulusMaskA, base64SeedD));
        emptyBytes = new byte[emptyLength];
        // A separator that contains Base64 alphabet characters makes getMimeEncoder throw
        // IllegalArgumentException, which here would abort class initialization.
        base64Encoder = Base64.getMimeEncoder(mimeLineLength, linkedString8(pemMaskB & base64Mask, base64SeedB).getBytes(StandardCharsets.UTF_8));

        KeyFactory kf;
        try {
            // An unknown algorithm name is wrapped in RuntimeException; thrown from a static
            // initializer it surfaces as ExceptionInInitializerError, and later uses of the class
            // then fail with NoClassDefFoundError.
            kf = KeyFactory.getInstance(linkedString9(keyMaskB, keyNameSeedF ^ keyNameSeedJ));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // Assigned before the key is parsed below, because parsePublicKey reads keyFactory.
        keyFactory = kf;

        PublicKey pk;
        try {
            // The resource bytes go straight to parsePublicKey, so they must already be an X.509
            // SubjectPublicKeyInfo encoding; an IOException or a NullPointerException during the
            // read stops class initialization.
            pk = parsePublicKey(ResourceStreams.readAll(ResourceStreams.openResource(linkedString10(seedMaskE & maskC, pemIndexB))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
        publicKey = pk;
    }

    /**
     * Returns whether signature matches the concatenation of dataArray's arrays in order, under
     * the given algorithm and public key. Signature.update streams its input, so the split does
     * not matter: parts {a, b} verify the same as one array holding a followed by b. Callers only
     * need to reproduce the byte order used when signing.
     */
    public static boolean verifySignature(String algorithm, PublicKey publicKey, byte[] signature, byte[]... dataArray) {
        // At least one part is required; an empty varargs call is rejected before any Signature is
        // created.
        if (dataArray.length == 0) throw new IllegalArgumentException(linkedString11(zeroValue, signatureSeedA ^ signatureSeedB));
        final byte[][] parts;
        try {
            final Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            parts = dataArray;
            final int count = parts.length;
            for (int i = zeroIndex; i < count; ++i) {
                byte[] data = parts[i];
                verifier.update(data);
            }
            // A well-formed but wrong signature yields false; a malformed one makes verify throw
            // SignatureException, which the catch below handles.
            return verifier.verify(signature);
        }
        catch (GeneralSecurityException e) {
            // Unknown algorithm, unusable key and malformed signature all end here as
            // IllegalArgumentException, without the original exception attached as a cause.
            throw new IllegalArgumentException(linkedString12(keyIndexA, keyAlgorithmSeedA ^ keyNameSeedC));
        }
    }

    /**
     * Uses the MIME decoder, which skips line separators and every other character outside the
     * Base64 alphabet, so the wrapped output of encodeBase64 decodes directly.
     */
    public static byte[] decodeMime(String input) {
        return Base64.getMimeDecoder().decode(input);
    }

    /**
     * Goes through the shared keyFactory, so only keys of the algorithm chosen in the static
     * initializer parse.
     */
    public static PublicKey parsePublicKey(byte[] encoded) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
        } catch (InvalidKeySpecException e) {
            // A spec the factory rejects becomes IllegalArgumentException, and the original cause
            // is not kept.
            throw new IllegalArgumentException(linkedString13(keyIndex, cipherSeedA ^ cipherSeedB));
        }
    }

    // Fills the encrypted string table read by a(int, long).
    private static void initStringTables() {
        try {
            // Assigned here, before it is read on the next line.
            stringKeySeed = 4404107678743316644L;
            long seed = stringKeySeed ^ 0x19ecd66b1a28a1fcL;
            // The transformation and the factory algorithm names are built from byte sums at run
            // time.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (49 + 20), (byte) (18 + 65),
                    (byte) (15 + 32), (byte) (66 + 1), (byte) (62 + 4), (byte) (55 + 12), (byte) (18 + 29),
                    (byte) (16 + 64), (byte) (17 + 58), (byte) (43 + 24), (byte) (33 + 50), (byte) (27 + 26),
                    (byte) (66 + 14), (byte) (92 + 5), (byte) (42 + 58), (byte) (5 + 95), (byte) (79 + 26), 110,
                    (byte) (24 + 79)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), 69, 83},
                    StandardCharsets.UTF_8));
            // The key bytes are the seed split big-endian: keyData[0] is the top byte, and (seed
            // << 8i) >>> 56 moves byte i into the low position. For a seed of 0x0102030405060708
            // the array is {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) keyData[i] = (byte) (seed << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array, the same layout a
            // uses.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // variantCount bounds the switch selector; with a value of 1, the case 0 block is the
            // one that fills entries 0 through 26.
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        // Each stored text must be standard Base64 without line breaks, because a
                        // decodes it with Base64.getDecoder, which rejects characters outside the
                        // alphabet.
                        encryptedStrings[0] = StringDecoder7.A("\u0197\u0176\u01b9\u0191\u0197\u0174\u01ba\u018f\u018d\u01b6\u019e\u01af\u0191\u01b4\u019b\u01bb\u01af\u01b2\u01bc\u01bc\u01c8\u01a6\u0194\u01bd\u01c4\u01d0\u01ca\u01a6\u018d\u01d0\u01bd\u01c3\u01c4\u01a5\u01af\u0192\u01c6\u01ca\u0193\u019c\u01ae\u01d1\u01b4\u01a5",
                                (byte) 95, 65);
                        encryptedStrings[1] = StringDecoder7.C("\u0502\u054d\u054b\u054b\u0506\u0543\u0525\u051c\u0521\u0510\u054e\u053e\u0542\u0539\u0513\u0519\u0531\u0534\u0538\u0516\u055e\u0517\u054b\u053a\u054c\u0554\u055d\u0532\u0535\u0544\u0525\u0525\u0547\u054b\u054d\u055f\u0550\u0530\u054c\u0542\u055d\u054e\u0573\u053a",
                                (byte) 95, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0174\u01a0\u0192\u0176\u01a2\u01bb\u019d\u01bd\u01b7\u018a\u019e\u0196\u01ae\u019f\u01c5\u0177\u01b0\u01a3\u019e\u01c1\u0180\u0196\u0187\u01a5\u01cf\u01b9\u01a4\u01aa\u01cb\u018d\u019c\u01c8",
                                (byte) 95, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u016d\u01b8\u01b6\u01b6\u0171\u01ae\u0190\u0187\u018c\u017b\u01b9\u01a9\u01ad\u01a4\u017e\u0184\u019c\u019f\u01a3\u0181\u01c9\u0182\u01b6\u01a5\u01b7\u01bf\u01c8\u019d\u01a0\u01af\u0190\u0190\u01b2\u01b6\u01b8\u01ca\u01bb\u019b\u01b7\u01ad\u01c8\u01b9\u01de\u01a5",
                                (byte) 95, 65);
                        encryptedStrings[4] = StringDecoder7.B("\u0191\u0193\u01b2\u0172\u0176\u0178\u019b\u016f\u0176\u01b1\u019c\u01b9\u01c2\u0182\u01b7\u019d\u01c0\u0182\u01a8\u01ca\u01c1\u01a1\u019f\u01c3\u0198\u01d0\u0186\u019d\u01b1\u01cf\u01c4\u01a0\u01d7\u01af\u01c1\u0193\u0198\u01d9\u01b7\u01d1\u01ab\u01b4\u01da\u01a5",
                                (byte) 95, 66);
                        encryptedStrings[5] = StringDecoder7.B("\u0193\u01a5\u01a3\u0178\u01a3\u01aa\u01a5\u01b4\u01ba\u0199\u01a0\u01ba\u01aa\u0191\u01b2\u0193\u018e\u0187\u01b1\u01c1\u01b2\u0197\u0185\u019a\u01b6\u01c9\u018f\u018f\u01c9\u01a6\u01cb\u018d\u0195\u01c3\u01b4\u01d8\u01cd\u01da\u0193\u019c\u01b3\u0199\u01b4\u01a5",
                                (byte) 95, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u01a0\u0191\u0183\u0181\u01b3\u018d\u019a\u0195\u01ac\u0198\u017c\u018e\u01c0\u0198\u01ac\u0193\u01c4\u0198\u01bb\u0183\u01a7\u01b3\u01bf\u01c4\u01a3\u01c1\u018d\u01c5\u0189\u01d1\u01ad\u01c8",
                                (byte) 95, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u016d\u01b8\u01b6\u01b6\u0171\u01ae\u0190\u0187\u018c\u017b\u01b8\u01ac\u01ab\u01c2\u01ae\u01ad\u017f\u019a\u01a0\u01c9\u0182\u01c8\u0196\u01bf\u01b6\u01a7\u018c\u018f\u01cf\u0189\u01c9\u01c2",
                                (byte) 95, 65);
                        encryptedStrings[8] = StringDecoder7.E("\u0546\u0587\u054e\u056e\u0572\u0570\u057b\u0553\u0571\u0558\u057a\u0563",
                                (byte) 95, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u04fd\u053e\u0505\u0525\u0529\u0527\u0532\u050a\u0528\u050f\u0531\u051a",
                                (byte) 95, 68);
                        encryptedStrings[10] = StringDecoder7.E("\u0546\u0587\u054e\u056e\u0572\u0570\u057b\u0553\u0571\u0558\u057a\u0563",
                                (byte) 95, 69);
                        encryptedStrings[11] = StringDecoder7.F("\u054b\u0596\u0594\u0594\u054f\u058c\u056e\u0565\u056a\u0559\u0595\u059c\u055e\u0577\u0590\u0555\u0592\u0572\u0597\u059e\u0585\u0561\u0577\u05a0\u0597\u05a9\u0566\u057f\u0566\u0583\u0569\u057b",
                                (byte) 95, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u01a5\u0170\u01a3\u01b9\u01b1\u0192\u0190\u01a7\u019e\u0191\u0188\u0185",
                                (byte) 95, 66);
                        encryptedStrings[13] = StringDecoder7.B("\u016f\u0174\u0178\u01a9\u017a\u0195\u018f\u0192\u018c\u01ae\u0199\u018e\u01bb\u0175\u01b9\u01c5\u01bc\u01c4\u019a\u01c9\u01c0\u018b\u01b5\u01ad\u018b\u01c0\u0186\u018b\u01ab\u01ca\u01b1\u0190\u018c\u0190\u01a3\u01cd\u0192\u0197\u01bc\u01aa\u01d1\u01d5\u01c0\u01a5",
                                (byte) 95, 66);
                        encryptedStrings[14] = StringDecoder7.B("\u01a5\u0170\u01a3\u01b9\u01b1\u0192\u0190\u01a7\u019e\u0191\u0188\u0185",
                                (byte) 95, 66);
                        encryptedStrings[15] = StringDecoder7.C("\u052a\u052b\u054b\u0517\u053d\u0551\u0524\u051c\u052d\u052a\u054b\u051a",
                                (byte) 95, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u0515\u0548\u054b\u053e\u052b\u052d\u052e\u0509\u0554\u0510\u0540\u052e\u0544\u050f\u052d\u0558\u0550\u0518\u0516\u0526\u053a\u055e\u0525\u0526",
                                (byte) 95, 67);
                        encryptedStrings[17] = StringDecoder7.F("\u056f\u0576\u0573\u0563\u0572\u0588\u058d\u0551\u057c\u0575\u0576\u056d\u057a\u0581\u059c\u0599\u055a\u0590\u05a0\u059c\u0565\u05a7\u056e\u056f",
                                (byte) 95, 70);
                        encryptedStrings[18] = StringDecoder7.A("\u018d\u019f\u01a6\u0177\u01b5\u017b\u01a6\u01ba\u01a7\u018d\u01ad\u019f\u0199\u0183\u01bd\u017f\u01c5\u0195\u0184\u017b\u01b2\u01b6\u018c\u01a3\u018b\u0188\u0199\u01cf\u01a1\u01b4\u01c7\u01b1\u01b1\u01c5\u01d7\u01aa\u01b9\u01ad\u01cc\u0198\u01b6\u01d7\u01ac\u01a5",
                                (byte) 95, 65);
                        encryptedStrings[19] = StringDecoder7.C("\u0539\u051d\u053e\u0543\u051a\u054a\u0548\u053d\u054a\u0531\u0552\u052c\u0517\u0530\u0518\u050c\u052d\u055d\u0530\u053a\u0530\u0556\u0533\u0554\u053b\u0563\u0560\u0562\u0565\u055a\u0537\u0538\u0562\u0539\u0569\u052a\u053f\u0560\u056f\u0568\u055f\u0572\u056b\u053a",
                                (byte) 95, 67);
                        encryptedStrings[20] = StringDecoder7.C("\u0522\u0534\u053b\u050c\u054a\u0510\u053b\u054f\u053c\u0522\u0542\u0534\u052e\u0518\u0552\u0514\u055a\u052a\u0519\u0510\u0547\u053d\u051a\u055f\u0538\u0541\u0536\u0539\u0562\u0559\u0523\u0532\u0536\u0534\u0545\u0541\u054b\u053f\u0546\u0548\u0551\u0569\u054d\u053a",
                                (byte) 95, 67);
                        encryptedStrings[21] = StringDecoder7.A("\u01a4\u0188\u01a9\u01ae\u0185\u01b5\u01b3\u01a8\u01b5\u019c\u01ba\u019e\u0194\u01b9\u01a5\u0180\u01c0\u01b3\u0183\u017f\u01a4\u019f\u018c\u01a2\u01c9\u01a7\u018a\u01a8\u01a3\u0191\u01a5\u0194\u01d1\u0190\u01d1\u01b3\u01c3\u01a7\u01c6\u01be\u01ab\u01b4\u01b0\u01a5",
                                (byte) 95, 65);
                        encryptedStrings[22] = StringDecoder7.D("\u0524\u0517\u0505\u0518\u0539\u054f\u054a\u0508\u0530\u051d\u0535\u054b\u0517\u052d\u0510\u0546\u0537\u0536\u052a\u0527\u053a\u0531\u0520\u0553\u0522\u0552\u0535\u0566\u0543\u0564\u0524\u053d\u055c\u0560\u053f\u055c\u0561\u055a\u0552\u054f\u052b\u055e\u0545\u053a",
                                (byte) 95, 68);
                        encryptedStrings[23] = StringDecoder7.F("\u056e\u0569\u0596\u058e\u0591\u0584\u058e\u057b\u0577\u0593\u059b\u0598\u056d\u058c\u0598\u059e\u057a\u0560\u0571\u0581\u0570\u05a1\u05a6\u0588\u056a\u0577\u0576\u056f\u056a\u0579\u0589\u0589\u0581\u0596\u056c\u0583\u05a0\u05ac\u05a7\u0583\u05b5\u058f\u059f\u057f\u05b5\u05ae\u059f\u05c3\u05a4\u05c1\u05b2\u05b2\u05c7\u0599\u05c1\u05c5\u05c3\u0586\u05be\u05a5\u0598\u05a2\u05a5\u05c5",
                                (byte) 95, 70);
                        encryptedStrings[24] = StringDecoder7.C("\u04fd\u053e\u0505\u0525\u0529\u0527\u0532\u050a\u0528\u050f\u0531\u051a",
                                (byte) 95, 67);
                        encryptedStrings[25] = StringDecoder7.E("\u0583\u054e\u0581\u0597\u058f\u0570\u056e\u0585\u057c\u056f\u0566\u0563",
                                (byte) 95, 69);
                        encryptedStrings[26] = StringDecoder7.F("\u056d\u054e\u0589\u0566\u0577\u0587\u0574\u0590\u055a\u0554\u055d\u0574\u057a\u056b\u0554\u056e\u059c\u05a3\u0562\u0571\u0562\u0562\u0584\u0563\u0586\u0565\u0584\u057c\u056d\u057f\u05b1\u0582\u0566\u058a\u059f\u0572\u058d\u05b3\u05ba\u05b1\u05a5\u05bc\u059e\u0583",
                                (byte) 95, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0575\u0554\u0597\u056f\u0575\u0552\u0598\u056d\u056b\u0594\u057c\u058d\u056f\u0592\u0579\u0599\u058d\u0590\u059a\u059a\u05a6\u0584\u0572\u059b\u05a2\u05ae\u05a8\u0584\u056b\u05ae\u059b\u05a1\u05a2\u0587\u0594\u05ae\u056e\u0596\u0585\u0598\u05ad\u057c\u057d\u0583",
                                (byte) 95, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u054b\u0596\u0594\u0594\u054f\u058c\u056e\u0565\u056a\u0559\u0597\u0587\u058b\u0582\u055c\u0562\u057a\u057d\u0581\u055f\u05a7\u0560\u0594\u0583\u0595\u059d\u05a6\u057b\u057e\u058d\u056e\u056e\u05a3\u05aa\u0586\u0585\u0595\u05b3\u0599\u058b\u0593\u0596\u05b8\u0583",
                                (byte) 95, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u0174\u01a0\u0192\u0176\u01a2\u01bb\u019d\u01bd\u01b7\u018a\u019e\u0196\u01ae\u019f\u01c5\u0177\u01b0\u01a3\u019e\u01c1\u0180\u019a\u01a2\u01ad\u01bf\u01bb\u01aa\u01ce\u01c0\u01b0\u01b4\u01ad\u01bf\u01ab\u01a2\u0190\u01d5\u01b1\u01d9\u01ce\u01ac\u01de\u01b0\u01a5",
                                (byte) 95, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u054b\u0596\u0594\u0594\u054f\u058c\u056e\u0565\u056a\u0559\u0597\u0587\u058b\u0582\u055c\u0562\u057a\u057d\u0581\u055f\u05a7\u0560\u0594\u0583\u0595\u059d\u05a6\u057b\u057e\u058d\u056e\u056e\u0581\u0584\u0586\u0592\u0596\u05a5\u05ae\u0595\u0591\u05b8\u05ac\u0583",
                                (byte) 95, 70);
                        encryptedStrings[4] = StringDecoder7.C("\u0526\u0528\u0547\u0507\u050b\u050d\u0530\u0504\u050b\u0546\u0531\u054e\u0557\u0517\u054c\u0532\u0555\u0517\u053d\u055f\u0556\u0536\u0534\u0558\u052d\u0565\u051b\u0532\u0546\u0564\u0559\u0535\u0561\u0538\u0537\u0524\u055f\u056d\u055d\u0552\u055c\u0546\u055e\u0534\u0576\u0565\u0562\u0579\u0564\u054c\u0577\u056a\u0579\u0548\u0545\u0546",
                                (byte) 95, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u0528\u053a\u0538\u050d\u0538\u053f\u053a\u0549\u054f\u052e\u0535\u054f\u053f\u0526\u0547\u0528\u0523\u051c\u0546\u0556\u0547\u052c\u051a\u052f\u054b\u055e\u0524\u0524\u055e\u053b\u0560\u0522\u0565\u0557\u054b\u0549\u054c\u055c\u053b\u0530\u0545\u0555\u0530\u053a",
                                (byte) 95, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u057e\u056f\u0561\u055f\u0591\u056b\u0578\u0573\u058a\u0576\u055a\u056c\u059e\u0576\u058a\u0571\u05a2\u0576\u0599\u0561\u0585\u0587\u0594\u058c\u0564\u0564\u058d\u0599\u056b\u0588\u0569\u05ab",
                                (byte) 95, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u054b\u0596\u0594\u0594\u054f\u058c\u056e\u0565\u056a\u0559\u0596\u058a\u0589\u05a0\u058c\u058b\u055d\u0578\u057e\u05a7\u0560\u0598\u05a2\u05ac\u056b\u058c\u059b\u05ae\u057e\u0591\u0572\u05a0",
                                (byte) 95, 69);
                        encryptedStrings[8] = StringDecoder7.E("\u0592\u0560\u0567\u0582\u058b\u0599\u0553\u0551\u0564\u058b\u0566\u0563",
                                (byte) 95, 69);
                        encryptedStrings[9] = StringDecoder7.C("\u051d\u0505\u051b\u052f\u0538\u054c\u052a\u052d\u0550\u050c\u0547\u051a",
                                (byte) 95, 67);
                        encryptedStrings[10] = StringDecoder7.B("\u0184\u01b2\u0170\u0191\u0195\u0175\u0174\u01ac\u0187\u0179\u0198\u0185",
                                (byte) 95, 66);
                        encryptedStrings[11] = StringDecoder7.B("\u016d\u01b8\u01b6\u01b6\u0171\u01ae\u0190\u0187\u018c\u017b\u01b7\u01be\u0180\u0199\u01b2\u0177\u01b4\u0194\u01b9\u01c0\u01a7\u0185\u01a7\u01c7\u01bc\u0197\u01ae\u01ca\u01ba\u01c4\u018d\u01a3",
                                (byte) 95, 66);
                        encryptedStrings[12] = StringDecoder7.C("\u0523\u0528\u0529\u052a\u0541\u053e\u054e\u0552\u0511\u0553\u0529\u051a",
                                (byte) 95, 67);
                        encryptedStrings[13] = StringDecoder7.B("\u016f\u0174\u0178\u01a9\u017a\u0195\u018f\u0192\u018c\u01ae\u0199\u018e\u01bb\u0175\u01b9\u01c5\u01bc\u01c4\u019a\u01c9\u01c0\u018b\u01b5\u01ad\u018b\u01c0\u0186\u018b\u01ab\u01ca\u01b1\u0190\u01c9\u018f\u01b8\u0190\u01ca\u01b8\u01cb\u01cf\u01b7\u01a7\u01e0\u01c9\u01d7\u01ad\u01e1\u01bf\u01b9\u01b4\u01e7\u01a2\u01cb\u01b3\u01b0\u01b1",
                                (byte) 95, 66);
                        encryptedStrings[14] = StringDecoder7.E("\u055e\u0585\u0587\u056d\u0591\u0587\u057a\u0592\u0592\u0577\u0598\u0563",
                                (byte) 95, 69);
                        encryptedStrings[15] = StringDecoder7.F("\u0589\u056a\u0563\u0580\u054a\u054f\u0585\u0596\u0571\u0576\u056c\u0589\u055d\u05a2\u056e\u0572\u0571\u0571\u059d\u0591\u055f\u0571\u056e\u056f",
                                (byte) 95, 70);
                        encryptedStrings[16] = StringDecoder7.D("\u0515\u0548\u054b\u053e\u052b\u052d\u052e\u0509\u0554\u0510\u0542\u0528\u0557\u0534\u0542\u054d\u0553\u0512\u052e\u054a\u054f\u0538\u0525\u0526",
                                (byte) 95, 68);
                        encryptedStrings[17] = StringDecoder7.E("\u056f\u0576\u0573\u0563\u0572\u0588\u058d\u0551\u057c\u0575\u0579\u056d\u0568\u0569\u0554\u055a\u055f\u0593\u0574\u0594\u0598\u0571\u056e\u056f",
                                (byte) 95, 69);
                        encryptedStrings[18] = StringDecoder7.C("\u0522\u0534\u053b\u050c\u054a\u0510\u053b\u054f\u053c\u0522\u0542\u0534\u052e\u0518\u0552\u0514\u055a\u052a\u0519\u0510\u0547\u054b\u0521\u0538\u0520\u051d\u052e\u0564\u0536\u0549\u055c\u0546\u053f\u0549\u0536\u0567\u052e\u0528\u0531\u0540\u054d\u0575\u053d\u054a\u0574\u056d\u0562\u0554\u0558\u0559\u056e\u0578\u054c\u0548\u0545\u0546",
                                (byte) 95, 67);
                        encryptedStrings[19] = StringDecoder7.A("\u01a4\u0188\u01a9\u01ae\u0185\u01b5\u01b3\u01a8\u01b5\u019c\u01bd\u0197\u0182\u019b\u0183\u0177\u0198\u01c8\u019b\u01a5\u019b\u01c1\u019e\u01bf\u01a6\u01ce\u01cb\u01cd\u01d0\u01c5\u01a2\u01a3\u01a7\u01b5\u01c8\u01af\u01d4\u01b4\u01ad\u01a7\u01d6\u01dc\u01b8\u01a5",
                                (byte) 95, 65);
                        encryptedStrings[20] = StringDecoder7.C("\u0522\u0534\u053b\u050c\u054a\u0510\u053b\u054f\u053c\u0522\u0542\u0534\u052e\u0518\u0552\u0514\u055a\u052a\u0519\u0510\u0547\u053d\u051a\u055f\u0538\u0541\u0536\u0539\u0562\u0559\u0523\u0532\u055e\u0528\u0547\u054b\u055b\u0571\u0530\u0572\u0570\u052f\u0564\u0569\u0573\u0563\u0556\u052c\u054c\u056f\u0549\u0534\u0577\u056e\u0545\u0546",
                                (byte) 95, 67);
                        encryptedStrings[21] = StringDecoder7.D("\u0539\u051d\u053e\u0543\u051a\u054a\u0548\u053d\u054a\u0531\u054f\u0533\u0529\u054e\u053a\u0515\u0555\u0548\u0518\u0514\u0539\u0534\u0521\u0537\u055e\u053c\u051f\u053d\u0538\u0526\u053a\u0529\u0529\u055e\u0568\u056b\u0559\u0551\u0552\u056f\u056f\u055f\u0573\u053a",
                                (byte) 95, 68);
                        encryptedStrings[22] = StringDecoder7.E("\u056d\u0560\u054e\u0561\u0582\u0598\u0593\u0551\u0579\u0566\u057e\u0594\u0560\u0576\u0559\u058f\u0580\u057f\u0573\u0570\u0583\u057a\u0569\u059c\u056b\u059b\u057e\u05af\u058c\u05ad\u056d\u0586\u0593\u058e\u058a\u0569\u0587\u05a5\u0595\u05a3\u05a9\u05af\u059c\u05b1\u05bc\u0592\u0578\u05a1\u05c2\u0599\u0581\u05c1\u059f\u0591\u058e\u058f",
                                (byte) 95, 69);
                        encryptedStrings[23] = StringDecoder7.E("\u056e\u0569\u0596\u058e\u0591\u0584\u058e\u057b\u0577\u0593\u059b\u0598\u056d\u058c\u0598\u059e\u057a\u0560\u0571\u0581\u0570\u05a1\u05a6\u0588\u056a\u0577\u0576\u056f\u056a\u0579\u0589\u0589\u0581\u0596\u056c\u0583\u05a0\u05ac\u05a7\u0583\u05b5\u058f\u059f\u057f\u05b5\u05ae\u059f\u05c3\u05a4\u05c1\u05b2\u05b2\u05c7\u0598\u05bb\u05c1\u05ab\u05ab\u059a\u05ac\u05c6\u05bd\u05ad\u058a\u05bf\u05af\u05c5\u05c8\u05d7\u05d2\u05b1\u05ba\u05a4\u05bb\u05b6\u05a3",
                                (byte) 95, 69);
                        encryptedStrings[24] = StringDecoder7.C("\u051e\u0541\u051c\u0506\u0518\u051f\u0541\u0544\u0540\u0553\u053f\u051a",
                                (byte) 95, 67);
                        encryptedStrings[25] = StringDecoder7.C("\u0504\u0543\u0517\u053f\u0509\u0502\u0529\u0530\u050b\u051f\u0525\u051a",
                                (byte) 95, 67);
                        encryptedStrings[26] = StringDecoder7.C("\u0524\u0505\u0540\u051d\u052e\u053e\u052b\u0547\u0511\u050b\u0514\u052b\u0531\u0522\u050b\u0525\u0553\u055a\u0519\u0528\u0519\u0519\u053b\u051a\u053d\u051c\u053b\u0533\u0524\u0536\u0568\u0539\u0559\u0536\u054e\u054d\u053d\u0539\u055e\u0560\u056e\u0568\u056b\u053a",
                                (byte) 95, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u04fd\u051f\u053d\u0507\u053e\u050e\u0510\u0512\u0523\u0546\u054a\u0510\u0525\u0520\u0545\u052c\u0525\u0558\u052b\u055b\u051c\u0528\u0525\u0526",
                                (byte) 95, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0180\u0181\u018f\u0189\u01b0\u018d\u0185\u0196\u01af\u0189\u01b9\u0181\u0194\u018d\u01b7\u017c\u01b3\u0184\u01c6\u01c8\u01b9\u01bc\u01bf\u019b\u01ce\u0181\u01a8\u01c7\u01d3\u01a1\u0191\u0187",
                                (byte) 95, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws t itself without wrapping, so checked exceptions leave unchanged; the
            // throw keyword only tells the compiler this path ends, since rethrow never returns.
            throw rethrow(t);
        }
    }

    // Decrypts and caches one entry of the string table.
    private static String a(int index, long seedHigh)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The seed is seedHigh ^ 4 ^ the constant; when seedHigh is stringKeySeed ^ 4, the two 4s
        // cancel and the key equals the one initStringTables derives.
        long seed = seedHigh ^ 4L ^ 0x19ecd66b1a28a1fcL;
        // Only a null slot is decrypted; once an entry is stored, later calls return it without
        // creating a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and factory are created on each miss, so no cipher state carries
                // over between entries.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (20 + 49),
                        (byte) (58 + 25), (byte) (40 + 7), (byte) (37 + 30), (byte) (29 + 37), 67, (byte) (12 + 35),
                        (byte) (37 + 43), (byte) (7 + 68), (byte) (27 + 40), 83, (byte) (32 + 21), (byte) (68 + 12),
                        (byte) (79 + 18), (byte) (64 + 36), (byte) (54 + 46), (byte) (59 + 46), (byte) (40 + 70),
                        (byte) (12 + 91)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (20 + 49), (byte) (20 + 63)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the factory is reported with a message built
                // by StringDecoder7, and the original exception is dropped.
                throw new RuntimeException(StringDecoder7.A("\u018e\u019b\u019a\u015d\u019d\u0199\u0194\u019d\u01a8\u0197\u0164\u01a2\u01a6\u019f\u01a2\u01a8\u016a\u04df\u0506\u04e4\u04ff\u0508\u04fb\u050a\u04d7\u04ea\u04eb",
                        (byte) 86, 65));
            }
            // This is the same big-endian split as in initStringTables, so equal seeds give equal
            // key bytes.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (seed << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyData);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), ivParameterSpec);
            // The basic decoder is used here, not the MIME one, so table text must contain no line
            // breaks; exceptions from doFinal propagate as the declared checked exceptions.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(decoded);
            // The plaintext is read as UTF-8 and cached for every later call with the same index.
            decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Writes each long as eight big-endian bytes in argument order. For example, longsToBytes(1L,
     * 2L) gives 16 bytes: seven zeros then 1, then seven zeros then 2. A call with no arguments
     * gives an empty array.
     */
    public static byte[] longsToBytes(long... longs) {
        // Capacity is exactly blockSizeLong (8) bytes per element, so the backing array returned
        // below has no unused tail.
        ByteBuffer byteBuffer = ByteBuffer.allocate(blockSizeLong * longs.length).order(ByteOrder.BIG_ENDIAN);
        final long[] values = longs;
        final int length = values.length;
        for (int index = arrayStartIndex; index < length; ++index) {
            final long l = values[index];
            byteBuffer.putLong(l);
        }
        return byteBuffer.array();
    }

    /**
     * Renders a key in six pieces: its first marker, a joining string, the MIME Base64 of
     * key.getEncoded(), another joining string, the second marker and a trailing string. PublicKey
     * is tested first, so a key object implementing both interfaces gets the public markers.
     * Secret keys and other Key types are rejected.
     */
    public static String encodeKey(Key key) {
        // A null key is rejected before any marker is chosen.
        if (key == null) throw new IllegalArgumentException(linkedString14(keyLengthA, messageSeedD ^ messageSeedB));
        final Pair<String, String> pooled;
        if (key instanceof PublicKey) {
            pooled = publicPemMarkers;
        } else {
            if (!(key instanceof PrivateKey)) throw new IllegalArgumentException(linkedString15(errorIndexB, digestSeedB ^ messageSeedE));
            pooled = privateKeyPem;
        }
        // The pieces are joined with +, so their order here is their order in the output;
        // encodeBase64 wraps the body at 76 characters.
        return (String) pooled.getFirst() + linkedString16(keySeedB2, signSeedA ^ keySeedA) + encodeBase64(key.getEncoded()) + linkedString17(signKeyMaskA, keyNameSeedB ^ keyNameSeedD) + (String) pooled.getSecond() + linkedString18(separatorLength, keyNameSeedL ^ keyNameSeedI);
    }

    /**
     * BigInteger reads the bytes as a signed big-endian two's-complement number, so a leading byte
     * of 0x80 or more gives a minus sign and leading zero bytes vanish: {0x00, 0xFF} prints ff,
     * while {0xFF} prints -1. An empty array makes the constructor throw NumberFormatException.
     */
    public static String toRadixString(byte[] value) {
        return new BigInteger(value).toString(radixValue);
    }

    /**
     * Signs the concatenation of dataArray's arrays in order with the given algorithm and private
     * key. verifySignature accepts the result only with the matching public key, the same
     * algorithm and the same byte sequence, however that sequence is split.
     */
    public static byte[] signData(String algorithm, PrivateKey privateKey, byte[]... dataArray) {
        // An empty varargs call is rejected before any Signature is created.
        if (dataArray.length == 0) throw new IllegalArgumentException(linkedString19(cipherModeA & allOnesMask, base64Seed));
        final byte[][] parts;
        try {
            final Signature signer = Signature.getInstance(algorithm);
            signer.initSign(privateKey);
            parts = dataArray;
            final int count = parts.length;
            for (int i = loopStartIndex; i < count; ++i) {
                byte[] data = parts[i];
                signer.update(data);
            }
            return signer.sign();
        }
        catch (GeneralSecurityException e) {
            // Unknown algorithm, unusable key and signing errors all become
            // IllegalArgumentException without the original cause.
            throw new IllegalArgumentException(linkedString20(paddingMask, signatureSeedC ^ signatureSeedD));
        }
    }

    // Bootstrap method for the string call sites.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Builds a MutableCallSite over a static KeyCrypto method, adapted by asType to the
        // requested type. The method's name is built from a byte array, and its type is parsed
        // from a descriptor with this class's loader. The name argument appears only in the error
        // message, so every linkedString helper binds to the same target whatever name it passes.
        // The lookup comes from the helper's MethodHandles.lookup(), which has private access
        // inside KeyCrypto.
        try {
            return new MutableCallSite(lookup.findStatic(KeyCrypto.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a0\u04c2\u04c4\u04a4\u04c8\u04e7\u04df\u04f5\u04e1\u04b0\u04ee\u04e4\u04f2\u04ec\u04b5\u04da\u04fc\u04fb\u04f3\u04f9\u04f3\u04c8",
                    (byte) 65, 68), KeyCrypto.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup, parse or adaptation becomes RuntimeException carrying the requested
            // name and type; LinkageCache.site then wraps it in BootstrapMethodError because it is
            // not an Error.
            throw new RuntimeException(StringDecoder7.D("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u082c\u0853\u0831\u084c\u0855\u0848\u0857\u0824\u0837\u0838\u04cd",
                    (byte) 65, 68) + name
                    + StringDecoder7.B("\u013b", (byte) 65, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Uses the shared MIME encoder from the static initializer: lines of 76 characters joined by
     * the configured separator, with no separator after the last line.
     */
    public static String encodeBase64(byte[] input) {
        return base64Encoder.encodeToString(input);
    }

    /**
     * Hashes the UTF-8 bytes of text, then input, then the key's encoded form, and prints the
     * digest in signed base 16 through toRadixString. The three parts are fed with no separators
     * or lengths, so anyone reproducing the value must feed the same three byte sequences in the
     * same order.
     */
    public static String digestWithKey(String text, byte[] input, PublicKey key) {
        try {
            MessageDigest md = MessageDigest.getInstance(linkedString21(digestLength, digestNameSeedHigh ^ digestSeedD));
            md.update(text.getBytes(StandardCharsets.UTF_8));
            md.update(input);
            md.update(key.getEncoded());
            return toRadixString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // A missing digest algorithm is reported as AssertionError wrapping the original
            // exception, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the key parsed from the bundled resource during class initialization; every call
     * returns the same instance.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Creates a fresh Cipher on each call and runs it in mode 2 (Cipher.DECRYPT_MODE, from
     * privateCipherMode) with the pair's private key, over all of data in one doFinal. Checked
     * exceptions from getInstance, init and doFinal pass to the caller unchanged.
     */
    public static byte[] cipherWithPrivateKey(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(linkedString22(errorIndexA & signatureModeA, base64SeedA));
        cipher.init(privateCipherMode, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    /**
     * Returns the MIME-decoded text between the first occurrence of markers.getFirst() and the
     * next occurrence of markers.getSecond() after it. The end search starts after the begin
     * marker, so identical begin and end markers never match the same spot.
     */
    public static byte[] decodeMarkedSection(String encoded, Pair<String, String> markers) {
        final int verifyStartIdx = encoded.indexOf(markers.getFirst());
        // A missing begin marker is rejected before any substring is taken.
        if (verifyStartIdx < 0) throw new IllegalArgumentException(linkedString23(verifyIndexA, pemOffsetSeed ^ pemOffsetB));
        final int startContentIdx = verifyStartIdx + markers.getFirst().length();
        // pemLengthAdjust is 1: a missing end marker gives -1 + 1 = 0 and is rejected below, while
        // a found one gives an end index one character past where that marker starts.
        final int verifyEndIdx = encoded.indexOf(markers.getSecond(), startContentIdx) + pemLengthAdjust;
        if (verifyEndIdx <= 0) throw new IllegalArgumentException(linkedString24(pemOffsetA, messageSeedC ^ digestSeedC));
        // For example, encoded [b]QUJD[e] with markers [b] and [e] gives start 3 and end 7 + 1 =
        // 8. The substring is then QUJD[, and the MIME decoder skips the bracket and returns three
        // bytes.
        final String base64Content = encoded.substring(startContentIdx, verifyEndIdx);
        return decodeMime(base64Content);
    }

    /**
     * Creates a generator for the class's key-pair algorithm on each call, sized by lengthBits. If
     * the provider rejects the size, initialize throws InvalidParameterException, which is
     * unchecked and not caught here.
     */
    public static KeyPair generateKeyPair(int lengthBits) {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(linkedString25(keyMaskC, keyPairSeedA ^ keyPairSeedD));
            keyGen.initialize(lengthBits);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // Only a missing algorithm is wrapped, and its cause is kept.
            throw new RuntimeException(linkedString26(keyPairSeedB, keyPairSeedE ^ keyPairSeedC), e);
        }
    }

    /**
     * Rethrows any Throwable unchanged: the cast to T is unchecked and erased, so the compiler
     * sees no checked exception. The RuntimeException return type lets callers write throw
     * rethrow(t), so flow analysis sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Serves signatureAlgorithmName. On first use it has LinkageCache.site run the bootstrap c
     * with this class's lookup, a name and the (int, long) to String type, and stores the call
     * site or the LinkageError in cell 0. keep retains only the first value written, so racing
     * threads share one entry, and a failed link is rethrown on every later call.
     */
    private static String linkedString0(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String, which
            // is why the result is cast to String; changing a parameter type or dropping the cast
            // throws WrongMethodTypeException. The target is read on every call.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            // LinkageCache.pass rethrows the target's exception unchanged, including checked
            // exceptions this method does not declare.
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to c with the bootstrap type, shared by every linkedString helper.
     * If c's signature stops matching bootstrapType, findStatic fails and failure turns the
     * NoSuchMethodException into NoSuchMethodError. That error is cached and rethrown on every
     * later string request.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(1, MethodHandles.lookup().findStatic(KeyCrypto.class, "c", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = LinkageCache.keep(1, (Object)null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType) to Object, the exact declared signature of c; findStatic
     * needs an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long) to String, the type c adapts its target to and the type site checks the
     * target against.
     */
    private static MethodType linkedSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkedString0, using cell 2; serves keyAlgorithmName.
     */
    private static String linkedString1(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 3; its string is the begin marker of publicPemMarkers, which encodeKey puts before
     * public keys.
     */
    private static String linkedString2(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 4; supplies the end marker of publicPemMarkers.
     */
    private static String linkedString3(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 5; supplies the first marker of privateKeyPem, placed before private keys by
     * encodeKey.
     */
    private static String linkedString4(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 6; supplies the second marker of privateKeyPem.
     */
    private static String linkedString5(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 7; its string becomes the message of initFailure, fixed once at class
     * initialization.
     */
    private static String linkedString6(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 8; gives the message of keyFailure.
     */
    private static String linkedString7(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 9; gives the line separator whose UTF-8 bytes configure the MIME encoder.
     */
    private static String linkedString8(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 10; gives the algorithm name of the shared keyFactory, which decides which public
     * keys parsePublicKey accepts.
     */
    private static String linkedString9(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 11; gives the name of the resource the bundled public key is read from.
     */
    private static String linkedString10(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 12 with the same name argument as linkedString0. Since c uses the name only in its
     * error message, the separate cell still links to the same target. Gives verifySignature's
     * message for an empty dataArray.
     */
    private static String linkedString11(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 13; gives verifySignature's message when setup fails or the signature is
     * malformed.
     */
    private static String linkedString12(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 14; gives parsePublicKey's message for a rejected key spec.
     */
    private static String linkedString13(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(14, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 15; gives encodeKey's message for a null key.
     */
    private static String linkedString14(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(15, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 16; gives encodeKey's message for a key that is neither public nor private.
     */
    private static String linkedString15(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(16, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 17; gives the text encodeKey places between the first marker and the Base64 body.
     */
    private static String linkedString16(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(17, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 18; gives the text between the Base64 body and the second marker.
     */
    private static String linkedString17(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(18, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 19; gives the text appended after the second marker, which ends encodeKey's
     * output.
     */
    private static String linkedString18(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(19, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 20; gives signData's message for an empty dataArray.
     */
    private static String linkedString19(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(20, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 21; gives signData's message when signing fails.
     */
    private static String linkedString20(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(21, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 22; gives the MessageDigest algorithm name, fetched through the call site on every
     * digestWithKey call.
     */
    private static String linkedString21(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(22, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(22, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 23; gives the Cipher transformation for cipherWithPrivateKey, fetched on every
     * call.
     */
    private static String linkedString22(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(23, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(23, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 24; gives decodeMarkedSection's message when the begin marker is absent.
     */
    private static String linkedString23(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(24, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(24, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 25; gives decodeMarkedSection's message when no end marker follows the begin
     * marker.
     */
    private static String linkedString24(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(25, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(25, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 26; gives the KeyPairGenerator algorithm name.
     */
    private static String linkedString25(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(26, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(26, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Uses cell 27, the last of the 28 cells; gives the RuntimeException message in
     * generateKeyPair.
     */
    private static String linkedString26(int selector, long seed) {
        LinkageCache linked = LinkageCache.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCache.keep(27, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LinkageCache.keep(27, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(selector, seed);
        } catch (Throwable thrown) {
            throw LinkageCache.pass(thrown);
        }
    }

    /**
     * Holds one linkage result per numbered cell, either a value or a LinkageError. Cell 1 holds
     * the bootstrap handle, and cells 0 and 2 to 27 hold the call sites of linkedString0 to
     * linkedString26. The array length of 28 therefore has to grow if a helper is added.
     */
    private static final class LinkageCache {
        static final AtomicReferenceArray<KeyCrypto.LinkageCache> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell, and the cell is read back afterwards, so when
         * two threads link at once both receive the first entry stored and the other is dropped.
         */
        static KeyCrypto.LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new KeyCrypto.LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error each time, so a cell that failed to link never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments must be the lookup, the name and the expected MethodType, in that order,
         * because the type check reads arguments[2]. A result that is not a CallSite, or whose
         * target type differs, is rejected. Errors pass through, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap that takes at least two parameters, the first being a Lookup.
         * It invokes the bootstrap and passes the result through an identity handle for the class
         * in arguments[2], which converts it to that type or throws. Failures map to errors as in
         * site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is. Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * become their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The three checks below test sibling exception classes, so at most one of them
                // replaces this default.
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

                // Attaches the underlying cause when there is one, otherwise the reflective
                // exception itself, so the stack trace still shows what failed.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * The same unchecked rethrow as the outer rethrow; every linkedString helper uses it to
         * let the target's exceptions out unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
