/*
 * Rebuilds a table of strings when the class loads, storing all shared state in StringStore's
 * static fields. Packed text is cut out of the class's own source file name and split into pieces.
 * Each pair of pieces, plus a long seed, then goes through one of two routines. Both routines hash
 * the seed and a password into a key, Base64-decode the text and run it through a cipher whose
 * algorithm names are assembled byte by byte from the integer table. The integer table has to be
 * filled first, then the raw pieces, then the string table, because each step indexes into what
 * the one before it produced.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecryptor25 extends LoginSession5 {
   private static String[] decryptedStrings;
   private static int[] constants11;
   private static String[] encodedStrings;

   // The shared tables live in StringStore and are filled by its own routines.
   static {
      StringStore.initIntTable();
      StringStore.loadEncodedStrings();
      StringStore.initStringTable();
   }

   /**
    * Sizes the result array from intTable[9] and fills slots intTable[0..8]. Each slot uses two
    * consecutive raw pieces, the cipher text and its password, together with a fixed seed. It sets
    * rawStrings to null at the end, so it must run after loadEncodedStrings and only once; a
    * second call would throw on the null array. A slot stays null if its routine fails.
    */
   private static void initStringTable() {
      StringStore.stringTable = new String[StringStore.intTable[9]];
      StringStore.stringTable[StringStore.intTable[0]] = StringStore.decryptSliced(StringStore.rawStrings[StringStore.intTable[0]],
            StringStore.rawStrings[StringStore.intTable[1]],
            1606272384731755966L);
      StringStore.stringTable[StringStore.intTable[1]] = StringStore.decryptXored(StringStore.rawStrings[StringStore.intTable[2]],
            StringStore.rawStrings[StringStore.intTable[3]],
            -2721281474332601200L);
      StringStore.stringTable[StringStore.intTable[2]] = StringStore.decryptXored(StringStore.rawStrings[StringStore.intTable[4]],
            StringStore.rawStrings[StringStore.intTable[5]],
            -4091697385111953109L);
      StringStore.stringTable[StringStore.intTable[3]] = StringStore.decryptXored(StringStore.rawStrings[StringStore.intTable[6]],
            StringStore.rawStrings[StringStore.intTable[7]],
            -2189072020499464711L);
      StringStore.stringTable[StringStore.intTable[4]] = StringStore.decryptSliced(StringStore.rawStrings[StringStore.intTable[8]],
            StringStore.rawStrings[StringStore.intTable[9]],
            -3657443402106262800L);
      StringStore.stringTable[StringStore.intTable[5]] = StringStore.decryptSliced(StringStore.rawStrings[StringStore.intTable[10]],
            StringStore.rawStrings[StringStore.intTable[11]],
            -7981273694257550917L);
      StringStore.stringTable[StringStore.intTable[6]] = StringStore.decryptSliced(StringStore.rawStrings[StringStore.intTable[12]],
            StringStore.rawStrings[StringStore.intTable[13]],
            -6017585622357798832L);
      StringStore.stringTable[StringStore.intTable[7]] = StringStore.decryptSliced(StringStore.rawStrings[StringStore.intTable[14]],
            StringStore.rawStrings[StringStore.intTable[15]],
            2688175976725905704L);
      StringStore.stringTable[StringStore.intTable[8]] = StringStore.decryptSliced(StringStore.rawStrings[StringStore.intTable[16]],
            StringStore.rawStrings[StringStore.intTable[17]],
            -7636461125696601993L);
      StringStore.rawStrings = null;
   }

   /**
    * Forwards the plugin and PluginConstants.SESSION_TYPE to the superclass; it sets no state of
    * its own.
    */
   public StringDecryptor25(nLoginBukkit plugin) {
      super(plugin, PluginConstants.SESSION_TYPE);
   }

   /**
    * Fills 36 table entries that the other methods use as array indexes, array sizes, byte values
    * and the cipher mode, so it has to run before any of them. In the mixed sums, + and - bind
    * tighter than ^. For example, entry 9 is (54+40-0+87) ^ (107+62-132+151) = 181 ^ 188 = 9.
    */
   private static void initIntTable() {
      StringStore.intTable = new int[36];
      StringStore.intTable[0] = (0x6c ^ 0x63) & ~(0x4d ^ 0x42);
      StringStore.intTable[1] = StringDecoder20.decodeOffset949Alt("",
            (byte) 113, 69).length();
      StringStore.intTable[2] = StringCipherUtils.unshiftCharsBy949("",
            (byte) 113, 69).length();
      StringStore.intTable[3] = StringCipherUtils.unshiftCharsBy1212("",
            (byte) 113, 70).length();
      StringStore.intTable[4] = 0x91 ^ 0x95;
      StringStore.intTable[5] = 0x4d ^ 0x48;
      StringStore.intTable[6] = 6 ^ 0;
      StringStore.intTable[7] = 0xba ^ 0xbd;
      StringStore.intTable[8] = 0x38 ^ 0x7b ^ (0x71 ^ 0x3a);
      StringStore.intTable[9] = 54 + 40 - 0 + 87 ^ 107 + 62 - 132 + 151;
      StringStore.intTable[10] = 11 + 64 - -67 + 25 ^ 13 + 102 - 4 + 62;
      StringStore.intTable[11] = 0x28 ^ 0x23;
      StringStore.intTable[12] = 0xb0 ^ 0xbc;
      StringStore.intTable[13] = 0x28 ^ 0x25;
      StringStore.intTable[14] = 0x4d ^ 0x43;
      StringStore.intTable[15] = 0x2d ^ 0x22;
      StringStore.intTable[16] = 0x63 ^ 0x6d ^ (0x33 ^ 0x2d);
      StringStore.intTable[17] = 0x64 ^ 0x75;
      StringStore.intTable[18] = -StringDecoder4.decodeOffset949Block("",
            (byte) 113, 68).length();
      StringStore.intTable[19] = 0x33 ^ 0x77;
      StringStore.intTable[20] = 0xb8 ^ 0x8d;
      StringStore.intTable[21] = 0x63 ^ 0x3d ^ (0xab ^ 0xb8);
      StringStore.intTable[22] = 0xf0 ^ 0xa3;
      StringStore.intTable[23] = 0x44 ^ 0x21 ^ (0x78 ^ 0x58);
      StringStore.intTable[24] = 0xc3 ^ 0xaa;
      StringStore.intTable[25] = 0x6b ^ 0x4b ^ (0x69 ^ 0x3e);
      StringStore.intTable[26] = 0xc5 ^ 0xa3;
      StringStore.intTable[27] = 140 + 72 - 50 + 16 ^ 26 + 116 - 4 + 55;
      StringStore.intTable[28] = 0x7c ^ 0x14;
      StringStore.intTable[29] = 0x78 ^ 0x14;
      StringStore.intTable[30] = 0x50 ^ 0x37 ^ (0x5f ^ 0x7a);
      StringStore.intTable[31] = 0x12 ^ 0x7d;
      StringStore.intTable[32] = 0x42 ^ 0x37 ^ (0xc5 ^ 0x82);
      StringStore.intTable[33] = 0x11 ^ 0xa ^ (0x7c ^ 0x5e);
      StringStore.intTable[34] = 0x31 ^ 0x5b ^ (2 ^ 0x5f);
      StringStore.intTable[35] = 92 + 54 - 5 + 38 ^ 83 + 8 - 71 + 123;
   }

   // Strips a numeric suffix-controlled prefix from the input before Base64 decoding and decrypting it.
   public static String decryptSliced(String cipherText, String password, long seed) {
      try {
         // The two name arrays are written in interleaved order. Only their contents at the moment
         // each final String is built matter, so assignments can be reordered as long as every
         // index is set before its String is made.
         byte[] algorithmNameBytes = new byte[StringStore.intTable[8]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmNameBytes[StringStore.intTable[5]] = (byte) StringStore.intTable[24];
         algorithmNameBytes[StringStore.intTable[3]] = (byte) StringStore.intTable[25];
         byte[] digestNameBytes = new byte[StringStore.intTable[3]];
         algorithmNameBytes[StringStore.intTable[4]] = (byte) StringStore.intTable[26];
         digestNameBytes[StringStore.intTable[1]] = (byte) StringStore.intTable[19];
         digestNameBytes[StringStore.intTable[2]] = (byte) StringStore.intTable[20];
         algorithmNameBytes[StringStore.intTable[6]] = (byte) StringStore.intTable[27];
         algorithmNameBytes[StringStore.intTable[7]] = (byte) StringStore.intTable[28];
         new String(digestNameBytes, charset);
         digestNameBytes[StringStore.intTable[0]] = (byte) StringStore.intTable[21];
         String digestName = new String(digestNameBytes, charset);
         algorithmNameBytes[StringStore.intTable[1]] = (byte) StringStore.intTable[29];
         algorithmNameBytes[StringStore.intTable[0]] = (byte) StringStore.intTable[30];
         algorithmNameBytes[StringStore.intTable[2]] = (byte) StringStore.intTable[31];
         String algorithmName = new String(algorithmNameBytes, charset);
         MessageDigest messageDigest = MessageDigest.getInstance(digestName);
         // Key material is the seed's decimal text followed by the password, encoded as UTF-8. The
         // whole digest becomes the key, so the key length equals the digest length.
         String concatenated = String.valueOf(new StringBuilder().append(seed).append(password));
         byte[] digestedBytes = concatenated.getBytes(charset);
         byte[] hashedBytes = messageDigest.digest(digestedBytes);
         SecretKeySpec secretKey = new SecretKeySpec(hashedBytes, algorithmName);
         Cipher cipher = Cipher.getInstance(algorithmName);
         // The cipher mode comes from intTable[2] rather than a named constant.
         cipher.init(StringStore.intTable[2], secretKey);
         String remaining = cipherText;
         int originalLength = cipherText.length();
         // Two characters from the table are parsed as an integer further down. If they are not
         // digits, parseInt throws and the method returns null through the catch.
         char[] digitChars = new char[StringStore.intTable[2]];
         digitChars[StringStore.intTable[0]] = (char) StringStore.intTable[32];
         digitChars[StringStore.intTable[1]] = (char) StringStore.intTable[33];
         String digitString = new String(digitChars);
         int charOffset = StringStore.intTable[34];
         int longSuffixFlag;
         // Tests one character of the input against a value computed from the table. The outcome
         // picks how many trailing characters hold the length suffix: intTable[2] characters when
         // the test matches, intTable[2] - intTable[1] when it does not.
         if (remaining.charAt(originalLength + originalLength * StringStore.intTable[18])
               == (char) (StringStore.intTable[35]
               / (Integer.parseInt(digitString) + StringStore.intTable[1])
               * StringStore.intTable[10]
               + StringStore.intTable[9]) + charOffset) {
            longSuffixFlag = StringStore.intTable[1];
            "".length();
            if (StringDecoder21.decodeOffset127Alt("", (byte) 97, 67).length()
                  == StringDecoder21.decodeShiftedMid("", (byte) 97, 68).length()) {
               return null;
            }
         } else {
            longSuffixFlag = StringStore.intTable[0];
         }
         int condition1 = longSuffixFlag;
         int substringOffset = StringStore.intTable[2];
         int shortOffset = substringOffset - StringStore.intTable[1];
         String substringSource = remaining;
         int sourceLength = remaining.length();
         int lastIndex;
         if (condition1 != 0) {
            lastIndex = substringOffset;
            "".length();
            if (-StringDecoder8.decodeShiftBack949("", (byte) 97, 69).length() > ((9 ^ 6
                  ^ ShiftStringDecoder.decode("", (byte) 97, 71).length())
                  & (0x77 ^ 0x38 ^ (0xd8 ^ 0x9a)
                  ^ -StringDecoder19.shiftBack1212("", (byte) 97, 67).length()))) {
               return null;
            }
         } else {
            lastIndex = shortOffset;
         }
         // Parses the trailing suffix as a decimal count. A non-numeric suffix throws
         // NumberFormatException, which ends in a null result.
         String substringResult = substringSource.substring(sourceLength - lastIndex);
         int parsedNumber = Integer.parseInt(substringResult);
         double unusedFactor = 25.6737373474;
         // Drops the first parsedNumber characters of the whole input, suffix included. For
         // example, a suffix of "05" removes five leading characters. A count larger than the
         // input throws and yields null.
         remaining = remaining.substring(parsedNumber);
         cipherText.length();
         String rest = remaining;
         int substringStart = StringStore.intTable[1];
         int restLength = remaining.length();
         int trailingLength;
         if (condition1 != 0) {
            trailingLength = substringOffset;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            trailingLength = shortOffset;
         }
         // Keeps the text from index intTable[1] up to the suffix, which is trimmed by the same
         // length chosen above, and Base64-decodes it before the cipher runs.
         byte[] encodedBytes = rest.substring(substringStart, restLength - trailingLength).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encodedBytes)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // XORs the input with a key derived from the caller's class name before Base64 decoding and decrypting it.
   public static String decryptXored(String cipherText, String key, long seed) {
      try {
         // Takes the stack frame at depth intTable[2] and uses its class name as part of the XOR
         // key. The same input therefore gives different characters when the call comes through a
         // different class or call path.
         StackTraceElement currentFrame = Thread.currentThread().getStackTrace()[StringStore.intTable[2]];
         currentFrame.getLineNumber();
         String className = currentFrame.getClassName();
         long callerSeed = seed;
         long originalSeed = seed;
         // Mixes the input length modulo intTable[5] into the seed. For example, a length of 13
         // with a modulus of 5 contributes 3.
         int lengthMod = cipherText.length() % StringStore.intTable[5];
         String formattedClassName;
         if (className != null) {
            formattedClassName = className;
            "".length();
            if (-OffsetStringDecoder.decode("", (byte) 38, 67).length() >= ((0x36 ^ 0x7c
                  ^ (0x2e ^ 0x20)) & (0x2a ^ 0x40 ^ (0x3c ^ 0x12)
                  ^ -BlockStringDecoder.decode("", (byte) 38, 70).length()))) {
               return null;
            }
         } else {
            formattedClassName = "";
         }
         // Because + binds tighter than ^, this computes originalSeed ^ (lengthMod + hashCode).
         // Only seed changes here; callerSeed keeps the unmixed value for the key below.
         seed = originalSeed ^ lengthMod + formattedClassName.hashCode();
         char[] outputChars = new char[cipherText.length()];
         // The counter is incremented before each use, so the slot written and the XOR term are
         // both one more than the previous count. Output slots line up with input positions only
         // when the starting value plus one is zero.
         int index = StringStore.intTable[18];
         char[] buffer = cipherText.toCharArray();
         int length = buffer.length;
         int position = StringStore.intTable[0];
         while (position < length) {
            char c = buffer[position];
            index++;
            // The cast to char keeps just the low 16 bits of c ^ index ^ seed, so only the low
            // bits of the mixed seed affect the output.
            outputChars[index] = (char) (int) (c ^ index ^ seed);
            position++;
            "".length();
            if (null != null) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
         byte[] digestNameBytes = new byte[StringStore.intTable[3]];
         digestNameBytes[StringStore.intTable[1]] = (byte) StringStore.intTable[19];
         digestNameBytes[StringStore.intTable[2]] = (byte) StringStore.intTable[20];
         // This String is built before index intTable[0] is set and is discarded; hashAlgo is
         // built after all three bytes are in place.
         new String(digestNameBytes, charset);
         String decodedText = new String(outputChars);
         digestNameBytes[StringStore.intTable[0]] = (byte) StringStore.intTable[21];
         String hashAlgo = new String(digestNameBytes, charset);
         byte[] cipherNameBytes = new byte[StringStore.intTable[3]];
         cipherNameBytes[StringStore.intTable[2]] = (byte) StringStore.intTable[22];
         cipherNameBytes[StringStore.intTable[0]] = (byte) StringStore.intTable[19];
         cipherNameBytes[StringStore.intTable[1]] = (byte) StringStore.intTable[23];
         String cryptAlgo = new String(cipherNameBytes, charset);
         MessageDigest messageDigest = MessageDigest.getInstance(hashAlgo);
         // Unlike the XOR step, the key uses the seed as passed in, followed by the key text.
         String keyPlusSeed = String.valueOf(new StringBuilder().append(callerSeed).append(key));
         byte[] keyBytes = keyPlusSeed.getBytes(charset);
         byte[] digestBytes = messageDigest.digest(keyBytes);
         // Arrays.copyOf cuts the digest to intTable[8] bytes, or pads it with zero bytes if the
         // digest is shorter.
         byte[] truncatedKey = Arrays.copyOf(digestBytes, StringStore.intTable[8]);
         SecretKeySpec secretKey = new SecretKeySpec(truncatedKey, cryptAlgo);
         Cipher cipher = Cipher.getInstance(cryptAlgo);
         cipher.init(StringStore.intTable[2], secretKey);
         // The XOR output must itself be valid Base64; otherwise the decoder throws and the method
         // returns null.
         byte[] decodedBytes = Base64.getDecoder().decode(decodedText.getBytes(charset));
         byte[] decryptedBytes = cipher.doFinal(decodedBytes);
         return new String(decryptedBytes, charset);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   private static void loadEncodedStrings() {
      // A fresh exception's stack trace is read at index intTable[0]. The file name recorded for
      // that frame carries the packed text. StackTraceElement.getFileName can return null, and
      // that would throw here during class initialisation.
      String fileName = new Exception().getStackTrace()[StringStore.intTable[0]]
            .getFileName();
      // Keeps the text after the first start marker, skipping intTable[1] characters, up to the
      // last end marker. If either marker is missing, substring gets a bad range and throws.
      int startIndex = fileName.indexOf(StringDecoder19.shiftBack1212Alt("", (byte) 91, 71)) + StringStore.intTable[1];
      int endIndex = fileName.lastIndexOf(StringDecoder4.decodeOffset949Block("", (byte) 91, 68));
      String encodedSection = fileName.substring(startIndex, endIndex);
      String delimiter = StringDecoder10.decodeOffset1212Other("", (byte) 91, 71);
      // String.split treats the delimiter as a regular expression and drops trailing empty pieces,
      // so the piece count depends on the exact text.
      StringStore.rawStrings = encodedSection.split(delimiter);
   }

   /**
    * Every call throws AbstractMethodError, so login handling cannot go through this class's
    * override.
    */
   protected void handleLogin(CommandSender3 sender) {
      throw new AbstractMethodError();
   }
}
