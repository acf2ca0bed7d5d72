/*
 * Decrypts strings from a table of integers that must be filled first. initConstants sets up all
 * 27 entries, and both decryptString and loadFileParts use them as array sizes, indexes and byte
 * values. Without that setup, any read of constants would fail. decryptString hashes the salt and
 * password into a key, finds a payload inside the input using a start index written as trailing
 * digits, then Base64-decodes and decrypts it. loadFileParts takes the source file name from the
 * current stack frame, trims it between two markers and splits it into fileNameParts.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An enum with no constants, used only as a holder for static members.
 */
public enum StringCipher10 {
   ;

   private static String[] fileNameParts;
   private static String[] strings;
   private static int[] constants;

   /**
    * Each entry is either a fixed bit expression or the length of a decoded string. The other
    * methods read these entries by position, so changing one shifts every array size and index
    * that depends on it.
    */
   private static void initConstants() {
      constants = new int[27];
      constants[0] = (0x6d ^ 0x72) & ~(0x85 ^ 0x9a);
      constants[1] = TextDecoder.decodeText("\u04dc", (byte) 114, 70).length();
      constants[2] = CharDecoder.decodeChars("\u03d5\u03d6", (byte) 114, 68).length();
      constants[3] = SymbolDecoder.decodeSymbols("\u03d5\u03d6\u03d7", (byte) 114, 68).length();
      constants[4] = 0x3c ^ 0x22 ^ (0x66 ^ 0x70);
      constants[5] = 0x42 ^ 0x6c ^ (0x4f ^ 0x64);
      constants[6] = 75 + 58 - 111 + 191 ^ 174 + 9 - 96 + 101;
      constants[7] = 0x40 ^ 8 ^ (0x8d ^ 0xb2);
      constants[8] = 0xa0 ^ 0xaf ^ (0x81 ^ 0x8a);
      constants[9] = 6 ^ 0x60;
      constants[10] = 225 + 18 - 97 + 85 ^ 10 + 61 - 40 + 132;
      constants[11] = 9 ^ 0x3c;
      constants[12] = 111 + 7 - 7 + 25 ^ 125 + 60 - 122 + 79;
      constants[13] = 0xb4 ^ 0xc7;
      constants[14] = 0xed ^ 0xb4 ^ (0x40 ^ 0x1e);
      constants[15] = 0xd3 ^ 0xbb;
      constants[16] = 0x21 ^ 0x6c ^ (0x20 ^ 0) & ~(0x73 ^ 0x53);
      constants[17] = 0x79 ^ 0x65 ^ (0xfc ^ 0x8c);
      constants[18] = 0xd0 ^ 0x92;
      constants[19] = 0x37 ^ 0x58;
      constants[20] = 0x55 ^ 0x67;
      constants[21] = 44 + 48 - -76 + 19 ^ 30 + 19 - -79 + 2;
      constants[22] = 0x3d ^ 0xa;
      constants[23] = -TokenDecoder.decodeToken("\u03d5", (byte) 114, 68).length();
      constants[24] = 0x7e ^ 0x42;
      constants[25] = 0x38 ^ 0x32;
      constants[26] = 0xe0 ^ 0xbf ^ (0x69 ^ 0x3f);
   }

   /**
    * Returns null instead of throwing. This covers a null input, non-digit trailing characters,
    * indexes out of range, and any key, padding or decryption error.
    */
   public static String decryptString(String input, String password, long salt) {
      StringBuilder plainText; 
      int textLength; 
      int indexOffset; 

      try {
         // The bytes are filled out of order into rawKey. Once complete, they are read as UTF-8 to
         // give the cipher transformation name, which also serves as the key algorithm.
         byte[] rawKey = new byte[constants[4]];
         Charset charset = StandardCharsets.UTF_8;
         rawKey[constants[5]] = (byte) constants[6];
         rawKey[constants[3]] = (byte) constants[7];
         byte[] algorithmBytes = new byte[constants[3]];
         rawKey[constants[8]] = (byte) constants[9];
         algorithmBytes[constants[1]] = (byte) constants[10];
         algorithmBytes[constants[2]] = (byte) constants[11];
         rawKey[constants[12]] = (byte) constants[13];
         rawKey[constants[14]] = (byte) constants[15];
         String algorithmName = new String(algorithmBytes, charset);
         // The first name built from algorithmBytes is discarded. Only this rebuild, after the
         // last byte is set, names the digest.
         algorithmBytes[constants[0]] = (byte) constants[16];
         algorithmName = new String(algorithmBytes, charset);
         rawKey[constants[1]] = (byte) constants[17];
         rawKey[constants[0]] = (byte) constants[18];
         rawKey[constants[2]] = (byte) constants[19];
         String transformation = new String(rawKey, charset);
         // The key bytes are the digest of the salt's decimal text followed by the password. For
         // example, salt 42 and password "pw" hash the text "42pw".
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(algorithmName).digest((String.valueOf(new StringBuilder().append(salt).append(password))).getBytes(charset)), transformation
         );
         Cipher cipher = Cipher.getInstance(transformation);
         // The first argument is the cipher mode taken from the table, so it must stay in step
         // with the constants setup.
         cipher.init(constants[2], keySpec);
         String data = input;
         textLength = input.length();
         char[] lengthChars = new char[constants[2]];
         lengthChars[constants[0]] = (char) constants[20];
         lengthChars[constants[1]] = (char) constants[21];
         String lenDigit = new String(lengthChars);
         indexOffset = constants[22];
         // The character chosen here sets how many trailing characters hold the start index. A
         // match means nDigits characters, and a mismatch means one fewer.
         boolean hasOffset = data.charAt(data.length() + data.length() * constants[23]) == (char) (constants[24] / (Integer.parseInt(lenDigit) + constants[1]) * constants[25] + constants[26]) + indexOffset;
         boolean checkDigit = hasOffset;
         int nDigits = constants[2];
         int digitIndex = nDigits - constants[1];
         String substrSource = data;
         int substrLength = data.length();
         // If the check below holds, the method returns null before any parsing.
         if (checkDigit) {
            substrLength -= nDigits;
            "".length();
            if ((0x4e ^ 0x63 ^ (0xb ^ 0x22)) == -PhraseDecoder.decodePhrase("\u03d5", (byte) 6, 69).length()) {
               return null;
            }
         } else {
            substrLength -= digitIndex;
         }
         // the trailing digits hold the index where the payload starts
         String substrNumberStr = substrSource.substring(substrLength);
         // If the trailing text is not a plain integer, this throws and the method returns null.
         // For example, a tail of 12 makes the kept text start at index 12 of the input.
         int substrNumber = Integer.parseInt(substrNumberStr);
         double filler = 25.6737373474;
         data = data.substring(substrNumber);
         input.length();
         String sliced = data;
         int sliceStart = constants[1];
         textLength = data.length();
         // The trailing index digits are still on the kept text, so their count is removed again
         // here.
         if (checkDigit) {
            textLength -= nDigits;
            "".length();
            if (-LabelDecoder.decodeLabel("\u009f", (byte) 6, 65).length()
                  >= NameDecoder.decodeName("\u04dc\u04dd\u04de", (byte) 6, 71).length()) {
               return null;
            }
         } else {
            textLength -= digitIndex;
         }
         // The first sliceStart characters and the trailing digits are dropped, and what remains
         // is read as Base64.
         sliced = sliced.substring(sliceStart, textLength);
         byte[] b64Bytes = sliced.getBytes(charset);
         byte[] decoded = Base64.getDecoder().decode(b64Bytes);
         byte[] plainBytes = cipher.doFinal(decoded);
         plainText = new StringBuilder(new String(plainBytes, charset));
         return String.valueOf(plainText);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Reads the file name of the stack frame selected by constants[0]. It keeps the text after the
    * first match of one marker and before the last match of another, then splits it. A file name
    * without the end marker gives index -1 and makes substring throw.
    */
   private static void loadFileParts() {
      String className = new Exception().getStackTrace()[constants[0]].getFileName();
      int start = className.indexOf(
               StringDecoder11.decodeOffset1212Alt("\u05a0", (byte) 94, 71)
            )
            + constants[1];
      int end = className.lastIndexOf(StringDecoder15.decodeWithOffset1212("\u05b8", (byte) 94, 70));
      className = className.substring(start, end);
      fileNameParts = className.split(StringUnshifter.unshiftOffset1212Alt("\u05b2", (byte) 94, 70));
   }
}
