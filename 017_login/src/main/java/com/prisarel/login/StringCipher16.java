/*
 * Recovers string constants at run time: initFileNameParts cuts an encoded section out of a stack
 * frame's source file name and splits it into pieces, then initStrings passes pairs of pieces to
 * the two decryptors and stores the results in decryptedStrings. Both decryptors hash the long
 * argument's decimal text followed by the pass phrase to get a key, build the digest and cipher
 * algorithm names from byte constants, and Base64-decode the cleaned text before decrypting.
 * decryptForCaller also XORs its input with a key mixed with the calling class's hash code, so its
 * result depends on the caller. Every index and byte comes from intConstants, which must be filled
 * first.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public enum StringCipher16 {
   ;

   /**
    * Plain-text results, held at the positions initStrings writes.
    */
   private static String[] decryptedStrings;
   /**
    * Pieces split from the file name. initFileNameParts fills this and initStrings clears it, so
    * the two must run in that order.
    */
   private static String[] encryptedStrings;
   private static int[] intConstants;

    private static void initFileNameParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        // A new Exception's stack trace is read so that the chosen frame's file name attribute
        // supplies the data. A frame without that attribute gives null, and the substring call
        // then throws.
        String fileName = stackTrace[StringCipher16.intConstants[0]].getFileName();

        // The encrypted strings are stored inside the source file name attribute
        String embeddedPart = fileName.substring(
                fileName.indexOf(StringDecoder14.decodeOffset127Alt("", (byte)54, 65)) + StringCipher16.intConstants[1],
                fileName.lastIndexOf(StringDecoder10.decodeOffset1212Other("", (byte)54, 71))
        );

        encryptedStrings = embeddedPart.split(
                StringDecoder15.decodeWithOffset127("", (byte)54, 67)
        );
    }

   private static void initStrings() {
      decryptedStrings = new String[StringCipher16.intConstants[2]];
      decryptedStrings[StringCipher16.intConstants[0]] = decryptString(
              encryptedStrings[StringCipher16.intConstants[0]],
              encryptedStrings[StringCipher16.intConstants[1]],
              1679403698517138453L
      );
      decryptedStrings[StringCipher16.intConstants[1]] = decryptForCaller(
              encryptedStrings[StringCipher16.intConstants[2]],
              encryptedStrings[StringCipher16.intConstants[3]],
              -5487259140276650231L
      );
      // Because the pieces are dropped after use, a second call to initStrings throws
      // NullPointerException unless initFileNameParts runs again.
      encryptedStrings = null;
   }

    public static String decryptForCaller(String cipherText, String passPhrase, long iterationCounter) {
       try {
           // The frame at this depth gives the caller's class name, which feeds the XOR key. A
           // call from another class gives a different key and so different text before Base64
           // decoding.
           StackTraceElement currentStackFrame = Thread.currentThread().getStackTrace()[StringCipher16.intConstants[2]];
          currentStackFrame.getLineNumber();
          String baseClassName = currentStackFrame.getClassName();

          long actualKey = iterationCounter;

          int textLength = cipherText.length();
          int moduloFour = textLength % StringCipher16.intConstants[4];

          String className;
          if (baseClassName != null) {
             className = baseClassName;
             if (-StringDecoder14.decodeOffset127Alt("", (byte)109, 65).length() >= 0) {
                return null;
             }
          } else {
             className = "";
          }

          // The XOR key depends on the calling class
          int sum = moduloFour + className.hashCode();
          // Example: with moduloFour 1 and a class hash code of 100, sum is 101, and the key is
          // XORed with 101.
          actualKey ^= sum;

          char[] two = new char[cipherText.length()];
          int j = StringCipher16.intConstants[5];

          for(char one : cipherText.toCharArray()) {
             j++;
             // Each char is XORed with its running index and with the key, and the cast keeps only
             // the low 16 bits. For example, 'A' (65) at index 0 with key 1 becomes 64, which is
             // '@'. Applying the same step again restores the input.
             two[j] = (char) (int) (one ^ j ^ actualKey);
          }

          String three = new String(two);

          byte[] digestBytes = new byte[StringCipher16.intConstants[3]];
          Charset utf8 = StandardCharsets.UTF_8;
          digestBytes[StringCipher16.intConstants[1]] = (byte) StringCipher16.intConstants[6];
          digestBytes[StringCipher16.intConstants[2]] = (byte) StringCipher16.intConstants[7];
          digestBytes[StringCipher16.intConstants[0]] = (byte) StringCipher16.intConstants[8];

          // The algorithm name is built from byte constants decoded as UTF-8 rather than written
          // as a literal.
          String digestAlgo = new String(digestBytes, utf8);

          byte[] aesBytes = new byte[StringCipher16.intConstants[3]];
          aesBytes[StringCipher16.intConstants[2]] = (byte) StringCipher16.intConstants[9];
          aesBytes[StringCipher16.intConstants[0]] = (byte) StringCipher16.intConstants[6];
          aesBytes[StringCipher16.intConstants[1]] = (byte) StringCipher16.intConstants[10];

          String aes = new String(aesBytes, utf8);

          MessageDigest messageDigest = MessageDigest.getInstance(digestAlgo);
          // The key material is the digest of the long's decimal text followed by the pass phrase.
          // For example, 5 and "ab" hash the text "5ab".
          byte[] hash = messageDigest.digest(String.valueOf(new StringBuilder().append(iterationCounter).append(passPhrase)).getBytes(utf8));

          // Arrays.copyOf cuts the digest to the key length, or pads it with zero bytes if the
          // digest is shorter.
          hash = Arrays.copyOf(hash, StringCipher16.intConstants[11]);
          SecretKeySpec secretKey = new SecretKeySpec(hash, aes);

          Cipher cipher = Cipher.getInstance(aes);
          cipher.init(StringCipher16.intConstants[2], secretKey);

          // The XOR-decoded text is Base64-decoded and then decrypted. Any failure, including a
          // wrong key, falls to the catch and yields null.
          byte[] plainText = cipher.doFinal(Base64.getDecoder().decode(three.getBytes(utf8)));

          return new String(plainText, utf8);
       } catch (Exception e) {
          e.printStackTrace();
       }

      return null;
   }

   public static String decryptString(String cipherText, String passPhrase, long iterationCounter) {
       try {
           byte[] aesBytes = new byte[StringCipher16.intConstants[11]];
           Charset utf8 = StandardCharsets.UTF_8;
           aesBytes[StringCipher16.intConstants[4]] = (byte) StringCipher16.intConstants[12];
           aesBytes[StringCipher16.intConstants[3]] = (byte) StringCipher16.intConstants[13];

           byte[] digestBytes = new byte[StringCipher16.intConstants[3]];

           aesBytes[StringCipher16.intConstants[14]] = (byte) StringCipher16.intConstants[15];
           digestBytes[StringCipher16.intConstants[1]] = (byte) StringCipher16.intConstants[6];
           digestBytes[StringCipher16.intConstants[2]] = (byte) StringCipher16.intConstants[7];

           aesBytes[StringCipher16.intConstants[16]] = (byte) StringCipher16.intConstants[17];
           aesBytes[StringCipher16.intConstants[18]] = (byte) StringCipher16.intConstants[19];

           digestBytes[StringCipher16.intConstants[0]] = (byte) StringCipher16.intConstants[8];

           String digestAlgo = new String(digestBytes, utf8);

           aesBytes[StringCipher16.intConstants[1]] = (byte) StringCipher16.intConstants[20];
           aesBytes[StringCipher16.intConstants[0]] = (byte) StringCipher16.intConstants[21];
           aesBytes[StringCipher16.intConstants[2]] = (byte) StringCipher16.intConstants[22];

           String cipherAlgo = new String(aesBytes, utf8);

           MessageDigest digest = MessageDigest.getInstance(digestAlgo);
           byte[] hash = digest.digest(String.valueOf(new StringBuilder().append(iterationCounter).append(passPhrase)).getBytes(utf8));

           // Unlike decryptForCaller, this method uses the whole digest as the key without
           // resizing it.
           SecretKeySpec keySpec = new SecretKeySpec(hash, cipherAlgo);

           Cipher cipher = Cipher.getInstance(cipherAlgo);
           cipher.init(StringCipher16.intConstants[2], keySpec);

           char[] digitChars = new char[StringCipher16.intConstants[2]];
           digitChars[StringCipher16.intConstants[0]] = (char) StringCipher16.intConstants[23];
           digitChars[StringCipher16.intConstants[1]] = (char) StringCipher16.intConstants[24];
           String digits = new String(digitChars);

           // A marker character decides whether the trailing index takes two or one digits
           int longSuffix;
           // The char at a position derived from the text length is compared with a value computed
           // from constants. A match selects the longer numeric suffix.
           if (cipherText.charAt(cipherText.length() + cipherText.length() * StringCipher16.intConstants[5])
                   == (char) (StringCipher16.intConstants[26] / (Integer.parseInt(digits) + StringCipher16.intConstants[1])
                   * StringCipher16.intConstants[27] + StringCipher16.intConstants[28]) + StringCipher16.intConstants[25]) {
               longSuffix = StringCipher16.intConstants[1];
               if (KeyCheckDecoder.decode("", (byte) 43, 71).length() <= 0) {
                   return null;
               }
           } else {
               longSuffix = StringCipher16.intConstants[0];
           }

           int suffixLength = longSuffix != 0
                   ? StringCipher16.intConstants[2]
                   : StringCipher16.intConstants[2] - StringCipher16.intConstants[1];

           // The trailing digits give a start offset, and all text before that offset is dropped.
           // For example, a text ending in "07" with a two-digit suffix loses its first 7 chars. A
           // non-numeric tail throws NumberFormatException, which the catch below handles.
           int indexLength = Integer.parseInt(cipherText.substring(cipherText.length() - suffixLength));

           cipherText = cipherText.substring(indexLength);

           if (longSuffix != 0
                   && (0x1c ^ 0x6e ^ (0x1b ^ 0x6d)) < SuffixCheckDecoder.decode("", (byte) 43, 71).length()) {
               return null;
           }

           // The prefix cut keeps the tail, so the numeric suffix is still at the end. It is
           // stripped here together with the first intConstants[1] chars, leaving the Base64 data.
           String dataSection = cipherText.substring(StringCipher16.intConstants[1], cipherText.length() - suffixLength);

           byte[] encryptedData = Base64.getDecoder().decode(dataSection.getBytes(utf8));

           byte[] decrypted = cipher.doFinal(encryptedData);

           return new String(decrypted, utf8);
       } catch (Exception ex) {
          // Every failure is printed and the method returns null, so callers must handle a null
          // result.
          ex.printStackTrace();
       }

      return null;
   }
}
