package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteLinks {
    private static String[] encryptedStrings;
    private static long seedBits;
    private static long lastValue;
    private static long counter;
    private static long keySeed;

    private static void initDecryptedStrings() {
        try {
            keySeed = -8916214460782601061L;
            int i = 1;
            long keyLong = keySeed ^ 0x72913ff1c6dfde26L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Split the 64-bit key into 8 bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (keyLong << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int idx = 0;
            while (idx < i) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = ErrorStrings.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[1] = MessageDecoder.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[2] = StringDecoderD.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[3] = StringDecoder10.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[4] = StringDecoderH.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[5] = StringDecoder7.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[6] = StringDecoder3.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[7] = ConcatDecoder.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[8] = StringDecoder72.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[9] = StringDecoder72.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[10] = StringDecoder13.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[11] = StringDecoder63.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[12] = StringDecoder10.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[13] = ConcatDecoder.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[14] = StringDecoder72.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[15] = StringDecoderH.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[16] = StringDecryptor7.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[17] = CipherErrorStrings.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[18] = StringDecoder7.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[19] = StringDecoder11.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[20] = MessageDecoder.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[21] = StringDecoder2.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[22] = MessageDecoder.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[23] = StringDecoder8.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[24] = StringDecoder102.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[25] = StringCipherC.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[26] = StringDecoder8.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[27] = StringDecoder7.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[28] = DescriptorDecoder.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[29] = ErrorStrings.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[30] = CipherErrorStrings.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[31] = StringDecryptor7.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[32] = StringDecoder132.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[33] = StringDecoder14.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[34] = StringDecoder62.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[35] = StringDecoder8.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[36] = ConcatDecoder.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[37] = StringDecoder3.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[38] = StringDecoder11.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[39] = StringDecoder62.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[40] = StringDecoder8.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[41] = StringDecoder102.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[42] = DescriptorDecoder.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[43] = StringDecoder10.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[44] = StringDecoderH.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[45] = StringDecoderH.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[46] = StringDecoder13.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[47] = ConcatDecoder.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[48] = StringDecoder52.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[49] = StringDecoder5.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[50] = StringDecoder6.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[51] = StringDecoder7.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[52] = StringDecoder72.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[53] = StringDecoder5.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[54] = StringDecoder62.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[55] = StringDecoder2.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[56] = StringDecoder11.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[57] = StringDecoder72.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[58] = ErrorStrings.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[59] = StringDecoder72.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[60] = StringDecoder14.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[61] = StringDecoder7.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[62] = StringDecoder14.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[63] = StringDecoder7.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[64] = StringDecoder63.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[65] = StringDecryptor7.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[66] = StringDecoder102.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[67] = DescriptorDecoder.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[68] = StringDecoder14.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[69] = StringDecoderB.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[70] = StringDecoder13.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[71] = MessageDecoder.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[72] = StringDecoder6.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[73] = StringDecoder10.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[74] = CipherErrorStrings.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[75] = StringDecoderH.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[76] = StringDecoderB.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[77] = StringDecoder102.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[78] = StringDecoder102.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[79] = StringDecoder6.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[80] = ErrorStrings.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[81] = StringDecoder14.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[82] = StringDecoder2.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[83] = StringDecoderI.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[84] = StringDecoder11.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[85] = StringDecoder72.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[86] = StringDecoder5.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[87] = StringDecoder63.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[88] = StringDecoderH.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[89] = StringDecoder132.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[90] = StringDecoder2.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[91] = DescriptorDecoder.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[92] = MessageDecoder.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[93] = StringDecoder52.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[94] = CipherErrorStrings.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[95] = StringDecoder2.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[96] = StringDecoder72.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[97] = StringDecoder14.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[98] = StringDecoder62.unmask(
                                "",
                                (byte) 102, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder8.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[1] = StringDecoder3.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[2] = CipherErrorStrings.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[4] = StringDecoderM.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[5] = StringDecryptor7.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[6] = StringDecoder3.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[7] = StringDecoder8.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[8] = StringDecoderB.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[9] = StringDecoder6.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[10] = StringDecoder102.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[11] = StringDecoder6.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[12] = StringDecoder102.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[13] = StringCipherC.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[14] = StringCipherC.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[15] = StringDecoder11.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[16] = StringDecoder6.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[17] = StringDecoder8.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[18] = ErrorStrings.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[19] = StringDecoder13.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[20] = StringDecoder52.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[21] = StringDecoder12.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[22] = StringDecoder62.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[23] = StringDecoder72.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[24] = DescriptorDecoder.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[25] = StringDecoder11.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[26] = ErrorStrings.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[27] = StringDecoder10.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[28] = StringDecoder132.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[29] = StringDecoder7.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[30] = ErrorStrings.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[31] = StringDecoder132.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[32] = StringDecoder62.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[33] = StringDecoderB.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[34] = ErrorStrings.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[35] = StringDecoderAlpha.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[36] = StringCipherC.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[37] = StringDecoder102.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[38] = StringDecoder5.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[39] = MessageDecoder.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[40] = StringDecoder11.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[41] = StringDecoderI.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[42] = CipherErrorStrings.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[43] = StringDecoderM.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[44] = StringDecryptor7.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[45] = ConcatDecoder.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[46] = ErrorStrings.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[47] = StringDecoder8.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[48] = ErrorStrings.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[49] = StringDecoder8.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[50] = StringDecoderI.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[51] = StringDecoder8.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[52] = StringDecoder63.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[53] = StringDecoderI.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[54] = StringDecoder13.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[55] = StringDecoder52.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[56] = StringDecoder52.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[57] = StringDecoderM.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[58] = StringDecoder72.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[59] = StringDecoder3.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[60] = StringDecoder7.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[61] = MessageDecoder.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[62] = StringDecoder7.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[63] = StringDecoder72.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[64] = CipherErrorStrings.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[65] = StringDecoder5.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[66] = StringDecoder14.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[67] = StringDecoder8.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[68] = ConcatDecoder.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[69] = StringDecoder52.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[70] = StringDecoder102.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[71] = StringDecoder7.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[72] = StringDecoderAlpha.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[73] = StringDecoder3.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[74] = StringDecoder62.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[75] = MessageDecoder.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[76] = StringDecoder102.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[77] = StringDecoderAlpha.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[78] = StringDecoder72.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[79] = StringDecoder5.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[80] = StringDecoderH.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[81] = ConcatDecoder.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[82] = StringDecoderD.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[83] = StringDecoderI.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[84] = StringDecoder72.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[85] = StringDecoder52.unmask(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[86] = StringDecoderD.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[87] = StringDecoderD.decode(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[88] = StringDecoderB.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[89] = StringDecoder72.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[90] = StringDecoder3.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[91] = StringDecoderD.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[92] = StringDecoder62.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[93] = StringDecryptor7.unscramble(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[94] = StringDecoder2.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[95] = StringDecoder10.decrypt(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[96] = StringDecoderH.restore(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[97] = StringDecoder102.reveal(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[98] = StringDecoder2.decode(
                                "",
                                (byte) 102, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder132.decode(
                                "",
                                (byte) 102, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoderI.unscramble(
                                "",
                                (byte) 102, 68);
                        break;
                    default:
                        break;
                }
                idx++;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }
}
