package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteStrings {
   private final PluginHost2 keyL;
   private final SqlExecutor connectionPool;
   private static String[] encryptedStrings;
   private static long bs;
   private static long limitI;
   private static long limitC;

   private static void initEncryptedStrings() {
      try {
         limitC = -8063702938565449579L;
         long key = limitC ^ 0xc27666d479bc2a3eL;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Big-endian bytes of the derived key form the DES key
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first pass is ever taken
         int passes = 1;
         for(int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder4.decryptSixth("", (byte)100, 70);
                  encryptedStrings[1] = StringDecoderD.decryptFifth("", (byte)100, 69);
                  encryptedStrings[2] = StringDecoderB.decryptFifth("", (byte)100, 69);
                  encryptedStrings[3] = ErrorTextCipher.decryptFirst("", (byte)100, 65);
                  encryptedStrings[4] = StringDecoderG.decryptSecond("", (byte)100, 66);
                  encryptedStrings[5] = KeyStrings.decryptFourth("", (byte)100, 68);
                  encryptedStrings[6] = StringDecoder7.decryptSixth("", (byte)100, 70);
                  encryptedStrings[7] = StringTableF.decryptFourth("", (byte)100, 68);
                  encryptedStrings[8] = StringDecoderB3.decryptSixth("", (byte)100, 70);
                  encryptedStrings[9] = StringDecoder10.decryptThird("", (byte)100, 67);
                  encryptedStrings[10] = StringDecoder7.decryptSixth("", (byte)100, 70);
                  encryptedStrings[11] = ChannelText.decryptFourth("", (byte)100, 68);
                  encryptedStrings[12] = StringTableF.decryptFifth("", (byte)100, 69);
                  encryptedStrings[13] = StringDecoderB4.decryptFifth("", (byte)100, 69);
                  encryptedStrings[14] = StringDecoder15.decryptSecond("", (byte)100, 66);
                  encryptedStrings[15] = StringDecoderA2.decryptFirst("", (byte)100, 65);
                  encryptedStrings[16] = StringDecoderB.decryptFifth("", (byte)100, 69);
                  encryptedStrings[17] = StringDecoderA2.decryptFifth("", (byte)100, 69);
                  encryptedStrings[18] = StringTableE.decryptFifth("", (byte)100, 69);
                  encryptedStrings[19] = StringDecoder102.decryptFifth("", (byte)100, 69);
                  encryptedStrings[20] = ErrorTextCipher.decryptFourth("", (byte)100, 68);
                  encryptedStrings[21] = MessageDecryptor.decryptFirst("", (byte)100, 65);
                  encryptedStrings[22] = MessageDecryptor.decryptFifth("", (byte)100, 69);
                  encryptedStrings[23] = StringDecoder102.decryptSixth("", (byte)100, 70);
                  encryptedStrings[24] = ChannelText.decryptThird("", (byte)100, 67);
                  encryptedStrings[25] = StringDecoder4.decryptThird("", (byte)100, 67);
                  encryptedStrings[26] = StringDecoder7.decryptFifth("", (byte)100, 69);
                  encryptedStrings[27] = ChannelText.decryptSixth("", (byte)100, 70);
                  encryptedStrings[28] = StringDecoderC.decryptSecond("", (byte)100, 66);
                  encryptedStrings[29] = StringDecoderA2.decryptSixth("", (byte)100, 70);
                  encryptedStrings[30] = StringTableA.decryptThird("", (byte)100, 67);
                  encryptedStrings[31] = StringDecoder7.decryptFifth("", (byte)100, 69);
                  encryptedStrings[32] = StringDecoderC.decryptFourth("", (byte)100, 68);
                  encryptedStrings[33] = StringDecoderF.decryptFifth("", (byte)100, 69);
                  encryptedStrings[34] = StringDecoder7.decryptThird("", (byte)100, 67);
                  encryptedStrings[35] = StringTableE.decryptSecond("", (byte)100, 66);
                  encryptedStrings[36] = StringDecoder102.decryptFirst("", (byte)100, 65);
                  encryptedStrings[37] = PairTextDecoder.decryptFirst("", (byte)100, 65);
                  encryptedStrings[38] = MessageDecryptor.decryptFirst("", (byte)100, 65);
                  encryptedStrings[39] = StringDecoder10.decryptFifth("", (byte)100, 69);
                  encryptedStrings[40] = StringDecoder102.decryptFourth("", (byte)100, 68);
                  encryptedStrings[41] = ErrorTextCipher.decryptFirst("", (byte)100, 65);
                  encryptedStrings[42] = CipherErrorText.decryptThird("", (byte)100, 67);
                  encryptedStrings[43] = ErrorTextCipher.decryptSixth("", (byte)100, 70);
                  encryptedStrings[44] = StringDecoderB4.decryptSecond("", (byte)100, 66);
                  encryptedStrings[45] = StringDecoder15.decryptSixth("", (byte)100, 70);
                  encryptedStrings[46] = StringTableF.decryptFourth("", (byte)100, 68);
                  encryptedStrings[47] = StringTableF.decryptThird("", (byte)100, 67);
                  encryptedStrings[48] = PairTextDecoder.decryptSecond("", (byte)100, 66);
                  encryptedStrings[49] = StringDecoder10.decryptSixth("", (byte)100, 70);
                  encryptedStrings[50] = StringDecoder5.decryptSecond("", (byte)100, 66);
                  encryptedStrings[51] = StringDecoder10.decryptSixth("", (byte)100, 70);
                  encryptedStrings[52] = StringDecoderB3.decryptFirst("", (byte)100, 65);
                  encryptedStrings[53] = StringDecoder5.decryptFourth("", (byte)100, 68);
                  encryptedStrings[54] = StringDecoderF.decryptFourth("", (byte)100, 68);
                  encryptedStrings[55] = StringDecoderD.decryptSecond("", (byte)100, 66);
                  encryptedStrings[56] = PromptStrings.decryptFirst("", (byte)100, 65);
                  encryptedStrings[57] = StringDecoderC.decryptThird("", (byte)100, 67);
                  encryptedStrings[58] = CipherErrorText.decryptThird("", (byte)100, 67);
                  encryptedStrings[59] = StringDecoderA.decryptThird("", (byte)100, 67);
                  encryptedStrings[60] = StringDecoder15.decryptThird("", (byte)100, 67);
                  encryptedStrings[61] = MessageDecryptor.decryptFifth("", (byte)100, 69);
                  encryptedStrings[62] = StringDecoderC.decryptSecond("", (byte)100, 66);
                  encryptedStrings[63] = StringDecoderA.decryptThird("", (byte)100, 67);
                  encryptedStrings[64] = FormatLabels.decryptFirst("", (byte)100, 65);
                  encryptedStrings[65] = FormatLabels.decryptFifth("", (byte)100, 69);
                  encryptedStrings[66] = StringDecoderB.decryptSecond("", (byte)100, 66);
                  encryptedStrings[67] = PairTextDecoder.decryptFourth("", (byte)100, 68);
                  encryptedStrings[68] = StringDecoderF.decryptSixth("", (byte)100, 70);
                  encryptedStrings[69] = StringTableF.decryptFourth("", (byte)100, 68);
                  encryptedStrings[70] = StringDecoderC.decryptThird("", (byte)100, 67);
                  encryptedStrings[71] = ChannelText.decryptSixth("", (byte)100, 70);
                  encryptedStrings[72] = StringDecoderG.decryptFourth("", (byte)100, 68);
                  encryptedStrings[73] = StringDecoderD.decryptFirst("", (byte)100, 65);
                  encryptedStrings[74] = StringDecoder102.decryptFourth("", (byte)100, 68);
                  encryptedStrings[75] = KeyStrings.decryptFirst("", (byte)100, 65);
                  encryptedStrings[76] = KeyStrings.decryptSixth("", (byte)100, 70);
                  encryptedStrings[77] = PairTextDecoder.decryptFourth("", (byte)100, 68);
                  encryptedStrings[78] = StringTableA.decryptSecond("", (byte)100, 66);
                  encryptedStrings[79] = StringDecoderB4.decryptFourth("", (byte)100, 68);
                  encryptedStrings[80] = StringDecoder5.decryptFourth("", (byte)100, 68);
                  encryptedStrings[81] = StringDecryptor.decryptSecond("", (byte)100, 66);
                  encryptedStrings[82] = StringDecoderB4.decryptFirst("", (byte)100, 65);
                  encryptedStrings[83] = StringDecoderC.decryptSixth("", (byte)100, 70);
                  encryptedStrings[84] = FormatLabels.decryptFourth("", (byte)100, 68);
                  encryptedStrings[85] = StringDecoderC.decryptFourth("", (byte)100, 68);
                  encryptedStrings[86] = StringDecoderG.decryptFourth("", (byte)100, 68);
                  encryptedStrings[87] = MessageDecryptor.decryptSixth("", (byte)100, 70);
                  encryptedStrings[88] = StringDecoderC.decryptFifth("", (byte)100, 69);
                  encryptedStrings[89] = StringDecoderB2.decryptFirst("", (byte)100, 65);
                  encryptedStrings[90] = MessageDecryptor.decryptFifth("", (byte)100, 69);
                  encryptedStrings[91] = StringDecoder5.decryptFirst("", (byte)100, 65);
                  encryptedStrings[92] = StringDecoderA.decryptFirst("", (byte)100, 65);
                  encryptedStrings[93] = StringDecoder7.decryptThird("", (byte)100, 67);
                  encryptedStrings[94] = StringDecoderA2.decryptThird("", (byte)100, 67);
                  encryptedStrings[95] = StringDecoder11.decryptFifth("", (byte)100, 69);
                  encryptedStrings[96] = MessageDecryptor.decryptSecond("", (byte)100, 66);
                  encryptedStrings[97] = StringDecoderG.decryptFourth("", (byte)100, 68);
                  encryptedStrings[98] = StringDecoder11.decryptThird("", (byte)100, 67);
                  encryptedStrings[99] = ErrorTextCipher.decryptFifth("", (byte)100, 69);
                  encryptedStrings[100] = MessageDecryptor.decryptSixth("", (byte)100, 70);
                  break;
               case 1:
                  encryptedStrings[0] = MessageDecryptor.decryptSecond("", (byte)100, 66);
                  encryptedStrings[1] = StringDecoder15.decryptFirst("", (byte)100, 65);
                  encryptedStrings[2] = StringDecoderB.decryptThird("", (byte)100, 67);
                  encryptedStrings[3] = TextDecoder.decryptSixth("", (byte)100, 70);
                  encryptedStrings[4] = StringDecoderD.decryptSixth("", (byte)100, 70);
                  encryptedStrings[5] = ChannelText.decryptFourth("", (byte)100, 68);
                  encryptedStrings[6] = StringDecoderB3.decryptFifth("", (byte)100, 69);
                  encryptedStrings[7] = StringTableE.decryptFourth("", (byte)100, 68);
                  encryptedStrings[8] = StringDecoderA.decryptFifth("", (byte)100, 69);
                  encryptedStrings[9] = StringDecoder7.decryptSecond("", (byte)100, 66);
                  encryptedStrings[10] = PromptStrings.decryptFourth("", (byte)100, 68);
                  encryptedStrings[11] = TextDecoder.decryptFirst("", (byte)100, 65);
                  encryptedStrings[12] = StringDecoderA2.decryptFifth("", (byte)100, 69);
                  encryptedStrings[13] = StringTableE.decryptFourth("", (byte)100, 68);
                  encryptedStrings[14] = StringTableF.decryptSixth("", (byte)100, 70);
                  encryptedStrings[15] = StringDecoder15.decryptSixth("", (byte)100, 70);
                  encryptedStrings[16] = TextDecoder.decryptFifth("", (byte)100, 69);
                  encryptedStrings[17] = TextDecoder.decryptFourth("", (byte)100, 68);
                  encryptedStrings[18] = StringTableF.decryptThird("", (byte)100, 67);
                  encryptedStrings[19] = StringDecoder15.decryptSecond("", (byte)100, 66);
                  encryptedStrings[20] = StringDecoder15.decryptFifth("", (byte)100, 69);
                  encryptedStrings[21] = KeyStrings.decryptFourth("", (byte)100, 68);
                  encryptedStrings[22] = StringDecoderB3.decryptFifth("", (byte)100, 69);
                  encryptedStrings[23] = StringDecoder11.decryptFourth("", (byte)100, 68);
                  encryptedStrings[24] = ErrorTextCipher.decryptSecond("", (byte)100, 66);
                  encryptedStrings[25] = ErrorTextCipher.decryptFourth("", (byte)100, 68);
                  encryptedStrings[26] = StringTableA.decryptThird("", (byte)100, 67);
                  encryptedStrings[27] = FormatLabels.decryptFourth("", (byte)100, 68);
                  encryptedStrings[28] = StringDecoder102.decryptSecond("", (byte)100, 66);
                  encryptedStrings[29] = StringDecoderB.decryptFourth("", (byte)100, 68);
                  encryptedStrings[30] = StringDecoderD.decryptFifth("", (byte)100, 69);
                  encryptedStrings[31] = PairTextDecoder.decryptFifth("", (byte)100, 69);
                  encryptedStrings[32] = StringDecoderB2.decryptSecond("", (byte)100, 66);
                  encryptedStrings[33] = PromptStrings.decryptFourth("", (byte)100, 68);
                  encryptedStrings[34] = StringDecoderA.decryptThird("", (byte)100, 67);
                  encryptedStrings[35] = StringDecoder7.decryptSecond("", (byte)100, 66);
                  encryptedStrings[36] = MessageDecryptor.decryptFirst("", (byte)100, 65);
                  encryptedStrings[37] = StringDecoderB3.decryptFirst("", (byte)100, 65);
                  encryptedStrings[38] = StringDecoder15.decryptSecond("", (byte)100, 66);
                  encryptedStrings[39] = StringDecoderA.decryptSixth("", (byte)100, 70);
                  encryptedStrings[40] = StringDecoderB4.decryptFourth("", (byte)100, 68);
                  encryptedStrings[41] = MessageDecryptor.decryptFirst("", (byte)100, 65);
                  encryptedStrings[42] = StringDecoder5.decryptSixth("", (byte)100, 70);
                  encryptedStrings[43] = StringDecoder102.decryptSecond("", (byte)100, 66);
                  encryptedStrings[44] = StringDecoder4.decryptFifth("", (byte)100, 69);
                  encryptedStrings[45] = CipherErrorText.decryptFourth("", (byte)100, 68);
                  encryptedStrings[46] = StringDecoderA.decryptFirst("", (byte)100, 65);
                  encryptedStrings[47] = TextDecoder.decryptSecond("", (byte)100, 66);
                  encryptedStrings[48] = PromptStrings.decryptSecond("", (byte)100, 66);
                  encryptedStrings[49] = StringTableE.decryptFirst("", (byte)100, 65);
                  encryptedStrings[50] = StringDecoder7.decryptThird("", (byte)100, 67);
                  encryptedStrings[51] = StringDecoder4.decryptSecond("", (byte)100, 66);
                  encryptedStrings[52] = ChannelText.decryptFifth("", (byte)100, 69);
                  encryptedStrings[53] = StringDecoder10.decryptFifth("", (byte)100, 69);
                  encryptedStrings[54] = StringTableF.decryptSecond("", (byte)100, 66);
                  encryptedStrings[55] = StringDecoder5.decryptSecond("", (byte)100, 66);
                  encryptedStrings[56] = StringDecoderD.decryptThird("", (byte)100, 67);
                  encryptedStrings[57] = StringDecoder7.decryptFirst("", (byte)100, 65);
                  encryptedStrings[58] = StringTableA.decryptSixth("", (byte)100, 70);
                  encryptedStrings[59] = StringDecoder7.decryptSecond("", (byte)100, 66);
                  encryptedStrings[60] = StringDecoderB2.decryptSixth("", (byte)100, 70);
                  encryptedStrings[61] = StringDecoder4.decryptFourth("", (byte)100, 68);
                  encryptedStrings[62] = StringDecryptor.decryptFifth("", (byte)100, 69);
                  encryptedStrings[63] = StringDecoderF.decryptFirst("", (byte)100, 65);
                  encryptedStrings[64] = StringTableF.decryptSixth("", (byte)100, 70);
                  encryptedStrings[65] = PairTextDecoder.decryptFirst("", (byte)100, 65);
                  encryptedStrings[66] = StringDecoder5.decryptFourth("", (byte)100, 68);
                  encryptedStrings[67] = StringDecoder10.decryptFourth("", (byte)100, 68);
                  encryptedStrings[68] = PromptStrings.decryptSecond("", (byte)100, 66);
                  encryptedStrings[69] = ErrorTextCipher.decryptFourth("", (byte)100, 68);
                  encryptedStrings[70] = PromptStrings.decryptFifth("", (byte)100, 69);
                  encryptedStrings[71] = StringDecoder5.decryptSecond("", (byte)100, 66);
                  encryptedStrings[72] = StringDecoderA.decryptFourth("", (byte)100, 68);
                  encryptedStrings[73] = PromptStrings.decryptFirst("", (byte)100, 65);
                  encryptedStrings[74] = StringTableE.decryptFourth("", (byte)100, 68);
                  encryptedStrings[75] = StringDecoderA.decryptFirst("", (byte)100, 65);
                  encryptedStrings[76] = StringDecryptor.decryptFourth("", (byte)100, 68);
                  encryptedStrings[77] = StringDecoder15.decryptSecond("", (byte)100, 66);
                  encryptedStrings[78] = StringDecoderB4.decryptSixth("", (byte)100, 70);
                  encryptedStrings[79] = StringDecoderF.decryptFifth("", (byte)100, 69);
                  encryptedStrings[80] = StringDecoderA2.decryptFifth("", (byte)100, 69);
                  encryptedStrings[81] = StringDecoderD.decryptFourth("", (byte)100, 68);
                  encryptedStrings[82] = StringDecoderG.decryptFifth("", (byte)100, 69);
                  encryptedStrings[83] = StringDecryptor.decryptFourth("", (byte)100, 68);
                  encryptedStrings[84] = StringDecoderG.decryptSecond("", (byte)100, 66);
                  encryptedStrings[85] = PromptStrings.decryptSecond("", (byte)100, 66);
                  encryptedStrings[86] = StringTableF.decryptFourth("", (byte)100, 68);
                  encryptedStrings[87] = StringDecoder15.decryptFourth("", (byte)100, 68);
                  encryptedStrings[88] = StringTableA.decryptSecond("", (byte)100, 66);
                  encryptedStrings[89] = StringDecoderB.decryptFourth("", (byte)100, 68);
                  encryptedStrings[90] = StringDecoder5.decryptFirst("", (byte)100, 65);
                  encryptedStrings[91] = StringDecoderA2.decryptFourth("", (byte)100, 68);
                  encryptedStrings[92] = StringDecoderC.decryptThird("", (byte)100, 67);
                  encryptedStrings[93] = MessageDecryptor.decryptFourth("", (byte)100, 68);
                  encryptedStrings[94] = StringDecoderB4.decryptFifth("", (byte)100, 69);
                  encryptedStrings[95] = StringDecoder11.decryptSecond("", (byte)100, 66);
                  encryptedStrings[96] = StringTableA.decryptThird("", (byte)100, 67);
                  encryptedStrings[97] = StringTableE.decryptFifth("", (byte)100, 69);
                  encryptedStrings[98] = StringDecryptor.decryptSecond("", (byte)100, 66);
                  encryptedStrings[99] = StringDecoderB3.decryptFifth("", (byte)100, 69);
                  encryptedStrings[100] = FormatLabels.decryptFirst("", (byte)100, 65);
                  break;
               case 2:
                  encryptedStrings[0] = PromptStrings.decryptFourth("", (byte)100, 68);
                  break;
               case 4:
                  encryptedStrings[0] = FormatLabels.decryptSixth("", (byte)100, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared$) {
         throw rethrow$(undeclared$);
      }
   }
}
