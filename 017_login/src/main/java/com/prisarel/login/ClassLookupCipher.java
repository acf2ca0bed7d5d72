/*
 * Offers reflective lookups and a string decryption routine. The lookups check whether a class
 * declares a method, load the first class that resolves from a list of names, and test class
 * presence through LoaderSupport.findClass. The decrypt routine hashes a seed and key string into
 * a symmetric key and decodes a Base64 segment cut out of a framed input string. Boolean results
 * and algorithm names are built from LoaderSupport.intConstants, not literals, so that table must
 * be filled before any method here runs.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class ClassLookupCipher {
   static {
      LoaderSupport.initIntConstants();
      LoaderSupport.initDecryptedStrings();
      LoaderSupport.parseFileName();
   }

   private static int[] intTable;
   private static String[] stringTable;

   /**
    * Takes the caller frame at index intConstants[1] of a fresh stack trace and splits part of its
    * source file name into LoaderSupport.fileNameParts. The part runs from intConstants[0]
    * characters past the first marker to the last occurrence of a second marker. A frame without a
    * file name gives null, so substring throws here.
    */
   private static void initFileInfo() {
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      StackTraceElement caller = stackTrace[LoaderSupport.intConstants[1]];
      String fileName = caller.getFileName();
      LoaderSupport.fileNameParts = fileName.substring(fileName.indexOf(TextCodec.decodeWithOffset1212("\u05a0", (byte) 36, 70)) + LoaderSupport.intConstants[0],
              fileName.lastIndexOf(GlyphCodec.decodeHighAlt("\u05b8", (byte) 36, 71))).split(SymbolCodec.decodeOffsetSmallAlt("\u0175", (byte) 36, 67));
   }

   /**
    * getDeclaredMethod finds only methods declared directly on clazz, not inherited ones. Success
    * returns intConstants[0] != 0 and a missing method returns intConstants[1] != 0. Other
    * reflective exceptions propagate.
    */
   public static boolean hasMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
      try {
         clazz.getDeclaredMethod(methodName, parameterTypes);
         "".length();
         return LoaderSupport.intConstants[0] != 0;
      } catch (NoSuchMethodException ignored) {
         return LoaderSupport.intConstants[1] != 0;
      }
   }

   /**
    * Same check, but the parameter-type array has length intConstants[1] and its elements are all
    * null.
    */
   public static boolean hasMethodNoArgs(Class<?> clazz, String methodName) {
      try {
         clazz.getDeclaredMethod(methodName, new Class[LoaderSupport.intConstants[1]]);
         "".length();
         return LoaderSupport.intConstants[0] != 0;
      } catch (NoSuchMethodException ignored) {
         return LoaderSupport.intConstants[1] != 0;
      }
   }

   /**
    * Tries primary first and then each secondary name in order, returning the first class that
    * Class.forName loads, which also initializes it. Returns null when none resolve, including
    * when secondary is empty.
    */
   @Nullable
   public static Class<?> loadFirstClass(@NonNull String primary, @NonNull String... secondary) {
      try {
         return Class.forName(primary);
      } catch (ClassNotFoundException ignored) {
         for (String className : secondary) {
            try {
               return Class.forName(className);
            } catch (ClassNotFoundException ignored2) {
               "".length();
               if (((0x9f ^ 0x8d ^ (0xd7 ^ 0xc1)) & (9 ^ 0xf
                       ^ CharCodec.unscramble("\u03d5\u03d6", (byte) 80, 69).length()
                       ^ -RuneCodec.decode("\u04dc", (byte) 80, 71).length())
                       & ((184 + 59 - 178 + 133 ^ 111 + 22 - 91 + 88) & (0x45 ^ 0x51 ^ (0xdf ^ 0x8f)
                       ^ -LetterCodec.decode("\u04dc", (byte) 80, 71).length())
                       ^ -TokenCodec.reveal("\u009f", (byte) 80, 65).length()))
                       >= WordCodec.decode("\u04dc", (byte) 80, 71).length()) {
                  return null;
               }
            }
         }
         return null;
      }
   }

   /**
    * The lookup itself is delegated to LoaderSupport.findClass. A hit picks intConstants[0] and a
    * miss picks intConstants[1].
    */
   public static boolean isClassPresent(String className, String... altClassNames) {
      int result;
      if (LoaderSupport.findClass(className, altClassNames) != null) {
         result = LoaderSupport.intConstants[0];
         "".length();
         if ((0x7a ^ 0x1f ^ (0x2c ^ 0x4d)) == 0) {
            return ((PhraseCodec.unwrap("\u04dc", (byte) 111, 70).length()
                    ^ (0x87 ^ 0xa5)) & (0x90 ^ 0xc0 ^ (0x78 ^ 0xb)
                    ^ -CharCodec.decode("\u04dc", (byte) 111, 71).length())
                    & 1) != 0;
         }
      } else {
         result = LoaderSupport.intConstants[1];
      }
      // Only the lowest bit of the chosen constant decides the answer, so an even constant reads
      // as false.
      return (result & 1) != 0;
   }

   // Decrypts a Base64 payload using a key hashed from the seed and key string.
   public static String decrypt(String encrypted, String keyStr, long seed) {
      try {
         // Cipher and digest names are assembled byte by byte from intConstants at call time. The
         // array lengths are intConstants[4] and intConstants[3].
         byte[] algorithmBytes = new byte[LoaderSupport.intConstants[4]];
         Charset utf8 = StandardCharsets.UTF_8;

         algorithmBytes[LoaderSupport.intConstants[5]] = (byte) LoaderSupport.intConstants[6];
         algorithmBytes[LoaderSupport.intConstants[3]] = (byte) LoaderSupport.intConstants[7];
         byte[] keyAlgBytes = new byte[LoaderSupport.intConstants[3]];
         algorithmBytes[LoaderSupport.intConstants[8]] = (byte) LoaderSupport.intConstants[9];
         keyAlgBytes[LoaderSupport.intConstants[0]] = (byte) LoaderSupport.intConstants[10];
         keyAlgBytes[LoaderSupport.intConstants[2]] = (byte) LoaderSupport.intConstants[11];
         algorithmBytes[LoaderSupport.intConstants[12]] = (byte) LoaderSupport.intConstants[13];
         algorithmBytes[LoaderSupport.intConstants[14]] = (byte) LoaderSupport.intConstants[15];
         new String(keyAlgBytes, utf8);

         keyAlgBytes[LoaderSupport.intConstants[1]] = (byte) LoaderSupport.intConstants[16];
         String hashAlgorithm = new String(keyAlgBytes, utf8);

         algorithmBytes[LoaderSupport.intConstants[0]] = (byte) LoaderSupport.intConstants[17];
         algorithmBytes[LoaderSupport.intConstants[1]] = (byte) LoaderSupport.intConstants[18];
         algorithmBytes[LoaderSupport.intConstants[2]] = (byte) LoaderSupport.intConstants[19];
         String cipherAlgorithm = new String(algorithmBytes, utf8);

         MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
         // The key material is the seed in decimal followed by keyStr, in UTF-8, so seed 42 with
         // key "ab" hashes "42ab". The whole digest becomes the key, so its length must be a key
         // size the cipher accepts.
         byte[] keyInput = String.valueOf(new StringBuilder().append(seed).append(keyStr)).getBytes(utf8);
         byte[] hash = digest.digest(keyInput);
         SecretKeySpec secretKey = new SecretKeySpec(hash, cipherAlgorithm);

         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         // The operating mode passed to init comes from intConstants[2].
         cipher.init(LoaderSupport.intConstants[2], secretKey);

         String data = encrypted;
         int originalLength = encrypted.length();

         char[] endCharBuilder = new char[LoaderSupport.intConstants[2]];
         endCharBuilder[LoaderSupport.intConstants[1]] = (char) LoaderSupport.intConstants[20];
         endCharBuilder[LoaderSupport.intConstants[0]] = (char) LoaderSupport.intConstants[21];
         String endCharHex = new String(endCharBuilder);
         int padding = LoaderSupport.intConstants[22];
         // Reads a marker character at a position computed from the input length. A position
         // outside the string throws StringIndexOutOfBoundsException, which the catch below turns
         // into null.
         char endChar = data.charAt(originalLength + originalLength * LoaderSupport.intConstants[23]);
         int isEnd;
         // A match with the value derived from the table and the parsed endCharHex sets isEnd,
         // which selects the longer suffix length below.
         if (endChar == (char) (LoaderSupport.intConstants[24] / (Integer.parseInt(endCharHex) + LoaderSupport.intConstants[0])
                 * LoaderSupport.intConstants[25] + LoaderSupport.intConstants[26]) + padding) {
            isEnd = LoaderSupport.intConstants[0];
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            isEnd = LoaderSupport.intConstants[1];
         }

         // The suffix is intConstants[2] characters long when the marker matched and one character
         // shorter otherwise.
         int suffixLength = LoaderSupport.intConstants[2];
         int shortSuffixLength = suffixLength - LoaderSupport.intConstants[0];
         int length = data.length();
         int numDigits;
         if (isEnd != 0) {
            numDigits = suffixLength;
            "".length();
            if (-LineCodec.decode("\u04dc", (byte) 7, 71).length()
                    != -ScriptCodec.unscramble("\u03d5", (byte) 7, 69).length()) {
               return null;
            }
         } else {
            numDigits = shortSuffixLength;
         }
         // The trailing numDigits characters parse as a count of leading characters to drop. For
         // example, a two-digit suffix "05" removes the first five characters.
         String numStr = data.substring(length - numDigits);
         int numLength = Integer.parseInt(numStr);
         double filler = 25.6737373474;
         data = data.substring(numLength);

         encrypted.length();
         int skip = LoaderSupport.intConstants[0];
         int start = skip;
         int dataLength = data.length();
         int trailing;
         if (isEnd != 0) {
            trailing = suffixLength;
            "".length();
            if (LabelCodec.reveal("\u009f", (byte) 7, 65).length()
                    == MarkCodec.reveal("\u009f\u00a0", (byte) 7, 65).length()) {
               return null;
            }
         } else {
            trailing = shortSuffixLength;
         }
         // The payload then starts intConstants[0] characters in and stops before the same
         // trailing count, so the suffix digits are not Base64-decoded.
         int end = dataLength - trailing;

         byte[] encryptedBytes = data.substring(start, end).getBytes(utf8);
         byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
         // Bad Base64, a wrong key or broken padding throws here rather than returning garbage.
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);

         return new String(decryptedBytes, utf8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
