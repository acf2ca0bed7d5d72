package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Provider {
    private static String[] cacheSlot158;

    private static void initStrings() {
        try {
            keyMaskB = -4886551118599736322L;
            long keyMask = keyMaskB ^ 0xfc4356de5261a213L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Key bytes are taken from the mask, most significant byte first
            byte[] key = new byte[8];
            key[0] = (byte) (keyMask >>> 56);
            for(int k = 1; k < key.length; ++k) {
                key[k] = (byte) (keyMask << k * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int count = 1;

            for(int i = 0; i < count; ++i) {
                switch(i) {
                    case 0:
                        cacheSlot158[0] = CipherNameDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[1] = LoginTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[2] = CommandLabelKeys.unscramble("", (byte) 103, 69);
                        cacheSlot158[3] = LanguageTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[4] = AddressTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[5] = KeyNameDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[6] = CipherErrors.resolve("", (byte) 103, 70);
                        cacheSlot158[7] = ExceptionMessageDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[8] = CatalogStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[9] = ConfigTextKeys.unmask("", (byte) 103, 68);
                        cacheSlot158[10] = ClassTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[11] = ClassStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[12] = ClassDescriptorDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[13] = BlockTextCodec.resolve("", (byte) 103, 70);
                        cacheSlot158[14] = CatalogStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[15] = KeyTable.decode("", (byte) 103, 65);
                        cacheSlot158[16] = KeyStrings.decode("", (byte) 103, 65);
                        cacheSlot158[17] = BlockTextCodec.decipher("", (byte) 103, 67);
                        cacheSlot158[18] = ClassDescriptorDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[19] = ByteTextSource.decipher("", (byte) 103, 67);
                        cacheSlot158[20] = DescriptorDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[21] = AddressTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[22] = CipherErrorText.decrypt("", (byte) 103, 66);
                        cacheSlot158[23] = ByteStringDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[24] = ByteStringDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[25] = ByteStringDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[26] = ClassTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[27] = CommandTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[28] = LanguageTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[29] = HexTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[30] = KeyNameDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[31] = ChangeTexts.unmask("", (byte) 103, 68);
                        cacheSlot158[32] = DescriptorDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[33] = AuthStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[34] = CipherErrors.resolve("", (byte) 103, 70);
                        cacheSlot158[35] = ByteStringDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[36] = ClassStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[37] = CatalogStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[38] = ByteStringDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[39] = ClassTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[40] = CatalogStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[41] = ByteTextSource.decipher("", (byte) 103, 67);
                        cacheSlot158[42] = ClassDescriptorDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[43] = ChannelTextDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[44] = ClassStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[45] = CommandLabelKeys.unmask("", (byte) 103, 68);
                        cacheSlot158[46] = LanguageTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[47] = HexTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[48] = DescriptorStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[49] = LoginTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[50] = ClassDescriptorDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[51] = CipherErrorText.resolve("", (byte) 103, 70);
                        cacheSlot158[52] = AuthStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[53] = ClassTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[54] = LanguageTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[55] = KeyStrings.decode("", (byte) 103, 65);
                        cacheSlot158[56] = ByteStringCodec.decode("", (byte) 103, 65);
                        cacheSlot158[57] = KeyTable.decrypt("", (byte) 103, 66);
                        cacheSlot158[58] = ByteTextSource.decrypt("", (byte) 103, 66);
                        cacheSlot158[59] = DescriptorDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[60] = HexTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[61] = ByteStringCodec.decipher("", (byte) 103, 67);
                        cacheSlot158[62] = KeyNameDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[63] = AddressTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[64] = LoginTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[65] = BlockTextCodec.unmask("", (byte) 103, 68);
                        cacheSlot158[66] = KeyTable.decode("", (byte) 103, 65);
                        cacheSlot158[67] = BlockTextCodec.decipher("", (byte) 103, 67);
                        cacheSlot158[68] = HexTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[69] = CipherErrorText.resolve("", (byte) 103, 70);
                        cacheSlot158[70] = ByteTextSource.decrypt("", (byte) 103, 66);
                        cacheSlot158[71] = BlockTextCodec.decode("", (byte) 103, 65);
                        cacheSlot158[72] = AuthStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[73] = CharMaskDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[74] = LoginTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[75] = ConfigTextKeys.unscramble("", (byte) 103, 69);
                        cacheSlot158[76] = ErrorTexts.decrypt("", (byte) 103, 66);
                        cacheSlot158[77] = CipherNameDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[78] = BlockTextCodec.unscramble("", (byte) 103, 69);
                        cacheSlot158[79] = DescriptorDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[80] = ByteStringDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[81] = ByteTextSource.unscramble("", (byte) 103, 69);
                        cacheSlot158[82] = ByteStringCodec.decipher("", (byte) 103, 67);
                        cacheSlot158[83] = ChannelTextDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[84] = CatalogStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[85] = ChangeTexts.unmask("", (byte) 103, 68);
                        cacheSlot158[86] = AddressTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[87] = ChannelTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[88] = AuthStrings.resolve("", (byte) 103, 70);
                        cacheSlot158[89] = ExceptionMessageDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[90] = LanguageTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[91] = ClassTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[92] = ClassTextDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[93] = CommandLabelKeys.unscramble("", (byte) 103, 69);
                        cacheSlot158[94] = DescriptorStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[95] = CipherErrorText.unscramble("", (byte) 103, 69);
                        cacheSlot158[96] = ByteStringDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[97] = ExceptionMessageDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[98] = AddressTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[99] = LanguageTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[100] = AuthStrings.decipher("", (byte) 103, 67);
                        break;
                    case 1:
                        cacheSlot158[0] = ByteStringDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[1] = AuthStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[2] = CharMaskDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[3] = CipherErrors.resolve("", (byte) 103, 70);
                        cacheSlot158[4] = ErrorMessageDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[5] = ExceptionMessageDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[6] = KeyStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[7] = KeyStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[8] = LoginTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[9] = KeyNameDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[10] = ClassTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[11] = DescriptorStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[12] = DescriptorStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[13] = ByteTextSource.unscramble("", (byte) 103, 69);
                        cacheSlot158[14] = CatalogStrings.decode("", (byte) 103, 65);
                        cacheSlot158[15] = KeyStrings.resolve("", (byte) 103, 70);
                        cacheSlot158[16] = ChannelTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[17] = ChannelTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[18] = ByteTextSource.decode("", (byte) 103, 65);
                        cacheSlot158[19] = KeyTable.decipher("", (byte) 103, 67);
                        cacheSlot158[20] = ErrorTexts.decrypt("", (byte) 103, 66);
                        cacheSlot158[21] = LanguageTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[22] = DescriptorStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[23] = LoginTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[24] = AuthStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[25] = ClassDescriptorDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[26] = KeyTable.resolve("", (byte) 103, 70);
                        cacheSlot158[27] = HexTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[28] = ByteStringCodec.resolve("", (byte) 103, 70);
                        cacheSlot158[29] = ChannelTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[30] = AuthStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[31] = LoginTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[32] = CommandTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[33] = HexTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[34] = ConfigTextKeys.decrypt("", (byte) 103, 66);
                        cacheSlot158[35] = ClassStrings.resolve("", (byte) 103, 70);
                        cacheSlot158[36] = ErrorTexts.decrypt("", (byte) 103, 66);
                        cacheSlot158[37] = ClassStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[38] = ErrorTexts.resolve("", (byte) 103, 70);
                        cacheSlot158[39] = AuthStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[40] = CharMaskDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[41] = CommandTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[42] = DescriptorDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[43] = ChangeTexts.decode("", (byte) 103, 65);
                        cacheSlot158[44] = CommandLabelKeys.decrypt("", (byte) 103, 66);
                        cacheSlot158[45] = KeyNameDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[46] = ChangeTexts.decrypt("", (byte) 103, 66);
                        cacheSlot158[47] = CipherErrors.decrypt("", (byte) 103, 66);
                        cacheSlot158[48] = CommandLabelKeys.decode("", (byte) 103, 65);
                        cacheSlot158[49] = CommandLabelKeys.decrypt("", (byte) 103, 66);
                        cacheSlot158[50] = LanguageTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[51] = ByteTextSource.unscramble("", (byte) 103, 69);
                        cacheSlot158[52] = CharMaskDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[53] = AuthStrings.resolve("", (byte) 103, 70);
                        cacheSlot158[54] = ErrorTexts.unmask("", (byte) 103, 68);
                        cacheSlot158[55] = ChangeTexts.unmask("", (byte) 103, 68);
                        cacheSlot158[56] = KeyTable.decrypt("", (byte) 103, 66);
                        cacheSlot158[57] = CipherNameDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[58] = KeyStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[59] = HexTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[60] = ClassStrings.resolve("", (byte) 103, 70);
                        cacheSlot158[61] = ChangeTexts.decrypt("", (byte) 103, 66);
                        cacheSlot158[62] = ChannelTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[63] = ClassTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[64] = CharMaskDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[65] = DescriptorDecoder.decrypt("", (byte) 103, 66);
                        cacheSlot158[66] = AddressTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[67] = ConfigTextKeys.unscramble("", (byte) 103, 69);
                        cacheSlot158[68] = ErrorTexts.resolve("", (byte) 103, 70);
                        cacheSlot158[69] = AddressTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[70] = ConfigTextKeys.unmask("", (byte) 103, 68);
                        cacheSlot158[71] = AddressTextDecoder.unmask("", (byte) 103, 68);
                        cacheSlot158[72] = LanguageTextDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[73] = HexTextDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[74] = KeyNameDecoder.unscramble("", (byte) 103, 69);
                        cacheSlot158[75] = CommandTextDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[76] = CipherNameDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[77] = ChangeTexts.resolve("", (byte) 103, 70);
                        cacheSlot158[78] = CommandTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[79] = CipherNameDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[80] = AuthStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[81] = AuthStrings.decrypt("", (byte) 103, 66);
                        cacheSlot158[82] = CommandLabelKeys.resolve("", (byte) 103, 70);
                        cacheSlot158[83] = CipherErrors.resolve("", (byte) 103, 70);
                        cacheSlot158[84] = DescriptorStrings.unmask("", (byte) 103, 68);
                        cacheSlot158[85] = LoginTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[86] = ByteStringCodec.resolve("", (byte) 103, 70);
                        cacheSlot158[87] = ErrorMessageDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[88] = ClassTextDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[89] = ByteStringDecoder.decipher("", (byte) 103, 67);
                        cacheSlot158[90] = KeyStrings.decode("", (byte) 103, 65);
                        cacheSlot158[91] = ErrorTexts.resolve("", (byte) 103, 70);
                        cacheSlot158[92] = KeyNameDecoder.decode("", (byte) 103, 65);
                        cacheSlot158[93] = AuthStrings.decipher("", (byte) 103, 67);
                        cacheSlot158[94] = DescriptorStrings.unscramble("", (byte) 103, 69);
                        cacheSlot158[95] = CommandLabelKeys.unscramble("", (byte) 103, 69);
                        cacheSlot158[96] = ChangeTexts.unscramble("", (byte) 103, 69);
                        cacheSlot158[97] = KeyNameDecoder.resolve("", (byte) 103, 70);
                        cacheSlot158[98] = KeyStrings.resolve("", (byte) 103, 70);
                        cacheSlot158[99] = CipherErrors.unscramble("", (byte) 103, 69);
                        cacheSlot158[100] = ErrorMessageDecoder.resolve("", (byte) 103, 70);
                        break;
                    case 2:
                        cacheSlot158[0] = AddressTextDecoder.decipher("", (byte) 103, 67);
                        break;
                    case 4:
                        cacheSlot158[0] = LoginTextDecoder.decode("", (byte) 103, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    private static long cacheSlot259;

    private static long keyMaskB;

    private static long blockSeed;

    private static int cacheSlot342;

}
