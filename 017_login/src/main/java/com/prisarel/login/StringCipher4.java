/*
 * Turns an encoded string back into text in two stages: a per-character XOR keyed by the seed and
 * the calling class name, then Base64 decoding and a cipher pass with a secret key derived by
 * hashing the seed and key string. A constant table built once at class load supplies the indices,
 * array sizes and algorithm-name bytes used throughout, so the static initializer must run
 * initConstants before the other two steps. A separate Base64 helper logs malformed input and
 * returns null.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher4 {

   /**
    * Decoded message strings, indexed through the constant table; decodeBase64 takes its error
    * text from here.
    */
   private static String[] decryptedStrings;
   /**
    * Built by initConstants and read by every other method in the class, so it has to be filled
    * first.
    */
   private static int[] constants;
   /**
    * Pieces of a source file name, produced by initFileParts.
    */
   private static String[] fileNameParts;

   static {
      // Constants come first because both following steps index into them.
      StringDecrypter.initConstants();
      StringDecrypter.initFileParts();
      StringDecrypter.initStrings();
   }

   private static void initFileParts() {
      // Creating an Exception captures the current stack; the frame at constants[1] supplies the
      // file name.
      String fileName = new Exception().getStackTrace()[StringDecrypter.constants[1]].getFileName();
      // Keeps the text after the first marker, shifted by constants[2] characters, up to the last
      // occurrence of a second marker, then splits it with the regex given by a third decoded
      // string.
      StringDecrypter.fileNameParts = fileName.substring(fileName.indexOf(StringDecoder23.decode("", (byte)94, 69)) + StringDecrypter.constants[2], fileName.lastIndexOf(StringDecoder24.decode("", (byte)94, 68))).split(StringDecryptorAlt.decryptShift("", (byte)94, 71));
   }

   private static void initConstants() {
      // Twelve slots; some hold lengths of decoded strings, others fixed XOR and mask expressions,
      // and later code uses them as indices, array sizes and byte values.
      StringDecrypter.constants = new int[12];
      StringDecrypter.constants[0] = StringDecoder21.decodeShiftedHigh("", (byte)87, 71).length();
      StringDecrypter.constants[1] = (0xd1 ^ 0x9e) & ~(0x17 ^ 0x58);
      StringDecrypter.constants[2] = StringDecoder25.decode("", (byte)87, 68).length();
      StringDecrypter.constants[3] = StringDecoder21.decodeShiftedMid("", (byte)87, 65).length();
      StringDecrypter.constants[4] = 0x56 ^ 0x53 ^ (0x75 ^ 0x6f) & ~(0xdf ^ 0xc5);
      // Stored negated; decrypt uses it as the starting write index, which is incremented before
      // each write.
      StringDecrypter.constants[5] = -StringDecoder26.decode("", (byte)87, 69).length();
      StringDecrypter.constants[6] = 0xc7 ^ 0xab ^ (0xb8 ^ 0x90);
      StringDecrypter.constants[7] = 0x35 ^ 0x7a ^ (0xb9 ^ 0xc3);
      StringDecrypter.constants[8] = 0x7a ^ 0x37;
      StringDecrypter.constants[9] = 0x3c ^ 0x16 ^ (0x3e ^ 0x47);
      StringDecrypter.constants[10] = 0xd7 ^ 0x8d ^ (0xd ^ 0x12);
      StringDecrypter.constants[11] = 0x79 ^ 0x74 ^ (0x87 ^ 0x82);
   }

   public static String decrypt(String encrypted, String key, long seed) {
      try {
         // The frame at constants[0] of the current thread's stack names the caller whose class
         // name is mixed into the seed.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[StringDecrypter.constants[0]];
         caller.getLineNumber();
         String callerClass = caller.getClassName();
         long originalSeed = seed;
         long seedCopy = seed;
         // Division by constants[4]; an ArithmeticException here would be caught below and turned
         // into null.
         int lengthMod = encrypted.length() % StringDecrypter.constants[4];
         String className;
         if(callerClass != null) {
            className = callerClass;
            "".length();
            if(StringCipherUtils.unshiftCharsByOffset949("", (byte)3, 68).length() <= (StringDecoder17.decodeLegacyCharsMinus949("", (byte)3, 68).length() & ~StringDecoder4.decodeOffset127("", (byte)3, 65).length())) {
               return null;
            }
         } else {
            // With no caller class the empty string is used, whose hashCode is zero, so only
            // lengthMod changes the seed.
            className = "";
         }

         // The seed is mixed with the calling class name, so the result depends on the call site
         seed = seedCopy ^ (long)(lengthMod + className.hashCode());
         // Example: seed 5, lengthMod 2 and class hash 10 give 5 ^ 12 = 9, and each output char is
         // then (input char ^ write index) ^ 9.
         char[] decoded = new char[encrypted.length()];
         int index = StringDecrypter.constants[5];
         char[] chars = encrypted.toCharArray();
         int length = chars.length;

         int i;
         char current;
         // The read position starts at constants[1], while the write position advances separately
         // from constants[5].
         for(i = StringDecrypter.constants[1]; i < length; ++i) {
            current = chars[i];
            ++index;
            // Casting to char keeps only the low 16 bits, so higher seed bits never affect the
            // output.
            decoded[index] = (char)(int)((long)(current ^ index) ^ seed);
            "".length();
            if((198 ^ 194) == StringDecoder13.decodeIndexed949("", (byte)3, 69).length()) {
               return null;
            }
         }

         // Digest and cipher algorithm names are assembled byte by byte from the constant table
         Charset charset = StandardCharsets.UTF_8;
         // Both name arrays are sized by constants[3] and filled slot by slot from the constant
         // table.
         byte[] digestName = new byte[StringDecrypter.constants[3]];
         digestName[StringDecrypter.constants[2]] = (byte)StringDecrypter.constants[6];
         digestName[StringDecrypter.constants[0]] = (byte)StringDecrypter.constants[7];
         new String(digestName, charset);
         String text = new String(decoded);
         // This write completes the digest name, so the string built next reflects all three
         // writes.
         digestName[StringDecrypter.constants[1]] = (byte)StringDecrypter.constants[8];
         String digestAlgorithm = new String(digestName, charset);
         byte[] cipherName = new byte[StringDecrypter.constants[3]];
         cipherName[StringDecrypter.constants[0]] = (byte)StringDecrypter.constants[9];
         cipherName[StringDecrypter.constants[1]] = (byte)StringDecrypter.constants[6];
         cipherName[StringDecrypter.constants[2]] = (byte)StringDecrypter.constants[10];
         String cipherAlgorithm = new String(cipherName, charset);
         // Key bytes are the digest of the unmixed seed's decimal text followed by key, as UTF-8,
         // cut or zero-padded to constants[11] bytes by Arrays.copyOf; the caller class therefore
         // affects only the XOR stage.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((new StringBuilder()).append(originalSeed).append(key)).getBytes(charset)), StringDecrypter.constants[11]), cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         // The cipher mode is the integer in constants[0], the same value used as the caller's
         // stack index.
         cipher.init(StringDecrypter.constants[0], keySpec);
         // The XOR-decoded text must be valid Base64; the cipher output is read as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(charset))), charset);
      } catch (Exception e) {
         // Any failure, from an unknown algorithm name to a padding error, is printed and reported
         // as null, so callers must handle a null result.
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns null for null input without logging, and null for malformed Base64 after logging it
    * with a message from the decoded string table.
    */
   public static byte[] decodeBase64(byte[] data) {
      if(data != null) {
         try {
            return Base64.getDecoder().decode(data);
         } catch (Exception e) {
            MessageLogger2.logError(StringDecrypter.decryptedStrings[StringDecrypter.constants[2]], e);
            return null;
         }
      }

      return null;
   }
}
