/*
 * Provides key helpers: parsing a public key from X.509 bytes, generating key pairs, signing and
 * verifying byte arrays, hashing a username, salt and key into a base-16 string, and writing a key
 * as MIME Base64 text between marker strings. The literals these helpers need, such as algorithm
 * names, messages, markers and a resource name, are held as encrypted Base64 in stringTable. They
 * are decrypted on first use by a, which the stringSite methods reach through call sites cached in
 * Linkage cells. The static block has to finish first, because it computes the index and key
 * fields, fills the table, then builds the constants, the key factory and the public key read from
 * the classpath.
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
 * All members are static, and class initialization reads and parses the public key resource, so a
 * missing or invalid resource makes the first use of the class fail with an initialization error.
 */
public class KeyPairCrypto {
  /**
   * The siteN fields feed stringSiteN: siteNArg is the table index, siteNArgMask is AND-ed into
   * it, and siteNSeed, alone or XOR-ed with siteNMask, is the long that a turns into the DES key;
   * all are assigned before first use.
   */
  private static int site9Arg;
  private static int site6Arg;
  private static int site13Arg;
  private static long site16Mask;
  private static int site23ArgMask;
  private static long site25Seed;
  private static long site7Seed;
  private static int site21Arg;
  private static int verifyStart;
  /**
   * Assigned and read only inside loadStringTable; method a builds its key from each call site's
   * long instead.
   */
  private static long keySeed;
  private static int site7Arg;
  private static long site19Seed;
  private static long site9Seed;
  private static long site14Seed;
  public static final String textOne;
  private static int site11Arg;
  private static int site2Arg;
  private static int longsStart;
  private static int site19ArgMask;
  private static int site26Arg;
  private static long site4Seed;
  private static int site3Arg;
  private static long site6Mask;
  /**
   * The public key parsed from a classpath resource during class initialization; getPublicKey
   * returns this one shared instance.
   */
  private static final PublicKey publicKey;
  private static int site14Arg;
  public static final GeneralSecurityException errorTwo;
  private static long site0Seed;
  private static int site12Arg;
  private static int site13ArgMask;
  private static long site18Seed;
  private static long site2Mask;
  private static long site5Seed;
  public static final Pair<String, String> pairTwo;
  private static int site21ArgMask;
  private static int site19Arg;
  private static long site0Mask;
  private static int stringTableSize;
  private static int site5Arg;
  private static long site12Seed;
  private static long site22Mask;
  private static int site22Arg;
  /**
   * Built once with a 76-character line length and a separator taken from stringSite8, and shared
   * by base64Encode.
   */
  private static final Base64.Encoder mimeEncoder;
  private static long site13Seed;
  private static final KeyFactory keyFactory;
  private static int mimeLineLength;
  private static int stringCacheSize;
  public static final Pair<String, String> pairOne;
  private static long site1Seed;
  private static long site17Seed;
  /**
   * stringTable holds the 27 encrypted Base64 entries and stringCache holds their decrypted text
   * at the same indexes, null until a decrypts them.
   */
  private static String[] stringTable;
  private static int site12ArgMask;
  private static int site15Arg;
  /**
   * Set in its declaration rather than in the static block; shifting zero either way stays 0, and
   * because this line comes before the static block it is set before stringSite17 can run.
   */
  private static int site17Arg = (0 >>> 70 | 0 << ~70 + 1) & ~0;
  private static int site1ArgMask;
  private static long site26Mask;
  private static int site20Arg;
  private static int site20ArgMask;
  /**
   * A shared zero-length array, its length being emptyBytesLength, which works out to 0.
   */
  public static final byte[] emptyBytes;
  private static long site26Seed;
  private static int site24Arg;
  private static int bytesPerLong;
  private static int radix;
  private static long site2Seed;
  private static int endMarkerOffset;
  private static long site15Seed;
  private static int site18Arg;
  private static int site14ArgMask;
  private static long site17Mask;
  private static long site24Seed;
  private static int cipherMode;
  private static int site23Arg;
  private static long site21Seed;
  private static long site20Seed;
  private static long site10Seed;
  private static int site4Arg;
  public static final GeneralSecurityException errorOne;
  private static int signStart;
  public static final String textTwo;
  private static long site24Mask;
  private static long site11Mask;
  private static long site9Mask;
  private static long site11Seed;
  private static int emptyBytesLength;
  private static String[] stringCache;
  private static int site0Arg;
  private static int site10Arg;
  private static long site16Seed;
  private static int site16Arg;
  private static long site10Mask;
  private static int site8Arg;
  private static long site22Seed;
  private static long site23Seed;
  private static int site25Arg;
  private static long site8Mask;
  private static int site1Arg;
  private static long site3Seed;
  private static long site18Mask;
  private static long site6Seed;
  private static long site8Seed;

  static {
      site17Seed = Long.reverse(-2872426125916661641L);
      site17Mask = Long.reverse(2017612633061982208L);
      verifyStart = Integer.reverse(0);
      // x >>> n | x << -n is a rotation, because Java keeps only the low five bits of an int shift
      // distance: 1073741824 is 1 << 30, so the right shift by 30 gives 1 and the left shift by 2
      // pushes the bit out, making site18Arg 1.
      site18Arg = (1073741824 >>> 158 | 1073741824 << ~158 + 1) & ~0;
      site18Seed = Long.reverse(-2872426125916661641L);
      site18Mask = Long.reverse(2017612633061982208L);
      site15Arg = (2048 >>> 234 | 2048 << ~234 + 1) & ~0;
      site15Seed = Long.reverse(-4313578006675220361L);
      signStart = 0 >>> 209 | 0 << -209;
      site16Arg = (196608 >>> 112 | 196608 << -112) & ~0;
      site16Seed = Long.reverse(-2872426125916661641L);
      site16Mask = Long.reverse(2017612633061982208L);
      // 1 >>> 93 shifts by 29 to 0 and 1 << -93 shifts by 3 to 8, the byte size of a long that
      // longsToBytes allocates per value.
      bytesPerLong = (1 >>> 93 | 1 << -93) & ~0;
      longsStart = 0 >>> 104 | 0 << -104;
      site13Arg = Integer.reverse(536870912);
      // -1 >>> 251 gives 31 and -1 << -251 gives 0xFFFFFFE0, so the mask is -1; the other ArgMask
      // fields also reduce to -1, so the AND at each call leaves the index unchanged.
      site13ArgMask = (-1 >>> 251 | -1 << -251) & ~0;
      site13Seed = Long.reverse(-4313578006675220361L);
      // 8388608 is 1 << 23, so the right shift by 23 gives 1 and the left shift by 9 overflows to
      // 0; extractEncoded adds this 1 to the end-marker position.
      endMarkerOffset = (8388608 >>> 151 | 8388608 << -151) & ~0;
      site14Arg = Integer.reverse(-1610612736);
      site14ArgMask = (-1 >>> 147 | -1 << -147) & ~0;
      site14Seed = Long.reverse(-4313578006675220361L);
      site22Arg = (768 >>> 71 | 768 << ~71 + 1) & ~0;
      site22Seed = Long.reverse(-2872426125916661641L);
      site22Mask = Long.reverse(2017612633061982208L);
      site23Arg = 229376 >>> 15 | 229376 << -15;
      site23ArgMask = Integer.reverse(-1);
      site23Seed = Long.reverse(-4313578006675220361L);
      site24Arg = 4 >>> 191 | 4 << -191;
      site24Seed = Long.reverse(-2872426125916661641L);
      site24Mask = Long.reverse(2017612633061982208L);
      site25Arg = (37748736 >>> 182 | 37748736 << -182) & ~0;
      site25Seed = Long.reverse(-4313578006675220361L);
      site26Arg = (671088640 >>> 186 | 671088640 << ~186 + 1) & ~0;
      site26Seed = Long.reverse(-2872426125916661641L);
      site26Mask = Long.reverse(2017612633061982208L);
      site21Arg = Integer.reverse(-805306368);
      site21ArgMask = -1 >>> 158 | -1 << ~158 + 1;
      site21Seed = Long.reverse(-4313578006675220361L);
      site19Arg = 1610612736 >>> 91 | 1610612736 << -91;
      site19ArgMask = Integer.reverse(-1);
      site19Seed = Long.reverse(-4313578006675220361L);
      site20Arg = -2147483642 >>> 255 | -2147483642 << -255;
      site20ArgMask = Integer.reverse(-1);
      site20Seed = Long.reverse(-4313578006675220361L);
      // 262144 is 1 << 18, so the right shift by 14 gives 16, and toBigIntString prints in base
      // 16.
      radix = 262144 >>> 78 | 262144 << ~78 + 1;
      site12Arg = Integer.reverse(1879048192);
      site12ArgMask = Integer.reverse(-1);
      site12Seed = Long.reverse(-4313578006675220361L);
      // 64 >>> 5 gives 2 and the left shift by 27 gives 0; 2 is the value of Cipher.DECRYPT_MODE,
      // which rsaEncrypt passes to init.
      cipherMode = (64 >>> 197 | 64 << ~197 + 1) & ~0;
      site11Arg = Integer.reverse(-268435456);
      site11Seed = Long.reverse(-2872426125916661641L);
      site11Mask = Long.reverse(2017612633061982208L);
      // 216 >>> 3 gives 27, and stringTableSize reverses 0xD8000000 (bits 31, 30, 28 and 27) to
      // bits 4, 3, 1 and 0, also 27, so cache and table have one slot per entry.
      stringCacheSize = 216 >>> 67 | 216 << -67;
      stringTableSize = Integer.reverse(-671088640);
      site0Arg = (65536 >>> 140 | 65536 << -140) & ~0;
      site0Seed = Long.reverse(-2872426125916661641L);
      site0Mask = Long.reverse(2017612633061982208L);
      site1Arg = 139264 >>> 109 | 139264 << -109;
      site1ArgMask = Integer.reverse(-1);
      site1Seed = Long.reverse(-4313578006675220361L);
      site2Arg = (589824 >>> 239 | 589824 << -239) & ~0;
      site2Seed = Long.reverse(-2872426125916661641L);
      site2Mask = Long.reverse(2017612633061982208L);
      site3Arg = 9961472 >>> 51 | 9961472 << -51;
      site3Seed = Long.reverse(-4313578006675220361L);
      site4Arg = 640 >>> 165 | 640 << ~165 + 1;
      site4Seed = Long.reverse(-4313578006675220361L);
      site5Arg = 84 >>> 98 | 84 << ~98 + 1;
      site5Seed = Long.reverse(-4313578006675220361L);
      site6Arg = -1073741822 >>> 253 | -1073741822 << ~253 + 1;
      site6Seed = Long.reverse(-2872426125916661641L);
      site6Mask = Long.reverse(2017612633061982208L);
      site7Arg = -1073741819 >>> 190 | -1073741819 << ~190 + 1;
      site7Seed = Long.reverse(-4313578006675220361L);
      emptyBytesLength = 0 >>> 160 | 0 << ~160 + 1;
      // 2490368 is 0x260000, so the right shift by 15 gives 76, a multiple of 4 as getMimeEncoder
      // needs for whole lines.
      mimeLineLength = 2490368 >>> 111 | 2490368 << -111;
      site8Arg = (805306368 >>> 25 | 805306368 << ~25 + 1) & ~0;
      site8Seed = Long.reverse(-2872426125916661641L);
      site8Mask = Long.reverse(2017612633061982208L);
      site9Arg = Integer.reverse(-1744830464);
      site9Seed = Long.reverse(-2872426125916661641L);
      site9Mask = Long.reverse(2017612633061982208L);
      site10Arg = Integer.reverse(1476395008);
      site10Seed = Long.reverse(-2872426125916661641L);
      site10Mask = Long.reverse(2017612633061982208L);
      // The arrays must exist and loadStringTable must have run before any stringSite call below,
      // because a reads both arrays.
      stringCache = new String[stringCacheSize];
      stringTable = new String[stringTableSize];
      loadStringTable();
      // Each constant from here decrypts one table entry; 65536 >>> 12 is 16, so textTwo comes
      // from entry 16.
      textTwo = stringSite0(site0Arg, site0Seed ^ site0Mask);
      // 139264 >>> 13 is 17 and the mask is -1, so textOne comes from entry 17.
      textOne = stringSite1(site1Arg & site1ArgMask, site1Seed);
      pairOne = Pair.of(stringSite2(site2Arg, site2Seed ^ site2Mask), stringSite3(site3Arg, site3Seed));
      pairTwo = Pair.of(stringSite4(site4Arg, site4Seed), stringSite5(site5Arg, site5Seed));
      errorOne = new GeneralSecurityException(stringSite6(site6Arg, site6Seed ^ site6Mask));
      errorTwo = new GeneralSecurityException(stringSite7(site7Arg, site7Seed));
      emptyBytes = new byte[emptyBytesLength];
      // getMimeEncoder rejects a separator that contains Base64 alphabet characters with
      // IllegalArgumentException, which would abort class initialization.
      mimeEncoder = Base64.getMimeEncoder(mimeLineLength, stringSite8(site8Arg, site8Seed ^ site8Mask).getBytes(StandardCharsets.UTF_8));

      try {
          // keyFactory must be assigned before the publicKey step below, because parsePublicKey
          // reads it.
          keyFactory = KeyFactory.getInstance(stringSite9(site9Arg, site9Seed ^ site9Mask));
      } catch (NoSuchAlgorithmException e) {
          throw new RuntimeException(e);
      }

      try {
          // An IOException or NullPointerException while opening or reading the resource becomes a
          // RuntimeException, and an invalid key throws IllegalArgumentException from
          // parsePublicKey; both fail class initialization.
          publicKey = parsePublicKey(EmbeddedResources.readAllBytes(EmbeddedResources.openClasspathResource(stringSite10(site10Arg,
                  site10Seed ^ site10Mask))));
      } catch (IOException | NullPointerException e) {
          throw new RuntimeException(e);
      }
  }

  public static PublicKey getPublicKey() {
    return publicKey;
  }

  /**
   * Feeds the username as UTF-8, then the salt, then the key's encoded form into one digest, so
   * reordering these calls changes every fingerprint; toBigIntString then prints the hash as a
   * signed base-16 number.
   */
  public static String fingerprint(final String username, final byte[] salt, final PublicKey publicKey) {
    try {
      final MessageDigest digest = MessageDigest.getInstance(stringSite11(site11Arg, site11Seed ^ site11Mask));
      digest.update(username.getBytes(StandardCharsets.UTF_8));
      digest.update(salt);
      digest.update(publicKey.getEncoded());
      return toBigIntString(digest.digest());
    } catch (final NoSuchAlgorithmException shouldBePossible) {
      // The message digest algorithm name comes from the table, so a missing algorithm is treated
      // as impossible and raised as an AssertionError.
      throw new AssertionError(shouldBePossible);
    }
  }

  /**
   * Writes each value as eight big-endian bytes, for example longsToBytes(1L, 2L) gives sixteen
   * bytes ending in 01 and 02 at indexes 7 and 15; no values give an empty array.
   */
  public static byte[] longsToBytes(long... values) {
    ByteBuffer byteBuffer = ByteBuffer.allocate(bytesPerLong * values.length).order(ByteOrder.BIG_ENDIAN);

    long[] longs = values;
    int count = longs.length;
    for (int index = longsStart; index < count; index++) {
      byteBuffer.putLong(longs[index]);
    }

    return byteBuffer.array();
  }

  /**
   * Initializes the cipher named by entry 14 with cipherMode, which is 2 (Cipher.DECRYPT_MODE),
   * and the pair's private key, then processes the whole token in one doFinal.
   */
  public static byte[] rsaEncrypt(final KeyPair keyPair, final byte[] decryptedToken)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    final Cipher cipher = Cipher.getInstance(stringSite12(site12Arg & site12ArgMask, site12Seed));
    cipher.init(cipherMode, keyPair.getPrivate());
    return cipher.doFinal(decryptedToken);
  }

  /**
   * Output is broken into 76-character lines joined by the separator given to mimeEncoder.
   */
  public static String base64Encode(final byte[] src) {
    return mimeEncoder.encodeToString(src);
  }

  // Bootstrap for the string call sites: binds them to the decrypting method "a".
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Finds the static method named by the single byte 97, which is 'a', with a descriptor
      // decoded by StringDecoder7, and asType adapts it to the type requested by the call site;
      // the name argument appears only in the error message.
      return new MutableCallSite(lookup.findStatic(KeyPairCrypto.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 33, 70),
              KeyPairCrypto.class.getClassLoader())).asType(type));
    } catch (final Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException that keeps the original
      // exception as its cause.
      throw new RuntimeException(StringDecoder7.C("", (byte) 33, 67) + name
          + StringDecoder7.A("", (byte) 33, 65) + type.toString(), e);
    }
  }

  // Fills the table of encrypted strings that "a" decrypts on demand.
  private static void loadStringTable() {
    try {
      // The key bits are keySeed XOR a constant, and init is given mode 2, decryption, with an
      // eight-byte zero IV; the table entries themselves come from StringDecoder7.
      keySeed = -1289730978714434533L;
      long keyBits = keySeed ^ 0xe266ff1e7ebce38L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The most significant byte goes first: for 0x0102030405060708L, step i shifts left by 8·i
      // and keeps the top eight bits, giving 01 through 08.
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      // passes is 1, so the loop runs once and case 0 fills entries 0 to 26, all 27 slots of
      // stringTable.
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            stringTable[0] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[1] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[2] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[3] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[4] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[5] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[6] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[7] = StringDecoder7.C("", (byte) 112, 67);
            stringTable[8] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[9] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[10] = StringDecoder7.B("", (byte) 112, 66);
            stringTable[11] = StringDecoder7.C("", (byte) 112, 67);
            stringTable[12] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[13] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[14] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[15] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[16] = StringDecoder7.B("", (byte) 112, 66);
            stringTable[17] = StringDecoder7.C("", (byte) 112, 67);
            stringTable[18] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[19] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[20] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[21] = StringDecoder7.C("", (byte) 112, 67);
            stringTable[22] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[23] = StringDecoder7.C("", (byte) 112, 67);
            stringTable[24] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[25] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[26] = StringDecoder7.E("", (byte) 112, 69);
            break;
          case 1:
            stringTable[0] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[1] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[2] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[3] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[4] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[5] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[6] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[7] = StringDecoder7.B("", (byte) 112, 66);
            stringTable[8] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[9] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[10] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[11] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[12] = StringDecoder7.B("", (byte) 112, 66);
            stringTable[13] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[14] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[15] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[16] = StringDecoder7.B("", (byte) 112, 66);
            stringTable[17] = StringDecoder7.F("", (byte) 112, 70);
            stringTable[18] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[19] = StringDecoder7.C("", (byte) 112, 67);
            stringTable[20] = StringDecoder7.D("", (byte) 112, 68);
            stringTable[21] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[22] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[23] = StringDecoder7.E("", (byte) 112, 69);
            stringTable[24] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[25] = StringDecoder7.A("", (byte) 112, 65);
            stringTable[26] = StringDecoder7.D("", (byte) 112, 68);
            break;
          case 2:
            stringTable[0] = StringDecoder7.D("", (byte) 112, 68);
            break;
          case 4:
            stringTable[0] = StringDecoder7.C("", (byte) 112, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow throws the caught Throwable as it is, so a checked exception leaves the static
      // block with its own type.
      throw rethrow(thrown);
    }
  }

  /**
   * The MIME decoder ignores line separators and characters outside the Base64 alphabet, so text
   * produced by base64Encode decodes without stripping line breaks first.
   */
  public static byte[] base64Decode(final String src) {
    return Base64.getMimeDecoder().decode(src);
  }

  /**
   * Decodes the Base64 found between the first marker and the second; for a start marker of length
   * 10 at index 0 and an end marker found at 50, the decoded substring runs from 10 to 51, so it
   * includes the end marker's first character.
   */
  public static byte[] extractEncoded(final String mimeText, final Pair<String, String> markers) {
    final int startIndex = mimeText.indexOf(markers.getFirst());
    // A text without the start marker fails with the message from entry 13.
    if (startIndex < 0) {
      throw new IllegalArgumentException(stringSite13(site13Arg & site13ArgMask, site13Seed));
    }
    final int markerLength = markers.getFirst().length();
    // The end marker is searched only after the start marker, so identical markers are not matched
    // at the same spot; if it is missing, indexOf returns -1 and adding endMarkerOffset makes 0.
    final int endIndex = mimeText.indexOf(markers.getSecond(), markerLength + startIndex) + endMarkerOffset;
    // The 0 from a missing end marker lands here and is reported with the message from the table;
    // a found marker always gives a positive index.
    if (endIndex <= 0) {
      throw new IllegalArgumentException(stringSite14(site14Arg & site14ArgMask, site14Seed));
    }
    return base64Decode(mimeText.substring(startIndex + markerLength, endIndex));
  }

  /**
   * At least one array is required; the arrays are fed to the signature in order, so signing a, b
   * gives a different result from signing b, a.
   */
  public static byte[] sign(final String signatureAlgorithm, final PrivateKey privateKey, final byte[]... params) {
    if (params.length == 0) {
      throw new IllegalArgumentException(stringSite15(site15Arg, site15Seed));
    } else {
      Signature signature;
      try {
        signature = Signature.getInstance(signatureAlgorithm);
        signature.initSign(privateKey);
        byte[][] values = params;
        int count = values.length;

        // signStart is 0, so every given array is included.
        for (int index = signStart; index < count; ++index) {
          byte[] param = values[index];
          signature.update(param);
        }

        return signature.sign();
      } catch (GeneralSecurityException e) {
        // An unknown algorithm or unusable key surfaces only as an IllegalArgumentException with a
        // message from the table; the caught exception is not attached to it.
        throw new IllegalArgumentException(stringSite16(site16Arg, site16Seed ^ site16Mask));
      }
    }
  }

  /**
   * Feeds the arrays in the same order that sign used and returns false for a signature that does
   * not match; the arrays must be passed in that same order.
   */
  public static boolean verify(final String signatureAlgorithm, final PublicKey publicKey, final byte[] signatureBytes, final byte[]... params) {
    if (params.length == 0) {
      throw new IllegalArgumentException(stringSite17(site17Arg, site17Seed ^ site17Mask));
    } else {
      Signature signature;
      try {
        signature = Signature.getInstance(signatureAlgorithm);
        signature.initVerify(publicKey);
        byte[][] values = params;
        int count = values.length;

        // verifyStart is 0, so every given array is checked.
        for (int index = verifyStart; index < count; ++index) {
          byte[] param = values[index];
          signature.update(param);
        }

        // Signature.verify can also throw SignatureException for badly encoded signature bytes;
        // that is a GeneralSecurityException and so becomes the IllegalArgumentException below.
        return signature.verify(signatureBytes);
      } catch (GeneralSecurityException e) {
        throw new IllegalArgumentException(stringSite18(site18Arg, site18Seed ^ site18Mask));
      }
    }
  }

  /**
   * The algorithm name comes from entry 20 of the table; size goes straight to initialize, where a
   * size the provider rejects throws InvalidParameterException, which is not caught here.
   */
  public static KeyPair generateKeyPair(int size) {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance(stringSite19(site19Arg & site19ArgMask, site19Seed));
      generator.initialize(size);
      return generator.generateKeyPair();
    } catch (NoSuchAlgorithmException exception) {
      throw new RuntimeException(stringSite20(site20Arg & site20ArgMask, site20Seed), exception);
    }
  }

  /**
   * Expects DER bytes in the X.509 SubjectPublicKeyInfo layout and uses the shared keyFactory, so
   * it can only run after class initialization has set that factory.
   */
  public static PublicKey parsePublicKey(final byte[] publicKeyDer) {
    try {
      return keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyDer));
    } catch (final InvalidKeySpecException e) {
      throw new IllegalArgumentException(stringSite21(site21Arg & site21ArgMask, site21Seed));
    }
  }

  /**
   * Chooses pairOne markers for a public key and pairTwo for a private key, and rejects null or
   * any other Key type with an IllegalArgumentException.
   */
  public static String encodeKey(final Key key) {
    if (key == null) {
      throw new IllegalArgumentException(stringSite22(site22Arg, site22Seed ^ site22Mask));
    } else {
      Pair keyType;
      if (key instanceof PublicKey) {
        keyType = pairOne;
      } else {
        if (!(key instanceof PrivateKey)) {
          throw new IllegalArgumentException(stringSite23(site23Arg & site23ArgMask, site23Seed));
        }

        keyType = pairTwo;
      }

      // Builds the text as opening marker, table text, MIME Base64 of the encoded key, table text,
      // closing marker and a final table text, so extractEncoded can locate the Base64 again
      // between pairs of markers.
      return keyType.getFirst() + stringSite24(site24Arg, site24Seed ^ site24Mask) + base64Encode(key.getEncoded())
          + stringSite25(site25Arg, site25Seed) + keyType.getSecond() + stringSite26(site26Arg, site26Seed ^ site26Mask);
    }
  }

  /**
   * new BigInteger treats the bytes as signed two's complement: {0x01, 0x00} prints as 100,
   * {(byte) 0xFF} as -1, and an empty array throws NumberFormatException.
   */
  public static String toBigIntString(final byte[] src) {
    return new BigInteger(src).toString(radix);
  }

  // Decrypts the string table entry at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // XOR with 0x38 and the constant turns the call site's long into the DES key bits; they are
    // computed on every call but used only when the entry is not cached.
    long keyBits = key ^ 0x38L ^ 0xe266ff1e7ebce38L;
    // Decryption runs only while the cache slot is null, so later calls for the same index return
    // the stored string; an index outside 0 to 26 throws ArrayIndexOutOfBoundsException.
    if (stringCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain the cipher or key factory becomes a RuntimeException whose message
        // comes from StringDecoder7.
        throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64 decoding, decryption in mode 2 with the zero IV, and UTF-8 decoding run in that
      // order; a padding or block-size error leaves as the declared checked exception.
      stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
    }
    return stringCache[index];
  }

  /**
   * Because T is erased, the cast does no checking and the Throwable is thrown unchanged; the
   * return type lets callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses cell 0 for the call site behind textTwo; the first call links it through the bootstrap
   * handle and keeps either the site or the LinkageError, which get rethrows on every later call.
   */
  private static String stringSite0(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs exactly (int, long) returning String; Linkage.site has already checked
      // that the target's type equals siteType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Caches in cell 1 the handle of this class's static method with bootstrapType's signature,
   * shared by every stringSite method; a ReflectiveOperationException is converted by
   * Linkage.failure and cached as a LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(KeyPairCrypto.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The (int, long) String type that each call site target is checked against and invoked with.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cell 2, used for textOne.
   */
  private static String stringSite1(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 3, used for the first marker of pairOne, which encodeKey uses for public keys.
   */
  private static String stringSite2(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 4, used for the second marker of pairOne.
   */
  private static String stringSite3(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 5, used for the first marker of pairTwo, which encodeKey uses for private keys.
   */
  private static String stringSite4(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 6, used for the second marker of pairTwo.
   */
  private static String stringSite5(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 7, used for the message of errorOne.
   */
  private static String stringSite6(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 8, used for the message of errorTwo.
   */
  private static String stringSite7(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 9, used for the line separator given to mimeEncoder.
   */
  private static String stringSite8(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 10, used for the algorithm name of keyFactory.
   */
  private static String stringSite9(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 11, used for the classpath resource name that publicKey is read from.
   */
  private static String stringSite10(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 12, used for the digest algorithm name in fingerprint.
   */
  private static String stringSite11(int index, long key) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 13, used for the cipher name in rsaEncrypt, which reads table entry 14.
   */
  private static String stringSite12(int index, long key) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 14, used for the message when extractEncoded finds no start marker.
   */
  private static String stringSite13(int index, long key) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 15, used for the message when extractEncoded finds no end marker.
   */
  private static String stringSite14(int index, long key) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 16, used for the message when sign gets no arrays.
   */
  private static String stringSite15(int index, long key) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 17, used for the message when sign hits a GeneralSecurityException.
   */
  private static String stringSite16(int index, long key) {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 18, used for the message when verify gets no arrays; its index is site17Arg, which is 0.
   */
  private static String stringSite17(int index, long key) {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 19, used for the message when verify hits a GeneralSecurityException.
   */
  private static String stringSite18(int index, long key) {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 20, used for the algorithm name in generateKeyPair.
   */
  private static String stringSite19(int index, long key) {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null) {
      try {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 21, used for the message when generateKeyPair cannot find its algorithm.
   */
  private static String stringSite20(int index, long key) {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null) {
      try {
        linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 22, used for the message when parsePublicKey gets an invalid key spec.
   */
  private static String stringSite21(int index, long key) {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null) {
      try {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 23, used for the message when encodeKey is given null.
   */
  private static String stringSite22(int index, long key) {
    Linkage linked = Linkage.cells.get(23);
    if (linked == null) {
      try {
        linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 24, used for the message when encodeKey is given a key that is neither public nor
   * private.
   */
  private static String stringSite23(int index, long key) {
    Linkage linked = Linkage.cells.get(24);
    if (linked == null) {
      try {
        linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 25, used for the text that encodeKey places between the opening marker and the Base64.
   */
  private static String stringSite24(int index, long key) {
    Linkage linked = Linkage.cells.get(25);
    if (linked == null) {
      try {
        linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 26, used for the text that encodeKey places between the Base64 and the closing marker.
   */
  private static String stringSite25(int index, long key) {
    Linkage linked = Linkage.cells.get(26);
    if (linked == null) {
      try {
        linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 27, the last cell, used for the text that ends encodeKey's output.
   */
  private static String stringSite26(int index, long key) {
    Linkage linked = Linkage.cells.get(27);
    if (linked == null) {
      try {
        linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Caches linked call sites and handles, or the error raised while linking them.
  private static final class Linkage {
    /**
     * Cell 0 belongs to stringSite0, cell 1 to the bootstrap handle, and cells 2 to 27 to
     * stringSite1 through stringSite26, so the array needs exactly 28 cells.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet stores only into an empty cell, so when threads link at once the first entry
     * stored wins, and every caller returns that entry, not necessarily its own.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A kept error is thrown again on each call, so a failed link fails the same way every time
     * instead of being retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type, and accepts only a CallSite whose target
     * type equals arguments[2]; an Error passes through unchanged and any other Throwable becomes
     * a BootstrapMethodError.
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
     * Requires at least two parameters with a Lookup first, invokes the handle, and passes the
     * result through an identity handle typed by the class in arguments[2], which converts it to
     * that class.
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
     * A LinkageError cause is returned as it is; otherwise the error type matching the exception
     * is chosen, defaulting to IncompatibleClassChangeError, with the cause set to the original
     * cause or the exception itself.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same erased-generic rethrow as rethrow, used by the stringSite methods to pass on whatever
     * the target throws.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
