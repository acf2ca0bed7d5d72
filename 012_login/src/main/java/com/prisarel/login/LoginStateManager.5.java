package com.prisarel.login;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginStateManager {
    private static Pattern pattern;
    private static String[] encryptedEntries;
    private static long keySeed;
    private static int count;
    private static long keyMask;

    // Fills the string table; only the first stage runs.
    private static void initStrings() {
        try {
            keySeed = -3872988407722467697L;
            long key = keySeed ^ 0x455a1b91672ebf48L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;

            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                case 0:
                    encryptedEntries[0] = CipherErrorUtil.decode("", (byte) 28, 65);
                    encryptedEntries[1] = ByteStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[2] = AuthTextTable.resolve("", (byte) 28, 69);
                    encryptedEntries[3] = StringCipherM.restore("", (byte) 28, 70);
                    encryptedEntries[4] = ErrorMessageCipher.decrypt("", (byte) 28, 66);
                    encryptedEntries[5] = MessageTable8.unscramble("", (byte) 28, 68);
                    encryptedEntries[6] = StringCipherE.decode("", (byte) 28, 65);
                    encryptedEntries[7] = StringCipherK.decrypt("", (byte) 28, 66);
                    encryptedEntries[8] = MessageTable8.restore("", (byte) 28, 70);
                    encryptedEntries[9] = StringCipherA.resolve("", (byte) 28, 69);
                    encryptedEntries[10] = MessageTable14.decrypt("", (byte) 28, 66);
                    encryptedEntries[11] = ByteStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[12] = CommandTextTable.unmask("", (byte) 28, 67);
                    encryptedEntries[13] = MessageTable27.resolve("", (byte) 28, 69);
                    encryptedEntries[14] = StringCipherF.unscramble("", (byte) 28, 68);
                    encryptedEntries[15] = CommandTextTable.unmask("", (byte) 28, 67);
                    encryptedEntries[16] = CipherStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[17] = ConstantDecryptor.restore("", (byte) 28, 70);
                    encryptedEntries[18] = AuthTextTable.restore("", (byte) 28, 70);
                    encryptedEntries[19] = AuthTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[20] = ConstantDecryptor.restore("", (byte) 28, 70);
                    encryptedEntries[21] = CipherStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[22] = CommandTextTable.unmask("", (byte) 28, 67);
                    encryptedEntries[23] = DataDecryptor.unmask("", (byte) 28, 67);
                    encryptedEntries[24] = MessageTable14.decode("", (byte) 28, 65);
                    encryptedEntries[25] = BanTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[26] = MessageTable2.unmask("", (byte) 28, 67);
                    encryptedEntries[27] = MessageTable27.restore("", (byte) 28, 70);
                    encryptedEntries[28] = CipherStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[29] = ConstantDecryptor.unscramble("", (byte) 28, 68);
                    encryptedEntries[30] = CommandTextTable.resolve("", (byte) 28, 69);
                    encryptedEntries[31] = BinaryDecryptor.decode("", (byte) 28, 65);
                    encryptedEntries[32] = BinaryDecryptor.decrypt("", (byte) 28, 66);
                    encryptedEntries[33] = Base64StringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[34] = LookupStringDecoder.unscramble("", (byte) 28, 68);
                    encryptedEntries[35] = ConstantDecryptor.decrypt("", (byte) 28, 66);
                    encryptedEntries[36] = ByteSwapStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[37] = RotStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[38] = StringCipherK.decode("", (byte) 28, 65);
                    encryptedEntries[39] = ByteSwapStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[40] = MessageTable27.unmask("", (byte) 28, 67);
                    encryptedEntries[41] = CipherStringDecoder.unmask("", (byte) 28, 67);
                    encryptedEntries[42] = StringCipherE.restore("", (byte) 28, 70);
                    encryptedEntries[43] = Base64StringDecoder.unscramble("", (byte) 28, 68);
                    encryptedEntries[44] = HelpTextTable.decode("", (byte) 28, 65);
                    encryptedEntries[45] = RotStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[46] = CommandTextTable.resolve("", (byte) 28, 69);
                    encryptedEntries[47] = ByteSwapStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[48] = MessageTable21.decode("", (byte) 28, 65);
                    encryptedEntries[49] = StringCipherA.unmask("", (byte) 28, 67);
                    encryptedEntries[50] = CipherErrorUtil.unmask("", (byte) 28, 67);
                    encryptedEntries[51] = ErrorMessageCipher.decrypt("", (byte) 28, 66);
                    encryptedEntries[52] = StringCipherA.resolve("", (byte) 28, 69);
                    encryptedEntries[53] = ByteStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[54] = ConstantDecryptor.decode("", (byte) 28, 65);
                    encryptedEntries[55] = ErrorCipherH.restore("", (byte) 28, 70);
                    encryptedEntries[56] = MessageTable27.resolve("", (byte) 28, 69);
                    encryptedEntries[57] = ErrorMessageTable.decrypt("", (byte) 28, 66);
                    encryptedEntries[58] = BinaryDecryptor.resolve("", (byte) 28, 69);
                    encryptedEntries[59] = CommandTextTable.decode("", (byte) 28, 65);
                    encryptedEntries[60] = ErrorMessageTable.decode("", (byte) 28, 65);
                    encryptedEntries[61] = StringCipherK.restore("", (byte) 28, 70);
                    encryptedEntries[62] = ByteStringDecoder.unmask("", (byte) 28, 67);
                    encryptedEntries[63] = CipherStringDecoder.unmask("", (byte) 28, 67);
                    encryptedEntries[64] = BinaryDecryptor.restore("", (byte) 28, 70);
                    encryptedEntries[65] = MessageTable17.resolve("", (byte) 28, 69);
                    encryptedEntries[66] = MessageTable27.resolve("", (byte) 28, 69);
                    encryptedEntries[67] = ErrorMessageTable.decode("", (byte) 28, 65);
                    encryptedEntries[68] = MessageTable2.unmask("", (byte) 28, 67);
                    encryptedEntries[69] = MessageTable8.decode("", (byte) 28, 65);
                    encryptedEntries[70] = MessageTable21.decode("", (byte) 28, 65);
                    encryptedEntries[71] = MessageTable27.unscramble("", (byte) 28, 68);
                    encryptedEntries[72] = StringCipherK.restore("", (byte) 28, 70);
                    encryptedEntries[73] = CipherErrorUtil.restore("", (byte) 28, 70);
                    encryptedEntries[74] = CipherStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[75] = StringCipherM.decode("", (byte) 28, 65);
                    encryptedEntries[76] = StringCipherF.decrypt("", (byte) 28, 66);
                    encryptedEntries[77] = CommandTextTable.restore("", (byte) 28, 70);
                    encryptedEntries[78] = StringCipherF.restore("", (byte) 28, 70);
                    encryptedEntries[79] = MessageTable27.resolve("", (byte) 28, 69);
                    encryptedEntries[80] = MessageTable2.decrypt("", (byte) 28, 66);
                    encryptedEntries[81] = BanTextTable.unmask("", (byte) 28, 67);
                    encryptedEntries[82] = KeyedStringDecoder.unmask("", (byte) 28, 67);
                    encryptedEntries[83] = MessageTable17.decrypt("", (byte) 28, 66);
                    encryptedEntries[84] = StringCipherA.unmask("", (byte) 28, 67);
                    encryptedEntries[85] = StringCipherA.unscramble("", (byte) 28, 68);
                    encryptedEntries[86] = ErrorMessageCipher.decode("", (byte) 28, 65);
                    encryptedEntries[87] = DataDecryptor.decrypt("", (byte) 28, 66);
                    encryptedEntries[88] = StringCipherK.unscramble("", (byte) 28, 68);
                    encryptedEntries[89] = ByteSwapStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[90] = StringCipherM.decrypt("", (byte) 28, 66);
                    encryptedEntries[91] = MessageTable27.resolve("", (byte) 28, 69);
                    encryptedEntries[92] = MessageTable14.resolve("", (byte) 28, 69);
                    encryptedEntries[93] = Base64StringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[94] = StringCipherE.unmask("", (byte) 28, 67);
                    encryptedEntries[95] = CommandTextTable.decode("", (byte) 28, 65);
                    encryptedEntries[96] = ByteStringDecoder.unscramble("", (byte) 28, 68);
                    encryptedEntries[97] = MessageTable21.restore("", (byte) 28, 70);
                    encryptedEntries[98] = ConstantDecryptor.unscramble("", (byte) 28, 68);
                    encryptedEntries[99] = ErrorMessageTable.decode("", (byte) 28, 65);
                    encryptedEntries[100] = CommandTextTable.decrypt("", (byte) 28, 66);
                    encryptedEntries[101] = MessageTable21.unmask("", (byte) 28, 67);
                    encryptedEntries[102] = RotStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[103] = DataDecryptor.decrypt("", (byte) 28, 66);
                    encryptedEntries[104] = AuthTextTable.decrypt("", (byte) 28, 66);
                    encryptedEntries[105] = ByteSwapStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[106] = CommandTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[107] = StringCipherE.resolve("", (byte) 28, 69);
                    break;

                case 1:
                    encryptedEntries[0] = DataDecryptor.decode("", (byte) 28, 65);
                    encryptedEntries[1] = RotStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[2] = CipherStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[3] = MessageTable21.resolve("", (byte) 28, 69);
                    encryptedEntries[4] = HelpTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[5] = DataDecryptor.unmask("", (byte) 28, 67);
                    encryptedEntries[6] = MessageTable14.unmask("", (byte) 28, 67);
                    encryptedEntries[7] = LookupStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[8] = StringCipherK.restore("", (byte) 28, 70);
                    encryptedEntries[9] = ArrayStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[10] = CipherErrorUtil.unmask("", (byte) 28, 67);
                    encryptedEntries[11] = MessageTable17.unmask("", (byte) 28, 67);
                    encryptedEntries[12] = Base64StringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[13] = ConstantDecryptor.restore("", (byte) 28, 70);
                    encryptedEntries[14] = StringCipherA.decode("", (byte) 28, 65);
                    encryptedEntries[15] = BinaryDecryptor.resolve("", (byte) 28, 69);
                    encryptedEntries[16] = ErrorMessageCipher.restore("", (byte) 28, 70);
                    encryptedEntries[17] = HelpTextTable.decrypt("", (byte) 28, 66);
                    encryptedEntries[18] = ConstantDecryptor.decrypt("", (byte) 28, 66);
                    encryptedEntries[19] = ByteStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[20] = Base64StringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[21] = ConstantDecryptor.restore("", (byte) 28, 70);
                    encryptedEntries[22] = AuthTextTable.decode("", (byte) 28, 65);
                    encryptedEntries[23] = ErrorCipherH.restore("", (byte) 28, 70);
                    encryptedEntries[24] = StringCipherA.decrypt("", (byte) 28, 66);
                    encryptedEntries[25] = ByteSwapStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[26] = ByteSwapStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[27] = MessageTable14.restore("", (byte) 28, 70);
                    encryptedEntries[28] = StringCipherK.decode("", (byte) 28, 65);
                    encryptedEntries[29] = StringCipherM.unscramble("", (byte) 28, 68);
                    encryptedEntries[30] = RotStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[31] = ErrorMessageCipher.unmask("", (byte) 28, 67);
                    encryptedEntries[32] = DataDecryptor.decrypt("", (byte) 28, 66);
                    encryptedEntries[33] = MessageTable17.unmask("", (byte) 28, 67);
                    encryptedEntries[34] = BanTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[35] = LookupStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[36] = ByteSwapStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[37] = MessageTable21.resolve("", (byte) 28, 69);
                    encryptedEntries[38] = ErrorMessageTable.unmask("", (byte) 28, 67);
                    encryptedEntries[39] = DataDecryptor.unmask("", (byte) 28, 67);
                    encryptedEntries[40] = ErrorCipherH.unscramble("", (byte) 28, 68);
                    encryptedEntries[41] = MessageTable17.decode("", (byte) 28, 65);
                    encryptedEntries[42] = CommandTextTable.decrypt("", (byte) 28, 66);
                    encryptedEntries[43] = ErrorCipherH.unscramble("", (byte) 28, 68);
                    encryptedEntries[44] = ArrayStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[45] = AuthTextTable.decode("", (byte) 28, 65);
                    encryptedEntries[46] = ByteStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[47] = ByteSwapStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[48] = LookupStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[49] = MessageTable21.restore("", (byte) 28, 70);
                    encryptedEntries[50] = MessageTable27.unscramble("", (byte) 28, 68);
                    encryptedEntries[51] = ByteSwapStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[52] = ByteSwapStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[53] = CommandTextTable.resolve("", (byte) 28, 69);
                    encryptedEntries[54] = ByteSwapStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[55] = MessageTable2.unscramble("", (byte) 28, 68);
                    encryptedEntries[56] = RotStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[57] = CipherStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[58] = Base64StringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[59] = DataDecryptor.resolve("", (byte) 28, 69);
                    encryptedEntries[60] = CommandTextTable.restore("", (byte) 28, 70);
                    encryptedEntries[61] = StringCipherA.restore("", (byte) 28, 70);
                    encryptedEntries[62] = StringCipherK.resolve("", (byte) 28, 69);
                    encryptedEntries[63] = ArrayStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[64] = RotStringDecoder.unscramble("", (byte) 28, 68);
                    encryptedEntries[65] = MessageTable2.decrypt("", (byte) 28, 66);
                    encryptedEntries[66] = CipherErrorUtil.restore("", (byte) 28, 70);
                    encryptedEntries[67] = StringCipherE.restore("", (byte) 28, 70);
                    encryptedEntries[68] = CipherErrorUtil.resolve("", (byte) 28, 69);
                    encryptedEntries[69] = ErrorMessageTable.unmask("", (byte) 28, 67);
                    encryptedEntries[70] = LookupStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[71] = ErrorMessageTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[72] = KeyedStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[73] = ByteStringDecoder.unscramble("", (byte) 28, 68);
                    encryptedEntries[74] = BanTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[75] = ArrayStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[76] = MessageTable14.resolve("", (byte) 28, 69);
                    encryptedEntries[77] = StringCipherA.restore("", (byte) 28, 70);
                    encryptedEntries[78] = ByteSwapStringDecoder.unscramble("", (byte) 28, 68);
                    encryptedEntries[79] = MessageTable14.restore("", (byte) 28, 70);
                    encryptedEntries[80] = CommandTextTable.resolve("", (byte) 28, 69);
                    encryptedEntries[81] = ByteSwapStringDecoder.decode("", (byte) 28, 65);
                    encryptedEntries[82] = MessageTable14.resolve("", (byte) 28, 69);
                    encryptedEntries[83] = MessageTable8.decrypt("", (byte) 28, 66);
                    encryptedEntries[84] = BanTextTable.decode("", (byte) 28, 65);
                    encryptedEntries[85] = Base64StringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[86] = KeyedStringDecoder.unmask("", (byte) 28, 67);
                    encryptedEntries[87] = ErrorMessageCipher.unmask("", (byte) 28, 67);
                    encryptedEntries[88] = AuthTextTable.unscramble("", (byte) 28, 68);
                    encryptedEntries[89] = HelpTextTable.decrypt("", (byte) 28, 66);
                    encryptedEntries[90] = ArrayStringDecoder.resolve("", (byte) 28, 69);
                    encryptedEntries[91] = ErrorCipherH.decrypt("", (byte) 28, 66);
                    encryptedEntries[92] = DataDecryptor.unscramble("", (byte) 28, 68);
                    encryptedEntries[93] = BinaryDecryptor.decode("", (byte) 28, 65);
                    encryptedEntries[94] = ErrorMessageCipher.unmask("", (byte) 28, 67);
                    encryptedEntries[95] = MessageTable8.resolve("", (byte) 28, 69);
                    encryptedEntries[96] = MessageTable14.resolve("", (byte) 28, 69);
                    encryptedEntries[97] = StringCipherE.decrypt("", (byte) 28, 66);
                    encryptedEntries[98] = KeyedStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[99] = StringCipherK.restore("", (byte) 28, 70);
                    encryptedEntries[100] = MessageTable17.restore("", (byte) 28, 70);
                    encryptedEntries[101] = LookupStringDecoder.restore("", (byte) 28, 70);
                    encryptedEntries[102] = ByteStringDecoder.decrypt("", (byte) 28, 66);
                    encryptedEntries[103] = StringCipherA.unscramble("", (byte) 28, 68);
                    encryptedEntries[104] = MessageTable14.decrypt("", (byte) 28, 66);
                    encryptedEntries[105] = KeyedStringDecoder.unmask("", (byte) 28, 67);
                    encryptedEntries[106] = MessageTable14.resolve("", (byte) 28, 69);
                    encryptedEntries[107] = MessageTable17.decrypt("", (byte) 28, 66);
                    break;

                case 2:
                    encryptedEntries[0] = ConstantDecryptor.restore("", (byte) 28, 70);
                    break;

                case 4:
                    encryptedEntries[0] = ErrorCipherH.resolve("", (byte) 28, 69);
                    break;

                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
