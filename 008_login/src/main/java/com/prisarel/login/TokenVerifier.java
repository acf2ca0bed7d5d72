package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class TokenVerifier extends BaseLoginModule {
  private static long longAlgorithmKeyB;
  private static long bootKeyB;
  private static long separatorKeyB;
  private static int nameMismatchResult;
  private static int saltIndex;
  private static int nameIndex;
  private static long algorithmKeyB;
  private static long prefixKeyB;
  private static int combinePrefixIndex;
  private static long saltMarkerKeyB;
  private static long combinePrefixKeyA;
  private static long wrapKeyA;
  private static int wrapIndex;
  private static int errorIndex;
  private static int saltLength;
  private static int innerSaltIndex;
  private static long combineInnerKeyA;
  private static long middleKeyA;
  private static long innerSeparatorKey;
  private static int algorithmIndex;
  private static long saltedAlgorithmKey;
  private static long saltMarkerKeyA;
  private static long longAlgorithmKeyA;
  private static long separatorKeyA;
  private static int encodedSize;
  private static long keySeed;
  private static long nameKey;
  private static int longPartCount;
  private static long combineOuterKeyA;
  private static int nameIndexA;
  private static String[] decoded;
  private static long combineSuffixKey;
  private static long combineOuterKeyB;
  private static long combineInnerKeyB;
  private static long prefixKeyA;
  private static long algorithmKeyA;
  private static long bootKeyA;
  private static int saltMarkerIndex;
  private static long wrapKeyB;
  private static int prefixIndex;
  private static final String initialString;
  private static int innerSeparatorIndex;
  private static String[] encoded;
  private static long middleKeyB;
  private static int hashIndex;
  private static int separatorIndex = Integer.reverse(0);
  private static int bootIndex;
  private static int combineSuffixIndex;
  private static int nameIndexB;
  private static int saltedAlgorithmIndex;
  private static long errorKey;
  private static long combinePrefixKeyB;
  private static int longAlgorithmIndex;
  private static int combineInnerIndex;
  private static int combineOuterIndex;
  private static int innerPartCount;
  private static int cacheSize;
  private static int shortPartCount;
  private static int lengthMismatchResult;
  private static int innerHeadIndex;
  private static int middleIndex;

  static {
    // Most keys are stored as two halves, and each use passes the XOR of a pair, or a single key,
    // along with a slot index. The index picks which table entry a decrypts.
    separatorKeyA = Long.reverse(-2276801443005642602L);
    separatorKeyB = Long.reverse(5044031582654955520L);
    // Shift counts are taken mod 32, so 185 acts as 25 and ~185+1 (that is, -185) acts as 7.
    // 100663296 is 3 << 25, so the right shift gives 3 and the left shift overflows to 0, making
    // shortPartCount 3. Integer.reverse(536870912) moves bit 29 to bit 2, so longPartCount is 4.
    // These match cases 3 and 4 in verifyToken.
    shortPartCount = 100663296 >>> 185 | 100663296 << ~185 + 1;
    longPartCount = Integer.reverse(536870912);
    // Both mismatch results are 0, so verifyToken returns false for a bad part count or a wrong
    // name.
    lengthMismatchResult = Integer.reverse(0);
    // nameIndex and nameIndexA & nameIndexB both come to 1, and hashIndex below comes to 2.
    // saltIndex comes to 3, the fourth part of a four-part token.
    nameIndex = Integer.reverse(Integer.MIN_VALUE);
    nameIndexA = (2 >>> 65 | 2 << -65) & ~0;
    nameIndexB = (-1 >>> 48 | -1 << -48) & ~0;
    nameKey = Long.reverse(-6456141897205462890L);
    nameMismatchResult = Integer.reverse(0);
    algorithmIndex = (33554432 >>> 24 | 33554432 << ~24 + 1) & ~0;
    algorithmKeyA = Long.reverse(-2276801443005642602L);
    algorithmKeyB = Long.reverse(5044031582654955520L);
    hashIndex = Integer.reverse(1073741824);
    innerSeparatorIndex = (1572864 >>> 19 | 1572864 << -19) & ~0;
    innerSeparatorKey = Long.reverse(-6456141897205462890L);
    // innerPartCount is 2 and innerSaltIndex is 1. So when a three-part token's inner split yields
    // two pieces, the salt comes from the second piece.
    innerPartCount = (134217728 >>> 26 | 134217728 << -26) & ~0;
    innerSaltIndex = (8388608 >>> 151 | 8388608 << -151) & ~0;
    saltedAlgorithmIndex = Integer.reverse(536870912);
    saltedAlgorithmKey = Long.reverse(-6456141897205462890L);
    saltMarkerIndex = Integer.reverse(-1610612736);
    saltMarkerKeyA = Long.reverse(-2276801443005642602L);
    saltMarkerKeyB = Long.reverse(5044031582654955520L);
    innerHeadIndex = Integer.reverse(0);
    prefixIndex = 98304 >>> 110 | 98304 << -110;
    prefixKeyA = Long.reverse(-2276801443005642602L);
    prefixKeyB = Long.reverse(5044031582654955520L);
    middleIndex = Integer.reverse(-536870912);
    middleKeyA = Long.reverse(-2276801443005642602L);
    middleKeyB = Long.reverse(5044031582654955520L);
    saltIndex = (196608 >>> 208 | 196608 << ~208 + 1) & ~0;
    longAlgorithmIndex = Integer.reverse(268435456);
    longAlgorithmKeyA = Long.reverse(-2276801443005642602L);
    longAlgorithmKeyB = Long.reverse(5044031582654955520L);
    errorIndex = Integer.reverse(-1879048192);
    errorKey = Long.reverse(-6456141897205462890L);
    // saltLength comes to 24. 12288 is 3 << 12, and the shift by 201 acts as 9, which gives 3 <<
    // 3. The left shift overflows to 0.
    saltLength = 12288 >>> 201 | 12288 << -201;
    combinePrefixIndex = Integer.reverse(1342177280);
    combinePrefixKeyA = Long.reverse(-2276801443005642602L);
    combinePrefixKeyB = Long.reverse(5044031582654955520L);
    combineOuterIndex = 90112 >>> 173 | 90112 << -173;
    combineOuterKeyA = Long.reverse(-2276801443005642602L);
    combineOuterKeyB = Long.reverse(5044031582654955520L);
    combineInnerIndex = Integer.reverse(805306368);
    combineInnerKeyA = Long.reverse(-2276801443005642602L);
    combineInnerKeyB = Long.reverse(5044031582654955520L);
    combineSuffixIndex = Integer.reverse(-1342177280);
    combineSuffixKey = Long.reverse(-6456141897205462890L);
    wrapIndex = (1879048192 >>> 123 | 1879048192 << -123) & ~0;
    wrapKeyA = Long.reverse(-2276801443005642602L);
    wrapKeyB = Long.reverse(5044031582654955520L);
    // Both tables hold 16 entries, and every slot index set above falls in 0..15, with bootIndex
    // at 15. A larger index throws ArrayIndexOutOfBoundsException in a.
    cacheSize = Integer.reverse(134217728);
    encodedSize = Integer.reverse(134217728);
    bootIndex = Integer.reverse(-268435456);
    bootKeyA = Long.reverse(-2276801443005642602L);
    bootKeyB = Long.reverse(5044031582654955520L);
    // Order matters here. Both arrays must exist and be filled before the first string is
    // resolved, because a reads encoded and writes decoded. Moving the initialString line above
    // these would fail class initialization.
    decoded = new String[cacheSize];
    encoded = new String[encodedSize];
    loadEncodedStrings();
    initialString = resolveString0(bootIndex, bootKeyA ^ bootKeyB);
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void loadEncodedStrings() {
    try {
      // keySeed gets its value here, so it is set only after this method has run.
      keySeed = 7571309299020129799L;
      long key = keySeed ^ 0x23d64a60f6d02047L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (40 + 43), (byte) (17 + 30),
          (byte) (4 + 63), (byte) (19 + 47), (byte) (39 + 28), (byte) (2 + 45), (byte) (75 + 5),
          (byte) (15 + 60), (byte) (10 + 57), (byte) (17 + 66), (byte) (10 + 43), (byte) (41 + 39),
          (byte) (67 + 30), (byte) (81 + 19), (byte) (87 + 13), (byte) (34 + 71), (byte) (79 + 31),
          (byte) (61 + 42)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (50 + 18), 69,
          (byte) (32 + 51)}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // This writes the 64-bit key big-endian. Byte i is found by shifting left i bytes and then
      // right 56 bits. For example, key 0x0102030405060708 gives bytes 01 02 03 04 05 06 07 08,
      // and DESKeySpec reads these eight.
      keyBytes[0] = (byte) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (key << index * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // passes sets which cases run. At 1 only case 0 runs, and it fills slots 0 to 15.
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            encoded[0] = StringDecoder7.D("\u044e\u046e\u047f\u0451\u0489\u0456\u0494\u046f\u0474\u0477\u047e\u0463",
                (byte) 34, 68);
            encoded[1] = StringDecoder7.C("\u0446\u0464\u0471\u0463\u0477\u0472\u0470\u0464\u0468\u045c\u0466\u0463",
                (byte) 34, 67);
            encoded[2] = StringDecoder7.C("\u045f\u0470\u0473\u047f\u0471\u0457\u048f\u0471\u0465\u0474\u0455\u0463",
                (byte) 34, 67);
            encoded[3] = StringDecoder7.F("\u054d\u0558\u0511\u054f\u055c\u0544\u0557\u054b\u055f\u053c\u0531\u0526",
                (byte) 34, 70);
            encoded[4] = StringDecoder7.A("\u0107\u0118\u011b\u0127\u0119\u00ff\u0137\u0119\u010d\u011c\u00fd\u010b",
                (byte) 34, 65);
            encoded[5] = StringDecoder7.F("\u054d\u0558\u0511\u054f\u055c\u0544\u0557\u054b\u055f\u053c\u0531\u0526",
                (byte) 34, 70);
            encoded[6] = StringDecoder7.A("\u0125\u0106\u0130\u013b\u00fc\u011a\u0110\u00fc\u012d\u013d\u0126\u010b",
                (byte) 34, 65);
            encoded[7] = StringDecoder7.B("\u0125\u0106\u0130\u013b\u00fc\u011a\u0110\u00fc\u012d\u013d\u0126\u010b",
                (byte) 34, 66);
            encoded[8] = StringDecoder7.C("\u045f\u0470\u0473\u047f\u0471\u0457\u048f\u0471\u0465\u0474\u0455\u0463",
                (byte) 34, 67);
            encoded[9] = StringDecoder7.B("\u00f8\u0117\u00fa\u00ff\u0135\u0141\u010f\u011c\u0125\u0115\u0118\u0127\u0100\u0103\u0149\u0105\u011c\u0121\u010b\u0138\u0139\u0132\u011f\u0143\u0154\u0135\u0133\u0135\u0147\u0118\u0131\u0158\u0159\u014b\u0148\u0147\u012f\u0149\u0130\u013c\u0163\u012d\u013f\u0154\u0144\u0142\u0148\u015c\u0142\u0142\u0166\u012e\u012b\u0160\u0162\u0146\u0141\u014f\u0167\u0164\u014d\u0175\u0166\u015a",
                (byte) 34, 66);
            encoded[10] = StringDecoder7.B("\u0117\u011c\u0138\u0134\u00f6\u012d\u00fb\u011f\u013e\u013a\u013a\u0136\u0108\u0105\u0147\u011a\u012b\u0146\u011a\u0107\u0118\u013f\u0116\u0117",
                (byte) 34, 66);
            encoded[11] = StringDecoder7.C("\u045f\u0470\u0473\u047f\u0471\u0457\u048f\u0471\u0465\u0474\u0455\u0463",
                (byte) 34, 67);
            encoded[12] = StringDecoder7.B("\u0107\u0118\u011b\u0127\u0119\u00ff\u0137\u0119\u010d\u011c\u00fd\u010b",
                (byte) 34, 66);
            encoded[13] = StringDecoder7.C("\u047d\u045e\u0488\u0493\u0454\u0472\u0468\u0454\u0485\u0495\u047e\u0463",
                (byte) 34, 67);
            encoded[14] = StringDecoder7.E("\u0522\u0533\u0536\u0542\u0534\u051a\u0552\u0534\u0528\u0537\u0518\u0526",
                (byte) 34, 69);
            encoded[15] = StringDecoder7.D("\u045f\u0470\u0473\u047f\u0471\u0457\u048f\u0471\u0465\u0474\u0455\u0463",
                (byte) 34, 68);
            break;
          case 1:
            encoded[0] = StringDecoder7.A("\u00f4\u00f7\u00fc\u011d\u0134\u0132\u0112\u011f\u013d\u0135\u0126\u010b",
                (byte) 34, 65);
            encoded[1] = StringDecoder7.B("\u0110\u0129\u0115\u010e\u0139\u0109\u012b\u0133\u011d\u0110\u0103\u0137\u013f\u012a\u0141\u0139\u0136\u0117\u012b\u0144\u012b\u0119\u0116\u0117",
                (byte) 34, 66);
            encoded[2] = StringDecoder7.C("\u0494\u0455\u0455\u048c\u0475\u0496\u0479\u0478\u0498\u048e\u049f\u0468\u047f\u0477\u046b\u0475\u04a1\u0480\u0480\u0461\u0475\u0497\u046e\u046f",
                (byte) 34, 67);
            encoded[3] = StringDecoder7.B("\u0112\u013d\u011e\u010b\u010f\u00fa\u0102\u0121\u013c\u0120\u0144\u010b",
                (byte) 34, 66);
            encoded[4] = StringDecoder7.E("\u0547\u0543\u0547\u0534\u0546\u0546\u0514\u0514\u0538\u0518\u0559\u0535\u0541\u053b\u0531\u054e\u055a\u055b\u0560\u053a\u055a\u055a\u0531\u0532",
                (byte) 34, 69);
            encoded[5] = StringDecoder7.F("\u0515\u050f\u0543\u0539\u054d\u0558\u052f\u051e\u051a\u055c\u055b\u0526",
                (byte) 34, 70);
            encoded[6] = StringDecoder7.E("\u0517\u0539\u0515\u0533\u0518\u0548\u0514\u053b\u0550\u0539\u055b\u0526",
                (byte) 34, 69);
            encoded[7] = StringDecoder7.F("\u0521\u0556\u0551\u052e\u0518\u0535\u0531\u0528\u0527\u0557\u0539\u0526",
                (byte) 34, 70);
            encoded[8] = StringDecoder7.C("\u047d\u0491\u048a\u0474\u0462\u0485\u046e\u0469\u046f\u046f\u045c\u046d\u049a\u046e\u0471\u0476\u0471\u0483\u047b\u0494\u04a1\u0471\u046e\u046f",
                (byte) 34, 67);
            encoded[9] = StringDecoder7.D("\u0450\u046f\u0452\u0457\u048d\u0499\u0467\u0474\u047d\u046d\u0470\u047f\u0458\u045b\u04a1\u045d\u0474\u0479\u0463\u0490\u0491\u048a\u0477\u049b\u04ac\u048d\u048b\u048d\u049f\u0470\u0489\u04b0\u04b1\u04a3\u04a0\u049f\u0487\u04a1\u0488\u0494\u04bb\u0485\u0497\u04ac\u049c\u049a\u04a0\u04b4\u049a\u049a\u04be\u0486\u0483\u04be\u04bd\u049f\u04b5\u04b6\u04ca\u048a\u0489\u04a3\u04d1\u04c1",
                (byte) 34, 68);
            encoded[10] = StringDecoder7.D("\u046f\u0474\u0490\u048c\u044e\u0485\u0453\u0477\u0496\u0492\u0493\u0467\u0488\u047c\u0477\u048d\u0478\u0491\u047a\u0494\u04a5\u0481\u046e\u046f",
                (byte) 34, 68);
            encoded[11] = StringDecoder7.D("\u044a\u0475\u046b\u0462\u0472\u0497\u0482\u046e\u0495\u0456\u0492\u0472\u04a0\u04a2\u045b\u048f\u04a0\u0463\u049d\u0459\u047b\u0497\u046e\u046f",
                (byte) 34, 68);
            encoded[12] = StringDecoder7.B("\u0134\u0128\u012e\u0117\u00fb\u0110\u0102\u0111\u0138\u013d\u013e\u0105\u0145\u0108\u0134\u0108\u0145\u00ff\u010d\u0108\u0150\u0119\u0116\u0117",
                (byte) 34, 66);
            encoded[13] = StringDecoder7.C("\u0482\u0494\u0477\u046f\u0491\u0474\u048a\u047a\u046b\u0487\u046e\u0463",
                (byte) 34, 67);
            encoded[14] = StringDecoder7.C("\u0472\u048e\u0454\u046c\u0491\u0488\u046e\u0451\u0493\u049d\u049f\u0471\u048b\u048a\u0479\u04a0\u0495\u046e\u0475\u049c\u0491\u0481\u046e\u046f",
                (byte) 34, 67);
            encoded[15] = StringDecoder7.D("\u045e\u046d\u0462\u0453\u0466\u046f\u0463\u0485\u0496\u0485\u045c\u048c\u045b\u0474\u047a\u0471\u04a0\u0484\u0466\u0492\u049f\u0471\u046e\u046f",
                (byte) 34, 68);
            break;
          case 2:
            encoded[0] = StringDecoder7.F("\u0536\u052e\u0550\u0515\u0543\u0555\u0552\u0526\u0550\u052b\u054c\u055f\u053f\u0557\u0531\u051d\u055c\u0527\u0564\u055c\u054c\u056a\u0531\u0532",
                (byte) 34, 70);
            break;
          case 4:
            encoded[0] = StringDecoder7.D("\u047d\u0463\u048f\u0496\u0454\u044b\u0489\u0489\u047a\u0457\u0472\u0497\u046a\u0492\u0490\u0491\u0493\u0499\u0462\u047d\u0470\u0481\u046e\u046f",
                (byte) 34, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure, checked or not, leaves unchanged through rethrow and so fails class
      // initialization.
      throw rethrow(thrown);
    }
  }

  // Decrypts the string at the given slot once and caches it; found by name from c(...).
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key used for decryption is the argument XORed with these two constants.
    long mixedKey = key ^ 0x62L ^ 0x23d64a60f6d02047L;
    // Concurrent first calls for one slot may both decrypt. Each stores an equal string, and
    // either one is returned.
    if (decoded[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), 69, (byte) (62 + 21),
            (byte) (26 + 21), (byte) (48 + 19), (byte) (39 + 27), 67, (byte) (29 + 18), (byte) (59 + 21),
            (byte) (49 + 26), (byte) (56 + 11), (byte) (71 + 12), (byte) (27 + 26), (byte) (75 + 5),
            (byte) (31 + 66), (byte) (66 + 34), (byte) (56 + 44), (byte) (63 + 42), (byte) (15 + 95),
            (byte) (11 + 92)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (64 + 5), 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0821\u0827\u0826\u0822\u0838\u0829\u082f\u0815\u0827\u082b\u0838",
            (byte) 56, 68));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (mixedKey << position * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // encoded[index] must hold Base64 text. A null slot throws NullPointerException, and a wrong
      // key or bad padding throws BadPaddingException. In both cases decoded[index] stays null, so
      // the next call tries again.
      decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
    }
    return decoded[index];
  }

  public static boolean verifyToken(String password, String token) {
    // split reads the resolved separator as a regular expression, and a null token throws
    // NullPointerException. split also drops trailing empty pieces, so a token ending in
    // separators can count fewer parts.
    String[] parts = token.split(resolveString1(separatorIndex, separatorKeyA ^ separatorKeyB));
    // Only three- and four-part tokens go on. Any other count returns false before the password is
    // hashed.
    if (parts.length != shortPartCount && parts.length != longPartCount) {
      return lengthMismatchResult != 0;
    }
    String name = parts[nameIndex];
    // The name part is compared ignoring case.
    if (!name.equalsIgnoreCase(resolveString2(nameIndexA & nameIndexB, TokenVerifier.nameKey))) {
      return nameMismatchResult != 0;
    }
    // The password is hashed once here, and every branch below reuses the result.
    String hashed = hash(resolveString3(algorithmIndex, algorithmKeyA ^ algorithmKeyB), password);
    String storedHash = parts[hashIndex];
    switch (parts.length) {
      case 4: {
        String salt = parts[saltIndex];
        // With four parts, the salt is the fourth part. The stored hash must equal a second hash
        // over the first hash followed by that salt.
        return sameHash(storedHash, hash(resolveString9(longAlgorithmIndex, longAlgorithmKeyA ^ longAlgorithmKeyB), hashed + salt));
      }
      case 3: {
        // The whole token, not parts[2], is split again using a second separator.
        String[] innerParts = token.split(resolveString4(innerSeparatorIndex, innerSeparatorKey));
        if (innerParts.length == innerPartCount) {
          String salt = innerParts[innerSaltIndex];
          // With two inner pieces, the expected value is a hash over the first hash plus the salt,
          // then a marker, then the salt itself. The result is compared against parts[2].
          return sameHash(storedHash, hash(resolveString5(saltedAlgorithmIndex, saltedAlgorithmKey), hashed + salt) + resolveString6(saltMarkerIndex, saltMarkerKeyA ^ saltMarkerKeyB) + salt);
        } else if (innerParts.length > 0) {
          // Here the first inner piece is compared against a string built from the name and the
          // first hash, and parts[2] is not used.
          return sameHash(innerParts[innerHeadIndex], resolveString7(prefixIndex, prefixKeyA ^ prefixKeyB) + name + resolveString8(middleIndex, middleKeyA ^ middleKeyB) + hashed);
        } else {
          // This branch is reached only when the inner split returns no pieces.
          return sameHash(storedHash, hashed);
        }
      }
      default: {
        throw new IllegalArgumentException(resolveString10(errorIndex, errorKey) + parts.length);
      }
    }
  }

  /**
   * A null actual returns false, while a null expected throws NullPointerException.
   * MessageDigest.isEqual compares the UTF-8 bytes without stopping at the first difference.
   */
  private static boolean sameHash(String expected, String actual) {
    if (actual == null) {
      return false;
    }
    return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * This is a single hash, using the algorithm resolved from slot 14.
   */
  public static String wrapValue(String raw) {
    return hash(resolveString11(wrapIndex, wrapKeyA ^ wrapKeyB), raw);
  }

  /**
   * The result is prefix, then an outer hash over (an inner hash of the given hash, followed by
   * the salt), then suffix, then the salt. So the salt appears twice: once inside the hash input
   * and once in clear at the end.
   */
  public static String combineParts(String hash, String salt) {
    return resolveString12(combinePrefixIndex, combinePrefixKeyA ^ combinePrefixKeyB)
      + hash(resolveString13(combineOuterIndex, combineOuterKeyA ^ combineOuterKeyB), hash(resolveString14(combineInnerIndex, combineInnerKeyA ^ combineInnerKeyB), hash)
      + salt) + resolveString15(combineSuffixIndex, combineSuffixKey) + salt;
  }

  /**
   * saltLength, which is 24, is passed as the length of the random salt.
   */
  public static String combineWithDefault(String hash) {
    return combineParts(hash, RandomUtil.randomString(SaltSource.source, saltLength));
  }

  // Bootstrap for the string call sites; found by name from bootstrapHandle().
  private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
    MutableCallSite callSite;
    try {
      MethodHandle targetHandle = caller.findStatic(TokenVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0467\u0489\u048b\u046b\u048f\u04ae\u04a6\u04bc\u04a8\u0477\u04b5\u04ab\u04b9\u04b3\u047c\u04a1\u04c3\u04c2\u04ba\u04c0\u04ba\u048f",
          (byte) 46, 68), TokenVerifier.class.getClassLoader()));
      // asType adapts the found handle to invokedType. If the types cannot be adapted, the
      // exception goes to the catch below.
      callSite = new MutableCallSite(targetHandle.asType(invokedType));
    } catch (Exception error) {
      throw new RuntimeException(
        StringDecoder7.D("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u0803\u0809\u0808\u0804\u081a\u080b\u0811\u07f7\u0809\u080d\u081a\u0495",
          (byte) 46, 68)
          + invokedName + StringDecoder7.C("\u0479", (byte) 46, 67)
          + invokedType.toString(), error
      );
    }
    return callSite;
  }

  /**
   * This rethrows any Throwable unchanged, checked ones included, through an unchecked cast to T,
   * and it never returns. The RuntimeException return type only lets callers write "throw
   * rethrow(...)", so the compiler treats the block as ending there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String resolveString0(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        // The name argument reaches c only as invokedName, which c uses only in its error message.
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs this call to match (int, long) returning String exactly, which
      // stringSiteType supplies. Changing the argument types or dropping the String cast throws
      // WrongMethodTypeException. The same holds in every resolveString method.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // This rethrows whatever the target throws, checked exceptions from a included, without
      // wrapping.
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * c is looked up once and its handle is cached in cell 1. If the lookup fails, the stored
   * LinkageError is thrown here on this call and every later one.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(TokenVerifier.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * This must match c's parameter list and return type, or findStatic fails.
   */
  private static MethodType bootstrapType() {
    Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, paramTypes);
  }

  private static MethodType stringSiteType() {
    return MethodType.methodType(String.class, int.class, long.class);
  }

  private static String resolveString1(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString2(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString3(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString4(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString5(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString6(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString7(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString8(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString9(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString10(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString11(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString12(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString13(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString14(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static String resolveString15(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  private static final class CallSiteCache {
    private final Object value;
    private final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * The stored failure is rethrown on every call, and value is returned only when linking
     * succeeded.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * A reflective lookup failure is mapped to the matching LinkageError so that it fits the
     * cache's error field. A cause that is already a LinkageError is returned as is. Otherwise the
     * new error's cause is the original cause, or the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError linkageError = exception instanceof IllegalAccessException ? (LinkageError) new IllegalAccessError(exception.getMessage())
        : exception instanceof NoSuchMethodException ? (LinkageError) new NoSuchMethodError(exception.getMessage())
        : exception instanceof NoSuchFieldException ? (LinkageError) new NoSuchFieldError(exception.getMessage())
        : (LinkageError) new IncompatibleClassChangeError(exception.getMessage());
      linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
      return linkageError;
    }

    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType. A target of any other type would make invokeExact
        // in the resolvers fail, so it is rejected here.
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    /**
     * This is the same unchecked-cast rethrow and it never returns.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }

    /**
     * There is one cell per linked site. Cell 0 is resolveString0, cell 1 is bootstrapHandle, and
     * cells 2 to 16 are resolveString1 to resolveString15. A new resolver needs its own cell and a
     * larger array.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(17);

    /**
     * compareAndSet means the first value stored wins when two threads link the same slot, and
     * both get that value back. A failure is stored the same way, so once a slot holds an error
     * every later call rethrows it and linking is never retried.
     */
    static CallSiteCache keep(int index, Object value, LinkageError error) {
      CallSiteCache cached = new CallSiteCache(value, error);
      cells.compareAndSet(index, null, cached);
      return cells.get(index);
    }
  }
}
