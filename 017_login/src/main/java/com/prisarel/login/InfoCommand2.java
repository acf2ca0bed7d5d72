package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class InfoCommand2 extends BukkitBaseCommand {

   static int[] intConstants;
   static String[] encryptedParts;
   static String[] decryptedStrings;

   public InfoCommand2(nLoginBukkit plugin) {
      super(plugin, decryptedStrings[intConstants[0]], null,
         Arrays.asList(buildAliases()),
         intConstants[0] != 0,
         intConstants[2] != 0);
   }

   private static String[] buildAliases() {
      String[] aliases = new String[intConstants[1]];
      aliases[intConstants[0]] = decryptedStrings[intConstants[2]];
      aliases[intConstants[2]] = decryptedStrings[intConstants[3]];
      aliases[intConstants[3]] = decryptedStrings[intConstants[4]];
      aliases[intConstants[4]] = decryptedStrings[intConstants[1]];
      return aliases;
   }

   static {
      initIntConstants();
      loadEncryptedParts();
      initStrings();
   }

   @Override
   public void execute(CommandSender3 sender, String[] args) {
      sender.sendMessage(decryptedStrings[intConstants[5]]);
      String versionSuffix = this.plugin.getNplugin().getVersionSuffix();
      String versionLine = decryptedStrings[intConstants[6]]
              + this.plugin.getDescription().getVersion();
      String suffixText;
      if (versionSuffix != null) {
         suffixText = decryptedStrings[intConstants[7]] + versionSuffix;
         ""
            .length();
         if (null != null) {
            return;
         }
      } else {
         suffixText = decryptedStrings[intConstants[8]];
      }
      sender.sendMessage(versionLine + suffixText + decryptedStrings[intConstants[9]]);
      int statusCode = this.plugin.getNplugin().getStatus().getCode();
      String statusMessage;
      if (call()) {
         sender.sendMessage(decryptedStrings[intConstants[10]]);
         sender.sendMessage(
                 decryptedStrings[intConstants[11]]
                         + String.join(
                         decryptedStrings[intConstants[12]], this.plugin.getDescription().getAuthors()
                 )
                         + decryptedStrings[intConstants[13]]
         );
         sender.sendMessage(decryptedStrings[intConstants[14]]);
         if (statusCode != intConstants[2] && !LoginBootstrap2.enabled) {
            if (statusCode == intConstants[3]) {
               statusMessage = decryptedStrings[intConstants[16]];
               ""
                  .length();
               if (((0x68 ^ 0xa ^ (0xf1 ^ 0x82)) & (0x30 ^ 6 ^ (0x11 ^ 0x36)
                       ^ -CharShiftCipher.unshiftTokens1212("", (byte) 115, 71).length()))
                       <= -StringDecoder21.decodeShiftedLow("", (byte) 115, 68).length()) {
                  return;
               }
            } else {
               statusMessage = decryptedStrings[intConstants[17]];
            }
         } else {
            statusMessage = decryptedStrings[intConstants[15]];
            ""
               .length();
            if (-StringCipherUtils.unshiftCharsBy1212("", (byte) 115, 70).length()
                    == ((0xb4 ^ 0xa0) & ~(0xa9 ^ 0xbd))) {
               return;
            }
         }
         sender.sendMessage(statusMessage);
         sender.sendMessage(
                 decryptedStrings[intConstants[18]]
                         + CryptoUtil.formatDecimal(PluginVersion.getValue())
         );
         ""
            .length();
         if (((0x65 ^ 0x7f) & ~(0xba ^ 0xa0)) != 0) {
            return;
         }
      } else {
         sender.sendMessage(decryptedStrings[intConstants[19]]);
         sender.sendMessage(
                 decryptedStrings[intConstants[20]]
                         + String.join(
                         decryptedStrings[intConstants[21]], this.plugin.getDescription().getAuthors()
                 )
                         + decryptedStrings[intConstants[22]]
         );
         sender.sendMessage(decryptedStrings[intConstants[23]]);
         if (statusCode != intConstants[2] && !LoginBootstrap2.enabled) {
            if (statusCode == intConstants[3]) {
               statusMessage = decryptedStrings[intConstants[25]];
               ""
                  .length();
               if (null != null) {
                  return;
               }
            } else {
               statusMessage = decryptedStrings[intConstants[26]];
            }
         } else {
            statusMessage = decryptedStrings[intConstants[24]];
            ""
               .length();
            if (CharDecoder.decode("", (byte) 115, 68).length()
                    < StringDecoder12.decodeShift1212("", (byte) 115, 70).length()) {
               return;
            }
         }
         sender.sendMessage(statusMessage);
         sender.sendMessage(
                 decryptedStrings[intConstants[27]]
                         + CryptoUtil.formatDecimal(PluginVersion.getValue())
         );
      }

      sender.sendMessage(decryptedStrings[intConstants[28]]);
   }

   static void initIntConstants() {
      intConstants = new int[48];
      intConstants[0] = (0x4b ^ 0x38 ^ (0x6c ^ 0x4a)) & (0xde ^ 0x9d ^ (0x35 ^ 0x23)
              ^ -StringDecoder22.decodeWideAlt("", (byte) 106, 70).length());
      intConstants[1] = 0x5b ^ 0x5f;
      intConstants[2] = StringDecoder14.decodeOffset1212Alt("", (byte) 106, 70).length();
      intConstants[3] = StringDecoder21.decodeShiftedMidAlt("", (byte) 106, 69).length();
      intConstants[4] = CharShiftCipher.unshiftTokens1212("", (byte) 106, 71).length();
      intConstants[5] = 'A' ^ 'D';
      intConstants[6] = 'i' ^ 'o';
      intConstants[7] = 22 + 153 - 109 + 97 ^ 15 + 66 - 46 + 129;
      intConstants[8] = '\u0015' ^ '\u0001' ^ ' ' ^ '<';
      intConstants[9] = '7' ^ '>';
      intConstants[10] = 0xdc ^ 0xb9 ^ (5 ^ 0x6a);
      intConstants[11] = '\u001f' ^ 20;
      intConstants[12] = 134 + 77 - 59 + 11 ^ 115 + 103 - 93 + 50;
      intConstants[13] = 0xc8 ^ 0xc5;
      intConstants[14] = '*' ^ ':' ^ '\'' ^ '9';
      intConstants[15] = 138 + 112 - 196 + 119 ^ 142 + 61 - 49 + 8;
      intConstants[16] = 0x17 ^ 0x69 ^ (0xf2 ^ 0x9c);
      intConstants[17] = '\u0098' ^ '\u0089';
      intConstants[18] = 0x4a ^ 9 ^ (0x95 ^ 0xc4);
      intConstants[19] = 0x61 ^ 0x4e ^ (7 ^ 0x3b);
      intConstants[20] = 0x4b ^ 0x5f;
      intConstants[21] = 0x80 ^ 0x95;
      intConstants[22] = 24 + 106 - 110 + 121 ^ 143 + 76 - 139 + 75;
      intConstants[23] = '\u008c' ^ '\u009b';
      intConstants[24] = 0x30 ^ 0x28;
      intConstants[25] = 114 + 16 - 107 + 112 ^ 145 + 76 - 150 + 87;
      intConstants[26] = 0x77 ^ 0x6d ^ (0x36 ^ 0x3b) & ~(0x39 ^ 0x34);
      intConstants[27] = 0x14 ^ 0x58 ^ (0x10 ^ 0x47);
      intConstants[28] = 'x' ^ 'd';
      intConstants[29] = 0x5a ^ 0x47;
      intConstants[30] = 145 + 127 - 251 + 154 ^ 83 + 20 - -85 + 10;
      intConstants[31] = 0xd ^ 0x7a;
      intConstants[32] = 128 + 13 - 19 + 41 ^ 8 + 84 - -25 + 80;
      intConstants[33] = 0xab ^ 0x85 ^ (1 ^ 0x6b);
      intConstants[34] = 0x5f ^ 0x6a;
      intConstants[35] = 0x12 ^ 0x61;
      intConstants[36] = 0x66 ^ 0xe;
      intConstants[37] = 0x33 ^ 0x42 ^ (0xaf ^ 0x93);
      intConstants[38] = 1 ^ 0x19 ^ (0x31 ^ 0x45);
      intConstants[39] = 173 + 86 - 65 + 9 ^ 61 + 83 - 83 + 76;
      intConstants[40] = 0x6d ^ 2;
      intConstants[41] = 31 ^ 45;
      intConstants[42] = 0x15 ^ 0x2c;
      intConstants[43] = 0x42 ^ 0x6b ^ (0x97 ^ 0x89);
      intConstants[44] = -FallbackStringDecoder.decodeOffsetMid("", (byte) 106, 67).length();
      intConstants[45] = 0xa6 ^ 0x9a;
      intConstants[46] = 7 + 196 - 35 + 55 ^ 71 + 22 - 75 + 122;
      intConstants[47] = 0x9c ^ 0x88 ^ (0xd4 ^ 0x85);
   }

   // The encrypted parts are carried in this class's source file name.
   static void loadEncryptedParts() {
      String fileName = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      encryptedParts = fileName.substring(
         fileName.indexOf(
            FallbackStringDecoder.decodeOffsetLargeAlt("", (byte) 61, 69)
         ) + intConstants[2],
         fileName.lastIndexOf(
            StringDecoder14.decodeOffset127Alt("", (byte) 61, 65)
         )
      ).split(
         StringDecoder17.decodeCharsMinus127("", (byte) 61, 67)
      );
   }

   static void initStrings() {
      decryptedStrings = new String[intConstants[29]];
      decryptedStrings[intConstants[0]] = decryptWithClassKey(
              encryptedParts[intConstants[0]], encryptedParts[intConstants[2]],
              6896888623179734030L
      );
      decryptedStrings[intConstants[2]] = decryptWithClassKey(
              encryptedParts[intConstants[3]], encryptedParts[intConstants[4]],
              -6631455843604935923L
      );
      decryptedStrings[intConstants[3]] = decryptWithClassKey(
              encryptedParts[intConstants[1]], encryptedParts[intConstants[5]], -2473828492487954920L
      );
      decryptedStrings[intConstants[4]] = decryptWithKey(
              encryptedParts[intConstants[6]], encryptedParts[intConstants[7]], 8119999433560932316L
      );
      decryptedStrings[intConstants[1]] = decryptWithKey(
              encryptedParts[intConstants[8]], encryptedParts[intConstants[9]], -5872982739292454730L
      );
      decryptedStrings[intConstants[5]] = decryptWithClassKey(
              encryptedParts[intConstants[10]], encryptedParts[intConstants[11]], -5865619222344911016L
      );
      decryptedStrings[intConstants[6]] = decryptWithClassKey(
              encryptedParts[intConstants[12]], encryptedParts[intConstants[13]], -2067767444059248199L
      );
      decryptedStrings[intConstants[7]] = decryptWithKey(
              encryptedParts[intConstants[14]], encryptedParts[intConstants[15]], 3902385028537074296L
      );
      decryptedStrings[intConstants[8]] = decryptWithClassKey(
              encryptedParts[intConstants[16]], encryptedParts[intConstants[17]], -1439280606034382648L
      );
      decryptedStrings[intConstants[9]] = decryptWithKey(
              encryptedParts[intConstants[18]], encryptedParts[intConstants[19]], -841962184001242235L
      );
      decryptedStrings[intConstants[10]] = decryptWithKey(
              encryptedParts[intConstants[20]], encryptedParts[intConstants[21]], -5700524757701550638L
      );
      decryptedStrings[intConstants[11]] = decryptWithKey(
              encryptedParts[intConstants[22]], encryptedParts[intConstants[23]], 401630636814652205L
      );
      decryptedStrings[intConstants[12]] = decryptWithKey(
              encryptedParts[intConstants[24]], encryptedParts[intConstants[25]], 7901967065153383144L
      );
      decryptedStrings[intConstants[13]] = decryptWithClassKey(
              encryptedParts[intConstants[26]], encryptedParts[intConstants[27]], -691872946906990595L
      );
      decryptedStrings[intConstants[14]] = decryptWithKey(
         StringDecoder14.decodeOffset1212Alt("", (byte) 49, 70),
         StringDecoder17.decodeLegacyCharsMinus949("", (byte) 49, 68),
         -8382149713456691632L
      );
      decryptedStrings[intConstants[15]] = decryptWithClassKey(
              StringDecoderB.decodeLow("", (byte) 49, 68),
              StringDecoder22.decodeWideAlt("", (byte) 49, 70),
              -6353913193846657791L
      );
      decryptedStrings[intConstants[16]] = decryptWithClassKey(
              StringCipherUtils.unshiftCharsBy949("", (byte) 49, 69),
              ShiftDecoder.decodeShift("", (byte) 49, 68),
              8801511155489303284L
      );
      decryptedStrings[intConstants[17]] = decryptWithKey(
         StringDecoder13.decodeIndexed127("", (byte) 49, 67),
         CharShiftCipher.unshiftChars1212("", (byte) 49, 70),
         1403113064588476022L
      );
      decryptedStrings[intConstants[18]] = decryptWithKey(
              StringDecoder12.decodeShift127Alt("", (byte) 49, 67),
              StringDecoder14.decodeOffset1212Alt("", (byte) 49, 70),
              -4864148467037133707L
      );
      decryptedStrings[intConstants[19]] = decryptWithKey(
              StringCipherUtils.unshiftCharsBy127("", (byte) 49, 65),
              KeyStringDecoder.decodeAsciiB("", (byte) 49, 65),
              7077778477686033366L
      );
      decryptedStrings[intConstants[20]] = decryptWithKey(
              StringDecoder7.decodeShift949Alt("", (byte) 49, 69),
              StringDecoderB.decodeHigh("", (byte) 49, 70),
              2900462363762403719L
      );
      decryptedStrings[intConstants[21]] = decryptWithKey(
              StringDecrypter2.decodeShift1212B("", (byte) 49, 70),
              StringDecoder8.shiftBack949("", (byte) 49, 69),
              -9116672230800563600L
      );
      decryptedStrings[intConstants[22]] = decryptWithKey(
              StringUnshifter.unshiftOffset949("", (byte) 49, 69),
              StringDecrypter2.decodeShift1212B("", (byte) 49, 70),
              -6875679076218189386L
      );
      decryptedStrings[intConstants[23]] = decryptWithKey(
              StringDecoder20.decodeOffset1212Alt("", (byte) 49, 70),
              StringDecryptorAlt.decryptShift127Copy("", (byte) 49, 67),
              -6040437789487480145L
      );
      decryptedStrings[intConstants[24]] = decryptWithClassKey(
              StringDecoder7.decodeShift127("", (byte) 49, 67),
              FallbackStringDecoder.decodeOffsetSmall("", (byte) 49, 65),
              -6094913610193135850L
      );
      decryptedStrings[intConstants[25]] = decryptWithKey(
              StringUnshifter.unshiftOffset127Alt("", (byte) 49, 65),
              StringDecoder18.shiftDecode127Alt("", (byte) 49, 65),
              -7321357473597168579L
      );
      decryptedStrings[intConstants[26]] = decryptWithKey(
              StringDecoder21.decodeShiftedMidAlt("", (byte) 49, 69),
              StringDecrypter2.decodeShift1212A("", (byte) 49, 71),
              4718373224214641249L
      );
      decryptedStrings[intConstants[27]] = decryptWithKey(
              StringDecoder18.shiftDecode127("", (byte) 49, 67),
              StringDecoder21.decodeShiftedHigh("", (byte) 49, 70),
              1994566777052476339L
      );
      decryptedStrings[intConstants[28]] = decryptWithClassKey(
              StringDecoder18.shiftDecode127Alt("", (byte) 49, 65),
              StringDecoder20.decodeOffset1212Alt("", (byte) 49, 70),
              -8181106568302853698L
      );
      encryptedParts = null;
   }

   // The calling class's name is mixed into the character mask before decryption.
   public static String decryptWithClassKey(String input, String key, long offset) {
      try {
         StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[3]];
         caller.getLineNumber();
         String callerClassName = caller.getClassName();
         long seed = offset;
         int lengthRemainder = input.length() % intConstants[5];
         String className;
         if (callerClassName != null) {
            className = callerClassName;
            ""
               .length();
            if (StringDecoder17.decodeLegacyCharsMinus949("", (byte) 84, 68).length()
               <= ((0x46 ^ 0x6f) & ~(0x4b ^ 0x62))) {
               return null;
            }
         } else {
            className = "";
         }
         long xorKey = seed ^ (lengthRemainder + className.hashCode());
         char[] decoded = new char[input.length()];
         int index = intConstants[44];
         char[] chars = input.toCharArray();
         int count = chars.length;
         int position = intConstants[0];

         while (position < count) {
            char current = chars[position];
            decoded[++index] = (char)(current ^ index ^ xorKey);
            ++position;
            ""
               .length();
            if (51 + 117 - 120 + 142 ^ 43 + 149 - 33 + 27
               == -StringDecoder11.decodeOffset127Alt("", (byte) 84, 65).length()) {
               return null;
            }
         }
         Charset charset = StandardCharsets.UTF_8;
         byte[] digestName = new byte[intConstants[4]];
         digestName[intConstants[2]] = (byte)intConstants[33];
         digestName[intConstants[3]] = (byte)intConstants[34];
         new String(digestName, charset);
         String encoded = new String(decoded);
         digestName[intConstants[0]] = (byte)intConstants[37];
         String digestAlgorithm = new String(digestName, charset);
         byte[] cipherName = new byte[intConstants[4]];
         cipherName[intConstants[3]] = (byte)intConstants[46];
         cipherName[intConstants[0]] = (byte)intConstants[33];
         cipherName[intConstants[2]] = (byte)intConstants[47];
         String cipherAlgorithm = new String(cipherName, charset);
         SecretKeySpec keySpec = new SecretKeySpec(
                 Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                                 .digest(String.valueOf(new StringBuilder()
                                                 .append(seed)
                                                 .append(key)
                                         ).getBytes(charset)), intConstants[8]),
                         cipherAlgorithm
                 );
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intConstants[3], keySpec);
         return new String(
                 cipher.doFinal(
                         Base64.getDecoder().decode(encoded.getBytes(charset))), charset
         );
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }


   // The input carries its own start offset as trailing digits and padding around the Base64 payload.
   public static String decryptWithKey(String input, String key, long offset) {
      try {
         byte[] cipherName = new byte[intConstants[8]];
         Charset charset = StandardCharsets.UTF_8;
         cipherName[intConstants[5]] = (byte)intConstants[30];
         cipherName[intConstants[4]] = (byte)intConstants[31];
         byte[] digestName = new byte[intConstants[4]];
         cipherName[intConstants[1]] = (byte)intConstants[32];
         digestName[intConstants[2]] = (byte)intConstants[33];
         digestName[intConstants[3]] = (byte)intConstants[34];
         cipherName[intConstants[6]] = (byte)intConstants[35];
         cipherName[intConstants[7]] = (byte)intConstants[36];
         new String(digestName, charset);
         digestName[intConstants[0]] = (byte)intConstants[37];
         String digestAlgorithm = new String(digestName, charset);
         cipherName[intConstants[2]] = (byte)intConstants[38];
         cipherName[intConstants[0]] = (byte)intConstants[39];
         cipherName[intConstants[3]] = (byte)intConstants[40];
         String cipherAlgorithm = new String(cipherName, charset);
         SecretKeySpec keySpec = new SecretKeySpec(
                 MessageDigest.getInstance(digestAlgorithm)
                         .digest(String.valueOf(new StringBuilder()
                                         .append(offset)
                                         .append(key)
                                 ).getBytes(charset)),
                         cipherAlgorithm
                 );
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(intConstants[3], keySpec);
         String text = input;
         int inputLength = input.length();
         char[] digits = new char[intConstants[3]];
         digits[intConstants[0]] = (char)intConstants[41];
         digits[intConstants[2]] = (char)intConstants[42];
         boolean marked;
         if (text.charAt(inputLength + inputLength * intConstants[44])
            == (char)(intConstants[45] / (Integer.parseInt(new String(digits)) + intConstants[2]) * intConstants[10] + intConstants[9]) + intConstants[43]) {
            marked = intConstants[2] != 0;
            ""
               .length();
            if (StringDecoder21.decodeShiftedLowAlt("", (byte) 57, 65).length()
               < KeyStringDecoder.decodeAsciiWide("", (byte) 57, 70).length()) {
               return null;
            }
         } else {
            marked = intConstants[0] != 0;
         }

         boolean longSuffix = marked;
         int suffixLength = intConstants[3];
         int shortSuffixLength = suffixLength - intConstants[2];
         int startTrim;
         int endTrim;
         if (longSuffix) {
            startTrim = suffixLength;
            ""
               .length();
            if (-StringDecoder11.decodeOffset1212Alt("", (byte) 57, 71).length()
               >= CharShiftCipher.unshiftTokens1212("", (byte) 57, 71).length()) {
               return null;
            }
         } else {
            startTrim = shortSuffixLength;
         }

         String offsetDigits = text.substring(text.length() - startTrim);
         int start = Integer.parseInt(offsetDigits);
         double filler = 25.6737373474;
         text = text.substring(start);
         input.length();
         int begin = intConstants[2];
         int textLength = text.length();
         if (longSuffix) {
            endTrim = suffixLength;
            ""
               .length();
            if (StringDecoder20.decodeOffsetWide("", (byte) 57, 71).length() == 0) {
               return null;
            }
         } else {
            endTrim = shortSuffixLength;
         }

         byte[] encoded = text.substring(begin, textLength - endTrim).getBytes(charset);
         byte[] encrypted = Base64.getDecoder().decode(encoded);
         byte[] plain = cipher.doFinal(encrypted);
         return new String(plain, charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
