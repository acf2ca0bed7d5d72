/*
 * Recovers hidden string constants at run time and combines them with caller text. initConstants
 * fills a shared 27-entry index table on StringDecryptor8. Every other method reads its array
 * positions from that table, so it has to run first. loadSourceParts then cuts encrypted fragments
 * out of a stack frame's source file name. initDecodedStrings decrypts those fragments in pairs
 * into the shared strings array through decryptAes. combine, mixKey and decodeString work only
 * once that array is filled.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor18 extends StringCipher5 {
   private static String[] nameCache;
   private static String[] keyNames;
   private static String cachedKey;
   private static int[] indexTable;

   private static void initConstants() {
      // Every slot is written before any other method indexes with it. Several entries are not
      // literals but the lengths of strings returned by decoder helpers, so the table depends on
      // those helpers producing the same output each run.
      StringDecryptor8.intConstants5 = new int[27];
      StringDecryptor8.intConstants5[0] = (20 ^ 108 ^ (22 ^ 100)) & (65 ^ 36 ^ (62 ^ 81) ^ -StringDecoderB.decodeHighAlt("\u04dc", (byte)95, 71).length());
      StringDecryptor8.intConstants5[1] = StringDecrypter2.decodeShift127B("\u009f", (byte)95, 67).length();
      StringDecryptor8.intConstants5[2] = StringUnshifter.unshiftOffset949Alt("\u03d5\u03d6", (byte)95, 68).length();
      StringDecryptor8.intConstants5[3] = StringDecoder17.decodeCharsMinus127("\u009f\u00a0\u00a1", (byte)95, 67).length();
      StringDecryptor8.intConstants5[4] = 199 ^ 195;
      StringDecryptor8.intConstants5[5] = 38 ^ 35;
      StringDecryptor8.intConstants5[6] = 141 ^ 139;
      StringDecryptor8.intConstants5[7] = 99 ^ 80 ^ (46 ^ 26);
      StringDecryptor8.intConstants5[8] = 133 ^ 141;
      StringDecryptor8.intConstants5[9] = 42 + 0 - -6 + 153 ^ 100 + 146 - 208 + 154;
      StringDecryptor8.intConstants5[10] = 119 ^ 34 ^ (82 ^ 110);
      StringDecryptor8.intConstants5[11] = 21 + 118 - 96 + 208 ^ 28 + 25 - 5 + 92;
      StringDecryptor8.intConstants5[12] = 30 ^ 120;
      StringDecryptor8.intConstants5[13] = 208 ^ 148;
      StringDecryptor8.intConstants5[14] = 90 ^ 111;
      StringDecryptor8.intConstants5[15] = 65 ^ 50;
      StringDecryptor8.intConstants5[16] = 112 ^ 24;
      StringDecryptor8.intConstants5[17] = 205 ^ 128;
      StringDecryptor8.intConstants5[18] = 170 ^ 198;
      StringDecryptor8.intConstants5[19] = 117 ^ 54 ^ StringDecoder7.decodeShift1212("\u04dc", (byte)95, 71).length();
      StringDecryptor8.intConstants5[20] = 103 ^ 8;
      StringDecryptor8.intConstants5[21] = 17 ^ 50 ^ (18 ^ 3);
      StringDecryptor8.intConstants5[22] = 62 + 112 - 42 + 7 ^ 115 + 24 - -30 + 9;
      StringDecryptor8.intConstants5[23] = 157 ^ 170;
      StringDecryptor8.intConstants5[24] = -StringDecoder20.decodeOffset949Alt("\u03d5", (byte)95, 69).length();
      StringDecryptor8.intConstants5[25] = 191 ^ 131;
      StringDecryptor8.intConstants5[26] = 150 ^ 156;
   }

   /**
    * Output is the suffix, then shared string zero, then a two-stage decode. The text is first
    * decoded with shared string two, the suffix is appended to that result, and the joined value
    * is decoded again with shared string one. The suffix therefore affects both the plain prefix
    * and the inner decode input.
    */
   public static String combine(String text, String suffix) {
      return String.valueOf(
         new StringBuilder()
            .append(suffix)
            .append(StringDecryptor8.strings[StringDecryptor8.intConstants5[0]])
            .append(
               StringDecryptor8.decodeWith(
                  StringDecryptor8.strings[StringDecryptor8.intConstants5[1]],
                  String.valueOf(
                     new StringBuilder()
                        .append(StringDecryptor8.decodeWith(StringDecryptor8.strings[StringDecryptor8.intConstants5[2]], text))
                        .append(suffix)
                  )
               )
            )
      );
   }

   /**
    * The suffix passed to combine is keyHash of the same text, so the output depends only on the
    * input text and the already loaded shared strings.
    */
   public static String mixKey(String text) {
      return StringDecryptor8.combine(text, StringDecryptor8.keyHash(text));
   }

   // The encrypted fragments are carried in the source file name of the current stack frame.
   private static void loadSourceParts() {
      // The frame index comes from the constant table, and that frame's file name carries the
      // data. A frame without a source file name returns null and makes the substring call below
      // fail.
      String fileName = new Exception().getStackTrace()[StringDecryptor8.intConstants5[0]].getFileName();
      // The kept span starts just after the first occurrence of one decoded delimiter, shifted by
      // a table offset, and ends before the last occurrence of another. That span is split on a
      // third decoded separator, so the fragment order follows their order in the file name.
      StringDecryptor8.fragments = fileName.substring(
            fileName.indexOf(StringDecoder15.decodeWithOffset127Alt("\u0163", (byte)58, 65)) + StringDecryptor8.intConstants5[1],
            fileName.lastIndexOf(StringDecryptor9.decryptShift949("\u04b1", (byte)58, 68))
         )
         .split(StringDecoder4.decodeOffset127("\u0175", (byte)58, 65));
   }

   public static String decodeString(String s) {
      // A one-step decode keyed by shared string three. It needs initDecodedStrings to have filled
      // that slot, otherwise it reads null or an unset array.
      return StringDecryptor8.decodeWith(StringDecryptor8.strings[StringDecryptor8.intConstants5[3]], s);
   }

   private static void initDecodedStrings() {
      // The array length is read from the table rather than written as a literal, and the five
      // assignments below must stay within it.
      StringDecryptor8.strings = new String[StringDecryptor8.intConstants5[5]];
      // Each entry is decrypted from two consecutive fragments, ciphertext then key seed, plus its
      // own fixed long seed. Reordering fragments or seeds gives a different key, and decryptAes
      // then returns null.
      StringDecryptor8.strings[StringDecryptor8.intConstants5[0]] = StringDecryptor8.decryptAes(
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[0]],
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[1]],
         -3333767415089510894L
      );
      StringDecryptor8.strings[StringDecryptor8.intConstants5[1]] = StringDecryptor8.decryptAes(
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[2]],
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[3]],
         7984008298533333100L
      );
      StringDecryptor8.strings[StringDecryptor8.intConstants5[2]] = StringDecryptor8.decryptAes(
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[4]],
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[5]],
         -6039577170779309546L
      );
      StringDecryptor8.strings[StringDecryptor8.intConstants5[3]] = StringDecryptor8.decryptAes(
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[6]],
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[7]],
         -3477302294174700598L
      );
      StringDecryptor8.strings[StringDecryptor8.intConstants5[4]] = StringDecryptor8.decryptAes(
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[8]],
         StringDecryptor8.fragments[StringDecryptor8.intConstants5[9]],
         1191468166844115157L
      );
      // The fragments are released once all five entries exist. A second call without rerunning
      // loadSourceParts would dereference this null array.
      StringDecryptor8.fragments = null;
   }

   // Builds the digest and cipher names from bytes, then decrypts the Base64 payload framed by a numeric suffix.
   public static String decryptAes(String cipherText, String keySeed, long seed) {
      try {
         // Both algorithm names are assembled byte by byte from table constants. The assignments
         // are interleaved, so each array is complete only at the point it is turned into a
         // String.
         byte[] algorithmBytes = new byte[StringDecryptor8.intConstants5[8]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmBytes[StringDecryptor8.intConstants5[5]] = (byte)StringDecryptor8.intConstants5[10];
         algorithmBytes[StringDecryptor8.intConstants5[3]] = (byte)StringDecryptor8.intConstants5[11];
         byte[] nameBytes = new byte[StringDecryptor8.intConstants5[3]];
         algorithmBytes[StringDecryptor8.intConstants5[4]] = (byte)StringDecryptor8.intConstants5[12];
         nameBytes[StringDecryptor8.intConstants5[1]] = (byte)StringDecryptor8.intConstants5[13];
         nameBytes[StringDecryptor8.intConstants5[2]] = (byte)StringDecryptor8.intConstants5[14];
         algorithmBytes[StringDecryptor8.intConstants5[6]] = (byte)StringDecryptor8.intConstants5[15];
         algorithmBytes[StringDecryptor8.intConstants5[7]] = (byte)StringDecryptor8.intConstants5[16];
         new String(nameBytes, charset);
         nameBytes[StringDecryptor8.intConstants5[0]] = (byte)StringDecryptor8.intConstants5[17];
         String digestName = new String(nameBytes, charset);
         algorithmBytes[StringDecryptor8.intConstants5[1]] = (byte)StringDecryptor8.intConstants5[18];
         algorithmBytes[StringDecryptor8.intConstants5[0]] = (byte)StringDecryptor8.intConstants5[19];
         algorithmBytes[StringDecryptor8.intConstants5[2]] = (byte)StringDecryptor8.intConstants5[20];
         String cipherName = new String(algorithmBytes, charset);
         // The key bytes are the digest of the seed's decimal text followed by keySeed. Key length
         // and algorithm therefore come from the digest and cipher names built above.
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(keySeed)).getBytes(charset)),
            cipherName
         );
         Cipher cipher = Cipher.getInstance(cipherName);
         // The cipher mode is also taken from the table, and the cipher is initialised without
         // parameters, so any algorithm needing an IV would fail here and fall into the catch.
         cipher.init(StringDecryptor8.intConstants5[2], keySpec);
         String text = cipherText;
         int textLength = cipherText.length();
         char[] chars = new char[StringDecryptor8.intConstants5[2]];
         chars[StringDecryptor8.intConstants5[0]] = (char)StringDecryptor8.intConstants5[21];
         chars[StringDecryptor8.intConstants5[1]] = (char)StringDecryptor8.intConstants5[22];
         String numberText = new String(chars);
         int offset = StringDecryptor8.intConstants5[23];
         int flag;
         // One character of the ciphertext, at an index derived from its length and a table
         // factor, is compared with a value computed from table constants. The result picks the
         // flag that decides the width of the numeric suffix.
         if (text.charAt(textLength + textLength * StringDecryptor8.intConstants5[24])
            == (char)(
                  StringDecryptor8.intConstants5[25] / (Integer.parseInt(numberText) + StringDecryptor8.intConstants5[1]) * StringDecryptor8.intConstants5[26]
                     + StringDecryptor8.intConstants5[9]
               )
               + offset) {
            flag = StringDecryptor8.intConstants5[1];
            "".length();
            if (StringDecoder7.decodeShift949("\u03d5\u03d6\u03d7", (byte)24, 68).length() < -CharShiftCipher.unshiftTokens1212("\u04dc", (byte)24, 71).length()) {
               return null;
            }
         } else {
            flag = StringDecryptor8.intConstants5[0];
         }

         // The flag chooses between two suffix widths, wide and one less, and the same choice is
         // used for both the tail parse and the payload trim.
         int skipFlag = flag;
         int wide = StringDecryptor8.intConstants5[2];
         int narrow = wide - StringDecryptor8.intConstants5[1];
         String original = text;
         int originalLength = text.length();
         int endOffset;
         if (skipFlag != 0) {
            endOffset = wide;
            "".length();
            if (((195 ^ 143) & ~(91 ^ 23)) == StringDecoder22.decodeWideAlt("\u04dc", (byte)24, 70).length()) {
               return null;
            }
         } else {
            endOffset = narrow;
         }

         String tailText = original.substring(originalLength - endOffset);
         // The trailing digits give how many leading characters to drop. For example, with a
         // two-digit suffix and text ending in "07", tailValue is 7 and the first seven characters
         // are cut. A non-numeric tail throws NumberFormatException and the method returns null.
         int tailValue = Integer.parseInt(tailText);
         double unusedRatio = 25.6737373474;
         text = text.substring(tailValue);
         cipherText.length();
         String trimmed = text;
         int start = StringDecryptor8.intConstants5[1];
         int trimmedLength = text.length();
         int end;
         if (skipFlag != 0) {
            end = wide;
            "".length();
            if (((253 ^ 175 ^ (61 ^ 98)) & (113 ^ 79 ^ (81 ^ 98) ^ -StringDecoder11.decodeOffset127("\u009f", (byte)24, 67).length()))
               != 0) {
               return null;
            }
         } else {
            end = narrow;
         }

         // The payload skips a table-defined number of leading characters and drops the suffix
         // width at the end. What remains must be valid Base64, or the decoder throws.
         byte[] payload = trimmed.substring(start, trimmedLength - end).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }
}
