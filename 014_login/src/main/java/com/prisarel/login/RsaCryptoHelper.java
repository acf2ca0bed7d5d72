/*
 * Provides static helpers that turn encoded key bytes into public and private keys and that
 * encrypt or decrypt byte arrays with a 4-byte random salt in front, optionally wrapped in Base64.
 * Encryption builds a salt-plus-message buffer and runs it through one Cipher call; decryption
 * runs the reverse call and drops the first 4 bytes. Algorithm names and error messages come from
 * an 8-slot table of encoded strings, decoded on first use by method a, which is reached through
 * call sites linked lazily and cached in CallSiteLinkage.cells. The methods that take no key read
 * the static publicKey, which loadPublicKey fills from a resource, so that call must come first.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RsaCryptoHelper {

  /**
   * Evaluates to 4: an int shift uses only the low five bits of its distance, so 1024 >>> 168 is
   * 1024 >>> 8 = 4, and 1024 << -168 is 1024 << 24, whose set bit overflows to 0. This is the room
   * encryptWithSalt reserves ahead of the message.
   */
  private static int ivLength = 1024 >>> 168 | 1024 << -168;
  /**
   * Integer.reverse moves the sign bit to bit 0, giving 1, the value of Cipher.ENCRYPT_MODE used
   * by encryptBlock.
   */
  private static int encryptMode = Integer.reverse(Integer.MIN_VALUE);
  /**
   * Pairs one to six are built from the same two literals, so every high ^ low key handed to the
   * decodeSite methods is the same value.
   */
  private static long seedTwoLow = Long.reverse(-7493989779944505344L);
  private static long seedOneLow = Long.reverse(-7493989779944505344L);
  /**
   * Evaluates to 2 (512 >>> 8 is 2, and 512 << 24 overflows to 0). It is the table slot read for
   * the public key factory algorithm.
   */
  private static int keyFactoryIndex = 512 >>> 168 | 512 << -168;
  /**
   * Integer.reverse(0xC0000000) is 3. initStringTables puts the same encoded text in slots 2 and
   * 3, so both key factories resolve to one algorithm.
   */
  private static int privateKeyAlgorithmIndex = Integer.reverse(-1073741824);
  private static long seedSixHigh = Long.reverse(-7740008568391886107L);
  private static long seedOneHigh = Long.reverse(-7740008568391886107L);
  private static int saltSourceOffset = Integer.reverse(0);
  private static long seedFiveHigh = Long.reverse(-7740008568391886107L);
  /**
   * Evaluates to 5: 0x14000000 >>> 26 keeps bits 28 and 26 as 5, and the left shift by 6 overflows
   * to 0. Slot 5 supplies the transformation for encryptBlock.
   */
  private static int encryptAlgorithmIndex = 335544320 >>> 90 | 335544320 << -90;
  /**
   * Evaluates to 8 (1 << 3, with the right shift giving 0). This is the size of the encoded table,
   * whose slots 0 to 7 are filled by initStringTables.
   */
  private static int encodedStringCount = (1 >>> 189 | 1 << ~189 + 1) & ~0;
  /**
   * Integer.reverse of bit 29 is bit 2, which is 4. decryptStrippingSalt drops exactly the 4 salt
   * bytes that encryptWithSalt put in front.
   */
  private static int payloadOffset = Integer.reverse(536870912);
  /**
   * Integer.reverse(MIN_VALUE) is 1, the table slot for the message thrown when loadPublicKey
   * fails.
   */
  private static int resourceErrorIndex = Integer.reverse(Integer.MIN_VALUE);
  private static long seedFourLow = Long.reverse(-7493989779944505344L);
  private static long seedSevenLow = Long.reverse(906902716159466213L);
  private static String[] encodedStrings;
  /**
   * Integer.reverse(bit 28) is 8, the same as encodedStringCount, so each decoded cache slot lines
   * up with its encoded slot.
   */
  private static int decodedStringCount = Integer.reverse(268435456);
  private static long seedSixLow = Long.reverse(-7493989779944505344L);
  /**
   * Integer.reverse(-1) is -1, so errorCodeIndex & errorMask leaves errorCodeIndex unchanged.
   */
  private static int errorMask = Integer.reverse(-1);
  private static long seedSevenHigh = Long.reverse(906902716159466213L);
  private static int prefixOffset = 0 >>> 185 | 0 << ~185 + 1;
  /**
   * Used only to fill salts. It is assigned in the static block after initStringTables.
   */
  private static final SecureRandom random;
  /**
   * Null until loadPublicKey succeeds. Every method that takes no key passes this field on
   * unchecked.
   */
  private static PublicKey publicKey;
  /**
   * Evaluates to 4 (2 << 1; 2 >>> 31 is 0). The message is copied to start right after the 4 salt
   * bytes.
   */
  private static int dataDestOffset = (2 >>> 95 | 2 << ~95 + 1) & ~0;
  /**
   * Evaluates to 6 (24 >>> 2; 24 << 30 loses its set bits), the message slot used by
   * decryptSafely.
   */
  private static int errorIndex = (24 >>> 2 | 24 << ~2 + 1) & ~0;
  private static int resourceIndex = 0 >>> 59 | 0 << ~59 + 1;
  private static String[] decodedStrings;
  private static int endOfStream = Integer.reverse(0);
  private static long seedThreeLow = Long.reverse(-7493989779944505344L);
  /**
   * Evaluates to 7 (14 >>> 1; 14 << 31 keeps only bit 0 of 14, which is 0), the transformation
   * slot used by decryptBlock.
   */
  private static int bulkBufferSize = (14 >>> 193 | 14 << ~193 + 1) & ~0;
  private static long seedTwoHigh = Long.reverse(-7740008568391886107L);
  private static long seedThreeHigh = Long.reverse(-7740008568391886107L);
  /**
   * Evaluates to 4 (2^18 >>> 16; the left shift by 16 overflows), the number of random salt bytes.
   * It must equal ivLength, dataDestOffset and payloadOffset.
   */
  private static int saltLength = 262144 >>> 16 | 262144 << ~16 + 1;
  private static int dataSourceOffset = Integer.reverse(0);
  private static int streamIndex = Integer.reverse(0);
  private static long seedFourHigh = Long.reverse(-7740008568391886107L);
  private static long seedFiveLow = Long.reverse(-7493989779944505344L);
  /**
   * Integer.reverse(bit 30) is bit 1, which is 2, the value of Cipher.DECRYPT_MODE.
   */
  private static int decryptMode = Integer.reverse(1073741824);
  /**
   * Evaluates to 4 (2^21 >>> 19; the left shift by 13 overflows), the message slot used by
   * encryptSafely.
   */
  private static int errorCodeIndex = 2097152 >>> 147 | 2097152 << ~147 + 1;
  private static long tableKeySeed;

  static {
    // Static field initializers run first in text order, so both counts are already 8 here. Both
    // arrays must exist before initStringTables writes into them.
    decodedStrings = new String[decodedStringCount];
    encodedStrings = new String[encodedStringCount];
    // Any failure in initStringTables is rethrown through sneakyThrow and makes class
    // initialization fail.
    initStringTables();
    random = new SecureRandom();
  }

  /**
   * Decodes the private key
   *
   * @param encodedKey the encoded key
   * @return PrivateKey
   * @throws NoSuchAlgorithmException if the algorithm is not available
   * @throws InvalidKeySpecException if the key is invalid
   */
  public static PrivateKey decodePrivateKey(byte[] encodedKey)
      throws NoSuchAlgorithmException, InvalidKeySpecException {
    // Expects DER PKCS #8 bytes. The algorithm name comes from table slot 3 through decodeSite3.
    return KeyFactory.getInstance(decodeSite3(privateKeyAlgorithmIndex, (seedFourHigh ^ seedFourLow)))
        .generatePrivate(new PKCS8EncodedKeySpec(encodedKey));
  }

  /**
   * Decodes the public key
   *
   * @param encodedKey the encoded key
   * @return PublicKey
   * @throws NoSuchAlgorithmException if the algorithm is not available
   * @throws InvalidKeySpecException if the key is invalid
   */
  public static PublicKey decodePublicKey(byte[] encodedKey) throws NoSuchAlgorithmException,
      InvalidKeySpecException {
    // Expects X.509 SubjectPublicKeyInfo bytes. The algorithm name comes from table slot 2 through
    // decodeSite0.
    return KeyFactory.getInstance(decodeSite0(keyFactoryIndex, (seedThreeHigh ^ seedThreeLow)))
        .generatePublic(new X509EncodedKeySpec(encodedKey));
  }

  /**
   * Prepends a random salt to the message and encrypts it
   *
   * @param message the message
   * @param key the key
   * @return encrypted
   * @throws InvalidKeyException if the key is invalid
   * @throws NoSuchAlgorithmException if the algorithm is not available
   * @throws BadPaddingException if the padding is bad
   * @throws IllegalBlockSizeException if the block size is illegal
   * @throws NoSuchPaddingException if the padding is not available
   */
  public static byte[] encryptWithSalt(byte[] message, Key key) throws InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    // Example: a 10-byte message gives a 14-byte buffer, with bytes 0 to 3 as random salt and
    // bytes 4 to 13 as the message. The four offset and length fields must all stay 4 for the
    // copies to fit.
    byte[] dataBuffer = new byte[message.length + ivLength];
    byte[] iv = new byte[saltLength];
    // A fresh salt on each call means equal messages produce different plaintext buffers before
    // encryption.
    random.nextBytes(iv);
    System.arraycopy(iv, saltSourceOffset, dataBuffer, prefixOffset, iv.length);
    System.arraycopy(message, dataSourceOffset, dataBuffer, dataDestOffset, message.length);
    // The whole buffer is a single doFinal input, so any single-call size limit of the cipher
    // applies to message.length + 4.
    return encryptBlock(dataBuffer, key);
  }

  /**
   * Salts and encrypts the message and encodes the result as base64
   *
   * @param message the message
   * @param key the key
   * @return encrypted
   */

  public static String encryptToBase64(byte[] message, Key key) {
    // Checked crypto failures reach the caller as RuntimeException from encryptSafely. The result
    // uses the standard Base64 alphabet with padding.
    return Base64.getEncoder().encodeToString(encryptSafely(message, key));
  }

  /**
   * Decrypts the message and strips the salt prefix
   *
   * @param message the message
   * @param key the key
   * @return decrypted
   * @throws InvalidKeyException if the key is invalid
   * @throws NoSuchAlgorithmException if the algorithm is not available
   * @throws BadPaddingException if the padding is bad
   * @throws IllegalBlockSizeException if the block size is illegal
   * @throws NoSuchPaddingException if the padding is not available
   */
  public static byte[] decryptStrippingSalt(byte[] message, Key key) throws InvalidKeyException,
      NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
      NoSuchPaddingException {
    byte[] msg = decryptBlock(message, key);
    // If the decrypted plaintext has fewer than 4 bytes, copyOfRange throws
    // IllegalArgumentException. A plaintext of exactly 4 bytes yields an empty array.
    return Arrays.copyOfRange(msg, payloadOffset, msg.length);
  }

  /**
   * Decrypts the message from base64
   *
   * @param message the message
   * @param key the key
   * @return decrypted
   */
  public static byte[] decryptFromBase64(String message, Key key) {
    // Base64.getDecoder throws IllegalArgumentException on malformed input before any decryption
    // is tried.
    return decryptSafely(Base64.getDecoder().decode(message), key);
  }

  /**
   * Encrypts message with the public key
   *
   * @param message the message
   * @return encrypted
   */
  public static byte[] encryptWithPublicKeySafely(byte[] message) {
    // publicKey is passed as is, so loadPublicKey must have run first. Otherwise the key handed to
    // the cipher is null.
    return encryptSafely(message, publicKey);
  }

  /**
   * Encrypts message with the public key
   *
   * @param message the message
   * @return encrypted
   */
  public static String encryptToBase64WithPublicKey(byte[] message) {
    return encryptToBase64(message, publicKey);
  }

  /**
   * Decrypts message with the public key
   *
   * @param message the message
   * @return decrypted
   */
  public static byte[] decryptWithPublicKey(byte[] message) {
    // Takes the same salt-stripping path as decryptSafely, with the cached public key.
    return decryptSafely(message, publicKey);
  }

  /**
   * Decrypts message with the public key from base64
   *
   * @param message the message
   * @return decrypted
   */
  public static byte[] decryptBase64WithPublicKey(String message) {
    // Decodes Base64 first and then decrypts and strips the salt, as decryptFromBase64 does.
    return decryptFromBase64(message, publicKey);
  }

  /**
   * Load the public key from the resources
   * @return PublicKey
   */
  public static PublicKey loadPublicKey() {
    // The key is loaded once. Later calls return the cached key without opening the resource
    // again.
    if (publicKey == null) {
      // The resource name is table slot 0. try-with-resources closes the stream even when reading
      // or decoding fails.
      try (InputStream inputStream = ResourceStreams.openResource(decodeSite6(resourceIndex, (seedOneHigh ^ seedOneLow)))) {
        publicKey = decodePublicKey(ResourceStreams.readAll(inputStream));
      } catch (GeneralSecurityException | IOException ex) {
        // Resource and key-format errors become one unchecked exception, with message slot 1 and
        // the original as cause. publicKey stays null, so a later call tries again.
        throw new RuntimeException(decodeSite7(resourceErrorIndex, (seedTwoHigh ^ seedTwoLow)), ex);
      }
    }
    return publicKey;
  }

  public static byte[] encryptBlock(byte[] buffer, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // A new Cipher is made on each call, so no cipher state carries over between calls or threads.
    Cipher cipher = Cipher.getInstance(decodeSite2(encryptAlgorithmIndex, (seedFiveHigh ^ seedFiveLow)));
    cipher.init(encryptMode, key);
    return cipher.doFinal(buffer);
  }

  public static byte[] decryptBlock(byte[] buffer, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    // The transformation comes from table slot 7, selected by bulkBufferSize.
    Cipher cipher = Cipher.getInstance(decodeSite1(bulkBufferSize, (seedSixHigh ^ seedSixLow)));
    cipher.init(decryptMode, key);
    return cipher.doFinal(buffer);
  }

  public static byte[] decryptSafely(byte[] message, Key key) {
    try {
      return decryptStrippingSalt(message, key);
    } catch (GeneralSecurityException ex) {
      // Only GeneralSecurityException is wrapped. Others, such as the IllegalArgumentException
      // from a too-short plaintext, pass through unchanged. The message comes from slot 6.
      throw new RuntimeException(decodeSite5(errorIndex, seedSevenHigh), ex);
    }
  }

  public static byte[] encryptSafely(byte[] message, Key key) {
    try {
      return encryptWithSalt(message, key);
    } catch (GeneralSecurityException ex) {
      // The message comes from slot 4. The key seedSevenLow holds the same value as seedSevenHigh.
      throw new RuntimeException(decodeSite4(errorCodeIndex & errorMask, seedSevenLow), ex);
    }
  }

  // Fills the encrypted string table; only the first variant of the switch runs
  private static void initStringTables() {
    try {
      tableKeySeed = -6387897279043360471L;
      // XORs the seed with a fixed constant to get the 64-bit value whose eight bytes form the
      // key.
      long key = tableKeySeed ^ 0xa5df77020ff3b2d2L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (47 + 22),
          (byte) (4 + 79), (byte) (36 + 11), (byte) (4 + 63), (byte) (52 + 14), (byte) (53 + 14),
          (byte) (40 + 7), 80, (byte) (63 + 12), (byte) (64 + 3), (byte) (51 + 32), 53, (byte) (10 + 70),
          (byte) (63 + 34), (byte) (53 + 47), (byte) (92 + 8), (byte) (57 + 48), (byte) (15 + 95),
          (byte) (93 + 10)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (8 + 61), 83},
          StandardCharsets.UTF_8));
      // Splits the long big-endian. Byte 0 is bits 63 to 56. For i from 1 to 7, shifting left by
      // 8*i moves byte i to the top, and >>> 56 brings it back down, so for i = 2 it takes bits 47
      // to 40.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec reads the first 8 bytes of keyBytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Each slot receives encoded text that method a later turns into a plain string. Slots
            // 2 and 3 get identical input here.
            encodedStrings[0] = StringDecoder7.F("\u055f\u0529\u053b\u0532\u052e\u0556\u055a\u053d\u0530\u0557\u0554\u0557\u0549\u054a\u056c\u0569\u054c\u0561\u053c\u0544\u053f\u054d\u053a\u053b",
                (byte) 43, 70);
            encodedStrings[1] = StringDecoder7.A("\u0148\u0126\u0139\u0151\u0143\u012d\u0150\u0153\u014f\u0117\u0150\u0145\u014f\u013c\u0128\u012c\u014b\u014a\u015f\u0118\u0158\u012c\u013b\u012d\u0133\u0167\u0166\u0163\u0123\u013b\u0155\u0138\u0143\u013c\u0140\u014c\u013d\u012d\u0155\u0144\u0170\u0178\u0162\u013d",
                (byte) 43, 65);
            encodedStrings[2] = StringDecoder7.E("\u055e\u054b\u054d\u0555\u0559\u055f\u0560\u053a\u055e\u0528\u055c\u052f",
                (byte) 43, 69);
            encodedStrings[3] = StringDecoder7.E("\u055e\u054b\u054d\u0555\u0559\u055f\u0560\u053a\u055e\u0528\u055c\u052f",
                (byte) 43, 69);
            encodedStrings[4] = StringDecoder7.E("\u055a\u0538\u054b\u0563\u0555\u053f\u0562\u0565\u0561\u0529\u0562\u054c\u0540\u052c\u0567\u0543\u0564\u052f\u053f\u054b\u0564\u0573\u0569\u0577\u0554\u0530\u0543\u053b\u053b\u055e\u057f\u055b\u0581\u054b\u056a\u0582\u0543\u054e\u0544\u055c\u053e\u0571\u057c\u054f",
                (byte) 43, 69);
            encodedStrings[5] = StringDecoder7.B("\u014c\u0139\u013b\u0143\u0147\u014d\u014e\u0128\u014c\u0116\u014a\u011d",
                (byte) 43, 66);
            encodedStrings[6] = StringDecoder7.F("\u055a\u0538\u054b\u0563\u0555\u053f\u0562\u0565\u0561\u0529\u0561\u056a\u052a\u052a\u0557\u0562\u0530\u0564\u056c\u054b\u0546\u056c\u0551\u0573\u0532\u0562\u054c\u056c\u0558\u057b\u0578\u054a\u0551\u0581\u0539\u0564\u0559\u053c\u056f\u0551\u0555\u0579\u0552\u054f",
                (byte) 43, 70);
            encodedStrings[7] = StringDecoder7.D("\u04ad\u049a\u049c\u04a4\u04a8\u04ae\u04af\u0489\u04ad\u0477\u04ab\u047e",
                (byte) 43, 68);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.A("\u014d\u0117\u0129\u0120\u011c\u0144\u0148\u012b\u011e\u0145\u0142\u0128\u014f\u0156\u0145\u0115\u013b\u0149\u015b\u0161\u011b\u0161\u0128\u0129",
                (byte) 43, 65);
            encodedStrings[1] = StringDecoder7.E("\u055a\u0538\u054b\u0563\u0555\u053f\u0562\u0565\u0561\u0529\u0562\u0557\u0561\u054e\u053a\u053e\u055d\u055c\u0571\u052a\u056a\u053e\u054d\u053f\u0545\u0579\u0578\u0575\u0535\u054d\u0567\u054a\u054d\u053b\u057c\u056f\u053f\u057c\u0540\u055b\u0542\u0588\u0552\u058b\u0580\u057b\u056f\u056a\u0586\u0562\u0589\u0568\u055d\u056d\u055a\u055b",
                (byte) 43, 69);
            encodedStrings[2] = StringDecoder7.B("\u010b\u0101\u0109\u0143\u012a\u011b\u010c\u0127\u0144\u011f\u010f\u011d",
                (byte) 43, 66);
            encodedStrings[3] = StringDecoder7.D("\u0490\u047a\u04ab\u048b\u0481\u0491\u0480\u0475\u04a4\u0478\u0495\u047e",
                (byte) 43, 68);
            encodedStrings[4] = StringDecoder7.E("\u055a\u0538\u054b\u0563\u0555\u053f\u0562\u0565\u0561\u0529\u0562\u054c\u0540\u052c\u0567\u0543\u0564\u052f\u053f\u054b\u0564\u0573\u0569\u0577\u0554\u0530\u0543\u053b\u053b\u055e\u057f\u055b\u0549\u056c\u0576\u055a\u0584\u055c\u055a\u055d\u0557\u0555\u0545\u054f",
                (byte) 43, 69);
            encodedStrings[5] = StringDecoder7.D("\u047a\u047b\u047d\u0470\u04ad\u048b\u048b\u0497\u0482\u04a7\u04b3\u047e",
                (byte) 43, 68);
            encodedStrings[6] = StringDecoder7.F("\u055a\u0538\u054b\u0563\u0555\u053f\u0562\u0565\u0561\u0529\u0561\u056a\u052a\u052a\u0557\u0562\u0530\u0564\u056c\u054b\u0546\u056c\u0551\u0573\u0532\u0562\u054c\u056c\u0558\u057b\u0578\u054a\u053c\u056b\u0577\u0574\u0554\u055b\u057b\u0560\u0543\u056a\u0578\u054f",
                (byte) 43, 70);
            encodedStrings[7] = StringDecoder7.F("\u0539\u0518\u051f\u0533\u053a\u0525\u0532\u0540\u0530\u0536\u0560\u052f",
                (byte) 43, 70);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("\u053a\u0520\u0536\u0536\u053b\u0534\u0561\u0556\u053c\u0566\u0568\u052f",
                (byte) 43, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("\u013f\u0138\u014f\u0131\u013b\u014b\u010f\u0110\u012d\u0158\u014c\u0130\u0134\u012d\u0152\u013b\u0118\u015e\u0120\u013d\u0140\u0161\u0128\u0129",
                (byte) 43, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable ex) {
      // sneakyThrow lets any Throwable leave this method, which declares no checked exceptions.
      throw sneakyThrow(ex);
    }
  }

  // Decrypts and caches a string table entry; linked by name from the bootstrap method c
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Derives this method's key from the caller's seed with two fixed XORs. Every current caller
    // passes the same seed, so all slots share one key.
    long key = seed ^ 0x19L ^ 0xa5df77020ff3b2d2L;
    // Only the first request for an index decrypts it, and later requests return the cached
    // string. index must be 0 to 7, or the array access throws.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (15 + 54), (byte) (52 + 31),
            (byte) (25 + 22), (byte) (42 + 25), (byte) (23 + 43), (byte) (37 + 30), (byte) (29 + 18),
            (byte) (29 + 51), (byte) (47 + 28), (byte) (48 + 19), (byte) (82 + 1), (byte) (47 + 6),
            (byte) (38 + 42), (byte) (66 + 31), 100, 100, (byte) (96 + 9), (byte) (10 + 100),
            (byte) (37 + 66)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (35 + 48)},
            StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // A failure to obtain the algorithms is rethrown unchecked, and the original exception is
        // not attached.
        throw new RuntimeException(StringDecoder7.A("\u014c\u0159\u0158\u011b\u015b\u0157\u0152\u015b\u0166\u0155\u0122\u0160\u0164\u015d\u0160\u0166\u0128\u04a3\u04ae\u0497\u04bb\u04b7\u04c6\u04b3\u04c5",
            (byte) 53, 65));
      }
      // Uses the same big-endian split of the long into 8 key bytes as initStringTables.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Decodes the slot from Base64, decrypts it, and reads the result as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }

    return decodedStrings[index];
  }

  // Bootstrap method; looked up by name from bootstrapHandle()
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The name argument plays no part in linking. Every site is bound to the same static method,
      // whose name and descriptor are built here, and asType adapts it to the requested type so
      // that the type check in CallSiteLinkage.site passes.
      return new MutableCallSite(lookup.findStatic(RsaCryptoHelper.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0111\u0133\u0135\u0115\u0139\u0158\u0150\u0166\u0152\u0121\u015f\u0155\u0163\u015d\u0126\u014b\u016d\u016c\u0164\u016a\u0164\u0139",
              (byte) 53, 66), RsaCryptoHelper.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      // Adds the requested name and type to the message so a failed link can be traced.
      throw new RuntimeException(StringDecoder7.C("\u04b7\u04c4\u04c3\u0486\u04c6\u04c2\u04bd\u04c6\u04d1\u04c0\u048d\u04cb\u04cf\u04c8\u04cb\u04d1\u0493\u080e\u0819\u0802\u0826\u0822\u0831\u081e\u0830\u04a7",
          (byte) 53, 67) + name + StringDecoder7.F("\u052b", (byte) 53, 70)
          + type.toString(), ex);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to the type parameter is erased, so a checked Throwable is rethrown without the
    // compiler requiring it to be declared.
    throw (T) t;
  }

  private static String decodeSite0(int pos, long key) {
    // Cell 0 caches this site. The first call links it through bootstrapHandle, and later calls
    // reuse it. A linking error is cached too, so each later call rethrows that same error and
    // does not retry.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call type to be exactly (int, long)String. The String cast and the
      // int and long arguments give that type, which matches decodeType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      // Rethrows the target's exceptions unwrapped, including checked ones from method a.
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 holds the handle to c, which every decodeSite method shares.
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1,
                MethodHandles.lookup()
                .findStatic(RsaCryptoHelper.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Turns the reflective exception into a LinkageError so that it can be cached and rethrown
        // like any other linking failure.
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(
                error));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static final class CallSiteLinkage {
    /**
     * Nine slots: slot 0 and slots 2 to 8 serve decodeSite0 to decodeSite7, and slot 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);

    /**
     * Only one of value and error is set, depending on whether linking succeeded.
     */
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    Object get() {
        // A cached failure is thrown again on every use, never retried.
        if (this.error != null) {
            throw this.error;
        } else {
            return this.value;
        }
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
        // compareAndSet succeeds only on an empty slot. When threads race, the first stored result
        // wins and every caller gets that one back from cells.get.
        cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
        return cells.get(cell);
    }

    static Object constant(MethodHandle bootstrap, Object...args) {
        try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
        } catch (Throwable t) {
            if (t instanceof Error error) {
                throw error;
            }
            throw new BootstrapMethodError(t);
        }
    }

    /**
     * Calls the bootstrap with lookup, name and type, then checks that the result is a CallSite
     * whose target type equals args[2], the requested MethodType. Errors propagate as they are,
     * and anything else is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object...args) {
        try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!CallSite.class.isInstance(site)) {
                throw new ClassCastException();
            }
            if (!CallSite.class.cast(site).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
            }
            return site;
        } catch (Throwable t) {
            if (t instanceof Error error) {
                throw error;
            }
            throw new BootstrapMethodError(t);
        }
    }
    
    static LinkageError failure(ReflectiveOperationException error) {
        // Reuses a LinkageError cause if one is present. Otherwise, IncompatibleClassChangeError
        // is the fallback, and each later check replaces it with the Error that matches the
        // reflective exception.
        if (error.getCause() instanceof LinkageError existing) {
            return existing;
        }
        LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
            converted = new IllegalAccessError(error.getMessage());
        }
        if (error instanceof NoSuchMethodException) {
            converted = new NoSuchMethodError(error.getMessage());
        }
        if (error instanceof NoSuchFieldException) {
            converted = new NoSuchFieldError(error.getMessage());
        }
        // Keeps the deepest known cause, or the reflective exception itself if it has none.
        converted.initCause(error.getCause() == null ? error : error.getCause());
        return converted;
    }

    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        // Uses the same erased-cast trick as sneakyThrow to rethrow any Throwable unchecked.
        throw (T) error;
    }
  }

  private static MethodType decodeType() {
    // This type, (int, long)String, must match both the signature of method a and the exact call
    // made in each decodeSite method.
    return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
  }

  private static String decodeSite1(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        // Same scheme as decodeSite0, using cell 2. It serves the decrypt transformation.
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }


  private static String decodeSite2(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        // Same scheme as decodeSite0, using cell 3. It serves the encrypt transformation.
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String decodeSite3(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        // Same scheme as decodeSite0, using cell 4. It serves the private key algorithm.
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }


  private static String decodeSite4(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        // Same scheme as decodeSite0, using cell 5. It serves the encryptSafely message.
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String decodeSite5(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        // Same scheme as decodeSite0, using cell 6. It serves the decryptSafely message.
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }


  private static String decodeSite6(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        // Same scheme as decodeSite0, using cell 7. It serves the resource name in loadPublicKey.
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  

  private static String decodeSite7(int pos, long key) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        // Uses cell 8. This name differs from the other sites, but c uses the name only in its
        // error message.
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(pos, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }
  

  private static MethodType bootstrapType() {
    // The standard bootstrap shape (Lookup, String, MethodType) returning Object, which is what
    // findStatic needs to locate c.
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

}
