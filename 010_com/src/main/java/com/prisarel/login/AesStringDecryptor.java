package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesStringDecryptor extends DigestUtil {
   private static int[] constants;
   private static String[] parts;
   private static final String secret;
   private static String[] decodedStrings;

   static {
      // The order matters. initParts reads constants, initDecodedStrings reads parts, and secret
      // reads decodedStrings.
      initConstants();
      initParts();
      initDecodedStrings();
      secret = decodedStrings[constants[4]];
   }

   // The encrypted string table is packed into this class's source file name.
   private static void initParts() {
      // The frame at index constants[0] is the one whose source file name carries the table.
      String classFileName = (new Exception()).getStackTrace()[constants[0]].getFileName();
      // The text starts one character after the first "ä" and ends before the last "ü". If "ü" is
      // missing, lastIndexOf gives -1 and substring throws, which fails class initialisation.
      String group = classFileName.substring(classFileName.indexOf("ä") + constants[1], classFileName.lastIndexOf("ü"));
      parts = group.split("ö");
   }

   /**
    * Any failure, including a cipherText without ':', is printed and turned into null.
    */
   public static String decryptPrefixed(String cipherText, String username, Object secret) {
      try {
         // new File("") has no parent, so parentFolder is null and folder below resolves against
         // the working directory.
         File workingDirectory = new File("");
         File parentFolder = workingDirectory.getParentFile();
         String hashingAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String encryptionAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         MessageDigest messageDigest = MessageDigest.getInstance(hashingAlgorithm);
         // The key is the digest of secret followed by username, cut or padded to constants[8]
         // bytes.
         byte[] keyArr = Arrays.copyOf(messageDigest.digest(String.valueOf(new StringBuilder().append(secret).append(username)).getBytes(StandardCharsets.UTF_8)), constants[8]);
         SecretKeySpec secretKey = new SecretKeySpec(keyArr, encryptionAlgorithm);
         File folder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher;
         (cipher = Cipher.getInstance(encryptionAlgorithm)).init(constants[2], secretKey);
         // Decryption happens only when that folder exists. Otherwise the result is null.
         if(isNonZero(folder.exists() ? 1 : 0)) {
            // Only the field after the first ':' is decoded and decrypted.
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(cipherText.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
         }
      } catch (Exception e) {
         e.printStackTrace();
         "".length();
         if(" ".length() <= 0) {
            return null;
         }
      }

      return null;
   }

   public static String decorate(String prefix, String chars) {
      // The result is chars, then decodedStrings[0], then an outer digest. The outer digest is
      // taken over the inner digest of prefix joined with chars.
      return String.valueOf(new StringBuilder().append(chars).append(decodedStrings[constants[0]]).append(digest(decodedStrings[constants[1]], String.valueOf(new StringBuilder().append(digest(decodedStrings[constants[2]], prefix)).append(chars)))));
   }

   public static String decorateWithSelf(String chars) {
      String keychar;
      // chars is passed as the prefix, and its own digest is passed as the second argument.
      return decorate(chars, keychar = decorateSelf(chars));
   }

   public static String decorateSelf(String chars) {
      return digest(decodedStrings[constants[3]], chars);
   }

   private static void initDecodedStrings() {
      decodedStrings = new String[constants[5]];
      // Each entry uses three consecutive parts: cipher text, username and secret. Only entry 1
      // uses the suffixed format.
      decodedStrings[constants[0]] = decryptPrefixed(parts[constants[0]], parts[constants[1]], parts[constants[2]]);
      decodedStrings[constants[1]] = decryptSuffixed(parts[constants[3]], parts[constants[4]], parts[constants[5]]);
      decodedStrings[constants[2]] = decryptPrefixed(parts[constants[6]], parts[constants[7]], parts[constants[8]]);
      decodedStrings[constants[3]] = decryptPrefixed(parts[constants[9]], parts[constants[10]], parts[constants[11]]);
      decodedStrings[constants[4]] = decryptPrefixed(parts[constants[12]], parts[constants[13]], parts[constants[14]]);
      // parts is only needed during static setup.
      parts = null;
   }

   private static void initConstants() {
      constants = new int[15];
      constants[0] = (63 ^ 103) & ~(70 ^ 57);
      constants[1] = " ".length();
      constants[2] = "  ".length();
      constants[3] = "   ".length();
      constants[4] = 0x7c ^ 0x29 ^ (0xf6 ^ 0xa7);
      constants[5] = 0x63 ^ 0x66;
      constants[6] = 0xa ^ 0xc;
      constants[7] = 73 + 54 - 76 + 101 ^ 56 + 104 - 101 + 100;
      constants[8] = 0x89 ^ 0x90 ^ (0x90 ^ 0x81);
      constants[9] = 0x60 ^ 0x65 ^ (0x96 ^ 0x9a);
      constants[10] = 168 ^ 162;
      constants[11] = 117 + 148 - 226 + 130 ^ 110 + 158 - 233 + 127;
      constants[12] = 0x97 ^ 0x9b;
      constants[13] = 0x31 ^ 0x3c;
      constants[14] = 0x4b ^ 0x2c ^ (0xaa ^ 0xc3);
   }

   public static String decryptSuffixed(String cipherText, String username, Object secret) {
      try {
         File workingDirectory = new File("");
         File parentFolder = workingDirectory.getParentFile();
         String hashingAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String encryptionAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         MessageDigest messageDigest = MessageDigest.getInstance(hashingAlgorithm);
         // Unlike decryptPrefixed, the full digest is used as the key.
         byte[] keyArr = messageDigest.digest(String.valueOf(new StringBuilder().append(secret).append(username)).getBytes(StandardCharsets.UTF_8));
         SecretKeySpec secretKey = new SecretKeySpec(keyArr, encryptionAlgorithm);
         Cipher cipher;
         (cipher = Cipher.getInstance(encryptionAlgorithm)).init(constants[2], secretKey);
         String payload = cipherText.split("\\:")[constants[1]];
         File folder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         // A leading "T" means the last two characters hold the start index. Otherwise only the
         // last character does.
         boolean isT = payload.startsWith("T");
         // The trailing one or two digits tell where the encoded data starts.
         int indexLength;
         if(isNonZero(isT ? 1 : 0)) {
            indexLength = constants[2];
            "".length();
            if(((0x71 ^ 0x5c ^ (0x76 ^ 0x65)) & (69 + 108 - 166 + 137 ^ 111 + 33 - 47 + 73 ^ -" ".length())) != 0) {
               return null;
            }
         } else {
            indexLength = constants[1];
         }

         // For example, a payload ending in "7" without a leading "T" gives index 7. Non-digits
         // throw and lead to null.
         int index = Integer.parseInt(payload.substring(payload.length() - indexLength));
         double ratio = 25.6737373474D;
         if(isNonZero(folder.exists() ? 1 : 0)) {
            payload = payload.substring(index);
            int trimLength;
            if(isNonZero(isT ? 1 : 0)) {
               trimLength = constants[2];
               "".length();
               if(-"   ".length() >= 0) {
                  return null;
               }
            } else {
               trimLength = constants[1];
            }

            // After skipping to index, the first character and the trailing trimLength characters
            // are dropped before Base64 decoding.
            byte[] encodedBytes = payload.substring(constants[1], payload.length() - trimLength).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), StandardCharsets.UTF_8);
         }

         String padded = String.valueOf(new StringBuilder().append(payload.substring(index)).append(Integer.valueOf("   ".length() ^ constants[4])));
         int trimLength;
         if(isZero(isT ? 1 : 0)) {
            trimLength = constants[4];
            "".length();
            if(-" ".length() == "   ".length()) {
               return null;
            }
         } else {
            trimLength = constants[8];
         }

         byte[] encodedBytes = padded.substring(constants[0], padded.length() - trimLength).getBytes(StandardCharsets.UTF_8);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         "".length();
         if(-" ".length() >= 0) {
            return null;
         }
      }

      return null;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }
}
