package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthSessionStore {
    private static long cipherKey;
    private static String[] strings;
    private static long keyLow;
    UUID uuid;
    private static int bufferSize;
    private static int loopCount;

    private static void decryptStrings() {
        try {
            int n = 1;
            cipherKey = 1180853371134726311L;
            long key = cipherKey ^ 0xD10194340F294C6EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            while (n < 8) {
                keyBytes[n] = (byte)(key << n * 8 >>> 56);
                ++n;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (n = 0; n < rounds; ++n) {
                switch (n) {
                    case 0: {
                        AuthSessionStore.strings[0] = DescriptorDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[1] = CipherTextD.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[2] = ReflectMessageA.decode("", (byte)33, 65);
                        AuthSessionStore.strings[3] = ColorCodeDecoder.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[4] = StringCipherL.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[5] = DescriptorDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[6] = ReflectMessageA.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[7] = StringCipherG.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[8] = CipherErrors.decode("", (byte)33, 65);
                        AuthSessionStore.strings[9] = SeparatorDecoder.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[10] = StringCipherI.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[11] = StringCipherO.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[12] = StringCipherB.decode("", (byte)33, 65);
                        AuthSessionStore.strings[13] = StringCipherO.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[14] = ColorCodeDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[15] = CipherTextC.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[16] = MessageDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[17] = ErrorMessages.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[18] = StringCipherO.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[19] = CipherTextE.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[20] = StringCipherB.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[21] = ReflectMessageB.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[22] = CipherTextC.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[23] = CipherTextD.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[24] = ReflectMessageB.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[25] = ColorCodeDecoder.decode("", (byte)33, 65);
                        AuthSessionStore.strings[26] = CipherTextE.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[27] = StringDecoderB.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[28] = ReflectMessageA.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[29] = DescriptorDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[30] = CipherTextF.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[31] = SeparatorDecoder.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[32] = StringDecoderB.decode("", (byte)33, 65);
                        AuthSessionStore.strings[33] = CipherTextD.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[34] = CipherTextE.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[35] = MessageDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[36] = ReflectMessageB.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[37] = ColorCodeDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[38] = StringCipherB.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[39] = ReflectMessageA.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[40] = CipherTextF.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[41] = CipherErrors.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[42] = StringCipherM.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[43] = StringCipherFourteen.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[44] = CipherTextE.decode("", (byte)33, 65);
                        AuthSessionStore.strings[45] = CipherTextC.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[46] = StringCipherI.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[47] = MessageDecoder.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[48] = CipherMessages.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[49] = DescriptorStrings.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[50] = ReflectMessageB.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[51] = ColorCodeDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[52] = CipherNameDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[53] = StringCipherG.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[54] = StringCipherEleven.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[55] = DescriptorDecoder2.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[56] = CipherTextE.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[57] = StringCipherFive.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[58] = StringDecoderB.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[59] = StringCipherFourteen.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[60] = DescriptorStrings.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[61] = MethodDescriptorDecryptor.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[62] = DescriptorStrings.decode("", (byte)33, 65);
                        AuthSessionStore.strings[63] = StringCipherSeventeen.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[64] = StringCipherSeventeen.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[65] = StringCipherEleven.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[66] = StringCipherFourteen.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[67] = CipherTextF.decode("", (byte)33, 65);
                        AuthSessionStore.strings[68] = ErrorMessages.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[69] = ReflectMessageB.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[70] = SeparatorDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[71] = DescriptorDecoder.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[72] = ReflectMessageA.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[73] = CipherNameDecoder.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[74] = DescriptorDecoder2.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[75] = MessageDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[76] = StringCipherL.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[77] = CipherNameDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[78] = CipherTextE.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[79] = DescriptorStrings.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[80] = StringCipherB.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[81] = StringCipherL.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[82] = StringCipherL.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[83] = StringCipherG.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[84] = CipherTextD.decode("", (byte)33, 65);
                        AuthSessionStore.strings[85] = StringCipherI.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[86] = DescriptorStrings.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[87] = CipherTextC.decode("", (byte)33, 65);
                        AuthSessionStore.strings[88] = ReflectMessageA.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[89] = CipherTextC.decode("", (byte)33, 65);
                        AuthSessionStore.strings[90] = CipherNameDecoder.decrypt("", (byte)33, 66);
                        break;
                    }
                    case 1: {
                        AuthSessionStore.strings[0] = ReflectMessageA.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[1] = StringDecoderB.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[2] = ReflectMessageA.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[3] = CipherTextE.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[4] = StringCipherFive.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[5] = StringCipherO.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[6] = CipherTextB.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[7] = DescriptorDecoder2.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[8] = ErrorMessages.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[9] = StringCipherG.decode("", (byte)33, 65);
                        AuthSessionStore.strings[10] = CipherErrors.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[11] = StringCipherEleven.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[12] = CipherTextE.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[13] = StringCipherL.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[14] = StringCipherM.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[15] = StringCipherK.decode("", (byte)33, 65);
                        AuthSessionStore.strings[16] = StringCipherM.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[17] = StringCipherK.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[18] = StringCipherFourteen.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[19] = StringCipherK.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[20] = MethodDescriptorDecryptor.decode("", (byte)33, 65);
                        AuthSessionStore.strings[21] = DescriptorDecoder.decode("", (byte)33, 65);
                        AuthSessionStore.strings[22] = CipherTextE.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[23] = StringCipherO.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[24] = StringDecoderB.decode("", (byte)33, 65);
                        AuthSessionStore.strings[25] = ReflectMessageB.decode("", (byte)33, 65);
                        AuthSessionStore.strings[26] = DescriptorStrings.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[27] = ColorCodeDecoder.decode("", (byte)33, 65);
                        AuthSessionStore.strings[28] = DescriptorStrings.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[29] = CipherTextB.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[30] = ReflectMessageB.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[31] = StringCipherB.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[32] = StringCipherO.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[33] = CipherTextB.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[34] = CipherMessages.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[35] = CipherNameDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[36] = StringCipherK.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[37] = MessageDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[38] = StringCipherM.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[39] = StringCipherI.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[40] = CipherErrors.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[41] = StringCipherSeventeen.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[42] = StringCipherB.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[43] = CipherTextB.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[44] = CipherTextE.decode("", (byte)33, 65);
                        AuthSessionStore.strings[45] = CipherTextE.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[46] = SeparatorDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[47] = StringCipherFourteen.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[48] = StringCipherFive.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[49] = StringCipherI.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[50] = StringCipherG.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[51] = CipherNameDecoder.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[52] = CipherTextB.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[53] = StringCipherM.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[54] = StringCipherM.decode("", (byte)33, 65);
                        AuthSessionStore.strings[55] = StringCipherL.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[56] = StringCipherB.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[57] = DescriptorDecoder.decode("", (byte)33, 65);
                        AuthSessionStore.strings[58] = StringCipherSeventeen.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[59] = ErrorMessages.decode("", (byte)33, 65);
                        AuthSessionStore.strings[60] = StringCipherI.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[61] = SeparatorDecoder.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[62] = CipherTextD.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[63] = CipherTextD.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[64] = CipherTextB.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[65] = StringCipherI.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[66] = ColorCodeDecoder.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[67] = StringCipherO.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[68] = CipherMessages.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[69] = StringCipherFive.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[70] = CipherTextD.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[71] = CipherTextE.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[72] = ErrorMessages.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[73] = CipherTextB.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[74] = ReflectMessageB.decode("", (byte)33, 65);
                        AuthSessionStore.strings[75] = StringCipherI.decode("", (byte)33, 65);
                        AuthSessionStore.strings[76] = ReflectMessageB.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[77] = ReflectMessageA.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[78] = StringCipherK.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[79] = CipherTextC.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[80] = StringCipherL.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[81] = MessageDecoder.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[82] = StringCipherSeventeen.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[83] = DescriptorStrings.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[84] = StringCipherFourteen.decipher("", (byte)33, 67);
                        AuthSessionStore.strings[85] = StringDecoderB.unmask("", (byte)33, 69);
                        AuthSessionStore.strings[86] = StringCipherSeventeen.unscramble("", (byte)33, 68);
                        AuthSessionStore.strings[87] = DescriptorDecoder2.decrypt("", (byte)33, 66);
                        AuthSessionStore.strings[88] = ColorCodeDecoder.reveal("", (byte)33, 70);
                        AuthSessionStore.strings[89] = CipherTextD.decode("", (byte)33, 65);
                        AuthSessionStore.strings[90] = DescriptorDecoder.unmask("", (byte)33, 69);
                        break;
                    }
                    case 2: {
                        AuthSessionStore.strings[0] = CipherMessages.reveal("", (byte)33, 70);
                        break;
                    }
                    case 4: {
                        AuthSessionStore.strings[0] = ReflectMessageA.unscramble("", (byte)33, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
