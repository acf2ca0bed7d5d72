/*
 * Decrypts strings and builds digests on top of a shared integer table and string table held in
 * StringDecryptor8. decryptAes derives a cipher key by hashing the decimal seed followed by
 * keyPart, then strips framing from the encoded text and Base64-decodes and runs the cipher on
 * what remains. The three private init methods must run in order: initIntConstants7 fills the
 * index table that every other method reads, initSourceParts splits the source file name into
 * fragments, and initStringTable turns fragment pairs into the string table and then drops the
 * fragments. decryptString, buildSignature and mixStrings only combine digestHex results with
 * those tables.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class LoginStringCipher extends StringCipher5 {
   private static String[] cipherKeys;
   private static String secretSeed;
   private static String[] pieces;
   private static int[] offsets;

   /**
    * Hashes value with the digest keyed by table string 3, so it returns null or fails if
    * initStringTable has not filled that slot.
    */
   public static String decryptString(String value) {
      return StringDecryptor8.digestHex(StringDecryptor8.strings[StringDecryptor8.intConstants5[3]], value);
   }

   /**
    * Any failure, including a null or too-short input, non-digit suffix, bad Base64 or a wrong
    * key, is caught below and turns into a null result.
    */
   public static String decryptAes(String encoded, String keyPart, long seed) {
      try {
         // Both algorithm names are assembled byte by byte from table entries, so their content
         // changes if initIntConstants7 changes.
         byte[] transformationBytes = new byte[StringDecryptor8.intConstants5[8]];
         Charset charset = StandardCharsets.UTF_8;
         transformationBytes[StringDecryptor8.intConstants5[5]] = (byte) StringDecryptor8.intConstants5[10];
         transformationBytes[StringDecryptor8.intConstants5[3]] = (byte) StringDecryptor8.intConstants5[11];
         byte[] digestNameBytes = new byte[StringDecryptor8.intConstants5[3]];
         transformationBytes[StringDecryptor8.intConstants5[4]] = (byte) StringDecryptor8.intConstants5[12];
         digestNameBytes[StringDecryptor8.intConstants5[1]] = (byte) StringDecryptor8.intConstants5[13];
         digestNameBytes[StringDecryptor8.intConstants5[2]] = (byte) StringDecryptor8.intConstants5[14];
         transformationBytes[StringDecryptor8.intConstants5[6]] = (byte) StringDecryptor8.intConstants5[15];
         transformationBytes[StringDecryptor8.intConstants5[7]] = (byte) StringDecryptor8.intConstants5[16];
         new String(digestNameBytes, charset);
         digestNameBytes[StringDecryptor8.intConstants5[0]] = (byte) StringDecryptor8.intConstants5[17];
         String digestAlgorithm = new String(digestNameBytes, charset);
         transformationBytes[StringDecryptor8.intConstants5[1]] = (byte) StringDecryptor8.intConstants5[18];
         transformationBytes[StringDecryptor8.intConstants5[0]] = (byte) StringDecryptor8.intConstants5[19];
         transformationBytes[StringDecryptor8.intConstants5[2]] = (byte) StringDecryptor8.intConstants5[20];
         String transformation = new String(transformationBytes, charset);
         // The key bytes are the whole digest of the seed's decimal text followed by keyPart; for
         // seed 42 and keyPart "ab" the hashed text is "42ab" in UTF-8.
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(digestAlgorithm)
               .digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)),
            transformation
         );
         Cipher cipher = Cipher.getInstance(transformation);
         // The cipher mode is itself a table entry, so it is only what initIntConstants7 stored.
         cipher.init(StringDecryptor8.intConstants5[2], keySpec);
         String payload = encoded;
         int inputLength = encoded.length();
         char[] digitChars = new char[StringDecryptor8.intConstants5[2]];
         digitChars[StringDecryptor8.intConstants5[0]] = (char) StringDecryptor8.intConstants5[21];
         digitChars[StringDecryptor8.intConstants5[1]] = (char) StringDecryptor8.intConstants5[22];
         String digitText = new String(digitChars);
         int charOffset = StringDecryptor8.intConstants5[23];
         int marker;
         // A character whose index is inputLength scaled by one plus table entry 24 is compared
         // with a value derived from the table and the parsed digit text; a match sets marker and
         // selects the longer digit suffix.
         if (payload.charAt(inputLength + inputLength * StringDecryptor8.intConstants5[24])
            == (char) (StringDecryptor8.intConstants5[25]
               / (Integer.parseInt(digitText) + StringDecryptor8.intConstants5[1])
               * StringDecryptor8.intConstants5[26]
               + StringDecryptor8.intConstants5[9]) + charOffset) {
            marker = StringDecryptor8.intConstants5[1];
            "".length();
            if (ByteProbeE.shiftBack127("\u009f\u00a0\u00a1", (byte)49, 67).length()
               < -StringDecoder4.decodeOffset127("\u009f", (byte)49, 65).length()) {
               return null;
            }
         } else {
            marker = StringDecryptor8.intConstants5[0];
         }

         int hasMarker = marker;
         // The digit suffix is either suffixLength long or one character shorter, depending on
         // marker.
         int suffixLength = StringDecryptor8.intConstants5[2];
         int shortSuffixLength = suffixLength - StringDecryptor8.intConstants5[1];
         String source = payload;
         int sourceLength = payload.length();
         int suffixCut;
         if (hasMarker != 0) {
            suffixCut = suffixLength;
            "".length();
            if (((0xC3 ^ 0x8F) & ~(91 ^ 23))
               == StringDecoder15.decodeWithOffset1212Alt("\u04dc", (byte)49, 71).length()) {
               return null;
            }
         } else {
            suffixCut = shortSuffixLength;
         }

         // the trailing digits give the offset where the Base64 payload starts
         String offsetText = source.substring(sourceLength - suffixCut);
         int startOffset = Integer.parseInt(offsetText);
         double unusedFactor = 25.6737373474;
         // Everything before startOffset is discarded; the same digit suffix still sits at the end
         // of payload and is cut again below.
         payload = payload.substring(startOffset);
         encoded.length();
         String trimmed = payload;
         int begin = StringDecryptor8.intConstants5[1];
         int trimmedLength = payload.length();
         int endCut;
         if (hasMarker != 0) {
            endCut = suffixLength;
            "".length();
            if ((
                  (0xFD ^ 0xAF ^ (61 ^ 98)) & (113 ^ 0x4F ^ (81 ^ 98) ^ -ByteStringDecoderJ.decodeCharsMinus949("\u03d5", (byte)49, 68).length())
               )
               != 0) {
               return null;
            }
         } else {
            endCut = shortSuffixLength;
         }

         // The first begin characters and the trailing endCut digits are dropped, leaving only the
         // Base64 body; if endCut exceeds the remaining length, substring throws and the method
         // returns null.
         byte[] cipherTextBytes = trimmed.substring(begin, trimmedLength - endCut).getBytes(charset);
         // The decrypted bytes are read back as UTF-8, the same charset used for the key material.
         return new String(cipher.doFinal(Base64.getDecoder().decode(cipherTextBytes)), charset);
      } catch (Exception e) {
         // The stack trace goes to standard error and the caller only sees null, so null means any
         // failure on the way.
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Allocates a fresh 27-entry table; every other method indexes into it, so this must run before
    * initSourceParts and initStringTable.
    */
   private static void initIntConstants7() {
      StringDecryptor8.intConstants5 = new int[27];
      StringDecryptor8.intConstants5[0] = (20 ^ 0x6C ^ (22 ^ 100)) & (65 ^ 36 ^ (62 ^ 81) ^ -StringDecoder9.decodeOffsetXLAlt("\u04dc", (byte)3, 71).length());
      StringDecryptor8.intConstants5[1] = StringDecoderI.shiftDecode949Alt("\u03d5", (byte)3, 69).length();
      StringDecryptor8.intConstants5[2] = StringDecoderA.decodeHighAlt("\u04dc\u04dd", (byte)3, 71).length();
      StringDecryptor8.intConstants5[3] = StringDecoder10.decodeOffset949Other("\u03d5\u03d6\u03d7", (byte)3, 69).length();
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
      StringDecryptor8.intConstants5[19] = 117 ^ 54 ^ CharShiftCipher.unshiftChars949("\u03d5", (byte)3, 68).length();
      StringDecryptor8.intConstants5[20] = 103 ^ 8;
      StringDecryptor8.intConstants5[21] = 17 ^ 50 ^ (18 ^ 3);
      StringDecryptor8.intConstants5[22] = 62 + 112 - 42 + 7 ^ 115 + 24 - -30 + 9;
      StringDecryptor8.intConstants5[23] = 157 ^ 170;
      StringDecryptor8.intConstants5[24] = -StringDecoder15.decodeWithOffset949Alt("\u03d5", (byte)3, 69).length();
      StringDecryptor8.intConstants5[25] = 191 ^ 131;
      StringDecryptor8.intConstants5[26] = 150 ^ 156;
   }

   /**
    * Pairs the input with its own default-digest hex via combine.
    */
   public static String buildSignature(String value) {
      return StringDecryptor8.combine(value, StringDecryptor8.digestHex(value));
   }

   // splits this class's source file name into the key fragments
   private static void initSourceParts() {
      // The first stack frame of a newly created exception is this method, so its file name is
      // this class's source file name.
      String fileName = new Exception().getStackTrace()[StringDecryptor8.intConstants5[0]].getFileName();
      // The name is cut between the first marker, skipping table entry 1 characters past it, and
      // the last occurrence of a second marker, then split into the fragments initStringTable
      // reads.
      StringDecryptor8.fragments = fileName.substring(
            fileName.indexOf(StringDecoder12.decodeShift1212Alt("\u05a0", (byte)67, 71)) + StringDecryptor8.intConstants5[1],
            fileName.lastIndexOf(StringDecoder4.decodeOffset949Block("\u04b1", (byte)67, 68))
         )
         .split(StringDecoder15.decodeWithOffset949Alt("\u04ab", (byte)67, 69));
   }

   /**
    * Fills as many string slots as table entry 5 allows; each slot is decrypted from two
    * consecutive fragments with its own fixed seed, so the fragment array must hold at least as
    * many entries as the highest index used.
    */
   private static void initStringTable() {
      StringDecryptor8.strings = new String[StringDecryptor8.intConstants5[5]];
      StringDecryptor8.strings[StringDecryptor8.intConstants5[0]] = StringDecryptor8.decrypt(
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[0]],
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[1]],
            -3333767415089510894L);
      StringDecryptor8.strings[StringDecryptor8.intConstants5[1]] = StringDecryptor8.decrypt(
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[2]],
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[3]],
            7984008298533333100L);
      StringDecryptor8.strings[StringDecryptor8.intConstants5[2]] = StringDecryptor8.decrypt(
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[4]],
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[5]],
            -6039577170779309546L);
      StringDecryptor8.strings[StringDecryptor8.intConstants5[3]] = StringDecryptor8.decrypt(
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[6]],
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[7]],
            -3477302294174700598L);
      StringDecryptor8.strings[StringDecryptor8.intConstants5[4]] = StringDecryptor8.decrypt(
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[8]],
            StringDecryptor8.fragments[StringDecryptor8.intConstants5[9]],
            1191468166844115157L);
      // Fragments are cleared once consumed, so running this again without initSourceParts first
      // fails on a null array.
      StringDecryptor8.fragments = null;
   }

   /**
    * Result is prefix, then table string 0, then a digest keyed by table string 1 over the digest
    * of value keyed by table string 2 followed by prefix again.
    */
   public static String mixStrings(String value, String prefix) {
      return String.valueOf(new StringBuilder().append(prefix)
         .append(StringDecryptor8.strings[StringDecryptor8.intConstants5[0]])
         .append(StringDecryptor8.digestHex(StringDecryptor8.strings[StringDecryptor8.intConstants5[1]],
            String.valueOf(new StringBuilder()
               .append(StringDecryptor8.digestHex(StringDecryptor8.strings[StringDecryptor8.intConstants5[2]], value))
               .append(prefix)))));
   }
}
