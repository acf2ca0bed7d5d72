package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CallSiteLinker {

    private static String[] encryptedStrings;
    private static int counter;
    private static int bufferSize;
    private static long keySeed;
    private static int loopIndex;

    private static void initStrings() {
        try {
            keySeed = -5835399451107585428L;
            long keyMaterial = keySeed ^ 0x171402C26436F1C2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Split the key material into eight bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMaterial >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (keyMaterial << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int roundCount = 1;
            for (int round = 0; round < roundCount; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = CommandLabelKeys.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[1] = ClassStrings.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[2] = ByteStringCodec.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[3] = ChangeTexts.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[4] = ChannelTextDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[5] = ErrorMessageDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[6] = CipherNameDecoder.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[7] = CommandLabelKeys.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[8] = CipherErrorText.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[9] = ErrorTexts.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[10] = ClassDescriptorDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[11] = FieldTextDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[12] = CommandLabelKeys.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[13] = CipherErrors.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[14] = BanTexts.decodeThird("", (byte) 38, 67);
                        encryptedStrings[15] = CipherErrors.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[16] = ByteTextSource.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[17] = CipherNameDecoder.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[18] = HexTextDecoder.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[19] = KeyNameDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[20] = ErrorTexts.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[21] = BanTexts.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[22] = CommandLabelKeys.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[23] = HexTextDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[24] = CipherErrorText.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[25] = CatalogStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[26] = AuthStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[27] = ExceptionMessageDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[28] = ErrorTexts.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[29] = CipherErrorText.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[30] = ConfigTextKeys.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[31] = CatalogStrings.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[32] = ByteStringDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[33] = CommandTextDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[34] = ConfigTextKeys.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[35] = HexTextDecoder.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[36] = CipherErrorText.decodeThird("", (byte) 38, 67);
                        encryptedStrings[37] = ConfigTextKeys.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[38] = ClassDescriptorDecoder.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[39] = ConfigTextKeys.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[40] = CipherNameDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[41] = ByteStringCodec.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[42] = ErrorMessageDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[43] = CatalogStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[44] = KeyNameDecoder.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[45] = DescriptorDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[46] = ErrorMessageDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[47] = CharMaskDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[48] = HexTextDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[49] = DescriptorDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[50] = ByteStringDecoder.decodeFirst("", (byte) 38, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = AuthStrings.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[1] = KeyTableB.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[2] = FieldTextDecoder.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[3] = CipherErrors.decodeThird("", (byte) 38, 67);
                        encryptedStrings[4] = ExceptionMessageDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[5] = ByteStringCodec.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[6] = CommandTextDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[7] = CipherErrorText.decodeThird("", (byte) 38, 67);
                        encryptedStrings[8] = ByteStringCodec.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[9] = AuthStrings.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[10] = ClassDescriptorDecoder.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[11] = DescriptorDecoder.decodeThird("", (byte) 38, 67);
                        encryptedStrings[12] = CharMaskDecoder.decodeThird("", (byte) 38, 67);
                        encryptedStrings[13] = BanTexts.decodeThird("", (byte) 38, 67);
                        encryptedStrings[14] = ByteTextSource.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[15] = ConfigTextKeys.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[16] = ClassStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[17] = KeyStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[18] = ByteTextSource.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[19] = CatalogStrings.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[20] = CharMaskDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[21] = ChangeTexts.decodeThird("", (byte) 38, 67);
                        encryptedStrings[22] = CommandLabelKeys.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[23] = ByteStringCodec.decodeThird("", (byte) 38, 67);
                        encryptedStrings[24] = ExceptionMessageDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[25] = FieldTextDecoder.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[26] = CatalogStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[27] = BanTexts.decodeThird("", (byte) 38, 67);
                        encryptedStrings[28] = ClassTextDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[29] = CharMaskDecoder.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[30] = CipherNameDecoder.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[31] = CharMaskDecoder.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[32] = CipherErrorText.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[33] = CatalogStrings.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[34] = ClassStrings.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[35] = ByteStringCodec.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[36] = CatalogStrings.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[37] = CipherErrors.decodeThird("", (byte) 38, 67);
                        encryptedStrings[38] = CipherNameDecoder.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[39] = ByteStringDecoder.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[40] = ErrorTexts.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[41] = ChangeTexts.decodeSecond("", (byte) 38, 66);
                        encryptedStrings[42] = ConfigTextKeys.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[43] = ByteStringCodec.decodeFourth("", (byte) 38, 68);
                        encryptedStrings[44] = KeyTableB.decodeThird("", (byte) 38, 67);
                        encryptedStrings[45] = ByteStringCodec.decodeSixth("", (byte) 38, 70);
                        encryptedStrings[46] = ByteStringCodec.decodeFirst("", (byte) 38, 65);
                        encryptedStrings[47] = ErrorTexts.decodeFifth("", (byte) 38, 69);
                        encryptedStrings[48] = FieldTextDecoder.decodeThird("", (byte) 38, 67);
                        encryptedStrings[49] = ConfigTextKeys.decodeThird("", (byte) 38, 67);
                        encryptedStrings[50] = ClassDescriptorDecoder.decodeSixth("", (byte) 38, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = CipherNameDecoder.decodeFourth("", (byte) 38, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = CipherNameDecoder.decodeSixth("", (byte) 38, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

}
