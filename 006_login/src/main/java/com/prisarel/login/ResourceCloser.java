package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResourceCloser {

    private static Pattern pattern;
    private static long seedBytes;
    private static long keyBits;
    private static String[] decodedStrings2;

    private static long cipherKey;

    private static void initStrings() {
        try {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            cipherKey = 7227061302987472689L;
            long keyMask = 0x9af538861abe3655L;
            long randomKey = cipherKey ^ keyMask;

            cipher = Cipher.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));

            // Split the 64-bit key into 8 bytes, most significant first
            byte[] byteKeyData = new byte[8];
            byteKeyData[0] = (byte) (randomKey >>> 56);

            for (int i = 1; i < 8; i++)
                byteKeyData[i] = (byte) (randomKey << i * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(byteKeyData);
            javax.crypto.SecretKey key = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, key, iv);
            int stringCount = 1;

            for (int stringIndex = 0; stringIndex < stringCount; stringIndex++) {
                switch (stringIndex) {
                    case 0:
                        decodedStrings2[0] = MessageDecoder.C("", (byte) 13, 67);
                        decodedStrings2[1] = StringDecoder18.D("", (byte) 13, 68);
                        decodedStrings2[2] = ErrorMessagesC.B("", (byte) 13, 66);
                        decodedStrings2[3] = MessageDecoder.D("", (byte) 13, 68);
                        decodedStrings2[4] = StringBankSix.F("", (byte) 13, 70);
                        decodedStrings2[5] = ConcatTextDecoder.A("", (byte) 13, 65);
                        decodedStrings2[6] = StringBankSix.F("", (byte) 13, 70);
                        decodedStrings2[7] = MessageDecoder.B("", (byte) 13, 66);
                        decodedStrings2[8] = StringDecoder16.B("", (byte) 13, 66);
                        decodedStrings2[9] = MessageDecoder.C("", (byte) 13, 67);
                        decodedStrings2[10] = DescriptorDecoder.B("", (byte) 13, 66);
                        decodedStrings2[11] = CipherErrorDecoder.C("", (byte) 13, 67);
                        decodedStrings2[12] = ByteStringDecoder.E("", (byte) 13, 69);
                        decodedStrings2[13] = MessageTextDecoder13.B("", (byte) 13, 66);
                        decodedStrings2[14] = LoginStringDecoder.A("", (byte) 13, 65);
                        decodedStrings2[15] = DescriptorCodec.E("", (byte) 13, 69);
                        decodedStrings2[16] = MessageCatalog.D("", (byte) 13, 68);
                        decodedStrings2[17] = PortTextDecoder.E("", (byte) 13, 69);
                        decodedStrings2[18] = MessageCatalog.C("", (byte) 13, 67);
                        decodedStrings2[19] = MessageCatalog.A("", (byte) 13, 65);
                        decodedStrings2[20] = ConcatTextDecoder.C("", (byte) 13, 67);
                        decodedStrings2[21] = StringBankSix.B("", (byte) 13, 66);
                        decodedStrings2[22] = ConstantDecoderC.D("", (byte) 13, 68);
                        decodedStrings2[23] = ErrorMessages.A("", (byte) 13, 65);
                        decodedStrings2[24] = StringBankSix.F("", (byte) 13, 70);
                        decodedStrings2[25] = ConstantDecoderD.A("", (byte) 13, 65);
                        decodedStrings2[26] = PortTextDecoder.F("", (byte) 13, 70);
                        decodedStrings2[27] = ErrorMessages.D("", (byte) 13, 68);
                        decodedStrings2[28] = MessageTextDecoder17.F("", (byte) 13, 70);
                        decodedStrings2[29] = MessageTextDecoder9.E("", (byte) 13, 69);
                        decodedStrings2[30] = MessageFormatter.B("", (byte) 13, 66);
                        decodedStrings2[31] = ErrorMessagesC.B("", (byte) 13, 66);
                        decodedStrings2[32] = MessageCatalog.F("", (byte) 13, 70);
                        decodedStrings2[33] = ConstantDecoderC.E("", (byte) 13, 69);
                        decodedStrings2[34] = ConfigStringDecoder.A("", (byte) 13, 65);
                        decodedStrings2[35] = ConfigStringDecoder.C("", (byte) 13, 67);
                        decodedStrings2[36] = BootstrapTextDecoder.A("", (byte) 13, 65);
                        decodedStrings2[37] = CipherTextFactory.E("", (byte) 13, 69);
                        decodedStrings2[38] = ByteStringDecoder.A("", (byte) 13, 65);
                        decodedStrings2[39] = MessageTextDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[40] = DescriptorCodec.B("", (byte) 13, 66);
                        decodedStrings2[41] = ConfigStringDecoder.C("", (byte) 13, 67);
                        decodedStrings2[42] = PortTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[43] = StringDecoder18.A("", (byte) 13, 65);
                        decodedStrings2[44] = ByteStringDecoder.E("", (byte) 13, 69);
                        decodedStrings2[45] = ConstantDecoderE.A("", (byte) 13, 65);
                        decodedStrings2[46] = ErrorMessagesC.E("", (byte) 13, 69);
                        decodedStrings2[47] = ErrorMessagesB.D("", (byte) 13, 68);
                        decodedStrings2[48] = CipherErrorDecoder.C("", (byte) 13, 67);
                        decodedStrings2[49] = BootstrapTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[50] = CipherErrorDecoder.E("", (byte) 13, 69);
                        decodedStrings2[51] = ErrorMessages.B("", (byte) 13, 66);
                        decodedStrings2[52] = StringDecoder16.C("", (byte) 13, 67);
                        decodedStrings2[53] = DescriptorDecoder.F("", (byte) 13, 70);
                        decodedStrings2[54] = StringDecoder16.B("", (byte) 13, 66);
                        decodedStrings2[55] = ErrorMessagesB.C("", (byte) 13, 67);
                        decodedStrings2[56] = BootstrapTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[57] = MessageTextDecoder13.D("", (byte) 13, 68);
                        decodedStrings2[58] = StringDecoder18.D("", (byte) 13, 68);
                        decodedStrings2[59] = MessageTextDecoder7.C("", (byte) 13, 67);
                        decodedStrings2[60] = ErrorMessagesB.A("", (byte) 13, 65);
                        decodedStrings2[61] = MessageCatalog.A("", (byte) 13, 65);
                        decodedStrings2[62] = MessageTextDecoder17.F("", (byte) 13, 70);
                        decodedStrings2[63] = ErrorMessages.D("", (byte) 13, 68);
                        decodedStrings2[64] = ErrorMessagesB.B("", (byte) 13, 66);
                        decodedStrings2[65] = ExceptionTextDecoder.A("", (byte) 13, 65);
                        decodedStrings2[66] = ConstantDecoderD.F("", (byte) 13, 70);
                        decodedStrings2[67] = BootstrapTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[68] = StringDecoder18.D("", (byte) 13, 68);
                        decodedStrings2[69] = MessageDecoder.D("", (byte) 13, 68);
                        decodedStrings2[70] = ExceptionTextDecoder.F("", (byte) 13, 70);
                        decodedStrings2[71] = MessageCatalog.F("", (byte) 13, 70);
                        decodedStrings2[72] = MessageFormatter.E("", (byte) 13, 69);
                        decodedStrings2[73] = ErrorMessagesB.A("", (byte) 13, 65);
                        decodedStrings2[74] = CipherErrorDecoder.C("", (byte) 13, 67);
                        decodedStrings2[75] = DescriptorDecoder.C("", (byte) 13, 67);
                        decodedStrings2[76] = ConstantDecoderB.B("", (byte) 13, 66);
                        decodedStrings2[77] = CipherException.B("", (byte) 13, 66);
                        decodedStrings2[78] = ConstantDecoderE.E("", (byte) 13, 69);
                        decodedStrings2[79] = CipherException.D("", (byte) 13, 68);
                        decodedStrings2[80] = BootstrapTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[81] = StringBankSix.A("", (byte) 13, 65);
                        decodedStrings2[82] = MessageTextDecoder17.E("", (byte) 13, 69);
                        decodedStrings2[83] = CipherErrorDecoder.A("", (byte) 13, 65);
                        decodedStrings2[84] = LoginStringDecoder.A("", (byte) 13, 65);
                        decodedStrings2[85] = MessageTextDecoder4.A("", (byte) 13, 65);
                        decodedStrings2[86] = ByteStringDecoder.B("", (byte) 13, 66);
                        decodedStrings2[87] = ErrorMessagesB.A("", (byte) 13, 65);
                        decodedStrings2[88] = CipherTextFactory.D("", (byte) 13, 68);
                        decodedStrings2[89] = BootstrapTextDecoder.C("", (byte) 13, 67);
                        decodedStrings2[90] = MessageDecoder.A("", (byte) 13, 65);
                        decodedStrings2[91] = MessageTextDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[92] = CipherTextFactory.E("", (byte) 13, 69);
                        decodedStrings2[93] = MessageTextDecoder4.A("", (byte) 13, 65);
                        decodedStrings2[94] = StringDecoder18.F("", (byte) 13, 70);
                        decodedStrings2[95] = StringBankSix.A("", (byte) 13, 65);
                        decodedStrings2[96] = ConstantDecoderE.E("", (byte) 13, 69);
                        decodedStrings2[97] = ErrorMessages.C("", (byte) 13, 67);
                        decodedStrings2[98] = StringDecoder16.C("", (byte) 13, 67);
                        decodedStrings2[99] = MessageTextDecoder13.D("", (byte) 13, 68);
                        decodedStrings2[100] = ConstantDecoderD.F("", (byte) 13, 70);
                        decodedStrings2[101] = MessageDecoder.B("", (byte) 13, 66);
                        decodedStrings2[102] = CipherTextFactory.B("", (byte) 13, 66);
                        decodedStrings2[103] = ConstantDecoderC.B("", (byte) 13, 66);
                        decodedStrings2[104] = ErrorMessagesC.C("", (byte) 13, 67);
                        decodedStrings2[105] = StringDecoder16.F("", (byte) 13, 70);
                        decodedStrings2[106] = ConstantDecoderC.C("", (byte) 13, 67);
                        decodedStrings2[107] = MessageTextDecoder17.F("", (byte) 13, 70);
                        decodedStrings2[108] = MessageCatalog.E("", (byte) 13, 69);
                        decodedStrings2[109] = ByteStringDecoder.A("", (byte) 13, 65);
                        decodedStrings2[110] = ErrorMessages.B("", (byte) 13, 66);
                        decodedStrings2[111] = ConfigStringDecoder.B("", (byte) 13, 66);
                        break;
                    case 1:
                        decodedStrings2[0] = MessageTextDecoder4.E("", (byte) 13, 69);
                        decodedStrings2[1] = StringDecoder16.C("", (byte) 13, 67);
                        decodedStrings2[2] = MessageTextDecoder9.E("", (byte) 13, 69);
                        decodedStrings2[3] = ConstantDecoderE.C("", (byte) 13, 67);
                        decodedStrings2[4] = ConcatTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[5] = ExceptionTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[6] = MessageTextDecoder9.E("", (byte) 13, 69);
                        decodedStrings2[7] = ConcatTextDecoder.E("", (byte) 13, 69);
                        decodedStrings2[8] = ByteStringDecoder.A("", (byte) 13, 65);
                        decodedStrings2[9] = ConstantDecoderB.F("", (byte) 13, 70);
                        decodedStrings2[10] = MessageFormatter.F("", (byte) 13, 70);
                        decodedStrings2[11] = PortTextDecoder.F("", (byte) 13, 70);
                        decodedStrings2[12] = ByteStringDecoder.D("", (byte) 13, 68);
                        decodedStrings2[13] = StringDecoder16.A("", (byte) 13, 65);
                        decodedStrings2[14] = StringBankSix.A("", (byte) 13, 65);
                        decodedStrings2[15] = ConstantDecoderD.F("", (byte) 13, 70);
                        decodedStrings2[16] = ConstantDecoderC.D("", (byte) 13, 68);
                        decodedStrings2[17] = MessageFormatter.A("", (byte) 13, 65);
                        decodedStrings2[18] = MessageDecoder.C("", (byte) 13, 67);
                        decodedStrings2[19] = ExceptionTextDecoder.C("", (byte) 13, 67);
                        decodedStrings2[20] = MessageTextDecoder4.F("", (byte) 13, 70);
                        decodedStrings2[21] = MessageTextDecoder9.C("", (byte) 13, 67);
                        decodedStrings2[22] = MessageCatalog.C("", (byte) 13, 67);
                        decodedStrings2[23] = MessageDecoder.D("", (byte) 13, 68);
                        decodedStrings2[24] = ErrorMessagesC.C("", (byte) 13, 67);
                        decodedStrings2[25] = BootstrapTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[26] = MessageDecoder.C("", (byte) 13, 67);
                        decodedStrings2[27] = StringDecoder16.C("", (byte) 13, 67);
                        decodedStrings2[28] = MessageDecoder.D("", (byte) 13, 68);
                        decodedStrings2[29] = CipherTextFactory.C("", (byte) 13, 67);
                        decodedStrings2[30] = MessageTextDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[31] = DescriptorDecoder.C("", (byte) 13, 67);
                        decodedStrings2[32] = ByteStringDecoder.F("", (byte) 13, 70);
                        decodedStrings2[33] = ExceptionTextDecoder.A("", (byte) 13, 65);
                        decodedStrings2[34] = StringBankSix.D("", (byte) 13, 68);
                        decodedStrings2[35] = ByteStringDecoder.E("", (byte) 13, 69);
                        decodedStrings2[36] = MessageTextDecoder9.B("", (byte) 13, 66);
                        decodedStrings2[37] = ByteStringDecoder.E("", (byte) 13, 69);
                        decodedStrings2[38] = MessageFormatter.A("", (byte) 13, 65);
                        decodedStrings2[39] = ConstantDecoderE.F("", (byte) 13, 70);
                        decodedStrings2[40] = StringDecoder16.E("", (byte) 13, 69);
                        decodedStrings2[41] = StringDecoder18.A("", (byte) 13, 65);
                        decodedStrings2[42] = MessageTextDecoder4.A("", (byte) 13, 65);
                        decodedStrings2[43] = MessageCatalog.C("", (byte) 13, 67);
                        decodedStrings2[44] = ErrorMessagesC.A("", (byte) 13, 65);
                        decodedStrings2[45] = CipherException.B("", (byte) 13, 66);
                        decodedStrings2[46] = MessageTextDecoder7.F("", (byte) 13, 70);
                        decodedStrings2[47] = ConcatTextDecoder.C("", (byte) 13, 67);
                        decodedStrings2[48] = MessageFormatter.E("", (byte) 13, 69);
                        decodedStrings2[49] = PortTextDecoder.D("", (byte) 13, 68);
                        decodedStrings2[50] = LoginStringDecoder.E("", (byte) 13, 69);
                        decodedStrings2[51] = CipherException.C("", (byte) 13, 67);
                        decodedStrings2[52] = MessageTextDecoder17.D("", (byte) 13, 68);
                        decodedStrings2[53] = MessageFormatter.A("", (byte) 13, 65);
                        decodedStrings2[54] = MessageTextDecoder13.B("", (byte) 13, 66);
                        decodedStrings2[55] = MessageTextDecoder17.D("", (byte) 13, 68);
                        decodedStrings2[56] = MessageTextDecoder7.A("", (byte) 13, 65);
                        decodedStrings2[57] = ErrorMessagesC.D("", (byte) 13, 68);
                        decodedStrings2[58] = DescriptorCodec.C("", (byte) 13, 67);
                        decodedStrings2[59] = ConcatTextDecoder.F("", (byte) 13, 70);
                        decodedStrings2[60] = CipherTextFactory.B("", (byte) 13, 66);
                        decodedStrings2[61] = ConfigStringDecoder.E("", (byte) 13, 69);
                        decodedStrings2[62] = CipherException.D("", (byte) 13, 68);
                        decodedStrings2[63] = StringBankSix.D("", (byte) 13, 68);
                        decodedStrings2[64] = CipherException.A("", (byte) 13, 65);
                        decodedStrings2[65] = BootstrapTextDecoder.F("", (byte) 13, 70);
                        decodedStrings2[66] = CipherTextFactory.A("", (byte) 13, 65);
                        decodedStrings2[67] = ExceptionTextDecoder.A("", (byte) 13, 65);
                        decodedStrings2[68] = MessageCatalog.C("", (byte) 13, 67);
                        decodedStrings2[69] = MessageTextDecoder17.E("", (byte) 13, 69);
                        decodedStrings2[70] = CipherException.B("", (byte) 13, 66);
                        decodedStrings2[71] = ConstantDecoderD.B("", (byte) 13, 66);
                        decodedStrings2[72] = ConfigStringDecoder.F("", (byte) 13, 70);
                        decodedStrings2[73] = ConstantDecoderC.F("", (byte) 13, 70);
                        decodedStrings2[74] = MessageTextDecoder4.D("", (byte) 13, 68);
                        decodedStrings2[75] = MessageCatalog.E("", (byte) 13, 69);
                        decodedStrings2[76] = MessageDecoder.D("", (byte) 13, 68);
                        decodedStrings2[77] = MessageTextDecoder4.B("", (byte) 13, 66);
                        decodedStrings2[78] = StringDecoder16.E("", (byte) 13, 69);
                        decodedStrings2[79] = ErrorMessagesB.B("", (byte) 13, 66);
                        decodedStrings2[80] = MessageTextDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[81] = MessageTextDecoder7.D("", (byte) 13, 68);
                        decodedStrings2[82] = ErrorMessages.F("", (byte) 13, 70);
                        decodedStrings2[83] = ConstantDecoderD.D("", (byte) 13, 68);
                        decodedStrings2[84] = MessageTextDecoder9.B("", (byte) 13, 66);
                        decodedStrings2[85] = DescriptorCodec.A("", (byte) 13, 65);
                        decodedStrings2[86] = MessageDecoder.C("", (byte) 13, 67);
                        decodedStrings2[87] = ErrorMessagesB.C("", (byte) 13, 67);
                        decodedStrings2[88] = ErrorMessagesC.F("", (byte) 13, 70);
                        decodedStrings2[89] = ConstantDecoderC.A("", (byte) 13, 65);
                        decodedStrings2[90] = StringBankSix.A("", (byte) 13, 65);
                        decodedStrings2[91] = ErrorMessagesC.E("", (byte) 13, 69);
                        decodedStrings2[92] = MessageTextDecoder4.E("", (byte) 13, 69);
                        decodedStrings2[93] = LoginStringDecoder.B("", (byte) 13, 66);
                        decodedStrings2[94] = PortTextDecoder.A("", (byte) 13, 65);
                        decodedStrings2[95] = StringDecoder16.F("", (byte) 13, 70);
                        decodedStrings2[96] = MessageCatalog.B("", (byte) 13, 66);
                        decodedStrings2[97] = MessageTextDecoder7.B("", (byte) 13, 66);
                        decodedStrings2[98] = DescriptorDecoder.A("", (byte) 13, 65);
                        decodedStrings2[99] = DescriptorCodec.F("", (byte) 13, 70);
                        decodedStrings2[100] = CipherException.A("", (byte) 13, 65);
                        decodedStrings2[101] = CipherTextFactory.A("", (byte) 13, 65);
                        decodedStrings2[102] = ConfigStringDecoder.F("", (byte) 13, 70);
                        decodedStrings2[103] = ExceptionTextDecoder.F("", (byte) 13, 70);
                        decodedStrings2[104] = StringDecoder16.B("", (byte) 13, 66);
                        decodedStrings2[105] = MessageTextDecoder9.D("", (byte) 13, 68);
                        decodedStrings2[106] = ErrorMessagesB.F("", (byte) 13, 70);
                        decodedStrings2[107] = ConstantDecoderC.C("", (byte) 13, 67);
                        decodedStrings2[108] = ConstantDecoderD.C("", (byte) 13, 67);
                        decodedStrings2[109] = MessageTextDecoder4.B("", (byte) 13, 66);
                        decodedStrings2[110] = MessageTextDecoder9.A("", (byte) 13, 65);
                        decodedStrings2[111] = MessageTextDecoder4.A("", (byte) 13, 65);
                        break;
                    case 2:
                        decodedStrings2[0] = CipherTextFactory.F("", (byte) 13, 70);
                        break;
                    case 4:
                        decodedStrings2[0] = DescriptorDecoder.A("", (byte) 13, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

}
