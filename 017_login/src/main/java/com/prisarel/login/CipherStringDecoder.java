/*
 * Builds a table of strings when the class loads and uses it in string checks. Pieces are cut from
 * a stack frame's file name and decrypted in pairs, and the results serve as fixed text and
 * digestHex arguments. The static block fixes the order: the int table first, because every other
 * method indexes it, then the file-name split, then decryption, after which the pieces are
 * dropped. matchesHashedName, joinWithSeparator and verifyToken each rebuild text from table
 * entries and nested digestHex results, and the two checks compare it for exact equality.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherStringDecoder extends StringCipher5 {

   /**
    * Pieces cut from the file name, read in pairs (cipher text, extra key) by initStringConstants
    * and set to null once it finishes.
    */
   private static String[] fileParts;
   /**
    * Sized by intConstants[19]; the entry at intConstants[18] also becomes primaryString.
    */
   private static String[] strings;
   /**
    * 54 values used as array indexes, split indexes and algorithm-name bytes, so it must be filled
    * before any other static method runs.
    */
   private static int[] intConstants;
   private static String primaryString;
   private static final CryptoHelper helper;


   // The encrypted parts of the string table are read from this class's source file name.
   private static void parseSourceFileName() {
      // getFileName may return null, and substring on null then throws during class
      // initialization, which leaves the class unusable.
      String classifyName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      // Keeps the text between the first occurrence of one decoded marker, moved forward by
      // intConstants[1], and the last occurrence of another, then splits it on a third decoded
      // separator.
      fileParts = classifyName.substring(classifyName.indexOf(OffsetDecoder.decodeOffsetXLAlt("", (byte)27, 71)) + intConstants[1], classifyName.lastIndexOf(CharUnshifter.unshiftCharsByOffset127("", (byte)27, 67))).split(ShiftDecoder.decodeShift127("", (byte)27, 65));
   }

   /**
    * Reduces className to the piece kept by the first split, then checks it for exact equality
    * with strings[4] + classHash + strings[5] + digestHex(strings[6], digestHex(strings[7],
    * someHash) + classHash) + strings[8].
    */
   public static boolean matchesHashedName(String className, String someHash, String checkData) {
      if(className.contains(strings[intConstants[0]])) {
         // String.split treats its argument as a regular expression, and if the split yields fewer
         // pieces than the index, an ArrayIndexOutOfBoundsException propagates to the caller.
         className = className.split(strings[intConstants[1]])[intConstants[0]];
      }

      if(!className.contains(strings[intConstants[2]])) {
         // Without the marker the answer depends only on whether intConstants[0] is nonzero, not
         // on any of the arguments.
         return intConstants[0] != 0;
      } else {
         String classHash = className.split(strings[intConstants[3]])[intConstants[2]];
         StringBuilder expectedBuilder = new StringBuilder();
         expectedBuilder.append(strings[intConstants[4]]).append(classHash).append(strings[intConstants[5]]).append(digestHex(strings[intConstants[6]], digestHex(strings[intConstants[7]], someHash) + classHash)).append(strings[intConstants[8]]);
         return className.equals(String.valueOf(expectedBuilder));
      }
   }

   /**
    * Reverses a per-character xor, Base64-decodes the result and decrypts it with a key derived
    * from dynamicSecret and extraKey.
    */
   public static String decryptString(String cipherInput, String extraKey, long dynamicSecret) {
      try {
         // The calling class's name feeds adjustedSecret, so the same input decodes differently
         // when called from another class.
         StackTraceElement callerFrame = Thread.currentThread().getStackTrace()[intConstants[2]];
         callerFrame.getLineNumber();
         String callerClass = callerFrame.getClassName();
         // The character count (modulo intConstants[5]) plus the caller name's hashCode is mixed
         // into the secret by xor; a null class name counts as the empty string.
         long adjustedSecret = dynamicSecret ^ (long)(cipherInput.length() % intConstants[5] + (callerClass == null?"":callerClass).hashCode());
         char[] processedChars = new char[cipherInput.length()];
         // opCount is incremented before each write, so slot n receives input character n only
         // when this start value is -1; any other start throws, and the catch turns that into
         // null.
         int opCount = intConstants[50];
         char[] inputChars = cipherInput.toCharArray();
         int inputLength = inputChars.length;

         for(int index = intConstants[0]; index < inputLength; ++index) {
            char ch = inputChars[index];
            ++opCount;
            // The char cast keeps only the low 16 bits of the 64-bit xor of character, counter and
            // secret.
            processedChars[opCount] = (char)(int)((long)ch ^ (long)opCount ^ adjustedSecret);
            if(OffsetDecoder.decodeOffsetXLAlt("", (byte)114, 71).length() < -CharDecoder.decodeChars("", (byte)114, 71).length()) {
               return null;
            }
         }

         Charset utf8 = StandardCharsets.UTF_8;
         // Algorithm names are assembled byte by byte from the constant table
         byte[] digestName = new byte[intConstants[3]];
         digestName[intConstants[1]] = (byte)intConstants[39];
         digestName[intConstants[2]] = (byte)intConstants[40];
         new String(digestName, utf8);
         String decodedData = new String(processedChars);
         digestName[intConstants[0]] = (byte)intConstants[43];
         String digestAlgorithm = new String(digestName, utf8);
         byte[] cipherName = new byte[intConstants[3]];
         cipherName[intConstants[2]] = (byte)intConstants[52];
         cipherName[intConstants[0]] = (byte)intConstants[39];
         cipherName[intConstants[1]] = (byte)intConstants[53];
         String cipherTransformation = new String(cipherName, utf8);
         // The key is a truncated digest of the secret followed by the extra key
         SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((new StringBuilder()).append(dynamicSecret).append(extraKey)).getBytes(utf8)), intConstants[8]), cipherTransformation);
         // The same assembled transformation string names both the key's algorithm and the Cipher
         // instance.
         Cipher decryptCipher = Cipher.getInstance(cipherTransformation);
         decryptCipher.init(intConstants[2], secretKeySpec);
         // The xor-restored text must be valid Base64; decoding failures throw
         // IllegalArgumentException, which the catch handles.
         return new String(decryptCipher.doFinal(Base64.getDecoder().decode(decodedData.getBytes(utf8))), utf8);
      } catch (Exception e) {
         // Every failure, including a bad key, padding or index, is printed and yields null, so
         // table entries can end up null.
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Produces strings[14] + digestHex(strings[15], digestHex(strings[16], cryptoPrefix) +
    * cryptoSuffix) + strings[17] + cryptoSuffix, with the plain suffix repeated at the end.
    */
   public static String joinWithSeparator(String cryptoPrefix, String cryptoSuffix) {
      StringBuilder combinedBuilder = new StringBuilder();
      combinedBuilder.append(strings[intConstants[14]]).append(digestHex(strings[intConstants[15]], digestHex(strings[intConstants[16]], cryptoPrefix) + cryptoSuffix)).append(strings[intConstants[17]]).append(cryptoSuffix);
      return String.valueOf(combinedBuilder);
   }

   /**
    * Accepts acceptedToken when it equals strings[10] + h, where h is digestHex(strings[9],
    * combinedToken), or strings[11] + digestHex(strings[12], h + expectedToken) + strings[13] +
    * expectedToken.
    */
   public static boolean verifyToken(String acceptedToken, String combinedToken, String expectedToken) {
      String hashedDigest = digestHex(strings[intConstants[9]], combinedToken);
      StringBuilder matchToken = new StringBuilder();
      matchToken.append(strings[intConstants[10]]).append(hashedDigest);
      int result;
      if(!acceptedToken.equals(String.valueOf(matchToken)) && !acceptedToken.equals(String.valueOf((new StringBuilder()).append(strings[intConstants[11]]).append(digestHex(strings[intConstants[12]], hashedDigest + expectedToken)).append(strings[intConstants[13]]).append(expectedToken)))) {
         result = intConstants[0];
      } else {
         result = intConstants[1];
         if(ShiftCipher.decryptShiftAlt("", (byte)91, 68).length() == -OffsetCipher.decodeOffsetAlt("", (byte)91, 68).length()) {
            return false;
         }
      }
      // The boolean comes from the low bit of whichever table value was chosen, so both outcomes
      // depend on intConstants[0] and intConstants[1].
      return (result & 1) != 0;
   }

   /**
    * Fills all 54 slots from xor and arithmetic expressions and from lengths of decoded strings.
    */
   private static void initIntConstants() {
      intConstants = new int[54];
      intConstants[0] = (72 ^ 11) & ~(218 ^ 153) & ~((47 ^ 26) & ~(105 ^ 92));
      intConstants[1] = CharShifter.unshiftChars1212("", (byte)97, 70).length();
      intConstants[2] = ShiftCipher.decryptShift1212Copy("", (byte)97, 71).length();
      intConstants[3] = ShiftCipher.decryptShift127Copy("", (byte)97, 67).length();
      intConstants[4] = 221 ^ 157 ^ 242 ^ 182;
      intConstants[5] = 34 ^ 39;
      intConstants[6] = 37 ^ 127 ^ 52 ^ 104;
      intConstants[7] = 43 ^ 37 ^ 67 ^ 74;
      intConstants[8] = 79 ^ 71;
      intConstants[9] = 48 ^ 57;
      intConstants[10] = 110 ^ 100;
      intConstants[11] = 1 ^ 10;
      // In Java, + and - bind tighter than ^, so each side is summed first and the two sums are
      // then xored; the same applies to the other mixed lines.
      intConstants[12] = 80 + 35 - 9 + 42 ^ 99 + 40 - 48 + 61;
      intConstants[13] = 118 ^ 123;
      intConstants[14] = 24 ^ 22;
      intConstants[15] = 36 ^ 43;
      intConstants[16] = 187 ^ 171;
      intConstants[17] = 145 ^ 128;
      intConstants[18] = 96 ^ 0 ^ 31 ^ 109;
      intConstants[19] = 54 ^ 37;
      intConstants[20] = 58 ^ 46;
      intConstants[21] = 48 ^ 78 ^ 50 ^ 89;
      intConstants[22] = 86 ^ 64;
      intConstants[23] = 95 ^ 72;
      intConstants[24] = 29 ^ 5;
      intConstants[25] = 58 ^ 35;
      intConstants[26] = 40 ^ 50;
      intConstants[27] = 163 ^ 179 ^ 19 ^ 24;
      intConstants[28] = 253 ^ 155 ^ 121 ^ 3;
      intConstants[29] = 56 ^ 37;
      intConstants[30] = 74 ^ 113 ^ 182 ^ 147;
      intConstants[31] = 113 ^ 110;
      intConstants[32] = 103 + 7 - 82 + 107 ^ 42 + 57 - -48 + 20;
      intConstants[33] = 164 ^ 153 ^ 181 ^ 169;
      intConstants[34] = 117 ^ 55 ^ 63 ^ 95;
      intConstants[35] = 137 + 130 - 159 + 56 ^ 73 + 100 - 149 + 111;
      intConstants[36] = 81 ^ 56;
      intConstants[37] = 199 ^ 172 ^ 67 ^ 95;
      intConstants[38] = 9 ^ 111;
      intConstants[39] = 201 + 30 - 189 + 169 ^ 34 + 140 - 104 + 81;
      intConstants[40] = 66 ^ 119;
      intConstants[41] = 94 ^ 49 ^ 185 ^ 165;
      intConstants[42] = 31 ^ 119;
      intConstants[43] = 8 ^ 41 ^ 39 ^ 75;
      intConstants[44] = 229 ^ 137;
      intConstants[45] = 120 ^ 58;
      intConstants[46] = 10 ^ 101;
      intConstants[47] = 42 ^ 4 ^ 1 ^ 29;
      intConstants[48] = 167 ^ 158;
      intConstants[49] = 189 ^ 138;
      intConstants[50] = -OffsetCipher.decodeOffset127("", (byte)97, 67).length();
      intConstants[51] = 78 ^ 114;
      intConstants[52] = 27 ^ 96 ^ 28 ^ 52;
      intConstants[53] = 13 ^ 10 ^ 249 ^ 187;
   }

   /**
    * Each entry takes a cipher piece and a key piece from fileParts at indexes chosen through the
    * int table, plus a fixed secret. Entries alternate between decryptString and decryptStringAlt.
    */
   private static void initStringConstants() {
      strings = new String[intConstants[19]];
      strings[intConstants[0]] = decryptStringAlt(fileParts[intConstants[0]], fileParts[intConstants[1]], -7190374802612291159L);
      strings[intConstants[1]] = decryptString(fileParts[intConstants[2]], fileParts[intConstants[3]], 3037073380017364836L);
      strings[intConstants[2]] = decryptStringAlt(fileParts[intConstants[4]], fileParts[intConstants[5]], -630498982015010271L);
      strings[intConstants[3]] = decryptString(fileParts[intConstants[6]], fileParts[intConstants[7]], 4955855669611996105L);
      strings[intConstants[4]] = decryptString(fileParts[intConstants[8]], fileParts[intConstants[9]], 6389180067616084447L);
      strings[intConstants[5]] = decryptStringAlt(fileParts[intConstants[10]], fileParts[intConstants[11]], -8754681431201858271L);
      strings[intConstants[6]] = decryptStringAlt(fileParts[intConstants[12]], fileParts[intConstants[13]], 3149304285427412480L);
      strings[intConstants[7]] = decryptStringAlt(fileParts[intConstants[14]], fileParts[intConstants[15]], -4308558143740958631L);
      strings[intConstants[8]] = decryptStringAlt(fileParts[intConstants[16]], fileParts[intConstants[17]], -2569432497648427958L);
      strings[intConstants[9]] = decryptStringAlt(fileParts[intConstants[18]], fileParts[intConstants[19]], 7776278833755499247L);
      strings[intConstants[10]] = decryptString(fileParts[intConstants[20]], fileParts[intConstants[21]], -6796830557645792905L);
      strings[intConstants[11]] = decryptStringAlt(fileParts[intConstants[22]], fileParts[intConstants[23]], 1562671949101133453L);
      strings[intConstants[12]] = decryptStringAlt(fileParts[intConstants[24]], fileParts[intConstants[25]], -2465525739375194045L);
      strings[intConstants[13]] = decryptStringAlt(fileParts[intConstants[26]], fileParts[intConstants[27]], -6597540490269737276L);
      strings[intConstants[14]] = decryptStringAlt(fileParts[intConstants[28]], fileParts[intConstants[29]], 1435499116339473146L);
      strings[intConstants[15]] = decryptString(fileParts[intConstants[30]], fileParts[intConstants[31]], 4801698801491774344L);
      strings[intConstants[16]] = decryptStringAlt(fileParts[intConstants[32]], fileParts[intConstants[33]], 1395931032676597221L);
      strings[intConstants[17]] = decryptString(fileParts[intConstants[34]], fileParts[intConstants[35]], -7730727235331392214L);
      // The last entry takes both arguments from decoded literals rather than from fileParts.
      strings[intConstants[18]] = decryptStringAlt(LegacyCharDecoder.decodeLegacyCharsMinus1212("", (byte)65, 71), TableOffsetDecoder.decodeOffset1212("", (byte)65, 70), -6751316161222091011L);
      // After this a second call would throw NullPointerException, because fileParts is read
      // again.
      fileParts = null;
   }

   static {
      // Reordering these calls breaks loading: parsing and decryption index intConstants, and
      // decryption reads fileParts.
      initIntConstants();
      parseSourceFileName();
      initStringConstants();
      primaryString = strings[intConstants[18]];
      // Created last, after both tables are complete.
      helper = new CryptoHelper();
   }

}
