package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps no state of its own; every method reads or writes the shared tables in StringCipherCore,
 * so initConstants must run before any of them.
 */
public final class StringDecryptorFacade extends StringCipher5 {

   private static String[] stringParts;
   private static int[] intParts;
   private static String cachedText;

   /**
    * Uses the decoded entry at constants[3] as the key, so decryptAll must have filled
    * decodedStrings first, or this fails on a null table.
    */
   public static String decodeString(String finalData) {
      return StringCipherCore.decodeString(StringCipherCore.decodedStrings[StringCipherCore.constants[3]], finalData);
   }

   /**
    * Parses a stack frame's file name rather than a literal. getFileName can return null when no
    * source name is recorded, and then this throws.
    */
   private static void splitParts() {
      String fileName = (new Exception()).getStackTrace()[StringCipherCore.constants[0]].getFileName();
      StringCipherCore.encryptedParts2 = fileName.substring(
              fileName.indexOf(FallbackStringDecoder.decodeOffsetLargeAlt("\u0499", (byte)69, 69)) + StringCipherCore.constants[1],
              fileName.lastIndexOf(StringDecoderB.decodeHigh("\u05b8", (byte)69, 70))
      ).split(StringDecoder14.decodeOffset1212("\u05b2", (byte)69, 71));
   }

   /**
    * Reads encryptedParts2 in consecutive pairs of payload and key, each pair with its own fixed
    * long, and writes the results in the same order. Changing a pair or its long breaks that
    * entry's key.
    */
   private static void decryptAll() {
      StringCipherCore.decodedStrings = new String[StringCipherCore.constants[5]];
      StringCipherCore.decodedStrings[StringCipherCore.constants[0]] = StringCipherCore.decryptString(
              StringCipherCore.encryptedParts2[StringCipherCore.constants[0]],
              StringCipherCore.encryptedParts2[StringCipherCore.constants[1]],
              -7407057348103812313L
      );

      StringCipherCore.decodedStrings[StringCipherCore.constants[1]] = StringCipherCore.decryptString(
              StringCipherCore.encryptedParts2[StringCipherCore.constants[2]],
              StringCipherCore.encryptedParts2[StringCipherCore.constants[3]],
              5724587564805967761L
      );

      StringCipherCore.decodedStrings[StringCipherCore.constants[2]] = StringCipherCore.decryptString(
              StringCipherCore.encryptedParts2[StringCipherCore.constants[4]],
              StringCipherCore.encryptedParts2[StringCipherCore.constants[5]],
              7422986957350697457L
      );

      StringCipherCore.decodedStrings[StringCipherCore.constants[3]] = StringCipherCore.decryptString(
              StringCipherCore.encryptedParts2[StringCipherCore.constants[6]],
              StringCipherCore.encryptedParts2[StringCipherCore.constants[7]],
              -4199103188183678458L
      );

      StringCipherCore.decodedStrings[StringCipherCore.constants[4]] = StringCipherCore.decryptString(
              StringCipherCore.encryptedParts2[StringCipherCore.constants[8]],
              StringCipherCore.encryptedParts2[StringCipherCore.constants[9]],
              7595397820685628320L
      );

      // Drops the split parts, so calling this again without splitParts first fails on a null
      // array.
      StringCipherCore.encryptedParts2 = null;
   }

   /**
    * The result is prefix, then decoded entry 0, then username decoded with entry 2 plus prefix,
    * all decoded again with entry 1.
    */
   public static String buildMessage(String username, String prefix) {
      return String.valueOf(
              new StringBuilder()
                      .append(prefix)
                      .append(StringCipherCore.decodedStrings[StringCipherCore.constants[0]])
                      .append(
                              StringCipherCore.decodeString(
                                      StringCipherCore.decodedStrings[StringCipherCore.constants[1]],
                                      String.valueOf(
                                              new StringBuilder()
                                                      .append(StringCipherCore.decodeString(StringCipherCore.decodedStrings[StringCipherCore.constants[2]], username))
                                                      .append(prefix)
                                      )
                              )
                      )
      );
   }

   /**
    * All 27 slots are assigned. Some slots come from lengths of decoded strings, so those decoders
    * must work before anything else runs.
    */
   private static void initConstants() {
      StringCipherCore.constants = new int[27];

      StringCipherCore.constants[0] = (37 + 187 - 116 + 121 ^ 49 + 6 - -64 + 52) & (0x4c
              ^ 0x39 ^ (0x85 ^ 0xbe) ^ -ConstantStringDecoder.decodeConstant("\u04dc", (byte)105, 71).length());

      StringCipherCore.constants[1] = StringDecoder.decodeAsciiA("\u009f", (byte)105, 67).length();

      StringCipherCore.constants[2] = StringDecoder11.decodeOffset1212Alt("\u04dc\u04dd", (byte)105, 71).length();

      StringCipherCore.constants[3] = StringDecoder4.decodeOffset127Block("\u009f\u00a0\u00a1", (byte)105, 67).length();

      StringCipherCore.constants[4] = 0xab ^ 0xaf;

      StringCipherCore.constants[5] = 0x25 ^ 0x20;

      StringCipherCore.constants[6] = 135 + 66 - 86 + 22 ^ 37 + 73 - 108 + 141;

      StringCipherCore.constants[7] = 0xf2 ^ 0xb6 ^ (0x12 ^ 0x51);

      StringCipherCore.constants[8] = 0x13 ^ 0x1b;

      StringCipherCore.constants[9] = 86 + 131 - 138 + 71 ^ 100 + 64 - 112 + 107;

      StringCipherCore.constants[10] = 0xb3 ^ 0x99 ^ (0xc4 ^ 0x87);

      StringCipherCore.constants[11] = 0x42 ^ 0x35;

      StringCipherCore.constants[12] = 0x16 ^ 0x70;

      StringCipherCore.constants[13] = 6 ^ 0x42;

      StringCipherCore.constants[14] = 0x6f ^ 0x5a;

      StringCipherCore.constants[15] = 0x62 ^ 0x11;

      StringCipherCore.constants[16] = 169 + 193 - 263 + 95 ^ 150 + 113 - 138 + 45;

      StringCipherCore.constants[17] = 0x4f ^ 2;

      StringCipherCore.constants[18] = 187 + 59 - 48 + 48 ^ 17 + 151 - 82 + 68;

      StringCipherCore.constants[19] = 0x11 ^ 0x53;

      StringCipherCore.constants[20] = 5 ^ 0x78 ^ (0x78 ^ 0x6a);

      StringCipherCore.constants[21] = 0x2c ^ 0x1e;

      StringCipherCore.constants[22] = 0x6d ^ 0x51 ^ (0x4e ^ 0x4b);

      StringCipherCore.constants[23] = 0xa ^ 0x3d;

      StringCipherCore.constants[24] = -ShiftedStringDecoder.decodeShiftedMid("\u03d5", (byte)105, 68).length();

      StringCipherCore.constants[25] = 0x99 ^ 0x93 ^ (0x98 ^ 0xae);

      StringCipherCore.constants[26] = 0x82 ^ 0xac ^ (0xae ^ 0x8a);
   }

   // Strips the numeric length prefix and trailing suffix, then decrypts the Base64 payload.
   public static String decryptString(String finalData, String randomKey, long paddingIV) {
      // Any failure, such as bad digits, an unknown algorithm, bad padding or bad Base64, is
      // printed and turns into null, which callers store as is.
      try {
         // Both names are built byte by byte. Any index left unassigned stays a zero byte inside
         // the name.
         byte[] cipherNameBytes = new byte[StringCipherCore.constants[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherNameBytes[StringCipherCore.constants[5]] = (byte)StringCipherCore.constants[10];
         cipherNameBytes[StringCipherCore.constants[3]] = (byte)StringCipherCore.constants[11];
         byte[] digestNameBytes = new byte[StringCipherCore.constants[3]];
         cipherNameBytes[StringCipherCore.constants[4]] = (byte)StringCipherCore.constants[12];
         digestNameBytes[StringCipherCore.constants[1]] = (byte)StringCipherCore.constants[13];
         digestNameBytes[StringCipherCore.constants[2]] = (byte)StringCipherCore.constants[14];
         cipherNameBytes[StringCipherCore.constants[6]] = (byte)StringCipherCore.constants[15];
         cipherNameBytes[StringCipherCore.constants[7]] = (byte)StringCipherCore.constants[16];
         new String(digestNameBytes, charset);
         digestNameBytes[StringCipherCore.constants[0]] = (byte)StringCipherCore.constants[17];
         String digestName = new String(digestNameBytes, charset);
         cipherNameBytes[StringCipherCore.constants[1]] = (byte)StringCipherCore.constants[18];
         cipherNameBytes[StringCipherCore.constants[0]] = (byte)StringCipherCore.constants[19];
         cipherNameBytes[StringCipherCore.constants[2]] = (byte)StringCipherCore.constants[20];
         String cipherName = new String(cipherNameBytes, charset);
         // Key bytes are the digest of the long's decimal text followed by randomKey. For example,
         // 5724587564805967761L and "ab" hash "5724587564805967761ab", and a negative long keeps
         // its leading minus sign.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf((new StringBuilder()).append(paddingIV).append(randomKey)).getBytes(charset)), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(StringCipherCore.constants[2], keySpec);
         String data = finalData;
         int dataLength = finalData.length();
         char[] digitChars = new char[StringCipherCore.constants[2]];
         digitChars[StringCipherCore.constants[0]] = (char)StringCipherCore.constants[21];
         digitChars[StringCipherCore.constants[1]] = (char)StringCipherCore.constants[22];
         String digitText = new String(digitChars);
         int markerOffset = StringCipherCore.constants[23];
         int markerFlag;
         // One character of the data is compared with a computed marker. The result chooses
         // whether the trailing length field is suffixLength characters long or constants[1]
         // shorter.
         if (data.charAt(dataLength + dataLength * StringCipherCore.constants[24])
                 == (char)(StringCipherCore.constants[25]
                 / (Integer.parseInt(digitText) + StringCipherCore.constants[1])
                 * StringCipherCore.constants[26]
                 + StringCipherCore.constants[9]) + markerOffset) {
            markerFlag = StringCipherCore.constants[1];
            "".length();
            if (GuardStringDecoder.decodeGuard("\u009f\u00a0", (byte)34, 65).length() < 0) {
               return null;
            }
         } else {
            markerFlag = StringCipherCore.constants[0];
         }
         int hasMarker = markerFlag;
         int suffixLength = StringCipherCore.constants[2];
         int shortSuffixLength = suffixLength - StringCipherCore.constants[1];
         String source = data;
         int sourceLength = data.length();
         int prefixDigits;
         if (hasMarker != 0) {
            prefixDigits = suffixLength;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            prefixDigits = shortSuffixLength;
         }
         // The trailing digits give how many leading characters to drop. With a two-character
         // field "03", the first three characters go.
         String prefixLengthText = source.substring(sourceLength - prefixDigits);
         int prefixLength = Integer.parseInt(prefixLengthText);
         double unusedValue = 25.6737373474;
         // A count larger than the remaining text throws here, and the catch returns null.
         data = data.substring(prefixLength);
         finalData.length();
         String trimmed = data;
         int start = StringCipherCore.constants[1];
         int trimmedLength = data.length();
         int tailCut;
         if (hasMarker != 0) {
            tailCut = suffixLength;
            "".length();
            if (((5 ^ 0x3d) & ~(0x9e ^ 0xa6)) != 0) {
               return null;
            }
         } else {
            tailCut = shortSuffixLength;
         }
         // Removes tailCut characters from the end, the same width as the length field, plus
         // constants[1] characters at the front, leaving only the Base64 body.
         byte[] encoded = trimmed.substring(start, trimmedLength - tailCut).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }
}
