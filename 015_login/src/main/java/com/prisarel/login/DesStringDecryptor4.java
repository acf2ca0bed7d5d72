/*
 * Holds a table of Base64 DES ciphertexts and returns their plaintext on demand, caching each
 * result by index. A static initializer fills an integer table, derives scalar fields and the
 * sizes of two string arrays from it, then fills the ciphertext array. decryptString reads those
 * arrays and constants to build an eight-byte DES key from a seed. The plaintext array is shared
 * state that persists for the life of the class.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesStringDecryptor4 {

  /**
   * Fills the 26-entry table that the other initializers read. Entries 2, 3, 20 and 21 come from
   * the lengths of StringDecoder7 results rather than from literal arithmetic, so their values
   * depend on that class.
   */
  private static void initConstantTable() {
    constants = new int[26];
    // Evaluates to 0x0C & ~0x0C, which is 0. decryptString uses this entry as the index of the
    // first key byte.
    constants[0] = (0x19 ^ 0x15) & ~(0x1b ^ 0x17);
    constants[1] = 6 ^ 0x47;
    constants[2] = -StringDecoder7.A("", (byte) 21,
        65).length();
    constants[3] = StringDecoder7.D("", (byte) 21,
        68).length();
    constants[4] = -(~0x2402 & 0x3f7f)
        & (~0x2483 & 0x40003fff);
    constants[5] = ~0x37a & 0x3000037a;
    constants[6] = 144 + 129 - 128 + 0 + (0x30 ^ 0x5f) - (0xb7 ^ 0xc5)
        + (0x12 ^ 0x1c);
    constants[7] = (0x2e ^ 0x7f) + (0xc9 ^ 0xb4) - (28 + 4 - -66 + 53)
        + (0xdf ^ 0xb8);
    constants[8] = -(-(~0x4840 & 0x7ff4)
        & (~0x804 & 0x60003fb7));
    // Evaluates to 0x71 ^ 0x79 = 8. This value sizes the key and IV arrays and scales the per-byte
    // shift in decryptString.
    constants[9] = 0x60 ^ 0x11 ^ (0x3f ^ 0x46);
    constants[10] = (0xf9 ^ 0xc5) + (0x73 ^ 6) - (0x4e ^ 0x10) + (110 + 37 - 55 + 52);
    constants[11] = ~0x41a1 & 0x600041a1;
    constants[12] = 0x5d ^ 0x27 ^ (0x23 ^ 0x7a);
    constants[13] = -(~0x1194 & 0x3ffe)
        & (~0x180 & 0x38002fe9);
    constants[14] = 0x3d ^ 0x26;
    constants[15] = -(~0xd1 & 0x67f1) & (~0x1800 & 0x10007f1f);
    constants[16] = -(~0x2cfd & 0x70002cfd);
    constants[17] = -(~0x4410 & 0x7dbb)
        & (~0x4054 & 0x4879fe);
    constants[18] = 114 + 162 - 177 + 71 + (0xea ^ 0x9b)
        - (67 + 30 - -51 + 32) + (0x48 ^ 0x24);
    // 3 ^ 0x3B = 56, the right shift that keeps only the top byte of a 64-bit value.
    constants[19] = 3 ^ 0x3b;
    constants[20] = StringDecoder7.A("",
        (byte) 21, 65).length();
    constants[21] = StringDecoder7.B("",
        (byte) 21, 66).length();
    constants[22] = 0xa8 ^ 0xac;
    constants[23] = 0x8c ^ 0x89;
    constants[24] = 0x6b ^ 0x76 ^ (0x2d ^ 0x36);
    constants[25] = 0xde ^ 0x80 ^ (0x45 ^ 0x1c);
  }

  /**
   * Each of these scalar fields is assigned once in initConstants, either from the table or by
   * bit-reversing a literal.
   */
  private static int keyOffsetA;

  private static int keyShiftA;

  private static int keyShiftB;

  private static long keyMaskA;

  private static int keyShiftC;

  private static int keyMaskB;

  private static long keyShiftD;

  private static long keyMaskC;

  private static long keyMaskD;

  private static long keyMaskE;

  private static int keyShiftE;

  private static long keyMaskF;

  private static int keyShiftF;

  private static int keyRotA;

  private static long keyMaskG;

  private static int keyRotB;

  private static long keyMaskH;

  private static int keyMaskJ;

  private static long keyMaskK;

  private static long keyMaskL;

  private static int keyRotC;

  private static long keyMaskM;

  private static int keyRotD;

  private static long keyMaskN;

  private static int keyRotE;

  private static long keyMaskO;

  private static long keyMaskP;

  private static long keyMaskQ;

  private static long keyMaskR;

  /**
   * Holds the ciphertexts, indexed the same way as decryptedCache. Its length is stringCount.
   */
  private static String[] encryptedStrings;

  /**
   * A null slot means that index has not been decrypted yet.
   */
  private static String[] decryptedCache;

  private static int stringTableSize;

  private static int stringCount;

  private static int keyRotF;

  private static int[] constants;

  private static void initConstants() {
    // This call must come first, because every assignment below reads the constants array, which
    // is null until it runs.
    initConstantTable();
    keyShiftB = Integer.reverse(constants[0]);
    // Combines an unsigned right shift and a left shift of the same value, then masks the result
    // with constants[2].
    keyMaskB = (constants[0] >>> constants[1]
        | constants[0]
            << (constants[1] ^ constants[2]) + constants[3])
        & constants[2];
    keyShiftD = Long.reverse(-8783784574660707597L);
    keyMaskD = Long.reverse(855683929200394240L);
    // Reversing the bits of Integer.MIN_VALUE, which has only the top bit set, yields 1.
    keyShiftE = Integer.reverse(Integer.MIN_VALUE);
    keyMaskE = Long.reverse(-6766171941598725389L);
    keyMaskF = Long.reverse(2594073385365405696L);
    keyShiftF = Integer.reverse(constants[4]);
    keyMaskG = Long.reverse(-6766171941598725389L);
    keyMaskH = Long.reverse(2594073385365405696L);
    keyOffsetA = Integer.reverse(Integer.MIN_VALUE);
    keyMaskJ = constants[5] >>> constants[6]
        | constants[5]
            << (constants[6] ^ constants[2]) + constants[3];
    keyMaskK = Long.reverse(-8783784574660707597L);
    keyRotB = (constants[3] >>> constants[7]
        | constants[3]
            << (constants[7] ^ constants[2]) + constants[3])
        & constants[2];
    keyMaskM = Long.reverse(-6766171941598725389L);
    keyMaskN = Long.reverse(2594073385365405696L);
    keyShiftA = Integer.reverse(Integer.MIN_VALUE);
    keyShiftC = Integer.reverse(constants[8]);
    keyMaskP = Long.reverse(-6766171941598725389L);
    keyMaskQ = Long.reverse(2594073385365405696L);
    // Java masks int shift counts to five bits, so a left shift by the negated count pairs with
    // the right shift. Together they rotate constants[9] right by constants[10] bits.
    keyRotC = constants[9] >>> constants[10]
        | constants[9]
            << -constants[10];
    keyRotE = Integer.reverse(constants[11]);
    keyMaskO = Long.reverse(-8783784574660707597L);
    keyRotF = (constants[9] >>> constants[12] | constants[9]
        << -constants[12]) & constants[2];
    keyRotA = constants[13] >>> constants[14]
        | constants[13]
            << -constants[14];
    keyMaskL = Long.reverse(-8783784574660707597L);
    keyRotD = Integer.reverse(constants[15]);
    keyMaskC = Long.reverse(-6766171941598725389L);
    keyMaskR = Long.reverse(2594073385365405696L);
    stringTableSize = Integer.reverse(constants[16]);
    stringCount = (constants[17] >>> constants[18]
        | constants[17]
            << (constants[18] ^ constants[2]) + constants[3])
        & constants[2];
    // Both arrays are allocated before initEncryptedStrings so that it has a target to fill. Every
    // cache slot starts as null.
    decryptedCache = new String[stringTableSize];
    encryptedStrings = new String[stringCount];
    initEncryptedStrings();
  }

  static {
    // Runs once, when the class is first initialized and before any call to decryptString.
    initConstants();
  }

  // Decrypts the Base64 DES string at the given index with a key derived from the seed, caching the result.
  private static String decryptString(int stringIndex, long maskA)
      throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // XOR with two fixed values turns the seed into 64-bit key material. If the slot is already
    // cached this value goes unused, so a later call with a different seed still returns the first
    // plaintext.
    long key = maskA ^ 0x24L ^ 0x3b86dca97b2a42f4L;
    // An index outside the cache bounds throws ArrayIndexOutOfBoundsException here, before any
    // cipher lookup.
    if (decryptedCache[stringIndex] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      // Any failure to obtain the cipher or the key factory is rethrown as an unchecked
      // RuntimeException.
      try {
        cipher = Cipher.getInstance(StringDecoder7.B("",
            (byte) 60, 66));
        secretKeyFactory =
            SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 60,
                67));
      } catch (Exception e) {
        throw new RuntimeException(
            StringDecoder7.F("", (byte) 60,
                70));
      }
      "".length();
      if (-StringDecoder7.E("", (byte) 60, 69)
          .length() > 0) {
        return null;
      }
      byte[] keyBytes = new byte[constants[9]];
      keyBytes[constants[0]] = (byte) (key >>> constants[19]);
      for (int i = constants[3]; i < constants[9]; i++) {
        // Byte i is the i-th byte from the top of the key. For example, with key
        // 0x0102030405060708 and i = 2, the left shift by 16 gives 0x0304050607080000, and >>> 56
        // leaves 0x03.
        keyBytes[i] = (byte) (key << i * constants[9] >>> constants[19]);
        "".length();
        if (StringDecoder7.B("", (byte) 60, 66)
            .length() > StringDecoder17.decode("", (byte) ('<'),
                66).length()) {
          return null;
        }
      }
      // The key bytes pass through DESKeySpec and the key factory. The IV is a fresh array of the
      // same length as the key.
      cipher.init(constants[20],
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[9]]));
      // The stored text is Base64-decoded, run through the cipher and read as UTF-8. Storing it
      // lets later calls for this index skip all cipher work.
      decryptedCache[stringIndex] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])),
          StandardCharsets.UTF_8);
    }
    return decryptedCache[stringIndex];
  }

}
