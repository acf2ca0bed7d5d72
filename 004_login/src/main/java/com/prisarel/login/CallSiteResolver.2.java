package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteResolver {

    private static int auxValue123;
    private static long auxValue083;
    private static long auxValue090;
    private static int auxValue001;
    private static int index = Integer.reverse(0);
    private static String[] decodedStrings;

    private static void decodeStrings() {
        try {
            auxValue083 = 8678136624792833262L;
            long encoded = auxValue083 ^ 0x740035a30dd97a6L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Key bytes are taken from the derived long, most significant byte first
            byte[] decoded = new byte[8];
            decoded[0] = (byte) (int) (encoded >>> 56);
            for (int i = 1; i < 8; i++) {
                decoded[i] = (byte) (int) (encoded << i * 8 >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        decodedStrings[0] = DecoderEight.unscramble("", (byte) 61, 68);
                        decodedStrings[1] = CryptoException.reveal("", (byte) 61, 70);
                        decodedStrings[2] = DesStringDecoderE.decrypt("", (byte) 61, 66);
                        decodedStrings[3] = ConfigTable.decrypt("", (byte) 61, 66);
                        decodedStrings[4] = DesStringDecoderA.reveal("", (byte) 61, 70);
                        decodedStrings[5] = CryptoException.unscramble("", (byte) 61, 68);
                        decodedStrings[6] = DecoderEight.decrypt("", (byte) 61, 66);
                        decodedStrings[7] = DesStringDecoderA.unscramble("", (byte) 61, 68);
                        decodedStrings[8] = StringDecoderE.decipher("", (byte) 61, 67);
                        decodedStrings[9] = StringDecoderC.decipher("", (byte) 61, 67);
                        decodedStrings[10] = StringDecoder15.decode("", (byte) 61, 65);
                        decodedStrings[11] = StringDecoderE.unmask("", (byte) 61, 69);
                        decodedStrings[12] = StringDecoderE.decipher("", (byte) 61, 67);
                        decodedStrings[13] = StringDecoderJ.unmask("", (byte) 61, 69);
                        decodedStrings[14] = StringDecoder15.decipher("", (byte) 61, 67);
                        decodedStrings[15] = DecoderTwo.reveal("", (byte) 61, 70);
                        decodedStrings[16] = ClassDescriptorDecoder.decrypt("", (byte) 61, 66);
                        decodedStrings[17] = StringDecoder12.reveal("", (byte) 61, 70);
                        decodedStrings[18] = StringDecoderJ.reveal("", (byte) 61, 70);
                        decodedStrings[19] = DecoderTwo.reveal("", (byte) 61, 70);
                        decodedStrings[20] = CallSiteTable.reveal("", (byte) 61, 70);
                        decodedStrings[21] = DecoderEight.decipher("", (byte) 61, 67);
                        decodedStrings[22] = DecoderOne.unscramble("", (byte) 61, 68);
                        decodedStrings[23] = StringDecoderNine.unscramble("", (byte) 61, 68);
                        decodedStrings[24] = DecoderFive.unmask("", (byte) 61, 69);
                        decodedStrings[25] = CryptoException.decode("", (byte) 61, 65);
                        decodedStrings[26] = DecoderOne.unmask("", (byte) 61, 69);
                        decodedStrings[27] = StringDecoderC.unscramble("", (byte) 61, 68);
                        decodedStrings[28] = DesStringDecoderE.decode("", (byte) 61, 65);
                        decodedStrings[29] = DescriptionTable.unmask("", (byte) 61, 69);
                        decodedStrings[30] = DesStringDecoderA.unmask("", (byte) 61, 69);
                        decodedStrings[31] = EncodedTextE.decipher("", (byte) 61, 67);
                        decodedStrings[32] = DecoderSix.decode("", (byte) 61, 65);
                        decodedStrings[33] = DecoderFive.unscramble("", (byte) 61, 68);
                        decodedStrings[34] = StringDecoder15.decipher("", (byte) 61, 67);
                        decodedStrings[35] = StringDecoderQ.decrypt("", (byte) 61, 66);
                        decodedStrings[36] = ConfigTable.unscramble("", (byte) 61, 68);
                        decodedStrings[37] = StringDecoderC.unmask("", (byte) 61, 69);
                        decodedStrings[38] = StringDecoderQ.decode("", (byte) 61, 65);
                        decodedStrings[39] = DesStringDecoderE.unmask("", (byte) 61, 69);
                        decodedStrings[40] = CallSiteTable.unscramble("", (byte) 61, 68);
                        decodedStrings[41] = StringDecoderNine.decode("", (byte) 61, 65);
                        decodedStrings[42] = DecoderSix.reveal("", (byte) 61, 70);
                        decodedStrings[43] = StringDecoderQ.decrypt("", (byte) 61, 66);
                        decodedStrings[44] = StringDecoder2.unmask("", (byte) 61, 69);
                        decodedStrings[45] = DesStringDecoderE.decrypt("", (byte) 61, 66);
                        decodedStrings[46] = ClassDescriptorDecoder.unmask("", (byte) 61, 69);
                        decodedStrings[47] = StringDecoderK.reveal("", (byte) 61, 70);
                        decodedStrings[48] = StringDecoderE.unscramble("", (byte) 61, 68);
                        break;
                    case 1:
                        decodedStrings[0] = DecoderFive.decipher("", (byte) 61, 67);
                        decodedStrings[1] = DecoderEight.decode("", (byte) 61, 65);
                        decodedStrings[2] = StringDecoderJ.decode("", (byte) 61, 65);
                        decodedStrings[3] = DecoderTwo.reveal("", (byte) 61, 70);
                        decodedStrings[4] = CallSiteTable.decrypt("", (byte) 61, 66);
                        decodedStrings[5] = StringDecoder12.reveal("", (byte) 61, 70);
                        decodedStrings[6] = DecoderTwo.unscramble("", (byte) 61, 68);
                        decodedStrings[7] = DecoderSix.reveal("", (byte) 61, 70);
                        decodedStrings[8] = StringDecoderK.decipher("", (byte) 61, 67);
                        decodedStrings[9] = DecoderOne.decipher("", (byte) 61, 67);
                        decodedStrings[10] = DecoderTwo.unmask("", (byte) 61, 69);
                        decodedStrings[11] = DecoderSeven.decode("", (byte) 61, 65);
                        decodedStrings[12] = StringDecoderNine.decode("", (byte) 61, 65);
                        decodedStrings[13] = DecoderFive.decode("", (byte) 61, 65);
                        decodedStrings[14] = DecoderSix.decrypt("", (byte) 61, 66);
                        decodedStrings[15] = StringDecoderQ.reveal("", (byte) 61, 70);
                        decodedStrings[16] = ClassDescriptorDecoder.unmask("", (byte) 61, 69);
                        decodedStrings[17] = DesStringDecoderC.decrypt("", (byte) 61, 66);
                        decodedStrings[18] = StringDecoderNine.decode("", (byte) 61, 65);
                        decodedStrings[19] = DecoderOne.reveal("", (byte) 61, 70);
                        decodedStrings[20] = DesStringDecoderA.reveal("", (byte) 61, 70);
                        decodedStrings[21] = DesStringDecoderA.reveal("", (byte) 61, 70);
                        decodedStrings[22] = StringDecoder15.decrypt("", (byte) 61, 66);
                        decodedStrings[23] = ExceptionMessageDecoder.decipher("", (byte) 61, 67);
                        decodedStrings[24] = ExceptionMessageDecoder.decipher("", (byte) 61, 67);
                        decodedStrings[25] = StringDecoderC.unscramble("", (byte) 61, 68);
                        decodedStrings[26] = StringDecoder4.unscramble("", (byte) 61, 68);
                        decodedStrings[27] = DescriptionTable.decrypt("", (byte) 61, 66);
                        decodedStrings[28] = StringDecoderC.decipher("", (byte) 61, 67);
                        decodedStrings[29] = StringDecoder12.reveal("", (byte) 61, 70);
                        decodedStrings[30] = DesStringDecoderA.reveal("", (byte) 61, 70);
                        decodedStrings[31] = DesStringDecoderA.reveal("", (byte) 61, 70);
                        decodedStrings[32] = DecoderFive.decode("", (byte) 61, 65);
                        decodedStrings[33] = DescriptionTable.decrypt("", (byte) 61, 66);
                        decodedStrings[34] = ConfigTable.decipher("", (byte) 61, 67);
                        decodedStrings[35] = StringDecoder4.decipher("", (byte) 61, 67);
                        decodedStrings[36] = StringDecoderE.reveal("", (byte) 61, 70);
                        decodedStrings[37] = EncodedTextE.decipher("", (byte) 61, 67);
                        decodedStrings[38] = StringDecoder12.reveal("", (byte) 61, 70);
                        decodedStrings[39] = CryptoException.decipher("", (byte) 61, 67);
                        decodedStrings[40] = StringDecoder18.unmask("", (byte) 61, 69);
                        decodedStrings[41] = EncodedTextE.reveal("", (byte) 61, 70);
                        decodedStrings[42] = MethodTypeDecoder.decipher("", (byte) 61, 67);
                        decodedStrings[43] = DecoderEight.decrypt("", (byte) 61, 66);
                        decodedStrings[44] = DecoderOne.reveal("", (byte) 61, 70);
                        decodedStrings[45] = CallSiteTable.decode("", (byte) 61, 65);
                        decodedStrings[46] = ClassDescriptorDecoder.unscramble("", (byte) 61, 68);
                        decodedStrings[47] = DesStringDecoderA.reveal("", (byte) 61, 70);
                        decodedStrings[48] = DecoderOne.decipher("", (byte) 61, 67);
                        break;
                    case 2:
                        decodedStrings[0] = DecoderFour.decode("", (byte) 61, 65);
                        break;
                    case 4:
                        decodedStrings[0] = ConfigTable.unscramble("", (byte) 61, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

}
