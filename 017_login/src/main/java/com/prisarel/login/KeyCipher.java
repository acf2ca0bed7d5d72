/*
 * Supplies key helpers for a login exchange: building a Cipher from a private key, turning
 * encrypted bytes into a SecretKey, filling a byte array from a caller's Random, and hashing a
 * packet string with two encoded keys into a BigInteger string. The static initialiser must run
 * its steps in order. It fills the integer table, cuts parts out of this class's source file name,
 * then decrypts a small string table from those parts. Later methods read that string table for
 * algorithm names and a fallback result. Both decryption helpers hash a long seed joined with a
 * second string into a key, decipher Base64 text, and on any failure print the stack trace and
 * return null.
 */
package com.prisarel.login;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class KeyCipher {

  /**
   * Every index, array length, cipher mode and character constant in the class is read from this
   * table, so initConstants must run before anything else touches it.
   */
  private static int[] intTable;

  static {
    // loadFileNameParts and initStringTable both index intTable, and initStringTable consumes
    // classNameParts, so reordering these calls would fail at class load.
    initConstants();
    loadFileNameParts();
    initStringTable();
    // These final fields are assigned only here, after the string table has been built.
    fallbackString = KeyCipher.decryptedStrings[intTable[2]];
    fallbackIndex = intTable[2];
  }

  /**
   * Several entries are the lengths of decoder outputs, so their values depend on what those
   * decoders return for the given arguments.
   */
  private static void initConstants() {
    intTable = new int[31];
    intTable[0] = (0x90 ^ 0x83 ^ (0x45 ^ 0x53)) & (0x35 ^ 0x6f ^ (0x32 ^ 0x6d)
        ^ -ConstantProbeJ.shiftBack949Alt("", (byte) 9, 0x44).length());
    intTable[1] = (~0x29dc & 0x2ddc);
    intTable[2] = (9 ^ 0xd);
    intTable[3] = (0x64 ^ 0x5a ^ (0xb6 ^ 0x98));
    intTable[4] = ByteProbeB.unshiftTokens1212("", (byte) 9, 0x47).length();
    intTable[5] = ByteStringDecoder.decryptShift949("", (byte) 9, 0x44).length();
    intTable[6] = KeyStringDecoder.decodeWideB("", (byte) 9, 0x44).length();
    intTable[7] = (0xA7 ^ 0xA2);
    intTable[8] = (0x9A ^ 0x9C);
    intTable[9] = (8 ^ 0xf ^ (0xa2 ^ 0xb8) & ~(0x30 ^ 0x2a));
    intTable[10] = (78 + 8 - -46 + 8 ^ 50 + 73 - 117 + 126);
    intTable[11] = (48 + 57 - 74 + 171 ^ 126 + 73 - 15 + 11);
    intTable[12] = (-ByteStringDecoder.decryptShift949Copy("", (byte) 9, 0x45).length());
    intTable[13] = (0x29 ^ 0x6d);
    intTable[14] = (135 + 74 - 52 + 33 ^ 106 + 58 - 129 + 104);
    intTable[15] = (0x66 ^ 0x2b);
    intTable[16] = (0x73 ^ 0xb ^ (0x3a ^ 0x11));
    intTable[17] = (104 + 148 - 248 + 192 ^ 25 + 66 - 27 + 65);
    intTable[18] = 0xD8 ^ 0xB1;
    intTable[19] = (0x39 ^ 0x4E);
    intTable[20] = (0x3B ^ 0x33 ^ (0xDD ^ 0xB3));
    intTable[21] = (164 + 93 - 175 + 130 ^ 40 + 41 - 26 + 112);
    intTable[22] = 0xEF ^ 0x87;
    intTable[23] = (0x4A ^ 0x1C ^ (0x4E ^ 0x74));
    intTable[24] = (1 ^ 0x43);
    intTable[25] = 0xED ^ 0x82;
    intTable[26] = (8 ^ 0x52 ^ (0xDE ^ 0xB6));
    intTable[27] = (0x62 ^ 0x36 ^ (0xB ^ 0x66));
    intTable[28] = (2 ^ 0x2D ^ (0x5B ^ 0x43));
    intTable[29] = (0x67 ^ 0x10 ^ (0x74 ^ 0x3F));
    intTable[30] = (85 + 58 - 76 + 81 ^ 53 + 88 - 49 + 66);
  }

  // Splits a section of this class's source file name into the encrypted string parts.
  private static void loadFileNameParts() {
    // getFileName returns null when a frame has no source file information, which would make class
    // initialisation fail.
    String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
    // The cut runs from a table offset past the first start marker up to the last end marker, then
    // splits on a third marker; if a marker is absent, indexOf gives -1 and both cut points move.
    classNameParts = fileName.substring(fileName.indexOf(StartMarkerDecoder.decode("", (byte) 34, 70)) + intTable[4],
        fileName.lastIndexOf(EndMarkerDecoder.decode("", (byte) 34, 65)))
        .split(SplitMarkerDecoder.decode("", (byte) 34, 70));
  }

  /**
   * Sizes the string table from intTable, decrypts five entries from pairs of name parts using
   * fixed seeds, then releases the parts.
   */
  private static void initStringTable() {
    decryptedStrings = new String[intTable[7]];
    decryptedStrings[intTable[0]] = decryptStackSeeded(classNameParts[intTable[0]], classNameParts[intTable[4]],
        2808218841268024498L);
    decryptedStrings[intTable[4]] = decryptStackSeeded(classNameParts[intTable[5]], classNameParts[intTable[6]],
        -6156708116412582450L);
    decryptedStrings[intTable[5]] = decryptUISeeded(classNameParts[intTable[2]], classNameParts[intTable[7]],
        2099582215650425848L);
    decryptedStrings[intTable[6]] = decryptStackSeeded(classNameParts[intTable[8]], classNameParts[intTable[9]],
        117352153020649989L);
    decryptedStrings[intTable[2]] = decryptUISeeded(classNameParts[intTable[10]], classNameParts[intTable[11]],
        -1655526544836394593L);
    // Any later read of classNameParts would now throw a NullPointerException.
    classNameParts = null;
  }

  private static String[] classNameParts;
  private static String[] decryptedStrings;

  /**
   * The packet's ISO-8859-1 bytes and then each key's encoded form go into one digest, so swapping
   * the update order changes the result.
   */
  private static byte[] digestKeys(String packet, Key k1, PublicKey k2) throws NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance(decryptedStrings[intTable[6]]);
    digest.update(packet.getBytes(StandardCharsets.ISO_8859_1));
    digest.update(k1.getEncoded());
    digest.update(k2.getEncoded());
    return digest.digest();
  }

  /**
   * The algorithm comes from the key itself and the mode from the table, and a new Cipher is built
   * on each call.
   */
  public static Cipher createCipher(PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    Cipher c = Cipher.getInstance(key.getAlgorithm());
    c.init(intTable[5], key);
    return c;
  }

  /**
   * The length comes from the table; a Random built with a fixed seed produces the same bytes each
   * time.
   */
  public static byte[] randomBytes(Random ra) {
    byte[] bytes = new byte[intTable[2]];
    ra.nextBytes(bytes);
    return bytes;
  }

  public static byte[] decryptBytes(PrivateKey key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    return createCipher(key).doFinal(data);
  }

  /**
   * new BigInteger(digest) reads the bytes as signed two's complement, so a digest whose top bit
   * is set gives a string with a leading minus sign. A missing digest algorithm returns a stored
   * string instead of throwing.
   */
  public static String digestToHex(String packet, Key k1, PublicKey k2) {
    try {
      byte[] digest = digestKeys(packet, k1, k2);
      return new BigInteger(digest).toString(intTable[3]);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return decryptedStrings[intTable[4]];
    }
  }

  /**
   * Reverses a per-character XOR keyed on the seed, the value length and the class name of a stack
   * frame. It then Base64-decodes the result and deciphers it with a key hashed from the seed and
   * text. Because that class name enters the key, the result depends on the call site.
   */
  public static String decryptStackSeeded(String value, String text, long key) {
    try {
      StackTraceElement statement = Thread.currentThread().getStackTrace()[intTable[5]];
      statement.getLineNumber();
      String statementClass = statement.getClassName();
      long tmpKey = key;
      long unchangedKey = key;
      int lengthMod = value.length() % intTable[7];
      String owner;
      if (statementClass != null) {
        owner = statementClass;
        // When the decoder-length test equals zero, the method returns null before any decryption.
        if ((0x86 ^ 0x81 ^ GuardStringDecoder.decode("", (byte) 32, 68).length()) == 0) {
          return null;
        }
      } else {
        owner = "";
      }
      // The calling class name is mixed into the XOR key
      tmpKey = unchangedKey ^ lengthMod + owner.hashCode();
      char[] xor = new char[value.length()];
      int i = intTable[12];
      // The counter is both the output index and part of the XOR, so each character is mixed with
      // its own position; the char cast keeps the low 16 bits.
      for (char ch : value.toCharArray()) {
        ++i;
        xor[i] = (char) (ch ^ i ^ tmpKey);
        if (LoopGuardDecoder.decode("", (byte) 32, 65).length() <= 0) {
          return null;
        }
      }
      Charset charset = StandardCharsets.UTF_8;
      // The digest and cipher names are built from table bytes decoded as UTF-8, so editing those
      // entries changes which provider algorithm is requested.
      byte[] nameBytes = new byte[intTable[6]];
      nameBytes[intTable[4]] = (byte) intTable[13];
      nameBytes[intTable[5]] = (byte) intTable[14];
      String encodedValue = new String(xor);
      nameBytes[intTable[0]] = (byte) intTable[15];
      String name = new String(nameBytes, charset);
      byte[] mtdBytes = new byte[intTable[6]];
      mtdBytes[intTable[5]] = (byte) intTable[16];
      mtdBytes[intTable[0]] = (byte) intTable[13];
      mtdBytes[intTable[4]] = (byte) intTable[17];
      String mtd = new String(mtdBytes, charset);
      // The seed is appended to text as decimal digits, hashed, and truncated to a table-given
      // length to form the key bytes.
      SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(name).digest(String.valueOf(unchangedKey + text).getBytes(charset)), intTable[10]), mtd);
      Cipher c = Cipher.getInstance(mtd);
      c.init(intTable[5], spec);
      return new String(c.doFinal(Base64.getDecoder().decode(encodedValue.getBytes(charset))), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The raw bytes from decryptBytes are wrapped under an algorithm name taken from the string
   * table.
   */
  public static SecretKey decryptAES(PrivateKey key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] data = decryptBytes(key, encrypted);
    return new SecretKeySpec(data, decryptedStrings[intTable[5]]);
  }

  public static String decryptUISeeded(String required, String salt, long key) {
    try {
      byte[] algorithmBytes = new byte[intTable[10]];
      Charset charset = StandardCharsets.UTF_8;
      algorithmBytes[intTable[7]] = (byte) intTable[18];
      algorithmBytes[intTable[6]] = (byte) intTable[19];
      byte[] nameBytes = new byte[intTable[6]];
      algorithmBytes[intTable[2]] = (byte) intTable[20];
      nameBytes[intTable[4]] = (byte) intTable[13];
      nameBytes[intTable[5]] = (byte) intTable[14];
      algorithmBytes[intTable[8]] = (byte) intTable[21];
      algorithmBytes[intTable[9]] = (byte) intTable[22];
      nameBytes[intTable[0]] = (byte) intTable[15];
      String name = new String(nameBytes, charset);
      algorithmBytes[intTable[4]] = (byte) intTable[23];
      algorithmBytes[intTable[0]] = (byte) intTable[24];
      algorithmBytes[intTable[5]] = (byte) intTable[25];
      String mtd = new String(algorithmBytes, charset);
      // Unlike decryptStackSeeded, the full digest of seed plus salt is used as the key, without
      // truncation.
      SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance(name).digest(String.valueOf(key + salt).getBytes(charset)), mtd);
      Cipher c = Cipher.getInstance(mtd);
      c.init(intTable[5], spec);

      String encoded = required;
      int length = required.length();
      String digits = new String(new char[]{(char) intTable[26], (char) intTable[27]});
      int marker;
      // The character position and the expected character are both computed from table entries; a
      // match selects the longer numeric suffix.
      if (encoded.charAt(length + length * intTable[12]) == (char) (intTable[29] / (Integer.parseInt(digits) + intTable[4]) * intTable[30] + intTable[11]) + intTable[28]) {
        marker = intTable[4];
        if ((8 ^ 0xc) < EndMarkerDecoder.decodeShifted("", (byte) 36, 70).length()) {
          return null;
        }
      } else {
        marker = intTable[0];
      }
      int longSuffix = intTable[5];
      // The short suffix is shorter than the long one by one table entry.
      int shortSuffix = longSuffix - intTable[4];
      // The trailing digits give the offset where the payload starts
      int offset = Integer.parseInt(encoded.substring(encoded.length() - (marker != 0 ? longSuffix : shortSuffix)));
      encoded = encoded.substring(offset);
      // After skipping to the offset, a table-given number of leading characters and the suffix
      // are dropped before Base64 decoding.
      byte[] payload = encoded.substring(intTable[4], encoded.length() - (marker != 0 ? longSuffix : shortSuffix)).getBytes(charset);
      return new String(c.doFinal(Base64.getDecoder().decode(payload)), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Holds the string-table entry at index intTable[2]; it is null if that entry's decryption
   * failed.
   */
  public static final String fallbackString;

  public static final int fallbackIndex;
}
