/*
 * Wraps Base64 encoding and decoding with null checks and error logging, and decrypts strings with
 * a block cipher whose key is a message digest of a numeric key followed by a salt. It shares
 * three static tables with MessageFormatter. The constants table, filled by initConstants,
 * supplies the indices, lengths and bytes used here. The parts table is cut from a stack frame's
 * source file name, and the strings table holds decrypted messages used in error logs. Setup must
 * run in order: initConstants, then initSourceFileParts, then initStrings, which reads parts and
 * then sets it to null. Failures return null instead of throwing.
 */
package com.prisarel.login;

import static com.prisarel.login.MessageFormatter.constants;
import static com.prisarel.login.MessageFormatter.parts;
import static com.prisarel.login.MessageFormatter.strings;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static members, and no instance state is used.
 */
public final class StringCrypto3 {
   private static String[] unusedTextTable;
   private static String[] unusedTextTable2;
   private static int[] unusedIntTable;

   /**
    * Encodes with the standard Base64 alphabet and padding, then builds the String with the
    * platform default charset; for example, bytes {0x41} give "QQ==". Null input returns null
    * without logging, and any exception is logged under strings[constants[3]], so initStrings must
    * already have run.
    */
   public static String encodeBase64(byte[] bytes) {
      if (bytes != null) {
         try {
            return new String(Base64.getEncoder().encode(bytes));
         } catch (Exception err) {
            MessageLogger2.logError(strings[constants[3]], err);
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Passes the string's default-charset bytes to MessageFormatter.decodeBase64 and rebuilds a
    * String from the result with that same charset. Null gives null; on an exception the error is
    * logged under strings[constants[0]] and null is returned.
    */
   public static String encodeBase64Text(String str) {
      if (str != null) {
         try {
            return new String(MessageFormatter.decodeBase64(str.getBytes()));
         } catch (Exception err) {
            MessageLogger2.logError(strings[constants[0]], err);
            return null;
         }
      } else {
         return null;
      }
   }

   // The encrypted string parts are taken from the source file name of this frame
   private static void initSourceFileParts() {
      // The frame at index constants[0] of a fresh exception's trace supplies the file name. The
      // kept text starts constants[1] characters after the first marker and ends before the last
      // marker, and it is then split into the shared parts array.
      String sourceFileName = new Exception().getStackTrace()[constants[0]].getFileName();
      parts = sourceFileName.substring(
              sourceFileName.indexOf(StringDecoder9.decodeOffsetXLAlt("", (byte) 111, 71))
                      + constants[1],
              sourceFileName.lastIndexOf(StringDecrypter2.decodeShift1212A("", (byte) 111, 71)))
          .split(StringDecoderB.decodeHighAlt("", (byte) 111, 71));
   }

   private static void initConstants() {
      // Must run before every other method here, since each of them indexes through this array;
      // this class never reassigns the twenty-nine slots afterwards.
      constants = new int[29];
      constants[0] = (0x2c ^ 0x19) & ~(0x8e ^ 0xbb);
      constants[1] = StringDecoder14.decodeOffset127("", (byte) 30, 67).length();
      constants[2] = StringDecoder4.decodeOffset949("", (byte) 30, 69).length();
      constants[3] = LookupStringDecoder.shiftBack949Alt("", (byte) 30, 68).length();
      constants[4] = 0x51 ^ 0x4c ^ (0xd8 ^ 0xc1);
      constants[5] = 0x22 ^ 0x16 ^ (0xa3 ^ 0x92);
      constants[6] = 78 + 137 - 120 + 58 ^ 85 + 24 - -16 + 34;
      constants[7] = 0x57 ^ 0x50;
      constants[8] = 0xbf ^ 0xb7;
      constants[9] = 0x6c ^ 5;
      constants[10] = 0xcc ^ 0xbb;
      constants[11] = 0x50 ^ 0x36;
      constants[12] = 0x18 ^ 0x38 ^ (0x39 ^ 0x5d);
      constants[13] = 0x2c ^ 0x19;
      constants[14] = 0xc6 ^ 0xb5;
      constants[15] = 0x48 ^ 0x6c ^ (0x19 ^ 0x55);
      constants[16] = 122 + 121 - 63 + 54 ^ 45 + 29 - -5 + 88;
      constants[17] = 223 + 173 - 346 + 192 ^ 154 + 71 - 223 + 156;
      constants[18] = 0x36 ^ 0x28 ^ (0x70 ^ 0x2c);
      constants[19] = 172 + 200 - 183 + 48 ^ 67 + 22 - 73 + 114;
      constants[20] = 9 ^ 0 ^ (0x83 ^ 0xb8);
      constants[21] = 0x5a ^ 0x63;
      constants[22] = 0xfe ^ 0xbd ^ (0x27 ^ 0x53);
      constants[23] = -ArrayStringDecoder.decodeShortAlt("", (byte) 30, 65).length();
      constants[24] = 0xb3 ^ 0x8f;
      constants[25] = 0x2c ^ 0x38 ^ (0x20 ^ 0x3e);
      constants[26] = 0x93 ^ 0xc6 ^ (0x6c ^ 0x30);
      constants[27] = 0x29 ^ 0x7a;
      constants[28] = 0xf4 ^ 0xb1;
   }

   /**
    * Derives the key as the digest of the decimal key followed by salt in UTF-8, strips a framing
    * from data, Base64-decodes the body and runs the cipher in the mode given by constants[2]. Any
    * exception, such as null data, a non-numeric offset field or a bad block, prints a stack trace
    * and returns null.
    */
   public static String decryptAesWithKey(String data, String salt, long key) {
      try {
         // This array and the smaller text array are filled in interleaved order; only their final
         // contents matter, giving the cipher and digest algorithm names.
         byte[] asciiBytes = new byte[8];
         Charset utf8 = StandardCharsets.UTF_8;
         asciiBytes[constants[5]] = (byte) constants[9];
         asciiBytes[constants[3]] = (byte) constants[10];
         byte[] text = new byte[constants[3]];
         asciiBytes[constants[4]] = (byte) constants[11];
         text[constants[1]] = (byte) constants[12];
         text[constants[2]] = (byte) constants[13];
         asciiBytes[constants[6]] = (byte) constants[14];
         asciiBytes[constants[7]] = (byte) constants[15];
         new String(text, utf8);
         text[constants[0]] = (byte) constants[16];
         String hashAlgorithm = new String(text, utf8);
         asciiBytes[constants[1]] = (byte) constants[17];
         asciiBytes[constants[0]] = (byte) constants[18];
         asciiBytes[constants[2]] = (byte) constants[19];
         String cipherAlgorithm = new String(asciiBytes, utf8);
         // The SecretKeySpec takes the whole digest, so the key length equals the digest's output
         // length.
         byte[] secretKey =
             MessageDigest.getInstance(hashAlgorithm)
                 .digest(String.valueOf(new StringBuilder().append(key).append(salt)).getBytes(utf8));
         SecretKeySpec keySpec = new SecretKeySpec(secretKey, cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(constants[2], keySpec);
         String cipherText = data;
         int length = data.length();
         // These two characters form a numeric string that is parsed and folded into the value
         // compared against the indicated character.
         char[] colonChar = new char[constants[2]];
         colonChar[constants[0]] = (char) constants[20];
         colonChar[constants[1]] = (char) constants[21];
         String separator = new String(colonChar);
         // The first character of the text decides how many trailing digits hold the payload offset
         int i =
             cipherText.charAt(length + constants[23] * length)
                         == (char)
                                ((constants[24]
                                            / (Integer.parseInt(separator) + constants[1])
                                        * constants[25])
                                    + constants[26])
                                + (constants[22])
                     ? constants[1]
                     : constants[0];
         // The trailing offset field is constants[2] characters long when the flag is set, and
         // constants[1] characters shorter otherwise.
         int lengthLimit = constants[2] - constants[1];
         String encoded = (cipherText.substring(cipherText.length() - (i != 0 ? constants[2] : lengthLimit)));
         // The trailing field is read as a decimal index at which the framed body begins; an index
         // past the text length makes substring throw into the catch.
         int offset = Integer.parseInt(encoded);
         cipherText = cipherText.substring(offset);
         data.length();
         // The body skips its first constants[1] characters and drops the trailing field, and what
         // remains must be valid Base64 text.
         String innerData = cipherText.substring(constants[1], cipherText.length() - (i != 0 ? constants[2] : lengthLimit));
         byte[] rawBytes = innerData.getBytes(utf8);
         String plaintext = new String(cipher.doFinal(Base64.getDecoder().decode(rawBytes)), utf8);
         return plaintext;
      } catch (Exception err) {
         err.printStackTrace();
         return null;
      }
   }

   /**
    * Passes the default-charset bytes to MessageFormatter.encodeBase64 and returns its result
    * directly. Null input gives null, and failures are logged under strings[constants[2]] and give
    * null.
    */
   public static String decodeBase64Text(String str) {
      if (str != null) {
         try {
            return MessageFormatter.encodeBase64(str.getBytes());
         } catch (Exception err) {
            MessageLogger2.logError(strings[constants[2]], err);
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Decodes standard Base64, so "QQ==" becomes the single byte 0x41. Invalid characters or
    * padding make the decoder throw IllegalArgumentException, which is logged under
    * strings[constants[1]] and turned into null.
    */
   public static byte[] decodeBase64(byte[] payload) {
      if (payload != null) {
         try {
            return Base64.getDecoder().decode(payload);
         } catch (Exception err) {
            MessageLogger2.logError(strings[constants[1]], err);
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Runs the same digest and cipher steps as decryptAesWithKey, but first unmasks data with a
    * value mixed from seed and the calling class name. The result therefore depends on which class
    * sits at stack depth constants[2] in the current thread.
    */
   public static String decryptAesWithCallerName(String data, String salt, long seed) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
         caller.getLineNumber();
         String className = caller.getClassName();
         // The character mask depends on the calling class name
         long mixed = seed ^ (data.length() % constants[5]) + (className != null ? className : "").hashCode();
         char[] decoded = new char[data.length()];
         int i = constants[23];
         // The index is incremented before each use. The cast to char keeps only the low sixteen
         // bits of the XOR of the character, its index and the mixed value.
         for (char ch : data.toCharArray())
            decoded[++i] = (char) (ch ^ i ^ mixed);
         Charset utf8 = StandardCharsets.UTF_8;
         byte[] text = new byte[constants[3]];
         text[constants[1]] = (byte) constants[12];
         text[constants[2]] = (byte) constants[13];
         new String(text, utf8);
         String payload = new String(decoded);
         text[constants[0]] = (byte) constants[16];
         String hashAlgorithm = new String(text, utf8);
         byte[] cipherBytes = new byte[constants[3]];
         cipherBytes[constants[2]] = (byte) constants[27];
         cipherBytes[constants[0]] = (byte) constants[12];
         cipherBytes[constants[1]] = (byte) constants[28];
         String cipherAlgorithm = new String(cipherBytes, utf8);
         byte[] digest =
             MessageDigest.getInstance(hashAlgorithm)
                 .digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(utf8));
         // Arrays.copyOf trims the digest to constants[8] bytes, or pads it with zero bytes if the
         // digest is shorter.
         byte[] keyBytes = Arrays.copyOf(digest, constants[8]);
         SecretKeySpec key = new SecretKeySpec(keyBytes, cipherAlgorithm);
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(constants[2], key);
         // The unmasked text must be valid Base64, or decode throws and null is returned.
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload.getBytes(utf8))), utf8);
      } catch (Exception err) {
         err.printStackTrace();
         return null;
      }
   }

   private static void initStrings() {
      // Allocates constants[4] slots and fills the four used by the logging calls above, each from
      // a pair of parts entries and a fixed long key. It needs initConstants and
      // initSourceFileParts to have run first.
      strings = new String[constants[4]];
      strings[constants[0]] =
          MessageFormatter.decryptSegmented(
              parts[constants[0]],
              parts[constants[1]],
              -3854789876417121461L);
      strings[constants[1]] =
          MessageFormatter.decryptSegmented(
              parts[constants[2]],
              parts[constants[3]],
              -4542468297933145309L);
      strings[constants[2]] =
          MessageFormatter.decryptAes(
              parts[constants[4]],
              parts[constants[5]],
              5175181799017520607L);
      strings[constants[3]] =
          MessageFormatter.decryptAes(
              parts[constants[6]],
              parts[constants[7]],
              7344052581870036090L);
      // Because parts is cleared here, running initStrings a second time without repeating
      // initSourceFileParts throws on the null array.
      parts = null;
   }
}
