/*
 * Encrypts and decrypts byte arrays and strings with a key derived from a password. A random
 * 12-byte IV and a 16-byte salt are written in front of the ciphertext, so decryption can rebuild
 * the same key and GCM parameters. The string methods wrap the byte methods with UTF-8 and Base64.
 * The cipher, key-factory and key algorithm names are not literals: at class load the static
 * initializer fills an integer table, splits encoded parts out of the current stack frame's file
 * name, and decrypts them into decodedStrings. Those steps must run in that order, because each
 * reads state the one before it wrote, and every public method relies on them having finished.
 */
package com.prisarel.login;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** Password-based GCM cipher utilities with Base64 string helpers. */
public class PasswordGcmCipher {
   /**
    * Set once in the static initializer from intConstants[0], which is 16 bytes of salt.
    */
   static final int SALT_LENGTH;
   /**
    * Set from intConstants[1], which is 12 bytes of IV.
    */
   static final int IV_LENGTH;
   /**
    * Set from intConstants[4], which is 128; GCMParameterSpec takes the tag length in bits.
    */
   static final int TAG_LENGTH;
   /**
    * Set from decodedStrings[4], because intConstants[9] is 4.
    */
   static final String legacyAlgorithmName;
   /** Encrypts data in GCM mode with a password-derived key; the result holds IV, salt and ciphertext. */
   public static byte[] encryptPayload(byte[] plain, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // A fresh salt and IV on each call mean the same plaintext and password give different
      // output every time.
      byte[] salt = randomBytes(SALT_LENGTH);
      byte[] iv = randomBytes(IV_LENGTH);
      SecretKey key = deriveKey(password.toCharArray(), salt);
      Cipher cipher = Cipher.getInstance(decodedStrings[0]);
      GCMParameterSpec gcmSpec = new GCMParameterSpec(TAG_LENGTH, iv);
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, key, gcmSpec);
      byte[] encryptedTextBytes = cipher.doFinal(plain);
      // The layout is IV (12 bytes), then salt (16 bytes), then ciphertext, so the first 28 bytes
      // are a fixed prefix that decryptPayload reads back in the same order.
      return ByteBuffer.allocate(iv.length + salt.length + encryptedTextBytes.length).put(iv).put(salt).put(encryptedTextBytes).array();
   }

   /** Decrypts data laid out as IV, salt and ciphertext, using a password-derived key. */
   public static byte[] decryptPayload(byte[] cipherData, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Input shorter than the 28-byte prefix makes ByteBuffer.get throw BufferUnderflowException
      // before any crypto runs.
      ByteBuffer bb = ByteBuffer.wrap(cipherData);
      byte[] iv = new byte[IV_LENGTH];
      bb.get(iv);
      byte[] salt = new byte[SALT_LENGTH];
      bb.get(salt);
      byte[] cipherText = new byte[bb.remaining()];
      bb.get(cipherText);
      // The salt read from the payload reproduces the key that encryptPayload derived, given the
      // same password.
      SecretKey aesKeyFromPassword = deriveKey(password.toCharArray(), salt);
      Cipher cipher = Cipher.getInstance(decodedStrings[1]);
      GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(TAG_LENGTH, iv);
      // Mode 2 is Cipher.DECRYPT_MODE; with GCM, a wrong password or altered bytes fail the tag
      // check in doFinal and throw instead of returning data.
      cipher.init(2, aesKeyFromPassword, gcmParameterSpec);
      return cipher.doFinal(cipherText);
   }

   /** Encrypts a UTF-8 string and returns the result as a Base64 string. */
   public static String encryptToBase64(String str, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // UTF-8 here must match the UTF-8 used by decryptFromBase64 to rebuild the string.
      byte[] encryptedData = encryptPayload(str.getBytes(StandardCharsets.UTF_8), password);
      return Base64.getEncoder().encodeToString(encryptedData);
   }

   /** Decrypts a Base64-encoded payload into a UTF-8 string. */
   public static String decryptFromBase64(String base64encoded, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Malformed Base64 makes the decoder throw IllegalArgumentException before decryption.
      byte[] encryptedData = Base64.getDecoder().decode(base64encoded.getBytes(StandardCharsets.UTF_8));
      byte[] decryptedData = decryptPayload(encryptedData, password);
      return new String(decryptedData, StandardCharsets.UTF_8);
   }

   /**
    * Runs PBKDF-style derivation with 65536 iterations (intConstants[6]) and a 256-bit key length
    * (intConstants[7]), then rewraps the raw bytes under the key algorithm name in
    * decodedStrings[3].
    */
   private static SecretKey deriveKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
      SecretKeyFactory factory = SecretKeyFactory.getInstance(decodedStrings[2]);
      PBEKeySpec spec = new PBEKeySpec(password, salt, intConstants[6], intConstants[7]);
      return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), decodedStrings[3]);
   }

   /**
    * A new SecureRandom is built per call; used for both the salt and the IV.
    */
   static byte[] randomBytes(int length) {
      byte[] bytes = new byte[length];
      (new SecureRandom()).nextBytes(bytes);
      return bytes;
   }

   /**
    * Every other method reads this table by index, so it must be filled before anything else in
    * the static initializer runs.
    */
   static void initIntConstants() {
      intConstants = new int[34];
      intConstants[0] = 16;
      intConstants[1] = 12;
      intConstants[2] = 0;
      intConstants[3] = 1;
      intConstants[4] = 128;
      intConstants[5] = 2;
      intConstants[6] = 65536;
      intConstants[7] = 256;
      intConstants[8] = 3;
      intConstants[9] = 4;
      intConstants[10] = 5;
      intConstants[11] = 6;
      intConstants[12] = 7;
      intConstants[13] = 8;
      intConstants[14] = 9;
      intConstants[15] = 105;
      intConstants[16] = 119;
      intConstants[17] = 102;
      intConstants[18] = 68;
      intConstants[19] = 53;
      intConstants[20] = 115;
      intConstants[21] = 104;
      intConstants[22] = 77;
      intConstants[23] = 108;
      intConstants[24] = 66;
      intConstants[25] = 111;
      intConstants[26] = 50;
      intConstants[27] = 57;
      intConstants[28] = 55;
      intConstants[29] = -1;
      // Entry 30 is computed at load time from a helper string's length rather than stored as a
      // literal.
      intConstants[30] = LengthSource.value("", (byte) 118, 65).length() ^ 61;
      intConstants[31] = 10;
      intConstants[32] = 83;
      intConstants[33] = 69;
   }

   /**
    * Turns five pairs of encodedParts (ten entries) into decodedStrings. Only the first goes
    * through decryptWithDigestKey; the rest use decryptWithCallerKey, whose key depends on the
    * caller's class name, so these calls must stay in this class. encodedParts is cleared
    * afterwards.
    */
   static void decodeStrings() {
      decodedStrings = new String[5];
      decodedStrings[0] = decryptWithDigestKey(encodedParts[0], encodedParts[1], 4594629114010726124L);
      decodedStrings[1] = decryptWithCallerKey(encodedParts[2], encodedParts[3], -6235985069307074450L);
      decodedStrings[2] = decryptWithCallerKey(encodedParts[4], encodedParts[5], -3368224836121756505L);
      decodedStrings[3] = decryptWithCallerKey(encodedParts[6], encodedParts[7], -939318178019785757L);
      decodedStrings[4] = decryptWithCallerKey(encodedParts[8], encodedParts[9], 2708435271589649868L);
      encodedParts = null;
   }

   /**
    * Decrypts one string whose key mixes extraEntropyLong with the calling class. Each character
    * is first XORed back; the result is then Base64-decoded and decrypted with a key taken from a
    * digest of the entropy and the seed. Any exception is printed and null is returned.
    */
   public static String decryptWithCallerKey(String encoded, String seedHex, long extraEntropyLong) {
      try {
         // PHASE 1: Get caller information
         StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[5]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         long extraEntropy = extraEntropyLong;

         // PHASE 2: Build the XOR key from the input length and the caller's class name
         int length = encoded.length() % 5;
         String classHash = callerClass != null ? callerClass : "";
         int stackVariant = classHash.hashCode();
         // Both the input length modulo 5 and the class name's hashCode feed the key, so renaming
         // the calling class changes the result.
         long decryptKey = extraEntropy ^ (long) (length + stackVariant);

         // PHASE 3: Undo the character-wise XOR
         char[] charData = encoded.toCharArray();
         char[] processedData = new char[charData.length];
         // Starts at -1 (intConstants[29]) so the pre-increment gives index 0 for the first
         // character.
         int j = intConstants[29]; // Index counter

         for (char c : charData) {
            j++;

            int processedChar = c;

            // Casting decryptKey to int keeps its low 32 bits, and the final char cast keeps only
            // 16 bits. For example, the third character is XORed with 2 and those key bits.
            processedChar = processedChar ^ j ^ (int) decryptKey;

            processedData[j] = (char) processedChar;
            // Guard check; gives up when it fails
            if (LoopGuardText.value("", (byte) 9, 69).length() > LoopLimitText.value("", (byte) 9, 67).length()) {
               return null;
            }
         }

         // PHASE 4: Perform crypto operations
         String decryptedText = new String(processedData);
         Charset charset = StandardCharsets.UTF_8;
         // Both three-byte names are assembled from table entries, and their slot order differs
         // from their write order.
         byte[] digestNameBytes = new byte[intConstants[8]];
         digestNameBytes[intConstants[3]] = (byte) intConstants[18];
         digestNameBytes[intConstants[5]] = (byte) intConstants[19];
         digestNameBytes[intConstants[2]] = (byte) intConstants[22];
         String digestName = new String(digestNameBytes, charset);
         byte[] cipherNameBytes = new byte[intConstants[8]];
         cipherNameBytes[intConstants[5]] = (byte) intConstants[32];
         cipherNameBytes[intConstants[2]] = (byte) intConstants[18];
         cipherNameBytes[intConstants[3]] = (byte) intConstants[33];
         String cipherName = new String(cipherNameBytes, charset);

         MessageDigest digest = MessageDigest.getInstance(digestName);
         byte[] keyHash = digest.digest(String.valueOf(extraEntropy + seedHex).getBytes(charset));

         // Truncate the digest to the key length
         SecretKey secretKey = new SecretKeySpec(Arrays.copyOf(keyHash, intConstants[13]), cipherName);

         Cipher cipher = Cipher.getInstance(cipherName);
         // intConstants[5] is 2, Cipher.DECRYPT_MODE.
         cipher.init(intConstants[5], secretKey);
         byte[] base64Decoded = decryptedText.getBytes(charset);
         byte[] encryptedBytes = Base64.getDecoder().decode(base64Decoded);
         byte[] result = cipher.doFinal(encryptedBytes);

         return new String(result, charset);

      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Decrypts a string framed by a one-character marker at the front and a one- or two-digit start
    * offset at the end. The key is the full digest of the entropy value followed by the seed. Any
    * exception is printed and null is returned.
    */
   public static String decryptWithDigestKey(String cipherText, String hexSeed, long digestEntropy) {
      try {
         // Assemble the cipher and digest names from the constant table
         byte[] cipherNameBytes = new byte[intConstants[13]];
         Charset charset = StandardCharsets.UTF_8;
         cipherNameBytes[intConstants[10]] = (byte) intConstants[15];
         cipherNameBytes[intConstants[8]] = (byte) intConstants[16];
         byte[] digestNameBytes = new byte[intConstants[8]];
         cipherNameBytes[intConstants[9]] = (byte) intConstants[17];
         digestNameBytes[intConstants[3]] = (byte) intConstants[18];
         digestNameBytes[intConstants[5]] = (byte) intConstants[19];
         cipherNameBytes[intConstants[11]] = (byte) intConstants[20];
         cipherNameBytes[intConstants[12]] = (byte) intConstants[21];
         digestNameBytes[intConstants[2]] = (byte) intConstants[22];
         String digestName = new String(digestNameBytes, charset);
         cipherNameBytes[intConstants[3]] = (byte) intConstants[23];
         cipherNameBytes[intConstants[2]] = (byte) intConstants[24];
         cipherNameBytes[intConstants[5]] = (byte) intConstants[25];
         String cipherName = new String(cipherNameBytes, charset);

         // Key is the digest of the entropy value followed by the seed
         SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestName)
               .digest(String.valueOf(new StringBuilder().append(digestEntropy).append(hexSeed)).getBytes(charset)), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         // intConstants[5] is 2, Cipher.DECRYPT_MODE.
         cipher.init(intConstants[5], secretKey);

         String originalText = cipherText;
         int textLength = originalText.length();
         char[] divisorChars = new char[intConstants[5]];
         divisorChars[intConstants[2]] = (char) intConstants[26];
         divisorChars[intConstants[3]] = (char) intConstants[27];
         String divisorText = new String(divisorChars);
         int markerOffset = intConstants[28];

         // The first character decides how many trailing digits hold the start offset
         boolean shouldDecrypt = originalText.charAt(textLength + textLength * intConstants[29])
               == (char) (intConstants[30] / (Integer.parseInt(divisorText) + intConstants[3]) * intConstants[31] + intConstants[14]) + markerOffset;

         int longSuffix = intConstants[5];
         int shortSuffix = longSuffix - intConstants[3];
         // A match selects 2 trailing digits (longSuffix); otherwise 1. For example, with 2 digits
         // ending "03", startPos is 3.
         int substringOffset = shouldDecrypt ? longSuffix : shortSuffix;
         String positions = originalText.substring(textLength - substringOffset);
         int startPos = Integer.parseInt(positions);

         double C = 25.6737373474;
         // Cuts from startPos. The next steps then drop one leading character and the trailing
         // digit count, leaving the Base64 body.
         originalText = originalText.substring(startPos);
         int trailingLength;
         if (shouldDecrypt) {
            trailingLength = longSuffix;
            // Guard check; gives up when it fails
            if (GuardText.value("", (byte) 98, 71).length() != SplitText.guard("", (byte) 98, 70).length()) {
               return null;
            }
         } else {
            trailingLength = shortSuffix;
         }
         String encodedText = originalText.substring(intConstants[3], originalText.length() - trailingLength);

         byte[] encryptedBytes = Base64.getDecoder().decode(encodedText.getBytes(charset));
         byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
         return new String(decryptedBytes, charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static void splitClassFileName() {
      // Index 0 is this method's own frame, so the file name is the one recorded for this class.
      StackTraceElement callerStackFrame = new Exception().getStackTrace()[intConstants[2]];
      String fileName = callerStackFrame.getFileName();
      int startIndex = fileName.indexOf(StartMarkerText.value("", (byte) 21, 68));
      int endIndex = fileName.lastIndexOf(EndMarkerText.value("", (byte) 21, 69));
      // Takes the text between the first start marker and the last end marker; a missing marker
      // gives an index that makes substring throw during class loading.
      String extracted = fileName.substring(startIndex + 1, endIndex);
      encodedParts = extracted.split(SplitText.separator("", (byte) 21, 71));
   }

   static {
      // The order is fixed: the table feeds the split, and the split fills the encodedParts that
      // decodeStrings consumes.
      initIntConstants();
      splitClassFileName();
      decodeStrings();
      SALT_LENGTH = PasswordGcmCipher.intConstants[0];
      IV_LENGTH = PasswordGcmCipher.intConstants[1];
      TAG_LENGTH = PasswordGcmCipher.intConstants[4];
      legacyAlgorithmName = PasswordGcmCipher.decodedStrings[PasswordGcmCipher.intConstants[9]];
   }

   /**
    * These declarations have no initializers, so although they come after the static block, they
    * do not overwrite the values it assigned.
    */
   static String[] decodedStrings;
   static int[] intConstants;
   static String[] encodedParts;
}
