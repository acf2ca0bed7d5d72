package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteLinker {

    private static long cipherKey;

    private static int flags;

    private static long desKeyBits;

    private static String[] labels;

    private static int index;

    // Builds a DES cipher from the key seed, then fills the label table through the decoders.
    private static void decryptStrings() {
        try {
            desKeyBits = 2106114997630321183L;
            long desKey = desKeyBits ^ 0xD1192D66456860B6L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory desskf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (desKey << (i * 8) >>> 56);
            }
            desCipher.init(Cipher.DECRYPT_MODE, desskf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 2: {
                        labels[0] = TextDecoder12.reveal("", (byte) 54, 69);
                        break;
                    }
                    case 4: {
                        labels[0] = TextDecoder26.reveal("", (byte) 54, 69);
                        break;
                    }
                    case 0: {
                        labels[0] = TextDecoder.unscramble("", (byte) 54, 68);
                        labels[1] = TextDecoder16.unscramble("", (byte) 54, 68);
                        labels[2] = TextDecoder14.unmask("", (byte) 54, 67);
                        labels[3] = ChannelStringDecoder.unmask("", (byte) 54, 67);
                        labels[4] = TextDecoder.unmask("", (byte) 54, 67);
                        labels[5] = TextDecoder18.restore("", (byte) 54, 70);
                        labels[6] = TextDecoder16.decrypt("", (byte) 54, 66);
                        labels[7] = TextDecoder01.unscramble("", (byte) 54, 68);
                        labels[8] = ChannelStringDecoder.restore("", (byte) 54, 70);
                        labels[9] = TextDecoder18.decode("", (byte) 54, 65);
                        labels[10] = TextDecoder27.unscramble("", (byte) 54, 68);
                        labels[11] = TextDecoder03.restore("", (byte) 54, 70);
                        labels[12] = TextDecoder08.unscramble("", (byte) 54, 68);
                        labels[13] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[14] = TextDecoder27.unscramble("", (byte) 54, 68);
                        labels[15] = TextDecoder15.decrypt("", (byte) 54, 66);
                        labels[16] = TextDecoder15.unmask("", (byte) 54, 67);
                        labels[17] = TextDecoder10.reveal("", (byte) 54, 69);
                        labels[18] = TextDecoder11.restore("", (byte) 54, 70);
                        labels[19] = TextDecoder26.unmask("", (byte) 54, 67);
                        labels[20] = TextDecoder03.decode("", (byte) 54, 65);
                        labels[21] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[22] = TextCipher.decrypt("", (byte) 54, 66);
                        labels[23] = TextDecoder02.reveal("", (byte) 54, 69);
                        labels[24] = TextDecoder15.reveal("", (byte) 54, 69);
                        labels[25] = TextDecoder11.reveal("", (byte) 54, 69);
                        labels[26] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[27] = TextDecoder27.unmask("", (byte) 54, 67);
                        labels[28] = TextDecoder13.decode("", (byte) 54, 65);
                        labels[29] = TextDecoder15.decrypt("", (byte) 54, 66);
                        labels[30] = TextDecoder11.unscramble("", (byte) 54, 68);
                        labels[31] = TextDecoder16.decode("", (byte) 54, 65);
                        labels[32] = ChannelStringDecoder.unscramble("", (byte) 54, 68);
                        labels[33] = TextDecoder11.unscramble("", (byte) 54, 68);
                        labels[34] = TextDecoder16.decrypt("", (byte) 54, 66);
                        labels[35] = TextDecoder10.reveal("", (byte) 54, 69);
                        labels[36] = LabelCipher.reveal("", (byte) 54, 69);
                        labels[37] = TextDecoder04.restore("", (byte) 54, 70);
                        labels[38] = DescriptorCipher.unmask("", (byte) 54, 67);
                        labels[39] = TextDecoder14.unscramble("", (byte) 54, 68);
                        labels[40] = TextDecoder02.unmask("", (byte) 54, 67);
                        labels[41] = TextDecoder14.restore("", (byte) 54, 70);
                        labels[42] = TextDecoder07.decrypt("", (byte) 54, 66);
                        labels[43] = TextDecoder13.restore("", (byte) 54, 70);
                        labels[44] = TextDecoder20.decode("", (byte) 54, 65);
                        labels[45] = TextDecoder16.restore("", (byte) 54, 70);
                        labels[46] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[47] = TextDecoder25.restore("", (byte) 54, 70);
                        labels[48] = TextDecoder08.restore("", (byte) 54, 70);
                        labels[49] = TextDecoder09.restore("", (byte) 54, 70);
                        labels[50] = TextDecoder16.decrypt("", (byte) 54, 66);
                        labels[51] = EncodedStringTable24.unscramble("", (byte) 54, 68);
                        labels[52] = LabelCipher.decode("", (byte) 54, 65);
                        labels[53] = TextDecoder.decode("", (byte) 54, 65);
                        labels[54] = TextDecoder03.decrypt("", (byte) 54, 66);
                        labels[55] = TextDecoder10.decode("", (byte) 54, 65);
                        labels[56] = TextDecoder20.decrypt("", (byte) 54, 66);
                        labels[57] = TextDecoder10.unscramble("", (byte) 54, 68);
                        labels[58] = TextDecoder15.unmask("", (byte) 54, 67);
                        labels[59] = TextDecoder13.restore("", (byte) 54, 70);
                        labels[60] = TextDecoder14.decrypt("", (byte) 54, 66);
                        labels[61] = TextDecoder11.decrypt("", (byte) 54, 66);
                        labels[62] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[63] = TextDecoder09.unscramble("", (byte) 54, 68);
                        labels[64] = TextDecoder03.decrypt("", (byte) 54, 66);
                        labels[65] = TextDecoder11.decrypt("", (byte) 54, 66);
                        labels[66] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[67] = TextDecoder27.restore("", (byte) 54, 70);
                        labels[68] = DescriptorCipher.unmask("", (byte) 54, 67);
                        labels[69] = TextDecoder27.unscramble("", (byte) 54, 68);
                        labels[70] = TextDecoder26.decode("", (byte) 54, 65);
                        labels[71] = TextDecoder16.decode("", (byte) 54, 65);
                        labels[72] = TextDecoder20.unmask("", (byte) 54, 67);
                        labels[73] = TextDecoder09.decrypt("", (byte) 54, 66);
                        labels[74] = TextDecoder11.unscramble("", (byte) 54, 68);
                        labels[75] = TextDecoder20.unscramble("", (byte) 54, 68);
                        labels[76] = TextDecoder26.restore("", (byte) 54, 70);
                        labels[77] = TextDecoder02.reveal("", (byte) 54, 69);
                        labels[78] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[79] = TextDecoder10.decrypt("", (byte) 54, 66);
                        labels[80] = TextDecoder13.unscramble("", (byte) 54, 68);
                        labels[81] = TextDecoder03.restore("", (byte) 54, 70);
                        labels[82] = TextDecoder09.unscramble("", (byte) 54, 68);
                        labels[83] = TextDecoder28.reveal("", (byte) 54, 69);
                        labels[84] = TextDecoder07.decode("", (byte) 54, 65);
                        labels[85] = TextDecoder20.restore("", (byte) 54, 70);
                        labels[86] = TextDecoder22.decode("", (byte) 54, 65);
                        labels[87] = TextDecoder26.restore("", (byte) 54, 70);
                        break;
                    }
                    case 1: {
                        labels[0] = TextDecoder15.decrypt("", (byte) 54, 66);
                        labels[1] = TextDecoder13.decode("", (byte) 54, 65);
                        labels[2] = TextDecoder13.decode("", (byte) 54, 65);
                        labels[3] = TextDecoder17.unscramble("", (byte) 54, 68);
                        labels[4] = LabelCipher.restore("", (byte) 54, 70);
                        labels[5] = TextDecoder11.decrypt("", (byte) 54, 66);
                        labels[6] = TextCipher.restore("", (byte) 54, 70);
                        labels[7] = DescriptorCipher.decode("", (byte) 54, 65);
                        labels[8] = TextDecoder03.reveal("", (byte) 54, 69);
                        labels[9] = TextDecoder03.decode("", (byte) 54, 65);
                        labels[10] = TextDecoder12.restore("", (byte) 54, 70);
                        labels[11] = TextDecoder12.unmask("", (byte) 54, 67);
                        labels[12] = TextDecoder10.decrypt("", (byte) 54, 66);
                        labels[13] = TextDecoder22.reveal("", (byte) 54, 69);
                        labels[14] = TextDecoder20.unmask("", (byte) 54, 67);
                        labels[15] = LabelCipher.unmask("", (byte) 54, 67);
                        labels[16] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[17] = TextDecoder19.decrypt("", (byte) 54, 66);
                        labels[18] = TextDecoder19.decrypt("", (byte) 54, 66);
                        labels[19] = TextDecoder03.unscramble("", (byte) 54, 68);
                        labels[20] = TextCipher.restore("", (byte) 54, 70);
                        labels[21] = EncodedStringTable24.restore("", (byte) 54, 70);
                        labels[22] = TextDecoder01.unscramble("", (byte) 54, 68);
                        labels[23] = TextDecoder17.decrypt("", (byte) 54, 66);
                        labels[24] = EncodedStringTable24.reveal("", (byte) 54, 69);
                        labels[25] = LabelCipher.unscramble("", (byte) 54, 68);
                        labels[26] = TextDecoder04.reveal("", (byte) 54, 69);
                        labels[27] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[28] = TextDecoder10.unmask("", (byte) 54, 67);
                        labels[29] = TextDecoder19.unmask("", (byte) 54, 67);
                        labels[30] = LabelCipher.decrypt("", (byte) 54, 66);
                        labels[31] = ChannelStringDecoder.unscramble("", (byte) 54, 68);
                        labels[32] = TextDecoder.unmask("", (byte) 54, 67);
                        labels[33] = TextDecoder13.unmask("", (byte) 54, 67);
                        labels[34] = TextDecoder07.reveal("", (byte) 54, 69);
                        labels[35] = TextDecoder14.reveal("", (byte) 54, 69);
                        labels[36] = ChannelStringDecoder.reveal("", (byte) 54, 69);
                        labels[37] = TextDecoder27.reveal("", (byte) 54, 69);
                        labels[38] = TextDecoder10.decrypt("", (byte) 54, 66);
                        labels[39] = EncodedStringTable24.decrypt("", (byte) 54, 66);
                        labels[40] = TextCipher.unmask("", (byte) 54, 67);
                        labels[41] = DescriptorCipher.decrypt("", (byte) 54, 66);
                        labels[42] = TextCipher.unmask("", (byte) 54, 67);
                        labels[43] = TextDecoder13.restore("", (byte) 54, 70);
                        labels[44] = TextDecoder18.unmask("", (byte) 54, 67);
                        labels[45] = TextDecoder27.restore("", (byte) 54, 70);
                        labels[46] = TextDecoder10.reveal("", (byte) 54, 69);
                        labels[47] = TextDecoder04.decrypt("", (byte) 54, 66);
                        labels[48] = TextDecoder.decode("", (byte) 54, 65);
                        labels[49] = TextDecoder25.decrypt("", (byte) 54, 66);
                        labels[50] = DescriptorCipher.restore("", (byte) 54, 70);
                        labels[51] = DescriptorCipher.unmask("", (byte) 54, 67);
                        labels[52] = TextDecoder17.decode("", (byte) 54, 65);
                        labels[53] = TextDecoder18.unscramble("", (byte) 54, 68);
                        labels[54] = TextDecoder02.decode("", (byte) 54, 65);
                        labels[55] = TextDecoder16.reveal("", (byte) 54, 69);
                        labels[56] = TextDecoder21.decode("", (byte) 54, 65);
                        labels[57] = TextDecoder28.decrypt("", (byte) 54, 66);
                        labels[58] = TextDecoder16.restore("", (byte) 54, 70);
                        labels[59] = ChannelStringDecoder.restore("", (byte) 54, 70);
                        labels[60] = TextDecoder12.restore("", (byte) 54, 70);
                        labels[61] = TextDecoder14.unmask("", (byte) 54, 67);
                        labels[62] = TextDecoder16.reveal("", (byte) 54, 69);
                        labels[63] = EncodedStringTable24.restore("", (byte) 54, 70);
                        labels[64] = TextDecoder10.unmask("", (byte) 54, 67);
                        labels[65] = TextDecoder07.restore("", (byte) 54, 70);
                        labels[66] = TextDecoder16.restore("", (byte) 54, 70);
                        labels[67] = TextDecoder25.unscramble("", (byte) 54, 68);
                        labels[68] = TextDecoder18.unscramble("", (byte) 54, 68);
                        labels[69] = TextDecoder09.reveal("", (byte) 54, 69);
                        labels[70] = TextDecoder19.unscramble("", (byte) 54, 68);
                        labels[71] = TextDecoder20.decode("", (byte) 54, 65);
                        labels[72] = ChannelStringDecoder.decrypt("", (byte) 54, 66);
                        labels[73] = TextDecoder.decode("", (byte) 54, 65);
                        labels[74] = TextDecoder11.unmask("", (byte) 54, 67);
                        labels[75] = TextDecoder27.unmask("", (byte) 54, 67);
                        labels[76] = TextDecoder08.decrypt("", (byte) 54, 66);
                        labels[77] = TextDecoder15.reveal("", (byte) 54, 69);
                        labels[78] = TextDecoder13.unscramble("", (byte) 54, 68);
                        labels[79] = TextDecoder28.unmask("", (byte) 54, 67);
                        labels[80] = TextDecoder27.decode("", (byte) 54, 65);
                        labels[81] = TextDecoder18.decode("", (byte) 54, 65);
                        labels[82] = TextDecoder15.unscramble("", (byte) 54, 68);
                        labels[83] = DescriptorCipher.restore("", (byte) 54, 70);
                        labels[84] = TextDecoder21.unmask("", (byte) 54, 67);
                        labels[85] = TextDecoder25.decrypt("", (byte) 54, 66);
                        labels[86] = TextDecoder08.restore("", (byte) 54, 70);
                        labels[87] = TextDecoder01.decrypt("", (byte) 54, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }

            }
        } catch (Throwable t) {throw rethrow$(t);}
    }

}
