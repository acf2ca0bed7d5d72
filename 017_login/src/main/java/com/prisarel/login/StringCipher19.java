/*
 * Encrypts and decrypts strings with a password, preferring PasswordGcmCipher's Base64 methods and
 * falling back to a local digest-keyed cipher when those throw a GeneralSecurityException. Class
 * loading fills three static tables in a fixed order: constants, then keyParts taken from the
 * source file name of a stack frame, then strings decrypted from keyParts and other decoder
 * classes, after which keyParts is cleared. The strings table supplies the null-check messages and
 * the digest, transformation and key algorithm names used by encryptAes, decryptAes and deriveKey.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class StringCipher19 {
static String[] keyParts;
static int[] constants;
static String[] strings;

  /**
   * Fills 33 ints used as array indexes, sizes, cipher modes and byte values across the class;
   * several entries are lengths of strings returned by other decoder classes, so they change if
   * those classes do.
   */
  static void initConstants() {
    constants = new int[33];
    constants[0] = (94 + 2 - 19 + 84 ^ 70 + 39 - 23 + 79) & (0x4a ^ 0x1e ^ (0x4d ^ 0x1d) ^ -StringDecoder20
        .decodeOffset1212("", (byte) 87, 71)
        .length());
    constants[1] = KeyStringDecoder.decodeAsciiB("", (byte) 87, 65).length();
    constants[2] = StringDecoder11.decodeOffset127("", (byte) 87, 67).length();
    constants[3] = StringDecoder20.decodeOffset1212Alt("", (byte) 87, 70).length();
    constants[4] = 0xc7 ^ 0xc3;
    constants[5] = 0x62 ^ 0x67;
    constants[6] = 0xb6 ^ 0xb0;
    constants[7] = 0x1d ^ 0x5f ^ (0x51 ^ 0x14);
    constants[8] = 0x54 ^ 0x5c;
    constants[9] = 121 + 65 - 68 + 88 ^ 0 + 169 - 35 + 65;
    constants[10] = 0x37 ^ 0x3d;
    constants[11] = 0xa0 ^ 0xab;
    constants[12] = 0xb2 ^ 0xa2;
    constants[13] = 0x1f ^ 0x13;
    constants[14] = 0x8e ^ 0x83;
    constants[15] = -StringDecoder22.decodeWide("", (byte) 87, 71).length();
    constants[16] = 155 + 91 - 182 + 173 ^ 114 + 47 - 28 + 36;
    constants[17] = 0x9c ^ 0xb1 ^ (0x55 ^ 0x4d);
    constants[18] = 0x5d ^ 0x10;
    constants[19] = 192 + 15 - 116 + 150 ^ 32 + 96 - 23 + 57;
    constants[20] = 9 ^ 0x4c;
    constants[21] = 0xec ^ 0x85;
    constants[22] = 6 + 138 - -29 + 20 ^ 160 + 128 - 149 + 43;
    constants[23] = 0x30 ^ 0x67 ^ (0xbf ^ 0x8e);
    constants[24] = 143 + 76 - 32 + 10 ^ 79 + 146 - 122 + 79;
    constants[25] = 0x8f ^ 0x91 ^ (0x17 ^ 0x61);
    constants[26] = 0xb ^ 0x67;
    constants[27] = 162 + 37 - 168 + 220 ^ 115 + 11 - -50 + 9;
    constants[28] = 0x50 ^ 0x6f ^ (0x53 ^ 3);
    constants[29] = 0x3c ^ 0x70 ^ (0x28 ^ 0x56);
    constants[30] = 0x15 ^ 0x2c;
    constants[31] = 0x17 ^ 0x54 ^ (0x37 ^ 0x43);
    constants[32] = 0x1c ^ 0x20;
  }

  static {
    // Each step reads what the one before set: initKeyParts indexes with constants, and
    // initStrings reads keyParts before nulling it.
    initConstants();
    initKeyParts();
    initStrings();
  }

  /**
   * Derives a key from the password with deriveKey, builds the cipher named in the strings table,
   * encrypts the UTF-8 bytes and returns Base64 text; any crypto failure propagates as a checked
   * exception.
   */
  public static String encryptAes(
      @NonNull String plainText,
      @NonNull String key)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (plainText == null) {
      // The messages come from the strings table, so they are only meaningful once the static
      // initializer has finished.
      throw new NullPointerException(strings[constants[7]]);
    }
    if (key == null) {
      throw new NullPointerException(strings[constants[8]]);
    }
    Key keySpec = deriveKey(key);
    Cipher cipher = Cipher.getInstance(strings[constants[9]]);
    // The mode comes from constants[1], while decryptAes passes constants[2]; changing either
    // entry changes which direction the method runs.
    cipher.init(constants[1], keySpec);
    byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    return Base64.getEncoder().encodeToString(encrypted);
  }

  // The encrypted string table is taken from this class's own source file name.
  static void initKeyParts() {
    // The frame at constants[0] of a fresh exception supplies its source file name, and
    // getFileName can return null, which would make class initialization fail here.
    String file = new Exception().getStackTrace()[constants[0]].getFileName();
    // The part between the two decoded markers is split on a decoded separator, and each resulting
    // piece is a cipher text or salt read by initStrings.
    keyParts = file
        .substring(file.indexOf(StringUnshifter.unshift("", (byte) 72, 69)) + constants[1],
            file.lastIndexOf(StringDecoder11.decodeAlt("", (byte) 72, 68)))
        .split(StringDecoder22.decodeWide("", (byte) 72, 71));
  }

  /**
   * Undoes a per-character XOR keyed on the caller's class name, then Base64-decodes and decrypts
   * the result with a key hashed from the seed and salt; any failure prints the stack trace and
   * returns null.
   */
  public static String decodeStringFromClass(String data, String saltString, long passphrase) {
    try {
      // The class name of this frame feeds the XOR key, so calling from a different method or
      // class yields different output for the same input.
      StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
      element.getLineNumber();
      String className = element.getClassName();
      long seed = passphrase;
      long basePassphrase = passphrase;
      int multi = data.length() % constants[5];
      String entropy = "";
      if (className != null) {
        entropy = className;
        "".length();
        if (StringDecoder17.decodeAlt("", (byte) 41, 68).length()
            > GuardStringDecoder.decode("", (byte) 41, 71).length()) {
          return null;
        }
      }
      // Addition binds tighter than XOR, so this is basePassphrase ^ (hashCode + multi), where
      // multi is the data length modulo constants[5].
      passphrase = basePassphrase ^ entropy.hashCode() + multi;
      char[] chars = new char[data.length()];
      // One char is written per input char, starting at constants[15] + 1, so the array fits the
      // data only when that start index is zero; otherwise the catch returns null.
      int keyIndex = constants[15];
      for (char c : data.toCharArray()) {
        keyIndex++;
        // The long is cast to char, so only its low 16 bits, XORed with the index, mask each
        // character.
        char passphraseChar = (char) (passphrase ^ keyIndex);
        chars[keyIndex] = (char) (passphraseChar ^ c);
        "".length();
        if (null != null) {
          return null;
        }
      }
      Charset charset = StandardCharsets.UTF_8;
      // The two byte arrays are turned into the digest name and the cipher/key algorithm name used
      // below.
      byte[] encrypt = new byte[constants[3]];
      encrypt[constants[1]] = (byte) constants[16];
      encrypt[constants[2]] = (byte) constants[17];
      new String(encrypt, charset);
      String encryptedData = new String(chars);
      encrypt[constants[0]] = (byte) constants[18];
      String secretKeySpecAlgorithm = new String(encrypt, charset);
      byte[] initData = new byte[constants[3]];
      initData[constants[2]] = (byte) constants[19];
      initData[constants[0]] = (byte) constants[16];
      initData[constants[1]] = (byte) constants[20];
      String cipherInstance = new String(initData, charset);
      MessageDigest digest = MessageDigest.getInstance(secretKeySpecAlgorithm);
      // A long plus a String concatenates the decimal seed with the salt: seed -5 and salt "ab"
      // hash the text "-5ab".
      byte[] hash = digest.digest(String.valueOf(seed + saltString).getBytes(charset));
      // The hash is cut to constants[8] bytes to form the key.
      hash = Arrays.copyOf(hash, constants[8]);
      SecretKeySpec secretKeySpec = new SecretKeySpec(hash, cipherInstance);
      Cipher cipher = Cipher.getInstance(cipherInstance);
      cipher.init(constants[2], secretKeySpec);
      byte[] bytes = encryptedData.getBytes(charset);
      byte[] decodedData = Base64.getDecoder().decode(bytes);
      byte[] decodeStringFromClass = cipher.doFinal(decodedData);
      return new String(decodeStringFromClass, charset);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Tries PasswordGcmCipher first and falls back to decryptAes only on a GeneralSecurityException,
   * so text from either branch of encrypt can be read back; runtime exceptions are not caught.
   */
  public static String decrypt(
      @NonNull String encrypted,
      @NonNull String key)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (encrypted == null) {
      throw new NullPointerException(strings[constants[0]]);
    }
    if (key == null) {
      throw new NullPointerException(strings[constants[1]]);
    }
    try {
      return PasswordGcmCipher.decryptFromBase64(encrypted, key);
    } catch (GeneralSecurityException e) {
      return decryptAes(encrypted, key);
    }
  }

  /**
   * Strips a leading marker and a trailing decimal offset from data, Base64-decodes what lies
   * between and decrypts it with a key hashed from the seed and salt; failures print and return
   * null.
   */
  public static String decodeStringEmbedded(String data, String saltString, long seed) {
    try {
      // This array first holds the bytes of the cipher name and is then replaced by the digest,
      // which is used whole here rather than truncated.
      byte[] salt = new byte[constants[8]];
      Charset charset = StandardCharsets.UTF_8;
      salt[constants[5]] = (byte) constants[21];
      salt[constants[3]] = (byte) constants[22];
      byte[] secretKeySpecAlgorithmBytes = new byte[constants[3]];
      salt[constants[4]] = (byte) constants[23];
      secretKeySpecAlgorithmBytes[constants[1]] = (byte) constants[16];
      secretKeySpecAlgorithmBytes[constants[2]] = (byte) constants[17];
      salt[constants[6]] = (byte) constants[24];
      salt[constants[7]] = (byte) constants[25];
      new String(secretKeySpecAlgorithmBytes, charset);
      secretKeySpecAlgorithmBytes[constants[0]] = (byte) constants[18];
      String secretKeySpecAlgorithm = new String(secretKeySpecAlgorithmBytes, charset);
      salt[constants[1]] = (byte) constants[26];
      salt[constants[0]] = (byte) constants[27];
      salt[constants[2]] = (byte) constants[28];
      String cipherInstance = new String(salt, charset);
      MessageDigest digest = MessageDigest.getInstance(secretKeySpecAlgorithm);
      salt = digest.digest(String.valueOf(seed + saltString).getBytes(charset));
      SecretKeySpec secretKeySpec = new SecretKeySpec(salt, cipherInstance);
      Cipher cipher = Cipher.getInstance(cipherInstance);
      cipher.init(constants[2], secretKeySpec);
      String encryptedData = data;
      int encryptedDataCalc = encryptedData.length();
      char[] scheme = new char[constants[2]];
      scheme[constants[0]] = (char) constants[29];
      scheme[constants[1]] = (char) constants[30];
      String tag = new String(scheme);
      int e = constants[31];
      // The first character marks whether the trailing offset has two digits or one.
      int embedded;
      if (encryptedData.charAt(encryptedDataCalc + encryptedDataCalc * constants[15])
          == (char) (constants[32] / (Integer.parseInt(tag) + constants[1]) * constants[10] + constants[9]) + e) {
        embedded = constants[1];
        "".length();
        if (StringDecoder17.decode("", (byte) 91, 67).length() < 0) {
          return null;
        }
      } else {
        embedded = constants[0];
      }
      // The two values are the possible counts of trailing offset digits, chosen below by the
      // marker check.
      int position = constants[2];
      int shortPosition = position - constants[1];
      String data0 = encryptedData;
      int encryptedDataCalc2 = encryptedData.length();
      int value;
      if (embedded != 0) {
        value = position;
        "".length();
        if (-(0x86 ^ 0x88 ^ (0x8f ^ 0x85)) >= 0) {
          return null;
        }
      } else {
        value = shortPosition;
      }
      // Reads the trailing digits as the cut point, so data ending in "17" with two digits read
      // gives i = 17 and drops its first 17 characters.
      int i = Integer.parseInt(data0.substring(encryptedDataCalc2 - value));
      double factor = 25.6737373474;
      encryptedData = encryptedData.substring(i);
      data.length();
      String newData = encryptedData;
      int start = constants[1];
      int newLength = encryptedData.length();
      int end;
      if (embedded != 0) {
        end = position;
        "".length();
        if (ConditionStringDecoder.decode("", (byte) 91, 68).length() < 0) {
          return null;
        }
      } else {
        end = shortPosition;
      }
      // The cut text still ends with the offset digits, so end removes them while start skips
      // constants[1] leading characters before decoding.
      byte[] data2 = newData.substring(start, newLength - end).getBytes(charset);
      byte[] data3 = Base64.getDecoder().decode(data2);
      byte[] decoded2 = cipher.doFinal(data3);
      String decoded3 = new String(decoded2, charset);
      return decoded3;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Hashes the UTF-8 password with the digest named in strings and copies it to constants[12]
   * bytes, zero-padding if the digest is shorter; the same password always gives the same key,
   * which is what lets decryptAes reverse encryptAes.
   */
  static Key deriveKey(@NonNull String key) throws NoSuchAlgorithmException {
    if (key == null) {
      throw new NullPointerException(strings[constants[10]]);
    }
    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
    MessageDigest digest = MessageDigest.getInstance(strings[constants[11]]);
    byte[] derivedKey = Arrays.copyOf(digest.digest(keyBytes), constants[12]);
    return new SecretKeySpec(derivedKey, strings[constants[13]]);
  }

  /**
   * Prefers PasswordGcmCipher and falls back to encryptAes only on a GeneralSecurityException;
   * decrypt tries the two in the same order.
   */
  public static String encrypt(
      @NonNull String plainText,
      @NonNull String key)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (plainText == null) {
      throw new NullPointerException(strings[constants[2]]);
    }
    if (key == null) {
      throw new NullPointerException(strings[constants[3]]);
    }
    try {
      return PasswordGcmCipher.encryptToBase64(plainText, key);
    } catch (GeneralSecurityException e) {
      return encryptAes(plainText, key);
    }
  }

  /**
   * Each entry is decrypted with its own seed, from keyParts or other decoders;
   * decodeStringFromClass mixes in the calling class, so these calls only decode correctly from
   * this method.
   */
  static void initStrings() {
    strings = new String[constants[14]];
    strings[constants[0]] = decodeStringFromClass(keyParts[constants[0]], keyParts[constants[1]], -6233875594679597482L);
    strings[constants[1]] = decodeStringFromClass(keyParts[constants[2]], keyParts[constants[3]], -3637295814029685374L);
    strings[constants[2]] = decodeStringEmbedded(keyParts[constants[4]], keyParts[constants[5]], 2807179944332930794L);
    strings[constants[3]] = decodeStringFromClass(keyParts[constants[6]], keyParts[constants[7]], -8697562626187241501L);
    strings[constants[4]] = decodeStringEmbedded(keyParts[constants[8]], keyParts[constants[9]], -6868131793808025917L);
    strings[constants[5]] = decodeStringEmbedded(keyParts[constants[10]], keyParts[constants[11]], -1411567637806094074L);
    strings[constants[6]] = decodeStringFromClass(keyParts[constants[13]], keyParts[constants[14]], -4882736032363119601L);
    strings[constants[7]] = decodeStringFromClass(CharShiftCipher.decode("", (byte) 16, 67),
        StringDecoder17.decode("", (byte) 16, 67), -994658682994976253L);
    strings[constants[8]] = decodeStringFromClass(StringDecoder5.decode("", (byte) 16, 67),
        StringDecoder7.decode("", (byte) 16, 68), 7677805249303899351L);
    strings[constants[9]] = decodeStringFromClass(CharShiftCipher.decode("", (byte) 16, 67),
        CharShiftCipher.decode("", (byte) 16, 67), -3236137840933841428L);
    strings[constants[10]] = decodeStringFromClass(StringDecoder11.decodeExtra("", (byte) 16, 69),
        StringDecoder9.decode("", (byte) 16, 71), -1353568161694589493L);
    strings[constants[11]] = decodeStringEmbedded(StringDecoder9.decodeAlt("", (byte) 16, 69),
        KeyStringDecoder.decodeAlt("", (byte) 16, 68), 3481604845029544997L);
    strings[constants[13]] = decodeStringEmbedded(StringDecoderA.decode("", (byte) 16, 65),
        StringUnshifter.unshiftAlt("", (byte) 16, 71), 8865499347384868264L);

    // keyParts is dropped once the table is built, so nothing after static initialization can read
    // it.
    keyParts = null;
  }

  /**
   * Reverses encryptAes with the same derived key, reading its transformation from
   * strings[constants[6]] while encryptAes reads strings[constants[9]], then Base64-decodes and
   * decrypts.
   */
  public static String decryptAes(
      @NonNull String encrypted,
      @NonNull String key)
      throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    if (encrypted == null) {
      throw new NullPointerException(strings[constants[4]]);
    }
    if (key == null) {
      throw new NullPointerException(strings[constants[5]]);
    }
    Key keySpec = deriveKey(key);
    Cipher cipher = Cipher.getInstance(strings[constants[6]]);
    cipher.init(constants[2], keySpec);
    byte[] decodedBytes = Base64.getDecoder().decode(encrypted);
    byte[] decryptedBytes = cipher.doFinal(decodedBytes);
    return new String(decryptedBytes);
  }
}
