package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

    private static int tableFlags = Integer.reverse(0);
    private static int verifiedFlagB;
    private static long encodedKey;
    private static String[] valueNames;
    private static long counter;
    private static int pending;


    // Derives a DES key from the encoded constant, sets up the cipher and fills the value table.
    private static void initTables() {
        try {
            encodedKey = 284973775957737004L;
            long key = encodedKey ^ 0x156dcbd595944166L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        valueNames[0] = MessageBundleM.D("", (byte) 104, 68);
                        valueNames[1] = StringDecoderI.F("", (byte) 104, 70);
                        valueNames[2] = BootstrapErrorMessageDecryptor.A("", (byte) 104, 65);
                        valueNames[3] = BootstrapErrorMessageDecryptor.D("", (byte) 104, 68);
                        valueNames[4] = StringDecoder13.B("", (byte) 104, 66);
                        valueNames[5] = ErrorMessageDecoder2.D("", (byte) 104, 68);
                        valueNames[6] = ClassStringsA.A("", (byte) 104, 65);
                        valueNames[7] = ChannelTableDecoderB.E("", (byte) 104, 69);
                        valueNames[8] = ByteStringDecoder.B("", (byte) 104, 66);
                        valueNames[9] = LoginTextDecoder.E("", (byte) 104, 69);
                        valueNames[10] = StringDecoderE.F("", (byte) 104, 70);
                        valueNames[11] = StringDecoder13.B("", (byte) 104, 66);
                        valueNames[12] = StringDecoder13.F("", (byte) 104, 70);
                        valueNames[13] = ErrorMessages.F("", (byte) 104, 70);
                        valueNames[14] = CipherErrorDecoder.B("", (byte) 104, 66);
                        valueNames[15] = ErrorStringsA.D("", (byte) 104, 68);
                        valueNames[16] = ChannelTableDecoderD.A("", (byte) 104, 65);
                        valueNames[17] = StringDecoderE.B("", (byte) 104, 66);
                        valueNames[18] = ChannelTableDecoderA.D("", (byte) 104, 68);
                        valueNames[19] = DecryptErrorMessageDecryptor.B("", (byte) 104, 66);
                        valueNames[20] = StringDecoderNine.A("", (byte) 104, 65);
                        valueNames[21] = StringDecoderB.E("", (byte) 104, 69);
                        valueNames[22] = ByteStringDecoder.B("", (byte) 104, 66);
                        valueNames[23] = ByteDecoder.C("", (byte) 104, 67);
                        valueNames[24] = ChannelTableDecoderH.F("", (byte) 104, 70);
                        valueNames[25] = ChannelTableDecoderD.B("", (byte) 104, 66);
                        valueNames[26] = ClassStringsA.C("", (byte) 104, 67);
                        valueNames[27] = ErrorStringsA.D("", (byte) 104, 68);
                        valueNames[28] = StringDecoderI.D("", (byte) 104, 68);
                        valueNames[29] = StringCodec2.F("", (byte) 104, 70);
                        valueNames[30] = ChannelTableDecoderA.F("", (byte) 104, 70);
                        valueNames[31] = StringDecoder13.D("", (byte) 104, 68);
                        valueNames[32] = StringDecoderA.E("", (byte) 104, 69);
                        valueNames[33] = ErrorStringsA.E("", (byte) 104, 69);
                        valueNames[34] = BootstrapErrorMessageDecryptor.F("", (byte) 104, 70);
                        valueNames[35] = LoginTextDecoder.B("", (byte) 104, 66);
                        valueNames[36] = MessageBundleM.C("", (byte) 104, 67);
                        valueNames[37] = ErrorMessageDecoder2.E("", (byte) 104, 69);
                        valueNames[38] = ChannelTableDecoderD.C("", (byte) 104, 67);
                        valueNames[39] = DescriptorStringDecoder.C("", (byte) 104, 67);
                        valueNames[40] = CipherErrorDecoder.F("", (byte) 104, 70);
                        valueNames[41] = MessageBundleM.D("", (byte) 104, 68);
                        valueNames[42] = ChannelTableDecoderC.E("", (byte) 104, 69);
                        valueNames[43] = BootstrapErrorMessageDecryptor.F("", (byte) 104, 70);
                        valueNames[44] = DecryptErrorMessageDecryptor.A("", (byte) 104, 65);
                        valueNames[45] = StringDecoderE.E("", (byte) 104, 69);
                        valueNames[46] = ByteStringDecoder.C("", (byte) 104, 67);
                        valueNames[47] = ClassStringsA.E("", (byte) 104, 69);
                        valueNames[48] = ClassStringsA.E("", (byte) 104, 69);
                        valueNames[49] = StringDecoder13.D("", (byte) 104, 68);
                        valueNames[50] = ChannelTableDecoderD.F("", (byte) 104, 70);
                        valueNames[51] = StringDecoderA.C("", (byte) 104, 67);
                        valueNames[52] = StringDecoderNine.D("", (byte) 104, 68);
                        valueNames[53] = ByteDecoder.A("", (byte) 104, 65);
                        valueNames[54] = ByteDecoder.E("", (byte) 104, 69);
                        valueNames[55] = ChannelTableDecoderB.E("", (byte) 104, 69);
                        valueNames[56] = ByteStringDecoder.A("", (byte) 104, 65);
                        valueNames[57] = ErrorMessages.C("", (byte) 104, 67);
                        valueNames[58] = DescriptorStringDecoder.A("", (byte) 104, 65);
                        valueNames[59] = ClassStringsA.F("", (byte) 104, 70);
                        valueNames[60] = BootstrapErrorMessageDecoder.D("", (byte) 104, 68);
                        valueNames[61] = DescriptorStringDecoder.A("", (byte) 104, 65);
                        valueNames[62] = DescriptorStringDecoder.A("", (byte) 104, 65);
                        valueNames[63] = StringDecoder13.D("", (byte) 104, 68);
                        valueNames[64] = StringDecoderE.F("", (byte) 104, 70);
                        valueNames[65] = ErrorMessageDecoder2.C("", (byte) 104, 67);
                        valueNames[66] = ChannelTableDecoderH.E("", (byte) 104, 69);
                        valueNames[67] = ErrorMessageDecoder.D("", (byte) 104, 68);
                        valueNames[68] = LoginTextDecoder.C("", (byte) 104, 67);
                        valueNames[69] = ClassStringsA.F("", (byte) 104, 70);
                        valueNames[70] = StringDecoder13.E("", (byte) 104, 69);
                        valueNames[71] = ChannelTableDecoderG.A("", (byte) 104, 65);
                        valueNames[72] = ErrorMessageDecoder2.B("", (byte) 104, 66);
                        valueNames[73] = StringDecoder13.B("", (byte) 104, 66);
                        valueNames[74] = StringDecoder09.E("", (byte) 104, 69);
                        valueNames[75] = ChannelTableDecoderD.A("", (byte) 104, 65);
                        valueNames[76] = ChannelTableDecoderD.E("", (byte) 104, 69);
                        valueNames[77] = StringDecoderNine.E("", (byte) 104, 69);
                        valueNames[78] = StringDecoder.A("", (byte) 104, 65);
                        valueNames[79] = ChannelTableDecoderD.B("", (byte) 104, 66);
                        valueNames[80] = ChannelTableDecoderG.E("", (byte) 104, 69);
                        valueNames[81] = ChannelTableDecoderG.A("", (byte) 104, 65);
                        valueNames[82] = StringDecoderE.A("", (byte) 104, 65);
                        valueNames[83] = ClassStringsA.E("", (byte) 104, 69);
                        valueNames[84] = LoginTextDecoder.F("", (byte) 104, 70);
                        valueNames[85] = ChannelTableDecoderA.E("", (byte) 104, 69);
                        valueNames[86] = ChannelTableDecoderC.E("", (byte) 104, 69);
                        valueNames[87] = LoginTextDecoder.A("", (byte) 104, 65);
                        valueNames[88] = ChannelTableDecoderC.A("", (byte) 104, 65);
                        valueNames[89] = ChannelTableDecoderD.D("", (byte) 104, 68);
                        valueNames[90] = DescriptorStringDecoder.D("", (byte) 104, 68);
                        valueNames[91] = ChannelTableDecoderA.E("", (byte) 104, 69);
                        valueNames[92] = StringCodec2.B("", (byte) 104, 66);
                        valueNames[93] = ChannelTableDecoderA.C("", (byte) 104, 67);
                        valueNames[94] = ChannelTableDecoderB.B("", (byte) 104, 66);
                        break;
                    }
                    case 1: {
                        valueNames[0] = ChannelTableDecoderB.B("", (byte) 104, 66);
                        valueNames[1] = ClassStringsA.E("", (byte) 104, 69);
                        valueNames[2] = ChannelTableDecoderH.F("", (byte) 104, 70);
                        valueNames[3] = StringDecoder09.C("", (byte) 104, 67);
                        valueNames[4] = LoginTextDecoder.C("", (byte) 104, 67);
                        valueNames[5] = ChannelTableDecoderD.B("", (byte) 104, 66);
                        valueNames[6] = CipherErrorDecoder.C("", (byte) 104, 67);
                        valueNames[7] = MessageBundleM.C("", (byte) 104, 67);
                        valueNames[8] = StringDecoder.E("", (byte) 104, 69);
                        valueNames[9] = StringCodec2.C("", (byte) 104, 67);
                        valueNames[10] = StringDecoder09.B("", (byte) 104, 66);
                        valueNames[11] = StringDecoderI.C("", (byte) 104, 67);
                        valueNames[12] = StringDecoderA.F("", (byte) 104, 70);
                        valueNames[13] = BootstrapErrorMessageDecryptor.A("", (byte) 104, 65);
                        valueNames[14] = StringDecoderA.F("", (byte) 104, 70);
                        valueNames[15] = ErrorStringsA.D("", (byte) 104, 68);
                        valueNames[16] = DecryptErrorMessageDecryptor.F("", (byte) 104, 70);
                        valueNames[17] = DescriptorStringDecoder.C("", (byte) 104, 67);
                        valueNames[18] = StringDecoderB.E("", (byte) 104, 69);
                        valueNames[19] = ChannelTableDecoderB.E("", (byte) 104, 69);
                        valueNames[20] = ChannelTableDecoderA.E("", (byte) 104, 69);
                        valueNames[21] = StringDecoderI.B("", (byte) 104, 66);
                        valueNames[22] = ErrorMessageDecoder.B("", (byte) 104, 66);
                        valueNames[23] = ChannelTableDecoderH.A("", (byte) 104, 65);
                        valueNames[24] = ChannelTableDecoderB.C("", (byte) 104, 67);
                        valueNames[25] = LoginTextDecoder.B("", (byte) 104, 66);
                        valueNames[26] = ChannelTableDecoderD.C("", (byte) 104, 67);
                        valueNames[27] = ErrorMessageDecoder.B("", (byte) 104, 66);
                        valueNames[28] = ChannelTableDecoderD.D("", (byte) 104, 68);
                        valueNames[29] = ChannelTableDecoderH.D("", (byte) 104, 68);
                        valueNames[30] = ClassStringsA.B("", (byte) 104, 66);
                        valueNames[31] = StringDecoderI.B("", (byte) 104, 66);
                        valueNames[32] = ChannelTableDecoderA.D("", (byte) 104, 68);
                        valueNames[33] = DescriptorStringDecoder.E("", (byte) 104, 69);
                        valueNames[34] = ChannelTableDecoderD.C("", (byte) 104, 67);
                        valueNames[35] = BootstrapErrorMessageDecoder.D("", (byte) 104, 68);
                        valueNames[36] = StringDecoder09.B("", (byte) 104, 66);
                        valueNames[37] = StringCodec2.E("", (byte) 104, 69);
                        valueNames[38] = ChannelTableDecoderA.E("", (byte) 104, 69);
                        valueNames[39] = ErrorMessageDecoder.B("", (byte) 104, 66);
                        valueNames[40] = ChannelTableDecoderB.A("", (byte) 104, 65);
                        valueNames[41] = ChannelTableDecoderC.D("", (byte) 104, 68);
                        valueNames[42] = ByteStringDecoder.E("", (byte) 104, 69);
                        valueNames[43] = BootstrapErrorMessageDecoder.A("", (byte) 104, 65);
                        valueNames[44] = ByteDecoder.F("", (byte) 104, 70);
                        valueNames[45] = DecryptErrorMessageDecryptor.E("", (byte) 104, 69);
                        valueNames[46] = ChannelTableDecoderC.C("", (byte) 104, 67);
                        valueNames[47] = BootstrapErrorTextDecoder.D("", (byte) 104, 68);
                        valueNames[48] = StringCodec2.A("", (byte) 104, 65);
                        valueNames[49] = ChannelTableDecoderD.C("", (byte) 104, 67);
                        valueNames[50] = ClassStringsA.D("", (byte) 104, 68);
                        valueNames[51] = BootstrapErrorMessageDecoder.D("", (byte) 104, 68);
                        valueNames[52] = ChannelTableDecoderG.A("", (byte) 104, 65);
                        valueNames[53] = ErrorMessageDecoder2.F("", (byte) 104, 70);
                        valueNames[54] = ErrorMessages.E("", (byte) 104, 69);
                        valueNames[55] = BootstrapErrorMessageDecoder.F("", (byte) 104, 70);
                        valueNames[56] = LoginTextDecoder.B("", (byte) 104, 66);
                        valueNames[57] = StringDecoderI.C("", (byte) 104, 67);
                        valueNames[58] = ClassStringsA.A("", (byte) 104, 65);
                        valueNames[59] = StringDecoderB.E("", (byte) 104, 69);
                        valueNames[60] = ChannelTableDecoderH.A("", (byte) 104, 65);
                        valueNames[61] = BootstrapErrorTextDecoder.D("", (byte) 104, 68);
                        valueNames[62] = ChannelTableDecoderB.D("", (byte) 104, 68);
                        valueNames[63] = StringDecoder13.A("", (byte) 104, 65);
                        valueNames[64] = ErrorMessageDecoder2.C("", (byte) 104, 67);
                        valueNames[65] = StringDecoder09.D("", (byte) 104, 68);
                        valueNames[66] = CipherErrorDecoder.C("", (byte) 104, 67);
                        valueNames[67] = DescriptorStringDecoder.E("", (byte) 104, 69);
                        valueNames[68] = ChannelTableDecoderD.D("", (byte) 104, 68);
                        valueNames[69] = StringCodec2.D("", (byte) 104, 68);
                        valueNames[70] = StringDecoderNine.E("", (byte) 104, 69);
                        valueNames[71] = DecryptErrorMessageDecryptor.D("", (byte) 104, 68);
                        valueNames[72] = ErrorMessageDecoder.A("", (byte) 104, 65);
                        valueNames[73] = StringDecoderA.D("", (byte) 104, 68);
                        valueNames[74] = StringDecoderNine.E("", (byte) 104, 69);
                        valueNames[75] = ChannelTableDecoderA.E("", (byte) 104, 69);
                        valueNames[76] = StringDecoderNine.D("", (byte) 104, 68);
                        valueNames[77] = DecryptErrorMessageDecryptor.E("", (byte) 104, 69);
                        valueNames[78] = ErrorMessages.B("", (byte) 104, 66);
                        valueNames[79] = LoginTextDecoder.C("", (byte) 104, 67);
                        valueNames[80] = BootstrapErrorTextDecoder.F("", (byte) 104, 70);
                        valueNames[81] = StringDecoderB.C("", (byte) 104, 67);
                        valueNames[82] = StringDecoder13.A("", (byte) 104, 65);
                        valueNames[83] = StringDecoderNine.C("", (byte) 104, 67);
                        valueNames[84] = StringDecoderI.B("", (byte) 104, 66);
                        valueNames[85] = BootstrapErrorTextDecoder.B("", (byte) 104, 66);
                        valueNames[86] = StringDecoder.A("", (byte) 104, 65);
                        valueNames[87] = ChannelTableDecoderA.C("", (byte) 104, 67);
                        valueNames[88] = ChannelTableDecoderH.A("", (byte) 104, 65);
                        valueNames[89] = ChannelTableDecoderG.A("", (byte) 104, 65);
                        valueNames[90] = ChannelTableDecoderA.A("", (byte) 104, 65);
                        valueNames[91] = StringDecoderA.C("", (byte) 104, 67);
                        valueNames[92] = StringDecoderI.A("", (byte) 104, 65);
                        valueNames[93] = DescriptorStringDecoder.A("", (byte) 104, 65);
                        valueNames[94] = StringDecoderB.D("", (byte) 104, 68);
                        break;
                    }
                    case 2: {
                        valueNames[0] = StringDecoder09.F("", (byte) 104, 70);
                        break;
                    }
                    case 4: {
                        valueNames[0] = ErrorStringsA.D("", (byte) 104, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw Account.rethrow(throwable);
        }
    }
}
