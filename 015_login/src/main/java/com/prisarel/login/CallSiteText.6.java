package com.prisarel.login;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteText {
   static String[] cacheNamesA;
   static int[] constants;
   static long key;

   // Builds a DES cipher from the seed in key, then fills cacheNamesA with one of the string variants.
   static void initStrings() {
      try {
         key = -6938889938217632445L;
         long keyBits = key ^ 0x12f5b842d480fa1bL;
         Cipher cipher = Cipher.getInstance(StringDecoderA3.E("", (byte)67, 69));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoderI.A("", (byte)67, 65));
         byte[] keyBytes = new byte[constants[129]];
         keyBytes[constants[0]] = (byte)((int)(keyBits >>> constants[130]));
         int index = constants[3];

         while(index < constants[129]) {
            keyBytes[index] = (byte)((int)(keyBits << index * constants[129] >>> constants[130]));
            ++index;
            "".length();
            if (((0x48 ^ 0x2f ^ (0xdf ^ 0x87)) & (0x72 ^ 0x54 ^ (7 ^ 0x1e)
                  ^ -StringDecoder15.B("", (byte)67, 66).length())) != 0) {
               return;
            }
         }

         cipher.init(constants[131], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[129]]));
         int count = constants[3];
         int variant = constants[0];

         while(variant < count) {
            switch(variant) {
            case 0:
               cacheNamesA[constants[0]] = CipherStringsT.B("", (byte)67, 66);
               cacheNamesA[constants[3]] = AuthTexts.C("", (byte)67, 67);
               cacheNamesA[constants[131]] = AuthTexts.F("", (byte)67, 70);
               cacheNamesA[constants[132]] = StringDecoderA2.F("", (byte)67, 70);
               cacheNamesA[constants[133]] = StringDecoderA.D("", (byte)67, 68);
               cacheNamesA[constants[134]] = StringDecoderM.F("", (byte)67, 70);
               cacheNamesA[constants[135]] = StringDecoderS.B("", (byte)67, 66);
               cacheNamesA[constants[136]] = AlgorithmNameDecoder.F("", (byte)67, 70);
               cacheNamesA[constants[129]] = ByteCodecB.A("", (byte)67, 65);
               cacheNamesA[constants[137]] = StringDecoderC2.B("", (byte)67, 66);
               cacheNamesA[constants[138]] = StringDecoder15.B("", (byte)67, 66);
               cacheNamesA[constants[5]] = StringDecoderH.D("", (byte)67, 68);
               cacheNamesA[constants[139]] = StringDecoderI2.D("", (byte)67, 68);
               cacheNamesA[constants[140]] = StringDecoderE.F("", (byte)67, 70);
               cacheNamesA[constants[141]] = StringDecoderA2.F("", (byte)67, 70);
               cacheNamesA[constants[142]] = StringDecoder9.E("", (byte)67, 69);
               cacheNamesA[constants[143]] = StringDecoderA2.E("", (byte)67, 69);
               cacheNamesA[constants[144]] = StringDecoderT.E("", (byte)67, 69);
               cacheNamesA[constants[145]] = StringDecoderI2.E("", (byte)67, 69);
               cacheNamesA[constants[146]] = StringDecoderA.E("", (byte)67, 69);
               cacheNamesA[constants[147]] = StringDecoderA.F("", (byte)67, 70);
               cacheNamesA[constants[148]] = CipherStringsT.B("", (byte)67, 66);
               cacheNamesA[constants[149]] = AuthTexts.E("", (byte)67, 69);
               cacheNamesA[constants[7]] = CipherStringsT.A("", (byte)67, 65);
               cacheNamesA[constants[150]] = StringDecoderE.B("", (byte)67, 66);
               cacheNamesA[constants[151]] = AsciiDecoder.E("", (byte)67, 69);
               cacheNamesA[constants[152]] = StringDecoderE.C("", (byte)67, 67);
               cacheNamesA[constants[153]] = StringDecoderE.B("", (byte)67, 66);
               cacheNamesA[constants[154]] = StringDecoderE.C("", (byte)67, 67);
               cacheNamesA[constants[155]] = StringDecoderH2.D("", (byte)67, 68);
               cacheNamesA[constants[94]] = StringDecoderF.B("", (byte)67, 66);
               cacheNamesA[constants[70]] = StringDecoder7.B("", (byte)67, 66);
               cacheNamesA[constants[156]] = StringDecoderS.E("", (byte)67, 69);
               cacheNamesA[constants[157]] = StringDecoderA.C("", (byte)67, 67);
               cacheNamesA[constants[158]] = AlgorithmNameDecoder.F("", (byte)67, 70);
               cacheNamesA[constants[159]] = CipherStringsA.B("", (byte)67, 66);
               cacheNamesA[constants[160]] = StringDecoderC.E("", (byte)67, 69);
               cacheNamesA[constants[161]] = StringDecoderA.B("", (byte)67, 66);
               cacheNamesA[constants[162]] = StringDecoderS.E("", (byte)67, 69);
               cacheNamesA[constants[163]] = StringDecoderM.E("", (byte)67, 69);
               cacheNamesA[constants[164]] = StringDecoderI2.A("", (byte)67, 65);
               cacheNamesA[constants[165]] = AsciiDecoder.F("", (byte)67, 70);
               cacheNamesA[constants[166]] = StringDecoderI.A("", (byte)67, 65);
               cacheNamesA[constants[121]] = AuthTexts.D("", (byte)67, 68);
               cacheNamesA[constants[167]] = StringDecoderS.F("", (byte)67, 70);
               cacheNamesA[constants[168]] = AlgorithmNameDecoder.B("", (byte)67, 66);
               cacheNamesA[constants[169]] = CipherStringsQ.A("", (byte)67, 65);
               cacheNamesA[constants[170]] = AsciiDecoder.B("", (byte)67, 66);
               cacheNamesA[constants[117]] = ByteCodecB.A("", (byte)67, 65);
               cacheNamesA[constants[171]] = StringDecoderT.E("", (byte)67, 69);
               cacheNamesA[constants[172]] = AlgorithmNameDecoder.C("", (byte)67, 67);
               cacheNamesA[constants[173]] = CipherStringsR.F("", (byte)67, 70);
               cacheNamesA[constants[174]] = StringDecoder9.F("", (byte)67, 70);
               cacheNamesA[constants[175]] = StringDecoder7.B("", (byte)67, 66);
               cacheNamesA[constants[176]] = ByteCodecB.F("", (byte)67, 70);
               cacheNamesA[constants[177]] = AlgorithmNameDecoder.D("", (byte)67, 68);
               cacheNamesA[constants[130]] = StringDecoderC2.A("", (byte)67, 65);
               cacheNamesA[constants[178]] = CipherStringsA.B("", (byte)67, 66);
               cacheNamesA[constants[179]] = BootstrapErrorText.B("", (byte)67, 66);
               cacheNamesA[constants[180]] = StringDecoder15.A("", (byte)67, 65);
               cacheNamesA[constants[106]] = CipherStringsT.A("", (byte)67, 65);
               cacheNamesA[constants[181]] = StringDecoderC.E("", (byte)67, 69);
               cacheNamesA[constants[182]] = BootstrapErrorText.E("", (byte)67, 69);
               cacheNamesA[constants[183]] = StringDecoderC2.A("", (byte)67, 65);
               cacheNamesA[constants[184]] = StringDecoderA2.E("", (byte)67, 69);
               cacheNamesA[constants[56]] = CipherStringsA.B("", (byte)67, 66);
               cacheNamesA[constants[185]] = AuthTexts.D("", (byte)67, 68);
               cacheNamesA[constants[186]] = StringDecoderE.F("", (byte)67, 70);
               cacheNamesA[constants[187]] = StringDecoderH2.A("", (byte)67, 65);
               cacheNamesA[constants[92]] = CipherStringsR.F("", (byte)67, 70);
               "".length();
               if (((0xa8 ^ 0x95 ^ (0x6d ^ 6)) & (0x67 ^ 1 ^ (0x45 ^ 0x75)
                     ^ -AuthTexts.B("", (byte)67, 66).length())) != 0) {
                  return;
               }
               break;
            case 1:
               cacheNamesA[constants[0]] = StringDecoderI2.F("", (byte)67, 70);
               cacheNamesA[constants[3]] = AsciiDecoder.B("", (byte)67, 66);
               cacheNamesA[constants[131]] = StringDecoderI2.F("", (byte)67, 70);
               cacheNamesA[constants[132]] = StringDecoderM.D("", (byte)67, 68);
               cacheNamesA[constants[133]] = StringDecoderH.E("", (byte)67, 69);
               cacheNamesA[constants[134]] = StringDecoderA.A("", (byte)67, 65);
               cacheNamesA[constants[135]] = AuthTexts.F("", (byte)67, 70);
               cacheNamesA[constants[136]] = StringDecoderI2.C("", (byte)67, 67);
               cacheNamesA[constants[129]] = CipherStringsT.F("", (byte)67, 70);
               cacheNamesA[constants[137]] = StringDecoderC.E("", (byte)67, 69);
               cacheNamesA[constants[138]] = CipherStringsA.D("", (byte)67, 68);
               cacheNamesA[constants[5]] = StringDecoder7.F("", (byte)67, 70);
               cacheNamesA[constants[139]] = ByteCodecB.C("", (byte)67, 67);
               cacheNamesA[constants[140]] = StringDecoderE2.E("", (byte)67, 69);
               cacheNamesA[constants[141]] = CipherStringsA.C("", (byte)67, 67);
               cacheNamesA[constants[142]] = CipherStringsT.A("", (byte)67, 65);
               cacheNamesA[constants[143]] = StringDecoderH.D("", (byte)67, 68);
               cacheNamesA[constants[144]] = StringDecoderF.D("", (byte)67, 68);
               cacheNamesA[constants[145]] = CipherStringsT.B("", (byte)67, 66);
               cacheNamesA[constants[146]] = StringDecoderA.C("", (byte)67, 67);
               cacheNamesA[constants[147]] = ByteCodecB.E("", (byte)67, 69);
               cacheNamesA[constants[148]] = StringDecoderI2.D("", (byte)67, 68);
               cacheNamesA[constants[149]] = CipherStringsQ.B("", (byte)67, 66);
               cacheNamesA[constants[7]] = StringDecoderC2.A("", (byte)67, 65);
               cacheNamesA[constants[150]] = StringDecoderH2.C("", (byte)67, 67);
               cacheNamesA[constants[151]] = CipherStringsA.A("", (byte)67, 65);
               cacheNamesA[constants[152]] = CipherStringsA.B("", (byte)67, 66);
               cacheNamesA[constants[153]] = StringDecoderT.F("", (byte)67, 70);
               cacheNamesA[constants[154]] = StringDecoderA2.F("", (byte)67, 70);
               cacheNamesA[constants[155]] = StringDecoderM.C("", (byte)67, 67);
               cacheNamesA[constants[94]] = StringDecoderF2.C("", (byte)67, 67);
               cacheNamesA[constants[70]] = CipherStringsA.D("", (byte)67, 68);
               cacheNamesA[constants[156]] = AuthTexts.A("", (byte)67, 65);
               cacheNamesA[constants[157]] = StringDecoder15.E("", (byte)67, 69);
               cacheNamesA[constants[158]] = StringDecoderA2.D("", (byte)67, 68);
               cacheNamesA[constants[159]] = StringDecoder15.C("", (byte)67, 67);
               cacheNamesA[constants[160]] = ByteCodecB.F("", (byte)67, 70);
               cacheNamesA[constants[161]] = StringDecoderC2.B("", (byte)67, 66);
               cacheNamesA[constants[162]] = StringDecoderA3.C("", (byte)67, 67);
               cacheNamesA[constants[163]] = StringDecoderC.A("", (byte)67, 65);
               cacheNamesA[constants[164]] = StringDecoderH.B("", (byte)67, 66);
               cacheNamesA[constants[165]] = StringDecoderH2.A("", (byte)67, 65);
               cacheNamesA[constants[166]] = AlgorithmNameDecoder.C("", (byte)67, 67);
               cacheNamesA[constants[121]] = StringDecoderI2.C("", (byte)67, 67);
               cacheNamesA[constants[167]] = StringDecoderA3.A("", (byte)67, 65);
               cacheNamesA[constants[168]] = StringDecoderA3.C("", (byte)67, 67);
               cacheNamesA[constants[169]] = AlgorithmNameDecoder.A("", (byte)67, 65);
               cacheNamesA[constants[170]] = StringDecoderA3.C("", (byte)67, 67);
               cacheNamesA[constants[117]] = CipherStringsR.A("", (byte)67, 65);
               cacheNamesA[constants[171]] = StringDecoderA.A("", (byte)67, 65);
               cacheNamesA[constants[172]] = StringDecoderE.A("", (byte)67, 65);
               cacheNamesA[constants[173]] = StringDecoderA2.B("", (byte)67, 66);
               cacheNamesA[constants[174]] = AlgorithmNameDecoder.E("", (byte)67, 69);
               cacheNamesA[constants[175]] = BootstrapErrorText.A("", (byte)67, 65);
               cacheNamesA[constants[176]] = StringDecoderA3.C("", (byte)67, 67);
               cacheNamesA[constants[177]] = StringDecoderI2.F("", (byte)67, 70);
               cacheNamesA[constants[130]] = StringDecoderC2.A("", (byte)67, 65);
               cacheNamesA[constants[178]] = StringDecoderA2.C("", (byte)67, 67);
               cacheNamesA[constants[179]] = StringDecoderF.F("", (byte)67, 70);
               cacheNamesA[constants[180]] = StringDecoderH2.F("", (byte)67, 70);
               cacheNamesA[constants[106]] = StringDecoder15.C("", (byte)67, 67);
               cacheNamesA[constants[181]] = StringDecoder9.D("", (byte)67, 68);
               cacheNamesA[constants[182]] = StringDecoderH.E("", (byte)67, 69);
               cacheNamesA[constants[183]] = StringDecoderE.A("", (byte)67, 65);
               cacheNamesA[constants[184]] = BootstrapErrorText.B("", (byte)67, 66);
               cacheNamesA[constants[56]] = StringDecoder7.E("", (byte)67, 69);
               cacheNamesA[constants[185]] = StringDecoderH2.F("", (byte)67, 70);
               cacheNamesA[constants[186]] = AsciiDecoder.E("", (byte)67, 69);
               cacheNamesA[constants[187]] = StringDecoderT.F("", (byte)67, 70);
               cacheNamesA[constants[92]] = StringDecoderE.F("", (byte)67, 70);
               "".length();
               if (null != null) {
                  return;
               }
               break;
            case 2:
               cacheNamesA[constants[0]] = StringDecoderA.B("", (byte)67, 66);
               "".length();
               if (-StringDecoderC2.C("", (byte)67, 67).length() >= StringDecoderI2.F("", (byte)67, 70).length()) {
                  return;
               }
               break;
            case 4:
               cacheNamesA[constants[0]] = BootstrapMethodNames.E("", (byte)67, 69);
               break;
            default:
               break;
            }

            ++variant;
            "".length();
            if (CipherStringsR.D("", (byte)67, 68).length() < ((0xa ^ 0x25) & ~(0xb3 ^ 0x9c))) {
               return;
            }
         }

         "".length();
         if (null != null) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

}
