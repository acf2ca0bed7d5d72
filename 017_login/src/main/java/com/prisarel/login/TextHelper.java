/*
 * Builds lookup tables once, when the class is first loaded, and serves text helpers from them.
 * Static initialisation first fills an int index table, then cuts encrypted pieces out of this
 * class's own source file name, then decrypts those pieces into a string table. Every helper reads
 * its literals through strings[constants[n]]. The three init steps must run in that order, and
 * openText and closeText can only be read once the string table exists. The helpers cover
 * repetition, choosing between two texts, number formatting, progress bars, list joining and hex
 * output.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

import org.apache.commons.lang.StringUtils;

public final class TextHelper {

   /**
    * Index table filled by initIntTable; almost every array size, index and literal in the class
    * is looked up here, so moving an entry changes behaviour everywhere it is read.
    */
   private static int[] constants;
   /**
    * Assigned once, at the end of static initialisation, from two slots of the decrypted string
    * table.
    */
   public static final String openText, closeText;
   /**
    * Decrypted literals, sized by constants[35]; a slot that initStringTable never assigns, or
    * whose decryption failed, holds null.
    */
   private static String[] strings;
   /**
    * Raw encrypted pieces; they exist only from initSourceParts until the end of initStringTable,
    * which discards them.
    */
   private static String[] fileNameParts;
   
   static {
      // The order is required: initSourceParts indexes with constants, and initStringTable reads
      // both constants and fileNameParts.
      initIntTable();
      initSourceParts();
      initStringTable();
      openText = strings[constants[33]];
      closeText = strings[constants[34]];
   }

   private static void initIntTable() {
      // The array holds 57 entries, and every constants[n] read in the class must stay below that.
      constants = new int[57];
      // Some entries are mixed with lengths of strings returned by helper classes, so their value
      // depends on those calls as well as on the literal arithmetic.
      constants[0] = ((0xae ^  0xa2 ^ (0x34 ^  0x7f))& (0x28 ^  0x54 ^ (0xac ^  0x97) ^ -StringDecoder12.decodeShiftSmall("",(byte) 23,67).length()));
      constants[1] = StringUnshifter.unshiftOffset949("",(byte) 23,68).length();
      constants[2] = StringDecryptor9.decryptShift1212Alt("",(byte) 23,69).length();
      constants[3] = CharRotator.rotateBase("",(byte) 23,65).length();
      constants[4] = (63 + 159-61 + 0 ^103 + 27- -21 + 14);
      constants[5] = (0x55 ^  0x1b ^ (0x7c ^  0x37));
      constants[6] = (0x30 ^  0x36);
      constants[7] = (4 ^  3);
      constants[8] = (0x3e ^  0x36);
      constants[9] = (4 ^  0x10);
      constants[10] = (0xa6 ^  0x96 ^ (0x54 ^  0x6d));
      constants[11] = (0x8a ^  0xa3 ^ (0xa5 ^  0x86));
      constants[12] = (0x8e ^  0x85);
      constants[13] = (StringDecrypter2.decodeShiftOffset47("",(byte) 23,70).length()^(0x26 ^  0x28));
      constants[14] = (81 + 65-12 + 2 ^70 + 89-103 + 77);
      constants[15] = (0xfe ^  0xbc ^ (0xf9 ^  0x93));
      constants[16] = (0xb9 ^  0xb7);
      constants[17] = (0xa4 ^  0x98);
      constants[18] = (0x9b ^  0x9c ^ (0x75 ^  0x7d));
      constants[19] = (0x5c ^  0xc);
      constants[20] = (0x43 ^  0xd ^ (0x57 ^  9));
      constants[21] = (4 ^  0x75 ^ (0xe ^  0x6e));
      constants[22] = (0x78 ^  0x6a);
      constants[23] = (0xba ^  0xa9);
      constants[24] = (0xb7 ^  0xa2);
      constants[25] = ((0x5d ^  0xd)&~(0x60 ^  0x30) ^(0xa ^  0x1c));
      constants[26] = (0x40 ^  0x57);
      constants[27] = (0xd ^  0x15);
      constants[28] = (0x69 ^  0xb ^ (0x28 ^  0x53));
      constants[29] = (0x15 ^  0xf);
      constants[30] = (0x71 ^  0x6a);
      constants[31] = (0x78 ^  0x3c ^ (0x25 ^  0x7d));
      constants[32] = (0 ^   0x1d);
      constants[33] = (0xbe ^  0xa0);
      constants[34] = (0xd ^  0x12);
      constants[35] = (0x17 ^  0x37);
      constants[36] = (0x7d ^  0x5c);
      constants[37] = (0x50 ^  0x72);
      constants[38] = (0x29 ^  0x3e ^ (0x9b ^  0xaf));
      constants[39] = (0x7d ^  0x59);
      constants[40] = (0x66 ^  0x3d ^(0xbc ^  0x8e));
      constants[41] = (0x25 ^  0x52);
      constants[42] = (0x78 ^  0x1e);
      constants[43] = (0x1d ^  0x32 ^ (0xfc ^  0x97));
      constants[44] = (0x3d ^  0x3b ^ (0x31 ^  2));
      constants[45] = (0xc0 ^  0xb3);
      constants[46] = (0x4a ^  0x6f ^(0xc8 ^  0x85));
      constants[47] = (0xaf ^  0xb9 ^(0xd6 ^  0x8d));
      constants[48] = (0x46 ^  0x2a);
      constants[49] = (140 + 151-103 + 43 ^15 + 162-28 + 16);
      constants[50] = (0x1c ^  0x73);
      constants[51] = (82 + 166-218 + 147 ^39 + 2- -22 + 68);
      constants[52] = (0x6a ^  0x53);
      constants[53] = (0x7c ^  0x4b);
      constants[54] = -(StringDecoderA.decodeHigh("",(byte) 23,70).length());
      constants[55] = (0x21 ^  0x72);
      constants[56] = (0x3a ^  0x7f);
   }

   public static String repeatString(@NonNull String string, int count) {
      StringBuilder stringBuilder = new StringBuilder();
      int j = constants[0];
      while (j < count) {
         stringBuilder.append(string);
         ++j;
         if (StringDecryptorAlt.decryptShift949("",(byte) 106,68).length() == StringDecoder6.unshiftBy949Alt("",(byte) 106,68).length()) {
            return null;
         }
      }
      return stringBuilder.toString();
   }

   /**
    * There are four cases, and useSecond comes first in the parameter list. With both flags set,
    * the result is a table prefix plus preselected. With only useFirst set, it is another table
    * prefix plus selected. With only useSecond set, it is preselected alone. With neither set, it
    * is selected alone.
    */
   public static String selectString(boolean useSecond, boolean useFirst, String preselected, String selected) {
      String result;
      if (useFirst) {
         if (useSecond) {
            result = strings[constants[31]] + preselected;
         } else {
            result = strings[constants[32]] + selected;
            if (StringDecrypter2.decodeShiftOffset47("",(byte) 123,70).length() == 0) {
               return null;
            }
         }
      } else if (useSecond) {
         result = preselected;
         if (-TextUnshifter.unshift("",(byte) 123,70).length() >= ((0xbe ^ 0xb7 ^ (0x5e ^ 0x1d)) & (0xc4 ^ 0x90 ^ (0x35 ^ 0x2b) ^ -StringDecoder15.decodeWithOffset949("",(byte) 123,68).length()))) {
            return null;
         }
      } else {
         result = selected;
      }
      return result;
   }

   private static void initStringTable() {
      strings = new String[constants[35]];
      // Each slot is decrypted from a data piece, a salt piece and its own long seed, using either
      // decryptString below or decryptWithKey.
      strings[constants[0]] = decryptString(fileNameParts[constants[0]],fileNameParts[constants[1]], -3407109644151752489L);
      strings[constants[1]] = decryptWithKey(fileNameParts[constants[2]],fileNameParts[constants[3]], 253801251722647625L);
      strings[constants[2]] = decryptWithKey(fileNameParts[constants[4]],fileNameParts[constants[5]], 1305777201581184966L);
      strings[constants[3]] = decryptString(fileNameParts[constants[6]],fileNameParts[constants[7]], 1029031145650832727L);
      strings[constants[4]] = decryptString(fileNameParts[constants[8]],fileNameParts[constants[10]], 5479426051035606565L);
      strings[constants[5]] = decryptWithKey(fileNameParts[constants[11]],fileNameParts[constants[12]], -6752286103125912546L);
      strings[constants[6]] = decryptString(fileNameParts[constants[13]],fileNameParts[constants[14]], -568364773449745826L);
      strings[constants[7]] = decryptWithKey(fileNameParts[constants[16]],fileNameParts[constants[18]], 909851134877938386L);
      strings[constants[8]] = decryptString(fileNameParts[constants[20]],fileNameParts[constants[21]],-2212321082355086742L);
      strings[constants[10]] = decryptString(fileNameParts[constants[22]],fileNameParts[constants[23]],3363431208056793224L);
      strings[constants[11]] = decryptWithKey(fileNameParts[constants[9]],fileNameParts[constants[24]],7217716692209676368L);
      strings[constants[12]] = decryptString(fileNameParts[constants[25]],fileNameParts[constants[26]],2855666293803159452L);
      strings[constants[13]] = decryptWithKey(fileNameParts[constants[27]],fileNameParts[constants[28]],4634970362599365008L);
      strings[constants[14]] = decryptWithKey(fileNameParts[constants[29]],fileNameParts[constants[30]],-2181683689365517858L);
      strings[constants[16]] = decryptString(fileNameParts[constants[31]],fileNameParts[constants[32]], 2688004854257844736L);
      strings[constants[18]] = decryptString(fileNameParts[constants[33]],fileNameParts[constants[34]], -2795969002320696248L);
      strings[constants[20]] = decryptWithKey(fileNameParts[constants[35]],fileNameParts[constants[36]], 2234064248699269097L);
      strings[constants[21]] = decryptWithKey(fileNameParts[constants[37]],fileNameParts[constants[38]], 1823952419937926515L);
      // From here on, some or all of the data and salt arguments come from helper-class calls
      // instead of fileNameParts.
      strings[constants[22]] = decryptWithKey(fileNameParts[constants[39]],ShiftDecoder.shiftDecodeE("",(byte) 35,69), 7890722730058136257L);
      strings[constants[23]] = decryptWithKey(StringDecoder19.decodeShiftBack1212("",(byte) 35,70),StringDecoder19.decodeShiftBack949("", (byte) 35,68), -4446807283836067895L);
      strings[constants[9]] = decryptWithKey(StringDecoder17.decodeLegacyCharsMinus127("",(byte) 35,65),StringDecoder15.decodeWithOffset127("", (byte) 35,67), -545646420977532351L);
      strings[constants[24]] = decryptWithKey(StringDecoder9.decodeOffsetLargeAlt("",(byte) 35,69), StringDecoderA.decodeHigh("", (byte) 35,70),-2564461408393253192L);
      strings[constants[25]] = decryptString(StringDecoder20.decodeOffset1212Alt("",(byte) 35,70),StringUnshifter.unshiftOffset127Alt("",(byte) 35,65), 2451393936791851659L);
      strings[constants[26]] = decryptWithKey(StringDecoder19.shiftBack127Alt("",(byte) 35,65), ShiftDecoder.shiftDecodeC("", (byte) 35,67),-8099584639919483477L);
      strings[constants[27]] = decryptString(KeyStringDecoder.decodeAsciiB("",(byte) 35,65),CharShiftCipher.unshiftBytes127("", (byte) 35,67),-256780860779547652L);
      strings[constants[28]] = decryptString(FallbackStringDecoder.decodeOffsetSmallAlt("",(byte) 35,67), StringUnshifter.unshiftOffset1212("", (byte) 35,71),-2502428783258872073L);
      strings[constants[29]] = decryptWithKey(StringDecoder21.decodeShiftedMid("",(byte) 35,68),FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 35,67),1338020505772307993L);
      strings[constants[30]] = decryptWithKey(StringDecrypter2.decryptShift127("",(byte) 35,65),StringDecoder10.decodeOffset127Other("", (byte) 35,67), 3170704561200223167L);
      strings[constants[31]] = decryptString(StringCipherUtils.unshiftCharsByOffset949("",(byte) 35,68),FallbackStringDecoder.decodeOffsetXLAlt("",(byte) 35,71), -1048893394046367029L);
      strings[constants[32]] = decryptWithKey(StringDecryptorAlt.decryptShift949("",(byte) 35,68),ArrayCipher.shiftBack949Alt("",(byte) 35,68),1958321113962140242L);
      strings[constants[33]] = decryptString(StringDecoderA.decodeBaseAlt("",(byte) 35,67),ShiftDecoder.shiftDecodeA("",(byte) 35,65),3578788762637057966L);
      strings[constants[34]] = decryptWithKey(StringDecoder21.decodeShiftedLowAlt("",(byte) 35,65),CharRotator.rotateSmall("",(byte) 35,67),5073166818659182696L);
      // After this point the pieces are gone, so a second call to initStringTable would fail with
      // NullPointerException on fileNameParts.
      fileNameParts = null;
   }

   // The encrypted string parts are taken from this class's source file name.
   private static void initSourceParts() {
      // Reads the file name recorded in a stack frame of a fresh exception.
      // StackTraceElement.getFileName returns null when no source-file information is present, and
      // the substring call then makes class initialisation fail.
      String fileName = (new Exception()).getStackTrace()[constants[0]].getFileName();
      // Keeps the text from constants[1] characters past the first occurrence of one marker up to
      // the last occurrence of a second marker, then splits it on a regex. The resulting piece
      // order must match the indices used in initStringTable.
      fileNameParts = fileName.substring(fileName.indexOf(StringDecryptorAlt.decryptShift127Copy("",(byte) 74,67)) + constants[1], fileName.lastIndexOf(StringDecoder15.decodeWithOffset1212("",(byte) 74,70))).split(StringDecoder12.decodeShift949Alt("",(byte) 74,69));
   }

   /**
    * The format pattern is built by placing decimalPlaces between two table strings; for example,
    * 2 yields prefix + "2" + suffix, which is then applied to value.
    */
   public static String formatNumber(double value, int decimalPlaces) {
      return String.format(strings[constants[2]] + decimalPlaces + strings[constants[3]], value);
   }

   public static String formatDecimal(double value) {
      // A new DecimalFormat is created on every call, because DecimalFormat instances are not
      // thread-safe; one table string in the output is then swapped for another.
      DecimalFormat decimalFormat = new DecimalFormat(strings[constants[6]]);
      return decimalFormat.format(value).replace(strings[constants[7]], strings[constants[8]]);
   }

   public static String buildBar(double current, double max, int length) {
      // The filled width is truncated. For example, current 3, max 10 and length 20 give 6 filled
      // and 14 empty cells. When current exceeds max, the empty count is negative and
      // StringUtils.repeat returns an empty string for it. A max of 0 gives Infinity or NaN, which
      // the int cast turns into Integer.MAX_VALUE or 0.
      int progressLength = (int)(current * (double)length / max);
      return strings[constants[10]] + StringUtils.repeat(strings[constants[11]], progressLength) + strings[constants[12]] + StringUtils.repeat(strings[constants[13]], length - progressLength);
   }

   public static String selectDefault(boolean firstOpen, boolean lastOpen) {
      // The arguments are crossed over: firstOpen goes to useSecond and lastOpen to useFirst.
      return selectString(firstOpen, lastOpen, strings[constants[29]], strings[constants[30]]);
   }

   public static String capitalize(String input) {
      // Upper-cases the characters before index constants[1] and keeps the rest as it is; input
      // shorter than that index throws StringIndexOutOfBoundsException.
      return input.substring(constants[0], constants[1]).toUpperCase() + input.substring(constants[1]);
   }

   /**
    * The parameter named strings shadows the static table, which is why the table is reached
    * through TextHelper.strings. j starts at the collection size and counts down once per element,
    * and an empty collection yields an empty string.
    */
   public static String joinList(Collection<String> strings, boolean capitalize, String separator) {
      StringBuilder joined = new StringBuilder();
      int j = strings.size();
      for(String str : strings) {
         if(capitalize) {
            // With capitalize set, each item is first wrapped as table prefix + item + separator
            // before the position-dependent text is added.
            str = TextHelper.strings[constants[25]] + str + separator;
            if (StringDecoder19.shiftBack127("",(byte) 60,67).length() <= 0) {
               return null;
            }
         }
         // The decrement happens before the prefix is chosen, so in a collection of any other size
         // than constants[1] the last element sees j == 0.
         if(strings.size() != constants[1]) {
            --j;
         }
         String prefix;
         // A collection of exactly constants[1] elements gets each item as it stands, with no
         // separator.
         if (strings.size() == constants[1]) {
            prefix = str;
         } else if (j == 0) {
            prefix = separator + TextHelper.strings[constants[26]] + str;
         } else if (j == constants[1]) {
            prefix = str + TextHelper.strings[constants[27]];
            if (CharOffsetDecoder.decodeOffset("",(byte) 60,67).length() <= 0) {
               return null;
            }
         } else {
            // Every other element is written as separator + item + table string.
            prefix = separator + str + TextHelper.strings[constants[28]];
         }
         joined.append(prefix);
         if (-StringDecoder15.decodeWithOffsetLarge("",(byte) 60,71).length() > 0) {
            return null;
         }
      }
      return joined.toString();
   }

   public static String buildBarSimple(double current, double max) {
      // constants[9] serves as the default bar length.
      return buildBar(current, max, constants[9]);
   }

   public static String joinWith(Collection<String> items, String delimiter) {
      // Delegates to joinList with capitalize set to the result of constants[0] != 0.
      return joinList(items, constants[0] != 0, delimiter);
   }

   public static String toHexUpper(int value) {
      // Integer.toHexString treats negative values as unsigned, so -1 becomes FFFFFFFF; the digits
      // are upper-cased and prefixed with a table string.
      return TextHelper.strings[constants[0]] + Integer.toHexString(value).toUpperCase();
   }

   public static String buildBarWithPercent(double current, double total, int barLength, boolean showBracket) {
      // Both values are truncated. For example, current 45, total 60 and barLength 10 give filled
      // 7 (from 7.5) and percent 75. The colour is taken from the first threshold, checked in turn
      // against constants[9], [15], [17] and [19], that percent does not exceed.
      int filled = (int)(current * barLength / total);
      int percent = (int)(current * 100.0 / total);
      String colorCode;
      if (percent <= constants[9]) {
         colorCode = strings[constants[14]];
      } else if (percent <= constants[15]) {
         colorCode = strings[constants[16]];
         if (((3 ^ 0x4b ^ (0x67 ^ 0x37)) & (23 + 107 - 63 + 97 ^ 14 + 138 - 50 + 86 ^ -ByteShiftDecoder.decodeShifted("",(byte) 24,70).length())) > 0) {
            return null;
         }
      } else if (percent <= constants[17]) {
         colorCode = strings[constants[18]];
         if (StringDecoder12.decodeShiftBase("",(byte) 24,65).length() == -StringDecoder9.decodeOffsetSmall("",(byte) 24,67).length()) {
            return null;
         }
      } else if (percent <= constants[19]) {
         colorCode = strings[constants[20]];
         if (StringDecrypter2.decodeShiftLarge("",(byte) 24,69).length() <= StringDecoder15.decodeWithOffset1212("",(byte) 24,70).length()) {
            return null;
         }
      } else {
         colorCode = strings[constants[21]];
      }
      // Output is a leading table string, then the colour code, the filled cells, the separator
      // strings[constants[9]] and the remaining empty cells.
      return strings[constants[22]] + colorCode + StringUtils.repeat(strings[constants[23]], filled) + strings[constants[9]] + StringUtils.repeat(strings[constants[24]], barLength - filled);
   }

   // Decrypts one string part; the key is the digest of seed and salt, and the data carries a length prefix and suffix.
   public static String decryptString(String encryptedData, String salt, long seed) {
      try {
         // The cipher name is assembled byte by byte in instanceBytes and the digest name in
         // symbolBytes; the writes are interleaved, and only each array's final contents are used.
         byte[] instanceBytes = new byte[constants[8]];
         instanceBytes[constants[5]] = (byte)constants[40];
         instanceBytes[constants[3]] = (byte)constants[41];
         byte[] symbolBytes = new byte[constants[3]];
         instanceBytes[constants[4]] = (byte)constants[42];
         symbolBytes[constants[1]] = (byte)constants[43];
         symbolBytes[constants[2]] = (byte)constants[44];
         instanceBytes[constants[6]] = (byte)constants[45];
         instanceBytes[constants[7]] = (byte)constants[46];
         new String(symbolBytes, StandardCharsets.UTF_8);
         symbolBytes[constants[0]] = (byte)constants[47];
         String algorithmName = new String(symbolBytes, StandardCharsets.UTF_8);
         instanceBytes[constants[1]] = (byte)constants[48];
         instanceBytes[constants[0]] = (byte)constants[49];
         instanceBytes[constants[2]] = (byte)constants[50];
         String cipherName = new String(instanceBytes, StandardCharsets.UTF_8);
         // The key bytes are the digest of the decimal seed followed by the salt, in UTF-8; for
         // example, seed 5 and salt "ab" hash the text "5ab".
         SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(algorithmName).digest((seed + salt).getBytes(StandardCharsets.UTF_8)), cipherName);
         Cipher decryptionCipher = Cipher.getInstance(cipherName);
         decryptionCipher.init(constants[2], key);
         String reversedData = encryptedData;
         int dataLength = encryptedData.length();
         char[] checkChar = new char[constants[2]];
         checkChar[constants[0]] = (char)constants[51];
         checkChar[constants[1]] = (char)constants[52];
         String s = new String(checkChar);
         int encryptedLengthInt = constants[53];
         // checkResult records whether the character at this computed position equals a computed
         // value, and it decides whether both suffix lengths below use lengthOffset or multiplier.
         final int charToCheck = reversedData.charAt(dataLength + dataLength * constants[54]);
         int checkResult;
         if (charToCheck == (char)(constants[17] / (Integer.parseInt(s) + constants[1]) * constants[11] + constants[10]) + encryptedLengthInt) {
            checkResult = constants[1];
            if (-StringCipherUtils.unshiftCharsByOffsetLarge("",(byte) 24,69).length() >= 0) {
               return null;
            }
         } else {
            checkResult = constants[0];
         }
         int lengthOffset = constants[2];
         int multiplier = lengthOffset - constants[1];
         int suffixLength;
         if (checkResult != 0) {
            suffixLength = lengthOffset;
            if (-StringDecoder10.decodeOffsetLarge("",(byte) 24,69).length() != -KeyStringDecoder.decodeAsciiWide("",(byte) 24,68).length()) {
               return null;
            }
         } else {
            suffixLength = multiplier;
         }
         // The trailing suffixLength characters are parsed as an int, which is the number of
         // leading characters dropped next; a non-numeric tail throws NumberFormatException, which
         // is caught below.
         String symbolLengthStr = reversedData.substring(reversedData.length() - suffixLength);
         int symbolLength = Integer.parseInt(symbolLengthStr);
         double multiplyForCheck = 25.6737373474;
         reversedData = reversedData.substring(symbolLength);
         encryptedData.length();
         int existing = constants[1];
         int dataEndLength = reversedData.length();
         int dataSuffix;
         if (checkResult != 0) {
            dataSuffix = lengthOffset;
            if ((44 + 127 - 38 + 52 ^ 20 + 85 - -49 + 35) == -StringCipherUtils.unshiftCharsByOffset1212("",(byte) 24,71).length()) {
               return null;
            }
         } else {
            dataSuffix = multiplier;
         }
         // After the leading cut, existing characters are removed from the front and dataSuffix
         // from the end, and the Base64 text left over is decoded and decrypted.
         byte[] rawBytes = reversedData.substring(existing, dataEndLength - dataSuffix).getBytes(StandardCharsets.UTF_8);
         byte[] decodedBytes = Base64.getDecoder().decode(rawBytes);
         return new String(decryptionCipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
      } catch (final Exception e) {
         // Any failure, such as an unknown algorithm, bad Base64, a bad padding or length, or a
         // parse error, is printed and returns null, which leaves that string-table slot null.
         e.printStackTrace();
         return null;
      }
   }

}
