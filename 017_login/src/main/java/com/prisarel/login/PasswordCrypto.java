/*
 * Checks passwords against BCrypt hashes, but only when the stored hash has the required length
 * and begins with a prefix that is decrypted at class load; for any other hash, verifyPassword
 * returns a fixed answer derived from intConstants[0]. The static block loads the constants, cuts
 * string parts from a stack file name and decrypts the prefix, in that order. decryptString XORs
 * each character using a seed mixed with the calling class's name, then Base64-decodes the result
 * and decrypts it with a key taken from a digest of the unmixed seed and key.
 */
package com.prisarel.login;

import at.favre.lib.crypto.bcrypt.BCrypt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordCrypto {

   private static String[] fileNameParts;
   private static String[] decodedStrings;
   private static int[] intConstants;

   // The encoded strings of this class are carried in its source file name.
   private static void initFileNameParts() {
      String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      // The start is the prefix marker's index plus intConstants[3]; the split separator is a
      // regular expression.
      fileNameParts = fileName
         .substring(
            fileName.indexOf(PrefixStrings.decode("", (byte) 11, 69)) + intConstants[3],
            fileName.lastIndexOf(SuffixStrings.decode("", (byte) 11, 69)))
         .split(SeparatorStrings.decode("", (byte) 11, 71));
   }

   public static boolean verifyPassword(String password, String hash) {
      // A null hash throws in matchesSentinel; both arguments are compared as UTF-8 bytes.
      return matchesSentinel(hash)
         ? BCrypt.verifyer()
            .verify(
               password.getBytes(StandardCharsets.UTF_8),
               hash.getBytes(StandardCharsets.UTF_8)
            )
            .verified
         : intConstants[0] != 0;
   }

   public static String decryptString(String data, String key, long seed) {
      try {
         // The caller frame's class name becomes the salt, so the XOR stage depends on which class
         // makes the call.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
         caller.getLineNumber();
         String className = caller.getClassName();
         long savedSeed = seed;
         long originalSeed = seed;
         int offset = data.length() % intConstants[4];
         String salt;
         if (className != null) {
            salt = className;
            "".length();
            if ((GuardStrings.decode("", (byte) 20, 69).length()
                  & ~MaskStrings.decode("", (byte) 20, 70).length()) != 0) {
               return null;
            }
         } else {
            salt = "";
         }
         // The XOR seed depends on the calling class.
         seed = originalSeed ^ offset + salt.hashCode();
         char[] decrypted = new char[data.length()];
         // index is incremented before each write, so writes begin at intConstants[5] + 1 and must
         // stay within data.length() slots.
         int index = intConstants[5];
         char[] chars = data.toCharArray();
         int length = chars.length;
         int i = intConstants[0];
         while (i < length) {
            char c = chars[i];
            index++;
            // The cast to char keeps only the low 16 bits of the combined XOR, so only the low 16
            // bits of seed affect the output.
            decrypted[index] = (char) (c ^ index ^ seed);
            i++;
            "".length();
            if (null != null) {
               return null;
            }
         }

         Charset utf8 = StandardCharsets.UTF_8;
         byte[] hashNameBytes = new byte[intConstants[6]];
         hashNameBytes[intConstants[3]] = (byte) intConstants[7];
         hashNameBytes[intConstants[2]] = (byte) intConstants[8];
         new String(hashNameBytes, utf8);
         String encryptedData = new String(decrypted);
         hashNameBytes[intConstants[0]] = (byte) intConstants[9];
         String hashAlgorithm = new String(hashNameBytes, utf8);
         byte[] cipherNameBytes = new byte[intConstants[6]];
         cipherNameBytes[intConstants[2]] = (byte) intConstants[10];
         cipherNameBytes[intConstants[0]] = (byte) intConstants[7];
         cipherNameBytes[intConstants[3]] = (byte) intConstants[11];
         String cipherAlgorithm = new String(cipherNameBytes, utf8);
         // Arrays.copyOf cuts the digest to intConstants[12] bytes, or pads it with zeros if
         // shorter; savedSeed is the seed before caller mixing, so the key does not depend on the
         // caller.
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(
               MessageDigest.getInstance(hashAlgorithm)
                  .digest(String.valueOf(savedSeed + key).getBytes(utf8)),
               intConstants[12]
            ),
            cipherAlgorithm
         );
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intConstants[2], keySpec);
         return new String(
            cipher.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(utf8))), utf8
         );
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static boolean matchesSentinel(String hash) {
      int matched;
      // Both the length and the prefix must match; a shorter hash fails the length check before
      // substring could throw.
      if (hash.length() == intConstants[1]
            && hash.substring(intConstants[0], intConstants[2]).equals(decodedStrings[intConstants[0]])) {
         matched = intConstants[3];
         "".length();
         if (null != null) {
            return ((0xab ^ 0x95) & ~(0x16 ^ 0x28) & 1) != 0;
         }
      } else {
         matched = intConstants[0];
      }
      return (matched & 1) != 0;
   }

   private static void initStrings() {
      decodedStrings = new String[intConstants[3]];
      // Part intConstants[0] is the data and part intConstants[3] is the key.
      decodedStrings[intConstants[0]] = decryptString(
         fileNameParts[intConstants[0]], fileNameParts[intConstants[3]], -5980607053894995183L
      );
      fileNameParts = null;
   }

   static {
      initIntConstants();
      initFileNameParts();
      initStrings();
   }
}
