package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds five strings decrypted at class initialization and builds values from them with
 * LegacyCrypto.digestHex.
 */
public final class KeyedStringDecryptor extends DigestUtil {

   private static String[] encodedParts;
   private static final String decodedKey;
   private static String[] decodedStrings;
   private static int[] intConstants;

   static {
      // initDecodedStrings must finish before decodedKey is read, since decodedKey is entry 4.
      initIntConstants();
      loadEncodedParts();
      initDecodedStrings();
      decodedKey = decodedStrings[intConstants[4]];
   }

   private static boolean isZero15(int arg) {
      return arg == 0;
   }

   private static void initIntConstants() {
      // Identity table: each index holds its own value.
      intConstants = new int[15];
      intConstants[0] = 0;
      intConstants[1] = 1;
      intConstants[2] = 2;
      intConstants[3] = 3;
      intConstants[4] = 4;
      intConstants[5] = 5;
      intConstants[6] = 6;
      intConstants[7] = 7;
      intConstants[8] = 8;
      intConstants[9] = 9;
      intConstants[10] = 10;
      intConstants[11] = 11;
      intConstants[12] = 12;
      intConstants[13] = 13;
      intConstants[14] = 14;
   }

   // The encoded string table is carried in the source file name of this class.
   private static void loadEncodedParts() {
      // Frame 0 is this method, so this yields this class's source file name, or null if none is
      // recorded.
      String encodedData = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      int startIndex = encodedData.indexOf("ä") + intConstants[1];
      int endIndex = encodedData.lastIndexOf("ü");
      encodedParts = encodedData.substring(startIndex, endIndex).split("ö");
   }

   public static String decryptKeyed(String input) {
      // Uses entry 3 as the first argument of digestHex.
      return DigestUtil.digest(decodedStrings[intConstants[3]], input);
   }

   public static String decryptWrapped(String slot, String value) {
      // For slot "a" and value "b" the result is "b" + entry 0 + digest(entry 1,
      // digest(entry 2, "a") + "b").
      return String.valueOf((new StringBuilder()).append(value).append(decodedStrings[0]).append(DigestUtil.digest(decodedStrings[1], String.valueOf((new StringBuilder()).append(DigestUtil.digest(decodedStrings[2], slot)).append(value)))));
   }

   /**
    * Returns null if decryption throws or the relative path below is absent. The key is the digest
    * of key then word, cut to 8 bytes.
    */
   public static String decryptAes(String input, String word, Object key) {
      try {
         String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipher = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(word)).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipher);
         File x = new File("");
         x = x.getParentFile();
         x = new File(x, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipherInstance = Cipher.getInstance(cipher);
         cipherInstance.init(intConstants[2], keySpec);
         if (isNonZero8(x.exists() ? intConstants[1] : intConstants[0])) {
            String decodedText = input.split("\\:")[intConstants[1]];
            byte[] decodedBytes = Base64.getDecoder().decode(decodedText.getBytes(StandardCharsets.UTF_8));
            return new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return null;
   }

   /**
    * Unlike decryptAes, this uses the full digest as the key, under a different cipher name.
    */
   public static String decryptAesAlt(String input, String word, Object key) {
      try {
         String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipher = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(word)).getBytes(StandardCharsets.UTF_8)), cipher);
         Cipher cipherInstance = Cipher.getInstance(cipher);
         cipherInstance.init(intConstants[2], keySpec);
         String firstPart = input.split("\\:")[intConstants[1]];
         File x = new File("");
         x = x.getParentFile();
         x = new File(x, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         double k = 25.6737373474;

         boolean tFound = firstPart.startsWith("T");

         // the trailing digits give the offset at which the payload starts
         String lastChar = firstPart.substring(firstPart.length() - (tFound ? intConstants[2] : intConstants[1]));
         int startIndex = Integer.parseInt(lastChar);

         if (isNonZero8(x.exists() ? intConstants[1] : intConstants[0])) {
            firstPart = firstPart.substring(startIndex);
            byte[] decodedBytes = Base64.getDecoder().decode(firstPart.substring(intConstants[1], firstPart.length() - (tFound ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8));
            return new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
         } else {
            firstPart = firstPart.substring(startIndex) + (intConstants[3] ^ intConstants[4]);
            byte[] decodedBytes2 = Base64.getDecoder().decode(firstPart.substring(intConstants[0], firstPart.length() - (tFound ? intConstants[8] : intConstants[4])).getBytes(StandardCharsets.UTF_8) );
            return new String(cipherInstance.doFinal(decodedBytes2), StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return null;
   }

   private static boolean isNonZero8(int arg) {
      return arg != 0;
   }

   private static void initDecodedStrings() {
      // Five entries from parts 0 to 14, taken in triples. Entries 0 and 4 use decryptAesAlt, the
      // rest decryptAes.
      decodedStrings = new String[intConstants[5]];
      decodedStrings[intConstants[0]] = decryptAesAlt(encodedParts[intConstants[0]], encodedParts[intConstants[1]], encodedParts[intConstants[2]]);
      decodedStrings[intConstants[1]] = decryptAes(encodedParts[intConstants[3]], encodedParts[intConstants[4]], encodedParts[intConstants[5]]);
      decodedStrings[intConstants[2]] = decryptAes(encodedParts[intConstants[6]], encodedParts[intConstants[7]], encodedParts[intConstants[8]]);
      decodedStrings[intConstants[3]] = decryptAes(encodedParts[intConstants[9]], encodedParts[intConstants[10]], encodedParts[intConstants[11]]);
      decodedStrings[intConstants[4]] = decryptAesAlt(encodedParts[intConstants[12]], encodedParts[intConstants[13]], encodedParts[intConstants[14]]);
      encodedParts = null;
   }
}
