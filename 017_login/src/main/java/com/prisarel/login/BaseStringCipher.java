/*
 * Holds string constants that are decrypted once at class load and read by index, plus a digest
 * helper that uses them. The static block runs three steps in a fixed order. initIntConstants
 * fills the integer table every method indexes through, and initEncryptedParts splits ciphertext
 * and key text out of the source file name. initDecryptedStrings then decrypts four pairs with one
 * of two routines and drops the parts. Both routines build the key from a digest of the seed
 * followed by the key text, and on any exception they print the stack trace and return null.
 */
package com.prisarel.login;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class BaseStringCipher {
   /**
    * Ciphertext and key strings, read in pairs through intConstants indices; null once
    * initDecryptedStrings has consumed them.
    */
   static String[] encryptedParts;
   /**
    * Results of the four decryptions; digestHex reads them as null-check messages and as the two
    * pieces of its format pattern, so a failed decryption leaves a null there.
    */
   static String[] decryptedStrings;
   /**
    * Integers used as array sizes, indices, byte and char values, and the cipher mode; every
    * method here reads it, so it must be filled before anything else runs.
    */
   static int[] intConstants;

   /**
    * Decrypts a payload whose Base64 body is wrapped in padding. A numeric suffix at the end gives
    * how many leading characters to drop. After that, intConstants[1] more leading characters and
    * the suffix are cut before decoding. The digest and cipher names are assembled byte by byte
    * from intConstants, and the cipher mode is intConstants[2].
    */
   public static String decryptAesPayload(String encrypted, String key, long seed) {
      try {
         byte[] cipherNameBytes = new byte[intConstants[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherNameBytes[intConstants[5]] = (byte) intConstants[9];
         cipherNameBytes[intConstants[3]] = (byte) intConstants[10];
         byte[] digestNameBytes = new byte[intConstants[3]];
         cipherNameBytes[intConstants[4]] = (byte) intConstants[11];
         digestNameBytes[intConstants[1]] = (byte) intConstants[12];
         digestNameBytes[intConstants[2]] = (byte) intConstants[13];
         cipherNameBytes[intConstants[6]] = (byte) intConstants[14];
         cipherNameBytes[intConstants[7]] = (byte) intConstants[15];
         new String(digestNameBytes, charset);
         digestNameBytes[intConstants[0]] = (byte) intConstants[16];
         String digestName = new String(digestNameBytes, charset);
         cipherNameBytes[intConstants[1]] = (byte) intConstants[17];
         cipherNameBytes[intConstants[0]] = (byte) intConstants[18];
         cipherNameBytes[intConstants[2]] = (byte) intConstants[19];
         String cipherName = new String(cipherNameBytes, charset);
         // The full digest output becomes the key here, whereas decryptWithCallerKey first cuts
         // its digest to intConstants[8] bytes.
         SecretKeySpec secretKeySpec = new SecretKeySpec(
            MessageDigest.getInstance(digestName)
               .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)),
            cipherName
         );
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(intConstants[2], secretKeySpec);
         String body = encrypted;
         int length = encrypted.length();
         char[] digits = new char[intConstants[2]];
         digits[intConstants[0]] = (char) intConstants[20];
         digits[intConstants[1]] = (char) intConstants[21];
         String number = new String(digits);
         int offset = intConstants[22];
         int marker;
         // The character at index length + length * intConstants[23] is compared with a char
         // derived from the two-digit number string; a match selects the wide suffix length,
         // otherwise the narrow one is used.
         if (body.charAt(length + length * intConstants[23])
               == (char) (intConstants[24] / (Integer.parseInt(number) + intConstants[1]) * intConstants[25] + intConstants[26]) + offset) {
            marker = intConstants[1];
            "".length();
            if (-CharMaskDecoder.decode("", (byte) 48, 65).length() >= 0) {
               return null;
            }
         } else {
            marker = intConstants[0];
         }
         int hasMarker = marker;
         int wideSuffix = intConstants[2];
         int narrowSuffix = wideSuffix - intConstants[1];
         String source = body;
         int bodyLength = body.length();
         int suffixLength;
         if (hasMarker != 0) {
            suffixLength = wideSuffix;
            "".length();
            if (XorStringDecoder.decode("", (byte) 48, 65).length()
                  == ByteShiftDecoder.decode("", (byte) 48, 69).length()) {
               return null;
            }
         } else {
            suffixLength = narrowSuffix;
         }
         // The trailing digits give the length of the prefix to skip
         String prefixText = source.substring(bodyLength - suffixLength);
         int prefixLength = Integer.parseInt(prefixText);
         double unusedFactor = 25.6737373474;
         // The prefix length is parsed from the suffix of the untrimmed body. For example, with a
         // two-character suffix "07", the first seven characters are dropped. A non-numeric suffix
         // makes parseInt throw, which lands in the catch and returns null.
         body = body.substring(prefixLength);
         encrypted.length();
         String trimmed = body;
         int start = intConstants[1];
         int trimmedLength = body.length();
         int end;
         if (hasMarker != 0) {
            end = wideSuffix;
            "".length();
            if (-(0x1b ^ 0x1e) >= 0) {
               return null;
            }
         } else {
            end = narrowSuffix;
         }
         // The suffix is measured again from the end of the shortened text, so the same suffix is
         // cut both here and where the prefix length was parsed; what remains must be valid
         // Base64.
         byte[] encoded = trimmed.substring(start, trimmedLength - end).getBytes(charset);
         // Bad Base64, a wrong key or a padding error all throw into the catch below, so callers
         // receive null rather than an exception.
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // This order is required: the later two steps index through intConstants, and decryption
      // reads the parts that initEncryptedParts fills.
      initIntConstants();
      initEncryptedParts();
      initDecryptedStrings();
   }

   /**
    * Decrypts a payload masked per character with a seed that mixes in the calling class name and
    * the payload length. The same input therefore decodes differently depending on the caller. The
    * key still comes from the unmixed seed.
    */
   public static String decryptWithCallerKey(String encrypted, String key, long seed) {
      try {
         // The character mask depends on the calling class name
         StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
         stackTraceElement.getLineNumber();
         String callerClass = stackTraceElement.getClassName();
         long originalSeed = seed;
         long seedCopy = seed;
         // The payload length modulo intConstants[5] is folded into the seed together with the
         // class-name hash.
         int lengthRemainder = encrypted.length() % intConstants[5];
         String className;
         if (callerClass != null) {
            className = callerClass;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            className = "";
         }
         // Because + binds tighter than ^, this is seedCopy XOR (lengthRemainder + hash);
         // regrouping it changes every unmasked character.
         seed = seedCopy ^ lengthRemainder + className.hashCode();
         char[] unmasked = new char[encrypted.length()];
         // index starts at intConstants[23] and is incremented before each write, so the first
         // character lands at that value plus one.
         int index = intConstants[23];
         char[] chars = encrypted.toCharArray();
         int count = chars.length;
         int position = intConstants[0];
         while (position < count) {
            int character = chars[position];
            index++;
            // Each character is XORed with its position and the mixed seed, and the long result is
            // narrowed to its low 16 bits as a char.
            unmasked[index] = (char) (int) (character ^ index ^ seed);
            position++;
            "".length();
            if (MaskedStringDecoder.decode("", (byte) 63, 71).length() <= 0) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
         byte[] digestNameBytes = new byte[intConstants[3]];
         digestNameBytes[intConstants[1]] = (byte) intConstants[12];
         digestNameBytes[intConstants[2]] = (byte) intConstants[13];
         new String(digestNameBytes, charset);
         String payload = new String(unmasked);
         digestNameBytes[intConstants[0]] = (byte) intConstants[16];
         String digestName = new String(digestNameBytes, charset);
         byte[] cipherNameBytes = new byte[intConstants[3]];
         cipherNameBytes[intConstants[2]] = (byte) intConstants[27];
         cipherNameBytes[intConstants[0]] = (byte) intConstants[12];
         cipherNameBytes[intConstants[1]] = (byte) intConstants[28];
         String cipherName = new String(cipherNameBytes, charset);
         // Arrays.copyOf cuts or zero-pads the digest to intConstants[8] bytes, so the key length
         // follows that constant rather than the digest size.
         SecretKeySpec secretKeySpec = new SecretKeySpec(
            Arrays.copyOf(
               MessageDigest.getInstance(digestName)
                  .digest(String.valueOf(new StringBuilder().append(originalSeed).append(key)).getBytes(charset)),
               intConstants[8]
            ),
            cipherName
         );
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(intConstants[2], secretKeySpec);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Hashes input with the named algorithm and formats the digest as an unsigned BigInteger with
    * signum intConstants[1]. The format pattern is built from two decrypted strings around the
    * digest length shifted left by intConstants[1].
    */
   protected static String digestHex(@NonNull String algorithm, @NonNull String input) {
      // A null algorithm or input throws NullPointerException before any hashing, with messages
      // taken from decryptedStrings.
      if (algorithm == null) {
         throw new NullPointerException(decryptedStrings[intConstants[0]]);
      } else if (input == null) {
         throw new NullPointerException(decryptedStrings[intConstants[1]]);
      } else {
         try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            // getBytes() without a charset uses the platform default, so the same text can hash
            // differently on systems with different defaults.
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            String format = String.valueOf(
               new StringBuilder()
                  .append(decryptedStrings[intConstants[2]])
                  .append(digest.length << intConstants[1])
                  .append(decryptedStrings[intConstants[3]])
            );
            Object[] args = new Object[intConstants[1]];
            args[intConstants[0]] = new BigInteger(intConstants[1], digest);
            return String.format(format, args);
         } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // An unknown algorithm name is rethrown unchecked, so callers need no
            // checked-exception handling.
            throw new RuntimeException(noSuchAlgorithmException);
         }
      }
   }

   /**
    * Each of the 29 entries comes either from XOR and arithmetic on literals or from the length of
    * a decoded string.
    */
   static void initIntConstants() {
      intConstants = new int[29];
      intConstants[0] = (0x9A ^ 0x87) & ~(0xAF ^ 0xB2);
      intConstants[1] = StringDecoder9.decodeOffsetSmallAlt("", (byte) 1, 67).length();
      intConstants[2] = StringDecoder21.decodeShiftedHigh("", (byte) 1, 70).length();
      intConstants[3] = RotatingDecoder.decode("", (byte) 1, 69).length();
      intConstants[4] = 0x46 ^ 9 ^ (0xC8 ^ 0x83);
      intConstants[5] = 0xAF ^ 0xBD ^ (0x69 ^ 0x7E);
      intConstants[6] = 0xE ^ 8;
      intConstants[7] = 0x61 ^ 0x2A ^ (0x8B ^ 0xC7);
      intConstants[8] = 0xBD ^ 0xA6 ^ (0x30 ^ 0x23);
      intConstants[9] = 0x2C ^ 0x57 ^ (0x58 ^ 0x4A);
      intConstants[10] = 0xC4 ^ 0xAC ^ (0x19 ^ 6);
      intConstants[11] = 0xED ^ 0x8B;
      intConstants[12] = 0xB8 ^ 0xA5 ^ (0xCA ^ 0x93);
      intConstants[13] = 23 + 20 - -55 + 56 ^ 113 + 89 - 125 + 98;
      intConstants[14] = 0x69 ^ 0x47 ^ (0x79 ^ 0x24);
      intConstants[15] = 0x17 ^ 0x7F;
      intConstants[16] = 197 + 128 - 170 + 71 ^ 121 + 8 - 88 + 134;
      intConstants[17] = 0x3F ^ 0x53;
      intConstants[18] = 0xA ^ 0x48;
      intConstants[19] = 0 ^ 0x2B ^ (0xCF ^ 0x8B);
      intConstants[20] = 0xBF ^ 0x8D;
      intConstants[21] = 0x57 ^ 0x6E;
      intConstants[22] = 0xB9 ^ 0x8E;
      intConstants[23] = -StringDecoder15.decodeWithOffset1212("", (byte) 1, 70).length();
      intConstants[24] = 0x6C ^ 0x50;
      intConstants[25] = 0xCB ^ 0xC1;
      intConstants[26] = 4 ^ 0xD;
      intConstants[27] = 0x96 ^ 0xC5;
      intConstants[28] = 0x63 ^ 0x3C ^ (0x97 ^ 0x8D);
   }

   static void initEncryptedParts() {
      // The encrypted parts are embedded in this class's source file name
      String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
      // The parts start intConstants[1] characters after the first delimiter, end before the last
      // occurrence of a second delimiter, and are split on a third.
      int start = fileName.indexOf(CharShiftCipher.unshiftChars1212("", (byte) 107, 70)) + intConstants[1];
      encryptedParts = fileName.substring(start, fileName.lastIndexOf(StringDecoder.decodeAsciiB("", (byte) 107, 65)))
         .split(CharShiftCipher.unshiftChars949("", (byte) 107, 68));
   }

   /**
    * Fills four of the intConstants[4] slots, alternating the two decryption routines, each with
    * its own fixed seed; any slot whose decryption fails holds null.
    */
   static void initDecryptedStrings() {
      decryptedStrings = new String[intConstants[4]];
      decryptedStrings[intConstants[0]] = decryptAesPayload(
         encryptedParts[intConstants[0]], encryptedParts[intConstants[1]], 3948563766785775884L
      );
      decryptedStrings[intConstants[1]] = decryptWithCallerKey(
         encryptedParts[intConstants[2]], encryptedParts[intConstants[3]], 4542007794232133635L
      );
      decryptedStrings[intConstants[2]] = decryptWithCallerKey(
         encryptedParts[intConstants[4]], encryptedParts[intConstants[5]], 530617224776270942L
      );
      decryptedStrings[intConstants[3]] = decryptAesPayload(
         encryptedParts[intConstants[6]], encryptedParts[intConstants[7]], 1897737146959103437L
      );
      // Parts are released after use, so any later read of encryptedParts sees null and the
      // decryptions cannot be rerun from it.
      encryptedParts = null;
   }
}
