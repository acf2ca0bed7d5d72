package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TaskFactory {
    private static long desKeyBits;
    private static int blockSize;
    private static int currentStringIndex;
    private static String[] cachedStrings;
    private static int decodeCount;

    private static void initStringTable() {
        try {
            long key = 8374637123528307361L;

            TaskFactory.desKeyBits = key;

            long maskedKey = key ^ 0x1017A68667410B62L;

            Cipher decipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));

            // Spread the masked key over 8 bytes, most significant byte first.
            byte[] keyBytes = new byte[8];

            keyBytes[0] = (byte) (maskedKey >>> 56);

            for (int offset = 1; offset < 8; offset++) {

                keyBytes[offset] = (byte) (maskedKey << (offset * 8) >>> 56);

            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);

            byte[] iv = new byte[8];

            IvParameterSpec ivSpec = new IvParameterSpec(iv);

            SecretKey key2 = factory.generateSecret(keySpec);

            decipher.init(2, key2, ivSpec);

            // Fill the string table through the decoder classes.
            int i = 0;
            while (true) {

                if (i < 1) {
                    switch (i) {
                        case 0:
                            TaskFactory.cachedStrings[0] = ErrorMessages.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[1] = StringCipherFourteen.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[2] = DescriptorDecoder2.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[3] = StringDecoderB.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[4] = StringCipherSeventeen.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[5] = StringCipherFourteen.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[6] = StringCipherFourteen.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[7] = DescriptorDecoder.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[8] = ReflectMessageB.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[9] = StringCipherI.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[10] = StringCipherL.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[11] = CipherMessages.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[12] = CipherMessages.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[13] = DescriptorStrings.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[14] = StringDecoderB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[15] = DescriptorStrings.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[16] = StringCipherB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[17] = MessageDecoder.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[18] = MessageDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[19] = StringCipherEleven.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[20] = StringCipherL.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[21] = StringCipherB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[22] = ErrorMessages.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[23] = StringDecoderB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[24] = StringCipherSeventeen.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[25] = ColorCodeDecoder.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[26] = StringCipherK.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[27] = ColorCodeDecoder.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[28] = StringCipherB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[29] = ReflectMessageB.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[30] = DescriptorStrings.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[31] = ReflectMessageA.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[32] = CipherTextC.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[33] = CipherTextF.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[34] = StringCipherO.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[35] = MessageDecoder.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[36] = CipherErrors.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[37] = StringCipherSeventeen.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[38] = CipherTextC.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[39] = CipherTextB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[40] = StringCipherL.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[41] = CipherTextB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[42] = CipherTextF.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[43] = CipherTextE.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[44] = CipherMessages.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[45] = StringCipherK.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[46] = CipherErrors.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[47] = StringCipherSeventeen.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[48] = CipherTextB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[49] = MethodDescriptorDecryptor.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[50] = StringCipherI.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[51] = StringCipherEleven.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[52] = StringCipherB.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[53] = StringCipherFive.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[54] = ColorCodeDecoder.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[55] = StringCipherI.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[56] = StringCipherG.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[57] = CipherTextB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[58] = ColorCodeDecoder.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[59] = StringCipherEleven.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[60] = StringCipherM.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[61] = StringDecoderB.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[62] = StringCipherSeventeen.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[63] = CipherErrors.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[64] = StringDecoderB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[65] = StringDecoderB.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[66] = CipherTextB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[67] = StringCipherK.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[68] = CipherTextF.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[69] = ReflectMessageA.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[70] = ErrorMessages.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[71] = DescriptorStrings.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[72] = CipherMessages.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[73] = CipherTextF.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[74] = CipherNameDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[75] = MessageDecoder.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[76] = CipherErrors.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[77] = CipherTextF.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[78] = StringCipherB.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[79] = DescriptorDecoder2.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[80] = CipherTextC.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[81] = ColorCodeDecoder.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[82] = StringCipherG.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[83] = ColorCodeDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[84] = ColorCodeDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[85] = StringCipherFive.reveal("",
                                    (byte) 56, 70);
                            break;
                        case 1:
                            TaskFactory.cachedStrings[0] = StringCipherM.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[1] = StringCipherFive.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[2] = StringCipherI.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[3] = StringDecoderB.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[4] = CipherTextE.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[5] = CipherNameDecoder.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[6] = StringCipherB.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[7] = StringCipherSeventeen.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[8] = StringCipherEleven.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[9] = StringDecoderB.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[10] = StringCipherB.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[11] = StringCipherSeventeen.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[12] = SeparatorDecoder.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[13] = CipherMessages.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[14] = ReflectMessageB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[15] = CipherTextB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[16] = CipherNameDecoder.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[17] = MessageDecoder.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[18] = CipherTextB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[19] = MessageDecoder.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[20] = StringCipherK.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[21] = ColorCodeDecoder.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[22] = CipherMessages.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[23] = StringCipherFourteen.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[24] = ReflectMessageA.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[25] = StringCipherFive.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[26] = MessageDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[27] = StringDecoderB.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[28] = StringCipherK.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[29] = ErrorMessages.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[30] = CipherTextB.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[31] = DescriptorDecoder.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[32] = StringDecoderB.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[33] = StringCipherI.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[34] = StringCipherG.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[35] = StringCipherL.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[36] = CipherTextD.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[37] = CipherNameDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[38] = ColorCodeDecoder.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[39] = ColorCodeDecoder.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[40] = ColorCodeDecoder.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[41] = MessageDecoder.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[42] = ReflectMessageB.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[43] = CipherTextB.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[44] = StringCipherSeventeen.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[45] = ReflectMessageB.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[46] = ReflectMessageA.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[47] = StringCipherEleven.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[48] = DescriptorDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[49] = ErrorMessages.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[50] = CipherTextD.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[51] = ReflectMessageA.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[52] = ErrorMessages.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[53] = ReflectMessageB.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[54] = StringCipherO.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[55] = StringCipherFourteen.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[56] = CipherTextB.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[57] = CipherTextE.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[58] = ColorCodeDecoder.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[59] = CipherTextE.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[60] = StringCipherM.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[61] = StringCipherB.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[62] = CipherMessages.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[63] = DescriptorDecoder2.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[64] = StringCipherM.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[65] = StringCipherEleven.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[66] = StringCipherSeventeen.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[67] = ErrorMessages.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[68] = CipherTextD.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[69] = CipherTextF.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[70] = StringCipherFourteen.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[71] = ReflectMessageA.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[72] = ErrorMessages.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[73] = StringCipherFourteen.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[74] = DescriptorDecoder.reveal("",
                                    (byte) 56, 70);
                            TaskFactory.cachedStrings[75] = CipherTextC.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[76] = CipherMessages.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[77] = CipherMessages.decipher("",
                                    (byte) 56, 67);
                            TaskFactory.cachedStrings[78] = StringCipherM.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[79] = StringCipherG.unscramble("",
                                    (byte) 56, 68);
                            TaskFactory.cachedStrings[80] = DescriptorDecoder2.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[81] = StringCipherEleven.decode("",
                                    (byte) 56, 66);
                            TaskFactory.cachedStrings[82] = MessageDecoder.decrypt("",
                                    (byte) 56, 65);
                            TaskFactory.cachedStrings[83] = CipherTextD.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[84] = MethodDescriptorDecryptor.resolve("",
                                    (byte) 56, 69);
                            TaskFactory.cachedStrings[85] = ErrorMessages.decipher("",
                                    (byte) 56, 67);
                            break;
                        case 2:
                            TaskFactory.cachedStrings[0] = StringCipherM.decrypt("",
                                    (byte) 56, 65);
                            break;
                        case 4:
                            TaskFactory.cachedStrings[0] = ErrorMessages.decrypt("",
                                    (byte) 56, 65);
                            break;
                        default:
                            break;
                    }
                    ++i;
                } else {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
