/*
 * Provides static helpers for key work: generating key pairs, signing and verifying data given in
 * parts, running data through a cipher keyed with a private key, hashing a secret with a public
 * key, and converting keys to and from PEM-style text with MIME Base64. Every algorithm name, PEM
 * marker and message is produced at run time by a private accessor that calls a lazily linked call
 * site with an (index, key) pair; createCallSite links such sites to method a, which decrypts an
 * entry of encryptedStrings and caches it in decodedStringCache. The static initializer must run
 * in order: assign the index and key fields, size and fill the string arrays, decode the
 * constants, build the encoder and key factory, then parse the default public key. A failure
 * anywhere in that chain stops class initialization, after which no member of the class can be
 * used.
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
 * Every member shown is static, so callers use the class only through its static methods, and the
 * static initializer below must finish before any of them works.
 */
public class RsaKeyUtil {
  /**
   * First element is the begin marker written before the Base64 body and second is the end marker
   * written after it; encodePem picks this pair for PublicKey instances, and decodeSegment can
   * take it to cut the body back out.
   */
  public static final Pair<String, String> publicKeyMarkers;
  /**
   * Same layout as publicKeyMarkers, chosen by encodePem for PrivateKey instances.
   */
  public static final Pair<String, String> privateKeyMarkers;
  /**
   * Built once during class initialization, so its stack trace is the static initializer's and
   * every throw of this instance shares it.
   */
  public static final GeneralSecurityException keyFormatError;
  public static final GeneralSecurityException signError;
  /**
   * Zero-length array, since emptyLength is Integer.reverse(0), which is 0.
   */
  public static final byte[] emptyBytes;
  public static final String stringConstantA;
  public static final String stringConstantB;
  /**
   * Shared by encodeBase64; line length and separator are fixed once in the static initializer.
   */
  private static final Base64.Encoder mimeEncoder;
  /**
   * Parsed once at class initialization and returned as the same instance by getDefaultPublicKey.
   */
  private static final PublicKey defaultPublicKey;
  /**
   * Used by parsePublicKey, so it must be assigned before the static initializer parses
   * defaultPublicKey.
   */
  private static final KeyFactory rsaKeyFactory;
  /**
   * One slot per string id, null until method a decrypts that id for the first time; later calls
   * return the cached string.
   */
  private static String[] decodedStringCache;
  /**
   * Base64 ciphertexts read by method a; loadEncryptedStrings fills them before any text accessor
   * runs.
   */
  private static String[] encryptedStrings;
  /**
   * Assigned inside loadEncryptedStrings and mixed with a fixed constant there to form the
   * decryption key bytes.
   */
  private static long stringKeySeed;
  /**
   * Each text accessor receives an index field and a key field; some pairs are combined with a
   * mask field, by & for int indices and ^ for long keys, at the call site, so index, key and mask
   * form one unit and must change together.
   */
  private static int verifyEmptyIndex;
  private static int verifyEmptyIndexMask;
  private static long verifyEmptyKey;
  private static int verifyLoopStart;
  private static int verifyFailedIndex;
  private static long verifyFailedKey;
  private static long verifyFailedKeyMask;
  private static int signEmptyIndex;
  private static long signEmptyKey;
  private static long signEmptyKeyMask;
  private static int signLoopStart;
  private static int signFailedIndex;
  private static int signFailedIndexMask;
  private static long signFailedKey;
  private static int bytesPerLong;
  private static int packLoopStart;
  private static int missingStartIndex;
  private static int missingStartIndexMask;
  private static long missingStartKey;
  private static int endOffset;
  private static int missingEndIndex;
  private static long missingEndKey;
  private static int nullInputIndex;
  private static long nullInputKey;
  private static long nullInputKeyMask;
  private static int unsupportedTypeIndex;
  private static int unsupportedTypeIndexMask;
  private static long unsupportedTypeKey;
  private static int pemHeaderSuffixIndex;
  private static long pemHeaderSuffixKey;
  private static long pemHeaderSuffixKeyMask;
  private static int pemBodySuffixIndex;
  private static int pemBodySuffixIndexMask;
  private static long pemBodySuffixKey;
  private static int pemFooterSuffixIndex;
  private static long pemFooterSuffixKey;
  private static long pemFooterSuffixKeyMask;
  private static int invalidSpecIndex;
  private static long invalidSpecKey;
  private static int keyPairAlgorithmIndex;
  private static long keyPairAlgorithmKey;
  private static long keyPairAlgorithmKeyMask;
  private static int missingAlgorithmIndex;
  private static long missingAlgorithmKey;
  private static long missingAlgorithmKeyMask;
  /**
   * Radix passed to BigInteger.toString in bigIntegerToString.
   */
  private static int digestRadix;
  private static int cipherTransformationIndex;
  private static long cipherTransformationKey;
  /**
   * Operation mode given to Cipher.init in cipherWithPrivateKey.
   */
  private static int cipherMode;
  private static int digestAlgorithmIndex;
  private static long digestAlgorithmKey;
  private static long digestAlgorithmKeyMask;
  private static int cacheSize;
  private static int encryptedCount;
  private static int stringConstantAIndex;
  private static long stringConstantAKey;
  private static long stringConstantAKeyMask;
  private static int stringConstantBIndex;
  private static int stringConstantBIndexMask;
  private static long stringConstantBKey;
  private static int publicBeginIndex;
  private static int publicBeginIndexMask;
  private static long publicBeginKey;
  private static int publicEndIndex;
  private static long publicEndKey;
  private static int privateBeginIndex;
  private static long privateBeginKey;
  private static long privateBeginKeyMask;
  private static int privateEndIndex;
  private static int privateEndIndexMask;
  private static long privateEndKey;
  private static int keyFormatIndex;
  private static long keyFormatKey;
  private static long keyFormatKeyMask;
  private static int signErrorIndex;
  private static long signErrorKey;
  private static int emptyLength;
  /**
   * Line length for the shared MIME encoder.
   */
  private static int mimeLineLength;
  private static int lineSeparatorIndex;
  private static int lineSeparatorIndexMask;
  private static long lineSeparatorKey;
  private static int keyFactoryAlgorithmIndex;
  private static long keyFactoryAlgorithmKey;
  private static long keyFactoryAlgorithmKeyMask;
  private static int defaultKeySourceIndex;
  private static int defaultKeySourceIndexMask;
  private static long defaultKeySourceKey;

  static {
    // Each expression of the form x >>> n | x << ~n + 1 (or x << -n) rotates x right by n mod 32,
    // because ~n + 1 equals -n and Java uses only the low five bits of an int shift count; for
    // example 8 rotated by 35 is 8 rotated by 3, giving 1. Integer.reverse(-1) is -1, so every &
    // mask built that way leaves its index unchanged.
    verifyEmptyIndex = 0 >>> 202 | 0 << ~202 + 1;
    verifyEmptyIndexMask = Integer.reverse(-1);
    verifyEmptyKey = Long.reverse(3433944959882012541L);
    verifyLoopStart = Integer.reverse(0);
    verifyFailedIndex = Integer.reverse(-2147483648);
    verifyFailedKey = Long.reverse(263410822213183357L);
    verifyFailedKeyMask = Long.reverse(3170534137668829184L);
    signEmptyIndex = 4096 >>> 75 | 4096 << -75;
    signEmptyKey = Long.reverse(263410822213183357L);
    signEmptyKeyMask = Long.reverse(3170534137668829184L);
    signLoopStart = Integer.reverse(0);
    signFailedIndex = 6291456 >>> 117 | 6291456 << -117;
    signFailedIndexMask = Integer.reverse(-1);
    signFailedKey = Long.reverse(3433944959882012541L);
    bytesPerLong = Integer.reverse(268435456);
    packLoopStart = Integer.reverse(0);
    missingStartIndex = (64 >>> 196 | 64 << ~196 + 1) & ~0;
    missingStartIndexMask = Integer.reverse(-1);
    missingStartKey = Long.reverse(3433944959882012541L);
    endOffset = Integer.reverse(-2147483648);
    missingEndIndex = (163840 >>> 175 | 163840 << ~175 + 1) & ~0;
    missingEndKey = Long.reverse(3433944959882012541L);
    nullInputIndex = Integer.reverse(1610612736);
    nullInputKey = Long.reverse(263410822213183357L);
    nullInputKeyMask = Long.reverse(3170534137668829184L);
    unsupportedTypeIndex = (57344 >>> 45 | 57344 << -45) & ~0;
    unsupportedTypeIndexMask = Integer.reverse(-1);
    unsupportedTypeKey = Long.reverse(3433944959882012541L);
    pemHeaderSuffixIndex = Integer.reverse(268435456);
    pemHeaderSuffixKey = Long.reverse(263410822213183357L);
    pemHeaderSuffixKeyMask = Long.reverse(3170534137668829184L);
    pemBodySuffixIndex = 2304 >>> 168 | 2304 << -168;
    pemBodySuffixIndexMask = Integer.reverse(-1);
    pemBodySuffixKey = Long.reverse(3433944959882012541L);
    pemFooterSuffixIndex = (5 >>> 63 | 5 << -63) & ~0;
    pemFooterSuffixKey = Long.reverse(263410822213183357L);
    pemFooterSuffixKeyMask = Long.reverse(3170534137668829184L);
    invalidSpecIndex = Integer.reverse(-805306368);
    invalidSpecKey = Long.reverse(3433944959882012541L);
    keyPairAlgorithmIndex = Integer.reverse(805306368);
    keyPairAlgorithmKey = Long.reverse(263410822213183357L);
    keyPairAlgorithmKeyMask = Long.reverse(3170534137668829184L);
    missingAlgorithmIndex = 436207616 >>> 121 | 436207616 << ~121 + 1;
    missingAlgorithmKey = Long.reverse(263410822213183357L);
    missingAlgorithmKeyMask = Long.reverse(3170534137668829184L);
    digestRadix = Integer.reverse(134217728);
    cipherTransformationIndex = Integer.reverse(1879048192);
    cipherTransformationKey = Long.reverse(3433944959882012541L);
    cipherMode = Integer.reverse(1073741824);
    digestAlgorithmIndex = Integer.reverse(-268435456);
    digestAlgorithmKey = Long.reverse(263410822213183357L);
    digestAlgorithmKeyMask = Long.reverse(3170534137668829184L);
    cacheSize = (6912 >>> 168 | 6912 << ~168 + 1) & ~0;
    encryptedCount = (-671088640 >>> 155 | -671088640 << ~155 + 1) & ~0;
    stringConstantAIndex = (16777216 >>> 212 | 16777216 << ~212 + 1) & ~0;
    stringConstantAKey = Long.reverse(263410822213183357L);
    stringConstantAKeyMask = Long.reverse(3170534137668829184L);
    stringConstantBIndex = Integer.reverse(-2013265920);
    stringConstantBIndexMask = -1 >>> 139 | -1 << -139;
    stringConstantBKey = Long.reverse(3433944959882012541L);
    publicBeginIndex = 1152 >>> 166 | 1152 << -166;
    publicBeginIndexMask = Integer.reverse(-1);
    publicBeginKey = Long.reverse(3433944959882012541L);
    publicEndIndex = Integer.reverse(-939524096);
    publicEndKey = Long.reverse(3433944959882012541L);
    privateBeginIndex = Integer.reverse(671088640);
    privateBeginKey = Long.reverse(263410822213183357L);
    privateBeginKeyMask = Long.reverse(3170534137668829184L);
    privateEndIndex = Integer.reverse(-1476395008);
    privateEndIndexMask = Integer.reverse(-1);
    privateEndKey = Long.reverse(3433944959882012541L);
    keyFormatIndex = Integer.reverse(1744830464);
    keyFormatKey = Long.reverse(263410822213183357L);
    keyFormatKeyMask = Long.reverse(3170534137668829184L);
    signErrorIndex = Integer.reverse(-402653184);
    signErrorKey = Long.reverse(3433944959882012541L);
    emptyLength = Integer.reverse(0);
    mimeLineLength = 2432 >>> 101 | 2432 << -101;
    lineSeparatorIndex = Integer.reverse(402653184);
    lineSeparatorIndexMask = Integer.reverse(-1);
    lineSeparatorKey = Long.reverse(3433944959882012541L);
    keyFactoryAlgorithmIndex = Integer.reverse(-1744830464);
    keyFactoryAlgorithmKey = Long.reverse(263410822213183357L);
    keyFactoryAlgorithmKeyMask = Long.reverse(3170534137668829184L);
    defaultKeySourceIndex = Integer.reverse(1476395008);
    defaultKeySourceIndexMask = Integer.reverse(-1);
    defaultKeySourceKey = Long.reverse(3433944959882012541L);
    // Both arrays are sized before loadEncryptedStrings runs; it writes indices 0 through 26 of
    // encryptedStrings, so encryptedCount must be at least 27 or initialization fails with an
    // index error.
    decodedStringCache = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    // Has to come before the first text accessor, because method a reads encryptedStrings and
    // would find nothing to decrypt.
    loadEncryptedStrings();
    // The first accessor call also resolves and caches the bootstrap handle in cell 1, which every
    // later accessor reuses.
    stringConstantA = stringConstantAText(stringConstantAIndex, stringConstantAKey ^ stringConstantAKeyMask);
    stringConstantB = stringConstantBText(stringConstantBIndex & stringConstantBIndexMask, stringConstantBKey);
    // Pair.of takes the begin text first, matching how encodePem and decodeSegment read getFirst
    // and getSecond.
    publicKeyMarkers =
        Pair.of(
            publicBeginText(publicBeginIndex & publicBeginIndexMask, publicBeginKey),
            publicEndText(publicEndIndex, publicEndKey));
    privateKeyMarkers =
        Pair.of(
            privateBeginText(privateBeginIndex, privateBeginKey ^ privateBeginKeyMask),
            privateEndText(privateEndIndex & privateEndIndexMask, privateEndKey));
    // Messages are decoded once here, so both shared exceptions carry fixed text.
    keyFormatError = new GeneralSecurityException(keyFormatText(keyFormatIndex, keyFormatKey ^ keyFormatKeyMask));
    signError = new GeneralSecurityException(signErrorText(signErrorIndex, signErrorKey));
    emptyBytes = new byte[emptyLength];
    // The separator text becomes UTF-8 bytes for the encoder; a MIME encoder rounds the line
    // length down to a multiple of 4 and adds no separator after the last line.
    mimeEncoder =
        Base64.getMimeEncoder(
            mimeLineLength,
            lineSeparatorText(lineSeparatorIndex & lineSeparatorIndexMask, lineSeparatorKey)
                .getBytes(StandardCharsets.UTF_8));

    // The key factory lookup comes before the default key parse because parsePublicKey reads
    // rsaKeyFactory.
    try {
      rsaKeyFactory =
          KeyFactory.getInstance(
              keyFactoryAlgorithmText(keyFactoryAlgorithmIndex, keyFactoryAlgorithmKey ^ keyFactoryAlgorithmKeyMask));
    } catch (NoSuchAlgorithmException e) {
      // An unchecked exception from a static initializer is wrapped by the JVM in
      // ExceptionInInitializerError, so a missing algorithm makes the whole class unusable.
      throw new RuntimeException(e);
    }

    try {
      // The key bytes come from BytesHelper.readBytes applied to BytesHelper.load of a decoded
      // source text, and must be an X.509 encoded public key or parsePublicKey throws.
      defaultPublicKey =
          parsePublicKey(
              BytesHelper.readBytes(
                  BytesHelper.load(
                      defaultKeySourceText(defaultKeySourceIndex & defaultKeySourceIndexMask, defaultKeySourceKey))));
    } catch (IOException | NullPointerException e) {
      // Only IOException and NullPointerException are wrapped here; an IllegalArgumentException
      // from parsePublicKey propagates as is and still fails initialization.
      throw new RuntimeException(e);
    }
  }

  /**
   * Looks up a Cipher by a decoded transformation, initializes it with cipherMode and the pair's
   * private key, and processes data in a single doFinal call; every checked failure is declared
   * and reaches the caller unchanged.
   */
  public static byte[] cipherWithPrivateKey(KeyPair keyPair, byte[] data)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
          IllegalBlockSizeException, NoSuchPaddingException {
    // A new Cipher is created on each call, so nothing is shared between concurrent callers.
    Cipher cipher = Cipher.getInstance(cipherTransformationText(cipherTransformationIndex, cipherTransformationKey));
    cipher.init(cipherMode, keyPair.getPrivate());
    return cipher.doFinal(data);
  }

  /**
   * Signs all parts as one message with the named algorithm; at least one part is required, and
   * any security failure becomes an IllegalArgumentException.
   */
  public static byte[] signData(String algorithm, PrivateKey privateKey, byte[]... dataParts) {
    if (dataParts.length == 0) {
      // Rejected before any provider lookup, so an empty call never touches the algorithm name or
      // key.
      throw new IllegalArgumentException(signEmptyText(signEmptyIndex, signEmptyKey ^ signEmptyKeyMask));
    } else {
      try {
        Signature signer = Signature.getInstance(algorithm);
        signer.initSign(privateKey);
        byte[][] parts = dataParts;
        int count = dataParts.length;

        // signLoopStart is Integer.reverse(0), which is 0, so every part is fed in order; since
        // Signature.update streams, signing parts "ab" and "c" gives the same result as signing
        // the single part "abc".
        for (int index = signLoopStart; index < count; ++index) {
          byte[] data = parts[index];
          signer.update(data);
        }

        // sign completes the signature over everything passed to update since initSign.
        return signer.sign();
      } catch (GeneralSecurityException e) {
        // Covers an unknown algorithm, an unusable key and a signing error alike; only the fixed
        // message is carried.
        throw new IllegalArgumentException(signFailedText(signFailedIndex & signFailedIndexMask, signFailedKey));
      }
    }
  }

  /**
   * Packs each long as eight bytes, most significant byte first, back to back; an empty call
   * yields an empty array.
   */
  public static byte[] longsToBytes(long... values) {
    // The buffer is sized from bytesPerLong times the value count, and putLong below writes eight
    // bytes per value.
    ByteBuffer buffer =
        ByteBuffer.allocate(bytesPerLong * values.length).order(ByteOrder.BIG_ENDIAN);
    long[] longs = values;
    int count = values.length;

    // packLoopStart is 0 from Integer.reverse(0); for values 1L and 2L the output is 00 00 00 00
    // 00 00 00 01 followed by 00 00 00 00 00 00 00 02.
    for (int index = packLoopStart; index < count; ++index) {
      long v = longs[index];
      buffer.putLong(v);
    }

    // The heap buffer's backing array is returned directly, with no copy and no trimming.
    return buffer.array();
  }

  /**
   * Checks a signature over all parts as one message with the named algorithm; a mismatch returns
   * false, while errors become an IllegalArgumentException.
   */
  public static boolean verifySignature(
      String algorithm, PublicKey publicKey, byte[] signature, byte[]... dataParts) {
    // At least one part is required, mirroring signData.
    if (dataParts.length == 0) {
      throw new IllegalArgumentException(verifyEmptyText(verifyEmptyIndex & verifyEmptyIndexMask, verifyEmptyKey));
    } else {
      try {
        Signature verifier = Signature.getInstance(algorithm);
        verifier.initVerify(publicKey);
        byte[][] parts = dataParts;
        int count = dataParts.length;

        // Parts are fed in order, so only their concatenation matters: a signature made by
        // signData over "abc" verifies against parts "a" and "bc".
        for (int index = verifyLoopStart; index < count; ++index) {
          byte[] data = parts[index];
          verifier.update(data);
        }

        // Signature.verify returns false for a well-formed but wrong signature and throws
        // SignatureException for a malformed one, which the catch below turns into an
        // IllegalArgumentException.
        return verifier.verify(signature);
      } catch (GeneralSecurityException e) {
        throw new IllegalArgumentException(verifyFailedText(verifyFailedIndex, verifyFailedKey ^ verifyFailedKeyMask));
      }
    }
  }

  /**
   * Sets stringKeySeed and fills encryptedStrings with Base64 ciphertexts from StringDecoder7; any
   * throwable leaves through rethrow unchanged.
   */
  private static void loadEncryptedStrings() {
    try {
      stringKeySeed = -4691272986533304896L;
      // The seed is combined with a fixed constant to give the 64-bit value that becomes the eight
      // key bytes below.
      long cipherKey = stringKeySeed ^ 0x69e028c956847ecbL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      // Splits the long big-endian: byte i is bits 63-8i down to 56-8i, so 0x0102030405060708
      // yields 01, 02, 03, 04, 05, 06, 07, 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (cipherKey >>> 56);

      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the eight-byte key.
      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // With stringId at 1 the loop runs only for i equal to 0, so the case 0 assignments are the
      // ones that take effect.
      int stringId = 1;
      for (int i = 0; i < stringId; i++) {
        switch (i) {
          case 0:
            // Case 0 writes indices 0 through 26 in turn, one entry for each id that the text
            // accessors pass to method a.
            encryptedStrings[0] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[1] =
                StringDecoder7.F("", (byte) 53, 70);
            encryptedStrings[2] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[3] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[4] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[5] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[6] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[7] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[8] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[9] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[10] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[11] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[12] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[13] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[14] =
                StringDecoder7.F("", (byte) 53, 70);
            encryptedStrings[15] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[16] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[17] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[18] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[19] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[20] =
                StringDecoder7.F("", (byte) 53, 70);
            encryptedStrings[21] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[22] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[23] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[24] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[25] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[26] =
                StringDecoder7.E("", (byte) 53, 69);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[1] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[2] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[3] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[4] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[5] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[6] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[7] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[8] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[9] =
                StringDecoder7.F("", (byte) 53, 70);
            encryptedStrings[10] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[11] =
                StringDecoder7.F("", (byte) 53, 70);
            encryptedStrings[12] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[13] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[14] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[15] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[16] =
                StringDecoder7.E("", (byte) 53, 69);
            encryptedStrings[17] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[18] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[19] =
                StringDecoder7.F("", (byte) 53, 70);
            encryptedStrings[20] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[21] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[22] =
                StringDecoder7.A("", (byte) 53, 65);
            encryptedStrings[23] =
                StringDecoder7.B("", (byte) 53, 66);
            encryptedStrings[24] =
                StringDecoder7.D("", (byte) 53, 68);
            encryptedStrings[25] =
                StringDecoder7.C("", (byte) 53, 67);
            encryptedStrings[26] =
                StringDecoder7.A("", (byte) 53, 65);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.A("", (byte) 53, 65);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.C("", (byte) 53, 67);
        }
      }
    } catch (Throwable thrown) {
      // Passes the original throwable up without wrapping, even when it is a checked exception
      // this method does not declare.
      rethrow(thrown);
    }
  }

  // Bootstrap for the string call sites: links them to the method named "a" below.
  private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
    // Resolves the named static method with a descriptor decoded through StringDecoder7, adapts it
    // to the requested call type with asType, and wraps it in a MutableCallSite.
    try {
      return new MutableCallSite(
          caller
              .findStatic(
                  RsaKeyUtil.class,
                  new String(new byte[]{ 97 }, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A("", (byte) 41, 65),
                      RsaKeyUtil.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure is reported with the requested name and type in the
      // message and the original exception as cause.
      throw new RuntimeException(
          StringDecoder7.F("", (byte) 41, 70)
              + name
              + StringDecoder7.C("", (byte) 41, 67)
              + type.toString(),
          e);
    }
  }

  /**
   * Parses X.509 encoded public key bytes with the shared key factory.
   */
  public static PublicKey parsePublicKey(byte[] publicKey) {
    try {
      X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKey);
      return rsaKeyFactory.generatePublic(x509EncodedKeySpec);
    } catch (InvalidKeySpecException e) {
      // A malformed encoding becomes an IllegalArgumentException with a fixed message.
      throw new IllegalArgumentException(invalidSpecText(invalidSpecIndex, invalidSpecKey));
    }
  }

  /**
   * BigInteger reads the bytes as a signed big-endian two's-complement number, so a leading byte
   * with its top bit set gives a negative result: {0xFF} is -1 and prints as "-1" in any radix. A
   * zero-length array throws NumberFormatException.
   */
  public static String bigIntegerToString(byte[] bytes) {
    return (new BigInteger(bytes)).toString(digestRadix);
  }

  /**
   * Builds a PEM-style text block for a key: begin marker, header suffix, MIME Base64 of
   * key.getEncoded(), body suffix, end marker, footer suffix, in that order.
   */
  public static String encodePem(Key key) {
    Pair<String, String> markers;
    // Null is rejected before any type checks.
    if (key == null) {
      throw new IllegalArgumentException(nullInputText(nullInputIndex, nullInputKey ^ nullInputKeyMask));
    } else {
      // PublicKey is tested first, so a key implementing both interfaces gets the public markers;
      // a key implementing neither is rejected.
      if (key instanceof PublicKey) {
        markers = publicKeyMarkers;
      } else {
        if (!(key instanceof PrivateKey)) {
          throw new IllegalArgumentException(
              unsupportedTypeText(unsupportedTypeIndex & unsupportedTypeIndexMask, unsupportedTypeKey));
        }

        markers = privateKeyMarkers;
      }

      // Line breaks inside the body come from mimeEncoder; the suffix texts frame it, and nothing
      // else is inserted between the parts.
      return ((String) markers.getFirst())
          + pemHeaderSuffixText(pemHeaderSuffixIndex, pemHeaderSuffixKey ^ pemHeaderSuffixKeyMask)
          + encodeBase64(key.getEncoded())
          + pemBodySuffixText(pemBodySuffixIndex & pemBodySuffixIndexMask, pemBodySuffixKey)
          + ((String) markers.getSecond())
          + pemFooterSuffixText(pemFooterSuffixIndex, pemFooterSuffixKey ^ pemFooterSuffixKeyMask);
    }
  }

  /**
   * Creates a generator for a decoded algorithm name, initializes it with the given size, and
   * returns one new pair per call.
   */
  public static KeyPair generateKeyPair(int size) {
    try {
      KeyPairGenerator keyGen =
          KeyPairGenerator.getInstance(keyPairAlgorithmText(keyPairAlgorithmIndex, keyPairAlgorithmKey ^ keyPairAlgorithmKeyMask));
      // An unsupported size is reported by the generator as an InvalidParameterException, which is
      // unchecked and not caught here.
      keyGen.initialize(size);
      return keyGen.generateKeyPair();
    } catch (NoSuchAlgorithmException e) {
      // A missing algorithm is wrapped with a fixed message and the original exception as cause.
      throw new RuntimeException(missingAlgorithmText(missingAlgorithmIndex, missingAlgorithmKey ^ missingAlgorithmKeyMask), e);
    }
  }

  /**
   * Output is wrapped into lines by the shared MIME encoder, which is what encodePem embeds.
   */
  public static String encodeBase64(byte[] bytes) {
    return mimeEncoder.encodeToString(bytes);
  }

  /**
   * Generic erasure means the cast to T is not checked, so t is thrown as itself; the
   * RuntimeException return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  // Resolved by name from createCallSite; decrypts encryptedStrings[id] once and caches the result.
  private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The long seed is combined with 52 and the same fixed constant used in loadEncryptedStrings,
    // so id picks the ciphertext and seed alone determines the key.
    long cipherKey = seed ^ 52L ^ 0x69e028c956847ecbL;
    // Decryption runs only on the first request for an id; later calls return the cached string.
    if (decodedStringCache[id] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory =
            SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A cipher or key factory lookup failure becomes a RuntimeException with a fixed message
        // and no cause.
        throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65));
      }

      // Same big-endian split of the key value into eight bytes as in loadEncryptedStrings.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (cipherKey >>> 56);

      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (cipherKey << i * 8 >>> 56);
      }

      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted, and read as UTF-8 before being cached.
      decodedStringCache[id] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
    }

    return decodedStringCache[id];
  }

  /**
   * The MIME decoder skips characters outside the Base64 alphabet, so line breaks in a PEM body do
   * not stop decoding.
   */
  public static byte[] decodeMimeBase64(String b64) {
    return Base64.getMimeDecoder().decode(b64);
  }

  /**
   * Returns the instance parsed at class initialization; it is not reloaded.
   */
  public static PublicKey getDefaultPublicKey() {
    return defaultPublicKey;
  }

  /**
   * Extracts and decodes the Base64 text between the first start marker and the first end marker
   * found after it.
   */
  public static byte[] decodeSegment(String content, Pair<String, String> markers) {
    int startIndex = content.indexOf(markers.getFirst());
    // indexOf returns -1 when the start marker is absent, which is reported as an error.
    if (startIndex < 0) {
      throw new IllegalArgumentException(missingStartText(missingStartIndex & missingStartIndexMask, missingStartKey));
    } else {
      int startTextLength = markers.getFirst().length();
      // The end search begins just past the start marker, so an end marker earlier in the text is
      // never matched; endOffset is then added to the found position.
      int endIndex = content.indexOf(markers.getSecond(), startIndex + startTextLength) + endOffset;
      // A missing end marker makes indexOf return -1, and the result after adding endOffset is
      // tested here.
      if (endIndex <= 0) {
        throw new IllegalArgumentException(missingEndText(missingEndIndex, missingEndKey));
      } else {
        // The body begins right after the start marker; for content "BEGINxyz" and start marker
        // "BEGIN" it starts at index 5.
        String keyPartBase64 = content.substring(startIndex + startTextLength, endIndex);
        return decodeMimeBase64(keyPartBase64);
      }
    }
  }

  /**
   * Digests, in order, the UTF-8 bytes of splitter, the secret, and the public key's encoding, and
   * renders the result with bigIntegerToString.
   */
  public static String hashWithKey(String splitter, byte[] secret, PublicKey publicKey) {
    try {
      MessageDigest digest = MessageDigest.getInstance(digestAlgorithmText(digestAlgorithmIndex, digestAlgorithmKey ^ digestAlgorithmKeyMask));
      // The three updates concatenate with no separators, so splitter "a" with secret "bc" hashes
      // the same as splitter "ab" with secret "c" for the same key.
      digest.update(splitter.getBytes(StandardCharsets.UTF_8));
      digest.update(secret);
      digest.update(publicKey.getEncoded());
      // The digest can start with a byte whose top bit is set, in which case the returned text
      // begins with a minus sign.
      return bigIntegerToString(digest.digest());
    } catch (NoSuchAlgorithmException e) {
      // A missing digest algorithm is raised as an AssertionError rather than a checked exception.
      throw new AssertionError(e);
    }
  }

  /**
   * Uses cell 0; on first use it links a call site through the bootstrap handle and stores either
   * the site or the LinkageError, then invokes the site's target with the index and key.
   */
  private static String stringConstantAText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(0);
    if (linker == null) {
      try {
        // keep uses compareAndSet, so when two threads link at once the first stored result wins
        // and both use it.
        linker = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        // A failed link is cached too, so every later call rethrows the same error from get.
        linker = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target's type to be exactly (int, long)String, which link checks
      // against stringCallType before the site is stored.
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      // Exceptions from the target propagate unchanged, checked or not.
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Resolves the bootstrap as a static method of this class with the shape from bootstrapType and
   * caches it in cell 1, which every text accessor shares.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinker linker = CallSiteLinker.cells.get(1);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(RsaKeyUtil.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        // Reflective lookup failures are mapped to the matching LinkageError before caching, so
        // get rethrows an Error.
        linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(1, null, error);
      }
    }
    // Throws the cached error if resolution failed; otherwise returns the handle.
    return (MethodHandle) linker.get();
  }

  /**
   * Shape of a call site bootstrap: (Lookup, String, MethodType) returning Object, matching
   * createCallSite.
   */
  private static MethodType bootstrapType() {
    Class<?> parameters[] = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Shape every text accessor target must have: (int, long) returning String.
   */
  private static MethodType stringCallType() {
    Class<?> parameters[] = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking pattern in cell 2; supplies stringConstantB.
   */
  private static String stringConstantBText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(2);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 3; supplies the begin text of publicKeyMarkers.
   */
  private static String publicBeginText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(3);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 4; supplies the end text of publicKeyMarkers.
   */
  private static String publicEndText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(4);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 5; supplies the begin text of privateKeyMarkers.
   */
  private static String privateBeginText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(5);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 6; supplies the end text of privateKeyMarkers.
   */
  private static String privateEndText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(6);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 7; supplies the message of keyFormatError.
   */
  private static String keyFormatText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(7);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 8; supplies the message of signError.
   */
  private static String signErrorText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(8);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 9; supplies the separator the MIME encoder puts between lines.
   */
  private static String lineSeparatorText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(9);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 10; supplies the algorithm for the shared key factory.
   */
  private static String keyFactoryAlgorithmText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(10);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 11; supplies the text given to BytesHelper.load for the default public key.
   */
  private static String defaultKeySourceText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(11);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 12; supplies the Cipher transformation used by cipherWithPrivateKey.
   */
  private static String cipherTransformationText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(12);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cells 13 and 14 supply the signData messages for no parts and for a security failure.
   */
  private static String signEmptyText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(13);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String signFailedText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(14);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cells 15 and 16 supply the verifySignature messages for no parts and for a security failure.
   */
  private static String verifyEmptyText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(15);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String verifyFailedText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(16);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 17; supplies the parsePublicKey message for a malformed encoding.
   */
  private static String invalidSpecText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(17);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cells 18 and 19 supply the encodePem messages for a null key and for an unsupported key type.
   */
  private static String nullInputText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(18);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String unsupportedTypeText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(19);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cells 20 to 22 supply the three suffix texts encodePem places after the begin marker, the body
   * and the end marker.
   */
  private static String pemHeaderSuffixText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(20);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String pemBodySuffixText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(21);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String pemFooterSuffixText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(22);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cells 23 and 24 supply the generateKeyPair algorithm and its failure message.
   */
  private static String keyPairAlgorithmText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(23);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(23, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String missingAlgorithmText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(24);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(24, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cells 25 and 26 supply the decodeSegment messages for a missing start or end marker.
   */
  private static String missingStartText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(25);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(25, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  private static String missingEndText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(26);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(26, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Cell 27; supplies the digest algorithm for hashWithKey.
   */
  private static String digestAlgorithmText(int arg0, long arg1) {
    CallSiteLinker linker = CallSiteLinker.cells.get(27);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(27, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
      } catch (LinkageError error) {
        linker = CallSiteLinker.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) linker.get()).getTarget().invokeExact(arg0, arg1);
    } catch (Throwable thrown) {
      throw CallSiteLinker.<RuntimeException>pass(thrown);
    }
  }

  /**
   * Write-once cache entry holding either a linked value or the LinkageError its linking raised,
   * shared across threads through the cells array.
   */
  private static final class CallSiteLinker {
    /**
     * Cells 0 to 27 are all used: cell 1 holds the bootstrap handle and each other cell holds one
     * accessor's call site.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(28);
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * Stores a new entry only if the cell is still empty, then returns whatever the cell holds,
     * which may be another thread's entry.
     */
    static CallSiteLinker keep(int id, Object value, LinkageError error) {
      cells.compareAndSet(id, null, new CallSiteLinker(value, error));
      return cells.get(id);
    }

    /**
     * Rethrows the stored error on every call, so a failed link never retries.
     */
    Object get() { if (error != null) { throw error; } return value; }

    /**
     * Invokes the bootstrap with (lookup, name, type), requires a CallSite whose target type
     * equals the requested type in args[2], and wraps non-Error failures in BootstrapMethodError.
     */
    static Object link(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) { throw new ClassCastException(); }
        // Without this check a mismatched target would only fail later at invokeExact with a less
        // specific error.
        if (!((CallSite) result).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
        return result;
      } catch (Error e) { throw e; }
      catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    /**
     * Requires a bootstrap taking at least two parameters with Lookup first, invokes it, and
     * passes the result through an identity handle for the class in args[2], so a result of the
     * wrong type fails the conversion.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) { throw e; }
      catch (Throwable t) { throw new BootstrapMethodError(t); }
    }

    /**
     * Maps a reflective exception to the LinkageError the JVM would raise: an existing
     * LinkageError cause is returned as is, otherwise IllegalAccessError, NoSuchMethodError or
     * NoSuchFieldError by type, defaulting to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException cause) {
      if (cause.getCause() instanceof LinkageError) { return (LinkageError) cause.getCause(); }
      LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) { result = new IllegalAccessError(cause.getMessage()); }
      if (cause instanceof NoSuchMethodException) { result = new NoSuchMethodError(cause.getMessage()); }
      if (cause instanceof NoSuchFieldException) { result = new NoSuchFieldError(cause.getMessage()); }
      // The cause is the exception's own cause when present, else the exception itself.
      result.initCause(cause.getCause() == null ? cause : cause.getCause());
      return result;
    }

    /**
     * Erasure makes the cast unchecked, so the throwable leaves unchanged while callers can write
     * throw pass(t).
     */
    @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
  }
}
