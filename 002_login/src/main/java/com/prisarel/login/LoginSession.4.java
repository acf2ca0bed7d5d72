package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginSession {
    private static int errorIndexB;
    private static int zeroBits = Integer.reverse(0);
    private static int mask;
    private static long keySeed;
    private static String[] decodedStrings;
    private static long counter2;

    private static void initStrings() {
        try {
            keySeed = 887841066870234309L;
            long keyPart = keySeed ^ 0x892EFF724AD5D6E6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // 8-byte key taken from the seed, most significant byte first
            byte[] keyBytes = new byte[8];
            byte[] iv = new byte[8];
            keyBytes[0] = (byte) (keyPart >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyPart << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(iv));

            int max = 1;
            for (int i = 0; i < max; i++) {
                int index = i;
                switch (index) {
                    case 0:
                        decodedStrings[0] = TextDecoder14.decodeDelta("", (byte) 66, 68);
                        decodedStrings[1] = TextDecoder19.decodeZeta("", (byte) 66, 70);
                        decodedStrings[2] = TextDecoder12.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[3] = TextDecoder16.decodeGamma("", (byte) 66, 67);
                        decodedStrings[4] = LabelCipher.decodeZeta("", (byte) 66, 70);
                        decodedStrings[5] = TextDecoder07.decodeZeta("", (byte) 66, 70);
                        decodedStrings[6] = EncodedStringTable24.decodeBeta("", (byte) 66, 66);
                        decodedStrings[7] = TextDecoder19.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[8] = TextDecoder14.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[9] = TextDecoder27.decodeDelta("", (byte) 66, 68);
                        decodedStrings[10] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[11] = TextDecoder22.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[12] = TextDecoder17.decodeGamma("", (byte) 66, 67);
                        decodedStrings[13] = LabelCipher.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[14] = TextDecoder03.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[15] = TextDecoder03.decodeBeta("", (byte) 66, 66);
                        decodedStrings[16] = TextDecoder25.decodeGamma("", (byte) 66, 67);
                        decodedStrings[17] = TextDecoder16.decodeBeta("", (byte) 66, 66);
                        decodedStrings[18] = TextDecoder10.decodeDelta("", (byte) 66, 68);
                        decodedStrings[19] = TextDecoder17.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[20] = TextCipher.decodeZeta("", (byte) 66, 70);
                        decodedStrings[21] = TextDecoder18.decodeZeta("", (byte) 66, 70);
                        decodedStrings[22] = DescriptorCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[23] = TextDecoder04.decodeDelta("", (byte) 66, 68);
                        decodedStrings[24] = TextDecoder21.decodeDelta("", (byte) 66, 68);
                        decodedStrings[25] = TextDecoder12.decodeGamma("", (byte) 66, 67);
                        decodedStrings[26] = LabelCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[27] = ChannelStringDecoder.decodeZeta("", (byte) 66, 70);
                        decodedStrings[28] = ChannelStringDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[29] = TextDecoder07.decodeZeta("", (byte) 66, 70);
                        decodedStrings[30] = TextDecoder04.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[31] = TextDecoder01.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[32] = ChannelStringDecoder.decodeDelta("", (byte) 66, 68);
                        decodedStrings[33] = TextDecoder21.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[34] = TextDecoder27.decodeBeta("", (byte) 66, 66);
                        decodedStrings[35] = TextDecoder01.decodeDelta("", (byte) 66, 68);
                        decodedStrings[36] = TextDecoder09.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[37] = TextDecoder18.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[38] = TextCipher.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[39] = TextDecoder15.decodeDelta("", (byte) 66, 68);
                        decodedStrings[40] = LabelCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[41] = TextDecoder26.decodeDelta("", (byte) 66, 68);
                        decodedStrings[42] = TextDecoder28.decodeZeta("", (byte) 66, 70);
                        decodedStrings[43] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[44] = TextDecoder26.decodeZeta("", (byte) 66, 70);
                        decodedStrings[45] = TextDecoder25.decodeZeta("", (byte) 66, 70);
                        decodedStrings[46] = TextDecoder05.decodeBeta("", (byte) 66, 66);
                        decodedStrings[47] = TextDecoder25.decodeBeta("", (byte) 66, 66);
                        decodedStrings[48] = TextDecoder03.decodeGamma("", (byte) 66, 67);
                        decodedStrings[49] = TextDecoder15.decodeGamma("", (byte) 66, 67);
                        decodedStrings[50] = TextDecoder.decodeZeta("", (byte) 66, 70);
                        decodedStrings[51] = TextDecoder02.decodeGamma("", (byte) 66, 67);
                        decodedStrings[52] = ChannelStringDecoder.decodeBeta("", (byte) 66, 66);
                        decodedStrings[53] = DescriptorCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[54] = TextDecoder22.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[55] = TextDecoder04.decodeGamma("", (byte) 66, 67);
                        decodedStrings[56] = TextDecoder21.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[57] = TextDecoder12.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[58] = TextDecoder04.decodeDelta("", (byte) 66, 68);
                        decodedStrings[59] = TextDecoder25.decodeGamma("", (byte) 66, 67);
                        decodedStrings[60] = TextDecoder22.decodeZeta("", (byte) 66, 70);
                        decodedStrings[61] = TextDecoder03.decodeBeta("", (byte) 66, 66);
                        decodedStrings[62] = LabelCipher.decodeZeta("", (byte) 66, 70);
                        decodedStrings[63] = EncodedStringTable24.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[64] = TextDecoder15.decodeGamma("", (byte) 66, 67);
                        decodedStrings[65] = TextDecoder27.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[66] = TextDecoder02.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[67] = TextDecoder18.decodeBeta("", (byte) 66, 66);
                        decodedStrings[68] = TextDecoder09.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[69] = TextDecoder16.decodeDelta("", (byte) 66, 68);
                        decodedStrings[70] = TextDecoder16.decodeGamma("", (byte) 66, 67);
                        decodedStrings[71] = TextDecoder15.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[72] = TextDecoder.decodeDelta("", (byte) 66, 68);
                        decodedStrings[73] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[74] = TextDecoder17.decodeDelta("", (byte) 66, 68);
                        decodedStrings[75] = TextDecoder10.decodeZeta("", (byte) 66, 70);
                        decodedStrings[76] = TextDecoder09.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[77] = TextDecoder04.decodeGamma("", (byte) 66, 67);
                        decodedStrings[78] = TextDecoder14.decodeGamma("", (byte) 66, 67);
                        decodedStrings[79] = ChannelStringDecoder.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[80] = TextDecoder18.decodeZeta("", (byte) 66, 70);
                        decodedStrings[81] = TextDecoder28.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[82] = TextDecoder16.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[83] = TextDecoder09.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[84] = TextDecoder21.decodeBeta("", (byte) 66, 66);
                        decodedStrings[85] = TextDecoder12.decodeDelta("", (byte) 66, 68);
                        decodedStrings[86] = TextDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[87] = TextDecoder02.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[88] = TextDecoder25.decodeZeta("", (byte) 66, 70);
                        decodedStrings[89] = TextDecoder14.decodeZeta("", (byte) 66, 70);
                        decodedStrings[90] = TextDecoder27.decodeDelta("", (byte) 66, 68);
                        decodedStrings[91] = TextDecoder05.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[92] = TextDecoder19.decodeBeta("", (byte) 66, 66);
                        decodedStrings[93] = TextDecoder10.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[94] = TextDecoder17.decodeEpsilon("", (byte) 66, 69);
                        break;
                    case 1:
                        decodedStrings[0] = TextDecoder12.decodeZeta("", (byte) 66, 70);
                        decodedStrings[1] = TextDecoder.decodeBeta("", (byte) 66, 66);
                        decodedStrings[2] = TextDecoder15.decodeDelta("", (byte) 66, 68);
                        decodedStrings[3] = TextDecoder03.decodeBeta("", (byte) 66, 66);
                        decodedStrings[4] = DescriptorCipher.decodeGamma("", (byte) 66, 67);
                        decodedStrings[5] = TextDecoder09.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[6] = TextDecoder04.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[7] = TextDecoder27.decodeGamma("", (byte) 66, 67);
                        decodedStrings[8] = TextDecoder16.decodeZeta("", (byte) 66, 70);
                        decodedStrings[9] = TextDecoder19.decodeZeta("", (byte) 66, 70);
                        decodedStrings[10] = TextDecoder14.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[11] = TextDecoder01.decodeBeta("", (byte) 66, 66);
                        decodedStrings[12] = TextDecoder05.decodeGamma("", (byte) 66, 67);
                        decodedStrings[13] = DescriptorCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[14] = TextDecoder03.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[15] = TextDecoder28.decodeZeta("", (byte) 66, 70);
                        decodedStrings[16] = TextDecoder17.decodeBeta("", (byte) 66, 66);
                        decodedStrings[17] = TextCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[18] = TextDecoder28.decodeDelta("", (byte) 66, 68);
                        decodedStrings[19] = TextDecoder02.decodeGamma("", (byte) 66, 67);
                        decodedStrings[20] = TextDecoder10.decodeDelta("", (byte) 66, 68);
                        decodedStrings[21] = TextDecoder27.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[22] = TextDecoder27.decodeBeta("", (byte) 66, 66);
                        decodedStrings[23] = TextDecoder05.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[24] = EncodedStringTable24.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[25] = TextDecoder26.decodeDelta("", (byte) 66, 68);
                        decodedStrings[26] = TextDecoder11.decodeDelta("", (byte) 66, 68);
                        decodedStrings[27] = TextDecoder25.decodeGamma("", (byte) 66, 67);
                        decodedStrings[28] = TextDecoder18.decodeGamma("", (byte) 66, 67);
                        decodedStrings[29] = TextDecoder26.decodeBeta("", (byte) 66, 66);
                        decodedStrings[30] = TextDecoder10.decodeBeta("", (byte) 66, 66);
                        decodedStrings[31] = TextDecoder13.decodeBeta("", (byte) 66, 66);
                        decodedStrings[32] = ChannelStringDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[33] = TextDecoder13.decodeBeta("", (byte) 66, 66);
                        decodedStrings[34] = TextDecoder04.decodeGamma("", (byte) 66, 67);
                        decodedStrings[35] = TextDecoder19.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[36] = TextCipher.decodeBeta("", (byte) 66, 66);
                        decodedStrings[37] = TextDecoder17.decodeZeta("", (byte) 66, 70);
                        decodedStrings[38] = TextDecoder13.decodeGamma("", (byte) 66, 67);
                        decodedStrings[39] = TextDecoder11.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[40] = TextDecoder19.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[41] = LabelCipher.decodeGamma("", (byte) 66, 67);
                        decodedStrings[42] = TextDecoder26.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[43] = TextDecoder21.decodeZeta("", (byte) 66, 70);
                        decodedStrings[44] = TextDecoder13.decodeZeta("", (byte) 66, 70);
                        decodedStrings[45] = TextDecoder21.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[46] = TextDecoder21.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[47] = TextDecoder22.decodeZeta("", (byte) 66, 70);
                        decodedStrings[48] = TextDecoder01.decodeGamma("", (byte) 66, 67);
                        decodedStrings[49] = TextDecoder13.decodeBeta("", (byte) 66, 66);
                        decodedStrings[50] = TextDecoder15.decodeZeta("", (byte) 66, 70);
                        decodedStrings[51] = TextDecoder14.decodeDelta("", (byte) 66, 68);
                        decodedStrings[52] = TextDecoder12.decodeBeta("", (byte) 66, 66);
                        decodedStrings[53] = TextDecoder02.decodeGamma("", (byte) 66, 67);
                        decodedStrings[54] = TextDecoder07.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[55] = EncodedStringTable24.decodeBeta("", (byte) 66, 66);
                        decodedStrings[56] = TextDecoder12.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[57] = TextDecoder17.decodeGamma("", (byte) 66, 67);
                        decodedStrings[58] = TextDecoder28.decodeBeta("", (byte) 66, 66);
                        decodedStrings[59] = TextDecoder19.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[60] = TextDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[61] = TextDecoder02.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[62] = TextDecoder14.decodeGamma("", (byte) 66, 67);
                        decodedStrings[63] = TextDecoder04.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[64] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[65] = TextDecoder07.decodeBeta("", (byte) 66, 66);
                        decodedStrings[66] = TextDecoder05.decodeGamma("", (byte) 66, 67);
                        decodedStrings[67] = LabelCipher.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[68] = TextDecoder18.decodeBeta("", (byte) 66, 66);
                        decodedStrings[69] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[70] = TextDecoder22.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[71] = TextDecoder13.decodeZeta("", (byte) 66, 70);
                        decodedStrings[72] = TextDecoder11.decodeBeta("", (byte) 66, 66);
                        decodedStrings[73] = TextDecoder18.decodeBeta("", (byte) 66, 66);
                        decodedStrings[74] = TextDecoder15.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[75] = TextDecoder22.decodeGamma("", (byte) 66, 67);
                        decodedStrings[76] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[77] = TextDecoder26.decodeGamma("", (byte) 66, 67);
                        decodedStrings[78] = TextDecoder15.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[79] = TextDecoder02.decodeZeta("", (byte) 66, 70);
                        decodedStrings[80] = TextDecoder06.decodeDelta("", (byte) 66, 68);
                        decodedStrings[81] = ChannelStringDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[82] = TextDecoder03.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[83] = TextDecoder25.decodeDelta("", (byte) 66, 68);
                        decodedStrings[84] = TextDecoder07.decodeDelta("", (byte) 66, 68);
                        decodedStrings[85] = DescriptorCipher.decodeGamma("", (byte) 66, 67);
                        decodedStrings[86] = TextDecoder17.decodeZeta("", (byte) 66, 70);
                        decodedStrings[87] = TextDecoder01.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[88] = LabelCipher.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[89] = TextDecoder.decodeAlpha("", (byte) 66, 65);
                        decodedStrings[90] = TextDecoder17.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[91] = DescriptorCipher.decodeDelta("", (byte) 66, 68);
                        decodedStrings[92] = TextDecoder13.decodeDelta("", (byte) 66, 68);
                        decodedStrings[93] = TextDecoder28.decodeEpsilon("", (byte) 66, 69);
                        decodedStrings[94] = TextDecoder14.decodeAlpha("", (byte) 66, 65);
                        break;
                    case 2:
                        decodedStrings[0] = TextDecoder19.decodeAlpha("", (byte) 66, 65);
                        break;
                    case 4:
                        decodedStrings[0] = TextDecoder26.decodeAlpha("", (byte) 66, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
